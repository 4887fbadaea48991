/*
 * Plays a live stream from one channel of a remote device chosen by intent extras, and surrounds
 * it with snapshot, recording, mute, full-screen and gallery controls. onCreate builds the views,
 * registers the activity as alarm and network listener, and opens the stream on a worker thread.
 * Background threads and timers reach the UI only through messages or runnables on one Handler. A
 * once-per-second message refreshes the speed and traffic readout, and a Timer counts down a
 * three-minute limit. The back key, the limit, errors, a disconnect and onStop all end in stop(),
 * which tears the player down once, finishes the activity and logs the session's traffic to the
 * data_flow table.
 */
package com.ralviria.pinganyun.dh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.mobile.util.ScreenAdpter;
import com.dh.mm.android.client.DHClientManager;
import com.dh.mm.android.client.IAlarmListener;
import com.dh.mm.android.client.NetEventListener;
import com.dh.mm.android.client.PlayPosInfo;
import com.dh.mm.android.client.Player;
import com.dh.mm.android.client.PlayerListener;
import com.dh.mm.android.client.PlayerState;
import com.ralviria.mobile.util.WsUtil;
import com.ralviria.pinganyun.DbUtil;
import com.ralviria.pinganyun.MainActivity;
import com.ralviria.pinganyun.R;
import com.zendetro.mobile.image.ImageActivity;
import com.mm.android.avplaysdk.IViewListener;
import com.mm.android.avplaysdk.PlayEvent;
import com.mm.android.avplaysdk.render.BasicGLSurfaceView;

import dh.android.protocol.dssprotocol.DHCFLDeviceAlarmRequest;
import dh.android.protocol.dssprotocol.DHCFLFunShareVideoResponse;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.cordova.LOG;
import org.json.JSONArray;

/**
 * Receives callbacks from the client library as network, player, view and alarm listener; of these
 * callbacks only disconnect() starts a teardown, and onAlarmMessage handles alarms of type 8.
 */
public class LivePreviewActivity extends Activity implements
		NetEventListener, PlayerListener, IViewListener, IAlarmListener {
	private String TAG = LivePreviewActivity.class.getCanonicalName();
	private String mVideoTitle, did;
	private String filePath, fileName;
	/**
	 * channelNumber comes from the intent; mVolume holds the music-stream volume captured by
	 * getVolume() so it can be restored after muting.
	 */
	private Integer channelNumber, mVolume;
	/**
	 * photoOrRecord chooses what the record button does: true takes a snapshot, false toggles
	 * video recording; isRecording also keeps the blinking thread alive.
	 */
	private boolean isRecording = false, photoOrRecord = true, isFullScreen = false;
	public Player surfacePlayer;
	private ProgressDialog mProgressDialog;
	private RelativeLayout speedRl, bottomRl, bigTitleRl, overlayV, bckRl,
			overlayH;
	private ImageButton btnPic, btnBck, btnRecord, btnVolume,noShowBtn2,noShowBtn1;
	private BasicGLSurfaceView playSurface;
	private TextView speedTv, dataflowTv, bigTitleTv,timelimitTxt;
	private RelativeLayout controlRl;
	DecimalFormat df = new DecimalFormat("##0.00");
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * TrafficStats totals count all traffic of the device, not only this stream; both baselines
	 * are taken when the activity object is constructed, so totalDataflow is measured from then.
	 * mb is 1048576 bytes.
	 */
	private long mb = 1024L * 1024L, totalDataflow = 0L, speed = 0L,
			initDataflow = TrafficStats.getTotalRxBytes()
					+ TrafficStats.getTotalTxBytes(), lastDataflow = TrafficStats
					.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
	private boolean isMute = false;
	/**
	 * Screen height in pixels, read in initComponent to size the video surface.
	 */
	private int resolutionH = 0;
	/**
	 * onoff alternates the record button image while recording; isFirst lets initComponent start
	 * the traffic thread only on its first run, since the method runs again on leaving full
	 * screen.
	 */
	private boolean onoff = true, isFirst = true;
	/**
	 * Time of the last back press that showed the exit hint, used by onKeyDown for the two-second
	 * double press.
	 */
	private long exitTime = 0;
	
	//报错相关参数====start
	private volatile boolean mIsClosing = false;
	/**
	 * mIsClosing is set once by stop() and is volatile because the traffic thread and stop's
	 * worker read it off the UI thread; mErrorCode holds the text chosen by showVideoURLError for
	 * the dialog posted to the UI thread.
	 */
	private String mErrorCode = null;
	//报错相关参数====end
	
	private Timer timertostop=new Timer();
	/**
	 * Remaining time in milliseconds before the stream closes on its own: 3*60*1000 = 180000.
	 */
	private int stoptime=3*60*1000;
	/**
	 * Start of the current recording in epoch milliseconds, subtracted from the end time to get
	 * the recorded length.
	 */
	private long recordStartTime = 0L;
	/**
	 * Runs on the Timer thread each second but does its work on the UI thread, since it touches
	 * timelimitTxt. It shows stoptime, then subtracts 1000, and calls stop() once the value drops
	 * below zero, so from 180000 it fires 181 times, ending on the tick that shows zero.
	 */
	private TimerTask task=new TimerTask() {
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Date time=new Date(stoptime);
					timelimitTxt.setText("视频将在 "+(time.getMinutes()<10?"0"+time.getMinutes():time.getMinutes())+":"+(time.getSeconds()<10?"0"+time.getSeconds():time.getSeconds())+" 分钟后自动关闭");
					LOG.d(TAG, "++++++:"+time.getMinutes()+":"+time.getSeconds());
					stoptime=stoptime-1*1000;
					if(stoptime<0){
						timertostop.cancel();
						stop();
					}
				}
			});
		}
	};
	/**
	 * 界面消息处理
	 */

	@SuppressLint("HandlerLeak")
	private Handler PPPPMsgHandler = new Handler() {
		// Dispatcher for work that background threads hand to the UI thread, keyed by message
		// code; the codes that end playback (98, 99, 119) show their text in the dialog and then
		// call stop().
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 82:
				// Code 82 arrives every 500 ms while recording; flipping onoff swaps between the
				// two images so the button blinks.
				if (onoff) {
					onoff = false;
					btnRecord.setBackgroundResource(R.drawable.recording);
				} else {
					onoff = true;
					btnRecord.setBackgroundResource(R.drawable.record_press);
				}
				break;
			case 81:
				// Hides the loading dialog once the player is up; an error or closing dialog stays.
				if (surfacePlayer != null && !mIsClosing) {
					hideProgressDialog();
				}

				// Code 81 arrives about once per second from the traffic thread, so the difference
				// from the previous sample is a per-second rate.
				long tempDataflow = TrafficStats.getTotalRxBytes()
						+ TrafficStats.getTotalTxBytes();
				// 流量
				totalDataflow = tempDataflow - initDataflow;
				// 网速
				speed = (tempDataflow - lastDataflow) / 1024L;
				// lastDataflow is updated only after the subtraction so the next tick measures
				// from this sample; for example 51200 bytes since the last tick shows 50 KB/S.
				lastDataflow = tempDataflow;
				speedTv.setText("网速：" + speed + "KB/S");
				StringBuffer dataflow = new StringBuffer("流量：");
				// Unit is chosen by size: 800 bytes prints 800B, 1536 bytes prints 1.50KB, 3145728
				// bytes prints 3.00MB, with two decimals from df.
				if (totalDataflow < 1024L) {
					dataflow.append(totalDataflow).append("B");
				} else if (totalDataflow >= 1024L && totalDataflow < mb) {
					float flow = (float) (totalDataflow / 1024.0D);
					dataflow.append(df.format(flow)).append("KB");
				} else {
					float flow = (float) (totalDataflow / (mb * 1.0D));
					dataflow.append(df.format(flow)).append("MB");
				}
				dataflowTv.setText(dataflow.toString());
				break;
			// Sent first by every stop() call, so a closing dialog replaces whatever was shown,
			// even when the teardown has already run.
			case 83:
				hideProgressDialog();
				showProgressDialog(getString(R.string.closing));
				break;
			case 98:
				Toast.makeText(LivePreviewActivity.this, "登录失败", Toast.LENGTH_SHORT)
						.show();
				hideProgressDialog();
				showProgressDialog("登录失败");
				stop();
				break;
			case 85:
				isRecording = false;
				btnRecord.setBackgroundResource(R.drawable.record);
				Toast.makeText(LivePreviewActivity.this, "录像时失败", Toast.LENGTH_SHORT)
						.show();
				break;
			// Sent by stop() after the player is released and its wait has passed; the dialog is
			// closed before finishing so it does not outlive the window.
			case 84:
				hideProgressDialog();
				finish();
				break;
			case 99:
				hideProgressDialog();
				showProgressDialog("初始化失败");
				stop();
				break;
			case 100:
				Toast.makeText(LivePreviewActivity.this, "图片保存在" + filePath,
						android.widget.Toast.LENGTH_SHORT).show();
				break;
			// msg.obj must be an Integer; any other type throws ClassCastException here.
			case 86:
				Integer volume = (Integer) msg.obj;
				setVolume(volume);
				break;
			case 128:
				// Codes 128 and 121 hide the landscape and portrait hint overlays after their
				// five-second delay.
				overlayH.setVisibility(View.GONE);
				break;
			case 121:
				overlayV.setVisibility(View.GONE);
				break;
			case 119:
				hideProgressDialog();
				showProgressDialog("连接超时");
				stop();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Order matters: getValue sets mVideoTitle before initComponent puts it in the title,
	 * initComponent assigns playSurface before startCamera uses it, and timelimitTxt is found
	 * before the Timer's first tick one second later.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading dialog stays until a traffic tick after the player exists hides it.
		showProgressDialog(null);
		setContentView(R.layout.play_video_preview);
		getVolume();
		getValue();
		initComponent();

		
		
		timelimitTxt = (TextView)findViewById(R.id.timelimit); 
		// 增加监听（GPS告警）
		DHClientManager.instance().addDMSAlarmListeners(8, this);
		DHClientManager.getCMSClientSingleInstance().setNetEventListener(this);
		// Opening the stream waits on the network, so it runs off the UI thread; any exception
		// ends in message 119, which shows the timeout text and stops.
		new Thread() {
			@Override
			public void run() {
				try {
					startCamera();
				} catch (Exception e) {
					PPPPMsgHandler.sendEmptyMessage(119);
				}
			}
		}.start();
			
		//定时3分钟自动关闭====start
		timertostop.schedule(task, 1000,1000);
		//定时3分钟自动关闭====end
	}

	/**
	 * Silences sound and rendering while the activity is not in front; onResume reverses both. The
	 * null checks cover pauses before startCamera has created the player.
	 */
	protected void onPause() {
		if ((surfacePlayer != null) && (playSurface != null)) {
			surfacePlayer.stopSound();
			playSurface.enableRender(false);
		}
		super.onPause();
	}

	protected void onResume() {
		if ((surfacePlayer != null) && (playSurface != null)) {
			surfacePlayer.playSound();
			playSurface.enableRender(true);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}


	/**
	 * @功能描述 打开视频
	 */
	private void startCamera() {
		// Binds the GL surface to this activity before a player can render into it.
		playSurface.init(this);
		int streamType = 1;
		
		// getVideoURL fills these as output parameters, the stream URL into urlTmp and the session
		// id into the first array element; a return of 0 means success.
		int[] urlSessionID = new int[1];
		StringBuffer urlTmp = new StringBuffer();
		int nRet = DHClientManager.getCMSClientSingleInstance().getVideoURL(
				did,
				channelNumber, (byte) 3,
				streamType,
				urlTmp, urlSessionID);
		// Any nonzero code, such as 1002, is turned into a message by showVideoURLError, which
		// then stops the activity.
		if (0 != nRet)
		{
			showVideoURLError(nRet);
		} 
		else
		{
			surfacePlayer = DHClientManager.getCMSClientSingleInstance().createPlayer(urlTmp.toString(), playSurface,
					urlSessionID[0], true);
			// Rendering stays off while the listener is attached and playback starts, and is
			// switched on only after sound is playing.
			playSurface.enableRender(false);
			surfacePlayer.setPalyerListener(0, this);
			surfacePlayer.play();
			surfacePlayer.playSound();
			playSurface.enableRender(true);
		}
	}
	
	/**
	 * 
	 *Function	显示错误信息
	 *@param nRet 错误码
	 *@return void
	 */
	void showVideoURLError(int nRet)
	{
		// Known result codes map to their own text; any other code gets the default message.
		switch (nRet){
		case 433:
			mErrorCode = "媒体会话超时";
			break;
		case 528:
			mErrorCode = "添加设备失败";
			break;
		case 1002:
			mErrorCode = "网络连接超时";
			break;
		case 431:
			mErrorCode = "设备ID错误";
			break;
		case 432:
			mErrorCode = "找不到该设备";
			break;
		case 1101:
			mErrorCode = "用户未登录";
			break;
		default:
			mErrorCode = "登录超时";	
		}
		// This runs on the startCamera thread, so the dialog is shown through the Handler; stop()
		// is delayed 1500 ms so the message can be read before teardown.
		PPPPMsgHandler.post(new Runnable() {
			@Override
			public void run() {
					try {
						hideProgressDialog();
						showProgressDialog(mErrorCode);
						PPPPMsgHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								stop();
							}
						}, 1500);
					} catch (Exception e) {
					    android.util.Log.e(TAG, e.getLocalizedMessage(), e);
					}
				
			}
		});
	}


	/**
	 * channelNumber must be a decimal string: Integer.valueOf throws NumberFormatException on null
	 * or non-numeric text, and onCreate fails with it.
	 */
	private void getValue() {
		mVideoTitle = getIntent().getStringExtra("videoTitle");
		channelNumber = Integer.valueOf(getIntent().getStringExtra(
				"channelNumber"));
		did = getIntent().getStringExtra("did");

	}

	/**
	 * Saves the current music-stream level in mVolume and returns it; the mute button calls it
	 * just before muting so that level can be restored.
	 */
	private int getVolume() {
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		return mVolume;
	}

	// ----------------------video-----------------------
	protected OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Detects a double tap: a second click within 500 ms of the first toggles full screen,
			// and the second click always resets the counter. Clicks at 1000 and 1300 ms differ by
			// 300 and toggle; clicks at 1000 and 1700 do not.
			clickCount++;
			if (clickCount == 1) {
				firstClickTime = System.currentTimeMillis();
			} else if (clickCount == 2) {
				secondClickTime = System.currentTimeMillis();
				if (secondClickTime - firstClickTime < 500) {
					// 双击事件
					playForFullScreen();
				}
				clickCount = 0;
				firstClickTime = 0;
				secondClickTime = 0;
			}
		}
	};
	public int clickCount = 0;
	public long firstClickTime = 0, secondClickTime = 0;
	/**
	 * When run, it clears a lone first click once it is more than 500 ms old, so a late tap starts
	 * a new pair, and it reposts itself every 200 ms.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (clickCount == 1) {
				if (System.currentTimeMillis() - firstClickTime > 500) {
					clickCount = 0;
					firstClickTime = 0;
					secondClickTime = 0;
				}
			}
			PPPPMsgHandler.postDelayed(runnable, 200);
		}
	};

	public void playForFullScreen() {
		// The click listener is removed during the switch and set again in each branch, here in
		// landscape and by initComponent when returning to portrait.
		playSurface.setOnClickListener(null);
		if (!isFullScreen) {
			bigTitleRl.setVisibility(View.GONE);
			bckRl.setVisibility(View.GONE);
			isFullScreen = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			ScreenAdpter.landscape(dm);
			ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
			params1.height = dm.heightPixels;
			params1.width = dm.widthPixels;
			playSurface.setLayoutParams(params1);
			playSurface.setOnClickListener(clickListener);
			// sharedPrefs is assigned by initComponent, which onCreate has already run, so it is
			// set by the time a double tap gets here.
			boolean noShow2 = sharedPrefs.getBoolean("noShow2", false);
			if (!noShow2) {
				overlayH = (RelativeLayout) findViewById(R.id.overlay_h);
				noShowBtn2 = (ImageButton) findViewById(R.id.no_show2);

				overlayH.setVisibility(View.VISIBLE);
				overlayH.setBackgroundResource(R.drawable.play_h);

				noShowBtn2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// 默认第一次使用app显示提示页面
						Editor editor = sharedPrefs.edit();
						editor.putBoolean("noShow2", true);
						editor.commit();
						overlayH.setVisibility(View.GONE);
					}
				});
				// The Thread serves only as a Runnable: postDelayed runs it on the Handler's
				// thread after 5000 ms, where it sends 128 to hide the overlay; no new thread
				// starts.
				Thread autoHideThread = new Thread() {
					@Override
					public void run() {
						PPPPMsgHandler.sendEmptyMessage(128);
					}
				};
				PPPPMsgHandler.postDelayed(autoHideThread,5000);

			}

		} else {
			// Returning to portrait rebuilds the views through initComponent, which resizes the
			// surface and shows the title and back bar again.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			isFullScreen = false;
			initComponent();
		}
	}

	/**
	 * Looks up views, wires listeners and sizes the video surface between the bars; it runs from
	 * onCreate and again on leaving full screen, so each step must tolerate being repeated.
	 */
	private void initComponent() {
		// 车载监控标题
		bigTitleRl = (RelativeLayout) findViewById(R.id.big_title_rl);
		bigTitleTv = (TextView) findViewById(R.id.big_title_tv);
		bigTitleTv.setText(mVideoTitle);
		bigTitleTv.setTextColor(Color.BLACK);
		// 设置字体字号
		bigTitleTv.setTextSize(20);
		bigTitleTv.setVisibility(View.VISIBLE);
		bigTitleRl.setVisibility(View.VISIBLE);

		// 返回
		bckRl = (RelativeLayout) findViewById(R.id.bck_rl);
		btnBck = (ImageButton) findViewById(R.id.btn_bck);
		btnBck.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
				}
				return false;
			}

		});
		btnBck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				stop();
			}
		});
		bckRl.setVisibility(View.VISIBLE);

		// 操作部分
		controlRl = (RelativeLayout) findViewById(R.id.control_rl);
		btnRecord = (ImageButton) findViewById(R.id.btn_record);
		btnRecord.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					if (photoOrRecord) {
						arg0.setBackgroundResource(R.drawable.control_photo_press);
					}
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					if (photoOrRecord) {
						arg0.setBackgroundResource(R.drawable.control_photo);
					}
				}
				return false;
			}
		});
		btnRecord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With photoOrRecord true, the click saves a JPEG named from the title and time at
				// quality 100 and stores it with type 3; otherwise it starts or stops recording,
				// stored with type 1 and its length.
				if (photoOrRecord) {
					Toast.makeText(getApplicationContext(), "视频抓拍中……",
							Toast.LENGTH_SHORT).show();
					File dir = new File(MainActivity.IMG_PATH);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					String filename = mVideoTitle + "-" + sdf.format(new Date()) + ".jpg";
					filePath = dir.getAbsolutePath() + "/" + filename;

					playSurface.snapPicture(filePath, 100);
					DbUtil.insertRecord(did, 3, filename, filePath, mVideoTitle,"");
					Toast.makeText(LivePreviewActivity.this, "图片保存在" + filePath,
							Toast.LENGTH_SHORT).show();
				}  else {
					if (isRecording) {
						isRecording = false;
						v.setBackgroundResource(R.drawable.record);
						surfacePlayer.stopRecord();
						// Length is end minus start in milliseconds, e.g. 65000 for 65 seconds,
						// formatted by WsUtil.getTime.
						long recordEndTime =new Date().getTime();
						long recordTime = recordEndTime-recordStartTime;
						DbUtil.insertRecord(did, 1, fileName, filePath, mVideoTitle,WsUtil.getTime(recordTime));
						Toast.makeText(getApplicationContext(),
								"录像完毕，文件保存在" + filePath, Toast.LENGTH_SHORT)
								.show();

					} else {
						isRecording = true;
						v.setBackgroundResource(R.drawable.record_press);
						Toast.makeText(getApplicationContext(), "开始录像",
								Toast.LENGTH_SHORT).show();
						fileName = mVideoTitle + "-" + sdf.format(new Date()) + ".mp";
						filePath = MainActivity.VIDEO_PATH + "/" + fileName;

						surfacePlayer.startRecord(filePath);
						recordStartTime =new Date().getTime();
						// Sends 82 every 500 ms while isRecording is true, making the button
						// blink; the loop ends on the first check after recording stops.
						Thread flashing = new Thread() {
							public void run() {
								while (isRecording) {
									try {
										PPPPMsgHandler.sendEmptyMessage(82);
										Thread.sleep(500);
									} catch (Exception e) {
									}
								}
							}
						};
						flashing.start();
					}

				}
			}
		});
		((RelativeLayout.LayoutParams) controlRl.getLayoutParams()).addRule(
				RelativeLayout.BELOW, R.id.screen);
		controlRl.setVisibility(View.VISIBLE);

		// 显示网速流量
		speedRl = (RelativeLayout) findViewById(R.id.speed_rl);
		speedTv = (TextView) findViewById(R.id.speed_tv);
		dataflowTv = (TextView) findViewById(R.id.data_flow_tv);

		speedTv.setTextColor(Color.BLACK);
		// 设置字体字号
		speedTv.setTextSize(15);
		dataflowTv.setTextColor(Color.BLACK);
		// 设置字体字号
		dataflowTv.setTextSize(15);
		speedRl.setBackgroundDrawable(getResources().getDrawable(R.color.gainsboro));
		speedRl.setVisibility(View.VISIBLE);

		// Sends 81 once per second until stop() sets mIsClosing, refreshing the speed and traffic
		// readout and hiding the loading dialog.
		Thread updateTimeThread = new Thread() {
			@Override
			public void run() {
				while (!mIsClosing) {
					PPPPMsgHandler.sendEmptyMessage(81);
					try {
						Thread.sleep(1000);
					} catch (Exception localException) {
					}
				}
			}
		};
		// Started only on the first call, since a second thread after leaving full screen would
		// double the update rate.
		if (isFirst) {
			updateTimeThread.start();
		}
		bottomRl = (RelativeLayout) findViewById(R.id.bottom_rl);

		// 照片
		btnPic = (ImageButton) findViewById(R.id.btn_camera);
		btnPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Loads records of type 3, the snapshots saved by the record button, and
					// passes them to the image viewer as a JSON string starting at position 0.
					JSONArray pics = DbUtil.query("3");
					Intent intent = new Intent(getApplicationContext(), ImageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", pics.toString());
					intent.putExtra("currPos", "0");
					intent.putExtra("downloadPath", "/sdcard");
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btnPic.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					arg0.setBackgroundResource(R.drawable.btn_pic_press);
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					arg0.setBackgroundResource(R.drawable.btn_pic);
				}
				return false;
			}
		});
		// 静音
		btnVolume = (ImageButton) findViewById(R.id.btn_volume);

		btnVolume.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Muting saves the current level, then sets 0; unmuting restores the saved level.
				if (!isMute) {
					getVolume();
					setVolume(0);
					isMute = true;
					btnVolume.setBackgroundResource(R.drawable.btn_volume_off);
				} else {
					isMute = false;
					setVolume(mVolume);
					btnVolume.setBackgroundResource(R.drawable.btn_volume_on);
				}
			}
		});
		bottomRl.setVisibility(View.VISIBLE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		resolutionH = dm.heightPixels;
		// The surface gets the screen height left after the title, control and bottom bars: a 1920
		// pixel screen with bars of 100, 200 and 150 leaves 1470.
		int height = resolutionH
				- bigTitleRl.getLayoutParams().height
				- controlRl.getLayoutParams().height
				- bottomRl.getLayoutParams().height;
		((RelativeLayout.LayoutParams) controlRl.getLayoutParams()).addRule(
				RelativeLayout.BELOW, R.id.screen);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) speedRl.getLayoutParams();

		// playSurface is first assigned here, which is why initComponent must run before
		// startCamera.
		playSurface = (BasicGLSurfaceView) findViewById(R.id.screen);
		playSurface.setOnClickListener(clickListener);

		ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
		params1.height = height;
		params1.width = dm.widthPixels;

		playSurface.setLayoutParams(params1);

		if (isFirst) {
			isFirst = false;
		}

		// noShow1 and noShow2 record that the user dismissed the portrait or landscape hint so it
		// is not shown again; until then the portrait hint hides itself after 5000 ms through
		// message 121.
		sharedPrefs = getSharedPreferences("189eys", Context.MODE_PRIVATE);
		boolean noShow1 = sharedPrefs.getBoolean("noShow1", false);
		if (!noShow1) {
			overlayV = (RelativeLayout) findViewById(R.id.overlay_v);
			noShowBtn1 = (ImageButton) findViewById(R.id.no_show1);

			overlayV.setVisibility(View.VISIBLE);
			overlayV.setBackgroundResource(R.drawable.play_v);

			noShowBtn1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Editor editor = sharedPrefs.edit();
					editor.putBoolean("noShow1", true);
					editor.commit();
					overlayV.setVisibility(View.GONE);
				}
			});
			Thread autoHideThread = new Thread() {
				@Override
				public void run() {
					PPPPMsgHandler.sendEmptyMessage(121);
				}
			};
			PPPPMsgHandler.postDelayed(autoHideThread,5000);

		}
	}

	/**
	 * @功能描述 控制音量大小
	 */
	private void setVolume(int v) {
		// Flags 0 set the music stream level without showing the system volume panel.
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
	}

	/**
	 * @功能描述 加载动画
	 */
	private void showProgressDialog(String msg) {
        try {
            android.util.Log.e("LivePreviewActivity", String.valueOf(msg));
            // Each call builds a new dialog and drops the reference to the previous one, so
            // callers hide the current dialog first; exceptions from building or showing are
            // ignored.
            mProgressDialog = new ProgressDialog(this);
            if (msg == null) {
            	mProgressDialog
            	.setMessage(getResources().getString(R.string.loadvideo)); 
            } else {
            	mProgressDialog
            	.setMessage(msg);
            }
            mProgressDialog.show();
        } catch (Exception localException) {
        }
    }

	/**
	 * @功能描述 隐藏等待
	 */
	private void hideProgressDialog() {
		// Clearing the reference makes repeated calls do nothing.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	private void stop() {
		// Runs on a new thread because the teardown and its 1500 ms wait would block the UI;
		// stop() has several callers, and mIsClosing lets only the first run the teardown.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PPPPMsgHandler.sendEmptyMessage(83);

				//由于退出后需要一段时间释放DLL资源,所以最好主动执行该方法, 释放DLL资源
				if (!mIsClosing) {
					mIsClosing = true;
					if ((surfacePlayer != null) && (playSurface != null)) {
						
						// Listeners are cleared before the player stops so no more callbacks reach
						// this activity during teardown; the surface is stopped and uninitialised
						// after the player.
						DHClientManager.instance().setDMSListeners(null);
						DHClientManager.getCMSClientSingleInstance().setNetEventListener(null);
						surfacePlayer.stopSound();
						surfacePlayer.stop();
						playSurface.enableRender(false);
						playSurface.stop();
						playSurface.uninit();
						surfacePlayer.setPalyerListener(0, null);
					}
					try {
						// Gives the native library time to release resources before message 84
						// finishes the activity.
						Thread.sleep(1500);
					} catch (Exception localException) {
					   
					} 
					PPPPMsgHandler.sendEmptyMessage(84);

					// Logs one data_flow row per session: a random id, the device id with single
					// quotes doubled, the bytes since start, the active network type or an empty
					// string when none is active, and the time.
					StringBuffer sql = new StringBuffer();
					Date date = new Date();
					String id = UUID.randomUUID().toString();
					ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
					// 0-手机网络 ； 1-wifi
					sql.append("INSERT INTO ")
							.append("data_flow ")
							.append("(id, deviceid, dataflow, nettype, createdtime) values (")
							.append("'" + id + "'")
							.append(",'" + String.valueOf(did).replace("'", "''") + "'")
							.append(",'" + totalDataflow + "'")
							.append(",'" + (networkInfo != null ? String.valueOf(networkInfo.getType()) : "") + "'")
							.append(",'" + sdf2.format(date) + "')");
					Log.i(TAG, sql.toString());
					DbUtil.execMySQL(sql.toString());
				}
			}
		}).start();
	};
	/**
	 * 按下返回键时，如果当前处于提示界面，则退出提示界面；若当前不是提示界面，则点击一次将会提示退出或返回操作。点击两次返回退出当前界面。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press first hides any visible hint overlay; otherwise two presses within 2000 ms
		// stop the stream, e.g. at 10000 and 11500 ms. Returning true keeps the default back
		// action from finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 如果当前处于提示页面，则关闭当前提示页面，否则将退出提示
			if ((overlayV != null)
					&& (overlayV.getVisibility() == View.VISIBLE)) {
				overlayV.setVisibility(View.GONE);
			} else if ((overlayH != null) && (overlayH.getVisibility() == View.VISIBLE)){
				overlayH.setVisibility(View.GONE);
			}else {
				if (System.currentTimeMillis() - exitTime > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次返回", Toast.LENGTH_SHORT)
							.show();
					exitTime = System.currentTimeMillis();
				} else {
					stop();
				}
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private SharedPreferences sharedPrefs;
	@Override
	public void onAlarmMessage(String deviceID, int nMsgType,
			DHCFLDeviceAlarmRequest.AlarmMessage alarmMsg) {
		// 8: GPS告警
		if(nMsgType == 8){
			// The cast relies on type 8 always carrying a GPSAlarmMessage.
			DHCFLDeviceAlarmRequest.GPSAlarmMessage gpsObj = (DHCFLDeviceAlarmRequest.GPSAlarmMessage)alarmMsg;
			gpsObj.getSpeed();
		}
				
	}

	@Override
	public void onViewMessage(int msg, SurfaceView surface, int view) {
	}

	@Override
	public void pictureData(String arg0, int arg1, ByteBuffer arg2) {
		
	}

	@Override
	public void funShareVideo(List<DHCFLFunShareVideoResponse.ShareVideo> shareVideos) {
		
		
	}

	@Override
	public void funMessage(int msgType, String deviceId, String channel,
			String url, String errorDescription) {
	}

	@Override
	public void deviceStatusChange(String arg0, int arg1) {
	}

	@Override
	public void deviceGPS(String arg0, long arg1, long arg2) {
		
	}

	@Override
	public int disconnect() {
		// The client library calls this, so the UI work is posted to the Handler, where it
		// detaches both listeners, shows the offline text and stops.
		PPPPMsgHandler.post(new Runnable() {
			@Override
			public void run() {
				DHClientManager.instance().setDMSListeners(null);
				DHClientManager.getCMSClientSingleInstance().setNetEventListener(null);
				showProgressDialog("设备掉线，退出播放视频");
				stop();
			}
		});
		return 0;
	}

	@Override
	public int reconnect() {
		
		return 0;
	}

	@Override
	public void onPlayEvent(int arg0, PlayEvent arg1) {
		
	}

	@Override
	public int onPlayPos(int arg0, PlayPosInfo arg1) {
		return 0;
	}

	@Override
	public void onPlaybackFinish(int arg0) {
		
	}

	@Override
	public void onResolutionChange(int arg0, int arg1, int arg2) {
		
	}

	@Override
	public void playStateChange(int arg0, PlayerState arg1, int arg2) {
		
	}
	@Override
	protected void onStop() {
		// isMute means the stream was muted here, so the saved volume is restored before
		// leaving.
		if (isMute){
			setVolume(mVolume);
		}
		// Any stop of the activity, including leaving the app, ends the session, since stop()
		// releases the player and finishes the activity.
		stop();
		super.onStop();
	}
}
