/*
 * Shows one fixed layout from the app's resource class when created and does nothing else.
 */
package com.mm.android.avtest;

import android.app.Activity;
import android.os.Bundle;

import com.ralviria.pinganyun.R;

public class AVPlaySDKActivity extends Activity {
    
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        setContentView(R.layout.activity_change_tag);
    }
}
