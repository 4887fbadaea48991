/*
 * Plays a live camera stream through LibVLC and adds controls on top of it: snapshots, local
 * recording, mute, quality switching, pan-tilt by fling, zoom by pinch, push-to-talk voice clips
 * and data-usage reporting. onCreate reads the launching Intent (getValue), builds the message
 * handler, orientation sensors and views, then runs a STUN binding so that every readMedia call
 * gets a public address and port. onStart picks a play URL in the order local (if a TCP probe
 * connects within 1 s), direct, relay; VideoEventHandler then reacts to player events, and on the
 * first error loadMedia moves down that chain. Timers, sensor listeners and worker threads never
 * touch views directly but post numbered messages to `handler`, which runs on the UI thread.
 * stop() tears everything down once on a worker thread, reports the traffic used, and finishes the
 * activity through message 84.
 */
package com.ralviria.pinganyun.standard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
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
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.audio.BufferUtils;
import com.ralviria.audio.SIPCodecPCMU;
import com.ralviria.audio.WaveHeader;
import com.ralviria.mobile.util.Base64Utils;
import com.ralviria.mobile.util.ScreenAdpter;
import com.ralviria.mobile.util.WsUtil;
import com.ralviria.pinganyun.CustomProgress;
import com.ralviria.pinganyun.DbUtil;
import com.ralviria.pinganyun.IpaddressUtil;
import com.ralviria.pinganyun.MainActivity;
import com.ralviria.pinganyun.R;
import com.zendetro.mobile.storage.CheckStorageUtil;
import com.zendetro.stun.DiscoveryInfo;
import com.zendetro.stun.StunClient;
import com.zendetro.ubap.UbapAgent;
import com.jalrotro.mobile.libspeed.CommFunction;
import com.jalrotro.mobile.libspeed.CommInit;
import com.jalrotro.mobile.libspeed.object.SPEEDINGRst;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.vlc.Util;
import org.videolan.vlc.WeakHandler;

public class PlayActivityRealtime extends Activity implements SurfaceHolder.Callback, OnClickListener,
 IVideoPlayer ,OnGestureListener,OnTouchListener{

	/**
	 * Log tag for every Log call in the activity; the library event names and the URL fallback
	 * decisions are logged under it.
	 */
	private static final String TAG = PlayActivityRealtime.class.getCanonicalName();
	private final static int PHOTO_WITH_DATA = 5566;
	/**
	 * Shared by three flows: the snapshot listener stores the PNG path here, the record listener
	 * stores the recording base path (no extension), and player event 276 overwrites it with the
	 * path the recorder actually produced.
	 */
	private String filePath;
	/**
	 * Path of the thumbnail taken when a recording stops (IMG_PATH/did, no extension); event 276
	 * stores it with the recording row, so each device's thumbnail is overwritten by its next
	 * recording.
	 */
	private String recordWithPhotofilePath = "";
	
	// 是否有新的截图或录像被添加
	private boolean hasNewImageOrRecord = false;
	// 退出时是否进入相册
	private boolean refreshCameraFlag = false;
	
	// 录像时长控件
	private TextView textRecordTimer;
	private LinearLayout recordTimerRl6;
	
	// 视频地址
	private String localPlayUrl;
	private String relayPlayUrl;
	private String directPlayUrl;
	
	// preview surface
	private SurfaceView playSurface;
	private SurfaceHolder mSurfaceHolder;
	private TextView speedTv;
	
	/**
	 * Weak-reference handler that only serves message 118 (resize) for setSurfaceSize, so a queued
	 * resize cannot keep a finished activity alive.
	 */
	private final Handler mHandler = new VideoPlayerHandler(this);
	/**
	 * Receives LibVLC events; added to EventHandler in onStart and replay, removed in stop before
	 * the player is destroyed.
	 */
	private final VideoEventHandler mEventHandler = new VideoEventHandler(this);
	
	/**
	 * Socket used only for the 1000 ms TCP probe that decides whether the local URL is reachable;
	 * a fresh one is created in onStart and replay.
	 */
	private Socket socket;
	
	// media player
	private LibVLC mLibVLC;
	/**
	 * Video size reported by setSurfaceSize; these stay null until the player reports a frame
	 * size, so snapshot calls that unbox them throw before then, which their callers catch.
	 */
	private Integer mVideoHeight;
	private Integer mVideoWidth;
	private Integer mVideoVisibleHeight;
	private Integer mVideoVisibleWidth;
	
	// custom ProgressDialog
	private CustomProgress mCustomProgress;
	/**
	 * Separate dialog for the replay flow, so messages 7890/7891 can dismiss it without touching
	 * mCustomProgress, which shows initial loading and buffering.
	 */
	private CustomProgress mProgressDialog;
	
	private String did;

	private String channelNo;


	private String account;

	private String loginSession;

	private String cloudsControlFlag;

	private String voicePlayFlag;

	private String voiceBaseUrl;

	/**
	 * Player thread for the clip tapped in the voice list; only one runs at a time because the
	 * item click frees the old one first.
	 */
	PCMAudioTrack m_player = null;

	private AudioRecord audioRecord = null;

	private AudioTrack audioTrack = null;

	/**
	 * Both buffer sizes come from getMinBufferSize for 8000 Hz mono 16-bit; the voice recorder and
	 * player size their byte arrays from them.
	 */
	private int playBufSize = 0;

	private int recBufSize = 0;

	/**
	 * Run flag of PCMAudioTrack, kept on the activity, so every instance shares it: free() on the
	 * old player and init() on the new one both write it.
	 */
	private boolean m_keep_running;

	/**
	 * Audio capture and playback format for voice clips: 8000 samples per second, one channel,
	 * 16-bit PCM before μ-law conversion.
	 */
	private static int sampleRate = 8000;

	private static int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;

	private static int EncodingBitRate = AudioFormat.ENCODING_PCM_16BIT;

	private static final int bitsPerSample = 16;

	private static final int numChannels = 1;

	private Thread recordingThread = null;

	private static final String AUDIO_RECORDER_FOLDER = "AudioRecorder";

	private static final String AUDIO_RECORDER_TEMP_FILE = "record_temp.raw";

	/**
	 * File-name timestamp: dashes only, so the result is a valid name segment, e.g.
	 * 2020-01-31-08-05-09.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	
	/**
	 * Timestamp stored with voice rows and with data_flow rows in stop().
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private SimpleDateFormat sdf3 = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
	
	// 记录语音的开始和结束时间（秒）

	private long voiceStartTime;

	/**
	 * Seconds since the epoch from getCurrentSec; uploadFile turns end minus start into the clip
	 * length label, e.g. 104 − 100 gives 4".
	 */
	private long voiceEndTime;

	private ImageButton btnPhoto;

	private ImageButton btnQuality2;

	private ImageButton btnSpeak;

	private ImageButton speakFullscreen;

	private LinearLayout select_quality;

	private LinearLayout low_quality;

	private LinearLayout high_quality;

	private ImageButton btnRecord;

	private RelativeLayout videoRl;

	private RelativeLayout controlRl;

	private RelativeLayout controlRl3;

	private RelativeLayout imageLayout;

	private ImageView imageProserve;

	private Button btn_replay;

	private TextView textProserve;

	private ImageView btnEnterImageButton;

	private ImageView btnSpeedUp;

	private ImageView btnVolume;

	private WebView speedWebView;

	private RelativeLayout speedyUpRl;

	/**
	 * Taps on the video counted by onClick; a worker thread reads it 500 ms after each tap to tell
	 * a single tap from a double tap.
	 */
	public int clickCount = 0;

	public long lastClickTime = -1L;

	public long secondClickTime = -1L;
	
	/**
	 * Message codes that onClick's timing thread posts: oneCount toggles the control bars,
	 * doubleCount toggles play/pause.
	 */
	public final static int oneCount = 11;
	
	public final static int doubleCount = 22;
	
	private boolean isSpeak = false;

	private ListView voiceListView;

	private List<Map<String, String>> voicelist;

	private LinearLayout voiceListLy;

	private RelativeLayout camera_rl;

	private TextView text_camera;

	private boolean isSendingSpeak = false;

	private LinearLayout layout_cloud;

	private LinearLayout layout_photo;

	private LinearLayout layout_record;

	private TextView text_record;

	private TextView text_quality_show;

	private LinearLayout controlRl4;

	private ImageButton btnKeyBoard;

	private Button btnSpeaking;
	
	private RelativeLayout fullscreenControlRl1;

	private RelativeLayout fullscreenControlRl2;

	private ImageButton btnBackFullscreen;

	private ImageView volumeFullscreen;

	private ImageButton btnPhotoFullscreen;

	private TextView textQualityShowFullscreen;

	private ImageButton btnQualityFullscreen;

	/**
	 * Cleared when the player reports the end of the stream; MediaPlayerVout only dismisses the
	 * loading dialog and starts the limit bar while it is true.
	 */
	private boolean isPlaying = true;

	/**
	 * Mute state shared by the portrait and fullscreen volume buttons; mVolume holds the level to
	 * restore on unmute and in onStop.
	 */
	private boolean isMute = false;

	/**
	 * Set once by stop(); volatile because stop() is reached from timer and sleeper threads as
	 * well as the UI thread, and all must see the first call.
	 */
	private volatile boolean stopRequested;

	private ImageButton btnRecordFullscreen;

	private SharedPreferences sharedPrefs;

	private RelativeLayout overlayV;

	private ImageView nomalScreBtn;

	private String focusFlag;

	private LinearLayout highQualityFullscreen;

	private LinearLayout lowQualityFullscreen;

	private TextView speedTvFullscreen;

	private LinearLayout selectQualityFullscreen;

	private String devType;

	private String ptzFlag;

	private LinearLayout qualityLinearlayoutFullscreen;

	private RelativeLayout hand_move_rl;

	private ImageButton cloud_img;
	
	private String directionalFlowFlag;

	private RelativeLayout overlayH;

	private ImageButton noShowBtn2;

	private Timer timer1;

	private TimerTask timerTask1;

	private OrientationSensorListener listener;

	private Sensor sensor;

	private SensorManager sm;

	/**
	 * Boxed Boolean; many checks test it for null before unboxing. True while the landscape
	 * fullscreen layout is requested.
	 */
	private Boolean isFullScreen = false;

	/**
	 * Second accelerometer listener; it tracks the device orientation in sensor_flag and
	 * re-registers the first listener once the device matches the current mode.
	 */
	private OrientationSensorListener2 listener1;
	private Sensor sensor1;

	private SensorManager sm1;

	/**
	 * True between a successful StartRecording and the stop click; blocks quality changes and
	 * makes back and network loss ask for confirmation.
	 */
	private boolean isRecording = false;

	private boolean isVoiceRecording = false;

	private ImageView imageProserveFullscreen;

	private ImageView videoProserveFullscreen;

	/**
	 * Music stream volume saved by getVolume just before muting.
	 */
	private Integer mVolume = 0;

	/**
	 * Set by the quality listeners; changeQuality tells the MediaPlayerStopped handler that the
	 * stop came from a quality switch and a new URL must be loaded.
	 */
	private boolean isHighQulity = false;

	private boolean changeQuality = false;

	private boolean isSpeeded;

	private String ipAddress;

	/**
	 * Speed-up session result saved by HandlerSPEEDINGComplete; closeSpeedUpVL needs a non-empty
	 * result_num to close the session in onDestroy.
	 */
	private String result_num;

	private Boolean result_isDone;

	private String result_error;

	private Timer timer2;

	/**
	 * Which URL the player is on: 2 local, 0 direct, 1 relay. loadMedia and loadMediaReplay use it
	 * to pick the next URL after an error.
	 */
	private Integer playUrlType = 0;

	/**
	 * Last buffering percentage from the player, shown by message 130.
	 */
	private float buffering = 0;

	private boolean isBuffering = false;

	/**
	 * Activity start time in milliseconds; stop() reports endTime − startTime as the viewing time.
	 */
	private long startTime = 0L;

	private Thread updateTimeThread = null;

	private boolean updateTimeThreadFlag = false;

	private Timer timer;

	private TimerTask timerTask;

	/**
	 * Recording clock advanced one second per 5566 message by getTimer and reset to zero by
	 * message 18.
	 */
	private int hour;

	private int minute;

	private int second;

	private ImageView img_voice;

	private ImageView img_voice_fullscreen;

	/**
	 * True while timer1 is scheduled; set in closeFullscreenControlRl1 and cleared when the task
	 * fires, so callers cancel timer1 only when one is pending.
	 */
	private boolean isTimerLive;

	private TimerTask timerTask2;

	/**
	 * Bytes per megabyte (1024 × 1024), the threshold at which the traffic text switches from KB
	 * to MB.
	 */
	private long mb = 1048576L;
	
	private String stunIp;
	
	private Integer stunPort;
	
	private String subStunIp;
	
	private Integer subStunPort;
	
	private Handler voiceHandler;
	
	private ProgressBar videoProgressBar;

	private ImageButton sp_play;

	DecimalFormat df = new DecimalFormat("##0.00");

	/**
	 * Per-second rate in KB and the two low-speed counters read by needSpeed and needReplay.
	 */
	private long speed = 0;

	private long speedCount = 0;

	private long replayCount = 0;

	/**
	 * Baselines from TrafficStats totals, which count every app on the device; message 81 measures
	 * the per-second delta against lastDataflow and the session total against initDataflow.
	 */
	private long initDataflow = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();

	private long lastDataflow = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();

	private double totalDataflow = 0;
	
	/**
	 * Wall-clock times of recording start and stop; event 276 stores their difference as the
	 * recording length.
	 */
	private long recordStartTime = 0L;
	
	private long recordEndTime = 0L;
	
	private int endTimes;
	
	/**
	 * Incremented in onStart and replay; the error handler falls back to another URL only when it
	 * is exactly 1 and otherwise reports a load failure.
	 */
	private int playCount;
	
	private int playTimes;
	
	private String publicIpAddress;

	private Integer publicPort;
	
	/**
	 * Message code posted when a speed-up session is granted; shows the speed animation for 3 s.
	 */
	private final int SPEED_SUCCESS = 8089;

	/**
	 * Viewing limit in minutes, 0 for none; at Vout the progress bar gets limitTime × 600 ticks of
	 * 100 ms, so 5 minutes gives a maximum of 3000.
	 */
	private int limitTime;

	/**
	 * Loop flag of videoProgress; message 145 clears it when the bar is full.
	 */
	boolean progressFlag = true;

	// 限时播放的进度条计时线程
	Thread videoProgress = new Thread(new Runnable() {
		// Posts message 145 every 100 ms until progressFlag is cleared; a Thread can be started
		// only once, so the Vout handler starts it only when it is not alive.
		@Override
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

	/**
	 * Main UI handler built in initHandler; it must exist before initFull, because
	 * OrientationSensorListener captures the reference at construction and would otherwise send
	 * nothing.
	 */
	private Handler handler;
	
	private String mVideoTitle;

	private BroadcastReceiver receiver;
	
	/**
	 * Confirmation shown when leaving or losing the network during recording; its positive button
	 * runs stop().
	 */
	AlertDialog.Builder builder;
	
	AlertDialog alert;

	/**
	 * Registers two listeners on the same accelerometer: the first posts 888 orientation messages
	 * only while the device and the screen mode disagree, the second keeps sensor_flag current and
	 * re-registers the first after the full-screen button has unregistered it.
	 */
	private void initFull() {
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener = new OrientationSensorListener(handler);
		sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
		
		sm1 = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener1 = new OrientationSensorListener2();
		sm1.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI);
	}
	
	/**
	 * Setup order matters: getValue must run before initComponents, which reads the title, device
	 * type and flags; initHandler before initFull; initComponents before the surface and layout
	 * code at the end.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.play_realtime);
		
		// Initializes the speed-up library that speedUpVL and closeSpeedUpVL call later.
		CommInit.init("YOUR_APP_ID","YOUR_APP_KEY");
		
		// Page markers: P07 is entered for the portrait layout and P08 for fullscreen throughout
		// the activity.
		UbapAgent.enterPage("P07");
		
		// Loading dialog with the default text; it is dismissed at MediaPlayerVout or by a
		// buffering message.
		showProgressDialog(null);
		
		getVolume();
		
		getValue();
		
		initHandler();
		
		initFull();
		
		initComponents();
		
		// Start of the viewing time reported by stop().
		startTime = new Date().getTime();
		
		builder = new AlertDialog.Builder(this);
		builder.setMessage("正在录像中，是否继续退出?").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				stop();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		
		
		alert = builder.create();
		
		// On every connectivity broadcast, checks mobile and Wi-Fi; only when neither is connected
		// it asks to confirm while recording, otherwise shows the replay button, then stops the
		// player and shows a toast.
		receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
					if(isRecording) {
						alert.show();
					}else{
						if(btn_replay.getVisibility() == View.GONE) {
							btn_replay.setVisibility(View.VISIBLE);
						}
					}
					mLibVLC.stop();
					Toast.makeText(context, "手机网络连接异常,请检查手机网络", Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver();
		
		try {
            // An absent stunIp becomes an empty host; getValue has already defaulted an unparsable
            // port to 3478, the standard STUN port, and this repeats the default for null.
            if(stunIp == null){
            	stunIp = "";
            }
            
            if(stunPort == null){
            	stunPort = 3478;
            }
			// The binding blocks onCreate until it returns or throws; the public address and port
			// it finds are passed to every later readMedia call.
			DiscoveryInfo result = new StunClient(stunIp, stunPort).binding(null);
			publicIpAddress = result.getPublicIpAddress();
			publicPort = result.getPublicPort();
           
            System.out.println(result.getLocalIpAddress() + " : " + result.getLocalPort() + "    " + result.getPublicIpAddress() + " : " + result.getPublicPort());
            
            //当主stun未返回公网地址时，切换到备用stun
            if(result.getPublicIpAddress().trim().equals("")){
            	try {
					DiscoveryInfo result2 = new StunClient(subStunIp, subStunPort).binding(null);
					publicIpAddress = result2.getPublicIpAddress();
					publicPort = result2.getPublicPort();
					
					System.out.println(result2.getLocalIpAddress() + " : " + result2.getLocalPort() + "    " + result2.getPublicIpAddress() + " : " + result2.getPublicPort());
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            }
            
        } catch (Exception e) {
        	// If the primary binding throws, only the secondary is tried; if both fail
        	// publicIpAddress and publicPort stay null and are passed as null to readMedia.
        	try {
				DiscoveryInfo result2 = new StunClient(subStunIp, subStunPort).binding(null);
				publicIpAddress = result2.getPublicIpAddress();
				publicPort = result2.getPublicPort();
				
				System.out.println(result2.getLocalIpAddress() + " : " + result2.getLocalPort() + "    " + result2.getPublicIpAddress() + " : " + result2.getPublicPort());
			} catch (Exception e2) {
				e2.printStackTrace();
			}
        }
				
		// Requests a 32-bit surface; surfaceChanged logs which format the surface actually got.
		mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
		
		PixelFormat info = new PixelFormat();
		PixelFormat.getPixelFormatInfo(PixelFormat.RGBX_8888, info);
		
				
        // Starting already in landscape gets the same fullscreen layout as
        // onConfigurationChanged's fullscreen branch: controls hidden, fade-out timer started and
        // the video sized to the whole display.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            //全屏
        	UbapAgent.enterPage("P08");
        	nomalScreBtn.setImageResource(R.drawable.quanpin1);
        	controlRl3.setVisibility(View.GONE);
        	bigTitleRl.setVisibility(View.GONE);
        	select_quality.setVisibility(View.GONE);
        	fullscreenControlRl1.setVisibility(View.VISIBLE);
        	fullscreenControlRl2.setVisibility(View.VISIBLE);
        	closeFullscreenControlRl1();
        	
        	DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		
        	// The cast requires videoRl's parent to be a RelativeLayout, since margins are set
        	// through RelativeLayout.LayoutParams.
        	RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) videoRl.getLayoutParams();
        	params1.topMargin = 0;
        	params1.bottomMargin = 0;
        	params1.leftMargin = 0;
        	params1.rightMargin = 0;
        	params1.height = dm.heightPixels;
        	params1.width = dm.widthPixels;
        	videoRl.setLayoutParams(params1);
        	
        	ViewGroup.LayoutParams params = playSurface.getLayoutParams();
			params.height = dm.heightPixels;
			params.width = dm.widthPixels;
			playSurface.setLayoutParams(params);
			
			sharedPrefs = getSharedPreferences("189eys", 0);
        }
 	}

	/**
	 * Saves a last-frame snapshot for the device list before leaving; while recording it asks
	 * first, otherwise it stops right away.
	 */
	@Override
    public void onBackPressed() {
		printScreen();
		if(isRecording) {
			alert.show();
		}else{ 
			stop();
		}
    }
	
	/**
	 * Runs on every start: gets the shared LibVLC instance, registers the event handler and
	 * chooses a URL. A LibVlcException returns before anything plays, leaving mLibVLC as it was.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		playCount ++;
		try {
			mLibVLC = Util.getLibVlcInstance();
			mLibVLC.setIomx(false);
		} catch (LibVlcException e) {
			Log.i(TAG, "LibVLC.getInstance() error:" + e.toString());
			e.printStackTrace();
			return;
		}
		EventHandler em = EventHandler.getInstance();
		em.addHandler(mEventHandler);
		
		/**
		 * 判断localPlayUrl是否可达，可达则使用localPlayUrl播放视频
		 * 否则，判断directPlayUrl是否可用，可用则使用directPlayUrl播放视频
		 * directionalFlowFlag:定向流量标志
		 * 1：不走定向流量
		 * 0：走定向流量
		 * **/
		socket = new Socket();
		
		// Order: local if its host:port accepts a TCP connection within 1000 ms, else direct, else
		// relay. Only the relay call passes false as the last readMedia argument, and only when
		// directionalFlowFlag is "0".
		if (mLibVLC != null) {
			try {
				int IPstatus = -1;
				if (localPlayUrl != null && !localPlayUrl.trim().equals("") && !localPlayUrl.contains("0.0.0.0")) {
					String[] localIP_Port = localPlayUrl.substring(7,localPlayUrl.lastIndexOf("/")).split(":");
					try {
						socket.connect(new InetSocketAddress(localIP_Port[0],Integer.valueOf(localIP_Port[1])), 1000);
						IPstatus = 0;
					} catch (Exception e) {
						IPstatus = -1;
						e.printStackTrace();
					} 
				}
				
				if(IPstatus == 0) {
					Log.d(TAG, "使用localPlayUrl播放视频");
					String pathUri = LibVLC.nativeToURI(localPlayUrl);
					mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,true);
					// playUrlType records the chosen URL so a later error can continue down the
					// chain from here.
					playUrlType = 2;
				} else if (directPlayUrl != null && !directPlayUrl.trim().equals("") && !directPlayUrl.contains("0.0.0.0")) {
					Log.d(TAG, "使用directPlayUrl播放视频");
					String pathUri = LibVLC.nativeToURI(directPlayUrl);
					mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,true);
					playUrlType = 0;
				} else if(relayPlayUrl != null && !relayPlayUrl.trim().equals("") && !relayPlayUrl.contains("0.0.0.0")) {
					Log.d(TAG, "使用relayPlayUrl播放视频");
					String pathUri = LibVLC.nativeToURI(relayPlayUrl);
					if (directionalFlowFlag != null && directionalFlowFlag.equals("0")) {
						mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,false);
					} else {
						mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,true);
					}
					playUrlType = 1;
				}
			} catch (Exception e) {
				Log.i(TAG, e.toString());
			}
		}
	}
	
	/**
	 * mLibVLC is null after onDestroy and the catch absorbs calls on a player that stop() has
	 * destroyed; pausing also lets the screen turn off.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mLibVLC != null) {
			try {
				mLibVLC.pause();
				playSurface.setKeepScreenOn(false);
			} catch (Exception e) {
				Log.i(TAG, e.toString());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mLibVLC != null) {
			try {
				mLibVLC.play();
				playSurface.setKeepScreenOn(true);
			} catch (Exception e) {
				Log.i(TAG, e.toString());
			}
		}
	}

	/**
	 * Saves one snapshot per device as its latest frame: the file goes into PRINTSCREEN_PATH, the
	 * database keeps only the newest path, and the old file is deleted. If takeSnapShot throws (no
	 * video size yet) nothing else happens.
	 */
	private void printScreen() {
		boolean flag = DbUtil.queryPrintScreenByDeviceId(did);
		if(isFullScreen != null && isFullScreen){
			UbapAgent.triggerEvent("E0808");
		}else{
			UbapAgent.triggerEvent("E0708");
		}
		File dir = new File(MainActivity.PRINTSCREEN_PATH);
		if(!dir.exists())  
        {  
            dir.mkdirs();  
        }  
		// Name is device id + 截图 + timestamp, e.g. .../abc截图-2020-01-31-08-05-09.png, so names for
		// one device differ by the second.
		String filePathPrint = dir.getAbsolutePath() +"/"+did+"截图"+"-"+sdf.format(new Date())+ ".png";
		boolean isTure;
		try {
			isTure = mLibVLC.takeSnapShot(filePathPrint, mVideoWidth, mVideoHeight);
		} catch (Exception e1) {
			return;
		}
		// 已保存过截屏的话，删除之前的截屏图片。
		if(flag) {
			String pathString = DbUtil.queryFilePathByDeviceId(did);
			if(pathString != null) {
				Log.d("hcy", "a");
				delFile(pathString);
			}
		}
		// Insert on the first snapshot for the device, update afterwards; the media scan makes the
		// PNG visible to gallery apps.
		if(isTure){
			if(!flag) {
				DbUtil.insertPrintScreen(did, "0", filePathPrint);
			} else {
				DbUtil.updatePrintScreenByDeviced(did, filePathPrint);
			}
			Intent intent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(filePathPrint));
			intent.setData(uri);
			sendBroadcast(intent);
		}else{
			Toast.makeText(getApplicationContext(), "视频抓拍失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Deletes only a file lying directly in PRINTSCREEN_PATH whose absolute path equals the given
	 * one; the directory must exist, which printScreen ensures before calling.
	 */
	private void delFile(String filePath) {
    	File dir = new File(MainActivity.PRINTSCREEN_PATH);  
    	if (dir == null) {
		} else {
			File[] files = dir.listFiles();  
	        for (int i = 0; i < files.length; i++) {  
	            if (files[i].getAbsolutePath().equals(filePath)) { 
	                files[i].delete();  
	            }  
	        }  
		}
	}
	
	/**
	 * Layout follows isFullScreen, not newConfig.orientation. Android calls this only when the
	 * activity handles orientation changes itself; otherwise the activity is recreated and
	 * onCreate's landscape branch applies.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(!isFullScreen) {
			UbapAgent.enterPage("P07");
			nomalScreBtn.setImageResource(R.drawable.sssp_zoom);
			bigTitleRl.setVisibility(View.VISIBLE);
			controlRl3.setVisibility(View.VISIBLE);
			fullscreenControlRl1.setVisibility(View.GONE);
			fullscreenControlRl2.setVisibility(View.GONE);
			// The 6 s fade timer only matters in fullscreen, so it is cancelled when it is
			// pending.
			if(isTimerLive) {timer1.cancel();}
			selectQualityFullscreen.setVisibility(View.GONE);
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int resolutionH = dm.heightPixels;
			// Video area = screen height minus title bar and bottom controls, e.g. 1920 − 120 −
			// 600 = 1200 px.
			int height = resolutionH - bigTitleRl.getLayoutParams().height - controlRl.getLayoutParams().height ;
			ViewGroup.LayoutParams params = videoRl.getLayoutParams();
			params.height = height;
			params.width = dm.widthPixels;
			videoRl.setLayoutParams(params);
			
			// Fits the surface inside that area by video aspect; this throws while the video size
			// is still null and the empty catch keeps the previous surface size.
			try {
				ScreenAdpter.Result result = ScreenAdpter.getSuitableSize(videoRl.getLayoutParams().width, videoRl.getLayoutParams().height, mVideoWidth, mVideoHeight);
				ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
				params1.height = result.height;
				params1.width = result.width;
				playSurface.setLayoutParams(params1);
				playSurface.invalidate();
			} catch (Exception e) {
			}
		} else {
			UbapAgent.enterPage("P08");
			nomalScreBtn.setImageResource(R.drawable.quanpin1);
        	controlRl3.setVisibility(View.GONE);
        	bigTitleRl.setVisibility(View.GONE);
        	select_quality.setVisibility(View.GONE);
        	fullscreenControlRl1.setVisibility(View.VISIBLE);
        	fullscreenControlRl2.setVisibility(View.VISIBLE);
        	closeFullscreenControlRl1();
			
        	DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		
        	RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) videoRl.getLayoutParams();
        	params1.topMargin = 0;
        	params1.bottomMargin = 0;
        	params1.leftMargin = 0;
        	params1.rightMargin = 0;
        	params1.height = dm.heightPixels;
        	params1.width = dm.widthPixels;
        	videoRl.setLayoutParams(params1);
        	
        	ViewGroup.LayoutParams params = playSurface.getLayoutParams();
			params.height = dm.heightPixels;
			params.width = dm.widthPixels;
			playSurface.setLayoutParams(params);
			sharedPrefs = getSharedPreferences("189eys", 0);
		}
	}
	
	/**
	 * Releases the receiver and both sensor listeners, closes a speed-up session, tells the web
	 * page about new media, stops the 1 s update thread and navigates the web page back unless an
	 * album button already navigated.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
		sm1.unregisterListener(listener1);
		sm.unregisterListener(listener);
		UbapAgent.leavePage();
		closeSpeedUpVL();
		if (hasNewImageOrRecord) {
			MainActivity.mainActivity.loadJavascript("refreshNewImageOrRecord()");
		}
		updateTimeThreadFlag = false;
		if(updateTimeThread != null) {
			updateTimeThread.interrupt();
		}
		mLibVLC = null;
		if(!refreshCameraFlag) {
			MainActivity.mainActivity.loadJavascript("playToIndex()");
		}
	}
	
	@Override
	protected void onStop() {
		// A stream muted here is restored to the saved level when leaving.
		if(isMute){
			setVolume(mVolume);
		}
		stop();
		super.onStop();
	}

	private void registerReceiver() {
		// Raw connectivity action string; every network change runs the receiver built in
		// onCreate.
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, filter);
	}
	
	private void unregisterReceiver() {
		unregisterReceiver(receiver);
	}
	
	/**
	 * Lazily creates the replay dialog, or reuses it and only changes its text; exceptions such as
	 * a finishing activity are swallowed.
	 */
	public void showProgressDialogReplay(String msg) {
		try {
			if (mProgressDialog == null) {
				mProgressDialog = CustomProgress.show(this, null, true, null);
			}
			if(msg == null) {
				mProgressDialog.setMessage(getResources().getString(R.string.loadvideo));
			}else{
				mProgressDialog.setMessage(msg);
			}
			mProgressDialog.show();
		} catch (Exception e) {
		}
	}
	

	/**
	 * Nulls the field so the next show builds a fresh dialog.
	 */
	private void hideProgressDialogReplay() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/**
	 * Same as showProgressDialogReplay but for the load/buffer dialog; repeated buffering messages
	 * update the one dialog's text instead of stacking dialogs.
	 */
	public void showProgressDialog(String msg) {
		try {
			if (mCustomProgress == null) {
				mCustomProgress = CustomProgress.show(this, null, true, null);
			}
			if(msg == null) {
				mCustomProgress.setMessage(getResources().getString(R.string.loadvideo));
			}else{
				mCustomProgress.setMessage(msg);
			}
			mCustomProgress.show();
		} catch (Exception e) {
		}
	}
	

	/**
	 * Dismisses and forgets the dialog; safe to call when none is shown.
	 */
	private void hideProgressDialog() {
		if (mCustomProgress != null) {
			mCustomProgress.dismiss();
			mCustomProgress = null;
		}
	}

	
	 /** 
     * 获取当前设备的音量 
     */  
    private int getVolume(){    
        // Also stores the level in mVolume; the mute buttons call it just before setting 0 so
        // unmute can restore the level.
        AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE); 
        mVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);  
        return mVolume;  
    }  
	
    
    /** 
     * 设置音量 
     */  
    private void setVolume(int value){  
        // Flag 0 changes the music stream volume without showing the system volume UI.
        AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE); 
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);  
    }  
	
    
	/**
	 * Bundle.getString with a default value needs API 12, hence the lint suppression. The direct
	 * URL is read under the extra name derictPlayUrl.
	 */
	@SuppressLint("NewApi")
	private void getValue() {
		
		mVideoTitle = getIntent().getStringExtra("videoTitle");
		localPlayUrl = getIntent().getStringExtra("localPlayUrl");
		relayPlayUrl = getIntent().getStringExtra("relayPlayUrl");
		directPlayUrl = getIntent().getStringExtra("derictPlayUrl");
		did = getIntent().getStringExtra("did");
		cloudsControlFlag = getIntent().getStringExtra("cloudsControlFlag");
		voicePlayFlag = getIntent().getExtras().getString("voicePlayFlag", "0");
		account = getIntent().getStringExtra("account");
		loginSession = getIntent().getStringExtra("loginSession");
		channelNo = getIntent().getStringExtra("channelNo");
		stunIp = getIntent().getStringExtra("stunIp");
		voiceBaseUrl = getIntent().getStringExtra("voiceBaseUrl");
		focusFlag = getIntent().getStringExtra("focusFlag");
		String limitTimeStr = getIntent().getStringExtra("limitTime");
		devType = getIntent().getStringExtra("devType");
		ptzFlag = getIntent().getStringExtra("ptzFlag");
		directionalFlowFlag = getIntent().getStringExtra("directionalFlowFlag");
		// limitTime must be sent: a missing extra makes isEmpty throw here, and a non-numeric one
		// throws from Integer.valueOf.
		if(limitTimeStr.isEmpty()) {
			limitTime = 0;
		}else{
			limitTime = Integer.valueOf(limitTimeStr);
			Log.i("LISE", "========================" + limitTime);
		}
        
		try {
			// Integer.valueOf throws NumberFormatException for both a null and a non-numeric
			// extra, so either case becomes 3478.
			stunPort = Integer.valueOf(getIntent().getStringExtra("stunPort"));
		} catch (Exception e) {
			stunPort = 3478;
		}
		
		subStunIp = getIntent().getStringExtra("subStunIp");
		try {
			subStunPort = Integer.valueOf(getIntent().getStringExtra("subStunPort"));
		} catch (Exception e) {
			subStunPort = 3478;
		}
	}
	
	
	
	private RelativeLayout bigTitleRl;
	private TextView bigTitleTv;
	private ImageButton btnBck;
	private ImageButton noShowBtn1;
	
	
	/**
	 * Looks up every view and attaches listeners, starts the thread that posts message 81 once a
	 * second, and sizes the video area below the title bar and above the bottom controls.
	 */
	private void initComponents() {
		bigTitleRl = (RelativeLayout) findViewById(R.id.big_title_rl);
		bigTitleTv = (TextView) findViewById(R.id.big_title_tv);
		bigTitleTv.setText(mVideoTitle);
		bigTitleTv.setTextSize(20);
		
		bigTitleTv.setVisibility(View.VISIBLE);
		bigTitleRl.setVisibility(View.VISIBLE);
		btnBck = (ImageButton) findViewById(R.id.btn_bck);
		// Same as onBackPressed: snapshot first, then confirm or stop.
		btnBck
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						printScreen();
						if(isRecording) {
							alert.show();
						}else{ 
							stop();
						}
					}
				});
		camera_rl = (RelativeLayout) findViewById(R.id.camera_rl);
		text_camera = (TextView) findViewById(R.id.text_camera);
		text_camera.setText(mVideoTitle);
		
		
		// The list object is shared with uploadFile, which appends each newly sent clip to it.
		voicelist = DbUtil.queryVoice(did);
		voiceListView = (ListView) findViewById(R.id.vioce_list);
		voiceListLy = (LinearLayout) findViewById(R.id.vioce_list_ly);
		voiceListView.setAdapter(new VoiceAdapter(this, voicelist));
		
		voiceListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clip path sits in a hidden TextView of the row. free() clears the shared run
				// flag and sleeps 1 s so the old thread leaves its loop before init sets the flag
				// again.
				TextView filepath_tv = (TextView) view.findViewById(R.id.voice_filepath_tv);
				if(m_player != null){
					m_player.free();
					m_player = null;
				}
				m_player = new PCMAudioTrack();
				m_player.init(filepath_tv.getText().toString());
				m_player.start();
				
				
			}
		});
		
		videoProgressBar = (ProgressBar) findViewById(R.id.video_progress);
		sp_play = (ImageButton) findViewById(R.id.sp_play);
		// Only resumes; pausing is done by a double tap (message doubleCount).
		sp_play.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				if(!mLibVLC.isPlaying()) {
					mLibVLC.play();
					sp_play.setVisibility(View.GONE);
				}
			}
		});
		
		btn_replay = (Button) findViewById(R.id.btn_replay);
		// replay() makes a blocking TCP probe, so it runs on a new thread; results come back
		// through messages 7890 and 7891.
		btn_replay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgressDialogReplay("正在重新加载");
				new Thread(){
					@Override
					public void run() {
						replay();
					}
				}.start();
			}
		});
		
		recordTimerRl6 = (LinearLayout) findViewById(R.id.record_timer_rl6);
		textRecordTimer = (TextView) findViewById(R.id.text_timer);
		
		
		btnVolume = (ImageView) findViewById(R.id.volume);
		// Muting reads the current level first so that unmute and onStop restore it; the
		// fullscreen button repeats this logic.
		btnVolume.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isFullScreen != null && isFullScreen){
					UbapAgent.triggerEvent("E0805");
				}else{
					UbapAgent.triggerEvent("E0705");
				}
				if(!isMute) {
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
		
		
		
		text_quality_show = (TextView) findViewById(R.id.text_quality_show);
		btnQuality2 = (ImageButton) findViewById(R.id.btn_quality2);
		select_quality = (LinearLayout) findViewById(R.id.select_quality);
		low_quality = (LinearLayout) findViewById(R.id.low_quality);
		high_quality = (LinearLayout) findViewById(R.id.high_quality);
		text_quality_show.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (select_quality.getVisibility() == View.GONE) {
					select_quality.setVisibility(View.VISIBLE);
				} else {
					select_quality.setVisibility(View.GONE);
				}

			}
		});
		btnQuality2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (select_quality.getVisibility() == View.GONE) {
					select_quality.setVisibility(View.VISIBLE);
				} else {
					select_quality.setVisibility(View.GONE);
				}

			}
		});

		// Ignored while recording or when already low. New URLs are fetched before the stop, so
		// the MediaPlayerStopped event that changeQuality flags finds them.
		low_quality.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				select_quality.setVisibility(View.GONE);
				if(isRecording) {
					Toast.makeText(PlayActivityRealtime.this, "正在录像中，无法切换分辨率", Toast.LENGTH_SHORT).show();
				} else if(isHighQulity) {
					isHighQulity = false;
					showProgressDialog("切换到流畅模式");
					// Blocking web-service call made from the click; on success it replaces all
					// three URL fields.
					getRtspUrlByQuality(2);
					text_quality_show.setText("流畅");
					textQualityShowFullscreen.setText("流畅");
					mLibVLC.stop();
					changeQuality = true;
				}
				
				
			}
		});
		high_quality.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				select_quality.setVisibility(View.GONE);
				if(isRecording) {
					Toast.makeText(PlayActivityRealtime.this, "正在录像中，无法切换分辨率", Toast.LENGTH_SHORT).show();
				} else if(!isHighQulity) {
					isHighQulity = true;
					showProgressDialog("切换到高清模式");
					getRtspUrlByQuality(1);
					
					text_quality_show.setText("高清");
					textQualityShowFullscreen.setText("高清");
					mLibVLC.stop();
					changeQuality = true;
				}
				
			}
		});
		nomalScreBtn = (ImageView) findViewById(R.id.nomal_scre);
		
		// Unregisters the orientation listener so the sensor does not undo the manual switch right
		// away; OrientationSensorListener2 re-registers it when the device is turned to match. The
		// requested orientation change then reaches onConfigurationChanged.
		OnClickListener fullScreListener = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sm.unregisterListener(listener);
				UbapAgent.leavePage();
				if (!isFullScreen) {
					isFullScreen = true;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					isFullScreen = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		};
		
		nomalScreBtn.setOnClickListener(fullScreListener);
		speedTv = (TextView) findViewById(R.id.speed_tv);
		hand_move_rl = (RelativeLayout) findViewById(R.id.hand_move_rl);
		layout_cloud = (LinearLayout) findViewById(R.id.layout_cloud);
		layout_photo = (LinearLayout) findViewById(R.id.layout_photo);
		layout_record = (LinearLayout) findViewById(R.id.layout_record);
		// 设备支持云台控制时显示云台按钮
		cloud_img = (ImageButton) findViewById(R.id.cloud_img);
		// Devices of type "9" use ptzFlag == "1", all others cloudsControlFlag equal to Y in any
		// case; onFling uses the same test. All three extras must be non-null here.
		if ((!devType.equals("9") && cloudsControlFlag.toUpperCase().equals("Y")) || (devType.equals("9") && ptzFlag.equals("1")))
		{
			layout_cloud.setVisibility(View.VISIBLE);
		} else{
			layout_cloud.setVisibility(View.GONE);
			// With no cloud button, photo and record get 60 px outer margins.
			LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams recordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			photoParams.setMargins(0, 0, 60, 0);
			recordParams.setMargins(60, 0, 0, 0);
			layout_photo.setLayoutParams(photoParams);
			layout_record.setLayoutParams(recordParams);
		}
		cloud_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hand_move_rl.getVisibility() == View.GONE) {
					hand_move_rl.setVisibility(View.VISIBLE);
					// The pad hides itself after 5 s: the task posts 8585, which cancels timer2,
					// so it fires only once.
					timerTask2 = new TimerTask() {

						@Override
						public void run() {
							handler.sendEmptyMessage(8585);
						}
					};
					timer2 = new Timer();
					timer2.schedule(timerTask2, 5000, 5000);
				} else {
					hand_move_rl.setVisibility(View.GONE);
					if(timer2 != null) {timer2.cancel();}
					if(timerTask2 != null) {timerTask2 = null;}
				}
			}
		});
		
		// Posts message 81 every second; onDestroy clears the flag and interrupts the sleep to end
		// it.
		updateTimeThreadFlag = true;
		updateTimeThread = new Thread() {
			@Override
			public void run() {
				while(updateTimeThreadFlag) {
					handler.sendEmptyMessage(81);
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
			}
		};
		updateTimeThread.start();
		
		
		imageLayout = (RelativeLayout) findViewById(R.id.imageLayout);
		imageProserve = (ImageView) findViewById(R.id.imageProserve);
		textProserve = (TextView) findViewById(R.id.textProserve);
		btnEnterImageButton = (ImageView) findViewById(R.id.btn_enter_img);
		btnEnterImageButton.setOnClickListener(new OnClickListener() {

			// Clearing hasNewImageOrRecord stops onDestroy from asking the page to refresh, and
			// refreshCameraFlag stops it from calling playToIndex, since the page is sent to the
			// album instead.
			@Override
			public void onClick(View v) {
				hasNewImageOrRecord = false;
				refreshCameraFlag = true;
				finish();
				MainActivity.mainActivity.loadJavascript("$.mobile.changePage('album.html')");
			}
		});

		speedWebView = (WebView) findViewById(R.id.speedWebView);
		speedyUpRl = (RelativeLayout) findViewById(R.id.speed_up_rl);
		btnSpeedUp = (ImageView) findViewById(R.id.btn_speed_up);
		btnSpeedUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				speedUpVL();
			}
		});
		closeSpeed = (ImageView) findViewById(R.id.close_speed);
		speedyUpRl.setVisibility(View.GONE);
		closeSpeed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				speedyUpRl.setVisibility(View.GONE);
			}
		});
		
		fullscreenControlRl1 = (RelativeLayout) findViewById(R.id.control_rl1_fullscreen);
		speakFullscreen = (ImageButton) findViewById(R.id.speak_fullscreen);
		btnPhotoFullscreen = (ImageButton) findViewById(R.id.btn_photo_fullscreen);
		btnRecordFullscreen = (ImageButton) findViewById(R.id.btn_record_fullscreen);
		imageProserveFullscreen = (ImageView) findViewById(R.id.imageProserve_fullscreen);
		videoProserveFullscreen = (ImageView) findViewById(R.id.videoProserve_fullscreen);
		
		imageProserveFullscreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hasNewImageOrRecord = false;
				refreshCameraFlag = true;
				finish();
				MainActivity.mainActivity.loadJavascript("$.mobile.changePage('album.html')");
			}
		});
		
		videoProserveFullscreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hasNewImageOrRecord = false;
				refreshCameraFlag = true;
				finish();
				MainActivity.mainActivity.loadJavascript("$.mobile.changePage('album.html')");
			}
		});
		fullscreenControlRl2 = (RelativeLayout) findViewById(R.id.control_rl2_fullscreen);
		btnBackFullscreen = (ImageButton) findViewById(R.id.btn_back_fullscreen);
		volumeFullscreen = (ImageView) findViewById(R.id.volume_fullscreen);
		qualityLinearlayoutFullscreen = (LinearLayout) findViewById(R.id.quality_linearlayout_fullscreen);
		textQualityShowFullscreen = (TextView) findViewById(R.id.text_quality_show_fullscreen);
		btnQualityFullscreen = (ImageButton) findViewById(R.id.btn_quality_fullscreen);
		speedTvFullscreen = (TextView) findViewById(R.id.speed_tv_fullscreen);
		selectQualityFullscreen = (LinearLayout) findViewById(R.id.select_quality_fullscreen);
		lowQualityFullscreen = (LinearLayout) findViewById(R.id.low_quality_fullscreen);
		highQualityFullscreen = (LinearLayout) findViewById(R.id.high_quality_fullscreen);
		
		btnBackFullscreen.setOnClickListener(fullScreListener);
		
		volumeFullscreen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isFullScreen != null && isFullScreen){
					UbapAgent.triggerEvent("E0805");
				}else{
					UbapAgent.triggerEvent("E0705");
				}
				if(!isMute) {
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
		
		textQualityShowFullscreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectQualityFullscreen.getVisibility() == View.GONE) {
					selectQualityFullscreen.setVisibility(View.VISIBLE);
				} else {
					selectQualityFullscreen.setVisibility(View.GONE);
				}

			}
		});
		
		qualityLinearlayoutFullscreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectQualityFullscreen.getVisibility() == View.GONE) {
					selectQualityFullscreen.setVisibility(View.VISIBLE);
				} else {
					selectQualityFullscreen.setVisibility(View.GONE);
				}

			}
		});
		
		lowQualityFullscreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				selectQualityFullscreen.setVisibility(View.GONE);
				if(isRecording) {
					Toast.makeText(PlayActivityRealtime.this, "正在录像中，无法切换分辨率", Toast.LENGTH_SHORT).show();
				} else if(isHighQulity) {
					isHighQulity = false;
					showProgressDialog("切换到流畅模式");
					getRtspUrlByQuality(2);
					text_quality_show.setText("流畅");
					textQualityShowFullscreen.setText("流畅");
					mLibVLC.stop();
					changeQuality = true;
				}
				
				
			}
		});
		highQualityFullscreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				selectQualityFullscreen.setVisibility(View.GONE);
				if(isRecording) {
					Toast.makeText(PlayActivityRealtime.this, "正在录像中，无法切换分辨率", Toast.LENGTH_SHORT).show();
				} else if(!isHighQulity) {
					isHighQulity = true;
					showProgressDialog("切换到高清模式");
					getRtspUrlByQuality(1);
					text_quality_show.setText("高清");
					textQualityShowFullscreen.setText("高清");
					mLibVLC.stop();
					changeQuality = true;
				}
				
			}
		});
		
		controlRl4 = (LinearLayout) findViewById(R.id.control_rl4);
		btnPhoto = (ImageButton) findViewById(R.id.btn_photo);

		// Collapses the open control bars, then saves a full-resolution frame from the player into
		// IMG_PATH; a throw (for example before the video size is known) shows the
		// wait-for-playback toast.
		OnClickListener photoListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(controlRl3.getVisibility() == View.VISIBLE){
					controlRl3.setVisibility(View.GONE);
					select_quality.setVisibility(View.GONE);
				}
				if(fullscreenControlRl1.getVisibility() == View.VISIBLE){
					if(isTimerLive) {timer1.cancel();}
					fullscreenControlRl1.setVisibility(View.GONE);
					fullscreenControlRl2.setVisibility(View.GONE);
					selectQualityFullscreen.setVisibility(View.GONE);
				}
				
				if(isFullScreen != null && isFullScreen){
					UbapAgent.triggerEvent("E0808");
				}else{
					UbapAgent.triggerEvent("E0708");
				}
				// 截屏
				
				File dir = new File(MainActivity.IMG_PATH);
				if(!dir.exists())  
		        {  
		            dir.mkdirs();  
		        }  
				
				String filename = mVideoTitle+"-"+sdf.format(new Date())+ ".png";
				filePath = dir.getAbsolutePath() +"/"+mVideoTitle+"-"+sdf.format(new Date())+ ".png";
				
				try {
					// Returns false when the player could not write the file; on success the photo
					// row is stored with an empty time and the preview is hidden 3 s later by
					// message 100.
					if(mLibVLC.takeSnapShot(filePath, mVideoWidth, mVideoHeight)) {
						String time = "";
						DbUtil.insertRecord(did, 0, filename, filePath, mVideoTitle, time);
						refreshPhotoInListView(filePath, new File(filePath));
						new Thread(){
							@Override
							public void run() {
								try {
									sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage(100);
							}
						}.start();
					}else{
						Toast.makeText(getApplicationContext(), "视频抓拍失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					Toast.makeText(getApplicationContext(), "待视频播放正常播放时再截图", Toast.LENGTH_LONG).show();
				}
			}
		};
		
		btnPhoto.setOnClickListener(photoListener);
		btnPhotoFullscreen.setOnClickListener(photoListener);

		controlRl = (RelativeLayout) findViewById(R.id.control_rl);
		controlRl3 = (RelativeLayout) findViewById(R.id.control_rl3);
		btnRecord = (ImageButton) findViewById(R.id.btn_record);
		text_record = (TextView) findViewById(R.id.text_record);

		// Toggles recording. Stopping takes a thumbnail, stops the recorder and shows the preview;
		// the database row is written only when the player's event 276 delivers the final file
		// path.
		OnClickListener recordListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isFullScreen != null && isFullScreen){
					UbapAgent.triggerEvent("E0809");
				}else{
					UbapAgent.triggerEvent("E0709");
				}
				if (isRecording) {// 录像中，隐藏控制栏后停止录像
					if(controlRl3.getVisibility() == View.VISIBLE){
						controlRl3.setVisibility(View.GONE);
						select_quality.setVisibility(View.GONE);
					}
					if(fullscreenControlRl1.getVisibility() == View.VISIBLE){
						if(isTimerLive) {timer1.cancel();}
						fullscreenControlRl1.setVisibility(View.GONE);
						fullscreenControlRl2.setVisibility(View.GONE);
						selectQualityFullscreen.setVisibility(View.GONE);
					}
					// 截录图
					File dir = new File(MainActivity.IMG_PATH);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					
					// Thumbnail name has no extension; takeSnapShot failures are ignored so the
					// stop still proceeds.
					recordWithPhotofilePath = dir.getAbsolutePath() + "/" + did;
					try {
						mLibVLC.takeSnapShot(recordWithPhotofilePath, mVideoWidth, mVideoHeight);
					} catch (Exception e) {}

					// 停止录像
					isRecording = false;
					// isRecording is cleared before StopRecording so the quality and exit checks
					// stop blocking right away.
					mLibVLC.StopRecording();
					recordEndTime=new Date().getTime();
					btnRecord.setBackgroundResource(R.drawable.sssp_lz);
					btnRecordFullscreen.setBackgroundResource(R.drawable.hp_2);
					text_record.setText("录制");
					text_record.setTextColor(Color.BLACK);

					// Still hands over the recording's base path, since filePath is replaced only
					// later by event 276.
					refreshByVideoNew(filePath, recordWithPhotofilePath);

					// 隐藏录制时间
					handler.sendEmptyMessage(18);
				} else {// 开始录像
					if(!isRecording) {// 未录像
						btnRecord.setBackgroundResource(R.drawable.record_stop);
						btnRecordFullscreen.setBackgroundResource(R.drawable.hp_full);
						text_record.setText("录制中");
						text_record.setTextColor(Color.RED);
						
						// 开始录像
						isRecording = true;
						// Base path without extension; refreshByVideoNew later scans both .mp4 and
						// .avi for it.
						File dir = new File(MainActivity.VIDEO_PATH);
						if(!dir.exists())  
				        {  
				            dir.mkdirs();  
				        }
						String filename = mVideoTitle+"-"+sdf.format(new Date());
						filePath = dir.getAbsolutePath() +"/"+filename;
						// isRecordable is checked first; on any failure the button, label and flag
						// return to the idle state.
						if(mLibVLC.isRecordable() && mLibVLC.StartRecording(filePath)) {
							recordStartTime = new Date().getTime();
							Toast.makeText(getApplicationContext(), "开始录像……", Toast.LENGTH_SHORT).show();
						}else {
							isRecording = false;
							btnRecord.setBackgroundResource(R.drawable.sssp_lz);
							btnRecordFullscreen.setBackgroundResource(R.drawable.hp_2);
							text_record.setText("录制");
							text_record.setTextColor(Color.BLACK);
							Toast.makeText(getApplicationContext(), "录像失败", Toast.LENGTH_SHORT).show();
						}
					}
					// Sent in both outcomes; message 82 starts the clock only when isRecording is
					// still true.
					handler.sendEmptyMessage(82);
				}
			}
			
		};
		
		btnRecord.setOnClickListener(recordListener);
		btnRecordFullscreen.setOnClickListener(recordListener);

		btnSpeak = (ImageButton) findViewById(R.id.speak);
		img_voice = (ImageView) findViewById(R.id.img_voice);
		img_voice_fullscreen = (ImageView) findViewById(R.id.img_voice_fullscreen);
		// A flag of "0" hides both talk buttons; INVISIBLE keeps their layout space so the other
		// buttons do not move.
		if(voicePlayFlag.equals("0")) {
			btnSpeak.setEnabled(false);
			speakFullscreen.setEnabled(false);
			btnSpeak.setVisibility(View.INVISIBLE);
			speakFullscreen.setVisibility(View.INVISIBLE);
		}else{
			btnSpeak.setEnabled(true);
			speakFullscreen.setEnabled(true);
			btnSpeak.setVisibility(View.VISIBLE);
			speakFullscreen.setVisibility(View.VISIBLE);
		}

		btnKeyBoard = (ImageButton) findViewById(R.id.keyboard);
		btnKeyBoard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controlRl4.setVisibility(View.VISIBLE);
				voiceListLy.setVisibility(View.GONE);
			}
		});


		
		btnSpeaking = (Button) findViewById(R.id.btnSpeaking);
		
		// Push-to-talk for three buttons. Down starts a take unless an upload is still running or
		// storage is short; up ends it. Returning false leaves the event to the view's own
		// handling.
		OnTouchListener onTouchListener = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Holding talk in fullscreen cancels the bar fade; release restarts it.
					if(isTimerLive) {timer1.cancel();}
					isSpeak = true;
					if (isSendingSpeak) {
						Toast.makeText(getApplicationContext(), "正在发送语音，请稍后再试", Toast.LENGTH_SHORT).show();
					}else {
						if(CheckStorageUtil.checkStorageForVoice()){
							// 记录录音开始时间
							voiceStartTime = getCurrentSec();
							// A thrown exception (typically a denied microphone permission) breaks
							// out before isSendingSpeak is set, so the next press can try again.
							try {
								startRecording();
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(), "请确认语音权限是否禁用，如禁用请打开权限",
										Toast.LENGTH_LONG).show();
								break;
							}
							Log.i("LISE", "ACTION_DOWN");
							// Stays true until the upload thread finishes, which blocks a second
							// press meanwhile.
							isSendingSpeak = true;
						}else{
							Toast.makeText(PlayActivityRealtime.this, "内存空间不足", Toast.LENGTH_LONG).show();
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					isSpeak = false; 
					if(fullscreenControlRl1.getVisibility() == View.VISIBLE) {
						closeFullscreenControlRl1();
					}
					try {
						// stopRecording packs the take and sends it on a background thread.
						stopRecording();
					} catch (Exception e) {
						break;
					}
					Log.i("LISE", "ACTION_UP");
					break;
				}
				return false;
			}
		};
		
		btnSpeak.setOnTouchListener(onTouchListener);
		speakFullscreen.setOnTouchListener(onTouchListener);
		btnSpeaking.setOnTouchListener(onTouchListener);
		
		// Same sizing rule as the portrait branch of onConfigurationChanged.
		videoRl = (RelativeLayout) findViewById(R.id.video_rl);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int resolutionH = dm.heightPixels;
		int height = resolutionH - bigTitleRl.getLayoutParams().height - controlRl.getLayoutParams().height;
		ViewGroup.LayoutParams params = videoRl.getLayoutParams();
		params.height = height;
		params.width = dm.widthPixels;
		videoRl.setLayoutParams(params);
		
		// Taps go to onClick for single/double detection and touches to onTouch for fling and
		// pinch; the gesture callbacks all return false, so touches are not consumed and clicks
		// still fire.
		playSurface = (SurfaceView) findViewById(R.id.playSurface);
		mSurfaceHolder = playSurface.getHolder();
		mSurfaceHolder.addCallback(this);
		playSurface.setOnTouchListener(this);
		playSurface.setKeepScreenOn(true);
		playSurface.setOnClickListener(this);
		ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
		params1.height = height;
		params1.width = dm.widthPixels;
		playSurface.setLayoutParams(params1);
		
		detector = new GestureDetector(this);
		
		sharedPrefs = getSharedPreferences("189eys", 0);
	}
	
	private void initHandler() {
		
		// Scrolls the voice list after uploadFile appends a clip (message 1).
		voiceHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					voiceListView.setSelection(voiceListView.getBottom());
					break;
				}
			}
		};
		
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 888:
					// Device angle from OrientationSensorListener: 225–315 requests landscape,
					// 315–360 or 0–45 portrait; 45–225 (upside down or the other side) changes
					// nothing, nor do the exact boundaries or −1. Example: 270 requests landscape.
					int orientation = msg.arg1;
					if ((orientation > 45 && orientation < 135) || (orientation > 135 && orientation < 225)) {
						// 倒置方向不切换
					} else if (orientation > 225 && orientation < 315) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						sensor_flag = false;
						isFullScreen = true;
					} else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						sensor_flag = true;
						isFullScreen = false;
					}
				break;
					
				// Runs once a second while playing: rate = bytes since the last tick / 1024, e.g.
				// 10,000,000 then 10,204,800 gives 200 KB/S. That value also feeds the low-speed
				// and no-data counters.
				case 81:
					if(mLibVLC != null && mLibVLC.isPlaying()) {
						long currDataflow = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
						totalDataflow = currDataflow - initDataflow;
						speed = (currDataflow - lastDataflow) / 1024;
						lastDataflow = currDataflow;
						speedTv.setText(speed + "KB/S");
		        		speedTvFullscreen.setText(speed + "KB/S");
		        		needSpeed((int) speed);
		        		needReplay((int) speed);
		        		
		        		StringBuffer dataflow = new StringBuffer("");
		        		if(totalDataflow < 1024) {
		        			dataflow.append(totalDataflow).append("B");
		        		} else if(totalDataflow >= 1024 && totalDataflow < mb) {
		        			float flow = (float) (totalDataflow / 1024.0);
		        			dataflow.append(df.format(flow)).append("KB");
		        		} else {
		        			float flow = (float) (totalDataflow / (mb * 1.0));
		        			dataflow.append(df.format(flow)).append("MB");
						}
					} else {
						StringBuffer dataflow = new StringBuffer("");
		        		if(totalDataflow < 1024) {
		        			dataflow.append(totalDataflow).append("B");
		        		} else if(totalDataflow >= 1024 && totalDataflow < mb) {
		        			float flow = (float) (totalDataflow / 1024.0);
		        			dataflow.append(df.format(flow)).append("KB");
		        		} else {
		        			float flow = (float) (totalDataflow / (mb * 1.0));
		        			dataflow.append(df.format(flow)).append("MB");
		        		}
                        speedTv.setText("0KB/S");
                        speedTvFullscreen.setText("0KB/S");
					}
					break;
					
				// Double tap toggles play/pause; the centre play button shows while paused.
				case doubleCount:
			          if(mLibVLC.isPlaying())
			          {
			        	  mLibVLC.pause();
			        	  sp_play.setVisibility(View.VISIBLE);
			          }
			          else
			          {
			        	  mLibVLC.play();
			        	  sp_play.setVisibility(View.GONE);
			          }
					break;
					
				// Single tap: in fullscreen it fades both bars in and restarts the 6 s fade-out;
				// in portrait it toggles controlRl3 and hides the quality menu with it.
				case oneCount:
					if (isFullScreen != null && isFullScreen) {
						if(isTimerLive) {timer1.cancel();}
						if (fullscreenControlRl1.getVisibility() == View.GONE) {
							AlphaAnimation showAnimation = new AlphaAnimation(0.0f,1.0f);
							showAnimation.setDuration(1000);
							fullscreenControlRl1.startAnimation(showAnimation);
							fullscreenControlRl1.setVisibility(View.VISIBLE);
							fullscreenControlRl2.startAnimation(showAnimation);
							fullscreenControlRl2.setVisibility(View.VISIBLE);
							closeFullscreenControlRl1();
						}
					} else {
						if (controlRl3.getVisibility() == View.GONE) {
							AlphaAnimation showAnimation = new AlphaAnimation(0.0f,1.0f);
							showAnimation.setDuration(1000);
							controlRl3.startAnimation(showAnimation);
							controlRl3.setVisibility(View.VISIBLE);
						} else {
							AlphaAnimation hideAnimation = new AlphaAnimation(1.0f,0.0f);
							hideAnimation.setDuration(1000);
							controlRl3.startAnimation(hideAnimation);
							controlRl3.setVisibility(View.GONE);
							
							if (select_quality.getVisibility() == View.VISIBLE) {
								select_quality.startAnimation(hideAnimation);
								select_quality.setVisibility(View.GONE);
							}
						}
					}
					break;
				// Starts the recording clock: a 1 s repeating timer posts 5566, which advances
				// getTimer.
				case 82: // 录屏开始
					if(isRecording) {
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

				case 83:
					hideProgressDialog();
					showProgressDialog(getString(R.string.closing));
					break;

				// Final step of stop(): the worker thread sends this after teardown and reporting.
				case 84:
					hideProgressDialog();
					finish();
					break;
				
				case 5566:
					textRecordTimer.setText(getTimer().trim());
					break;
				
				// Resets the clock for the next recording; timer exists because 82 created it when
				// this recording started.
				case 18:// 录屏结束
					recordTimerRl6.setVisibility(View.GONE);
					textRecordTimer.setText("");
					second = 0;
					minute = 0;
					hour = 0;
					timer.cancel();
					break;
				// Voice sent: shows the done icon in the current layout, then message 325 fades
				// both icons out 1 s later.
				case 65:
					if(!isFullScreen) {
						img_voice.setImageResource(R.drawable.dj2);
					}else{
						img_voice_fullscreen.setImageResource(R.drawable.dj2);
					}
					new Thread(){
						@Override
						public void run() {
							try {
								sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(325);
						}
					}.start();
					break;	
					
				case 325:
					AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f,0.0f);
					alphaAnimation.setDuration(1000);
					img_voice.startAnimation(alphaAnimation);
					img_voice.setVisibility(View.GONE);
					img_voice_fullscreen.startAnimation(alphaAnimation);
					img_voice_fullscreen.setVisibility(View.GONE);
					break;
				case 118:
					changeSurfaceSize();
					break;
				case 119:
					loadMedia();
					break;
				// Shows a closing notice and calls stop() 3 s later on a worker thread.
				case 89:
					showProgressDialog("视频播放即将关闭");
					new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(3000);
								PlayActivityRealtime.this.stop();
							} catch (Exception e) {
							}
						}
					}.start();
					break;
				// Buffering also dismisses the replay dialog (7891); the percentage is a float, so
				// 40 shows as 40.0%.
				case 130:
					handler.sendEmptyMessage(7891);
					showProgressDialog("数据缓冲中，" + buffering + "%");
					break;
					
				case 131:
					hideProgressDialog();
					break;
					
				case 134:
					Toast.makeText(PlayActivityRealtime.this, "焦距放大中...", Toast.LENGTH_LONG).show();
					break;
				
				case 135:
					Toast.makeText(PlayActivityRealtime.this, "焦距缩小中...", Toast.LENGTH_LONG).show();
					break;
					
				case 136:
					Toast.makeText(PlayActivityRealtime.this, "已达最大焦距", Toast.LENGTH_LONG).show();
					break;
					
				case 137:
					Toast.makeText(PlayActivityRealtime.this, "已达最小焦距", Toast.LENGTH_LONG).show();
					break;
					
				case 144:
					Toast.makeText(PlayActivityRealtime.this, "操作失败", Toast.LENGTH_LONG).show();
					break;	
					
				// One tick per 100 ms; when the bar reaches its maximum, the limit has passed and
				// playback closes.
				case 145:
					if(videoProgressBar.getProgress() < videoProgressBar.getMax()) {
						videoProgressBar.setProgress(videoProgressBar.getProgress() + 1);
					}else{
						progressFlag = false;
						videoProgress.interrupt();
						stop();
					}
					break;	
					
				case 8090:
					if(speedWebView.getVisibility() == View.VISIBLE) {
						speedWebView.setVisibility(View.GONE);
					}
					break;
					
				case 100:
					AlphaAnimation hideAnimation = new AlphaAnimation(1.0f,0.0f);
					hideAnimation.setDuration(1000);
					if(imageLayout.getVisibility() == View.VISIBLE) {
						imageLayout.startAnimation(hideAnimation);
						imageLayout.setVisibility(View.GONE);
					}
					
					if(imageProserveFullscreen.getVisibility() == View.VISIBLE) {
						imageProserveFullscreen.startAnimation(hideAnimation);
						imageProserveFullscreen.setVisibility(View.GONE);
					}
					if(videoProserveFullscreen.getVisibility() == View.VISIBLE) {
						videoProserveFullscreen.startAnimation(hideAnimation);
						videoProserveFullscreen.setVisibility(View.GONE);
					}
					break;
					
				// Replay failed: dismisses its dialog and shows a load failure.
				case 7890:
					hideProgressDialogReplay();
					Toast.makeText(PlayActivityRealtime.this, "加载失败", Toast.LENGTH_SHORT).show();
					break;
					
				case 7891:
					hideProgressDialogReplay();
					break;
					
				// Shows the speed animation from assets and hides the view after 3 s through 8090.
				case SPEED_SUCCESS:
					speedWebView.setVisibility(View.VISIBLE);
					speedWebView.loadUrl("file:///android_asset/speed.gif");
					new Thread(){
						@Override
						public void run() {
							try {
								sleep(1000*3);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(8090);
						}
					}.start();
					break;
					
				case 128:
					overlayH.setVisibility(View.GONE);
					break;
					
				case 121:
					overlayV.setVisibility(View.GONE);
					break;
					
				// timer1 fired after 6 s: cancels it so it does not repeat, then hides the
				// fullscreen bars unless talk is held. The single & evaluates both sides, so
				// isFullScreen is unboxed every time.
				case 3030:
					timer1.cancel();
					if (!isSpeak&isFullScreen) {
						if(fullscreenControlRl2.getVisibility() == View.VISIBLE){
							fullscreenControlRl2.setVisibility(View.GONE);
							fullscreenControlRl1.setVisibility(View.GONE);
							if(selectQualityFullscreen.getVisibility() == View.VISIBLE) {
								selectQualityFullscreen.setVisibility(View.GONE);
							}
						}
					} 
					break;
					
				// Auto-hide of the pan-tilt pad; cancelling timer2 makes its 5 s schedule fire
				// only once.
				case 8585:
					timer2.cancel();
					timerTask2 = null;
					if (hand_move_rl.getVisibility() == View.VISIBLE) {
						hand_move_rl.setVisibility(View.GONE);
					}
					break;
					
				case 132:
					Toast.makeText(PlayActivityRealtime.this, "数据缓冲中，请稍候退出", Toast.LENGTH_SHORT).show();
					break;

				case 133:
					Toast.makeText(PlayActivityRealtime.this, "该设备不支持云台控制", Toast.LENGTH_SHORT).show();
					break;
				}
			};
		};
	}
	

	/**
	 * Advances the clock one second, carrying into minutes and hours and wrapping at 24 h; e.g.
	 * 00:00:59 becomes 00:01:00. Each field is zero-padded to two digits.
	 */
	private String getTimer(){
		
		if(second == 59) {
			second = 0;
			minute ++;
		}else{
			second ++;
		}
		
		if(minute == 60) {
			minute = 0;
			hour ++;
		}
		
		if(hour == 24) {
			hour = 0;
		}
		
		String sec = null;
		String min = null;
		String hou = null;
		
		if(second < 10) {
			sec = "0" + second;
		}else{
			sec = "" + second;
		}
		
		if(minute < 10) {
			min = "0" + minute;
		}else{
			min = "" + minute;
		}
		
		if(hour < 10) {
			hou = "0" + hour;
		}else{
			hou = "" + hour;
		}
		
		return hou + ":" + min + ":" + sec;
	}
	
	/**
	 * Fallback after a playback error on the first attempt: local moves to direct (or relay if
	 * direct is unusable), direct moves to relay, and relay gives up, showing a timeout and
	 * calling stop() after 1.5 s. Unlike onStart, direct also honours directionalFlowFlag here.
	 */
	private void loadMedia() {
		if (mLibVLC != null) {
			if(playUrlType == 2) {
				Log.d(TAG, "不能从localPlayUrl" + directPlayUrl + "播放视频，切换到directPlayUrl");
				if(directPlayUrl != null && !directPlayUrl.trim().equals("") && !directPlayUrl.contains("0.0.0.0")) {
					String pathUri = LibVLC.nativeToURI(directPlayUrl);
					if (directionalFlowFlag != null && directionalFlowFlag.equals("0")) {
						mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,false);
					} else {
						mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,true);
					}
					playUrlType = 0;
				} else  {
					if(relayPlayUrl != null && !relayPlayUrl.trim().equals("") && !relayPlayUrl.contains("0.0.0.0")){
						String pathUri = LibVLC.nativeToURI(relayPlayUrl);
						if (directionalFlowFlag != null && directionalFlowFlag.equals("0")) {
							mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,false);
						} else {
							mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,true);
						}
						playUrlType = 1;
					} else {
						Log.d(TAG, "不能从relayPlayUrl" + relayPlayUrl + "播放视频，退出应用");
						hideProgressDialog();
						showProgressDialog("连接设备超时");
						new Thread(){
							@Override
							public void run() {
								try {
									sleep(1000 * 1 + 500);
									PlayActivityRealtime.this.stop();
								} catch (Exception e) {
								}
							}
						}.start();
					}
				}
			} else if (playUrlType == 0) {
				Log.d(TAG, "不能从directPlayUrl" + directPlayUrl + "播放视频，切换到relayPlayUrl");
				if(relayPlayUrl != null && !relayPlayUrl.trim().equals("") && !relayPlayUrl.contains("0.0.0.0")){
					String pathUri = LibVLC.nativeToURI(relayPlayUrl);
					if (directionalFlowFlag != null && directionalFlowFlag.equals("0")) {
						mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,false);
					} else {
						mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,true);
					}
					playUrlType = 1;
				} else {
					Log.d(TAG, "不能从relayPlayUrl" + relayPlayUrl + "播放视频，退出应用");
					hideProgressDialog();
					showProgressDialog("连接设备超时");
					new Thread(){
						@Override
						public void run() {
							try {
								sleep(1000 * 1 + 500);
								PlayActivityRealtime.this.stop();
							} catch (Exception e) {
							}
						}
					}.start();
				}
			}else if(playUrlType == 1){
				Log.d(TAG, "不能从relayPlayUrl" + relayPlayUrl + "播放视频，退出应用");
				hideProgressDialog();
				showProgressDialog("连接设备超时");
				new Thread(){
					@Override
					public void run() {
						try {
							sleep(1000 * 1 + 500);
							PlayActivityRealtime.this.stop();
						} catch (Exception e) {
						}
					}
				}.start();
			}
		}
	}
	
	 /**
	  * Same fallback chain as loadMedia, but giving up posts 7890 (load failed) instead of
	  * closing, and 7891 is always posted last to dismiss the replay dialog.
	  */
	 private void loadMediaReplay() {
			if (mLibVLC != null) {
				if(playUrlType == 2) {
					Log.d(TAG, "不能从localPlayUrl" + directPlayUrl + "播放视频，切换到directPlayUrl");
					if(directPlayUrl != null && !directPlayUrl.trim().equals("") && !directPlayUrl.contains("0.0.0.0")) {
						String pathUri = LibVLC.nativeToURI(directPlayUrl);
						if (directionalFlowFlag != null && directionalFlowFlag.equals("0")) {
							mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,false);
						} else {
							mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,true);
						}
						playUrlType = 0;
					} else  {
						if(relayPlayUrl != null && !relayPlayUrl.trim().equals("") && !relayPlayUrl.contains("0.0.0.0")){
							String pathUri = LibVLC.nativeToURI(relayPlayUrl);
							if (directionalFlowFlag != null && directionalFlowFlag.equals("0")) {
								mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,false);
							} else {
								mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,true);
							}
							playUrlType = 1;
						} else {
							Log.d(TAG, "不能从relayPlayUrl" + relayPlayUrl + "播放视频，退出应用");
							handler.sendEmptyMessage(7890);
						}
					}
				} else if (playUrlType == 0) {
					Log.d(TAG, "不能从directPlayUrl" + directPlayUrl + "播放视频，切换到relayPlayUrl");
					if(relayPlayUrl != null && !relayPlayUrl.trim().equals("") && !relayPlayUrl.contains("0.0.0.0")){
						String pathUri = LibVLC.nativeToURI(relayPlayUrl);
						if (directionalFlowFlag != null && directionalFlowFlag.equals("0")) {
							mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,false);
						} else {
							mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,true);
						}
						playUrlType = 1;
					} else {
						Log.d(TAG, "不能从relayPlayUrl" + relayPlayUrl + "播放视频，退出应用");
						handler.sendEmptyMessage(7890);
					}
				}else if(playUrlType == 1){
					Log.d(TAG, "不能从relayPlayUrl" + relayPlayUrl + "播放视频，退出应用");
					handler.sendEmptyMessage(7890);
				}
				handler.sendEmptyMessage(7891);
			}
		}
	
	/**
	 * Runs on the replay button's worker thread: counts another play, fetches the player,
	 * re-registers the event handler and repeats onStart's URL choice, then starts playback.
	 * Because playCount is now above 1, a later error shows a load failure instead of a fallback.
	 */
	private void replay() {
		playCount ++;
		try {
			mLibVLC = Util.getLibVlcInstance();
			mLibVLC.setIomx(false);
		} catch (LibVlcException e) {
			Log.i(TAG, "LibVLC.getInstance() error:" + e.toString());
			e.printStackTrace();
			return;
		}
		EventHandler em = EventHandler.getInstance();
		em.addHandler(mEventHandler);
		
		/**
		 * 判断localPlayUrl是否可达，可达则使用localPlayUrl播放视频
		 * 否则，判断directPlayUrl是否可用，可用则使用directPlayUrl播放视频
		 * directionalFlowFlag:定向流量标志
		 * 1：不走定向流量
		 * 0：走定向流量
		 * **/
		socket = new Socket();
		
		if (mLibVLC != null) {
			try {
				int IPstatus = -1;
				if (localPlayUrl != null && !localPlayUrl.trim().equals("") && !localPlayUrl.contains("0.0.0.0")) {
					String[] localIP_Port = localPlayUrl.substring(7,localPlayUrl.lastIndexOf("/")).split(":");
					try {
						socket.connect(new InetSocketAddress(localIP_Port[0],Integer.valueOf(localIP_Port[1])), 1000);
						IPstatus = 0;
					} catch (Exception e) {
						IPstatus = -1;
						e.printStackTrace();
					} 
				}
				
				if(IPstatus == 0) {
					Log.d(TAG, "使用localPlayUrl播放视频");
					String pathUri = LibVLC.nativeToURI(localPlayUrl);
					mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,true);
					playUrlType = 2;
				} else if (directPlayUrl != null && !directPlayUrl.trim().equals("") && !directPlayUrl.contains("0.0.0.0")) {
					Log.d(TAG, "使用directPlayUrl播放视频");
					String pathUri = LibVLC.nativeToURI(directPlayUrl);
					mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,true);
					playUrlType = 0;
				} else if(relayPlayUrl != null && !relayPlayUrl.trim().equals("") && !relayPlayUrl.contains("0.0.0.0")) {
					Log.d(TAG, "使用relayPlayUrl播放视频");
					String pathUri = LibVLC.nativeToURI(relayPlayUrl);
					if (directionalFlowFlag != null && directionalFlowFlag.equals("0")) {
						mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,false);
					} else {
						mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,true);
					}
					playUrlType = 1;
				}
				
				// Unlike onStart, replay starts playback itself, since no onResume follows it.
				if (mLibVLC != null) {
					mLibVLC.play();
					playSurface.setKeepScreenOn(true);
				}
			} catch (Exception e) {
				Log.i(TAG, e.toString());
			}
		}
		
	}
	
	/**
	 * Fixes the surface buffer to the video size; in portrait it also fits the view into videoRl
	 * by aspect, while fullscreen keeps the full-display size set when the layout switched.
	 */
	private void changeSurfaceSize() {
		/**封死尺寸不能改变**/
		mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
		if(isFullScreen == null || !isFullScreen) {
			ScreenAdpter.Result result = ScreenAdpter.getSuitableSize(videoRl.getLayoutParams().width, videoRl.getLayoutParams().height, mVideoWidth, mVideoHeight);
			ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
			params1.height = result.height;
			params1.width = result.width;
			playSurface.setLayoutParams(params1);
		}
	}

	/**
	 * Nothing here; the player is attached in surfaceChanged, which always follows creation with
	 * the final size and format.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	/**
	 * Gives the player the surface on every change; this callback assumes mLibVLC is set, as it is
	 * from onStart until stop.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (format == PixelFormat.RGBX_8888)
			Log.d(TAG, "Pixel format is RGBX_8888");
		else if (format == PixelFormat.RGB_565)
			Log.d(TAG, "Pixel format is RGB_565");
		else if (format == ImageFormat.YV12)
			Log.d(TAG, "Pixel format is YV12");
		else
			Log.d(TAG, "Pixel format is other/unknown");
		mLibVLC.attachSurface(holder.getSurface(), this);
	}
	
	/**
	 * Detaches before the surface is gone so the player stops drawing into it.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mLibVLC != null)
			mLibVLC.detachSurface();
	}
	
	/**
	 * Each tap raises clickCount and starts a 500 ms waiter. Two taps 200 ms apart: the first
	 * waiter sees 2 and posts doubleCount, then resets to 0, so the second waiter sees 0 and posts
	 * nothing. Three taps post nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playSurface:
			clickCount++;
			new Thread() {
				@Override
				public void run() {
					try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					if(clickCount == 2){
						handler.sendEmptyMessage(doubleCount);
					}else if (clickCount == 1) {
						handler.sendEmptyMessage(oneCount);
					}
					clickCount = 0;
					
				}
				
			}.start();
			
			break;

		default:
			break;
		}

	}

	
	/**
	 * Player callback with the decoded size; a zero width or height is ignored. The resize itself
	 * runs later on the UI thread via message 118.
	 */
	@Override
	public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
		if(width * height == 0)
			return;
		mVideoHeight = height;
		mVideoWidth = width;
		mVideoVisibleHeight = visible_height;
		mVideoVisibleWidth = visible_width;
		Log.d(TAG, "mVideoHeight: "+mVideoHeight +"  mVideoWidth: "+mVideoWidth+"  mVideoVisibleHeight: "+mVideoVisibleHeight+"   mVideoVisibleWidth: "+mVideoVisibleWidth);
		Message msg = mHandler.obtainMessage(118);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Static and holding only a weak reference, so pending resize messages do not keep a closed
	 * activity in memory.
	 */
	private static class VideoPlayerHandler extends WeakHandler<PlayActivityRealtime> {
		public VideoPlayerHandler(PlayActivityRealtime owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			PlayActivityRealtime activity = getOwner();
			if (activity == null) // WeakReference could be GC'ed early
				return;

			switch (msg.what) {
			case 118:
				activity.changeSurfaceSize();
				break;
			}
		}
	}
	
	/**
	 * The remaining gesture callbacks do nothing and return false; only onFling acts.
	 */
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	
	//两秒内不得重复执行此方法
	long lastFlingTime = 0;
	/**
	 * Flings are accepted at most once every 2000 ms. A one-finger fling on a pan-tilt device
	 * turns the camera for 2 s, then a worker thread sends direction 0.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		long currTime = new Date().getTime();
		if(currTime - lastFlingTime >= 2000) {
			lastFlingTime = currTime;
			Log.i("LISE", "onFling + pointer count " + e1.getPointerCount());
			if(e1.getPointerCount() ==1){
				if(isFullScreen != null && isFullScreen){
					UbapAgent.triggerEvent("E0811");
				}else{
					UbapAgent.triggerEvent("E0711");
				}
				if (!devType.equals("9") && cloudsControlFlag.toUpperCase().equals("Y") || devType.equals("9") && ptzFlag.equals("1")) {
					int preset = 0;
					// Distances are start minus end. Moves under 50 px on both axes are ignored;
					// otherwise the larger axis wins. Example: (500,300) to (200,320) gives dx =
					// 300, dy = −20, so preset 3; a downward drag (dy < 0) gives 2.
					float xDistance = e1.getX(0) - e2.getX(0);
					float yDistance = e1.getY(0) - e2.getY(0);
					Log.d(TAG, xDistance +"    "+ yDistance);
					if(!(Math.abs(xDistance) < 50 && Math.abs(yDistance) < 50)){
						if(Math.abs(xDistance) >= Math.abs(yDistance)){
							if(xDistance > 0){
								preset = 3;
							}else{
								preset = 4;
							}
						}else{
							if(yDistance < 0){
								preset = 2;
							}else{
								preset = 1;
							}
						}
						ptzControl(preset);
						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(1000 * 2);
									ptzControl(0);
								} catch (Exception e) {
								}
							}
						}.start();
					}
				}
			}else{
				float xDistance1 = Math.abs(e1.getX(0) + e1.getY(0) - (e1.getX(1) + e1.getY(1)));
				float yDistance1 = Math.abs(e2.getX(0) + e2.getY(0) - (e2.getX(1) + e2.getY(1)));
				Log.i("LISE", "double");
			}
		}
		
		return false;
	}
	
	/**
	 * Two or more pointers: the finger distance is stored when a finger goes down and compared
	 * when one lifts; a single pointer goes to the gesture detector. ACTION_MASK strips the
	 * pointer index bits from the action.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean flag = false ;
		int pointCount = event.getPointerCount() ;
		if(pointCount >1){
			Log.i("LISE", "=============pointCount=============================================================");
			switch(event.getAction()&MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_POINTER_DOWN://多点触屏 
					oldDistance = (float) Math.sqrt(
							(event.getX(0)-event.getX(1))*(event.getX(0)-event.getX(1)) +
							(event.getY(0)-event.getY(1))*(event.getY(0)-event.getY(1))
							); 
					break;
				case MotionEvent.ACTION_POINTER_UP: //多点松开
					if("1".equals(focusFlag)){
						Log.i("LISE", "=============ACTION_POINTER_UP=============================================================");
						float distance = (float) Math.sqrt(
								(event.getX(0)-event.getX(1))*(event.getX(0)-event.getX(1)) +
								(event.getY(0)-event.getY(1))*(event.getY(0)-event.getY(1))
								); 
						// Only when focusFlag is "1": spreading (e.g. 200 px to 350 px) sends zoom
						// 1 and pinching sends zoom 2; equal distances send nothing. Each zoom is
						// stopped with 0 after 2 s and the stored distance is reset.
						if(distance > oldDistance){
							if(isFullScreen != null && isFullScreen) {
								UbapAgent.triggerEvent("E0812");
							}else{
								UbapAgent.triggerEvent("E0712");
							}
							Log.i("LISE", "=============zoom(1)=============================================================");
							zoom(1);
							new Thread() {
								@Override
								public void run() {
									try {
										Thread.sleep(1000 * 2);
										zoom(0);
									} catch (Exception e) {
									}
								}
							}.start();
						}else if(distance < oldDistance){
							if(isFullScreen != null && isFullScreen) {
								UbapAgent.triggerEvent("E0812");
							}else{
								UbapAgent.triggerEvent("E0712");
							}
							Log.i("LISE", "=============zoom(2)=============================================================");
							zoom(2);
							new Thread() {
								@Override
								public void run() {
									try {
										Thread.sleep(1000 * 2);
										zoom(0);
									} catch (Exception e) {
									}
								}
							}.start();
						}
						oldDistance = 0;
					}
					break;
			}
		}else{
			flag = detector.onTouchEvent(event);
		}
		
		return flag;
	}
	
	/**
	 * 发送焦距调节请求
	 * @param opt  0- 停止，1- 拉近，2- 拉远
	 */
	private void zoom(int opt)
	{
		// Sends one typed field per parameter (value plus type) to the setFoucsHX operation;
		// Result 0 shows zoom in progress, 1 shows the limit reached, any other value shows
		// failure. For opt 0, Results 0 and 1 show nothing.
		try {

			JSONObject params=new JSONObject();
			
			JSONObject account=new JSONObject();
			account.put("value", this.account);
			account.put("type", "string");
			JSONObject loginSession=new JSONObject();
			loginSession.put("value", this.loginSession);
			loginSession.put("type", "string");
			JSONObject DevID=new JSONObject();
			DevID.put("value", did);
			DevID.put("type", "string");
			JSONObject ChannelNo=new JSONObject();
			ChannelNo.put("value", channelNo);
			ChannelNo.put("type", "int");
			JSONObject FocusParam=new JSONObject();
			FocusParam.put("value", opt+"");
			FocusParam.put("type", "int");
			
			JSONObject setFocusHXReq=new JSONObject();
			setFocusHXReq.put("Account", account);
			setFocusHXReq.put("LoginSession", loginSession);
			setFocusHXReq.put("DevID", DevID);
			setFocusHXReq.put("ChannelNo", ChannelNo);
			setFocusHXReq.put("FocusParam", FocusParam);
			
			params.put("setFocusHXReq", setFocusHXReq);

			// Returns null when the call produced no result, and then nothing is shown; malformed
			// bodies throw and are only logged.
			Map<String, Object> result = WsUtil.callWs(WsUtil.serviceURL,WsUtil.nameSpace, "setFoucsHX", 110, params,"");
			/**
			 * 请求成功时逻辑
			 */
			if(result!=null)
			{
				Map<String, Object> resultBody=(Map<String, Object>) result.get("Body");
				Map<String, Object> setFocusHXRes=(Map<String, Object>) resultBody.get("setFocusHXRes");
				Integer Result=Integer.valueOf(setFocusHXRes.get("Result").toString());
				if(Result==0){
					if(opt==1){ 
						handler.sendEmptyMessage(134);
					}else if(opt==2){  
						handler.sendEmptyMessage(135);
					}
				}else if(Result==1){
					if(opt==1){
						handler.sendEmptyMessage(136);
					}else if(opt==2){
						handler.sendEmptyMessage(137);
					}
				}else handler.sendEmptyMessage(144);
			}
		} catch (Exception e) {
			
			Log.e(TAG,e.getLocalizedMessage(),e);
			
		}
	}
	
	
	/**
	 * Order: create the recorder, start it, raise the flag the writer loop checks, show the talk
	 * icon, then start the writer thread.
	 */
	private void startRecording() {
	      
	        createAudioRecord();
	        audioRecord.startRecording();
	        isVoiceRecording = true;
	        if(!isFullScreen) {
	        	img_voice.setImageResource(R.drawable.dj1);
	        	img_voice.setVisibility(View.VISIBLE);
	        }else{
	        	img_voice_fullscreen.setImageResource(R.drawable.dj1);
	        	img_voice_fullscreen.setVisibility(View.VISIBLE);
	        }
	        recordingThread = new Thread(new Runnable() {
	            public void run() {
	                writeAudioDataToFile();
	            }
	        }, "AudioRecorder Thread");
	        recordingThread.start();
	}
	
	public void createAudioRecord() {
        // get the min buffer size
		recBufSize = AudioRecord.getMinBufferSize(sampleRate,channelConfiguration, EncodingBitRate);
        // Microphone source at 8000 Hz mono 16-bit with the minimum buffer; recBufSize also sizes
        // the writer's and the WAV copier's arrays.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                                      sampleRate, channelConfiguration,
                                      EncodingBitRate, recBufSize);
    }
	
	public void createAudioTrack() { 
        // Streaming track for clip playback; its minimum buffer size also decides how many μ-law
        // bytes each read takes.
        playBufSize = AudioTrack.getMinBufferSize(sampleRate, channelConfiguration, EncodingBitRate);
        
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
        				sampleRate, channelConfiguration, EncodingBitRate,
        				playBufSize, AudioTrack.MODE_STREAM);
    }
	 
	/**
	 * Loops while isVoiceRecording: reads up to recBufSize bytes, turns each pair into one 16-bit
	 * sample and each sample into one μ-law byte. Example: 640 bytes become 320 samples and 320
	 * bytes written, so the file is half the PCM size.
	 */
	private void writeAudioDataToFile() {
        byte data[] = new byte[recBufSize];
        byte[] data_c = new byte[recBufSize/2];
        String filename = getTempFilename();
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        int read = 0;
        if (null != os) {
            while (isVoiceRecording) {
                read = audioRecord.read(data, 0, recBufSize);
                // Only ERROR_INVALID_OPERATION is skipped; the whole buffer is converted each
                // round.
                if (AudioRecord.ERROR_INVALID_OPERATION != read) {
                    try {
                    	// PCM 转 μ-law 后写入临时文件
                    	short[] shortArray = BufferUtils.byteToShortArray(data, 0, data.length, true);
                        SIPCodecPCMU codecPCMU=new SIPCodecPCMU();
                        Log.i(TAG, "pcm to ulaw:"+data.length+":"+shortArray.length+":"+data_c.length);
                        codecPCMU.pcmToCodec(shortArray,data_c);
                        os.write(data_c);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }          
                }
            }
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
	
	/**
	 * Returns .../AudioRecorder/record_temp.raw and creates the folder if needed; FileOutputStream
	 * truncates the file on open, so each take starts empty.
	 */
	private String getTempFilename() {
        String filepath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(filepath, AUDIO_RECORDER_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        File tempFile = new File(filepath, AUDIO_RECORDER_TEMP_FILE);

        if (tempFile.exists())
            tempFile.delete();
        return (file.getAbsolutePath() + "/" + AUDIO_RECORDER_TEMP_FILE);
    }
	
	/**
	 * Returns a fresh name in the AudioRecorder folder: a dash-free random UUID (32 hex digits)
	 * plus .wav. File.delete removes a directory only when it is empty.
	 */
	private String getFilename() {
        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath(); 
        File file = new File(filepath, AUDIO_RECORDER_FOLDER);

        if (file.exists()) {
            file.delete();
        }
        return (file.getAbsolutePath() + "/" + UUID.randomUUID().toString().replaceAll("-", "") + ".wav");
    }
	
	/**
	 * Ends the take: clearing isVoiceRecording ends the writer loop, then the recorder is
	 * released. The raw length is read before packing, and the upload runs on its own thread.
	 */
	private void stopRecording() {
        if (null != audioRecord) {
        	isVoiceRecording = false;
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
            recordingThread = null;
        }
        
        final String fileName = getFilename();
        Log.d("fileName", fileName);
        
        File tempFile = new File(getTempFilename());
        final long audiolength = tempFile.length();
        
        copyWaveFile(getTempFilename(), fileName);
        deleteTempFile();
        
        new Thread(new Runnable() {     
            @Override
            public void run() {      
                    // A Looper is prepared because uploadFile may show a Toast from this
                    // background thread; loop() runs it until the Toast is gone (2 s), and the
                    // thread ends 5 s after the upload.
                    Looper.prepare();  
                    uploadFile(fileName, audiolength);
                    isSendingSpeak = false;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Looper.myLooper().quit();
                        }
                    }, 5000);
                    Looper.loop();
            }
        }).start();
    }
	
	/**
	 * Writes a WAV header and then the raw μ-law bytes. The RIFF size is data + 36 (44-byte header
	 * minus 8); with 8000 one-byte samples a second, 16000 raw bytes give 16036 and 2 s of audio.
	 */
	private void copyWaveFile(String inFilename, String outFilename) {
        FileInputStream in = null;
        FileOutputStream out = null;
        
        long totalAudioLen = 0;
        long totalDataLen = totalAudioLen + 36;
        long longSampleRate = sampleRate;
        long longBitRate = sampleRate * 16 * 1 / 8;

        byte[] data = new byte[recBufSize];

        try {
            in = new FileInputStream(inFilename);
            out = new FileOutputStream(outFilename);
            totalAudioLen = in.getChannel().size();
            totalDataLen = totalAudioLen + 36;
            Log.i(TAG, "File size: " + totalDataLen);

            // 7: μ-law 格式
            WaveHeader waveHeader = new WaveHeader((short)7, (short)numChannels, (int)longSampleRate, (short)8, (int)totalDataLen);
            waveHeader.write(out);
            
            int n;
            while ((n = in.read(data)) != -1) {
                out.write(data, 0, n);
            }
            
            in.close();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Removes the raw take once copyWaveFile has made the .wav.
	 */
	private void deleteTempFile() {
        File file = new File(getTempFilename());
        file.delete();
    }
	
	public long getCurrentSec() {
		return System.currentTimeMillis()/1000;
	}
	 
	/**
	 * Posts the clip as Base64 form fields to voiceBaseUrl plus a fixed path. Whatever the
	 * response, the clip is stored in the database and the list; only on HTTP 200 with result "0"
	 * is the device told to play it. Every exception is swallowed.
	 */
	private void uploadFile(String fileName, long audiolength) {
		try {
			String httpUrl = voiceBaseUrl + "tykdFtpServer/ftpsvr/uploadFtpFile.action";
			Log.i(TAG, "voiceBaseUrl : " + httpUrl);
			HttpPost httpRequest = new HttpPost(httpUrl);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			byte[] audioFile = readFileToByte(fileName);
			params.add(new BasicNameValuePair("fileContent", Base64Utils.encode(audioFile)));
			// fileID is the bare file name, e.g. <32 hex>.wav; the same name is stored in the
			// database and the list.
			params.add(new BasicNameValuePair("fileID", fileName.substring(fileName.lastIndexOf("/")+1)));
			params.add(new BasicNameValuePair("account", account));
			params.add(new BasicNameValuePair("devID", did));
			params.add(new BasicNameValuePair("channelNo", channelNo));
			params.add(new BasicNameValuePair("loginSession", loginSession));
			HttpEntity httpentity = new UrlEncodedFormEntity(params,"UTF-8");
			httpRequest.setEntity(httpentity);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			String createTime = sdf2.format(new Date());
			long l = audiolength / recBufSize;
			voiceEndTime = getCurrentSec();
			String time = (String.valueOf(voiceEndTime-voiceStartTime)) + "\"";
			DbUtil.insertVoice(did, time, fileName.substring(fileName.lastIndexOf("/")+1), fileName, 0, createTime);
			Map<String, String> voice = new HashMap<String, String>();
			voice.put("filetime", (String.valueOf(voiceEndTime-voiceStartTime)) + "\"");
			voice.put("filename", fileName.substring(fileName.lastIndexOf("/")+1));
			voice.put("filepath", fileName);
			voice.put("status", "0");
			voice.put("createtime", createTime);
			voicelist.add(voice);
			voiceHandler.sendEmptyMessage(1);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				try {
					JSONObject jsonObj = new JSONObject(strResult);
					String result = jsonObj.getString("result");
					if (result.equals("0")) {
						String fileId = jsonObj.getString("fileID");
						String fileURL = jsonObj.getString("fileURL");
						// The device request gets the server's fileID without extension, its URL
						// and the raw length minus 44.
						playVoice(fileId.substring(0, fileId.lastIndexOf(".")), fileURL, audiolength-44);
						handler.sendEmptyMessage(65);
					}else{
						// Shown from the upload thread; this works because stopRecording prepared
						// a Looper for that thread.
						Toast.makeText(this, "语音对讲失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("LISE", strResult);
			} else {
				Log.i("LISE", "请求错误!");
			}
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * 云台控制
	 * @param ptz 
	 * 0-停止
	 * 1-上
	 * 2-下
	 * 3-左
	 * 4-右
	 */
	private void ptzControl(int ptz)
	{
		// Sends a PtzDirection (0 stop, 1–4 as listed above) to the ptzControl operation. Result 2
		// or 11 shows a session message and closes after 1.5 s; −1 shows that the device has no
		// pan-tilt; any other non-zero result is ignored.
		try {

			JSONObject params=new JSONObject();
			
			JSONObject account=new JSONObject();
			account.put("value", this.account);
			account.put("type", "string");
			JSONObject loginSession=new JSONObject();
			loginSession.put("value", this.loginSession);
			loginSession.put("type", "string");
			JSONObject DevID=new JSONObject();
			DevID.put("value", did);
			DevID.put("type", "string");
			JSONObject PtzDirection=new JSONObject();
			PtzDirection.put("value",String.valueOf(ptz));
			PtzDirection.put("type", "int");
			JSONObject ChannelNo=new JSONObject();
			ChannelNo.put("value", channelNo);
			ChannelNo.put("type", "int");
			
			
			JSONObject ptzControlReq=new JSONObject();
			ptzControlReq.put("Account", account);
			ptzControlReq.put("LoginSession", loginSession);
			ptzControlReq.put("DevID", DevID);
			ptzControlReq.put("PtzDirection", PtzDirection);
			ptzControlReq.put("ChannelNo", ChannelNo);
			
			params.put("ptzControlReq", ptzControlReq);

			Map<String, Object> result = WsUtil.callWs(WsUtil.serviceURL,WsUtil.nameSpace, "ptzControl", 110, params,"");
			/**
			 * 请求成功时逻辑
			 */
			if(result!=null)
			{
				Map<String, Object> resultBody=(Map<String, Object>) result.get("Body");
				
				Map<String, Object> ptzControlRes=(Map<String, Object>) resultBody.get("ptzControlRes");
				
				Integer Result=Integer.valueOf(ptzControlRes.get("Result").toString());
				if(Result!=0){
					if(Result==2){
						showProgressDialog("登录超时");
						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(1000 * 1 + 500);
									PlayActivityRealtime.this.stop();
								} catch (Exception e) {
								}
							}
						}.start();
					}else if(Result==11){
						showProgressDialog("您的账户已在其他手机或平板上登录，请重新登录!");
						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(1000 * 1 + 500);
									PlayActivityRealtime.this.stop();
								} catch (Exception e) {
								}
							}
						}.start();
					} else if(Result== -1) {
						handler.sendEmptyMessage(133);
					}
				}
			}
		} catch (Exception e) {
			
			Log.e(TAG,e.getLocalizedMessage(),e);
			
		}
	}
	
	private void playVoice(String fileId,String fileUrl, long audiolength) {
		// Asks the device, through the voiceControl operation, to fetch and play the uploaded
		// clip, sending its id, URL and length as typed fields. Network and parsing failures are
		// only logged.
		try {

			JSONObject params=new JSONObject();
			
			JSONObject account=new JSONObject();
			account.put("value", this.account);
			account.put("type", "string");
			JSONObject loginSession=new JSONObject();
			loginSession.put("value", this.loginSession);
			loginSession.put("type", "string");
			JSONObject DevID=new JSONObject();
			DevID.put("value", did);
			DevID.put("type", "string");
			JSONObject ChannelNo=new JSONObject();
			ChannelNo.put("value", channelNo);
			ChannelNo.put("type", "int");
			
			JSONObject FileID=new JSONObject();
			FileID.put("value", fileId);
			FileID.put("type", "string");
			JSONObject FileURL=new JSONObject();
			FileURL.put("value", fileUrl);
			FileURL.put("type", "string");
			JSONObject FileLength=new JSONObject();
			FileLength.put("value", audiolength);
			FileLength.put("type", "int");
			
			JSONObject voiceControlReq=new JSONObject();
			voiceControlReq.put("Account", account);
			voiceControlReq.put("LoginSession", loginSession);
			voiceControlReq.put("DevID", DevID);
			voiceControlReq.put("ChannelNo", ChannelNo);
			voiceControlReq.put("FileID", FileID);
			voiceControlReq.put("FileURL", FileURL);
			voiceControlReq.put("FileLength", FileLength);
			
			params.put("voiceControlReq", voiceControlReq);

			Map<String, Object> result = WsUtil.callWs(WsUtil.serviceURL,WsUtil.nameSpace, "voiceControl", 110, params,"");
			/**
			 * 请求成功时逻辑
			 */
			if(result!=null)
			{
				Map<String, Object> resultBody=(Map<String, Object>) result.get("Body");
				
				Integer Result = 0;
				
				if(Result!=0){
					if(Result==2){
						showProgressDialog("登录超时");
						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(1000 * 1 + 500);
									PlayActivityRealtime.this.stop();
								} catch (Exception e) {
								}
							}
						}.start();
					}else if(Result==11){
						showProgressDialog("您的账户已在其他手机或平板上登录，请重新登录!");
						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(1000 * 1 + 500);
									PlayActivityRealtime.this.stop();
								} catch (Exception e) {
								}
							}
						}.start();
					}
				}
			}
		} catch (Exception e) {
			
			Log.e(TAG,e.getLocalizedMessage(),e);
			
		}
	}
	
	/**
	 * Reads the whole file in 1 KB chunks into memory; returns null if it cannot be opened or
	 * read.
	 */
	private byte[] readFileToByte(String fileName) {
		InputStream input = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				input = new FileInputStream(fileName);
				byte[] buf = new byte[1024];
				int n;
				while (-1 != (n = input.read(buf))) {
					out.write(buf, 0, n);
				}
				return out.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		} finally {
		}
	}
	
	private GestureDetector detector;

	private float oldDistance;

	private ImageView closeSpeed;
	
	/**
	 * Schedules message 3030 after 6 s; the handler cancels timer1 there, so it fires once.
	 * Callers cancel a pending timer before starting a new one to avoid a second fade.
	 */
	private void closeFullscreenControlRl1() {
		timerTask1 = new TimerTask() {
			
			@Override
			public void run() {
				isTimerLive = false;
				handler.sendEmptyMessage(3030);
			}
		};
		timer1 = new Timer();
		timer1.schedule(timerTask1, 1000*6, 1000*6);
		isTimerLive = true;
	}
	
	/**
	 * Toggles the fullscreen layout directly: landscape hides the portrait controls, fills the
	 * display and, until noShow2 is saved, shows a help overlay for 5 s; portrait restores the
	 * title bar and fits the video by aspect.
	 */
	private void playForFullScreen() {
		UbapAgent.leavePage();
		if (!isFullScreen) {
			UbapAgent.enterPage("P08");
			controlRl3.setVisibility(View.GONE);
			bigTitleRl.setVisibility(View.GONE);
			select_quality.setVisibility(View.GONE);
			fullscreenControlRl1.setVisibility(View.VISIBLE);
			fullscreenControlRl2.setVisibility(View.VISIBLE);
			closeFullscreenControlRl1();
			isFullScreen = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			ScreenAdpter.landscape(dm);
			
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) videoRl.getLayoutParams();
			params1.topMargin = 0;
			params1.bottomMargin = 0;
			params1.leftMargin = 0;
			params1.rightMargin = 0;
			params1.height = dm.heightPixels;
			params1.width = dm.widthPixels;
			videoRl.setLayoutParams(params1);
			
			ViewGroup.LayoutParams params = playSurface.getLayoutParams();
			params.height = dm.heightPixels;
			params.width = dm.widthPixels;
			playSurface.setLayoutParams(params);
			sharedPrefs = getSharedPreferences("189eys", 0);
			boolean noShow2 = sharedPrefs.getBoolean("noShow2", false);
			if(!noShow2) {
				overlayH = (RelativeLayout) findViewById(R.id.overlay_h);
				noShowBtn2 = (ImageButton) findViewById(R.id.no_show2);
				overlayH.setVisibility(View.VISIBLE);
				overlayH.setBackgroundResource(R.drawable.play_h);
				noShowBtn2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Editor editor = sharedPrefs.edit();
						editor.putBoolean("noShow2", true);
						editor.commit();
						overlayH.setVisibility(View.GONE);
					}
				});
				// Posted to handler as a Runnable and never started as a thread; after 5 s its
				// run() posts 128, which hides the overlay.
				Thread autoHideThread = new Thread() {
					@Override
					public void run() {
						handler.sendEmptyMessage(128);
					}
				};
				handler.postDelayed(autoHideThread, 5000);
			}
		} else {
			UbapAgent.enterPage("P07");
			bigTitleRl.setVisibility(View.VISIBLE);
			isFullScreen = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int resolutionH = dm.heightPixels;
			int height = resolutionH - bigTitleRl.getLayoutParams().height - controlRl.getLayoutParams().height ;
			ViewGroup.LayoutParams params = videoRl.getLayoutParams();
			params.height = height;
			params.width = dm.widthPixels;
			videoRl.setLayoutParams(params);
			
			ScreenAdpter.Result result = ScreenAdpter.getSuitableSize(videoRl.getLayoutParams().width, videoRl.getLayoutParams().height, mVideoWidth, mVideoHeight);
			ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
			params1.height = result.height;
			params1.width = result.width;
			playSurface.setLayoutParams(params1);
			playSurface.invalidate();
		}
	}
	
	/**
	 * All teardown runs on a worker thread; UI changes go through messages 83 (show closing) and
	 * 84 (finish); onStop and repeated calls return at the stopRequested check, so it runs once.
	 */
	private void stop() {
		if(stopRequested) {
			return;
		}
		stopRequested = true;
        // Steps in order: dismiss dialogs, show closing (83), unhook and destroy the player, send
        // the session's milliseconds and bytes to the page, store a data_flow row when a network
        // is connected, then finish (84).
        new Thread(new Runnable() {
        	public void run() {
        		hideProgressDialog();
        		handler.sendEmptyMessage(83);
        		if(mLibVLC != null){
        			try {
        				EventHandler.getInstance().removeHandler(mEventHandler);
        				mLibVLC.detachSurface();
        				mLibVLC.stop();
        				mLibVLC.destroy();
        				mLibVLC = null;
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        		}
        		Log.d(TAG, "上报数据流量");
				long endTime = new Date().getTime();
        		// Example script: updateDataflow('abc',65000,1.2345E7); totalDataflow is a double,
        		// so large byte counts print in exponent form.
        		StringBuffer script = new StringBuffer("updateDataflow('");
				script.append(did).append("',").append(endTime - startTime).append(",").append(totalDataflow);
				script.append(")");
				MainActivity.mainActivity.loadJavascript(script.toString());
				
				//流量统计,将数据放到本地数据库data_flow表中
				StringBuffer sql = new StringBuffer();
				Date date = new Date();
				String id = UUID.randomUUID().toString();
				ConnectivityManager connectionManager = (ConnectivityManager)getSystemService(PlayActivityRealtime.CONNECTIVITY_SERVICE);  
				NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
				NetworkInfo mobNetInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())){
					sql.append("INSERT INTO ").append("data_flow ").append("(id, deviceid, dataflow, nettype, createdtime) values (");
					sql.append("'" + id + "'");//id
					// The device id goes through sqlEscapeString; the other values are generated
					// here (UUID, number, network type, formatted date).
					sql.append("," + DatabaseUtils.sqlEscapeString(String.valueOf(did)));//Deviceid
					sql.append(",'" + totalDataflow + "'");//dataflow
					sql.append(",'" + networkInfo.getType() + "'");//nettype
					sql.append(",'" + sdf2.format(date) + "'");//Createdtime
					sql.append(")");
					Log.i(TAG, sql.toString());
					DbUtil.execMySQL(sql.toString());
				}
				
				handler.sendEmptyMessage(84);
        	}
        }).start();
	}

	/**
	 * Marks new media so onDestroy refreshes the page, shows the snapshot preview in the current
	 * layout, and asks the media scanner to index the PNG.
	 */
	private void refreshPhotoInListView(String filePath, File dir) {
		hasNewImageOrRecord = true;
		AlphaAnimation showAnimation = new AlphaAnimation(0.0f,1.0f);
		showAnimation.setDuration(1000);
		Bitmap bm = BitmapFactory.decodeFile(filePath);
		
		if(!isFullScreen) {
			btnEnterImageButton.setImageResource(R.drawable.enter_photo1);
			imageLayout.startAnimation(showAnimation);
			imageLayout.setVisibility(View.VISIBLE);
			imageProserve.setImageBitmap(bm);
			textProserve.setText("已将截图保存至相册中");
		}else{
			imageProserveFullscreen.startAnimation(showAnimation);
			imageProserveFullscreen.setVisibility(View.VISIBLE);
			imageProserveFullscreen.setImageBitmap(bm);
		}
		Intent intent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(dir);
    	intent.setData(uri);
    	sendBroadcast(intent);
	}
	
	/**
	 * Shows the recording thumbnail and hides it after 3 s. The recorder chooses the extension, so
	 * both the .mp4 and the .avi form of the base path are sent to the media scanner.
	 */
	@SuppressWarnings("deprecation")
	private void refreshByVideoNew(String fileVideo, String filePathImg) {
		hasNewImageOrRecord = true;
		AlphaAnimation showAnimation = new AlphaAnimation(0.0f,1.0f);
		showAnimation.setDuration(1000);
		Bitmap bm = BitmapFactory.decodeFile(filePathImg);
		if(!isFullScreen) {
			btnEnterImageButton.setImageResource(R.drawable.enter_photo2);
			imageLayout.startAnimation(showAnimation);
			imageLayout.setVisibility(View.VISIBLE);
			imageProserve.setImageBitmap(bm);
			textProserve.setText("已将录像保存至相册中");
		}else{
			videoProserveFullscreen.startAnimation(showAnimation);
			videoProserveFullscreen.setVisibility(View.VISIBLE);
			videoProserveFullscreen.setImageBitmap(bm);
		}
		new Thread(){
			@Override
			public void run() {
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(100);
			}
		}.start();
		Intent intent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(fileVideo+".mp4"));
    	intent.setDataAndType(uri, "audio/*");
    	sendBroadcast(intent);
    	uri = Uri.fromFile(new File(fileVideo+".avi"));
    	intent.setDataAndType(uri, "audio/*");
    	sendBroadcast(intent);
	}
	
	/**
	 * Older variant: shows a fixed play image in portrait only, scans both extensions and hides
	 * the preview after 3 s; it does not set hasNewImageOrRecord.
	 */
	private void refreshByVideo(String dir, String filePathImg) {
		if(!isFullScreen) {
			AlphaAnimation showAnimation = new AlphaAnimation(0.0f,1.0f);
			showAnimation.setDuration(1000);
			imageLayout.startAnimation(showAnimation);
			imageLayout.setVisibility(View.VISIBLE);
			imageProserve.setImageResource(R.drawable.play33);
			textProserve.setText("已将录像保存至相册中");
		}
		Intent intent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(dir+".mp4"));
    	intent.setDataAndType(uri, "audio/*");
    	sendBroadcast(intent);
    	uri = Uri.fromFile(new File(dir+".avi"));
    	intent.setDataAndType(uri, "audio/*");
    	sendBroadcast(intent);
    	new Thread(){
			@Override
			public void run() {
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(100);
			}
		}.start();
	}
	
	/**
	 * 根据指定的分辨率获取播放地址
	 * @param quality
	 * 1 高清；2 流畅
	 */
	private void getRtspUrlByQuality(int quality)
	{
		// Asks getPlayUrlHX for the URLs of stream type 1 or 2. Result 0 replaces all three URL
		// fields, including with null when a key is absent; Results 2 and 11 show a session
		// message and close after 1.5 s.
		try {
			
			JSONObject params=new JSONObject();
			
			JSONObject account=new JSONObject();
			account.put("value", this.account);
			account.put("type", "string");
			JSONObject loginSession=new JSONObject();
			loginSession.put("value", this.loginSession);
			loginSession.put("type", "string");
			JSONObject DevID=new JSONObject();
			DevID.put("value", did);
			DevID.put("type", "string");
			JSONObject StreamType=new JSONObject();
			StreamType.put("value", quality+"");
			StreamType.put("type", "int");
			JSONObject ChannelNo=new JSONObject();
			ChannelNo.put("value", channelNo);
			ChannelNo.put("type", "int");
			
			JSONObject getPlayUrlReq=new JSONObject();
			getPlayUrlReq.put("Account", account);
			getPlayUrlReq.put("LoginSession", loginSession);
			getPlayUrlReq.put("DevID", DevID);
			getPlayUrlReq.put("StreamType", StreamType);
			getPlayUrlReq.put("ChannelNo", ChannelNo);
			
			params.put("getPlayUrlHXReq", getPlayUrlReq);

			Map<String, Object> result = WsUtil.callWs(WsUtil.serviceURL,WsUtil.nameSpace, "getPlayUrlHX", 110, params,"");
			/**
			 * 请求成功时逻辑
			 */
			if(result!=null)
			{
				Map<String, Object> resultBody=(Map<String, Object>) result.get("Body");
				
				Map<String, Object> getPlayUrlRes=(Map<String, Object>) resultBody.get("getPlayUrlHXRes");
				
				Integer Result=Integer.valueOf(getPlayUrlRes.get("Result").toString());
				if(Result==0){
					
					directPlayUrl=(String) getPlayUrlRes.get("DirectPlayUrl");
					relayPlayUrl = (String)getPlayUrlRes.get("RelayPlayUrl");
					localPlayUrl = (String)getPlayUrlRes.get("LocalPlayUrl");
					
				}else if(Result==2){
					showProgressDialog("登录超时");
					new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000 * 1 + 500);
								PlayActivityRealtime.this.stop();
							} catch (Exception e) {
							}
						}
					}.start();
				}else if(Result==11){
					showProgressDialog("您的账户已在其他手机或平板上登录，请重新登录!");
					new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000 * 1 + 500);
								PlayActivityRealtime.this.stop();
							} catch (Exception e) {
							}
						}
					}.start();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
		} catch (Exception e) {
			
			Log.e(TAG,e.getLocalizedMessage(),e);
			
		}
	}

	/**
	 * Requests a speed-up session for the phone's local IP and the account; the outcome arrives in
	 * HandlerSPEEDINGComplete.
	 */
	private void speedUpVL() {
		Log.d("iaap", "aa");
		ipAddress = IpaddressUtil.getLocalHostIp();
		if (ipAddress == null) {
			Log.d("iaap", "bb");
		}
		Log.d("iaap", ipAddress);
		HandlerSPEEDINGComplete handlerSPEEDINGComplete = new HandlerSPEEDINGComplete(MainActivity.mainActivity);
		CommFunction.SPEEDING(this, ipAddress, account, "TYKDQOS", -1, -1, -1, handlerSPEEDINGComplete);
	}

	/**
	 * Closes the session only when a session id was received and the IP is known.
	 */
	private void closeSpeedUpVL() {
		if (result_num != null && !result_num.equals("") && ipAddress != null) {
			CommFunction.CLOSE_SPEEDING(this, ipAddress, result_num,
					new HandlerCLOSE_SPEEDINGComplete(MainActivity.mainActivity));
		}
	}

	/**
	 * Counts consecutive one-second ticks below 100 KB/s; the 15th in a row shows the speed-up
	 * entry and restarts the count, while any faster tick resets it.
	 */
	private void needSpeed(int speedString) {
		int speedNow = speedString;
		if (speedNow < 100) {
			speedCount++;
		} else {
			speedCount = 0;
		}
		// 连续多次低速时显示加速入口
		if (speedCount >= 15) {
			if (speedyUpRl.getVisibility() == View.GONE) {
				speedyUpRl.setVisibility(View.VISIBLE);
			}
			speedCount = 0;
		}
	}

	/**
	 * Counts consecutive ticks with 0 KB/s; from the 10th on, the replay button appears once a
	 * mobile or Wi-Fi network is connected. Without a network the count keeps rising and the check
	 * repeats each tick.
	 */
	private void needReplay(int speedString) {
		if (speedString == 0) {
			replayCount++;
		} else {
			replayCount = 0;
		}
		// 连续多次无数据且网络正常时显示重新加载按钮
		if (replayCount >= 10) {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
				btn_replay.setVisibility(View.VISIBLE);
				replayCount = 0;
			}
		}
	}
	
	
	/**
	 * Throws any Throwable without declaring it: the cast to T is erased, so checked exceptions
	 * pass the compiler.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
  }

	/**
	 * Shows an error toast when closing fails; it declares locals, so the activity's result_*
	 * fields are left as they were.
	 */
	class HandlerCLOSE_SPEEDINGComplete extends Handler {
		WeakReference<MainActivity> mActivity;

		HandlerCLOSE_SPEEDINGComplete(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity theActivity = mActivity.get();
			if (msg.obj != null) {
				SPEEDINGRst result = (SPEEDINGRst) msg.obj;
				String result_num = result.getSpeeed_id();
				Boolean result_isDone = result.getIsDone();
				String result_error = result.getErrorMessage();
				if (!result_isDone) {
					Toast.makeText(theActivity, "出错：" + result_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Keeps the session result in the activity fields; on success with a non-empty id it shows the
	 * speed animation (SPEED_SUCCESS), which closeSpeedUpVL later relies on.
	 */
	class HandlerSPEEDINGComplete extends Handler {
		WeakReference<MainActivity> mActivity;

		HandlerSPEEDINGComplete(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity theActivity = mActivity.get();
			if (msg.obj != null) {
				SPEEDINGRst result = (SPEEDINGRst) msg.obj;
				result_num = result.getSpeeed_id();
				result_isDone = result.getIsDone();
				result_error = result.getErrorMessage();
				if (result_isDone) {
					hideProgressDialog();
					if (result_num != null && !result_num.equals("")) {
						handler.sendEmptyMessage(SPEED_SUCCESS);
					}
					Toast.makeText(theActivity, "加速成功", Toast.LENGTH_SHORT).show();
				} else {
					hideProgressDialog();
					Toast.makeText(theActivity, "出错：" + result_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	 /**
	  * Inner class, so it reads and writes the activity's fields directly; the event code arrives
	  * under "event" in the message bundle.
	  */
	 class VideoEventHandler extends WeakHandler<PlayActivityRealtime> {
		 
		 public VideoEventHandler(PlayActivityRealtime owner) {
             super(owner);
         }

         @SuppressWarnings("deprecation")
		@Override
         public void handleMessage(Message msg) {
             PlayActivityRealtime activity = getOwner();
 			if (activity == null) {	// WeakReference could be GC'ed early
 				return;
             }

 			switch (msg.getData().getInt("event")) {
 			case EventHandler.MediaPlayerPlaying:
 					// Playback (re)started, so a shown replay button is no longer needed.
 					if(btn_replay.getVisibility() == View.VISIBLE) {
						btn_replay.setVisibility(View.GONE);
					}
 				 Log.i(TAG, "MediaPlayerPlaying");
 				 break;	
 			case EventHandler.MediaPlayerPaused:
 				Log.i(TAG, "MediaPlayerPaused");
 				break;
 				case EventHandler.MediaPlayerStopped:
 				   // 切换分辨率后重新选择播放地址
 				   if(changeQuality)  {
 					  // Only a stop caused by a quality switch reloads, with the same local,
 					  // direct, relay order and 1000 ms probe as onStart; other stops are only
 					  // logged.
 					  videoProgressBar.setProgress(0);
 					  changeQuality = false;
					  int IPstatus = -1;
	 				  if(localPlayUrl != null && !localPlayUrl.trim().equals("") && !localPlayUrl.contains("0.0.0.0")) {
						String[] localIP_Port = localPlayUrl.substring(7,localPlayUrl.lastIndexOf("/")).split(":");
						try {
							socket.connect(new InetSocketAddress(localIP_Port[0],Integer.valueOf(localIP_Port[1])), 1000);
							IPstatus = 0;
						} catch (Exception e) {
							IPstatus = -1;
							e.printStackTrace();
						} 
	 				  }
					if(IPstatus == 0) {
						Log.d(TAG, "使用localPlayUrl播放视频");
						String pathUri = LibVLC.nativeToURI(localPlayUrl);
	 					mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,true);
	 					playUrlType = 2;
					} else	if (directPlayUrl != null && !directPlayUrl.trim().equals("") && !directPlayUrl.contains("0.0.0.0")) {
								String pathUri = LibVLC.nativeToURI(directPlayUrl);
								mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,true);
								playUrlType = 0;
							} else if(relayPlayUrl != null && !relayPlayUrl.trim().equals("") && !relayPlayUrl.contains("0.0.0.0")) {
								String pathUri = LibVLC.nativeToURI(relayPlayUrl);
								if (directionalFlowFlag != null && directionalFlowFlag.equals("0")) {
									mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,false);
								} else {
									mLibVLC.readMedia(pathUri, false,publicIpAddress,publicPort,true);
								}
								playUrlType = 1;
							}
 				     }
 					Log.i(TAG, "MediaPlayerStopped");
 					break;
 				case EventHandler.MediaPlayerEndReached:
 					
 					// After the end of the stream, later Vout events no longer dismiss the dialog
 					// or restart the limit bar.
 					isPlaying = false;
 					Log.i(TAG, "MediaPlayerEndReached");
 					endTimes++;
 				   break;

 				case EventHandler.MediaPlayerEncounteredError:
 					
 					Log.i(TAG, "MediaPlayerEncounteredError");
 					
 					// 播放错误后，首次播放时切换播放地址，重新加载时提示失败
 					if(playCount == 1){
 						// First attempt moves to the next URL (119); later attempts show a load
 						// failure (7890).
 						handler.sendEmptyMessage(119);
 					}else if(playCount > 1){
 						handler.sendEmptyMessage(7890);
 					}
 					break;
 				case EventHandler.MediaPlayerPositionChanged:

 					Log.i(TAG, "MediaPlayerPositionChanged");
 					handler.sendEmptyMessage(88);
 					break;
 					
 				case EventHandler.MediaPlayerVout:
 					
 					// First picture out: dismisses loading and starts the viewing limit bar, whose
 					// thread is started only if it is not already alive.
 					if(isPlaying) {
 						hideProgressDialog();
 						
 						if(limitTime != 0) {
 							videoProgressBar.setVisibility(View.VISIBLE);
 							videoProgressBar.setMax(limitTime * 60 * 10);
 							videoProgressBar.setProgress(0);
 							progressFlag = true;
 							if(!videoProgress.isAlive()){
 								videoProgress.start();
 							}
 						}else{
 							videoProgressBar.setVisibility(View.GONE);
 						}
 						
 						playTimes ++;
	 					if(playTimes == 1){
	 						 handler.sendEmptyMessage(87);
	 					}

 						Log.i(TAG, "MediaPlayerVout");
 					}
 					break;
 				case EventHandler.MediaPlayerBuffering:
 					Bundle b = msg.getData();
 					buffering = b.getFloat("data");
			        Log.e(TAG, "MediaPlayerBuffering " + buffering);
			        // Between 0 and 75 (exclusive) shows buffering, e.g. 40 shows 40.0%; 0 or at
			        // least 75 hides the dialog.
			        if(buffering > 0 && buffering < 75) {
			     		handler.sendEmptyMessage(130);
			     		isBuffering = true;
			     	}else{
			     		handler.sendEmptyMessage(131);
			     		isBuffering = false;
			     	}
 					break;
 				case 276: // 录像文件已生成
 					Bundle b1 = msg.getData();
 					// Recording file written: the player supplies the final path, and the row
 					// stores its length in ms, e.g. 95000, formatted by WsUtil.getTime.
 					filePath = b1.getString("data");
 					// 录像时间
 					long recordTime = recordEndTime - recordStartTime;
 					DbUtil.insertRecord(did, 1, recordWithPhotofilePath, filePath, mVideoTitle, WsUtil.getTime(recordTime));
			        break;
 				case EventHandler.MediaPlayerTimeChanged:
 				default:
 					Log.e(TAG, String.format("Event not handled (0x%x)",
 							msg.getData().getInt("event")));
 					break;
 				}
 			super.handleMessage(msg);
         }
	 }
	 
	  /**
	   * Turns accelerometer readings into a screen angle and posts it as message 888, but only
	   * while sensor_flag equals isFullScreen, meaning the device's orientation disagrees with the
	   * current mode.
	   */
	  class OrientationSensorListener implements SensorEventListener{
	        private static final int _DATA_X = 0;
	        private static final int _DATA_Y = 1;
	        private static final int _DATA_Z = 2;
	        public static final int ORIENTATION_UNKNOWN = -1;
	        private Handler rotateHandler;
	        public OrientationSensorListener(Handler handler){
	            rotateHandler = handler;
	        }
	        @Override
	        public void onAccuracyChanged(Sensor arg0, int arg1)  
	        { 

	        } 
	        
	        @Override 
	        public void onSensorChanged(SensorEvent event)  
	        { 
	        	if (sensor_flag != !isFullScreen) {
		            float[] values = event.values;
		            int orientation = ORIENTATION_UNKNOWN;
		            float X = -values[_DATA_X];
		            float Y = -values[_DATA_Y];
		            float Z = -values[_DATA_Z];
		            // The angle is skipped while 4(X²+Y²) < Z², a tilt under about 26.6° from
		            // flat; orientation then stays −1, which message 888 ignores.
		            float magnitude = X*X + Y*Y;
		            // Don't trust the angle if the magnitude is small compared to the y value
		            if (magnitude * 4 >= Z*Z) {
		                float OneEightyOverPi = 57.29577957855f;
		                float angle = (float)Math.atan2(-Y, X) * OneEightyOverPi;
		                // Example: rotated to landscape, X = −9.8 and Y = 0 give atan2 = 180°, so
		                // 90 − 180 = −90, normalized to 270, which requests landscape.
		                orientation = 90 - Math.round(angle);
		                // normalize to 0 - 359 range
		                while (orientation >= 360) {
		                    orientation -= 360;
		                }
		                while (orientation < 0) {
		                    orientation += 360;
		                }
    		            
		            } 
		            if (rotateHandler != null) 
		                rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();
		        }
	        } 
	    }
	  
	  
	    /**
	     * Same angle math without a handler: 225–315 sets sensor_flag false, 315–360 or 0–45 sets
	     * it true, other angles keep it; when the device agrees with the mode it re-registers the
	     * first listener.
	     */
	    class OrientationSensorListener2 implements SensorEventListener{
	        private static final int _DATA_X = 0;
	        private static final int _DATA_Y = 1;
	        private static final int _DATA_Z = 2;
	        public static final int ORIENTATION_UNKNOWN = -1;
	        
	        @Override
	        public void onAccuracyChanged(Sensor arg0, int arg1)  
	        { 

	        } 
	        
	        @Override 
	        public void onSensorChanged(SensorEvent event)  
	        { 
	            float[] values = event.values;
	            int orientation = ORIENTATION_UNKNOWN;
	            float X = -values[_DATA_X];
	            float Y = -values[_DATA_Y];
	            float Z = -values[_DATA_Z];
	            float magnitude = X*X + Y*Y;
	            // Don't trust the angle if the magnitude is small compared to the y value
	            if (magnitude * 4 >= Z*Z) {
	                float OneEightyOverPi = 57.29577957855f;
	                float angle = (float)Math.atan2(-Y, X) * OneEightyOverPi;
	                orientation = 90 - Math.round(angle);
	                // normalize to 0 - 359 range
	                while (orientation >= 360) {
	                    orientation -= 360;
	                }
	                while (orientation < 0) {
	                    orientation += 360;
	                }
		            
	            } 
	            if((orientation > 225) && (orientation < 315)) {
	            	sensor_flag = false;
	            } else if (((orientation > 315) &&(orientation < 360)) || ((orientation > 0)&&(orientation < 45))) {
	            	sensor_flag = true;
	            }
            
            	if (!isFullScreen == sensor_flag) {
            		sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
            	}
            } 
	    }
	    
	    /**
	     * Device posture from the sensors: true when last seen upright, false when last seen in
	     * landscape; read and written on the main thread, where the sensor callbacks arrive.
	     */
	    private boolean sensor_flag = true ;
	    /**
	     * 播放 μ-law 编码的语音文件
	     */
	    class PCMAudioTrack extends Thread 
	    {
	    	
	    	File                 file;          //语音文件
	    	FileInputStream fin;           //语音文件读取实例
	    	/**
	    	 * 语音数据读取缓冲
	    	 */
	    	protected byte[]         m_out_bytes;
	    	
	    	public PCMAudioTrack(){ 
	    		
	    	}

	    	/**
	    	 * createNewFile leaves an existing clip untouched and creates an empty file for a
	    	 * missing one, which ends playback at the first read. Also raises the shared run flag
	    	 * and builds the track.
	    	 */
	    	public void init(String filepath){
	    		try {
	    			file = new File(filepath);
	    			file.createNewFile();
	    			fin = new FileInputStream(file);
	    	        m_keep_running = true;
	    	        createAudioTrack();
	    	        m_out_bytes = new byte[playBufSize];
    			} catch (IOException e) {
					e.printStackTrace();
				} 	        
	    	} 	    	
	    	
	    	/**
	    	 * Clears the shared flag and sleeps 1 s in the calling thread, giving the running loop
	    	 * time to leave.
	    	 */
	    	public void free(){ 
	    		
	        	m_keep_running = false;
	        	try{
	        		sleep(1000);
	        	}catch    (InterruptedException ex){
	                Log.d("sleep exceptions...\n","");
	            }
	        	
	    	}

	        /**
	         * Reads playBufSize μ-law bytes per round, decodes them into the same number of 16-bit
	         * samples and writes twice as many bytes to the track, e.g. 640 in, 1280 out. At end
	         * of file free() ends the loop, then the track stops and the file closes.
	         */
	        public void run() {
	        	
	        	audioTrack.play();
	        	short[] shortArray = new short[playBufSize];
	        	
				while(m_keep_running)
				{
					try {
				        int length = fin.read(m_out_bytes);	
				        if(length > 0)
					    {
				        	byte[] bytes_pkg =m_out_bytes.clone();
                        
	                        SIPCodecPCMU codecPCMU=new SIPCodecPCMU();
	                        codecPCMU.codecToPcm(bytes_pkg,shortArray);
	                        Log.i(TAG, "ulaw to pcm:"+bytes_pkg.length+":"+shortArray.length);
	                        byte[] bytes_codec = BufferUtils.shortsToBytes(shortArray);
	                        audioTrack.write(bytes_codec, 0, bytes_codec.length);
						}
				        else
				        {
				        	free();
				        }
					} 
					catch  (IOException e) {
						e.printStackTrace();
					}
				}	    			  			
        		audioTrack.stop();
        		audioTrack = null;
        		try {
        			fin.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
	        }
	        
	    }

}
