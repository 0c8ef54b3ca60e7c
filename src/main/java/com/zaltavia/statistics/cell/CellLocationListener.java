/*
 * Handles legacy cell-location callbacks the same way CellInfoListener handles cell-info
 * callbacks. It clears the cached key when the SIM is not ready; otherwise it describes the
 * location and saves the result.
 */
package com.zaltavia.statistics.cell;

import android.annotation.SuppressLint;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

class CellLocationListener extends PhoneStateListener {
	final CellInfoManager manager;

	CellLocationListener(CellInfoManager manager) {
		this.manager = manager;
	}

	@SuppressLint("NewApi")
	public void onCellLocationChanged(CellLocation location) {
		try {
			if (manager.isSimNotReady()) {
				manager.cellInfo = "";
				manager.saveCellInfo();
				return;
			}
			// A null location leaves cellInfo untouched. It only clears locationAvailable, which
			// makes CellInfoListener accept empty lists from then on.
			if (location == null) {
				manager.locationAvailable = false;
				return;
			}
			manager.cellInfo = manager.describeCellLocation(location);
			manager.saveCellInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
