package com.miretor.eim.eimview.facegridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miretor.eim.R;
import com.miretor.eim.utils.InitPush;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板第 page 页：InitPush.NUM 个表情（最后一页可能更少），之后一格是删除键。
 */
public class FaceAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<Integer> faces = new ArrayList<Integer>();

	public FaceAdapter(Context context, int page) {
		inflater = LayoutInflater.from(context);
		List<Integer> all = new ArrayList<Integer>(InitPush.getInstance(context).getFaceMap().values());
		int start = page * InitPush.NUM;
		int end = Math.min(all.size(), start + InitPush.NUM);
		for (int i = start; i < end; i++) {
			faces.add(all.get(i));
		}
	}

	@Override
	public int getCount() {
		return faces.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < faces.size() ? faces.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_face, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.face_iv);
		iv.setImageResource(position < faces.size() ? faces.get(position) : R.drawable.face_delete);
		return convertView;
	}
}
