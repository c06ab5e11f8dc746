/*
 * Maps the numeric trade status codes of order records to a label string resource, a text color
 * resource and, for two states, a longer prompt text. Lookups scan values() in declaration order,
 * so find falls back to SUCCESS and getStaPre to null when no constant has the code.
 * getStatusItemInfos turns every constant, including the ALL entry, into list items whose labels
 * are resolved through the application context.
 */
package com.sollanex.tkb.utils.enums;

import com.sollanex.tkb.R;
import com.sollanex.tkb.base.MyApplication;
import com.sollanex.tkb.bean.order.TradeStatusItemInfo;

import java.util.ArrayList;
import java.util.List;

public enum TradeStatus {
    SUCCESS(0, R.string.label_trade_status_success,R.color.color_record_status_success, null),         // 交易成功
    FAIL(5, R.string.label_trade_status_fail,R.color.color_record_status_fail, null),                  //交易失败
    /**
     * Only this constant and TOPUP_AGAIN carry a prompt; every other constant passes null, which
     * getStaPre hands back as is.
     */
    PROGRESSING(10, R.string.label_trade_status_progressing,R.color.color_record_status_progressing, "        付款后在充值过程中移动卡片或出现网络中断，即有可能出现“交易处理中”的可疑状态。在此状态下，需我们人工才可处理，并统一会在每个工作日晚间处理当天的可疑订单。如您急用卡，可另充一笔，此订单我们会做退款处理！\n\n        如出现第二天还未处理的情况，此时为确保可以尽快处理您的订单，请尽快再下一笔不付款的订单，并联系客服人员帮您处理！"),  //交易处理中
    UNTOPUP(12, R.string.label_trade_status_untopup,R.color.color_record_status_untopup, null),                               //未充值
    CANCELED(13, R.string.label_trade_status_canceled,R.color.color_record_status_canceled, null),                              //已取消
    WAIT(14, R.string.label_trade_status_wait,R.color.color_record_status_wait, null),                                  //等待人工处理
    TOPUP_AGAIN(15, R.string.label_trade_status_topup_again,R.color.color_record_status_topup_again, "        付款后在充值过程中移动卡片或出现网络中断，即有可能出现“请帖卡确认”的状态，此时只需再次贴卡确认，便可完成充值，切记将卡贴在NFC天线处，并不要移动卡片。\n\n        如再次帖卡时出现读取不到卡的情况，请尽快再下一笔不付款的订单，并联系客服人员帮您处理！"), //请重试
    REFUND_SUCCESS(17, R.string.label_trade_status_refund_success,R.color.color_record_status_refund_success, null),                   //退款成功
    REFUND_FAILED(18, R.string.label_trade_status_refund_failed,R.color.color_record_status_refund_failed, null),                       //退款失败
    REFUND_OF(19, R.string.label_trade_status_refund_of,R.color.color_record_status_refund_of, null),                            //退款中
    /**
     * Code -1 and color 0 set this entry apart as the all-statuses filter choice rather than a
     * record status, yet getStatusItemInfos still lists it.
     */
    ALL(-1, R.string.label_trade_status_all,0, null),                                //全部状态：自定义状态
    PAY_SUCCESS(2, R.string.label_trade_status_pay_success,R.color.color_record_status_pay_success, null),                               //支付成功
    /**
     * Reuses FAIL's color resource but keeps its own label and code 20.
     */
    TOPUP_AGAIN_2(20, R.string.label_trade_status_topup_failed,R.color.color_record_status_fail, null),
    ;

    /**
     * text and txtColor hold Android resource ids, not literal strings or ARGB values.
     */
    int text;
    int code;
    int txtColor;
    String staPre;

    TradeStatus(int code, int text,int txtColor, String staPre) {
        this.code = code;
        this.text = text;
        this.txtColor = txtColor;
        this.staPre = staPre;
    }

    public int getText() {
        return text;
    }

    public int getCode() {
        return code;
    }

    public String getStaPre() {
        return staPre;
    }

    public int getTxtColor() {
        return txtColor;
    }

    /**
     * Writes to the single shared enum constant, so every later getTxtColor caller in the process
     * sees the new color.
     */
    public void setTxtColor(int txtColor) {
        this.txtColor = txtColor;
    }

    /**
     * Returns the first constant whose code matches; an unknown code such as 99 yields SUCCESS,
     * never null.
     */
    public static TradeStatus find(int code) {
        TradeStatus bean = SUCCESS;
        for (TradeStatus tradeStatus : TradeStatus.values()) {
            if (tradeStatus.code == code) {
                bean = tradeStatus;
                break;
            }
        }
        return bean;
    }

    /**
     * 根据状态码获取状态前的提示语
     */
    public static String getStaPre(int code) {
        // Stays null both for an unknown code and for a known code without a prompt, such as 0.
        String str = null;
        for(TradeStatus t : TradeStatus.values()) {
            if (t.code == code) {
                str = t.getStaPre();
                break;
            }
        }
        return str;
    }

    public static List<TradeStatusItemInfo> getStatusItemInfos(){
        List<TradeStatusItemInfo> statusItemInfos = new ArrayList<>();
        // Items follow declaration order, so ALL lands after REFUND_OF and before PAY_SUCCESS.
        for(TradeStatus t : TradeStatus.values()) {
            TradeStatusItemInfo tradeStatusItemInfo = new TradeStatusItemInfo();
            tradeStatusItemInfo.setStatusCode(t.getCode());
            // Requires MyApplication's context to be available; labels resolve against the current
            // resource configuration.
            tradeStatusItemInfo.setStatusMsg(MyApplication.getAppContext().getString(t.getText()));
            tradeStatusItemInfo.setType(0);
            statusItemInfos.add(tradeStatusItemInfo);
        }
        return statusItemInfos;
    }

}
