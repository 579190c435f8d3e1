// Stand-in for Umeng's shared media base (com.umeng.socialize, not served by the registry): what a share carries.
package com.umeng.socialize.media;

/**
 * Its setters discard what they are given.
 */
public abstract class BaseMediaObject {

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
