/*
 * Plays either a live camera stream or a local recording through the native XPlayer, picked by the
 * playType intent extra that getValue reads. onCreate builds one of two screens (initComponent for
 * live, initLocalFileComponnt for local), registers the activity with the player and shows a
 * loading dialog; Play then runs on the thread that startApp creates. Worker threads and player
 * callbacks mostly report through message codes posted to mHandler, which changes the views on the
 * main thread. stop() tears playback down on a worker thread, reports live traffic, and ends by
 * posting the code that finishes the activity, while transformFile moves snapshots and recordings
 * out of staging folders.
 */
package com.ralviria.pinganyun.kunying;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.mobile.util.ScreenAdpter;
import com.ralviria.pinganyun.DbUtil;
import com.ralviria.pinganyun.MainActivity;
import com.ralviria.pinganyun.R;
import com.galveZo.XPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * The activity's fields are shared by UI listeners, worker threads and player callbacks; flags
 * such as isPlaying, isFF, isRewing and isRecording are how those threads learn to stop their
 * loops.
 */
@SuppressLint("SimpleDateFormat")
public class PlayActivity extends Activity implements OnClickListener {
	// 抓拍、录像的临时目录
	private static final String KY_IMG_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Pictures/Local";
	/**
	 * Staging folders that transformFile scans after a snapshot or recording; it takes the first
	 * file listed there, copies it to MainActivity's folders and deletes the source.
	 */
	private static final String KY_VIDEO_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/VideosRec/Local";
	
	// 弹出窗界面提示
	private ProgressDialog mProgressDialog;
	/**
	 * Thread that startApp creates to run nativeInit and Play; for live playback stop() joins it
	 * before finishing, then clears it.
	 */
	private Thread mSDLThread;

	// 页面刷新
	private Context mContext;

	// 文件播放
	private String filePath; // 文件播放绝对路径
	/**
	 * Static, so the surface is reachable without an activity reference; both init methods
	 * reassign it from the layout.
	 */
	public static SDLSurface mSurface;// 视频显示surface
	/**
	 * stop's worker thread sets this to null once the player is stopped, which is why the
	 * back-button and onStop paths test it before calling stop again.
	 */
	private XPlayer mplayer;

	// 服务器相关
	private String mServerAddr;
	private String mServerPort;
	private String mChannelNum;
	private String mCallMode;
	private String mVideoTitle;
	/**
	 * Result of native_x_openfile; Play treats 1 as a successfully opened file and anything else
	 * as a parse error.
	 */
	private int mIsPlayingFile;

	// 获取存储数据
	private SimpleDateFormat sdf2 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Holds the noShow1 and noShow2 flags that keep the portrait and landscape hint overlays from
	 * showing again once dismissed.
	 */
	private SharedPreferences sharedPrefs;

	private RadioGroup btnGroupRl;
	/**
	 * Radio button ids of the preset buttons; the checked-change listener walks this list to reset
	 * every button except the selected one.
	 */
	private ArrayList<Integer> btnGroup = new ArrayList<Integer>();
	private ArrayList<Integer> btnGroupBg = new ArrayList<Integer>();

	private String did;
	/**
	 * Read from the intent before any UI is built; every later branch between live and local
	 * behaviour tests this value.
	 */
	private int playType = 0; // 0：实时流监控，1：本地文件回放

	private static final String TAG = "PlayActivity";
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Filled by native_x_openfile; only index 0 of frameCount_v is read, as the file's total frame
	 * count, which sets the seek bar maximum and the end-of-file tests.
	 */
	private MediaFileInfo mediaFileInfo = new MediaFileInfo();

	protected GestureListener mGestureListener;
	protected GestureDetector mGestureDetector;
	/**
	 * Minimum distance in pixels a fling must cover on an axis to count as movement on that axis;
	 * onFling applies this same value to both X and Y.
	 */
	private final int MINX = 50;
	private final int MINY = 25;

	/**
	 * True only while a local file is actively playing; the fast-forward and rewind buttons do
	 * nothing when it is false, and their threads exit when it clears.
	 */
	private boolean isPlaying = false;
	private boolean isFullScreen = false;
	/**
	 * Preset number of the button last long-pressed, kept in a field so the dialog listener
	 * created afterwards can read it.
	 */
	private int currPos = 1;

	private int resolutionH = 0;

	// 大标题
	private RelativeLayout bigTitleRl;
	private TextView bigTitleTv;

	// 返回
	private RelativeLayout bckRl;
	private ImageButton btnBck;
	private ImageButton btnShare;

	// 网速流量显示
	private RelativeLayout speedRl;
	private TextView speedTv;
	private TextView dataflowTv;

	// 快进 快退 视频播放进度 截屏声音按钮
	private RelativeLayout progressRl;
	private TextView progressTv;
	private SeekBar progressBar;
	private RelativeLayout bottomRl1;
	private ImageButton btnPhoto1;
	private ImageButton btnRew;
	private ImageButton btnPause;
	private ImageButton btnFf;
	private ImageButton btnVolume1;

	// 视频播放映像
	private RelativeLayout videoRl;

	// 预置位选择
	private LinearLayout btnGrIndexRl;

	// 控制
	private RelativeLayout controlRl;
	private ImageButton btnRecord;
	private ImageButton btnUp;
	private ImageButton btnDown;
	private ImageButton btnLeft;
	private ImageButton btnRight;

	// 底部
	private RelativeLayout bottomRl;
	private ImageButton btnPhoto;
	private ImageButton btnVolume;

	/**
	 * Holder passed to native_x_openfile, which fills the arrays; frameCount_a and frameRate are
	 * not read by this class.
	 */
	public class MediaFileInfo {
		public int frameCount_v[]; // 视频帧数
		public int frameRate[]; // 视频帧速率
		public int frameCount_a[]; // 音频帧数
	}

	/**
	 * Order matters: getValue must run before the playType branch because it sets playType, and
	 * the UI must exist before the dialog and player registration.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		// 初始化播放器
		mplayer = new XPlayer();
		setContentView(R.layout.play_video);

		getValue(); // 获取参数
		getVolume();

		sharedPrefs = getSharedPreferences("189eys",
				Context.MODE_PRIVATE);

		if (playType == 0) {
			// Start of the live session; stop() subtracts this from its own clock reading to
			// report the viewing time in milliseconds.
			startTime = new Date().getTime();
			initComponent();
		} else if (playType == 1) {
			initLocalFileComponnt();
		}

		Log.i("xxx", "......0......");
		// Registers the player and hands it this activity before any playback call is made.
		mplayer.native_register();
		mplayer.native_x_RegCallBack(this);
		Log.i("xxx", "......1......");

		// A null argument shows the default loading text; the dialog is dismissed by CallBack or
		// at the end of Play.
		showProgressDialog(null);

		Log.i("xxx", "......2......");

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

		// The lock is only created here; onResume acquires it and onPause releases it, so it is
		// held only while the activity is in the foreground.
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
	}

	/**
	 * 获取页面传输参数
	 */
	private void getValue() {
		// playType arrives as a string extra, so a missing or non-numeric value throws
		// NumberFormatException and onCreate fails.
		playType = Integer.valueOf(getIntent().getStringExtra("playType")); 
		did = getIntent().getStringExtra("did");
		if (playType == 0) {
			// 服务器地址
			mServerAddr = getIntent().getStringExtra("serverAddr");
			// 服务器端口
			mServerPort = getIntent().getStringExtra("serverPort");
			// 视频通道号
			mChannelNum = getIntent().getStringExtra("channelNum");
			mCallMode = getIntent().getStringExtra("callMode");
			// 标题
			mVideoTitle = getIntent().getStringExtra("videoTitle");
		} else if (playType == 1) {
			// 服务器地址
			mServerAddr = getIntent().getStringExtra("serverAddr");
			// 服务器端口
			mServerPort = getIntent().getStringExtra("serverPort");
			// 视频通道号
			mChannelNum = getIntent().getStringExtra("channelNum");
			mCallMode = getIntent().getStringExtra("callMode");
			// 视频本地路径
			filePath = getIntent().getStringExtra("filePath");
			// Local playback always shows this fixed title instead of a passed-in one, and
			// transformFile uses it as the file-name prefix.
			mVideoTitle = "查看视频";
		}
	}

	/**
	 * 初始化本地回放组件
	 */
	private void initLocalFileComponnt() {
		// Builds the local-file screen: title, back button, seek bar, rewind/pause/fast-forward
		// controls and volume, then sizes the video area between the title and bottom bars.
		mGestureListener = new GestureListener();
		mGestureDetector = new GestureDetector(this, mGestureListener, null,
				true);

		mSurface = (SDLSurface) findViewById(R.id.videosurface);
		mSurface.Init(this);
		mSurface.setGestureDetector(mGestureDetector);

		// 大标题
		bigTitleRl = (RelativeLayout) findViewById(R.id.big_title_rl);
		bigTitleTv = (TextView) findViewById(R.id.big_title_tv);
		bigTitleTv.setText(mVideoTitle);
		bigTitleTv.setTextColor(Color.BLACK);
		bigTitleTv.setTextSize(20);
		bigTitleTv.setVisibility(View.VISIBLE);
		bigTitleRl.setVisibility(View.VISIBLE);

		// 返回,分享
		bckRl = (RelativeLayout) findViewById(R.id.bck_rl);
		btnBck = (ImageButton) findViewById(R.id.btn_bck);
		btnBck.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return false;
			}
		});
		// When a player exists the back button goes through stop(), which finishes the activity
		// only after teardown posts its closing message.
		btnBck.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (mplayer != null) {
					stop();
				} else {
					finish();
				}
			}
		});

		btnShare = (ImageButton) findViewById(R.id.btn_share);
		btnShare.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.btn_share_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.btn_share);
				}
				return false;
			}
		});
		btnShare.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

			}
		});
		bckRl.setVisibility(View.VISIBLE);

		// 视频播放进度条
		progressRl = (RelativeLayout) findViewById(R.id.process_rl);
		progressTv = (TextView) findViewById(R.id.progress_tv);
		progressBar = (SeekBar) findViewById(R.id.play_progressbar);
		progressBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// 实现拖动播放
						if (fromUser && mplayer != null) {
							// Only user drags seek; the bar's maximum is the frame count set on
							// message 0x58, so the progress value is passed as a frame index.
							mplayer.native_x_skipPlay(progress);
						}
					}
				});

		// 快进 快退 视频播放进度 截屏声音按钮
		bottomRl1 = (RelativeLayout) findViewById(R.id.bottom1_rl);
		btnPhoto1 = (ImageButton) findViewById(R.id.btn_photo1);
		btnPhoto1.setVisibility(View.GONE);
		btnPhoto1.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.btn_photo_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.btn_photo);
				}
				return false;
			}
		});
		btnPhoto1.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The snapshot is written by the native player into the image staging folder; the
				// worker waits two seconds before transformFile moves it so the write can
				// complete.
				mplayer.native_x_snapshot(0);
				Toast.makeText(getApplicationContext(), "视频抓拍中……",
						Toast.LENGTH_SHORT).show();
				Thread transFileThread = new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
						} catch (Exception e) {
						}
						transformFile(0);
					}

				};
				transFileThread.start();
			}
		});

		// 快退
		btnRew = (ImageButton) findViewById(R.id.btn_rew);
		btnRew.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping rewind while it runs turns it off; turning it on also cancels
				// fast-forward so only one skip loop is active.
				if (isPlaying) {
					if (isRewing) {
						isRewing = false;
						v.setBackgroundResource(R.drawable.btn_rew);
					} else {
						isRewing = true;
						isFF = false;
						btnFf.setBackgroundResource(R.drawable.btn_ff);
						v.setBackgroundResource(R.drawable.btn_rew_press);
						// 实现快退
						Thread rewThread = new Thread() {
							@Override
							public void run() {
								// Each pass seeks one frame behind progress_val, which
								// CallBack_progress keeps updating; once that would reach 0 the
								// loop clears isRewing, posts 0x66 to restore the button image and
								// seeks to frame 0.
								while (isRewing && isPlaying) {
									if ((progress_val - 1) > 0) {
										mplayer.native_x_skipPlay(progress_val - 1);
									} else {// 当快退至起始位置时
										isRewing = false;
										mHandler.sendEmptyMessage(0x66);
										mplayer.native_x_skipPlay(0);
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

		// 暂停播放
		btnPause = (ImageButton) findViewById(R.id.btn_pause);
		// 快进
		btnFf = (ImageButton) findViewById(R.id.btn_ff);
		btnFf.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors rewind: toggles fast-forward and cancels rewind so their loops cannot
				// fight over the position.
				if (isPlaying) {
					if (isFF) {
						isFF = false;
						v.setBackgroundResource(R.drawable.btn_ff);
					} else {
						isFF = true;
						isRewing = false;
						btnRew.setBackgroundResource(R.drawable.btn_rew);
						v.setBackgroundResource(R.drawable.btn_ff_press);
						// 实现快进
						Thread ffThread = new Thread() {
							@Override
							public void run() {
								while (isFF && isPlaying) {
									// Upper bound is the last frame. With 750 frames, progress_val
									// 748 seeks to 749; at 749 the test 750 < 750 fails, so the
									// loop clears isFF, posts 0x67 and seeks to frame 749.
									if ((progress_val + 1) < (mediaFileInfo.frameCount_v[0])) {
										mplayer.native_x_skipPlay(progress_val + 1);
									} else {// 当快进至结束位置时
										isFF = false;
										mHandler.sendEmptyMessage(0x67);
										mplayer.native_x_skipPlay(mediaFileInfo.frameCount_v[0] - 1);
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

		// 本地播放声音
		progressRl.setVisibility(View.VISIBLE);
		bottomRl1.setVisibility(View.VISIBLE);
		btnVolume1 = (ImageButton) findViewById(R.id.btn_volume1);
		btnVolume1
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Volume changes go through message 0x56 with the level in msg.obj: 0
						// mutes, and mVolume, read by getVolume in onCreate, restores the level.
						if (!isMute) {
							isMute = true;
							btnVolume1
									.setBackgroundResource(R.drawable.btn_volume_off);
							// 设置静音控制
							Message msg = new Message();
							msg.what = 0x56;
							msg.obj = 0;
							mHandler.sendMessage(msg);
						} else {
							isMute = false;
							btnVolume1
									.setBackgroundResource(R.drawable.btn_volume_on);
							// 设置音量大小
							Message msg = new Message();
							msg.what = 0x56;
							msg.obj = mVolume;
							mHandler.sendMessage(msg);
						}
					}
				});

		btnPause.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pausing also clears isFF and isRewing and resets their images, so any running
				// skip loop exits and must be restarted after resuming.
				if (isPlaying) {// 当前状态为播放状态
					isPlaying = false;
					isRewing = false;
					isFF = false;
					btnFf.setBackgroundResource(R.drawable.btn_ff);
					btnRew.setBackgroundResource(R.drawable.btn_rew);
					mplayer.native_x_pauseFilePlay(1);// 暂停
					v.setBackgroundResource(R.drawable.play1);
				} else {// 当前状态为暂停状态
					isPlaying = true;
					mplayer.native_x_pauseFilePlay(0);// 开始
					v.setBackgroundResource(R.drawable.btn_pause);
				}
			}
		});

		videoRl = (RelativeLayout) findViewById(R.id.video_rl);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		resolutionH = dm.heightPixels;

		// Video height is the screen height minus the title, progress and bottom bar heights, for
		// example 1920 − 100 − 80 − 120 = 1620; it relies on those bars having fixed pixel heights
		// in the layout.
		int vedioH = resolutionH - bigTitleRl.getLayoutParams().height
				- progressRl.getLayoutParams().height
				- bottomRl1.getLayoutParams().height;
		LayoutParams params = new LayoutParams(dm.widthPixels, vedioH);
		// The top margin places the video directly under the title bar.
		params.topMargin = bigTitleRl.getLayoutParams().height;
		videoRl.setLayoutParams(params);
		videoRl.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化实时流监控组件
	 */
	private void initComponent() {
		// Builds the live screen: title, traffic display, preset buttons, record and direction
		// controls, photo/record toggle and volume, then sizes the video area and may show the
		// hint overlay.
		mGestureListener = new GestureListener();
		mGestureDetector = new GestureDetector(this, mGestureListener, null,
				true);

		mSurface = (SDLSurface) findViewById(R.id.videosurface);
		mSurface.Init(this);
		mSurface.setGestureDetector(mGestureDetector);

		// 大标题
		bigTitleRl = (RelativeLayout) findViewById(R.id.big_title_rl);
		bigTitleTv = (TextView) findViewById(R.id.big_title_tv);
		bigTitleTv.setText(mVideoTitle);
		bigTitleTv.setTextColor(Color.BLACK);
		bigTitleTv.setTextSize(20);
		bigTitleTv.setVisibility(View.VISIBLE);
		bigTitleRl.setVisibility(View.VISIBLE);

		// 返回,分享
		bckRl = (RelativeLayout) findViewById(R.id.bck_rl);
		btnBck = (ImageButton) findViewById(R.id.btn_bck);
		btnBck.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return false;
			}
		});
		btnBck.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (mplayer != null) {
					stop();
				} else {
					finish();
				}
			}
		});

		btnShare = (ImageButton) findViewById(R.id.btn_share);
		btnShare.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.btn_share_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.btn_share);
				}
				return false;
			}
		});
		btnShare.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

			}
		});
		bckRl.setVisibility(View.VISIBLE);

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

		btnGrIndexRl = (LinearLayout) findViewById(R.id.btn_gr_index_rl);
		btnGrIndexRl.setVisibility(View.VISIBLE);

		// One refresh thread posts 0x69 each second to update speed and traffic; the guard stops a
		// second thread when this method runs again after leaving full screen, and onDestroy
		// clears the volatile flag to end it.
		if (!mRefreshRunning) {
			mRefreshRunning = true;
			new Thread() {
				public void run() {
					while (mRefreshRunning) {
						mHandler.sendEmptyMessage(0x69);
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}
					}
				}
			}.start();
		}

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

		// On every selection the chosen button gets the pressed look and the others are reset,
		// then the chosen button gets a click listener that sends command 0x0b with its label as
		// the preset number.
		btnGroupRl.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup rGroup, int checkedId) {
				int radioButtonId = rGroup.getCheckedRadioButtonId();
				// 根据ID获取RadioButton的实例
				final RadioButton rb = (RadioButton) findViewById(radioButtonId);
				rb.setBackgroundResource(R.drawable.cemera_press);
				rb.setTextColor(getResources().getColor(
						R.color.camera_press_bg));

				// 非选中的按钮背景还原
				for (int i = 0; i < btnGroup.size(); i++) {
					if (radioButtonId != btnGroup.get(i)) {
						RadioButton rbtemp = (RadioButton) findViewById(btnGroup
								.get(i));
						rbtemp.setBackgroundResource(0);
						rbtemp.setTextColor(getResources().getColor(
								R.color.camera_bg));
					}
				}

				rb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(
								getApplicationContext(),
								"正在移动到预置位—"
										+ rb.getText().toString(),
								Toast.LENGTH_SHORT).show();
						// The button label is parsed as the preset number, so a label that is not
						// an integer throws here.
						mplayer.native_x_contorl(0x0b, Integer.parseInt(rb
								.getText().toString()));
					}
				});
			}

		});

		// 长按预置位按钮，设置或清除该位置
		OnLongClickListener longClickListener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// 获取当前位置
				RadioButton rbtemp = (RadioButton) v;
				// The pressed button's label becomes the preset number that the dialog choice
				// applies to.
				currPos = Integer.parseInt(rbtemp.getText().toString());

				DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Item 0 is the first dialog entry and sends command 0x0a for currPos; the
						// second entry sends 0x09.
						if (which == 0) {
							Toast.makeText(getApplicationContext(),
									"清除当前设置的位置", Toast.LENGTH_SHORT).show();
							mplayer.native_x_contorl(0x0a, currPos);
						} else {
							Toast.makeText(getApplicationContext(),
									"设置当前的位置", Toast.LENGTH_SHORT).show();
							mplayer.native_x_contorl(0x09, currPos);
						}
					}
				};

				new AlertDialog.Builder(PlayActivity.this).setTitle("位置设置")
						.setItems(new String[] { "取消当前位置", "设置当前位置" }, clickListener)
						.show();
				// Returning false leaves the long press unconsumed, so a click listener on the
				// same button may also run when the finger lifts.
				return false;
			}
		};

		int radioCnt = btnGroupRl.getChildCount();
		for (int i = 0; i < radioCnt; i++) {
			RadioButton rb = (RadioButton) btnGroupRl.getChildAt(i);
			// 给添加的按钮添加监听事件
			rb.setOnLongClickListener(longClickListener);
		}

		btnGroupRl.setVisibility(View.VISIBLE);

		controlRl = (RelativeLayout) findViewById(R.id.control_rl);
		btnRecord = (ImageButton) findViewById(R.id.btn_record);
		// 按钮焦点切换
		btnRecord.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The pressed image is only swapped in photo mode; in record mode the image is
					// managed by the click handler and the blinking thread.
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
		btnRecord.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				// In photo mode this takes a snapshot; otherwise the same native_x_record(0) call
				// starts and stops recording, and isRecording alone tracks which state applies.
				if (mplayer != null) {
					// 当前为截屏模式
					if (photoOrRecord) {
						// 进行捕获
						mplayer.native_x_snapshot(0);
						Toast.makeText(getApplicationContext(), "视频抓拍中，请稍候",
								Toast.LENGTH_SHORT).show();

						Thread transFileThread = new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(2000);
								} catch (Exception e) {
								}
								transformFile(0);
							}

						};
						transFileThread.start();
					} else {
						if (isRecording) {
							isRecording = false;
							// 录像结束
							v.setBackgroundResource(R.drawable.record);
							mplayer.native_x_record(0);
							Toast.makeText(getApplicationContext(),
									"录像完毕，请不要退出本界面", Toast.LENGTH_SHORT)
									.show();
							// Waits five seconds after stopping before moving the recording out of
							// the staging folder, longer than the two seconds used for snapshots.
							Thread transFileThread = new Thread() {
								@Override
								public void run() {
									try {
										Thread.sleep(5000);
									} catch (Exception e) {
									}
									transformFile(1);
								}

							};
							transFileThread.start();
						} else {
							isRecording = true;
							// 正在录像
							v.setBackgroundResource(R.drawable.record_press);
							mplayer.native_x_record(0);
							Toast.makeText(getApplicationContext(), "开始录像",
									Toast.LENGTH_SHORT).show();

							// 录像按钮闪烁
							Thread flashing = new Thread() {
								@Override
								public void run() {
									while (isRecording) {
										try {
											mHandler.sendEmptyMessage(0x52);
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
			}
		});

		btnUp = (ImageButton) findViewById(R.id.btn_up);
		btnDown = (ImageButton) findViewById(R.id.btn_down);
		btnLeft = (ImageButton) findViewById(R.id.btn_left);
		btnRight = (ImageButton) findViewById(R.id.btn_right);

		OnClickListener controlListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Maps the arrows to commands up 1, down 2, right 3, left 4, each sent with
				// argument 0; onFling sends the same codes for swipes.
				int preset = 0x01;
				switch (v.getId()) {
				case R.id.btn_up:
					preset = 1;
					break;
				case R.id.btn_down:
					preset = 2;
					break;
				case R.id.btn_left:
					preset = 4;
					break;
				case R.id.btn_right:
					preset = 3;
					break;
				default:
					preset = 1;
					break;
				}
				mplayer.native_x_contorl(preset, 0);
			}
		};

		// Only swaps pressed and normal images; returning false lets the click listener still
		// receive the tap.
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

		btnUp.setOnClickListener(controlListener);
		btnDown.setOnClickListener(controlListener);
		btnLeft.setOnClickListener(controlListener);
		btnRight.setOnClickListener(controlListener);
		btnUp.setOnTouchListener(onTouchListener);
		btnDown.setOnTouchListener(onTouchListener);
		btnLeft.setOnTouchListener(onTouchListener);
		btnRight.setOnTouchListener(onTouchListener);
		
		controlRl.setVisibility(View.VISIBLE);

		// 底部
		bottomRl = (RelativeLayout) findViewById(R.id.bottom_rl);
		btnPhoto = (ImageButton) findViewById(R.id.btn_photo);
		btnPhoto.setOnTouchListener(new OnTouchListener() {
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
		btnPhoto.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Switching modes is refused while recording so the record button cannot lose
				// track of an active recording.
				if (isRecording) {
					Toast.makeText(mContext, "正在录制中，不可切换为抓屏模式", Toast.LENGTH_SHORT).show();
				} else {
					if (photoOrRecord) {
						// 当前为截屏模式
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
		// Before muting, getVolume saves the current level into mVolume so unmuting restores the
		// level the user had, not the one at start.
		btnVolume.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (!isMute) {
					isMute = true;
					// 保存当前音量
					getVolume();
					btnVolume
							.setBackgroundResource(R.drawable.btn_volume_off);
					setVolume(0);
				} else {
					isMute = false;
					btnVolume
							.setBackgroundResource(R.drawable.btn_volume_on);
					setVolume(mVolume);
				}
			}
		});

		bottomRl.setVisibility(View.VISIBLE);

		videoRl = (RelativeLayout) findViewById(R.id.video_rl);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		resolutionH = dm.heightPixels;

		int vedioH = resolutionH - bigTitleRl.getLayoutParams().height
				- btnGroupRl.getLayoutParams().height
				- controlRl.getLayoutParams().height
				- bottomRl.getLayoutParams().height;
		LayoutParams params = new LayoutParams(dm.widthPixels, vedioH);
		params.topMargin = bigTitleRl.getLayoutParams().height;
		videoRl.setLayoutParams(params);
		videoRl.setVisibility(View.VISIBLE);

		// 加载提示文字一次
		boolean noShow1 = sharedPrefs.getBoolean("noShow1", false);
		if (!noShow1) {
			overlayV = (RelativeLayout) findViewById(R.id.overlay_v);
			noShowBtn1 = (ImageButton) findViewById(R.id.no_show1);
			overlayV.setVisibility(View.VISIBLE);
			overlayV.setBackgroundResource(R.drawable.play_v);
			noShowBtn1.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putBoolean("noShow1", true);
					editor.commit();
					overlayV.setVisibility(View.GONE);
				}
			});

			Thread autoHideThread = new Thread() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(0x79);
				}
			};

			// The Thread object only serves as a Runnable here: postDelayed runs its run() on the
			// main thread after five seconds, and no thread is started.
			mHandler.postDelayed(autoHideThread, 5000);
		}
	}

	/**
	 * 获取当前音量
	 * 
	 * @return 当前音量
	 */
	private int getVolume() {
		// Reads the music stream's current and maximum levels; because onCreate calls this,
		// mVolume holds the level at entry, which onStop restores.
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		mMaxvolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return mVolume;
	}

	/**
	 * Sets the music stream level with flags 0, so the system volume panel is not shown.
	 */
	private void setVolume(int vo) {
		AudioManager am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, vo, 0);
	}

	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Created during construction on the main thread, so every message is handled there; worker
	 * threads and player callbacks use these codes to change views safely.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 隐藏竖屏提示层
			case 0x79:
				overlayV.setVisibility(View.GONE);
				break;
			case 0x80:
				overlayH.setVisibility(View.GONE);
				break;
			case 0x68:
				Toast.makeText(getApplicationContext(), "文件解析错误!",
						Toast.LENGTH_LONG).show();
				break;
			case 0x56: // 设置声音
				// msg.obj must carry an Integer level; it is unboxed and passed to setVolume.
				Integer volume_s = (Integer) msg.obj;
				setVolume(volume_s);
				break;
			case 0x58:
				// 开始播放的时候初始化播放进度条
				Toast.makeText(getApplicationContext(), "开始文件播放!",
						Toast.LENGTH_LONG).show();
				// Bar units are frames. Elapsed time divides frames by 25 and passes the quotient
				// as seconds: 750 frames gives 750 × 1000 / 25 / 1000 = 30, shown as 00:00:30.
				progressBar.setMax(mediaFileInfo.frameCount_v[0]);
				progressBar.setProgress(0);

				StringBuffer textbuffer = new StringBuffer();
				textbuffer.append("00:00:00").append("/")
						.append(toStingTime(mediaFileInfo.frameCount_v[0]
										* 1000 / 25 / 1000));
				progressTv.setText(textbuffer.toString());
				progressTv.setTextSize(15);
				break;
			case 0x59: // 播放完毕，停止播放
				Toast.makeText(mContext, "录像播放结束!", Toast.LENGTH_LONG).show();
				// Waits 1.5 seconds off the main thread so the end toast is visible before stop()
				// starts teardown.
				new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(1500);
						} catch (Exception e) {
						}
						PlayActivity.this.stop();
					}
				}.start();
				break;
			case 0x66: // 还原快退按钮
				btnRew.setBackgroundResource(R.drawable.btn_rew);
				break;
			case 0x67: // 还原快进按钮
				btnFf.setBackgroundResource(R.drawable.btn_ff);
				break;
			case 0x69: // 刷新网速流量或播放进度
				if (playType == 0) { // 如果是实时播放的时候显示当前流量
					// TrafficStats totals are device-wide byte counts; total traffic is measured
					// from the baseline taken at construction, and speed is the change since the
					// previous one-second tick, e.g. 2,100,000 bytes gives 2050 KB/S.
					long currDataflow = TrafficStats.getTotalRxBytes()
							+ TrafficStats.getTotalTxBytes();
					totalDataflow = currDataflow - initDataflow;
					speed = (currDataflow - lastDataflow) / 1024;
					lastDataflow = currDataflow;

					// 显示当前网速
					speedTv.setText("网速：" + speed + "KB/S");
					StringBuffer dataflow = new StringBuffer();
					dataflow.append("流量：");
					// Units step at 1024 bytes and at one MiB: 800 shows 800B, 2048 shows 2.00KB,
					// 1,572,864 shows 1.50MB.
					if (totalDataflow < 1024) {
						dataflow.append(totalDataflow).append("B");
					} else if (totalDataflow >= 1024 && totalDataflow < mb) {
						float kb = (float) (totalDataflow / 1024.0);
						dataflow.append(df.format(kb)).append("KB");
					} else {
						float megabytes = (float) (totalDataflow / (mb * 1.0));
						dataflow.append(df.format(megabytes)).append("MB");
					}
					dataflowTv.setText(dataflow.toString());
				} else if (playType == 1) { // 如果是本地回放的时候显示当前进度
					// For local files the same tick moves the seek bar to progress_val and shows
					// elapsed/total time.
					progressBar.setProgress(progress_val);
					progressTv.setText(new StringBuilder(toStingTime(progress_val * 1000 / 25 / 1000)).append("/").append(toStingTime(mediaFileInfo.frameCount_v[0]*1000/25/1000)).toString());
				}
				break;
			case 0x52: // 闪烁消息
				// Each 0x52 flips onoff, alternating the two recording images.
				if (onoff) {
					onoff = false;
					btnRecord.setBackgroundResource(R.drawable.recording);
				} else {
					onoff = true;
					btnRecord.setBackgroundResource(R.drawable.record_press);
				}
				break;
			case 0x64: // 文件保存完成提示
				// arg1 carries the type transformFile was given (0 image, otherwise video) and obj
				// the saved path.
				int type = msg.arg1;
				String filePath = (String) msg.obj;
				if (type == 0) { // 照片
					Toast.makeText(PlayActivity.this, "图片保存在"+ filePath, Toast.LENGTH_SHORT).show();
				} else { // 录像
					Toast.makeText(PlayActivity.this, "录像保存在"+ filePath,
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Replaces the loading dialog with the closing message while stop() works.
			case 0x53:
				// 显示正在关闭
				hideProgressDialog();
				showProgressDialog(mContext.getString(R.string.closing));
				break;
			// Last step of stop(): playback is marked off and the activity finishes.
			case 0x54: // 关闭完成
				isPlaying = false;
				hideProgressDialog();
				finish();// 退播了就关闭当前界面
				break;
			case 0x65: // 播放失败，关闭界面
				((Activity) mContext).finish();
				break;
			default:
				break;
			}
		}
	};

	OnSeekBarChangeListener voiceSeekBarChangeListener = new OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mVolume = seekBar.getProgress();
			mHandler.sendEmptyMessage(0x56);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}
	};

	
	/**
	 * Shows the end toast on the UI thread, then calls native_x_openfile with mode 0 and
	 * native_x_stop, the same pair stop() uses for local files, before stop() runs the full
	 * teardown; exceptions are ignored.
	 */
	private void procFilePlayFinish() {
		// the player calls this from its own thread
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(PlayActivity.this, "录像播放结束!", Toast.LENGTH_LONG).show();
			}
		});
		try {
			mplayer.native_x_openfile(filePath, mediaFileInfo, 0);
			mplayer.native_x_stop();
			stop();
		} catch (Exception e) {
		}
	}

	/**
	 * Any callback type dismisses the loading dialog.
	 */
	private void CallBack(int type) {
		Log.d(TAG, "CallBack" + type);
		hideProgressDialog();
		mIsFlingable = true; // 启动滑动
	}

	private void CallBack_notify(int notify) {

	}

	private boolean mIsFlingable; // 是否可以滑动
	/**
	 * Current frame of local playback, written by CallBack_progress and read by the skip loops and
	 * the refresh code.
	 */
	private int progress_val = 0; // 当前进度
	private double totalDataflow = 0; // 总流量统计，单位：字节
	DecimalFormat df = new DecimalFormat("##0.00");
	private long speed = 0; // 网速，单位：KB/s
	/**
	 * Baseline taken when the activity is constructed; totalDataflow is always measured from this
	 * value.
	 */
	private long initDataflow = TrafficStats.getTotalRxBytes()
			+ TrafficStats.getTotalTxBytes();
	private long lastDataflow = TrafficStats.getTotalRxBytes()
			+ TrafficStats.getTotalTxBytes();
	/**
	 * Bytes in one MiB, the threshold for switching the traffic display to MB.
	 */
	private long mb = 1024 * 1024;
	/**
	 * Time of the last back press that showed the "press again" toast; onKeyDown compares against
	 * it.
	 */
	private long exitTime = 0;// 退出时的时间.主要用来判断是否按了两次返回键.

	/**
	 * Reaching the last frame ends playback: with 750 frames, progress 749 sets progress_val to
	 * 750 and posts 0x59; any other value posts 0x69 to refresh the bar.
	 */
	private void CallBack_progress(int progress) {
		Log.d(TAG, "CallBack_progress" + progress);
		progress_val = progress;
		if (progress == (mediaFileInfo.frameCount_v[0] - 1)) {
			progress_val = mediaFileInfo.frameCount_v[0];
			mHandler.sendEmptyMessage(0x59);
		}else{
			mHandler.sendEmptyMessage(0x69);
		}
	}

	private long flow_count;
	private boolean isRewing = false;
	private boolean isFF = false;

	private void CallBack_flowCount(long count) {
		flow_count = count;
	}

	/**
	 * Each call builds a new dialog and overwrites the reference; exceptions while showing are
	 * ignored.
	 */
	private void showProgressDialog(String output) {
		try {
			mProgressDialog = new ProgressDialog(this);
			if (output == null) {
				mProgressDialog.setMessage(getResources().getString(
						R.string.loadvideo));
			} else {
				mProgressDialog.setMessage(output);
			}
			mProgressDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * The null check and reset make repeated calls harmless, as happens when CallBack, Play and
	 * stop all dismiss it.
	 */
	private void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	private long startTime = 0;
	private volatile boolean mRefreshRunning = false;

	/**
	 * Pauses native playback and releases the wake lock taken in onResume.
	 */
	@Override
	protected void onPause() {
		Log.e(TAG, "onPause()");
		super.onPause();
		XPlayer.nativePause();
		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	@Override
	protected void onResume() {
		Log.e(TAG, "onResume()");
		super.onResume();
		XPlayer.nativeResume();
		if (wakeLock != null) {
			wakeLock.acquire();
		}
	}

	/**
	 * Tears down any player still present and restores the music volume saved by getVolume,
	 * undoing any mute.
	 */
	@Override
	protected void onStop() {
		if (mplayer != null) {
			stop();
		}
		setVolume(mVolume);
		super.onStop();
	}

	/**
	 * Clearing the flag lets the refresh thread exit after its current one-second sleep.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy()");
		mRefreshRunning = false;
		hideProgressDialog();
	}

	/**
	 * Runs on the thread startApp creates. Live playback exits via 0x65 when native_x_play returns
	 * 0; local playback opens the file in mode 1, and on success marks playing, posts 0x58 and
	 * calls native_x_play. Port and channel are parsed as short, mode as int, so non-numeric
	 * values throw.
	 */
	void Play() {
		if (mplayer != null) {
			// 如果是实时视频流
			if (playType == 0) {
				mplayer.native_register();
				int ret = mplayer.native_x_play(mServerAddr,
						Short.parseShort(mServerPort),
						Short.parseShort(mChannelNum),
						Integer.parseInt(mCallMode));
				if (ret == 0) { // 进行退出
					mHandler.sendEmptyMessage(0x65);
				}
			} else if (playType == 1) {
				mIsPlayingFile = mplayer.native_x_openfile(filePath,
						mediaFileInfo, 1);
				if (mIsPlayingFile == 1) {
					isPlaying = true;
					mHandler.sendEmptyMessage(0x58);
					mplayer.native_register();
					mplayer.native_x_play(mServerAddr,
							Short.parseShort(mServerPort),
							Short.parseShort(mChannelNum),
							Integer.parseInt(mCallMode));
				} else {
					mHandler.sendEmptyMessage(0x68);
				}
			}
			hideProgressDialog();
		}
	}

	/**
	 * Set while stop's worker runs so a further back press does not start a second teardown.
	 */
	private boolean mIsClosing = false;

	/**
	 * Teardown runs on a worker thread in a fixed order: show the closing dialog, stop the native
	 * player, report live traffic, release the surface, null the player, join the SDL thread (live
	 * only), then post 0x54 to finish.
	 */
	private void stop() {
		new Thread(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(0x53);
				mIsClosing = true;
				if (mplayer != null) {
					if (playType == 0) {
						mplayer.native_x_stop();
						
						Log.d(TAG, "上报数据流量");
						
						// Duration sent to the page is in milliseconds since onCreate; the script
						// call takes the device id, that duration and the total traffic bytes.
						long endTime = new Date().getTime();
						StringBuffer script = new StringBuffer();
						script.append("updateDataflow(").append("'").append(did).append("'")
								.append(",").append(endTime - startTime).append(",").append(totalDataflow);
						script.append(")");
						MainActivity.mainActivity.sendJavascript(script.toString());
						
						StringBuffer sql = new StringBuffer();
						java.util.Date nowTime = new java.util.Date();
						String id = UUID.randomUUID().toString();
						ConnectivityManager cm = (ConnectivityManager) PlayActivity.this
								.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo netInfo = cm.getActiveNetworkInfo();
						// Every value, numbers included, is written as a quoted literal; nettype
						// is the ConnectivityManager type constant, or empty when there is no
						// active network.
						sql.append("INSERT INTO ").append("data_flow ")
								.append("(id, deviceid, dataflow, nettype, createdtime) values (")
								.append("'" + id + "'")
								.append(",'" + did + "'")
								.append(",'" + totalDataflow + "'")
								.append(",'" + (netInfo != null ? String.valueOf(netInfo.getType()) : "") + "'")
								.append(",'" + sdf2.format(nowTime) + "'")
								.append(")");
						Log.i(TAG, sql.toString());
						DbUtil.execMySQL(sql.toString());
					} else if (playType == 1) {
						mIsPlayingFile = mplayer.native_x_openfile(filePath,
								mediaFileInfo, 0);
						isPlaying = false;
						mplayer.native_x_stop();
						progress_val = 0;
						progressBar.setProgress(0);
					}
					try {
						SDLSurface.release();
					} catch (Exception e) {
					}
					mplayer = null;
				}
				// Waiting for the Play thread to return ensures the native call has ended before
				// the activity finishes.
				if (mSDLThread != null && playType == 0) {
					try {
						mSDLThread.join();
					} catch (Exception e) {
						Log.v(TAG, "Problem stopping thread: " + e);
					}
					mSDLThread = null;
				}
				mIsClosing = false;
				mHandler.sendEmptyMessage(0x54);
			}
		}).start();
	}

	/**
	 * Back first hides a visible hint overlay; otherwise two presses within 2000 ms are needed,
	 * e.g. presses at 0 ms and 1500 ms call stop, while a second press at 2500 ms only shows the
	 * toast again.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (overlayV != null && overlayV.getVisibility() == View.VISIBLE) {
				overlayV.setVisibility(View.GONE);
			} else if (overlayH != null && overlayH.getVisibility() == View.VISIBLE) {
				overlayH.setVisibility(View.GONE);
			} else if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次返回",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				if (!mIsClosing) {
					stop();
				}
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * The first call creates the thread that initialises the native surface and then calls Play;
	 * later calls only resume native playback.
	 */
	public void startApp() {
		if (mSDLThread == null) {
			// Create SDL thread
			mSDLThread = new Thread(new Runnable() {
				public void run() {
					XPlayer.nativeInit(mSurface);
					Play();
				}
			});
			mSDLThread.start();
		} else
			XPlayer.nativeResume();
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}

		/**
		 * Double tap toggles between full-screen landscape and the portrait layout.
		 */
		public boolean onDoubleTap(MotionEvent e) {
			playForFullScreen();
			return super.onDoubleTap(e);
		}

		/**
		 * An axis counts only when movement on it exceeds MINX. dx 120, dy −30 sends 3; dy 90
		 * alone sends 1; when both axes count, the sign of dx decides, so dx −80, dy 90 sends 4.
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			int id = -1;
			boolean ishorizontal = false;
			boolean isvertical = false;
			if (Math.abs(e2.getX() - e1.getX()) > MINX) {
				ishorizontal = true;
			}
			if (Math.abs(e2.getY() - e1.getY()) > MINX) {
				isvertical = true;
			}
			if (ishorizontal && !isvertical) {
				if (e2.getX() - e1.getX() > 0) {
					id = 3;
				} else {
					id = 4;
				}
			} else if (!ishorizontal && isvertical) {
				if (e2.getY() - e1.getY() > 0) {
					id = 1;
				} else {
					id = 2;
				}
			} else if (ishorizontal && isvertical) {
				float distanceX = e2.getX() - e1.getX();
				float distanceY = e2.getY() - e1.getY();
				if (distanceX > 0 && distanceY > 0) {
					id = 3;
				} else if (distanceX > 0 && distanceY < 0) {
					id = 3;
				} else if (distanceX < 0 && distanceY > 0) {
					id = 4;
				} else if (distanceX < 0 && distanceY < 0) {
					id = 4;
				}
			}
			if (id != -1) {
				mplayer.native_x_contorl(id, 0);
			} else {
				Log.d(TAG, "Fling failed!");
			}
			// Always consumes the fling, even when no direction was found.
			return true;
		}
	}

	private RelativeLayout overlayV;
	private RelativeLayout overlayH;

	private ImageButton noShowBtn1;
	private ImageButton noShowBtn2;

	private boolean onoff = true;
	private boolean isRecording = false;
	/**
	 * True means the record button takes snapshots; false means it records video.
	 */
	private boolean photoOrRecord = true;
	private boolean isMute = false;

	private byte presetState[];
	// 控制音量
	private int mMaxvolume;
	/**
	 * −1 until getVolume runs in onCreate; afterwards it holds the level to restore.
	 */
	private int mVolume = -1;

	/**
	 * Entering full screen hides the back and preset bars, forces landscape and stretches the
	 * video to the display metrics after ScreenAdpter.landscape adjusts them; leaving forces
	 * portrait and reruns the matching init method to rebuild the layout and its listeners.
	 */
	public void playForFullScreen() {
		if (!isFullScreen) {
			bckRl.setVisibility(View.GONE);
			if (btnGrIndexRl != null) {
				btnGrIndexRl.setVisibility(View.GONE);
			}
			isFullScreen = true;
			// 切换为横屏
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			ScreenAdpter.landscape(dm);
			LayoutParams params = new LayoutParams(dm.widthPixels,
					dm.heightPixels);
			videoRl.setLayoutParams(params);

			boolean noShow2 = sharedPrefs.getBoolean("noShow2", false);
			if (!noShow2) {
				overlayH = (RelativeLayout) findViewById(R.id.overlay_h);
				noShowBtn2 = (ImageButton) findViewById(R.id.no_show2);
				overlayH.setVisibility(View.VISIBLE);
				overlayH.setBackgroundResource(R.drawable.play_h);
				noShowBtn2.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						SharedPreferences.Editor editor = sharedPrefs.edit();
						editor.putBoolean("noShow2", true);
						editor.commit();
						overlayH.setVisibility(View.GONE);
					}
				});

				Thread autoHideThread = new Thread() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(0x80);
					}
				};
				mHandler.postDelayed(autoHideThread, 5000);
			}
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			isFullScreen = false;

			if (playType == 0) {
				initComponent();
			} else if (playType == 1) {
				initLocalFileComponnt();
			}
		}
	}

	/**
	 * Splits seconds into hours, minutes and seconds with two-digit padding: 3725 gives 62 minutes
	 * and 5 seconds, then 1 hour 2 minutes, shown as 01:02:05; hours above 99 print more digits.
	 */
	private String toStingTime(int seconds) {
		int hour = 0;
		int minute = 0;
		int second = seconds;
		if (second >= 60) {
			minute = seconds / 60;
			second = seconds % 60;
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		
		StringBuffer sb = new StringBuffer();
		if (hour < 10) {
			sb.append("0");
		}
		sb.append(hour).append(":");
		
		if (minute < 10) {
			sb.append("0");
		}
		sb.append(minute).append(":");
		
		if (second < 10) {
			sb.append("0");
		}
		sb.append(second);

		return sb.toString();
	}

	/**
	 * Timestamp format used in the names of moved snapshot and recording files.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(
	"yyyy-MM-dd-hh-mm-ss");
	
	/**
	 * Moves the first file found in the staging folder for the type (0 image, otherwise video) to
	 * MainActivity's folder, named title-timestamp plus the source suffix, records it through
	 * DbUtil, deletes the source and posts 0x64; a missing or empty folder does nothing.
	 */
	private void transformFile(int type) {
		File srcFile;
		if (type == 0) {
			srcFile = new File(KY_IMG_PATH);
		} else {
			srcFile = new File(KY_VIDEO_PATH);
		}

		final File[] files = srcFile.listFiles();
		if (files != null && files.length >= 1) {
			// 源文件
			File sourceFile = files[0];
			String fileAbsolutePath = sourceFile.getAbsolutePath();
			String fileName = sourceFile.getName();
			// The suffix keeps its dot, so a source named a.jpg with title Door becomes Door-,
			// then the timestamp, then .jpg.
			String fileSuffix = fileName.substring(fileName.lastIndexOf("."));

			fileName = new StringBuilder(String.valueOf(mVideoTitle)).append("-").append(sdf.format(new Date())).append(fileSuffix).toString();
			
			// 目标文件
			File targetFile;
			if (0 == type) {// 图片
				targetFile = new File(new StringBuilder(String.valueOf(MainActivity.IMG_PATH)).append("/").append(fileName).toString());
			} else {
				targetFile = new File(new StringBuilder(String.valueOf(MainActivity.VIDEO_PATH)).append("/").append(fileName).toString());
			}
			
			try {
				targetFile.createNewFile();
				FileInputStream in = new FileInputStream(sourceFile);
				FileOutputStream out = new FileOutputStream(targetFile);
				byte[] buffer = new byte[1024];
				int count;
				// Copies in 1 KB chunks until read returns no more bytes; the source is deleted
				// only after the copy and database insert succeed.
				while ((count = (in.read(buffer))) > 0) {
					out.write(buffer, 0, count);
				}
				in.close();
				out.close();
				DbUtil.insertRecord(did, type, targetFile.getName(), targetFile.getAbsolutePath(), mVideoTitle, "");
				
				sourceFile.delete();

				Message msg = new Message();
				msg.what = 0x64;
				msg.arg1 = type;
				msg.obj = targetFile.getAbsolutePath();
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
			}
		}
	}
}
