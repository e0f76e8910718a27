/*
 * Shows a server file list in an XListView with pull-to-refresh disabled. onCreate sets the
 * layout, then runs initView, initData and registerListener in that order, so the views exist
 * before listeners are attached. The adapter reports zero rows. Its getView inflates a row holder,
 * and tapping the row's right-hand text reveals an operation bar through selectState, where the
 * download button shows a progress bar. mHander accepts message codes but takes no action on any
 * of them.
 */
package com.miretor.eim.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.chat.newbean.FileDownloadBean;
import com.miretor.eim.oa.view.XListView;
import com.miretor.eim.utils.ChangeSkin;

public class FileExplorerNewActivity extends BaseFragmentActivity implements View.OnClickListener,XListView.OnXListViewListener
{

	private View naviView = null;
	private ImageView  iv_back= null;
	private Adapter mAdapter = null;
	private XListView list_file_view = null;
	/**
	 * Message what-values for mHander; DELETEHANDLER matches no case in the switch.
	 */
	private static final int HTTPHANDLER = 1000;
	private static final int DOWNHANDLER = 1001;
	private static final int DELETEHANDLER = 1002;

	/**
	 * A Handler built without a Looper binds to the creating thread's looper; field initialisation
	 * here runs on the main thread.
	 */
	private Handler mHander = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case HTTPHANDLER:
				break;
			case DOWNHANDLER:
				
				break;
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.file_file);
		initView();
		initData();
		registerListener();
	}

	private void registerListener()
	{
		iv_back.setOnClickListener(this);
		list_file_view.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// Position 0 is ignored and the rest are shifted down by one to give an item
				// index.
				if(position == 0)
					return;
				int itemIndex = position -1;
				
			}
		});
	}

	private void initData()
	{
		getFileFromeServer();
	}

	private void initView()
	{
		naviView = findViewById(R.id.file_navigator);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		list_file_view = (XListView) findViewById(R.id.file_list_view);
		list_file_view.setXListViewListener(this);
		// Footer loading and pull refresh are both turned off at setup.
		list_file_view.setFooterReady(false);
		list_file_view.setPullRefreshEnable(false);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_back:
			finish();
			break;
		}
	}
	
	private class Adapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		
		public FileDownloadBean getAdapItemObj(int positon){
			return null;
			
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			
			ViewHolder mHolder ;
			View view;
			// Recycled rows reuse the holder from the tag; new rows inflate the layout and cache
			// every child view.
			if(convertView!=null){
				view = convertView;
				mHolder = (ViewHolder) view.getTag();
			}else{
				view = View.inflate(FileExplorerNewActivity.this, R.layout.file_list_item, null);
				mHolder = new ViewHolder();
				mHolder.iv_file_icon = (ImageView) view.findViewById(R.id.iv_file_icon);
				mHolder.tv_file_name = (TextView) view.findViewById(R.id.tv_file_name);
				mHolder.tv_file_time = (TextView) view.findViewById(R.id.tv_file_time);
				mHolder.tv_file_right = (TextView) view.findViewById(R.id.tv_file_right);
				mHolder.tv_file_size = (TextView) view.findViewById(R.id.tv_file_size);
				mHolder.ll_file_state = (LinearLayout) view.findViewById(R.id.ll_file_state);
				mHolder.ib_file_down = (ImageButton) view.findViewById(R.id.ib_file_down);
				mHolder.ib_file_delete = (ImageButton) view.findViewById(R.id.ib_file_delete);
				mHolder.file_progressBar = (ProgressBar) view.findViewById(R.id.file_progressBar);
				view.setTag(mHolder);
			}
			// A local copy of the holder for the anonymous listener below.
			ViewHolder holder = mHolder ;
			// Rebound on each bind, so a recycled row acts on its own holder.
			mHolder.tv_file_right.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					selectState(holder);
				}
			});
			return view;
		}
		
	}
	

	@Override
	public void onRefresh()
	{
	}

	@Override
	public void onLoadMore()
	{
	}
	
	private void getFileFromeServer()
	{
		RequestParams params = new RequestParams();
	}
	
	/**
	 * 显示文件操作栏
	 */
	private void selectState(ViewHolder mHolder){
		mHolder.ll_file_state.setVisibility(View.VISIBLE);
		mHolder.ib_file_down.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mHolder.file_progressBar.setVisibility(View.VISIBLE);
			}
		});
		
		mHolder.ib_file_delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
			}
		});
	}

	/**
	 * Caches the row's views, including the operation bar and its buttons, which selectState
	 * toggles.
	 */
	class ViewHolder
	{
		ImageView iv_file_icon ;
		TextView tv_file_name ;
		TextView tv_file_time ;
		TextView tv_file_right ;
		TextView tv_file_size ;
		LinearLayout ll_file_state ;
		ImageButton ib_file_down, ib_file_delete;
		ProgressBar file_progressBar ;
	}
}
