package com.miretor.eim.chat.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 行视图的子控件缓存：按 id 查找一次后存在行视图的 tag 里。找不到的 id 返回 null。
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder;
		Object tag = view.getTag();
		if (tag instanceof SparseArray) {
			viewHolder = (SparseArray<View>) tag;
		} else {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			if (childView != null)
				viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
