package org.apache.cordova;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.pinganyun.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the web page's part for the launcher and the tests: it starts MainActivity, finishes the
 * page load as the WebView would, and talks to the app through cordova.js's prompt bridge
 * ("gap_init:", "gap:", "gap_poll:"), as the page's cordova.exec does.
 */
public class Page {
	/** Records each "javascript:" URL the app loads into its WebView (MainActivity.loadJavascript). */
	@Implements(android.webkit.WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		static final List<String> scripts = new ArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			if (url.startsWith("javascript:")) {
				synchronized (scripts) {
					scripts.add(url.substring("javascript:".length()));
				}
			}
			super.loadUrl(url);
		}
	}

	public final MainActivity activity;
	public final CordovaWebView view;
	private final CordovaBridge bridge;
	private final String origin;
	private final String secret;
	private int nextCallback;

	private Page(MainActivity activity) {
		toastsSeen = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
		clock = System.currentTimeMillis();
		this.activity = activity;
		view = (CordovaWebView) activity.findViewById(100);
		bridge = view.bridge;
		origin = shadowOf(view).getLastLoadedUrl();
		shadowOf(view).getWebViewClient().onPageFinished(view, origin);
		secret = bridge.promptOnJsPrompt(origin, "", "gap_init:0");
		synchronized (RecordingWebView.scripts) {
			RecordingWebView.scripts.clear();
		}
	}

	/** Starts the app as its launcher icon would. */
	public static Page open() {
		// Each test's app is a process of its own: a crash handler that the app of another sandbox
		// (class loader) installed is not there
		Thread.UncaughtExceptionHandler crashes = Thread.getDefaultUncaughtExceptionHandler();
		if (crashes != null && crashes.getClass().getClassLoader() != Page.class.getClassLoader()) {
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		Page page = new Page(Robolectric.buildActivity(MainActivity.class).setup().get());
		startServices();
		return page;
	}

	/** Creates and starts the services the app asked Android to start, as Android would. */
	@SuppressWarnings("unchecked")
	public static void startServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The page the app loaded. */
	public String url() {
		return origin;
	}

	/** cordova.exec(service, action, args): returns the callback id. */
	public String exec(String service, String action, String argsJson) {
		String callbackId = service + (++nextCallback);
		String reply = bridge.promptOnJsPrompt(origin, argsJson,
				"gap:[" + secret + "," + org.json.JSONObject.quote(service) + "," + org.json.JSONObject.quote(action) + ","
						+ org.json.JSONObject.quote(callbackId) + "]");
		decode(reply, pending);
		return callbackId;
	}

	private final List<String> pending = new ArrayList<String>();

	/** Each plugin result ("OK id: payload", "ERROR(status) id: payload") and script since the last call. */
	public List<String> drain() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> out = new ArrayList<String>(pending);
		pending.clear();
		synchronized (RecordingWebView.scripts) {
			for (String js : RecordingWebView.scripts) {
				out.add("script: " + js);
			}
			RecordingWebView.scripts.clear();
		}
		String polled;
		while ((polled = bridge.promptOnJsPrompt(origin, "0", "gap_poll:" + secret)) != null && polled.length() > 0) {
			decode(polled, out);
		}
		return out;
	}

	private static void decode(String encoded, List<String> out) {
		int i = 0;
		while (encoded != null && i < encoded.length() && encoded.charAt(i) != '*') {
			int space = encoded.indexOf(' ', i);
			int len = Integer.parseInt(encoded.substring(i, space));
			String msg = encoded.substring(space + 1, space + 1 + len);
			i = space + 1 + len;
			if (msg.charAt(0) == 'J') {
				out.add("script: " + msg.substring(1));
				continue;
			}
			int idStart = msg.indexOf(' ');
			int idEnd = msg.indexOf(' ', idStart + 1);
			String status = msg.substring(2, idStart);
			String payload = msg.substring(idEnd + 1);
			if (payload.startsWith("s") || payload.startsWith("n")) {
				payload = payload.substring(1);
			}
			out.add((msg.charAt(0) == 'S' ? "OK" : "ERROR(" + status + ")") + (msg.charAt(1) == '1' ? " keep " : " ")
					+ msg.substring(idStart + 1, idEnd) + ": " + payload);
		}
	}

	/** The real time the main looper's clock has followed to. */
	private static long clock;

	/** Lets the UI thread and the app's own threads run for about ms milliseconds, the UI's clock with them. */
	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			pass();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		pass();
	}

	/** Moves the main looper's clock on by the real time passed since, running what falls due. */
	private static void pass() {
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(clock == 0 ? 0 : now - clock, TimeUnit.MILLISECONDS);
		clock = now;
	}

	/** Lets the app run until the screen has closed itself (at most the given seconds). */
	public static boolean closes(Activity screen, int seconds) {
		for (int i = 0; i < seconds * 10 && !screen.isFinishing(); i++) {
			idle(100);
		}
		return screen.isFinishing();
	}

	/** The rows a query finds in the app's database, each its columns joined by a space. */
	public static List<String> rows(String sql, String... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(MainActivity.DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, args);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			String row = c.getString(0);
			for (int i = 1; i < c.getColumnCount(); i++) {
				row += " " + c.getString(i);
			}
			rows.add(row);
		}
		c.close();
		db.close();
		return rows;
	}

	/** Lets the app run until the query finds n rows (at most the given seconds). */
	public static void waitRows(String sql, int n, int seconds) {
		for (int i = 0; i < seconds * 10 && rows(sql).size() < n; i++) {
			idle(100);
		}
	}

	/** The intent of the next activity the app asked Android to start, or null. */
	public Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static final Map<Activity, ActivityController<?>> started = new WeakHashMap<Activity, ActivityController<?>>();

	/** Starts the activity an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		started.put(controller.get(), controller);
		return controller.get();
	}

	/** Turns the phone when a started screen asks for the other orientation, as Android does; true if it turned. */
	public static boolean turn(Activity screen) {
		ActivityController<?> controller = started.get(screen);
		int asked = screen.getRequestedOrientation();
		boolean land = ActivityInfo.isFixedOrientationLandscape(asked);
		if (controller == null || !land && !ActivityInfo.isFixedOrientationPortrait(asked)
				|| screen.getResources().getConfiguration().orientation == (land ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT)) {
			return false;
		}
		RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
		controller.configurationChange();
		return true;
	}

	/** The dialog shown last, while it shows on a screen not finished; else null. */
	public static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context owner = shown.get(i).getContext();
			while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			if (shown.get(i).isShowing() && !(owner instanceof Activity && ((Activity) owner).isFinishing())) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** tap(View, String) on the activity's window. */
	public static void tap(Activity activity, String what) {
		tap(activity.getWindow().getDecorView(), what);
	}

	/**
	 * Taps, as a finger would, the shown view whose id name or text is given (the first one found):
	 * the nearest of it and its parents that takes clicks, or its row in a list. "long:name" holds it,
	 * "item:n" picks item n of the dialog last shown, "swipe:name" flings leftwards across the view,
	 * "pinch:name" spreads two fingers on it, "down:name" presses it and "up:name" lets it go (the
	 * phone's microphone hears a tone meanwhile), "name@n" picks row n of that list.
	 */
	public static void tap(View root, String what) {
		if (what.startsWith("item:")) {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(what.substring(5)));
			return;
		}
		String name = what.substring(what.indexOf(':') + 1).replaceAll("@.*", "");
		View v = find(root, name);
		if (v == null) {
			// a view the code clicks for itself, out of sight
			v = root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
		}
		if (v == null) {
			throw new IllegalArgumentException("nothing is named " + name);
		}
		long t = SystemClock.uptimeMillis();
		if (what.startsWith("long:")) {
			v.performLongClick();
		} else if (what.startsWith("swipe:")) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 100, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 100, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0));
		} else if (what.startsWith("pinch:")) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
					2, new int[] { 0, 1 }, new MotionEvent.PointerCoords[] { at(140, 100), at(160, 100) }, 0, 1, 1, 0, 0, 0, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
					2, new int[] { 0, 1 }, new MotionEvent.PointerCoords[] { at(60, 100), at(240, 100) }, 0, 1, 1, 0, 0, 0, 0));
		} else if (what.startsWith("down:")) {
			ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
				private long sample;

				@Override
				public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
					for (int i = 0; i + 1 < size; i += 2, sample++) {
						short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000));
						data[offset + i] = (byte) s;
						data[offset + i + 1] = (byte) (s >> 8);
					}
					try {
						Thread.sleep(size / 16); // 8 kHz, 16 bits
					} catch (InterruptedException e) {
					}
					return size;
				}
			});
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		} else if (what.startsWith("up:")) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		} else if (what.contains("@")) {
			ListView list = (ListView) v;
			int row = Integer.parseInt(what.substring(what.indexOf('@') + 1));
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		} else {
			click(v);
		}
	}

	private static void click(View v) {
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.isClickable()) {
				v.performClick();
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
		}
	}

	/** The first shown view under v whose id name or text is given, or null. */
	public static View find(View v, String idOrText) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() > 0 && idOrText.equals(name(v)) || v instanceof TextView && idOrText.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), idOrText);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String name(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return String.valueOf(v.getId());
		}
	}

	/** The ids and texts of the views an activity shows, one per line. */
	public static String views(Activity activity) {
		return views(activity.getWindow().getDecorView());
	}

	/** The ids and texts of the views under root (a dialog's: dialog.getWindow().getDecorView()). */
	public static String views(View root) {
		StringBuilder sb = new StringBuilder();
		dump(root, sb);
		return sb.toString();
	}

	private static void dump(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = null;
		if (v.getId() != View.NO_ID) {
			id = name(v);
		}
		CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
		if (id != null || (text != null && text.length() > 0)) {
			sb.append(v.getClass().getSimpleName()).append(id == null ? "" : " @" + id)
					.append(text == null ? "" : " \"" + text + "\"").append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Creates the surfaces of the SurfaceViews an activity shows, as Android does when its window shows. */
	public static void showSurfaces(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof SurfaceView) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, android.graphics.PixelFormat.RGB_565, v.getWidth(), v.getHeight());
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				showSurfaces(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private static MotionEvent.PointerCoords at(float x, float y) {
		MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
		c.x = x;
		c.y = y;
		c.pressure = 1;
		c.size = 1;
		return c;
	}

	/** The phone as its users have it: external storage mounted, on Wi-Fi. */
	public static void phone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	private static int toastsSeen;

	/** The texts of the toasts shown since the last call. */
	public static List<String> toasts() {
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		List<String> out = new ArrayList<String>();
		for (int i = Math.min(toastsSeen, shown.size()); i < shown.size(); i++) {
			out.add(String.valueOf(ReflectionHelpers.<Object>getField(Shadow.extract(shown.get(i)), "text")));
		}
		toastsSeen = shown.size();
		return out;
	}
}
