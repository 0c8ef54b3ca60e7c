/*
 * Collects device and environment facts: model, ROM version, Android version, screen size, brand
 * and an encoded device id. Most of them come from system properties read through reflection.
 * getPublicStatisArgs joins them into one "_"-separated string, which is why values have their own
 * underscores replaced with "+". A failed lookup falls back to the literal "null", a fixed SDK
 * version string, or "".
 */
package com.obtatec.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gamesdk.net.GNEncodeIMEIUtils;
import com.obtatec.gamesdk.net.NetworkParser;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemPropertiesUtil {

    private static final String PROP_MODEL = "ro.product.model"; // 手机型号
    private static final String PROP_GNROMVER = "ro.gn.gnromvernumber"; // rom版本号
    private static final String PROP_ANDROIDVER = "ro.build.version.release"; // 安卓版本
    private static final String PROP_BRAND = "ro.product.brand";

    private static final int MIN_WVGA_HEIGHT = 700;
    private static final int WVGA_HEIGHT = 800;
    private static final int MIN_HD_HEIGHT = 1180;
    private static final int HD_HEIGHT = 1280;

    /**
     * 获取设备的唯一标识
     */
    public static String getEncodeIMEI() {
    	// Encodes the raw device id, which is "" whenever the lookup below failed.
    	return GNEncodeIMEIUtils.get(getOriginalIMEI());
    }

    /**
     * Any exception, such as a missing phone permission or a null context, gives ""; a null from
     * getDeviceId is returned unchanged.
     */
    public static String getOriginalIMEI() {
    	try {
            Context context = FloatingWindowService.getAppContext();
    		TelephonyManager tm = (TelephonyManager) context
    				.getSystemService(Context.TELEPHONY_SERVICE);
    		return tm.getDeviceId();
    	} catch (Exception e) {
    		return "";
    	}
    }

    /**
     * Example shape: "Model_4.0.5.zf_2.0_Android9_720*1280_null_wifi_<encoded id>". With hasCache
     * true the network is not queried and its field is "null".
     */
    public static String getPublicStatisArgs(boolean hasCache) {
        StringBuffer buffer = new StringBuffer();
        String subNetwork = "null";
        if (!hasCache) {
            subNetwork = getSubNetwork();
        }

        buffer.append(getDeviceModel()).append("_").append(getGameSdkVersion()).append("_").append(getGioneeRomVersion())
                .append("_").append(getAndroidVersion()).append("_")
                .append(getPhonePixels()[0] + "*" + getPhonePixels()[1]).append("_").append(getChannel()).append("_")
                .append(subNetwork).append("_").append(getEncodeIMEI());
        return buffer.toString();
    }

    private static Object getChannel() {
        // The channel field is always the literal "null".
        return "null";
    }

    private static String getGameSdkVersion() {
        try {
            return Util.getPackageInfo("com.obtatec.gsp").versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Used when the package "com.obtatec.gsp" is not installed.
            return "4.0.5.zf";
        }
    }

    private static String getSubNetwork() {
    	NetworkParser parser = NetworkParser.getInstance();
        return parser.getNetworkType();
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        String model = getSystemProp(PROP_MODEL, "null");
        // The "null" fallback skips trimming and replacement and is only encoded.
        if (!"null".equals(model)) {
            model = replace(model.trim());
        }
        return Util.getUTF8Code(model);
    }

    /**
     * 获取rom版本号
     */
    public static String getGioneeRomVersion() {
        String version = getSystemProp(PROP_GNROMVER, "null");
        if (!"null".equals(version)) {
            // Cuts everything before the first digit. Example: "V2.0_a" becomes "2.0_a" and then
            // "2.0+a"; a value with no digit only has its underscores replaced.
            Matcher matcher = Pattern.compile("[0-9]").matcher(version);
            if (matcher.find()) {
                version = version.substring(matcher.start());
            }
        }
        return replace(version);
    }

    /**
     * 获取android的版本号
     */
    public static String getAndroidVersion() {
        String version = getSystemProp(PROP_ANDROIDVER, "null");
        if (!"null".equals(version)) {
            // Example: "9" becomes "Android9"; the "null" fallback gets no prefix.
            version = "Android" + version;
        }
        return replace(version);
    }

    /**
     * 获取手机屏幕
     */
    public static int[] getPhonePixels() {
        Context context = GamePlatformInner.getAppContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int curWidth = dm.widthPixels;
        int curHeight = dm.heightPixels;
        // Heights from 700 to 800 report as 800 and from 1180 to 1280 as 1280, so 720 becomes 800
        // and 1184 becomes 1280, while 1920 and every width stay unchanged.
        if (curHeight >= MIN_WVGA_HEIGHT && curHeight <= WVGA_HEIGHT) { // 由于每个高清屏幕的高度值不一样,因此对高清屏幕的高度规范化
            curHeight = WVGA_HEIGHT;
        }
        if (curHeight >= MIN_HD_HEIGHT && curHeight <= HD_HEIGHT) {
            curHeight = HD_HEIGHT;
        }
        return new int[] {
                curWidth, curHeight
        };
    }

    /**
     * 通过反射调用 SystemProperties.get 得到属性值
     * 
     * @param propName
     *            属性键名
     * @return propValue 属性值
     */
    public static String getSystemProp(String propName, String defaultValue) {
        // Any reflection failure, such as a missing class or method or an invocation error,
        // returns defaultValue, so callers always get a string.
        String propValue = defaultValue;
        try {
            Class<?> clsProp = Class.forName("android.os.SystemProperties");
            Object systemProperties = clsProp.newInstance();
            Method get = clsProp.getMethod("get", new Class<?>[] {
                    String.class, String.class
            });
            propValue = (String) get.invoke(systemProperties, propName, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            propValue = defaultValue;
        }
        return propValue;
    }

    private static String replace(String str) {
        // The "_" pattern has no special regex meaning, so "a_b_c" becomes "a+b+c".
        return str.replaceAll("_", "+");
    }

    public static String getPhoneBrand() {
        String brand = getSystemProp(PROP_BRAND, "null");
        // Unlike the model, underscores are kept here; the value is only encoded.
        return Util.getUTF8Code(brand);
    }
}
