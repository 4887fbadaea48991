/*
 * Plain stand-in for the customer-service chat SDK's chat screen: shows the title, work group and
 * nickname it was opened with; no messages are exchanged.
 */
package com.zaltetro.lib.interfaces;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class KFChatActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		TextView text = new TextView(this);
		String nickname = getIntent().getStringExtra("nickname");
		text.setText(getIntent().getStringExtra("workgroup") + (nickname == null ? "" : " / " + nickname));
		setContentView(text);
	}
}
