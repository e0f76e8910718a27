package com.miretor.eim.eimview.xlview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 下拉刷新、加载更多的 ExpandableListView，头部固定在第 0 项。
 */
public class ExpandableXListView extends ExpandableListView {

	public interface MXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private XListPull mPull;

	public ExpandableXListView(Context context) {
		super(context);
		init();
	}

	public ExpandableXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpandableXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPull = new XListPull(this);
	}

	public void setXListViewListener(final MXListViewListener l) {
		mPull.setCallback(l == null ? null : new XListPull.Callback() {
			@Override
			public void onRefresh() {
				l.onRefresh();
			}

			@Override
			public void onLoadMore() {
				l.onLoadMore();
			}
		});
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.setLoadState(enable ? XListViewFooter.STATE_NORMAL : XListViewFooter.STATE_HIDE);
	}

	public boolean isPullRefreshing() {
		return mPull.isRefreshing();
	}

	public void setRefreshTime(String time) {
		mPull.setRefreshTime(time);
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPull.onTouchEvent(ev))
			return true;
		return super.onTouchEvent(ev);
	}
}
