/*
 * Maps string return codes to their descriptions. Each public String constant holds one code and
 * carries an AnnotationColumn whose value is the text for that code. The private map starts empty.
 * The first call to getMsg or setDesc fills it by reflection, so the annotations are the only
 * source of the default texts. After that, setDesc can add codes or replace texts at run time.
 * Both public methods lock the class, so filling the shared map and reading from it never
 * interleave.
 */
package com.sollanex.tkb.utils;

import com.sollanex.tkb.utils.base.AnnotationColumn;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 返回码及其中文描述，描述取自各常量上的 {@link AnnotationColumn} 注解
 */
public class StatusCodeUtil {


    /**
     * 一卡通业务返回码
     */
    /* 成功类 */
    /**
     * 交易成功
     */
    @AnnotationColumn(value = "成功")
    public static final String SUCCESS = "0";
    /**
     * 关键：code = 10000 指令集组装成功
     */
    @AnnotationColumn(value = "指令集组装成功")
    public static final String SUCCESS_10000 = "10000";

    /**
     * 关键：code = 11000 充值成功
     */
    @AnnotationColumn(value = "充值成功")
    public static final String SUCCESS_11000 = "11000";

    /**
     * 关键：code = 12000 设备验签成功
     */
    @AnnotationColumn(value = "设备验签成功")
    public static final String SUCCESS_12000 = "12000";

    /**
     * 关键：code = 12100 设备验签成功，允许安装
     */
    @AnnotationColumn(value = "设备验签成功,允许安装")
    public static final String SUCCESS_12100 = "12100";

    /**
     * 关键：code = 12200 设备初始化成功
     */
    @AnnotationColumn(value = "设备初始化成功")
    public static final String SUCCESS_12200 = "12200";

    /**
     * 关键：code = 13000 请输入大理一卡通密码
     */
    @AnnotationColumn(value = "请输入大理一卡通密码")
    public static final String SUCCESS_13000 = "13000";

    /* 业务错误类 */

    /* 订单业务类返回码 */
    /**
     * 该城市暂不支持充值
     */
    @AnnotationColumn(value = "该城市暂不支持充值")
    public static final String ERROR_10001 = "10001";
    /**
     * 该卡暂不支持充值
     */
    @AnnotationColumn(value = "该卡暂不支持充值")
    public static final String ERROR_10002 = "10002";
    /**
     * 订单确认信息已经申请成功
     */
    @AnnotationColumn(value = "订单确认信息已经申请成功")
    public static final String ERROR_10003 = "10003";
    /**
     * 订单信息正在审核中，请稍候
     */
    @AnnotationColumn(value = "订单信息正在审核中，请稍候")
    public static final String ERROR_10004 = "10004";
    /**
     * 订单信息正在审核中，请稍候
     */
    @AnnotationColumn(value = "订单信息正在审核中，请稍候")
    public static final String ERROR_10005 = "10005";
    /**
     * 订单充值失败, 可再次发起充值
     */
    @AnnotationColumn(value = "订单充值失败,可再次发起充值")
    public static final String ERROR_10006 = "10006";
    /**
     * 该订单已经充值成功
     */
    @AnnotationColumn(value = "该订单已经充值成功")
    public static final String ERROR_10007 = "10007";
    /**
     * 该卡暂不支持该功能
     */
    @AnnotationColumn(value = "该卡暂不支持该功能")
    public static final String ERROR_10008 = "10008";
    /**
     * 版本过低，请升级版本后再试
     */
    @AnnotationColumn(value = "版本过低，请升级版本后再试")
    public static final String ERROR_10009 = "10009";
    /**
     * 订单确认失败,需一卡通公司协助处理
     */
    @AnnotationColumn(value = "订单确认失败,需一卡通公司协助处理")
    public static final String ERROR_10010 = "10010";
    /**
     * 数据异常,订单确认失败
     */
    @AnnotationColumn(value = "数据异常,订单确认失败")
    public static final String ERROR_10011 = "10011";
    /**
     * 该城市暂不支持消费
     */
    @AnnotationColumn(value = "该城市暂不支持消费")
    public static final String ERROR_10012 = "10012";
    /**
     * 该卡类型暂不支持消费
     */
    @AnnotationColumn(value = "该卡类型暂不支持消费")
    public static final String ERROR_10013 = "10013";
    /**
     * 服务商连接超时,请稍候再试!
     */
    @AnnotationColumn(value = "服务商连接超时,请稍候再试!")
    public static final String ERROR_10014 = "10014";
    /**
     * 订单退款申请成功
     */
    @AnnotationColumn(value = "订单退款申请成功")
    public static final String ERROR_10100 = "10100";
    /**
     * 订单退款已经受理
     */
    @AnnotationColumn(value = "订单退款已经受理")
    public static final String ERROR_10101 = "10101";
    /**
     * 退款处理中
     */
    @AnnotationColumn(value = "退款处理中")
    public static final String ERROR_10102 = "10102";
    /**
     * 发往第三方支付申请
     */
    @AnnotationColumn(value = "发往第三方支付申请")
    public static final String ERROR_10103 = "10103";
    /**
     * 退款成功
     */
    @AnnotationColumn(value = "退款成功")
    public static final String ERROR_10104 = "10104";
    /**
     * 退款失败
     */
    @AnnotationColumn(value = "退款失败")
    public static final String ERROR_10105 = "10105";
    /**
     * 转入代发
     */
    @AnnotationColumn(value = "转入代发")
    public static final String ERROR_10106 = "10106";
    /**
     * 退款申请失败
     */
    @AnnotationColumn(value = "退款申请失败")
    public static final String ERROR_10108 = "10108";
    /**
     * 退款查询失败
     */
    @AnnotationColumn(value = "退款查询失败")
    public static final String ERROR_10109 = "10109";
    /**
     * 订单未发起充值，可直接退款
     */
    @AnnotationColumn(value = "订单未发起充值，可直接退款")
    public static final String ERROR_10110 = "10110";
    /**
     * 订单存在可疑记录，暂不支持退款
     */
    @AnnotationColumn(value = "订单存在可疑记录,暂不支持退款")
    public static final String ERROR_10111 = "10111";
    /**
     * 存在三方请求记录，但无流水信息，无法发起退款
     */
    @AnnotationColumn(value = "存在三方请求记录，但无流水信息，无法发起退款")
    public static final String ERROR_10112 = "10112";
    /**
     * 该订单暂不支持退款
     */
    @AnnotationColumn(value = "该订单暂不支持退款")
    public static final String ERROR_10113 = "10113";
    /**
     * 设备验签失败
     */
    @AnnotationColumn(value = "设备验签失败")
    public static final String ERROR_10114 = "10114";
    /**
     * 设备未初始化,验签失败
     */
    @AnnotationColumn(value = "设备未初始化,验签失败")
    public static final String ERROR_10115 = "10115";
    /**
     * 该设备已经初始化成功,勿重复初始化
     */
    @AnnotationColumn(value = "该设备已经初始化成功,勿重复初始化")
    public static final String ERROR_10116 = "10116";
    /**
     * 上一次初始化的信息有误，初始化失败
     */
    @AnnotationColumn(value = "上一次初始化的信息有误，初始化失败")
    public static final String ERROR_10117 = "10117";
    /**
     * 设备初始化失败
     */
    @AnnotationColumn(value = "设备初始化失败")
    public static final String ERROR_10118 = "10118";
    /**
     * 该设备无法进行安装,请更换其他设备
     */
    @AnnotationColumn(value = "该设备无法进行安装,请更换其他设备")
    public static final String ERROR_10119 = "10119";
    /**
     * 设备状态无法安装 ,请更换其他设备
     */
    @AnnotationColumn(value = "设备状态无法安装 ,请更换其他设备")
    public static final String ERROR_10120 = "10120";
    /**
     * 设备验签失败,无法安装设备
     */
    @AnnotationColumn(value = "设备验签失败,无法安装设备")
    public static final String ERROR_10121 = "10121";
    /**
     * 设备信息有误
     */
    @AnnotationColumn(value = "设备信息有误")
    public static final String ERROR_10122 = "10122";
    /**
     * 该设备已经初始化过，无法再次发起初始化操作
     */
    @AnnotationColumn(value = "该设备已经初始化过，无法再次发起初始化操作")
    public static final String ERROR_10123 = "10123";
    /**
     * 该设备信息已安装成功,请勿重复操作
     */
    @AnnotationColumn(value = "该设备信息已安装成功,请勿重复操作")
    public static final String ERROR_10124 = "10124";
    /**
     * 设备已经为出厂状态，无需回收
     */
    @AnnotationColumn(value = "设备已经为出厂状态，无需回收")
    public static final String ERROR_10125 = "10125";
    /**
     * 该设备的设备状态不允许回收
     */
    @AnnotationColumn(value = "该设备的设备状态不允许回收")
    public static final String ERROR_10126 = "10126";
    /**
     * 设备数据信息有误
     */
    @AnnotationColumn(value = "设备数据信息有误")
    public static final String ERROR_10127 = "10127";
    /**
     * 设备回收失败
     */
    @AnnotationColumn(value = "设备回收失败")
    public static final String ERROR_10128 = "10128";
    /**
     * 上一次回收操作有误
     */
    @AnnotationColumn(value = "上一次回收操作有误")
    public static final String ERROR_10129 = "10129";
    /**
     * 当前设备状态不允许初始化操作
     */
    @AnnotationColumn(value = "当前设备状态不允许初始化操作")
    public static final String ERROR_10130 = "10130";
    /**
     * 设备未初始化安装,暂无法使用
     */
    @AnnotationColumn(value = "设备未初始化安装,暂无法使用")
    public static final String ERROR_10131 = "10131";
    /**
     * 当前二维码不可用,请更换二维码
     */
    @AnnotationColumn(value = "当前二维码不可用,请更换二维码")
    public static final String ERROR_10132 = "10132";
    /**
     * 二维码关联设备信息有误,请更换二维码
     */
    @AnnotationColumn(value = "二维码关联设备信息有误,请更换二维码")
    public static final String ERROR_10133 = "10133";
    /**
     * 该二维码已经使用,请更换二维码
     */
    @AnnotationColumn(value = "该二维码已经使用,请更换二维码")
    public static final String ERROR_10134 = "10134";


    /**
     * The five constants from here to ERROR_10326 have no doc comment. The annotation value is
     * their only description, and it is what getMsg returns for codes 10319, 10323, 10324, 10325
     * and 10326.
     */
    @AnnotationColumn(value = "请选择10的整数倍")
    public static final String ERROR_10319 = "10319";

    /**
     * Uses the same service-hall wording as ERROR_10325. The two are still different codes with
     * separate entries in the map, so changing one text leaves the other as it is.
     */
    @AnnotationColumn(value = "暂不支持此类型卡片充值，请到当地营业厅办理此类业务")
    public static final String ERROR_10323 = "10323";

    /**
     * The 500 limit appears only in this message text. Nothing in this class compares an amount
     * against it.
     */
    @AnnotationColumn(value = "单笔金额不能超过500")
    public static final String ERROR_10324 = "10324";

    @AnnotationColumn(value = "此卡状态异常，请到当地营业厅办理此类业务")
    public static final String ERROR_10325 = "10325";

    /**
     * Like every constant here, this code can be looked up only after init has scanned this field
     * and copied its annotation value.
     */
    @AnnotationColumn(value = "暂不支持已透支卡网上充值")
    public static final String ERROR_10326 = "10326";


    /* 业务参数类返回码 */
    @AnnotationColumn(value = "服务密码不正确!")
    public static final String ERROR_13001 = "13001";


    /* 业务错误类 */
    /**
     * 操作失败，请稍候再试
     */
    @AnnotationColumn(value = "操作失败，请稍候再试")
    public static final String ERROR_20001 = "20001";
    /**
     * 参数错误
     */
    @AnnotationColumn(value = "参数错误")
    public static final String ERROR_20002 = "20002";
    /**
     * 服务器错误
     */
    @AnnotationColumn(value = "服务器错误")
    public static final String ERROR_20003 = "20003";
    /**
     * 服务商:操作失败，请稍候再试
     */
    @AnnotationColumn(value = "服务商:操作失败，请稍候再试")
    public static final String ERROR_20004 = "20004";
    /**
     * 订单信息有误
     */
    @AnnotationColumn(value = "订单信息有误")
    public static final String ERROR_20005 = "20005";
    /**
     * 该订单未支付成功
     */
    @AnnotationColumn(value = "该订单未支付成功")
    public static final String ERROR_20006 = "20006";
    /**
     * 该订单支付金额有误
     */
    @AnnotationColumn(value = "该订单支付金额有误")
    public static final String ERROR_20007 = "20007";
    /**
     * 充值前后卡号不一致
     */
    @AnnotationColumn(value = "充值前后卡号不一致")
    public static final String ERROR_20008 = "20008";
    /**
     * 该订单已经成功，请勿重复操作
     */
    @AnnotationColumn(value = "该订单已经成功，请勿重复操作")
    public static final String ERROR_20009 = "20009";
    /**
     * 该订单状态不能执行该操作
     */
    @AnnotationColumn(value = "该订单状态不能执行该操作")
    public static final String ERROR_20010 = "20010";
    /**
     * 订单确认失败，请稍候再试
     */
    @AnnotationColumn(value = "订单确认失败，请稍候再试")
    public static final String ERROR_20011 = "20011";
    /**
     * 参数错误，请核对后再试
     */
    @AnnotationColumn(value = "参数错误，请核对后再试")
    public static final String ERROR_20012 = "20012";
    /**
     * 未找到订单信息
     */
    @AnnotationColumn(value = "未找到订单信息")
    public static final String ERROR_20013 = "20013";
    /**
     * 指令集已失效
     */
    @AnnotationColumn(value = "指令集已失效")
    public static final String ERROR_20014 = "20014";
    /**
     * 服务商参数错误，请稍候再试!
     */
    @AnnotationColumn(value = "服务商参数错误，请稍候再试!")
    public static final String ERROR_20015 = "20015";
    /**
     * 指令解析有误
     */
    @AnnotationColumn(value = "指令解析有误")
    public static final String ERROR_20016 = "20016";
    /**
     * 业务代码有误
     */
    @AnnotationColumn(value = "业务代码有误")
    public static final String ERROR_20017 = "20017";
    /**
     * 该卡受平台限制，不允许充值
     */
    @AnnotationColumn(value = "该卡受平台限制，不允许充值")
    public static final String ERROR_20018 = "20018";
    /**
     * 该设备受设备限制，不允许充值
     */
    @AnnotationColumn(value = "该设备受设备限制，不允许充值")
    public static final String ERROR_20019 = "20019";
    /**
     * 卡余额不允许超过1000元
     */
    @AnnotationColumn(value = "卡余额不允许超过1000元")
    public static final String ERROR_20020 = "20020";
    /**
     * 暂不支持该业务
     */
    @AnnotationColumn(value = "暂不支持该业务")
    public static final String ERROR_20021 = "20021";
    /**
     * 下单失败，请稍候再试
     */
    @AnnotationColumn(value = "下单失败，请稍候再试")
    public static final String ERROR_20022 = "20022";
    /**
     * 该卡与订单卡号不一致，操作失败
     */
    @AnnotationColumn(value = "该卡与订单卡号不一致，操作失败")
    public static final String ERROR_20023 = "20023";
    /**
     * 系统维护中，请稍候再试!
     */
    @AnnotationColumn(value = "系统维护中，请稍候再试!")
    public static final String ERROR_20024 = "20024";
    /**
     * 交易处理中
     */
    @AnnotationColumn(value = "交易处理中")
    public static final String ERROR_20025 = "20025";
    /**
     * 咦！网络拥堵了 请稍后重试
     */
    @AnnotationColumn(value = "咦！网络拥堵了 请稍后重试")
    public static final String ERROR_20026 = "20026";
    /**
     * 用户信息已过期，请重新登录!
     */
    @AnnotationColumn(value = "用户信息已过期，请重新登录!")
    public static final String ERROR_20027 = "20027";
    /**
     * 暂不支持该支付方式
     */
    @AnnotationColumn(value = "暂不支持该支付方式")
    public static final String ERROR_20030 = "20030";
    /**
     * 红包已被使用，预支付失败
     */
    @AnnotationColumn(value = "红包已被使用，预支付失败")
    public static final String ERROR_20031 = "20031";
    /**
     * 红包信息有误，预支付失败
     */
    @AnnotationColumn(value = "红包信息有误，预支付失败")
    public static final String ERROR_20032 = "20032";
    /**
     * 预支付失败，请稍候再试
     */
    @AnnotationColumn(value = "预支付失败，请稍候再试")
    public static final String ERROR_20033 = "20033";
    /**
     * 指令执行失败,请重新贴卡
     */
    @AnnotationColumn(value = "指令执行失败,请重新贴卡")
    public static final String ERROR_20034 = "20034";
    /**
     * 指令信息错误,操作失败，请联系管理员
     */
    @AnnotationColumn(value = "指令信息错误,操作失败，请联系管理员")
    public static final String ERROR_20035 = "20035";
    /**
     * Token无效或已过期
     */
    @AnnotationColumn(value = "Token无效或已过期")
    public static final String ERROR_20040 = "20040";
    /**
     * 解析Token发生异常
     */
    @AnnotationColumn(value = "解析Token发生异常")
    public static final String ERROR_20041 = "20041";
    /**
     * 未解析出用户数据
     */
    @AnnotationColumn(value = "未解析出用户数据")
    public static final String ERROR_20042 = "20042";
    /**
     * Token生成失败
     */
    @AnnotationColumn(value = "Token生成失败")
    public static final String ERROR_20043 = "20043";
    /**
     * Token登录发生异常
     */
    @AnnotationColumn(value = "Token登录发生异常")
    public static final String ERROR_20044 = "20044";
    /**
     * 找不到此类型促销活动
     */
    @AnnotationColumn(value = "找不到此类型促销活动")
    public static final String ERROR_20500 = "20500";
    /**
     * 赠送失败，红包或积分已赠送过
     */
    @AnnotationColumn(value = "赠送失败，红包或积分已赠送过")
    public static final String ERROR_20501 = "20501";
    /**
     * 用户不在该活动范围内
     */
    @AnnotationColumn(value = "用户不在该活动范围内")
    public static final String ERROR_20502 = "20502";
    /**
     * 红包或积分赠送发生异常
     */
    @AnnotationColumn(value = "红包或积分赠送发生异常")
    public static final String ERROR_20503 = "20503";
    /**
     * 红包已用完，不能赠送
     */
    @AnnotationColumn(value = "红包已用完，不能赠送 ")
    public static final String ERROR_20504 = "20504";


    /* 用户类返回码 */
    /**
     * 微信未绑定用户
     */
    @AnnotationColumn(value = "微信未绑定用户")
    public static final String ERROR_40001 = "40001";
    /**
     * 用户已失效或已入黑名单
     */
    @AnnotationColumn(value = "用户已失效或已入黑名单")
    public static final String ERROR_40002 = "40002";
    /**
     * 用户已存在
     */
    @AnnotationColumn(value = "用户已存在")
    public static final String ERROR_40003 = "40003";
    /**
     * 验证码发送失败
     */
    @AnnotationColumn(value = "验证码发送失败")
    public static final String ERROR_40004 = "40004";
    /**
     * 获取用户openId失败
     */
    @AnnotationColumn(value = "获取用户openId失败")
    public static final String ERROR_40005 = "40005";
    /**
     * 用户名或密码错误
     */
    @AnnotationColumn(value = "用户名或密码错误")
    public static final String ERROR_40006 = "40006";
    /**
     * 验证码失效
     */
    @AnnotationColumn(value = "验证码失效")
    public static final String ERROR_40007 = "40007";
    /**
     * 验证码错误
     */
    @AnnotationColumn(value = "验证码错误")
    public static final String ERROR_40008 = "40008";
    /**
     * 用户注册发生异常
     */
    @AnnotationColumn(value = "用户注册发生异常")
    public static final String ERROR_40009 = "40009";
    /**
     * 手机号无效
     */
    @AnnotationColumn(value = "手机号无效")
    public static final String ERROR_40010 = "40010";
    /**
     * 用户信息不存在
     */
    @AnnotationColumn(value = "用户信息不存在")
    public static final String ERROR_40011 = "40011";
    /**
     * 获取微信信息失败
     */
    @AnnotationColumn(value = "获取微信信息失败")
    public static final String ERROR_40012 = "40012";
    /**
     * 已签到，不能重复签到
     */
    @AnnotationColumn(value = "已签到，不能重复签到")
    public static final String ERROR_40013 = "40013";
    /**
     * 修改手机号失败，不能与原手机号重复
     */
    @AnnotationColumn(value = "修改手机号失败，不能与原手机号重复")
    public static final String ERROR_40014 = "40014";
    /**
     * 修改手机号失败，此手机号已绑定其他用户
     */
    @AnnotationColumn(value = "修改手机号失败，此手机号已绑定其他用户")
    public static final String ERROR_40015 = "40015";


    /**
     * 支付返回码
     */
    /**
     * 微信预支付失败，请稍候再试
     */
    @AnnotationColumn(value = "微信预支付失败,请稍候再试")
    public static final String ERROR_41001 = "41001";
    /**
     * 商户无此接口权限
     */
    @AnnotationColumn(value = "商户无此接口权限")
    public static final String ERROR_41010 = "41010";
    /**
     * 余额不足
     */
    @AnnotationColumn(value = "余额不足")
    public static final String ERROR_41011 = "41011";
    /**
     * 商户订单已支付
     */
    @AnnotationColumn(value = "商户订单已支付")
    public static final String ERROR_41012 = "41012";
    /**
     * 订单已关闭
     */
    @AnnotationColumn(value = "订单已关闭")
    public static final String ERROR_41013 = "41013";
    /**
     * 系统错误
     */
    @AnnotationColumn(value = "系统错误")
    public static final String ERROR_41014 = "41014";
    /**
     * APPID不存在
     */
    @AnnotationColumn(value = "APPID不存在")
    public static final String ERROR_41015 = "41015";
    /**
     * 商户号不存在
     */
    @AnnotationColumn(value = "商户号不存在")
    public static final String ERROR_41016 = "41016";
    /**
     * 参数不匹配
     */
    @AnnotationColumn(value = "参数不匹配")
    public static final String ERROR_41017 = "41017";
    /**
     * 缺少参数
     */
    @AnnotationColumn(value = "缺少参数")
    public static final String ERROR_41018 = "41018";
    /**
     * 商户订单号重复
     */
    @AnnotationColumn(value = "商户订单号重复")
    public static final String ERROR_41019 = "41019";
    /**
     * 签名错误
     */
    @AnnotationColumn(value = "签名错误")
    public static final String ERROR_41020 = "41020";
    /**
     * XML格式错误
     */
    @AnnotationColumn(value = "XML格式错误")
    public static final String ERROR_41021 = "41021";
    /**
     * 请使用post方法
     */
    @AnnotationColumn(value = "请使用post方法")
    public static final String ERROR_41022 = "41022";
    /**
     * post数据为空
     */
    @AnnotationColumn(value = "post数据为空")
    public static final String ERROR_41023 = "41023";
    /**
     * 编码格式错误
     */
    @AnnotationColumn(value = "编码格式错误 ")
    public static final String ERROR_41024 = "41024";
    /**
     * 微信版本过低,请升级后使用
     */
    @AnnotationColumn(value = "微信版本过低,请升级后使用")
    public static final String ERROR_41025 = "41025";
    /**
     * 银联预支付失败,请稍候再试
     */
    @AnnotationColumn(value = "银联预支付失败,请稍候再试")
    public static final String ERROR_41026 = "41026";


    /**
     * 缓存错误返回码
     */
    @AnnotationColumn(value = "未查询到缓存信息")
    public static final String ERROR_42000 = "42000";

    /**
     * 商户返回码
     */
    @AnnotationColumn(value = "商户信息不存在")
    public static final String ERROR_43000 = "43000";
    /**
     * 43000 to 43002 form the merchant group. This constant and the next carry their text only in
     * the annotation, with no doc comment.
     */
    @AnnotationColumn(value = "商户验证信息有误")
    public static final String ERROR_43001 = "43001";
    /**
     * getMsg("43002") returns this annotation value once the map has been filled.
     */
    @AnnotationColumn(value = "获取商户信息失败")
    public static final String ERROR_43002 = "43002";

    /**
     * Shared by getMsg, setDesc and init. It stays empty until the first call to either public
     * method. All access goes through those two synchronized methods, and that class-level lock is
     * the only guard on this HashMap.
     */
    private static Map<String, String> statusCodeDesc = new HashMap<String, String>();

    /**
     * 获取返回码对应的中文描述
     *
     * @param code 返回码
     * @return 对应的描述，未知返回码为 null
     */
    public static synchronized String getMsg(String code) {
        // An empty map is the only sign that init has not run; there is no separate flag. If init
        // throws after putting some entries, the map is no longer empty, so later calls skip init
        // and see only the entries put before the failure.
        if (statusCodeDesc.isEmpty() == true) {
            // Prepared before the try so the catch can return it. When reflection fails, this
            // fixed text is returned in place of any looked-up description, whatever code was
            // asked for.
            String desc = "初始化返回码描述异常";
            // Catches any Exception, not only the two reflection exceptions that init declares, so
            // a runtime failure during the scan also ends with the fixed text.
            try {
                // init is private and called only from getMsg and setDesc. Both lock
                // StatusCodeUtil.class, so two threads can never fill the map at the same time or
                // read it while it is half filled.
                StatusCodeUtil.init(StatusCodeUtil.class);
            } catch (Exception e) {
                // After this return the caller gets a non-null text even for a code that does not
                // exist. Checking for null therefore cannot tell a failed init apart from a normal
                // description.
                return desc;
            }
        }

        // A plain HashMap lookup. An unknown code such as "99999" gives null. A null code gives
        // null unless setDesc has stored a text under null, because HashMap accepts a null key.
        // Example: getMsg("10004") and getMsg("10005") return the same text, since the
        // descriptions repeat while the codes differ.
        return statusCodeDesc.get(code);
    }

    /**
     * 动态插入返回码中文描述
     *
     * @param desc 描述内容
     * @param code 返回码
     */
    public static synchronized void setDesc(String code, String desc) {
        // A null description is dropped without touching the map, so setDesc can never clear an
        // existing text or set it to null. The code itself is not checked and may be null.
        if (null == desc) {
            return;
        }

        // Loading the annotated texts before the put matters. If the put ran first on an empty
        // map, the map would no longer be empty, getMsg would skip init, and every
        // annotation-based text would be missing.
        if (statusCodeDesc.isEmpty() == true) {
            try {
                // Unlike in getMsg, a failed init is ignored here and the put below still runs.
                // Any entries init managed to add before failing stay in the map.
                StatusCodeUtil.init(StatusCodeUtil.class);
            } catch (Exception e) {
                //ignore
            }
        }

        // Runs after init, so for a code that already has an annotation text, such as
        // setDesc("20002", "x"), the new text replaces the default. A new code just adds an entry.
        // The change lives only in this map and is lost when the class is loaded again.
        statusCodeDesc.put(code, desc);
    }


    /**
     * 初始化所有返回码的中文描述
     *
     * @param cls 声明返回码常量的类
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    private static void init(Class<?> cls) throws IllegalArgumentException, IllegalAccessException {
        // getDeclaredFields returns the class's own fields of every visibility, including the
        // private map itself. The map is skipped below because it has no annotation. The order of
        // the array is not specified.
        Field[] fields = cls.getDeclaredFields();
        Field field;
        // Visits every declared field once and never stops at the first match, so a single call
        // reads all annotated constants.
        for (int i = 0; i < fields.length; i++) {
            field = fields[i];// 取出每一个成员属性对象
            // isAnnotationPresent only sees annotations kept at run time, so this scan depends on
            // the retention declared on AnnotationColumn. Fields without the annotation, such as
            // statusCodeDesc, add nothing.
            if (field.isAnnotationPresent(AnnotationColumn.class)) {
                AnnotationColumn annotation = field.getAnnotation(AnnotationColumn.class);
                // For a static field, Field.get ignores its argument, so passing cls works the
                // same as passing null. The result is the constant's code: ERROR_41017 gives the
                // key "41017", with its annotation value as the text. If two constants held the
                // same code, the one reached later in the unspecified field order would overwrite
                // the earlier text.
                statusCodeDesc.put(field.get(cls).toString(), annotation.value());
            }
        }
    }


    /**
     * A manual check. The first getMsg call finds the map empty, runs init, and prints the
     * annotation text of ERROR_41017, or null if that annotation is not visible at run time.
     */
    public static void main(String[] args) {
        System.out.println(getMsg("41017"));
    }
}
