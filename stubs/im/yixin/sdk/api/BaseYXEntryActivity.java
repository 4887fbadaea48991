/* Stand-in for the Yixin SDK (not served by Maven Central): only the members this app calls. */
package im.yixin.sdk.api;

import android.app.Activity;
import android.os.Bundle;

/** The activity Yixin starts with its answer: hands the intent to the API the subclass gives. */
public abstract class BaseYXEntryActivity extends Activity implements IYXAPICallbackEventHandler {
	protected abstract IYXAPI getIYXAPI();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIYXAPI().handleIntent(getIntent(), this);
	}
}
