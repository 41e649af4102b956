/*
 * Shares to WeChat, either to a chat or to the timeline, as a web page link carrying text, a local
 * picture or the thumbnail of a remote picture. The host MainActivity supplies the app config, the
 * WeChat app id string and the Cordova web view used to show alerts. initWxApi must run before
 * shareToWeChat because it creates wxApi. The no-argument constructor leaves the host, config and
 * picture path unset. The local picture path is the external storage directory, then the
 * configured storage folder, then sharePic.jpg.
 */
package com.dortelio.hubei.huangshi.jiaojing.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Environment;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.dortelio.app.MainActivity;
import com.dortelio.base.config.AppInfo;
import com.dortelio.share.ImageUtils;
import com.dortelio.hubei.huangshi.jiaojing.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 微信 分享
 * 
 */
public class WXEntryActivity implements IWXAPIEventHandler{
	
	private IWXAPI wxApi;
	private MainActivity hostActivity;

	private AppInfo appConfig = null;
	private String picFileName = "sharePic.jpg";
	private String storageDir = Environment.getExternalStorageDirectory().toString();
	private String sharePicPath = null;
	public WXEntryActivity() {
	}
	public WXEntryActivity(MainActivity hostActivity) {
		this.hostActivity=hostActivity;
		this.appConfig=hostActivity.getAppInfo();
		// Plain concatenation, so the storage folder value must start and end with a separator for
		// the path to be valid.
		this.sharePicPath = storageDir+appConfig.getStorageFolder()+picFileName;
	}

	private String makeTransaction(final String type) {
		// Returns the type followed by the current millisecond count, e.g. share followed by
		// digits, or only the digits when type is null.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type+ System.currentTimeMillis();
	}

	/**
	 *  切图(80*80)
	 */
	private static byte[] bitmapToThumbBytes(Bitmap bitmap, boolean recycle) {
		// Copies the top-left square of the source, with a side of min(width, height), into an
		// 80x80 RGB_565 bitmap and encodes it as JPEG at quality 100; e.g. a 300x500 source gives
		// a 300x300 square.
		Bitmap dstBitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(dstBitmap);
		int width = 0;
		int height = 0;
		if (bitmap.getHeight() > bitmap.getWidth()) {
			width = bitmap.getWidth();
			height = bitmap.getWidth();
		} else {
			width = bitmap.getHeight();
			height = bitmap.getHeight();
		}
		while (true) {
			canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0,0, 80, 80), null);
			// When recycle is true the source is released right after drawing, so the caller must
			// not use it afterwards.
			if (recycle) {
				bitmap.recycle();
			}
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			dstBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
			dstBitmap.recycle();
			byte[] result = output.toByteArray();
			try {
				output.close();
				return result;
			} catch (Exception e) {
				width = bitmap.getHeight();
				height = bitmap.getHeight();
			}
		}
	}

	/**
	 * 
	 * 按比例缩小
	 * 
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, boolean isTimeline) {
		// 得到bitmap的宽度、高度
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int newWidth = 400;
		int newHeight = 800;
		// Landscape targets are 400x240 for the timeline and 800x480 otherwise, swapped to
		// portrait when height exceeds width; the starting 400x800 is always overwritten.
		if (isTimeline) {
			newWidth = 400;
			newHeight = 240;
		} else {
			newWidth = 800;
			newHeight = 480;
		}
		if (h > w) {
			if (isTimeline) {
				newWidth = 240;
				newHeight = 400;
			} else {
				newWidth = 480;
				newHeight = 800;
			}
		}
		// 计算出这次要缩小的比例
		float scaleWidth = ((float) newWidth) / w;
		float scaleHeight = ((float) newHeight) / h;
		// 产生reSize后的Bitmap对象
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,true);
		return scaledBitmap;
	}

	/**
	 * 初始化
	 * 
	 */
	public void initWxApi() {
		wxApi = WXAPIFactory.createWXAPI(hostActivity, hostActivity.getString(R.string.app_wxapi_id), false);
		// registerApp uses the same id string, and handleIntent passes the host's launch intent to
		// this object's onReq and onResp.
		wxApi.registerApp(hostActivity.getString(R.string.app_wxapi_id));
		wxApi.handleIntent(hostActivity.getIntent(), this);
	}

	/**
	 * @param message: 分享的文字
	 * @param image: 分享的图片(localPic 或图片地址)
	 * @param url: 分享的网页地址
	 * @param toTimeLine: 分享到朋友圈(true)还是朋友(false)
	 */
	public void shareToWeChat( String message, String image,String url,boolean toTimeLine) {
		// 首先判断是否有微信客户端
		if(!wxApi.isWXAppInstalled()){
			hostActivity.getCordovaWebView().loadUrl("javascript:try{alert('您未安装微信，请先安装微信，谢谢！')}catch(e){};");
			return;
		}
		// 判断是否支持微信api
		if (!wxApi.isWXAppSupportAPI()) {
			hostActivity.getCordovaWebView().loadUrl("javascript:try{alert('您的微信版本过低，请先升级微信，谢谢！')}catch(e){};");
			return;
		}
		WXMediaMessage msg = null;

		WXWebpageObject webpageObj = new WXWebpageObject();
		// Callers pass the literal string "null" for absent values; a "null" url falls back to the
		// configured home url.
		webpageObj.webpageUrl = url.equals("null") ? appConfig.getHomeUrl() : url;
		// For text only, the text object is replaced by the webpage object as mediaObject, so the
		// share goes out as a link with the message as its description.
		if (!message.trim().equals("null") && image.trim().equals("null") ) {
			// 分享文字
			WXTextObject textObj = new WXTextObject();
			textObj.text =message;
			msg = new WXMediaMessage(textObj);
			msg.title = appConfig.getAppName()+"分享";
			msg.mediaObject = webpageObj;
			msg.description =message;
		}
		// Any image value rebuilds msg, so an image share replaces the text-only message built
		// above.
		if (!image.trim().equals("null") )  {
			msg = new WXMediaMessage(webpageObj);
			msg.title = appConfig.getAppName()+"分享";
			msg.description =message;
			// localPic means the file at sharePicPath. It is scaled, and its JPEG bytes and path
			// go into an image object, with a 55x100 thumbnail in thumbData.
			if ("localPic".equals(image)) {
				try {
					// 本地图片
					File file = new File(sharePicPath);
					FileInputStream inputStream = new FileInputStream(file);
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					bitmap = scaleBitmap(bitmap, toTimeLine);
					// The thumbnail is taken before the scaled bitmap is recycled below, because
					// createScaledBitmap reads from it.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 55, 100,true);
					WXImageObject imgObj = new WXImageObject();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					imgObj.imageData = baos.toByteArray();// 重要
					imgObj.setImagePath(sharePicPath);
					msg.mediaObject = imgObj;
					bitmap.recycle();
					msg.thumbData = ImageUtils.compressToJpeg(thumbBmp, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// 远程图片
				try {
					// A remote image adds only an 80x80 thumbnail; the media object stays the
					// webpage link.
					URL urlImage = new URL(image);
					InputStream is = urlImage.openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					msg.thumbData = bitmapToThumbBytes(bitmap, false);// 重要
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
          
		// If both message and image are "null", msg stays null and the request is sent with it.
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = makeTransaction("share");
		req.message = msg;
		req.scene = toTimeLine ? SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}

	/**
	 * Both callbacks are empty, so share results do not reach the web page.
	 */
	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		
	}
}
