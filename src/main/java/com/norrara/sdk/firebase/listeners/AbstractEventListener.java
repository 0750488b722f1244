package com.norrara.sdk.firebase.listeners;

import com.norrara.sdk.firebase.ValueSetter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Holds one value delivered by a database listener. Callers block on a latch of count 1, so only
 * the first markReceived or setError releases them.
 */
public abstract class AbstractEventListener<V> {
    private DatabaseError error;
    private CountDownLatch latch = new CountDownLatch(1);
    private V value;
    private ValueSetter<V> setter;

    AbstractEventListener() {
        super();
    }

    /**
     * The setter is told only through setValue, never about a default given to the other
     * constructor.
     */
    AbstractEventListener(ValueSetter<V> setter) {
        this.setter = setter;
    }
    AbstractEventListener(V defaultValue) {
        this.value = defaultValue;
    }

    public V getValue() {
        return this.value;
    }

    protected void setValue(V newValue) {
        this.value = newValue;
        if (setter != null) {
            setter.set(newValue);
        }

    }

    public void await() throws InterruptedException {
        latch.await();
    }

    /**
     * Returns false if the timeout expires first.
     */
    public boolean awaitWithTimeout(long timeout, TimeUnit unit) throws InterruptedException {
        return latch.await(timeout, unit);
    }

    protected void markReceived(DataSnapshot snapshot) {
        latch.countDown();
    }

    protected void setError(DatabaseError error) {
        this.error = error;
        // A cancelled read delivers no value; waiters go on with what they have.
        latch.countDown();
    }
}
