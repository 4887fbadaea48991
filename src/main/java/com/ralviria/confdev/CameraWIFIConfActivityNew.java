/*
 * Lists the Wi-Fi networks a camera reports and passes the user's choice on to the linking screen.
 * On creation it reads the camera and account extras, registers a close receiver and starts
 * QueryCameraWifiTask. That task posts an XML request to httpUrl, parses the reply with XmlUtils
 * and, on success, replaces wifiList and rebinds WifiAdapter. A pull refresh posts message 1 to
 * the handler, which reruns the same task with flag set. Tapping a row asks for a password unless
 * the row's security text reads 无; gotoConfig then starts CameraLinkingActivityNew with the chosen
 * network and every extra read in initData.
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
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.mobile.util.XmlUtils;
import com.ralviria.pinganyun.MainActivity;
import com.ralviria.pinganyun.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CameraWIFIConfActivityNew extends Activity {
	/**
	 * The camera's endpoint can be overridden with the "camera.url" system property; otherwise the
	 * fixed default address is used.
	 */
	private final String httpUrl = System.getProperty("camera.url", "http://192.168.0.1:8888/wifi");
	/**
	 * doInBackground returns one of these two codes, and onPostExecute treats any result ending in
	 * "0" as success.
	 */
	private final String GET_WIFILIST_SUCCESS = "0";
	private final String GET_WIFILIST_ERROR = "1";
	private String account;
	private String loginSession;
	private String cameraIdStr;
	private String cameraCodeStr;
	private ProgressBar loadingBar;
	private ListView wifiListView;
	private ImageButton bckBtn;
	private RelativeLayout relativeNoWifi;
	private RefreshableView refreshLayout;
	private TextView textHelp;

	private HttpClient httpclient;
	/**
	 * These defaults match the ones initData falls back to when the extras are absent. The values
	 * are only forwarded unchanged to the linking screen.
	 */
	private int oldWifiId = -1;
	private int oldWifiStatus = 1;
	private List wifiList = new ArrayList();
	/**
	 * False on the first load, so the loading bar shows. The handler sets it true on the first
	 * pull refresh and nothing resets it, so later loads never show the bar.
	 */
	private boolean flag = false;
	/**
	 * Set only by modifyWifi, once the camera's access point counts as connected or after the join
	 * attempt's wait has ended.
	 */
	private boolean isconnect = false;
	private CloseReceiver closeReceiver;
	private WifiManager mWifiManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_new_network);

		closeReceiver = new CloseReceiver();
		// Both actions finish this screen; the back dialog sends "com.ralviria.CloseReceiver" so every
		// screen listening for it closes together.
		IntentFilter intentFilter = new IntentFilter("com.ralviria.CloseReceiver");
		intentFilter.addAction("com.ralviria.CloseReceiverPart");
		registerReceiver(closeReceiver, intentFilter);

		initData();
		initView();

		QueryCameraWifiTask task = new QueryCameraWifiTask();
		task.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (wifiList != null) {
			wifiList.clear();
		}
		wifiListView.setAdapter(new WifiAdapter());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate, so the receiver is removed with this activity.
		unregisterReceiver(closeReceiver);
	}

	private void modifyWifi() {
		mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

		if (!mWifiManager.isWifiEnabled())
			mWifiManager.setWifiEnabled(true);

		if (cameraIdStr != null && checkAPExist(cameraIdStr)) {
			if (checkAPConnected(cameraIdStr)) {
				isconnect = true;
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						WifiConfiguration conf = new WifiConfiguration();
						conf.allowedAuthAlgorithms.clear();
						conf.allowedGroupCiphers.clear();
						conf.allowedKeyManagement.clear();
						conf.allowedPairwiseCiphers.clear();
						conf.allowedProtocols.clear();
						// WifiConfiguration expects the SSID wrapped in double quotes.
						// KeyMgmt.NONE below describes an open network with no password.
						conf.SSID = "\"" + cameraIdStr + "\"";
						conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
						int n = mWifiManager.addNetwork(conf);
						boolean flag = mWifiManager.enableNetwork(n, true);
						mWifiManager.saveConfiguration();
						Log.d("mytest", "1");
						try {
							// The join attempt gets 25 seconds before isconnect is set. The value
							// is set even when the camera's network is not connected, as the logs
							// below show.
							Thread.sleep(25000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Log.d("mytest", checkAPConnected(cameraIdStr) + "a");
						Log.d("mytest", flag + "b");
						isconnect = true;
					}
				}).start();
			}
		}
	}

	/**
	 * 配置的wifi是否列表的wifi之中
	 */
	private boolean checkAPExist(String SSID) {
		boolean isExist = false;
		try {
			// startScan only requests a new scan. getScanResults returns the latest results
			// already available, so a network that has only just appeared may be missing.
			mWifiManager.startScan();
			List<ScanResult> scanResults = mWifiManager.getScanResults();
			if (scanResults != null && scanResults.size() > 0) {
				for (int i = 0; i < scanResults.size(); i++) {
					ScanResult scanResult = scanResults.get(i);
					// ScanResult.SSID has no surrounding quotes, so an exact match against the
					// bare camera id works here.
					if (scanResult.SSID.equals(SSID)) {
						isExist = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;
	}

	private boolean checkAPConnected(String SSID) {
		boolean isConnected = false;
		try {
			WifiInfo currWifi = mWifiManager.getConnectionInfo();
			String currSSID = currWifi.getSSID();
			// getSSID usually returns the name in double quotes, so contains is used rather than
			// equals. Any exception, such as a null connection info, is treated as not connected.
			if (currSSID != null && currSSID.contains(SSID))
				isConnected = true;
		} catch (Exception ex) {
		}
		return isConnected;
	}

	@Override
	public void onBackPressed() {
		AlertDialog alertDialog = new AlertDialog.Builder(CameraWIFIConfActivityNew.this).setTitle("提示")
				.setMessage("确定要退出安装吗").setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						MainActivity.mainActivity.loadJavascript("$.mobile.changePage('index.html')");
						Intent intentClose = new Intent();
						intentClose.setAction("com.ralviria.CloseReceiver");
						sendBroadcast(intentClose);
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
					}
				}).create();
		alertDialog.show();
	}

	private void initData() {
		Intent intent = this.getIntent();
		// Each of these extras is forwarded unchanged by gotoConfig. The two int extras fall back
		// to -1 and 1 when absent.
		account = intent.getStringExtra("account");
		loginSession = intent.getStringExtra("loginSession");
		cameraIdStr = intent.getStringExtra("CAMERA_ID");
		cameraCodeStr = intent.getStringExtra("CAMERA_CODE");
		oldWifiId = intent.getIntExtra("oldWifiId", -1);
		oldWifiStatus = intent.getIntExtra("oldWifiStatus", 1);
	}

	private void initView() {
		bckBtn = (ImageButton) findViewById(R.id.btn_bck_network);
		bckBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this screen, unlike the back key, which asks first and closes every
				// listening screen.
				finish();
			}
		});

		loadingBar = (ProgressBar) findViewById(R.id.progress_network);
		loadingBar.setVisibility(View.GONE);

		relativeNoWifi = (RelativeLayout) findViewById(R.id.relative_nowifi);
		relativeNoWifi.setVisibility(View.GONE);

		textHelp = (TextView) findViewById(R.id.text_help);
		textHelp.setVisibility(View.VISIBLE);

		wifiListView = (ListView) findViewById(R.id.listview_wifi);
		wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's tag is the ViewHolder set in getView, so the name and security code
				// come from the bound item rather than from the adapter.
				final ViewHolder viewHolder = (ViewHolder) view.getTag();
				final TextView textName = (TextView) view.findViewById(R.id.wifi_name);
				// The text 无 is what convertWifiSecurity produces for security code 0. Open
				// networks skip the password dialog and go straight to gotoConfig with an empty
				// password.
				if (!viewHolder.security.getText().toString().equals("无")) {
					final AlertDialog dialog = new AlertDialog.Builder(CameraWIFIConfActivityNew.this).create();
					dialog.show();
					Window window = dialog.getWindow();
					// The dialog's content is replaced after show(), so this flag is cleared to
					// let the soft keyboard appear for the EditText.
					window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					window.setContentView(R.layout.wifi_confirm_dialog_new);
					TextView text = (TextView) window.findViewById(R.id.text);
					text.setText(textName.getText().toString());
					Button positiveBtn = (Button) window.findViewById(R.id.positiveBtn_new);
					Button negativeBtn = (Button) window.findViewById(R.id.negativeBtn_new);
					final EditText pwdEt = (EditText) window.findViewById(R.id.pwd_inp_new);
					pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
					pwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus)
								pwdEt.setHint("");
							else
								pwdEt.setHint("请输入WIFI密码");
						}
					});
					positiveBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String pwd = pwdEt.getText().toString().trim();
							// A blank or whitespace-only entry leaves the dialog open with a
							// toast. Otherwise the trimmed password and the raw security code from
							// the hidden securityId view are passed on.
							if (pwdEt.getText().toString().trim().equals("")) {
								Toast.makeText(getApplicationContext(), "请输入WIFI密码", Toast.LENGTH_SHORT)
										.show();
							} else {
								gotoConfig(viewHolder.name.getText().toString(), pwd,
										viewHolder.securityId.getText().toString());
								dialog.dismiss();
							}
						}
					});
					negativeBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				} else
					gotoConfig(viewHolder.name.getText().toString(), "",
							viewHolder.securityId.getText().toString());
			}
		});

		refreshLayout = (RefreshableView)findViewById(R.id.refreshable_view);
		refreshLayout.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

			@Override
			public void onRefresh() {
				// The refresh is routed through the handler so the task is started from the main
				// thread, as AsyncTask.execute requires.
				Message msg = new Message();
				msg.what=1;
				handler.sendMessage(msg);
			}
		}, 0);
	}

	/**
	 * 处理配置
	 */
	private void gotoConfig(String SSID, String Password, String Security) {
		// Packs the chosen network together with the camera and account extras from initData, so
		// the linking screen gets everything this screen received.
		Intent intent = new Intent();
		intent.putExtra("SSID", SSID);
		intent.putExtra("Password", Password);
		intent.putExtra("Security", Security);
		intent.putExtra("CAMERA_ID", cameraIdStr);
		intent.putExtra("CAMERA_CODE", cameraCodeStr);
		intent.putExtra("oldWifiId", oldWifiId);
		intent.putExtra("oldWifiStatus", oldWifiStatus);
		intent.putExtra("account", account);
		intent.putExtra("loginSession", loginSession);
		intent.setClass(getApplicationContext(), CameraLinkingActivityNew.class);
		startActivity(intent);
	}

	/**
	 * Maps the camera's numeric security code to display text. For example, 3 gives "WPA-PSK
	 * /WPA2-PSK", and 5 or any value outside 0–5 gives "其它".
	 */
	private String convertWifiSecurity(int type) {
		String result = "";
		switch (type) {
			case 0:result="无";break;
			case 1:result = "WEP";break;
			case 2:result = "WPA-PSK";break;
			case 3:result = "WPA-PSK /WPA2-PSK";break;
			case 4:result = "WPA2-PSK";break;
			case 5:result = "其它";break;
			default:result = "其它";
		}

		return result;
	}

	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is handled. It hides the no-Wi-Fi panel, marks later loads as
			// refreshes so the loading bar stays hidden, and reruns the query.
			switch(msg.what){
			case 1:
				relativeNoWifi.setVisibility(View.GONE);
				flag=true;
				QueryCameraWifiTask task = new QueryCameraWifiTask();
				task.execute();
				break;
			}
		}
	};

	private class WifiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Each element of wifiList is a Map parsed from the camera's reply, holding "SSID",
			// "Security" and "Signal" entries.
			return wifiList != null ? wifiList.size() : 0;
		}

		@Override
		public Map<String, Object> getItem(int wifiStr) {
			return (Map) wifiList.get(wifiStr);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(CameraWIFIConfActivityNew.this).inflate(R.layout.wifi_item, null);
				viewHolder.name = (TextView) convertView.findViewById(R.id.wifi_name);
				viewHolder.security = (TextView) convertView.findViewById(R.id.security);
				viewHolder.securityId = (TextView) convertView.findViewById(R.id.security_id);
				viewHolder.signal = (TextView) convertView.findViewById(R.id.signal);
				viewHolder.signalImg = (ImageView) convertView.findViewById(R.id.signal_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Map wifiInfo = (Map) (wifiList.get(position));
			viewHolder.name.setText(wifiInfo.get("SSID").toString());
			// The "Security" value is parsed as an integer for display, so a non-numeric value
			// throws here. The raw string is kept in securityId for gotoConfig.
			viewHolder.security.setText(convertWifiSecurity(Integer.valueOf(wifiInfo.get("Security").toString())));
			viewHolder.securityId.setText(wifiInfo.get("Security").toString());
			viewHolder.signal.setText(wifiInfo.get("Signal").toString());
			return convertView;
		}
	}

	private class ViewHolder {
		TextView name;
		TextView security;
		TextView securityId;
		TextView signal;
		ImageView signalImg;
	}

	private class QueryCameraWifiTask extends AsyncTask<String, Integer, String> {
		private List loadedList;

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the request, so the list is emptied and the adapter
			// rebound before any reply arrives. If the query fails, the list stays empty.
			if (wifiList != null)
				wifiList.clear();
			wifiListView.setAdapter(new WifiAdapter());

			relativeNoWifi.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			if(!flag) loadingBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = GET_WIFILIST_ERROR;
			try {
				// Waits one second before posting the request.
				Thread.sleep(1000);
				// The request body is an empty GET_WIFI_REQ element, posted as text/xml in UTF-8.
				String reqStr = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
						+ "<GET_WIFI_REQ>"
						+ "</GET_WIFI_REQ>";
				HttpPost httpRequest = new HttpPost(httpUrl);

				StringEntity myEntity = new StringEntity(reqStr, "UTF-8");
				httpRequest.addHeader("Content-Type", "text/xml");
				httpRequest.setEntity(myEntity);

				// A new client is created for each query and stored in the field.
				httpclient = new DefaultHttpClient();
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					Log.d("strResult", strResult);

					Map<String, Object> msgMap = XmlUtils.Dom2Map(strResult);

					// The value is not used, but a reply without a "Result" element throws here,
					// and the catch turns that into the error code.
					msgMap.get("Result").toString();
					// The parsed list is kept in the task and moved into the field in
					// onPostExecute, so the adapter built there reads the new list; a reply without
					// "WifiSSID" makes loadedList null and the size call below throws, which the
					// catch turns into an error result.
					loadedList = (ArrayList) msgMap.get("WifiSSID");
					Log.d("wifiList", loadedList.size() + "");
					// An empty list leaves the result as the error code, so the no-Wi-Fi panel is
					// shown instead of an empty list.
					if (loadedList != null && loadedList.size() > 0) {
						result = GET_WIFILIST_SUCCESS;
					}
				} else {
					result = GET_WIFILIST_ERROR;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d("wifiList", result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			loadingBar.setVisibility(View.INVISIBLE);
			// On success the task's list replaces wifiList before the new adapter is built. Both
			// branches end the pull-refresh state, and only failure shows the no-Wi-Fi panel and
			// hides the help text.
			if (result.endsWith("0")) {
				wifiList = loadedList;
				wifiListView.setAdapter(new WifiAdapter());
				relativeNoWifi.setVisibility(View.GONE);
				textHelp.setVisibility(View.VISIBLE);
				refreshLayout.finishRefreshing();
			} else {
				refreshLayout.finishRefreshing();
				relativeNoWifi.setVisibility(View.VISIBLE);
				textHelp.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}
	}

	public class CloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both the full and the partial close actions finish this screen.
			if (intent.getAction().equals("com.ralviria.CloseReceiver")) {
				finish();
			}
			if (intent.getAction().equals("com.ralviria.CloseReceiverPart")) {
				finish();
			}
		}
	}
}
