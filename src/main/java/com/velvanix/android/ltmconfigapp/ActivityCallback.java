package com.velvanix.android.ltmconfigapp;

/**
 * Interface for callbacks to be invoked by the application.
 */
public interface ActivityCallback {
}
