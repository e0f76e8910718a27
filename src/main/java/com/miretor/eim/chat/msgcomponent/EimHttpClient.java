package com.miretor.eim.chat.msgcomponent;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

/**
 * 消息收发共用的 http 客户端：a blocking client for the pull/send worker threads and an async one
 * for calls made from the UI.
 */
public class EimHttpClient {
	private static EimHttpClient instance = null;
	private SyncHttpClient syncHttpClient = new SyncHttpClient();
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

	private EimHttpClient() {
		syncHttpClient.setTimeout(60 * 1000);
		asyncHttpClient.setTimeout(30 * 1000);
	}

	public static synchronized EimHttpClient getInstance() {
		if (instance == null) {
			instance = new EimHttpClient();
		}
		return instance;
	}

	public SyncHttpClient getSyncHttpClient() {
		return syncHttpClient;
	}

	public AsyncHttpClient getAsyncHttpClient() {
		return asyncHttpClient;
	}
}
