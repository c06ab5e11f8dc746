/*
 * Maps card and reader status codes, written as hex strings, to readable messages, and reads the
 * length byte from 61xx replies. Each public constant carries an AnnotationColumn text. On first
 * use, init reflects over the class fields and fills a shared static map from each constant's
 * value to that text. getMsg and setMsg both fill the map lazily when it is empty. getMsg then
 * formats the 63Cx and 6Cxx families from the numeric value, and otherwise looks up the
 * upper-cased code, while setMsg lets callers add or replace entries in the same map.
 */
package com.sollanex.tkb.utils;

import com.sollanex.tkb.btjar.codec.HexCodec;
import com.sollanex.tkb.utils.base.AnnotationColumn;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CardStatusUtil {

    /**
     * Each annotated constant becomes one map entry in init, with the field's string value as the
     * key and the annotation text as the message, so a new code needs only a new annotated field.
     */
    @AnnotationColumn("暂不支持该类卡")
    public static final String ERROR_CODE_1000 = "1000";

    @AnnotationColumn("该卡暂不支持,敬请期待!")
    public static final String ERROR_CODE_10002 = "10002";

    /**
     * 联机账户需要密码验证
     */
    @AnnotationColumn("联机账户需要密码验证")
    public static final String ERROR_CODE_1001 = "1001";


    /**
     * 连接保持失败，卡片已经离开
     */
    @AnnotationColumn("连接保持失败，卡片已经离开")
    public static final String ERROR_CODE_1002 = "1002";


    /**
     * 数据回复不完整
     */
    @AnnotationColumn("数据回复不完整")
    public static final String ERROR_CODE_1003 = "1003";


    /**
     * 数据发送失败
     */
    @AnnotationColumn("数据发送失败")
    public static final String ERROR_CODE_1004 = "1004";


    /**
     * 写入服务连接失败
     */
    @AnnotationColumn("写入服务连接失败")
    public static final String ERROR_CODE_1005 = "1005";


    /**
     * 当前界面处于未激活状态
     */
    @AnnotationColumn("当前界面处于未激活状态")
    public static final String ERROR_CODE_1006 = "1006";

    /**
     * 指令有误
     */
    @AnnotationColumn("指令有误")
    public static final String ERROR_CODE_1007 = "1007";

    /**
     * SW1错误
     */
    @AnnotationColumn("SW1错误")
    public static final String ERROR_CODE_1011 = "1011";

    /**
     * SW2错误
     */
    @AnnotationColumn("SW2错误")
    public static final String ERROR_CODE_1012 = "1012";

    /**
     * RSP错误
     */
    @AnnotationColumn("RSP错误")
    public static final String ERROR_CODE_1013 = "1013";

    /**
     * 充值前后卡不一致
     */
    @AnnotationColumn("充值前后卡不一致")
    public static final String ERROR_CODE_1014 = "1014";

    /**
     * 指令未执行成功
     */
    @AnnotationColumn("指令未执行成功")
    public static final String ERROR_CODE_1015 = "1015";

    /**
     * 商户终端暂不支持该城市充值
     */
    @AnnotationColumn("商户终端暂不支持该城市充值")
    public static final String ERROR_CODE_20605 = "20605";

    // -----------------------------------------------------------------------------------------------//
    // 卡片返回状态码


    /**
     * 状态标志位没有变
     */
    @AnnotationColumn("状态标志位没有变")
    public static final String ERROR_CODE_6400 = "6400";


    /**
     * 接收通讯超时
     */
    @AnnotationColumn("接收通讯超时")
    public static final String ERROR_CODE_6600 = "6600";

    /**
     * 接收字符奇偶错
     */
    @AnnotationColumn("接收字符奇偶错")
    public static final String ERROR_CODE_6601 = "6601";

    /**
     * 校验和不对
     */
    @AnnotationColumn("校验和不对")
    public static final String ERROR_CODE_6602 = "6602";

    /**
     * 警告 当前DF文件无FCI
     */
    @AnnotationColumn("警告 当前DF文件无FCI")
    public static final String ERROR_CODE_6603 = "6603";

    /**
     * 警告 当前DF下无SF或KF
     */
    @AnnotationColumn("警告 当前DF下无SF或KF")
    public static final String ERROR_CODE_6604 = "6604";

    /**
     * 长度错误
     */
    @AnnotationColumn("长度错误")
    public static final String ERROR_CODE_6700 = "6700";


    /**
     * 不支持安全报文
     */
    @AnnotationColumn("不支持安全报文")
    public static final String ERROR_CODE_6882 = "6882";

    /**
     * 不能处理
     */
    @AnnotationColumn("不能处理")
    public static final String ERROR_CODE_6900 = "6900";

    /**
     * 命令不接受(无效状态)
     */
    @AnnotationColumn("命令不接受(无效状态)")
    public static final String ERROR_CODE_6901 = "6901";

    /**
     * 命令与文件结构不相容，当前文件非所需文件
     */
    @AnnotationColumn("命令与文件结构不相容，当前文件非所需文件")
    public static final String ERROR_CODE_6981 = "6981";

    /**
     * 您操作条件(AC)不满足，没有校验PIN
     */
    @AnnotationColumn("您操作条件(AC)不满足，没有校验PIN")
    public static final String ERROR_CODE_6982 = "6982";

    /**
     * 您的卡已被锁定 请联系发卡方解锁
     */
    @AnnotationColumn("您的卡已被锁定 请联系发卡方解锁")
    public static final String ERROR_CODE_6983 = "6983";

    /**
     * 随机数无效，引用的数据无效
     */
    @AnnotationColumn("随机数无效，引用的数据无效")
    public static final String ERROR_CODE_6984 = "6984";

    /**
     * 使用条件不满足
     */
    @AnnotationColumn("使用条件不满足")
    public static final String ERROR_CODE_6985 = "6985";

    /**
     * 不满足命令执行条件(不允许的命令，INS有错)
     */
    @AnnotationColumn("不满足命令执行条件(不允许的命令，INS有错)")
    public static final String ERROR_CODE_6986 = "6986";

    /**
     * MAC丢失
     */
    @AnnotationColumn("MAC丢失")
    public static final String ERROR_CODE_6987 = "6987";

    @AnnotationColumn("MAC不正确")
    public static final String ERROR_CODE_6988 = "6988";

    @AnnotationColumn("保留")
    public static final String ERROR_CODE_698D = "698D";


    /**
     * 数据域参数不正确
     */
    @AnnotationColumn("数据域参数不正确")
    public static final String ERROR_CODE_6A80 = "6A80";

    /**
     * 功能不支持；创建不允许；目录无效；应用锁定
     */
    @AnnotationColumn("功能不支持；创建不允许；目录无效；应用锁定")
    public static final String ERROR_CODE_6A81 = "6A81";

    /**
     * 该文件未找到
     */
    @AnnotationColumn("该文件未找到")
    public static final String ERROR_CODE_6A82 = "6A82";

    /**
     * 该记录未找到
     */
    @AnnotationColumn("该记录未找到")
    public static final String ERROR_CODE_6A83 = "6A83";

    /**
     * 文件预留空间不足
     */
    @AnnotationColumn("文件预留空间不足")
    public static final String ERROR_CODE_6A84 = "6A84";

    /**
     * P1或P2不正确
     */
    @AnnotationColumn("P1或P2不正确")
    public static final String ERROR_CODE_6A86 = "6A86";

    /**
     * 引用数据未找到
     */
    @AnnotationColumn("引用数据未找到")
    public static final String ERROR_CODE_6A88 = "6A88";

    /**
     * 参数错误
     */
    @AnnotationColumn("参数错误")
    public static final String ERROR_CODE_6B00 = "6B00";

    /**
     * Le长度错误，实际长度是xx
     */
    @AnnotationColumn("Le长度错误，实际长度是xx")
    public static final String ERROR_CODE_6Cxx = "6Cxx";


    /**
     * 不支持的指令代码
     */
    @AnnotationColumn("不支持的指令代码")
    public static final String ERROR_CODE_6D00 = "6D00";



    /**
     * 不支持的类：CLA有错
     */
    @AnnotationColumn("不支持的类：CLA有错")
    public static final String ERROR_CODE_6E00 = "6E00";

    /**
     * 卡片已离开,请重新贴卡
     */
    @AnnotationColumn("卡片已离开,请重新贴卡")
    public static final String ERROR_CODE_6E81 = "6E81";

    /**
     * 数据无效
     */
    @AnnotationColumn("数据无效")
    public static final String ERROR_CODE_6F00 = "6F00";

    /**
     * 连接失效
     */
    @AnnotationColumn("连接失效")
    public static final String ERROR_CODE_6F01 = "6F01";




    // ---------------------------------------------------------------------------------------------//
    //自定义一些状态码

    @AnnotationColumn("读卡失败,请重新贴卡!")
    public static final String ERROR_CODE_8888 = "8888";

    @AnnotationColumn("蓝牙设备未连接")
    public static final String ERROR_CODE_9998 = "9998";


    @AnnotationColumn("设备已经断开连接")
    public static final String ERROR_CODE_9999 = "9999";


    //-----------------------------------------------------------------------------------------------//
    // 卡片返回状态码

    @AnnotationColumn("执行成功")
    public static final String ERROR_CODE_9000 = "9000";

    /**
     * getMsg has no special case for the 61 family; getResponse instead reads the low byte of a 61
     * reply as a number.
     */
    @AnnotationColumn("正常 需发GET RESPONSE命令")
    public static final String ERROR_CODE_61xx = "61xx";

    @AnnotationColumn("警告 信息未提供")
    public static final String ERROR_CODE_6200 = "6200";

    @AnnotationColumn("警告 回送数据可能")
    public static final String ERROR_CODE_6281 = "6281";

    @AnnotationColumn("警告 文件长度小于Le")
    public static final String ERROR_CODE_6282 = "6282";

    @AnnotationColumn("警告 选中的文件无效")
    public static final String ERROR_CODE_6283 = "6283";

    @AnnotationColumn("警告 FCI格式与P2指定的不符")
    public static final String ERROR_CODE_6284 = "6284";

    @AnnotationColumn("警告 鉴别失败")
    public static final String ERROR_CODE_6300 = "6300";

    /**
     * getMsg builds the 63Cx message from the parsed value rather than from this entry, taking the
     * retry count from the low nibble.
     */
    @AnnotationColumn("警告 校验失败（x－允许重试次数）")
    public static final String ERROR_CODE_63Cx = "63Cx";

    @AnnotationColumn("内存失败")
    public static final String ERROR_CODE_6581 = "6581";

    /**
     * Codes from 8000 upward, such as 9301, turn negative after the short cast in getMsg and
     * getResponse, so they skip the numeric checks and resolve only through the map.
     */
    @AnnotationColumn("资金不足")
    public static final String ERROR_CODE_9301 = "9301";

    @AnnotationColumn("交易金额不足")
    public static final String ERROR_CODE_9401 = "9401";

    @AnnotationColumn("MAC无效")
    public static final String ERROR_CODE_9302 = "9302";

    @AnnotationColumn("交易计数器达到最大值")
    public static final String ERROR_CODE_9402 = "9402";

    @AnnotationColumn("密钥索引不支持")
    public static final String ERROR_CODE_9403 = "9403";

    @AnnotationColumn("应用被永久锁定")
    public static final String ERROR_CODE_9303 = "9303";

    @AnnotationColumn("所需MAC不可用")
    public static final String ERROR_CODE_9406 = "9406";

    /**
     * 赋值状态码的说明文字
     */
    private static Map<String, String> cardStatusCodeDesc = new HashMap<String, String>();


    /**
     * Returns the message for a status code. On an empty map it first runs init and returns the
     * fixed initialisation-failure text if that throws. It then tries the formatted 63Cx and 6Cxx
     * cases, then the map, and finally an unknown-error text that embeds the code.
     */
    public static String getMsg(String code) {
        String msg = "初始化返回码描述异常";
        // 取key=value
        if (cardStatusCodeDesc.isEmpty()) {
            try {
                // Filling is lazy and keyed on emptiness, so an init that throws before adding
                // anything leaves the map empty and the next call tries again.
                init(CardStatusUtil.class);
            } catch (Exception e) {
                return msg;
            }
        }

        try {
            // The hex string is turned into bytes and then an integer, and the short cast keeps
            // only the low 16 bits; for example, a parsed value of 0x63C2 gives sw = 0x63C2.
            short sw = (short) HexCodec.bytesToInt(HexCodec.hexStringToBytes(code));
            // Values of 0x8000 and above are negative as a short, so 9000, 8888 and the other
            // 8xxx/9xxx codes skip both special cases, and so does zero.
            if (sw > 0) {
                // With sw positive, sw >>> 8 leaves exactly the first status byte, e.g. 0x63 from
                // 0x63C2.
                if (0x63 == (sw >>> 8)) {
                    short w = (short) (sw & 0xff);
                    // For 0x63C2, the low byte w is 0xC2, w >> 4 is 0xC and w & 0xf gives 2
                    // retries left; other 63xx values such as 6300 fall through to the map lookup.
                    if ((w >> 4) == 0xc) {
                        return String.format("警告 校验失败（还有%s次重试次数）", ((w & 0xf)) + "");
                    }
                } else if (0x6c == (sw >>> 8)) {
                    // For 0x6C20, the reported length is the low byte 0x20, printed in decimal as
                    // 32.
                    return String.format("Le长度错误，实际长度是%s", ((short) (sw & 0xff)) + "");
                }
            }
        } catch (Exception e) {
            // A parse failure is only logged; the map lookup below still runs with the original
            // string.
            e.printStackTrace();
        }
        if (code != null)
            code = code.toUpperCase(Locale.getDefault());
        msg = cardStatusCodeDesc.get(code);
        if (msg == null || msg.length() <= 0) {
            // An unmatched code, or one mapped to an empty message, gets an unknown-error text
            // with the code in parentheses.
            msg = StringUtilsSimple.strAppend("未知错误,请重试(", code, ")");
        }
        return msg;
    }


    /**
     * Adds or replaces the message for a key; a null message is ignored and nothing is stored.
     */
    public static void setMsg(String key, String msg) {
        if (msg != null) {
            // The map is filled from the annotations before the put, because a custom entry alone
            // would make the map non-empty and stop getMsg from ever running init.
            if (cardStatusCodeDesc.isEmpty()) {
                try {
                    init(CardStatusUtil.class);
                } catch (Exception e) {
                }
            }
            // This runs after init, so a key equal to a built-in code overrides its annotation
            // text; an init failure is swallowed and the entry is still stored.
            cardStatusCodeDesc.put(key, msg);
        }
    }

    /**
     * 初始化返回码描述
     *
     * @param clazz  类
     */
    private static void init(Class<?> clazz) throws IllegalArgumentException, IllegalAccessException {
        // getDeclaredFields also returns the private map field, but it has no AnnotationColumn and
        // is skipped by the check below.
        Field[] cdstatusField = clazz.getDeclaredFields();
        for (Field field : cdstatusField) {
            if (field.isAnnotationPresent(AnnotationColumn.class)) {
                AnnotationColumn column = field.getAnnotation(AnnotationColumn.class);
                // The annotated fields are static, so the object passed to get is ignored and the
                // constant's value is read; its string form becomes the key.
                cardStatusCodeDesc.put(field.get(clazz).toString(), column.value());
            }
        }
    }

    /**
     * 解析 Response 错误代码返回
     */
    public static int getResponse(String code) {
        // -1 is returned for any reply outside the 61 family, for values of 0x8000 or more, and
        // when parsing throws.
        int retInt = -1;
        try {
            short sw = (short) HexCodec.bytesToInt(HexCodec.hexStringToBytes(code));
            if (sw > 0) {
                if (0x61 == (sw >>> 8)) {
                    // For 0x6110 the result is the low byte 0x10, i.e. 16; masking with 0xff keeps
                    // every result in the range 0 to 255.
                    retInt = (short) (sw & 0xff);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retInt;
    }

}
