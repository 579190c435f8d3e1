// Stand-in for Umeng's OnGetOaidListener (com.umeng.commonsdk, not served by the registry).
package com.umeng.commonsdk.listener;

/**
 * Gets the id that getOaid posts.
 */
public interface OnGetOaidListener {

    void onGetOaid(String oaid);
}
