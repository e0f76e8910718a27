/*
 * Lists what an activity hosting a SlidingMenu offers: setting the view behind the content,
 * showing the content or either menu, toggling, and letting the action bar slide.
 */
package com.miretor.eim.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.miretor.eim.slidingmenu.view.SlidingMenu;

public interface SlidingActivityBase {

    void setBehindContentView(int id);

	void showContent();

	void showMenu();

	void showSecondaryMenu();

	void setBehindContentView(View v, ViewGroup.LayoutParams params);
	
	void setBehindContentView(View v);

	SlidingMenu getSlidingMenu();

	void toggle();

	void setSlidingActionBarEnabled(boolean b);

}
