package com.mm.android.avnetsdk;

import com.mm.android.avnetsdk.module.CPlayHandle;
import com.mm.android.avnetsdk.module.device.COperateData;
import com.mm.android.avnetsdk.module.device.CTcpSocket;
import com.mm.android.avnetsdk.operate.CSequenceOperate;
import com.mm.android.avnetsdk.param.*;
import com.mm.android.avnetsdk.protocolstack.DvrPDU;
import com.mm.android.avplaysdk.PlayEvent;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DahuaDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AVNetSDKTest {
	private ServerSocket device;

	@Before
	public void start() throws Exception {
		device = DahuaDevice.start(0);
		DahuaDevice.LOG.clear();
		assertTrue(AVNetSDK.AV_Startup(null));
	}

	@After
	public void stop() throws Exception {
		AVNetSDK.AV_Cleanup();
		device.close();
	}

	private AV_HANDLE login(String user, String password, AV_OUT_Login out) {
		return login(device.getLocalPort(), user, password, out);
	}

	private AV_HANDLE login(int port, String user, String password, AV_OUT_Login out) {
		AV_IN_Login in = new AV_IN_Login();
		in.strDevIP = "127.0.0.1";
		in.nDevPort = port;
		in.strUsername = user;
		in.strPassword = password;
		return AVNetSDK.AV_Login(in, out);
	}

	@Test
	public void doorCallStateAndRemoteDevicesAnswerThroughTheDevice() {
		AV_HANDLE dev = login("admin", "admin", new AV_OUT_Login());
		AV_IN_OpenDoor door = new AV_IN_OpenDoor();
		door.target = "1";
		assertTrue(AVNetSDK.AV_OpenDoor(dev, door, new AV_OUT_OpenDoor()));
		assertTrue(DahuaDevice.LOG.contains("rpc accessControl.openDoor target=1"));

		AV_IN_AttachCallState attach = new AV_IN_AttachCallState();
		attach.target = "1";
		assertTrue(AVNetSDK.AV_AttachCallState(dev, attach, new AV_OUT_AttachCallState()));
		AV_IN_GetCallState get = new AV_IN_GetCallState();
		get.target = "1";
		AV_OUT_GetCallState state = new AV_OUT_GetCallState();
		assertTrue(AVNetSDK.AV_GetCallState(dev, get, state));
		assertEquals("Idle", state.callState);
		AV_IN_DetachCallState detach = new AV_IN_DetachCallState();
		detach.target = "1";
		assertTrue(AVNetSDK.AV_DetacgCallState(dev, detach, new AV_OUT_DetachCallState()));

		AV_OUT_GetDeviceInfo info = new AV_OUT_GetDeviceInfo();
		assertTrue(AVNetSDK.AV_GetRemoteDeviceInfo(dev, new AV_IN_GetDeviceInfo(), info));
		assertEquals("IPC", info.remoteDevices.get(0).m_deviceType);

		AVNetSDK.AV_Logout(dev);
		assertFalse(AVNetSDK.AV_OpenDoor(dev, door, new AV_OUT_OpenDoor()));
		assertEquals(AVNetSDK.AV_DEV_DISCONNECT, AVNetSDK.AV_GetLastError());
	}

	@Test
	public void playbackByTimeReportsItsRecordsPositionsAndEnd() throws Exception {
		AV_HANDLE dev = login("admin", "admin", new AV_OUT_Login());
		final List<Integer> seconds = new ArrayList<Integer>();
		final List<Object> records = new ArrayList<Object>();
		AV_IN_PlayBackByTime in = new AV_IN_PlayBackByTime();
		int t0 = (int) (System.currentTimeMillis() / 1000) - 3600;
		in.stuStartTime = CPlayHandle.toAVTime(t0);
		in.stuEndTime = CPlayHandle.toAVTime(t0 + 5);
		in.playerEventListener = new IAV_PlayerEventListener() {
			public void playBackFinish(AV_HANDLE h) {
				seconds.add(-1);
			}

			public int onPlayPos(AV_HANDLE h, AV_PlayPosInfo pos, Object user) {
				seconds.add(CPlayHandle.toSeconds(pos.curTime) - CPlayHandle.toSeconds(pos.startTime));
				return 0;
			}

			public void onRecordInfo(Object h, AV_Time start, AV_Time end, List<RecordFileInfo> list) {
				records.addAll(list);
			}

			public void onResolutionChange(AV_HANDLE h, int w, int ht) {
			}

			public void onPlayEvent(AV_HANDLE h, PlayEvent e) {
			}

			public void onNotSupportedEncode(AV_HANDLE h) {
			}

			public void onFrameRateChange(AV_HANDLE h, int r) {
			}

			public void onFrameLost(AV_HANDLE h) {
			}
		};
		AV_HANDLE play = AVNetSDK.AV_PlayBackByTime(dev, in, new AV_OUT_PlayBackByTime());
		assertEquals(1, records.size());
		for (int i = 0; i < 200 && !seconds.contains(-1); i++) {
			Thread.sleep(50);
		}
		assertEquals("[0, 1, 2, 3, 4, 5, -1]", seconds.toString());
		AVNetSDK.AV_StopPlayBack(play);

		in.stuEndTime = in.stuStartTime;
		assertNull(AVNetSDK.AV_PlayBackByTime(dev, in, new AV_OUT_PlayBackByTime()));
		assertEquals(AVNetSDK.AV_NO_Record, AVNetSDK.AV_GetLastError());
		AVNetSDK.AV_Logout(dev);
	}

	@Test
	public void loginAndRealPlayFailuresSayWhy() throws Exception {
		AV_OUT_Login out = new AV_OUT_Login();
		assertNull(login("admin", "wrong", out));
		assertEquals(AV_Login_ErrorCode.AV_Login_PasswordError, out.emErrorCode);
		assertNull(login("nobody", "admin", out));
		assertEquals(AV_Login_ErrorCode.AV_Login_UserNotExist, out.emErrorCode);

		AV_HANDLE dev = login("admin", "admin", out);
		assertEquals(4, out.nChannelCount);
		AV_IN_RealPlay in = new AV_IN_RealPlay();
		in.nChannelID = 9;
		assertNull(AVNetSDK.AV_RealPlay(dev, in, new AV_OUT_RealPlay()));
		assertEquals(AVNetSDK.AV_Unit_Error, AVNetSDK.AV_GetLastError());
		// a login handle is no play handle: sound is refused
		assertFalse(AVNetSDK.AV_OpenAudio(dev));
		assertEquals(AVNetSDK.AV_Illegal_Param, AVNetSDK.AV_GetLastError());
		AVNetSDK.AV_Logout(dev);

		// nothing listens on port 1
		assertNull(login(1, "admin", "admin", out));
		assertEquals(AV_Login_ErrorCode.AV_Login_ConnectError, out.emErrorCode);
		assertEquals(AVNetSDK.AV_Connect_Error, AVNetSDK.AV_GetLastError());
	}

	@Test
	public void messagesSplitAcrossReadsAreJoinedAndAnswersFindTheirRequest() {
		COperateData data = new COperateData();
		final List<Integer> notified = new ArrayList<Integer>();
		data.setNotifyListener(null, new IAV_NotifyProcess() {
			public void onNotify(AV_HANDLE hDevice, byte[] pdu) {
				notified.add(pdu[0] & 0xFF);
			}
		});
		DvrPDU answer = new DvrPDU();
		CSequenceOperate op = new CSequenceOperate();
		op.setSequenceID(7);
		op.setRecvPDU(answer);
		data.addOperate(op);
		CTcpSocket socket = new CTcpSocket();
		socket.setOperateData(data);

		DvrPDU reply = new DvrPDU(DvrPDU.ACK_LOGIN, 7, null);
		reply.m_body = "IPC".getBytes();
		byte[] first = reply.Serialize();
		byte[] second = new DvrPDU(DvrPDU.ACK_HEARTBEAT, 8, null).Serialize();
		byte[] stream = new byte[first.length + second.length];
		System.arraycopy(first, 0, stream, 0, first.length);
		System.arraycopy(second, 0, stream, first.length, second.length);

		assertEquals(20, socket.onData(0, stream, 20));
		assertFalse(op.getWaitEvent().bSet);
		assertEquals(10, socket.onData(0, stream, first.length + 10));
		assertTrue(op.getWaitEvent().bSet);
		assertEquals("IPC", new String(answer.m_body));
		byte[] rest = new byte[second.length];
		System.arraycopy(second, 0, rest, 0, second.length);
		assertEquals(0, socket.onData(0, rest, rest.length));
		assertEquals("[" + DvrPDU.ACK_HEARTBEAT + "]", notified.toString());
	}
}
