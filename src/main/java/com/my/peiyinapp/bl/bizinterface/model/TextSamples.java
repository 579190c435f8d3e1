/*
 * Models a sample-text list response: a status string, a description and a list of ItemsBean
 * entries. Each entry describes one sample with its title, text, audio and subtitle links, anchor,
 * background name and fee. Getters and setters only store and return references, with no copying
 * or checks. Both toString methods build a readable dump, and the outer one shows each item
 * through the list's own string form.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

public class TextSamples {

    /**
     * Status and description are kept as raw strings, and no allowed values are enforced here.
     */
    private String status;
    private String descinfo;
    /**
     * Null until setItems is called, and getItems returns that same list reference, so a caller's
     * changes to the list show up here.
     */
    private List<ItemsBean> items;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescinfo() {
        return descinfo;
    }

    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }




    /**
     * Static, so an item needs no enclosing TextSamples instance and can be built on its own.
     */
    public static class ItemsBean {

        private String id;
        private String title;
        private String type;
        private String text;
        private String mp3url;
        /**
         * usedtimes and duration are typed Object, so they take whatever value is assigned, a
         * number or a string alike, and readers must check the type before using it.
         */
        private Object usedtimes;
        private String fee;
        private String lrcurl;
        private String anchorname;
        private String anchorid;
        private String bgname;
        private Object duration;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getMp3url() {
            return mp3url;
        }

        public void setMp3url(String mp3url) {
            this.mp3url = mp3url;
        }

        public Object getUsedtimes() {
            return usedtimes;
        }

        public void setUsedtimes(Object usedtimes) {
            this.usedtimes = usedtimes;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getLrcurl() {
            return lrcurl;
        }

        public void setLrcurl(String lrcurl) {
            this.lrcurl = lrcurl;
        }

        public String getAnchorname() {
            return anchorname;
        }

        public void setAnchorname(String anchorname) {
            this.anchorname = anchorname;
        }

        public String getAnchorid() {
            return anchorid;
        }

        public void setAnchorid(String anchorid) {
            this.anchorid = anchorid;
        }

        public String getBgname() {
            return bgname;
        }

        public void setBgname(String bgname) {
            this.bgname = bgname;
        }

        public Object getDuration() {
            return duration;
        }

        public void setDuration(Object duration) {
            this.duration = duration;
        }

        /**
         * String fields are wrapped in single quotes and the two Object fields are not. For
         * example, id "5" and usedtimes 3 print as id='5', usedtimes=3, and a null field prints as
         * null.
         */
        @Override
        public String toString() {
            return "ItemsBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", type='" + type + '\'' +
                    ", text='" + text + '\'' +
                    ", mp3url='" + mp3url + '\'' +
                    ", usedtimes=" + usedtimes +
                    ", fee='" + fee + '\'' +
                    ", lrcurl='" + lrcurl + '\'' +
                    ", anchorname='" + anchorname + '\'' +
                    ", anchorid='" + anchorid + '\'' +
                    ", bgname='" + bgname + '\'' +
                    ", duration=" + duration +
                    '}';
        }
    }

    @Override
    public String toString() {
        // The list's own toString calls ItemsBean.toString for each entry, and a null list prints
        // as items=null.
        return "TextSamples{" +
                "status='" + status + '\'' +
                ", descinfo='" + descinfo + '\'' +
                ", items=" + items +
                '}';
    }
}
