/*
 * Downloads one file with several threads that each fetch a byte range over HTTP and write it at
 * its own offset in a single local file through RandomAccessFile. startDownload loads the saved
 * ranges from ThreadDao, or creates and stores new ones on a first run, then runs one TaskThread
 * per range on a shared cached thread pool. The threads add to a shared byte counter under the
 * task's lock, broadcast percentage and speed about once a second, and save their progress to the
 * DAO when stopped or failing. When all threads are finished, or all are finished or stopped, a
 * completion or stop broadcast is sent.
 */
package com.sollanex.tkb.update;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.sollanex.tkb.update.dao.ThreadDao;
import com.sollanex.tkb.update.dao.sqlite.SqliteThreadDao;
import com.sollanex.tkb.utils.AppLogger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载任务类
 */
public class DownLoadTask {
    public List<TaskThread> threads;
    private Context context = null;
    private FileInfo fileInfo = null;
    private ThreadDao dao = null;
    /**
     * Total bytes done across all ranges, including those from earlier runs. It is changed only
     * inside synchronized (DownLoadTask.this).
     */
    private Integer finished = 0;
    /**
     * Checked by each TaskThread after every buffer. Once set, each thread saves its progress and
     * exits.
     */
    public boolean stopRequested = false;
    private int threadCount = 1;
    int startFlag = 0;
    // 线程池开启线程用来下载    
    public static ExecutorService executor = Executors.newCachedThreadPool();

    public DownLoadTask(Context context, FileInfo fileInfo,int threadCount) {
        this.context = context;
        this.fileInfo = fileInfo;
        this.dao = SqliteThreadDao.getInstance(context);
        this.threadCount = threadCount;
    }

    /**
     * Fetches one range and records its own finished and stopped flags, which the check methods
     * read.
     */
    class TaskThread extends Thread {
        public ThreadInfo threadInfo;
        public boolean finished = false;// 线程是否执行完毕标志    
        public boolean stopped = false;//线程是否终止

        public TaskThread(ThreadInfo threadInfo) {
            this.threadInfo = threadInfo;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile randomAccessFile = null;
            InputStream is = null;
            try {
                URL url = new URL(threadInfo.getUrl());
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(3 * 1000);
                conn.setRequestMethod("GET");
                //设置下载起始位置   
                Integer start = threadInfo.getStart() + threadInfo.getFinished();
                //设置下载的结束位置   
                Integer end = threadInfo.getEnd();
                //设置请求头，用来描述下载的范围   
                conn.setRequestProperty("Range", "bytes=" + start + "-"
                        + end);
                AppLogger.logInfoTagged("DownLoadTask", start + "<-->" + end);
                AppLogger.logInfoTagged("DownLoadTask", "conn.getContentLength()-->" + conn.getContentLength());
                //设置本地文件的写入位置   
                File file = new File(DownLoadService.DOWNLOAD_PATH,
                        fileInfo.getFileName());
                // The "rwd" mode writes file content to storage synchronously on each write.
                randomAccessFile = new RandomAccessFile(file, "rwd");
                // Each thread seeks to its own offset so that the ranges fill disjoint parts of
                // the same file.
                randomAccessFile.seek(start);
                //计算下载的总进度                
                synchronized (DownLoadTask.this) {
                    // Bytes saved from a previous run are counted once into the total so the
                    // percentage includes them.
                    DownLoadTask.this.finished += threadInfo.getFinished();
                }
                AppLogger.logInfoTagged("loginfo", "mFinished-->" + String.valueOf(DownLoadTask.this.finished));
                Intent intent = new Intent("ACTION_UPDATE");
                if (conn.getResponseCode() == 206) {
                    is = conn.getInputStream();
                    byte[] buffer = new byte[3072];
                    int len = -1;
                    long time = System.currentTimeMillis();
                    //计算1秒内下载的进度   
                    int mmFinished = DownLoadTask.this.finished;
                    while ((len = is.read(buffer)) != -1) {
                        //把缓存的数据写入到本地文件中   
                        randomAccessFile.write(buffer, 0, len);
                        //累计整个文件下载的进度                
                        synchronized (DownLoadTask.this) {
                            DownLoadTask.this.finished += len;
                        }
                        //累计该线程下载的进度   
                        threadInfo.setFinished(threadInfo.getFinished() + len);
                        // Progress is broadcast at most about once a second rather than on every
                        // buffer.
                        if (System.currentTimeMillis() - time >= 1000) {
                            //计算下载速度   
                            int seep = DownLoadTask.this.finished - mmFinished;
                            long timemillis = (int) (System.currentTimeMillis() - time);
                            AppLogger.logInfoTagged("DownLoadTask", "mFinished:" + String.valueOf(DownLoadTask.this.finished) + "//mFinished:" + (double) DownLoadTask.this.finished / fileInfo.getLength() + "//fileInfo.getLength():" + fileInfo.getLength() + "//**//:" + (double) DownLoadTask.this.finished / fileInfo.getLength() * 100);
                            // Percentage of the whole file. For example, 250 of 1000 bytes gives
                            // 25.
                            intent.putExtra("finished", (int) (((double) DownLoadTask.this.finished / fileInfo.getLength()) * 100));
                            intent.putExtra("fileInfoID", fileInfo.getId());
                            // True only while no thread has its stopped flag set.
                            intent.putExtra("fileStart", checkNoneStopped());
                            // seep * 1000 / timemillis is bytes per second, then divided by 10.
                            // For example, 20480 bytes in 1000 ms gives 2048.
                            intent.putExtra("loadPress", seep * 1000 / timemillis / 10 + "");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            time = System.currentTimeMillis();
                            mmFinished = DownLoadTask.this.finished;
                        }
                        // On a stop request, the range's progress is saved so a later
                        // startDownload resumes from it.
                        if (stopRequested) {
                            //更新数据库中的下载进度   
                            dao.updateFinished(threadInfo.getId(), threadInfo.getUrl(), threadInfo.getFinished());
                            stopped = true;
                            checkAllStopped();
                            return;
                        }
                        // Cleared on every buffer so a running thread never counts as stopped.
                        stopped = false;
                    }
                    // Reached only when the stream ends normally, and then this range is counted
                    // as done.
                    finished = true;
                    checkAllFinished();
                } else {
                    // A non-206 response just marks the thread stopped, and the stop broadcast is
                    // checked only if a stop was requested.
                    stopped = true;
                    if (stopRequested) {
                        checkAllStopped();
                    }
                }
            } catch (Exception e) {
                // 出错时保存进度并标记为停止
                AppLogger.logErrorTagged("DownLoadTask", e.toString());
                // Progress is saved on any error so a restart resumes this range instead of
                // starting over.
                dao.updateFinished(threadInfo.getId(), threadInfo.getUrl(), threadInfo.getFinished());
                stopped = true;
                checkAllStopped();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * 同步方法，判断是否所有的TaskThread都是停止状态，
     * 若全部停止则发送停止广播
     */
    private synchronized boolean checkAllStopped() {
        // Finished threads count as stopped, so this returns true once every thread has either
        // finished or stopped.
        boolean allStopped = true;
        for (TaskThread i : threads) {
            AppLogger.logInfoTagged("DownLoadTask", "" + i.finished);
            if (!i.stopped && !i.finished) {
                allStopped = false;
                break;
            }
        }
        //如果所有线程都停止了，则发广播
        if (allStopped) {
            Intent intent = new Intent("ACTION_STOP");
            intent.putExtra("mFileInfo", fileInfo);
            // Sent with context.sendBroadcast rather than LocalBroadcastManager, so receivers
            // registered only with LocalBroadcastManager do not get it.
            context.sendBroadcast(intent);
        }
        return allStopped;
    }

    /**
     * 同步方法，判断是否没有任何TaskThread处于停止状态
     */
    private synchronized boolean checkNoneStopped() {
        // Despite the variable name, the result is true when no thread has stopped.
        boolean allStopped = true;
        for (TaskThread i : threads) {
            AppLogger.logInfoTagged("DownLoadTask", "" + i.finished);
            if (i.stopped) {
                allStopped = false;
                break;
            }
        }
        return allStopped;
    }

    /**
     * 同步方法，判断是否所有的TaskThread已经完成    
     */
    private synchronized void checkAllFinished() {
        // Completion needs every thread's finished flag, so a single stopped range prevents it.
        boolean allFinished = true;
        //遍历线程集合，通过标志判断下载是否完成
        for (TaskThread i : threads) {
            AppLogger.logInfoTagged("DownLoadTask", "" + i.finished);
            if (!i.finished) {
                allFinished = false;
                break;
            }
        }
        if (allFinished) {
            //下载完成，发送广播   
            Intent intent = new Intent("ACTION_UPDATE");
            intent.putExtra("finished", 100);
            intent.putExtra("path", DownLoadService.DOWNLOAD_PATH + fileInfo.getFileName());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            //下载完成，删除数据库保存的下载信息                
            dao.deleteByUrl(fileInfo.getUrl());
        }
    }

    /**
     * 开始下载，若是第一次下载，则创建相应的辅助对象
     */
    public void startDownload() {
        // Saved ranges for this URL are reused so a restarted download resumes. The ranges are
        // deleted only when every thread has finished.
        List<ThreadInfo> threadInfos = dao.queryByUrl(fileInfo.getUrl());
        //如果数据库为空，只执行一次，初始化下载辅助对象    
        if (threadInfos.size() == 0) {
            //每条线程每次下载的文件块大小  
            int block = fileInfo.getLength() / threadCount;
            // For example, length 10 with 3 threads gives block 3 and the ranges 0-2, 3-5 and
            // 6-10, because the last end is set to the length.
            for (int i = 0; i < threadCount; i++) {
                ThreadInfo threadInfo = new ThreadInfo(i, fileInfo.getUrl(), i * block,
                        (i + 1) * block - 1, 0);
                if (i == threadCount - 1) {
                    threadInfo.setEnd(fileInfo.getLength());
                }
                AppLogger.logErrorTagged("", threadInfo.toString());
                //添加到线程信息集合中 
                threadInfos.add(threadInfo);
                //向数据库插入下载的线程信息     
                dao.insertThread(threadInfo);
            }
        }
        // All threads are created and assigned to threads before any starts, so the check methods
        // always iterate the full list.
        List<TaskThread> newThreads = new ArrayList<>();
        //启动多条线程进行下载    
        for (ThreadInfo info : threadInfos) {
            TaskThread thread = new TaskThread(info);
            //把当前线程加入线程集合中    
            newThreads.add(thread);
        }
        threads = newThreads;
        for (TaskThread thread : newThreads) {
            executor.execute(thread);
        }
    }

}
