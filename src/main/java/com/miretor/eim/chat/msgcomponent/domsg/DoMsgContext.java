/*
 * Routes a message batch to a processing strategy chosen by DoMsgEnum. getInstance lazily creates
 * one shared instance behind a double-checked lock. Each Do call builds a fresh strategy for the
 * enum value, stores it in the shared domsg field, and runs it at once with the given list and
 * Handler.
 */
package com.miretor.eim.chat.msgcomponent.domsg;

import android.os.Handler;

import com.miretor.eim.chat.bean.ResultBean;

import java.util.List;

public class DoMsgContext {
	
	private static DoMsgContext instance = null;
	private DoMsg domsg = null;

	private DoMsgContext() {
		
	}

	public static DoMsgContext getInstance() {
		if (instance == null) {
			synchronized (DoMsgContext.class) {
				if (instance == null) {
					instance = new DoMsgContext();
				}
			}
		}
		return instance;
	}
	
	public void Do(DoMsgEnum domsgEnum, List<ResultBean> list, Handler handler) {
		switch (domsgEnum) {
			case Normal:
				domsg = new DoNormalMsg();
				break;
			case MsgNotice:
				domsg = new DoMsgNotice();
				break;
			case Noties:
				domsg = new DoNoties();
				break;
			case SyncReadMsg:
				domsg = new DoSyncReadMsg();
				break;
		}
		domsg.Do(list, handler);
	}
}
