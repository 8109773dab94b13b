/*
 * Application subclass whose only member is the log tag constant.
 */
package com.pririvex.suggestions;

import android.app.Application;

public class PririvexApplication extends Application {
    public static final String LOG_TAG = "Pririvex";
}
