/*
 * Parses a server-list reply into either DMS connection entries or a single MGW address, chosen by
 * whichever list element appears last. onStartDocument creates mDMSListResponse, each DMS
 * element's attributes are stored there as a map, and each MGW element replaces mMGWInfo.
 * getSeverList then returns a newly built List of ConnectInfo3_0 when mType is 4, or the MGWInfo
 * when it is 103, so callers must cast the result by type.
 */
package dh.android.protocol.dssprotocol;

import com.dh.mm.android.dmshelp.ConnectInfo3_0;
import com.dh.mm.android.dmshelp.DMSInfo;
import com.dh.mm.android.mgwhelp.MGWInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

public class DHCFLGetServerListResponse extends DHCFLResponse
{
	private final int SEVER_MGW = 103;
	private final int SEVER_DMS = 4;
	private final String STR_DMSLIST = "DMSList";
	private final String STR_MGWLIST = "MGWList";
	private final String STR_DMS = "DMS";
	private final String STR_MGW = "MGW";
	private final String STR_ID = "Id";
	private final String STR_TCPLISTENINFO = "TcpListenInfo";
	private int mType;
	private String m_strXmlNodeName;
	private List<ConnectInfo3_0> mDMSConnectInfos;
	private List<Map<String, String>> mDMSListResponse;
	private MGWInfo mMGWInfo;
	
	public DHCFLGetServerListResponse()
	{
		// DMS is the default when neither DMSList nor MGWList appears.
		mType = SEVER_DMS;
		m_strXmlNodeName = null;
		mDMSConnectInfos = null;
		mDMSListResponse = null;
		mMGWInfo = null;
		
		// Built entries are rebuilt from the parsed list on each getSeverList call for DMS.
		mDMSConnectInfos = new ArrayList<ConnectInfo3_0>();
	}
	
	/**
	 * Must be called after parsing has begun, because the DMS branch reads mDMSListResponse, which
	 * is only created in onStartDocument.
	 */
	public Object getSeverList()
	{
		if (mType == SEVER_DMS)
		{
			return getDMSConnectInfos();
		}
		else if (mType == SEVER_MGW)
		{
			return mMGWInfo;
		}
		
		return null;
	}
	
	private List<ConnectInfo3_0> getDMSConnectInfos()
	{
		// New ConnectInfo3_0 objects are made on every call, so a list returned earlier is
		// separate from the next one.
		mDMSConnectInfos = new ArrayList<ConnectInfo3_0>();
		for (int i=0; i<mDMSListResponse.size(); i++)
		{
			Map<String, String> tempMap = mDMSListResponse.get(i);
			
	        String dmsId = tempMap.get(STR_ID);			
			String strDMSIP = tempMap.get(STR_TCPLISTENINFO);
			List<DMSInfo> dmsInfos = getDMSInfo(strDMSIP);
			
			ConnectInfo3_0 connectInfo = new ConnectInfo3_0(dmsId, dmsInfos);
			mDMSConnectInfos.add(connectInfo);
		}
		
		return mDMSConnectInfos;
	}
	
	private List<DMSInfo> getDMSInfo(String strDMSIP)
	{
		List<DMSInfo> dmsInfoList = new ArrayList<DMSInfo>();
		
		// TcpListenInfo holds ip:port pairs joined by |, so hostA:9000|hostB:9001 gives two
		// DMSInfo entries; a value with no colon gives an empty list, and a pair without a port or
		// with a non-numeric port throws.
		int nIndex = strDMSIP.indexOf(":");
		if (-1 != nIndex)
		{
			String[] arryIpAndPort = strDMSIP.split("\\|");
			for (int i=0; i<arryIpAndPort.length; i++)
			{				
				String[] ipAndPort = arryIpAndPort[i].split(":");
				String strIP = ipAndPort[0];
				int nPort = Integer.valueOf(ipAndPort[1]);
				
				DMSInfo dmsInfo = new DMSInfo(strIP, nPort);
				dmsInfoList.add(dmsInfo);
			}
			
			return dmsInfoList;
		}
		else
		{
			return dmsInfoList;
		}
	}

	@Override
	public void onCharacters(char[] ch, int start, int length) 
	{
		
	}

	@Override
	public void onStartDocument() 
	{
		// A new list per document means a reused response does not keep DMS entries from an
		// earlier parse.
		mDMSListResponse = new ArrayList<Map<String,String>>();	
	}

	@Override
	public void onEndDocument() 
	{
		
	}

	@Override
	public void onStartElement(String uri, String localName, String qName,
			Attributes attributes) 
	{
		m_strXmlNodeName = localName;
		
		if (m_strXmlNodeName.compareToIgnoreCase(STR_DMSLIST) == 0)
		{
			// mType follows the most recent list element, so if both lists appear, the later one
			// decides what getSeverList returns.
			mType = SEVER_DMS;
		}
		else if (m_strXmlNodeName.compareToIgnoreCase(STR_MGWLIST) == 0)
		{
			mType = SEVER_MGW;
		}
		else if (m_strXmlNodeName.compareToIgnoreCase(STR_DMS) == 0)
		{
			Map<String, String> tempMap = new HashMap<String, String>();
			
			for (int i = 0; i < attributes.getLength(); i++) 
			{
				String strName = attributes.getQName(i);
				String strValue = attributes.getValue(i);
				// Attributes are keyed by qualified name, so Id and TcpListenInfo must match in
				// exact case to be found later.
				tempMap.put(strName, strValue);
			}
			
			if (tempMap != null)
			{
				mDMSListResponse.add(tempMap);
			}
		}
		else if (m_strXmlNodeName.compareToIgnoreCase(STR_MGW) == 0)
		{
			Map<String, String> tempMap = new HashMap<String, String>();
			for (int i = 0; i < attributes.getLength(); i++) 
			{
				String strName = attributes.getQName(i);
				String strValue = attributes.getValue(i);
				tempMap.put(strName, strValue);
			}
			
			// The loop builds the same MGWInfo once per attribute, so the result is the same as a
			// single build; an MGW element with no attributes leaves mMGWInfo unchanged, and each
			// later MGW element replaces it.
			for (int i=0; i<tempMap.size(); i++)
			{
				String id = tempMap.get(STR_ID);
				// Here TcpListenInfo is one ip:port; a missing attribute or a missing port throws.
				String[] infos = tempMap.get(STR_TCPLISTENINFO).split(":");
				String ip = infos[0];
				String port = infos[1];
				mMGWInfo = new MGWInfo(id, ip, port);
			}
		}
	}

	@Override
	public void onEndElement(String uri, String localName, String qName) 
	{
		
	}
}
