/*
 * Mutable order description filled by the game through setters; GamePayer.pay reads only the
 * out-order number and submit time.
 */
package com.obtatec.gamesdk;

public class OrderInfo {
	private String mOutOrderNo;
	private String mSubmitTime;
	private String mApiKey;
	
	
	public void setOutOrderNo(String outOrderNo) {
		this.mOutOrderNo = outOrderNo;
	}
	
	public void setApiKey(String key){
		this.mApiKey = key;
	}
	
	public String getApiKey(){
		return mApiKey;
	}

	public void setSubmitTime(String submitTime) {
		this.mSubmitTime = submitTime;
	}

	public String getOutOrderNo() {
		return mOutOrderNo;
	}

	public String getSubmitTime() {
		return mSubmitTime;
	}
}
