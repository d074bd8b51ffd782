package com.evbevan.calculator.wiget;

/**
 * Lets a listener react when a WheelViewDw starts and stops scrolling.
 */
public interface OnWheelScrollListenerDw {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelViewDw wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelViewDw wheel);
}
