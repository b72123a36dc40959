/*
 * Shows a non-cancelable full-screen dialog with the launch layout from the static show, and
 * dismisses it when JavaScript calls hide. The dialog sits in a static field so the activity and
 * the module instance can share it.
 */
package com.alrenor.splash;

import android.app.Activity;
import android.app.Dialog;

import com.alrenor.R;
import com.core.MainHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Full-screen splash dialog, shown by the activity at start and hidden by JavaScript.
 */
public class SplashScreenModule extends ReactContextBaseJavaModule {
    private static Dialog splashDialog;

    public SplashScreenModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public static void show(Activity activity) {
        splashDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        splashDialog.setContentView(R.layout.launch_screen);
        splashDialog.setCancelable(false);
        splashDialog.show();
    }

    @ReactMethod
    public void hide() {
        // Posting to the main looper keeps the dismiss on the UI thread, and the null check turns
        // a second hide, or one before show, into a no-op.
        MainHandler.getInstance().post(() -> {
            if (splashDialog != null) {
                splashDialog.dismiss();
                splashDialog = null;
            }
        });
    }

    @Override
    public String getName() {
        return "SplashScreen";
    }
}
