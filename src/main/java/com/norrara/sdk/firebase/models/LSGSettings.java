/*
 * Holds an endpoint and a random_all_rules integer, both Gson-exposed and read back as Optionals
 * so that unset values come back absent. The instance counts as ready once it has been loaded from
 * the cache or marked as loaded. It asks to be cached only when it did not itself come from the
 * cache. copyFrom takes over both values, nulls included, and leaves the flags alone.
 */
package com.norrara.sdk.firebase.models;

import com.norrara.sdk.config.Cachable;
import com.google.common.base.Optional;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LSGSettings implements Cachable {

    @Expose
    @SerializedName("endpoint")
    private String endpoint;

    @Expose
    @SerializedName("random_all_rules")
    private Integer random_all_rules;

    private boolean isLoaded = false;
    private boolean loadedFromCache = false;

    public Optional<String> getEndpoint() {
        return Optional.fromNullable(endpoint);
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public Optional<Integer> getRandomAllRules() {
        return Optional.fromNullable(random_all_rules);
    }

    /**
     * The int parameter is autoboxed, so this setter cannot clear the value; only copyFrom can set
     * it back to null.
     */
    public void setRandomAllRules(int randomAllRules) {
        random_all_rules = randomAllRules;
    }

    @Override
    public boolean shouldCache(){
        return !loadedFromCache;
    }

    @Override
    public boolean isLoadedFromCache(){
        return loadedFromCache;
    }


    @Override
    public void setLoadedFromCache(boolean loadedFromCache) {
        this.loadedFromCache = loadedFromCache;
    }

    public boolean isReady()
    {
        // Either flag is enough: a value restored from the cache counts as ready before any fresh
        // load.
        return isLoadedFromCache() || isLoaded;
    }

    public void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public void copyFrom(LSGSettings settings) {

        // An absent value in the source clears this field rather than keeping the current one.
        endpoint = settings.getEndpoint().orNull();
        random_all_rules = settings.getRandomAllRules().orNull();
    }
}
