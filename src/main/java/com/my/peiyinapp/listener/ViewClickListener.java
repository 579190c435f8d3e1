/*
 * Marker type: a View.OnClickListener adding no members of its own.
 */
package com.my.peiyinapp.listener;

import android.view.View;

public interface ViewClickListener extends View.OnClickListener{
}
