package com.ixrotro.mobile;

import com.ixrotro.stubserver.ApiServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in server of stubs/ for one test, reached through the JVM's proxy settings. */
public class TestServer extends ExternalResource {
    ApiServer api;

    @Override
    protected void before() throws IOException {
        api = ApiServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
    }

    @Override
    protected void after() {
        api.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** runs the main looper (100 ms of clock per round) until the condition holds: replies come on other threads */
    static void waitFor(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 150 && !cond.call(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(cond.call());
    }
}
