package com.miretor.eim.eimview.xlview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载更多的底部
 */
public class XListViewFooter extends LinearLayout {
	/** 不显示 */
	public static final int STATE_HIDE = 0;
	/** 可点击或上拉加载更多 */
	public static final int STATE_NORMAL = 1;
	/** 正在加载 */
	public static final int STATE_LOADING = 2;
	/** 没有更多数据 */
	public static final int STATE_NO_MORE = 3;

	private TextView mHintView;
	private int mState = STATE_HIDE;

	public XListViewFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		mHintView = new TextView(context);
		mHintView.setTextColor(Color.DKGRAY);
		mHintView.setPadding(0, 20, 0, 20);
		addView(mHintView);
		setState(STATE_HIDE);
	}

	public void setState(int state) {
		mState = state;
		switch (state) {
		case STATE_NORMAL:
			mHintView.setText("查看更多");
			break;
		case STATE_LOADING:
			mHintView.setText("正在加载...");
			break;
		case STATE_NO_MORE:
			mHintView.setText("没有更多了");
			break;
		default:
			mHintView.setText("");
			break;
		}
		mHintView.setVisibility(state == STATE_HIDE ? View.GONE : View.VISIBLE);
	}

	public int getState() {
		return mState;
	}
}
