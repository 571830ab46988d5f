package com.fw.gps.util;

import android.content.Context;

/**
 * Holds the application context for the SDKs started after the privacy terms are accepted.
 */
public class ContextHolder {

    private static final ContextHolder instance = new ContextHolder();

    /**
     * Null until init() is called.
     */
    private Context context;

    public static ContextHolder getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity is not held
        // past its life.
        this.context = context.getApplicationContext();
    }
}
