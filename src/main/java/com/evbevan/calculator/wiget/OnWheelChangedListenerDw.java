package com.evbevan.calculator.wiget;

/**
 * Receives the old and new current item each time a WheelViewDw selection changes.
 */
public interface OnWheelChangedListenerDw {
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelViewDw wheel, int oldValue, int newValue);
}
