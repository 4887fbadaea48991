/*
 * Lets the user type a camera ID and verification code, sends them to WsUtil.regDev when the bind
 * button is pressed, and turns the reply into a status code held in regDevRet. That code picks a
 * dialog. Codes 0 and 6 offer to go on to CameraInstallActivity with the account, session, ID and
 * code as extras. Codes 7 and 99 show a one-button notice that ends the flow, and any other code
 * asks for the ID and code again. Ending the flow means sending the com.ralviria.CloseReceiver
 * broadcast, running a script in MainActivity.mainActivity's page and finishing. The CloseReceiver
 * registered in onCreate and unregistered in onDestroy finishes this screen whenever either close
 * action arrives, including the ones this screen sends itself.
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.mobile.util.WsUtil;
import com.ralviria.pinganyun.MainActivity;
import com.ralviria.pinganyun.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is itself the click listener for the bind button, attached in initView.
 */
public class CameraManualConfActivityNew extends Activity implements OnClickListener {
	
	private ImageButton bckBtn;
	
	private EditText cameraId;
	private EditText cameraCode;
	private Button bindCameraBtn;
	private CloseReceiver closeReceiver;
	
	/**
	 * Status taken from the latest regDev reply and read by the switch in onClick. The values 7
	 * and 44 are assigned from the shape of the reply rather than parsed from it.
	 */
	private int regDevRet;
	
	/**
	 * Both come from the starting intent's extras and are passed unchanged to regDev and then on
	 * to CameraInstallActivity.
	 */
	private String account,loginSession;

	//RegDev返回状态对应的提示信息
	private static Map<Integer, String> msgMap = new HashMap<Integer, String>();
	static {
		// The map is static, so it is shared by every instance. Key 7 has no entry here: onClick
		// puts one in that names the masked owning account, and each later put replaces it.
		msgMap.put(-1, "网络通信失败，请检查手机网络");
		msgMap.put(0, "设备已绑定成功,是否继续进行配置?");
		msgMap.put(1, "用户名不存在，请重新登录客户端");
		msgMap.put(2, "您的账户已在其他手机或平板上登录，请重新登录客户端");
		msgMap.put(3, "设备不存在，请联系客服");
		msgMap.put(4, "设备验证码错误，请重新扫描或者手动输入摄像机验证码");
		msgMap.put(5, "超过绑定限制个数，请联系客服");
		msgMap.put(6, "设备已绑定,是否继续进行配置?");
		msgMap.put(11, "您的账户已在其他手机或平板上登录，请重新登录客户端");
		msgMap.put(99, "设备已绑定成功");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// The layout must be set before initView, because initView looks up its views with
		// findViewById.
		setContentView(R.layout.camera_new_inputid);
		Intent intent = getIntent();
		account = intent.getStringExtra("account");
		loginSession=intent.getStringExtra("loginSession");
		
		// The filter holds only the two close actions, so every intent this receiver gets finishes
		// the activity.
		closeReceiver = new CloseReceiver();
        IntentFilter intentFilter = new IntentFilter("com.ralviria.CloseReceiver");
        intentFilter.addAction("com.ralviria.CloseReceiverPart");
        registerReceiver(closeReceiver, intentFilter);
		
		initView();
	}
	
	@Override
	public void onBackPressed() {

		// The exit action sits on the negative button labelled 确定, and the positive button 取消 only
		// dismisses the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("确定要退出安装吗")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Relies on the static MainActivity.mainActivity being non-null when the
						// user confirms.
						MainActivity.mainActivity
								.loadJavascript("$.mobile.changePage('index.html')");

						Intent intentClose = new Intent();
						intentClose.setAction("com.ralviria.CloseReceiver");
						// This broadcast reaches this screen's own CloseReceiver, which finishes
						// it, and any other receiver registered for the same action.
						sendBroadcast(intentClose);
						
						
					}
				})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.create();
		dialog.show();
	}
	
	private void initView() {
		bckBtn = (ImageButton) findViewById(R.id.btn_bck_input);
		bckBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The on-screen back button finishes at once, without the confirmation that the
				// system back key shows.
				finish();
			}
		});
		
		cameraId = (EditText) findViewById(R.id.camera_id_input);
		cameraId.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint is cleared while the field has focus and put back when focus leaves,
				// whatever text the field holds.
				if(hasFocus){
					cameraId.setHint("");
				} else {
					cameraId.setHint("请输入摄像机ID");
				}
			}
			
		});
		
		cameraCode = (EditText) findViewById(R.id.camera_code_input);
		cameraCode.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					cameraCode.setHint("");
				} else {
					cameraCode.setHint("请输入摄像机验证码");
				}
			}
			
		});
		
		// A camera ID passed in the CAMERA_ID extra prefills the field, so only the code needs
		// typing.
		if(getIntent().hasExtra("CAMERA_ID")){
			cameraId.setText(getIntent().getStringExtra("CAMERA_ID"));
		}
		
		bindCameraBtn = (Button) findViewById(R.id.bind_camera_input);
		bindCameraBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
				final Intent data = new Intent();
				
				// Both inputs are trimmed, so a field holding only spaces counts as empty. The ID
				// is checked before the code, so only one toast shows.
				final String cameraIdStr = cameraId.getText().toString().trim();
				final String cameraCodeStr = cameraCode.getText().toString().trim();
				if (cameraIdStr.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入摄像机摄像机ID", Toast.LENGTH_SHORT).show();
				} else if (cameraCodeStr.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入摄像机摄像机验证码", Toast.LENGTH_SHORT).show();
				} else {
					
					// The raw reply is either an "6,"-prefixed string carrying an account name, an
					// empty string, or text expected to parse as an integer.
					String rs = WsUtil.regDev(account, loginSession, cameraIdStr, cameraCodeStr);
					
					if (rs != null) {
						// For example, the reply "6,bob" gives bindAccount "bob". It becomes 6 if
						// that equals the logged-in account; otherwise it becomes 7 with a message
						// naming the masked "bob".
						if(rs.startsWith("6,")){
							String bindAccount = rs.substring(2, rs.length());
							if(account.equals(bindAccount)) {
								regDevRet = 6;
							} else {
								regDevRet = 7;
								msgMap.put(7, "设备已被用户:"+WsUtil.maskName(bindAccount)+"绑定,请先使用该用户解绑");
							}
						}else if(rs.equals("")){
							// 44 matches no case, so an empty reply falls to the default re-entry
							// dialog.
							regDevRet = 44;
						}else{
							// A reply that is not an integer throws NumberFormatException, which
							// the outer catch swallows, so no dialog appears.
							regDevRet = Integer.parseInt(rs);
						}
						
					}
					Log.d("regDev","regDevRet="+regDevRet);
					switch (regDevRet) {
					case 0:
						/**
						 * 弹出对话框：设备已绑定成功，是否继续进行配置。
						 * 点击是后，跳转到摄像机安装配置页面，点击否，关闭当前页面。
						 */
						final AlertDialog confirmDlg = new AlertDialog.Builder(this).create();
						// The dialog is shown before its window content is replaced, because
						// AlertDialog installs its own layout when it is first shown and would
						// overwrite an earlier setContentView.
						confirmDlg.show();

						Window window = confirmDlg.getWindow();
						// Clearing this flag lets the dialog window interact with the input
						// method.
						window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						window.setContentView(R.layout.confirm_dialog);
						Button confirm_okBtn = (Button) window.findViewById(R.id.confirm_dialog_ok);
						Button confirm_cancelBtn=(Button) window.findViewById(R.id.confirm_dialog_cancel);
						TextView confirm_titleView = (TextView) window.findViewById(R.id.confirm_dialog_title);
						TextView confirm_contextView = (TextView) window.findViewById(R.id.confirm_dialog_msg);
						confirm_titleView.setText("提示");
						confirm_contextView.setText(msgMap.get(regDevRet));
						confirm_okBtn.setText("是");
						// The yes button reuses the Intent created at the start of onClick and
						// copies the four values the install screen needs.
						confirm_okBtn.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {
								data.putExtra("account", account);
								data.putExtra("loginSession", loginSession);
								data.putExtra("CAMERA_ID", cameraIdStr);
								data.putExtra("CAMERA_CODE", cameraCodeStr);
								data.setClass(getApplicationContext(), CameraInstallActivity.class);
								CameraManualConfActivityNew.this.startActivity(data);
								// This screen stays open under CameraInstallActivity; only the no
								// and notice paths finish it.
								confirmDlg.cancel();
							}
						});
						confirm_cancelBtn.setText("否");
						confirm_cancelBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								// Choosing no ends the whole flow: the broadcast closes every
								// listening screen, the web page runs playToIndex, and this
								// activity finishes.
								Intent intentClose = new Intent();
								intentClose.setAction("com.ralviria.CloseReceiver");
								sendBroadcast(intentClose);
								MainActivity.mainActivity.loadJavascript("playToIndex()");
								CameraManualConfActivityNew.this.finish();
								confirmDlg.cancel();

							
							}
						});
						break;
					// Same dialog and actions as case 0; only the message from msgMap differs.
					case 6:
						/**
						 * 弹出对话框：设备已绑定，是否继续进行配置。
						 * 点击是后，跳转到摄像机安装配置页面，点击否，关闭当前页面。
						 */
						final AlertDialog confirmDlg1 = new AlertDialog.Builder(this).create();
						confirmDlg1.show();

						Window window1 = confirmDlg1.getWindow();
						window1.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						window1.setContentView(R.layout.confirm_dialog);
						Button confirm_okBtn1 = (Button) window1.findViewById(R.id.confirm_dialog_ok);
						Button confirm_cancelBtn1=(Button) window1.findViewById(R.id.confirm_dialog_cancel);
						TextView confirm_titleView1 = (TextView) window1.findViewById(R.id.confirm_dialog_title);
						TextView confirm_contextView1 = (TextView) window1.findViewById(R.id.confirm_dialog_msg);
						
						confirm_titleView1.setText("提示");
						confirm_contextView1.setText(msgMap.get(regDevRet));
						confirm_okBtn1.setText("是");
						confirm_okBtn1.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {
								data.putExtra("account", account);
								data.putExtra("loginSession", loginSession);
								data.putExtra("CAMERA_ID", cameraIdStr);
								data.putExtra("CAMERA_CODE", cameraCodeStr);
								data.setClass(getApplicationContext(), CameraInstallActivity.class);
								CameraManualConfActivityNew.this.startActivity(data);
								confirmDlg1.cancel();
							}
						});
						
						confirm_cancelBtn1.setText("否");
						confirm_cancelBtn1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								Intent intentClose = new Intent();
								intentClose.setAction("com.ralviria.CloseReceiver");
								sendBroadcast(intentClose);
								MainActivity.mainActivity.loadJavascript("playToIndex()");
								CameraManualConfActivityNew.this.finish();
								confirmDlg1.cancel();

							
							}
						});
						break;
					case 7:
						/**
						 * 弹出对话框：设备已被其他用户绑定，请先使用该用户解绑。
						 * 点击是后，关闭当前页面。
						 */
						final AlertDialog confirmDlg7 = new AlertDialog.Builder(this).create();
						confirmDlg7.show();
						Window window7 = confirmDlg7.getWindow();
						window7.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						// The single-button confirm_dialog99 layout gives no way to continue. Its
						// message is the key-7 entry written in this same click.
						window7.setContentView(R.layout.confirm_dialog99);
						Button confirm_okBtn7 = (Button) window7.findViewById(R.id.confirm_dialog_ok);
						TextView confirm_titleView7 = (TextView) window7.findViewById(R.id.confirm_dialog_title);
						TextView confirm_contextView7 = (TextView) window7.findViewById(R.id.confirm_dialog_msg);
						
						confirm_titleView7.setText("提示");
						confirm_contextView7.setText(msgMap.get(regDevRet));
						confirm_okBtn7.setText("是");
						confirm_okBtn7.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {
								Intent intentClose = new Intent();
								intentClose.setAction("com.ralviria.CloseReceiver");
								sendBroadcast(intentClose);
								MainActivity.mainActivity.loadJavascript("playToIndex()");
								CameraManualConfActivityNew.this.finish();
								confirmDlg7.cancel();

							}
						});
						break;
						
					case 99:
						// The success notice uses the same single-button layout and end-of-flow
						// action as case 7.
						final AlertDialog confirmDlg99 = new AlertDialog.Builder(this).create();
						confirmDlg99.show();
						Window window99 = confirmDlg99.getWindow();
						window99.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						window99.setContentView(R.layout.confirm_dialog99);
						Button confirm_okBtn99 = (Button) window99.findViewById(R.id.confirm_dialog_ok);
						TextView confirm_titleView99 = (TextView) window99.findViewById(R.id.confirm_dialog_title);
						TextView confirm_contextView99 = (TextView) window99.findViewById(R.id.confirm_dialog_msg);
						
						confirm_titleView99.setText("提示");
						confirm_contextView99.setText(msgMap.get(regDevRet));
						confirm_okBtn99.setText("是");
						confirm_okBtn99.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {
								Intent intentClose = new Intent();
								intentClose.setAction("com.ralviria.CloseReceiver");
								sendBroadcast(intentClose);
								MainActivity.mainActivity.loadJavascript("playToIndex()");
								CameraManualConfActivityNew.this.finish();
								confirmDlg99.cancel();

							
							}
						});	
						break;
						
					default:
						// Every code without a case ends up here, including 44 and the numeric
						// codes such as 4 that have their own msgMap entries. The fixed text is
						// shown in every such case.
						final AlertDialog msgDialog = new AlertDialog.Builder(this).create();
						msgDialog.show();

						Window msgWindow = msgDialog.getWindow();
						msgWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						msgWindow.setContentView(R.layout.alert_dialog);
						Button okBtn = (Button) msgWindow.findViewById(R.id.alert_dialog_ok);
						TextView titleView = (TextView) msgWindow.findViewById(R.id.alert_dialog_title);
						TextView contextView = (TextView) msgWindow.findViewById(R.id.alert_dialog_msg);
						titleView.setText("提示");
						contextView.setText("摄像机ID或验证码输入错误，请重新输入");
						okBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								
								// Both fields are cleared so the user types the ID and code again
								// from scratch.
								cameraCode.setText("");
								cameraId.setText("");
								
								msgDialog.cancel();
							}
						});
					}
				}
		} catch (Exception e) {
			
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Unregistering here matches the registration in onCreate, so the receiver does not
		// outlive the activity.
		unregisterReceiver(closeReceiver);
	}
	
	/**
	 * The class is non-static, so it holds the enclosing activity and can finish it directly.
	 */
	public class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions lead to the same finish. The separate action lets a sender target
            // receivers that listen only for the Part action.
            if (intent.getAction().equals("com.ralviria.CloseReceiver")) {
                CameraManualConfActivityNew.this.finish();
            }
            
            if(intent.getAction().equals("com.ralviria.CloseReceiverPart")){
            	CameraManualConfActivityNew.this.finish();
            }
        }
    }
}
