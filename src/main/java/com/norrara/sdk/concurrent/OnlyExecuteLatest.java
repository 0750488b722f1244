package com.norrara.sdk.concurrent;

import com.norrara.sdk.utils.AppTag;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashMap;

/*
 * Wrapper for ListenableFuture that ensures only the latest request through this object will
 * finish and return results.
 * */
public class OnlyExecuteLatest {
    private static final String TAG = AppTag.getTag();

    /**
     * Entries are keyed by the future instance and shared by all callers, because the map is
     * static.
     */
    private static HashMap<ListenableFuture<?>, ListenableFuturePool.SimpleErrorCallback> pendingCallbacks =
            new HashMap<>();

    public static synchronized <V> void executeLatest(final ListenableFuture<V> future,
                                         ListenableFuturePool.SimpleErrorCallback<V> callback) {
        // Only the first call for a given future attaches a listener. Later calls just replace the
        // stored callback, so when the future completes only the most recent callback is called
        // and earlier ones never are. The listeners take and call the callback under the same
        // class lock, so a callback stored while a listener runs is neither lost nor overtaken.
        if (pendingCallbacks.get(future) != null) {
            /*Replace pending callback with new one */
            pendingCallbacks.put(future, callback);

        } else {
            pendingCallbacks.put(future, callback);
            ListenableFuturePool.addErrorCallback(future,
                    new ListenableFuturePool.SimpleErrorCallback<V>() {
                        @Override
                        public void onSuccess(V response) {
                            // Removing the entry lets a later call with the same, now finished,
                            // future attach a new listener.
                            synchronized (OnlyExecuteLatest.class) {
                                pendingCallbacks.remove(future).onSuccess(response);
                            }
                        }

                        @Override
                        public void onError() {
                            synchronized (OnlyExecuteLatest.class) {
                                pendingCallbacks.remove(future).onError();
                            }
                        }
                    });
        }
    }
}
