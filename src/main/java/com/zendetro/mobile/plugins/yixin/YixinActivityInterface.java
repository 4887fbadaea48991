/*
 * Lets the host activity hand its Yixin API object to the plugin.
 */
package com.zendetro.mobile.plugins.yixin;

import im.yixin.sdk.api.IYXAPI;

public interface YixinActivityInterface {

    public IYXAPI getYXAPI();

}
