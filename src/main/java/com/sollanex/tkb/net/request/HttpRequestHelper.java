/*
 * Sends JSON POST requests and turns the reply envelope into a BaseRespBean. post and postSync
 * both build a fresh CommonInfo, set it on BaseReqBean bodies, turn the body into a JsonObject and
 * add it under "comm". post then calls loadDataStart and showProgress on the caller's thread, runs
 * execute and parse on a new thread, and deliver passes the outcome to the main looper. postSync
 * does the same work on the calling thread and throws instead. A reply whose code is not "0"
 * becomes an ApiException carrying that code and msg.
 */
package com.sollanex.tkb.net.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollanex.tkb.base.callback.DataLoadCallback;
import com.sollanex.tkb.bean.busi.BaseReqBean;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.CommonInfo;
import com.sollanex.tkb.bean.comm.HomeInfoRespBean;
import com.sollanex.tkb.bean.user.UserInfo;
import com.sollanex.tkb.exception.ApiException;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 与服务端的 HTTP 通讯: 请求以 JSON POST 到 http://httpHost/api/路径, 带公共信息 comm;
 * 响应信封为 {code, msg, data}, code 为 "0" 时成功.
 * 结果经 DataLoadCallback 在主线程回调: loadDataStart, loadDataSuccess 或 loadDataError, loadDataCompleted.
 */
public class HttpRequestHelper {

    /**
     * Paths are appended after /api/ on the host that is read at send time.
     */
    public static final String PATH_CHECK_APP_VERSION = "comm/checkAppVersion";
    public static final String PATH_HOME_INFO = "comm/homeInfo";
    public static final String PATH_COMMON_INFO = "comm/commonInfo";
    public static final String PATH_AD_CLICK = "comm/adClick";
    public static final String PATH_SCAN_CODE = "comm/scanCode";
    public static final String PATH_USER_CAPTCHA = "user/captcha";
    public static final String PATH_USER_LOGIN = "user/login";

    /**
     * Used for both connect and read timeouts: 20 * 1000 = 20000 ms.
     */
    private static final int TIMEOUT = 20 * 1000;
    /**
     * Bound to the main looper, so deliver runs callbacks on the UI thread whichever thread
     * finished the request.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final DataLoadCallback callback;
    private final Gson gson = new Gson();

    public HttpRequestHelper(Context context, DataLoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 检查版本更新, 结果为 HomeInfoRespBean(其 updateInfo)
     */
    public void checkAppVersion(String tag) {
        post(PATH_CHECK_APP_VERSION, new JsonObject(), HomeInfoRespBean.class, tag);
    }

    /**
     * 发送请求
     *
     * @param path     接口路径
     * @param body     请求体(请求bean或JsonObject), 加上公共信息 comm 后发送
     * @param dataType 响应 data 的类型, 为 null 时不解析 data
     * @param tag      请求标签, 原样交回回调
     */
    public void post(final String path, Object body, final Type dataType, final String tag) {
        // Built per request, so each carries a new random UUID and whoever is logged in at that
        // moment.
        final CommonInfo comm = buildCommonInfo();
        // A BaseReqBean also gets comm on itself; the JSON below gets comm added whatever the body
        // type.
        if (body instanceof BaseReqBean) {
            ((BaseReqBean) body).setComm(comm);
        }
        // A JsonObject body is used as is, so the caller's object gains the comm member; null
        // becomes an empty object; any other body is serialized by Gson and must map to a JSON
        // object, or getAsJsonObject throws here on the caller's thread before any callback.
        final JsonObject json = body instanceof JsonObject ? (JsonObject) body
                : (body == null ? new JsonObject() : gson.toJsonTree(body).getAsJsonObject());
        // JsonObject.add replaces any "comm" member already present.
        json.add("comm", gson.toJsonTree(comm));

        // Without a callback the request still runs, but its outcome is never reported.
        if (callback != null) {
            callback.loadDataStart(tag);
            callback.showProgress(tag);
        }
        // Each call starts its own thread, named "http-" plus the tag.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseRespBean resp = null;
                Throwable error = null;
                try {
                    String text = execute(path, json.toString());
                    resp = parse(text, dataType);
                    // Any code other than "0", including a missing code that parse leaves null,
                    // becomes an ApiException; resp stays set, but deliver reports only the error.
                    if (!"0".equals(resp.getCode())) {
                        error = new ApiException(resp.getCode(), resp.getMsg());
                    }
                } catch (Exception e) {
                    // Network, HTTP status and JSON failures all land here; resp is then null.
                    error = e;
                }
                // Reached after whatever the try caught, so success or error is followed by
                // loadDataCompleted.
                deliver(resp, error, tag);
            }
        }, "http-" + tag).start();
    }

    /**
     * 同步发送请求(不经回调, 须在工作线程调用): 返回成功的响应, 失败时抛出 ApiException 或 IOException
     */
    public BaseRespBean postSync(String path, Object body, Type dataType) throws IOException {
        // Same body preparation as post, but with no callbacks; malformed JSON surfaces as an
        // unchecked exception from parse.
        CommonInfo comm = buildCommonInfo();
        if (body instanceof BaseReqBean) {
            ((BaseReqBean) body).setComm(comm);
        }
        JsonObject json = body instanceof JsonObject ? (JsonObject) body
                : (body == null ? new JsonObject() : gson.toJsonTree(body).getAsJsonObject());
        json.add("comm", gson.toJsonTree(comm));
        BaseRespBean resp = parse(execute(path, json.toString()), dataType);
        if (!"0".equals(resp.getCode())) {
            throw new ApiException(resp.getCode(), resp.getMsg());
        }
        return resp;
    }

    private void deliver(final BaseRespBean resp, final Throwable error, final String tag) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The callback is checked on the main thread inside the runnable; with none the
                // result is dropped.
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.loadDataSuccess(resp, tag);
                } else {
                    callback.loadDataError(error, tag);
                }
                // Runs after success and after error alike.
                callback.loadDataCompleted(tag);
            }
        });
    }

    /**
     * Gives a bean whose code and msg are strings or null; data is converted only when dataType is
     * given and data is present, so {"code":"0","msg":"ok"} with HomeInfoRespBean.class gives null
     * data. Text that is not a JSON object throws.
     */
    private BaseRespBean parse(String text, Type dataType) {
        JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
        BaseRespBean<Object> resp = new BaseRespBean<>();
        // A numeric code such as 0 is read by getAsString as "0", so it still counts as success.
        resp.setCode(obj.has("code") && !obj.get("code").isJsonNull() ? obj.get("code").getAsString() : null);
        resp.setMsg(obj.has("msg") && !obj.get("msg").isJsonNull() ? obj.get("msg").getAsString() : null);
        if (dataType != null && obj.has("data") && !obj.get("data").isJsonNull()) {
            resp.setData(gson.fromJson(obj.get("data"), dataType));
        }
        return resp;
    }

    private String execute(String path, String body) throws IOException {
        URL url = new URL("http://" + TkbApplication.httpHost + "/api/" + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = conn.getResponseCode();
            // Any status other than 200 throws before the body is read, so no error body is ever
            // parsed.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // Reads 4096-byte chunks until end of stream; the whole reply is held in memory and
            // then decoded as UTF-8.
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on success and on any throw.
            conn.disconnect();
        }
    }

    /**
     * 公共信息: 设备, 版本和当前用户
     */
    private CommonInfo buildCommonInfo() {
        // A new random UUID per CommonInfo, hence per request.
        CommonInfo comm = new CommonInfo(UUID.randomUUID().toString());
        comm.setPhoneModel(Build.MODEL);
        comm.setDevVer(Build.VERSION.RELEASE);
        comm.setSdkVer(String.valueOf(Build.VERSION.SDK_INT));
        comm.setpName(context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            comm.setVersionName(info.versionName);
            comm.setVersionCode(String.valueOf(info.versionCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserInfo userInfo = Utils.getUserInfo();
        // With no logged-in user, phone number and uid stay unset.
        if (userInfo != null) {
            comm.setPhoneNum(userInfo.getUserName());
            comm.setUserUid(userInfo.getUid());
        }
        return comm;
    }
}
