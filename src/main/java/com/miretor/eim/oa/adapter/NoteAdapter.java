/*
 * Displays a list of note entries, each row showing a user name, a time, the content and a nested
 * list of attachments. For every row, getView parses the entry's JSON file list into FileLoadBean
 * items. It hands them to a fresh NoteFileDownLoadAdapter on the row's inner MyListView, which
 * handles opening or downloading each file.
 */
package com.miretor.eim.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miretor.eim.R;
import com.miretor.eim.oa.bean.FileLoadBean;
import com.miretor.eim.oa.bean.NoteOrLogBean;
import com.miretor.eim.oa.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <b>功能描述：<b> 查看任务Lv中用到的适配器
 */
public class NoteAdapter extends BaseAdapter {
	/**
	 * Row data that getCount, getItem and getView all index into, so its size sets the row count
	 * and it must not be null.
	 */
	private List<NoteOrLogBean> list;
	private Context mCOntext;
	private List<FileLoadBean> listloadBeans;

	public NoteAdapter(List<NoteOrLogBean> list, Context mCOntext,
			List<FileLoadBean> listloadBeans) {
		this.list = list;
		this.mCOntext = mCOntext;
		this.listloadBeans = listloadBeans;
	}

	public NoteAdapter(List<NoteOrLogBean> list, Context mCOntext) {
		this.list = list;
		this.mCOntext = mCOntext;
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
		// Inflates note_item and caches its views in a ViewHolder tag only when no recycled row is
		// supplied; recycled rows reuse the cached views.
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

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.detail_zs_id.setText(list.get(position).getUserName());
		holder.detail_zs_time.setText(list.get(position).getTime());
		holder.detail_zs_content.setText(list.get(position).getUserContent());
		// 更新附件信息getFiles
		List<FileLoadBean> fileload = JSON.parseArray(list.get(position)
				.getFiles(), FileLoadBean.class);
		// An empty adapter is still set when parsing yields null or no items, so a recycled row
		// never keeps the previous row's attachments.
		if (null == fileload || fileload.size() == 0) {
			// 附件list为空
			List<FileLoadBean> fileload1 = new ArrayList<FileLoadBean>();
			NoteFileDownLoadAdapter nNoteFileDownLoadAdapter = new NoteFileDownLoadAdapter(
					mCOntext, fileload1);
			holder.zs_load_file_listview.setAdapter(nNoteFileDownLoadAdapter);
		} else {
			NoteFileDownLoadAdapter nNoteFileDownLoadAdapter = new NoteFileDownLoadAdapter(
					mCOntext, fileload);
			holder.zs_load_file_listview.setAdapter(nNoteFileDownLoadAdapter);
		}

		return convertView;
	}

	/**
	 * Holds the row's views, found once at inflation, so rebinding avoids repeated findViewById
	 * lookups.
	 */
	class ViewHolder {
		TextView detail_zs_id;
		TextView detail_zs_time;
		TextView detail_zs_content;
		MyListView zs_load_file_listview;
	}
}
