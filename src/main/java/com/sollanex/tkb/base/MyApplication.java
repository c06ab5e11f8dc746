/*
 * Sets up the application process and holds process-wide static state. attachBaseContext installs
 * multidex before anything else runs. onCreate then reads config.json from assets, takes both
 * debug flags from config.isTest(), and starts logging, the bootstrap helper, the wallet SDK,
 * push, the SDK initializer and the X5 web core, in that order. Static fields keep the context,
 * the instance, the parsed config and the activities that registered themselves; exitApp finishes
 * those activities and kills the process. sendTextMessage and sendSignal pass requests to the push
 * result handler under a shared sequence counter.
 */
package com.sollanex.tkb.base;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.baidu.wallet.api.BaiduWallet;
import com.google.gson.Gson;
import com.jiongbull.jlog.JLog;
import com.sollanex.tkb.sdk.SdkInitializer;
import com.sollanex.tkb.bean.comm.Config;
import com.sollanex.tkb.btjar.utils.BtContextUtil;
import com.sollanex.tkb.helper.AppBootstrap;
import com.sollanex.tkb.common.push.JPushResultHandler;
import com.sollanex.tkb.utils.Utils;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;

public class MyApplication extends MultiDexApplication {

    /**
     * Null until onCreate assigns it, so getAppContext returns null before that point.
     */
    private static Context appContext;

    private static MyApplication instance;

    /**
     * Stays null when config.json cannot be read, and then every debug flag in onCreate stays
     * false.
     */
    public static Config config = null;

    /**
     * Filled by addActivity and emptied by removeActivity; each entry stays referenced here until
     * it is removed.
     */
    static ArrayList<Activity> activities = new ArrayList<>();

    /**
     * Reset to zero at every onCreate.
     */
    public static int startCount = 0;

    /**
     * 1 once the pop-up ad has been shown in this process.
     */
    public static int popUpAdShown = 0;

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before super so that classes in secondary dex files can be loaded once the base
        // context is attached.
        MultiDex.install(base);
        super.attachBaseContext(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startCount = 0;
        Gson g = Utils.gson;
        String s = Utils.getFromAssets(this, "config.json");
        // When the asset is missing, config keeps its previous value instead of being parsed.
        if (s != null) {
            config = g.fromJson(s, Config.class);
        }
        BtContextUtil.init(this);
        // Both flags come from config.isTest(): isDebug drives JLog and isTestP drives JPush debug
        // mode.
        boolean isDebug = false;
        boolean isTestP = false;
        if (config != null) {
            isDebug = config.isTest();
            isTestP = config.isTest();
        }
        JLog.init(this).setDebug(isDebug);
        // Must stay before the next line, because AppBootstrap receives getAppContext(), which
        // returns this field and is null until it is set here.
        appContext = this;
        AppBootstrap.getInstance(this.getAppContext()).start();

        BaiduWallet.getInstance().initWallet(this);

        //jpush配置 选择debug模式
        JPushInterface.setDebugMode(isTestP);
        JPushInterface.init(this);            // 初始化 JPush
        initSdk();
        initWebCore();

    }

    public static Context getAppContext() {
        return appContext;
    }


    /**
     * Returns the object stored by onCreate, and constructs a new one only when nothing is stored
     * yet.
     */
    public static MyApplication getInstance() {
        if (null == instance) {
            instance = new MyApplication();
        }
        return instance;
    }

    /**
     * Builds a type 2 request that carries the text. sequence++ hands over the current value and
     * then advances the shared counter, so consecutive calls pass 5, then 6, and so on.
     */
    public void sendTextMessage(Context context, String message) {
        JPushResultHandler.MessageRequest r = new JPushResultHandler.MessageRequest();
        r.type = 2;
        r.enabled = true;
        r.message = message;
        JPushResultHandler.getInstance().handle(context,
                JPushResultHandler.sequence++,
                r);
    }

    /**
     * Like sendTextMessage, but the request is type 3 and carries no message.
     */
    public void sendSignal(Context context) {
        JPushResultHandler.MessageRequest r = new JPushResultHandler.MessageRequest();
        r.type = 3;
        r.enabled = true;
        JPushResultHandler.getInstance().handle(context,
                JPushResultHandler.sequence++,
                r);
    }


    public void initSdk() {
        SdkInitializer.getInstance().init(getApplicationContext());
    }

    public static void addActivity(Activity act) {
        activities.add(act);
    }

    /**
     * Called when a registered activity is destroyed, so the list holds live activities only.
     */
    public static void removeActivity(Activity act) {
        activities.remove(act);
    }

    /**
     * Finishes each non-null registered activity, then kills its own process, which also clears
     * all static state here.
     */
    public static void exitApp() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * Starts the X5 environment with a callback that only logs the result of each init stage, at
     * error level.
     */
    private void initWebCore() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isFinished) {
                JLog.e("app", " onViewInitFinished is " + isFinished);
            }

            @Override
            public void onCoreInitFinished() {
                JLog.e("app", " onCoreInitFinished is " );
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }
}
