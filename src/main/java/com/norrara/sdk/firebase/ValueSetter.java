/*
 * Generic over the value type, so one listener shape serves every model.
 */
package com.norrara.sdk.firebase;

/**
 * Receives each value a database listener produces.
 */
public interface ValueSetter<V> {
    void set(V value);
}
