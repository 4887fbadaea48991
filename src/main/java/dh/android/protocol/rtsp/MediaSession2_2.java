/*
 * Runs a client media session over two channels. parseURL takes the host and RTSP port from the
 * URL, the RTSP channel is connected with an OPTIONS request stored as its keep-alive, and a SETUP
 * request is sent. Play then blocks until onSetup, given the SETUP reply, stores the session id
 * and RTP server port and signals the shared event, or until 15000 ms pass. Only then is the RTP
 * channel connected and PLAY sent. Every later request takes a fresh CSeq from SequenceCounter,
 * records its method under that number and carries the stored session id.
 */
package dh.android.protocol.rtsp;

import com.mm.android.tplayer.Event;

import dh.android.protocol.rtp.IRTPListener;
import dh.android.protocol.rtp.RTPTransmitter;

public class MediaSession2_2 extends MediaSession implements IRTSPListener {
	//組合
	private RTSPTransmitter m_RTSPTransmitter;
	/**
	 * Carries media and outgoing voice data; it is connected only after the SETUP reply has
	 * supplied m_nRtpServPort.
	 */
	private RTPTransmitter m_RTPTransmitter;
	
	private final long KEEP_LIVE_INTERVAL = 40;
	
	private String m_strURL;
	private String m_strIP;
	private String m_strSession;
	private int m_nRtspServPort;
	private int m_nRtpServPort;
	private DHRTSPOptionsRequest m_reqOptions;
	/**
	 * Shared between the thread in Play and onSetup; bSet tells Play whether the SETUP reply
	 * arrived or the wait ran out.
	 */
	private Event m_eventReciveSetup;

	public MediaSession2_2(IRTPListener rtpListener) {
		super();
		m_RTSPTransmitter = new RTSPTransmitter(this);
		m_RTPTransmitter = new RTPTransmitter(0, rtpListener);
		
		m_strURL = null;
		m_strIP = null;
		m_strSession = null;
		m_nRtspServPort = 0;
		m_nRtpServPort = 0;
		m_reqOptions = null;
		m_eventReciveSetup = new Event(false);
	}

	@Override
	public int Play(String strURL, String url, String clock) {
		m_strURL = strURL;
		parseURL(strURL);
		int iRet = connectRtspServ();
		if (iRet == 0) {
			setup(url);
			synchronized (m_eventReciveSetup) {
				try {
					// wait returns on notify, timeout, interrupt or spurious wakeup alike, so
					// success is judged afterwards from bSet, not from how the wait ended.
					m_eventReciveSetup.wait(15000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (!m_eventReciveSetup.bSet) {
				// No SETUP reply within the wait: send TEARDOWN, close both channels and report
				// -1.
				Stop(url);
				iRet = -1;
			} else {
				iRet = connectRtpServ();
				if (iRet == 0) {
					iRet = play(url);
				} else {
					Stop(url);
				}
			}
		}
		return iRet;
	}

	@Override
	public int Play(String strURL, String clock) {
		m_strURL = strURL;
		parseURL(strURL);
		int iRet = connectRtspServ();
		if (iRet == 0) {
			setup();
			synchronized (m_eventReciveSetup) {
				try {
					m_eventReciveSetup.wait(15000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (!m_eventReciveSetup.bSet) {
				Stop();
				iRet = -1;
			} else {
				iRet = connectRtpServ();
				if (iRet == 0) {
					// With no clock, PLAY starts from range 0; otherwise move(clock) starts
					// playback at that clock.
					if (clock == null)
						iRet = play();
					else
						iRet = move(clock);
				} else {
					Stop();
				}
			}
		}
		return iRet;
	}
	
	@Override
	public int Stop() {
		// detach listeners before shutting down the transmitters
		m_RTSPTransmitter.setListener(null);
		m_RTPTransmitter.setListener(null);
		teardown();
		
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		m_RTSPTransmitter.close();
		m_RTPTransmitter.close();
		// Always -1, whatever the TEARDOWN write returned.
		return -1;
	}

	@Override
	public int Stop(String url) {
		// detach listeners before shutting down the transmitters
		m_RTSPTransmitter.setListener(null);
		m_RTPTransmitter.setListener(null);
		// Same shutdown as Stop(), but the TEARDOWN names url instead of the stored URL.
		teardown(url);
		
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		m_RTSPTransmitter.close();
		m_RTPTransmitter.close();
		return -1;
	}
	
	// extracts the RTSP port and the host from a URL of the form scheme://host:port/...
	private void parseURL(String strURL) {
		int indexBegin = strURL.indexOf(':');
		indexBegin = strURL.indexOf(':', indexBegin + 1);
		int hostBegin = strURL.indexOf("/") + 2;
		int hostEnd = strURL.indexOf('/', hostBegin);
		if (hostEnd < 0)
			hostEnd = strURL.length();
		if (indexBegin < 0 || indexBegin > hostEnd) {
			// No explicit port in the URL: use the standard RTSP port.
			m_nRtspServPort = 554;
			m_strIP = strURL.substring(hostBegin, hostEnd);
			return;
		}
		int indexEnd = strURL.indexOf('/', indexBegin);
		String strRtspPort = strURL.substring(indexBegin + 1, indexEnd);
		try {
			m_nRtspServPort = Integer.valueOf(strRtspPort);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// A non-numeric port leaves the port at 0, while the host is still extracted below.
			m_nRtspServPort = 0;
		}

		indexBegin = strURL.indexOf("/");
		indexEnd = strURL.indexOf(':', indexBegin);
		m_strIP = strURL.substring(indexBegin + 2, indexEnd);
	}
	
	private int connectRtspServ() {
		int iRet = m_RTSPTransmitter.connect(m_strIP, m_nRtspServPort, 15000);
		if (iRet == 0) {
			// Built once and reused on later connects; only its CSeq changes, here and in
			// heartbeat.
			if (m_reqOptions == null)
				m_reqOptions = new DHRTSPOptionsRequest(); 
			
			//options command used as keep-alive
			int nCSeq = SequenceCounter.getSequnceNum();
			SequenceCounter.putMethod(nCSeq, "OPTIONS");
			m_reqOptions.setCSeq(nCSeq);
			DHRTSPStack rtspStack = m_reqOptions.serialize();
			// The transmitter holds serialized bytes, not the request, so this buffer must be
			// rebuilt whenever the CSeq changes.
			m_RTSPTransmitter.setKeepLiveBuf(rtspStack.packet().getBytes());
			
			m_RTSPTransmitter.setKeepLiveSpan(KEEP_LIVE_INTERVAL);
		}
		
		return iRet;
	}
	
	private int connectRtpServ() {
		return m_RTPTransmitter.connect(m_strIP, m_nRtpServPort, 15000);
	}
	
	private int setup() {
		DHRTSPSetupRequest setupReq = new DHRTSPSetupRequest();
		setupReq.setURL(m_strURL);
		setupReq.setTransport("RTP/AVP/DHTP;unicast");
		
		//set sequence number and method
		int nCSeq = SequenceCounter.getSequnceNum();
		SequenceCounter.putMethod(nCSeq, "SETUP");
		setupReq.setCSeq(nCSeq);
		DHRTSPStack rtspStack = setupReq.serialize();

		// The write result is returned, but Play goes on to wait for the reply whatever it is.
		return m_RTSPTransmitter.write(-1, rtspStack.packet().getBytes());
	}
	
	private int setup(String url) {
		DHRTSPSetupRequest setupReq = new DHRTSPSetupRequest();
		setupReq.setURL(url);
		setupReq.setTransport("RTP/AVP/DHTP;unicast");
		
		//set sequence number and method
		int nCSeq = SequenceCounter.getSequnceNum();
		SequenceCounter.putMethod(nCSeq, "SETUP");
		setupReq.setCSeq(nCSeq);
		DHRTSPStack rtspStack = setupReq.serialize();

		return m_RTSPTransmitter.write(-1, rtspStack.packet().getBytes());
	}
	
	public int play() {
		//set play command
		DHRTSPPlayRequest playReq = new DHRTSPPlayRequest();
		playReq.setURL(m_strURL);
		
		int nCSeq = SequenceCounter.getSequnceNum();
		SequenceCounter.putMethod(nCSeq, "PLAY");
		playReq.setCSeq(nCSeq);
		playReq.setSession(m_strSession);
		playReq.setRange(0, 0);
		
		DHRTSPStack rtspStack = playReq.serialize();
		return m_RTSPTransmitter.write(-1, rtspStack.packet().getBytes());
	}
	
	public int play(String url) {
		//set play command
		DHRTSPPlayRequest playReq = new DHRTSPPlayRequest();
		playReq.setURL(url);
		
		int nCSeq = SequenceCounter.getSequnceNum();
		SequenceCounter.putMethod(nCSeq, "PLAY");
		playReq.setCSeq(nCSeq);
		playReq.setSession(m_strSession);
		playReq.setRange(0, 0);
		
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
		return m_RTSPTransmitter.write(-1, rtspStack.packet().getBytes());
	}

	private int teardown(String url) {
		DHRTSPTearDownRequest teardownReq = new DHRTSPTearDownRequest();
		teardownReq.setURL(url);
				
		int nCSeq = SequenceCounter.getSequnceNum();
		SequenceCounter.putMethod(nCSeq, "TEARDOWN");
		teardownReq.setCSeq(nCSeq);
		teardownReq.setSession(m_strSession);
		
		DHRTSPStack rtspStack = teardownReq.serialize();
		return m_RTSPTransmitter.write(-1, rtspStack.packet().getBytes());
	}
	
	@Override
	public int pausePlay(boolean isPlay) {
		//set play or pause command
		DHRTSPPausePlayRequest playPauseReq = new DHRTSPPausePlayRequest(isPlay);
		playPauseReq.setURL(m_strURL);
		
		int nCSeq = SequenceCounter.getSequnceNum();
		// The method recorded for this CSeq follows isPlay.
		if (isPlay)
			SequenceCounter.putMethod(nCSeq, "PLAY");
		else
			SequenceCounter.putMethod(nCSeq, "PAUSE");
					
		playPauseReq.setCSeq(nCSeq);
		playPauseReq.setSession(m_strSession);
		
		DHRTSPStack rtspStack = playPauseReq.serialize();
		return m_RTSPTransmitter.write(-1, rtspStack.packet().getBytes());
	}
	
	@Override
	public int move(String clock) {
		//set play command
		DHRTSPPlayBackInFileRequest playPauseReq = new DHRTSPPlayBackInFileRequest();
		playPauseReq.setURL(m_strURL);
		
		int nCSeq = SequenceCounter.getSequnceNum();
		SequenceCounter.putMethod(nCSeq, "PLAY");
					
		playPauseReq.setCSeq(nCSeq);
		playPauseReq.setSession(m_strSession);
		
		playPauseReq.setClock(clock);
		
		DHRTSPStack rtspStack = playPauseReq.serialize();
		return m_RTSPTransmitter.write(-1, rtspStack.packet().getBytes());
	}

	@Override
	public int move(int rangBegin) {
		//set play command
		DHRTSPPlayRequest playReq = new DHRTSPPlayRequest();
		playReq.setURL(m_strURL);
		
		int nCSeq = SequenceCounter.getSequnceNum();
		SequenceCounter.putMethod(nCSeq, "PLAY");
		playReq.setCSeq(nCSeq);
		playReq.setSession(m_strSession);
		playReq.setRange(rangBegin, 0);
		
		DHRTSPStack rtspStack = playReq.serialize();
		return m_RTSPTransmitter.write(-1, rtspStack.packet().getBytes());
	}

	@Override
	public int sendVoiceData(byte[] data, int nLen) {
		// Voice data goes out on the RTP channel; its result is passed back unchanged.
		return m_RTPTransmitter.sendMediaData(data, nLen);
	}
		
	@Override
	public int onSetup(IDataUnit dataUnit) {
		// Without a reply nothing is signalled, so Play runs into its 15000 ms timeout.
		if (dataUnit == null)
			return -1;
		
		DHRTSPSetupResponse setupResp = (DHRTSPSetupResponse)dataUnit;
		// Session and port are stored before the event is set, so the Play thread reads them once
		// it wakes.
		m_strSession = setupResp.getSession();
		m_nRtpServPort = setupResp.getServerPort();
		
		try {
			Thread.sleep(50);
			Thread.yield();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// wake up the thread waiting in Play()
		synchronized (m_eventReciveSetup) {
			// The flag is set before notify so Play can tell a reply from a timeout; if the reply
			// comes before Play starts waiting, the notify is missed, but bSet still lets Play
			// continue after the timeout.
			m_eventReciveSetup.setEvent();
			m_eventReciveSetup.notify();
		}
		
		return 0;
	}
	
	@Override
	public int heartbeat() {
		int nCSeq = SequenceCounter.getSequnceNum();
		SequenceCounter.putMethod(nCSeq, "OPTIONS");
		
		// Needs m_reqOptions, created by a successful connectRtspServ; the keep-alive bytes are
		// rebuilt with the new CSeq before the transmitter sends them.
		m_reqOptions.setCSeq(nCSeq);
		
		DHRTSPStack rtspStack = m_reqOptions.serialize();
		m_RTSPTransmitter.setKeepLiveBuf(rtspStack.packet().getBytes());
		
		return m_RTSPTransmitter.heartbeat();
	}	
	
	@Override
	public int onDisconnect() {
		return 0;
	}
	
	@Override
	public int onReconnect() {
		
		return 0;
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
	public int onOptions(IDataUnit dataUnit) {
		return 0;
	}

}
