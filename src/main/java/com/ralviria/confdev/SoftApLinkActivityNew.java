/*
 * Connects the phone to a camera's open Wi-Fi hotspot, whose network name is the CAMERA_ID extra,
 * before the device is configured. onCreate registers a close receiver, reads the extras, binds
 * the views, records the phone's current Wi-Fi state and starts APConnectTask. The task scans for
 * the hotspot, joins it as an open network if needed, and returns one of three result codes.
 * onPostExecute either enables a button that opens CameraWIFIConfActivityNew, retries, or shows an
 * error with a manual retry. onDestroy puts the earlier Wi-Fi state back.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.pinganyun.MainActivity;
import com.ralviria.pinganyun.R;

import java.util.List;

public class SoftApLinkActivityNew extends Activity {
	private ProgressBar mProgressBar;
	private Button confDevBtn;
	private ImageButton bckBtn;
	private TextView textConnect;
	private Handler handler;
	private String cameraIdStr;
	private String cameraCodeStr;
	private WifiManager wifiManager;
	private CloseReceiver closeReceiver;
	private String account;
	private String loginSession;
	/**
	 * Result codes returned by doInBackground and compared with equals in onPostExecute.
	 */
	private final String AP_CONNECTE_SUCCESS = "0";
	private final String AP_NOTEXIST = "1";
	private final String AP_CONNECTED_ERROR = "2";
    /**
     * Alpha is out of 255, so 80 dims the button while a task runs; it is set back to 255 once a
     * result is shown.
     */
    private static final int alphaValue = 80;
	/**
	 * Set in initWifiManager, passed to the next activity and used by onDestroy to restore Wi-Fi;
	 * the default status of 1 means Wi-Fi was already on.
	 */
	private int oldWifiId = -1;
	private int oldWifiStatus = 1;
	private final int MAX_RETRY_COUNT = 5;
	/**
	 * Counts attempts in the current automatic run and is compared with MAX_RETRY_COUNT in
	 * onPostExecute.
	 */
	private int retryCount = 1;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_new_connect);
        // Both actions finish this page; the receiver is unregistered in onDestroy.
        closeReceiver = new CloseReceiver();
    	IntentFilter filter=new IntentFilter("com.ralviria.CloseReceiver");
    	filter.addAction("com.ralviria.CloseReceiverPart");
        registerReceiver(closeReceiver, filter);
        // The extras must be read before the task starts, because the task is given cameraIdStr
        // and cameraCodeStr.
        getParams_2();
        initView();
        handler = new Handler(){
	            @Override
	            public void handleMessage(Message msg) {
	                super.handleMessage(msg);
	            }
        };
        // The task calls wifiManager, so the manager must exist and Wi-Fi must be switched on
        // before execute.
        initWifiManager();
        APConnectTask task = new APConnectTask();
        task.execute(cameraIdStr, cameraCodeStr);
    	}

	@Override
	protected void onResume(){
    	super.onResume();
    	// Checks again on returning; the progress bar shows while a task or its retries still run,
    	// as after onCreate, and then no second task starts.
    	if (mProgressBar.getVisibility() != View.VISIBLE) {
    		new APConnectTask().execute(cameraIdStr, cameraCodeStr);
    	}
    }

    @Override
	public void onBackPressed(){
		 // The negative button, labelled as confirm, exits the setup; the positive button,
		 // labelled as cancel, only closes the dialog.
		 AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(
		 	 "确定要退出安装吗").setNegativeButton("确定", new DialogInterface.OnClickListener() {
		 	 @Override
		  	 public void onClick(DialogInterface dialog, int which) {
		  		//关闭主页的WebView页面，重定向回主页
		  		MainActivity.mainActivity.loadJavascript("$.mobile.changePage('index.html')");
		  		//广播，结束其他页面
	  			Intent intentClose = new Intent();
	  			intentClose.setAction("com.ralviria.CloseReceiver");
	  			// This activity's own CloseReceiver also receives this broadcast, so it finishes
	  			// along with the other pages.
	  			sendBroadcast(intentClose);
		  	}
		 }).setPositiveButton("取消", new DialogInterface.OnClickListener() {	
		  	 @Override
		 	 public void onClick(DialogInterface dialog, int which) {
		 	 }
		 }).create();
		 dialog.show();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// oldWifiStatus is 0 when Wi-Fi was off at start, and it is turned off again.
		if(oldWifiStatus == 0){
			wifiManager.setWifiEnabled(false);
		}else{
			// Reconnects to the network that was active at start and saves the configured list.
			wifiManager.enableNetwork(oldWifiId, true);
			wifiManager.saveConfiguration();
		}	
		unregisterReceiver(closeReceiver);
	}

	private void initView(){
		bckBtn = (ImageButton)this.findViewById(R.id.btn_back_connect);
        bckBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The on-screen back button finishes at once and skips the confirmation shown for
				// the system back key.
				finish();
			}
		});

		mProgressBar = (ProgressBar)this.findViewById(R.id.progress_connect);
		textConnect = (TextView)this.findViewById(R.id.text_connect);
		confDevBtn = (Button)this.findViewById(R.id.conf_dev_connect);
	}

	private void initWifiManager(){
	   	try{
	        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
    	}catch(Exception e){
    		Toast.makeText(this, "wifi权限已被禁用，请在权限管理重新授权", Toast.LENGTH_LONG).show();
    	}
    	// oldWifiId is recorded only when Wi-Fi was already on; turning Wi-Fi on here leaves it at
    	// -1 and records the old state as 0.
    	if(!wifiManager.isWifiEnabled()){
               wifiManager.setWifiEnabled(true);
               oldWifiStatus = 0;
        }else{
               	WifiInfo info = wifiManager.getConnectionInfo();
               	oldWifiId = info.getNetworkId();
        }
	}

	private void getParams_2(){
		Intent intent = getIntent();
		account = intent.getStringExtra("account");
		loginSession = intent.getStringExtra("loginSession");
		cameraIdStr = intent.getStringExtra("CAMERA_ID");
   		cameraCodeStr = intent.getStringExtra("CAMERA_CODE");
	}

    private class APConnectTask extends AsyncTask<String, android.R.integer, String>{
    
        @Override
        protected void onPreExecute() { 
	        confDevBtn.setText("");
    		confDevBtn.getBackground().setAlpha(alphaValue);
			textConnect.setText("正在自动连接至摄像机WiFi...");
			mProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
       @Override
       protected String doInBackground(String... params) {
    		Log.d("test", "doInBackground");
            // Stays as the error code unless the hotspot is found missing or a connection is
            // confirmed.
            String result = AP_CONNECTED_ERROR;                     
            if (checkAPExist(params[0])) {
                if (checkAPConnected(params[0])) {
                    result = AP_CONNECTE_SUCCESS;
                } else {
                    // Builds an open-network profile: every security bitset is cleared, and only
                    // KeyMgmt NONE is set, so no password is used.
                    WifiConfiguration conf = new WifiConfiguration();
                    conf.allowedAuthAlgorithms.clear();
                    conf.allowedGroupCiphers.clear();
                    conf.allowedKeyManagement.clear();
                    conf.allowedPairwiseCiphers.clear();
                    conf.allowedProtocols.clear();
                    // WifiConfiguration expects a plain-text SSID to be wrapped in double quotes.
                    conf.SSID = "\"" + params[0] + "\"";
                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    int apWifiId = wifiManager.addNetwork(conf);
                    // With the second argument true, the system disables the other networks and
                    // tries to join this one.
                    boolean flag = wifiManager.enableNetwork(apWifiId, true);
                    wifiManager.saveConfiguration();
                    try {
						// Waits a fixed 30 seconds on the background thread so the phone has time
						// to associate before the check.
						Thread.sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                    // Success needs both the enable call to have returned true and the current
                    // SSID to contain the camera name.
                    if (flag && checkAPConnected(params[0])) {
                        result = AP_CONNECTE_SUCCESS;        
                    } 
                }
            } else {
               result = AP_NOTEXIST;
            }
            Log.d("test", result);
            return result;
        }
        
    	/**
    	 * startScan only requests a scan, and getScanResults returns the latest list the system
    	 * holds. The comparison is exact against the unquoted name, and any exception gives false.
    	 */
    	private boolean checkAPExist(String SSID) {
    		boolean falg = false;
	  		try {
	  			Log.d("test", "1");
        		wifiManager.startScan();
        		Log.d("test", "2");
	        	List<ScanResult> apList = wifiManager.getScanResults();
	        	if (apList != null && apList.size() > 0) {
	        		for (int i = 0; i < apList.size(); i ++) {
	        			ScanResult result = apList.get(i);
	        			Log.d("test", "=="+"SSID" +result.SSID);
	        			if (result.SSID.equals(SSID)) {
	        				falg = true;
	        				break; 
	        			}
	        		}
	        	}
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        	return falg;
		}
	
   		/**
   		 * getSSID usually returns the name in quotes, so contains is used; for example, "ab12"
   		 * matches "\"ab12\"" and also "\"xab123\"". Any exception is ignored and gives false.
   		 */
   		private boolean checkAPConnected(String SSID) {
   			boolean flag = false;
   			try {
	   			WifiInfo info = wifiManager.getConnectionInfo();
	   			String name = info.getSSID();
	   			if(name!=null && name.contains(SSID)){
	            	flag = true;
	        	}
   			} catch (Exception e) {
   			}
    		return flag;
	    }
		
        @Override
        protected void onPostExecute(String result) {
            // On success the button is fully shown, and its click carries the session and camera
            // data forward.
            if (result.equals(AP_CONNECTE_SUCCESS)) {
            	confDevBtn.getBackground().setAlpha(255);
            	confDevBtn.setText("下一步");
                textConnect.setText("您的摄像机已连至摄像机wifi，可进行下一步");
                mProgressBar.setVisibility(View.GONE);
		    	confDevBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
		    			Intent intent = new Intent();
		    			intent.putExtra("account", account);
		    			intent.putExtra("loginSession", loginSession);
		    			intent.putExtra("CAMERA_ID", cameraIdStr);
		    			intent.putExtra("CAMERA_CODE", cameraCodeStr);
		    			// The previous Wi-Fi state goes to the next screen so that it can be
		    			// restored from there as well.
		    			intent.putExtra("oldWifiId", oldWifiId);
		    			intent.putExtra("oldWifiStatus", oldWifiStatus);
		    			intent.setClass(getApplicationContext(), CameraWIFIConfActivityNew.class);
		    			SoftApLinkActivityNew.this.startActivity(intent);
		     			}	
		    	});
            } else {
            	// On failure the task is restarted until retryCount reaches MAX_RETRY_COUNT, so
            	// with the count starting at 1 there are at most 5 attempts before the error UI
            	// appears. Each attempt can take over 30 seconds. A page that is closing retries no
            	// more.
            	if(retryCount < MAX_RETRY_COUNT && !isFinishing()){
            	try {
					// onPostExecute runs on the UI thread, so this one-second pause happens there
					// before the next attempt.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            	retryCount++;
            	new APConnectTask().execute(cameraIdStr, cameraCodeStr);
	        }else{


            // Once the retries run out, the message depends only on the last attempt's result.
            if (result.equals(AP_NOTEXIST)) {
                textConnect.setText("摄像机热点不存在，请确认指示灯闪烁或摄像机语音提示响");
                mProgressBar.setVisibility(View.GONE);
				confDevBtn.setText("重新搜索");
				confDevBtn.getBackground().setAlpha(255);
				confDevBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Resetting to 1 gives a manual search the full set of automatic attempts
						// again.
						retryCount = 1;
						APConnectTask task = new APConnectTask();
		        		task.execute(cameraIdStr, cameraCodeStr);
		     		}
				});
		     	} else if (result.equals(AP_CONNECTED_ERROR)) {
                textConnect.setText("连接设备失败，请确认手机WLAN功能开启，重启设备后重新搜索");
                mProgressBar.setVisibility(View.GONE);
				confDevBtn.setText("重新搜索");
				confDevBtn.getBackground().setAlpha(255);
				confDevBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The same reset as for a missing hotspot, so both error paths retry in
						// the same way.
						retryCount = 1;
						APConnectTask task = new APConnectTask();
		        		task.execute(cameraIdStr, cameraCodeStr);
		     		}
				});
		     	}
            }
            }
		    super.onPostExecute(result);
        }
    }
    
    /**
     * Both registered actions end this activity; the second lets other pages close it as part of a
     * partial close.
     */
    public class CloseReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
        	if(intent.getAction().equals("com.ralviria.CloseReceiver")){
        		finish();
        	}
        	if(intent.getAction().equals("com.ralviria.CloseReceiverPart")){
        		finish();
        	}
        }
	}
}
