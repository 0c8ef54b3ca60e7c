/*
 * Reads the improvement state from a content provider. A state column of "Y" means enabled, and
 * any other value, including none, means disabled. If the query or column read throws, the cursor
 * is still closed and a RuntimeException replaces the return, which isProviderSupported treats as
 * no provider. A successful read, true or false, counts as support.
 */
package com.zaltavia.statistics.core;

import android.content.Context;
import android.database.Cursor;

import com.zaltavia.statistics.helper.CursorHelper;
import com.zaltavia.statistics.helper.LogUtils;

public class ProviderImprovementChecker extends ImprovementChecker {
    private static final String TAG = ProviderImprovementChecker.class.getSimpleName();

    public ProviderImprovementChecker(Context context) {
        super(context);
    }

    public boolean isProviderSupported() {
        try {
            queryImprovementState();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected boolean queryImprovementState() {
        Cursor cursor = null;
        try {
            cursor = CursorHelper.queryUri("content://com.obtatec.gncustomerservice/improvement", context);
            String state = CursorHelper.getStringColumn(cursor, "state");
            LogUtils.logError(TAG, LogUtils.buildCallerTag("getImprovementStateFromCustomerServiceProvider")
                    + " state = " + state);
            if ("Y".equals(state)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "getImprovementStateFromCustomerServiceProvider() " + e.toString());
        } finally {
            // Runs after both returns above as well as after a failure, so the cursor is closed on
            // every path.
            CursorHelper.closeCursor(cursor);
        }

        // Reached only through the catch above, because the returns inside try leave before it.
        throw new RuntimeException("can not get state from customer provider");
    }
}
