/*
 * Builds one JSON request and sends it over the shared NIOConnection. The constructor fills a
 * header with device, app, user and signature fields. The DATA body and an optional ENTITY_OBJ are
 * added through chained put calls. These must come before send, because buildRequest reads them
 * then and passes the header to DataFielter, whose prepared output is the wire string. send runs
 * the exchange on a one-thread executor with a 20 s limit. Errors raised by the connection as
 * NetworkException pass through unchanged. Other failures are reported to CrashLogReporter and
 * rethrown as NetworkException with a localized message.
 */
package com.sollanex.tkb.helper.nio;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.CrashLogReporter;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.helper.nio.cert.DataFielter;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.utils.AppInfoUtils;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.MacAddressUtil;
import com.sollanex.tkb.utils.security.PasswordEncryptor;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class NioRequest {
    private final byte version = 0x01;
    private Activity activity;
    private int requestCode;

    private JSONObject header;
    private JSONObject body;
    private JSONObject entity;

    /**
     * The stored uuid becomes the token (UID and SID) and the stored uid becomes USERNAME.
     */
    public NioRequest(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        UserPreference userPreference = new UserPreference(this.activity);
        initHeader(userPreference.getUuid(), userPreference.getUid());
    }

    /**
     * This form sends an empty token in UID and SID, with the given name as USERNAME.
     */
    public NioRequest(Activity activity, int requestCode, String username) {
        this.activity = activity;
        this.requestCode = requestCode;
        initHeader("", username);
    }

    private void reportError(String ip, int port, Map<String, Object> map, String message) {
        CrashLogReporter crashLogReporter = new CrashLogReporter();
        if (map.containsKey("step")) {
            map.put("step", map.get("step"));
        }
        if (map.containsKey("NIOMessage")) {
            map.put("NIOMessage", map.get("NIOMessage"));
        }
        if (map.containsKey("Exception")) {
            map.put("Exception", map.get("Exception"));
        }
        // Adds the target, request code, body and final message to whatever diagnostic keys the
        // map already holds.
        map.put("ip:port", ip + ":" + port);
        map.put("REQ_CODE", this.requestCode);
        map.put("mBody", this.body);
        map.put("Exception2", message);

        crashLogReporter.report(map);
    }

    /**
     * A JSONException stops filling partway and is only printed, so the header can be left
     * incomplete.
     */
    private void initHeader(String token, String username) {
        try {
            header = new JSONObject();
            body = new JSONObject();
            entity = new JSONObject();

            // Relies on requestCode and activity being set first, which both constructors do
            // before calling this.
            header.put("REQ_CODE", requestCode);
            header.put("ENCRY_FLAG", 1);
            header.put("APP_MODE", "U");
            header.put("PROTOCOL_VER", "2");

            header.put("IS_TEST", "0");
            // A new random UUID is made for each request object, not each send.
            header.put("UUID", UUID.randomUUID().toString());
            header.put("MAC_NO", MacAddressUtil.getDeviceMacAddress(activity));
            header.put("IMEI", AppUtils.getImei(activity));
            header.put("VERSINNAME", AppUtils.getVersionName(activity));
            header.put("VERSINCODE", AppUtils.getVersionCode(activity));
            header.put("PHONE_MODEL", Build.MODEL);
            header.put("DEV_VER", Build.MODEL + "-" + Build.VERSION.RELEASE);
            header.put("SDK_VER", AppUtils.getSdkVersion() + "");
            header.put("USERNAME", username);
            header.put("LONGITUDE", TkbApplication.longitude);
            header.put("LATITUDE", TkbApplication.latitude);

            header.put("UID", token);
            header.put("SID", token);


            // The body is stored by reference, so fields added later through putBody still show up
            // under DATA.
            header.put("DATA", body);

            header.put("PNAME", AppInfoUtils.getPackageName(activity));

            // The signature input joins five values in this fixed order, with the package name in
            // the middle, before encrypting.
            String str = AppInfoUtils.getFirstSignPart(activity) + AppInfoUtils.getSecondSignPart(activity) + AppInfoUtils.getPackageName(activity) + AppInfoUtils.getFourthSignPart(activity) + AppInfoUtils.getFifthSignPart(activity);
            String sign2 = PasswordEncryptor.encrypt(str);
            header.put("SIGN", sign2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 业务字段放入DATA
    public NioRequest buildHeader(String key, Object value) {
        return putBody(key, value);
    }

    public NioRequest put(String key, Object value) {
        return putBody(key, value);
    }

    public NioRequest putBody(String key, Object value) {
        // Null values are skipped, so the key stays absent or keeps its earlier value. A repeated
        // key overwrites the old value.
        if (value != null) {
            try {
                body.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public String buildRequest() throws NetworkException {
        // ENTITY_OBJ is added only when at least one entity field was put. Otherwise the key is
        // left out entirely.
        if (entity.length() > 0) {
            try {
                header.put("ENTITY_OBJ", entity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        DataFielter dataFielter = new DataFielter(activity, header);

        return dataFielter.prepareRequest().toString();
    }

    // Sends the request on a worker thread and waits at most 20 seconds for the answer.
    public synchronized JSONObject send(final String targetIp, final int targetPort) throws NetworkException {
        // Captures this instance for the anonymous Callable below.
        final NioRequest request = this;
        JSONObject remoteResult = null;
        Map<String, Object> map = new HashMap<>();
        map.clear();

        InetAddress ip = null;
        InetSocketAddress address = null;
        try {
            // An unresolvable host is reported with the timeout message, not the connect-error
            // message.
            ip = InetAddress.getByName(targetIp);
            address = new InetSocketAddress(ip, targetPort);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            String message = AppUtils.appContext.getString(R.string.common_toast_error_net_timeout);
            throw new NetworkException(message);
        }

        final NIOConnection NIOConnection = com.sollanex.tkb.helper.nio.NIOConnection.getInstance(address);
        // A fresh executor is made for each call and shut down in finally. shutdown does not
        // interrupt a task that is still running.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        Future<Map<String, Object>> future = executor.submit(new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() throws NetworkException {
                return NIOConnection.sendRequest(request);
            }
        });

        try {
            // This 20 s limit covers the whole exchange, and the connect and read waits inside can
            // each take 20 s. For example, a 15 s connect leaves only 5 s for the reply before
            // TimeoutException.
            Map<String, Object> response = future.get(20, TimeUnit.SECONDS);
            // map is replaced only on success, so the error paths report the locally created map.
            map = response;
            if (response.containsKey("data")) {
                remoteResult = (JSONObject) response.get("data");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            reportError(targetIp, targetPort, map, AppUtils.appContext.getString(R.string.common_toast_error_net_interrupted_error));
            String message = AppUtils.appContext.getString(R.string.common_toast_error_net_interrupted_error);
            throw new NetworkException(message);
        } catch (ExecutionException e) {
            // Connection errors that are already NetworkException are rethrown as they are and are
            // not reported.
            if (e.getCause() instanceof NetworkException) {
                NetworkException ne = (NetworkException) e.getCause();
                throw ne;
            }
            e.printStackTrace();
            reportError(targetIp, targetPort, map, e.getCause().getMessage());
            String message = e.getCause().getMessage();
            throw new NetworkException(message);
        } catch (TimeoutException e) {
            e.printStackTrace();
            reportError(targetIp, targetPort, map, AppUtils.appContext.getString(R.string.common_toast_error_net_timeout));
            String message = AppUtils.appContext.getString(R.string.common_toast_error_net_timeout);
            throw new NetworkException(message);
        } catch (Exception e) {
            reportError(targetIp, targetPort, map, AppUtils.appContext.getString(R.string.common_toast_error_net_connect));
            String message = AppUtils.appContext.getString(R.string.common_toast_error_net_connect);
            throw new NetworkException(message);
        } finally {
            executor.shutdown();
            // The connection is closed from this thread as well, after the worker's own close.
            NIOConnection.closeSession(1);
        }

        return remoteResult;
    }

    /**
     * Like putBody, null values are skipped. These fields reach the header only when buildRequest
     * runs.
     */
    public NioRequest putEntity(String key, Object value) {
        if (value != null) {
            try {
                entity.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * NIOConnection uses this context for its network-availability check.
     */
    public Context getContext() {
        return activity;
    }


    /**
     * Both this method and sendDefaultTarget send to the ip and port held in TkbApplication's
     * static fields.
     */
    public JSONObject sendDefault() throws NetworkException {
        return send(TkbApplication.ip, TkbApplication.port);
    }

    public JSONObject sendDefaultTarget() throws NetworkException {
        return send(TkbApplication.ip, TkbApplication.port);
    }

}
