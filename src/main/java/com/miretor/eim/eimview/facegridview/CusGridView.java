package com.miretor.eim.eimview.facegridview;

import android.content.Context;
import android.widget.GridView;

/**
 * 表情面板一页所用的 GridView
 */
public class CusGridView extends GridView {

	public CusGridView(Context context) {
		super(context);
	}
}
