/*
 * Holds two separate rings: five names for a percent value, from onProgress round to select, and
 * seven for a (message, success) result, from onFinish round to play. A call travels forward
 * through its ring to the first override it meets, and if the ring has none it recurses until the
 * stack overflows. An override in one ring never receives calls made under the other ring's names.
 */
package com.my.peiyinapp.net.callback;

/**
 * Callers and implementers use several names for each callback; each name passes the call on to
 * the next of its kind, so a call under any name reaches the one an implementer overrides.
 */
public interface ProgressListener {
    default void onProgress(int percent) {
        onSampleClick(percent);
    }

    default void onSampleClick(int percent) {
        onItemSelected(percent);
    }

    default void onItemSelected(int percent) {
        onMakeClick(percent);
    }

    default void onMakeClick(int percent) {
        select(percent);
    }

    default void select(int percent) {
        onProgress(percent);
    }

    default void onFinish(String message, boolean success) {
        onSamplePlay(message, success);
    }

    default void onSamplePlay(String message, boolean success) {
        onItemClick(message, success);
    }

    default void onItemClick(String message, boolean success) {
        onPlayClick(message, success);
    }

    default void onPlayClick(String message, boolean success) {
        playUrl(message, success);
    }

    default void playUrl(String message, boolean success) {
        setPlaying(message, success);
    }

    default void setPlaying(String message, boolean success) {
        play(message, success);
    }

    default void play(String message, boolean success) {
        onFinish(message, success);
    }
}
