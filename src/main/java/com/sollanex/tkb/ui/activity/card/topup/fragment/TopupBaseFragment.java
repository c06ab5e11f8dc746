/*
 * Declares the contract every top-up step page must meet: accept the order data the host screen
 * passes to it.
 */
package com.sollanex.tkb.ui.activity.card.topup.fragment;

import com.sollanex.tkb.bean.card.CardTopupBean;
import com.sollanex.tkb.ui.activity.base.BaseFragment;

public abstract class TopupBaseFragment extends BaseFragment{

    /**
     * <p>@desc 用于传递订单信息</>
     *
     * @param bean 订单信息
     */
    public abstract void setTopupBean(CardTopupBean bean);
}
