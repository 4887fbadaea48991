/*
 * An Android screen that plays video in one of two modes, chosen by the playType intent extra: 0
 * logs in to a networked recorder through HCNetSDK and decodes its live stream with the PlayM4
 * Player, and any other value plays the local file at filePath with the Player alone. onCreate
 * reads the extras, initialises both SDKs and builds the matching controls, and the surface
 * callbacks then start playback. Worker threads drive all timing: the speed ticker, the progress
 * ticker, the record-button blink and teardown. They never touch views directly, but post message
 * codes to PPPPMsgHandler on the main thread. The handles m_iLogID, m_iPlayID and m_iPort are
 * shared by all of these paths. stop() releases them on a worker thread and ends with EXIT_END,
 * which finishes the activity.
 */
package com.ralviria.pinganyun.hk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_IPPARACFG_V40;
import com.hikvision.netsdk.PlaybackCallBack;
import com.hikvision.netsdk.RealPlayCallBack;
import com.ralviria.mobile.util.ScreenAdpter;
import com.ralviria.mobile.util.ScreenAdpter.Result;
import com.ralviria.mobile.util.WsUtil;
import com.ralviria.pinganyun.DbUtil;
import com.ralviria.pinganyun.MainActivity;
import com.ralviria.pinganyun.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.Player.MPInteger;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * The lint suppression covers sdf and sdf2, which are built with the default locale.
 */
@SuppressLint("SimpleDateFormat")
public class PlayActivity extends Activity implements SurfaceHolder.Callback {

	private final String TAG = "PlayActivity";

	/** 系统电源服务 **/
	private PowerManager powerManager = null;
	/** 电源锁 **/
	private WakeLock wakeLock = null;

	/**
	 * -1 means no live session. play() stops an existing session before it opens a new one, and
	 * stop() resets the field to -1. The same handle is passed to the recording, PTZ and preset
	 * calls.
	 */
	private int m_iPlayID = -1; // return by NET_DVR_RealPlay_V30

	/**
	 * Parsed from the "playType" string extra in getValue(). 0 selects live play and
	 * initComponent, and any other value selects file play and initPlayComponent.
	 */
	private int playType; // 播放类型
	private boolean isRewing = false; // 是否在快退
	private boolean isFF = false; // 判断是否在快进
	private boolean isPlaying = false; // 判断是否在播放
	private boolean isFullScreen = false; // 判断是否全屏
	private int resolutionH = 0; // 分辨率高度值
	/**
	 * Flipped by each RECORD message, so the record button alternates between two drawables every
	 * 500 ms while recording.
	 */
	private boolean onoff = true; // 录像按钮
	private boolean isRecording = false; // 判断是否在录像
	/**
	 * Decides whether a btnRecord click takes a snapshot (true) or starts or stops recording
	 * (false). btnPhoto switches it, but refuses while isRecording is set.
	 */
	private boolean photoOrRecord = true; // true为拍照模式
	/**
	 * Bytes per megabyte (1,048,576), the threshold at which the dataflow text switches to MB.
	 */
	private long mb = 1024 * 1024;
	private boolean mIsClosing = false;
	private Context mContext;
	private boolean isHighQulity = true; // true为高清模式，false为流畅模式
	/**
	 * Reused for two jobs: the target frame of the rewind thread, and the preset number chosen by
	 * a long press before the dialog sends it.
	 */
	private int currPos = 0;
	private int mVolume;
	/**
	 * Keeps the one-second progress ticker started in surfaceCreated alive. stop() clears it,
	 * which ends that loop.
	 */
	private boolean mIsPlaying = false;// 是否在播放录像
	/**
	 * Becomes true once the picture size is known and the surface has been resized, so
	 * CHANGE_PROGRESS_DATA stops asking the player for it.
	 */
	private boolean getSize = false;

	/**
	 * Ids of the six preset radio buttons, used to clear the highlight on every button except the
	 * checked one. Filled each time initComponent runs with the control flag "Y".
	 */
	private ArrayList<Integer> btnGroup = new ArrayList<Integer>();
	/**
	 * Drawables added in the same order as btnGroup.
	 */
	private ArrayList<Integer> btnGroupBg = new ArrayList<Integer>();

	// 格式化流量单位
	DecimalFormat df = new DecimalFormat("##0.00");
	// 网速
	private long speed = 0;
	/**
	 * Both counters are sampled when the activity object is built. TrafficStats totals cover all
	 * traffic on the device, so the figures include more than this stream.
	 */
	private long initDataflow = (TrafficStats.getTotalRxBytes() + TrafficStats
			.getTotalTxBytes());
	/**
	 * Moved forward on every SPEED tick, so each tick measures only the bytes moved since the
	 * previous one.
	 */
	private long lastDataflow = (TrafficStats.getTotalRxBytes() + TrafficStats
			.getTotalTxBytes());
	/**
	 * Bytes moved since construction. The SPEED handler refreshes it, and stop() reports it and
	 * stores it.
	 */
	private double totalDataflow = 0L;

	private boolean isMute = false;
	private long exitTime = 0;
	/**
	 * The PTZ command picked by the last arrow click. The worker thread reads it after the click
	 * handler has set it.
	 */
	private int preset = 1;
	private long recordStartTime = 0;
	/**
	 * Start of the session in milliseconds. It is set by initeActivity for live play and by
	 * CHANGE_PROGRESS_VALUE for files, and stop() sends endTime - startTime as the duration.
	 */
	private long startTime;
	/**
	 * The ticker loop in initComponent runs only while this field still points at that same
	 * thread. Writing a new thread or null here ends the old loop, and volatile makes that write
	 * visible to the looping thread.
	 */
	private volatile Thread speedThread;

	File recordFile = null;
	FileOutputStream out = null;

	// 界面
	private TextView speedTv, dataflowTv, progressTv, bigTitleTv;
	private RelativeLayout bigTitleRl, bckRl, controlRl, speedRl,
			progressRl, bottomRl, bottomRl1, videoRl, overlayV, overlayH;
	private LinearLayout  btnGrIndexRl;
	private RadioGroup btnGroupRl;
	private ImageButton btnBck, btnPhoto, btnVolume, btnQuality, btnRecord,
			btnUp, btnDown, btnLeft, btnRight, btnFf, btnRew, btnPause,
			btnPhoto1, btnVolume1, noShowBtn1, noShowBtn2;
	private SharedPreferences sharedPrefs;
	private SeekBar progressBar;
	private String mVideoTitle;
	private SurfaceView playSurface;
	/** 播放窗口句柄 **/
	private SurfaceHolder mSurfaceHolder;
	/** 加载动画 **/
	private ProgressDialog mProgressDialog;

	/**
	 * Connection data copied from the intent extras. serverPort must parse as an integer in
	 * loginDevice.
	 */
	private String serverAddr = null;
	private String serverPort = null;
	private String username = null;
	private String password = null;
	private String did = null;
	/**
	 * Compared against "Y" and "N" after toUpperCase. initComponent calls toUpperCase on it
	 * directly, so live play needs this extra to be present.
	 */
	private String cloudsControlFlag = null;
	/**
	 * sdf has no spaces or colons, so it is used inside snapshot and recording file names. sdf2
	 * fills the createdtime column in stop().
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String fileName = null;
	/**
	 * Starts as the local file to play. Each snapshot or recording overwrites it with its output
	 * path, which the toasts then show.
	 */
	String filePath = null;
	/**
	 * Message codes handled by PPPPMsgHandler. Only their distinctness matters.
	 */
	private final static int SPEED = 81;              // 网速信息
	private final static int RECORD = 82;    // 录像
	private final static int EXIT = 83;                // exit
	private final static int EXIT_END = 84;                // exit
	private final static int RECORD_FAIL = 85;                // 录像失败
	private final static int CHANGE_VOLUME = 86;  // 改变音量
	private final static int CHANGE_PROGRESS_VALUE = 87;     // 改变进度值
	private final static int CHANGE_PROGRESS_DATA =88;  // 改变进度条
	private final static int PLAY_END = 89;    // 播放结束
	private final static int PHOTO = 100;  // 拍照
	private final static int GONE_OVERLAYV = 121;   // 隐藏竖屏遮盖界面
	private final static int GONE_OVERLAYH = 128;   // 隐藏横屏遮盖界面

	/**
	 * Built with the no-argument Handler constructor while the activity is constructed on the main
	 * thread, so handleMessage runs there. That is what lets the worker threads change views
	 * safely through these messages.
	 */
	private Handler PPPPMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PHOTO:	// 拍照完毕
				Toast.makeText(PlayActivity.this, "图片保存在" + filePath, Toast.LENGTH_SHORT).show();
				break;
			// Sent once a second by the ticker in initComponent.
			case SPEED:
				long currDataflow = (TrafficStats.getTotalRxBytes() + TrafficStats
						.getTotalTxBytes());
				totalDataflow = currDataflow - initDataflow;
				// Bytes since the last tick divided by 1024. With one-second ticks this is roughly
				// KB/s: for example, 512,000 bytes gives 500.
				speed = (currDataflow - lastDataflow) / 1024;
				lastDataflow = currDataflow;
				speedTv.setText("网速：" + speed + "KB/S");
				StringBuffer dataflow = new StringBuffer("流量：");
				// Picks a unit by size. For example, 800 prints "800.0B", 1,536 prints "1.50KB",
				// and 3,145,728 prints "3.00MB".
				if (totalDataflow < 1024) {
					dataflow.append(totalDataflow).append("B");
				} else if (totalDataflow >= 1024 && totalDataflow < mb) {
					float flow = (float) (totalDataflow / 1024.0);
					dataflow.append(df.format(flow)).append("KB");
				} else {
					float flow = (float) (totalDataflow / (mb * 1.0));
					dataflow.append(df.format(flow)).append("MB");
				}
				dataflowTv.setText(dataflow.toString());
				break;
			case RECORD:   // 正在录像
				if (onoff) {
					onoff = false;
					btnRecord.setBackgroundResource(R.drawable.recording);
				} else {
					onoff = true;
					btnRecord.setBackgroundResource(R.drawable.record_press);
				}
				break;
			// Sent at the start of stop(). It swaps any loading dialog for the "closing" text
			// while teardown runs on the worker thread.
			case EXIT:
				hideProgressDialog();
				showProgressDialog(mContext.getString(R.string.closing));
				break;
			// The last step of every stop() path, whether teardown succeeded or failed.
			case EXIT_END:
				hideProgressDialog();
				finish();
				break;
			// Clearing isRecording here also ends the blink thread started by the record click.
			case RECORD_FAIL:
				isRecording = false;
				btnRecord.setBackgroundResource(R.drawable.record);
				Toast.makeText(PlayActivity.this, "录像时失败", Toast.LENGTH_SHORT).show();
				break;
			// The sender must put an Integer volume into msg.obj.
			case CHANGE_VOLUME:
				Integer volume = (Integer)msg.obj;
				setVolume(volume);
				break;
			// Sent right after openFile succeeds. getFileTime is formatted as seconds, and the
			// bar's maximum is the frame count, so progress is measured in frames.
			case CHANGE_PROGRESS_VALUE:
				progressTv.setText("00:00:00/" + toStingTime(m_oPlayerSDK.getFileTime(m_iPort)));
				progressBar.setProgress(0);
				progressBar.setMax(m_oPlayerSDK.getFileTotalFrames(m_iPort));
				startTime = new Date().getTime();
				break;
			case CHANGE_PROGRESS_DATA:

				// Only file playback has a progress bar. For live play this message is used only
				// for the surface resize below.
				if (playType != 0) {
					progressTv.setText(toStingTime(m_oPlayerSDK.getPlayedTime(m_iPort))
							+ "/" + toStingTime(m_oPlayerSDK.getFileTime(m_iPort)));
					progressBar.setProgress(m_oPlayerSDK.getPlayedFrames(m_iPort));
					Log.d(TAG,m_oPlayerSDK.getPlayedTime(m_iPort)+"  "+m_oPlayerSDK.getPlayedFrames(m_iPort));
				}

				Player.MPInteger stWidth =new Player.MPInteger();
				Player.MPInteger stHeight =new Player.MPInteger();
				// Until the picture size is known, each pass asks the player again. getSize turns
				// this off after the first success.
				if (getSize == false) {
					if (Player.getInstance().getPictureSize(m_iPort, stWidth, stHeight)) {
						// Passes the current surface size and the decoded picture size to
						// ScreenAdpter.getSuitableSize, then applies the width and height it
						// returns to the surface.
						Result result = ScreenAdpter.getSuitableSize(playSurface.getLayoutParams().width,
								playSurface.getLayoutParams().height, stWidth.value, stHeight.value);
						ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
						params1.height = result.height;
						params1.width = result.width;
						playSurface.setLayoutParams(params1);
						playSurface.invalidate();
						getSize = true;
					}
				}
				break;
			// Sent by the file-end callback. It fills the bar to the end, shows "播放完毕", and calls
			// stop() from a worker thread 1500 ms later so the message stays visible.
			case PLAY_END:
				progressTv.setText(toStingTime(m_oPlayerSDK.getFileTime(m_iPort)) + "/"
						+ toStingTime(m_oPlayerSDK.getFileTime(m_iPort)));
				progressBar.setProgress(m_oPlayerSDK.getFileTotalFrames(m_iPort));
				hideProgressDialog();
				showProgressDialog("播放完毕");
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(1500);
							PlayActivity.this.stop();
						} catch (Exception e) {
						}
					}
				};
				thread.start();
				break;
			case GONE_OVERLAYV:
				overlayV.setVisibility(View.GONE);
				break;
			case GONE_OVERLAYH:
				overlayH.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The process-wide Player instance from initeSdk.
	 */
	private Player m_oPlayerSDK = null;
	private HCNetSDK m_oHCNetSDK = null;
	private NET_DVR_DEVICEINFO_V30 m_oNetDvrDeviceInfoV30 = null;
	/**
	 * Set by loginDevice in surfaceCreated, and -1 when login fails.
	 */
	private int m_iLogID = -1; // return by NET_DVR_Login_v30
	/**
	 * play() refuses to start live play while this is 0 or more.
	 */
	private int m_iPlaybackID = -1;
	/**
	 * -1 means no Player port is open. surfaceCreated uses it to choose between starting playback
	 * and re-attaching the video window, and stop() resets it.
	 */
	private int m_iPort = -1; // play port

	/**
	 * 获取设备当前音量
	 * 
	 * @return 当前音量
	 */
	private int getVolume() {
		mVolume = ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		return mVolume;
	}

	/**
	 * Sets the music stream volume with flags 0, so no system volume panel is shown.
	 */
	private void setVolume(int volume) {
		((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE))
				.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	/**
	 * The loading dialog is shown first and is hidden once playback actually starts. getValue must
	 * run before initeActivity because playType picks the layout. The init methods register this
	 * activity as the surface callback, so surfaceCreated and playback follow after onCreate
	 * returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		showProgressDialog(null);
		setContentView(R.layout.play_video_hk);

		getValue();

		// On failure stop() runs the usual teardown, whose EXIT_END message finishes the activity.
		if (!initeSdk()) {
			Toast.makeText(mContext, "初始化失败", Toast.LENGTH_SHORT).show();
			stop();
			return;
		}
		if (!initeActivity()) {
			Toast.makeText(mContext, "界面加载失败", Toast.LENGTH_SHORT).show();
			stop();
			return;
		}

		mSurfaceHolder = playSurface.getHolder();
		mContext = this;
		powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Created here, acquired in onResume and released in onPause. onResume runs after
		// onCreate, so the first acquire already sees the lock.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");

		// Starts the 200 ms loop that forgets a lone tap on the surface. onDestroy removes it.
		PPPPMsgHandler.post(runnable);
	}

	/**
	 * Starts or restarts live play on the logged-in device. It is called with 0 on a worker thread
	 * from surfaceCreated, and with 0 or 1 by the quality button. An existing real-play handle is
	 * stopped first. If that stop fails, the activity finishes. m_iPort is left as it is, so
	 * processRealData ignores the new stream header and keeps feeding the port opened for the
	 * first one.
	 */
	private void play(int subType) {
		try {
			Log.d(TAG,playSurface.getLayoutParams().height + ""+ playSurface.getLayoutParams().width);
			if (m_iPlaybackID >= 0) {
				Log.i(TAG, "Please stop palyback first");
				return;
			}

			if (m_iPlayID >= 0) {
				if (!m_oHCNetSDK.NET_DVR_StopRealPlay(m_iPlayID)) {
					Log.e(TAG, "StopRealPlay is failed!Err:" + m_oHCNetSDK.NET_DVR_GetLastError());
					PPPPMsgHandler.sendEmptyMessage(EXIT_END);
					return;
				}
			}

			RealPlayCallBack fRealDataCallBack = getRealPlayerCbf();
			if (fRealDataCallBack == null) {
				Log.e(TAG, "fRealDataCallBack object is failed!");
				return;
			}

			/** 获取首个通道号 */
			NET_DVR_IPPARACFG_V40 struIPPara = new NET_DVR_IPPARACFG_V40();
			m_oHCNetSDK.NET_DVR_GetDVRConfig(m_iLogID,
					HCNetSDK.NET_DVR_GET_IPPARACFG_V40, 0, struIPPara);
			int iFirstChannelNo = 0;
			// With analog channels the first channel is 1. Otherwise it is the first digital
			// channel: for example, dwAChanNum 0 and dwStartDChan 33 give channel 33.
			if (struIPPara.dwAChanNum > 0) {
				iFirstChannelNo = 1;// 有模拟通道时从1开始，否则从起始数字通道开始
			} else {
				iFirstChannelNo = struIPPara.dwStartDChan;
			}
			Log.i(TAG, "iFirstChannelNo:" + iFirstChannelNo);
			NET_DVR_CLIENTINFO ClientInfo = new NET_DVR_CLIENTINFO();
			ClientInfo.lChannel = iFirstChannelNo;
			// play(0) leaves lLinkMode at 0. play(1) sets only bit 31, which makes the int
			// negative (0x80000000).
			ClientInfo.lLinkMode = subType << 31;
			ClientInfo.sMultiCastIP = null;

			// Data arrives on the SDK's callback thread through fRealDataCallBack, and from there
			// goes to processRealData.
			m_iPlayID = m_oHCNetSDK.NET_DVR_RealPlay_V30(m_iLogID, ClientInfo,
					fRealDataCallBack, true);
			if (m_iPlayID < 0) {
				Log.e(TAG, "NET_DVR_RealPlay is failed!Err:" + m_oHCNetSDK.NET_DVR_GetLastError());
				return;
			}

			Log.i(TAG, "NetSdk Play sucess ***********************3***************************");
			hideProgressDialog();
			// The first CHANGE_PROGRESS_DATA is sent 1500 ms after play starts, so frames have
			// arrived and the surface gets resized to the picture's aspect.
			PPPPMsgHandler.sendEmptyMessageDelayed(CHANGE_PROGRESS_DATA, 1500);

		} catch (Exception err) {
			Log.e(TAG, "error: " + err.toString());
		}
	}

	/**
	 * Wraps processRealData for live data in real-time stream mode. The view number 1 is passed
	 * but not read.
	 */
	private RealPlayCallBack getRealPlayerCbf() {

		RealPlayCallBack cbf = new RealPlayCallBack() {
			@Override
			public void fRealDataCallBack(int iRealHandle, int iDataType,
					byte[] pDataBuffer, int iDataSize) {
				// 播放库解码
				processRealData(1, iDataType, pDataBuffer, iDataSize,
						Player.STREAM_REALTIME);
			}
		};
		return cbf;
	}

	/**
	 * The same data path as the live callback, but with the Player in file stream mode.
	 */
	private PlaybackCallBack getPlayerbackPlayerCbf() {
		PlaybackCallBack cbf = new PlaybackCallBack() {
			@Override
			public void fPlayDataCallBack(int iPlaybackHandle, int iDataType,
					byte[] pDataBuffer, int iDataSize) {
				// player channel 1
				processRealData(1, iDataType, pDataBuffer, iDataSize,
						Player.STREAM_FILE);
			}
		};
		return cbf;
	}

	/**
	 * Runs on the SDK callback thread for every block of data. The first system header opens a
	 * Player port and sets it up in a fixed order: stream mode, key, openStream with the header,
	 * play on the surface, then sound. Headers that arrive once m_iPort is 0 or more are skipped.
	 * A failing step breaks out but leaves m_iPort set, so later headers do not retry the setup.
	 */
	public void processRealData(int iPlayViewNo, int iDataType,
			byte[] pDataBuffer, int iDataSize, int iStreamMode) {

		switch (iDataType) {
		case HCNetSDK.NET_DVR_SYSHEAD:

			try {
				if (m_iPort >= 0) {
					break;
				}
				m_iPort = m_oPlayerSDK.getPort();
				if (m_iPort == -1) {
					Log.e(TAG, "getPort is failed!");
					break;
				}
				if (iDataSize > 0) {
					if (!m_oPlayerSDK.setStreamOpenMode(m_iPort, iStreamMode)) // 设置流播放模式
					{
						Log.e(TAG, "setStreamOpenMode failed");
						break;
					}

					// The key must be set before openStream so that it applies to the stream being
					// opened.
					if (!m_oPlayerSDK.setSecretKey(m_iPort, 1,
							"ge_security_3477".getBytes(),
							128)) // 打开流播放秘钥
					{
						Log.e(TAG, "setSecretKey failed");
						break;
					}
					if (!m_oPlayerSDK.openStream(m_iPort, pDataBuffer,
							iDataSize, 2 * 1024 * 1024)) // 打开流接口
					{
						Log.e(TAG, "openStream failed");
						break;
					}
					if (!m_oPlayerSDK.play(m_iPort, playSurface.getHolder())) {
						Log.e(TAG, "play failed");
						break;
					}
					m_oPlayerSDK.playSound(m_iPort);
				}
			} catch (Exception e) {
				Log.e(TAG,
						"processRealData Exception!err:" + e.toString());
			}
			break;
		case HCNetSDK.NET_DVR_STREAMDATA:
		case 4: // 标准视频流数据
		case 5: // 标准音频流数据
			try {
				// Stream, video and audio blocks are all pushed into the same port. Failures are
				// only logged, so playback carries on with the next block.
				if (!m_oPlayerSDK.inputData(m_iPort, pDataBuffer, iDataSize)) {
					Log.e(TAG, "inputData failed with: " + m_oPlayerSDK.getLastError(m_iPort));
				}
			} catch (Exception e) {
				Log.e(TAG,
						"processRealData Exception!err:" + e.toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * NET_DVR_Init must come before every other HCNetSDK call. SDK logs go to /sdcard/sdklog/.
	 * Returns false if either SDK cannot be set up.
	 */
	private boolean initeSdk() {
		m_oHCNetSDK = new HCNetSDK();
		if (m_oHCNetSDK == null) {
			Log.e(TAG, "m_oHCNetSDK new is failed!");
			return false;
		}

		if (!m_oHCNetSDK.NET_DVR_Init()) {
			Log.e(TAG, "HCNetSDK init is failed!");
			return false;
		}

		m_oHCNetSDK.NET_DVR_SetLogToFile(3, "/sdcard/sdklog/", true);

		m_oPlayerSDK = Player.getInstance();
		if (m_oPlayerSDK == null) {
			Log.e(TAG, "PlayCtrl getInstance failed!");
			return false;
		}

		return true;
	}

	/**
	 * Picks the layout from playType and always returns true. For live play startTime is set here,
	 * so the reported duration counts from when the screen opened.
	 */
	private boolean initeActivity() {
		if (playType == 0) {
			startTime = new Date().getTime();
			initComponent();
		} else {
			getVolume();
			initPlayComponent();
		}

		return true;
	}
	
	/**
	 * Builds the file-playback layout: the title, back button, seek bar, rewind, pause,
	 * fast-forward and mute buttons. It also sizes the surface to the space left between them. It
	 * runs again whenever full screen is left.
	 */
	private void initPlayComponent() {
		// 初始化竖屏时的界面
		
		bigTitleRl = (RelativeLayout) findViewById(R.id.big_title_rl);
		bigTitleTv = (TextView) findViewById(R.id.big_title_tv);
		bigTitleTv.setText(mVideoTitle);
		bigTitleTv.setTextColor(Color.BLACK);
		bigTitleTv.setTextSize(20);
		bigTitleTv.setVisibility(View.VISIBLE);
		bigTitleRl.setVisibility(View.VISIBLE);

		bckRl = (RelativeLayout) findViewById(R.id.bck_rl);
		btnBck = (ImageButton) findViewById(R.id.btn_bck);
		btnBck.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return false;
			}
		});
		btnBck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stop();
			}
		});
		bckRl.setVisibility(View.VISIBLE);

		progressRl = (RelativeLayout) findViewById(R.id.process_rl);
		progressTv = (TextView) findViewById(R.id.progress_tv);
		progressBar = (SeekBar) findViewById(R.id.play_progressbar);
		progressBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			// Only user drags seek the player. The setProgress calls from CHANGE_PROGRESS_DATA
			// arrive with arg2 false, so they never feed back. For example, dragging to 250 of
			// 1000 frames seeks to position 0.25.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
				if (arg2) {
					float fRelativePos = (float) (progress * 1.0)/ m_oPlayerSDK.getFileTotalFrames(m_iPort);
					m_oPlayerSDK.setPlayPos(m_iPort, fRelativePos);
				}
			}
		});

		bottomRl1 = (RelativeLayout) findViewById(R.id.bottom1_rl);
		
		btnPhoto1 = (ImageButton) findViewById(R.id.btn_photo1);
		btnPhoto1.setVisibility(View.GONE);
		btnPhoto1.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundResource(R.drawable.btn_photo_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
						v.setBackgroundResource(R.drawable.btn_photo);
				}
				return false;
			}
		});
		btnPhoto1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					Toast.makeText(getApplicationContext(), "视频抓拍中……", Toast.LENGTH_SHORT).show();
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// Sized from the screen at 1.5 bytes per pixel. For example, 1080 × 1920 gives
					// 3,110,400 bytes for the JPEG.
					int bufferSize = dm.heightPixels * dm.widthPixels * 3 / 2;
					byte[] pJpeg = new byte[bufferSize];
					MPInteger pJpegSize = new MPInteger();
					if (m_oPlayerSDK.getJPEG(m_iPort, pJpeg, bufferSize, pJpegSize)) {
						Log.d(TAG, m_oPlayerSDK.getSdkVersion() + "");
						File dir = new File(MainActivity.IMG_PATH);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						String filename = mVideoTitle + "-" + sdf.format(new Date()) + ".jpg";
						filePath = dir.getAbsolutePath() + "/"+ mVideoTitle + "-" + sdf.format(new Date()) + ".jpg";
						File file = new File(filePath);
						try {
							file.createNewFile();
							FileOutputStream out = new FileOutputStream(file);
							DataOutputStream dout = new DataOutputStream(out);
							int fileSize = pJpegSize.value;
							dout.write(pJpeg, 0, fileSize);
							dout.flush();
							out.close();
							dout.close();
							// Snapshots are stored with type 0, and recordings with type 1.
							DbUtil.insertRecord(did, 0, filename, filePath, mVideoTitle, "");
							Toast.makeText(PlayActivity.this, "图片保存在" + filePath, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "视频抓拍失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "视频抓拍失败", Toast.LENGTH_SHORT).show();
					}
			}
		});
		
		btnRew = (ImageButton) findViewById(R.id.btn_rew);
		btnRew.setOnClickListener(new OnClickListener() {
			// 快退
			@Override
			public void onClick(View v) {
				// Rewind works only while playing, and a second press turns it off. A worker
				// thread keeps seeking backwards until isRewing or isPlaying becomes false, which
				// happens through pause, fast-forward or this button.
				if (isPlaying) {
					if (isRewing) {
						// 正常播放
						isRewing = false;
						v.setBackgroundResource(R.drawable.btn_rew);
					} else {
						isRewing = true; // 把快退开关打开
						isFF = false;
						btnFf.setBackgroundResource(R.drawable.btn_ff);
						v.setBackgroundResource(R.drawable.btn_rew_press);

						Thread thread = new Thread() {
							public void run() {
								while (isRewing && isPlaying) {
									// Each 300 ms step goes back 20 frames, clamped at 0. For
									// example, at frame 500 of 1000 it seeks to 480/1000 = 0.48.
									currPos = m_oPlayerSDK.getPlayedFrames(m_iPort) - 20;
									if (currPos < 0) {
										currPos = 0;
									}
									float fRelativePos = (float) (currPos * 1.0)
											/ m_oPlayerSDK.getFileTotalFrames(m_iPort);
									m_oPlayerSDK.setPlayPos(m_iPort,
											fRelativePos);
									try {
										Thread.sleep(300);
									} catch (Exception e) {
									}
								}
							}
						};
						thread.start();
					}
				}
			}
		});

		btnPause = (ImageButton) findViewById(R.id.btn_pause);
		btnFf = (ImageButton) findViewById(R.id.btn_ff);
		// The first press calls fast on the port. The second press returns to normal speed by
		// calling play again, and also switches rewind off.
		btnFf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPlaying) {
					if (isFF) {
						// 正常播放
						isFF = false;
						v.setBackgroundResource(R.drawable.btn_ff);
						m_oPlayerSDK.play(m_iPort, playSurface.getHolder());
					} else {
						isFF = true;
						isRewing = false;
						btnRew.setBackgroundResource(R.drawable.btn_rew);
						v.setBackgroundResource(R.drawable.btn_ff_press);
						m_oPlayerSDK.fast(m_iPort);
					}
				}
			}
		});

		progressRl.setVisibility(View.VISIBLE);
		bottomRl1.setVisibility(View.VISIBLE);

		btnVolume1 = (ImageButton) findViewById(R.id.btn_volume1);
		btnVolume1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isMute) {
					isMute = true;
					btnVolume1
							.setBackgroundResource(R.drawable.btn_volume_off);
					m_oPlayerSDK.stopSound();
				} else {
					isMute = false;
					btnVolume1.setBackgroundResource(R.drawable.btn_volume_on);
					m_oPlayerSDK.playSound(m_iPort);
				}
			}
		});

		// pause with 1 pauses and with 0 resumes, the same pair that onPause and onResume use.
		// Pausing also stops fast-forward and rewind.
		btnPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPlaying) {
					isPlaying = false;
					isRewing = false;
					isFF = false;
					btnFf.setBackgroundResource(R.drawable.btn_ff);
					btnRew.setBackgroundResource(R.drawable.btn_rew);
					v.setBackgroundResource(R.drawable.play1);
					m_oPlayerSDK.pause(m_iPort, 1);
				} else {
					isPlaying = true;
					v.setBackgroundResource(R.drawable.btn_pause);
					m_oPlayerSDK.pause(m_iPort, 0);
				}
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		resolutionH = dm.heightPixels;
		// The surface gets the screen height less the title, progress and bottom bars. For
		// example, 1920 - 100 - 80 - 120 = 1620 pixels.
		int height = resolutionH - bigTitleRl.getLayoutParams().height
				- progressRl.getLayoutParams().height
				- bottomRl1.getLayoutParams().height;

		playSurface = (SurfaceView) findViewById(R.id.playSurface_hk);
		playSurface.getHolder().addCallback(this);

		ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
		params1.height = height;
		params1.width = dm.widthPixels;
		playSurface.setLayoutParams(params1);

		videoRl = (RelativeLayout) findViewById(R.id.video_rl);
		// videoRl is pushed down by the title bar's height, so the video sits directly below it.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels, height);
		params.topMargin = bigTitleRl.getLayoutParams().height;
		videoRl.setLayoutParams(params);
		videoRl.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns the SDK user id, or -1 when login fails. Integer.valueOf throws if serverPort is not
	 * numeric.
	 */
	private int loginDevice() {
		int iLogID = -1;

		m_oNetDvrDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
		if (null == m_oNetDvrDeviceInfoV30) {
			Log.e(TAG, "HKNetDvrDeviceInfoV30 new is failed!");
			return iLogID;
		}
		iLogID = m_oHCNetSDK.NET_DVR_Login_V30(serverAddr,
				Integer.valueOf(serverPort), username, password,
				m_oNetDvrDeviceInfoV30);
		if (iLogID < 0) {
			Log.e(TAG, "NET_DVR_Login is failed!Err:"
					+ m_oHCNetSDK.NET_DVR_GetLastError());
			return -1;
		}

		Log.i(TAG, "NET_DVR_Login is Successful!");

		return iLogID;
	}

	/**
	 * Integer.valueOf throws a NumberFormatException when playType is missing or is not a number,
	 * so every caller must supply that extra.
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
	 * Builds the live layout: the title, back button, snapshot and record button, PTZ arrows and
	 * presets when the control flag is "Y", the speed panel, and the bottom bar. It also starts a
	 * new SPEED ticker and sizes the surface. It is called from initeActivity and again each time
	 * full screen is left.
	 */
	private void initComponent() {

		// 初始化通用界面
		bigTitleRl = (RelativeLayout) findViewById(R.id.big_title_rl);
		bigTitleTv = (TextView) findViewById(R.id.big_title_tv);
		bigTitleTv.setText(mVideoTitle);
		bigTitleTv.setTextColor(Color.BLACK);
		bigTitleTv.setTextSize(20);
		bigTitleTv.setVisibility(View.VISIBLE);
		bigTitleRl.setVisibility(View.VISIBLE);

		bckRl = (RelativeLayout) findViewById(R.id.bck_rl);
		btnBck = (ImageButton) findViewById(R.id.btn_bck);
		btnBck.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return false;
			}
		});
		btnBck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stop();
			}
		});
		bckRl.setVisibility(View.VISIBLE);

		controlRl = (RelativeLayout) findViewById(R.id.control_rl);
		btnRecord = (ImageButton) findViewById(R.id.btn_record);
		btnRecord.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (photoOrRecord)
						v.setBackgroundResource(R.drawable.control_photo_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (photoOrRecord)
						v.setBackgroundResource(R.drawable.control_photo);
				}
				return false;
			}
		});
		btnRecord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Snapshot mode. It grabs a JPEG from the decoder, writes it under IMG_PATH, and
				// records it in the database.
				if (photoOrRecord) {
					// 拍照
					Toast.makeText(getApplicationContext(), "视频抓拍中……", Toast.LENGTH_SHORT)
							.show();
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int bufferSize = dm.heightPixels * dm.widthPixels * 3 / 2;
					byte[] pJpeg = new byte[bufferSize];
					MPInteger pJpegSize = new MPInteger();
					if (m_oPlayerSDK.getJPEG(m_iPort, pJpeg, bufferSize,
							pJpegSize)) {
						Log.d(TAG, m_oPlayerSDK.getSdkVersion() + "");
						File dir = new File(MainActivity.IMG_PATH);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						String filename = mVideoTitle + "-"
								+ sdf.format(new Date()) + ".jpg";
						filePath = dir.getAbsolutePath()
								+ "/" + mVideoTitle + "-"
								+ sdf.format(new Date()) + ".jpg";
						File file = new File(filePath);
						try {
							file.createNewFile();
							FileOutputStream out = new FileOutputStream(file);
							DataOutputStream dout = new DataOutputStream(out);
							int fileSize = pJpegSize.value;
							dout.write(pJpeg, 0, fileSize);
							dout.flush();
							out.close();
							dout.close();
							DbUtil.insertRecord(did, 0, filename, filePath, mVideoTitle,"");
							Toast.makeText(PlayActivity.this, "图片保存在"+filePath, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "视频抓拍失败",Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "视频抓拍失败",Toast.LENGTH_SHORT).show();
					}

				} else {
					// 录像
					if (isRecording) {
						isRecording = false;
						v.setBackgroundResource(R.drawable.record);
						if (m_oHCNetSDK.NET_DVR_StopSaveRealData(m_iPlayID)) {
							long recordEndTime = new Date().getTime();
							long recordTime = recordEndTime - recordStartTime;
							DbUtil.insertRecord(did, 1, fileName, filePath, mVideoTitle, WsUtil.getTime(recordTime));
							Toast.makeText(getApplicationContext(), "录像完毕，文件保存在" + filePath, Toast.LENGTH_SHORT).show();
						} else {
							PPPPMsgHandler.sendEmptyMessage(RECORD_FAIL);
							Log.e(TAG, "NET_DVR_StopSaveRealData is failed!Err:" + m_oHCNetSDK.NET_DVR_GetLastError());
						}

					} else {
						isRecording = true;
						v.setBackgroundResource(R.drawable.record_press);
						Toast.makeText(getApplicationContext(), "开始录像",
								Toast.LENGTH_SHORT).show();
						recordStartTime = new Date().getTime();
						fileName = mVideoTitle + "-"
								+ sdf.format(new Date()) + ".hk";
						filePath = MainActivity.VIDEO_PATH + "/" + fileName;
						// 启动一个线程，动态设置按钮背景，开始录像一直到结束
						Thread thread = new Thread() {
							@Override
							public void run() {
								// Sends RECORD every 500 ms to blink the button, until a stop
								// click or RECORD_FAIL clears isRecording.
								while (isRecording) {
									try {
										PPPPMsgHandler.sendEmptyMessage(RECORD);
										Thread.sleep(500);
									} catch (Exception e) {
									}
								}
							}
						};
						thread.start();

						// Recording starts after the blink thread is already running. If the start
						// fails, RECORD_FAIL resets the button and the state.
						if (!m_oHCNetSDK.NET_DVR_SaveRealData(m_iPlayID,
								filePath)) {
							PPPPMsgHandler.sendEmptyMessage(RECORD_FAIL);
							Log.e(TAG, "NET_DVR_SaveRealData is failed!Err:"
									+ m_oHCNetSDK.NET_DVR_GetLastError());
						}
					}
				}
			}
		});
			
		btnUp = (ImageButton) findViewById(R.id.btn_up);
		btnDown = (ImageButton) findViewById(R.id.btn_down);
		btnLeft = (ImageButton) findViewById(R.id.btn_left);
		btnRight = (ImageButton) findViewById(R.id.btn_right);

		// PTZ arrows and presets are wired up only when the flag is "Y". Otherwise the arrows are
		// hidden.
		if (cloudsControlFlag.toUpperCase().equals("Y")) {
			/** 云台控制单击事件处理函数 */
			OnClickListener controlListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Thread thread;
					switch (v.getId()) {
					case R.id.btn_up:
						preset = 21; // 云台上仰
						break;
					case R.id.btn_down:
						preset = 22; // 云台下俯
						break;
					case R.id.btn_left:
						preset = 23; // 云台左转
						break;
					case R.id.btn_right:
						preset = 24; // 云台右转
						break;

					default:
						break;
					}
					// On a worker thread, so the UI never waits on the sleep. It sends the chosen
					// command with 0, then 1500 ms later sends it again with 1.
					thread = new Thread() {
						@Override
						public void run() {
							try {
								m_oHCNetSDK.NET_DVR_PTZControl(m_iPlayID,
										preset, 0);
								Thread.sleep(1500);
								m_oHCNetSDK.NET_DVR_PTZControl(m_iPlayID,
										preset, 1);
							} catch (Exception e) {
							}
						}
					};
					thread.start();
				}
			};	

			OnTouchListener onTouchListener = new OnTouchListener() {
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

			// 设置监听
			btnUp.setOnClickListener(controlListener);
			btnDown.setOnClickListener(controlListener);
			btnLeft.setOnClickListener(controlListener);
			btnRight.setOnClickListener(controlListener);
			btnUp.setOnTouchListener(onTouchListener);
			btnDown.setOnTouchListener(onTouchListener);
			btnLeft.setOnTouchListener(onTouchListener);
			btnRight.setOnTouchListener(onTouchListener);
		} else {
			btnUp.setVisibility(View.GONE);
			btnDown.setVisibility(View.GONE);
			btnLeft.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
		}

		controlRl.setVisibility(View.VISIBLE);

		if (cloudsControlFlag.toUpperCase().equals("Y")) {
			btnGroupRl = (RadioGroup) findViewById(R.id.btn_group_rl);
			// 云台控制预置快设置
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
			// Highlights the newly checked preset and clears the others. It then gives the checked
			// button a click listener that moves to the preset whose number is the button's text.
			// Integer.parseInt throws if that text is not a number.
			btnGroupRl
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup arg0, int arg1) {
							final int radioButtonId = arg0
									.getCheckedRadioButtonId();
							final RadioButton rb = (RadioButton) findViewById(radioButtonId);
							rb.setBackgroundResource(R.drawable.cemera_press);
							rb.setTextColor(getResources().getColor(
									R.color.camera_press_bg));
							for (int i = 0; i < btnGroup.size(); i++) {
								if (radioButtonId != btnGroup.get(i)) {
									RadioButton rbtemp = (RadioButton) findViewById(btnGroup
											.get(i));
									rbtemp.setBackgroundResource(0);
									rbtemp.setTextColor(getResources()
											.getColor(R.color.camera_bg));
								}
							}
							rb.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Toast.makeText(getApplicationContext(),
											"正在移动到预置位—" + rb.getText().toString(),
											Toast.LENGTH_SHORT).show();
									// Command 39 moves to the tapped preset.
									m_oHCNetSDK.NET_DVR_PTZPreset(m_iPlayID,
											39, Integer.parseInt(rb.getText().toString()));
								}
							});
						}
					});

			// A long press on a preset opens a two-item dialog. Item 0 sends command 9 and item 1
			// sends command 8, both for the preset number taken from the button text. It returns
			// false, so the long press is reported as not consumed.
			final OnLongClickListener longClickListener = new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					RadioButton rbtemp = (RadioButton) v;
					currPos = Integer.parseInt(rbtemp.getText().toString());
					android.content.DialogInterface.OnClickListener clickListener = new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								Toast.makeText(getApplicationContext(),
										"清除当前设置的位置", Toast.LENGTH_SHORT).show();
								m_oHCNetSDK.NET_DVR_PTZPreset(m_iPlayID, 9,
										currPos);
							} else {
								Toast.makeText(getApplicationContext(),
										"设置当前的位置", Toast.LENGTH_SHORT).show();
								m_oHCNetSDK.NET_DVR_PTZPreset(m_iPlayID, 8,
										currPos);
							}
						}
					};
					new AlertDialog.Builder(PlayActivity.this)
							.setTitle("位置设置")
							.setItems(
									new String[] { "取消当前位置", "设置当前位置" },
									clickListener).show();
					return false;
				}
			};

            // Every child of btnGroupRl is cast to RadioButton, so the group must hold only radio
            // buttons.
            int radioCnt = btnGroupRl.getChildCount();
            for (int i = 0; i < radioCnt; i++) {
                ((RadioButton) btnGroupRl.getChildAt(i)).setOnLongClickListener(longClickListener);
            }

			btnGroupRl.setVisibility(View.VISIBLE);
		}

		// 显示网速信息
		speedRl = (RelativeLayout) findViewById(R.id.speed_rl);
		speedTv = (TextView) findViewById(R.id.speed_tv);
		dataflowTv = (TextView) findViewById(R.id.data_flow_tv);
		speedTv.setTextColor(Color.BLACK);
		speedTv.setTextSize(15);
		dataflowTv.setTextColor(Color.BLACK);
		dataflowTv.setTextSize(15);
		speedRl.setBackgroundDrawable(getResources().getDrawable(
				R.color.gainsboro));
		speedRl.setVisibility(View.VISIBLE);

		// The SPEED ticker runs until a newer one replaces it or onDestroy ends it.
		speedThread = new Thread() {
			@Override
			public void run() {

				while (speedThread == this) {
					PPPPMsgHandler.sendEmptyMessage(SPEED);
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
			}
		};

		speedThread.start();

		btnGrIndexRl = (LinearLayout) findViewById(R.id.btn_gr_index_rl);
		btnGrIndexRl.setVisibility(View.GONE);

		bottomRl = (RelativeLayout) findViewById(R.id.bottom_rl);

		btnPhoto = (ImageButton) findViewById(R.id.btn_photo);
		btnPhoto.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (photoOrRecord) {
						v.setBackgroundResource(R.drawable.btn_photo_press);
					} else {
						v.setBackgroundResource(R.drawable.btn_camera_press);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (photoOrRecord) {
						v.setBackgroundResource(R.drawable.btn_photo);
					} else {
						v.setBackgroundResource(R.drawable.btn_camera);
					}
				}

				return false;
			}
		});
		// Switches between snapshot and record mode and swaps both buttons' drawables. It is
		// refused while a recording is running, so a recording cannot be left without a way to
		// stop it.
		btnPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRecording) {
					Toast.makeText(mContext, "正在录制中，不可切换为抓屏模式",
							Toast.LENGTH_SHORT).show();
				} else {
					if (photoOrRecord) {
						// 切换为录像
						photoOrRecord = false;
						v.setBackgroundResource(R.drawable.btn_camera);
						btnRecord
								.setBackgroundResource(R.drawable.record);
					} else {
						// 切换为拍照
						photoOrRecord = true;
						btnRecord
								.setBackgroundResource(R.drawable.control_photo);
						v.setBackgroundResource(R.drawable.btn_photo);
					}
				}
			}
		});

		btnVolume = (ImageButton) findViewById(R.id.btn_volume);
		btnVolume.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isMute) {
					m_oPlayerSDK.stopSound();
					isMute = true;
					btnVolume.setBackgroundResource(R.drawable.btn_volume_off);
				} else {
					isMute = false;
					m_oPlayerSDK.playSound(m_iPort);
					btnVolume.setBackgroundResource(R.drawable.btn_volume_on);
				}
			}
		});

		btnQuality = (ImageButton) findViewById(R.id.btn_quality);
		btnQuality.setBackgroundResource(R.drawable.btn_quality_high);
		// Toggles quality by restarting live play: play(1) for smooth and play(0) for high
		// quality. play() hides the dialog shown here once the new stream starts.
		btnQuality.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isHighQulity) {
					isHighQulity = false;
					btnQuality
							.setBackgroundResource(R.drawable.btn_quality_low);
					showProgressDialog("切换到流畅模式");
					play(1);
				} else {
					isHighQulity = true;
					btnQuality
							.setBackgroundResource(R.drawable.btn_quality_high);
					showProgressDialog("切换到高清模式");
					play(0);
				}
			}
		});
		btnQuality.setVisibility(View.VISIBLE);

		bottomRl.setVisibility(View.VISIBLE);

		videoRl = (RelativeLayout) findViewById(R.id.video_rl);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		resolutionH = dm.heightPixels;
		// The preset row only takes up space when the flag is "Y". For example, 1920 - 100 - 90 -
		// 200 - 120 = 1410 pixels with it, or 1500 without it.
		int height;
		if (cloudsControlFlag.toUpperCase().equals("Y")) {
			height = resolutionH - bigTitleRl.getLayoutParams().height
					- btnGroupRl.getLayoutParams().height
					- controlRl.getLayoutParams().height
					- bottomRl.getLayoutParams().height;
		} else {
			height = resolutionH - bigTitleRl.getLayoutParams().height
					- controlRl.getLayoutParams().height
					- bottomRl.getLayoutParams().height;
		}

		playSurface = (SurfaceView) findViewById(R.id.playSurface_hk);
		playSurface.getHolder().addCallback(this);

		ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
		params1.height = height;
		params1.width = dm.widthPixels;
		playSurface.setLayoutParams(params1);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels, height);
		params.topMargin = bigTitleRl.getLayoutParams().height;
		videoRl.setLayoutParams(params);
		videoRl.setVisibility(View.VISIBLE);

		// With the flag "N" the preset row is absent, so speedRl is anchored above the controls
		// and the controls directly below the video. This only changes layout rules, which take
		// effect on the next layout pass.
		if (cloudsControlFlag.toUpperCase().equals("N")) {
			RelativeLayout.LayoutParams speedRlParams = (RelativeLayout.LayoutParams) speedRl.getLayoutParams();
			speedRlParams.addRule(RelativeLayout.ABOVE, R.id.control_rl);
			RelativeLayout.LayoutParams comtrolRlParams = (RelativeLayout.LayoutParams) controlRl.getLayoutParams();
			comtrolRlParams.addRule(RelativeLayout.BELOW, R.id.video_rl);
		}

		// 初始化提示信息
		sharedPrefs = getSharedPreferences("189eys", 0);
		boolean noShow1 = sharedPrefs.getBoolean("noShow1", false);
		if (!noShow1) {
			overlayV = (RelativeLayout) findViewById(R.id.overlay_v);
			noShowBtn1 = (ImageButton) findViewById(R.id.no_show1);
			overlayV.setVisibility(View.VISIBLE);
			noShowBtn1.setOnClickListener(new OnClickListener() {
				@Override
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
					PPPPMsgHandler.sendEmptyMessage(GONE_OVERLAYV);
				}
			};
			PPPPMsgHandler.postDelayed(autoHideThread, 5000);
		}
	}

	/**
	 * null selects the loading text. A new dialog replaces the reference each time, and exceptions
	 * from show() are swallowed.
	 */
	private void showProgressDialog(String msg) {
		try {
			mProgressDialog = new ProgressDialog(this);
			if (msg == null) {
				mProgressDialog.setMessage(getResources().getString(
						R.string.loadvideo));
			} else {
				mProgressDialog.setMessage(msg);
			}

			mProgressDialog.show();
		} catch (Exception e) {
		}
	}

	private void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Pauses the decoder port and releases the wake lock. onResume reverses both steps.
	 */
	@Override
	protected void onPause() {
		Log.e(TAG, "onPause()");
		super.onPause();

		m_oPlayerSDK.pause(m_iPort, 1);
		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	@Override
	protected void onResume() {
		Log.e(TAG, "onResume()");
		super.onResume();

		m_oPlayerSDK.pause(m_iPort, 0);
		if (wakeLock != null) {
			wakeLock.acquire();
		}
	}

	/**
	 * Leaving the foreground tears the whole session down, and EXIT_END then finishes the
	 * activity.
	 */
	@Override
	protected void onStop() {
		stop();
		super.onStop();
	}

	/**
	 * Clearing speedThread ends the ticker loop, and removing runnable stops the double-click
	 * poll.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		speedThread = null;
		PPPPMsgHandler.removeCallbacks(runnable);
	}

	/**
	 * Runs teardown on a worker thread so that the SDK calls and the sleep stay off the UI thread.
	 * Live play releases, in order: the real-play handle, the decoder, sound, the stream and the
	 * port. File play releases: the decoder, the file and the port. Any failing step sends
	 * EXIT_END at once and skips the rest.
	 */
	private void stop() {

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				mIsPlaying = false;
				PPPPMsgHandler.sendEmptyMessage(EXIT);

				if (playType == 0) {
					// real play stop
					if (m_iPlayID < 0) {
						Log.e(TAG, "m_iPlayID < 0");
						PPPPMsgHandler.sendEmptyMessage(EXIT_END);
						return;
					}

					if (!m_oHCNetSDK.NET_DVR_StopRealPlay(m_iPlayID)) {
						Log.e(TAG, "StopRealPlay is failed!Err:" + m_oHCNetSDK.NET_DVR_GetLastError());
						PPPPMsgHandler.sendEmptyMessage(EXIT_END);
						return;
					}

					if (!m_oPlayerSDK.stop(m_iPort)) {
						Log.e(TAG, "stop is failed!");
						PPPPMsgHandler.sendEmptyMessage(EXIT_END);
						return;
					}

					m_oPlayerSDK.stopSound();

					if (!m_oPlayerSDK.closeStream(m_iPort)) {
						Log.e(TAG, "closeStream is failed!");
						PPPPMsgHandler.sendEmptyMessage(EXIT_END);
						return;
					}
					if (!m_oPlayerSDK.freePort(m_iPort)) {
						Log.e(TAG, "freePort is failed!" + m_iPort);
						PPPPMsgHandler.sendEmptyMessage(EXIT_END);
						return;
					}

					Log.d(TAG,"上报数据流量");
					long endTime = new Date().getTime();
					// Reports the session to the page in MainActivity. For example, did "a'b" with
					// 12345 ms and 2048 bytes gives updateDataflow('a\'b',12345,2048.0), since
					// backslashes and quotes are escaped and the double prints with ".0".
					StringBuffer script = new StringBuffer("updateDataflow('");
					script.append(String.valueOf(did).replace("\\", "\\\\").replace("'", "\\'"))
							.append("',").append(endTime - startTime).append(",").append(totalDataflow);
					script.append(")");
					MainActivity.mainActivity.sendJavascript(script.toString());

					StringBuffer sql = new StringBuffer();
					Date date = new Date();
					String id = UUID.randomUUID().toString();
					ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
					// Single quotes in did are doubled inside the literal. Network type is the
					// ConnectivityManager type number, or empty when there is no active network.
					// For example: INSERT INTO data_flow (id, deviceid, dataflow, nettype,
					// createdtime) values ('<uuid>','a''b','2048.0','1','2024-01-01 10:00:00').
					sql.append("INSERT INTO ").append("data_flow ")
							.append("(id, deviceid, dataflow, nettype, createdtime) values (").append("'" + id + "'")
							.append(",'" + String.valueOf(did).replace("'", "''") + "'")
							.append(",'" + totalDataflow + "'")
							.append(",'" + (networkInfo != null ? String.valueOf(networkInfo.getType()) : "") + "'")
							.append(",'" + sdf2.format(date) + "')");
					Log.i(TAG, sql.toString());
					DbUtil.execMySQL(sql.toString());
				} else {
					// file play stop
					if (!m_oPlayerSDK.stop(m_iPort)) {
						Log.e(TAG, "stop is failed!");
						PPPPMsgHandler.sendEmptyMessage(EXIT_END);
						return;
					}
					if (!m_oPlayerSDK.closeFile(m_iPort)) {
						Log.e(TAG, "closeFile is failed!" + m_iPort);
						PPPPMsgHandler.sendEmptyMessage(EXIT_END);
						return;
					}

					if (!m_oPlayerSDK.freePort(m_iPort)) {
						Log.e(TAG, "freePort is failed!" + m_iPort);
						PPPPMsgHandler.sendEmptyMessage(EXIT_END);
						return;
					}
				}

				// Handles are reset before NET_DVR_Cleanup, so all SDK users are released first.
				m_iPort = -1;
				m_iPlayID = -1;

				m_oHCNetSDK.NET_DVR_Cleanup();
				try {
					// Keeps the closing dialog on screen for 1.5 s before EXIT_END finishes the
					// activity.
					Thread.sleep(1500);
				} catch (Exception e) {
				}
				PPPPMsgHandler.sendEmptyMessage(EXIT_END);
			}
		});

		thread.start();
	}

	/**
	 * Back first closes a visible hint overlay. Otherwise the first press shows "再按一次返回", and a
	 * second press within 2000 ms calls stop(). A press after 2001 ms only shows the hint again.
	 * Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (overlayV != null && overlayV.getVisibility() == View.VISIBLE) {
				overlayV.setVisibility(View.GONE);
			} else if (overlayH != null
					&& overlayH.getVisibility() == View.VISIBLE) {
				overlayH.setVisibility(View.GONE);
			} else {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次返回",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					if (!mIsClosing) {
						stop();
					}
				}
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Double-tap state shared by clickListener and runnable, all on the main thread.
	 */
	public int clickCount = 0;
	public long firstClickTime = 0;
	public long secondClickTime = 0;
	/**
	 * Two taps less than 500 ms apart toggle full screen. surfaceChanged installs this listener,
	 * and playForFullScreen removes it until the next surfaceChanged.
	 */
	protected OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {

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

	// 单击超时后重置双击计数
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if ((clickCount == 1)
					&& (System.currentTimeMillis() - firstClickTime > 500)) {
				clickCount = 0;
				firstClickTime = 0;
				secondClickTime = 0;
			}
			// Reschedules itself every 200 ms, so a single tap is forgotten about 500 to 700 ms
			// after it happened.
			PPPPMsgHandler.postDelayed(this, 200);

		}
	};

	/**
	 * Entering full screen hides the title and back bar, forces landscape, and stretches the
	 * surface and videoRl to the screen metrics before fitting the picture to them. Leaving it
	 * restores portrait and rebuilds the normal layout.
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
			// The metrics go through ScreenAdpter.landscape before their width and height are read
			// below.
			ScreenAdpter.landscape(dm);

			ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
			params1.height = dm.heightPixels;
			params1.width = dm.widthPixels;
			playSurface.setLayoutParams(params1);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
			videoRl.setLayoutParams(params);
			
			Player.MPInteger stWidth =new Player.MPInteger();
			Player.MPInteger stHeight =new Player.MPInteger();
			if (Player.getInstance().getPictureSize(m_iPort, stWidth, stHeight)) {
				Result result = ScreenAdpter.getSuitableSize(playSurface.getLayoutParams().width,
						playSurface.getLayoutParams().height, stWidth.value, stHeight.value);
				params1 = playSurface.getLayoutParams();
				params1.height = result.height;
				params1.width = result.width;
				playSurface.setLayoutParams(params1);
			}
			playSurface.invalidate();

			// The landscape hint shows only for live play with the flag "Y" and while noShow2 is
			// unset. Like the portrait hint, it hides itself after 5 s.
			if (playType == 0) {
				// 弹出覆盖式提示信息
				boolean noShow2 = sharedPrefs.getBoolean("noShow2", false);
				if (!noShow2) {	if (cloudsControlFlag != null && cloudsControlFlag.toUpperCase().equals("Y")) {
						overlayH = (RelativeLayout) findViewById(R.id.overlay_h);
						noShowBtn2 = (ImageButton) findViewById(R.id.no_show2);
						overlayH.setVisibility(View.VISIBLE);
						noShowBtn2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Editor editor = sharedPrefs.edit();
								editor.putBoolean("noShow2", true);
								editor.commit();
								overlayH.setVisibility(View.GONE);
							}
						});

						Thread autoHideThread = new Thread() {
							@Override
							public void run() {
								PPPPMsgHandler.sendEmptyMessage(GONE_OVERLAYH);
							}
						};
						PPPPMsgHandler.postDelayed(autoHideThread, 5000);
					}
				}
			}
		} else {
			bigTitleRl.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			isFullScreen = false;

			// Leaving full screen rebuilds the portrait views and their listeners from scratch.
			// For live play this also starts a new SPEED thread, which ends the old one, and adds
			// the preset ids to btnGroup again.
			if (playType == 0) {
				initComponent();
			} else {
				initPlayComponent();
			}

			Player.MPInteger stWidth =new Player.MPInteger();
			Player.MPInteger stHeight =new Player.MPInteger();
			if (Player.getInstance().getPictureSize(m_iPort, stWidth, stHeight)) {
				Result result = ScreenAdpter.getSuitableSize(playSurface.getLayoutParams().width,
						playSurface.getLayoutParams().height, stWidth.value, stHeight.value);
				ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
				params1.height = result.height;
				params1.width = result.width;
				playSurface.setLayoutParams(params1);
			}
			playSurface.invalidate();
		}
	}

	/**
	 * Called after the surface is created or resized, including after a rotation, so the
	 * double-tap listener comes back once the new surface is ready.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		playSurface.setOnClickListener(clickListener);
	}
	
	/**
	 * The Player calls this when the file ends. It forwards PLAY_END to the main thread, which
	 * shows the end state and stops.
	 */
	private PlayerCallBack.PlayerPlayEndCB getPlayerPlayEndCB() {
		PlayerCallBack.PlayerPlayEndCB cb = new PlayerCallBack.PlayerPlayEndCB() {
			@Override
			public void onPlayEnd(int arg0) {
				PPPPMsgHandler.sendEmptyMessage(PLAY_END);
			}
		};
		return cb;
	}

	/**
	 * Prints the frame data the Player reports to standard output. No other use is made of it.
	 */
	private PlayerCallBack.PlayerDisplayCB getDisplayCB(){
		PlayerCallBack.PlayerDisplayCB diplayCB = new PlayerCallBack.PlayerDisplayCB() {
			@Override
			public void onDisplay(int arg0, ByteBuffer arg1, int arg2, int arg3,int arg4, int arg5, int arg6, int arg7) {
				System.out.println(arg0 + "  " + arg2 + "  " + arg3 + "  "
				+ arg4 + "  " + arg5 + "  " + arg6 + "  " + arg7);
			}
		};
		return diplayCB;
	}

	private ExceptionCallBack getExceptiongCbf() {
		ExceptionCallBack oExceptionCbf = new ExceptionCallBack() {
			@Override
			public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
			}
		};
		return oExceptionCbf;
	}
	
	/**
	 * On the first creation (m_iPort -1), live play logs in, registers the exception callback, and
	 * calls play(0) from a worker thread after 1500 ms. File play instead opens filePath on a new
	 * port, plays it, and starts a one-second CHANGE_PROGRESS_DATA ticker. On later creations the
	 * open port is re-attached to the new surface.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "surface is created" + m_iPort);
		if (-1 == m_iPort) {

			if(playType == 0){
				//播放实时视频
				m_iLogID = loginDevice();
				if (m_iLogID == -1) {
					Toast.makeText(mContext, "无法连接到设备", Toast.LENGTH_SHORT).show();
					stop();
				} else {
					// 获取回调函数
					ExceptionCallBack oexceptionCbf = getExceptiongCbf();
					if (oexceptionCbf == null) {
						Log.e(TAG, "ExceptionCallBack object is failed!");
						return;
					}

					if (!m_oHCNetSDK.NET_DVR_SetExceptionCallBack(oexceptionCbf)) {
						Log.e(TAG, "NET_DVR_SetExceptionCallBack is failed!");
						return;
					}

					Thread thread = new Thread() {
						public void run() {
							try {
								Thread.sleep(1500);
								play(0);
							} catch (Exception e) {
							}
						}
					};
					thread.start();
				}
			}else{
				//播放本地视频
				m_iPort = m_oPlayerSDK.getPort();
				m_oPlayerSDK.setFileEndCB(m_iPort, getPlayerPlayEndCB());
				m_oPlayerSDK.setDisplayCB(m_iPort, getDisplayCB());

				boolean flag = m_oPlayerSDK.openFile(m_iPort, filePath);
				if(flag){//成功打开文件
					
					// Sent before play so the bar's maximum and the total time are set before
					// progress updates start.
					PPPPMsgHandler.sendEmptyMessage(CHANGE_PROGRESS_VALUE);
					
					if(m_oPlayerSDK.play(m_iPort, playSurface.getHolder())){//播放本地文件
						mIsPlaying = true;
						isPlaying = true;
						m_oPlayerSDK.playSound(m_iPort);
						
						hideProgressDialog();
						// 设置进度条，获得当前播放时间来改变进度条
						Thread thread = new Thread() {
							public void run() {
								while (mIsPlaying) {
									try {
										Thread.sleep(1000);
										PPPPMsgHandler.sendEmptyMessage(CHANGE_PROGRESS_DATA);
									} catch (Exception e) {
									}
								}
							}
						};
						thread.start();
						
					}else{//不能播放文件
						PPPPMsgHandler.sendEmptyMessage(EXIT_END);
					}
					
				}else{//不能打开文件
					// A file that cannot be opened leaves this message showing until stop()
					// finishes the activity.
					showProgressDialog("不能播放文件" + filePath);
					stop();
				}
				
			}
			
		} else {
			Surface surface = holder.getSurface();
			if (m_oPlayerSDK != null && surface.isValid()) {
				if (!m_oPlayerSDK.setVideoWindow(m_iPort, 0, holder)) {
					Log.e(TAG, "Player setVideoWindow failed!");
				}
			}
		}
	}

	/**
	 * Detaches the Player from the surface that is going away. surfaceCreated attaches the next
	 * one through setVideoWindow.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "Player setVideoWindow release!" + m_iPort);
		if (-1 != m_iPort) {
			if (null != m_oPlayerSDK && holder.getSurface().isValid()) {
				if (!m_oPlayerSDK.setVideoWindow(m_iPort, 0, null)) {
					Log.e(TAG, "Player setVideoWindow failed!");
				}
			}
		}
	}
	
	/**
	 * Turns seconds into zero-padded h:mm:ss. For example, 3725 gives m = 62 and s = 5, then h = 1
	 * and m = 2, so "01:02:05". Hours of 100 or more print in full, for example 360000 gives
	 * "100:00:00".
	 */
	private String toStingTime(long seconds) {
		long h = 0, m = 0, s = seconds;

		if (s >= 60) {
			m = seconds / 60;
			s = seconds % 60;
		}
		if (m >= 60) {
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
}
