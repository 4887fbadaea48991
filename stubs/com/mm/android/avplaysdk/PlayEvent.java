package com.mm.android.avplaysdk;

/** Stand-in for the Dahua decoder SDK (native, not to be had): a play status event. */
public class PlayEvent {
	public boolean SDCardFull;
}
