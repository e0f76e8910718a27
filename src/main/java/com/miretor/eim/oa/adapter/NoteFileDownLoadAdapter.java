/*
 * Lists a note's attachments and lets the user open each one, downloading it first when it is not
 * yet in the folder given by getUserPath(14). On each bind, getView marks a row as downloaded when
 * its file already exists there. A click either opens the local file through FileIntentUtils, or
 * shows the progress dialog and starts a thread that downloads and then opens it. After a
 * successful download the thread messages h, which switches the clicked icon and refreshes the
 * list.
 */
package com.miretor.eim.oa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.miretor.eim.oa.bean.FileLoadBean;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 
 * <b>功能描述：<b> 工作日志 任务附件下载适配器
 */
public class NoteFileDownLoadAdapter extends BaseAdapter {
	private List<FileLoadBean> listItems = null;
	private Context context;
	private CustomProgressDialog capd = null;
	private boolean hasFileDownliad = false;

	public NoteFileDownLoadAdapter(Context context,
			List<FileLoadBean> listItems) {
		this.context = context;
		this.listItems = listItems;
		// One progress dialog per adapter, shown before a download thread starts and dismissed by
		// that thread when it ends.
		capd = new CustomProgressDialog(this.context, "正在下载");
	}

	public int getCount() {
		return this.listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.note_file_download_item, null);
			holder.note_file_img = (ImageView) convertView
					.findViewById(R.id.note_file_down_img);
			holder.note_file_load = (ImageView) convertView
					.findViewById(R.id.note_file_down_load);
			// Remembers the layout's initial download icon so a recycled row can be reset to it
			// when its file is not on disk.
			holder.note_file_load_default = holder.note_file_load.getDrawable();
			holder.note_file_name = (TextView) convertView
					.findViewById(R.id.note_file_down_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 文件名非空时设置文件名
		if (!"".equals(listItems.get(position).getFile_name().trim())) {
			holder.note_file_name.setText(listItems.get(position).getFile_name()
					.trim());
			// 检查本地是否已存在该文件
			File filepath = new File(
					EimApplication.getInstance().getUserPath(14)
							+ listItems.get(position).getFile_name().trim());
			// A file counts as downloaded only when its name resolves inside the folder and exists
			// there; the bean's hasDown flag is then set.
			if (isInsideFolder(EimApplication.getInstance().getUserPath(14),
					listItems.get(position).getFile_name().trim())
					&& filepath.exists()) {
				// 文件存储实际存在
				holder.note_file_load.setImageResource(R.drawable.pay_down_show);
				hasFileDownliad = true;
				listItems.get(position).setHasDown(true);
			} else {
				holder.note_file_load.setImageDrawable(holder.note_file_load_default);
			}
		}
		// 初始化icon类型 img
		CommonUtils.SetImageType(listItems.get(position).getFile_name().trim(),
				holder.note_file_img);
		// A new listener is attached on every bind so it captures this row's position.
		holder.note_file_load.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				boolean hasDownLoad = listItems.get(position).isHasDown();
				// Names resolving outside the folder are refused with a failure toast before any
				// file access or download.
				if (!isInsideFolder(EimApplication.getInstance().getUserPath(14),
						listItems.get(position).getFile_name().trim())) {
					Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				File appfile = new File(EimApplication.getInstance().getUserPath(14) + listItems.get(position).getFile_name().trim());
				if (appfile.exists()) {
					try {
						Intent intent = FileIntentUtils.openFile(EimApplication.getInstance().getUserPath(14)
								+ listItems.get(position).getFile_name().trim());
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					capd.show();
					new Thread(new Runnable() {
						public void run() {
							String path = HttpOperateUtil.downLoadFile(listItems.get(position).getFile_path().trim(),
									EimApplication.getInstance().getUserPath(14),
									listItems.get(position).getFile_name().trim());
							// An empty returned path means the download failed; the toast is
							// posted through h so it runs on the handler's thread.
							if ("".equals(path)) {
								// Toast 只能在主线程显示
								h.post(new Runnable() {
									public void run() {
										Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
									}
								});
								hasFileDownliad = false;
							} else {
								hasFileDownliad = true;
								try {
									Intent intent = FileIntentUtils.openFile(EimApplication.getInstance().getUserPath(14)
											+ listItems.get(position).getFile_name().trim());
									context.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							capd.dismiss();
							// Only a successful download sends the clicked view to h.
							if (!"".equals(path)) {
								Message msg = new Message();
								msg.obj = v;
								h.sendMessage(msg);
							}
						}
					}).start();
				}
			}
		});
		return convertView;
	}

	ViewHolder holder = null;

	/**
	 * Compares canonical paths, which resolve parts such as ..; folder /a/ with name ../b gives
	 * /b, which does not start with /a/, so the result is false. The appended separator keeps a
	 * sibling like /ab from counting as inside /a, and an IOException also yields false.
	 */
	private static boolean isInsideFolder(String folder, String name) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder + name).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * the adapter; msg.obj is the clicked download icon.
	 */
	Handler h = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			((ImageView) msg.obj)
					.setImageResource(R.drawable.pay_down_show);
			notifyDataSetChanged();
		};
	};

	class ViewHolder {
		ImageView note_file_img;
		TextView note_file_name;
		ImageView note_file_load;
		Drawable note_file_load_default;
	}
}
