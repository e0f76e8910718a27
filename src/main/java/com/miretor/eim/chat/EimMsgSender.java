/*
 * Queues outgoing chat messages onto a single background thread and sends each one through
 * SendMsgContext, choosing the send mode from the message's scope. submitSendMsgTask and
 * submitReSendTask both add one to the TaskTracker counter before queuing, and each task subtracts
 * one when its send returns. The counter therefore tracks how many tasks are queued or still
 * running. The constructor reads the user id from SPUtils and builds the message DAO that every
 * task shares.
 */
package com.miretor.eim.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;
import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.chat.sendmsg.SendMsgContext;
import com.miretor.eim.service.EimService;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EimMsgSender {
	private static final String TAG = "EimMsgSender";
	private String mUserId = "";
	private AsyncHttpClient mHttpClient = new AsyncHttpClient();
	private SyncHttpClient mSynClient = new SyncHttpClient();

	public static final String param_SEND_ID = "send_id";
	public static final String param_REC_ID = "receive_id";
	public static final String param_DIS = "discuss_id";
	public static final String param_GID = "group_id";
	public static final String param_MSG = "message";
	public static final String param_CLIENT_ID = "client_message_id";
	public static final String param_DEVICE_TYPE = "device_type";
	public static final String param_SEND_TIME = "send_time";
	private ExecutorService sendMsgPools = null;
	private Lock msgLock = new ReentrantLock();
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

		};
	};;
	private Context mContext;
	private MessageDao dao;
	public static boolean isSenderMsg = false;
	private TaskTracker tracker;

	public EimMsgSender() {
		mContext = EimApplication.getInstance();
		dao = new MessageDao(mContext);
		mUserId = (String) SPUtils.get(mContext, "SPU_UID", "");
		// A single-thread executor runs the queued tasks one at a time, in the order they were
		// submitted, so sends never overlap.
		sendMsgPools = Executors.newSingleThreadExecutor();
		tracker = new TaskTracker();
		mHttpClient.setTimeout(60 * 1000);
	}

	public void submitSendMsgTask(MessageBean msgBean) {
		tracker.increase();
		sendMsgPools.submit(new SendMsgTask(msgBean));
	}

	/**
	 * Queues exactly the same task type as a first send, so a resent message takes the same
	 * scope-based path.
	 */
	public void submitReSendTask(MessageBean msgBean) {
		tracker.increase();
		sendMsgPools.submit(new SendMsgTask(msgBean));
	}

	/**
	 * 分发消息，按照聊天类型区分
	 */
	class SendMsgTask implements Runnable {
		private MessageBean mMb;

		public SendMsgTask(MessageBean msgBean) {
			mMb = msgBean;
		}

		@Override
		public void run() {
			// Maps scope to SendMsgContext modes: "1" to 1, "2" to 4, "3" to 3 and "4" to 2. Any
			// other scope sends nothing but still lowers the counter.
			if (mMb.getMsgscope().equals("1")) {
				SendMsgContext msg = new SendMsgContext(1);
				msg.sendMsg(mMb, dao);
			} else if (mMb.getMsgscope().equals("2")) {
				SendMsgContext msg = new SendMsgContext(4);
				msg.sendMsg(mMb, dao);
			} else if (mMb.getMsgscope().equals("3")) {
				SendMsgContext msg = new SendMsgContext(3);
				msg.sendMsg(mMb, dao);
			} else if (mMb.getMsgscope().equals("4")) {
				SendMsgContext msg = new SendMsgContext(2);
				msg.sendMsg(mMb, dao);
			}
			// Runs after sendMsg returns, so the count covers tasks that are queued and tasks that
			// are in progress.
			tracker.decrease();
		}

	}

	/**
	 * 类功能描述：消息发送任务计数器
	 */
	public class TaskTracker {

		public int count = 0;

		public void increase() {
			// Locks on the EimService class object, so these updates also serialize with any other
			// code that synchronizes on that class.
			synchronized (EimService.class) {
				count++;
				EimLoger.e("tacker", "Incremented task count to " + count);
			}
		}

		public void decrease() {
			synchronized (EimService.class) {
				count--;
				EimLoger.e("tacker", "Decremented task count to " + count);
			}
		}

	}

}
