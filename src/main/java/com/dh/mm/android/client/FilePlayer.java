/*
 * Plays a local recording through AVPlaySDK onto a given SurfaceView and passes the SDK's
 * callbacks on to a PlayerListener, tagged with a flag the caller chooses. play() opens the file
 * and starts rendering, casting the surface to a GL or plain surface according to highVersion. The
 * other controls act on the handle it stores, and stop() closes and clears that handle, so play
 * must come first. Position callbacks are converted with ProtocolDefine.getAV_Time, and the end of
 * playback is reported when the current time equals the end time.
 */
package com.dh.mm.android.client;

import android.view.SurfaceView;

import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.IPlayHandle;
import com.mm.android.avplaysdk.IPlayListener;
import com.mm.android.avplaysdk.PlayEvent;
import com.mm.android.avplaysdk.render.BasicGLSurfaceView;
import com.mm.android.avplaysdk.render.BasicSurfaceView;

import java.io.File;

public class FilePlayer implements IPlayListener {

    private SurfaceView mBasicGLSurfaceView;
    private boolean mHighVersion;
    private String mFilePath;
    private IPlayHandle m_hPlayHandle = null;
    private PlayerListener mPlayerListener;
    private int mFlg = 0;
    private PlayerState mPlayerState;

    public FilePlayer(SurfaceView basicGLSurfaceView, boolean highVersion, String filePath) {
        this.mBasicGLSurfaceView = basicGLSurfaceView;
        this.mHighVersion = highVersion;
        this.mFilePath = filePath;
        this.mPlayerState = PlayerState.Stop;
    }

    /**
     * <p>
     * Description: 设置视频播放回调函数
     * </p>
     * 
     * @param flg 自定义标记
     * @param playerListener 播放事件回调
     */
    public void setPalyerListener(int flg, PlayerListener playerListener) {
        // flg is passed back in every listener callback, so one listener can tell several players
        // apart.
        this.mPlayerListener = playerListener;
        mFlg = flg;
    }

    /**
     * <p>
     * Description: 播放
     * </p>
     * 
     * @return 0-播放成功；其他-播放失败
     */
    public int play() {
        int result = 0;

        if (mBasicGLSurfaceView == null || mFilePath == null) {
            return -1;
        }

        m_hPlayHandle = AVPlaySDK.openFile(mFilePath, false);
        if (null == m_hPlayHandle) {
            return -1;
        }

        boolean bRetValue = false;
        // highVersion picks the cast, so the surface passed to the constructor must be the
        // matching subclass.
        if (mHighVersion) {
            bRetValue =
                    AVPlaySDK.play(m_hPlayHandle, (BasicGLSurfaceView) mBasicGLSurfaceView, this);
        } else {
            bRetValue =
                    AVPlaySDK.play(m_hPlayHandle, (BasicSurfaceView) mBasicGLSurfaceView, this);
        }
        // When rendering fails, the stream is closed and the handle cleared, so -1 never leaves an
        // open handle behind.
        if (false == bRetValue) {
            AVPlaySDK.closeStream(m_hPlayHandle);
            m_hPlayHandle = null;
            return -1;
        }

        mPlayerState = PlayerState.Playing;

        return result;
    }

    /**
     * <p>
     * Description: 暂停或继续播放
     * </p>
     * 
     * @param bPause true：暂停；false：继续播放
     * @return 是否成功
     */
    public boolean pausePlayback(boolean bPause) {
        boolean bRet = false;

        bRet = AVPlaySDK.pause(m_hPlayHandle, bPause);

        synchronized (mPlayerState) {
            // The state becomes Pause only when pausing succeeded; a resume or a failed pause
            // leaves it as Playing.
            if (bPause && bRet) {
                mPlayerState = PlayerState.Pause;
            } else {
                mPlayerState = PlayerState.Playing;
            }
        }

        return bRet;
    }

    /**
     * <p>
     * Description: 停止播放
     * </p>
     * 
     * @return 0-成功
     */
    public int stop() {
        synchronized (mPlayerState) {
            // The handle is cleared so a later play() opens the file afresh; 0 is returned without
            // checking the SDK results.
            AVPlaySDK.stop(m_hPlayHandle);
            AVPlaySDK.closeFile(m_hPlayHandle);
            m_hPlayHandle = null;
            mPlayerState = PlayerState.Stop;
        }

        return 0;
    }

    /**
     * <p>
     * Description: 定位播放
     * </p>
     * 
     * @param time 时间
     * @return 0-成功，-1-失败
     */
    public int seekPlay(int time) {
        // Pauses around the seek and always resumes afterwards, so a player that was paused before
        // seeking ends up playing. Only setPlayPos decides the return value.
        pausePlayback(true);

        boolean bRet = AVPlaySDK.setPlayPos(m_hPlayHandle, time);

        pausePlayback(false);

        return bRet ? 0 : -1;
    }

    /**
     * <p>
     * Description: 设置倍速
     * </p>
     * 
     * @param nMultiSpeed 倍速值
     * @return 0成功 ，-1失败
     */
    public int setPlaySpeed(int nMultiSpeed) {
        int result = 0;

        // A null handle short-circuits to -1 before calling the SDK.
        if (m_hPlayHandle == null || !AVPlaySDK.setPlaySpeed(m_hPlayHandle, nMultiSpeed)) {
            result = -1;
        }

        return result;
    }

    /**
     * <p>
     * Description: 获取播放倍速
     * </p>
     * 
     * @return 倍速值
     */
    public int getPlaySpeed() {
        // -1 is returned when there is no handle, which keeps it apart from any speed the SDK
        // reports.
        int nPlayMultiple = -1;

        if (m_hPlayHandle == null) {
            return nPlayMultiple;
        }

        nPlayMultiple = AVPlaySDK.getPlaySpeed(m_hPlayHandle);

        return nPlayMultiple;
    }

    /**
     * <p>
     * Description: 设定播放模式，正常播放或逐帧播放
     * </p>
     * 
     * @param bOneFrame true：逐帧 false：正常播放
     */
    public void setPlayOneFrameMode(boolean bOneFrame) {
        // Guards on the surface, not the handle, so calling this before play() passes a null
        // handle to the SDK.
        if (mBasicGLSurfaceView != null) {
            AVPlaySDK.setPlayOneFrameMode(m_hPlayHandle, bOneFrame);
        }
    }

    /**
     * <p>
     * Description: 逐帧播放
     * </p>
     */
    public void playOneFrame() {
        if (mBasicGLSurfaceView != null) {
            AVPlaySDK.playOneFrame(m_hPlayHandle);
        }
    }

    /**
     * <p>
     * Description: 打开音频播放
     * </p>
     * 
     * @return 是否成功
     */
    public boolean playSound() {
        boolean bOpen = false;
        if (null == m_hPlayHandle) {
            return bOpen;
        }

        bOpen = AVPlaySDK.openAudio(m_hPlayHandle);

        return bOpen;
    }

    /**
     * <p>
     * Description: 关闭音频播放
     * </p>
     * 
     * @return 是否成功
     */
    public boolean stopSound() {
        boolean bClose = false;
        if (null == m_hPlayHandle) {
            return bClose;
        }

        bClose = AVPlaySDK.closeAudio(m_hPlayHandle);

        return bClose;
    }

    /**
     * <p>
     * Description: 获取本地图片
     * </p>
     * 
     * @param strFileName 文件名
     * @param nQuality 图片画质
     * @return 是否成功
     */
    public boolean snapPicture(String strFileName, int nQuality) {
        boolean result = false;

        if (m_hPlayHandle != null) {
            // Creates at most one missing directory level with mkdir, so the parent of strDir must
            // already exist; strFileName must contain '/'.
            String strDir = strFileName.substring(0, strFileName.lastIndexOf('/'));
            File fPath = new File(strDir);
            if (fPath.exists() || fPath.mkdir()) {
                result = AVPlaySDK.snapPicture(m_hPlayHandle, strFileName, nQuality);
            }
        }

        return result;
    }

    /**
     * <p>
     * Description: 视频画布显示视频恢复默认
     * </p>
     */
    public void resetPlayer() {
        AVPlaySDK.resetPlayer(m_hPlayHandle);
    }

    @Override
    public int onSolutionChanged(IPlayHandle hPlayHandle, int nWidth, int nHeight) {
        if (mPlayerListener != null) {
            mPlayerListener.onResolutionChange(mFlg, nWidth, nHeight);
        }
        return 0;
    }

    @Override
    public int onPlayPosition(IPlayHandle hPlayHandle, int nStartTime, int nEndTime, int nCurTime) {

        int result = 0;

        // A start time of 0 is treated as no valid range: nothing is reported, and 0 is returned.
        if (nStartTime != 0) {
            PlayPosInfo playPosInfo = new PlayPosInfo();
            playPosInfo.startTime = ProtocolDefine.getAV_Time(nStartTime);
            playPosInfo.endTime = ProtocolDefine.getAV_Time(nEndTime);
            playPosInfo.currentTime = ProtocolDefine.getAV_Time(nCurTime);

            if (mPlayerListener != null) {
                result = mPlayerListener.onPlayPos(mFlg, playPosInfo);

                // Example: start 100, end 160, current 160 gives onPlayPos and then
                // onPlaybackFinish. Finish fires only when a listener is set.
                if (nCurTime == nEndTime) {
                    mPlayerListener.onPlaybackFinish(mFlg);
                }
            }
        }

        return result;
    }

    /**
     * Lost frames and unsupported streams are ignored and acknowledged with 0.
     */
    @Override
    public int onLostFrame(IPlayHandle hPlayHandle) {
        return 0;
    }

    @Override
    public int onNotSupportStream(IPlayHandle hPlayHandle) {
        return 0;
    }

    @Override
    public int onPlayStatus(PlayEvent playEvent) {
        // SDK play events are forwarded unchanged, tagged with flg.
        if (mPlayerListener != null) {
            mPlayerListener.onPlayEvent(mFlg, playEvent);
        }
        return 0;
    }
}
