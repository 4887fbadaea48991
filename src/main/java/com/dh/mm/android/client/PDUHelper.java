/*
 * Builds request operations for the client protocol. Each static method creates a new Operation,
 * attaches a new request PDU of one type, and fills it with the destination address and port, the
 * request sequence, the session and the user id, plus the fields specific to that request. The
 * class keeps no state, so every call returns an independent Operation. Sequence, session and user
 * id arrive as longs and are written as decimal strings, and some requests also carry the user id
 * as an int. The shared parameters come in different orders in different signatures, so callers
 * must follow each method's own order.
 */
package com.dh.mm.android.client;

import dh.android.protocol.dssprotocol.DHCFLCameraOperationRequest;
import dh.android.protocol.dssprotocol.DHCFLCancelGrantRequest;
import dh.android.protocol.dssprotocol.DHCFLConnectToDMSRequest;
import dh.android.protocol.dssprotocol.DHCFLConnectToDMSRequest3_0;
import dh.android.protocol.dssprotocol.DHCFLControlMatrixRequest;
import dh.android.protocol.dssprotocol.DHCFLDeviceGrantRequest;
import dh.android.protocol.dssprotocol.DHCFLGetBusInfoRequest;
import dh.android.protocol.dssprotocol.DHCFLGetDMSServerByIdRequest;
import dh.android.protocol.dssprotocol.DHCFLGetDevTreeRequest;
import dh.android.protocol.dssprotocol.DHCFLGetFileRequest;
import dh.android.protocol.dssprotocol.DHCFLGetImportantGroupRequest;
import dh.android.protocol.dssprotocol.DHCFLGetLanIPRequest;
import dh.android.protocol.dssprotocol.DHCFLGetOrgTreeRequest;
import dh.android.protocol.dssprotocol.DHCFLGetServerListRequest;
import dh.android.protocol.dssprotocol.DHCFLGetTvwallGroupRequest;
import dh.android.protocol.dssprotocol.DHCFLGetUserGroupsRequest;
import dh.android.protocol.dssprotocol.DHCFLLoadDataRequest;
import dh.android.protocol.dssprotocol.DHCFLLoadDataResponse;
import dh.android.protocol.dssprotocol.DHCFLLoginRequest;
import dh.android.protocol.dssprotocol.DHCFLLogoutRequest;
import dh.android.protocol.dssprotocol.DHCFLPrePointRequest;
import dh.android.protocol.dssprotocol.DHCFLPtzRequest;
import dh.android.protocol.dssprotocol.DHCFLQueryPointRequest;
import dh.android.protocol.dssprotocol.DHCFLQueryRecordRequest;
import dh.android.protocol.dssprotocol.DHCFLQueryRecordRequest3_0;
import dh.android.protocol.dssprotocol.DHCFLRequestVideoRequest;
import dh.android.protocol.dssprotocol.DHCFLRequestVideoRequest3_0;
import dh.android.protocol.dssprotocol.DHCFLSnapPicRequest;
import dh.android.protocol.dssprotocol.DHCFLStartPlayBackRequest;
import dh.android.protocol.dssprotocol.DHCFLStartPlayBackRequest3_0;
import dh.android.protocol.dssprotocol.DHCFLStartTalkRequest;
import dh.android.protocol.dssprotocol.DHCFLStartTimePlayBackRequest;
import dh.android.protocol.dssprotocol.DHCFLStopPlayBackRequest;
import dh.android.protocol.dssprotocol.DHCFLStopTalkRequest;
import dh.android.protocol.dssprotocol.DHCFLStopVideoRequest;
import dh.android.protocol.dssprotocol.DHCFLStopVideoRequest3_0;
import dh.android.protocol.dssprotocol.Operation;

/**
 * Holds only static factory methods and no fields, so it needs no instance and no setup before
 * use.
 */
public class PDUHelper {

	/**
	 * Unlike the other builders, this one takes the sequence first and no session or user id, so
	 * session and id are fixed to "0" and the user id to 0. Only username and password identify
	 * the caller.
	 */
	public static Operation getLoginOperation(long sequence, String ip, int port, String username, String password) {
		Operation operation = new Operation();
		DHCFLLoginRequest loginRequestPDU = new DHCFLLoginRequest();
		operation.setPDU(loginRequestPDU);
		loginRequestPDU.setDestIp(ip);
		loginRequestPDU.setDestPort(port);
		loginRequestPDU.setUserId(0);
		loginRequestPDU.setUserName(username);
		loginRequestPDU.setPassword(password);
		// The long sequence becomes its decimal text, so 7 is sent as "7"; every builder below
		// writes the sequence and the session this way.
		loginRequestPDU.setSequence(String.valueOf(sequence));
		loginRequestPDU.setSession("0");
		loginRequestPDU.setId("0");
		return operation;
	}

	/**
	 * The user id is sent only as an int, through a plain cast that keeps the low 32 bits, so a
	 * userID of 4294967297 goes out as 1. Unlike most builders here, it sets no id string.
	 */
	public static Operation getLogoutOperation(String ip, int port, long session, long sequence, long userID) {

		Operation operation = new Operation();
		DHCFLLogoutRequest logoutRequestPDU = new DHCFLLogoutRequest();
		operation.setPDU(logoutRequestPDU);
		logoutRequestPDU.setUserID((int) userID);
		logoutRequestPDU.setDestIp(ip);
		logoutRequestPDU.setDestPort(port);
		logoutRequestPDU.setSequence(String.valueOf(sequence));
		logoutRequestPDU.setSession(String.valueOf(session));
		return operation;
	}

	/**
	 * The user id travels only as the id string; this request sets no int user id field.
	 */
	public static Operation getLanIPOperation(String ip, int nPort, long session, long sequence, long userID) {
		Operation operation = new Operation();
		DHCFLGetLanIPRequest pdu = new DHCFLGetLanIPRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		return operation;
	}

	/**
	 * Sends the user id twice, as an int user id and as the id string.
	 */
	public static Operation getUserGroupOperation(String ip, int nPort, long session, long sequence, long userID) {
		Operation operation = new Operation();
		DHCFLGetUserGroupsRequest pdu = new DHCFLGetUserGroupsRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		// Going through String.valueOf and Integer.parseInt throws NumberFormatException for any
		// userID outside the int range, for example 2147483648, where the casts used elsewhere in
		// this class would wrap the value instead.
		pdu.setUserId(Integer.parseInt(String.valueOf(userID)));
		pdu.setId(String.valueOf(userID));
		return operation;
	}
	
	/**
	 * Builds a get-file request. The group id goes in the name field as decimal text, so 12 is
	 * sent as "12".
	 */
	public static Operation getOrganizationOperation(String ip,int nPort,long session,long sequence,long userID, int type, int groupID, int compressType){
		Operation operation = new Operation();
		DHCFLGetFileRequest pdu = new DHCFLGetFileRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setUserId(Integer.parseInt(String.valueOf(userID)));
		// Narrowing to byte keeps only the low 8 bits, so a type of 300 arrives as 44.
		pdu.setType((byte)type);
		pdu.setCompressType(compressType);
		pdu.setName(String.valueOf(groupID));
		return operation;
	}
	
	/**
	 * Passes code, time and reserved through unchanged and adds sub type and compress type. The
	 * user id is sent both as a string and as a parsed int, so the int-range rule of
	 * getUserGroupOperation applies here too.
	 */
	public static Operation getOrgTreeOperation(String ip,int nPort,long session,long sequence,long userID, int type, int subType, String code, String time, String reserved,int compresstype){
		Operation operation = new Operation();
		DHCFLGetOrgTreeRequest pdu = new DHCFLGetOrgTreeRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setUserId(Integer.parseInt(String.valueOf(userID)));
		pdu.setType(type);
		pdu.setSubType(subType);
		pdu.setCode(code);
		pdu.setTime(time);
		pdu.setReserved(reserved);
		pdu.setCompressType(compresstype);
		return operation;
	}
	
	
	/**
	 * Count and devIds are set separately, and nothing here checks that count matches the number
	 * of ids held in the devIds string.
	 */
	public static Operation getDevTreeOperation(String ip,int nPort,long session,long sequence,long userID, int count, String devIds,int compresstype){
		Operation operation = new Operation();
		DHCFLGetDevTreeRequest pdu = new DHCFLGetDevTreeRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setUserId(Integer.parseInt(String.valueOf(userID)));
		pdu.setCount(count);
		pdu.setDevIds(devIds);
		pdu.setCompressType(compresstype);
		return operation;
	}
	
	/**
	 * Carries only the shared header fields and has no request payload.
	 */
	public static Operation getImportantGroupOperation(String ip,int nPort,long session,long sequence,long userID){
		Operation operation = new Operation();
		DHCFLGetImportantGroupRequest pdu = new DHCFLGetImportantGroupRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		return operation;
	}
	
	/**
	 * Same shape as getImportantGroupOperation, with only the PDU class changed.
	 */
	public static Operation getTvwallGroupOperation(String ip,int nPort,long session,long sequence,long userID){
		Operation operation = new Operation();
		DHCFLGetTvwallGroupRequest pdu = new DHCFLGetTvwallGroupRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		return operation;
	}
	
	/**
	 * Carries the header fields plus the parsed int user id, which throws for ids outside the int
	 * range.
	 */
	public static Operation getLoadDataOperation(String ip,int nPort,long session,long sequence,long userID){
		Operation operation = new Operation();
		DHCFLLoadDataRequest pdu = new DHCFLLoadDataRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setUserId(Integer.parseInt(String.valueOf(userID)));
		return operation;
	}
	
	/**
	 * Asks for video from one camera, given by device id and camera number; type and stream type
	 * are copied as given.
	 */
	public static Operation getRequestVideoOperation(String ip,int nPort,long session,long sequence,long userID, String deviceID,int cameraNum, byte type, int streamType){
		Operation operation = new Operation();
		DHCFLRequestVideoRequest pdu = new DHCFLRequestVideoRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setType(type);
		pdu.setStream(streamType);
		pdu.setDevId(deviceID);
		pdu.setCameraId(cameraNum);
		return operation;
	}
	
	/**
	 * Sets exactly the same fields as getRequestVideoOperation. Only the PDU class differs, so
	 * choosing between the two methods picks the request format.
	 */
	public static Operation getRequestVideoOperation3_0(String ip,int nPort,long session,long sequence,long userID, String deviceID,int cameraNum, byte type, int streamType){
		Operation operation = new Operation();
		DHCFLRequestVideoRequest3_0 pdu = new DHCFLRequestVideoRequest3_0();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setType(type);
		pdu.setStream(streamType);
		pdu.setDevId(deviceID);
		pdu.setCameraId(cameraNum);
		return operation;
	}
	
	/**
	 * The int sessionID is a value separate from the long session written into the header, and
	 * both are required.
	 */
	public static Operation getRequestStopVideoOperation(String ip,int nPort,long session,long sequence,long userID, int sessionID) {
		Operation operation = new Operation();
		DHCFLStopVideoRequest pdu = new DHCFLStopVideoRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setSessionID(sessionID);
		return operation;
	}
	
	/**
	 * Same as getRequestStopVideoOperation, with the plan id string added.
	 */
	public static Operation getRequestStopVideoOperation3_0(String ip,int nPort,long session,long sequence,long userID, int sessionID, String planId) {
		Operation operation = new Operation();
		DHCFLStopVideoRequest3_0 pdu = new DHCFLStopVideoRequest3_0();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setSessionID(sessionID);
		pdu.setPlanID(planId);
		return operation;
	}
	
	/**
	 * Same fields as getRequestStopVideoOperation (header plus the int sessionID), built on the
	 * cancel-grant PDU.
	 */
	public static Operation getCancelGrantOperation(String ip,int nPort,long session,long sequence,long userID, int sessionID){
		Operation operation = new Operation();
		DHCFLCancelGrantRequest pdu = new DHCFLCancelGrantRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setSessionID(sessionID);
		return operation;
	}
	
	/**
	 * Begin and end times are ints and come in that order in this signature. The camera id, source
	 * and type are copied unchanged.
	 */
	public static Operation getQueryRecordOperation(String ip,int nPort,long session,long sequence,long userID, int beginTime, int endTime, String camerId, int source,int type){
		Operation operation = new Operation();
		DHCFLQueryRecordRequest pdu = new DHCFLQueryRecordRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setBegintime(beginTime);
		pdu.setEndtime(endTime);
		pdu.setCameraId(camerId);
		pdu.setSource(source);
		pdu.setType(type);
		return operation;
	}
	
	/**
	 * Adds two things to getQueryRecordOperation: the int user id, parsed so it throws outside the
	 * int range, and the card info string.
	 */
	public static Operation getQueryRecordOperation3_0(String ip,int nPort,long session,long sequence,long userID, int beginTime, int endTime, String camerId, int source,int type, String cardinfo){
		Operation operation = new Operation();
		DHCFLQueryRecordRequest3_0 pdu = new DHCFLQueryRecordRequest3_0();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setUserID(Integer.parseInt(String.valueOf(userID)));
		pdu.setBegintime(beginTime);
		pdu.setEndtime(endTime);
		pdu.setCameraId(camerId);
		pdu.setSource(source);
		pdu.setType(type);
		pdu.setCardInfo(cardinfo);
		return operation;
	}
	
	/**
	 * Names the file to play back by disk id, camera id and file name. Source, ssId and handle are
	 * passed through as given.
	 */
	public static Operation getRequestPlayBackOperation(String ip,int nPort,long session,long sequence,long userID, int source, int ssId, int handle, String diskId, String camerId, String filename) {
		Operation operation = new Operation();
		DHCFLStartPlayBackRequest pdu = new DHCFLStartPlayBackRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setSource(source);
		pdu.setSsId(ssId);
		pdu.setHandle(handle);
		pdu.setDiskid(diskId);
		pdu.setCamerid(camerId);
		pdu.setFilename(filename);
		return operation;
	}
	
	/**
	 * Same as getRequestPlayBackOperation, plus the parsed int user id.
	 */
	public static Operation getRequestPlayBackOperation3_0(String ip,int nPort,long session,long sequence,long userID, int source, int ssId, int handle, String diskId, String camerId, String filename) {
		Operation operation = new Operation();
		DHCFLStartPlayBackRequest3_0 pdu = new DHCFLStartPlayBackRequest3_0();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setUserID(Integer.parseInt(String.valueOf(userID)));
		pdu.setSource(source);
		pdu.setSsId(ssId);
		pdu.setHandle(handle);
		pdu.setDiskid(diskId);
		pdu.setCamerid(camerId);
		pdu.setFilename(filename);
		return operation;
	}
	
	/**
	 * This signature takes endTime before beginTime, the reverse of getQueryRecordOperation. A
	 * call that passes (…, 1000, 2000) sets end 1000 and begin 2000, so arguments copied from the
	 * other order would send an inverted range.
	 */
	public static Operation getRequestPlayBackByTimeOperation(String ip,int nPort,long session,long sequence,long userID, int source, String camerId, int endTime, int beginTime) {
		Operation operation = new Operation();
		DHCFLStartTimePlayBackRequest pdu = new DHCFLStartTimePlayBackRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setSource(source);
		pdu.setCamerId(camerId);
		pdu.setEndtime(endTime);
		pdu.setBegintime(beginTime);
		return operation;
	}
	
	/**
	 * Carries the header fields plus the int sessionID.
	 */
	public static Operation getRequestStopPlayBack(String ip,int nPort,long session,long sequence,long userID, int sessionID) {
		Operation operation = new Operation();
		DHCFLStopPlayBackRequest pdu = new DHCFLStopPlayBackRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setSessionID(sessionID);
		return operation;
	}
	
	/**
	 * Sets camera id, audio type, talk type and channel number on the talk request; the values are
	 * not checked here.
	 */
	public static Operation getTaltURLOperation(String ip,int nPort,long session,long sequence,long userID, String cameraId, int autiotype,int talkType,int channelNo) {
		Operation operation = new Operation();
		DHCFLStartTalkRequest pdu = new DHCFLStartTalkRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setCameraId(cameraId);
		pdu.setAutiotype(autiotype);
		pdu.setTalkType(talkType);
		pdu.setChannel(channelNo);
		return operation;
	}

	/**
	 * Identifies the talk to stop by camera id and the int sessionId.
	 */
	public static Operation getStopTalkOperation(String ip,int nPort,long session,long sequence,long userID, String cameraId, int sessionId) {
		Operation operation = new Operation();
		DHCFLStopTalkRequest pdu = new DHCFLStopTalkRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setCameraId(cameraId);
		pdu.setSessionId(sessionId);
		return operation;
	}
	
	/**
	 * @param sequence:请求序列号
	 * @param userID:登陆返回的userid
	 */
	public static Operation getControlMatrixOperation(String ip,int nPort,long session,long sequence,long userID, String matrixId, int type, int tvIndex, int subTvIndex, int splitNum, DHCFLLoadDataResponse.Task task) {
		// Besides the header, sends the matrix id, type, TV index, sub-TV index, split number and
		// a task object taken from a load-data response. The user id is also parsed to an int,
		// which throws outside the int range.
		Operation operation = new Operation();
		DHCFLControlMatrixRequest pdu = new DHCFLControlMatrixRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setUserId(Integer.parseInt(String.valueOf(userID)));
		pdu.setMatrixId(matrixId);
		pdu.setType(type);
		pdu.setTvIndex(tvIndex);
		pdu.setSubTvIndex(subTvIndex);
		pdu.setSplitNum(splitNum);
		// The task object is passed to the PDU as is; it is not converted or checked here.
		pdu.setTaxk(task);
		return operation;
	}
	
	/**
	 * Builds a device grant request for one device and channelCount channels, with every channel
	 * marked allowed.
	 */
	public static Operation getGrantRightOperation(String ip, int nPort,long session, long sequence,long userID, String devideID,int channelCount) {
		Operation operation = new Operation();
		DHCFLDeviceGrantRequest pdu = new DHCFLDeviceGrantRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		
		// The array has one byte per channel, each set to 0x01, so 4 channels give {1,1,1,1}. A
		// channelCount of zero gives empty arrays, and a negative one throws
		// NegativeArraySizeException.
		byte[] byteAllAllowPtz = new byte[channelCount];
		for (int i = 0; i < byteAllAllowPtz.length; i++) {
			byteAllAllowPtz[i] = 0x01;
		}
		// The PTZ, config, alarm and video channel lists are the same array object, so an entry
		// changed through one name changes all four.
		byte[] byteAllAllowConfig = byteAllAllowPtz;
		byte[] byteAllAllowAlarm = byteAllAllowPtz;
		byte[] byteAllAllowVideo = byteAllAllowPtz;
		pdu.setDVRID(devideID);
		// Reserved and both disk flags are fixed to 1. The client id is the parsed int user id,
		// which throws outside the int range.
		pdu.setReserved(1);
		pdu.setDiskFailed((byte) 0x01);
		pdu.setDiskFull((byte) 0x01);
		pdu.setClientID(Integer.parseInt(String.valueOf(userID)));
		pdu.setControlLevel((byte)1);		//0默认权限，1，用户权限
		pdu.setPtzRight((byte)1);
		pdu.setPtzChannel(byteAllAllowPtz);
		// Config and alarm rights are 0 while their channel arrays still say every channel is
		// allowed. PTZ, status and video rights are 1.
		pdu.setConfigRight((byte)0);
		pdu.setConfigChannel(byteAllAllowConfig);
		pdu.setM_alarmRight((byte)0);
		pdu.setAlarmChannel(byteAllAllowAlarm);
		pdu.setStatusRight((byte)1);
		pdu.setVideoRight((byte)1);
		pdu.setVideoChannel(byteAllAllowVideo);
		
		return operation;
	}
	
	/**
	 * Unlike most builders here, this one takes userID before session and sequence. The client id
	 * is the user id cast to int, keeping its low 32 bits, and the token is copied as given.
	 */
	public static Operation getDMSConnectionOperation(String ip,int nPort,long userID,long session,long sequence ,int nToken) {
		
		Operation operation = new Operation();
		DHCFLConnectToDMSRequest pdu = new DHCFLConnectToDMSRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setClientID((int)userID);
		pdu.setToken(nToken);
		
		return operation;
	}
	
	/**
	 * Same argument order as getDMSConnectionOperation, adding the extend value and the client
	 * name.
	 */
	public static Operation getDMSConnectionOperation3_0(String ip,int nPort,long userID,long session,long sequence ,int extend, String clientName,int token) {
		
		Operation operation = new Operation();
		DHCFLConnectToDMSRequest3_0 pdu = new DHCFLConnectToDMSRequest3_0();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setClientID((int)userID);
		pdu.setExtend(extend);
		pdu.setClientName(clientName);
		pdu.setToken(token);
		return operation;
	}
	
	/**
	 * Takes userID before session and sequence. The channel is narrowed to a byte, so 200 is
	 * stored as -56, the same 8-bit pattern. Direction, step sizes and stop flag are bytes copied
	 * unchanged.
	 */
	public static Operation getPTZOperation(String ip,int nPort,long userID,long session,long sequence ,String deviceID,int nChannel, byte direct,byte stepX, byte stepY, String extend,byte bStop) {
		
		Operation operation = new Operation();
		DHCFLPtzRequest pdu = new DHCFLPtzRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setClientId((int)userID);
		pdu.setDeviceId(deviceID);
		// Channels above 255 lose their high bits here, so 260 becomes 4.
		pdu.setChannel((byte)nChannel);
		pdu.setDirect(direct);
		pdu.setStepX(stepX);
		pdu.setStepY(stepY);
		pdu.setExtend(extend);
		pdu.setStop(bStop);
		return operation;
	}
	
	/**
	 * The byte parameter is named operation, so the result is held in operationRet. The channel is
	 * narrowed to a byte as in getPTZOperation.
	 */
	public static Operation getCameraOperation(String ip,int nPort,long userID,long session,long sequence ,String deviceID,int nChannel,String cameraID, byte operation,byte type,String extend,byte stop) {
		
		Operation operationRet = new Operation();
		DHCFLCameraOperationRequest pdu = new DHCFLCameraOperationRequest();
		operationRet.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setDeviceID(deviceID);
		pdu.setChannelNum((byte)nChannel);
		pdu.setCameraID(cameraID);
		// The byte named operation goes into the client operation field. It is not the returned
		// Operation.
		pdu.setClientOperation(operation);
		pdu.setType(type);
		pdu.setExtend(extend);
		pdu.setStop(stop);
		return operationRet;
	}
	
	/**
	 * Names the device and a byte-narrowed channel. Argument order is userID, session, sequence.
	 */
	public static Operation getSnapPicOperation(String ip,int nPort,long userID,long session,long sequence ,String deviceID,int nChannel) {
		
		Operation operation = new Operation();
		DHCFLSnapPicRequest pdu = new DHCFLSnapPicRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setDeviceId(deviceID);
		pdu.setChannel((byte)nChannel);
		return operation;
	}
	
	/**
	 * Sends the device id and type after the header, with the userID, session, sequence argument
	 * order.
	 */
	public static Operation getRequestBusInfoOperation(String ip,int nPort,long userID,long session,long sequence ,String deviceID,int nType) {
		
		Operation operation = new Operation();
		DHCFLGetBusInfoRequest pdu = new DHCFLGetBusInfoRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setDeviceID(deviceID);
		pdu.setType(nType);
		return operation;
	}
	
	/**
	 * Argument order is userID, session, sequence, and the only payload is the type.
	 */
	public static Operation getServerListOperation(String ip,int nPort,long userID,long session,long sequence ,int nType) {
		
		Operation operation = new Operation();
		DHCFLGetServerListRequest pdu = new DHCFLGetServerListRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setType(nType);	//0 获取流媒体(用于播放) 1 获取存储媒体（用于上传文件）
		return operation;
	}
	
	
	/**
	 * Sends device id and reserved string, plus the parsed int user id, which throws outside the
	 * int range.
	 */
	public static Operation getDMSServerByIdOperation(String ip,int nPort,long userID,long session,long sequence ,String deviceId,String reserved) {
		
		Operation operation = new Operation();
		DHCFLGetDMSServerByIdRequest pdu = new DHCFLGetDMSServerByIdRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setUserId(Integer.parseInt(String.valueOf(userID)));
		pdu.setDeviceId(deviceId);
		pdu.setReserved(reserved);
		return operation;
	}
	
	/**
	 * The client id is the user id as decimal text, so 15 goes out as "15", alongside channel
	 * number, camera id and device id.
	 */
	public static Operation getQueryPointOperation(String ip,int nPort,long session,long sequence,long userID,int channelno,String cameraId,String devId) {
		
		Operation operation = new Operation();
		DHCFLQueryPointRequest pdu = new DHCFLQueryPointRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setClientId(String.valueOf(userID));
		pdu.setChannelno(channelno);
		pdu.setCameraId(cameraId);
		pdu.setDevId(devId);
		return operation;
	}
	
	/**
	 * Like getQueryPointOperation for the client id and channel, adding type, file name and the
	 * int point value.
	 */
	public static Operation getPrePointOperation(String ip,int nPort,long session,long sequence,long userID,int channelno,int type,String devId,String fileName,int point) {
		
		Operation operation = new Operation();
		DHCFLPrePointRequest pdu = new DHCFLPrePointRequest();
		operation.setPDU(pdu);
		pdu.setDestIp(ip);
		pdu.setDestPort(nPort);
		pdu.setSequence(String.valueOf(sequence));
		pdu.setSession(String.valueOf(session));
		pdu.setId(String.valueOf(userID));
		pdu.setClientId(String.valueOf(userID));
		pdu.setChannelno(channelno);
		pdu.setType(type);
		pdu.setDevId(devId);
		pdu.setFileName(fileName);
		pdu.setPoint(point);
		return operation;
	}
}
