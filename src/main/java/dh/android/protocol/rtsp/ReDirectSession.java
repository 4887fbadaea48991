/*
 * Asks an RTSP server for a camera's stream address. The constructor builds a monitor URL, and
 * getReDirectURL connects, sends SETUP and waits up to 15 s for onRtspCommand to take the Location
 * from the reply. Only a 302 reply counts as success, and then the location is appended to the
 * caller's buffer. With no reply or a non-302 reply it tears down, closes and returns -1.
 */
package dh.android.protocol.rtsp;

import com.mm.android.tplayer.Event;
import com.mm.android.tplayer.TPTCPClient;

public class ReDirectSession extends TPTCPClient implements IRTSPCommandListener {

	private String mStrIP;
	private int mRtspServPort;
	private String mReStrURL;
	private String mStrURL;
	private Event mEventReciveSetup;

	public ReDirectSession(String ip, int port, String cameraId, int usedvcs,
			VCSInfo vcsInfo) {
		mStrIP = ip;
		mRtspServPort = port;
		mStrURL = serialize(cameraId, usedvcs, vcsInfo);
	}

	/**
	 * Percent-encodes '@' and '$' in cameraId, so a@b$c becomes a%40b%24c, and always asks for
	 * substream 0. usedvcs 1 adds the codec, resolution, fps and bps from vcsInfo.
	 */
	private String serialize(String cameraId, int usedvcs, VCSInfo vcsInfo) {
		cameraId = cameraId.replace("@", "%40").replace("$", "%24");
		String url = null;
		if (usedvcs == 1) {
			url = String
					.format("rtsp://%1$s:%2$d/dss/monitor/param?cameraid=%3$s&substream=%4$d&usedvcs=%5$d&vcsvideocodec=%6$s&vcsresolution=%7$s&vcsfps=%8$d&vcsbps=%9$d",
							mStrIP, mRtspServPort, cameraId, 0, usedvcs,
							vcsInfo.getVideoCode(), vcsInfo.getResolution(),
							vcsInfo.getFps(), vcsInfo.getBps());
		} else {
			url = String.format(
					"rtsp://%1$s:%2$d/dss/monitor/param?cameraid=%3$s&substream=%4$d",
					mStrIP, mRtspServPort, cameraId, 0);
		}

		return url;
	}

	public int getReDirectURL(StringBuffer reDirectURL) {
		// A new event on each call keeps a result from an earlier call from carrying over.
		this.mEventReciveSetup = new Event(false);
		int iRet = connectRtspServ();
		if (0 == iRet) {
			setup();
			synchronized (mEventReciveSetup) {
				try {
					mEventReciveSetup.wait(15 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (!(mEventReciveSetup.bSet)) {
				stop();
				iRet = -1;
			} else {
				reDirectURL.append(mReStrURL);
				iRet = 0;
			}
		}
		return iRet;
	}

	private int connectRtspServ() {
		int iRet = this.connect(mStrIP, mRtspServPort, 15 * 1000);
		if (0 == iRet) {

			iRet = 0;
		}
		return iRet;
	}

	private int setup() {
		DHRTSPSetupRequest setupReq = new DHRTSPSetupRequest();
		setupReq.setURL(mStrURL);
		setupReq.setTransport("RTP/AVP/DHTP;unicast");
		int nCSeq = SequenceCounter.getSequnceNum();
		SequenceCounter.putMethod(nCSeq, "SETUP");
		setupReq.setCSeq(nCSeq);

		DHRTSPStack rtspStack = setupReq.serialize();
		return this.write(-1, rtspStack.packet().getBytes());
	}

	/**
	 * Carries no session header, since no session id is kept here.
	 */
	private int teardown() {
		DHRTSPTearDownRequest teardownReq = new DHRTSPTearDownRequest();
		teardownReq.setURL(mStrURL);
		int nCSeq = SequenceCounter.getSequnceNum();
		SequenceCounter.putMethod(nCSeq, "TEARDOWN");
		teardownReq.setCSeq(nCSeq);

		DHRTSPStack rtspStack = teardownReq.serialize();
		return this.write(-1, rtspStack.packet().getBytes());
	}
	
	public int stop() {
		teardown();
		this.close();
		return -1;
	}

	/**
	 * Only SETUP replies (code 2) are handled.
	 */
	@Override
	public int onRtspCommand(RTSPCommand command) {
		switch (command.getCommand()) {
		case 2: {
			if (null == command.getDataUnit()) {
				return -1;
			}
			DHRTSPSetupResponse3_0 setupResp = (DHRTSPSetupResponse3_0) command
					.getDataUnit();
			mReStrURL = setupResp.getStrLoction();
			try {
				Thread.sleep(50);
				Thread.yield();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (mEventReciveSetup) {
				// only a 302 redirect counts as a successful setup
				if (setupResp.getStatusCode() == 302) {
					mEventReciveSetup.setEvent();
				}
				// Notifies on any SETUP reply, so a non-302 answer ends the wait at once instead
				// of after 15 s.
				mEventReciveSetup.notify();
			}

			return 0;

		}
		default:
			break;
		}
		return 0;
	}

}
