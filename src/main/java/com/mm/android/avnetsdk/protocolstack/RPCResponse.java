/*
 * Base class for incoming RPC replies. Deserialize checks a status byte in the 32-byte header,
 * decodes the rest as UTF-8 JSON, reads its boolean "result" into m_result, and then hands the
 * object to the subclass's parseJosonObject, which uses m_result to decide whether to read params.
 */
package com.mm.android.avnetsdk.protocolstack;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RPCResponse implements IPDU {

    private static final String RESULT = "result";
    protected static final String PARAMS = "params";
    public boolean m_result;
    private JSONObject m_jsonObject = null;

    public RPCResponse(){
        m_result = false;
    }

    @Override
    public boolean Deserialize(byte[] serialize) {
        boolean re = false;
        // A non-zero byte at offset 12 marks failure and skips the body. An array shorter than 13
        // bytes throws ArrayIndexOutOfBoundsException.
        m_result = serialize[12] == 0;

        if(m_result){
            try {
                // Fewer than 32 bytes gives a negative length, and the String constructor throws
                // an unchecked IndexOutOfBoundsException.
                String jsonString = new String(serialize, 32, (serialize.length - 32), "utf-8");
                Log.d("F6 Response:", jsonString);
                m_jsonObject = new JSONObject(jsonString);
                // If "result" is missing, JSONException skips the parse, and m_result stays true
                // from the header check while the method returns false.
                m_result = m_jsonObject.getBoolean(RESULT);
                parseJosonObject(m_jsonObject);
                // True means only that the JSON was read; the call may still have failed, which
                // m_result reports.
                re = true;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return re;
    }

    @Override
    public byte[] Serialize() {
        return null;
    }

    public abstract void parseJosonObject(JSONObject jobject);
}
