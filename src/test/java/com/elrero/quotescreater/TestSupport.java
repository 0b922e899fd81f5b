package com.elrero.quotescreater;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.elrero.quotescreater.ads.InterstrialUtils;
import com.elrero.quotescreater.sqlite.DatabaseAccess;
import com.elrero.quotescreater.stubserver.QuotesServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared test steps: the stubs/ server on R.string.base_url's port, waiting, fresh singletons. */
public abstract class TestSupport {
    protected QuotesServer server;

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The port of R.string.base_url, where the app looks for its server. */
    protected static int serverPort() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
    }

    protected static QuotesServer startServer() {
        return QuotesServer.start(serverPort());
    }

    /** Runs the main looper until the condition holds (network and image loads run on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's singletons outlive a test's application under Robolectric: start each test afresh. */
    public static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{DatabaseAccess.class, InterstrialUtils.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }
}
