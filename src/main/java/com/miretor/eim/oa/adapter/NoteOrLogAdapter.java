/*
 * Shows the entries of a work log, each with a user name, time and content, plus optional approve
 * and reject buttons or an expandable attachment list. getView resets the row and parses the
 * entry's ActionButton JSON to decide which buttons appear and which status code each carries in
 * its tag. For reply entries it also wires a NoteFileDownLoadAdapter behind a collapsible
 * attachment count. setOnClick then attaches the listeners. An approval posts the account, plan id
 * and tag code through the shared AsyncHttpClient, and optHandler reloads NoteorLogActivity when
 * STATUS is 0.
 */
package com.miretor.eim.oa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.oa.activity.NoteorLogActivity;
import com.miretor.eim.oa.bean.ActionButton;
import com.miretor.eim.oa.bean.FileLoadBean;
import com.miretor.eim.oa.bean.NoteOrLogBean;
import com.miretor.eim.oa.view.MyListView;
import com.miretor.eim.utils.SPUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <b>功能描述：<b>工作日志
 */
public class NoteOrLogAdapter extends BaseAdapter {
	private List<NoteOrLogBean> list;
	private BaseFragmentActivity mCOntext;
	private List<FileLoadBean> listloadBeans;
	/**
	 * Attachment count for the row being bound; written and read within the same getView call.
	 */
	private int fire_num;
	/**
	 * Account id read once from shared preferences when the adapter is built, defaulting to empty;
	 * it is sent with every approval request.
	 */
	String account = (String) SPUtils.get(EimApplication.getInstance(),
			"SPU_UID", "");
	protected AsyncHttpClient mHttpClient = new AsyncHttpClient();
	private String a_UserId = "";

	public NoteOrLogAdapter(List<NoteOrLogBean> list,
			BaseFragmentActivity mCOntext) {
		this.list = list;
		this.mCOntext = mCOntext;
	}

	public NoteOrLogAdapter(List<NoteOrLogBean> list,
			BaseFragmentActivity mCOntext, List<FileLoadBean> listloadBeans) {
		this.list = list;
		this.mCOntext = mCOntext;
		this.listloadBeans = listloadBeans;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final NoteOrLogBean nb = list.get(position);
		/** 根据不同状态去处理旁边的状状图标和处理的背景，已经不同状态的字 */
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mCOntext).inflate(
					R.layout.note_item, null);
			holder.detail_zs_id = (TextView) convertView
					.findViewById(R.id.detail_zs_id);
			holder.detail_zs_time = (TextView) convertView
					.findViewById(R.id.detail_zs_time);
			holder.detail_zs_content = (TextView) convertView
					.findViewById(R.id.detail_zs_content);
			holder.zs_load_file_listview = (MyListView) convertView
					.findViewById(R.id.note_file_listview);
			holder.detail_zs_agree_btn = (ImageView) convertView
					.findViewById(R.id.detail_zs_agree_btn);
			holder.detail_zs_refuse_btn = (ImageView) convertView
					.findViewById(R.id.detail_zs_refuse_btn);
			holder.detail_zs_fire_show = (LinearLayout) convertView
					.findViewById(R.id.detail_zs_fire_show);
			holder.detail_zs_fire_num = (TextView) convertView
					.findViewById(R.id.detail_zs_fire_num);
			holder.detail_zs_down = (ImageView) convertView
					.findViewById(R.id.detail_zs_down);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.detail_zs_id.setText(list.get(position).getUserName());
		holder.detail_zs_time.setText(list.get(position).getTime());
		holder.detail_zs_content.setText(list.get(position).getUserContent());
		// Both buttons are hidden and their tags cleared first, so a recycled row shows only the
		// buttons this entry's actions enable.
		holder.detail_zs_agree_btn.setVisibility(View.GONE);
		holder.detail_zs_agree_btn.setTag(null);
		holder.detail_zs_refuse_btn.setVisibility(View.GONE);
		holder.detail_zs_refuse_btn.setTag(null);
		// 通过判断是否存在日志报表ID来决定是否显示底部同意或打回按钮
		if ("".equals(list.get(position).getL_id())) {
			// 没有日志主键
			holder.zs_load_file_listview.setVisibility(View.GONE);
			holder.detail_zs_fire_show.setVisibility(View.GONE);
		} else {
			// 有日志主键
			holder.detail_zs_fire_show.setVisibility(View.GONE);
			holder.zs_load_file_listview.setVisibility(View.GONE);
			if (!"".equals(nb.getActionButton())) {
				// 解析动作的json字符串
				List<ActionButton> list = JSON.parseArray(nb.getActionButton(),
						ActionButton.class);
				for (int i = 0; i < list.size(); i++) {
					// Each action value must be numeric text, or Integer.valueOf throws
					// NumberFormatException; the field value holds it for the switch and the tag.
					value = Integer.valueOf(list.get(i).getValue());
					// 30-35 ; 45-46
					switch (value) {
					case 30:
						// 显示同意按钮
						holder.detail_zs_agree_btn.setVisibility(View.VISIBLE);
						holder.detail_zs_agree_btn.setImageDrawable(mCOntext
								.getResources().getDrawable(
										R.drawable.note_agree));
						holder.detail_zs_agree_btn.setTag(value);// 传入的值作为同意按钮的tag值
						break;
					case 35:
						// 显示拒绝按钮
						holder.detail_zs_refuse_btn.setVisibility(View.VISIBLE);
						holder.detail_zs_refuse_btn.setImageDrawable(mCOntext
								.getResources().getDrawable(
										R.drawable.note_refuse));
						holder.detail_zs_refuse_btn.setTag(value);
						break;
					case 45:
						// 显示同意按钮
						holder.detail_zs_agree_btn.setVisibility(View.VISIBLE);
						holder.detail_zs_agree_btn.setImageDrawable(mCOntext
								.getResources().getDrawable(
										R.drawable.note_agree));
						holder.detail_zs_agree_btn.setTag(value);
						break;
					case 46:
						// 显示拒绝按钮
						holder.detail_zs_refuse_btn.setVisibility(View.VISIBLE);
						holder.detail_zs_refuse_btn.setImageDrawable(mCOntext
								.getResources().getDrawable(
										R.drawable.note_refuse));
						holder.detail_zs_refuse_btn.setTag(value);
						break;
					default:
						holder.zs_load_file_listview.setVisibility(View.GONE);
						break;
					}
				}
			}

		}

		// 根据是否存在回复ID来显示条目的附件和底部同意打回按钮是否显示
		if ("".equals(list.get(position).getRe_id())) {
			// 不存在辅助listView和条目 附件显示按钮
			holder.zs_load_file_listview.setVisibility(View.GONE);

		} else {
			// 存在辅助条目listView
			holder.detail_zs_agree_btn.setVisibility(View.GONE);
			holder.detail_zs_refuse_btn.setVisibility(View.GONE);
			// Reply rows (non-empty re_id) never keep approval buttons. They gain the attachment
			// toggle only when files is non-blank and parses to at least one item; three files,
			// for example, show 3个附件.
			if (!"".equals(list.get(position).getFiles().trim())) {
				List<FileLoadBean> fileload = JSON.parseArray(list.get(
						position).getFiles(), FileLoadBean.class);
				if (fileload != null && fileload.size() != 0) {
					// A new attachment adapter is built per bind; the inner list holds it but
					// stays hidden until the toggle is tapped.
					NoteFileDownLoadAdapter nNoteFileDownLoadAdapter = new NoteFileDownLoadAdapter(
							mCOntext, fileload);
					holder.zs_load_file_listview
							.setAdapter(nNoteFileDownLoadAdapter);
					holder.detail_zs_fire_show.setVisibility(View.VISIBLE);
					fire_num = fileload.size();
					holder.detail_zs_fire_num.setText(fire_num + "个附件");
				}

			}
		}
		// Listeners are re-attached on every bind so they capture this row's holder, entry and
		// position.
		setOnClick(holder, nb, position);
		return convertView;
	}

	private void setOnClick(final ViewHolder holder, final NoteOrLogBean nb,
			final int position) {
		// 条目下方fire按钮的点击事件
		holder.detail_zs_fire_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collapsing restores the down arrow and recomputes the count by reparsing files.
				// Expanding rechecks the reply id and, for replies, shows the list with an up
				// arrow and the collapse text.
				if (holder.zs_load_file_listview.getVisibility() == View.VISIBLE) {
					// 显示的情况下点击隐藏
					holder.zs_load_file_listview.setVisibility(View.GONE);
					holder.detail_zs_down.setImageDrawable(mCOntext
							.getResources().getDrawable(R.drawable.people_down));
					holder.detail_zs_fire_num.setText(JSON.parseArray(
							nb.getFiles(), FileLoadBean.class).size() + "个附件");
				} else {
					// 隐藏的情况下点击显示
					if ("".equals(list.get(position).getRe_id())) {
						// 不存在辅助listView和条目 附件显示按钮
						holder.zs_load_file_listview.setVisibility(View.GONE);
					} else {
						// 存在辅助条目listView
						holder.detail_zs_agree_btn.setVisibility(View.GONE);
						holder.detail_zs_refuse_btn.setVisibility(View.GONE);
						holder.detail_zs_down.setImageDrawable(mCOntext
								.getResources().getDrawable(R.drawable.people_up));
						holder.detail_zs_fire_num.setText("收起附件");
						holder.zs_load_file_listview.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		holder.detail_zs_agree_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestParams param1 = new RequestParams();
				param1.put("account", account);
				param1.put("planId", nb.getLogPlanId());
				// The tag set in getView supplies the status code, 30 or 45 for agree, that the
				// server receives as status_value.
				param1.put("status_value", holder.detail_zs_agree_btn.getTag());
				getOperationApproval(param1,
						"http://office.example/api.php/Api/MobileOffice/index/port/12?");
			}
		});
		holder.detail_zs_refuse_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestParams param1 = new RequestParams();
				param1.put("account", account);
				param1.put("planId", nb.getLogPlanId());
				// Same request as agree, but with the refuse code, 35 or 46, from this button's
				// tag.
				param1.put("status_value", holder.detail_zs_refuse_btn.getTag());
				getOperationApproval(param1,
						"http://office.example/api.php/Api/MobileOffice/index/port/12?");
			}
		});
	}

	/**
	 * Sends the POST asynchronously; every call shares optHandler, so responses do not tell which
	 * button was pressed.
	 */
	private void getOperationApproval(RequestParams params, String url) {
		mHttpClient.post(url, params, optHandler);
	}

	/**
	 * Treats the body as JSON with an integer STATUS. Only 0 shows a success toast and reloads the
	 * log through NoteorLogActivity.instance when it is set. Any other status shows nothing, and a
	 * malformed body only prints its stack trace.
	 */
	private AsyncHttpResponseHandler optHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			try {
				String strResult = new String(arg2);
				JSONObject jb = new JSONObject(strResult);
				int status = jb.getInt("STATUS");
				if (0 == status) {
					Toast.makeText(mCOntext, "成功", Toast.LENGTH_SHORT).show();
					if (NoteorLogActivity.instance != null) {
						NoteorLogActivity.instance.getLogDetail();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
		}
	};
	int value;

	/**
	 * Caches the row's views, including the approval buttons and the attachment toggle, in the
	 * inflated view's tag.
	 */
	class ViewHolder {
		TextView detail_zs_id;
		TextView detail_zs_time;
		TextView detail_zs_content;
		MyListView zs_load_file_listview;
		ImageView detail_zs_agree_btn;
		ImageView detail_zs_refuse_btn;
		LinearLayout detail_zs_fire_show;
		TextView detail_zs_fire_num;
		ImageView detail_zs_down;

	}
}
