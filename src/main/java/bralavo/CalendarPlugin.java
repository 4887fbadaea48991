/*
 * Cordova plugin that, on the action getCalendarDate, opens a CalendarDialog on the UI thread and
 * answers the JavaScript callback: OK with a one-element JSON array holding the picked date
 * string, or ERROR "cancelled" when the dialog is cancelled. execute resets the shared fields on
 * each call, posts the dialog work to the UI thread and returns at once. The result arrives later
 * through the dialog listeners. setDialogAttributes pins the dialog near the top-right corner
 * before it is shown.
 */
package bralavo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ralviria.pinganyun.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class CalendarPlugin extends CordovaPlugin{
	private CalendarDialog mCalendarDialog;
	//上下文对象
	private Activity activity;
	//返回value
	private String dateCalendar;
	//返回默认的组件
	private PluginResult result;
	//返回的json数据
	private JSONArray dateCalendarJson;
	
	/**
	 * Returns true for every action, including ones it does not handle, so the caller is never
	 * told an action is unknown; only getCalendarDate sends a result.
	 */
	public boolean execute(String action, final JSONArray data, final CallbackContext callbackContext) {
		activity = this.cordova.getActivity();
		dateCalendarJson = new JSONArray();
		result = null;
		if(action.equals("getCalendarDate")){
			try{
				// The try only covers posting the Runnable; exceptions thrown inside run() happen
				// later on the UI thread and do not reach this catch.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mCalendarDialog = new CalendarDialog(activity);
						mCalendarDialog.setCanceledOnTouchOutside(true);  
						// Right-aligned, with x offset 0 from the right edge and y 155 pixels down
						// from the top.
						setDialogAttributes(mCalendarDialog,true,0,155); 
						mCalendarDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

							@Override
							public void onCancel(DialogInterface dialog) {
								result = new PluginResult(PluginResult.Status.ERROR,"cancelled");
								callbackContext.sendPluginResult(result);
							}
						});
						mCalendarDialog.show();
						// Set after show() but still inside run() on the UI thread, so no click
						// can be delivered before the listener is in place.
						mCalendarDialog.setOnDateClistener(new CalendarDialog.OnDateClistener(){

							@Override
							public void onClick(String string) {
								try {
									// Writing index 0 keeps the array at a single element even if
									// this listener fires more than once.
									dateCalendarJson.put(0,string);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								result = new PluginResult(PluginResult.Status.OK,dateCalendarJson);
								callbackContext.sendPluginResult(result);
								mCalendarDialog.dismiss();
							}
						});
					}
				});
			}catch(Exception e){
				result = new PluginResult(PluginResult.Status.ERROR,e.getLocalizedMessage());
				callbackContext.sendPluginResult(result);
			}
		}
		return true;
	}

	/**
	 * 设置弹出框位置
	 */
	private void setDialogAttributes(Dialog dlg, boolean right, int xpos, int ypos) {  
        // Any failure, such as getWindow() returning null, is swallowed, and the dialog keeps its
        // default position.
        try {  
            Window win = dlg.getWindow();  
            WindowManager.LayoutParams wl = win.getAttributes();  
            win.setWindowAnimations(R.style.dialogWindowAnim);
            win.setBackgroundDrawableResource(R.color.vifrification);
            if (right)      // 靠右对齐  
                wl.gravity = Gravity.TOP | Gravity.RIGHT ;  
            else  
                wl.gravity = Gravity.TOP | Gravity.LEFT;  
            // With right-hand gravity, x is measured in from the right edge and y down from the
            // top.
            wl.x = xpos;  
            wl.y = ypos;  
            // 设置dialog的透明度  
            wl.alpha  = 1.0f;  
            win.setAttributes(wl);  
        } catch (Exception e) {}  
    } 
}
