/*
 * Lets the plugin get the WeChat API object from its hosting Cordova activity.
 */
package com.zendetro.mobile.plugins.weixin;

import com.tencent.mm.sdk.openapi.IWXAPI;

public interface WeixinActivityInterface {
    IWXAPI getWXAPI();
}
