package com.miretor.eim.chat.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片。单击（没有拖动或缩放）时回调 onImageTouchedListener。
 */
public class ZoomImageView extends ImageView {

	public interface onImageTouchedListener {
		void onImageTouched();
	}

	private static final float MAX_SCALE = 4f;
	private final Matrix mMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	private onImageTouchedListener mListener;
	private float mBaseScale = 1f;
	private float mScale = 1f;
	private float mLastX, mLastY;
	private boolean mMoved;

	public ZoomImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float target = Math.max(mBaseScale, Math.min(mBaseScale * MAX_SCALE, mScale * factor));
				factor = target / mScale;
				mScale = target;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				mMoved = true;
				return true;
			}
		});
	}

	public void setOnImageTouchedListener(onImageTouchedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitCenter();
	}

	/** 图片居中并完整显示 */
	private void fitCenter() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0)
			return;
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		mBaseScale = Math.min(getWidth() / dw, getHeight() / dh);
		mScale = mBaseScale;
		mMatrix.reset();
		mMatrix.postScale(mBaseScale, mBaseScale);
		mMatrix.postTranslate((getWidth() - dw * mBaseScale) / 2f, (getHeight() - dh * mBaseScale) / 2f);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				float dx = event.getX() - mLastX, dy = event.getY() - mLastY;
				if (Math.abs(dx) > 8 || Math.abs(dy) > 8 || mMoved) {
					mMoved = true;
					if (mScale > mBaseScale) {
						mMatrix.postTranslate(dx, dy);
						setImageMatrix(mMatrix);
					}
					mLastX = event.getX();
					mLastY = event.getY();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved && mListener != null)
				mListener.onImageTouched();
			break;
		}
		return true;
	}
}
