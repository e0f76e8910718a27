/*
 * Shows a file list whose behaviour depends on the "pageStatu" intent extra. With value 1 it lists
 * the user's OA directory through MyListAdapter, which reads the listItems field; each row has a
 * delete button, a button clears the whole directory, and tapping a row opens the file. With any
 * other value it browses external storage with a SimpleAdapter. Tapping a file there confirms and
 * returns its path; tapping a folder descends into it, and the parent button climbs back toward
 * the root. currentParent and currentFiles are the shared browsing state, and click handlers index
 * currentFiles by list position, so it must stay in the same order as the rows shown.
 */
package com.miretor.eim.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.chat.util.FileIntentUtils;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机中文件管理
 */
public class FileExplorerActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Back container; tapping it finishes the activity without setting a result.
	 */
	private LinearLayout fire_back;
	/**
	 * Opens the clear-all confirmation built by ShowClear.
	 */
	private Button fire_clear;
	// 当前目录
	File currentParent;
	// 当前路径下的所有文件
	File[] currentFiles;
	/**
	 * 点击本地文件时提示的语句
	 */
	private String dialogtitle = "确认发送？";
	private Context mContext;
	// 根目录路径
	String path;
	/**
	 * ll_nofile replaces listfile when the OA directory has no entries.
	 */
	private LinearLayout ll_nofile, listfile;

	/**
	 * Scratch value overwritten for every row in inflateListViewss, and set to 0 when getFileSize
	 * throws.
	 */
	private long fileSize = 0;
	/**
	 * 1 查看协同文件，其他为选择本地文件
	 */
	private int pageStatu = -1;
	private TextView title;
	private Button btnParent;
	private ListView listView;
	private File myFile;
	private AlertDialog detele = null;
	private ImageView file_single_delete;
	private int station = -1;
	/**
	 * Row data for MyListAdapter; it stays null until inflateListViewss fills it, so the adapter
	 * must not be attached earlier, because getCount reads its size.
	 */
	private List<Map<String, Object>> listItems = null;
	/**
	 * One adapter instance is reattached on every inflateListViewss call and notified after a
	 * single delete.
	 */
	private MyListAdapter adapter = new MyListAdapter();
	private View naviView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fileexplorer_file);
		// Must run before the mode check below, because it sets pageStatu and the dialog title.
		initIntent();
		file_single_delete = (ImageView) findViewById(R.id.file_single_delete);
		title = (TextView) findViewById(R.id.textView2);
		listView = (ListView) findViewById(R.id.files);
		btnParent = (Button) findViewById(R.id.btnParent);
		fire_back = (LinearLayout) findViewById(R.id.fire_back);
		fire_back.setOnClickListener(this);
		fire_clear = (Button) findViewById(R.id.fire_clear);
		fire_clear.setOnClickListener(this);
		ll_nofile = (LinearLayout) findViewById(R.id.no_files);
		listfile = (LinearLayout) findViewById(R.id.listfile);
		naviView = (View) findViewById(R.id.file_explorer_navigator);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		if (pageStatu == 1) {
			btnParent.setVisibility(View.GONE);
			path = EimApplication.getInstance().getUserPath(EimApplication.OAPATH);
			File root = new File(path);
			if (root.exists()) {
				// 当前目录
				currentParent = root;
				// 获取指定文件对应的文件夹下所有文件
				currentFiles = root.listFiles();
				// listFiles returns null when the path is not a directory or cannot be read; an
				// empty array lets the length check treat that like an empty folder.
				if (currentFiles == null) {
					currentFiles = new File[0];
				}
				// When the directory is empty the placeholder is shown and no item click listener
				// is installed.
				if (currentFiles.length == 0) {
					listfile.setVisibility(View.GONE);
					ll_nofile.setVisibility(View.VISIBLE);
				} else {
					// 使用当前目录下的全部文件、文件夹来填充ListView
					inflateListViewss(currentFiles);
					initOpenFile();
				}
			}
		} else {
			title.setText("选择文件");
			// The external storage root becomes path, the upper bound the parent button compares
			// against.
			File externalStorageDirectory = Environment.getExternalStorageDirectory();
			path = externalStorageDirectory.getPath();
			File root = new File(path);
			if (root.exists()) {
				// 获取SD卡对应的存储目录
				currentParent = root;
				// 获取指定文件对应的文件夹下所有文件
				currentFiles = root.listFiles();
				if (currentFiles == null) {
					currentFiles = new File[0];
				}
				// 使用当前目录下的全部文件、文件夹来填充ListView
				inflateListView(currentFiles);
				initSendFile();
			}
		}
	}

	/**
	 * Reads pageStatu with a default of -1; any of the eight build or detail codes switches the
	 * confirmation to the upload wording, e.g. 5 (MettingBuild) gives "确定上传？", while 1 or -1 keep
	 * "确认发送？".
	 */
	private void initIntent() {
		pageStatu = getIntent().getIntExtra("pageStatu", -1);
		if (pageStatu == PayoutDetail || pageStatu == SummaryDetail || pageStatu == NoticBuild
				|| pageStatu == FileExplorerActivity.MettingBuild || pageStatu == ApplicationBuild
				|| pageStatu == PayoutBuild || pageStatu == SummaryBuild || pageStatu == NoteOrLog) {
			dialogtitle = "确定上传？";
		}
	}

	/**
	 * 打开本地文件参数
	 */
	private void initOpenFile() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Indexes currentFiles directly; this holds because the rows come from the same
				// array in the same order, and ShowDetele shortens both together.
				String filePath = currentFiles[position].getAbsolutePath();
				try {
					// If no activity can handle the built intent, startActivity throws and the
					// catch below keeps the list open.
					Intent intent = FileIntentUtils.openFile(filePath);
					startActivity(intent);
				} catch (Exception e) {
					// 没有找到可打开的文件
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 发送已经下载到本地中的文件
	 */
	private void initSendFile() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// 如果用户单击了文件，弹出确认框
				if (currentFiles[position].isFile()) {
					new AlertDialog.Builder(FileExplorerActivity.this, 3).setTitle(dialogtitle)
							.setNeutralButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									intent.putExtra("path", currentFiles[position].getAbsolutePath());
									// Hands the absolute path back to the caller in the "path"
									// extra with result code 10086, then closes.
									setResult(10086, intent);
									finish();
								}
							}).show();
				}
				// listFiles on a plain file returns null, so this block only descends into folders
				// that list at least one entry; empty or unreadable folders leave the view where
				// it is.
				File[] tem = currentFiles[position].listFiles();
				if (tem != null && tem.length != 0) {
					// 获取用户点击的文件夹下的所有文件
					currentParent = currentFiles[position];
					currentFiles = tem;
					// 再次更新ListView
					inflateListView(currentFiles);
				}
			}
		});

		btnParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Climbing stops once the current directory's canonical path equals the root
					// path.
					if (!currentParent.getCanonicalPath().equals(path)) {
						// 获取上一级目录
						File parentDir = currentParent.getParentFile();
						// 列出当前目录下所有文件
						File[] parentFiles = parentDir.listFiles();
						// A null listing of the parent leaves currentParent and currentFiles
						// unchanged; an IOException from getCanonicalPath is swallowed in the same
						// way.
						if (parentFiles != null) {
							currentParent = parentDir;
							currentFiles = parentFiles;
							inflateListView(currentFiles);
						}
					}
				} catch (Exception e) {

				}
			}

		});
	}

	/**
	 * 用于初始化ListView，展示本地文件
	 * 
	 * @param files
	 */
	private void inflateListView(File[] files) {
		// This local list shadows the field, so browse mode never touches the data MyListAdapter
		// reads.
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < files.length; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			if (files[i].isDirectory()) {
				listItem.put("icon", R.drawable.folder_icon);
			} else {
				listItem.put("icon", R.drawable.file_icon);

			}
			listItem.put("filename", files[i].getName());
			// Stored as a File rather than a String; it is not bound to any view here.
			listItem.put("filepath", files[i].getAbsoluteFile());
			File myFile = files[i];
			long modTime = myFile.lastModified();
			// Second precision, e.g. "2024-01-05 09:30:12" style output from the file's
			// lastModified time.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(modTime);
			listItem.put("modify", dateFormat.format(calendar.getTime()));
			listItems.add(listItem);
		}
		// The three keys map by index onto the three view ids, so the name goes to file_name, the
		// icon resource to icon and the timestamp to file_modify.
		SimpleAdapter adapter = new SimpleAdapter(this, listItems, R.layout.fileexplorer_list_file_nodelete, new String[] { "filename", "icon", "modify" }, new int[] { R.id.file_name, R.id.icon,
				R.id.file_modify });
		// 为ListView设置Adapter
		listView.setAdapter(adapter);
	}

	/**
	 * Builds the listItems field for MyListAdapter, choosing icons for folders, images, PDFs and
	 * everything else, and adding the size and path of each entry.
	 */
	private void inflateListViewss(File[] files) {
		listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < files.length; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			if (files[i].isDirectory()) {
				listItem.put("icon", R.drawable.file_icon_rp);
			} else {
				String fileName = files[i].getName();
				// Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the
				// whole name is used. The checks are case-sensitive, so "a.PDF" yields "PDF" and
				// gets the document icon.
				String prefix = fileName.substring(fileName.lastIndexOf(".") + 1);
				if ("jpg".equals(prefix) || "jpeg".equals(prefix) || "gif".equals(prefix) || "ai".equals(prefix) || "pdg".equals(prefix)) {
					listItem.put("icon", R.drawable.file_icon_tupiao);
				} else if ("pdf".equals(prefix)) {
					listItem.put("icon", R.drawable.file_icon_pdf);
				} else {
					listItem.put("icon", R.drawable.file_icon_wendang);
				}
			}
			listItem.put("filename", files[i].getName());
			try {
				fileSize = getFileSize(files[i]);
			} catch (Exception e) {
				fileSize = 0;
				e.printStackTrace();
			}
			// Always shown in KB: 1536 bytes gives "1.50KB", and 512 gives ".50KB" because the
			// "#.00" pattern drops a leading zero.
			listItem.put("filesize", FormetFileSize(fileSize, SIZETYPE_KB));
			listItem.put("filepath", files[i].getAbsolutePath());
			listItem.put("deletetext", "");
			File myFile = files[i];
			long modTime = myFile.lastModified();
			// Minute precision here, unlike the browse list, which shows seconds.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(modTime);
			listItem.put("modify", dateFormat.format(calendar.getTime()));
			listItems.add(listItem);
		}
		// 为ListView设置Adapter
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fire_back:
			finish();
			break;
		case R.id.fire_clear:
			ShowClear();
			break;
		default:
			break;
		}
	}

	/**
	 * Page-status codes are only compared in initIntent, and size-type codes only pick a unit in
	 * FormetFileSize, so shared values such as 2 or 4 do not clash.
	 */
	public final static int NoteOrLog = 100;// 写笔记或者写日志
	public final static int SummaryDetail = 3;// 总结
	public final static int SIZETYPE_B = 1;// 文件大小单位为B
	public final static int PayoutDetail = 2;// 付款

	/** 文件大小单位为KB */
	public final static int SIZETYPE_KB = 2;
	/** 文件大小单位为MB */
	public final static int SIZETYPE_MB = 3;
	/** 文件大小单位为GB */
	public final static int SIZETYPE_GB = 4;
	/**
	 * 新建状态类型：通知信息
	 */
	public final static int NoticBuild = 4;
	/**
	 * 新建状态类型：会议记录
	 */
	public final static int MettingBuild = 5;// 会议记录
	public final static int ApplicationBuild = 6;// 申请

	/**
	 * 新建状态类型：支付
	 */
	public final static int PayoutBuild = 7;// 支付

	/**
	 * 新建状态类型：总结
	 */
	public final static int SummaryBuild = 8;// 总结

	/**
	 * Takes available() on a freshly opened stream as the byte count; a missing file is created
	 * empty, logged, and reported as 0.
	 */
	private static long getFileSize(File file) throws Exception {

		long size = 0;
		if (file.exists()) {
			try (FileInputStream fis = new FileInputStream(file)) {
				size = fis.available();
			}
		} else {
			file.createNewFile();
			Log.e("获取文件大小", "文件不存在!");
		}
		return size;
	}

	/**
	 * Picks the unit from the thresholds 1024, 1048576 and 1073741824: 500 gives "500.00B", 2048
	 * gives "2.00KB", and 3145728 gives "3.00MB".
	 */
	public String FormetFileSize(long fileS) {// 转换文件大小

		DecimalFormat df = new DecimalFormat("#.00");

		String fileSizeString = "";

		if (fileS < 1024) {

			fileSizeString = df.format((double) fileS) + "B";

		} else if (fileS < 1048576) {

			fileSizeString = df.format((double) fileS / 1024) + "KB";

		} else if (fileS < 1073741824) {

			fileSizeString = df.format((double) fileS / 1048576) + "MB";

		} else {

			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}

		return fileSizeString;

	}

	/**
	 * Uses the caller's unit regardless of magnitude; an unknown sizeType matches no case and
	 * returns an empty string.
	 */
	private static String FormetFileSize(long fileS, int sizeType) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeLong = "";
		switch (sizeType) {
		case SIZETYPE_B:
			fileSizeLong = df.format((double) fileS) + "B";
			break;
		case SIZETYPE_KB:
			fileSizeLong = df.format((double) fileS / 1024) + "KB";
			break;
		case SIZETYPE_MB:
			fileSizeLong = df.format((double) fileS / 1048576) + "MB";
			break;
		case SIZETYPE_GB:
			fileSizeLong = df.format((double) fileS / 1073741824) + "G";
			break;
		}
		return fileSizeLong;
	}

	private class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row map; callers read listItems
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			station = position;
			// A layout is inflated only for a fresh row; recycled rows reuse the ViewHolder stored
			// in the tag.
			if (convertView == null) {
				view = LayoutInflater.from(getApplication()).inflate(R.layout.fileexplorer_list_file, null);
				final ViewHolder holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.file_name);
				holder.size = (TextView) view.findViewById(R.id.file_size);
				holder.icon = (ImageView) view.findViewById(R.id.icon);
				holder.modifyname = (TextView) view.findViewById(R.id.file_modify);
				holder.delete = (ImageView) view.findViewById(R.id.file_single_delete);
				view.setTag(holder);
			} else {
				view = convertView;
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.name.setText((CharSequence) listItems.get(position).get("filename"));
			holder.size.setText((CharSequence) listItems.get(position).get("filesize"));
			holder.icon.setImageResource((Integer) listItems.get(position).get("icon"));
			holder.modifyname.setText((CharSequence) listItems.get(position).get("modify"));
			// The listener is rebound on every bind, so a recycled row deletes the position it
			// currently shows.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowDetele(position);
				}
			});
			return view;
		}
	}

	/**
	 * Caches the row's child views so getView skips repeated findViewById calls.
	 */
	private class ViewHolder {
		TextView name;
		TextView modifyname;
		ImageView icon;
		TextView size;
		ImageView delete;
	}

	/**
	 * 清空所有协同文件的确认框
	 * 
	 */
	private void ShowClear() {
		View layout = LayoutInflater.from(this).inflate(R.layout.fire_clear, null);
		alert = new AlertDialog.Builder(this).create();
		alert.setView(layout, 0, 0, 0, 0);
		alert.setCanceledOnTouchOutside(false);

		TextView tv_who = (TextView) layout.findViewById(R.id.fire_tv_who);
		TextView refuse = (TextView) layout.findViewById(R.id.fire_refuse);
		TextView agree = (TextView) layout.findViewById(R.id.fire_agree);
		tv_who.setText("是否清空所有协同文件?");
		refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the OA directory tree through FileUtils, then closes the dialog and
				// reloads the list with refresh.
				File file = new File(EimApplication.getInstance().getUserPath(EimApplication.OAPATH));
				FileUtils fileUtils = new FileUtils();
				fileUtils.delWiseDir(file);
				dismiss();
				refresh();
			}
		});
		alert.show();
	}

	/**
	 * Shared by both dialogs; it closes whichever dialog was created last into alert.
	 */
	private void dismiss() {
		if (alert != null)
			alert.dismiss();
	}

	/**
	 * 清空后刷新页面
	 */
	private void refresh() {
		path = EimApplication.getInstance().getUserPath(EimApplication.OAPATH);
		File root = new File(path);
		if (root.exists()) {
			// 当前目录
			currentParent = root;
			// 获取指定文件对应的文件夹下所有文件
			currentFiles = root.listFiles();
			if (currentFiles == null) {
				currentFiles = new File[0];
			}
			if (currentFiles.length == 0) {
				listfile.setVisibility(View.GONE);
				ll_nofile.setVisibility(View.VISIBLE);
			} else {
				// 使用当前目录下的全部文件、文件夹来填充ListView
				inflateListViewss(currentFiles);
				initOpenFile();
			}
		}
	}

	/**
	 * 单个删除的确认框
	 * 
	 * @param Potion
	 */
	private void ShowDetele(final int Potion) {
		View layout = LayoutInflater.from(this).inflate(R.layout.fire_detele, null);
		alert = new AlertDialog.Builder(this).create();
		alert.setView(layout, 0, 0, 0, 0);
		alert.setCanceledOnTouchOutside(true);

		TextView fire_single_who = (TextView) layout.findViewById(R.id.fire_single_who);
		TextView fire_single_refuse = (TextView) layout.findViewById(R.id.fire_single_refuse);
		TextView fire_single_delete = (TextView) layout.findViewById(R.id.fire_single_delete);
		fire_single_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		fire_single_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode-1 rows store "filepath" as a String, which this cast relies on.
				String path = (String) listItems.get(Potion).get("filepath");
				FileUtils fileUtils = new FileUtils();
				fileUtils.delFile(new File(path));
				listItems.remove(Potion);
				// Drops index Potion by two copies: with length 5 and Potion 2, entries 0–1 go to
				// 0–1 and entries 3–4 go to 2–3.
				File[] remaining = new File[currentFiles.length - 1];
				System.arraycopy(currentFiles, 0, remaining, 0, Potion);
				System.arraycopy(currentFiles, Potion + 1, remaining, Potion, currentFiles.length - Potion - 1);
				currentFiles = remaining;
				// Rebinds the rows so the positions captured by the delete listeners match the
				// shortened list.
				adapter.notifyDataSetChanged();
				dismiss();
			}
		});
		alert.show();
	}

	/**
	 * The dialog last shown by ShowClear or ShowDetele; it is null until either one runs.
	 */
	private AlertDialog alert = null;
}
