/*
 * Turns outgoing media into framed RTP packets and turns received bytes back into RTP payloads for
 * the listener. sendMediaData builds a fresh packet on each call from a running sequence number
 * and timestamp. onData and onRTPData feed received bytes, directly or through parseRTPData, into
 * the shared m_RTPPacket, which is laid over each packet without copying, and onMediaData then
 * forwards the payload. The receive methods report how much input they left unprocessed.
 */
package dh.android.protocol.rtp;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RTPTransmitter3_0 {

	/**
	 * 本地发送的包的 RTP 序列号与时间戳
	 */
	private short m_equenceNum = 1;
	private int m_timesatmp = 1;
	private IRTPListener m_rtpListener = null;
	/**
	 * Built with the default constructor, so it owns no buffer; every setRTPBuffer call in this
	 * class passes false, so it only views the caller's bytes.
	 */
	private RTPPacket m_RTPPacket = new RTPPacket();
	
	public RTPTransmitter3_0(int nEngineId, IRTPListener rtpListener) {
		m_rtpListener = rtpListener;
	}

	/**
	 * @brief 解析后的媒体数据回调出去
	 */
	public void onMediaData(RTPPacket.Payload payload) {
		if (m_rtpListener != null) m_rtpListener.onRTPData(payload);
	}

	/**
	 * @brief 将媒体数据封装为rtp包发送出去
	 * @param inputPcm 媒体数据
	 * @param len 媒体数据长度
	 * @return rtp包
	 */
	public byte[] sendMediaData(byte[] inputPcm, int len) {
		// No CSRC and no extension are set, so the header stays at 12 bytes.
		RTPPacket m_packet = new RTPPacket(RTPPacket.MAX_RTP_SZIE);

		m_packet.setMarker(false);
		m_packet.setPayloadType(97);

		// 本地保存的包序号
		m_packet.setSequenceNumber(m_equenceNum);

		// 媒体时间戳
		m_packet.setTimestamp(m_timesatmp);

		m_packet.setPayloadData(inputPcm, len);
		// The whole packet goes out: its header and the payload.
		RTPPacket.RTPBuffer sendBuffer = m_packet.getRTPBuffer();
		int rtpLen = sendBuffer.length;
		// The frame prefix is 0x24, channel 0, then the RTP length high byte first. Example: a
		// 160-byte payload gives rtpLen 172, so bytes 2 and 3 are 0x00 and 0xAC.
		byte[] judge = new byte[4 + rtpLen];
		System.arraycopy(sendBuffer.buffer, 0, judge, 4, rtpLen);
		judge[0] = 0x24;
		judge[1] = 0x00;
		judge[2] = (byte) (rtpLen >> 8 & 255);
		judge[3] = (byte) (rtpLen & 255);

		// The sequence number steps by 1 and, being a short, wraps past 32767 to negative; the
		// timestamp steps by 500 on each call.
		m_equenceNum++;
		m_timesatmp += 500;

		return judge;
	}

	/**
	 * Handles back-to-back RTP packets whose extension carries the packet length. 20 bytes is the
	 * least that passes hasValidHeader with an extension and no CSRC. Returns the length of the
	 * unprocessed tail at the end of buffer. Example: with 100 bytes and a first packet of 60, the
	 * next pass starts at 60 with 40 left.
	 */
	public int onData(int nConnId, byte[] buffer, int nLen) {
		int nUnDealLen = nLen;
		int nDealLen = 0;
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);

		while (nUnDealLen >= 20) {
			// Slicing at nDealLen puts the packet start at index 0. The slice shares the array,
			// and getPayloadData adds arrayOffset, so payload offsets point into buffer itself.
			byteBuffer.position(nDealLen);
			boolean bSuccess = m_RTPPacket.setRTPBuffer(
					byteBuffer.slice(), false);
			Log.d("DataLen", "进入ＲＴＰ真包分析");
			if (!bSuccess) {
				break;
			}

			// RTP 真包大小
			int nRTPPacketLen = m_RTPPacket.getPacketLen();
			Log.d("DataLen", "RTP真实数据:" + nRTPPacketLen);
			if (nRTPPacketLen <= 0 || nUnDealLen < nRTPPacketLen
					|| nRTPPacketLen < m_RTPPacket.getHeaderSize()) {
				break;
			}
			// 回调解析后的 RTP 真包负载数据
			onMediaData(m_RTPPacket.getPayloadData());

			nDealLen += nRTPPacketLen;
			nUnDealLen = nLen - nDealLen;
		}

		return nUnDealLen;
	}

	/**
	 * Handles one frame in the format that sendMediaData writes, with the length at bytes 2-3.
	 * Returns 0 when that length is not positive, -1 when the frame is incomplete, and otherwise
	 * the bytes after it. Example: 180 bytes with length 172 consume 176 and return 4.
	 */
	public int onRTPData(int nConnId, byte[] buffer, int nLen) {
		int nUnDealLen = nLen;
		int nDealLen = 0;
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
		if (nUnDealLen < 20) {
			return nUnDealLen;
		}
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		int nRTPPacketLen = byteBuffer.getShort(2);
		Log.d("DataLen", "RTP:" + nRTPPacketLen);
		if (nRTPPacketLen > 0) {
			Log.d("DataLen", "RTP2:" + nUnDealLen + "-"
					+ (nRTPPacketLen + 4));
			if (nUnDealLen >= nRTPPacketLen + 4) {
				Log.d("DataLen", "RTP3:");
				byteBuffer.position(4);
				// Copies the packet out so the buffer given to parseRTPData starts at the RTP
				// header.
				byte[] newBuffer = new byte[nRTPPacketLen];
				byteBuffer.get(newBuffer, 0, nRTPPacketLen);

				parseRTPData(newBuffer, nRTPPacketLen);

				nDealLen += (nRTPPacketLen + 4);
				nUnDealLen = nLen - nDealLen;
			} else {
				return -1;
			}
		} else {
			return 0;
		}

		return nUnDealLen;
	}

	/**
	 * With an extension, its length word decides the packet size. Without one, everything after
	 * the fixed 12-byte header is treated as payload. Returns the bytes left, which is 0 after a
	 * packet without an extension.
	 */
	private int parseRTPData(byte[] buffer, int nLen) {
		int nUnDealLen = nLen;
		int nDealLen = 0;
		if (nUnDealLen >= 12) {
			ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
			boolean bSuccess = m_RTPPacket.setRTPBuffer(
					byteBuffer.slice(), false);
			if (bSuccess) {
				if (m_RTPPacket.getExtension()) {
					int nRTPPacketLen = m_RTPPacket.getPacketLen();
					if (nRTPPacketLen > 0 && nUnDealLen >= nRTPPacketLen
							&& nRTPPacketLen >= m_RTPPacket.getHeaderSize()) {
						onMediaData(m_RTPPacket.getPayloadData());

						nDealLen += nRTPPacketLen;
						nUnDealLen = nLen - nDealLen;
					}
				} else {
					byteBuffer.position(12);
					onMediaData(m_RTPPacket.packetPayload(byteBuffer, nLen
							- 12));

					nUnDealLen -= nLen;
				}
			}
		}

		return nUnDealLen;
	}
	
}
