/*
 * Envelope extending BaseRespModel whose data holds a CardRespBean.
 */
package com.sollanex.tkb.model.card.topup;

import com.sollanex.tkb.model.card.CardRespBean;
import com.sollanex.tkb.model.common.BaseRespModel;

public class TopupRespBean extends BaseRespModel {
    /**
     * Package-private, unlike ConfirmRespBean's public data field, so code outside this package
     * reaches it only through getData and setData.
     */
    CardRespBean data;

    public CardRespBean getData() {
        return data;
    }

    public void setData(CardRespBean data) {
        this.data = data;
    }
}
