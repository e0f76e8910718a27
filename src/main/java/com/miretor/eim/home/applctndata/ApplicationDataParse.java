/*
 * Routes each URL that the app-center WebView is about to open. Plain addresses are loaded.
 * Download links open a confirm dialog. Strings starting with CMD, in any case, are parsed as JSON
 * commands that drive field-tracking and attendance registration, audio recording and upload,
 * bottom-bar and menu changes, or a JavaScript callback into the page. The URL being routed lives
 * in the static myurl; handlers may rewrite it and return whether dataParseUrl should then load
 * it. Attendance registration stores a record, computes a minute-of-day sign-in/sign-out window
 * and schedules two repeating alarms, and setLocationNet later posts an automatic sign-in against
 * that window.
 */
package com.miretor.eim.home.applctndata;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.chat.util.HttpOperateUtil;
import com.miretor.eim.chat.util.Iutils;
import com.miretor.eim.home.ApplicationCenterFragement;
import com.miretor.eim.home.ContentFragment;
import com.miretor.eim.home.HomeNewFragment;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.lbs.LbsDataBean;
import com.miretor.eim.store.dao.LbsDataDao;
import com.miretor.eim.store.dao.SignInDataDao;
import com.miretor.eim.utils.ApplicationAudioRecorder;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.DownLoadProgress;
import com.miretor.eim.utils.EimLoger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationDataParse {
	private static final String TAG = "ApplicationDataParse";
	
	/**
	 * Shared client used by fileUpload; setLocationNet creates its own client on each call.
	 */
	protected static AsyncHttpClient aHttpClient = new AsyncHttpClient(); // 网络连接
	/**
	 * One recorder shared by all commands, so the begin-record command must reach this same
	 * instance before receiverecord or the cancel command can stop it and get the recorded path.
	 */
	private static ApplicationAudioRecorder mAudioRecorder = new ApplicationAudioRecorder();
	
	/**
	 * Set to the download URL when a download link is routed, then read by the dialog's download
	 * button.
	 */
	public static String fileUrl = "";
	public static String fileName = "";
	
	/**
	 * Replaced by showDialog for each new download; downLoadFileManage closes it if showing the
	 * confirm dialog throws.
	 */
	public static DownLoadProgress progressDialog = null;
	
	/**
	 * URL being routed; handlers overwrite it with a javascript: call or the app-center base URL,
	 * and dataParseUrl loads whatever it holds when routing returns true.
	 */
	private static String myurl = "";
	
	/**
	 * Assigned only in initQueryUserStatusTimer, so it stays null until alarms are first
	 * scheduled.
	 */
	public static AlarmManager statusTimer = null; //更新状态的定时器 
	/**
	 * Both PendingIntents wrap the same broadcast action; request codes 0 and 1 keep them distinct
	 * so each can be cancelled.
	 */
	private static PendingIntent sender = null;
	private static PendingIntent senderEnd = null; //签退时段的定时器
	
	//自动签到上传用户的状态
	public static boolean autosigin = false;
	/**
	 * Minute-of-day values: nowTime is refreshed on each sign-in attempt, and the two *Set fields
	 * are the window bounds widened by time_gap hours, filled by judgeSinginData.
	 */
	public static int nowTime = 0;
	public static String work_starttime = "00:00";
	public static String work_endtime = "00:00";
	public static int work_startTimeSet = 0;
	public static int work_EndtimeSet = 0;
	
	
	/**
	 * 解析应用中心URL业务
	 * @param activity
	 * @param webview
	 * @param progressDialog
	 * @param url
	 * @param appHandler
	 */
	public static void dataParseUrl(Activity activity,WebView webview,DownLoadProgress progressDialog, String url, Handler appHandler) {
		// Stored before routing because every handler reads and may rewrite myurl rather than the
		// parameter.
		myurl = url;
		
		boolean isLoad = true;
		// If routing throws (URL shorter than three characters, malformed CMD JSON, a missing key,
		// a non-numeric start), isLoad keeps its initial true and the current myurl is loaded as
		// is.
		try {
			isLoad = appCMDsign(appHandler, activity);
		} catch (Exception e) {
			EimLoger.e(TAG, "解析应用中心URL据异常");
			e.printStackTrace();
		}
		
		EimLoger.i(TAG, "加载地址= " + "  " + url);
		if(isLoad) {
			// Loads myurl, not url, so a rewritten javascript: callback or base URL replaces the
			// original address.
			webview.loadUrl(myurl);
		}
		
	}
	/**
	 * 下载文件管理
	 * @param appHandler
	 * @param activity
	 * @return boolean
	 */
	private static boolean downLoadFileManage(Handler appHandler, Activity activity)  {
		boolean isLoad = true;
		// Example: ...download?file_name=x&user_id=7 contains the marker, so the confirm dialog is
		// shown and the page itself is not loaded.
		if(myurl.indexOf("download?") != -1){						 //判断URL含有文件下载标志
			try{
				fileUrl = myurl;
				showDialog("是否下载？", "取消", "下载",myurl,appHandler, activity);
			}catch(Exception e){
				e.printStackTrace();
				if(progressDialog != null && progressDialog.isShowing()){ //如果当前对话框存在
					progressDialog.close();								  //关闭创建的进度条对话框进程
				}
			}
			// False even when the dialog throws, so a download link never reaches the WebView from
			// here.
			isLoad = false;
		}
		return isLoad;
	}
	
	/**
	 * 是否为CMD指令
	 * @param appHandler
	 * @param activity
	 * @return
	 * @throws Exception
	 */
	private static boolean appCMDsign(Handler appHandler, Activity activity) throws Exception{
		// The download check runs first; for a CMD string its result is overwritten below.
		boolean isLoad = downLoadFileManage(appHandler, activity);
		// Case-insensitive prefix test: cmd, Cmd and CMD all match, and the original-case prefix
		// is kept so replaceFirst can find it.
		String subStr = myurl.substring(0, 3); //截取 CMD {cmddesc : "01"} 开始三个字符
		String str = subStr.toUpperCase(); //转换为大写
		if("CMD".equals(str)){
			// The word start anywhere in the string selects the registration path, which always
			// returns false.
			if(myurl.contains("start")){
				isLoad = SignalManger(subStr);
			}else{
				isLoad = otherSignal(subStr);
			}
		}
		return isLoad;
	}
	
	
	/**
	 * 是否为项目指令
	 * @param subStr
	 * @return boolean
	 * @throws Exception
	 */
	private static boolean SignalManger(String subStr) throws Exception {
		// Turns the command into a JSON object under key CMD: cmd:{"modname":"LBS","start":"1"}
		// becomes {"CMD":{"modname":"LBS","start":"1"}}.
		String jsonStr = myurl.replaceFirst(subStr, "\"CMD\"");
		String jsonDataStr = "{"+jsonStr+"}";
		JSONObject jsonCmd = new JSONObject(jsonDataStr).getJSONObject("CMD");
		String modname = jsonCmd.getString("modname");          //执行模块名称
		//存储项目指令数据信息，外勤管理和考勤签到
	    if(modname.contains("LBS")){                             //外勤管理 LBS
	    	lbsSignalManage(jsonCmd);
	    }else if(modname.contains("eim")){                    //考勤签到 eim
	    	SidSignalManage(jsonCmd);
	    }
	    return false;
	}
	
	/**
	 * 外勤管理指令数据处理
	 * @param jsonCmd
	 * @throws Exception
	 */
	private static void lbsSignalManage(JSONObject jsonCmd) throws Exception{
		String modname = jsonCmd.getString("modname");          //执行模块名称
		String startReg = jsonCmd.getString("start");           //开始注册标识
		String funcname = jsonCmd.getString("funcname");        //执行模块方法
		// start 1 registers and 0 unregisters; other integers do nothing, and a non-integer throws
		// NumberFormatException up to dataParseUrl.
		if(Integer.parseInt(startReg) == 1){                   //注册数据
			// freq must be an integer string; it is stored on the application before
			// startOrStopField runs.
			EimApplication.getInstance().freq = Integer.parseInt(jsonCmd.getString("freq"));
			MainActivity.instance.startOrStopField();                        //定位上传数据
			LbsDataBean ldb = new LbsDataBean();
			ldb.setStart(startReg);
			ldb.setModname(modname);
			ldb.setFuncname(funcname);
			ldb.setFreq(jsonCmd.getString("freq"));
			// Keeps at most one stored row: an existing row is deleted before the new one is
			// saved, and a failed delete is only logged, so the save still runs.
			LbsDataBean ldbStr = LbsDataDao.getInstance().selectTableData();
			if(ldbStr != null){
				try {
					LbsDataDao.getInstance().deleteTableData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			long lsbLn = LbsDataDao.getInstance().saveLbsDatainfo(ldb);
			EimLoger.e(TAG, "存入信息(-1=失败)= "+ String.valueOf(lsbLn));
		}else if(Integer.parseInt(startReg) == 0){                                     //销户数据
			// startOrStopField is called in both branches; here the stored row is then removed.
			MainActivity.instance.startOrStopField();                                   //关闭定位上传数据
			try {
				LbsDataDao.getInstance().deleteTableData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 考勤签到指令数据处理
	 * @param jsonCmd
	 * @throws Exception
	 */
	private static void SidSignalManage(JSONObject jsonCmd) throws Exception{
		
		// All six keys are read before branching, so an unregister command must still carry
		// work_starttime, work_endtime and time_gap or getString throws. These locals shadow the
		// static fields of the same names, which only judgeSinginData sets.
		String modname = jsonCmd.getString("modname");          //执行模块名称
		String startReg = jsonCmd.getString("start");           //开始注册标识
		String funcname = jsonCmd.getString("funcname");        //执行模块方法
		String work_starttime = jsonCmd.getString("work_starttime");  //上班时间
		String work_endtime = jsonCmd.getString("work_endtime");      //下班时间
		String time_gap = jsonCmd.getString("time_gap");              //相差时间
		
		if(Integer.parseInt(startReg) == 1){                   //注册数据
			SignInBean sib = new SignInBean();
			sib.setStart(startReg);
			sib.setModname(modname);
			sib.setFuncname(funcname);
			sib.setWork_starttime(work_starttime);
			sib.setWork_endtime(work_endtime);
			sib.setTime_gap(time_gap);
			
			SignInBean sibStr = SignInDataDao.getInstance().selectTableData();
			if(sibStr != null){
				try {
					SignInDataDao.getInstance().clearTableData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			long lsbLn = SignInDataDao.getInstance().saveSibDatainfo(sib);
			EimLoger.e(TAG, "存入信息(-1=失败)= "+ String.valueOf(lsbLn));
			// Scheduling runs after the save; judgeSinginData parses time_gap as an integer, so a
			// non-numeric gap throws here.
			judgeSinginData(sib);
		}else if(Integer.parseInt(startReg) == 0){  								 //销户数据
			// Unregistering still stores a record, with start 0 and blank times, replacing the
			// previous one.
			SignInBean sib = new SignInBean();
			sib.setStart(startReg);
			sib.setModname(modname);
			sib.setFuncname(funcname);
			sib.setWork_starttime("");
			sib.setWork_endtime("");
			sib.setTime_gap("");
			
			SignInBean sibStr = SignInDataDao.getInstance().selectTableData();
			if(sibStr != null){
				try {
					SignInDataDao.getInstance().clearTableData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			long lsbLn = SignInDataDao.getInstance().saveSibDatainfo(sib);
			EimLoger.e(TAG, "存入信息(-1=失败)= "+ String.valueOf(lsbLn));

			//自动签到停止发送
			stopSetLocationNet(); // 取消签到定时器
			// Location stops only when field tracking, automatic sign-in and a pending location
			// request are all off.
			if(!EimApplication.reg && !EimApplication.isAutoSignin && !EimApplication.getInstance().isLocation){
				MainActivity.instance.stopLocation(); //停止定位
			}
		}
	}
	
	/**
	 * 其他指令信息
	 * @param subStr
	 * @return boolean
	 * @throws Exception
	 */
	private static boolean otherSignal(String subStr) throws Exception {
		boolean isLoad = true;
		// Same wrapping as SignalManger: the prefix becomes "CMD" and the whole string is enclosed
		// in braces.
		String jsonStr = myurl.replaceFirst(subStr, "\"CMD\"");
		String jsonDataStr = "{"+jsonStr+"}";
		JSONObject jsonCmd = new JSONObject(jsonDataStr).getJSONObject("CMD");
		String cmddesc = jsonCmd.getString("cmddesc");          //绑定指令
		String funcname = jsonCmd.getString("funcname");        //执行模块方法
		// An unknown cmddesc or funcname leaves isLoad true, so the raw CMD string is handed to
		// the WebView.
		if("EIM_CALLBACK".equals(cmddesc)){                       //回调函数指令
			if("gettimerpointstatus".equals(funcname)){           //定时器是否开启 gettimerpointstatus
				EimLoger.i(TAG, "获取当前是否已开启外勤管理");
				StringBuilder sblbs = new StringBuilder();
				// Rewrites myurl to javascript:gettimerpointstatus('1') when field tracking is on,
				// else ('0'); returning true makes dataParseUrl run it in the page.
				if (  EimApplication.getInstance().reg ){                               //回调给页面
					sblbs.append("javascript:").append(funcname).append("(").append("'").append("1").append("'").append(")");
				}else{
					sblbs.append("javascript:").append(funcname).append("(").append("'").append("0").append("'").append(")");
				}
				myurl = sblbs.toString();
				isLoad = true;
			}else if("receiverecord".equals(funcname)){           //获取当前录音文件地址 receiverecord
				EimLoger.i(TAG, "获取当前录音文件的地址");
				try {
					// Stops the shared recorder and uploads the file at the returned path; the
					// page is called back later by fileUpload under funcname. If stop throws
					// IOException, isLoad stays true.
					String path = mAudioRecorder.stop();
					fileUpload(path, funcname);
					isLoad = false;
				} catch (IOException e) {
					EimLoger.e(TAG, "获取当前录音文件的地址异常");
					e.printStackTrace();
				}
			}
		} else if ("EIM_NOTICE_BEGINRECORD".equals(cmddesc)) { //指令：开始录音 
			EimLoger.i(TAG, "开始录音");
			try {
				mAudioRecorder.start();
				isLoad = false;
			} catch (IOException e) {
				EimLoger.e(TAG, "开始录音设置异常");
				e.printStackTrace();
			}
		} else if ("EIM_NOTICE_CACELRECORD".equals(cmddesc)) { //指令：取消录音
			EimLoger.i(TAG, "取消录音");
			try {
				mAudioRecorder.stop();
				isLoad = false;
			} catch (Exception e) {
				EimLoger.e(TAG, "取消录音设置异常");
				e.printStackTrace();
			}
		} else if ("EIM_NOTICE_APPHOME".equals(cmddesc)) { //指令：通知EIM回到应用中心首页
			EimLoger.i(TAG, "通知EIM回到应用中心首页");
			// Loads the app-center base URL in place of the command.
			myurl = ApplicationCenterFragement.instance.baseUrl;
			isLoad = true;
		} else if ("EIM_NOTICE_HIDENAVBAR".equals(cmddesc)) { //指令：通知EIM主程序隐藏底部标签栏
			EimLoger.i(TAG, "通知EIM主程序隐藏底部标签栏");
			// Hiding applies only while tab index 4 is current; on any other tab the base URL is
			// reloaded instead.
			if(ContentFragment.instance.index != 4) {
				myurl = ApplicationCenterFragement.instance.baseUrl;
				isLoad = true;
			}else {
				if(ContentFragment.instance != null){
					ContentFragment.instance.main_bottom.setVisibility(View.GONE);
				}
				isLoad = false;
			}
		} else if ("EIM_NOTICE_SHOWNAVBAR".equals(cmddesc)) { //指令：通知EIM主程序显示底部标签栏
			EimLoger.i(TAG, "通知EIM主程序显示底部标签栏");
			if(ContentFragment.instance != null){
				ContentFragment.instance.main_bottom.setVisibility(View.VISIBLE);
			}
			isLoad = false;
		}else if ("EIM_SHOW_LEFTPAGE".equals(cmddesc)) { // 指令:左侧滑菜单出现
			// Show and close both call toggleMenu, so the result depends on the menu's current
			// state.
			MainActivity.instance.toggleMenu();
			isLoad = false;
		}else if ("EIM_CLOSE_LEFTPAGE".equals(cmddesc)) { // 指令:左侧滑菜单关闭
			MainActivity.instance.toggleMenu();
			isLoad = false;
		}
		return isLoad; 
	}
	
	
	/**
	 * 弹出对话框，判断是否下载文件
	 */
	private static void showDialog(String str, String negativeText, String positiveText, final String url, final Handler appHandler, final Activity activity) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity,0x3);
		// Leading spaces pad the title; setCancelable(false) leaves the two buttons as the way to
		// close the dialog.
		dialogBuilder.setTitle("                 " + str)
		.setCancelable(false)
		.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
					try {
						// Takes the text between file_name= (10 characters) and &user_id and
						// decodes it twice: file_name=a%2520b.doc&user_id=7 gives a%2520b.doc,
						// then a%20b.doc, then a b.doc.
						fileName = URLDecoder.decode(URLDecoder.decode(url.substring(url.indexOf("file_name=")+10,url.indexOf("&user_id")),"UTF-8"), "UTF-8");
						File appfile = new File(EimApplication.getInstance().getUserPath(14) + fileName);
						// Rejects names such as ../x that resolve outside the user download
						// folder.
						if(!isInsideFolder(EimApplication.getInstance().getUserPath(14), appfile)) {
							EimLoger.e(TAG, "下载文件路径不在下载目录内");
							return;
						}
						// A file already present sends message 3 without downloading; otherwise a
						// progress dialog is shown and the download starts on a background thread.
						if(appfile.exists()) {
							appHandler.sendEmptyMessage(3);
						}else {
							progressDialog = new DownLoadProgress(activity, fileName);
							progressDialog.show();//显示对话框
							downloadFile(progressDialog, appHandler, fileUrl, fileName);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
			}
		})
		.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().setCanceledOnTouchOutside(false);//按对话框以外的地方不起作用。按返回键起作用 
		dialogBuilder.show();
	}
	
	
	private static boolean isInsideFolder(String folder, File file) {
		try {
			// Compares canonical paths so .. segments and links are resolved; the trailing
			// separator keeps /data/down from matching /data/download/x.
			String base = new File(folder).getCanonicalPath();
			if(!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside.
			return false;
		}
	}
	
	/**
	 * 下载文件
	 * @param progressDialog
	 * @param appHandler
	 */
	public static void downloadFile(final DownLoadProgress progressDialog, final Handler appHandler, final String fileUrl, final String fileName) {
		new Thread() {
			@Override
			public void run() {
				String result = "";
				// The flag is raised before the blocking download call.
				HttpOperateUtil.downReg = true; // 标识正在下载文件
				result = HttpOperateUtil.downLoadAppFile(fileUrl, EimApplication.getInstance().getUserPath(14), fileName);
				// 关闭进度条
				if (!"".equals(result)) {
					if ("have".equals(result)) {
						progressDialog.dismiss();
						appHandler.sendEmptyMessage(3);
					} else if(!"stopdownfile".equals(result)) {
						progressDialog.dismiss();
						appHandler.sendEmptyMessage(1);
					}
				} else {
					progressDialog.dismiss();
					appHandler.sendEmptyMessage(2);
				}
			}
		}.start();
	}
	
	private static void fileUpload(String url, final String funcname) {
		File file = new File(url);
		file.getName();
		String userId = EimApplication.getInstance().getUid();
		RequestParams params = new RequestParams();
		try {
			// If the file is missing, the error is only logged and the request is still posted
			// without data.
			params.put("data", file); // 上传的文件的路径
			params.put("userid", userId); // 上传用户id

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		   aHttpClient.post("http://files.example:8090/crm/file/fileUpload", params,
                   new AsyncHttpResponseHandler() {
                       @Override
                       public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                           try {
                              // The body must be JSON with a numeric-string status; 0 means
                              // success, and result is passed to the page as funcname('result').
                              String strResult = new String(responseBody);
                               JSONObject jsonObject = new JSONObject(strResult);
                               int statusCode2 = Integer.parseInt(jsonObject.getString("status"));
                               if (statusCode2 == 0) {
                            	   final String result = jsonObject.getString("result");
                            	   final StringBuilder sb = new StringBuilder();
                            	   sb.append("javascript:").append(funcname).append("(").append("'").append(result).append("'").append(")");
                            	   // Posted to the WebView so loadUrl runs on its UI thread rather
                            	   // than on the response callback.
                            	   ApplicationCenterFragement.instance.application_webview.post(new Runnable() {
									@Override
									public void run() {
										ApplicationCenterFragement.instance.application_webview.loadUrl(sb.toString()); 
									}
								});
                            	   Toast.makeText(EimApplication.getInstance(), "语音上传成功", Toast.LENGTH_SHORT).show();
                               } else {
                            	   Toast.makeText(EimApplication.getInstance(), "语音上传失败", Toast.LENGTH_SHORT).show();
                               }
                           } catch (Exception e) {
                        	   EimLoger.e(TAG, "上传语音文件异常");
                               e.printStackTrace();
                           }
                       }

                       @Override
                       public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    	   // A network failure only shows a toast; the page receives no callback.
                    	   Toast.makeText(EimApplication.getInstance(), "网络异常", Toast.LENGTH_SHORT).show();
                       }
  					
                   });
	}
/**
  * 触发定位
  */
	public static void setLocation() {
		try {
			// isLocation marks a pending location request from the page.
			if (EimApplication.getInstance().isLocation) {					 // 是否点击触发定位
				// A zero longitude or latitude counts as no fix and is reported as '0:0';
				// longitude 113.2 and latitude 23.1 give javascript:showLocation('113.2:23.1').
				if(EimApplication.getInstance().longitude != 0.0  && EimApplication.getInstance().latitude != 0.0) {//经纬度都不为0 
					final StringBuilder sb = new StringBuilder();
					sb.append("javascript:showLocation(").append("'")
							.append(EimApplication.getInstance().longitude).append(":")
							.append(EimApplication.getInstance().latitude).append("'").append(")");
					
					// Tab index 2 sends the result to the home-page WebView; any other index sends
					// it to the app center.
					if (ContentFragment.instance.index == 2) { 					 // 首页
						HomeNewFragment.instance.oa_webpage.post(new Runnable() {
							@Override
							public void run() {
								HomeNewFragment.instance.oa_webpage.loadUrl(sb.toString());
							}
						});
					} else {   													 // 应用中心
						ApplicationCenterFragement.instance.application_webview.post(new Runnable() {
							@Override
							public void run() {
								ApplicationCenterFragement.instance.application_webview.loadUrl(sb.toString()); 
							}
						});
					}
					// Cleared after reporting so the same request is not answered twice.
					EimApplication.getInstance().isLocation = false; 							// 是否点击触发定位
					// With a fix, location stops when field tracking is off; without one,
					// automatic sign-in must also be off.
					if(!EimApplication.getInstance().reg){ 						// 外勤灰线程开关
						if(!EimApplication.getInstance().isLocation)
						MainActivity.instance.stopLocation();
					}
				} else {
					final StringBuilder sb = new StringBuilder();
					sb.append("javascript:showLocation(").append("'")
							.append(0).append(":").append(0).append("'")
							.append(")");
					
					if (ContentFragment.instance.index == 2) { 					 // 首页
						HomeNewFragment.instance.oa_webpage.post(new Runnable() {
							@Override
							public void run() {
								HomeNewFragment.instance.oa_webpage.loadUrl(sb.toString());
							}
						});
					} else {   													 // 应用中心
						ApplicationCenterFragement.instance.application_webview.post(new Runnable() {
							@Override
							public void run() {
								ApplicationCenterFragement.instance.application_webview.loadUrl(sb.toString()); 
							}
						});
					}
					EimApplication.getInstance().isLocation = false; 							// 是否点击触发定位
					if(!EimApplication.getInstance().reg && !EimApplication.getInstance().isAutoSignin){ 	// 外勤灰线程开关与自动签到开关
						if(!EimApplication.getInstance().isLocation)
						MainActivity.instance.stopLocation();  
					}
				}
			} else {  														 // 位置信息
				// No pending request: location stops under the same two switches as the no-fix
				// case.
				if(!EimApplication.getInstance().reg && !EimApplication.getInstance().isAutoSignin){ 			// 外勤灰线程开关与自动签到开关
					if(!EimApplication.getInstance().isLocation)
					MainActivity.instance.stopLocation(); 
				}
			}
		} catch (Exception e) {
			EimLoger.e(TAG, "定位汇报异常");
			e.printStackTrace();
		}
		
	}
	
	   
/**
* 根据签到数据计算签到时间段并开启定时器
* @param sib
*/
	public static void judgeSinginData(SignInBean sib) { // MainActivity启动时也用它恢复签到
		work_starttime = sib.getWork_starttime();
		work_endtime = sib.getWork_endtime();
		String time_gap = sib.getTime_gap();
		// Times are minute-of-day values, and time_gap is in hours, hence the factor 60.
		nowTime = CommonUtils.dayHourMinConvertMin(CommonUtils.getSYSDateHourStr());
		
		// Example: start 09:00 (540), end 18:00 (1080) and gap 1 give bounds 480 and 1140.
		work_startTimeSet = CommonUtils.dayHourMinConvertMin(work_starttime) - Integer.valueOf(time_gap) * 60; //分钟
		work_EndtimeSet = CommonUtils.dayHourMinConvertMin(work_endtime) + Integer.valueOf(time_gap) * 60; //分钟
		
		// The end alarm is scheduled at work_endtime itself, while work_EndtimeSet keeps the
		// gap-widened bound used by setLocationNet.
		initQueryUserStatusTimer(work_startTimeSet, CommonUtils.dayHourMinConvertMin(work_endtime));
	}
	
	/**
	 * 开启自动签到
	 * @param work_startTimeSet
	 * @param work_EndtimeSet
	 */
	public static void initQueryUserStatusTimer(int work_startTimeSet, int work_EndtimeSet) {
		try {
			String ACTION = "com.miretor.eim.reciver.alarmGetTimeSigninReciver";
			statusTimer = (AlarmManager) EimApplication.getInstance()
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(ACTION);
			sender = PendingIntent.getBroadcast(EimApplication.getInstance(), 0,
					intent, 0);
			senderEnd = PendingIntent.getBroadcast(EimApplication.getInstance(), 1, intent, 0);
			// 参数是当天的分钟数，换算为今天的时刻
			long firsttime = CommonUtils.getTodayTime() + work_startTimeSet * 60 * 1000L;

			// Both alarms wake the device and repeat every 1000 ms after their first time until
			// stopSetLocationNet cancels them.
			statusTimer.setRepeating(AlarmManager.RTC_WAKEUP, firsttime, 1000, sender);
			statusTimer.setRepeating(AlarmManager.RTC_WAKEUP, CommonUtils.getTodayTime() + work_EndtimeSet * 60 * 1000L, 1000, senderEnd);

		} catch (Exception e) {
			EimLoger.e(TAG, "在线人数时间控件初始化");
			e.printStackTrace();
		}
	}
	
	//关闭自动签到
	public static void stopSetLocationNet(){
		 EimLoger.i(TAG, "关闭自动签到~");
		 // Before any scheduling statusTimer is null, so this call then does nothing.
		 if ( statusTimer != null){
			 statusTimer.cancel(sender);
			 statusTimer.cancel(senderEnd);
		 }
	}
	//自动签到
	public static void setLocationNet() {
		EimLoger.i(TAG, "自动签到开始发送~~");
		// Returns early without posting when Iutils reports the sign-in state as already handled.
		if(Iutils.isAutoSiginIn()){ // 判断签到是否已经签退
			EimLoger.i(TAG, "自动签到返回出去了~~");
		}else{
		    RequestParams params_sync = new RequestParams();
			params_sync.put("userid", EimApplication.getInstance().getUid());
			params_sync.put("lat", EimApplication.getInstance().latitude);
			params_sync.put("lng",EimApplication.getInstance().longitude);
			params_sync.put("location",EimApplication.getInstance().location);
			
			nowTime = CommonUtils.dayHourMinConvertMin(CommonUtils.getSYSDateHourStr()); // 发送签到时的时间
			// Bounds are exclusive: with 480/540/1080/1140, 08:30 (510) sends 1, 18:30 (1110)
			// sends 2, and 09:00 or midday sends no attendType.
			if (nowTime < CommonUtils.dayHourMinConvertMin(work_starttime) && nowTime > work_startTimeSet) {			//签到
				params_sync.put("attendType","1");
			} else if (nowTime > CommonUtils.dayHourMinConvertMin(work_endtime) && nowTime < work_EndtimeSet){   //签退
				params_sync.put("attendType","2");
			}
			
			// Host comes from the eim.signin.host system property, defaulting to localhost.
			String url_sync = "http://" + System.getProperty("eim.signin.host", "localhost") + ":8091/eeam/autosign/addSignInSignOut.do";
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url_sync, params_sync,  new AsyncHttpResponseHandler() {
									
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] synchdata) {
						try {
							String strResult = new String(synchdata);
		                    JSONObject jsonObject = new JSONObject(strResult);
							// Here status is read as a JSON int, unlike fileUpload, which parses a
							// string.
							int statusCode2 = jsonObject.getInt("status");
							if (statusCode2 == 0) {
							    EimLoger.i(TAG, "自动签到发送成功~~");
								// Success clears the pending auto sign-in flag and sets autosigin
								// to block further submissions.
								EimApplication.getInstance().isAutoSignin = false;
								autosigin = true; //禁止再提交
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// Failure is only logged; both flags stay as they were.
						EimLoger.i(TAG, "自动签到网络请求失败~~");
					}
			});
		}
	}
}
