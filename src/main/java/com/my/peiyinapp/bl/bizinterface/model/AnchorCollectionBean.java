/*
 * Plain holder with private fields and paired getters and setters. Nothing is checked, so any id,
 * name or type string, including null, is stored as given.
 */
package com.my.peiyinapp.bl.bizinterface.model;

/**
 * A voice the user has marked as a favourite: one row of the anchor collection table.
 */
public class AnchorCollectionBean {
    /**
     * ID is a primitive int, so an unset bean reports 0 rather than null, unlike the String
     * fields.
     */
    private int ID;
    private String anchorId;
    private String name;
    private String type;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
