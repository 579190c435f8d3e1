/*
 * Wraps one list of sample items. setItems stores the given list and getItems returns that same
 * reference, so changes made through either one are shared.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

/**
 * The recording samples (request 1024).
 */
public class RecordSamples {

    /**
     * Null until setItems runs or something writes the field, so callers must check before
     * iterating.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One sample: its mp3, the size of the mp3 in bytes, the coins it costs and its category.
     */
    public static class ItemsBean {
        /**
         * Every field, including fee and size, is a string, so callers must parse them before
         * doing arithmetic. There are no setters, so only code that writes the private fields
         * directly can fill them.
         */
        private String id;
        private String title;
        private String mp3url;
        private String fee;
        private String size;
        private String type;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getMp3url() {
            return mp3url;
        }

        public String getFee() {
            return fee;
        }

        public String getSize() {
            return size;
        }

        public String getType() {
            return type;
        }
    }
}
