/*
 * Parses an advanced top-up order from a JSON object, copying each known key that is present; any
 * key that is absent leaves its field null.
 */
package com.sollanex.tkb.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高级充值
 */
public class GJCZOrderInfo {
	/**
	 * 商品id
	 */
	public String goodsId;

	/**
	 * seq_no and seqNo come from two different keys and are stored separately; if both are
	 * present, neither overrides the other.
	 */
	public String seq_no;

	public String seqNo;

	public String pos_id;

	public JSONArray PAY_PLUG_IN_INFO;
	public String TIME_OUT;

	public JSONArray GOODS_INFO;
	/**
	 * The only constructor, so every instance comes from a JSONObject. A JSONException is printed
	 * and ends the parse there, so later fields stay null.
	 */
	public GJCZOrderInfo(JSONObject obj) {
		try {
			if(obj.has("goodsId")){
				goodsId = obj.getString("goodsId");
			}
			
			if(obj.has("seq_no")){
				seq_no = obj.getString("seq_no");
			}
			if(obj.has("seqNo")){
				seqNo = obj.getString("seqNo");
			}
			
			if(obj.has("pos_id")){
				pos_id = obj.getString("pos_id");
			}
			
			if(obj.has("TIME_OUT")){
				TIME_OUT =obj.getString("TIME_OUT");
			}
			if(obj.has("PAY_PLUG_IN_INFO")){
				PAY_PLUG_IN_INFO =obj.getJSONArray("PAY_PLUG_IN_INFO");
			}
			
			if(obj.has("GOODS_INFO")){
				GOODS_INFO =obj.getJSONArray("GOODS_INFO");
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
}
