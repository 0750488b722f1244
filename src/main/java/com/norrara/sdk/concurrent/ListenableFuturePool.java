/*
 * Gives the SDK one lazily created executor backed by a cached thread pool, plus helpers whose
 * transforms, listeners and callbacks run on that executor. getInstance is synchronized, so the
 * first caller creates the pool and every later call gets the same one. The callback helpers
 * differ in how they handle an absent Optional or a failed future: logging it, calling onError, or
 * calling onFailure. addFinishedCallback does not wait at all while the future is still pending.
 */
package com.norrara.sdk.concurrent;

import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * ListenableFuturePool
 * * Handles creation and reuse of a ListeningExecutorService.
 * <p>
 * Also has some util methods, on the given ListenableFuture, will be using above executorService.
 */
public class ListenableFuturePool {
    private static final String TAG = AppTag.getTag();

    private static ListenableFuturePool instance = null;
    /**
     * Set once through initExecutor on the first getInstance call and never replaced.
     */
    private static ListeningExecutorService executor = null;

    private ListenableFuturePool() {
    }

    /**
     * Returns the shared executor rather than the pool object.
     */
    public static synchronized ListeningExecutorService getInstance() {
        if (instance == null) {
            instance = new ListenableFuturePool();
            instance.initExecutor();
        }
        return instance.getExecutor();
    }

    public static <I, O> ListenableFuture<O> transform(
            ListenableFuture<I> input,
            Function<? super I, ? extends O> function) {
        // The function runs on the shared pool, not on the thread that completes input.
        return Futures.transform(input, function, ListenableFuturePool.getInstance());
    }

    /* Blocking! Waits until the given future is done or the timeout elapses.
     */
    public static <V> boolean awaitFuture(
            ListenableFuture<V> future, long timeout, TimeUnit unit) throws InterruptedException {
        // The latch opens when the future completes in any way: success, failure or cancellation.
        // The future's result is never read.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        future.addListener(new Runnable() {
            @Override
            public void run() {
                countDownLatch.countDown();
            }
        }, ListenableFuturePool.getInstance());
        // Returns false on timeout. For example, with 5 SECONDS, a future still pending after five
        // seconds gives false and keeps running.
        return countDownLatch.await(timeout, unit);
    }

    /* Passes a present Optional value to the callback.
     * An absent value or a failure is only logged.
     * */
    public static <T> void addSimpleCallback(ListenableFuture<Optional<T>> future,
                                             final SimpleCallback<T> callback,
                                             final Class<T> clazz,
                                             final String tag) {
        Futures.addCallback(future, new FutureCallback<Optional<T>>() {
            @Override
            public void onSuccess(Optional<T> optional) {
                onResult(optional);
            }

            public void onResult(Optional<T> optional) {
                if (optional.isPresent()) {
                    callback.onSuccess(optional.get());
                } else {
                    LogF.warn(tag, clazz.getSimpleName() + " did not load");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                LogF.error(tag, "Failure while loading " + clazz.getSimpleName(), t);
            }
        }, getInstance());
    }

    /* Passes a present Optional value to the callback.
     * An absent value and a failure both go to onError.
     * */
    public static <V> void addOptionalErrorCallback(ListenableFuture<Optional<V>> future,
                                                    final SimpleErrorCallback<V> callback) {
        Futures.addCallback(future, new FutureCallback<Optional<V>>() {
            @Override
            public void onSuccess(Optional<V> optional) {
                onResult(optional);
            }

            public void onResult(Optional<V> optional) {
                if (optional.isPresent()) {
                    callback.onSuccess(optional.get());
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The Throwable is dropped, so the callback cannot tell a failure from an absent
                // value.
                callback.onError();
            }
        }, getInstance());
    }

    /* Passes the result to the callback, or calls onError on failure.
     * */
    public static <V> void addErrorCallback(ListenableFuture<V> future,
                                            final SimpleErrorCallback<V> callback) {
        // Any success value, null included, is passed to onSuccess unchanged.
        Futures.addCallback(future, new FutureCallback<V>() {
            @Override
            public void onSuccess(V response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onError();
            }
        }, getInstance());
    }

    /* Only reports the result of a future that is already done; otherwise calls onNotDone. */
    public static <V> void addFinishedCallback(ListenableFuture<Optional<V>> future,
                                               final SimpleErrorFinishedCallback<V> callback) {
        // isDone is checked only once. A future still running gets onNotDone right away and no
        // callback is attached, so its later result is never reported here. For a done future the
        // callback still runs on the pool, not inline.
        if (future.isDone()) {
            Futures.addCallback(future, new FutureCallback<Optional<V>>() {
                @Override
                public void onSuccess(Optional<V> optional) {
                    onResult(optional);
                }

                public void onResult(Optional<V> optional) {
                    if (optional.isPresent()) {
                        callback.onSuccess(optional.get());
                    } else {
                        // An absent result becomes an Exception, so it reaches onFailure in the
                        // same way as a real failure.
                        callback.onFailure(new Exception("Result's Optional is empty"));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    callback.onFailure(t);
                }
            }, getInstance());
        } else {
            callback.onNotDone();
        }
    }

    private void initExecutor() {
        // A cached pool reuses idle threads and creates new ones without limit, so a task that
        // blocks, such as the billing latch wait, does not hold up the others.
        executor = MoreExecutors.listeningDecorator(
                Executors.newCachedThreadPool());
    }

    private ListeningExecutorService getExecutor() {
        return executor;
    }

    public interface SimpleCallback<T> {
        void onSuccess(T response);
    }

    public interface SimpleErrorCallback<T> {
        void onSuccess(T response);

        void onError();
    }

    /**
     * For each addFinishedCallback call exactly one of these three methods is called.
     */
    public interface SimpleErrorFinishedCallback<T> {
        void onSuccess(T response);

        void onFailure(Throwable t);

        void onNotDone();
    }
}
