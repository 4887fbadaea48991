package com.mm.android.avnetsdk.protocolstack;

/**
 * 协议数据单元：请求序列化成要发送的字节，回应从收到的字节（32 字节头加消息体）解析。
 */
public interface IPDU {
	public byte[] Serialize();

	public boolean Deserialize(byte[] serialize);
}
