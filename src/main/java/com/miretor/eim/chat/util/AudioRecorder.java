/*
 * Records microphone audio into an AMR narrowband file in the user's sound folder. start names and
 * creates a date-stamped file, checks that external storage is mounted, then sets up and starts a
 * MediaRecorder. getAmplitude can be polled while recording, and stop ends the recording and
 * returns the file path. stop needs a successful start first, because it uses the recorder without
 * a null check.
 */
package com.miretor.eim.chat.util;

import android.annotation.SuppressLint;
import android.media.MediaRecorder;
import android.os.Environment;

import com.miretor.eim.EimApplication;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.FileUtils;

import java.io.IOException;

/**
 * 音频录制类
 */
public class AudioRecorder {

	private MediaRecorder mMediaRecorder;

	private String mPath;

	/**
	 * 8000 Hz is the sampling rate AMR narrowband works at.
	 */
	private static int SAMPLE_RATE_IN_HZ = 8000;

	private String sanitizePath(String path) {
		return EimApplication.getInstance().getUserPath(EimApplication.SOUNDPATH) + path + ".amr";
	}

	/**
	 * 开始录制
	 * @throws IOException
	 */
	public void start() throws IOException {
		mPath = newFileName();
		String state = android.os.Environment.getExternalStorageState();
		if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD Card is not mounted,It is  " + state + ".");
		}

		mMediaRecorder = new MediaRecorder();
		try {
			//设置录制的音量来源
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			//设置输出格式
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			//设置音频编码
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			//设置采样频率
			mMediaRecorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
			//设置结果文件存放位置
			mMediaRecorder.setOutputFile(mPath);
			// MediaRecorder needs its source, format, encoder and output set before prepare, and
			// prepare must succeed before start.
			mMediaRecorder.prepare();
			//开始录制
			mMediaRecorder.start();
		} catch (IOException | RuntimeException e) {
			// On failure the native recorder is freed and the field cleared, so getAmplitude
			// returns 0, and the original exception is rethrown to the caller.
			mMediaRecorder.release();
			mMediaRecorder = null;
			throw e;
		}
	}

	public String stop() throws IOException {
		// MediaRecorder.stop throws a RuntimeException if no valid audio was captured, for example
		// when stop comes right after start.
		mMediaRecorder.stop();
		mMediaRecorder.release();
		return mPath;
	}

	public double getAmplitude() {
		try {
			// getMaxAmplitude gives the peak since the previous call, from 0 to 32767; a recorder
			// released by stop throws here, and that case also yields 0.
			if (mMediaRecorder != null)
				return mMediaRecorder.getMaxAmplitude();
			else
				return 0;
		} catch (Exception e) {
			return 0;
		}
	}

	@SuppressLint("SimpleDateFormat")
	public String newFileName() {
		// The name is the current date string plus ".amr", and the file is created now, before the
		// recorder opens it.
		String path = EimApplication.getInstance().getUserPath(EimApplication.SOUNDPATH) + CommonUtils.getDateString()+".amr";
		FileUtils fileUtils = new FileUtils();
		fileUtils.createOrExistsFile(path);
		return path;
	}
}
