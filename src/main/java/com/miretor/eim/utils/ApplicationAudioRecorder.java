/*
 * Records microphone audio into a new timestamped file under the user's sound directory. start
 * creates the file, checks that external storage is mounted, and starts a fresh MediaRecorder
 * using AMR narrowband at 8000 Hz. stop ends and releases the recorder and returns the path.
 * getAmplitude may be polled in between.
 */
package com.miretor.eim.utils;

import android.annotation.SuppressLint;
import android.media.MediaRecorder;
import android.os.Environment;

import com.miretor.eim.EimApplication;

import java.io.IOException;

public class ApplicationAudioRecorder {
	
	    private static int SAMPLE_RATE_IN_HZ = 8000;
	    private MediaRecorder mMediaRecorder;
	    private String mPath;

	    private String sanitizePath(String path) {
			return EimApplication.getInstance().getUserPath(EimApplication.SOUNDPATH)+path+".mp3";
	    }

	    public void start() throws IOException {
	        // The file is created before the mount check, so mPath is already set when that check
	        // throws.
	        mPath = newFileName();
			String state = android.os.Environment.getExternalStorageState();
			if (!state.equals(Environment.MEDIA_MOUNTED)) {
				throw new IOException("SD Card is not mounted,It is  " + state
						+ ".");
			}
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
			mMediaRecorder.setOutputFile(mPath);
			try {
				mMediaRecorder.prepare();
				mMediaRecorder.start();
			} catch (IOException | RuntimeException e) {
				mMediaRecorder.release();
				throw e;
			}
	    }

	    public String stop() throws IOException {
			try {
				mMediaRecorder.stop();
			} finally {
				// The recorder is released even when stop throws, which MediaRecorder does when no
				// audio was captured.
				mMediaRecorder.release();
			}
			return mPath;
	    }

	    /**
	     * Reports the peak amplitude since the previous call. It returns 0 when no recorder exists
	     * or when the call fails.
	     */
	    public double getAmplitude() {
			try {
				if (mMediaRecorder != null)
					return (mMediaRecorder.getMaxAmplitude());
				else
					return 0;
			} catch (Exception e) {
				return 0;
			}
	    }
	    
	    @SuppressLint("SimpleDateFormat")
		public String newFileName() {
	    	String fileName=EimApplication.getInstance().getUserPath(EimApplication.SOUNDPATH)+CommonUtils.getDateString()+".mp3";
	    	FileUtils fUilts = new FileUtils();
	    	fUilts.createOrExistsFile(fileName);
	    	return fileName;
		}
	}
