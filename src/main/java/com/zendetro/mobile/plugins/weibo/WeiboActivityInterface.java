/*
 * Lets the plugin pass the current Cordova callback to an activity that also receives Weibo share
 * responses.
 */
package com.zendetro.mobile.plugins.weibo;

import com.sina.weibo.sdk.api.share.IWeiboHandler;

import org.apache.cordova.CallbackContext;

public interface WeiboActivityInterface extends IWeiboHandler.Response {
     public void setCallbackContext(CallbackContext callbackContext);
}
