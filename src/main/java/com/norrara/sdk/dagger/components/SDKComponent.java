/*
 * Declares what the SDK dependency graph exposes: futures for services whose inputs resolve
 * asynchronously, and direct getters for objects built synchronously. DaggerSDKComponent
 * implements every method by returning a memoized provider's value, so repeated calls return the
 * same future or object.
 */
package com.norrara.sdk.dagger.components;

import com.norrara.sdk.LifeCycleManager;
import com.norrara.sdk.OrientationEventManager;
import com.norrara.sdk.SDK;
import com.norrara.sdk.ads.AdManager;
import com.norrara.sdk.affiliate.AttributionManager;
import com.norrara.sdk.analytics.AnalyticsManager;
import com.norrara.sdk.billing.BillingApi;
import com.norrara.sdk.firebase.FAFirebaseAnalytics;
import com.norrara.sdk.firebase.FAFirebaseAuth;
import com.norrara.sdk.firebase.models.AnalyticsSettings;
import com.norrara.sdk.firebase.models.AppSettings;
import com.norrara.sdk.firebase.models.LSG;
import com.norrara.sdk.firebase.models.LSGRules;
import com.norrara.sdk.firebase.models.LSGSettings;
import com.norrara.sdk.geo.GeoApi;
import com.norrara.sdk.log.LogF;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

public interface SDKComponent {

    //
    //
    // ASYNC OBJECTS
    // FUTURES
    //
    //

    /**
     * Get an initialized ListenableFuture of SDK, containing AppID
     * @return initialized ListenableFuture of SDK
     */
    ListenableFuture<SDK> getSdkFuture();
    /**
     * May complete with an absent value. Check isPresent before get on the Optional.
     */
    ListenableFuture<Optional<AttributionManager>> getAttributionManagerFuture();
    ListenableFuture<Optional<AppSettings>> getAppSettingsFuture();
    ListenableFuture<Optional<AnalyticsSettings>> getAnalyticsSettingsFuture();
    ListenableFuture<Optional<AnalyticsManager>> getAnalyticsManagerFuture();
    /**
     * The LSG, LSG settings and LSG rules futures, and the geo future, carry plain values rather
     * than Optional.
     */
    ListenableFuture<LSGSettings> getLsgSettingsFuture();
    ListenableFuture<GeoApi> getGeoApiFuture();
    ListenableFuture<LSG> getLsgFuture();
    ListenableFuture<LSGRules> getLsgRulesFuture();
    ListenableFuture<Optional<AdManager>> getAdManagerFuture();
    ListenableFuture<FAFirebaseAnalytics> getFirebaseAnalyticsFuture();
    ListenableFuture<Optional<LifeCycleManager.LifeCycleNewGameplayTracker>> getLifeCycleNewGameplayTrackerFuture();
    ListenableFuture<Optional<LogF>> getLogFFuture();
    ListenableFuture<Optional<OrientationEventManager>> getOrientationEventManagerFuture();

    //
    //
    // SINGLE OBJECTS
    // STRAIGHT AVAILABLE
    //
    //

    /**
     * Get an initialized SDK, containing AppID
     * @return initialized SDK
     */
    SDK getSdk();

    /**
     * Building this also creates the context and lifecycle manager.
     */
    BillingApi getBillingApi();

    /**
     * Needs no other service from the graph.
     */
    FAFirebaseAuth getFirebaseAuth();

    // GET LIFE CYCLE MANAGER
    LifeCycleManager getLifeCycleManager();
}
