/*
 * Lists meeting attachments (MeetFireBean) with a name, a size in KB, a type icon and a button.
 * The button reads "查看" (view) when the file is already in the getUserPath(14) directory and "下载"
 * (download) otherwise. getView checks the disk and sets the bean's hasDown flag. On a click, that
 * flag decides between opening the file through FileIntentUtils and downloading it on a new thread
 * behind a shared progress dialog. A successful download opens the file and messages handler h to
 * rebind every row. A failure posts a runnable to h that dismisses the dialog and shows a toast.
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
import com.miretor.eim.oa.bean.MeetFireBean;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;

import java.io.File;
import java.util.List;

public class MeetFileAdapter extends BaseAdapter {

	private Context context;
	private List<MeetFireBean> listItems = null;
	/**
	 * One progress dialog, built in the constructor and shared by the downloads of every row.
	 */
	private CustomProgressDialog capd = null;
	private boolean attachesReg = false;
	/**
	 * Holds only the size string of the row being bound; nothing reads it outside getView.
	 */
	private String size;
	/**
	 * Reassigned on each getView call; each row's holder is kept in its view's tag for reuse when
	 * the view is recycled.
	 */
	private ViewHolder viewHolder = null;

	public MeetFileAdapter(Context context, List<MeetFireBean> list) {
		this.context = context;
		this.listItems = list;
		capd = new CustomProgressDialog(this.context, "正在下载");
	}

	/**
	 * Runs on the thread that built the adapter. It rebinds all rows, each from whether its file
	 * exists.
	 */
	Handler h = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			notifyDataSetChanged();
		};
	};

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
			viewHolder.Oa_tv_download = (TextView) convertView
					.findViewById(R.id.Oa_tv_download);
			viewHolder.attaches_size = (TextView) convertView
					.findViewById(R.id.attaches_size);
			viewHolder.attaches_image = (ImageView) convertView
					.findViewById(R.id.attaches_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.attaches_name.setText(listItems.get(position).getNAME()
				.trim());

		// SIZE must parse as a decimal integer; integer division by 1024 truncates, so "2048"
		// shows "2KB" and "1000" shows "0KB".
		size = listItems.get(position).getSIZE().trim();
		viewHolder.attaches_size.setText(Integer.parseInt(size) / 1024 + "KB");
		// 设置缩略图
		CommonUtils.SetImageType(listItems.get(position).getNAME(),
				viewHolder.attaches_image);

		// The same path, user directory plus localFileName of NAME, is rebuilt in the click
		// handler and the download, so the existence check, the save and the open all agree.
		File filepath = new File(EimApplication.getInstance().getUserPath(14)
				+ localFileName(listItems.get(position).getNAME()));
		if (filepath.exists()) {
			viewHolder.Oa_tv_download.setText("查看");
			attachesReg = true;
			listItems.get(position).setHasDown(true);
		} else {
			viewHolder.Oa_tv_download.setText("下载");
		}
		viewHolder.Oa_tv_download.setOnClickListener(new View.OnClickListener() {
			// Belongs to this one row's listener and is filled in just before the downloaded file
			// is opened.
			String fire_name = "";

			@Override
			public void onClick(View v) {
				boolean hasDown = listItems.get(position).isHasDown();
				if (hasDown) {
					fire_name = localFileName(listItems.get(position).getNAME());
					try {
						Intent intent = FileIntentUtils.openFile(EimApplication
								.getInstance().getUserPath(14)
								+ fire_name);
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					capd.show();
					new Thread(new Runnable() {

						@Override
						public void run() {
							// The download, the dismissal, the path build and the launch share one
							// try, so an exception from any of them goes to the catch.
							try {
								HttpOperateUtil.downLoadFile(listItems.get(
										position).getPATH().trim(),
										EimApplication.getInstance().getUserPath(14),
										localFileName(listItems.get(position).getNAME()));
								capd.dismiss();
								attachesReg = true;
								Intent intent = FileIntentUtils.openFile(EimApplication
										.getInstance().getUserPath(14)
										+ localFileName(listItems.get(position).getNAME()));
								context.startActivity(intent);
								Message msg = new Message();
								// The handler ignores the message's contents; its arrival is
								// enough to trigger the rebind.
								msg.obj = msg;
								h.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								// Runs on the handler's thread: it dismisses the dialog and shows
								// "下载失败" (download failed).
								h.post(new Runnable() {
									@Override
									public void run() {
										capd.dismiss();
										Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}).start();
				}
			}
		});
		return convertView;
	}

	/**
	 * Trims the name and keeps only its last path segment, e.g. "files/plan.doc" gives "plan.doc".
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
