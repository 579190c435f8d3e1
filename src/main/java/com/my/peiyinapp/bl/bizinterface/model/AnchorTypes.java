/*
 * Holds one list of category items. setItems stores the list it is given, and getItems hands back
 * that same reference.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

/**
 * The voice categories (request 1102) and the real-person voice categories (request 1083).
 */
public class AnchorTypes {

    /**
     * Null until it is set, so callers must check before iterating.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One category: type is the id the voices name in their type list, tag a short label shown
     * beside the name.
     */
    public static class ItemsBean {
        /**
         * ItemsBean has no setters and no constructor arguments, so its fields are filled only by
         * code that writes private fields directly.
         */
        private String name;
        private String tag;
        private String type;

        public String getName() {
            return name;
        }

        public String getTag() {
            return tag;
        }

        public String getType() {
            return type;
        }
    }
}
