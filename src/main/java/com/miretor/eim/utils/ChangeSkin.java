package com.miretor.eim.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.slidingmenu.view.SlidingMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The user's skin (blue, green, deep blue). The skin is kept per user in SP "<uid>skinpath";
 * title bars painted here are repainted when the skin changes.
 */
public class ChangeSkin {

	public static final String SKIN_BLUE = "eimskin/skinblue/";
	public static final String SKIN_GREEN = "eimskin/skingreen/";
	public static final String SKIN_DEEPBLUE = "eimskin/skindeepblue/";

	private static ChangeSkin instance;

	/** skin path of the current user, one of SKIN_BLUE, SKIN_GREEN, SKIN_DEEPBLUE */
	public String path = SKIN_BLUE;

	/** bars painted with the skin colour, repainted on a change */
	private final List<WeakReference<View>> navis = new ArrayList<WeakReference<View>>();

	private ChangeSkin() {
	}

	/** the skin of the user now logged in */
	public static synchronized ChangeSkin getInstance() {
		if (instance == null) {
			instance = new ChangeSkin();
		}
		instance.path = (String) SPUtils.get(EimApplication.getInstance(), skinKey(), SKIN_BLUE);
		return instance;
	}

	private static String skinKey() {
		return EimApplication.getInstance().getUid() + "skinpath";
	}

	private int skinColor() {
		int id;
		if (SKIN_GREEN.equalsIgnoreCase(path)) {
			id = R.color.coleagegreen;
		} else if (SKIN_DEEPBLUE.equalsIgnoreCase(path)) {
			id = R.color.coleagedeepblue;
		} else {
			id = R.color.coleageblue;
		}
		return EimApplication.getInstance().getResources().getColor(id);
	}

	/** paints a title bar (or tab underline, button) in the skin colour */
	public void setNaviBackground(Context context, View view) {
		if (view == null) {
			return;
		}
		view.setBackgroundColor(skinColor());
		synchronized (navis) {
			for (WeakReference<View> ref : navis) {
				if (ref.get() == view) {
					return;
				}
			}
			navis.add(new WeakReference<View>(view));
		}
	}

	/** text of a selected tab in the skin colour */
	public void setTextColor(TextView view) {
		view.setTextColor(skinColor());
	}

	public void changeSkinToBlue(Activity activity, SlidingMenu sm) {
		changeSkin(activity, sm, SKIN_BLUE);
	}

	public void changeSkinToGreen(Activity activity, SlidingMenu sm) {
		changeSkin(activity, sm, SKIN_GREEN);
	}

	public void changeSkinToDeepblue(Activity activity, SlidingMenu sm) {
		changeSkin(activity, sm, SKIN_DEEPBLUE);
	}

	/** keeps the skin for the user, repaints the bars still shown and returns to the content */
	private void changeSkin(Activity activity, SlidingMenu sm, String skinPath) {
		path = skinPath;
		SPUtils.put(activity, skinKey(), skinPath);
		int color = skinColor();
		synchronized (navis) {
			Iterator<WeakReference<View>> it = navis.iterator();
			while (it.hasNext()) {
				View v = it.next().get();
				if (v == null) {
					it.remove();
				} else {
					v.setBackgroundColor(color);
				}
			}
		}
		if (sm != null) {
			sm.showContent();
		}
	}
}
