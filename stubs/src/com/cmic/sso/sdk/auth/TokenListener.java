// Stand-in for the China Mobile quick login SDK, which cannot be had here: the token callback.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {

    void onGetTokenComplete(JSONObject jsonObject);
}
