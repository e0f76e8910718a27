/*
 * Wraps android.widget.PopupWindow as a full-screen menu with a title and up to three rows: copy,
 * back and delete. The item count passed to the constructor decides which rows initView makes
 * visible and which rows setOnclick wires. showWindow fills in the title and row texts and shows
 * the window. Tapping the view with id click dismisses it. The class shares its name with the
 * platform class, so the wrapped window's type is written fully qualified.
 */
package com.miretor.eim.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miretor.eim.R;

public class PopupWindow {

	private Context mContext;
	private View parent;
	private android.widget.PopupWindow window = null;
	private TextView tv_name = null;
	private TextView tv_copy = null;
	private TextView tv_back = null;
	private TextView tv_delete = null;

	private RelativeLayout rl_popuwindow_copy = null;
	private RelativeLayout rl_popuwindow_back = null;
	private RelativeLayout rl_popuwindow_delete = null;

	private View view;
	/**
	 * Expected to be 1, 2 or 3. Any other value leaves row visibility as the layout defines it,
	 * and setOnclick wires nothing.
	 */
	private int mCount = 0;
	private String tilte = "eim";

	public PopupWindow(Context ctx, View parent, int itemCount) {
		this.parent = parent;
		this.mContext = ctx;
		this.mCount = itemCount;
		initView();
	}

	private void initView() {
		view = View.inflate(mContext, R.layout.mypopuwindow, null);

		rl_popuwindow_copy = (RelativeLayout) view
				.findViewById(R.id.rl_popuwindow_copy);
		rl_popuwindow_back = (RelativeLayout) view
				.findViewById(R.id.rl_popuwindow_back);
		rl_popuwindow_delete = (RelativeLayout) view
				.findViewById(R.id.rl_popuwindow_delete);

		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_copy = (TextView) view.findViewById(R.id.tv_copy);
		tv_back = (TextView) view.findViewById(R.id.tv_back);
		tv_delete = (TextView) view.findViewById(R.id.tv_delete);

		switch (mCount) {
		case 1:
			rl_popuwindow_copy.setVisibility(View.VISIBLE);
			break;
		case 2:
			rl_popuwindow_copy.setVisibility(View.VISIBLE);
			rl_popuwindow_back.setVisibility(View.VISIBLE);
			break;
		case 3:
			rl_popuwindow_copy.setVisibility(View.VISIBLE);
			rl_popuwindow_back.setVisibility(View.VISIBLE);
			rl_popuwindow_delete.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		// FILL_PARENT in both directions makes the window cover the screen.
		window = new android.widget.PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		View cancle = view.findViewById(R.id.click);

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	public void showWindow(String name, String[] items) {
		tilte = name;
		tv_name.setText(tilte);
		// Each pass rewrites the texts set by earlier passes, so the result is items[0], items[1]
		// and items[2] on the copy, back and delete rows. For example, a two-item array ends on i
		// = 1, which sets copy and back. Items beyond the third are ignored, and an empty array
		// leaves the row texts unchanged.
		for (int i = 0; i < items.length; i++) {
			switch (i) {
			case 0:
				tv_copy.setText(items[0]);
				break;
			case 1:
				tv_copy.setText(items[0]);
				tv_back.setText(items[1]);
				break;
			case 2:
				tv_copy.setText(items[0]);
				tv_back.setText(items[1]);
				tv_delete.setText(items[2]);
				break;
			default:
				break;
			}
		}

		// Shows at offset (0, 0) of the parent's window with no gravity, which fits the
		// full-screen size.
		window.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

	}

	/**
	 * Does nothing if the window is not currently showing.
	 */
	public void dismiss() {
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	/**
	 * Listener i goes to row i, but only for rows allowed by mCount. For example, with mCount 2
	 * and three listeners, the third is ignored. With fewer listeners than rows, the remaining
	 * rows get no listener.
	 */
	public void setOnclick(View.OnClickListener[] ls) {
		switch (mCount) {
		case 1:
			for (int i = 0; i < ls.length; i++) {
				switch (i) {
				case 0:
					view.findViewById(R.id.rl_popuwindow_copy)
							.setOnClickListener(ls[i]);
					break;
				default:
					break;
				}
			}
			break;
		case 2:
			for (int i = 0; i < ls.length; i++) {
				switch (i) {
				case 0:
					view.findViewById(R.id.rl_popuwindow_copy)
							.setOnClickListener(ls[i]);
					break;
				case 1:
					view.findViewById(R.id.rl_popuwindow_back)
							.setOnClickListener(ls[i]);
					break;
				default:
					break;
				}
			}
			break;
		case 3:
			for (int i = 0; i < ls.length; i++) {
				switch (i) {
				case 0:
					view.findViewById(R.id.rl_popuwindow_copy)
							.setOnClickListener(ls[i]);
					break;
				case 1:
					view.findViewById(R.id.rl_popuwindow_back)
							.setOnClickListener(ls[i]);
					break;
				case 2:
					view.findViewById(R.id.rl_popuwindow_delete)
							.setOnClickListener(ls[i]);
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}
}
