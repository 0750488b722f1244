/*
 * Checks that creating the SDK content provider alone builds the component graph, sets the static
 * instance, binds the UI handler to the main looper and registers the life-cycle callbacks.
 */
package com.norrara.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Android creates the SDK provider, whose onCreate builds the graph.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void androidStartBuildsTheGraph() {
        // No API server is started here; only the provider's own setup is checked.
        SDK sdk = Robolectric.setupContentProvider(SDK.class, "com.norrara.sdk.provider");

        assertSame(sdk, SDK.getInstance());
        assertNotNull(SDK.getComponent());
        assertSame(sdk, SDK.getComponent().getSdk());
        // Work posted through this handler runs on the main looper that tests idle.
        assertSame(Looper.getMainLooper(), sdk.getUiHandler().getLooper());

        // The life-cycle manager is registered on the Application: it follows a new activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Shows that the manager follows new activities without being told about them.
        assertSame(activity, SDK.getComponent().getLifeCycleManager().getCurrentActivity());
    }
}
