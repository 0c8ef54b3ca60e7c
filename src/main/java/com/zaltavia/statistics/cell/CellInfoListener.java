/*
 * Receives cell-info callbacks from TelephonyManager and refreshes CellInfoManager's cached cell
 * key, then persists it through saveCellInfo.
 */
package com.zaltavia.statistics.cell;

import android.annotation.SuppressLint;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;

import java.util.List;

/**
 * 用于监听基站信息的变化
 */
class CellInfoListener extends PhoneStateListener {
	final CellInfoManager manager;

	CellInfoListener(CellInfoManager manager) {
		this.manager = manager;
	}

	@SuppressLint({ "NewApi", "Override" })
	public void onCellInfoChanged(List<CellInfo> cellInfos) {
		try {
			// When the SIM is not ready, the stored cell info is cleared to "".
			if (manager.isSimNotReady()) {
				manager.cellInfo = "";
				manager.saveCellInfo();
				return;
			}
			// The empty-list skip applies only while locationAvailable is true. Once
			// CellLocationListener clears that flag, an empty list overwrites cellInfo with "".
			if (manager.locationAvailable)
				if (cellInfos == null || cellInfos.size() == 0)
					return;
			manager.cellInfo = manager.describeCellInfos(cellInfos);
			manager.saveCellInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
