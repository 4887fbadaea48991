/*
 * Talks to a central server over a request/response HTTP-style connection. login connects, obtains
 * a session and user id, and installs a pre-serialized heartbeat. After that, each request method
 * builds an Operation with PDUHelper, sends it under a fresh sequence through processAction, and
 * maps the reply status to a result: usually 0 on 200, 1101 when not logged in, 1002 when no reply
 * arrives and 1102 when cancelled. Incoming traffic goes through onOperation, which either routes
 * push messages to status singletons and the listener or hands the PDU to the pending item with
 * the same sequence. The device list is built in two phases, an organization tree and then batched
 * device-detail requests, whose batch counters also drive onParseProgress. logout tears everything
 * down and calls init, so the object can log in again.
 */
package com.dh.mm.android.client;

import android.util.Log;
import android.view.SurfaceView;

import com.dh.mm.android.dmshelp.ConnectInfo3_0;
import com.dh.mm.android.dmshelp.DMSInfo;
import com.dh.mm.android.mgwhelp.MGWInfo;
import com.dh.mm.android.utilty.DecoderStatues;
import com.dh.mm.android.utilty.DeviceStatus;
import com.dh.mm.android.utilty.ShareVideos;

import dh.android.protocol.dssprotocol.DHCFLFunMessageRequest;
import dh.android.protocol.dssprotocol.DHCFLFunShareVideoResponse;
import dh.android.protocol.dssprotocol.DHCFLGetDMSServerByIdResponse;
import dh.android.protocol.dssprotocol.DHCFLGetDevTreeResponse;
import dh.android.protocol.dssprotocol.DHCFLGetFileResponse;
import dh.android.protocol.dssprotocol.DHCFLGetOrgTreeResponse;
import dh.android.protocol.dssprotocol.DHCFLGetServerListResponse;
import dh.android.protocol.dssprotocol.DHCFLHeartBeatRequest;
import dh.android.protocol.dssprotocol.DHCFLLoginResponse;
import dh.android.protocol.dssprotocol.DHCFLQueryPointResponse;
import dh.android.protocol.dssprotocol.DHCFLQueryRecordResponse;
import dh.android.protocol.dssprotocol.DHCFLRequestVideoResponse;
import dh.android.protocol.dssprotocol.DHCFLResponse;
import dh.android.protocol.dssprotocol.DHCFLStartPlayBackResponse;
import dh.android.protocol.dssprotocol.DHCFLStartTalkResponse;
import dh.android.protocol.dssprotocol.IPDU;
import dh.android.protocol.dssprotocol.Operation;
import dh.android.protocol.http.DHHttpStack;
import dh.android.protocol.rtsp.ReDirectSession;
import dh.android.protocol.rtsp.VCSInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Relies on the inherited httpClient, lstRequestItems, lstRequestItemsLock and netEventListener;
 * init assigns the request list and its lock.
 */
public class CMSClient3_X extends CMSClient {

	/**
	 * mCurReq, mTotalReq, curReqDevCount and mTotalDevCount are written by getDevTree as it walks
	 * its batches and read by onParseProgress, so progress values only mean something while
	 * getDevTree runs.
	 */
	private int mCurReq; // 当前请求到设备的次数
	private int mTotalReq; // 总请求的次数
	private int curReqDevCount; // 当前请求设备的总数
	private int mTotalDevCount; // 获取到的设备总数
	/**
	 * Batch size for device-detail requests; it drives both the batching in getDevTree and the
	 * progress arithmetic in onParseProgress.
	 */
	private final int mOnceReqDevCount = 50; // 每次请求50个设备
	/**
	 * A userID of -1 marks the logged-out state; every request method checks it first and returns
	 * 1101.
	 */
	private long userID; // 用户ID
	private long sessionID; // 会话ID
	/**
	 * Sequence of the latest tree request; cancelGetOrganization looks for the pending item
	 * carrying this value.
	 */
	private long mSequence; // 本次操作的序列值
	private IGetOrganizationListener m_organizationListener; // 获取组织结构树的通知接口
	/**
	 * Set by cancelGetOrganization on another thread and read after processAction returns; reset
	 * at the start of getOrgTree and getOrganization.
	 */
	private boolean isCancel; // 是否取消获取组织树操作

	private Thread mGrantThread; // 授权线程

	private DHCFLGetFileResponse.Department mDepartment;
	private String ip;
	private int port;
	/**
	 * Type codes passed to getServerList; they match its case 103 and case 4 branches.
	 */
	private final int SEVER_MGW = 103;
	private final int SEVER_DMS = 4;

	private Map<String, Long> sessionMap = new HashMap<String, Long>();
	private Map<Long, String> sequenceMap = new HashMap<Long, String>();

	// 构造
	public CMSClient3_X() {
		init();
	}

	@Override
	public void setIp(String ip) {
		this.ip = ip;
	}

	@Override
	public void setPort(int port) {
		this.port = port;
	}

	// 设置会话ID
	public void setSessionID(long sessionID) {
		this.sessionID = sessionID;
	}

	@Override
	public void setUserID(long userID) {
		this.userID = userID;
	}

	/**
	 * init applied its disconnect-detection and reconnect settings to the httpClient present at
	 * construction; a socket set here does not get those calls from this method.
	 */
	public void setHttpSocket(HttpSocket httpSocket) {

		this.httpClient = httpSocket;
		httpClient.setClient(this);
	}

	/**
	 * Runs from the constructor and again at the end of logout, restoring the ids to -1 and the
	 * sequence to 0, clearing the cancel state and the cached tree, and replacing the
	 * pending-request list and its lock with new objects.
	 */
	private void init() {

		// 设置心跳包
		httpClient.setDetectDisconnect(true);
		httpClient.setReconnectEnable(true);

		// 创建请求/响应队列和队列锁
		lstRequestItems = new LinkedList<RequestResponseItem>();
		// The zero-length array only serves as a monitor for synchronized blocks around
		// lstRequestItems.
		lstRequestItemsLock = new byte[0];

		// 初始化会话ID
		sessionID = -1;

		// 初始化用户ID
		userID = -1;

		// 设置本次操作的唯一标识序列值为0
		mSequence = 0;

		// 设置是否取消获取组织结构
		isCancel = false;

		mDepartment = null;

		// 获取组织结构的通知接口
		m_organizationListener = null;

		// 授权线程
		mGrantThread = null;
	}

	@Override
	public void setMDepartments(DHCFLGetFileResponse.Department dep) {
		this.mDepartment = dep;
	}

	@Override
	public DHCFLGetFileResponse.Department getMDepartments() {
		return this.mDepartment;

	}

	@Override
	public long getUserId() {
		return userID;
	}

	@Override
	public String getIp() {
		return ip;
	}

	// 登录流程：连接服务器，发送登录请求，成功后设置心跳包
	@Override
	public int login(String ip, int port, String username, String password,
			int nTimeOut) {
		int nClientErr = 0;

		// 连接服务器
		int nRet = httpClient.connect(ip, port, nTimeOut);

		// A failed connect returns 1001 before any sequence is consumed.
		if (nRet != 0) {
			nClientErr = 1001;
			return nClientErr;
		}

		// 发送登录Operation
		long sequence = getNextSequence();

		Operation operation = PDUHelper.getLoginOperation(sequence, ip, port,
				username, password);
		// Login waits up to 10000 for a reply; if none comes, the connection is closed and 1002 is
		// returned.
		RequestResponseItem ri = processAction(operation, sequence, true, 10000);

		if (ri.ret != 0) {
			// 请求响应失败，连接断开
			httpClient.close();

			nClientErr = 1002;
			return nClientErr;
		}

		// 获取登录响应状态
		nClientErr = ((DHCFLResponse) ri.pdu).getStatusCode();
		// A non-200 status is returned unchanged after the connection is closed, so the caller
		// sees the server's own code.
		if (nClientErr != /* SUCCESS */200) {
			// 错误码200：操作成功
			// 关闭连接
			httpClient.close();
		} else {
			// sessionID
			DHCFLLoginResponse loginResponse = (DHCFLLoginResponse) ri.pdu;
			// The session arrives as a string; Long.parseLong throws NumberFormatException if it
			// is not numeric.
			sessionID = Long.parseLong(loginResponse.getSession());
			userID = loginResponse.getUserId();// 设置用户ID
			this.ip = ip;
			this.port = port;

			/**
			 * 设置心跳包功能
			 */
			DHCFLHeartBeatRequest pdu = new DHCFLHeartBeatRequest();
			// The heartbeat is serialized once, with the fixed sequence "0" and the new session
			// and user id, and its bytes are handed to httpClient for resending; only a new login
			// refreshes them.
			pdu.setDestIp(ip);
			pdu.setDestPort(port);
			pdu.setSequence("0");
			pdu.setSession(String.valueOf(sessionID));
			pdu.setId(String.valueOf(userID));
			DHHttpStack httpStack = pdu.serialize();
			String strHeartBeat = httpStack.packet();

			/**
			 * 发送心跳包
			 */
			byte[] keepLiveBuf = strHeartBeat.getBytes();
			httpClient.setKeepLiveBuf(keepLiveBuf);

			// 登录成功后加入客户端管理器
			DHClientManager.instance().addClient(this);
			// Set false here and true in logout, bracketing the logged-in period for the manager.
			DHClientManager.instance().setFlag(false); 

			nClientErr = 0;
		}

		return nClientErr;
	}

	/**
	 * 分层获取组织树结构（第一步：获取根结点）
	 * 
	 * @param type
	 *            获取组织树结构的类型
	 * @param org
	 *            返回组织树的根结点
	 * @param compresstype
	 *            压缩类型
	 * */
	public int getOrgTree(int type, Object[] org, int compresstype) {

		int nClientErr = 0;

		// 判断是否已登录，用户ID是否正常
		if (userID == -1) {
			return 1101;
		}

		// 请求个并发事件队列事件ID
		long sequence = getNextSequence();
		// Recorded so that cancelGetOrganization can find and wake this request while it waits.
		mSequence = sequence; // 后台操作达到取消操作实时性的关键

		isCancel = false;

		int subType = -1;
		String code = "001";
		String time = "0";
		String reserved = "0";

		Operation operation = PDUHelper.getOrgTreeOperation(ip, port,
				sessionID, sequence, userID, type, subType, code, time,
				reserved, compresstype);

		// Tree requests allow up to 300000 for a reply; isCancel is checked before ri.ret, so a
		// cancellation reports 1102 rather than 1002.
		RequestResponseItem ri = processAction(operation, sequence, true,
				300000);

		// 判断是否人为取消操作
		if (isCancel) {
			nClientErr = 1102;
			return nClientErr;
		}

		// 代码健壮性判断
		if (ri.ret != 0) { // 请求响应失败，连接断开或响应超时时返回
			nClientErr = 1002;
			return nClientErr;
		}

		nClientErr = ((DHCFLGetOrgTreeResponse) ri.pdu).getStatusCode();

		if (nClientErr == 200) {

			DHCFLGetOrgTreeResponse getFileResp = (DHCFLGetOrgTreeResponse) ri.pdu;

			// 从响应中获取树结构
			DHCFLGetFileResponse.Organization orgSingle = getFileResp
					.getOrganization();
			// The caller's single-element array receives the root; on any non-200 status it is
			// left untouched and that status is returned.
			org[0] = orgSingle;
			nClientErr = 0;
		}

		return nClientErr;
	}

	/**
	 * Precondition: org[0] holds an Organization from getOrgTree. Collects every device id in the
	 * tree and requests details in batches under one sequence. It stops at the first cancel,
	 * missing reply or non-200 status, and only at the end swaps the fetched devices into the tree
	 * in place.
	 */
	public int getDevTree(Object[] org, int compresstype) {
		int nClientErr = 0;
		// 判断是否已登录，用户ID是否正常
		if (userID == -1) {
			return 1101;
		}
		// 请求个并发事件队列事件ID
		long sequence = getNextSequence();
		mSequence = sequence; // 后台操作达到取消操作实时性的关键

		// 获得此组织下所有的设备ID
		DHCFLGetFileResponse.Department root = ((DHCFLGetFileResponse.Organization) org[0])
				.getDepartment();
		StringBuffer sb = new StringBuffer("");
		int devCount = 0;// 设备数目
		// getDevCount both counts the devices and appends each id followed by $; for example, ids
		// A and B give "A$B$" and 2.
		mTotalDevCount = getDevCount(root, devCount, sb);
		// No $ means no device was found anywhere in the tree, and -1 is returned.
		if (sb.toString().contains("$")) {
			Stack<DHCFLGetFileResponse.Device> devices = new Stack<DHCFLGetFileResponse.Device>();
			String onceDevIds = "";
			// Example: 123 devices give nLeft 23 and mTotalReq 2 + 1 = 3, so batches of 50, 50 and
			// 23; 100 devices give nLeft 0 and exactly 2 full batches.
			int nLeft = mTotalDevCount % mOnceReqDevCount;
			mTotalReq = mTotalDevCount / mOnceReqDevCount
					+ ((nLeft == 0) ? 0 : 1);
			// split drops the trailing empty piece after the last $, so allDevIDs has exactly
			// mTotalDevCount entries.
			String[] allDevIDs = sb.toString().split("\\$");
			Operation operation = null;
			// 根据拿到的设备数分批获取设备属性信息
			for (mCurReq = 0; mCurReq < mTotalReq; mCurReq++) {
				StringBuffer onceDevIDs = new StringBuffer();
				curReqDevCount = mOnceReqDevCount;
				if (nLeft != 0 && mCurReq == (mTotalReq - 1)) {
					curReqDevCount = nLeft;
				}
				// Batch k takes ids from k*50 up to k*50+curReqDevCount-1; for the third batch of
				// 123 that is indexes 100 to 122.
				for (int j = 0; j < curReqDevCount; j++) {
					onceDevIDs.append(allDevIDs[mCurReq * mOnceReqDevCount + j]
							+ "$");
				}

				// Removes the final $ so a batch is sent as "A$B$C".
				onceDevIds = onceDevIDs.substring(0, onceDevIDs.length() - 1);
				// Every batch reuses the same sequence and also sends the overall mTotalDevCount;
				// each batch waits for its reply before the next one is built.
				operation = PDUHelper.getDevTreeOperation(ip, port, sessionID,
						sequence, userID, mTotalDevCount, onceDevIds,
						compresstype);

				// Each batch may wait up to 60 * 1000 for its reply.
				RequestResponseItem ri = processAction(operation, sequence,
						true, 60 * 1000);
				// 判断是否人为取消操作
				if (isCancel) {
					nClientErr = 1102;
					return nClientErr;
				}

				// 代码健壮性判断
				if (ri.ret != 0) { // 请求响应失败，连接断开或响应超时时返回
					nClientErr = 1002;
					return nClientErr;
				}

				nClientErr = ((DHCFLGetDevTreeResponse) ri.pdu).getStatusCode();

				if (nClientErr != 200) {
					return nClientErr;
				}

				// Results accumulate across batches; an early return discards them and leaves the
				// tree unchanged.
				devices.addAll(((DHCFLGetDevTreeResponse) ri.pdu).getDevices());
			}
			// 更新Organization的Department的所有设备的信息
			updateOrganization(root, devices);
			return 0;
		} else {
			nClientErr = -1;
			return nClientErr;
		}
	}

	// 获取设备数目
	private int getDevCount(DHCFLGetFileResponse.Department root, int devCount,
			StringBuffer sb) {
		// Depth-first walk in which a department's own devices come before those of its
		// sub-departments; devCount is passed by value, so the running total travels back only
		// through return values.
		int len = root.getDevice().size();
		if (len > 0) {
			devCount = devCount + len;
			// 获取该设备的id，将所有设备Id拼起来，以$分割
			Stack<DHCFLGetFileResponse.Device> devices = root.getDevice();
			for (int i = 0; i < len; i++) {
				sb.append(devices.get(i).getId() + "$");
			}
		}
		int departNum = root.getDepartment().size();

		for (int i = 0; i < departNum; i++) {
			devCount = getDevCount(
					root.getDepartment().get(
							i), devCount, sb);
		}
		return devCount;
	}

	/**
	 * Walks the same tree shape as getDevCount and replaces each device entry with the fetched
	 * Device of equal id; entries without a match keep their old object.
	 */
	private void updateOrganization(DHCFLGetFileResponse.Department root,
			Stack<DHCFLGetFileResponse.Device> devices) {
		Stack<DHCFLGetFileResponse.Device> preDevices = root.getDevice();
		int len = preDevices.size();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				DHCFLGetFileResponse.Device lookDevice = findDevice(
						preDevices.get(i), devices);
				if (lookDevice != null) {
					preDevices.set(i, lookDevice);
				}
			}
		}
		int departNum = root.getDepartment().size();
		for (int i = 0; i < departNum; i++) {
			updateOrganization(
					root.getDepartment().get(
							i), devices);
		}
	}

	// 查找设备
	private DHCFLGetFileResponse.Device findDevice(
			DHCFLGetFileResponse.Device preDevice,
			Stack<DHCFLGetFileResponse.Device> devices) {
		// Linear search that returns the first fetched device whose id equals preDevice's, or
		// null; with n tree devices and m fetched ones, the full update costs up to n*m
		// comparisons.
		String id = preDevice.getId();
		DHCFLGetFileResponse.Device ret = null;
		Iterator<DHCFLGetFileResponse.Device> iterator = devices.iterator();
		while (iterator.hasNext()) {
			DHCFLGetFileResponse.Device d = iterator.next();
			if (id.equals(d.getId())) {
				return d;
			}
		}
		return ret;
	}

	/**
	 * Runs getOrgTree and then getDevTree with compression type 1, caching the tree on success. A
	 * cancellation during the device fetch logs out without waiting for the server's reply; any
	 * other failure returns its code and leaves mDepartment as it was.
	 */
	@Override
	public int getDeviceList() {
		int nRet;
		DHCFLGetFileResponse.Organization[] org = new DHCFLGetFileResponse.Organization[1];
		// 获取组织结构
		nRet = getOrgTree(13, org, 1);
		if (nRet == 0) {
			// 获取组织树的设备信息
			nRet = getDevTree(org, 1);
			if (nRet == 1102) {
				// 获取被取消时登出
				logout(-1); // 登出
			} else if (nRet == 0) {
				// getDevTree updated the tree in place, so org[0] now carries the full device
				// details.
				mDepartment = org[0].getDepartment();

				// 优化组织结构,删除无用属性
				if (mDepartment != null) {
					mDepartment.removeUselessProperty();
				}
				setMDepartments(mDepartment);
			}
		}

		// 返回组织结构获取错误码
		return nRet;
	}

	// 异步响应操作事件
	@Override
	public int onOperation(Operation operation) {

		// Called for every incoming operation; the command decides whether it is a push message or
		// a reply to a pending request.
		IPDU response = operation.getPDU();

		int cmd = operation.getCommand();

		switch (cmd) {
		case 0x0040: {
			// 视频分享通知
			DHCFLFunShareVideoResponse shareVideoResponse = (DHCFLFunShareVideoResponse) response;
			List<DHCFLFunShareVideoResponse.ShareVideo> videos = shareVideoResponse
					.getVideoList();
			// Shared videos are stored only when the list is non-empty, and the listener is told
			// after the store is updated.
			if (videos != null && videos.size() > 0) {
				ShareVideos.getIntance().addShareVideos(videos);
				if (netEventListener != null) {
					netEventListener.funShareVideo(shareVideoResponse
							.getVideoList());
				}
			}
		}
			break;
		// Commands 0 and 35 both carry a DHCFLFunMessageRequest whose code picks the handler; code
		// 0x0190 instead refetches server information through getMGWSever.
		case 0:
		case 35: {

			// 处理通道状态改变和硬盘状态改变
			DHCFLFunMessageRequest funMessageRequest = (DHCFLFunMessageRequest) response;
			int code = funMessageRequest.getCode();
			if (code == 0x0040) {
				String funStatus = funMessageRequest.getParam1();
				String isStop = funMessageRequest.getParam2();
				// Channel updates carry the status in param1, the stop flag in param2, the device
				// id in msg1 and the channel number in msg2.
				String dID = funMessageRequest.getMsg1();
				String cNum = funMessageRequest.getMsg2();

				onFunMessageChanged(code, funStatus, isStop, dID, cNum);

			} else if (code == 0x004C) {

				String decoderId = funMessageRequest.getMsg1();
				String statue = funMessageRequest.getParam2();
				onFunMessageChanged(code, null, statue, decoderId, null);

			} else if (code == 0x0043) {
				onFunMessageChanged(code, null, null, null, null);
			} else if (code == 0x0044) {
				onFunMessageChanged(code, null, null, null, null);
			} else if (code == 0x0190) {
				// 重新请求MGW获取信息
				getMGWSever();
			}

		}
			break;
		default: {
			// Every other command is treated as a reply. Each pending item whose sequence, as a
			// string, equals the reply's sequence gets the PDU and has its event set and notified,
			// and the loop does not stop at the first match.
			RequestResponseItem ri = null;
			// 在请求队列中查找与响应序列值相同的请求并唤醒
			synchronized (lstRequestItemsLock) {

				Iterator it = lstRequestItems.iterator();
				while (it.hasNext()) {
					ri = (RequestResponseItem) it.next();
					// 比较操作标识是否相同
					String strResponseSequence;

					strResponseSequence = response.getSequence();

					if (!String.valueOf(ri.sequence).equals(
							strResponseSequence)) {
						continue;
					}

					ri.pdu = operation.getPDU();

					// 设置消息处理完成事件
					synchronized (ri.event) {
						// The event is marked and notified while its monitor is held, as
						// Object.notify requires.
						ri.event.setEvent();
						ri.event.notify();
					}
				}

			}

		}
			break;
		}
		return 0;
	}

	// 取消获取组织树
	@Override
	public void cancelGetOrganization() {
		// Takes the list lock and then the matching item's event monitor, the same order
		// onOperation uses. isCancel is set before notify so the woken tree method returns 1102,
		// and nothing happens if no pending item carries mSequence.
		synchronized (lstRequestItemsLock) {
			for (RequestResponseItem item : lstRequestItems) {
				if (item.sequence == mSequence) {
					synchronized (item.event) {
						// 设置为取消操作
						isCancel = true;

						// 唤醒事件
						item.event.notify();
					}
					break;
				}
			}
		}
	}

	@Override
	public void setGetOrganizationListener(IGetOrganizationListener listener) {
		m_organizationListener = listener;
	}

	/*
	 * 通道状态／硬盘状态改变上报
	 */
	private void onFunMessageChanged(int code, String param1, String param2,
			String msg1, String msg2) {
		// Updates the shared status singletons under their own monitors before calling the
		// listener, so the listener reads the new state.
		if (code == 0x0040) {
			synchronized (DeviceStatus.getInstance().deviceChannelStatues) {
				HashMap<String, String> channelStatus = DeviceStatus
						.getInstance().deviceChannelStatues.get(msg1);
				// Channel numbers arrive zero-based and are stored one-based, so msg2 "0" updates
				// key "1". The device's channel map must already exist in deviceChannelStatues.
				channelStatus.put(
						String.valueOf(Integer.valueOf(msg2).intValue() + 1),
						param1);
				DeviceStatus.getInstance().deviceChannelStatues.put(msg1,
						channelStatus);
			}
			if (netEventListener != null) {
				netEventListener.funMessage(code, param1, param2, msg1, msg2);
			}
		} else if (code == 0x004C) {
			// The decoder state is stored as an Integer parsed from param2 and keyed by the
			// decoder id in msg1.
			synchronized (DecoderStatues.getInstance().decoderStatus) {
				DecoderStatues.getInstance().decoderStatus.put(msg1,
						Integer.valueOf(param2));
			}
			if (netEventListener != null) {
				netEventListener.funMessage(code, param1, param2, msg1, msg2);
			}

		} else if (code == 0x0043) {

			if (netEventListener != null) {

				netEventListener.funMessage(code, param1, param2, msg1, msg2);
			}

		} else if (code == 0x0044) {
			if (netEventListener != null) {
				netEventListener.funMessage(code, param1, param2, msg1, msg2);
			}
		}
	}

	/**
	 * An nDelay of -1 sends the logout without waiting for a reply; otherwise it waits up to
	 * nDelay. Local cleanup runs whatever the server answers, and 1002 is reported only after the
	 * cleanup.
	 */
	@Override
	public int logout(final int nDelay) {
		int nClientErr = 0;
		// 判断是否已登录，用户ID是否正常
		if (userID == -1) {
			nClientErr = 1101;
			return nClientErr;
		}
		// 发送登出Operation
		long sequence = getNextSequence();

		Operation operation = PDUHelper.getLogoutOperation(ip, port, sessionID,
				sequence, userID);

		RequestResponseItem ri = processAction(operation, sequence,
				nDelay != -1, nDelay);
		/**
		 * 取消心跳包的监听功能
		 */
		DHClientManager.instance().setFlag(true);
		DHClientManager.instance().removeDMSCliet();

		// 在新线程中移除客户端
		new Thread(new Runnable() {

			public void run() {
				// Removal runs on its own thread, so it may finish after logout has returned.
				DHClientManager.instance().removeClient(CMSClient3_X.this);

			}
		}).start();

		clearMDepartments();

		sessionMap.clear();
		sequenceMap.clear();
		// 关闭连接
		httpClient.close();

		sessionID = -1;
		userID = -1;
		// Waits for the grant thread to end before init drops the reference; an interrupt is
		// printed and the logout carries on.
		if (mGrantThread != null) {
			try {
				mGrantThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// init replaces the pending-request list, so items still queued are no longer reachable
		// through lstRequestItems.
		init();

		// 代码健壮性判断
		if (ri.ret != 0) {
			nClientErr = 1002;
		}
		return nClientErr;
	}

	private void clearMDepartments() {
		mDepartment = null;
	}

	@Override
	public int logout() {
		return logout(5000);
	}

	/**
	 * Same flow as getOrgTree, but it fetches the group given by groupID and expects a
	 * DHCFLGetFileResponse reply. It shares mSequence and isCancel, so cancelGetOrganization
	 * aborts it as well.
	 */
	@Override
	public int getOrganization(int groupID, Object[] org, int type) {

		int nClientErr = 0;
		Log.d("getOrganization", "getOrganization");
		// 判断是否已登录，用户ID是否正常
		if (userID == -1) {
			nClientErr = 1101;
			return nClientErr;
		}

		long sequence = getNextSequence();
		mSequence = sequence;
		isCancel = false;

		Operation operation = PDUHelper.getOrganizationOperation(ip, port,
				sessionID, sequence, userID, type, groupID, 1);
		RequestResponseItem ri = processAction(operation, sequence, true,
				300000);

		// 判断是否人为取消操作
		if (isCancel) {
			nClientErr = 1102;
			return nClientErr;
		}

		// 代码健壮性判断
		if (ri.ret != 0) { // 请求响应失败，连接断开或响应超时时返回
			nClientErr = 1002;
			return nClientErr;
		}

		nClientErr = ((DHCFLGetFileResponse) ri.pdu).getStatusCode();

		if (nClientErr == 200) {
			DHCFLGetFileResponse getFileResp = (DHCFLGetFileResponse) ri.pdu;

			// 从响应中获取树结构
			DHCFLGetFileResponse.Organization orgSingle = getFileResp
					.getOrganization();
			org[0] = orgSingle;
			nClientErr = 0;
		}
		return nClientErr;
	}

	// 获取服务器列表
	public int getServerList(Object object, int type) {
		// For type 4 the reply list is appended to object, which must be a List, and each element
		// gets the user id. For type 103 the MGWInfo goes to DHClientManager and object is not
		// touched, and other types succeed without storing anything.
		int nClientErr = 0;
		// 判断是否已登录，用户ID是否正常
		if (userID == -1) {
			nClientErr = 1101;
			return nClientErr;
		}
		long sequence = getNextSequence();
		// 发送获取服务器列表并等待
		Operation operation = PDUHelper.getServerListOperation(ip, port,
				userID, sessionID, sequence, type);
		RequestResponseItem ri = processAction(operation, sequence, true, 5000);
		// 代码健壮性判断
		if (ri.ret != 0) { // 请求响应失败，连接断开或响应超时时返回
			nClientErr = 1002;
			return nClientErr;
		} else {
			nClientErr = ((DHCFLResponse) ri.pdu).getStatusCode();
			if (nClientErr == /* SUCCESS */200) {
				// 解析获取到的服务器列表，DMS列表存入object，MGW信息存贮在DHClientManager中
				DHCFLGetServerListResponse getServerListResp = (DHCFLGetServerListResponse) ri.pdu;
				Object retObject = getServerListResp.getSeverList();

				// A 200 reply without a server list is reported as 1001.
				if (retObject == null) {
					nClientErr = 1001;
					return nClientErr;
				}

				switch (type) {
				case 4:
					((List) object).addAll((List) retObject);
					// Loops over the whole caller list, so entries already in it also receive this
					// userID.
					for (ConnectInfo3_0 c : (List<ConnectInfo3_0>) object) {
						c.setUserId(userID);
					}
					break;
				case 103:
					DHClientManager.instance().setMGWInfo((MGWInfo)retObject);
					break;
				default:
					break;
				}
				// 成功获取
				nClientErr = 0;
			}
		}
		return nClientErr;
	}

	/**
	 * 先获取所有的DMS信息，然后传给DHClientManager
	 * 
	 */
	@Override
	public void connectToDMS() {
		// 获取DMS服务器列表
		List<ConnectInfo3_0> conncetInfos = new ArrayList<ConnectInfo3_0>();
		// On any failure conncetInfos stays empty, and the empty list is still handed to the
		// manager.
		getServerList(conncetInfos, SEVER_DMS);
		// Each connection info has the first two entries of its DMS list swapped before the
		// manager sees it.
		for (ConnectInfo3_0 c : conncetInfos) {
			orderDmsInfos(c.getDmsInfos());
		}
		// 通过这个管理器来设置DMS
		DHClientManager.instance().setDMSInfo3_0(conncetInfos);

		// 连接DMS
		DHClientManager.instance().connectToDMS3_0();
	}

	// 获取设备所在的DMS服务器
	// dmsId[0] 所在设备DMS的ID
	@Override
	public int getDMSClicentByDiviceId(String deviceId, Object[] dmsId) {
		// On 200, dmsId[0] receives the DMS id string; any other status leaves it untouched.
		int nClientErr = 0;
		// 判断是否已登录，用户ID是否正常
		if (userID == -1) {
			nClientErr = 1101;
			return nClientErr;
		}
		long sequence = getNextSequence();
		// 发送获取设备所在DMS的请求并等待
		Operation operation = PDUHelper.getDMSServerByIdOperation(ip, port,
				userID, sessionID, sequence, deviceId, "0");

		RequestResponseItem ri = processAction(operation, sequence, true, 5000);
		// 代码健壮性判断
		if (ri.ret != 0) { // 请求响应失败，连接断开或响应超时时返回
			// 请求无响应,请求超时
			nClientErr = 1002;
			return nClientErr;
		} else {
			nClientErr = ((DHCFLResponse) ri.pdu).getStatusCode();
			if (nClientErr == /* SUCCESS */200) {

				DHCFLGetDMSServerByIdResponse getDevDMSResp = (DHCFLGetDMSServerByIdResponse) ri.pdu;
				String id = getDevDMSResp.getDMSId();
				dmsId[0] = id;
				// 记录成功
				nClientErr = 0;
			}
		}
		return nClientErr;
	}

	/**
	 * 交换DMS列表中前两项的顺序
	 */
	private List<DMSInfo> orderDmsInfos(List<DMSInfo> serverList) {
		// Swaps in place and returns the same list, so [a, b, c] becomes [b, a, c]; lists of size
		// 0 or 1 are unchanged.
		if (serverList.size() > 1) {
			DMSInfo dmsTmp = serverList.get(0);
			serverList.set(0, serverList.get(1));
			serverList.set(1, dmsTmp);
			return serverList;
		}
		return serverList;
	}

	/**
	 * 获取实时视频流地址，url返回流地址，urlSessionID[0]返回流对应的sessionId
	 * */
	@Override
	public int getVideoURL(String deviceID, int cameraNum, byte type,
			int streamType, StringBuffer url, int[] urlSessionID) {

		int nClientErr = 0;
		// 判断是否已登录，用户ID是否正常
		if (userID == -1) {
			nClientErr = 1101;
			return nClientErr;
		}
		// 请求个并发事件队列事件ID
		long sequence = getNextSequence();
		// 发到CMS并等响应
		Operation operation = PDUHelper.getRequestVideoOperation3_0(ip, port,
				sessionID, sequence, userID, deviceID, cameraNum, type,
				streamType);

		RequestResponseItem ri = processAction(operation, sequence, true, 10000);
		// 代码健壮性判断
		if (ri.ret != 0) { // 请求响应失败，连接断开或响应超时时返回
			// 请求无响应,请求超时
			nClientErr = 1002;
			return nClientErr;
		}

		nClientErr = ((DHCFLResponse) ri.pdu).getStatusCode();
		if (nClientErr == /* SUCCESS */200) {
			// 获取成功，返回流地址给客户端
			DHCFLRequestVideoResponse rvResponse = (DHCFLRequestVideoResponse) ri.pdu;
			// Appends rtspUrl?token=token to whatever url already holds; urlSessionID[0] gets the
			// stream session that stopURLRequest and createPlayer take later.
			url.append(rvResponse.getRtspUrl() + "?token="
					+ rvResponse.getToken());
			urlSessionID[0] = rvResponse.getSessionId();

			return 0;
		} else {
			return nClientErr;
		}
	}

	@Override
	public int stopURLRequest(int sessionID, String planId) {

		// 判断是否已登录，用户ID是否正常
		if (userID == -1) {
			// 用户未登录
			return 1101;
		}

		// 请求个并发事件队列事件ID
		long sequence = getNextSequence();
		// 发到CMS，不等响应
		Operation operation = PDUHelper.getRequestStopVideoOperation3_0(ip,
				port, this.sessionID, sequence, userID, sessionID, planId);

		// Sent without waiting, so 0 is returned whether or not the server accepts. The sessionID
		// parameter is the stream session, while this.sessionID is the login session.
		processAction(operation, sequence, false, 0);
		return 0;

	}

	// 查询打点信息，结果存入pointInfos
	@Override
	public int queryPoint(int channelno, String cameraId, String devId,
			List<PointInfo> pointInfos) {
		// channelno is zero-based and is sent one-based, so channel 0 goes out as 1.
		int cNon = channelno + 1;
		int nClientErr = 0;
		// 判断是否已登录，用户ID是否正常
		if (userID == -1) {
			nClientErr = 1101;
			return nClientErr;
		}
		// 请求个并发事件队列事件ID
		long sequence = getNextSequence();

		Operation operation = PDUHelper.getQueryPointOperation(ip, port,
				sessionID, sequence, userID, cNon, cameraId, devId);

		// Only 2000 is allowed for a reply here.
		RequestResponseItem ri = processAction(operation, sequence, true, 2000);

		// 代码健壮性判断
		if (ri.ret != 0) { // 请求响应失败，连接断开或响应超时时返回
			// 请求无响应,请求超时
			nClientErr = 1002;
			return nClientErr;
		}

		nClientErr = ((DHCFLQueryPointResponse) ri.pdu).getStatusCode();
		if (nClientErr == /* SUCCESS */200) {
			// 记录成功
			DHCFLQueryPointResponse qpResponse = (DHCFLQueryPointResponse) ri.pdu;
			PointInfo[] infos = qpResponse.getPointInfos();
			// Results are appended rather than replacing existing entries; a 200 reply without
			// points still returns 0 and leaves pointInfos unchanged.
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					pointInfos.add(infos[i]);
				}
				return 0;
			} else {
				// 无打点信息
				nClientErr = 0;
			}
		}

		return nClientErr;
	}

	// 创建播放器
	@Override
	public Player createPlayer(String url, SurfaceView glSurfaceView,
			int nURLSessionID, boolean highVersion) {
		// new一个播放器

		Player player = new Player(url, glSurfaceView, nURLSessionID,
				highVersion);
		return player;
	}

	
	// 创建回放器
	@Override
	public PlayBackPlayer createPlayBackPlayer(String url,
			SurfaceView glSurfaceView, int nURLSessionID, boolean highVersion,
			int fileLength) {

		PlayBackPlayer playBackPlayer = new PlayBackPlayer(url, glSurfaceView,
				nURLSessionID, highVersion, fileLength);
		return playBackPlayer;

	}

	// 文件播放器
	@Override
	public FilePlayer creatFilePlayer(SurfaceView basicGLSurfaceView,
			boolean highVersion, String filePath) {
		FilePlayer filePlayer = new FilePlayer(basicGLSurfaceView, highVersion,
				filePath);
		return filePlayer;
	}

	// 新建对讲器
	@Override
	public Talker creatTalker(String url, String cameraId, int urlSessionId,
			int auSampleRate, int audiobit, int autiotype) {
		Talker talker = new Talker(url, cameraId, urlSessionId, auSampleRate,
				audiobit, autiotype);
		return talker;
	}

	/**
	 * Same pattern as queryPoint: records are appended to recordInfos, and a 200 reply with no
	 * records returns 0.
	 */
	@Override
	public int getQueryRecord(int beginTime, int endTime, String camerId,
			int source, int type, String cardinfo, List<RecordInfo> recordInfos) {
		int nClientErr = 0;
		// 判断是否已登录，用户ID是否正常
		if (userID == -1) {
			nClientErr = 1101;
			return nClientErr;
		}
		// 请求个并发事件队列事件ID
		long sequence = getNextSequence();

		Operation operation = PDUHelper.getQueryRecordOperation3_0(ip, port,
				sessionID, sequence, userID, beginTime, endTime, camerId,
				source, type, cardinfo);

		RequestResponseItem ri = processAction(operation, sequence, true, 10000);

		// 代码健壮性判断
		if (ri.ret != 0) { // 请求响应失败，连接断开或响应超时时返回
			// 请求无响应,请求超时
			nClientErr = 1002;
			return nClientErr;
		}

		nClientErr = ((DHCFLQueryRecordResponse) ri.pdu).getStatusCode();

		if (nClientErr == /* SUCCESS */200) {
			DHCFLQueryRecordResponse qrResponse = (DHCFLQueryRecordResponse) ri.pdu;
			RecordInfo[] infos = qrResponse.getmRecordInfos();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					recordInfos.add(infos[i]);
				}
				return 0;
			}
			else{
				//无录像记录
				nClientErr = 0;
			}
		}

		return nClientErr;

	}

	// 获取回放的流媒体地址
	@Override
	public int getPlayBackurl(int source, int ssId, int handle, String diskId,
			String camerId, String filename, StringBuffer url,
			int[] urlSessionID) {
		int nClientErr = 0;
		// 判断是否已登录，用户ID是否正常
		if (userID == -1) {
			nClientErr = 1101;
			return nClientErr;
		}
		// 请求个并发事件队列事件ID
		long sequence = getNextSequence();

		// Builds the playback url the same way as getVideoURL, appending rtspUrl?token=token, and
		// fills urlSessionID[0] for stopPlaybackRequest.
		Operation operation = PDUHelper.getRequestPlayBackOperation3_0(ip,
				port, sessionID, sequence, userID, source, ssId, handle,
				diskId, camerId, filename);

		RequestResponseItem ri = processAction(operation, sequence, true, 10000);

		// 代码健壮性判断
		if (ri.ret != 0) { // 请求响应失败，连接断开或响应超时时返回
			// 请求无响应,请求超时
			nClientErr = 1002;
			return nClientErr;
		}

		nClientErr = ((DHCFLResponse) ri.pdu).getStatusCode();

		if (nClientErr == /* SUCCESS */200) {

			DHCFLStartPlayBackResponse spResponse = (DHCFLStartPlayBackResponse) ri.pdu;
			url.append(spResponse.getRtspUrl() + "?token="
					+ spResponse.getToken());
			urlSessionID[0] = spResponse.getSessionId();
			return 0;
		}

		return nClientErr;
	}

	@Override
	public int stopPlaybackRequest(int sessionID) {

		int nClientErr = 0;
		// 判断是否已登录，用户ID是否正常
		if (userID == -1) {
			nClientErr = 1101;
			return nClientErr;
		}

		// 请求个并发事件队列事件ID
		long sequence = getNextSequence();

		Operation operation = PDUHelper.getRequestStopPlayBack(ip, port,
				this.sessionID, sequence, userID, sessionID);

		// Sent without waiting; the result is always 0 once logged in.
		processAction(operation, sequence, false, 0);

		return nClientErr;
	}

	// 实时对讲－－－获取对讲地址
	// url返回对讲地址，urlSessionID[0]返回会话ID，autioParam返回3个音频参数
	@Override
	public int startTalk(String cameraId, int autiotype, int talkType,
			int channelNo, StringBuffer url, int[] urlSessionID,
			int[] autioParam) {
		int nClientErr = 0;
		// 判断是否已登录，用户ID是否正常
		if (userID == -1) {
			nClientErr = 1101;
			return nClientErr;
		}
		// 请求个并发事件队列事件ID
		long sequence = getNextSequence();

		Operation operation = PDUHelper.getTaltURLOperation(ip, port,
				sessionID, sequence, userID, cameraId, autiotype, talkType,
				channelNo);

		RequestResponseItem ri = processAction(operation, sequence, true, 10000);

		// 代码健壮性判断
		if (ri.ret != 0) { // 请求响应失败，连接断开或响应超时时返回
			// 请求无响应,请求超时
			nClientErr = 1002;
			return nClientErr;
		}

		nClientErr = ((DHCFLResponse) ri.pdu).getStatusCode();

		if (nClientErr == /* SUCCESS */200) {

			DHCFLStartTalkResponse stResponse = (DHCFLStartTalkResponse) ri.pdu;
			// autioParam must hold at least three entries: sample rate, bit depth and audio type,
			// in the order the Talker constructor takes them.
			url.append(stResponse.getRtspUrl() + "?token="
					+ stResponse.getToken());
			urlSessionID[0] = stResponse.getSessionId();
			autioParam[0] = stResponse.getAuSampleRate();
			autioParam[1] = stResponse.getAudiobit();
			autioParam[2] = stResponse.getAutiotype();
			return 0;
		}

		return nClientErr;
	}

	@Override
	public int stopTalk(String cameraId, int sessionId) {
		int nClientErr = 0;
		// 判断是否已登录，用户ID是否正常
		if (userID == -1) {
			nClientErr = 1101;
			return nClientErr;
		}
		// 请求个并发事件队列事件ID
		long sequence = getNextSequence();

		Operation operation = PDUHelper.getStopTalkOperation(ip, port,
				sessionID, sequence, userID, cameraId, sessionId);

		RequestResponseItem ri = processAction(operation, sequence, true, 2000);

		// 代码健壮性判断
		if (ri.ret != 0) { // 请求响应失败，连接断开或响应超时时返回
			// 请求无响应,请求超时
			nClientErr = 1002;
			return nClientErr;
		}

		nClientErr = ((DHCFLResponse) ri.pdu).getStatusCode();

		// Only the status is used, and 200 maps to 0.
		if (nClientErr == /* SUCCESS */200) {
			nClientErr = 0;
			return nClientErr;
		}

		return nClientErr;
	}

	// 获取MGW服务器
	public int getMGWSever() {
		int nClientErr = 0;
		// 判断是否已登录，用户ID是否正常
		if (userID == -1) {
			nClientErr = 1101;
			return nClientErr;
		}

		// Passes null as the target; getServerList's type 103 branch never uses it and stores the
		// MGWInfo in DHClientManager instead.
		MGWInfo mgwInfo = null;
		nClientErr = getServerList(mgwInfo, SEVER_MGW);
		return nClientErr;

	}

	// 实时切换底层码流转发服务器
	public int reDirect(String carmeraId, int streamType, int usedvcs,
			VCSInfo vcsInfo, StringBuffer url) {
		int nClientErr = 0;
		// 判断是否已登录，用户ID是否正常
		if (userID == -1) {
			nClientErr = 1101;
			return nClientErr;
		}

		// Host and port come from the manager's stored redirect info; the port string is parsed
		// with Integer.valueOf.
		String severIp = DHClientManager.instance().getRdInfo().getmIP();
		String severPort = DHClientManager.instance().getRdInfo().getmPort();

		ReDirectSession reDirectSession = new ReDirectSession(severIp,
				Integer.valueOf(severPort), carmeraId, usedvcs, vcsInfo);
		int nRet = reDirectSession.getReDirectURL(url);
		// Any nonzero result from the redirect session becomes 1002; url is filled only by
		// getReDirectURL.
		if (nRet != 0) {
			nClientErr = 1002;
			return nClientErr;
		} else {
			return 0;
		}

	}

	@Override
	/**
	 * 返回当前请求完成进度，最大值为mTotalDevCount
	 */
	public int onParseProgress(int nCurDataLen, int nTotalDataLen) {
		// Progress is counted in devices. With 123 devices, in the third batch (mCurReq 2,
		// curReqDevCount 23) at 500 of 1000 data units, 23 * 500 / 1000 = 11, giving 2 * 50 + 11 =
		// 111 out of 123. Nothing is reported without a listener, and 0 is always returned.
		int nProgress = -1;
		if (m_organizationListener != null) {
			// 设备的下载进度
			nProgress = curReqDevCount * nCurDataLen / nTotalDataLen;
			nProgress = mCurReq * mOnceReqDevCount + nProgress;
			m_organizationListener.onGetOrganizationProgress(nProgress,
					mTotalDevCount, 0, 0);
		}
		return 0;

	}

	// 连接断开时登出并通知监听者
	@Override
	public int disconnect() {
		// Logs out with the default 5000 wait before telling the listener, so the listener sees an
		// already reset client.
		logout();
		// 服务器回调通知
		if (netEventListener != null)
			netEventListener.disconnect();

		Log.d("TPLAYER", "************Client disconnect***********************\n");

		return 0;
	}

	@Override
	public int reconnect() {
		return 0;
	}

	@Override
	public int heartBeat() {

		// Delegates to the transport, which holds the heartbeat bytes prepared at login.
		return httpClient.heartbeat();

	}

}
