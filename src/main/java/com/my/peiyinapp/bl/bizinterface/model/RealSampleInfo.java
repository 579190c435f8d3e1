/*
 * All fields are public strings. sample holds the same type, so a list entry's own fields may be
 * empty while its data sits one level down. The inner sample is null until assigned.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;

/**
 * A sample recording of a real-person voice. In the sample list of AnchorDetails each entry wraps
 * the sample itself in sample.
 */
public class RealSampleInfo implements Serializable {
    public String id;
    public String name;
    public String anchorname;
    public String icon;
    public String price;
    public String type;
    public String sampleurl;
    public RealSampleInfo sample;
}
