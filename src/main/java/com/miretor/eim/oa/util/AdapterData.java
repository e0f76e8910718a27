/*
 * Pairs a list of NoteOrLogBean items with a separately stored count. setCount does not look at
 * the list, so callers alone keep the two values in step.
 */
package com.miretor.eim.oa.util;

import com.miretor.eim.oa.bean.NoteOrLogBean;

import java.io.Serializable;
import java.util.List;

public class AdapterData implements Serializable {
	private int count;
	private List<NoteOrLogBean> list;
	
	public List<NoteOrLogBean> getList() {
		return list;
	}
	public void setList(List<NoteOrLogBean> note_list) {
		this.list = note_list;
	}

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

	
	

}
