/*
 * Drives one RTSP playback session over a RTSPTransmitter3_0 connection, which sends the requests
 * and calls back into this class as its IRTSPListener. Each Play variant parses host and port from
 * the URL, connects and installs an OPTIONS keep-alive, then sends SETUP. It then blocks up to 15
 * seconds for onSetup to store the session id and signal m_eventReciveSetup, and only after that
 * sends PLAY or a clock seek. Every request takes its CSeq from SequenceCounter and records its
 * method under that number, so the reply can be matched to its request. Stop detaches the
 * listener, sends TEARDOWN and closes the connection.
 */
package dh.android.protocol.rtsp;

import com.mm.android.tplayer.Event;

import dh.android.protocol.rtp.IRTPListener;

public class MediaSession3_0 extends MediaSession implements IRTSPListener {

	private RTSPTransmitter3_0 m_RTSPTransmitter;
	private String m_strURL;
	private String m_strIP;
	private int m_nRtspServPort;
	private DHRTSPOptionsRequest m_reqOptions;
	/**
	 * Set and notified by onSetup when a SETUP reply arrives, and waited on by the Play variants;
	 * both sides lock this same object.
	 */
	private Event m_eventReciveSetup;
	/**
	 * Session id from the SETUP reply; PLAY, PAUSE, seek and TEARDOWN all carry it, so it is null
	 * until onSetup has run.
	 */
	private String m_strSession;
	private final long KEEP_LIVE_INTERVAL = 40;

	public MediaSession3_0(IRTPListener rtpListener) {
		// The transmitter gets this session as its RTSP listener and builds its RTP transmitter
		// with rtpListener.
		m_RTSPTransmitter = new RTSPTransmitter3_0(this, rtpListener);
		m_strURL = null;
		m_strIP = null;
		m_strSession = null;
		m_nRtspServPort = 0;
		m_reqOptions = null;
		m_eventReciveSetup = new Event(false);
	}

	/**
	 * Connects to the host in strURL, sends the 3.0 SETUP on strURL, then a 3.0 PLAY on the same
	 * URL; clock is not used. Returns 0 or the PLAY write result, -1 when no SETUP reply came in
	 * time, or a non-zero connect result unchanged.
	 */
	@Override
	public int Play(String strURL, String clock) {
		m_strURL = strURL;
		parseURL(strURL);
		int iRet = connectRtspServ();
		if (0 == iRet) {
			setup(strURL);
			synchronized (m_eventReciveSetup) {
				try {
					// bSet is checked after the wait instead of trusting the wake-up, so a reply
					// that came before the wait began still counts once the timeout ends.
					m_eventReciveSetup.wait(15 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (!(m_eventReciveSetup.bSet)) {
				Stop(strURL);
				iRet = -1;
			} else {
				iRet = play(strURL);
			}
		}
		return iRet;
	}

	/**
	 * Host and port come from strURL while SETUP names url, and instead of PLAY it sends a clock
	 * seek through move(clock), which targets m_strURL.
	 */
	@Override
	public int Play(String strURL, String url, String clock) {
		m_strURL = strURL;
		parseURL(strURL);
		int iRet = connectRtspServ();
		if (0 == iRet) {
			setup(url);
			synchronized (m_eventReciveSetup) {
				try {
					m_eventReciveSetup.wait(15 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (!(m_eventReciveSetup.bSet)) {
				Stop(url);
				iRet = -1;
			} else {
				iRet = move(clock);
			}
		}
		return iRet;
	}

	/**
	 * SETUP with the DHTP unicast transport, then PLAY with range 0 to 0, both on m_strURL as set
	 * here.
	 */
	@Override
	public int Play(String strURL) {
		m_strURL = strURL;
		parseURL(strURL);
		int iRet = connectRtspServ();
		if (0 == iRet) {
			setup();
			synchronized (m_eventReciveSetup) {
				try {
					m_eventReciveSetup.wait(15 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (!(m_eventReciveSetup.bSet)) {
				Stop();
				iRet = -1;
			} else {
				iRet = play();
			}
		}
		return iRet;
	}

	/**
	 * Tears down the session on m_strURL and closes the socket; returns -1 in every case.
	 */
	@Override
	public int Stop() {
		// Clears the listener that the transmitter's constructor set to itself, before TEARDOWN is
		// written.
		m_RTSPTransmitter.setListener(null);
		teardown();
		try {
			// Pauses 100 ms between writing TEARDOWN and closing the connection.
			Thread.sleep(100);
		}catch (InterruptedException e) {
			e.printStackTrace();
		}
		m_RTSPTransmitter.close();
		return -1;
	}

	/**
	 * Same as Stop, but the TEARDOWN names url instead of m_strURL.
	 */
	@Override
	public int Stop(String url) {
		m_RTSPTransmitter.setListener(null);
		teardown(url);
		try {
			Thread.sleep(100);
		}catch (InterruptedException e) {
			e.printStackTrace();
		}
		m_RTSPTransmitter.close();
		return -1;
	}
	private void parseURL(String strURL) {
		int indexBegin = strURL.indexOf(':');
		indexBegin = strURL.indexOf(':', indexBegin + 1);
		int hostBegin = strURL.indexOf("/") + 2;
		int hostEnd = strURL.indexOf('/', hostBegin);
		if (hostEnd < 0) {
			hostEnd = strURL.length();
		}
		// A colon found only after the host end, in the path or query, is not treated as a port.
		if (indexBegin < 0 || indexBegin > hostEnd) {
			// No explicit port in the URL: use the standard RTSP port.
			m_nRtspServPort = 554;
			m_strIP = strURL.substring(hostBegin, hostEnd);
			return;
		}
		int indexEnd = strURL.indexOf('/', indexBegin);
		try {
			m_nRtspServPort = Integer.valueOf(strURL.substring(indexBegin + 1,
					indexEnd));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// A non-numeric port leaves 0, which is then passed to connect.
			m_nRtspServPort = 0;
		}
		// The host runs from just after "//" up to the port colon.
		indexBegin = strURL.indexOf("/");
		indexEnd = strURL.indexOf(':', indexBegin);
		m_strIP = strURL.substring(indexBegin + 2, indexEnd);
	}

	/**
	 * Opens TCP with a 15 s timeout. On success it builds the OPTIONS request once and hands its
	 * bytes and KEEP_LIVE_INTERVAL to the transmitter as the keep-alive. A non-zero connect result
	 * is returned unchanged.
	 */
	private int connectRtspServ() {
		int iRet = m_RTSPTransmitter.connect(m_strIP, m_nRtspServPort, 15 * 1000);
		if (0 == iRet) {
			if (m_reqOptions == null) {
				m_reqOptions = new DHRTSPOptionsRequest();
			}
			// Recording the method under this CSeq lets RTSPCommand.deserialize map the reply back
			// to OPTIONS.
			int nCSeq = SequenceCounter.getSequnceNum();
			SequenceCounter.putMethod(nCSeq, "OPTIONS");
			m_reqOptions.setCSeq(nCSeq);

			DHRTSPStack rtspStack = m_reqOptions.serialize();
			m_RTSPTransmitter.setKeepLiveBuf(rtspStack.packet().getBytes());
			m_RTSPTransmitter.setKeepLiveSpan(KEEP_LIVE_INTERVAL);
			iRet = 0;
		}

		return iRet;
	}



	/**
	 * Returns only the write result; the reply arrives later through onSetup.
	 */
	private int setup() {
		DHRTSPSetupRequest setupReq = new DHRTSPSetupRequest();
		setupReq.setURL(m_strURL);
		setupReq.setTransport("RTP/AVP/DHTP;unicast");
		int nCSeq = SequenceCounter.getSequnceNum();
		SequenceCounter.putMethod(nCSeq, "SETUP");
		setupReq.setCSeq(nCSeq);

		DHRTSPStack rtspStack = setupReq.serialize();
		return m_RTSPTransmitter.write(-1, rtspStack.packet().getBytes());
	}
	
	/**
	 * Asks for RTP carried on the RTSP TCP connection, on interleaved channels 0 and 1.
	 */
	private int setup(String url) {
		DHRTSPSetupRequest3_0 setupReq = new DHRTSPSetupRequest3_0();
		setupReq.setURL(url);
		setupReq.setTransport("RTP/AVP/TCP; interleaved=0-1");
		int nCSeq = SequenceCounter.getSequnceNum();
		SequenceCounter.putMethod(nCSeq, "SETUP");
		setupReq.setCSeq(nCSeq);

		DHRTSPStack rtspStack = setupReq.serialize();
		return m_RTSPTransmitter.write(-1, rtspStack.packet().getBytes());
	}


	public int play() {
		DHRTSPPlayRequest playReq = new DHRTSPPlayRequest();
		playReq.setURL(m_strURL);
		int nCSeq = SequenceCounter.getSequnceNum();
		SequenceCounter.putMethod(nCSeq, "PLAY");
		playReq.setCSeq(nCSeq);
		playReq.setSession(m_strSession);
		playReq.setRange(0L, 0L);

		DHRTSPStack rtspStack = playReq.serialize();
		return m_RTSPTransmitter.write(-1, rtspStack.packet().getBytes());
	}
	
	/**
	 * Sets content length 0 in place of the range used by play().
	 */
	public int play(String url) {
		DHRTSPPlayRequest3_0 playReq = new DHRTSPPlayRequest3_0();
		playReq.setURL(url);
		int nCSeq = SequenceCounter.getSequnceNum();
		SequenceCounter.putMethod(nCSeq, "PLAY");
		playReq.setCSeq(nCSeq);
		playReq.setSession(m_strSession);
		playReq.setContentLength(0);

		DHRTSPStack rtspStack = playReq.serialize();
		return m_RTSPTransmitter.write(-1, rtspStack.packet().getBytes());
	}
	
	private int teardown() {
		DHRTSPTearDownRequest teardownReq = new DHRTSPTearDownRequest();
		teardownReq.setURL(m_strURL);
		int nCSeq = SequenceCounter.getSequnceNum();
		SequenceCounter.putMethod(nCSeq, "TEARDOWN");
		teardownReq.setCSeq(nCSeq);
		teardownReq.setSession(m_strSession);

		DHRTSPStack rtspStack = teardownReq.serialize();
		return m_RTSPTransmitter.write(-1,rtspStack.packet().getBytes());
	}
	
	private int teardown(String url) {
		DHRTSPTearDownRequest teardownReq = new DHRTSPTearDownRequest();
		teardownReq.setURL(url);
		int nCSeq = SequenceCounter.getSequnceNum();
		SequenceCounter.putMethod(nCSeq, "TEARDOWN");
		teardownReq.setCSeq(nCSeq);
		teardownReq.setSession(m_strSession);

		DHRTSPStack rtspStack = teardownReq.serialize();
		return m_RTSPTransmitter.write(-1,rtspStack.packet().getBytes());
	}
	

	/**
	 * The method recorded for the CSeq follows isPlay, so the reply is parsed as a PLAY or a PAUSE
	 * response.
	 */
	@Override
	public int pausePlay(boolean isPlay) {
		DHRTSPPausePlayRequest3_0 playPauseReq = new DHRTSPPausePlayRequest3_0(isPlay);
		playPauseReq.setURL(m_strURL);
		int nCSeq = SequenceCounter.getSequnceNum();
		if (isPlay) {
			SequenceCounter.putMethod(nCSeq, "PLAY");
		} else {
			SequenceCounter.putMethod(nCSeq, "PAUSE");
		}
		playPauseReq.setCSeq(nCSeq);
		playPauseReq.setSession(m_strSession);

		DHRTSPStack rtspStack = playPauseReq.serialize();
		return m_RTSPTransmitter.write(-1, rtspStack.packet().getBytes());
	}
	

	/**
	 * Seeks by sending a PLAY whose clock field is set to clock.
	 */
	@Override
	public int move(String clock) {
		DHRTSPPlayBackInFileRequest3_0 playPauseReq = new DHRTSPPlayBackInFileRequest3_0();
		playPauseReq.setURL(m_strURL);
		int nCSeq = SequenceCounter.getSequnceNum();
		SequenceCounter.putMethod(nCSeq, "PLAY");
		playPauseReq.setCSeq(nCSeq);
		playPauseReq.setSession(m_strSession);
		playPauseReq.setClock(clock);

		DHRTSPStack rtspStack = playPauseReq.serialize();
		return m_RTSPTransmitter.write(-1, rtspStack.packet().getBytes());
	}


	/**
	 * Seeks by range: PLAY from rangBegin with end 0 at speed 1.000.
	 */
	@Override
	public int move(int rangBegin) {
		DHRTSPPlayRequest3_0 playReq = new DHRTSPPlayRequest3_0();
		playReq.setURL(m_strURL);
		int nCSeq = SequenceCounter.getSequnceNum();
		SequenceCounter.putMethod(nCSeq, "PLAY");
		playReq.setCSeq(nCSeq);
		playReq.setSession(m_strSession);
		playReq.setRange(rangBegin, 0L);
		playReq.setSpeed("1.000");

		DHRTSPStack rtspStack = playReq.serialize();
		return m_RTSPTransmitter.write(-1, rtspStack.packet().getBytes());
	}




	@Override
	public int onOptions(IDataUnit dataUnit) {
		return 0;
	}

	/**
	 * A null unit returns -1 and leaves Play to time out. Otherwise the unit is cast to
	 * DHRTSPSetupResponse3_0 and its session id is stored before the waiting Play is woken.
	 */
	@Override
	public int onSetup(IDataUnit dataUnit) {
		if (null == dataUnit) {
			return -1;
		} else {
			DHRTSPSetupResponse3_0 setupResp = (DHRTSPSetupResponse3_0) dataUnit;
			m_strSession = setupResp.getSession();
			try {
				Thread.sleep(50);
				Thread.yield();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// setEvent sets bSet before notify, both under the waiter's lock, so Play sees bSet
			// true whether notify or its timeout wakes it.
			synchronized (m_eventReciveSetup) {
				m_eventReciveSetup.setEvent();
				m_eventReciveSetup.notify();
			}
			return 0;
		}
	}

	@Override
	public int onPlay(IDataUnit dataUnit) {
		return 0;
	}

	@Override
	public int onTearDown(IDataUnit dataUnit) {
		return 0;
	}

	@Override
	public int onDisconnect() {
		return 0;
	}

	@Override
	public int onReconnect() {
		return 0;
	}

	/**
	 * Re-stamps OPTIONS with a fresh CSeq and replaces the keep-alive bytes before sending.
	 * m_reqOptions is created only by a successful connectRtspServ, so a Play must have connected
	 * first.
	 */
	@Override
	public int heartbeat() {
		int nCSeq = SequenceCounter.getSequnceNum();
		SequenceCounter.putMethod(nCSeq, "OPTIONS");
		m_reqOptions.setCSeq(nCSeq);

		DHRTSPStack rtspStack = m_reqOptions.serialize();
		m_RTSPTransmitter.setKeepLiveBuf(rtspStack.packet().getBytes());
		return m_RTSPTransmitter.heartbeat();
	}

	/**
	 * The RTP transmitter packs the voice bytes, which are then written on the RTSP socket.
	 */
	@Override
	public int sendVoiceData(byte[] data, int nLen) {
		return m_RTSPTransmitter.sendMediaData(data, nLen);
	}

}
