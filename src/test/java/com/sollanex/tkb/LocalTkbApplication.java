package com.sollanex.tkb;

import android.content.Context;
import android.content.SharedPreferences;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.ui.TkbApplication;

import java.lang.reflect.Field;

/**
 * The program's application with its server settings pointed at this machine before it starts, as
 * IpSetActivity would store them: default_ip/default_port (-Dserver.host, -Dserver.port) and the
 * HTTP hosts (-Dserver.http). The runs and tests use it (robolectric.properties), so none reaches
 * the hosts named in the code.
 */
public class LocalTkbApplication extends TkbApplication {

    @Override
    public void onCreate() {
        String host = System.getProperty("server.host", "127.0.0.1");
        SharedPreferences prefs = getSharedPreferences("User", Context.MODE_PRIVATE);
        if (!prefs.contains("default_ip")) {
            prefs.edit().putString("default_ip", host)
                    .putString("default_port", System.getProperty("server.port", "10003")).commit();
        }
        httpHost = h5Host = nginxHost = androidHost = System.getProperty("server.http", host + ":8085");
        // OrmLite keeps its open helper in a static field, which would carry one test's database into the next
        OpenHelperManager.setHelper(null);
        // and UserPreference keeps its instance (with the preferences of the application that made it)
        try {
            Field single = UserPreference.class.getDeclaredField("userPreference");
            single.setAccessible(true);
            single.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
