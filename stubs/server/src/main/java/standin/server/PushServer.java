package standin.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The push side of the stand-in: what service/TkbPushService speaks. A plain socket, UTF-8 text
 * with no framing: the phone's first message is its phone number, then "ff" heart-beats, each
 * answered with "ff"; a pushed message is one JSON object {id, title, link_synopsis, pic_path,
 * link_path, msg_type, msg_flag} written to the phones connected under that number.
 */
public class PushServer {

    private ServerSocket socket;
    private final Map<String, List<Socket>> phones = new HashMap<>();
    private int nextId = 1;

    /** Listens on 127.0.0.1 at the given port (0: any free port). */
    public PushServer start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    Thread t = new Thread(() -> serve(s), "push-" + s.getPort());
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-accept");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        synchronized (phones) {
            for (List<Socket> list : phones.values()) {
                for (Socket s : list) {
                    close(s);
                }
            }
            phones.clear();
        }
    }

    /** Whether a phone is connected under this number. */
    public boolean isConnected(String phone) {
        synchronized (phones) {
            List<Socket> list = phones.get(phone);
            return list != null && !list.isEmpty();
        }
    }

    /**
     * Pushes a message to the phones connected under this number and returns its id, or -1 when
     * none is connected. msgType: 0 activity, 1 system notice, 2 balance, 3 trade, 4 update,
     * 5 feedback reply, 6 system upgrade; msgFlag 0 shows a notification.
     */
    public int push(String phone, int msgType, String title, String text, String link, int msgFlag) {
        JsonObject msg = new JsonObject();
        int id;
        synchronized (phones) {
            id = nextId++;
        }
        msg.addProperty("id", id);
        msg.addProperty("title", title);
        msg.addProperty("link_synopsis", text);
        msg.addProperty("pic_path", "");
        msg.addProperty("link_path", link == null ? "" : link);
        msg.addProperty("msg_type", msgType);
        msg.addProperty("msg_flag", msgFlag);
        int sent = 0;
        synchronized (phones) {
            List<Socket> list = phones.get(phone);
            if (list != null) {
                for (Socket s : new ArrayList<>(list)) {
                    if (write(s, msg.toString())) {
                        sent++;
                    } else {
                        list.remove(s);
                    }
                }
            }
        }
        System.out.println("[server] push " + msg + " to " + phone + ": " + (sent > 0 ? "sent" : "not connected"));
        return sent > 0 ? id : -1;
    }

    private void serve(Socket s) {
        String phone = null;
        try {
            InputStream in = s.getInputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                String text = new String(buffer, 0, n, StandardCharsets.UTF_8).trim();
                if (text.startsWith("ff")) {
                    // 心跳（未登录的手机首条消息为空，只发心跳）
                    synchronized (phones) {
                        write(s, "ff");
                    }
                } else if (phone == null && !text.isEmpty()) {
                    phone = text;
                    System.out.println("[server] push connection of " + phone);
                    synchronized (phones) {
                        phones.computeIfAbsent(phone, k -> new ArrayList<>()).add(s);
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            if (phone != null) {
                synchronized (phones) {
                    List<Socket> list = phones.get(phone);
                    if (list != null) {
                        list.remove(s);
                    }
                }
            }
            close(s);
        }
    }

    private static boolean write(Socket s, String text) {
        try {
            OutputStream out = s.getOutputStream();
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
