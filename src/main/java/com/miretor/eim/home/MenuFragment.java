/*
 * Builds the home screen's left menu. It reads the current uid, company id and per-user skin path
 * from SPUtils, fills a header with ID, name and department, and shows a five-entry grid whose
 * icons and text colour follow the stored skin. The three colour buttons save a theme number under
 * the uid. They then restyle the activity through ChangeSkin and pass the number to the home, file
 * and application-centre fragments. The first grid entry asks the server for the user's
 * permissions and opens contact selection only when an entry with id "10" is returned.
 */
package com.miretor.eim.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.SkinTools;
import com.miretor.eim.chat.bean.PeopleUserInfoBean;
import com.miretor.eim.contact.sellectContacts.activity.SellectContactsActivity;
import com.miretor.eim.setting.Setting;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.user.AboutEoopen;
import com.miretor.eim.user.FeedBack;
import com.miretor.eim.user.company.FirmActivity;
import com.miretor.eim.user.person.PersonInformation;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.SPUtils;
import com.miretor.eim.utils.circle.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends Fragment {

	protected final static String TAG = "MenuFragment";
	/**
	 * Set at the start of onCreateView, so it is null until this fragment's view has been created
	 * once. It exposes the public adapters, setBlueAdapter, setGreenAdapter and mHandler to other
	 * classes.
	 */
	public static MenuFragment instance = null;


	// 颜色更换按钮
	private ImageButton change_btn1;
	private ImageButton change_btn2;
	private ImageButton change_btn3;
	/**
	 * Theme number picked by the last colour button: 1 blue, 2 green, 3 deep blue.
	 */
	private int style;

	protected AsyncHttpClient mHttpClient = new AsyncHttpClient();
	// 请求参数常量
	private final String QUEST_PARAMS_ONE = "User";
	/**
	 * Together with the constant above and below, sent by GetUserInfo as m (ONE), c (TWO) and a
	 * (THREER).
	 */
	private final String QUEST_PARAMS_TWO = "Api";
	private final String QUEST_PARAMS_THREER = "queryAccessByUser";
	/**
	 * Company id from SPUtils, sent alongside uid in the permission query.
	 */
	private String cmid = "";
	// 返回结果标记
	private int tag = 0;

	private TextView my_uid = null;
	private TextView mynick = null;
	private TextView myjob = null;
	private RelativeLayout person_head = null;
	private GridView moreGridView = null;
	private CircularImage head_image_icon = null;
	/**
	 * Blue icon rows; gridViewlst1 holds the green icons with the same texts in the same order, so
	 * a position means the same entry in either list.
	 */
	private ArrayList<HashMap<String, Object>> gridViewlst = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> gridViewlst1 = new ArrayList<HashMap<String, Object>>();
	/**
	 * 当前用户的UID
	 */
	String uid = "";
	/**
	 * Built as uid + "skinpath", so each user keeps a separate skin path; for uid "1001" the key
	 * is "1001skinpath".
	 */
	String skin_key = "";
	String path = "";
	/**
	 * adpter binds gridViewlst to layout_gridview_item, and adpter1 binds gridViewlst1 to
	 * layout_gridview_item_1.
	 */
	public SimpleAdapter adpter = null;
	public SimpleAdapter adpter1 = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = MenuFragment.this;
		uid = (String) SPUtils.get(EimApplication.getInstance(),
				"SPU_UID", "");
		cmid = (String) SPUtils.get(EimApplication.getInstance(),
				"SPU_SYSTEM_COMPANY_ID", "");
		skin_key = uid + "skinpath";
		// The blue skin folder is the default when this user has no stored path.
		path = (String) SPUtils.get(EimApplication.getInstance(), skin_key,
				"eimskin/skinblue/");
		// 左侧菜单主布局
		View view = inflater.inflate(R.layout.layout_menu_left, null);
		my_uid = (TextView) view.findViewById(R.id.my_uid);
		mynick = (TextView) view.findViewById(R.id.mynick);
		myjob = (TextView) view.findViewById(R.id.myjob);
		change_btn1 = (ImageButton) view.findViewById(R.id.change_btn1);
		change_btn2 = (ImageButton) view.findViewById(R.id.change_btn2);
		change_btn3 = (ImageButton) view.findViewById(R.id.change_btn3);
		person_head = (RelativeLayout) view.findViewById(R.id.person_head);
		moreGridView = (GridView) view.findViewById(R.id.moreGridView);
		head_image_icon = (CircularImage) view
				.findViewById(R.id.head_image_icon);

		// 将点击事件与逻辑相关联，画布点击事件
		person_head.setOnClickListener(listener);
		head_image_icon.setOnClickListener(listener);
		change_btn1.setOnClickListener(listener);
		change_btn2.setOnClickListener(listener);
		change_btn3.setOnClickListener(listener);
		// Both calls need the views found above; initGridView and initData also read path, so it
		// must be loaded first.
		initGridView();
		initData();


		int reg = 1;
		// The theme number is stored under a key equal to the uid itself, as written by the colour
		// buttons; with nothing stored it defaults to 1, so the blue button is highlighted.
		Object value = SPUtils.get(EimApplication.getInstance(),
				EimApplication.getInstance().getUid(), 1);
		if (value != null) {
			reg = (Integer) value;
		}
		EimApplication.nTheme = reg;
		changeBackground(reg);
		return view;
	}


	public void initGridView() {
		// 准备图片数据源
		String[] infoText = getResources().getStringArray(R.array.left_menu_text);
		// 蓝色
		int[] infoImg = { R.drawable.btn_cache_file,
				R.drawable.btn_company_info, R.drawable.btn_system_settings,
				R.drawable.btn_feed_back, R.drawable.btn_about };
		// 绿色
		int[] infoImg1 = { R.drawable.cache_file, R.drawable.company_info,
				R.drawable.settings, R.drawable.feed_back, R.drawable.about };
		// 添加到图标列表
		gridViewlst.clear();
		gridViewlst1.clear();
		// Runs once per entry of left_menu_text; that array must have no more entries than the
		// five icon ids, or infoImg[i] throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < infoText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", infoImg[i]);
			map.put("itemText", infoText[i]);
			gridViewlst.add(map);
		}
		for (int i = 0; i < infoText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", infoImg1[i]);
			map.put("itemText", infoText[i]);
			gridViewlst1.add(map);
		}

		adpter = new SimpleAdapter(getActivity(), gridViewlst,
				R.layout.layout_gridview_item, new String[] { "itemImage",
						"itemText" }, new int[] { R.id.imageView_ItemImage,
						R.id.textView_ItemText });

		adpter1 = new SimpleAdapter(getActivity(), gridViewlst1,
				R.layout.layout_gridview_item_1, new String[] { "itemImage",
						"itemText" }, new int[] { R.id.imageView_ItemImage,
						R.id.textView_ItemText });

		// Only the green path, compared ignoring case, selects the green icons; any other stored
		// path gets the blue adapter.
		if (path.equalsIgnoreCase("eimskin/skingreen/")) {
			moreGridView.setAdapter(adpter1);
		} else {
			moreGridView.setAdapter(adpter);
		}

		moreGridView.setOnItemClickListener(new gridViewOnClickListener());

	}

	/**
	 * Swaps the grid to blue icons and recolours the three header texts. The stored path is left
	 * unchanged.
	 */
	public void setBlueAdapter() {
		moreGridView.setAdapter(adpter);

		myjob.setTextColor(getResources().getColor(R.color.left_menu_text));
		my_uid.setTextColor(getResources().getColor(R.color.left_menu_text));
		mynick.setTextColor(getResources().getColor(R.color.left_menu_text));
	}

	public void setGreenAdapter() {
		moreGridView.setAdapter(adpter1);
		myjob.setTextColor(getResources().getColor(R.color.left_menu_text_1));
		my_uid.setTextColor(getResources().getColor(R.color.left_menu_text_1));
		mynick.setTextColor(getResources().getColor(R.color.left_menu_text_1));
	}

	private void initData() {

		my_uid.setText("ID: " + uid);

		String user_head = (String) SPUtils.get(EimApplication.getInstance(),
				uid + "SPU_USER_HEAD", "");
		CommonUtils.loadImageByImgLoderByOption(head_image_icon, user_head);

		String name = (String) SPUtils.get(EimApplication.getInstance(), uid
				+ "SPU_USER_NAME", "");
		// Name falls back in order: stored user name, then stored nickname, then the application's
		// uid when both are empty strings.
		if ("".equals(name)) {
			name = (String) SPUtils.get(EimApplication.getInstance(), uid
					+ "SPU_USER_NICK_NAME", "");
			if ("".equals(name)) {
				name = EimApplication.getInstance().getUid();
			}
		}
		// Any exception from changeUI, including from the contact lookup chain, is printed and
		// ignored so the name and colours below are still applied.
		try {
			changeUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mynick.setText(name);
		if (path.equalsIgnoreCase("eimskin/skingreen/")) {
			myjob.setTextColor(getResources()
					.getColor(R.color.left_menu_text_1));
			my_uid.setTextColor(getResources().getColor(
					R.color.left_menu_text_1));
			mynick.setTextColor(getResources().getColor(
					R.color.left_menu_text_1));
		} else {
			myjob.setTextColor(getResources().getColor(R.color.left_menu_text));
			my_uid.setTextColor(getResources().getColor(R.color.left_menu_text));
			mynick.setTextColor(getResources().getColor(R.color.left_menu_text));
		}

	}

	private void changeUI() throws Exception {

		// Department is shown only for colleagues; otherwise the field is cleared.
		if (EimApplication.getInstance().isColleague) {
			String job = (String) SPUtils.get(EimApplication.getInstance(),
					"SPU_DEPT_NAME", "");
			// Uses the stored department first and queries the contact database only when it is
			// null or empty.
			if(job == null || "".equals(job)){
				job = ContactDao.getInstance()
				.selectPersonInfo(EimApplication.getInstance().getUid())
						.getCOMPANY_INFO().getDEPT_NAME();
			}
			myjob.setText(job);
		} else {
			myjob.setText("");
		}

	}


	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_btn1:
				style = 1;
				// Saved under the uid key that onCreateView reads back to highlight the chosen
				// button.
				SPUtils.put(EimApplication.getInstance(), EimApplication
						.getInstance().getUid(), style);
				EimApplication.getInstance().nTheme = 1;
				SkinTools.getIncetance().setSkin_type(1);
				// If the skin switch throws, break skips the other fragments and the button
				// highlight. The saved theme, nTheme and skin type above are already updated.
				try {
					ChangeSkin.getInstance().changeSkinToBlue(
							MenuFragment.this.getActivity(),
							MainActivity.instance.sm);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				// These static instances must already exist, or this dereference throws.
				HomeNewFragment.instance.skinpeeler(1);
				FileFragment.instance.skinpeeler(1);
				ApplicationCenterFragement.instance.skinpeeler(1);

				changeBackground(style);

				break;
			case R.id.change_btn2:
				style = 2;
				SPUtils.put(EimApplication.getInstance(), EimApplication
						.getInstance().getUid(), style);
				EimApplication.getInstance().nTheme = 2;
				SkinTools.getIncetance().setSkin_type(2);
				try {
					ChangeSkin.getInstance().changeSkinToGreen(
							MenuFragment.this.getActivity(),
							MainActivity.instance.sm);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				HomeNewFragment.instance.skinpeeler(2);
				FileFragment.instance.skinpeeler(2);
				ApplicationCenterFragement.instance.skinpeeler(2);

				changeBackground(style);
				break;
			case R.id.change_btn3:
				style = 3;
				SPUtils.put(EimApplication.getInstance(), EimApplication
						.getInstance().getUid(), style);
				EimApplication.getInstance().nTheme = 3;
				SkinTools.getIncetance().setSkin_type(3);
				try {
					ChangeSkin.getInstance().changeSkinToDeepblue(
							MenuFragment.this.getActivity(),
							MainActivity.instance.sm);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				HomeNewFragment.instance.skinpeeler(3);
				FileFragment.instance.skinpeeler(3);
				ApplicationCenterFragement.instance.skinpeeler(3);

				changeBackground(style);
				break;
			// Clicking the header area or the avatar opens the same profile screen.
			case R.id.person_head:
			case R.id.head_image_icon:
				MenuFragment.this.startActivity(new Intent(MenuFragment.this
						.getActivity(), PersonInformation.class));
				break;
			}
		}
	};
	
	/**
	 * Message code 136 reruns changeUI to refresh the department line; every other code is
	 * ignored.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 136:
				try {
					changeUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * reg 标记哪个背景按钮颜色下的背景图 1 蓝色 2 绿色 3 深蓝色
	 */
	private void changeBackground(int reg) {
		// The chosen button gets its _2 drawable and the other two their _1 drawable; for reg 2,
		// button 2 shows change_btn2_2 while 1 and 3 show _1. Values outside 1 to 3 leave all
		// backgrounds as they are.
		switch (reg) {
		case 1:
			change_btn1.setBackgroundResource(R.drawable.change_btn1_2);
			change_btn2.setBackgroundResource(R.drawable.change_btn2_1);
			change_btn3.setBackgroundResource(R.drawable.change_btn3_1);
			break;
		case 2:
			change_btn2.setBackgroundResource(R.drawable.change_btn2_2);
			change_btn1.setBackgroundResource(R.drawable.change_btn1_1);
			change_btn3.setBackgroundResource(R.drawable.change_btn3_1);
			break;
			
		case 3:
			change_btn3.setBackgroundResource(R.drawable.change_btn3_2);
			change_btn1.setBackgroundResource(R.drawable.change_btn1_1);
			change_btn2.setBackgroundResource(R.drawable.change_btn2_1);
			
			break;
		default:
			break;
		}
	}
	


	/**
	 * GridView 的点击事件监听类
	 */
	private class gridViewOnClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Positions follow the order of left_menu_text and the icon arrays built in
			// initGridView.
			switch (position) {
			case 0: // 本地缓存文件
				// The permission request is sent only when a network is connected; otherwise only
				// a toast is shown.
				if (CommonUtils.isNetWorkConnected(getActivity())) {
					GetUserInfo();
				} else {
					Toast.makeText(getActivity(), "当前网络不流畅,请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
				break;

			case 1:// 企业信息
				startActivity(new Intent(MenuFragment.this.getActivity(),
						FirmActivity.class));
				break;
			case 2:// 系統設置
				startActivity(new Intent(MenuFragment.this.getActivity(),
						Setting.class));
				break;
			case 3:// 意見反饋
				startActivity(new Intent(MenuFragment.this.getActivity(),
						FeedBack.class));
				break;
			case 4:// 關於我們
				startActivity(new Intent(MenuFragment.this.getActivity(),
						AboutEoopen.class));
				break;
			}

		}
	}

	/**
	 * GetUserInfo 获取当前用户的所有功能权限 返回0 成功 其余 失败
	 */
	public void GetUserInfo() {
		// Sends a GET with parameters a, m, c, uid and cmid; the reply arrives asynchronously in
		// userInfoHandler.
		RequestParams params = new RequestParams();
		params.put("a", QUEST_PARAMS_THREER);
		params.put("m", QUEST_PARAMS_ONE);
		params.put("c", QUEST_PARAMS_TWO);
		params.put("uid", uid);
		params.put("cmid", cmid);
		final String url = "http://manage.service.example/index.php?";
		mHttpClient.get(url, params, userInfoHandler);
	}

	private AsyncHttpResponseHandler userInfoHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				String result = new String(responseBody);
				JSONObject json = new JSONObject(result);
				// The reply must be a JSON object with an integer code and, when code is 0, an
				// info array whose elements parse into PeopleUserInfoBean.
				int resultCode = json.getInt("code");
				if (resultCode == 0) {
					JSONArray infoArray = json.getJSONArray("info");
					// Reset before the scan so a grant from an earlier click does not carry over.
					tag = 0;
					for (int i = 0; i < infoArray.length(); i++) {
						// Takes each element as JSON text and parses it with fastjson into the
						// bean.
						String aId = infoArray.getString(i);
						PeopleUserInfoBean userInfo = JSON.parseObject(aId,
								PeopleUserInfoBean.class);
						// Any one element with id "10" grants access; the loop keeps scanning but
						// tag stays 1.
						if ("10".equals(userInfo.getId())) {
							tag = 1;
						}
					}
					if (tag == 1) {
						startActivity(new Intent(getActivity(),
								SellectContactsActivity.class));
					} else {
						Toast.makeText(getActivity(), "您无此权限", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// A non-zero code shows the same denial message as a missing permission.
					Toast.makeText(getActivity(), "您无此权限", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				// Malformed JSON or missing fields are reported to the user as a denial, not as an
				// error.
				Toast.makeText(getActivity(), "您无此权限", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			// Network or HTTP failure also shows the denial message, so the user cannot tell it
			// from a refused permission.
			Toast.makeText(getActivity(), "您无此权限", Toast.LENGTH_SHORT).show();
		}
	};

}
