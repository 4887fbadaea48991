package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

/**
 * 与设备之间的二进制消息：32 字节头加消息体。头里 [0] 命令字，[4,8) 消息体长度，[8,12) 序列号，
 * [12] 回应的状态（0 成功），[16,20) 命令参数，[24,28) 会话ID，整数为小端序；0xF6 的 RPC 消息也是这个头。
 */
public class DvrPDU implements IPDU {
	public static final int HEADER_LEN = 32;

	/** 登录，消息体 "用户名&&密码"；回应 ACK_LOGIN：参数[0] 通道数，会话ID，消息体为设备类型 */
	public static final int CMD_LOGIN = 0xA0;
	public static final int ACK_LOGIN = 0xB0;
	/** 心跳，设备原样回一个 ACK_HEARTBEAT */
	public static final int CMD_HEARTBEAT = 0xA1;
	public static final int ACK_HEARTBEAT = 0xB1;
	/** 在子连接上请求实时码流：参数[0] 通道，参数[1] 码流类型；回应 ACK_STREAM 后设备在这条连接上发 MEDIA 帧 */
	public static final int CMD_REALPLAY = 0x11;
	/** 云台：参数[0] 通道，[1] 动作，[2] 速度，[3] 1 表示停止；设备不回应 */
	public static final int CMD_PTZ = 0x12;
	/** 在子连接上请求按时间回放：消息体为通道、开始、结束三个整数（秒）；回应 ACK_STREAM 的消息体为录像段（开始、结束）列表 */
	public static final int CMD_PLAYBACK = 0x13;
	/** 回放定位：参数为目标时间（秒） */
	public static final int CMD_SEEK = 0x14;
	/** 回放暂停：参数[0] 1 暂停、0 继续 */
	public static final int CMD_PAUSE = 0x15;
	public static final int ACK_STREAM = 0xB3;
	/** 一帧媒体数据：参数为帧时间（秒），消息体为帧数据 */
	public static final int MEDIA = 0xBC;
	/** 回放结束 */
	public static final int MEDIA_END = 0xBD;
	public static final int RPC = 0xF6;

	public int m_cmd;
	public int m_nSequenceID;
	public int m_status;
	public byte[] m_param = new byte[4];
	public byte[] m_session = new byte[4];
	public byte[] m_body = new byte[0];

	public DvrPDU() {
	}

	public DvrPDU(int cmd, int nSequenceID, byte[] session) {
		m_cmd = cmd;
		m_nSequenceID = nSequenceID;
		if (session != null) {
			m_session = session;
		}
	}

	public int getParam() {
		return ExtByte.getDWORD(m_param, 0);
	}

	public void setParam(int nParam) {
		ExtByte.DWORD(m_param, 0, nParam);
	}

	@Override
	public byte[] Serialize() {
		byte[] data = new byte[HEADER_LEN + m_body.length];
		data[0] = (byte) m_cmd;
		ExtByte.DWORD(data, 4, m_body.length);
		ExtByte.DWORD(data, 8, m_nSequenceID);
		data[12] = (byte) m_status;
		System.arraycopy(m_param, 0, data, 16, 4);
		System.arraycopy(m_session, 0, data, 24, 4);
		System.arraycopy(m_body, 0, data, HEADER_LEN, m_body.length);
		return data;
	}

	@Override
	public boolean Deserialize(byte[] data) {
		if (data == null || data.length < HEADER_LEN) {
			return false;
		}
		m_cmd = data[0] & 0xFF;
		m_nSequenceID = ExtByte.getDWORD(data, 8);
		m_status = data[12] & 0xFF;
		System.arraycopy(data, 16, m_param, 0, 4);
		System.arraycopy(data, 24, m_session, 0, 4);
		m_body = new byte[data.length - HEADER_LEN];
		System.arraycopy(data, HEADER_LEN, m_body, 0, m_body.length);
		return true;
	}

	/** buf[nOffset..nEnd) 开头一条完整消息的长度，不完整时为 -1 */
	public static int frameLength(byte[] buf, int nOffset, int nEnd) {
		if (nEnd - nOffset < HEADER_LEN) {
			return -1;
		}
		int nLen = HEADER_LEN + ExtByte.getDWORD(buf, nOffset + 4);
		return nEnd - nOffset >= nLen ? nLen : -1;
	}
}
