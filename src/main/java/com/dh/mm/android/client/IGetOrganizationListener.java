package com.dh.mm.android.client;

/** Hears how far the organisation tree has arrived while getDeviceList waits for it. */
public interface IGetOrganizationListener {
	public void onGetOrganizationProgress(int nCurrent, int nTotal, int nCurrentUserIndex, int nGroupCount);
}
