/*
 * Plays a camera stream whose URL arrives in the launching Intent, using LibVLC to render onto a
 * SurfaceView. Around the player it offers pause and resume, seeking by seek bar or horizontal
 * fling, snapshots, recording, mute, a traffic readout and switching between portrait and
 * landscape layouts. Listeners, sensor callbacks, sleeper threads and timers mostly post integer
 * codes to one main-thread Handler built in initHandler, and VideoEventHandler turns LibVLC events
 * into those same codes. onCreate must build the handler, sensors and views before onStart creates
 * the player and loads the media. The once-only stop() tears the player down on a worker thread,
 * reports elapsed time and traffic, and finishes the activity through message 84.
 */
package com.ralviria.pinganyun.standard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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

/**
 * 摄像头播放界面
 *
 */
public class PlayEvsActivityNew extends Activity implements SurfaceHolder.Callback, OnClickListener,IVideoPlayer,OnGestureListener,OnTouchListener{

    private static final String TAG = PlayEvsActivityNew.class.getCanonicalName();

    /**
     * Message codes that the surface click logic in onClick sends to the main handler. One means a
     * single tap, which shows or hides the controls. The other means a double tap, which toggles
     * pause.
     */
    public static final int oneCount = 11;
    public static final int doubleCount = 22;

    /**播放URL，启动时由Intent传递*/
    private String playUrl = "";
    /**
     * Both values are read from the Intent in getValue. did goes into database rows and the
     * updateDataflow script call. devName is the title text and the prefix of every snapshot and
     * recording file name.
     */
    private String did="";
    private String devName="";
    /**
     * Shared path with several meanings over time. The photo listener sets it to a full .png path.
     * The record listener sets it to a recording base path with no extension. Player event 276
     * replaces it with the path reported by the player.
     */
    private String filePath;
    PCMAudioTrack m_player = null;

    private SharedPreferences sharedPrefs;
    private CustomProgress mCustomProgress;
    private ProgressDialog mProgressDialog ;
    /** playing control */
    private RelativeLayout controlRl,controlRl3,camera_rl,bigTitleRl,imageLayout,videoRl,overlayH,overlayV,speedyUpRl,fullscreenControlRl1,fullscreenControlRl2;
    private LinearLayout recordTimerRl6;
    private TextView text_record,progress_left,progress_right,progress_left2,progress_right2,textRecordTimer,textProserve,speedTv,speedTvFullscreen;
    private TextView bigTitleTv;
    private ImageButton btnBck,sp_play;
    private ImageView btnVolume,btnEnterImageButton,btnSpeedUp,closeSpeed,nomalScreBtn,imageProserve,imageProserveFullscreen,videoProserveFullscreen,volumeFullscreen;
    private ImageButton btnPhoto,btnRecord,stopVedio,stopVedio2,btnBackFullscreen,btnPhotoFullscreen,btnRecordFullscreen;
    private SeekBar play_progressbar,play_progressbar2;
    private ProgressBar videoProgressBar;
    /**
     * Set only when the album button leaves this screen, so that onDestroy skips sending
     * playToIndex() to the main activity.
     */
    private boolean refreshCameraFlag=false;
    private BroadcastReceiver receiver;
    /**
     * Confirmation dialog built in onCreate. It is shown instead of stopping whenever the user
     * tries to leave, or the network drops, while a recording is running.
     */
    AlertDialog alert;
    Builder builder;

    /**录制音频*/
    private AudioRecord audioRecord = null;
    private AudioTrack audioTrack  = null;
    private int playBufSize = 0;
    private int recBufSize  = 0;
    /**
     * Loop flag shared with PCMAudioTrack. init sets it and free clears it, which ends that
     * thread's read-decode-play loop.
     */
    private Thread recordingThread = null;
    private boolean m_keep_running;
    private static final String AUDIO_RECORDER_FOLDER  = "AudioRecorder";
    private static final String AUDIO_RECORDER_TEMP_FILE   = "record_temp.raw";
    private static final int bitsPerSample = 16;
    private static final int numChannels = 1;
    /**
     * 8 kHz, mono, 16-bit PCM. createAudioTrack uses these for both the minimum buffer size query
     * and the AudioTrack itself.
     */
    private static int sampleRate       = 8000;
    private static int channelConfiguration  = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private static int EncodingBitRate = AudioFormat.ENCODING_PCM_16BIT;

    /**录制文件信息*/
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Incremented on each surface click and cleared by the 500 ms thread started in onClick. The
     * value that thread reads decides between a single and a double tap.
     */
    public int clickCount = 0;
    private static final int PHOTO_WITH_DATA = 5566;
    public long lastClickTime = -1;
    public long secondClickTime = -1;
    /**
     * isPlaying starts true and is cleared when the end of the media is reached. After that,
     * MediaPlayerVout events no longer hide the dialog or count toward playTimes.
     */
    private boolean isSpeak=false,isPlaying=true;
    private boolean isMute=false;
    /**
     * Set by the full-screen buttons and by orientation message 888 before the orientation is
     * requested. onConfigurationChanged branches on this flag rather than on the new
     * configuration.
     */
    private Boolean isFullScreen=false;
    private boolean isRecording=false;
    private String pathUri="";

    /**
     * These stay null until LibVLC reports a frame size through setSurfaceSize. Any earlier
     * unboxing, as in changeSurfaceSize, the ScreenAdpter call or takeSnapShot, throws, so callers
     * wrap it in try blocks.
     */
    private Integer mVideoHeight;
    private Integer mVideoWidth;
    private Integer mVideoVisibleHeight;
    private Integer mVideoVisibleWidth;

    /**
     * Music-stream volume remembered before muting. Unmuting restores it, and so does onStop when
     * the stream is still at zero.
     */
    private Integer mVolume=0;

    private boolean changeQuality;

    /**多码流*/
    private String publicIpAddress;
    private Integer publicPort;
    private String subStunIp;
    private Integer subStunPort;
    private Integer stunPort;
    private Integer playUrlType=0;
    private Socket socket;
    private String terminalFactory;
    private int limitTime;

    /**
     * Main-thread dispatcher created by initHandler. onCreate calls initHandler before initFull
     * and initComponents because the sensor listener and the per-second update thread both post to
     * it right away.
     */
    private Handler handler;
    /**
     * Last buffering percentage from the player. Message 130 shows it in the progress dialog.
     */
    private float buffering = 0;

    /**
     * True while the player reports a buffering value between 0 and 75. While it is set, seek-bar
     * and fling seeks are ignored. Position updates (message 88) clear it.
     */
    private boolean isBuffering=false;
    /**
     * Set in onCreate. stop() reports endTime minus this value, in milliseconds, as the viewing
     * duration.
     */
    private long startTime=0;//流量统计

    /**
     * Posts message 81 about once per second to refresh the speed display. onDestroy clears the
     * flag and interrupts the sleep to end it.
     */
    private Thread updateTimeThread=null;
    private boolean updateTimeThreadFlag=false;

    /**
     * Bytes in one megabyte (1048576). Message 81 uses it as the threshold between the KB and MB
     * units.
     */
    private long mb=1024*1024;
    DecimalFormat df = new DecimalFormat("##0.00");
    /**
     * Traffic figures use device-wide TrafficStats counters. initDataflow is captured when the
     * activity object is constructed. lastDataflow is the previous sample, so each one-second tick
     * turns the difference into KB/s.
     */
    private long speed=0;
    private long speedCount=0;
    private long initDataflow=TrafficStats.getTotalRxBytes()+TrafficStats.getTotalTxBytes();
    private long lastDataflow=TrafficStats.getTotalRxBytes()+TrafficStats.getTotalTxBytes();
    private double totalDataflow=0;

    /**
     * The recording duration stored by event 276 is recordEndTime minus recordStartTime, in
     * milliseconds.
     */
    private long recordStartTime = 0;
    private long recordEndTime = 0;

    /** record timer */
    private TimerTask timerTask;
    /**
     * Repeating timer created by message 82 and cancelled by message 18. Each tick posts 5566, and
     * getTimer advances hour, minute and second on each tick.
     */
    private Timer timer;
    private int hour,minute,second; //录制时

    /** 视频播放相关变量 */
    private LibVLC mLibVLC;
    private SurfaceView playSurface;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Playback position in milliseconds, saved on pause and on onPause. Resume and onResume seek
     * back to it.
     */
    private int timeShift = 0;
    private boolean isPause = false;
    /**
     * Counters that let only the first end-reached event (close) and the first video-output event
     * (seek range setup) trigger their action.
     */
    private int endTimes;
    private int playTimes;
    /**
     * mHandler handles only code 118, which setSurfaceSize posts after a size report.
     * mEventHandler is registered with the LibVLC EventHandler in onStart and removed in stop().
     */
    private final Handler mHandler = new VideoPlayerHandler(PlayEvsActivityNew.this);
    private final VideoEventHandler mEventHandler = new VideoEventHandler(PlayEvsActivityNew.this);

    /**
     * Second accelerometer listener. It tracks the physical orientation in sensor_flag and
     * re-registers the first listener once the device matches the current mode again.
     */
    private Sensor sensor1;
    private OrientationSensorListener2 listener1;
    private SensorManager sm1;

    boolean progressFlag = true;
    /**
     * While progressFlag holds, posts message 145 every 100 ms. Each 145 steps videoProgressBar by
     * one, and stop() runs once the bar reaches its maximum.
     */
    Thread videoProgress = new Thread(new Runnable() {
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
     * Only the end of a drag seeks. Message 87 sets the seek bar maximum to the media length in
     * milliseconds, so the progress value is a time. Nothing happens while buffering or before the
     * player exists.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if(!isBuffering && mLibVLC != null){
                mLibVLC.setTime(seekBar.getProgress());
                showVideoTime(seekBar.getProgress(), (int)mLibVLC.getLength());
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
     * Registers two accelerometer listeners with the UI delay. The first posts orientation angles
     * to the handler as message 888. The second only updates sensor_flag and re-registers the
     * first after a full-screen button press unregistered it. onDestroy unregisters both.
     */
    @SuppressWarnings("unused")
    private void initFull() {
        // 获取传感器管理服务
        sm = (SensorManager) this.getSystemService(this.SENSOR_SERVICE);
        // 加速度传感器
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 创建一个监听器
        listener = new OrientationSensorListener(handler);
        // 注册listener，第三个参数规定传感器事件更新的速度
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);

        // Same sensor, separate manager reference. Because the listeners are distinct objects, the
        // first can be unregistered while the second keeps running.
        sm1 = (SensorManager) this.getSystemService(this.SENSOR_SERVICE);
        // 加速度传感器
        sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 创建一个监听器
        listener1 = new OrientationSensorListener2();
        // 注册listener，第三个参数规定传感器事件更新的速度
        sm1.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playevs_new);
        UbapAgent.enterPage("P09");
        // A null message shows the default loading text. The dialog stays up until the first video
        // output event hides it.
        showProgressDialog(null);
        // Snapshot of the starting music volume, so that onStop can restore it if the user leaves
        // while muted.
        getVolume();
        getValue();
        initHandler();
        initFull();
        initComponents();
        startTime=new Date().getTime();
        // Positive button stops playback, which also finishes the activity. Negative button only
        // closes the dialog, so recording continues.
        builder= new Builder(this);
        builder.setMessage("正在录像中，是否继续退出?")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        stop();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alert = builder.create();
        //监听网络状态变化
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                /**3G数据流*/
                NetworkInfo mobNetInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                /**wifi*/
                NetworkInfo wifiNetInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {
                    if(isRecording){
                        alert.show();
                    }else{
                        stop();
                    }
                    Toast.makeText(context, "网络连接异常,请检查网络", Toast.LENGTH_LONG).show();
                }
            }
        };
        registerReceiver();

        // Requests a 32-bit RGBX surface before the surface is created, so surfaceChanged normally
        // logs RGBX_8888.
        mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
        PixelFormat info = new PixelFormat();
        PixelFormat.getPixelFormatInfo(PixelFormat.RGBX_8888, info);
        // When the activity starts already in landscape, it applies the same edge-to-edge layout
        // as the landscape branch of onConfigurationChanged. It hides the portrait bars, shows
        // both full-screen bars and schedules their auto-hide.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 竖屏转为横屏
            UbapAgent.enterPage("P08");
            nomalScreBtn.setImageResource(R.drawable.quanpin1);
            // 播放界面的操作栏
            controlRl3.setVisibility(View.GONE);
            // 播放界面的摄像头显示的名称
            bigTitleRl.setVisibility(View.GONE);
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
            sharedPrefs = this.getSharedPreferences("189eys", Context.MODE_PRIVATE);
        }
    }

    /**
     * Does not call super. Back never finishes the activity directly: stop() finishes it later
     * through message 84, or the dialog asks first while recording.
     */
    @Override
    public void onBackPressed() {
        if(isRecording){
            alert.show();
        }else{
            stop();
        }
    }

    /**
     * Gets the shared LibVLC instance, registers the event handler, then loads the stream. If
     * creation throws, it returns before registering, so later calls see mLibVLC as null.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try
        {
            // Create a new media player
            mLibVLC = Util.getLibVlcInstance();
            mLibVLC.setIomx(false);
        }
        catch (LibVlcException e)
        {
            e.printStackTrace();
            return;
        }

        EventHandler em = EventHandler.getInstance();
        em.addHandler(mEventHandler);

        if(mLibVLC != null) {
            try {
                // Skips loading when the URL is null, blank or contains 0.0.0.0. In that case the
                // player exists but never plays.
                if(playUrl != null && ! playUrl.trim().equals("") && ! playUrl.contains("0.0.0.0")) {
                    String urlString = LibVLC.nativeToURI(playUrl);
                    mLibVLC.readMedia(urlString,"",0,true);
                }
            }catch (Exception e) {
                Log.i(TAG, e.toString());
            }
        }
    }

    /**
     * Saves the current position before pausing so that onResume can seek back. The screen may
     * sleep while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != mLibVLC){
            try {
                timeShift = (int)mLibVLC.getTime();
                mLibVLC.pause();
                playSurface.setKeepScreenOn(false);
            }catch (Exception e) {
                Log.i(TAG, e.toString());
            }
        }
    }

    /**
     * Restores the saved position on both seek bars and resumes. On the first resume timeShift is
     * still 0, so play starts from the beginning.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != mLibVLC){
            try {
                mLibVLC.setTime(timeShift);
                play_progressbar.setProgress(timeShift);
                play_progressbar2.setProgress(timeShift);
                mLibVLC.play();
                playSurface.setKeepScreenOn(true);
            }catch (Exception e) {
                Log.i(TAG, e.toString());
            }
        }
    }

    /**
     * Portrait branch: the video area gets the screen height minus the title and control bar
     * heights. For example, 1920 − 120 − 200 = 1600 px, at full screen width. The surface is then
     * fitted inside it with ScreenAdpter, and the full-screen auto-hide timer is cancelled.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(!isFullScreen){ //相当于isFullScreen==false
            UbapAgent.enterPage("P07");
            nomalScreBtn.setImageResource(R.drawable.sssp_zoom);
            bigTitleRl.setVisibility(View.VISIBLE);
            controlRl3.setVisibility(View.VISIBLE);
            fullscreenControlRl1.setVisibility(View.GONE);
            fullscreenControlRl2.setVisibility(View.GONE);
            timer1.cancel();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int resolutionH = dm.heightPixels;
            int height = resolutionH
                    - bigTitleRl.getLayoutParams().height
                    - controlRl.getLayoutParams().height;
            ViewGroup.LayoutParams params = videoRl.getLayoutParams();
            params.height = height;
            params.width = dm.widthPixels;
            videoRl.setLayoutParams(params);

            // Fails quietly when no frame size has been reported yet. The surface then keeps its
            // current size until setSurfaceSize posts 118.
            try{
                ScreenAdpter.Result result = ScreenAdpter.getSuitableSize(videoRl.getLayoutParams().width,
                        videoRl.getLayoutParams().height,
                        mVideoWidth,
                        mVideoHeight);
                ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
                params1.height = result.height;
                params1.width = result.width;
                playSurface.setLayoutParams(params1);
                playSurface.invalidate();
            }catch (Exception e){
            }
        }else{// 竖转为横屏
            UbapAgent.enterPage("P08");
            nomalScreBtn.setImageResource(R.drawable.quanpin1);
            controlRl3.setVisibility(View.GONE);
            bigTitleRl.setVisibility(View.GONE);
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
            sharedPrefs = this.getSharedPreferences("189eys", Context.MODE_PRIVATE);
        }
    }

    /**
     * Unregisters the receiver and both sensor listeners, ends the traffic update thread, and
     * tells the main activity to return to its index page, unless the album button set
     * refreshCameraFlag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        sm1.unregisterListener(listener1);
        sm.unregisterListener(listener);
        UbapAgent.leavePage();
        updateTimeThreadFlag=false;
        if(updateTimeThread!=null){
            updateTimeThread.interrupt();
        }
        mLibVLC = null;
        if(!refreshCameraFlag){
            MainActivity.mainActivity.loadJavascript("playToIndex()");
        }
    }

    @Override
    protected void onStop() {
        // Undoes a mute that would otherwise leave the music stream silent after this screen is
        // gone. stop() ignores repeat calls, so reaching it here after an earlier stop does
        // nothing.
        if (((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC)==0) {
            setVolume(mVolume);
        }
        stop();
        super.onStop();

    }

    /**
     * 注册广播接收器
     */
    private void registerReceiver() {
        // Listens for the system connectivity-change broadcast that drives the receiver built in
        // onCreate.
        IntentFilter filter =  new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(receiver, filter);
    }

    /**
     * 注销广播接收器
     */
    private void unregisterReceiver() {
        unregisterReceiver(receiver);
    }

    /**
     * Reuses one CustomProgress instance and creates it only when missing. A null msg selects the
     * loadvideo string. Any exception while showing is ignored.
     */
    public void showProgressDialog(final String msg){
        try {
            if(mCustomProgress == null){
                mCustomProgress =CustomProgress.show(this,null,true,null);
            }
            if (msg == null){
                mCustomProgress.setMessage(getResources().getString(R.string.loadvideo));
            }else{
                mCustomProgress.setMessage(msg);
            }
            mCustomProgress.show();
        }catch (Exception e) {
        }

    }

    private void hideProgressDialog(){
        // Dropping the reference makes the next showProgressDialog create a fresh dialog instead
        // of reusing a dismissed one.
        if(mCustomProgress != null){
            mCustomProgress.dismiss();
            mCustomProgress = null;
        }
    }

    private int getVolume() {
        // Stores the current music-stream volume in mVolume as a side effect. Mute toggles rely on
        // this before setting the volume to 0.
        mVolume = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
        return mVolume;
    }

    private void setVolume(int volume) {
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC,
                volume, 0);
    }

    /**
     * 获取参数值.
     */
    @SuppressLint("NewApi")
    private void getValue() {
        // Any of these may be null if the extra is missing. onStart checks playUrl, and devName
        // goes straight into labels and file names.
        playUrl = getIntent().getStringExtra("videoUrl");
        did = getIntent().getStringExtra("did");
        devName = getIntent().getStringExtra("devName");
    }

    private void initComponents() {
        bigTitleRl=(RelativeLayout) findViewById(R.id.big_title_rl);
        bigTitleTv=(TextView)findViewById(R.id.big_title_tv);
        // Shows the device name in the portrait title bar at size 20.
        bigTitleTv.setText(devName);
        bigTitleTv.setTextSize(20);
        bigTitleTv.setVisibility(View.VISIBLE);
        bigTitleRl.setVisibility(View.VISIBLE);
        btnBck = (ImageButton) findViewById(R.id.btn_bck);
        btnBck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isRecording){
                    alert.show();
                }else{
                    stop();
                }
            }
        });
        camera_rl = (RelativeLayout) findViewById(R.id.camera_rl);
        camera_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        videoProgressBar=(ProgressBar)findViewById(R.id.video_progress);

        sp_play=(ImageButton)findViewById(R.id.sp_play);
        sp_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overlay play button, shown while paused. It only acts when the player is not
                // already playing, and it restores the pause icon on both control bars. isPause is
                // not reset here.
                if(!mLibVLC.isPlaying()){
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
                // Mute toggle. Before muting it reads the current volume, for example 7, into
                // mVolume and sets the stream to 0. The next tap restores 7 and swaps the icon
                // back.
                if(isFullScreen!=null&&isFullScreen){
                    UbapAgent.triggerEvent("E0805");
                }else{
                    UbapAgent.triggerEvent("E0705");
                }
                if (!isMute){
                    getVolume();
                    setVolume(0);
                    isMute = true;
                    btnVolume.setBackgroundResource(R.drawable.no_sound);
                }else{
                    isMute = false;
                    setVolume(mVolume);
                    btnVolume.setBackgroundResource(R.drawable.sssp_sound);
                }
            }
        });
        speedTv= (TextView)findViewById(R.id.speed_tv);
        nomalScreBtn = (ImageView) findViewById(R.id.nomal_scre);
        // Shared by the portrait zoom button and the full-screen back button. It unregisters the
        // first orientation listener so the sensor does not immediately undo the choice, then
        // flips isFullScreen before requesting the new orientation.
        OnClickListener fullScreListener = new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sm.unregisterListener(listener);
                UbapAgent.leavePage();
                if(!isFullScreen){
                    isFullScreen=true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                }else{
                    isFullScreen=false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        };
        nomalScreBtn.setOnClickListener(fullScreListener);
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

        // Starts the once-per-second traffic refresh (message 81). It runs until onDestroy clears
        // the flag.
        updateTimeThreadFlag=true;
        updateTimeThread=new Thread(){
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

        imageLayout=(RelativeLayout) findViewById(R.id.imageLayout);
        imageProserve=(ImageView) findViewById(R.id.imageProserve);
        imageProserve.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        textProserve=(TextView) findViewById(R.id.textProserve);
        btnEnterImageButton = (ImageView) findViewById(R.id.btn_enter_img);
        btnEnterImageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves for the album page. The flag keeps onDestroy from also sending
                // playToIndex().
                refreshCameraFlag=true;
                finish();
                MainActivity.mainActivity.loadJavascript("$.mobile.changePage('album.html')");

            }
        });

        speedyUpRl = (RelativeLayout)findViewById(R.id.speed_up_rl);
        btnSpeedUp = (ImageView)findViewById(R.id.btn_speed_up);
        closeSpeed = (ImageView)findViewById(R.id.close_speed);
        //设置加速功能
        btnSpeedUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The speed-up button only shows a toast in this code.
                Toast.makeText(PlayEvsActivityNew.this, "正在加速", 0).show();
            }
        });
        closeSpeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                speedyUpRl.setVisibility(View.GONE);
            }
        });
        //全屏---------------以下-----------------------------
        fullscreenControlRl1 = (RelativeLayout)findViewById(R.id.control_rl1_fullscreen);
        btnPhotoFullscreen = (ImageButton)findViewById(R.id.btn_photo_fullscreen);
        btnRecordFullscreen = (ImageButton)findViewById(R.id.btn_record_fullscreen);
        imageProserveFullscreen = (ImageView)findViewById(R.id.imageProserve_fullscreen);
        videoProserveFullscreen = (ImageView)findViewById(R.id.videoProserve_fullscreen);

        fullscreenControlRl2 = (RelativeLayout)findViewById(R.id.control_rl2_fullscreen);
        btnBackFullscreen = (ImageButton)findViewById(R.id.btn_back_fullscreen);
        volumeFullscreen = (ImageView)findViewById(R.id.volume_fullscreen);
        speedTvFullscreen = (TextView)findViewById(R.id.speed_tv_fullscreen);

        btnBackFullscreen.setOnClickListener(fullScreListener);

        volumeFullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFullScreen!=null&&isFullScreen){
                    UbapAgent.triggerEvent("E0805");
                }else{
                    UbapAgent.triggerEvent("E0705");
                }
                if (!isMute){
                    getVolume();
                    setVolume(0);
                    isMute = true;
                    volumeFullscreen.setBackgroundResource(R.drawable.no_sound);
                }else{
                    isMute = false;
                    setVolume(mVolume);
                    volumeFullscreen.setBackgroundResource(R.drawable.sssp_sound);
                }
            }
        });
        //拍照
        btnPhoto = (ImageButton)findViewById(R.id.btn_photo);
        // Snapshot: hides whichever control bars are visible, then names the file
        // devName-timestamp.png under IMG_PATH, creating the folder if needed. On success it
        // stores a type-0 record, shows a preview and posts 100 after 2 s to fade it. A thrown
        // error, such as before a frame size exists, shows a retry hint.
        OnClickListener photoListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(controlRl3.getVisibility()==View.VISIBLE){
                    controlRl3.setVisibility(View.GONE);
                }
                if(fullscreenControlRl1.getVisibility()==View.VISIBLE){
                    fullscreenControlRl1.setVisibility(View.GONE);
                    fullscreenControlRl2.setVisibility(View.GONE);
                }
                if(isFullScreen!=null&&isFullScreen){
                    UbapAgent.triggerEvent("E0808");
                }else{
                    UbapAgent.triggerEvent("E0708");
                }

                File dir = new File(MainActivity.IMG_PATH);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String filename = devName +"-"+ sdf.format(new Date())+".png";
                filePath=dir.getAbsolutePath()+"/"+devName+"-"+ sdf.format(new Date())+".png";
                try {
                    boolean takeSnap = mLibVLC.takeSnapShot(filePath, mVideoWidth, mVideoHeight);
                    if(takeSnap){
                        DbUtil.insertRecord(did, 0, filename, filePath, devName, "");
                        refreshPhotoInListView(filePath, new File(filePath));
                        new Thread(){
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
                        Toast.makeText(getApplicationContext(), "视频抓拍失败", 0).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "待视频播放正常播放时再截图", 1).show();
                }
            }
        };
        btnPhoto.setOnClickListener(photoListener);
        btnPhotoFullscreen.setOnClickListener(photoListener);

        controlRl = (RelativeLayout) findViewById(R.id.control_rl);
        controlRl3 = (RelativeLayout) findViewById(R.id.control_rl3);
        btnRecord = (ImageButton) findViewById(R.id.btn_record);
        text_record = (TextView) findViewById(R.id.text_record);
        // Record toggle shared by both control bars. Stopping ends player recording, resets both
        // buttons, shows the saved-video preview for the base path in filePath, and posts 18 to
        // stop the clock. Starting builds a base path with no extension under VIDEO_PATH and needs
        // both isRecordable and a successful StartRecording, otherwise the UI reverts.
        OnClickListener recordListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFullScreen!=null&&isFullScreen){
                    UbapAgent.triggerEvent("E0809");
                }else{
                    UbapAgent.triggerEvent("E0709");
                }

                // 停止录像
                if(isRecording){
                    if(controlRl3.getVisibility()==View.VISIBLE){
                        controlRl3.setVisibility(View.GONE);
                    }
                    if(fullscreenControlRl1.getVisibility()==View.VISIBLE){
                        fullscreenControlRl1.setVisibility(View.GONE);
                        fullscreenControlRl2.setVisibility(View.GONE);
                    }
                    File dir = new File(MainActivity.IMG_PATH);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    String filename = devName+"-"+ sdf.format(new Date())+".png";
                    String filePathImg=dir.getAbsolutePath()+"/"+devName+"-"+ sdf.format(new Date())+".png";
                    isRecording = false;
                    mLibVLC.StopRecording();
                    recordEndTime = new Date().getTime();
                    btnRecord.setBackgroundResource(R.drawable.sssp_lz);
                    btnRecordFullscreen.setBackgroundResource(R.drawable.hp_2);
                    text_record.setText("录制");
                    text_record.setTextColor(Color.BLACK);
                    refreshByVideoNew(filePath, filePathImg);
                    handler.sendEmptyMessage(18);
                } else {
                    // 开始录像
                    if(!isRecording){
                        btnRecord.setBackgroundResource(R.drawable.record_stop);
                        btnRecordFullscreen.setBackgroundResource(R.drawable.hp_full);
                        text_record.setText("录制中");
                        text_record.setTextColor(Color.RED);
                        isRecording=true;
                        File dir = new File(MainActivity.VIDEO_PATH);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        String filename = devName+"-"+ sdf.format(new Date());
                        filePath=dir.getAbsolutePath()+"/"+ filename;
                        if(mLibVLC.isRecordable() && mLibVLC.StartRecording(filePath)) {
                            recordStartTime = new Date().getTime();
                            Toast.makeText(getApplicationContext(), "开始录像……", 0).show();
                        }else{
                            isRecording=false;
                            btnRecord.setBackgroundResource(R.drawable.sssp_lz);
                            btnRecordFullscreen.setBackgroundResource(R.drawable.hp_2);
                            text_record.setText("录制");
                            text_record.setTextColor(Color.BLACK);
                            Toast.makeText(getApplicationContext(), "录像失败", 0).show();
                        }
                    }
                    // Sent even when starting failed. Message 82 checks isRecording itself, so the
                    // clock only starts for a recording that actually began.
                    handler.sendEmptyMessage(82);
                }
            }
        };
        btnRecord.setOnClickListener(recordListener);
        btnRecordFullscreen.setOnClickListener(recordListener);
        //全屏---------------以上-----------------------------


        videoRl=(RelativeLayout) findViewById(R.id.video_rl);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int resolutionH = dm.heightPixels;
        int height = resolutionH
                - bigTitleRl.getLayoutParams().height
                - controlRl.getLayoutParams().height;
        ViewGroup.LayoutParams params = videoRl.getLayoutParams();
        params.height = height;
        params.width = dm.widthPixels;
        videoRl.setLayoutParams(params);
        playSurface = (SurfaceView)findViewById(R.id.playSurface);
        mSurfaceHolder = playSurface.getHolder();
        mSurfaceHolder.addCallback(this);
        // Touches go to the gesture detector for flings, and clicks go to onClick for tap
        // counting. Both are attached to the same surface.
        playSurface.setOnTouchListener(this);
        playSurface.setKeepScreenOn(true);
        playSurface.setOnClickListener(this);
        ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
        params1.height = height;
        params1.width = dm.widthPixels;
        playSurface.setLayoutParams(params1);
        detector=new GestureDetector(this);

        sharedPrefs = this.getSharedPreferences("189eys", Context.MODE_PRIVATE);
    }

    /**
     * Main-thread dispatcher for every integer code posted by threads, timers, sensors and player
     * events. Each case touches views or the player only here, on the UI thread.
     */
    private void initHandler() {
        handler = new Handler(){
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    // In full screen a tap only shows the bars and restarts the 6 s auto-hide, and
                    // hiding is left to message 3030. In portrait a tap toggles the bottom bar
                    // with a one-second fade.
                    case oneCount://单击播放界面时，隐藏或显示操作按钮
                        if(isFullScreen!=null&&isFullScreen){
                            if(fullscreenControlRl2.getVisibility()==View.GONE){
                                AlphaAnimation showAnimation=new AlphaAnimation(0.0f,1.0f);
                                showAnimation.setDuration(1000);

                                fullscreenControlRl1.startAnimation(showAnimation);
                                fullscreenControlRl1.setVisibility(View.VISIBLE);
                                fullscreenControlRl2.startAnimation(showAnimation);
                                fullscreenControlRl2.setVisibility(View.VISIBLE);
                                closeFullscreenControlRl1();
                            }
                        }else{
                            if(controlRl3.getVisibility()==View.GONE){
                                AlphaAnimation showAnimation=new AlphaAnimation(0.0f,1.0f);
                                showAnimation.setDuration(1000);
                                controlRl3.startAnimation(showAnimation);
                                controlRl3.setVisibility(View.VISIBLE);
                            }else{
                                AlphaAnimation hideAnimation=new AlphaAnimation(1.0f,0.0f);
                                hideAnimation.setDuration(1000);
                                controlRl3.startAnimation(hideAnimation);
                                controlRl3.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // Pausing saves the position. Resuming starts playback, then seeks to that
                    // position and puts both seek bars there.
                    case doubleCount://双击播放界面，实现暂停与继续播放
                        if(!isPause){
                            isPause = true;
                            mLibVLC.pause();
                            timeShift = (int)mLibVLC.getTime();
                            sp_play.setVisibility(View.VISIBLE);
                            stopVedio.setBackgroundResource(R.drawable.control_right_press);
                            stopVedio2.setBackgroundResource(R.drawable.control_right_press);
                        }else{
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
                    // Cancelling timer1 makes the repeating auto-hide fire only once. The bars are
                    // hidden only in full screen and only if they are still visible.
                    case 3030:
                        timer1.cancel();
                        if(!isSpeak&isFullScreen){
                            if(fullscreenControlRl2.getVisibility()==View.VISIBLE) {
                                AlphaAnimation fullscreenHideAnimation=new AlphaAnimation(1.0f,0.0f);
                                fullscreenHideAnimation.setDuration(1000);
                                fullscreenControlRl1.startAnimation(fullscreenHideAnimation);
                                fullscreenControlRl1.setVisibility(View.GONE);
                                fullscreenControlRl2.startAnimation(fullscreenHideAnimation);
                                fullscreenControlRl2.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // Recording clock tick from the timer, advanced and formatted by getTimer.
                    case 5566: // 录制计时器
                        textRecordTimer.setText(getTimer().trim());
                        break;
                    // Resets the clock counters so the next recording starts again from 00:00:00,
                    // and cancels the tick timer.
                    case 18://停止录制由记录的时间
                        recordTimerRl6.setVisibility(View.GONE);
                        textRecordTimer.setText("");
                        second=0;
                        minute=0;
                        hour=0;
                        timer.cancel();
                        break;
                    // speed is the byte growth since the last tick divided by 1024. With ticks
                    // about one second apart, a growth of 512000 bytes shows as 500KB/S.
                    // totalDataflow accumulates from the activity's construction and is what
                    // stop() reports.
                    case 81://更新流量
                        if(mLibVLC!=null&&mLibVLC.isPlaying()){
                            long currDataflow=TrafficStats.getTotalRxBytes()+TrafficStats.getTotalTxBytes();
                            totalDataflow = currDataflow-initDataflow;
                            speed = (currDataflow - lastDataflow)/1024;
                            lastDataflow = currDataflow;
                            speedTv.setText(speed+"KB/S");
                            speedTvFullscreen.setText(speed+"KB/S");
                            StringBuffer dataflow=new StringBuffer("");
                            if(totalDataflow<1024){
                                dataflow.append(totalDataflow).append("B");
                            }else if(totalDataflow>=1024&&totalDataflow<mb){
                                float flow=(float)(totalDataflow/(1024*1.0));
                                dataflow.append(df.format(flow)).append("KB");
                            }else{
                                float flow=(float)(totalDataflow/(mb*1.0));
                                dataflow.append(df.format(flow)).append("MB");
                            }
                        }else {
                            StringBuffer dataflow=new StringBuffer("");
                            if(totalDataflow<1024){
                                dataflow.append(totalDataflow).append("B");
                            }else if(totalDataflow>=1024&&totalDataflow<mb){
                                float flow=(float)(totalDataflow/(1024*1.0));
                                dataflow.append(df.format(flow)).append("KB");
                            }else{
                                float flow=(float)(totalDataflow/(mb*1.0));
                                dataflow.append(df.format(flow)).append("MB");
                            }
                            speedTv.setText("0KB/S");
                            speedTvFullscreen.setText("0KB/S");
                        }
                        break;
                    // Shows the clock at 00:00:00 and starts a timer that posts 5566 every second
                    // after a one-second delay, so the first update reads 00:00:01.
                    case 82://录制计时器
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
                    // First step of stop(): swaps the current dialog for the closing message.
                    case 83:
                        hideProgressDialog();
                        showProgressDialog(PlayEvsActivityNew.this.getString(R.string.closing));
                        break;

                    // Last step of stop(), posted after the player is released and the traffic is
                    // reported.
                    case 84:
                        hideProgressDialog();
                        PlayEvsActivityNew.this.finish();
                        break;
                    // Runs on the first video output. It sets both seek bars to a 0..length range
                    // in milliseconds and shows 00:00:00 against the total.
                    case 87:
                        if (null != mLibVLC && mLibVLC.isPlaying()) {
                            int length = (int)mLibVLC.getLength();
                            play_progressbar.setMax(length);
                            play_progressbar.setProgress(0);
                            play_progressbar2.setMax(length);
                            play_progressbar2.setProgress(0);
                            showVideoTime(0, length);
                        }
                        break;
                    // Sent on every position change. It moves both seek bars to the current time,
                    // which only works because message 87 set their maximum to the length.
                    case 88:
                        isBuffering=false;
                        if (null != mLibVLC && mLibVLC.isPlaying()) {
                            try {
                                int time = (int)mLibVLC.getTime();
                                float pos = mLibVLC.getPosition();
                                Log.i("TEST_LISE", "Position : " + pos + ", time : " + time);
                                int length = (int)mLibVLC.getLength();
                                play_progressbar.setProgress(time);
                                play_progressbar2.setProgress(time);
                                showVideoTime(time, length);
                            }catch (Exception e) {
                            }
                        }
                        break;
                    // End of media: shows a closing notice, then calls stop() from a worker thread
                    // after 3 s.
                    case 89:
                        showProgressDialog("视频播放即将关闭");
                        new Thread(){
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    PlayEvsActivityNew.this.stop();
                                } catch (Exception e) {}
                            }
                        }.start();

                        break;
                    // Fades out whichever snapshot or recording previews are visible, 2 s after
                    // they appeared.
                    case 100:
                        AlphaAnimation hideAnimation=new AlphaAnimation(1.0f,0.0f);
                        hideAnimation.setDuration(1000);
                        if(imageLayout.getVisibility()==View.VISIBLE) {
                            imageLayout.startAnimation(hideAnimation);
                            imageLayout.setVisibility(View.GONE);
                        }
                        if(imageProserveFullscreen.getVisibility()==View.VISIBLE){
                            imageProserveFullscreen.startAnimation(hideAnimation);
                            imageProserveFullscreen.setVisibility(View.GONE);
                        }
                        if(videoProserveFullscreen.getVisibility()==View.VISIBLE){
                            videoProserveFullscreen.startAnimation(hideAnimation);
                            videoProserveFullscreen.setVisibility(View.GONE);
                        }
                        break;
                    case 118:
                        changeSurfaceSize();
                        break;
                    // Player error: shows a cannot-play message and stops after 1.5 s.
                    case 119:
                        showProgressDialog("不能播放该文件");
                        new Thread(){
                            public void run() {
                                try {
                                    Thread.sleep(1500);
                                    PlayEvsActivityNew.this.stop();
                                } catch (Exception e) {}
                            }
                        }.start();
                        break;
                    case 121:
                        overlayV.setVisibility(View.GONE);
                        break;
                    case 128:
                        overlayH.setVisibility(View.GONE);
                        break;
                    // buffering is a float, so the text reads like "40.0%".
                    case 130:
                        showProgressDialog("数据缓冲中，"+buffering+"%");
                        break;
                    case 131:
                        hideProgressDialog();
                        break;
                    case 132:
                        Toast.makeText(PlayEvsActivityNew.this, "数据缓冲中，请稍候退出", 0).show();
                        break;
                    case 133:
                        Toast.makeText(PlayEvsActivityNew.this, "该设备不支持云台控制", 0).show();
                        break;
                    case 134:
                        // 焦距调整
                            Toast.makeText(PlayEvsActivityNew.this, "焦距放大中...",1);
                        break;
                    case 135:
                        Toast.makeText(PlayEvsActivityNew.this, "焦距缩小中...",1);
                        break;
                    case 136:
                        Toast.makeText(PlayEvsActivityNew.this, "已达最大焦距",1);
                        break;
                    case 137:
                        Toast.makeText(PlayEvsActivityNew.this, "已达最小焦距",1);
                        break;
                    case 144:
                        Toast.makeText(PlayEvsActivityNew.this, "操作失败",1);
                        break;
                    // Advances the progress bar by one step. At its maximum, it ends the posting
                    // thread and stops playback.
                    case 145:
                        if (videoProgressBar.getProgress() < videoProgressBar.getMax()) {
                            videoProgressBar.setProgress(videoProgressBar.getProgress()+1);
                        } else {
                            progressFlag = false;
                            videoProgress.interrupt();
                            stop();
                        }
                        break;
                    // arg1 is the angle from OrientationSensorListener, from 0 to 359, or −1 when
                    // the device lies flat. For example, 270 requests landscape and sets full
                    // screen, 10 requests portrait, and 90, 180, −1 and the exact bounds 0, 45,
                    // 135, 225 and 315 change nothing.
                    case 888: {
                        int orientation = msg.arg1;

                        if ((orientation > 45 && orientation < 135)
                                || (orientation > 135 && orientation < 225)) {
                            // 其余方向不处理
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
                    }
                }
            }
        };
    }

    /**
     * Called once per second by message 5566. It advances the counters and returns HH:mm:ss.
     */
    private String getTimer() {

        String sec = "";
        String min = "";
        String hou = "";
        // The counter advances before formatting, so the first tick after starting shows 00:00:01.
        // Minutes carry into the hour at 60, and the hour wraps to 0 at 24.
        if(second==59){
            second=0;
            minute++;
        }else{
            second++;
        }

        // Example: at 00:59:59 the seconds wrap to 0 and minute becomes 60, which this step turns
        // into minute 0 and hour 1, giving 01:00:00.
        if(minute==60){
            minute=0;
            hour++;
        }
        if(hour==24){
            hour=0;
        }
        // Each field is zero-padded to two digits.
        if (second < 10) {
            sec = "0" + second;
        } else {
            sec = second + "";
        }
        if (minute < 10) {
            min = "0" + minute;
        } else {
            min = minute + "";
        }
        if (hour < 10) {
            hou = "0" + hour;
        } else {
            hou = hour + "";
        }
        return hou + ":" + min + ":" + sec;
    }

    private void changeSurfaceSize() {
        // Fixes the surface buffer to the video frame size. In portrait it also fits the view
        // inside videoRl with ScreenAdpter. In full screen the view keeps the full-display size
        // set by the landscape layout.
        mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
        if(isFullScreen == null || !isFullScreen.booleanValue()){
            ScreenAdpter.Result result = ScreenAdpter.getSuitableSize(videoRl.getLayoutParams().width,
                    videoRl.getLayoutParams().height,
                    mVideoWidth,
                    mVideoHeight);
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
        // Logs the negotiated pixel format, then hands the surface to LibVLC. This relies on
        // onStart having already created mLibVLC.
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

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches only if the player still exists, since stop() may already have destroyed it and
        // set it to null.
        if (mLibVLC != null)
            mLibVLC.detachSurface();
    }

    @Override
    public void onClick(View v) {
        // Double-tap detection: every click increments clickCount and starts a thread that sleeps
        // 500 ms. With two taps 200 ms apart, the first thread wakes with a count of 2, sends
        // doubleCount and resets to 0. The second thread then reads 0 and sends nothing.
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
            // Same pause and resume logic as the double-tap message, driven by either control
            // bar's button.
            case R.id.stopVedio:
            case R.id.stopVedio2:
                if(!isPause){
                    isPause = true;
                    mLibVLC.pause();
                    timeShift = (int)mLibVLC.getTime();
                    sp_play.setVisibility(View.VISIBLE);
                    stopVedio.setBackgroundResource(R.drawable.control_right_press);
                    stopVedio2.setBackgroundResource(R.drawable.control_right_press);
                }else{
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

    /*
     * (non-Javadoc)
     * @see org.videolan.libvlc.IVideoPlayer#setSurfaceSize(int, int, int, int, int, int)
     */
    @Override
    public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
        // Size reports with a zero width or height are ignored, so the stored frame size is never
        // zero.
        if (width * height == 0)
            return;

        mVideoHeight = height;
        mVideoWidth = width;
        mVideoVisibleHeight = visible_height;
        mVideoVisibleWidth = visible_width;
        Log.d(TAG, "mVideoHeight: " + mVideoHeight + "  mVideoWidth: " + mVideoWidth
                + "  mVideoVisibleHeight: " + mVideoVisibleHeight
                + "   mVideoVisibleWidth: " + mVideoVisibleWidth);

        // Resizing goes through mHandler as code 118, so the view work runs on the main thread.
        Message msg = mHandler.obtainMessage(118);
        mHandler.sendMessage(msg);
    }

    /**
     * Fed by onTouch. oldDistance is declared here alongside the detector.
     */
    private GestureDetector detector;
    private float oldDistance;
    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    long lastFlingTime=0;

    /**
     * A horizontal single-finger fling becomes a seek by a share of the media length. The distance
     * is scaled by 33 over the display width in portrait, or over the display height in full
     * screen. For example, 540 px on a 1080 px wide screen gives 540 × 33 / 1080 = 16, and a
     * leftward fling gives −16. Flings under 30 px are ignored.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if(e1.getPointerCount()==1){//实现快进，代表单点触摸

            float xDistance = e2.getX(0) - e1.getX(0);
            int newdistance = (int)Math.abs(xDistance);
            int wid=getResources().getDisplayMetrics().widthPixels;
            int hei=getResources().getDisplayMetrics().heightPixels;
            if(Math.abs(xDistance)<30){
                return false;
            }else if(xDistance>0){
                if(isFullScreen!=null&&isFullScreen){
                    newdistance=newdistance*33/hei;
                }else{
                    newdistance=newdistance*33/wid;
                }
                silde(newdistance);
            }else {
                if(isFullScreen!=null&&isFullScreen){
                    newdistance = -(newdistance * 33 / hei);
                }else{
                    newdistance = -(newdistance * 33 / wid);
                }
                silde(newdistance);
            }
        }else{//多点触摸
            float s1=e1.getX(0)+e1.getY(0);
            float s2=e1.getX(1)+e1.getY(1);
            float newDistance2=Math.abs(s1-s2);
            s1=e2.getX(0)+e2.getY(0);
            s2=e2.getX(1)+e2.getY(1);
            float newDistance1=Math.abs(s1-s2);
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event goes to the gesture detector, and its result becomes the listener's
        // return value.
        return detector.onTouchEvent(event);
    }


    /**
     * 滑动
     * @param distance
     */
    private void silde(int distance){
        // Seeks by distance percent of the media length while paused, then resumes. For example,
        // distance 16 on a 600000 ms stream moves 96000 ms forward. A result below zero clamps to
        // 0, and nothing happens while buffering.
        if(!isBuffering && null != mLibVLC){
            mLibVLC.pause();
            Log.d("distance", distance+"");
            long timeVlc = mLibVLC.getLength();
            long newDistance = distance*timeVlc/100;
            if(mLibVLC.getTime()+newDistance<0){
                mLibVLC.setTime(0);
            }else{
                mLibVLC.setTime(mLibVLC.getTime()+newDistance);
            }
            showVideoTime((int)mLibVLC.getTime(), (int)mLibVLC.getLength());
            mLibVLC.play();
        }
    }


    /**
     * Auto-hide timer for the full-screen bars. Each call to closeFullscreenControlRl1 replaces it
     * with a new one.
     */
    private TimerTask timerTask1;
    private Timer timer1;
    private void closeFullscreenControlRl1(){
        // Fires first after 6 s. Message 3030 cancels the timer on that first run, so the bars
        // hide once per scheduling.
        timerTask1 = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(3030);
            }
        };
        timer1 = new Timer();
        timer1.schedule(timerTask1, 6000, 6000);
    }

    private boolean stopped=false;
    /**
     * The stopped flag makes every later call a no-op, because onBackPressed, onStop, the network
     * receiver and the end and error messages can all reach here. The worker thread releases the
     * player, reports time and traffic, and finally posts 84 to finish.
     */
    private void stop(){
        if(stopped){
            return;
        }
        stopped=true;

        new Thread(new Runnable() {

            @Override
            public void run() {
                hideProgressDialog();
                handler.sendEmptyMessage(83);
                if(mLibVLC != null) {
                    try {
                        // Removes the event handler before destroying the player, then sets the
                        // reference to null so other callbacks that check mLibVLC skip their work.
                        EventHandler.getInstance().removeHandler(mEventHandler);
                        mLibVLC.detachSurface();
                        mLibVLC.stop();
                        mLibVLC.destroy();
                        mLibVLC = null;
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 流量统计
                Log.d(TAG, "上报数据流量");
                long endTime=new Date().getTime();
                // Builds a call like updateDataflow('did',elapsedMs,totalDataflow), for example
                // updateDataflow('cam1',5000,2048.0) for 5 s and 2048 bytes, and runs it through
                // the main activity.
                StringBuffer script=new StringBuffer("updateDataflow('");
                script.append(did).append("',").append(endTime-startTime).append(",").append(totalDataflow);
                script.append(")");
                MainActivity.mainActivity.sendJavascript(script.toString());
                StringBuffer sql=new StringBuffer();
                Date date=new Date();
                String id=UUID.randomUUID().toString();

                ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo=connectionManager.getActiveNetworkInfo();
                /**3G数据流*/
                NetworkInfo mobNetInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                /**wifi*/
                NetworkInfo wifiNetInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // A data_flow row is written only while mobile data or Wi-Fi is connected. nettype
                // comes from the active network's integer type.
                if((mobNetInfo != null && mobNetInfo.isConnected()) || wifiNetInfo.isConnected()){
                    // Single quotes in did are doubled before the value is embedded in the SQL
                    // string literal.
                    sql.append("INSERT INTO ").append("data_flow ").append("(id, deviceid, dataflow, nettype, createdtime) values (")
                            .append("'"+id+"'").append(",'"+String.valueOf(did).replace("'", "''")+"'").append(",'"+totalDataflow+"'")
                            .append(",'"+networkInfo.getType()+"'").append(",'"+sdf2.format(date)+"'").append(")");
                    Log.i(TAG, sql.toString());
                    DbUtil.execMySQL(sql.toString());
                }
                handler.sendEmptyMessage(84);

            }
        }).start();


    }

    /**
     * Decodes the saved PNG for the preview. Portrait shows it in imageLayout with a
     * saved-to-album note, full screen in the small overlay. A media-scanner broadcast then makes
     * the file visible to gallery apps.
     */
    private void refreshPhotoInListView(String filePath,File dir) {

        AlphaAnimation showAnimation=new AlphaAnimation(0.0f,1.0f);
        showAnimation.setDuration(1000);
        Bitmap bm=BitmapFactory.decodeFile(filePath);
        if(!isFullScreen){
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
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(dir);
        intent.setData(uri);
        sendBroadcast(intent);

    }

    /**
     * Shows a fixed play image as the preview, posts 100 after 2 s to fade it, and sends scanner
     * requests for both the base path plus .mp4 and plus .avi.
     */
    private void refreshByVideoNew(String fileVideo,String filePathImg) {
        AlphaAnimation showAnimation=new AlphaAnimation(0.0f,1.0f);
        showAnimation.setDuration(1000);
        if(!isFullScreen){
            btnEnterImageButton.setImageResource(R.drawable.enter_photo2);
            imageLayout.startAnimation(showAnimation);
            imageLayout.setVisibility(View.VISIBLE);
            imageProserve.setImageResource(R.drawable.play33);
            textProserve.setText("已将录像保存至相册中");
        }else{
            videoProserveFullscreen.startAnimation(showAnimation);
            videoProserveFullscreen.setVisibility(View.VISIBLE);
            videoProserveFullscreen.setImageResource(R.drawable.play33);
        }
        new Thread(){
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(100);
            };

        }.start();
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(fileVideo+".mp4"));
        intent.setDataAndType(uri, "audio/*");
        sendBroadcast(intent);
        uri = Uri.fromFile(new File(fileVideo+".avi"));
        intent.setDataAndType(uri, "audio/*");
        sendBroadcast(intent);

    }

    /**
     * 在音频播放过程中创建音频流
     */
    public void createAudioTrack(){
        // 获得构建对象的最小缓冲区大小
        playBufSize = AudioTrack.getMinBufferSize(sampleRate,
                channelConfiguration, EncodingBitRate);
        //	创建AudioTrack对象
        audioTrack = new AudioTrack (AudioManager.STREAM_MUSIC, sampleRate, channelConfiguration,
                EncodingBitRate, playBufSize, AudioTrack.MODE_STREAM);
    }
    /**
     * 获取当前时间的秒.
     */
    public long getCurrentSec() {
        // Integer division drops the milliseconds, so the value is whole seconds since the epoch.
        return System.currentTimeMillis() / 1000;
    }


    /**
     * @param t
     * @param l
     */
    private void showVideoTime(int t, int l) {
        // t is the current position and l the total length, both in milliseconds. They are written
        // to the portrait labels and the full-screen labels alike.
        progress_left.setText(millisToString(t));
        progress_right.setText(millisToString(l));
        progress_left2.setText(millisToString(t));
        progress_right2.setText(millisToString(l));
    }

    /**
     * Splits milliseconds into hours, minutes and seconds with no wrap on hours. For example,
     * 3725000 gives 01:02:05, and −5000 gives -00:00:05. Locale.US keeps the digits ASCII.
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


    //加速度传感器
    private SensorManager sm;
    private Sensor sensor;
    private OrientationSensorListener listener;
    //加速
    class HandlerSPEEDINGComplete extends Handler {
        /**
         * Held weakly so this handler does not keep the main activity alive. A null reference
         * still reaches Toast as the context.
         */
        WeakReference<MainActivity> mActivity;

        HandlerSPEEDINGComplete(MainActivity activity) {
            mActivity = new WeakReference<MainActivity>(activity);
        }
        @Override
        public void handleMessage (Message msg) {
            MainActivity theActivity = mActivity.get();
            // Expects a SPEEDINGRst in msg.obj. A finished result hides the dialog and shows
            // success only when it has a non-empty id. Otherwise the error message is shown.
            if(msg.obj != null) {
                SPEEDINGRst result = (SPEEDINGRst)msg.obj;
                String result_num = result.getSpeeed_id();
                Boolean result_isDone = result.getIsDone();
                String result_error = result.getErrorMessage();
                if(result_isDone == true){
                    hideProgressDialog();
                    if(result_num != null&&!result_num.equals("")){
                        Toast.makeText(theActivity, "加速成功", 0).show();
                    }
                }else{
                    hideProgressDialog();
                    Toast.makeText(theActivity, "出错："+result_error, 0).show();
                }
            }
        }
    }
    /**私有类,监听加速度传感器 **/
    class OrientationSensorListener implements SensorEventListener {

        /**
         * Value reported when the device lies too flat to give a reliable angle. Message 888
         * ignores it because it falls in no band.
         */
        public static final int ORIENTATION_UNKNOWN = -1;

        /** 加速度传感器数据 **/
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;

        /** 传递方向角度的handler **/
        private Handler rotateHandler;

        /**
         * 构造
         * @param handler 传递方向角度的handler
         */
        public OrientationSensorListener(Handler handler) {
            rotateHandler = handler;
        }

        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            int orientation = ORIENTATION_UNKNOWN;

            // Posts only when sensor_flag equals isFullScreen, meaning the physical orientation
            // tracked by the second listener disagrees with the current mode. For example, held
            // sideways in portrait mode, sensor_flag is false and isFullScreen is false, so the
            // angle is sent and 888 switches to landscape.
            if(sensor_flag!=!isFullScreen){
                float[] values = event.values;

                // Axes are negated so gravity points the way the angle formula expects. Upright in
                // portrait, values[1] is about 9.8, so Y is about −9.8, atan2(9.8, 0) is 90° and
                // orientation becomes 0. On its side, values[0] is about 9.8, so X is about −9.8,
                // the angle is 180° and orientation becomes −90, which normalizes to 270.
                float X = -values[_DATA_X];
                float Y = -values[_DATA_Y];
                float Z = -values[_DATA_Z]; // 获取Z轴的重力

                float magnitude = X * X + Y * Y;//XY轴的重力大于Z轴，即开始转动屏幕
                // Don't trust the angle if the magnitude is small compared to the y value
                if (magnitude * 4 >= Z * Z) {

                    // 180/π, converting the atan2 result from radians to degrees.
                    float OneEightyOverPi = 57.29577957855f;
                    float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;//转换为角度
                    orientation = 90 - Math.round(angle);//以0度东为标准，逆转90度是竖屏0

                    // normalize to 0 - 359 range
                    while (orientation >= 360) {
                        orientation -= 360;
                    }
                    while (orientation < 0) {
                        orientation += 360;
                    }
                }

                // 返回方向
                if (rotateHandler != null) {
                    rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();
                }
            }

        }


    }

    /**私有类,监听加速度传感器 **/
    class OrientationSensorListener2 implements SensorEventListener {

        public static final int ORIENTATION_UNKNOWN = -1;

        /** 加速度传感器数据 **/
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;

        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Unlike the first listener this one always runs. It records whether the device is
            // physically in landscape (sensor_flag false) or portrait (sensor_flag true). Flat or
            // boundary readings leave the flag unchanged.
            int orientation = ORIENTATION_UNKNOWN;

                float[] values = event.values;

                float X = -values[_DATA_X];
                float Y = -values[_DATA_Y];
                float Z = -values[_DATA_Z]; // 获取Z轴的重力

                float magnitude = X * X + Y * Y;//XY轴的重力大于Z轴，即开始转动屏幕
                // Don't trust the angle if the magnitude is small compared to the y value
                if (magnitude * 4 >= Z * Z) {

                    float OneEightyOverPi = 57.29577957855f;
                    float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;//转换为角度
                    orientation = 90 - Math.round(angle);//以0度东为标准，逆转90度是竖屏0

                    // normalize to 0 - 359 range
                    while (orientation >= 360) {
                        orientation -= 360;
                    }
                    while (orientation < 0) {
                        orientation += 360;
                    }
                }

            if (orientation >225&&orientation <315) {
                sensor_flag = false;
                }else if (((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45))) {
                sensor_flag=true;
                }
            // Once the physical orientation matches the current mode again, it re-registers the
            // first listener that a full-screen button press removed, so automatic rotation
            // resumes from a consistent state.
            if(!isFullScreen==sensor_flag){
                sm.registerListener(listener,sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }


    /**
     * true means the device was last seen upright in portrait, false sideways in landscape. Both
     * orientation listeners and message 888 write it.
     */
    private boolean sensor_flag=true;
    /** 播放相关的事件处理 */
    class VideoEventHandler extends WeakHandler<PlayEvsActivityNew> {
        public VideoEventHandler(PlayEvsActivityNew owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // The owner is held weakly, so events arriving after the activity is collected are
            // dropped. The event code is read from the message bundle, not from msg.what.
            PlayEvsActivityNew activity = getOwner();
            if(activity == null) return;

            switch (msg.getData().getInt("event")) {
                // Only the first end-reached event triggers the delayed close (message 89). Later
                // ones only clear isPlaying.
                case EventHandler.MediaPlayerEndReached:
                    isPlaying = false;
                    Log.i(TAG, "MediaPlayerEndReached");
                    endTimes ++;
                    if (endTimes ==1) {
                        handler.sendEmptyMessage(89);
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
                case EventHandler.MediaPlayerEncounteredError:
                    Log.i(TAG, "MediaPlayerEncounteredError");
                    handler.sendEmptyMessage(119);
                    break;
                case EventHandler.MediaPlayerPositionChanged:
                    Log.i(TAG, "MediaPlayerPositionChanged");
                    handler.sendEmptyMessage(88);
                    break;
                // For example, 40 shows "40.0%" and marks buffering, which blocks seeks. Values of
                // 0 or 75 and above hide the dialog and allow seeking again.
                case EventHandler.MediaPlayerBuffering:
                    Bundle b = msg.getData();
                    buffering = b.getFloat("data");
                    Log.e(TAG, "MediaPlayerBuffering " + buffering);
                    if (buffering > 0 && buffering < 75) {
                        handler.sendEmptyMessage(130);
                        isBuffering=true;
                    }else{
                        handler.sendEmptyMessage(131);
                        isBuffering=false;
                    }
                    break;

                // Video output appeared: hides the loading dialog. The first such event, while
                // still playing, posts 87 to set the seek range.
                case EventHandler.MediaPlayerVout:
                    if (isPlaying) {
                        hideProgressDialog();
                        playTimes ++;
                        if (playTimes ==1) {
                            handler.sendEmptyMessage(87);
                        }
                    }
                    Log.i(TAG, "MediaPlayerVout");
                    break;
                // Takes the file path from the bundle's "data" entry and computes the duration
                // from the recorded start and end times. It stores a type-1 record named after the
                // part of the path after the last slash, with WsUtil.getTime of that duration.
                case 276:
                    Bundle c = msg.getData();
                    filePath = c.getString("data");
                    long recordTime = recordEndTime - recordStartTime;
                    DbUtil.insertRecord(did, 1, filePath.substring(filePath.lastIndexOf("/")+1), filePath, devName, WsUtil.getTime(recordTime));
                    break;

                default:
                    Log.e(TAG, String.format("Event not handled (0x%x)", msg.getData().getInt("event")));
                    break;
            }
            // Passes the message on to the base handler after it is handled here.
            super.handleMessage(msg);
        }
    }

    /**
     * 把一些操作放到handler中去做,可以很方便的判断网络状态、耗时的操作放到线程中去做
     * */
    private static class VideoPlayerHandler extends WeakHandler<PlayEvsActivityNew> {
        public VideoPlayerHandler(PlayEvsActivityNew owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayEvsActivityNew activity = getOwner();
            if(activity == null) { // WeakReference could be GC'ed early
                return;
            }
            switch (msg.what) {
                case 118:
                    activity.changeSurfaceSize();
                    break;
            }
        }
    }

    /** 音频播放线程，读取文件解码后播放 */
    class PCMAudioTrack extends Thread{
        protected byte[] m_out_bytes;
        File file;
        FileInputStream in;

        public void init(String filepath){
            try{
                file = new File(filepath);
                file.createNewFile();
                in = new FileInputStream(file);
                m_keep_running = true;
                createAudioTrack();
                m_out_bytes = new byte[playBufSize];
            }catch(IOException e){
                e.printStackTrace();
            }
        }

        /**
         * Clears the loop flag, then sleeps one second. The thread calling free is blocked for
         * that time.
         */
        public void free(){
            m_keep_running = false;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.d("sleep exceptions...\n","");
            }
        }

        public void run(){
            audioTrack.play();
            short[] shortArray = new short[playBufSize];
            while(m_keep_running){
                try {
                    // A read of zero or less (end of file) calls free, so the loop exits on its
                    // next check. Only then are the track stopped and the stream closed.
                    int read = in.read(m_out_bytes);
                    if(read > 0){
                        // The decoder gets a copy of the read buffer, so the next read can reuse
                        // m_out_bytes.
                        byte[] bytes_pkg = m_out_bytes.clone();
                        SIPCodecPCMU codecPCMU = new SIPCodecPCMU();
                        codecPCMU.codecToPcm(bytes_pkg, shortArray);
                        Log.i(TAG, "ulaw to pcm:"+bytes_pkg.length+":"+shortArray.length);

                        byte[] bytes_codec = BufferUtils.shortsToBytes(shortArray);
                        audioTrack.write(bytes_codec, 0, bytes_codec.length);
                    }else{
                        free();
                        continue;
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



}
