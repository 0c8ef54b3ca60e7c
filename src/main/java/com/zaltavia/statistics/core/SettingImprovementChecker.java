/*
 * Reads the improvement state from a system settings class loaded by reflection, asking for the
 * integer user_experience with -1 as the default. A value of 0 means disabled and 1 means enabled.
 * Any other value, or a missing class or method, ends in a RuntimeException, which
 * isSettingSupported reports as no support.
 */
package com.zaltavia.statistics.core;

import android.content.ContentResolver;
import android.content.Context;

import com.zaltavia.statistics.helper.LogUtils;

import java.lang.reflect.Method;

public class SettingImprovementChecker extends ImprovementChecker {
    private static final String TAG = SettingImprovementChecker.class.getSimpleName();

    public SettingImprovementChecker(Context context) {
        super(context);
    }

    public boolean isSettingSupported() {
        try {
            queryImprovementState();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected boolean queryImprovementState() {
        try {
            Class c = Class.forName("amigo.provider.AmigoSettings");

            Method method = c.getMethod("getInt", new Class[]{ContentResolver.class,
                    String.class, int.class});

            int defaultFix = -1;
            // getInt is static, so invoke ignores the receiver c, and the boxed result is unboxed
            // into an int.
            int userExperience = (Integer) method.invoke(c, context.getContentResolver(), "user_experience",
                    defaultFix);

            int expUserEnabled = 1;

            // Example: -1, the default passed above, matches neither branch and falls through to
            // the throw.
            if (userExperience == 0) {
                return false;
            } else if (userExperience == expUserEnabled) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.logDebug(TAG, "getImprovementStateFromSetting() " + e.toString());
        }
        throw new RuntimeException("can not get state from setting");
    }
}
