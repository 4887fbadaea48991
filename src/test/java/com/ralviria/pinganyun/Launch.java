package com.ralviria.pinganyun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.apache.cordova.Page;
import org.apache.cordova.Phone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user would and plays its page:
 * mvn -q test -Dtest=Launch [-Dservice=UtilPlugin -Daction=startActivity -Dargs='[...]' -Dseconds=3]
 * What earlier use left on the phone: -Dsql='insert ...;insert ...' (the app's database),
 * -Dcontacts='name:number,...', -Dwifi='ssid:capabilities,...' or 'off'. The user's taps after the
 * call: -Dclick='idOrText,...' (in the dialog shown, else the screen), then -Dthen='Service action [args]'.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void run() throws Exception {
		Page page = Page.open();
		System.out.println("loaded: " + page.url());
		String service = System.getProperty("service");
		if (service == null) {
			return;
		}
		if (System.getProperty("sql") != null) {
			for (String sql : System.getProperty("sql").split(";")) {
				DbUtil.execMySQL(sql);
			}
		}
		if (System.getProperty("contacts") != null) {
			Phone.contacts(System.getProperty("contacts"));
		}
		if (System.getProperty("wifi") != null) {
			Phone.wifi(page.activity, System.getProperty("wifi"));
		}
		long ms = (long) (1000 * Double.parseDouble(System.getProperty("seconds", "3")));
		page.exec(service, System.getProperty("action", ""), System.getProperty("args", "[]"));
		Intent started = page.nextStarted();
		Activity screen = null;
		if (started != null && started.getComponent() != null) {
			System.out.println("started: " + started.getComponent().getClassName() + " " + started.getExtras());
			screen = Page.start(started);
		}
		Page.idle(ms);
		print(page.drain());
		if (screen != null) {
			System.out.print(Page.views(screen));
		}
		printDialog();
		if (System.getProperty("click") != null) {
			for (String name : System.getProperty("click").split(",")) {
				Dialog dialog = Page.dialog();
				View root = dialog != null ? dialog.getWindow().getDecorView()
						: (screen != null ? screen : page.activity).getWindow().getDecorView();
				Page.tap(root, name);
				System.out.println("tapped: " + name);
				Page.idle(ms);
				print(page.drain());
			}
			printDialog();
		}
		if (System.getProperty("then") != null) {
			String[] call = System.getProperty("then").split(" ", 3);
			page.exec(call[0], call[1], call.length > 2 ? call[2] : "[]");
			Page.idle(ms);
			print(page.drain());
		}
	}

	private static void printDialog() {
		if (Page.dialog() != null) {
			System.out.print("dialog:\n" + Page.views(Page.dialog().getWindow().getDecorView()));
		}
	}

	private static void print(List<String> lines) {
		for (String line : lines) {
			System.out.println(line);
		}
	}
}
