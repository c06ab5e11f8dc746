/*
 * Sends one request over a fresh MINA socket connection and blocks the calling thread until a JSON
 * reply arrives or a wait runs out. The request method builds a connector with a String-only
 * serialization codec and connects. It writes the payload, reads one message through
 * session.read() and parses it. A nonzero RESP_CODE becomes a NetworkException. Each call shares
 * the session, future and connector fields, so one instance should not run two requests at once.
 * The IoHandlerAdapter callbacks only log traffic.
 */
package com.sollanex.tkb.nio;

import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.utils.NetworkUtils;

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

/**
 * @ClassName: {@link NIOConnection}
 * @Description: 基于 {@link IoHandlerAdapter} 的请求连接
 */
public class NIOConnection extends IoHandlerAdapter {
	
	/**
	 * Replaced on every getInstance call, so it holds whichever instance was made last.
	 */
	private static NIOConnection instance;
	
	private NIOConnection(InetSocketAddress address){
		this.address = address;
		this.executor = Executors.newFixedThreadPool(1);
		
	}
	
	/**
	 * Builds a new connection on every call, even for the same address; synchronization only
	 * guards the assignment to the static field.
	 */
	public static synchronized NIOConnection getInstance(InetSocketAddress address){
		instance = new NIOConnection(address);
		return instance;
	}
	
	/**
	 * Returns a map holding the address under "NIOMessage" and, on success, "step" = "5" plus the
	 * parsed reply under "data". Every failure comes out as a NetworkException, and the finally
	 * block tears the connection down either way.
	 */
	public Map<String, Object> request(Request request) throws NetworkException{
		Map<String, Object> obj = new HashMap<String, Object>();
        try {
        	NetworkUtils.checkThread(Thread.currentThread());
            // Type 0 only drops references left by an earlier call; it closes nothing.
            disconnect(0);
            System.out.println(address.toString());
            obj.put("NIOMessage", address.toString());
			// Checks reachability before any socket objects are created, so an offline device
			// fails fast with the unreachable message.
			if (!NetworkUtils.isNetworkAvailable(request.getContext()))
				throw new NetworkException(NetworkUtils.context.getString(R.string.err_unreachable));
			connector = new NioSocketConnector();
            // Connect, and later the read, are each capped at 20000 ms, so one call can block for
            // up to about 40 seconds.
            connector.setConnectTimeoutMillis(20000L); 
            connector.setHandler(this);
            // 应答是 JSON 字符串: 只反序列化 String, 其他类一律拒绝
            ObjectSerializationCodecFactory codec = new ObjectSerializationCodecFactory();
            // With only String registered, a reply of any other serialized class is refused by the
            // codec, and no message arrives for the read.
            codec.accept(String.class.getName());
            connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
            // 允许通过 session.read() 读取响应
            connector.getSessionConfig().setUseReadOperation(true);
            try {
				// awaitUninterruptibly returns after 20 s even if not connected; getSession then
				// fails with an exception, which the catch turns into a bad-connection error.
				connectFuture = connector.connect(address);
				connectFuture.awaitUninterruptibly(20000L);
				session = connectFuture.getSession();
			} catch (Exception e) {
				obj.put("step", "3");// 第三步连接会话失败
				obj.put("Exception", e.getMessage());
				e.printStackTrace();
				throw new NetworkException(NetworkUtils.context.getString(R.string.err_bad_connection));
			}
            if (session == null) {   
    			throw new NetworkException(NetworkUtils.context.getString(R.string.err_bad_connection));
    		}
            session.write(request.getPayload());
            //异步传输接收
            ReadFuture readFuture = session.read();
            // After a timeout getMessage yields null, which is reported below as a bad connection.
            readFuture.awaitUninterruptibly(20000L);
            Object readBuff = readFuture.getMessage();
            JSONObject jsonObject = null;
			if(readBuff!=null){
				jsonObject = new JSONObject(readBuff.toString());
			}
			if (jsonObject==null) {
				throw new NetworkException(NetworkUtils.context.getString(R.string.err_bad_connection));
			}
			// The server marks success with the string "0"; for example RESP_CODE "12" throws with
			// the server's RESP_DES text as the message.
			if (!jsonObject.getString("RESP_CODE").equals("0")) {
				throw new NetworkException(jsonObject.getString("RESP_DES"));
			}
			// Reached only after a parsed reply with RESP_CODE "0".
			NetworkUtils.onRequestSuccess();
			obj.put("step", "5");// 第5步成功
			obj.put("data", jsonObject);
			
		} catch (JSONException e) {
			e.printStackTrace();
			throw new NetworkException(NetworkUtils.context.getString(R.string.err_bad_connection));
		} finally{
			// Runs after success and after every exception, so no connector outlives a request.
			this.disconnect(1);
		}
		return obj;
	}
	
	/**
	 * Type 1 closes the session immediately, cancels the connect future and disposes the
	 * connector; any other value skips all three. Both paths then clear the fields.
	 */
	public void disconnect(int type){
		if (type == 1){
			if (session != null) {
				session.close(true);
			}
			if (connectFuture != null) {
				connectFuture.cancel();
			}
			if (connector != null) {
				try {
					// dispose can throw; it is logged so that the fields below are still cleared.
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
	
	/**
	 * These three callbacks run on MINA threads and only print to stdout; the reply itself is
	 * taken from session.read() in request.
	 */
	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		super.exceptionCaught(session, cause);
		System.out.println("ERROR:" + cause.toString());
	}

	
	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		super.messageReceived(session, message);
		System.out.println("RECV:" + message.toString());
	}

	
	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		super.messageSent(session, message);
		System.out.println("SEND:" + message.toString());
	}
	
	
	
	/* 会话 */
	private IoSession session;
	/**
	 * These are reset per request by disconnect and read back within the same request call.
	 */
	private ConnectFuture connectFuture;
	private NioSocketConnector connector;
	private InetSocketAddress address;
	private ExecutorService executor;
}
