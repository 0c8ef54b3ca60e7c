/*
 * Collects device, text and telephony helpers for the statistics code. Its one piece of shared
 * state is the cached device id, which loadDeviceId fills from TelephonyManager and getDeviceId
 * reads with a fallback. SIM lookups go through DeviceInfo, and a comma in the first SIM operator
 * value marks a combined multi-SIM string that getSplitPart splits by slot. Text headed for
 * storage passes through truncate and sanitizeText, and toSafeJson applies both to event
 * attributes before serialising them as JSON.
 */
package com.zaltavia.statistics.helper;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zaltavia.statistics.ZaltaViaAgent;
import com.zaltavia.statistics.cell.CellInfoManager;
import com.zaltavia.statistics.storage.EventRecord;

import java.io.Closeable;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CommonUtils {
    /**
     * Shared cache, written only by loadDeviceId, which never stores an empty id.
     */
    private static String deviceId = "000000000000000";

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    /**
     * Each timestamp is shifted by the default zone's offset at that instant, then divided by the
     * milliseconds in a day. At UTC+8, for example, 00:30 and 23:30 UTC on the same UTC date fall
     * on different local days.
     */
    public static boolean isSameDay(long time) {
        long today = System.currentTimeMillis();
        // days of the device's time zone, not of UTC
        TimeZone zone = TimeZone.getDefault();
        return (time + zone.getOffset(time)) / (1000 * 60 * 60 * 24)
            == (today + zone.getOffset(today)) / (1000 * 60 * 60 * 24);
    }

    public static boolean isNull(Object object) {
        if (object == null) {
            return true;
        }
        return false;
    }

    public static boolean isNotNull(Object object) {
        return !isNull(object);
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * Prints the trace into an in-memory writer and returns the text; both writers are closed
     * afterwards, even if printing throws.
     */
    public static String getStackTraceString(Throwable tr) {
        PrintWriter pw = null;
        StringWriter sw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            tr.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        } finally {
            closeQuietly(pw);
            closeQuietly(sw);
        }
    }

    public static String getAppVersionInfo() {
        try {
            return "App version: " + ZaltaViaAgent.getAppVersion() + " ";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Unkown version: ";
    }

    /**
     * A null array and null entries are skipped, and an exception from one close is printed so the
     * remaining closeables still get closed.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (isNull(closeables))
            return;
        for (Closeable closeable : closeables) {
            try {
                if (isNotNull(closeable)) {
                    closeable.close();
                    closeable = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the first SIM operator value holds several comma-separated parts, the slot picks its
     * part from that value. Otherwise slots 0 and 1 read separate DeviceInfo values, and any other
     * slot returns an empty string.
     */
    public static String getSimValue(int simCardSlotIndex) {
        String value = "";
        // 首先判断是否是MTKGemini手机
        if (isMultiSim()) {
            value = getMultiSimValue(simCardSlotIndex);
            return value;
        }

        switch (simCardSlotIndex) {
            case 0:
                value = DeviceInfo.getSimOperator("");
                break;

            case 1:
                value = DeviceInfo.getSimOperator2("");
                break;

            default:
                break;
        }
        return value;
    }

    private static boolean isMultiSim() {
        String imsiMulti = DeviceInfo.getSimOperator("");
        return hasComma(imsiMulti);
    }

    private static String getMultiSimValue(int simCardSlotIndex) {
        String imsiMulti = DeviceInfo.getSimOperator("");
        return getSplitPart(imsiMulti, simCardSlotIndex);
    }

    /**
     * A null argument throws NullPointerException; getSplitPart checks for empty text before
     * calling it.
     */
    public static boolean hasComma(String multiImsi) {
        if (multiImsi.contains(",")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Empty input gives an empty string, and text without commas is returned whole for any index.
     * Otherwise it returns the part at the index, or empty when the index is out of range. split
     * drops trailing empty parts, so "a,b" with index 1 gives "b", while "a," with index 1 gives
     * "".
     */
    public static String getSplitPart(String part, int index) {
        if (isEmpty(part)) {
            return "";
        }
        // 首先从String中取出,来判断是否是MTKGemini
        if (hasComma(part)) {
            String[] values = part.split(",");

            if ((values != null) && (values.length >= index + 1))
                return values[index];
            else
                return "";
        }
        return part;
    }

    /**
     * Reads every slot from the first SIM operator value alone; when that value has no comma, the
     * whole value is returned for any slot.
     */
    public static String getSimValueForSlot(int slot) {
        return getMultiSimValue(slot);
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static int getPhoneType(Context context) {
        TelephonyManager telManager = getTelephonyManager(context);
        return telManager.getPhoneType();
    }

    /**
     * IS_GEMINI is checked before IS_MULTI_IMEI, so a device with both flags counts as
     * MTK_MULTISIM.
     */
    public static SimType getSimType() {
        if (DeviceInfo.IS_GEMINI) {
            return SimType.MTK_MULTISIM;
        } else if (DeviceInfo.IS_MULTI_IMEI) {
            return SimType.QC_MULTISIM;
        } else {
            return SimType.SINGLE_SIM;
        }
    }

    /**
     * Keeps the previous cached id when there is no telephony service, when the id is empty, or
     * when reading it throws, for example because permission is missing.
     */
    public static void loadDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        try {
            String id = tm.getDeviceId();
            if (isEmpty(id)) {
                return;
            }
            deviceId = id;
        } catch (Exception e) {
        }
    }

    public static String getDeviceId() {
        if (isNotEmpty(deviceId)) {
            return deviceId;
        }
        return "000000000000000";
    }

    /**
     * Returns the result of the reflective getUAString call when that class and method are
     * present. If not, it builds a browser-style user agent from system properties, the locale,
     * the encrypted Android id and the ROM version.
     */
    public static String getUserAgent(String androidId) {
        String uaString = "";
        // 获取配置
        try {
            Class<?> cls = Class.forName("com.amigo.utils.ProductConfiguration");
            // 获取指定方法
            Method method = cls.getMethod("getUAString", new Class[]{
                String.class
            });

            return (String) method.invoke(cls, new Object[]{
                androidId
            });
        } catch (Exception e) {
            // 找不到精灵的bass库 自己拼
            // 厂商
            String brandString = SystemProperties.get("ro.product.brand", "ExampleBrand");
            // 机器名
            String modelString = SystemProperties.get("ro.product.model", "Phone");
            String extModelString = SystemProperties.get("ro.gn.extmodel", "Phone");
            String romString = getRomVersion();
            String languageStr = Locale.getDefault().getLanguage();
            // Lowercasing with a fixed locale keeps the country code independent of the device's
            // language.
            String countryString = Locale.getDefault().getCountry()
                .toLowerCase(Locale.CHINESE);
            String androidIdString = AesUtils.encryptWithDefaultKey(androidId);
            uaString = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; "
                + languageStr + "-" + countryString + ";" + brandString + "-"
                + modelString + "/" + extModelString
                + " Build/IMM76D) AppleWebKit534.30(KHTML,like Gecko)Version/4.0 Mobile Safari/534.30"
                + " Id/" + androidIdString + "" + romString;
            LogUtils.logDebug("uaString", "uaString=" + uaString);
        }
        return uaString;
    }

    public static int findMatchStart(String value) {
        int matchStart = 0;
        Pattern pattern = Pattern.compile("");
        Matcher matcher = pattern.matcher(value);
        if (matcher.find()) {
            String searchStr = "";
            if (!searchStr.equals(matcher.group())) {
                matchStart = matcher.start();
            }
        }
        return matchStart;
    }

    public static String getRomVersion() {
        String romVersion = SystemProperties.get("ro.gn.gnromvernumber", "");
        romVersion = romVersion.substring(findMatchStart(romVersion));
        return romVersion;
    }

    /**
     * The text is cut to at most length characters before it is sanitized, so comma replacement
     * can make the result longer than length. For example, "a,b" with length 2 is cut to "a," and
     * its comma then becomes "#*##".
     */
    public static String truncate(String data, int length) {
        if (isEmpty(data)) {
            return "";
        }

        String res = "";
        if (data.length() > length) {
            res = data.substring(0, length);
        } else {
            res = data;
        }

        res = sanitizeText(res);
        return res;
    }

    /**
     * 事件属性转换成json对象
     */
    public static String toSafeJson(Map<String, Object> hashMap) {
        if (hashMap == null) {
            return "";
        }

        Map<String, String> result = new HashMap<String, String>();
        int length = 0;
        for (String key : hashMap.keySet()) {
            if (length == 30)
                break;

            String truncKey = truncate(key, 32);
            Object valObject = hashMap.get(key);
            String truncVal = "";
            if (valObject != null)
                truncVal = truncate(valObject.toString(), 256);

            result.put(truncKey, truncVal);
            length++;
        }

        // The whole JSON text is sanitized again, so the commas that separate entries are replaced
        // as well.
        String res = new JSONObject(result).toString();
        res = sanitizeText(res);

        return res;
    }

    /**
     * 结束应用程序
     */
    public static void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    /**
     * Reports a test environment whenever a file exists at the path built from StoragePaths.
     */
    public static boolean isTestEnvironment() {
        String testFilePath = StoragePaths.getStoragePath() + "";

        File testFile = new File(testFilePath);
        if (testFile.exists()) {
            LogUtils.logDebug("Utils", "isTestEnvironment");
            return true;
        }
        return false;
    }

    /**
     * 毫秒转秒
     *
     * @param ms 毫秒数
     */
    public static int toSeconds(long ms) {
        // Integer division truncates toward zero: 1999 ms gives 1 and -1500 ms gives -1. The cast
        // wraps for spans longer than about 68 years.
        return (int) (ms / 1000);
    }

    /**
     * Overwrites the record's network type, cell information and Wi-Fi BSSID with current values;
     * createActivityEvent calls it for every new activity record.
     */
    public static void fillDeviceInfo(EventRecord info, Context baseContext) {
        info.setNetworkType(NetworkUtils.getNetworkTypeName(baseContext));
        info.setBaseStationInfo(CellInfoManager.getInstance().getCellInfo());
        info.setWifiMac(CellInfoManager.getWifiBssid(baseContext));
    }

    /**
     * 格式化日期
     *
     * @param utc utc日期时间
     * @return date
     */
    public static String formatDate(long utc) {
        SimpleDateFormat format = new SimpleDateFormat("", Locale.US);
        return format.format(new Date(utc));
    }

    /**
     * Newlines become tabs and commas become "#*##" before removeSpecialChars runs, and that
     * method skips tabs, so converted newlines survive. Any exception is printed and the text as
     * changed so far is returned, so a null value comes back as null.
     */
    public static String sanitizeText(String value) {
        String resultString = value;
        try {
            resultString = resultString.replaceAll("\n", "\t");
            resultString = resultString.replaceAll(",", "#*##");
            resultString = removeSpecialChars(resultString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultString;
    }

    /**
     * Matching scans the original value, while removals apply to the accumulating result. Each
     * match other than a tab is passed to replaceAll, which treats the matched text as a regular
     * expression.
     */
    private static String removeSpecialChars(String value) {
        String result = value;
        String pattern = "";
        Matcher m = Pattern.compile(pattern).matcher(value);

        while (m.find()) {
            String s = m.group();
            if ("\t".equals(s)) {
                continue;
            } else {
                result = result.replaceAll(s, "");
            }
        }

        return result;
    }

    /**
     * Picks the slot-0 lookup by SIM type and keeps only the first comma-separated part, returning
     * "**" when nothing is found.
     */
    public static String getSimOneNumber() {
        String phoneNum = "";
        switch (getSimType()) {
            default:
                phoneNum = DeviceInfo.getSimOperator("");
                break;

            case MTK_MULTISIM:
                phoneNum = getSimValue(0);
                break;

            case QC_MULTISIM:
                phoneNum = getSimValueForSlot(0);
                break;

        }

        if (isNotEmpty(phoneNum)) {
            boolean hasComma = CommonUtils.hasComma(phoneNum);
            if (hasComma) {
                phoneNum = CommonUtils.getSplitPart(phoneNum, 0);
            }
        } else {
            phoneNum = "**";
        }
        return phoneNum;
    }

    /**
     * Single-SIM devices keep the "**" marker, and an empty slot-1 value for the multi-SIM types
     * is also replaced with "**". Unlike getSimOneNumber, no further comma split happens here.
     */
    public static String getSimTwoNumber() {
        String phoneNum = "**";
        switch (getSimType()) {
            case SINGLE_SIM:
                break;

            case MTK_MULTISIM:
                phoneNum = getSimValue(1);
                break;

            case QC_MULTISIM:
                phoneNum = getSimValueForSlot(1);
                break;

        }

        if (isNotEmpty(phoneNum)) {

        } else {
            phoneNum = "**";
        }
        return phoneNum;
    }
}
