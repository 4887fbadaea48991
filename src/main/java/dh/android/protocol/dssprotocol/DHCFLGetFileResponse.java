/*
 * Turns an HTTP reply into an in-memory tree made of an organization and the departments, devices,
 * decoders, channels, Alarm and Alarmout entries, TV walls and screens below it. deserialize
 * copies the status line and decodes the body as GBK. When the Content-Base header is "zip" it
 * also passes the body through StringUtilty.decodZipData, then hands the text to parsePDU. The XML
 * element callbacks build the tree under the single Organization created in the constructor. A
 * stack of open elements links each new node to the node whose element encloses it, and a skip
 * flag ignores unknown elements together with everything inside them. Each node keeps its XML
 * attributes in a string map that typed getters read, with 0 as the numeric fallback, and
 * removeUselessProperty prunes some of those attributes from a subtree.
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
 * The Organization and the element stack are created only in the constructor and never reset. A
 * second deserialize on the same object therefore adds to the same tree instead of starting a new
 * one.
 */
public class DHCFLGetFileResponse extends DHCFLResponse {

    /**
     * 回复状态码
     */
    private String m_strStatusCode;

    /**
     * 状态码描述
     */
    private String m_strReasonPhrase;

    /**
     * These are the element names the start callback recognises. They are compared ignoring case,
     * so "device" or "DEVICE" also match, but attribute keys in the node maps stay case-sensitive.
     * The decoder element is matched by the plural name held in STR_DECODER.
     */
    private final String STR_ORGANIZATION = "Organization";

    private final String STR_DEPARTMENT   = "Department";

    private final String STR_DEVICE       = "Device";

    private final String STR_CHANNEL      = "Channel";

    private final String STR_ALARM        = "Alarm";

    private final String STR_ALARMOUT     = "Alarmout";

    private final String STR_DECODER = "Decoders";

    private final String STR_TVWALL = "Tvwall";

    private final String STR_SCREEN = "Screen";

    /**
     * Root of the parsed tree. It is created with its root department in the constructor, so
     * getOrganization returns a non-null object even before parsing or when no Organization
     * element appears.
     */
    private Organization  m_organiation     = null;

    /**
     * Holds the open supported elements, innermost on top. Each supported start tag pushes its
     * node and each of their end tags pops one, so peek gives the parent for the next child. In a
     * document rooted at Organization the bottom entry is the Organization and the rest are tree
     * nodes, hence the Object type and the casts in onStartElement.
     */
    private Stack<Object> m_xmlNode         = null;

    /**
     * Local name of the last start tag. While skipping, it keeps the name of the unsupported
     * element, and only that element's end tag ends the skip.
     */
    private String        m_strXmlNodeName  = null;

    public DHCFLGetFileResponse() {
        m_organiation = new Organization();
        m_xmlNode = new Stack<Object>();
    }

    /**
     * True between an unsupported start tag and its end tag. While it is set, start tags are
     * ignored and end tags pop nothing, because nothing was pushed for the skipped element or its
     * descendants.
     */
    private boolean m_bNotSupportNode = false;

    public int getStatusCode() {

        int iStatusCode = 0;
        try {
            // The text comes from the packet or from setStatusCode. While it is still null,
            // Integer.valueOf throws NumberFormatException, so the result is 0, the same as for
            // any non-numeric text such as "OK".
            iStatusCode = Integer.valueOf(m_strStatusCode);
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return iStatusCode;
    }

    public void setStatusCode(int nStatusCode) {

        // Formats the first argument as a decimal number. For example, 404 is stored as "404" and
        // getStatusCode reads it back as 404.
        m_strStatusCode = String.format("%1$d", nStatusCode);
    }

    public String getReasonPhrase() {

        return m_strReasonPhrase;
    }

    public void setReasonPhrase(String strReasonPhrase) {

        m_strReasonPhrase = strReasonPhrase;

    }

    /**
     * Returns the same Organization on every call; the parse fills it in place rather than
     * replacing it.
     */
    public Organization getOrganization() {

        return m_organiation;

    }

    @Override
    public boolean deserialize(DHHttpStack packet) {

        // Status code and reason phrase are copied before the body is touched, so they are set
        // even if decoding the body fails.
        m_strStatusCode = packet.getStatusCode();
        m_strReasonPhrase = packet.getReasonPhrase();

        parseCFLAsynch(packet.getHeadWithStr("CFL_Asynch"));

        try {

            // Encoding the body string as ISO-8859-1 turns each char from 0 to 255 back into one
            // byte. A body carried as one char per raw byte thus gets its original bytes back,
            // which are then decoded as GBK.
            String strBody = new String(packet.getBody().getBytes("ISO-8859-1"), "gbk");
            String strZip = packet.getHeadWithStr("Content-Base");
           
            // Only the exact lowercase value "zip" selects the extra step. Any other value, or a
            // missing header (where equals gets null), leaves the GBK text as it is.
            if ("zip".equals(strZip)) {
                strBody = StringUtilty.decodZipData(strBody, "gbk");
            }

            parsePDU(strBody);

        }
        catch (UnsupportedEncodingException e) {

            // A missing charset only prints a stack trace, and parsing of the body is then skipped
            // entirely.
            e.printStackTrace();
        }

        // Every path that reaches here returns true, including the caught encoding failure.
        // Exceptions other than UnsupportedEncodingException, such as a ClassCastException from
        // the element callbacks, propagate to the caller.
        return true;
    }

    /**
     * Text between tags is ignored; every value this class keeps comes from element attributes.
     */
    @Override
    public void onCharacters(char[] ch, int start, int length) {

    }

    @Override
    public void onEndDocument() {

    }

    @Override
    public void onEndElement(String uri, String localName, String qName) {
      
        // Outside a skip, each end tag closes a supported element whose node onStartElement
        // pushed. One pop per end tag keeps the stack in step with the nesting, and the name is
        // cleared because the enclosing element becomes current again.
        if (!m_bNotSupportNode) {
            
            m_xmlNode.pop();
            m_strXmlNodeName = null;
        }
        else {
            
            // Inside a skip, only the end tag whose local name equals the skipped element's name
            // clears the flag. End tags of its descendants fall through here, because nothing was
            // pushed for them.
            if (m_strXmlNodeName.equals(localName)) {

                m_bNotSupportNode = false;
                m_strXmlNodeName = null;
            }
        }

    }

    /**
     * Nothing to prepare here: the tree root and the element stack already exist from the
     * constructor.
     */
    @Override
    public void onStartDocument() {

    }

    @Override
    public void onStartElement(String uri, String localName, String qName, Attributes attributes) {

        // While skipping, this whole branch is bypassed, so children of an unsupported element are
        // neither stored nor pushed, even if their names are supported.
        if (!m_bNotSupportNode) {
            
            m_strXmlNodeName = localName;
            
            if (m_strXmlNodeName.compareToIgnoreCase(STR_ORGANIZATION) == 0) {
                
                // Organization attributes are keyed by qualified name through getQName, while
                // every other node below uses getLocalName. With a namespace prefix the two keys
                // can differ. The outer class writes straight into the inner classes' private
                // maps, which Java allows within one top-level class.
                for (int i = 0;i < attributes.getLength();i++) {
                    String strName = attributes.getQName(i);
                    String strValue = attributes.getValue(i);
                    m_organiation.m_mapOrganizationAttr.put(strName, strValue);
                }
                
                // The Organization itself is pushed so that a following Department sees it on top
                // of the stack and attaches to the root department.
                m_xmlNode.push(m_organiation);
                
            }
            else if (m_strXmlNodeName.compareToIgnoreCase(STR_DEPARTMENT) == 0) {
                
                // The top of the stack decides where the department goes. Directly under
                // Organization it becomes the root department created in the constructor;
                // otherwise it becomes a new child of the enclosing Department.
                Object obj=m_xmlNode.peek();
                
                if (obj instanceof Organization) {
                    
                    // Attributes are merged into the existing root department's map. If several
                    // Department elements sit directly under Organization, they all feed this one
                    // node and later values overwrite earlier ones with the same key. For example,
                    // name="A" followed by name="B" leaves the root named B.
                    for (int i = 0;i < attributes.getLength();i++) {
                        m_organiation.m_department.m_mapDepartmentAttr.put(attributes.getLocalName(i),
                                attributes.getValue(i));
                    }

                    // Pushing the root department makes it the parent of the devices, decoders, TV
                    // walls and sub-departments nested inside it.
                    m_xmlNode.push(m_organiation.m_department);
                    
                } else {
                    
                    // Any other top of stack is cast to Department. A Department nested directly
                    // inside, for example, a Device makes this cast throw ClassCastException.
                    Department parentDep = (Department) obj;
                    Department curDepartment = new Department();
                    
                    for (int i = 0;i < attributes.getLength();i++) {
                        curDepartment.m_mapDepartmentAttr.put(attributes.getLocalName(i), attributes.getValue(i));
                    }
                    
                    // Children are kept in a Stack, and iterating a Stack walks from the first
                    // pushed to the last. A for-each over getDepartment therefore follows document
                    // order.
                    parentDep.m_department.push(curDepartment);
                    //保存父部门资源
                    curDepartment.setParent(parentDep);
                    m_xmlNode.push(curDepartment);
                }
                
            }
            else if (m_strXmlNodeName.compareToIgnoreCase(STR_DEVICE) == 0) {
                
                Device curDevice = new Device();
                String[] rights;
                String[] temp;
                // The rights attribute is split on '$' into code:value entries and stored under
                // separate right keys. For example, "9001:1$9004:0$1234:1" stores liveright=1 and
                // ptzright=0 and drops the entry whose code is not listed. The raw string itself
                // is not stored under the rights key.
                for (int i = 0;i < attributes.getLength();i++) {
                    if (attributes.getLocalName(i).equals("rights")) {
                        // '$' is a regex anchor, hence the escape. split drops trailing empty
                        // strings, so a trailing '$' adds no extra entry.
                        rights = attributes.getValue(i).split("\\$");
                        for (int j = 0; j < rights.length; j++) {
                            // Only the first two fields of each entry are used: the code to match
                            // and the value stored for it.
                            temp = rights[j].split(":");
                            if (temp[0].equals("9001")) {
                                curDevice.m_mapDeviceAttr.put(Device.STR_LIVERIGHT, temp[1]);
                            } else if (temp[0].equals("9004")) {
                                curDevice.m_mapDeviceAttr.put(Device.STR_PTZRIGHT, temp[1]);
                            } else if (temp[0].equals("9022")) {
                                curDevice.m_mapDeviceAttr.put(Device.STR_PTZHEIGHTRIGHT, temp[1]);
                            } else if (temp[0].equals("9002")) {
                                curDevice.m_mapDeviceAttr.put(Device.STR_PLAYBACKRIGHT, temp[1]);
                            } else if (temp[0].equals("9021")) {
                                curDevice.m_mapDeviceAttr.put(Device.STR_DOWNLOADRIGHT, temp[1]);
                            }
                        }
                        // talkright is set to "ok" whenever a rights attribute is present,
                        // whatever it contains. A device element without one gets no talkright
                        // key, so getTalkRight returns null.
                        curDevice.m_mapDeviceAttr.put(Device.STR_TALKRIGHT, "ok");
                    } else {
                        curDevice.m_mapDeviceAttr.put(attributes.getLocalName(i), attributes.getValue(i));
                    }
                }
                
                // A Device must sit directly inside a Department, including the root one. Any
                // other top of stack, such as the Organization, fails this cast with
                // ClassCastException.
                Department curDepartment = (Department) m_xmlNode.peek();
                curDepartment.m_device.push(curDevice);
                
                //保存设备的父资源
                curDevice.setParent(curDepartment);
                m_xmlNode.push(curDevice);
                
            } else if (m_strXmlNodeName.compareToIgnoreCase(STR_DECODER) == 0) {
                
                Decoder curDecoder = new Decoder();
                
                for (int i = 0;i < attributes.getLength();i++) {
                    
                    curDecoder.m_mapDecoderAttr.put(attributes.getLocalName(i), attributes.getValue(i));
                }
                
                // Decoders attach to the enclosing Department the same way devices do. They are
                // pushed so that their Channel children can find them.
                Department curDepartment = (Department) m_xmlNode.peek();
                curDepartment.m_decoder.push(curDecoder);
                
                //保存设备的父资源
                curDecoder.setParent(curDepartment);
                m_xmlNode.push(curDecoder);
                
            } else if (m_strXmlNodeName.compareToIgnoreCase(STR_CHANNEL) == 0) {
                
                Channel curChannel = new Channel();
                
                for (int i = 0;i < attributes.getLength();i++) {
                    curChannel.m_mapChannelAttr.put(attributes.getLocalName(i), attributes.getValue(i));
                }
                // A Device on top receives the channel in its m_channel stack, and any other top
                // is cast to Decoder. setParent stores the raw object, which is why
                // Channel.getParent returns Object.
                Object object=m_xmlNode.peek();
                
                //保存通道的父资源
                curChannel.setParent(object);
                
                if(object instanceof Device){
                    
                  ((Device) object).m_channel.push(curChannel);
                  
                }else{
                    
                  ((Decoder)object).m_channel.push(curChannel);
                  
                }

                m_xmlNode.push(curChannel);
                
            } else if (m_strXmlNodeName.compareToIgnoreCase(STR_ALARM) == 0) {
                
                Alarm curAlarm = new Alarm();
                
                for (int i = 0;i < attributes.getLength();i++) {
                    curAlarm.m_mapAlarmAttr.put(attributes.getLocalName(i), attributes.getValue(i));
                }
                
                // Alarm elements must be direct children of a Device; otherwise this cast throws
                // ClassCastException.
                Device curDevice = (Device) m_xmlNode.peek();
                
                //保存警情资源的父资源
                curAlarm.setParent(curDevice);
                curDevice.m_alarm.push(curAlarm);
                m_xmlNode.push(curAlarm);
            }
            else if (m_strXmlNodeName.compareToIgnoreCase(STR_ALARMOUT) == 0) {
                
                Alarmout curAlarmout = new Alarmout();
                
                for (int i = 0;i < attributes.getLength();i++) {
                    curAlarmout.m_mapAlarmoutAttr.put(attributes.getLocalName(i), attributes.getValue(i));
                }
                
                // Same parent rule as for Alarm: the enclosing element must be a Device.
                Device curDevice = (Device) m_xmlNode.peek();
                
                //保存报警输出资源的父资源
                curAlarmout.setParent(curDevice);
                
                curDevice.m_alarmout.push(curAlarmout);
                m_xmlNode.push(curAlarmout);
                
            } else if(m_strXmlNodeName.compareToIgnoreCase(STR_TVWALL) == 0) {
                
                Tvwall curTvwall = new Tvwall();
                
                for (int i = 0;i < attributes.getLength();i++) {
                    curTvwall.m_mapTVWallAttr.put(attributes.getLocalName(i), attributes.getValue(i));
                }
                // TV walls hang off Departments and are pushed so that their Screen children can
                // be attached.
                Department curDepartment = (Department) m_xmlNode.peek();
                curDepartment.m_tvwall.push(curTvwall);
                
                //保存电视墙资源的父资源
                curTvwall.setParent(curDepartment);
                m_xmlNode.push(curTvwall);
                
            } else if(m_strXmlNodeName.compareToIgnoreCase(STR_SCREEN) == 0) {
                
                Screen curScreen = new Screen();
                for (int i = 0;i < attributes.getLength();i++) {
                    curScreen.m_mapScreenAttr.put(attributes.getLocalName(i), attributes.getValue(i));
                }
                // A Screen's enclosing element must be a Tvwall, or this cast throws
                // ClassCastException.
                Tvwall curTvwall = (Tvwall) m_xmlNode.peek();
                
                //保存Screen的父资源
                curScreen.setParent(curTvwall);
                curTvwall.m_screen.push(curScreen);
                
                m_xmlNode.push(curScreen);
            } else {
                
                // 不支持的节点，跳过直到其结束标签
                m_bNotSupportNode = true;
            }
            
        }

    }

    /**
     * Root node holding the Organization element's attributes and one root Department. The
     * department is built up front so that Department elements directly under Organization always
     * have a target. Like every node class here, it is an inner class, so code outside needs an
     * enclosing response instance to create one.
     */
    public class Organization {

        // 根部门
        private Department            m_department           = null;

        // 组织机构属性
        private Map<String, String>   m_mapOrganizationAttr  = null;

        // 组织机构属性
        public static final String STR_DSSTITLE      = "dsstitle";
        /**
         * Keys are matched case-sensitively. getModifiedTime reads "modifiedTime", and an
         * attribute spelled "modifytime" lands under that other key instead.
         */
        public static final String STR_MODIFIED_TIME = "modifiedTime";   

        public static final String STR_GRADE         = "grade";
        
        public static final String STR_MODIFY_TIME   = "modifytime";

        public Organization() {

            m_department = new Department();

            m_mapOrganizationAttr = new HashMap<String, String>();

        }

        public Map<String, String> getOrganizationAttr() {
            // Returns the live map, so changes a caller makes show up in later getter calls.
            return m_mapOrganizationAttr;

        }

        public Department getDepartment() {

            return m_department;

        }

        // 属性获取

        public String getDssTitle() {

            return m_mapOrganizationAttr.get(STR_DSSTITLE);
        }

        public int getGrade() {
            int iGrade = 0;

            try {

                // A missing grade passes null to Integer.valueOf, which throws
                // NumberFormatException. The result is then 0 after a printed stack trace, as it
                // is for a value such as "2a".
                iGrade = Integer.valueOf(m_mapOrganizationAttr.get(STR_GRADE));
            }
            catch (NumberFormatException e) {

                e.printStackTrace();
            }

            return iGrade;
        }

        public String getModifiedTime() {

            return m_mapOrganizationAttr.get(STR_MODIFIED_TIME);
        }

    }

    /**
     * Department node holding its own attributes and the child departments, devices, decoders and
     * TV walls, each in document order. Its parent link stays null for the root department,
     * because setParent is called only for nested departments.
     */
    public class Department extends Node {

        // 部门属性字段
        public static final String STR_CODING = "coding";

        public static final String STR_ENCODE = "encode";

        public static final String STR_ID = "id";

        public static final String STR_MODIFY_TIME = "modifytime";

        public static final String STR_NAME = "name";

        public static final String STR_TYPE = "type";

        // 部门下的设备
        private Stack<Device>          m_device              = null;
        // 部门下的解码器
        private Stack<Decoder> m_decoder = null;
        // 子部门
        private Stack<Department>      m_department          = null;
        // 下的电视墙
        private Stack<Tvwall> m_tvwall = null;
        // 部门信息
        private Map<String, String>    m_mapDepartmentAttr   = null;
        
        /** 父资源 **/
        private Department m_parent = null;

        public Department() {

            m_department = new Stack<Department>();
            m_device = new Stack<Device>();
            m_decoder = new Stack<Decoder>();
            m_tvwall = new Stack<Tvwall>();
            m_mapDepartmentAttr = new HashMap<String, String>();
        }

        public Map<String, String> getDepartmentAttr() {

            return m_mapDepartmentAttr;

        }
        
        /**
         * 保存父节点
         * @param parent 父节点
         */
        public void setParent(Department parent) {
            
            m_parent = parent;
        }
        
        /**
         * 获取父节点
         * @return 父节点
         */
        public Department getParent() {
            
            return m_parent;
        }

        /**
         * Deletes the type and encode attributes on this department and recursively in every
         * sub-department and device below it. Decoders and TV walls are not visited. Afterwards
         * getType returns null and getEncode returns 0.
         */
        public void removeUselessProperty() {

            if (m_mapDepartmentAttr.containsKey(STR_TYPE)) {
                m_mapDepartmentAttr.remove(STR_TYPE);
            }
            
            if (m_mapDepartmentAttr.containsKey(STR_ENCODE)) {
                m_mapDepartmentAttr.remove(STR_ENCODE);
            }
            
            if (m_department != null) {
                for (Department dep : m_department) {
                    dep.removeUselessProperty();
                }
            }

            if (m_device != null) {
                for (Device device : m_device) {
                    device.removeUselessProperty();
                }
            }
        }

        // 子部门获取接口
        public Stack<Department> getDepartment() {

            return m_department;

        }

        // 设备属性获取接口
        public Stack<Device> getDevice() {

            return m_device;

        }

        // 解码器属性获取接口
        public Stack<Decoder> getDecoder() {
            return m_decoder;

        }

        // 电视墙属性获取接口
        public Stack<Tvwall> getTvwall() {

            return m_tvwall;

        }

        public String getCoding() {

            return m_mapDepartmentAttr.get(STR_CODING);
        }

        /**
         * Unlike most numeric getters here, a missing or non-numeric value gives 0 without
         * printing a stack trace.
         */
        public int getEncode() {
            int encode = 0;
            try {
                encode = Integer.valueOf(m_mapDepartmentAttr.get(STR_ENCODE));
            }
            catch (NumberFormatException e) {
            }

            return encode;
        }

        public String getId() {

            return m_mapDepartmentAttr.get(STR_ID);
        }

        public String getName() {
            return m_mapDepartmentAttr.get(STR_NAME);
        }

        public String getType() {
            return m_mapDepartmentAttr.get(STR_TYPE);
        }
    }

    /**
     * Device node holding its attributes (including the decoded right keys), its Channel, Alarm
     * and Alarmout children, and the enclosing department.
     */
    public class Device extends Node {

        // 父资源
        private Department       m_parent        = null;

        /** 通道管理 */
        private Stack<Channel> m_channel       = null;

        // 报警资源
        private Stack<Alarm>     m_alarm         = null;

        // 报警输出资源
        private Stack<Alarmout>  m_alarmout      = null;

        /** 属性 */
        private Map<String, String> m_mapDeviceAttr = null;

        // 设备属性字段
        public static final String STR_ID               = "id";

        public static final String STR_IP               = "ip";

        public static final String STR_PORT             = "port";

        public static final String STR_USER             = "user";

        public static final String STR_PASSWORD         = "password";

        public static final String STR_DESC             = "desc";

        public static final String STR_CODING           = "coding";

        public static final String STR_NAME             = "name";

        public static final String STR_TITLE            = "title";

        public static final String STR_TYPE             = "type";

        public static final String STR_MODIFYTIME       = "modifytime";

        public static final String STR_TYPE_ID          = "typeid";

        public static final String STR_STATUS           = "status";

        public static final String STR_ALERT            = "alert";

        public static final String STR_ALERTOUT         = "alertout";

        public static final String STR_ASSIST_STREAM    = "assiststream";

        public static final String STR_RIGHTS           = "rights";

        public static final String STR_MANUFACTURER     = "manufacturer";

        public static final String STR_MODEL            = "model";

        public static final String STR_CHANNEL          = "channel";

        public static final String STR_MULTIPREVIEW     = "multipreview";
        
        /** 直播权限 */
        public static final String STR_LIVERIGHT = "liveright";

        /**  PTZ权限 */
        public static final String STR_PTZRIGHT  = "ptzright";
        
        /** PTZ高级权限 */
        public static final String STR_PTZHEIGHTRIGHT = "ptzheightright";

        /** 回放权限 */
        public static final String STR_PLAYBACKRIGHT = "playbackright";

        /** 下载权限 */
        public static final String STR_DOWNLOADRIGHT = "downloadright";

        /** 对讲权限 */
        public static final String STR_TALKRIGHT = "talkright";

        public Device() {

            m_channel = new Stack<Channel>();

            m_alarm = new Stack<Alarm>();

            m_alarmout = new Stack<Alarmout>();
            
            m_mapDeviceAttr = new HashMap<String, String>();
        }

        //返回设备所有属性
        public Map<String, String> getDeviceAttr() {
            
            // Live map: the right setters below write into it and removeUselessProperty deletes
            // from it, so any holder of this reference sees both.
            return m_mapDeviceAttr;
        }
        
        /**
         * 保存父节点
         * @param parent 父节点
         */
        public void setParent(Department parent) {
            
            m_parent = parent;
        }
        
        /**
         * 获取父节点
         * @return 父节点
         */
        public Department getParent() {
            
            return m_parent;
        }
        
        /**
         * Strips connection and descriptive attributes, then recurses into every channel, Alarm
         * and Alarmout. Afterwards getIp, getUser, getPassword, getDesc, getCoding and getModel
         * return null, and getPort, getAlert, getAlertout, getManufacturer and getMultipreview
         * return 0.
         */
        public void removeUselessProperty(){
            if (m_mapDeviceAttr != null) {
                if (m_mapDeviceAttr.containsKey(STR_ALERT)) {
                    m_mapDeviceAttr.remove(STR_ALERT);
                }
                if (m_mapDeviceAttr.containsKey(STR_ALERTOUT)) {
                    m_mapDeviceAttr.remove(STR_ALERTOUT);
                }
                if (m_mapDeviceAttr.containsKey(STR_CODING)) {
                    m_mapDeviceAttr.remove(STR_CODING);
                }
                if (m_mapDeviceAttr.containsKey(STR_DESC)) {
                    m_mapDeviceAttr.remove(STR_DESC);
                }
                if (m_mapDeviceAttr.containsKey(STR_IP)) {
                    m_mapDeviceAttr.remove(STR_IP);
                }
                if (m_mapDeviceAttr.containsKey(STR_MANUFACTURER)) {
                    m_mapDeviceAttr.remove(STR_MANUFACTURER);
                }
                if (m_mapDeviceAttr.containsKey(STR_MODEL)) {
                    m_mapDeviceAttr.remove(STR_MODEL);
                }
                if (m_mapDeviceAttr.containsKey(STR_MULTIPREVIEW)) {
                    m_mapDeviceAttr.remove(STR_MULTIPREVIEW);
                }
                if (m_mapDeviceAttr.containsKey(STR_PASSWORD)) {
                    m_mapDeviceAttr.remove(STR_PASSWORD);
                }
                if (m_mapDeviceAttr.containsKey(STR_PORT)) {
                    m_mapDeviceAttr.remove(STR_PORT);
                }
                if (m_mapDeviceAttr.containsKey(STR_USER)) {
                    m_mapDeviceAttr.remove(STR_USER);
                }                
            }
            
            if (m_channel != null) {
                for (Channel chn : m_channel) {
                    chn.removeUselessProperty();
                }
            }
            
            // Alarm and Alarmout pruning drops their entire attribute maps, not single keys.
            if (m_alarm != null) {
                for (Alarm alarm : m_alarm) {
                    alarm.removeUselessProperty();
                }
            }
            
            if (m_alarmout != null) {
                for (Alarmout alarmOut : m_alarmout) {
                    alarmOut.removeUselessProperty();
                }
            }
            
        }
        
        public Stack<Channel> getChannel() {
            return m_channel;

        }

        public Stack<Alarm> getAlarm() {
            return m_alarm;

        }

        public Stack<Alarmout> getAlarmout() {
            return m_alarmout;

        }

        public int getAlert() {
            int alert = 0;

            try {
                alert = Integer.valueOf(m_mapDeviceAttr.get(STR_ALERT));
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return alert;
        }

        public int getAlertout() {
            int alertout = 0;

            try {
                // When alertout is missing, this yields 0, like the other numeric getters.
                alertout = Integer.valueOf(m_mapDeviceAttr.get(STR_ALERTOUT));
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return alertout;
        }

        public int getAssistStream() {
            int assistStream = 0;

            try {
                assistStream = Integer.valueOf(m_mapDeviceAttr.get(STR_ASSIST_STREAM));
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return assistStream;
        }

        public int getChannelCount() {
            int iChannelCount = 0;

            try {
                String channelNum = m_mapDeviceAttr.get(STR_CHANNEL);
                // A missing value is checked first, so it only logs a debug line tagged
                // "channelNum" instead of printing a stack trace. Text that is present but not a
                // number still prints one. Both cases give 0.
                if (channelNum != null) {
                    
                    iChannelCount = Integer.valueOf(m_mapDeviceAttr.get(STR_CHANNEL));
                } else {
                    Log.d("channelNum", "null");
                }
               
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return iChannelCount;
        }

        public String getCoding() {
            return m_mapDeviceAttr.get(STR_CODING);
        }

        public String getDesc() {

            return m_mapDeviceAttr.get(STR_DESC);
        }

        public String getId() {

            return m_mapDeviceAttr.get(STR_ID);
        }

        public String getIp() {

            return m_mapDeviceAttr.get(STR_IP);
        }

        public int getManufacturer() {
            int manufacturer = 0;

            try {
                manufacturer = Integer.valueOf(m_mapDeviceAttr.get(STR_MANUFACTURER));
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return manufacturer;
        }

        public String getModel() {

            return m_mapDeviceAttr.get(STR_MODEL);
        }

        public int getMultipreview() {
            int multipreview = 0;

            try {
                multipreview = Integer.valueOf(m_mapDeviceAttr.get(STR_MULTIPREVIEW));
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return multipreview;

        }

        public String getPassword() {

            return m_mapDeviceAttr.get(STR_PASSWORD);
        }

        public int getPort() {
            int port = 0;
            try {
                port = Integer.valueOf(m_mapDeviceAttr.get(STR_PORT));
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return port;
        }

        /**
         * For devices built by onStartElement this is null whenever a rights attribute was
         * present, because that attribute was split into the separate right keys.
         */
        public String getRights() {

            return m_mapDeviceAttr.get(STR_RIGHTS);
        }

        public String getTitle() {

            return m_mapDeviceAttr.get(STR_TITLE);
        }

        public String getType() {

            return m_mapDeviceAttr.get(STR_TYPE);
        }

        public int getTypeid() {
            int typeid = 0;
            try {
                typeid = Integer.valueOf(m_mapDeviceAttr.get(STR_TYPE_ID));
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return typeid;
        }

        public String getUser() {

            return m_mapDeviceAttr.get(STR_USER);
        }
        
        /**
         * Each right value is the text after the colon of the matching rights entry, for example
         * "1" from "9001:1" for live. It is null when no such entry was present.
         */
        public String getLiveright() {
            return m_mapDeviceAttr.get(STR_LIVERIGHT);
        }
        
        /**
         * The setters overwrite the same keys the parser filled, so the matching getter returns
         * the last value set.
         */
        public void setLiveRight(String right) {
            m_mapDeviceAttr.put(STR_LIVERIGHT, right);
        }
        
        public String getPtzright() {
            return m_mapDeviceAttr.get(STR_PTZRIGHT);
        }
        
        public void setPTZRight(String right) {
            m_mapDeviceAttr.put(STR_PTZRIGHT, right);
        }
        
        public String getPtzHeighRight() {
            return m_mapDeviceAttr.get(STR_PTZHEIGHTRIGHT);
        }
        
        public void setPTZHeighRight(String right) {
            m_mapDeviceAttr.put(STR_PTZHEIGHTRIGHT, right);
        }
        
        public String getPlaybackRight() {
            return m_mapDeviceAttr.get(STR_PLAYBACKRIGHT);
        }
        
        public void setPlaybackRight(String right) {
            m_mapDeviceAttr.put(STR_PLAYBACKRIGHT, right);
        }
        
        public String getDownloadRight() {
            return m_mapDeviceAttr.get(STR_DOWNLOADRIGHT);
        }
        
        public void setDownloadRight(String right) {
            m_mapDeviceAttr.put(STR_DOWNLOADRIGHT, right);
        }
        
        public String getTalkRight() {
            return m_mapDeviceAttr.get(STR_TALKRIGHT);
        }
        
        public void setTalkRight(String right) {
            m_mapDeviceAttr.put(STR_TALKRIGHT, right);
        }
        public String getName() {
            return m_mapDeviceAttr.get(STR_NAME);
        }
    }

    /**
     * Attribute-only leaf under a Device. It has no children, and its map is package-private with
     * no public accessor, so outside code reads it only through the typed getters.
     */
    public class Alarm extends Node {

        private Device               m_parent             = null;

        Map<String, String> m_mapAlarmAttr       = null;

        public static final String  STR_ID               = "id";

        public static final String  STR_NUM              = "num";

        public static final String  STR_NAME             = "name";

        public static final String  STR_RIGHTS           = "rights";

        public static final String  STR_TITLE            = "title";

        public static final String  STR_ALARMTYPE        = "alarmType";

        public static final String  STR_ALARMLEVEL       = "alarmLevel";

        public static final String STR_ALERT_TYPE = "alerttype";
        
        public static final String STR_ALERT_GRADE = "alertGrade";

        public Alarm() {

            m_mapAlarmAttr = new HashMap<String, String>();
        }

        /**
         * 保存父节点
         * @param parent 父节点
         */
        public void setParent(Device parent) {

            m_parent = parent;
        }

        /**
         * 获取父节点
         * @return 父节点
         */
        public Device getParent() {

            return m_parent;
        }

        /**
         * Drops the whole attribute map rather than single keys. Every getter below dereferences
         * the map, so they must be called only before this runs.
         */
        public void removeUselessProperty() {
            
            m_mapAlarmAttr = null;
        }

        /**
         * The lookup uses "alertGrade" with a capital G, while getAlertType uses the all-lowercase
         * "alerttype"; keys must match the XML exactly.
         */
        public int getAlertGrade() {
            int level = 0;

            try {
                level = Integer.valueOf(m_mapAlarmAttr.get(STR_ALERT_GRADE));
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return level;
        }

        public int getAlertType() {
            int type = 0;

            try {
                type = Integer.valueOf(m_mapAlarmAttr.get(STR_ALERT_TYPE));
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return type;
        }

        public String getId() {

            return m_mapAlarmAttr.get(STR_ID);
        }

        public int getNum() {
            int num = 0;

            try {
                num = Integer.valueOf(m_mapAlarmAttr.get(STR_NUM));
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return num;
        }

        public String getTitle() {

            return m_mapAlarmAttr.get(STR_TITLE);
        }

    }

    /**
     * Same shape as Alarm, but with an alertdev value instead of a grade. Its parent field is
     * public, unlike the parent fields of the other nodes.
     */
    public class Alarmout extends Node {

        public Device                  m_parent             = null;

        Map<String, String>   m_mapAlarmoutAttr    = null;

        public static final String  STR_ID               = "id";

        public static final String  STR_NUM              = "num";

        public static final String  STR_NAME             = "name";

        public static final String  STR_ALERT_DEV        = "alertdev";

        public static final String  STR_RIGHTS           = "rights";

        public static final String  STR_TITLE            = "title";

        public static final String  STR_ALARMTYPE        = "alarmType";

        public static final String STR_ALERT_TYPE = "alerttype";
        
        

        public Alarmout() {

            m_mapAlarmoutAttr = new HashMap<String, String>();

        }

        /**
         * 保存父节点
         * @param parent 父节点
         */
        public void setParent(Device parent) {

            m_parent = parent;
        }

        /**
         * 获取父节点
         * @return 父节点
         */
        public Device getParent() {

            return m_parent;
        }

        /**
         * As with Alarm, the map is dropped entirely, so the getters must run before this.
         */
        public void removeUselessProperty() {
            m_mapAlarmoutAttr = null;
        }

        public int getAlertDev() {
            int dev = 0;

            try {
                dev = Integer.valueOf(m_mapAlarmoutAttr.get(STR_ALERT_DEV));
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return dev;
        }

        public int getAlertType() {
            int type = 0;

            try {
                type = Integer.valueOf(m_mapAlarmoutAttr.get(STR_ALERT_TYPE));
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return type;
        }

        public String getId() {

            return m_mapAlarmoutAttr.get(STR_ID);
        }

        public int getNum() {
            int num = 0;

            try {
                num = Integer.valueOf(m_mapAlarmoutAttr.get(STR_NUM));
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return num;
        }

        public String getTitle() {

            return m_mapAlarmoutAttr.get(STR_TITLE);
        }

    }

    /**
     * Channel leaf whose parent is a Device or a Decoder, depending on the element it was found
     * in. A caller has to check the parent's type before casting it.
     */
    public class Channel extends Node {

        private Object       m_parent       = null;

        Map<String, String>   m_mapChannelAttr    = null;
        
        public static final String  STR_ID               = "id";

        public static final String  STR_NUM              = "num";

        public static final String  STR_DESC             = "desc";

        public static final String  STR_PUBLISH          = "publish";

        public static final String  STR_RIGHTS           = "rights";

        public static final String  STR_TITLE            = "title";

        public static final String  STR_CHNELTYPE        = "channelType";

        public static final String  STR_MAXSPLITSCREEN   = "maxsplitscreen";

        public static final String  STR_CAMERTYPE        = "cameraType";

        public static final String  STR_NAME             = "name";

        public static final String STR_CAMERA = "camera";
        
        public Channel() {

            m_mapChannelAttr = new HashMap<String, String>();

        }

        /**
         * 保存父节点，父节点可能是设备或者解码器
         * @param parent 父节点
         */
        public void setParent(Object parent) {

            m_parent = parent;
        }

        /**
         * 获取父节点，父节点可能是设备或者解码器
         * @return 父节点
         */
        public Object getParent() {

            return m_parent;
        }

        /**
         * Removes only camera and desc; afterwards getCamera gives 0 and getDesc null. Unlike
         * Alarm, the map itself stays, so the other getters keep working.
         */
        public void removeUselessProperty() {

            if (m_mapChannelAttr.containsKey(STR_CAMERA)) {
                m_mapChannelAttr.remove(STR_CAMERA);
            }
            if (m_mapChannelAttr.containsKey(STR_DESC)) {
                m_mapChannelAttr.remove(STR_DESC);
            }
        }

        public int getCamera() {
            int camera = 0;

            try {
                camera = Integer.valueOf(m_mapChannelAttr.get(STR_CAMERA));
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return camera;
        }

        public String getDesc() {

            return m_mapChannelAttr.get(STR_DESC);
        }

        public String getId() {

            return m_mapChannelAttr.get(STR_ID);
        }

        /**
         * Returned as text, unlike Alarm.getNum and Alarmout.getNum, which parse to int.
         */
        public String getNum() {

            return m_mapChannelAttr.get(STR_NUM);
        }

        public String getTitle() {

            return m_mapChannelAttr.get(STR_TITLE);
        }
        
        public String getPublish() {
            return m_mapChannelAttr.get(STR_PUBLISH);
        }
        
        public String getMaxSplitScreen() {
            return m_mapChannelAttr.get(STR_MAXSPLITSCREEN);
        }
        
        public String getName() {
            return m_mapChannelAttr.get(STR_NAME);
        }
    }

    // 解码器资源
    public class Decoder extends Node {

        /** 属性 */
        Map<String, String>              m_mapDecoderAttr = null;

        // 解码器下的通道
        private Stack<Channel> m_channel        = null;

        /** 父资源 */
        private Department               m_parent         = null;

        // 解码器字段
        public static final String       STR_ID           = "id";

        public static final String       STR_TITLE        = "title";

        public static final String       STR_CHANNEL      = "channel";

        public static final String       STR_TYPEID       = "typeid";

        public static final String       STR_TYPE         = "type";

        public static final String       STR_CODING       = "coding";

        public static final String       STR_RIGHTS       = "rights";

        public static final String       STR_DESC         = "desc";

        public static final String       STR_DECODERMODE  = "decodermode";


        public Decoder() {

            m_mapDecoderAttr = new HashMap<String, String>();
            m_channel = new Stack<Channel>();
        }

        /**
         * Returns the Channel children that onStartElement pushed. getChannel below is a different
         * thing: the channel attribute parsed as a number.
         */
        public Stack<Channel> getChannels() {

            return m_channel;

        }

        /**
         * 保存父节点
         * @param parent 父节点
         */
        public void setParent(Department parent) {

            m_parent = parent;
        }

        /**
         * 获取父节点
         * @return 父节点
         */
        public Department getParent() {

            return m_parent;
        }

        // 属性获取

        public String getId() {

            return m_mapDecoderAttr.get(STR_ID);
        }

        /**
         * A missing or non-numeric value gives 0.
         */
        public int getChannel() {

            int iChannl = 0;
            try {

                iChannl = Integer.valueOf(m_mapDecoderAttr.get(STR_CHANNEL));
            }
            catch (java.lang.NumberFormatException e) {
            }
            return iChannl;
        }

        public String getCoding() {

            return m_mapDecoderAttr.get(STR_CODING);
        }

        public String getDocoderMode() {

            return m_mapDecoderAttr.get(STR_DECODERMODE);
        }

        public String getRights() {

            return m_mapDecoderAttr.get(STR_RIGHTS);
        }

        public String getTitle() {

            return m_mapDecoderAttr.get(STR_TITLE);
        }

        public String getType() {

            return m_mapDecoderAttr.get(STR_TYPE);
        }

        /**
         * A missing or non-numeric typeid gives 0.
         */
        public int getTypeId() {

            int iTypeId = 0;
            try {

                iTypeId = Integer.valueOf(m_mapDecoderAttr.get(STR_TYPEID));
            }
            catch (java.lang.NumberFormatException e) {
            }
            return iTypeId;
        }

    }

    // 电视墙资源
    public class Tvwall {

        // 父资源
        private Department            m_parent           = null;

        /** Screen管理 */
        private Stack<Screen>         m_screen           = null;

        /** 属性 */
        private Map<String, String>   m_mapTVWallAttr    = null;

        // 电视墙字段
        public static final String    STR_ID             = "id";  

        /**
         * Tvwall does not extend Node, so unlike Screen and the other tree nodes it has no show
         * flag.
         */
        public static final String    STR_NAME           = "name";

        public static final String    STR_WIDTH          = "width";

        public static final String    STR_HEIGHT         = "height";

        public static final String    STR_CODING         = "coding";

        public static final String    STR_RIGHT          = "rights";
        
        public Tvwall() {

            m_screen = new Stack<Screen>();

            m_mapTVWallAttr = new HashMap<String, String>();
        }

        /**
         * 保存父节点
         * @param parent 父节点
         */
        public void setParent(Department parent) {

            m_parent = parent;
        }

        /**
         * 获取父节点
         * @return 父节点
         */
        public Department getParent() {

            return m_parent;
        }

        /**
         * Screens in document order, filled by onStartElement when Screen elements are nested in
         * this wall.
         */
        public Stack<Screen> getScreen() {

            return m_screen;
        }

        public String getCoding() {

            return m_mapTVWallAttr.get(STR_CODING);
        }

        public int getHeight() {

            int iHeight = 0;
            try {

                iHeight = Integer.valueOf(m_mapTVWallAttr.get(STR_HEIGHT));
            }
            catch (NumberFormatException e) {

                e.printStackTrace();
            }
            return iHeight;
        }

        public String getId() {

            return m_mapTVWallAttr.get(STR_ID);
        }

        public String getName() {

            return m_mapTVWallAttr.get(STR_NAME);
        }

        public int getWidth() {

            int iWidth = 0;
            
            try {
                
                iWidth = Integer.valueOf(m_mapTVWallAttr.get(STR_WIDTH));
            }
            catch (NumberFormatException e) {
                
                e.printStackTrace();
            }
            return iWidth;
        }
    }

    // Screen资源
    public class Screen extends Node {

        /** 父资源 */
        private Tvwall              m_parent      = null;

        /** 属性 */
        private Map<String, String> m_mapScreenAttr = null;

        // Screen字段
        public static final String  STR_CHANNELNUM  = "channelnum";

        public static final String  STR_DECODER     = "decoder";

        public static final String  STR_DECODERTYPE = "decodertype";

        public static final String  STR_HEIGHT      = "height";

        public static final String  STR_LEFT        = "left";

        public static final String  STR_SCREENNAME  = "screenname";

        public static final String  STR_TOP         = "top";

        public static final String  STR_TYPE        = "type";

        public static final String  STR_WIDTH       = "width";

        public Screen() {

            m_mapScreenAttr = new HashMap<String, String>();
        }

        /**
         * 保存父节点
         * @param parent 父节点
         */
        public void setParent(Tvwall parent) {

            m_parent = parent;
        }

        /**
         * 获取父节点
         * @return 父节点
         */
        public Tvwall getParent() {

            return m_parent;
        }

        /**
         * Screen numbers are parsed one key at a time, each falling back to 0. A screen with only
         * left and top set still returns 0 for width and height rather than failing.
         */
        public int getChannelNum() {

            int iChannelNum = 0;
            
            try {
                
                iChannelNum = Integer.valueOf(m_mapScreenAttr.get(STR_CHANNELNUM));
            }
            catch (NumberFormatException e) {
                
                e.printStackTrace();
            }
            
            return iChannelNum;
        }

        /**
         * Returns the raw decoder attribute text; no link to a Decoder node in the tree is made.
         */
        public String getDecoder() {

            return m_mapScreenAttr.get(STR_DECODER);
        }

        public int getDecoderType() {

            int iDecoderType = 0;
            try {

                iDecoderType = Integer.valueOf(m_mapScreenAttr.get(STR_DECODERTYPE));
            }
            catch (NumberFormatException e) {

                e.printStackTrace();
            }
            return iDecoderType;
        }

        public int getHeight() {

            int iHeight = 0;
            try {

                iHeight = Integer.valueOf(m_mapScreenAttr.get(STR_HEIGHT));
            }
            catch (NumberFormatException e) {

                e.printStackTrace();
            }
            return iHeight;
        }

        public int getWidth() {

            int iWidth = 0;
            
            try {
                
                iWidth = Integer.valueOf(m_mapScreenAttr.get(STR_WIDTH));
            }
            catch (NumberFormatException e) {
                
                e.printStackTrace();
            }
            return iWidth;
        }

        public int getTop() {

            int iTop = 0;
            
            try {
                
                iTop = Integer.valueOf(m_mapScreenAttr.get(STR_TOP));
            }
            catch (NumberFormatException e) {
                
                e.printStackTrace();
            }
            return iTop;
        }

        public int getLeft() {
            
            int iLeft = 0;
            
            try {
                
                iLeft = Integer.valueOf(m_mapScreenAttr.get(STR_LEFT));
            }
            catch (NumberFormatException e) {
                
                e.printStackTrace();
            }
            return iLeft;
        }

        public String getScreenName() {
            
            return m_mapScreenAttr.get(STR_SCREENNAME);
        }

        public int getType() {

            int iType = 0;
            try {

                iType = Integer.valueOf(m_mapScreenAttr.get(STR_TYPE));
            }
            catch (NumberFormatException e) {

                e.printStackTrace();
            }
            return iType;
        }
    }

    /**
     * Base of most tree nodes. It carries a show flag that starts false and that nothing in the
     * parsing reads or writes, so its value is set only by callers.
     */
    public class Node {
        
        private boolean m_isShow = false;
        
        public boolean isShow() {
            
            return m_isShow;
        }
        
        public void setShow(boolean isShow) {
            m_isShow = isShow;
        }
    }
}
