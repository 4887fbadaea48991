/* Stand-in for the JPush SDK (not served by Maven Central): only the members and constants this app uses. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The SDK's push service, which the app's manifest may name a subclass of: init starts it. */
public class PushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
