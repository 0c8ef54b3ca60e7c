/*
 * Turns a server config response into a ConfigData. The whole stream is read, passed through
 * Rc4Cipher.crypt and gunzipped, and the result is cut into fixed-width fields at known offsets.
 * The stream is closed in the finally block, also when reading or decoding throws.
 */
package com.zaltavia.statistics.config;

import com.zaltavia.statistics.helper.ByteUtils;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.GzipHelper;
import com.zaltavia.statistics.helper.HttpHelper;
import com.zaltavia.statistics.helper.Rc4Cipher;

import java.io.IOException;
import java.io.InputStream;

/**
 * 配置参数解析器
 * 
 */
public class ConfigParser {
	public static ConfigData parse(InputStream source) throws IOException {
		ConfigData cfg = new ConfigData();
		// The offsets run 0, 1, 5, 9, 13, 17, 18, 20 and 22, so the decompressed body must hold at
		// least 23 bytes. A shorter body makes System.arraycopy throw
		// ArrayIndexOutOfBoundsException, which is unchecked and passes outside the IOException
		// signature.
		int startPoint = 0;
		try {
			byte[] rawData = HttpHelper.readAllBytes(source);
			byte[] compressedData = Rc4Cipher.crypt(rawData);
			byte[] plainData = GzipHelper.decompress(compressedData);

			// parse version
			readVersion(plainData, startPoint, cfg);
			// Each advance must equal the width the previous reader copies, so changing a field's
			// size means updating both that reader and this step.
			startPoint++;
			// parse min upload flow
			readMinFlowWifi(plainData, startPoint, cfg);
			startPoint += 4;
			// parse wifi max upload size
			readWifiMaxUpload(plainData, startPoint, cfg);
			startPoint += 4;

			// parse mobile min upload flow
			readMinFlowMobile(plainData, startPoint, cfg);
			startPoint += 4;

			// parse gprs max upload size
			readGprsMaxUpload(plainData, startPoint, cfg);
			startPoint += 4;
			// parse database max store
			readMaxDatabaseStore(plainData, startPoint, cfg);
			startPoint += 1;

			// parse table max number
			readTableMaxNumber(plainData, startPoint, cfg);
			startPoint += 2;
			// parse app event count when check upload
			readAppEventCount(plainData, startPoint, cfg);
			startPoint += 2;
			// parse enable statistics activity
			readEnableStatistics(plainData, startPoint, cfg);

		} finally {
			CommonUtils.closeQuietly(source);
		}
		return cfg;
	}

	/**
	 * Every reader copies its slice into a new array of the field's width and lets
	 * ByteUtils.bytesToInt turn it into an int, so the byte order is whatever that helper uses.
	 */
	private static void readVersion(byte[] data, int offset, ConfigData cfg) {
		byte[] ver = new byte[1];
		System.arraycopy(data, offset, ver, 0, 1);
		cfg.setConfigVersion(ByteUtils.bytesToInt(ver));
	}

	private static void readMinFlowWifi(byte[] data, int offset, ConfigData cfg) {
		byte[] minFlow = new byte[4];
		System.arraycopy(data, offset, minFlow, 0, 4);
		cfg.setMinFlowUploadOnceWifi(ByteUtils.bytesToInt(minFlow));
	}

	private static void readWifiMaxUpload(byte[] data, int offset,
			ConfigData config) {
		byte[] maxUpload = new byte[4];
		System.arraycopy(data, offset, maxUpload, 0, 4);
		config.setWifiMaxUploadSize(ByteUtils.bytesToInt(maxUpload));
	}

	private static void readMinFlowMobile(byte[] data, int offset,
			ConfigData cfg) {
		byte[] minFlow = new byte[4];
		System.arraycopy(data, offset, minFlow, 0, 4);
		cfg.setMinFlowUploadOnceMobile(ByteUtils.bytesToInt(minFlow));
	}

	private static void readGprsMaxUpload(byte[] data, int offset,
			ConfigData config) {
		byte[] maxUpload = new byte[4];
		System.arraycopy(data, offset, maxUpload, 0, 4);
		config.setGprsMaxUploadSize(ByteUtils.bytesToInt(maxUpload));
	}

	/**
	 * This field is one byte, unlike the four-byte size fields before it, which is why the caller
	 * advances by only 1.
	 */
	private static void readMaxDatabaseStore(byte[] data, int offset,
			ConfigData config) {
		byte[] maxStore = new byte[1];
		System.arraycopy(data, offset, maxStore, 0, 1);
		config.setMaxDatabaseStore(ByteUtils.bytesToInt(maxStore));
	}

	/**
	 * A two-byte field at offset 18, such as the local default of 5000.
	 */
	private static void readTableMaxNumber(byte[] data, int offset,
			ConfigData config) {
		byte[] number = new byte[2];
		System.arraycopy(data, offset, number, 0, 2);
		config.setTableMaxNumber(ByteUtils.bytesToInt(number));
	}

	private static void readAppEventCount(byte[] data, int offset,
			ConfigData config) {
		byte[] count = new byte[2];
		System.arraycopy(data, offset, count, 0, 2);
		config.setAppEventCount(ByteUtils.bytesToInt(count));
	}

	private static void readEnableStatistics(byte[] data, int offset,
			ConfigData config) {
		byte[] enable = new byte[1];
		System.arraycopy(data, offset, enable, 0, 1);
		config.setEnableStatisticsActivity(ByteUtils.bytesToInt(enable));
	}

}
