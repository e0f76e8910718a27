package com.miretor.eim.eimview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：竖直排列的文字，中间一项为选中项，上下拖动切换。
 * 设置数据后默认选中正中间一项；选中项改变时回调 onSelectListener。
 */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	/** 相邻两项的间距与文字大小之比 */
	private static final float MARGIN_ALPHA = 2.8f;

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected = 0;
	private Paint mPaint;
	private float mMaxTextSize = 40;
	private float mMinTextSize = 20;
	private float mLastDownY;
	/** 拖动的距离 */
	private float mMoveLen = 0;
	private onSelectListener mSelectListener;

	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		mDataList = datas == null ? new ArrayList<String>() : datas;
		mCurrentSelected = mDataList.size() / 2;
		mLastNotified = mCurrentSelected;
		mMoveLen = 0;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mMaxTextSize = h / 6f;
		mMinTextSize = mMaxTextSize / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDataList.isEmpty())
			return;
		float step = MARGIN_ALPHA * mMinTextSize;
		int visible = (int) (getHeight() / 2 / step) + 1;
		for (int i = -visible; i <= visible; i++) {
			int index = mCurrentSelected + i;
			if (index < 0 || index >= mDataList.size())
				continue;
			float offset = i * step + mMoveLen;
			float scale = Math.max(0f, 1f - Math.abs(offset) / (getHeight() / 2f));
			mPaint.setTextSize((mMaxTextSize - mMinTextSize) * scale + mMinTextSize);
			mPaint.setAlpha((int) (175 * scale + 80));
			Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
			float baseline = getHeight() / 2f + offset - (fmi.bottom / 2f + fmi.top / 2f);
			canvas.drawText(mDataList.get(index), getWidth() / 2f, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList.isEmpty())
			return true;
		float step = MARGIN_ALPHA * mMinTextSize;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			// 拖过半个间距就换到相邻项
			while (mMoveLen > step / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= step;
			}
			while (mMoveLen < -step / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += step;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			performSelect();
			break;
		}
		return true;
	}

	private int mLastNotified = -1;

	private void performSelect() {
		if (mSelectListener != null && mCurrentSelected != mLastNotified) {
			mLastNotified = mCurrentSelected;
			mSelectListener.onSelect(mDataList.get(mCurrentSelected));
		}
	}
}
