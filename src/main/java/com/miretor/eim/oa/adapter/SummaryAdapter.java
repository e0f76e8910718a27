/*
 * Feeds a list view of Summary items grouped into three time buckets. The constructor reorders the
 * given list in place: items that CommonUtils.timeFormat codes as 1 come first, then code 2, then
 * code 3, and each bucket is also kept in its own list. getView uses the bucket sizes to find
 * which bucket a row is in. It shows a bucket image only on the first row of each bucket and
 * collapses that area on the others. The buckets are filled once, so they stay in step with the
 * list only while it is not changed from outside.
 */
package com.miretor.eim.oa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.eim.R;
import com.miretor.eim.oa.bean.Summary;
import com.miretor.eim.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SummaryAdapter extends BaseAdapter {
	private Context mContext;
	private List<Summary> list;
	/**
	 * Height of the bucket-image area, measured when a row view is first inflated. It is used to
	 * restore that area on rows that start a bucket, since other rows set it to 0.
	 */
	private int height = 0;
	/**
	 * Buckets filled by gruopData; their sizes mark where each group starts in the reordered list.
	 */
	private List<Summary> today = new ArrayList<Summary>();
	private List<Summary> week = new ArrayList<Summary>();
	private List<Summary> beweek = new ArrayList<Summary>();

	public SummaryAdapter(List<Summary> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
		// Must run before any getView call, because row positions are matched against the bucket
		// sizes.
		gruopData();
	}

	public Summary getAdapItemObj(int positon) {
		return list.get(positon);
	}

	/**
	 * Splits the items into today / this week / earlier groups and refills
	 * the list in that order.
	 */
	private void gruopData() {
		// The bucket code comes from plan_addtime parsed as a long. A non-numeric time throws, the
		// exception is swallowed, and that item joins no bucket.
		for (int i = 0; i < list.size(); i++) {
			try {
				Summary mmary = list.get(i);
				if (CommonUtils.timeFormat(Long.parseLong(mmary.getPlan_addtime())) == 1) {
					today.add(mmary);
				} else if (CommonUtils.timeFormat(Long.parseLong(mmary.getPlan_addtime())) == 2) {
					week.add(mmary);
				} else if (CommonUtils.timeFormat(Long.parseLong(mmary.getPlan_addtime())) == 3) {
					beweek.add(mmary);
				}
			} catch (Exception e) {
			}
		}
		// The list is the same object the caller passed in, so it is cleared and refilled in
		// place, and items that joined no bucket are dropped. For example, 5 items where one has a
		// non-numeric time leave 4 rows.
		if (list != null && list.size() > 0) {
			list.clear();
			list.addAll(today);
			list.addAll(week);
			list.addAll(beweek);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.oa_common_list_item,
					null);
			holder.summary_title = (TextView) convertView
					.findViewById(R.id.notice_title);
			holder.summary_time = (TextView) convertView
					.findViewById(R.id.notice_time);
			holder.summary_fire = (TextView) convertView
					.findViewById(R.id.it_fire);
			holder.summary_data = (ImageView) convertView
					.findViewById(R.id.notice_data);
			holder.summary_lay_item = (LinearLayout) convertView
					.findViewById(R.id.notice_lay_item);
			holder.summary_show = (LinearLayout) convertView
					.findViewById(R.id.notice_show);
			convertView.setTag(holder);
			// Measured only when a fresh view is inflated, before any row has set this area's
			// height.
			height = CommonUtils.getLayHeightOrWidth(holder.summary_show);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Summary n = list.get(position);
		// Every visibility and height setting is written on each pass because a recycled view
		// keeps the state of the row it last showed.
		if (n != null) {

			holder.summary_title.setText(n.getPlan_title());
			holder.summary_time.setText(CommonUtils.getStrTime(n
					.getPlan_addtime() + ""));

			// INVISIBLE rather than GONE keeps the marker's space in the layout.
			if ("1".equals(n.getPlan_file())) {
				holder.summary_fire.setVisibility(View.VISIBLE);
			} else {
				holder.summary_fire.setVisibility(View.INVISIBLE);
			}

			// Buckets occupy consecutive ranges: today [0, t), week [t, t+w), beweek [t+w, t+w+b).
			// With t=2, w=3 and b=1, rows 0, 2 and 5 show their bucket image at full height. All
			// other rows set the area height to 0 and hide the image and item layout.
			if (position >= 0 && position < today.size()) {

				if (position == 0) {
					CommonUtils.setLayHeightOrWidth(holder.summary_show, height);
					holder.summary_data
							.setImageResource(R.drawable.oa_show_today);
					holder.summary_data.setVisibility(View.VISIBLE);
					holder.summary_lay_item.setVisibility(View.VISIBLE);
					holder.summary_show.setVisibility(View.VISIBLE);

				} else {
					CommonUtils.setLayHeightOrWidth(holder.summary_show, 0);
					holder.summary_data.setVisibility(View.GONE);
					holder.summary_lay_item.setVisibility(View.GONE);
					holder.summary_show.setVisibility(View.VISIBLE);
				}

			} else if (today.size() <= position
					&& position < today.size() + week.size()) {

				if (position == today.size()) {
					CommonUtils.setLayHeightOrWidth(holder.summary_show, height);
					holder.summary_data
							.setImageResource(R.drawable.oa_show_week);
					holder.summary_data.setVisibility(View.VISIBLE);
					holder.summary_lay_item.setVisibility(View.VISIBLE);
					holder.summary_show.setVisibility(View.VISIBLE);
				} else {
					CommonUtils.setLayHeightOrWidth(holder.summary_show, 0);
					holder.summary_data.setVisibility(View.GONE);
					holder.summary_lay_item.setVisibility(View.GONE);
					holder.summary_show.setVisibility(View.VISIBLE);
				}

			} else if (today.size() + week.size() <= position
					&& position < today.size() + week.size() + beweek.size()) {

				if (position == today.size() + week.size()) {
					CommonUtils.setLayHeightOrWidth(holder.summary_show, height);
					holder.summary_data
							.setImageResource(R.drawable.oa_show_beweek);
					holder.summary_data.setVisibility(View.VISIBLE);
					holder.summary_lay_item.setVisibility(View.VISIBLE);
					holder.summary_show.setVisibility(View.VISIBLE);
				} else {
					CommonUtils.setLayHeightOrWidth(holder.summary_show, 0);
					holder.summary_data.setVisibility(View.GONE);
					holder.summary_lay_item.setVisibility(View.GONE);
					holder.summary_show.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView summary_title, summary_time;
		TextView summary_fire;
		ImageView summary_data;
		LinearLayout summary_lay_item, summary_show;

	}
}
