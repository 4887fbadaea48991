package com.mm.android.tplayer;

/**
 * TPTCPClient 的网络事件回调，在网络线程上调用。
 */
public interface ITPListener {
	/**
	 * 收到数据：buffer 的前 nLen 字节是上次未处理的尾部加上新收到的数据。
	 *
	 * @return 未处理的尾部长度，这部分留到下次收到数据时再交回
	 */
	public int onData(int nConnId, byte[] buffer, int nLen);

	public int onSendDataAck(int nConnId, int nId);

	public int onDisconnect(int nConnId);

	public int onReconnect(int nConnId);
}
