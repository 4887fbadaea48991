package com.mm.android.tplayer;

import java.io.IOException;

/**
 * 网络库的全局入口：startup 起网络线程，cleanup 停掉它们；TPTCPClient 连上后交给连接最少的线程收数据。
 * The device SDK and the platform client share the threads: they stop at the last user's cleanup.
 */
public class TPObject {
	static GlobalTplayerData s_data = new GlobalTplayerData();
	private static int s_users;

	/**
	 * @param nThreadNumber 网络线程数
	 * @return 0 成功（已启动也算成功），-1 失败
	 */
	public static synchronized int startup(int nThreadNumber) {
		if (s_data.m_nThreadNumber > 0) {
			s_users++;
			return 0;
		}
		s_data.reset();
		try {
			for (int i = 0; i < nThreadNumber; i++) {
				s_data.m_lstAllThreadInfo.add(new ThreadInfo());
			}
		} catch (IOException e) {
			e.printStackTrace();
			stop();
			return -1;
		}
		s_data.m_nThreadNumber = nThreadNumber;
		s_users = 1;
		return 0;
	}

	public static synchronized void cleanup() {
		if (--s_users <= 0) {
			s_users = 0;
			stop();
		}
	}

	private static void stop() {
		s_data.m_ExitEvent.setEvent();
		for (ThreadInfo info : s_data.m_lstAllThreadInfo) {
			info.stop();
		}
		s_data.reset();
	}

	public static void setNetStatisticsListener(INetStatisticsListener listener) {
		s_data.m_netstatisticsListener = listener;
	}

	/** 连接最少的网络线程，未启动时为 null */
	static synchronized ThreadInfo getThread() {
		ThreadInfo least = null;
		for (ThreadInfo info : s_data.m_lstAllThreadInfo) {
			if (least == null || info.m_nClientNumber < least.m_nClientNumber) {
				least = info;
			}
		}
		return least;
	}
}
