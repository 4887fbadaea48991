package com.dh.mm.android.client;

import dh.android.protocol.dssprotocol.DHCFLFunShareVideoResponse;

import java.nio.ByteBuffer;
import java.util.List;

/**********************************************************
 * @function 设备状态监听接口
 *********************************************************/

public interface NetEventListener {
    /**********************************************************
     * @function 设备状态改变
     * @param deviceID 设备id
     * @param status 设备状态
     **********************************************************/
    public void deviceStatusChange(String deviceID, int status);

    /**********************************************************
     * @function 抓拍图片
     * @param devideid 设备id
     * @param channel 通道号
     * @param buffer 图片数据
     **********************************************************/
    public void pictureData(String devideid, int channel, ByteBuffer buffer);

    /**
     * <p>
     * Description: 设备GPS信息
     * </p>
     * 
     * @param deviceID 设备id
     * @param longitude 经度
     * @param latitude 纬度
     */
    public void deviceGPS(String deviceID, long longitude, long latitude);

    /**
     * <p>
     * Description: 透传消息
     * </p>
     * 
     * @param messageType 消息类型
     * @param messageId 消息Id
     * @param title 标题
     * @param content 内容
     * @param extra 不透明字符串参数
     */
    public void funMessage(int messageType, String messageId, String title, String content,
            String extra);

    /**
     * <p>
     * Description: 实时视频实时分享消息
     * </p>
     * 
     * @param listMsg 消息列表，{@link DHCFLFunShareVideoResponse.ShareVideo}
     */
    public void funShareVideo(List<DHCFLFunShareVideoResponse.ShareVideo> listMsg);

    /**********************************************************
     * @function 重连
     **********************************************************/
    public int reconnect();

    /**********************************************************
     * @function 断链
     **********************************************************/
    public int disconnect();

}
