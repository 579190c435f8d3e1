// Stand-in for Umeng's SHARE_MEDIA (com.umeng.socialize, not served by the registry): the share and login platforms.
package com.umeng.socialize.bean;

/**
 * Each constant holds the key that getName returns.
 */
public enum SHARE_MEDIA {
    WEIXIN("wxsession"),
    WEIXIN_CIRCLE("wxcircle"),
    QQ("qq"),
    QZONE("qzone");

    private final String name;

    SHARE_MEDIA(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
