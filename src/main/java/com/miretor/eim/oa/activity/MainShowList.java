/*
 * Shows one of three office work lists, picked by the number in the "main_type" intent extra: 0
 * shows payouts handled by the user (tag bl), 1 shows approvals (tag sp) and 2 shows payouts the
 * user dispatched (tag pf). onCreate first fills the list from the OaDao database and then posts a
 * request for the same list to the server. Each response handler parses the rows with fastjson,
 * writes every row to OaDao and sends a message to handler. The handler then rebuilds the adapter
 * by reading the rows back from the database. The type field set in onCreate steers every switch:
 * loading, titles, the create button and item clicks.
 */
package com.miretor.eim.oa.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.oa.adapter.ApprovalNewAdapter;
import com.miretor.eim.oa.adapter.PayoutNewAdapter;
import com.miretor.eim.oa.bean.Approval;
import com.miretor.eim.oa.bean.Payout;
import com.miretor.eim.oa.view.XListView;
import com.miretor.eim.store.dao.OaDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MainShowList extends BaseFragmentActivity implements XListView.OnXListViewListener {

    protected static final String TAG = "MainShowList";
    //整个界面列表
    private XListView listView = null;
    //创建按钮
    private Button rightBtn = null;
    //返回按钮
    private ImageView leftBtn = null;
    //标题
    private TextView title = null;

    private LinearLayout find_search_layout;

    /**
     * Set to the newest instance in onCreate and never reset in this class; it is public static so
     * code outside the activity can reach it.
     */
    public static MainShowList instance = null;
    // 用户账号
    private String account = "";
    //审批状态
    private String appro_sClass_tye = "2";
    /**
     * Each sClass/status pair is sent as the sClass and status form fields: this pair by
     * netApprovalDeail, and the two pairs below by netPayoutToMeDeail and netMeToPayoutDeail.
     */
    private String appro_status_tye = "1";
    //派发到Me状态 bl
    private String pay_to_sClass = "2";
    private String pay_to_status = "0";
    //Me所派发的状态 pf
    private String pay_me_sClass = "1";
    private String pay_me_status = "0";
    // 加载对话框
    private CustomProgressDialog Gpd = null;

    /**
     * Refilled on each successful approval response and passed as the message object, but handler
     * reloads from the database instead of reading it.
     */
    private List<Approval> appro_data = new ArrayList<>();
    /**
     * Both payout handlers share this list and each clears it before filling, so it holds only the
     * rows of the last response to arrive.
     */
    private List<Payout> payout_data = new ArrayList<>();

    /**
     * Category tags that OaDao uses to store and query rows: bl for mode 0, pf for mode 2 and sp
     * for mode 1.
     */
    private static final String PAYOUT_BL = "bl";
    private static final String PAYOUT_PF = "pf";
    private static final String APPROVAL = "sp";

    private OaDao mDao;

    /**
     * Mode 0, 1 or 2, taken from the intent. With any other value no list is loaded, no request is
     * sent and the title stays on 接收中....
     */
    private int type;

    /**
     * TODAY (1) and WEEK (2) also serve as message codes for the approval and dispatched-payout
     * reloads in handler and getMainData. The handled-payout message uses a literal 0.
     */
    private static final int TODAY = 1;
    private static final int WEEK = 2;
    private static final int BEWEEK = 3;
    private View naviView = null;

    private PayoutNewAdapter payout_adapter = null;
    private ApprovalNewAdapter approval_adapter = null;

    /**
     * False only between onCreate and the first onResume, so that first resume does not send the
     * request a second time. Every later resume fetches again.
     */
    private boolean Refresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oalevone);
        instance = this;
        mDao = new OaDao(this);
        // Account id read from shared preferences under SPU_UID. If none is stored, an empty
        // string is sent as the account field.
        account = (String) SPUtils.get(this, "SPU_UID", "");
        // The extra must be a numeric string. If it is missing or not numeric, parseInt throws and
        // onCreate fails.
        type = Integer.parseInt(getIntent().getStringExtra("main_type"));
        initView();
        // Must come after initView, because naviView is looked up there.
        ChangeSkin.getInstance().setNaviBackground(this, naviView);
        // Cached rows are shown first; initDataMsg then asks the server for fresh ones.
        initData();
        initDataMsg();
        // Replaces the title set by initDataMsg until a response handler, success or failure, puts
        // the list name back.
        title.setText("接收中...");
        Refresh = false;
    }

    /**
     * Modes 0 and 2 query the database on the calling thread. Mode 1 runs its query in an
     * AsyncTask and sets the adapter in onPostExecute.
     */
    private void initData() {

        switch (type) {
            case 0:
                List<Payout> list = mDao.getUnReadPayout(PAYOUT_BL);
                Log.i(TAG, "list:"+list.size());
                payout_adapter = new PayoutNewAdapter(list, this,account);
                listView.setAdapter(payout_adapter);
                break;
            case 1:
                new AsyncTask<Integer, Integer, List<Approval>>() {

                    @Override
                    protected List<Approval> doInBackground(Integer... params) {
                        return mDao.getUnReadApproval(APPROVAL);
                    }

                    @Override
                    protected void onPostExecute(List<Approval> result) {
                        approval_adapter = new ApprovalNewAdapter(result, MainShowList.this);
                        listView.setAdapter(approval_adapter);
                    }
                }.execute(-1);
                break;
            case 2:
                List<Payout> list_ = mDao.getUnReadPayout(PAYOUT_PF);
                payout_adapter = new PayoutNewAdapter(list_, this, account);
                listView.setAdapter(payout_adapter);
                break;
        }
    }

    /**
     * Must run before the other setup steps in onCreate, because they use listView, title,
     * rightBtn and naviView.
     */
    private void initView() {
        naviView = findViewById(R.id.oalevone_navigator);
        listView = (XListView) this.findViewById(R.id.list_view);
        // 设置监听动作
        listView.setXListViewListener(this);
        // Footer and pull refresh are both switched off, and the matching listener callbacks
        // onRefresh and onLoadMore are empty.
        listView.setFooterReady(false);
        listView.setPullRefreshEnable(false);
        rightBtn = (Button) this.findViewById(R.id.rightBtn);
        leftBtn = (ImageView) this.findViewById(R.id.comm_leftBtn);
        title = (TextView) this.findViewById(R.id.title);

        find_search_layout = (LinearLayout) this.findViewById(R.id.find_search_layout);
        // The search bar is hidden in every mode.
        find_search_layout.setVisibility(View.GONE);
        // 设置监听
        rightBtn.setOnClickListener(right);
        leftBtn.setOnClickListener(left);
        listView.setOnItemClickListener(listener);
    }

    /**
     * Sets the title and starts the network request for the current mode. It runs from onCreate
     * and again on each later onResume.
     */
    private void initDataMsg() {
        title.setVisibility(View.VISIBLE);
        switch (type) {
            case 0:
                title.setText("由我办理");
                netPayoutToMeDeail();
                break;
            case 1:
                title.setText("待批申请");
                netApprovalDeail();
                break;
            case 2:
                title.setText("由我派发");
                // Only mode 2 shows the right button, labelled 创建.
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setText("创建");
                netMeToPayoutDeail();
                break;
        }
    }

    /**
     * Runs once a response handler has stored its rows. msg.what picks the list to rebuild: 1 for
     * approvals, 2 for dispatched payouts, 0 for handled payouts. msg.obj is ignored and the rows
     * are read back from OaDao, which is why the database writes in the response handlers must
     * finish before the message is sent.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    new AsyncTask<Integer, Integer, List<Approval>>() {

                        @Override
                        protected List<Approval> doInBackground(Integer... params) {
                            return mDao.getUnReadApproval(APPROVAL);
                        }

                        @Override
                        protected void onPostExecute(List<Approval> result) {
                            approval_adapter = new ApprovalNewAdapter(result, MainShowList.this);
                            listView.setAdapter(approval_adapter);
                        }
                    }.execute(-1);
                    break;
                case 2:
                    List<Payout> list_ = mDao.getUnReadPayout(PAYOUT_PF);
                    payout_adapter = new PayoutNewAdapter(list_, MainShowList.this, account);
                    listView.setAdapter(payout_adapter);
                    break;
                case 0:
                    List<Payout> list = mDao.getUnReadPayout(PAYOUT_BL);
                    Log.i(TAG, "listPayout_bl:"+list.size());
                    payout_adapter = new PayoutNewAdapter(list, MainShowList.this,account);
                    listView.setAdapter(payout_adapter);
                    break;
            }
        }
    };

    /**
     * Opens PayoutBuild in modes 0 and 2; in mode 1 the click does nothing. The button is made
     * visible only in mode 2.
     */
    View.OnClickListener right = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            Intent intent;
            switch (type) {
                case 0:
                case 2:
                    intent = new Intent(MainShowList.this, PayoutBuild.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    View.OnClickListener left = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    };

    // 获取待批申请信息
    private AsyncHttpResponseHandler approvaldetailHandler = new AsyncHttpResponseHandler() {
        // On failure only the title is restored; the list keeps the rows loaded from the database.
        @Override
        public void onFailure(int status, Header[] headers, byte[] response, Throwable arg3) {
            title.setText("待批申请");
        }

        @Override
        public void onSuccess(int status, Header[] headers, byte[] response) {
            try {
                // Cleared first so the list holds only this response's rows.
                appro_data.clear();

                String approvalstr = new String(response);
                JSONObject jsonObject = new JSONObject(approvalstr);
                // A missing STATUS or data key throws JSONException, which the catch below handles
                // by restoring the title. Any STATUS other than 0 skips the rebuild and leaves the
                // title as it was.
                int ResStat = jsonObject.getInt("STATUS");
                if (ResStat == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String str = jsonArray.getString(i);
                        // fastjson maps the JSON object of one row onto an Approval.
                        final Approval approval = JSON.parseObject(str, Approval.class);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mDao.saveApproval(approval, APPROVAL);
                            }
                        }).run(); // 在本线程写库: 随后要从库中读回
                        appro_data.add(approval);
                    }

                    title.setText("待批申请");
                    // Code 1 (TODAY) selects the approval reload in handler.
                    handler.sendMessage(Message.obtain(handler, TODAY, appro_data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                title.setText("待批申请");
            }
        }
    };

    /**
     * Position 0 maps to -1 and is ignored. Other positions shift down by one to adapter indexes,
     * so a tap on position 3 reads item 2. Items whose view type is 1, 2 or 3 open nothing. Other
     * items are put whole into the intent, so putExtra requires the bean to be Serializable or
     * Parcelable.
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i("xxxxx", String.valueOf(position));
            int value = position - 1 ;
            if (value != -1) {
                Intent intent;
                switch (type) {
                    case 0:
                    case 2:
                        Payout pp = payout_adapter.getAdapItemObj(value);
                        if (pp.getViewType() == 1 || pp.getViewType() == 2 || pp.getViewType() == 3) {
                            return;
                        } else {
                            intent = new Intent(MainShowList.this, PayoutDetail.class);
                            intent.putExtra("payout", payout_adapter.getAdapItemObj(value));
                            startActivity(intent);
                        }

                        break;
                    case 1:
                        Approval aa = approval_adapter.getAdapItemObj(value);
                        if (aa.getViewType() == 1 || aa.getViewType() == 2 || aa.getViewType() == 3) {
                            return;
                        } else {
                            intent = new Intent(MainShowList.this, ApprovalDetail.class);
                            intent.putExtra("approval", approval_adapter.getAdapItemObj(value));
                            startActivity(intent);
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume after onCreate, which has already sent the request.
        if (Refresh) {
            initDataMsg();
        }
        Refresh = true;
    }

    // 由我办理信息
    private AsyncHttpResponseHandler payouttomeHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onFailure(int status, Header[] headers, byte[] response,
                              Throwable arg3) {
            // Restores the title that onCreate replaced with 接收中....
            title.setText("由我办理");
        }

        @Override
        public void onSuccess(int status, Header[] headers, byte[] response) {
            try {
                // payout_data is shared with metopayoutHandler, so it is cleared here too.
                payout_data.clear();

                String paystr = new String(response);
                JSONObject jsonObject = new JSONObject(paystr);
                int ResStat = jsonObject.getInt("STATUS");
                if (ResStat == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String str = jsonArray.getString(i);
                        final Payout payout = JSON.parseObject(str, Payout.class);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Stored under bl, the tag that handler's case 0 queries.
                                mDao.savePayout(payout, PAYOUT_BL);
                            }
                        }).run(); // 在本线程写库: 随后要从库中读回
                        payout_data.add(payout);
                    }
                    title.setText("由我办理");
                    // Literal 0 selects the bl reload in handler.
                    handler.sendMessage(Message.obtain(handler, 0, payout_data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                title.setText("由我办理");
            }
        }
    };

    // Me所派发信息
    private AsyncHttpResponseHandler metopayoutHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onFailure(int status, Header[] headers, byte[] response,
                              Throwable arg3) {
            title.setText("由我派发");
        }

        @Override
        public void onSuccess(int status, Header[] headers, byte[] response) {
            try {
                // Same flow as payouttomeHandler, but rows are stored under pf and the list is
                // rebuilt by message WEEK.
                payout_data.clear();

                String paystr = new String(response);
                JSONObject jsonObject = new JSONObject(paystr);
                int ResStat = jsonObject.getInt("STATUS");
                if (ResStat == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String str = jsonArray.getString(i);
                        final Payout payout = JSON.parseObject(str, Payout.class);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mDao.savePayout(payout, PAYOUT_PF);
                            }
                        }).run(); // 在本线程写库: 随后要从库中读回
                        payout_data.add(payout);
                    }

                    title.setText("由我派发");

                    // WEEK (2) selects the pf reload in handler.
                    handler.sendMessage(Message.obtain(handler, WEEK, payout_data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                title.setText("由我派发");
            }
        }
    };

    /**
     * Required by OnXListViewListener. Pull refresh is disabled in initView and nothing is done
     * here.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Load more is likewise a no-op; the footer is set not ready in initView.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * POSTs the approval query with the account, the filter pair and the limit string "0,1000".
     * The reply goes to approvaldetailHandler.
     */
    private void netApprovalDeail() {
        String url_approvaldetail = "http://oa.example/api.php/Api/MobileOffice/index/port/3?";
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("sClass", appro_sClass_tye);
        params.put("status", appro_status_tye);
        params.put("limit", "0,1000");

        // mHttpClient comes from the base activity.
        mHttpClient.post(url_approvaldetail, params, approvaldetailHandler);
    }

    /**
     * Same form fields as the approval query but on the payout endpoint with the handled-payout
     * filter pair. The reply goes to payouttomeHandler.
     */
    private void netPayoutToMeDeail() {
        String url_payoutdetail = "http://oa.example/api.php/Api/MobileOffice/index/port/2?";
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("sClass", pay_to_sClass);
        params.put("status", pay_to_status);
        params.put("limit", "0,1000");

        mHttpClient.post(url_payoutdetail, params, payouttomeHandler);
    }

    /**
     * Same endpoint as netPayoutToMeDeail but with the dispatched filter pair and a limit of
     * "0,100". The reply goes to metopayoutHandler.
     */
    private void netMeToPayoutDeail() {
        String url_payoutdetail = "http://oa.example/api.php/Api/MobileOffice/index/port/2?";
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("sClass", pay_me_sClass);
        params.put("status", pay_me_status);
        params.put("limit", "0,100");

        mHttpClient.post(url_payoutdetail, params, metopayoutHandler);
    }

    /**
     * Refetches on request: TODAY (1) fetches approvals and WEEK (2) fetches dispatched payouts,
     * while any other code, 0 included, does nothing. The parameter shadows the type field, so the
     * mode this screen shows is not consulted. The catch blocks see only exceptions thrown while
     * building and posting the request, not those raised later in the response handlers.
     */
    public void getMainData(int type) {
        switch (type) {
            case TODAY:
                try {
                    netApprovalDeail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case WEEK:
                try {
                    netMeToPayoutDeail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
