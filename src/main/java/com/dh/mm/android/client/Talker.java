/*
 * Runs a two-way voice talk: startTalk signals the server through a MediaSession picked by DSS
 * version, then opens audio capture, a local stream, playback and audio output, undoing earlier
 * steps when a later one fails. onRTPData feeds received payloads into that stream while
 * mPlayerState is Playing, and onVoiceData sends captured audio back through the session. In HK
 * mode capture is fixed at 16000 Hz and 16 bits, and packetAudioHead wraps received payloads in a
 * 28-byte header and an 8-byte trailer. The first 8 captured bytes are also dropped in that mode.
 */
package com.dh.mm.android.client;

import android.util.Log;

import com.dh.mm.android.utilty.DSSInfo;
import com.mm.android.audiorecord.IVoiceIntercomListener;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.AVPlaySDK.AUDIO_ENC_TYPE;
import com.mm.android.avplaysdk.AVPlaySDK.BIT_PERSAMPLE;
import com.mm.android.avplaysdk.AVPlaySDK.CHANNEL;
import com.mm.android.avplaysdk.AVPlaySDK.SAMPLE_PERSEC;
import com.mm.android.avplaysdk.IPlayHandle;

import dh.android.protocol.rtp.IRTPListener;
import dh.android.protocol.rtp.RTPPacket.Payload;
import dh.android.protocol.rtsp.MediaSession;
import dh.android.protocol.rtsp.MediaSession2_2;
import dh.android.protocol.rtsp.MediaSession3_0;

public class Talker implements IRTPListener, IVoiceIntercomListener
{
    private IPlayHandle m_hPlayHandle = null;
    /**
     * Gates onRTPData: payloads reach the stream only while this is Playing, which is set at the
     * end of a successful startTalk and reset to Stop in stopTalk.
     */
    private PlayerState mPlayerState = PlayerState.Stop;
    private MediaSession mMediaSession;
    private String mUrl;
    private String mCarameId;
    private int mURLSessionID; //URL中的session ID

    private int mAuSampleRate;
    private int mAudiobit;
    private int mAutiotype;
    private String dssVersion;
    /**
     * Switches three behaviours at once: the capture format in startTalk, the framing of received
     * payloads in onRTPData and the 8-byte skip in onVoiceData. Set it through setIsHk before
     * startTalk.
     */
    private boolean mIsHK = false; //是否对接海康设备，默认为false
    
    public Talker(String url,String CarameId,int urlSessionID,int aSampleRate,int audiobit,int autiotype)
    {
    	mUrl = url;
    	mCarameId = CarameId;
    	this.mURLSessionID = urlSessionID;
    	mAuSampleRate = aSampleRate;
    	mAudiobit = audiobit;
    	mAutiotype = autiotype;
    	/*
    	 * 根据DSS版本对应不同的MediaSession
    	 */
    	dssVersion = DSSInfo.getDssVersion();
    	// Example: a version of "3.0.5" selects MediaSession3_0, while "2.2" or any other prefix
    	// selects MediaSession2_2. startsWith needs a non-null version string here.
    	if(dssVersion.startsWith("3.0")){
    		mMediaSession = new MediaSession3_0(this);
    	}else{
    		mMediaSession = new MediaSession2_2(this);
    	}
    }
    //开始对讲
    public int startTalk()
    {
        int nRet = 0;
		String strApend = mUrl.split("\\?")[1].split("\\|")[0];// 真正URL
		String[] strURLs = mUrl.split("\\|");// 取前缀
		for (int i = 0; i < strURLs.length; ++i) {
			if (!strURLs[i].contains("?")) {
				strURLs[i] = strURLs[i] + "?";
				strURLs[i] = strURLs[i] + strApend;
			}
			// 发送请求信令
			nRet = mMediaSession.Play(strURLs[i], mUrl);
			if (nRet == 0)
				// 成功发送
				break;
		}
		// -2 means every candidate was refused. -3 means signalling succeeded but a local step
		// failed, and each branch below then undoes the earlier steps in reverse order, ending
		// with Stop on the session.
		if (nRet != 0) {
			nRet = -2;
		} else {
            boolean bRet ;
            if(mIsHK)
            {
            	/*
            	 * 采样率16000、16位、单声道进行编解码
            	 */
            	bRet = AVPlaySDK.openAudioRecord(this, getSamplePerSecondEnum(16000), getBitPerSampleEnum(16), CHANNEL.CHANNEL_MONO, getEncodeType(mAutiotype));
            }else{
            	/*
            	 * 使用传入的采样率、位数和编码类型，单声道进行编解码
            	 */
            	bRet = AVPlaySDK.openAudioRecord(this, getSamplePerSecondEnum(mAuSampleRate), getBitPerSampleEnum(mAudiobit), CHANNEL.CHANNEL_MONO, getEncodeType(mAutiotype));
            }
			if (!bRet) {
				mMediaSession.Stop(mUrl);
				nRet = -3;
			} else {
				// 本地流建流
				m_hPlayHandle = AVPlaySDK.openStream(null, 500, 0, true,null);
				if (null == m_hPlayHandle) {
					AVPlaySDK.closeAudioRecord();
					mMediaSession.Stop(mUrl);
					nRet = -3;
				} else {
					// 打开播放音画流
					if (!AVPlaySDK.play(m_hPlayHandle, null, null)) {
						AVPlaySDK.closeStream(m_hPlayHandle);
						AVPlaySDK.closeAudioRecord();
						mMediaSession.Stop(mUrl);
						nRet = -3;
					} else {
						// 打开音频输出
						AVPlaySDK.openAudio(m_hPlayHandle);
						// RTP数据到达时，解码相应码流
						synchronized (mPlayerState) {
							// Switched to Playing only after the stream, playback and audio output
							// are all open, so onRTPData never feeds a half-built stream.
							mPlayerState = PlayerState.Playing;
						}
					}
				}
			}
		}
		return nRet;
    }
    
    public int  stopTalk()
    {
    	// The server-side talk is stopped first. Then the state is set to Stop, and only after that
    	// are local recording, audio output and the stream closed.
    	DHClientManager.getCMSClientSingleInstance().stopTalk(mCarameId,mURLSessionID);
    	// The returned code is the session's Stop result. The local teardown below runs whatever
    	// that code is.
    	int nRet = mMediaSession.Stop(mUrl);
        // RTP数据到达時，停止解码音頻
        synchronized (mPlayerState) {
            mPlayerState = PlayerState.Stop;
        }
    	//停本地播放
    	AVPlaySDK.closeAudioRecord();
    	AVPlaySDK.closeAudio(m_hPlayHandle);
    	AVPlaySDK.stop(m_hPlayHandle);
		AVPlaySDK.closeStream(m_hPlayHandle);
    	return nRet;
    }

    public int heartBeat()
    {
    	return mMediaSession != null ? mMediaSession.heartbeat() : 0;
    }
    
    public void setIsHk(boolean flag)
    {
    	this.mIsHK = flag;
    }

    @Override
    public int onRTPData(Payload payload)
    {
        // RTP数据到达时，解码相应码流
        synchronized(mPlayerState)
        {
        	Log.d("state",""+mPlayerState);
            if (mPlayerState == PlayerState.Playing)
            {
            	if(mIsHK)//针对海康对接
            	{
            		/*
            		 * 在数据前加28字节头、后加8字节尾后再送入播放
            		 */
            		byte[] pData = new byte[payload.len + 36];
            		System.arraycopy(payload.packet, payload.offset, pData, 28, payload.len);
            		packetAudioHead(pData, 0, payload.len);
            		AVPlaySDK.inputData(m_hPlayHandle, pData, 0, pData.length); 
            	}else{
            		// Non-HK payloads go to the stream unchanged, straight from the packet's own
            		// buffer and offset.
            		AVPlaySDK.inputData(m_hPlayHandle, payload.packet, payload.offset, payload.len);
            	}
            }
        }
        return 0;
    }
    /**
     * 为语音数据添加头。
     * 
     * @param pData 要添加头的pData
     * @param nOffset 偏移量
     * @param nDataLen 语音数据的大小。
     * @return 固定返回0
     */
    private int packetAudioHead(byte[] pData, int nOffset, int nDataLen) {
    	int nAudFlagPos = 23;
    	pData[nOffset] = 'D'; // Audio_Flag,offset=+0
        pData[nOffset + 1] = 'H';
        pData[nOffset + 2] = 'A';
        pData[nOffset + 3] = 'V';
        pData[nOffset + 4] = (byte) 0xf0; // Audio_Ver
        pData[nOffset + 5] = 0;
        pData[nOffset + 6] = 0; // Reserved_Data1,
        pData[nOffset + 7] = 0;
        pData[nOffset + 8] = 0; // Reserved_Data2,
        pData[nOffset + 9] = 0;
        pData[nOffset + 10] = 0; // Reserved_Data3,
        pData[nOffset + 11] = 0;
        // Example: an nDataLen of 320 gives 356, which is stored little-endian in bytes 12..15 and
        // again in the last four trailer bytes.
        int nTemp = nDataLen + 24 + 12; // 总长度：数据长度加头尾共36字节
        pData[12 + nOffset] = (byte) (nTemp & 0xff);
        pData[12 + nOffset + 1] = (byte) ((nTemp >> 8) & 0xff);
        pData[12 + nOffset + 2] = (byte) ((nTemp >> 16) & 0xff);
        pData[12 + nOffset + 3] = (byte) ((nTemp >> 24) & 0xff);

        pData[22] = 0x4; // 固定为0x04
        // 前22字节求和作为校验
        byte uCs = 0;
        // The sum wraps in byte arithmetic. Bytes 5..11 and 16..21 are still zero from the fresh
        // array, and byte 23 starts at zero, so the += leaves it holding exactly this sum.
        for (int i = 0; i < 22; ++i) {
            uCs += pData[i + nOffset];
        }
        pData[nAudFlagPos + nOffset] += uCs;

        pData[24 + nOffset] = (byte) 0x83; // Start Code，海康音频
        pData[25 + nOffset] = 1; // 版本
        pData[26 + nOffset] = 16; // 帧长（sample数量）
        pData[27 + nOffset] = 0x04; // 压缩方式

        // The trailer begins right after the payload and repeats the total length held in nTemp.
        pData[nOffset + 28 + nDataLen] = 'd'; // 末尾8字节：dhav标志及总长度
        pData[nOffset + 28 + nDataLen + 1] = 'h';
        pData[nOffset + 28 + nDataLen + 2] = 'a';
        pData[nOffset + 28 + nDataLen + 3] = 'v';
        pData[nOffset + 28 + nDataLen + 4] = (byte) (nTemp & 0xff);
        pData[nOffset + 28 + nDataLen + 5] = (byte) ((nTemp >> 8) & 0xff);
        pData[nOffset + 28 + nDataLen + 6] = (byte) ((nTemp >> 16) & 0xff);
        pData[nOffset + 28 + nDataLen + 7] = (byte) ((nTemp >> 24) & 0xff);

        return 0;
    }
    
    /**
     * 断线回调，不做处理
     */
    @Override
    public int onDisconnect()
    {
        return 0;
    }

    /**
     * 重连回调，不做处理
     */
    @Override
    public int onReconnect()
    {
        return 0;
    }

    /**
     * 音频数据回调接口
     * 
     * @param voiceData
     *            音频数据
     * @param nOffset
     *            数据偏移
     * @param nDataLength
     *            数据长度
     */
    @Override
    public void onVoiceData(byte[] voiceData, int nOffset, int nDataLength) {
    	byte[] data = new byte[mIsHK ? nDataLength - 8 : nDataLength];
    	// In HK mode nDataLength must be at least 8. data then holds nDataLength - 8 bytes, and
    	// all of data is sent.
    	if(mIsHK){
    		/*
    		 * 跳过前8个字节取出数据
    		 */
    		System.arraycopy(voiceData, nOffset + 8, data, 0, nDataLength - 8);
    	}else{
    		/*
    		 * 整段取出数据
    		 */
    		System.arraycopy(voiceData, nOffset, data, 0, nDataLength);
    		
    	}
        // data is a fresh copy sized exactly to what is sent, so voiceData is not passed on to the
        // session.
        mMediaSession.sendVoiceData(data, data.length);
    }


    private SAMPLE_PERSEC getSamplePerSecondEnum(int nSamplePerSecond) {
        SAMPLE_PERSEC nSamplePerSecondEnum;

        // Only 8000 and 16000 are recognised; any other rate, such as 44100, falls back to 8000.
        switch (nSamplePerSecond) {
        case 8000:
            nSamplePerSecondEnum = SAMPLE_PERSEC.SAMPLE_PERSEC_8000;
            break;
        case 16000:
            nSamplePerSecondEnum = SAMPLE_PERSEC.SAMPLE_PERSEC_16000;
            break;

        default:
            nSamplePerSecondEnum = SAMPLE_PERSEC.SAMPLE_PERSEC_8000;
            break;
        }

        return nSamplePerSecondEnum;

    }

    private BIT_PERSAMPLE getBitPerSampleEnum(int nBitPerSample) {
        BIT_PERSAMPLE nBitPerSampleEnum;

        // 8 maps to 8-bit, and every other value, such as 24 or 0, falls back to 16-bit.
        switch (nBitPerSample) {
        case 8:
            nBitPerSampleEnum = BIT_PERSAMPLE.BIT_PERSAMPLE_8;
            break;
        case 16:
            nBitPerSampleEnum = BIT_PERSAMPLE.BIT_PERSAMPLE_16;
            break;
        default:
            nBitPerSampleEnum = BIT_PERSAMPLE.BIT_PERSAMPLE_16;
            break;
        }

        return nBitPerSampleEnum;

    }

    /***
     * 
     1 PCM 2 G711a 4 G711u 
     */
    private AUDIO_ENC_TYPE getEncodeType(int nType) {
        AUDIO_ENC_TYPE nEnum;

        // Codes other than 1, 2 and 4, such as 3, fall back to PCM16.
        switch (nType) {
        case 1:
            nEnum = AUDIO_ENC_TYPE.AET_PCM16;
            break;
        case 2:
            nEnum = AUDIO_ENC_TYPE.AET_G711A;
            break;
        case 4:
            nEnum = AUDIO_ENC_TYPE.AET_G711U;
            break;
        default:
            nEnum = AUDIO_ENC_TYPE.AET_PCM16;
            break;
        }

        return nEnum;

    }
}
