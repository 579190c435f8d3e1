/*
 * Exposes both a Context and the Activity behind an implementing object.
 */
package com.my.peiyinapp.listener;

import android.app.Activity;
import android.content.Context;

public interface ActivityContext {

    Context getContext();

    Activity getActivity();
}
