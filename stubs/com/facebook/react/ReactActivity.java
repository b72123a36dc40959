// Stand-in for React Native's ReactActivity. It does the host's part that the app relies on: the
// ReactNativeHost of the Application builds the context and its native modules, a plain root view
// stands where JavaScript would render, and resume, pause and destroy reach the context.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;

public abstract class ReactActivity extends Activity {
    private ReactApplicationContext reactContext;

    protected String getMainComponentName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reactContext = ((ReactApplication) getApplication()).getReactNativeHost().getReactContext();
        setContentView(new FrameLayout(this));
        Log.d("ReactNative", "running application " + getMainComponentName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        reactContext.onHostResume(this);
    }

    @Override
    protected void onPause() {
        reactContext.onHostPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        reactContext.onHostDestroy();
        super.onDestroy();
    }
}
