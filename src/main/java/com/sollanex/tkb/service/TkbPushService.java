/*
 * Keeps a long-lived TCP connection to the push server, reads JSON push messages from it and turns
 * them into stored records, unread markers and system notifications. onCreate starts a background
 * HandlerThread and a ConnectThread; connect() opens the socket, starts a ReadThread and sends the
 * first message, the current uid. A heartbeat Runnable on the handler thread sends the "ff" token
 * once 30 seconds pass without a successful send, and when a send fails it stops the reader,
 * closes the socket and reconnects. The socket reference, sendCount and lastActiveTime are shared
 * by the connect, heartbeat and reader threads.
 */
package com.sollanex.tkb.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.j256.ormlite.android.apptools.OrmLiteBaseService;
import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.DatabaseHelper;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.manager.PushInfoManager;
import com.sollanex.tkb.model.PushInfo;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.DateUtils;
import com.sollanex.tkb.utils.PushInfoStore;
import com.sollanex.tkb.utils.WebUrls;
import com.sollanex.tkb.web.WebBaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送管理服务（支持活动通知推送，余额百分比提醒、APP升级推送）
 */
public class TkbPushService extends OrmLiteBaseService<DatabaseHelper> {
    /**
     * 服务器IP
     */
    public final String serverHost = TkbApplication.ip;
    /**
     * 服务端口
     */
    public final int serverPort = TkbApplication.pushPort;

    /**
     * 通知对象
     */
    public NotificationManager notificationManager;
    /**
     * 通知结构
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * 最后一次成功发送消息的时间戳
     */
    private long lastActiveTime = 0L;
    /**
     * 首条消息是否已发送的计数
     */
    private int sendCount = 0;
    /**
     * 连接后首次发送的消息内容
     */
    private String heartbeatMsg;

    /**
     * Must be started in onCreate before its looper is used to build handler; onDestroy quits it.
     */
    private HandlerThread heartbeatThread = new HandlerThread("TkbPushHeartbeat");//心跳在后台线程收发
    /**
     * Bound to heartbeatThread's looper, so heartbeatTask and its socket writes run off the main
     * thread.
     */
    private Handler handler;
    /**
     * 每30秒检测一次连接，发送失败时重新连接
     */
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            // Probes only when no send has succeeded for at least 30 seconds; with a send at t=0
            // and a check at t=30000 ms the >= test passes and it sends again. sendMessage chooses
            // the uid or "ff" itself, so the empty argument is never what gets written.
            if (System.currentTimeMillis() - lastActiveTime >= 30000L) {
                boolean isSend = sendMessage("");
                if (!isSend) {
                    // Removes any still-queued heartbeat so that the one posted by the next
                    // connect() is the only chain running.
                    handler.removeCallbacks(heartbeatTask);
                    if (socketRef != null) {
                        // shutdown clears the reader's running flag and closes the same socket;
                        // closeSocket then skips it because it is already closed.
                        readThread.shutdown();
                        closeSocket(socketRef);
                    }
                    // Reconnects on its own thread so the blocking socket open does not hold up
                    // the heartbeat looper.
                    new ConnectThread().start();
                    return;//connect()会重新安排心跳
                }
            }
            // Reschedules itself every 30 seconds while sends succeed or are not yet due.
            handler.postDelayed(this, 30000L);
        }
    };

    /**
     * Current connection; null until the first successful open, and replaced on each reconnect.
     */
    private WeakReference<Socket> socketRef;
    private ReadThread readThread;

    @Override
    public IBinder onBind(Intent intent) {
        // Started, not bound, so binding is refused by returning null.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        heartbeatThread.start();
        handler = new Handler(heartbeatThread.getLooper());
        //首条消息为当前登录的手机号（登录后重启本服务）
        heartbeatMsg = new UserPreference(this).getUid();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; the channel id "push" must match the one
        // passed to the builder below.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel("push",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // One builder is reused for every push, so each notification overwrites the title, text,
        // defaults and intent of the previous one before build().
        notificationBuilder = new NotificationCompat.Builder(this, "push").setSmallIcon(R.mipmap.icon);
        // Networking is not allowed on the main thread that runs onCreate, so the first connection
        // is opened on a ConnectThread.
        new ConnectThread().start();
    }

    private void connect() {
        try {
            // Resetting the counter makes the next successful send carry heartbeatMsg again, so
            // each new connection starts with the uid.
            sendCount = 0;
            // Posted before the socket opens, so if the constructor below throws, the heartbeat
            // fires 30 seconds later, finds no usable socket, and triggers another connect.
            handler.postDelayed(heartbeatTask, 30000L);
            Socket socket = new Socket(serverHost, serverPort);
            socketRef = new WeakReference<Socket>(socket);
            readThread = new ReadThread(socket);
            readThread.start();
            // This first send carries heartbeatMsg because sendCount was just reset.
            sendMessage("");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接受服务器消息线程
     */
    class ReadThread extends Thread {
        /**
         * Cleared by shutdown(); the loop checks it only between reads, so closing the socket is
         * what ends a read() that is waiting.
         */
        private boolean running = true;
        private WeakReference<Socket> socketRef;

        public ReadThread(Socket socket) {
            this.socketRef = new WeakReference<>(socket);
        }

        public void shutdown() {
            running = false;
            closeSocket(socketRef);
        }

        @Override
        public void run() {
            super.run();
            Socket s = socketRef.get();
            if (s == null)
                return;
            try {
                InputStream is = s.getInputStream();
                byte[] buffer = new byte[1024 * 4];
                int length = 0;
                while (!s.isClosed() && !s.isInputShutdown() && running) {
                    length = is.read(buffer);
                    // -1 means the server closed the stream; the thread then ends without closing
                    // the socket or reconnecting itself.
                    if (length == -1)
                        return;
                    if (length > 0) {
                        // Decodes the whole buffer rather than just length bytes; trim() strips
                        // the unused zero bytes after the text because they are below U+0020, so a
                        // 10-byte message comes back without its 4086 trailing zeros. Each read is
                        // treated as one whole message.
                        String message = new String(buffer, "utf-8").trim();
                        // Messages that begin with the heartbeat token "ff" are dropped; anything
                        // else, including text with "ff" later on, goes to the JSON handler.
                        if (message.indexOf("ff") != 0) {
                            onPushReceived(message);
                        }
                        // A fresh zeroed buffer keeps bytes from a longer earlier read from
                        // trailing the next, shorter message.
                        buffer = new byte[1024 * 4];
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 连接服务器线程类
     */
    class ConnectThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Runs the blocking connect() off the thread that started it.
            connect();
        }
    }

    /**
     * 关闭服务器连接
     *
     * @param socketRef
     */
    private void closeSocket(WeakReference<Socket> socketRef) {
        try {
            if (socketRef != null) {
                Socket s = socketRef.get();
                if (s != null && !s.isClosed())
                    s.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送服务器消息
     *
     * @param message
     * @return
     */
    public boolean sendMessage(String message) {
        boolean res = false;
        // No socket yet, either before the first connect or after a failed open, counts as a
        // failed send, which makes the heartbeat reconnect.
        if (socketRef == null || socketRef.get() == null)
            return false;
        Socket s = socketRef.get();
        try {
            if (!s.isClosed() && !s.isOutputShutdown()) {
                OutputStream os = s.getOutputStream();
                String msgContent;
                // sendCount only ever goes from 0 to 1, so the first send on each connection
                // writes heartbeatMsg and every later send writes "ff" until connect() resets it;
                // the message argument is never written.
                if (sendCount == 0) {
                    msgContent = heartbeatMsg;
                    sendCount++;
                } else {
                    msgContent = "ff";
                }
                os.write(msgContent.getBytes("utf-8"));
                os.flush();
                // Moves only after a successful write and flush; heartbeatTask measures its
                // 30-second gap from this value.
                lastActiveTime = System.currentTimeMillis();
                res = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Heartbeats are stopped first so none starts a reconnect while the thread quits and the
        // socket is closed.
        handler.removeCallbacks(heartbeatTask);
        heartbeatThread.quit();
        if (readThread != null) {
            // shutdown stops the reader and closes its socket; the closeSocket after it covers the
            // case where no reader was ever created.
            readThread.shutdown();
        }
        closeSocket(socketRef);
    }

    /**
     * 接受推送消息
     *
     * @param jsonStr
     */
    public void onPushReceived(String jsonStr) {
        try {
            // Malformed JSON throws JSONException, and the push is dropped with only a stack
            // trace; absent keys just leave the matching PushInfo setters uncalled.
            JSONObject json = new JSONObject(jsonStr);
            PushInfo pushInfo = new PushInfo();
            if (json.has("id")) {
                pushInfo.setId(json.getInt("id"));
            }
            if (json.has("title")) {
                pushInfo.setTltle(json.getString("title"));
            }
            if (json.has("link_synopsis")) {
                pushInfo.setPush_msg(json.getString("link_synopsis"));
            }
            if (json.has("pic_path")) {
                pushInfo.setPic_path(json.getString("pic_path"));
            }
            if (json.has("link_path")) {
                pushInfo.setLink_path(json.getString("link_path"));
            }
            if (json.has("msg_type")) {
                pushInfo.setMsg_type(json.getInt("msg_type"));
            }
            if (json.has("msg_flag")) {
                pushInfo.setMsg_Flag(json.getInt("msg_flag"));
            }
            // The date is the device's receive time, formatted to the minute.
            pushInfo.setDate(DateUtils.formatNow("yyyy-MM-dd HH:mm"));
            pushInfo.setPhone(new UserPreference(AppUtils.appContext).getUid());

            //记录推送消息中未读的统计
            //保存消息到本地
            String phone = new UserPreference(this).getUid();
            // Saving and unread marking need a stored uid; the notification step below runs even
            // without one.
            if (phone != null && phone.length() > 0) {
                // Type 0 activity notices are not saved to the database, though they can still be
                // shown as notifications.
                if (pushInfo.getMsg_type() != 0) {//活动通知不存储
                    new PushInfoManager(this, getHelper()).savePushInfo(pushInfo);
                }
                // Unread markers for a uid live in one JSON object in PushInfoStore that is read,
                // updated and written back whole; types 0 and 6 and any unlisted type leave it
                // unchanged but still write it back and broadcast.
                JSONObject jsonObj = new JSONObject(PushInfoStore.getInstance(AppUtils.appContext).read(phone));
                if (pushInfo.getMsg_type() == 0) {
                    //活动通知 不存储

                } else if (pushInfo.getMsg_type() == 1) {
                    //系统通知
                    jsonObj.put(getString(R.string.item_sys_notice), "unread");
                } else if (pushInfo.getMsg_type() == 2) {
                    //余额提醒
                    jsonObj.put(getString(R.string.item_card_banlance), "unread");
                } else if (pushInfo.getMsg_type() == 3) {
                    //交易记录
                    jsonObj.put(getString(R.string.common_item_my_records), "unread");
                } else if (pushInfo.getMsg_type() == 4) {
                    //安装包更新
                    jsonObj.put(getString(R.string.item_check_upgrade), "unread");
                }else if(pushInfo.getMsg_type() == 5){
                    // Type 5 marks the feedback entry unread.
                    jsonObj.put(getString(R.string.item_feedback), "unread");
                }else if(pushInfo.getMsg_type() == 6){
                    //系统升级通知
                }
                PushInfoStore.getInstance(AppUtils.appContext).write(phone, jsonObj.toString());
                // Sent after the write so any receiver of PUSH_CHANGE reads the updated markers.
                Intent intent = new Intent("PUSH_CHANGE");
                AppUtils.appContext.sendBroadcast(intent);
            }

            // Only msg_flag 0 produces a system notification; pushes with other flags are still
            // saved and marked but stay silent.
            if (pushInfo.getMsg_Flag() == 0) {
                // setDefaults(0) clears sound and vibration left on the shared builder by a
                // previous push.
                notificationBuilder.setAutoCancel(true).setContentTitle(pushInfo.getTltle()).setContentText(pushInfo.getPush_msg()).setTicker(pushInfo.getPush_msg()).setDefaults(0);

                //根据声音和震动设置选择通知的默认效果
               String setsound =  new UserPreference(AppUtils.appContext).getStringData("SETVOICE","1");
                 String setvibrate =  new UserPreference(AppUtils.appContext).getStringData("SETVIBRATE","1");
                // A stored "0" turns an effect on, with "1" as the default. Each setDefaults call
                // replaces the previous value rather than adding to it, so sound "0" with vibrate
                // "1" gives sound only, and both "0" gives vibration only because the last call
                // wins; the combined check below leads to the same result.
                if("0".equals(setsound)){
                    notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
                }
                if("0".equals(setvibrate)){
                    notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                }
                if("0".equals(new UserPreference(AppUtils.appContext).getStringData("SETVOICE","1")) && "0".equals(new UserPreference(AppUtils.appContext).getStringData("SETVIBRATE","1"))){
                    notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                }

                //将弹出的对话框的内容保存在通知中，当用户点击通知的时候显示对话框
                Intent intent;
                // Activity notices (type 0) open the push web page with the common parameters
                // appended; every other type opens HomeActivity, and both carry the dialog bundle
                // under SHOWDIALOG.
                if (pushInfo.getMsg_type() == 0) {
                    intent = new Intent(this, WebBaseActivity.class);
                    intent.putExtra("URL", WebUrls.appendCommonParams(WebUrls.pushUrl));
                } else {
                    intent = new Intent(this, HomeActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", pushInfo.getTltle());
                bundle.putString("MESSAGE", pushInfo.getPush_msg());
                bundle.putInt("MEG_TYPE", pushInfo.getMsg_type());
                intent.putExtra("SHOWDIALOG", bundle);
                // The push id is both the request code and the notification id, so a push that
                // repeats an id replaces the earlier notification and, through
                // FLAG_UPDATE_CURRENT, its intent extras, while pushes with different ids stack.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, pushInfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.setContentIntent(pendingIntent);
                notificationManager.notify(pushInfo.getId(), notificationBuilder.build());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
