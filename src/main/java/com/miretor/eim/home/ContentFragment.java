package com.miretor.eim.home;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.store.dao.MessageDao;
import com.miretor.eim.utils.EimLoger;

/**
 * 主界面内容：底部标签栏（消息、通讯录、首页、文件、应用中心）
 */
public class ContentFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "ContentFragment";
	public static ContentFragment instance = null;
	/** 当前标签：0消息 1通讯录 2首页 3文件 4应用中心 */
	public int index = 0;
	/** 底部标签栏 */
	public View main_bottom = null;
	public CommunFragment communFragment = null;
	private Fragment[] fragments = null;
	private View[] tabs = null;
	private TextView unReadPoint = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = this;
		View view = inflater.inflate(R.layout.content_fragment, container, false);
		main_bottom = view.findViewById(R.id.main_bottom);
		unReadPoint = (TextView) view.findViewById(R.id.Rela_Whisper_Main_Top_ImgRight_Point);
		tabs = new View[] { view.findViewById(R.id.btn_commun), view.findViewById(R.id.btn_addressbook),
				view.findViewById(R.id.btn_main), view.findViewById(R.id.btn_synergy),
				view.findViewById(R.id.btn_application) };
		for (View tab : tabs) {
			tab.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 所有标签页一次创建，换肤等操作直接使用各页的instance
		communFragment = new CommunFragment();
		fragments = new Fragment[] { communFragment, new ContactsFragment(), new HomeNewFragment(),
				new FileFragment(), new ApplicationCenterFragement() };
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			ft.add(R.id.fragment_container, fragments[i]);
			if (i != index) {
				ft.hide(fragments[i]);
			}
		}
		ft.commit();
		tabs[index].setSelected(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		initUnReadCount();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v && i != index) {
				getFragmentManager().beginTransaction().hide(fragments[index]).show(fragments[i]).commit();
				tabs[index].setSelected(false);
				tabs[i].setSelected(true);
				index = i;
				MainActivity.instance.sm.setSlidingEnabled(true);
			}
		}
	}

	/** 统计最近会话的未读消息数，显示在消息标签上 */
	public void initUnReadCount() {
		int count = 0;
		try {
			Cursor cursor = new MessageDao(EimApplication.getInstance()).getResentMsgCursor();
			if (cursor != null) {
				int column = cursor.getColumnIndex("unreadcount");
				while (column != -1 && cursor.moveToNext()) {
					count += cursor.getInt(column);
				}
				cursor.close();
			}
		} catch (Exception e) {
			EimLoger.e(TAG, "未读消息数读取失败");
		}
		if (unReadPoint != null) {
			unReadPoint.setText(count > 99 ? "99+" : String.valueOf(count));
			unReadPoint.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
