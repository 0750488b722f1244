/*
 * An Android ContentProvider used for its startup hook. onCreate stores itself as the static
 * instance, builds the Dagger component, asks it for each dependency, creates the UI handler and
 * starts orientation tracking. The data methods return null or 0. Afterwards it holds the app id
 * and test flag set by initialize, and the first initialize releases a one-shot latch that other
 * code can reach through getInitLatch.
 */
package com.norrara.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.dagger.components.DaggerSDKComponent;
import com.norrara.sdk.dagger.components.SDKComponent;
import com.norrara.sdk.dagger.providers.BaseProvider;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.google.common.base.Optional;

import java.util.concurrent.CountDownLatch;

public class SDK extends ContentProvider {

  public static final String VERSION = "2.4.0";
  private static final String TAG = AppTag.getTag();
  /**
   * Set in onCreate by createComponent and read through getComponent; callers that run before
   * onCreate get null.
   */
  protected static SDKComponent component = null;
  private static SDK instance = null;
  /**
   * Captured when the class is initialised, so getAppStartedTime gives that moment on the
   * elapsedRealtime clock, not wall-clock time.
   */
  private static final long TIME_APP_STARTED_MS = SystemClock.elapsedRealtime();

  private Handler uiHandler;
  private boolean testMode;
  private String appId;
  /**
   * Count of 1: the first initialize releases every waiter, and later countDown calls at zero do
   * nothing.
   */
  private CountDownLatch initLatch = new CountDownLatch(1);

  public SDK() {
    LogF.debug(TAG, "CONSTRUCTOR");
  }

  public static SDK getInstance() {
    return instance;
  }

  public static synchronized SDKComponent getComponent() {
    return component;
  }

  private static void createComponent(SDK sdk) {
    component = DaggerSDKComponent
        .builder()
        .setBaseProvider(new BaseProvider(sdk))
        .build();
  }

  public void initialize(String appId, Boolean testMode) {
    // The same id again returns early, so testMode is not overwritten; a different id replaces
    // both fields and counts the latch down again, which has no further effect.
    if(this.appId != null && this.appId.equals(appId))
    {
      LogF.debug(TAG, "SDK is already initialized with this appId.");
      return;
    }
    this.appId = appId;
    this.testMode = testMode;
    initLatch.countDown();
  }

  public CountDownLatch getInitLatch() {
    return initLatch;
  }

  private void startOrientationTracking() {
    ListenableFuturePool.addSimpleCallback(getComponent().getOrientationEventManagerFuture(), new ListenableFuturePool.SimpleCallback<OrientationEventManager>() {
      @Override
      public void onSuccess(OrientationEventManager orientationEventManager) {
        orientationEventManager.start();
      }
    }, OrientationEventManager.class, TAG);
  }

  @Override
  public boolean onCreate() {
    instance = this;
    LogF.debug(TAG, "onCreate");

    createComponent(this);


    SDKComponent component = getComponent();
    // The results are discarded; these calls only ask the component for each dependency while the
    // provider is being created.
    component.getAdManagerFuture();
    component.getAnalyticsManagerFuture();
    component.getAnalyticsSettingsFuture();
    component.getAppSettingsFuture();
    component.getAttributionManagerFuture();
    component.getSdkFuture();
    component.getFirebaseAnalyticsFuture();
    component.getFirebaseAuth();
    component.getGeoApiFuture();
    component.getLifeCycleManager();
    component.getLogFFuture();
    component.getLsgFuture();
    component.getLsgRulesFuture();
    component.getLsgSettingsFuture();
    component.getOrientationEventManagerFuture();

    // Created only here, so getUiHandler returns null until onCreate has reached this line.
    uiHandler = new UiThreadHandler(this.getContext());

    startOrientationTracking();

    // Returning true tells Android the provider loaded successfully.
    return true;
  }

  /**
   * No data is served; this provider exists only for its onCreate.
   */
  @Override
  public Cursor query(
      Uri uri,
      String[] projection,
      String selection,
      String[] selectionArgs,
      String sortOrder) {
    return null;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }

  public Handler getUiHandler() {
    return uiHandler;
  }

  public Optional<String> getAppId() {
    return Optional.fromNullable(appId);
  }

  public boolean isTestMode() {
    return testMode;
  }

  public long getAppStartedTime() {
    return TIME_APP_STARTED_MS;
  }
}
