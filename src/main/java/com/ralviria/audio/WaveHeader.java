package com.ralviria.audio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The 44-byte header of a WAV file: the RIFF chunk, its "fmt " chunk and the head of its "data" chunk.
 */
public class WaveHeader {
	private final short format;
	private final short numChannels;
	private final int sampleRate;
	private final short bitsPerSample;
	private final int riffLength;

	/**
	 * @param format 1 PCM, 7 μ-law
	 * @param riffLength the RIFF chunk's length: 36 + the length of the audio data
	 */
	public WaveHeader(short format, short numChannels, int sampleRate, short bitsPerSample, int riffLength) {
		this.format = format;
		this.numChannels = numChannels;
		this.sampleRate = sampleRate;
		this.bitsPerSample = bitsPerSample;
		this.riffLength = riffLength;
	}

	public int write(OutputStream out) throws IOException {
		ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes("US-ASCII")).putInt(riffLength).put("WAVEfmt ".getBytes("US-ASCII")).putInt(16);
		b.putShort(format).putShort(numChannels).putInt(sampleRate).putInt(sampleRate * numChannels * bitsPerSample / 8);
		b.putShort((short) (numChannels * bitsPerSample / 8)).putShort(bitsPerSample);
		b.put("data".getBytes("US-ASCII")).putInt(riffLength - 36);
		out.write(b.array());
		return 44;
	}
}
