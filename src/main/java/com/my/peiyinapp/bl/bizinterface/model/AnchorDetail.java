/*
 * Holds one anchor record together with its list of sample entries, as plain get/set beans.
 * AnchorDetail pairs an AnchorBean with a List of SampleBean. Its clone first copies the outer
 * object field by field, then replaces the anchor with the anchor's own copy. The anchor is
 * therefore separate between original and copy, while the sample list reference stays shared.
 * AnchorBean joins in cloning through its protected clone, which the outer class can call because
 * the class is nested; SampleBean has no clone and is reached only through the shared list.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

public class AnchorDetail implements Cloneable {
    /**
     * The only field that clone copies deeply. clone calls getAnchor().clone() with no null check,
     * so anchor must be set before cloning or a NullPointerException is thrown.
     */
    private AnchorBean      anchor;
    /**
     * Shared by reference after clone: adding to or removing from the copy's list changes the
     * original's list too, and the SampleBean elements are the same objects in both.
     */
    private List<SampleBean>      sample;

    /**
     * Object.clone succeeds here because the class implements Cloneable, giving a shallow copy;
     * the anchor is then swapped for its own clone. If a CloneNotSupportedException is caught, its
     * stack trace is printed and whatever ad holds at that point is returned. That is null when
     * the shallow copy itself failed, so callers cannot count on a non-null result.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        AnchorDetail ad = null;
        try {
            ad = (AnchorDetail) super.clone();
            ad.setAnchor((AnchorBean) ad.getAnchor().clone());

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return ad;
    }

    public AnchorBean getAnchor() {
        return anchor;
    }

    public List<SampleBean> getSample() {
        return sample;
    }

    public void setAnchor(AnchorBean anchor) {
        this.anchor = anchor;
    }

    public void setSample(List<SampleBean> sample) {
        this.sample = sample;
    }

    @Override
    public String toString() {
        return "AnchorDetail{" +
                "anchor=" + anchor +
                ", sample=" + sample +
                '}';
    }

    /**
     * Flat bean of string fields describing one anchor, with country typed as Object so any value
     * given to setCountry is kept as is. It implements Cloneable so that AnchorDetail.clone can
     * copy it through its clone method.
     */
    public static class AnchorBean implements Cloneable {

        private String id;
        private String name;
        private String vaild;
        private String url;
        private String desc;
        /**
         * Typed as Object, so toString prints it through its own toString and without the single
         * quotes used for the string fields.
         */
        private Object country;
        private String price;
        private String gender;
        private String type;
        private String lg;
        private String character;
        private String tag;
        private String icon;
        private String introduce;
        private String issvip;
        private String issrt;

        /**
         * Returns a field-by-field copy. Every field is a String or the Object country, so the
         * copy shares those references, including whatever object country holds. On a caught
         * exception the stack trace is printed and null is returned, and AnchorDetail.clone would
         * then store that null as the copy's anchor.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {

            AnchorBean ad = null;
            try {
                ad = (AnchorBean) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return ad;

        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getVaild() {
            return vaild;
        }

        public String getUrl() {
            return url;
        }

        public String getDesc() {
            return desc;
        }

        public Object getCountry() {
            return country;
        }

        public String getPrice() {
            return price;
        }

        public String getGender() {
            return gender;
        }

        public String getType() {
            return type;
        }

        public String getLg() {
            return lg;
        }

        public String getCharacter() {
            return character;
        }

        public String getTag() {
            return tag;
        }

        public String getIcon() {
            return icon;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getIssvip() {
            return issvip;
        }

        public String getIssrt() {
            return issrt;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setVaild(String vaild) {
            this.vaild = vaild;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setCountry(Object country) {
            this.country = country;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setLg(String lg) {
            this.lg = lg;
        }

        public void setCharacter(String character) {
            this.character = character;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public void setIssvip(String issvip) {
            this.issvip = issvip;
        }

        public void setIssrt(String issrt) {
            this.issrt = issrt;
        }

        /**
         * Each string field is wrapped in single quotes, so a null field prints as 'null', while
         * country prints without quotes.
         */
        @Override
        public String toString() {
            return "AnchorBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", vaild='" + vaild + '\'' +
                    ", url='" + url + '\'' +
                    ", desc='" + desc + '\'' +
                    ", country=" + country +
                    ", price='" + price + '\'' +
                    ", gender='" + gender + '\'' +
                    ", type='" + type + '\'' +
                    ", lg='" + lg + '\'' +
                    ", character='" + character + '\'' +
                    ", tag='" + tag + '\'' +
                    ", icon='" + icon + '\'' +
                    ", introduce='" + introduce + '\'' +
                    ", issvip='" + issvip + '\'' +
                    ", issrt='" + issrt + '\'' +
                    '}';
        }
    }

    /**
     * Plain bean for one sample entry. It has no clone, so cloned AnchorDetail objects keep
     * pointing at the same SampleBean instances.
     */
    public static class SampleBean {

        private String desc;
        private String name;
        private String url;
        private String style;
        private String degree;

        public String getDesc() {
            return desc;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getStyle() {
            return style;
        }

        public String getDegree() {
            return degree;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        /**
         * Uses the same quoting as AnchorBean.toString: every field here is a string, so each one
         * appears in single quotes and a null shows as 'null'.
         */
        @Override
        public String toString() {
            return "SampleBean{" +
                    "desc='" + desc + '\'' +
                    ", name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    ", style='" + style + '\'' +
                    ", degree='" + degree + '\'' +
                    '}';
        }
    }
}
