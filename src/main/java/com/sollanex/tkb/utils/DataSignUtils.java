/*
 * Adds a sign field to a JSON object string: the hex form of MD5.GetMD5ByteCode over the original
 * text joined with two extra values by asterisks.
 */
package com.sollanex.tkb.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jiongbull.jlog.JLog;
import com.sollanex.tkb.btjar.codec.HexCodec;

//给JSON数据添加sign签名字段
public class DataSignUtils {
    //签名=MD5(content+*+middle+*+last)
    public static String sign(String content,String last,String middle) {
        JsonObject jo= new JsonParser().parse(content).getAsJsonObject();
        // The digest input is content*middle*last. For example, content {"a":1}, last "x" and
        // middle "y" give {"a":1}*y*x.
        String buffer=strAppend(content, "*", middle, "*", last);
        JLog.e("加密前数据:", content);
        jo.addProperty("sign", HexCodec.toHexString(MD5.GetMD5ByteCode(buffer)));
        return jo.toString();
    }

    private static String strAppend(String... str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length; i++) {
            sb.append(str[i]);
        }
        return sb.toString();
    }

    public static void main(String args[]){
    }
}
