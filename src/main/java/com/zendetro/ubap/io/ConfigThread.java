/*
 * Runs UbapAgent startup steps one after another on its own thread, fetching config first and
 * base-station info last.
 */
package com.zendetro.ubap.io;

import com.zendetro.ubap.UbapAgent;

/**
 * 获取上报策略，城市信息，基站信息，以及第一次启动和打开应用信息
 *  
 */
public class ConfigThread extends Thread{

	@Override
	public void run() {
		UbapAgent.getConfig();
		
		UbapAgent.getCityInfo();
		
		UbapAgent.collectOpenInfo();

		UbapAgent.collectFirstUseInfo();
		
		UbapAgent.openEventTrace();
		UbapAgent.getBaseStationInfo();
	}
	
}
