/*
 * Turns a share-video reply into a list of ShareVideo records. deserialize keeps the HTTP status
 * and reason, passes the CFL_Asynch header to parseCFLAsynch, recodes the body and hands it to
 * parsePDU, and the element callbacks then fill mVideoList. Text of Message, Name and planID
 * elements is gathered in mBuffer between their start and end tags. Message and Name text is kept
 * in fields and copied into every VideoList record that starts afterwards, so those elements must
 * come first in the document to be attached, while planID text goes onto the most recently added
 * record.
 */
package dh.android.protocol.dssprotocol;

import dh.android.protocol.http.DHHttpStack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * 类描述：共享视频请求响应类
 * 
 */
public class DHCFLFunShareVideoResponse extends DHCFLResponse {
	
	private static final String	STR_VIDEOLIST = "VideoList";			 
	private static final String	STR_NAME = "Name";
	private static final String	STR_MESSAGE = "Message";
	private static final String	STR_PLANID = "planID";
	 
	private String mStatusCode;
	private String mReasonPhrase;	
	private List<ShareVideo> mVideoList;
	/**
	 * Non-null only while a Message, planID or Name element is open; onCharacters appends only
	 * then, and every end tag sets it back to null.
	 */
	private StringBuffer mBuffer = null;//保存节点文本内容
	private String m_strXmlNodeName = null;
	private String mMessage = null;
	private String mName = null;
	
	/**
	 * 类描述：视频共享信息类
	 * 
	 */
	public class ShareVideo{
		
		private static final String STR_CAMERAID = "id";
		private static final String STR_TYPE = "type";
		private static final String STR_SUBSTREAM = "subStream";
		private static final String STR_MOBLIE = "mobile";
		/**共享视频属性表*/
		public Map<String, String> m_mapShareVideoAttr;

		/**视频共享类型构造函数*/
		public ShareVideo(){
			
			m_mapShareVideoAttr = new HashMap<String, String>();
		}

		/**
		 * 功能描述：获取视频共享ID
		 *            返回视频共享ID
		 */
		public String getCameraid(){
			
			return m_mapShareVideoAttr.get(STR_CAMERAID);
		}
		
		/**
		 * 功能描述：获取视频类型
		 * @return 返回视频类型
		 */
		public int getType(){
			
			// Integer.valueOf throws NumberFormatException here if the attribute is missing or not
			// a number, and nothing catches it; getSubstream and getMoblie behave the same way.
			return Integer.valueOf(m_mapShareVideoAttr.get(STR_TYPE));
		}
		
		/**
		 * 功能描述：获取子码流数据
		 * @return  返回子码流数据
		 */
		public int getSubstream(){
			
			return Integer.valueOf(m_mapShareVideoAttr.get(STR_SUBSTREAM));
		}
		
		/**
		 * 功能描述:获取手机类型
		 * @return 返回手机类型
		 */
		public int getMoblie(){
			
			return Integer.valueOf(m_mapShareVideoAttr.get(STR_MOBLIE));
		}

		/**
		 * 功能描述：获取计划ID
		 * @return 返回计划ID
		 */
		public String getPlanId(){
			
			return m_mapShareVideoAttr.get(STR_PLANID);
		}
		
		/**
		 * 功能描述:获取消息
		 * @return  返回消息
		 */
		public String getMessage() {
			
			// Message and Name are not attributes of VideoList; onStartElement copies in the last
			// Message and Name text parsed before this element, or null if none was.
			return m_mapShareVideoAttr.get(STR_MESSAGE);
		}
		
		/**
		 * 功能描述：获取视频共享名称
		 * @return 返回视频共享名称
		 */
		public String getName() {
			
			return m_mapShareVideoAttr.get(STR_NAME);
		}
	}
	
	/**功能描述：实例化视频共享请求响应类集合*/
	public DHCFLFunShareVideoResponse()	{
		
		mVideoList = new ArrayList<ShareVideo>();
	}
	
	/**
	 * 功能描述：获取视频共享请求响应类集合
	 * @return 返回视频共享请求响应类集合
	 */
	public List<ShareVideo> getVideoList(){
		
		return mVideoList;
	}
	

	@Override
	public void onCharacters(char[] ch, int start, int length) {
		
		if (mBuffer != null)// 判断缓冲区是否为空，如果不为空，将字符添加到缓冲区中
		{
			mBuffer.append(ch, start, length);
		}
	}

	@Override
	public void onStartDocument() {
		
	}

	@Override
	public void onEndDocument() {
		
	}

	@Override
	public void onStartElement(String uri, String localName, String qName, Attributes attributes) {
		
		// Case is ignored when opening a buffer here, but onEndElement matches names exactly, so
		// text of a Message, planID or Name written in another case is gathered and then not
		// stored.
		m_strXmlNodeName = qName;
        // 如果节点是Message，创建缓冲区保存节点文本
		if (m_strXmlNodeName.compareToIgnoreCase(STR_MESSAGE) == 0) {	
			mBuffer = new StringBuffer();
		}else if (m_strXmlNodeName.compareToIgnoreCase(STR_VIDEOLIST) == 0) 
		{
			ShareVideo video = new ShareVideo();
			// 获取节点属性名称，属性值，保存到相应的属性中
			for (int i = 0; i < attributes.getLength(); i++) {
				String strName = attributes.getQName(i);
				String strValue = attributes.getValue(i);
				video.m_mapShareVideoAttr.put(strName, strValue);
			}
			video.m_mapShareVideoAttr.put(STR_MESSAGE, mMessage);
			video.m_mapShareVideoAttr.put(STR_NAME, mName);
			mVideoList.add(video);
			return;
		} else if(m_strXmlNodeName.compareToIgnoreCase(STR_PLANID) == 0){
			mBuffer = new StringBuffer();
		}else if(m_strXmlNodeName.compareToIgnoreCase(STR_NAME) == 0){
			mBuffer = new StringBuffer();
		}
		
	}

	@Override
	public void onEndElement(String uri, String localName, String qName) {
		
		// m_strXmlNodeName is reset to null at every end tag, so if another element is nested
		// inside Message, planID or Name, the outer end tag matches nothing and its text is not
		// stored.
		if(STR_MESSAGE.equals(m_strXmlNodeName))
		{
			mMessage = mBuffer.toString();
		}else if(STR_PLANID.equals(m_strXmlNodeName)){
			// planID text that arrives before any VideoList is dropped; with two VideoList
			// elements before it, it goes onto the second.
			int len = mVideoList.size();
			if(len > 0){
				mVideoList.get(len-1).m_mapShareVideoAttr.put(STR_PLANID, mBuffer.toString());
			}
		}else if(STR_NAME.equals(m_strXmlNodeName))
		{
			mName = mBuffer.toString();
		}
		m_strXmlNodeName = null;
		mBuffer = null;
	}

	@Override
	public boolean deserialize(DHHttpStack packet) {
		
		mStatusCode = packet.getStatusCode();		
		mReasonPhrase = packet.getReasonPhrase();
		
		//保存消息头需要的属性
		parseCFLAsynch(packet.getHeadWithStr("CFL_Asynch"));
		try {
			//对包体进行转换
			String str = new String(packet.getBody().getBytes("ISO-8859-1"), "utf-8");
			parsePDU(str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Returns true even when the charset lookup fails and nothing is parsed.
		return true;
	}

	@Override
	public int getStatusCode() {
		
		try{
			// A null or non-numeric code ends in NumberFormatException and yields 0.
			return Integer.valueOf(mStatusCode);
		}catch(NumberFormatException ex){
			ex.printStackTrace();
		}
		
		return 0;
	}

	@Override
	public void setStatusCode(int nStatusCode) {
		
		// Stores the code as decimal text, so getStatusCode reads it back unchanged.
		mStatusCode = String.format("%1$d", nStatusCode);
	}

	@Override
	public String getReasonPhrase() {
		
		return mReasonPhrase;
	}

	@Override
	public void setReasonPhrase(String strReasonPhrase) {
		
		mReasonPhrase = strReasonPhrase;
	}
}
