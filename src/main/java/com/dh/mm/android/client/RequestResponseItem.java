/*
 * Pairs a pending request's sequence number with its wait event; pdu stays null and ret zero until
 * assigned.
 */
package com.dh.mm.android.client;

import com.mm.android.tplayer.Event;

import dh.android.protocol.dssprotocol.IPDU;

/**
 * 等待请求返回的对象，每个对象对应着一个未返回的请求
 * 
 */
class RequestResponseItem {

	public Event event;// 用于等待请求返回

	public long sequence;// 请求的序列号
	public IPDU pdu;// 返回的数据包
	public int ret;

	public RequestResponseItem(Event e, long s) {
		event = e;
		sequence = s;
	}

}
