package com.mm.android.avplaysdk;

/** Stand-in for the Dahua decoder SDK (native, not to be had): events of a play port. */
public interface IPlayListener {
	public int onSolutionChanged(IPlayHandle hPlayHandle, int nWidth, int nHeight);

	/** times in seconds since 1970 */
	public int onPlayPosition(IPlayHandle hPlayHandle, int nStartTime, int nEndTime, int nCurTime);

	public int onLostFrame(IPlayHandle hPlayHandle);

	public int onNotSupportStream(IPlayHandle hPlayHandle);

	public int onPlayStatus(PlayEvent playEvent);
}
