/*
 * An Android screen that lists work items for one completion category (on time, delayed or
 * unfinished) and a date range. The category and range come from the starting Intent. A "payout"
 * request and, except for the delayed category, an "approval" request are posted to the server
 * with parameters chosen by the category. The async HTTP callbacks parse the JSON replies into the
 * two shared lists and send codes to a main-thread Handler, which attaches a fresh adapter to the
 * matching XListView and closes the progress dialog. The two lists sit as pages of a ViewPager,
 * switched by swiping or by tapping the two tab labels; tapping a row opens a detail screen with a
 * converted copy of that item.
 */
package com.miretor.eim.oa.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.oa.bean.Approval;
import com.miretor.eim.oa.bean.ApprovalJx;
import com.miretor.eim.oa.bean.Payout;
import com.miretor.eim.oa.bean.PayoutJx;
import com.miretor.eim.oa.view.XListView;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds both page lists and their backing data. The category in currentType must be set before
 * initViews and the requests run, because both branch on it.
 */
public class PerformanceListActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    /**
     * Public names for the three values onCreate reads into currentType; the code itself compares
     * against the literals 1, 2 and 3.
     */
    public static final int TYPE_ON_TIME = 1;
    public static final int TYPE_DELAY = 2;
    public static final int TYPE_UNFINISH = 3;

    private CustomProgressDialog pd = null;
    private View naviView = null;
    private String account = "";
    private String stime = "";
    private String etime = "";
    private ImageView comm_leftBtn = null;
    private TextView tv_name;
    private ImageView entry_apply_back;
    private EditText on_time_search = null;
    private String search_msg = "";
    private int currentType = -1; // 1:按时完成            2：延时完成       3:未完成

    private boolean progressShow;
    /* 声明变量 */
    private List<PayoutJx> list_payout; // 派发list
    /**
     * Filled by approvalHandler and read both by ApprovalListAdapter and by the item click
     * listener, so row positions and list indices must stay in step.
     */
    private List<ApprovalJx> list_approval; // 审批list

    private TextView oa_show_text1; // 派发
    private TextView oa_show_text2; // 审批
    private LinearLayout oa_show_pager; // 下层的布局
    private ImageView oa_show_line_left; // 左侧的image
    private ImageView oa_show_line_right; // 右侧的image
    private PayoutListAdapter aAdapter;
    private ApprovalListAdapter bAdapter;

    private List aFilterList = null;
    private List bFilterList = null;

    /**
     * Both list views are built in code rather than read from the layout, and are then handed to
     * the ViewPager as its pages through adapterViews.
     */
    private XListView list_view_1; // 派发
    private XListView list_view_2; // 审批


    private ViewPager on_time_viewpager;
    private ViewPaAdapter vpAdapter; // 适配器
    private int offset = 0; /* 动画图片偏移量 */
    private int bitmap_width; /* 指引下标显示的长度 */
    public int currIndex = 0; /* 当前页卡编号 */;

    /**
     * Pages in display order: index 0 is the payout list, index 1 the approval list, and there is
     * only one page for the delayed category.
     */
    private List<View> adapterViews;

    /**
     * Message codes sent from the HTTP callbacks to mHandler: payout data ready, approval data
     * ready, or an empty payout reply.
     */
    private static final int ACTION_PAYOUT = 0;
    private static final int ACTION_APPROVAL = 1;
    private static final int ACTION_NO = 2;

    /**
     * 监听控件
     *
     */
    public class MyOnpageChangeListener implements ViewPager.OnPageChangeListener {
        int one = offset * 2 + bitmap_width;

        /**
         * Keeps the tab indicator in step with swiping: page 0 shows the left underline and page 1
         * the right one, matching what the tab click listener does.
         */
        @Override
        public void onPageSelected(int position) {

            if (position == 0) {
                oa_show_line_left.setVisibility(View.VISIBLE);
                oa_show_line_right.setVisibility(View.INVISIBLE);
            } else if (position == 1) {
                oa_show_line_left.setVisibility(View.INVISIBLE);
                oa_show_line_right.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }
    }

    /**
     * Runs on the main thread so adapters can be attached and the dialog closed safely after the
     * HTTP callbacks have filled the lists. Each data message builds a new adapter over the whole
     * current list instead of notifying an existing one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ACTION_PAYOUT:
                    aAdapter = new PayoutListAdapter(list_payout);
                    list_view_1.setAdapter(aAdapter);
                    resetProgress(); // 结束加载
                    break;
                case ACTION_APPROVAL:
                    bAdapter = new ApprovalListAdapter(list_approval);
                    list_view_2.setAdapter(bAdapter);
                    resetProgress(); // 结束加载
                    break;
                case ACTION_NO:
                    resetProgress(); // 结束加载
                    Toast.makeText(getApplicationContext(), "没有新数据",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

    // oa_show_text1，oa_show_text2 的监听器
    private View.OnClickListener listener = new View.OnClickListener() {
        // Tab taps set the indicator by hand and then move the pager; page index 0 is payout and 1
        // is approval, as built in initViews.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.oa_show_text1:
                    oa_show_line_left.setVisibility(View.VISIBLE);
                    oa_show_line_right.setVisibility(View.INVISIBLE);
                    on_time_viewpager.setCurrentItem(0);
                    break;
                case R.id.oa_show_text2:
                    oa_show_line_left.setVisibility(View.INVISIBLE);
                    oa_show_line_right.setVisibility(View.VISIBLE);
                    on_time_viewpager.setCurrentItem(1);
                    break;
            }
        }
    };

    /**
     * Set-up order matters: initViews creates the progress dialog and list views that initData's
     * requests and registerListener use, so it must run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance_on_time);

        // The "pagetype" extra must be a numeric string; a missing or non-numeric value makes
        // parseInt throw and the screen fails to start.
        currentType = Integer.parseInt(getIntent().getStringExtra("pagetype"));
        stime = getIntent().getStringExtra("stime");
        etime = getIntent().getStringExtra("etime");
        initViews();
        initData();
        registerListener();
        // Sets the title from the category. For the delayed category (2) both underline indicators
        // are also removed, because only the payout page exists.
        if (currentType == 1) {
            tv_name.setText("按时完成");
        } else if (currentType == 3) {
            tv_name.setText("未完成");
        } else if (currentType == 2) {
            tv_name.setText("延时完成");
            oa_show_line_right.setVisibility(View.GONE);
            oa_show_line_left.setVisibility(View.GONE);
        }

    }

    /**
     * Converts a list bean into the Payout type the detail screen receives. plan_read and
     * plan_type are turned into strings by concatenating with "", so a read value of 0 becomes
     * "0".
     */
    private Payout copyBean(PayoutJx payoutJx) {
        Payout py = new Payout();
        py.setPlan_addtime(payoutJx.getPlan_addtime());
        py.setPlan_addusername(payoutJx.getPlan_addusername());
        py.setPlan_class_name(payoutJx.getPlan_class_name());
        py.setPlan_etime(payoutJx.getPlan_etime());
        py.setPlan_exeusername(payoutJx.getPlan_exeusername());
        py.setPlan_file(payoutJx.getPlan_file());
        py.setPlan_id(payoutJx.getPlan_id());
        py.setPlan_leftTime(payoutJx.getPlan_leftTime());
        py.setPlan_operatetime(payoutJx.getPlan_operatetime());
        py.setPlan_priority(payoutJx.getPlan_priority());
        py.setPlan_progress(payoutJx.getPlan_progress());
        py.setPlan_read(payoutJx.getPlan_read() + "");
        py.setPlan_status_name(payoutJx.getPlan_status_name());
        py.setPlan_stime(payoutJx.getPlan_stime());
        py.setPlan_title(payoutJx.getPlan_title());
        py.setPlan_type(payoutJx.getPlan_type() + "");
        return py;
    }

    /**
     * Builds the Approval extra for ApprovalDetail from the list bean. It copies fewer fields than
     * copyBean (for example no stime, etime or progress), and plan_read is stringified the same
     * way.
     */
    private Approval copyAPP(ApprovalJx approvaljx) {
        Approval app = new Approval();
        app.setPlan_addtime(approvaljx.getPlan_addtime());
        app.setPlan_addusername(approvaljx.getPlan_addusername());
        app.setPlan_class_name(approvaljx.getPlan_class_name());
        app.setPlan_exeusername(approvaljx.getPlan_exeusername());
        app.setPlan_file(approvaljx.getPlan_file());
        app.setPlan_id(approvaljx.getPlan_id());
        app.setPlan_operatetime(approvaljx.getPlan_operatetime());
        app.setPlan_status_name(approvaljx.getPlan_status_name());
        app.setPlan_read(approvaljx.getPlan_read() + "");
        app.setPlan_status_name(approvaljx.getPlan_status_name());
        app.setPlan_title(approvaljx.getPlan_title());
        return app;
    }

    /**
     * Must run after initViews, since the two list views and the back button are created or looked
     * up there.
     */
    private void registerListener() {
        // 派发单击
        list_view_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The click position is one ahead of the data index, so position 1 opens
                // list_payout.get(0).
                Intent intent_PF = new Intent(PerformanceListActivity.this,
                        PayoutDetail.class);
                intent_PF.putExtra("payout",
                        copyBean(list_payout.get(position - 1)));
                startActivity(intent_PF);
            }
        });

        // 审批单击
        list_view_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent_SP = new Intent(PerformanceListActivity.this,
                        ApprovalDetail.class);
                // Same one-off mapping as the payout list: row position n reads
                // list_approval.get(n - 1).
                intent_SP.putExtra("approval",
                        copyAPP(list_approval.get(position - 1)));
                startActivity(intent_SP);

            }
        });
        // 关闭界面
        entry_apply_back.setOnClickListener(this);
    }

    /**
     * Lists are created before the requests start so the callbacks always have a list to append
     * to. The account is the stored user id, or "" if none was saved.
     */
    private void initData() {
        list_payout = new ArrayList<PayoutJx>();
        list_approval = new ArrayList<ApprovalJx>();
        account = (String) SPUtils.get(this, "SPU_UID", "");
        // Both requests run at once; the first reply that reaches resetProgress closes the single
        // shared dialog.
        getPayoutData();
        getApprovalData();
        getAdate();
        getBdate();
    }

    /**
     * 审批Data
     *
     */
    private void getApprovalData() {
        // The dialog is shown before the category check, so for category 2 it is shown even though
        // no approval request is sent.
        Quest(); // 进度条
        String url_approval = "http://oa.example/api.php/Api/MobileOffice/index/port/3";
        RequestParams params = new RequestParams();
        // Categories 1 and 3 differ only in the status value sent; account, class and date range
        // are the same as in the payout request.
        if (currentType == 1) {
            params.put("account", account);
            params.put("sClass", 2);
            params.put("status", 2);
            params.put("stime", stime);
            params.put("etime", etime);
        } else if (currentType == 3) {
            params.put("account", account);
            params.put("sClass", 2);
            params.put("status", 1);
            params.put("stime", stime);
            params.put("etime", etime);
        } else if (currentType == 2) {
            // The delayed category has no approval page, so nothing is posted and list_approval
            // stays empty.
            return;
        }
        // Any category other than 1, 2 or 3 falls through with only this limit parameter set.
        params.put("limit", "0,100");
        mHttpClient.post(url_approval, params, approvalHandler);
    }

    /**
     * 派发Data
     *
     */
    private void getPayoutData() {
        // Unlike getApprovalData, every category 1 to 3 posts this request; only the status value
        // changes between them.
        Quest(); // 显示ProgressDialog
        String url_payout = "http://oa.example/api.php/Api/MobileOffice/index/port/2";

        RequestParams params = new RequestParams();
        if (currentType == 1) {
            // 按时完成
            params.put("account", account);
            params.put("sClass", 2);
            params.put("status", 3);
            params.put("stime", stime);
            params.put("etime", etime);
            params.put("limit", "0,100");
        } else if (currentType == 3) {
            // 未完成
            params.put("account", account);
            params.put("sClass", 2);
            params.put("status", 5);
            params.put("stime", stime);
            params.put("etime", etime);
            params.put("limit", "0,100");
        } else if (currentType == 2) {
            // 延时完成
            params.put("account", account);
            params.put("sClass", 2);
            params.put("status", 4);
            params.put("stime", stime);
            params.put("etime", etime);
            params.put("limit", "0,100");
        }
        // The reply is handled on payoutHandler, which fills list_payout and messages mHandler.
        mHttpClient.post(url_payout, params, payoutHandler);
    }


    /**
     * 初始化
     *
     */
    @SuppressWarnings("deprecation")
    private void initViews() {
        // Also creates pd, which Quest and resetProgress rely on, so the requests in initData must
        // not start before this method.
        comm_leftBtn = (ImageView) findViewById(R.id.comm_leftBtn);
        on_time_search = (EditText) findViewById(R.id.on_time_search);

        oa_show_text1 = (TextView) findViewById(R.id.oa_show_text1);
        oa_show_text2 = (TextView) findViewById(R.id.oa_show_text2);

        oa_show_pager = (LinearLayout) findViewById(R.id.oa_show_pager);
        oa_show_line_left = (ImageView) findViewById(R.id.oa_show_line_left);
        oa_show_line_right = (ImageView) findViewById(R.id.oa_show_line_right);

        oa_show_text1.setText("派发");
        oa_show_text2.setText("审批");
        oa_show_text1.setOnClickListener(listener);
        oa_show_text2.setOnClickListener(listener);

        entry_apply_back = (ImageView) findViewById(R.id.entry_apply_back);
        tv_name = (TextView) findViewById(R.id.tv_name);

        naviView = this.findViewById(R.id.entry_apply_navigator);
        ChangeSkin.getInstance().setNaviBackground(this, naviView);
        pd = new CustomProgressDialog(this, "正在加载，请稍后...");
        // The dialog cannot be dismissed by the user; it closes only through resetProgress.
        pd.setCancelable(false);

        // The adapters are still null here; real adapters are attached later by mHandler once data
        // arrives.
        adapterViews = new ArrayList<View>();
        list_view_1 = new XListView(this);
        list_view_2 = new XListView(this);


        // 隐藏底部刷新
        list_view_1.setFooterReady(false);
        list_view_1.setPullRefreshEnable(false);
        list_view_2.setFooterReady(false);
        list_view_2.setPullRefreshEnable(false);

        // 将ListView作为ViewPage下的布局
        if (currentType == 2) {
            // Delayed category: a single payout page, and the tab bar is hidden because there is
            // nothing to switch to.
            list_view_1.setAdapter(aAdapter);
            adapterViews.add(list_view_1);
            oa_show_pager.setVisibility(View.GONE);
        } else {
            list_view_1.setAdapter(aAdapter);
            list_view_2.setAdapter(bAdapter);
            adapterViews.add(list_view_1);
            adapterViews.add(list_view_2);
        }
        // The pager reads adapterViews, so the pages must be added above before setting its
        // adapter.
        on_time_viewpager = (ViewPager) findViewById(R.id.on_time_viewpager);
        vpAdapter = new ViewPaAdapter();
        on_time_viewpager.setAdapter(vpAdapter);
        on_time_viewpager.setCurrentItem(0);
        on_time_viewpager.setOnPageChangeListener(new MyOnpageChangeListener());
    }

    private String limit;
    private String searchVal;
    private int sClass;

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            search_msg = on_time_search.getText().toString().trim();
            if (search_msg == null || search_msg.equals("")) {

            } else {
                switch (1) {
                    default:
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
     * Log tag used by the response handlers.
     */
    protected static final String TAG = "PerformanceListActivity";

    private void getAdate() {

    }

    private void getBdate() {

    }

    /**
     * 派发请求
     */
    private AsyncHttpResponseHandler payoutHandler = new AsyncHttpResponseHandler() {

        // Runs when the HTTP call succeeds. It parses the body as JSON, checks the server's STATUS
        // field and, for each element of the data array, parses it with fastjson into a PayoutJx
        // and appends it.
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            try {
                // The body is decoded with the platform default charset.
                String result = new String(responseBody);
                JSONObject json = new JSONObject(result);
                // STATUS is the server's own result code inside the body, separate from the HTTP
                // status code; only 0 is treated as success.
                int statusCode1 = json.getInt("STATUS");
                if (statusCode1 == 0) { // 请求成功
                    JSONArray arr = json.getJSONArray("data");
                    Log.i(TAG, "arr:" + arr);
                    Log.i(TAG, "arr:" + arr.length());
                    // An empty array sends ACTION_NO so the user sees a "no new data" message
                    // instead of an empty page.
                    if (arr.length() != 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            String PayoutStr = arr.getString(i);
                            Log.i(TAG, "PayoutStr:" + PayoutStr);
                            PayoutJx payout = JSON.parseObject(PayoutStr,
                                    PayoutJx.class);
                            list_payout.add(payout);
                        }
                        // New items are appended to the existing list_payout, and the Handler then
                        // builds a new adapter over the whole list.
                        mHandler.sendMessage(Message.obtain(mHandler,
                                ACTION_PAYOUT, list_payout));
                    } else {
                        // The message carries no data; mHandler only closes the dialog and shows
                        // the message.
                        mHandler.sendMessage(Message.obtain(mHandler, ACTION_NO));
                    }

                } else {// 请求有错
                    // A non-zero STATUS closes the dialog and shows that code in a toast; nothing
                    // is added to the list.
                    resetProgress(); // 结束加载
                    Toast.makeText(getApplicationContext(),
                            "请求网络失败，错误码为:" + statusCode1, Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key closes the dialog and only prints the stack
                // trace, so the list stays as it was.
                resetProgress(); // 结束加载
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Network or HTTP errors only close the dialog, with no message to the user.
            resetProgress(); // 结束加载
        }
    };

    /**
     * 审批请求
     */
    private AsyncHttpResponseHandler approvalHandler = new AsyncHttpResponseHandler() {

        // Same parsing as the payout handler, but for ApprovalJx items going into list_approval.
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            try {
                String result = new String(responseBody);
                JSONObject json = new JSONObject(result);
                int statusCode1 = json.getInt("STATUS");
                if (statusCode1 == 0) { // 请求成功
                    JSONArray arr = json.getJSONArray("data");
                    Log.i(TAG, "arr:" + arr);

                    // With an empty array no message is sent, so mHandler never runs for this
                    // reply and the approval page keeps no adapter.
                    if (arr.length() != 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            String ApprovalStr = arr.getString(i);
                            Log.i(TAG, "ApprovalStr:" + ApprovalStr);
                            ApprovalJx approval = JSON.parseObject(ApprovalStr,
                                    ApprovalJx.class);
                            list_approval.add(approval);
                        }

                        // Hands control to mHandler, which attaches a new ApprovalListAdapter and
                        // closes the dialog.
                        mHandler.sendMessage(Message.obtain(mHandler,
                                ACTION_APPROVAL, list_approval));

                    }

                } else {// 请求有错
                    resetProgress(); // 结束加载
                    Toast.makeText(getApplicationContext(),
                            "请求网络失败，错误码为:" + statusCode1, Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (JSONException e) {
                resetProgress(); // 结束加载
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            resetProgress(); // 结束加载
        }
    };

    /**
     * 派发Adapter
     *
     */
    class PayoutListAdapter extends BaseAdapter {
        /**
         * Keeps the list it was given rather than a copy, so it reflects later appends to
         * list_payout.
         */
        private List<PayoutJx> data = null;

        public PayoutListAdapter(List<PayoutJx> da) {
            data = da;
        }

        @Override
        public int getCount() {
            // Row count is the full list size; the list view's own position offset is handled in
            // the click listener.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern: a recycled row already has its Holder in its tag, and a
         * new row is inflated and tagged once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            Holder mHolder;
            if (convertView != null) {
                v = convertView;
            } else {
                v = LayoutInflater.from(getApplication()).inflate(
                        R.layout.list_item_jx, null);

                mHolder = new Holder();
                mHolder.tv_title = (TextView) v.findViewById(R.id.tv_title);
                mHolder.tv_time = (TextView) v.findViewById(R.id.tv_time);
                mHolder.tv_fire = (TextView) v.findViewById(R.id.tv_fire);
                mHolder.iv_unread = (ImageView) v.findViewById(R.id.iv_unread);
                v.setTag(mHolder);
            }

            // The holder is always read back from the tag, which covers both the recycled and the
            // newly inflated row.
            mHolder = (Holder) v.getTag();
            mHolder.tv_title.setText(data.get(position).getPlan_title());
            // Payout rows show the operation time; approval rows show the add time instead.
            mHolder.tv_time.setText(CommonUtils.getStrTime(data.get(position)
                    .getPlan_operatetime())); // 操作时间

            // Only plan_file "1" shows the urgent marker.
            if ("1".equals(data.get(position).getPlan_file())) {
                mHolder.tv_fire.setVisibility(View.VISIBLE);
            } else {
                mHolder.tv_fire.setVisibility(View.INVISIBLE);
            }
            // Read state: an item is shown as unread (highlight colour and icon) only when
            // plan_read is 0 and the item was added by someone other than the stored user. If the
            // stored uid is "u1" and the add user name is " u1 ", trim makes them match and the
            // row stays grey.
            if (data.get(position).getPlan_read() == 0) {
                // The add user name must be non-null because it is trimmed before comparison.
                if (SPUtils.get(PerformanceListActivity.this,
                        "SPU_UID", "").equals(data.get(position)
                        .getPlan_addusername().trim())) {
                    mHolder.tv_title.setTextColor(getResources().getColor(
                            R.color.grey));
                    mHolder.tv_time.setTextColor(getResources().getColor(
                            R.color.grey));
                    mHolder.iv_unread.setVisibility(View.INVISIBLE);
                } else {
                    mHolder.tv_title.setTextColor(getResources().getColor(
                            R.color.qinghe));
                    mHolder.tv_time.setTextColor(getResources().getColor(
                            R.color.qinghe));
                    mHolder.iv_unread.setVisibility(View.VISIBLE);
                }
            } else {
                mHolder.tv_title.setTextColor(getResources().getColor(
                        R.color.grey));
                mHolder.tv_time.setTextColor(getResources().getColor(
                        R.color.grey));
                mHolder.iv_unread.setVisibility(View.INVISIBLE);
            }
            return v;
        }
    }

    /**
     * 审批Adapter
     *
     */
    class ApprovalListAdapter extends BaseAdapter {
        /**
         * Refers to list_approval directly, as PayoutListAdapter does with its list.
         */
        private List<ApprovalJx> data = null;

        public ApprovalListAdapter(List<ApprovalJx> da) {
            data = da;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Same row building and read rules as the payout adapter, using the same row layout and
         * Holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            Holder mHolder;
            if (convertView != null) {
                v = convertView;
            } else {
                v = LayoutInflater.from(getApplication()).inflate(
                        R.layout.list_item_jx, null);

                mHolder = new Holder();
                mHolder.tv_title = (TextView) v.findViewById(R.id.tv_title);
                mHolder.tv_time = (TextView) v.findViewById(R.id.tv_time);
                mHolder.tv_fire = (TextView) v.findViewById(R.id.tv_fire);
                mHolder.iv_unread = (ImageView) v.findViewById(R.id.iv_unread);
                v.setTag(mHolder);
            }

            mHolder = (Holder) v.getTag();
            mHolder.tv_title.setText(data.get(position).getPlan_title()); // 标题
            mHolder.tv_time.setText(CommonUtils.getStrTime(data.get(position)
                    .getPlan_addtime())); // 添加时间

            // Same rule as the payout list: plan_file "1" means urgent.
            if ("1".equals(data.get(position).getPlan_file())) {
                mHolder.tv_fire.setVisibility(View.VISIBLE);
            } else {
                mHolder.tv_fire.setVisibility(View.INVISIBLE);
            }
            // Same unread rule: plan_read 0 and added by another user gives the highlighted row
            // and icon; all other cases are grey.
            if (data.get(position).getPlan_read() == 0) {
                if (SPUtils.get(PerformanceListActivity.this,
                        "SPU_UID", "").equals(data.get(position)
                        .getPlan_addusername().trim())) {
                    mHolder.tv_title.setTextColor(getResources().getColor(
                            R.color.grey));
                    mHolder.tv_time.setTextColor(getResources().getColor(
                            R.color.grey));
                    mHolder.iv_unread.setVisibility(View.INVISIBLE);
                } else {
                    mHolder.tv_title.setTextColor(getResources().getColor(
                            R.color.qinghe));
                    mHolder.tv_time.setTextColor(getResources().getColor(
                            R.color.qinghe));
                    mHolder.iv_unread.setVisibility(View.VISIBLE);
                }
            } else {
                mHolder.tv_title.setTextColor(getResources().getColor(
                        R.color.grey));
                mHolder.tv_time.setTextColor(getResources().getColor(
                        R.color.grey));
                mHolder.iv_unread.setVisibility(View.INVISIBLE);
            }
            return v;
        }
    }

    /**
     * Caches the four child views of one list_item_jx row, so each getView call does no further
     * findViewById lookups.
     */
    class Holder {
        ImageView iv_unread; // 阅读或者未阅读
        TextView tv_title; // 标题
        TextView tv_time; // 时间
        TextView tv_fire; // 紧急
    }

    /**
     * 加载前
     */
    private void Quest() {
        // 加载框
        progressShow = true;
        // progressShow becomes false only through this cancel listener, while the dialog itself is
        // set as not cancelable in initViews.
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                progressShow = false;
            }
        });
        // Reuses one dialog for both requests, so a second call only shows it again rather than
        // stacking dialogs.
        pd.show();
        pd.setTitle("正在加载，请稍后...");
    }

    /**
     * 加载后
     */
    private void resetProgress() {// 取消加载条
        // Checks pd for null so that a late callback cannot throw on a missing dialog.
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Serves the prebuilt list views as pages; the page count is one or two depending on the
     * category.
     */
    public class ViewPaAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return adapterViews.size();
        }

        @Override
        public boolean isViewFromObject(View view,
                                        Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough here.
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Adds the prebuilt view for this position and returns it; destroyItem removes the
            // same view, so the pages are reused rather than rebuilt.
            System.out.println("instantiate" + position);
            ((ViewPager) container).addView(adapterViews.get(position), 0);
            return adapterViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position,
                                Object object) {
            ((ViewPager) container).removeView(adapterViews.get(position));
            System.out.println("destroy.." + position);
        }
    }

    /**
     * Both handled ids close the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.entry_apply_back:
                finish();
                break;
            case R.id.comm_leftBtn:
                finish();
                break;
            default:
                break;
        }
    }
}
