/*
 * Eager singleton that asks the statistics library's NetworkUtils for the current connection's
 * name, using the SDK's application context each time, so the answer is never cached.
 */
package com.obtatec.gamesdk.net;

import com.obtatec.gamesdk.core.GamePlatformInner;
import com.zaltavia.statistics.helper.NetworkUtils;

/**
 * The current network for the statistics arguments: "WF", "2G", "3G", "4G", or "**" when none is
 * known (the statistics library's names).
 */
public class NetworkParser {

    private static final NetworkParser sInstance = new NetworkParser();

    private NetworkParser() {
    }

    public static NetworkParser getInstance() {
        return sInstance;
    }

    public String getNetworkType() {
        return NetworkUtils.getNetworkTypeName(GamePlatformInner.getAppContext());
    }
}
