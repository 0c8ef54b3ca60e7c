/*
 * Fills a byte array sized up front while tracking a single write position. Each field goes in
 * either with a one-byte length prefix or at a fixed width, and the array never grows.
 */
package com.zaltavia.statistics.payload;

/**
 * 数据包写入器
 * 
 * <p>
 * 将字段按照不同的编码方式写入到预设大小的byte[]中
 * 
 */
public class PacketWriter {

	private byte[] buffer;

	private int position = 0;

	public PacketWriter(int capacity) {
		buffer = new byte[capacity];
	}

	public void writeLengthPrefixed(byte[] bytes) {
		int len = bytes.length;
		// The prefix keeps only the low 8 bits, so fields must stay within 255 bytes; a 300-byte
		// field would be prefixed 44.
		buffer[position] = (byte) len;
		position++;
		System.arraycopy(bytes, 0, buffer, position, len);
		position += len;
	}

	/**
	 * Shorter input leaves the rest of the width as the array's initial zeros, and longer input is
	 * cut to the width.
	 */
	public void writeFixed(byte[] bytes, int width) {
		int len = bytes.length;
		if (len < width) {
			System.arraycopy(bytes, 0, buffer, position, len);
		} else {
			System.arraycopy(bytes, 0, buffer, position, width);
		}
		position += width;
	}

	public void writeByte(byte b) {
		buffer[position] = b;
		position++;
	}

	public byte[] getBytes() {
		return buffer;
	}

}
