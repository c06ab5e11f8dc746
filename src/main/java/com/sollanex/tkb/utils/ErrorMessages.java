/*
 * Maps numeric result codes to user-facing messages through a static table filled once when the
 * class loads.
 */
package com.sollanex.tkb.utils;

import java.util.HashMap;

public class ErrorMessages {

    private static HashMap<Integer, String> messages;

    static {
        messages = new HashMap<Integer, String>();
        messages.put(0, "成功");
        messages.put( 10001, "该城市暂不支持");
        messages.put( 10002, "该卡类型暂不支持");
        messages.put( 10010, "请求失败，请稍候再试");
    }

    public static  String getMessage(int messageId){
        // Unknown codes return null, so callers must handle a missing message.
        return messages.get(messageId);
    }
}
