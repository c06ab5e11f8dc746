package com.sollanex.tkb.bean.order;

import com.sollanex.tkb.bean.busi.BaseStatusModel;

/**
 * 退款请求响应实体
 */
public class RefundRespBean extends BaseStatusModel {

}
