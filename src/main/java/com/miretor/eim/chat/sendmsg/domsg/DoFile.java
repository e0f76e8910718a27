/*
 * Finds where a file message's content lives and downloads it into the user's file folder, then
 * reports a finished file through a Handler. doFile always hands off to getFileSource.
 * getFileSource Base64-decodes the message body into a FileBean and either downloads from its src
 * or, when from is "1" and src is empty, first requests a download URL from the file service and
 * continues inside that HTTP callback. Every download runs in a DownloadTask, which takes its
 * Downloader from the shared downloaders map keyed by URL. Target paths must pass isInsideFolder
 * before a task starts.
 */
package com.miretor.eim.chat.sendmsg.domsg;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.bean.FileBean;
import com.miretor.eim.chat.downloadfile.Downloader;
import com.miretor.eim.chat.downloadfile.LoadInfo;
import com.miretor.eim.chat.msgcomponent.EimHttpClient;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.chat.sendmsg.SendMsgBases;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimUtils;
import com.miretor.eim.utils.PullMSGParser;
import com.miretor.eim.utils.SPUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class DoFile extends SendMsgBases {
	/**
	 * DownloadTask reports to this handler from the constructor, not to the handler passed to
	 * doFile.
	 */
	private Handler _handler;

	private String TAG = "DoFile";

	public DoFile(Handler _handler) {
		this._handler = _handler;
	}

	public void doFile(final int curPosition, ProgressBar progress_load,
			ImageView iv_fail_resend, TextView tv_send_status, TextView tv_file,
			final MessageBean message, Handler _handler) {
		
		// Both branches run getFileSource, so the file is fetched whether or not the message is
		// marked "0".
		if (message.getMymsg().equals("0")) {
			
			getFileSource(curPosition, progress_load, iv_fail_resend,
					tv_send_status, tv_file, message,_handler);

		} else {
			// A result of 1 means the real URL arrives later, and the HTTP callback starts the
			// download itself.
			if(getFileSource(curPosition, progress_load, iv_fail_resend,
					tv_send_status, tv_file, message,_handler) == 1){
				//如果需要从电脑网页端下载文件，则在回调中执行后续下载操作
			}else{
				String uri = parseUrl(message.getMsgbody(), 4);
				String type = "";
				try {
					// If uri has no dot, lastIndexOf gives -1 and substring throws; the catch
					// leaves type empty. For "a/b.pdf", type is ".pdf".
					type = uri.substring(uri.lastIndexOf("."));
				} catch (Exception e) {
				}
				String name = EimUtils.hashKeyForDisk(uri) + type;
				String path = EimApplication.getInstance().getUserPath(EimApplication.FILEPATH);
				String threadcount = "1";

			}

		}

	}

	/**
	 * A second request for the same URL reuses the first Downloader, along with its original local
	 * path and position.
	 */
	private Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
	/**
	 * @return -1：读手机本地文件;1：从电脑网页端读文件
	 */
	private int getFileSource(final int curPosition, ProgressBar progress_load,
			ImageView iv_fail_resend, TextView tv_send_status,
			TextView tv_file, final MessageBean msg, Handler _handler) {
		// Stays -1 for a direct download or a body that fails to parse. It becomes 1 before the
		// asynchronous reply arrives, so the caller learns only that the request was sent.
		int result=-1;
		FileBean fb = null;
		try {
			fb = (FileBean) PullMSGParser.XmlToBeenNew(CommonUtils
					.toBase64Decode(msg.getMsgbody()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (fb != null) {
			// A body with from "1" and an empty src carries only an id, sent as guid, and its
			// download URL has to be requested.
			if("1".equalsIgnoreCase(fb.getFrom())&&TextUtils.isEmpty(fb.getSrc())){//PC客户端的接口
				result = 1;
				RequestParams params_getPcimg = new RequestParams();
				String session = (String) SPUtils.get(EimApplication
						.getInstance(), "SPU_SESSION_KEY", "");
				params_getPcimg.put("session_key", session);
				params_getPcimg.put("user_id", EimApplication.getInstance()
						.getUid());
				params_getPcimg.put("guid", fb.getId());;
				String url_getPcimg = "http://fc.files.example/index.php/FileInterface/DownloadUrl/create";
				EimHttpClient.getInstance().getAsyncHttpClient()
						.post(url_getPcimg, params_getPcimg, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int status, Header[] headers,
									byte[] responseBody) {
								try {
									String strResult = new String(responseBody);
									JSONObject json = new JSONObject(strResult);
									int statusCode = json.getInt("status");
									// Only status 0 goes on to a download. A missing key or
									// malformed JSON is printed and swallowed.
									if (statusCode == 0) {
										String data = json.getString("data");
										JSONObject dataJson = new JSONObject(data);
										String url = dataJson.getString("download_url");
										String filename = dataJson.getString("filename");
										// The in-memory body becomes the plain download URL
										// instead of Base64 XML before MessageDao stores it.
										msg.setMsgbody(url);
										msg.setIsmymsg(filename);

										new MessageDao(EimApplication.getInstance()).updatePcFileUrl(msg);
										
										updateMsgStatus();
										
										String basePath = EimApplication.getInstance().getUserPath(EimApplication.FILEPATH);
										// filename comes straight from the server reply, so
										// isInsideFolder rejects names such as "../x" that would
										// leave the folder.
										String path = basePath+filename;
										String threadcount = "1";

										if (isInsideFolder(basePath, path)) {
											DownloadTask downloadTask = new DownloadTask(curPosition);
											downloadTask.execute(url, path, threadcount);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {

							}
						});
			}else{
				String url = fb.getSrc();
				String filename = fb.getName();
				String basePath = EimApplication.getInstance().getUserPath(EimApplication.FILEPATH);
				String path = basePath+filename;
				String threadcount = "1";

				if (isInsideFolder(basePath, path)) {
					DownloadTask downloadTask = new DownloadTask(curPosition);
					downloadTask.execute(url, path, threadcount);
				}
			}

		}
		return result;

	}

	private static boolean isInsideFolder(String base, String path) {
		try {
			// Canonical paths resolve "." and ".." segments and symbolic links before comparing. A
			// null base becomes the empty path, which resolves to the working directory.
			String root = new File(base == null ? "" : base).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The trailing separator stops "/data/files2/a" matching root "/data/files". For base
			// "/data/files/" and path "/data/files/../x", the target "/data/x" fails the check.
			String prefix = root.endsWith(File.separator) ? root : root + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so no download starts.
			return false;
		}
	}

	class DownloadTask extends AsyncTask<String, Integer, LoadInfo> {
		Downloader downloader = null;
		String urlstr = null;
		String localfile = "";
		/**
		 * Position of the message, handed to the Downloader and returned as arg1 on completion.
		 */
		int i=-1;

		public DownloadTask(int i) {
			this.i=i;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected LoadInfo doInBackground(String... params) {
			urlstr = params[0];
			localfile = params[1];
			int threadcount = Integer.parseInt(params[2]);
			downloader = downloaders.get(urlstr);
			if (downloader == null) {
				downloader = new Downloader(urlstr, localfile, threadcount,EimApplication.getInstance(),_handler,i);
				downloaders.put(urlstr, downloader);
			}
			// A Downloader already busy for this URL yields null, so onPostExecute does nothing
			// and no second download begins.
			if (downloader.isdownloading())
				return null;
			return downloader.getDownloaderInfors();
		}

		@Override
		protected void onPostExecute(LoadInfo loadInfo) {
			if (loadInfo != null) {
				// If complete is 0, or 500 of a 1000-byte file, download() resumes. If complete is
				// 1000 of 1000, the file is reported done.
				if (loadInfo.getComplete() == 0
						|| loadInfo.getComplete() != loadInfo.getFileSize()) {
					downloader.download();
				}else{
					Message message = Message.obtain();
					// what 2, with the local path in obj and the position in arg1, tells the
					// handler the file is already complete.
					message.what = 2;
					message.obj = localfile;
					message.arg1=i;
					_handler.sendMessage(message);
				}
			}
		}
	}


}
