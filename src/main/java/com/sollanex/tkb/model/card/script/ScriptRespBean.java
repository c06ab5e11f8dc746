/*
 * Envelope extending BaseRespModel whose data is a ScriptBean, giving the chain data, then
 * scriptInfos, then each script's ApduBean list.
 */
package com.sollanex.tkb.model.card.script;

import com.sollanex.tkb.model.common.BaseRespModel;

public class ScriptRespBean extends BaseRespModel {

    public ScriptBean data;

    public ScriptBean getData() {
        return data;
    }

    public void setData(ScriptBean data) {
        this.data = data;
    }
}
