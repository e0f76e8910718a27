/*
 * Shows the signed-in user's profile card and links to password reset. onCreate binds the views.
 * For colleague accounts it fills them from locally stored contact data, then posts a basic-info
 * request for the user's id. infoHandler parses the reply and passes its data object to pHandler,
 * which reruns changeUI and then writes the server's name, mail, mobile, sex icon, signature and
 * avatar over it. The server values win only because pHandler applies them after changeUI.
 */
package com.miretor.eim.user.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseActivity;
import com.miretor.eim.base.CommonsWeb4;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.rgtAndPwd.ResetPwdActivity;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.SPUtils;
import com.miretor.eim.utils.circle.CircularImage;

import org.apache.http.Header;
import org.json.JSONObject;

//显示个人信息
public class PersonInformation extends BaseActivity implements View.OnClickListener {
	private ImageView leftBtn=null;
	private CircularImage people_head=null;
	private TextView tv_name=null;
	private ImageView sex_icon=null;
	private TextView tv_signature=null;
	private TextView tv_department=null;
	private TextView tv_post=null;
	private TextView tv_email=null;
	private TextView tv_cellphone=null;
	private Button edit_confirm=null;
	private String number;
	private String uid;
	private ImageView imageView3;
	private ImageView imageView4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personinformation);
		initView();
		// Colleague accounts fill the fields from local data here. Every account asks the server
		// for its basic info and pHandler fills the card. Any exception is printed and leaves
		// the screen partly filled.
		if (EimApplication.getInstance().isColleague) {
			try {
				changeUI();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		RequestParams params = new RequestParams();
		params.put("account", EimApplication.getInstance().getUid());
		// Each key listed here is read with getString in pHandler. A key missing from the reply
		// throws there and skips every update after it, so add or drop keys in both places.
		params.put("fields", "mail,mobile,user_sex,user_name,selfdom_signature,user_defined_avatar");
		// The reply arrives later in infoHandler, so onCreate returns before any server data is
		// shown.
		mHttpClient.post(this, CommonsWeb4.URL_GET_PERSON_INFO, params, infoHandler);
	}

	/** getUserBasicInfo 的回调：把 data 交给 pHandler */
	private AsyncHttpResponseHandler infoHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			try {
				JSONObject json = new JSONObject(new String(response));
				// Only status 0 forwards data. Any other status, or a body that is not JSON,
				// leaves the card as changeUI left it.
				if (json.getInt("status") == 0) {
					// The what value 0 is never checked; handleMessage relies only on obj being
					// the data JSONObject.
					pHandler.sendMessage(pHandler.obtainMessage(0, json.getJSONObject("data")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A failed request does nothing, so the card keeps the locally filled values, or the
		// layout defaults for non-colleague accounts.
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
		}
	};
	/**
	 * Must run before changeUI or pHandler, which write to these fields without null checks.
	 */
	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		people_head = (CircularImage) findViewById(R.id.imageView1);
		sex_icon = (ImageView) findViewById(R.id.sex_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_signature = (TextView) findViewById(R.id.tv_signature);
		tv_department = (TextView) findViewById(R.id.tv_department);
		tv_post = (TextView) findViewById(R.id.tv_post);
		tv_email = (TextView) findViewById(R.id.tv_email);
		edit_confirm = (Button) findViewById(R.id.edit_confirm);
		edit_confirm.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		tv_cellphone = (TextView) findViewById(R.id.tv_cellphone);
	}
	/**
	 * Created with the activity, so handleMessage runs on the activity's thread and may touch
	 * views.
	 */
	public Handler pHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			JSONObject pirmMsgJson=(JSONObject)msg.obj;
			try {
				// Runs for every account, so non-colleagues also get the department placeholder
				// here. If it throws, the shared catch skips all the server values below as well.
				changeUI();		
				tv_email.setText(pirmMsgJson.getString("mail"));
				tv_cellphone.setText(pirmMsgJson.getString("mobile"));
				// Only the value "2" changes the icon; any other value keeps the icon the layout
				// defines.
				if (pirmMsgJson.getString("user_sex").equals("2")) {
					sex_icon.setBackgroundResource(R.drawable.near_wuman_title);
				}
				tv_name.setText(pirmMsgJson.getString("user_name"));
				// The signature is parsed as HTML, so markup in it is rendered rather than shown
				// as text.
				tv_signature.setText(Html.fromHtml(pirmMsgJson.getString("selfdom_signature")));
				CommonUtils.loadImageByImgLoderByOption(people_head,
						pirmMsgJson.getString("user_defined_avatar"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 左上返回箭头
		case R.id.leftBtn:
			finish();
			break;
		// 重置密码
		case R.id.edit_confirm:
				Intent pwdIntent = new Intent(this, ResetPwdActivity.class);
				startActivity(pwdIntent);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Department comes from the cached name, or from the contact database when the cache is empty.
	 * Position, mail and mobile show the placeholder only when stored as an empty string.
	 */
	private void changeUI() throws Exception{
		if(EimApplication.getInstance().isColleague){
			String job= (String) SPUtils.get(this, "SPU_DEPT_NAME", "");
			// Example: a cached "" falls through to the company info in the contact database.
			if (job ==null ||"".equals(job)) {
				job =ContactDao.getInstance().selectPersonInfo(EimApplication.getInstance().getUid()).getCOMPANY_INFO().getDEPT_NAME();
			}
			tv_department.setText(job);
		}else{
			tv_department.setText("暂无,请添加");
		}
		// Looked up again here for every account; the colleague branch above did its own lookup
		// only when the cache was empty.
		PersonInfoBean pif = ContactDao.getInstance().selectPersonInfo(EimApplication.getInstance().getUid());
		if("".equals(pif.getUSER_POSITION())){
			tv_post.setText("暂无,请添加");
		}else{
			tv_post.setText(pif.getUSER_POSITION());
		}
		if("".equals(pif.getMAIL())){
			tv_email.setText("暂无,请添加");
		}else{
			tv_email.setText(pif.getMAIL());
		}
		if("".equals(pif.getMOBILE())){
			tv_cellphone.setText("暂无,请添加");
		}else{
			tv_cellphone.setText(pif.getMOBILE());
		}
		// equals is called on the stored value, so a null sex throws to the caller, whose catch
		// then skips the remaining fields.
		if (pif.getSEX().equals("2")) {
			sex_icon.setBackgroundResource(R.drawable.near_wuman_title);
		}
		tv_name.setText(pif.getTRUE_NAME());
		tv_signature.setText(Html.fromHtml(pif.getSELF_SIGNATURE()));
		CommonUtils.loadImageByImgLoderByOption(people_head,
				pif.getAVATAR_PATH());
	}
}
