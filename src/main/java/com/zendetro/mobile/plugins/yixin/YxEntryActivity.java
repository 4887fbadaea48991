/*
 * Receives the intents Yixin sends back and hands them to the SDK through the plugin's shared API,
 * so the matching onReq or onResp runs here before the activity closes. onResp turns the result
 * code into a success or error message on the plugin's latest callback context.
 */
package com.zendetro.mobile.plugins.yixin;

import android.app.Activity;
import android.os.Bundle;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.IYXAPICallbackEventHandler;

import org.apache.cordova.LOG;

/**
 * 易信返回结果接收
 */
public class YxEntryActivity extends Activity implements IYXAPICallbackEventHandler {
    private static final String TAG = YxEntryActivity.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dispatches the returned intent to onReq or onResp on this activity; if the plugin is
        // gone (destroyed, or the app restarted), the answer is dropped.
        if (YixinPlugin.api == null) {
            finish();
            return;
        }
        YixinPlugin.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        LOG.e(TAG, String.valueOf(req.toString()));
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LOG.e(TAG, String.valueOf(resp.errCode));
        // Codes -3, -4, -1 and -2 report send failure, authorization failure, share failure and
        // user cancel; 0 reports success; any other code answers nothing, though the activity
        // still finishes.
        switch (resp.errCode) {
            case -3:
                YixinPlugin.callbackContext.error("发送失败");
                break;
            case -4:
                YixinPlugin.callbackContext.error("授权失败");
                break;
            case -1:
                YixinPlugin.callbackContext.error("分享失败");
                break;
            case -2:
                YixinPlugin.callbackContext.error("用户取消");
                break;
            case 0:
                YixinPlugin.callbackContext.success("分享成功");
                break;
        }
        finish();
    }
}
