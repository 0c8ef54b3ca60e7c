/*
 * Holds the two order fields as given and builds a fresh JSON string from them on each
 * getOrderInfo call; AmigoPayer passes that string to the pay service.
 */
package com.obtatec.gsp;

import com.obtatec.gsp.common.GnCommonConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order that the billing service has created, as the pay service takes it: the caller's order
 * number and the submit time that the order was created with.
 */
public class GnOrderInfo {
	private String mOutOrderNo;
	private String mSubmitTime;

	public GnOrderInfo(String outOrderNo, String submitTime) {
		mOutOrderNo = outOrderNo;
		mSubmitTime = submitTime;
	}

	/**
	 * The order as the pay service reads it: {"out_order_no":..,"submit_time":..}.
	 */
	public String getOrderInfo() {
		JSONObject jo = new JSONObject();
		try {
			jo.put(GnCommonConfig.OUT_ORDER_NO, mOutOrderNo);
			jo.put(GnCommonConfig.SUBMIT_TIME, mSubmitTime);
		} catch (JSONException e) {
			// If a put fails, the string is still returned, without that field.
			e.printStackTrace();
		}
		return jo.toString();
	}
}
