/*
 * A single public field that the reply fills; it has no accessors and no checks.
 */
package com.my.peiyinapp.bl.bizinterface.model;

/**
 * Reply of the work upload: data is the id the server gave the work.
 */
public class SaveFileData {
    public int data;
}
