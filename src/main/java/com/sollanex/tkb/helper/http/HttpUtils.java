/*
 * Blocking HTTP helpers that return the response body as one string, with lines joined and no
 * separators because readLine drops line endings. The GET path opens the URL as an
 * HttpsURLConnection, reads the stream and returns null on any failure. The POST path sends a
 * UTF-8 form-encoded body with fixed headers and returns an empty string on failure. Both close
 * their reader in finally. Only the GET path disconnects its connection. Calls block, so they must
 * run off the UI thread.
 */
package com.sollanex.tkb.helper.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.AllowAllHostnameVerifier;

public class HttpUtils {

    public static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    private static final AllowAllHostnameVerifier hostnameVerifier = new AllowAllHostnameVerifier();

    private static X509TrustManager trustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    };
    private static X509TrustManager[] trustManagers = {
            trustManager
    };

    private static HttpsURLConnection connection = null;

    public static String get(String strUrl) {

        String result = null;
        // This local shadows the static field of the same name, so the field is never touched
        // here.
        HttpsURLConnection connection = null;
        BufferedReader in = null;
        try {
            URL url = new URL(strUrl);
            // The cast means only https URLs work. An http URL throws ClassCastException, which
            // the catch below turns into a null result.
            connection = (HttpsURLConnection) url.openConnection();
            // Without output the request is sent as a GET.
            connection.setDoOutput(false);
            connection.setDoInput(true);
            connection.connect();

            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String line = null;
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
        } catch (Exception e) {
            // result stays null, so callers must check for null rather than an empty string.
            Log.e("", "get request error: " + strUrl, e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Runs even after a failure, so the socket is released whether or not the read
            // succeeded.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    public static String post(String url, String param) {
        PrintWriter out = null;
        BufferedReader in = null;
        Log.e("", "nfctest sendPost:url" + url + "------------param:" + param);
        System.out.println("nfctest  param--->" + param);
        // Starts as an empty string, so a failed POST returns "" rather than null, unlike the GET
        // helper.
        String result = "";
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("contentType", "UTF-8");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            conn.setRequestProperty("Content-type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            // Sends the default locale, for example zh_CN, as Accept-Language.
            conn.setRequestProperty("Accept-Language", Locale.getDefault().toString());

            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            // setDoOutput(true) must come before getOutputStream, or that call throws.
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            // 将书写字符串流刷新
            out.print(param);
            // The flush must come before getInputStream so that the whole body is written before
            // the response is read.
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));

            String line = "";
            while ((line = in.readLine()) != null) {
                // String concatenation in a loop. Lines are joined with nothing between them.
                result += line;
            }
            System.out.println("nfctest result--->" + result);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        } finally {
            // out and in share one try, so if closing out throws, in is left open.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        Log.e("", "post receive" + result);
        return result;
    }
}
