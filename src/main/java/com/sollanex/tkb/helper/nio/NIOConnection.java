/*
 * Singleton socket client built on Apache MINA that does one blocking request and reply per call.
 * Each sendRequest call first drops the references left by a previous call. It then checks the
 * network, creates a fresh connector with a String-only serialization codec, and connects with a
 * 20 s wait. Next it writes the string from NioRequest.buildRequest and waits up to 20 s for a
 * reply through a read operation. The reply is parsed as JSON and accepted only when RESP_CODE is
 * "0". The session, future and connector fields are shared between sendRequest and closeSession,
 * which NioRequest.send also calls from its own thread. The returned map carries diagnostic keys
 * and the reply under "data".
 */
package com.sollanex.tkb.helper.nio;

import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.utils.AppUtils;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.ReadFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONException;
import org.json.JSONObject;

public class NIOConnection extends IoHandlerAdapter {

    private static NIOConnection instance;
    private ExecutorService executor;
    private IoSession session;
    private ConnectFuture connectFuture;
    private NioSocketConnector connector;
    private InetSocketAddress address;

    private NIOConnection(final InetSocketAddress address) {
        this.address = address;
        executor = Executors.newFixedThreadPool(1);
    }

    /**
     * The address is overwritten on every call, even when the instance already exists, so the last
     * caller's address is the target of the next sendRequest.
     */
    public static synchronized NIOConnection getInstance(final InetSocketAddress address) {
        if (instance == null) {
            instance = new NIOConnection(address);
        }
        instance.address = address;
        return instance;
    }

    public synchronized Map<String, Object> sendRequest(final NioRequest request) throws NetworkException {
        JSONObject remoteResult = null;
        Map<String, Object> map = new HashMap<>();
        try {
            // Paired with takeThread further down, which runs only when no exception escapes.
            AppUtils.saveThread(Thread.currentThread());
            // Step 0 only clears the fields left by an earlier call; it does not close them.
            closeSession(0);
            System.out.println(address.toString());
            map.put("NIOMessage", address.toString());
            // Checked before any socket is created, so offline use fails fast with a localized
            // message.
            if (!AppUtils.isNetworkConnected(request.getContext())) {
                String message = AppUtils.appContext.getString(R.string.common_toast_net_content_fail);
                throw new NetworkException(message);
            }
            connector = new NioSocketConnector();
            connector.setConnectTimeoutMillis(20000L);
            connector.setHandler(this);
            // 应答是 JSON 字符串: 只反序列化 String, 其他类一律拒绝
            ObjectSerializationCodecFactory codec = new ObjectSerializationCodecFactory();
            codec.accept(String.class.getName());
            // The codec is the only filter, so the request string goes out as a serialized Java
            // object and the reply must arrive as a serialized String.
            connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
            // Required for session.read() below. Without it MINA refuses the read with an
            // IllegalStateException.
            connector.getSessionConfig().setUseReadOperation(true);

            try {
                connectFuture = connector.connect(address);
                // getSession throws if the connect failed, which the catch handles. It returns
                // null if 20 s pass without a result, which the null check below handles.
                connectFuture.awaitUninterruptibly(20 * 1000L);
                session = connectFuture.getSession();
            } catch (Exception e) {
                map.put("step", "3");
                map.put("Exception", e.getMessage());
                e.printStackTrace();
                String message = AppUtils.appContext.getString(R.string.common_toast_error_net_connect);
                throw new NetworkException(message);
            }
            if (session == null) {
                String message = AppUtils.appContext.getString(R.string.common_toast_error_net_connect);
                throw new NetworkException(message);
            }

            session.write(request.buildRequest());
            ReadFuture future = session.read();
            // If no reply arrives within 20 s, getMessage yields null, and the null check turns
            // that into a connect-error NetworkException.
            future.awaitUninterruptibly(20 * 1000L);
            Object object = future.getMessage();
            if (object != null) {
                // A reply that is not valid JSON throws JSONException, which the outer catch maps
                // to the generic connect-error message.
                remoteResult = new JSONObject(object.toString());
            }
            if (remoteResult == null) {
                String message = AppUtils.appContext.getString(R.string.common_toast_error_net_connect);
                throw new NetworkException(message);
            }
            // A reply without RESP_CODE also throws JSONException. Any code other than "0", for
            // example "1001", is rethrown with the server's RESP_DES text.
            String respCode = remoteResult.getString("RESP_CODE");
            if (!respCode.equals("0")) {
                throw new NetworkException(respCode, remoteResult.getString("RESP_DES"));
            }

            AppUtils.takeThread();
            map.put("step", "5");
            map.put("data", remoteResult);

        } catch (JSONException e) {
            e.printStackTrace();
            String message = AppUtils.appContext.getString(R.string.common_toast_error_net_connect);
            throw new NetworkException(message);
        } finally {
            // Always fully closes, so every request uses its own connection and connector.
            closeSession(1);
        }

        return map;
    }

    // Step 1 closes the session, cancels the connect and disposes the connector; any step drops the references.
    public void closeSession(int step) {
        if (step == 1) {
            if (session != null) {
                // true closes at once without waiting for queued writes to flush.
                session.close(true);
            }
            if (connectFuture != null) {
                connectFuture.cancel();
            }
            if (connector != null) {
                // Disposal errors are swallowed so that the fields below are still reset.
                try {
                    connector.dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        session = null;
        connectFuture = null;
        connector = null;
    }

    @Override
    public void exceptionCaught(final IoSession session, final Throwable cause) throws Exception {
        super.exceptionCaught(session, cause);
        System.out.println("ERROR:" + cause.toString());
    }

    @Override
    public void messageReceived(final IoSession session, final Object message) throws Exception {
        // With read operations enabled, MINA also hands the message to the pending ReadFuture;
        // this override only adds logging.
        super.messageReceived(session, message);
        System.out.println("RECV:" + message.toString());
    }

    @Override
    public void messageSent(final IoSession session, final Object message) throws Exception {
        super.messageSent(session, message);
        System.out.println("SEND:" + message.toString());
    }
}
