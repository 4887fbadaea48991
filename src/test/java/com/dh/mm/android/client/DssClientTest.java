package com.dh.mm.android.client;

import com.dh.mm.android.utilty.DecoderStatues;
import com.dh.mm.android.utilty.DeviceStatus;
import com.dh.mm.android.utilty.ShareVideos;

import dh.android.protocol.dssprotocol.DHCFLDeviceAlarmRequest;
import dh.android.protocol.dssprotocol.DHCFLFunShareVideoResponse;

import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.Page;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DssPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The platform client's other calls, once PreviewPlugin has logged in to the stand-in platform. */
@RunWith(RobolectricTestRunner.class)
public class DssClientTest {
	private ServerSocket platform;
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void login() throws Exception {
		platform = DssPlatform.start(0);
		DssPlatform.LOG.clear();
		// the states are the app's singletons: what an earlier login left there is no answer of this one
		DeviceStatus.getInstance().devicesStatus.clear();
		DecoderStatues.getInstance().decoderStatus.clear();
		DHClientManager.instance().setMGWInfo(null);
		Page page = Page.open();
		page.exec("PreviewPlugin", "login", "[\"127.0.0.1\"," + platform.getLocalPort() + ",\"admin\",\"admin\"]");
		assertTrue(page.drain().get(0).startsWith("OK"));
		waitFor("cuConnectToDMS clientid=1&extend=1&clientname=&token=0");
		// the platform has the request; the client takes the DMS on once it has the answer
		for (int i = 0; i < 100 && DHClientManager.instance().getDMSClientByDeviecId3_0("1000001") == null; i++) {
			Page.idle(100);
		}
	}

	@After
	public void logout() throws Exception {
		DHClientManager.getCMSClientSingleInstance().logout();
		platform.close();
	}

	private static void waitFor(String line) {
		for (int i = 0; i < 80 && !DssPlatform.LOG.contains(line); i++) {
			Page.idle(100);
		}
		assertTrue(DssPlatform.LOG.toString(), DssPlatform.LOG.contains(line));
	}

	private void waitHeard(int count) {
		for (int i = 0; i < 50 && heard.size() < count; i++) {
			Page.idle(100);
		}
		assertEquals(heard.toString(), count, heard.size());
	}

	@Test
	public void bothConnectionsSendHeartbeats() {
		waitFor("CMS cuHeartbeat ");
		waitFor("DMS cuHeartbeat ");
	}

	@Test
	public void pushesReachTheStatesAndListeners() throws Exception {
		for (int i = 0; i < 50 && DeviceStatus.getInstance().devicesStatus.get("1000002") == null; i++) {
			Page.idle(100);
		}
		assertEquals(Integer.valueOf(1), DeviceStatus.getInstance().devicesStatus.get("1000002"));
		DHClientManager.instance().addDMSAlarmListeners(8, new IAlarmListener() {
			public void onAlarmMessage(String deviceID, int nMsgType, DHCFLDeviceAlarmRequest.AlarmMessage alarmMsg) {
				heard.add(deviceID + " " + nMsgType + " " + ((DHCFLDeviceAlarmRequest.GPSAlarmMessage) alarmMsg).getSpeed());
			}
		});
		DssPlatform.push("DMS", "cuAlarm", "deviceid=1000002&type=8&speed=60");
		DssPlatform.push("CMS", "cuFunMessage", "code=76&msg1=decoder1&param2=1");
		DssPlatform.push("CMS", "cuFunMessage", "code=400");
		waitHeard(1);
		assertEquals("1000002 8 60", heard.get(0));
		waitFor("CMS cuGetServerList type=103");
		for (int i = 0; i < 50 && DHClientManager.instance().getRdInfo() == null; i++) {
			Page.idle(100);
		}
		assertEquals(String.valueOf(platform.getLocalPort()), DHClientManager.instance().getRdInfo().getmPort());
		assertEquals(Integer.valueOf(1), DecoderStatues.getInstance().decoderStatus.get("decoder1"));
	}

	@Test
	public void sharedVideosAreKept() throws Exception {
		ShareVideos.getIntance().clear();
		DssPlatform.push("CMS", "funShareVideo", "<Share><Name>alice</Name><Message>look</Message>"
				+ "<VideoList id=\"1000001$1$0$1\" type=\"1\" subStream=\"0\" mobile=\"0\"/><planID>7</planID></Share>");
		for (int i = 0; i < 30 && ShareVideos.getIntance().getShareVideos().isEmpty(); i++) {
			Page.idle(100);
		}
		DHCFLFunShareVideoResponse.ShareVideo video = ShareVideos.getIntance().getShareVideos().get(0);
		assertEquals("alice look 1000001$1$0$1 7", video.getName() + " " + video.getMessage() + " " + video.getCameraid() + " " + video.getPlanId());
	}

	@Test
	public void ptzCameraOperationsAndSnapshotsGoThroughTheDms() {
		DMSClient dms = DHClientManager.instance().getDMSClientByDeviecId3_0("1000001");
		dms.setNetEventListener(new NetEventListener() {
			public void pictureData(String devideid, int channel, ByteBuffer buffer) {
				heard.add(devideid + " " + channel + " " + Integer.toHexString(buffer.getShort(buffer.position()) & 0xffff));
			}

			public void deviceStatusChange(String deviceID, int status) {
			}

			public void deviceGPS(String deviceID, long longitude, long latitude) {
			}

			public void funMessage(int messageType, String messageId, String title, String content, String extra) {
			}

			public void funShareVideo(List<DHCFLFunShareVideoResponse.ShareVideo> listMsg) {
			}

			public int reconnect() {
				return 0;
			}

			public int disconnect() {
				return 0;
			}
		});
		dms.ptzControl3_0("1000001", 1, (byte) 2, (byte) 4, (byte) 4, "1", (byte) 0);
		dms.cameraControl3_0("1000001", 1, "1000001$1$0$1", (byte) 3, (byte) 0, "1", (byte) 1);
		assertEquals(0, dms.snapPicture("1000001", 1));
		waitFor("DMS cuPtz clientid=1&deviceid=1000001&channel=1&direct=2&stepx=4&stepy=4&extend=1&stop=0");
		waitFor("DMS cuCameraOperation deviceid=1000001&channel=1&cameraid=1000001$1$0$1&clientoperation=3&type=0&extend=1&stop=1");
		waitHeard(1);
		assertEquals("1000001 1 ffd8", heard.get(0));
	}

	@Test
	public void recordsOfATimeRangeAreListed() {
		List<RecordInfo> records = new ArrayList<RecordInfo>();
		int begin = 1400001000;
		assertEquals(0, DHClientManager.getCMSClientSingleInstance().getQueryRecord(begin, begin + 3 * 3600, "1000002$1$0$1", 1, 0, "", records));
		assertEquals(4, records.size());
		RecordInfo last = records.get(3);
		assertEquals(begin / 3600 * 3600 + 3 * 3600, last.getmStartTime());
		assertEquals("1000002$1$0$1 1000002 1 3", last.getmCamerId() + " " + last.getmDevId() + " " + last.getmChannelNo() + " " + last.getmFileHandle());
	}
}
