package com.mm.android.avnetsdk.param;

public enum AV_Login_ErrorCode {
	AV_Login_NoError, AV_Login_Error, AV_Login_PasswordError, AV_Login_UserNotExist, AV_Login_ConnectError, AV_Login_Timeout
}
