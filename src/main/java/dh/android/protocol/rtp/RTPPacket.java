/*
 * Reads and writes the fixed RTP header fields through bit masks over a ByteBuffer, finds an
 * optional header extension after the contributing-source list, and exposes the payload and the
 * whole packet as array, offset and length triples. A packet is either built in its own buffer or
 * laid over received bytes. To build one, use the sized constructor, then the setters and
 * setPayloadData, then getRTPBuffer. For received bytes, call setRTPBuffer first, and after that
 * getPacketLen and getPayloadData can read it. getPayloadData, getExtensionHead and getRTPBuffer
 * cache their holder objects, so each call overwrites what the previous call returned.
 */
package dh.android.protocol.rtp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RTPPacket {
	private ByteBuffer m_data = null;
	private ByteBuffer m_packetBuf = null;
	/**
	 * Capacity of the buffer; setPayloadData copies only payloads shorter than this.
	 */
	private int m_nBufLen = 0;
	/**
	 * Number of bytes of the packet in use, header included.
	 */
	private int m_nPacketLen = 0;
	private Payload m_payload = null;
	private RTPBuffer m_rtpBuffer = null;
	private ExtensionHead m_extensionHead = null;
	public static final int MAX_RTP_SZIE = 1548;

	public RTPPacket() {
	}

	public class Payload {
		public byte[] packet = null;
		public int offset = 0;
		public int len = 0;
	}

	public class ExtensionHead {
		public byte[] packet = null;
		public int offset = 0;
	}

	public class RTPBuffer {
		public byte[] buffer = null;
		public int length = 0;
	}

	/**
	 * A size of 0 selects MAX_RTP_SZIE. The new buffer is zeroed, so the setters leave byte 0 as
	 * version 2 with no flags, and the used length starts at the bare 12-byte header.
	 */
	public RTPPacket(int nPacketSize) {
		if (nPacketSize == 0) {
			nPacketSize = MAX_RTP_SZIE;
		}
		m_data = ByteBuffer.allocate(nPacketSize);

		m_packetBuf = m_data;

		setVersion(2);
		setPadding(false);
		setExtension(false);
		setContribSrcCount(0);

		m_nPacketLen = getHeaderSize();

		m_nBufLen = nPacketSize;
	}

	public int getVersion() {
		return m_packetBuf.get(0) >> 6 & 0x03;
	}

	/**
	 * ORs the version into bits 7-6 of byte 0 and keeps any bits already set there.
	 */
	public void setVersion(int nVersion) {
		byte version = 0;
		version |= (nVersion << 6 & 0xC0);
		version |= m_packetBuf.get(0);
		m_packetBuf.put(0, version);
	}

	public boolean getPadding() {
		return (m_packetBuf.get(0) & 0x20) != 0;
	}

	public void setPadding(boolean bPadding) {
		byte padding = 0;
		if (bPadding) {
			padding = (byte) (m_packetBuf.get(0) | 0x20);
		} else {
			padding = (byte) (m_packetBuf.get(0) & 0xDF);
		}

		m_packetBuf.put(0, padding);
	}

	public boolean getExtension() {
		return (m_packetBuf.get(0) & 0x10) != 0;
	}

	public void setExtension(boolean bExtension) {
		byte extension = 0;
		if (bExtension) {
			extension = (byte) (m_packetBuf.get(0) | 0x10);
		} else {
			extension = (byte) (m_packetBuf.get(0) & 0xEF);
		}

		m_packetBuf.put(0, extension);
	}

	public int getContribSrcCount() {
		return m_packetBuf.get(0) & 0x0F;
	}

	/**
	 * The low four bits of byte 0 hold the count, which is ORed in the same way as in setVersion.
	 */
	public void setContribSrcCount(int nCSRCNum) {
		byte csrc = 0;
		csrc |= (nCSRCNum & 0x0F);
		csrc |= m_packetBuf.get(0);
		m_packetBuf.put(0, csrc);
	}

	public boolean getMarker() {
		return (m_packetBuf.get(1) & 0x80) != 0;
	}

	public void setMarker(boolean bMarker) {
		byte marker = 0;
		if (bMarker) {
			marker = (byte) (m_packetBuf.get(1) | 0x80);
		} else {
			marker = (byte) (m_packetBuf.get(1) & 0x7F);
		}
		m_packetBuf.put(1, marker);
	}

	public int getPayloadType() {
		return m_packetBuf.get(1) & 0x7F;
	}

	public void setPayloadType(int nType) {
		byte type = 0;
		type |= (m_packetBuf.get(1) & 0x80);
		type |= (nType & 0x7F);
		m_packetBuf.put(1, type);
	}

	public short getSequenceNumber() {
		return m_packetBuf.getShort(2);
	}

	public void setSequenceNumber(short nSequenceNum) {
		m_packetBuf.putShort(2, nSequenceNum);
	}

	public int getTimestamp() {
		return m_packetBuf.getInt(4);
	}

	public void setTimestamp(int nTimestamp) {
		m_packetBuf.putInt(4, nTimestamp);
	}

	public int getSyncSource() {
		return m_packetBuf.getInt(8);
	}

	public void setSyncSource(int nSSRC) {
		m_packetBuf.putInt(8, nSSRC);
	}

	/**
	 * Contributing sources are 4-byte entries starting at byte 12, so entry n sits at 12 + 4n.
	 */
	public int getContribSource(int nIndex) {
		int source = 0;
		int index = nIndex * 4;
		source = m_packetBuf.getInt(index + 12);
		return source;
	}

	/**
	 * Writes only for indexes below the count already set in byte 0.
	 */
	public void setContribSource(int nIndex, int nCSRC) {
		if (getContribSrcCount() > nIndex) {
			int index = nIndex * 4;
			m_packetBuf.putInt(index + 12, nCSRC);
		}
	}

	public short getExtensionType() {
		short type = 0;
		boolean extension = getExtension();
		if (extension) {
			type = m_packetBuf.getShort(getContribSrcCount() * 4 + 12);
		} else {
			type = -1;
		}
		return type;
	}

	public void setExtensionType(short nType) {

		boolean extension = getExtension();
		if (extension) {
			m_packetBuf.putShort(getContribSrcCount() * 4 + 12, nType);
		}
	}

	/**
	 * The second short of the extension head is its length in 32-bit words. The result adds the
	 * 4-byte head itself, so a word count of 2 gives 12. Returns 0 when there is no extension.
	 */
	public short getExtensionSize() {
		short size = 0;
		boolean extension = getExtension();

		m_packetBuf.order(ByteOrder.BIG_ENDIAN);

		if (extension) {
			size = m_packetBuf.getShort(getContribSrcCount() * 4 + 12 + 2);
			size = (short) (size * 4 + 4);
		}
		return size;
	}

	/**
	 * Inverse of getExtensionSize: a size of 12 bytes is stored as (12 - 4) / 4 = 2 words.
	 */
	public void setExtensionSize(short nSize) {
		boolean extension = getExtension();
		if (extension) {
			m_packetBuf.putShort(getContribSrcCount() * 4 + 12 + 2,
					(short) ((nSize - 4) / 4));
		}
	}

	/**
	 * Returns null when the extension bit is clear. Otherwise the offset points just past the
	 * 4-byte extension head, in backing-array coordinates, which is where getPacketLen reads its
	 * length word.
	 */
	public ExtensionHead getExtensionHead() {
		ExtensionHead head = null;
		if (getExtension()) {
			if (m_extensionHead == null) {
				m_extensionHead = new ExtensionHead();
			}
			m_extensionHead.packet = m_packetBuf.array();

			m_extensionHead.offset = m_packetBuf.arrayOffset() + 12
					+ getContribSrcCount() * 4 + 4;
			head = m_extensionHead;
		}
		return head;
	}

	/**
	 * Copies nLen bytes into the extension data and stores a size of nLen + 4 so the head is
	 * covered.
	 */
	public void setExtensionHead(byte[] data, int nLen) {
		if (getExtension()) {
			ExtensionHead head = getExtensionHead();
			System.arraycopy(data, 0, m_packetBuf.array(), head.offset, nLen);
		}
		setExtensionSize((short) (nLen + 4));
	}

	/**
	 * Example: one contributing source and an extension of 2 words give 12 + 4 + 12 = 28.
	 */
	public int getHeaderSize() {
		return 12 + getContribSrcCount() * 4 + getExtensionSize();
	}

	public int getPayloadSize() {
		return m_nPacketLen - getHeaderSize();
	}

	public Payload getPayloadData() {
		if (m_payload == null) {
			m_payload = new Payload();
		}
		m_payload.packet = m_packetBuf.array();
		m_payload.offset = getHeaderSize() + m_packetBuf.arrayOffset();
		// Payload length comes from the length word in the extension data; a packet without an
		// extension has no such word and its payload runs to m_nPacketLen.
		m_payload.len = (getExtension() ? getPacketLen() : m_nPacketLen) - getHeaderSize();
		return m_payload;
	}

	/**
	 * The payload is written right after the current header, so the CSRC count and the extension
	 * must be set first. The used length becomes header plus nLen.
	 */
	public void setPayloadData(byte[] data, int nLen) {
		if (data != null && nLen < m_nBufLen) {
			Payload payload = getPayloadData();
			System.arraycopy(data, 0, m_packetBuf.array(), payload.offset, nLen);
		}
		m_nPacketLen = getHeaderSize() + nLen;
	}

	/**
	 * Hands out the backing array and the used length, then drops the buffer. After this call any
	 * accessor would hit a null buffer, so the object must not be used again.
	 */
	public RTPBuffer getRTPBuffer() {
		if (m_rtpBuffer == null) {
			m_rtpBuffer = new RTPBuffer();
		}

		m_rtpBuffer.buffer = m_packetBuf.array();
		m_rtpBuffer.length = m_nPacketLen;

		m_data = null;
		m_packetBuf = null;
		m_nPacketLen = 0;
		return m_rtpBuffer;
	}

	/**
	 * With bCopy, the bytes are copied into this packet's own buffer when they fit. Otherwise the
	 * packet reads the given buffer directly, and its limit becomes both the used length and the
	 * capacity. Input under 12 bytes fails before anything changes.
	 */
	public boolean setRTPBuffer(ByteBuffer data, boolean bCopy) {
		int nLen = data.limit();
		boolean result = false;

		if (nLen < 12) {
			result = false;
		} else {
			if (bCopy) {
				if (nLen <= m_nBufLen) {
					m_packetBuf.clear();
					m_packetBuf.put(data);
					m_nPacketLen = nLen;
				}
			} else {
				m_packetBuf = data;
				m_nPacketLen = nLen;
				m_nBufLen = nLen;
			}
			result = hasValidHeader(m_nPacketLen);
			// Later multi-byte reads of header fields are big-endian; getPacketLen reads its
			// length word little-endian and restores the order.
			m_packetBuf.order(ByteOrder.BIG_ENDIAN);
		}

		return result;
	}

	/**
	 * With an extension there must be room for its 4-byte head plus the 4-byte length word that
	 * getPacketLen reads, and the declared size must be at least 4 and must fit. Example: no CSRC,
	 * 30 bytes, 2 words gives 12 + 8 <= 30 and 12 + 12 <= 30, so the header is valid.
	 */
	private boolean hasValidHeader(int nLen) {
		if (!getExtension()) {
			return true;
		}
		int extOffset = 12 + getContribSrcCount() * 4;
		if (extOffset + 8 > nLen) {
			return false;
		}
		int extSize = getExtensionSize();
		return extSize >= 4 && extOffset + extSize <= nLen;
	}

	/**
	 * Reads the first 4 bytes of the extension data as a little-endian total packet length, or
	 * returns 0 when there is no extension. The head offset is an array offset, so arrayOffset is
	 * subtracted to index the buffer.
	 */
	public int getPacketLen() {
		int len = 0;
		ExtensionHead head = getExtensionHead();
		if (head == null) {
			len = 0;
		} else {
			m_packetBuf.order(ByteOrder.LITTLE_ENDIAN);
			len = m_packetBuf.getInt(head.offset - m_packetBuf.arrayOffset());
			m_packetBuf.order(ByteOrder.BIG_ENDIAN);
		}
		return len;

	}

	/**
	 * Builds a new Payload over byteBuffer's backing array, starting at its current position,
	 * without touching this packet's own state.
	 */
	public Payload packetPayload(ByteBuffer byteBuffer, int nRTPPacketLen) {
		Payload data = new Payload();
		data.packet = byteBuffer.array();
		data.offset = byteBuffer.position();
		data.len = nRTPPacketLen;

		return data;
	}
}
