/*
 * The fifteen defaults form a ring in which onGranted passes back to onCode, so a call under any
 * name travels forward until it meets an override. With none overridden the ring recurses until
 * the stack overflows. With two overridden, the one met first wins: calling onCode with both
 * onClose and onItemClick overridden reaches only onItemClick.
 */
package com.my.peiyinapp.net.callback;

/**
 * One int callback. Callers and implementers use several names for it; each name passes
 * the call on to the next, so a call under any name reaches the one method an implementer
 * overrides. An implementer overrides exactly one of them.
 */
public interface CodeCallback {
    default void onCode(int code) {
        onResult(code);
    }

    default void onResult(int code) {
        onChoice(code);
    }

    default void onChoice(int code) {
        onConfirm(code);
    }

    default void onConfirm(int code) {
        onSelect(code);
    }

    default void onSelect(int code) {
        onSelected(code);
    }

    default void onSelected(int code) {
        onItemSelect(code);
    }

    default void onItemSelect(int code) {
        onItemSelected(code);
    }

    default void onItemSelected(int code) {
        onItemClick(code);
    }

    default void onItemClick(int code) {
        onReplyItemClick(code);
    }

    default void onReplyItemClick(int code) {
        onAnchorSelected(code);
    }

    default void onAnchorSelected(int code) {
        onChargeSelected(code);
    }

    default void onChargeSelected(int code) {
        onClose(code);
    }

    default void onClose(int code) {
        onCallback(code);
    }

    default void onCallback(int code) {
        onGranted(code);
    }

    /**
     * Closes the ring back to its start.
     */
    default void onGranted(int code) {
        onCode(code);
    }
}
