/*
 * Holds one shared SDK manager that starts the native player library and the encryption library,
 * runs a background thread that calls the device heartbeat every two seconds, and hands out one
 * instance of each feature module. startup must succeed before the heartbeat thread runs. cleanup
 * shuts down the native library, signals the thread through the exit flag and waits for it, after
 * which startup may be called again. Last-error codes are kept per calling thread, so a caller
 * reads back only the code it set itself. The network parameters and logic controller are
 * replaceable references that other code reads through their getters.
 */
package com.mm.android.avnetsdk;

import com.mm.android.avnetsdk.module.accesscontrol.CAccessControlFuncMdl;
import com.mm.android.avnetsdk.module.alarmSubscibe.CAlarmSubscibeFuncMdl;
import com.mm.android.avnetsdk.module.capturePicture.CCaptureFuncMdl;
import com.mm.android.avnetsdk.module.config.CConfigFuncMdl;
import com.mm.android.avnetsdk.module.control.CControlFuncMdl;
import com.mm.android.avnetsdk.module.device.CDeviceFuncMdl;
import com.mm.android.avnetsdk.module.devicesearch.CDeviceSearchMdl;
import com.mm.android.avnetsdk.module.iocontrol.CIOControlFuncMdl;
import com.mm.android.avnetsdk.module.playback.CPlayBackFuncMdl;
import com.mm.android.avnetsdk.module.push.CPushFuncMdl;
import com.mm.android.avnetsdk.module.realplay.CRealPlayFuncMdl;
import com.mm.android.avnetsdk.module.remotedevice.CRemoteDeviceFuncMdl;
import com.mm.android.avnetsdk.module.sysOperation.CsysOperationFuncMdl;
import com.mm.android.avnetsdk.module.sysinfo.CSysInfoMdl;
import com.mm.android.avnetsdk.module.talk.CTalkFuncMdl;
import com.mm.android.avnetsdk.module.userinfo.CUserInfoFuncMdl;
import com.mm.android.avnetsdk.param.AV_IN_NetParam;
import com.mm.android.avnetsdk.protocolstack.NativeProtocolHelper;
import com.mm.android.tplayer.TPObject;

import java.util.HashMap;

/**
 * 本地SDK管理主类
 */
public class CManager implements Runnable {
    /**
     * Created on the first call to instance(); later calls return the same object.
     */
    private static CManager m_instance = null;
    /**
     * Set only after both native inits succeed and the heartbeat thread has started; it makes a
     * second startup return false and lets cleanup run its body only once.
     */
    private  boolean        m_bInit = false;
    
    /**
     * Maps a thread id to the last error code that thread set; access goes through the
     * synchronized accessors, and an entry is removed once it is read.
     */
    private  HashMap<Long, Integer> m_lastErrorMap = new HashMap<Long, Integer>();
    /**
     * Written by cleanup and read by the heartbeat thread; it is volatile so that thread sees the
     * change.
     */
    private  volatile boolean m_bExit   = false;

    /**
     * Set back to null after a completed join so the next startup builds a fresh Thread, because a
     * Thread object can only be started once.
     */
    private  Thread         m_driveThread = null;
    
    /**
     * Each feature module is created once along with the manager, and its getter returns that same
     * object for the manager's lifetime.
     */
    private CRealPlayFuncMdl m_realplayMdl = new CRealPlayFuncMdl();
    private CPlayBackFuncMdl m_playbackMdl = new CPlayBackFuncMdl();
    private CTalkFuncMdl	 m_talkMdl = new CTalkFuncMdl();
    private CDeviceFuncMdl	 m_deviceMdl = new CDeviceFuncMdl();
    private CConfigFuncMdl	 m_configMdl = new CConfigFuncMdl();
    private CControlFuncMdl  m_ctrlMdl = new CControlFuncMdl();
    private CPushFuncMdl	 m_pushMdl = new CPushFuncMdl();
    private CSysInfoMdl		 m_sysInfoMdl = new CSysInfoMdl();
    private CUserInfoFuncMdl m_userInfoMdl = new CUserInfoFuncMdl();
    private CIOControlFuncMdl	m_ioConMdl = new CIOControlFuncMdl();
    private CAlarmSubscibeFuncMdl	m_alarmMdl = new CAlarmSubscibeFuncMdl();
    private CCaptureFuncMdl	 m_captureMdl = new CCaptureFuncMdl();
    private LogicControler logicControler = new LogicControler();	
    private CDeviceSearchMdl m_deviceSearchMdl= new CDeviceSearchMdl();
    private CsysOperationFuncMdl m_sysCsysOperationFuncMdl = new CsysOperationFuncMdl();
    private CAccessControlFuncMdl m_accessControl = new CAccessControlFuncMdl();

    private CRemoteDeviceFuncMdl m_remoteDeviceMdl = new CRemoteDeviceFuncMdl();
    /**
     * Replaced as a whole by setNetWorkParam; this default object is returned until then.
     */
    private AV_IN_NetParam    m_netParam = new AV_IN_NetParam();
    
    public CManager() {
        
    }

    /**
     * 获取CManager实例
     * 
     * @return    CManager实例
     */
    public static CManager instance() {
        if (m_instance == null)
            m_instance = new CManager();
        
        return m_instance;
    }
    
    /**
     * 是否初始化完成
     * 
     * @return    true:已成功初始化，false:为初始化
     */
    public boolean getInit() {
        return m_bInit;
    }
    
    /**
     * 功能模块初始化
     * 
     * @return    true:初始化成功，false:初始化失败或已初始化
     */
    public boolean startup() {
        // A second startup without cleanup returns false and leaves the running heartbeat thread
        // alone.
        if (m_bInit)
            return false;
        
        // 调用本地SDK初始化方法
        int nRet = TPObject.startup(1);
        // A negative return from the native startup means failure; no thread has been started at
        // this point.
        if (nRet < 0)
            return false;
        
        // 加密库初始化
    	int nCheck = NativeProtocolHelper.DahuaEncryptInit();
    	if (nCheck < 0)
    		return false;
        
        // 允许在cleanup之后重新启动心跳线程
        m_bExit = false;
        // Null on first start and after a completed cleanup, so a new Thread is built; start then
        // runs run() on it.
        if (m_driveThread == null)
            m_driveThread = new Thread(this);
        m_driveThread.start();
        
        // Set last, so getInit reports true only once the heartbeat thread is running.
        m_bInit = true;
        return true;
    }
  
    /**
     * 功能模块结束
     */
    public void cleanup() {
        if (m_bInit) {
            // The native library is shut down first; the heartbeat thread may still make one more
            // allHeartBeat call before it sees the exit flag.
            TPObject.cleanup();
            
            // 结束心跳线程
            m_bExit = true;
            try {
                // Blocks until run() returns, which can take up to one 2000 ms sleep plus a
                // heartbeat, because the flag is checked only at the top of the loop.
                m_driveThread.join();
                m_driveThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            m_bInit = false;
        }
    }
    
    /**
     * 设置最后一次发生的错误的错误码
     * 
     * @param nErr 最后一次发生的错误的错误码
     */
    public synchronized void setLastError(int nErr) {
        // Keyed by the current thread's id, so codes set on different threads do not overwrite
        // each other; a later call on the same thread replaces the earlier code.
        m_lastErrorMap.put(new Long(Thread.currentThread().getId()), new Integer(nErr));
    }
    
    /**
     * 获取最后一次发生的错误的错误码
     * 
     * @return 最后一次发生的错误的错误码
     */
    public synchronized int getLastError() {
        // 0 is returned when this thread has no recorded error.
        int ret = 0;
        // The primitive id is boxed to a Long, which equals the Long keys stored by setLastError.
        if (m_lastErrorMap.containsKey(Thread.currentThread().getId())) {
            ret = m_lastErrorMap.get(Thread.currentThread().getId()).intValue();
            // Reading clears the entry. For example, setLastError(5) followed by getLastError()
            // gives 5, and the next getLastError() on that thread gives 0.
            m_lastErrorMap.remove(new Long(Thread.currentThread().getId()));
        }
        
        return ret;
    }
    
    public CRealPlayFuncMdl getReaplayMdl() {
        return m_realplayMdl;
    }
    
    public CPlayBackFuncMdl getPlaybakMdl() {
        return m_playbackMdl;
    }
    
    public CTalkFuncMdl getTalkMdl() {
        return m_talkMdl;
    }
    
    public CDeviceFuncMdl getDeviceMdl() {
        return m_deviceMdl;
    }
    
    public CConfigFuncMdl getConfigMdl() {
        return m_configMdl;
    }
    
    public CPushFuncMdl getPushMdl() {
        return m_pushMdl;
    }
    
    public CControlFuncMdl getCtrlMdl(){
    	return m_ctrlMdl;
    }
    
    public CSysInfoMdl getSysInfoMdl() {
        return m_sysInfoMdl;
    }
    
    public CUserInfoFuncMdl getUserInfoMdl() {
    	
    	return m_userInfoMdl;
    }
    
    public CIOControlFuncMdl getIOCtrMdl() {
    	
    	return m_ioConMdl;
    }
    
    public CAlarmSubscibeFuncMdl getAlarmMdl() {
    	return m_alarmMdl;
    }
    
    public CCaptureFuncMdl getCaptureMdl() {
    	return m_captureMdl;
    }
    
    public CDeviceSearchMdl getDeviceSearchMdl() {
    	return m_deviceSearchMdl;
    }
    
    public CAccessControlFuncMdl getAccessControlMdl() {
    	return m_accessControl;
    }
    
    public CRemoteDeviceFuncMdl getRemoteDeviceFuncMdl() {
    	return m_remoteDeviceMdl;
    }
    
	public int setNetWorkParam(AV_IN_NetParam netParam){
		
		// Keeps the caller's object itself, so later changes to it are seen through
		// getNetWorkParam; the return value is always 0.
		m_netParam = netParam;
		return 0;
	}
	
	public CsysOperationFuncMdl getSysCsysOperationFuncMdl(){
		
		return m_sysCsysOperationFuncMdl;
	}
	
    public AV_IN_NetParam getNetWorkParam(){
		
		return m_netParam;
	}
	
    public void setLogicControler(LogicControler logicControler) {
    	this.logicControler = logicControler;
    }
    
	public LogicControler getLogicControler() {
		return logicControler;
	}

    /**
     * SDK心跳线程
     */
    @Override
    public void run() {
        
        // Each pass sleeps 2000 ms, then asks the device module to send heartbeats, until cleanup
        // sets m_bExit.
        while(!m_bExit) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // An interrupt only cuts the sleep short; the loop still runs the heartbeat and
                // then re-checks the flag.
                e.printStackTrace();
            }
            m_deviceMdl.allHeartBeat();
        }
    }
}
