/*
 * Holds one CDMA cell's identity as strings and renders it as the key
 * "mcc_systemId_networkId_baseStationId". It is filled either from a CellIdentityCdma plus an MCC
 * supplied by the caller, or by CellInfoManager through the String setters. Fields stay "" until a
 * setter accepts a value.
 */
package com.zaltavia.statistics.cell;

import android.annotation.SuppressLint;
import android.telephony.CellIdentityCdma;

public class CdmaCellInfo extends CellInfoBase {
    private String systemId = "";//，在同一国家（地区）唯一确认一个CDMA运营网络
    private String networkId = "";// ，在CDMA系统，唯一地标识一个基站给定系统中的CDMA网络
    private String baseStationId = "";// ，唯一地标识一个BTS在一个给定的CDMA网络

    public CdmaCellInfo() {
    }

    @SuppressLint("NewApi")
    public CdmaCellInfo(CellIdentityCdma cellIdentity, String mcc) {
        setMcc(mcc);
        setBaseStationId(cellIdentity.getBasestationId());
        setNetworkId(cellIdentity.getNetworkId());
        setSystemId(cellIdentity.getSystemId());
    }

    public void setSystemId(String systemId) {
        if (systemId == null) return;
        this.systemId = systemId;
    }

    /**
     * The int overloads skip CellInfo.UNAVAILABLE, so an unknown id leaves the field unchanged
     * instead of printing the sentinel. The String overloads skip null in the same way.
     */
    public void setSystemId(int systemId) {
        if (systemId == android.telephony.CellInfo.UNAVAILABLE) return;
        this.systemId = String.valueOf(systemId);
    }

    public void setNetworkId(String networkId) {
        if (networkId == null) return;
        this.networkId = networkId;
    }

    public void setNetworkId(int networkId) {
        if (networkId == android.telephony.CellInfo.UNAVAILABLE) return;
        this.networkId = String.valueOf(networkId);
    }

    public void setBaseStationId(String baseStationId) {
        if (baseStationId == null) return;
        this.baseStationId = baseStationId;
    }

    public void setBaseStationId(int baseStationId) {
        if (baseStationId == android.telephony.CellInfo.UNAVAILABLE) return;
        this.baseStationId = String.valueOf(baseStationId);
    }

    @Override
    public String toString() {
        // Example: mcc 460, system 13824, network 1 and base 5 give "460_13824_1_5". Fields left
        // unset become empty parts, so only mcc and base set gives "460___5".
        StringBuilder builder = new StringBuilder();
        builder.append(getMcc()).append("_");
        builder.append(systemId).append("_");
        builder.append(networkId).append("_");
        builder.append(baseStationId);
        return builder.toString();
    }
}
