// Stand-in for Umeng's UMWeb (com.umeng.socialize, not served by the registry): a web page to share.
package com.umeng.socialize.media;

/**
 * The URL is discarded.
 */
public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
    }
}
