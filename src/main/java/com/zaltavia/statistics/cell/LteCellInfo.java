/*
 * Holds an LTE cell identity and renders it as "mcc_mnc_ci_pci_tac". The constructor builds it
 * from a CellIdentityLte.
 */
package com.zaltavia.statistics.cell;

import android.annotation.SuppressLint;
import android.telephony.CellIdentityLte;

/**
 * mcc：移动国家代码（中国的为460）；mnc：移动网络号码(中国移动为00，中国联通为01)；TAC：位置区域码（与GSM中的LAC取值范围相同）
 */
public class LteCellInfo extends CellInfoBase {
	private String mnc = "";
	private String cellId = "";
	private String pci = "";
	private String tac = "";

	@SuppressLint("NewApi")
	public LteCellInfo(CellIdentityLte cellIdentity) {
		setMcc(cellIdentity.getMcc());
		setMnc(cellIdentity.getMnc());
		// Unlike mcc and mnc, the ci, pci and tac values skip the UNAVAILABLE check, so an unknown
		// value is written into the key as its number.
		this.cellId = String.valueOf(cellIdentity.getCi());
		this.pci = String.valueOf(cellIdentity.getPci());
		this.tac = String.valueOf(cellIdentity.getTac());
	}

	public void setMnc(int mnc) {
		if (mnc == android.telephony.CellInfo.UNAVAILABLE)
			return;
		this.mnc = String.valueOf(mnc);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getMcc()).append("_");
		builder.append(mnc).append("_");
		builder.append(cellId).append("_");
		builder.append(pci).append("_");
		builder.append(tac);
		return builder.toString();
	}
}
