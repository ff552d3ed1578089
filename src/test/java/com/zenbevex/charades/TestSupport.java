package com.zenbevex.charades;

import com.zenbevex.charades.provider.TVSQLiteOpenHelper;
import com.zenbevex.charades.standin.WebServiceStandIn;
import com.zenbevex.charades.webservice.WSManager;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application but keeps static fields: the app's singletons
 * are dropped here so that each test starts as a fresh install.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Drops the database helper and the request queue, and starts a reset web service stand-in. */
    public static WebServiceStandIn freshInstall() throws Exception {
        TVSQLiteOpenHelper helper = (TVSQLiteOpenHelper) clear(TVSQLiteOpenHelper.class, "sInstance");
        if (helper != null) {
            helper.close();
        }
        clear(WSManager.class, "sInstance");
        WebServiceStandIn server = WebServiceStandIn.start();
        server.reset();
        return server;
    }

    private static Object clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }
}
