package com.miretor.eim.oa.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * OA列表使用的下拉刷新/上拉加载ListView: 即eimview.xlview.XListView(列表头在第0行),
 * 只另加OA调用者所用的监听接口名OnXListViewListener.
 */
public class XListView extends com.miretor.eim.eimview.xlview.XListView {

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 刷新、加载更多的回调(OA调用者的接口名; 经基类setXListViewListener注册)
	 */
	public interface OnXListViewListener extends IXListViewListener {
	}
}
