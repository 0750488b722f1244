/*
 * Generic over the cached type C, so one callback shape serves every cached value.
 */
package com.norrara.sdk.config;

/**
 * Receives the value read from the cache, or null when nothing is cached.
 */
public interface ApplyToCachedValue<C> {
    void apply(C value);
}
