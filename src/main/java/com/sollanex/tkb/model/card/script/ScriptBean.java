/*
 * Carries a list of ApduScriptInfo entries alongside the inherited BusiStatusModel fields. The
 * field is typed ArrayList, so the setter accepts only an ArrayList, not any List.
 */
package com.sollanex.tkb.model.card.script;

import com.sollanex.tkb.model.card.ApduScriptInfo;
import com.sollanex.tkb.model.common.BusiStatusModel;

import java.util.ArrayList;

public class ScriptBean extends BusiStatusModel {

    public ArrayList<ApduScriptInfo> scriptInfos;

    public ArrayList<ApduScriptInfo> getScriptInfos() {
        return scriptInfos;
    }


    public void setScriptInfos(ArrayList<ApduScriptInfo> scriptInfos) {
        this.scriptInfos = scriptInfos;
    }
}
