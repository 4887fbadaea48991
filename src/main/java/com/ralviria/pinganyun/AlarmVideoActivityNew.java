/*
 * Plays a recorded alarm video through LibVLC on a SurfaceView. The video URL, device id and
 * device name arrive in the launching Intent. The screen has a portrait layout and a full-screen
 * layout, and it supports pausing by button or double tap, seeking by seek bar or horizontal
 * fling, muting, snapshots and recording to local folders. Most UI changes go through one
 * main-thread Handler keyed by integer message codes, which is fed by worker threads, Timers,
 * LibVLC events (VideoEventHandler) and two accelerometer listeners that drive automatic rotation.
 * onCreate must run initHandler before initFull and initComponents, because the sensor listener
 * and the once-a-second traffic thread both post to that handler. Back, lost network, end of
 * media, player error and onStop all funnel into stop(), which tears the player down once, reports
 * elapsed time and traffic, and then finishes the activity.
 */
package com.ralviria.pinganyun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.audio.BufferUtils;
import com.ralviria.audio.SIPCodecPCMU;
import com.ralviria.mobile.util.ScreenAdpter;
import com.ralviria.mobile.util.WsUtil;
import com.zendetro.ubap.UbapAgent;
import com.jalrotro.mobile.libspeed.object.SPEEDINGRst;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.vlc.Util;
import org.videolan.vlc.WeakHandler;

public class AlarmVideoActivityNew extends Activity implements Callback,
		OnClickListener, IVideoPlayer, OnGestureListener, OnTouchListener {
	/**
	 * Message codes for a single and a double tap on the video surface. onClick sends one of them
	 * after a 500 ms counting window, and the handler uses them as case labels.
	 */
	public static final int oneCount = 11;
	public static final int doubleCount = 22;
	private CustomProgress mCustomProgress;
	private ProgressDialog mProgressDialog;
	private static final String TAG = AlarmVideoActivityNew.class
			.getCanonicalName();
	private static final String AUDIO_RECORDER_FOLDER = "AudioRecorder";
	private static final String AUDIO_RECORDER_TEMP_FILE = "record_temp.raw";
	/**
	 * Audio format for createAudioTrack: 8000 Hz, mono, 16-bit PCM. getMinBufferSize is queried
	 * with these same three values, so the buffer size fits the track it is passed to.
	 */
	private static int sampleRate = 8000; // 44100 for music
	private static int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private static int EncodingBitRate = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Same number as the record-clock tick message; the handler and the TimerTask use the literal
	 * 5566, not this constant.
	 */
	private static final int PHOTO_WITH_DATA = 5566;
	private static final int numChannels = 1;
	private static final int bitsPerSample = 16;
	private String did;
	private String devName;
	private String pathUri;
	/**
	 * Set only by the album button just before finish(). onDestroy then skips its playToIndex()
	 * script, so only the album page change is sent to the web view.
	 */
	private boolean refreshCameraFlag = false;
	/**
	 * Stays null when the Intent has no videoUrl extra. onStart opens it only when it is non-blank
	 * and does not contain 0.0.0.0.
	 */
	private String playUrl = "";
	private String publicIpAddress;
	private Integer publicPort;
	private Integer stunPort;
	private String subStunIp;
	private Integer subStunPort;
	private String terminalFactory;
	private Socket socket;
	/**
	 * playTimes counts MediaPlayerVout events and endTimes counts MediaPlayerEndReached events.
	 * Only the first of each sends message 87 (seek-bar setup) or message 89 (delayed close).
	 */
	private int playTimes;
	private int endTimes;
	private int limitTime;
	private ProgressBar videoProgressBar;// 视频加载的加载进度圈
	private RelativeLayout imageLayout;
	private SharedPreferences sharedPrefs;
	private OrientationSensorListener listener;// 重力感应器

	private OrientationSensorListener2 listener1;// 重力感应器2

	private Sensor sensor;
	private SensorManager sm;
	private Sensor sensor1;
	private SensorManager sm1;
	private Handler handler;
	private String filePath;
	private RelativeLayout videoRl;// 视频整体布局，占整个页面
	private SurfaceView playSurface; // 视频图像的surfaceview
	private SurfaceHolder mSurfaceHolder;
	private RelativeLayout overlayH;
	private RelativeLayout overlayV;
	PCMAudioTrack m_player = null;
	private boolean m_keep_running;
	/**
	 * Guard for stop(): the first call sets it and every later call returns at once. It is
	 * volatile because stop() is also reached from the delayed-close worker threads.
	 */
	private volatile boolean stopRequested = false;
	private RelativeLayout camera_rl;// 视频除控制栏的部分，用于隐藏控制栏用

	private ImageButton btnBck;// 返回按钮
	/**
	 * Boolean object, so several checks test for null before unboxing. It is flipped before a new
	 * orientation is requested, so onConfigurationChanged builds the layout for the new state.
	 */
	private Boolean isFullScreen = false;// 当前是否为全屏

	private TextView speedTvFullscreen;
	private boolean isMute = false;
	private boolean isSpeak = false;// 是否正处于对讲状态
	private ImageButton sp_play;
	/**
	 * Cleared when the end of media is reached. While it is true, a MediaPlayerVout event
	 * dismisses the loading dialog.
	 */
	private boolean isPlaying = true;// 播放中状态标识
	/**
	 * STREAM_MUSIC volume saved just before muting. Unmute restores it, and so does onStop while
	 * the stream is still at 0.
	 */
	private Integer mVolume = 0;
	/**
	 * Fields of the recording clock advanced by getTimer; message 18 resets all three to zero.
	 */
	private int second;
	private int minute;
	private int hour;
	AlertDialog.Builder builder;
	AlertDialog alert;
	private boolean isRecording;
	private TextView textRecordTimer;
	private TimerTask timerTask1;
	private Timer timer1;
	private TimerTask timerTask;
	private Timer timer;
	private LinearLayout recordTimerRl6;
	private ImageButton btnPhotoFullscreen;
	private ImageButton btnRecordFullscreen;
	private ImageView volumeFullscreen;

	private ImageButton btnRecord;// 录制按钮
	private TextView text_record;
	private RelativeLayout controlRl;// 视频的控制栏，不占页面高度
	private BroadcastReceiver receiver;// 网络变化广播
	private RelativeLayout bigTitleRl;// 大标题布局
	private TextView bigTitleTv;// 大标题
	/**
	 * updateTimeThread posts message 81 once a second while updateTimeThreadFlag is true.
	 * onDestroy clears the flag and interrupts the sleep so the loop ends.
	 */
	private Thread updateTimeThread = null;// 更新时间Thread
	private boolean updateTimeThreadFlag = false;// 更新时间Thread标志位
	private ImageButton stopVedio;
	private Thread recordingThread = null;
	private SeekBar play_progressbar;
	private ImageButton stopVedio2;
	private SeekBar play_progressbar2;
	/**
	 * sdf2 formats the createdtime column written by stop(). sdf has no spaces or colons and is
	 * only used inside snapshot and recording file names.
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	private ImageView imageProserve;

	private ImageView imageProserveFullscreen;
	private ImageView videoProserveFullscreen;

	private TextView textProserve;
	private ImageView btnEnterImageButton;
	private RelativeLayout controlRl3;// 第三行控制栏
	private ImageButton btnPhoto;// 截图按钮
	/**
	 * Raised by each tap on the surface. The tap worker thread reads it 500 ms later and resets it
	 * to 0.
	 */
	public int clickCount = 0;// 用于判断单击、双击etc
	public long lastClickTime = -1;
	public long secondClickTime = -1;

	private RelativeLayout fullscreenControlRl1;
	private RelativeLayout fullscreenControlRl2;// 全屏控制栏第2行
	private ImageButton btnBackFullscreen;// 全屏退出按钮
	private ImageView nomalScreBtn; // 全屏按钮
	private ImageView btnSpeedUp;// 开始加速按钮
	private ImageView closeSpeed;
	private RelativeLayout speedyUpRl; // 加速布局
	// 音量按钮
	private ImageView btnVolume;

	/**
	 * Playback position in milliseconds, saved whenever playback is paused and restored with
	 * setTime on resume. The seek bars use the same unit, because their max is set from
	 * getLength().
	 */
	private int timeShift = 0;
	private boolean isPause = false;
	private TextView speedTv;
	private TextView progress_left;
	private TextView progress_right;

	private TextView progress_left2;
	private TextView progress_right2;
	private boolean changeQuality = false;
	private Integer playUrlType = 0;
	/**
	 * buffering holds the last percentage from MediaPlayerBuffering. isBuffering is true while
	 * that value lies strictly between 0 and 75, and while it is set, fling and seek-bar seeking
	 * are ignored.
	 */
	private float buffering = 0;
	private boolean isBuffering = false;
	/**
	 * Wall-clock milliseconds at onCreate; stop() reports endTime minus this value as the viewing
	 * duration.
	 */
	private long startTime = 0;
	/**
	 * 1048576 bytes; totals at or above it are formatted in MB.
	 */
	private long mb = 1024 * 1024;
	DecimalFormat df = new DecimalFormat("##0.00");
	/**
	 * Kilobytes moved during the last one-second tick of message 81.
	 */
	private long speed = 0;
	private long speedCount = 0;
	/**
	 * Byte totals summed over all network interfaces, received plus sent, sampled when the
	 * activity object is constructed. Message 81 subtracts initDataflow to get totalDataflow and
	 * subtracts lastDataflow to get the per-tick speed, then moves lastDataflow forward.
	 */
	private long initDataflow = TrafficStats.getTotalRxBytes()
			+ TrafficStats.getTotalTxBytes();
	private long lastDataflow = TrafficStats.getTotalRxBytes()
			+ TrafficStats.getTotalTxBytes();
	private double totalDataflow = 0;
	/**
	 * Stamped when recording starts and stops; the 0x114 event stores their difference as the
	 * recording length.
	 */
	private long recordStartTime = 0;
	private long recordEndTime = 0;

	private GestureDetector detector;
	private float oldDistance;
	long lastFlingTime = 0;
	/**
	 * Video size from setSurfaceSize, null until the player reports it. Used to size the surface
	 * buffer, to fit the portrait view and as the snapshot size.
	 */
	private Integer mVideoHeight;
	private Integer mVideoWidth;
	private Integer mVideoVisibleHeight;
	private Integer mVideoVisibleWidth;
	private LibVLC mLibVLC;

	private AudioRecord audioRecord = null;
	private AudioTrack audioTrack = null;
	/**
	 * Set by createAudioTrack. It is used both as the AudioTrack buffer size in bytes and as the
	 * PCMAudioTrack read-chunk size.
	 */
	private int playBufSize = 0;
	private int recBufSize = 0;

	/**
	 * Reaches the activity through getOwner(), which handleMessage checks for null before use.
	 * Only the resize message 118 is sent here.
	 */
	private final Handler mHandler = new VideoPlayerHandler(this);

	/**
	 * Handles a finished SPEEDINGRst result. Both branches dismiss the progress dialog. A done
	 * result with a non-empty id shows one toast; a result that is not done shows a toast with the
	 * error message appended.
	 */
	class HandlerSPEEDINGComplete extends Handler {
		WeakReference<MainActivity> mActivity;

		HandlerSPEEDINGComplete(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final MainActivity theActivity = mActivity.get();
			// Messages without a result object are ignored.
			if (msg.obj != null) {

				SPEEDINGRst result = (SPEEDINGRst) msg.obj;
				String result_num = result.getSpeeed_id();
				Boolean result_isDone = result.getIsDone();
				String result_error = result.getErrorMessage();

				if (result_isDone) {
					hideProgressDialog();
					if (result_num != null && !result_num.equals("")) {
						Toast.makeText(theActivity, "\u52a0\u901f\u6210\u529f",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					hideProgressDialog();
					Toast.makeText(theActivity, "\u51fa\u9519\uff1a" + result_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Receives LibVLC player events once onStart adds it to the EventHandler singleton. stop()
	 * removes it again before the player is destroyed.
	 */
	private final VideoEventHandler mEventHandler = new VideoEventHandler(this);

	/**
	 * Registers two listeners on the accelerometer at UI rate. The first posts the computed angle
	 * to handler as message 888, so handler must already exist, which is why initHandler runs
	 * first. The second only tracks the physical orientation in sensor_flag and re-registers the
	 * first listener after the full-screen button has removed it. onDestroy unregisters both.
	 */
	private void initFull() {
		// 获取SensorManager实例
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// 获取Sensor
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// 创建一个SensorEventListener对象
		listener = new OrientationSensorListener(handler);
		// 注册listener，第三个参数是检测的精确度
		// SENSOR_DELAY_FASTEST 最灵敏 因为太快了没必要使用
		// SENSOR_DELAY_GAME 游戏开发中使用
		// SENSOR_DELAY_NORMAL 正常速度
		// SENSOR_DELAY_UI 步速
		sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);

		// 获取SensorManager实例
		sm1 = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// 获取Sensor
		sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// 创建一个SensorEventListener对象
		listener1 = new OrientationSensorListener2();
		// 注册listener，第三个参数是检测的精确度
		// SENSOR_DELAY_FASTEST 最灵敏 因为太快了没必要使用
		// SENSOR_DELAY_GAME 游戏开发中使用
		// SENSOR_DELAY_NORMAL 正常速度
		// SENSOR_DELAY_UI 步速
		sm1.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * While progressFlag is true, videoProgress posts message 145 every 100 ms. Each 145 advances
	 * videoProgressBar by one; at its max the flag is cleared, the thread is interrupted and
	 * stop() runs. With a max of 100 that takes about 10 s.
	 */
	boolean progressFlag = true;
	Thread videoProgress = new Thread(new Runnable() {
		public void run() {
			try {
				while (progressFlag) {

					Thread.sleep(100);
					handler.sendEmptyMessage(145);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	});

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_alarm_video_new);
		UbapAgent.enterPage("P09");
		// The loading dialog stays up until the first MediaPlayerVout while playing, or until
		// stop().
		showProgressDialog(null);
		// Records the starting volume so it can be restored after muting.
		getVolume();
		// Must come before initComponents, which puts devName into the title.
		getValue();// 获取视频播放url

		initHandler();
		initFull();
		initComponents();// 初始化各种组件

		startTime = new Date().getTime();

		// Confirmation used when leaving during a recording. The positive button runs stop(); the
		// negative one only closes the dialog, so recording continues.
		builder = new AlertDialog.Builder(this);
		builder.setMessage("\u6b63\u5728\u5f55\u50cf\u4e2d\uff0c\u662f\u5426\u7ee7\u7eed\u9000\u51fa?").setCancelable(false)
				.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						stop();
					}
				})
				.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		alert = builder.create();

		// Acts only when neither mobile nor Wi-Fi reports a connection, and then takes the same
		// leave path as the back button and shows a long toast. A change that leaves either
		// network connected does nothing.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager connectivityManager = (ConnectivityManager) AlarmVideoActivityNew.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobNetInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);// 判断2g/3g网络是否有连接
				NetworkInfo wifiNetInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);// 判断wifi是否有连接
				if ((mobNetInfo == null || !mobNetInfo.isConnected())
						&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
					if (isRecording)// 正在录像时弹框确认是否退出
					{
						alert.show();
					} else {
						stop();
					}
					Toast.makeText(context, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_LONG)
							.show();
				}
			}
		};
		// Stays registered until onDestroy.
		registerReceiver();// app内注册广播
		// Requests an RGBX_8888 surface; surfaceChanged logs the format actually delivered.
		mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
		PixelFormat info = new PixelFormat();

		PixelFormat.getPixelFormatInfo(PixelFormat.RGBX_8888, info);

		// onConfigurationChanged is not called for the configuration the activity starts in, so a
		// launch in landscape applies the full-screen layout here directly.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 当前为全屏状态
			UbapAgent.enterPage("P08");
			nomalScreBtn.setImageResource(R.drawable.quanpin1);
			controlRl3.setVisibility(View.GONE);// 隐藏控制栏
			bigTitleRl.setVisibility(View.GONE);// 隐藏大标题
			fullscreenControlRl1.setVisibility(View.VISIBLE);// 显示全屏控制栏
			fullscreenControlRl2.setVisibility(View.VISIBLE);
			// Starts the 6 s timer that hides the full-screen bars.
			closeFullscreenControlRl1();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) videoRl
					.getLayoutParams();// 动态获取视频布局
			// Margins are zeroed and both views take the full display size, so the video covers
			// the whole screen.
			params1.topMargin = 0;
			params1.bottomMargin = 0;
			params1.leftMargin = 0;
			params1.rightMargin = 0;
			params1.height = screenHeight;
			params1.width = screenWidth;
			videoRl.setLayoutParams(params1);

			ViewGroup.LayoutParams params = playSurface.getLayoutParams();
			params.height = screenHeight;
			params.width = screenWidth;
			playSurface.setLayoutParams(params);

			sharedPrefs = this.getSharedPreferences("189eys",
					Context.MODE_PRIVATE);
		}
	}

	@Override
	public void onBackPressed() {
		// Recording must be confirmed through the dialog; otherwise leaving tears the player down
		// at once.
		if (isRecording)// 正在录像时弹框确认是否退出
		{
			alert.show();
		} else {
			stop();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// On LibVlcException the method returns before the event handler is added or any media is
		// opened.
		try {
			mLibVLC = Util.getLibVlcInstance();
			mLibVLC.setIomx(false);
		} catch (LibVlcException e) {
			e.printStackTrace();
			return;
		}
		EventHandler em = EventHandler.getInstance();
		// Added before readMedia, so events raised while the media opens reach mEventHandler.
		em.addHandler(mEventHandler);

		if (mLibVLC != null) {
			try {
				if (playUrl != null && !playUrl.trim().equals("")
						&& !playUrl.contains("0.0.0.0")) {
					String urlString = LibVLC.nativeToURI(playUrl);
					mLibVLC.readMedia(urlString, "", 0, true);
				}
			} catch (Exception e) {
				Log.i(TAG, e.toString());
			}
		}

	}

	protected void onPause() {
		super.onPause();
		// Saves the position into timeShift before pausing, and lets the screen turn off while in
		// the background.
		if (mLibVLC != null) {
			try {
				timeShift = (int) mLibVLC.getTime();
				mLibVLC.pause();
				playSurface.setKeepScreenOn(false);
			} catch (Exception e) {
				Log.i(TAG, e.toString());
			}
		}
	}

	protected void onResume() {
		super.onResume();
		// Seeks back to timeShift, moves both seek bars there, then resumes. On the first resume
		// timeShift is still 0.
		if (mLibVLC != null) {
			try {
				mLibVLC.setTime(timeShift);
				play_progressbar.setProgress(timeShift);
				play_progressbar2.setProgress(timeShift);
				mLibVLC.play();
				playSurface.setKeepScreenOn(true);
			} catch (Exception e) {
				Log.i(TAG, e.toString());
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 横竖屏切换此方法可回调，进行控制栏、title栏等的显示、隐藏等控制
		if (!isFullScreen)// 当前为竖屏状态
		{
			UbapAgent.enterPage("P07");
			nomalScreBtn.setImageResource(R.drawable.sssp_zoom);
			bigTitleRl.setVisibility(View.VISIBLE);// 显示大标题
			controlRl3.setVisibility(View.VISIBLE);// 显示控制栏
			fullscreenControlRl1.setVisibility(View.GONE);// 隐藏全屏控制栏
			fullscreenControlRl2.setVisibility(View.GONE);// 隐藏全屏控制栏
			// Stops the pending full-screen auto-hide timer.
			timer1.cancel();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// The video area is the screen height minus the title bar and control bar heights; for
			// example 1920 − 150 − 100 = 1670 px, at full screen width.
			int screenHeight = dm.heightPixels;
			screenHeight -= bigTitleRl.getLayoutParams().height;
			screenHeight -= controlRl.getLayoutParams().height;

			ViewGroup.LayoutParams params = videoRl.getLayoutParams();// 动态获取视频布局
			params.height = screenHeight;
			params.width = dm.widthPixels;
			videoRl.setLayoutParams(params);
			// Fits the surface inside the video area for the reported video size. Any exception is
			// ignored and leaves the surface at its previous size.
			try {
				ScreenAdpter.Result result = ScreenAdpter.getSuitableSize(
						videoRl.getLayoutParams().width,
						videoRl.getLayoutParams().height, mVideoWidth,
						mVideoHeight);
				ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
				params1.height = result.height;
				params1.width = result.width;
				playSurface.setLayoutParams(params1);
				playSurface.invalidate();
			} catch (Exception ex) {
			}
		} else {
			UbapAgent.enterPage("P08");
			nomalScreBtn.setImageResource(R.drawable.quanpin1);
			controlRl3.setVisibility(View.GONE);// 隐藏控制栏
			bigTitleRl.setVisibility(View.GONE);// 隐藏大标题
			fullscreenControlRl1.setVisibility(View.VISIBLE);// 显示全屏控制栏
			fullscreenControlRl2.setVisibility(View.VISIBLE);// 显示全屏控制栏
			closeFullscreenControlRl1();

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) videoRl
					.getLayoutParams();// 动态获取视频布局
			params1.topMargin = 0;
			params1.bottomMargin = 0;
			params1.leftMargin = 0;
			params1.rightMargin = 0;
			params1.height = screenHeight;
			params1.width = screenWidth;
			videoRl.setLayoutParams(params1);

			ViewGroup.LayoutParams params = playSurface.getLayoutParams();
			params.height = screenHeight;
			params.width = screenWidth;
			playSurface.setLayoutParams(params);

			sharedPrefs = this.getSharedPreferences("189eys",
					Context.MODE_PRIVATE);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Sensors and the receiver are released here, not in stop(), because stop() only leads to
		// finish() and this callback follows.
		unregisterReceiver();// 销毁广播
		sm1.unregisterListener(listener1);
		sm.unregisterListener(listener);
		UbapAgent.leavePage();
		updateTimeThreadFlag = false;// 停止更新时间
		if (updateTimeThread != null) {
			updateTimeThread.interrupt();
		}
		mLibVLC = null;
		// Skipped when the album button closed the screen, so the web view is not sent back to its
		// index page on top of the album page.
		if (!refreshCameraFlag) {
			MainActivity.mainActivity.loadJavascript("playToIndex()");
		}
	}

	@Override
	protected void onStop() {
		// Leaving with the stream muted would leave the device silent, so the saved volume is put
		// back first. stop() then finishes the activity, so leaving the screen ends playback
		// instead of pausing it.
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
			setVolume(mVolume);
		}
		stop();
		super.onStop();
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, filter);
	}

	private void unregisterReceiver() {
		unregisterReceiver(receiver);
	}

	/**
	 * Keeps a single CustomProgress and reuses it. A null message shows the loadvideo string. Any
	 * exception while showing is ignored.
	 */
	public void showProgressDialog(String msg) {
		try {
			if (mCustomProgress == null) {
				mCustomProgress = CustomProgress.show(this, null, true, null);
			}
			if (msg == null) {
				mCustomProgress.setMessage(getResources().getString(
						R.string.loadvideo));
			} else {
				mCustomProgress.setMessage(msg);
			}
			mCustomProgress.show();
		} catch (Exception e) {

		}
	}

	private void hideProgressDialog() {
		// Clearing the field makes the next showProgressDialog create a fresh dialog.
		if (mCustomProgress != null) {
			mCustomProgress.dismiss();
			mCustomProgress = null;
		}
	}

	private int getVolume() {
		// Returns the current STREAM_MUSIC level and also stores it in mVolume, which is the value
		// unmute restores.
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		return mVolume;
	}

	private void setVolume(int volume) {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Flags 0 change the level without showing the system volume UI.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	@SuppressLint("NewApi")
	private void getValue() {
		// Each extra is null when absent.
		playUrl = getIntent().getStringExtra("videoUrl");// 视频地址
		did = getIntent().getStringExtra("did");
		devName = getIntent().getStringExtra("devName");// 设备名称
	}

	/**
	 * Looks up every view and wires its listeners. It must run before onCreate touches
	 * mSurfaceHolder, nomalScreBtn or the control bars.
	 */
	private void initComponents() {

		bigTitleRl = (RelativeLayout) findViewById(R.id.big_title_rl);
		bigTitleTv = (TextView) findViewById(R.id.big_title_tv);
		bigTitleTv.setText(devName);
		bigTitleTv.setTextSize(20);
		bigTitleTv.setVisibility(View.VISIBLE);
		bigTitleRl.setVisibility(View.VISIBLE);

		btnBck = (ImageButton) findViewById(R.id.btn_bck);
		btnBck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isRecording)// 正在录像时弹框确认是否退出
				{
					alert.show();
				} else {
					stop();
				}
			}
		});

		camera_rl = (RelativeLayout) findViewById(R.id.camera_rl);
		camera_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		videoProgressBar = (ProgressBar) findViewById(R.id.video_progress);
		sp_play = (ImageButton) findViewById(R.id.sp_play);
		sp_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The centre play button only acts when the player is not already playing, and it
				// hides itself once playback starts.
				if (!mLibVLC.isPlaying()) {
					mLibVLC.play();
					sp_play.setVisibility(View.GONE);
					stopVedio.setBackgroundResource(R.drawable.btn_pause_press);
					stopVedio2.setBackgroundResource(R.drawable.btn_pause_press);
				}
			}
		});
		recordTimerRl6 = (LinearLayout) findViewById(R.id.record_timer_rl6);// 录制时长布局，第6行
		textRecordTimer = (TextView) findViewById(R.id.text_timer);// 录制时长
		btnVolume = (ImageView) findViewById(R.id.volume);// 静音按钮
		btnVolume.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The analytics event code depends on whether the full-screen layout is active.
				if (isFullScreen != null && isFullScreen)
					UbapAgent.triggerEvent("E0805");
				else
					UbapAgent.triggerEvent("E0705");
				// Muting saves the current level first, so unmuting returns to the level in effect
				// at the moment of muting.
				if (!isMute) {
					getVolume();
					setVolume(0);
					isMute = true;
					btnVolume.setBackgroundResource(R.drawable.no_sound);
				} else {
					isMute = false;
					setVolume(mVolume);
					btnVolume.setBackgroundResource(R.drawable.sssp_sound);
				}
			}
		});

		nomalScreBtn = (ImageView) findViewById(R.id.nomal_scre);
		OnClickListener fullScreListener = new OnClickListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View arg0) {
				// Removes the rotation listener so the sensor cannot undo the user's choice.
				// OrientationSensorListener2 re-registers it once the device is physically held in
				// the chosen orientation.
				sm.unregisterListener(listener);
				UbapAgent.leavePage();
				// isFullScreen is flipped before the orientation request, so
				// onConfigurationChanged sees the new state.
				if (!isFullScreen) {
					isFullScreen = true;
					AlarmVideoActivityNew.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					isFullScreen = false;
					AlarmVideoActivityNew.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		};
		nomalScreBtn.setOnClickListener(fullScreListener);

		speedTv = (TextView) findViewById(R.id.speed_tv);
		progress_left = (TextView) findViewById(R.id.progress_left);
		progress_right = (TextView) findViewById(R.id.progress_right);
		stopVedio = (ImageButton) findViewById(R.id.stopVedio);
		play_progressbar = (SeekBar) findViewById(R.id.play_progressbar);
		stopVedio.setOnClickListener(this);
		play_progressbar.setOnSeekBarChangeListener(seekBarChangeListener);

		progress_left2 = (TextView) findViewById(R.id.progress_left2);
		progress_right2 = (TextView) findViewById(R.id.progress_right2);
		stopVedio2 = (ImageButton) findViewById(R.id.stopVedio2);
		play_progressbar2 = (SeekBar) findViewById(R.id.play_progressbar2);
		stopVedio2.setOnClickListener(this);
		play_progressbar2.setOnSeekBarChangeListener(seekBarChangeListener);

		// Message 81 is handled on the main thread, so the speed labels are updated there.
		updateTimeThreadFlag = true;
		updateTimeThread = new Thread() {
			@Override
			public void run() {
				while (updateTimeThreadFlag) {
					handler.sendEmptyMessage(81);
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
			}
		};
		updateTimeThread.start();

		imageLayout = (RelativeLayout) findViewById(R.id.imageLayout);// 截图布局，第5行

		imageProserve = (ImageView) findViewById(R.id.imageProserve);// 截图预览
		imageProserve.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		textProserve = (TextView) findViewById(R.id.textProserve);// 截图描述
		btnEnterImageButton = (ImageView) findViewById(R.id.btn_enter_img);// 进入图片列表按钮
		btnEnterImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tells onDestroy not to send the index-page script, so only the album page change
				// below is applied.
				refreshCameraFlag = true;
				AlarmVideoActivityNew.this.finish();
				MainActivity.mainActivity
						.loadJavascript("$.mobile.changePage('album.html')");
			}
		});

		speedyUpRl = (RelativeLayout) findViewById(R.id.speed_up_rl);
		btnSpeedUp = (ImageView) findViewById(R.id.btn_speed_up);
		closeSpeed = (ImageView) findViewById(R.id.close_speed);
		btnSpeedUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only shows a toast; no other request is made here.
				Toast.makeText(AlarmVideoActivityNew.this, "\u6b63\u5728\u52a0\u901f", 0).show();
			}
		});

		closeSpeed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				speedyUpRl.setVisibility(View.GONE);
			}
		});
		// 关联全屏控制栏的资源
		fullscreenControlRl1 = (RelativeLayout) findViewById(R.id.control_rl1_fullscreen);
		btnPhotoFullscreen = (ImageButton) findViewById(R.id.btn_photo_fullscreen);
		btnRecordFullscreen = (ImageButton) findViewById(R.id.btn_record_fullscreen);
		imageProserveFullscreen = (ImageView) findViewById(R.id.imageProserve_fullscreen);
		videoProserveFullscreen = (ImageView) findViewById(R.id.videoProserve_fullscreen);

		fullscreenControlRl2 = (RelativeLayout) findViewById(R.id.control_rl2_fullscreen);
		btnBackFullscreen = (ImageButton) findViewById(R.id.btn_back_fullscreen);
		volumeFullscreen = (ImageView) findViewById(R.id.volume_fullscreen);
		speedTvFullscreen = (TextView) findViewById(R.id.speed_tv_fullscreen);
		// 添加监听器
		btnBackFullscreen.setOnClickListener(fullScreListener);
		// Same mute toggle as btnVolume, but it changes the icon of the full-screen button.
		volumeFullscreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isFullScreen != null && isFullScreen)
					UbapAgent.triggerEvent("E0805");
				else
					UbapAgent.triggerEvent("E0705");
				if (!isMute) {
					getVolume();
					setVolume(0);
					isMute = true;
					volumeFullscreen.setBackgroundResource(R.drawable.no_sound);
				} else {
					isMute = false;
					setVolume(mVolume);
					volumeFullscreen.setBackgroundResource(R.drawable.sssp_sound);
				}
			}
		});

		btnPhoto = (ImageButton) findViewById(R.id.btn_photo);// 截图按钮
		OnClickListener photoListener = new OnClickListener() {
			@Override
			public void onClick(View view) {

				// Both control bars are hidden when a snapshot is taken.
				if (controlRl3.getVisibility() == View.VISIBLE) {
					controlRl3.setVisibility(View.GONE);
				}

				if (fullscreenControlRl1.getVisibility() == View.VISIBLE) {
					fullscreenControlRl1.setVisibility(View.GONE);
					fullscreenControlRl2.setVisibility(View.GONE);
				}

				if (isFullScreen != null && isFullScreen)
					UbapAgent.triggerEvent("E0808");
				else
					UbapAgent.triggerEvent("E0708");
				// Snapshots go to MainActivity.IMG_PATH; the folder is created on first use.
				File dir = new File(MainActivity.IMG_PATH);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String filename = devName + "-" + sdf.format(new Date())
						+ ".png";
				filePath = dir.getAbsolutePath() + "/" + devName + "-"
						+ sdf.format(new Date()) + ".png";
				try {
					// The snapshot is taken at the decoded video size. Before the size is known,
					// or when the player refuses, one of the two failure toasts is shown.
					if (mLibVLC.takeSnapShot(filePath, mVideoWidth,
							mVideoHeight)) {
						// Type 0 in insertRecord is used for snapshots; the 0x114 event uses 1 for
						// recordings.
						DbUtil.insertRecord(did, 0, filename, filePath,
								devName, "");
						refreshPhotoInListView(filePath, new File(filePath));
						// Waits 2 s off the main thread and then posts message 100, which fades
						// the preview out.
						new Thread() {
							public void run() {
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage(100);// 2秒后隐藏
							};
						}.start();
					} else {
						Toast.makeText(getApplicationContext(), "\u89c6\u9891\u6293\u62cd\u5931\u8d25",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "\u5f85\u89c6\u9891\u64ad\u653e\u6b63\u5e38\u64ad\u653e\u65f6\u518d\u622a\u56fe",
							Toast.LENGTH_LONG).show();
				}

			}
		};
		btnPhoto.setOnClickListener(photoListener);
		btnPhotoFullscreen.setOnClickListener(photoListener);

		controlRl = (RelativeLayout) findViewById(R.id.control_rl);
		controlRl3 = (RelativeLayout) findViewById(R.id.control_rl3);
		btnRecord = (ImageButton) findViewById(R.id.btn_record);
		text_record = (TextView) findViewById(R.id.text_record);
		OnClickListener recordListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isFullScreen != null && isFullScreen)
					UbapAgent.triggerEvent("E0809");
				else
					UbapAgent.triggerEvent("E0709");
				// Stopping a recording hides the control bars and stops the player recording; the
				// saved file is registered later when the 0x114 event delivers its real path.
				if (isRecording) {// 结束录像
					String filePathImg = null;
					if (controlRl3.getVisibility() == View.VISIBLE) {
						controlRl3.setVisibility(View.GONE);
					}

					if (fullscreenControlRl1.getVisibility() == View.VISIBLE) {
						fullscreenControlRl1.setVisibility(View.GONE);
						fullscreenControlRl2.setVisibility(View.GONE);
					}
					File dir = new File(MainActivity.IMG_PATH);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					String filenameImg = devName + "-"
							+ sdf.format(new Date()) + ".png";
					filePathImg = dir.getAbsolutePath() + "/" + devName + "-"
							+ sdf.format(new Date()) + ".png";
					// Cleared before StopRecording, so the back button and the network receiver no
					// longer ask for confirmation.
					isRecording = false;
					mLibVLC.StopRecording();
					recordEndTime = new Date().getTime();
					btnRecord
							.setBackgroundResource(R.drawable.sssp_lz);
					btnRecordFullscreen
					.setBackgroundResource(R.drawable.hp_2);
					text_record.setText("\u5f55\u5236");
					text_record.setTextColor(Color.BLACK);
					// The recording path still sits in filePath, set when recording started;
					// message 18 then stops the clock.
					refreshByVideoNew(filePath, filePathImg);
					handler.sendEmptyMessage(18);
				} else {// 开始录像
					if (!isRecording) {
						btnRecord.setBackgroundResource(R.drawable.record_stop);
						btnRecordFullscreen.setBackgroundResource(R.drawable.hp_full);
						text_record.setText("\u5f55\u5236\u4e2d");
						text_record.setTextColor(Color.RED);
						// isRecording is set before StartRecording is tried.
						isRecording = true;

						File dir = new File(MainActivity.VIDEO_PATH);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						String filename = devName + "-"
								+ sdf.format(new Date());
						// The path has no extension; refreshByVideoNew announces both the .mp4 and
						// the .avi name to the media scanner.
						filePath = dir.getAbsolutePath() + "/" + filename;
						if (mLibVLC.isRecordable()
								&& mLibVLC.StartRecording(filePath)) {
							// Start time for the length stored by the 0x114 event.
							recordStartTime = new Date().getTime();
							Toast.makeText(getApplicationContext(),
									"\u5f00\u59cb\u5f55\u50cf\u2026\u2026", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),
									"\u5f55\u50cf\u5931\u8d25", Toast.LENGTH_SHORT).show();
						}
					}
					// Posted in this branch whatever the start result; the handler starts the
					// clock only while isRecording is true.
					handler.sendEmptyMessage(82);// 告诉界面，录像中
				}
			}
		};
		btnRecord.setOnClickListener(recordListener);
		btnRecordFullscreen.setOnClickListener(recordListener);

		videoRl = (RelativeLayout) findViewById(R.id.video_rl);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Same portrait sizing as onConfigurationChanged: screen height minus the title and
		// control bar heights, at full screen width.
		int screenHeight = dm.heightPixels;
		screenHeight -= bigTitleRl.getLayoutParams().height;
		screenHeight -= controlRl.getLayoutParams().height;

		ViewGroup.LayoutParams params = videoRl.getLayoutParams();// 动态获取视频布局
		params.height = screenHeight;
		params.width = dm.widthPixels;
		videoRl.setLayoutParams(params);

		playSurface = (SurfaceView) findViewById(R.id.playSurface);
		mSurfaceHolder = playSurface.getHolder();
		// Surface callbacks attach the player in surfaceChanged and detach it in surfaceDestroyed.
		mSurfaceHolder.addCallback(this);// 回调
		playSurface.setOnTouchListener(this);
		playSurface.setKeepScreenOn(true);
		playSurface.setOnClickListener(this);

		ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
		params1.height = screenHeight;
		params1.width = dm.widthPixels;
		playSurface.setLayoutParams(params1);

		// Touches on the surface reach this detector through onTouch; onFling is the only callback
		// that acts.
		detector = new GestureDetector(this);

		sharedPrefs = this.getSharedPreferences("189eys", Context.MODE_PRIVATE);
	}

	private void initHandler() {
		// Created on the main thread in onCreate, so every case below runs on the UI thread
		// whichever thread sent the message.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case oneCount: {
					// In full screen a tap only shows hidden bars and restarts the 6 s auto-hide.
					// In portrait a tap toggles the third control row with a 1 s fade.
					if (isFullScreen != null && isFullScreen) {
						if (fullscreenControlRl1.getVisibility() == View.GONE) {
							AlphaAnimation showAnimation = new AlphaAnimation(
									0.0f, 1.0f);
							showAnimation.setDuration(1000);
							fullscreenControlRl1
									.startAnimation(showAnimation);
							fullscreenControlRl1.setVisibility(View.VISIBLE);
							fullscreenControlRl2
									.startAnimation(showAnimation);
							fullscreenControlRl2.setVisibility(View.VISIBLE);
							closeFullscreenControlRl1();// 自动隐藏全屏控制栏
						}
					} else {
						if (controlRl3.getVisibility() == View.GONE) {
							AlphaAnimation showAnimation = new AlphaAnimation(
									0.0f, 1.0f);
							showAnimation.setDuration(1000);

							controlRl3.startAnimation(showAnimation);
							controlRl3.setVisibility(View.VISIBLE);

						} else {

							AlphaAnimation hideAnimation = new AlphaAnimation(
									1.0f, 0.0f);
							hideAnimation.setDuration(1000);
							controlRl3.startAnimation(hideAnimation);

							controlRl3.setVisibility(View.GONE);
						}
					}
					break;
				}
				case doubleCount:

					// Same pause/resume toggle as the two stop buttons; pausing records the
					// position, and resuming plays and then seeks back to it.
					if (!isPause) {
						isPause = true;
						mLibVLC.pause();
						timeShift = (int) mLibVLC.getTime();
						sp_play.setVisibility(View.VISIBLE);
						stopVedio.setBackgroundResource(R.drawable.control_right_press);
						stopVedio2.setBackgroundResource(R.drawable.control_right_press);
					} else {
						isPause = false;
						mLibVLC.play();
						mLibVLC.setTime(timeShift);
						play_progressbar.setProgress(timeShift);
						play_progressbar2.setProgress(timeShift);
						sp_play.setVisibility(View.GONE);

						stopVedio.setBackgroundResource(R.drawable.btn_pause_press);
						stopVedio2.setBackgroundResource(R.drawable.btn_pause_press);
					}
					break;
				case 3030:
					// The TimerTask repeats every 6 s, but this first run cancels it, so the bars
					// are hidden at most once per schedule.
					timer1.cancel();

					// Hides only in full screen and when isSpeak is false.
					if (!isSpeak & isFullScreen) {
						if (fullscreenControlRl1.getVisibility() == View.VISIBLE) {
							AlphaAnimation hideAnimation = new AlphaAnimation(
									1.0f, 0.0f);
							hideAnimation.setDuration(1000);
							fullscreenControlRl1
									.startAnimation(hideAnimation);
							fullscreenControlRl1.setVisibility(View.GONE);
							fullscreenControlRl2
									.startAnimation(hideAnimation);
							fullscreenControlRl2.setVisibility(View.GONE);
						}
					}
					break;

				case 18:
					// Recording stopped: hides the clock row, resets the clock fields and cancels
					// its Timer.
					recordTimerRl6.setVisibility(View.GONE);
					textRecordTimer.setText("");
					second = 0;
					minute = 0;
					hour = 0;
					timer.cancel();
					break;
				case 82:// 录像中，显示录像时间
					// Creates a new Timer; its first tick comes after 1 s and later ticks every 1
					// s, and each tick posts 5566, so getTimer runs on the main thread.
					if (isRecording) {
						recordTimerRl6.setVisibility(View.VISIBLE);
						textRecordTimer.setText("00:00:00");
						timerTask = new TimerTask() {
							@Override
							public void run() {
								handler.sendEmptyMessage(5566);
							}
						};
						timer = new Timer();
						timer.schedule(timerTask, 1000, 1000);
					}
					break;
				case 5566:
					// getTimer advances the clock before formatting, so the first tick shows
					// 00:00:01.
					textRecordTimer.setText(getTimer().trim());
					break;
				case 83:
					// 83 swaps in the closing dialog while stop() works; 84 closes it and finishes
					// the activity once stop() is done.
					hideProgressDialog();
					showProgressDialog(getString(R.string.closing));
					break;
				case 84:
					hideProgressDialog();
					finish();
					break;
				case 87:
					if (mLibVLC != null && mLibVLC.isPlaying()) {
						// The length in milliseconds becomes the max of both seek bars, so
						// progress values are positions in ms. For example, 90000 shows 00:01:30
						// on the right.
						int sec = (int) mLibVLC.getLength();

						play_progressbar.setMax(sec);
						play_progressbar.setProgress(0);

						play_progressbar2.setMax(sec);
						play_progressbar2.setProgress(0);

						showVideoTime(0, sec);

					}

					break;
				case 88:
					// Any position change means playback is moving, so buffering is cleared before
					// the bars follow the player time.
					isBuffering = false;
					if (mLibVLC != null && mLibVLC.isPlaying()) {
						try {
							int time = (int) mLibVLC.getTime();
							float pos = mLibVLC.getPosition();
							Log.i("TEST_LISE", "Position : " + pos + ", time : "
									+ time);
							int sec = (int) mLibVLC.getLength();

							play_progressbar.setProgress(time);
							play_progressbar2.setProgress(time);

							showVideoTime(time, sec);
						} catch (Exception e) {
						}
					}

					break;
				case 89:
					// End of media: shows a notice, then stop() runs 3 s later from a worker
					// thread.
					showProgressDialog("\u89c6\u9891\u64ad\u653e\u5373\u5c06\u5173\u95ed");
					new Thread() {
						public void run() {
							try {
								Thread.sleep(3000);
								AlarmVideoActivityNew.this.stop();
							} catch (Exception e) {
							}
						};
					}.start();

					break;

				case 118:
					changeSurfaceSize();
					break;
				case 119:
					// Player error: shows a notice, then stop() runs 1.5 s later from a worker
					// thread.
					showProgressDialog("\u4e0d\u80fd\u64ad\u653e\u8be5\u6587\u4ef6");
					new Thread() {
						public void run() {
							try {
								Thread.sleep(1500);
								AlarmVideoActivityNew.this.stop();
							} catch (Exception e) {
							}
						};
					}.start();

					break;

				case 100:
					// Fades out whichever snapshot or recording preview is showing, 2 s after it
					// appeared.
					AlphaAnimation hideAnimation = new AlphaAnimation(1.0f, 0.0f);
					hideAnimation.setDuration(1000);
					if (imageLayout.getVisibility() == View.VISIBLE) {
						imageLayout.startAnimation(hideAnimation);
						imageLayout.setVisibility(View.GONE);
					}
					if (imageProserveFullscreen.getVisibility() == View.VISIBLE) {
						imageProserveFullscreen.startAnimation(hideAnimation);
						imageProserveFullscreen.setVisibility(View.GONE);
					}
					if (videoProserveFullscreen.getVisibility() == View.VISIBLE) {
						videoProserveFullscreen.startAnimation(hideAnimation);
						videoProserveFullscreen.setVisibility(View.GONE);
					}
					break;
				case 121:
					overlayV.setVisibility(View.GONE);
					break;
				case 128:
					overlayH.setVisibility(View.GONE);
					break;

				case 130:
					// Shows the buffering percentage; the dialog is reused, so repeated 130
					// messages only update its text.
					showProgressDialog("\u6570\u636e\u7f13\u51b2\u4e2d\uff0c" + buffering + "%");
					break;

				case 131:
					hideProgressDialog();
					break;
				case 132:
					Toast.makeText(AlarmVideoActivityNew.this, "\u6570\u636e\u7f13\u51b2\u4e2d\uff0c\u8bf7\u7a0d\u5019\u9000\u51fa", 0)
							.show();
					break;
				case 133:
					Toast.makeText(AlarmVideoActivityNew.this, "\u8be5\u8bbe\u5907\u4e0d\u652f\u6301\u4e91\u53f0\u63a7\u5236", 0)
							.show();
					break;
				case 134:
					Toast.makeText(AlarmVideoActivityNew.this, "\u7126\u8ddd\u653e\u5927\u4e2d...", 1);
					break;
				case 135:
					Toast.makeText(AlarmVideoActivityNew.this, "\u7126\u8ddd\u7f29\u5c0f\u4e2d...", 1);
					break;
				case 136:
					Toast.makeText(AlarmVideoActivityNew.this, "\u5df2\u8fbe\u6700\u5927\u7126\u8ddd", 1);
					break;
				case 137:
					Toast.makeText(AlarmVideoActivityNew.this, "\u5df2\u8fbe\u6700\u5c0f\u7126\u8ddd", 1);
					break;
				case 144:
					Toast.makeText(AlarmVideoActivityNew.this, "\u64cd\u4f5c\u5931\u8d25", 1);
					break;
				case 145:
					// Advances the loading progress bar by one step per message; reaching its max
					// ends the screen.
					if (videoProgressBar.getProgress() < videoProgressBar
							.getMax()) {
						// 设置当前进度
						videoProgressBar
								.setProgress(videoProgressBar.getProgress() + 1);
					} else {
						progressFlag = false;
						videoProgress.interrupt();
						stop();
					}
					break;
				// 旋转屏幕
				case 888:
					// arg1 is the angle from OrientationSensorListener, from 0 to 359, or -1 when
					// unknown. 46–224 (except exactly 135) is left alone, 226–314 switches to
					// landscape, and 316–359 or 1–44 switches to portrait. Exact boundaries, 0 and
					// -1 do nothing.
					int orientation1 = msg.arg1;

					if ((orientation1 > 45 && orientation1 < 135)
							|| (orientation1 > 135 && orientation1 < 225)) {
						// 这两个方向不切换
					} else if (orientation1 > 225 && orientation1 < 315) {
						AlarmVideoActivityNew.this
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						// Afterwards sensor_flag equals !isFullScreen, which makes
						// OrientationSensorListener ignore events until the device turns the other
						// way.
						sensor_flag = false;
						isFullScreen = true;
					} else if ((orientation1 > 315 && orientation1 < 360)
							|| (orientation1 > 0 && orientation1 < 45)) {
						AlarmVideoActivityNew.this
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						sensor_flag = true;
						isFullScreen = false;
					}
					break;

				case 81:
					if (mLibVLC != null && mLibVLC.isPlaying()) {
						// Speed is the byte difference since the last one-second tick divided by
						// 1024. For example, 512000 bytes gives 500KB/S.
						long currDataflow = TrafficStats.getTotalRxBytes()
								+ TrafficStats.getTotalTxBytes();
						// 总流量使用
						totalDataflow = currDataflow - initDataflow;
						// 瞬时网速
						speed = (currDataflow - lastDataflow) / 1024;
						lastDataflow = currDataflow;
						speedTv.setText(speed + "KB/S");
						speedTvFullscreen.setText(speed + "KB/S");
						// 流量格式化带单位，暂时用不到
						StringBuffer dataflow = new StringBuffer("");
						if (totalDataflow < 1024) {
							dataflow.append(totalDataflow).append("B");
						} else if (totalDataflow >= 1024
								&& totalDataflow < mb) {
							float flow = (float) (totalDataflow / (double) 1024);
							dataflow.append(df.format(flow)).append("KB");
						} else {
							float flow = (float) (totalDataflow / (double) (mb * 1));
							dataflow.append(df.format(flow)).append("MB");
						}
					} else {
						// Not playing, so both speed labels show zero.
						StringBuffer dataflow = new StringBuffer("");
						if (totalDataflow < 1024) {
							dataflow.append(totalDataflow).append("B");
						} else if (totalDataflow >= 1024
								&& totalDataflow < mb) {
							float flow = (float) (totalDataflow / (double) 1024);
							dataflow.append(df.format(flow)).append("KB");
						} else {
							float flow = (float) (totalDataflow / (double) (mb * 1));
							dataflow.append(df.format(flow)).append("MB");
						}
						speedTv.setText("0KB/S");
						speedTvFullscreen.setText("0KB/S");
					}

					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Advances the clock by one second and returns it as HH:MM:SS. At 00:00:59 the next call gives
	 * 00:01:00. Hours wrap from 23 back to 00.
	 */
	private String getTimer() {
		if (second == 59) {
			second = 0;
			minute++;
		} else {
			second++;
		}
		if (minute == 60) {
			minute = 0;
			hour++;
		}
		if (hour == 24) {
			hour = 0;
		}
		String sec = "";
		String min = "";
		String hou = "";
		if (second < 10) {
			sec = "0" + second;
		} else {
			sec = "" + second;
		}
		if (minute < 10) {
			min = "0" + minute;
		} else {
			min = "" + minute;
		}
		if (hour < 10) {
			hou = "0" + hour;
		} else {
			hou = "" + hour;
		}
		return hou + ":" + min + ":" + sec;
	}

	/**
	 * Sizes the surface buffer to the decoded video. Only in portrait is the view fitted into
	 * videoRl; in full screen it keeps the screen size set at rotation.
	 */
	private void changeSurfaceSize() {
		mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
		if ((isFullScreen == null || !isFullScreen)) {
			ScreenAdpter.Result result = ScreenAdpter.getSuitableSize(
					videoRl.getLayoutParams().width,
					videoRl.getLayoutParams().height, mVideoWidth, mVideoHeight);
			ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
			params1.height = result.height;
			params1.width = result.width;
			playSurface.setLayoutParams(params1);
		}
	}

	@Override
	public void surfaceCreated(android.view.SurfaceHolder arg0) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int pixelFormat, int w, int h) {
		// Only logs the pixel format that was delivered; the player is attached whatever it is.
		if (pixelFormat == PixelFormat.RGBX_8888) {
			Log.d(TAG, "Pixel format is RGBX_8888");
		} else if (pixelFormat == ImageFormat.RGB_565) {
			Log.d(TAG, "Pixel format is RGB_565");
		} else if (pixelFormat == ImageFormat.YV12) {
			Log.d(TAG, "Pixel format is YV12");
		} else {
			Log.d(TAG, "Pixel format is other/unknown");
		}
		// The player renders into this surface and uses this activity as its IVideoPlayer for
		// setSurfaceSize callbacks.
		mLibVLC.attachSurface(arg0.getSurface(), this);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// Skipped once stop() has cleared mLibVLC, since the player is already detached and
		// destroyed.
		if (mLibVLC != null) {
			mLibVLC.detachSurface();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playSurface:
			// Each tap starts its own 500 ms worker. Two taps in that window: the first worker
			// sees 2, sends doubleCount and resets the count, so the second worker sees 0 and
			// sends nothing. One tap sends oneCount. Three or more send nothing.
			clickCount = clickCount + 1;
			new Thread() {
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (clickCount == 2) {
						handler.sendEmptyMessage(doubleCount);
					} else if (clickCount == 1) {
						handler.sendEmptyMessage(oneCount);
					}
					clickCount = 0;
				};
			}.start();
			break;
		case R.id.stopVedio:
			// Both stop buttons run the same pause/resume toggle and keep each other's icons in
			// step.
			if (!isPause) {
				isPause = true;
				mLibVLC.pause();
				timeShift = (int) mLibVLC.getTime();
				sp_play.setVisibility(View.VISIBLE);
				stopVedio.setBackgroundResource(R.drawable.control_right_press);
				stopVedio2.setBackgroundResource(R.drawable.control_right_press);
			} else {
				isPause = false;
				mLibVLC.play();
				mLibVLC.setTime(timeShift);
				play_progressbar.setProgress(timeShift);
				play_progressbar2.setProgress(timeShift);
				sp_play.setVisibility(View.GONE);

				stopVedio.setBackgroundResource(R.drawable.btn_pause_press);
				stopVedio2.setBackgroundResource(R.drawable.btn_pause_press);
			}
			break;
		case R.id.stopVedio2:
			if (!isPause) {
				isPause = true;
				mLibVLC.pause();
				timeShift = (int) mLibVLC.getTime();
				sp_play.setVisibility(View.VISIBLE);
				stopVedio.setBackgroundResource(R.drawable.control_right_press);
				stopVedio2.setBackgroundResource(R.drawable.control_right_press);
			} else {
				isPause = false;
				mLibVLC.play();
				mLibVLC.setTime(timeShift);
				play_progressbar.setProgress(timeShift);
				play_progressbar2.setProgress(timeShift);
				sp_play.setVisibility(View.GONE);

				stopVedio.setBackgroundResource(R.drawable.btn_pause_press);
				stopVedio2.setBackgroundResource(R.drawable.btn_pause_press);
			}
			break;
		default:
			break;

		}

	}

	@Override
	public void setSurfaceSize(int width, int height, int visible_width,
			int visible_height, int sar_num, int sar_den) {
		// A zero width or height is ignored, so earlier sizes stay in place.
		if (width * height == 0)
			return;
		// store video size
		mVideoHeight = height;
		mVideoWidth = width;
		mVideoVisibleHeight = visible_height;
		mVideoVisibleWidth = visible_width;

		Log.d(TAG,
				"mVideoHeight: " + mVideoHeight + "  mVideoWidth: "
						+ mVideoWidth + "  mVideoVisibleHeight: "
						+ mVideoVisibleHeight + "   mVideoVisibleWidth: "
						+ mVideoVisibleWidth);
		// Resizing is handed to mHandler as message 118, so changeSurfaceSize runs on that
		// handler's thread rather than in this callback.
		Message msg = mHandler.obtainMessage(118);
		mHandler.sendMessage(msg);
	}

	@Override
	public boolean onDown(MotionEvent e) {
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only one-finger flings seek; with more pointers nothing is done.
		if (e1.getPointerCount() == 1) {
			float xDistance = e2.getX(0) - e1.getX(0);

			int distanceCount = (int) Math.abs(xDistance);
			int wid = getResources().getDisplayMetrics().widthPixels;
			int hei = getResources().getDisplayMetrics().heightPixels;
			// Horizontal moves under 30 px are ignored.
			if (!(Math.abs(xDistance) < 30)) {

				if (xDistance > 0) {

					if (isFullScreen != null && isFullScreen) {
						// The distance is turned into a percentage of the media length, scaled by
						// the screen height in full screen and by the width otherwise. For
						// example, a 540 px fling on a 1080 px width gives 540×33/1080 = 16, so
						// the video jumps 16% forward; a leftward fling gives a negative value.
						distanceCount = distanceCount * 33 / hei;
					} else {
						distanceCount = distanceCount * 33 / wid;
					}

					silde(distanceCount);
				} else {

					if (isFullScreen != null && isFullScreen) {
						distanceCount = -(distanceCount * 33 / hei);
					} else {
						distanceCount = -(distanceCount * 33 / wid);
					}

					silde(distanceCount);
				}

			}
		} else {
			float distanceY1 = Math.abs((e1.getX(0) + e1.getY(0))
					- (e1.getX(1) + e1.getY(1)));
			float distanceY2 = Math.abs((e2.getX(0) + e2.getY(0))
					- (e2.getX(1) + e2.getY(1)));
		}

		return false;
	}

	/* 当手指触上屏幕时一直触发 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the surface is fed to the GestureDetector, and its result is returned as
		// this listener's result.
		return detector.onTouchEvent(event);
	}

	/**
	 * 滑动调整播放进度
	 * 
	 * @param distance
	 *            进度偏移的百分比，正负表示方向
	 */
	private void silde(int distance) {
		if (!isBuffering && mLibVLC != null) {
			mLibVLC.pause();
			Log.d("distance", distance + "");
			long timeVlc = mLibVLC.getLength();
			// The percentage is applied to the length in ms. For example, with a length of 60000,
			// a distance of -16 and a time of 5000: distanceL = -9600, the sum is negative, so
			// playback restarts at 0. Forward jumps are not capped at the length.
			long distanceL = timeVlc * distance / 100;
			if (mLibVLC.getTime() + distanceL < 0) {
				mLibVLC.setTime(0);
			} else {
				mLibVLC.setTime(mLibVLC.getTime() + distanceL);
			}
			showVideoTime((int) mLibVLC.getTime(), (int) mLibVLC.getLength());
			mLibVLC.play();
		}
	}

	/**
	 * Schedules message 3030 after 6 s and then every 6 s on a new Timer; the handler cancels
	 * timer1 on the first run.
	 */
	private void closeFullscreenControlRl1() {
		timerTask1 = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(3030);
			}
		};
		timer1 = new Timer();
		timer1.schedule(timerTask1, 6000, 6000);
	}

	/**
	 * Teardown runs on a worker thread, with UI steps posted as messages. First message 83 shows
	 * the "closing" dialog. Then the player is detached, stopped and destroyed, the traffic is
	 * reported to the web page and the database, and finally message 84 finishes the activity. It
	 * can be reached several times (back button, network loss, onStop); only the first call tears
	 * down.
	 */
	private void stop() {
		if (stopRequested) {
			return;
		}
		stopRequested = true;
		// The rest runs on a worker thread; dialog changes are posted as messages 83 and 84.
		new Thread(new Runnable() {
			public void run() {
				hideProgressDialog();
				handler.sendEmptyMessage(83);

				if (mLibVLC != null) {
					try {
						// The handler is removed first, so no player event reaches this activity
						// while the player is stopped and destroyed.
						EventHandler.getInstance().removeHandler(mEventHandler);
						mLibVLC.detachSurface();
						mLibVLC.stop();
						mLibVLC.destroy();
						mLibVLC = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 上报流量数据
				Log.d(TAG, "\u4e0a\u62a5\u6570\u636e\u6d41\u91cf");
				long endTime = new Date().getTime();
				StringBuffer script = new StringBuffer("updateDataflow('");
				// did is escaped for backslashes and single quotes, because it is placed inside a
				// single-quoted JavaScript string. The call passes did, elapsed ms and total
				// bytes.
				script.append(String.valueOf(did).replace("\\", "\\\\").replace("'", "\\'")).append("',")
						.append(endTime - startTime).append(",")
						.append(totalDataflow);
				script.append(")");
				MainActivity.mainActivity.sendJavascript(script.toString());

				StringBuffer sql = new StringBuffer();
				Date date = new Date();
				String id = UUID.randomUUID().toString();

				ConnectivityManager connectionManager = (ConnectivityManager) AlarmVideoActivityNew.this
						.getSystemService(AlarmVideoActivityNew.this.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectionManager
						.getActiveNetworkInfo();

				NetworkInfo mobNetInfo = connectionManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);// 判断2g/3g网络是否有连接
				NetworkInfo wifiNetInfo = connectionManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);// 判断wifi是否有连接
				// The traffic row is written only while mobile or Wi-Fi is connected; nettype is
				// the type of the active network.
				if ((mobNetInfo != null && mobNetInfo.isConnected())
						|| (wifiNetInfo != null && wifiNetInfo.isConnected())) {
					sql.append("INSERT INTO ").append("data_flow ")
							.append("(id, deviceid, dataflow, nettype, createdtime) values (")
							.append("'" + id + "'").append(",'" + String.valueOf(did).replace("'", "''") + "'")
							.append(",'" + totalDataflow + "'")
							.append(",'" + networkInfo.getType() + "'")
							.append(",'" + sdf2.format(date) + "')");
					Log.i(TAG, sql.toString());
					DbUtil.execMySQL(sql.toString());
				}
				// Sent whether or not the row was written, so the activity always finishes.
				handler.sendEmptyMessage(84);
			}
		}).start();
	}

	/**
	 * Decodes the saved PNG and scales it to a 138×80 thumbnail. It shows in the portrait preview
	 * panel or in the full-screen preview image, then asks the media scanner to index the file.
	 */
	private void refreshPhotoInListView(String filePath, File dir) {
		AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);
		showAnimation.setDuration(1000);
		Bitmap bm = BitmapFactory.decodeFile(filePath);
		// Scaling assumes decodeFile returned a bitmap; any exception here ends in the caller's
		// catch, which shows a toast.
		bm = Bitmap.createScaledBitmap(bm, 138, 80, true);
		if (!isFullScreen) {
			btnEnterImageButton.setImageResource(R.drawable.enter_photo1);
			imageLayout.startAnimation(showAnimation);
			imageLayout.setVisibility(View.VISIBLE);
			imageProserve.setImageBitmap(bm);
			textProserve.setText("\u5df2\u5c06\u622a\u56fe\u4fdd\u5b58\u81f3\u76f8\u518c\u4e2d");
		} else {
			imageProserveFullscreen.startAnimation(showAnimation);
			imageProserveFullscreen.setVisibility(View.VISIBLE);
			imageProserveFullscreen.setImageBitmap(bm);
		}

		// The scanner broadcast makes the snapshot visible to gallery apps.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(dir);
		intent.setData(uri);
		sendBroadcast(intent);
	}

	/**
	 * Shows a fixed play icon as the recording preview, hides it 2 s later via message 100, and
	 * announces both possible file names to the media scanner.
	 */
	private void refreshByVideoNew(String fileVideo, String filePathImg) {
		AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);
		showAnimation.setDuration(1000);
		if (!isFullScreen) {
			btnEnterImageButton.setImageResource(R.drawable.enter_photo2);
			imageLayout.startAnimation(showAnimation);
			imageLayout.setVisibility(View.VISIBLE);
			imageProserve.setImageResource(R.drawable.play33);
			textProserve.setText("\u5df2\u5c06\u5f55\u50cf\u4fdd\u5b58\u81f3\u76f8\u518c\u4e2d");
		} else {
			videoProserveFullscreen.startAnimation(showAnimation);
			videoProserveFullscreen.setVisibility(View.VISIBLE);
			videoProserveFullscreen.setImageResource(R.drawable.play33);
		}

		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(100);// 2秒后隐藏
			};
		}.start();
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// The recording path has no extension, so both the .mp4 and the .avi names are announced.
		Uri uri = Uri.fromFile(new File(fileVideo + ".mp4"));
		intent.setDataAndType(uri, "audio/*");
		sendBroadcast(intent);

		uri = Uri.fromFile(new File(fileVideo + ".avi"));
		intent.setDataAndType(uri, "audio/*");
		sendBroadcast(intent);

	}

	/**
	 * Streams a file of encoded audio through AudioTrack. init must be called before start(),
	 * because it opens the stream, builds the track and allocates the read buffer.
	 */
	class PCMAudioTrack extends Thread {
		FileInputStream in;
		File file;
		protected byte[] m_out_bytes;

		public void init(String filepath) {
			try {
				file = new File(filepath);
				// Creates the file if it is missing, so opening it cannot fail for that reason; an
				// empty file ends playback on the first read.
				file.createNewFile();
				in = new java.io.FileInputStream(file);
				m_keep_running = true;
				createAudioTrack();
				// The byte buffer has the AudioTrack's minimum buffer size, so each read fills at
				// most one track buffer.
				m_out_bytes = new byte[playBufSize];
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void free() {
			// Clears the shared running flag and then sleeps 1 s; when called from run(), the loop
			// ends after that sleep.
			m_keep_running = false;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Log.d("sleep exceptions...\n", "");
			}
		}

		@Override
		public void run() {
			audioTrack.play();
			int length = 0;
			// Has as many elements as the byte buffer, one short per input byte.
			short[] shortArray = new short[playBufSize]; // 相同缓冲区大小
			while (m_keep_running) {
				try {
					length = in.read(m_out_bytes);
					if (length > 0) {
						byte[] bytes_pkg = m_out_bytes;
						// The decoder works on a copy of the chunk rather than on the buffer the
						// next read overwrites.
						bytes_pkg = m_out_bytes.clone();

						SIPCodecPCMU codecPCMU = new SIPCodecPCMU();
						codecPCMU.codecToPcm(bytes_pkg, shortArray);
						Log.i(TAG, "ulaw to pcm:" + bytes_pkg.length + ":"
								+ shortArray.length);

						byte[] bytes_codec = BufferUtils.shortsToBytes(shortArray);
						// 播放
						audioTrack.write(bytes_codec, 0, bytes_codec.length);
					} else {
						// A read of zero or end of file stops playback.
						free(); // 没数据了，停止
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Once the loop ends, the track is stopped and released from the field, and the input
			// stream is closed.
			audioTrack.stop();
			audioTrack = null;
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	public void createAudioTrack() {
		// Minimum buffer for 8000 Hz mono 16-bit output, used as the track buffer in streaming
		// mode.
		playBufSize = AudioTrack.getMinBufferSize(
				sampleRate, channelConfiguration,
				EncodingBitRate);
		audioTrack = new AudioTrack(
				AudioManager.STREAM_MUSIC, sampleRate,
				channelConfiguration,
				EncodingBitRate, playBufSize,
				AudioTrack.MODE_STREAM);

	}

	public long getCurrentSec() {
		// Current Unix time in whole seconds.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Maps LibVLC events, identified by the event int in the message data, to UI messages on
	 * handler. getOwner() is checked first because the owner reference can be cleared.
	 */
	class VideoEventHandler extends WeakHandler<AlarmVideoActivityNew> {
		public VideoEventHandler(AlarmVideoActivityNew owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			AlarmVideoActivityNew activity = getOwner();

			if (activity == null) // WeakReference could be GC'ed early
				return;

			switch (msg.getData().getInt("event")) {
			case EventHandler.MediaPlayerBuffering: {

				Bundle b = msg.getData();
				buffering = b.getFloat("data");
				Log.e(TAG, "MediaPlayerBuffering " + buffering);

				// 0 or 75 and above counts as done and hides the dialog. For example, 40.0 shows
				// the buffering text with that percentage.
				if (buffering > 0 && buffering < 75) {
					handler.sendEmptyMessage(130);
					isBuffering = true;
				} else {
					handler.sendEmptyMessage(131);
					isBuffering = false;
				}
			}
				break;
			case EventHandler.MediaPlayerPlaying:
				Log.i(TAG, "MediaPlayerPlaying");
				break;
			case EventHandler.MediaPlayerPaused:
				Log.i(TAG, "MediaPlayerPaused");
				break;
			case EventHandler.MediaPlayerStopped:
				Log.i(TAG, "MediaPlayerStopped");
				break;
			case EventHandler.MediaPlayerEndReached:
				// The end is reported once: only the first event starts the delayed close.
				isPlaying = false;
				Log.i(TAG, "MediaPlayerEndReached");
				endTimes++;
				if (endTimes == 1) {
					handler.sendEmptyMessage(89);
				}
				break;
			case EventHandler.MediaPlayerEncounteredError:
				Log.i(TAG, "MediaPlayerEncounteredError");
				handler.sendEmptyMessage(119);
				break;
			case EventHandler.MediaPlayerPositionChanged:
				Log.i(TAG, "MediaPlayerPositionChanged");
				handler.sendEmptyMessage(88);
				break;
			case EventHandler.MediaPlayerVout:
				// Video output ready: the loading dialog goes, and the first time the seek bars
				// are initialised through message 87.
				if (isPlaying) {
					hideProgressDialog();
					playTimes++;
					if (playTimes == 1) {// 第一次成功播放时初始化进度条
						handler.sendEmptyMessage(87);
					}
				}
				Log.i(TAG, "MediaPlayerVout");
				break;
			case 0x114:// 获得录像文件绝对路径
				// The player reports the real recording path; the database row uses its last path
				// segment as the file name and recordEndTime − recordStartTime, formatted by
				// WsUtil, as the duration.
				Bundle b = msg.getData();
				filePath = b.getString("data");
				long recordTime = recordEndTime - recordStartTime;
				DbUtil.insertRecord(did, 1,
						filePath.substring(filePath.lastIndexOf("/") + 1),
						filePath, devName, WsUtil.getTime(recordTime));
				break;
			default:
				Log.e(TAG,
						String.format("Event not handled (0x%x)",
								msg.getData().getInt("event")));
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Writes position and length, both in ms, to the labels of both control bars.
	 */
	private void showVideoTime(int t, int l) {

		progress_left.setText(millisToString(t));
		progress_right.setText(millisToString(l));

		progress_left2.setText(millisToString(t));
		progress_right2.setText(millisToString(l));
	}

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		// Seeks only when the finger is lifted, and only while not buffering; the progress value
		// is used directly as a position in ms.
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (!isBuffering && mLibVLC != null) {
				mLibVLC.setTime(seekBar.getProgress());
				showVideoTime(seekBar.getProgress(),
						(int) mLibVLC.getLength());
			}
		}
	};

	/**
	 * Formats ms as HH:MM:SS with a sign. For example, 3725000 gives 3725 s, so 5 s, 2 min and 1
	 * h, which is "01:02:05"; -1500 gives "-00:00:01". Hours are not wrapped, so 100 h prints as
	 * "100:00:00".
	 */
	public static String millisToString(long millis) {
		boolean negative = millis < 0;
		millis = Math.abs(millis);

		millis /= 1000;
		int sec = (int) (millis % 60);
		millis /= 60;
		int min = (int) (millis % 60);
		millis /= 60;
		int hours = (int) millis;

		String time;
		DecimalFormat format = (DecimalFormat) NumberFormat
				.getInstance(Locale.US);
		format.applyPattern("00");
		time = (negative ? "-" : "") + format.format(hours) + ":"
				+ format.format(min) + ":" + format.format(sec);
		return time;
	}

	/**
	 * Converts accelerometer readings into a screen angle from 0 to 359 and posts it to the
	 * rotation handler as message 888.
	 */
	class OrientationSensorListener implements SensorEventListener {
		private static final int _DATA_X = 0;
		private static final int _DATA_Y = 1;
		private static final int _DATA_Z = 2;

		public static final int ORIENTATION_UNKNOWN = -1;

		private Handler rotateHandler;

		public OrientationSensorListener(Handler handler) {
			rotateHandler = handler;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@SuppressLint("DefaultLocale")
		@Override
		public void onSensorChanged(SensorEvent event) {
			// Skips events while sensor_flag equals !isFullScreen, that is, while the last
			// physical orientation already matches the current layout.
			if (sensor_flag == !isFullScreen) {
				return;
			}
			float values[] = event.values;
			int orientation = ORIENTATION_UNKNOWN;
			float X = -values[_DATA_X];
			float Y = -values[_DATA_Y];
			float Z = -values[_DATA_Z];
			// Only the X/Y part of gravity gives an angle. When it is less than half of Z, as when
			// the device lies flat, the angle stays -1 and the handler ignores it.
			float magnitude = X * X + Y * Y;
			// Don't trust the angle if the magnitude is small compared to the y
			// value
			if (magnitude * 4 >= Z * Z) {
				float OneEightyOverPi = 57.29577957855f;
				// Angle in degrees, then rotated so that 0 is upright. For example, X = -9.8 and Y
				// = 0 gives atan2 = 180, so 90 − 180 = -90, which becomes 270 after normalising;
				// that is a landscape angle.
				float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
				orientation = 90 - Math.round(angle);
				// normalize to 0 - 359 range
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
			}
			// The handler is the one passed in initFull; with null, events are dropped.
			if (rotateHandler != null) {
				rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();
			}
		}

	}

	/**
	 * Keeps sensor_flag in line with how the device is held (true for portrait angles, false for
	 * landscape angles) and puts the rotation listener back when that matches the current layout.
	 * For example, after the button selects landscape while the device is upright, nothing happens
	 * until the device is turned to 226–314.
	 */
	class OrientationSensorListener2 implements SensorEventListener {
		private static final int _DATA_X = 0;
		private static final int _DATA_Y = 1;
		private static final int _DATA_Z = 2;

		public static final int ORIENTATION_UNKNOWN = -1;

		public OrientationSensorListener2() {

		}

		@SuppressLint("DefaultLocale")
		@Override
		public void onSensorChanged(SensorEvent event) {
			float values[] = event.values;
			int orientation = ORIENTATION_UNKNOWN;
			float X = -values[_DATA_X];
			float Y = -values[_DATA_Y];
			float Z = -values[_DATA_Z];
			float magnitude = X * X + Y * Y;
			// Don't trust the angle if the magnitude is small compared to the y
			// value
			if (magnitude * 4 >= Z * Z) {
				float OneEightyOverPi = 57.29577957855f;
				float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
				orientation = 90 - Math.round(angle);
				// normalize to 0 - 359 range
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
			}

			// Angles between those ranges, including -1, leave sensor_flag unchanged.
			if (orientation > 225 && orientation < 315) {
				sensor_flag = false;
			} else if ((orientation > 315 && orientation < 360)
					|| (orientation > 0 && orientation < 45)) {
				sensor_flag = true;
			}

			// Re-registers the rotation listener once the physical orientation matches the layout
			// chosen by the button.
			if ((!isFullScreen.booleanValue()) == sensor_flag) {
				sm.registerListener(listener, sensor,
						SensorManager.SENSOR_DELAY_UI);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {

		}
	}

	/**
	 * Shared by both sensor listeners and by message 888: true means the device was last held in
	 * portrait, false means landscape.
	 */
	private boolean sensor_flag = true;

	/**
	 * Static, so it holds the activity only through WeakHandler's owner, which handleMessage
	 * checks for null; its only case is the resize message 118 sent from setSurfaceSize.
	 */
	private static class VideoPlayerHandler extends
			WeakHandler<AlarmVideoActivityNew> {
		public VideoPlayerHandler(AlarmVideoActivityNew owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			AlarmVideoActivityNew activity = getOwner();
			if (activity == null) // WeakReference could be GC'ed early
				return;

			switch (msg.what) {
			case 118:
				activity.changeSurfaceSize();
				break;
			}

		}
	};
}
