// Stand-in for QiYu's UnicornEventBase (com.qiyukf, not served by the registry): an app handler of a service event.
package com.qiyukf.unicorn.api.event;

import android.content.Context;

public interface UnicornEventBase<T> {

    void onEvent(T event, Context context, EventCallback<T> callback);

    boolean onDenyEvent(Context context, T event);
}
