/*
 * Supplies a fresh value as a future of an Optional, which TempCache caches only when present.
 */
package com.norrara.sdk.config;

import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

public interface GetFreshOptionalValueAsFuture<C> {
    ListenableFuture<Optional<C>> fetchOptional();
}
