/*
 * Last step of a successful camera setup: it takes the account, login session and camera ID from
 * the launching Intent, lets the user type a camera name, and sends that name to the setDevName
 * web service. A name over 12 weighted units is refused on the spot, and an empty name skips the
 * service call. When the rename succeeds, or the user confirms leaving via Back, the main screen's
 * web view is sent to index.html, a com.ralviria.CloseReceiver broadcast goes out and this
 * activity finishes.
 */
package com.ralviria.confdev;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralviria.mobile.util.WsUtil;
import com.ralviria.pinganyun.MainActivity;
import com.ralviria.pinganyun.R;

import java.util.Map;

import org.json.JSONObject;

public class CameraConfCompleteActivityNew extends Activity {
	private EditText editSuccess;
	private Button btnSuccess;
	private String account,loginSession;
	private boolean isSuccess;
	private String name;
	private String cameraIdStr,cameraCodeStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_new_success);
		// initData fills account, loginSession and cameraIdStr from the Intent; setDevName later
		// sends them unchanged.
		initData();
		initView();

	}
	@Override
	public void onBackPressed() {
		// The negative button carries the exit action and the positive button only dismisses the
		// dialog, so the screen stays open.
		AlertDialog dialog = new AlertDialog.Builder(CameraConfCompleteActivityNew.this).setTitle("提示").setMessage("确定要退出安装吗")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Drives the page change through the static MainActivity.mainActivity
						// reference, which must already be set when this runs.
						MainActivity.mainActivity.loadJavascript("$.mobile.changePage('index.html')");
						Intent intentClose = new Intent();
						intentClose.setAction("com.ralviria.CloseReceiver");
						CameraConfCompleteActivityNew.this.sendBroadcast(intentClose);
						CameraConfCompleteActivityNew.this.finish();
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.show();
	}

	private void initData() {
		 Intent intent = getIntent();
		 account = intent.getStringExtra("account");
		 loginSession =  intent.getStringExtra("loginSession");
		 // isSuccess defaults to true when the extra is missing.
		 isSuccess =intent.getBooleanExtra("isSuccess",true);
		 cameraIdStr=intent.getStringExtra("CAMERA_ID");
		 cameraCodeStr=intent.getStringExtra("CAMERA_CODE");
	}
	
	private void initView() {
		
		editSuccess = (EditText) findViewById(R.id.editadd_success);
		// The hint is cleared while the field has focus and restored when focus leaves.
		editSuccess.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					editSuccess.setHint("");
				} else {
					editSuccess.setHint("请输入摄像机名称");
				}
			}
		});
		btnSuccess = (Button) findViewById(R.id.btn_camera_success);
		btnSuccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 name=editSuccess.getText().toString().trim();
				 // Uses the weighted length, so 7 Chinese characters (14) are refused while 12
				 // Latin letters (12) pass; a refused name clears the field and its hint.
				 if(String_length(name)>12 ){
					 Toast.makeText(CameraConfCompleteActivityNew.this, "摄像机名称不能超过6个中文字符或者12个英文字符", Toast.LENGTH_LONG).show();
 					editSuccess.setText("");
 					editSuccess.setHint("");
				 }else{
					 // Only a true result from setDevName, which an empty name also gives,
					 // refreshes the index page and closes the flow; otherwise the user stays here
					 // with a toast.
					 if(setDevName()) {
							MainActivity.mainActivity.loadJavascript("playToIndex()");
							MainActivity.mainActivity.loadJavascript("$.mobile.changePage('index.html')");
							Intent intentClose = new Intent();
							intentClose.setAction("com.ralviria.CloseReceiver");
							CameraConfCompleteActivityNew.this.sendBroadcast(intentClose);
							CameraConfCompleteActivityNew.this.finish();
						}else {
							Toast.makeText(CameraConfCompleteActivityNew.this, "设置失败,请稍后重试！", Toast.LENGTH_LONG).show();
						}
					 
				 }
			}
		});

		
	}
	/**
	 * 求字符串长度,中文占2,英文占1,数字是1空格是1
	 * @param value
	 * @return
	 */
	public  int String_length(String value) {
	    int valueLength = 0;
	    // Each char in U+4E00..U+9FA5 counts 2 and any other char 1, so "ab中" gives 1+1+2 = 4; a
	    // character outside the BMP is two chars and counts 2.
	    String chinese = "[\u4e00-\u9fa5]"; 
	    for (int i = 0; i < value.length(); i++) {
	        String temp = value.substring(i, i + 1);
	        if (temp.matches(chinese)) {
	            valueLength += 2; 
	        } else {
	            valueLength += 1;
	        }
	    }
	    return valueLength;
	}
	
	/**
	 * 修改摄像机名称
	 */
	private  boolean setDevName() {
		boolean flag=false;
		// An empty trimmed field returns true without any service call.
		if("".equals(editSuccess.getText().toString().trim())){
			flag=true;
		}else{
		try {
			JSONObject params = new JSONObject();
			JSONObject accountValue = new JSONObject();
			
			// Each request field is wrapped as an object with a value and a type; ChannelNo is
			// always sent as int 0.
			accountValue.put("value", account);
			accountValue.put("type", "string");
			JSONObject loginSessionValue = new JSONObject();
			loginSessionValue.put("value", loginSession);
			loginSessionValue.put("type", "string");
			JSONObject DevIDValue = new JSONObject();
			DevIDValue.put("value", cameraIdStr);
			DevIDValue.put("type", "string");
			JSONObject ChannelNoValue = new JSONObject();
			ChannelNoValue.put("value", "0");
			ChannelNoValue.put("type", "int");
			JSONObject NewNameValue = new JSONObject();
			NewNameValue.put("value", name);
			NewNameValue.put("type", "string");
			
			JSONObject setDevNameReq = new JSONObject();
			setDevNameReq.put("Account", accountValue);
			setDevNameReq.put("LoginSession", loginSessionValue);
			setDevNameReq.put("DevID", DevIDValue);
			setDevNameReq.put("ChannelNo", ChannelNoValue);
			setDevNameReq.put("NewName", NewNameValue);
			
			params.put("setDevNameReq", setDevNameReq);
			
			// callWs gets the service URL, namespace, operation name setDevName, 110 and the
			// nested params; its map result is read below.
			Map<String, Object> res = WsUtil.callWs(WsUtil.serviceURL, WsUtil.nameSpace, "setDevName", 110, params, "");
			if(null!=res && null!=res){
				//处理返回
				 Map<String, Object> m = (Map<String, Object>) res.get("Body");
	                Map<String, Object> guestResult = (Map<String, Object>) m.get("setDevNameRes");
	                // Result is parsed from its string form, so "0" gives 0 and true, while "-1"
	                // or any other number leaves false.
	                Integer res1 = Integer.valueOf(guestResult.get("Result").toString());
	                
	                Log.d("res1", res1+"a");
	                if(res1==0){
	                	flag=true;
	                }
			}
			 
		} catch (Exception e) {
			
		}
		}
		// Because every exception is swallowed, network, JSON and cast failures all come back as
		// false and reach the caller's failure toast.
		return flag;
	}
	
	//修改通道命参数
	private  boolean setDevOsdName(String nameNew) {
		// Uses the same request shape as setDevName but calls setDevOSDName with ChannelNames. It
		// returns true only when Result is 0, and false on any exception.
		boolean flag=false;
		try {
			JSONObject params = new JSONObject();
			JSONObject accountValue = new JSONObject();
			
			accountValue.put("value", account);
			accountValue.put("type", "string");
			JSONObject loginSessionValue = new JSONObject();
			loginSessionValue.put("value", loginSession);
			loginSessionValue.put("type", "string");
			JSONObject DevIDValue = new JSONObject();
			DevIDValue.put("value", cameraIdStr);
			DevIDValue.put("type", "string");
			// ChannelNames carries the new name as a single string value.
			JSONObject ChannelNamesValue = new JSONObject();
			ChannelNamesValue.put("value", nameNew);
			ChannelNamesValue.put("type", "string");
			
			
			JSONObject setDevOSDNameReq = new JSONObject();
			setDevOSDNameReq.put("Account", accountValue);
			setDevOSDNameReq.put("LoginSession", loginSessionValue);
			setDevOSDNameReq.put("DevID", DevIDValue);
			setDevOSDNameReq.put("ChannelNames", ChannelNamesValue);
			params.put("setDevOSDNameReq", setDevOSDNameReq);
			
			Map<String, Object> res = WsUtil.callWs(WsUtil.serviceURL, WsUtil.nameSpace, "setDevOSDName", 110, params, "");
			if(null!=res && null!=res){
				//处理返回
				 Map<String, Object> m = (Map<String, Object>) res.get("Body");
	                // Result is read from Body, then setDevOSDNameRes, and parsed from its string
	                // form.
	                Map<String, Object> guestResult = (Map<String, Object>) m.get("setDevOSDNameRes");
	                Integer res2 = Integer.valueOf(guestResult.get("Result").toString());
	                Log.d("res2", res2+"b");
	                if(res2==0){
	                	flag=true;
	                }
			}
			 
		} catch (Exception e) {
			
		}
		return flag;
	}
}
