/*
 * Picks one checker at construction and delegates to it for its whole lifetime. It takes the
 * setting-based checker if its probe reads a value, else the provider-based one if its query
 * succeeds. Otherwise it falls back to the AIDL-based checker, whose constructor starts binding
 * immediately.
 */
package com.zaltavia.statistics.core;

import android.content.Context;

public class ImprovementStateHolder {
    private ImprovementChecker checker;

    public ImprovementStateHolder(Context context) {
        SettingImprovementChecker settingStateCheker = new SettingImprovementChecker(context);
        // Each probe performs a full query, so construction can make up to two lookups before
        // reaching the fallback.
        if (settingStateCheker.isSettingSupported()) {
            checker = settingStateCheker;
            return;
        }
        ProviderImprovementChecker customerServiceProviderChecker = new ProviderImprovementChecker(context);
        if (customerServiceProviderChecker.isProviderSupported()) {
            checker = customerServiceProviderChecker;
            return;
        }
        checker = new AidlImprovementChecker(context);
    }

    public boolean isImprovementEnabled() {
        return checker.isImprovementEnabled();
    }
}
