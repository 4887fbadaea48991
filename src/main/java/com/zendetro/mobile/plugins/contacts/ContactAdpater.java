/*
 * List adapter for the contact picker. Each row shows a name, optionally with a check box. The
 * adapter maps A–Z sidebar letters to list positions through the pinyin initial of each name. In
 * single mode a row tap sends that contact to the Cordova callback and cancels the dialog; in
 * multi mode it toggles a "checked" flag stored in the row's data map.
 */
package com.zendetro.mobile.plugins.contacts;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactAdpater extends SimpleAdapter implements SectionIndexer {
	List<Map<String, Object>> data;
	Context context;
	boolean multi;
	CallbackContext callbackContext;
	Dialog dialog;

	public ContactAdpater(Dialog dialog, CallbackContext callbackContext,
			boolean multi, Context context, int resource,
			List<Map<String, Object>> data, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		this.data = data;
		this.multi = multi;
		this.callbackContext = callbackContext;
		this.dialog = dialog;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Counts rows whose initial is below section until the first match, so it relies on data being
	 * sorted by initial. Example: with initials A, A, B, D, section 'B' gives 2, while section 'C'
	 * counts three rows, skips D and returns -1. Names that convert to blank are skipped without
	 * being counted.
	 */
	@Override
	public int getPositionForSection(int section) {
		try {
			int i = 0;
			for (Map<String, Object> obj : this.data) {
				String disPlayName = converterToPinYin(obj.get("name")
						.toString());
				if (disPlayName == null || disPlayName.trim().equals("")) {
					continue;
				}
				char firstChar = disPlayName.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				} else if (firstChar > section) {
					// later section: not counted
				} else {
					i++;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		int id = context.getResources().getIdentifier("chkBox", "id",
				context.getPackageName());
		CheckBox chkBox = (CheckBox) v.findViewById(id);
		if (this.multi) {
			chkBox.setVisibility(View.VISIBLE);
		} else {
			chkBox.setVisibility(View.GONE);
		}
		// Rows are recycled, so the check state is reset from the data map on every call; a
		// missing flag shows as unchecked.
		chkBox.setChecked(Boolean.TRUE.equals(data.get(position).get("checked")));
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (multi) {
					int id = context.getResources().getIdentifier("chkBox",
							"id", context.getPackageName());
					CheckBox chkBox1 = (CheckBox) v.findViewById(id);
					if (chkBox1.isChecked()) {
						chkBox1.setChecked(false);
					} else {
						chkBox1.setChecked(true);
					}
					data.get(position).put("checked", chkBox1.isChecked());
				} else {
					Map<String, Object> res = data.get(position);
					JSONArray result = new JSONArray();
					JSONObject contact = new JSONObject();
					try {
						// A row map without "number" puts null, which removes that key, so the
						// sent object may hold only displayName.
						contact.put("displayName", res.get("name"));
						contact.put("phoneNumber", res.get("number"));
						result.put(contact);
					} catch (Exception ex) {

					}
					callbackContext.success(result);
					dialog.cancel();
				}
			}
		});
		return v;
	}

	/**
	 * Keeps characters up to code 128 and replaces each other character by the first letter of its
	 * first pinyin reading, keeping it unchanged if the lookup throws. For example, "Li 中文" gives
	 * "Li zw".
	 */
	public static String converterToPinYin(String chinese) {
		String pinyinString = "";
		char[] charArray = chinese.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		for (int i = 0; i < charArray.length; i++) {
			if (charArray[i] > 128) {
				try {
					pinyinString += PinyinHelper.toHanyuPinyinStringArray(
							charArray[i], defaultFormat)[0].charAt(0);
				} catch (Exception ex) {
					pinyinString += charArray[i];
				}
			} else {
				pinyinString += charArray[i];
			}
		}
		return pinyinString;
	}

}
