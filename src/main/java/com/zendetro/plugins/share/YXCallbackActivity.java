/*
 * Receives Yixin SDK callbacks through BaseYXEntryActivity, whose API object comes from getIYXAPI
 * using YixinSharingPlugin.appId. For a response, it shows a layout and logs the result. For a
 * send-message response it also builds a call to YixinSharing.callback.win with the error code and
 * fixed text, runs it in the Cordova activity held on YixinSharingPlugin, and then finishes. A
 * request only shows the layout and toasts the message title.
 */
package com.zendetro.plugins.share;

import android.util.Log;
import android.widget.Toast;

import com.ralviria.pinganyun.R;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;

import org.apache.cordova.CordovaActivity;

public class YXCallbackActivity extends BaseYXEntryActivity{

	private IYXAPI api = null;
	
	/**
	 * 界面显示并设置界面UI
	 */
    private void showUI() {
        setContentView(R.layout.zaltetro_activity_kfsettings);
    }

	@Override
	protected IYXAPI getIYXAPI() {
		// A new API object is created on each call, using whatever appId YixinSharingPlugin holds
		// at that moment.
		return YXAPIFactory.createYXAPI(this, YixinSharingPlugin.appId);
	}

	@Override
	public void onResp(BaseResp resp) {
		this.showUI();
        Log.i("Yixin.SDK.YXEntryActivity" , "onResp called: errCode=" + resp.errCode + 
        		",errStr=" + resp.errStr + 
        		",transaction=" + resp.transaction);
        // Example: errCode 0 yields the call YixinSharing.callback.win(0,'…'); followed by a
        // statement that replaces win with an empty object.
        StringBuffer script = new StringBuffer("YixinSharing.callback.win(");
        switch (resp.getType()) {
	        // Responses of type 1 are cast to SendMessageToYX.Resp; any other type sends no script
	        // and only finishes the activity.
	        case 1:
	            SendMessageToYX.Resp sendResp = ((SendMessageToYX.Resp) resp);
	            
	            script.append(sendResp.errCode).append(",'");
	            switch(sendResp.errCode){
	            case 0:
	            	script.append("分享成功');");
	            	script.append("YixinSharing.callback.win = {};");
	            	break;
	            case -1:
	            	script.append("分享失败');");
	            	script.append("YixinSharing.callback.win = {};");
	            	break;
	            case -2:
	            	script.append("用户取消');");
	            	script.append("YixinSharing.callback.win = {};");
	            	break;
	            case -3:
	            	script.append("发送失败');");
	            	script.append("YixinSharing.callback.win = {};");
	            	break;
	            }
	            
	            CordovaActivity act = (CordovaActivity)YixinSharingPlugin.activity;
	            // The activity is a static reference on YixinSharingPlugin; when it is null, the
	            // built script is dropped without any notice.
	            if (act != null) {
	            	act.sendJavascript(script.toString());
	            }
	            
	        default:
	            break;
	    }
		// The activity closes after every response, whatever its type.
		this.finish();
	}

	@Override
	public void onReq(BaseReq req) {
		this.showUI();
        Log.i("YX-SDK-Client", "onReq called: transaction=" + req.transaction);
        switch (req.getType()) {
            case 1:
                SendMessageToYX.Req sendReq = ((SendMessageToYX.Req) req);

                // The title of a type-1 request's message is shown; unlike onResp, this path does
                // not finish the activity.
                Toast.makeText(this, sendReq.message.title, Toast.LENGTH_LONG).show();
            default:
                break;
        }
	}

}
