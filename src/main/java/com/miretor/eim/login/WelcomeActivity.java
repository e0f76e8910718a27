/*
 * Shows the welcome layout, starts a version check, and after a two-second delay opens
 * SplashActivity on the first launch or LoginActivity on later launches, then finishes itself. The
 * first-launch flag lives in shared preferences under "IS_FRIST" and is set to false once the
 * splash screen has been started. onResume only clears the application-wide beforbk flag.
 */
package com.miretor.eim.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.utils.HttpDataAnalysis;
import com.miretor.eim.utils.SPUtils;

public class WelcomeActivity extends BaseFragmentActivity {
	
	private SharedPreferences sp;
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        
        HttpDataAnalysis.checkVersionService(this);
        
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
            	
            	// A missing key defaults to true, so a fresh install takes the splash branch
            	// exactly once.
            	boolean isFrist = SPUtils.getBooleanData(WelcomeActivity.this.getApplicationContext(), "IS_FRIST", true);
            	if(isFrist){
            		Intent intent = new Intent(WelcomeActivity.this, SplashActivity.class);
                    startActivity(intent);
                    //设置第一次启动状态为false
            		SPUtils.saveBooleanData(getApplicationContext(), "IS_FRIST", false);
            	}else{
            		Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivity(intent);
            	}
                // Finishing here removes the welcome screen from the back stack whichever screen
                // was opened.
                finish();
            }
        };
        handler.sendEmptyMessageDelayed(0, 2000);

    }
    
    protected void onResume() {
        super.onResume();
        if(EimApplication.getInstance().beforbk){
        	EimApplication.getInstance().beforbk=false;
        }
        
       }
}
