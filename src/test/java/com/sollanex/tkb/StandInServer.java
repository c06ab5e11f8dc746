package com.sollanex.tkb;

import android.os.Looper;

import com.sollanex.tkb.ui.TkbApplication;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.TkbServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in on free ports of this machine and points the app's NIO address and HTTP hosts at it. */
public class StandInServer extends ExternalResource {
    public TkbServer server;

    @Override
    protected void before() throws Exception {
        server = new TkbServer().start(0, 0).startPush(0);
        TkbApplication.ip = "127.0.0.1";
        TkbApplication.pushPort = server.push.port();
        TkbApplication.port = server.port();
        TkbApplication.httpHost = TkbApplication.h5Host = TkbApplication.nginxHost = TkbApplication.androidHost =
                "127.0.0.1:" + server.httpPort();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper (and lets the app's worker threads reach the server) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
