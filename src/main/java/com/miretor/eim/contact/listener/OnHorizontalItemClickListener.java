/*
 * A callback interface whose one method takes the same arguments as
 * AdapterView.OnItemClickListener.onItemClick.
 */
package com.miretor.eim.contact.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnHorizontalItemClickListener { 
	public void onItemClick(AdapterView<?> parent, View view, 
			int position, long id); 
	
}
