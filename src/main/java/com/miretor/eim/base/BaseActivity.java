/*
 * Base Activity that registers each created screen with the application singleton and, on destroy,
 * passes itself as the tag to cancelAll on the application's request queue; subclasses inherit one
 * async and one blocking HTTP client.
 */
package com.miretor.eim.base;

import android.app.Activity;
import android.os.Bundle;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;
import com.miretor.eim.EimApplication;

/**
 * Activity基类
 */
public class BaseActivity extends Activity{

    protected AsyncHttpClient mHttpClient = new AsyncHttpClient();
    protected SyncHttpClient mSynClient = new SyncHttpClient();

    public void getUserData(String uid){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EimApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EimApplication.getInstance().mRequestQueue.cancelAll(this);
    }

}
