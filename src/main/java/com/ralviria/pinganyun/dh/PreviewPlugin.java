/*
 * Cordova plugin that logs in to a DH CMS server and returns its channels, whatever the action
 * name. Arguments are IP, port, user name and password. After a successful login, the activity is
 * registered as organization listener and the device list is fetched. The client then connects to
 * DMS, and the root department's devices are flattened into a JSON array with one entry per
 * channel. Failures become ERROR results whose messages mean user cancelled login (1102), no
 * devices, or login to server failed.
 */
package com.ralviria.pinganyun.dh;

import android.util.Log;

import com.dh.mm.android.client.CMSClientBuilder;
import com.dh.mm.android.client.DHClientManager;
import com.dh.mm.android.client.IGetOrganizationListener;
import com.dh.mm.android.client.NetEventListener;

import dh.android.protocol.dssprotocol.DHCFLGetFileResponse;

import java.util.Stack;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewPlugin extends CordovaPlugin
{
	private static final String TAG = PreviewPlugin.class.getCanonicalName();
	private boolean isLoginSuccess = false;

	@Override
	public boolean execute(String action, JSONArray data,
			CallbackContext callbackContext) throws JSONException {
		PluginResult result = null;
		try {
			String loginIP = data.getString(0);
			Integer loginPort = data.getInt(1);
			String loginName = data.getString(2);
			String loginPassword = data.getString(3);
			CMSClientBuilder client = new CMSClientBuilder();
			int nRet = client.login(loginIP, loginPort, loginName,
					loginPassword, 15000);

			if (nRet == 0) {
				// The activity must implement IGetOrganizationListener and, below,
				// NetEventListener; otherwise the cast throws and the catch returns the exception
				// message.
				DHClientManager
						.getCMSClientSingleInstance()
						.setGetOrganizationListener(
								(IGetOrganizationListener) cordova
										.getActivity());
				nRet = DHClientManager.getCMSClientSingleInstance()
						.getDeviceList();

				// 1102 sets the cancel message here; the else branch below leaves it in place.
				if (nRet == 1102) {
					result = new PluginResult(PluginResult.Status.ERROR,
							"用户取消登录");
				}

				if (nRet == 0) {
					// The flag is set on every device-list outcome, so a value left from an
					// earlier call is not read.
					this.isLoginSuccess = true;
				} else {
					// Only 531 gets a specific message. Any other nonzero code except 1102 gets a
					// generic failure error.
					if (nRet == 531) {
						result = new PluginResult(PluginResult.Status.ERROR,
								"没有设备");
					} else if (nRet != 1102) {
						result = new PluginResult(PluginResult.Status.ERROR,
								"登录服务器失败");
					}
					this.isLoginSuccess = false;
				}

				if (this.isLoginSuccess) {
					DHClientManager.getCMSClientSingleInstance()
							.connectToDMS();

					DHCFLGetFileResponse.Department rootD = DHClientManager
							.getCMSClientSingleInstance().getMDepartments();

					if (rootD != null) {
						DHClientManager.getCMSClientSingleInstance()
								.setNetEventListener(
										(NetEventListener) cordova
												.getActivity());

						// A device with two channels yields two entries sharing its id and
						// deviceTitle; only the root department's own device stack is read.
						JSONArray deviceJson = new JSONArray();
						Stack<DHCFLGetFileResponse.Device> devices = rootD
								.getDevice();
						int len = devices.size();
						for (int i = 0; i < len; i++) {
							DHCFLGetFileResponse.Device device = devices
									.get(i);
							String deviceTitle = device.getTitle();

							Stack<DHCFLGetFileResponse.Channel> channels = device
									.getChannel();
							int clen = channels.size();
							for (int j = 0; j < clen; j++) {
								String channelsTile = channels
										.get(j).getTitle();
								JSONObject dev = new JSONObject();
								dev.put("id", device.getId());
								dev.put("deviceTitle", deviceTitle);
								dev.put("channelsTile", channelsTile);
								dev.put("channelNum",
										channels
												.get(j).getNum());

								deviceJson.put(dev);
							}
						}
						result = new PluginResult(PluginResult.Status.OK,
								deviceJson);
					} else {
						// Both listeners are cleared to null before the no-devices error is
						// returned.
						DHClientManager.instance().setDMSListeners(null);
						DHClientManager.getCMSClientSingleInstance()
								.setNetEventListener(null);
						result = new PluginResult(PluginResult.Status.ERROR,
								"没有设备");
					}
				}
			} else {
				result = new PluginResult(PluginResult.Status.ERROR,
						"登录服务器失败");
			}
		} catch (Exception e) {
			// Bad or missing arguments land here too; the error message is the exception's
			// localized message.
			Log.e(TAG, e.getLocalizedMessage(), e);
			result = new PluginResult(PluginResult.Status.ERROR,
					e.getLocalizedMessage());
		}
		// Every path sets result before it is sent here.
		callbackContext.sendPluginResult(result);
		return true;
	}
}
