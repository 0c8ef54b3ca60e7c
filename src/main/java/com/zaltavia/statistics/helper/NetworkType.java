/*
 * Lists the connection categories that NetworkUtils reports. copyValues returns a fresh array on
 * each call, so callers may change it without touching the enum.
 */
package com.zaltavia.statistics.helper;

public enum NetworkType {
    WIFI, TWO_G, THREE_G, FOUR_G, UNKNOWN;

    public static NetworkType[] copyValues() {
        final NetworkType[] copy = new NetworkType[NetworkType.values().length];
        System.arraycopy(NetworkType.values(), 0, copy, 0, copy.length);
        return copy;
    }

}
