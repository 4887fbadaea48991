/*
 * Runs a process-wide singleton that heartbeats registered clients, live players, playback players
 * and talkers every two seconds on its own thread. It also turns queued DMS connection requests
 * into connected DMS clients. Background runnables take requests from the front of a queue, try
 * each address of the request in order until one connects, and record the result in a shared list;
 * the 2.2 path also maps device ids to clients. The flag field ends those connect loops, and the
 * connectToDMS methods clear it before starting a new thread. Static helpers start and clean up
 * the native SDKs and pick a CMS client implementation by DSS version prefix.
 */
package com.dh.mm.android.client;

import android.util.Log;

import com.dh.mm.android.dmshelp.ConncetInfo;
import com.dh.mm.android.dmshelp.ConnectInfo3_0;
import com.dh.mm.android.dmshelp.ConnectedDMS;
import com.dh.mm.android.dmshelp.DMSInfo;
import com.dh.mm.android.mgwhelp.MGWInfo;
import com.dh.mm.android.utilty.DSSInfo;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.nativeplayer.DHPlayer;
import com.mm.android.tplayer.INetStatisticsListener;
import com.mm.android.tplayer.TPObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DHClientManager implements Runnable {
	/**
	 * Static default; the constructor replaces it with DSSInfo.getDssVersion(), so a static call
	 * made before instance() still sees "2.2".
	 */
	private static String dssVersion = "2.2";
	private static DHClientManager deivceManager = null;
	private static CMSClient dhClient=null;
	
	/**
	 * The same runnable object is handed to the constructor's thread and to each thread that
	 * connectToDMS2_2 starts.
	 */
	private DMSConnectThread dmsConnectThread = new DMSConnectThread();
	private DMSConnectThread3_0 dmsConnectThread3_0 = new DMSConnectThread3_0();
	
	private MGWInfo mgwInfo;

	private List<Client> lstAllClients;
	private List<Player> lstAllRealPlayer;
	private List<PlayBackPlayer> lstAllPlayBackPlayer;
	private List<Talker> listTalker;
	private List<DownLoader> listAlldDownLoaders;

	private Map<String, DMSClient> dmsClientMap;

	/**
	 * Copy-on-write, so the listener loops iterate a snapshot while connect threads append
	 * entries.
	 */
	private List<ConnectedDMS> dmsClients;
	private List<ConncetInfo> conncetInfos;
	private List<ConnectInfo3_0> conncetInfos3_0;
	/**
	 * Checked by both connect loops between queue entries; once true, they return at the next
	 * check.
	 */
	private boolean flag = false;
	/**
	 * Only stored and returned in this class; nothing here reads it to change the connect logic.
	 */
	private boolean connectOrder = true;

	public DHClientManager() {
		dssVersion = DSSInfo.getDssVersion();
		lstAllClients = new LinkedList<Client>();
		lstAllRealPlayer = new LinkedList<Player>();
		lstAllPlayBackPlayer = new LinkedList<PlayBackPlayer>();
		listTalker = new LinkedList<Talker>();
		listAlldDownLoaders = new LinkedList<DownLoader>();
		dmsClientMap = new HashMap<String, DMSClient>();
		dmsClients = new CopyOnWriteArrayList<ConnectedDMS>();
		conncetInfos = new ArrayList<ConncetInfo>();
		conncetInfos3_0 = new ArrayList<ConnectInfo3_0>();
		// The heartbeat loop never exits, so every instance keeps one live thread. Only a "2.2"
		// version prefix starts the 2.2 connect loop here; the 3.0 path needs setDMSInfo3_0 and
		// then connectToDMS3_0.
		Thread t = new Thread(this);
		t.start();
		if (dssVersion.startsWith("2.2")) {
			Thread cmsThread = new Thread(dmsConnectThread);
			cmsThread.start();
		}

	}

	/**
	 * Synchronized so that concurrent first calls build a single instance and start one set of
	 * threads.
	 */
	public static synchronized DHClientManager instance() {
		if (deivceManager == null) {
			deivceManager = new DHClientManager();
		}
		return deivceManager;
	}

	public static void setCMSClientSingleInstance(CMSClient cmsClient) {
		dhClient = cmsClient;

	}

	/**
	 * Lazily builds the client on first use: a version of "3.0.1" yields CMSClient3_X, while "2.2"
	 * or any other prefix yields CMSClient2_X.
	 */
	public static CMSClient getCMSClientSingleInstance() {
		if (dhClient == null) {
			if(dssVersion.startsWith("3.0")){
				dhClient= new CMSClient3_X();
			}else{
				dhClient = new CMSClient2_X();
			}
		}
		return dhClient;
	}

	public static void setNetStatisticsListener(INetStatisticsListener listener) {
		if (null != listener) {
			TPObject.setNetStatisticsListener(listener);
		}
	}

	/**
	 * Returns -1 only when AVPlaySDK startup fails with error -10. Any other startup failure falls
	 * through, and the method returns whatever TPObject.startup(1) returns.
	 */
	public static int init(String path) {
		boolean bRet = AVPlaySDK.startup(path);
		if (!bRet) {
			int errCode = AVPlaySDK.getLastError();
			if (errCode == -10) {
				return -1;
			}
		}
		return TPObject.startup(1);
	}

	/**
	 * Returns 0 whatever the native cleanup calls do.
	 */
	public static int clean() {
		DHPlayer.cleanup();

		TPObject.cleanup();
		return 0;
	}

	public void addDMSInfo(ConncetInfo conncetInfo) {
		conncetInfos.add(conncetInfo);
	}
	
	/**
	 * Keeps the caller's list object itself, so the 3.0 connect thread removes entries from that
	 * same list as it drains it.
	 */
	public void setDMSInfo3_0(List<ConnectInfo3_0> conncetInfos) {
		conncetInfos3_0=conncetInfos;
	}

	/**
	 * Filled by the 2.2 connect loop and by checkDMS; returns null for a device that has not been
	 * mapped.
	 */
	public DMSClient getDMSClientByDeviecId(String deviceId) {
		if (dmsClientMap.containsKey(deviceId)) {
			return dmsClientMap.get(deviceId);
		} else {
			return null;
		}
	}
	
	/**
	 * The CMS client writes the device's DMS id into the one-element array. The id is then matched
	 * against each connected DMS in turn, and the method returns null if nothing matches.
	 */
	public DMSClient getDMSClientByDeviecId3_0(String deviceId) {
		String[] dmsId=new String[1];
		DMSClient dmsClient=null;
		getCMSClientSingleInstance().getDMSClicentByDiviceId(deviceId, dmsId);
		String id=dmsId[0];
		for (ConnectedDMS d:dmsClients) {
			if(d.getDmsId().equals(id)){
				dmsClient=d.getDmsClient();
				break;
			}
		}
		return dmsClient;
	}
	
	public void removeDMSCliet(){
		Log.d("DMS", "remove DMS where size: "+dmsClients.size());
		// Each client is disconnected after the pending queues are cleared and before the client
		// lists are cleared, so no connection is left open without a reference to it.
		synchronized (conncetInfos3_0) {
			conncetInfos3_0.clear();
		}
		synchronized (conncetInfos) {
			conncetInfos.clear();
		}
		// Disconnects each client before the list and map drop their references to it.
		for (int i = 0;i< dmsClients.size();i++) {
			dmsClients.get(i).getDmsClient().disconnectDMS();
		}
		dmsClientMap.clear();
		dmsClients.clear();
	}

	/**
	 * Returns true when a new connection is still needed. Example: the device lists addresses A
	 * and B, and B is already connected, so the device is mapped to B's existing client and false
	 * is returned. With no connected DMS at all, it returns true at once.
	 */
	private boolean checkDMS(List<DMSInfo> infos, String deviceId) {
		if (dmsClients.size() > 0) {
			for (int i = 0; i < dmsClients.size(); i++) {
				DMSInfo savedDMSInfo = dmsClients.get(i).getdInfo();
				for (DMSInfo dmsInfo : infos) {
					if (dmsInfo.equals(savedDMSInfo)) {
						dmsClientMap.put(deviceId, dmsClients.get(i).getDmsClient());
						return false;
					}
				}
			}
			return true;
		}
		return true;
	}

	public void setDMSListeners(NetEventListener netEventListener) {
		for (ConnectedDMS connectedDMS : dmsClients) {
			connectedDMS.getDmsClient().setNetEventListener(netEventListener);
		}
	}

	public void addDMSAlarmListeners(int nType, IAlarmListener iAlarmListener) {
		for (ConnectedDMS connectedDMS : dmsClients) {
			connectedDMS.getDmsClient().addAlarmListener(nType, iAlarmListener);
		}

	}

	public void removeDMSAlarmListener(int nType) {
		for (ConnectedDMS connectedDMS : dmsClients) {
			connectedDMS.getDmsClient().removeAlarmListener(nType);
		}
	}

	public void setFlag(boolean b) {
		flag = b;
	}

	public void setConnectOrder(boolean b) {
		connectOrder = b;
	}

	public boolean getConnectOrder() {
		return connectOrder;
	}

	public static CMSClient createNewDevice() {
		return new CMSClient();
	}

	/**
	 * The contains check keeps each object at most once. Locking the same list as the heartbeat
	 * loop makes add and remove wait for a heartbeat pass in progress.
	 */
	public void addPlayer(Player player) {
		synchronized (lstAllRealPlayer) {
			if (!lstAllRealPlayer.contains(player)) {
				lstAllRealPlayer.add(player);
			}
		}
	}

	public void removePlayer(Player player) {
		synchronized (lstAllRealPlayer) {
			if (lstAllRealPlayer.contains(player)) {
				lstAllRealPlayer.remove(player);
			}
		}

	}

	public void addPlayBackPlayer(PlayBackPlayer playBackPlayer) {
		synchronized (lstAllPlayBackPlayer) {
			if (!lstAllPlayBackPlayer.contains(playBackPlayer)) {
				lstAllPlayBackPlayer.add(playBackPlayer);
			}
		}
	}

	public void removePlayBackPlayer(PlayBackPlayer playBackPlayer) {
		synchronized (lstAllPlayBackPlayer) {
			if (lstAllPlayBackPlayer.contains(playBackPlayer)) {
				lstAllPlayBackPlayer.remove(playBackPlayer);
			}
		}

	}

	public void addTalker(Talker talker) {
		synchronized (listTalker) {
			if (!listTalker.contains(talker)) {
				listTalker.add(talker);
			}
		}
	}

	public void removeTalker(Talker talker) {
		synchronized (listTalker) {
			if (listTalker.contains(talker)) {
				listTalker.remove(talker);
			}
		}
	}

	/**
	 * Downloaders are tracked here but the heartbeat loop never visits them.
	 */
	public void addDownLoader(DownLoader downLoader) {
		synchronized (listAlldDownLoaders) {
			if (!listAlldDownLoaders.contains(downLoader)) {
				listAlldDownLoaders.add(downLoader);
			}
		}
	}

	public void removeDownLoader(DownLoader downLoader) {
		synchronized (listAlldDownLoaders) {
			if (listAlldDownLoaders.contains(downLoader)) {
				listAlldDownLoaders.remove(downLoader);
			}
		}
	}

	public void addClient(Client client) {
		synchronized (lstAllClients) {
			if (!lstAllClients.contains(client)) {
				lstAllClients.add(client);
			}
		}
	}

	public void removeClient(Client client) {
		synchronized (lstAllClients) {
			if (lstAllClients.contains(client)) {
				lstAllClients.remove(client);
			}
		}
	}

	public MGWInfo getRdInfo() {
		return mgwInfo;
	}

	
	public void setMGWInfo(MGWInfo mgwInfo){
		this.mgwInfo = mgwInfo;
	}
	
	/**
	 * An interrupted sleep is only logged and the loop goes on. Each list is locked on its own, so
	 * a registration waits for only one group's pass.
	 */
	@Override
	public void run() {
		Log.d("dms", "start to hartbeat");
		while (true) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Thread.yield();
			synchronized (lstAllClients) {
				for (Client client : lstAllClients)
					client.heartBeat();
			}
			synchronized (lstAllRealPlayer) {
				for (Player player : lstAllRealPlayer) {
					player.heartBeat();
				}
			}
			synchronized (lstAllPlayBackPlayer) {
				for (PlayBackPlayer player : lstAllPlayBackPlayer) {
					player.heartBeat();
				}
			}
			synchronized (listTalker) {
				for (Talker talker : listTalker) {
					talker.heartBeat();
				}
			}
		}
	}
	/**
	 * Every call starts another thread on the shared runnable.
	 */
	public void connectToDMS3_0(){
		flag=false;
		Thread cmsThread3_0 = new Thread(dmsConnectThread3_0);
		cmsThread3_0.start();
	}
	
	public void connectToDMS2_2(){
		flag=false;
		Thread cmsThread2_2 = new Thread(dmsConnectThread);
		cmsThread2_2.start();
	}
	
	class DMSConnectThread3_0 implements Runnable {

		@Override
		public void run() {
			synchronized (conncetInfos3_0) {
			while (conncetInfos3_0.size() > 0) {
				
				Log.d("dms", "start to connect where conncetInfos.size: "+conncetInfos3_0.size());
				long userID = conncetInfos3_0.get(0).getUserId();
				List<DMSInfo> dmsInfos = conncetInfos3_0.get(0).getDmsInfos();
				for (DMSInfo dmsInfo : dmsInfos) {
					String ip = dmsInfo.getIp();
					int port = dmsInfo.getPort();
					int role=0;
					String ticket="";
					Log.d("dms", "start to connect" + ip);
					DMSClient dmsClient = new DMSClient();
					// Role 0, an empty ticket and a 10000 timeout are passed for every address;
					// the first address that returns 0 ends the loop over that request's
					// addresses.
					int iRet = dmsClient.connectToDMS3_0(ip, port, userID, role,1,ticket,10000);
					if (iRet == 0) {
						if(conncetInfos3_0.size()!=0){
							String dmsId=conncetInfos3_0.get(0).getDmsId();
							ConnectedDMS dmsByIp = new ConnectedDMS(dmsInfo, dmsClient);
							dmsByIp.setDmsId(dmsId);
							dmsClients.add(dmsByIp);
						}
						break;
					}
					Log.d("dms", "connect faild" + ip);
				}
				// The front request is dropped whether or not any of its addresses connected, so a
				// failed request is not retried.
				if(conncetInfos3_0.size()>0){
					conncetInfos3_0.remove(0);
				}
				if (flag) {
					return;
				}
			} 
			Log.d("dms", "tongbu over");
			}
		}
	}
	
	class DMSConnectThread implements Runnable {

		@Override
		public void run() {
			while (true) {
				if (flag) {
					return;
				}
				synchronized (conncetInfos) {
					if (conncetInfos.size() > 0) {
						// Skips connecting when checkDMS has already mapped the device to a client
						// with a matching address.
						if (checkDMS(conncetInfos.get(0).getDmsInfos(), conncetInfos.get(0).getDeviceId())) {
							long userID = conncetInfos.get(0).getUserId();
							int token = conncetInfos.get(0).getToken();
							List<DMSInfo> dmsInfos = conncetInfos.get(0).getDmsInfos();
							for (DMSInfo dmsInfo : dmsInfos) {
								String ip = dmsInfo.getIp();
								int port = dmsInfo.getPort();
								Log.d("dms", "start to connect" + ip);
								DMSClient dmsClient = new DMSClient();
								int iRet = dmsClient.connectToDMS(ip, port, userID, token, 10000);
								if (iRet == 0) {
									ConnectedDMS dmsByIp = new ConnectedDMS(dmsInfo, dmsClient);
									dmsClients.add(dmsByIp);
									// Maps the device to the new client, so getDMSClientByDeviecId
									// can find it.
									dmsClientMap.put(conncetInfos.get(0).getDeviceId(), dmsClient);
									break;
								}
								Log.d("dms", "connect faild" + ip);
							}
						}
						if(conncetInfos.size()>0){
							conncetInfos.remove(0);
						}
						if (flag) {
							return;
						}
						// Skips the sleep, so queued requests are processed back to back.
						continue;
					}
				}
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
