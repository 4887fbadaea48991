/*
 * Cordova plugin that lets the page pick a time of day. "setTime" opens a 24-hour picker on the UI
 * thread, preset to the current local time; the chosen time is stored as "HH:mm" in the static
 * time field and the page's rr() function is called. "getTime" reads that stored value back, and
 * any other action gets an ERROR result.
 */
package com.ralviria.pinganyun;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.TimeZone;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimePlugin  extends CordovaPlugin {
		JSONObject jsonObject = new JSONObject();
		Activity activity;
		private TimePickerDialog tpd;
		private static String time;
		private String hour ;
		private String min ;
        @Override
        public boolean execute(String action, JSONArray data,
                CallbackContext callbackContext) throws JSONException {
        	activity = cordova.getActivity();    	
        	PluginResult result = null;
        	if(action.equals("setTime")){
        		activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						TimePickerDialog.OnTimeSetListener  otsl=new TimePickerDialog.OnTimeSetListener() {			
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								// Pads to two digits, e.g. 9:05 becomes "09:05".
								if(hourOfDay<10)
									hour="0"+hourOfDay;
								else
									hour=hourOfDay+"";
								if(minute<10)
									min="0"+minute;
								else
									min=minute+"";
								time=hour+":"+min;
								try {
									jsonObject.put("Time", time);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								tpd.dismiss();
								// The page hears that a time was picked only through this call.
								MainActivity.mainActivity.loadJavascript("try{rr();}catch(e){}");
							}
						};
						Calendar c = Calendar.getInstance(TimeZone.getDefault());
						int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
						int minute = c.get(Calendar.MINUTE);
						tpd = new TimePickerDialog(activity, otsl, hourOfDay, minute, true);
						tpd.show();
					}
				});
        		// Sent before the user picks, so it carries the previous selection, or null if
        		// none was made yet.
        		result = new PluginResult(PluginResult.Status.OK, time);
        	}else if(action.equals("getTime")){
        		// Replaces null with "" so getTime returns a string even before any pick.
        		if(time==null){
        			time="";
        		}
        		result = new PluginResult(PluginResult.Status.OK, time);
        	}
            if (result == null) {
                result = new PluginResult(PluginResult.Status.ERROR);
            }
            callbackContext.sendPluginResult(result);
            return true;
        }
}
