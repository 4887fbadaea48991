/*
 * Plays back recorded video. An RTSP media session, chosen by the DSS version, fetches the stream.
 * Each RTP payload is pushed into an AVPlaySDK stream handle, and the SDK renders onto the given
 * surface view and reports position, resolution and status to a PlayerListener tagged with mFlg.
 * The player is also the SDK's input-data listener, which gives it flow control: when inputData
 * refuses a payload the network side is paused, and notifyInputData resumes it later. A successful
 * play or play3_0 opens the handle that the move, speed, record and snapshot calls work on, and
 * stop closes it and unregisters from DHClientManager.
 */
package com.dh.mm.android.client;

import android.view.SurfaceView;

import com.dh.mm.android.utilty.DSSInfo;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.IInputDataListener;
import com.mm.android.avplaysdk.IPlayHandle;
import com.mm.android.avplaysdk.IPlayListener;
import com.mm.android.avplaysdk.PlayEvent;
import com.mm.android.avplaysdk.render.BasicGLSurfaceView;
import com.mm.android.avplaysdk.render.BasicSurfaceView;

import dh.android.protocol.rtp.IRTPListener;
import dh.android.protocol.rtp.RTPPacket;
import dh.android.protocol.rtsp.MediaSession;
import dh.android.protocol.rtsp.MediaSession2_2;
import dh.android.protocol.rtsp.MediaSession3_0;

import java.io.File;
import java.io.FileOutputStream;

public class PlayBackPlayer implements IRTPListener, IPlayListener, IInputDataListener
{
	File file;
	FileOutputStream fs;
	
	private PlayerListener mPlayerListener;
	private IPlayHandle m_hPlayHandle = null;
	/**
	 * Passed as the first argument of every PlayerListener callback; setPalyerListener and setFlg
	 * change it.
	 */
	private int mFlg = 0;
	
	private String mUrl;
	/**
	 * mHighVersion decides whether play casts this view to BasicGLSurfaceView or BasicSurfaceView,
	 * so the two must match or the cast throws ClassCastException.
	 */
	private SurfaceView mBasicGLSurfaceView;	
	private boolean mHighVersion;
	
	private String dssVersion;
	private MediaSession mMediaSession;
	   
	/**
	 * Zero-length array used only as a monitor around changes of mPlayerState and mIsFinish and
	 * around handle teardown in stop.
	 */
	private byte[] mPlayerStateLock;
	private PlayerState mPlayerState; 
	private int mURLSessionID;
	/**
	 * Set when an empty RTP payload arrives, marking the end of the recorded stream; both move
	 * overloads clear it so a new range can finish again.
	 */
	private boolean mIsFinish;
	
	/**
	 * Uses MediaSession3_0 when the DSS version starts with "3.0" and MediaSession2_2 otherwise;
	 * the player starts in Stop and has no handle until play runs.
	 */
	public PlayBackPlayer(String url, SurfaceView basicGLSurfaceView, int nURLSessionID, boolean highVersion,int fileLength)
	{
		mUrl = url;
		mBasicGLSurfaceView = basicGLSurfaceView;
		mHighVersion = highVersion;	
        dssVersion = DSSInfo.getDssVersion();
        if(dssVersion.startsWith("3.0")) {
        	mMediaSession = new MediaSession3_0(this);
        } else {
		    mMediaSession = new MediaSession2_2(this);
        }
		mPlayerStateLock = new byte[0];
		synchronized( mPlayerStateLock ){
			mPlayerState = PlayerState.Stop;
		}
		mURLSessionID = nURLSessionID;
		mIsFinish = false;
	}
	
	public void setPalyerListener(int flg, PlayerListener playerListener){
		mPlayerListener = playerListener;
		mFlg = flg;
	}
	
	public void setFlg(int flg){
		mFlg = flg;
	}
	
	/**
	 * Tries each '|'-separated URL in turn until the session accepts one, then opens an SDK stream
	 * and starts rendering. Returns 0 on success, -2 if no URL was accepted, and -3 if there is no
	 * view or the SDK stream cannot be opened or started.
	 */
	public int play(String clock)
	{
		int nRet = 0;
     	// mUrl must contain '?' or the [1] index throws. For "a?x=1|b" the shared query is "x=1",
     	// so the second URL is tried as "b?x=1".
     	String strApend = mUrl.split("\\?")[1].split("\\|")[0];
     	String[] strURLs = mUrl.split("\\|");
     	for (int i=0; i<strURLs.length; i++) {
     		if(strURLs[i].contains("?")) {
     		} else {
     			strURLs[i] += "?";
     			strURLs[i] += strApend;
     		}
     		// nRet keeps only the last attempt's result, so it stays nonzero only when every URL
     		// was refused.
     		nRet = mMediaSession.Play(strURLs[i], clock);
 			if(nRet == 0) {
 				break;
 			}
     	}
		if (0 != nRet) // 请求不成功
		{
			return -2;
		}
		
		if (null == mBasicGLSurfaceView)
		{
			return -3;
		}
		// The final argument is this player, which implements IInputDataListener, so
		// notifyInputData can drive the pause and resume of the network side.
		m_hPlayHandle = AVPlaySDK.openStream(null, 500, 1, false, this);
		if (null == m_hPlayHandle)
		{
			return -3;
		}
		boolean bRetValue = false;
		if (true == mHighVersion)
		{
			bRetValue = AVPlaySDK.play(m_hPlayHandle, (BasicGLSurfaceView)mBasicGLSurfaceView, this);
		}
		else
		{
			bRetValue = AVPlaySDK.play(m_hPlayHandle, (BasicSurfaceView)mBasicGLSurfaceView, this);
		}
		if(false == bRetValue)
		{
			AVPlaySDK.closeStream(m_hPlayHandle);
			m_hPlayHandle = null;
			return -3;
		}
		// The state becomes Playing only once the handle is ready, because onRTPData feeds data
		// whenever the state is not Stop.
		synchronized( mPlayerStateLock ){
			mPlayerState = PlayerState.Playing;
		}
		// stop removes this registration again.
		DHClientManager.instance().addPlayBackPlayer(this);
		return 0;
	}
	
	/**
	 * Same steps and return codes as play, except that the session's Play also receives the full
	 * original URL along with the chosen one and the clock range.
	 */
	public int play3_0(String clock)
	{
		int nRet = 0;
     	String strApend = mUrl.split("\\?")[1].split("\\|")[0];
     	String[] strURLs = mUrl.split("\\|");
     	for (int i=0; i<strURLs.length; i++) {
     		if(strURLs[i].contains("?")) {
     		} else {
     			strURLs[i] += "?";
     			strURLs[i] += strApend;
     		}
			nRet = mMediaSession.Play(strURLs[i], mUrl, clock);
 			if(nRet == 0) {
 				break;
 			}
     	}
		if (0 != nRet) // 请求不成功
		{
			return -2;
		}
		
		if (null == mBasicGLSurfaceView)
		{
			return -3;
		}
		m_hPlayHandle = AVPlaySDK.openStream(null, 500, 1, false, this);
		if (null == m_hPlayHandle)
		{
			return -3;
		}
		boolean bRetValue = false;
		if (true == mHighVersion)
		{
			bRetValue = AVPlaySDK.play(m_hPlayHandle, (BasicGLSurfaceView)mBasicGLSurfaceView, this);
		}
		else
		{
			bRetValue = AVPlaySDK.play(m_hPlayHandle, (BasicSurfaceView)mBasicGLSurfaceView, this);
		}
		if(false == bRetValue)
		{
			AVPlaySDK.closeStream(m_hPlayHandle);
			m_hPlayHandle = null;
			return -3;
		}
		synchronized( mPlayerStateLock ){
			mPlayerState = PlayerState.Playing;
		}
		DHClientManager.instance().addPlayBackPlayer(this);
		return 0;
	}
	
	/**
	 * Seeks to a new time range. Network and render are paused, the position is reset and the
	 * finish flag cleared before the session moves, and both are resumed afterwards. For begin "B"
	 * and end "E" the session receives "clock=B-E". Returns the session's move result.
	 */
	public int move(String beginTime, String endTime)
	{
		pausePlayback(true, true);
		String clock = "clock=" + beginTime + "-" + endTime;
		try {
			// An interrupt during the 100 ms wait is only printed, and the seek carries on.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AVPlaySDK.setPlayPos(m_hPlayHandle, 0);
		synchronized( mPlayerStateLock ){
			mIsFinish = false;
		}
		int nRet = mMediaSession.move(clock);
 		pausePlayback(false, false);
		return nRet;
	}
	
	/**
	 * Same pause, reset and resume sequence as the time-range move, but the numeric range start is
	 * passed straight to the session.
	 */
	public int move(int rangBegin)
	{
		pausePlayback(true, true);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AVPlaySDK.setPlayPos(m_hPlayHandle, 0);
		synchronized( mPlayerStateLock ){
			mIsFinish = false;
		}
		int nRet = mMediaSession.move(rangBegin);
 		pausePlayback(false, false);
		return nRet;
	}
     
	

	/**
	 * Returns 0 if the SDK accepted the speed, and -1 with no handle or when the SDK refuses it.
	 */
	public int setPlaySpeed(int nMultiSpeed)
	{
		if (null == m_hPlayHandle)
		{
			return -1;
		}
		if (true == AVPlaySDK.setPlaySpeed(m_hPlayHandle, nMultiSpeed))
		{
			return 0;
		}
		return -1;
	}
	
	public int getPlaySpeed()
	{
		if (null == m_hPlayHandle)
		{
			return -1;
		}
		return AVPlaySDK.getPlaySpeed(m_hPlayHandle);
	}

	public void setPlayOneFrameMode(boolean byFrame)
	{
		if (null != mBasicGLSurfaceView)
		{
			AVPlaySDK.setPlayOneFrameMode(m_hPlayHandle, byFrame);
		}
	}

	public void playOneFrame()
	{
		if (null != mBasicGLSurfaceView)
		{
			AVPlaySDK.playOneFrame(m_hPlayHandle);
		}
	}
	
	/**
	 * Stops the CMS playback request and the RTSP session first. The SDK stream is then stopped
	 * and closed under the state lock, so onRTPData, which holds the same lock, cannot feed a
	 * handle that is being closed. Returns the session's Stop result.
	 */
	public int stop()
	{
		DHClientManager.getCMSClientSingleInstance().stopPlaybackRequest(mURLSessionID);
		int nRet = mMediaSession.Stop(mUrl);
		synchronized( mPlayerStateLock )
		{
			AVPlaySDK.stop(m_hPlayHandle);
			AVPlaySDK.closeStream(m_hPlayHandle);
			m_hPlayHandle = null;
			mPlayerState = PlayerState.Stop;
		}
		DHClientManager.instance().removePlayBackPlayer(this);
		return nRet;
	}
	
	/**
	 * Recording is left entirely to the SDK; returns false when there is no handle.
	 */
	public boolean startRecord(String strFielName){
		if (null == m_hPlayHandle){
			return false;
		}
		return AVPlaySDK.startRecord(m_hPlayHandle, strFielName);
	}
	
	public void stopRecord(){
		if (null != m_hPlayHandle){
			AVPlaySDK.stopRecord(m_hPlayHandle);
		}
	}
	
	public boolean playSound(){
		if (null != m_hPlayHandle){
			return AVPlaySDK.openAudio(m_hPlayHandle);
		}	
		return false;
	}
	
	public boolean stopSound(){
		if (null != m_hPlayHandle){
			return AVPlaySDK.closeAudio(m_hPlayHandle);
		}	
		return false;
	}
	
	public void enableRender(boolean bRender){
		if (null != m_hPlayHandle){
			AVPlaySDK.enableRender(m_hPlayHandle, bRender);
		}
	}
	
	/**
	 * The name must contain '/'. For "/sdcard/snap/a.jpg" the directory is "/sdcard/snap", and
	 * mkdir creates only that last level. Returns false with no handle or when the directory
	 * cannot be made.
	 */
	public boolean snapPicture(String strFileName, int nQuality){
		boolean result = false;
		if (null != m_hPlayHandle){
			String strDir = strFileName.substring(0,strFileName.lastIndexOf('/'));
			File fPath = new File(strDir);
			if(fPath.exists() || fPath.mkdir()){
				result = AVPlaySDK.snapPicture(m_hPlayHandle, strFileName, nQuality);
			}
		}
		return result;
	}

	/**
	 * Returns the session's heartbeat result, or 0 without a session.
	 */
	public int heartBeat(){
		if(mMediaSession != null){
			return mMediaSession.heartbeat();
		}
		return 0;
	}

	/**
	 * Feeds each payload to the SDK unless stopped; a zero-length payload marks the end of the
	 * stream and is still passed on. When inputData refuses data, the network is paused with
	 * rendering left running and the state set to Pause. This happens once, so repeated refusals
	 * send no further pause requests. Always returns 0.
	 */
	public int onRTPData(RTPPacket.Payload payload)
	{

		synchronized( mPlayerStateLock ){
			if(mPlayerState != PlayerState.Stop){
				if (0 == payload.len){
					mIsFinish = true;
				}
				boolean bRetValue = AVPlaySDK.inputData(m_hPlayHandle, payload.packet, payload.offset, payload.len);
				if(false == bRetValue){
					if(mPlayerState != PlayerState.Pause){
						// player buffer is full: pause the network side until it drains
						pausePlayback(true, false);
						mPlayerState = PlayerState.Pause;				
					}
				}	
			}
		}
		return 0;
	}
	
	
	/**
	 * pausePlay(false) on the session pauses the network and pausePlay(true) resumes it; the
	 * render pause follows bPausePlay.
	 */
	public boolean pausePlayback(boolean bPauseNet, boolean bPausePlay)
	{
		// Render pause is applied only when a view exists, while the result reflects only the
		// session call: false when pausePlay returns nonzero.
		boolean result = true;
		if(mBasicGLSurfaceView != null) {
			AVPlaySDK.pause(m_hPlayHandle, bPausePlay);
		}
		if(bPauseNet) {			
			if(mMediaSession.pausePlay(false) != 0) {
				result = false;
			}
		} else {
			if(mMediaSession.pausePlay(true) != 0) {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Reports Stop with code 2 to the listener, but leaves this player's own state and handle
	 * unchanged.
	 */
	public int onDisconnect()
	{
		if (null != mPlayerListener){
			mPlayerListener.playStateChange(mFlg, PlayerState.Stop, 2);
		} 
		return 0;
	}
	
	public int onReconnect()
	{
		return 0;
	}
	
	public int onLostFrame(IPlayHandle playHandle)
	{
		return 0;
	}	
	
	public int onNotSupportStream(IPlayHandle playHandle)
	{
		return 0;
	}
	
	/**
	 * Converts the SDK's start, end and current seconds into Time values and returns the
	 * listener's answer, or 0 without a listener.
	 */
	public int onPlayPosition(IPlayHandle hPlayHandle, int nStartTime, int nEndTime, int nCurTime)
	{
		PlayPosInfo playPosInfo = new PlayPosInfo();
		playPosInfo.startTime = ProtocolDefine.getAV_Time(nStartTime);
		playPosInfo.endTime = ProtocolDefine.getAV_Time(nEndTime);
		playPosInfo.currentTime = ProtocolDefine.getAV_Time(nCurTime);
		int nRet = 0;
		if (null != mPlayerListener){
			nRet = mPlayerListener.onPlayPos(mFlg,playPosInfo);
		}
		return nRet;
	}	
	
	public int onSolutionChanged(IPlayHandle playHandle, int nWidth, int nHeight)
	{
		if (null != mPlayerListener){
			mPlayerListener.onResolutionChange(mFlg, nWidth, nHeight);
		}		
		return 0;
	}
	
	/**
	 * When no time remains and the end payload has been seen, finish is reported. Otherwise any
	 * state other than Playing is switched back to Playing and the network resumed, which undoes
	 * the pause set in onRTPData. For example, nRemainTime 0 with mIsFinish false takes the resume
	 * branch.
	 */
	public void notifyInputData(int nRemainTime)
	{
		if(nRemainTime <= 0 && mIsFinish){
			if (null != mPlayerListener){
				mPlayerListener.onPlaybackFinish(mFlg);
			}
		} else {
			synchronized(mPlayerStateLock)
			{
				if(mPlayerState != PlayerState.Playing){
					pausePlayback(false, false);
					mPlayerState = PlayerState.Playing;	
				}	
			}
		}
	}
	
	/**
	 * Only SD-card-full events reach the listener; all others are ignored.
	 */
	public int onPlayStatus( PlayEvent playEvent ){
		if (playEvent.SDCardFull && null != mPlayerListener){
			mPlayerListener.onPlayEvent(mFlg, playEvent);
		}
		return 0;
	}
	
}
