/*
 * Hosts the React Native root component "alrenor" and keeps the window in sticky immersive
 * full-screen mode. The same flag set is reapplied whenever the system reports a visibility
 * change, when the window regains focus and half a second after a volume key press, so bars that
 * reappear are hidden again. On creation it shows the splash screen, then schedules the banner to
 * be shown three seconds later on the main handler.
 */
package com.alrenor;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.android.app.Activity.Viewloge;
import com.core.MainHandler;
import com.facebook.react.ReactActivity;
import com.alrenor.ad.ADCenter;
import com.alrenor.splash.SplashScreenModule;
import com.alrenor.util.Logger;

public class MainActivity extends ReactActivity {
    final static String TAG = "MainActivity";
    @Override
    protected String getMainComponentName() {
        return "alrenor";
    }

    /**
     * Hides both status and navigation bars and lays content out behind them, so showing or hiding
     * the bars does not resize the layout.
     */
    private void setSystemUiVisibility() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key event is still passed to super below, so volume handling is unchanged; only the
        // bar hiding is delayed by 500 ms.
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSystemUiVisibility();
                }
            },500);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG,"activity onCreate....................................................................%s",this);
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setSystemUiVisibility();
            }
        });
        SplashScreenModule.show(this);
        setSystemUiVisibility();
        // getIns(null) never creates the module, so if ADCenter does not exist yet when this runs,
        // the call throws and the exception is only printed.
        MainHandler.getInstance().postDelayed(()->{
            try {
                ADCenter.getIns(null).showBanner(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        },3000);
        Viewloge.c(this,54391);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            setSystemUiVisibility();
        }
    }
}
