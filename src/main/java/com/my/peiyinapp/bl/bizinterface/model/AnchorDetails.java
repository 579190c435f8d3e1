/*
 * Describes a response that carries a status string, a descinfo string, a list of AnchorsBean and
 * a list of RealSampleInfo, all set and read through plain accessors. Each AnchorsBean pairs one
 * nested AnchorBean with a list of nested SampleBean, the same shape as AnchorDetail. Nothing here
 * validates or converts values: status is text, every anchor attribute except country is a string,
 * and lists are stored by reference exactly as set. Only the outer class and the two innermost
 * beans override toString.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

/**
 * Response wrapper with status and descinfo strings plus lists of anchors and samples. This class
 * is not Serializable itself; only AnchorsBean and its nested beans are.
 */
public class AnchorDetails {

    /**
     * Stored as text; no code here parses or checks it, so comparisons against it are string
     * comparisons.
     */
    private String status;
    private String descinfo;
    /**
     * Stored by reference as given: a null list stays null, and getAnchors returns the same list
     * object, so changes made through it show up here.
     */
    private List<AnchorsBean> anchors;
    private List<RealSampleInfo> samples;

    public String getStatus() {
        return status;
    }

    public String getDescinfo() {
        return descinfo;
    }

    public List<AnchorsBean> getAnchors() {
        return anchors;
    }

    public List<RealSampleInfo> getSamples() {
        return samples;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
    }

    public void setAnchors(List<AnchorsBean> anchors) {
        this.anchors = anchors;
    }

    public void setSamples(List<RealSampleInfo> samples) {
        this.samples = samples;
    }

    /**
     * Lists print through List.toString, which calls each element's toString. AnchorsBean does not
     * override toString, so each anchor entry appears as a class name and hash code rather than
     * its fields.
     */
    @Override
    public String toString() {
        return "AnchorDetails{" +
                "status='" + status + '\'' +
                ", descinfo='" + descinfo + '\'' +
                ", anchors=" + anchors +
                ", samples=" + samples +
                '}';
    }


    /**
     * Serializable holder pairing one anchor with its samples. It declares no serialVersionUID, so
     * Java derives one from the class shape, and changing its members changes that value.
     */
    public static class AnchorsBean implements Serializable{

        /**
         * Written together with this object because AnchorBean implements Serializable; a null
         * anchor is written as null.
         */
        private AnchorBean anchor;
        /**
         * SampleBean implements Serializable, so a non-empty sample list can be serialized along
         * with this object.
         */
        private List<SampleBean> sample;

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

        /**
         * Has the same sixteen fields as AnchorDetail.AnchorBean but implements Serializable
         * instead of Cloneable, so an instance of one type cannot be passed where the other is
         * expected.
         */
        public static class AnchorBean implements Serializable{

            private String id;
            private String name;
            private String vaild;
            private String url;
            private String desc;
            /**
             * Declared as Object, so serializing an AnchorBean needs whatever is stored here to be
             * Serializable as well. A value that is not causes a NotSerializableException when the
             * bean is written.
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
             * String fields appear in single quotes and country appears without them; a null field
             * prints as the word null.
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
         * Serializable, so a non-empty sample list can be written with the enclosing
         * AnchorsBean.
         */
        public static class SampleBean implements Serializable{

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
             * Every field is a string, so each appears in single quotes; an unset field prints as
             * 'null'.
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


}
