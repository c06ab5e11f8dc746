/*
 * Posts an order evaluation as a URL-encoded form and returns the response body as text; every
 * failure, network or parsing, becomes a TKBException carrying one fixed message.
 */
package com.sollanex.tkb.utils;

import com.sollanex.tkb.exception.TKBException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class EvaluationPoster {
    public static String postEvaluation(String url,String uuid,String uid,String orderNum, String goodsId,
                                        String img, String evaluation, String star,String isAnonymous) throws TKBException {
        String result;

        HttpClient client = new DefaultHttpClient();
        try {
            // Both the connect and read timeouts are 20 seconds, given in milliseconds.
            client.getParams().setIntParameter("http.connection.timeout", 20000);
            client.getParams().setParameter("http.socket.timeout", 20000);

            // 创建名/值组列表
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("uuid", uuid));
            params.add(new BasicNameValuePair("uid", uid));
            params.add(new BasicNameValuePair("orderNum", orderNum));
            params.add(new BasicNameValuePair("goodsId", goodsId));
            params.add(new BasicNameValuePair("img", img));
            params.add(new BasicNameValuePair("evaluation", evaluation));
            params.add(new BasicNameValuePair("star", star));
            params.add(new BasicNameValuePair("isAnonymous", isAnonymous));


            HttpPost httpRequest = new HttpPost(url);
            // 添加实体到POST请求
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // 发送请求并等待响应
            HttpResponse httpResponse = client.execute(httpRequest);
            // The value is discarded; the call matters only because it throws when the response
            // has no Content-Type header, which sends control to the catch below.
            httpResponse.getHeaders("Content-Type")[0].getValue().toString();
            result = EntityUtils.toString(httpResponse.getEntity());
            httpRequest.abort();
        } catch (Exception e) {
            e.printStackTrace();
            throw new TKBException("咦！网络出现异常，请稍候再试！");
        } finally {
            // A new client is made for each call and its connection manager is shut down here on
            // success and failure alike, so no connection outlives the call.
            client.getConnectionManager().shutdown();
        }
        return result;
    }
}
