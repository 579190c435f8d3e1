/*
 * Holds a list of category entries, each a type id and a display name; getItems() returns null
 * until the list is filled, since nothing here sets it.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

/**
 * The categories of the recording samples (request 1027).
 */
public class RecordSamplesType {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String typeId;
        private String name;

        public String getTypeId() {
            return typeId;
        }

        public String getName() {
            return name;
        }
    }
}
