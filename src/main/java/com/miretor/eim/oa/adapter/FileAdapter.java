/*
 * Lists attachments with a name, a size, a type icon and a button. The button reads "查看" (view)
 * when the file is already in the getUserPath(14) directory and "下载" (download) when it is not.
 * getView checks the disk and sets the bean's hasDown flag. On a click, that flag decides between
 * opening the file through FileIntentUtils and downloading it on a new thread behind a progress
 * dialog. After a download the thread opens the file and sends the clicked button to handler h,
 * which relabels it and rebinds the rows from the files now on disk.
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

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.util.FileIntentUtils;
import com.miretor.eim.chat.util.HttpOperateUtil;
import com.miretor.eim.oa.bean.FileLoadBean;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;

import java.io.File;
import java.util.List;

public class FileAdapter extends BaseAdapter {

	private List<FileLoadBean> listItems = null;
	private Context context;
	/**
	 * One progress dialog, built in the constructor and shared by the downloads of every row.
	 */
	private CustomProgressDialog capd = null;
	private boolean attachesReg = false;
	/**
	 * Reassigned on each getView call; each row's holder lives in its view's tag, so a recycled
	 * view skips the findViewById lookups.
	 */
	private ViewHolder viewHolder = null;
	/**
	 * Posted to from the download thread, so it runs on the thread that built the adapter. It sets
	 * the text on the clicked button, then notifyDataSetChanged rebinds every row from
	 * whether its file exists.
	 */
	Handler h = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			((TextView) msg.obj).setText("查看");
			notifyDataSetChanged();
		};
	};

	public FileAdapter(Context context, List<FileLoadBean> list) {
		this.listItems = list;
		this.context = context;
		capd = new CustomProgressDialog(this.context, "正在下载");
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.oa_accessory_item, null);
			viewHolder = new ViewHolder();
			viewHolder.attaches_name = (TextView) convertView
					.findViewById(R.id.attaches_name);
			viewHolder.attaches_size = (TextView) convertView
					.findViewById(R.id.attaches_size);
			viewHolder.Oa_tv_download = (TextView) convertView
					.findViewById(R.id.Oa_tv_download);
			viewHolder.attaches_image = (ImageView) convertView
					.findViewById(R.id.attaches_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.attaches_name.setText(listItems.get(position).getFile_name()
				.trim());
		viewHolder.attaches_size.setText(listItems.get(position).getSize()
				.trim());
		// 设置缩略图
		CommonUtils.SetImageType(listItems.get(position).getFile_name().trim(),
				viewHolder.attaches_image);

		// The local path is the user directory plus localFileName of file_name; the click handler
		// and the download build the same path, so the existence check, the save and the open all
		// point at one file.
		File filepath = new File(EimApplication.getInstance().getUserPath(14)
				+ localFileName(listItems.get(position).getFile_name()));
		if (filepath.exists()) {
			viewHolder.Oa_tv_download.setText("查看");
			attachesReg = true;
			// hasDown is set to true only here, so a button keeps acting as a download until its
			// row is bound while the file exists.
			listItems.get(position).setHasDown(true);;
		} else {
			viewHolder.Oa_tv_download.setText("下载");
		}
		viewHolder.Oa_tv_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The flag is read when the click happens, not when the row was bound.
				boolean hasDown = listItems.get(position).isHasDown();
				if (hasDown) {
					try {
						Intent intent = FileIntentUtils
								.openFile(EimApplication.getInstance().getUserPath(
										14)
										+ localFileName(listItems.get(position)
												.getFile_name()));
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					capd.show();
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Saves file_path into the user directory under the same local name
							// the existence check uses.
							HttpOperateUtil.downLoadFile(listItems.get(position)
									.getFile_path().trim(), EimApplication
									.getInstance().getUserPath(14),localFileName(listItems.get(position)
											.getFile_name()));
							capd.dismiss();
							attachesReg = true;
							try {
								Intent intent = FileIntentUtils
										.openFile(EimApplication.getInstance()
												.getUserPath(14)
												+ localFileName(listItems.get(position)
														.getFile_name()));
								context.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Message msg = new Message();
							// The clicked button travels in the message so the handler can relabel
							// it on its own thread.
							msg.obj = v;
							h.sendMessage(msg);
						}
					}).start();

				}

			}
		});
		return convertView;
	}

	/**
	 * Trims the name and keeps only its last path segment, e.g. " docs/a.pdf" gives "a.pdf", so
	 * names that contain folders map to one flat local file.
	 */
	private static String localFileName(String name) {
		return new File(name.trim()).getName();
	}

	public class ViewHolder {
		TextView attaches_name;
		TextView attaches_size;
		TextView Oa_tv_download;
		ImageView attaches_image;
	}

}
