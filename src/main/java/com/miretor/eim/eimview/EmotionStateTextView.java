package com.miretor.eim.eimview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miretor.eim.utils.InitPush;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示带表情的文字：文字中的 "[/face.N]" 按 InitPush 的表情表显示为表情图，表中没有的保留原文字。
 */
public class EmotionStateTextView extends TextView {

	private static final Pattern FACE = Pattern.compile("\\[/face\\.\\d+\\]");

	private Handler mHandler;

	public EmotionStateTextView(Context context) {
		super(context);
	}

	public EmotionStateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmotionStateTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 设置后，在其它线程调用 setSpanText 时通过该 Handler 切回它的线程显示 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setSpanText(String text) {
		final CharSequence span = toSpan(text);
		if (mHandler != null && mHandler.getLooper() != Looper.myLooper()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					setText(span);
				}
			});
		} else {
			setText(span);
		}
	}

	private CharSequence toSpan(String text) {
		if (text == null)
			return "";
		Map<String, Integer> faces = InitPush.getInstance(getContext()).getFaceMap();
		int size = (int) (getTextSize() * 1.4f);
		SpannableString ss = new SpannableString(text);
		Matcher m = FACE.matcher(text);
		while (m.find()) {
			Integer res = faces.get(m.group());
			if (res == null)
				continue;
			Drawable d = getResources().getDrawable(res);
			d.setBounds(0, 0, size, size);
			ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
}
