/*
 * Adds nothing of its own; all behavior comes from WxEntryActivity, declared under this package.
 */
package com.zendetro.platform.client.wxapi;

import com.zendetro.mobile.plugins.weixin.WxEntryActivity;

public class WXEntryActivity extends WxEntryActivity {
}
