/*
 * Supplies a Context along with its resources and typed system services.
 */
package com.my.peiyinapp.listener;

import android.content.Context;
import android.content.res.Resources;

public interface ContextProvider {
    Context getContext();
    Resources getResources();
    <S> S getService(Class<S> type);
}
