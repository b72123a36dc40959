/*
 * Test harness that clears process-wide statics by reflection, builds MainActivity through
 * Robolectric, and exposes the React context so tests can fetch modules. Its static helpers run
 * the main looper, either fully or for a span of time, read log messages by tag, and replay
 * promise-based JavaScript calls through Result.
 */
package com.alrenor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alrenor.ad.ADCenter;
import com.alrenor.ad.AdsConfigHelper;
import com.alrenor.appsflyer.RNAppsFlyerModule;
import com.core.MainHandler;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Starts the app as the host does, after resetting what is process-wide, and reads what it logs.
 */
public class TestApp {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final ReactApplicationContext context;

    private TestApp() throws Exception {
        // The resets must come before the activity is built: a singleton such as RNAppsFlyerModule
        // only creates an instance while its field is null, so it would otherwise keep the
        // previous test's instance and context.
        resetStatic(ADCenter.class, "ins", null);
        ((AtomicReference<?>) field(ADCenter.class, "bannerPlat").get(null)).set(null);
        ((AtomicReference<?>) field(ADCenter.class, "bannerViewRef").get(null)).set(null);
        resetStatic(ADCenter.class, "showBanner", false);
        resetStatic(AdsConfigHelper.class, "instance", null);
        resetStatic(MainHandler.class, "instance", null);
        resetStatic(RNAppsFlyerModule.class, "ins", null);
        // setup takes the activity through create, start and resume, so the splash and start-up
        // work have run before a test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Comes from the same host MainApplication returns, so modules fetched through it are the
        // ones the app's package built.
        context = ((MainApplication) activity.getApplication()).getReactNativeHost().getReactContext();
    }

    public static TestApp start() throws Exception {
        return new TestApp();
    }

    public <T extends NativeModule> T module(Class<T> moduleClass) {
        return context.getNativeModule(moduleClass);
    }

    public static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        // Lets tests read and write private fields; for static fields get(null) and set(null,
        // value) address the class itself.
        field.setAccessible(true);
        return field;
    }

    private static void resetStatic(Class<?> owner, String name, Object value) throws Exception {
        field(owner, name).set(null, value);
    }

    public static void idle() {
        // Runs every task queued on the paused main looper, including ones posted while it runs,
        // without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Advances the fake clock by the span and runs each task that falls due, which lets tests
        // pin a delay to the millisecond.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Plays a JavaScript call that answers through a promise, runs the main looper, and gives the answer.
     */
    public static Object call(Consumer<Result> method) {
        Result result = new Result();
        method.accept(result);
        // The module may resolve on a posted task, so the looper runs before the value is read; a
        // promise that is never resolved gives null.
        idle();
        return result.value;
    }

    /**
     * Plays JavaScript's side of a promise: keeps what the module resolved.
     */
    public static class Result implements Promise {
        public Object value;
        public boolean resolved;

        @Override
        public void resolve(Object value) {
            this.value = value;
            resolved = true;
        }
    }
}
