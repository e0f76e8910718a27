/*
 * Shows the recent-conversation list from a MessageDao cursor in an XListView. Each refresh builds
 * a new adapter on a fresh cursor, restores the list position and then closes the previous cursor.
 * Tapping a row opens a chat screen titled by a contact, group or discussion name, chosen by the
 * row's msgtype, or opens the message list for type 3. shandler is handed to the adapter and used
 * by outRefresh to rerun the refresh and update the unread count.
 */
package com.miretor.eim.home;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.chat.ChatSkyActivity;
import com.miretor.eim.chatlist.MsgListActivity;
import com.miretor.eim.chatlist.adapter.ResentChatAdapter;
import com.miretor.eim.oa.view.XListView;
import com.miretor.eim.store.dao.ContactDao;
import com.miretor.eim.store.dao.DiscussinfoDao;
import com.miretor.eim.store.dao.GroupinfoDao;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.EimLoger;

/** 
 * 最近会话列表主界面
*/
public class CommunFragment extends Fragment implements  View.OnClickListener{
	public static CommunFragment instance = null;
	private static final String TAG = "CommunFragment";
	private Handler handler;
	/**
	 * Owned by this fragment: replaced on each refresh, with the old cursor closed afterwards; the
	 * item click handler reads rows from it.
	 */
	Cursor mCurrentCursor;  
	ResentChatAdapter rca = null;
	private XListView mListView;
	private MessageDao mDao = new MessageDao(EimApplication.getInstance());
	private String[] ids = new String[]{};
	public View naviView = null ;
	private int lastPositon = 0 ;
	/**
	 * Each message rebuilds the list and updates the unread count shown by ContentFragment,
	 * whatever its what value.
	 */
	Handler shandler = new Handler(){
		public void handleMessage(Message msg) {
			refresh();
			ContentFragment.instance.initUnReadCount();
			EimLoger.e("CommunFragment----------handleMessage-refreshAdapter-");
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = this ;
		View view = inflater.inflate(R.layout.activity_commun_fragment,container, false);
		naviView = view.findViewById(R.id.commun_navigator);
		ChangeSkin.getInstance().setNaviBackground(getActivity(), naviView);
		mListView = (XListView) view.findViewById(R.id.xListView);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refresh();
		// Refresh runs first, so a position saved by a row tap is restored once after returning,
		// then reset to the top.
		lastPositon = 0 ;
	}
	
	public void  refresh(){
		try {
			MessageDao md = new MessageDao(EimApplication.getInstance()) ;
			Cursor newCursor = md.getResentMsgCursor();            
			if(newCursor != null){
				Cursor oldCursor = mCurrentCursor;
				mCurrentCursor = newCursor;
				rca= new ResentChatAdapter(getActivity(),mCurrentCursor, false,shandler);
				mListView.setAdapter(rca); 
				mListView.setSelection(lastPositon);
				// The old cursor is closed only after the new adapter is attached, so the list
				// never reads a closed cursor.
				if(oldCursor != null && oldCursor != mCurrentCursor){
					oldCursor.close();
				}
			} 
				
		} catch (Exception e) {
			e.printStackTrace();
			EimLoger.e(TAG + " refresh failed: " + e.getMessage());
		}
	}
	
	/**
	 * Routes the refresh through shandler, so callers on any thread get the refresh and
	 * unread-count update on the handler's thread.
	 */
	public void outRefresh(){
		shandler.sendEmptyMessage(0);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		handler = new Handler();
		// Pull-to-refresh is off; the listeners only stop the list's refresh or load-more state
		// after 1000 ms and show a toast.
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(new com.miretor.eim.oa.view.XListView.OnXListViewListener(){
			
			@Override
			public void onRefresh() {
				handler.postDelayed(new Runnable(){
					@Override
					public void run() {
						mListView.stopRefresh();
						Toast.makeText(getActivity(), "refresh", Toast.LENGTH_SHORT).show();
					}}, 1000);
					
				}
				
				@Override
				public void onLoadMore() {
					handler.postDelayed(new Runnable(){
	
						@Override
						public void run() {
							mListView.stopLoadMore();
							Toast.makeText(getActivity(), "loadMore", Toast.LENGTH_SHORT).show();
						}}, 1000);
				}
		}); 

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int positon,
					long arg3) {
				// Position 0 is ignored, and list position n reads cursor row n-1; for example,
				// position 3 reads row 2.
				if(positon == 0){
					return;
				}else{
					Intent intent = new Intent(getActivity(),ChatSkyActivity.class);
					intent.putExtra("name", "");
					mCurrentCursor.moveToPosition(positon-1);
					String userid = mCurrentCursor.getString(mCurrentCursor.getColumnIndex("userid")); 
					String type = mCurrentCursor.getString(mCurrentCursor.getColumnIndex("msgtype")); 
					String userName = "";
					// Types 0, 1 and 2 look up a contact, group or discussion name; a failed
					// lookup leaves the name empty.
					if(type.equals("0")){
						try {
							userName = ContactDao.getInstance().getPersonName(userid);
						} catch (Exception e) {
						}
					}else if(type.equals("1")){
						try {
							 userName = GroupinfoDao.getInstance().selectGroupInfo(userid).getGroupname();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(type.equals("2")){
						try {
							 userName = DiscussinfoDao.getInstance().selectDiscussInfo(userid).getDiscussname();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(type.equals("3")){
						Intent i = new Intent(getActivity() , MsgListActivity.class);
						startActivity(i);
						return;
					}
					
					intent.putExtra("msgType", type);
					intent.putExtra("uid", userid);
					intent.putExtra("name", userName);
					if(!TextUtils.isEmpty(userid)){
						userid.equals("100000");
					}
					startActivity(intent);	
					// Remembered so onResume can scroll back to this row.
					lastPositon = positon ;
				}
			}
		});  
	}
	private void cursorToArray(Cursor mCursor) {
		for (int i = 0; i < mCursor.getCount(); i++) {
			mCursor.moveToPosition(i);
			ids[i] = mCursor.getString(mCursor.getColumnIndex("userid")); 
		}
		
	}
	@Override
	public void onClick(View v) {
	}
}
