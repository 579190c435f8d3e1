/*
 * Pairs a group name with a count. Both are set only in the constructor and read through getters,
 * so an instance does not change after creation.
 */
package com.my.peiyinapp.bl.bizinterface.model;

/**
 * 分页类
 */

public class DownPage {
    private String groupName; //分页名称
    private int groupCount;   //分页数量

    public DownPage(String groupName, int groupCount) {
        this.groupName = groupName;
        this.groupCount = groupCount;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public String getGroupName() {
        return groupName;
    }
}
