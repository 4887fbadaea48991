/*
 * Base class for outgoing RPC messages. Serialize builds a JSON object from the subclass's method
 * name, params and extra top-level entries plus a sequence id, then places its UTF-8 bytes behind
 * a fixed 32-byte binary header that carries the lengths, the id and a session id. Callers must
 * set m_session before serializing.
 */
package com.mm.android.avnetsdk.protocolstack;

import android.util.Log;

import com.mm.android.avnetsdk.utilty.ExtByte;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RPCRequest implements IPDU {

    public int m_object;
    public byte[] m_session;
    /**
     * Taken once per instance in the constructor, so serializing the same object again reuses the
     * same id.
     */
    public int m_nSequenceID;

    public RPCRequest(){
        m_object = 0x1234;
        m_nSequenceID = SequenceHelper.getNextID();
    }

    @Override
    public boolean Deserialize(byte[] serialize) {
        // Requests are only sent, so parsing incoming bytes is always refused.
        return false;
    }

    @Override
    public byte[] Serialize() {

        try {

            JSONObject jobject = new JSONObject();

            jobject.put("object", m_object);
            jobject.put("method", getMethod());

            JSONObject jsonParam = getParam();
            if (jsonParam == null) {
                // JSONObject.NULL keeps a "params" key with a JSON null value rather than dropping
                // the key.
                jobject.put("params",JSONObject.NULL);
            } else {
                jobject.put("params", jsonParam);
            }

            jobject.put("id", m_nSequenceID);

            // getExtraValue is called twice and each subclass call builds a new map. Extra keys go
            // in after "id" and overwrite any key with the same name.
            if (getExtraValue() != null){
            	Iterator<Map.Entry<String, Object>> iter = getExtraValue().entrySet().iterator();
            	while (iter.hasNext()) {
			        Map.Entry<String, Object> entry = iter.next();
			        String key = entry.getKey();
			        Object value = entry.getValue();
			        jobject.put(key, value);
			    }
            }

            String strRPCConfig = jobject.toString();

            Log.d("test",strRPCConfig);

            byte[] pData = strRPCConfig.getBytes("utf-8");
            byte[] pushData = null;
            int nLen = pData.length;

            // The header is 32 bytes and any byte not written below stays zero; for a 100-byte
            // JSON body, the array is 132 bytes with the body starting at offset 32.
            pushData = new byte[nLen + 32];
            pushData[0] = (byte) 0xF6;
            // 载荷长度
            ExtByte.DWORD(pushData, 4, nLen);
            // 序列号
            ExtByte.DWORD(pushData, 8, m_nSequenceID);


            // 约定，发送长度为消息主体长度
            ExtByte.DWORD(pushData, 16, nLen);
            // 会话ID
            System.arraycopy(m_session, 0, pushData, 24, 4);

            System.arraycopy(pData, 0, pushData, 32, nLen);

            return pushData;

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON or encoding it fails.
        return null;
    }

    abstract protected String getMethod();

    abstract protected JSONObject getParam();

    public abstract Map<String, Object> getExtraValue();
}
