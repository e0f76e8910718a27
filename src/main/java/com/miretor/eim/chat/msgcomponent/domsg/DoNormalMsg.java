/*
 * Turns a batch of fetched or pushed chat messages into stored MessageBean rows and may raise one
 * system notification. Do reverses the list in place and loads the local group and discussion
 * lists once. For each bean it skips duplicates, read receipts, unknown groups or discussions and
 * filtered custom types, then decodes the Base64 XML payload to pick a scope. It resolves the
 * target and read flags, splits mixed text-and-image bodies, and saves the result. Each bean runs
 * in its own try, so one bad message does not stop the rest.
 */
package com.miretor.eim.chat.msgcomponent.domsg;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.bean.AudioBean;
import com.miretor.eim.chat.bean.FileBean;
import com.miretor.eim.chat.bean.ImgBean;
import com.miretor.eim.chat.bean.MsgBodyDis;
import com.miretor.eim.chat.bean.MsgBodyGruop;
import com.miretor.eim.chat.bean.ResultBean;
import com.miretor.eim.chat.bean.TextBean;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.contact.bean.DbDiscussinfoBean;
import com.miretor.eim.contact.bean.DbGroupinfoBean;
import com.miretor.eim.setting.Notifier;
import com.miretor.eim.store.dao.DiscussinfoDao;
import com.miretor.eim.store.dao.GroupinfoDao;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.EimUtils;
import com.miretor.eim.utils.PullMSGParser;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DoNormalMsg implements DoMsg {
	
	private static final String TAG = "DoNormalMsg";
	private MessageDao mDao =  new MessageDao(EimApplication.getInstance());
	private Notifier notier = new Notifier(EimApplication.getInstance());

	@Override
	public void Do(List<ResultBean> msgBeanList, Handler handler) {
		
		if (msgBeanList == null || msgBeanList.size() == 0) {
			return ;
		}
		
		// Mutates the caller's list, so the notification text and target come from the last bean
		// handled, which was earliest in the original order.
		Collections.reverse(msgBeanList);
		EimLoger.e(TAG, "doMsg........");
		// Stays true only while no bean has passed filterCustomMsg; every branch clears it right
		// after that filter, and a true value suppresses the notification.
		boolean isAllP2p = true;
		// Placeholder notification values, replaced only when a bean reaches the assignments after
		// the sync check.
		String lastMsgContent = "你好";
		String notiUid = "000000";
		String notiType = "-1";
		try {
			// Reflects only the last bean that reached checkSyncMsg; a later non-sync bean resets
			// it to false.
			boolean flag_isSyn_last = false;
			List<DbGroupinfoBean> gList = GroupinfoDao.getInstance()
					.getGroupInfos();
			List<DbDiscussinfoBean> tList = DiscussinfoDao.getInstance()
					.getDiscussInfos();

			for (ResultBean bb : msgBeanList) {
				try {

				EimLoger.e(TAG, bb.getMsgbody());
				boolean flag_isSyn_msg = false;
				// Duplicates and read receipts (cmdid compared ignoring case) are dropped before
				// any parsing.
				if (mDao.checkRepeatMsg(bb, bb.getSenduser())
						|| "EIM_MSG_READ".equalsIgnoreCase(bb.getCmdid())) {
					continue;
				}
								
				MsgBodyGruop jd = null;
				MsgBodyDis jdis = null;
				String xml = "";
				Object msgXmlBean;
				//对消息内容进行筛选过滤
				if (bb.getCmdid().equals("EIM_MSG_GROUP")) { // 群组消息

					// The body JSON carries the payload as Base64; the decoded XML drives parsing
					// and filtering, while the stored row keeps the encoded text taken from jd or
					// jdis later.
					jd = JSON.parseObject(bb.getMsgbody(), MsgBodyGruop.class);
					xml = CommonUtils.toBase64Decode(jd.getData().getMsg());

					msgXmlBean = PullMSGParser.XmlToBeenNew(xml);
					// Parsing runs before the membership check, so a bad payload throws even for a
					// group that would have been skipped.
					if (!inGruop(gList, jd.getData().getGroup_id())) {
						continue;
					}
					
					if(filterCustomMsg(xml, bb)){
						continue;
					}
					isAllP2p = false;
				} else if (bb.getCmdid().equals("EIM_MSG_DISCUSS")) { // 讨论组消息

					jdis = JSON.parseObject(bb.getMsgbody(), MsgBodyDis.class);
					xml = CommonUtils
							.toBase64Decode(jdis.getData().getMsg());

					msgXmlBean = PullMSGParser.XmlToBeenNew(xml);
					if ( !inGDiscuss(tList, jdis.getData().getDiscuss_id())) {
						continue;
					}
					
					if(filterCustomMsg(xml, bb)){
						continue;
					}
					isAllP2p = false;
				} else { // 普通消息
					// Any other cmdid, EIM_MSG included, is read with the group body layout, so jd
					// is set and jdis stays null.
					jd = JSON.parseObject(bb.getMsgbody(), MsgBodyGruop.class);
					xml = CommonUtils.toBase64Decode(jd.getData().getMsg());
					msgXmlBean = PullMSGParser.XmlToBeenNew(xml);
					if(filterCustomMsg(xml,bb)) {
						continue;
					}
					isAllP2p = false;
				}
				
				// Text, image, audio and file map to 1 to 4; any other parsed type is stored as
				// "-1".
				int msg_scope = -1;
				if (msgXmlBean instanceof TextBean) {
					msg_scope = 1;
				} else if (msgXmlBean instanceof ImgBean) {
					msg_scope = 2;
				} else if (msgXmlBean instanceof AudioBean) {
					msg_scope = 3;
				} else if (msgXmlBean instanceof FileBean) {
					msg_scope = 4;
				}
				
				// A self-addressed sync echo is stored as sent by this user, except audio, which
				// is dropped.
				if (checkSyncMsg(bb)) {
					flag_isSyn_msg = true;
					flag_isSyn_last = true;
					if (msg_scope == 3) {
						continue;
					}
				} else {
					flag_isSyn_last = false;
				}
							
				String cmdStr = bb.getCmdid();
				String senderId = bb.getSenduser();
				SPUtils.put(EimApplication.getInstance(), "SPU_SEND_UID",
						senderId);

				String msgId = bb.getMsgId();
				
				String targetId = "";
				
				String msgType = "0";
				
				String disId = "";
				
				String groupId = "";
				
				String msgXmlInBody = "";
				if(jd != null){
					msgXmlInBody = jd.getData().getMsg();
				}else if(jdis != null){
					msgXmlInBody = jdis.getData().getMsg();
				}
				
		 
				EimLoger.e(TAG, "  msgXmlInBody = " + msgXmlInBody);
				
				
				// For a direct message the target is the other party: if sender A is the current
				// user and the recipient is B, the target is B; sync echoes take the recipient
				// from the body's sync block instead.
				if (cmdStr.equals("EIM_MSG")) {
					targetId = bb.getSenduser();
					if (targetId.equalsIgnoreCase(EimApplication.getInstance()
							.getUid())) {
						targetId = bb.getRecvuser();
					}

					if (flag_isSyn_msg) {
						targetId = jd.getData().getSync().getRecvuser();
					}
				} else if (cmdStr.equals("EIM_MSG_GROUP")) {
					// For groups and discussions the senduser goes into the groupid or discussid
					// column, while the target comes from the body's group_id or discuss_id.
					groupId = bb.getSenduser();
					targetId = jd.getData().getGroup_id();
					msgType = "1";
				} else if (cmdStr.equals("EIM_MSG_DISCUSS")) {
					disId = bb.getSenduser();
					targetId = jdis.getData().getDiscuss_id();
					msgType = "2";
				}
				
				// These preferences are overwritten per bean, so after the batch they hold the
				// last handled bean's sender and target.
				SPUtils.put(EimApplication.getInstance(), "SPU_RECEVER_UID", targetId);
				
				MessageBean mBean = new MessageBean();
				mBean.setMsgFrom(bb.getMsgFrom());
				
				mBean.setDiscussid(disId);
				
				mBean.setGroupid(groupId);
				
				mBean.setMsgbody(msgXmlInBody);
				
				mBean.setMsgid(msgId);
				
				mBean.setSendstatus("1");
				
				// sendtime must be decimal milliseconds; otherwise parseLong throws and the
				// per-item catch skips this bean.
				String sDate = CommonUtils.getTime(Long.parseLong(bb.getSendtime()));
				mBean.setSendtime(sDate);
				
				mBean.setTargetid(targetId);
				
				mBean.setMsgtype(msgType);
				
				mBean.setMsgscope(msg_scope + "");
				
				if (flag_isSyn_msg) {
					mBean.setMymsg("0");
				} else {
					mBean.setMymsg("1");
				}
				
				lastMsgContent = msgXmlInBody;
				notiUid = targetId;
				notiType = msgType;
				
				// 通过拉取和接受推送而来的消息其读取、未读消息也是不一样的
				if (mBean.getMsgFrom() == 2) {
					String s = bb.getDeleteTag();
					if ("0".equals(s)) {
						mBean.setRead("1");
					} else {
						mBean.setRead("0");
					}
				} else {
					mBean.setRead("0");
				}
				
				if (flag_isSyn_msg) {
					mBean.setSyncMsg(true);
				}
				if (bb.getSenduser().equals(
						EimApplication.getInstance().getUid())
						|| EimApplication.getInstance().getCurUid()
								.equals(targetId)) {
					mBean.setRead("1");
				}
				
				// A message from the current user gets mymsg "0" even without the sync flag.
				if (bb.getSenduser().equals(
						EimApplication.getInstance().getUid())) {
					mBean.setMymsg("0");
				}
					
				List<MessageBean> partList = filterMixedMsg(mBean);
				// A one-part split is not used; the unsplit bean is saved instead, as it is when
				// no list comes back.
				if (partList != null && partList.size() > 1) {
					
					for (MessageBean bBean : partList) {
						mDao.saveChatMessage(bBean);
					}
				} else {
					mDao.saveChatMessage(mBean);
				}
				} catch (Exception e) {
					e.printStackTrace();
					EimLoger.e(TAG, "doMsg item error: " + e);
				}
			}

			// A foreground app, a sync echo as the last checked bean, or no bean past the custom
			// filter each suppress the notification.
			if (EimUtils.isEIMCurrent(EimApplication.getInstance())) {
				return;
			}

			if (flag_isSyn_last) {
				return;
			}

			if (isAllP2p)
				return;

			notier.notify("示例办公", lastMsgContent, notiUid, notiType, null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
			EimLoger.i("sectionTime", "hehe" + e);
		}
	}
	
	// 判断该群组有没有在通讯录中
	public boolean inGruop(List<DbGroupinfoBean> list, String id) {

		// Matches ignoring case and scans the whole list; a null list gives false, while a null id
		// throws.
		boolean result = false;
		if (list != null) {
			for (DbGroupinfoBean db : list) {
				if (id.equalsIgnoreCase(db.getGroupid())) {
					result = true;
				}
			}
			return result;
		} else {
			return false;
		}
	}
	
	public boolean inGDiscuss(List<DbDiscussinfoBean> list, String id) {

		boolean result = false;
		if (list != null) {
			for (DbDiscussinfoBean db : list) {
				if (id.equalsIgnoreCase(db.getDiscussid())) {
					result = true;
				}
			}
			return result;
		} else {
			return false;
		}
	}
	
	// 判断是否该过滤掉
	private boolean filterCustomMsg(String xmlBody, ResultBean bean) {

		// Returns true, meaning drop, for "shake" or "p2p" ignoring case; a parse failure leaves
		// "p2p", so unparseable custom markup is dropped too, and other types are kept.
		boolean result = false;
		String type = "p2p";
		try {
			type = PullMSGParser.parseCustom(xmlBody);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if ("shake".equalsIgnoreCase(type)) {
			bean.getMsgFrom();
			result = true;
		} else if ("p2p".equalsIgnoreCase(type)) {
			result = true;
		}
		return result;
	}
	
	private boolean checkSyncMsg(ResultBean bb) {

		boolean result = false;
		// Needs the recipient to equal the sender, ignoring case, and the literal sync marker in
		// the raw body; a match also sets SPU_SYNC_MSG to true, which this method never clears.
		if (bb.getRecvuser().equalsIgnoreCase(bb.getSenduser())
				&& bb.getMsgbody().contains("{\"sync\":\"1\"}")) {

			result = true;
			SPUtils.put(EimApplication.getInstance(), "SPU_SYNC_MSG",
					true);
		}
		return result;
	}
	
	/**
	 * Decodes the Base64 body and asks the parser for a mixed-content list; a non-list result
	 * returns null, so the caller saves the original bean.
	 */
	public List<MessageBean> filterMixedMsg(MessageBean mBean)
			throws CloneNotSupportedException {

		List<MessageBean> list = null;
		String xmlStr = CommonUtils.toBase64Decode(mBean.getMsgbody());

		Object obj = new Object();
		try {
			obj = PullMSGParser.XmlToMixedBeen(xmlStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (obj instanceof ArrayList<?>) {

			@SuppressWarnings("unchecked")
			ArrayList<Object> xmlList = (ArrayList<Object>) obj;
			list = new ArrayList<MessageBean>();
			for (int i = 0; i < xmlList.size(); i++) {
				MessageBean listBean = mBean.clone();
				// Part ids append the index: message id "m7" gives "m70", "m71" and so on, keeping
				// the parts distinct from each other.
				listBean.setMsgid(listBean.getMsgid() + i);

				Object bean = xmlList.get(i);
				// Image parts are re-serialized with scope "2"; any other element is cast to
				// String and wrapped as a TextBean with scope "1", so a non-String element throws
				// ClassCastException to the caller.
				if (bean instanceof ImgBean) {
					String imgStr = "";
					try {
						imgStr = PullMSGParser.serializeNew(bean);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// A serialization failure leaves an empty string, so the part is stored with
					// an encoded empty body.
					listBean.setMsgbody(CommonUtils.toBase64Encode(imgStr));
					listBean.setMsgscope("2");

				} else {
					String xmlTextStr = "";
					TextBean tb = new TextBean();
					tb.setValue((String) bean);
					try {
						xmlTextStr = PullMSGParser.serializeNew(tb);
					} catch (Exception e) {
						e.printStackTrace();
					}

					listBean.setMsgbody(CommonUtils.toBase64Encode(xmlTextStr));
					listBean.setMsgscope("1");
				}
				list.add(listBean);
			}

			return list;
		} else {
			return list;
		}
	}

}
