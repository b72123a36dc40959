/*
 * Lazily creates one Handler bound to the main looper, shared by the whole process, for posting
 * work to the UI thread.
 */
package com.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide handler on the main looper.
 */
public class MainHandler extends Handler {
    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }
}
