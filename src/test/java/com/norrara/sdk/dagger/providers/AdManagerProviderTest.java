/*
 * Checks that provideAdManager yields an absent ad manager when the analytics manager future holds
 * an absent Optional.
 */
package com.norrara.sdk.dagger.providers;

import static org.junit.Assert.assertFalse;

import com.google.common.base.Optional;
import com.google.common.util.concurrent.Futures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad manager that init and showAd wait for rests on the analytics manager.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerProviderTest {

    @Test
    public void anAbsentAnalyticsManagerGivesAnAbsentAdManager() {
        // All other dependencies are null or empty, so the absent analytics manager has to decide
        // the result before any of them is used.
        assertFalse(new AdManagerProvider().provideAdManager(Futures.immediateFuture(null), null,
                Futures.immediateFuture(Optional.absent()), null, Futures.immediateFuture(Optional.absent()),
                null, null, null).isPresent());
    }
}
