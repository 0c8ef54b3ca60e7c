/*
 * Gathers device, SIM, network, screen and app identifiers at construction and keeps each as raw
 * bytes for the device-info packet. The constructor first gives every field an empty array or a
 * zero-filled array of its wire width, and then loadAll fills them. A loader that fails or returns
 * early therefore still leaves a value that getEncodedLength and PacketBuilder.buildDeviceInfo can
 * count and write. readConfigVersion goes through ConfigManager.getInstance, so ConfigManager.init
 * must have run first or construction throws.
 */
package com.zaltavia.statistics.payload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zaltavia.statistics.ZaltaViaAgent;
import com.zaltavia.statistics.cell.CellInfoManager;
import com.zaltavia.statistics.helper.ByteUtils;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.CursorHelper;
import com.zaltavia.statistics.helper.LogUtils;
import com.zaltavia.statistics.helper.NetworkUtils;

import java.lang.reflect.Method;

/**
 * 设备硬件信息实体
 * 
 */
public class DeviceInfo {

    private static final String TAG = DeviceInfo.class.getSimpleName();

    private Context context = null;

    private byte[] appId;
    /**
     * Holds a single byte cast from the int config version, so values above 127 become negative.
     */
    private byte configVersion;
    /**
     * Used only by toString; the packet carries deviceId, which may hold the Android ID instead.
     */
    private String imei;
    private byte[] deviceId;
    private byte[] model;
    private byte[] systemVersion;
    private byte[] romVersion;
    private byte[] username;
    private byte[] operatorA;
    private byte[] operatorB;
    private byte[] channelId;
    private byte[] mac;
    private byte[] sdkVersion;
    private byte[] appVersion;
    private byte[] resolutionHeight;
    private byte[] resolutionWidth;
    private byte phoneType;
    private byte[] androidId;
    private byte[] timeZone;
    private byte[] modelSoftwareVersion;
    private byte[] packageName;

    public DeviceInfo(Context c) {
        this.appId = new byte[0];
        this.deviceId = new byte[0];
        this.model = new byte[0];
        this.systemVersion = new byte[0];
        this.romVersion = new byte[0];
        // Fixed-width buffers: username is 8 bytes, mac 12 and each resolution dimension 2,
        // matching the widths writeFixed uses. They stay zero when the loader finds nothing.
        this.username = new byte[8];
        this.operatorA = new byte[0];
        this.operatorB = new byte[0];
        this.channelId = new byte[0];
        this.mac = new byte[12];
        this.sdkVersion = "2.0.2.e".getBytes();
        this.appVersion = new byte[0];
        this.resolutionHeight = new byte[2];
        this.resolutionWidth = new byte[2];
        this.androidId = new byte[0];
        this.timeZone = new byte[0];
        this.modelSoftwareVersion = new byte[0];
        this.packageName = new byte[0];
        this.context = c;
        // Runs every loader on the calling thread, including a content provider query and
        // WindowManager and WifiManager lookups.
        loadAll();
    }

    private void readConfigVersion() {
        this.configVersion = PacketBuilder.getConfigVersion();
    }

    private void loadAppId() {
        this.appId = PacketBuilder.getAppIdBytes();
    }

    private void loadDeviceIds() {
        this.imei = CommonUtils.getDeviceId();
        // Both read CommonUtils.getDeviceId, but deviceId falls back to the Android ID when that
        // value is empty or rejected.
        this.deviceId = PacketBuilder.getDeviceIdBytes(this.context);
    }

    private void loadModel() {
        this.model = com.zaltavia.statistics.helper.DeviceInfo.DEVICE_NAME.getBytes();
    }

    public byte[] getModel() {
        return this.model;
    }

    private void loadSystemVersion() {
        this.systemVersion = Build.VERSION.RELEASE.getBytes();
    }

    public byte[] getSystemVersion() {
        return this.systemVersion;
    }

    private void loadRomVersion() {
        this.romVersion = com.zaltavia.statistics.helper.DeviceInfo.ROM_VERSION.getBytes();
    }

    public byte[] getRomVersion() {
        return this.romVersion;
    }

    public byte[] getChannelId() {
        return this.channelId;
    }

    private void loadChannelId() {
        this.channelId = ZaltaViaAgent.getChannelID().getBytes();
    }

    public byte[] getUsername() {
        return this.username;
    }

    /**
     * Leaves username as 8 zero bytes unless the provider returns a row whose status is exactly
     * "login"; only then is the username column parsed as a long and stored in 8 bytes.
     */
    public void loadUsername() {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.obtatec.account/accountStatus");
            cursor = this.context.getContentResolver().query(uri, null, null,
                    null, null);
            // When CursorHelper reports no rows this returns early, but the finally block still
            // runs and closes the cursor.
            if (CursorHelper.isCursorEmpty(cursor)) {
                return;
            }
            cursor.moveToFirst();
            String status = cursor.getString(cursor.getColumnIndex("status"));
            if (status != null && status.equals("login")) {
                String valueRead = cursor.getString(cursor
                        .getColumnIndex("username"));
                // A non-numeric username makes Long.valueOf throw NumberFormatException, which the
                // catch logs, and the zero default stays.
                this.username = ByteUtils.longToBytes(Long.valueOf(valueRead),
                        8);
            }
        } catch (Exception e) {
            LogUtils.logDebug(TAG,
                    LogUtils.buildCallerTag("") + e.toString());
        } finally {
            CursorHelper.closeCursor(cursor);
            cursor = null;
        }
    }

    public byte[] getMac() {
        return this.mac;
    }

    public byte[] getOperatorA() {
        return this.operatorA;
    }

    public byte[] getOperatorB() {
        return this.operatorB;
    }

    private void loadOperatorA() {
        this.operatorA = CommonUtils.getSimOneNumber().getBytes();
    }

    private void loadOperatorB() {
        this.operatorB = CommonUtils.getSimTwoNumber().getBytes();
    }

    private void loadOperators() {
        loadOperatorA();
        loadOperatorB();
    }

    private void loadAppVersion() {
        this.appVersion = ZaltaViaAgent.getAppVersion().getBytes();
    }
    public byte[] getResolutionHeight() {
        return this.resolutionHeight;
    }

    public byte[] getResolutionWidth() {
        return this.resolutionWidth;
    }

    /**
     * getRealMetrics is reached through reflection, so a missing or failing method just falls back
     * to getMetrics below.
     */
    private void loadResolution() {
        Display display = ((WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();

        // prefer the real metrics, which include system decorations
        try {
            Method method = display.getClass().getDeclaredMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
        } catch (Exception e) {
            display.getMetrics(dm);
        }

        // Each dimension is packed into 2 bytes by ByteUtils.intToBytes; a 2400-pixel height, for
        // example, needs 12 bits, well inside 16.
        this.resolutionHeight = ByteUtils.intToBytes(dm.heightPixels, 2);
        this.resolutionWidth = ByteUtils.intToBytes(dm.widthPixels, 2);
    }

    /**
     * Maps TelephonyManager phone types to the codes 1 for GSM, 2 for CDMA and 3 for SIP, and 0
     * for anything else, including PHONE_TYPE_NONE.
     */
    private void loadPhoneType() {
        int type = CommonUtils.getPhoneType(this.context);
        switch (type) {
            case TelephonyManager.PHONE_TYPE_GSM:
                this.phoneType = (byte) 0x01;
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                this.phoneType = (byte) 0x02;
                break;
            case TelephonyManager.PHONE_TYPE_SIP:
                this.phoneType = (byte) 0x03;
                break;
            default:
                this.phoneType = (byte) 0x00;
                break;
        }
    }

    public byte getPhoneType() {
        return this.phoneType;
    }

    public byte[] getSdkVersion() {
        return this.sdkVersion;
    }

    public byte[] getAndroidId() {
        return this.androidId;
    }

    private void loadAndroidId() {
        try {
            // Any exception leaves an empty array, which still encodes as a single zero length
            // byte.
            this.androidId = CommonUtils.getAndroidId(this.context).getBytes();
        } catch (Exception e) {
            e.printStackTrace();
            this.androidId = "".getBytes();
        }
    }

    public byte[] getTimeZone() {
        return this.timeZone;
    }

    private void loadTimeZone() {
        try {
            this.timeZone = java.util.TimeZone.getDefault().getID().getBytes();
        } catch (Exception e) {
            e.printStackTrace();
            this.timeZone = "".getBytes();
        }
    }

    private void loadModelSoftwareVersion() {
        this.modelSoftwareVersion = com.zaltavia.statistics.helper.DeviceInfo.ZN_VERSION.getBytes();
    }

    public byte[] getModelSoftwareVersion() {
        return this.modelSoftwareVersion;
    }

    public void loadPackageName() {
        this.packageName = this.context.getPackageName().getBytes();
    }

    public byte[] getPackageName() {
        return this.packageName;
    }

    /**
     * Follows the write order in PacketBuilder.buildDeviceInfo. Each length-prefixed field costs
     * one extra byte, so a 5-byte model adds 6. Username (8), mac (12), resolution (2+2) and
     * phoneType (1) have no prefix.
     */
    public int getEncodedLength() {
        int length = 0;
        // The header is counted from values read at construction, but writeHeader reads appId, the
        // config version and the device id again. The sum holds only while those reads return the
        // same lengths.
        length += 1 + 1 + appId.length; // header tag + appId
        length += 1; // configVersion
        length += 1 + 1 + deviceId.length; // packet type + deviceId
        length += 1 + model.length; // model
        length += 1 + systemVersion.length; // systemVersion
        length += 1 + romVersion.length; // romVersion
        // No prefix here, because username is always written as exactly 8 bytes.
        length += username.length;
        length += 1 + operatorA.length; // operatorA
        length += 1 + operatorB.length; // operatorB
        length += 1 + channelId.length; // channelId
        length += 1 + sdkVersion.length; // sdkVersion
        length += 2; // resolutionWidth
        length += 2; // resolutionHeight
        length += 1; // phoneType
        length += mac.length; // mac
        length += 1 + androidId.length;
        length += 1 + timeZone.length; // time zone
        length += 1 + modelSoftwareVersion.length; // model software version
        length += 1 + packageName.length; // package name
        return length;
    }

    /**
     * Order matters only for readConfigVersion, which throws first if ConfigManager is not
     * initialised; each other loader sets only its own field.
     */
    private void loadAll() {
        readConfigVersion();
        loadAppId();
        loadDeviceIds();
        loadModel();
        loadSystemVersion();
        loadRomVersion();
        loadUsername();
        loadOperators();
        loadChannelId();
        loadAppVersion();
        loadResolution();
        loadPhoneType();
        loadMac();
        loadAndroidId();
        loadTimeZone();
        loadModelSoftwareVersion();
        loadPackageName();
    }

    /**
     * Without a WifiManager the mac stays 12 zero bytes. Otherwise the sanitized address text is
     * copied to the start of the 12-byte buffer, so a shorter string leaves zeros at the end.
     */
    private void loadMac() {
        WifiManager manager = (WifiManager) this.context
                .getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            return;
        }
        String macAddress = "";
        try {
            WifiInfo info = manager.getConnectionInfo();
            macAddress = info.getMacAddress();
            macAddress = NetworkUtils.sanitizeName(macAddress);
        } catch (Exception ignored) {
        }
        byte[] rawMac = macAddress.getBytes();
        System.arraycopy(rawMac, 0, this.mac, 0, rawMac.length);
    }

    /**
     * Builds a readable dump through ContentValues, decoding the byte fields with the platform
     * charset. The resolution bytes go back through ByteUtils.bytesToInt, and the cell data is
     * fetched from CellInfoManager at call time rather than stored here.
     */
    @Override
    public String toString() {
        ContentValues device = new ContentValues();
        device.put("AppID", new String(appId));
        device.put("channelId", new String(channelId));
        device.put("model", new String(model));
        device.put("imei", imei);
        device.put("cfg_version", configVersion);
        device.put("system_version", new String(systemVersion));
        device.put("rom_version", new String(romVersion));
        device.put("operatorA", new String(operatorA));
        device.put("operatorB", new String(operatorB));
        device.put("SDK_version", new String(sdkVersion));
        device.put("resolutionHeight", ByteUtils.bytesToInt(resolutionHeight));
        device.put("resolutionWidth", ByteUtils.bytesToInt(resolutionWidth));
        device.put("phone_type", phoneType);
        // The mac text includes any trailing zero bytes left by loadMac.
        device.put("mac", new String(mac));
        device.put("cell", CellInfoManager.getInstance().getCellInfo());
        device.put("android_id", new String(androidId));
        device.put("time_zone", new String(timeZone));
        device.put("model_software_version", new String(modelSoftwareVersion));
        device.put("package_name", new String(packageName));
        return device.toString();
    }
}
