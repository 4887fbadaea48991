/*
 * Cordova plugin that lets the web page pick one camera from a list. A set action (setCameraName
 * or setCameraNameNew) takes two parallel JSON arrays of names and IDs, shows a
 * ChangeAddressDialog on the UI thread and answers OK at once. When the user picks an entry, the
 * chosen name and its matching ID are stored in static fields and a JavaScript function is called.
 * The page then calls the matching get action to read them back as [id, name].
 */
package wheel.widget;

import android.app.Activity;

import com.ralviria.pinganyun.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class CameraNamePlugin extends CordovaPlugin {
	/**
	 * Static, so the last pick survives between the set call, the dialog callback and later get
	 * calls, even across plugin instances.
	 */
	private static String cameraName = null;
	private static String cameraID = null;
	/**
	 * Parallel arrays: name[i] and ID[i] describe the same camera.
	 */
	private String[] name = null;
	private String[] ID = null;
	private JSONArray jsonArrayCamera = null;
	private JSONArray jsonArrayID = null;
	private ChangeAddressDialog mChangeAddressDialog;
	Activity activity;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) {
		activity = this.cordova.getActivity();
		PluginResult result = null;
		if (action.equals("setCameraName")) {
			// Clearing the previous pick first makes a get call before the new choice fail instead
			// of returning the old camera.
			name = null;
			ID = null;
			jsonArrayCamera = null;
			jsonArrayID = null;
			cameraName = null;
			cameraID = null;
			try {
				jsonArrayCamera = args.getJSONArray(0);
				name = new String[jsonArrayCamera.length()];
				jsonArrayID = args.getJSONArray(1);
				ID = new String[jsonArrayID.length()];
				if (jsonArrayCamera != null) {
					// Loops over the name count; an ID array shorter than the name array makes
					// getString throw, which gives an ERROR result, while extra IDs are ignored.
					for (int i = 0; i < jsonArrayCamera.length(); i++) {
						name[i] = jsonArrayCamera.getString(i);
						ID[i] = jsonArrayID.getString(i);
					}
				}
				// The dialog is a view, so it is built and shown on the UI thread rather than the
				// thread running execute.
				activity.runOnUiThread(new Runnable() {	
					@Override
					public void run() {
						mChangeAddressDialog = new ChangeAddressDialog(activity);
						mChangeAddressDialog.setmProvinceDatas(name);
						mChangeAddressDialog.show();
						mChangeAddressDialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
							
							@Override
							public void onClick(String cameraName_s) {
								cameraName = cameraName_s;
								// Maps the picked name to its ID by position: with names [A, B]
								// and IDs [1, 2], picking B gives index 1 and cameraID 2.
								cameraID = ID[getIndex(name, cameraName)];
								MainActivity.mainActivity.loadJavascript("try{getCameraName();}catch(e){}");
							}
						});
					}
				});
				// OK is sent before the user chooses; the choice is reported later through the
				// JavaScript call.
				result = new PluginResult(PluginResult.Status.OK);
			} catch (JSONException e) {
				result = new PluginResult(PluginResult.Status.ERROR,
						e.getLocalizedMessage());
			}
		} else if (action.equals("getCameraName")) {
			// With no pick stored yet, result stays null and becomes ERROR below.
			if(cameraID!=null){
				JSONArray getData = new JSONArray();
				try {
					getData.put(0, cameraID);
					getData.put(1, cameraName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				result = new PluginResult(PluginResult.Status.OK, getData);
			}
		}else if (action.equals("setCameraNameNew")) {
			// Same flow as setCameraName, except that the pick calls getCameraNameNew in the page.
			name = null;
			ID = null;
			jsonArrayCamera = null;
			jsonArrayID = null;
			cameraName = null;
			cameraID = null;
			try {
				jsonArrayCamera = args.getJSONArray(0);
				name = new String[jsonArrayCamera.length()];
				jsonArrayID = args.getJSONArray(1);
				ID = new String[jsonArrayID.length()];
				if (jsonArrayCamera != null) {
					for (int i = 0; i < jsonArrayCamera.length(); i++) {
						name[i] = jsonArrayCamera.getString(i);
						ID[i] = jsonArrayID.getString(i);
					}
				}
				activity.runOnUiThread(new Runnable() {	
					@Override
					public void run() {
						mChangeAddressDialog = new ChangeAddressDialog(activity);
						mChangeAddressDialog.setmProvinceDatas(name);
						mChangeAddressDialog.show();
						mChangeAddressDialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
							@Override
							public void onClick(String cameraName_s) {
								cameraName = cameraName_s;
								cameraID = ID[getIndex(name, cameraName)];
								MainActivity.mainActivity.loadJavascript("try{getCameraNameNew();}catch(e){}");
							}
						});
					}
				});
				result = new PluginResult(PluginResult.Status.OK);
			} catch (JSONException e) {
				result = new PluginResult(PluginResult.Status.ERROR,
						e.getLocalizedMessage());
			}
		} else if (action.equals("getCameraNameNew")) {
			if (cameraID != null) {
				JSONArray getData = new JSONArray();
				try {
					getData.put(0, cameraID);
					getData.put(1, cameraName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				result = new PluginResult(PluginResult.Status.OK, getData);
			}
		}
		// Unknown actions and get calls without a stored pick both end here as a plain ERROR.
		if (result == null) {
			result = new PluginResult(PluginResult.Status.ERROR);
		}
		callbackContext.sendPluginResult(result);
		// Returns true even for unknown actions, so failures reach the page only through the ERROR
		// result.
		return true;
	}
	// Returns the index of the first entry matching the name (ignoring surrounding whitespace), or 0 if none matches.
	private int getIndex(String[] data,String cameraName_s){
		int index=0;
		for(int i=0;i<data.length;i++){
			if(data[i].trim().equals(cameraName_s.trim())){
				index = i;
				break;
			}
		}
		return index;
	}
}
