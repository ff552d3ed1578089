package com.zenbevex.charades;

import com.zenbevex.charades.helper.SharedPreferencesHelper;
import com.zenbevex.charades.provider.TVSQLiteOpenHelper;
import com.zenbevex.charades.standin.WebServiceStandIn;
import com.zenbevex.charades.webservice.WSManager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.function.Supplier;

/**
 * Robolectric gives each test a new application but keeps static fields: the app's singletons
 * are dropped here so that each test starts as a fresh install.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Drops the database helper and the request queue, opens ButterKnife's click debounce, and starts a reset
     * web service stand-in.
     */
    public static WebServiceStandIn freshInstall() throws Exception {
        TVSQLiteOpenHelper helper = (TVSQLiteOpenHelper) setStatic(TVSQLiteOpenHelper.class, "sInstance", null);
        if (helper != null) {
            helper.close();
        }
        setStatic(WSManager.class, "sInstance", null);
        // ButterKnife's click debounce is static too: a test that ends right after a click leaves it shut.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        WebServiceStandIn server = WebServiceStandIn.start();
        server.reset();
        return server;
    }

    private static Object setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    /** Idles the main looper until the supplier gives a non-null, non-false value (at most 5 s). */
    public static <T> T await(Supplier<T> what) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = what.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Idles the main looper for about ms milliseconds, so that answers can arrive. */
    public static void settle(int ms) {
        for (int i = 0; i < ms / 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A private field of a screen that no view shows, such as its sound pool or recorder. */
    public static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** Sets one of the manifest's meta-data values, such as an endpoint, for this test. */
    public static void meta(String key, String value) {
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    private static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A stored preference, "" when unset. */
    public static String pref(String key) {
        return SharedPreferencesHelper.getInstance().getString(RuntimeEnvironment.getApplication(), key, "");
    }

    public static void putPref(String key, String value) {
        SharedPreferencesHelper.getInstance().putString(RuntimeEnvironment.getApplication(), key, value);
    }

    /** Hands one reading of the given sensor type to the registered listeners. */
    public static void sendSensor(SensorManager sm, int type, float... values) {
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(type)).setValues(values).setTimestamp(System.nanoTime()).build());
    }
}
