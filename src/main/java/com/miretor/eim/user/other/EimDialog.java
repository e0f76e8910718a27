/*
 * Sets the chatother layout as the screen content. It also defines listener l, which on each click
 * inflates a fresh copy of the same layout into an AlertDialog and wires that copy's call and
 * apply buttons to show toasts.
 */
package com.miretor.eim.user.other;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;

@SuppressWarnings("unused")
public class EimDialog extends BaseFragmentActivity{
	
	private TextView chat_dept;
	private TextView chat_job;
	private TextView chat_email;
	private Button chat_call_phone;
	private Button chat_apply;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatother);
		initeView();
        
	}
	
	/**
	 * The body is empty, so the view fields are assigned only inside listener l.
	 */
	private void initeView(){

	}
	/**
	 * 员工信息对话框
	 */
	View.OnClickListener l = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new copy is inflated on each click, so the fields below always point at views in
			// the latest dialog.
			View layout = LayoutInflater.from(EimDialog.this).inflate(R.layout.chatother, null);
			AlertDialog dialog = new AlertDialog.Builder(EimDialog.this)
					.setView(layout).create();
			dialog.show();
			
			// The lookups run after show() against the inflated layout, and each click replaces
			// the previous dialog's references.
			chat_dept = (TextView) layout.findViewById(R.id.chat_dept);
			chat_job = (TextView) layout.findViewById(R.id.chat_job);
			chat_email = (TextView) layout.findViewById(R.id.chat_email);
			chat_call_phone = (Button) layout.findViewById(R.id.chat_call_phone);
		    chat_call_phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Shows the literal button name as the toast text; nothing else happens on the
					// tap.
					Toast.makeText(EimDialog.this, "chat_call_phone", 2).show();
				}
			});
		    chat_apply = (Button) layout.findViewById(R.id.chat_apply);
		    chat_apply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(EimDialog.this, "R.id.chat_apply", 2).show();
				}
			});
		}
	};
	
	
	

}
