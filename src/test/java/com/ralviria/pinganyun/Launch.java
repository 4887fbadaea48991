package com.ralviria.pinganyun;

import org.apache.cordova.Page;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would and plays its page:
 * mvn -q test -Dtest=Launch [-Dservice=UtilPlugin -Daction=startActivity -Dargs='[...]'] [-Dseconds=3]
 * or, for several steps in a row, -Dsteps='[step, ...]' (the steps User takes). Each step runs
 * -Dseconds; what the user saw follows it. The phone has its storage mounted and is on Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void run() throws Exception {
		Page.phone();
		Page page = Page.open();
		System.out.println("loaded: " + page.url());
		User user = new User(page, (long) (1000 * Double.parseDouble(System.getProperty("seconds", "3"))), null);
		JSONArray steps = new JSONArray(System.getProperty("steps", "[]"));
		if (System.getProperty("service") != null) {
			steps.put(new JSONArray().put(System.getProperty("service")).put(System.getProperty("action", ""))
					.put(new JSONArray(System.getProperty("args", "[]"))));
		}
		for (int i = 0; i < steps.length(); i++) {
			System.out.println("> " + steps.get(i));
			user.act(steps.getJSONArray(i));
			for (String line : user.report()) {
				System.out.println(line);
			}
		}
	}
}
