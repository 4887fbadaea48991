/*
 * Plays video from a network device in one of two modes: a live preview with camera steering,
 * snapshots, local recording and a traffic meter, or playback of a local recorded file with seek,
 * pause, stepping, mute and snapshot. onCreate starts the SDK and branches on playType. In live
 * mode it builds the preview controls and logs in on a worker thread, and playback starts once the
 * login result arrives. In file mode it builds the file controls and starts playback directly. SDK
 * callbacks and worker threads report through numbered messages to PPPPMsgHandler, which updates
 * the views on the main thread, and stop() releases the shared handles, reports traffic in live
 * mode and finishes the activity.
 */
package com.ralviria.pinganyun.dh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.mobile.util.ScreenAdpter;
import com.ralviria.mobile.util.WsUtil;
import com.ralviria.pinganyun.DbUtil;
import com.ralviria.pinganyun.MainActivity;
import com.ralviria.pinganyun.R;
import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.module.CPlayHandle;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Login;
import com.mm.android.avnetsdk.param.AV_IN_PTZ;
import com.mm.android.avnetsdk.param.AV_IN_Pause;
import com.mm.android.avnetsdk.param.AV_IN_PlayBackByFile;
import com.mm.android.avnetsdk.param.AV_IN_RealPlay;
import com.mm.android.avnetsdk.param.AV_IN_Seek;
import com.mm.android.avnetsdk.param.AV_IN_StartRecord;
import com.mm.android.avnetsdk.param.AV_MediaInfo;
import com.mm.android.avnetsdk.param.AV_OUT_Login;
import com.mm.android.avnetsdk.param.AV_OUT_PTZ;
import com.mm.android.avnetsdk.param.AV_OUT_Pause;
import com.mm.android.avnetsdk.param.AV_OUT_PlayBackByFile;
import com.mm.android.avnetsdk.param.AV_OUT_RealPlay;
import com.mm.android.avnetsdk.param.AV_OUT_Seek;
import com.mm.android.avnetsdk.param.AV_OUT_StartRecord;
import com.mm.android.avnetsdk.param.AV_PlayPosInfo;
import com.mm.android.avnetsdk.param.AV_Time;
import com.mm.android.avnetsdk.param.ConnectStatusListener;
import com.mm.android.avnetsdk.param.IAV_DataListener;
import com.mm.android.avnetsdk.param.IAV_NetWorkListener;
import com.mm.android.avnetsdk.param.IAV_PlayerEventListener;
import com.mm.android.avnetsdk.param.RecordFileInfo;
import com.mm.android.avplaysdk.IViewListener;
import com.mm.android.avplaysdk.PlayEvent;
import com.mm.android.avplaysdk.render.BasicSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Implements IViewListener for the play surface, and GestureDetector.OnGestureListener plus
 * View.OnTouchListener so that swipes on the live video can steer the camera: onTouch hands events
 * to detector, which calls onFling.
 */
@SuppressLint("SimpleDateFormat")
public class PlayActivity extends Activity implements IViewListener, GestureDetector.OnGestureListener, View.OnTouchListener {

	private Context mContext;
	private Activity mActivity;
	/**
	 * 0 selects the live preview of the device; any other value plays the local file at filePath.
	 * It is read from the intent by getValue and does not change afterwards.
	 */
	private int playType;
	private RelativeLayout bigTitleRl;
	private TextView bigTitleTv;
	private RelativeLayout bckRl;
	private ImageButton btnBck;
	private RelativeLayout progressRl;
	private TextView progressTv;
	private SeekBar progressBar;
	private RelativeLayout bottom1Rl;
	private ImageButton btnPhoto1;// 抓拍控制按钮(回放时)
	private ImageButton btnRew;// 快退播放(回放时)
	private ImageButton btnPause;// 播放暂停(回放时)
	private ImageButton btnFf;// 快进播放(回放时)
	private ImageButton btnVolume1;// 音量控制(回放时)
	private RelativeLayout controlRl;
	private ImageButton btnRecord;// 录像控制按钮(预览时)
	private boolean photoOrRecord = true;// true 抓拍 false 录像
	private boolean isRecording = false;// true 正在录像中 false 没在录像中
	private ImageButton btnUp;// 云台控制上
	private ImageButton btnDown;// 云台控制下
	private ImageButton btnLeft;// 云台控制左
	private ImageButton btnRight;// 云台控制右
	private RadioGroup btnGroupRl;// 预置位控制按钮布局容器(RadioGroup)
	private ArrayList<Integer> btnGroup = new ArrayList<Integer>(); // 预置位控制按钮容器(RadioButton)
	private ArrayList<Integer> btnGroupBg = new ArrayList<Integer>(); // 预置位控制按钮的背景图片
	private RelativeLayout speedRl;
	private TextView speedTv;// 网速千B/s
	private TextView dataflowTv;// 流量
	private LinearLayout btnGrIndexRl;
	private RelativeLayout bottomRl;
	private ImageButton btnPhoto;// 拍抓控制按钮(底部)
	private ImageButton btnVolume;// 音量控制(底部)
	private ImageButton btnQuality;
	private BasicSurfaceView playSurface;
	private GestureDetector detector;
	
	/**
	 * The music-stream volume saved by getVolume; the playback mute sets the stream to 0, and both
	 * unmute and onStop write this value back.
	 */
	private int mVolume;
	
	/**
	 * sdf gives the dash-separated stamp used in snapshot and recording file names; sdf2 gives the
	 * createdtime column of the data_flow row written by stop().
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	File recordFile = null;
	FileOutputStream out = null;
	
	/**
	 * 
	 * 播放
	 */
	// 初始化
	private boolean netSDKIsInit = false;
	// 设备句柄
	private AV_HANDLE log_handle = null;
	// 预览句柄
	private AV_HANDLE realPlay = null;

	// 登录时传入的参数包括设备IP、端口号、用户名和密码
	private AV_IN_Login refInParam = null;
	// 登录接口的输出参数
	private AV_OUT_Login refOutParam = null;
	// 预览时输入的信息包括设备的通道号、码流类型和播放窗口参数
	private AV_IN_RealPlay playINParam = null;
	// 预览接口的输出参数
	private AV_OUT_RealPlay playOutParam = null;
	// 云台控制接口的输入参数
	private AV_IN_PTZ cloudInParam = null;
	// 云台控制接口的输出参数
	private AV_OUT_PTZ cloudOutParam = null;
	// 录像接口的输入参数
	private AV_IN_StartRecord recordInParam = null;
	// 录像接口的输出参数
	private AV_OUT_StartRecord recordOutParam = null;
	// 本地录像控制
	private AV_IN_PlayBackByFile playbackInByFile = null;
	// 本地录像控制
	private AV_OUT_PlayBackByFile playbackOutByFile = null;
	/**
	 * The pause and seek request objects are rebuilt on each use, so these fields only hold the
	 * latest request.
	 */
	private AV_IN_Pause inPause = null;
	private AV_OUT_Pause outPause = null;
	private AV_IN_Seek inSeek = null;
	private AV_OUT_Seek outSeek = null;
	// 通道数
	private int mChannelCount = 0;
	/**
	 * 播放相关参数
	 */
	private long mb = 1024 * 1024;// 1M表示的字节数
	private double totalDataflow;// 总流量
	DecimalFormat df = new DecimalFormat("##0.00");// 格式化小数
	private long speed = 0;// 网速
	/**
	 * Both counters start from device-wide received plus sent totals, taken when the activity
	 * object is constructed. The traffic shown therefore covers everything the device transferred
	 * since then, not only this stream.
	 */
	private long initDataflow = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();// 软件初始时的流量信息
	private long lastDataflow = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();// 上一时间的流量

	private String mVideoTitle;
	private String serverAddr;
	private String serverPort;
	private String username;
	private String password;
	/**
	 * Set true in onCreate and cleared after the first playSurface.init. Rebuilding the controls
	 * on return from full screen therefore does not init the surface a second time.
	 */
	private boolean isFirst;
	private boolean isRewing;
	private boolean isFF;
	/**
	 * Used in playback only: it becomes true with the first position callback and is toggled by
	 * the pause button. The rewind and fast-forward loops run only while it is true.
	 */
	private boolean isPlaying;
	private ProgressDialog mProgressDialog;
	private boolean isFullScreen;
	private int resolutionH = 0;// 分辨率高度
	private boolean onoff = true;// 录像模式下红点的闪烁开关
	private boolean mIsClosing;// 是否正在关闭中
	private boolean isMute;
	private boolean isHighQulity = true;
	private final String TAG = "PlayActivity";
	private PowerManager.WakeLock wakeLock = null;// 保持屏幕亮度
	private PowerManager powerManager = null;
	private long exitTime;// 退出时间
	private boolean isMoving;// 是否在移动预置位ing
	/**
	 * false until the first decoded frame has sized the surface; it is cleared when leaving full
	 * screen so that the next frame sizes the surface again.
	 */
	private boolean getSize;
	private int currPos = 0;// 当前的预置位
	/**
	 * Positions from the latest SDK playback report, stored by setProgress. Rewind, fast-forward
	 * and dragging the bar shift these objects in place before seeking.
	 */
	AV_Time currTime, startTime, endTime;
	private long startTime1 = 0; // 流量统计的预览开始时间
	private long recordStartTime; // 录像的开始时间
	String fileName;
	String filePath;
	/**
	 * Set by the first stop() run. It ends the speed thread's loop and keeps later stop() calls
	 * from tearing down a second time.
	 */
	private boolean isCLosing;
	private String did; // 抓拍时存到抓拍记录表要用到
	private String cloudsControlFlag;
	private SharedPreferences sharedPrefs;
	private RelativeLayout overlayV;
	private RelativeLayout overlayH;
	private ImageButton noShowBtn1;
	private ImageButton noShowBtn2;

	/**
	 * Double-tap state shared by clickListener and runnable. A second click within 500 ms of the
	 * first toggles full screen.
	 */
	public int clickCount = 0;
	public long firstClickTime = 0;
	public long secondClickTime = 0;

	/**
	 * Bound to the main thread's looper, because the activity is constructed there. Message codes:
	 * 81 traffic, 82 record blink, 83 and 84 the closing dialog and finish, 85 to 89 recording,
	 * volume and playback progress, 97 to 99 the login result, 100 the snapshot toast, 121 and 128
	 * hiding the hint overlays.
	 */
	private Handler PPPPMsgHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 81:// 刷新网速和流量
				// speedThread sends this about once a second, so the byte delta since the previous
				// tick approximates bytes per second. For example, 51200 bytes since the last tick
				// shows 50KB/S.
				long currDataflow = (TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes());
				totalDataflow = currDataflow - initDataflow;
				speed = (currDataflow - lastDataflow) / 1024;
				lastDataflow = currDataflow;
				speedTv.setText("网速：" + speed + "KB/S");
				StringBuffer dataflow = new StringBuffer("流量：");
				// totalDataflow is a double, so small totals print with a fraction, such as
				// 512.0B. A total of 1536 bytes shows 1.50KB, and 3145728 bytes shows 3.00MB.
				if (totalDataflow < 1024) {// 小于1KB
					dataflow.append(totalDataflow).append("B");
				} else if (totalDataflow >= 1024 && totalDataflow < mb) {// 大于1KB小于1M
					float flow = (float) (totalDataflow / 1024.0);
					dataflow.append(df.format(flow)).append("KB");
				} else {// 大于1M
					float flow = (float) (totalDataflow / (mb * 1.0));
					dataflow.append(df.format(flow)).append("MB");
				}
				dataflowTv.setText(dataflow.toString());
				break;
			// Sent every 500 ms while recording, so the record button alternates between its two
			// images twice a second.
			case 82:// 录像红点闪烁
				if (onoff) {
					onoff = false;
					btnRecord.setBackgroundResource(R.drawable.recording);
				} else {
					onoff = true;
					btnRecord.setBackgroundResource(R.drawable.record_press);
				}
				break;
			// The first step of stop(): it replaces any open dialog with the closing dialog.
			case 83:
				hideProgressDialog();
				if (mContext != null) {
					showProgressDialog(mContext.getString(R.string.closing));
				}
				break;
			// The last step of stop(), sent after the teardown and a 1.5 s pause.
			case 84:
				hideProgressDialog();
				finish();
				break;
			case 85:
				isRecording = false;
				btnRecord.setBackgroundResource(R.drawable.record);
				Toast.makeText(PlayActivity.this, "录像时失败", Toast.LENGTH_SHORT).show();
				break;
			case 86:
				Integer volume = (Integer) msg.obj;
				setVolume(volume);
				break;
			// The first position report of a playback. It also dismisses the loading dialog shown
			// since onCreate; onPlayPos sets isPlaying before it sends this message.
			case 87:
				hideProgressDialog();
				AV_PlayPosInfo pPlayPos = (AV_PlayPosInfo) msg.obj;
				setProgress(pPlayPos);
				break;
			// Later position reports; they are ignored in live mode.
			case 88:
				if (playType != 0) {
					pPlayPos = (AV_PlayPosInfo) msg.obj;
					setProgress(pPlayPos);
				}
				break;
			case 89:// 回放结束
				// Builds a position at endTime so the bar and label show the full length before
				// the finished dialog appears.
				AV_PlayPosInfo pPlayPos1 = new AV_PlayPosInfo();
				pPlayPos1.curTime = endTime;
				pPlayPos1.startTime = startTime;
				pPlayPos1.endTime = endTime;
				setProgress(pPlayPos1);
				hideProgressDialog();
				showProgressDialog("播放完毕");
				// stop() runs on a worker thread after 1.5 s, so the finished message stays up
				// that long before the closing dialog replaces it.
				new Thread() {
					public void run() {
						try {
							Thread.sleep(1500);
							PlayActivity.this.stop();
						} catch (Exception e) {
						}
					};
				}.start();
				break;
			case 97:// 登录成功
				// Starts the main stream, subType 0, once the login thread holds a device handle.
				play(0);
				break;
			case 98:// 登录失败
				Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
				hideProgressDialog();
				showProgressDialog("登录失败");
				stop();
				break;
			case 99:// 初始化失败
				hideProgressDialog();
				showProgressDialog("初始化失败");
				stop();
				break;
			case 100:
				Toast.makeText(PlayActivity.this, "图片保存在" + filePath, Toast.LENGTH_SHORT).show();
				break;
			case 121:
				overlayV.setVisibility(View.GONE);
				break;
			case 128:
				overlayH.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Maps the SDK times to seconds from startTime. The bar runs from 0 to the length minus one
	 * second, and the label reads elapsed/total. For example, with a start of 10:00:00, a current
	 * time of 10:01:30 and an end of 10:05:00, the progress is 90, the max is 299 and the text is
	 * 00:01:30/00:04:59.
	 */
	private void setProgress(AV_PlayPosInfo pPlayPos) {
		currTime = pPlayPos.curTime;
		startTime = pPlayPos.startTime;
		endTime = pPlayPos.endTime;
		long cTime = changeToDate(currTime);
		long sTime = changeToDate(startTime);
		long eTime = changeToDate(endTime);
		progressBar.setProgress((int) (cTime - sTime) / 1000);
		progressBar.setMax((int) (eTime - sTime) / 1000 - 1);
		progressTv.setText(toStingTime((int) (cTime - sTime) / 1000) + "/" + toStingTime((int) (eTime - sTime) / 1000 - 1));
	}

	/**
	 * Builds a millisecond timestamp from the SDK time fields alone (whole seconds), so that the
	 * differences setProgress takes don't depend on the clock at the moment of the call.
	 */
	private long changeToDate(AV_Time avTime) {
		return CPlayHandle.toSeconds(avTime) * 1000L;
	}

	/**
	 * Reads the current music-stream volume and keeps it in mVolume so it can be restored later.
	 */
	private int getVolume() {
		AudioManager mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		return mVolume;
	}

	/**
	 * Sets the music stream with flags 0, so the system volume panel is not shown.
	 */
	private void setVolume(int volume) {
		AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	/**
	 * The loading dialog is shown first; it is dismissed by the first live play or by the first
	 * playback position. Messages sent to the handler during this method are handled only after it
	 * returns, so mContext, mSurfaceHolder and the wake lock are set by then.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showProgressDialog(null);
		mActivity = this;
		// Everything below needs a started SDK; when AV_Startup fails, only the failure dialog and
		// stop() run.
		netSDKIsInit = AVNetSDK.AV_Startup(mActivity.getPackageName());
		if (netSDKIsInit) {
			setContentView(R.layout.play_video_dh);

			getValue();
			// Live preview: the controls are built first, then the login thread starts, and the
			// traffic start time for the data-flow report is taken last.
			if (playType == 0) {
				isFirst = true;
				initComponent();
				loginDevice();
				startTime1 = new Date().getTime();
			} else {
				isFirst = true;
				// Saves the volume before any mute, so onStop has a value to restore.
				getVolume();
				initPlayComponent();
				// A file the SDK reports as unplayable is not opened; a notice is shown and the
				// activity closes after 1.5 s.
				if (AVNetSDK.AV_isFilePlayAble(filePath)) {
					playbackInByFile = new AV_IN_PlayBackByFile();
					playbackInByFile.FilePath = filePath;
					playbackInByFile.playView = playSurface;
					playbackInByFile.playerEventListener = new IAV_PlayerEventListener() {

						@Override
						public void playBackFinish(AV_HANDLE arg0) {
							PPPPMsgHandler.sendEmptyMessage(89);
						}

						@Override
						public int onPlayPos(AV_HANDLE arg0, AV_PlayPosInfo pPlayPos, Object arg2) {
							Message msg = new Message();
							msg.obj = pPlayPos;
							if (isPlaying) {
								msg.what = 88;
							} else {
								isPlaying = true;
								msg.what = 87;
							}
							PPPPMsgHandler.sendMessage(msg);
							return 0;
						}

						@Override
						public void onResolutionChange(AV_HANDLE arg0, int arg1, int arg2) {
						}

						@Override
						public void onRecordInfo(Object arg0, AV_Time arg1, AV_Time arg2, List<RecordFileInfo> arg3) {

						}

						@Override
						public void onPlayEvent(AV_HANDLE arg0, PlayEvent arg1) {

						}

						@Override
						public void onNotSupportedEncode(AV_HANDLE arg0) {

						}

						@Override
						public void onFrameRateChange(AV_HANDLE arg0, int arg1) {

						}

						@Override
						public void onFrameLost(AV_HANDLE arg0) {

						}

					};
					playbackOutByFile = new AV_OUT_PlayBackByFile();
					// realPlay also holds the playback handle, so the controls and stop() use the
					// same field in both modes.
					realPlay = AVNetSDK.AV_PlayBackByFile(playbackInByFile, playbackOutByFile);
				} else {
					showProgressDialog("该文件不能播放");
					new Thread() {
						public void run() {
							try {
								Thread.sleep(1500);
								PlayActivity.this.stop();
							} catch (Exception e) {
							}
						};
					}.start();
				}
			}
			// playSurface was assigned by whichever init method ran above.
			mSurfaceHolder = playSurface.getHolder();
			mContext = this;
			powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
			// The wake lock is acquired in onResume and released in onPause, and it exists only
			// when the SDK started.
			wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
		} else {
			hideProgressDialog();
			showProgressDialog("初始化网络SDK失败");
			stop();
		}
		// Starts the 200 ms click-reset loop, which onDestroy removes.
		PPPPMsgHandler.post(runnable);
	}

	/**
	 * 播放
	 */
	private void play(int subType) {
		try {
			if (playType == 0) {
				if (realPlay != null) {
					AVNetSDK.AV_StopRealPlay(realPlay);
					realPlay = null;
				}
				// Dismisses the login or quality-switch dialog before the stream starts.
				hideProgressDialog();
				playINParam = new AV_IN_RealPlay();
				playINParam.nChannelID = 0;
				playINParam.nSubType = subType;
				playINParam.playView = playSurface;
				playINParam.dataListener = new IAV_DataListener() {

					@Override
					public int onData(AV_HANDLE handle, byte[] data, int offset, int dataLen, AV_MediaInfo info, Object userParam) {
						// The SDK calls this for each data block. Only the first block is decoded
						// as a bitmap to learn the picture size; ScreenAdpter fits that size into
						// the surface's layout size, and the result fixes the holder's buffer
						// size.
						if (!getSize) {
							Bitmap bmp = BitmapFactory.decodeByteArray(data, offset, dataLen);
							ScreenAdpter.Result result = ScreenAdpter.getSuitableSize(playSurface.getLayoutParams().width, playSurface.getLayoutParams().height,
									bmp.getWidth(), bmp.getHeight());
							mSurfaceHolder.setFixedSize(result.width, result.height);
							getSize = true;
						}
						return 0;
					}

				};
				playINParam.netWorkListener = new IAV_NetWorkListener() {

					@Override
					public int onConnectStatus(AV_HANDLE arg0, boolean arg1, AV_HANDLE arg2, Object arg3) {
						return 0;
					}

				};
				playINParam.playerEventListener = new IAV_PlayerEventListener() {

					@Override
					public void playBackFinish(AV_HANDLE arg0) {

					}

					@Override
					public int onPlayPos(AV_HANDLE arg0, AV_PlayPosInfo arg1, Object arg2) {
						return 0;
					}

					@Override
					public void onResolutionChange(AV_HANDLE arg0, int arg1, int arg2) {
					}

					@Override
					public void onRecordInfo(Object arg0, AV_Time arg1, AV_Time arg2, List<RecordFileInfo> arg3) {

					}

					@Override
					public void onPlayEvent(AV_HANDLE arg0, PlayEvent arg1) {

					}

					@Override
					public void onNotSupportedEncode(AV_HANDLE arg0) {

					}

					@Override
					public void onFrameRateChange(AV_HANDLE arg0, int arg1) {

					}

					@Override
					public void onFrameLost(AV_HANDLE arg0) {

					}

				};
				playOutParam = new AV_OUT_RealPlay();
				if (log_handle != null) {
					realPlay = AVNetSDK.AV_RealPlay(log_handle, playINParam, playOutParam);
					AVNetSDK.AV_OpenAudio(realPlay);
				}
			}

		} catch (Exception err) {
			Log.e(TAG, "error: " + err.toString());
		}
		detector = new GestureDetector(this);// 创建手势相应方法
	}

	/**
	 * 初始化播放组件
	 */
	private void initPlayComponent() {
		bigTitleRl = (RelativeLayout) findViewById(R.id.big_title_rl);
		bigTitleTv = (TextView) findViewById(R.id.big_title_tv);
		bigTitleTv.setText(mVideoTitle);
		bigTitleTv.setTextColor(Color.BLACK);
		bigTitleTv.setTextSize(20);
		bigTitleTv.setVisibility(View.VISIBLE);
		bigTitleRl.setVisibility(View.VISIBLE);
		bckRl = (RelativeLayout) findViewById(R.id.bck_rl);
		btnBck = (ImageButton) findViewById(R.id.btn_bck);
		btnBck.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {

				}
				return false;
			}
		});
		btnBck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stop();
			}
		});
		bckRl.setVisibility(View.VISIBLE);
		progressRl = (RelativeLayout) findViewById(R.id.process_rl);
		progressTv = (TextView) findViewById(R.id.progress_tv);
		progressBar = (SeekBar) findViewById(R.id.play_progressbar);
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user seek. The setProgress calls made for position reports
				// also fire this listener, with fromUser false.
				if (fromUser) {
					inSeek = new AV_IN_Seek();
					// The offset is applied to the shared startTime object for the seek call and
					// taken back afterwards, and seconds can go past 59; the SDK is left to accept that.
					AV_Time currTime = startTime;
					currTime.nSecond += progress;
					inSeek.stuPlayPos = currTime;
					outSeek = new AV_OUT_Seek();
					AVNetSDK.AV_SeekPlayBack(realPlay, inSeek, outSeek);
					currTime.nSecond -= progress;
				}
			}
		});
		bottom1Rl = (RelativeLayout) findViewById(R.id.bottom1_rl);
		btnPhoto1 = (ImageButton) findViewById(R.id.btn_photo1);
		btnPhoto1.setVisibility(View.GONE);
		btnPhoto1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					arg0.setBackgroundResource(R.drawable.btn_photo_press);
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					arg0.setBackgroundResource(R.drawable.btn_photo);
				}
				return false;
			}
		});
		btnPhoto1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(PlayActivity.this.getApplicationContext(), "视频抓拍中……", Toast.LENGTH_SHORT).show();
				File dir = new File(MainActivity.IMG_PATH);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// did is taken from the played file's path before filePath is overwritten below.
				// It is the text after the last '/' up to the first '-' in the path, so
				// /v/D01-cam.mp gives D01.
				if (did == null) {
					did = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.indexOf("-"));
				}
				String filename = mVideoTitle + "-" + sdf.format(new Date()) + ".jpg";
				filePath = dir.getAbsolutePath() + "/" + filename;
				// Only a successful capture is written to the database, with type 0 for a picture.
				boolean flag = AVNetSDK.AV_SnapPicture(realPlay, filePath, 100);
				if (flag) {
					DbUtil.insertRecord(did, 0, filename, filePath, mVideoTitle, "");
					Toast.makeText(PlayActivity.this, "图片保存在" + filePath, Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnRew = (ImageButton) findViewById(R.id.btn_rew);
		btnRew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isPlaying) {
					// A second press stops the loop. A first press also clears isFF, so the
					// fast-forward loop ends at its next check.
					if (isRewing) {
						isRewing = false;
						v.setBackgroundResource(R.drawable.btn_rew);
					} else {
						isRewing = true;
						isFF = false;
						btnFf.setBackgroundResource(R.drawable.btn_ff);
						v.setBackgroundResource(R.drawable.btn_rew_press);
						new Thread() {
							public void run() {
								// Each second, this moves currTime back 3 s in place and seeks to
								// it. The loop ends when rewind is toggled off or playback is
								// paused.
								while (isRewing && isPlaying) {
									inSeek = new AV_IN_Seek();
									AV_Time currTime = PlayActivity.this.currTime;
									currTime.nSecond -= 3;
									inSeek.stuPlayPos = currTime;
									outSeek = new AV_OUT_Seek();
									AVNetSDK.AV_SeekPlayBack(realPlay, inSeek, outSeek);
									try {
										Thread.sleep(1000);
									} catch (Exception e) {
									}
								}
							};
						}.start();
					}
				}
			}
		});
		btnPause = (ImageButton) findViewById(R.id.btn_pause);
		btnFf = (ImageButton) findViewById(R.id.btn_ff);
		btnFf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isPlaying) {
					if (isFF) {
						isFF = false;
						v.setBackgroundResource(R.drawable.btn_ff);
					} else {
						isFF = true;
						isRewing = false;
						btnRew.setBackgroundResource(R.drawable.btn_rew);
						v.setBackgroundResource(R.drawable.btn_ff_press);
						new Thread() {
							public void run() {
								// Each second, this moves currTime forward 3 s in place and seeks
								// to it, until fast-forward is toggled off or playback is paused.
								while (isFF && isPlaying) {
									inSeek = new AV_IN_Seek();
									AV_Time currTime = PlayActivity.this.currTime;
									currTime.nSecond += 3;
									inSeek.stuPlayPos = currTime;
									outSeek = new AV_OUT_Seek();
									AVNetSDK.AV_SeekPlayBack(realPlay, inSeek, outSeek);
									try {
										Thread.sleep(1000);
									} catch (Exception e) {
									}
								}
							};
						}.start();
					}
				}
			}
		});
		progressRl.setVisibility(View.VISIBLE);
		bottom1Rl.setVisibility(View.VISIBLE);

		btnVolume1 = (ImageButton) findViewById(R.id.btn_volume1);
		btnVolume1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The playback mute acts on the system music volume. mVolume is refreshed first,
				// then the stream is set to 0, and unmute writes mVolume back. For example, a
				// volume of 7 becomes 0 and then 7 again.
				if (!isMute) {// 静音
					isMute = true;
					getVolume();
					btnVolume1.setBackgroundResource(R.drawable.btn_volume_off);
					setVolume(0);
				} else {// 开启声音
					isMute = false;
					btnVolume1.setBackgroundResource(R.drawable.btn_volume_on);
					setVolume(mVolume);
				}
			}
		});
		// 播放 暂停
		btnPause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Pausing also clears rewind and fast-forward, whose loops stop at their next
				// check of isPlaying.
				if (isPlaying) {
					isPlaying = false;
					isRewing = false;
					isFF = false;
					btnFf.setBackgroundResource(R.drawable.btn_ff);
					btnRew.setBackgroundResource(R.drawable.btn_rew);
					v.setBackgroundResource(R.drawable.play1);
					inPause = new AV_IN_Pause();
					inPause.bPause = true;
					outPause = new AV_OUT_Pause();
					AVNetSDK.AV_PausePlayBack(realPlay, inPause, outPause);
				} else {
					isPlaying = true;
					v.setBackgroundResource(R.drawable.btn_pause);
					inPause = new AV_IN_Pause();
					outPause = new AV_OUT_Pause();
					inPause.bPause = false;
					AVNetSDK.AV_PausePlayBack(realPlay, inPause, outPause);
				}
			}
		});
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		resolutionH = dm.heightPixels;
		// The surface takes the full display width, and the display height minus the title,
		// progress and bottom bar heights taken from their layout params.
		int height = resolutionH - bigTitleRl.getLayoutParams().height - progressRl.getLayoutParams().height - bottom1Rl.getLayoutParams().height;
		playSurface = (BasicSurfaceView) findViewById(R.id.screen);
		ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
		params1.height = height;
		params1.width = dm.widthPixels;
		playSurface.setLayoutParams(params1);
		playSurface.setOnClickListener(clickListener);

		if (isFirst) {
			playSurface.init(this);
			isFirst = false;
		}
	}

	/**
	 * 登录设备
	 */
	private void loginDevice() {
		refInParam = new AV_IN_Login();
		refInParam.strDevIP = serverAddr;
		refInParam.nDevPort = Integer.valueOf(serverPort);
		refInParam.strUsername = username;
		refInParam.strPassword = password;
		// Automatic reconnect is off, and connection status callbacks are answered with 0 and
		// otherwise ignored.
		refInParam.bReconnect = false;
		refInParam.connStatusListener = new ConnectStatusListener() {

			@Override
			public int onConnectStatus(AV_HANDLE handle, boolean arg1, String arg2, int arg3, Object arg4) {
				return 0;
			}

		};

		refOutParam = new AV_OUT_Login();

		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (netSDKIsInit) {
					log_handle = AVNetSDK.AV_Login(refInParam, refOutParam);
					Log.d("jhe", refOutParam.strDeviceType + ":" + refOutParam.nAnalogChnNum + ":" + refOutParam.nChannelCount + ":"
							+ refOutParam.nDigitalChnNum + ":" + refOutParam.nProtocolVersion);
					// The channel count is kept from the login output whether or not a handle came
					// back; a null handle leads to message 98.
					mChannelCount = refOutParam.nChannelCount;
					if (log_handle != null) {
						PPPPMsgHandler.sendEmptyMessage(97);
					} else {
						PPPPMsgHandler.sendEmptyMessage(98);
					}

				} else {
					PPPPMsgHandler.sendEmptyMessage(99);
				}
			}
		});
		mThread.start();
	}

	private SurfaceHolder mSurfaceHolder;
	Thread mThread;
	/**
	 * volatile so that the running loop sees when initComponent replaces it with a new thread.
	 */
	private volatile Thread speedThread;

	/**
	 * 获取传递过来的参数
	 */
	private void getValue() {
		playType = Integer.valueOf(getIntent().getStringExtra("playType"));
		filePath = getIntent().getStringExtra("filePath");
		mVideoTitle = getIntent().getStringExtra("videoTitle");
		serverAddr = getIntent().getStringExtra("serverAddr");
		serverPort = getIntent().getStringExtra("serverPort");
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");
		did = getIntent().getStringExtra("did");
		cloudsControlFlag = getIntent().getStringExtra("cloudsControlFlag");
	}

	/**
	 * 初始化组件
	 */
	@SuppressLint("DefaultLocale")
	private void initComponent() {
		bigTitleRl = (RelativeLayout) findViewById(R.id.big_title_rl);
		bigTitleTv = (TextView) findViewById(R.id.big_title_tv);
		bigTitleTv.setText(mVideoTitle);
		bigTitleTv.setTextColor(Color.BLACK);
		bigTitleTv.setTextSize(20);
		bigTitleTv.setVisibility(View.VISIBLE);
		bigTitleRl.setVisibility(View.VISIBLE);
		bckRl = (RelativeLayout) findViewById(R.id.bck_rl);
		btnBck = (ImageButton) findViewById(R.id.btn_bck);
		btnBck.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {

				}
				return false;
			}
		});
		btnBck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stop();
			}
		});
		bckRl.setVisibility(View.VISIBLE);
		controlRl = (RelativeLayout) findViewById(R.id.control_rl);
		btnRecord = (ImageButton) findViewById(R.id.btn_record);
		btnRecord.setOnTouchListener(new View.OnTouchListener() {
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
		btnRecord.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// photoOrRecord picks the action: take a still picture, or start or stop a local
				// recording. btnPhoto switches between the two.
				if (photoOrRecord) {
					Toast.makeText(PlayActivity.this.getApplicationContext(), "视频抓拍中……", Toast.LENGTH_SHORT).show();
					File dir = new File(MainActivity.IMG_PATH);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					String filename = mVideoTitle + "-" + sdf.format(new Date()) + ".jpg";
					filePath = dir.getAbsolutePath() + "/" + filename;
					AVNetSDK.AV_SnapPicture(realPlay, filePath, 100);
					DbUtil.insertRecord(did, 0, filename, filePath, mVideoTitle, "");
					Toast.makeText(PlayActivity.this, "图片保存在" + filePath, Toast.LENGTH_SHORT).show();
				} else {
					// Stopping writes a row of type 1, passing the elapsed milliseconds between
					// start and stop through WsUtil.getTime.
					if (isRecording) {
						isRecording = false;
						v.setBackgroundResource(R.drawable.record);
						AVNetSDK.AV_StopRecord(realPlay);
						long recordEndTime = new Date().getTime();
						long recordTime = recordEndTime - recordStartTime;
						DbUtil.insertRecord(did, 1, fileName, filePath, mVideoTitle, WsUtil.getTime(recordTime));
						Toast.makeText(getApplicationContext(), "录像完毕，文件保存在" + filePath, Toast.LENGTH_SHORT).show();
					} else {
						isRecording = true;
						v.setBackgroundResource(R.drawable.record_press);
						Toast.makeText(getApplicationContext(), "开始录像", Toast.LENGTH_SHORT).show();
						// fileName and filePath stay set until the stop press, which stores them
						// in the record row.
						fileName = mVideoTitle + "-" + sdf.format(new Date()) + ".mp";
						filePath = MainActivity.VIDEO_PATH + "/" + fileName;
						recordInParam = new AV_IN_StartRecord();
						recordInParam.filePath = filePath;
						recordOutParam = new AV_OUT_StartRecord();
						AVNetSDK.AV_StartRecord(realPlay, recordInParam, recordOutParam);
						recordStartTime = new Date().getTime();
						// The blink thread stops itself once the stop press clears isRecording.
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
		btnUp = (ImageButton) findViewById(R.id.btn_up);
		btnDown = (ImageButton) findViewById(R.id.btn_down);
		btnLeft = (ImageButton) findViewById(R.id.btn_left);
		btnRight = (ImageButton) findViewById(R.id.btn_right);
		// The direction controls exist only when the flag is Y, in any letter case; otherwise the
		// four buttons are hidden.
		if (cloudsControlFlag.toUpperCase().equals("Y")) {
			View.OnClickListener controlListener = new View.OnClickListener() {
				// Each press sends a start command for its direction, with nType 0 up, 1 down, 2
				// left or 3 right and nParam2 5. It then sets bStop on the same request and sends
				// it again after 1 s, so the camera moves for about a second. The delayed send
				// reads the cloudInParam field at the moment it runs.
				public void onClick(View v) {
					cloudInParam = new AV_IN_PTZ();
					cloudInParam.nChannelID = 0;
					cloudInParam.bStop = false;
					cloudInParam.nParam2 = 5;
					cloudOutParam = new AV_OUT_PTZ();
					switch (v.getId()) {
					case R.id.btn_up:
						cloudInParam.nType = 0;
						break;
					case R.id.btn_down:
						cloudInParam.nType = 1;
						break;
					case R.id.btn_left:
						cloudInParam.nType = 2;
						break;
					case R.id.btn_right:
						cloudInParam.nType = 3;
						break;
					default:
						break;
					}
					AVNetSDK.AV_ControlPTZ(log_handle, cloudInParam, cloudOutParam);
					cloudInParam.bStop = true;
					PPPPMsgHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							AVNetSDK.AV_ControlPTZ(log_handle, cloudInParam, cloudOutParam);
						}
					}, 1000);
				}
			};
			View.OnTouchListener onTouchListener = new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						switch (v.getId()) {
						case R.id.btn_up:
							v.setBackgroundResource(R.drawable.control_up_press);
							break;
						case R.id.btn_down:
							v.setBackgroundResource(R.drawable.control_down_press);
							break;
						case R.id.btn_left:
							v.setBackgroundResource(R.drawable.control_left_press);
							break;
						case R.id.btn_right:
							v.setBackgroundResource(R.drawable.control_right_press);
							break;
						default:
							break;
						}
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						switch (v.getId()) {
						case R.id.btn_up:
							v.setBackgroundResource(R.drawable.control_up);
							break;
						case R.id.btn_down:
							v.setBackgroundResource(R.drawable.control_down);
							break;
						case R.id.btn_left:
							v.setBackgroundResource(R.drawable.control_left);
							break;
						case R.id.btn_right:
							v.setBackgroundResource(R.drawable.control_right);
							break;
						default:
							break;
						}
					}
					return false;
				}
			};
			btnUp.setOnClickListener(controlListener);
			btnDown.setOnClickListener(controlListener);
			btnLeft.setOnClickListener(controlListener);
			btnRight.setOnClickListener(controlListener);
			btnUp.setOnTouchListener(onTouchListener);
			btnDown.setOnTouchListener(onTouchListener);
			btnLeft.setOnTouchListener(onTouchListener);
			btnRight.setOnTouchListener(onTouchListener);
			btnUp.setVisibility(View.VISIBLE);
			btnDown.setVisibility(View.VISIBLE);
			btnLeft.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
		} else {
			btnUp.setVisibility(View.GONE);
			btnDown.setVisibility(View.GONE);
			btnLeft.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
		}
		RelativeLayout.LayoutParams controlRlParams = (RelativeLayout.LayoutParams) controlRl.getLayoutParams();
		controlRlParams.addRule(RelativeLayout.BELOW, R.id.screen);
		controlRl.setVisibility(View.VISIBLE);
		if (cloudsControlFlag.toUpperCase().equals("Y")) {
			btnGroupRl = (RadioGroup) findViewById(R.id.btn_group_rl);
			btnGroup.add(R.id.ib_btn1);
			btnGroup.add(R.id.ib_btn2);
			btnGroup.add(R.id.ib_btn3);
			btnGroup.add(R.id.ib_btn4);
			btnGroup.add(R.id.ib_btn5);
			btnGroup.add(R.id.ib_btn6);
			btnGroupBg.add(R.drawable.camera1);
			btnGroupBg.add(R.drawable.cemera2);
			btnGroupBg.add(R.drawable.cemera3);
			btnGroupBg.add(R.drawable.cemera4);
			btnGroupBg.add(R.drawable.cemera5);
			btnGroupBg.add(R.drawable.cemera6);
			// Highlights the checked preset and resets the background and text colour of the other
			// ids held in btnGroup.
			btnGroupRl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					int radioButtonId = group.getCheckedRadioButtonId();
					final RadioButton rb = (RadioButton) findViewById(radioButtonId);
					rb.setBackgroundResource(R.drawable.cemera_press);
					rb.setTextColor(getResources().getColor(R.color.camera_press_bg));
					for (int i = 0; i < btnGroup.size(); i++) {
						if (radioButtonId != btnGroup.get(i)) {
							RadioButton rbtemp = (RadioButton) findViewById(btnGroup.get(i));
							rbtemp.setBackgroundResource(0);
							rbtemp.setTextColor(getResources().getColor(R.color.camera_bg));
						}
					}
					// A click on the checked preset only shows a toast naming it.
					rb.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Toast.makeText(PlayActivity.this.getApplicationContext(), "正在移动到预置位—" + rb.getText().toString(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
			// A long press parses the button's text as the preset number, so the text must be
			// digits. Both dialog choices only show a toast.
			View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					RadioButton rbtemp = (RadioButton) v;
					currPos = Integer.parseInt(rbtemp.getText().toString());
					DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								Toast.makeText(PlayActivity.this.getApplicationContext(), "清除当前设置的位置", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(PlayActivity.this.getApplicationContext(), "设置当前的位置", Toast.LENGTH_SHORT).show();
							}
						}
					};
					new AlertDialog.Builder(PlayActivity.this).setTitle("位置设置").setItems(new String[] { "取消当前位置", "设置当前位置" }, clickListener).show();
					return false;
				}
			};
			int radioCnt = btnGroupRl.getChildCount();
			for (int i = 0; i < radioCnt; i++) {
				((RadioButton) btnGroupRl.getChildAt(i)).setOnLongClickListener(longClickListener);
			}
			// The preset group is set up but left hidden.
			btnGroupRl.setVisibility(View.GONE);
		}
		speedRl = (RelativeLayout) findViewById(R.id.speed_rl);
		speedTv = (TextView) findViewById(R.id.speed_tv);
		dataflowTv = (TextView) findViewById(R.id.data_flow_tv);
		speedTv.setTextColor(Color.BLACK);
		speedTv.setTextSize(15);
		dataflowTv.setTextColor(Color.BLACK);
		dataflowTv.setTextSize(15);
		speedRl.setBackgroundDrawable(getResources().getDrawable(R.color.gainsboro));
		speedRl.setVisibility(View.VISIBLE);
		// 刷新网速和流量
		speedThread = new Thread() {
			public void run() {
				while (speedThread == this && !isCLosing) {
					PPPPMsgHandler.sendEmptyMessage(81);
					try {
						Thread.sleep(1000);
					} catch (Exception e) {

					}
				}
			};
		};
		speedThread.start();
		btnGrIndexRl = (LinearLayout) findViewById(R.id.btn_gr_index_rl);
		bottomRl = (RelativeLayout) findViewById(R.id.bottom_rl);
		btnPhoto = (ImageButton) findViewById(R.id.btn_photo);
		btnPhoto.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					if (photoOrRecord) {
						arg0.setBackgroundResource(R.drawable.btn_photo_press);
					} else {
						arg0.setBackgroundResource(R.drawable.btn_camera_press);
					}
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					if (photoOrRecord) {
						arg0.setBackgroundResource(R.drawable.btn_photo);
					} else {
						arg0.setBackgroundResource(R.drawable.btn_camera);
					}
				}
				return false;
			}
		});
		btnPhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles photoOrRecord and sets the images of both buttons to match. The toggle
				// is refused while a recording is running.
				if (isRecording) {
					Toast.makeText(mContext, "正在录制中，不可切换为抓屏模式", Toast.LENGTH_SHORT).show();
				} else {
					if (photoOrRecord) {
						photoOrRecord = false;
						v.setBackgroundResource(R.drawable.btn_camera);
						btnRecord.setBackgroundResource(R.drawable.record);
					} else {
						photoOrRecord = true;
						btnRecord.setBackgroundResource(R.drawable.control_photo);
						v.setBackgroundResource(R.drawable.btn_photo);
					}
				}
			}
		});
		btnVolume = (ImageButton) findViewById(R.id.btn_volume);
		btnVolume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isMute) {// 静音
					// Mute in preview closes SDK audio on the live handle and leaves the system
					// volume alone.
					AVNetSDK.AV_CloseAudio(realPlay);
					isMute = true;
					btnVolume.setBackgroundResource(R.drawable.btn_volume_off);
				} else {// 开启声音
					isMute = false;
					AVNetSDK.AV_OpenAudio(realPlay);
					btnVolume.setBackgroundResource(R.drawable.btn_volume_on);
				}
			}
		});
		btnQuality = (ImageButton) findViewById(R.id.btn_quality);
		btnQuality.setBackgroundResource(R.drawable.btn_quality_high);
		// Restarts the preview through play(), with stream type 1 for smooth and 0 for high
		// quality. The dialog shown here is dismissed inside play().
		btnQuality.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isHighQulity) {// 高清
					isHighQulity = false;
					btnQuality.setBackgroundResource(R.drawable.btn_quality_low);
					showProgressDialog("切换到流畅模式");
					play(1);
				} else {// 流畅
					isHighQulity = true;
					btnQuality.setBackgroundResource(R.drawable.btn_quality_high);
					showProgressDialog("切换到高清模式");
					play(0);
				}
			}
		});
		btnQuality.setVisibility(View.VISIBLE);
		bottomRl.setVisibility(View.VISIBLE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		resolutionH = dm.heightPixels;
		int height;
		// Both branches give the same height: the display height minus the title, control and
		// bottom bar heights.
		if (cloudsControlFlag.toUpperCase().equals("Y")) {
			btnGrIndexRl.setVisibility(View.GONE);
			height = resolutionH - bigTitleRl.getLayoutParams().height - controlRl.getLayoutParams().height - bottomRl.getLayoutParams().height;
		} else {
			height = resolutionH - bigTitleRl.getLayoutParams().height - controlRl.getLayoutParams().height - bottomRl.getLayoutParams().height;
		}
		if (cloudsControlFlag.toUpperCase().equals("N")) {
			RelativeLayout.LayoutParams comtrolRlParams = (RelativeLayout.LayoutParams) controlRl.getLayoutParams();
			comtrolRlParams.addRule(RelativeLayout.BELOW, R.id.screen);
		}
		RelativeLayout.LayoutParams speedRlParams = (RelativeLayout.LayoutParams) speedRl.getLayoutParams();
		speedRlParams.addRule(RelativeLayout.ABOVE, R.id.control_rl);
		playSurface = (BasicSurfaceView) findViewById(R.id.screen);
		playSurface.setOnClickListener(clickListener);
		ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
		params1.height = height;
		params1.width = dm.widthPixels;
		playSurface.setLayoutParams(params1);

		if (isFirst) {
			playSurface.init(this);
			isFirst = false;
		}

		// Touches on the video go to onTouch and from there to the gesture detector, which drives
		// onFling.
		playSurface.setOnTouchListener(this);

		// The first-run hint stays on until the user taps its no-show button, which stores noShow1
		// as true in the 189eys preferences.
		sharedPrefs = this.getSharedPreferences("189eys", Context.MODE_PRIVATE);
		boolean noShow1 = sharedPrefs.getBoolean("noShow1", false);
		if (!noShow1) {
			overlayV = (RelativeLayout) findViewById(R.id.overlay_v);
			noShowBtn1 = (ImageButton) findViewById(R.id.no_show1);
			overlayV.setVisibility(View.VISIBLE);
			noShowBtn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putBoolean("noShow1", true);
					editor.commit();
					overlayV.setVisibility(View.GONE);
				}
			});
			// Posted to the handler as a Runnable, so run executes on the main thread after 5 s
			// and sends 121; the thread itself is never started.
			Thread autoHideThread = new Thread() {
				public void run() {
					PPPPMsgHandler.sendEmptyMessage(121);
				};
			};
			PPPPMsgHandler.postDelayed(autoHideThread, 5000);
		}
	}

	/**
	 * 显示等待对话框
	 */
	private void showProgressDialog(String msg) {
		try {
			mProgressDialog = new ProgressDialog(this);
			if (msg == null) {
				mProgressDialog.setMessage(getResources().getString(R.string.loadvideo));
			} else {
				mProgressDialog.setMessage(msg);
			}
			mProgressDialog.show();
		} catch (Exception e) {

		}
	}

	/**
	 * 隐藏dialog
	 */
	private void hideProgressDialog() {
		// Does nothing until onCreate has set mContext.
		if (mContext != null && mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	protected void onPause() {
		Log.e(TAG, "onPause()");
		super.onPause();
		if (this.wakeLock != null) {
			this.wakeLock.release();
		}
	}

	protected void onResume() {
		Log.e(TAG, "onResume()");
		super.onResume();
		if (this.wakeLock != null) {
			this.wakeLock.acquire();
		}
	}

	/**
	 * Restores the saved volume only when the stream is at 0, so a volume the user changed while
	 * unmuted is kept. It then tears down through stop().
	 */
	protected void onStop() {
		// 保证退出时系统音量回到以前的状态，因为视频播放时将其设置为无声
		AudioManager mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
			setVolume(mVolume);
		}
		stop();
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
		PPPPMsgHandler.removeCallbacks(runnable);
	}

	/**
	 * Tears down on a new thread and finishes through the handler. Message 83 shows the closing
	 * dialog, the SDK handles are released and the SDK cleaned up, live mode reports its traffic,
	 * and after 1.5 s message 84 finishes the activity. isCLosing lets only the first call do this
	 * work; later calls only send 83 again.
	 */
	private void stop() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PPPPMsgHandler.sendEmptyMessage(83);
				if (!isCLosing) {
					isCLosing = true;
					if (playType == 0) {
						if (realPlay != null) {
							AVNetSDK.AV_StopRealPlay(realPlay);
							realPlay = null;
						}
						if (log_handle != null) {
							AVNetSDK.AV_Logout(log_handle);
							log_handle = null;
						}
						realPlay = null;
						log_handle = null;
						AVNetSDK.AV_Cleanup();
						Log.d(TAG, "上报数据流量");
						long endTime = new Date().getTime();
						StringBuffer script = new StringBuffer("updateDataflow('");
						// Builds updateDataflow('did',elapsedMs,totalBytes) for the main page.
						// Backslashes and single quotes in did are escaped so the JavaScript
						// string stays intact; for example, O'K becomes O\'K. totalDataflow is a
						// double and prints like 2048.0.
						script.append(String.valueOf(did).replace("\\", "\\\\").replace("'", "\\'")).append("',").append((endTime - startTime1)).append(",").append(totalDataflow);
						script.append(")");

						MainActivity.mainActivity.sendJavascript(script.toString());
						StringBuffer sql = new StringBuffer();
						Date date = new Date();
						String id = UUID.randomUUID().toString();
						ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
						// Single quotes in the device id are doubled to keep the SQL string
						// literal intact; networkInfo is null when no network is active, and the
						// network type is then left empty.
						sql.append("INSERT INTO ").append("data_flow ").append("(id, deviceid, dataflow, nettype, createdtime) values (").append("'" + id + "'")
								.append(",'" + String.valueOf(did).replace("'", "''") + "'").append(",'" + totalDataflow + "'").append(",'" + (networkInfo != null ? String.valueOf(networkInfo.getType()) : "") + "'").append(",'" + sdf2.format(date) + "')");
						Log.i(TAG, sql.toString());
						// Stores one traffic row per live session, keyed by a random UUID.
						DbUtil.execMySQL(sql.toString());
					} else {
						if (realPlay != null) {
							AVNetSDK.AV_StopPlayBack(realPlay);
							realPlay = null;
						}

						realPlay = null;
						AVNetSDK.AV_Cleanup();
					}
					try {
						// Keeps the closing dialog up for 1.5 s before the finish.
						Thread.sleep(1500);
					} catch (Exception e) {
					}

					PPPPMsgHandler.sendEmptyMessage(84);
				}
			}
		}).start();
	}

	/**
	 * Back first hides a visible hint overlay. Otherwise closing takes two presses within 2000 ms,
	 * and the first press only shows a toast. Other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (overlayV != null && overlayV.getVisibility() == View.VISIBLE) {
				overlayV.setVisibility(View.GONE);
			} else if (overlayH != null && overlayH.getVisibility() == View.VISIBLE) {
				overlayH.setVisibility(View.GONE);
			} else if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次返回", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				if (!mIsClosing) {
					stop();
				}
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * The first click stamps its time. The second toggles full screen only when it comes within
	 * 500 ms, and in either case the count is reset. runnable clears a lone click after 500 ms.
	 */
	protected View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			clickCount++;
			if (clickCount == 1) {
				firstClickTime = System.currentTimeMillis();
			} else if (clickCount == 2) {
				secondClickTime = System.currentTimeMillis();
				if (secondClickTime - firstClickTime < 500) {// 双击事件
					playForFullScreen();
				}
				clickCount = 0;
				firstClickTime = 0;
				secondClickTime = 0;
			}
		}
	};

	/**
	 * The click listener is removed at the start and set again by each branch. Entering landscape
	 * hides the title and back bars and makes the surface fill the display; in live mode with
	 * direction control, a swipe hint is shown until noShow2 is stored. Returning to portrait
	 * rebuilds the whole screen through the init method for the mode and clears getSize, so the
	 * next frame sizes the surface again.
	 */
	public void playForFullScreen() {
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

			if (playType == 0) {
				boolean noShow2 = sharedPrefs.getBoolean("noShow2", false);
				if (!noShow2) {
					if (cloudsControlFlag != null && cloudsControlFlag.toUpperCase().equals("Y")) {
						overlayH = (RelativeLayout) findViewById(R.id.overlay_h);
						noShowBtn2 = (ImageButton) findViewById(R.id.no_show2);
						overlayH.setVisibility(View.VISIBLE);
						noShowBtn2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SharedPreferences.Editor editor = sharedPrefs.edit();
								editor.putBoolean("noShow2", true);
								editor.commit();
								overlayH.setVisibility(View.GONE);
							}
						});
						Thread autoHideThread = new Thread() {
							public void run() {
								PPPPMsgHandler.sendEmptyMessage(128);
							};
						};
						PPPPMsgHandler.postDelayed(autoHideThread, 5000);
					}
				}
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			isFullScreen = false;
			getSize = false;
			if (playType == 0) {
				initComponent();
			} else {
				initPlayComponent();
			}
		}
	}

	/**
	 * 上次滑动控制云台的时间
	 */
	long lastFlingTime = 0;

	/**
	 * 秒转化成时间字符串
	 */
	private String toStingTime(long seconds) {
		long h = 0, m = 0, s = seconds;
		if (s >= 60) {// 判断秒数是否小于60,如果秒数大于等于60
			m = seconds / 60;
			s = seconds % 60;
		}
		if (m >= 60) {// 判断分钟数是否大于60,如果分钟数大于等于60
			h = m / 60;
			m = m % 60;
		}
		StringBuffer sb = new StringBuffer();
		if (h < 10) {
			sb.append("0");
		}
		sb.append(h).append(":");
		if (m < 10) {
			sb.append("0");
		}
		sb.append(m).append(":");
		if (s < 10) {
			sb.append("0");
		}
		sb.append(s);
		return sb.toString();
	}

	/**
	 * 单击超时后复位双击计数
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (clickCount == 1 && System.currentTimeMillis() - firstClickTime > 500) {
				clickCount = 0;
				firstClickTime = 0;
				secondClickTime = 0;
			}
			PPPPMsgHandler.postDelayed(this, 200);
		}
	};

	@Override
	public void onViewMessage(int arg0, SurfaceView arg1, int arg2) {

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (cloudsControlFlag != null && !cloudsControlFlag.toUpperCase().equals("N")) {
			long currTime = new Date().getTime();
			if (currTime - lastFlingTime >= 2000) {
				lastFlingTime = currTime;
				float xDistance = e1.getX() - e2.getX();
				float yDistance = e1.getY() - e2.getY();
				Log.d(TAG, xDistance + "    " + yDistance);
				if (!(Math.abs(xDistance) < 50 && Math.abs(yDistance) < 50)) {
					cloudInParam = new AV_IN_PTZ();
					cloudInParam.nChannelID = 0;
					cloudInParam.bStop = false;
					cloudInParam.nParam2 = 5;
					cloudOutParam = new AV_OUT_PTZ();
					// The direction follows the larger axis of start minus end. For a swipe from
					// (300,400) to (100,420), x is 200 and y is -20, so the x axis wins, and a
					// positive x gives nType 2, the same code as btn_left.
					if (Math.abs(xDistance) >= Math.abs(yDistance)) {
						if (xDistance > 0) {
							cloudInParam.nType = 2;
						} else {
							cloudInParam.nType = 3;
						}
					} else {
						if (yDistance < 0) {
							cloudInParam.nType = 1;
						} else {
							cloudInParam.nType = 0;
						}
					}
					// As with the buttons, the start command is followed 1 s later by the same
					// request with bStop set.
					AVNetSDK.AV_ControlPTZ(log_handle, cloudInParam, cloudOutParam);
					cloudInParam.bStop = true;
					PPPPMsgHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							AVNetSDK.AV_ControlPTZ(log_handle, cloudInParam, cloudOutParam);
						}
					}, 1000);
				}
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 登录完成前手势检测器尚未创建
		return detector != null && detector.onTouchEvent(event);
	}

}
