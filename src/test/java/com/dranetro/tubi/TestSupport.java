/*
 * Gives the tests one shared HTTP server, started once from a JSON catalogue and reused for the
 * rest of the run, and publishes its URL through system properties for the app to read. waitUntil
 * polls a condition while draining the Robolectric main looper, so results that worker threads
 * post reach the UI before the test checks them.
 */
package com.dranetro.tubi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Shared by the tests: one stand-in server for the whole run, and waiting for the app's worker
 * threads while the main looper runs what they post.
 */
public class TestSupport {
    /**
     * The key that NextPagePlaylistTask hands to PlayerLauncher.decode, as the code names it.
     */
    public static final String BACKEND_KEY = "aHR0cDovL21zb2Z0ZGF0YS5jb20vczAvYXBpL1NlcnZpY2VzL3lvdXR1YmVTZWFyY2gvbmV4dFBhZ2VQbGF5bGlzdA==";
    public static StandInServer server;

    /**
     * Synchronized, so the first concurrent callers start only one server. Later calls reuse it
     * but still rewrite both properties before returning its URL.
     */
    public static synchronized String startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(0, new File("stubs/standin/catalogue.json"));
        }
        System.setProperty("tubi.server", server.url());
        // The property named by BACKEND_KEY points at the server's backend path, so that lookup
        // resolves to this server.
        System.setProperty(BACKEND_KEY, server.url() + StandInServer.BACKEND_PATH);
        return server.url();
    }

    /**
     * Gives up after 20 seconds by failing an assertion. Each pass idles the main looper, because
     * the condition often depends on callbacks that background threads have posted there.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs whatever was posted in the same pass that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
