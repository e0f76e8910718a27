package com.miretor.eim.eimview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：用 Xfermode 把图片裁成内切圆。
 */
public class RoundImageViewByXfermode extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageViewByXfermode(Context context) {
		super(context);
	}

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth(), h = getHeight();
		if (drawable == null || w == 0 || h == 0) {
			super.onDraw(canvas);
			return;
		}
		int size = Math.min(w, h);
		Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		drawable.setBounds(0, 0, size, size);
		drawable.draw(c);
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas oc = new Canvas(out);
		mPaint.setXfermode(null);
		oc.drawOval(new RectF(0, 0, size, size), mPaint);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		oc.drawBitmap(bmp, 0, 0, mPaint);
		mPaint.setXfermode(null);
		canvas.drawBitmap(out, (w - size) / 2f, (h - size) / 2f, null);
		bmp.recycle();
	}
}
