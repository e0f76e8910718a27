package com.miretor.eim.chat.selectphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miretor.eim.R;
import com.miretor.eim.chat.newbean.LookSelectPicBean;
import com.miretor.eim.chat.newbean.SerializableMap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片预览：左右滑动浏览 img_list，可勾选或取消。
 * 返回时 extra "backMap"（SerializableMap）里每个传入路径都有一项，选中的项 Imgurl 等于路径，未选中的为空串。
 */
public class ImageBrowser extends Activity {
	private static final int MAX_SELECT = 5;

	private ArrayList<String> imgList;
	private HashMap<String, LookSelectPicBean> backMap = new HashMap<String, LookSelectPicBean>();
	private ViewPager pager;
	private CheckBox checkBox;
	private TextView titleTv;
	private TextView doneTv;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_browser);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();

		Intent intent = getIntent();
		imgList = intent.getStringArrayListExtra("img_list");
		if (imgList == null)
			imgList = new ArrayList<String>();
		ArrayList<String> choosed = intent.getStringArrayListExtra("choosedList");
		// 从已选列表、相机进入时全部为已选；从“预览全部”进入（ischoose=false）时都未选
		boolean allSelected = intent.getBooleanExtra("isPicSelect", false) || intent.getBooleanExtra("ischoose", true);
		for (String path : imgList) {
			LookSelectPicBean bean = new LookSelectPicBean();
			boolean selected = choosed != null ? choosed.contains(path) : allSelected;
			bean.setSelect(selected);
			bean.setImgurl(selected ? path : "");
			backMap.put(path, bean);
		}

		pager = (ViewPager) findViewById(R.id.image_browser_pager);
		checkBox = (CheckBox) findViewById(R.id.image_browser_check);
		titleTv = (TextView) findViewById(R.id.image_browser_title);
		doneTv = (TextView) findViewById(R.id.image_browser_done);
		findViewById(R.id.image_browser_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		doneTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleCurrent();
			}
		});
		pager.setAdapter(new BrowserAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showState(position);
			}
		});
		int position = intent.getIntExtra("clickPosition", 0);
		if (position < 0 || position >= imgList.size())
			position = 0;
		pager.setCurrentItem(position);
		showState(position);
	}

	private int selectedCount() {
		int n = 0;
		for (LookSelectPicBean b : backMap.values())
			if (b.isSelect())
				n++;
		return n;
	}

	private void toggleCurrent() {
		if (imgList.isEmpty())
			return;
		String path = imgList.get(pager.getCurrentItem());
		LookSelectPicBean bean = backMap.get(path);
		if (!bean.isSelect() && selectedCount() >= MAX_SELECT) {
			Toast.makeText(this, "最多只能选择5张图片", Toast.LENGTH_SHORT).show();
		} else {
			bean.setSelect(!bean.isSelect());
			bean.setImgurl(bean.isSelect() ? path : "");
		}
		showState(pager.getCurrentItem());
	}

	private void showState(int position) {
		titleTv.setText(imgList.isEmpty() ? "0/0" : (position + 1) + "/" + imgList.size());
		if (!imgList.isEmpty())
			checkBox.setChecked(backMap.get(imgList.get(position)).isSelect());
		doneTv.setText("完成(" + selectedCount() + ")");
	}

	@Override
	public void finish() {
		SerializableMap sm = new SerializableMap();
		sm.setBackMap(backMap);
		Intent data = new Intent();
		data.putExtra("backMap", sm);
		setResult(RESULT_OK, data);
		super.finish();
	}

	private class BrowserAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(ImageBrowser.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(UriUtil.CheckUri(imgList.get(position)), iv, options);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
