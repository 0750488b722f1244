/*
 * Supplies a fresh value as a future for TempCache to cache once expired.
 */
package com.norrara.sdk.config;

import com.google.common.util.concurrent.ListenableFuture;

public interface GetFreshValueAsFuture<V> {
    ListenableFuture<V> fetch();
}
