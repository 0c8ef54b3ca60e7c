/*
 * Classifies the device's active connection through ConnectivityManager. Wi-Fi and WiMAX become
 * WIFI, mobile connections are graded as 2G, 3G or 4G by their radio subtype, and anything else is
 * UNKNOWN. getNetworkTypeName turns that category into a two-character label. The availability and
 * mobile/Wi-Fi checks query the active network again on every call instead of caching it.
 * sanitizeName is a separate string helper.
 */
package com.zaltavia.statistics.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    public static NetworkType getNetworkType(Context context) {
        NetworkType nt = NetworkType.UNKNOWN;

        // A null context and a missing active network both give UNKNOWN rather than an error.
        if (null == context) {
            return nt;
        }

        NetworkInfo activeNI = getActiveNetworkInfo(context);
        if (null == activeNI) {
            return nt;
        }

        int type = activeNI.getType();
        int subtype = activeNI.getSubtype();
        if (isWifiType(type)) {
            nt = NetworkType.WIFI;
        } else if (isMobileType(type)) {
            nt = getNetworkTypeFromSubtype(subtype);
        } else {
            nt = NetworkType.UNKNOWN;
        }

        return nt;
    }

    public static String getNetworkTypeName(Context context) {
        // UNKNOWN matches no case and keeps the "**" label.
        String type = "**";
        switch (getNetworkType(context)) {
            case WIFI:
                type = "WF";
                break;
            case TWO_G:
                type = "2G";
                break;
            case THREE_G:
                type = "3G";
                break;
            case FOUR_G:
                type = "4G";
                break;
        }
        return type;
    }

    private static boolean isMobileType(int type) {
        boolean result = false;

        if (type == ConnectivityManager.TYPE_MOBILE) {
            result = true;
        }

        return result;
    }

    private static boolean isWifiType(int type) {
        boolean result = false;

        // WiMAX is grouped with Wi-Fi here, so getNetworkType reports WIFI for it.
        if (type == ConnectivityManager.TYPE_WIFI
                || type == ConnectivityManager.TYPE_WIMAX) {
            result = true;
        }

        return result;
    }

    private static NetworkInfo getActiveNetworkInfo(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    private static int getNetworkTypeCode(Context context) {
        // Yields 0 for mobile, 1 for Wi-Fi, and -1 for no active network or any other type. Unlike
        // isWifiType, it puts WiMAX under -1, so isWifiNetwork returns false for it.
        int code = -1;
        ConnectivityManager cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo actNetInf = cManager.getActiveNetworkInfo();
        if (null != actNetInf) {
            switch (actNetInf.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    code = 0;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    code = 1;
                    break;
            }
        }

        return code;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Using ConnectivityManager to check for Network Connection
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (CommonUtils.isNotNull(cm)) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // A network that exists but reports itself unavailable counts as no network.
            if (CommonUtils.isNotNull(ni) && ni.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNetworkUnavailable(Context context) {
        return !isNetworkAvailable(context);
    }

    public static boolean isMobileNetwork(Context context) {
        return 0 == getNetworkTypeCode(context);
    }

    public static boolean isWifiNetwork(Context context) {
        return 1 == getNetworkTypeCode(context);
    }

    /**
     * Any subtype not listed here, such as NETWORK_TYPE_UNKNOWN, falls to UNKNOWN, so a radio type
     * gets a generation only if it has a case of its own.
     */
    public static NetworkType getNetworkTypeFromSubtype(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.TWO_G;

            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.THREE_G;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.FOUR_G;

            default:
                return NetworkType.UNKNOWN;
        }
    }

    public static String sanitizeName(String name) {
        if (name == null) {
            return "";
        }

        // Names of 12 characters or fewer come back untouched, even when they hold punctuation or
        // spaces.
        if (name.length() <= 12) {
            return name;
        }

        // Longer names lose every non-word character while underscores and digits stay, so
        // "my-wifi.network_5G" (18 characters) becomes "mywifinetwork_5G".
        String[] sections = name.split("\\W");
        String santizedName = "";

        for (String section : sections) {
            santizedName += section;
        }
        return santizedName;
    }

}
