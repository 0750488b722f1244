// Stand-in for Google Mobile Ads' PublisherAdRequest: an immutable ad request holding targeting, content URL and test devices. Not the real library.
package com.google.android.gms.ads.doubleclick;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What an ad load asks for. Made with {@link Builder}; cannot change once built. Custom targeting
 * keeps the order in which keys were first added.
 */
public final class PublisherAdRequest {
    private static final String TAG = "Ads";

    private final Map<String, String> customTargeting;
    private final String contentUrl;
    private final List<String> testDevices;

    private PublisherAdRequest(Builder builder) {
        this.customTargeting = Collections.unmodifiableMap(new LinkedHashMap<String, String>(builder.customTargeting));
        this.contentUrl = builder.contentUrl;
        this.testDevices = Collections.unmodifiableList(new ArrayList<String>(builder.testDevices));
    }

    /** "targeting={a=1, b=2} contentUrl=https://... testDevices=[ABC]", as logged by loadAd. */
    String describe() {
        return "targeting=" + customTargeting + " contentUrl=" + contentUrl + " testDevices=" + testDevices;
    }

    /** Collects the request's fields. Not thread-safe; fill it on one thread. */
    public static final class Builder {
        private final Map<String, String> customTargeting = new LinkedHashMap<String, String>();
        private String contentUrl;
        private final List<String> testDevices = new ArrayList<String>();

        public Builder() {
        }

        /**
         * Adds targeting key=value. A repeated key replaces the value but keeps its first position.
         * A null value is kept (and logged as "null"); a null key is logged and ignored.
         */
        public Builder addCustomTargeting(String key, String value) {
            if (key == null) {
                Log.w(TAG, "addCustomTargeting ignored: null key (value " + value + ")");
                return this;
            }
            customTargeting.put(key, value);
            return this;
        }

        /** The URL of the content the ad is shown next to; the last call wins. */
        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        /** Marks a device (its hashed id) as a test device. Null and repeated ids are ignored. */
        public Builder addTestDevice(String deviceId) {
            if (deviceId == null) {
                Log.w(TAG, "addTestDevice ignored: null id");
                return this;
            }
            if (!testDevices.contains(deviceId)) {
                testDevices.add(deviceId);
            }
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
