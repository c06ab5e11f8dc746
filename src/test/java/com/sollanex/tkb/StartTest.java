/*
 * Drives the app's start-up under Robolectric. IndexActivity must finish while starting
 * SplashActivity, and that recorded intent is replayed to build the splash screen. There a
 * CommonDialog must stay up and keep the screen from moving on until its close button finishes it.
 * The second test reads the static fields TkbApplication fills when it is created. It then writes
 * a host and port into the "User" preferences and calls onCreate again to show they are read back
 * from there.
 */
package com.sollanex.tkb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sollanex.tkb.ui.IndexActivity;
import com.sollanex.tkb.ui.SplashActivity;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.view.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start of the program: launcher, splash and the application's settings. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensSplashWhoseSignatureCheckStopsAtItsDialog() {
        // setup() runs create, start and resume, so the launcher has already done its start-up
        // work; getNextStartedActivity then takes the intent it recorded.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Intent next = shadowOf(index).getNextStartedActivity();
        assertTrue(index.isFinishing());
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        // The recorded intent is passed on so that any extras the launcher set reach the splash
        // screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        // getLatestDialog returns the most recently shown dialog, so the splash must show its
        // dialog during setup for this to pass.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog);
        assertTrue(dialog.isShowing());
        // the check fails closed: the splash never moves on by itself
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five simulated seconds any delayed posts have run, yet nothing has been started
        // and the screen is still open.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // android.R.id.button2 is the framework's negative-button id; the test expects
        // CommonDialog's layout to use it for closing, and assertNotNull fails if the layout stops
        // doing so.
        TextView close = dialog.findViewById(android.R.id.button2);
        assertNotNull(close);
        close.performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void applicationReadsConfigAndStoredServerAddress() {
        // Robolectric creates the application before the test body runs, so its onCreate has
        // already filled the static fields checked below.
        TkbApplication app = (TkbApplication) RuntimeEnvironment.getApplication();
        assertEquals("127.0.0.1", TkbApplication.ip);
        assertNotNull(TkbApplication.config);
        assertFalse(TkbApplication.config.isTest);
        assertEquals("ad.transitcard.example", TkbApplication.config.IP);

        // commit() writes the values before onCreate runs again, so the second pass reads them
        // instead of the defaults.
        app.getSharedPreferences("User", Context.MODE_PRIVATE).edit()
                .putString("default_ip", "127.0.0.1").putString("default_port", "10555").commit();
        app.onCreate();
        assertEquals("127.0.0.1", TkbApplication.ip);
        // The port is stored as the string "10555" and comes back as the int 10555, so onCreate
        // parses it.
        assertEquals(10555, TkbApplication.port);
    }
}
