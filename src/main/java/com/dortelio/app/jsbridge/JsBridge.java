/*
 * Acts as the native object the page calls as JsProxy. Its annotated methods run on a WebView
 * background thread, so view work such as screenshots, focus and cache clearing is posted to the
 * UI thread, and payment requests go through the Handler the activity supplies. The web view and
 * the three share plugins arrive through setters and must be set before the methods that use them.
 * Share pictures and recordings live under the external storage root, and deletes requested by the
 * page are confined to those two folders.
 */
package com.dortelio.app.jsbridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.dortelio.app.AudioRecorder;
import com.dortelio.app.KeyboardWebView;
import com.dortelio.app.MainActivity;
import com.dortelio.app.UpdateManager;
import com.dortelio.qqshare.QQShare;
import com.dortelio.share.WeChatShare;
import com.dortelio.weibo.WeiboShare;
import com.dortelio.hubei.huangshi.jiaojing.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.FutureTask;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.LOG;

public class JsBridge {
	CordovaActivity activity = null;
	WebView webView = null;
	private AudioRecorder voiceRecorder = null;
	private Handler handler = null;
	private LocationManager locationManager;

	private WeChatShare wxEntry; // 微信分享插件
	private WeiboShare sinaPlugin; // sina微博分享插件插件
	private QQShare qqPlugin;
	/**
	 * Only stored and reported back by isAllowBack; nothing in this class acts on it.
	 */
	private boolean historyBackAllowed = true; // app后退标志位
    private String sharePicName = "sharePic.jpg"; // 分享用的截图文件名
    private String storageDir = Environment.getExternalStorageDirectory().toString(); 
    /**
     * Built as storageDir plus the app_path resource; file names are appended without a separator,
     * so that resource must end with one.
     */
    private String sharePicPath = null; // 分享截图保存的路径
    

	public JsBridge(CordovaActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
        sharePicPath = storageDir + activity.getString(R.string.app_path);
		voiceRecorder = new AudioRecorder(activity);
	}

	/**
	 * js调用,关闭 键盘
	 */
	@JavascriptInterface
	public void closeKeyboard() {
		InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (m.isActive()) {
			m.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			m.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
			m.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 设置是否允许back操作
	 * 
	 * @param isAllow
	 */
	@JavascriptInterface
	public void setHistoryBack(boolean isAllow) {
		this.historyBackAllowed = isAllow;
		Log.i("setHistoryBack", isAllow + "");
	}

	/**
	 * 返回给js是否允许后退的判断,默认是允许
	 * 
	 * @return
	 */
	@JavascriptInterface
	public boolean isAllowBack() {
		return historyBackAllowed;
	}

    /**
     * 生成截图的缩略图
     */
	public Bitmap createBitmapThumbnail(Bitmap bitMap) {
		if (bitMap == null)
			return null;
		final int THUMBNAIL_WIDTH = 768;
		final int THUMBNAIL_HEIGHT = 1024;

		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		// Targets 1024x768 by default and 768x1024 when height exceeds width, scaling each axis on
		// its own, so the aspect ratio is not kept. A 1080x1920 shot scales by about 0.711 and
		// 0.533 to 768x1024, and a square one becomes 1024x768.
		int saveWidth = THUMBNAIL_HEIGHT;
		int saveHeight = THUMBNAIL_WIDTH;

		float scaleWidth = ((float) saveWidth) / width;
		float scaleHeight = ((float) saveHeight) / height;
		Matrix matrix = new Matrix();
		if (height > width) {
			saveWidth = THUMBNAIL_WIDTH;
			saveHeight = THUMBNAIL_HEIGHT;
			scaleWidth = ((float) saveWidth) / width;
			scaleHeight = ((float) saveHeight) / height;
		}
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
	}

    /**
     * 保存截图到存储卡上
     */
    public void saveSharePic(Bitmap bitmap) {
    	try{
            File file = new File(sharePicPath);
            if(!file.exists()){
            	file.mkdirs();
            }
            // Writes to sharePicPath + sharePicName as a JPEG at quality 100, replacing any
            // earlier picture.
            FileOutputStream fos = new FileOutputStream(sharePicPath + sharePicName);
            if(fos!=null){
            	try {
            		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            		fos.flush();
            	} finally {
            		fos.close();
            	}
            }
            
        } catch (Exception e) {
        	// Errors are only logged; the caller gets no signal that the picture is missing.
        	Log.e("saveSharePic", e.getMessage(), e);
        } 
    }

	/**
	 * 开始录音
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String startRecord() {
		return voiceRecorder.startRecording();
	}

	/**
	 * 停止录音
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String stopRecord() {
		System.out.println("停止录音");
		return voiceRecorder.stopRecording();
	}

	/**
	 * 获得录音音量值
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getVolume() {
		if (voiceRecorder != null) {
			return voiceRecorder.getAmplitudeLevel();
		} else
			return null;
	}

	/**
	 * js调用，从系统获取当前Android手机的唯一设备Id
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getSDKDevice() {
		TelephonyManager tm = (TelephonyManager) activity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * js调用，删除指定的文件
	 * 
	 * @param address
	 */
	@JavascriptInterface
	public void delFile(String address) {
		if (address != null) {
			try {
				String fileName = Uri.parse(address).getEncodedPath();
				if (fileName == null) {
					return;
				}
				File file = new File(fileName);
				// Deletion is allowed only inside the share-picture folder or the recording
				// folder; any other path returns silently.
				if (!isInsideFolder(file, sharePicPath)
						&& !isInsideFolder(file, storageDir + activity.getString(R.string.app_record_path))) {
					return;
				}
				if (file != null && file.exists()) {
					file.delete();
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first, and the trailing
	 * separator keeps "/s/rec" from matching "/s/record". For example, with base "/s/app" the
	 * target "/s/app/../x" becomes "/s/x" and is rejected; the folder itself does not count as
	 * inside.
	 */
	private boolean isInsideFolder(File file, String folder) throws IOException {
		String base = new File(folder).getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * 删除文件，或删除文件夹及其下的所有文件
	 * 
	 * @param path
	 */
	public void delAllFile(String path) {
		// Works depth-first, so children are deleted before their directory and it is empty by
		// then; a plain file or a missing path reaches delete once, and all errors are ignored.
		if (path != null) {
			try {
				File file = new File(path);
				if (file != null) {
					if (file.exists()) {
						if (file.isDirectory()) {
							String names[] = file.list();
							for (int i = 0; i < names.length; i++) {
								delAllFile(path + "/" + names[i]);
							}
						}
					}
					file.delete();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * js调用，删除文件夹及其子文件夹下的所有文件
	 */
	@JavascriptInterface
	public void delAllMediaFile() {
		// Empties the recording folder through delAllFile but keeps the folder itself.
		String path = storageDir + activity.getString(R.string.app_record_path);
		File file = new File(path);
		if (file != null) {
			try {
				if (file.exists()) {
					if (file.isDirectory()) {
						String names[] = file.list();
						for (int i = 0; i < names.length; i++) {
							delAllFile(path + "/" + names[i]);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 截屏操作
	 */
	@JavascriptInterface
	public void takeScreenShot(int screenShotType) {
		// 截图须在UI线程中进行，等其完成后再返回
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// Off the UI thread, the capture runs as ScreenShotTask on the UI thread, and get()
			// blocks this thread until it has run, so the call returns only afterwards; failures
			// are only logged.
			FutureTask<Void> task = new FutureTask<Void>(new ScreenShotTask(this, screenShotType), null);
			activity.runOnUiThread(task);
			try {
				task.get();
			} catch (Exception e) {
				Log.e("takeScreenShot", e.getMessage(), e);
			}
			return;
		}
		// 判断上次截图文件是否已删除，如果没删除先删除原有截图文件！
		File file = new File(sharePicPath + sharePicName);
		if(file!=null){
			file.delete();
		}
		// 获取当前屏幕截图
		View v = activity.getWindow().getDecorView();
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		Bitmap tmpBitmap = v.getDrawingCache();
		
		// 得到状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// frame.top is the status bar height; for example, a 1920-pixel-high cache with top 72
		// gives a 1848-pixel-high result.
		int statusBarHeight = frame.top;
		
		// 去掉状态栏
		Bitmap curBitmap = Bitmap.createBitmap(tmpBitmap, 0, statusBarHeight, tmpBitmap.getWidth(), tmpBitmap.getHeight() - statusBarHeight);
		v.destroyDrawingCache();
		saveSharePic(curBitmap);
	}

	/***
	 * 向js层提供是否为yitop手机的标志属性 默认为true
	 * 
	 * @return
	 */
	@JavascriptInterface
	public boolean isDortelioPhone() {
		// Fixed answer with no runtime check; the same holds for isTest and isProductPhone.
		return true;
	}

	/***
	 * 向js层提供是否为测试包的标志属性
	 * 
	 * @return
	 */
	@JavascriptInterface
	public boolean isTest() {
		return false;
	}

	/***
	 * 向js层提供是否为正式包属性
	 * 
	 * @return
	 */
	@JavascriptInterface
	public boolean isProductPhone() {
		return true;
	}
	
	@JavascriptInterface
	public boolean gpsEnabled() {
		// Looked up on first use and cached for later calls.
		if (locationManager == null) {
			locationManager = (LocationManager) activity.getActivity().getSystemService(Context.LOCATION_SERVICE);
		}
		return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}
	
	@JavascriptInterface
	public void openGPS() {
		// Opens the system location settings; startActivity returns no result, so the page must
		// call gpsEnabled again to learn the outcome.
		Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.getActivity().startActivity(intent);
	}
	
	/**
	 * 回调函数，支付结果通过此回调函数返回
	 */
	@JavascriptInterface
	public void firePayCallbackEvent(String result) {
		// 转义后放入js字符串，防止注入
		String escaped = result == null ? null : result.replace("\\", "\\\\").replace("'", "\\'");
		// Backslashes are doubled before quotes are escaped, so an added backslash cannot be
		// cancelled: "a'b" becomes firePayCallbackEvent('a\'b'). A null result arrives as the bare
		// word null, and the try/catch keeps a page without the function from raising an error.
		webView.loadUrl("javascript:try{firePayCallbackEvent('" + escaped + "')}catch(e){};");
	}
	
	/**
	 * 支付
	 * @param payInfo
	 */
	@JavascriptInterface
	public void doUpPay(String payInfo) {
		// Sends payInfo as msg.obj to the activity's Handler, which passes it to UnionPayHandler;
		// the outcome returns later through MainActivity.onActivityResult and
		// firePayCallbackEvent.
		Message msg = handler.obtainMessage();
		msg.obj = payInfo;
		handler.sendMessage(msg);
	}
	
	/**
	 * 设置PushAlias
	 * @param alias
	 */
	@JavascriptInterface
	public void setJPushAlias(String alias) {
		Log.i("alias:", alias + "");
		JPushInterface.setAliasAndTags(activity.getApplicationContext(), alias, null, new SetAliasCallback(this));
	}
	
	/**
	 * 设置PushAlias
	 * @param alias
	 * @param tags
	 */
	@JavascriptInterface
	public void setJPushAlias(String alias,String tags) {
		Log.i("alias:", alias + "");
		Log.i("tags: ", tags + "");
		// Tags are split on commas, empty pieces are dropped and duplicates are merged, so
		// "a,,b,a" gives {a, b}; null tags send an empty set.
		Set<String>tagSet = new HashSet<String>();
		if (tags!=null) {
			String tagsArray[] = tags.split(",");
			for (int i=0;i<tagsArray.length;i++) {
				if (tagsArray[i]!=null&&!tagsArray[i].equals("")) {
					tagSet.add(tagsArray[i]);
				}
			}
		}
		JPushInterface.setAliasAndTags(activity.getApplicationContext(), alias, tagSet,new SetAliasWithTagsCallback(this) );
	}
	
	/**
	 * 发送消息给微信好友
	 * 
	 * @param texts
	 * @param imgAddress
	 * @param url
	 * @param toTimeLine
	 */
	@JavascriptInterface
	public void sendToWX(String texts, String imgAddress, String url, boolean toTimeLine) {
		// wxEntry, sinaPlugin and qqPlugin are set by MainActivity.initPlugins; the share methods
		// delegate to them directly.
		wxEntry.shareMessage(texts, imgAddress, url, toTimeLine);
	}

	/**
	 * 用于微博分享的js调用接口，js通过此接口调用微博分享
	 * 
	 * @param content
	 */
	@JavascriptInterface
	public void shareToSinaWeibo(String content) {
		sinaPlugin.share(content);
	}
	
	/**
	 * 用于QQ好友的分享的js调用接口，js通过此接口调用QQ好友的分享
	 * 
	 * @param content
	 */
	@JavascriptInterface
	public void shareTOQQHY(String content) {
		qqPlugin.share(content);
	}
	
	/**
	 * 设置的js调用，打开系统默认浏览器之路
	 * 
	 * @param url
	 */
	@JavascriptInterface
	public void openDefaultBrowser(String url) {
		if (url == null || url.trim().length() <= 0) {
			return;
		} else if(url.indexOf("@")!=-1 && url.endsWith(".apk")){ //如果URL中包含分割标记“@”且以安装包名结尾则显示升级更新界面！
			String[] updateURL = url.split("@");
			UpdateManager updateMgr = new UpdateManager(activity,updateURL[0],updateURL[1]);
			updateMgr.showSoftwareUpdate();
		}else {
			try {
				// Other URLs open through ACTION_VIEW; when nothing handles them, the error is
				// only logged.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				activity.getActivity().startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				// No application can handle the url
				LOG.e("JavascriptProxy", "Error dialing " + url + ": " + ex.toString());
			}
		}
	}
	
	/**
	 * 设置的js调用，打电话的interface，js在此处启动打电话组件
	 * 
	 * @param phone
	 */
	@JavascriptInterface
	public void callPhoneNo(String phone) {
		// ACTION_CALL places the call directly rather than opening the dialer, and it needs the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		activity.startActivity(intent);
	}

	/**
	 * js调用，清除所有缓存
	 */
	@JavascriptInterface
	public void clearCache() {
		// ClearCacheTask defers activity.clearCache to its onPostExecute, which runs on the UI
		// thread.
		new ClearCacheTask(this).execute();
	}

	@JavascriptInterface
	public void requestFocus() {
		activity.runOnUiThread(new FocusInputTask(this));
	}

	public void setAppView(WebView webView) {
		this.webView = webView;
	}

	/**
	 * 判断软键盘是否弹起的接口
	 * 
	 * @return
	 */
	@JavascriptInterface
	public boolean getKeyboardStatus() {
		// Only KeyboardWebView tracks the keyboard; any other view reports false.
		if (webView instanceof KeyboardWebView) {
			return ((KeyboardWebView) webView).getKeyboardStatus();
		}
		return false;
	}

	@JavascriptInterface
	public void keepScreenOn(boolean state){
		// Only MainActivity owns the wake lock; other hosts ignore the call.
		if(activity instanceof MainActivity){
			((MainActivity)activity).setKeepScreenOn(state);
		}
	}
	
	/**
	 * GPS 坐标系
	 * @return
	 */
	@JavascriptInterface
	public String gpsCoorType() {
		return "bd09ll";
	}

	public void setWxEntryActivity(WeChatShare wxEntry) {
		this.wxEntry = wxEntry;
	}

	public void setSinaWeiboPlugin(WeiboShare sinaPlugin) {
		this.sinaPlugin = sinaPlugin;
	}

	public void setQqHaoYouSharePlugin(QQShare qqPlugin) {
		this.qqPlugin = qqPlugin;
	}
}
