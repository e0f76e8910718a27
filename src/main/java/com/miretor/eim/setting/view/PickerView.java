package com.miretor.eim.setting.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 免打扰时间选择器，即聊天界面的eimview.PickerView
 */
public class PickerView extends com.miretor.eim.eimview.PickerView {

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
