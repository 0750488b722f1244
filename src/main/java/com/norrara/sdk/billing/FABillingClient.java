/*
 * Wraps the platform BillingClient so that each request connects on demand, runs once connected,
 * and then leaves the connection open for two minutes before closing it. A request is submitted to
 * the shared executor. It calls connect, blocks on a latch until setup finishes or the service
 * disconnects, runs the request body, and then reschedules the delayed disconnect. The client is
 * built and started on the current activity's UI thread. The timer is swapped, and the client
 * closed, under lock across pool, UI and timer threads. Purchase updates come back through the
 * FAPurchasesUpdatedListener hub and are fanned out to the listeners added here.
 */
package com.norrara.sdk.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.norrara.sdk.LifeCycleManager;
import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FABillingClient implements PurchasesUpdatedListener {
    private static final String TAG = AppTag.getTag();

    /**
     * Null until the first connection and again after the scheduled disconnect closes it;
     * startConnection builds it lazily on the UI thread.
     */
    private BillingClient billingClient;
    /**
     * Pending disconnect timer: startConnection cancels and clears it, and scheduleDisconnect
     * replaces it with a new one.
     */
    private Timer timer;
    /**
     * Guards the timer field and the closing of billingClient across the pool, UI and timer
     * threads.
     */
    private final Object lock = new Object();
    /**
     * Receivers of forwarded purchase updates, called in the order they were added.
     */
    private ArrayList<PurchasesUpdatedListener> listeners = new ArrayList<>();
    private Context context;
    private LifeCycleManager lifeCycleManager;
    /**
     * Used both as the hub this object registers with and as the listener given to each new
     * BillingClient, so platform purchase updates pass through the hub back to onPurchasesUpdated
     * here.
     */
    private FAPurchasesUpdatedListener purchasesUpdatedListener;

    public FABillingClient(Context context, LifeCycleManager lifeCycleManager, FAPurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context;
        this.lifeCycleManager = lifeCycleManager;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
        purchasesUpdatedListener.addListener(this);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Forwards the code and list unchanged to each listener in order; BillingManager adds
        // itself here in its constructor.
        for (PurchasesUpdatedListener listener: listeners) {
            listener.onPurchasesUpdated(responseCode, purchases);
        }
    }

    public void addListener(PurchasesUpdatedListener listener) {
        listeners.add(listener);
    }

    /**
     * Runs the SKU query on a pool thread once connected. The returned future completes when the
     * query has been started and the disconnect rescheduled, not when the SKU result arrives.
     */
    public ListenableFuture<?> querySkuDetailsAsync(final String skuType, final List<String> skuList, final SkuDetailsResponseListener skuDetailsListener, BillingRequest request) {
        return runWhenConnected(request, new OnBillingSuccessfullyConnected() {
            @Override
            public void onConnected() {
                billingClient.querySkuDetailsAsync(skuType, skuList, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(final SkuDetails.SkuDetailsResult response) {
                        // The response is handed to the pool again, so the caller's listener runs
                        // on a pool thread instead of the thread that delivered the response.
                        ListenableFuturePool.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                skuDetailsListener.onSkuDetailsResponse(response);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Blocks a pool thread until connect's latch opens. The latch opens on setup finished and also
     * on disconnect, so onConnected runs in both cases and only the request's own callbacks can
     * tell them apart.
     */
    private ListenableFuture<?> runWhenConnected(final BillingRequest request, final OnBillingSuccessfullyConnected onConnected) {
        return ListenableFuturePool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                CountDownLatch countDownLatch = connect(request);
                try {
                    // An interrupt is only logged, and onConnected still runs without any further
                    // wait.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    LogF.debug(TAG, "SHOULD NOT HAPPEN");
                }
                onConnected.onConnected();
                // Each finished request restarts the two-minute idle countdown from now.
                scheduleDisconnect();
            }
        });
    }

    /**
     * The latch counts down on the first of setup finished or disconnect. A later callback still
     * reaches the request, but the latch is already open. The request is told the outcome before
     * countDown, so it hears it before the query starts.
     */
    private CountDownLatch connect(final BillingRequest request) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                request.onSetupFinished(billingResponseCode);
                countDownLatch.countDown();
            }

            @Override
            public void onBillingServiceDisconnected() {
                request.onServiceDisconnected();
                countDownLatch.countDown();
            }
        });
        return countDownLatch;
    }

    /**
     * Cancels any pending disconnect, then on the UI thread reuses or builds the client, starts
     * its connection, and relays the outcome to listener.
     */
    private void startConnection(final BillingClientStateListener listener) {
        LogF.debug(TAG, "startConnection");
        synchronized (lock) {
            // Cancelling the pending disconnect stops the client from being closed and cleared
            // while this request uses it; clearing the field also stops a disconnect already
            // running on the timer thread.
            if (billingClient != null && timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        }
        LogF.debug(TAG, "Initializing builder+connection on runOnUiThread (bug?)");
        // getCurrentActivity is dereferenced, so a current activity is needed here; the pool
        // thread returns at once and waits on connect's latch instead.
        lifeCycleManager.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A client left open by an earlier request is reused; a new one is built only when
                // the field is null.
                if (billingClient == null) {
                    LogF.debug(TAG, "create new billingClient");
                    billingClient = new BillingClient.Builder(context)
                            .setListener(purchasesUpdatedListener)
                            .build();

                    LogF.debug(TAG, "WTF");
                }
                LogF.debug(TAG, "starting first connection");
                // startConnection is called on every request, even on a reused client, and its
                // outcome goes to the latch listener from connect.
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(int responseCode) {
                        LogF.debug(TAG, "onBillingSetupFinished");
                        listener.onBillingSetupFinished(responseCode);
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        LogF.debug(TAG, "onBillingServiceDisconnected");
                        listener.onBillingServiceDisconnected();
                    }
                });
            }
        });
    }

    /**
     * Replaces the pending disconnect with a new one. After two minutes it ends the connection and
     * clears the client, unless another request has replaced or cleared the timer by then.
     */
    private void scheduleDisconnect() {
        synchronized (lock) {
            if (billingClient != null && timer != null) {
                timer.cancel();
                timer.purge();
            }
            // The timer is replaced on every call, under the lock, so only the latest one is live;
            // the previous one is cancelled above only when a client exists.
            final Timer current = new Timer();
            timer = current;
            // For example, requests finishing at 0:00 and 1:30 leave only the second timer live,
            // so the client closes at 3:30.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (lock) {
                        // A timer that was replaced or cancelled since keeps the client in use.
                        if (timer != current) {
                            return;
                        }
                        // Runs on the timer thread; once the field is null, the next
                        // startConnection builds a fresh client.
                        billingClient.endConnection();
                        billingClient = null;
                    }
                }
            }, TimeUnit.MINUTES.toMillis(2));
        }
    }

    /**
     * Body that runWhenConnected runs after connect's latch opens.
     */
    interface OnBillingSuccessfullyConnected {
        void onConnected();
    }
}
