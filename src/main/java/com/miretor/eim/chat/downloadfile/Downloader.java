package com.miretor.eim.chat.downloadfile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.newbean.DownLoadFileBean;
import com.miretor.eim.store.EimDbOpenHelper;
import com.miretor.eim.utils.EimLoger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 断点续传下载器：the file is split over threadcount ranges; each range's progress is kept in
 * download_info_<uid> (thread_id, start_pos, end_pos, compelete_size, url) so a stopped download
 * resumes where it was. When every range is done the rows are removed and the handler gets
 * what=1, obj=local path, arg2=position.
 */
public class Downloader {
	private static final String TAG = "Downloader";
	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;

	private String urlstr;
	private String localfile;
	private int threadcount;
	private Context context;
	private Handler mHandler;
	private int position;
	private volatile int state = INIT;
	/** one entry per range: {thread_id, start_pos, end_pos (-1 = size unknown), compelete_size} */
	private List<long[]> infos = new ArrayList<long[]>();
	private int running = 0;

	public Downloader(String urlstr, String localfile, int threadcount, Context context, Handler mHandler,
			int position) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount < 1 ? 1 : threadcount;
		this.context = context;
		this.mHandler = mHandler;
		this.position = position;
	}

	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * 读取（或第一次建立）下载信息。Blocking: the first call asks the server for the size. A file
	 * already on disk with no open ranges counts as complete.
	 */
	public LoadInfo getDownloaderInfors() {
		infos = loadInfos();
		if (infos.isEmpty()) {
			File file = new File(localfile);
			if (file.isFile() && file.length() > 0) {
				return new LoadInfo((int) file.length(), (int) file.length(), urlstr);
			}
			int fileSize = init();
			if (fileSize < 0) {
				return null;
			}
			long range = fileSize > 0 ? fileSize / threadcount : 0;
			for (int i = 0; i < (fileSize > 0 ? threadcount : 1); i++) {
				long start = i * range;
				long end = fileSize <= 0 ? -1 : (i == threadcount - 1 ? fileSize - 1 : (i + 1) * range - 1);
				infos.add(new long[] { i, start, end, 0 });
			}
			saveInfos();
			return new LoadInfo(fileSize, 0, urlstr);
		}
		long size = 0;
		long complete = 0;
		for (long[] info : infos) {
			size += info[2] < 0 ? 0 : info[2] - info[1] + 1;
			complete += info[3];
		}
		return new LoadInfo((int) size, (int) complete, urlstr);
	}

	/** 取文件大小并建好本地文件；-1 = 连接失败，0 = 大小未知 */
	private int init() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlstr).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			int fileSize = conn.getContentLength();
			File file = new File(localfile);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			try {
				if (fileSize > 0) {
					raf.setLength(fileSize);
				}
			} finally {
				raf.close();
			}
			return fileSize < 0 ? 0 : fileSize;
		} catch (Exception e) {
			EimLoger.e(TAG, "init failed: " + e);
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 开始（或继续）下载，每段一个线程 */
	public synchronized void download() {
		if (state == DOWNLOADING || infos.isEmpty()) {
			return;
		}
		state = DOWNLOADING;
		running = infos.size();
		for (final long[] info : infos) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean ok = downloadRange(info);
					rangeDone(ok);
				}
			}).start();
		}
	}

	private boolean downloadRange(long[] info) {
		HttpURLConnection conn = null;
		RandomAccessFile raf = null;
		InputStream is = null;
		try {
			long from = info[1] + info[3];
			if (info[2] >= 0 && from > info[2]) {
				return true;
			}
			conn = (HttpURLConnection) new URL(urlstr).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (info[2] >= 0) {
				conn.setRequestProperty("Range", "bytes=" + from + "-" + info[2]);
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK && from > 0) {
				// the server ignored Range: only a range that starts at 0 can use the whole body
				if (info[1] != 0) {
					return false;
				}
				info[3] = 0;
				from = 0;
			} else if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				return false;
			}
			raf = new RandomAccessFile(localfile, "rwd");
			raf.seek(from);
			is = conn.getInputStream();
			byte[] buffer = new byte[8192];
			int len;
			long limit = info[2] < 0 ? Long.MAX_VALUE : info[2] - info[1] + 1;
			while ((len = is.read(buffer)) != -1) {
				int n = (int) Math.min(len, limit - info[3]);
				raf.write(buffer, 0, n);
				info[3] += n;
				updateInfo(info);
				if (state == PAUSE || info[3] >= limit) {
					break;
				}
			}
			return info[2] < 0 || info[3] >= limit;
		} catch (Exception e) {
			EimLoger.e(TAG, "download failed: " + e);
			return false;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (raf != null) {
					raf.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private synchronized void rangeDone(boolean ok) {
		if (!ok) {
			state = PAUSE;
		}
		running--;
		if (running > 0) {
			return;
		}
		if (state == DOWNLOADING) {
			deleteInfos();
			infos.clear();
			state = INIT;
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = localfile;
			msg.arg2 = position;
			mHandler.sendMessage(msg);
		} else {
			state = INIT;
		}
	}

	// ---------------------------------------------------------------- download_info_<uid>

	private SQLiteDatabase db() {
		return EimDbOpenHelper.getInstance(context).getWritableDatabase();
	}

	private String table() {
		return DownLoadFileBean.TABLE_NAME_DOWNLOADINFO + EimApplication.getInstance().getUid();
	}

	private List<long[]> loadInfos() {
		List<long[]> list = new ArrayList<long[]>();
		Cursor c = db().query(table(), new String[] { DownLoadFileBean.COLUMN_NAME_THREAD_ID,
				DownLoadFileBean.COLUMN_NAME_START_POS, DownLoadFileBean.COLUMN_NAME_END_POS,
				DownLoadFileBean.COLUMN_NAME_COMPELETE_SIZE }, DownLoadFileBean.COLUMN_NAME_URL + "=?",
				new String[] { urlstr }, null, null, DownLoadFileBean.COLUMN_NAME_THREAD_ID);
		try {
			while (c.moveToNext()) {
				list.add(new long[] { c.getLong(0), c.getLong(1), c.getLong(2), c.getLong(3) });
			}
		} finally {
			c.close();
		}
		return list;
	}

	private void saveInfos() {
		for (long[] info : infos) {
			ContentValues values = new ContentValues();
			values.put(DownLoadFileBean.COLUMN_NAME_THREAD_ID, info[0]);
			values.put(DownLoadFileBean.COLUMN_NAME_START_POS, info[1]);
			values.put(DownLoadFileBean.COLUMN_NAME_END_POS, info[2]);
			values.put(DownLoadFileBean.COLUMN_NAME_COMPELETE_SIZE, info[3]);
			values.put(DownLoadFileBean.COLUMN_NAME_URL, urlstr);
			db().insert(table(), null, values);
		}
	}

	private void updateInfo(long[] info) {
		ContentValues values = new ContentValues();
		values.put(DownLoadFileBean.COLUMN_NAME_COMPELETE_SIZE, info[3]);
		db().update(table(), values, DownLoadFileBean.COLUMN_NAME_THREAD_ID + "=? AND "
				+ DownLoadFileBean.COLUMN_NAME_URL + "=?", new String[] { String.valueOf(info[0]), urlstr });
	}

	private void deleteInfos() {
		db().delete(table(), DownLoadFileBean.COLUMN_NAME_URL + "=?", new String[] { urlstr });
	}
}
