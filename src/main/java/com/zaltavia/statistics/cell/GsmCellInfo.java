/*
 * Holds a GSM cell identity as strings and renders it as "mcc_mnc_lac_cid". It is filled either
 * from a CellIdentityGsm through the int setters, which ignore UNAVAILABLE, or by CellInfoManager
 * through the String setters, which ignore null.
 */
package com.zaltavia.statistics.cell;

import android.annotation.SuppressLint;
import android.telephony.CellIdentityGsm;

public class GsmCellInfo extends CellInfoBase {

	private String mnc = "";
	private String lac = "";
	private String cid = "";

	public GsmCellInfo() {
	}

	@SuppressLint("NewApi")
	public GsmCellInfo(CellIdentityGsm cellIdentity) {
		// Each setter fills a separate field, so their order does not affect the result.
		setCid(cellIdentity.getCid());
		setMcc(cellIdentity.getMcc());
		setMnc(cellIdentity.getMnc());
		setLac(cellIdentity.getLac());
	}

	public void setMnc(String mnc) {
		if (mnc == null)
			return;
		this.mnc = mnc;
	}

	public void setMnc(int mnc) {
		if (mnc == android.telephony.CellInfo.UNAVAILABLE)
			return;
		this.mnc = String.valueOf(mnc);
	}

	public void setLac(String lac) {
		if (lac == null)
			return;
		this.lac = lac;
	}

	public void setLac(int lac) {
		if (lac == android.telephony.CellInfo.UNAVAILABLE)
			return;
		this.lac = String.valueOf(lac);
	}

	public void setCid(String cid) {
		if (cid == null)
			return;
		this.cid = cid;
	}

	public void setCid(int cid) {
		if (cid == android.telephony.CellInfo.UNAVAILABLE)
			return;
		this.cid = String.valueOf(cid);
	}

	@Override
	public String toString() {
		// Example: mcc 460, mnc 0, lac 4100 and cid 12345 give "460_0_4100_12345". The int path
		// prints mnc 0 as "0", while the operator-code path keeps "00".
		StringBuilder builder = new StringBuilder();
		builder.append(getMcc()).append("_");
		builder.append(mnc).append("_");
		builder.append(lac).append("_");
		builder.append(cid);
		return builder.toString();
	}

}
