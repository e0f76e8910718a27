package com.miretor.eim.eimview.timeselector;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the WheelView is just
 * starts to be scrolled.
 * <p>The onScrollingFinished() method is called when the WheelView
 * is completely stopped.
 */
public interface OnWheelScrollListener {
	
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
