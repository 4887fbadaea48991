package com.ralviria.audio;

/**
 * G.711 μ-law (PCMU), the talkback's voice coding: one byte for each 16-bit sample.
 */
public class SIPCodecPCMU {
	private static final int BIAS = 0x84;
	private static final int CLIP = 32635;

	/** Codes as many samples as both arrays hold. */
	public void pcmToCodec(short[] pcm, byte[] codec) {
		int n = Math.min(pcm.length, codec.length);
		for (int i = 0; i < n; i++) {
			codec[i] = linearToUlaw(pcm[i]);
		}
	}

	/** Decodes as many bytes as both arrays hold. */
	public void codecToPcm(byte[] codec, short[] pcm) {
		int n = Math.min(pcm.length, codec.length);
		for (int i = 0; i < n; i++) {
			pcm[i] = ulawToLinear(codec[i]);
		}
	}

	static byte linearToUlaw(int sample) {
		int sign = (sample >> 8) & 0x80;
		if (sign != 0) {
			sample = -sample;
		}
		if (sample > CLIP) {
			sample = CLIP;
		}
		sample += BIAS;
		int exponent = 7;
		for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1) {
			exponent--;
		}
		int mantissa = (sample >> (exponent + 3)) & 0x0f;
		return (byte) ~(sign | (exponent << 4) | mantissa);
	}

	static short ulawToLinear(byte ulaw) {
		int u = ~ulaw & 0xff;
		int t = (((u & 0x0f) << 3) + BIAS) << ((u & 0x70) >> 4);
		return (short) ((u & 0x80) != 0 ? BIAS - t : t - BIAS);
	}
}
