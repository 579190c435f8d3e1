// Stand-in for China Unicom's ResultListener (com.unikuwei.mianmi, not served by the registry).
package com.unikuwei.mianmi.account.shield;

/**
 * Receives one result string.
 */
public interface ResultListener {

    void onResult(String result);
}
