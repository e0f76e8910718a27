/*
 * Shows one OA list inside an activity, chosen by the "type" intent extra, and fully handles only
 * type 6, the copy list. onCreate reads the account from SPUtils, loads unread copy rows from
 * OaDao on a background task, and, when online, posts a list request to the server.
 * copydetailHandler parses the reply and stores each record through OaDao, then posts ACTION_COPY
 * to handler, which re-reads the database and swaps in a new CopyNewAdapter. Typing in the search
 * box filters the same stored rows into a second list. Tapping a row opens a detail activity
 * picked by the record's class-name label; an unread row is marked read first.
 */
package com.miretor.eim.oa.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.oa.adapter.ApplyNewAdapter;
import com.miretor.eim.oa.adapter.ApprovalNewAdapter;
import com.miretor.eim.oa.adapter.CopyNewAdapter;
import com.miretor.eim.oa.adapter.SearchAdapter;
import com.miretor.eim.oa.bean.Apply;
import com.miretor.eim.oa.bean.Approval;
import com.miretor.eim.oa.bean.Copy;
import com.miretor.eim.oa.view.XListView;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.store.dao.OaDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OaListActivity extends BaseFragmentActivity implements
        XListView.OnXListViewListener {
    /**
     * Passed as the id to MessageDao's unread-count lookup and update in startDetails.
     */
    private String oa_id = "100000";
    /** 今日 */
    private static final int TODAY = 1;
    /** 本周 */
    private static final int WEEK = 2;
    /** 按周 */
    private static final int BEWEEK = 3;
    /**
     * Pull-refresh is turned off and the footer is not ready, which is why onRefresh and
     * onLoadMore can stay empty.
     */
    private XListView listView = null;
    private Button rightBtn = null;
    private ImageView leftBtn = null;
    private TextView title = null;
    public View naviView = null;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so an
     * older instance being destroyed does not clear a newer one.
     */
    public static OaListActivity instance = null;
    /**
     * Raw list filled by SearchMsg.search in the text watcher; the search click listener casts its
     * entries to Copy by row position.
     */
    private List searchResults;
    private EditText oa_search;// 查找输入
    private ListView search_list_view;
    private RadioButton oaSearchRB;
    private String search_msg = "";
    private boolean Refresh = true;
    private SearchAdapter adapter;
    /** 传过来的列表类型 申请为2 审批为3 抄送为6 */
    public static int type = 0;
    private String account = "";
    private String company_id = "";
    /** 申请数据 */
    private List<Apply> apply_data = new ArrayList<Apply>();
    private List<Approval> appro_data = new ArrayList<Approval>();
    private List<Copy> copy_data = new ArrayList<Copy>();;
    private Map<String, Apply> apply_map;
    private Map<String, Approval> approval_map;
    private Map<String, Copy> copy_map;
    /** 申请adapter */
    private ApplyNewAdapter mApplyAdapter = null;
    private ApprovalNewAdapter mApprovalAdapter = null;
    /**
     * Null until the first database load finishes, then replaced by a new adapter on every reload,
     * which is why onResume checks it for null.
     */
    private CopyNewAdapter mCopyAdapter = null;
    /** 申请标识码 */
    private static final int ACTION_APPLY = 2;
    /** 审批标识码 */
    private static final int ACTION_APPROVAL = 3;
    /** 抄送标识码 */
    private static final int ACTION_COPY = 6;
    /** 数据库中的数据类别 */
    private static final String APPLY = "sq";
    /**
     * Category keys handed to OaDao, both when saving records and when reading unread ones back.
     */
    private static final String APPROVAL = "sp";
    private static final String COPY = "cs";
    /** 请求审批网络数据标志 */
    private String appro_sClass_tye = "2";
    private String appro_status_tye = "0";
    /** 请求申请网络数据标志 */
    private String apply_sClass_tye = "1";
    private String apply_status_tye = "0";
    /** 请求抄送网络数据标志 */
    private String cop_sClass = "3";
    private String cop_status = "0";

    private OaDao mDao;

    private MessageDao msgDao;

    protected static final String TAG = "OaListActivity";

    /**
     * Order matters: initView must find the views before initListData (its onPostExecute sets
     * listView's adapter) and before updateListFromServer (it writes to title). Local data is
     * still loaded when offline, because initListData runs before the network check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oalevone);
        instance = this;
        // Both DAOs must exist before initListData and the response handlers use them.
        mDao = new OaDao(this);
        msgDao = new MessageDao(this);
        /* 设置顶部导航条背景 */
        naviView = findViewById(R.id.oalevone_navigator);
        ChangeSkin.getInstance().setNaviBackground(this, naviView);
        /* 获取传递过来的数据 */
        getIntentData();
        /* 初始化组件 */
        initView();
        /* 初始化数据 */
        initListData();
        if (CommonUtils.isNetWorkConnected(this)) {
            updateListFromServer();
        } else {
            Toast.makeText(this, R.string.net_error, 2).show();
            return;
        }
    }

    /**
     * On return from a detail screen, type 6 re-attaches the current copy adapter so the list is
     * rebuilt. Clearing the search text then fires the watcher with an empty string, which hides
     * the search list and shows the main list again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        /* 数据变动后，更新数据 */
        switch (type) {
            default:
                break;
            case 6:
                if (listView != null && mCopyAdapter != null) {
                    listView.setAdapter(mCopyAdapter);
                }
                break;
        }
        oa_search.setText("");
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** 获取传递过来的数据 */
    private void getIntentData() {
        // The values are read from stored preferences, not from the intent, despite the method's
        // name.
        account = (String) SPUtils
                .get(OaListActivity.this, "SPU_UID", "");
        company_id = (String) SPUtils.get(OaListActivity.this,
                "SPU_SYSTEM_COMPANY_ID", "");
        // The extra must be a decimal string; if it is missing or not numeric, parseInt throws and
        // onCreate fails.
        type = Integer.parseInt(getIntent().getStringExtra("type"));
    }

    /**
     * For type 6, the unread copy rows are read off the main thread, and the adapter is built in
     * onPostExecute, which runs on the main thread. Any other type leaves the list empty.
     */
    public void initListData() {
        switch (type) {
            default:
                break;
            case 6:
                // This log line runs its own database query on the calling thread only to print
                // the count; the list itself comes from the background task below.
                EimLoger.i(TAG, "抄送初始化数据:" + mDao.getUnReadCopy(COPY).size());
                new AsyncTask<Integer, Integer, List<Copy>>() {
                    @Override
                    protected List<Copy> doInBackground(Integer... params) {

                        return mDao.getUnReadCopy(COPY);
                    }

                    @Override
                    protected void onPostExecute(List<Copy> result) {
                        // Assigning the field inside the call keeps mCopyAdapter and the list's
                        // adapter the same object, which the click listener and startDetails rely
                        // on.
                        listView.setAdapter(mCopyAdapter = new CopyNewAdapter(result,
                                OaListActivity.this));
                    };
                }.execute(-1);
                break;
        }
    }

    /**
     * Has to run before any other method touches a view. find_search_layout is assigned here even
     * though its field is declared further down.
     */
    public void initView() {
        listView = (XListView) findViewById(R.id.list_view);
        listView.setXListViewListener(this);
        listView.setFooterReady(false);
        listView.setPullRefreshEnable(false);
        rightBtn = (Button) findViewById(R.id.rightBtn);
        leftBtn = (ImageView) findViewById(R.id.comm_leftBtn);
        title = (TextView) findViewById(R.id.title);
        rightBtn.setOnClickListener(right);
        leftBtn.setOnClickListener(left);
        listView.setOnItemClickListener(listener);
        find_search_layout = (LinearLayout) findViewById(R.id.find_search_layout);
        oa_search = (EditText) findViewById(R.id.oa_search);
        oa_search.addTextChangedListener(watcher);
        search_list_view = (ListView) findViewById(R.id.search_list_view);
        search_list_view.setOnItemClickListener(search);
    }

    /**
     * Handles taps in the search result list. Unlike the main list there is no offset: the row
     * position indexes both SearchAdapter's static item lookup and searchResults directly, so both
     * must hold the same rows in the same order.
     */
    AdapterView.OnItemClickListener search = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int positon,
                                long arg3) {
            switch (type) {
                case 6:
                    Intent intentType = null;
                    String str = ((Copy) SearchAdapter.getAdapItemObj(positon))
                            .getPlan_class_name();
                    // Two labels open ApplicationDetail and two open PayoutDetail. A label that
                    // matches none leaves intentType null, and nothing opens.
                    if ("申请协助".equals(str)) {
                        intentType = new Intent(OaListActivity.this,
                                ApplicationDetail.class);
                    } else if ("审批".equals(str)) {
                        intentType = new Intent(OaListActivity.this,
                                ApplicationDetail.class);
                    } else if ("总结".equals(str)) {
                        intentType = new Intent(OaListActivity.this,
                                SummaryDetail.class);
                    } else if ("派发".equals(str)) {
                        intentType = new Intent(OaListActivity.this,
                                PayoutDetail.class);
                    } else if ("公告".equals(str)) {
                        intentType = new Intent(OaListActivity.this,
                                NoticDetail.class);
                    } else if ("会议".equals(str)) {
                        intentType = new Intent(OaListActivity.this,
                                MeetingDetail.class);
                    } else if ("自发工作".equals(str)) {
                        intentType = new Intent(OaListActivity.this,
                                PayoutDetail.class);
                    }
                    if (intentType == null) {
                        break;
                    }
                    intentType.putExtra("copy", (Copy) searchResults.get(positon));
                    startActivity(intentType);

                    break;
            }
        }
    };

    /**
     * Handles taps in the main list and ends in startDetails, which marks the row read and opens
     * the detail screen.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int positon, long arg3) {
            search_msg = oa_search.getText().toString().trim();
            // List positions are one higher than adapter indexes, and position 0 becomes -1 and is
            // ignored. Tapping position 3, for example, reads adapter item 2.
            positon = positon - 1;
            if (positon == -1) {
                return;
            } else {
                switch (type) {
                    case 6:
                        Copy mCopy = mCopyAdapter.getAdapItemObj(positon);
                        // Rows with view type 1, 2 or 3 are never opened; only other view types go
                        // on to the label check.
                        if (mCopy.getViewType() == 1
                                || mCopy.getViewType() == 2
                                || mCopy.getViewType() == 3) {
                            return;
                        }
                        Intent intentType = null;
                        String str = mCopyAdapter.getAdapItemObj(positon)
                                .getPlan_class_name();
                        if ("申请协助".equals(str)) {
                            intentType = new Intent(OaListActivity.this,
                                    ApplicationDetail.class);
                        } else if ("审批".equals(str)) {
                            intentType = new Intent(OaListActivity.this,
                                    ApplicationDetail.class);
                        } else if ("总结".equals(str)) {
                            intentType = new Intent(OaListActivity.this,
                                    SummaryDetail.class);
                        } else if ("派发".equals(str)) {
                            intentType = new Intent(OaListActivity.this,
                                    PayoutDetail.class);
                        } else if ("公告".equals(str)) {
                            intentType = new Intent(OaListActivity.this,
                                    NoticDetail.class);
                        } else if ("会议".equals(str)) {
                            intentType = new Intent(OaListActivity.this,
                                    MeetingDetail.class);
                        } else if ("自发工作".equals(str)) {
                            intentType = new Intent(OaListActivity.this,
                                    PayoutDetail.class);
                        }
                        if (intentType == null) {
                            return;
                        }
                        // The key argument is passed as null.
                        startDetails(positon, null, intentType);
                        break;
                }
            }
        }
    };

    private LinearLayout find_search_layout;

    /**
     * Only the apply list (type 2) gives the right button an action, opening ApplicationBuild; for
     * other types a tap does nothing.
     */
    private View.OnClickListener right = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (type) {
                default:
                    break;
                case ACTION_APPLY:
                    intent = new Intent(OaListActivity.this,
                            ApplicationBuild.class);
                    startActivity(intent);
                    break;
            }
        }
    };
    /**
     * Created as a field during activity construction, so its messages are handled on the main
     * thread and can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The list in msg.obj is not used; the rows are read again from the database, so
                // the adapter shows what was stored rather than the parsed reply.
                case ACTION_COPY:

                    new AsyncTask<Integer, Integer, List<Copy>>() {
                        @Override
                        protected List<Copy> doInBackground(Integer... params) {
                            return mDao.getUnReadCopy(COPY);
                        }

                        @Override
                        protected void onPostExecute(List<Copy> result) {
                            listView.setAdapter(mCopyAdapter = new CopyNewAdapter(result,
                                    OaListActivity.this));
                        };

                    }.execute(-1);

                    break;
            }
        }
    };

    private View.OnClickListener left = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }

    };

    /**
     * Reached only through getData(ACTION_APPLY). STATUS 0 means the data array is read; in every
     * outcome, including errors, the title is reset to the apply label.
     */
    private AsyncHttpResponseHandler applydetailHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                // The list is cleared before parsing, so a failed parse or a non-zero STATUS
                // leaves it empty.
                apply_data.clear();
                String result = new String(response);
                JSONObject json = new JSONObject(result); // 将字符串转换成json对象
                int status = json.getInt("STATUS");
                if (status == 0) {
                    final JSONArray arr = json.getJSONArray("data");
                    for (int i = 0; i < arr.length(); i++) {
                        final String itemString = arr.getString(i);
                        final Apply apply = JSON.parseObject(itemString, Apply.class);
                        // Each record is saved on its own new thread, so saves can finish after
                        // the message below has been sent.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mDao.saveApply(apply, APPLY);
                            }
                        }).start();
                        apply_data.add(apply);
                    }

                    title.setText("申请");
                    handler.sendMessage(Message.obtain(handler,
                            ACTION_APPLY, apply_data));
                } else {
                    title.setText("申请");
                }
            } catch (JSONException e) {
                title.setText("申请");
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] errorResponse, Throwable e) {
            title.setText("申请");
        }
    };


    /**
     * Started by getCopyListFromServer. On STATUS 0, each item is parsed with fastjson into a
     * Copy, saved under the COPY category and collected, and then ACTION_COPY is sent so handler
     * reloads from the database.
     */
    AsyncHttpResponseHandler copydetailHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                copy_data.clear();
                String result = new String(response);
                final JSONObject json = new JSONObject(result); // 将字符串转换成json对象
                int status = json.getInt("STATUS");
                if (status == 0) {
                    final JSONArray arr = json.getJSONArray("data");
                    for (int i = 0; i < arr.length(); i++) {
                        final String itemString = arr.getString(i);
                        final Copy copy = JSON.parseObject(itemString, Copy.class);
                        // Saves are called inline and in order, so each saveCopy call has been
                        // made before ACTION_COPY is posted and handler's reload runs.
                        mDao.saveCopy(copy, COPY);
                        copy_data.add(copy);
                    }
                    title.setText("抄送");
                    handler.sendMessage(Message.obtain(handler,
                            ACTION_COPY, copy_data));
                } else {
                    // A non-zero STATUS, a JSON error or a failed request only restores the title;
                    // the adapter already on screen stays as it was.
                    title.setText("抄送");
                }
            } catch (JSONException e) {
                title.setText("抄送");
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] errorResponse, Throwable e) {
            title.setText("抄送");
        }
    };
    /**
     * For type 6, an unread row (plan_read "0") is marked read by plan_id, and the stored unread
     * count is lowered by one but never below zero (3 becomes 2, 0 stays 0). ACTION_COPY is then
     * posted to reload the unread list. Types 2 and 3 start nothing.
     */
    private void startDetails(int position, String key, Intent intentType) {
        switch (type) {
            case 2:
                break;
            case 3:
                break;
            case 6:
                // 如果是未读集合
                if (mCopyAdapter.getAdapItemObj(position).getPlan_read()
                        .equals("0")) {

                    mDao.updateReadOne(1,
                            mCopyAdapter.getAdapItemObj(position).getPlan_id());
                    // 获取数据库抄送数量
                    int count = msgDao.getUnReadCount(oa_id);
                    if (count > 0) {
                        count--;
                        msgDao.updateCount(count, oa_id);
                    }
                    // sendMessage only queues the reload, so the getAdapItemObj call below still
                    // reads the tapped row from the current adapter before it is replaced.
                    Message msg = new Message();
                    msg.what = ACTION_COPY;
                    handler.sendMessage(msg);
                }
                intentType.putExtra("copy", mCopyAdapter.getAdapItemObj(position));
                startActivity(intentType);
                break;
        }
    }
    /**
     * Pull-refresh is disabled in initView.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * The footer is set not ready in initView.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * The parameter shadows the static type field. Only ACTION_APPLY starts a request; any
     * exception it throws is printed and dropped.
     */
    public void getData(int type) {
        switch (type) {
            case ACTION_APPLY:
                try {
                    getApplyListFromServer();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
        }
    }

    /* 设置标题 */
    private void updateListFromServer() {
        // Makes the title visible before the request sets the receiving text, which the response
        // handler later replaces with the list label.
        title.setVisibility(View.VISIBLE);
        switch (type) {
            default:
                break;
            case ACTION_COPY:
                getCopyListFromServer();
                break;
        }
    }


    /**
     * An empty query shows the main list again with the copy adapter. Any other text shows the
     * search list instead and fills it from the stored unread copy rows, not from the adapter's
     * contents.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            search_msg = oa_search.getText().toString().trim();
            if (TextUtils.isEmpty(search_msg)) {
                search_list_view.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                switch (type) {
                    case 6:
                        listView.setAdapter(mCopyAdapter);
                        break;
                }
            } else {
                search_list_view.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                switch (type) {
                    case 6:

                        // Runs a database query on the main thread for every text change.
                        List<Copy> listCopy = (List<Copy>) mDao.getUnReadCopy(COPY);
                        searchResults = SearchMsg.search(search_msg, listCopy, 6);
                        // No match shows a toast, but an adapter is still set, so an empty search
                        // list is displayed.
                        if (searchResults.size() == 0) {
                            Toast.makeText(OaListActivity.this,
                                    R.string.oa_search_error, Toast.LENGTH_SHORT).show();
                        }
                        adapter = new SearchAdapter(searchResults,
                                OaListActivity.this, 6);
                        search_list_view.setAdapter(adapter);
                        break;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Shows the receiving text and posts the account, class, status and a limit sent as the
     * literal string "0,1000". The reply goes to applydetailHandler.
     */
    private void getApplyListFromServer() {
        title.setText("接收中...");
        String url_applydetail = "http://oa-server.example/api.php/Api/MobileOffice/index/port/3?";
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("sClass", apply_sClass_tye);// 申请类型
        params.put("status", apply_status_tye);// 审批状态
        params.put("limit", "0,1000");// 设定范围
        mHttpClient.post(url_applydetail, params, applydetailHandler);
    }

    /**
     * Same form fields as the apply request but with the copy flags; the reply goes to
     * copydetailHandler, which stores the records and triggers the reload.
     */
    private void getCopyListFromServer() {
        title.setText("接收中...");
        String url_copydetail = "http://oa-server.example/api.php/Api/MobileOffice/index/port/2?";
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("sClass", cop_sClass);
        params.put("status",cop_status);
        params.put("limit","0,1000");

        mHttpClient.post(url_copydetail, params, copydetailHandler);
    }
}
