/*
 * A download service. On a start intent, an init task on DownLoadTask's executor fetches the
 * remote length with a GET, preallocates a file of that size under DOWNLOAD_PATH, records the
 * length in the FileInfo, and registers a DownLoadTask under the file id before starting it. A
 * stop intent, or the service being destroyed, sets stopRequested on the matching task or on all
 * tasks. The tasks map is shared between the main thread and the init tasks, so every access is
 * synchronized on it.
 */
package com.sollanex.tkb.update;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.sollanex.tkb.utils.AppLogger;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载服务：收到ACTION_START时取文件长度、建本地文件，再交给DownLoadTask多线程下载；
 * 收到ACTION_STOP时让该文件的下载任务保存进度后停止。
 * 进度和完成由DownLoadTask以ACTION_UPDATE广播发出。
 */
public class DownLoadService extends Service {
    /**
     * 下载文件的保存目录（以/结尾，DownLoadTask直接拼接文件名）
     */
    public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myDownLoad/";
    public static final String ACTION_START = "ACTION_START";
    public static final String ACTION_STOP = "ACTION_STOP";
    public static final String EXTRA_FILE_INFO = "fileInfo";
    /**
     * Number of parallel threads each DownLoadTask splits one file into.
     */
    private static final int THREAD_COUNT = 3;

    /**
     * Running tasks keyed by FileInfo id; a new start for the same id replaces the entry.
     */
    private final Map<Integer, DownLoadTask> tasks = new HashMap<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, so it is checked before
        // reading extras.
        if (intent != null) {
            final FileInfo fileInfo = (FileInfo) intent.getSerializableExtra(EXTRA_FILE_INFO);
            if (fileInfo != null) {
                if (ACTION_START.equals(intent.getAction())) {
                    // The network call runs off the main thread. A stop that arrives before the
                    // init task registers its DownLoadTask finds nothing and has no effect.
                    DownLoadTask.executor.execute(new InitThread(fileInfo));
                } else if (ACTION_STOP.equals(intent.getAction())) {
                    synchronized (tasks) {
                        DownLoadTask task = tasks.get(fileInfo.getId());
                        if (task != null) {
                            // The flag only asks the task to stop; the task saves its own progress
                            // and ends.
                            task.stopRequested = true;
                        }
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 服务停止时让所有下载任务保存进度后结束
        synchronized (tasks) {
            for (DownLoadTask task : tasks.values()) {
                task.stopRequested = true;
            }
        }
    }

    /**
     * 取得文件长度并在本地建好同样大小的文件，然后开始下载
     */
    class InitThread extends Thread {
        private final FileInfo fileInfo;

        InitThread(FileInfo fileInfo) {
            this.fileInfo = fileInfo;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile raf = null;
            try {
                URL url = new URL(fileInfo.getUrl());
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(3 * 1000);
                conn.setRequestMethod("GET");
                int length = -1;
                // Any status other than 200, or a missing length (getContentLength gives -1), ends
                // the download here without creating a file.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    length = conn.getContentLength();
                }
                if (length <= 0) {
                    return;
                }
                File dir = new File(DOWNLOAD_PATH);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileInfo.getFileName());
                // Opened in rwd mode; setLength grows the file to the full size up front, so each
                // thread can write its own range at its offset.
                raf = new RandomAccessFile(file, "rwd");
                raf.setLength(length);
                fileInfo.setLength(length);
                DownLoadTask task = new DownLoadTask(DownLoadService.this, fileInfo, THREAD_COUNT);
                synchronized (tasks) {
                    // Registered before startDownload, so a stop request arriving once the
                    // download is running can find the task.
                    tasks.put(fileInfo.getId(), task);
                }
                task.startDownload();
            } catch (Exception e) {
                // Failures are only logged; no task is registered and no broadcast is sent.
                AppLogger.logErrorTagged("DownLoadService", String.valueOf(e));
            } finally {
                try {
                    if (raf != null) {
                        raf.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e2) {
                }
            }
        }
    }
}
