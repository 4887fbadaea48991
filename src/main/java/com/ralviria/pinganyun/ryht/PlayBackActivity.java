/*
 * Plays back a recorded file from one device, frame by frame, in an ImageView. onCreate reads the
 * device id, file path and title from the intent, builds the screen and calls
 * NativeCaller.StartPlayBack. Each frame then reaches a BridgeService callback, which stores the
 * buffer and size under the mHandler lock and posts message 1 for YUV420 data or 2 for an encoded
 * image. The main-thread handler turns the frame into a screen-sized bitmap in mBmp, which the
 * snapshot thread reads. A background thread ticks the traffic count each second, and stop() runs
 * once to end playback, finish and store the session traffic.
 */
package com.ralviria.pinganyun.ryht;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.mobile.util.ScreenAdpter;
import com.ralviria.pinganyun.DbUtil;
import com.ralviria.pinganyun.MainActivity;
import com.ralviria.pinganyun.R;
import com.zendetro.mobile.util.ImgUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import object.p2pipcam.nativecaller.NativeCaller;

public class PlayBackActivity extends Activity implements BridgeService.PlayBackInterface, View.OnClickListener{
	private final static String TAG = PlayBackActivity.class.getCanonicalName();
	private ImageView playImg;
	private ImageButton btnBck,btnPause,btnPhoto,btnVolume;
	private SeekBar progressBar;
	private RelativeLayout bckRl,bigTitleRl,bottomRl,videoRl,progressRl;
	private TextView bigTitleTv,progressTv;
	/**
	 * Device-wide bytes received plus sent since this object was built, refreshed by message 81
	 * and written to the database by stop().
	 */
	private long totalDataflow;
	/**
	 * Dash-only pattern for snapshot file names, so a name holds no colons; sdf2 formats the
	 * createdtime column.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Taken when the activity object is constructed, before onCreate; TrafficStats counts the
	 * whole device across all interfaces.
	 */
	private long initDataflow=TrafficStats.getTotalRxBytes()+TrafficStats.getTotalTxBytes(); //总流量
	/**
	 * Time of the last back press that showed the warning toast; starting at 0 makes the first
	 * press always warn.
	 */
	private long exitTime=0;
	/**
	 * Latest scaled frame, written only on the main thread and read by the snapshot thread.
	 */
	private Bitmap mBmp;
	private ProgressDialog mProgressDialog;
	private String strDID;
	private String mVideoTitle;
	private String strFilePath;
	/**
	 * null before the first double tap, which playForFullScreen treats like false.
	 */
	private Boolean isFullScreen=null;
	private boolean isPause=false;
	/**
	 * Stream volume saved by getVolume, put back on unmute and in onStop.
	 */
	private int mVolume;
	private Boolean isMute=false;
	private String videotime;
	/**
	 * Frame buffer and size from the latest callback, guarded by the mHandler monitor.
	 */
	private byte videodata[]=null;
	private int videoDataLen=0;
	private int nVideoWidth=0;
	private int nVideoHeight=0;
	private String filePath;
	/**
	 * volatile so the loop in run sees a replacement thread, or the null set in onDestroy, and
	 * exits.
	 */
	private volatile Thread speedThread;
	/**
	 * Set by the first stop() call so that later calls return at once.
	 */
	private boolean stopped=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every handler message dismisses the current dialog first, so this loading dialog stays
		// only until the first message is handled.
		showProgressDialog(null);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);   

		 
		setContentView(R.layout.playback_ryht);

		// Saves the current music volume so onStop can restore it whatever mute does later.
		getVolume();
		// getValue must run before findView, which shows mVideoTitle, and before StartPlayBack,
		// which needs strDID and strFilePath.
		getValue();
		findView();
		// Hands this activity, as its PlayBackInterface, to BridgeService before playback starts.
		BridgeService.getPlayBackVideo(this);
		NativeCaller.StartPlayBack(strDID, strFilePath, 0);
	}

	private void getValue() {
		strDID=getIntent().getStringExtra("did");
		strFilePath=getIntent().getStringExtra("filePath");
		mVideoTitle=getIntent().getStringExtra("videoTitle");
	}

	private void setListener() {
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			}
		});
	}

	/** 时间换算 */
	private String getTime(String time){
		String mess = time.substring(0, 4);//获取前四位，即：年份
		String mes = time.substring(4, 6);//获取5-6，即：月份
		String me = time.substring(6, 8);//获取7-8，即：第几天
		String hou = time.substring(8, 10);//获取9-10，即：小时
		String min = time.substring(10, 12);//获取11-12，即：分钟
		String miao = time.substring(12, 14);//获取13-14，即：秒数
		return mess+"-"+mes+"-"+me+" "+hou+":"+min+":"+miao;
	}
	private void findView() {
		videoRl=(RelativeLayout)findViewById(R.id.ryht_video_rl);
		playImg=(ImageView)findViewById(R.id.playback_img);
		playImg.setOnClickListener(this);
		
		bigTitleRl=(RelativeLayout)findViewById(R.id.big_title_rl);
		bigTitleTv=(TextView)findViewById(R.id.big_title_tv);
		bigTitleTv.setText(mVideoTitle);
		bigTitleTv.setTextColor(Color.BLACK);
		bigTitleTv.setTextSize(20);
		
		bckRl=(RelativeLayout)findViewById(R.id.bck_rl);
		btnBck=(ImageButton)findViewById(R.id.btn_bck);
		btnBck.setOnClickListener(this);
		
		bottomRl=(RelativeLayout)findViewById(R.id.bottom_rl);	
		
		bckRl.setVisibility(View.VISIBLE);
		bigTitleRl.setVisibility(View.VISIBLE);
		
		btnPause=(ImageButton)findViewById(R.id.btn_pause);
		btnPause.setOnClickListener(this);
		btnPhoto=(ImageButton)findViewById(R.id.btn_photo);
		btnPhoto.setOnClickListener(this);
		btnPhoto.setVisibility(View.VISIBLE);
		btnVolume=(ImageButton)findViewById(R.id.btn_volume);
		btnVolume.setOnClickListener(this);
		
		progressBar=(SeekBar)findViewById(R.id.play_progressbar);
		progressRl=(RelativeLayout)findViewById(R.id.process_rl);
		progressTv=(TextView)findViewById(R.id.progress_tv);
		progressRl.setVisibility(View.GONE);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The video area gets what remains of the screen height after the title and bottom bars,
		// e.g. 1920 - 120 - 150 = 1650 pixels, at full screen width.
		int height = dm.heightPixels-bigTitleRl.getLayoutParams().height-bottomRl.getLayoutParams().height;
		ViewGroup.LayoutParams params1 = videoRl.getLayoutParams();
		params1.height = height;
		params1.width = dm.widthPixels;
		videoRl.setLayoutParams(params1);
		
		// Posts message 81 every second so the traffic total stays current. A failed sleep is
		// ignored and the loop keeps going. findView runs again on leaving full screen; the new
		// thread replaces this one, which then ends, and onDestroy ends the last one.
		speedThread=new Thread(){
			@Override
			public void run() {
				while(speedThread==this){
					mHandler.sendEmptyMessage(81);
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
			}
		};
		speedThread.start();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Same steps as callBackPlaybackVideoData: store the frame, then post 1 when h264Data is 1,
	 * else 2.
	 */
	public void CallBack_PlaybackVideoData(byte[] videobuf, int h264Data, int len, int width, int height) {
		Log.d("tag", "playback  len:" + len + " width:" + width + " height:" + height);
		// Set together, while mHandler handles no earlier frame.
		synchronized (mHandler) {
			videodata=videobuf;
			videoDataLen=len;
			nVideoWidth=width;
			nVideoHeight=height;
		}
		if (h264Data == 1) {
			mHandler.sendEmptyMessage(1);
		} else {
			mHandler.sendEmptyMessage(2);
		}
	}
	
	@Override
	protected void onStop() {
		// Leaving the screen also ends playback and finishes the activity; stop() does nothing if
		// a back press already ran it.
		stop();
		// Puts back the last saved volume, so leaving while muted restores the sound.
		setVolume(mVolume);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the traffic loop, which checks speedThread on each pass.
		speedThread=null;
		// Playback is stopped here again, even when stop()'s thread has already done so.
		NativeCaller.StopPlayBack(strDID);
		Log.d("tag", "PlayBackActivity  onDestroy()");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed; closing comes from stop() through message 84, not from the
		// default back handling.
		if((keyCode==KeyEvent.KEYCODE_BACK)&&(event.getAction()==KeyEvent.ACTION_DOWN)){
			// Two presses within 2000 ms close the screen. Presses at 0 and 1500 ms call stop(),
			// while a second press at 2500 ms only shows the toast again and restarts the window.
			if((System.currentTimeMillis()-exitTime) > 2000){  
		        Toast.makeText(getApplicationContext(), "再按一次返回", Toast.LENGTH_SHORT).show();                                
		        exitTime = System.currentTimeMillis();   
		    } else {
		    	stop();
		    }
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void callBackPlaybackVideoData(byte[] videobuf, int h264Data, int len, int width, int height) {
		// Set together, while mHandler handles no earlier frame.
		synchronized (mHandler) {
			videodata=videobuf;
			videoDataLen=len;
			nVideoWidth=width;
			nVideoHeight=height;
		}
		// 1 sends raw YUV420 data to the RGB565 conversion; any other value is treated as an
		// encoded image for BitmapFactory.
		if (h264Data == 1) {
			mHandler.sendEmptyMessage(1);
		} else {
			mHandler.sendEmptyMessage(2);
		}
	}
	
	private Handler mHandler = new Handler() {
		// synchronized takes the mHandler monitor, the same lock the callbacks hold while writing
		// the frame fields.
		public synchronized void handleMessage(Message msg) {
			hideProgressDialog();
			switch (msg.what) {
			case 1:
				// RGB_565 uses 2 bytes per pixel, so a 640x480 frame needs 614400 bytes.
				byte[] rgb = new byte[nVideoWidth * nVideoHeight * 2];
				NativeCaller.YUV4202RGB565(videodata, rgb, nVideoWidth,
						nVideoHeight);
				ByteBuffer buffer = ByteBuffer.wrap(rgb);
				Bitmap bmp = Bitmap.createBitmap(nVideoWidth, nVideoHeight,
						Bitmap.Config.RGB_565);
				bmp.copyPixelsFromBuffer(buffer);
				// mBmp is only replaced, never cleared first: a snapshot thread may read it at any time.
				
					int width = getWindowManager().getDefaultDisplay()
							.getWidth();
					int height = getWindowManager().getDefaultDisplay()
							.getHeight();
					// Orientation 1 is portrait, where the frame is scaled to screen width at 4:3,
					// e.g. 1080 wide gives 1080 * 3 / 4 = 810 high; orientation 2, landscape,
					// fills the whole screen.
					if (getResources().getConfiguration().orientation == 1) {
						mBmp = Bitmap.createScaledBitmap(bmp, width, width * 3 / 4, true);
						
					} else if (getResources().getConfiguration().orientation == 2) {
						mBmp = Bitmap.createScaledBitmap(bmp, width, height, true);
					}
					// playImg takes the size ScreenAdpter returns for the video area and the
					// scaled bitmap.
					ScreenAdpter.Result result = ScreenAdpter.getSuitableSize(videoRl
							.getLayoutParams().width,
							videoRl.getLayoutParams().height, mBmp.getWidth(),
							mBmp.getHeight());
					playImg.getLayoutParams().height = result.height;
					playImg.getLayoutParams().width = result.width;
				playImg.setImageBitmap(mBmp);
				break;
			case 2:
				// Decodes the first videoDataLen bytes as a compressed image.
				Bitmap bmp1 = BitmapFactory.decodeByteArray(videodata, 0,
						videoDataLen);
				// A frame that does not decode is skipped.
				if (bmp1 == null) {
					break;
				}
				
					int width1 = getWindowManager().getDefaultDisplay()
							.getWidth();
					int height1 = getWindowManager().getDefaultDisplay()
							.getHeight();
					// Scaled and sized as in case 1.
					if (getResources().getConfiguration().orientation == 1) {
						mBmp = Bitmap.createScaledBitmap(bmp1, width1, width1 * 3 / 4, true);
						
					} else if (getResources().getConfiguration().orientation == 2) {
						mBmp = Bitmap.createScaledBitmap(bmp1, width1, height1, true);
					}
					ScreenAdpter.Result result1 = ScreenAdpter.getSuitableSize(videoRl
							.getLayoutParams().width,
							videoRl.getLayoutParams().height, mBmp.getWidth(),
							mBmp.getHeight());
					playImg.getLayoutParams().height = result1.height;
					playImg.getLayoutParams().width = result1.width;
						
					
				playImg.setImageBitmap(mBmp);
				break;
			case 81:
				// Bytes since the activity object was built; stop() stores this total.
				long currDataflow=TrafficStats.getTotalRxBytes()+TrafficStats.getTotalTxBytes();  
			    totalDataflow=currDataflow-initDataflow;//用于计算APP使用的总流量
				break;
			case 83:
				showProgressDialog("正在关闭，请稍候");
				break;
			case 84:
				hideProgressDialog();
				// Reached after StopPlayBack has returned on the stop thread, which posts 84 only
				// then.
				finish();
				break;
			case 100:
				// filePath was set by the snapshot thread before it posted 100, so the toast shows
				// the saved path.
				Toast.makeText(PlayBackActivity.this, "图片保存在"+filePath, Toast.LENGTH_SHORT).show();
				break;
			case 101:
				Toast.makeText(PlayBackActivity.this, "视频抓拍失败", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	/**
	 * Double-tap state for playback_img, reset after every second tap.
	 */
	public int clickCount = 0;   
	public long firstClickTime = 0;
    public long secondClickTime = 0;
	// 单击超过500毫秒后重置双击计数
	Runnable runnable=new Runnable(){

        @Override
        public void run() {
            if(clickCount==1&&(System.currentTimeMillis()-firstClickTime)>500){
                clickCount = 0;
                firstClickTime = 0;
                secondClickTime = 0;
            }

            mHandler.postDelayed(this, 200);
        }
    };
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_bck:
			stop();
			break;
		case R.id.btn_rew:
			Toast.makeText(getApplicationContext(), "回退10秒", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_pause:
			// Flips isPause and swaps the button image between the play and pause drawables.
			if(!isPause){
				isPause=true;
				btnPause.setBackgroundResource(R.drawable.play1);
			}else{
				isPause=false;
				btnPause.setBackgroundResource(R.drawable.btn_pause);
			}
			break;
		case R.id.btn_ff:
			Toast.makeText(getApplicationContext(), "快进10秒", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_photo:
			Toast.makeText(getApplicationContext(), "视频抓拍中……", Toast.LENGTH_SHORT).show();
			new Thread(){
				public void run() {
					// Runs off the main thread; the picture directory is created if it is missing.
					File dir = new File(MainActivity.IMG_PATH);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// filename is stored as the record name and filePath as the full path; both
					// combine the device id with the current second.
					String filename = strDID+"-"+sdf.format(new Date())+".jpg";
					filePath = dir.getAbsolutePath() + "/" + strDID + "-"+ sdf.format(new Date())+".jpg";
					// Before the first frame there is no picture: nothing is stored and 101 says so.
					if (!ImgUtil.saveBitmap2file(mBmp, filePath)) {
						mHandler.sendEmptyMessage(101);
						return;
					}
					// The record is written only after the file has been saved.
					DbUtil.insertRecord(strDID, 0, filename, filePath,mVideoTitle, "");
					mHandler.sendEmptyMessage(100);
				};
			}.start();
			break;
		case R.id.btn_volume:
			// Muting reads the current volume first, so unmuting restores that level; onStop
			// restores it too.
			if(isMute){
				isMute = false;
				btnVolume.setBackgroundResource(R.drawable.btn_volume_on);
				setVolume(mVolume);
			}else{
				isMute = true;
				getVolume();
				btnVolume.setBackgroundResource(R.drawable.btn_volume_off);
				setVolume(0);
			}
			break;
		case R.id.playback_img:
			// A second tap within 500 ms toggles full screen. Taps at 0 and 300 ms toggle, taps at
			// 0 and 800 ms only reset, and the next tap then counts as a first tap again.
			clickCount++;
			 if (clickCount == 1) {
	                firstClickTime = System.currentTimeMillis();
	            } else if (clickCount == 2) {
	                secondClickTime = System.currentTimeMillis();
	                if (secondClickTime - firstClickTime < 500) {
	                	playForFullScreen();
	                }
	                clickCount = 0;
	                firstClickTime = 0;
	                secondClickTime = 0;
	            }
			break;
		}
	}
	
	/**
	 * The order matters. Message 83 shows the closing dialog, playback stops, and then message 84
	 * dismisses the dialog and finishes the activity. After that, one traffic row is stored for
	 * this session. It runs once: onStop after a back press returns at the stopped check.
	 */
	private void stop(){
		if(stopped){
			return;
		}
		stopped=true;
		// The work runs on a new thread, while messages 83 and 84 are handled in order on the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				hideProgressDialog();
				mHandler.sendEmptyMessage(83);
				NativeCaller.StopPlayBack(strDID);
				mHandler.sendEmptyMessage(84);
				
				StringBuffer sql=new StringBuffer();
				Date date = new Date();
				String id=UUID.randomUUID().toString();
				ConnectivityManager connectionManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
				// 无网络时记为-1
				int netType = networkInfo == null ? -1 : networkInfo.getType();
				// Every value is quoted; the device id doubles single quotes to stay inside its
				// literal, and String.valueOf turns a null id into the text null.
				sql.append("INSERT INTO ").append("data_flow ")
				   .append("(id, deviceid, dataflow, nettype, createdtime) values (")
				   .append("'"+id+"'")
				   .append(",'"+String.valueOf(strDID).replace("'", "''")+"'")
				   .append(",'"+totalDataflow+"'")
				   .append(",'"+netType+"'")
				   .append(",'"+sdf2.format(date)+"')");
				Log.i(TAG, sql.toString());
				// Written after 84 is posted, so the row may be stored after the activity has
				// finished.
				DbUtil.execMySQL(sql.toString());
			}
		}).start();
	}
	
	private void showProgressDialog(String msg) {
		// A failed show, for example once the window is gone, is ignored.
		try {
			mProgressDialog = new ProgressDialog(this);
			if(msg==null){
				mProgressDialog.setMessage(getResources().getString(R.string.loadvideo));
			}else{
				mProgressDialog.setMessage(msg);
			}
			mProgressDialog.show();
		} catch (Exception e) {
		}
	}
	
	private void hideProgressDialog() {
		// Clears the field, so a second call does nothing.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	private int getVolume(){
		AudioManager audiomanage=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		mVolume=audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
		return mVolume;
	}
	
	private void setVolume(int volume){
		AudioManager audiomanage=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 change the level without showing the system volume panel.
        audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,volume, 0);
	}
	
	private void playForFullScreen() {
		// Leaving full screen brings back the bars, asks for portrait and runs findView again to
		// lay out the video area and rebind the views.
		if(isFullScreen!=null&&isFullScreen){
			bckRl.setVisibility(View.VISIBLE);
			bigTitleRl.setVisibility(View.VISIBLE);
    		isFullScreen=false;
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    		findView();
		}else{
			bckRl.setVisibility(View.GONE);
			bigTitleRl.setVisibility(View.GONE);
			// Entering full screen hides the back and title bars, asks for landscape and sizes the
			// video area to the display metrics passed through ScreenAdpter.landscape.
			isFullScreen=true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		ScreenAdpter.landscape(dm);
    		ViewGroup.LayoutParams params1 = videoRl.getLayoutParams();
    		params1.height = dm.heightPixels;
    		params1.width = dm.widthPixels;// 当点击全屏时候，videoRl的宽度
    		videoRl.setLayoutParams(params1);
		}
	}
}
