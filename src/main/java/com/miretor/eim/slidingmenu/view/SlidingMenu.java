package com.miretor.eim.slidingmenu.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 两层侧滑菜单：菜单(behind)在下层，内容(above)在上层，内容向右滑开露出菜单。
 */
public class SlidingMenu extends RelativeLayout {

	private FrameLayout mViewBehind;
	private FrameLayout mViewAbove;
	private boolean mSlidingEnabled = true;
	private boolean mMenuShowing = false;
	/** 菜单打开时内容仍露出的宽度 */
	private int mBehindOffset = 0;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mDragging = false;

	public SlidingMenu(Context context) {
		super(context);
		mViewBehind = new FrameLayout(context);
		mViewAbove = new FrameLayout(context);
		addView(mViewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		mViewAbove.removeAllViews();
		mViewAbove.addView(view);
	}

	public void setMenu(View view) {
		mViewBehind.removeAllViews();
		mViewBehind.addView(view);
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
	}

	public void setSlidingEnabled(boolean b) {
		mSlidingEnabled = b;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	public void showMenu() {
		mMenuShowing = true;
		mViewAbove.setTranslationX(menuWidth());
	}

	public void showContent() {
		mMenuShowing = false;
		mViewAbove.setTranslationX(0);
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mMenuShowing) {
			mViewAbove.setTranslationX(menuWidth());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled && !mMenuShowing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// 菜单打开时点击内容区域关闭菜单
			return mMenuShowing && ev.getX() >= mViewAbove.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			// 关闭时向右拖出菜单，打开时向左拖回内容；竖直滑动留给内容
			float dx = mMenuShowing ? mDownX - ev.getX() : ev.getX() - mDownX;
			if (dx > 24 && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				mLastX = ev.getX();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled && !mMenuShowing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			float x = mViewAbove.getTranslationX() + ev.getX() - mLastX;
			mViewAbove.setTranslationX(Math.max(0, Math.min(menuWidth(), x)));
			mLastX = ev.getX();
			mDragging = true;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				if (mViewAbove.getTranslationX() > menuWidth() / 2) {
					showMenu();
				} else {
					showContent();
				}
			} else {
				showContent();
			}
			mDragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
