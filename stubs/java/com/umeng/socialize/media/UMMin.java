// Stand-in for Umeng's UMMin (com.umeng.socialize, not served by the registry): a WeChat mini program to share.
package com.umeng.socialize.media;

/**
 * The URL, path and user name are discarded.
 */
public class UMMin extends BaseMediaObject {

    public UMMin(String url) {
    }

    public void setPath(String path) {
    }

    public void setUserName(String userName) {
    }
}
