package com.sollanex.tkb.foundation;

import android.Manifest;
import android.os.Looper;

import com.sollanex.tkb.bean.comm.Location;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.utils.SPUtils;
import com.sollanex.tkb.utils.Utils;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Small helpers shared by the foundation tests. */
public final class Screens {
    static final String[] WELCOME_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Screens() {
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WELCOME_PERMISSIONS);
    }

    /** The location the app cached from its last fix, as BaseActivity stores it. */
    static void cacheLocation(String province, String city) {
        Location location = new Location();
        location.setProvince(province);
        location.setCity(city);
        SPUtils.put(RuntimeEnvironment.getApplication(), ConstantUtil.SP_CACHE_LOCATION, Utils.gson.toJson(location));
    }

    /** Marks this version's guide as seen, as GuideActivity does. */
    static void guideSeen() {
        SPUtils.put(RuntimeEnvironment.getApplication(), ConstantUtil.SP_IS_FIRST_THIS_VERSION,
                Utils.getVersinName(RuntimeEnvironment.getApplication()));
    }

    /**
     * Waits in real time, running what is due on the main looper without moving its clock, so the
     * screens' own delays stay where they are until a test moves them on with {@link #after}.
     */
    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app's HTTP requests in flight have answered on the main looper. */
    static void awaitRequests() {
        await("HTTP requests", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.isAlive() && t.getName().startsWith("http-")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * ButterKnife's click debouncing is one flag for the whole process, set again by a post on the
     * main looper; a test that ends before that post runs leaves it off for the next test.
     */
    public static void enableButterKnifeClicks() {
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener")
                    .getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Moves the main looper's clock on. */
    static void after(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
