/*
 * Adds nothing to RefreshPayload; the tag passes straight to its constructor.
 */
package com.my.peiyinapp.bl.rxbus;

/**
 * A "refresh" event posted by the agreement, works and speed screens; subscribers receive it as a
 * RefreshPayload.
 */
public class RefreshEvent extends RefreshPayload {
    public RefreshEvent(String tag) {
        super(tag);
    }
}
