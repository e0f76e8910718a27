package com.miretor.eim.eimview.xlview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新的头部：提示文字和上次刷新时间，高度随手指下拉而变化
 */
public class XListViewHeader extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private TextView mHintView;
	private TextView mTimeView;
	private int mState = STATE_NORMAL;

	public XListViewHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(VERTICAL);
		mContainer.setGravity(Gravity.CENTER);
		mHintView = new TextView(context);
		mHintView.setTextColor(Color.DKGRAY);
		mHintView.setText("下拉刷新");
		mTimeView = new TextView(context);
		mTimeView.setTextColor(Color.GRAY);
		mTimeView.setTextSize(12);
		mContainer.addView(mHintView);
		mContainer.addView(mTimeView);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setState(int state) {
		if (state == mState)
			return;
		switch (state) {
		case STATE_READY:
			mHintView.setText("松开刷新数据");
			break;
		case STATE_REFRESHING:
			mHintView.setText("正在加载...");
			break;
		default:
			mHintView.setText("下拉刷新");
			break;
		}
		mState = state;
	}

	public int getState() {
		return mState;
	}

	public void setVisibleHeight(int height) {
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		return mContainer.getLayoutParams().height;
	}

	public void setTime(String time) {
		mTimeView.setText(time == null ? "" : "最后更新：" + time);
	}
}
