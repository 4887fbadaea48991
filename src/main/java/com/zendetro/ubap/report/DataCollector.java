package com.zendetro.ubap.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.zendetro.ubap.model.BaseData;
import com.zendetro.ubap.model.FirstRunData;
import com.zendetro.ubap.model.ReportData;
import com.zendetro.ubap.model.ReportDataDao;
import com.zendetro.ubap.model.RuntimeData;
import com.zendetro.ubap.util.UbapConstants;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads what the records tell of the app (key and channel from res/raw/ubap, version from the
 * package) and of the device (a uuid kept in the UBAP preferences, make, OS, carrier, network).
 */
public class DataCollector {
	private final Context context;

	public DataCollector(Context context) {
		this.context = context.getApplicationContext();
	}

	public RuntimeData getRuntimeData() {
		RuntimeData runtimeData = fill(new RuntimeData());
		runtimeData.setNetworkType(getNetworkType());
		return runtimeData;
	}

	public FirstRunData collectFirstRunData() {
		FirstRunData firstRunData = fill(new FirstRunData());
		firstRunData.setManufacturer(getManufacturer());
		firstRunData.setModel(getModel());
		firstRunData.setOsVersion(getOSVersion());
		firstRunData.setCarrierCode(getCarrierType());
		return firstRunData;
	}

	private <T extends BaseData> T fill(T data) {
		data.setUuid(getUUID());
		data.setAppKey(getAppKey());
		data.setAppVersion(getVersion());
		data.setChannelNo(getChannel());
		return data;
	}

	/** The device's id: made once and kept. */
	public String getUUID() {
		SharedPreferences prefs = context.getSharedPreferences(UbapConstants.UBAP_PREFERENCES, Context.MODE_PRIVATE);
		String uuid = prefs.getString("UBAP_UUID", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("UBAP_UUID", uuid).commit();
		}
		return uuid;
	}

	public String getAppKey() {
		return UbapConstants.properties.getProperty(UbapConstants.UBAP_APPKEY);
	}

	public String getChannel() {
		return UbapConstants.properties.getProperty(UbapConstants.UBAP_CHANNEL);
	}

	public String getVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}

	/** The SIM's operator code (MCC+MNC). */
	public String getCarrierType() {
		return telephony().getSimOperator();
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/** WIFI, MOBILE, ... or null when offline. */
	public String getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info == null ? null : info.getTypeName();
	}

	/** Saves the GSM cell the phone is in (type 5, ready to send); nothing when there is none. */
	public void getBaseStationInfo(ReportDataDao reportDataDao) {
		CellLocation location = telephony().getCellLocation();
		if (!(location instanceof GsmCellLocation)) {
			return;
		}
		GsmCellLocation cell = (GsmCellLocation) location;
		JSONObject json = new JSONObject();
		try {
			json.put("uuid", getUUID()).put("appKey", getAppKey()).put("operator", telephony().getNetworkOperator())
					.put("lac", cell.getLac()).put("cid", cell.getCid());
		} catch (JSONException e) {
			return;
		}
		ReportData reportData = new ReportData();
		reportData.setId(UUID.randomUUID().toString());
		reportData.setType(5);
		reportData.setStatus(1);
		reportData.setContent(json.toString());
		reportDataDao.save(reportData);
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
