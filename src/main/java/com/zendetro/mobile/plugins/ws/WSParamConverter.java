package com.zendetro.mobile.plugins.ws;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Converts a JSON object of call parameters into SOAP request properties; implementations may also
 * register types on the envelope.
 */
public interface WSParamConverter {

    /**
     * 将JSON转换为WebService的参数
     *
     * @param soapEnvelope WebService的Envelope
     * @param paramsJson   存放WebService参数的JSON对象
     * @param request      存储WebService参数的Request对象
     * @return request WebService参数的Request对象
     */
    SoapObject convertParam(SoapSerializationEnvelope soapEnvelope, JSONObject paramsJson, SoapObject request) throws JSONException;
}
