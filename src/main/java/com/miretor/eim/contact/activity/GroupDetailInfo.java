/*
 * Shows a group's member list and lets the user apply to join it. onCreate reads group_id and
 * group_name from the Intent, shows the loading dialog and posts a member-list request.
 * responseHandler appends the returned member ids to idList and refreshes MyGridAdapter, which
 * looks up each member's avatar and name in ContactDao. idList also decides what the apply button
 * does. If it already holds the user's uid, a toast says so; otherwise GroupApplyActivity starts
 * with the same group extras.
 */
package com.miretor.eim.contact.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @TODO 群组信息界面
 * 
 */
public class GroupDetailInfo extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView back = null;
	private GridView gridview = null;
	private Button apply = null;
	private TextView groupnameView = null;
	private TextView applyerView = null;
	
	private String uid = "";
	private String name;
	private String group_id = "";
	private String group_name = "";

	/**
	 * Member ids in the order the server returns them, shared by the grid adapter and the
	 * membership check. The shown code only appends to it and never clears it.
	 */
	private List<String> idList = new ArrayList<String>();

	private MyGridAdapter adapter = null;

	private CustomProgressDialog pd = null;
	private View naviView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_detail_info);
		pd = new CustomProgressDialog(this, "正在加载...");
		pd.setCancelable(false);

		group_id = getIntent().getStringExtra("group_id");
		group_name = getIntent().getStringExtra("group_name");

		uid = (String) SPUtils.get(this, "SPU_UID", "");
		PersonInfoBean pif = ContactDao.getInstance().selectPersonInfo(
				EimApplication.getInstance().getUid());
		// Requires a stored PersonInfoBean for the current user; a null result would make this
		// line throw.
		name = pif.getTRUE_NAME();

		initView();
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		
		// pd is not cancelable, so it stays on screen until responseHandler calls resetProgress on
		// success, JSON error or failure.
		Quest();

		// The reply reaches responseHandler only after onCreate returns, so adapter is assigned
		// below before notifyDataSetChanged can use it.
		getGridDataFromNet();

		adapter = new MyGridAdapter();
		gridview.setAdapter(adapter);

	}

	private void initView() {
		naviView = findViewById(R.id.group_detail_info_navigator);
		back = (ImageView) findViewById(R.id.group_detail_cancel_info);
		gridview = (GridView) findViewById(R.id.group_detail_gridView_info);
		apply = (Button) findViewById(R.id.group_detail_apply_info);
		groupnameView = (TextView) findViewById(R.id.group_name_info);
		applyerView = (TextView) findViewById(R.id.group_apply_name);

		back.setOnClickListener(this);
		gridview.setOnItemClickListener(this);
		apply.setOnClickListener(this);

		groupnameView.setText(group_name);
		applyerView.setText(name);
	}

	private boolean progressShow;

	private void Quest() {
		progressShow = true;
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.show();
	}

	private void getGridDataFromNet() {
		RequestParams params = new RequestParams();
		params.put("group_id", group_id);
		params.put("update_time", 0);
		mHttpClient.post(getApplication(),
				"http://open-api.example/Group/GroupMemberInfo/getMemberListByGroupId", params,
				responseHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_detail_cancel_info:
			finish();
			break;

		case R.id.group_detail_apply_info:
			// Checked against the loaded ids. Before the list arrives, or after a failed load,
			// idList is empty, so the apply screen opens.
			if (idList.contains(uid)) {
				Toast.makeText(getApplication(), "您已经在群组中", Toast.LENGTH_LONG)
						.show();
				break;
			}
			Intent applyIntent = new Intent(getApplication(),
					GroupApplyActivity.class);
			applyIntent.putExtra("group_id", group_id);
			applyIntent.putExtra("group_name", group_name);
			startActivity(applyIntent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Fills idList from the member-list reply. Every outcome dismisses pd.
	 */
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable) {
			resetProgress();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			String strRes = new String(response);
			try {
				JSONObject jsonRes = new JSONObject(strRes);
				int status = jsonRes.getInt("status");
				if (status == 0) {
					pd.setTitle("正在加载...");
					// Expects data.list to be an array of strings, each used as a user id for
					// ContactDao lookups. A missing key throws JSONException, which is caught
					// below.
					JSONArray memberlist = jsonRes.getJSONObject("data")
							.getJSONArray("list");
					for (int i = 0; i < memberlist.length(); i++) {
						String str = memberlist.getString(i);
						idList.add(str);
					}
					adapter.notifyDataSetChanged();
				}

				// Dismissed for every parsed status, not only 0; a non-zero status leaves the grid
				// empty.
				resetProgress();

			} catch (JSONException e) {
				e.printStackTrace();
				resetProgress();
			}
		}
	};

	/**
	 * Grid adapter with one cell per entry in idList, in list order. It reads idList live, so
	 * notifyDataSetChanged is enough after appending.
	 */
	private class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return idList.size();
		}

		@Override
		public Object getItem(int position) {
			// The item is read from idList.
			return idList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemview = null;
			// A recycled view already carries the ViewHolder tag set in the branch below.
			if (convertView != null) {
				itemview = convertView;
			} else {
				itemview = LayoutInflater.from(getApplication()).inflate(
						R.layout.gridview_item, null);
				// 用ViewHolder缓存子视图
				ViewHolder holder = new ViewHolder();
				holder.icon = (ImageView) itemview
						.findViewById(R.id.grid_item_image);
				holder.text = (TextView) itemview
						.findViewById(R.id.grid_item_text);
				itemview.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) itemview.getTag();
			// Looks each member up in the local store. pib must be non-null for getAVATAR_PATH, so
			// every listed id needs a ContactDao record.
			PersonInfoBean pib = ContactDao.getInstance()
					.selectPersonInfo(idList.get(position));
			CommonUtils.loadImageByImgLoder(holder.icon, pib.getAVATAR_PATH());
			holder.text.setText(ContactDao.getInstance().getPersonName(
					idList.get(position)));
			return itemview;
		}
	}

	/**
	 * Caches a cell's image and text views in the view's tag, so getView avoids findViewById on
	 * recycled cells.
	 */
	private class ViewHolder {
		ImageView icon;
		TextView text;
	}
	
	/**
	 * Dismisses pd if it exists; it is called on every reply path of responseHandler.
	 */
	private void resetProgress() {
		if (pd != null) {
			pd.dismiss();
		}
	}
}
