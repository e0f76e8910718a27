/*
 * Collects a written suggestion plus optional image attachments and posts them to a feedback
 * service. Each picked image is uploaded right away, and a successful upload adds a ReplyFileBean
 * holding the server-returned URL to listfile. The inner adapter displays listfile with a delete
 * button per row. On send, the text is checked, a thank-you dialog appears, and FeedBackDeail
 * joins the URLs from listfile into one comma-separated field sent with the text and the stored
 * user id. listfile is thus state shared by upload, display, delete and submission.
 */
package com.miretor.eim.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.oa.bean.ReplyFileBean;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.SPUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
public class FeedBack extends BaseFragmentActivity implements View.OnClickListener {

	private EditText feed_content = null; // 反馈内容
	/**
	 * Refreshed from the edit box on every click, before any branch runs.
	 */
	private String content = "";

	private View naviView = null;
	private TextView feed_qx = null;
	private TextView feed_fs = null;
	private TextView feed_add_file = null;
	private ListView feed_listview = null;
	/**
	 * Attachments in upload order; backs the adapter and supplies the URLs sent with the feedback.
	 */
	private List<ReplyFileBean> listfile;

	/**
	 * Scratch reference that is overwritten each time getView binds a row.
	 */
	private ReplyFileBean fileBean;
	private CustomProgressDialog pd;
	/**
	 * Set when the upload dialog opens and cleared only by its cancel listener.
	 */
	private boolean progressShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initViews();
		// User id stored in preferences, empty when absent; it is sent as userid with the
		// feedback, whereas uploads use the application's uid.
		account = (String) SPUtils.get(this, "SPU_UID", "");
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
	}

	private void initViews() {
		naviView = findViewById(R.id.feedback_navigator);
		feed_qx = (TextView) findViewById(R.id.feed_qx);
		feed_fs = (TextView) findViewById(R.id.feed_fs);
		feed_content = (EditText) findViewById(R.id.feed_content);
		feed_qx.setOnClickListener(this);
		feed_fs.setOnClickListener(this);

		feed_add_file = (TextView) findViewById(R.id.feed_add_file);
		feed_add_file.setOnClickListener(this);
		feed_listview = (ListView) findViewById(R.id.feed_listview);
		// Rows are not clickable through the list; deletion happens only through each row's delete
		// icon.
		feed_listview.setOnItemClickListener(listener);
		feed_listview.setEnabled(false);
		listfile = new ArrayList<ReplyFileBean>();
		feedadapter = new FeedFireAdapter();
		feed_listview.setAdapter(feedadapter);
	}

	@Override
	public void onClick(View v) {
		content = feed_content.getText().toString().trim();
		switch (v.getId()) {
		case R.id.feed_qx: // 取消
			finish();
			break;
		case R.id.feed_fs: // 发送
			// Empty text, and text containing a specific character, are refused with a toast;
			// otherwise the dialog is shown and the post starts at once without waiting for it.
			if (content.equals("")) {
				Toast.makeText(this, "意见反馈内容不可为空", Toast.LENGTH_SHORT).show();
			} else if (content.contains("草")) {
				Toast.makeText(this, "请使用文明用语", Toast.LENGTH_SHORT).show();
			} else {
				ShowClear();
				FeedBackDeail();
			}
			break;
		case R.id.feed_add_file: // 上传图片
			toPicManager("请选择一个图片");
			break;
		}
	}

	private void toPicManager(String tip) {
		Intent intent;
		// Below API 19 a generic content picker filtered to images is used; newer versions pick
		// directly from the external image store.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		// This request code must match the case in onActivityResult.
		startActivityForResult(intent, 10085);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 10085:
				// resultCode is not checked; a cancelled pick normally delivers no data and is
				// skipped here.
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						String localSelectPath = CommonUtils.getImagePath(this, selectedImage);
						// An unresolvable path may come back as null or as the text "null"; both
						// end handling without an upload.
						if (localSelectPath == null || localSelectPath.equals("null")) {
							return;
						}
						fileUpload(localSelectPath);
					}
				}
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void fileUpload(String url) {
		pd = new CustomProgressDialog(this, "正在上传...");
		// Not cancelable, so the dialog stays until resetProgress dismisses it after the request
		// finishes or fails.
		pd.setCancelable(false);
		progressShow = true;
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;

			}
		});
		pd.show();
		final File file = new File(url);
		final String fileName = file.getName();
		String userId = EimApplication.getInstance().getUid();
		RequestParams params = new RequestParams();
		try {
			// Opening the stream here is what surfaces a missing file; on failure the dialog is
			// dismissed and nothing is posted.
			params.put("data", new FileInputStream(file));
			params.put("fileName", fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			resetProgress();
			Toast.makeText(this, "文件读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		params.put("userid", userId);
		mHttpClient.post("http://apply.mobi.example:8099/application/file/fileUpload", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							ReplyFileBean fileBean = new ReplyFileBean();
							String strResult = new String(arg2);
							JSONObject json = new JSONObject(strResult);
							int statusCode = json.getInt("status");
							// Only status 0 adds an attachment; other statuses and unparsable
							// replies leave listfile unchanged, and the finally block dismisses
							// the dialog in every case.
							if (statusCode == 0) {
								String url = json.getString("result");
								fileBean.setUrl(url);
								// Type is the text after the last dot, e.g. "photo.jpg" gives
								// "jpg"; with no dot, lastIndexOf returns -1 and the whole name is
								// kept.
								fileBean.setTrpe(fileName.substring(fileName
										.lastIndexOf(".") + 1));
								fileBean.setName(fileName);
								// Size is the local file length in bytes, stored as a string.
								fileBean.setSize(file.length() + "");
								listfile.add(fileBean);
								feedadapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							resetProgress();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						resetProgress();
					}
				});

	}

	private void resetProgress() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	String ss_url = "";
	String ss_url_end = "";
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	};

	/**
	 * Builds the fileurl value by joining each non-null attachment's URL with commas and dropping
	 * the trailing comma. For example, URLs a and b give "a,b," and then "a,b"; with no
	 * attachments the value is empty.
	 */
	private void FeedBackDeail() {
		StringBuffer sb = new StringBuffer();
		for (ReplyFileBean fr : listfile) {
			if (fr != null) {
				ss_url = fr.getUrl();
				sb.append(ss_url + ",");
			}
		}
		if (TextUtils.isEmpty(sb)) {
			ss_url_end = "";
		} else {
			ss_url_end = sb.substring(0, sb.length() - 1);
		}
		Log.e("ss_url_end", ss_url_end + "");
		RequestParams params = new RequestParams();
		params.put("suggest", content);
		params.put("userid", account);
		params.put("fileurl", ss_url_end);
		String url_feedback = "http://apply.mobi.example:8090/mobileAssistInterface/suggestinfo/saveMobileSuggestinfo";
		mHttpClient.post(url_feedback, params, feedbackHandler);
	}
	private String account = "";
	/**
	 * Any transport failure, non-zero status or unparsable reply closes the screen; status 0 does
	 * nothing here, leaving the closing to the thank-you dialog.
	 */
	private AsyncHttpResponseHandler feedbackHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			finish();
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			try {
				String result = new String(arg2);
				JSONObject json = new JSONObject(result);
				int status = json.getInt("status");
				if (status != 0) {
					finish();
				}
			} catch (JSONException e) {
				finish();
				e.printStackTrace();
			}
		}
	};

	class FeedFireAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listfile.size();
		}

		@Override
		public Object getItem(int position) {
			return listfile.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				holder = new ViewHolder();
				// Inflated without a parent, then kept with its ViewHolder in the tag so recycled
				// rows skip the view lookups.
				convertView = LayoutInflater
						.from(getApplicationContext()).inflate(
								R.layout.feed_fire_item, null);
				holder.feed_item_delete = (ImageView) convertView
						.findViewById(R.id.feed_item_delete);
				holder.note_file_down_name = (TextView) convertView
						.findViewById(R.id.note_file_down_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The final copy ties the delete click to this row's bean, since fileBean is
			// overwritten by later bindings.
			fileBean = listfile.get(position);
			// 该行对应的文件，删除时使用
			final ReplyFileBean itemBean = fileBean;
			holder.note_file_down_name.setText(fileBean.getName());
			holder.feed_item_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the entry at this row's position and refreshes the list at once,
					// then asks the server to delete the file at the bean's URL; the local removal
					// does not wait for or depend on that reply.
					for (int i = 0; i < listfile.size(); i++) {
						if (i == position) {
							listfile.remove(i);
						}
					}
					feedadapter.notifyDataSetChanged();
					RequestParams params = new RequestParams();
					params.put("filePath", itemBean.getUrl());
					mHttpClient.post("http://apply.mobi.example:8099/application/file/fileDelete", params,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int arg0, Header[] arg1,
										byte[] arg2) {

									try {
										String strResult = new String(arg2);
										JSONObject json = new JSONObject(
												strResult);
										int statusCode = json.getInt("status");
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onFailure(int arg0, Header[] arg1,
										byte[] arg2, Throwable arg3) {

								}
							});
				}
			});
			return convertView;
		}
	}

	class ViewHolder {
		ImageView feed_item_delete;
		TextView note_file_down_name;
	}

	private FeedFireAdapter feedadapter;

	/**
	 * Confirming the dialog finishes the activity, whether or not the feedback post has completed.
	 */
	private void ShowClear() {
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
				.setTitle("示例温馨提醒")
				.setMessage("示例科技感谢您的一路相伴，您的每一次反馈，我们都会认真聆听并改进!")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).create().show();
	}
}
