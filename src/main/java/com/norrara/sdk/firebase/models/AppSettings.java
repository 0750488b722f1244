/*
 * Holds app-level settings (identifiers, tracking ids and ad settings) as Gson-exposed fields, and
 * implements Cachable. applyMap overlays a raw map: top-level keys supply aid, the tracking ids
 * and uuid, and a nested "ad_settings" map supplies show_initial, min_s_between and adunit. Every
 * setter ignores null, and the string setters also ignore "", so applying a map can add or replace
 * values but never clear them. getAdUnit inserts the aid into the stored ad unit on each read, so
 * aid and ad unit may be set in either order. createDefault builds a fallback instance and logs a
 * warning.
 */
package com.norrara.sdk.firebase.models;

import com.norrara.sdk.config.Cachable;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class AppSettings implements Cachable {
    private static final String TAG = AppTag.getTag();
    private boolean loadedFromCache = false;

    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("adunit")
    private String adUnit;

    @Expose
    @SerializedName("min_s_between")
    private Integer min_s_between;

    @Expose
    @SerializedName("show_initial")
    private Boolean show_initial;

    @Expose
    @SerializedName("aid")
    private String aid;

    @Expose
    @SerializedName("tracking_id")
    private String tracking_id;

    @Expose
    @SerializedName("test_tracking_id")
    private String test_tracking_id;

    public AppSettings() {
    }

    /**
     * A null source leaves every field null.
     */
    public AppSettings(AppSettings currentAppSettings) {
        if (currentAppSettings != null) {
            this.uuid = currentAppSettings.getUuid();
            // This copies the resolved ad unit, with the aid already inserted. The copy therefore
            // no longer holds the placeholder, and a later aid change on the copy does not alter
            // its ad unit.
            this.adUnit = currentAppSettings.getAdUnit();
            this.min_s_between = currentAppSettings.getMinSBetween();
            this.show_initial = currentAppSettings.getShowInitial();
            this.aid = currentAppSettings.getAid();
            this.tracking_id = currentAppSettings.getTrackingId();
            this.test_tracking_id = currentAppSettings.getTestTrackingId();
        }
    }

    public static void applyMap(AppSettings appSettings, HashMap currentValues) {
        appSettings
                .setAid((String) currentValues.get("aid"))
                .setTrackingId((String) currentValues.get("tracking_id"))
                .setTestTrackingId((String) currentValues.get("test_tracking_id"))
                .setUuid((String) currentValues.get("uuid"));
        // Ad values sit in a nested map. When that map is absent, the current ad settings stay as
        // they are. A value under "ad_settings" that is not a HashMap throws ClassCastException.
        HashMap adSettings = (HashMap) currentValues.get("ad_settings");
        if (adSettings != null) {
            // Numbers arrive as Long and are narrowed to Integer. A missing key passes null, which
            // setMinSBetween ignores.
            Long minSBetween = (Long) adSettings.get("min_s_between");
            appSettings
                    .setShowInitial((Boolean) adSettings.get("show_initial"))
                    .setMinSBetween(minSBetween == null ? null : minSBetween.intValue())
                    .setAdUnit((String) adSettings.get("adunit"));
        }
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Chainable. Null or "" keeps the current uuid.
     */
    public AppSettings setUuid(String uuid) {
        if (uuid != null && !"".equals(uuid))
            this.uuid = uuid;
        return this;
    }

    /**
     * Fills the placeholder on every read. For example, "/X//{affiliateId}" with aid "A-1" gives
     * "/X//A-1". Without an aid the ad unit is returned as set, and null when none was set.
     */
    public String getAdUnit() {
        if (adUnit == null || getAid() == null) {
            return adUnit;
        }
        return adUnit.replace("{affiliateId}", getAid());
    }

    public AppSettings setAdUnit(String adUnit) {
        if (adUnit != null && !"".equals(adUnit))
            this.adUnit = adUnit;
        return this;
    }

    public Integer getMinSBetween() {
        return min_s_between;
    }

    /**
     * Null is ignored, so a missing key keeps the previous interval. Zero is accepted.
     */
    public AppSettings setMinSBetween(Integer min_s_between) {
        if (min_s_between != null)
            this.min_s_between = min_s_between;
        return this;
    }

    public Boolean getShowInitial() {
        return show_initial;
    }

    public AppSettings setShowInitial(Boolean show_initial) {
        if (show_initial != null)
            this.show_initial = show_initial;
        return this;
    }

    public String getAid() {
        return aid;
    }

    public AppSettings setAid(String aid) {
        if (aid != null && !"".equals(aid))
            this.aid = aid;
        return this;
    }

    public String getTrackingId() {
        return tracking_id;
    }

    public AppSettings setTrackingId(String tracking_id) {
        if (tracking_id != null && !"".equals(tracking_id))
            this.tracking_id = tracking_id;
        return this;
    }

    public String getTestTrackingId() {
        return test_tracking_id;
    }

    public AppSettings setTestTrackingId(String test_tracking_id) {
        if (test_tracking_id != null && !"".equals(test_tracking_id))
            this.test_tracking_id = test_tracking_id;
        return this;
    }

    @Override
    public boolean shouldCache() {
        // createDefault sets no uuid, so a default instance does not ask to be cached until a uuid
        // is applied.
        return uuid != null;
    }

    @Override
    public boolean isLoadedFromCache() {
        return loadedFromCache;
    }

    @Override
    public void setLoadedFromCache(boolean loadedFromCache) {
        this.loadedFromCache = loadedFromCache;
    }

    /**
     * The warning is logged on every call. The result has no uuid or tracking ids, and its
     * getAdUnit returns the template with "A-APPSTORE-PLAY" in place of the placeholder.
     */
    public static AppSettings createDefault() {
        LogF.warn(TAG, "Getting Default AppSettings WARNING");
        return new AppSettings()
                .setAid("A-APPSTORE-PLAY")
                .setAdUnit("/YOUR_NETWORK_CODE/InAppInterstitial//{affiliateId}")
                .setMinSBetween(90)
                .setShowInitial(false);
    }
}
