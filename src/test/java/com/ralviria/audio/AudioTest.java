package com.ralviria.audio;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The talkback's coding: 16-bit little-endian samples, G.711 μ-law, the WAV header. */
public class AudioTest {
	@Test
	public void ulawKeepsSilenceSignAndLoudnessWithinItsStep() {
		SIPCodecPCMU codec = new SIPCodecPCMU();
		short[] pcm = { 0, 1000, -1000, 32767, -32768 };
		byte[] ulaw = new byte[pcm.length];
		codec.pcmToCodec(pcm, ulaw);
		assertEquals((byte) 0xff, ulaw[0]);
		assertEquals((byte) 0x80, ulaw[3]);
		assertEquals((byte) 0x00, ulaw[4]);
		short[] back = new short[pcm.length];
		codec.codecToPcm(ulaw, back);
		assertEquals(0, back[0]);
		assertTrue(Math.abs(back[1] - 1000) <= 32 && back[2] == -back[1]);
		assertEquals(32124, back[3]);
	}

	@Test
	public void samplesAreLittleEndian() {
		assertArrayEquals(new byte[] { 0x02, 0x01, (byte) 0xff, (byte) 0xff }, BufferUtils.shortsToBytes(new short[] { 0x0102, -1 }));
		assertArrayEquals(new short[] { 0x0102 }, BufferUtils.byteToShortArray(new byte[] { 9, 0x02, 0x01 }, 1, 2, true));
		assertArrayEquals(new short[] { 0x0201 }, BufferUtils.byteToShortArray(new byte[] { 0x02, 0x01 }, 0, 2, false));
	}

	@Test
	public void waveHeaderTellsFormatRateAndDataLength() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(44, new WaveHeader((short) 7, (short) 1, 8000, (short) 8, 1000 + 36).write(out));
		ByteBuffer h = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(out.toByteArray(), 0, 4, "US-ASCII"));
		assertEquals(1036, h.getInt(4));
		assertEquals(7, h.getShort(20));
		assertEquals(8000, h.getInt(24));
		assertEquals(8000, h.getInt(28));
		assertEquals(1, h.getShort(32));
		assertEquals(1000, h.getInt(40));
	}
}
