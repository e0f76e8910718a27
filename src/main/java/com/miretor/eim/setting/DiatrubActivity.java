/*
 * Shows a settings screen with three on/off switches: a master do-not-disturb switch, a night
 * switch and a time-section switch. Each switch is drawn as a pair of images where exactly one is
 * visible. onCreate binds the views, reads the saved per-user flags from SPUtils, then paints the
 * switches from those flags. Taps flip the images and write each change through
 * SettingConfig.setConfigDisturbNew, using index 0 for the master switch, 1 for night and 2 for
 * the section switch. The time rows open a TimePickerFragment, and setTime writes the chosen time
 * back into the start or end label.
 */
package com.miretor.eim.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

public class DiatrubActivity extends BaseFragmentActivity implements View.OnClickListener {

	private final static String START = "START";
	private final static String END = "EMD";
	
	/**
	 * Set to 1 before the start-time picker is shown and 2 before the end-time picker. Being
	 * public and static, the value is shared across instances and stays until the next time-row
	 * tap.
	 */
	public static int COUNT = 0;
	private boolean isDiatrub;
	private boolean isNight;
	private boolean isSection;
	
	/**
	 * Stay empty unless the section flag was saved as on, because initData only loads the times in
	 * that case.
	 */
	private String date_s="";
	private String date_e="";
	/**
	 * Suffix for every preference key, so each user's switches are stored apart; with no saved uid
	 * it is empty and the bare key names are used.
	 */
	private String uid="";

	private View naviView = null; // 自定义的通用导航条

	private RelativeLayout rl_diatrub_open = null;
	private ImageView iv_switch_open_sound = null;
	private ImageView iv_switch_close_sound = null;

	private RelativeLayout rl_diatrub_tips = null;
	private ImageView iv_switch_open_vibrate = null;
	private ImageView iv_switch_close_vibrate = null;

	private RelativeLayout rl_diatrub_section = null;
	private ImageView iv_switch_open_section = null;
	private ImageView iv_switch_close_section = null;

	private LinearLayout ll_section_time = null;
	private RelativeLayout rl_start_time = null;
	private RelativeLayout rl_end_time = null;

	private TextView tv_start_time = null;
	private TextView tv_end_time = null;

	private ImageView iv_back = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initStatus reads both the views found by initView and the flags
		// loaded by initData, so running it earlier would hit null views or default flags.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.section_diatrub);
		
		initView();
		initData();
		initStatus();
	}

	/**
	 * 初始化状态
	 */
	private void initStatus() {
		//设置声音模式
		if(isDiatrub){
			iv_switch_open_sound.setVisibility(View.VISIBLE);
			iv_switch_close_sound.setVisibility(View.INVISIBLE);
		}else{
			iv_switch_open_sound.setVisibility(View.INVISIBLE);
			iv_switch_close_sound.setVisibility(View.VISIBLE);
		}
		
		//设置夜间模式
		if(isNight){
			iv_switch_open_vibrate.setVisibility(View.VISIBLE);
			iv_switch_close_vibrate.setVisibility(View.INVISIBLE);
		}else{
			iv_switch_open_vibrate.setVisibility(View.INVISIBLE);
			iv_switch_close_vibrate.setVisibility(View.VISIBLE);
		}
		
		//设置时间段
		if(isSection){
			iv_switch_open_section.setVisibility(View.VISIBLE);
			iv_switch_close_section.setVisibility(View.INVISIBLE);
			ll_section_time.setVisibility(View.VISIBLE);
			
			// The time row is only shown and filled when the section switch is on; otherwise it
			// keeps the visibility set in the layout.
			EimLoger.i("sectionTime", "赋值了:" + date_s + "~~~~~~" +date_e);
			tv_start_time.setText(date_s);
			tv_end_time.setText(date_e);
		}else{
			iv_switch_open_section.setVisibility(View.INVISIBLE);
			iv_switch_close_section.setVisibility(View.VISIBLE);
		}
	}

	/******************************************* 内部函数 ***********************************************/
	/**
	 * 初始化控件
	 */
	private void initView() {
		naviView = findViewById(R.id.section_navigator);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);

		iv_back = (ImageView) findViewById(R.id.iv_back);

		rl_diatrub_open = (RelativeLayout) findViewById(R.id.rl_diatrub_open);
		iv_switch_open_sound = (ImageView) findViewById(R.id.iv_switch_open_sound);
		iv_switch_close_sound = (ImageView) findViewById(R.id.iv_switch_close_sound);

		rl_diatrub_tips = (RelativeLayout) findViewById(R.id.rl_diatrub_tips);
		iv_switch_open_vibrate = (ImageView) findViewById(R.id.iv_switch_open_vibrate);
		iv_switch_close_vibrate = (ImageView) findViewById(R.id.iv_switch_close_vibrate);

		rl_diatrub_section = (RelativeLayout) findViewById(R.id.rl_diatrub_section);
		iv_switch_open_section = (ImageView) findViewById(R.id.iv_switch_open_section);
		iv_switch_close_section = (ImageView) findViewById(R.id.iv_switch_close_section);

		ll_section_time = (LinearLayout) findViewById(R.id.ll_section_time);
		rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
		rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);

		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);

		iv_back.setOnClickListener(this);

		rl_diatrub_open.setOnClickListener(this);
		rl_diatrub_tips.setOnClickListener(this);
		rl_diatrub_section.setOnClickListener(this);

		rl_start_time.setOnClickListener(this);
		rl_end_time.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		 // Reads the uid through the application context, not this activity. The three flags
		 // default to false when the key has never been saved.
		 uid = (String) SPUtils.get(EimApplication.getInstance(),
				 "SPU_UID", "");
		 isDiatrub = (Boolean) SPUtils.get(this, "SPU_SYSTEM_UNDISTURB_IS" + uid, false);
		 isNight = (Boolean) SPUtils.get(this, "SPU_SYSTEM_UNDISTURB_NIGHT" + uid, false);
		 isSection = (Boolean) SPUtils.get(this, "SPU_SYSTEM_UNDISTURB_SECTION" + uid, false);
		 if(isSection){
			 date_s = (String) SPUtils.get(this, "SPU_SYSTEM_UNDISTURB_START_TIME" + uid, "");
			 date_e = (String) SPUtils.get(this, "SPU_SYSTEM_UNDISTURB_END_TIME" + uid, "");
		}
		 EimLoger.i("sectionTime", "取值了:" + date_s + "~~~~~~" +date_e);
	}

	/**
	 * 控件监听函数
	 */
	@Override
	public void onClick(View v) {
		switch( v.getId()){
			//返回
			case R.id.iv_back:
				finish();
				break;
			//夜间模式
			case R.id.rl_diatrub_tips:
				// The night and section rows ignore taps while the master switch is off. The
				// master row itself always responds.
				if (isDiatrub)
					dealNight();
				break;
			//时间段
			case R.id.rl_diatrub_section:
				if (isDiatrub) 
					dealSection();
				break;
			//声音模式
			case R.id.rl_diatrub_open:
				dealDiatrub();
				break;
			case R.id.rl_start_time:
				// Marks which time is being edited before the picker opens; the two pickers differ
				// only in this value and their fragment tag.
				COUNT = 1;
				TimePickerFragment startTimePicker = new TimePickerFragment();
				startTimePicker.show(getSupportFragmentManager(), "startTimePicker");
				break;
			case R.id.rl_end_time:
				COUNT = 2;
				TimePickerFragment endTimePicker = new TimePickerFragment();
				endTimePicker.show(getSupportFragmentManager(), "endTimePicker");
				break;
			default:
				break;
		}
	}

	/**
	 * 处理时间段免打扰
	 */
	private void dealSection() {
		// The current state is taken from the visible image, not from isSection, so the image pair
		// must always match the last state written.
		int visibleStatu = iv_switch_open_section.getVisibility();
		if (visibleStatu == View.INVISIBLE) {
			isSection = true;
			iv_switch_open_section.setVisibility(View.VISIBLE);
			iv_switch_close_section.setVisibility(View.INVISIBLE);
			ll_section_time.setVisibility(View.VISIBLE);
			SettingConfig.getInstance().setConfigDisturbNew(
					2, true);
			// Night and section are kept mutually exclusive. Turning section on while night is on
			// switches night off both on screen and in SettingConfig, so at most one of them is
			// saved as on.
			if (isNight) {
				isNight = false;
				iv_switch_open_vibrate.setVisibility(View.INVISIBLE);
				iv_switch_close_vibrate.setVisibility(View.VISIBLE);
				SettingConfig.getInstance().setConfigDisturbNew(
						1, false);
			}
		} else {
			isSection = false;
			iv_switch_open_section.setVisibility(View.INVISIBLE);
			iv_switch_close_section.setVisibility(View.VISIBLE);
			ll_section_time.setVisibility(View.INVISIBLE);
			SettingConfig.getInstance().setConfigDisturbNew(
					2, false);
		}
	}

	/**
	 * 处理夜间模式免打扰
	 */
	private void dealNight() {
		int visibleStatu = iv_switch_open_vibrate.getVisibility();
		if (visibleStatu == View.INVISIBLE) {
			isNight = true;
			iv_switch_open_vibrate.setVisibility(View.VISIBLE);
			iv_switch_close_vibrate.setVisibility(View.INVISIBLE);
			SettingConfig.getInstance().setConfigDisturbNew(
					1, true);
			// Same exclusion in reverse: turning night on clears an active section switch and
			// hides its time row.
			if (isSection) {
				isSection = false;
				iv_switch_open_section.setVisibility(View.INVISIBLE);
				iv_switch_close_section.setVisibility(View.VISIBLE);
				ll_section_time.setVisibility(View.INVISIBLE);
				SettingConfig.getInstance().setConfigDisturbNew(
						2, false);
			}
		} else {
			isNight = false;
			iv_switch_open_vibrate.setVisibility(View.INVISIBLE);
			iv_switch_close_vibrate.setVisibility(View.VISIBLE);
			SettingConfig.getInstance().setConfigDisturbNew(
					1, false);
		}
	}

	/**
	 * 处理免打扰设置项
	 */
	private void dealDiatrub() {
		// Turning the master switch off resets the night and section images and writes false for
		// all three indexes. isNight and isSection are left as they were; only the images and the
		// saved config are reset.
		int visibleStatu = iv_switch_open_sound.getVisibility();
		if (visibleStatu == View.INVISIBLE) {
			isDiatrub = true;
			iv_switch_open_sound.setVisibility(View.VISIBLE);
			iv_switch_close_sound.setVisibility(View.INVISIBLE);
			SettingConfig.getInstance().setConfigDisturbNew(
					0, true);
		} else {
			isDiatrub = false;
			iv_switch_open_sound.setVisibility(View.INVISIBLE);
			iv_switch_close_sound.setVisibility(View.VISIBLE);

			iv_switch_open_vibrate.setVisibility(View.INVISIBLE);
			iv_switch_close_vibrate.setVisibility(View.VISIBLE);

			iv_switch_open_section.setVisibility(View.INVISIBLE);
			iv_switch_close_section.setVisibility(View.VISIBLE);
			ll_section_time.setVisibility(View.INVISIBLE);
			
			SettingConfig.getInstance().setConfigDisturbNew(
					0, false);
			SettingConfig.getInstance().setConfigDisturbNew(
					1, false);
			SettingConfig.getInstance().setConfigDisturbNew(
					2, false);
		}
	}


	/******************************************* 对外接口 ***********************************************/
	/**
	 * time dialog set time
	 * 
	 * @param time 要显示的时间
	 * @param tag START 为开始时间，其他为结束时间
	 */
	public void setTime(String time,String tag) {
		// Only the exact tag "START" updates the start label. Any other tag, including null, goes
		// to the end label, because START.equals(null) is false.
		if(START.equals(tag)){
			tv_start_time.setText(time);
		}else{
			tv_end_time.setText(time);
		}
	}
}
