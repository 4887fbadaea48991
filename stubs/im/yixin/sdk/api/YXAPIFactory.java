/* Stand-in for the Yixin SDK (not served by Maven Central): only the members this app calls. */
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;

import standin.Sent;

public class YXAPIFactory {
	public static IYXAPI createYXAPI(Context context, final String appId) {
		return new IYXAPI() {
			@Override
			public boolean registerApp() {
				return appId != null && appId.length() > 0;
			}

			@Override
			public boolean sendRequest(BaseReq req) {
				return Sent.record("Yixin", req);
			}

			@Override
			public boolean handleIntent(Intent intent, IYXAPICallbackEventHandler handler) {
				BaseResp resp = Sent.answer(intent, "yx", new SendMessageToYX.Resp());
				if (resp != null) {
					handler.onResp(resp);
				}
				return resp != null;
			}
		};
	}
}
