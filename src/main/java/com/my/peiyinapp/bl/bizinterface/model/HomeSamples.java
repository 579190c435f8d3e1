/*
 * Models a home sample listing response: status and descinfo strings plus a list of ItemsBean.
 * Each item describes one sample with an id, anchor name, title, image URL, music name, class name
 * and URL. Values are stored exactly as set, so a list left unset stays null and getItems returns
 * that same reference.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

public class HomeSamples {

    private String status;
    private String descinfo;
    private List<ItemsBean> items;

    public String getStatus() {
        return status;
    }

    public String getDescinfo() {
        return descinfo;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Quotes status and descinfo but not items, so a null list prints as items=null while an empty
     * one prints items=[]. Non-empty lists print through List.toString, which uses each
     * ItemsBean's own field dump.
     */
    @Override
    public String toString() {
        return "HomeSamples{" +
                "status='" + status + '\'' +
                ", descinfo='" + descinfo + '\'' +
                ", items=" + items +
                '}';
    }

    public static class ItemsBean {

        private String id;
        private String anchorName;
        private String title;
        private String imgurl;
        private String musicName;
        /**
         * A plain string field with no link to Java's Class type; nothing here resolves it.
         */
        private String className;
        private String url;

        public String getId() {
            return id;
        }

        public String getAnchorName() {
            return anchorName;
        }

        public String getTitle() {
            return title;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getMusicName() {
            return musicName;
        }

        public String getClassName() {
            return className;
        }

        public String getUrl() {
            return url;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setAnchorName(String anchorName) {
            this.anchorName = anchorName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setMusicName(String musicName) {
            this.musicName = musicName;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Every field is a string, so each is wrapped in single quotes and an unset field shows as
         * 'null'.
         */
        @Override
        public String toString() {
            return "ItemsBean{" +
                    "id='" + id + '\'' +
                    ", anchorName='" + anchorName + '\'' +
                    ", title='" + title + '\'' +
                    ", imgurl='" + imgurl + '\'' +
                    ", musicName='" + musicName + '\'' +
                    ", className='" + className + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
