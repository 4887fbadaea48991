/*
 * Adds nothing of its own; all behavior comes from YxEntryActivity, declared under this package.
 */
package com.zendetro.platform.client.yxapi;

import com.zendetro.mobile.plugins.yixin.YxEntryActivity;

public class YXEntryActivity extends YxEntryActivity {
}
