/*
 * Base for cell descriptions: stores the MCC as a string, ignores null or UNAVAILABLE input, and
 * makes each subclass render its own key through toString.
 */
package com.zaltavia.statistics.cell;

public abstract class CellInfoBase {
	/** mcc移动国家代码,中国的为 460 */
	private String mcc = "";

	public void setMcc(String mcc) {
		if (mcc == null)
			return;
		this.mcc = mcc;
	}

	public void setMcc(int mcc) {
		if (mcc == android.telephony.CellInfo.UNAVAILABLE)
			return;
		this.mcc = String.valueOf(mcc);
	}

	public String getMcc() {
		return mcc;
	}

	@Override
	public abstract String toString();

}
