/*
 * Only status is stored. The fixed serialVersionUID keeps copies serialised earlier readable while
 * the class stays compatible.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;

/**
 * Status that every reply of the main server carries ("0" is success).
 */
public class BaseResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public String status;
}
