/*
 * Shows the camera installation start screen and hands the camera id, camera code, account and
 * login session from its Intent on to SoftApLinkActivityNew when the bind button is pressed. A
 * receiver registered in onCreate and removed in onDestroy finishes the screen on either close
 * action, so later screens can close it by broadcast. The back key asks for confirmation first,
 * while the back image button finishes at once.
 */
package com.ralviria.confdev;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.pinganyun.MainActivity;
import com.ralviria.pinganyun.R;

public class CameraInstallActivity extends Activity{
	private Button bindCameraInstall;
	private ImageButton bckBtn;
	private CloseReceiver closeReceiver;
	/**
	 * Filled from the launching Intent in getParams_2; a missing extra stays null and is forwarded
	 * as null.
	 */
	private String cameraIdStr,cameraCodeStr,account,loginSession;
	private TextView greenPointText;
	private ImageView greenPointImage;
	//在onCreate方法开始注册广播接收者
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_new_install);
		
		//注册关闭此页面的广播接收者
		closeReceiver = new CloseReceiver();
		// The full close sent on exit and the partial close sent when configuration restarts are
		// both listened for, so either one ends this screen.
		IntentFilter intentFilter = new IntentFilter("com.ralviria.CloseReceiver");
		intentFilter.addAction("com.ralviria.CloseReceiverPart");
		// Must stay paired with the unregisterReceiver call in onDestroy, which throws if the
		// receiver was never registered.
		registerReceiver(closeReceiver, intentFilter);
		getParams_2();
		initView();
	}
	
	//在onDestroy方法中解除注册的广播接收者
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeReceiver);
		
	}
	/**
	 * The confirm label sits on the negative button, so leaving is the negative choice and staying
	 * is the positive one, which only closes the dialog.
	 */
	public void onBackPressed(){
		AlertDialog dialog = new AlertDialog.Builder(this)
        .setTitle("提示")
        .setMessage("确定要退出安装吗")
        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// Returns the main web page to index.html, then broadcasts the full close action
            	// so this screen and any other screen listening for it finish together.
            	MainActivity.mainActivity.loadJavascript("$.mobile.changePage('index.html')");
            	Intent intentClose = new Intent();
            	intentClose.setAction("com.ralviria.CloseReceiver");
            	sendBroadcast(intentClose);
            }
        })
        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            
            }
        }).create();
		dialog.show();
	}
	/*
	 * 关闭该页面的广播接收者,供其他activity发送广播关闭此界面
	 */
	public class CloseReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.ralviria.CloseReceiver")){
				CameraInstallActivity.this.finish();
			}
			if(intent.getAction().equals("com.ralviria.CloseReceiverPart")){
				CameraInstallActivity.this.finish();
			}
		}
	}
	private void getParams_2(){
		Intent intent = getIntent();
		cameraIdStr = intent.getStringExtra("CAMERA_ID");
		cameraCodeStr = intent.getStringExtra("CAMERA_CODE");
		account = intent.getStringExtra("account");
		loginSession = intent.getStringExtra("loginSession");
	}
	private void initView(){
		bckBtn = (ImageButton) findViewById(R.id.btn_back_install);
		bckBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CameraInstallActivity.this.finish();
			}
		});
		greenPointText = (TextView) findViewById(R.id.id_green_install);
		greenPointText.setOnClickListener(new Listener());
		bindCameraInstall = (Button) findViewById(R.id.bind_camera_install);
		bindCameraInstall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("account", account);
				intent.putExtra("loginSession", loginSession);
				intent.putExtra("CAMERA_ID", cameraIdStr);
				intent.putExtra("CAMERA_CODE", cameraCodeStr);
				// The next screen gets the same four extras under the same keys this one read.
				intent.setClass(getApplicationContext(), SoftApLinkActivityNew.class);
				startActivity(intent);
			}
		});
	}
	class Listener implements OnClickListener {

		

		@Override
		public void onClick(View v) {
			// The dialog is shown before its window content is replaced, because an AlertDialog
			// builds its own layout on show and would otherwise cover the custom one.
			final AlertDialog alertDialog = new AlertDialog.Builder(
					CameraInstallActivity.this).create();

			// 显示对话框
			alertDialog.show();

			Window window = alertDialog.getWindow();
			// 设置因软键盘而自动弹出的问题
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

			// 为确认按钮添加事件,关闭对话框
			window.setContentView(R.layout.alert_dialog_installxml);
			
			Button confirmButton = (Button) window
					.findViewById(R.id.alert_dialog_ok_install);

			confirmButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					alertDialog.cancel();

				}
			});
		}

	}
}
