package com.miretor.eim.utils;

import android.content.Context;

import com.miretor.eim.R;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情表：按顺序把表情文字 "[/face.N]"（N从1起）对应到表情图片 f001..f067、d001..d019。
 * 表情面板每页 NUM 个表情，其后一格是删除键。
 */
public class InitPush {

	/** 每页表情个数 */
	public static final int NUM = 20;

	private static InitPush instance;

	private final Map<String, Integer> faceMap;

	/** 表情图片，按面板顺序 */
	private static final int[] FACES = {
			R.drawable.f001, R.drawable.f002, R.drawable.f003, R.drawable.f004, R.drawable.f005, R.drawable.f006, R.drawable.f007, R.drawable.f008,
			R.drawable.f009, R.drawable.f010, R.drawable.f011, R.drawable.f012, R.drawable.f013, R.drawable.f014, R.drawable.f015, R.drawable.f016,
			R.drawable.f017, R.drawable.f018, R.drawable.f019, R.drawable.f020, R.drawable.f021, R.drawable.f022, R.drawable.f023, R.drawable.f024,
			R.drawable.f025, R.drawable.f026, R.drawable.f027, R.drawable.f028, R.drawable.f029, R.drawable.f030, R.drawable.f031, R.drawable.f032,
			R.drawable.f033, R.drawable.f034, R.drawable.f035, R.drawable.f036, R.drawable.f037, R.drawable.f038, R.drawable.f039, R.drawable.f040,
			R.drawable.f041, R.drawable.f042, R.drawable.f043, R.drawable.f044, R.drawable.f045, R.drawable.f046, R.drawable.f047, R.drawable.f048,
			R.drawable.f049, R.drawable.f050, R.drawable.f051, R.drawable.f052, R.drawable.f053, R.drawable.f054, R.drawable.f055, R.drawable.f056,
			R.drawable.f057, R.drawable.f058, R.drawable.f059, R.drawable.f060, R.drawable.f061, R.drawable.f062, R.drawable.f063, R.drawable.f064,
			R.drawable.f065, R.drawable.f066, R.drawable.f067, R.drawable.d001, R.drawable.d002, R.drawable.d003, R.drawable.d004, R.drawable.d005,
			R.drawable.d006, R.drawable.d007, R.drawable.d008, R.drawable.d009, R.drawable.d010, R.drawable.d011, R.drawable.d012, R.drawable.d013,
			R.drawable.d014, R.drawable.d015, R.drawable.d016, R.drawable.d017, R.drawable.d018, R.drawable.d019,
	};

	private InitPush() {
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < FACES.length; i++) {
			map.put("[/face." + (i + 1) + "]", FACES[i]);
		}
		faceMap = Collections.unmodifiableMap(map);
	}

	/** the context may be null (callers build it before their own context is set) */
	public static synchronized InitPush getInstance(Context context) {
		if (instance == null) {
			instance = new InitPush();
		}
		return instance;
	}

	/** 表情文字 -> 图片资源id，按面板顺序 */
	public Map<String, Integer> getFaceMap() {
		return faceMap;
	}
}
