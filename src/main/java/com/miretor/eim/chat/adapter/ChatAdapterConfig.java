/*
 * Helpers for a chat list adapter. They copy a database cursor row into a MessageBean, map a
 * message's scope and ismymsg flag to a view type, and inflate the matching row layout. Two time
 * helpers decide from sendtime strings whether to show a date divider and how much of the time to
 * show; they read fixed substrings, so sendtime must follow a "yyyy-MM-dd HH:mm" layout. Both move
 * the cursor to the previous row and leave it there, so the caller must reposition it before
 * reading the current row again. Message bodies are Base64 markup, decoded and parsed by
 * PullMSGParser to detect emoji and read voice length.
 */
package com.miretor.eim.chat.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.eim.R;
import com.miretor.eim.chat.bean.AudioBean;
import com.miretor.eim.chat.bean.TextBean;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.PullMSGParser;

public class ChatAdapterConfig {
    private String TAG = "ChatAdapterConfig";
    public LayoutInflater mInflater;

    /**
     * View type codes 0 to 8. getItemType returns only the first eight: scope 6 falls into its
     * text branch, although createViewByType inflates the undo layout for it.
     */
    private final int TYPE_RECEIVER_TXT = 0;
    /**
     * 发送文本
     */
    private final int TYPE_SEND_TXT = 1;
    /**
     * 发送图片
     */
    private final int TYPE_SEND_IMAGE = 2;
    /**
     * 接收图片
     */
    private final int TYPE_RECEIVER_IMAGE = 3;
    /**
     * 发送位置
     */
    private final int TYPE_SEND_LOCATION = 4;
    /**
     * 接收位置
     */
    private final int TYPE_RECEIVER_LOCATION = 5;
    /**
     * 发送语音
     */
    private final int TYPE_SEND_VOICE = 6;
    /**
     * 接收语音
     */
    private final int TYPE_RECEIVER_VOICE = 7;
    /**
     * 消息撤回
     */
    private final int TYPE_CHAT_UNDO_TEXT = 8;


    public ChatAdapterConfig(Context ctx) {
        mInflater = LayoutInflater.from(ctx);
    }

    /**
     * If a previous row exists, the cursor stays on it afterward. With no previous row the
     * divider's visibility is left as it was, as on a reused row.
     */
    public void showTimeLine(Cursor cursor, LinearLayout ll_new_chat_timeline, TextView new_chat_timeline_tv_time) {
        // 获取本条消息的时间
        String curTime = cursor.getString(cursor
                .getColumnIndex("sendtime"));
        EimLoger.e(TAG, "本条时间：" + curTime);
        if (cursor.moveToPrevious()) {// 如果本条记录之前还存在记录
            // 获取上一条消息的时间
            String preTime = cursor.getString(cursor
                    .getColumnIndex("sendtime"));
            EimLoger.e(TAG, "上一条时间：" + preTime);

            int preDayTimeInt = Integer
                    .parseInt(preTime.substring(8, 10));
            int curDayTimeInt = Integer
                    .parseInt(curTime.substring(8, 10));

            int preMothTimeInt = Integer.parseInt(preTime.substring(
                    5, 7));
            int curMothTimeInt = Integer.parseInt(curTime.substring(
                    5, 7));

            int preYearTimeInt = Integer.parseInt(preTime.substring(
                    0, 4));
            int curYearTimeInt = Integer.parseInt(curTime.substring(
                    0, 4));


            // 如果当前的项的时间比上一条的日期大，才显示
            if (curYearTimeInt > preYearTimeInt) {
                ll_new_chat_timeline
                        .setVisibility(View.VISIBLE);
                new_chat_timeline_tv_time.setText(curTime.substring(
                        0, 10));
            } else {
                ll_new_chat_timeline
                        .setVisibility(View.INVISIBLE);
                if (curMothTimeInt > preMothTimeInt) {
                    ll_new_chat_timeline
                            .setVisibility(View.VISIBLE);
                    new_chat_timeline_tv_time
                            .setText(curTime.substring(0, 10));

                } else {
                    ll_new_chat_timeline
                            .setVisibility(View.INVISIBLE);
                    // 当前项时间大于上一项时间
                    if (curDayTimeInt > preDayTimeInt) {
                        ll_new_chat_timeline
                                .setVisibility(View.VISIBLE);
                        new_chat_timeline_tv_time
                                .setText(curTime.substring(0, 10));

                    } else {
                        ll_new_chat_timeline
                                .setVisibility(View.INVISIBLE);
                    }

                }

            }
        }
    }

    /**
     * Both times are cut to 16 characters, through the minutes. When a previous row exists and the
     * date matches today's, only "HH:mm" from index 11 is shown; otherwise "MM-dd HH:mm" from
     * index 5. The first row always gets the longer form. The today check compares the first 10
     * characters, so getByYearTime must start with the same date layout.
     */
    public void showTime(Cursor cursor, TextView tv_time) {
        String todayTime = CommonUtils
                .getByYearTime(System.currentTimeMillis());
        EimLoger.i(TAG, "todayTime" + todayTime);

        // 这次的
        String curTime = (String) cursor.getString(
                cursor.getColumnIndex("sendtime"))
                .subSequence(0, 16);
        if (cursor.moveToPrevious()) {// 上一条存在
            // 上一次的
            String preTime = (String) cursor
                    .getString(
                            cursor.getColumnIndex("sendtime"))
                    .subSequence(0, 16);

            if (todayTime.substring(0, 10).equals(
                    curTime.substring(0, 10))) {// 是今天
                tv_time.setText(curTime.substring(11));
            } else {
                tv_time.setText(curTime.substring(5));
            }
        } else {
            tv_time.setText(curTime.substring(5));
        }
    }

    /*
     * 判断是否是emoji
     */
    public boolean isEmoji(MessageBean message) {
        // A body counts as emoji only when its scope is 1, it parses to a TextBean, and the value
        // contains "/face". The default "emoji" string has no "/face", so other elements return
        // false, and parse errors also give false. The scope must be a numeric string, since
        // parseInt runs outside the try.
        String emoji = "emoji";
        String scope = message.getMsgscope();
        int scopes = Integer.parseInt(scope);
        if (scopes == 1) {
            try {
                String baseCode = CommonUtils.toBase64Decode(message.getMsgbody());
                Object element = PullMSGParser.XmlToBeenNew(baseCode);
                if (element instanceof TextBean) {// 是否存在
                    emoji = ((TextBean) element).getValue();
                }
                if (!TextUtils.isEmpty(emoji) && emoji.contains("/face")) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 获取语音时长
     */
    private String getVoiceTime(MessageBean message) {
        // Returns "4" when the body does not parse to an AudioBean or the parse throws.
        String tt = "4";
        String text = CommonUtils.toBase64Decode(message.getMsgbody());
        try {
            tt = ((AudioBean) PullMSGParser.XmlToBeenNew(text)).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tt;
    }

    public int getItemType(MessageBean message) {
        // mymsg "0" marks a sent message. Scope 2 is image, 4 location, 3 voice and anything else
        // text. Example: scope "3" with mymsg "0" gives TYPE_SEND_VOICE, which is 6. Scope must be
        // numeric and mymsg non-null.
        int msgscope = Integer.parseInt(message.getMsgscope());
        boolean ismymsg = false;
        if (msgscope == 2) {
            ismymsg = message.getMymsg().equals("0") ? true : false;
            return ismymsg ? TYPE_SEND_IMAGE : TYPE_RECEIVER_IMAGE;
        } else if (msgscope == 4) {
            ismymsg = message.getMymsg().equals("0") ? true : false;
            return ismymsg ? TYPE_SEND_LOCATION : TYPE_RECEIVER_LOCATION;
        } else if (msgscope == 3) {
            ismymsg = message.getMymsg().equals("0") ? true : false;
            return ismymsg ? TYPE_SEND_VOICE : TYPE_RECEIVER_VOICE;
        } else {
            ismymsg = message.getMymsg().equals("0") ? true : false;
            return ismymsg ? TYPE_SEND_TXT : TYPE_RECEIVER_TXT;
        }
    }

    /**
     * Copies the current row by column name without moving the cursor. Only msgtype is turned from
     * null into an empty string; the other fields can stay null.
     */
    public MessageBean cursorToBean(Cursor cursor) {
        MessageBean mb = new MessageBean();
        mb.setMsgid(cursor.getString(cursor.getColumnIndex("msgid")));
        mb.setGroupid(cursor.getString(cursor.getColumnIndex("groupid")));
        mb.setDiscussid(cursor.getString(cursor.getColumnIndex("discussid")));
        mb.setTargetid(cursor.getString(cursor.getColumnIndex("userid")));
        mb.setSendtime(cursor.getString(cursor.getColumnIndex("sendtime")));
        mb.setMsgbody(cursor.getString(cursor.getColumnIndex("msgbody")));
        String msgtype = cursor.getString(cursor.getColumnIndex("msgtype"));
        if (msgtype == null) {
            //防止为空
            msgtype = "";
        }
        mb.setMsgtype(msgtype);
        mb.setMymsg(cursor.getString(cursor.getColumnIndex("ismymsg")));
        mb.setMsgscope(cursor.getString(cursor.getColumnIndex("msgscope")));
        mb.setRead(cursor.getString(cursor.getColumnIndex("read")));
        mb.setSendstatus(cursor.getString(cursor.getColumnIndex("sendstatus")));
        return mb;
    }

    /**
     * Scope 4 uses the file layouts, and scope 6 uses one undo layout for both directions. Any
     * other scope returns null. Rows are inflated without a parent, so the layout's root layout
     * parameters are not applied.
     */
    public View createViewByType(MessageBean message) {
        View mChatItemView = null;

        String sType = message.getMsgscope();
        int type = Integer.parseInt(sType);
        if (type == 2) {
            mChatItemView = (getItemType(message) == TYPE_RECEIVER_IMAGE) ? mInflater.inflate(
                    R.layout.item_chat_received_image, null) : mInflater.inflate(
                    R.layout.item_chat_sent_image, null);
        } else if (type == 4) {
            mChatItemView = (getItemType(message) == TYPE_RECEIVER_LOCATION) ? mInflater.inflate(
                    R.layout.item_chat_received_file, null) : mInflater.inflate(
                    R.layout.item_chat_sent_file, null);
        } else if (type == 3) {
            mChatItemView = (getItemType(message) == TYPE_RECEIVER_VOICE) ? mInflater.inflate(
                    R.layout.item_chat_received_voice, null) : mInflater.inflate(
                    R.layout.item_chat_sent_voice, null);
        } else if (type == 1) {
            mChatItemView = (getItemType(message) == TYPE_RECEIVER_TXT) ? mInflater.inflate(
                    R.layout.item_chat_received_message, null) : mInflater.inflate(
                    R.layout.item_chat_sent_message, null);
        } else if (type == 6) {
            mChatItemView = mInflater.inflate(
                    R.layout.item_chat_undo_back_text, null);
        }

        return mChatItemView;
    }
}
