/*
 * Applies recall commands to the local message store. For each bean whose cmdid is EIM_MSG_CANCEL,
 * Do parses the JSON body and splits its id list. For every id it reads the stored message,
 * deletes it, and saves a recall notice built from a copy of it; beans with other cmdids are
 * skipped. After the batch it sends REFRESH_MSG_STATE to the Handler.
 */
package com.miretor.eim.chat.msgcomponent.domsg;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.bean.MsgCancelOne;
import com.miretor.eim.chat.bean.ResultBean;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.service.EimService;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;

import java.util.List;

public class DoMsgNotice implements DoMsg {
	
	private static final String TAG = "DoMsgNotice";
	private MessageDao mDao =  new MessageDao(EimApplication.getInstance());
	
	@Override
	public void Do(List<ResultBean> msgNotice, Handler handler) {
		
		// Null or empty input returns before the Handler is touched, so no refresh is sent.
		if (msgNotice == null || msgNotice.size() == 0) {
			return ;
		}
		
		try {
			for (ResultBean bb : msgNotice) {
				
				if(bb.getCmdid().equals("EIM_MSG_CANCEL")){// 是否是撤销消息
					
					MsgCancelOne msgcanle = JSON.parseObject(bb.getMsgbody(),
							MsgCancelOne.class);
					
					String ids = msgcanle.getData().getMsgId_list();
					
					EimLoger.e(TAG, "收到撤回消息。。。。。。。。。。" + ids);
					String[] idList = null;
					idList = CommonUtils.splitIds(ids);
					if (idList != null) {
						
						for (int i = 0; i < idList.length; i++) {
							
							// The row is read before deletion so the notice can be built from its
							// fields; an id with no stored row gives null, and insertRecallBean
							// then adds nothing.
							MessageBean mb = mDao.getMsgByMid(idList[i]);
							mDao.deleteOneMsg(idList[i]);
							insertRecallBean(mb);
						}
					}
				}
			}
			// Sent once per non-empty batch even when no bean was a recall; a null Handler throws
			// here and the error is only printed.
			Message msg = new Message();
			msg.what = EimService.REFRESH_MSG_STATE;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 得到撤回消息时，向数据库插入一条提示消息
	 * 
	 * @throws CloneNotSupportedException
	 */
	private void insertRecallBean(MessageBean msg)
			throws CloneNotSupportedException {
		if (msg != null) {
			MessageBean mb = msg.clone();
			// Scope "6" with mymsg "0" marks the copy as an incoming notice; its body is the
			// Base64 of a text markup snippet saying the other side recalled a message.
			mb.setMsgscope("6");
			mb.setSendstatus("1");
			mb.setMymsg("0");
			String front = "<text size=\"12\" color=\"#000000\" bold=\"0\" >";
			String last = "</text>";
			
			String contents = front+"对方撤回了一条消息"+last;
			mb.setMsgbody(CommonUtils.toBase64Encode(contents));
			mDao.saveChatMessage(mb);
		}
	}
}
