package com.miretor.eim.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;

/**
 * 首次启动的引导页，最后一页进入登录
 */
public class SplashActivity extends BaseFragmentActivity {

	private final int[] pages = { R.drawable.splash_1, R.drawable.splash_2, R.drawable.splash_3 };
	private Button btn_splash = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ViewPager pager = (ViewPager) findViewById(R.id.splash_pager);
		btn_splash = (Button) findViewById(R.id.btn_splash);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(SplashActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setImageResource(pages[position]);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				btn_splash.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		btn_splash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SplashActivity.this, LoginActivity.class));
				finish();
			}
		});
	}
}
