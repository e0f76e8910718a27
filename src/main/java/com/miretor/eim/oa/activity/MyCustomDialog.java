/*
 * A dialog with a reason field, an optional title row, an optional time row and buttons to
 * confirm, cancel, pick a person and pick a time. It is built like MyCustomDereDialog, but confirm
 * validates before calling the listener. An empty reason or a persons string that
 * CommonUtils.containsAny matches against the current uid shows a toast and keeps the dialog open.
 * Otherwise the trimmed reason and time go to the listener and the dialog is dismissed.
 */
package com.miretor.eim.oa.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.eimview.timeselector.SelectDateAndTime;
import com.miretor.eim.oa.view.SearchPersonDlg;
import com.miretor.eim.utils.CommonUtils;

public class MyCustomDialog extends Dialog {

	/**
	 * Set by every constructor call, so it refers to the most recently constructed dialog.
	 */
	public static MyCustomDialog instance = null;

	private String name = "";

	private EditText etName = null;

	private Button clickBtn = null;
	private Button clickBtn_cancel = null;
	
	private int reg = 0;
	
	
	private String personDate= "";
	
	private ImageView choose = null;
	
	private BaseFragmentActivity mActivity;

	public TextView receiver = null;
	
	public SearchPersonDlg MyCD = null;
	
	private LinearLayout dialog_title = null;
	
	private boolean title_reg = false;

	private OnCustomDialogListener customDialogListener;
	
	/**
	 * Fixed at construction and checked on confirm against the current user's uid; nothing in this
	 * class changes it afterwards.
	 */
	private String persons = "";
	
	public TextView receiver_time = null;
	private ImageView choose_time = null;
	private LinearLayout dialog_time = null;
	private boolean time_reg = false;
	
	private String time_get = "";
	
	/**
	 * Only stores the arguments; the views are created in onCreate.
	 */
	public MyCustomDialog(BaseFragmentActivity mActivity,String persons,String name, boolean title_reg,boolean time_reg,
			OnCustomDialogListener customDialogListener) {
		super(mActivity);
		instance = this;
		this.mActivity = mActivity;
		this.persons = persons;
		this.name = name;
		this.title_reg = title_reg;
		this.time_reg = time_reg;
		this.customDialogListener = customDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog);
		
		
		setTitle(name);
		
		receiver = (TextView) findViewById(R.id.receiver);
		
		receiver_time = (TextView) findViewById(R.id.receiver_time);
		
		etName = (EditText) findViewById(R.id.edit);

		// 自定义Dialog的点击事件
		clickBtn = (Button) findViewById(R.id.clickbtn_confirm);
		clickBtn_cancel = (Button) findViewById(R.id.clickbtn_cancel);
		choose = (ImageView) findViewById(R.id.choose);
		choose_time = (ImageView) findViewById(R.id.choose_time);
		
		clickBtn.setOnClickListener(clickListener);
		clickBtn_cancel.setOnClickListener(clickListener);
		choose.setOnClickListener(clickListener);
		choose_time.setOnClickListener(clickListener);
		
		
		dialog_title = (LinearLayout) findViewById(R.id.dialog_title);
		// The row becomes visible only when the flag is true; otherwise it keeps the layout's
		// visibility.
		if(title_reg){
			dialog_title.setVisibility(View.VISIBLE);
		}
		
		dialog_time = (LinearLayout) findViewById(R.id.dialog_time);
		if(time_reg){
			dialog_time.setVisibility(View.VISIBLE);
		}
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.clickbtn_confirm:
				// Whitespace-only input trims to empty and is rejected as well.
				if(etName.getText().toString().trim().equals("")){
					Toast.makeText(mActivity, "原因不可以为空", 2).show();
				}else{
					// The check uses the persons string from the constructor, not any choice made
					// later in MyCD.
					if(CommonUtils.containsAny(persons, EimApplication.getInstance().getUid())){
						Toast.makeText(mActivity, "转移人不能为自己", 2).show();
					}else{
						// Called only after both checks pass, with the trimmed reason and the
						// trimmed time text.
						customDialogListener.back(String.valueOf(etName.getText().toString().trim()),receiver_time.getText().toString().trim());
						MyCustomDialog.this.dismiss();
					}
					
				}
				break;
			case R.id.clickbtn_cancel:
				MyCustomDialog.this.dismiss();
				break;
			case R.id.choose:
				//选人
				MyCD = new SearchPersonDlg(mActivity, R.style.Transparent, "");
				MyCD.show();
				break;
			case R.id.choose_time:
				//选择时间
				SelectDateAndTime.getSelectDateAndTime(mActivity,receiver_time , true);
				break;
			}

		}
	};
	/**
	 * 弹出框里的确定按钮回调接口
	 */
	public interface OnCustomDialogListener {
		void back(String name,String time);
	}
	
	
}
