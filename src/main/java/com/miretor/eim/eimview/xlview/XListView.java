package com.miretor.eim.eimview.xlview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 下拉刷新、加载更多的 ListView。头部固定在第 0 项，列表数据从第 1 项开始。
 */
public class XListView extends ListView {

	/** 下拉刷新与加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private XListPull mPull;

	public XListView(Context context) {
		super(context);
		init();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPull = new XListPull(this);
	}

	public void setXListViewListener(final IXListViewListener l) {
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

	/**
	 * @param state 0 关闭，1 可加载更多，2 正在加载，3 没有更多数据
	 */
	public void setPullLoadEnable(int state) {
		mPull.setLoadState(state);
	}

	/** 是否显示底部（加载更多） */
	public void setFooterReady(boolean ready) {
		mPull.setFooterReady(ready);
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

	public void stopLoadMore() {
		mPull.stopLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPull.onTouchEvent(ev))
			return true;
		return super.onTouchEvent(ev);
	}
}
