/*
 * Holds the app-wide keys and codes that screens, dialogs, event buses, preferences and requests
 * use to find each other, plus a few mutable static fields that carry state between screens.
 * Nearly every field is a literal string or int, and many string values spell their own field
 * name, so a sender and a receiver match only when both use the same constant. Two values are
 * computed when the class is initialized: the NFC-reset preference key, which calls
 * Utils.getVersinName on MyApplication's context, and TKB_BASE_PATH, which reads the external
 * storage directory through Environment and ends in "/tkb/", so a file name can be appended
 * directly. The mutable fields are plain statics with no locking, shared by every class in the
 * process and lost when the process ends.
 */
package com.sollanex.tkb.utils;

import android.content.Intent;
import android.os.Environment;

import com.sollanex.tkb.base.MyApplication;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.card.ApduScriptInfo;
import com.sollanex.tkb.btjar.device.BtDevice;

import java.util.List;

/**
 * Literal static final fields here are compile-time constants that javac copies into each class
 * that uses them, so changing a value means rebuilding those classes too. Reading such a constant
 * does not initialize ConstantUtil. Touching SP_NFC_RESET_ERROR, TKB_BASE_PATH or any mutable
 * field does initialize it, and that runs both computed initializers at that moment, calling
 * MyApplication.getAppContext() and Environment.
 */
public class ConstantUtil {
    /**
     * 系统筛选时间长度，单位秒
     */
    public final static int APP_SCAN_BLE_BT_TIMERS = 10;
    /*钱包数据跳转24k标志*/
    public static final int CONSUME_SB = 10;//农商行标识（上海，杭州）
    public static final int CONSUME_SC = 8;//北京，四川
    /**
     * Unlike its neighbours this is neither final nor a constant: any class can overwrite it at
     * run time, and every later reader sees whichever value was written last.
     */
    public static String wxAppID = "";//微信AppId

    /*sp标志*/
    public static final String SP_USERINFO_KEY = "SP_USERINFO_KEY";//sp key
    public static final String SP_ISSIGN = "SP_ISSIGN_";//sp key
    public static final String SP_ISSIGN_OBJ = "SP_ISSIGN_OBJ";//对象存储sp key
    public static final String SP_IS_FIRST_THIS_VERSION = "SP_IS_FIRST_THIS_VERSION";//每个版本第一次
    /**
     * Computed once, at class initialization, by passing the prefix, the result of
     * Utils.getVersinName for MyApplication's context, and an underscore to
     * StringUtilsSimple.strAppend. Because it is not a compile-time constant, reading it
     * initializes this whole class rather than being inlined into the caller.
     */
    public static final String SP_NFC_RESET_ERROR = StringUtilsSimple.strAppend("SP_NFC_RESET_ERROR_",
            Utils.getVersinName(MyApplication.getAppContext()), "_");//nfc设置异常
    public static final String SP_CACHE_LOCATION = "SP_CACHE_LOCATION";//缓存定位信息

    /*sp卡内容标志*/
    public static final String SP_KT_DEV_INFO = "SP_KT_DEV_INFO";
    public static final String SP_CARD_APDUS_ = "SP_CARD_APDUS_";//读取卡指令SP标志，后面加上卡CPLC
    public static final String SP_CARD_PRICE_ = "SP_CARD_PRICE_";//读取卡金额

    /*dp存储标志*/
    public static boolean isThisOperate = false;//再次查询请求接口标记，请求标记对应不同页面不同入口等
    public final static String CONSUME_LABEL_KEY = "com.sollanex.consume.label";


    /*页面间标志*/
    public static final String LOGIN_ACTIVITY_ISREGISTER = "LOGIN_ACTIVITY_ISREGISTER";//页面传递申请界面入参key
    /**
     * The request codes in this class (1007, 10237, 9001, 10001, 10000) must stay distinct for any
     * activity that checks more than one of them in onActivityResult. Codes passed from a
     * support-library Fragment must fit in 16 bits, and all of these do, e.g. 10237 < 65535.
     */
    public final static int YIPAY_REQUESTCODE = 1007;//翼支付requestCode
    public final static int WEBVIEW_PAY_INTENT_REQUESTCODE = 10237;//webview支付requestCode
    public static final String URL_WEBBASEACTIVITY_KEY = "URL";//webviewActivity 页面
    public static final String USER_NAME_H5_KEY = "H5username";//给h5提供key
    public static final String WEB_VIEW_USER_SCORE = "userScore";//h5 建议积分界面
    public static final String WEB_VIEW_IS_SIGN = "isSign";//h5 已经在建议签到界面，非则进入签到未完成界面

    /**
     * The two marks below are distinct strings. The scan screen and its caller both have to use
     * these constants, or a success and a cancel cannot be told apart.
     */
    public final static int SCANNIN_GREQUEST_CODE = 9001;//扫一扫跳转requestCode
    public final static String SCAN_CODE_RESULT_SUCCESS_MARK = "SCAN_CODE_RESULT_SUCCESS_MARK";//扫描成功
    public final static String SCAN_CODE_RESULT_CANCELED_MARK = "SCAN_CODE_RESULT_CANCELED_MARK";//取消扫描

    /**
     * Extra keys in this block carry the com.sollanex.tkb prefix, following Android's advice to
     * prefix Intent extras with the package name so they do not clash with extras from other apps.
     */
    public final static String EXTRA_BONUS_USE = "com.sollanex.tkb.EXTRA_BONUS_USE";//是否使用积分
    public final static String EXTRA_CITY_CODE = "com.sollanex.tkb.EXTRA_CITY_CODE";//城市code
    public final static String EXTRA_DEV_LABLE = "com.sollanex.tkb.EXTRA_DEV_LABLE";//蓝牙
    public final static String EXTRA_SHOPPP_MALL = "com.sollanex.tkb.EXTRA_SHOPPP_MALL";//是否是积分商城进入
    /**
     * Its string drops the EXTRA_ segment that the neighbouring keys carry, so a key rebuilt from
     * the field name will not match. Always refer to the constant.
     */
    public final static String EXTRA_GOODS_ID = "com.sollanex.tkb.GOODS_ID";//商品id
    public final static String EXTRA_ORDER_ID = "com.sollanex.tkb.EXTRA_ORDER_ID";//主订单id
    public final static String EXTRA_TRADE_AMOUNT = "com.sollanex.tkb.EXTRA_TRADE_AMOUNT";//金额
    public final static String EXTRA_TRADESTATUS = "com.sollanex.tkb.EXTRA_TRADESTATUS";//订单状态
    public final static String EXTRA_CARD_NO = "com.sollanex.tkb.EXTRA_CARD_NO";//卡号
    public final static String EXTRA_DATE = "com.sollanex.tkb.EXTRA_DATE";//日期
    public final static String EXTRA_TIME = "com.sollanex.tkb.EXTRA_TIME";//时间
    public final static String EXTRA_COUNT_DOWN = "com.sollanex.tkb.EXTRA_COUNT_DOWN";//倒计时时长
    public final static String EXTRA_BANK_ID = "com.sollanex.tkb.EXTRA_BANK_ID";//银行id
    public final static String EXTRA_BANK_NO = "com.sollanex.tkb.EXTRA_BANK_NO";//银行No
    public final static String EXTRA_SEQ_NO = "com.sollanex.tkb.EXTRA_SEQ_NO";//流水号
    public final static String EXTRA_SUPPORT_TRANSIT = "com.sollanex.tkb.EXTRA_SUPPORT_TRANSIT";//是否支持交通卡充值
    public final static String EXTRA_EXCEPTION = "com.sollanex.tkb.EXTRA_EXCEPTION";//异常信息
    public final static String EXTRA_OPERATE_AGAIN = "com.sollanex.tkb.EXTRA_OPERATE_AGAIN";//再次操作标志，ExceptionActivity调转其它界面使用
    public static final int INPUT_FILE_REQUEST_CODE = 10001;//选择h5 webView 本地上传文件
    /**
     * Although named a result code, it is an int like the request codes above: 10000, one below
     * INPUT_FILE_REQUEST_CODE. Used as a request code, it must differ from 10001 and from any
     * other code the same activity handles.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 10000;


    /*地址*/
    public final static String TKB_BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tkb/";
    /*****************************************标签************************************************/
    /*标签:界面入参KEY某个值*/
    public final static String DIALOG_BLUE_DEV_NOT_CARD = "DIALOG_BLUE_DEV_NOT_CARD";//没有卡弹窗
    /**
     * Dialog tags from here on spell their own field names, so each stays unique as long as the
     * field names are unique. Two dialogs given the same tag could not be told apart by any lookup
     * keyed on it.
     */
    public final static String DIALOG_BLUE_DEV_NOT_CARD_THREE = "DIALOG_BLUE_DEV_NOT_CARD_THREE";//没有卡弹窗
    public final static String DIALOG_BLUE_DEV_CONN_DIS_RENEW_SCAN = "DIALOG_BLUE_DEV_CONN_DIS_RENEW_SCAN";//设备断开弹窗
    public final static String DIALOG_OPE_SCAN_BLE_BT = "DIALOG_OPE_SCAN_BLE_BT";//底部筛选弹窗
    public final static String DIALOG_OPE_ORDER_REFUND = "DIALOG_OPE_ORDER_REFUND";//底部订单退款
    public final static String DIALOG_OPE_ORDER_CANCEL = "DIALOG_OPE_ORDER_CANCEL";//底部订单取消
    public final static String DIALOG_OPE_OPEN_GPS = "DIALOG_OPE_OPEN_GPS";//初始化 底部提示用户开启gps
    public final static String DIALOG_OPE_NOT_FOUND_BLE_BT = "DIALOG_OPE_NOT_FOUND_BLE_BT";//底部没有搜索到设备弹窗
    public final static String DIALOG_OPE_NOT_FOUND_KT_BLE_BT = "DIALOG_OPE_NOT_FOUND_KT_BLE_BT";//twa底部没有搜索到设备弹窗
    public final static String DIALOG_OPE_NOT_FOUND_KT_BLE_BT_LAST_TIME = "DIALOG_OPE_NOT_FOUND_KT_BLE_BT_LAST_TIME";//twa底部没有搜索到设备弹窗最后一个次机会选择后，在查询并置为获取动画效果
    public final static String DIALOG_OPE_NOT_SUP_NFC_NOT_SUP_BT = "DIALOG_OPE_NOT_SUP_NFC_NOT_SUP_BT";//底部不支持NFC也不支持蓝牙弹窗
    public final static String DIALOG_OPE_UNFINISH_ORDER = "DIALOG_OPE_UNFINISH_ORDER";//底部有未完成订单弹窗
    public final static String DIALOG_OPE_OPEN_NFC = "DIALOG_OPE_OPEN_NFC";//用户未开启NFC功能
    public final static String DIALOG_OPE_APP_UPDATE = "DIALOG_OPE_APP_UPDATE";//是否更新APP
    public final static String DIALOG_OPE_APP_UPDATE_PROGRESS = "DIALOG_OPE_APP_UPDATE_PROGRESS";//app更新进度弹窗
    public final static String DIALOG_KT_RECHARGE_ABNORMAL_DEFAULT = "DIALOG_KT_RECHARGE_ABNORMAL_DEFAULT";//交通卡充值失败，默认弹窗
    public final static String DIALOG_OPE_TRADE_INFO_STATUS_HELP = "DIALOG_OPE_TRADE_INFO_STATUS_HELP";//订单详情状态帮助说明弹窗
    public final static String DIALOG_DISAGREE_CITY_RECHARGE = "DIALOG_DISAGREE_CITY_RECHARGE";//存在不支的城市不能充值弹窗
    public final static String DIALOG_OPE_PERMISSION = "DIALOG_OPE_PERMISSION";//权限申请弹窗
    public final static String VERIFICATION_PASS_WORD = "VERIFICATION_PASS_WORD";//设置密码
    public final static String FIND_PASS_WORD_SEND_CAPTCHA = "FIND_PASS_WORD_SEND_CAPTCHA";//验证码找密码
    public final static String FIND_PASS_WORD_SUBMIT = "FIND_PASS_WORD_SUBMIT";//找回密码成功去登陆界面
    public final static String UPDATE_USER_INFO_NICK_NAME = "UPDATE_USER_INFO_NICK_NAME";//更新用户 昵称
    public final static String UPDATE_USER_INFO_USER_NAME = "UPDATE_USER_INFO_USER_NAME";//更新用户 姓名
    public final static String UPDATE_USER_INFO_SEX = "UPDATE_USER_INFO_SEX";//更新用户信息 性别
    public final static String UPDATE_USER_INFO_PASS_WORD = "UPDATE_USER_INFO_PASS_WORD";//更新用户登录密码
    public final static String UPDATE_USER_INFO_PHOTO = "UPDATE_USER_INFO_PHOTO";//修改头像
    public final static String DIALOG_INIT_FIND_BLUE_DEV = "DIALOG_INIT_FIND_BLUE_DEV";//首页初始化发现蓝牙设备弹窗
    public final static String DIALOG_EXIT_USER = "DIALOG_EXIT_USER";//退出用户
    public final static String REQUEST_SCAN_CODE_RESULT = "REQUEST_SCAN_CODE_RESULT";//本地扫码返回码

    /*标签，扫码返回的数据做为参数时，标识当前的页面类型*/
    /**
     * 0 : TOPUP读取卡片结果 1 : TOPUP获取订单返回 2 : TradeInfo
     */
    public final static int LABEL_CARD_TOPUP_DATAFROM_READCARD = 0;
    /**
     * The three page-type labels are 0, 1 and 2. Adding a fourth means taking a new number such as
     * 3, because reusing one would make two data sources indistinguishable to any code that
     * switches on these values.
     */
    public final static int LABEL_CARD_TOPUP_DATAFROM_CREATE = 1;
    public final static int LABEL_CARD_TOPUP_DATAFROM_TRADEINFO = 2;

    /*标签：标签:dialog tag*/
    public final static String LABEL_USE_TOOLS_DKQ_HELP = "LABEL_USE_TOOLS_DKQ_HELP";//热点联网说明
    public final static String LABEL_USE_TOOLS_KT_HELP = "LABEL_USE_TOOLS_KT_HELP";//KT使用说明
    public final static String LABEL_USE_TOOLS_NFC_HELP = "LABEL_USE_TOOLS_NFC_HELP";//NFC使用说明
    public final static String LABEL_USE_TOOLS_HELP = "LABEL_USE_TOOLS_HELP";//一般问题说明
    public final static String LABEL_TRADE_INFO_TIME_OUT = "LABEL_TRADE_INFO_TIME_OUT";//订单超时
    public final static String LABEL_PAY_LIST_BANKINFO_UNION = "LABEL_PAY_LIST_BANKINFO_UNION";//银联
    public final static String LABEL_PAY_LIST_BANKINFO_UNION_WEB = "LABEL_PAY_LIST_BANKINFO_UNION_WEB";//银联(内嵌浏览器)
    public final static String LABEL_PAY_LIST_BANKINFO_YI_PAY = "LABEL_PAY_LIST_BANKINFO_YI_PAY";//翼支付
    public final static String LABEL_PAY_LIST_BANKINFO_WX = "LABEL_PAY_LIST_BANKINFO_WX";//微信
    public final static String LABEL_PAY_LIST_BANKINFO_BFB = "LABEL_PAY_LIST_BANKINFO_BFB";//百付宝
    public final static String LABEL_CARD_TUPUP_STEP2_READ_WARN = "LABEL_CARD_TUPUP_STEP2_READ_WARN";//NFC-topup过程中卡片正在读取中，请勿用力按下，防止中途中断造成异常
    public final static String LABEL_CARD_READ_ACTIVITY_HELP = "LABEL_CARD_READ_ACTIVITY_HELP";//充值界面使用问题说明


    /*标签:home进入标签*/
    public final static String RECY_ITEM_MAIN_WALLET = "RECY_ITEM_MAIN_WALLET";//钱包
    public final static String RECY_ITEM_MAIN_HF = "RECY_ITEM_MAIN_HF";//话费
    public final static String RECY_ITEM_MAIN_JYK = "RECY_ITEM_MAIN_JYK";
    public final static String RECY_ITEM_MAIN_INTEGRATION = "RECY_ITEM_MAIN_INTEGRATION";//积分
    public final static String RECY_ITEM_MAIN_BALANCE = "RECY_ITEM_MAIN_BALANCE";//余额
    public final static String RECY_ITEM_MAIN_TRADE_LIST = "RECY_ITEM_MAIN_TRADE_LIST";//交易

    /**
     * 标签：minefragment
     */
    public final static String RECY_ITEM_OPE_TAG_MY_WALLET = "RECY_ITEM_OPE_TAG_MY_WALLET";//我的钱包
    public final static String RECY_ITEM_OPE_TAG_MY_INTEGRAL = "RECY_ITEM_OPE_TAG_MY_INTEGRAL";//我的积分
    public final static String RECY_ITEM_OPE_TAG_TRADE_LIST = "RECY_ITEM_OPE_TAG_TRADE_LIST";//交易记录

    /*标签：部分更多页面*/
    public final static String RECY_ITEM_OPE_TAG_MORE_MESSAGE_NOTIFICATION = "RECY_ITEM_OPE_TAG_MORE_MESSAGE_NOTIFICATION";//消息通知
    public final static String RECY_ITEM_OPE_TAG_MORE_CLEAR_CACHE = "RECY_ITEM_OPE_TAG_MORE_CLEAR_CACHE";//清除缓存
    public final static String RECY_ITEM_OPE_TAG_MORE_RECOMMEND = "RECY_ITEM_OPE_TAG_MORE_RECOMMEND";//推荐
    public final static String RECY_ITEM_OPE_TAG_MORE_UPDATE = "RECY_ITEM_OPE_TAG_MORE_UPDATE";//更新
    public final static String RECY_ITEM_OPE_TAG_MORE_FEEDBACK = "RECY_ITEM_OPE_TAG_MORE_FEEDBACK";//反馈
    public final static String RECY_ITEM_OPE_TAG_MORE_HELP = "RECY_ITEM_OPE_TAG_MORE_HELP";//帮助
    public final static String RECY_ITEM_OPE_TAG_MORE_CONTACT_US = "RECY_ITEM_OPE_TAG_MORE_CONTACT_US";//联系我们
    public final static String RECY_ITEM_OPE_TAG_MORE_ABOUT_US = "RECY_ITEM_OPE_TAG_MORE_ABOUT_US";//关于我们
    public static final String SEND_BASE_READ_CARD = "SEND_BASE_READ_CARD";//跳转到读取卡标志

    //关于标签
    public static final String ABOUT_ITEM_ZX_TKB_OFFICIAL_WEBSITE = "ABOUT_ITEM_ZX_TKB_OFFICIAL_WEBSITE";//官网
    public static final String ABOUT_ITEM_REGISTER_USER_AGREEMENT = "ABOUT_ITEM_REGISTER_USER_AGREEMENT";//注册用户协议
    public static final String ABOUT_ITEM_SERVICE_QQ = "ABOUT_ITEM_SERVICE_QQ";//客服QQ
    public static final String ABOUT_ITEM_WX_OPEN_NUM = "ABOUT_ITEM_WX_OPEN_NUM";//微信公众号

    /*请求标签*/
    public static final String REQUEST_CHECK_APP_VERSION = "REQUEST_CHECK_APP_VERSION";//update app
    /**
     * Request tags from here to REQUEST_SEND_BASE_READ_CARD are plain strings equal to their field
     * names. A tag is only useful while it differs from every other tag it is compared with, so a
     * new request needs a new name.
     */
    public static final String REQUEST_KT_NEARBY_DEV = "REQUEST_KT_NEARBY_DEV";//蓝牙查询周边设备
    public static final String REQUEST_USER_HOME_INFO = "REQUEST_USER_HOME_INFO";//获取用户信息
    private static final String REQUEST_USER_COMMON_INFO = "REQUEST_USER_COMMON_INFO";//获取用户通用信息
    public static final String REQUEST_TAG_CMCC_QUICK_LOGIN = "REQUEST_TAG_CMCC_QUICK_LOGIN";//quick login
    public static final String REQUEST_TAG_TKB_QUICK_LOGIN = "REQUEST_TAG_TKB_QUICK_LOGIN";//tkb快速登录
    public static final String REQUEST_TAG_TKB_QUICK_LOGIN_CAPTCHA = "REQUEST_TAG_TKB_QUICK_LOGIN_CAPTCHA";//tkb快速登录captcha
    public static final String REQUEST_TAG_USER_CAPTCHA = "REQUEST_TAG_USER_CAPTCHA";//注册captcha
    public static final String REQUEST_TAG_USER_SIGN = "REQUEST_TAG_USER_SIGN";//签到
    public static final String REQUEST_TAG_USER_REGISTER = "REQUEST_TAG_USER_REGISTER";//注册
    public static final String REQUEST_TAG_USER_LOGIN = "REQUEST_TAG_USER_LOGIN";//登录
    public static final String REQUEST_COLUMN_MORE_CHILD = "REQUEST_COLUMN_MORE_CHILD";//更多子节点信息查询
    public static final String REQUEST_USER_TRADE_LIST = "REQUEST_USER_TRADE_LIST";//点击到交易记录
    public static final String REQUEST_USER_UNDONEOS_ORDER = "REQUEST_USER_UNDONEOS_ORDER";
    public static final String REQUEST_FEED_BACK = "REQUEST_FEED_BACK";//反馈请求
    public static final String REQUEST_HIS_FEED_BACK = "REQUEST_HIS_FEED_BACK";//历史反馈请求
    public static final String REQUEST_USER_GET_TRADE_INFO = "REQUEST_USER_GET_TRADE_INFO";//去交易详情页面
    public static final String REQUEST_USER_ORDER_CANCEL = "REQUEST_USER_ORDER_CANCEL";//订单取消
    public static final String REQUEST_USER_ORDER_REFUND = "REQUEST_USER_ORDER_REFUND";//订单退款
    public static final String REQUEST_CARD_BASE_READ = "REQUEST_CARD_BASE_READ";
    public static final String REQUEST_CARD_READ_CARD = "REQUEST_CARD_READ_CARD";
    public static final String REQUEST_CARD_READ_CARD_APDU_SEND = "REQUEST_CARD_READ_CARD_APDU_SEND";
    public static final String REQUEST_CARD_GET_CARD_PRICE="REQUEST_CARD_GET_CARD_PRICE";
    public static final String REQUEST_CARD_CREATE_ORDER = "REQUEST_CARD_CREATE_ORDER";
    public static final String REQUEST_CARD_GET_READ_APDUS = "REQUEST_CARD_GET_READ_APDUS";
    public static final String REQUEST_CARD_GET_PROTOPUP_APDUS = "REQUEST_CARD_GET_PROTOPUP_APDUS";
    public static final String REQUEST_CARD_TOPUP_APDU_SEND = "REQUEST_CARD_TOPUP_APDU_SEND";
    public static final String REQUEST_CARD_TOPUP = "REQUEST_CARD_TOPUP";
    public static final String REQUEST_CARD_TOPUP_CONFIRM = "REQUEST_CARD_TOPUP_CONFIRM";
    public static final String REQUEST_SEND_BASE_READ_CARD = "REQUEST_SEND_BASE_READ_CARD";

    public static final String EXCEPT_GJK_PAY_ORDER_BEAN = "EXCEPT_GJK_PAY_ORDER_BEAN";//国际卡支付异常订单


    /*disabus标签*/
    public static final String DATA_HOME_DATE_TO_FRAGMENT_COMMINFO = "DATA_HOME_DATE_TO_FRAGMENT_COMMINFO";//home-comminfo
    /**
     * Both this tag and the next lead to trade details, but they are distinct strings. A receiver
     * registered for one does not get data posted under the other.
     */
    public static final String DATA_OTHER_TO_TRADEINFO_ORDERNO = "DATA_OTHER_TO_TRADEINFO_ORDERNO";//到交易详情
    public static final String DATA_TRADELIST_TO_TRADEINFO_ORDERNO = "DATA_TRADELIST_TO_TRADEINFO_ORDERNO";//到交易详情
    public static final String DATA_TO_GOODS_LIST_ACTIVITY = "DATA_TO_GOODS_LIST_ACTIVITY";//到物品列表页面
    public static final String DATA_CARD_ACTIVITY_TO_TOPUP_ACTIVITY = "DATA_CARD_ACTIVITY_TO_TOPUP_ACTIVITY";//读卡界面到充值界面
    public static final String DATA_READ_ACTIVITY_TO_CARDINFO_ACTIVITY = "DATA_READ_ACTIVITY_TO_CARDINFO_ACTIVITY";//读卡到卡信息Activity
    public static final String DATA_TRADEINFO_TO_TOPUP_ACTIVITY = "DATA_TRADEINFO_TO_TOPUP_ACTIVITY";//交易界面到充值界面
    public static final String DATA_CARD_WELCOME_TO_HOME_ACTIVITY = "DATA_CARD_WELCOME_TO_HOME_ACTIVITY";//欢迎界面到homeActivity


    /*rxbus标签*/
    public final static String RXBUS_SCAN_CODE_RESULT_SUCCESS_MARK = "RXBUS_SCAN_CODE_RESULT_SUCCESS_MARK";//rxbus扫码成功数据
    /**
     * Publisher and subscriber on the bus match only on equal strings, so both must use the same
     * constant. Login and logout each have their own tag for the Me fragment, and login has a
     * separate tag for the main fragment.
     */
    public final static String RXBUS_EXIT_LOGIN_USERINFO_FAG_ME = "RXBUS_EXIT_LOGIN_USERINFO_FAG_ME";//退出登录到Mefragment
    public final static String RXBUS_LOGIN_USERINFO_FAG_ME = "RXBUS_LOGIN_USERINFO_FAG_ME";//登录后 到Mefragment更新
    public final static String RXBUS_LOGIN_USERINFO_FAG_MAIN = "RXBUS_LOGIN_USERINFO_FAG_MAIN";//登录后 到Mainfragment更新
    public static final String RXBUS_UNDONEOS_ORDER = "RXBUS_UNDONEOS_ORDER";//未完成订单
    public static final String RXBUS_SEARCH_TIME_OUT = "RXBUS_SEARCH_TIME_OUT";//搜索超时
    /**
     * The step numbers in these names (STEP2, STEP3, STEP4) only label the tags. Nothing in this
     * class enforces the order they fire in.
     */
    public static final String RXBUS_CARD_ORDER_PAY_STEP3 = "RXBUS_CARD_ORDER_PAY_STEP3";//到支付界面
    public static final String RXBUS_CARD_ORDER_TOPUP_STEP4 = "RXBUS_CARD_ORDER_TOPUP_STEP4";//到充值界面
    public static final String RXBUS_READ_CARD_TOPUP_STEP2_NFC = "RXBUS_READ_CARD_TOPUP_STEP2_NFC";//到卡部分
    public static final String RXBUS_READ_CARD_TOPUP_STEP2_KT = "RXBUS_READ_CARD_TOPUP_STEP2_KT";//到卡部分
    public static final String RXBUS_READ_CARD_TOPUP_STEP2_DKQ = "RXBUS_READ_CARD_TOPUP_STEP2_DKQ";//到卡部分
    public static final String RXBUS_PAY_METHED_CALLBACK_WX = "RXBUS_PAY_METHED_CALLBACK_WX";//wx callback
    public static final String RXBUS_PAY_METHED_CALLBACK_UNION = "RXBUS_PAY_METHED_CALLBACK_UNION";//union callback
    public static final String RXBUS_PAY_METHED_CALLBACK_YI_PAY = "RXBUS_PAY_METHED_CALLBACK_YI_PAY";//yi pay callback
    public static final String RXBUS_SELECT_RED = "RXBUS_SELECT_RED";//红包选择
    public static final String RXBUS_HOMEACTIVITY_FRAG_REFRESH_UI = "RXBUS_HOMEACTIVITY_FRAG_REFRESH_UI";

    /*user数据*/
    public static List<ApduScriptInfo> globalScriptInfos;//globalInfos
    /**
     * globalScriptInfos, this device, devInfo and opeCardIng are mutable statics with no accessors
     * or synchronization. A value written by one screen stays visible to every other screen until
     * it is overwritten or the process ends. globalScriptInfos, scanDeviceBean and devInfo start
     * as null, so readers must handle null.
     */
    public static BtDevice scanDeviceBean;
    public static DevInfo devInfo;
    /**
     * Starts false. Any code that sets it to true must set it back, because nothing here resets it
     * and a stale true would last for the life of the process.
     */
    public static boolean opeCardIng = false;//是否在操作卡中过程中 home-mainfragment更新余额时判断


    /*paytag*/
    public static String PAY_PAGE_TAG = "PAY_PAGE_TAG";
    public static final String MCH_ID = "YOUR_MCH_ID";
    public static final String MCH_KEY = "YOUR_MCH_KEY";

    /**
     * A single shared Intent slot, null until assigned. Any class can store or read it, so a
     * reader must check for null and may find an Intent left behind by an earlier screen.
     */
    public static Intent intent = null;

    public static final String BLUE_DEVINFO_SIGN_APDU_ONE = "BLUE_DEVINFO_SIGN_APDU_ONE";
    public static final String BLUE_DEVINFO_SIGN_APDU_BEHIND = "BLUE_DEVINFO_SIGN_APDU_BEHIND";


}
