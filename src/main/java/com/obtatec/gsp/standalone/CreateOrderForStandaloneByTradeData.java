package com.obtatec.gsp.standalone;

/**
 * The fields of a trade-data order that a standalone game asks the billing service to create,
 * with the sales channel it comes from.
 */
public class CreateOrderForStandaloneByTradeData {
	private String mOutOrderNo;
	private String mSubject;
	private String mTotalFee;
	private String mChannel;

	public CreateOrderForStandaloneByTradeData(String outOrderNo, String subject, String totalFee,
			String channel) {
		mOutOrderNo = outOrderNo;
		mSubject = subject;
		mTotalFee = totalFee;
		mChannel = channel;
	}

	public String getOutOrderNo() {
		return mOutOrderNo;
	}

	public String getSubject() {
		return mSubject;
	}

	public String getTotalFee() {
		return mTotalFee;
	}

	public String getChannel() {
		return mChannel;
	}
}
