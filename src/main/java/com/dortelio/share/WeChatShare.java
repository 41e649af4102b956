/*
 * Sends text, web page or image messages to WeChat chats or Timeline through the WeChat SDK. The
 * MainActivity constructor fixes the local share picture path from AppInfo, and initWeChat() must
 * run before shareMessage(), since it creates and registers the api that shareMessage uses.
 * shareMessage checks that WeChat is installed and supports the API, reporting failures as
 * JavaScript alerts in the Cordova web view, then builds a WXMediaMessage whose image and
 * thumbnail come from the saved local picture or a downloaded online image. The literal text
 * "null" marks an absent field.
 */
package com.dortelio.share;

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
import com.dortelio.hubei.huangshi.jiaojing.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class WeChatShare implements IWXAPIEventHandler {
	private AppInfo appInfo = null;
	private String picName = "sharePic.jpg";				// 保存分享图片的文件名
	private String sdcardPath = Environment.getExternalStorageDirectory().toString();   // 获取文件目录
	private String picPath = null;							// 分享图片的绝对路径
		
	public WeChatShare() {
	}
	 
	public WeChatShare(MainActivity context) {
		this.context = context;

		appInfo = context.getAppInfo();
		picPath = sdcardPath + appInfo.getStorageFolder() + picName;		
	}
	
	// 用于区分不同分享任务的Id
	private String buildTransactionId(final String type) {
        // Appends the millisecond clock to the type, e.g. "share" followed by the current millis;
        // a null type yields the bare timestamp.
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis());
    }

	/**
	 * Copies the top-left square of the source, its side equal to the shorter dimension, into an
	 * 80x80 RGB_565 bitmap and returns quality-100 JPEG bytes; e.g. a 200x300 source uses
	 * Rect(0,0,200,200). The thumbnail bitmap is always recycled, the source only when recycle is
	 * true.
	 */
	private static byte[] makeThumbnail(Bitmap bitmap, boolean recycle) {
        Bitmap thumb = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(thumb);

        int width, height;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            width = bitmap.getWidth();
            height = bitmap.getWidth();
        } else {
            width = bitmap.getHeight();
            height = bitmap.getHeight();
        }

        canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, 80, 80), null);

        if (recycle) {
            bitmap.recycle();
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 100, output);
        thumb.recycle();

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
	
	/**
	 * Targets 480x800 for portrait sources and 800x480 when height <= width, scaling each axis on
	 * its own, so proportions change unless they already match; e.g. 1000x500 gives factors 0.8
	 * and 0.96.
	 */
	public Bitmap scaleBitmap
	( Bitmap originBmp
	) {
        int width = originBmp.getWidth();
        int height = originBmp.getHeight();
        
        final int MAX_HEIGHT = 480;
        final int MAX_WIDTH = 800;
        int newWidth = MAX_HEIGHT;
        int newHeight = MAX_WIDTH;
        
        if(height <= width){
            newWidth = MAX_WIDTH;
            newHeight = MAX_HEIGHT;
        }

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(originBmp, 0, 0, width, height, matrix, true);
    }
	
	private IWXAPI api;
	private MainActivity context;
	public void initWeChat() {
		// The same resource app id is used to create and to register the api; handleIntent then
		// passes the activity's launch intent to onReq or onResp.
		api = WXAPIFactory.createWXAPI(context, context.getString(R.string.app_wxapi_id), false);
		api.registerApp(context.getString(R.string.app_wxapi_id));
		api.handleIntent(context.getIntent(), this);
    }

	public void shareMessage
	( String shareText
	, String shareImage
	, String shareTarget
	, final boolean bTimeLine
	) {
		// 判断用户是否已安装微信客户端
	    if(!api.isWXAppInstalled()){
	    	// Returns without sending; the alert runs inside the web page, and the try/catch
	    	// swallows any script error there.
	    	context.getCordovaWebView().loadUrl("javascript:try{alert('您未安装微信，请先安装微信，谢谢！')}catch(e){};");
	        return;
	    }
	    // 判断微信版本是否支持api
	    if (!api.isWXAppSupportAPI()) {
	    	context.getCordovaWebView().loadUrl("javascript:try{alert('您的微信版本过低，请先升级微信，谢谢！')}catch(e){};");
		    return;
	    }
		
		WXMediaMessage msg = null;
		final WXWebpageObject webpageFileObj = new WXWebpageObject();		
		// A "null" target falls back to the AppInfo home URL.
		webpageFileObj.webpageUrl = shareTarget.equals("null") ? appInfo.getHomeUrl() : shareTarget;

		// In the text-only case the media object is then replaced by the web page object, so the
		// share goes out as a link with the text as its description.
		if ((!shareText.trim().equals("null")) && shareImage.trim().equals("null")) {
	        // 纯文本
	        WXTextObject textObj = new WXTextObject();
	        textObj.text = shareText;
	        msg = new WXMediaMessage(textObj);
	        msg.title = appInfo.getAppName() + "分享";					
	        msg.mediaObject = webpageFileObj;
	        msg.description = shareText;
		}
		
		// Any image replaces the text-only message built above; if text and image are both "null",
		// msg stays null and the request carries no message.
		if (!shareImage.trim().equals("null")) {
			// 本地图片是直接分享原图，分享在线图片会使用其缩略图
	        msg = new WXMediaMessage(webpageFileObj);

	        msg.title = appInfo.getAppName() + "分享";
	        msg.description = shareText;
	        if ("localPic".equals(shareImage))
	        {
	            try {
	            	// The 55x100 thumbnail is made from the scaled bitmap before that bitmap is
	            	// encoded and recycled, because recycling frees the pixels the thumbnail is
	            	// drawn from.
	            	File imgFile = new File(picPath);
	            	FileInputStream fis = new FileInputStream(imgFile);
	            	Bitmap originBitmap = BitmapFactory.decodeStream(fis);	// 获取原始图像
	            	fis.close();
	            	originBitmap = scaleBitmap(originBitmap);	// 调整图像大小
	            	
	            	Bitmap thumbBmp = Bitmap.createScaledBitmap(originBitmap, 55, 100, true);

	            	// 直接分享原图
	            	WXImageObject imgObj = new WXImageObject();
	            	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	                originBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	            	imgObj.imageData = baos.toByteArray();		// 实际分享的图片
	            	imgObj.setImagePath(picPath);
	            	msg.mediaObject = imgObj;
					originBitmap.recycle();

					// 设置缩略图
	            	msg.thumbData = ImageUtils.compressToJpeg(thumbBmp, true);
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
	        }
	        else
	        {
	        	// 根据URL生成缩略图
	            try {
	            	// The image is fetched on the calling thread and used only for the thumbnail,
	            	// so the share stays a web page message.
	            	URL url = new URL(shareImage);			    	 
				    InputStream inputStream = url.openStream();
	            	Bitmap originBitmap = BitmapFactory.decodeStream(inputStream);	// 获取原始图像
	            	inputStream.close();
	            	
	            	// 设置缩略图
	            	msg.thumbData = makeThumbnail(originBitmap, false);
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
	        }
		}

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("share");
        req.message = msg;
        // bTimeLine picks Timeline over a one-to-one chat session.
        req.scene = bTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
	
	
	@Override
	public void onReq(BaseReq req) {
		
	}
	
	@Override
	public void onResp(BaseResp resp) {
		
	}
}
