/*
 * Static entry points of the device SDK. Almost every call fetches the process-wide CManager
 * singleton, picks one of its modules (device, real play, playback, control, config, alarm and so
 * on) and forwards its arguments unchanged, so the modules' results come straight back to the
 * caller. The shared state lives in CManager: the init flag that AV_Startup sets and AV_Login
 * checks, and the last error code that several methods here record and AV_GetLastError reads.
 * AV_Startup has to run before AV_Login, and AV_Cleanup tears down both CheckMac and the manager.
 * Methods that take a playing handle choose the playback or real-play module by the handle's
 * runtime class.
 */
package com.mm.android.avnetsdk;

import com.mm.android.avnetsdk.module.playback.CFilePlayBack;
import com.mm.android.avnetsdk.module.playback.CPlayBack;
import com.mm.android.avnetsdk.module.realplay.CRealPlay;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_AlarmCaps;
import com.mm.android.avnetsdk.param.AV_IN_AttachCallState;
import com.mm.android.avnetsdk.param.AV_IN_Capture;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_IN_ConfigCaps;
import com.mm.android.avnetsdk.param.AV_IN_DetachCallState;
import com.mm.android.avnetsdk.param.AV_IN_Disconnect;
import com.mm.android.avnetsdk.param.AV_IN_GPS;
import com.mm.android.avnetsdk.param.AV_IN_GetCallState;
import com.mm.android.avnetsdk.param.AV_IN_GetDeviceInfo;
import com.mm.android.avnetsdk.param.AV_IN_IOControl;
import com.mm.android.avnetsdk.param.AV_IN_Login;
import com.mm.android.avnetsdk.param.AV_IN_ModifyLanDevice;
import com.mm.android.avnetsdk.param.AV_IN_NetParam;
import com.mm.android.avnetsdk.param.AV_IN_NewConfig;
import com.mm.android.avnetsdk.param.AV_IN_NewConfigEx;
import com.mm.android.avnetsdk.param.AV_IN_OpenDoor;
import com.mm.android.avnetsdk.param.AV_IN_OperateAccount;
import com.mm.android.avnetsdk.param.AV_IN_PTZ;
import com.mm.android.avnetsdk.param.AV_IN_Pause;
import com.mm.android.avnetsdk.param.AV_IN_PlayBackByFile;
import com.mm.android.avnetsdk.param.AV_IN_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_IN_ProductDefinition;
import com.mm.android.avnetsdk.param.AV_IN_PushAlarm;
import com.mm.android.avnetsdk.param.AV_IN_PushAlarmStop;
import com.mm.android.avnetsdk.param.AV_IN_QueryIOControlState;
import com.mm.android.avnetsdk.param.AV_IN_QueryUserInfo;
import com.mm.android.avnetsdk.param.AV_IN_RealPlay;
import com.mm.android.avnetsdk.param.AV_IN_SearchLanDevice;
import com.mm.android.avnetsdk.param.AV_IN_Seek;
import com.mm.android.avnetsdk.param.AV_IN_StartRecord;
import com.mm.android.avnetsdk.param.AV_IN_SysInfo;
import com.mm.android.avnetsdk.param.AV_IN_Talk;
import com.mm.android.avnetsdk.param.AV_IN_TalkFormat;
import com.mm.android.avnetsdk.param.AV_IN_Transmit;
import com.mm.android.avnetsdk.param.AV_Login_ErrorCode;
import com.mm.android.avnetsdk.param.AV_OUT_AlarmCaps;
import com.mm.android.avnetsdk.param.AV_OUT_AttachCallState;
import com.mm.android.avnetsdk.param.AV_OUT_Capture;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.param.AV_OUT_ConfigCaps;
import com.mm.android.avnetsdk.param.AV_OUT_DetachCallState;
import com.mm.android.avnetsdk.param.AV_OUT_Disconnect;
import com.mm.android.avnetsdk.param.AV_OUT_GPS;
import com.mm.android.avnetsdk.param.AV_OUT_GetCallState;
import com.mm.android.avnetsdk.param.AV_OUT_GetDeviceInfo;
import com.mm.android.avnetsdk.param.AV_OUT_Login;
import com.mm.android.avnetsdk.param.AV_OUT_ModifyLanDevice;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfig;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfigEx;
import com.mm.android.avnetsdk.param.AV_OUT_OpenDoor;
import com.mm.android.avnetsdk.param.AV_OUT_OperateAccount;
import com.mm.android.avnetsdk.param.AV_OUT_PTZ;
import com.mm.android.avnetsdk.param.AV_OUT_Pause;
import com.mm.android.avnetsdk.param.AV_OUT_PlayBackByFile;
import com.mm.android.avnetsdk.param.AV_OUT_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_OUT_ProductDefinition;
import com.mm.android.avnetsdk.param.AV_OUT_PushAlarm;
import com.mm.android.avnetsdk.param.AV_OUT_QueryIOControlState;
import com.mm.android.avnetsdk.param.AV_OUT_QueryUserInfo;
import com.mm.android.avnetsdk.param.AV_OUT_RealPlay;
import com.mm.android.avnetsdk.param.AV_OUT_SearchLanDevice;
import com.mm.android.avnetsdk.param.AV_OUT_Seek;
import com.mm.android.avnetsdk.param.AV_OUT_StartRecord;
import com.mm.android.avnetsdk.param.AV_OUT_SysInfo;
import com.mm.android.avnetsdk.param.AV_OUT_Talk;
import com.mm.android.avnetsdk.param.AV_OUT_TalkFormat;
import com.mm.android.avnetsdk.param.AV_OUT_Transmit;
import com.mm.android.avnetsdk.param.RecordFileInfo;
import com.mm.android.avnetsdk.utilty.CheckMac;
import com.mm.android.avplaysdk.AVPlaySDK;

import java.io.InputStream;

/**
 * Holds no instance state; all members are static and the class is only a namespace over CManager.
 */
public class AVNetSDK {

    /**
     * Builds an SDK error code by setting the sign bit (bit 31) on a small index, so every code
     * made here is a negative int distinct from AV_OK (0), AV_Error (-1) and AV_Error_Unknow (-2).
     */
    private static final int AV_EC(int x) {
        // Worked example: AV_EC(1) is 0x80000001, which as an int is -2147483647; AV_EC(200) is
        // 0x800000C8, which is -2147483448.
        return (0x80000000 | x);
    }

    /**
     * 操作成功
     */
    public final static int AV_OK = 0;

    /**
     * 错误码
     */
    public final static int AV_Error = -1;

    /**
     * 未知错误
     */
    public final static int AV_Error_Unknow = -2;


    /**
     * 无效句柄值
     */
    public final static int AV_Invalid_Handle = AV_EC(1);

    /**
     * 参数非法
     */
    public final static int AV_Illegal_Param = AV_EC(2);

    /**
     * 不支持的功能
     */
    public final static int AV_Unsupport_Error = AV_EC(3);

    /**
     * 初始化失败
     */
    public final static int AV_Init_Error = AV_EC(4);

    /**
     * 打开通道失败，通道号错误或者码流类型错误
     */
    public final static int AV_Unit_Error = AV_EC(5);

    /**
     * 网络错误
     */
    public final static int AV_Network_Error = AV_EC(6);

    /**
     * 连接设备失败
     */
    public final static int AV_Connect_Error = AV_EC(7);

    /**
     * 等待设备回复超时
     */
    public final static int AV_NET_WAIT_TIMEOUT = AV_EC(8);

    /**
     * 当前时间无录像
     */
    public final static int AV_NO_Record = AV_EC(9);

    /**
     * 无权限
     */
    public final static int AV_NO_PERMISSION = AV_EC(10);

    /**
     * 此刻无法设置，需要稍后再尝试
     */
    public final static int AV_CAN_NOT_SET_NOW = AV_EC(11);

    /**
     * 设备已断开
     */
    public final static int AV_DEV_DISCONNECT = AV_EC(12);

    /**
     * 设备已经注销
     */
    public final static int AV_DEV_HAVE_LOGOUT = AV_EC(13);

    /**
     * 报警输出为空
     */
    public final static int AV_ALARM_OUT_NULL = AV_EC(14);

    /**
     * 报警输出不支持
     */
    public final static int AV_ALARM_NOT_SUPPORT = AV_EC(15);

    /**
     * 返回数据错误
     */
    public final static int AV_ReturnData_Error = AV_EC(200);

    /**
     * 获取会话失败
     */
    public final static int AV_GetSession_Error = AV_EC(201);

    /**
     * 内存不足
     */
    public final static int AV_OUT_OF_MEMORY = AV_EC(202);

    /**
     * 初始化SDK
     *
     * @return true 操作成功
     */
    public static final boolean AV_Startup(String strAppPackage) {
        // A null package name skips the player SDK's startup, but the manager is still started
        // below.
        if (strAppPackage != null) {
            AVPlaySDK.startup(strAppPackage);
        }
        // Only the manager's startup result decides the return value; AVPlaySDK.startup's outcome
        // is not checked here.
        return CManager.instance().startup();
    }

    /**
     * 注销SDK
     */
    public static final void AV_Cleanup() {
        // CheckMac state, which AV_LoadMAC feeds through CheckMac.LoadMac, is reset first; the
        // manager is then cleaned up.
        CheckMac.clean();
    	CManager.instance().cleanup();
    }

    /**
     * 获取SDK初始化的状态
     *
     * @return 是否已初始化
     */
    public static final boolean AV_SDKInit() {
        // Reads the same CManager init flag that AV_Login checks before it allows a login.
        return CManager.instance().getInit();
    }

    /**
     * 设置外部回调接口实现
     *
     * @param logicControler
     */
    public static final void AV_SetLogicControler(LogicControler logicControler) {
        // The controller is handed to the CManager singleton, the same instance every method in
        // this class goes through.
        CManager.instance().setLogicControler(logicControler);
    }

    /**
     * 设置SDK网络连接参数
     *
     * @param refInParam 输入参数
     */
    public static final int AV_SetNetworkParam(AV_IN_NetParam refInParam) {
        // Whatever int status the manager produces is returned unchanged.
        return CManager.instance().setNetWorkParam(refInParam);
    }

    /**
     * 用户登录设备
     *
     * @param refInParam     输入参数，登录所需要的参数
     * @param refOutParam    登录时设备反馈的参数
     * @return 成功，返回登录句柄，失败，返回null
     */
    public final static AV_HANDLE AV_Login(AV_IN_Login refInParam, AV_OUT_Login refOutParam) {

        // Guard against logging in before AV_Startup: the failure goes into
        // refOutParam.emErrorCode and null is returned, so refOutParam must not be null on this
        // path.
        if (!CManager.instance().getInit()) {
            refOutParam.emErrorCode = AV_Login_ErrorCode.AV_Login_Error;
            return null;
        }
        // From here the device module decides the handle and fills refOutParam; per the method's
        // contract null means failure.
        return CManager.instance().getDeviceMdl().login(refInParam, refOutParam);
    }

    /**
     * 用户注销设备，清理参数、资源
     *
     * @param lLoginID
     */
    public final static void AV_Logout(AV_HANDLE lLoginID) {
        // No init or null check is done here; the handle goes straight to the device module.
        CManager.instance().getDeviceMdl().logout(lLoginID);
    }

    /**
     * 获取SDK版本号
     */
    public final static int AV_GetSDKVersion() {
        // Fixed value 0x1000000, that is 16777216; it does not depend on CManager or the device.
        return 0x1000000;
    }

    /**
     * 返回最后一次错误码
     */
    public final static int AV_GetLastError() {
        // Returns the code most recently stored in CManager, for example AV_Invalid_Handle set by
        // the snapshot, render and record methods below when they get a null handle.
        return CManager.instance().getLastError();
    }

    /**
     * 描述                         开始监视
     *
     * @param hLoginID      登陆返回的句柄
     * @param refInParam    输入参数
     * @param refOutParam   输出参数
     *
     * @return 成功，返回监视句柄
     */
    public final static AV_HANDLE AV_RealPlay(AV_HANDLE hLoginID, AV_IN_RealPlay refInParam, AV_OUT_RealPlay refOutParam) {
        // The login handle selects the device; the returned handle is the one the snapshot,
        // record, audio and stop-real-play calls expect.
        return CManager.instance().getReaplayMdl().startRealPlay(hLoginID, refInParam, refOutParam);
    }

    /**
     * 描述                          停止监视
     *
     * @param hRealHandle   开始监视的句柄
     * @return true
     */
    public final static boolean AV_StopRealPlay(AV_HANDLE hRealHandle) {
        return CManager.instance().getReaplayMdl().stopRealPlay(hRealHandle);
    }

    /**
     * 描述                  抓图
     *
     * @param handle        播放句柄
     * @param strFileName   文件名
     * @param nQuality      图片质量
     * @return true
     */
    public final static boolean AV_SnapPicture(AV_HANDLE handle, String strFileName, int nQuality) {
        // Starts as false so that a null handle, or a handle of any class other than the three
        // checked, returns false.
        boolean bRet = false;
        // A null handle records AV_Invalid_Handle; a non-null handle of an unrecognised class
        // falls through without setting any error.
        if (handle == null) {
            CManager.instance().setLastError(AV_Invalid_Handle);
        } else if (handle instanceof CRealPlay) {
            // Real-play handles go to the real-play module, which does the capture.
            bRet = CManager.instance().getReaplayMdl().snapPicture(handle, strFileName, nQuality);
        } else if (handle instanceof CPlayBack || handle instanceof CFilePlayBack) {
            // Both time-based (CPlayBack) and file-based (CFilePlayBack) playback handles share
            // the playback module.
            bRet = CManager.instance().getPlaybakMdl().snapPicture(handle, strFileName, nQuality);
        }

        return bRet;
    }
    
    /**
     * 描述 画面比例
     *
     * @param handle
     *            播放句柄
     * @param isScale
     *            是否缩放
     */
    public final static void AV_EnableImageScale(AV_HANDLE handle, boolean isScale) {
        // Same dispatch as AV_SnapPicture, but void: a caller can only learn of a null handle
        // through AV_GetLastError.
        if (handle == null) {
            CManager.instance().setLastError(AV_Invalid_Handle);
        } else if (handle instanceof CRealPlay) {
        	// isScale is forwarded as is to the module that owns this real-play handle.
        	CManager.instance().getReaplayMdl().enableImageScale(handle, isScale);
        } else if (handle instanceof CPlayBack || handle instanceof CFilePlayBack) {
        	CManager.instance().getPlaybakMdl().enableImageScale(handle, isScale);
        }
    }

    /**
     * 描述 设置渲染开关
     *
     * @param handle        播放句柄
     * @param bRender       是否开启
     */
    public final static void AV_EnableRender(AV_HANDLE handle, boolean bRender) {
        // Uses the same three-way dispatch; a handle of another class is ignored without setting
        // an error.
        if (handle == null) {
            CManager.instance().setLastError(AV_Invalid_Handle);
        } else if (handle instanceof CRealPlay) {
        	// bRender is forwarded as is to the real-play module.
        	CManager.instance().getReaplayMdl().enableRender(handle, bRender);
        } else if (handle instanceof CPlayBack || handle instanceof CFilePlayBack) {
        	CManager.instance().getPlaybakMdl().enableRender(handle, bRender);
        }
    }
    
    /**
     * 描述                 开始录像
     *
     * @param handle      播放句柄
     * @param inPara      输入参数
     * @param outPara     输出参数
     * @return true
     */
    public final static boolean AV_StartRecord(AV_HANDLE handle,
                                               AV_IN_StartRecord inPara,
                                               AV_OUT_StartRecord outPara) {
        // The result stays false unless one of the two modules handles the call; inPara and
        // outPara pass through untouched.
        boolean bRet = false;
        if (handle == null) {
            CManager.instance().setLastError(AV_Invalid_Handle);
        } else if (handle instanceof CRealPlay) {
            bRet = CManager.instance().getReaplayMdl().startRecord(handle, inPara, outPara);
        } else if (handle instanceof CPlayBack || handle instanceof CFilePlayBack) {
            // Recording from a playback handle is done by the playback module, not by the
            // real-play one.
            bRet = CManager.instance().getPlaybakMdl().startRecord(handle, inPara, outPara);
        }
        return bRet;
    }


    /**
     * 描述    停止录像
     *
     * @param hHandle 播放句柄
     */
    public final static boolean AV_StopRecord(AV_HANDLE hHandle) {
        // Mirrors AV_StartRecord's dispatch, so stop with the same handle that was used to start
        // recording.
        boolean bRet = false;
        if (hHandle == null) {
            CManager.instance().setLastError(AV_Invalid_Handle);
        } else if (hHandle instanceof CRealPlay) {
            bRet = CManager.instance().getReaplayMdl().stopRecord(hHandle);
        } else if (hHandle instanceof CPlayBack || hHandle instanceof CFilePlayBack) {
            // Playback-side recordings are stopped through the playback module.
            bRet = CManager.instance().getPlaybakMdl().stopRecord(hHandle);
        }

        return bRet;
    }

    /**
     * 描述 远程控制， 转动镜头位置。
     * @param hLoginID 登陆句柄
     * @param pInParam 输入参数
     * @param outParam 输出参数
     * @return true
     */
    public final static boolean AV_ControlPTZ(AV_HANDLE hLoginID, AV_IN_PTZ pInParam, AV_OUT_PTZ outParam) {
        // PTZ takes the login handle, not a play handle, and goes to the control module.
        return CManager.instance().getCtrlMdl().ControlPTZ(hLoginID, pInParam, outParam);
    }

    /**
     * 描述                  打开声音
     *
     * @param handle 播放句柄
     * @return true
     */
    public final static boolean AV_OpenAudio(AV_HANDLE handle) {
        // Unlike the snapshot and record methods, audio calls the handle object's own method and
        // reports AV_Illegal_Param, not AV_Invalid_Handle, for a null handle.
        boolean nRet = false;
        if (handle == null) {
            CManager.instance().setLastError(AV_Illegal_Param);
        } else {
            // The instanceof order is CPlayBack, then CRealPlay, then CFilePlayBack; each cast
            // matches the check that precedes it.
            if (handle instanceof CPlayBack) {
                CPlayBack playback = (CPlayBack) handle;
                nRet = playback.openAudio();
            } else if (handle instanceof CRealPlay) {
                CRealPlay realplay = (CRealPlay) handle;
                nRet = realplay.openAudio();
            } else if (handle instanceof CFilePlayBack) {
                CFilePlayBack playback = (CFilePlayBack) handle;
                nRet = playback.openAudio();
            } else {
                // A non-null handle of an unrecognised class is also reported as AV_Illegal_Param
                // and false is returned.
                CManager.instance().setLastError(AV_Illegal_Param);
            }
        }
        return nRet;
    }

    /**
     * 描述                  关闭声音
     *
     * @param handle 播放句柄
     * @return true
     */
    public final static boolean AV_CloseAudio(AV_HANDLE handle) {
        // Same structure and error codes as AV_OpenAudio, so open and close accept the same handle
        // classes.
        boolean nRet = false;
        if (handle == null) {
            CManager.instance().setLastError(AV_Illegal_Param);
        } else {
            if (handle instanceof CPlayBack) {
                CPlayBack playback = (CPlayBack) handle;
                nRet = playback.closeAudio();
            } else if (handle instanceof CRealPlay) {
                CRealPlay realplay = (CRealPlay) handle;
                nRet = realplay.closeAudio();
            } else if (handle instanceof CFilePlayBack) {
                CFilePlayBack playback = (CFilePlayBack) handle;
                nRet = playback.closeAudio();
            } else {
                // Unrecognised handle classes record AV_Illegal_Param here too.
                CManager.instance().setLastError(AV_Illegal_Param);
            }
        }
        return nRet;
    }

	/**
	 * Starts playback of a time range on the logged-in device; the returned handle is what the
	 * playback control methods below take.
	 */
	public final static AV_HANDLE AV_PlayBackByTime(AV_HANDLE hLoginID, AV_IN_PlayBackByTime refInParam, AV_OUT_PlayBackByTime refOutParam) {
		return CManager.instance().getPlaybakMdl().AV_PlayBackByTime(hLoginID, refInParam, refOutParam);
	}
	
	/**
	 * The path check is made entirely by the playback module; no login handle is needed.
	 */
	public final static boolean AV_isFilePlayAble(String fullFilePath) {
		return CManager.instance().getPlaybakMdl().AV_isFilePlayAble(fullFilePath);
	}

	/**
	 * File playback needs no login handle, only the in and out parameters.
	 */
	public final static AV_HANDLE AV_PlayBackByFile(AV_IN_PlayBackByFile refInParam, AV_OUT_PlayBackByFile refOutParam) {
		return CManager.instance().getPlaybakMdl().AV_PlayBackByFile(refInParam, refOutParam);
	}

	/**
	 * 描述                  停止回放
	 * @param hPlayBackHandle
	 */
	public final static void AV_StopPlayBack(AV_HANDLE hPlayBackHandle) {
		// Void: any failure is visible only through the module's own error reporting.
		CManager.instance().getPlaybakMdl().AV_StopPlayBack(hPlayBackHandle);
	}

	/**
	 * 描述                  下载录像文件
	 * @param hPlayBackHandle
	 * @param recordFileInfo
	 */
	public final static boolean AV_StartDownloadFile(AV_HANDLE hPlayBackHandle, RecordFileInfo recordFileInfo) {
		// The handle comes from a playback call; the record file description picks what to
		// download.
		return CManager.instance().getPlaybakMdl().AV_StartDownloadFile(hPlayBackHandle, recordFileInfo);
	}

	/**
	 * 描述                  停止下载
	 * @param hPlayBackHandle
	 */
	public final static boolean AV_StopDownloadFile(AV_HANDLE hPlayBackHandle) {
		// Pairs with AV_StartDownloadFile on the same handle.
		return CManager.instance().getPlaybakMdl().AV_StopDownloadFile(hPlayBackHandle);
	}

	/**
	 *	描述                 设置单帧播放
	 *	@param hPlayBackHandle 播放句柄
	 *	@param byFrame     是否开启
	 */
	public final static void AV_SetPlayOneFrameMode(AV_HANDLE hPlayBackHandle, boolean byFrame) {
		// The byFrame flag goes to the playback module as is.
		CManager.instance().getPlaybakMdl().AV_SetPlayOneFrameMode(hPlayBackHandle, byFrame);
	}

	public final static void AV_PlayOneFrame(AV_HANDLE hPlayBackHandle) {
		// Forwarded to the playback module with no argument beyond the handle.
		CManager.instance().getPlaybakMdl().AV_PlayOneFrame(hPlayBackHandle);
	}

	/**
	 * 描述 设置回放播放速度
	 * @param hPlayBackHandle 播放句柄
	 * @param nMultiSpeed 倍速
	 */
	public final static boolean AV_SetPlaySpeed(AV_HANDLE hPlayBackHandle, int nMultiSpeed) {
		// nMultiSpeed is passed through without range checks at this level.
		return CManager.instance().getPlaybakMdl().AV_SetPlaySpeed(hPlayBackHandle, nMultiSpeed);
	}

	/**
	 * 描述 获取回放播放速度
	 * @param hPlayBackHandle 播放句柄
	 */
	public final static int AV_getPlaySpeed(AV_HANDLE hPlayBackHandle) {
		// Returns the playback module's int for the handle's current speed.
		return CManager.instance().getPlaybakMdl().AV_getPlaySpeed(hPlayBackHandle);
	}
	/**
	 * 描述 设置回放时播放位置
	 * @param hPlayBackHandle 播放句柄
	 */
	public final static int AV_SeekPlayBack(AV_HANDLE hPlayBackHandle, AV_IN_Seek refInParam, AV_OUT_Seek pOutParam) {
		// Unlike most methods here it returns an int status from the module, not a boolean.
		return CManager.instance().getPlaybakMdl().AV_SeekPlayBack(hPlayBackHandle, refInParam, pOutParam);
	}
	/**
	 * 描述 暂停回放
	 * @param hPlayBackHandle 播放句柄
	 */
	public final static boolean AV_PausePlayBack(AV_HANDLE hPlayBackHandle, AV_IN_Pause refInParam, AV_OUT_Pause refpOutParam) {
		// Pause settings come in through refInParam; the module fills refpOutParam.
		return CManager.instance().getPlaybakMdl().AV_PausePlayBack(hPlayBackHandle, refInParam, refpOutParam);
	}

	/**
	 * 描述 获取系统信息
	 * @param hLoginID
	 * @param inParam
	 * @param outParam
	 */
	public static boolean AV_QuerrySystemInfo(AV_HANDLE hLoginID, AV_IN_SysInfo inParam, AV_OUT_SysInfo outParam) {
		// System information is fetched by the sys-info module for the logged-in device.
		return CManager.instance().getSysInfoMdl().getSystemInfo(hLoginID, inParam, outParam);
	}

	/**
	 * 描述 设置内部认证文件(java)
	 *
	 * @param
	 * 	 in 输入流
	 */
	public final static void AV_LoadMAC(InputStream in){
		// The stream is passed directly to CheckMac; AV_Cleanup later calls CheckMac.clean.
		CheckMac.LoadMac(in);
	}
	
	/**
	 * Reuses the time-based playback path and turns its handle into a flag: true means a non-null
	 * handle came back.
	 */
	public final static boolean AV_DownLoadFileByTime(AV_HANDLE hLoginID, AV_IN_PlayBackByTime refInParam, AV_OUT_PlayBackByTime refOutParam){
		// The handle produced here is not returned to the caller.
		return CManager.instance().getPlaybakMdl().AV_PlayBackByTime(hLoginID, refInParam, refOutParam) != null;

	}


	/**
	 *
	 * 描述 查询视频设备状态
	 * @param hLoginID
	 * @param inParam
	 * @param outParam
	 */
	public final static boolean AV_QueryIOControlState(AV_HANDLE hLoginID, AV_IN_QueryIOControlState inParam, AV_OUT_QueryIOControlState outParam) {
		// IO queries and IO control both go to the IO-control module.
		return CManager.instance().getIOCtrMdl().QueryIOControlState(hLoginID, inParam, outParam);
	}

	/**
	 * 描述 IO控制
	 * @param hLoginID
	 * @param inParam
	 */
	public final static boolean AV_IOControl(AV_HANDLE hLoginID, AV_IN_IOControl inParam) {
		// Takes no out parameter; the boolean is the only result.
		return CManager.instance().getIOCtrMdl().IOControl(hLoginID, inParam);
	}
	/**
	 * 描述	发送GPS消息
	 * @param hLoginID
	 * @param inParam
	 * @param outParam
	 */
	public final static AV_HANDLE AV_SendGPSAlarm(AV_HANDLE hLoginID, AV_IN_GPS inParam, AV_OUT_GPS outParam) {
		// Returns a handle; pass it to AV_StopGPSAlarm to stop the GPS sending.
		return CManager.instance().getAlarmMdl().sendGPSAlarm(hLoginID, inParam, outParam);
	}
	
	/**
	 * 描述    停止GPS消息发送
	 * @param hGpsHandle 句柄
	 */
	public final static void AV_StopGPSAlarm(AV_HANDLE hGpsHandle) {
		// Void; the alarm module receives the GPS handle.
		CManager.instance().getAlarmMdl().stopGPSAlarm(hGpsHandle);
	}

	/**
	 * Creates a capture object for the logged-in device and returns its handle for the start and
	 * stop calls below.
	 */
	public final static AV_HANDLE AV_CreateCapture(AV_HANDLE hLoginID, AV_IN_Capture inParam, AV_OUT_Capture outParam){
		return CManager.instance().getCaptureMdl().createCapture(hLoginID, inParam, outParam);
	}
	
	public final static int AV_StartCapture(AV_HANDLE cHandle){
		// Returns the capture module's int rather than a boolean.
		return CManager.instance().getCaptureMdl().startCapture(cHandle);
	}
	
	public final static boolean AV_StopCapture(AV_HANDLE cHandle, int cmdSerial){
		// Stopping takes a command serial number along with the capture handle.
		return CManager.instance().getCaptureMdl().stopCapture(cHandle, cmdSerial);
	}
	
	/**
	 * 描述 开始语音对讲
	 *
	 * @param hLoginID
	 * @param inParam
	 * @param outParam
	 */
	public final static AV_HANDLE AV_StartTalk(AV_HANDLE hLoginID, AV_IN_Talk inParam, AV_OUT_Talk outParam) {
		// Returns a talk handle that AV_StopTalk takes.
		return CManager.instance().getTalkMdl().AV_StartTalk(hLoginID, inParam, outParam);
	}

	/**
	 * 描述 停止音频对讲
	 * @param hTalkHandle
	 */
	public final static void AV_StopTalk(AV_HANDLE hTalkHandle) {
		// Void; the talk module receives the talk handle.
		CManager.instance().getTalkMdl().AV_StopTalk(hTalkHandle);
	}

	public final static boolean AV_QueryTalkFormat(AV_HANDLE hLoginID,
			AV_IN_TalkFormat inParam, AV_OUT_TalkFormat outParam) {
		// The talk format is read through the config module, not the talk module.
		return CManager.instance().getConfigMdl().AV_QueryTalkFormat(hLoginID, inParam, outParam);
	}

	public final static boolean AV_StartPushAlarm(AV_HANDLE hLoginID,
			AV_IN_PushAlarm inParam, AV_OUT_PushAlarm outParam) {
		// Alarm pushing is registered per login handle in the push module.
		return CManager.instance().getPushMdl().AV_StartPushAlarm(hLoginID, inParam, outParam);
	}

	public final static boolean AV_StopPushAlarm(
			AV_HANDLE hLoginID, AV_IN_PushAlarmStop inParam) {
		// Stopping uses the login handle plus a stop parameter, not a handle returned by
		// AV_StartPushAlarm.
		return CManager.instance().getPushMdl().AV_StopPushAlarm(hLoginID, inParam);
	}
	
    public static boolean AV_GetDeviceConfig(AV_HANDLE hLoginID, AV_IN_Config inParam, AV_OUT_Config outParam){
    	// Get and set of the classic config share one pair of parameter types, AV_IN_Config and
    	// AV_OUT_Config.
    	return CManager.instance().getConfigMdl().AV_GetDeviceConfig(hLoginID, inParam, outParam);
    }
    
    public final static boolean AV_SetDeviceConfig(AV_HANDLE hLoginID, AV_IN_Config inParam, AV_OUT_Config outParam){
    	// Same parameter types as AV_GetDeviceConfig; the config module performs the write.
    	return CManager.instance().getConfigMdl().AV_SetDeviceConfig(hLoginID, inParam, outParam);
    }

	public static boolean AV_GetNewDeviceConfig(AV_HANDLE hLoginID, AV_IN_NewConfig inParam, AV_OUT_NewConfig outParam){
		// New-style config reads use AV_IN_NewConfig and AV_OUT_NewConfig.
		return CManager.instance().getConfigMdl().AV_GetNewDeviceConfig(hLoginID, inParam, outParam);
	}

	public final static boolean AV_SetNewDeviceConfig(AV_HANDLE hLoginID, AV_IN_NewConfig inParam, AV_OUT_NewConfig outParam) {
	    // Pairs with AV_GetNewDeviceConfig and uses the same parameter types.
	    return CManager.instance().getConfigMdl().AV_SetNewDeviceConfig(hLoginID, inParam, outParam);
	}

	public static boolean AV_GetNewDeviceConfigEx(AV_HANDLE hLoginID, AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam){
		// Extended config read; it pairs with AV_SetNewDeviceConfigEx.
		return CManager.instance().getConfigMdl().AV_GetNewDeviceConfigEx(hLoginID, inParam, outParam);
	}

	public static boolean AV_GetConfigCaps(AV_HANDLE hLoginID, AV_IN_ConfigCaps inParam, AV_OUT_ConfigCaps outParam) {
		// The capability query goes to the config module as well.
		return CManager.instance().getConfigMdl().AV_GetConfigCaps(hLoginID, inParam, outParam);
	}

	public static boolean AV_GetAlarmCaps(AV_HANDLE hLoginID, AV_IN_AlarmCaps inParam, AV_OUT_AlarmCaps outParam) {
		// Alarm capabilities are served by the config module too.
		return CManager.instance().getConfigMdl().AV_GetAlarmCaps(hLoginID, inParam, outParam);
	}

    public final static boolean AV_SetNewDeviceConfigEx(AV_HANDLE hLoginID, AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam){
    	// Extended config write, using the same types as AV_GetNewDeviceConfigEx.
    	return CManager.instance().getConfigMdl().AV_SetNewDeviceConfigEx(hLoginID, inParam, outParam);
    }

	public final static boolean AV_TransimtForConfig(AV_HANDLE hLoginID, AV_IN_Transmit inParam, AV_OUT_Transmit outParam){
		// Maps to the config module's AV_Transmit, passing the transmit parameters through.
		return CManager.instance().getConfigMdl().AV_Transmit(hLoginID, inParam, outParam);
	};
	public static boolean AV_QuerryUserInfo(AV_HANDLE hLoginID, AV_IN_QueryUserInfo inParam, AV_OUT_QueryUserInfo outParam){
		// The user-info query is answered by the user module's hasPermission method.
		return CManager.instance().getUserInfoMdl().hasPermission(hLoginID, inParam, outParam);
	}

	public static boolean AV_OperateAccount(AV_HANDLE hLoginID, AV_IN_OperateAccount inParam, AV_OUT_OperateAccount outParam){
		// Account operations go to the user module's operateUser.
		return CManager.instance().getUserInfoMdl().operateUser(hLoginID, inParam, outParam);
	}

	public static boolean AV_StartSearchLanDevice(AV_IN_SearchLanDevice inParam, AV_OUT_SearchLanDevice outParam){
		// LAN search needs no login handle; the search module receives only the in and out
		// parameters.
		return CManager.instance().getDeviceSearchMdl().StartSearchLanDevice(inParam, outParam);
	}

	public static void AV_StopSearchLanDevice(){
		// Void and parameterless; it stops the search started by AV_StartSearchLanDevice.
		CManager.instance().getDeviceSearchMdl().StopSearchLanDevice();
	}

	public static boolean AV_ModifyLanDevice(AV_IN_ModifyLanDevice inParam, AV_OUT_ModifyLanDevice outParam){
		// Changing a LAN device also uses the search module and needs no login handle.
		return CManager.instance().getDeviceSearchMdl().ModifyLanDevice(inParam, outParam);
	}

	public static boolean AV_GetDeviceType(AV_HANDLE hLoginID, AV_IN_ProductDefinition inParam, AV_OUT_ProductDefinition outParam){
		// The device type is obtained through the sys-operation module's getDeviceType.
		return CManager.instance().getSysCsysOperationFuncMdl().getDeviceType(hLoginID, inParam, outParam);
	}

	public static boolean AV_OpenDoor(AV_HANDLE hLoginID, AV_IN_OpenDoor inParam, AV_OUT_OpenDoor outParam){
		// Door opening and the call-state methods below all go to the access-control module.
		return CManager.instance().getAccessControlMdl().openDoor(hLoginID, inParam, outParam);
	}

	public static boolean AV_GetRemoteDeviceInfo(AV_HANDLE hLoginID, AV_IN_GetDeviceInfo inParam, AV_OUT_GetDeviceInfo outParam){
		// Remote device info is collected by the remote-device module's getDeviceInfoAll.
		return CManager.instance().getRemoteDeviceFuncMdl().getDeviceInfoAll(hLoginID, inParam, outParam);
	}

	public static boolean AV_GetCallState(AV_HANDLE hLoginID, AV_IN_GetCallState inParam, AV_OUT_GetCallState outParam){
		// Reads the call state once.
		return CManager.instance().getAccessControlMdl().getCallState(hLoginID, inParam, outParam);
	}

	public static boolean AV_AttachCallState(AV_HANDLE hLoginID, AV_IN_AttachCallState inParam, AV_OUT_AttachCallState outParam){
		// Attaches to call-state updates; AV_DetacgCallState on the same login handle detaches.
		return CManager.instance().getAccessControlMdl().attachCallState(hLoginID, inParam, outParam);
	}

	public static boolean AV_DetacgCallState(AV_HANDLE hLoginID, AV_IN_DetachCallState inParam, AV_OUT_DetachCallState outParam){
		// Forwards to detachCallState in the same module as the attach call.
		return CManager.instance().getAccessControlMdl().detachCallState(hLoginID, inParam, outParam);
	}

	public static boolean AV_VTODisconnect(AV_HANDLE hLoginID, AV_IN_Disconnect inParam, AV_OUT_Disconnect outParam){
		// The disconnect is sent through the access-control module for the given login handle.
		return CManager.instance().getAccessControlMdl().disconnect(hLoginID, inParam, outParam);
	}
}
