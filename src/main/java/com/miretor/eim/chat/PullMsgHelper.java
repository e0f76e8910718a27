/*
 * Starts pulls of outline, roaming and history messages by building a MsgContext of the matching
 * MsgTypeEnum kind and passing it msgHandler plus an argument array. Results come back to
 * msgHandler as Message codes, and the handler turns each code into an EimService code through
 * eimService.sendMsgToLocal. The no-argument Handler binds to the looper of the thread that
 * creates the helper, so that thread needs a looper, and replies are handled on it.
 */
package com.miretor.eim.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.msgcomponent.MsgContext;
import com.miretor.eim.chat.msgcomponent.MsgTypeEnum;
import com.miretor.eim.chat.xmpp.NewMsgListener;
import com.miretor.eim.service.EimService;
import com.miretor.eim.store.dao.MessageDao;

import java.util.Map;

/**
 * 消息拉取工具
 */
public class PullMsgHelper implements NewMsgListener.OnXmppMsgListener {
	private EimService eimService = null;
	private MessageDao mDao = null;
	private Context mContext = null;

    /**
     * The what codes that msgHandler accepts; handleMessage maps each one to an EimService code.
     */
    public static final int DOMSG = 1;
    public static final int DONOTICEMSG = 2;
    public static final int NO_NEW_MSG = 3;
    public static final int NO_NETWORK = 4;
    public static final int DOMSGNOTICE = 5;
    public static final int DOALLNOTIES = 6;
    public static final int DOSYNCREADMSG = 7;
    public static final int DOSYNCREADMSGCALLBACK = 8;
    public static final int DOHISTORYMSG = 9;

	private volatile boolean stop = false;
	private Thread readTask = null;
	public static boolean isReceiverMsg = false;
	/**
	 * DOMSG, DONOTICEMSG, DOSYNCREADMSGCALLBACK and DOALLNOTIES all become RESPONSE_NEW_MSG.
	 * DOMSGNOTICE and DOSYNCREADMSG become REFRESH_MSG_STATE, and unknown codes are ignored.
	 */
	Handler msgHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOMSG:
			case DONOTICEMSG:
                eimService.sendMsgToLocal(EimService.RESPONSE_NEW_MSG);
				break;
			case NO_NEW_MSG:
                eimService.sendMsgToLocal(EimService.NO_NEW_MSG);
				break;
			case NO_NETWORK:
                eimService.sendMsgToLocal(EimService.NO_NETWORK);
				break;
			case DOSYNCREADMSGCALLBACK:
                eimService.sendMsgToLocal(EimService.RESPONSE_NEW_MSG);
				break;
			case DOHISTORYMSG:
                eimService.sendMsgToLocal(EimService.GET_HISTORY_SUC);
				break;
			case DOMSGNOTICE:
			case DOSYNCREADMSG:
                eimService.sendMsgToLocal(EimService.REFRESH_MSG_STATE);
				break;
			case DOALLNOTIES:
                eimService.sendMsgToLocal(EimService.RESPONSE_NEW_MSG);
				break;
			// The service's own REFRESH_MSG_STATE code is also accepted and passed through. Java
			// rejects duplicate case labels, so its value must differ from every constant above.
			case EimService.REFRESH_MSG_STATE:
                eimService.sendMsgToLocal(EimService.REFRESH_MSG_STATE);
				break;
			default:
				break;
			}
		}

	};

	public PullMsgHelper(EimService eimService) {
		mContext = EimApplication.getInstance();
		this.eimService = eimService;
	}

	/**
	 * 停止消息的拉取
	 */
	public void endTask(){
		stop = true;
	}

	/**
	 * 获取大纲消息
	 */
	public void getMsgFromServer() {
		MsgContext mMsgContext = new MsgContext(MsgTypeEnum.Outline);
		// Outline and roaming pulls pass a single 0 as their argument.
		Object[] value = new Object[]{0};
		mMsgContext.pullMsg(msgHandler, value);
	}

	/**
	 * 获取漫游消息*/
	public void getRoamMsg() {
		MsgContext mMsgContext = new MsgContext(MsgTypeEnum.Roam);
		Object[] value = new Object[]{0};
		mMsgContext.pullMsg(msgHandler, value);
	}

	/**
	 * 获取历史消息*/
	public void getHistoryMsg(Map maps, int from) {
		MsgContext mMsgContext = new MsgContext(MsgTypeEnum.History);
		// A history pull passes the caller's map as the only element.
		Object[] value = new Object[]{maps};
		mMsgContext.pullMsg(msgHandler, value);
	}

	/**
	 * xmpp接收返回后的执行地点*/
	@Override
	public void onXmppReturnDo() {
	}

}
