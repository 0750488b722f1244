/*
 * Supplies LSGRules read from the Firebase database. fetchRules subscribes to the rules node and
 * blocks for up to five seconds for a first value, and provideRulesAsync moves that blocking work
 * onto the shared future pool. Both work through one mutable rules object held by this instance.
 */
package com.norrara.sdk.dagger.providers;

import dagger.Lazy;

import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.firebase.Firebase;
import com.norrara.sdk.firebase.ValueSetter;
import com.norrara.sdk.firebase.listeners.LSGRuleEventListener;
import com.norrara.sdk.firebase.models.LSGRules;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.database.DatabaseReference;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class LSGRulesProvider {

    private static final String TAG = AppTag.getTag();

    /**
     * This is the same object returned by every fetchRules call. Listener callbacks overwrite its
     * contents in place, so anyone holding the reference sees later updates.
     */
    private LSGRules rules = new LSGRules();

    LSGRules fetchRules(Firebase firebase) {
        DatabaseReference lsgRulesRef = firebase.getDatabase().getReference(
                String.format("%s/%s", Firebase.ROOT_KEY, Firebase.LSG_RULES_ROOT_KEY)
        );
        LSGRuleEventListener listener = new LSGRuleEventListener(new ValueSetter<LSGRules>() {
            @Override
            public void set(LSGRules value) {
                rules.copyFrom(value);
                rules.setLoaded(true);
            }
        });
        // A persistent value listener keeps firing on every later change under the node, so rules
        // keeps being refreshed after this method returns.
        lsgRulesRef.addValueEventListener(listener);
        try {
            if (!listener.awaitWithTimeout(5L, TimeUnit.SECONDS)) {
                // On timeout the method still returns rules, which may not have been filled yet
                // and whose loaded flag may still be unset.
                LogF.warn(TAG, "Didn't wait for LSGRules Settings");
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
        return rules;
    }

    ListenableFuture<LSGRules> provideRulesAsync(final Lazy<LSGRules> provider) {
        LogF.debug(TAG, "Provides LSGRules");

        // The Lazy is read inside the pool task, so the blocking wait runs off the calling thread
        // and the caller gets a future at once.
        return ListenableFuturePool
                .getInstance()
                .submit(new Callable<LSGRules>() {
                    @Override
                    public LSGRules call() throws Exception {
                        return provider.get();
                    }
                });
    }
}
