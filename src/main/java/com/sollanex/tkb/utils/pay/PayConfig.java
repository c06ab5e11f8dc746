/*
 * Holds the merchant number sent as sp_no and the key that is appended when signing payment
 * parameters.
 */
package com.sollanex.tkb.utils.pay;

public class PayConfig {

	public static String appId = "YOUR_SP_NO";

	public static String appKey = "YOUR_SP_KEY";

}
