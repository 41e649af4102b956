/*
 * Shares text and images to Sina Weibo through the Weibo SDK. init creates the API, registers the
 * activity for responses and fixes the local photo path; share must come after init, since
 * weiboApi stays null until then. share registers the app and checks that the Weibo client is
 * installed and supports the API. It then parses the '#'-separated request into a
 * WeiboMultiMessage and sends it, showing a toast and stopping at each failed check.
 */
package com.dortelio.hubei.huangshi.jiaojing.sina;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.utils.Util;
import com.dortelio.hubei.huangshi.jiaojing.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class SinaWeiboShare {

    private IWeiboAPI weiboApi = null;
    private String picName = "sharePic.jpg";
    private String storageDir = Environment.getExternalStorageDirectory()
            .toString();
    private String picPath = null;

    private final Activity activity;

    public SinaWeiboShare(Activity activity) {
	this.activity = activity;
    }

    public void init() {
	weiboApi = WeiboSDK.createWeiboAPI(activity,
		activity.getString(R.string.app_wbapp_id));
	// The cast requires the passed activity to implement IWeiboHandler.Response; otherwise init
	// throws ClassCastException.
	weiboApi
		.responseListener(activity.getIntent(), (IWeiboHandler.Response) activity);
	// The path is the external storage root + the app_path resource + sharePic.jpg, joined with no
	// separator; the localPic branch reads this file.
	picPath = storageDir + activity.getString(R.string.app_path) + picName;
    }

    /**
     * 分享到新浪微博
     * 参数格式："分享文字#分享图片(有以下三种取值)#URL"
     * 分享文字 为 "null" 时表示不分享文字
     * 分享图片 为 "null" 时表示不分享图片   （为 "localPic" 时表示分享系统拍照图片）
     * URL 为 "null" 时，如果是分享网络图片，则点图片的URL同图片本身
     * @param info 格式："分享文字#分享图片#URL"
     */
    public void share(String info) {

	// 注册到新浪
	weiboApi.registerApp();

	    // 检查是否安装了微博客户端
        if (!weiboApi.isWeiboAppInstalled()) {
            Toast.makeText(activity, "\u60a8\u672a\u5b89\u88c5\u65b0\u6d6a\u5fae\u535a\uff0c\u8bf7\u5148\u5b89\u88c5\u65b0\u6d6a\u5fae\u535a\uff0c\u8c22\u8c22\uff01", Toast.LENGTH_LONG)
                    .show();
            return;
        }

	if (weiboApi.isWeiboAppSupportAPI()) {

	    // The request needs three '#' fields; split drops trailing empty strings, so 'a#b#' yields
	    // two and shareParams[2] throws.
	    String[] shareParams = info.split("#");
	    String shareText = shareParams[0].trim();
	    String sharePicUrl = shareParams[1].trim();
	    String shareTargetUrl = shareParams[2].trim();

	    WeiboMultiMessage message = new WeiboMultiMessage();

	    // When both text and picture are 'null', neither branch runs and an empty message is still
	    // sent.
	    if (!shareText.equals("null") && sharePicUrl.equals("null")) { // 仅分享文本
		TextObject textObject = new TextObject();
        textObject.text = shareText;
        // Text-only shares always link to the app_share_url resource; the third field is ignored
        // here.
        textObject.actionUrl = activity
                .getString(R.string.app_share_url);
        message.textObject = textObject;
	    } else if (!sharePicUrl.equals("null")) { // 分享图片
		try {
		    if ("localPic".equals(sharePicUrl)) { // 统一的手机本地照片文件名
			    File imgF = new File(picPath);
				// A missing file throws FileNotFoundException, an IOException, which the handler
				// below turns into a short toast and an early return.
				FileInputStream fis = new FileInputStream(imgF);
			    
			    Bitmap bmp = BitmapFactory.decodeStream(fis);
			    fis.close();
			    ByteArrayOutputStream output = new ByteArrayOutputStream();
			    bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);

			    ImageObject imageObject = new ImageObject();
			    imageObject.identify = Util.generateId();
			    imageObject.description = shareText;
			    imageObject.title = shareText;
			    imageObject.setImageObject(bmp);
			    TextObject textObject = new TextObject();
			    textObject.actionUrl =  activity
				    .getString(R.string.app_share_url);
			    textObject.text = shareText;			    
			    
			    message.imageObject = imageObject;
			    message.textObject = textObject;
		    } else {
			// Unknown protocols already fail in the URL constructor; the check below also rejects
			// parsable ones such as file or ftp, so only http and https images are fetched.
			URL picUrl = new URL(sharePicUrl);
			String protocol = picUrl.getProtocol();
			if (!"http".equalsIgnoreCase(protocol)
				&& !"https".equalsIgnoreCase(protocol)) {
			    throw new MalformedURLException(sharePicUrl);
			}
			// The image is downloaded and decoded on the calling thread before the request is
			// built.
			InputStream picStream = picUrl.openStream();
			Bitmap bmp = BitmapFactory.decodeStream(picStream);
			picStream.close();

			ImageObject imageObject = new ImageObject();
			imageObject.identify = Util.generateId();
			imageObject.description = shareText;
			imageObject.title = shareText;
			imageObject.setImageObject(bmp);

			TextObject textObject = new TextObject();
			textObject.actionUrl = shareTargetUrl.equals("null") ? sharePicUrl : shareTargetUrl;
			textObject.text = shareText;
			
			message.imageObject = imageObject;
			message.textObject = textObject;					
		    }
		} catch (MalformedURLException e) {
		    Toast.makeText(activity, "\u83b7\u53d6\u56fe\u7247\u5931\u8d25", Toast.LENGTH_SHORT)
			    .show();
		    return;
		} catch (IOException e) {
		    Toast.makeText(activity, "\u83b7\u53d6\u56fe\u7247\u5931\u8d25", Toast.LENGTH_SHORT)
			    .show();
		    return;
		}
	    }

	    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	    // The current time in milliseconds, as a string, serves as the request's transaction id.
	    request.transaction = String.valueOf(System
		    .currentTimeMillis());
	    request.multiMessage = message;

	    weiboApi.sendRequest(activity, request);
	} else {
	    Toast.makeText(activity, "\u5f53\u524d\u5fae\u535a\u7248\u672c\u4e0d\u652f\u6301SDK\u5206\u4eab", Toast.LENGTH_SHORT)
		    .show();
	}
    }
}
