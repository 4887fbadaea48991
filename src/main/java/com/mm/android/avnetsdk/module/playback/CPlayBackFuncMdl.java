package com.mm.android.avnetsdk.module.playback;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Pause;
import com.mm.android.avnetsdk.param.AV_IN_PlayBackByFile;
import com.mm.android.avnetsdk.param.AV_IN_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_IN_Seek;
import com.mm.android.avnetsdk.param.AV_IN_StartRecord;
import com.mm.android.avnetsdk.param.AV_OUT_Pause;
import com.mm.android.avnetsdk.param.AV_OUT_PlayBackByFile;
import com.mm.android.avnetsdk.param.AV_OUT_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_OUT_Seek;
import com.mm.android.avnetsdk.param.AV_OUT_StartRecord;
import com.mm.android.avnetsdk.param.RecordFileInfo;
import com.mm.android.avplaysdk.nativeplayer.DHPlayer;

import java.io.File;
import java.util.List;

/**
 *  Playback related function module, creates CPlayBack / CFilePlayBack instances and forwards calls to them
 * Playback related handles module that visible to users.
 */
public class CPlayBackFuncMdl extends CFuncMdl {

    /**
     *  Through AV_PlayBackByTime call back to get file list (not need to call )
     * @param hPlayBackHandle Open the CPlayBack handle of the file list
     * @return File list, query fails return null
     */
    public List<RecordFileInfo> AV_GetPlayBackFileList(AV_HANDLE hPlayBackHandle){
        List<RecordFileInfo> lstRecords = null;
        // The instanceof test alone already rejects null; the null check only makes that explicit.
        // A CFilePlayBack handle also lands in the error branch, since only time-based playback
        // carries a file list.
        if (hPlayBackHandle != null && hPlayBackHandle instanceof CPlayBack) {
            CPlayBack playBack = (CPlayBack)hPlayBackHandle;
            lstRecords = playBack.getPlayBackFileList();
        } else {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        }
        return lstRecords;
    }
    
    /**
     *  Playback video according to the time, playback speed, do not support playback local files, can only play remote files
     * @param hLoginID AV_Login get login handle returns
     * @param refInParam structure that contains input parameters
     * @param refOutParam structure that contains output parameters
     * @return CPlayBack handle，null indicates that playback fails, use AV_GetLastError to get error code
     */
    public AV_HANDLE AV_PlayBackByTime(AV_HANDLE hLoginID,AV_IN_PlayBackByTime refInParam,AV_OUT_PlayBackByTime refOutParam ){
        // A fresh CPlayBack is created per call, so each successful call yields an independent
        // handle that the caller later passes to AV_StopPlayBack.
        CPlayBack playBack = new CPlayBack();
        boolean bRet = playBack.playBackByTime(hLoginID, refInParam,refOutParam,this);
        // On failure the half-initialised object is dropped and null is returned, so callers never
        // receive a handle that did not start.
        if (!bRet) {
            playBack = null;
        }
        return playBack;
    }
    
    /**
     *  Playback video according to the file name
     * @param refInParam structure that contains input parameters
     * @param refOutParam  Structure that contains output parameters
     * @return CFilePlayBack handle，null indicates that playback fails
     */
    public AV_HANDLE AV_PlayBackByFile(AV_IN_PlayBackByFile refInParam,AV_OUT_PlayBackByFile refOutParam){
        // Unlike AV_PlayBackByTime there is no login handle and no reference to this module,
        // because file playback works without a device session.
        CFilePlayBack playBack = new CFilePlayBack();
        boolean bRet = playBack.playBackByFile(refInParam, refOutParam);
        if (!bRet) {
            playBack = null;
        }
        return playBack;
    }
    
    /**
     *  Pause playback
     * @param hPlayBackHandle CPlayBack handle
     * @param refInParam  structure that contains input parameters
     * @param refpOutParam structure that contains output parameters
     * @return ture represents pause or cancel the pause is successful, false represents pause or cancel the pause is failed, use AV_GetLastError to get error code
     */
    public boolean AV_PausePlayBack(AV_HANDLE hPlayBackHandle,AV_IN_Pause refInParam,AV_OUT_Pause refpOutParam){
        boolean bRet = false;
        // Each forwarding method below follows the same dispatch: null sets AV_Illegal_Param, then
        // CPlayBack and CFilePlayBack are tried in turn. A handle of any other type falls through
        // silently, leaving the default result and no error code set.
        if (hPlayBackHandle == null) {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        } else if (hPlayBackHandle instanceof CPlayBack) {
            CPlayBack playBack = (CPlayBack)hPlayBackHandle;
            // refInParam is dereferenced without a null check, so a null input structure throws
            // NullPointerException here.
            bRet = playBack.pausePlayback(refInParam.bPause);
        } else if (hPlayBackHandle instanceof CFilePlayBack) {
            CFilePlayBack playBack = (CFilePlayBack) hPlayBackHandle;
            bRet = playBack.pausePlayback(refInParam.bPause);
        }
        return bRet;
    }

    /**
     *  End the playback
     * @param hPlayBackHandle CPlayBack handle
     */
    public void AV_StopPlayBack(AV_HANDLE hPlayBackHandle){
        if (hPlayBackHandle == null) {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        } else if (hPlayBackHandle instanceof CPlayBack) {
            CPlayBack playBack = (CPlayBack)hPlayBackHandle;
            playBack.stopPlayback();
        }else if (hPlayBackHandle instanceof CFilePlayBack) {
            CFilePlayBack playBack = (CFilePlayBack) hPlayBackHandle;
            playBack.stopPlayback();
        }
    }
    
    /**
     *  Seek playback, used for remote or local playback
     * @param hPlayBackHandle CPlayBack handle
     * @param refInParam structure that contains input parameters
     * @param pOutParam structure that contains output parameters
     * @return value returned by the playback handle, -1 on failure
     */
    public int AV_SeekPlayBack(AV_HANDLE hPlayBackHandle,AV_IN_Seek refInParam,AV_OUT_Seek pOutParam){
        // -1 stays the result for a null or unrecognised handle; otherwise whatever the playback
        // object returns is passed through unchanged.
        int nSq = -1;
        if (hPlayBackHandle == null) {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        } else if (hPlayBackHandle instanceof CPlayBack) {
            CPlayBack playBack = (CPlayBack)hPlayBackHandle;
            nSq = playBack.seekPlay(refInParam, pOutParam);
        } else if (hPlayBackHandle instanceof CFilePlayBack) {
            CFilePlayBack playBack = (CFilePlayBack) hPlayBackHandle;
            nSq = playBack.seekPlay(refInParam, pOutParam);
        }
        return nSq;
    }

    /**
     *  Start recording the playback to a local file.
     * @param handle  CPlayBack handle
     * @param inPara Input structure
     * @param outPara Output structure
     * @return true on success
     */
    public boolean startRecord(AV_HANDLE handle, AV_IN_StartRecord inPara, AV_OUT_StartRecord outPara){
        boolean bRet = false;
        // There is no explicit null branch here, so a null handle returns false without setting an
        // error code, unlike the sibling methods.
        if (handle instanceof CPlayBack) {
            CPlayBack playBack = (CPlayBack)handle;
            bRet = playBack.startRecord(inPara);
        } else if (handle instanceof CFilePlayBack) {
            CFilePlayBack playBack = (CFilePlayBack) handle;
            bRet = playBack.startRecord(inPara);
        }
        return bRet;
    }
    
    /**
     *  Download record file
     * @param hPlayBackHandle CPlayBack handle
     * @param recordFileInfo  File information 
     * @return true on success
     */
    public boolean AV_StartDownloadFile(AV_HANDLE hPlayBackHandle,RecordFileInfo recordFileInfo){
        boolean bRet = false;
        if (hPlayBackHandle == null) {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        } else if (hPlayBackHandle instanceof CPlayBack) {
            CPlayBack playBack = (CPlayBack)hPlayBackHandle;
            bRet = playBack.startDownloadFile(recordFileInfo);
        }
        return bRet;
    }
    
    /**
     *  Stop downloading the record file
     * @param hPlayBackHandle CPlayBack handle
     * @return true on success
     */
    public boolean AV_StopDownloadFile(AV_HANDLE hPlayBackHandle){
        boolean bRet = false;
        if (hPlayBackHandle == null) {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        } else if (hPlayBackHandle instanceof CPlayBack) {
            CPlayBack playBack = (CPlayBack)hPlayBackHandle;
            bRet = playBack.stopDownloadFile();
        }
        return bRet;
    }
    
    /**
     *  Single frame playback mode, plays frame by frame instead of by FPS
     * @param hPlayBackHandle CPlayBack handle
     * @param byFrame 设置true
     */
    public void AV_SetPlayOneFrameMode(AV_HANDLE hPlayBackHandle, boolean byFrame){
        if (hPlayBackHandle == null) {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        } else if (hPlayBackHandle instanceof CPlayBack) {
            CPlayBack playBack = (CPlayBack)hPlayBackHandle;
            playBack.setPlayOneFrameMode(byFrame);
        } else if (hPlayBackHandle instanceof CFilePlayBack) {
            CFilePlayBack playBack = (CFilePlayBack) hPlayBackHandle;
            playBack.setPlayOneFrameMode(byFrame);
        }
    }
    
    /**
     *  单帧播放，AV_SetPlayOneFrameMode之后，调用本函数，会播一帧数据之后暂停
     * @param hPlayBackHandle CPlayBack handle
     */
    public void AV_PlayOneFrame(AV_HANDLE hPlayBackHandle){
        if (hPlayBackHandle == null) {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        } else if (hPlayBackHandle instanceof CPlayBack) {
            CPlayBack playBack = (CPlayBack)hPlayBackHandle;
            playBack.playOneFrame();
        } else if (hPlayBackHandle instanceof CFilePlayBack) {
            CFilePlayBack playBack = (CFilePlayBack) hPlayBackHandle;
            playBack.playOneFrame();
        }
    }
    
    /**
     *  设置播放速度，支持远程和本地的播放速度控制
     * @param hPlayBackHandle CPlayBack handle
     * @param nMultiSpeed 进入几倍速播放
     * @return 成功 true; 失败 false
     */
    public boolean AV_SetPlaySpeed(AV_HANDLE hPlayBackHandle, int nMultiSpeed){
        boolean bRet = false;
        if (hPlayBackHandle == null) {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        } else if (hPlayBackHandle instanceof CPlayBack) {
            CPlayBack playBack = (CPlayBack)hPlayBackHandle;
            bRet = playBack.setPlaySpeed(nMultiSpeed);
        } else if (hPlayBackHandle instanceof CFilePlayBack) {
            CFilePlayBack playBack = (CFilePlayBack) hPlayBackHandle;
            bRet = playBack.setPlaySpeed(nMultiSpeed);
        }
        return bRet;
    }
    
    /**
     *  获取播放速度
     * @param hPlayBackHandle CPlayBack handle
     * @return 播放速度，失败返回-1
     */
    public int AV_getPlaySpeed(AV_HANDLE hPlayBackHandle){
        int nSpeed = -1;
        if (hPlayBackHandle == null) {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        } else if (hPlayBackHandle instanceof CPlayBack) {
            CPlayBack playBack = (CPlayBack)hPlayBackHandle;
            nSpeed = playBack.getPlaySpeed();
        } else if (hPlayBackHandle instanceof CFilePlayBack) {
            CFilePlayBack playBack = (CFilePlayBack) hPlayBackHandle;
            nSpeed = playBack.getPlaySpeed();
        }
        return nSpeed;
    }
    
    /**
     *  Stop Recording, local record file.
     * @param hHandle  CPlayBack handle
     * @return always false
     */
    public boolean stopRecord(AV_HANDLE hHandle){
        if (hHandle == null) {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        } else if (hHandle instanceof CPlayBack) {
            CPlayBack playBack = (CPlayBack)hHandle;
            playBack.stopRecord();
        } else if (hHandle instanceof CFilePlayBack) {
            CFilePlayBack playBack = (CFilePlayBack) hHandle;
            playBack.stopRecord();
        }
        
        // The result of stopRecord on the handle is discarded, so callers cannot use this return
        // value to detect success.
        return false;
    }

    /**
     *  截图
     * @param hHandle  CPlayBack handle
     * @param strFileName 图片全路径
     * @param nQuality 图片质量
     * @return 成功 true; 失败 false
     */
    public boolean snapPicture(AV_HANDLE hHandle, String strFileName, int nQuality){
        // The default is true, so a non-null handle of an unrecognised type reports success even
        // though no snapshot is taken.
        boolean bRet = true;
        if (hHandle == null) {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            bRet = false;
        } else if (hHandle instanceof CPlayBack) {
            CPlayBack playBack = (CPlayBack)hHandle;
            bRet = playBack.snapPicture(strFileName,nQuality);
        } else if (hHandle instanceof CFilePlayBack) {
            CFilePlayBack playBack = (CFilePlayBack) hHandle;
            bRet = playBack.snapPicture(strFileName,nQuality);
        }
        return bRet;
    }

    /**
     *  Enable or disable image scaling
     * @param hHandle  Playback handle, CPlayBack or CFilePlayBack
     * @param isScale Whether to scale the image
     */
    public void enableImageScale(AV_HANDLE hHandle, boolean isScale){
        if (hHandle == null) {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        } else if (hHandle instanceof CPlayBack) {
            CPlayBack playBack = (CPlayBack)hHandle;
             playBack.enableImageScale(isScale);
        } else if (hHandle instanceof CFilePlayBack) {
            CFilePlayBack playBack = (CFilePlayBack) hHandle;
            playBack.enableImageScale(isScale);
        }
    }

    /**
     * Enable or disable rendering
     * @param hHandle Playback handle, CPlayBack or CFilePlayBack
     * @param bRender Whether to enable rendering
     */
    public void enableRender(AV_HANDLE hHandle, boolean bRender){
        if (hHandle == null) {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        } else if (hHandle instanceof CPlayBack) {
            CPlayBack playBack = (CPlayBack) hHandle;
            playBack.enableRender(bRender);
        } else if (hHandle instanceof CFilePlayBack) {
            CFilePlayBack playBack = (CFilePlayBack) hHandle;
            playBack.enableRender(bRender);
        }
    }

    /**
     * 判断本地录像文件是否可以播放
     * @param fullFilePath
     * @return true 录像文件可以播放 false 文件不存在，或者不可播放
     */
    public boolean AV_isFilePlayAble(String fullFilePath){
        // Checks run from cheapest to most expensive: a null path, then file existence, and only
        // then a native player is created.
        if (fullFilePath == null) {
            return false;
        }
        File file = new File(fullFilePath);
        if (!file.exists()) {
            return false;
        }

        // The returned value is used only as the player argument to getFileInfo. This method does
        // not release it afterwards.
        long lRet = DHPlayer.createPlayer(1, 200, false);
        // getFileInfo fills both slots, which are compared below as a start and an end time.
        int[] ret = new int[2];
        boolean bRet = DHPlayer.getFileInfo(lRet, fullFilePath, ret);
        //起始时间与结束时间相差不超过3600，则认为文件可以播放
        if (bRet && Math.abs(ret[0] - ret[1]) <= 3600) {
            return true;
        }
        return false;
    }
}
