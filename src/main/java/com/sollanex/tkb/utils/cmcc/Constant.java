/*
 * Constants for validating a token over HTTPS: the endpoint URL, the key that carries the token,
 * and the app ID and key, which are not final and can be reassigned.
 */
package com.sollanex.tkb.utils.cmcc;

/**
 * <code>Constant</code>
 * <p/>
 * 常量
 */
public class Constant {

    public static final String HTTP_BASE_URL = "https://www.cmpassport.com/unisdk/rsapi/tokenValidate";

    /** HTTP请求中传递token的key值 */
    public static final String KEY_TOKEN = "token";

    /**
     * 移动分配的appID
     */
    public static String APP_ID = "YOUR_APP_ID";


    /**
     * 移动分配的appKey
     */
    public static String APP_KEY = "YOUR_APP_KEY";

}
