/*
 * Searches the stored chat history of one conversation while the user types. The "type" extra
 * picks a user, group or discussion id. On each text change the watcher reloads that
 * conversation's messages from MessageDao. It keeps scope-1 messages whose decoded text contains
 * the keyword and holds no face or image marker, rewrites their body and send time for display,
 * and lists them with a new SearchCommunicateAdapter; with no matches it shows the empty hint
 * instead. onCreate runs initData before initView, so dao and id are set before the watcher is
 * attached.
 */
package com.miretor.eim.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.chat.adapter.SearchCommunicateAdapter;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SearchCommunicateActivity extends BaseFragmentActivity {
    private static final String TAG = "SearchCommunicateActivity";

    private String uid = "";
    private String name;
    private String group_id = "";
    private String group_name;
    private String discuss_id = "";
    private String discuss_name;
    private int type;
    private String id;

    private MessageDao dao;
    private View naviView = null;
    private ImageButton btn_back = null;
    private TextView title_text = null;
    private TextView btn_clear_search = null;
    private EditText search_editText = null;
    private ListView search_listview = null;
    private ArrayList<MessageBean> msgBeans = null;
    private ArrayList<MessageBean> msgBodys = new ArrayList<>();
    private SearchCommunicateAdapter searchAdapter = null;
    private TextView no_text = null;

    /**
     * Every change reruns the whole search against the database. The before and after callbacks do
     * nothing.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field itself rather than s and trims it, so input of only spaces is
            // treated as empty and just shows the hint.
            String search_msg = search_editText.getText().toString().trim();
            if (!TextUtils.isEmpty(search_msg)) {
                // The list is reloaded on every keystroke for the id that getID chose; a type
                // outside 0 to 2 leaves id null.
                msgBeans = dao.getChatMsg(id);
                msgBodys.clear();
                for (MessageBean msg : msgBeans) {
                    String text = msg.getMsgbody();
                    // Only scope "1" bodies go on to matching. Scope "3", empty bodies and any
                    // other scope are dropped, and a non-empty body needs a non-null scope here.
                    if ((!TextUtils.isEmpty(text)) && msg.getMsgscope().equals("3")) {
                        continue;
                    } else if (TextUtils.isEmpty(text)) {
                        continue;
                    } else if (msg.getMsgscope().equals("1")) {
                        // A scope-1 body is Base64 of markup. The text runs from after the first
                        // '>' to the first "</text>", e.g. decoded "<text>hi</text>" gives "hi".
                        // Without "</text>" the text runs to the end of the body.
                        byte[] code = Base64.decode(text, Base64.DEFAULT);
                        String text1 = new String(code);
                        // With no '>' at all, indexOf returns -1, so the text starts at index 0.
                        int startMsg = text1.indexOf(">") + 1;
                        int end = text1.indexOf("</text>") < 0 ? text1.length() : text1.indexOf("</text>");
                        String text2 = text1.substring(startMsg, end);
                        // Emoji and image bodies are dropped before the keyword test, so they
                        // never match even if they contain the keyword.
                        if ((!TextUtils.isEmpty(text2)) && text2.contains("/face")) {// 表情字段
                            continue;
                        } else if ((!TextUtils.isEmpty(text2)) && text2.contains("img")) {// 图片字段
                            continue;
                        } else {
                            String sendtime = msg.getSendtime();
                            // sendtime is parsed as "yyyy-MM-dd HH:mm:ss" and reformatted by
                            // CommonUtils.getByTime. If parsing fails, the raw string is kept for
                            // display.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Long time = format.parse(sendtime).getTime();

                                sendtime = CommonUtils.getByTime(time);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // The match is a case-sensitive substring test. A hit overwrites the
                            // bean's body and send time in place, so the adapter shows the decoded
                            // text and the display time directly.
                            if (text2.contains(search_msg)) {
                                msg.setMsgbody(text2);
                                msg.setSendtime(sendtime);
                                msgBodys.add(msg);
                            }
                        }
                    }
                }
                // msgBodys is created with the field and never set to null, so in practice only
                // the size decides. Each change builds a new adapter, and every search with no
                // hits shows a toast.
                if (msgBodys != null && msgBodys.size() > 0) {
                    no_text.setVisibility(View.GONE);
                    search_listview.setVisibility(View.VISIBLE);
                    searchAdapter = new SearchCommunicateAdapter(msgBodys, SearchCommunicateActivity.this);
                    search_listview.setAdapter(searchAdapter);
                } else {
                    no_text.setVisibility(View.VISIBLE);
                    search_listview.setVisibility(View.GONE);
                    Toast.makeText(SearchCommunicateActivity.this, R.string.oa_search_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                no_text.setVisibility(View.VISIBLE);
                search_listview.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Both buttons close the screen after hiding the keyboard. The clear button first empties the
     * field, which fires the watcher with empty text and shows the hint.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    hideSoftInputView();
                    finish();
                    break;
                case R.id.btn_clear_search:
                    hideSoftInputView();
                    search_editText.setText("");
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search_people);
        initData();
        initView();
    }

    /**
     * Looks up the views, sets the hint texts, wires the listeners and skin, then focuses the
     * search field.
     */
    private void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        no_text = (TextView) findViewById(R.id.no_people_text);
        no_text.setText("查询更多内容");
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("查询聊天记录");
        btn_clear_search = (TextView) findViewById(R.id.btn_clear_search);
        search_listview = (ListView) findViewById(R.id.search_people_listview);
        search_editText = (EditText) findViewById(R.id.search_editText);
        search_editText.setHint("请输入关键字");
        search_editText.addTextChangedListener(watcher);
        btn_back.setOnClickListener(listener);
        btn_clear_search.setOnClickListener(listener);
        naviView = findViewById(R.id.search_persons_navigator);
        ChangeSkin.getInstance().setNaviBackground(this, naviView);

        search_editText.setFocusable(true);
        search_editText.setFocusableInTouchMode(true);
        search_editText.requestFocus();
        // The one-shot Timer asks for the keyboard 100 ms later, on the Timer's own thread, after
        // focus has been requested.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) search_editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(search_editText, 0);
            }
        }, 100);
    }

    /**
     * Reads the conversation extras; a missing "type" defaults to 0, a one-to-one chat keyed by
     * uid.
     */
    private void initData() {
        uid = getIntent().getStringExtra("uid");
        name = getIntent().getStringExtra("name");
        group_id = getIntent().getStringExtra("group_id");
        group_name = getIntent().getStringExtra("group_name");
        discuss_id = getIntent().getStringExtra("discuss_id");
        discuss_name = getIntent().getStringExtra("discuss_name");
        type = getIntent().getIntExtra("type", 0);
        dao = new MessageDao(getApplicationContext());
        id = getID();
    }

    /**
     * Maps type 0 to uid, 1 to group_id and 2 to discuss_id; any other type gives null. It also
     * writes the id field as a side effect.
     */
    private String getID() {
        id = null;
        switch (type) {
            case 0:
                id = uid;
                break;
            case 1:
                id = group_id;
                break;
            case 2:
                id = discuss_id;
                break;

            default:
                break;
        }
        return id;
    }

    /**
     * Does nothing when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN or no view
     * has focus; otherwise hides the keyboard with HIDE_NOT_ALWAYS.
     */
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
