/*
 * Builds a list of Device objects from a device-tree reply. deserialize records the status and
 * reason, passes the CFL_Asynch header to parseCFLAsynch, recodes the body, runs it through
 * StringUtilty.decodZipData when the Content-Base header is zip, and hands it to parsePDU. The
 * element callbacks keep state between calls: a Device in the accepted type range becomes
 * m_temDev, the enclosing UnitNodes sets m_channelType, and each Channel inside is built as a
 * video channel, alarm input or alarm output according to that type. A device is added to
 * m_devices at its end tag; devices outside the range, and everything inside them, are skipped
 * because m_temDev stays null.
 */
package dh.android.protocol.dssprotocol;

import android.util.Log;

import com.dh.mm.android.utilty.StringUtilty;

import dh.android.protocol.http.DHHttpStack;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * 类描述：请求设备树响应类
 * 
 */
public class DHCFLGetDevTreeResponse extends DHCFLResponse 
{
	
	private final String STR_DEVICE = "Device";
	private final String STR_UNITNODES = "UnitNodes";
	private final String STR_CHANNEL = "Channel";
	/**
	 * DEVICE_BASE is 65536 and DECODER_BASE is 131072; only Device types in the range [65536,
	 * 131072) are kept.
	 */
	private final long DEVICE_BASE = (long)(0x00000001) << 16;
	private final long DECODER_BASE = (long)(0x00000001) << 17;
	
	/**状态码*/
	private String m_strStatusCode;		
	/**失败的原因*/
	private String m_strReasonPhrase;	
	/**设备列表*/
	private Stack<DHCFLGetFileResponse.Device> m_devices;	
	
	/**临时对象*/
	private DHCFLGetFileResponse.Device m_temDev;		
	/**临时对象*/
	private UnitNodes m_temUnitNodes;	
	/**临时对象*/
	private DHCFLGetFileResponse.Channel m_temChannel;		
	/**临时对象*/
	private DHCFLGetFileResponse.Alarm m_temAlarm;			
	/**临时对象*/
	private DHCFLGetFileResponse.Alarmout m_temAlarmout;	
	/**当前UnitNodes的通道类型*/
	private int m_channelType;		
	/**节点名称*/
	private String m_strXmlNodeName;	
	/**用于创建设备、通道等内部类对象*/
	private DHCFLGetFileResponse fileResponse;

	/**
	 * 类描述：UnitNodes数据类
	 * 
	 */
	public class UnitNodes
	{	
		private Map<String, String> m_mapUnitNodesAttr;

		/**类构造函数*/
		public UnitNodes(){
			
			m_mapUnitNodesAttr = new HashMap<String, String>();
		}
	}
	
	/**类构造函数*/
	public DHCFLGetDevTreeResponse()
	{
		m_devices = null;
		m_temDev = null;
		m_temUnitNodes = null;
		m_temChannel = null;
		m_temAlarm = null;
		m_temAlarmout = null;
		m_channelType = 0;
		m_strXmlNodeName = null;
		// Device, Channel, Alarm and Alarmout are inner classes of DHCFLGetFileResponse, so this
		// instance serves as the outer object needed to create them.
		fileResponse = new DHCFLGetFileResponse();
		m_devices = new Stack<DHCFLGetFileResponse.Device>();
	}

	/**
	 * 功能描述：获取设备树
	 * @return 返回设备树
	 */
	public Stack<DHCFLGetFileResponse.Device> getDevices(){
		
		return m_devices;
	}

	@Override
	public void onCharacters(char[] ch, int start, int length) {
		
	}

	@Override
	public void onStartDocument() {
		
	}

	@Override
	public void onEndDocument() {
		
	}

	@Override
	public void onStartElement(String uri, String localName, String qName,
			Attributes attributes) {
		
		m_strXmlNodeName = localName;
		//解析Device结点，并保存属性
		if(m_strXmlNodeName.compareToIgnoreCase(STR_DEVICE) == 0){
			// Long.parseLong throws NumberFormatException if the type attribute is missing or not
			// a number, and nothing here catches it.
			long t = Long.parseLong(attributes.getValue("type"));
			String id = attributes.getValue("id");
			Log.d("id", t + "--------" + id);
			// Example: type 65537 creates a device; type 1 or 131072 leaves m_temDev null, so that
			// device's UnitNodes and Channel children are ignored and its end tag adds nothing.
			if ((t >= DEVICE_BASE) && (t < DECODER_BASE)){
			    m_temDev = fileResponse.new Device(); 
				for (int i = 0; i < attributes.getLength(); i++){
					// This check only logs; the id still reaches the last branch below and is
					// stored under its local name.
					if (attributes.getQName(i).equals("id")){ 
						Log.d("id", attributes.getValue(i));
					}
					// name is stored as title and type as typeid; every other attribute keeps its
					// local name.
					if(attributes.getQName(i).equals("name")){
						m_temDev.getDeviceAttr().put("title", attributes.getValue(i));
					} else if (attributes.getQName(i).equals("type")){
						m_temDev.getDeviceAttr().put("typeid", attributes.getValue(i));
					} else{
						m_temDev.getDeviceAttr().put(attributes.getLocalName(i), attributes.getValue(i));
					}
				}
			}
		}
		//解析UnitNodes结点
		else if(m_strXmlNodeName.compareToIgnoreCase(STR_UNITNODES) == 0){
			// Skipped when the current device was rejected, which leaves m_channelType at 0 so its
			// Channel children match no case.
			if(m_temDev != null){
				m_temUnitNodes = new UnitNodes();
				// Types 1, 3 and 4 select video channel, alarm input and alarm output in the
				// Channel handler; only type 1 writes anything at this point.
				m_channelType = Integer.parseInt(attributes.getValue("type"));
				if(m_channelType == 1){//视频通道
					// subType and channelnum become the device's assiststream and channel entries;
					// a missing attribute stores null.
					m_temDev.getDeviceAttr().put("assiststream", attributes.getValue("subType"));
					m_temDev.getDeviceAttr().put("channel", attributes.getValue("channelnum"));
					for (int i = 0; i < attributes.getLength(); i++){
						m_temUnitNodes.m_mapUnitNodesAttr.put(attributes.getLocalName(i), attributes.getValue(i));
					}
				}
			}
		}
		//解析Channel结点，并解析保存结点属性
		else if(m_strXmlNodeName.compareToIgnoreCase(STR_CHANNEL) == 0){
			if(m_temDev == null){
				return;
			}
			switch(m_channelType){
				case 1:m_temChannel = fileResponse.new Channel();
					   String channelId = attributes.getValue("id");
					   // The channel number is the fourth $-separated part of the id: 1$1$0$5
					   // gives four parts and num 5. An id with fewer than four parts, or no id,
					   // sets m_temChannel to null so the end tag adds no channel; String.split
					   // drops trailing empty parts, so 1$1$0$ also counts as three.
					   String[] channelIdParts = channelId == null ? new String[0] : channelId.split("\\$");
					   if (channelIdParts.length <= 3){
						   m_temChannel = null;
						   break;
					   }
					   // Integer.parseInt throws NumberFormatException if that part is not a
					   // number.
					   int num = Integer.parseInt(channelIdParts[3]);
					   m_temChannel.m_mapChannelAttr.put("num", new StringBuilder().append(num).toString());
					   //解析Channel属性
					   for (int i = 0; i < attributes.getLength(); i++){
						   if(attributes.getQName(i).equals("id")){
							   m_temChannel.m_mapChannelAttr.put(attributes.getLocalName(i), attributes.getValue(i));
						   }
						   if(attributes.getQName(i).equals("name")){
							   m_temChannel.m_mapChannelAttr.put("title", attributes.getValue(i));
						   }
						   // rights is read by character position: a '1' at index 63, 62, 61, 60
						   // or 49 grants live view, playback, download, PTZ or talk. Each granted
						   // right appends num+1 to a comma-separated list on the device, so
						   // channels 0 and then 5 with live view give liveright 1,6.
						   if(attributes.getQName(i).equals("rights")){ 
								String right = attributes.getValue(i);
								char flag = rightFlag(right, 63);  //预览
								if(flag == '1'){
									if(m_temDev.getDeviceAttr().containsKey("liveright")){
										String n = m_temDev.getDeviceAttr().get("liveright");
										m_temDev.getDeviceAttr().put("liveright", new StringBuilder().append(n).append(",").append(num+1).toString());
									}else{
										m_temDev.getDeviceAttr().put("liveright", String.valueOf(num+1));
									}
								}
								flag = rightFlag(right, 62);   //回放
								if(flag == '1'){
									if(m_temDev.getDeviceAttr().containsKey("playbackright")){
										String n = m_temDev.getDeviceAttr().get("playbackright");
										m_temDev.getDeviceAttr().put("playbackright", new StringBuilder().append(n).append(",").append(num+1).toString());
									}else{
										m_temDev.getDeviceAttr().put("playbackright", String.valueOf(num+1));
									}
								}
								flag = rightFlag(right, 61);  //下载
								if(flag == '1'){
									if(m_temDev.getDeviceAttr().containsKey("downloadright")){
										String n = m_temDev.getDeviceAttr().get("downloadright");
										m_temDev.getDeviceAttr().put("downloadright", new StringBuilder().append(n).append(",").append(num+1).toString());
									}else{
										m_temDev.getDeviceAttr().put("downloadright", String.valueOf(num+1));
									}
								}
								flag = rightFlag(right, 60);  //ptz
								if(flag == '1'){
									if(m_temDev.getDeviceAttr().containsKey("ptzright")){
										String n = m_temDev.getDeviceAttr().get("ptzright");
										m_temDev.getDeviceAttr().put("ptzright", new StringBuilder().append(n).append(",").append(num+1).toString());
										// ptzheightright is written together with ptzright in both
										// branches, so it always holds the same list.
										n = m_temDev.getDeviceAttr().get("ptzheightright");
										m_temDev.getDeviceAttr().put("ptzheightright", new StringBuilder().append(n).append(",").append(num+1).toString());
									}else{
										m_temDev.getDeviceAttr().put("ptzright", String.valueOf(num+1));
										m_temDev.getDeviceAttr().put("ptzheightright", String.valueOf(num+1));
									}
								}
								flag = rightFlag(right, 49);  //talk
								if(flag == '1'){
									if(m_temDev.getDeviceAttr().containsKey("talkright")){
										String n = m_temDev.getDeviceAttr().get("talkright");
										m_temDev.getDeviceAttr().put("talkright", new StringBuilder().append(n).append(",").append(num+1).toString());
									}else{
										m_temDev.getDeviceAttr().put("talkright", String.valueOf(num+1));
									}
								}
						   }
					   }
					   break;
				// Alarm inputs and outputs copy every attribute by local name without renaming.
				case 3:m_temAlarm = fileResponse.new Alarm();
					   for (int i = 0; i < attributes.getLength(); i++){
						   m_temAlarm.m_mapAlarmAttr.put(attributes.getLocalName(i), attributes.getValue(i));
					   }
					   break;
				case 4:m_temAlarmout = fileResponse.new Alarmout();
					   for (int i = 0; i < attributes.getLength(); i++){
						   m_temAlarmout.m_mapAlarmoutAttr.put(attributes.getLocalName(i), attributes.getValue(i));
					   }
					   break;
				default:
			}
		}
		
	}

	/**
	 * Returns '0' for a null string or an index outside it, so a short rights string grants
	 * nothing at the missing positions; a 50-character string can still grant talk at index 49 but
	 * no other right.
	 */
	private static char rightFlag(String right, int index) {
		
		if (right == null || index < 0 || index >= right.length()){
			return '0';
		}
		return right.charAt(index);
	}

	@Override
	public void onEndElement(String uri, String localName, String qName) {
		
		m_strXmlNodeName = localName;
		//添加数据到设备列表中
		if(m_strXmlNodeName.compareToIgnoreCase(STR_DEVICE) == 0){
			if(m_temDev == null){
				return;
			}
			// Stack.add appends, so devices stay in document order; getDevices returns this same
			// stack, not a copy.
			m_devices.add(m_temDev);
			m_temDev = null;
		}
		//清空临时数据
		else if(m_strXmlNodeName.compareToIgnoreCase(STR_UNITNODES) == 0){
			if(m_temDev == null){
				return;
			}
			// Resetting the type to 0 makes any Channel outside a UnitNodes fall to the default
			// case.
			m_temUnitNodes = null;
			m_channelType = 0;
		}
		//添加数据到通道集合中
		else if(m_strXmlNodeName.compareToIgnoreCase(STR_CHANNEL) == 0){
			if(m_temDev == null){
				return;
			}
			switch(m_channelType){
				// m_temChannel is null when its id had fewer than four parts, so that channel is
				// left out.
				case 1:if(m_temChannel != null){
						   m_temDev.getChannel().add(m_temChannel);
					   }
					   m_temChannel = null;
					   break;
				case 3:m_temDev.getAlarm().add(m_temAlarm);
					   m_temAlarm = null;
					   break;
				case 4:m_temDev.getAlarmout().add(m_temAlarmout);
					   m_temAlarmout = null;
					   break;
				default:
			}
		}
		
	}

	@Override
	public boolean deserialize(DHHttpStack packet) {
		
		m_strStatusCode = packet.getStatusCode();		
		m_strReasonPhrase = packet.getReasonPhrase();
		
		//保存消息头需要的属性
		parseCFLAsynch(packet.getHeadWithStr("CFL_Asynch"));
		
		try {
			//对包体进行转换
			String strGBK = new String(packet.getBody().getBytes("ISO-8859-1"), "utf-8");
			String base = packet.getHeadWithStr("Content-Base");
			// Only an exact, case-sensitive value of zip triggers decodZipData.
			if("zip".equals(base)){
				 strGBK = StringUtilty.decodZipData(strGBK, "utf-8");
			}
			parsePDU(strGBK);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Returns true even when recoding fails and parsePDU is never reached.
		return true;
	}

	@Override
	public int getStatusCode() {
		
		try{
			// Returns 0 when the stored code is null or not a number.
			return Integer.valueOf(m_strStatusCode);
		}catch(NumberFormatException ex){
			ex.printStackTrace();
		}
		
		return 0;
	}

	@Override
	public void setStatusCode(int nStatusCode) {
		
		m_strStatusCode = String.format("%1$d", nStatusCode);
	}

	@Override
	public String getReasonPhrase() {
		
		return m_strReasonPhrase;
	}

	@Override
	public void setReasonPhrase(String strReasonPhrase) {
		
		m_strReasonPhrase = strReasonPhrase;
	} 
}
