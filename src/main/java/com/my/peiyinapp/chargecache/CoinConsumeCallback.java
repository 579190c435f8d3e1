/*
 * Receives the outcome of a coin spend: completed, or balance too low.
 */
package com.my.peiyinapp.chargecache;

// 消费回调接口
public interface CoinConsumeCallback {
    void onComplete();

    void onInsufficient();
}
