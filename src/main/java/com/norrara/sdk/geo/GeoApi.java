/*
 * Fetches a country code over HTTP and keeps it, using a configurable default until a lookup
 * succeeds. fetchCountryCode runs on a shared pool: it resets the code to the default, makes one
 * request that waits up to 5 seconds, and, if the status is still OFFLINE, submits a background
 * loop that retries every minute until a response sets it ONLINE. The response and error callbacks
 * write countryCode and apiStatus, and a successful response notifies the registered listeners.
 * Caching is requested only while the status is ONLINE.
 */
package com.norrara.sdk.geo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.config.Cachable;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.ApiClient;
import com.norrara.sdk.utils.AppTag;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class GeoApi implements Cachable
{
    private static final String TAG = AppTag.getTag();
    /**
     * Static, so setDefaultCountryCode affects every instance, including any fetch that has not
     * yet read the default.
     */
    private static String defaultCountryCode = "RoW";
    @Expose
    @SerializedName( "countryCode" )
    private String countryCode;
    private ApiClient apiClient;
    private boolean loadedFromCache = false;

    /**
     * Starts OFFLINE. Only the response callback sets it ONLINE, while the error callback and the
     * 5-second timeout set it back to OFFLINE.
     */
    private Status apiStatus = Status.OFFLINE;

    private ArrayList<GeoLocationChangeListener> geoLocationChangeListeners = new ArrayList<>();

    public GeoApi( ApiClient apiClient )
    {
        LogF.debug( TAG, "CONSTRUTOR" );
        this.apiClient = apiClient;
    }

    public static void setDefaultCountryCode( String defaultCC )
    {
        defaultCountryCode = defaultCC;
    }

    /**
     * The future completes with this same instance after the first attempt, whether or not it
     * succeeded. Callers read getCountryCode to get the value, which may still be the default
     * while retries continue in the background.
     */
    public ListenableFuture<GeoApi> fetchCountryCode( final String url )
    {

        return ListenableFuturePool.getInstance().submit( new Callable<GeoApi>()
        {
            @Override
            public GeoApi call()
            {
                // Reset before requesting, so a code from an earlier fetch is replaced by the
                // default until the new response arrives.
                countryCode = defaultCountryCode;

                try
                {
                    requestCountryCode( url );
                }
                catch( InterruptedException e )
                {
                    LogF.warn( TAG, "Requesting Country Code From Api was interrupted", e );
                }

                // OFFLINE after the first attempt, whether from the error callback or the timeout,
                // starts the retry loop.
                if( apiStatus == Status.OFFLINE )
                {

                    LogF.debug( TAG, "Couldn't Access GeoApi, CountryCode was set to 'RoW'" );

                    countryCode = defaultCountryCode;

                    //Start Looping to access GeoApi
                    ListenableFuturePool.getInstance().submit( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The loop ends only once a response sets ONLINE, and until then the
                            // task occupies a pool thread. An interrupted sleep is swallowed, and
                            // the next request follows at once.
                            while( true )
                            {
                                if( apiStatus == Status.OFFLINE )
                                {

                                    LogF.debug( TAG, "Retrying to access GeoApi in 1 minute" );

                                    try
                                    {
                                        TimeUnit.MINUTES.sleep( 1 );
                                    }
                                    catch( InterruptedException e )
                                    {

                                    }

                                    try
                                    {
                                        requestCountryCode( url );
                                    }
                                    catch( InterruptedException e )
                                    {
                                        LogF.warn( TAG, "Requesting Country Code From Api was interrupted", e );
                                    }

                                }
                                else
                                {
                                    break;
                                }
                            }
                        }
                    } );
                }
                return GeoApi.this;
            }
        } );
    }

    /**
     * Sends the request through apiClient and blocks for up to 5 seconds on the returned waiter. A
     * false result from await means the wait ran out, and the status is then marked OFFLINE. An
     * InterruptedException propagates to the caller.
     */
    private void requestCountryCode( String url ) throws InterruptedException
    {
        LogF.debug( TAG, "Requesting Country Code GeoApi.." );
        if( !apiClient.request(
                url,
                CountryCode.class,
                new Response.Listener<CountryCode>()
                {
                    @Override
                    public void onResponse( CountryCode response )
                    {
                        LogF.debug( TAG, "CountryCode from Api: " + response.countryCode );
                        // The code is stored before the status turns ONLINE and before listeners
                        // are notified, so listeners see the new value.
                        GeoApi.this.countryCode = response.countryCode;
                        apiStatus = Status.ONLINE;

                        notifyLocationChangeListeners();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse( VolleyError error )
                    {
                        LogF.debug( TAG, "Failed to access GeoAPI.", error );
                        apiStatus = Status.OFFLINE;
                    }
                }
        ).await( 5, TimeUnit.SECONDS ) )
        {
            apiStatus = Status.OFFLINE;
            LogF.warn( TAG, "GEOApi took too long, didn't wait for it" );
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice per change.
     */
    public void addLocationChangeListener( GeoLocationChangeListener listener )
    {

        if( geoLocationChangeListeners != null )
        {
            geoLocationChangeListeners.add( listener );
        }
    }

    /**
     * Runs on the thread that delivers the response, calling listeners in the order they were
     * added.
     */
    private void notifyLocationChangeListeners()
    {
        for( GeoLocationChangeListener geoLocationChangeListener : geoLocationChangeListeners )
        {
            geoLocationChangeListener.onGeoLocationChanged();
        }
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    @Override
    public boolean shouldCache()
    {
        // Only a code obtained from a successful lookup is offered for caching; the default is
        // not.
        return this.apiStatus == Status.ONLINE;
    }

    @Override
    public boolean isLoadedFromCache()
    {
        return loadedFromCache;
    }

    @Override
    public void setLoadedFromCache( boolean loadedFromCache )
    {
        this.loadedFromCache = loadedFromCache;
    }

    public enum Status
    {
        ONLINE, OFFLINE
    }
}
