/*
 * Shows a group's member avatars in a grid along with its per-group settings, and lets the user
 * leave the group or, as its creator, dismiss it and add or remove members. onCreate binds the
 * views and labels the quit button by comparing the logged-in uid with the creator id from the
 * local group store. It then posts a request for the member list and reads the pin-to-top and
 * do-not-disturb switches from SettingConfig. The member reply fills idList, and initShowList
 * copies a slice of it, or all of it, into idShowList, which MyGridAdapter renders; the creator
 * also gets a trailing "-1" entry drawn as an add tile. The expand arrow, member deletion and the
 * add-member result all edit idShowList in place and then refresh the adapter.
 */
package com.miretor.eim.contact.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.chat.ExportCommunicateNewActivity;
import com.miretor.eim.chat.SearchCommunicateActivity;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.contact.fragment.GroupDiscussionFragment;
import com.miretor.eim.eimview.MyGridView;
import com.miretor.eim.eimview.RoundImageViewByXfermode;
import com.miretor.eim.home.MainActivity;
import com.miretor.eim.setting.SettingConfig;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.store.dao.GroupinfoDao;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.CustomProgressDialog;
import com.miretor.eim.utils.SPUtils;
import com.miretor.eim.utils.xml.ErrorCodeManager;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class:群组资料及设置
 */

public class GroupDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Assigned the newest instance in onCreate so other classes can reach this screen; it is
     * static and nothing here clears it.
     */
    public static GroupDetailsActivity instance = null;
    /**
     * CLOSE and OPEN are the two do-not-disturb values that dealSay writes to SettingConfig and
     * that initStatusDisturb compares against.
     */
    private static final int CLOSE = 0;
    private static final int OPEN = 1;
    /**
     * Pin-to-top flag loaded by initStatusChannel; dealTop decides its toggle from the icon
     * visibility, not from this field.
     */
    private boolean isChannel;
    private ImageView iv_isTop_open;
    private ImageView iv_isTop_close;
    private ImageView iv_isSay_open;
    private ImageView iv_isSay_close;
    private RelativeLayout rl_search_communicate;//群组聊天记录
    private RelativeLayout rl_export_communicate;//导出群组聊天记录
    private RelativeLayout rl_switch_say;
    private RelativeLayout rl_switch_top;
    private RelativeLayout rl_group_tell;
    private ScrollView sv_group;
    /**
     * Do-not-disturb value loaded from SettingConfig; only CLOSE is tested, so any other value
     * counts as on.
     */
    private int isDisturb;
    /**
     * Set true when Quest shows the progress dialog and false when that dialog is cancelled.
     */
    private boolean progressShow;
    private TextView tv_group_id;
    private View view;
    /**
     * Used as the request code and "tag" extra for the rename screen, as the result code
     * onActivityResult checks, and as the last argument of every SettingConfig call here.
     */
    private final int UTAID = 17;// 群设置启动标示
    /**
     * NUMBERS * 2 = 10 is the collapsed grid size: ordinary members see 10 avatars, while the
     * creator sees 9 avatars plus the add tile.
     */
    private final int NUMBERS = 5;// 一行显式人数
    /**
     * Position in idShowList of the member whose removal was just posted; delResponseHandler reads
     * it once the server replies.
     */
    private int station = -1;// 用来记录点击删除群成员的位置
    private String uid = "";// 登录用户id
    private String group_id = "";// 群id
    private String group_name = "";// 群组名称
    /**
     * Always equal to uid after onCreate; it is sent as creator_id when the group is dismissed.
     */
    private String manager_id = "";// 群管理员id
    private TextView cancel = null;// 头标题取消按钮
    private MyGridView gridview = null;// 显式定义群成员头像的显式界面
    private TextView groupname_view = null;// 群名称
    private TextView groupid_view = null;// 群id
    private ImageView change_name = null;// 群名称右箭头
    private Button groupquit = null;// 退出此群按钮
    private RelativeLayout narrow_layout = null;// 显示更多显示箭头
    private ImageView narrow_image = null;
    private String remove_account = "";// 要删除的成员id
    /**
     * Full list of member ids from the last member-list reply; it is replaced, not appended to, on
     * each reply.
     */
    private ArrayList<String> idList = null;//成员的id的列表
    /**
     * Ids currently drawn by the grid, which may include the "-1" add-tile marker; the adapter's
     * count and items come from this list.
     */
    private ArrayList<String> idShowList = null;// 显示头像的id
    private MyGridAdapter adapter = null;
    private CustomProgressDialog pd = null;
    private View naviView = null;
    /**
     * True while the grid shows every member; the arrow toggles it and initShowList reads it to
     * decide how many ids to copy.
     */
    private boolean isOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//统一标题
        setContentView(R.layout.group_detail);
        // The dialog is made non-cancelable here; resetProgress dismisses it after the member
        // request finishes, whether it succeeds or fails.
        pd = new CustomProgressDialog(this, "正在加载...");
        pd.setCancelable(false);
        instance = this;
        // Logged-in user id from shared preferences, or "" if none is stored.
        uid = (String) SPUtils.get(this, "SPU_UID", "");
        idList = new ArrayList<String>();
        idShowList = new ArrayList<String>();
        group_id = getIntent().getStringExtra("group_id");
        group_name = getIntent().getStringExtra("group_name");
        manager_id = uid;
        // Must run before anything that touches views, including the skin call just below that
        // uses naviView.
        initView();
        ChangeSkin.getInstance().setNaviBackground(this, naviView);
        // getCreatorID falls back to uid when the stored manager id is empty, so a group with no
        // stored manager is treated as owned by this user and shows the dismiss label.
        if (uid.equals(getCreatorID())) {
            groupquit.setText(R.string.dismiss_group);
        } else {
            groupquit.setText(R.string.quit_group);
        }
        // The request is asynchronous, so the grid stays empty until dataResponseHandler calls
        // initShowList; the adapter is attached just below.
        getDataFromNet();//请求网络数据
        groupname_view.setText(group_name);
        groupid_view.setText(group_id);
        adapter = new MyGridAdapter();
        gridview.setAdapter(adapter);
        // Runs after initView because it sets the visibility of the switch icons.
        initStatus();
    }

    /**
     * 初始化要显式的头像的列表
     */
    private void initShowList(ArrayList<String> list) {
        // For the creator, the last tile is reserved for the "-1" add entry; it is removed first
        // and re-added at the end, so exactly one marker stays last.
        if (uid.equals(getCreatorID())) {
            idShowList.remove("-1");
            // Example: a creator with 12 members exceeds 9, so the arrow shows; collapsed, ids 0
            // to 8 are copied and "-1" is appended, giving 10 tiles. With exactly 9 members the
            // arrow hides and all 9 plus the add tile are shown.
            if (list.size() > NUMBERS * 2 - 1) {
                narrow_layout.setVisibility(View.VISIBLE);
                if (isOpen) { // 如果展开所有群成员
                    // Entries are appended without clearing idShowList, so callers that reload
                    // must clear it first, as onActivityResult does.
                    for (int i = 0; i < list.size(); i++) {
                        idShowList.add(list.get(i));
                    }
                } else {
                    // 如果没有展开所有群成员
                    for (int i = 0; i < NUMBERS * 2 - 1; i++) {
                        idShowList.add(list.get(i));
                    }
                }
            } else {
                narrow_layout.setVisibility(View.GONE);
                for (int i = 0; i < list.size(); i++) {
                    idShowList.add(list.get(i));
                }
            }
            idShowList.add("-1");
        } else {
            // Ordinary members have no add tile, so the cutoff is 10: with 12 members, collapsed
            // shows ids 0 to 9 and the arrow stays visible.
            if (list.size() > NUMBERS * 2) {
                narrow_layout.setVisibility(View.VISIBLE);
                if (isOpen) { // 如果展开所有群成员
                    for (int i = 0; i < list.size(); i++) {
                        idShowList.add(list.get(i));
                    }
                } else {
                    // 如果没有展开所有群成员
                    for (int i = 0; i < NUMBERS * 2; i++) {
                        idShowList.add(list.get(i));
                    }
                }
            } else {
                narrow_layout.setVisibility(View.GONE);
                for (int i = 0; i < list.size(); i++) {
                    idShowList.add(list.get(i));
                }
            }
        }//if end
        // The adapter reads idShowList directly, so this refresh is what makes the new entries
        // appear.
        adapter.notifyDataSetChanged();
    }//initShowList end

    /**
     * 初始化状态信息设置
     */
    private void initStatus() {
        initStatusChannel();
        initStatusDisturb();
    }

    /**
     * 初始化消息免打扰
     */
    private void initStatusDisturb() {
        // Read per group id; CLOSE shows the closed icon, and every other value shows the open
        // icon.
        isDisturb = SettingConfig.getInstance().getConfigDisturb(group_id, UTAID);
        if (isDisturb == CLOSE) {
            iv_isSay_open.setVisibility(View.INVISIBLE);
            iv_isSay_close.setVisibility(View.VISIBLE);
        } else {
            iv_isSay_open.setVisibility(View.VISIBLE);
            iv_isSay_close.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化状态信息-设置
     */
    private void initStatusChannel() {
        // A true value shows the open icon, false shows the closed one; dealTop later flips the
        // same pair of icons.
        isChannel = SettingConfig.getInstance().getGroupMsgTop(group_id, UTAID);
        if (isChannel) {
            iv_isTop_open.setVisibility(View.VISIBLE);
            iv_isTop_close.setVisibility(View.INVISIBLE);
        } else {
            iv_isTop_open.setVisibility(View.INVISIBLE);
            iv_isTop_close.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the progress dialog and records that it is visible; the cancel listener clears
     * progressShow if the dialog is ever cancelled.
     */
    private void Quest() {
        progressShow = true;
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                progressShow = false;
            }
        });
        pd.show();
    }

    /**
     * Null check guards against the dialog being absent; dismiss is called after both successful
     * and failed member loads.
     */
    private void resetProgress() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    private void initView() {
        view = findViewById(R.id.ll_channel);
        naviView = findViewById(R.id.group_detail_navigator);
        rl_search_communicate = (RelativeLayout) findViewById(R.id.rl_search_communicate);
        rl_export_communicate = (RelativeLayout) findViewById(R.id.rl_export_communicate);
        rl_group_tell = (RelativeLayout) findViewById(R.id.rl_group_tell);
        tv_group_id = (TextView) findViewById(R.id.tv_group_id);
        cancel = (TextView) findViewById(R.id.group_detail_cancel);
        groupname_view = (TextView) findViewById(R.id.group_detail_name);
        groupid_view = (TextView) findViewById(R.id.tv_set_group_id);
        change_name = (ImageView) findViewById(R.id.group_right_narrow);
        gridview = (MyGridView) findViewById(R.id.group_detail_gridView);
        sv_group = (ScrollView) findViewById(R.id.sv_group);
        groupquit = (Button) findViewById(R.id.group_quit);
        rl_switch_top = (RelativeLayout) findViewById(R.id.rl_switch_top);
        iv_isTop_open = (ImageView) findViewById(R.id.iv_switch_open_top);
        iv_isTop_close = (ImageView) findViewById(R.id.iv_switch_close_top);
        // 消息免打扰
        rl_switch_say = (RelativeLayout) findViewById(R.id.rl_switch_say);
        iv_isSay_open = (ImageView) findViewById(R.id.iv_switch_open_say);
        iv_isSay_close = (ImageView) findViewById(R.id.iv_switch_close_say);
        narrow_layout = (RelativeLayout) findViewById(R.id.group_narrow_layout);
        narrow_image = (ImageView) findViewById(R.id.group_narrow);

        // Every clickable view routes to onClick in this activity, which dispatches on the view
        // id; a view whose id has no case falls through to default.
        narrow_layout.setOnClickListener(this);
        cancel.setOnClickListener(this);
        groupquit.setOnClickListener(this);
        change_name.setOnClickListener(this);
        rl_switch_top.setOnClickListener(this);
        rl_switch_say.setOnClickListener(this);
        sv_group.setOnClickListener(this);
        rl_group_tell.setOnClickListener(this);
        rl_search_communicate.setOnClickListener(this);
        rl_export_communicate.setOnClickListener(this);
        // Grid taps go to onItemClick with a position in idShowList.
        gridview.setOnItemClickListener(this);
    }

    /**
     * Queries GroupinfoDao on every call; an empty stored manager id becomes uid. Any exception,
     * such as a missing group record, is printed and "" is returned, so the creator checks fail
     * unless uid itself is "".
     */
    private String getCreatorID() {
        String creator_id = "";
        try {
            creator_id = GroupinfoDao.getInstance().selectGroupInfo(group_id)
                    .getManagerid();
            if ("".equals(creator_id)) {
                creator_id = uid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return creator_id;
    }

    /**
     * 获取群成员列表
     */
    private void getDataFromNet() {
        // Posts the group id with update_time 0 through mHttpClient; the reply is handled by
        // dataResponseHandler.
        RequestParams params = new RequestParams();
        params.put("group_id", group_id);
        params.put("update_time", 0);
        mHttpClient.post(getApplication(),
                "http://open-api.example/Group/GroupMemberInfo/getMemberListByGroupId",
                params,
                dataResponseHandler);
    }


    /**
     * 获取群成员列表回调方法
     */
    AsyncHttpResponseHandler dataResponseHandler = new AsyncHttpResponseHandler() {

        @Override

        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // The body is decoded with the platform default charset before JSON parsing.
            String strRes = new String(response);
            try {
                JSONObject jsonRes = new JSONObject(strRes);
                int status = jsonRes.getInt("status");
                // Status 0 means success; only then is the data.list array read as member ids.
                if (status == 0) {
                    pd.setTitle("正在加载...");
                    JSONArray dataArr = jsonRes.getJSONObject("data").getJSONArray("list");
                    String[] ids = new String[dataArr.length()];
                    // A fresh list replaces idList, so ids removed on the server disappear locally
                    // on reload.
                    idList = new ArrayList<String>();
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = dataArr.getString(i);
                        idList.add(ids[i]);
                    }
                    // Appends to idShowList and refreshes the grid; the expanded or collapsed
                    // state follows isOpen.
                    initShowList(idList);//初始化显式群员头像与名称
                } else {
                    // A non-zero status is shown in the toast text, and the grid is left
                    // unchanged.
                    Toast.makeText(getApplication(), "加载失败" + status,
                            Toast.LENGTH_SHORT).show();
                    resetProgress();
                }
                // Reached on both status branches, so the dialog is dismissed once the reply is
                // parsed; a JSON error dismisses it in the catch block instead.
                resetProgress();
            } catch (JSONException e) {
                e.printStackTrace();
                resetProgress();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] errorResponse, Throwable error) {
            // Network failure only dismisses the dialog and toasts; the lists are left as they
            // were.
            resetProgress();
            Toast.makeText(getApplication(), R.string.net_error,
                    Toast.LENGTH_SHORT).show();
        }

    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code UTAID comes back from the rename screen started by the group-notice row, and
        // its new_name extra replaces the shown name.
        if (resultCode == UTAID) {
            String new_name = data.getStringExtra("new_name");
            groupname_view.setText(new_name);
        }
        // Result 100 follows the add-member request; idShowList is cleared because initShowList
        // appends, and the full member list is fetched again.
        if (resultCode == 100) { // 邀请已发出，重新获取群成员
            idShowList.clear();
            getDataFromNet();
        }
    }

    private void dealTop() {
        // The icon visibility is the source of truth here: an invisible open icon means the
        // setting is off, so this tap turns it on and stores true.
        int visibleStatu = iv_isTop_open.getVisibility();
        if (visibleStatu == View.INVISIBLE) {
            iv_isTop_open.setVisibility(View.VISIBLE);
            iv_isTop_close.setVisibility(View.INVISIBLE);
            SettingConfig.getInstance().setGroupMsgTop(group_id, true, UTAID);
        } else {
            iv_isTop_open.setVisibility(View.INVISIBLE);
            iv_isTop_close.setVisibility(View.VISIBLE);
            SettingConfig.getInstance().setGroupMsgTop(group_id, false, UTAID);
        }
    }

    private void dealSay() {
        // Same pattern as dealTop: an invisible open icon means do-not-disturb is off, so this tap
        // stores OPEN; otherwise it stores CLOSE.
        int visibleStatu = iv_isSay_open.getVisibility();
        if (visibleStatu == View.INVISIBLE) {
            iv_isSay_open.setVisibility(View.VISIBLE);
            iv_isSay_close.setVisibility(View.INVISIBLE);
            SettingConfig.getInstance().setConfigDisturb(group_id, OPEN, UTAID);
        } else {
            iv_isSay_open.setVisibility(View.INVISIBLE);
            iv_isSay_close.setVisibility(View.VISIBLE);
            SettingConfig.getInstance().setConfigDisturb(group_id, CLOSE, UTAID);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_switch_top://置顶聊天
                dealTop();
                break;
            case R.id.rl_switch_say://消息免打扰
                dealSay();
                break;
            case R.id.rl_search_communicate://群组聊天内容查找
                Intent intentSearch = new Intent(getApplication(), SearchCommunicateActivity.class);
                intentSearch.putExtra("group_id", group_id);
                intentSearch.putExtra("group_name", group_name);
                // The search and export screens both receive the group id, the group name and type
                // 1.
                intentSearch.putExtra("type", 1);
                startActivity(intentSearch);
                break;
            case R.id.rl_export_communicate://群组聊天内容导出
                Intent intentExport = new Intent(getApplication(),ExportCommunicateNewActivity.class);
                intentExport.putExtra("group_id", group_id);
                intentExport.putExtra("group_name", group_name);
                intentExport.putExtra("type", 1);
                startActivity(intentExport);
                break;
            case R.id.group_detail_cancel:
                finish();
                break;
            case R.id.group_narrow_layout: // 显示更多箭头被按下
                // Collapsing removes, by value, every idList entry from index 9 (creator) or 10
                // (others) onward. Example: a creator with 12 members loses ids 9, 10 and 11 from
                // the grid, leaving 9 avatars plus the add tile.
                if (isOpen) {
                    if (uid.equals(getCreatorID())) {
                        for (int i = NUMBERS * 2 - 1; i < idList.size(); i++) {
                            idShowList.remove(idList.get(i));
                        }
                    } else {
                        for (int i = NUMBERS * 2; i < idList.size(); i++) {
                            idShowList.remove(idList.get(i));
                        }
                    }
                    isOpen = false;
                    adapter.notifyDataSetChanged();
                    // isOpen was just set false, so this test always passes and the arrow points
                    // down.
                    if (isOpen == false) {
                        narrow_image.setBackgroundResource(R.drawable.down_narrow);
                    }
                } else { // 如果展开所有群成员
                    // Expanding for the creator lifts "-1" out, appends the remaining ids and puts
                    // "-1" back, so the add tile stays last.
                    if (uid.equals(getCreatorID())) {
                        idShowList.remove("-1");
                        for (int i = NUMBERS * 2 - 1; i < idList.size(); i++) {
                            idShowList.add(idList.get(i));
                        }
                        idShowList.add("-1");
                    } else {
                        for (int i = NUMBERS * 2; i < idList.size(); i++) {
                            idShowList.add(idList.get(i));
                        }
                    }
                    isOpen = true;
                    adapter.notifyDataSetChanged();
                    // isOpen was just set true, so the up arrow is always shown here.
                    if (isOpen == true) {
                        narrow_image.setBackgroundResource(R.drawable.up_narrow);
                    }
                }
                break;
            case R.id.rl_group_tell:
                // Only the creator can open the rename screen; the request code UTAID matches the
                // check in onActivityResult.
                if (uid.equalsIgnoreCase(getCreatorID())) {
                    Intent intent = new Intent(this, ChangeNameActivity.class);
                    intent.putExtra("tag", UTAID);
                    intent.putExtra("group_id", group_id);
                    startActivityForResult(intent, UTAID);
                }
                break;
            case R.id.group_quit: // 退出群或者解散群
                dismissGroup();
                break;
            default:
                break;
        }
    }

    /**
     * 解散或退出群组
     */
    private void dismissGroup() {
        // The creator is asked to dismiss the group, and others are asked to leave it; nothing is
        // posted unless the "是" button is tapped.
        if (uid.equalsIgnoreCase(getCreatorID())) { // 如果是群主则解散群
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage("您确定要解散此群吗?");
            builder.setNegativeButton("否",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton("是",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RequestParams params = new RequestParams();
                            params.put("group_id", group_id);
                            // manager_id holds uid, so the dismiss request names the current user
                            // as the creator.
                            params.put("creator_id", manager_id);
                            mHttpClient.post(getApplication(),
                                    "http://open-api.example/Group/GroupBasicInfo/delGroup",
                                    params,
                                    responseHandler);
                        }
                    });
            builder.create().show();
        } else { // 如果是群成员则退出群组
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage("您确定要退出此群吗?");
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("是",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            RequestParams params = new RequestParams();
                            params.put("group_id", group_id);
                            // Leaving sends the current user's uid as the account to remove.
                            params.put("account", uid);
                            mHttpClient.post(getApplication(),
                                    "http://open-api.example/Group/GroupBasicInfo/userExitGroup",
                                    params,
                                    removeResponseHandler);
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * 解散群组回调方法
     */
    AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // Handles the dismiss reply; msg is read before branching, so a missing "msg" key
            // throws JSONException and skips both branches.
            String strRes = new String(response);
            try {
                JSONObject jsonRes = new JSONObject(strRes);
                int status = jsonRes.getInt("status");
                String msg = jsonRes.getString("msg");
                if (status == 0) {
                    Toast.makeText(getApplication(), R.string.group_quit,
                            Toast.LENGTH_LONG).show();
                    // On success, the group's latest-chat entry is deleted locally, the group list
                    // is refreshed through the discussion fragment's handler, and the app returns
                    // to MainActivity.
                    MessageDao md = new MessageDao(EimApplication.getInstance());
                    md.deleteLatestChat(group_id);
                    EimApplication.getInstance().getDac()
                            .getGroupsInfoFromNet(GroupDiscussionFragment.instance.gdHandler);
                    startActivity(new Intent(getApplication(), MainActivity.class));
                    finish();
                } else {
                    // A non-zero status still refreshes groups and leaves this screen, then toasts
                    // the text ErrorCodeManager maps from the status.
                    EimApplication.getInstance().getDac()
                            .getGroupsInfoFromNet(GroupDiscussionFragment.instance.gdHandler);
                    startActivity(new Intent(getApplication(), MainActivity.class));
                    finish();
                    Toast.makeText(getApplication(),
                            ErrorCodeManager.checkErrorCode(status),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                              Throwable error) {
            // On network failure only a toast is shown, and the user stays on this screen.
            Toast.makeText(getApplication(), R.string.network_tips,
                    Toast.LENGTH_LONG).show();
        }

    };

    /**
     * 退出群组回调方法
     */
    AsyncHttpResponseHandler removeResponseHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // Handles the leave-group reply in the same way as the dismiss reply, differing only
            // in the success text and the toast lengths.
            String strRes = new String(response);
            try {
                JSONObject jsonRes = new JSONObject(strRes);
                int status = jsonRes.getInt("status");
                String msg = jsonRes.getString("msg");
                if (status == 0) {
                    Toast.makeText(getApplication(), R.string.member_quit,
                            Toast.LENGTH_LONG).show();
                    MessageDao md = new MessageDao(EimApplication.getInstance());
                    md.deleteLatestChat(group_id);
                    EimApplication.getInstance().getDac()
                            .getGroupsInfoFromNet(GroupDiscussionFragment.instance.gdHandler);
                    startActivity(new Intent(getApplication(), MainActivity.class));
                    finish();
                } else {
                    EimApplication.getInstance().getDac()
                            .getGroupsInfoFromNet(GroupDiscussionFragment.instance.gdHandler);
                    startActivity(new Intent(getApplication(), MainActivity.class));
                    finish();
                    Toast.makeText(getApplication(),
                            ErrorCodeManager.checkErrorCode(status),
                            Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] errorResponse, Throwable error) {
            Toast.makeText(getApplication(), R.string.network_tips,
                    Toast.LENGTH_SHORT).show();
        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The name is looked up before any branching so the removal dialog can show it.
        String del_name = ContactDao.getInstance().getPersonName(idShowList.get(position));
        // Only the creator reacts to grid taps; for other users onItemClick does nothing.
        if (uid.equalsIgnoreCase(getCreatorID())) { // 如果是管理员身份
            // Tapping the creator's own avatar is ignored, so the creator cannot remove themself
            // here.
            if (idShowList.get(position).equals(getCreatorID())) {
                return;
            }
            // The "-1" tile opens the add-member screen with the current member ids; request code
            // 100 matches the reload branch in onActivityResult.
            if (idShowList.get(position).equals("-1")) {// 当头像为-1时代表的是添加成员，跳转到添加群成员列表页
                Intent addIntent = new Intent(getApplication(), AddGroupMemberActivity.class);
                // The global state and loadTag flags are set for the add-member screen before it
                // starts.
                EimApplication.state = false;
                EimApplication.loadTag = 4;
                String[] groupMIDs = new String[idList.size()];
                for (int i = 0; i < idList.size(); i++) {
                    groupMIDs[i] = idList.get(i);
                }
                addIntent.putExtra("group_member_ids", groupMIDs);
                addIntent.putExtra("group_id", group_id);
                startActivityForResult(addIntent, 100);
                return;
            }
            // 显示删除群成员对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(GroupDetailsActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle("删除成员");
            builder.setMessage("将" + del_name + "从群组中删除");
            // The positive button carries the cancel label and only closes the dialog; the
            // negative button carries the confirm label and performs the removal.
            builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The account is taken from idList at the tapped idShowList position, and
                    // station saves that position for delResponseHandler.
                    remove_account = idList.get(position);
                    mHttpClient.post(getApplication(),
                            "http://open-api.example/Group/GroupBasicInfo/removeUserFromGroup",
                            initDelGroupMemParams(remove_account),
                            delResponseHandler);
                    station = position;
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * @param del_id 删除人员的id
     * @return 删除群人员的params
     */
    private RequestParams initDelGroupMemParams(String del_id) {
        // Builds the removal request: the group, the member to remove and the current uid as
        // manager_id.
        RequestParams params = new RequestParams();
        params.put("group_id", group_id);
        params.put("remove_id", del_id);
        params.put("manager_id", uid);
        return params;
    }

    /**
     * 删除群成员回调方法
     */
    AsyncHttpResponseHandler delResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            String strRes = new String(response);
            try {
                JSONObject jsonRes = new JSONObject(strRes);
                int status = jsonRes.getInt("status");
                String msg = jsonRes.getString("msg");
                // Status 0 means the server removed the member; any other status shows the
                // server's msg and leaves the lists alone.
                if (status == 0) {
                    Toast.makeText(getApplication(), R.string.del_result_suc, Toast.LENGTH_SHORT).show();
                    EimApplication.getInstance().getDac()
                            .getGroupsInfoFromNet(GroupDiscussionFragment.instance.gdHandler);
                    // Index-based removals from both lists at the saved position; the grid is then
                    // patched locally instead of reloaded.
                    idList.remove(station);
                    idShowList.remove(station);
                    // When expanded, every remaining member is already shown, so only the arrow's
                    // visibility needs updating.
                    if (isOpen) {
                        if (uid.equals(getCreatorID())) {
                            if (idList.size() <= NUMBERS * 2 - 1) {
                                narrow_layout.setVisibility(View.GONE);
                            }
                        } else {
                            if (idList.size() <= NUMBERS * 2) {
                                narrow_layout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Collapsed creator case, example: 12 members shown as 9 plus "-1";
                        // deleting position 3 leaves idList at 11 and idShowList at 8 plus "-1".
                        // With "-1" lifted out, 8 is below 9, so idList[8] is appended and "-1" is
                        // re-added, giving 10 tiles again.
                        if (uid.equals(getCreatorID())) {
                            if (idList.size() <= NUMBERS * 2 - 1) {
                                narrow_layout.setVisibility(View.GONE);
                            }
                            idShowList.remove("-1");
                            if (idShowList.size() < NUMBERS * 2 - 1 && idList.size() >= NUMBERS * 2 - 1) {
                                idShowList.add(idList.get(NUMBERS * 2 - 2));
                            }
                            idShowList.add("-1");
                        } else {
                            if (idList.size() <= NUMBERS * 2) {
                                narrow_layout.setVisibility(View.GONE);
                            }
                            // Non-creator refill uses a limit of 10 and pulls idList[9] into the
                            // last collapsed slot.
                            if (idShowList.size() < NUMBERS * 2 && idList.size() >= NUMBERS * 2) {
                                idShowList.add(idList.get(NUMBERS * 2 - 1));
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed reply is treated as a failed deletion.
                Toast.makeText(getApplication(), R.string.del_result_fai, Toast.LENGTH_LONG).show();
            }
        }


        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] errorResponse, Throwable error) {
            Toast.makeText(getApplication(), R.string.network_tips,
                    Toast.LENGTH_LONG).show();
        }

    };

    /**
     * Renders idShowList, one tile per entry, in the member grid.
     */
    class MyGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return idShowList.size();
        }

        @Override
        public Object getItem(int position) {
            return idShowList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemview;
            ViewHolder holder;
            // Recycled views already carry a ViewHolder tag, and new ones get one here, so the
            // getTag call below always finds a holder.
            if (convertView != null) {
                itemview = convertView;
            } else {
                itemview = LayoutInflater.from(getApplication())
                        .inflate(R.layout.gridview_item, null);
                holder = new ViewHolder();
                holder.icon = (RoundImageViewByXfermode) itemview
                        .findViewById(R.id.grid_item_image);
                holder.text = (TextView) itemview
                        .findViewById(R.id.grid_item_text);
                itemview.setTag(holder);
            }
            holder = (ViewHolder) itemview.getTag();
            // The "-1" marker is drawn as the add tile with a fixed label and icon instead of a
            // contact.
            if (idShowList.get(position).equals("-1")) { // 添加成员头像
                holder.text.setText("添加");
                holder.icon.setImageDrawable(EimApplication.getInstance().getResources().getDrawable(R.drawable.add_number_new));
            } else {
                // For a member tile, the avatar path and the display name come from ContactDao,
                // looked up by the idList entry at the same position.
                PersonInfoBean pib = ContactDao.getInstance().selectPersonInfo(idList.get(position));
                CommonUtils.loadImageByImgLoder(holder.icon, pib.getAVATAR_PATH());
                holder.text.setText(ContactDao.getInstance().getPersonName(idList.get(position)));
            }
            return itemview;
        }

    }

    /**
     * Caches the avatar and label views of one grid tile so getView avoids repeated findViewById
     * calls.
     */
    private class ViewHolder {
        RoundImageViewByXfermode icon;
        TextView text;

    }

    //获取网络数据
    AsyncHttpResponseHandler urlResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // Parses the body and reads the upper-case STATUS key into a local; a JSON error is
            // printed, and failures do nothing.
            String strRes = new String(response);
            try {
                JSONObject jsonRes = new JSONObject(strRes);
                int status = jsonRes.getInt("STATUS");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {

        }
    };
}
