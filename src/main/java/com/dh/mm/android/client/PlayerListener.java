package com.dh.mm.android.client;

import com.mm.android.avplaysdk.PlayEvent;

/** Hears a Player's or PlayBackPlayer's events; flg is the number its setPalyerListener was given. */
public interface PlayerListener {
	public void onPlayEvent(int flg, PlayEvent event);

	public int onPlayPos(int flg, PlayPosInfo playPosInfo);

	public void onPlaybackFinish(int flg);

	public void onResolutionChange(int flg, int nWidth, int nHeight);

	public void playStateChange(int flg, PlayerState state, int nReason);
}
