/*
 * Lists attachments, each with its name, its size in KB, a type icon and a button that reads as
 * view or download. getView binds each row through a ViewHolder kept as the row's tag, and marks
 * an item downloaded when its file already exists under getUserPath(14). Tapping the button either
 * opens the local file through FileIntentUtils, or shows a progress dialog and downloads the file
 * on a new thread. After a download the thread opens the file and posts to handler h. The handler
 * toasts on failure; on success it marks the item downloaded and refreshes the list so the label
 * changes.
 */
package com.miretor.eim.oa.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.util.FileIntentUtils;
import com.miretor.eim.chat.util.HttpOperateUtil;
import com.miretor.eim.oa.bean.Attaches;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;

import java.io.File;
import java.util.List;

public class AttachesAdapter extends BaseAdapter{

	// 填充数据的List
	private List<Attaches> listItems = null;
	private Context context;
	/**
	 * One progress dialog is created in the constructor and shared by every row's download.
	 */
	private CustomProgressDialog capd = null;
	private String size; 
	private boolean attachesReg = false;
	/**
	 * Holds the holder of the row bound most recently; each getView call reassigns it before use.
	 */
	private ViewHolder viewHolder = null;
	private String fire_type= "";

	public AttachesAdapter(Context context, List<Attaches> listItems) {
		this.listItems = listItems;
		this.context = context;
		capd = new CustomProgressDialog(this.context, "正在下载");
	}
	@Override
	public int getCount() {
		// Reports one row when the list is null, and the list's size otherwise.
		return listItems == null ? 1 : listItems.size();
	}
	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row inflates the layout and caches its views in a ViewHolder tag; a recycled row
		// reads the cached holder back.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.oa_accessory_item, null);
			viewHolder = new ViewHolder();
			viewHolder.attaches_name = (TextView) convertView.findViewById(R.id.attaches_name);
			viewHolder.Oa_tv_download = (TextView) convertView.findViewById(R.id.Oa_tv_download);
			viewHolder.attaches_size = (TextView) convertView.findViewById(R.id.attaches_size);
			viewHolder.attaches_image = (ImageView) convertView.findViewById(R.id.attaches_image);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.attaches_name.setText(listItems.get(position).getFI_NAME().trim());
		
		size = listItems.get(position).getFI_SIZE().trim();
		// The size string is read as bytes and divided with integer division: "2560" shows 2KB and
		// "500" shows 0KB.
		viewHolder.attaches_size.setText(Integer.parseInt(size)/1024+"KB");
		
		CommonUtils.SetImageType(listItems.get(position).getFI_NAME(),viewHolder.attaches_image);
		
		File filepath = new File(EimApplication.getInstance().getUserPath(14)
				+ listItems.get(position).getFI_NAME().trim());
		// A file already present in the user folder flips the label to view and sets hasDown, so a
		// tap opens it instead of downloading again.
		if(filepath.exists()){
			viewHolder.Oa_tv_download.setText("查看");
			attachesReg = true;
			listItems.get(position).setHasDown(true);
		} else {
			viewHolder.Oa_tv_download.setText("下载");
		}
		// A new listener is set on every bind, so a recycled row acts on its current position
		// rather than an old one.
		viewHolder.Oa_tv_download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean hasDown = listItems.get(position).isHasDown();
				if (hasDown) {
					try {
						Intent intent = FileIntentUtils.openFile(EimApplication.getInstance()
								.getUserPath(14)
								+ listItems.get(position).getFI_NAME().trim());

						context.startActivity(intent);
					} catch (Exception e) {
						
						e.printStackTrace();
					}			
				} else {
					
					capd.show();
					new Thread(new Runnable() {

						@Override
						public void run() {

							// A non-empty return from downloadFile is taken as success; null or an
							// empty string counts as failure.
							String notice_fire = HttpOperateUtil.downLoadFile(listItems
									.get(position).getFI_PATH().trim(), EimApplication
									.getInstance().getUserPath(14), listItems.get(position)
									.getFI_NAME().trim());
							if (notice_fire != null && !notice_fire.equals("")) {
								capd.dismiss();
								try {
									attachesReg = true;
									Intent intent = FileIntentUtils.openFile(EimApplication
											.getInstance().getUserPath(14)
											+ listItems.get(position).getFI_NAME().trim());
									
									context.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								Message msg = new Message();
								msg.what = 2;
								msg.arg1 = position;
								// The position travels in arg1, so the handler marks the right
								// item downloaded.
								h.sendMessage(msg);
								
							} else {
								capd.dismiss();

								Message msg = new Message();
								msg.what = 1;
								h.sendMessage(msg);
							}

						}
					}).start();
				}
			}
		});
		return convertView;
	}
	public class ViewHolder {

		TextView attaches_name;   // 框内文件名
		TextView Oa_tv_download;  // 下载
		TextView attaches_size;	  // 文件大小
		ImageView attaches_image; // 框内类型图片
	}
	 
	/**
	 * Created when the adapter is constructed, so messages run on that thread's looper rather than
	 * the download thread. Its case 2 updates hasDown and calls notifyDataSetChanged, which
	 * rebinds the rows so the label changes.
	 */
	Handler h = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(context.getApplicationContext(), "附件下载失败", 2).show();
				break;
			case 2:
				listItems.get(msg.arg1).setHasDown(true);
				AttachesAdapter.this.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
}
