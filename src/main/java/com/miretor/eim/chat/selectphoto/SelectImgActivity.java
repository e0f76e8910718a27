package com.miretor.eim.chat.selectphoto;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.miretor.eim.R;

/**
 * 相册列表：显示 BucketImageFragment，点选一个相册后进入该相册的图片网格。
 * extras：MediaChooserUtil.SELECT_TYPE（int）、uid（当前会话 id）。
 */
public class SelectImgActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_img_activity);
		TextView title = (TextView) findViewById(R.id.select_img_title);
		title.setText("相册");
		findViewById(R.id.select_img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (savedInstanceState == null) {
			int selectType = getIntent().getIntExtra(MediaChooserUtil.SELECT_TYPE, -1);
			String targetid = getIntent().getStringExtra("uid");
			getSupportFragmentManager().beginTransaction()
					.add(R.id.select_img_container, BucketImageFragment.getInstance(selectType, targetid, this))
					.commit();
		}
	}
}
