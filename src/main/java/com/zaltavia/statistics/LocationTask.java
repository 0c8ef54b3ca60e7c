/*
 * Runnable that turns cell-info collection on or off on the agent's handler thread.
 */
package com.zaltavia.statistics;

import com.zaltavia.statistics.cell.CellInfoManager;

final class LocationTask implements Runnable {

    final boolean enabled;

    LocationTask(boolean enabled) {
      this.enabled = enabled;
    }

    @Override
    public void run() {
        CellInfoManager.getInstance().setEnabled(enabled);
    }
}
