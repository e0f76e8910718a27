package com.miretor.eim.chat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.chat.adapter.ChatAdapter;
import com.miretor.eim.chat.bean.AudioBean;
import com.miretor.eim.chat.bean.FileBean;
import com.miretor.eim.chat.bean.ImgBean;
import com.miretor.eim.chat.bean.TextBean;
import com.miretor.eim.chat.chatview.ContextActivity;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.chat.selectphoto.MediaChooserUtil;
import com.miretor.eim.chat.selectphoto.SelectImgGridViewActivity2;
import com.miretor.eim.chat.util.AudioRecorder;
import com.miretor.eim.contact.activity.DiscussDetailsActivity;
import com.miretor.eim.contact.activity.GroupDetailsActivity;
import com.miretor.eim.eimview.facegridview.ShowFaceGridView;
import com.miretor.eim.eimview.xlview.XListView;
import com.miretor.eim.service.EimService;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.store.dao.DiscussinfoDao;
import com.miretor.eim.store.dao.GroupinfoDao;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.InitPush;
import com.miretor.eim.utils.PullMSGParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 聊天界面：单聊、群聊（msgType "1"）、讨论组（msgType "2"）。
 * extras：uid 会话 id，name 会话名，msgType（缺省为单聊 "0"），choosedList 选好的图片路径（要发送）。
 * 发出的消息先存库（发送中），再交给 EimMsgSender；发送结果和收到的新消息通过聊天 Handler 刷新界面。
 * 下拉列表向服务拉取更早的历史消息。
 */
public class ChatSkyActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String TAG = "ChatSkyActivity";

	private static final int REQUEST_CONTEXT = 11;
	private static final int REQUEST_FILE = 12;

	private String targetId = "";
	private String chatName = "";
	private String msgType = "0";

	private MessageDao mdao;
	private Cursor mCursor;
	private ChatAdapter adapter;
	private boolean destroyed = false;
	/** 聊天界面在前台：只有此时收到的消息算已读 */
	private boolean resumed = false;
	/** 本会话已经见过的消息：之后新到的收到消息（在前台时存库即为已读）也要回执，每条一次 */
	private final Set<String> seenIds = new HashSet<String>();

	private View rootView;
	private XListView listView;
	private TextView titleTv;
	private EditText inputEt;
	private Button speakBtn;
	private View sendBtn, addBtn, voiceBtn, keyboardBtn;
	private View facePanel, morePanel;
	private ViewPager facePager;

	private AudioRecorder recorder;
	private long recordStart;

	/** 聊天 Handler：发送结果（10001）、新消息（10000）与历史消息结果（10002 无更多、10003 无网络、10004 完成） */
	private final Handler chatHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			switch (msg.what) {
			case EimService.RESPONSE_NEW_MSG:
				refresh(true);
				if (resumed) {
					markRead();
				}
				break;
			case EimService.REFRESH_MSG_STATE:
				refresh(false);
				break;
			case EimService.NO_NEW_MSG:
				listView.stopRefresh();
				Toast.makeText(ChatSkyActivity.this, "没有更多消息了", Toast.LENGTH_SHORT).show();
				break;
			case EimService.NO_NETWORK:
				listView.stopRefresh();
				Toast.makeText(ChatSkyActivity.this, "网络不可用，获取历史消息失败", Toast.LENGTH_SHORT).show();
				break;
			case EimService.GET_HISTORY_SUC:
				listView.stopRefresh();
				for (MessageBean bean : mdao.getChatMsg(targetId)) {
					seenIds.add(bean.getMsgid());
				}
				refresh(false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_sky);
		mdao = new MessageDao(this);
		initView();
		EimApp.setChatHandler(chatHandler);
		openConversation(getIntent());
		sendImages(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String uid = intent.getStringExtra("uid");
		// 另一个会话：换成新会话；只带选好的图片回来时留在当前会话
		if (!TextUtils.isEmpty(uid) && !uid.equals(targetId)) {
			setIntent(intent);
			openConversation(intent);
		}
		sendImages(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		EimApp.registerSelfHandler(EimApplication.ChatSkyActivity, this);
		EimApp.setCurUid(targetId);
		EimApp.setChatHandler(chatHandler);
		refresh(false);
		markRead();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		// 离开聊天界面后收到的消息算未读
		EimApp.setCurUid("");
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		EimApplication.unregisterSelfHandler(EimApplication.ChatSkyActivity, this);
		if (mCursor != null) {
			mCursor.close();
		}
		super.onDestroy();
	}

	/** 服务推送的结果发到这里 */
	@Override
	public Handler getMainHandler() {
		return chatHandler;
	}

	public MessageDao getMdao() {
		return mdao;
	}

	public String getChatname() {
		return chatName;
	}

	public View getRootView() {
		return rootView;
	}

	private void initView() {
		rootView = findViewById(R.id.chat_root);
		ChangeSkin.getInstance().setNaviBackground(this, findViewById(R.id.chat_navigator));
		titleTv = (TextView) findViewById(R.id.chat_title);
		listView = (XListView) findViewById(R.id.chat_listview);
		inputEt = (EditText) findViewById(R.id.edit_user_comment);
		speakBtn = (Button) findViewById(R.id.btn_speak);
		sendBtn = findViewById(R.id.btn_chat_send);
		addBtn = findViewById(R.id.btn_chat_add);
		voiceBtn = findViewById(R.id.btn_chat_voice);
		keyboardBtn = findViewById(R.id.btn_chat_keyboard);
		facePanel = findViewById(R.id.ll_face_container);
		morePanel = findViewById(R.id.ll_chat_more);
		facePager = (ViewPager) findViewById(R.id.face_pager);

		findViewById(R.id.chat_back).setOnClickListener(this);
		findViewById(R.id.chat_option).setOnClickListener(this);
		findViewById(R.id.btn_chat_emo).setOnClickListener(this);
		findViewById(R.id.chat_more_picture).setOnClickListener(this);
		findViewById(R.id.chat_more_file).setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		voiceBtn.setOnClickListener(this);
		keyboardBtn.setOnClickListener(this);
		inputEt.setOnClickListener(this);

		// 有文字时显示发送键，否则显示“更多”
		inputEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean hasText = s.length() > 0;
				sendBtn.setVisibility(hasText ? View.VISIBLE : View.GONE);
				addBtn.setVisibility(hasText ? View.GONE : View.VISIBLE);
			}
		});

		speakBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onSpeakTouch(v, event);
			}
		});

		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadHistory();
			}

			@Override
			public void onLoadMore() {
			}
		});
		initFacePager();
	}

	/** 表情面板：每页一个 ShowFaceGridView */
	private void initFacePager() {
		final int total = InitPush.getInstance(this).getFaceMap().size();
		final int pages = (total + InitPush.NUM - 1) / InitPush.NUM;
		facePager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = ShowFaceGridView.onCreate(ChatSkyActivity.this).getGridView(position, inputEt,
						new StringBuffer());
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/** 读出会话参数，打开该会话的消息 */
	private void openConversation(Intent intent) {
		targetId = intent.getStringExtra("uid");
		if (targetId == null) {
			targetId = "";
		}
		String type = intent.getStringExtra("msgType");
		msgType = TextUtils.isEmpty(type) ? "0" : type;
		chatName = intent.getStringExtra("name");
		if (TextUtils.isEmpty(chatName)) {
			chatName = lookupName();
		}
		titleTv.setText(chatName);

		if (mCursor != null) {
			mCursor.close();
		}
		mCursor = mdao.getChatMsgCursor(targetId);
		seenIds.clear();
		adapter = new ChatAdapter(this, mCursor, false, chatHandler, EimApp.getEms());
		listView.setAdapter(adapter);
		listView.setSelection(listView.getCount() - 1);
		EimApp.setCurUid(targetId);
		markRead(true);
	}

	private String lookupName() {
		String name = null;
		try {
			if ("1".equals(msgType)) {
				name = GroupinfoDao.getInstance().selectGroupInfo(targetId).getGroupname();
			} else if ("2".equals(msgType)) {
				name = DiscussinfoDao.getInstance().selectDiscussInfo(targetId).getDiscussname();
			} else {
				name = ContactDao.getInstance().getPersonName(targetId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return TextUtils.isEmpty(name) ? targetId : name;
	}

	/** 重新查询消息；toBottom 时滚到最后一条 */
	private void refresh(boolean toBottom) {
		if (adapter == null) {
			return;
		}
		int oldCount = adapter.getCount();
		adapter.refreshData();
		if (toBottom || adapter.getCount() > oldCount) {
			listView.setSelection(listView.getCount() - 1);
		}
	}

	private void markRead() {
		markRead(false);
	}

	/** 把这个会话里收到的未读消息和新到的消息标为已读，并告诉服务端（已读回执）；opening：刚打开会话，已有的消息只记为见过 */
	private void markRead(boolean opening) {
		if (TextUtils.isEmpty(targetId)) {
			return;
		}
		List<MessageBean> list = mdao.getChatMsg(targetId);
		StringBuilder ids = new StringBuilder();
		for (MessageBean bean : list) {
			boolean arrived = seenIds.add(bean.getMsgid()) && !opening;
			if ("1".equals(bean.getMymsg()) && (arrived || !"1".equals(bean.getRead()))) {
				mdao.setMsgReaded(bean.getMsgid());
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(bean.getMsgid());
			}
		}
		mdao.clearPersonUnReadCount(targetId);
		if (ids.length() > 0) {
			sendToService(EimService.CHANGE_MSG_STATE, ids.toString(), EimApp.getUid());
		}
	}

	/** 向服务拉取比当前最早一条更早的消息 */
	private void loadHistory() {
		String start = CommonUtils.getTime(System.currentTimeMillis());
		List<MessageBean> list = mdao.getChatMsg(targetId);
		if (!list.isEmpty() && !TextUtils.isEmpty(list.get(0).getSendtime())) {
			start = list.get(0).getSendtime();
		}
		if (EimApplication.eim_ServiceHandler == null) {
			listView.stopRefresh();
			return;
		}
		sendToService(EimService.ACTION_GET_HISTORY, start, msgType, targetId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_back:
			finish();
			break;
		case R.id.chat_option:
			openOptions();
			break;
		case R.id.btn_chat_send:
			sendText();
			break;
		case R.id.btn_chat_emo:
			hideKeyboard();
			morePanel.setVisibility(View.GONE);
			showTextInput();
			facePanel.setVisibility(facePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.btn_chat_add:
			hideKeyboard();
			facePanel.setVisibility(View.GONE);
			morePanel.setVisibility(morePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.btn_chat_voice:
			hideKeyboard();
			facePanel.setVisibility(View.GONE);
			morePanel.setVisibility(View.GONE);
			inputEt.setVisibility(View.GONE);
			speakBtn.setVisibility(View.VISIBLE);
			voiceBtn.setVisibility(View.GONE);
			keyboardBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_chat_keyboard:
			showTextInput();
			break;
		case R.id.edit_user_comment:
			facePanel.setVisibility(View.GONE);
			morePanel.setVisibility(View.GONE);
			break;
		case R.id.chat_more_picture:
			morePanel.setVisibility(View.GONE);
			Intent pick = new Intent(this, SelectImgGridViewActivity2.class);
			pick.putExtra("isToChatSky", true);
			pick.putExtra("uid", targetId);
			pick.putExtra(MediaChooserUtil.SELECT_TYPE, 1);
			startActivity(pick);
			break;
		case R.id.chat_more_file:
			morePanel.setVisibility(View.GONE);
			startActivityForResult(new Intent(this, FileExplorerActivity.class), REQUEST_FILE);
			break;
		default:
			break;
		}
	}

	private void showTextInput() {
		inputEt.setVisibility(View.VISIBLE);
		speakBtn.setVisibility(View.GONE);
		voiceBtn.setVisibility(View.VISIBLE);
		keyboardBtn.setVisibility(View.GONE);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(inputEt.getWindowToken(), 0);
		}
	}

	/** 单聊打开聊天选项；群组、讨论组打开详情 */
	private void openOptions() {
		Intent intent;
		if ("1".equals(msgType)) {
			intent = new Intent(this, GroupDetailsActivity.class);
			intent.putExtra("group_id", targetId);
			intent.putExtra("group_name", chatName);
			startActivity(intent);
		} else if ("2".equals(msgType)) {
			intent = new Intent(this, DiscussDetailsActivity.class);
			intent.putExtra("discuss_id", targetId);
			intent.putExtra("discuss_name", chatName);
			startActivity(intent);
		} else {
			intent = new Intent(this, ContextActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("userid", targetId);
			intent.putExtra("user_name", chatName);
			startActivityForResult(intent, REQUEST_CONTEXT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CONTEXT && resultCode == 11) {
			// 删除与该联系人的全部聊天记录
			mdao.deleteAllChat(targetId);
			refresh(false);
		} else if (requestCode == REQUEST_FILE && resultCode == 10086 && data != null) {
			String path = data.getStringExtra("path");
			if (!TextUtils.isEmpty(path)) {
				sendFile(path);
			}
		}
	}

	/** 按住说话：按下开始录音，松开发送，移出按钮外松开取消 */
	private boolean onSpeakTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			try {
				recorder = new AudioRecorder();
				recorder.start();
				recordStart = SystemClock.elapsedRealtime();
				speakBtn.setText("松开 发送");
			} catch (Exception e) {
				e.printStackTrace();
				recorder = null;
				Toast.makeText(this, "无法录音", Toast.LENGTH_SHORT).show();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			speakBtn.setText("按住 说话");
			if (recorder == null) {
				return true;
			}
			String path = null;
			try {
				path = recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder = null;
			long seconds = (SystemClock.elapsedRealtime() - recordStart) / 1000;
			boolean inside = event.getAction() == MotionEvent.ACTION_UP && event.getY() >= 0
					&& event.getY() <= v.getHeight();
			if (path == null || !inside) {
				removeFile(path);
			} else if (seconds < 1) {
				removeFile(path);
				Toast.makeText(this, "录音时间太短", Toast.LENGTH_SHORT).show();
			} else {
				sendVoice(path, seconds);
			}
			return true;
		default:
			return false;
		}
	}

	private void removeFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	// ------------------------------------------------------------------ 发送

	private void sendText() {
		String text = inputEt.getText().toString();
		if (TextUtils.isEmpty(text.trim())) {
			return;
		}
		TextBean tb = new TextBean();
		tb.setValue(text);
		MessageBean bean = newMessage("1", tb);
		if (bean != null) {
			inputEt.setText("");
			send(bean);
		}
	}

	/** 发送 choosedList 中选好的图片 */
	private void sendImages(Intent intent) {
		ArrayList<String> paths = intent.getStringArrayListExtra("choosedList");
		if (paths == null) {
			return;
		}
		intent.removeExtra("choosedList");
		for (String path : paths) {
			ImgBean img = new ImgBean();
			img.setSrc(path);
			img.setType("1");
			img.setFrom("0");
			MessageBean bean = newMessage("2", img);
			if (bean != null) {
				bean.setRawMsg(path);
				send(bean);
			}
		}
	}

	private void sendVoice(String path, long seconds) {
		AudioBean audio = new AudioBean();
		audio.setSrc(path);
		audio.setTime(String.valueOf(seconds));
		audio.setFrom("0");
		MessageBean bean = newMessage("3", audio);
		if (bean != null) {
			bean.setRawMsg(path);
			bean.setVoiceTime(String.valueOf(seconds));
			send(bean);
		}
	}

	private void sendFile(String path) {
		File file = new File(path);
		FileBean fb = new FileBean();
		fb.setSrc(path);
		fb.setName(file.getName());
		fb.setSize(String.valueOf(file.length()));
		fb.setFrom("0");
		MessageBean bean = newMessage("4", fb);
		if (bean != null) {
			bean.setRawMsg(path);
			send(bean);
		}
	}

	/** 一条自己发出的、发送中的消息，消息体是 Base64 的 XML，本地 id 随后换成服务端的 msgid */
	private MessageBean newMessage(String scope, Object body) {
		String xml;
		try {
			xml = PullMSGParser.serializeNew(body);
		} catch (Exception e) {
			EimLoger.e(TAG, "消息体生成失败 " + e);
			return null;
		}
		String localId = UUID.randomUUID().toString();
		MessageBean bean = new MessageBean();
		bean.setMsgid(localId);
		bean.setLocalMsgID(localId);
		bean.setTargetid(targetId);
		bean.setMsgtype(msgType);
		bean.setMsgscope(scope);
		bean.setMymsg("0");
		bean.setRead("1");
		bean.setSendstatus("0");
		if ("1".equals(msgType)) {
			bean.setGroupid(EimApp.getUid());
		} else if ("2".equals(msgType)) {
			bean.setDiscussid(EimApp.getUid());
		}
		long now = System.currentTimeMillis();
		// 与服务器时间对齐
		if (EimApp.getServerMilis() != -1) {
			now -= EimApp.getServerMilis();
		}
		bean.setSendtime(CommonUtils.getTime(now));
		bean.setMsgbody(CommonUtils.toBase64Encode(xml));
		return bean;
	}

	private void send(MessageBean bean) {
		mdao.saveChatMessage(bean);
		refresh(true);
		EimApp.getEms().submitSendMsgTask(bean);
	}
}
