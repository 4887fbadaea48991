package com.dh.mm.android.utilty;

import java.util.HashMap;
import java.util.Map;

/** The states the platform pushed for its decoders, by decoder id. */
public class DecoderStatues {
	private static DecoderStatues s_instance = new DecoderStatues();
	public final Map<String, Integer> decoderStatus = new HashMap<String, Integer>();

	public static DecoderStatues getInstance() {
		return s_instance;
	}
}
