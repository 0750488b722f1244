/*
 * Loads a Cachable config of a given type through TempCache as a ListenableFuture. fetchOptional
 * makes an async TempCache lookup. When TempCache asks for a fresh value, it submits a task to
 * ListenableFuturePool that queries TempCache again synchronously. That second query uses the Lazy
 * as its source and routes any cached value to the DefaultValueSetter. A result marked as loaded
 * from cache is then replaced by a new call to the Lazy. fetchValue wraps a plain Lazy in an
 * Optional-returning one, delegates to fetchOptional and unwraps the result.
 */
package com.norrara.sdk.dagger.providers;

import dagger.Lazy;

import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.config.ApplyToCachedValue;
import com.norrara.sdk.config.Cachable;
import com.norrara.sdk.config.GetFreshOptionalValue;
import com.norrara.sdk.config.GetFreshOptionalValueAsFuture;
import com.norrara.sdk.config.TempCache;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;

/**
 * Helpers that load a Cachable config through a TempCache, using a Lazy for a fresh copy and a
 * DefaultValueSetter for values applied from the cache.
 */
public class Util {
    private static final String TAG = AppTag.getTag();

    /**
     * The Lazy and the defaultSetter run inside the task submitted to ListenableFuturePool, not on
     * the caller's thread.
     */
    static <C extends Cachable> ListenableFuture<Optional<C>> fetchOptional(final TempCache tempCache, final Lazy<Optional<C>> configInFirebasePromiseProvider, final Class<C> type, final DefaultValueSetter<C> defaultSetter) {
        return tempCache.getOptionalAsync(type, new GetFreshOptionalValueAsFuture<C>() {
            @Override
            public ListenableFuture<Optional<C>> fetchOptional() {
                // get the value again but this time ignore the expiration and retrieve the value from store if present
                return ListenableFuturePool.getInstance().submit(new Callable<Optional<C>>() {
                    @Override
                    public Optional<C> call() throws Exception {
                        LogF.debug(TAG, "Get again from cache but now while ignoring expiration");
                        Optional<C> cachable = tempCache.getOptional(type, new GetFreshOptionalValue<C>() {
                            @Override
                            public Optional<C> fetchOptionalValue() {
                                return configInFirebasePromiseProvider.get();
                            }
                        }, new ApplyToCachedValue<C>() {
                            @Override
                            public void apply(C cachedValue) {
                                // Each value TempCache applies from its store is handed to the
                                // caller's setter before the result comes back.
                                defaultSetter.set(cachedValue);
                            }
                        }, true);

                        // Neither the store nor the Lazy produced a value, so the pool future
                        // completes with absent.
                        if (!cachable.isPresent()) {
                            LogF.warn(TAG, "No Value found " + type.getSimpleName());
                            return Optional.<C>absent();
                        }


                        C config = cachable.get();
                        // If the value was fetched from cache
                        if (config.isLoadedFromCache()) {
                            LogF.debug(TAG, "Settings were loaded from cache");
                            // A cache-served value triggers a second fetch through the Lazy.
                            // orNull turns an absent reply into null, so fromNullable below yields
                            // absent rather than the cached copy.
                            config = configInFirebasePromiseProvider.get().orNull();
                        }
                        return Optional.fromNullable(config);
                    }
                });
            }
        });
    }

    static <C extends Cachable> ListenableFuture<C> fetchValue(TempCache tempCache, final Lazy<C> configInFirebasePromiseProvider, Class<C> type, final DefaultValueSetter<C> defaultSetter) {
        // Adapts the plain Lazy to the Optional form fetchOptional expects; each get() calls the
        // wrapped Lazy again.
        Lazy<Optional<C>> optionalProvider = new Lazy<Optional<C>>() {
            @Override
            public Optional<C> get() {
                return Optional.of(configInFirebasePromiseProvider.get());
            }

        };
        // Unwraps the Optional with get(), so the returned future carries C directly.
        return ListenableFuturePool.transform(fetchOptional(tempCache, optionalProvider, type, defaultSetter), new Function<Optional<C>, C>() {
            @Override
            public C apply(Optional<C> input) {
                return input.get();
            }
        });
    }


    /**
     * Receiver for cached values; fetchOptional calls it from its ApplyToCachedValue callback.
     */
    interface DefaultValueSetter<V> {
        void set(V v);
    }
}
