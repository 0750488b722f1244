/*
 * Holds the UTM campaign values of an install and whether its install event was tracked, persisted
 * in the cache under the class name. Each constructor ends in saveToCache. That call writes the
 * object and makes it the shared instance, unless the cached copy is already marked tracked, in
 * which case the stored campaign is kept. getInstance serves the shared instance, and
 * markInstallTracked sets the flag and saves again, so the tracked flag survives restarts and
 * blocks later campaign values.
 */
package com.norrara.sdk.affiliate;

import android.content.Context;

import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.norrara.sdk.utils.CacheUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Campaign {
    private static final String TAG = AppTag.getTag();
    /**
     * The process-wide copy used by getInstance. A campaign that the cache accepts replaces it,
     * so the copy that is later marked tracked is the one in the cache.
     */
    private static Campaign instance;

    /**
     * Absent values are "undefined" rather than null, both as defaults and after the public
     * constructor normalizes its arguments.
     */
    @Expose @SerializedName("utm_id") private String utm_id = "undefined";
    @Expose @SerializedName("utm_content") private String utm_content = "undefined";
    @Expose @SerializedName("utm_source") private String utm_source = "undefined";
    @Expose @SerializedName("utm_term") private String utm_term  = "undefined";
    @Expose @SerializedName("utm_campaign") private String utm_campaign  = "undefined";
    @Expose @SerializedName("utm_medium") private String utm_medium  = "undefined";

    /**
     * Once this is true in the cached copy, saveToCache refuses to overwrite the stored campaign.
     */
    @Expose @SerializedName("install_tracked") private boolean install_tracked = false;

    /**
     * Used only by getInstance when the cache is empty, so the saved campaign has every UTM value
     * set to "undefined".
     */
    private Campaign(Context context) {
        LogF.debug(TAG, "Campaign Constructor");
        saveToCache(context);
    }

    public Campaign(Context context, String utm_id, String utm_content, String utm_source, String utm_term, String utm_campaign, String utm_medium) {
        // Null or empty arguments become "undefined": a utm_term of "" is stored as "undefined",
        // while a utm_source of "ads" is kept.
        this.utm_id = (utm_id == null || utm_id.equals("")) ? "undefined" : utm_id;
        this.utm_campaign = (utm_campaign == null || utm_campaign.equals("")) ? "undefined" : utm_campaign;
        this.utm_source = (utm_source == null || utm_source.equals("")) ? "undefined" : utm_source;
        this.utm_term = (utm_term == null || utm_term.equals("")) ? "undefined" : utm_term;
        this.utm_content = (utm_content == null || utm_content.equals("")) ? "undefined" : utm_content;
        this.utm_medium = (utm_medium == null || utm_medium.equals("")) ? "undefined" : utm_medium;

        saveToCache(context);
    }

    /**
     * Not synchronized. The first call loads from the cache or falls back to a new all-"undefined"
     * campaign. Later calls return that same object until a new campaign is saved.
     */
    public static Campaign getInstance(Context context) {
        if (instance == null) {
            Campaign cached = Campaign.loadFromCache(context);
            if (cached == null) {
                LogF.debug(TAG, "No Campaign in Cache, create undefined/undefined");

                // The cache was just found empty, so the constructor's saveToCache has already set
                // instance to this object, and this assignment stores the same value.
                instance = new Campaign(context);
            }
            else instance = cached;
        }
        return instance;
    }


    // ------------- CACHE HANDLING -----------
    private static Campaign loadFromCache(Context context) {
        LogF.debug(TAG, "GetFromCache");
        return new CacheUtil(context).get(Campaign.class.getName(), Campaign.class);

    }

    public String getUtmId() {
        return utm_id;
    }

    public String getUtmContent() {
        return utm_content;
    }

    public String getUtmSource() {
        return utm_source;
    }

    public String getUtmTerm() {
        return utm_term;
    }

    public String getUtmCampaign() {
        return utm_campaign;
    }

    public String getUtmMedium() {
        return utm_medium;
    }

    /**
     * The flag is set before saving so the written copy carries it. If the cached copy is already
     * tracked the save is skipped, and the stored flag stays true either way.
     */
    public void markInstallTracked(Context context) {
        install_tracked = true;
        saveToCache(context);
    }

    public boolean isInstallTracked() {
        return install_tracked;
    }

    private void saveToCache(Context context) {
        LogF.debug(TAG, "Save Campaign to Cache");
        Campaign alreadyCached = loadFromCache(context);
        LogF.debug(TAG, "Already Cached?: \n" + alreadyCached);

        // Skipping the save also leaves instance unchanged, so a campaign built after the install
        // was tracked is neither cached nor handed out by getInstance.
        if (alreadyCached != null && alreadyCached.isInstallTracked()) {
            LogF.debug(TAG, "Don't save campaign settings again, it's probably an update of the app.");
        } else {
            new CacheUtil(context).put(getClass().getName(), this);
            instance = this;
            LogF.debug(TAG, "Campaign successfully saved to cache");
        }
    }

    @Override
    public String toString() {
        return String.format(
            "content: %s\n medium: %s\n term: %s\n campaign: %s\n source: %s\n installed: %s ",
            getUtmContent(), getUtmMedium(), getUtmTerm(), getUtmCampaign(), getUtmSource(), install_tracked
        );
    }
}
