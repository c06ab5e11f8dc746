/*
 * Sends card-reading error reports to a log server: sendErrorLog appends device and app details to
 * the message and starts a LogUploadTask thread, which wraps the text as a single file part in a
 * multipart POST. Nothing is returned to the caller, and failures are only printed or dropped.
 */
package com.sollanex.tkb.utils;

import android.os.Build;

import com.sollanex.tkb.utils.AppContextUtil;
import com.sollanex.tkb.dao.UserPreference;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 寻卡只要出现错误, 这里就发送个日志给服务器，定位找卡问题
 */
public class ErrorLogUploader {

    public static void sendErrorLog(String cardType, String cardSerial, String errorLog) {
        try {
            // Any exception while gathering device details lands in the catch below, and then no
            // upload starts.
            String IMEI = AppUtils.getImei(AppContextUtil.getContext());
            String VERSIN_NAME = AppUtils.getVersionName(AppContextUtil.getContext());
            String VERSION_CODE = AppUtils.getVersionCode(AppContextUtil.getContext()) + "";
            String PHONE_MODEL = Build.MODEL;
            String DEV_VER = Build.MODEL + "-" + Build.VERSION.RELEASE;
            String SDK_VER = AppUtils.getSdkVersion() + "";

            //拼接 errorLog
            errorLog += "\nIMEI:" + IMEI;
            errorLog += "\nVERSINNAME:" + VERSIN_NAME;
            errorLog += "\nVERSINCODE:" + VERSION_CODE;
            errorLog += "\nPHONE_MODEL:" + PHONE_MODEL;
            errorLog += "\nDEV_VER:" + DEV_VER;
            errorLog += "\nSDK_VER:" + SDK_VER;

            (new LogUploadTask(cardType, cardSerial, errorLog)).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class LogUploadTask extends Thread {
        String cardType;
        String cardSerial;
        String content;

        public LogUploadTask(String cardType, String cardSerial, String content) {
            this.content = content;
            this.cardType = cardType;
            this.cardSerial = cardSerial;
        }

        @Override
        public void run() {
            super.run();
            String url = "http://203.0.113.10:8089/NCI_DOWN/uploadLog.do";

            DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String uid = new UserPreference(AppContextUtil.getContext()).getUid();
            // The server sees the upload as a file named from card type, user id, card serial and
            // a timestamp down to the second.
            String fileName = "cardErr_" + cardType + "_" + uid + "_" +  cardSerial + "_" + timeFormat.format(new Date()) + ".txt";

            StringBuffer body = new StringBuffer(content);

            if(fileName.trim().length()<=0 || body.length()<=0) {
                return;
            }
            String path = fileName;

            // The same boundary is sent in the Content-Type header and framed in the body with
            // leading dashes, and with trailing dashes as well to close the body.
            String  BOUNDARY = "----WebKitFormBoundaryT1HoybnYeFOGFlBR";  //数据分隔线
            String MPboundary  =  "--"+BOUNDARY;
            String   endMPboundary  =  "--"+ BOUNDARY +  "--" ;

            OutputStream outs=null;
            HttpURLConnection connection =null;
            try {
                byte[] bodyBytes = body.toString().getBytes("UTF-8");

                StringBuilder strBuf =new StringBuilder();
                strBuf.append(MPboundary).append("\r\n");
                // The file name serves as both the form field name and the file name of the part.
                strBuf.append("Content-Disposition: form-data; name=\"").append(path)
                        .append("\"; filename=\"").append(path).append("\"\r\n");
                strBuf.append("Content-Type: image/jpeg\r\n\r\n");
                // 定义最后数据分隔线
                StringBuilder endStrBuf =new StringBuilder();
                endStrBuf.append("\r\n").append(endMPboundary ).append("\r\n");
                byte[] bufTop = strBuf.toString().getBytes("UTF-8");
                byte[] bufBottom = endStrBuf.toString().getBytes("UTF-8");

                URL uu = new URL(url);
                connection = (HttpURLConnection) uu.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                // Must equal the exact number of bytes written below: the part header, the body
                // and the closing boundary.
                connection.setRequestProperty("Content-Length", String.valueOf(bufTop.length + bodyBytes.length + bufBottom.length));

                connection.setDoOutput(true);
                outs = connection.getOutputStream();
                outs.write(bufTop);
                outs.write(bodyBytes, 0, bodyBytes.length);
                outs.write(bufBottom);

                // Reading the response code completes the request; only 200 is logged and other
                // codes are ignored.
                int responCode = connection.getResponseCode();
                if (responCode == 200) {
                    AppLogger.logInfoTagged("TAG", "上传成功");
                }

                outs.close();
            } catch (IOException  e) {
                // An I/O failure only closes the stream; the error is not reported.
                if(outs!=null) {
                    try {
                        outs.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return ;
        }
    }
}
