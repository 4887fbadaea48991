package com.ralviria.pinganyun;

import android.os.Bundle;

import java.io.File;

import com.zendetro.ubap.UbapAgent;
import com.zendetro.ubap.crash.CrashHandler;

import org.apache.cordova.CordovaActivity;

/** Hosts the web UI (assets/www) in Cordova's WebView; the plugins reach the page through it. */
public class MainActivity extends CordovaActivity {
	public static MainActivity mainActivity;
	public static String IMG_PATH;
	public static String VIDEO_PATH;
	public static String PRINTSCREEN_PATH;
	public static String DB_PATH;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		File root = getExternalFilesDir(null);
		if (root == null) {
			root = getFilesDir();
		}
		IMG_PATH = mkdirs(new File(root, "img"));
		VIDEO_PATH = mkdirs(new File(root, "video"));
		PRINTSCREEN_PATH = mkdirs(new File(root, "printscreen"));
		File db = getDatabasePath("pinganyun.db");
		mkdirs(db.getParentFile());
		DB_PATH = db.getPath();
		DbUtil.initDb(this);

		UbapAgent.loadProperties(this);
		UbapAgent.updateOnlineConfig(this);
		CrashHandler.getInstance().init(this, false);

		super.init();
		super.loadUrl(launchUrl);
	}

	@Override
	public void onDestroy() {
		UbapAgent.exitApp(this);
		super.onDestroy();
	}

	private static String mkdirs(File dir) {
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** Runs a script in the page, on the UI thread whoever calls it. */
	public void loadJavascript(final String js) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				appView.loadUrl("javascript:" + js);
			}
		});
	}
}
