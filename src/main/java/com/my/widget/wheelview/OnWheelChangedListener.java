/*
 * WheelView calls onChanged only when the index really differs, setCurrentItem included.
 */
package com.my.widget.wheelview;

/**
 * Told each time the wheel's current item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
