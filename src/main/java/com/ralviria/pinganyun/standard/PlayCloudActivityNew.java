/*
 * Plays one camera video stream with LibVLC inside an activity and adds portrait and landscape
 * layouts, snapshots, recording, mute, pause and seek, and a live traffic-rate readout. onCreate
 * reads the intent extras, builds the central `handler`, registers two accelerometer listeners and
 * a connectivity receiver, and lays out the views; onStart then obtains the LibVLC instance,
 * registers `mEventHandler` and reads the media, and surfaceChanged attaches the drawing surface.
 * Player events, timers, sensor callbacks and worker threads all post integer codes to `handler`,
 * whose switch does the UI work on the main thread. Flags such as isFullScreen, isRecording,
 * isPause, sensor_flag and isBuffering are shared by listeners, sensors and handler cases alike.
 * stop() is the teardown path: it releases LibVLC on a worker thread, reports duration and traffic
 * through MainActivity's JavaScript bridge, stores a data_flow row, and posts 84 to finish.
 */
package com.ralviria.pinganyun.standard;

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
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.audio.BufferUtils;
import com.ralviria.audio.SIPCodecPCMU;
import com.ralviria.mobile.util.ScreenAdpter;
import com.ralviria.mobile.util.WsUtil;
import com.ralviria.pinganyun.CustomProgress;
import com.ralviria.pinganyun.DbUtil;
import com.ralviria.pinganyun.MainActivity;
import com.ralviria.pinganyun.R;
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

public class PlayCloudActivityNew extends Activity implements SurfaceHolder.Callback, OnClickListener, 
IVideoPlayer,OnGestureListener,OnTouchListener {
    /**
     * Same value as the literal 5566 that the recording-clock TimerTask posts to `handler`; the
     * handler switch matches the literal, not this constant.
     */
    private static final int PHOTO_WITH_DATA = 5566;

    private static final String AUDIO_RECORDER_FOLDER = "AudioRecorder";
    private static final String AUDIO_RECORDER_TEMP_FILE = "record_temp.raw";

    /**
     * Audio format for createAudioTrack: 8000 Hz, mono, 16-bit PCM, which is what PCMAudioTrack
     * writes after decoding.
     */
    private static int sampleRate = 8000; 
    private static int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private static final int numChannels = 1;
    private static final int bitsPerSample = 16;
    private static int EncodingBitRate = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Log tag taken from the class's canonical name.
     */
    private static final String TAG = PlayCloudActivityNew.class.getCanonicalName();
    private CustomProgress mCustomProgress;
    private LibVLC mLibVLC;
    private SurfaceHolder mSurfaceHolder;
    /**
     * 摄像机刷新标志
     */
    private boolean refreshCameraFlag = false;
    /**
     * Device id from the "did" extra; it is written into snapshot and recording rows, the
     * data_flow row and the updateDataflow script built in stop().
     */
    private String did;
    private String devName;
    private String publicIpAddress;
    private Integer publicPort;
    private Integer stunPort;
    private SurfaceView playSurface;
    private String playUrl = "";
    /**
     * Decoder thread for raw μ-law audio files; it must be given a path through init before it is
     * started.
     */
    PCMAudioTrack m_player = null;

    private AudioRecord audioRecord = null;
    private AudioTrack     audioTrack = null;
    private int playBufSize = 0;
    private int recBufSize = 0;
    private Thread recordingThread = null;
    /**
     * Loop flag shared with PCMAudioTrack: init sets it, and free() clears it so the read loop in
     * run() ends.
     */
    private boolean m_keep_running;
    private Socket socket;
    private String subStunIp;
    private Integer subStunPort;
    private String terminalFactory;
    /**
     * File-name timestamp with dashes only, so paths come out as <devName>-<yyyy-MM-dd-HH-mm-ss>
     * with no colons.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    /**
     * Timestamp with a space and colons, used only for the createdtime column of the data_flow
     * row.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Taps on the video surface counted inside a 500 ms window; onClick's worker reads it, maps 1
     * to oneCount and 2 to doubleCount, then resets it to 0.
     */
    public int clickCount = 0;

    /**
     * Message code for a single tap (show or hide controls); doubleCount below is the code for a
     * double tap (toggle pause).
     */
    public static final int oneCount = 11;
    public static final int doubleCount = 22;
    public long lastClickTime = -1;
    public long secondClickTime = -1;
    // 是否为喊话模式
    private boolean isSpeak = false;
    // 判断视频是否一开始处于播放状态
    private boolean isPlaying = true;
    // 判断视频是否为静音状态
    private boolean isMute = false;
    /**
     * True while the landscape layout is requested; set by fullScreListener and by orientation
     * message 888, and read by onConfigurationChanged to choose a layout.
     */
    private Boolean isFullScreen = false;
    // 判断是否正在录像
    private boolean isRecording = false;
    /**
     * STREAM_MUSIC volume saved just before muting; it is written back on unmute and in onStop if
     * the activity is still muted.
     */
    private Integer mVolume = 0;
    private String pathUri;
    private boolean changeQuality = false;
    private Integer playUrlType = 0;
    // 视频缓冲百分比
    private float buffering = 0;
    /**
     * True while LibVLC reports partial buffering; seek-bar releases and silde() do nothing while
     * it is set.
     */
    private boolean isBuffering = false;

    // 播放结束事件的次数
    private int endTimes;
    // 播放开始
    private int playTimes;
    /**
     * Not read or written by any shown method.
     */
    private int limitTime;

    /**
     * Set at the end of onCreate; stop() reports endTime minus this value as the session length in
     * milliseconds.
     */
    private long startTime = 0L;
    private Thread updateTimeThread = null;
    private boolean updateTimeThreadFlag = false;
    /**
     * Bytes in one megabyte (1048576), the boundary between the KB and MB formats in message 81.
     */
    private long mb = 1024 * 1024;
    /**
     * Two decimal places with at least one integer digit, e.g. 1536 bytes / 1024 formats as 1.50.
     */
    DecimalFormat df = new DecimalFormat("##0.00");
    /**
     * Kilobytes moved since the previous message 81, which arrives about once per second, so it
     * reads as KB per second.
     */
    private long speed = 0;
    private long speedCount = 0;
    /**
     * TrafficStats totals are device-wide, so totalDataflow counts all traffic on the device since
     * this activity object was constructed, not only the stream.
     */
    private long initDataflow = TrafficStats.getTotalRxBytes()
            + TrafficStats.getTotalTxBytes();
    /**
     * Byte total at the previous sample; message 81 subtracts it from the current total to get the
     * per-second delta.
     */
    private long lastDataflow = TrafficStats.getTotalRxBytes()
            + TrafficStats.getTotalTxBytes();
    private double totalDataflow = 0;

    /**
     * recordEndTime minus recordStartTime gives the recording duration passed to WsUtil.getTime
     * when event 276 stores the row.
     */
    private long recordStartTime = 0L;
    private long recordEndTime = 0L;
    /**
     * Playback position in milliseconds saved when pausing or leaving the foreground, and fed back
     * to setTime on resume.
     */
    private int timeShift = 0;
    /**
     * Pause state toggled by the pause buttons and by a double tap; only those paths set it.
     */
    private boolean isPause = false;

    private SharedPreferences sharedPrefs;

    /**
     * Recording-clock counters advanced by getTimer and reset to zero by message 18.
     */
    private int second;
    private int minute;
    private int hour;
    /**
     * Recording-clock timer, created in message 82 and cancelled in message 18.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Shared path: a snapshot sets it to the PNG path, starting a recording sets it to the
     * extension-less base path, and event 276 replaces it with the path LibVLC reports.
     */
    private String filePath;

    /**
     * Only handles 118 (resize surface); it references the activity weakly so a queued message
     * does not keep the activity alive.
     */
    private final Handler mHandler = new VideoPlayerHandler(this);
    /**
     * Registered with LibVLC's EventHandler in onStart and removed in stop() before the player is
     * destroyed.
     */
    private final VideoEventHandler mEventHandler = new VideoEventHandler(this);

    long lastFlingTime = 0;
    private GestureDetector detector;
    /**
     * Built in initHandler; OrientationSensorListener copies this reference when constructed, so
     * initHandler must run before initFull or orientation messages would never be posted.
     */
    private Handler handler;
    // 录像中退出时的确认框
    AlertDialog.Builder builder;
    AlertDialog alert;
    private BroadcastReceiver receiver;
    private ProgressDialog mProgressDialog;

    private RelativeLayout controlRl;
    private RelativeLayout controlRl3;
    private RelativeLayout fullscreenControlRl1;
    private RelativeLayout fullscreenControlRl2;
    private ImageButton btnBck;
    private ImageView btnVolume;
    private ImageView nomalScreBtn;
    private SeekBar play_progressbar;
    private SeekBar play_progressbar2;
    private ImageView btnSpeedUp;
    private ImageView closeSpeed;
    private RelativeLayout speedyUpRl;
    private TextView speedTv;
    /**
     * Auto-hide timer for the landscape control bars; closeFullscreenControlRl1 creates it,
     * message 3030 cancels it after one run, and returning to portrait cancels it too.
     */
    private Timer timer1;
    private TimerTask timerTask1;
    private LinearLayout recordTimerRl6;
    private TextView textRecordTimer;
    private TextView progress_left;
    private TextView progress_right;
    private TextView progress_left2;
    private TextView progress_right2;
    private RelativeLayout camera_rl;
    private ProgressBar videoProgressBar;
    private ImageButton sp_play;
    private ImageButton stopVedio;
    private ImageButton stopVedio2;
    private ImageButton btnPhoto;
    private TextView text_record;
    private ImageButton btnRecord;
    private RelativeLayout bigTitleRl;
    private TextView bigTitleTv;
    private RelativeLayout imageLayout;
    private ImageView imageProserve;
    private TextView textProserve;
    private ImageView btnEnterImageButton;
    private TextView speedTvFullscreen;
    private ImageView volumeFullscreen;
    private ImageButton btnPhotoFullscreen;
    private ImageButton btnBackFullscreen;
    private ImageButton btnRecordFullscreen;
    private RelativeLayout videoRl;
    private RelativeLayout overlayV;
    private RelativeLayout overlayH;
    private ImageView imageProserveFullscreen;
    private ImageView videoProserveFullscreen;

    /**
     * Registers two listeners on the same accelerometer: `listener` turns tilt into message 888
     * for `handler`, while `listener1` only updates sensor_flag and re-registers `listener` once
     * the physical orientation matches the current layout.
     */
    private void initFull() {

        /* 声明sensor对象 */
        sm = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        listener = new OrientationSensorListener(handler);
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);

        /* 声明sensor对象 */
        sm1 = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        listener1 = new OrientationSensorListener2();
        sm1.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Unregisters both listeners; the null checks allow for initFull not having run.
     */
    private void releaseSensors() {
        if (sm1 != null) {
            sm1.unregisterListener(listener1);
        }
        if (sm != null) {
            sm.unregisterListener(listener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playcloud_new);
        UbapAgent.enterPage("P09");
        // Loading dialog with the default text; it is hidden when the first video output arrives
        // or buffering reaches 75 percent or more.
        showProgressDialog(null);
        // Caches the current stream volume in mVolume before any mute can happen.
        getVolume();
        getValue();
        initHandler();
        initFull();
        initComponents();
        startTime = new Date().getTime();

        builder = new AlertDialog.Builder(this);
        builder.setMessage("正在录像中，是否继续退出?").setCancelable(false)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                stop();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alert = builder.create();

        // Acts only when mobile and Wi-Fi are both down; reconnection broadcasts pass through with
        // no effect.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // Only the disconnect case is handled; mobile or Wi-Fi info returned as null on a
                // device without that network type counts as not connected.
                if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                    // While recording the user is asked before stop() tears down; otherwise
                    // playback ends at once, and the toast appears in both cases.
                    if (isRecording) {
                        alert.show();
                    } else {
                        stop();
                    }
                    Toast.makeText(context, "网络连接异常,请检查网络",
                            Toast.LENGTH_LONG).show();
                }
            }
        };
        // Registered here and unregistered in onDestroy.
        registerReceiver();

        // Requests a 32-bit surface; surfaceChanged logs which format was actually granted.
        mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
        PixelFormat info = new PixelFormat();
        PixelFormat.getPixelFormatInfo(PixelFormat.RGBX_8888, info);
        

        // when activity is recreated with proper screen orientation
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Covers an activity created already in landscape: the landscape layout is applied
            // without going through onConfigurationChanged.
            UbapAgent.enterPage("P08");
            nomalScreBtn.setImageResource(R.drawable.quanpin1);
            controlRl3.setVisibility(View.GONE);
            bigTitleRl.setVisibility(View.GONE);

            // Shows the top landscape bar and schedules its auto-hide six seconds later.
            fullscreenControlRl2.setVisibility(View.VISIBLE);
            closeFullscreenControlRl1();

            // Landscape layout: margins removed and both the container and the surface sized to
            // the whole display, e.g. 1920 x 1080 pixels.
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

            sharedPrefs = this.getSharedPreferences("189eys", 0);
        }
    }

    /**
     * Same choice as the on-screen back button: confirm while recording, otherwise stop().
     */
    public void onBackPressed() {
        if (isRecording) {
            alert.show();
        } else {
            stop();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        /* Load library if needed */
        try {
            mLibVLC = Util.getLibVlcInstance();
            mLibVLC.setIomx(false);
        } catch (LibVlcException e) {
            e.printStackTrace();
            return;
        }

        // From here on, player events reach VideoEventHandler, which forwards them to `handler` as
        // message codes.
        EventHandler em = EventHandler.getInstance();
        em.addHandler(mEventHandler);

            if (mLibVLC != null) {
                try {
                    if (playUrl != null && !playUrl.trim().equals("") && !playUrl.contains("0.0.0.0")) {
                        // Turns the plain URL or path into the URI form LibVLC reads; a failure is
                        // only logged, so the screen stays on its loading dialog.
                        String urlString = LibVLC.nativeToURI(playUrl);
                        mLibVLC.readMedia(urlString,"",0, true);
                    }
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            }
    }

    @Override
    protected void onPause() {
        super.onPause();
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

    @Override
    protected void onResume() {
        super.onResume();
            if (mLibVLC != null) {
                try {
                    mLibVLC.setTime(this.timeShift);
                    play_progressbar.setProgress(this.timeShift);
                    play_progressbar2.setProgress(this.timeShift);
                    mLibVLC.play();
                    playSurface.setKeepScreenOn(true);
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            }
    }

    private SensorManager sm;
    private SensorManager sm1;
    private Sensor sensor;
    private Sensor sensor1;
    private OrientationSensorListener listener;
    private OrientationSensorListener2 listener1;
    /**
     * True when the last accelerometer reading fell in the portrait range, false in the landscape
     * range; both listeners compare it with !isFullScreen to decide whether the layout and the
     * device disagree.
     */
    private boolean sensor_flag = true;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        /* isFullScreen 为 false 时恢复竖屏布局 */
        if (!isFullScreen) {
            UbapAgent.enterPage("P07");
            nomalScreBtn.setImageResource(R.drawable.sssp_zoom);
            bigTitleRl.setVisibility(View.VISIBLE);
            controlRl3.setVisibility(View.VISIBLE);
            fullscreenControlRl1.setVisibility(View.GONE);
            fullscreenControlRl2.setVisibility(View.GONE);

            // Stops the auto-hide timer that was scheduled on entering landscape.
            timer1.cancel();

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Video height is the display height minus the title bar and control bar, e.g. 1920 -
            // 120 - 300 = 1500 pixels.
            int resolutionH = dm.heightPixels;
            int height = resolutionH - bigTitleRl.getLayoutParams().height - controlRl.getLayoutParams().height;

            ViewGroup.LayoutParams params = videoRl.getLayoutParams();
            params.height = height;
            params.width = dm.widthPixels;
            videoRl.setLayoutParams(params);

            // Fits the video's aspect ratio into the container; any exception leaves the surface
            // at its previous size.
            try {
                ScreenAdpter.Result result = ScreenAdpter.getSuitableSize(videoRl.getLayoutParams().width,
                        videoRl.getLayoutParams().height, mVideoWidth, mVideoHeight);

                ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
                params1.height = result.height;
                params1.width = result.width;
                playSurface.setLayoutParams(params1);
                playSurface.invalidate();
            } catch (Exception e) {
            }
        } else {/* 竖屏到横屏逻辑 */
            // Same landscape layout as the branch at the end of onCreate.
            UbapAgent.enterPage("P08");
            nomalScreBtn.setImageResource(R.drawable.quanpin1);
            controlRl3.setVisibility(View.GONE);
            bigTitleRl.setVisibility(View.GONE);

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

            sharedPrefs = this.getSharedPreferences("189eys", 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        releaseSensors();
        UbapAgent.leavePage();
        // 关闭刷新流量速度的线程
        updateTimeThreadFlag = false;
        if (updateTimeThread != null) {
            updateTimeThread.interrupt();
        }
        mLibVLC = null;
        // Skipped when the album button already sent the web page elsewhere; otherwise the main
        // page runs playToIndex().
        if(!refreshCameraFlag){
            MainActivity.mainActivity.loadJavascript("playToIndex()");
        }
    }

    @Override
    protected void onStop() {
        if (isMute) {
            setVolume(mVolume);
        }
        stop();
        super.onStop();
    }

    /**
     * Listens for CONNECTIVITY_ACTION broadcasts; unregisterReceiver below removes the same
     * receiver.
     */
    private void registerReceiver() {
        // Broadcast监听者网络请求变化
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(receiver);
    }

    /**
     * Creates the dialog once and reuses it; a null message selects the loadvideo string, and any
     * exception, such as a window that is already gone, is swallowed.
     */
    public void showProgressDialog(String msg) {
        try {
            if (mCustomProgress == null) {
                mCustomProgress = CustomProgress.show(this, null, true, null);
            }
            if (msg == null) {
                mCustomProgress.setMessage(getResources().getString(R.string.loadvideo));
            } else {
                mCustomProgress.setMessage(msg);
            }
            mCustomProgress.show();
        } catch (Exception e) {
        }
    }

    /**
     * Clearing the field makes the next showProgressDialog build a new dialog.
     */
    private void hideProgressDialog() {
        if (mCustomProgress != null) {
            mCustomProgress.dismiss();
            mCustomProgress = null;
        }
    }

    /**
     * Returns and caches the STREAM_MUSIC volume.
     */
    private int getVolume() {
        AudioManager audiomanage = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        mVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        return mVolume;
    }

    /**
     * Flag 0 changes the volume without showing the system volume UI.
     */
    private void setVolume(int volume) {
        AudioManager audiomanage = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * 方法描述:读取传入的播放地址、设备id和设备名称
     */
    @SuppressLint("NewApi")
    private void getValue() {
        playUrl = this.getIntent().getStringExtra("videoUrl");
        did = this.getIntent().getStringExtra("did");
        devName = this.getIntent().getStringExtra("devName");
    }

    /**
     * Finds views, wires listeners, starts the one-second traffic thread and sizes the video area
     * for portrait; controlRl must be found before the sizing below reads its height.
     */
    private void initComponents() {

        bigTitleRl = (RelativeLayout) findViewById(R.id.big_title_rl);
        bigTitleTv = (TextView) findViewById(R.id.big_title_tv);
        bigTitleTv.setText(devName);
        bigTitleTv.setTextSize(20);
        bigTitleTv.setVisibility(View.VISIBLE);
        bigTitleRl.setVisibility(View.VISIBLE);

        btnBck = (ImageButton) findViewById(R.id.btn_bck);
        btnBck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    alert.show();
                } else {
                    stop();
                }
            }
        });

        camera_rl = (RelativeLayout) findViewById(R.id.camera_rl);
        camera_rl.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        videoProgressBar = (ProgressBar) findViewById(R.id.video_progress);

        sp_play = (ImageButton) findViewById(R.id.sp_play);

        sp_play.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Center play button: resumes only if the player is not playing and swaps both
                // pause buttons back to the pause image.
                if (!mLibVLC.isPlaying()) {
                    mLibVLC.play();
                    sp_play.setVisibility(View.GONE);
                    stopVedio.setBackgroundResource(R.drawable.btn_pause_press);
                    stopVedio2.setBackgroundResource(R.drawable.btn_pause_press);
                }
            }
        });

        recordTimerRl6 = (LinearLayout) findViewById(R.id.record_timer_rl6);
        textRecordTimer = (TextView) findViewById(R.id.text_timer);

        btnVolume = (ImageView) findViewById(R.id.volume);
        btnVolume.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Muting first refreshes mVolume so unmute restores the level in effect at that
                // moment; unmute writes mVolume back.
                if(isFullScreen != null && isFullScreen){
                    UbapAgent.triggerEvent("E0805");
                }else{
                    UbapAgent.triggerEvent("E0705");
                }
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
        // Unregistering the tilt listener stops the sensor from undoing the manual choice;
        // OrientationSensorListener2 registers it again once the device is physically turned to
        // match the chosen layout.
        OnClickListener fullScreListener = new OnClickListener() {
            public void onClick(View arg0) {
                sm.unregisterListener(listener);
                UbapAgent.leavePage();
                if (!isFullScreen) {
                    // The flag is set before the orientation request because
                    // onConfigurationChanged reads it to choose the layout.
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

        progress_left = (TextView) findViewById(R.id.progress_left);
        progress_right = (TextView) findViewById(R.id.progress_right);
        // 视频播放停止按钮
        stopVedio = (ImageButton) findViewById(R.id.stopVedio);
        play_progressbar = (SeekBar) findViewById(R.id.play_progressbar);
        stopVedio.setOnClickListener(this);
        play_progressbar.setOnSeekBarChangeListener(seekBarChangeListener);

        progress_left2 = (TextView) findViewById(R.id.progress_left2);
        progress_right2 = (TextView) findViewById(R.id.progress_right2);
        // 视频播放停止按钮
        stopVedio2 = (ImageButton) findViewById(R.id.stopVedio2);
        play_progressbar2 = (SeekBar) findViewById(R.id.play_progressbar2);
        stopVedio2.setOnClickListener(this);
        play_progressbar2.setOnSeekBarChangeListener(seekBarChangeListener);

        updateTimeThreadFlag = true;
        // Posts message 81 about once per second until onDestroy clears updateTimeThreadFlag;
        // sleep interruptions are ignored and the flag ends the loop.
        updateTimeThread = new Thread() {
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

        imageLayout = (RelativeLayout) findViewById(R.id.imageLayout);
        imageProserve = (ImageView) findViewById(R.id.imageProserve);
        imageProserve.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        textProserve = (TextView) findViewById(R.id.textProserve);

        // Setting refreshCameraFlag makes onDestroy skip playToIndex(), so the page changed here
        // to album.html is not overridden.
        btnEnterImageButton = (ImageView) findViewById(R.id.btn_enter_img);
        btnEnterImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCameraFlag = true;
                finish();
                MainActivity.mainActivity.loadJavascript("$.mobile.changePage('album.html')");
            }
        });

        speedyUpRl = (RelativeLayout) findViewById(R.id.speed_up_rl);
        btnSpeedUp = (ImageView) findViewById(R.id.btn_speed_up);
        closeSpeed = (ImageView) findViewById(R.id.close_speed);

        // Only shows a toast.
        btnSpeedUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PlayCloudActivityNew.this, "正在加速", Toast.LENGTH_SHORT).show();
            }
        });

        closeSpeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                speedyUpRl.setVisibility(View.GONE);
            }
        });

        fullscreenControlRl1 = (RelativeLayout) findViewById(R.id.control_rl1_fullscreen);
        btnPhotoFullscreen = (ImageButton) findViewById(R.id.btn_photo_fullscreen);
        btnRecordFullscreen = (ImageButton) findViewById(R.id.btn_record_fullscreen);
        imageProserveFullscreen = (ImageView) findViewById(R.id.imageProserve_fullscreen);
        videoProserveFullscreen = (ImageView) findViewById(R.id.videoProserve_fullscreen);

        fullscreenControlRl2 = (RelativeLayout) findViewById(R.id.control_rl2_fullscreen);
        btnBackFullscreen = (ImageButton) findViewById(R.id.btn_back_fullscreen);
        volumeFullscreen = (ImageView) findViewById(R.id.volume_fullscreen);
        speedTvFullscreen = (TextView) findViewById(R.id.speed_tv_fullscreen);

        btnBackFullscreen.setOnClickListener(fullScreListener);

        volumeFullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFullScreen != null && isFullScreen){
                    UbapAgent.triggerEvent("E0805");
                }else{
                    UbapAgent.triggerEvent("E0705");
                }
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

        btnPhoto = (ImageButton) findViewById(R.id.btn_photo);
        // Snapshot named <devName>-<timestamp>.png in MainActivity.IMG_PATH at the video's own
        // resolution.
        OnClickListener photoListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果当前时横屏状态,一旦进行了截图操作横屏栏隐藏
                if (controlRl3.getVisibility() == View.VISIBLE) {
                    controlRl3.setVisibility(View.GONE);
                }
                if (fullscreenControlRl1.getVisibility() == View.VISIBLE) {
                    fullscreenControlRl1.setVisibility(View.GONE);
                    fullscreenControlRl2.setVisibility(View.GONE);
                }
                if(isFullScreen != null && isFullScreen){
                    UbapAgent.triggerEvent("E0808");
                }else{
                    UbapAgent.triggerEvent("E0708");
                }
                File dir = new File(MainActivity.IMG_PATH);
                if (!dir.exists())
                    dir.mkdirs();

                String filename = devName + "-" + sdf.format(new Date()) + ".png";
                filePath = dir.getAbsolutePath() + "/" + devName + "-" + sdf.format(new Date()) + ".png";
                try {
                    // On success a type-0 row is stored, the preview is shown and message 100
                    // fades it after two seconds; an exception, for example before any video has
                    // arrived, gives the wait-for-playback toast.
                    if (mLibVLC.takeSnapShot(filePath, mVideoWidth, mVideoHeight)) {
                        // 数据库插入截图信息
                        DbUtil.insertRecord(did, 0, filename, filePath, devName, "");
                        refreshPhotoInListView(filePath, new File(filePath));
                        new Thread() {
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                handler.sendEmptyMessage(100);
                            };
                        }.start();
                    } else {
                        Toast.makeText(getApplicationContext(), "视频抓拍失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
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

        // Toggles recording; the stopping branch updates the UI and clock at once, while the
        // database row is written later when LibVLC reports the finished file as event 276.
        OnClickListener recordListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFullScreen != null && isFullScreen){
                    UbapAgent.triggerEvent("E0809");
                }else{
                    UbapAgent.triggerEvent("E0709");
                }
                // 录制视频中
                if (isRecording) {
                    if (controlRl3.getVisibility() == View.VISIBLE) {
                        controlRl3.setVisibility(View.GONE);
                    }
                    if (fullscreenControlRl1.getVisibility() == View.VISIBLE) {
                        fullscreenControlRl1.setVisibility(View.GONE);
                        fullscreenControlRl2.setVisibility(View.GONE);
                    }
                    File dir = new File(MainActivity.IMG_PATH);
                    if (!dir.exists())
                        dir.mkdirs();

                    String filename = devName + "-" + sdf.format(new Date()) + ".png";
                    String filePathImg = dir.getAbsolutePath() + "/" + devName + "-" + sdf.format(new Date()) + ".png";

                    // Cleared before StopRecording so the flag already reads false while the
                    // player finishes the file.
                    isRecording = false;
                    mLibVLC.StopRecording();

                    // End time for the duration that event 276 stores.
                    recordEndTime = new Date().getTime();

                    btnRecord.setBackgroundResource(R.drawable.sssp_lz);
                    btnRecordFullscreen.setBackgroundResource(R.drawable.hp_2);
                    text_record.setText("录制");
                    text_record.setTextColor(Color.BLACK);

                    // Passes the base path set when recording started; refreshByVideoNew appends
                    // .mp4 and .avi to it.
                    refreshByVideoNew(filePath, filePathImg);
                    // Message 18 hides the recording clock and resets its counters.
                    handler.sendEmptyMessage(18);
                } else {

                    if (!isRecording) {
                        btnRecord.setBackgroundResource(R.drawable.record_stop);
                        btnRecordFullscreen.setBackgroundResource(R.drawable.hp_full);
                        text_record.setText("录制中");
                        text_record.setTextColor(Color.RED);
                        isRecording = true;
                        // Recordings go under MainActivity.VIDEO_PATH with no extension in the
                        // path handed to StartRecording.
                        File dir = new File(MainActivity.VIDEO_PATH);
                        if (!dir.exists())
                            dir.mkdirs();

                        String filename = devName + "-" + sdf.format(new Date());
                        filePath = dir.getAbsolutePath() + "/" + filename;

                        // isRecordable is checked first, so StartRecording is not attempted when
                        // recording is not possible; either failure restores the idle buttons.
                        if (mLibVLC.isRecordable() && mLibVLC.StartRecording(filePath)) {
                            recordStartTime = new Date().getTime();
                            Toast.makeText(getApplicationContext(), "开始录像……", Toast.LENGTH_SHORT).show();
                        } else {
                            isRecording = false;
                            btnRecord.setBackgroundResource(R.drawable.sssp_lz);
                            btnRecordFullscreen.setBackgroundResource(R.drawable.hp_2);
                            text_record.setText("录制");
                            text_record.setTextColor(Color.BLACK);
                            Toast.makeText(getApplicationContext(), "录像失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Starts the on-screen recording clock only when isRecording is still set,
                    // which happens only if StartRecording succeeded.
                    handler.sendEmptyMessage(82);
                }
            }
        };
        btnRecord.setOnClickListener(recordListener);
        btnRecordFullscreen.setOnClickListener(recordListener);

        videoRl = (RelativeLayout) findViewById(R.id.video_rl);

        // Initial portrait sizing, the same arithmetic onConfigurationChanged uses on return to
        // portrait.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int resolutionH = dm.heightPixels;
        int height = resolutionH - bigTitleRl.getLayoutParams().height - controlRl.getLayoutParams().height;

        ViewGroup.LayoutParams params = videoRl.getLayoutParams();
        params.height = height;
        params.width = dm.widthPixels;
        videoRl.setLayoutParams(params);

        // Surface callbacks attach LibVLC in surfaceChanged; touches go to the gesture detector
        // and clicks to onClick for tap counting.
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
        // The activity itself is the OnGestureListener, and all its callbacks return false.
        detector = new GestureDetector(this);

        sharedPrefs = this.getSharedPreferences("189eys", 0);
    }

    /**
     * 用来初始化handle
     */
    private void initHandler() {
        // Single UI-thread dispatcher for timer, sensor and player messages.
        handler = new Handler() {
            // Codes handled: 100 fade previews, 22/11 double/single tap, 145 progress tick, 84
            // finish, 81 traffic, 89 end reached, 82/5566/18 recording clock, 3030 auto-hide,
            // 130/131 buffering, 118 resize, 119 error, 83 closing text, 87/88 duration/position,
            // 888 orientation, plus toast-only codes.
            @Override
            public void handleMessage(Message msg) {
                // 消息事件的具体判断
                switch (msg.what) {

                // Posted two seconds after a snapshot or a stopped recording; fades out whichever
                // preview overlays are visible.
                case 100: {
                    // 关闭提示框
                    AlphaAnimation hideAnimation = new AlphaAnimation(1.0f, 0.0f);
                    hideAnimation.setDuration(1000); // 持续时间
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
                }

                // Same toggle as the pause buttons in onClick: resuming seeks back to the saved
                // timeShift, pausing saves the current time.
                case doubleCount:
                    if (isPause) {
                        isPause = false;
                        mLibVLC.play();
                        mLibVLC.setTime(timeShift);
                        play_progressbar.setProgress(timeShift);
                        play_progressbar2.setProgress(timeShift);
                        sp_play.setVisibility(View.GONE);
                        stopVedio.setBackgroundResource(R.drawable.btn_pause_press);
                        stopVedio2.setBackgroundResource(R.drawable.btn_pause_press);
                    } else {
                        isPause = true;
                        mLibVLC.pause();
                        timeShift = (int) mLibVLC.getTime();
                        sp_play.setVisibility(View.VISIBLE);
                        stopVedio.setBackgroundResource(R.drawable.control_right_press);
                        stopVedio2.setBackgroundResource(R.drawable.control_right_press);
                    }
                    break;

                case 134:
                    Toast.makeText(PlayCloudActivityNew.this, "焦距放大中...", Toast.LENGTH_LONG);
                    break;
                case 135:
                    Toast.makeText(PlayCloudActivityNew.this, "焦距缩小中...", Toast.LENGTH_LONG);
                    break;
                case 136:
                    Toast.makeText(PlayCloudActivityNew.this, "已达最大焦距", Toast.LENGTH_LONG);
                    break;
                case 137:
                    Toast.makeText(PlayCloudActivityNew.this, "已达最小焦距", Toast.LENGTH_LONG);
                    break;
                case 133:
                    Toast.makeText(PlayCloudActivityNew.this, "该设备不支持云台控制", Toast.LENGTH_SHORT).show();
                    break;
                // Each message advances the bar by one step; once it reaches its max the progress
                // thread is stopped and playback closes, e.g. max 100 at 100 ms per step closes
                // after 10 seconds.
                case 145:
                    if (videoProgressBar.getProgress() < videoProgressBar.getMax()) {
                        videoProgressBar.setProgress(videoProgressBar.getProgress() + 1);
                    } else {
                        progressFlag = false;
                        videoProgress.interrupt();
                        stop();
                    }
                    break;
                case 144:
                    Toast.makeText(PlayCloudActivityNew.this, "操作失败", Toast.LENGTH_LONG);

                    break;

                // Final step of stop(), posted after the worker has released the player and
                // written its reports.
                case 84:
                    hideProgressDialog();
                    finish();
                    break;
                // Example: 512000 bytes since the last tick gives 500KB/S; only the speed labels
                // are set here.
                case 81:// 刷新流量速度
                    if (mLibVLC != null && mLibVLC.isPlaying()) {
                        long currDataflow = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();

                        totalDataflow = currDataflow - initDataflow;

                        speed = (currDataflow - lastDataflow) / 1024;

                        lastDataflow = currDataflow;
                        speedTv.setText(speed + "KB/S");
                        speedTvFullscreen.setText(speed + "KB/S");
                        StringBuffer dataflow = new StringBuffer("");
                        // totalDataflow is a double, so small totals print as e.g. 512.0B; 2048
                        // bytes gives 2.00KB and 3145728 bytes gives 3.00MB.
                        if (totalDataflow < 1024) {
                            dataflow.append(totalDataflow).append("B");
                        } else if (totalDataflow >= 1024 && totalDataflow < mb) {
                            float flow = (float) (totalDataflow / 1024.0);
                            dataflow.append(df.format(flow)).append("KB");
                        } else {
                            float flow = (float) (totalDataflow / (mb * 1.0));
                            dataflow.append(df.format(flow)).append("MB");
                        }
                    } else {
                        StringBuffer dataflow = new StringBuffer("");
                        if (totalDataflow < 1024) {
                            dataflow.append(totalDataflow).append("B");
                        } else if (totalDataflow >= 1024 && totalDataflow < mb) {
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
                // End of media: shows a closing message, then a worker calls stop() after three
                // seconds.
                case 89:
                    showProgressDialog("视频播放即将关闭");
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                PlayCloudActivityNew.this.stop();
                            } catch (Exception e) {
                            }
                        };
                    }.start();
                    break;
                // The TimerTask runs on the timer's own thread, so it posts 5566 rather than
                // touching views; the first tick comes one second after recording starts.
                case 82:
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
                // getTimer advances the clock by one second before formatting.
                case 5566:
                    textRecordTimer.setText(getTimer().trim());
                    break;
                // Counters are reset so the next recording starts at 00:00:00.
                case 18:
                    recordTimerRl6.setVisibility(View.GONE);
                    textRecordTimer.setText("");
                    second = 0;
                    minute = 0;
                    hour = 0;
                    timer.cancel();
                    break;
                // timer1 is cancelled at once, so each closeFullscreenControlRl1 call hides the
                // bars at most once; they are hidden only while still in landscape with the top
                // bar visible.
                case 3030:
                    timer1.cancel();
                    if (!isSpeak & isFullScreen && fullscreenControlRl2.getVisibility() == View.VISIBLE) {

                        AlphaAnimation hideAnimation3 = new AlphaAnimation(1.0f, 0.0f);
                        hideAnimation3.setDuration(1000); // 持续时间
                        fullscreenControlRl1.startAnimation(hideAnimation3);
                        fullscreenControlRl1.setVisibility(View.GONE);
                        fullscreenControlRl2.startAnimation(hideAnimation3);
                        fullscreenControlRl2.setVisibility(View.GONE);
                    }
                    break;
                // In landscape a tap only shows hidden bars and restarts the six-second auto-hide;
                // in portrait it toggles controlRl3.
                case oneCount:
                    if (isFullScreen != null && isFullScreen) {
                        if (fullscreenControlRl2.getVisibility() == View.GONE) {
                            AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);
                            showAnimation.setDuration(1000); // 持续时间
                            fullscreenControlRl2.startAnimation(showAnimation);
                            fullscreenControlRl2.setVisibility(View.VISIBLE);

                            closeFullscreenControlRl1();
                        }
                    } else {
                        if (controlRl3.getVisibility() == View.GONE) {
                            AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);
                            showAnimation.setDuration(1000); // 持续时间
                            controlRl3.startAnimation(showAnimation);
                            controlRl3.setVisibility(View.VISIBLE);
                        } else {
                            AlphaAnimation hideAnimation = new AlphaAnimation(1.0f, 0.0f);
                            hideAnimation.setDuration(1000); // 持续时间
                            controlRl3.startAnimation(hideAnimation);
                            controlRl3.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Example: buffering 42.5 gives the text "数据缓冲中，42.5%".
                case 130:
                    showProgressDialog("数据缓冲中，" + buffering + "%");
                    break;
                case 132:
                    Toast.makeText(PlayCloudActivityNew.this, "数据缓冲中，请稍候退出", Toast.LENGTH_SHORT).show();
                    break;
                case 131:
                    hideProgressDialog();
                    break;
                // Same resize that VideoPlayerHandler triggers for code 118.
                case 118:
                    changeSurfaceSize();
                    break;
                // Playback error: message shown, then stop() after 1.5 seconds on a worker.
                case 119:
                    showProgressDialog("不能播放该文件");
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(1500);
                                PlayCloudActivityNew.this.stop();
                            } catch (Exception e) {
                            }
                        };
                    }.start();
                    break;
                case 83:// 停止播放
                    hideProgressDialog();
                    showProgressDialog(getString(R.string.closing));
                    break;
                // Seek bar max is the media length in milliseconds, so progress values equal
                // getTime() values throughout.
                case 87:
                    // 检查是否真正播放了
                    if (mLibVLC != null && mLibVLC.isPlaying()) {
                        int length = (int) mLibVLC.getLength();
                        play_progressbar.setMax(length);
                        play_progressbar.setProgress(0);
                        play_progressbar2.setMax(length);
                        play_progressbar2.setProgress(0);
                        showVideoTime(0, length);
                    }
                    break;
                // Runs on every position-change event; exceptions from the player are ignored.
                case 88: // 设置进度条的地方
                    isBuffering = false;
                    // 检查是否真正播放了
                    if (mLibVLC != null && mLibVLC.isPlaying()) {
                        try {
                            int time = (int) mLibVLC.getTime();
                            float pos = mLibVLC.getPosition();
                            Log.i("TEST_LISE", "Position : " + pos + ", time : " + time);
                            int length = (int) mLibVLC.getLength();
                            play_progressbar.setProgress(time);
                            play_progressbar2.setProgress(time);
                            showVideoTime(time, length);
                        } catch (Exception e) {
                        }
                    }
                    break;

                case 121:
                    overlayV.setVisibility(View.GONE);
                    break;
                case 128:
                    overlayH.setVisibility(View.GONE);
                    break;
                // arg1 is the angle in degrees from OrientationSensorListener: 225–315 selects
                // landscape, 315–360 or 0–45 selects portrait, and 45–225 is ignored. Exact
                // boundaries such as 45, 225, 315 and 0, and the unknown value -1, match no
                // branch. Example: 270 selects landscape and sets isFullScreen true.
                case 888:
                    if (msg.arg1 > 45 && msg.arg1 < 135) {
                        break;
                    } else if (msg.arg1 > 135 && msg.arg1 < 225) {
                        break;
                    } else if (msg.arg1 > 225 && msg.arg1 < 315) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        sensor_flag = false;
                        isFullScreen = true;// 防止切换时isFullscreen不一致
                    } else if (msg.arg1 > 315 && msg.arg1 < 360 || msg.arg1 > 0 && msg.arg1 < 45) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        sensor_flag = true;
                        isFullScreen = false;
                    }
                    break;
                }
            }
        };

    }

    /**
     * 方法描述:返回“时：分：秒”字符串
     */
    private String getTimer() {
        String hou;
        String min;
        String sec;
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
        sec = (second < 10) ? "0" + second : "" + second;
        min = (minute < 10) ? "0" + minute : "" + minute;
        hou = (hour < 10) ? "0" + hour : "" + hour;
        return hou + ":" + min + ":" + sec;
    }

    /**
     * The buffer always takes the video's size; only in portrait is the view resized to fit the
     * container's aspect ratio, while landscape keeps its full-display size.
     */
    private void changeSurfaceSize() {
        mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
        // 非全屏时按视频宽高比例调整播放窗口
        if (isFullScreen == null || !isFullScreen) {
            ScreenAdpter.Result result = ScreenAdpter.getSuitableSize(videoRl.getLayoutParams().width,
                    videoRl.getLayoutParams().height, mVideoWidth, mVideoHeight);

            ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
            params1.height = result.height;
            params1.width = result.width;
            playSurface.setLayoutParams(params1);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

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
        // Passing this as the IVideoPlayer is how setSurfaceSize gets called back with the video's
        // dimensions.
        mLibVLC.attachSurface(holder.getSurface(), this);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        if (mLibVLC != null) {
            mLibVLC.detachSurface();
        }
    }

    // 处理加速结果的句柄
    class HandlerSPEEDINGComplete extends Handler {
        /**
         * Held weakly so a queued result does not keep MainActivity alive; toasts use it as their
         * context.
         */
        WeakReference<MainActivity> mActivity;

        HandlerSPEEDINGComplete(MainActivity activity) {
            mActivity = new WeakReference<MainActivity>(activity);
        }

        /**
         * Messages with no obj are ignored; otherwise obj must be an SPEEDINGRst. The dialog is
         * hidden in both outcomes, and the success toast appears only when the returned id is
         * non-empty.
         */
        public void handleMessage(Message msg) {
            MainActivity theActivity = mActivity.get();
            if (msg.obj != null) {
                SPEEDINGRst result = (SPEEDINGRst) msg.obj;
                String result_num = result.getSpeeed_id();
                Boolean result_isDone = result.getIsDone();
                String result_error = result.getErrorMessage();
                if (result_isDone) {
                    hideProgressDialog();
                    if (result_num != null && !result_num.equals("")) {
                        Toast.makeText(theActivity, "加速成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hideProgressDialog();
                    Toast.makeText(theActivity, "出错：" + result_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.playSurface:
            clickCount++;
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
        // Both pause buttons share one toggle; pausing stores the time so resume can seek back to
        // it.
        case R.id.stopVedio:
        case R.id.stopVedio2:
            if (isPause) {
                isPause = false;
                mLibVLC.play();
                mLibVLC.setTime(timeShift);
                play_progressbar.setProgress(timeShift);
                play_progressbar2.setProgress(timeShift);
                sp_play.setVisibility(View.GONE);
                stopVedio.setBackgroundResource(R.drawable.btn_pause_press);
                stopVedio2.setBackgroundResource(R.drawable.btn_pause_press);
            } else {
                isPause = true;
                mLibVLC.pause();
                timeShift = (int) mLibVLC.getTime();
                sp_play.setVisibility(View.VISIBLE);
                stopVedio.setBackgroundResource(R.drawable.control_right_press);
                stopVedio2.setBackgroundResource(R.drawable.control_right_press);
            }
            break;
        }
    }

    /**
     * Static, so it holds the activity only through WeakHandler; once the owner is collected,
     * messages are dropped.
     */
    private static class VideoPlayerHandler extends WeakHandler<PlayCloudActivityNew> {
        public VideoPlayerHandler(PlayCloudActivityNew owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {

            PlayCloudActivityNew activity = getOwner();
            if (activity == null) {
                // WeakReference to the activity has been
                // garbage collected
                return;
            }

            switch (msg.what) {
            case 118:
                activity.changeSurfaceSize();
                break;
            }
        }
    }

    private Integer mVideoHeight;
    private Integer mVideoWidth;
    private Integer mVideoVisibleHeight;
    private Integer mVideoVisibleWidth;

    @Override
    public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
        if (width * height == 0)
            return;
        mVideoHeight = height;
        mVideoWidth = width;
        mVideoVisibleHeight = visible_height;
        mVideoVisibleWidth = visible_width;

        Log.d(TAG, "mVideoHeight: " + mVideoHeight + "  mVideoWidth: " + mVideoWidth + "  mVideoVisibleHeight: "
                + mVideoVisibleHeight + "   mVideoVisibleWidth: " + mVideoVisibleWidth);
        Message msg = mHandler.obtainMessage(118);
        mHandler.sendMessage(msg);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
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
        // Because every gesture callback here returns false, the detector reports touches
        // unhandled and the view's own click handling still runs onClick.
        return detector.onTouchEvent(event);
    }

    private float oldDistance;

    /**
     * distance is a percentage of the media length: with a 600000 ms length, distance 10 moves
     * 60000 ms forward. A result below zero is clamped to 0. Nothing happens while buffering.
     */
    private void silde(int distance) {
        if (!isBuffering && mLibVLC != null) {
            mLibVLC.pause();

            Log.d("distance", distance + "");

            long timeVlc = mLibVLC.getLength();
            long newDistance = (distance * (timeVlc)) / 100;

                if (newDistance + mLibVLC.getTime() < 0) {
                    mLibVLC.setTime(0);
                } else {
                    mLibVLC.setTime(newDistance + mLibVLC.getTime());
                }

            showVideoTime((int) mLibVLC.getTime(), (int) mLibVLC.getLength());
            mLibVLC.play();
        }
    }

    /**
     * Fires message 3030 six seconds later; the handler cancels timer1 on the first run, so the
     * repeat period never comes into play. Each call replaces timer1 with a new Timer.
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
     * Tears down playback on a worker thread: releases LibVLC, reports session duration and
     * traffic to the web page, stores a data_flow row when a network is connected, then sends 84
     * to finish the activity. Only the first call tears down.
     */
    private boolean stopped = false;
    private void stop() {
        // The guard makes back button, dialog, receiver, onStop and end-of-media calls converge on
        // one teardown.
        if (stopped) {
            return;
        }
        stopped = true;
        new Thread(new Runnable() {
            public void run() {
                // Message 83 swaps in the closing text on the main thread.
                hideProgressDialog();
                handler.sendEmptyMessage(83);

                // The event handler is removed before the player is destroyed so no events reach
                // the activity afterwards; then detach, stop and destroy run in that order.
                if (mLibVLC != null) {
                    try {
                        EventHandler em = EventHandler.getInstance();
                        em.removeHandler(mEventHandler);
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
                StringBuffer script = new StringBuffer("updateDataflow('");
                // Backslashes and quotes in did are escaped so it stays one JavaScript string;
                // e.g. did a'b, 12000 ms and 2048 bytes give updateDataflow('a\'b',12000,2048.0).
                // A null did becomes the text null.
                script.append(String.valueOf(did).replace("\\", "\\\\").replace("'", "\\'")).append("',").append(endTime - startTime).append(",").append(totalDataflow);
                script.append(")");
                MainActivity.mainActivity.sendJavascript(script.toString());

                // 保存到数据库
                StringBuffer sql = new StringBuffer();
                Date date = new Date();
                String id = UUID.randomUUID().toString();
                ConnectivityManager connectionManager = (ConnectivityManager) PlayCloudActivityNew.this
                        .getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
                NetworkInfo mobNetInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                 // No row is written while both networks are down; otherwise nettype holds the
                 // active network's type code and quotes in did are doubled for the SQL literal.
                 if((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())){
                 }else{
                sql.append("INSERT INTO ").append("data_flow ");
                sql.append("(id, deviceid, dataflow, nettype, createdtime) values (").append("'" + id + "'")
                        .append(",'" + String.valueOf(did).replace("'", "''") + "'").append(",'" + totalDataflow + "'")
                        .append(",'" + networkInfo.getType() + "'").append(",'" + sdf2.format(date) + "')");
                Log.i(TAG, sql.toString());
                DbUtil.execMySQL(sql.toString());
                  }
                // Posted after the reports are written; handler case 84 hides the dialog and
                // finishes the activity.
                handler.sendEmptyMessage(84);
            }
        }).start();
    }

    /**
     * 显示截图提示并通知媒体库更新
     * 
     * @param paramString 截图文件路径
     * @param file 截图文件
     */
    private void refreshPhotoInListView(String paramString, File file) {
        AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(1000); // 持续时间
        Bitmap bm = BitmapFactory.decodeFile(paramString);
        if (!isFullScreen) {
            btnEnterImageButton.setImageResource(R.drawable.enter_photo1);
            imageLayout.startAnimation(showAnimation);
            imageLayout.setVisibility(View.VISIBLE);
            imageProserve.setImageBitmap(bm);
            textProserve.setText("已将截图保存至相册中");
        } else {
            imageProserveFullscreen.startAnimation(showAnimation);
            imageProserveFullscreen.setVisibility(View.VISIBLE);
            imageProserveFullscreen.setImageBitmap(bm);
        }
        // 更新图库
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);

    }

    /**
     * 显示录像提示并通知媒体库更新
     * 
     * @param fileVideo 录像文件路径（不含扩展名）
     * @param filePathImg 截图文件路径
     */
    private void refreshByVideoNew(String fileVideo, String filePathImg) {
        final String fileVideoMP4 = fileVideo + ".mp4";
        final String fileVideoAvi = fileVideo + ".avi";
        
        AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(1000); // 持续时间
        if (!isFullScreen) {
            btnEnterImageButton.setImageResource(R.drawable.enter_photo2);
            imageLayout.startAnimation(showAnimation);
            imageLayout.setVisibility(View.VISIBLE);
            imageProserve.setImageResource(R.drawable.play33);
            textProserve.setText("已将录像保存至相册中");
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
                handler.sendEmptyMessage(100);
            };
        }.start();

        // 更新图库
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(fileVideoMP4));
        intent.setDataAndType(uri, "audio/*");
        sendBroadcast(intent);
        
        uri = Uri.fromFile(new File(fileVideoAvi));
        intent.setDataAndType(uri, "audio/*");
        sendBroadcast(intent);
    }

    /**
     * Minimum buffer size for 8 kHz mono 16-bit in streaming mode; PCMAudioTrack sizes its read
     * buffer from playBufSize, so this must run before that buffer is allocated.
     */
    public void createAudioTrack() {
        playBufSize = AudioTrack.getMinBufferSize(sampleRate, channelConfiguration, EncodingBitRate);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfiguration, EncodingBitRate, playBufSize, AudioTrack.MODE_STREAM);
    }

    /**
     * init(path) opens the file and creates the track, then start() runs the loop: read μ-law
     * bytes, decode to 16-bit samples with SIPCodecPCMU, and write them to the AudioTrack. At end
     * of file read returns -1, free() clears the loop flag, and the track is stopped and the
     * stream closed.
     */
    class PCMAudioTrack extends Thread{
        protected byte[] m_out_bytes;
     
        public void init(String filepath){
            try {             
                 file = new File(filepath);
                 // Creates an empty file if none exists so the FileInputStream can open it.
                 file.createNewFile();
                 in = new FileInputStream(file);
                 
                 m_keep_running = true;
                 
                 createAudioTrack();
                 
                 m_out_bytes = new byte[playBufSize];
                
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        /**
         * Clears the loop flag, then sleeps one second; when called from run() this delays the
         * loop's exit by that second.
         */
        public void free(){
            
            m_keep_running = false; 
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                Log.d("sleep exceptions...\n", "");
            }
            
        }
        
        File file;
        FileInputStream in;
        public void run(){
            audioTrack.play();
            
            SIPCodecPCMU codecPCMU = null;
            // One 16-bit sample per μ-law byte, so the decoded block is twice the byte count once
            // converted back to bytes.
            short[] shortArray = new short[playBufSize];
            
            while(m_keep_running){
                try {
                    int read = in.read(m_out_bytes);
                    if( read > 0){
                        byte[] bytes_pkg  = m_out_bytes.clone();      
                        
                        codecPCMU = new SIPCodecPCMU();
                        codecPCMU.codecToPcm(bytes_pkg, shortArray);
                        Log.i(TAG, "ulaw to pcm:"+bytes_pkg.length+":"+shortArray.length);
                        
                        byte[] bytes_codec = BufferUtils.shortsToBytes(shortArray);
                        audioTrack.write(bytes_codec, 0, bytes_codec.length);
                    }
                    else{
                        free();
                    }
                            
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            audioTrack.stop();
            audioTrack = null;
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        
        }
    }
    
    /** 当前的秒数 **/
    public long getCurrentSec() {
        long time = System.currentTimeMillis() / 1000;// 获取系统时间的10位的时间戳
        return time;
    }

    /**
     * Updates both label pairs, portrait and landscape, so either layout shows current values.
     */
    private void showVideoTime(int t, int l) {
        progress_left.setText(millisToString(t));
        progress_right.setText(millisToString(l));
        progress_left2.setText(millisToString(t));
        progress_right2.setText(millisToString(l));

    }

    /**
     * Seeks only when the thumb is released; progress is in milliseconds because the max was set
     * to the media length.
     */
    private OnSeekBarChangeListener seekBarChangeListener = new OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

             if (!isBuffering && mLibVLC != null) {
                 mLibVLC.setTime(seekBar.getProgress());
                 showVideoTime(seekBar.getProgress(), (int) mLibVLC.getLength());
             }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };

    /**
     * Example: 3725000 gives 01:02:05 and -5000 gives -00:00:05; hours are not wrapped, so 100
     * hours prints 100:00:00. Locale.US keeps the digits ASCII.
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
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");
        time = (negative ? "-" : "") + format.format(hours) + ":" + format.format(min) + ":" + format.format(sec);
        return time;
    }

    /**
     * Inner class that reads and writes the activity's fields directly; it maps LibVLC event ids
     * to `handler` codes.
     */
    class VideoEventHandler extends WeakHandler<PlayCloudActivityNew> {
        public VideoEventHandler(PlayCloudActivityNew owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayCloudActivityNew activity = getOwner();
            if (activity == null) {
                return;
            }

            switch (msg.getData().getInt("event")) {
            case EventHandler.MediaPlayerPlaying:
                Log.i(TAG, "MediaPlayerPlaying");
                break;
            case EventHandler.MediaPlayerPaused:
                Log.i(TAG, "MediaPlayerPaused");
                break;
            case EventHandler.MediaPlayerStopped:
                Log.i(TAG, "MediaPlayerStopped");
                break;
            // Clearing isPlaying stops later Vout events from touching the dialog; only the first
            // end event posts 89.
            case EventHandler.MediaPlayerEndReached:
                isPlaying = false;
                Log.i(TAG, "MediaPlayerEndReached");
                endTimes = endTimes + 1;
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
            // isPlaying starts true, so the first video output hides the loading dialog and posts
            // 87 once to set the seek-bar range.
            case EventHandler.MediaPlayerVout:
                if (isPlaying) {
                    hideProgressDialog();
                    playTimes = playTimes + 1;
                    if (playTimes == 1) {
                        handler.sendEmptyMessage(87);
                    }
                }
                Log.i(TAG, "MediaPlayerVout");
                break;
            // Between 0 and 75 exclusive the dialog shows the percentage and seeking is blocked; 0
            // or 75 and above hides it, e.g. 80 hides.
            case EventHandler.MediaPlayerBuffering:
                Bundle b = msg.getData();
                buffering = b.getFloat("data");
                Log.e(TAG, "MediaPlayerBuffering " + buffering);
                if (buffering > 0 && buffering < 75.0f) {
                    handler.sendEmptyMessage(130);
                    isBuffering = true;
                } else {
                    handler.sendEmptyMessage(131);
                    isBuffering = false;
                }
                break;
            // The path LibVLC reports replaces filePath; the name after the last slash and the
            // duration from the button clicks are stored as a type-1 row.
            case 276: // 录像文件生成
                Bundle b1 = msg.getData();
                filePath = b1.getString("data");
                long recordTime = recordEndTime - recordStartTime;
                DbUtil.insertRecord(did, 1, filePath.substring(filePath.lastIndexOf("/") + 1), filePath, devName, WsUtil.getTime(recordTime));
                break;
            default:
                Log.e(TAG, String.format("Event not handled (0x%x)", msg.getData().getInt("event")));
                break;
            }
            super.handleMessage(msg);
        }
    };

    boolean progressFlag = true;
    /**
     * Posts 145 every 100 ms until progressFlag is cleared; interrupting it ends the loop through
     * InterruptedException.
     */
    Thread videoProgress = new Thread(new Runnable() {

        @SuppressWarnings("static-access")
        @Override
        public void run() {
            try {
                while (progressFlag) {
                    videoProgress.sleep(100);
                    handler.sendEmptyMessage(145);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    });

    /**
     * Computes the same angle as OrientationSensorListener but only updates sensor_flag, then
     * re-registers `listener` once the physical orientation agrees with the layout chosen by
     * button.
     */
    class OrientationSensorListener2 implements SensorEventListener {
        public final static int ORIENTATION_UNKNOWN = -1;
        private final static int _DATA_X = 0;
        private final static int _DATA_Y = 1;
        private final static int _DATA_Z = 2;

        public void onSensorChanged(SensorEvent event) {
            int orientation=ORIENTATION_UNKNOWN;
            float[] values = event.values;
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            float Z = -values[_DATA_Z];
            // If Z dominates, as when the device lies flat, e.g. raw values (0, 0, 9.8),
            // orientation stays -1. Raw (1, 9.8, 0) gives about 354 (portrait range) and raw (9.8,
            // 0, 0) gives 270 (landscape range).
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the y
            // value
            if (magnitude * 4 >= Z * Z) {
                // 180/π, converting atan2's radians to degrees.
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
            if (orientation > 225 && orientation < 315) {
                sensor_flag = false;
            } else if (orientation > 315 && orientation < 360 || orientation > 0 && orientation < 45) {
                sensor_flag = true;
            }
            if ((!isFullScreen) == sensor_flag)
                sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        }

        public void onAccuracyChanged(Sensor arg0, int arg1) {
        }
    }

    /**
     * Posts nothing while sensor_flag equals !isFullScreen, meaning layout and device agree.
     * Example: in portrait, turning the device to 270 makes listener2 clear sensor_flag, so this
     * posts 888; the handler then sets isFullScreen true, and the two agree again.
     */
    class OrientationSensorListener implements SensorEventListener {
        public final static int ORIENTATION_UNKNOWN = -1;
        private final static int _DATA_X = 0;
        private final static int _DATA_Y = 1;
        private final static int _DATA_Z = 2;
        private Handler rotateHandler;

        public OrientationSensorListener(Handler handler) {
            rotateHandler = handler;
        }

        public void onSensorChanged(SensorEvent event) {
            if (sensor_flag == (!isFullScreen))
                return;
            float[] values = event.values;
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
            // The angle goes in arg1, which case 888 compares against its ranges.
            if (rotateHandler != null)
                rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();
        }

        public void onAccuracyChanged(Sensor arg0, int arg1) {
        }
    }

}
