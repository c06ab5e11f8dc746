/*
 * Reads and changes the user's cards through NioRequest. Cards and card bags arrive as a DATA
 * array whose elements each become a CardInfo. Changing a card's type and binding a card to a bag
 * each send one request and ignore the reply. A reply without the expected JSON shape is wrapped
 * into a TKBException.
 */
package com.sollanex.tkb.manager;

import android.app.Activity;

import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.helper.nio.NioRequest;
import com.sollanex.tkb.model.CardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCardsManager extends BaseManager {
    /**
     * Set to the same Activity that is passed to the base constructor.
     */
    private Activity activity;

    public MyCardsManager(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Sends request 3000. An empty DATA array gives an empty list. A missing or non-array DATA
     * throws JSONException, which is wrapped as TKBException.
     */
    public List<CardInfo> getCards() throws TKBException {
        NioRequest get = new NioRequest(activity, 3000);
        JSONObject json = get.sendDefault();

        try {
            JSONArray arr = json.getJSONArray("DATA");
            List<CardInfo> ls = new ArrayList<CardInfo>();
            for (int i = 0; i < arr.length(); i++) {
            	CardInfo unit = new CardInfo(arr.getJSONObject(i));
                ls.add(unit);
            }
            return ls;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new TKBException(e);
        }
    }

    public void modifyCardType(String cardNo, Type type) throws NetworkException {
        NioRequest s = new NioRequest(activity,3001);
        s.putBody("CARD_NO", cardNo);
        // TYPE is the enum ordinal, 0 for ADD and 1 for DELETE, so reordering Type changes the
        // value the server receives.
        s.putBody("TYPE", type.ordinal());

        s.sendDefault();
    }


    public void bindCardToBag(String cardbagnumber, String cardNo,String remark) throws NetworkException {
        NioRequest s = new NioRequest(activity,1007);
        s.putBody("CARD_BAG_ID", cardbagnumber);
        s.putBody("CARD_NO", cardNo);
        s.putBody("REMARKS", remark);

        s.sendDefault();
    }

    /**
     * Parses the reply exactly as getCards does but for request 3002, so each card bag is also
     * read into a CardInfo.
     */
    public List<CardInfo> getCardBags() throws TKBException {
        NioRequest get = new NioRequest(activity, 3002);
        JSONObject json = get.sendDefault();

        try {
            JSONArray arr = json.getJSONArray("DATA");
            List<CardInfo> ls = new ArrayList<CardInfo>();
            for (int i = 0; i < arr.length(); i++) {
            	CardInfo unit = new CardInfo(arr.getJSONObject(i));
                ls.add(unit);
            }
            return ls;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new TKBException(e);
        }
    }

    public enum Type {
        ADD, DELETE;
    }


}
