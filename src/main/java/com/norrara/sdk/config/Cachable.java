/*
 * The loaded-from-cache flag is settable, so a value can record whether it came from storage or
 * from a fresh fetch.
 */
package com.norrara.sdk.config;

/**
 * A value that TempCache may store. Only values whose shouldCache returns true are stored.
 */
public interface Cachable {
    boolean shouldCache();

    boolean isLoadedFromCache();

    void setLoadedFromCache(boolean loadedFromCache);
}
