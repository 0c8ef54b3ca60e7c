/*
 * Names the SIM hardware setups. copyValues returns a fresh array of them on each call, so callers
 * can change it freely.
 */
package com.zaltavia.statistics.helper;

public enum SimType {
    QC_MULTISIM, MTK_MULTISIM, SINGLE_SIM;
    public static SimType[] copyValues() {
        final SimType[] copy = new SimType[SimType.values().length];
        System.arraycopy(SimType.values(), 0, copy, 0, copy.length);
        return copy;
    }
}
