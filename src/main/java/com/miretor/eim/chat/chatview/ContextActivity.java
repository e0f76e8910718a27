/*
 * Shows a small dialog-like screen whose content is chosen by the "type" extra: a per-conversation
 * menu (pin, do-not-disturb, search, export, delete), a yes/no prompt chosen by "action", or a
 * prompt before phoning a company or person number. onCreate inflates the matching layout and
 * wires the listeners. onClick dispatches on the clicked view id, then on type and action, and
 * closes the screen at the end. Results reach the rest of the app through setResult codes carrying
 * "position", SettingConfig values, MessageDao or file deletions, or asynchronous HTTP posts whose
 * toasts appear after the screen has closed.
 */
package com.miretor.eim.chat.chatview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseActivity;
import com.miretor.eim.chat.ExportCommunicateNewActivity;
import com.miretor.eim.chat.SearchCommunicateActivity;
import com.miretor.eim.contact.fragment.FriendsFragment;
import com.miretor.eim.contact.fragment.GroupDiscussionFragment;
import com.miretor.eim.setting.SettingConfig;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.FileUtils;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 功能描述：通用长按菜单类
 */
public class ContextActivity extends BaseActivity implements
		View.OnClickListener {

	public static final int RESULT_CODE_CHATSKY = 0;
	public static final int RESULT_CODE_NOTIFY = 2;
	public static final int RESULT_CODE_NOTIFY_ADD = 1;

	/**
	 * Copied from the launching intent and echoed back as the "position" extra of every result, so
	 * the caller can map the result to the row it long-pressed; -1 when the extra is absent.
	 */
	private int position;
	/**
	 * Chooses both the layout in onCreate and the branch taken in onClick, so both methods must
	 * agree on the same values: 0, 1, 2, COMPANY_TYPE and PEOPLE_MPHONE.
	 */
	private int type;
	/**
	 * Sub-choice within a type, defaulting to -1, which falls through to the default branches and
	 * does nothing.
	 */
	private int action;
	private RelativeLayout rl_switch_sound;// 置顶的开关
	private RelativeLayout rl_switch_vibrate;// 免打扰的开关
	private TextView rl_delete_allmsg; // 删除全部聊天记录
	/** 当前用户Uid **/
	private String uid;
	/** 当前用户名称 **/
	private String user_name;
	// 查看更多布局控件
	/** 查找聊天记录 */
	private TextView tv_search_communicate;
	/** 导出聊天记录 */
	private TextView tv_expotr_communicate;
	/** 查找聊天记录 **/
	private LinearLayout ll_search_Communication;
	/** 导出聊天记录 */
	private LinearLayout ll_expotr_record;
	private LinearLayout ll_delete_allmsg;
	String firm_number;// 公司电话号码
	/**
	 * Values of the "type" extra, compared in both onCreate and onClick, that select the
	 * phone-call prompt for a company number or a person's number.
	 */
	final int COMPANY_TYPE = 222;
	final int PEOPLE_MPHONE = 333;
	// 图片显示
	private ImageView iv_switch_open_sound;
	private ImageView iv_switch_close_sound;
	private ImageView iv_switch_open_vibrate;
	private ImageView iv_switch_close_vibrate;
	/**
	 * Loaded from SettingConfig in initMsgTop; the toggle itself decides from icon visibility
	 * instead of this field.
	 */
	private boolean isChannel;// 置顶状态
	/**
	 * Holds the stored do-not-disturb value; only CLOSE (0) counts as off, and any other value
	 * shows the switch as on.
	 */
	private int isDisturb; // 免打扰模式

	/**
	 * Match the values dealDisturb writes and initDisturb compares against.
	 */
	private final static int OPEN = 1;
	private final static int CLOSE = 0;

	String people_number = "";// 人员电话号码
	TextView tv_who;
	TextView refuse;
	TextView agree;
	String name = "";
	String addid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All extras are read before the layout is chosen, because the switch below and later
		// clicks depend on them; missing strings stay null.
		type = getIntent().getIntExtra("type", 0);
		action = getIntent().getIntExtra("action", -1);
		position = getIntent().getIntExtra("position", -1);
		uid = getIntent().getStringExtra("userid");// 当前会话界面的user_id
		user_name = getIntent().getStringExtra("user_name");// 当前会话的名称
		// 公司电话号码
		firm_number = getIntent().getStringExtra("firm_number");
		// 获取人员对应的电话号码
		people_number = getIntent().getStringExtra("people_number");
		switch (type) {
		case 0:
			// The conversation menu layout has no refuse/agree buttons, so those fields stay null
			// for this type.
			setContentView(R.layout.context_menu_for_text);
			// 置顶的开关
			rl_switch_sound = (RelativeLayout) findViewById(R.id.rl_switch_sound);
			// 免打扰的开关
			rl_switch_vibrate = (RelativeLayout) findViewById(R.id.rl_switch_vibrate);
			// 删除聊天记录
			rl_delete_allmsg = (TextView) findViewById(R.id.rl_delete_allmsg);

			// 查看聊天记录
			tv_search_communicate = (TextView) findViewById(R.id.tv_search_communicate);
			// 导出聊天记录
			tv_expotr_communicate = (TextView) findViewById(R.id.tv_expotr_communicate);

			ll_search_Communication = (LinearLayout) findViewById(R.id.ll_search_Communication);
			ll_expotr_record = (LinearLayout) findViewById(R.id.ll_expotr_record);

			ll_delete_allmsg = (LinearLayout) findViewById(R.id.ll_delete_allmsg);
			// 置顶开关
			iv_switch_open_sound = (ImageView) findViewById(R.id.iv_switch_open_sound);
			iv_switch_close_sound = (ImageView) findViewById(R.id.iv_switch_close_sound);
			// 免打扰开关
			iv_switch_open_vibrate = (ImageView) findViewById(R.id.iv_switch_open_vibrate);
			iv_switch_close_vibrate = (ImageView) findViewById(R.id.iv_switch_close_vibrate);

			rl_delete_allmsg.setOnClickListener(this);

			ll_search_Communication.setOnClickListener(this);
			ll_expotr_record.setOnClickListener(this);

			rl_switch_sound.setOnClickListener(this);
			rl_switch_vibrate.setOnClickListener(this);
			iv_switch_close_sound.setOnClickListener(this);
			iv_switch_close_vibrate.setOnClickListener(this);
			iv_switch_open_sound.setOnClickListener(this);
			iv_switch_open_vibrate.setOnClickListener(this);
			// Icons are set from the stored state before first display, so the switches open
			// showing the saved pin and do-not-disturb values.
			initMsgTop();
			initDisturb();
			break;
		// Confirmation prompt: the same layout is reused and only the question text changes with
		// action; an unknown action leaves the layout's default text.
		case 2:
			setContentView(R.layout.context_menu_addfriend);
			refuse = (TextView) findViewById(R.id.refuse);
			agree = (TextView) findViewById(R.id.agree);
			tv_who = (TextView) findViewById(R.id.tv_who);
			refuse.setText("取消");
			switch (action) {
			case 1:
				agree.setText("确定");
				tv_who.setText("确定删除全部聊天记录？");
				break;
			case 2:
				agree.setText("确定");
				tv_who.setText("是否清除所有缓存文档？");
				break;
			case 3:
				agree.setText("确定");
				tv_who.setText("确定全部退出应用程序？");
				break;
			// 删除聊天记录
			case 4:
				agree.setText("确定");
				tv_who.setText("确定删除聊天记录？");
				break;
			default:
				break;
			}
			break;
		// 客户长按回复拨打电话
		case COMPANY_TYPE:
			setContentView(R.layout.context_menu_addfriend);
			refuse = (TextView) findViewById(R.id.refuse);
			agree = (TextView) findViewById(R.id.agree);
			tv_who = (TextView) findViewById(R.id.tv_who);
			agree.setText("确定");
			tv_who.setText("确定拨打电话？");
			break;
		// 人员长按回复拨打电话
		case PEOPLE_MPHONE:
			setContentView(R.layout.context_menu_addfriend);
			refuse = (TextView) findViewById(R.id.refuse);
			agree = (TextView) findViewById(R.id.agree);
			tv_who = (TextView) findViewById(R.id.tv_who);
			agree.setText("确定");
			tv_who.setText("确定拨打电话？");
			break;

		default:
			break;
		}
		// Guards against types whose layout has no refuse/agree views, such as type 0, and any
		// type with no case here, for which no layout is set at all.
		if (refuse != null && agree != null) {
			refuse.setOnClickListener(this);
			agree.setOnClickListener(this);
		}

	}

	/**
	 * 置顶开关处理
	 */
	private void initMsgTop() {
		// Reads the pin state stored for this conversation's uid and shows exactly one of the
		// open/close icons.
		isChannel = SettingConfig.getInstance().getMsgTop(uid);
		if (isChannel) {
			// 开关开
			iv_switch_open_sound.setVisibility(View.VISIBLE);
			iv_switch_close_sound.setVisibility(View.INVISIBLE);
		} else {
			// 开关关
			iv_switch_open_sound.setVisibility(View.INVISIBLE);
			iv_switch_close_sound.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 免打扰处理
	 */
	private void initDisturb() {

		// Reads the do-not-disturb value for this uid; the second argument matches the last
		// argument dealDisturb passes when writing.
		isDisturb = SettingConfig.getInstance().getConfigDisturb(uid, 1);
		// Only 0 shows the off icon; 1 or any other stored value shows the on icon.
		if (isDisturb == CLOSE) {
			// 开关关
			iv_switch_open_vibrate.setVisibility(View.INVISIBLE);
			iv_switch_close_vibrate.setVisibility(View.VISIBLE);
		} else {
			// 开关开
			iv_switch_open_vibrate.setVisibility(View.VISIBLE);
			iv_switch_close_vibrate.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 当前页面点击其他地方隐藏弹出框
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Closes the screen when the system reports a touch outside its window; returning true
		// consumes the event.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Reports whether a touch lies outside the window's decor view, allowing the scaled window
	 * touch slop as a margin. Example with slop 16 and decor width 600: x = -20 is outside, and x
	 * = 610 is inside because 610 is not above 616.
	 */
	private boolean isOutOfBounds(final Activity context, final MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	/**
	 * 删除所有消息
	 * 
	 * @param view
	 */
	public void deleteAllMsg(View view) {
		// Hands the row position back with result code 11; the caller only receives it once this
		// activity finishes, which onClick does right after the call.
		Intent mIntent = new Intent().putExtra("position", position);
		setResult(11, mIntent);
	}

	/**
	 * 登陆自己的应用
	 * 
	 * @param view
	 */
	public void loginApp(View view) {
		// Returns the same result code 11 and position extra as deleteAllMsg.
		Intent mIntent = new Intent().putExtra("position", position);
		setResult(11, mIntent);
	}

	public void delete(View view) {
		// Sets result code 2 with the row position; the screen still has to be finished for the
		// caller to receive it.
		Intent mIntent = new Intent().putExtra("position", position);
		setResult(2, mIntent);
	}

	public void forward(View view) {
		// Sets result code 3 with the row position for the caller.
		Intent mIntent = new Intent().putExtra("position", position);
		setResult(3, mIntent);
	}

	@Override
	public void onClick(View v) {
		// Every branch falls through to finish() at the end, except the two call branches that
		// return early when no number is set, which leave the screen open after the toast.
		switch (v.getId()) {
		case R.id.refuse:// 取消
			switch (type) {
			case 1:
				switch (action) {
				// 拒绝好友邀请
				case 0:
					// For the friend branches the "userid" extra is the other account, and the
					// logged-in user's uid is sent as a_account.
					String addfid = getIntent().getStringExtra("userid");
					// flag 1搜索 2添加 3拒绝添加 4同意添加 5删除好友
					String url_frefuse = "http://im.service.example/api.php/ImInterface/Friend/addFriend";
					RequestParams params_frefuse = new RequestParams();
					params_frefuse.put("c_account", addfid);// 被添加人帐号
					params_frefuse.put("a_account", EimApplication.getInstance()
							.getUid());
					params_frefuse.put("c_group_id", "");// 被添加人家族
					params_frefuse.put("a_group_id", "");// 添加人所在家族
					params_frefuse.put("flag", "" + 3);// 拒绝添加
					params_frefuse.put("verifymsg", "");
					// The request completes after finish() has run, so the callbacks use the
					// application context for toasts; a non-zero STATUS shows nothing here, and a
					// network failure is ignored.
					mHttpClient.post(url_frefuse, params_frefuse,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									try {
										String strResult = new String(
												responseBody);
										// Success is a STATUS of 0 in the JSON body; a missing
										// field or a body that is not JSON throws and lands in the
										// catch.
										int statuCode = new JSONObject(strResult)
												.getInt("STATUS");
										if (statuCode == 0) {
											Toast.makeText(
													getApplicationContext(),
													"已拒绝好友邀请", Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										Toast.makeText(getApplicationContext(),
												"请求错误", Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
								}
							});
					break;
				// 拒绝群组邀请
				case 1:
					// Refusing an invitation: the logged-in user is the invited account, and the
					// "managerid" extra is the one who invited.
					String group_id = getIntent().getStringExtra("groupid");
					String inviter_account = getIntent().getStringExtra(
							"managerid");
					String url_grefuse = "http://im.service.example/api.php/ImInterface/Group/inviteGroupMemberRefuse";
					RequestParams params_grefuse = new RequestParams();
					params_grefuse.put("group_id", group_id);// 群组ID
					params_grefuse.put("intrant_account", EimApplication.getInstance()
							.getUid());// 受邀人帐号
					params_grefuse.put("inviter_account", inviter_account);// 邀请人帐号
					mHttpClient.post(url_grefuse, params_grefuse,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {

									try {
										String strResult = new String(
												responseBody);
										JSONObject object = new JSONObject(
												strResult);
										int status = object.getInt("STATUS");

										if (status == 0) {
											Toast.makeText(
													getApplicationContext(),
													"已拒绝群组邀请",
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													getApplicationContext(),
													"请求错误" + status,
													Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										Toast.makeText(getApplicationContext(),
												"请求错误", Toast.LENGTH_SHORT)
												.show();
									}
								}

								@Override
								public void onFailure(int arg0, Header[] arg1,
										byte[] arg2, Throwable arg3) {
									Toast.makeText(getApplicationContext(),
											"请求错误", Toast.LENGTH_SHORT).show();
								}
							});
					break;
				// 拒绝加入群组
				case 2:
					// Refusing a join request: the roles are reversed compared with case 1, so the
					// "userid" extra is the applicant and the logged-in user fills
					// inviter_account.
					String grou_id = getIntent().getStringExtra("groupid");
					String invite_account = getIntent().getStringExtra(
							"userid");
					String url_ginvite = "http://im.service.example/api.php/ImInterface/Group/addGroupMemberRefuse";
					RequestParams params_ginviterefuse = new RequestParams();
					params_ginviterefuse.put("group_id", grou_id);// 群组ID
					params_ginviterefuse.put("intrant_account", invite_account);
					params_ginviterefuse.put("inviter_account",
							EimApplication.getInstance().getUid());
					mHttpClient.post(url_ginvite, params_ginviterefuse,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									try {
										String strResult = new String(
												responseBody);
										int statuCode = new JSONObject(strResult)
												.getInt("STATUS");
										if (statuCode == 0) {
											Toast.makeText(getApplicationContext(),
													"已拒绝加入群组", Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										Toast.makeText(getApplicationContext(),
												"请求错误", Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
								}
							});
					break;
				default:
					break;
				}
				break;
			case 2:
				switch (action) {
				// Cancel on the exit prompt returns result 0, while confirm on the same prompt
				// returns 1, so the caller can tell the two apart.
				case 3:// 退出应用程序
					setResult(0, new Intent().putExtra("position",
							position));
					break;
				default:
					break;
				}
				break;
			// Declining a call needs nothing more than closing; the finish() at the end of onClick
			// would also close the screen.
			case PEOPLE_MPHONE:
				// 不拨打电话
				finish();
				break;
			case COMPANY_TYPE:
				finish();
				break;
			default:
				break;
			}
			break;
		case R.id.agree:
			switch (type) {
			// 拨打电话
			case COMPANY_TYPE:
				// TextUtils.isEmpty treats both null (missing extra) and "" as no number.
				if (TextUtils.isEmpty(firm_number)) {
					Toast.makeText(ContextActivity.this, "未设置号码", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// ACTION_CALL places the call directly instead of opening the dialer, so the
				// CALL_PHONE permission must be granted for this to work.
				Intent intent_phone = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + firm_number));
				startActivity(intent_phone);
				break;
			// 拨打电话
			case PEOPLE_MPHONE:
				if (TextUtils.isEmpty(people_number)) {
					Toast.makeText(ContextActivity.this, "未设置号码", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + people_number));
				startActivity(intent);
				break;

			case 2:
				switch (action) {
				// 当前选择了删除全部聊天记录
				case 1:
					// Passes null here, where action 4 passes the conversation uid, to clear the
					// chat records of all conversations.
					new MessageDao(getApplicationContext()).deleteAllChat(null);
					Toast.makeText(getApplicationContext(), "已成功删除全部聊天记录",
							Toast.LENGTH_SHORT).show();
					break;
				// 当前选择了删除当前会话
				case 4:

					new MessageDao(getApplicationContext()).deleteAllChat(uid);
					Toast.makeText(getApplicationContext(), "已删除聊天记录",
							Toast.LENGTH_SHORT).show();
					break;
				// 当前选择了删除文件
				case 2:
					// 删除
					File file = new File(EimApplication.getInstance()
							.getUserPath(EimApplication.OAPATH));
					new FileUtils().delWiseDir(file);
					Toast.makeText(getApplicationContext(), "已成功删除全部文件",
							Toast.LENGTH_SHORT).show();
					break;
				// 当前选择退出应用
				case 3:
					// Confirm on the exit prompt returns result 1 with the position; the caller
					// handles the actual exit.
					setResult(1, new Intent().putExtra("position",
							position));
					break;
				default:
					break;
				}
				break;
			case 1:
				switch (action) {
				// 同意好友邀请
				case 0:
					String addfid = getIntent().getStringExtra("userid");
					// flag 1搜索 2添加 3拒绝添加 4同意添加 5删除好友
					String url_fagree = "http://im.service.example/api.php/ImInterface/Friend/addFriend";
					RequestParams params_fagree = new RequestParams();
					params_fagree.put("c_account", addfid);// 被添加人帐号
					params_fagree.put("a_account", EimApplication.getInstance()
							.getUid());
					params_fagree.put("c_group_id", "");// 被添加人家族
					params_fagree.put("a_group_id", "");// 添加人所在家族
					params_fagree.put("flag", "" + 4);// 同意添加
					params_fagree.put("verifymsg", "");
					// Same request as the refusal branch but with flag 4; on STATUS 0 the friends
					// list is reloaded from the network only if a FriendsFragment instance
					// currently exists.
					mHttpClient.post(url_fagree, params_fagree,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									try {
										String strResult = new String(
												responseBody);
										int statuCode = new JSONObject(strResult)
												.getInt("STATUS");
										if (statuCode == 0) {// 加好友成功
											if (FriendsFragment.instance != null) {// 刷新好友列表
												EimApplication
														.getInstance()
														.getDac()
														.getFriendsInfoFromNet(
																FriendsFragment.instance.fHandler);
											}
											Toast.makeText(
													getApplicationContext(),
													"已成功加为好友", Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										Toast.makeText(getApplicationContext(),
												"请求错误", Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
								}
							});
					break;
				// 同意群组邀请
				case 1:
					String group_id = getIntent().getStringExtra("groupid");
					String inviter_account = getIntent().getStringExtra(
							"managerid");
					String url_gagree = "http://im.service.example/api.php/ImInterface/Group/acceptUserJoinGroup";
					RequestParams params_gagree = new RequestParams();
					params_gagree.put("group_id", group_id);// 群组ID
					params_gagree.put("intrant_account", EimApplication.getInstance()
							.getUid());
					params_gagree.put("inviter_account", inviter_account);
					// On STATUS 0 the group list is refreshed through GroupDiscussionFragment's
					// handler if that fragment exists; every failure path here shows "加入失败".
					mHttpClient.post(url_gagree, params_gagree,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {

									try {
										String strResult = new String(
												responseBody);
										JSONObject object = new JSONObject(
												strResult);
										int status = object.getInt("STATUS");

										if (status == 0) {
											if (GroupDiscussionFragment.instance != null) {// 刷新群组列表
												EimApplication
														.getInstance()
														.getDac()
														.getGroupsInfoFromNet(
																GroupDiscussionFragment.instance.gdHandler);
											}
											Toast.makeText(
													getApplicationContext(),
													"已成功加入群组",
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													getApplicationContext(),
													"加入失败", Toast.LENGTH_SHORT)
													.show();
										}
									} catch (Exception e) {
										Toast.makeText(getApplicationContext(),
												"加入失败", Toast.LENGTH_SHORT)
												.show();
									}
								}

								@Override
								public void onFailure(int arg0, Header[] arg1,
										byte[] arg2, Throwable arg3) {
									Toast.makeText(getApplicationContext(),
											"加入失败", Toast.LENGTH_SHORT).show();
								}
							});
					break;
				// 同意加入群组
				case 2:
					// Approving a join request uses the same parameter roles as the refusal in
					// case 2, sent to the agree endpoint.
					String grou_id = getIntent().getStringExtra("groupid");
					String invite_account = getIntent().getStringExtra(
							"userid");
					String url_ginvite = "http://im.service.example/api.php/ImInterface/Group/addGroupMemberAgree";
					RequestParams params_ginviterefuse = new RequestParams();
					params_ginviterefuse.put("group_id", grou_id);// 群组ID
					params_ginviterefuse.put("intrant_account", invite_account);
					params_ginviterefuse.put("inviter_account",
							EimApplication.getInstance().getUid());
					mHttpClient.post(url_ginvite, params_ginviterefuse,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									try {
										String strResult = new String(
												responseBody);
										int statuCode = new JSONObject(strResult)
												.getInt("STATUS");
										if (statuCode == 0) {
											Toast.makeText(getApplicationContext(),
													"已同意加入群组", Toast.LENGTH_SHORT).show();

										} else {
											Toast.makeText(getApplicationContext(),
													"请求错误" + statuCode, Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										Toast.makeText(getApplicationContext(),
												"请求错误", Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
								}
							});
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			break;

		// 置顶开
		case R.id.rl_switch_sound:
		case R.id.iv_switch_open_sound:
			dealMsgTop();
			break;
		// 置顶关
		case R.id.iv_switch_close_sound:
			dealMsgTop();
			break;
		case R.id.rl_switch_vibrate:
		case R.id.iv_switch_open_vibrate:
			dealDisturb();
			break;
		case R.id.iv_switch_close_vibrate:
			dealDisturb();
			break;

		// 查找聊天记录
		case R.id.ll_search_Communication:
			// Both the search and export screens receive the conversation uid, its display name
			// and type 0.
			Intent intentSearch = new Intent(getApplication(),
					SearchCommunicateActivity.class);
			intentSearch.putExtra("uid", uid);
			intentSearch.putExtra("name", user_name);
			intentSearch.putExtra("type", 0);
			startActivity(intentSearch);
			break;
		// 导出聊天记录
		case R.id.ll_expotr_record:
			Intent intentExport = new Intent(getApplication(),
					ExportCommunicateNewActivity.class);
			intentExport.putExtra("uid", uid);
			intentExport.putExtra("name", user_name);
			intentExport.putExtra("type", 0);
			startActivity(intentExport);
			break;
		// 删除全部消息
		case R.id.rl_delete_allmsg:
			// Only sets result 11; the finish() below is what delivers it to the caller.
			deleteAllMsg(v);
			break;

		default:
			break;
		}
		// Runs after every handled click, so each menu or prompt is single-use; pending HTTP
		// callbacks still fire after this.
		finish();
	}

	/**
	 * 置顶
	 */
	private void dealMsgTop() {
		// The visibility of the open icon stands for the current state: if it is hidden, pinning
		// is off and gets switched on, and the new value is saved under uid for initMsgTop to read
		// next time.
		int visibleStatu = iv_switch_open_sound.getVisibility();
		if (visibleStatu == View.INVISIBLE) {
			// 准备设置置顶
			EimLoger.e("nono", "准备设置置顶");
			iv_switch_open_sound.setVisibility(View.VISIBLE);
			iv_switch_close_sound.setVisibility(View.INVISIBLE);
			SettingConfig.getInstance().setMsgTop(uid, true);
		} else {
			// 准备取消置顶
			EimLoger.e("nono", "准备取消置顶");
			iv_switch_open_sound.setVisibility(View.INVISIBLE);
			iv_switch_close_sound.setVisibility(View.VISIBLE);

			SettingConfig.getInstance().setMsgTop(uid, false);
		}
	}

	/**
	 * 是否勿扰模式
	 */
	private void dealDisturb() {
		// Same visibility-based toggle as dealMsgTop: a hidden open icon means do-not-disturb is
		// off, so 1 is written, otherwise 0, matching the CLOSE check in initDisturb.
		int visibleStatu = iv_switch_open_vibrate.getVisibility();
		if (visibleStatu == View.INVISIBLE) {
			// 准备处于免打扰模式
			iv_switch_open_vibrate.setVisibility(View.VISIBLE);
			iv_switch_close_vibrate.setVisibility(View.INVISIBLE);
			SettingConfig.getInstance().setConfigDisturb(uid, 1, 1);

		} else {
			// 准备处于开启声音模式
			iv_switch_open_vibrate.setVisibility(View.INVISIBLE);
			iv_switch_close_vibrate.setVisibility(View.VISIBLE);
			SettingConfig.getInstance().setConfigDisturb(uid, 0, 1);
		}
	}
}
