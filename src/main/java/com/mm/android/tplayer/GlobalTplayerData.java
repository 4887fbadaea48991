/*
 * Holds mutable fields shared across player threads: an exit event, a thread count, a statistics
 * listener and a thread-info list. reset clears every field except the listener.
 */
package com.mm.android.tplayer;

import java.util.LinkedList;
import java.util.List;

/**
 * 这里放的是所有Tplayer 共享的数据
 */

class GlobalTplayerData {
    
    public Event m_ExitEvent = new Event(false);    //用来在多线程环境中,通知某个线程退出.
    public int   m_nThreadNumber = 0;
    
    public INetStatisticsListener m_netstatisticsListener = null;
    
    public List<ThreadInfo> m_lstAllThreadInfo = new LinkedList<ThreadInfo>();
    
    public GlobalTplayerData() {}
    
    public void reset() {
        m_ExitEvent.resetEvent();
        m_nThreadNumber = 0;
        
        m_lstAllThreadInfo.clear();
        
    }
}
