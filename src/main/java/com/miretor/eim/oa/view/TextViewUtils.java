package com.miretor.eim.oa.view;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * 文本展开/收起
 */
public class TextViewUtils {

	/* 收起时显示的行数 */
	private static final int COLLAPSED_LINES = 3;

	/**
	 * 在收起(限定行数, 末尾省略)和展开(全文)之间切换
	 */
	public static void expandTextView(TextView textView) {
		if (textView.getMaxLines() == Integer.MAX_VALUE) {
			textView.setMaxLines(COLLAPSED_LINES);
			textView.setEllipsize(TextUtils.TruncateAt.END);
		} else {
			textView.setMaxLines(Integer.MAX_VALUE);
			textView.setEllipsize(null);
		}
	}
}
