package com.miretor.eim.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.util.FileIntentUtils;
import com.miretor.eim.chat.util.HttpOperateUtil;

/**
 * 应用中心/文件页下载文件的对话框（对话框主题的Activity）。
 * Extras: type "true" 刚下载完成, "have" 本地已有, "false" 下载失败（可重新下载 fileUrl）;
 * fileName 文件名（存于 getUserPath(EimApplication.OAPATH)）; fileUrl; format "open" 表示有应用能打开该文件。
 */
public class DownLoadDialog extends Activity {

	private static final String TAG = "DownLoadDialog";

	private TextView tvMsg;
	private ProgressBar progress;
	private Button btnOk;
	private Button btnCancel;
	private String fileName;
	private String fileUrl;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progress.setVisibility(View.GONE);
			String result = (String) msg.obj;
			if ("stopdownfile".equals(result)) {
				finish();
			} else if ("".equals(result) || result == null) {
				showFailed();
			} else {
				showDownloaded("文件下载完成", CommonUtils.checkExtend(CommonUtils.getExtend(fileName)));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_dialog);
		tvMsg = (TextView) findViewById(R.id.download_dialog_msg);
		progress = (ProgressBar) findViewById(R.id.download_dialog_progress);
		btnOk = (Button) findViewById(R.id.download_dialog_ok);
		btnCancel = (Button) findViewById(R.id.download_dialog_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpOperateUtil.downReg = false;
				finish();
			}
		});

		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		fileName = intent.getStringExtra("fileName");
		fileUrl = intent.getStringExtra("fileUrl");
		boolean canOpen = "open".equals(intent.getStringExtra("format"));
		if ("true".equals(type)) {
			showDownloaded("文件下载完成", canOpen);
		} else if ("have".equals(type)) {
			showDownloaded("文件已存在", canOpen);
		} else {
			showFailed();
		}
	}

	private String filePath() {
		return EimApplication.getInstance().getUserPath(EimApplication.OAPATH) + fileName;
	}

	/** the file is there: open it if some app can, else just say where it is */
	private void showDownloaded(String title, boolean canOpen) {
		if (canOpen) {
			tvMsg.setText(title + "：" + fileName + "，是否打开？");
			btnOk.setText("打开");
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openFile();
				}
			});
		} else {
			tvMsg.setText(title + "：" + fileName + "\n没有可打开此类文件的应用，文件保存在 " + filePath());
			btnOk.setText("确定");
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		btnOk.setEnabled(true);
	}

	/** the download failed: offer to download fileUrl again */
	private void showFailed() {
		tvMsg.setText("文件下载失败：" + fileName + "，是否重新下载？");
		btnOk.setText("重新下载");
		btnOk.setEnabled(fileUrl != null && fileUrl.length() > 0);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download();
			}
		});
	}

	private void download() {
		tvMsg.setText("正在下载：" + fileName);
		progress.setVisibility(View.VISIBLE);
		btnOk.setEnabled(false);
		new Thread() {
			@Override
			public void run() {
				HttpOperateUtil.downReg = true;
				String result = HttpOperateUtil.downLoadAppFile(fileUrl, EimApplication.getInstance().getUserPath(EimApplication.OAPATH),
						fileName);
				handler.sendMessage(handler.obtainMessage(0, result));
			}
		}.start();
	}

	private void openFile() {
		try {
			Intent intent = FileIntentUtils.openFile(filePath());
			if (intent == null) {
				Toast.makeText(this, "没有可打开此类文件的应用", Toast.LENGTH_SHORT).show();
				return;
			}
			startActivity(intent);
			finish();
		} catch (Exception e) {
			EimLoger.e(TAG, "打开文件失败 " + e);
			Toast.makeText(this, "没有可打开此类文件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
