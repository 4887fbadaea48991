/* Stand-in for the WeChat SDK (not served by Maven Central): only the members this app calls. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import standin.Sent;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(BaseReq req) {
				return Sent.record("WeChat", req);
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = Sent.answer(intent, "wx", new BaseResp());
				if (resp != null) {
					handler.onResp(resp);
				}
				return resp != null;
			}
		};
	}
}
