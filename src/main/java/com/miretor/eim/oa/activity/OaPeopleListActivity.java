/*
 * Shows the user ids the caller passed in as "people_list" and lets the user remove entries or
 * pick a new set through a search dialog. When back is pressed, it returns the current selection
 * to the caller. initData copies the incoming ids into listPeople, which backs the adapter, the
 * "selected N" label and the returned bundle. The add button opens SearchPersonDlg, pre-filled
 * with a "names&ids" string built by setStr. getUserData later receives a string of the same
 * shape, spStr splits it, and listPeople is replaced. SetDate must follow every change so the
 * label and rows stay in step.
 */
package com.miretor.eim.oa.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.oa.view.SearchPersonDlg;
import com.miretor.eim.oa.view.XListView;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OaPeopleListActivity extends BaseFragmentActivity implements
		XListView.OnXListViewListener, View.OnClickListener {
	private static final String TAG = OaPeopleListActivity.class
			.getSimpleName();
	// 返回时根据 type 选择对应的 resultCode
	private int type = 0;
	/**
	 * Result codes for setResult. onClick maps type 1 to 11 onto them; for example, type 2 gives
	 * SUMMARY_CSR (18) and type 11 gives SUMMARY_JSR (16).
	 */
	private int NOTICE = 17;
	private int SUMMARY_JSR = 16;
	private int SUMMARY_CSR = 18;
	private int APPLICATION_SPR = 19;
	private int APPLICATION_CSR = 20;
	private int PAYOUT_ZXR = 21;
	private int PAYOUT_CSR = 22;
	private int MEET_ZCR = 23;
	private int MEET_CYR = 24;
	private int MEET_CSR = 25;
	private int MEET_JLR = 32;

	private View naviView = null;
	private XListView listView = null;
	private ImageView iv_people_back = null;
	private ImageView iv_oa_people_add = null;
	private TextView tv_people_list_num = null;
	private final int HANDLER_TYPE = 0;
	/**
	 * The working list of selected user ids. listPeoples only holds the list that came in with the
	 * intent.
	 */
	private List<String> listPeople = null;
	private List<String> listPeoples = null;
	/**
	 * Last raw "names&ids" string from getUserData, handed to the next SearchPersonDlg.
	 */
	private String peopleDate = "";
	private PersonInfoBean people = null;
	private DisplayImageOptions options = null;
	/**
	 * Both halves of the string split by spStr; they are empty when it had no '&'.
	 */
	private String add_userName = "";
	private String add_userId = "";
	private String[] userId = null;
	private List<String> userName = null;
	private MyAdapter mAdapter = null;
	private SearchPersonDlg spd = null;
	private int reg = 0;
	private String people_list = "";
	private String[] people_num = null;
	/**
	 * Scratch value that both getView and setStr overwrite.
	 */
	private String user_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_people_list);
		initData();
		initView();

	}

	private void initData() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_face1)
				.showImageForEmptyUri(R.drawable.default_face1)
				.showImageOnFail(R.drawable.default_face1).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new SimpleBitmapDisplayer())
				.build();
		listPeople = new ArrayList<String>();
		listPeoples = new ArrayList<String>();
		userName = new ArrayList<String>();
		// The extra replaces the ArrayList created just above. Its ids are then added into
		// listPeople, so later removals change only listPeople, not listPeoples.
		listPeoples = (List<String>) getIntent().getSerializableExtra(
				"people_list");
		type = getIntent().getIntExtra("type", 0);

		if (listPeoples.size() > 0) {
			listPeople.addAll(listPeoples);
		}
		Log.i(TAG, "初始化集合：" + listPeople.toString());
	}

	private void initView() {
		naviView = findViewById(R.id.oa_people_list);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		iv_people_back = (ImageView) findViewById(R.id.iv_people_back);
		iv_oa_people_add = (ImageView) findViewById(R.id.iv_oa_people_add);
		tv_people_list_num = (TextView) findViewById(R.id.tv_people_list_num);
		tv_people_list_num.setText("已选" + listPeople.size() + "人");
		iv_people_back.setOnClickListener(this);
		iv_oa_people_add.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.oa_people_list_view);
		listView.setXListViewListener(this);
		listView.setFooterReady(false);
		listView.setPullRefreshEnable(false);
		mAdapter = new MyAdapter();
		listView.setAdapter(mAdapter);
	}

	/**
	 * Pull refresh is switched off in initView, so these callbacks have nothing to do.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Each row is one user id from listPeople. The name comes from ContactDao.getPersonName and
	 * the department from selectPersonInfo.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listPeople.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder mHolder = null;
			// A recycled row already carries its ViewHolder in its tag, so the findViewById
			// lookups are done only once per inflated row.
			if (convertView != null) {
				view = convertView;
				mHolder = (ViewHolder) view.getTag();
			} else {
				mHolder = new ViewHolder();
				view = View.inflate(getApplicationContext(),
						R.layout.oa_people_list_item, null);
				mHolder.iv_people_list_icon = (ImageView) view
						.findViewById(R.id.iv_people_list_icon);
				mHolder.tv_people_list_department = (TextView) view
						.findViewById(R.id.tv_people_list_department);
				mHolder.tv_people_list_name = (TextView) view
						.findViewById(R.id.tv_people_list_name);
				mHolder.tv_people_list_detele = (TextView) view
						.findViewById(R.id.tv_people_list_detele);
				view.setTag(mHolder);
			}
			// The id is captured as final so the delete listener removes this row's id by value,
			// not by a position that shifts after a removal.
			final String user_id = listPeople.get(position);
			loadImageByVolley(mHolder.iv_people_list_icon, user_id);

			people = ContactDao.getInstance().selectPersonInfo(user_id);
			user_name = (ContactDao.getInstance().getPersonName(user_id));
			mHolder.tv_people_list_name.setText(user_name);
			mHolder.tv_people_list_department.setText(people.getDEPT_NAME());
			mHolder.tv_people_list_detele.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// List.remove(Object) drops the first equal id. SetDate then updates the count
					// and redraws the rows.
					listPeople.remove(user_id);
					SetDate();
				}
			});
			return view;
		}

	}

	class ViewHolder {
		ImageView iv_people_list_icon;
		TextView tv_people_list_department;
		TextView tv_people_list_name;
		TextView tv_people_list_detele;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_people_back:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("listPeople", new ArrayList<String>(listPeople)); // 交出副本: 下面随即清空listPeople
			intent.putExtras(bundle);

			// For a type outside 1 to 11, no setResult call is made before finish.
			switch (type) {
			case 1:
				setResult(NOTICE, intent);
				break;
			case 2:
				setResult(SUMMARY_CSR, intent);
				break;
			case 3:
				setResult(APPLICATION_SPR, intent);
				break;
			case 4:
				setResult(APPLICATION_CSR, intent);
				break;
			case 5:
				setResult(PAYOUT_ZXR, intent);
				break;
			case 6:
				setResult(PAYOUT_CSR, intent);
				break;
			case 7:
				setResult(MEET_ZCR, intent);
				break;
			case 8:
				setResult(MEET_CYR, intent);
				break;
			case 9:
				setResult(MEET_CSR, intent);
				break;
			case 10:
				setResult(MEET_JLR, intent);
				break;
			case 11:
				setResult(SUMMARY_JSR, intent);
				break;
			}

			finish();
			listPeople.clear();
			break;
		case R.id.iv_oa_people_add:
			// reg serves as the managed dialog id, passed to showDialog here and to removeDialog
			// in getUserData.
			reg = 1;
			showDialog(reg);
			break;
		}
	}

	@SuppressLint("NewApi")
	private void loadImageByVolley(ImageView img, String userId) {
		// The avatar address is built from the user id and a fixed 100x100 image path, and
		// ImageLoader shows default_face1 while loading, on failure or for an empty address.
		String headUrl = "http://image.example/eim/avatar/contact/" + userId
				+ "/100x100.jpg";

		ImageLoader.getInstance().displayImage(headUrl, img, options, null);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int id = msg.what;
			switch (id) {
			case HANDLER_TYPE:
				break;
			}
		};
	};

	/**
	 * Creates and shows the search dialog, then seeds it with the current selection in setStr
	 * format.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		spd = new SearchPersonDlg(this, R.style.Transparent, peopleDate);
		spd.show();
		String listStr = setStr(listPeople);
		spd.setSourceData(listStr);
		return super.onCreateDialog(id);
	}

	@Override
	public void getUserData(String data) {
		super.getUserData(data);
		Log.i(TAG, "返回的选中原数据:" + data);
		peopleDate = data;
		if (spd.isShowing()) {
			spd.dismiss();
			// Dropping the cached dialog for this id makes the next showDialog call onCreateDialog
			// again, so the dialog is rebuilt with the current listPeople.
			removeDialog(reg);
		}
		spStr(peopleDate);
		// The selection is replaced as a whole. When spStr found no '&', add_userId is empty and
		// the list stays empty.
		listPeople.clear();
		if (!TextUtils.isEmpty(add_userId)) {
			// String.split drops the trailing empty entry left by a closing comma, so "a,b,"
			// yields two ids.
			userId = add_userId.split(",");
			for (int i = 0; i < userId.length; i++) {
				listPeople.add(userId[i]);
			}
		}
		SetDate();
	}

	/**
	 * Splits at the first '&'. For example, "N1,N2,&a,b," gives add_userName "N1,N2," and
	 * add_userId "a,b,". Input without '&' clears both fields and shows a toast.
	 */
	private void spStr(String data) {
		int length = data.length();
		if (CommonUtils.containsAny(data, "&")) {
			add_userName = data.substring(0, data.indexOf("&"));
			add_userId = data.substring(data.indexOf("&") + 1, length);
		} else {
			add_userName = "";
			add_userId = "";
			Toast.makeText(this, "选择为空", Toast.LENGTH_SHORT).show();
		}
	}

	private static final String DIVIDING = ",";

	/**
	 * For ids [a, b] with names N1 and N2, this builds "N1,N2,&a,b,". An empty list gives an empty
	 * string with no '&'.
	 */
	private String setStr(List<String> list) {
		StringBuilder sb = new StringBuilder();
		if (list.size() > 0) {
			for (String id : list) {
				user_name = ContactDao.getInstance().getPersonName(id);
				sb.append(user_name).append(DIVIDING);
			}
			sb.append("&");
			for (String id : list) {
				sb.append(id).append(DIVIDING);
			}
		}
		return sb.toString();
	}

	/**
	 * Refreshes the "selected N" label and notifies the adapter. It is called after every deletion
	 * and after getUserData.
	 */
	private void SetDate() {
		if (listPeople.size() == 0) {
			listPeople.clear();
		}
		Log.i("TAG", "listPeople:" + listPeople.toString());
		tv_people_list_num.setText("已选" + listPeople.size() + "人");
		mAdapter.notifyDataSetChanged();
	}

}
