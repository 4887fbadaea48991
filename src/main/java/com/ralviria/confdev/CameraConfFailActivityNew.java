/*
 * Failure screen of camera setup: it reads the account, login session, camera ID and camera code
 * from the launching Intent and offers to start the install again. That button opens a custom
 * dialog whose OK button broadcasts com.ralviria.CloseReceiver, starts CameraInstallActivity with
 * those same four extras, cancels the dialog and finishes this activity. Back asks for
 * confirmation, then sends the main web view to index.html, broadcasts the same close action and
 * finishes.
 */
package com.ralviria.confdev;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ralviria.pinganyun.MainActivity;
import com.ralviria.pinganyun.R;

public class CameraConfFailActivityNew extends Activity {
	private Button addCameraAgain;
	private String cameraIdStr,cameraCodeStr;
	private String account,loginSession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_new_install_fial);
		// Fills the four fields that the dialog's OK button later forwards to
		// CameraInstallActivity.
		getParams_2();
		
		
		WifiConfiguration conf = new WifiConfiguration();
		conf.allowedAuthAlgorithms.clear();
		conf.allowedGroupCiphers.clear();
		conf.allowedKeyManagement.clear();
		conf.allowedPairwiseCiphers.clear();
		conf.allowedProtocols.clear();
		
		addCameraAgain = (Button) findViewById(R.id.add_camera_again);
		addCameraAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog alertDialog = new AlertDialog.Builder(CameraConfFailActivityNew.this).create();
				// The dialog is shown before its window content is replaced, because AlertDialog
				// builds its own content when first shown and would otherwise overwrite the custom
				// layout.
				alertDialog.show();
				Window window = alertDialog.getWindow();
				// Clearing FLAG_ALT_FOCUSABLE_IM lets views in the custom layout work with the
				// soft keyboard.
				window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				window.setContentView(R.layout.alert_dialog_install_fail);
				Button btn = (Button) window.findViewById(R.id.alert_dialog_ok_install_fail);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//关闭Activity
						Intent intentClose = new Intent();
						intentClose.setAction("com.ralviria.CloseReceiver");
						CameraConfFailActivityNew.this.sendBroadcast(intentClose);
						
						Intent intent1=new Intent();
						// Passes on the same four extras, so the install screen starts again for
						// the same account and camera.
						intent1.putExtra("account", account);
						intent1.putExtra("loginSession", loginSession);
						intent1.putExtra("CAMERA_ID", cameraIdStr);
						intent1.putExtra("CAMERA_CODE", cameraCodeStr);
						intent1.setClass(getApplicationContext(), CameraInstallActivity.class);
						startActivity(intent1);
						alertDialog.cancel();
						CameraConfFailActivityNew.this.finish();
					}
				});
			}
		});
		

	}
	private void getParams_2() {
		Intent intent = getIntent();
		cameraIdStr=intent.getStringExtra("CAMERA_ID");
		cameraCodeStr=intent.getStringExtra("CAMERA_CODE");
		account = intent.getStringExtra("account");
		loginSession =  intent.getStringExtra("loginSession");
		

	}
	@Override
	public void onBackPressed() {
		// As on the success screen, the negative button exits and the positive one only closes the
		// dialog.
		AlertDialog dialog = new AlertDialog.Builder(CameraConfFailActivityNew.this).setTitle("提示").setMessage("确定要退出安装吗")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.mainActivity.loadJavascript("$.mobile.changePage('index.html')");
						Intent intentClose = new Intent();
						intentClose.setAction("com.ralviria.CloseReceiver");
						CameraConfFailActivityNew.this.sendBroadcast(intentClose);
						CameraConfFailActivityNew.this.finish();
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.show();
	}
}
