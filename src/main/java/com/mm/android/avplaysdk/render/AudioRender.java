/*
 * Plays PCM audio through an AudioTrack. A producer feeds bytes to inputData, which gathers them
 * in a smoothing buffer and, once at least 4 KB is held, queues the bytes as one chunk in a shared
 * list. A playback thread started by playSound takes the whole queue under the list's lock and
 * writes each chunk to the track. stopSound sets the volatile stop flag, joins or interrupts the
 * thread, and releases the track, so playSound must run before any input is accepted.
 */
package com.mm.android.avplaysdk.render;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AudioRender implements Runnable {

	private static final int MAX_SMOOTH_BUF_LEN = 5 * 1024;
	private static final int MAX_SMOOTH_AUDIO_LEN = 4 * 1024;
	
	private Thread m_audioPlayThread;
	private volatile boolean m_bStop = false;
	private byte[] m_smoothBuf = new byte[MAX_SMOOTH_BUF_LEN];
	private int m_nCurAudioLen = 0;
	private int m_nBufSize = 0;
	private AudioTrack m_audioTrack = null;

	private List<byte[]> m_lstAudioData = new ArrayList<byte[]>();

	public void clearBuffer()
	{
		synchronized (m_lstAudioData) {
			m_lstAudioData.clear();
		}
	}

	public boolean playSound(int nChannels, int nBitsPerSample,
			int nSamplesPerSecond) {

		// Channel counts other than 1 or 2 fall back to mono.
		int nChannel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		if (nChannels == 1) {
			nChannel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		} else if (nChannels == 2) {
			nChannel = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		}

		int nBitsPerSample1 = AudioFormat.ENCODING_PCM_16BIT;
		if (nBitsPerSample == 8) {
			nBitsPerSample1 = AudioFormat.ENCODING_PCM_8BIT;
		} else if (nBitsPerSample == 16) {
			nBitsPerSample1 = AudioFormat.ENCODING_PCM_16BIT;
		} else {
			// Unsupported sample sizes are rejected before any current playback is stopped.
			return false;
		}

		int nHz = nSamplesPerSecond; 
		stopSound();

		// Four times the platform minimum; if getMinBufferSize returned 4000, the track buffer
		// would be 16000 bytes.
		m_nBufSize = AudioTrack.getMinBufferSize(nHz, nChannel, nBitsPerSample1) * 4;
		m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, nHz, nChannel,
				nBitsPerSample1, m_nBufSize, AudioTrack.MODE_STREAM);
		
		try {
			m_audioTrack.play();
			m_bStop = false;
			
			m_lstAudioData.clear();
			m_nCurAudioLen = 0;
			
			// stopSound nulls the reference, so each restart normally gets a fresh Thread.
			// Starting an already started thread throws IllegalThreadStateException, which is
			// caught below and reported as false.
			if (m_audioPlayThread == null)
				m_audioPlayThread = new Thread(this);

			m_audioPlayThread.start();
		} catch (Exception e) {

			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	public boolean stopSound() {
		if(m_audioTrack==null)	{
		    return false;
		}
	
	    if(m_audioPlayThread != null){
	            try{
	                m_bStop = true;
	                // Waits at most 4 s for run to see m_bStop and return.
	                m_audioPlayThread.join(4000);
	                
	            }catch(InterruptedException e){
	                e.printStackTrace();
	            }
	        }

	    // If join timed out, write() is likely blocked inside AudioTrack, so the thread is
	    // interrupted and the track stop below lets the blocked write return.
	    if(m_audioPlayThread != null && m_audioPlayThread.isAlive() ){
	                m_audioPlayThread.interrupt(); // 上面没有join成功可能因为阻塞在了audiotrack的方法中
	                Log.d("stop","m_audioPlayThread join failed so stop:");
	        }
	        // Dropped so the next playSound builds a new thread.
	        m_audioPlayThread = null;

		try {
			m_audioTrack.stop();
			m_audioTrack.release();			
			m_audioTrack = null;	

			m_lstAudioData.clear();
			m_nCurAudioLen = 0;			
			// Any bytes still in the smoothing buffer are discarded; inputData allocates a new
			// buffer on its next call.
			if (m_smoothBuf!=null) m_smoothBuf = null;
		} catch (Exception e) {
			e.printStackTrace();
			m_bStop = true;
			// The track reference is cleared even if stop or release failed, so a later playSound
			// starts over.
			m_audioTrack = null;
			m_lstAudioData.clear();
			
			return false;
		}
		
		System.gc();
		return true;
	}

	public int inputData(byte[] buf, int nOffset, int nLen) {

		if (m_audioTrack == null) 
		{
			return -1; // 没初始化
		}
		
		// Rejects ranges that fall outside buf; the subtraction form avoids the int overflow that
		// nOffset + nLen could cause.
		if (buf == null || nOffset < 0 || nLen < 0 || nOffset > buf.length - nLen)
		{
			return -1;
		}
		
		if (m_smoothBuf == null)
			m_smoothBuf = new byte[MAX_SMOOTH_BUF_LEN];
		
		// The buffer grows to fit the input: with 3000 bytes held and 3000 arriving, 3000 exceeds
		// the 2120 bytes free, so the buffer becomes 6000 bytes and is not shrunk later.
		if (nLen > m_smoothBuf.length - m_nCurAudioLen)
			m_smoothBuf = Arrays.copyOf(m_smoothBuf, m_nCurAudioLen + nLen);
		
		System.arraycopy(buf, nOffset, m_smoothBuf, m_nCurAudioLen, nLen);
		m_nCurAudioLen += nLen;
		
		// For example, 1024-byte inputs are queued as one 4096-byte chunk on every fourth call; a
		// copy is queued so the smoothing buffer can be reused.
		if (m_nCurAudioLen >= MAX_SMOOTH_AUDIO_LEN) 
		{		
			byte[] byAudioData = new byte[m_nCurAudioLen];
			System.arraycopy(m_smoothBuf, 0, byAudioData, 0, m_nCurAudioLen);
			
			synchronized (m_lstAudioData) {	
				int nSize = m_lstAudioData.size();				
				// With six or more chunks waiting, the whole backlog is dropped, which bounds
				// playback delay at the cost of a gap.
				if (nSize > 5)
					m_lstAudioData.clear();
				
				m_lstAudioData.add(byAudioData);
				m_nCurAudioLen = 0;
			}
		}
		
		return 0;
	}

	public short getVolume()
	{
            return 0;
	}
	
	public boolean setVolume(short nVolume)
	{
		return true;
	}
	
	@Override
	public void run() {
		// The queue is moved into this local list so the lock is held only while copying, not
		// during the blocking writes.
		List<byte[]> lstAudioDataTemp = new ArrayList<byte[]>();
		
		while (!m_bStop) {
			boolean bNeedSleep = false;
			
			synchronized (m_lstAudioData) {
				if(m_lstAudioData.size()==0)
					bNeedSleep=true;
				
				lstAudioDataTemp.clear();				
				Iterator<byte[]> iter =  m_lstAudioData.iterator();
				while(iter.hasNext())
					lstAudioDataTemp.add(iter.next());
				
				m_lstAudioData.clear();
			}

			if(bNeedSleep){
				try{
					// Sleeps briefly when nothing was queued, so the loop does not spin.
					Thread.sleep(5);
				}catch( InterruptedException e){
					e.printStackTrace();
				}
			}

			// The flag is checked before each chunk so a stop does not wait for the rest of the
			// backlog.
			while (!m_bStop && lstAudioDataTemp.size() != 0) {

				byte[] byAudioBuf = lstAudioDataTemp.get(0);
				lstAudioDataTemp.remove(0);

				if (m_bStop) break;

				m_audioTrack.write(byAudioBuf, 0, byAudioBuf.length);
			}
		}
	}
}
