/*
 * Backs a list of image buckets, one row per BucketEntry. Each row shows the bucket's preview
 * image loaded by ImageLoader, the bucket name, and an image count looked up by name through
 * MediaChooserUtil.
 */
package com.miretor.eim.chat.selectphoto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miretor.eim.R;

import java.util.ArrayList;
import java.util.List;

public class SelectImgListViewAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private Context mContext;
	private List<BucketEntry> data;
	
	public SelectImgListViewAdapter(Activity context, ArrayList<BucketEntry> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);	
		
		this.setData(data);
	}

	public void setData(List<BucketEntry> data) {
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		this.data = data == null ? new ArrayList<BucketEntry>() : data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the entry's hashCode, not its position.
		return data.get(position).hashCode();
	}
	
	class ViewHolder{
		ImageView imgIv;
		TextView imgNameTv;
		TextView imgCountTv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		
		// Inflates and caches the three child views only for a new row. Recycled rows reuse the
		// holder stored in their tag.
		if(convertView == null){
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.select_img_item_layout, null);
			vh.imgIv = (ImageView) convertView.findViewById(R.id.imgIv);
			vh.imgNameTv = (TextView) convertView.findViewById(R.id.imgNameTv);
			vh.imgCountTv = (TextView) convertView.findViewById(R.id.imgCountTv);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		BucketEntry entry = data.get(position);
		String imgUrl = entry.getBucketUrl();		
		String uri = UriUtil.CheckUri(imgUrl);
		
		// The count is queried every time a row is bound, including when a row scrolls back into
		// view.
		int count = MediaChooserUtil.getImagesCount(mContext, entry.getBucketName());
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.resetViewBeforeLoading(false)
		.considerExifParams(true).build();
		ImageLoader.getInstance().displayImage(uri, vh.imgIv,options);
		vh.imgNameTv.setText(entry.getBucketName());
		vh.imgCountTv.setText(String.valueOf(count));

		return convertView;
	}

}
