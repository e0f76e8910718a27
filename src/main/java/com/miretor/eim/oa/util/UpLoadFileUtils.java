/*
 * Handles attachments for a screen. fileUpload posts one local file behind a blocking progress
 * dialog, and uploadXiAnService posts report text with the records of files already uploaded.
 * Three launcher methods start the camera, the file explorer or an image picker for a result. The
 * usual order is: pick a file, upload it, collect the ReplyFileBean from each
 * MSG_UPLOADFILE_SUCCESS message, then pass that list to uploadXiAnService. Results come back only
 * as Handler messages.
 */
package com.miretor.eim.oa.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.FileExplorerActivity;
import com.miretor.eim.chat.msgcomponent.EimHttpClient;
import com.miretor.eim.oa.bean.ReplyFileBean;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.JSONUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadFileUtils {
	
	
	
	/**
	 * These are the Handler what codes. Both upload methods send MSG_UPLOADFILE_FAILED on error,
	 * so the receiver cannot tell from the code which request failed.
	 */
	public  static final int MSG_UPLOADXIAN_SUCCESS = 1;
	public static final int MSG_UPLOADFILE_SUCCESS = 11;// 文件上传成功msg  
	public static final int MSG_UPLOADFILE_FAILED = 12;// 文件上传失败msg
	
	/**
	 * These request codes are passed to startActivityForResult by the launcher methods; the
	 * calling Activity compares them in onActivityResult to see which chooser returned.
	 */
	public static int RCODE_FILE=10086;
	public static int RCODE_CAMERA=10087;
	public static int RCODE_PHOTO=10085;
	
	private CustomProgressDialog pd=null;
	
	boolean progressShow=false;
	

	

	private Handler mHandler=null;
	private Context mContext=null;
	public UpLoadFileUtils(Handler mHandler,Context mContext){
		this.mHandler=mHandler;
		this.mContext=mContext;	
		pd = new CustomProgressDialog(mContext, "正在上传...");
	}
	
	void showDiolog() {
		// The dialog is non-cancelable, so the user cannot dismiss it while a request is in
		// flight; closeDiolog in the callbacks removes it.
		pd.setCancelable(false);
		progressShow=true;
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow=false;
			}
		});
		pd.show();

	}
    
	 void closeDiolog() {
		// Returns early when the dialog is not showing, so extra calls after a dismissal do
		// nothing.
		if (pd == null || (pd != null && !pd.isShowing())) {
			return;
		}
		pd.dismiss();
	}
	
	
	/**
	 *  上传文件
	 * @param url
	 */
	public void fileUpload(final String url)
	{
		showDiolog();
		// The url argument is used as a local file path; fileName is its last path segment, sent
		// to the server and reused in the callback.
		File file = new File(url);
		String fileName = file.getName();
		String userId = EimApplication.getInstance().getUid();
		
		RequestParams params = new RequestParams();
		try {
			
			
				// Opening the stream here makes a missing file fail before any request is sent:
				// the handler gets MSG_UPLOADFILE_FAILED, the dialog closes and the method
				// returns.
				params.put("data", new FileInputStream(file));
			
			
			params.put("fileName", fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(MSG_UPLOADFILE_FAILED);
			closeDiolog();
			return;
		}
		params.put("userid", userId);
		EimHttpClient.getInstance().getAsyncHttpClient()
				.post("http://apply.mobi.example:8099/application/file/fileUpload", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								try {
									// The body is decoded with the platform default charset and
									// must be a JSON object whose integer status is 0 on success.
									// A missing key or malformed JSON goes to the JSONException
									// branch.
									String strResult = new String(responseBody);
									JSONObject json = new JSONObject(strResult);
									int code = json.getInt("status");
									if (code == 0) {// 上传成功
										ReplyFileBean fildBean=new ReplyFileBean();
										// The result field holds the file's address on the server,
										// which uploadXiAnService later sends back inside the
										// files list.
										String url=json.getString("result");
										fildBean.setUrl(url);
										// The extension is the text after the last dot, so
										// "report.pdf" gives "pdf". With no dot, lastIndexOf
										// returns -1 and substring(0) returns the whole name, so
										// "README" gives "README".
										String tape=fileName.substring(fileName.lastIndexOf(".")+1);
										fildBean.setTrpe(tape);
										fildBean.setName(fileName);
										// File.length() is read at callback time and stored as
										// decimal text; for example, 2048 bytes becomes "2048".
										fildBean.setSize(file.length()+"");
										
										Message msg =new Message();
										msg.what=MSG_UPLOADFILE_SUCCESS;
										msg.obj=fildBean;
										mHandler.sendMessage(msg);
									} else {
										mHandler.sendEmptyMessage(MSG_UPLOADFILE_FAILED);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									mHandler.sendEmptyMessage(MSG_UPLOADFILE_FAILED);
								}
								 closeDiolog();
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								Message msg =Message.obtain();
								msg.what=MSG_UPLOADFILE_FAILED;
								mHandler.sendMessage(msg);
								 closeDiolog();
								
							}
						});

	}
	
	/**
	 * 上报内容及附件
	 * 
	 * @param account
	 * @param plan_id
	 * @param content
	 * @param listfile
	 *            已上传的文件
	 */
	public void uploadXiAnService(String account, String plan_id,
			String content, List<ReplyFileBean> listfile) {
		

		String url = "http://oa.example/api.php/Api/MobileOffice/index/port/18?";

		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("plan_id", plan_id);
		params.put("content",content);
		// The files field is sent only for a non-null, non-empty list, serialized to JSON by
		// JSONUtils.petToJson.
		if(listfile!=null&&listfile.size()!=0){
			params.put("files",new JSONUtils().petToJson(listfile));
		}
		

		EimHttpClient.getInstance().getAsyncHttpClient()
				.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String strResult = new String(responseBody);
							JSONObject json = new JSONObject(strResult);
							// This reply is read with the upper-case key STATUS, unlike the
							// lower-case status in fileUpload; 0 means success. No progress dialog
							// is used for this request.
							int code = json.getInt("STATUS");
							if (code == 0) {// 上传成功

								Message msg = Message.obtain();
								msg.what = MSG_UPLOADXIAN_SUCCESS;
								mHandler.sendMessage(msg);
							} else {
								mHandler.sendEmptyMessage(MSG_UPLOADFILE_FAILED);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(MSG_UPLOADFILE_FAILED);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						mHandler.sendEmptyMessage(MSG_UPLOADFILE_FAILED);
					}
				});
	}
	
	/**
	 * toImageFromCamera sets this path before the camera starts. The photo is written to
	 * EXTRA_OUTPUT, so the caller reads this path on RCODE_CAMERA to find it.
	 */
	public String localCameraPath = "";// 拍照后存放图片的地址
	public  void toImageFromCamera(Activity activity) {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The target folder is created if missing, and the file is named by the current time in
		// milliseconds plus .jpg, so shots get distinct names unless two fall in the same
		// millisecond.
		File path = new File(EimApplication.getInstance()
				.getUserPath(13));
		if (!path.exists()) {
			path.mkdirs();
		}
		File file = new File(path, System.currentTimeMillis()
				+ ".jpg");
		localCameraPath = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		activity.startActivityForResult(openCameraIntent,
				RCODE_CAMERA);
	}
	
	
	
	/**
	 * 跳转到文件管理
	 * @param tag
	 * @param activity
	 * @param rcid    文件类型
	 */
	public void toFileManager(String tag, Activity activity, int rcid) {
		Intent intent = new Intent(activity, FileExplorerActivity.class);
		// Only rcid values 4 to 8 and 100 add a pageStatu extra, each with the same value as rcid.
		// Any other value, such as 9, opens the explorer without the extra.
		switch (rcid) {
		case 4:
			intent.putExtra("pageStatu", 4);
			break;
		case 5:
			intent.putExtra("pageStatu", 5);
			break;
		case 6:
			intent.putExtra("pageStatu", 6);
			break;
		case 7:
			intent.putExtra("pageStatu", 7);
			break;

        case 8:
			intent.putExtra("pageStatu", 8);
			break;
			
			
			
		case 100:
			intent.putExtra("pageStatu", 100);
			break;
		default:
			break;
		}
		activity.startActivityForResult(intent, RCODE_FILE);
	}
	
	/**
	 *  跳转到位图
	 * @param tag
	 * @param activity
	 */
	public void toPicManager(String tag, Activity activity) {
		Intent intent = null;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		activity.startActivityForResult(intent, RCODE_PHOTO);
	}
	
	
	
	
}
