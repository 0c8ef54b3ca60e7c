/*
 * Encodes the binary packets the statistics code sends. build produces a short summary with an
 * optional identifying header and a two-byte count, and buildDeviceInfo writes the header followed
 * by every DeviceInfo field. Each builder first sizes a PacketWriter exactly, with computeLength
 * or DeviceInfo.getEncodedLength, and then writes fields in the same order. Any change to a write
 * sequence must be matched in the length calculation, or the writer runs past or stops short of
 * its buffer.
 */
package com.zaltavia.statistics.payload;

import android.content.Context;

import com.zaltavia.statistics.ZaltaViaAgent;
import com.zaltavia.statistics.config.ConfigManager;
import com.zaltavia.statistics.helper.ByteUtils;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.NetworkUtils;
import com.zaltavia.statistics.helper.PackageInfoUtils;

public class PacketBuilder {

    public static byte[] getAppIdBytes() {
        return ZaltaViaAgent.getAppID().getBytes();
    }

    /**
     * Uses the Android ID when the device id is empty or one of the values isInvalidImei rejects.
     * It is called again on each write, so the length and the written bytes come from separate
     * calls.
     */
    protected static byte[] getDeviceIdBytes(Context context) {
        String deviceId = CommonUtils.getDeviceId();
        if (CommonUtils.isEmpty(deviceId) || isInvalidImei(deviceId)) {
            return CommonUtils.getAndroidId(context).getBytes();
        } else {
            return deviceId.getBytes();
        }
    }

    private static boolean isInvalidImei(String deviceId) {
        if ("000000000000000".equals(deviceId)) {
            return true;
        }
        if ("00000000000000".equals(deviceId)) {
            return true;
        }
        return false;
    }

    /**
     * Any exception, including an unsupported charset, gives an empty array, so the field still
     * encodes as a single zero length byte.
     */
    private static byte[] getPlatformBytes() {
        byte[] platformBytes = new byte[0];
        try {
            platformBytes = com.zaltavia.statistics.helper.DeviceInfo.MODEL.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return platformBytes;
    }

    /**
     * Uses the same empty-array fallback when the version name cannot be read or encoded.
     */
    private static byte[] getAppVersionBytes(Context context) {
        byte[] appVersionBytes = new byte[0];
        try {
            appVersionBytes = PackageInfoUtils.getAppVersionName(context).getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersionBytes;
    }

    /**
     * The int version is narrowed to one byte and only its low 8 bits survive; 200, for example,
     * becomes -56.
     */
    protected static byte getConfigVersion() {
        return (byte) ConfigManager.getInstance().getConfigVersion();
    }

    /**
     * The first three 1s are the 2-byte network type and the platform's length byte. With a 5-byte
     * platform, a 3-byte app version and hasPublicInfo true, the total is 3 + 5 + 1 + 3 + 2 = 14
     * bytes.
     */
    public static int computeLength(Context context, boolean hasPublicInfo) {
        int len = 0;
        int platformLength = getPlatformBytes().length;
        len += 1 + 1 + 1 + platformLength;

        int appVersionLength = getAppVersionBytes(context).length;
        len += 1 + appVersionLength;

        if (!hasPublicInfo) {
            // header parts
            len += 1 + 1 + ZaltaViaAgent.getAppID().getBytes().length;
            // This 1 and the extra 1 on the next line cover the packet type and config version
            // bytes written between appId and the device id.
            len += 1;
            len += 1 + 1 + getDeviceIdBytes(context).length;
        }
        // Two bytes for the count, which writeShort writes last.
        len += 2;
        return len;
    }

    /**
     * When hasPublicInfo is true the header is skipped and the packet starts at the network type;
     * the order here must match computeLength.
     */
    public static byte[] build(Context context, boolean hasPublicInfo, int count) {
        int length = computeLength(context, hasPublicInfo);
        PacketWriter writer = new PacketWriter(length);
        if (!hasPublicInfo) {
            writeHeader(context, (byte) 2, writer);
        }
        writeNetworkType(context, writer);
        writePlatform(writer);
        writeAppVersion(context, writer);
        writeShort(count, writer);

        return writer.getBytes();
    }

    public static void writeShort(int s, PacketWriter writer) {
        byte[] flow = ByteUtils.intToBytes(s, 2);
        writer.writeFixed(flow, 2);
    }

    private static void writeAppVersion(Context context, PacketWriter writer) {
        byte[] appVersion = PacketBuilder.getAppVersionBytes(context);
        writer.writeLengthPrefixed(appVersion);
    }

    private static void writePlatform(PacketWriter writer) {
        byte[] platform = PacketBuilder.getPlatformBytes();
        writer.writeLengthPrefixed(platform);
    }

    /**
     * Fixed at 2 bytes, so a longer name keeps only its first two bytes, and a 1-byte name is
     * followed by a zero byte from the new buffer.
     */
    public static void writeNetworkType(Context context, PacketWriter writer) {
        String strNetworkTypeName = NetworkUtils.getNetworkTypeName(context);
        byte[] networkTypeName = strNetworkTypeName.getBytes();
        writer.writeFixed(networkTypeName, 2);
    }

    /**
     * The header is a tag byte, the length-prefixed appId, the caller's packet type (2 from build,
     * 1 from buildDeviceInfo), one config version byte, then the length-prefixed device id.
     */
    public static void writeHeader(Context context, byte packetType, PacketWriter writer) {
        writer.writeByte((byte) 0x13);
        writeAppId(writer);
        writer.writeByte(packetType);
        writeConfigVersion(writer);
        writeDeviceId(context, writer);
    }

    public static void writeDeviceId(Context context, PacketWriter writer) {
        byte[] deviceId = PacketBuilder.getDeviceIdBytes(context);
        writer.writeLengthPrefixed(deviceId);
    }

    public static void writeConfigVersion(PacketWriter writer) {
        byte configVersion = PacketBuilder.getConfigVersion();
        writer.writeByte(configVersion);
    }

    public static void writeAppId(PacketWriter writer) {
        byte[] appId = PacketBuilder.getAppIdBytes();
        writer.writeLengthPrefixed(appId);
    }

    /**
     * Builds a new DeviceInfo on every call, which repeats all its lookups, and sizes the writer
     * from getEncodedLength before writing.
     */
    public static byte[] buildDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo(context);
        int len = info.getEncodedLength();
        PacketWriter writer = new PacketWriter(len);

        writeHeader(context, (byte) 1, writer);

        writeModel(info, writer);
        writeSystemVersion(info, writer);
        writeRomVersion(info, writer);
        writeUsername(info, writer);
        writeOperatorA(info, writer);
        writeOperatorB(info, writer);
        writeChannelId(info, writer);
        writeSdkVersion(info, writer);
        // Width is written before height, so a reader must take them in that order.
        writeResolution(info, writer);
        writePhoneType(info, writer);
        writeMac(info, writer);
        writeAndroidId(info, writer);
        writeTimeZone(info, writer);
        writeModelSoftwareVersion(info, writer);
        writePackageName(info, writer);

        return writer.getBytes();
    }

    private static void writePackageName(DeviceInfo info, PacketWriter writer) {
        writer.writeLengthPrefixed(info.getPackageName());
    }

    private static void writeModelSoftwareVersion(DeviceInfo info, PacketWriter writer) {
        writer.writeLengthPrefixed(info.getModelSoftwareVersion());
    }

    private static void writeTimeZone(DeviceInfo info, PacketWriter writer) {
        writer.writeLengthPrefixed(info.getTimeZone());
    }

    private static void writeAndroidId(DeviceInfo info, PacketWriter writer) {
        writer.writeLengthPrefixed(info.getAndroidId());
    }

    private static void writeMac(DeviceInfo info, PacketWriter writer) {
        // Fixed at 12 bytes; DeviceInfo already holds exactly 12, so nothing is cut or padded
        // here.
        writer.writeFixed(info.getMac(), 12);
    }

    private static void writePhoneType(DeviceInfo info, PacketWriter writer) {
        writer.writeByte(info.getPhoneType());
    }

    private static void writeResolution(DeviceInfo info, PacketWriter writer) {
        writer.writeFixed(info.getResolutionWidth(), 2);
        writer.writeFixed(info.getResolutionHeight(), 2);
    }

    private static void writeSdkVersion(DeviceInfo info, PacketWriter writer) {
        writer.writeLengthPrefixed(info.getSdkVersion());
    }

    private static void writeChannelId(DeviceInfo info, PacketWriter writer) {
        writer.writeLengthPrefixed(info.getChannelId());
    }

    private static void writeOperatorA(DeviceInfo info, PacketWriter writer) {
        writer.writeLengthPrefixed(info.getOperatorA());
    }

    private static void writeOperatorB(DeviceInfo info, PacketWriter writer) {
        writer.writeLengthPrefixed(info.getOperatorB());
    }

    private static void writeUsername(DeviceInfo info, PacketWriter writer) {
        writer.writeFixed(info.getUsername(), 8);
    }

    private static void writeRomVersion(DeviceInfo info, PacketWriter writer) {
        writer.writeLengthPrefixed(info.getRomVersion());
    }

    private static void writeSystemVersion(DeviceInfo info, PacketWriter writer) {
        writer.writeLengthPrefixed(info.getSystemVersion());
    }

    private static void writeModel(DeviceInfo info, PacketWriter writer) {
        writer.writeLengthPrefixed(info.getModel());
    }

}
