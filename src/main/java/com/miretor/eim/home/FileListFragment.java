package com.miretor.eim.home;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.miretor.eim.EimApplication;
import com.miretor.eim.home.applctndata.ApplicationDataParse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件页中已下载文件列表，点击后按已下载文件打开
 */
public class FileListFragment extends ListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		List<String> names = new ArrayList<String>();
		File[] files = new File(EimApplication.getInstance().getUserPath(14)).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					names.add(file.getName());
				}
			}
		}
		Collections.sort(names);
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		ApplicationDataParse.fileName = (String) l.getItemAtPosition(position);
		FileFragment.instance.fileHandler.sendEmptyMessage(3);
	}
}
