/*
 * Connects to a DMS server over the inherited httpClient, logs in, and then carries PTZ, camera,
 * preset and snapshot commands and the server's pushed messages. connectToDMS or connectToDMS3_0
 * has to succeed first, because they store the session that every later command PDU is built with.
 * Outgoing commands get a fresh sequence and go through processAction. Commands that wait block
 * for up to 10000 until onOperation matches a reply's sequence against lstRequestItems and signals
 * the waiting item. Pushed device status, picture and alarm messages are routed by command code to
 * the shared DeviceStatus map, the net event listener, or the listener registered for that alarm
 * type.
 */
package com.dh.mm.android.client;

import android.util.Log;

import com.dh.mm.android.utilty.DeviceStatus;

import dh.android.protocol.dssprotocol.DHCFLConnectToDMSResponse;
import dh.android.protocol.dssprotocol.DHCFLDeviceAlarmRequest;
import dh.android.protocol.dssprotocol.DHCFLDeviceStatusRequest;
import dh.android.protocol.dssprotocol.DHCFLHeartBeatRequest;
import dh.android.protocol.dssprotocol.DHCFLResponse;
import dh.android.protocol.dssprotocol.DHCFLSnapPicDataRequest;
import dh.android.protocol.dssprotocol.IPDU;
import dh.android.protocol.dssprotocol.Operation;
import dh.android.protocol.http.DHHttpStack;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * 连接DMS后生成的用于客户和DMS通讯的客户端
 **/
public class DMSClient extends Client {

    /**
     * One listener per alarm type: adding a second listener for the same type replaces the first.
     * onOperation looks listeners up by the alarm type carried in a command 30 message.
     */
    private Map<Integer, IAlarmListener> mapAlarmListener =
            new HashMap<Integer, IAlarmListener>();

    public void addAlarmListener(int nType, IAlarmListener listener) {
        mapAlarmListener.put(nType, listener);
    }

    public void removeAlarmListener(int nType) {
        mapAlarmListener.remove(nType);
    }

    /**
     * 添加连接DMS
     */
    public int connectToDMS(String ip, int port, long userID, int token, int nConTimeout) {
        int nClientErr;
        // userID is stored before the network connect, so it stays set even when the connect or
        // the login fails.
        this.userID = userID;

        // Return codes: 1001 when the connect fails, 1002 when no reply comes from processAction,
        // otherwise the server's status code. A status of 200 is mapped to 0, so a server answer
        // of 404 is returned as 404 and 200 comes back as 0.
        int nRet = httpClient.connect(ip, port, nConTimeout);
        if (nRet != 0) {
            nClientErr = 1001;
        } else {
            long nSequence = super.getNextSequence();
            Operation operation =
                    PDUHelper.getDMSConnectionOperation(ip, port, userID, 0, nSequence, token);

            // Passing true makes processAction wait for the reply, with 10000 as the timeout;
            // ri.pdu is only read when ri.ret is 0.
            RequestResponseItem ri = processAction(operation, nSequence, true, 10000);
            if (ri.ret != 0) {
                nClientErr = 1002;
            } else {
                nClientErr = ((DHCFLResponse) ri.pdu).getStatusCode();
                if (nClientErr == 200) {
                    // Reuses the CMS client's net event listener, so device status and picture
                    // pushes from this DMS reach the same handler as the CMS ones.
                    setNetEventListener(
                            DHClientManager.getCMSClientSingleInstance().netEventListener);
                    DHCFLConnectToDMSResponse resp = (DHCFLConnectToDMSResponse) ri.pdu;
                    session = resp.getSessionID();
                    this.dmsIp = ip;
                    this.dmsPort = port;
                    isConnect = true;

                    // Builds the heartbeat packet once, with sequence "0". Its bytes are handed to
                    // the http client together with a span of 40, so keep-alives resend this same
                    // buffer.
                    DHCFLHeartBeatRequest pdu = new DHCFLHeartBeatRequest();
                    pdu.setDestIp(ip);
                    pdu.setDestPort(port);
                    pdu.setSequence("0");
                    pdu.setSession(String.valueOf(session));
                    pdu.setId(String.valueOf(this.userID));
                    DHHttpStack httpStack = pdu.serialize();
                    byte[] keepLiveBuf = httpStack.packet().getBytes();
                    httpClient.setKeepLiveSpan(40);
                    httpClient.setKeepLiveBuf(keepLiveBuf);
                    // The client joins the manager only after a successful login; disconnectDMS
                    // removes it again.
                    DHClientManager.instance().addClient(this);
                    nClientErr = 0;
                }
            }
        }
        return nClientErr;
    }

    /**
     * 添加连接DMS, 3.0新协议
     */
    public int connectToDMS3_0(String ip, int port, long userID, int token, int extend,
            String clientName, int nConTimeout) {
        // Same flow and return codes as connectToDMS, except that the login also carries extend
        // and clientName.
        int nClientErr;
        this.userID = userID;

        int nRet = httpClient.connect(ip, port, nConTimeout);
        if (nRet != 0) {
            nClientErr = 1001;
        } else {
            long nSequence = super.getNextSequence();
            Operation operation =
                    PDUHelper.getDMSConnectionOperation3_0(ip, port, userID, 0, nSequence, extend,
                            clientName, token);

            RequestResponseItem ri = processAction(operation, nSequence, true, 10000);
            if (ri.ret != 0) {
                nClientErr = 1002;
            } else {
                nClientErr = ((DHCFLResponse) ri.pdu).getStatusCode();
                if (nClientErr == 200) {
                    setNetEventListener(DHClientManager.getCMSClientSingleInstance()
                            .netEventListener);
                    DHCFLConnectToDMSResponse resp = (DHCFLConnectToDMSResponse) ri.pdu;
                    session = resp.getSessionID();
                    this.dmsIp = ip;
                    this.dmsPort = port;
                    isConnect = true;

                    DHCFLHeartBeatRequest pdu = new DHCFLHeartBeatRequest();
                    pdu.setDestIp(ip);
                    pdu.setDestPort(port);
                    // Unlike the older login, the heartbeat packet takes its own sequence number
                    // from the shared counter instead of "0".
                    long heartSequence = super.getNextSequence();
                    pdu.setSequence(heartSequence + "");
                    pdu.setSession(String.valueOf(session));
                    pdu.setId(String.valueOf(this.userID));
                    DHHttpStack httpStack = pdu.serialize();
                    byte[] keepLiveBuf = httpStack.packet().getBytes();
                    httpClient.setKeepLiveSpan(40);
                    httpClient.setKeepLiveBuf(keepLiveBuf);
                    DHClientManager.instance().addClient(this);
                    nClientErr = 0;
                }
            }
        }
        return nClientErr;
    }

    /**
     * 云台控制
     */
    public int ptzControl(String deviceID, int nChannel, byte direct, byte stepX, byte stepY,
            byte bStop) {

        // Fire-and-forget: processAction does not wait, and its result is ignored, so 0 is
        // returned even if sending fails. The channel is sent 0-based, so channel 1 goes out as 0;
        // extend is fixed at "1".
        long nSequence = super.getNextSequence();
        Operation operation =
                PDUHelper.getPTZOperation("", 0, userID, session, nSequence, deviceID,
                        nChannel - 1, direct, stepX, stepY, "1", bStop);
        processAction(operation, nSequence, false, 0);

        return 0;

    }

    /**
     * 预制点
     */
    public int prePoint(int channelno, int type, String devId, String fileName, int point) {
        // Fire-and-forget like ptzControl, but channelno is passed through unchanged rather than
        // shifted down by one.
        long nSequence = this.getNextSequence();

        Operation operation =
                PDUHelper.getPrePointOperation("", 0, session, nSequence, userID, channelno, type,
                        devId, fileName, point);

        processAction(operation, nSequence, false, 0);
        return 0;
    }

    /**
     * 摄像机控制
     */
    public int cameraControl(String deviceID, int nChannel, String cameraID, byte operation,
            byte type, byte stop) {

        // Sends the channel 0-based (nChannel - 1) with extend fixed at "1", and returns 0 without
        // waiting for a reply.
        long nSequence = super.getNextSequence();
        Operation operationExecute =
                PDUHelper.getCameraOperation("", 0, userID, session, nSequence, deviceID,
                        nChannel - 1, cameraID, operation, type, "1", stop);
        processAction(operationExecute, nSequence, false, 0);

        return 0;

    }

    /**
     * 云台控制, 3.0新协议
     */
    public int ptzControl3_0(String deviceID, int nChannel, byte direct, byte stepX, byte stepY,
            String extend, byte bStop) {

        // In the 3.0 variant the caller's channel and extend are passed through as given, with no
        // -1 shift.
        long nSequence = super.getNextSequence();
        Operation operation =
                PDUHelper.getPTZOperation("", 0, userID, session, nSequence, deviceID, nChannel,
                        direct, stepX, stepY, extend, bStop);
        processAction(operation, nSequence, false, 0);

        return 0;

    }

    /**
     * 摄像机控制, 3.0新协议
     */
    public int cameraControl3_0(String deviceID, int nChannel, String cameraID, byte operation,
            byte type, String extend, byte stop) {

        // The channel and extend go out unchanged, and like the other control calls this returns 0
        // without waiting.
        long nSequence = super.getNextSequence();
        Operation operationExecute =
                PDUHelper.getCameraOperation("", 0, userID, session, nSequence, deviceID,
                        nChannel, cameraID, operation, type, extend, stop);
        processAction(operationExecute, nSequence, false, 0);

        return 0;

    }

    /**
     * 抓拍图片
     */
    public int snapPicture(String deviceID, int nChannel) {
        // Returns 0 when the server answers 200, 1002 when no reply arrives in time, and 521 for
        // any other status. Picture bytes are not returned here; picture data is handled in
        // onOperation under command 29.
        int result = 0;
        long nSequence = super.getNextSequence();
        Operation operation =
                PDUHelper.getSnapPicOperation("", 0, userID, session, nSequence, deviceID, nChannel);

        RequestResponseItem ri = processAction(operation, nSequence, true, 10000);
        if (ri.ret != 0) {
            result = 1002;
        } else {
            if (((DHCFLResponse) ri.pdu).getStatusCode() != 200) {
                result = 521;
            }
        }

        return result;
    }

    /**
     * 断开和DMS的连接，从管理器移除
     */
    public int disconnectDMS() {
        // Unregisters from the manager, then closes the connection. isConnect is cleared whatever
        // close returns, and close's code is passed back to the caller.
        DHClientManager.instance().removeClient(this);
        int iRet = httpClient.close();
        isConnect = false;
        return iRet;
    }

    /**
     * dmsIp and dmsPort are set only after a successful login; until then they keep their
     * defaults.
     */
    private String dmsIp;
    private int dmsPort;
    private boolean isConnect;

    public String getDmsIp() {
        return dmsIp;
    }

    public int getDmsPort() {
        return dmsPort;
    }

    public boolean isConnect() {
        return isConnect;
    }

    private long userID;

    public void setUserID(long userID) {
        this.userID = userID;
    }

    /**
     * Session ID from the login response; it stays 0 until a connect succeeds, and every command
     * PDU and the heartbeat are built with it.
     */
    private long session;

    @Override
    public int onParseProgress(int nCurDataLen, int nTotalDataLen) {
        return 0;
    }

    @Override
    public int onOperation(Operation operation) {
        // Dispatches on the command code: 21 is a device status push, 29 is picture data, 30 is an
        // alarm, and any other code is treated as a reply to a pending request.
        IPDU response = operation.getPDU();
        int cmd = operation.getCommand();
        String msg = String.format("Get packet of cmd = %1$d", cmd);
        Log.d("logic", msg);
        switch (cmd) {
            case 21:
                DHCFLDeviceStatusRequest deviceStatusRequest = (DHCFLDeviceStatusRequest) response;
                String deviceID = deviceStatusRequest.getDeviceID();
                int deviceStatus = deviceStatusRequest.getDeviceStatus();
                onDeviceStateChange(deviceID, deviceStatus);
                break;
            case 29:
                DHCFLSnapPicDataRequest pictureDataRequest =
                        (DHCFLSnapPicDataRequest) response;
                String deviceId = pictureDataRequest.getDeviceID();
                int channelNum = pictureDataRequest.getChannel();
                ByteBuffer pictureData = pictureDataRequest.getPictureData();

                if (netEventListener != null) {
                    netEventListener.pictureData(deviceId, channelNum, pictureData);
                }
                break;

            case 30:
                DHCFLDeviceAlarmRequest alarmRequest =
                        (DHCFLDeviceAlarmRequest) response;
                // An alarm is delivered only when its type has a registered, non-null listener;
                // alarms of any other type are dropped.
                if (mapAlarmListener.containsKey(alarmRequest.getAlarmType())) {
                    IAlarmListener listener =
                            mapAlarmListener.get(alarmRequest.getAlarmType());
                    if (listener != null) {
                        listener.onAlarmMessage(alarmRequest.getDeviceId(),
                                alarmRequest.getAlarmType(), alarmRequest.getAlarmMessage());
                    }
                }
                break;

            default:
                // Matches the reply to a waiting request by comparing the request's numeric
                // sequence, as a string, with the reply's sequence text. For example, pending 17
                // matches "17" but not "017". The loop does not stop at a match, so every pending
                // item with that sequence gets the PDU.
                synchronized (lstRequestItemsLock) {

                    for (RequestResponseItem ri : lstRequestItems) {
                        String strResponseSequence = response.getSequence();
                        if (String.valueOf(ri.sequence).equals(strResponseSequence)) {
                            ri.pdu = operation.getPDU();
                            // The event flag is set and notify is called while holding the event's
                            // monitor, which the waiting processAction side needs to be woken.
                            synchronized (ri.event) {
                                ri.event.setEvent();
                                ri.event.notify();
                            }
                        }
                    }
                }
        }

        return 0;
    }


    /**
     * Both overrides do nothing and report 0; the actual teardown is done by disconnectDMS.
     */
    @Override
    public int disconnect() {
        return 0;
    }

    @Override
    public int reconnect() {
        return 0;
    }

    @Override
    public int heartBeat() {
        // Delegates to the http client, which holds the keep-alive buffer and span set during
        // login.
        return httpClient.heartbeat();
    }

    private void onDeviceStateChange(String deviceID, int deviveStatus) {
        Log.d("online", "deviceID " + deviceID + " status " + deviveStatus);
        // The shared status map is written under its own monitor, and the listener is then told
        // about the change only if one is set.
        synchronized (DeviceStatus.getInstance().devicesStatus) {
            DeviceStatus.getInstance().devicesStatus.put(deviceID, deviveStatus);
        }

        if (null == netEventListener) {
            Log.d("aa", "netEventListener is null");
        }
        if (netEventListener != null) {
            netEventListener.deviceStatusChange(deviceID, deviveStatus);
        }
    }
}
