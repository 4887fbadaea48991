/*
 * Plays camera video either live over a NativeCaller connection (playType 0) or from a local
 * recording file (any other playType). In live mode, onCreate registers a "drop" receiver and
 * posts PPPP_START_CONNECT, and BridgeService callbacks then feed connection status and frames in.
 * Each status is forwarded into PPPPMsgHandler, and a successful connect builds the controls,
 * starts the stream and starts audio. Frames land in shared fields from callBaceVideoData, are
 * drawn through the handler, and fileThread can append them to a record file while recording is
 * on. Local playback reads that file's trailer in initPlayLocalFile, then filePlayThread streams
 * its records to the handler. Closing goes through stop(), which runs once on a worker thread and
 * finishes the activity through the handler.
 */
package com.ralviria.pinganyun.ryht;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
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
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.mobile.util.DataUtil;
import com.ralviria.mobile.util.ScreenAdpter;
import com.ralviria.pinganyun.DbUtil;
import com.ralviria.pinganyun.MainActivity;
import com.ralviria.pinganyun.R;
import com.zendetro.mobile.util.ImgUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import object.p2pipcam.nativecaller.NativeCaller;

/**
 * Implements the BridgeService callback interfaces so native events reach this activity, and the
 * gesture and touch listeners so flings on the live video can turn the camera.
 */
@SuppressLint("SimpleDateFormat")
public class PlayActivity extends Activity implements BridgeService.PlayInterface, BridgeService.IpcamClientInterface,
        BridgeService.PlayBackInterface, BridgeService.PlayBackTFInterface, GestureDetector.OnGestureListener,
        View.OnTouchListener {

    /**
     * Written as the start code of every audio chunk header that callBackAudioData queues.
     */
    private final static int AUDIO_BUFFER_START_CODE = 0x00FF00FF;
    /**
     * Bundle keys used by BSMsgNotifyData to pack a native notification; the PPPP_STATUS case of
     * the handler reads STR_MSG_PARAM back.
     */
    private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msgparam";
    //覆盖层
    private RelativeLayout overlayV;
    private RelativeLayout overlayH;
    //记住不再显示悬浮层
    private SharedPreferences sharedPrefs;
    private ImageButton noShowBtn1;
    private ImageButton noShowBtn2;
    //组件部分
    private RelativeLayout videoRl;
    private RelativeLayout controlRl;
    private RelativeLayout speedRl;
    private RelativeLayout bottomRl;
    private RelativeLayout progressRl;
    private RelativeLayout bottomRl1;
    private RelativeLayout bigTitleRl;
    private RelativeLayout bckRl;
    //控制按钮

    private ImageButton btnUp;
    private ImageButton btnDown;
    private ImageButton btnLeft;
    private ImageButton btnRight;
    private ImageButton btnBck;
    private ImageButton btnShare;
    private ImageButton btnRecord;
    private ImageButton btnPhoto;
    private ImageButton btnVolume;
    private ImageButton btnQuality;
    //本地回放使用到的按钮
    private ImageButton btnRew;
    private ImageButton btnFf;
    private ImageButton btnPause;
    private ImageButton btnVolume1;
    private ImageButton btnPhoto1;
    //视频播放获取主要参数 录像文件名,标题,视频did
    String recordFileName;
    private String mVideoTitle;
    private String did;
    private String username;
    private String password;
    /**
     * sdf builds the date part of photo and recording file names; sdf2 formats the createdtime
     * column of the data_flow row written in stop().
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    //控制开关
    private boolean isRewing = false;
    private boolean isFF = false;
    private boolean isRecording;
    //声音相关的参数
    private int mVolume = -1;
    //静音
    private boolean isMute;
    //显示播放信息
    private TextView speedTv;
    private TextView dataflowTv;
    /**
     * The loop in speedThread runs only while this field still refers to it, so a new thread from
     * another initComponent call, or null from onDestroy, makes the old one exit after its current
     * sleep.
     */
    private volatile Thread speedThread;
    //播放控件
    private ImageView videoViewStandard;
    //视频播放控件
    private SeekBar progressBar;

    //从哪个界面进入
    private Integer playType;
    //视频播放的进度显示
    private TextView progressTv;
    //录像视频文件
    String filePath;
    //关闭流程已开始，防止重复执行
    private boolean isClosing;
    /**
     * Volatile because the rewind, fast-forward and file playback threads poll it; clearing it
     * pauses local playback and ends those loops.
     */
    private volatile boolean isPlaying;
    //视频数据格式 0：YUV 1：jpg
    private int videoType;
    private Context mContext;
    //用在点击事件的监测上
    protected OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            clickCount++;
            if (clickCount == 1) {//第一次点击记录时间
                firstClickTime = System.currentTimeMillis();
            } else if (clickCount == 2) {//第二次点击进行事件
                secondClickTime = System.currentTimeMillis();
                if (secondClickTime - firstClickTime < 500L) {
                    playForFullScreen();
                }
                clickCount = 0;
                firstClickTime = 0;
                secondClickTime = 0;
            }
        }
    };
    public int clickCount = 0;
    public long firstClickTime = 0;
    public long secondClickTime = 0;
    //单击超时后重置双击计数
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (clickCount == 1) {
                if (System.currentTimeMillis() - firstClickTime > 500L) {
                    clickCount = 0;
                    firstClickTime = 0;
                    secondClickTime = 0;
                }
            }
            // Reposts itself, so the check keeps running until onDestroy removes it with
            // removeCallbacks.
            PPPPMsgHandler.postDelayed(runnable, 200);
        }
    };
    //全屏播放的参数
    private boolean isFullScreen;
    private int resolutionH;
    //录像功能的参数
    private boolean recoder;//是否开启录像
    private boolean onoff = true;
    private int frameRate;//帧率
    /**
     * While recording it is the number of frame records written so far. In playback it is the
     * count read from the file trailer, and it sets the seek bar maximum.
     */
    long totalFrames;//总帧数
    private boolean endRecoder;//是否结束录像
    private boolean photoOrRecord = true;//照片还是录像的标志 true 为照片模式 false 为录像模式
    /**
     * The most recently decoded frame. Both snapshot buttons save this bitmap, so a snapshot shows
     * whatever frame was drawn last.
     */
    private Bitmap mBmp;//全局的图片影响到播放
    /**
     * Bytes in a megabyte; the traffic display switches from KB to MB at this size.
     */
    private long mb = 1024L * 1024L;
    private boolean mIsClosing = false;
    private boolean isHighQulity = false;
    /**
     * Target frame for local playback. It is set by a seek bar drag or by the rewind and
     * fast-forward threads, and only values of 1 or more make filePlayThread seek; reaching the
     * target sets it to 0.
     */
    private long customFrames = -1;
    DecimalFormat df = new DecimalFormat("##0.00");
    private long speed = 0;
    /**
     * Device-wide received plus sent byte totals taken when the activity object is built.
     * initDataflow is the base for the session total, and lastDataflow is the base for each
     * one-second speed reading.
     */
    private long initDataflow = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
    private long lastDataflow = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
    //是否需要新建录像文件
    private boolean startRecoder;
    private double totalDataflow = 0; // 播放期间的总流量
    int totalTime;// 播放时间
    private final String TAG = "PlayActivity";
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Passed unchanged to StartPPPPLivestream when the live stream starts.
     */
    private int streamType = 10;
    private CustomBuffer AudioBuffer = null;
    private AudioPlayer audioPlayer = null;
    /**
     * Set when the live connection starts; stop() reports the elapsed milliseconds together with
     * the traffic total.
     */
    private long startTime = 0;
    /**
     * Latest frame from the native callback, shared with the handler, fileThread and
     * filePlayThread. fileThread compares the array reference to tell whether a frame is new.
     */
    private byte[] videodata = null;
    private int videoDataLen = 0;
    public int nVideoWidths = 0, nVideoHeights = 0;
    /**
     * When set, the next YUV frame in callBaceVideoData is also converted into mBmp and the flag
     * is cleared.
     */
    private boolean isTakepic = false;
    private ProgressDialog mProgressDialog;
    /**
     * Registered only in live mode; stop() unregisters it when it is not null.
     */
    private MyBrodCast brodCast = null;
    /**
     * Wall-clock time of the first frame of the current recording. The time offset of every record
     * is measured from it.
     */
    private long oldTime = 0;// 计算录制视频的

    /**
     * The loading dialog shows first, then the mode decides the path. Live mode waits for
     * connection callbacks before it builds any controls. Local mode builds its controls, reads
     * the file and starts playback at once. The wake lock created at the end is acquired in
     * onResume, which runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_video);
        //获取参数
        getValue();
        showProgressDialog(null);
        // Live mode: "drop" broadcasts are routed to the handler as a camera-lost message, and the
        // status callbacks come through BridgeService.
        if (playType == 0) {
            startTime = new Date().getTime();
            brodCast = new MyBrodCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("drop");
            registerReceiver(brodCast, filter);
            /** Ipcam client call back interface **/
            BridgeService.setIpcamClientInterface(this);
            // The connect message is handled on the main looper after onCreate returns, and there
            // NativeCaller.Init and StartPPPP run.
            PPPPMsgHandler.sendEmptyMessage(PPPP_START_CONNECT);
        } else {
            // Saves the current music volume so that the local mute button can restore it.
            getVolume();
            //获取初始布局
            initLocalFileComponnt();
            initPlayLocalFile();
            // The bar maximum is the frame count from the trailer, so progress values line up with
            // the frame numbers stored in each record.
            progressTv.setText(toStingTime(0) + "/" + toStingTime(totalTime));
            progressBar.setProgress(0);
            progressBar.setMax((int) totalFrames);
            // Playback starts at once from the file opened by initPlayLocalFile.
            filePlayThread.start();
        }
        mContext = this;
        powerManager = (PowerManager) this
                .getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on, dimmed, during playback; acquired in onResume and released in
        // onPause.
        wakeLock = this.powerManager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
        // Starts the loop that resets an unfinished double click.
        PPPPMsgHandler.post(runnable);
    }

    /**
     * Asks the native layer for the system parameters of did.
     */
    private void getCameraParams() {
        NativeCaller.PPPPGetSystemParams(did, 2);
    }

    /**
     * playType must be a numeric string; a missing or non-numeric extra makes Integer.valueOf
     * throw NumberFormatException, and onCreate then fails.
     */
    private void getValue() {
        playType = Integer.valueOf(getIntent().getStringExtra("playType"));
        mVideoTitle = getIntent().getStringExtra("videoTitle");
        did = getIntent().getStringExtra("did");
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        recordFileName = getIntent().getStringExtra("fileName");
    }

    /**
     * Builds the local playback screen: title, back and share buttons, seek bar, rewind, pause,
     * fast forward and volume, then sizes the video area. playForFullScreen calls it again when it
     * leaves full screen in local mode.
     */
    private void initLocalFileComponnt() {
        //设置view 获取视频播放后的大小
        this.bigTitleRl = (RelativeLayout) findViewById(R.id.big_title_rl);
        this.bigTitleTv = (TextView) findViewById(R.id.big_title_tv);
        this.bigTitleTv.setText(mVideoTitle);
        this.bigTitleTv.setTextColor(Color.BLACK);
        this.bigTitleTv.setTextSize(20);
        this.bigTitleTv.setVisibility(View.VISIBLE);
        this.bigTitleRl.setVisibility(View.VISIBLE);
        //播放返回键
        this.bckRl = (RelativeLayout) findViewById(R.id.bck_rl);
        this.btnBck = (ImageButton) findViewById(R.id.btn_bck);
        // Returning false lets the click listener below receive the tap.
        this.btnBck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        this.btnBck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stop() closes asynchronously; the activity finishes later through
                // PPPP_MESSAGE_ID_CLOSEUI.
                stop();
            }
        });
        this.btnShare = (ImageButton) findViewById(R.id.btn_share);
        this.btnShare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.btn_share_press);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.drawable.btn_share);
                }
                return false;
            }
        });
        this.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//分享事件
            }
        });
        this.bckRl.setVisibility(View.VISIBLE);
        //视频控制条的vISIBLE
        this.progressRl = (RelativeLayout) findViewById(R.id.process_rl);
        this.progressTv = (TextView) findViewById(R.id.progress_tv);
        this.progressBar = (SeekBar) findViewById(R.id.play_progressbar);
        //监听回调
        this.progressBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
                if (arg2) {
                    // filePlayThread picks up the new target when it reads its next record.
                    customFrames = progress;
                }
            }
        });


        this.bottomRl1 = (RelativeLayout) findViewById(R.id.bottom1_rl);
        this.btnPhoto1 = (ImageButton) findViewById(R.id.btn_photo1);
        // Hidden in local mode, although its listeners are still attached.
        this.btnPhoto1.setVisibility(View.GONE);
        this.btnPhoto1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//点击拍照
                    v.setBackgroundResource(R.drawable.btn_photo_press);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.drawable.btn_photo);
                }
                return false;
            }
        });
        this.btnPhoto1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PlayActivity.this, "视频抓拍中……", Toast.LENGTH_SHORT).show();
                // The save runs off the main thread; the outcome comes back as a handler message
                // that shows a toast.
                new Thread() {
                    @Override
                    public void run() {
                        File dir = new File(MainActivity.IMG_PATH);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        String filename = mVideoTitle + "-" + sdf.format(new Date()) + ".jpg";
                        String filepath = dir.getAbsolutePath() + "/" + mVideoTitle + "-" + sdf.format(new Date()) + ".jpg";
                        // Saves mBmp as it is at this moment. If the save fails, only the failure
                        // toast is posted and no database row is written.
                        if (!ImgUtil.saveBitmap2file(mBmp, filepath)) {
                            PPPPMsgHandler.sendEmptyMessage(PPPP_PHOTO_SAVING_FAIL);
                            return;
                        }
                        // Type 0 marks a photo row; fileThread passes 1 for a finished recording.
                        DbUtil.insertRecord(did, 0, filename, filepath, mVideoTitle, "");
                        Message msg = new Message();
                        msg.what = PPPP_PHOTO_SAVING_SUCCESS;
                        msg.obj = filepath;
                        PPPPMsgHandler.sendMessage(msg);
                    }
                }.start();
            }
        });
        //快退按钮事件
        this.btnRew = (ImageButton) findViewById(R.id.btn_rew);
        this.btnRew.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rewind works only while playing; a second press stops it.
                if (isPlaying) {
                    if (isRewing) {
                        isRewing = false;
                        v.setBackgroundResource(R.drawable.btn_rew);
                    } else {
                        isRewing = true;
                        isFF = false;
                        btnFf.setBackgroundResource(R.drawable.btn_ff);
                        v.setBackgroundResource(R.drawable.btn_rew_press);//按下事件
                        // Each pass sets the target four seconds' worth of frames earlier.
                        // Example: frameRate 25 and progress 300 give a target of 200. When the
                        // step would reach 1 or below, the target becomes frame 1, rewinding stops
                        // and the handler restores the button image.
                        Thread rewThread = new Thread() {
                            @Override
                            public void run() {
                                while (isRewing && isPlaying) {
                                    // progress minus 4 × frameRate must stay above 1; frameRate is
                                    // at least 1 after initPlayLocalFile, so each step moves back
                                    // by at least four frames.
                                    if (progressBar.getProgress() - frameRate * 4 > 1) {
                                        customFrames = progressBar.getProgress()
                                                - frameRate * 4;
                                    } else {
                                        isRewing = false;
                                        customFrames = 1;
                                        PPPPMsgHandler
                                                .sendEmptyMessage(PPPP_VIDEO_BUFFER_REW_ROLLBACK);
                                    }
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                }
                            }
                        };
                        rewThread.start();
                    }
                }
            }
        });
        this.btnPause = (ImageButton) findViewById(R.id.btn_pause);
        this.btnFf = (ImageButton) findViewById(R.id.btn_ff);
        // Same toggle as rewind, but it moves forward and clears rewind instead.
        this.btnFf.setOnClickListener(new OnClickListener() {

            @Override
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
                        // Each pass targets four seconds ahead. Example: frameRate 25, progress
                        // 300 and totalFrames 1000 give 400; at progress 980 the step reaches
                        // 1080, which is not below 1000, so the target becomes the last frame and
                        // fast forward stops.
                        Thread ffThread = new Thread() {
                            @Override
                            public void run() {
                                while (isFF && isPlaying) {
                                    if (progressBar.getProgress() + frameRate * 4 < totalFrames) {
                                        customFrames = progressBar.getProgress() + frameRate * 4;
                                    } else {
                                        isFF = false;
                                        customFrames = totalFrames;
                                        // Restores the fast-forward button image on the main
                                        // thread, since this thread can't touch views.
                                        PPPPMsgHandler.sendEmptyMessage(PPPP_VIDEO_BUFFER_FF_ROLLBACK);
                                    }
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                }
                            }
                        };
                        ffThread.start();
                    }
                }
            }
        });
        this.progressRl.setVisibility(View.VISIBLE);
        this.bottomRl1.setVisibility(View.VISIBLE);
        this.btnVolume1 = (ImageButton) findViewById(R.id.btn_volume1);
        this.btnVolume1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local mute works through the system music volume. getVolume stores the current
                // level just before it is set to 0, so unmuting restores the real level, not 0.
                if (!isMute) {
                    isMute = true;
                    getVolume();
                    btnVolume1.setBackgroundResource(R.drawable.btn_volume_off);
                    setVolume(0);
                } else {
                    isMute = false;
                    btnVolume1.setBackgroundResource(R.drawable.btn_volume_on);
                    setVolume(mVolume);
                }
            }
        });
        //暂停事件
        this.btnPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing clears isPlaying, which makes filePlayThread hold without reading and
                // ends any rewind or fast-forward loop; resuming sets it again.
                if (isPlaying) {
                    isPlaying = false;
                    isRewing = false;
                    isFF = false;
                    btnFf.setBackgroundResource(R.drawable.btn_ff);
                    btnRew.setBackgroundResource(R.drawable.btn_rew);
                    v.setBackgroundResource(R.drawable.play1);
                } else {
                    isPlaying = true;
                    v.setBackgroundResource(R.drawable.btn_pause);
                }
            }
        });
        this.videoRl = (RelativeLayout) findViewById(R.id.ryht_video_rl);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        resolutionH = dm.heightPixels;
        // The video area takes the screen height minus the title, progress and bottom bars.
        // Example: 1920 − 100 − 80 − 120 = 1620 pixels tall, pushed below the title by the top
        // margin.
        int height = resolutionH - bigTitleRl.getLayoutParams().height - progressRl.getLayoutParams().height - bottomRl1.getLayoutParams().height;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels, height);
        params.topMargin = bigTitleRl.getLayoutParams().height;
        videoRl.setLayoutParams(params);
        videoRl.setVisibility(View.VISIBLE);
        videoViewStandard = (ImageView) findViewById(R.id.vedioview_standard);
        videoViewStandard.setOnClickListener(clickListener);
        //进度条
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) progressRl.getLayoutParams();
        params2.addRule(RelativeLayout.BELOW, R.id.ryht_video_rl);
        progressRl.setLayoutParams(params2);
    }

    private int getVolume() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        return mVolume;
    }

    /**
     * Flags 0 change the volume without showing the system volume UI. It uses mContext, which
     * onCreate sets before any button can be pressed.
     */
    private void setVolume(int volume) {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    private TextView bigTitleTv;

    /**
     * Builds the live screen: title, back, share, record, direction pad, speed bar, bottom
     * buttons, video area and first-use hint. The stream-start message calls it, and
     * playForFullScreen calls it again when it leaves full screen; each call starts a new
     * speedThread, which ends the previous one through the identity check in its loop.
     */
    private void initComponent() {
        //set bigRL text
        this.bigTitleRl = (RelativeLayout) findViewById(R.id.big_title_rl);
        this.bigTitleTv = (TextView) findViewById(R.id.big_title_tv);
        this.bigTitleTv.setText(mVideoTitle);
        this.bigTitleTv.setTextColor(Color.BLACK);
        this.bigTitleTv.setTextSize(20);
        this.bigTitleTv.setVisibility(View.VISIBLE);
        this.bigTitleRl.setVisibility(View.VISIBLE);
        //set btn Back
        this.bckRl = (RelativeLayout) findViewById(R.id.bck_rl);
        this.btnBck = (ImageButton) findViewById(R.id.btn_bck);
        this.btnBck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        this.btnBck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });
        //视频分享的btn
        this.btnShare = (ImageButton) findViewById(R.id.btn_share);
        this.btnShare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.btn_share_press);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.drawable.btn_share);
                }
                return false;
            }
        });
        this.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//分享事件
            }
        });
        this.bckRl.setVisibility(View.VISIBLE);
        //视频控制条的visible
        this.controlRl = (RelativeLayout) findViewById(R.id.control_rl);
        this.btnRecord = (ImageButton) findViewById(R.id.btn_record);
        // Shows the pressed image only in photo mode; in record mode the flashing messages from
        // the handler drive the button image.
        this.btnRecord.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//录像事件
                    if (photoOrRecord) {
                        v.setBackgroundResource(R.drawable.control_photo_press);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (photoOrRecord) {
                        v.setBackgroundResource(R.drawable.control_photo);
                    }
                }
                return false;
            }
        });
        this.btnRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //抓图标志
                if (photoOrRecord) {
                    Toast.makeText(PlayActivity.this, "视频抓拍中……", Toast.LENGTH_SHORT).show();
                    new Thread() {
                        @Override
                        public void run() {
                            File dir = new File(MainActivity.IMG_PATH);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            String filename = mVideoTitle + "-" + sdf.format(new Date()) + ".jpg";
                            String filepath = dir.getAbsolutePath() + "/" + mVideoTitle + "-" + sdf.format(new Date()) + ".jpg";
                            if (!ImgUtil.saveBitmap2file(mBmp, filepath)) {
                                PPPPMsgHandler.sendEmptyMessage(PPPP_PHOTO_SAVING_FAIL);
                                return;
                            }
                            DbUtil.insertRecord(did, 0, filename, filepath, mVideoTitle, "");
                            Message msg = new Message();
                            msg.what = PPPP_PHOTO_SAVING_SUCCESS;
                            msg.obj = filepath;
                            PPPPMsgHandler.sendMessage(msg);
                        }
                    }.start();
                    //录像模式
                } else {
                    if (isRecording) {
                        isRecording = false;
                        v.setBackgroundResource(R.drawable.record);
                        Toast.makeText(mContext, "结束录像，正在保存文件，请不要退出", Toast.LENGTH_LONG).show();
                        endRecoder = true;
                    } else {
                        isRecording = true;
                        v.setBackgroundResource(R.drawable.record_press);
                        startRecoder = true;
                        recoder = true;
                        Toast.makeText(getApplicationContext(), "开始录像", Toast.LENGTH_SHORT).show();
                        // Posts a flash message every 500 ms for as long as isRecording stays set;
                        // the handler swaps the button between two images.
                        Thread flashing = new Thread() {
                            @Override
                            public void run() {
                                while (isRecording) {
                                    try {
                                        PPPPMsgHandler.sendEmptyMessage(PPPP_START_RECODER_FLASHING);//发送一个循环flashing指令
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
        //方向盘
        this.btnUp = (ImageButton) findViewById(R.id.btn_up);
        this.btnDown = (ImageButton) findViewById(R.id.btn_down);
        this.btnLeft = (ImageButton) findViewById(R.id.btn_left);
        this.btnRight = (ImageButton) findViewById(R.id.btn_right);

        // One listener serves all four direction buttons. It maps the button to a code by the
        // comment's table and sends one PTZ command per click.
        OnClickListener controlListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 云台方向：0 上，2 下，4 左，6 右
                int preset = 0;
                switch (v.getId()) {
                    case R.id.btn_up:
                        preset = 0;
                        break;
                    case R.id.btn_down:
                        preset = 2;
                        break;
                    case R.id.btn_left:
                        preset = 4;
                        break;
                    case R.id.btn_right:
                        preset = 6;
                        break;
                    default:
                        break;
                }
                NativeCaller.PPPPPTZControl(did, preset);
            }
        };
        // Swaps each direction button between its normal and pressed image; returning false lets
        // the click listener still fire.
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
        this.btnUp.setOnClickListener(controlListener);
        this.btnDown.setOnClickListener(controlListener);
        this.btnLeft.setOnClickListener(controlListener);
        this.btnRight.setOnClickListener(controlListener);

        this.btnUp.setOnTouchListener(onTouchListener);
        this.btnDown.setOnTouchListener(onTouchListener);
        this.btnLeft.setOnTouchListener(onTouchListener);
        this.btnRight.setOnTouchListener(onTouchListener);
        //布局和网速显示
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) controlRl.getLayoutParams();
        params1.addRule(RelativeLayout.BELOW, R.id.ryht_video_rl);
        controlRl.setVisibility(View.VISIBLE);

        speedRl = (RelativeLayout) findViewById(R.id.speed_rl);
        speedTv = (TextView) findViewById(R.id.speed_tv);
        dataflowTv = (TextView) findViewById(R.id.data_flow_tv);
        speedTv.setTextColor(Color.BLACK);
        speedTv.setTextSize(15);
        dataflowTv.setTextColor(Color.BLACK);
        dataflowTv.setTextSize(15);
        speedRl.setBackgroundDrawable(getResources().getDrawable(R.color.gainsboro));
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) speedRl.getLayoutParams();
        params2.addRule(RelativeLayout.ABOVE, R.id.control_rl);
        speedRl.setVisibility(View.VISIBLE);

        // Posts one speed-and-traffic update per second; all view changes happen in the handler on
        // the main thread.
        speedThread = new Thread() {
            @Override
            public void run() {
                while (speedThread == this) {
                    PPPPMsgHandler.sendEmptyMessage(PPPP_MESSAGE_UPDATE_SPEED_NET_FLOW);
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                }
            }
        };
        speedThread.start();

        this.bottomRl = (RelativeLayout) findViewById(R.id.bottom_rl);

        this.btnPhoto = (ImageButton) findViewById(R.id.btn_photo);
        this.btnPhoto.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//点击拍照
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

        // Switches between photo and record mode and updates both button images. The switch is
        // refused while recording, so the mode can't change under a running recording.
        this.btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    //正在录制
                    Toast.makeText(mContext, "正在录制中，不可切换为抓屏模式", Toast.LENGTH_SHORT).show();
                } else if (photoOrRecord) {
                    photoOrRecord = false;
                    v.setBackgroundResource(R.drawable.btn_camera);
                    btnRecord.setBackgroundResource(R.drawable.record);
                } else {
                    photoOrRecord = true;
                    btnRecord.setBackgroundResource(R.drawable.control_photo);
                    v.setBackgroundResource(R.drawable.btn_photo);
                }
            }
        });
        this.btnVolume = (ImageButton) findViewById(R.id.btn_volume);
        // In live mode mute stops the audio pipeline, both the player and the native audio,
        // instead of changing the system volume.
        this.btnVolume.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //静音
                if (!isMute) {
                    isMute = true;
                    btnVolume.setBackgroundResource(R.drawable.btn_volume_off);
                    StopAudio();
                } else {
                    isMute = false;
                    btnVolume.setBackgroundResource(R.drawable.btn_volume_on);
                    StartAudio();
                }
            }
        });
        this.btnQuality = (ImageButton) findViewById(R.id.btn_quality);
        // Sends 1 when switching to high quality and 3 when switching back; 3 is also the value
        // sent by default when the stream starts.
        this.btnQuality.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否是高清模式
                if (isHighQulity) {
                    isHighQulity = false;
                    NativeCaller.PPPPCameraControl(did, 0x10, 3);
                    btnQuality.setBackgroundResource(R.drawable.btn_quality_low);
                } else {
                    isHighQulity = true;
                    NativeCaller.PPPPCameraControl(did, 0x10, 1);
                    btnQuality.setBackgroundResource(R.drawable.btn_quality_high);
                }
            }
        });
        this.btnQuality.setVisibility(View.VISIBLE);
        this.bottomRl.setVisibility(View.VISIBLE);

        //videoView

        this.videoRl = (RelativeLayout) findViewById(R.id.ryht_video_rl);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        resolutionH = dm.heightPixels;
        // Same sizing as the local screen, but with the control and bottom bars taken off the
        // height.
        int height = resolutionH - bigTitleRl.getLayoutParams().height - controlRl.getLayoutParams().height - bottomRl.getLayoutParams().height;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels, height);
        params.topMargin = bigTitleRl.getLayoutParams().height;
        videoRl.setLayoutParams(params);
        videoRl.setVisibility(View.VISIBLE);
        videoViewStandard = (ImageView) findViewById(R.id.vedioview_standard);
        videoViewStandard.setOnClickListener(clickListener);
        // Touches on the video go to the gesture detector for fling control. The stream-start
        // message assigns the detector right after initComponent returns, before any touch can
        // arrive.
        videoViewStandard.setOnTouchListener(this);
        //弹出提示界面的处理
        sharedPrefs = getSharedPreferences("189eys", MODE_PRIVATE);
        boolean noShow1 = sharedPrefs.getBoolean("noShow1", false);
        if (!noShow1) {
            this.overlayV = (RelativeLayout) findViewById(R.id.overlay_v);
            this.noShowBtn1 = (ImageButton) findViewById(R.id.no_show1);
            this.overlayV.setVisibility(View.VISIBLE);
            this.overlayV.setBackgroundResource(R.drawable.play_v);
            this.noShowBtn1.setOnClickListener(new OnClickListener() {//不再提示

                @Override
                public void onClick(View v) {
                    Editor editor = sharedPrefs.edit();
                    editor.putBoolean("noShow1", true);
                    editor.commit();
                    overlayV.setVisibility(View.GONE);
                }
            });
            // Posted as a Runnable rather than started, so run executes on the main thread after 5
            // s and only sends the hide message.
            Thread autoHideThread = new Thread() {
                @Override
                public void run() {
                    PPPPMsgHandler.sendEmptyMessage(PPPP_AUTO_HIDE_OVERLAY_V);
                }
            };
            PPPPMsgHandler.postDelayed(autoHideThread, 5000);
        }
    }

    /**
     * Created while the activity is built on the main thread, so every message and posted Runnable
     * runs on the main thread. Background threads and native callbacks use it for all view
     * changes.
     */
    private Handler PPPPMsgHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.what 0 carries a connection status in the bundle's STR_MSG_PARAM. Every
                // failure status, and any unknown value, shows its text and starts stop().
                case PPPP_STATUS: {
                    Bundle bd = msg.getData();
                    int msgParam = bd.getInt(STR_MSG_PARAM);
                    switch (msgParam) {
                        case PPPP_STATUS_INITIALING:
                            hideProgressDialog();
                            showProgressDialog("设备初始化中……");
                            break;
                        case PPPP_STATUS_CONNECTING:
                            hideProgressDialog();
                            showProgressDialog("设备连接中……");
                            break;
                        case PPPP_STATUS_INVALID_ID:
                            hideProgressDialog();
                            showProgressDialog("设备编号错误");
                            stop();
                            break;
                        case PPPP_STATUS_CONNECT_FAILED:
                            hideProgressDialog();
                            showProgressDialog("设备连接异常");
                            stop();
                            break;
                        case PPPP_STATUS_CONNECT_SUCCESS:
                            hideProgressDialog();
                            showProgressDialog("设备连接成功");
                            //开启设备监控
                            PPPPMsgHandler.sendEmptyMessage(PPPP_MESSAGE_ID_PLAY_VEDIO_BUFFER_START);
                            //默认标清
                            NativeCaller.PPPPCameraControl(did, 0x10, 3);
                            break;
                        case PPPP_STATUS_DISCONNECT:
                            hideProgressDialog();
                            showProgressDialog("设备连接断开");
                            stop();
                            break;
                        case PPPP_STATUS_DEVICE_NOT_ON_LINE:
                            hideProgressDialog();
                            showProgressDialog("设备不在线");
                            stop();
                            break;
                        case PPPP_STATUS_CONNECT_TIMEOUT:
                            hideProgressDialog();
                            showProgressDialog("设备连接超时");
                            stop();
                            break;
                        default:
                            hideProgressDialog();
                            showProgressDialog("未知状态");
                            stop();
                            break;
                    }
                    break;
                }
                // Alternates the two recording images on each tick; once recording has ended, the
                // idle image wins on the next tick.
                case PPPP_START_RECODER_FLASHING:
                    if (onoff) {
                        onoff = false;
                        btnRecord.setBackgroundResource(R.drawable.recording);
                    } else {
                        onoff = true;
                        btnRecord.setBackgroundResource(R.drawable.record_press);
                    }
                    if (!isRecording) {
                        btnRecord.setBackgroundResource(R.drawable.record);
                    }
                    break;
                // Compressed-image frames are decoded on the main thread. If decoding fails, the
                // previous image stays on screen.
                case PPPP_MESSAGE_ID_CALL_BACK_VIDEDATA:
                    // The frame and its length are read together, as callBaceVideoData sets them.
                    synchronized (this) {
                        mBmp = BitmapFactory.decodeByteArray(videodata, 0, videoDataLen);
                    }
                    if (mBmp == null) {
                        Log.d(TAG, "bmp can't be decode...");
                    } else {
                        videoViewStandard.setImageBitmap(mBmp);
                        videoViewStandard.setVisibility(View.VISIBLE);
                        if (isTakepic) {
                            isTakepic = false;
                        }
                    }
                    break;
                // Converts the current YUV frame to RGB565, two bytes per pixel, so 640 × 480
                // needs 614400 bytes. It opens a recording file first when one is pending, and a
                // failure there stops this message before any drawing.
                case PPPP_MESSAGE_ID_CALL_BACK_VIDEDATAYUV: {
                    byte[] rgb = new byte[nVideoWidths * nVideoHeights * 2];
                    if (startRecoder) {
                        try {
                            //录像模式保存录像得相关操作
                            //录像路径获取
                            File dir = new File(MainActivity.VIDEO_PATH);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            recordFileName = mVideoTitle + "-" + sdf.format(new Date()) + ".ryht";
                            filePath = dir.getAbsolutePath() + "/" + mVideoTitle + "-" + sdf.format(new Date()) + ".ryht";
                            file = new RandomAccessFile(filePath, "rw");
                            //开始录像
                            startRecoder = false;
                            totalTime = 0;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            recordingFailed();
                            break;
                        }
                        recoder = true;
                        new Thread(fileThread).start();
                    }
                    NativeCaller.YUV4202RGB565(videodata, rgb, nVideoWidths, nVideoHeights);
                    ByteBuffer buffer = ByteBuffer.wrap(rgb);
                    mBmp = Bitmap.createBitmap(nVideoWidths, nVideoHeights, Config.RGB_565);
                    mBmp.copyPixelsFromBuffer(buffer);
                    int width = PlayActivity.this.getWindowManager().getDefaultDisplay().getWidth();
                    int height = PlayActivity.this.getWindowManager().getDefaultDisplay().getHeight();
                    Bitmap bitmap = null;
                    // Portrait keeps the frame at its native size, landscape scales it to the
                    // display, and ScreenAdpter.getSuitableSize then gives the size the image view
                    // takes inside the video area.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width * 3 / 4);
                        lp.gravity = Gravity.CENTER;
                        bitmap = Bitmap.createScaledBitmap(mBmp, nVideoWidths, nVideoHeights, true);
                    } else if (PlayActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                        lp.gravity = Gravity.CENTER;
                        bitmap = Bitmap.createScaledBitmap(mBmp, width, height, true);
                    }
                    ScreenAdpter.Result result = ScreenAdpter.getSuitableSize(videoRl.getLayoutParams().width, videoRl.getLayoutParams().height, bitmap.getWidth(), bitmap.getHeight());
                    videoViewStandard.getLayoutParams().height = result.height;
                    videoViewStandard.getLayoutParams().width = result.width;
                    videoViewStandard.setImageBitmap(bitmap);
                    videoViewStandard.setVisibility(View.VISIBLE);
                    break;
                }
                // Posted by fileThread after the trailer is written and the database row is
                // stored.
                case PPPP_VIDEO_BUFFER_SAVING_SUCCESS:
                    Toast.makeText(PlayActivity.this, "录像保存在" + filePath, Toast.LENGTH_SHORT).show();
                    break;
                case PPPP_PHOTO_SAVING_FAIL:
                    Toast.makeText(PlayActivity.this, "视频抓拍失败", Toast.LENGTH_SHORT).show();
                    break;
                case PPPP_VIDEO_BUFFER_SAVING_FAIL:
                    btnRecord.setBackgroundResource(R.drawable.record);
                    Toast.makeText(PlayActivity.this, "录像失败", Toast.LENGTH_SHORT).show();
                    break;
                case PPPP_PHOTO_SAVING_SUCCESS: {
                    String filepath = (String) msg.obj;
                    Toast.makeText(PlayActivity.this, "图片保存在" + filepath, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Runs on the main thread: the native layer is initialized before the connection
                // to did is started with the stored credentials.
                case PPPP_START_CONNECT:
                    NativeCaller.Init();
                    NativeCaller.StartPPPP(did, username, password);
                    break;
                // The order matters: isPlaying is set, the controls are built, and the audio
                // buffer and player are created before StartAudio uses them. The callback
                // interfaces are registered before the stream starts, so the first frames reach
                // this activity.
                case PPPP_MESSAGE_ID_PLAY_VEDIO_BUFFER_START:
                    isPlaying = true;
                    hideProgressDialog();
                    initComponent();
                    AudioBuffer = new CustomBuffer();
                    audioPlayer = new AudioPlayer(AudioBuffer);
                    BridgeService.setPlayInterface(PlayActivity.this);
                    BridgeService.setPlayBackInterface(PlayActivity.this);
                    BridgeService.setPlayBackTFInterface(PlayActivity.this);
                    NativeCaller.StartPPPPLivestream(did, streamType);
                    NativeCaller.PPPPCameraControl(did, 0x10, 3);
                    getCameraParams();
                    detector = new GestureDetector(PlayActivity.this);//手势监听
                    StartAudio();
                    break;
                case PPPP_VIDEO_BUFFER_REW_ROLLBACK:
                    btnRew.setBackgroundResource(R.drawable.btn_rew);
                    break;
                case PPPP_VIDEO_BUFFER_FF_ROLLBACK:
                    btnFf.setBackgroundResource(R.drawable.btn_ff);
                    break;
                // Both the local player and YUV live frames come here. Only playType 1 updates the
                // time text and seek bar, using the time and currFrame last read by
                // filePlayThread.
                case PPPP_VIDEO_PLAY_PROGRESS_CALLBACK: {
                    if (playType == 1) {
                        progressTv.setText(toStingTime(time) + "/" + toStingTime(totalTime));
                        progressBar.setProgress(currFrame);
                    }
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // A recorded frame that failed to decode is skipped.
                    if (bitmap == null) {
                        break;
                    }
                    ScreenAdpter.Result result = ScreenAdpter.getSuitableSize(videoRl.getLayoutParams().width, videoRl.getLayoutParams().height, bitmap.getWidth(), bitmap.getHeight());
                    videoViewStandard.getLayoutParams().height = result.height;
                    videoViewStandard.getLayoutParams().width = result.width;
                    videoViewStandard.setImageBitmap(bitmap);
                    videoViewStandard.setVisibility(View.VISIBLE);
                    break;
                }
                // Posted by callBackMessageNotify; the handler treats it as a lost camera and
                // closes.
                case PPPPMsgType_PPPPStatus:
                    hideProgressDialog();
                    showProgressDialog("相机断线");
                    stop();
                    break;
                // The playback thread posts this when it runs out of frames; the finished message
                // stays up until the activity closes.
                case PPPP_MESSAGE_ID_PLAY_VEDIO_BUFFER_STOP:
                    showProgressDialog("本地录像播放完毕");
                    stop();
                    break;
                case PPPP_MESSAGE_ID_PLAY_VEDIO_BUFFER_ERROR:
                    showProgressDialog("本地录像播放错误");
                    stop();
                    break;
                case PPPPMsgType_PPPPException:
                    hideProgressDialog();
                    showProgressDialog("读取文件失败");
                    stop();
                    break;
                case PPPP_AUTO_HIDE_OVERLAY_V:
                    overlayV.setVisibility(View.GONE);
                    break;
                // Runs once per second, posted by speedThread. Speed is the change in
                // device-wide traffic since the last tick, in KB per second. The total counts
                // everything since the activity was created, not only this stream.
                case PPPP_MESSAGE_UPDATE_SPEED_NET_FLOW: {
                    long currDataflow = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
                    totalDataflow = currDataflow - initDataflow;
                    // Example: lastDataflow 10000000 and current 10512000 give 512000 / 1024 = 500
                    // KB/S. A total of 3145728 bytes shows as 3.00MB, 1500 as 1.46KB, and 512 as
                    // 512.0B because the total is a double.
                    speed = (currDataflow - lastDataflow) / 1024L;
                    lastDataflow = currDataflow;
                    speedTv.setText("网速：" + speed + "KB/S");
                    StringBuffer dataflow = new StringBuffer("流量：");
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
                }
                case AUTO_HIDE_OVERLAY:
                    overlayH.setVisibility(View.GONE);
                    break;
                //发送通知关闭中的指令
                case PPPP_MESSAGE_ID_CLOSE:
                    hideProgressDialog();
                    showProgressDialog(PlayActivity.this.mContext.getString(R.string.closing));
                    break;
                //关闭界面
                case PPPP_MESSAGE_ID_CLOSEUI:
                    hideProgressDialog();
                    finish();
                    break;
                // Posted by MyBrodCast when a "drop" broadcast reports a drop.
                case PPPPMsgType_PPPPStatus_DECODEERROR:
                    hideProgressDialog();
                    showProgressDialog("相机断线");
                    stop();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Makes a new dialog on each call and replaces the field, so callers call hideProgressDialog
     * first to dismiss the one already shown. A null msg shows the loadvideo string, and any
     * exception while showing is swallowed.
     */
    private void showProgressDialog(String msg) {
        if (this != null) {
            try {
                mProgressDialog = new ProgressDialog(this);
                if (msg == null) {
                    mProgressDialog.setMessage(this.getResources().getString(R.string.loadvideo));
                } else {
                    mProgressDialog.setMessage(msg);
                }
                mProgressDialog.show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Dismisses and forgets the current dialog; calling it again does nothing.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Pairs with onResume so that the wake lock is held only while the activity is in the
     * foreground.
     */
    @Override
    protected void onPause() {
        Log.e(TAG, "onPause()");
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        Log.e(TAG, "onResume()");
        super.onResume();
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    /**
     * Leaving the screen for any reason starts the close. If local mute left the music stream at
     * 0, the saved level is put back.
     */
    @Override
    protected void onStop() {
        stop();
        if (((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            setVolume(mVolume);
        }
        super.onStop();
    }

    /**
     * Ends the speed thread's loop and stops the double-click reset loop, so neither keeps running
     * after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        speedThread = null;
        PPPPMsgHandler.removeCallbacks(runnable);
    }

    /**
     * The recording file could not be made: no recording, the button goes back and the user is
     * told.
     */
    private void recordingFailed() {
        startRecoder = false;
        recoder = false;
        isRecording = false;
        PPPPMsgHandler.sendEmptyMessage(PPPP_VIDEO_BUFFER_SAVING_FAIL);
    }

    /**
     * Clears queued audio before the player and native audio start, so stale chunks are not
     * played. It locks the activity, the same lock as StopAudio.
     */
    private void StartAudio() {
        synchronized (this) {
            AudioBuffer.ClearAll();
            audioPlayer.AudioPlayStart();
            NativeCaller.PPPPStartAudio(did);
        }
    }

    /**
     * The player stops first, then the buffer is emptied and native audio is stopped.
     */
    private void StopAudio() {
        synchronized (this) {
            audioPlayer.AudioPlayStop();
            AudioBuffer.ClearAll();
            NativeCaller.PPPPStopAudio(did);
        }
    }

    /**
     * Closes on a worker thread. The first call sets isClosing and later calls return at once.
     * Live mode ends any recording, stops audio and the stream, reports traffic to MainActivity's
     * JavaScript, and inserts a data_flow row. Local mode closes the playback file. Both then
     * unregister the receiver, broadcast "finish", wait 1.5 s and finish through the handler.
     */
    private void stop() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isClosing) {
                    return;
                } else {
                    isClosing = true;
                    PPPPMsgHandler.sendEmptyMessage(PPPP_MESSAGE_ID_CLOSE);
                    if (isPlaying) {
                        if (playType == 0) {
                            // A recording still running ends as the button ends it: fileThread
                            // writes the trailer, closes the file and stores its row.
                            if (recoder) {
                                isRecording = false;
                                endRecoder = true;
                            }
                            StopAudio();
                            NativeCaller.StopPPPPLivestream(did);
                            Log.d(TAG, "上报数据流量");
                            long endTime = new Date().getTime();
                            StringBuffer script = new StringBuffer("updateDataflow('");
                            // Example: did ab'c, 5000 ms elapsed and 2048.0 bytes give the script
                            // updateDataflow('ab\'c',5000,2048.0).
                            script.append(escapeJsString(did)).append("',").append(endTime - startTime).append(",").append(totalDataflow);
                            script.append(")");
                            MainActivity.mainActivity.sendJavascript(script.toString());
                            StringBuffer sql = new StringBuffer();
                            Date date = new Date();
                            String id = UUID.randomUUID().toString();
                            ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                            NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
                            // 转义单引号，防止拼接的SQL被破坏
                            String safeDid = String.valueOf(did).replace("'", "''");
                            // nettype is the ConnectivityManager type number of the active
                            // network, or an empty string when there is none; dataflow is the
                            // double total written as text.
                            sql.append("INSERT INTO ").append("data_flow ").append("(id, deviceid, dataflow, nettype, createdtime) values (").append("'" + id + "'").append(",'" + safeDid + "'").append(",'" + totalDataflow + "'").append(",'" + (networkInfo != null ? String.valueOf(networkInfo.getType()) : "") + "'").append(",'" + sdf2.format(date) + "')");
                            Log.i(TAG, sql.toString());
                            DbUtil.execMySQL(sql.toString());
                        } else if (file != null) {
                            try {
                                file.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            file = null;
                        }
                    }
                    // Unregistering can throw, for example if the receiver is already gone; that
                    // is swallowed so the close still finishes.
                    try {
                        if (brodCast != null) {
                            PlayActivity.this.unregisterReceiver(brodCast);
                        }
                    } catch (Exception e) {
                    }
                    Intent intent1 = new Intent("finish");
                    PlayActivity.this.sendBroadcast(intent1);
                    try {
                        // Keeps the closing message on screen for 1.5 s before the UI is closed.
                        Thread.sleep(1500);
                    } catch (Exception e) {
                    }
                    PPPPMsgHandler.sendEmptyMessage(PPPP_MESSAGE_ID_CLOSEUI);
                }
            }
        }).start();
    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Back first hides a visible hint overlay. Otherwise two presses within 2 s are needed: the
     * first shows a toast and records the time, and the second starts stop(). Example: presses at
     * 0 s and 1.5 s close; presses at 0 s and 2.5 s only show the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (overlayV != null && overlayV.getVisibility() == View.VISIBLE) {
                overlayV.setVisibility(View.GONE);
            } else if (overlayH != null && overlayH.getVisibility() == View.VISIBLE) {
                overlayH.setVisibility(View.GONE);
            } else if ((System.currentTimeMillis() - exitTime) > (2 * 1000)) {
                Toast.makeText(getApplicationContext(), "再按一次返回", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                if (mIsClosing == false) {
                    stop();
                }
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Starts at 0, so the first back press is always more than 2 s after it and only shows the
     * toast.
     */
    private long exitTime = 0;

    @Override
    public void callBackCameraParamNotify(String did, int resolution,
                                          int brightness, int contrast, int hue, int saturation, int flip) {
    }

    /**
     * Runs on the native callback thread. The frame fields are set under the handler's lock so the
     * JPEG decode reads a matching buffer and length. YUV frames (type 1) are converted to a
     * bitmap here, off the main thread, and posted for drawing. Other frames are posted for
     * decoding on the main thread. A pending recording opens its file here and records which
     * format it holds.
     */
    @Override
    public void callBaceVideoData(byte[] videobuf, int h264Data, int len, int width, int height) {
        synchronized (PPPPMsgHandler) {
            videodata = videobuf;
            videoDataLen = len;
            nVideoWidths = width;
            nVideoHeights = height;
        }
        Message msg = new Message();
        //判断数据类型 1：YUV 其他：jpg
        if (h264Data == 1) {
            if (isTakepic) {
                isTakepic = false;
                byte[] rgb = new byte[width * height * 2];
                NativeCaller.YUV4202RGB565(videobuf, rgb, width, height);
                ByteBuffer buffer = ByteBuffer.wrap(rgb);
                mBmp = Bitmap.createBitmap(width, height, Config.RGB_565);
                mBmp.copyPixelsFromBuffer(buffer);
            }
            // Two bytes per RGB565 pixel for the converted frame.
            byte[] rgb = new byte[nVideoWidths * nVideoHeights * 2];
            if (startRecoder) {
                try {
                    //录像模式保存录像得相关操作
                    //录像路径获取
                    File dir = new File(MainActivity.VIDEO_PATH);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    recordFileName = mVideoTitle + "-" + sdf.format(new Date()) + ".ryht";
                    filePath = dir.getAbsolutePath() + "/" + mVideoTitle + "-" + sdf.format(new Date()) + ".ryht";
                    file = new RandomAccessFile(filePath, "rw");
                    //开始录像
                    startRecoder = false;
                    totalTime = 0;
                    videoType = 0;
                    // Setting recoder before starting fileThread keeps its loop from ending on its
                    // first check.
                    recoder = true;
                    new Thread(fileThread).start();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    recordingFailed();
                }
            }
            NativeCaller.YUV4202RGB565(videodata, rgb, nVideoWidths, nVideoHeights);
            ByteBuffer buffer = ByteBuffer.wrap(rgb);
            mBmp = Bitmap.createBitmap(nVideoWidths, nVideoHeights, Config.RGB_565);
            mBmp.copyPixelsFromBuffer(buffer);
            int width1 = PlayActivity.this.getWindowManager().getDefaultDisplay().getWidth();
            int height1 = PlayActivity.this.getWindowManager().getDefaultDisplay().getHeight();
            Bitmap bitmap = null;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width1, width1 * 3 / 4);
                lp.gravity = Gravity.CENTER;
                bitmap = Bitmap.createScaledBitmap(mBmp, nVideoWidths, nVideoHeights, true);
            } else if (PlayActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width1, height1);
                lp.gravity = Gravity.CENTER;
                bitmap = Bitmap.createScaledBitmap(mBmp, width1, height1, true);
            }
            // bitmap stays null when the orientation is neither portrait nor landscape, and the
            // handler then skips the frame.
            msg.obj = bitmap;
            msg.what = PPPP_VIDEO_PLAY_PROGRESS_CALLBACK;
        } else {
            if (startRecoder) {
                try {
                    //录像模式保存录像得相关操作
                    //录像路径获取
                    File dir = new File(MainActivity.VIDEO_PATH);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    recordFileName = mVideoTitle + "-" + sdf.format(new Date()) + ".ryht";
                    filePath = dir.getAbsolutePath() + "/" + mVideoTitle + "-" + sdf.format(new Date()) + ".ryht";
                    file = new RandomAccessFile(filePath, "rw");
                    //开始录像
                    startRecoder = false;
                    totalTime = 0;
                    videoType = 1;
                    recoder = true;
                    new Thread(fileThread).start();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    recordingFailed();
                }
            }
            msg.what = PPPP_MESSAGE_ID_CALL_BACK_VIDEDATA;
        }
        PPPPMsgHandler.sendMessage(msg);
    }

    @Override
    public void callBackMessageNotify(String did, int msgType, int param) {
        // A msgType of 0 is posted as PPPPMsgType_PPPPStatus, which closes the screen as a lost
        // camera.
        if (msgType == 0 && did.equals(did)) {
            PPPPMsgHandler.sendEmptyMessage(PPPPMsgType_PPPPStatus);
        }
    }

    @Override
    public void callBackAudioData(byte[] pcm, int len) {
        // Audio is queued only while the player is playing, so chunks that arrive while muted are
        // dropped.
        if (audioPlayer.isAudioPlaying()) {
            CustomBufferHead head = new CustomBufferHead();
            CustomBufferData data = new CustomBufferData();
            head.length = len;
            head.startcode = AUDIO_BUFFER_START_CODE;
            data.head = head;
            data.data = pcm;
            AudioBuffer.addData(data);
        }
    }

    @Override
    public void callBackH264Data(byte[] h264, int type, int size) {
    }

    /**
     * The native type becomes msg.what and the param goes in the bundle, so a type of 0 reaches
     * the PPPP_STATUS case and its connection status handling.
     */
    @Override
    public void BSMsgNotifyData(String did, int type, int param) {
        Bundle bd = new Bundle();
        Message msg = PPPPMsgHandler.obtainMessage();
        msg.what = type;
        bd.putInt(STR_MSG_PARAM, param);
        bd.putString(STR_DID, did);
        msg.setData(bd);
        PPPPMsgHandler.sendMessage(msg);
    }

    @Override
    public void BSSnapshotNotify(String did, byte[] bImage, int len) {

    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1,
                                   String user2, String pwd2, String user3, String pwd3) {

    }

    @Override
    public void CameraStatus(String did, int status) {
    }

    //连接状态消息及其参数
    private static final int PPPP_STATUS = 0;
    private static final int PPPP_STATUS_CONNECTING = 0;
    private static final int PPPP_STATUS_INITIALING = 1;
    private static final int PPPP_STATUS_CONNECT_SUCCESS = 2;
    private static final int PPPP_STATUS_CONNECT_FAILED = 3;
    private static final int PPPP_STATUS_DISCONNECT = 4;
    private static final int PPPP_STATUS_INVALID_ID = 5;
    private static final int PPPP_STATUS_DEVICE_NOT_ON_LINE = 6;
    private static final int PPPP_STATUS_CONNECT_TIMEOUT = 7;
    /**
     * The codes below are all msg.what values on the same handler, so each must differ from the
     * others and from PPPP_STATUS.
     */
    private static final int PPPP_MESSAGE_UPDATE_SPEED_NET_FLOW = 0x51;
    //录像闪烁通知
    private static final int PPPP_START_RECODER_FLASHING = 0x52;
    //开始关闭，通知等待动画
    private static final int PPPP_MESSAGE_ID_CLOSE = 83;
    //发送关闭UI线程指令
    private static final int PPPP_MESSAGE_ID_CLOSEUI = 84;
    private static final int PPPP_MESSAGE_ID_PLAY_VEDIO_BUFFER_STOP = 89;
    private static final int PPPP_PHOTO_SAVING_SUCCESS = 100;
    private static final int PPPP_VIDEO_BUFFER_REW_ROLLBACK = 102;//快退到头，恢复按钮
    private static final int PPPP_VIDEO_BUFFER_FF_ROLLBACK = 103;//快进到头，恢复按钮
    private static final int PPPP_MESSAGE_ID_PLAY_VEDIO_BUFFER_ERROR = 104;
    private static final int PPPPMsgType_PPPPException = 112;
    private static final int PPPPMsgType_PPPPStatus = 113;
    private static final int PPPP_START_CONNECT = 114;
    private static final int PPPP_MESSAGE_ID_PLAY_VEDIO_BUFFER_START = 115;
    private static final int PPPP_MESSAGE_ID_CALL_BACK_VIDEDATAYUV = 116;
    private static final int PPPP_MESSAGE_ID_CALL_BACK_VIDEDATA = 117;
    private static final int PPPP_VIDEO_BUFFER_SAVING_SUCCESS = 120;
    private static final int PPPP_VIDEO_BUFFER_SAVING_FAIL = 105;
    private static final int PPPP_PHOTO_SAVING_FAIL = 101;
    private static final int PPPP_AUTO_HIDE_OVERLAY_V = 0X79;
    private static final int AUTO_HIDE_OVERLAY = 0X80;
    private static final int PPPP_VIDEO_PLAY_PROGRESS_CALLBACK = 129; 	//刷新画面及进度
    private static final int PPPPMsgType_PPPPStatus_DECODEERROR = 1004;


    /**
     * When posted, run adds one to time and reposts itself every second while time is below
     * totalTime.
     */
    Thread updatingThread = new Thread() {
        @Override
        public void run() {
            time++;
            if (time < totalTime) {
                PPPPMsgHandler.postDelayed(updatingThread, 1000);
            }
        }
    };
    /**
     * Shared by recording, which writes it in fileThread, and local playback, which reads it in
     * filePlayThread. Whichever side ends closes it and sets it to null.
     */
    RandomAccessFile file;
    /**
     * Run on a new Thread for each recording (a Thread object can't be started twice).
     * Writes one record per new frame while recoder is set. Each record is five ints followed by
     * the compressed frame: time offset in ms since the first frame, running frame number,
     * compressed length, width and height. initPlayLocalFile and filePlayThread read exactly this
     * layout, so the order of these writes must not change.
     */
    Thread fileThread = new Thread() {

        @Override
        public void run() {
            // Each recording is run on a new Thread and starts its own count and clock.
            totalFrames = 0;
            oldTime = 0;
            byte[] recorded = null;
            while (recoder) {
                // Each frame is written once: the loop waits for the next one unless the
                // recording is ending.
                if (videodata == recorded && !endRecoder) {
                    SystemClock.sleep(10);
                    continue;
                }
                recorded = videodata;
                try {
                    // The first frame sets oldTime, so its offset is 0. Example: frames at 10.000
                    // s, 10.040 s and 10.080 s get offsets 0, 40 and 80, and totalTime ends at 80.
                    long now = new Date().getTime();
                    if (oldTime == 0) {
                        oldTime = now;
                    }
                    long _t = now - oldTime;
                    totalTime = (int) _t;
                    totalFrames++;
                    file.writeInt((int) _t);
                    file.writeInt((int) totalFrames);
                    // The data is compressed before the length is written, because the length
                    // field holds the compressed size that playback reads back.
                    byte[] compressedData = DataUtil.compress(recorded); // 压缩图片
                    file.writeInt(compressedData.length);
                    Log.e(TAG, _t + "    " + totalFrames);
                    file.writeInt(nVideoWidths);
                    file.writeInt(nVideoHeights);
                    file.write(compressedData);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Ending appends a 12-byte trailer of frame count, total time and video type after
                // the last record; initPlayLocalFile seeks to length minus 12 to read it. Because
                // of the check at the top of the loop, a last record is written on this pass even
                // when no new frame has arrived.
                if (endRecoder) {
                    try {
                        Log.e(TAG, totalFrames + "    " + totalTime);
                        file.writeInt((int) totalFrames);
                        file.writeInt(totalTime);
                        file.writeInt(videoType);// 视频类型 0：YUV格式 其他：
                        // jpg格式
                        file.close();
                        file = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The row (type 1) is stored only after the file is closed, and the handler
                    // then shows the saved path.
                    DbUtil.insertRecord(did, 1, recordFileName, filePath, mVideoTitle, "");
                    PPPPMsgHandler.sendEmptyMessage(PPPP_VIDEO_BUFFER_SAVING_SUCCESS);
                    // Clearing recoder ends the loop; endRecoder is reset so that the next
                    // recording starts clean.
                    endRecoder = false;
                    recoder = false;
                }
            }
        }

    };

    @Override
    public void callBackPlaybackVideoData(byte[] videobuf, int h264Data,
                                          int len, int width, int height) {
    }


    @Override
    public void callBackRecordFileSearchResult(String did, String filename,
                                               int size, int recordcount, int pagecount, int pageindex, int pagesize,
                                               int bEnd) {
        Log.d("info", "CallBack_RecordFileSearchResult did: " + did
                + " filename: " + filename + " size: " + size
                + " recordcount :" + recordcount + "pagecount: "
                + pagecount + "pageindex:" + pageindex + "pagesize: "
                + pagesize + "bEnd:" + bEnd);
    }


    /**
     * An ifdrop extra other than 2, the default used when it is missing, is treated as a lost
     * camera and closes the screen.
     */
    class MyBrodCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            int ifdrop = arg1.getIntExtra("ifdrop", 2);
            if (ifdrop != 2) {// 掉线
                PPPPMsgHandler.sendEmptyMessage(PPPPMsgType_PPPPStatus_DECODEERROR);// 相机断线
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Created when the live stream starts; onTouch forwards events to it.
     */
    private GestureDetector detector;
    /**
     * Starts at 0, so the first fling always passes the two-second limit.
     */
    long lastFlingTime;

    /**
     * Allows at most one camera turn every 2 s, and the clock restarts even when the swipe is too
     * short. Swipes under 50 px on both axes are ignored, and the longer axis picks the direction.
     * Example: from (300,400) to (100,420), x gives 200 and y gives −20, so x wins and a positive
     * value sends 4; a swipe down sends 2 and a swipe up sends 0.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        long currTime = new Date().getTime();
        if (currTime - lastFlingTime >= 2 * 1000) {
            lastFlingTime = currTime;
            int preset = -1;
            float xDistance = e1.getX() - e2.getX();
            float yDistance = e1.getY() - e2.getY();
            Log.d(TAG, xDistance + "    " + yDistance);
            if (Math.abs(xDistance) < 50 && Math.abs(yDistance) < 50) {
                // 滑动距离过小，不转动云台
            } else {
                if (Math.abs(xDistance) >= Math.abs(yDistance)) {
                    if (xDistance > 0) {
                        preset = 4;
                    } else {
                        preset = 6;
                    }
                } else {
                    if (yDistance < 0) {
                        preset = 2;
                    } else {
                        preset = 0;
                    }
                }
                if (preset != -1) {
                    NativeCaller.PPPPPTZControl(did, preset);
                }
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Entering full screen hides the title and back bars, locks landscape and stretches the video
     * area and view to the display; in live mode it shows the landscape hint unless noShow2 is
     * stored. Leaving full screen locks portrait and rebuilds the controls for the current mode.
     */
    public void playForFullScreen() {
        if (!isFullScreen) {
            this.bigTitleRl.setVisibility(View.GONE);
            this.bckRl.setVisibility(View.GONE);
            isFullScreen = true;
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            ScreenAdpter.landscape(dm);
            //计算横屏播放的宽高或者是满屏
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
            videoRl.setLayoutParams(params);
            videoViewStandard.getLayoutParams().height = dm.heightPixels;
            videoViewStandard.getLayoutParams().width = dm.widthPixels;
            if (playType == 0) {
                boolean noShow2 = sharedPrefs.getBoolean("noShow2", false);
                if (!noShow2) {
                    this.overlayH = (RelativeLayout) findViewById(R.id.overlay_h);
                    this.noShowBtn2 = (ImageButton) findViewById(R.id.no_show2);
                    this.overlayH.setVisibility(View.VISIBLE);
                    this.overlayH.setBackgroundResource(R.drawable.play_h);
                    this.noShowBtn2.setOnClickListener(new OnClickListener() {//不再提示

                        @Override
                        public void onClick(View v) {
                            Editor editor = sharedPrefs.edit();
                            editor.putBoolean("noShow2", true);
                            editor.commit();
                            overlayH.setVisibility(View.GONE);
                        }
                    });
                    // Posted as a Runnable, so it runs on the main thread after 5 s and only sends
                    // the hide message.
                    Thread autoHideThread = new Thread() {
                        @Override
                        public void run() {
                            PPPPMsgHandler.sendEmptyMessage(AUTO_HIDE_OVERLAY);
                        }
                    };
                    PPPPMsgHandler.postDelayed(autoHideThread, 5000);
                }
            }
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isFullScreen = false;
            if (playType == 0) {
                this.initComponent();
            } else {
                initLocalFileComponnt();
            }
        }
    }

    /**
     * Returns whatever the gesture detector returns; only fling acts, through onFling.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    /**
     * Reads the 12-byte trailer, then returns to the start for playback. frameRate is frames per
     * second: 250 frames over 10000 ms give 25. A rate that rounds down to 0 is set to 1, so
     * rewind and fast forward always move. A totalTime of 0 throws on the division, and that lands
     * in the catch like any read failure.
     */
    private void initPlayLocalFile() {
        try {
            file = new RandomAccessFile(recordFileName, "r");
            file.seek(file.length() - 12);
            totalFrames = file.readInt();
            totalTime = file.readInt();
            videoType = file.readInt();
            Log.e(TAG, totalFrames + "    " + totalTime);
            isPlaying = true;
            file.seek(0);
            frameRate = (int) (totalFrames * 1000L) / totalTime;
            if (frameRate == 0) {
                frameRate = 1;
            }
            hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
            PPPPMsgHandler.sendEmptyMessage(PPPPMsgType_PPPPException);
        }
    }

    /**
     * Frame number and time offset of the record last read; the handler uses them to update the
     * seek bar and time text.
     */
    int currFrame = 0;
    int time = 0;

    /**
     * Reads one record at a time: five header ints, then the compressed frame. It decompresses the
     * frame, builds a bitmap, posts it and sleeps one average frame interval. Playback ends when
     * the frame number read equals totalFrames.
     */
    Thread filePlayThread = new Thread() {
        @Override
        public void run() {
            try {
                while (true) {
                    // 暂停时等待继续播放
                    if (!isPlaying) {
                        continue;
                    }
                    if (currFrame == totalFrames) {
                        break;
                    }
                    time = file.readInt();
                    currFrame = file.readInt();
                    int len = file.readInt();
                    nVideoWidths = file.readInt();
                    nVideoHeights = file.readInt();
                    videodata = new byte[len];
                    file.read(videodata, 0, len);
                    // Seeking: records before the target are skipped without decoding.
                    // Overshooting rewinds the file to the start after showing this record, and an
                    // exact hit clears the target. Example: at frame 500 with a target of 200,
                    // frame 501 is past it, so reading restarts, frames 1–199 are skipped, and
                    // frame 200 is shown.
                    if (customFrames >= 1) {
                        if (currFrame >= customFrames) {
                            if (currFrame > customFrames) {
                                file.seek(0);
                            } else {
                                customFrames = 0;
                            }
                        } else {
                            continue;
                        }
                    }
                    byte[] data = DataUtil.decompress(videodata);
                    Bitmap bitmap = null;
                    if (videoType == 0) {

                        byte[] rgb = new byte[nVideoWidths * nVideoHeights * 2];
                        NativeCaller.YUV4202RGB565(data, rgb, nVideoWidths, nVideoHeights);
                        ByteBuffer buffer = ByteBuffer.wrap(rgb);
                        mBmp = Bitmap.createBitmap(nVideoWidths, nVideoHeights, Config.RGB_565);
                        mBmp.copyPixelsFromBuffer(buffer);
                        int width = getWindowManager().getDefaultDisplay().getWidth();
                        int height = PlayActivity.this.getWindowManager().getDefaultDisplay().getHeight();
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width * 3 / 4);
                            lp.gravity = Gravity.CENTER;
                            bitmap = Bitmap.createScaledBitmap(mBmp, nVideoWidths, nVideoHeights, true);
                        } else if (PlayActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                            lp.gravity = Gravity.CENTER;
                            bitmap = Bitmap.createScaledBitmap(mBmp, width, height, true);
                        }
                    } else {
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                    Message msg = new Message();
                    msg.obj = bitmap;
                    msg.what = PPPP_VIDEO_PLAY_PROGRESS_CALLBACK;
                    PPPPMsgHandler.sendMessage(msg);
                    Log.e(TAG, currFrame + "    " + len);
                    // Average interval in ms; 10000 ms over 250 frames gives 40 ms per frame.
                    Thread.sleep(totalTime / totalFrames);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    file.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                file = null;
                PPPPMsgHandler.sendEmptyMessage(PPPP_MESSAGE_ID_PLAY_VEDIO_BUFFER_ERROR);
            }
            // Clearing isPlaying ends any rewind or fast-forward loop; the stop message shows the
            // finished text and closes the activity.
            isPlaying = false;
            try {
                file.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            file = null;
            PPPPMsgHandler.sendEmptyMessage(PPPP_MESSAGE_ID_PLAY_VEDIO_BUFFER_STOP);
        }
    };
    /**
     * Turns milliseconds into HH:MM:SS with two-digit padding. Example: 3725000 ms is 3725 s,
     * which is 62 min 5 s and then 1 h 2 min, giving 01:02:05. Hours are not capped, so 100 hours
     * prints as 100.
     */
    private String toStingTime(int time) {
        int s = time / 1000;
        int h = 0;
        int m = 0;
        if (s >= 60) {
            m = s / 60;
            s = s % 60;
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
