package com.zendetro.ubap.io;

/**
 * 负载均衡接口
 */
public interface LoadBalance {

	/**
	 * 选择服务器
	 */
	String select();

}
