/*
 * Starts MediaRecorder only after an empty background step, so the start runs in onPostExecute on
 * the main thread after startRecording has already returned.
 */
package com.dortelio.app;

import android.os.AsyncTask;

class RecordStartTask extends AsyncTask<Void, Void, Void> {
	final AudioRecorder owner;

	RecordStartTask(AudioRecorder owner) {
		this.owner = owner;
	}

	protected Void runInBackground(Void... params) {
		return null;
	}

	protected void startRecorder(Void result) {
		super.onPostExecute(result);
		// 启动前已停止录音则不再启动
		if (this.owner.recorder != null) {
			this.owner.recorder.start();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		return runInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		this.startRecorder(result);
	}
}
