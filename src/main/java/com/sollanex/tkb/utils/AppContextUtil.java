package com.sollanex.tkb.utils;

import android.content.Context;

public class AppContextUtil {
    private static Context appContext;
    /**
     * Throws NullPointerException until setAppContext has been given a non-null context.
     */
    public static Context getAppContext(){
        if(appContext==null){
            throw new NullPointerException("the context is null,please init AppContextUtil in Application first.");
        }
        return appContext;
    }
    /**
     * The same context, under the name the Bluetooth and card classes use.
     */
    public static Context getContext(){
        return getAppContext();
    }
    public static void setAppContext(Context context){
        appContext = context;
    }
}
