/*
 * Envelope extending BaseRespModel whose public data field holds a CardRespBean, the same payload
 * type TopupRespBean carries.
 */
package com.sollanex.tkb.model.card.topup;

import com.sollanex.tkb.model.card.CardRespBean;
import com.sollanex.tkb.model.common.BaseRespModel;

public class ConfirmRespBean extends BaseRespModel {
    public CardRespBean data;

    public CardRespBean getData() {
        return data;
    }

    public void setData(CardRespBean data) {
        this.data = data;
    }
}
