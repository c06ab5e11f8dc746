package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Stand-in for the app's server, which cannot be had here. It speaks what the app's helper/nio
 * sends: one MINA object-serialised JSON string a request (REQ_CODE, USERNAME, UID, DATA and an
 * ENTITY_OBJ RSA-encrypted with the key of assets/root.cer, whose private key is root.p12 beside
 * this folder), and answers one JSON string (RESP_CODE "0" or an error code, RESP_DES, DATA) from
 * the state it keeps in {@link Store}. Its HTTP side serves what the app fetches over HTTP from the
 * same state. Start: {@code main [nioPort [httpPort]]} (or -Dserver.port, -Dserver.httpPort) on 127.0.0.1.
 */
public class TkbServer extends IoHandlerAdapter {

    public final Store store = new Store();
    private final Requests requests = new Requests(store);
    /** The HTTP API of net.request.HttpRequestHelper: its adverts, version on offer and QR codes. */
    public final HttpApi api = new HttpApi(store);
    private final PrivateKey key;
    private NioSocketAcceptor acceptor;
    private HttpServer http;
    /** The push side (service/TkbPushService), started by startPush. */
    public final PushServer push = new PushServer();

    public TkbServer() {
        try (InputStream in = TkbServer.class.getResourceAsStream("/root.p12")) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, "standin".toCharArray());
            key = (PrivateKey) ks.getKey("root", "standin".toCharArray());
        } catch (Exception e) {
            throw new IllegalStateException("root.p12 not readable", e);
        }
    }

    /** Listens on 127.0.0.1 at the given ports (0: any free port). */
    public TkbServer start(int port, int httpPort) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/phone/", new PhoneLookup(store));
        store.home.serve(this);
        store.evaluations.serve(this, store);
        store.bankPage.serve(this, store);
        http.start();
        api.register(this);
        return start(port);
    }

    /** Serves an HTTP path (and the paths below it) on the HTTP side. */
    public void http(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    /** Listens on 127.0.0.1 at the given port (0: any free port). */
    public TkbServer start(int port) throws Exception {
        acceptor = new NioSocketAcceptor();
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ObjectSerializationCodecFactory()));
        acceptor.setHandler(this);
        acceptor.setReuseAddress(true);
        acceptor.bind(new InetSocketAddress("127.0.0.1", port));
        return this;
    }

    public int port() {
        return ((InetSocketAddress) acceptor.getLocalAddress()).getPort();
    }

    public void stop() {
        if (acceptor != null) {
            acceptor.unbind();
            acceptor.dispose(true);
        }
        if (http != null) {
            http.stop(0);
        }
        push.stop();
    }

    /** Starts the push side on 127.0.0.1 at the given port (0: any free port). */
    public TkbServer startPush(int pushPort) throws Exception {
        push.start(pushPort);
        return this;
    }

    @Override
    public void messageReceived(IoSession session, Object message) {
        session.write(answer(message.toString()));
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        System.out.println("[server] " + cause);
        session.closeNow();
    }

    /** Decodes one request string and returns the reply string. */
    public String answer(String text) {
        JsonObject reply = new JsonObject();
        int code = -1;
        try {
            JsonObject req = JsonParser.parseString(text).getAsJsonObject();
            code = req.get("REQ_CODE").getAsInt();
            JsonElement entity = req.get("ENTITY_OBJ");
            if (entity != null && entity.isJsonPrimitive()) {
                req.add("ENTITY_OBJ", JsonParser.parseString(decrypt(entity.getAsString())));
            }
            JsonElement data = requests.handle(code, new Request(req));
            reply.addProperty("RESP_CODE", "0");
            reply.addProperty("RESP_DES", "成功");
            if (data != null) {
                reply.add("DATA", data);
            }
        } catch (Refusal r) {
            reply.addProperty("RESP_CODE", r.code);
            reply.addProperty("RESP_DES", r.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply.addProperty("RESP_CODE", "9999");
            reply.addProperty("RESP_DES", "请求格式错误");
        }
        System.out.println("[server] " + code + " -> " + reply.get("RESP_CODE").getAsString() + " " + reply.get("RESP_DES").getAsString());
        return reply.toString();
    }

    private String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(base64));
        int start = 0;
        while (start < plain.length && plain[start] == 0) {
            start++;
        }
        return new String(plain, start, plain.length - start, StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 10003);
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("server.httpPort", 8085);
        TkbServer server = new TkbServer().start(port, httpPort);
        server.startPush(Integer.getInteger("server.pushPort", 9001));
        System.out.println("[server] listening on 127.0.0.1:" + server.port() + ", HTTP on 127.0.0.1:" + server.httpPort());
        System.out.println("[server] push on 127.0.0.1:" + server.push.port());
        Thread.currentThread().join();
    }
}
