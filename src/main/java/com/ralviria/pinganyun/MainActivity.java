package com.ralviria.pinganyun;

import android.content.Intent;
import android.os.Bundle;

import com.ralviria.pinganyun.ryht.BridgeService;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import object.p2pipcam.nativecaller.NativeCaller;

import org.apache.cordova.CordovaActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
		startService(new Intent(this, BridgeService.class));
		super.init();
		super.loadUrl(launchUrl);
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

	/** PlaybackPlugin "ryht": the page and size of the SD-card list, and its time range (ms). */
	public int pageFileNum;
	public int pageindex;
	public long startTime;
	public long endTime;

	/**
	 * Lists the recordings on the SD card of the P2P camera did: connects, asks for page pageindex
	 * of pageFileNum entries, collects the answers until the last one and sends those whose name
	 * (yyyyMMddHHmmss...) falls between startTime and endTime to the page:
	 * ryhtHistoryFileResult(did, {"status":2,"list":[{"FileName":..,"FileSize":..}]}). A failed
	 * connection sends its status and an empty list.
	 */
	public void getRYHTHistoryFile(String did, String userName, String pass, boolean audio) {
		final JSONArray list = new JSONArray();
		BridgeService.setPlayBackTFInterface(new BridgeService.PlayBackTFInterface() {
			@Override
			public void callBackRecordFileSearchResult(String did, String filename, int size, int recordcount, int pagecount,
					int pageindex, int pagesize, int bEnd) {
				Date time = new SimpleDateFormat("yyyyMMddHHmmss").parse(filename, new ParsePosition(0));
				if (time != null && time.getTime() >= startTime && time.getTime() <= endTime) {
					try {
						list.put(new JSONObject().put("FileName", filename).put("FileSize", size));
					} catch (JSONException e) {
					}
				}
				if (bEnd == 1) {
					sendRYHTHistoryFile(did, 2, list);
				}
			}
		});
		BridgeService.setIpcamClientInterface(new BridgeService.IpcamClientInterface() {
			@Override
			public void BSMsgNotifyData(String did, int type, int param) {
				// Type 0 is the connection status: 0 connecting, 1 initialising, 2 connected, the rest failures.
				if (type == 0 && param == 2) {
					NativeCaller.PPPPGetSDCardRecordFileList(did, pageindex, pageFileNum);
				} else if (type == 0 && param > 2) {
					sendRYHTHistoryFile(did, param, new JSONArray());
				}
			}

			@Override
			public void BSSnapshotNotify(String did, byte[] bImage, int len) {
			}

			@Override
			public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
			}

			@Override
			public void CameraStatus(String did, int status) {
			}
		});
		NativeCaller.Init();
		NativeCaller.StartPPPP(did, userName, pass);
	}

	private void sendRYHTHistoryFile(String did, int status, JSONArray list) {
		sendJavascript("ryhtHistoryFileResult(" + JSONObject.quote(did) + ",{\"status\":" + status + ",\"list\":" + list + "})");
	}
}
