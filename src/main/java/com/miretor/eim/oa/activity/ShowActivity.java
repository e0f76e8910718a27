/*
 * Shows a comma-separated string, passed in the launching Intent under "str", as one grid cell per
 * value. onCreate reads the string, wires the back button and attaches the adapter in initViews,
 * then fills the shared list in initData. The adapter reads that list directly, so the list's
 * contents are what the grid displays.
 */
package com.miretor.eim.oa.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.utils.ChangeSkin;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情中展示全部数据
 */
public class ShowActivity extends BaseFragmentActivity implements View.OnClickListener {

	// Logcat
	private static final String TAG = "ShowActivity";
	//导航部分的初始化
	private ImageView more_leftBtn;
	/**
	 * Holds the split pieces only until they are copied into list.
	 */
	private String others[] = null;
	/**
	 * Backing data for GridViewAdapter; the adapter reads it on every call, so it must be filled
	 * before the grid draws.
	 */
	private List<String> list = new ArrayList<String>();
	private GridView gv_show;
	//Adapter
	private GridViewAdapter mAdapter;
	private String get_more = "";
	private View naviView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_showmore);
		get_more = getIntent().getStringExtra("str");
		Log.i(TAG, "获取到的需要展示的数据:"+get_more);
		initViews();
		// Runs after setAdapter but still inside onCreate, before the grid is first laid out, so
		// the adapter sees the filled list without a notify call.
		initData();
	}
	/**
	 * 界面的初始化
	 */
	private void initViews() {
		naviView = findViewById(R.id.detail_showmore_navigator);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);

		//界面导航部分
		
		more_leftBtn = (ImageView) findViewById(R.id.more_leftBtn);
		more_leftBtn.setOnClickListener(this);
		mAdapter = new GridViewAdapter();
		gv_show = (GridView) findViewById(R.id.gv_show);
		gv_show.setAdapter(mAdapter);
	}
	/**
	 * 获取到数据的初始化
	 */
	private void initData() {
		// An empty string leaves the list empty, so the grid shows no cells.
		list.clear();
		if (!"".equals(get_more)) {
			// String.split drops trailing empty pieces, so "a,b," gives two cells, while "a,,b"
			// gives three, one of them blank.
			others = get_more.split(",");
			for (int i = 0; i < others.length; i++) {
				list.add(others[i]);
			}
			Log.i(TAG, "others_list:"+list);
		} else {
			return;
		}			
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_leftBtn:
			finish();
			break;

		default:
			break;
		}
	}
	
	/* 自定义内部类，GridView适配器 */
	class GridViewAdapter extends BaseAdapter {
		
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View v=null;
			// A recycled cell already carries its Holder as the tag, so only a new inflation has
			// to look up the TextView.
			if (convertView != null) {
				v=convertView;
			}else{
				v = LayoutInflater.from(getApplication()).inflate(R.layout.grid_view_item, null);
				Holder mHolder= new Holder();
				mHolder.tv_data_show=(TextView) v.findViewById(R.id.tv_data_show);
				v.setTag(mHolder);
			}
			Holder mHolder= (Holder) v.getTag();
			mHolder.tv_data_show.setText(list.get(position));
			return v;
		}	
	}
	class Holder {
		TextView tv_data_show;
	}
}
