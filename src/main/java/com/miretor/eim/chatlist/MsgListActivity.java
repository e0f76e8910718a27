/*
 * Lists the stored system notices, lets the user accept or decline the invitations and join
 * requests among them, and opens OA detail screens for web-app notices. A background thread reads
 * the rows from MessageDao into msgList, and mHandler then attaches the adapter and closes the
 * progress dialog on the main thread. Each row Base64-decodes its body and description and parses
 * the body JSON to choose an icon, title, time label and button state. The agree and refuse
 * buttons post to a server endpoint chosen by the row's cmd. Only a JSON status of 0 makes agreed
 * or refused write the result to the DAO and to msgList. Several fields are scratch state shared
 * across rows and clicks (name, plan_type, sendtime, pd, copyPlanId).
 */
package com.miretor.eim.chatlist;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.chat.bean.SystemBean;
import com.miretor.eim.chat.bean.SystemMsgBean;
import com.miretor.eim.chat.bean.SystemMsgBodyBean;
import com.miretor.eim.contact.fragment.FriendsFragment;
import com.miretor.eim.contact.fragment.GroupDiscussionFragment;
import com.miretor.eim.oa.activity.ApplicationDetail;
import com.miretor.eim.oa.activity.ApprovalDetail;
import com.miretor.eim.oa.activity.MeetingDetail;
import com.miretor.eim.oa.activity.NoteorLogActivity;
import com.miretor.eim.oa.activity.NoticDetail;
import com.miretor.eim.oa.activity.PayoutDetail;
import com.miretor.eim.oa.activity.SummaryDetail;
import com.miretor.eim.oa.view.XListView;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.store.dao.DiscussinfoDao;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.GsonUtils;
import com.miretor.eim.utils.MsgType;
import com.miretor.eim.utils.SPUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName:MsgListActivity
 * 
 */
public class MsgListActivity extends BaseFragmentActivity implements XListView.OnXListViewListener, View.OnClickListener {

	/**
	 * Pull-to-refresh list whose item positions are one ahead of msgList indices. The item click
	 * handler skips position 0 and subtracts one before indexing.
	 */
	private XListView listView;
	public static final String TAG = "MsgListActivity";
	private Adapter mAdapter;
	/**
	 * Null until the loader thread in initData assigns it. Read by Adapter and by the click
	 * handler, and changed in place by agreed and refused, so it must be set before mAdapter is
	 * created.
	 */
	private List<SystemMsgBean> msgList;
	private MessageDao dao;
	private DisplayImageOptions options;
	private boolean progressShow;
	private ImageView msg_list_back;
	private static final String MARK = "mark";
	/**
	 * Per-row scratch value written in getView just before timeFormat reads it. It is shared by
	 * all rows, not kept per message.
	 */
	private Long sendtime;
	/**
	 * Scratch value written both by the item click handler and by getView for type-4 rows. Each
	 * writer reads it back straight away.
	 */
	private int plan_type;
	private String class_name = "";
	private String account = "";
	/**
	 * Replaced by a new dialog in getCopyDetailInfo. After that, resetProgress dismisses whichever
	 * dialog this field holds at the time.
	 */
	private CustomProgressDialog pd = null;
	private View naviView = null;
	/**
	 * Set as a side effect of getMsgName and overwritten for type-4 rows in getView, then copied
	 * into the row's title view.
	 */
	private String name = ""; // 系统消息标题

	@Override
	protected void onCreate(Bundle bundle) {
		// The layout is set before initView looks up views, initData starts the load and
		// registerListener wires clicks. registerListener uses mAdapter only inside the click
		// callback, so clicks before the load finishes would find no adapter.
		super.onCreate(bundle);
		setContentView(R.layout.msglist);
		initView();
		initData();
		registerListener();
	}

	/**
	 * 
	 * @Title:registerListener
	 * @Description:给listview添加一个item单击事件的监听
	 */
	private void registerListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a message row. For the others, position - 1 is the msgList
				// index, so the third visible message (position 3) maps to msgList.get(2).
				if (position != 0) {
					int newPostion = position - 1;
					SystemMsgBean msg = mAdapter.getAdapItemObj(newPostion);
					String cmd = msg.getCmdid();
					EimLoger.i(TAG, "position:" + newPostion);
					// Only web-app notices react to a tap; every other cmd ignores it. Their
					// actions come from the agree and refuse buttons instead.
					if ("EIM_NOTICE_WEB_APP".equals(cmd)) {
						// The stored body is Base64 text holding JSON that maps onto
						// SystemMsgBodyBean. The plan id and plan type are read from data.message.
						String msgbody = new String(Base64.decode(msg.getMsgbody(), Base64.DEFAULT));
						SystemMsgBodyBean msgBean = GsonUtils.jsonToBean(msgbody, SystemMsgBodyBean.class);
						String plan_id = msgBean.data.message.plan_id;
						// Empty and null ids both return here. A null id passes the "" check,
						// because "".equals(null) is false, and then returns at the null test. Ids
						// "0" and "100" also return without opening anything. Any other value must
						// be numeric text, since Integer.parseInt is applied to it.
						if (!"".equals(plan_id)) {
							if (plan_id == null) {
								return;
							}
							if (Integer.parseInt(plan_id) == 0) {
								return;
							} else if (Integer.parseInt(plan_id) == 100) {// 协同消息
								return;
							}
						} else {
							return;
						}
						// 区分类别
						plan_type = Integer.parseInt(msgBean.data.message.plan_type);
						// Types 0 to 4 and 7 open a detail screen straight away with the plan id
						// and the MARK extra. Type 5 first asks the server which screen to use.
						// Type 6 and any other value do nothing.
						switch (plan_type) {
						case 0: // 公告详情
							Intent notice_detail = new Intent(MsgListActivity.this, NoticDetail.class);
							notice_detail.putExtra(MARK, MARK);
							notice_detail.putExtra("plan_id", plan_id);
							startActivity(notice_detail);
							break;
						case 1: // 会议详情
							Intent meeting_detail = new Intent(MsgListActivity.this, MeetingDetail.class);
							meeting_detail.putExtra(MARK, MARK);
							meeting_detail.putExtra("plan_id", plan_id);
							startActivity(meeting_detail);
							break;
						case 2: // 派发详情
							Intent payout_detail = new Intent(MsgListActivity.this, PayoutDetail.class);
							payout_detail.putExtra(MARK, MARK);
							payout_detail.putExtra("plan_id", plan_id);
							startActivity(payout_detail);
							break;
						case 3: // 申请详情
							Intent application_detail = new Intent(MsgListActivity.this, ApplicationDetail.class);
							application_detail.putExtra(MARK, MARK);
							application_detail.putExtra("plan_id", plan_id);
							startActivity(application_detail);
							break;
						case 4: // 审批详情
							Intent approval_detail = new Intent(MsgListActivity.this, ApprovalDetail.class);
							approval_detail.putExtra(MARK, MARK);
							approval_detail.putExtra("plan_id", plan_id);
							startActivity(approval_detail);
							break;
						case 5: // 抄送详情
							// The copy detail screen depends on plan_class from the server, so the
							// Intent is built later in getHandler.onSuccess, using copyPlanId.
							getCopyDetailInfo(plan_id); // 详情在 getHandler 收到 plan_class 后打开
							break;
						case 7: // 回复详情
							Intent intent_action = new Intent(MsgListActivity.this, NoteorLogActivity.class);
							intent_action.putExtra(MARK, MARK);
							intent_action.putExtra("plan_id", plan_id);
							startActivity(intent_action);
							break;
						default:
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * Applies the skin to the navigation bar and builds the shared progress dialog. The list is
	 * set up with both pull refresh and the load-more footer turned off, so onRefresh and
	 * onLoadMore are never needed.
	 */
	private void initView() {
		naviView = (View) findViewById(R.id.msglist_navigator);
		ChangeSkin.getInstance().setNaviBackground(MsgListActivity.this, naviView);
		pd = new CustomProgressDialog(this, "正在加载，请稍后...");
		pd.setCancelable(false);
		msg_list_back = (ImageView) findViewById(R.id.msg_list_back);
		msg_list_back.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.list_view);
		listView.setXListViewListener(this);
		listView.setFooterReady(false);
		listView.setPullRefreshEnable(false);
	}

	/**
	 * Reads the account id from shared preferences for later OA requests and clears the unread
	 * count the DAO keeps under the fixed key "100000". It shows the progress dialog, then loads
	 * the notices off the main thread.
	 */
	private void initData() {
		account = (String) SPUtils.get(this, "SPU_UID", "");
		dao = new MessageDao(this);
		dao.clearPersonUnReadCount("100000");
		// Stub, empty-URI and failure images are all default_face1, so a contact without an avatar
		// still shows a face. Images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_face1)
				.showImageForEmptyUri(R.drawable.default_face1).showImageOnFail(R.drawable.default_face1)
				.cacheInMemory(true).cacheOnDisc(true).build();
		Quest();
		new Thread() {
			public void run() {
				try {
					// The DAO read runs on this worker thread. The result is only reported through
					// mHandler, because the adapter must be created on the main thread.
					msgList = dao.getSystemMsg();
					Log.i(TAG, "msgList:" + msgList.size());
					// An empty list sends what=1, which shows a toast and creates no adapter. A
					// non-empty list sends what=0, which builds the adapter.
					if (msgList.size() == 0) {
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						mHandler.sendMessage(msg);
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = 0;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					// If the read throws, the dialog is dismissed and no message is sent, so the
					// list stays without an adapter.
					resetProgress();
				}
			}
		}.start();
	}

	/**
	 * Runs on the main thread that created it. It is the only place mAdapter is created, so agreed
	 * and refused depend on case 0 having run first.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// By this point msgList is non-null and non-empty, which getCount and getView rely
				// on.
				mAdapter = new Adapter();
				listView.setAdapter(mAdapter);
				resetProgress();
				break;
			case 1:
				resetProgress();
				Toast.makeText(getApplicationContext(), "没有最新系统消息", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Left empty because pull refresh is disabled in initView.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Reads directly from the activity's msgList, so any change to that list shows after
	 * notifyDataSetChanged.
	 */
	private class Adapter extends BaseAdapter {
		/**
		 * Takes a msgList index, not a list position. The click handler converts the position
		 * before calling it.
		 */
		public SystemMsgBean getAdapItemObj(int positon) {
			return msgList.get(positon);
		}

		@Override
		public int getCount() {
			return msgList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the bean. Callers that need the bean use
			// getAdapItemObj.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Standard view-holder reuse: a recycled view already carries its holder as a tag, and
			// a new view is inflated and tagged once.
			View view = null;
			ViewHolder holder = null;
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(MsgListActivity.this, R.layout.msg_list_item, null);
				holder = new ViewHolder();
				holder.rl_agree_refuse = (LinearLayout) view.findViewById(R.id.rl_agree_refuse);
				holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_description = (TextView) view.findViewById(R.id.tv_description);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
				holder.bt_agree = (Button) view.findViewById(R.id.bt_agree);
				holder.bt_refuse = (Button) view.findViewById(R.id.bt_refuse);
				view.setTag(holder);
			}
			// result drives the button state through setState. cmd, msgid and the decoded body are
			// captured as finals so the button listeners can send them later.
			SystemMsgBean bean = msgList.get(position);
			int result = bean.getResult();
			final String cmd = bean.getCmdid();
			final String msgdesc = bean.getMsgdesc();
			final String msgid = bean.getMsgid();
			String time = bean.getSendtime();
			// sendtime must be "yyyy-MM-dd HH:mm:ss", for example "2020-03-05 14:07:00". On a
			// parse failure sendtime keeps whatever the previous row stored.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				sendtime = format.parse(time).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// 根据cmdid进行setIcon
			final String msgbody = new String(Base64.decode(bean.getMsgbody(), Base64.DEFAULT));
			// The type number from MsgType picks both the icon (setIcon) and the title source
			// (getName). Types 0 to 3 read data.user, data.group, data.enterprise and
			// data.discuss, and type 4 is titled by plan_type.
			int type = MsgType.getTypeByCmd(cmd);
			setIcon(msgbody, type, holder);
			holder.tv_description.setText(new String(Base64.decode(msgdesc, Base64.DEFAULT)));
			holder.tv_time.setText(timeFormat(sendtime));
			// Parses the body a second time to get the notice_id the server needs for agree and
			// refuse. As a side effect it sets the name field to the row's title.
			final String notice_id = getMsgName(msgbody, type, cmd);
			// getName returns "" for type 4, so the title here comes from getTitle. For example,
			// plan_type "1" gives the meeting-message title.
			if(type == 4){// 按plan_type设置标题
				SystemMsgBodyBean msgBean = GsonUtils.jsonToBean(msgbody, SystemMsgBodyBean.class);
				plan_type = Integer.parseInt(msgBean.data.message.plan_type);
				name = getTitle(plan_type);
			}
			// Reads the shared name field that was just written by getMsgName or by the type-4
			// branch above.
			holder.tv_name.setText(name);
			setState(holder, result);
			// Listeners are attached again on every bind. This way a recycled view sends this
			// row's position, cmd and ids, not those of the row it showed before.
			final ViewHolder holder1 = holder;
			holder.bt_agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HttpAgree(position, holder1, cmd, msgid, msgbody, notice_id);
				}
			});
			holder.bt_refuse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HttpRefuse(position, holder1, cmd, msgid, msgbody, notice_id);
				}
			});
			return view;
		}
	}

	/**
	 * Cached child views of one row, stored as the row view's tag so rebinding skips findViewById.
	 */
	static class ViewHolder {
		LinearLayout rl_agree_refuse;
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_description;
		TextView tv_time;
		TextView tv_state;
		Button bt_agree;
		Button bt_refuse;
	}

	/**
	 * Result codes as stored in the DAO: 0 is pending and shows the buttons; 1 and 2 hide them and
	 * show the agreed or refused text; 1000 hides both. Any other value leaves both views as they
	 * were.
	 */
	private void setState(ViewHolder holder, int result) {
		switch (result) {
		case 0:
			holder.rl_agree_refuse.setVisibility(View.VISIBLE);
			holder.tv_state.setVisibility(View.GONE);
			break;
		case 1:
			holder.rl_agree_refuse.setVisibility(View.GONE);
			holder.tv_state.setVisibility(View.VISIBLE);
			holder.tv_state.setText("已同意");
			break;
		case 2:
			holder.rl_agree_refuse.setVisibility(View.GONE);
			holder.tv_state.setVisibility(View.VISIBLE);
			holder.tv_state.setText("已拒绝");
			break;
		case 1000:
			holder.rl_agree_refuse.setVisibility(View.GONE);
			holder.tv_state.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the back arrow is registered with this listener. It closes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_list_back:
			finish();
			break;
		}
	}

	/**
	 * Type 0 first sets the default face and then starts an asynchronous avatar load by user_id.
	 * Types 1 to 4 use fixed drawables. Other types leave the icon a recycled view already had.
	 */
	private void setIcon(String msgbody, int type, ViewHolder holder) {
		if (type == 0) {
			SystemMsgBodyBean msgBean = GsonUtils.jsonToBean(msgbody, SystemMsgBodyBean.class);
			holder.iv_icon.setImageResource(R.drawable.default_face1);
			String userid = msgBean.data.user.user_id;
			loadImageByVolley(holder.iv_icon, userid);
		} else if (type == 1) {
			holder.iv_icon.setImageResource(R.drawable.kk_group_logo);
		} else if (type == 2) {
			holder.iv_icon.setImageResource(R.drawable.logo_bg4);
		} else if (type == 3) {
			holder.iv_icon.setImageResource(R.drawable.discussgroup_icon);
		} else if (type == 4) {
			holder.iv_icon.setImageResource(R.drawable.kk_logo);
		}
	}

	/**
	 * 
	 * @Title:Quest
	 * @Description:开启进度框
	 */
	private void Quest() {
		// progressShow tracks whether the dialog is meant to be up. The cancel listener clears it
		// if the dialog is cancelled.
		progressShow = true;
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.show();
		pd.setTitle("正在加载，请稍后...");
	}

	/**
	 * 
	 * @Title:resetProgress
	 * @Description:进度框消失
	 */
	private void resetProgress() {
		// Called from the load path, from getHandler and after row actions, so it may run when the
		// dialog is already dismissed; the isShowing test makes that a no-op.
		if (pd.isShowing() && pd != null) {
			pd.dismiss();
		}
	}

	/**
	 * 
	 * @Title:getTitle
	 * @Description:根据plan_type获取系统消息标题
	 */
	private String getTitle(int plan_type) {
		// Maps the plan_type codes used by the click handler to row titles. Code 100 has a title
		// here even though taps on plan id 100 are ignored. Unknown codes give "".
		String name = "";
		switch (plan_type) {
		case 0:
			name = "公告消息";
			break;
		case 1:
			name = "会议消息";
			break;
		case 2:
			name = "派发消息";
			break;
		case 3:
			name = "申请消息";
			break;
		case 4:
			name = "审批消息";
			break;
		case 5:
			name = "抄送消息";
			break;
		case 7:
			name = "回复消息";
			break;
		case 100:
			name = "协同消息";
			break;
		default: 
			break;
		}
		return name;
	}

	/**
	 * 
	 * @Title:getName
	 * @Description:根据消息类型获取系统消息标题名称
	 */
	private String getName(int type, SystemBean systemBean) {
		// Used only for discussion-join notices. Only type 3 yields a name; other types return "".
		String name = "";
		if (type == 3) {
			name = systemBean.data.discuss.discuss_name;
			// If the body has no discussion name, it falls back to the local discussion table by
			// discuss_id. Any exception from that lookup is swallowed and the name stays empty.
			if (TextUtils.isEmpty(name)) {
				String discuss_id = systemBean.data.discuss.discuss_id;
				try {
					name = DiscussinfoDao.instance.selectDiscussInfo(discuss_id).getDiscussname();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return name;
	}

	/**
	 * 
	 * @Title:getName
	 * @Description:根据消息类型获取系统消息标题名称
	 */
	private String getName(int type, SystemMsgBodyBean msgBean) {
		// Each type prefers the name carried in the body and otherwise falls back. For type 0 this
		// is the contact table by user_id. Groups and enterprises show their raw id, and
		// discussions use the local table. Type 4 and unknown types return "".
		String name = "";
		if (type == 0) {
			name = msgBean.data.user.user_name;
			if (TextUtils.isEmpty(name)) {
				String user_id = msgBean.data.user.user_id;
				name = ContactDao.getInstance().getPersonName(msgBean.data.user.user_id);
			}
		} else if (type == 1) {
			name = msgBean.data.group.group_name;
			if (TextUtils.isEmpty(name)) {
				name = msgBean.data.group.group_id;
			}
		} else if (type == 2) {
			name = msgBean.data.enterprise.company_name;
			if (TextUtils.isEmpty(name)) {
				name = msgBean.data.enterprise.company_id;
			}
		} else if (type == 3) {
			name = msgBean.data.discuss.discuss_name;
			if (TextUtils.isEmpty(name)) {
				String discuss_id = msgBean.data.discuss.discuss_id;
				try {
					name = DiscussinfoDao.instance.selectDiscussInfo(discuss_id).getDiscussname();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return name;
	}

	/**
	 * 
	 * @Title:getMsgName
	 * @Description:解析消息体，设置标题名称并返回notice_id
	 */
	private String getMsgName(String msgbody, int type, final String cmd) {
		// Discussion-join bodies have a different shape (SystemBean), so they are parsed with that
		// class. Every other cmd is parsed as SystemMsgBodyBean. Both give back their top-level
		// notice_id.
		String notice_id = "";
		if ("EIM_NOTICE_DISCUSS_JOIN".equals(cmd)) {
			SystemBean systemBean = GsonUtils.jsonToBean(msgbody, SystemBean.class);
			name = getName(type, systemBean);
			notice_id = systemBean.notice_id;
		} else {
			SystemMsgBodyBean msgBean = GsonUtils.jsonToBean(msgbody, SystemMsgBodyBean.class);
			name = getName(type, msgBean);
			notice_id = msgBean.notice_id;
		}
		return notice_id;
	}

	/*
	 * 使用UniversalImageLoader加载联系人头像
	 */
	@SuppressLint("NewApi")
	private void loadImageByVolley(ImageView img, String userId) {
		// The avatar address is built from the user id plus a fixed 100x100 size segment.
		// Universal Image Loader then fetches it asynchronously with the stub and cache options
		// built in initData.
		String headUrl = "http://image.service.example/eim/avatar/contact/" + userId + "/100x100.jpg";
		ImageLoader.getInstance().displayImage(headUrl, img, options, null);
	}

	/**
	 * Measures against the local midnight of today. Example, with today Thursday: a time at 08:30
	 * today gives "08:30"; Wednesday 20:00 gives "昨天" ("yesterday"); Tuesday 09:00 gives the
	 * Chinese weekday name; last Friday gives "yyyy-MM-dd".
	 */
	public static String timeFormat(long time) {
		// A future time only logs an error. It still goes on to the first branch and is formatted
		// as HH:mm.
		if (time > System.currentTimeMillis()) {
			Log.e(TAG, "传入毫秒值有误...");
		}
		long day = 24L * 3600L * 1000L;
		long l = 7 * day;
		// Hour, minute and second are cleared, so c is today's midnight in the default time zone.
		// Milliseconds are left unchanged.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		SimpleDateFormat format;
		String s;
		if (time > c.getTimeInMillis()) {
			c.setTimeInMillis(time);
			format = new SimpleDateFormat("HH:mm");
			s = format.format(new Date(time));
		} else {
			// c moves back one day to yesterday's midnight. Anything after it, and not after
			// today's midnight, is shown as yesterday.
			c.set(Calendar.DATE, c.get(Calendar.DATE) - 1);
			if (time > c.getTimeInMillis()) {
				s = "昨天";
			} else {
				// Moves c to Monday 00:00 of the week containing yesterday. Which week that is
				// depends on the default locale's first day of the week, so times from earlier
				// that week show a weekday name.
				c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				if (time >= c.getTimeInMillis()) {
					c.setTimeInMillis(time);
					s = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.CHINA);
				} else {
					format = new SimpleDateFormat("yyyy-MM-dd");
					s = format.format(new Date(time));
				}
			}
		}
		return s;
	}

	/**
	 * Dispatches on cmd to one of five accept requests. Invite cmds send the current user as
	 * account and the inviter's manager_id. Request cmds send the applicant as account, the
	 * current user as manager, and the session key. Other cmds do nothing.
	 */
	private void HttpAgree(final int position, final ViewHolder holder, final String cmd, final String msgid, final String msgbody, final String notice_id) {
		if ("EIM_NOTICE_FRIEND_INVITE".equals(cmd)) {
			SystemMsgBodyBean msgBean = GsonUtils.jsonToBean(msgbody, SystemMsgBodyBean.class);
			String userid = msgBean.data.user.user_id;
			String team_id = msgBean.data.user.team_id;
			// The current user is the peer who accepts. Their display name comes from the local
			// contact table, and team_id is taken from the inviter in the body.
			String peer_id = EimApplication.getInstance().getUid();
			String peer_name = ContactDao.getInstance().getPersonName(peer_id);
			RequestParams params_fagree = new RequestParams();
			params_fagree.put("applicant_id", userid);
			params_fagree.put("peer_id", peer_id);
			params_fagree.put("peer_name", peer_name);
			params_fagree.put("team_id", team_id);
			params_fagree.put("peer_team_id", 1000001);
			params_fagree.put("notice_id", notice_id);
			String url_fagree = "http://open-api.service.example/Friend/friendListInfo/agreeAddFriend";
			mHttpClient.post(url_fagree, params_fagree, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int httpStatus, org.apache.http.Header[] headers, byte[] body) {
					try {
						String strResult = new String(body);
						JSONObject json = new JSONObject(strResult);
						int statusCode = json.getInt("status");
						// Only status 0 records the agreement. Any other status here gives no
						// message, and a body that is not JSON shows the request-error toast.
						if (statusCode == 0) {
							agreed(position, holder, msgid);
							// Reloads the friend list only when that fragment is alive, through
							// its static instance and handler.
							if (FriendsFragment.instance != null) {
								EimApplication.getInstance().getDac().getFriendsInfoFromNet(FriendsFragment.instance.fHandler);
							}
							Toast.makeText(MsgListActivity.this.getApplicationContext(), "已成功加为好友", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(MsgListActivity.this.getApplicationContext(), "请求错误", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable error) {
					Toast.makeText(MsgListActivity.this.getApplicationContext(), "请求错误", Toast.LENGTH_SHORT).show();
				}
			});
		} else if ("EIM_NOTICE_GROUP_INVITE".equals(cmd)) {
			SystemMsgBodyBean msgBean = GsonUtils.jsonToBean(msgbody, SystemMsgBodyBean.class);
			String managerid = msgBean.data.user.manager_id;
			String group_id = msgBean.data.group.group_id;
			String id = EimApplication.getInstance().getUid();
			RequestParams params_ginviterefuse = new RequestParams();
			params_ginviterefuse.put("group_id", group_id);
			params_ginviterefuse.put("account", id);
			params_ginviterefuse.put("manager_id", managerid);
			params_ginviterefuse.put("notice_id", notice_id);
			String url_ginvite = "http://open-api.service.example/Group/GroupMemberInfo/inviteAddGroupAgree";
			mHttpClient.post(url_ginvite, params_ginviterefuse, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int httpStatus, org.apache.http.Header[] headers, byte[] body) {
					try {
						String strResult = new String(body);
						JSONObject json = new JSONObject(strResult);
						int statusCode = json.getInt("status");
						if (statusCode == 0) {
							agreed(position, holder, msgid);
							Toast.makeText(MsgListActivity.this.getApplicationContext(), "已同意加入群组", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(MsgListActivity.this.getApplicationContext(), "加入失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable error) {
					Toast.makeText(MsgListActivity.this.getApplicationContext(), "加入失败", Toast.LENGTH_SHORT).show();
				}
			});
		} else if ("EIM_NOTICE_GROUP_REQUEST".equals(cmd)) {
			// Here the current user acts as manager approving an applicant. The session key is
			// read from preferences and sent with the request.
			SystemMsgBodyBean msgBean = GsonUtils.jsonToBean(msgbody, SystemMsgBodyBean.class);
			final String group_id = msgBean.data.group.group_id;
			String userid = msgBean.data.user.user_id;
			String id = EimApplication.getInstance().getUid();
			String session = (String) SPUtils.get(this, "SPU_SESSION_KEY", "");
			RequestParams params_gagree = new RequestParams();
			params_gagree.put("group_id", group_id);
			params_gagree.put("account", userid);
			params_gagree.put("manager_id", id);
			params_gagree.put("notice_id", notice_id);
			params_gagree.put("session_key", session);
			String url_gagree = "http://open-api.service.example/Group/GroupMemberInfo/applyAddGroupAgree";
			mHttpClient.post(url_gagree, params_gagree, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int httpStatus, org.apache.http.Header[] headers, byte[] body) {
					try {
						String strResult = new String(body);
						JSONObject json = new JSONObject(strResult);
						int statusCode = json.getInt("status");
						if (statusCode == 0) {
							agreed(position, holder, msgid);
							if (GroupDiscussionFragment.instance != null) {
								EimApplication.getInstance().getDac().getGroupsInfoFromNet(GroupDiscussionFragment.instance.gdHandler);
							}
							Toast.makeText(MsgListActivity.this.getApplicationContext(), "已成功加入群组", Toast.LENGTH_SHORT).show();
						} else {
							// Unlike the invite branches, a non-zero status is shown to the user
							// together with the code.
							Toast.makeText(MsgListActivity.this.getApplicationContext(), "加入失败:" + statusCode, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(MsgListActivity.this.getApplicationContext(), "加入失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable error) {
					Toast.makeText(MsgListActivity.this.getApplicationContext(), "加入失败", Toast.LENGTH_SHORT).show();
				}
			});
		} else if ("EIM_NOTICE_ENTERPRISE_INVITE".equals(cmd)) {
			// Enterprise invites use the same group-invite accept endpoint, with company_id sent
			// as group_id.
			SystemMsgBodyBean msgBean = GsonUtils.jsonToBean(msgbody, SystemMsgBodyBean.class);
			String comid = msgBean.data.enterprise.company_id;
			String managerid = msgBean.data.user.manager_id;
			String id = EimApplication.getInstance().getUid();
			RequestParams params_gagree = new RequestParams();
			params_gagree.put("group_id", comid);
			params_gagree.put("account", id);
			params_gagree.put("manager_id", managerid);
			params_gagree.put("notice_id", notice_id);
			String url_gagree = "http://open-api.service.example/Group/GroupMemberInfo/inviteAddGroupAgree";
			mHttpClient.post(url_gagree, params_gagree, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int httpStatus, org.apache.http.Header[] headers, byte[] body) {
					try {
						String strResult = new String(body);
						JSONObject json = new JSONObject(strResult);
						int statusCode = json.getInt("status");
						if (statusCode == 0) {
							agreed(position, holder, msgid);
							if (GroupDiscussionFragment.instance != null) {
								EimApplication.getInstance().getDac().getGroupsInfoFromNet(GroupDiscussionFragment.instance.gdHandler);
							}
							Toast.makeText(MsgListActivity.this.getApplicationContext(), "已成功加入企业群", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MsgListActivity.this.getApplicationContext(), "加入失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(MsgListActivity.this.getApplicationContext(), "加入失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable error) {
					Toast.makeText(MsgListActivity.this.getApplicationContext(), "加入失败", Toast.LENGTH_SHORT).show();
				}
			});
		} else if ("EIM_NOTICE_ENTERPRISE_REQUEST".equals(cmd)) {
			// One endpoint serves both outcomes. The decision is carried in decide_flag, so
			// HttpRefuse sends "refuse" to the same address.
			SystemMsgBodyBean msgBean = GsonUtils.jsonToBean(msgbody, SystemMsgBodyBean.class);
			String userid = msgBean.data.user.user_id;
			String comid = msgBean.data.enterprise.company_id;
			String id = EimApplication.getInstance().getUid();
			String session = (String) SPUtils.get(this, "SPU_SESSION_KEY", "");
			RequestParams params_gagree = new RequestParams();
			params_gagree.put("account", userid);
			params_gagree.put("enterprise_id", comid);
			params_gagree.put("manager", id);
			params_gagree.put("decide_flag", "agree");
			params_gagree.put("notice_id", notice_id);
			params_gagree.put("session_key", session);
			String url_gagree = "http://open-api.service.example/Enterprise/Member/decideAddEnterpriseMemberByApply";
			mHttpClient.post(url_gagree, params_gagree, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int httpStatus, org.apache.http.Header[] headers, byte[] body) {
					try {
						String strResult = new String(body);
						JSONObject json = new JSONObject(strResult);
						int statusCode = json.getInt("status");
						if (statusCode == 0) {
							agreed(position, holder, msgid);
							if (GroupDiscussionFragment.instance != null) {
								EimApplication.getInstance().getDac().getGroupsInfoFromNet(GroupDiscussionFragment.instance.gdHandler);
							}
							Toast.makeText(MsgListActivity.this.getApplicationContext(), "已成功加入企业", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MsgListActivity.this.getApplicationContext(), "加入失败:" + statusCode, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(MsgListActivity.this.getApplicationContext(), "加入失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable error) {
					Toast.makeText(MsgListActivity.this.getApplicationContext(), "加入失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/** 服务端处理成功后才记下结果 */
	private void agreed(int position, ViewHolder holder, String msgid) {
		// Updates the clicked row's holder at once. It also saves result 1 by msgid and updates
		// the bean, so rebinds and later loads of the list show the agreed text.
		holder.rl_agree_refuse.setVisibility(View.GONE);
		holder.tv_state.setText("已同意");
		holder.tv_state.setVisibility(View.VISIBLE);
		dao.updateSystemMsg(1, msgid);
		SystemMsgBean bean = msgList.get(position);
		bean.setResult(1);
		// Rebinding runs setState again from the updated bean. This keeps recycled views in line
		// with the new result.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Mirrors HttpAgree's five cmd branches and their parameters, with each refuse endpoint in
	 * place of accept. It has no team fields for friends, and decide_flag is "refuse" for
	 * enterprise requests. Success calls refused, and no contact or group list is reloaded.
	 */
	private void HttpRefuse(final int position, final ViewHolder holder, final String cmd, final String msgid, final String msgbody, final String notice_id) {
		if ("EIM_NOTICE_FRIEND_INVITE".equals(cmd)) {
			SystemMsgBodyBean msgBean = GsonUtils.jsonToBean(msgbody, SystemMsgBodyBean.class);
			String userid = msgBean.data.user.user_id;
			String id = EimApplication.getInstance().getUid();
			String peer_name = ContactDao.getInstance().getPersonName(id);
			RequestParams params_frefuse = new RequestParams();
			params_frefuse.put("applicant_id", userid);
			params_frefuse.put("peer_id", id);
			params_frefuse.put("peer_name", peer_name);
			params_frefuse.put("notice_id", notice_id);
			String url_frefuse = "http://open-api.service.example/Friend/friendListInfo/refuseAddFriend";
			mHttpClient.post(url_frefuse, params_frefuse, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int httpStatus, org.apache.http.Header[] headers, byte[] body) {
					try {
						String strResult = new String(body);
						JSONObject json = new JSONObject(strResult);
						int statusCode = json.getInt("status");
						if (statusCode == 0) {
							refused(position, holder, msgid);
							Toast.makeText(MsgListActivity.this.getApplicationContext(), "已拒绝好友邀请", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(MsgListActivity.this.getApplicationContext(), "请求错误", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable error) {
					Toast.makeText(MsgListActivity.this.getApplicationContext(), "请求错误", Toast.LENGTH_SHORT).show();
				}
			});
		} else if ("EIM_NOTICE_GROUP_INVITE".equals(cmd)) {
			// Same parameters as the group-invite accept, sent to the refuse endpoint. A non-zero
			// status gives no message.
			SystemMsgBodyBean msgBean = GsonUtils.jsonToBean(msgbody, SystemMsgBodyBean.class);
			String group_id = msgBean.data.group.group_id;
			String managerid = msgBean.data.user.manager_id;
			String id = EimApplication.getInstance().getUid();
			RequestParams params_ginviterefuse = new RequestParams();
			params_ginviterefuse.put("group_id", group_id);
			params_ginviterefuse.put("manager_id", managerid);
			params_ginviterefuse.put("account", id);
			params_ginviterefuse.put("notice_id", notice_id);
			String url_ginvite = "http://open-api.service.example/Group/GroupMemberInfo/inviteAddGroupRefuse";
			mHttpClient.post(url_ginvite, params_ginviterefuse, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int httpStatus, org.apache.http.Header[] headers, byte[] body) {
					try {
						String strResult = new String(body);
						JSONObject json = new JSONObject(strResult);
						int statusCode = json.getInt("status");
						if (statusCode == 0) {
							refused(position, holder, msgid);
							Toast.makeText(MsgListActivity.this.getApplicationContext(), "已拒绝加入群组", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(MsgListActivity.this.getApplicationContext(), "请求错误", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable error) {
					Toast.makeText(MsgListActivity.this.getApplicationContext(), "请求错误", Toast.LENGTH_SHORT).show();
				}
			});
		} else if ("EIM_NOTICE_GROUP_REQUEST".equals(cmd)) {
			SystemMsgBodyBean msgBean = GsonUtils.jsonToBean(msgbody, SystemMsgBodyBean.class);
			String group_id = msgBean.data.group.group_id;
			String userid = msgBean.data.user.user_id;
			String id = EimApplication.getInstance().getUid();
			String session = (String) SPUtils.get(this, "SPU_SESSION_KEY", "");
			RequestParams params_grefuse = new RequestParams();
			params_grefuse.put("group_id", group_id);
			params_grefuse.put("account", userid);
			params_grefuse.put("manager_id", id);
			params_grefuse.put("notice_id", notice_id);
			params_grefuse.put("session_key", session);
			String url_grefuse = "http://open-api.service.example/Group/GroupMemberInfo/applyAddGroupRefuse";
			mHttpClient.post(url_grefuse, params_grefuse, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int httpStatus, org.apache.http.Header[] headers, byte[] body) {
					try {
						String strResult = new String(body);
						JSONObject json = new JSONObject(strResult);
						int statusCode = json.getInt("status");
						if (statusCode == 0) {
							refused(position, holder, msgid);
							Toast.makeText(MsgListActivity.this.getApplicationContext(), "已拒绝加入群组", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MsgListActivity.this.getApplicationContext(), "请求错误:" + statusCode, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(MsgListActivity.this.getApplicationContext(), "请求错误", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable error) {
					Toast.makeText(MsgListActivity.this.getApplicationContext(), "请求错误", Toast.LENGTH_SHORT).show();
				}
			});
		} else if ("EIM_NOTICE_ENTERPRISE_INVITE".equals(cmd)) {
			// Enterprise invites are refused through the group-invite refuse endpoint, with
			// company_id as group_id.
			SystemMsgBodyBean msgBean = GsonUtils.jsonToBean(msgbody, SystemMsgBodyBean.class);
			String managerid = msgBean.data.user.manager_id;
			String comid = msgBean.data.enterprise.company_id;
			String id = EimApplication.getInstance().getUid();
			RequestParams params_grefuse = new RequestParams();
			params_grefuse.put("group_id", comid);
			params_grefuse.put("manager_id", managerid);
			params_grefuse.put("account", id);
			params_grefuse.put("notice_id", notice_id);
			String url_grefuse = "http://open-api.service.example/Group/GroupMemberInfo/inviteAddGroupRefuse";
			mHttpClient.post(url_grefuse, params_grefuse, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int httpStatus, org.apache.http.Header[] headers, byte[] body) {
					try {
						String strResult = new String(body);
						JSONObject json = new JSONObject(strResult);
						int statusCode = json.getInt("status");
						if (statusCode == 0) {
							refused(position, holder, msgid);
							Toast.makeText(MsgListActivity.this.getApplicationContext(), "已拒绝加入企业群", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MsgListActivity.this.getApplicationContext(), "请求错误" + statusCode, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(MsgListActivity.this.getApplicationContext(), "请求错误", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable error) {
					Toast.makeText(MsgListActivity.this.getApplicationContext(), "请求错误", Toast.LENGTH_SHORT).show();
				}
			});
		} else if ("EIM_NOTICE_ENTERPRISE_REQUEST".equals(cmd)) {
			SystemMsgBodyBean msgBean = GsonUtils.jsonToBean(msgbody, SystemMsgBodyBean.class);
			String userid = msgBean.data.user.user_id;
			String comid = msgBean.data.enterprise.company_id;
			String id = EimApplication.getInstance().getUid();
			String session = (String) SPUtils.get(this, "SPU_SESSION_KEY", "");
			RequestParams params_grefuse = new RequestParams();
			params_grefuse.put("account", userid);
			params_grefuse.put("enterprise_id", comid);
			params_grefuse.put("manager", id);
			params_grefuse.put("decide_flag", "refuse");
			params_grefuse.put("notice_id", notice_id);
			params_grefuse.put("session_key", session);
			String url_grefuse = "http://open-api.service.example/Enterprise/Member/decideAddEnterpriseMemberByApply";
			mHttpClient.post(url_grefuse, params_grefuse, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int httpStatus, org.apache.http.Header[] headers, byte[] body) {
					try {
						String strResult = new String(body);
						JSONObject json = new JSONObject(strResult);
						int statusCode = json.getInt("status");
						if (statusCode == 0) {
							refused(position, holder, msgid);
							Toast.makeText(MsgListActivity.this.getApplicationContext(), "已拒绝加入企业", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MsgListActivity.this.getApplicationContext(), "请求错误:" + statusCode, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(MsgListActivity.this.getApplicationContext(), "请求错误", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int httpStatus, Header[] headers, byte[] body, Throwable error) {
					Toast.makeText(MsgListActivity.this.getApplicationContext(), "请求错误", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/** 服务端处理成功后才记下结果 */
	private void refused(int position, ViewHolder holder, String msgid) {
		// Same steps as agreed with result 2, saved to the DAO and to the bean so the refused
		// state persists and survives rebinding.
		holder.rl_agree_refuse.setVisibility(View.GONE);
		holder.tv_state.setText("已拒绝");
		holder.tv_state.setVisibility(View.VISIBLE);
		dao.updateSystemMsg(2, msgid);
		SystemMsgBean bean = msgList.get(position);
		bean.setResult(2);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @Title:getCopyDetailInfo
	 * @Description:获取抄送日志/抄送申请/抄送派发详细信息
	 */
	private String copyPlanId; // 正在查询的抄送计划

	/**
	 * getHandler is a single shared field and receives no request arguments, so the plan id is
	 * kept in copyPlanId for it. A second tap before the reply arrives overwrites it.
	 */
	private void getCopyDetailInfo(String id) {
		copyPlanId = id;
		// A fresh dialog replaces the shared one, so resetProgress in getHandler dismisses this
		// one.
		pd = new CustomProgressDialog(this, "正在加载...");
		pd.show();
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("planId", id);
		String url_co_log = "http://oa.service.example/api.php/Api/MobileOffice/index/port/7?";
		mHttpClient.post(url_co_log, params, getHandler);
	}

	/**
	 * Expects an uppercase STATUS key and data.plan_class. Class "6" opens the application detail,
	 * "5" the summary detail, and any other value the payout detail, all with copyPlanId and MARK.
	 */
	private AsyncHttpResponseHandler getHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int httpStatus, org.apache.http.Header[] headers, byte[] body) {
			try {
				String strResult = new String(body);
				JSONObject json = new JSONObject(strResult);
				int statusCode = json.getInt("STATUS");
				if (statusCode == 0) {
					JSONObject o1 = json.getJSONObject("data");
					class_name = o1.getString("plan_class");
					resetProgress();
					Intent intent;
					if ("6".equals(class_name)) {
						intent = new Intent(MsgListActivity.this, ApplicationDetail.class);
					} else if ("5".equals(class_name)) {
						intent = new Intent(MsgListActivity.this, SummaryDetail.class);
					} else {
						intent = new Intent(MsgListActivity.this, PayoutDetail.class);
					}
					intent.putExtra(MARK, MARK);
					intent.putExtra("plan_id", copyPlanId);
					startActivity(intent);
				} else {
					// A non-zero STATUS or malformed JSON shows the parse-error string and closes
					// the dialog without opening anything.
					Toast.makeText(MsgListActivity.this, R.string.oa_parse_error, Toast.LENGTH_SHORT).show();
					resetProgress();
				}
			} catch (JSONException e) {
				Toast.makeText(MsgListActivity.this, R.string.oa_parse_error, Toast.LENGTH_SHORT).show();
				resetProgress();
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int httpStatus, org.apache.http.Header[] headers, byte[] body, Throwable error) {
			// Network failure only closes the dialog; no message is shown.
			resetProgress();
		}
	};
}
