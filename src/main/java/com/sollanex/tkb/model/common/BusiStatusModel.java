package com.sollanex.tkb.model.common;

import com.sollanex.tkb.bean.busi.BaseStatusModel;

/**
 * 业务状态（status 为 "0" 表示成功，desc 为说明），与 bean.busi.BaseStatusModel 是同一结构。
 */
public class BusiStatusModel extends BaseStatusModel {
}
