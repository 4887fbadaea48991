package com.mm.android.avnetsdk.param;

/**
 * SDK 返回给调用者的句柄：登录句柄是 CDevice，监视句柄是 CRealPlay，回放句柄是 CPlayBack / CFilePlayBack。
 */
public interface AV_HANDLE {
}
