// Stand-in for QiYu's SDKEvents (com.qiyukf, not served by the registry).
package com.qiyukf.unicorn.api.event;

public class SDKEvents {

    public EventProcessFactory eventProcessFactory;
}
