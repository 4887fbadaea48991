package com.zendetro.mobile.plugins.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.telephony.SmsManager;
import android.view.inputmethod.InputMethodManager;

import com.zendetro.mobile.util.ImgUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilPlugin extends CordovaPlugin {

	private static final String LOG_TAG = UtilPlugin.class.getCanonicalName();
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private CallbackContext callbackContext;
	private SmsReceiver smsReceiver;
	private String dst;
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		boolean ret = false;
		if ("createShortcut".equals(action)){
			ret = true;
			JSONObject option = args.getJSONObject(0);
			String shortcutName = option.getString("title");
			String className = cordova.getActivity().getClass().getCanonicalName();
			String mPackage = cordova.getActivity().getPackageName();
			try {
				className = option.getString("activity");
			} catch (Exception e) {
			}
			try {
				mPackage = option.getString("packageName");
			} catch (Exception e) {
			}
			String iconName = "icon";
			try {
				iconName = option.getString("icon");
			} catch (Exception e) {
			}
			int iconResId = 0;
			try {
				iconResId = cordova.getActivity().getResources().getIdentifier(iconName, "drawable", cordova.getActivity().getPackageName());
			} catch (Exception e){
				LOG.e(LOG_TAG, "Could not find the icon.", e);
			}

			Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);

			// shortcut name
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);

			// don't create duplicate shortcut
			shortcut.putExtra("duplicate", false);

			// shortcut intent
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			shortcutIntent.setComponent(new ComponentName(mPackage, className));

			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

			// Set shortcut icon
			Parcelable icon = Intent.ShortcutIconResource.fromContext(cordova.getActivity(), iconResId);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

			// finish
			cordova.getActivity().sendBroadcast(shortcut);

			callbackContext.success();


		} else if (action.equals("startActivity")){
			ret = true;
			try {
				String clsName = args.getString(0);
				JSONObject extras = null;
				if (args.length() > 1) {
					extras = args.getJSONObject(1);
				}
				Class<?> cls =  Class.forName(clsName);
				Intent intent = new Intent(this.cordova.getActivity(), cls);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (extras != null && extras.keys() != null) {
					for ( Iterator<String> names = extras.keys(); names.hasNext();){
						String name = names.next();
						String val = extras.getString(name);
						intent.putExtra(name, val);
					}
				}
				cordova.getActivity().startActivityForResult(intent, 100);

				callbackContext.success();
			}catch(Exception e){
				LOG.e(LOG_TAG, e.getLocalizedMessage(), e);
			}
		} else if (action.equals("closeInput")){
			InputMethodManager immHide = (InputMethodManager) cordova.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			immHide.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			callbackContext.success();
		} else if ("editPic".equals(action)){
			ret = true;
			JSONObject options = args.getJSONObject(0);
			String orign = options.getString("src");
			Intent intent = new Intent("com.android.camera.action.CROP");
			if (orign.startsWith("file://") || orign.startsWith("/")) {
				orign = orign.replace("file://", "");
				intent.setDataAndType(Uri.fromFile(new File(orign)), "image/*");
			} else if (orign.startsWith("content://")) {
				intent.setDataAndType(Uri.parse(orign), "image/*");
			}
			int aspectX = 200;
			int aspectY = 200;
			try {
				aspectX = options.getInt("width");
			} catch (Exception e){

			}
			try {
				aspectY = options.getInt("height");
			} catch (Exception e){

			}
			// crop为true是设置在开启的intent中设置显示的view可以剪切
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);

			// outputX，outputY是剪切的图片的宽高
			intent.putExtra("outputX", aspectX);
			intent.putExtra("outputY", aspectY);
			this.dst = options.getString("dst");
			intent.putExtra("return-data", true);
			cordova.startActivityForResult(this, intent, 3);
			return true;
		} else if ("share".equals(action)){
			ret = true;
			this.share(args);
		} else if ("getIp".equals(action)){
			ret = true;
			String deviceName = null;
			if (args.length() > 0){
				deviceName = args.getString(0);
			}
			this.getIpInfo(deviceName);
		} else if ("getSDCardPath".equals(action)){
			ret = true;
			JSONObject result = new JSONObject();
			result.put("root", Environment.getRootDirectory().getAbsolutePath());
			result.put("appFile", cordova.getActivity().getApplicationContext().getFilesDir().getPath());
			String externalStorageState = Environment.getExternalStorageState();
			if(externalStorageState.equals(android.os.Environment.MEDIA_MOUNTED)){
				result.put("external", Environment.getExternalStorageDirectory().getAbsolutePath());
			}
			String path2 = this.getPath2();
			if (path2 != null){
				result.put("internal", result.get("external"));
				result.put("external", path2);
			}
			callbackContext.success(result);
		} else if ("dial".equals(action)){
			ret = true;
			final String phoneNo = args.getString(0);
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					UtilPlugin.this.dial(phoneNo);
				}
			});
		} else if ("call".equals(action)){
			ret = true;
			final String phoneNo = args.getString(0);
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					UtilPlugin.this.call(phoneNo);
				}
			});
		} else if ("sendSMS".equals(action)){
			String body = args.getString(1);
			String phoneNo = args.getString(0);
			boolean direct = args.getBoolean(2);
			this.sendSMS(phoneNo, body, direct);
		} else if ("intercepterSMS".equals(action)){
			ret = true;
			if (this.smsReceiver == null){
				//first;
				this.smsReceiver = new SmsReceiver(callbackContext, args.getJSONObject(0));
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.provider.Telephony.SMS_RECEIVED");
				cordova.getActivity().registerReceiver(this.smsReceiver, filter);
			} else {
				this.smsReceiver.addCallback(callbackContext, args.getJSONObject(0));
			}
			return true;
		} else if ("cancelIntercepterSMS".equals(action)){
			ret = true;
			if (this.smsReceiver != null){
				cordova.getActivity().unregisterReceiver(smsReceiver);
				this.smsReceiver = null;
			}
			callbackContext.success();
			return true;
		} else if ("sendMessageToNative".equals(action)){
			String message = args.getString(0);
			cordova.onMessage("sendMessageToNative", message);
			return true;
		}
		return ret;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.smsReceiver != null) {
			cordova.getActivity().unregisterReceiver(smsReceiver);
			this.smsReceiver = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			setPicToView(data);
		}
	}

	/**
	 * 保存裁剪之后的图片数据
	 *
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Boolean flag = ImgUtil.saveBitmap2file(photo, this.dst);
			if (flag) {
				callbackContext.success();
			} else {
				callbackContext.error("保存图片失败");
			}
		}
	}

	private void share(JSONArray args) throws JSONException {
		String type = args.getString(2);
		String content = args.getString(1);
		String title = args.getString(0);
		Intent share_imageIntent = new Intent(Intent.ACTION_SEND);
		share_imageIntent.setType(type);
		share_imageIntent.putExtra(Intent.EXTRA_TEXT, content);
		if (args.length() > 3){
			String path = args.getString(3);
			if (path.startsWith("file:///android_asset/")){
				String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
				String srcPath = path.substring("file:///android_asset/".length());
				File filesDir = Environment.getExternalStorageDirectory();
				// 创建输出路径
				File temp = new File(filesDir.getAbsolutePath() + "/temp");
				// 如果路径不存在
				if (!temp.exists()) {
					// 创建路径
					temp.mkdir();
				}
				File dstFile = new File(temp.getAbsolutePath() + "/" + fileName);
				try {
					InputStream in = cordova.getActivity().getAssets().open(srcPath);
					FileOutputStream fosto = new FileOutputStream(dstFile);
					byte bt[] = new byte[1024];
					int c;
					while ((c = in.read(bt)) > 0) {
						fosto.write(bt, 0, c);
					}
					in.close();
					fosto.close();
				} catch (Exception ex) {
					LOG.e(LOG_TAG, ex.getMessage());
				}
				share_imageIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(dstFile));
			} else if (path.startsWith("http")){
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet get = new HttpGet(path);
					HttpResponse response = httpClient.execute(get);
					InputStream is = response.getEntity().getContent();
					int position = path.lastIndexOf("/");
					String fileName = path.substring(position);
					String fullFile = Environment.getExternalStorageDirectory().getPath() + fileName;
					RandomAccessFile outputStream = new RandomAccessFile(fullFile, "rwd");
					int len = -1;
					byte[] temp = new byte[1024];
					while ((len = is.read(temp)) != -1) {
						outputStream.write(temp, 0, len);
					}
					outputStream.close();
					is.close();
					share_imageIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fullFile));
				} catch (final Exception e) {
					LOG.d(LOG_TAG, e.getLocalizedMessage(), e);
					callbackContext.error(e.getLocalizedMessage());
					return;
				}
			} else {
				share_imageIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
			}
		}
		Intent intent = share_imageIntent.createChooser(share_imageIntent, title);
		cordova.startActivityForResult(this, intent, 1);
		callbackContext.success();
	}

	private void getIpInfo(String deviceName){
		try {
			JSONArray results = new JSONArray();
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface networkInfo = en.nextElement();
				if (deviceName == null || deviceName.trim().equals("") || deviceName.equals(networkInfo.getDisplayName()) || deviceName.equals(networkInfo.getName())) {
					JSONObject info = new JSONObject();
					info.put("displayname", networkInfo.getDisplayName());
					info.put("name", networkInfo.getName());
					info.put("MTU", networkInfo.getMTU());
					info.put("loopback", networkInfo.isLoopback());
					info.put("virtual", networkInfo.isVirtual());
					info.put("up", networkInfo.isUp());
					info.put("p2p", networkInfo.isPointToPoint());

					LOG.d(LOG_TAG, "displayname: " + networkInfo.getDisplayName());
					LOG.d(LOG_TAG, "name: " + networkInfo.getName());
					LOG.d(LOG_TAG, "MTU: " + networkInfo.getMTU());
					LOG.d(LOG_TAG, "Loopback: " + networkInfo.isLoopback());
					LOG.d(LOG_TAG, "Virtual: " + networkInfo.isVirtual());
					LOG.d(LOG_TAG, "Up: " + networkInfo.isUp());
					LOG.d(LOG_TAG, "PointToPoint: " + networkInfo.isPointToPoint());

					// mac
					byte[] mac = networkInfo.getHardwareAddress();
					if (mac != null){
						StringBuffer macSb = new StringBuffer();
						for (int i = 0; i < mac.length; i++) {
							byte b = mac[i];
							int value = (b < 0 ? b + 256 : b);
							macSb.append(Integer.toHexString(value));
							if (i != mac.length - 1) {
								macSb.append("-");
							}
						}
						info.put("mac", macSb.toString());
						LOG.d(LOG_TAG, "MAC: " + macSb.toString());
					}
					String ip = null;
					Enumeration<InetAddress> enumIpAddr = networkInfo.getInetAddresses();
					while (enumIpAddr.hasMoreElements()) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
							ip = inetAddress.getHostAddress().toString();
						}
					}
					info.put("ip", ip);
					LOG.d(LOG_TAG, "IP: " + ip);
					results.put(info);
				}
			}
			callbackContext.success(results);
		}catch (Exception e) {
			LOG.d(LOG_TAG, e.getLocalizedMessage(), e);
			callbackContext.error(e.getLocalizedMessage());
		}
	}

	private void dial(String phoneNo){
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + phoneNo);
		intent.setData(data);
		cordova.startActivityForResult(this,intent, 0);
		callbackContext.success();
	}

	private void call(String phoneNo){
		Intent intent = new Intent(Intent.ACTION_CALL);
		Uri data = Uri.parse("tel:" + phoneNo);
		intent.setData(data);
		cordova.startActivityForResult(this, intent, 0);
		callbackContext.success();
	}

	private void sendSMS(String phoneNo, String msg, boolean direct){
		try {
			if (direct){
				SmsManager manager = SmsManager.getDefault();// android.telephony.SmsManager.
				PendingIntent mPI = PendingIntent.getBroadcast(cordova.getActivity(), 0, new Intent(), 0);
				ArrayList<String> list = manager.divideMessage(msg); // 因为一条短信有字数限制，因此要将长短信拆分
				for(int i=0; i<list.size(); i++) {
					manager.sendTextMessage(phoneNo, null, list.get(i).toString(), mPI, null);
				}
			} else {
				Intent intent;
				if (phoneNo == null || phoneNo.equals("")) {
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setType("vnd.android-dir/mms-sms");
				} else {
					Uri smsToUri = Uri.parse("smsto:"+phoneNo);
					intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				}
				intent.putExtra("sms_body", msg);
				cordova.getActivity().startActivity(intent);
			}
			callbackContext.success();
		} catch (Exception e) {
			LOG.d(LOG_TAG, e.getLocalizedMessage(), e);
			callbackContext.error(e.getLocalizedMessage());
		}
	}

	/**
	 * 通过mount命令来获得sd卡路径
	 *
	 * @return 非默认的sd卡挂载路径，没有找到时为null
	 */
	private String getPath2() {
		String sdcard_path = null;
		String sd_default = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (sd_default.endsWith("/")) {
			sd_default = sd_default.substring(0, sd_default.length() - 1);
		}
		// 得到路径
		try {
			Runtime runtime = Runtime.getRuntime();
			Process proc = runtime.exec("mount");
			InputStream is = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			String line;
			BufferedReader br = new BufferedReader(isr);
			while ((line = br.readLine()) != null) {
				if (line.contains("secure"))
					continue;
				if (line.contains("asec"))
					continue;
				if (line.contains("fat") && line.contains("/mnt/")) {
					String columns[] = line.split(" ");
					if (columns != null && columns.length > 1) {
						// 如果包含默认的sd卡路径那么排除，有可能是个外置卡
						if (!sd_default.trim().equals(columns[1].trim())) {
							sdcard_path = columns[1];
						}
					}
				} else if (line.contains("fuse") && line.contains("/mnt/")) {
					String columns[] = line.split(" ");
					if (columns != null && columns.length > 1) {
						if (!sd_default.trim().equals(columns[1].trim())) {
							sdcard_path = columns[1];
						}
					}
				}
			}
		} catch (Exception e) {
			LOG.d(LOG_TAG, e.getLocalizedMessage(), e);
		}
		return sdcard_path;
	}

}
