// Stand-in for QiYu's EventCallback (com.qiyukf, not served by the registry): the handler's answer to an event.
package com.qiyukf.unicorn.api.event;

public interface EventCallback<T> {

    void onInterceptEvent();

    void onProcessEventSuccess(T event);
}
