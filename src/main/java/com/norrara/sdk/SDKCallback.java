/*
 * Callers test for an empty string, not null, to detect success.
 */
package com.norrara.sdk;

/**
 * Result of an SDK call: an empty string means success, anything else is the error message.
 */
public interface SDKCallback {
    void onResult(String errorMessage);
}
