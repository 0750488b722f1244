/*
 * Sends GET requests through one Volley queue per client and delivers answers to listeners, either
 * as strings or parsed by Gson. request builds an ApiRequest that holds the Volley request and a
 * one-shot latch. execute queues the request; await queues it and blocks until one of the listener
 * paths counts the latch down. withApiBase runs when the request is built, so the system property
 * is read at that moment, not when the request is sent.
 */
package com.norrara.sdk.utils;

import android.content.Context;

import com.android.volley.ExecutorDelivery;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.log.LogF;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * HTTP GET requests over Volley. Answers are delivered on the ListenableFuturePool, not on the main
 * thread. When the system property norrara.api.base is set (e.g. http://127.0.0.1:8089), it
 * replaces the scheme and host of every URL; the path is kept.
 */
public class ApiClient {
    private static final String TAG = AppTag.getTag();
    public static final String API_BASE_PROPERTY = "norrara.api.base";

    private final RequestQueue requestQueue;
    private final Gson gson = new Gson();

    public ApiClient(Context context) {
        // NoCache stores no responses, so every GET goes to the network; the 2 is the number of
        // network dispatcher threads, and ExecutorDelivery hands results to the pool instead of
        // the main thread.
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 2,
                new ExecutorDelivery(ListenableFuturePool.getInstance()));
        // Starting the queue here lets requests added later be dispatched; without start they
        // would stay in the queue.
        requestQueue.start();
    }

    public ApiRequest request(String url, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        final ApiRequest apiRequest = new ApiRequest();
        apiRequest.request = new StringRequest(Request.Method.GET, withApiBase(url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
                // The latch drops after the listener returns, so await wakes only once the
                // listener has finished.
                apiRequest.answered.countDown();
            }
        }, apiRequest.countDownAfter(errorListener));
        return apiRequest;
    }

    /**
     * The answer is parsed from JSON into the given type; a body that doesn't parse goes to the
     * error listener as a ParseError.
     */
    public <T> ApiRequest request(String url, final Class<T> type, final Response.Listener<T> listener, final Response.ErrorListener errorListener) {
        final ApiRequest apiRequest = new ApiRequest();
        apiRequest.request = new StringRequest(Request.Method.GET, withApiBase(url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                T parsed;
                try {
                    // Parsing runs on a pool thread during delivery, after the network work is
                    // done.
                    parsed = gson.fromJson(response, type);
                } catch (JsonParseException e) {
                    // A parse failure goes straight to the caller's error listener, not through
                    // countDownAfter, which is why the latch is counted down just below.
                    errorListener.onErrorResponse(new ParseError(e));
                    apiRequest.answered.countDown();
                    return;
                }
                listener.onResponse(parsed);
                apiRequest.answered.countDown();
            }
        }, apiRequest.countDownAfter(errorListener));
        return apiRequest;
    }

    /**
     * Sends the request and forgets it; the outcome is only logged.
     */
    public void get(final String url) {
        request(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogF.debug(TAG, "GET " + url + " done");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogF.warn(TAG, "GET " + url + " failed", error);
            }
        }).execute();
    }

    private static String withApiBase(String url) {
        String base = System.getProperty(API_BASE_PROPERTY);
        if (base == null || base.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://");
        int pathStart = url.indexOf('/', hostStart < 0 ? 0 : hostStart + 3);
        return base + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /**
     * Inner class, so execute uses the queue of the enclosing client. The latch starts at 1, so
     * the first answer releases every await and later count-downs have no effect.
     */
    public class ApiRequest {
        private Request<String> request;
        private final CountDownLatch answered = new CountDownLatch(1);

        public void execute() {
            LogF.debug(TAG, "GET " + request.getUrl());
            requestQueue.add(request);
        }

        /**
         * Sends the request and waits for its answer; true if it came within the timeout.
         */
        public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
            // await sends the request itself, so calling execute first would queue it twice.
            execute();
            return answered.await(timeout, unit);
        }

        /**
         * Wraps the caller's error listener so the latch also drops on network or server errors,
         * after that listener has run.
         */
        private Response.ErrorListener countDownAfter(final Response.ErrorListener errorListener) {
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    errorListener.onErrorResponse(error);
                    answered.countDown();
                }
            };
        }
    }
}
