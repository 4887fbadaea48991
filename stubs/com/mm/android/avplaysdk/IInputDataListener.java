package com.mm.android.avplaysdk;

/** Stand-in for the Dahua decoder SDK (native, not to be had): told how much of a stream port's input is still to play. */
public interface IInputDataListener {
	public void notifyInputData(int nRemainTime);
}
