/*
 * Lists attachment files, each row showing the file name, an icon chosen by
 * CommonUtils.SetImageType, and a delete button. Pressing delete removes that row's bean from the
 * caller's list and redraws the list. It then posts the file's URL to the file server and shows a
 * toast when the reply's JSON status is 0. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.miretor.eim.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.R;
import com.miretor.eim.oa.bean.ReplyFileBean;
import com.miretor.eim.utils.CommonUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpFireAdapter extends BaseAdapter {

	private List<ReplyFileBean> listfile;
	private Context mContext;
	private ReplyFileBean fileBean;
	/**
	 * One client is shared by every delete request this adapter sends.
	 */
	protected AsyncHttpClient mHttpClient = new AsyncHttpClient();

	public UpFireAdapter(List<ReplyFileBean> listfile, Context mContext) {
		this.listfile = listfile;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return listfile.size();
	}

	@Override
	public Object getItem(int position) {
		return listfile.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its child views cached only when no recycled view is given.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.build_up_fire_item, null);
			holder.build_up_item_delete = (ImageView) convertView
					.findViewById(R.id.build_up_item_delete);
			holder.note_file_down_name = (TextView) convertView
					.findViewById(R.id.note_file_down_name);
			holder.build_up_item_img = (ImageView) convertView
					.findViewById(R.id.build_up_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		fileBean = listfile.get(position);
		// fileBean is overwritten for every row bound, so the listener keeps this final copy to
		// delete the right row's URL.
		final ReplyFileBean itemBean = fileBean;
		holder.note_file_down_name.setText(fileBean.getName());
		CommonUtils.SetImageType(fileBean.getName(), holder.build_up_item_img);
		// 点击删除单个文件
		holder.build_up_item_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the element at the position captured when this row was bound; each
				// rebind after notifyDataSetChanged attaches a new listener with the current
				// position.
				for (int i = 0; i < listfile.size(); i++) {
					if (i == position) {
						listfile.remove(i);
					}
				}

				notifyDataSetChanged();
				// 将服务器上的文件删除
				RequestParams params = new RequestParams();
				params.put("filePath", itemBean.getUrl());
				mHttpClient.post("http://files.example:8099/application/file/fileDelete", params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int status, Header[] headers,
									byte[] responseBody) {
								try {
									// The body is decoded with the platform default charset; a
									// reply that isn't valid JSON only prints its stack trace.
									String strResult = new String(responseBody);
									JSONObject jsonObject = new JSONObject(
											strResult);
									int statusCode = jsonObject.getInt("status");
									if (0 == statusCode) {
										Toast.makeText(mContext, "删除成功",
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(int status, Header[] headers,
									byte[] responseBody, Throwable error) {
							}
						});
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView build_up_item_img, build_up_item_delete;
		TextView note_file_down_name;
	}

}
