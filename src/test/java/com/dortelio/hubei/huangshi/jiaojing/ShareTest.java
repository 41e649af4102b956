/*
 * Robolectric tests of sharing through the JsBridge, covering screenshots saved for sharing,
 * intents sent to WeChat, Weibo and QQ, and the notice shown when an app is missing. Target apps
 * are faked with Host.install. A JPEG from a loopback server is the remote picture the bridge
 * fetches for image data. Share arguments use the literal "null" for a missing part and "localPic"
 * for the saved screenshot. Weibo and QQ take text, picture and link as one string split on #.
 */
package com.dortelio.hubei.huangshi.jiaojing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.dortelio.hubei.huangshi.jiaojing.plugin.JsBridge;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	HuBeiHuangShiJiaojingApp app;
	JsBridge bridge;
	HttpServer server;
	String picture;
	/**
	 * Screenshots are written here, and localPic in the share calls stands for this file.
	 */
	File sharePic = new File(Environment.getExternalStorageDirectory(), "jiaojing/sharePic.jpg");

	@Before
	public void setUp() throws Exception {
		app = Host.start(Host.launcher());
		bridge = Host.bridge(app);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A blank 120x90 bitmap compressed at quality 90 gives real JPEG bytes the bridge can
		// decode.
		Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		server = Host.serve();
		Host.reply(server, "/p.jpg", 200, null, jpeg.toByteArray());
		picture = Host.url(server, "/p.jpg");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	Intent sent() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void screenshotIsSavedForSharing() {
		bridge.takeScreenShot(0);
		assertTrue(sharePic.length() > 0);
		// Resetting the time to 0 shows that a second screenshot must write the file again.
		sharePic.setLastModified(0);
		bridge.takeScreenShot(0);
		assertTrue(sharePic.lastModified() > 0);
	}

	@Test
	public void weChatGetsTextPictureAndScreenshot() {
		Host.install("com.tencent.mm", "com.tencent.mm.sdk.openapi.SEND");
		bridge.sendToWX("hello", "null", "null", false);
		Intent text = sent();
		assertEquals("com.tencent.mm", text.getPackage());
		assertEquals("hello", text.getStringExtra("description"));
		assertEquals("http://share.example/", text.getStringExtra("webpageUrl"));
		assertEquals(0, text.getIntExtra("scene", -1));

		// A picture URL must be downloaded into thumbData, and a given link is used as is.
		bridge.sendToWX("pic", picture, "http://page.example/", true);
		Intent pic = sent();
		assertNotNull(pic.getByteArrayExtra("thumbData"));
		assertEquals("http://page.example/", pic.getStringExtra("webpageUrl"));
		assertEquals(1, pic.getIntExtra("scene", -1));

		bridge.takeScreenShot(0);
		// localPic must send the saved screenshot both as bytes and as its path.
		bridge.sendToWX("shot", "localPic", "null", false);
		Intent shot = sent();
		assertNotNull(shot.getByteArrayExtra("imageData"));
		assertEquals(sharePic.getPath(), shot.getStringExtra("imagePath"));
	}

	@Test
	public void weChatMissingIsToldInThePage() {
		// Without WeChat nothing starts; the page gets a JavaScript alert instead.
		bridge.sendToWX("hello", "null", "null", false);
		assertNull(sent());
		assertTrue(Host.web(app).getLastLoadedUrl().contains("alert('您未安装微信"));
	}

	@Test
	public void weiboGetsTextAndPicture() {
		Host.install("com.sina.weibo", "com.sina.weibo.sdk.SEND");
		// With a "null" link, actionUrl falls back to the home URL without a picture and becomes
		// the picture URL with one.
		bridge.shareToSinaWeibo("hello#null#null");
		Intent text = sent();
		assertEquals("com.sina.weibo", text.getPackage());
		assertEquals("hello", text.getStringExtra("text"));
		assertEquals("http://share.example/", text.getStringExtra("actionUrl"));

		bridge.shareToSinaWeibo("pic#" + picture + "#null");
		Intent pic = sent();
		assertNotNull(pic.getByteArrayExtra("imageData"));
		assertEquals(picture, pic.getStringExtra("actionUrl"));
	}

	@Test
	public void weiboMissingAndItsAnswerShowToasts() throws Exception {
		bridge.shareToSinaWeibo("hello#null#null");
		assertNull(sent());
		assertEquals("您未安装新浪微博，请先安装新浪微博，谢谢！", ShadowToast.getTextOfLatestToast());

		// A launch with errCode 0 must report a successful Weibo share in a toast.
		Host.start(Host.launcher().putExtra("errCode", 0));
		assertEquals("发送新浪微博分享成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qqGetsParamsOrShowsTheError() {
		// Without QQ only a toast appears and no activity starts.
		bridge.shareTOQQHY("hello#null#null");
		assertNull(sent());
		assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());

		Host.install("com.tencent.mobileqq", "com.tencent.tauth.SHARE");
		bridge.shareTOQQHY("hello#null#null");
		Intent text = sent();
		assertEquals("com.tencent.mobileqq", text.getPackage());
		// Text and picture shares use req_type 1 with targetUrl falling back to the home URL;
		// localPic switches to req_type 5 with the screenshot path.
		assertEquals(1, text.getIntExtra("req_type", 0));
		assertEquals("hello", text.getStringExtra("summary"));
		assertEquals("http://share.example/", text.getStringExtra("targetUrl"));

		bridge.shareTOQQHY("pic#" + picture + "#http://page.example/");
		Intent pic = sent();
		assertEquals(picture, pic.getStringExtra("imageUrl"));
		assertEquals("http://page.example/", pic.getStringExtra("targetUrl"));

		bridge.shareTOQQHY("null#localPic#null");
		Intent shot = sent();
		assertEquals(5, shot.getIntExtra("req_type", 0));
		assertEquals(sharePic.getPath(), shot.getStringExtra("imageLocalUrl"));
	}
}
