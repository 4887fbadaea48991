/*
 * Callback that receives counts of sent and received data as long lengths.
 */
package com.mm.android.tplayer;

public interface INetStatisticsListener {
    /**
     * 网络流量统计接口
     * */
    public void onSendDataLength(long nLen);
    public void onRecieveDataLength(long nLen);
}
