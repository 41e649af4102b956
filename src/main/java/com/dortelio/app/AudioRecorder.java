/*
 * Records microphone audio into timestamped AMR files in a record directory on external storage,
 * and returns a finished recording as a Base64 string. startRecording prepares a new or reused
 * MediaRecorder and leaves the actual start to RecordStartTask; stopRecording stops and releases
 * it, then reads the file back. The shared recorder field links them: while it is null, the
 * pending start is skipped. getAmplitudeLevel polls the live recorder, and onError resets it,
 * after which a stop reports no data.
 */
package com.dortelio.app;

import android.annotation.SuppressLint;
import android.media.MediaRecorder;
import android.os.Environment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.dortelio.hubei.huangshi.jiaojing.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.cordova.CordovaActivity;

@SuppressLint("NewApi")
public class AudioRecorder extends PhoneStateListener implements MediaRecorder.OnErrorListener {

	private String storageDir;
	MediaRecorder recorder = null;
	private String outputPath = "";
	private CordovaActivity activity;

	public AudioRecorder(CordovaActivity activity) {
		// The record directory is created here once so later recordings can write into it; a
		// failed mkdirs is not reported.
		this.storageDir = Environment.getExternalStorageDirectory().toString();
		// SD卡音频录音存储目录
		File file = new File(storageDir
				+ activity.getString(R.string.app_record_path));

		if (!file.exists()) {
			file.mkdirs();
		}

		this.activity = activity;
	}

	/**
	 * 开始录音
	 * 
	 */
	@SuppressLint("SdCardPath")
	public String startRecording() {
		// File names are timestamps to the second, so two starts within the same second reuse one
		// file name.
		String timeStr = formatDate("yyyyMMddHHmmss", new Date());

		outputPath = this.storageDir
				+ this.activity.getString(R.string.app_record_path) + "/"
				+ timeStr + ".amr";

		// The recorder is kept across calls: a new one is created after stopRecording released the
		// last one, otherwise reset returns it to the idle state so the setters below can run
		// again.
		if (recorder == null) {
			recorder = new MediaRecorder();
			recorder.setOnErrorListener(this);
		} else {
			recorder.reset();
		}

		// 指定录音的音频源为麦克风
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 指定录音的输出格式为AMR_NB格式
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		// 指定录音的音频编码
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// 指定录音的输出文件
		recorder.setOutputFile(outputPath);
		try {
			// 准备录音
			recorder.prepare();
			// 开始录音
			new RecordStartTask(this).execute();
			// The path is returned before recording has begun; the start runs later on the main
			// thread.
			return outputPath;
		} catch (IllegalStateException e) {
			Log.e("录音失败", "prepare() failed");
		} catch (IOException e) {
			Log.e("录音失败", "prepare() failed");
		}
		// Null tells the caller that prepare failed and nothing will be recorded.
		return null;
	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks and encodes it with Base64.DEFAULT,
	 * which inserts line breaks; returns null if the file can't be opened or read.
	 */
	public String readFileBase64(String srcFileName) {
		FileInputStream fis = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
		try {
			fis = new FileInputStream(new File(srcFileName));
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, count);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
				}
			}
		}

		byte[] base64Bytes = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
		String base64String = new String(base64Bytes, Charset.forName("UTF-8"));
		return base64String;
	}

	@SuppressLint("SimpleDateFormat")
	public String formatDate(String style, Date date) {
		SimpleDateFormat sf = new SimpleDateFormat(style);
		return sf.format(date);
	}

	/**
	 * 停止录音
	 * 
	 */
	public String stopRecording() {
		if (recorder != null) {
			// The error listener is detached first, so a failure during stop doesn't reset a
			// recorder that is about to be released.
			recorder.setOnErrorListener(null);
			recorder.setPreviewDisplay(null);
			try {
				// 停止录音
				recorder.stop();
			} catch (RuntimeException e) {
				// 未录到有效数据（如prepare失败、出错重置或刚开始即停止）
				Log.w("停止录音", "stopRecord", e);
				return null;
			} finally {
				// 释放资源
				recorder.release();
				// Nulling the field makes the next startRecording build a fresh recorder and makes
				// a still-pending RecordStartTask skip its start.
				recorder = null;
			}
		}

		// Also reached when no recorder exists, in which case whatever outputPath last held is
		// read.
		return readFileBase64(this.outputPath);
	}

	/**
	 * 取得音量级别
	 * 
	 */
	public String getAmplitudeLevel() {
		String ret = null;

		try {
			if (recorder != null) {
				// With max at 1 the ratio is the raw peak amplitude since the previous call; for
				// example 1000 gives 20 × log10(1000) = 60 dB, which falls in level 3.
				int max = 1;
				double ratio = recorder.getMaxAmplitude() / max;
				double db = 0;
				if (ratio > 1) {
					db = 20 * Math.log10(ratio);
				}

				if (db < 10) {
					// 轻
					ret = "0";
				} else if (db < 30) {
					// 较轻
					ret = "1";
				} else if (db < 60) {
					// 较响
					ret = "2";
				} else if (db < 80) {
					// 响
					ret = "3";
				} else {
					// 巨响
					ret = "4";
				}
			}
		} catch (Exception e) {
			// Null is also returned when no recorder is active.
			ret = null;
		}

		return ret;
	}

	/**
	 * 电话状态变化处理（不做任何操作）
	 * 
	 */
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		// Every branch is empty, so changes in call state never affect recording.
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			break;
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// Reset leaves the recorder idle but still assigned, so the stop in stopRecording then
		// throws and returns null.
		if (mr != null) {
			try {
				mr.reset();
			} catch (IllegalStateException e) {
				Log.w("停止录音", "stopRecord", e);
			} catch (Exception e) {
				Log.w("停止录音", "stopRecord", e);
			}
		}
	}
}
