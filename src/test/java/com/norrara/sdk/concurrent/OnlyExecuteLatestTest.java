/*
 * Tests OnlyExecuteLatest.executeLatest, which hands a future's result or error to a callback.
 * While the future is pending, a newer callback replaces the older one; after the future
 * completes, each new call runs. Every callback appends "name result" or "name error" to a
 * blocking queue, which the tests read in order with a timeout. A latch lets the third test make
 * its call while a slow callback is still running.
 */
package com.norrara.sdk.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.common.util.concurrent.SettableFuture;
import com.google.common.util.concurrent.Uninterruptibles;

import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The life cycle pauses and resumes orientation tracking through OnlyExecuteLatest: of the calls
 * made while the future is pending only the latest runs; a finished future runs each new call,
 * after the one still running.
 */
public class OnlyExecuteLatestTest {

    /**
     * A thread-safe queue, because the callbacks run on other threads; next() waits up to 5 s for
     * an entry.
     */
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    /**
     * Counted down when any success callback starts, so the third test knows the first callback is
     * running.
     */
    private final CountDownLatch running = new CountDownLatch(1);

    @Test
    public void onlyTheLatestCallbackGetsTheResult() throws Exception {
        SettableFuture<String> future = SettableFuture.create();
        OnlyExecuteLatest.executeLatest(future, record("pause"));
        OnlyExecuteLatest.executeLatest(future, record("resume"));
        future.set("manager");
        // pause was replaced by resume before the future completed, so only "resume manager"
        // arrives.
        assertEquals("resume manager", next());

        OnlyExecuteLatest.executeLatest(future, record("pause"));
        assertEquals("pause manager", next());
        // An empty 200 ms poll shows that the dropped pause never ran and that no callback ran
        // twice.
        assertNull(calls.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void onlyTheLatestCallbackGetsTheError() throws Exception {
        SettableFuture<String> future = SettableFuture.create();
        OnlyExecuteLatest.executeLatest(future, record("pause"));
        OnlyExecuteLatest.executeLatest(future, record("resume"));
        future.setException(new IllegalStateException());
        assertEquals("resume error", next());

        OnlyExecuteLatest.executeLatest(future, record("pause"));
        assertEquals("pause error", next());
        assertNull(calls.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void aCallMadeWhileTheLastCallbackRunsRunsAfterIt() throws Exception {
        SettableFuture<String> future = SettableFuture.create();
        future.set("manager");
        OnlyExecuteLatest.executeLatest(future, record("pause", 300));
        // Waits until pause is inside its 300 ms sleep before making the next call.
        running.await(5, TimeUnit.SECONDS);
        OnlyExecuteLatest.executeLatest(future, record("resume"));
        assertEquals("pause manager", next());
        // resume is neither dropped nor run alongside pause: it runs after pause has finished.
        assertEquals("resume manager", next());
    }

    private String next() throws InterruptedException {
        return calls.poll(5, TimeUnit.SECONDS);
    }

    private ListenableFuturePool.SimpleErrorCallback<String> record(String name) {
        return record(name, 0);
    }

    private ListenableFuturePool.SimpleErrorCallback<String> record(final String name, final long runMs) {
        return new ListenableFuturePool.SimpleErrorCallback<String>() {
            @Override
            public void onSuccess(String response) {
                running.countDown();
                // The sleep keeps the callback busy so the third test can overlap it; record(name)
                // passes 0.
                Uninterruptibles.sleepUninterruptibly(runMs, TimeUnit.MILLISECONDS);
                calls.add(name + " " + response);
            }

            @Override
            public void onError() {
                calls.add(name + " error");
            }
        };
    }
}
