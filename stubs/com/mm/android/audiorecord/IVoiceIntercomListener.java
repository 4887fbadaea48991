package com.mm.android.audiorecord;

/** Stand-in for the Dahua decoder SDK (native, not to be had): receives recorded voice for a talk. */
public interface IVoiceIntercomListener {
	public void onVoiceData(byte[] voiceData, int nOffset, int nDataLength);
}
