// Stand-in for the China Mobile quick login SDK, which cannot be had here: no operator network can
// vouch for the number, so every token request is answered, on the main thread, with a result
// code that means the login was cancelled and no token.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {

    /** Result code of a login the user did not complete. */
    public static final String RESULT_CODE_CANCELLED = "200020";

    private static AuthnHelper instance;
    private final Context context;
    private boolean debugMode;

    private AuthnHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper(context);
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void getTokenExp(String appId, String appKey, String loginType, final TokenListener listener) {
        if (listener == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", RESULT_CODE_CANCELLED);
            result.put("desc", "一键登录不可用，登录已取消");
        } catch (JSONException e) {
            // put with a non-null name and a string value does not throw
        }
        if (debugMode) {
            Log.d("AuthnHelper", "getTokenExp " + loginType + " -> " + result);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(result);
            }
        });
    }
}
