/*
 * Displays another user's profile, looked up by the "id" extra through ContactDao. Taps lead to
 * chat, a friend request, calling, SMS, and the apply and payout screens, each passing the account
 * and the looked-up name. onCreate reads the extra and queries the DAO, catching any exception, so
 * pifb can stay null and username empty. It then binds the views, applies the navigation skin, and
 * fills the profile fields only when a record was found. Finally it walks the grouped friend lists
 * held by FriendsFragment.instance and compares each friend's id against the account.
 */
package com.miretor.eim.user.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.chat.ChatSkyActivity;
import com.miretor.eim.chat.chatview.ContextActivity;
import com.miretor.eim.contact.activity.JoinFriendActivity;
import com.miretor.eim.contact.bean.FriendsBean;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.contact.fragment.FriendsFragment;
import com.miretor.eim.oa.activity.ApplicationBuild;
import com.miretor.eim.oa.activity.PayoutBuild;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.circle.CircularImage;

import java.util.List;

/**
 * 其他用户的个人资料
 *
 *
 */
public class PeopleInformation extends BaseFragmentActivity implements
		View.OnClickListener {
	private Intent intent;
	private ImageView pe_other_phone;
	private ImageView pe_other_msg;
	private String number;
	/**
	 * 其它用户信息的类
	 */
	private PersonInfoBean pifb = null;
	private ImageView people_leftBtn = null;
	private CircularImage people_head = null;
	private TextView people_name = null;
	private TextView people_qm = null;
	private TextView people_section = null;
	private TextView people_job = null;
	private TextView people_phone = null;
	private TextView people_mphone = null;
	private TextView people_email = null;
	private Button people_add = null;

	/**
	 * Set from the "id" extra and used as the user key in every outgoing intent.
	 */
	private String account = "";

	private String userId = "";
	private String name = "";

	/**
	 * Stays "" when the DAO lookup throws, so the intents then carry an empty name.
	 */
	private String username = "";
	private View rl_popuwindow1 = null;
	private View rl_popuwindow2 = null;
	private PopupWindow window;
	private View view = null;
	private View naviView = null;
	private TextView tv_message;
	private TextView tv_Apply;
	private TextView tv_pay;

	/**
	 * Same value as the type code sent to ContextActivity when calling this user, where it is
	 * written as a literal.
	 */
	final int PEOPLE_MPHONE = 333;
	/**
	 * The profile's mobile number; an empty value hides the call and SMS icons in initData.
	 */
	String pp_mphone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peopleinformation);
		// getStringExtra returns null when the extra is absent.
		account = getIntent().getStringExtra("id");
		// 获取其它用户信息
		try {
			// Both lookups share one try, so if selectPersonInfo throws, getPersonName is never
			// reached and username keeps "".
			pifb = ContactDao.getInstance().selectPersonInfo(account);
			username = ContactDao.getInstance().getPersonName(account);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Views are bound first because both the skin call and initData write into them.
		initViews();
		ChangeSkin.getInstance().setNaviBackground(PeopleInformation.this,
				naviView);
		if (pifb != null) {
			initData();
		}
		//测试是否是好师友
		List<List<FriendsBean>> friends = FriendsFragment.instance.mFub;
		// A null or empty outer list skips the scan entirely.
		if (friends == null || friends.size() == 0) { // 没有好友时 mFub 为 null

		} else {
			for (int x = 0; x < friends.size(); x++) {
				int i = friends.get(x).size();
				for (int y = 0; y < i; y++) {
					// contains is a substring test, so account "12" also matches user id "123".
					boolean contentInclude = (friends.get(x).get(y).getUser_id()).contains(account);
				}
			}
		}

	}

	/**
	 * 页面控件初始化
	 */
	private void initViews() {
		//Back button
		people_leftBtn = (ImageView) findViewById(R.id.people_leftBtn);
		naviView = findViewById(R.id.peopleinformation_navigator);
		//Portrait
		people_head = (CircularImage) findViewById(R.id.people_head);
		//Friends
		people_add = (Button) findViewById(R.id.people_add);
		//Personal Signature
		people_qm = (TextView) findViewById(R.id.people_qm);
		//Department
		people_section = (TextView) findViewById(R.id.people_section);
		//Job
		people_job = (TextView) findViewById(R.id.people_job);
		people_mphone = (TextView) findViewById(R.id.people_mphone);
		people_email = (TextView) findViewById(R.id.people_email);
		// 点击发送消息
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_Apply = (TextView) findViewById(R.id.tv_Apply);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_message.setOnClickListener(this);
		tv_Apply.setOnClickListener(this);
		tv_pay.setOnClickListener(this);
		
		
		
		// 电话和短信
		pe_other_phone = (ImageView) findViewById(R.id.pe_other_phone);
		pe_other_msg = (ImageView) findViewById(R.id.pe_other_msg);
		pe_other_phone.setOnClickListener(this);   
		pe_other_msg.setOnClickListener(this);
		people_leftBtn.setOnClickListener(this);
		people_add.setOnClickListener(this);
		people_mphone.setOnClickListener(this);
		// Makes the mobile number copyable; the same view also has a click listener.
		people_mphone.setTextIsSelectable(true);
	}

	/**
	 * 加载其它用户的个人信息
	 */
	private void initData() {
		CommonUtils.loadImageByImgLoderByOption(people_head, pifb.getAVATAR_PATH());
		// The signature is parsed as HTML, so tags stored in it render as formatting.
		people_qm.setText(Html.fromHtml(pifb.getSELF_SIGNATURE()));
		people_section.setText(pifb.getDEPT_NAME());
		people_job.setText(pifb.getUSER_POSITION());
		pp_mphone = pifb.getMOBILE();
		// With no mobile number, both contact icons are hidden and people_mphone keeps its layout
		// text.
		if(TextUtils.isEmpty(pp_mphone)){
			pe_other_phone.setVisibility(View.GONE);
			pe_other_msg.setVisibility(View.GONE);
		}else{
			people_mphone.setText(pp_mphone);
		}
		people_email.setText(pifb.getMAIL());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
	
		case R.id.tv_message:
			Intent intent = new Intent(PeopleInformation.this,
					ChatSkyActivity.class);
			intent.putExtra("name", username);
			intent.putExtra("uid", account);
			startActivity(intent);
			// The profile screen closes after opening chat, so Back skips past it.
			finish();
			break;
		case R.id.people_leftBtn:
			finish();
			break;
		// The friend-request screen receives the account and name under the keys "frient_id" and
		// "frient_name", and this screen then closes.
		case R.id.people_add:
			Intent intent2 = new Intent(getApplication(),
					JoinFriendActivity.class);
			intent2.putExtra("frient_id", account);
			intent2.putExtra("frient_name", username);
			startActivity(intent2);
			finish();
			break;
			
		//拨打其他用户的电话号码部分
		case R.id.people_mphone:
			// Tapping the number only warns when it is empty; a non-empty number triggers nothing
			// here.
			number = people_mphone.getText().toString().trim();
			if(TextUtils.isEmpty(number)){
				Toast.makeText(PeopleInformation.this, "未设置号码", Toast.LENGTH_SHORT).show();
			}
			
			
			break;
			// 拨打电话
		case R.id.pe_other_phone:
			// The number is read from the view rather than pp_mphone, but this icon is hidden
			// whenever pp_mphone is empty.
			number = people_mphone.getText().toString().trim();
			
			Intent intent_mphone = new Intent(PeopleInformation.this,
					ContextActivity.class);
			
			// The type code 333 and key "people_number" differ from the 222 and "firm_number" pair
			// that FirmActivity sends.
			intent_mphone.putExtra("type", 333);
			intent_mphone.putExtra("people_number", number);
			startActivity(intent_mphone);

			break;
			// 发短信
		case R.id.pe_other_msg:
			number = people_mphone.getText().toString().trim();
			// An ACTION_SENDTO intent with an "smsto:" URI opens a message addressed to the
			// number; for example, "12345" becomes "smsto:12345".
			Uri uri = Uri.parse("smsto:"+number);
			  
			Intent intent_msg = new Intent(Intent.ACTION_SENDTO, uri);
			  
			startActivity(intent_msg);
			
			
			break;
		case R.id.tv_Apply:
			// Neither the apply nor the payout branch calls finish, so Back returns to this
			// profile.
			Intent apply = new Intent(PeopleInformation.this,ApplicationBuild.class);
			apply.putExtra("people_apply", account);
			apply.putExtra("people_apply_name",username);
			startActivity(apply);
			break;
		case R.id.tv_pay:
			Intent payout = new Intent(PeopleInformation.this,PayoutBuild.class);
			payout.putExtra("people_payout", account);
			payout.putExtra("people_payout_name",username);
			startActivity(payout);
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出popupwindow
	 */
	private void startPopWindow() {
		// The two popup rows route clicks to this activity's onClick, which has no case for their
		// ids, so the default branch ignores them.
		view = View.inflate(this, R.layout.popupwindow, null);
		rl_popuwindow1 = view.findViewById(R.id.rl_popuwindow1);
		rl_popuwindow2 = view.findViewById(R.id.rl_popuwindow2);
		rl_popuwindow1.setOnClickListener(this);
		rl_popuwindow2.setOnClickListener(this);
		// The third argument makes the popup focusable, so it takes input focus while shown.
		window = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// 设置动画
		AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
		aa.setDuration(100);
		// Scales from 0 to full size around the view's horizontal center and bottom edge, fading
		// from 0.2 to 1 alpha over the same 100 ms.
		ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				1.0f);
		sa.setDuration(100);
		// Passing false lets each animation keep its own interpolator instead of sharing the
		// set's.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(aa);
		set.addAnimation(sa);
		view.startAnimation(set);
	}

}
