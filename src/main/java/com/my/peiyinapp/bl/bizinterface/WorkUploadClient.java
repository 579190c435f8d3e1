/*
 * Adds nothing to CloudTtsClient. The constructor only passes the context up, so all behaviour
 * comes from the parent.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

/**
 * CloudTtsClient under the name the work screens use for uploading a work and its parameters.
 */
public class WorkUploadClient extends CloudTtsClient {
    public WorkUploadClient(Context context) {
        super(context);
    }
}
