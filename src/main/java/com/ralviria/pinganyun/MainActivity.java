package com.ralviria.pinganyun;

import android.content.Intent;
import android.os.Bundle;

import com.dh.mm.android.client.DHClientManager;
import com.dh.mm.android.client.IGetOrganizationListener;
import com.dh.mm.android.client.NetEventListener;
import com.ralviria.pinganyun.ryht.BridgeService;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zendetro.mobile.plugins.weibo.WeiboActivityInterface;
import com.zendetro.mobile.plugins.weixin.WeixinActivityInterface;
import com.zendetro.mobile.plugins.yixin.YixinActivityInterface;
import com.zendetro.ubap.UbapAgent;
import com.zendetro.ubap.crash.CrashHandler;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.YXAPIFactory;

import dh.android.protocol.dssprotocol.DHCFLFunShareVideoResponse;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import object.p2pipcam.nativecaller.NativeCaller;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Hosts the web UI (assets/www) in Cordova's WebView; the plugins reach the page through it. */
public class MainActivity extends CordovaActivity implements WeixinActivityInterface, YixinActivityInterface,
		WeiboActivityInterface, IGetOrganizationListener, NetEventListener {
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

		startService(new Intent(this, BridgeService.class));
		DHClientManager.init(getPackageName());
		super.init();
		super.loadUrl(launchUrl);
		keepNotification(getIntent());
	}

	/** The WeChat API that WeixinPlugin shares through. */
	@Override
	public IWXAPI getWXAPI() {
		return WXAPIFactory.createWXAPI(this, null);
	}

	/** The Yixin API that YixinPlugin shares through. */
	@Override
	public IYXAPI getYXAPI() {
		return YXAPIFactory.createYXAPI(this, null);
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

	/** WeiboPlugin's latest call, which hears what became of the share (onResponse). */
	private CallbackContext weiboCallback;

	@Override
	public void setCallbackContext(CallbackContext callbackContext) {
		weiboCallback = callbackContext;
	}

	/** Weibo returns to this activity after a share (onNewIntent); WeiboPlugin reads its answer and hands it here. */
	@Override
	public void onResponse(BaseResponse resp) {
		if (resp.errCode == 0) {
			weiboCallback.success("分享成功");
		} else {
			weiboCallback.error(resp.errMsg);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		keepNotification(intent);
	}

	/** JpushReceiver opens the app with the tapped notification: JpushPlugin "getNotification" reads it from here. */
	private void keepNotification(Intent intent) {
		if (intent != null && intent.hasExtra("notificationId")) {
			getSharedPreferences("notification_preferences", MODE_PRIVATE).edit()
					.putInt("notificationId", intent.getIntExtra("notificationId", 0))
					.putString("notificationContent", intent.getStringExtra("notificationContent"))
					.putString("extra", intent.getStringExtra("extra")).commit();
		}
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
		final SimpleDateFormat name = new SimpleDateFormat("yyyyMMddHHmmss");
		BridgeService.setPlayBackTFInterface(new BridgeService.PlayBackTFInterface() {
			@Override
			public void callBackRecordFileSearchResult(String did, String filename, int size, int recordcount, int pagecount,
					int pageindex, int pagesize, int bEnd) {
				Date time = name.parse(filename, new ParsePosition(0));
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

	/*
	 * The DSS platform client's listeners (PreviewPlugin hands this activity to the client): the
	 * page has no use for these events; the client keeps the states it hears (DeviceStatus,
	 * DecoderStatues, ShareVideos).
	 */
	@Override
	public void onGetOrganizationProgress(int nCurrent, int nTotal, int nCurrentUserIndex, int nGroupCount) {
	}

	@Override
	public void deviceStatusChange(String deviceID, int status) {
	}

	@Override
	public void pictureData(String devideid, int channel, ByteBuffer buffer) {
	}

	@Override
	public void deviceGPS(String deviceID, long longitude, long latitude) {
	}

	@Override
	public void funMessage(int messageType, String messageId, String title, String content, String extra) {
	}

	@Override
	public void funShareVideo(List<DHCFLFunShareVideoResponse.ShareVideo> listMsg) {
	}

	@Override
	public int reconnect() {
		return 0;
	}

	@Override
	public int disconnect() {
		return 0;
	}
}
