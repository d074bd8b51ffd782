package com.evbevan.calculator.datepicker;

/**
 * Wheel scrolled listener interface.
 * <p>
 * Wheel scrolled events
 * <p>
 * onScrollingStarted() - this event is invoked when user starts scrolling the wheel
 * <p>
 * onScrollingFinished() - this event is invoked when user finishes scrolling the wheel
 */
public interface OnWheelScrollListener
{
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
