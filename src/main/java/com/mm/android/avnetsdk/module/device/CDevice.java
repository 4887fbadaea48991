/*
 * Holds one logged-in device: its main TCP connection, sub-connections keyed by connection ID, the
 * shared record of sent operations, and the credentials and login info used to reach it.
 * pushOperate records each request in COperateData and writes its serialized PDU on the main
 * socket. It can optionally block on the operation's wait event until that event is set or the
 * timeout passes. pushSubOperate does the same on a sub-connection. The disconnect flag is the
 * shared gate: onDisConnect sets it once, closes sockets and notifies the listener and the operate
 * data. clean sets it while dropping all state, and callers check isDisConnect before sending.
 */
package com.mm.android.avnetsdk.module.device;

import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.CSequenceOperate;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.ConnectStatusListener;
import com.mm.android.avnetsdk.param.IAV_NotifyProcess;
import com.mm.android.avnetsdk.protocolstack.Afk_dvrdevice_info;
import com.mm.android.avnetsdk.protocolstack.IPDU;

import java.util.HashMap;
import java.util.Map;

public class CDevice implements AV_HANDLE {
	/**
	 * 维持设备的主连接，主要用来做所有操作的请求/回应和通知的接收/上报
	 */
	private CTcpSocket m_mainTcpSocket = new CTcpSocket();

	/**
	 * 维持于前端设备的子连接，主要用来做实况音视频的获取和转发
	 */
	private Map<Integer, CTcpSocket> m_subTcpSockets = new HashMap<Integer, CTcpSocket>();

	/**
	 * 维持的已发送命令的数据
	 */
	private COperateData m_operateData = new COperateData();

	// 用户验证用户名
	private String m_strUsername = null;

	// 用户验证密码
	private String m_strPassword = null;

	// 设备的IP和port
	private String m_strDevIp = null;
	private int m_nPort = 0;

	// 从设备返回的登录信息的拷贝
	private Afk_dvrdevice_info m_devInfo = null;

	// 获取通道名称协议版本号
	private int m_chnNameProVer = 0;

	// 连接状态监听器
	private ConnectStatusListener m_connectStatusListener = null;

	// 断开连接的标志
	private boolean m_bDisConnect = false;

	// 保存设备是否支持主子连接
	private boolean m_bSupportSub = true;

	// 保存录像协议类型
	private int m_nRecordProto = 0xFFFFFFFF;

	/**
	 * 构造函数，初始化主连接的设备，设置未断开连接
	 */
	public CDevice() {
		// The main socket gets this device and the shared operate data here. A socket installed
		// later through setMainTcpSocket is given neither by this class.
		m_mainTcpSocket.setDevice(this);
		m_mainTcpSocket.setOperateData(m_operateData);
		m_bDisConnect = false;

	}

	/**
	 * 设备设置连接状态监听器的接口
	 * 
	 * @param listener
	 */
	public void setConnectStatusListener(ConnectStatusListener listener) {
		m_connectStatusListener = listener;
	}

	/**
	 * 设备设置通知的监听器接口
	 * 
	 * @param listener
	 */
	public void setNotifyListener(IAV_NotifyProcess listener) {
		m_operateData.setNotifyListener(this, listener);
	}

	/**
	 * 判断设备是否已断开连接
	 * 
	 * @return
	 */
	public boolean isDisConnect() {
		return m_bDisConnect;
	}

	/**
	 * 已经断开连接的状态设置在此接口进行，关闭主连接和所有子连接
	 */
	public void onDisConnect() {
		// The flag makes teardown run once, so repeated calls, or a call after clean(), do
		// nothing. All sockets are closed before the listener hears about it.
		if (!m_bDisConnect) {
			// 设备已经断开，设置断开标志
			m_bDisConnect = true;
			// 断开设备的主连接
			m_mainTcpSocket.close();
			// 释放与前端的所有子连接
			synchronized (m_subTcpSockets) {
				// Sub-sockets are closed but left in the map; only removeSubTcpSocket and
				// cleanSubTcpSockets remove entries.
				for (Integer key : m_subTcpSockets.keySet()) {
					CTcpSocket tcpSocket = m_subTcpSockets.get(key);
					tcpSocket.close();
				}
			}

			// 获取连接状态的通知接口，通知应用层
			if (m_connectStatusListener != null) {
				m_connectStatusListener.onConnectStatus(this, false, m_strDevIp, m_nPort,
						null);
			}

			// 告知设备已经断开连接
			if (m_operateData != null) {
				// The null check is needed because clean() drops the operate data.
				m_operateData.onDisConnect();
			}
		}
	}

	/**
	 * 设备连接结构请求数据获取
	 * 
	 * @return
	 */
	public COperateData getOperateData() {
		return m_operateData;
	}

	/**
	 * 释放设备所有的资源
	 */
	public void clean() {
		m_mainTcpSocket.close();
		cleanSubTcpSockets();
		// Afterwards pushOperate still writes on the main socket but no longer records the
		// operation. The flag set below makes isDisConnect true, so the access-control methods
		// stop before reading the now-null device info.
		m_operateData = null;
		m_strUsername = null;
		m_strPassword = null;
		m_strDevIp = null;
		m_devInfo = null;
		m_bDisConnect = true;
	}

	/**
	 * 执行等待回应的请求操作
	 * 
	 * @param operate
	 *            请求操作
	 * @param nWaitTime
	 *            等待时间
	 * @return 0：成功 -1：失败或超时
	 */
	public synchronized int pushOperate(COperate operate, int nWaitTime) {
		int nRet = -1;
		// 如果等待时间为0，表示不需要等待
		if (nWaitTime == 0) {
			// With 0 there is no wait, so 0 means only that the write reported success, not that a
			// reply came.
			if (0 == pushOperate(operate)) {
				nRet = 0;
			}

		} else {
			// 设置等待事件，用来等待回应的到来
			synchronized (operate.getWaitEvent()) {
				// The wait event's monitor is taken before sending. Whoever sets and notifies it
				// must hold that monitor, so it cannot signal before this thread is waiting. The
				// result is 0 only if the send returned 0 and bSet is true afterwards; a timeout
				// or an interrupt, which is only printed, gives -1.
				if (0 == pushOperate(operate)) {
					try {
						operate.getWaitEvent().wait(nWaitTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (operate.getWaitEvent().bSet) {
						nRet = 0;
					}
				}
			}
		}
		return nRet;
	}

	/**
	 * 执行请求操作，直接进行发送
	 * 
	 * @param operate
	 *            请求数据
	 * @return 0：成功；-1：失败
	 */
	public synchronized int pushOperate(COperate operate) {
		int nRet = 0;

		// Recorded before the write, so the entry exists by the time any reply to it comes back.
		// With no main socket nRet stays 0, and the call reports success without sending.
		if (m_operateData != null) {
			// 记录发送的请求
			m_operateData.addOperate(operate);
		}

		if (m_mainTcpSocket != null) {
			// 主socket发送请求
			nRet = m_mainTcpSocket.write(0, operate.getSendPDU().Serialize());
		}

		return nRet;
	}

	/**
	 * 执行子socket的请求操作
	 * 
	 * @param operate
	 *            请求操作
	 * @param connectID
	 *            连接id
	 * @return 0：成功；-1：失败
	 */
	public synchronized int pushSubOperate(COperate operate, int connectID) {
		int nRet = 0;

		if (m_operateData != null) {
			// 记录发送的请求
			m_operateData.addOperate(operate);
		}

		// An unknown connectID still records the operation and returns 0 without writing anything.
		if (m_subTcpSockets.containsKey(connectID)) {
			nRet = m_subTcpSockets.get(connectID).write(0, operate.getSendPDU().Serialize());
		}
		return nRet;
	}

	/**
	 * 执行等待回应的请求操作
	 * 
	 * @param reqPDU
	 *            请求数据
	 * @param repPDU
	 *            回应数据
	 * @param nSequenceID
	 *            序列ID
	 * @param nWaitTime
	 *            等待时间
	 * @return 0：成功 -1：失败或超时
	 */
	public synchronized int pushAsSequenceOperate(IPDU reqPDU, IPDU repPDU, int nSequenceID, int nWaitTime) {
		// The caller keeps repPDU and reads the reply's fields from that same object after this
		// returns.
		CSequenceOperate op = new CSequenceOperate();

		op.setSequenceID(nSequenceID);
		op.setSendPDU(reqPDU);
		op.setRecvPDU(repPDU);

		return pushOperate(op, nWaitTime);
	}

	/**
	 * 设置设备的核心的主连接
	 * 
	 * @param tcpSocket
	 */
	public void setMainTcpSocket(CTcpSocket tcpSocket) {
		m_mainTcpSocket = tcpSocket;
	}

	/**
	 * 返回设备的核心的主连接
	 * 
	 * @return tcpsocket
	 */
	public CTcpSocket getMainSocket() {
		return m_mainTcpSocket;
	}

	/**
	 * 添加一个子连接
	 * 
	 * @param nConnectID
	 * @param subTcpSocket
	 */
	public synchronized void addSubTcpSocket(int nConnectID, CTcpSocket subTcpSocket) {
		// put replaces any socket already under nConnectID without closing it. The new socket
		// shares this device's operate data with the main socket.
		synchronized (m_subTcpSockets) {
			m_subTcpSockets.put(nConnectID, subTcpSocket);
		}

		subTcpSocket.setOperateData(this.getOperateData());

	}

	/**
	 * 设备删除某个子连接，逐个删除
	 * 
	 * @param nConnectID
	 */
	public synchronized void removeSubTcpSocket(int nConnectID) {
		synchronized (m_subTcpSockets) {
			if (m_subTcpSockets.containsKey(nConnectID)) {
				// Closed before removal; an unknown ID is ignored.
				m_subTcpSockets.get(nConnectID).close();
				m_subTcpSockets.remove(nConnectID);
			}
		}
	}

	/**
	 * 获取指定的子连接
	 * 
	 * @param nConnectID
	 * @return
	 */
	public synchronized CTcpSocket getSubTcpSocket(int nConnectID) {
		synchronized (m_subTcpSockets) {
			CTcpSocket socket = null;
			if (m_subTcpSockets.containsKey(nConnectID)) {
				socket = m_subTcpSockets.get(nConnectID);
			}

			return socket;
		}

	}

	/**
	 * 设备清除所有的子链接，循环删除
	 */
	public void cleanSubTcpSockets() {
		// Unlike onDisConnect, this neither sets the disconnect flag nor notifies the listener.
		synchronized (m_subTcpSockets) {

			for (Object obj : m_subTcpSockets.values()) {
				CTcpSocket tcpSocket = (CTcpSocket) obj;
				tcpSocket.close();
			}

			m_subTcpSockets.clear();
		}
	}

	/**
	 * 更新设备信息
	 * 
	 * @param devInfo
	 *            设备信息
	 * @param strDevIp
	 *            设备IP
	 * @param nPort
	 *            端口
	 * @param strUsername
	 *            用户名
	 * @param strPassword
	 *            密码
	 */
	public void updateDeviceInfo(Afk_dvrdevice_info devInfo, String strDevIp, int nPort, String strUsername,
			String strPassword) {
		// The devInfo set here supplies the session ID every access-control request reads; until
		// then getDevInfo returns null.
		m_devInfo = devInfo;
		m_strDevIp = strDevIp;
		m_nPort = nPort;
		m_strUsername = strUsername;
		m_strPassword = strPassword;
	}

	/**
	 * 获取设备连接用户名
	 * 
	 * @return 用户名
	 */
	public String getUsername() {
		return m_strUsername;
	}

	/**
	 * 获取设备连接密码
	 * 
	 * @return 密码
	 */
	public String getPassword() {
		return m_strPassword;
	}

	/**
	 * 获取设备IP地址
	 * 
	 * @return 设备ip
	 */
	public String getDevIp() {
		return m_strDevIp;
	}

	/**
	 * 获得设备的Port
	 * 
	 * @return 设备端口
	 */
	public int getDevPort() {
		return m_nPort;
	}

	/**
	 * 获取设备通道名的协议号
	 * 
	 * @return 协议号
	 */
	public int getChnCfgProVersion() {
		return m_chnNameProVer;
	}

	/**
	 * 设置设备通道名的协议号
	 * 
	 * @param nVersion
	 */
	public void setChnCfgProVersion(int nVersion) {
		m_chnNameProVer = nVersion;
	}

	/**
	 * 获得设备信息
	 * 
	 * @return 设备信息
	 */
	public Afk_dvrdevice_info getDevInfo() {
		return m_devInfo;
	}

	/**
	 * 心跳维持设备的主连接
	 */
	public void heartbeat() {
		if (m_mainTcpSocket != null) {
			m_mainTcpSocket.heartbeat();
		}
	}

	/**
	 * 设置是否支持子连接
	 * 
	 * @param bSupport
	 */
	public void setSupportSub(boolean bSupport) {
		m_bSupportSub = bSupport;
	}

	/**
	 * 获取设备是否支持子连接
	 * 
	 * @return
	 */
	public boolean getSupportSub() {
		return m_bSupportSub;
	}

	/**
	 * 设置设备信息 将用户登录 录像协议类型到设备信息中
	 * 
	 * @param type
	 * @param param
	 */
	public void setInfo(Afk_dvrdevice_info.afk_device_info_type type, int param) {
		// Only the record-protocol type is stored; other types are ignored.
		switch (type) {
		case dit_recordprotocol_type:
			m_nRecordProto = param;
			break;
		default:
			break;
		}
	}

	/**
	 * 获取设备信息
	 * 
	 * @param type
	 */
	public int getInfo(Afk_dvrdevice_info.afk_device_info_type type) {
		// Every other type returns -1. The field's initial 0xFFFFFFFF is also -1 as a Java int, so
		// an unset record protocol reads the same.
		int param = -1;
		switch (type) {
		case dit_recordprotocol_type:
			param = m_nRecordProto;
			break;
		default:
			break;
		}
		return param;
	}

	/**
	 * 频闪光灯专用的接口回应
	 * 
	 * @param reqPDU
	 *            请求协议的封装
	 * @param repPDU
	 *            回应协议的封装
	 * @param nSequenceID
	 *            sessionid - 序列号
	 * @param nWaitTime
	 *            等待时间
	 * @return
	 */
	public synchronized int flashLightAsSequenceOperate(IPDU reqPDU, IPDU repPDU, int nSequenceID, int nWaitTime) {

		// Builds and waits on the sequence operate exactly as pushAsSequenceOperate does.
		CSequenceOperate op = new CSequenceOperate();

		op.setSequenceID(nSequenceID);
		op.setSendPDU(reqPDU);
		op.setRecvPDU(repPDU);

		return pushOperate(op, nWaitTime);
	}
}
