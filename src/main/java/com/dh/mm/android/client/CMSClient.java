package com.dh.mm.android.client;

import android.view.SurfaceView;

import com.dh.mm.android.specialgroup.Channel;
import com.dh.mm.android.specialgroup.Group;

import dh.android.protocol.dssprotocol.DHCFLGetBusInfoResponse;
import dh.android.protocol.dssprotocol.DHCFLGetFileResponse;
import dh.android.protocol.dssprotocol.DHCFLLoadDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * A client of the platform's CMS: the calls its versions (CMSClient2_X, CMSClient3_X) answer.
 * This plain one speaks no version: it never logs in, so its calls answer 1101 (not logged in)
 * and its lists are empty.
 */
public class CMSClient extends Client {
	private static final int NOT_LOGGED_IN = 1101;

	public void setIp(String ip) {
	}

	public void setPort(int port) {
	}

	public void setUserID(long userID) {
	}

	public String getIp() {
		return null;
	}

	public long getUserId() {
		return -1;
	}

	public int login(String ip, int port, String username, String password, int nTimeout) {
		return NOT_LOGGED_IN;
	}

	public int logout() {
		return NOT_LOGGED_IN;
	}

	public int logout(int nTimeout) {
		return NOT_LOGGED_IN;
	}

	public int getDeviceList() {
		return NOT_LOGGED_IN;
	}

	public int getOrganization(int groupID, Object[] org, int type) {
		return NOT_LOGGED_IN;
	}

	public void cancelGetOrganization() {
	}

	public void setGetOrganizationListener(IGetOrganizationListener listener) {
	}

	public void setMDepartments(DHCFLGetFileResponse.Department dep) {
	}

	public DHCFLGetFileResponse.Department getMDepartments() {
		return null;
	}

	public void connectToDMS() {
	}

	public int getDMSClicentByDiviceId(String deviceId, Object[] dmsId) {
		return NOT_LOGGED_IN;
	}

	public int getSingleDeviceController(String deviceID, int channelCount, int reserved) {
		return NOT_LOGGED_IN;
	}

	public int cancelDeviceController(String deviceID) {
		return NOT_LOGGED_IN;
	}

	public int getVideoURL(String deviceID, int cameraNum, byte type, int streamType, StringBuffer url, int[] urlSessionID) {
		return NOT_LOGGED_IN;
	}

	public int stopURLRequest(int sessionID, String planId) {
		return NOT_LOGGED_IN;
	}

	public int getQueryRecord(int beginTime, int endTime, String camerId, int source, int type, String cardInfo,
			List<RecordInfo> recordInfos) {
		return NOT_LOGGED_IN;
	}

	public int getPlayBackurl(int source, int ssId, int handle, String diskId, String camerId, String filename,
			StringBuffer url, int[] urlSessionID) {
		return NOT_LOGGED_IN;
	}

	public int getPlayBackurlByTime(int source, String camerId, int endTime, int beginTime, StringBuffer url,
			int[] urlSessionID) {
		return NOT_LOGGED_IN;
	}

	public int stopPlaybackRequest(int sessionID) {
		return NOT_LOGGED_IN;
	}

	public int startTalk(String cameraId, int autiotype, int talkType, int channelNo, StringBuffer url,
			int[] urlSessionID, int[] autioParam) {
		return NOT_LOGGED_IN;
	}

	public int stopTalk(String cameraId, int sessionId) {
		return NOT_LOGGED_IN;
	}

	public int queryPoint(int channelno, String cameraId, String devId, List<PointInfo> pointInfos) {
		return NOT_LOGGED_IN;
	}

	public int getBusInfo(String deviceID, int nType, List<Object> lstBusInfo) {
		return NOT_LOGGED_IN;
	}

	public void copyBusInfo(List<Object> lstBusInfo, DHCFLGetBusInfoResponse resp) {
	}

	public int getImportantGroup(Group[] org) {
		return NOT_LOGGED_IN;
	}

	public void addImportantGroup(Channel channel) {
	}

	public List<Channel> getImportantGroup() {
		return new ArrayList<Channel>();
	}

	public int getTvwallGroup(Group[] org) {
		return NOT_LOGGED_IN;
	}

	public void addTvwallGroup(Channel channel) {
	}

	public List<Channel> getTvwallGroup() {
		return new ArrayList<Channel>();
	}

	public int loadData(Object[] org) {
		return NOT_LOGGED_IN;
	}

	public void setTasks(Stack<DHCFLLoadDataResponse.Task> tasks) {
	}

	public Stack<DHCFLLoadDataResponse.Task> getTasks() {
		return new Stack<DHCFLLoadDataResponse.Task>();
	}

	public void addTvWall(DHCFLGetFileResponse.Tvwall tvwall) {
	}

	public List<DHCFLGetFileResponse.Tvwall> getTvWalls() {
		return new ArrayList<DHCFLGetFileResponse.Tvwall>();
	}

	public void addDecoder(DHCFLGetFileResponse.Decoder decoder) {
	}

	public Map<String, DHCFLGetFileResponse.Decoder> getDecoders() {
		return new HashMap<String, DHCFLGetFileResponse.Decoder>();
	}

	public Player createPlayer(String url, SurfaceView glSurfaceView, int nURLSessionID, boolean highVersion) {
		return null;
	}

	public PlayBackPlayer createPlayBackPlayer(String url, SurfaceView glSurfaceView, int nURLSessionID,
			boolean highVersion, int fileLength) {
		return null;
	}

	public FilePlayer creatFilePlayer(SurfaceView basicGLSurfaceView, boolean highVersion, String filePath) {
		return null;
	}

	public Talker creatTalker(String url, String cameraId, int urlSessionId, int auSampleRate, int audiobit,
			int autiotype) {
		return null;
	}

	public DownLoader creatDownLoader(String fileName) {
		return null;
	}
}
