/*
 * A log entry that records business type, timestamp, application id, and either a SIM identifier
 * or an error text in the same imsi field. The two constructors choose which of these imsi holds.
 * toString renders the entry as a brace-wrapped key=value list.
 */
package com.obtatec.gsp.data;

import android.content.Context;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnOperatorLogInfoUtil;

/**
 * 日志对象
 * 
 * @ClassName: GnLogInfo
 * 
 */
public class GnLogInfo {

	// 日志中SIM卡标识，或错误描述信息
	public String imsi = "";
	// 当前日期字符串
	public String dataTime = "";
	// 应用id
	public String appId = "";
	// 业务类型
	public int operatorType;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param operatorType
	 *            业务类型
	 * @param adId
	 *            广告id
	 * @param achievementId
	 */
	public GnLogInfo(Context context, int operatorType, String adId,
			String achievementId) {
		// In this form imsi gets the SIM serial number; adId and achievementId are accepted but
		// not stored.
		this.operatorType = operatorType;
		this.dataTime = GnOperatorLogInfoUtil.getDateTime();
		this.appId = GnCommonConfig.sAppId;
		this.imsi = GnCommonUtil.getSimSerialNumber(context); // SIM卡标识
	}
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param operatorType
	 *            业务类型
	 * @param adId
	 *            广告id
	 * @param achievementId
	 *            错误说明信息，最多保留900个字符
	 * @param flag 不实际意义
	 */
	public GnLogInfo(Context context, int operatorType, String adId,
			String achievementId,boolean flag) {
		// flag only selects this overload. The error text in achievementId takes the place of the
		// SIM identifier.
		this.operatorType = operatorType;
		this.dataTime = GnOperatorLogInfoUtil.getDateTime();
		this.appId = GnCommonConfig.sAppId;
		// Text longer than 900 characters is cut to its first 900; for example, a 1200-character
		// message keeps characters 0 to 899. Text that isNull accepts is stored unchanged.
		if (GnCommonUtil.isNull(achievementId) == false && achievementId.length() > 900) {
			achievementId = achievementId.substring(0, 900);
		}
		this.imsi = achievementId;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("appId").append("=").append(appId).append(",");

		sb.append("imsi").append("=").append(imsi).append(",");

		sb.append("operatorType").append("=").append(operatorType).append(",");

		sb.append("dataTime").append("=").append(dataTime).append(",");

		// Removes the comma after the last field so the output closes as "dataTime=...}".
		sb.deleteCharAt(sb.length() - 1);
		sb.append("}");
		return sb.toString();
	}

}
