/*
 * Turns a map of crash details into a text report, writes it to a timestamped file in a fixed
 * error directory, and uploads that file as a multipart POST on a background thread. report is the
 * entry point: it builds the text, calls writeLogFile, then appends the returned name to
 * logDirectory so that the field holds the full path uploadLog reads. The fileName and
 * logDirectory fields carry state between these steps. The local file is deleted only after the
 * server answers with status 200.
 */
package com.sollanex.tkb.exception;

import android.os.Build;

import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.utils.AppLogger;
import com.sollanex.tkb.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 系统异常抓取输出log文件，并上传
 *
 */
public class CrashLogReporter {

    private String fileName;// 上传文件的名字

    /**
     * Shared by every instance, and used both in the file name and in the report's times line.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * Holds the directory once writeLogFile runs, then the full path of the file to upload after
     * report appends the file name.
     */
    String logDirectory = "";

    private String writeLogFile(String logInfo) {

        // 当前时间
        long currentTimeMillis = System.currentTimeMillis();

        // The date to the second is combined with the millisecond clock, which makes a name clash
        // unlikely; a clash is caught by the exists check below.
        String filename = "abnormal-" + dateFormat.format(new Date()) + "-"

        + currentTimeMillis + ".txt";

        logDirectory = "/sdcard/tkb/error/";

        try {

            File file = new File(logDirectory + filename);

            // An existing file is never overwritten: the thrown exception goes to the catch below,
            // which only prints it, and the name is still returned.
            if (file.exists()) {

                throw new Exception("The new file already exists!");

            }

            file.getParentFile().mkdirs();

            FileWriter fileWriter;

            fileWriter = new FileWriter(file);

            PrintWriter output = new PrintWriter(fileWriter);

            output.println(logInfo);

            fileWriter.close();

        } catch (Exception e) {
            System.out.println("无法创建新文件！");
            e.printStackTrace();
        }

        // The name is returned whether or not the write succeeded; the exists check in uploadLog
        // keeps a missing file from being sent.
        return filename;

    }

    // 上传方法
    private void uploadLog() {

        // Network I/O runs on a new thread so that report returns at once; the thread reads
        // fileName and logDirectory only when it runs.
        new Thread() {
            public void run() {

                // Both fields must be non-blank; by now logDirectory holds the full file path, not
                // only the directory.
                if (fileName.trim().length() > 0 && logDirectory.trim().length() > 0) {

                    File file = new File(logDirectory);

                    if (file.exists()) {

                        OutputStream outStream = null;

                        FileInputStream inStream = null;

                        try {

                            String httpLine = "Content-Disposition: form-data; name=\"" + fileName + "\"; filename=\"" + fileName

                            + "\"\r\n";

                            // The delimiter line before the part and, with "--" added, the closing
                            // line; the Content-Type header names it without its leading "--".
                            String boundary = "------WebKitFormBoundaryT1HoybnYeFOGFlBR";

                            // 顶部格式

                            byte[] skipbyte = (boundary + "\r\n" + httpLine + "Content-Type: image/jpeg"

                            + "\r\n\r\n").getBytes("UTF-8");

                            // 底部格式

                            byte[] filelast = ("\r\n" + boundary + "--\r\n").getBytes("UTF-8");

                            URL url = new URL("http://203.0.113.10:8089/download/uploadLog.do");

                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                            conn.setRequestMethod("POST");

                            // The header boundary drops the first two dashes, because each
                            // delimiter line in the body is "--" followed by the header's
                            // boundary.
                            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary.substring(2));

                            // The declared length is the header bytes plus the file size plus the
                            // closing bytes, which is exactly what the code below writes.
                            conn.setRequestProperty("Content-Length", String

                            .valueOf(skipbyte.length + file.length() + filelast.length));

                            conn.setDoOutput(true);

                            outStream = conn.getOutputStream();

                            inStream = new FileInputStream(file);

                            // 输出顶部字节

                            outStream.write(skipbyte);

                            int len = 0;

                            byte[] buffer = new byte[1024];

                            while ((len = inStream.read(buffer)) != -1) {

                                outStream.write(buffer, 0, len);

                            }

                            // 输出底部字节

                            outStream.write(filelast);

                            inStream.close();

                            outStream.close();

                            // Reading the response code finishes the exchange. Only status 200
                            // deletes the local file, so any other status leaves the file on disk.
                            if (conn.getResponseCode() == 200) {
                                AppLogger.logInfoTagged("TAG", "上传成功");
                                // 删除

                                file.delete();

                            }

                        } catch (IOException e) {

                            if (inStream != null) {

                                try {

                                    inStream.close();

                                } catch (IOException e1) {

                                    e1.printStackTrace();

                                }

                            }

                            if (outStream != null) {

                                try {

                                    outStream.close();

                                } catch (IOException e1) {

                                    e1.printStackTrace();

                                }

                            }

                        }

                    }

                }

            }

        }.start();

    }

    // 外部调用方法
    public void report(Map<String, Object> map) {

        // Device and user fields come from the application context held in AppUtils, so that
        // context must be set before report is called.
        String networkType = AppUtils.getNetworkType(AppUtils.appContext);

        String model = android.os.Build.MODEL + "--" + android.os.Build.VERSION.RELEASE;
        UserPreference sp = new UserPreference(AppUtils.appContext);
        String username = sp.getUid();

        StringBuffer sb = new StringBuffer();

        sb.append("基本信息：");

        sb.append("\n");

        sb.append("---------------------------");

        sb.append("\n");

        sb.append("os=android");

        sb.append("\n");

        sb.append("model=" + model);

        sb.append("\n");

        sb.append("netType=" + networkType);

        sb.append("\n");

        sb.append("times=" + dateFormat.format(new Date()));

        sb.append("\n");

        sb.append("version=" + AppUtils.getVersionName(AppUtils.appContext));

        sb.append("\n");
        sb.append("username=" + username);
        sb.append("\n");

        sb.append("异常信息：");

        sb.append("\n");

        sb.append("---------------------------");

        sb.append("\n");

        // Each map entry becomes one key=value line; values must be non-null because toString is
        // called on each of them.
        Set<Entry<String, Object>> entrySet = map.entrySet();

        for (Entry<String, Object> entry : entrySet) {

            sb.append(entry.getKey() + "=" + entry.getValue().toString());

            sb.append("\n");

        }

        fileName = writeLogFile(sb.toString());

        if (logDirectory != null && logDirectory.trim().length() > 0 && fileName.length() > 0) {

            // Turns the directory into the full file path that uploadLog checks and reads.
            logDirectory += fileName;

            // 上传

            uploadLog();

        }

    }

}
