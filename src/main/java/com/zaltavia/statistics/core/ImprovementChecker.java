/*
 * Base for the ways of reading the user-improvement state: subclasses implement
 * queryImprovementState, and isImprovementEnabled turns any exception from it into false.
 */
package com.zaltavia.statistics.core;

import android.content.Context;

public abstract class ImprovementChecker {
    protected Context context;

    public ImprovementChecker(Context context) {
        this.context = context;
    }

    public boolean isImprovementEnabled() {
        try {
            return queryImprovementState();
        } catch (Exception e) {
            return false;
        }
    }

    protected abstract boolean queryImprovementState();

}
