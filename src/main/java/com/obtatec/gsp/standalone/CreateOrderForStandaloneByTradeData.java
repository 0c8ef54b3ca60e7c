/*
 * Adds the channel to the three base fields. The superclass constructor stores those fields, so
 * one object answers the getters of both classes.
 */
package com.obtatec.gsp.standalone;

/**
 * The fields of a trade-data order that a standalone game asks the billing service to create,
 * with the sales channel it comes from.
 */
public class CreateOrderForStandaloneByTradeData extends CreateOrderForStandalone {
	private String mChannel;

	public CreateOrderForStandaloneByTradeData(String outOrderNo, String subject, String totalFee,
			String channel) {
		super(outOrderNo, subject, totalFee);
		mChannel = channel;
	}

	public String getChannel() {
		return mChannel;
	}
}
