/*
 * Uses Guava Optional, so an absent value is signalled by Optional.absent rather than null.
 */
package com.norrara.sdk.config;

import com.google.common.base.Optional;

/**
 * Supplies a fresh value on the calling thread; TempCache stores it only when it is present.
 */
public interface GetFreshOptionalValue<C> {
    Optional<C> fetchOptionalValue();
}
