package com.ralviria.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 16-bit samples to bytes and back; AudioRecord and AudioTrack take them little-endian.
 */
public class BufferUtils {
	public static byte[] shortsToBytes(short[] samples) {
		byte[] bytes = new byte[samples.length * 2];
		ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(samples);
		return bytes;
	}

	public static short[] byteToShortArray(byte[] bytes, int offset, int length, boolean littleEndian) {
		short[] samples = new short[length / 2];
		ByteBuffer.wrap(bytes, offset, length).order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN)
				.asShortBuffer().get(samples);
		return samples;
	}
}
