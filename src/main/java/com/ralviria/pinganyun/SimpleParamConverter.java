/*
 * Turns a one-key JSON request into a ksoap2 SoapObject named after that key. Each child is an
 * object with "type" and "value" and becomes a typed PropertyInfo; a child that can't be read that
 * way is added as a nested SoapObject of typed fields instead. All elements share one fixed
 * namespace.
 */
package com.ralviria.pinganyun;

import com.zendetro.mobile.plugins.ws.WSParamConverter;

import java.util.Iterator;

import org.apache.cordova.LOG;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class SimpleParamConverter implements WSParamConverter {

	@Override
	public SoapObject convertParam(SoapSerializationEnvelope envelope,
			JSONObject data, SoapObject request) throws JSONException {
		// Only the first key is used; an empty object makes next() throw NoSuchElementException.
		String key = data.keys().next();
		JSONObject req = data.getJSONObject(key);
		SoapObject param =new SoapObject("http://www.sttri.com.cn/ns1MobileServices/",key);
		Iterator<String> keyIt = req.keys();
		while(keyIt.hasNext()){
			String key2 = keyIt.next();
			JSONObject obj = req.getJSONObject(key2);
			try{
				PropertyInfo pro = new PropertyInfo();
				pro.setNamespace("http://www.sttri.com.cn/ns1MobileServices/");
				pro.setName(key2);
				String v_type = obj.getString("type");
				// Type names match regardless of case; any other type adds the property with no
				// type or value set.
				if(v_type.toLowerCase().equals("string")){
					pro.setType(PropertyInfo.STRING_CLASS);
					pro.setValue(obj.getString("value"));
				}
				else if(v_type.toLowerCase().equals("int")){
					pro.setType(PropertyInfo.INTEGER_CLASS);
					// A non-numeric value such as "abc" throws NumberFormatException, sending this
					// child down the nested path below.
					pro.setValue(Integer.valueOf(obj.getString("value")));
				}else if(v_type.toLowerCase().equals("boolean")){
					pro.setType(PropertyInfo.BOOLEAN_CLASS);
					// Boolean.valueOf gives false for anything but "true".
					pro.setValue(Boolean.valueOf(obj.getString("value")));
				}else if(v_type.toLowerCase().equals("long")){
					pro.setType(PropertyInfo.LONG_CLASS);
					pro.setValue(Long.valueOf(obj.getString("value")));
				}
				param.addProperty(pro);
			} catch(Exception e){
				Iterator<String> keyIt2 = obj.keys();
				SoapObject so = new SoapObject("http://www.sttri.com.cn/ns1MobileServices/",key2);
				while(keyIt2.hasNext()){
					String key3 = keyIt2.next();
					LOG.d("=====LISE======",key3);
					JSONObject obj2 = obj.getJSONObject(key3);
					PropertyInfo pro2 = new PropertyInfo();
					pro2.setNamespace("http://www.sttri.com.cn/ns1MobileServices/");
					pro2.setName(key3);
					String v_type = obj2.getString("type");
					if(v_type.toLowerCase().equals("string")){
						pro2.setType(PropertyInfo.STRING_CLASS);
						pro2.setValue(obj2.getString("value"));
					}
					else if(v_type.toLowerCase().equals("int")){
						pro2.setType(PropertyInfo.INTEGER_CLASS);
						pro2.setValue(Integer.valueOf(obj2.getString("value")));
					}else if(v_type.toLowerCase().equals("boolean")){
						pro2.setType(PropertyInfo.BOOLEAN_CLASS);
						pro2.setValue(Boolean.valueOf(obj2.getString("value")));
					}else if(v_type.toLowerCase().equals("long")){
						pro2.setType(PropertyInfo.LONG_CLASS);
						pro2.setValue(Long.valueOf(obj2.getString("value")));
					}
					so.addProperty(pro2);
				}
				param.addSoapObject(so);
			}
		}
		
		return param;
	}

}
