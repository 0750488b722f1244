// Stand-in for Play Billing's BillingClient and its Builder: answers SKU queries from a JSON catalogue file, sells nothing. Not the real library.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A billing client with no store behind it. Everything is logged under the tag "Billing".
 *
 * <ul>
 * <li>{@link #startConnection(BillingClientStateListener)} always succeeds: the client is
 * connected and the listener hears setup finished with 0 (OK) on the main thread: at once when
 * called on the main thread, otherwise posted to the main looper.</li>
 * <li>{@link #endConnection()} disconnects; a later start connects again.</li>
 * <li>{@link #querySkuDetailsAsync(String, List, SkuDetailsResponseListener)} answers on a new
 * background thread. When connected: code 0 and, in the order asked, those SKUs that the catalogue
 * holds with the asked type; others are left out. Not connected: code -1 (service disconnected) and a null list. A
 * missing or unreadable catalogue: code 6 (error) and a null list.</li>
 * <li>No purchases exist, so the purchases-updated listener is never called.</li>
 * </ul>
 *
 * <p>The catalogue is the JSON file named by the system property "billing.catalogue.file"
 * (default "stubs/billing-catalogue.json", relative to the working directory), read again for
 * every query:
 * <pre>
 * {"skus": {"&lt;sku id&gt;": {"type": "subs", "price": "$4.99", "title": "...", "description": "..."}}}
 * </pre>
 */
public class BillingClient {
    private static final String TAG = "Billing";

    static final String CATALOGUE_PROPERTY = "billing.catalogue.file";
    static final String DEFAULT_CATALOGUE = "stubs/billing-catalogue.json";

    private static final int OK = 0;
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ERROR = 6;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Guarded by this. */
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** Starts the connection; see the class comment. The listener must not be null. */
    public void startConnection(final BillingClientStateListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("startConnection: listener must not be null");
        }
        // The stub marks itself connected with no check. Play Billing instead binds to the Play
        // Store service and can report a failed setup or a later disconnect.
        synchronized (this) {
            connected = true;
        }
        Log.i(TAG, "startConnection: setup finished " + OK);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onBillingSetupFinished(OK);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBillingSetupFinished(OK);
                }
            });
        }
    }

    /** Ends the connection; queries answer -1 until the next start. No listener is called. */
    public void endConnection() {
        synchronized (this) {
            connected = false;
        }
        Log.i(TAG, "endConnection");
    }

    /**
     * Queries the details of {@code skus} of type {@code skuType} ("subs" or "inapp"); see the class
     * comment. Whether the client is connected is decided at the call. A null type or SKU list
     * answers 5 (developer error). The listener must not be null.
     */
    public void querySkuDetailsAsync(final String skuType, List<String> skus, final SkuDetailsResponseListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("querySkuDetails: listener must not be null");
        }
        final List<String> asked = (skus == null) ? null : new ArrayList<String>(skus);
        final boolean isConnected;
        synchronized (this) {
            isConnected = connected;
        }
        Log.i(TAG, "querySkuDetails " + skuType + " " + asked);

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                SkuDetails.SkuDetailsResult result;
                if (!isConnected) {
                    Log.w(TAG, "querySkuDetails: not connected");
                    result = new SkuDetails.SkuDetailsResult(null, SERVICE_DISCONNECTED);
                } else if (skuType == null || asked == null) {
                    Log.w(TAG, "querySkuDetails: SKU type and SKU list are required");
                    result = new SkuDetails.SkuDetailsResult(null, DEVELOPER_ERROR);
                } else {
                    result = lookUp(skuType, asked);
                }
                Log.i(TAG, "onSkuDetailsResponse " + result.getResponseCode() + " " + result.getSkuDetailsList());
                listener.onSkuDetailsResponse(result);
            }
        }, "billing-sku-details");
        worker.setDaemon(true);
        worker.start();
    }

    /** Finds the asked SKUs of the given type in the catalogue file. */
    private static SkuDetails.SkuDetailsResult lookUp(String skuType, List<String> asked) {
        // Play Billing gets these details from Google Play; this stub reads them from a local file
        // instead.
        File file = new File(System.getProperty(CATALOGUE_PROPERTY, DEFAULT_CATALOGUE));
        JsonObject skus;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject() || !root.getAsJsonObject().has("skus")
                    || !root.getAsJsonObject().get("skus").isJsonObject()) {
                Log.e(TAG, "catalogue " + file.getAbsolutePath() + " has no \"skus\" object");
                return new SkuDetails.SkuDetailsResult(null, ERROR);
            }
            skus = root.getAsJsonObject().getAsJsonObject("skus");
        } catch (IOException | JsonParseException | IllegalStateException e) {
            Log.e(TAG, "cannot read catalogue " + file.getAbsolutePath() + ": " + e);
            return new SkuDetails.SkuDetailsResult(null, ERROR);
        }

        List<SkuDetails> found = new ArrayList<SkuDetails>();
        for (String sku : new LinkedHashSet<String>(asked)) {
            if (sku == null || !skus.has(sku) || !skus.get(sku).isJsonObject()) {
                continue;
            }
            JsonObject entry = skus.getAsJsonObject(sku);
            String type = text(entry, "type");
            if (!skuType.equals(type)) {
                Log.d(TAG, "querySkuDetails: " + sku + " is of type " + type + ", not " + skuType);
                continue;
            }
            found.add(new SkuDetails(sku, type, text(entry, "price"), text(entry, "title"), text(entry, "description")));
        }
        return new SkuDetails.SkuDetailsResult(found, OK);
    }

    /** The string member {@code name} of {@code entry}, or null when it is absent or not a string. */
    private static String text(JsonObject entry, String name) {
        JsonElement value = entry.get(name);
        if (value == null || !value.isJsonPrimitive()) {
            return null;
        }
        return value.getAsString();
    }

    /** Builds a {@link BillingClient}. */
    public static class Builder {
        private PurchasesUpdatedListener purchasesUpdatedListener;

        /** The context is not used by the stand-in. */
        public Builder(Context context) {
        }

        /** Sets the purchases-updated listener; required. */
        public Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        /** Builds the client, not yet connected. Throws if no purchases-updated listener was set. */
        public BillingClient build() {
            if (purchasesUpdatedListener == null) {
                throw new IllegalArgumentException("a purchases-updated listener must be set before building the client");
            }
            Log.d(TAG, "billing client created; it has no purchases and never reports any");
            return new BillingClient(purchasesUpdatedListener);
        }
    }
}
