/*
 * Downloads an APK over HTTP and starts the system installer for it, with a cancellable progress
 * dialog shown meanwhile. A show method builds the dialog and starts a worker thread. The software
 * path downloads straight from the given address, while the plugin path first follows up to five
 * HTTP redirects. The worker writes the file and posts progress and finish messages to
 * ProgressHandler, which updates the bar and calls installApk on the handler's thread. The
 * progress and cancelled fields are shared by the dialog listeners, the worker and the handler.
 */
package com.dortelio.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.dortelio.hubei.huangshi.jiaojing.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The handler field uses the Looper of the thread that builds the instance, so an instance must be
 * created on a thread with a Looper, normally the main thread, for progress updates to reach the
 * views.
 */
@SuppressLint("HandlerLeak")
public class UpdateManager {
	/* 下载中 */
	static final int DOWNLOAD = 1;
	/* 下载结束 */
	static final int DOWNLOADFINISH = 2;
	// 下载包所在URL
	String url;
	/* 进度条的Dialog */
	private Dialog progressDialog;
	/* 进度条 */
	ProgressBar progressBar;
	/* 下载包保存路径 */
	private static String downloadDir;
	/* 记录进度条数量 */
	int progress;
	/* 是否终止 */
	boolean cancelled = false;
	/* 更新进度条的Handler */
	private Handler handler = new ProgressHandler(this);

	/* 下载包安装路径 */
	private static String apkPath;
	/* 上下文 */
	private Context context;
	/* 下载线程 */
	private Thread downloadThread;
	/* 下载线程执行 */
	private Runnable downloadRunnable = new DownloadRunnable(this);
	/**
	 * Used by showPluginUpdate in place of downloadRunnable, so redirects are resolved before the
	 * download.
	 */
	private Runnable redirectRunnable = new RedirectRunnable(this);

	public UpdateManager(Context context, String url, String apkName) {
		this.url = url;
		this.context = context;

		// Uses the app's internal files directory when external storage isn't mounted, otherwise
		// the root of external storage.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			downloadDir = context.getFilesDir().getPath() + "/";
		} else {
			downloadDir = Environment.getExternalStorageDirectory().getPath()
					+ "/";
		}

		// Both paths are static, so building another instance changes the target file for any
		// earlier one as well.
		apkPath = downloadDir + apkName;
	}

	/**
	 * Follows redirects one hop per recursive call, with automatic following turned off so that
	 * each Location header is read here; redirects counts the hops already taken.
	 */
	final String resolveRedirect(String address, int redirects) {
		String redirectedAddress = null;
		// After five hops nothing more is resolved and the fixed fallback address below is
		// returned; any exception also leaves the address null and ends up there.
		if (redirects < 5) {
			try {
				URL url = new URL(address);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setInstanceFollowRedirects(false);
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				int code = conn.getResponseCode();

				Log.i("获取重定向地址code", code + "");
				// 判断是否设置了重定向
				if (isRedirectStatus(code)) {
					String location = conn.getHeaderField("Location");
					if (location == null) {
						location = conn.getHeaderField("location");
					}
					// A location without an http or https scheme is treated as a path on the
					// original host, prefixed with the original protocol and authority (host and
					// port).
					if (!(location.startsWith("http://") || location
							.startsWith("https://"))) {
						URL originalUrl = new URL(address);
						location = originalUrl.getProtocol() + "://"
								+ originalUrl.getAuthority() + location;
					}
					redirectedAddress = resolveRedirect(location, redirects + 1);
				} else {
					// Any status that isn't a redirect, errors included, ends the chain with the
					// current address.
					redirectedAddress = address;
				}
				conn.disconnect();
			} catch (Exception ex) {
				Log.e("重定向", ex.getMessage(), ex);

			}
		}

		// An empty or unresolved result falls back to a fixed download address, so callers always
		// get a non-null address.
		if (redirectedAddress == null || redirectedAddress.length() <= 0) {
			redirectedAddress = "http://download.example/UPPayProduct.apk";
		}

		Log.i("重定向地址", redirectedAddress);
		return redirectedAddress;
	}

	/**
	 * Only these four statuses count as redirects; any other code ends the chain as the final
	 * address.
	 */
	private boolean isRedirectStatus(int code) {
		return code == 301 // Moved Permanently
				|| code == 302 // Found
				|| code == 303 // See Other
				|| code == 307; // Temporary Redirect
	}

	/* 启动下载线程 */
	private void startDownloadThread() {
		downloadThread = new Thread(downloadRunnable);
		downloadThread.start();
	}

	/**
	 * Runs from ProgressHandler when the finish message arrives, and returns without doing
	 * anything if the file is missing.
	 */
	final void installApk() {
		File apkFile = new File(apkPath);
		if (!apkFile.exists()) {
			return;
		}

		// The permission change runs only when the file was saved in internal storage, matching
		// the constructor's choice of directory; waitFor lets it finish before the installer opens
		// the file.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				// 安装程序只需读取，其他应用不可改写
				String[] cmd = { "chmod", "644", apkFile.getCanonicalPath() };
				Runtime.getRuntime().exec(cmd).waitFor();
			} catch (IOException ex) {
				Log.e("更新", ex.getMessage(), ex);
			} catch (InterruptedException ex) {
				Log.e("更新", ex.getMessage(), ex);
			}
		}

		// 通过Intent安装APK文件
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file URI with the package-archive MIME type routes the intent to the system package
		// installer.
		intent.setDataAndType(Uri.parse("file:" + apkFile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
		progressDialog.dismiss();
		cancelled = true;
	}

	/**
	 * 下载apk文件
	 */
	final void downloadApk() {
		// Runs on the worker thread and streams the response in 1024-byte chunks into apkPath,
		// after deleting any older file there.
		InputStream is = null;
		FileOutputStream fos = null;
		URL apkUrl;
		HttpURLConnection conn;
		byte[] buf;
		int numread;
		int total;

		try {
			apkUrl = new URL(url);
			// 适用于HTTP的URLConnection.
			conn = (HttpURLConnection) apkUrl.openConnection();
			// 连接
			conn.connect();
			// 获取下载文件的大小
			int length = conn.getContentLength();
			// 获取输入流
			is = conn.getInputStream();
			File outDir = new File(downloadDir);
			if (!outDir.exists()) {
				outDir.mkdir();
			}
			File file = new File(apkPath);
			if (file.exists() && file.isFile()) {
				file.delete();
			}

			fos = new FileOutputStream(file);
			buf = new byte[1024];
			total = 0;
			// Progress is a percentage of the reported content length: 500000 of 2000000 bytes
			// gives 25. Every pass posts DOWNLOAD, and when read returns no more data it posts
			// DOWNLOADFINISH and leaves the loop.
			while (true) {
				numread = is.read(buf);
				total += numread;
				// 计算进度条当前位置
				progress = (int) (((float) total / length) * 100);
				// 更新进度条
				handler.sendEmptyMessage(DOWNLOAD);
				if (numread <= 0) {
					handler.sendEmptyMessage(DOWNLOADFINISH);

					break;
				}
				fos.write(buf, 0, numread);

				// Cancel is checked only after a chunk is written, so a cancelled download ends
				// without the finish message and no install follows.
				if (cancelled) {
					break;
				}
			}
			// 关闭文件
			fos.close();
			// 关闭流
			is.close();
		} catch (MalformedURLException ex) {
			Log.e("更新", ex.getMessage(), ex);
			// On any failure the dialog is closed if one was shown; the partial file stays on
			// disk.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (IOException ex) {
			Log.e("更新", ex.getMessage(), ex);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception ex) {
			Log.e("更新", ex.getMessage(), ex);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} finally {
			// The streams are closed again here; on the normal path they were already closed
			// above.
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException ex) {
				Log.e("更新", ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Builds the progress dialog before the worker starts, because installApk and the error paths
	 * dismiss it, then downloads from url directly.
	 */
	public void showSoftwareUpdate() {
		AlertDialog.Builder builder = null;
		View progressView = null;

		// 构造软件下载对话框
		builder = new AlertDialog.Builder(this.context);
		builder.setTitle("软件版本更新");
		// 给下载对话框增加进度条
		LayoutInflater inflater = LayoutInflater.from(context);
		progressView = inflater.inflate(R.layout.progress, null);
		progressBar = (ProgressBar) progressView.findViewById(R.id.progress);
		builder.setView(progressView);
		builder.setNegativeButton("取消", new UpdateDismissListener(this));

		progressDialog = builder.create();
		// Touches outside the dialog leave it open.
		progressDialog.setCanceledOnTouchOutside(false);
		// 显示更新对话框
		progressDialog.show();

		startDownloadThread();
	}

	/**
	 * Shows the same dialog as the software update, but the worker runs RedirectRunnable, so the
	 * redirect lookup happens off the main thread before the download.
	 */
	public void showPluginUpdate() {
		AlertDialog.Builder builder = null;
		View progressView = null;

		// 构造软件下载对话框
		builder = new AlertDialog.Builder(this.context);
		builder.setTitle("银联控件更新");
		// 给下载对话框增加进度条
		LayoutInflater inflater = LayoutInflater.from(context);
		progressView = inflater.inflate(R.layout.progress, null);
		progressBar = (ProgressBar) progressView.findViewById(R.id.progress);
		builder.setView(progressView);
		builder.setNegativeButton("取消", new PluginDismissListener(this));

		progressDialog = builder.create();
		progressDialog.setCanceledOnTouchOutside(false);
		// 显示更新对话框
		progressDialog.show();

		this.downloadThread = new Thread(redirectRunnable);
		this.downloadThread.start();
	}
}
