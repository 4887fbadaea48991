package org.apache.cordova;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays what the phone itself holds, for the launcher and the tests: its contact list (Robolectric
 * has no contacts provider) and the Wi-Fi networks in range.
 */
public class Phone {
	/** The phone's contacts provider: phone numbers with their contact's name, as Phone.CONTENT_URI lists them. */
	public static class Contacts extends ContentProvider {
		final SQLiteDatabase db = SQLiteDatabase.create(null);

		@Override
		public boolean onCreate() {
			db.execSQL("create table data(_id integer primary key, contact_id, display_name, data1, has_phone_number)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return db.query("data", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Fills the contact list from "name:number,name:number". */
	public static void contacts(String spec) {
		Contacts provider = Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		int id = 0;
		for (String entry : spec.split(",")) {
			String[] nameNumber = entry.split(":", 2);
			provider.db.execSQL("insert into data(contact_id, display_name, data1, has_phone_number) values(?,?,?,1)",
					new Object[] { ++id, nameNumber[0].trim(), nameNumber[1].trim() });
		}
	}

	/**
	 * The networks in range, "ssid:capabilities,ssid:capabilities", or "off" for Wi-Fi turned off;
	 * joined (or null) is the one the phone is on.
	 */
	public static void wifi(String spec, String joined) {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		if ("off".equals(spec)) {
			wifi.setWifiEnabled(false);
			return;
		}
		List<ScanResult> results = new ArrayList<ScanResult>();
		WifiInfo info = ShadowWifiInfo.newInstance();
		for (String entry : spec.split(",")) {
			String[] ssidCaps = entry.split(":", 2);
			ScanResult result = new ScanResult();
			result.SSID = ssidCaps[0];
			result.BSSID = "02:00:00:00:00:" + String.format("%02x", results.size() + 1);
			result.capabilities = ssidCaps.length > 1 ? ssidCaps[1] : "";
			result.level = -50 - 10 * results.size();
			result.frequency = 2437;
			results.add(result);
			if (result.SSID.equals(joined)) {
				shadowOf(info).setSSID(joined);
				shadowOf(info).setNetworkId(results.size() - 1);
			}
		}
		shadowOf(wifi).setScanResults(results);
		shadowOf(wifi).setConnectionInfo(info);
	}
}
