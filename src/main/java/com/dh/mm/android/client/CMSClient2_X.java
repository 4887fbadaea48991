/*
 * Logs a user into a video platform server and then issues protocol requests over an inherited
 * HttpSocket, handing each one a fresh sequence from getNextSequence and passing it to
 * processAction, which can optionally wait for the reply. onOperation is the receive side: it
 * routes unsolicited function messages into shared status singletons and the net listener, and it
 * matches every other response to a pending RequestResponseItem by sequence, waking the caller
 * that waits on it. getDeviceList merges each user group's organization into one department tree,
 * and connectToDMS then walks that tree on a background thread, sending device grant requests.
 * Those grant replies are recorded in sessionMap and in DHClientManager. Most request methods
 * return 1101 while userID is -1, which is the value init and logout leave, so login must succeed
 * first.
 */
package com.dh.mm.android.client;

import android.util.Log;
import android.view.SurfaceView;

import com.dh.mm.android.dmshelp.ConncetInfo;
import com.dh.mm.android.dmshelp.DMSInfo;
import com.dh.mm.android.specialgroup.Channel;
import com.dh.mm.android.specialgroup.Group;
import com.dh.mm.android.utilty.DecoderStatues;
import com.dh.mm.android.utilty.DeviceStatus;

import dh.android.protocol.dssprotocol.DHCFLDeviceGrantRequest;
import dh.android.protocol.dssprotocol.DHCFLDeviceGrantResponse;
import dh.android.protocol.dssprotocol.DHCFLFunMessageRequest;
import dh.android.protocol.dssprotocol.DHCFLGetBusInfoResponse;
import dh.android.protocol.dssprotocol.DHCFLGetFileResponse;
import dh.android.protocol.dssprotocol.DHCFLGetImportantGroupResponse;
import dh.android.protocol.dssprotocol.DHCFLGetLanIPResponse;
import dh.android.protocol.dssprotocol.DHCFLGetTvwallGroupResponse;
import dh.android.protocol.dssprotocol.DHCFLGetUserGroupsResponse;
import dh.android.protocol.dssprotocol.DHCFLHeartBeatRequest;
import dh.android.protocol.dssprotocol.DHCFLLoadDataResponse;
import dh.android.protocol.dssprotocol.DHCFLLoginResponse;
import dh.android.protocol.dssprotocol.DHCFLQueryPointResponse;
import dh.android.protocol.dssprotocol.DHCFLQueryRecordResponse;
import dh.android.protocol.dssprotocol.DHCFLRequestVideoResponse;
import dh.android.protocol.dssprotocol.DHCFLResponse;
import dh.android.protocol.dssprotocol.DHCFLStartPlayBackResponse;
import dh.android.protocol.dssprotocol.DHCFLStartTalkResponse;
import dh.android.protocol.dssprotocol.DHCFLStartTimePlayBackResponse;
import dh.android.protocol.dssprotocol.IPDU;
import dh.android.protocol.dssprotocol.Operation;
import dh.android.protocol.http.DHHttpStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

public class CMSClient2_X extends CMSClient {
	private String ip;
	private int port;
	/**
	 * Login session returned by the server and sent with every later request; it is -1 until login
	 * succeeds and again after logout.
	 */
	private long sessionID;
	private long userID;
	/**
	 * Maps a device ID to the session ID from its grant response; onOperation fills it and
	 * cancelDeviceController reads it.
	 */
	private Map<String,Long> sessionMap = new HashMap<String,Long>();
	/**
	 * Maps a grant request's sequence to its device ID. The entry is written before the request is
	 * sent so that onOperation can tie the asynchronous reply to its device.
	 */
	private Map<Long,String> sequenceMap = new HashMap<Long,String>();
	/**
	 * Chooses which comes first in orderDmsInfos: when true, the DMS servers come before the
	 * device's own address; when false, the device address comes first.
	 */
	private boolean mConnectDMSOrder = true;
	
	/**
	 * Sequence of the most recent getOrganization request; cancelGetOrganization looks for the
	 * pending item that has this sequence.
	 */
	private long           mSequence;
	/**
	 * Set by cancelGetOrganization and checked by getOrganization after its wait ends, so that a
	 * cancelled wait can be told apart from a real reply.
	 */
	private boolean        isCancel;

	/**
	 * Root of the merged department tree built by getDeviceList; the grant thread walks it.
	 */
	private DHCFLGetFileResponse.Department mDepartment;
	private List<DHCFLGetFileResponse.Tvwall> mTvwalls;
	private Stack<DHCFLLoadDataResponse.Task> mTasks;
	private List<Channel> mImportantGroups;
	private List<Channel> mTvwallGroups;
	private Map<String, DHCFLGetFileResponse.Decoder> mDecoders;
	/**
	 * Grant-walk thread started by getGrant; logout joins it before resetting state.
	 */
	private Thread mGrantThread;
	
	/**
	 * When true, the grant walk stops issuing requests for the devices and departments it has not
	 * reached yet.
	 */
	private boolean mIsExit;
	/**
	 * Number of user groups and the 1-based index of the one being fetched; onParseProgress
	 * reports both to the organization listener.
	 */
	private int	mGroupCount;
	private int mCurrentUserIndex;
	private String state; //在线状态

	private IGetOrganizationListener       m_organizationListener;
	
	/**
	 * init configures the inherited httpClient and resets all per-session state; logout calls it
	 * again at its end.
	 */
	public CMSClient2_X(){
		super();
		init();
	}

	public void setIp(String ip){
		this.ip = ip;
	}

	public void setPort(int port){
		this.port = port;
	}

	public void setSessionID(long sessionID){
		this.sessionID = sessionID;
	}

	public void setUserID(long userID){
		this.userID = userID;
	}

	/**
	 * Registers this client on the socket so the socket can send heartbeats for it. The disconnect
	 * and reconnect flags that init sets are not applied again to the socket passed in here.
	 */
	public void setHttpSocket(HttpSocket httpSocket){
		this.httpClient = httpSocket;
		httpClient.setClient(this);//set for heartbeat
	}
	
	private void init(){
		// Lets the socket notice a dropped link and reconnect on its own.
		httpClient.setDetectDisconnect(true);
		httpClient.setReconnectEnable(true);
		
		// Pending requests and their lock object. onOperation and cancelGetOrganization
		// synchronize on this lock while walking the list.
		lstRequestItems = new LinkedList<RequestResponseItem>();
		lstRequestItemsLock = new byte[0];
		
		sessionID = -1;
		userID = -1;
		
		mSequence = 0;
		isCancel = false;
		mDepartment = null;
		mTvwalls = new ArrayList<DHCFLGetFileResponse.Tvwall>();
		mTasks = new Stack<DHCFLLoadDataResponse.Task>();;
		mImportantGroups = new Stack<Channel>();
		mTvwallGroups = new Stack<Channel>();
		mDecoders = new HashMap<String, DHCFLGetFileResponse.Decoder>();
		m_organizationListener = null;
		mIsExit = false;
		mGrantThread = null;
		// Reads the DMS ordering choice again on every reset, so a change in DHClientManager takes
		// effect from the next session.
		mConnectDMSOrder = DHClientManager.instance().getConnectOrder();
	}

	public long getUserId(){
		return this.userID;
	}

	/**
	 * Returns 1001 if the TCP connect fails and 1002 if the login request gets no reply within 10
	 * s; otherwise it returns any non-200 status as is. On each of these failures the socket is
	 * closed again.
	 */
	public int login(String ip, int port, String username, String password, int nTimeout){
		int nRet = httpClient.connect(ip, port, nTimeout);
		if(nRet != 0){
			return 1001;
		}

		long sequence = getNextSequence();
		Operation operation = PDUHelper.getLoginOperation( sequence, ip, port, username, password);
		RequestResponseItem ri = processAction(operation, sequence, true, 10000);
		if(ri.ret != 0){
			httpClient.close();
			return 1002;
		}
		else{
			DHCFLResponse response = (DHCFLResponse)ri.pdu;
			int nCode = response.getStatusCode();
			if(nCode != 200){
				httpClient.close();
				return nCode;
			}

			DHCFLLoginResponse loginResponse = (DHCFLLoginResponse)ri.pdu;
			// The session arrives as a string; Long.parseLong throws NumberFormatException if it
			// is not a decimal number.
			sessionID = Long.parseLong(loginResponse.getSession());
			userID = loginResponse.getUserId();
			this.ip = ip;
			this.port = port;

			// Serializes a heartbeat PDU once, with fixed sequence "0" and the new session and
			// user IDs, so the socket can resend the same bytes as its keep-alive.
			DHCFLHeartBeatRequest pdu=new DHCFLHeartBeatRequest();
			pdu.setDestIp(ip);
			pdu.setDestPort(port);
			pdu.setSequence("0");
			pdu.setSession(sessionID + "");
			pdu.setId(String.valueOf(userID));
			DHHttpStack httpStack = pdu.serialize();
			String strHeartBeat = httpStack.packet();
			byte[] keepLiveBuf = strHeartBeat.getBytes();
			
			//set heart beat message to HttpSocket.
			httpClient.setKeepLiveBuf(keepLiveBuf);
			
			//add current connected client into DHClientManager.
			DHClientManager.instance().addClient((CMSClient)this);
			//init the alarmFlag
			DHClientManager.instance().setFlag(false);

			// The client is registered with DHClientManager only after a full successful login, so
			// a failed login never appears there.
			return 0;
		}
	}

	/**
	 * With nTimeout -1 the logout request is sent without waiting. All cached state is cleared and
	 * the socket is closed whatever the server answers; the return value reflects only the request
	 * itself, 1002 when processAction reports a nonzero ret.
	 */
	public int logout(int nTimeout){
		if(userID == -1)
			return 1101;

		long sequence = getNextSequence();
		Operation operation = PDUHelper.getLogoutOperation(ip, port, sessionID, sequence, userID);
		boolean wait = true;
		if(nTimeout == -1) wait = false;
		RequestResponseItem ri = processAction(operation, sequence, wait, nTimeout);

		DHClientManager.instance().setFlag(true);
		//remove DMS client.
		DHClientManager.instance().removeDMSCliet();
		//remove current logout client from DHClientManager.
		new Thread(new Runnable(){
			public void run(){
				DHClientManager.instance().removeClient(CMSClient2_X.this);
			}
		}).start();
		
		// Clears the tree, walls, decoders, tasks, groups and the merge index maps, so that the
		// next getDeviceList starts from an empty tree.
		clearMDepartments();
		clearTvWall();
		clearDecoder();
		clearTasks();
		clearImportantGroup();
		clearTvwallGroup();
		sessionMap.clear();
		sequenceMap.clear();
		DepTempMap.clear();
		DevTempMap.clear();
		CTempMap.clear();
		
		httpClient.close();
		
		sessionID = -1;
		userID = -1;

		// mIsExit makes the grant walk stop early, and the join waits for it to end. Both must
		// happen before init, because init sets mIsExit back to false, and the walk would then
		// keep going.
		mIsExit = true;
		if (mGrantThread != null) {
			try {
				mGrantThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();	
			}
		}
		init();
		if(ri.ret != 0){
			return 1002;
		}
		else{
			return 0;
		}
	}

	@Override
	public int logout(){
		return logout(5 * 1000);
	}

	/**
	 * Asks the server for the LAN IP response and keeps only its state string, which getState
	 * returns. The result codes follow the same pattern as login: 1101, 1002 or the non-200
	 * status.
	 */
	public int getLanIP(){
		if(userID == -1){
			return 1101;
		}

		long sequence = getNextSequence();
		Operation operation = PDUHelper.getLanIPOperation(ip,port,sessionID, sequence, userID);
		RequestResponseItem ri = processAction(operation, sequence, true, 10000);

		if(ri.ret != 0)
		{
			return 1002;
		}
		else
		{
			DHCFLResponse response = (DHCFLResponse)ri.pdu;
			int nCode = response.getStatusCode();
			if(nCode != 200)
			{
				return nCode;
			}

			DHCFLGetLanIPResponse lanIPResponse = (DHCFLGetLanIPResponse)ri.pdu;
			state = lanIPResponse.getState();
			return 0;
		}
	}

	public String getState(){
		return state;
	}

	/**
	 * Appends the server's group IDs to the caller's vector instead of replacing it, so the caller
	 * should pass an empty one; getDeviceList does.
	 */
	public int getUserGroup(Vector<Integer> userGroup){
		if(userID == -1){
			return 1101;
		}

		long sequence = getNextSequence();
		Operation operation = PDUHelper.getUserGroupOperation(ip,port,sessionID, sequence, userID);
		RequestResponseItem ri = processAction(operation, sequence, true, 10000);

		if(ri.ret != 0){
			return 1002;
		}
		else{
			DHCFLResponse response = (DHCFLResponse)ri.pdu;
			int nCode = response.getStatusCode();
			if(nCode != 200){
				return nCode;
			}
			
			DHCFLGetUserGroupsResponse userGroupResponse = (DHCFLGetUserGroupsResponse)ri.pdu;
			if((userGroupResponse.getGroupId() != null)&&(userGroup != null)){
				userGroup.addAll(userGroupResponse.getGroupId());
			}		
			Log.d("getUserGroup","UserGroup size is:"+userGroup.size());
			return 0;
		}
	}
	
	/**
	 * Waits up to 300 s, because an organization reply can be large; onParseProgress reports parse
	 * progress while it arrives. The organization object is stored in org[0], and type and the
	 * fixed 1 are passed to the request builder unchanged.
	 */
	public int getOrganization(int groupID, Object[] org, int type){
		Log.d("getOrganization","getOrganization");
		if(userID == -1){
			return 1101;
		}

		long sequence = getNextSequence();
		// Records the sequence before sending so that cancelGetOrganization can find this request
		// while it waits.
		mSequence = sequence;
		isCancel  = false;
		
		Operation operation = PDUHelper.getOrganizationOperation(ip,port,sessionID, sequence, userID,type,groupID,1);
		RequestResponseItem ri = processAction(operation, sequence, true, 300000);
		// Checked before ri.ret because a cancel wakes the waiter early without a reply; a cancel
		// is reported as 1102, not as a timeout.
		if (isCancel) {
			return 1102;
		}
		if(ri.ret != 0){
			return 1002;
		}
		else{
			DHCFLResponse response = (DHCFLResponse)ri.pdu;
			int nCode = response.getStatusCode();
			if(nCode != 200){
				return nCode;
			}
			DHCFLGetFileResponse getFileResp = (DHCFLGetFileResponse)ri.pdu;
			DHCFLGetFileResponse.Organization orgSingle = getFileResp.getOrganization();
			org[0] = orgSingle;

			return 0;
		}
	}

	/**
	 * Fetches the groups, then one organization (type 1) per group. The first group's department
	 * becomes the root and is indexed by InitMap; later ones are merged into it by
	 * getChannelByDepart. It returns the first nonzero code, or the last one, which is 0 on full
	 * success.
	 */
	@Override
	public int getDeviceList() {
		Vector<Integer> userGroup = new Vector<Integer>();
		
		int nRet = getUserGroup(userGroup);
		
		if(nRet!=0){
			return nRet;
		}
		
		mGroupCount = userGroup.size();
		// Progress index for three groups: it is 1 while the first is fetched, becomes 2 and then
		// 3 after the next fetches, and after the third it reaches 4, which is capped back to 3 so
		// it never exceeds mGroupCount.
		mCurrentUserIndex = 1;
		for(int groupID : userGroup){
			DHCFLGetFileResponse.Organization[] org = new DHCFLGetFileResponse.Organization[1];
			nRet = getOrganization(groupID , org, 1);
			
			// A cancelled fetch logs out at once with nTimeout -1, which means it does not wait
			// for the server's reply.
			if (nRet == 1102) {
				//cancel logout
				logout(-1);
				return nRet;
			}
			
			mCurrentUserIndex += 1;
			if (mCurrentUserIndex>=mGroupCount) {
				mCurrentUserIndex = mGroupCount;
			}
		
			if(nRet!=0){
				return nRet;
			}
			
			if(mDepartment == null){
				mDepartment = org[0].getDepartment();
				InitMap(mDepartment);
			}else{
				getChannelByDepart(org[0].getDepartment());	
			}			
		}
		if(mDepartment!=null){
			// Runs only once, after all groups are merged, so the merge still sees every property.
			mDepartment.removeUselessProperty();
		}
		
		setMDepartments(mDepartment);
		
		return nRet;
	}
	
	/**
	 * Indexes the root tree recursively: department and channel IDs go into their seen-sets, and
	 * each device object is stored itself so later merges can update it in place.
	 */
	private void InitMap(DHCFLGetFileResponse.Department rootD) {
		DepTempMap.put(rootD.getId(), 1);
		
		Stack<DHCFLGetFileResponse.Device> devices = rootD.getDevice();
		int len = devices.size();
		for(int i = 0 ;i < len;i++){
			DHCFLGetFileResponse.Device device = devices.get(i);
			
			DevTempMap.put(device.getId(), device);
			Stack<DHCFLGetFileResponse.Channel> channels = device.getChannel();
			int clen = channels.size();
			for(int j = 0;j < clen;j++){
				DHCFLGetFileResponse.Channel channel = channels.get(j);
				CTempMap.put(channel.getId(), 1);
			}
		}
		
		Stack<DHCFLGetFileResponse.Department> otherDs = rootD.getDepartment();
		if(otherDs.size() > 0){
			int oLen = otherDs.size();
			for(int j = 0;j < oLen;j++){
				InitMap(otherDs.get(j));
			}
		}
	}
	
	/**
	 * Looks up a department in the merged tree by ID, starting from the root; the result is null
	 * when no department has that ID.
	 */
	private DHCFLGetFileResponse.Department getDepartmentById(String id){
		DHCFLGetFileResponse.Department d;
		if(mDepartment.getId().equals(id)){
			d =  mDepartment;
		}else{
			d = getDepartmentFor(mDepartment,id);
			if(d==null){ 
				Log.d("aa","id: "+mDepartment.getId());
			}
		}
		return d;	
	}
	
	/**
	 * Depth-first search. Each direct child is compared by ID before any of them is entered, only
	 * children that have subdepartments are descended into, and the search stops at the first
	 * match. It returns null when nothing matches.
	 */
	private DHCFLGetFileResponse.Department getDepartmentFor(DHCFLGetFileResponse.Department rootD,String id){
		DHCFLGetFileResponse.Department d = null;
		if(rootD.getId().equals(id)){
			return rootD;
		}
		
		Stack<DHCFLGetFileResponse.Department> otherDs = rootD.getDepartment();
		if(otherDs.size() > 0){
			int oLen = otherDs.size();
			for(int j = 0;j < oLen;j++){

				if(otherDs.get(j).getId().equals(id)){
					d =  otherDs.get(j);
					return d;
				}else {
					if(otherDs.get(j).getDepartment()!=null && otherDs.get(j).getDepartment().size() > 0){
						if(d==null){
							d = getDepartmentFor(otherDs.get(j),id);
							if(d != null && id.equals(d.getId())){
								break;
							}
						}
					}
				}
			}
		}
		return d;	
	}
	
	/**
	 * Merge indexes for getChannelByDepart: department IDs already in the tree, device ID to the
	 * device object already in the tree, and channel IDs already attached.
	 */
	private Map<String,Integer> DepTempMap = new HashMap<String, Integer>();
	private HashMap<String,DHCFLGetFileResponse.Device> DevTempMap = new HashMap<String,DHCFLGetFileResponse.Device>();
	private HashMap<String,Integer> CTempMap = new HashMap<String, Integer>();
	/**
	 * Merges one group's department subtree into mDepartment. Departments with no devices are not
	 * merged themselves, but their children still are, because the recursion below runs in every
	 * case.
	 */
	private void getChannelByDepart(DHCFLGetFileResponse.Department rootD) {
		Stack<DHCFLGetFileResponse.Device> devices = rootD.getDevice();
		int len = devices.size();
		if(len>0){
			// An unseen department is attached whole as a direct child of the root, and only its
			// own ID is recorded.
			if(!DepTempMap.containsKey(rootD.getId())){
				
				mDepartment.getDepartment().add(rootD);
				DepTempMap.put(rootD.getId(), 1);
			}else{
				for(int i = 0 ;i < len;i++){
					DHCFLGetFileResponse.Device device = devices.get(i);
					Stack<DHCFLGetFileResponse.Channel> channels = device.getChannel();
					int clen = channels.size();
					// The existing department with the same ID receives new devices and channels;
					// if a known device reappears, its copy in DevTempMap is updated in place.
					DHCFLGetFileResponse.Department temp = getDepartmentById(rootD.getId());
					if(!DevTempMap.containsKey(device.getId())){
						temp.getDevice().add(device);
						DevTempMap.put(device.getId(), device);
					}else{

						DHCFLGetFileResponse.Device savedDevice = DevTempMap.get(device.getId());
						String oldLiveRight = savedDevice.getLiveright();
						String newLiveRight = device.getLiveright();
						// The same device can come from several groups with different right lists,
						// so each right is widened to the union of both lists.
						savedDevice.setLiveRight(compareRight(oldLiveRight, newLiveRight));

						String oldPTZRight = savedDevice.getPtzright();
						String newPTZRight = device.getPtzright();
						savedDevice.setPTZRight(compareRight(oldPTZRight, newPTZRight));

						String oldPTZHeighRight = savedDevice.getPtzHeighRight();
						String newPTZHeighRight = device.getPtzHeighRight();
						savedDevice.setPTZHeighRight(compareRight(oldPTZHeighRight, newPTZHeighRight));

						String oldPlaybackRight = savedDevice.getPlaybackRight();
						String newPlaybackRight = device.getPlaybackRight();
						savedDevice.setPlaybackRight(compareRight(oldPlaybackRight, newPlaybackRight));

						String oldDownloadRight = savedDevice.getDownloadRight();
						String newDownloadRight = device.getDownloadRight();
						savedDevice.setDownloadRight(compareRight(oldDownloadRight, newDownloadRight));

						for(int j = 0;j < clen;j++){
							DHCFLGetFileResponse.Channel channel = channels.get(j);

							// New channels are appended to every device with this ID in the
							// matching department, and each channel is recorded once so it is not
							// added again.
							if(!CTempMap.containsKey(channel.getId())){
								Stack<DHCFLGetFileResponse.Device> tempDevices = temp.getDevice();
								for(int k = 0 ; k < tempDevices.size();k++){
									if(tempDevices.get(k).getId().equals(device.getId())){
										tempDevices.get(k).getChannel().add(channel);
									}
								}
								CTempMap.put(channel.getId(), 1);
							}
						}									
					}
				}
			}
		}
		
		Stack<DHCFLGetFileResponse.Department> otherDs = rootD.getDepartment();
		if(otherDs.size() > 0){
			int oLen = otherDs.size();
			for(int j = 0;j < oLen;j++){
				getChannelByDepart(otherDs.get(j));
			}
		}
	}

	/**
	 * Right strings are comma-separated integer IDs. If the old value is null or empty, the new
	 * one is returned; if the new value is null or empty, the old one is kept; otherwise the union
	 * is returned. Example: old "1,3" and new "3,4" give keys {1,3,4}, written out in HashMap
	 * iteration order with a comma after each, such as "1,3,4,". Integer.valueOf throws on any
	 * entry that is not a plain integer.
	 */
	private String compareRight(String oldLive, String newLive) {	
		String retStr = "";
		StringBuffer retStrBuffer = new StringBuffer("");
		
		if(oldLive == null || oldLive.equals("")){
			oldLive = newLive;
		}else if(newLive == null || newLive.equals("")){
						
		}else{
			Map<Integer,Integer> oldChannelMap = new HashMap<Integer, Integer>();
			String [] oldChannels =  oldLive.split(",");
			for(int j = 0;j<oldChannels.length;j++){
				oldChannelMap.put(Integer.valueOf(oldChannels[j]), 1);
			}
			
			String [] newChannels =  newLive.split(",");
			for(int i = 0;i<newChannels.length;i++){
				if(!oldChannelMap.containsKey(Integer.valueOf(newChannels[i]))){
					oldChannelMap.put(Integer.valueOf(newChannels[i]), 1);
				}
			}
			
			for(Iterator<Map.Entry<Integer, Integer>> it = oldChannelMap.entrySet().iterator();it.hasNext();){
				Map.Entry<Integer, Integer> entry = it.next();
				retStrBuffer.append(entry.getKey()+",");
			}
			
			String tempStr = retStrBuffer.toString();
			retStr = tempStr.subSequence(0, tempStr.length()).toString();
			
			oldLive = retStr.toString();
		}
		
		
		return oldLive;
	}
	
	/**
	 * Only starts the grant thread; the DMS connection details arrive later through onOperation.
	 */
	@Override
	public void connectToDMS() {
		getGrant();
	}

	@Override
	public int getImportantGroup(Group[] org){
		if(userID == -1){
			return 1101;
		}

		long sequence = getNextSequence();
		Operation operation = PDUHelper.getImportantGroupOperation(ip,port,sessionID, sequence, userID);
		RequestResponseItem ri = processAction(operation, sequence, true, 30000);

		if(ri.ret != 0){
			return 1002;
		}
		else{
			DHCFLGetImportantGroupResponse getImportResp = (DHCFLGetImportantGroupResponse)ri.pdu;
			int nCode = getImportResp.getStatusCode();
			if(nCode != 200){
				return nCode;
			}
			Group allKindOfGroup = getImportResp.getImportantGroup();//in one group
			org[0] = allKindOfGroup;

			return 0;
		}
	}

	// Get the matrix device info
	@Override
	public int getTvwallGroup(Group[] org) {
		if(userID == -1){
			return 1101;
		}

		long sequence = getNextSequence();
		Operation operation = PDUHelper.getTvwallGroupOperation(ip,port,sessionID, sequence, userID);
		RequestResponseItem ri = processAction(operation, sequence, true, 10000);

		if(ri.ret != 0){
			return 1002;
		}
		else{
			DHCFLGetTvwallGroupResponse getTvwallResp = (DHCFLGetTvwallGroupResponse)ri.pdu;
			int nCode = getTvwallResp.getStatusCode();
			if(nCode != 200){
				return nCode;
			}
			Group TvwallGroup = getTvwallResp.getTvwallGroup();//in one group
			org[0] = TvwallGroup;

			return 0;
		}
	}
	// Get the matrix devices
	@Override
	public int loadData(Object[] org) {
		if(userID == -1){
			return 1101;
		}

		long sequence = getNextSequence();
		Operation operation = PDUHelper.getLoadDataOperation(ip,port,sessionID, sequence, userID);
		RequestResponseItem ri = processAction(operation, sequence, true, 10000);

		if(ri.ret != 0){
			return 1002;
		}
		else{
			DHCFLLoadDataResponse loadDataResponse = (DHCFLLoadDataResponse)ri.pdu;
			int nCode = loadDataResponse.getStatusCode();
			if(nCode != 200){
				return nCode;
			}
			DHCFLLoadDataResponse.TVWallScheme tvWallScheme = loadDataResponse.getTvWallScheme();//in one group
			org[0] = tvWallScheme;

			return 0;
		}
	}

	/**
	 * Uses whatever mDepartment holds when the thread runs, so getDeviceList should finish before
	 * this is called. The thread is stored so logout can join it.
	 */
	public void getGrant(){

		mGrantThread = new Thread("departemnt Thread") {
			@Override
			public void run() {
				// start Device Controller
				getDepartmentGrant(mDepartment);
			}
		};
		mGrantThread.start();	
	}

	/**
	 * Appends "<rtspUrl>?token=<token>" to the caller's buffer without clearing it first, and
	 * writes the stream session ID to urlSessionID[0] for a later stopURLRequest.
	 */
	public int getVideoURL(String deviceID,int cameraNum,byte type, int streamType,StringBuffer url,int[] urlSessionID){
		if(userID == -1){
			return 1101;
		}

		long sequence = getNextSequence();
		Operation operation = PDUHelper.getRequestVideoOperation(ip, port, sessionID, sequence, userID, deviceID, cameraNum, type, streamType);
		RequestResponseItem ri = processAction(operation, sequence, true, 10000);

		if(ri.ret != 0){
			return 1002;
		}
		else{
			DHCFLResponse response = (DHCFLResponse)ri.pdu;
			int nCode = response.getStatusCode();
			if(nCode != 200){
				return nCode;
			}
			DHCFLRequestVideoResponse rvResponse = (DHCFLRequestVideoResponse)ri.pdu;
			url.append(rvResponse.getRtspUrl()+"?"+"token="+rvResponse.getToken());
			urlSessionID[0] = rvResponse.getSessionId();

			return 0;
		}
	}
	@Override
	public int getQueryRecord(int beginTime , int endTime, String camerId,int source,int type,String cardInfo,List<RecordInfo> recordInfos) {
		if(userID == -1){
			return 1101;
		}

		long sequence = getNextSequence();
		Operation operation = PDUHelper.getQueryRecordOperation(ip, port, sessionID, sequence, userID, beginTime, endTime, camerId, source, type);
		RequestResponseItem ri = processAction(operation, sequence, true, 10000);

		if(ri.ret != 0){
			return 1002;
		}
		else{
			DHCFLQueryRecordResponse qrResponse = (DHCFLQueryRecordResponse)ri.pdu;
			int nCode = qrResponse.getStatusCode();
			if(nCode != 200){
				return nCode;
			}
			RecordInfo[] infos = qrResponse.getmRecordInfos();
			if(infos != null){
				for(int i=0;i<infos.length;i++){
					recordInfos.add(infos[i]);
				}

			}else{
				return 0;
			}
		}
		return 0;
	}

	@Override
	public int getPlayBackurl(int source, int ssId, int handle, String diskId,
			String camerId, String filename, StringBuffer url, int[] urlSessionID) {
		if(userID == -1){
			return 1101;
		}

		long sequence = getNextSequence();
		Operation operation = PDUHelper.getRequestPlayBackOperation(ip, port, sessionID, sequence, userID, source, ssId, handle, diskId, camerId, filename);
		RequestResponseItem ri = processAction(operation, sequence, true, 10000);

		if(ri.ret != 0){
			return 1002;
		}
		else{
			DHCFLResponse response = (DHCFLResponse)ri.pdu;
			int nCode = response.getStatusCode();
			if(nCode != 200){
				return nCode;
			}
			DHCFLStartPlayBackResponse spResponse = (DHCFLStartPlayBackResponse)ri.pdu;
			url.append(spResponse.getRtspUrl()+"?"+"token="+spResponse.getToken());
			urlSessionID[0] = spResponse.getSessionId();

			return 0;
		}
	}

	@Override
	public int stopPlaybackRequest(int sessionID) {
		if(userID == -1){
			return 1101;
		}

		long sequence = getNextSequence();
		Operation operation = PDUHelper.getRequestStopPlayBack(ip, port, this.sessionID, sequence, userID,sessionID);
		processAction(operation, sequence, false, 0);
		return 0;
	}

	@Override
	public int getPlayBackurlByTime(int source, String camerId, int endTime, int beginTime,
			StringBuffer url, int[] urlSessionID) {
		if(userID == -1){
			return 1101;
		}

		long sequence = getNextSequence();
		Operation operation = PDUHelper.getRequestPlayBackByTimeOperation(ip, port, sessionID, sequence, userID, source, camerId, endTime, beginTime);
		RequestResponseItem ri = processAction(operation, sequence, true, 10000);

		if(ri.ret != 0){
			return 1002;
		}
		else{
			DHCFLResponse response = (DHCFLResponse)ri.pdu;
			int nCode = response.getStatusCode();
			if(nCode != 200){
				return nCode;
			}
			DHCFLStartTimePlayBackResponse spResponse = (DHCFLStartTimePlayBackResponse)ri.pdu;
			url.append(spResponse.getRtspUrl()+"?"+"token="+spResponse.getToken());
			urlSessionID[0] = spResponse.getSessionId();

			return 0;
		}
	}
	
	@Override
	public int stopURLRequest(int sessionID,String planID){
		if(userID == -1){
			return 1101;
		}

		long sequence = getNextSequence();
		Operation operation = PDUHelper.getRequestStopVideoOperation(ip, port, this.sessionID, sequence, userID,sessionID);
		processAction(operation, sequence, false, 0);
		return 0;
	}

	@Override
	public int startTalk(String cameraId,int autiotype,int talkType ,int channelNo,StringBuffer url,int[] urlSessionID,int[] autioParam){
		if(userID == -1){
			return 1101;
		}

		long sequence = getNextSequence();
		Operation operation = PDUHelper.getTaltURLOperation(ip, port, sessionID, sequence, userID, cameraId, autiotype, talkType, channelNo);
		RequestResponseItem ri = processAction(operation, sequence, true, 10*1000);

		if(ri.ret != 0){
			return 1002;
		}
		else{
			DHCFLResponse response = (DHCFLResponse)ri.pdu;
			int nCode = response.getStatusCode();
			if(nCode != 200){
				return nCode;
			}
			DHCFLStartTalkResponse stResponse = (DHCFLStartTalkResponse)ri.pdu;
			url.append(stResponse.getRtspUrl()+"?"+"token="+stResponse.getToken());
			urlSessionID[0] = stResponse.getSessionId();
			autioParam[0]   = stResponse.getAuSampleRate();
			autioParam[1]   = stResponse.getAudiobit();
			autioParam[2]   = stResponse.getAutiotype();
			return 0;
		}
	}

	@Override
	public int stopTalk(String cameraId, int sessionId){
		if(userID == -1){
			return 1101;
		}

		long sequence = getNextSequence();
		Operation operation = PDUHelper.getStopTalkOperation(ip, port, sessionID, sequence, userID,cameraId,sessionId);
		RequestResponseItem ri = processAction(operation, sequence, true, 2 * 1000);

		if(ri.ret != 0){
			return 1002;
		}
		else{
			DHCFLResponse response = (DHCFLResponse)ri.pdu;
			int nCode = response.getStatusCode();
			if(nCode != 200){
				return nCode;
			}

			return 0;
		}
	}

	/**
	 * Sends the matrix layout and the task object to the server with a 2 s wait, and returns 200
	 * as 0, any other status unchanged.
	 */
	public int controlMatrix(String matrixId, int type, int tvIndex, int subTvIndex, int splitNum, final DHCFLLoadDataResponse.Task task){
		if(userID == -1){
			return 1101;
		}

		long sequence = getNextSequence();

		Operation operation = PDUHelper.getControlMatrixOperation(ip,port,sessionID, sequence, userID,matrixId,type,tvIndex,subTvIndex,splitNum,task);
		RequestResponseItem ri = processAction(operation, sequence, true, 2 * 1000);

		if(ri.ret != 0){
			return 1002;
		}
		else{
			DHCFLResponse response = (DHCFLResponse)ri.pdu;
			int nCode = response.getStatusCode();
			if(nCode != 200){
				return nCode;
			}

			return 0;
		}
	}

	@Override
	public int queryPoint(int channelno, String cameraId, String devId,
			List<PointInfo> pointInfos) {
		if(userID == -1){
			return 1101;
		}

		long sequence = getNextSequence();
		Operation operation = PDUHelper.getQueryPointOperation(ip,port,sessionID, sequence, userID,channelno,cameraId,devId);
		RequestResponseItem ri = processAction(operation, sequence, true, 2 * 1000);

		if(ri.ret != 0){
			return 1002;
		}
		else{
			DHCFLQueryPointResponse qpResponse = (DHCFLQueryPointResponse)ri.pdu;
			int nCode = qpResponse.getStatusCode();
			if(nCode != 200){
				return nCode;
			}

			PointInfo[] infos = qpResponse.getPointInfos();
			if(infos != null){
				for(int i=0;i<infos.length;i++){
					pointInfos.add(infos[i]);
				}

			}else{
				return 0;
			}


			return 0;
		}
	}

	public Player createPlayer(String url, SurfaceView glSurfaceView,int nURLSessionID, boolean isHardwareDecode){
		return new Player(url, glSurfaceView, nURLSessionID, isHardwareDecode);
	}

	public PlayBackPlayer createPlayBackPlayer(String url, SurfaceView glSurfaceView,int nURLSessionID, boolean isHardwareDecode,int fileLength){
		return new PlayBackPlayer(url, glSurfaceView, nURLSessionID, isHardwareDecode,fileLength);
	}
	
	public FilePlayer creatFilePlayer(SurfaceView basicGLSurfaceView, boolean isHardwareDecode, String filePath){
		return new FilePlayer(basicGLSurfaceView, isHardwareDecode, filePath);
	}
	
	public Talker creatTalker(String url,String carameId,int urlSessionId,int auSampleRate,int audiobit,
			int  autiotype){
		return new Talker(url, carameId, urlSessionId, auSampleRate, audiobit, autiotype);
	}

	@Override
	public DownLoader creatDownLoader(String fileName) {
		return new DownLoader(fileName);
	}

	/**
	 * Logs out with the default 5 s wait before telling the listener, so listener code sees a
	 * client that is already reset.
	 */
	public int disconnect(){
		logout();
		if(netEventListener != null)
			netEventListener.disconnect();

		Log.d("TPLAYER" , "************Client disconnect***********************\n");

		return 0;
	}

	/**
	 * Only tells the listener; no connection is opened here.
	 */
	public int reconnect(){
		if(netEventListener != null)
			netEventListener.disconnect();

		return 0;
	}

	/**
	 * Entry point for every incoming PDU. Commands 0 and 35 are unsolicited function messages:
	 * they are never matched to requests, and only codes 64, 76, 67 and 68 are acted on. All other
	 * commands are treated as responses and matched by sequence.
	 */
	public int onOperation(Operation operation){
		IPDU response = operation.getPDU();
		int cmd = operation.getCommand();

		switch(cmd){
		case 0:
		case 35:
			DHCFLFunMessageRequest funMessageRequest = (DHCFLFunMessageRequest)response;
			int code = funMessageRequest.getCode();
			if(code == 64){
				// For code 64, param1 carries the channel status, msg1 the device ID and msg2 the
				// zero-based channel number.
				String funStatus = funMessageRequest.getParam1();
				String isStop = funMessageRequest.getParam2();
				String dID = funMessageRequest.getMsg1();
				String cNum = funMessageRequest.getMsg2();
				onFunMessageChanged(code, funStatus, isStop, dID, cNum);

			}else if(code == 76){
				String decoderId = funMessageRequest.getMsg1();
				String statue = funMessageRequest.getParam2();
				onFunMessageChanged(code, null, statue, decoderId, null);
			}else if(code == 67){
				onFunMessageChanged(code, null, null, null, null);
			}else if(code == 68){
				onFunMessageChanged(code, null, null, null, null);
			}
			break;
		default:
			synchronized (lstRequestItemsLock) {
				boolean fFindRequest = false;
				// Command 16 is a grant reply. It is recorded only when its status is 200 and its
				// sequence is one that getDeviceController or getSingleDeviceController put in
				// sequenceMap; the entry stays in the map afterwards.
				if(cmd == 16){
					Long strResponseSequence = Long.valueOf( response.getSequence());
					DHCFLDeviceGrantResponse deviceGrantResponse = (DHCFLDeviceGrantResponse)response;
					if(200 == deviceGrantResponse.getStatusCode()){
						if(sequenceMap.containsKey(strResponseSequence)){
							String strDeviceID = sequenceMap.get(strResponseSequence);
							List<DMSInfo> dmsInfos = orderDmsInfos(deviceGrantResponse);
							for(DMSInfo info : dmsInfos){
								Log.d("mydms", "DMS IP:"+info.getIp()+":"+info.getPort());
							}
							ConncetInfo conncetInfo = new ConncetInfo(strDeviceID, dmsInfos, userID, deviceGrantResponse.getToken());
							//add DMS info into DHClientManager.
							DHClientManager.instance().addDMSInfo(conncetInfo);
							long  nSessionID = deviceGrantResponse.getSessionID();
							sessionMap.put(strDeviceID, nSessionID);
						}
					}else{
						Log.d("aa","error");
					}
				}
				// Every pending item with a matching sequence gets the PDU and is signalled, so a
				// waiter in processAction resumes with ri.pdu set.
				for (RequestResponseItem ri : lstRequestItems) {
					String strResponseSequence = response.getSequence();

					if (String.valueOf(ri.sequence).equals(strResponseSequence)) {
						fFindRequest = true;
						ri.pdu = operation.getPDU();
						synchronized (ri.event) {
							ri.event.setEvent();
							ri.event.notify();
						}
					}
				}

				if(!fFindRequest&&cmd == 12){
					// nobody waits for this video response, so stop the video session
					DHCFLRequestVideoResponse requestVideoResp = (DHCFLRequestVideoResponse)response;
					int sessionID = requestVideoResp.getSessionId();
					stopURLRequest(sessionID, "");
				}
				break;
			}
		}
		return 0;
	}
	
	/**
	 * Builds the connection list for one device. The first two servers in the response's list are
	 * swapped in place before use. Example with servers [A,B,C] and device address D: order true
	 * gives [B,A,C,D], keeping only servers with non-empty IPs; order false gives [D,B,A,C],
	 * keeping servers whose IP is non-null even when it is empty.
	 */
	private List<DMSInfo> orderDmsInfos(DHCFLDeviceGrantResponse response){
		List<DHCFLDeviceGrantResponse.DMS_INFO> serverList = response.getDMSInfo();
		if(serverList.size()>1){
		    DHCFLDeviceGrantResponse.DMS_INFO dmsTmp=serverList.get(0);
		    serverList.set(0, serverList.get(1));
		    serverList.set(1, dmsTmp);
		}
		List<DMSInfo> dmsInfos = new ArrayList<DMSInfo>();
		if(mConnectDMSOrder){
			for(DHCFLDeviceGrantResponse.DMS_INFO info : serverList){
				String ip = info.strIP;
				if(ip != null && !ip.equals("")){
					int port = info.nPort;
					DMSInfo dmsInfo = new DMSInfo(ip, port);
					dmsInfos.add(dmsInfo);
				}				
			}
			if(response.getDeviceIP() != null && !response.getDeviceIP().equals("")){
				DMSInfo dmsInfo = new DMSInfo(response.getDeviceIP(), response.getDevicePort());
				dmsInfos.add(dmsInfo);
			}
		}else{
			if(response.getDeviceIP() != null && !response.getDeviceIP().equals("")){
				DMSInfo dmsInfo = new DMSInfo(response.getDeviceIP(), response.getDevicePort());
				dmsInfos.add(dmsInfo);
			}
			for(DHCFLDeviceGrantResponse.DMS_INFO info : serverList){
				String ip = info.strIP;
				if(ip != null){
					int port = info.nPort;
					DMSInfo dmsInfo = new DMSInfo(ip, port);
					dmsInfos.add(dmsInfo);
				}
			}
		}
		return dmsInfos;
	}

	public String getIp() {
		return ip;
	}

	/**
	 * Replaces the root used by getDepartmentById, the merge and the grant walk.
	 */
	@Override
	public void setMDepartments(DHCFLGetFileResponse.Department dep) {
		mDepartment = dep;
	}

	@Override
	public DHCFLGetFileResponse.Department getMDepartments(){
		return mDepartment;
	}

	private void clearMDepartments(){
		mDepartment = null;
	}

	@Override
	public void addTvWall(DHCFLGetFileResponse.Tvwall tvwall) {
		mTvwalls.add(tvwall);	
	}

	@Override
	public List<DHCFLGetFileResponse.Tvwall> getTvWalls() {
		return mTvwalls;
	}

	private void clearTvWall(){
		mTvwalls.clear();
	}

	@Override
	public void setTasks(Stack<DHCFLLoadDataResponse.Task> tasks) {
		mTasks = tasks;
	}

	@Override
	public Stack<DHCFLLoadDataResponse.Task> getTasks() {
		return mTasks;
	}
	
	private void clearTasks() {
		mTasks.clear();
	}

	@Override
	public void addImportantGroup(Channel channel) {
		mImportantGroups.add(channel);
	}

	@Override
	public List<Channel> getImportantGroup() {
		return mImportantGroups;
	}
	
	public void clearImportantGroup(){
		mImportantGroups.clear();
	}
	
	@Override
	public void addTvwallGroup(Channel channel) {
		mTvwallGroups.add(channel);
	}
	
	@Override
	public List<Channel> getTvwallGroup() {
		return mTvwallGroups;
	}

	public void clearTvwallGroup(){
		mTvwallGroups.clear();
	}

	@Override
	public void addDecoder(DHCFLGetFileResponse.Decoder decoder) {
		mDecoders.put(decoder.getId(), decoder);
	}

	@Override
	public Map<String, DHCFLGetFileResponse.Decoder> getDecoders() {
		return mDecoders;
	}
	
	private void clearDecoder() {
		mDecoders.clear();
	}

	/**
	 * Delegates to the socket, which sends the keep-alive bytes that login prepared.
	 */
	public int heartBeat() {
		return httpClient.heartbeat();
	}

	// Requests the grant of every device below the department, recursively.
	private int getDepartmentGrant(DHCFLGetFileResponse.Department department) {
		Stack<DHCFLGetFileResponse.Device> devices = department.getDevice();
		for(DHCFLGetFileResponse.Device device : devices){
			if(!mIsExit){
				getDeviceController(device.getId(),device.getChannelCount());
			}
		}
		
		Stack<DHCFLGetFileResponse.Department> departments = department.getDepartment();
		for(DHCFLGetFileResponse.Department dep : departments){
			if(!mIsExit){
				getDepartmentGrant(dep);
			}
		}
		return 0;
	}

	// Cancel grant requestd.
	@Override
	public int cancelDeviceController(String deviceID) {
		String msg1;
		long mSessionID = sessionMap.get(deviceID);
		long sequence = getNextSequence();
		Operation operation = PDUHelper.getCancelGrantOperation(ip, port, sessionID, sequence, userID, (int)mSessionID);
		RequestResponseItem ri = super.processAction(operation, sequence, true, 2 * 1000);

		if(ri.ret != 0){
			msg1 = "Cancel grant timeout";
			Log.d("ctrl",msg1);
			return 1002;
		}
		else{
			msg1 = "Cancel grant success";
			Log.d("ctrl",msg1);
			return 0;
		}
	}


	// Get grant request
	@Override
	public int getSingleDeviceController(String deviceID,int channelCount,int reserved){
		if(channelCount == 0){
			return 0;
		}

		long sequence = getNextSequence();
		Operation operation = PDUHelper.getGrantRightOperation(ip, port, sessionID, sequence, userID, deviceID,channelCount);
		// The command is set to 15 after the operation is built; onOperation expects the grant
		// reply under command 16.
		operation.setCommand(15);

		Log.d("ctrl","put in sequenceMap");
		sequenceMap.put(sequence, deviceID);//Put a grant request mapping
		DHCFLDeviceGrantRequest pdu = (DHCFLDeviceGrantRequest) operation.getPDU();

		pdu.setReserved(reserved);

		RequestResponseItem ri = super.processAction(operation, sequence, true, 10*1000);

		if(ri.ret != 0){
			Log.d("ctrl","Get grant timeout");
			return 1002;
		}
		else{
			Log.d("ctrl","Get grant success");
			return 0;
		}
	}
	// Get grant request
	private int getDeviceController(String deviceID,int channelCount){
		Log.d("ctrl","getDeviceController");
		if(channelCount == 0){
			return 0;
		}

		long sequence = getNextSequence();
		Operation operation = PDUHelper.getGrantRightOperation(ip, port, sessionID, sequence, userID, deviceID,channelCount);
		operation.setCommand(15);
		Log.d("ctrl","put in sequenceMap");
		sequenceMap.put(sequence, deviceID);//Put a grant request mapping
		String msg1 = String.format("Get grant start of device id=%1$s", deviceID);
		Log.d("ctrl",msg1);
		super.processAction(operation, sequence, false, 0);

		return 0;
	}

	@Override
	public int getBusInfo(String deviceID, int nType, List<Object> lstBusInfo)
	{
		if(userID == -1){
			return 1101;
		}

		if(lstBusInfo != null){
			long sequence = getNextSequence();
			Operation operation = PDUHelper.getRequestBusInfoOperation(ip, port, userID, sessionID,sequence, deviceID, nType);
			RequestResponseItem ri = processAction(operation, sequence, true, 5 * 1000);

			if(ri.ret != 0){
				return 1002;
			}

			DHCFLResponse response = (DHCFLResponse)ri.pdu;
			int nCode = response.getStatusCode();
			if(nCode != 200)
			{
				return nCode;
			}
			copyBusInfo(lstBusInfo, (DHCFLGetBusInfoResponse)ri.pdu);

			return 0;
		}
		else
		{
			return 420;
		}
	}
	
	@Override
	public void copyBusInfo(List<Object> lstBusInfo, DHCFLGetBusInfoResponse resp)
	{
		switch(resp.getBusInfoType())
		{
			case 1:
			{
				List<DHCFLGetBusInfoResponse.DriverItem> drivers = resp.getDriverList();
				for(DHCFLGetBusInfoResponse.DriverItem item : drivers)
				{
					lstBusInfo.add(item);
				}
				break;
			}
			
			case 2:
			{
				List<DHCFLGetBusInfoResponse.TrainmanItem> trainmans = resp.getTrainmanList();
				for(DHCFLGetBusInfoResponse.TrainmanItem item : trainmans)
				{
					lstBusInfo.add(item);
				}
				break;
			}
			
			case 3:
			{
				List<DHCFLGetBusInfoResponse.CarItem> caritems = resp.getCarList();
				for(DHCFLGetBusInfoResponse.CarItem item : caritems)
				{
					lstBusInfo.add(item);
				}
				break;
			}
			
			default:
				break;
		}
	}

	@Override
	public void cancelGetOrganization() {
		synchronized (lstRequestItemsLock) {
			for(RequestResponseItem item:lstRequestItems){
				if(item.sequence != mSequence)
					continue;
				
				synchronized(item.event){
					isCancel = true;
					item.event.notify();
				}
		
				break;
			}
		}
	}

	@Override
	public void setGetOrganizationListener(IGetOrganizationListener listener) {
		m_organizationListener = listener;
	}
	
	/**
	 * Applies a status message to the shared singletons under their own locks before forwarding it
	 * to the listener, so the listener reads values that are already updated.
	 */
	private void onFunMessageChanged(int code,String param1,String param2,String msg1,String msg2){
			if(code == 64){//监控事件
				synchronized (DeviceStatus.getInstance().deviceChannelStatues) {
					// The device in msg1 must already have a channel map; get returns null
					// otherwise. The zero-based channel number becomes a one-based key, so msg2
					// "0" updates key "1".
					HashMap<String, String> channelStatus=DeviceStatus.getInstance().deviceChannelStatues.get(msg1);
					channelStatus.put(String.valueOf(Integer.valueOf(msg2)+1), param1);
					DeviceStatus.getInstance().deviceChannelStatues.put(msg1, channelStatus);
				}
				if(netEventListener != null)
					netEventListener.funMessage(code, param1, param2, msg1, msg2);
			}
			else if(code == 76){//解码器状态
				synchronized (DecoderStatues.getInstance().decoderStatus) {
					// Stores the decoder status, parsed from param2 as an integer, under the
					// decoder ID from msg1.
					DecoderStatues.getInstance().decoderStatus.put(msg1,Integer.valueOf(param2));
				}
				if(netEventListener != null)
					netEventListener.funMessage(code, param1, param2, msg1, msg2);
			}		
			else if(code == 67){//获取预案
				if(netEventListener != null){
					netEventListener.funMessage(code, param1, param2, msg1, msg2);
				}
			}			
			else if(code == 68){//获取视频源状态
				if(netEventListener != null){
					netEventListener.funMessage(code, param1, param2, msg1, msg2);

				}
			}
	}

	@Override
	public int onParseProgress(int nCurDataLen, int nTotalDataLen) {
		if(m_organizationListener != null)
        {
        	m_organizationListener.onGetOrganizationProgress(nCurDataLen, nTotalDataLen, mCurrentUserIndex, mGroupCount);
        }
        
		return 0;
	}
}
