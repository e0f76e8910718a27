/*
 * Shows a modal dialog with a message and a progress bar that a background thread animates on a
 * timer, not from real download progress. The thread adds one to intCounter every 10 ms and posts
 * a Message to a Handler. The Handler writes the counter into the bar and resets it to 0 when it
 * reaches 100, so the bar keeps looping. The cancel button clears the shared
 * HttpOperateUtil.downReg flag, closes the dialog and deletes the file named by the message text.
 * close() stops the loop by clearing reg before dismissing.
 */
package com.miretor.eim.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.util.HttpOperateUtil;

import java.io.File;

/**
 * 下载进度对话框，继承自Dialog<br>
 * 点击取消按钮会停止下载并删除已下载的文件<br>
 */
public class DownLoadProgress extends Dialog {
	
	/**
	 * Written by the worker thread and read by the Handler, it climbs from 1 to 100 and the
	 * Handler sets it back to 0.
	 */
	public int intCounter = 0;
	private ProgressBar xh_ProgressBar;
	private Context context;private Button down_off;
	/**
	 * Loop flag for the worker thread; only close() clears it.
	 */
	private boolean reg = true;
	
	public DownLoadProgress(Context context ,int theme,final String strMessage) {
	
		super(context, theme);
		this.setContentView(R.layout.downloadprogress);
		this.getWindow().getAttributes().gravity=Gravity.CENTER;
		this.context=context;
		TextView tvMsg = (TextView)this.findViewById(R.id.id_tv_loadingmsg_text);
		
		if (tvMsg != null){
			tvMsg.setText(strMessage);
		}
		
		this.xh_ProgressBar=(ProgressBar)findViewById(R.id.downloadingImageView);
		this.down_off=(Button)findViewById(R.id.down_off);
		// Order on cancel: signal the download to stop, end the animation and dismiss, then remove
		// the file.
		this.down_off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpOperateUtil.downReg=false;
				close();
				// The message text doubles as the file name, so the path is the user's OA
				// directory plus strMessage.
				File file=new File(EimApplication.getInstance().getUserPath(EimApplication.OAPATH)+strMessage);
				if(file.exists()){
					file.delete();
				}
			}
		});
		
		// With a 10 ms sleep per tick, one sweep from 0 to 100 takes about one second (100 × 10
		// ms).
		new Thread (new Runnable() {
	        @Override
	        public void run () {
	            while (reg) {
	                try {

	                	// A new Message is made on every pass, because a Message that has been
	                	// sent cannot be sent again.
	                	Message m = new Message();
	                	
	                    intCounter =intCounter +1;
	                    Thread.sleep (10);
	                    // At 100, message 0 asks the Handler to reset the bar, and continue skips
	                    // the ordinary update for that tick.
	                    if(intCounter == 100){
	                    
	                    	m.what=0;
	                    	myMessageHandler.sendMessage(m);
	                    	continue;
	                    }
	                    
	                    m.what=1;
	                    myMessageHandler.sendMessage (m);
	                    
	                } catch (Exception r) {
	                r.printStackTrace();
	                }
	            }
	        }
	    }).start ();
	}
	
	/**
	 * 在构造方法里设置Style样式
	 * @param context 上下文
	 */
	public DownLoadProgress(Context context,String strMessage) {
		// Applies the dialog style and blocks the back key and outside touches, so the cancel
		// button is the only way to close it.
		this(context, R.style.DownLoadProgress, strMessage);
		this.context=context;
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
	}
	
	 /**
	  * Instance field initializers run right after super(context, theme), so this Handler exists
	  * before the constructor body starts the worker thread. It is bound to the Looper of the
	  * thread that builds the dialog.
	  */
	 private Handler myMessageHandler = new Handler(){ 
		 
		 		@Override   
		        public void handleMessage(Message msg) { 
	
				 switch(msg.what){
				 	case 0:			
				 		if(!Thread.currentThread().isInterrupted()){
						    intCounter=0;
						    xh_ProgressBar.setProgress (intCounter);
				 		}
				 		break;
				 	case 1:
				 		if(!Thread.currentThread().isInterrupted()){
					 		xh_ProgressBar.setProgress (intCounter);
				 		}
				 		break;
				 }
			 
				 super.handleMessage(msg);   
			}
	 };
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!hasFocus) {
			Log.i("CustomProgressDialog", "CustomProgressDialog keyDown event");
		}
	}
	
	 /**
	  * The worker sees reg == false on its next check and exits, so no more progress messages are
	  * posted after dismiss.
	  */
	 public void close(){
		 // 结束进度刷新线程
		 reg = false;
		 if(!Thread.currentThread().isInterrupted()){
			 Thread.interrupted();
		 }
   		 this.dismiss();
   	 }
}
