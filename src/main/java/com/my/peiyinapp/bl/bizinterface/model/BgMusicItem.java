/*
 * Declares no fields, so an instance carries no data beyond its type and its Serializable marker.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;

/**
 * One background music entry of a music list.
 */
public class BgMusicItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
