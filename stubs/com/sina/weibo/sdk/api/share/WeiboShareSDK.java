/* Stand-in for the Weibo SDK (not served by Maven Central): only the members this app calls. */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

import standin.Sent;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return appKey != null && appKey.length() > 0;
			}

			@Override
			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				return Sent.record("Weibo", request);
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				BaseResponse resp = Sent.answer(intent, "weibo", new BaseResponse());
				if (resp != null) {
					handler.onResponse(resp);
				}
				return resp != null;
			}
		};
	}
}
