package dh.android.protocol.dssprotocol;

/**
 * 类描述：设备状态请求类
 * 
 */
public class DHCFLDeviceStatusRequest extends DHCFLRequest {

	/**设备ID*/
	private static final String	STR_DEVICE_ID = "id";			
	/**设备状态*/
	private static final String	STR_DEVICE_STATUS = "status";	
	/**设备未知状态*/
	public static int	DEVICE_STATUS_UNKNOW = 0;			
	/**设备在线状态*/
	public static int	DEVICE_STATUS_ONLINE = 1;			
	/**设备离线状态*/
	public static int	DEVICE_STATUS_OFFLINE = 2;	
	/**请求类型*/
	private int			m_nType;	
	/**设备ID*/
	private String		m_strDeviceID;		
	

	public DHCFLDeviceStatusRequest()	
	{
		m_strMethod = "POST";
		// The "operation" and "unit" entries go into the CFL_Asynch header map, so every request
		// of this type targets the DMS device-status operation.
		m_mapCFLAsynch.put("operation", "cuDeviceStatus");	
		m_mapCFLAsynch.put("unit", "DMS");
		m_nType = 0;
		m_strDeviceID = null;
	}
		
	/**
	 *  功能描述：获取DMS返回的设备ID
	 * @return 设备ID
	 */
	public String getDeviceID()
	{
		// Reads from the parsed response body, not from m_strDeviceID, so this is null until
		// parseBody has stored an "id" pair.
		return m_mapRequestBody.get(STR_DEVICE_ID);
	}

	/**
	 *  功能描述：设置请求的设备ID
	 * @param String strDeviceID 设备ID
	 */
	public void setDeviceID(String strDeviceID)
	{
		m_strDeviceID = strDeviceID;
	}

	/**
	 *  功能描述：获取DMS返回的设备状态
	 * @return 设备状态，成功返回状态码，失败返回0
	 */
	public int getDeviceStatus()
	{
		try{
			// A missing "status" key gives Integer.valueOf(null), which throws
			// NumberFormatException and so also falls through to 0.
			return Integer.valueOf(m_mapRequestBody.get(STR_DEVICE_STATUS));
		}catch(NumberFormatException ex){
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 *  功能描述：设置请求类型
	 * @param int nType 请求类型
	 */
	public void setType(int nType)
	{
		m_nType = nType;
	}

	/**
	 * 功能描述：url格式化
	 * @return 生成的url未被使用，始终返回null
	 */
	protected String formatUrl()
	{
		String strUrl  = String.format("http://%1$s:%2$d/%3$s", m_strDestIp, m_nDestPort, "cuDeviceStatus");
		
		// The formatted URL is built but discarded; callers always get null.
		return null;
	}

	/**
	 * 功能描述：解析Body体
	 * @param String strBody body体
	 */
	protected void parseBody(String strBody)
	{
		//转换数据格式name1=value1&name2=value2&...  
		String str = new String(strBody.toCharArray());
		// Each pair must contain '=' and a value: "id=5&status=1" stores id→5 and status→1, but a
		// bare "id" or "id=" has no second element and throws.
		String[] arrayDeviceStatus = str.trim().split("&");
		for (int i = 0; i < arrayDeviceStatus.length; i++){
			//解析数据 name1=value1
			String[] arrayInfo = arrayDeviceStatus[i].split("=");
			//保存数据
			m_mapRequestBody.put(arrayInfo[0], arrayInfo[1]);
		}
	}

	/**
	 * 功能描述：格式化Body体
	 * @return 返回body体
	 */
	protected String formatBody()
	{
		//格式化数据 type=%1$d&id=%2$s
		return String.format("type=%1$d&id=%2$s", m_nType,
				                                  m_strDeviceID);
	}

}
