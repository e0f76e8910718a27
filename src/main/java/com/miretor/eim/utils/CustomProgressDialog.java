package com.miretor.eim.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.miretor.eim.R;

/**
 * 加载中对话框：转圈进度条和一行提示文字，继承自Dialog
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String strMessage) {
		super(context, R.style.CustomProgressDialog);
		this.setContentView(R.layout.custom_progress_dialog);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		TextView tvMsg = (TextView) this.findViewById(R.id.custom_progress_msg);
		tvMsg.setText(strMessage);
	}
}
