/*
 * Builds the POST request that asks for video from one camera in the 3.x protocol. Setters fill
 * the device, camera, type, mobile, plan and stream fields, and formatUrl and formatBody turn them
 * into the target URL and a form-style body.
 */
package dh.android.protocol.dssprotocol;

public class DHCFLRequestVideoRequest3_0 extends DHCFLRequest {
    private byte m_type;
    private int m_streamType;
    private int m_mobile;
    private int m_cameraId;
    private String m_strDevId;
    private int m_planId;

    public DHCFLRequestVideoRequest3_0() {
        this.m_type = 0;
        this.m_streamType = 0;
        this.m_cameraId = 0;
        this.m_mobile = 0;
        this.m_planId = 0;
        this.m_strDevId = null;
        this.m_strMethod = "POST";
        this.m_strContentType = "application/octet-stream";
        // Tags the request with operation cuRequestVideo, the same name that Operation.createPDU
        // maps to DHCFLRequestVideoResponse.
        this.m_mapCFLAsynch.put("operation", "cuRequestVideo");
        this.m_mapCFLAsynch.put("unit", "OP_CLIENT");
    }

    public void setDevId(String strDevId) {
        this.m_strDevId = strDevId;
    }

    public void setMobile(int mobile) {
        this.m_mobile = mobile;
    }

    public void setPlanId(int planId) {
        this.m_planId = planId;
    }

    public void setCameraId(int cameraId) {
        this.m_cameraId = cameraId;
    }

    public void setType(byte type) {
        this.m_type = type;
    }

    public void setStream(int streamType) {
        this.m_streamType = streamType;
    }

    @Override
    protected String formatUrl() {
        // The URL path is always cuRequestVideo, appended after the destination host and port.
        return String.format("http://%1$s:%2$d/%3$s", this.m_strDestIp, Integer.valueOf(this.m_nDestPort), "cuRequestVideo");
    }

    @Override
    protected String formatBody() {
        // Device and camera are joined by a literal $: device D1 with camera 3, type 0, mobile 1,
        // plan 0 and stream 1 gives cameraid=D1$3&type=0&mobile=1&planIde=0&streamtype=1. An unset
        // device id prints as null.
        return String.format("cameraid=%1$s$%2$d&type=%3$d&mobile=%4$d&planIde=%5$d&streamtype=%6$d", this.m_strDevId, Integer.valueOf(this.m_cameraId), Byte.valueOf(this.m_type), Integer.valueOf(this.m_mobile), Integer.valueOf(this.m_planId), Integer.valueOf(this.m_streamType));
    }

    @Override
    protected void parseBody(String strBody) {
    }
}
