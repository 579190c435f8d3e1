/*
 * Holds two independent three-name rings, one for (stage, percent) progress and one for (result,
 * errCode) results. An override in one ring never receives calls made under the other ring's
 * names, so an implementer overrides one name in each ring it uses.
 */
package com.my.peiyinapp.net.callback;

/**
 * Callers and implementers use several names for each callback; each name passes the call on to
 * the next of its kind, so a call under any name reaches the one an implementer overrides.
 */
public interface IntPairListener {
    default void onProgress(int currentStage, int percent) {
        onPlayChanged(currentStage, percent);
    }

    default void onPlayChanged(int currentStage, int percent) {
        onEmotionSelected(currentStage, percent);
    }

    default void onEmotionSelected(int currentStage, int percent) {
        onProgress(currentStage, percent);
    }

    default void onResult(int result, int errCode) {
        onItemClick(result, errCode);
    }

    default void onItemClick(int result, int errCode) {
        onSampleClick(result, errCode);
    }

    default void onSampleClick(int result, int errCode) {
        onResult(result, errCode);
    }
}
