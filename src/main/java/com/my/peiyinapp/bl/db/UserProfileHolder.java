/*
 * Delegates straight to UserProfile.getInstanceWithContext, so both names give whatever instance
 * that method returns.
 */
package com.my.peiyinapp.bl.db;

import android.content.Context;

/**
 * The user's local profile (UserProfile) under the name the account screens use.
 */
public class UserProfileHolder {
    public static UserProfile getInstanceWithContext(Context context) {
        return UserProfile.getInstanceWithContext(context);
    }
}
