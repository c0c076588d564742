package com.nortazo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.nortazo.db.DatabaseHelper;
import com.nortazo.db.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.Endpoint;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh app database and the server replacement, started once per JVM
 * before anything reads the base URLs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        if (System.getProperty("stub.server") == null) {
            try {
                System.setProperty("stub.server", "http://127.0.0.1:" + StubServer.start(0) + "/");
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected Application app;
    protected DatabaseManager db;

    @Before
    public void freshDatabase() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The manager keeps the first helper it is given; each test has its own application.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DatabaseManager.initializeInstance(new DatabaseHelper(app));
        db = DatabaseManager.getInstance();
    }

    protected Store server() {
        return StubServer.store();
    }

    private final Map<String, Endpoint> replacedEndpoints = new HashMap<>();

    @SuppressWarnings("unchecked")
    private static Map<String, Endpoint> routes() throws Exception {
        Field routes = StubServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        return (Map<String, Endpoint>) routes.get(null);
    }

    /**
     * Until the test ends, the server answers the endpoint from the given one: an answer it never
     * gives, or, from one that throws, an error status (500).
     */
    protected void serverAnswers(String endpoint, Endpoint answer) throws Exception {
        synchronized (StubServer.class) {
            replacedEndpoints.putIfAbsent(endpoint, routes().put(endpoint, answer));
        }
    }

    @After
    public void restoreEndpoints() throws Exception {
        synchronized (StubServer.class) {
            routes().putAll(replacedEndpoints);
        }
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** Lets the main looper run until the condition holds, as server answers arrive. */
    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
