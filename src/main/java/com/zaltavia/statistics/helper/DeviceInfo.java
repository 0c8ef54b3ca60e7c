/*
 * Reads Android system properties once, when the class loads, into constants that describe the
 * ROM, brand, model and SIM setup. Each one falls back to the given default when its property is
 * unset.
 */
package com.zaltavia.statistics.helper;

import android.os.SystemProperties;

public class DeviceInfo {
    public static final String ROM_VERSION = DeviceInfo.getRomVersion("");
    public static final String BRAND = DeviceInfo.getSystemProperty("ro.product.brand", "ExampleOem");
    public static final String MODEL = DeviceInfo.getSystemProperty("ro.product.model", "Phone");
    public static final String EXT_MODEL = DeviceInfo.getSystemProperty("ro.gn.extmodel", "Phone");
    public static final String ZN_VERSION = DeviceInfo.getSystemProperty("ro.gn.gnznvernumber", "");
    public static final boolean IS_MULTI_IMEI = DeviceInfo
            .getSimOperator("").contains(",");
    public static final boolean IS_GEMINI = DeviceInfo.getSystemProperty(
            "ro.mediatek.gemini_support", "").equals("true");
    public static final boolean IS_VENDOR_MANUFACTURER = DeviceInfo
            .getSystemProperty("ro.product.manufacturer", "")
            .equalsIgnoreCase("EXAMPLEOEM");

    /**
     * Relies on BRAND and MODEL being declared above it: static fields initialize in order, so
     * moving this line up would build it from nulls. With no brand or model properties set, it
     * becomes "ExampleOem￥Phone".
     */
    public static final String DEVICE_NAME = BRAND + "￥" + MODEL;

    private static String getSystemProperty(String key, String defaultValue) {
        return SystemProperties.get(key, defaultValue);
    }

    private static String getRomVersion(String defaultValue) {
        return getSystemProperty("ro.gn.gnromvernumber", defaultValue);
    }

    public static String getSimOperator(String defaultValue) {
        return getSystemProperty("gsm.operator.numeric", defaultValue);
    }

    public static String getSimOperator2(String defaultValue) {
        return getSystemProperty("gsm.operator.numeric.2", defaultValue);
    }
}
