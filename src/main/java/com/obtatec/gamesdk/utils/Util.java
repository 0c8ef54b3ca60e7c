package com.obtatec.gamesdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.obtatec.gamesdk.activationcode.ActivationCodeManager;
import com.obtatec.gamesdk.core.GamePlatformInner;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.floatingwindow.FloatingWindowService;
import com.obtatec.gsp.ui.layout.GnDownloadDialogLayout;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnJsonUtil;
import com.zaltavia.statistics.helper.DigestUtils;
import com.zaltavia.statistics.helper.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Map;

/**
 * The game SDK's helpers: images from assets, package, storage and network facts, and the pages
 * of the other apps that the float opens. All use the application context of GamePlatformInner.
 */
public class Util {

    private static final String TAG = "Util";

    // pages of the pay app and the game hall that the float and dialogs open
    private static final String ACTION_MY_CENTER = "com.obtatec.pay.ic.IndividualCenterActivity";
    private static final String ACTION_EVENT_LIST = "gn.com.android.gamehall.action.EVENT_LIST";
    private static final String ACTION_STRATEGY = "gn.com.android.gamehall.action.STRATEGY";
    private static final String ACTION_HELP = "gn.com.android.gamehall.action.HELP";
    private static final String ACTION_LOTTERY_DRAW_DETAIL = "gn.com.android.gamehall.action.LOTTERY_DRAW_DETAIL";
    private static final String EXTRA_SOURCE = "source";

    private static final long MB = 1024 * 1024;
    public static final int SDCARD_STATE_UNMOUNTED = -1;
    public static final int SDCARD_STATE_LOW_SPACE = 0;
    private static final int SDCARD_STATE_OK = 1;

    private static Context getContext() {
        return GamePlatformInner.getAppContext();
    }

    /**
     * An image from assets by its file name; null when it can't be read.
     */
    public static Drawable getDrawable(String assetName) {
        return GnDownloadDialogLayout.get(getContext(), Util.class, assetName);
    }

    public static Bitmap getBitmap(String assetName) {
        InputStream is = null;
        try {
            is = getContext().getAssets().open(assetName);
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            LogUtils.loge(TAG, LogUtils.getFunctionName() + " " + assetName, e);
            return null;
        } finally {
            GnCommonUtil.closeIOStream(is);
        }
    }

    /**
     * The view shows pressed while touched and normal otherwise.
     */
    public static void setBackground(View view, Drawable normal, Drawable pressed) {
        view.setBackgroundDrawable(createStateDrawable(normal, pressed));
    }

    public static void setBackground(View view, String normalAsset, String pressedAsset) {
        setBackground(view, getDrawable(normalAsset), getDrawable(pressedAsset));
    }

    public static Drawable createBgDrawableByNinePatch(Context context, String normalAsset, String pressedAsset) {
        return createStateDrawable(NinePatchUtils.decodeDrawableFromAsset(context, normalAsset),
                NinePatchUtils.decodeDrawableFromAsset(context, pressedAsset));
    }

    private static StateListDrawable createStateDrawable(Drawable normal, Drawable pressed) {
        // The pressed set goes first: the empty set matches every state.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
        drawable.addState(new int[] {}, normal);
        return drawable;
    }

    public static Rect getScreenRect() {
        Integer[] size = GnCommonUtil.getDefaultDisplayWidthAndHeight(getContext());
        return new Rect(0, 0, size[0], size[1]);
    }

    public static boolean isLollipop() {
        return GnCommonUtil.isLollipop();
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    public static PackageInfo getPackageInfo(String packageName) throws PackageManager.NameNotFoundException {
        return getContext().getPackageManager().getPackageInfo(packageName, 0);
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            getPackageInfo(packageName);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 0 when the package is not installed.
     */
    public static int getAppVersionCode(String packageName) {
        try {
            return getPackageInfo(packageName).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The game SDK's version, from its version file in assets; "" without one.
     */
    public static String getJarVersion() {
        return GnJsonUtil.getSdkVersionName(getContext(), GnCommonConfig.GSP_GAME_SDK_MODULE_NAME);
    }

    public static String getTopActivityPkgName() {
        return GnCommonUtil.getTopActivityPkgName(getContext());
    }

    /**
     * The test environment is marked, as for the pay layer, by the t-pay file on external storage.
     */
    public static boolean isTestEnv() {
        return new File(GnCommonConfig.FLAG_TEST_ENVIRONMENT).exists();
    }

    public static String MD5(String text) {
        return DigestUtils.digest(text);
    }

    /**
     * Lower-case hex MD5 of the file's content; "" when it can't be read.
     */
    public static String getFileMd5(File file) {
        DigestInputStream in = null;
        try {
            in = new DigestInputStream(new FileInputStream(file), MessageDigest.getInstance("MD5"));
            byte[] buffer = new byte[8192];
            while (in.read(buffer) != -1) {
                // the stream feeds the digest
            }
            return GnCommonUtil.bytesToHexString(in.getMessageDigest().digest());
        } catch (Exception e) {
            LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
            return "";
        } finally {
            GnCommonUtil.closeIOStream(in);
        }
    }

    /**
     * Hands the downloaded package fileName.apk in the SDK's folder to the system installer.
     */
    public static void installApp(String fileName, Activity activity) {
        File apk = new File(StorageUtils.getHomeDirAbsolute(), fileName + ".apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Only a package that may install packages itself (a system app) can be upgraded silently.
     */
    public static boolean permitSilentInstall(String packageName) {
        return getContext().getPackageManager().checkPermission(Manifest.permission.INSTALL_PACKAGES,
                packageName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Installs with "pm install"; false when pm does not report success.
     */
    public static boolean silentInstall(String filePath) {
        return GnCommonUtil.installByCommand(filePath);
    }

    /**
     * Whether a package of sizeInMb (as the server gives it, e.g. "12.5") fits on external
     * storage: SDCARD_STATE_UNMOUNTED, SDCARD_STATE_LOW_SPACE or SDCARD_STATE_OK.
     */
    public static int getSDCardState(String sizeInMb) {
        if (!StorageUtils.isSDCardMounted()) {
            return SDCARD_STATE_UNMOUNTED;
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        if (statFs.getAvailableBytes() < Float.parseFloat(sizeInMb) * MB) {
            return SDCARD_STATE_LOW_SPACE;
        }
        return SDCARD_STATE_OK;
    }

    public static boolean isSDCardLowSpace() {
        return !GnCommonUtil.isAvaiableSpace();
    }

    public static boolean hasNetwork() {
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    /**
     * The type of the active network (ConnectivityManager.TYPE_*), or -1 when there is none.
     */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    public static boolean isMobileNet() {
        return NetworkUtils.isMobileNetwork(getContext());
    }

    public static boolean isMobileNet(int networkType) {
        return networkType == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifiNet() {
        return NetworkUtils.isWifiNetwork(getContext());
    }

    public static boolean isMapValid(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean isStrValid(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * URL-encodes text as UTF-8, e.g. for the device model in a query.
     */
    public static String getUTF8Code(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * True unless url is a well-formed http or https address.
     */
    public static boolean isUrlInvalid(String url) {
        return !(URLUtil.isNetworkUrl(url) && Patterns.WEB_URL.matcher(url).matches());
    }

    /**
     * The longest start of text that takes at most maxBytes in charsetName, cut between
     * characters: e.g. 14 GB2312 bytes keep 7 Chinese characters.
     */
    public static String substring(String text, int maxBytes, String charsetName)
            throws UnsupportedEncodingException {
        int bytes = 0;
        int end = 0;
        while (end < text.length()) {
            int next = text.offsetByCodePoints(end, 1);
            bytes += text.substring(end, next).getBytes(charsetName).length;
            if (bytes > maxBytes) {
                break;
            }
            end = next;
        }
        return text.substring(0, end);
    }

    public static void startMyCenterActivity() {
        Intent intent = new Intent(ACTION_MY_CENTER);
        intent.putExtra("app_id", GnCommonConfig.sAppId);
        startActivity(intent);
    }

    public static void startGiftActivity(String source) {
        startGameHallActivity(ActivationCodeManager.ACTION_GAME_HALL_GIFT_LIST, source);
    }

    public static void startEventListActivity(String source) {
        startGameHallActivity(ACTION_EVENT_LIST, source);
    }

    public static void startStrategyActivity(String source) {
        startGameHallActivity(ACTION_STRATEGY, source);
    }

    public static void startHelpActivity(String source) {
        startGameHallActivity(ACTION_HELP, source);
    }

    public static void startLotteryDrawDetailActivity(String url, String eventId, String source) {
        Intent intent = createGameHallIntent(ACTION_LOTTERY_DRAW_DETAIL, source);
        intent.putExtra(JsonConstant.EVENT_URL, url);
        intent.putExtra(JsonConstant.ID_EVENT, eventId);
        startActivity(intent);
    }

    /**
     * Tells the game hall that the lottery draw's countdown ended; it answers with
     * FloatingWindowService.ACTION_ON_GET_COUNT_DOWN_END_RESULT.
     */
    public static void sendLotteryDrawCountDownEndBroadcast(String eventId) {
        Intent intent = new Intent(FloatingWindowService.ACTION_GET_ON_COUNT_DOWN_END);
        intent.putExtra(JsonConstant.ID_EVENT, eventId);
        intent.putExtra(JsonConstant.PACKAGE_NAME, getPackageName());
        getContext().sendBroadcast(intent);
    }

    /**
     * The game hall learns which game (packageName) and which place of the SDK (source) opened it.
     */
    private static Intent createGameHallIntent(String action, String source) {
        Intent intent = new Intent(action);
        intent.putExtra(JsonConstant.PACKAGE_NAME, getPackageName());
        intent.putExtra(EXTRA_SOURCE, source);
        return intent;
    }

    private static void startGameHallActivity(String action, String source) {
        startActivity(createGameHallIntent(action, source));
    }

    private static void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
