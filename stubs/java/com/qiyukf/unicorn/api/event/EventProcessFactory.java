// Stand-in for QiYu's EventProcessFactory (com.qiyukf, not served by the registry): the app's handler per event type.
package com.qiyukf.unicorn.api.event;

public interface EventProcessFactory {

    UnicornEventBase eventOf(int eventType);
}
