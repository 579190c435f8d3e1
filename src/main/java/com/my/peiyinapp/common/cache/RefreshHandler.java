/*
 * Each cache overrides onRefresh to update itself for the given key.
 */
package com.my.peiyinapp.common.cache;

/**
 * A cache of server data that can be told to bring itself up to date.
 */
public abstract class RefreshHandler {

    public abstract void onRefresh(String key);
}
