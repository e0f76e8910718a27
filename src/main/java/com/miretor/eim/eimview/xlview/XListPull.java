package com.miretor.eim.eimview.xlview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * XListView 与 ExpandableXListView 共用的下拉刷新、加载更多逻辑。
 * 头部总是列表的第 0 项，底部总是最后一项。
 */
class XListPull implements AbsListView.OnScrollListener {
	/** 下拉超过该高度松手即刷新 */
	private static final int REFRESH_HEIGHT = 120;
	private static final float OFFSET_RADIO = 1.8f;

	interface Callback {
		void onRefresh();
		void onLoadMore();
	}

	private final ListView mList;
	final XListViewHeader mHeader;
	final XListViewFooter mFooter;
	private Callback mCallback;
	private float mLastY = -1;
	private boolean mRefreshEnable = true;
	private boolean mRefreshing = false;
	private boolean mFooterReady = true;
	private int mLoadState = XListViewFooter.STATE_HIDE;

	XListPull(ListView list) {
		mList = list;
		mHeader = new XListViewHeader(list.getContext());
		mFooter = new XListViewFooter(list.getContext());
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		list.addHeaderView(mHeader);
		list.addFooterView(mFooter);
		list.setOnScrollListener(this);
	}

	void setCallback(Callback cb) {
		mCallback = cb;
	}

	void setPullRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
		if (!enable) {
			mRefreshing = false;
			mHeader.setVisibleHeight(0);
			mHeader.setState(XListViewHeader.STATE_NORMAL);
		}
	}

	void setLoadState(int state) {
		mLoadState = state;
		applyFooter();
	}

	void setFooterReady(boolean ready) {
		mFooterReady = ready;
		applyFooter();
	}

	private void applyFooter() {
		mFooter.setState(mFooterReady ? mLoadState : XListViewFooter.STATE_HIDE);
	}

	boolean isRefreshing() {
		return mRefreshing;
	}

	void setRefreshTime(String time) {
		mHeader.setTime(time);
	}

	void stopRefresh() {
		mRefreshing = false;
		mHeader.setState(XListViewHeader.STATE_NORMAL);
		mHeader.setVisibleHeight(0);
	}

	void stopLoadMore() {
		if (mLoadState == XListViewFooter.STATE_LOADING) {
			mLoadState = XListViewFooter.STATE_NORMAL;
			applyFooter();
		}
	}

	private void startLoadMore() {
		if (mFooterReady && mLoadState == XListViewFooter.STATE_NORMAL) {
			mLoadState = XListViewFooter.STATE_LOADING;
			applyFooter();
			if (mCallback != null)
				mCallback.onLoadMore();
		}
	}

	/** @return true 表示事件已被下拉处理，列表不再滚动 */
	boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1)
			mLastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mRefreshEnable && !mRefreshing && mList.getFirstVisiblePosition() == 0
					&& (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
				mHeader.setVisibleHeight((int) (mHeader.getVisibleHeight() + deltaY / OFFSET_RADIO));
				mHeader.setState(mHeader.getVisibleHeight() > REFRESH_HEIGHT
						? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
				mList.setSelection(0);
				return true;
			}
			break;
		default:
			mLastY = -1;
			if (mRefreshEnable && !mRefreshing && mHeader.getVisibleHeight() > 0) {
				if (mHeader.getVisibleHeight() > REFRESH_HEIGHT) {
					mRefreshing = true;
					mHeader.setState(XListViewHeader.STATE_REFRESHING);
					mHeader.setVisibleHeight(REFRESH_HEIGHT);
					if (mCallback != null)
						mCallback.onRefresh();
				} else {
					mHeader.setVisibleHeight(0);
				}
			}
			break;
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一项（底部）时自动加载更多
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
