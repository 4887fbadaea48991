/*
 * Receives WeChat's reply intent after a share and turns the response code into a success or error
 * on the Cordova callback stored by WeixinPlugin. It reads the static API and callback from that
 * plugin, so it can only answer a share started through execute. Incoming requests are only
 * logged, and both handlers finish the activity after their work.
 */
package com.zendetro.mobile.plugins.weixin;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.apache.cordova.LOG;

public class WxEntryActivity extends Activity implements IWXAPIEventHandler {

    private final static String TAG = WxEntryActivity.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on WeixinPlugin having set the API beforehand; if it is null (plugin destroyed,
        // or the app restarted), the answer is dropped.
        if (WeixinPlugin.api == null) {
            finish();
            return;
        }
        WeixinPlugin.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        LOG.e(TAG, String.valueOf(req.toString()));
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LOG.e(TAG, String.valueOf(resp.errCode));
        // Auth denied, send failed, common error and user cancel each map to an error message and
        // OK reports success; any other code sends nothing, leaving the JavaScript call
        // unanswered.
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            WeixinPlugin.callbackContext.error("授权失败");
            break;
        case BaseResp.ErrCode.ERR_SENT_FAILED:
            WeixinPlugin.callbackContext.error("发送失败");
            break;
        case BaseResp.ErrCode.ERR_COMM:
            WeixinPlugin.callbackContext.error("分享失败");
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            WeixinPlugin.callbackContext.error("用户取消");
            break;
        case BaseResp.ErrCode.ERR_OK:
            WeixinPlugin.callbackContext.success("分享成功");
        default:
            break;
        }
        finish();
    }

}
