/*
 * Keeps one value per class in a CacheUtil store, keyed by class name, with a second key holding
 * the time it was saved, and serves that value until the configured duration passes. Each getter
 * takes one of three paths. With ignoreExpiration set and something saved, it returns the cached
 * value. When the entry is expired, it fetches a fresh value and caches it on the way back.
 * Otherwise it returns the cached value. The async getters return futures run on
 * ListenableFuturePool's executor, while getOptional does the same work on the calling thread. A
 * value is stored only when it is non-null and its shouldCache returns true.
 */
package com.norrara.sdk.config;

import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.norrara.sdk.utils.CacheUtil;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class TempCache {
    private static final String TAG = AppTag.getTag();

    private long cacheDurationMillis;
    private CacheUtil cacheUtil;

    public TempCache(long duration, TimeUnit timeUnit, CacheUtil cacheUtil) {
        // Converted to millis once; for example, 10 MINUTES gives 600000. An entry whose age
        // equals this value already counts as expired.
        this.cacheDurationMillis = timeUnit.toMillis(duration);
        this.cacheUtil = cacheUtil;
    }

    /**
     * A fresh value is cached inside the transform, so the cache is written on a pool thread
     * before the returned future completes. An absent result leaves the old entry and its
     * timestamp as they are, so the next call fetches again.
     */
    public <C extends Cachable> ListenableFuture<Optional<C>> getOptionalAsyncWithOptions(
            final Class<C> clazz,
            GetFreshOptionalValueAsFuture<C> fetchAsyncOptionalValue,
            ApplyToCachedValue<C> applyValueFn,
            boolean ignoreExpiration) {
        LogF.debug(TAG, "Getting cache for " + clazz.getName());
        LogF.debug(TAG, "Total configured cache duration (min): " + cacheDurationMillis / 60. / 1000);
        LogF.debug(TAG, "CacheExpired: " + isCacheExpired(clazz));
        ListenableFuture<Optional<C>> optionalFuture;
        // hasCachedValue checks only the timestamp, so ignoreExpiration returns whatever is
        // stored, however old. With nothing ever saved, this falls through to the expiry check.
        if (ignoreExpiration && hasCachedValue(clazz)) {
            LogF.debug(TAG, "IgnoreExpiration, get from cache");
            optionalFuture = fetchCachedAsync(clazz, applyValueFn);
        } else if (isCacheExpired(clazz)) {
            LogF.debug(TAG, "Get new value");
            Function<Optional<C>, Optional<C>> cacheIfPresent =
                    new Function<Optional<C>, Optional<C>>() {
                        @Override
                        public Optional<C> apply(Optional<C> optional) {
                            if (optional.isPresent()) {
                                cacheValue(clazz, optional.get());
                            }
                            return optional;
                        }
                    };
            optionalFuture = ListenableFuturePool.transform(fetchAsyncOptionalValue
                    .fetchOptional(), cacheIfPresent);
        } else {
            LogF.debug(TAG, "Get from cache");
            optionalFuture = fetchCachedAsync(clazz, applyValueFn);
        }
        return optionalFuture;
    }

    /**
     * Takes the same three paths as the Optional variant, unwrapped. The cached paths turn an
     * absent entry into null, and a fresh null is returned as null without being cached.
     */
    public <C extends Cachable> ListenableFuture<C> getAsyncWithOptions(
            final Class<C> clazz,
            GetFreshValueAsFuture<C> fetchAsyncValue,
            ApplyToCachedValue<C> applyValueFn,
            boolean ignoreExpiration) {
        LogF.debug(TAG, "Getting cache for " + clazz.getName());
        LogF.debug(TAG, "Total configured cache duration (min): "
                + cacheDurationMillis / 60. / 1000);
        LogF.debug(TAG, "CacheExpired: " + isCacheExpired(clazz));
        ListenableFuture<C> valueFuture;
        if (ignoreExpiration && hasCachedValue(clazz)) {
            LogF.debug(TAG, "IgnoreExpiration");
            ListenableFuture<Optional<C>> optionalFuture = fetchCachedAsync(clazz, applyValueFn);
            valueFuture = ListenableFuturePool.transform(optionalFuture,
                    new Function<Optional<C>, C>() {
                        public C apply(Optional<C> optional) {
                            return optional.orNull();
                        }
                    });
        } else if (isCacheExpired(clazz)) {
            // Runs on the pool after fetch completes. cacheValue skips null values and values
            // whose shouldCache is false, but the value is returned either way.
            Function<C, C> cacheAndReturn = new Function<C, C>() {
                @Override
                public C apply(C value) {
                    cacheValue(clazz, value);
                    return value;
                }
            };
            valueFuture = ListenableFuturePool.transform(fetchAsyncValue.fetch(), cacheAndReturn);
        } else {
            ListenableFuture<Optional<C>> optionalFuture = fetchCachedAsync(clazz, applyValueFn);
            valueFuture = ListenableFuturePool.transform(optionalFuture,
                    new Function<Optional<C>, C>() {
                        public C apply(Optional<C> optional) {
                            return optional.orNull();
                        }
                    });
        }
        return valueFuture;
    }

    /**
     * Passes no applyValueFn and honours expiration, so cached values are returned without any
     * extra step.
     */
    public <C extends Cachable> ListenableFuture<Optional<C>> getOptionalAsync(
            Class<C> clazz,
            GetFreshOptionalValueAsFuture<C> fetchAsyncOptionalValue) {
        return getOptionalAsyncWithOptions(clazz,
                fetchAsyncOptionalValue,
                null,
                false);
    }

    /**
     * Honours expiration; applyValueFn runs only on the paths that read the cache.
     */
    public <C extends Cachable> ListenableFuture<C> getAsync(
            Class<C> clazz,
            GetFreshValueAsFuture<C> fetchAsyncValue,
            ApplyToCachedValue<C> applyValueFn) {
        return getAsyncWithOptions(clazz,
                fetchAsyncValue,
                applyValueFn,
                false);
    }

    /**
     * Synchronous counterpart of getOptionalAsyncWithOptions: fetchValue and the cache read both
     * run on the calling thread.
     */
    public <C extends Cachable> Optional<C> getOptional(
            Class<C> clazz,
            GetFreshOptionalValue<C> fetchValue,
            ApplyToCachedValue<C> applyValueFn,
            boolean ignoreExpiration) {
        LogF.debug(TAG, "Getting cache for " + clazz.getName());
        LogF.debug(TAG, "Total configured cache duration (min): "
                + cacheDurationMillis / 60. / 1000);
        LogF.debug(TAG, "CacheExpired: " + isCacheExpired(clazz));
        Optional<C> optionalValue;
        if (ignoreExpiration && hasCachedValue(clazz)) {
            LogF.debug(TAG, "IgnoreExpiration");
            optionalValue = getCachedOptional(clazz, applyValueFn);
        } else if (isCacheExpired(clazz)) {
            optionalValue = fetchValue.fetchOptionalValue();
            if (optionalValue.isPresent()) {
                cacheValue(clazz, optionalValue.get());
            }
        } else {
            optionalValue = getCachedOptional(clazz, applyValueFn);
        }
        return optionalValue;
    }

    /**
     * Both keys come from the class name, so each class has a single slot and a new value replaces
     * the old one. The value is written before its timestamp.
     */
    private <C extends Cachable> void cacheValue(Class<C> clazz, C value) {
        LogF.debug(TAG, "Cache " + clazz.getName() + "?");
        if (value == null) {
            LogF.debug(TAG, "Value to be Cached is null, don't cache");
        } else if (value.shouldCache()) {
            LogF.debug(TAG, "YES");
            cacheUtil.put(clazz.getName(), value);
            // This timestamp is what makes the entry count as saved for hasCachedValue and fresh
            // for isCacheExpired.
            cacheUtil.put(lastSavedKey(clazz), System.currentTimeMillis());
        } else {
            LogF.debug(TAG, "NO");
        }
    }

    private boolean isCacheExpired(Class<?> clazz) {
        // A missing timestamp reads as 0, so the age becomes the current epoch millis and counts
        // as expired for any shorter duration. With 600000, an entry saved 599999 ms ago is fresh
        // and one saved 600000 ms ago is expired.
        long lastSavedMillis = System.currentTimeMillis() - getLastSavedMillis(clazz);
        LogF.debug(TAG, "Last cached (min): " + lastSavedMillis / 60. / 1000);
        return lastSavedMillis >= cacheDurationMillis;
    }

    private boolean hasCachedValue(Class<?> clazz) {
        // True once any value has been stored, whatever its age; the value key itself is not
        // checked.
        return getLastSavedMillis(clazz) > 0;
    }

    private long getLastSavedMillis(Class<?> clazz) {
        return cacheUtil.getOrDefault(lastSavedKey(clazz), Long.TYPE, 0L);
    }

    private String lastSavedKey(Class<?> clazz) {
        // For a class named a.B the keys are "a.B" for the value and "last_saved_millisa.B" for
        // its timestamp, with no separator.
        return "last_saved_millis" + clazz.getName();
    }

    private <C extends Cachable> ListenableFuture<Optional<C>> fetchCachedAsync(
            final Class<C> clazz, final ApplyToCachedValue<C> applyValueFn) {
        // The cache read runs on a pool thread; the inner helper only calls getCachedOptional.
        return ListenableFuturePool.getInstance()
                .submit(new Callable<Optional<C>>() {
                    public Optional<C> call() throws Exception {
                        return loadCached();
                    }

                    public Optional<C> loadCached() throws Exception {
                        return getCachedOptional(clazz, applyValueFn);
                    }
                });
    }

    private <C extends Cachable> Optional<C> getCachedOptional(Class<C> clazz, ApplyToCachedValue<C> applyValueFn) {
        C cachedVal = cacheUtil.get(clazz.getName(), clazz);
        if (cachedVal != null) {
            // The flag is set before applyValueFn runs, so the function sees it.
            cachedVal.setLoadedFromCache(true);
        }
        if (applyValueFn != null) {
            // applyValueFn receives null when nothing is stored, so it has to accept null.
            applyValueFn.apply(cachedVal);
        }
        Optional<C> optional;
        // A null read is logged and returned as absent, because Guava's Optional.of throws on
        // null.
        if (cachedVal == null) {
            LogF.warn(TAG, "Null value was cached? Should not happen: " + clazz.getSimpleName());
            optional = Optional.absent();
        } else {
            optional = Optional.of(cachedVal);
        }
        return optional;
    }
}
