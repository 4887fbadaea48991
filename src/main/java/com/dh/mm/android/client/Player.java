/*
 * Plays a live stream. An RTSP session chosen by the DSS version supplies RTP payloads, and each
 * payload is fed to an AVPlaySDK stream rendering onto the given view. While recording, the same
 * raw payload bytes are also appended to a local file. Recording moves between unrecord, recording
 * and pauseRecord: startRecord opens or resumes, pauseRecord suspends writes, and stopRecord
 * closes the file. A static four-slot table stores and returns players by index, and play opens
 * the handle that recording, sound and snapshot calls need.
 */
package com.dh.mm.android.client;

import android.util.Log;
import android.view.SurfaceView;

import com.dh.mm.android.utilty.DSSInfo;
import com.mm.android.avplaysdk.AVPlaySDK;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Player implements IRTPListener, IPlayListener
{
	/**
	 * onRTPData writes to the file only in recording; pauseRecord keeps the file open but skips
	 * writes.
	 */
	public enum RecordState{
		unrecord,   
		recording,
		pauseRecord
	}

	private PlayerListener mPlayerListener;
	private IPlayHandle m_hPlayHandle = null;
	private int mFlg = 0;
	private RecordState mRecordState = RecordState.unrecord;
	
	private String mUrl;
	private SurfaceView mBasicGLSurfaceView;	
	private boolean mHighVersion;
	
	private String dssVersion;
	private MediaSession mMediaSession;
	
	FileOutputStream fs;
	File file;
	
	/**
	 * Bytes written to the current record file, reset to 0 whenever a new file is opened.
	 */
	private long mRecordDataLength = 0;
	
	private byte[] mPlayerStateLock;
	private PlayerState mPlayerState; 
	private int mURLSessionID;
	
	private static final int MAX_PLAYER_COUNT = 4;
	/**
	 * Valid indexes are 0 to 3; for 4 or more setPlayer returns false and getPlayer returns null.
	 */
	private static Player[] gPlayers = new Player[ MAX_PLAYER_COUNT ];
	
	public static boolean setPlayer(Player p, int index){
		if(index >= MAX_PLAYER_COUNT)
			return false;
		gPlayers[index] = p;
		return true;
	}
	
	public static Player getPlayer(int index){
		if(index >= MAX_PLAYER_COUNT)
			return null;
		return gPlayers[index];
	}

	/**
	 * Uses MediaSession3_0 for DSS versions starting with "3.0" and MediaSession2_2 otherwise; the
	 * player starts in Stop.
	 */
	public Player(String url, SurfaceView basicGLSurfaceView, int nURLSessionID, boolean highVersion)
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
	}
	
	public long getRecordFileLength(){
		return mRecordDataLength;
	}
	
	public void setPalyerListener(int flg, PlayerListener playerListener){
		mPlayerListener = playerListener;
		mFlg = flg;
	}
	
	/**
	 * Tries each '|' part of the URL, appending the first part's query to parts without one, and
	 * passes the full URL with each try. Returns 0, -2 if no URL was accepted, or -3 on a missing
	 * view or SDK failure.
	 */
	public int play()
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
			nRet = mMediaSession.Play(strURLs[i], mUrl);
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
			
		// No input-data listener is passed, so there is no back-pressure pause here; onRTPData
		// simply skips decoding unless the state is Playing.
		m_hPlayHandle = AVPlaySDK.openStream(null, 500, 0, false, null);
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
		
		DHClientManager.instance().addPlayer(this);
		return 0;
	}
	
	/**
	 * The recording is stopped while the handle is still set, because stopRecord returns false
	 * without one. Only then is the SDK stream closed under the state lock.
	 */
	public int stop()
	{
		Log.d("close", "start");
		DHClientManager.getCMSClientSingleInstance().stopURLRequest(mURLSessionID, "");
		int nRet = mMediaSession.Stop(mUrl);
		stopRecord();
		synchronized( mPlayerStateLock )
		{
			AVPlaySDK.stop(m_hPlayHandle);
			AVPlaySDK.closeStream(m_hPlayHandle);
			m_hPlayHandle = null;
			mPlayerState = PlayerState.Stop;
		}
		DHClientManager.instance().removePlayer(this);
		return nRet;
	}
	
	/**
	 * From unrecord it creates parent directories, opens a new file and resets the byte count;
	 * from pauseRecord it only resumes writing the same file. While already recording it just
	 * returns true. The name must contain '/', and false comes back with no handle or on a path or
	 * open failure.
	 */
	public boolean startRecord(String strFielName){
		if (null == m_hPlayHandle){
			return false;
		}
		
		try {
			if(RecordState.unrecord == mRecordState){
				String strFilePath = strFielName.substring(0,strFielName.lastIndexOf('/'));
				if(!createFilePath(null,strFilePath)){
					return false;
				}
				fs = new FileOutputStream(strFielName);
				mRecordState = RecordState.recording;
				mRecordDataLength = 0;
			}
			else if(RecordState.pauseRecord == mRecordState){
				mRecordState = RecordState.recording;
			}	
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Needs an open file; writes stay off until startRecord resumes them.
	 */
	public boolean pauseRecord(){
		if (null == m_hPlayHandle||null==fs){
			return false;
		}
		mRecordState = RecordState.pauseRecord;
		return true;
	}
	
	/**
	 * If close throws, fs and the state are kept and false is returned.
	 */
	public boolean stopRecord(){
		if (null == m_hPlayHandle||null==fs){
			return false;
		}
		try {
			fs.close();
			fs = null;
			mRecordState = RecordState.unrecord;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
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

	public int heartBeat(){
		if(mMediaSession != null){
			return mMediaSession.heartbeat();
		}
		return 0;
	}
	
	/**
	 * True if the directory exists or mkdirs created it along with any missing parents.
	 */
	private boolean createFilePath(File file,String filePath){
		File fPath = new File(filePath);
		if(fPath.exists() || fPath.mkdirs()){
			return true;
		}
		return false;
	}
	
	/**
	 * The raw payload is written before decoding, so the file holds the stream as received. On a
	 * write error the listener gets an SDCardFull event and recording stops, but only when a
	 * listener is set. Without one the file stays open and later payloads try again.
	 */
	public int onRTPData(RTPPacket.Payload payload)
	{
		if(fs != null && RecordState.recording == mRecordState){	
			try {
				fs.write(payload.packet, payload.offset, payload.len);
				mRecordDataLength += payload.len;
			} catch (IOException e) {
				e.printStackTrace();
				if (null != mPlayerListener){
					PlayEvent event = new PlayEvent();
					event.SDCardFull = true;
					mPlayerListener.onPlayEvent(mFlg, event);
					stopRecord();
				}
			}
		}
		
		// Payloads are decoded only in Playing, and holding the lock keeps stop from closing the
		// handle during inputData.
		synchronized( mPlayerStateLock )
		{
			if(mPlayerState == PlayerState.Playing)
				AVPlaySDK.inputData(m_hPlayHandle, payload.packet, payload.offset, payload.len);
		}
		return 0;
	}
	
	public void enableRender(boolean bRender){
		if (null != m_hPlayHandle){
			AVPlaySDK.enableRender(m_hPlayHandle, bRender);
		}
	}
	
	/**
	 * Works like the playback snapshot, except that mkdirs creates every missing parent directory.
	 */
	public boolean snapPicture(String strFileName, int nQuality){
		boolean result = false;
		if (null != m_hPlayHandle){
			String strDir = strFileName.substring(0,strFileName.lastIndexOf('/'));
			File fPath = new File(strDir);
			if(fPath.exists() || fPath.mkdirs()){
				result = AVPlaySDK.snapPicture(m_hPlayHandle, strFileName, nQuality);
			}
		}
		return result;
	}
	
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
	 * Status events are ignored here; the SDCardFull event is raised from onRTPData instead.
	 */
	public int onPlayStatus( PlayEvent playEvent ){
		return 0;
	}

}
