/*
 * Binds a cursor of chat-message rows to list item views. Each row is read into a MessageBean by
 * ChatAdapterConfig, which also picks the row layout. bindView then Base64-decodes the message
 * body, parses it into a bean and dispatches on msgscope to text, image, voice or file rendering.
 * Recalled messages (scope 6) get their own short branch. Taps are delegated to SetItemClickLis,
 * DoImg, DoVoice, DoFile, DoResendMsg and an internal Handler that opens downloaded files, while
 * voice playback shares one MediaPlayer, one animation and the playState flag across all rows.
 */
package com.miretor.eim.chat.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.ChatSkyActivity;
import com.miretor.eim.chat.EimMsgSender;
import com.miretor.eim.chat.bean.AudioBean;
import com.miretor.eim.chat.bean.FileBean;
import com.miretor.eim.chat.bean.ImgBean;
import com.miretor.eim.chat.bean.TextBean;
import com.miretor.eim.chat.newbean.FileDownloadBean;
import com.miretor.eim.chat.newbean.MessageBean;
import com.miretor.eim.chat.sendmsg.DoResendMsg;
import com.miretor.eim.chat.sendmsg.domsg.DoFile;
import com.miretor.eim.chat.sendmsg.domsg.DoImg;
import com.miretor.eim.chat.sendmsg.domsg.DoVoice;
import com.miretor.eim.chat.sendmsg.domsg.SetItemClickLis;
import com.miretor.eim.chat.util.FileIntentUtils;
import com.miretor.eim.contact.bean.PersonInfoBean;
import com.miretor.eim.eimview.EmotionStateTextView;
import com.miretor.eim.oa.activity.ApplicationBuild;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.EimUtils;
import com.miretor.eim.utils.FileUtils;
import com.miretor.eim.utils.PullMSGParser;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 
 * @ClassName: ChatAdapter 
 * @Description: 聊天会话界面Listview适配器
 * 1. 显示聊天信息
 * 2. 显示loading条
 * 3. 下载文件并打开显示
 */
@SuppressLint("ResourceAsColor")
public class ChatAdapter extends CursorAdapter{
	private String numberPeople="";//私有号码
	private String numberWorkTel = "";//工作电话号码
	private String number="";//保存的电话号码
	/**
	 * Overwritten by loadAvatarByUid each time a message from the other side is bound, so it holds
	 * the uid of the last such row bound.
	 */
	private String targetId = "";//单聊的targetId
	/**
	 * Written and returned by getUidByMessageBean; when msgtype is not "0", "1" or "2", the value
	 * left by the previous call (or "-1") is returned.
	 */
	private String uid="-1";
	private MessageBean currentBean = null;
	private static final String TAG="ChatAdapter";
	public LayoutInflater mInflater; 
	/**
	 * Kept equal to CursorAdapter's mCursor by the constructor and changeCursor; getCount,
	 * getItemViewType, getView's bind step and the resend helper all read it.
	 */
	private Cursor mAdapCursor = null;
	private ChatSkyActivity mContext = null;
	/**
	 * Activity handler passed to EmotionStateTextView rows and to DoImg.
	 */
	private Handler adapterHandler = null;
	/**
	 * The adapter holds one MediaPlayer at a time; showVoice releases the old one before creating
	 * the next.
	 */
	private MediaPlayer mMediaPlayer;
	private TextView tv_filename;

	/**
	 * Animation of the voice row last started; the stop paths stop whichever row it belongs to.
	 */
	private AnimationDrawable anim = null;
	/**
	 * True from the start of playback until completion or a stopping tap; a voice tap starts
	 * playback when false and stops it when true, whichever row was tapped.
	 */
	private boolean playState = false;
	// 设置当前列表的事件点击监听
	private SetItemClickLis setItemClickLis = null;

	protected AsyncHttpClient mHttpClient = new AsyncHttpClient();

	/**
	 * Keyed by list position; a file tap stores that row's spinner here and _handler looks it up
	 * again to hide it when the file message arrives.
	 */
	private Map<Integer, ProgressBar> ProgressBars = new HashMap<Integer, ProgressBar>();
	// 重发机制
	private EimMsgSender sender = null;
	
	// 提取Cursor转化消息类型的代码（减少冗余）
	ChatAdapterConfig aDapterConfig = null;
	/**
	 * Default face for stub, empty URI and failure, cached in memory and on disk, drawn as a
	 * circle.
	 */
	private DisplayImageOptions headImageOptions;
	/**
	 * 保存文件下载状态的hashmap
	 * 
	 * @Field: @fileDownloadState
	 */
	private Map<String, String> fileDownloadState = new HashMap<String, String>();
	/**
	 * Path of the last file reported finished by _handler message 1.
	 */
	private String downloadfilepath = "";
	
	/**
	 * handler goes to emotion text views and image loading; mEim is the sender used when a failed
	 * message is resent.
	 */
	public ChatAdapter(ChatSkyActivity context, Cursor c, boolean autoRequery,Handler handler,EimMsgSender mEim) {
		super(context, c, autoRequery);
		adapterHandler = handler;
		mContext = context;
		mAdapCursor = c;
		mInflater = LayoutInflater.from(context);
		sender = mEim;
		aDapterConfig = new ChatAdapterConfig(context);
		headImageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_face)
		.showImageForEmptyUri(R.drawable.default_face).showImageOnFail(R.drawable.default_face)
		.cacheInMemory(true).cacheOnDisc(true).displayer(new CircleBitmapDisplayer()).build();
		// SetItemClickLis is built once here with the cursor given to the constructor.
		setItemClickLis = new SetItemClickLis(mContext, mAdapCursor, this);
	}
	
	/**
	 * Marks every message id in the list as downloaded ("1"); duplicate ids simply overwrite, and
	 * an empty list changes nothing.
	 */
	private void list2map(List<FileDownloadBean> f) {
		for (FileDownloadBean fileDownloadBean : f) {
			fileDownloadState.put(fileDownloadBean.getMsgid(), "1");
		}
	}






	/**
	 * 
	 * @Title: resetVoice 
	 * @Description: 重置播放器
	 * @param 
	 * @return void
	 * @throws
	 */
	private void resetVoice(){
		// Only acts while a clip is playing; playState is left as it is.
		if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
			mMediaPlayer.stop();
			anim.stop();
		}		
	}
	
	/**
	 * 重写该方法的主要目的是根据不同类型消息的Item决定是否重用view。
	 * 文字、图片、文件等类型的消息每次都新建view，其它类型在有可重用view时直接重用。
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Unlike the stock CursorAdapter, recycling depends on message type, not only on
		// convertView.
		EimLoger.e(TAG, "getView: "+position);

        final View v;
        // mDataValid comes from CursorAdapter and is false when no valid cursor is set.
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        
        // Integer.parseInt below throws NumberFormatException if msgscope is not numeric.
        MessageBean message = aDapterConfig.cursorToBean(mCursor);

        // Scopes 1, 2, 4 and 5 always get a fresh view from newView; other scopes such as 3
        // (voice) and 6 (recalled) reuse convertView when there is one.
        if(convertView == null || 
        		Integer.parseInt(message.getMsgscope())==1 ||
        		Integer.parseInt(message.getMsgscope())==2 ||
        		Integer.parseInt(message.getMsgscope())==5 ||
        		Integer.parseInt(message.getMsgscope())==4
        		){
        	
        	v = newView(mContext, mAdapCursor, parent);
        }else{
        	v = convertView;
        }
		// mAdapCursor is the same object as mCursor, so the moveToPosition above also positions
		// the cursor that bindView reads.
		bindView(v, mContext, mAdapCursor);
		return v;
	}
	
	/**
	 * 
	 * @Title: isEmoji 
	 * @Description: 是否是含Emoji表情的文本消息
	 * @param @param message
	 * @return boolean
	 * @throws
	 */
	private boolean isEmoji(MessageBean message) {
		// Only scope 1 can match; e.g. a decoded value containing "/face" returns true, while a
		// parse or cast failure is logged and returns false.
		if(Integer.parseInt(message.getMsgscope())==1){
			 try{
			        String msg = null;
			        String baseCode = ((TextBean) PullMSGParser.XmlToBeenNew(CommonUtils.toBase64Decode(message.getMsgbody()))).getValue();
			        msg = baseCode;
			        if(!TextUtils.isEmpty(msg)&&msg.contains("/face")){
			         return true;
			        }
			    }catch(Exception e){
			    	e.printStackTrace();
			    } 
		}
		return false;
	}
	
	/**
	 * 
	 * @Title: bindView 
	 * @Description: 根据Cursor填充内容到View
	 * @param @param view
	 * @param @param context
	 * @param @param cursor (指定为SQLite.cursor)
	 * @return void
	 * @throws
	 */
	@Override
	public void bindView(View view, final Context context, final Cursor cursor) {
		// 利用ViewHolder类对消息View进行缓存，这样方便利用view重用机制
	    int curPosition = cursor.getPosition();
		EimLoger.e(TAG, "--bindView cursorPosition: "+ curPosition);

		int count = cursor.getCount();
		
		// 得到当前信息对象
		final MessageBean message = aDapterConfig.cursorToBean(cursor);
		
		// 撤回消息页面独立分开处理
		if(Integer.parseInt(message.getMsgscope()) == 6){
			TextView chat_undo_text = (TextView) view.findViewById(R.id.chat_undo_text);
			if(message.getSendstatus().equalsIgnoreCase("1")){
				chat_undo_text.setText("对方撤回了一条消息");
			}else{
				chat_undo_text.setText("您撤回了一条消息");
			}
		}else{
			// Layouts differ per message type, so several of these lookups can be null; the code
			// below checks the views it uses for null before touching most of them.
			ImageView iv_avatar = ViewHolder.get(view, R.id.iv_avatar);
			ImageView iv_fail_resend = ViewHolder.get(view, R.id.iv_fail_resend);
			TextView tv_send_status = ViewHolder.get(view, R.id.tv_send_status);
			TextView tv_time = ViewHolder.get(view, R.id.tv_time);
			TextView tv_post = ViewHolder.get(view, R.id.tv_post);
			EmotionStateTextView tv_message = ViewHolder.get(view, R.id.tv_message);
			if(tv_message!=null){
				tv_message.setHandler(adapterHandler);
			}
			ImageView iv_picture = ViewHolder.get(view, R.id.iv_picture);
			ProgressBar progress_load = ViewHolder.get(view, R.id.progress_load);
			ProgressBar progress_load_file = ViewHolder.get(view, R.id.progress_load_file);
			TextView tv_location = ViewHolder.get(view, R.id.tv_location);
			ImageView iv_voice = ViewHolder.get(view, R.id.iv_voice);
			LinearLayout ll_voice = ViewHolder.get(view, R.id.layout_voice);
			TextView tv_vv_length = ViewHolder.get(view,R.id.tv_vv_length);
			
			// 时间
			LinearLayout layout = ViewHolder.get(view, R.id.ll_new_chat_time_line);
			TextView timelineTv = ViewHolder.get(view, R.id.new_chat_timeline_tv_time);
			// Stored in a field because showFile writes the file name into it, so it must be
			// assigned here before showFile runs.
			tv_filename = ViewHolder.get(view, R.id.tv_filename);
			TextView voiceLengthTv = ViewHolder.get(view, R.id.tv_voice_length);	
			// 判断消息是支持时间显示，如果支持做时间显示
			String cursorDate = message.getSendtime();
			// showTime takes the cursor directly rather than the parsed bean.
			aDapterConfig.showTime(cursor, tv_time);
			// 对方头像读取
			loadAvatarByUid(message, iv_avatar, tv_post);
			
			// 判断是否需要显示进度条
			if(progress_load != null){
				// Sendstatus "0" means still sending, so the spinner shows; every other status
				// hides it.
				if(message.getSendstatus().equals("0")){
					progress_load.setVisibility(View.VISIBLE);
				}else{
					progress_load.setVisibility(View.INVISIBLE);
				}
			}
			
			// 设置重发的监听
			doResendAndSendStatus(message, tv_send_status);

			String txt = "";
			// 解码消息体得到XML
			txt = CommonUtils.toBase64Decode(message.getMsgbody());
			Object bb = null;
			try {
				bb = PullMSGParser.XmlToBeenNew(txt);
				// A null parse result ends binding here, after time, avatar, spinner and send
				// status are already set. A parse exception is logged and ends binding the
				// same way.
				if(bb == null){
					return;
				}
			} catch (Exception e2) {
				e2.printStackTrace();
				return;
			}
			// Scope 5 and any other unlisted value bind nothing beyond the common parts set above.
			switch (Integer.parseInt(message.getMsgscope())) {
			case 1:// 文字,可能还有表情信息
				showText(bb, tv_message, cursor, curPosition, message);
				break;
			case 2: // IMG			
				showImage(progress_load, iv_fail_resend, tv_send_status, curPosition, iv_picture, message, cursor);
				break;
			case 3:// voice
				showVoice(bb, tv_vv_length, iv_voice, progress_load, iv_fail_resend, tv_send_status, iv_picture, message, curPosition, ll_voice, cursor);
				break;
			case 4:// FILE		
				// The adapter's own _handler is passed, not adapterHandler, so download results
				// come back to this class.
				showFile(_handler, curPosition, tv_location, message, cursor, progress_load_file, iv_fail_resend, tv_send_status);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 
	 * @Title: showFile 
	 * @Description: 显示文件对象，点击下载显示ProcessBar
	 * @param @param handler
	 * @param @param curPosition
	 * @param @param tv_location
	 * @param @param message void
	 * @param cursor 
	 * @param progress_load_file 
	 * @param iv_fail_resend 
	 * @param tv_send_status 
	 * @throws
	 */
	private void showFile(final Handler handler, final int curPosition,
			TextView tv_location, final MessageBean message, final Cursor cursor,
			final ProgressBar progress_load, final ImageView iv_fail_resend, final TextView tv_send_status) {
		// 绑定事件给各种 setTag（）
		if(tv_location != null){
			setItemClickLis.setItemClickLis(curPosition, tv_location, message, "", cursor);
			FileBean fb;
			try {
				// A parse failure is logged and leaves tv_filename with the text it already had.
				fb = (FileBean) PullMSGParser.XmlToBeenNew(CommonUtils.toBase64Decode(message.getMsgbody()));
				tv_filename.setText(fb.getName());
				EimLoger.e(TAG, fb.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each tap shows the spinner, records it under this position for _handler, and starts
			// DoFile with _handler so the result can hide it and open the file.
			tv_location.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					progress_load.setVisibility(View.VISIBLE);
					// A repeat tap on the same position replaces the stored spinner.
					ProgressBars.put(curPosition, progress_load);			
					// 设置进度条
					DoFile doFile = new DoFile(handler);
					doFile.doFile(curPosition, progress_load, iv_fail_resend, tv_send_status, tv_location,message,handler);
				}
			});
		}		
	}
	private void showVoice(Object bb, TextView tv_vv_length, ImageView iv_voice,
			ProgressBar progress_load, ImageView iv_fail_resend, TextView tv_send_status, ImageView iv_picture, final MessageBean message, int curPosition, LinearLayout ll_voice, Cursor cursor) {
		// 绑定事件给各种 setTag（）,传递动画效果的View
		if(ll_voice != null){
			setItemClickLis.setItemClickLis(curPosition, ll_voice, message, "", cursor);
			String length = "";
			// bb is the bean bindView parsed for scope 3, so it must be an AudioBean or the cast
			// throws ClassCastException.
			AudioBean b = (AudioBean) bb;
			length = b.getTime();
			if(tv_vv_length != null){
				// A time of "12" is shown as 12''.
				tv_vv_length.setText(length+"''");
			}
			DoVoice.getInstance();
			// doVoice is static; getInstance's return value is not used.
			DoVoice.doVoice(progress_load, iv_fail_resend, tv_send_status, iv_picture, message);
			// 给播放按钮添加事件
			ll_voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// parseUrl returns "" when the body cannot be parsed.
					String voicePath = parseUrl(message.getMsgbody(), 3);
					// For messages from the other side (mymsg "1"), playback uses the cached local
					// file. Its name is hashKeyForDisk of the src URL plus ".amr", under
					// getUserPath(EimApplication.SOUNDPATH). Own messages play src directly.
					if(message.getMymsg().equals("1")){
						String tempUrl = voicePath;
						voicePath = EimApplication.getInstance().getUserPath(EimApplication.SOUNDPATH)+EimUtils.hashKeyForDisk(tempUrl)+".amr";
					}
					if (playState == false) {
						if (mMediaPlayer != null) {
							mMediaPlayer.release();
						}
						// prepare() runs synchronously before start(), so the data source must be
						// readable at tap time.
						mMediaPlayer = new MediaPlayer();
						try {
							mMediaPlayer.setDataSource(voicePath);
							mMediaPlayer.prepare();
							mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									startRecordAnimation(iv_voice, message.getMymsg());
								}
							});
							// Set before start() so the next tap on any voice row takes the
							// stopping branch.
							playState = true;
							mMediaPlayer.start();
							mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									// Restores this row's static icon and clears the flag once the
									// clip ends.
									stopRecordAnimation(iv_voice, message.getMymsg());
									if (playState == true) {
										playState=false;
									}
								}
							});
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						// If the clip already finished, only the flag is cleared; tapping a
						// different row while one plays stops that clip and resets the tapped
						// row's icon instead.
						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
							anim.stop();
							playState = false;
						}else{
							playState = false;
						}
						stopRecordAnimation(iv_voice, message.getMymsg());
					}
				}
			});
		}
	
	}

	private void showImage(ProgressBar progress_load, ImageView iv_fail_resend, TextView tv_send_status, int curPosition, ImageView iv_picture, final MessageBean message, Cursor cursor) {
		if(iv_picture != null){
			//细节问题：这个地方TAG应该使用int型的curPosition
			setItemClickLis.setItemClickLis(curPosition, iv_picture, message, "", cursor);
			// The row position is used as the tag; DoImg also receives it.
			iv_picture.setTag(curPosition);
			// 显示本地图片，从message里面取出url来
			DoImg doImg = new DoImg(adapterHandler);
			doImg.doImg(progress_load, iv_fail_resend, tv_send_status, iv_picture, message, curPosition);
			// 给图片设置监听事件
			iv_picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String path = parseUrl(message.getMsgbody(), 2);
					// A src starting with http is replaced by its Universal Image Loader
					// disk-cache file path; any other src is used as a local path.
					if(getImgFrom(path) == 1){

					}else if(getImgFrom(path) == 2){
						// 图片来自于网络,取出本地地址
						path = ImageLoader.getInstance().getDiscCache().get(path).getPath();
					}					
					// ImageShow opens only if the file exists, so a tap on a network image that is
					// not yet cached does nothing.
					if(new FileUtils().isFileExists(path)){
						Intent i = new Intent(mContext,ImageShow.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("imagePath", path);
						mContext.startActivity(i);
					}
				}
			});
		}
	}

	private void showText(Object bb, EmotionStateTextView tv_message,
			Cursor cursor, int curPosition, MessageBean message) {
			// 得到文本信息
			String msg = "";
			String baseCode = ((TextBean) bb).getValue();
			msg=baseCode;
			if(tv_message != null){
				// 处理表情
				if(!TextUtils.isEmpty(msg)&&msg.contains("/face")){
					tv_message.setSpanText(msg);
				}else{
					tv_message.setAutoLinkMask(android.text.util.Linkify.ALL);
					tv_message.setText(msg);
				}
				setItemClickLis.setItemClickLis(curPosition, tv_message, message, msg, cursor);
			}
	}

	private void doResendAndSendStatus(final MessageBean message, TextView tv_send_status) {
		if(tv_send_status != null){
			// Hidden by default; only status "-1" (failed) shows it, and "0" (sending) keeps it
			// hidden.
			tv_send_status.setVisibility(View.INVISIBLE);
			if(message.getSendstatus().equals("0")){
				
			}else if(message.getSendstatus().equals("-1")){
				// 如果消息发送失败设置文字的状态为重发
				tv_send_status.setVisibility(View.VISIBLE);
			}
			tv_send_status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new DoResendMsg is created per tap with the adapter's current cursor.
					DoResendMsg doResendMsg = new DoResendMsg(mContext, sender, mAdapCursor, ChatAdapter.this);
					doResendMsg.doResendMsg(message);
				}
			});
		}
	}

	/**
	 * 
	 * @Title: loadAvatarByUid 
	 * @Description: 通过uid加载头像，这里使用UniversalImageLoader异步加载头像，
	 * 减小内存占用量
	 * @param @param message
	 * @param @param iv_avatar
	 * @param @param tv_post
	 * @return void
	 * @throws
	 */
	private void loadAvatarByUid(MessageBean message, ImageView iv_avatar, final TextView tv_post) {
		// mymsg "1" means the message came from the other side; own messages always show the
		// logged-in user's avatar.
		if(message.getMymsg().equals("1")){
			String uid = getUidByMessageBean(message, tv_post);
			loadImageByUni(iv_avatar,uid);
			final String uuid = uid;
			if(iv_avatar != null){
				// Only the other side's avatar opens the contact dialog.
				iv_avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getHeadDialog(uuid);
					}
				});
			}
			targetId = uid;
		}else{
			loadImageByUni(iv_avatar,EimApplication.getInstance().getUid());
		}
	}

	/**
	 * 
	 * @Title: getUidByMessageBean 
	 * @Description: 获取消息对应的uid，群聊和讨论组时显示发送人职位和姓名
	 * @param @param bean
	 * @param @param tv_post
	 * @param @return
	 * @return String
	 * @throws
	 */
	private String getUidByMessageBean(MessageBean bean, TextView tv_post) {
		// msgtype "0" takes targetid, "1" groupid and "2" discussid; for "1" and "2" a found
		// contact shows as position-name, e.g. "Manager" and "A" give "Manager-A".
		if("0".equals(bean.getMsgtype())){
			uid = bean.getTargetid();
		}else if("1".equals(bean.getMsgtype())){
			uid = bean.getGroupid();
			PersonInfoBean tmp = ContactDao.getInstance().selectPersonInfo(uid);
			if(tmp != null){
				tv_post.setText(tmp.getUSER_POSITION()+"-"+tmp.getTRUE_NAME());
			}
		}else if("2".equals(bean.getMsgtype())){
			uid = bean.getDiscussid();
			PersonInfoBean tmp = ContactDao.getInstance().selectPersonInfo(uid);
			if(tmp != null){
				tv_post.setText(tmp.getUSER_POSITION()+"-"+tmp.getTRUE_NAME());
			}
		}
		return uid;
	}

	/**
	 * Posts a what-2 message to _handler with the path and message in its data Bundle.
	 */
	private void sendOpenFileMessage(String path,MessageBean message) {
		Message msg = new Message();
		msg.what = 2;
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		bundle.putSerializable("message", message);
		msg.setData(bundle);
		_handler.sendMessage(msg);
	}

	/**
	 * Bound to the looper of the thread that builds the adapter; both cases expect a spinner
	 * already stored in ProgressBars for the given position.
	 */
	private Handler _handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // 文件下载完成
				// Message 1 carries the file path in obj and the position in arg2.
				String path1 = (String) msg.obj;
				int position = msg.arg2;
				ProgressBar progressbar = ProgressBars.get(position);
				progressbar.setVisibility(View.INVISIBLE); 
				downloadfilepath = path1;
				doMessage(path1);
				break;
			case 2:
				// Message 2 carries the position in arg1 and the path in obj.
				int position2 = msg.arg1;
				ProgressBar progressbar1 = ProgressBars.get(position2);
				progressbar1.setVisibility(View.INVISIBLE); 
				String path2 = (String) msg.obj;
				doMessage(path2);
				break;
			default:
				break;
			}
		}
	};
	 
	private void doMessage(String path1) {
		Intent intent;
		// Files open only when CommonUtils.getTopActivity reports true; otherwise the message is
		// dropped silently.
		if(CommonUtils.getTopActivity(mContext)){
			try {
				intent = FileIntentUtils.openFile(path1);
				if(intent != null){
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}else{
					// A null intent means FileIntentUtils has no handler for the type, so the user
					// sees an unsupported-format toast.
					Toast.makeText(mContext, "不支持该格式", Toast.LENGTH_SHORT).show();					
				}
			} catch (Exception e) {
				// Errors such as no activity for the intent are logged only.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * @Title: getFileDownloadState 
	 * @Description: 获取文件下载状态
	 * @param @param msgid
	 * @param @return
	 * @return String
	 * @throws
	 */
	private String getFileDownloadState(String msgid) {
		// 保存当前文件与下载状态所对应关系。如果不存在则返回 0
		String result = "0";
		if(fileDownloadState.containsKey(msgid)){
			result = fileDownloadState.get(msgid);
		}
		return result;
	}
	
	private boolean getFileIsDownloading(String msgid) {
		// Precondition: msgid must already be a key, since the stored value is dereferenced
		// directly.
		return !fileDownloadState.get(msgid).equals("0");
	}
	
	private boolean getFileDownloadIsExists(String msgid){
		return fileDownloadState.containsKey(msgid);
	}

	private void setDownloadedState(String msgid) {
		fileDownloadState.put(msgid, "1");
	}
	
	private String getVoiceTime(MessageBean bean){
		// "4" is returned when the body cannot be parsed as an AudioBean.
		String tt = "4";
		String txt = CommonUtils.toBase64Decode(bean.getMsgbody());
		try {
			Object msg1 = PullMSGParser.XmlToBeenNew(txt);
			tt = ((AudioBean)msg1).getTime();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return tt;
	}
	
	private String parseUrl(String msgbody, int msgscope) {
		// Returns "" for an empty body, a parse failure or a scope other than 2, 3 and 4.
		if(TextUtils.isEmpty(msgbody)){
			return "";
		}
		String result = "";
		String txt = CommonUtils.toBase64Decode(msgbody);
		Object bb = null;
		try {
			bb = PullMSGParser.XmlToBeenNew(txt);
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		// The casts sit outside the try, so a body of a different bean type throws
		// ClassCastException.
		switch (msgscope) {
		case 2:
			result = ((ImgBean)bb).getSrc();
			break;
		case 3:
			result = ((AudioBean)bb).getSrc();
			break;
		case 4:
			result = ((FileBean)bb).getSrc();
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * 
	 * @Title: parsePath 
	 * @Description: 解析msgbody，得到真实路径
	 * @return 以http开头时返回磁盘缓存中的文件路径，否则直接返回本地路径
	 * @return String
	 * @throws
	 */
	private String parsePath(MessageBean bean){
		String path = parseUrl(bean.getMsgbody(),Integer.parseInt(bean.getMsgscope()));
		String bitmapUrlKey = "";
		// The disk-cache path is computed for the URL whether or not the file has been downloaded
		// yet.
		if(path.startsWith("http")){
			bitmapUrlKey = ImageLoader.getInstance().getDiscCache().get(path).getPath();
		}else{
			// 如果来自本地
			bitmapUrlKey = path;
		}
		return bitmapUrlKey;
	}
	
	/**
	 * 
	 * @Title: getTime 
	 * @Description: 把时间字符串转化为秒级时间戳（取毫秒时间戳的前10位）
	 * @param @param data
	 * @param @return
	 * @return String
	 * @throws
	 */
	private String getTime(String data) {
		String re_time = null;
		// Parsed in the device's default time zone; a parse failure returns null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;
		try {
			d = sdf.parse(data);
			long l = d.getTime();
			String str = String.valueOf(l);
			// The first ten digits of the milliseconds, e.g. 1234567890123 gives "1234567890";
			// this equals seconds only while the value has 13 digits.
			re_time = str.substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}
	
	/**
	 * 
	 * @Title: startRecordAnimation 
	 * @Description: 播放语音动画
	 * @param @param v
	 * @return void
	 * @throws
	 */
	private void startRecordAnimation(ImageView view, String my) {
		// "0" (own message) uses the right-side animation, anything else the left; the anim field
		// is replaced each time.
		if("0".equals(my)){
			view.setImageResource(R.anim.anim_chat_voice_right);
		}else{
			view.setImageResource(R.anim.anim_chat_voice_left);
		}
		anim = (AnimationDrawable) view.getDrawable();
		anim.start();
	}
	
	/**
	 * 
	 * @Title: stopRecordAnimation 
	 * @Description:  结束播放动画，停止
	 * @param 
	 * @return void
	 * @throws
	 */
	private void stopRecordAnimation(ImageView view, String my){
		if("0".equals(my)){
			// Same side rule as startRecordAnimation, showing the last static frame.
			view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.kk_voice_p3));
		}else{
			view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.kk_voice_l3));
		}
		// anim is null until the first clip has started.
		if(anim != null){
			anim.stop();	
		}
	}
	
	/**
	 * 处理语音
	 * @param message
	 * @return
	 */
	private String parsePathVoice(MessageBean message) {
		String uri = "";
		try {
			// The body is parsed as stored, without toBase64Decode, unlike parseUrl and
			// parseUrlName.
			String txt = message.getMsgbody();
			Object msgBean = PullMSGParser.XmlToBeenNew(txt);
			// Returns "" if parsing or the cast fails.
			uri = ((AudioBean)msgBean).getSrc();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return uri;
	}
	
	/*
	 * 文件名
	 * */
	private String parseUrlName(String msgbody) {
		// Decodes Base64 like parseUrl, then returns the FileBean's name.
		String txt = "";
		Object bb = null;
		txt = CommonUtils.toBase64Decode(msgbody);
		try {
			bb = PullMSGParser.XmlToBeenNew(txt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ((FileBean)bb).getName();
	}
	
	/*
	 * 发送src，pc从http下载
	 * @param bean
	 * @param progressBar2
	 * @param iv_fail_resend
	 * @param tv_send_status
	 * @param iv_picture
	 * @param msg
	 * @param curP
	 */
	@SuppressWarnings("unused")
	private void gSetPcImg(ImgBean bean,ProgressBar progressBar2,ImageView iv_fail_resend,TextView tv_send_status,ImageView iv_picture,MessageBean msg,int curP) {
		RequestParams params_getPcimg = new RequestParams();
		params_getPcimg.put("account", "");
		params_getPcimg.put("pass", "");
		String url_login = "http://im.example/api.php/ImInterface/Main/userLogined";
		mHttpClient.get(url_login, params_getPcimg, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
		
			}
		});
	}
	
	/*
	 * 
	 * 判断来此哪里，image “1” 手机，“2”pc发过来的
	 * 
	 * */
	private int getImgFrom(String img) {
		// Any src starting with http, including https, counts as 2; everything else as 1, and a
		// null src throws.
		int from = 1;
		if(img.startsWith("http")){
			from = 2;
		}else{
			from = 1;
		}
		return from;
	}
	
	private boolean checkPcImg(String msgbody) {
		boolean c = false;
		// True for a raw http body or for a body that fails to decode and parse as an ImgBean; the
		// parsed bean itself is not used.
		if(msgbody.startsWith("http")){
			c = true;
		}else{
			try {
				ImgBean bb = (ImgBean) PullMSGParser.XmlToBeenNew(CommonUtils.toBase64Decode(msgbody));
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
			c = false;
		}
		return c;
	}
	
	private boolean checkPcFile(String msgbody) {
		boolean c = false;
		// True for a raw http body or a parsed FileBean whose from is "1" (ignoring case); a parse
		// failure yields false.
		if(msgbody.startsWith("http")){
			c = true;
		}else{
			FileBean bb = null;
			try {
				bb = (FileBean) PullMSGParser.XmlToBeenNew(CommonUtils.toBase64Decode(msgbody));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(bb != null && "1".equalsIgnoreCase(bb.getFrom())){
				c = true;
			}
		}
		return c;
	}
	
	// 重组XML数据
	private String getUrlXMl(String path) {
		String result = "";
		// Wraps the path in an ImgBean with type "1" and from "0", serializes it to XML and
		// Base64-encodes it; "" on failure.
		ImgBean img = new ImgBean();
		img.setSrc(path);
		img.setType("1");
		img.setFrom("0");
		try {
			// Base64.DEFAULT wraps the output with line breaks every 76 characters.
			result = Base64.encodeToString(PullMSGParser.serializeNew(img).getBytes(),Base64.DEFAULT);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}

		
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		EimLoger.e(TAG, "--newView cursorPosition: "+cursor.getPosition());
		// 根据消息类型创建对应的view
		View v = aDapterConfig.createViewByType(aDapterConfig.cursorToBean(cursor));		
		return v;
	}
	
	@Override
	public int getCount() {
		// Counts through mAdapCursor rather than CursorAdapter's own cursor.
		return mAdapCursor.getCount();
	}
	
	@Override
	public int getItemViewType(int position) {
		// One type per row layout (createViewByType), so a recycled row always has this row's layout.
		mAdapCursor.moveToPosition(position);
		MessageBean message = aDapterConfig.cursorToBean(mAdapCursor);
		// Recalled messages map to type 8, so getItemType must return values 0 to 7 for every
		// other scope to stay within getViewTypeCount.
		return "6".equals(message.getMsgscope()) ? 8 : aDapterConfig.getItemType(message);
	}

	@Override
	public int getViewTypeCount() {
		// The types of getItemViewType: one per row layout.
		return 9;
	}
	
	// CURSOR改变，调用更新机制
	@Override
	public void changeCursor(Cursor cursor) {
		// CursorAdapter.changeCursor closes the old cursor; mAdapCursor is then updated so
		// getCount and getItemViewType follow the new one.
		super.changeCursor(cursor);
		mAdapCursor = cursor;
		notifyDataSetChanged();
	}
	
	/**
	 * 获取头像对话框
	 */
	private void getHeadDialog(final String uid) {
		// 获取头像框Dialog
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The dialog is built fresh on every avatar tap and shown without frame padding.
		final View layout = inflater.inflate(R.layout.chatother, null);
		final AlertDialog ad = new AlertDialog.Builder(mContext).create();

		ad.setView(layout, 0, 0, 0, 0);
		ad.setCanceledOnTouchOutside(true); // 点击dialog以外的地方关闭dialog
		
		// 加载页面
		TextView chat_dept = (TextView) layout.findViewById(R.id.chat_dept);
		TextView chat_job = (TextView) layout.findViewById(R.id.chat_job);
		TextView chat_email = (TextView) layout.findViewById(R.id.chat_email);
		
		TextView textView4=(TextView)layout.findViewById(R.id.textView4);
		TextView textView5=(TextView)layout.findViewById(R.id.textView5);
		textView5.setOnClickListener(new View.OnClickListener() {
                @Override
		public void onClick(View v) {
			// uid is passed as both the person and the name extra.
			Intent intent_apply = new Intent(mContext, ApplicationBuild.class);
			intent_apply.putExtra("people_apply", uid);
			intent_apply.putExtra("people_apply_name", uid);
			mContext.startActivity(intent_apply);
			
			ad.dismiss();
		}
	});
		
		String dept = "";
		String job = "";
		String email = "";
		// Phone fields are cleared before the lookup so a previous contact's numbers never carry
		// over; lookup exceptions are swallowed.
		numberPeople = "";
		numberWorkTel = "";
		try {
			PersonInfoBean pb = ContactDao.getInstance().selectPersonInfo(uid);
		
		// If no contact is found, dept, job and email stay empty. The phone fields then stay
		// empty as well.
		if (pb != null) {
			dept = pb.getDEPT_NAME();
			job = pb.getUSER_POSITION();
			email = pb.getMAIL();
			numberPeople = pb.getMOBILE();
			numberWorkTel=pb.getWORK_TEL();
		}
		}catch (Exception e) {
		} 
		int greyColor = mContext.getResources().getColor(R.color.litedarkgrey);
		// Empty fields show placeholder text in grey.
		if("".equals(dept)){
			chat_dept.setText("无部门");
			chat_dept.setTextColor(greyColor);	
		}
		else{
			chat_dept.setText(dept);
		}
		if("".equals(job)){
			chat_job.setText("无职位");
			chat_job.setTextColor(greyColor);	
		}
		else{
			chat_job.setText(job);
		}
		if("".equals(email))
		{
			chat_email.setText("无邮箱");
			chat_email.setTextColor(greyColor);	
		}else{
			chat_email.setText(email);
		}

		// 呼叫按钮
		Button chat_call_phone = (Button) layout.findViewById(R.id.chat_call_phone);
		
		//呼叫按钮监听事件
		chat_call_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // The mobile number is preferred; the work number is the fallback, and Tell shows
                // a toast if that is empty too.
                if (!numberPeople.isEmpty()) {
                	number=numberPeople;
                	Tell();
                
				} else {
					number=numberWorkTel;
					Tell();
				}
				
			}
		});
		//手机私有号码监听更改
		textView4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Same mobile-then-work-number choice as the call button.
                if (!numberPeople.isEmpty()) {
                	number=numberPeople;
                	Tell();
                
				} else {
					number=numberWorkTel;
					Tell();
				}
				
			}
		});
		//点击发送申请按钮
		Button chat_apply = (Button) layout.findViewById(R.id.chat_apply);
		chat_apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same request as textView5: opens ApplicationBuild for this uid and closes the
				// dialog.
				Intent intent_apply = new Intent(mContext, ApplicationBuild.class);
				intent_apply.putExtra("people_apply", uid);
				intent_apply.putExtra("people_apply_name", uid);
				mContext.startActivity(intent_apply);
				
				ad.dismiss();
			}
		});
		ad.show();
	}
	//拨打电话
	private void Tell(){
		// ACTION_CALL dials immediately and needs the CALL_PHONE permission; an empty number only
		// shows a toast.
		if (TextUtils.isEmpty(number)) {
			Toast.makeText(mContext, "未设置号码", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
			mContext.startActivity(intent);
		}
	 }
	@SuppressLint("NewApi")
	private void loadImageByUni(ImageView img,String userId){
		//根据用户员工id数据库查询到对应的用户信息
		PersonInfoBean pib = ContactDao.getInstance().selectPersonInfo(userId);
		//网络图片载入
		if(pib != null){
			ImageLoader.getInstance().displayImage(pib.getAVATAR_PATH(),img,headImageOptions,animateFirstListener);
		}
	}
	
	/**
	 * One listener for all rows, so fade-in bookkeeping is shared.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every adapter in the process and grows by
		 * one entry per distinct URI shown.
		 */
		public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// A 500 ms fade plays only the first time a URI is displayed; later loads
					// appear at once.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

    /**
     * 
     * @Title: refreshData 
     * @Description: 刷新Cursor
     * @param 
     * @return void
     * @throws
     */
    public void refreshData(){
    	// Requery runs only on an open cursor; a closed one is left alone and the list is not
    	// refreshed.
    	if(!mAdapCursor.isClosed()){
    		mAdapCursor.requery();
    		this.notifyDataSetChanged(); 
    	}
    }
    @Override
    protected void finalize() throws Throwable {
    	super.finalize();
    	// Drops the download-state entries when the adapter is finalized.
    	fileDownloadState.clear();
    }
}
