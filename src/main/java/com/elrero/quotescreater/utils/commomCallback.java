/*
 * Receives a single quote string when an operation succeeds.
 */
package com.elrero.quotescreater.utils;

public interface commomCallback {
    void onSuccess(String quote);
}
