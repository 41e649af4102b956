/*
 * Shares to QQ through the Tencent SDK. The constructor fixes the local photo path from the app's
 * storage folder, and init creates the SDK instance. share parses a '#'-separated request into a
 * Bundle and gives a QqShareListener the result callbacks.
 */
package com.dortelio.hubei.huangshi.jiaojing.qq;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import com.tencent.tauth.Tencent;
import com.dortelio.app.MainActivity;
import com.dortelio.base.config.AppInfo;
import com.dortelio.hubei.huangshi.jiaojing.R;

public class QqShare {

  // 用于分享的图片名称
  private String picName = "sharePic.jpg";
  // 外部存储根目录
  private String picDir = Environment.getExternalStorageDirectory().toString();
  // 分享图片的完整路径
  private String picPath = null;
  // Tencent 实例
  private Tencent tencentApi;

  final Activity activity;

  private AppInfo shareInfo;

  public QqShare(MainActivity activity) {
    this.activity = activity;
    this.shareInfo = activity.getAppInfo();

    // The path is the external storage root + the storage folder + sharePic.jpg, joined with no
    // separator added, so the folder string must supply its own slashes.
    picPath = picDir + shareInfo.getStorageFolder() + picName;
  }

  /**
   * 当分享结束后执行的回调
   */
  final void onShareFinished(String picPath) {

  }

  public void init() {
    // 创建Tencent实例
    tencentApi =
        Tencent.createInstance(activity.getString(R.string.app_qqapp_id),
            activity.getApplicationContext());
  }

  /**
   * 分享到QQ
   * 参数格式："分享文字#分享图片(有以下三种取值)#URL"
   * 分享文字  为 "null" 时表示不分享文字   
   * 分享图片  为 "null" 时表示不分享图片   （为 "localPic" 时表示分享系统拍照图片）
   * URL      为 "null" 时，表示跳转地址为 shareInfo.getHomeUrl()
   * @param info 格式："分享文字#分享图片#URL"
   */
  public void share(String info) {

    // Creates the SDK instance on first use if init was never called.
    if (tencentApi == null)
      init();
    // info needs at least three '#' fields; split drops trailing empty strings, so 'a#b#' yields
    // two elements and index 2 throws.
    String[] shareParams = info.split("#");
    String shareText = shareParams[0].trim();
    String sharePicUrl = shareParams[1].trim();
    String shareTargetUrl = shareParams[2].trim();
    Bundle params = new Bundle();
    // 分享的应用名称
    params.putString("appName", shareInfo.getAppName());

    params.putString("title", shareInfo.getAppName() + "\u5206\u4eab");
    // 点击分享内容后跳转的地址
    if (shareTargetUrl.equals("null")) {
      params.putString("targetUrl", shareInfo.getHomeUrl());
    } else {
      params.putString("targetUrl", shareTargetUrl);
    }
    // Example: 'hi#null#null' gives req_type 1, summary 'hi' and the home URL as target;
    // 'null#null#x' matches no branch and sends only appName, title and targetUrl.
    if (!shareText.equals("null") && sharePicUrl.equals("null")) { // 仅分享文本
      // 分享类型
      params.putInt("req_type", 1);
      params.putString("summary", shareText);
    } else if (!sharePicUrl.equals("null")) { // 分享图片
      if ("localPic".equals(sharePicUrl)) { // 统一的手机本地照片文件名
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", picPath);
      } else {
	  params.putInt("req_type", 1);
	  params.putString("imageUrl", sharePicUrl);
	  params.putString("summary", shareText);
      }
    }

    tencentApi.shareToQQ(activity, params, new QqShareListener(this, sharePicUrl));
  }
}
