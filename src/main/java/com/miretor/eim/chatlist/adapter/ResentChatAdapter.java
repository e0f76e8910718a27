package com.miretor.eim.chatlist.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miretor.eim.R;
import com.miretor.eim.chat.adapter.CircleBitmapDisplayer;
import com.miretor.eim.chat.bean.TextBean;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.eimview.EmotionStateTextView;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.store.dao.DiscussinfoDao;
import com.miretor.eim.store.dao.GroupinfoDao;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.PullMSGParser;

/**
 * 最近会话列表（recentmsg_ 表）：头像、会话名、最后一条消息、时间、未读数。
 * 长按可置顶/取消置顶、删除会话，改动后向 Handler 发消息让列表刷新。
 */
public class ResentChatAdapter extends CursorAdapter {
	private final LayoutInflater mInflater;
	private final Handler mHandler;
	private final MessageDao mDao;
	private final DisplayImageOptions headOptions;

	public ResentChatAdapter(Context context, Cursor c, boolean autoRequery, Handler handler) {
		super(context, c, autoRequery);
		mInflater = LayoutInflater.from(context);
		mHandler = handler;
		mDao = new MessageDao(context);
		headOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_face)
				.showImageForEmptyUri(R.drawable.default_face).showImageOnFail(R.drawable.default_face)
				.cacheInMemory(true).cacheOnDisc(true).displayer(new CircleBitmapDisplayer()).build();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(R.layout.item_resent_chat, parent, false);
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		final String userid = cursor.getString(cursor.getColumnIndex("userid"));
		final String msgtype = cursor.getString(cursor.getColumnIndex("msgtype"));
		String msgbody = cursor.getString(cursor.getColumnIndex("msgbody"));
		String msgscope = cursor.getString(cursor.getColumnIndex("msgscope"));
		String sendtime = cursor.getString(cursor.getColumnIndex("sendtime"));
		int unread = cursor.getInt(cursor.getColumnIndex("unreadcount"));
		String top = cursor.getString(cursor.getColumnIndex("topshowdatedate"));

		ImageView avatar = (ImageView) view.findViewById(R.id.iv_recent_avatar);
		TextView name = (TextView) view.findViewById(R.id.tv_recent_name);
		TextView time = (TextView) view.findViewById(R.id.tv_recent_time);
		EmotionStateTextView content = (EmotionStateTextView) view.findViewById(R.id.tv_recent_msg);
		TextView count = (TextView) view.findViewById(R.id.tv_recent_unread);

		final String title = getName(userid, msgtype);
		name.setText(title);
		time.setText(showTime(sendtime));
		content.setSpanText(preview(msgtype, msgscope, msgbody));
		if (unread > 0) {
			count.setVisibility(View.VISIBLE);
			count.setText(unread > 99 ? "99+" : String.valueOf(unread));
		} else {
			count.setVisibility(View.GONE);
		}
		final boolean isTop = !TextUtils.isEmpty(top);
		view.setBackgroundResource(isTop ? R.color.recent_top_bg : R.color.recent_normal_bg);

		if ("0".equals(msgtype)) {
			PersonInfoBean pib = ContactDao.getInstance().selectPersonInfo(userid);
			ImageLoader.getInstance().displayImage(pib == null ? null : pib.getAVATAR_PATH(), avatar, headOptions);
		} else if ("3".equals(msgtype)) {
			avatar.setImageResource(R.drawable.recent_system);
		} else {
			avatar.setImageResource(R.drawable.recent_group);
		}

		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showOptions(context, userid, msgtype, title, isTop);
				return true;
			}
		});
	}

	private void showOptions(Context context, final String userid, final String msgtype, String title,
			final boolean isTop) {
		String[] items = "3".equals(msgtype) ? new String[] { "删除该聊天" }
				: new String[] { "删除该聊天", isTop ? "取消置顶" : "置顶聊天" };
		new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					mDao.deleteLatestChat(userid);
				} else if ("0".equals(msgtype)) {
					mDao.setMsgToTop(userid, !isTop);
				} else {
					mDao.setGroupMsgToTop(userid, !isTop,
							"1".equals(msgtype) ? MessageDao.REC_TYPE_GROUP : MessageDao.REC_TYPE_DISCUSS);
				}
				if (mHandler != null)
					mHandler.sendEmptyMessage(which);
			}
		}).show();
	}

	private String getName(String userid, String msgtype) {
		String name = null;
		try {
			if ("0".equals(msgtype)) {
				name = ContactDao.getInstance().getPersonName(userid);
			} else if ("1".equals(msgtype)) {
				name = GroupinfoDao.getInstance().selectGroupInfo(userid).getGroupname();
			} else if ("2".equals(msgtype)) {
				name = DiscussinfoDao.getInstance().selectDiscussInfo(userid).getDiscussname();
			} else if ("3".equals(msgtype)) {
				name = "系统消息";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return TextUtils.isEmpty(name) ? userid : name;
	}

	/** 最后一条消息的摘要 */
	private String preview(String msgtype, String msgscope, String msgbody) {
		if (TextUtils.isEmpty(msgbody))
			return "";
		String decoded = CommonUtils.toBase64Decode(msgbody);
		if ("3".equals(msgtype))
			return decoded;
		if ("2".equals(msgscope))
			return "[图片]";
		if ("3".equals(msgscope))
			return "[语音]";
		if ("4".equals(msgscope))
			return "[文件]";
		try {
			Object bean = PullMSGParser.XmlToBeenNew(decoded);
			if (bean instanceof TextBean)
				return ((TextBean) bean).getValue();
			return "[图片]";
		} catch (Exception e) {
			return "";
		}
	}

	/** 今天的显示 HH:mm，其它显示 MM-dd */
	private String showTime(String sendtime) {
		if (sendtime == null || sendtime.length() < 16)
			return "";
		String today = CommonUtils.getTime(System.currentTimeMillis());
		return sendtime.startsWith(today.substring(0, 10)) ? sendtime.substring(11, 16) : sendtime.substring(5, 10);
	}
}
