/*
 * Shows the colleague tree held by ColleagueFragment.instance as a checkbox list. The confirm
 * button sets EimApplication.oaFlag to -1 and shows the chosen people in a toast.
 */
package com.miretor.eim.oa.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.contact.adapter.Node;
import com.miretor.eim.contact.adapter.TreeAdapter;
import com.miretor.eim.contact.fragment.ColleagueFragment;
import com.miretor.eim.utils.ChangeSkin;

import java.util.List;

public class SearchPersonActivity extends BaseFragmentActivity {

	ListView oa_seleclt_person_list = null;
	private TreeAdapter cgAdapter = null;
	private Button searchSureBtn = null;
	private View naviView = null;
	private EditText search_msg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_person_list);
		oa_seleclt_person_list = (ListView) findViewById(R.id.oa_seleclt_person_list);
		naviView = findViewById(R.id.search_person_navigator);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		searchSureBtn = (Button) findViewById(R.id.searchSure_Btn);
		searchSureBtn.setOnClickListener(listener);
		search_msg = (EditText) findViewById(R.id.search_msg);
		// Uses the static ColleagueFragment.instance, which must already be set when this activity
		// opens.
		cgAdapter = new TreeAdapter(this, ColleagueFragment.instance.alls,
				ColleagueFragment.instance.allsCache);
		cgAdapter.setCheckBox(true);
		cgAdapter.setExpandedCollapsedIcon(R.drawable.tree_ec,
				R.drawable.tree_ex);
		cgAdapter.setExpandLevel(0);
		oa_seleclt_person_list.setAdapter(cgAdapter);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			EimApplication.getInstance();
			EimApplication.oaFlag = -1;
			selectedResults();
		}
	};

	// 个人选择界面的选中结果
	private void selectedResults() {
		TreeAdapter adapter = (TreeAdapter) oa_seleclt_person_list.getAdapter();
		List<Node> nodes = adapter.getSeletedNodes();
		String msg = "";
		// Only leaf nodes are counted, joined by commas without a trailing one. For example, two
		// selected leaves give "A(1),B(2)". With no leaves selected, msg stays "" and the "nothing
		// selected" toast is shown instead.
		for (int i = 0; i < nodes.size(); i++) {
			Node n = nodes.get(i);
			if (n.isLeaf()) {
				if (!msg.equals("")) {
					msg += ",";
				}
				msg += n.getDept_name() + "(" + n.getValue() + ")";
			}
		}
		if (msg.equals("")) {
			Toast.makeText(this, "没有选中任何项", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}

	}

}
