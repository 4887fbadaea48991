package com.mm.android.avnetsdk.module.talk;

import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Talk;
import com.mm.android.avnetsdk.param.AV_OUT_Talk;

/**
 * 没有功能用到这个模块：每个调用都记 AV_Unsupport_Error 并返回失败。
 */
public class CTalkFuncMdl extends CFuncMdl {
	public AV_HANDLE AV_StartTalk(AV_HANDLE hLoginID, AV_IN_Talk inParam, AV_OUT_Talk outParam) {
		unsupported();
		return null;
	}

	public void AV_StopTalk(AV_HANDLE hTalkHandle) {
		unsupported();
	}
}
