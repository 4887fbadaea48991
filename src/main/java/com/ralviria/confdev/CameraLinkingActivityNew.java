/*
 * Sends Wi-Fi credentials to the camera, then waits with a progress bar for the camera to come
 * online. onCreate starts CameraLinkTask, which posts an XML SET_WIFI_REQ to the camera's HTTP
 * endpoint off the main thread and, on success, sets currenConfStatus to "0" and restores the
 * phone's previous Wi-Fi. A Timer fires every second on its own thread. Once the status is "0" and
 * the camera's hotspot has left the scan results, it queries the device status. Each tick hands a
 * Message to handler, which runs on the activity's thread, advances the bar and opens the complete
 * or fail screen.
 */
package com.ralviria.confdev;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralviria.mobile.util.WsUtil;
import com.ralviria.mobile.util.XmlUtils;
import com.ralviria.pinganyun.MainActivity;
import com.ralviria.pinganyun.R;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class CameraLinkingActivityNew extends Activity {

	/**
	 * Result codes shared by CameraLinkTask and the timer: "0" success, "1" camera answered
	 * without success, "2" the request threw an exception.
	 */
	private final String SET_WIFI_SUCCESS = "0";
	private final String SET_WIFI_FALSE = "1";
	private final String SET_WIFI_ERROR = "2";
	private final int getDeviceStatusOnline = 1; 
	private CloseReceiver closeReceiver;
	private RelativeLayout layout_installing;
	private ProgressBar progressBar;
	private TextView text_success_installing;
	private ImageButton bckBtn;
	private WifiManager wifiManager;
	private String cameraCodeStr, account, loginSession, cameraIdStr;
	HttpClient httpclient;
	/**
	 * The endpoint can be overridden through the camera.url system property; otherwise the fixed
	 * default address is used.
	 */
	String httpUrl = System.getProperty("camera.url", "http://192.168.0.1:8888/wifi");
	/**
	 * i is the progress counter advanced once per tick; oldWifiId and oldWifiStatus describe the
	 * phone's Wi-Fi before configuration and come from extras, defaulting to -1 and 1.
	 */
	private int i = 0, oldWifiId = -1, oldWifiStatus = 1;
	/**
	 * Stays "2" until CameraLinkTask succeeds; while it is not "0" the timer never polls the
	 * device and the bar just fills toward the timeout.
	 */
	private String currenConfStatus = "2"; // 默认是失败的
	/**
	 * Upper bound of i; with one tick per second the screen gives up after about 100 ticks,
	 * roughly 100 seconds, unless the device reports a final status first.
	 */
	private final int MAX_TIME = 100;
	private final int MIN_TIME = 50;
	Timer timer = new Timer();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_new_installing);
		// 注册关闭此页面的广播接收者
		closeReceiver = new CloseReceiver();
		IntentFilter intentFilter = new IntentFilter("com.ralviria.CloseReceiver");
		intentFilter.addAction("com.ralviria.CloseReceiverPart");
		registerReceiver(closeReceiver, intentFilter);
		initData();
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		initView();
		// 调用摄像机配网的异步任务
		CameraLinkTask cameraLinkTask = new CameraLinkTask();
		// Extras are passed in the order SSID, Password, Security, which doInBackground reads as
		// params[0], params[1] and params[2].
		cameraLinkTask.execute(getIntent().getStringExtra("SSID"), getIntent()
				.getStringExtra("Password"), getIntent().getStringExtra(
				"Security"));
		// Polling starts one second after creation and repeats every second, running alongside the
		// HTTP request.
		timer.schedule(task, 1000, 1000);

	}

	@Override
	public void onBackPressed() {
		// The confirm label sits on the negative button; it sends the full close action, which
		// this screen's receiver handles, so this activity and any screen listening for it finish.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定要退出安装吗")
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MainActivity.mainActivity
										.loadJavascript("$.mobile.changePage('index.html')");
								Intent intentClose = new Intent();
								intentClose.setAction("com.ralviria.CloseReceiver");
								sendBroadcast(intentClose);
							}
						})
				.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create();
		dialog.show();
	}

	// 在上次界面获取的参数包括cameraId,cameraCode,account,loginsession,wifiid,wifistatus
	private void initData() {
		Intent intent = getIntent();
		account = intent.getStringExtra("account");
		loginSession = intent.getStringExtra("loginSession");
		cameraIdStr = intent.getStringExtra("CAMERA_ID");
		cameraCodeStr = intent.getStringExtra("CAMERA_CODE");
		oldWifiId = intent.getIntExtra("oldWifiId", -1);
		oldWifiStatus = intent.getIntExtra("oldWifiStatus", 1);
	}

	private void initView() {
		bckBtn = (ImageButton) findViewById(R.id.btn_back_installing);
		bckBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The timer is stopped while the dialog is open so the bar cannot run out and jump
				// to the fail screen during the question.
				if (timer != null) {
					timer.cancel();
				}
				AlertDialog dialog = new AlertDialog.Builder(CameraLinkingActivityNew.this).setTitle("提示")
						.setMessage("确定要重新配置吗")
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// This screen's own receiver ignores the partial close
										// action, so after starting a fresh CameraInstallActivity
										// with the same account, session and camera extras it
										// finishes itself explicitly.
										Intent intentClose = new Intent();
										intentClose.setAction("com.ralviria.CloseReceiverPart");
										sendBroadcast(intentClose);
										Intent intent1 = new Intent();
										intent1.putExtra("account", account);
										intent1.putExtra("loginSession",loginSession);
										intent1.putExtra("CAMERA_ID", cameraIdStr);
										intent1.putExtra("CAMERA_CODE", cameraCodeStr);
										intent1.setClass(getApplicationContext(), CameraInstallActivity.class);
										startActivity(intent1);
										CameraLinkingActivityNew.this.finish();

									}
								}).setPositiveButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Declining and dismissing both resume polling; without
										// this the stopped timer would leave the screen frozen.
										restartTimer();
									}
								}).setOnCancelListener(new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										restartTimer();
									}
								}).create();
				dialog.show();
			}
		});
		text_success_installing = (TextView) findViewById(R.id.text_success_installing);
		layout_installing = (RelativeLayout) findViewById(R.id.layout_installing);
		progressBar = (ProgressBar) findViewById(R.id.progress_installing);
		progressBar.setMax(100);
	}

	// 取消重新配置后重新开始轮询；已cancel的Timer不能再用，task也不能再次schedule
	private void restartTimer() {
		// Only the timer is renewed; i and currenConfStatus are kept, so the bar resumes from
		// where it stopped.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				task.run();
			}
		}, 1000, 1000);
	}

	// 在onDestroy方法中解除注册的广播接收者
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Stops further ticks once the screen is destroyed; the receiver is then unregistered to
		// match its registration in onCreate.
		if (timer != null) {
			timer.cancel();
		}
		unregisterReceiver(closeReceiver);

	}

	/*
	 * 关闭该页面的广播接收者,供其他activity发送广播关闭此界面
	 */
	public class CloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.ralviria.CloseReceiver")) {
				CameraLinkingActivityNew.this.finish();
			}
		}
	}

	// 对写入请求XML的值进行转义
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first so the entities added by later replacements are not
		// escaped again; for example a&b<c becomes a&amp;b&lt;c. Null passes through unchanged.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/*
	 * 摄像机配网的异步任务
	 */
	private class CameraLinkTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			layout_installing.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			// Starts as "1" and becomes "0" only for an HTTP 200 answer whose parsed Result
			// element equals "0" ignoring case. It becomes "2" on any exception, including a
			// response with no Result entry.
			String result = SET_WIFI_FALSE;
			String setwifi = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><SET_WIFI_REQ>"
					+ "<SSID>"
					+ escapeXml(params[0])
					+ "</SSID>"
					+ "<Security>"
					+ escapeXml(params[2])
					+ "</Security>"
					+ "<Password>"
					+ escapeXml(params[1])
					+ "</Password>"
					+ "<ConfigureIPv4>0</ConfigureIPv4>"
					+ "<IP></IP>"
					+ "<Mask></Mask>"
					+ "<Gateway></Gateway>"
					+ "<ConfigureDNS>0</ConfigureDNS>"
					+ "<DNS></DNS>"
					+ "<BackupDNS></BackupDNS>" + "</SET_WIFI_REQ>";
			try {
				HttpPost httpRequest = new HttpPost(httpUrl);
				StringEntity myEntity = new StringEntity(setwifi, HTTP.UTF_8);
				httpRequest.addHeader("Content-Type", "text/xml");
				httpRequest.setEntity(myEntity);
				httpclient = new DefaultHttpClient();
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String strResult = EntityUtils
							.toString(httpResponse.getEntity());
					Map map = XmlUtils.Dom2Map(strResult);
					if (map.get("Result").toString()
							.equalsIgnoreCase(SET_WIFI_SUCCESS)) {
						result = SET_WIFI_SUCCESS;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = SET_WIFI_ERROR;
			}
			Log.d("result", result);
			return result;
		}

		/**
		 * 返回：
		 * 
		 * 0=>执行成功； 1=>执行失败； 2=>执行错误;
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only success advances currenConfStatus, and that lets the timer start checking the
			// device; failure or error leave it at "2" so the bar simply runs out.
			if (result.equals(SET_WIFI_SUCCESS)) { // 设置成功
				currenConfStatus = result;
				text_success_installing.setText("正在接入网络...");
				try {
					// Restores the phone's earlier Wi-Fi: status 0 means Wi-Fi was off, so it is
					// switched off again; otherwise the old network id is re-enabled and saved.
					// Exceptions here are only printed.
					if (oldWifiStatus == 0) // wifi还原成以前的
					{
						wifiManager.setWifiEnabled(false);
					} else {
						wifiManager.enableNetwork(oldWifiId, true);
						wifiManager.saveConfiguration();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (result.equals(SET_WIFI_FALSE)) {
			} else {
			}
		}
	}

	/**
	 * Starts a scan and reads the latest available results, returning true only when an entry's
	 * SSID equals the given name exactly; an empty or null list or any exception yields false.
	 */
	private boolean checkAPExist(String SSID) {
		boolean result = false;
		try {
			wifiManager.startScan();
			List<ScanResult> mWifiList = wifiManager.getScanResults();
			if (mWifiList != null && mWifiList.size() > 0) {
				for (int i = 0; i < mWifiList.size(); i++) {
					ScanResult scanResult = mWifiList.get(i);
					if (scanResult.SSID.equals(SSID)) {
						return true;
					}
				}
			} else {
				return result;
			}
		} catch (Exception e) {
		}
		return result;

	}

	TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			// -1 means no status yet; it stays -1 while configuration has not succeeded or while
			// the hotspot whose SSID equals the camera id is still visible.
			message.what = -1; // 标志是否成功
			try {
				if (currenConfStatus.equals(SET_WIFI_SUCCESS)) { // 先判断是否是配网成功
					if (!checkAPExist(cameraIdStr)) {
						// The device is queried only after its hotspot has disappeared; the
						// returned status becomes the message code, so 1, -99 and 100 select the
						// handler's outcome branches.
						message.what = WsUtil.getDeviceStatus(cameraIdStr);
						Log.d("getDeviceStatus", message.what+"");
					} else {
						// 如果还能找到cameraId对应的热点那就一直加载
						int progress = progressBar.getProgress();
					}
				}
			} catch (Exception e) {

			}
			handler.sendMessage(message);
		}
	};

	/**
	 * 处理中获取状态跟进度条
	 */
	Handler handler = new Handler() {

		// Runs on the thread that created the activity, so it can update the views the timer
		// thread cannot touch.
		public void handleMessage(Message msg) {
			// Status 1 opens the complete screen flagged as success and -99 opens it flagged as
			// failure; both stop the timer and set the bar to full.
			if(msg.what == 1){//代表获取设备状态是在线的
				timer.cancel();
				// 固定的progress为100
				progressBar.setProgress(progressBar.getMax());
				// 安装成功
				Intent intent = new Intent();
				intent.putExtra("account", account);
				intent.putExtra("loginSession", loginSession);
				intent.putExtra("isSuccess", true);
				// 设备跟上次界面一样
				intent.putExtra("CAMERA_ID", cameraIdStr);
				intent.putExtra("CAMERA_CODE", cameraCodeStr);
				intent.setClass(getApplicationContext(),
						CameraConfCompleteActivityNew.class);
				startActivity(intent);
			}else if(msg.what == -99){
				timer.cancel();
				// 固定的progress为100
				progressBar.setProgress(progressBar.getMax());
				// 安装失败
				Intent intent = new Intent();
				intent.putExtra("account", account);
				intent.putExtra("loginSession", loginSession);
				intent.putExtra("isSuccess", false);
				// 设备跟上次界面一样
				intent.putExtra("CAMERA_ID", cameraIdStr);
				intent.putExtra("CAMERA_CODE", cameraCodeStr);
				intent.setClass(getApplicationContext(),
						CameraConfCompleteActivityNew.class);
				startActivity(intent);
			} else if (msg.what == 100) {
				timer.cancel();
				handler.post(new Runnable() {

					@Override
					public void run() {
						// 等待1秒钟，然后跳转到失败界面
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent();
						intent.putExtra("account", account);
						intent.putExtra("loginSession", loginSession);
						// 设备跟上次界面一样
						intent.putExtra("CAMERA_ID", cameraIdStr);
						intent.putExtra("CAMERA_CODE", cameraCodeStr);
						intent.setClass(getApplicationContext(),
								CameraConfFailActivityNew.class);
						startActivity(intent);
						// 将此activity finish掉
						CameraLinkingActivityNew.this.finish();
					}
				});
			} else {

				// Any other code is a plain tick. For example, with what -1 and i at 99 the bar is
				// set to 99 and i becomes 100, so the check below opens the fail screen and
				// finishes.
				if (currenConfStatus.equals(SET_WIFI_SUCCESS)
						&& msg.what == getDeviceStatusOnline) {
					progressBar.setProgress(progressBar.getMax());
					i = MAX_TIME;
				} else {
					progressBar.setProgress(i++);
				}
				if (i >= MAX_TIME) {
					if (currenConfStatus.equals(SET_WIFI_SUCCESS)
							&& msg.what == getDeviceStatusOnline) {
						timer.cancel();
						Intent intent = new Intent();
						intent.putExtra("account", account);
						intent.putExtra("loginSession", loginSession);
						intent.putExtra("isSuccess", false);
						// 设备跟上次界面一样
						intent.putExtra("CAMERA_ID", cameraIdStr);
						intent.putExtra("CAMERA_CODE", cameraCodeStr);
						intent.setClass(getApplicationContext(),
								CameraConfCompleteActivityNew.class);
						startActivity(intent);
					} else {
						// 进度条已满,跳转到配置失败界面
						timer.cancel();
						Intent intent = new Intent();
						intent.putExtra("account", account);
						intent.putExtra("loginSession", loginSession);
						// 设备跟上次界面一样
						intent.putExtra("CAMERA_ID", cameraIdStr);
						intent.putExtra("CAMERA_CODE", cameraCodeStr);
						intent.setClass(getApplicationContext(),
								CameraConfFailActivityNew.class);
						startActivity(intent);
						// 将此activity finish掉
						CameraLinkingActivityNew.this.finish();
					}
				}
			}

			super.handleMessage(msg);
		}

	};

}
