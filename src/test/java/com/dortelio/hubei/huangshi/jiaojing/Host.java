/*
 * Test helper that starts the app's launcher activity the way the system would and reaches its
 * WebView and JsProxy bridge. It also fakes other installed apps and runs a loopback HTTP server
 * for download tests. start keeps the controller in the static started field, so tests that pause
 * or destroy act on the activity started last. click and waitFor run the main looper because the
 * app posts its work there.
 */
package com.dortelio.hubei.huangshi.jiaojing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.dortelio.hubei.huangshi.jiaojing.plugin.JsBridge;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app as the launcher does, and plays the other apps and servers it talks to. */
class Host {
	/** The last app started, to drive its life cycle. */
	static ActivityController<? extends android.app.Activity> started;

	static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	static HuBeiHuangShiJiaojingApp start(Intent intent) throws Exception {
		// The activity class comes from the manifest's launcher entry, so get(0) throws
		// IndexOutOfBoundsException if none is declared; the given intent supplies only the action
		// and extras.
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher(), 0).get(0).activityInfo.name;
		// setup() runs create, start, postCreate, resume and visible, so the returned activity is
		// already in front.
		started = Robolectric.buildActivity(Class.forName(name).asSubclass(android.app.Activity.class), intent).setup();
		// The cast fails if the launcher activity is not a HuBeiHuangShiJiaojingApp.
		return (HuBeiHuangShiJiaojingApp) started.get();
	}

	static void click(android.app.AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling lets any work the click listener posts, such as dismissing the dialog, finish
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static JsBridge bridge(HuBeiHuangShiJiaojingApp app) {
		// Gives null when nothing is registered as JsProxy; the cast fails if another type is.
		return (JsBridge) web(app).getJavascriptInterface("JsProxy");
	}

	static ShadowWebView web(HuBeiHuangShiJiaojingApp app) {
		return shadowOf(app.appView);
	}

	/** Installs another app with an activity for the action. */
	static void install(String pkg, String action) {
		// The fake app's activity is named pkg + ".Main" and answers only the given action, with
		// no category or data.
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(main);
		packages.addIntentFilterForActivity(main, new IntentFilter(action));
	}

	/** Runs the main looper until done() holds, for ten seconds at most. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// done() is checked before every pass, so an already true condition returns at once; 200
		// passes with a 50 ms sleep each make up the limit.
		for (int i = 0; !done.call(); i++) {
			assertTrue(i < 200);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	static HttpServer serve() throws IOException {
		// Port 0 lets the system pick a free port, which url reads back; the second 0 asks for the
		// default backlog.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.start();
		return server;
	}

	static String url(HttpServer server, String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Answers path with status, a Location header when given, and body. */
	static void reply(HttpServer server, String path, final int status, final String location, final byte[] body) {
		server.createContext(path, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				if (location != null) {
					exchange.getResponseHeaders().add("Location", location);
				}
				// With HttpServer, -1 means no body follows, which suits bodiless redirects, while
				// 0 would mean a chunked body.
				exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
	}
}
