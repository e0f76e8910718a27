/*
 * Lets the user pick between a fixed night do-not-disturb mode and a custom quiet period for the
 * logged-in account. onCreate reads the stored flags and times for the current uid and fills the
 * four pickers with hour and minute labels. It then shows the paired open/close icons to match the
 * flags and wires the clicks. Each picker callback stores its two-digit value and its millisecond
 * offset at once, while the confirm button fills any gaps and hands the period to Setting. The two
 * toggles exclude each other, and the stop mode is set to CLOSE only when both end up off.
 */
package com.miretor.eim.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.base.BaseFragmentActivity;
import com.miretor.eim.setting.view.PickerView;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.CommonUtils;
import com.miretor.eim.utils.EimLoger;
import com.miretor.eim.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 此处对应应用消息免打扰模式
 * 
 */

public class NewDiatrubActivity extends BaseFragmentActivity implements View.OnClickListener{
	/**
	 * Mode tags passed to Setting.setStop: CLOSE when both quiet modes are off, NIGHT when the
	 * fixed night period is switched on.
	 */
	private static String CLOSE = "CLOSE";
	private static String NIGHT = "NIGHT";
	private Button bt_refule = null;
	private Button bt_agree = null;
	private PickerView picker_view_left1;
	private PickerView picker_view_left2;
	private PickerView picker_view_right1;
	private PickerView picker_view_right2;
	/**
	 * Two-digit strings such as "07", taken from a picker label or from storage; an empty string
	 * means no value is known yet, and the confirm button fills it in.
	 */
	private String start_hour = ""; 
	private String start_minuet = ""; 
	private String end_hour = "";	 
	private String end_minuet = "";	
	/**
	 * Offsets from midnight in milliseconds, e.g. hour "07" gives 7 * 60 * 60 * 1000 = 25200000
	 * and minute "30" gives 1800000; the largest, 23 hours, is 82800000 and fits int arithmetic.
	 * initData does not reload them, so they stay 0 until a picker moves or confirm writes a
	 * default.
	 */
	private long startHour = 0;
	private long startMinute = 0;
	private long endHour = 0;
	private long endMinute = 0;
	private String date_s = ""; //用户选择的时间  格式为：开始小时:开始分钟
	private String date_e = ""; //用户选择的时间  格式为：结束小时:结束分钟
	private long todayTime = 0; //今天的时间戳
	private String uid = ""; //当前登录用户的UID 用于区别不同的登录账号对应的免打扰时间
	private View naviView = null ;
	private RelativeLayout rl_diatrub_tips = null;
	private ImageView iv_switch_open_vibrate = null;
	private ImageView iv_switch_close_vibrate = null;
	private RelativeLayout rl_diatrub_section = null;
	private ImageView iv_switch_open_section = null;
	private ImageView iv_switch_close_section = null;
	private LinearLayout ll_section_diatrub = null;
	private ImageView iv_back = null;
	private List<String> listHour = null;
	private List<String> listMinuet = null;
	private TextView tv_section_time = null;
	/**
	 * State of the two toggles, loaded per uid in initData; the click handlers keep them in step
	 * with the open/close icons.
	 */
	private boolean isNight;
	private boolean isSection;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initData builds the label lists before initView passes them to the
		// pickers, and initStatus and registerListener need the views that initView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_section_diatrub);
		initData();
		initView();
		initStatus();
		registerListener();
	}
	
	private void registerListener() {
		iv_back.setOnClickListener(this);
		bt_refule.setOnClickListener(this);
		bt_agree.setOnClickListener(this);
		rl_diatrub_tips.setOnClickListener(this);
		rl_diatrub_section.setOnClickListener(this);
		tv_section_time.setOnClickListener(this);
		
		// A picker reports its label, e.g. "07时"; the first two characters are the number, so the
		// labels must keep a two-digit prefix or parseInt throws. The value is written to storage
		// at once, before confirm is pressed, both as the string and as milliseconds.
		picker_view_left1.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
            		start_hour = text.substring(0, 2);
            		startHour = Integer.parseInt(start_hour) * 60 * 60 * 1000;
            		EimLoger.i("sectionTime", "开始小时" + start_hour);
            		SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTUR_START_HOUR" + uid,start_hour);
            		SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_START_HOUR_MILLISECOND" + uid,startHour+"");
            }
        });
		// Minute picker: "45分" gives "45" and 45 * 60 * 1000 = 2700000 ms.
		picker_view_left2.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
            	start_minuet = text.substring(0, 2);
            	startMinute = Integer.parseInt(start_minuet) * 60 * 1000;
            	EimLoger.i("sectionTime", "开始分钟" + start_minuet);
            	SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTUR_START_MINUET" + uid,start_minuet);
            	SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_START_MINUET_MILLISECOND" + uid,startMinute+"");
            }
        });
		// End pickers write to the UNDISTURB_END keys and start pickers to the UNDISTUR_START
		// keys; initData and the confirm branch read the same names, so a key must be changed in
		// all three places.
		picker_view_right1.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
            	end_hour = text.substring(0, 2);
            	endHour = Integer.parseInt(end_hour) * 60 * 60 * 1000;
            	EimLoger.i("sectionTime", "结束小时" + end_hour);
            	SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_END_HOUR" + uid,end_hour);
            	SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_END_HOUR_MILLISECOND" + uid,endHour+"");
            }
        });
		picker_view_right2.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
            	end_minuet = text.substring(0, 2);
            	endMinute = Integer.parseInt(end_minuet) * 60 * 1000;
            	EimLoger.i("sectionTime", "结束分钟" + end_minuet);
            	SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_END_MINUET" + uid,end_minuet);
            	SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_END_MINUET_MILLISECOND" + uid,endMinute+"");
            }
        });
		
	}

	/**
	 * Shows exactly one icon of each open/close pair per the loaded flags; dealNight and
	 * dealSection later read these icons' visibility as the toggle state, so this pairing must
	 * hold.
	 */
	private void initStatus() {
		if (isNight) {
			iv_switch_open_vibrate.setVisibility(View.VISIBLE);
			iv_switch_close_vibrate.setVisibility(View.INVISIBLE);
		} else {
			iv_switch_open_vibrate.setVisibility(View.INVISIBLE);
			iv_switch_close_vibrate.setVisibility(View.VISIBLE);
		}
		
		if (isSection) {
			// date_s and date_e are built in initData only when isSection is true, so this label
			// shows the stored period such as "07:30-12:30".
			tv_section_time.setText(date_s+"-"+date_e);
			iv_switch_open_section.setVisibility(View.VISIBLE);
			iv_switch_close_section.setVisibility(View.INVISIBLE);
		} else {
			tv_section_time.setText("自定义不接收消息提醒的时段");
			iv_switch_open_section.setVisibility(View.INVISIBLE);
			iv_switch_close_section.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		//导航
		naviView = findViewById(R.id.section_navigator);
		ChangeSkin.getInstance().setNaviBackground(this, naviView);
		//返回
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_diatrub_tips = (RelativeLayout) findViewById(R.id.rl_diatrub_tips);
		iv_switch_open_vibrate = (ImageView) findViewById(R.id.iv_switch_open_vibrate);
		iv_switch_close_vibrate = (ImageView) findViewById(R.id.iv_switch_close_vibrate);
		rl_diatrub_section = (RelativeLayout) findViewById(R.id.rl_diatrub_section);
		iv_switch_open_section = (ImageView) findViewById(R.id.iv_switch_open_section);
		iv_switch_close_section = (ImageView) findViewById(R.id.iv_switch_close_section);
		ll_section_diatrub = (LinearLayout) findViewById(R.id.ll_section_diatrub);
		tv_section_time = (TextView) findViewById(R.id.tv_section_time);
		//底部按钮
		bt_refule = (Button) findViewById(R.id.bt_refule);
		bt_agree = (Button) findViewById(R.id.bt_agree);
		
		picker_view_left1 = (PickerView)findViewById(R.id.picker_view_left1);
		picker_view_left2 = (PickerView)findViewById(R.id.picker_view_left2);
		picker_view_right1 = (PickerView)findViewById(R.id.picker_view_right1);
		picker_view_right2 = (PickerView)findViewById(R.id.picker_view_right2);
		// Both hour pickers share one list and both minute pickers the other; the lists must
		// already exist, which initData ensures by running first.
		picker_view_left1.setData(listHour);
		picker_view_right1.setData(listHour);
		picker_view_left2.setData(listMinuet);
		picker_view_right2.setData(listMinuet);
	}
	
	private void initData() {
		// The uid read here is appended to every settings key below, so each account keeps its own
		// flags and times; the default is an empty string when none is stored.
		uid = (String) SPUtils.get(EimApplication.getInstance(),
				"SPU_UID", "");
		todayTime = CommonUtils.getTodayTime();
		// 未拨动的选择器沿用已保存的时段，而不是12:30
		start_hour = (String) SPUtils.get(this, "SPU_SYSTEM_UNDISTUR_START_HOUR" + uid, "");
		start_minuet = (String) SPUtils.get(this, "SPU_SYSTEM_UNDISTUR_START_MINUET" + uid, "");
		end_hour = (String) SPUtils.get(this, "SPU_SYSTEM_UNDISTURB_END_HOUR" + uid, "");
		end_minuet = (String) SPUtils.get(this, "SPU_SYSTEM_UNDISTURB_END_MINUET" + uid, "");
		// The casts expect Boolean and String values as this class writes them; a different type
		// stored under the same key would throw ClassCastException.
		isNight = (Boolean) SPUtils.get(this, "SPU_SYSTEM_UNDISTURB_NIGHT" + uid, false);
		isSection = (Boolean) SPUtils.get(this,"SPU_SYSTEM_UNDISTURB_SECTION" + uid, false);
		EimLoger.i("sectionTime", "初始化:" + isNight + "~~~~~~"+isSection);
		if (isSection) {
			date_s = (String) SPUtils.get(this,"SPU_SYSTEM_UNDISTUR_START_HOUR" + uid, "")+":"+
					(String) SPUtils.get(this,"SPU_SYSTEM_UNDISTUR_START_MINUET" + uid, "");
			date_e = (String) SPUtils.get(this,"SPU_SYSTEM_UNDISTURB_END_HOUR" + uid, "")+":"+
						(String) SPUtils.get(this,"SPU_SYSTEM_UNDISTURB_END_MINUET" + uid, "");
		}
		EimLoger.i("sectionTime", "取值了:" + date_s + "~~~~~~"+date_e);
		
		// 24 hour labels 00时 to 23时 and, below, 60 minute labels 00分 to 59分; a selected label is
		// parsed by its first two characters.
		listHour = new ArrayList<String>();
		listHour.add("00时");
		listHour.add("01时");
		listHour.add("02时");
		listHour.add("03时");
		listHour.add("04时");
		listHour.add("05时");
		listHour.add("06时");
		listHour.add("07时");
		listHour.add("08时");
		listHour.add("09时");
		listHour.add("10时");
		listHour.add("11时");
		listHour.add("12时");
		listHour.add("13时");
		listHour.add("14时");
		listHour.add("15时");
		listHour.add("16时");
		listHour.add("17时");
		listHour.add("18时");
		listHour.add("19时");
		listHour.add("20时");
		listHour.add("21时");
		listHour.add("22时");
		listHour.add("23时");
		
		listMinuet = new ArrayList<String>();
		listMinuet.add("00分");
		listMinuet.add("01分");
		listMinuet.add("02分");
		listMinuet.add("03分");
		listMinuet.add("04分");
		listMinuet.add("05分");
		listMinuet.add("06分");
		listMinuet.add("07分");
		listMinuet.add("08分");
		listMinuet.add("09分");
		listMinuet.add("10分");
		listMinuet.add("11分");
		listMinuet.add("12分");
		listMinuet.add("13分");
		listMinuet.add("14分");
		listMinuet.add("15分");
		listMinuet.add("16分");
		listMinuet.add("17分");
		listMinuet.add("18分");
		listMinuet.add("19分");
		listMinuet.add("20分");
		listMinuet.add("21分");
		listMinuet.add("22分");
		listMinuet.add("23分");
		listMinuet.add("24分");
		listMinuet.add("25分");
		listMinuet.add("26分");
		listMinuet.add("27分");
		listMinuet.add("28分");
		listMinuet.add("29分");
		listMinuet.add("30分");
		listMinuet.add("31分");
		listMinuet.add("32分");
		listMinuet.add("33分");
		listMinuet.add("34分");
		listMinuet.add("35分");
		listMinuet.add("36分");
		listMinuet.add("37分");
		listMinuet.add("38分");
		listMinuet.add("39分");
		listMinuet.add("40分");
		listMinuet.add("41分");
		listMinuet.add("42分");
		listMinuet.add("43分");
		listMinuet.add("44分");
		listMinuet.add("45分");
		listMinuet.add("46分");
		listMinuet.add("47分");
		listMinuet.add("48分");
		listMinuet.add("49分");
		listMinuet.add("50分");
		listMinuet.add("51分");
		listMinuet.add("52分");
		listMinuet.add("53分");
		listMinuet.add("54分");
		listMinuet.add("55分");
		listMinuet.add("56分");
		listMinuet.add("57分");
		listMinuet.add("58分");
		listMinuet.add("59分");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:  //返回
			finish();
			break;
		case R.id.bt_agree:  //底部确定
			// These fields start from the stored section and change only by a picker callback. A
			// field still empty (no section stored, picker not moved) is saved as 12 or 30.
			if (TextUtils.isEmpty(start_hour + start_minuet + end_hour + end_minuet)) break; // 未选过时段：不存12:30-12:30(全天)
			// Example: nothing stored and only the start hour picker moved to "07"; the three
			// other fields are empty, so the branches below set them to 30, 12 and 30, giving
			// 07:30-12:30. Each default is also stored exactly as a picker selection would be.
			if (TextUtils.isEmpty(start_hour)) {
				start_hour = "12";
				startHour = Integer.parseInt(start_hour) * 60 * 60 * 1000;
				SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTUR_START_HOUR" + uid,start_hour);
				SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_START_HOUR_MILLISECOND" + uid,startHour+"");
			}
			if (TextUtils.isEmpty(start_minuet)) {
				start_minuet = "30";
				startMinute = Integer.parseInt(start_minuet) * 60 * 1000;
				SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTUR_START_MINUET" + uid,start_minuet);
				SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_START_MINUET_MILLISECOND" + uid,startMinute+"");
			}
			if (TextUtils.isEmpty(end_hour)) {
				end_hour = "12";
				endHour = Integer.parseInt(end_hour) * 60 * 60 * 1000;
				SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_END_HOUR" + uid,end_hour);
				SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_END_HOUR_MILLISECOND" + uid,endHour+"");
			}
			if (TextUtils.isEmpty(end_minuet)) {
				end_minuet = "30";
				endMinute = Integer.parseInt(end_minuet) * 60 * 1000;
				SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_END_MINUET" + uid,end_minuet);
				SPUtils.put(EimApplication.getInstance(), "SPU_SYSTEM_UNDISTURB_END_MINUET_MILLISECOND" + uid,endMinute+"");
			}
			// The period passed to Setting uses the two-digit strings, e.g. "07:30" and "12:30";
			// the panel is hidden afterwards while isSection stays unchanged.
			date_s = start_hour+":"+start_minuet;
			date_e = end_hour+":"+end_minuet;
			Setting.getInstance().setTime(date_s, date_e);
			tv_section_time.setText(date_s+"-"+date_e);
			ll_section_diatrub.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_diatrub_tips://免打扰按钮
			dealNight();
			break;
		case R.id.rl_diatrub_section: //自定义时间段按钮
			dealSection();
			break;
		case R.id.tv_section_time: //自定义时间段标签按钮
			// The picker panel opens only while the custom period is switched on; otherwise
			// tapping the label does nothing.
			if (isSection) {
				ll_section_diatrub.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.bt_refule://底部重置
			// Reset mirrors turning the custom period off in dealSection; the stored times and the
			// night flag are left as they are.
			isSection = false;
			tv_section_time.setText("自定义不接收消息提醒的时段");
			ll_section_diatrub.setVisibility(View.INVISIBLE);
			iv_switch_open_section.setVisibility(View.INVISIBLE);
			iv_switch_close_section.setVisibility(View.VISIBLE);
			SettingConfig.getInstance().setConfigDisturbNew(2, false);
			if (!isNight) {  // 非免打扰
				Setting.getInstance().setStop("关闭", CLOSE);
				SettingConfig.getInstance().setConfigDisturbNew(0, false);
			}
			break;
		default:
			break;
		}
	}
	
	//自定义免打扰模式
	private void dealSection() {
		// The open icon's visibility, not isSection, decides the direction of the toggle, relying
		// on initStatus and these handlers to keep both in step.
		int visibleStatu = iv_switch_open_section.getVisibility();
		if (visibleStatu == View.INVISIBLE) {
			isSection = true;
			iv_switch_open_section.setVisibility(View.VISIBLE);
			iv_switch_close_section.setVisibility(View.INVISIBLE);
			ll_section_diatrub.setVisibility(View.VISIBLE);
			// In this file flag 0 is set true whenever either mode turns on and false only when
			// both are off; flag 2 follows the custom toggle and flag 1 the night toggle.
			SettingConfig.getInstance().setConfigDisturbNew(0, true);
			SettingConfig.getInstance().setConfigDisturbNew(2, true);
			if (isNight) {  //如果开启了夜间则： 自定义一键关闭免打扰
				isNight = false;
				iv_switch_open_vibrate.setVisibility(View.INVISIBLE);
				iv_switch_close_vibrate.setVisibility(View.VISIBLE);
				SettingConfig.getInstance().setConfigDisturbNew(1, false);
			}
		} else {
			isSection = false;
			tv_section_time.setText("自定义不接收消息提醒的时段");
			ll_section_diatrub.setVisibility(View.INVISIBLE);
			iv_switch_open_section.setVisibility(View.INVISIBLE);
			iv_switch_close_section.setVisibility(View.VISIBLE);
			SettingConfig.getInstance().setConfigDisturbNew(2, false);
			// Flag 0 and the CLOSE stop mode are cleared only when night mode is also off, so
			// switching the custom period off leaves an active night mode untouched.
			if (!isNight) {  // 非免打扰
				Setting.getInstance().setStop("关闭", CLOSE);
				SettingConfig.getInstance().setConfigDisturbNew(0, false);
			}
		}
	}

	//夜间免打扰模式
	private void dealNight() {
		// Same toggle scheme as dealSection, keyed on the night icon's visibility.
		int visibleStatu = iv_switch_open_vibrate.getVisibility();
		if (visibleStatu == View.INVISIBLE) {
			isNight = true;
			iv_switch_open_vibrate.setVisibility(View.VISIBLE);
			iv_switch_close_vibrate.setVisibility(View.INVISIBLE);
			ll_section_diatrub.setVisibility(View.INVISIBLE);
			tv_section_time.setText("自定义不接收消息提醒的时段");
			//22:00-8:00
			Setting.getInstance().setStop("22:00-8:00", NIGHT);
			SettingConfig.getInstance().setConfigDisturbNew(1, true);
			SettingConfig.getInstance().setConfigDisturbNew(0, true);
			if (isSection) {  //如果自定义不接受消息提醒的时间段没关闭那么需要关闭
				isSection = false;
				// Only the in-memory labels are cleared; the stored start and end keys stay, and
				// with isSection false initData will not read them into the label.
				date_s = "";
				date_e = "";
				iv_switch_open_section.setVisibility(View.INVISIBLE);
				iv_switch_close_section.setVisibility(View.VISIBLE);
				SettingConfig.getInstance().setConfigDisturbNew(2, false);
			}
		} else {
			isNight = false;
			iv_switch_open_vibrate.setVisibility(View.INVISIBLE);
			iv_switch_close_vibrate.setVisibility(View.VISIBLE);
			SettingConfig.getInstance().setConfigDisturbNew(1, false);
			// With no custom period left to keep quiet mode on, the stop mode becomes CLOSE and
			// flag 0 false.
			if (!isSection) {
				Setting.getInstance().setStop("关闭", CLOSE);
				SettingConfig.getInstance().setConfigDisturbNew(0, false);
			}
		}
	}
}
