/*
 * Marks messages as read from "EIM_MSG_READ" sync items. Do joins each item's id list into one
 * comma-separated string and splits it into the shared readMsgSet. exsitInDb marks every id in the
 * set as read through the DAO on the calling thread. A task posted to the main looper then reports
 * the raw id string to the server and sets each id's chat state to "0". mDao is created lazily in
 * initDb, which exsitInDb runs before the posted task can use it.
 */
package com.miretor.eim.chat.msgcomponent.domsg;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.bean.ResultBean;
import com.miretor.eim.chat.bean.SyncReadMsg;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.EimUtils;
import com.miretor.eim.utils.SPUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DoSyncReadMsg implements DoMsg {

	public static final String TAG = "DoSyncReadMsg";
	private MessageDao mDao;
	/**
	 * Filled on the calling thread and drained on the main thread; ids whose update fails stay in
	 * the set and are processed again by the next call on this instance.
	 */
	private Set readMsgSet = Collections.synchronizedSet(new HashSet());
	Handler m_ServiceHandler = new Handler(Looper.getMainLooper());

	@Override
	public void Do(final List<ResultBean> msglist, Handler handler) {
		final StringBuffer ids = new StringBuffer();
		if (msglist == null || msglist.size() == 0) {
			return;
		}
		for (int i = 0; i < msglist.size(); i++) {
			ResultBean bean = msglist.get(i);
			if ("EIM_MSG_READ".equalsIgnoreCase(bean.getCmdid())) {// 消息已读
				SyncReadMsg sm = JSON.parseObject(bean.getMsgbody(), SyncReadMsg.class);
				// A comma follows every list, so two items "a,b" and "c" give "a,b,c,";
				// String.split drops the trailing empty piece, which gives the ids a, b and c.
				ids.append(sm.getData().getMsgId_list() + ",");
				EimLoger.e("xian", sm.getData().getMsgId_list());
			}

		}
		if (!TextUtils.isEmpty(ids.toString())) {
			String[] strs = convertStrToArray(ids.toString());
			for (int j = 0; j < strs.length; j++) {
				readMsgSet.add(strs[j]);
			}
			if (!readMsgSet.isEmpty()) {
				exsitInDb();
				m_ServiceHandler.post(new Runnable() {

					@Override
					public void run() {
						// Sends the joined string to the server as it is, trailing comma included.
						changeMsgToRead(ids.toString());
						updateChatMsgState("0");
					}
				});
			}
		}

	}

	/**
	 * 调用接口改变消息的状态，变为已读
	 * 
	 * @param msgIds
	 */
	private void changeMsgToRead(final String msgIds) {
		String token = (String) SPUtils.get(EimApplication.getInstance(), "SPU_TOKEN", "");
		String userId = EimApplication.getInstance().getUid();
		EimLoger.i(TAG, "changeMsgToRead::userId=" + userId);
		EimLoger.i(TAG, "changeMsgToRead::msgIds=" + msgIds);
		Map maps = new HashMap();
		maps.put("username", userId);
		maps.put("msgIDs", msgIds);
		maps.put("token", token);
		EimUtils.changeMsgStatue(maps);
	}

	/**
	 * 向数据库中修改消息状态
	 * 
	 * @param read
	 */
	private void updateChatMsgState(String read) {
		long id;
		Iterator<String> iterator = readMsgSet.iterator();
		while (iterator.hasNext()) {
			String idd = iterator.next();
			EimLoger.i(TAG, "updateChatMsgState::idd=" + idd);
			id = mDao.updateChatMsgStateWithId(idd, read);
			// A return value of -1 leaves the id in the set; any other value removes it through
			// the iterator.
			if (id != -1) {
				iterator.remove();
				readMsgSet.remove(idd);
			}
			EimLoger.e("sta", id + "");
		}
	}

	private String[] convertStrToArray(String str) {
		String[] strArray = null;
		strArray = str.split(",");
		return strArray;
	}

	protected void exsitInDb() {
		initDb();
		Iterator<String> iterator = readMsgSet.iterator();
		while (iterator.hasNext()) {
			String idd = iterator.next();
			mDao.setMsgReaded(idd);
		}
	}

	private void initDb() {
		if (mDao == null) {
			mDao = new MessageDao(EimApplication.getInstance());
		}
	}
}
