/*
 * Wraps an AnchorDetail together with a mutable avatar index, and computes the gender and language
 * checks from the detail's anchor fields on each call.
 */
package com.my.peiyinapp.bl.tts;

import com.my.peiyinapp.bl.bizinterface.model.AnchorDetail;

/**
 * A voice as the app lists it: the server's AnchorDetail plus the avatar picked for it. The
 * detail's gender is "1" for a man, "2" for a woman and "3" for a child; a language other than
 * Chinese (zh..., cn..., yue) marks a foreign voice.
 */
public class Anchor implements Cloneable {
    private AnchorDetail detail;
    /**
     * -1 until an avatar is picked.
     */
    private int icon = -1;

    public Anchor(AnchorDetail detail) {
        this.detail = detail;
    }

    public AnchorDetail getDetail() {
        return detail;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isChild() {
        // Gender is compared as a string, so a missing gender matches none of the three checks.
        return "3".equals(detail.getAnchor().getGender());
    }

    public boolean isMan() {
        return "1".equals(detail.getAnchor().getGender());
    }

    public boolean isForeigner() {
        // The language is lower-cased first, so "ZH_CN" counts as Chinese. A missing language, and
        // "zh_en" (which starts with zh), are not foreign, while "en" or "ja" is.
        String lg = detail.getAnchor().getLg() == null ? "" : detail.getAnchor().getLg().toLowerCase();
        return !(lg.isEmpty() || lg.startsWith("zh") || lg.startsWith("cn") || lg.equals("yue"));
    }

    /**
     * The copy gets its own AnchorDetail, so changing it leaves this anchor as it is.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Anchor anchor = (Anchor) super.clone();
        // icon is a primitive, so super.clone copies it; only detail needs its own copy.
        anchor.detail = (AnchorDetail) detail.clone();
        return anchor;
    }

    /**
     * The label shown for a voice's language code; empty when the voice names none.
     */
    public static String getLanguage(String lg) {
        if (lg == null) {
            return "";
        }
        // Matched without regard to case; an unknown code comes back as given, e.g. "ja" stays
        // "ja".
        switch (lg.toLowerCase()) {
            case "zh":
            case "cn":
                return "中文";
            case "zh_en":
                return "中英文";
            case "yue":
                return "粤语";
            case "en":
                return "英文";
            default:
                return lg;
        }
    }
}
