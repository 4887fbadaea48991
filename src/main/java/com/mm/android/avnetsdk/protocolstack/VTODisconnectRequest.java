package com.mm.android.avnetsdk.protocolstack;

//disconnect request: the same call id and target as getCallState
public class VTODisconnectRequest extends GetCallStateRequest {
	private static final String METHOD_NAME = "VideoTalkPhone.disconnect";

	@Override
	protected String getMethod() {
		return METHOD_NAME;
	}
}
