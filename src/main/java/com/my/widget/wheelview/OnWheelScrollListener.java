/*
 * WheelView calls these once per gesture: started on the first move or release, and finished after
 * the snap settles.
 */
package com.my.widget.wheelview;

/**
 * Told when the wheel starts turning and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
