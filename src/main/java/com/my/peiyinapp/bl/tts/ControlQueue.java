/*
 * A thin wrapper over a LinkedList of untyped items with no locking, so a queue shared between
 * threads needs outside synchronization.
 */
package com.my.peiyinapp.bl.tts;

import java.util.LinkedList;

/**
 * A first-in first-out queue of pending items (pause markers, voice positions, coin
 * consumptions).
 */
public class ControlQueue {
    private final LinkedList<Object> list = new LinkedList<>();

    public void enQueue(Object item) {
        list.addLast(item);
    }

    /**
     * Removes and returns the head, or null when the queue is empty.
     */
    public Object deQueue() {
        // Since enQueue accepts null, a null result can also be a queued null item; QueueEmpty
        // tells the two cases apart.
        return list.pollFirst();
    }

    /**
     * Returns the head without removing it, or null when the queue is empty.
     */
    public Object QueuePeek() {
        return list.peekFirst();
    }

    public boolean QueueEmpty() {
        return list.isEmpty();
    }

    public int QueueLength() {
        return list.size();
    }

    public void clear() {
        list.clear();
    }
}
