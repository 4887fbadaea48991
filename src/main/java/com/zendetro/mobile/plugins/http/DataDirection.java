/*
 * Lists four directions data travels between the server and the mobile side.
 */
package com.zendetro.mobile.plugins.http;

public enum DataDirection {

	/**
	 * 数据是从服务端取过来的
	 */
	FROM_SERVER,
	
	/**
	 * 数据要发送到服务端
	 */
	TO_SERVER,
	
	/**
	 * 数据是从移动端发送出去的
	 */
	FROM_MOBILE,
	
	/**
	 * 数据是要发送到移动端的
	 */
	TO_MOBILE
	
}
