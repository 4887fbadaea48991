/*
 * Plays one local video file with LibVLC and gives portrait and full-screen landscape controls for
 * pause, mute, ten-second skips, seeking and snapshots. onCreate builds the layout from the intent
 * extras, onStart obtains the player, registers VideoEventHandler and loads the file, onResume
 * plays, and surfaceChanged attaches the drawing surface. Player events arrive in
 * VideoEventHandler, which turns them into numeric codes for the main handler, and that handler
 * updates dialogs, seek bars and time labels. setSurfaceSize stores the video dimensions and posts
 * through mHandler so changeSurfaceSize can fit the surface. Closing always goes through stop(),
 * which releases the player on a worker thread and then posts code 84 to finish the activity.
 */
package com.ralviria.pinganyun.standard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.mobile.util.ScreenAdpter;
import com.ralviria.pinganyun.DbUtil;
import com.ralviria.pinganyun.MainActivity;
import com.ralviria.pinganyun.R;
import com.zendetro.ubap.UbapAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.vlc.Util;
import org.videolan.vlc.WeakHandler;

/**
 * 本地录像播放
 */
@SuppressLint({ "DefaultLocale", "SimpleDateFormat", "HandlerLeak", "NewApi" })
public class LocalPlayActivity extends Activity implements
		IVideoPlayer, SurfaceHolder.Callback,View.OnClickListener,View.OnTouchListener{
	private final static String TAG = LocalPlayActivity.class.getCanonicalName();
	// Created on demand by showProgressDialog and set back to null by hideProgressDialog, so the
	// next show builds a new dialog.
	private ProgressDialog mProgressDialog;
	private FrameLayout videoRl;
	// clickCount and lastClickTime drive double-tap detection in onClick, where -1 means no tap
	// has been seen yet.
	public int clickCount=0;
	public long lastClickTime=-1;
	/**计算返回键的点击延时**/
	private long exitTime=0;
	/** 视频播放对象 **/
	private LibVLC mLibVLC;
	/** SurfaceHolder. **/
	private SurfaceHolder mSurfaceHolder;
	private SurfaceView playSurface;
	// The four video sizes stay null until setSurfaceSize fills them. changeSurfaceSize and the
	// snapshot buttons unbox mVideoWidth and mVideoHeight, so those need a size callback first.
	private Integer mVideoHeight;
	private Integer mVideoWidth;
	private Integer mVideoVisibleHeight;
	private Integer mVideoVisibleWidth;
	/****播放/暂停/音量/截图/快进/快退****/
	private ImageButton btnPause,btnPause2,btnVolume1,btnVolume2,btnFf,btnFf2,btnRew,btnRew2,btnPhoto1,btnPhoto2;
	//顶部返回按钮
	private ImageButton btnBck;
	//顶部大标题上显示的标题
	private TextView bigTitleTv;
   //录像播放进度条
	private SeekBar progressBar,progressBar2;
	/**是否在播放**/
	private boolean isPlaying = true;
	/**是否静音**/
	private boolean isMute = false;
	/**是否全屏**/
	private Boolean isFullScreen=false;
	/**原音量大小**/
	private Integer mVolume =0;
	// Portrait and landscape time labels, which showVideoTime always writes together.
	private TextView progressTv,progressTv2;
	// The heights of bigTitleRl, progressRl and bottomRl1 are subtracted from the screen height to
	// size the portrait video area.
	private RelativeLayout overlayV,overlayH,bigTitleRl,progressRl,bottomRl1;
	// Landscape control bar, shown only in full screen and faded in or out by taps on the surface.
	private LinearLayout progressRl2;
	private ImageButton noShowBtn2;
	// Video title from the intent, used for the title bar and as the snapshot file name prefix.
	private String mVideoTitle;
	private SharedPreferences sharedPrefs;
	// URI form of filePath, produced in onStart and handed to readMedia.
	private String pathUri;
	private ImageButton btnRecord;
	// Counters that make progress initialisation (code 87) and the end-of-playback notice (code
	// 89) happen only on the first matching player event.
	private int playTimes;
	private int endTimes;
	// Flipped by handler code 82, which swaps btnRecord's background each time.
	private boolean onoff = false;
	// buffering holds the latest percentage from the buffering event, and isBuffering set to true
	// makes stop() refuse to release the player.
	private float buffering = 0;
	private boolean isBuffering = false;
	DecimalFormat df = new DecimalFormat("##0.00");
	// Starts as the video path from the intent and is read by onStart. Snapshot clicks and the 276
	// event overwrite it with the saved file's path, which handler code 100 then shows in its
	// toast.
	private String filePath;
	private String did;
	private String devName;
	// Timestamp for snapshot names, six dash-separated fields from year to second, so shots of the
	// same title in different seconds get different names.
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	// Main-thread handler keyed by msg.what. VideoEventHandler, the stop() worker thread and the
	// snapshot buttons post codes here so that views and dialogs are only touched from the
	// handler.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows a cannot-play message, then a background thread waits 1.5 s and calls stop(),
			// which starts its own thread for the release.
			case 119:// 不能播放
				showProgressDialog("不能播放该文件");
				new Thread(){
					@Override
					public void run() {
						try {
							Thread.sleep(1500);
							LocalPlayActivity.this.stop();
						} catch (Exception e) {
						}
					}
				}.start();
				break;
			// Playback finished: shows the notice, waits 3 s on a background thread, then stops.
			// endTimes makes sure this is posted only once.
			case 89:
				showProgressDialog("本地录像播放完毕");
				
				new Thread(){
					@Override
					public void run() {
						try {
							Thread.sleep(3000);
							LocalPlayActivity.this.stop();
						} catch (Exception e) {
						}
					}
				}.start();
				break;
			// Same code that setSurfaceSize posts to mHandler, handled here too.
			case SURFACE_SIZE:
				changeSurfaceSize();
				break;
			case 121:
				overlayV.setVisibility(View.GONE);
			break;
			case 128:
				overlayH.setVisibility(View.GONE);
				break;
			// Because showProgressDialog reuses an existing dialog, repeated 130 messages only
			// update its text; buffering 42.5 shows "…42.5%".
			case 130:
				showProgressDialog("数据缓冲中，" + buffering +"%");
				break;
			case 131:
				hideProgressDialog();
				break;
			// Posted by stop() when isBuffering is true: the player stays alive and the user only
			// gets a toast asking them to wait.
			case 132:
				Toast.makeText(LocalPlayActivity.this, "数据缓冲中，请稍候退出", 0).show();
				break;
			// Last step of stop(), posted only after releasePlayer returns, so finish() runs after
			// the player is destroyed.
			case 84:// 退出完毕
				hideProgressDialog();
				LocalPlayActivity.this.finish();
				break;
			case 82:
				if(onoff){
					onoff = false;
					btnRecord.setBackgroundResource(R.drawable.recording);
				}else{
					onoff = true;
					btnRecord.setBackgroundResource(R.drawable.record_btn_bg);
				}
				break;
			// Sent once on the first video output. Both seek bars get the media length in
			// milliseconds as their max and reset to 0, so progress values from code 88 are in
			// milliseconds too.
			case 87:
				if(mLibVLC != null && mLibVLC.isPlaying()){
					progressBar.setProgress(0);
					progressBar.setMax((int)mLibVLC.getLength());
				    progressBar2.setProgress(0);
					progressBar2.setMax((int)mLibVLC.getLength());
				}
				break;
			// Posted by stop() before the release, replacing any dialog with the closing message
			// while the player is torn down.
			case 83:
				hideProgressDialog();
				showProgressDialog(getString(R.string.closing));
				break;
			// Position update: clears isBuffering and moves both bars. A time of 65000 with length
			// 600000 shows "00:01:05/00:10:00". Exceptions from the player are swallowed so a late
			// update does not crash.
			case 88:
				isBuffering = false;
				if(mLibVLC != null && mLibVLC.isPlaying()){
					try {
					int time = (int) (mLibVLC.getTime());
					int length = (int) (mLibVLC.getLength());
					progressBar.setProgress(time);
					progressBar2.setProgress(time);

					showVideoTime(time, length);
					}catch (Exception e) {
					}
				}
			break;
			case 100:
				Toast.makeText(LocalPlayActivity.this, "图片保存在"+filePath, 0).show();
				break;
			default:
				break;
			}
		}
	};

	// Message code shared by handler and mHandler for resizing the surface.
	private static final int SURFACE_SIZE = 118;
	// Registered with EventHandler in onStart and removed in releasePlayer.
	private final VideoEventHandler mEventHandler = new VideoEventHandler(this);
	
	/**
	 * 显示进度条
	 */
	private void showProgressDialog(String title) {
		// A null title falls back to the loadvideo string. Any exception from creating or showing
		// the dialog is ignored, so callers go on either way.
		try {
			if (mProgressDialog == null)
				mProgressDialog = new ProgressDialog(this);
			if (title == null) {
				mProgressDialog.setMessage(getResources().getString(
						R.string.loadvideo));
			} else {
				mProgressDialog.setMessage(title);
			}
			mProgressDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * 隐藏进度条
	 */
	private void hideProgressDialog() {
		// Nulling the field makes the next showProgressDialog create a fresh dialog and not
		// re-show a dismissed one.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 获取当前音量
	 */
	private int getVolume() {
		// Stores the current music stream volume in mVolume, which unmuting and onStop later
		// restore.
		mVolume = ((AudioManager) getSystemService(AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		return mVolume;
	}

	/**
	 * 设置播放器音量
	 */
	private void setVolume(int volume) {
		((AudioManager) getSystemService(AUDIO_SERVICE)).setStreamVolume(
				AudioManager.STREAM_MUSIC, volume, 0);
	}
	/**
	 *** 停止事件***
	 */
	private void stop() {
		// Runs on a new thread. While buffering it only posts 132. Otherwise it posts 83, releases
		// the player on this thread, then posts 84 to finish, and that order keeps finish() after
		// the release.
		new Thread(new Runnable() {
			public void run() {
				if(isBuffering){
					handler.sendEmptyMessage(132);
				}else{
					hideProgressDialog();
					handler.sendEmptyMessage(83);
					releasePlayer();
					handler.sendEmptyMessage(84);
				}
			};
		}).start();
	}

	private void releasePlayer() {
		// The event handler is removed first so no player events arrive during teardown; then the
		// surface is detached and the player stopped and destroyed. Nulling mLibVLC makes a second
		// call, as from onDestroy after stop(), do nothing.
		if (mLibVLC != null){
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
	}
	/**
	 *** onDestroy事件 **
	 */
	@Override
	public void onDestroy() {
		// Ends page statistics and releases the player in case stop() has not already done so.
		super.onDestroy();
		//页面统计结束
		UbapAgent.leavePage();
		releasePlayer();
		mLibVLC = null;
	}
	/**
	 * 改变视频播放比例
	 */
	private void changeSurfaceSize() {
		// Sets the surface buffer to the video's pixel size. Only in portrait is the view resized,
		// to the size ScreenAdpter.getSuitableSize returns for the videoRl box and the video
		// dimensions; in full screen the layout from playForFullScreen is left unchanged.
		mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
		Log.i("LSIE", "mVideoWidth = " + mVideoWidth + ",mVideoHeight = " + mVideoHeight);
		if (isFullScreen==null||!isFullScreen) {
			ScreenAdpter.Result result = ScreenAdpter.getSuitableSize(videoRl.getLayoutParams().width, videoRl.getLayoutParams().height, mVideoWidth, mVideoHeight);
			ViewGroup.LayoutParams params = playSurface.getLayoutParams();
			params.height = result.height;
			params.width = result.width;
			playSurface.setLayoutParams(params);
		}
	}
	
	/**
	 * 在全屏与正常模式之间切换
	 */
	private void playForFullScreen(){
		/**如果从全屏再返回正常界面，需要重新更改一次页面统计的标识**/
		UbapAgent.leavePage();
		// Leaving full screen: page statistics switch to P11, the landscape bar hides and the
		// portrait video area is rebuilt. With a 1920 px screen and bars of 120, 100 and 200 px,
		// the area is 1500 px tall and starts 120 px down, below the title bar.
		if (isFullScreen != null && isFullScreen) {
			UbapAgent.enterPage("P11");//页面统计开始
			/* 正常模式 **/
			isFullScreen=false;
			//竖屏状态下没有进度条布局，隐藏按钮
			progressRl2.setVisibility(View.GONE);
			LocalPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int resolutionH = dm.heightPixels;
			int height = resolutionH - bigTitleRl.getLayoutParams().height
					-progressRl.getLayoutParams().height-bottomRl1.getLayoutParams().height;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels,height);
			params.topMargin = bigTitleRl.getLayoutParams().height;
			videoRl.setLayoutParams(params);
			// The surface is refitted into the new portrait box with the same ScreenAdpter call as
			// changeSurfaceSize.
			ScreenAdpter.Result result = ScreenAdpter.getSuitableSize(videoRl.getLayoutParams().width, videoRl.getLayoutParams().height, mVideoWidth, mVideoHeight);
			ViewGroup.LayoutParams layoutParams = playSurface.getLayoutParams();
			layoutParams.height = result.height;
			layoutParams.width = result.width;
			playSurface.setLayoutParams(layoutParams);
			playSurface.invalidate();
		}else{
			//切换到全屏
			UbapAgent.enterPage("P12");//页面统计开始
			isFullScreen = true;
			LocalPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			progressRl2.setVisibility(View.VISIBLE);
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
			playSurface.invalidate();
			Log.i("LSIE", "==========params.width = " + params.width);
			sharedPrefs = LocalPlayActivity.this.getSharedPreferences("189eys", Context.MODE_PRIVATE);
		}
	};


	/**
	 *** onCreate事件 ***
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: getValue must run before initLocalComponents because the title view reads
		// mVideoTitle, and mSurfaceHolder only exists after initLocalComponents, so setFormat has
		// to follow it. getVolume records the starting volume.
		super.onCreate(savedInstanceState);
		//页面统计开始
		UbapAgent.enterPage("P11");
		
		showProgressDialog(null);
		setContentView(R.layout.localplay);
		getVolume();
		getValue();
		initLocalComponents();
		mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
		PixelFormat info = new PixelFormat();
		PixelFormat.getPixelFormatInfo(PixelFormat.RGBX_8888, info);
	}
	/**
	 *** 初始化组件 ***
	 */
	private void initLocalComponents() {
		// Looks up views, wires every control and gives the video area its portrait size. Each
		// control exists twice, once in the portrait layout and once in the landscape bar, and
		// both copies share state.
		bigTitleRl = (RelativeLayout) findViewById(R.id.big_title_rl);
		progressRl2 = (LinearLayout) findViewById(R.id.process_rl2);
		progressRl2.setVisibility(View.GONE);
		bigTitleTv = (TextView) findViewById(R.id.big_title_tv);
		bigTitleTv.setText(mVideoTitle);
		bigTitleTv.setTextSize(20);
		bigTitleTv.setVisibility(View.VISIBLE);
		bigTitleRl.setVisibility(View.VISIBLE);
		bigTitleRl.setOnClickListener(this);
		btnBck = (ImageButton) findViewById(R.id.btn_bck);
		// The title-bar back button stops at once, without the double-press check used by the back
		// key.
		btnBck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    stop();
			}
		});
		progressRl = (RelativeLayout) findViewById(R.id.process_rl);
		progressTv2 = (TextView) findViewById(R.id.progress_tv2);
		progressTv = (TextView) findViewById(R.id.progress_tv);
		progressBar = (SeekBar) findViewById(R.id.play_progressbar);
		progressBar2 = (SeekBar) findViewById(R.id.play_progressbar2);
		// Only user drags seek the player. The setProgress calls from codes 87 and 88 arrive with
		// fromUser false, so they do not seek back into the player.
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				//进度条拖动事件统计
				UbapAgent.triggerEvent("E1107");
				
				if (fromUser) {
				   if (mLibVLC != null) {
					   mLibVLC.setTime(progress);
					   showVideoTime(progress, (int) mLibVLC.getLength());
				   }
				}
			}
		});
		// Landscape seek bar, with the same behaviour as progressBar.
		progressBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				//进度条拖动事件统计
				UbapAgent.triggerEvent("E1107");
				if (fromUser) {
				   if (mLibVLC != null) {
					   mLibVLC.setTime(progress);
					   showVideoTime(progress, (int) mLibVLC.getLength());
				   }
				}
			}
		});
		bottomRl1 = (RelativeLayout) findViewById(R.id.bottom1_rl);
		//拍照保存图片
		btnPhoto1 = (ImageButton) findViewById(R.id.btn_photo1);
		btnPhoto2 = (ImageButton) findViewById(R.id.btn_photo2);
		btnPhoto1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "视频抓拍中……", Toast.LENGTH_SHORT).show();
				// Snapshot name is title plus a timestamp in "yyyy-MM-dd-HH-mm-ss". It is saved
				// under MainActivity.IMG_PATH, which is created if missing, and recorded in the DB
				// with type 0.
				File dir = new File(MainActivity.IMG_PATH);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String filename = mVideoTitle+"-"+sdf.format(new Date())+".png";
				filePath = dir.getAbsolutePath() + "/" + mVideoTitle+"-"+sdf.format(new Date())+".png";
				// The frame is grabbed at the video's own resolution. Only on success is a type 0
				// record inserted and code 100 posted to show the path; on failure a toast reports
				// it.
				if(mLibVLC.takeSnapShot(filePath, mVideoWidth, mVideoHeight)){
					DbUtil.insertRecord(did, 0, filename, filePath, devName, "");
					handler.sendEmptyMessage(100);
				}else{
					Toast.makeText(getApplicationContext(), "视频抓拍失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Landscape snapshot button, with the same steps as btnPhoto1.
		btnPhoto2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "视频抓拍中……", Toast.LENGTH_SHORT).show();
				File dir = new File(MainActivity.IMG_PATH);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String filename = mVideoTitle+"-"+sdf.format(new Date())+".png";
				filePath = dir.getAbsolutePath() + "/" + mVideoTitle+"-"+sdf.format(new Date())+".png";
				if(mLibVLC.takeSnapShot(filePath, mVideoWidth, mVideoHeight)){
					DbUtil.insertRecord(did, 0, filename, filePath, devName, "");
					handler.sendEmptyMessage(100);
				}else{
					Toast.makeText(getApplicationContext(), "视频抓拍失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Only swaps the pressed image; returning false lets the click listener still receive the
		// tap.
		btnPhoto1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					v.setBackgroundResource(R.drawable.btn_photo_press);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.btn_photo);
				}
				return false;
			}
		});

		progressRl.setVisibility(View.VISIBLE);
		// 音量播放
		btnVolume1 = (ImageButton) findViewById(R.id.btn_volume1);
		btnVolume2 = (ImageButton) findViewById(R.id.btn_volume2);
		// Muting first saves the current level through getVolume and then sets the stream to 0;
		// unmuting restores mVolume. Both buttons share isMute and update both icons, so the two
		// layouts stay in sync.
		btnVolume1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击音量按钮统计
				UbapAgent.triggerEvent("E1105");
				
				if (!isMute) {
					isMute = true;
					getVolume();
					btnVolume1
							.setBackgroundResource(R.drawable.btn_volume_off);
					btnVolume2
					.setBackgroundResource(R.drawable.no_volbtn_bg);
					setVolume(0);
				} else {
					isMute = false;
					btnVolume1.setBackgroundResource(R.drawable.btn_volume_on);
					btnVolume2
					.setBackgroundResource(R.drawable.volbtn_bg);
					setVolume(mVolume);
				}
			}
		});
		btnVolume2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击音量按钮统计
				UbapAgent.triggerEvent("E1105");
				
				if (!isMute) {
					isMute = true;
					getVolume();
					btnVolume1
							.setBackgroundResource(R.drawable.btn_volume_off);
					btnVolume2
					.setBackgroundResource(R.drawable.no_volbtn_bg);
					setVolume(0);
				} else {
					isMute = false;
					btnVolume1.setBackgroundResource(R.drawable.btn_volume_on);
					btnVolume2
					.setBackgroundResource(R.drawable.volbtn_bg);
					setVolume(mVolume);
				}
			}
		});

		// 暂停播放
		btnPause = (ImageButton) findViewById(R.id.btn_pause);
		btnPause2 = (ImageButton) findViewById(R.id.btn_pause2);
		// Pause and resume also turn keep-screen-on off and on, so the display may sleep only
		// while paused.
		btnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击播放/暂停按钮统计
				UbapAgent.triggerEvent("E1104");
				
				if (isPlaying) {
					isPlaying = false;
					mLibVLC.pause();
					playSurface.setKeepScreenOn(false);
					btnPause.setBackgroundResource(R.drawable.play1);
					btnPause2.setBackgroundResource(R.drawable.btn_play_bg);
				} else {
					isPlaying = true;
					mLibVLC.play();
					playSurface.setKeepScreenOn(true);
					btnPause.setBackgroundResource(R.drawable.btn_pause);
					btnPause2.setBackgroundResource(R.drawable.btn_pause_bg);
				}
			}
		});
		btnPause2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击播放/暂停按钮统计
				UbapAgent.triggerEvent("E1104");
				
				if (isPlaying) {
					isPlaying = false;
					mLibVLC.pause();
					playSurface.setKeepScreenOn(false);
					btnPause.setBackgroundResource(R.drawable.play1);
					btnPause2.setBackgroundResource(R.drawable.btn_play_bg);
				} else {
					isPlaying = true;
					mLibVLC.play();
					playSurface.setKeepScreenOn(true);
					btnPause.setBackgroundResource(R.drawable.btn_pause);
					btnPause2.setBackgroundResource(R.drawable.btn_pause_bg);
				}
			}
		});
		// 快进10秒
		btnFf = (ImageButton) findViewById(R.id.btn_ff);
		btnFf2 = (ImageButton) findViewById(R.id.btn_ff2);
		// Skips ahead 10000 ms, clamped to the media length: at 595000 of 600000 it seeks to
		// 600000.
		btnFf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击快进按钮统计
				UbapAgent.triggerEvent("E1108");
				Toast.makeText(getApplicationContext(), "快进10秒",
						Toast.LENGTH_SHORT).show();
				long time = mLibVLC.getTime();
				time = time + 10 * 1000;
				long length = mLibVLC.getLength();
				if (time > length)
					time = length;
				mLibVLC.setTime(time);
				showVideoTime((int) time, (int) length);
			}
		});
		// Landscape fast-forward, with the same clamp as btnFf.
		btnFf2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击快进按钮统计
				UbapAgent.triggerEvent("E1108");
				Toast.makeText(getApplicationContext(), "快进10秒",
						Toast.LENGTH_SHORT).show();
				long time = mLibVLC.getTime();
				time = time + 10 * 1000;
				long length = mLibVLC.getLength();
				if (time > length)
					time = length;
				mLibVLC.setTime(time);
				showVideoTime((int) time, (int) length);
			}
		});
		// 快退10秒
		btnRew = (ImageButton) findViewById(R.id.btn_rew);
		btnRew2 = (ImageButton) findViewById(R.id.btn_rew2);
		// Skips back 10000 ms, clamped to the range 0 to length: at 4000 it seeks to 0.
		btnRew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击快退按钮统计
				UbapAgent.triggerEvent("E1109");
				Toast.makeText(getApplicationContext(), "回放10秒",
						Toast.LENGTH_SHORT).show();

				long time = mLibVLC.getTime();
				time = time - 10 * 1000;
				long length = mLibVLC.getLength();
				if (time > length)
					time = length;
				if (time < 0)
					time = 0;
				mLibVLC.setTime(time);
				showVideoTime((int) time, (int) length);
			}
		});
		// Landscape rewind, with the same clamping as btnRew.
		btnRew2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击快退按钮统计
				UbapAgent.triggerEvent("E1109");
				Toast.makeText(getApplicationContext(), "回放10秒",
						Toast.LENGTH_SHORT).show();

				long time = mLibVLC.getTime();
				time = time - 10 * 1000;
				long length = mLibVLC.getLength();
				if (time > length)
					time = length;
				if (time < 0)
					time = 0;
				mLibVLC.setTime(time);
				showVideoTime((int) time, (int) length);
			}
		});
		//切换到全屏或者横屏
		ImageButton fulScrnBtn = (ImageButton) findViewById(R.id.btn_fulScrn);
		ImageButton	fulScrnBtn2 = (ImageButton) findViewById(R.id.btn_fulScrn2);
		// Both buttons run the same toggle, whose direction depends only on isFullScreen.
		fulScrnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				playForFullScreen();
			}
		});	
		fulScrnBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				playForFullScreen();
			}
		});
		
		// Starting portrait layout: the video area gets the same height sum as in
		// playForFullScreen, full screen width, and a top margin equal to the title bar height.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int resolutionH = dm.heightPixels;
		int height = resolutionH - bigTitleRl.getLayoutParams().height
				-progressRl.getLayoutParams().height-bottomRl1.getLayoutParams().height;
		playSurface = (SurfaceView) findViewById(R.id.playSurface);
		playSurface.getHolder().addCallback(this);
		mSurfaceHolder = playSurface.getHolder();
		mSurfaceHolder.addCallback(this);
		playSurface.setOnTouchListener(this);
		playSurface.setKeepScreenOn(true);
		playSurface.setOnClickListener(this);
		ViewGroup.LayoutParams params1 = playSurface.getLayoutParams();
		params1.height = height;
		params1.width = dm.widthPixels;
		playSurface.setLayoutParams(params1);
		videoRl = (FrameLayout) findViewById(R.id.video_rl);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels,height);
		params.topMargin = bigTitleRl.getLayoutParams().height ;
		videoRl.setLayoutParams(params);
		videoRl.setVisibility(View.VISIBLE);
		videoRl.setOnClickListener(this);
	}
	/**
	 *** onConfigurationChanged事件 **
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
		
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Only logs the pixel format, then attaches the new surface with this activity as the
		// IVideoPlayer, which is how setSurfaceSize callbacks reach this class. It uses the
		// mLibVLC created in onStart.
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
		// Detaches when the surface goes away; the null check covers the case where the player was
		// already released.
		if (mLibVLC != null)
			mLibVLC.detachSurface();
	}

	// Inner class so it can read and write the activity's fields directly. It reads the player
	// event id from the "event" key of the message data and maps each event to a handler code or a
	// flag.
	private class VideoEventHandler extends
			WeakHandler<LocalPlayActivity> {
		public VideoEventHandler(LocalPlayActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			LocalPlayActivity activity = getOwner();
			if (activity == null) // WeakReference could be GC'ed early
				return;
			switch (msg.getData().getInt("event")) {
			// The float "data" is taken as a percentage: a value strictly between 0 and 75 posts
			// 130 and sets isBuffering, so 30 shows the dialog while 0 or 80 posts 131 and clears
			// it.
			case 259:
				Bundle b = msg.getData();
			    buffering = b.getFloat("data");
			    Log.e(TAG, "MediaPlayerBuffering "+buffering);
			    if(buffering > 0 && buffering < 75){
					handler.sendEmptyMessage(130);
			    	isBuffering = true;
			    }else{
			    	handler.sendEmptyMessage(131);isBuffering = false ;
			    }
				break;
			case EventHandler.MediaPlayerPlaying:
				Log.i(TAG, "MediaPlayerPlaying");
				break;
			case EventHandler.MediaPlayerPaused:				
				Log.i(TAG, "MediaPlayerPaused");
				break;
			// Marks playback as stopped; endTimes makes only the first end event post 89.
			case EventHandler.MediaPlayerEndReached:							
				isPlaying = false;
				Log.i(TAG, "MediaPlayerEndReached");
				endTimes++;
				if(endTimes == 1){
				  handler.sendEmptyMessage(89);
				}
				break;
			case EventHandler.MediaPlayerEncounteredError:
				Log.i(TAG, "MediaPlayerEncounteredError");
				handler.sendEmptyMessage(119);
				break;
			// Ignored while paused. The first video output also posts 87 to size the seek bars;
			// later ones only hide the loading dialog.
			case EventHandler.MediaPlayerVout:
				if(isPlaying){
					hideProgressDialog();
					playTimes++;
					//只在首次出画面时初始化进度条
					if(playTimes == 1){
					 handler.sendEmptyMessage(87);
					}
					Log.i(TAG,"MediaPlayerVout");
				}
				break;
			case EventHandler.MediaPlayerPositionChanged:
				Log.i(TAG,"MediaPlayerPositionChanged");
				handler.sendEmptyMessage(88);
				break;
			// The saved file path comes in "data". A type 1 record is stored under the part after
			// the last slash, so "/x/y/clip.mp4" is stored as "clip.mp4".
			case 276:
				Bundle d = msg.getData();
				filePath = d.getString("data");
				Toast.makeText(getApplicationContext(), "录像完毕，视频文件保存在"+filePath, Toast.LENGTH_SHORT).show();
				DbUtil.insertRecord(did, 1, filePath.substring(filePath.lastIndexOf("/")+1), filePath, devName, "");
				break;
			default:
				Log.e(TAG,
						String.format("Event not handled (0x%x)", msg.getData()
								.getInt("event")));
				break;
			}
			super.handleMessage(msg);
		}
	}

	// Used only by setSurfaceSize, so the resize runs on this handler's thread rather than inside
	// the player's callback.
	private final Handler mHandler = new VideoPlayerHandler(this);

	// Static, so it reaches the activity only through the weak owner; every code except
	// SURFACE_SIZE is ignored.
	private static class VideoPlayerHandler extends
			WeakHandler<LocalPlayActivity> {
		public VideoPlayerHandler(LocalPlayActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			LocalPlayActivity activity = getOwner();
			if (activity == null)
				return;

			switch (msg.what) {
			case SURFACE_SIZE:
				activity.changeSurfaceSize();
				break;
			}
		}
	}
	
	// Both labels are written together, so portrait and landscape always show the same time.
	private void showVideoTime(int t, int l) {
		progressTv.setText(millisToString(t) + "/" + millisToString(l));
		progressTv2.setText(millisToString(t) + "/" + millisToString(l));
	}

	/***
	  * Converts time(milliseconds) to string
	  * 
	  * @param millis
	  *          time(milliseconds)
	  * @return A String that presents time in the form HH:MM:SS
	  */
	public static String millisToString(long millis) {
		// Works on the absolute value and adds "-" back, so -3723000 gives "-01:02:03". Seconds
		// are truncated (59999 gives "00:00:59") and hours are not wrapped (90000000 gives
		// "25:00:00"). The US locale keeps the digits ASCII.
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
		time = (negative ? "-" : "") + format.format(hours) + ":" + format.format(min) + ":"
				+ format.format(sec);
		return time;
	}
	
	// Reads the intent extras; a missing key leaves its field null.
	private void getValue() {
		mVideoTitle = getIntent().getStringExtra("videoTitle");
		filePath = getIntent().getStringExtra("filepath");
		did = getIntent().getStringExtra("did");
		devName = getIntent().getStringExtra("devName");
	}
	@Override
	public void setSurfaceSize(int width, int height, int visible_width,
			int visible_height, int sar_num, int sar_den) {
		// A zero width or height ends the call before any field is stored or the resize is posted.
		if (width * height == 0)
			return;
		Log.i("LSIE", "-----setSurfaceSize---------");
		// store video size
		mVideoHeight = height;
		mVideoWidth = width;
		mVideoVisibleHeight = visible_height;
		mVideoVisibleWidth = visible_width;
		Log.d(TAG, "mVideoHeight: " + mVideoHeight + "  mVideoWidth: " + mVideoWidth + "  mVideoVisibleHeight: "
				+ mVideoVisibleHeight + "   mVideoVisibleWidth: " + mVideoVisibleWidth);
		Message msg = mHandler.obtainMessage(SURFACE_SIZE);
		mHandler.sendMessage(msg);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Create a new media player
		try {
			// If no player can be obtained, onStart returns before registering the event handler
			// or loading media, and later steps then see mLibVLC as null.
			mLibVLC = Util.getLibVlcInstance();
			mLibVLC.setIomx(false);
		} catch (LibVlcException e) {
			Log.i(TAG, "LibVLC.getInstance() error:" + e.toString());
			e.printStackTrace();
			return;
		}
		EventHandler eventHandler = EventHandler.getInstance();
		eventHandler.addHandler(mEventHandler);
		
		if (mLibVLC != null) {
			try {
				// The local path is converted to a URI before loading; any exception here is only
				// logged, so the activity stays open with no media.
				pathUri = LibVLC.nativeToURI(filePath);
				mLibVLC.readMedia(pathUri, false, null, null, true);
			} catch (Exception e) {
				Log.i(TAG, e.toString());
			}
		}
	}

	@Override
	protected void onResume() { 
		super.onResume();
		// Resumes playback whenever the activity comes to the front, so leaving and returning
		// restarts a user-paused video.
		if (mLibVLC != null) {
			try {
				mLibVLC.play();
				playSurface.setKeepScreenOn(true);
			} catch (Exception e) {
				Log.i(TAG, e.toString());
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pauses and lets the screen sleep while the activity is in the background.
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
	public void onClick(View v) {
		// In full screen a tap fades the landscape bar in or out over 1 s. For double taps, a tap
		// more than 500 ms after the last resets the count to 0 and then makes it 1, and a second
		// tap within 500 ms reaches 2, fires the event and resets. The very first tap only records
		// its time.
		switch (v.getId()) {
		case R.id.playSurface:
			
			if(isFullScreen!=null&&isFullScreen){
				UbapAgent.triggerEvent("E1201");
				if(progressRl2.getVisibility()==View.GONE){
					AlphaAnimation showAnimation = new AlphaAnimation(0.0f,1.0f);
					showAnimation.setDuration(1000);
					progressRl2.startAnimation(showAnimation);
					progressRl2.setVisibility(View.VISIBLE);
				  }else{
					AlphaAnimation showAnimation = new AlphaAnimation(1.0f,0.0f);
					showAnimation.setDuration(1000);
					progressRl2.startAnimation(showAnimation);
					progressRl2.setVisibility(View.GONE);
				  }
			  }else{//竖屏点击
				//视频播放区域点击统计
				UbapAgent.triggerEvent("E1101");
			  }
			if(lastClickTime==-1){
				lastClickTime=System.currentTimeMillis();
			  }else{
				if(System.currentTimeMillis()-lastClickTime>500){
					clickCount=0;
				}
				clickCount++;
				if(clickCount==2){
					if(isFullScreen!=null&&isFullScreen){
						//全屏双击统计
						UbapAgent.triggerEvent("E1202");
					}else{//竖屏双击
						//视频播放区域双击统计
						UbapAgent.triggerEvent("E1102");
					}
					clickCount=0;
				}
					lastClickTime=System.currentTimeMillis();
				}
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press shows a toast and starts a 2000 ms window; a second press inside it
		// calls stop(). Returning true keeps the default back handling from running.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次返回",Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				stop();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onStop() {
		// A music volume of 0, as after muting, is restored to the saved mVolume before stopping,
		// so muting here does not outlast the screen.
		if(((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC) == 0){
		   setVolume(mVolume);
		}
		stop();
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
