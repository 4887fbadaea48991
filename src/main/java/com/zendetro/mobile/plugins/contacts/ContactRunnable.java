/*
 * Shows a contact picker dialog and sends the chosen name and phone number to a Cordova callback.
 * On the UI thread, run lists every contact with a phone number, sorted by pinyin initial through
 * ContactAdpater. It also wires an A–Z sidebar that scrolls the list and a search box that
 * refilters it by substring. Picking a name looks up that contact's phones: a single number is
 * sent at once, while several replace the list with a number list to pick from. Results are
 * JSONObjects with displayName and phoneNumber, and failures call error with the exception
 * message. The listeners share the cursor, list, listView and charListView fields set up in run.
 */
package com.zendetro.mobile.plugins.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.LOG;
import org.json.JSONObject;

public class ContactRunnable implements Runnable {
	private static final String LOGTAG = ContactRunnable.class
			.getCanonicalName();
	/**
	 * Phone rows of the last picked contact, read by position in the number list's click handler.
	 */
	List<Map<String, Object>> list;
	Dialog dialog;
	/**
	 * Shared by run and the listeners; each new query replaces it.
	 */
	Cursor cursor;
	EditText displayName;
	ImageButton searchBtn;
	ImageButton closeBtn;
	ListView listView;
	ListView charListView;
	Activity ctx;
	CallbackContext callbackContext;
	int nameId;
	int numberId;
	int displayNameId;
	int listId;
	int layoutId;
	int itemId;
	int searchbtnId;
	int closebtnId;
	int sideBarId;
	int styleId;
	/**
	 * Sidebar entries; a sidebar row position indexes this array.
	 */
	private char[] letters = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
			'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
			'W', 'X', 'Y', 'Z' };
	/**
	 * Orders contacts by the upper-cased first pinyin letter only. Equal initials compare as
	 * equal; an empty name makes charAt throw.
	 */
	Comparator<Map<String, Object>> comparator = new Comparator<Map<String, Object>>() {
		public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
			char py1 = ContactAdpater
					.converterToPinYin(lhs.get("name").toString()).toUpperCase()
					.charAt(0);
			char py2 = ContactAdpater
					.converterToPinYin(rhs.get("name").toString()).toUpperCase()
					.charAt(0);
			return (py1 > py2 ? 1 : (py1 < py2 ? -1 : 0));
		}
	};
	/**
	 * Built in run and attached both to the initial name list and to every search result list.
	 */
	AdapterView.OnItemClickListener listItemClickListener;

	public ContactRunnable(Activity ctx, CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
		this.ctx = ctx;        	

	}

	/**
	 * Resource ids are looked up by name in the app package on every run; a name that is not found
	 * yields 0.
	 */
	public void run() {
		styleId = ctx.getResources().getIdentifier("contact", "style",
				ctx.getPackageName());
		layoutId = ctx.getResources().getIdentifier("contacts", "layout",
				ctx.getPackageName());
		listId = ctx.getResources().getIdentifier("MyListView", "id",
				ctx.getPackageName());
		// The Dialog is created once and reused. setContentView on each run replaces its views, so
		// every findViewById below must follow it.
		if (dialog == null) {
			dialog = new Dialog(this.ctx, styleId);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		dialog.setContentView(layoutId);

		listView = (ListView) dialog.findViewById(listId);

		ContentResolver cr = ctx.getContentResolver();
		// Only contacts flagged as having a phone number are listed. The rows are read only after
		// all the listeners are wired.
		cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				"has_phone_number=1", null, "display_name COLLATE LOCALIZED");

		// building the adapter
		itemId = ctx.getResources().getIdentifier("selectable_contact_item",
				"layout", ctx.getPackageName());
		nameId = ctx.getResources().getIdentifier("name", "id",
				ctx.getPackageName());
		numberId = ctx.getResources().getIdentifier("number", "id",
				ctx.getPackageName());
		displayNameId = ctx.getResources().getIdentifier("displayName", "id",
				ctx.getPackageName());
		searchbtnId = ctx.getResources().getIdentifier("searchBtn", "id",
				ctx.getPackageName());
		closebtnId = ctx.getResources().getIdentifier("closeBtn", "id",
				ctx.getPackageName());
		displayName = (EditText) dialog.findViewById(displayNameId);
		searchBtn = (ImageButton) dialog.findViewById(searchbtnId);
		// Picking a name searches again for exactly that name and uses the first match, so two
		// contacts with the same name can pick a different contact.
		listItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long arg3) {
				// The dialog is cancelled first and is shown again only if the contact has several
				// numbers.
				dialog.cancel();
				try {
					String text = (String) ((Map) listView.getAdapter()
							.getItem(position)).get("name");
					ContentResolver cr = ctx.getContentResolver();
					cursor = cr
									.query(
											ContactsContract.Contacts.CONTENT_URI,
											null,
											"display_name = ? and has_phone_number=1",
											new String[] { text },
											"display_name COLLATE LOCALIZED");
					// The result of moveToFirst is not checked: with no row, getString throws and
					// the outer catch reports the error.
					cursor.moveToFirst();
					int idColumn = cursor.getColumnIndex("_id");
					int displayNameColumn = cursor
							.getColumnIndex("display_name");
					String contactId = cursor.getString(idColumn);
					String disPlayName = cursor.getString(displayNameColumn);
					Cursor phonesCur = ctx
							.getContentResolver()
							.query(
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ "=" + contactId, null, null);
					// list is rebuilt on each pick, so the number list's handler reads the numbers
					// of the latest contact.
					list = new ArrayList<Map<String, Object>>();
					if (phonesCur.moveToFirst()) {
						do {
							String phoneNumber = phonesCur
									.getString(phonesCur
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							// Dashes and spaces are dropped; for example, "12-34 56" becomes
							// "123456".
							phoneNumber = phoneNumber.replace("-", "");
							phoneNumber = phoneNumber.replace(" ", "");
							// getCount is the same on every pass. With one number, success is
							// called inside the loop; with several, every number is collected
							// instead.
							if (phonesCur.getCount() > 1) {
								Map<String, Object> data = new HashMap<String, Object>();
								data.put("name", disPlayName);
								data.put("number", phoneNumber);
								list.add(data);
							} else {
								JSONObject result = new JSONObject();
								result.put("displayName", disPlayName);
								result.put("phoneNumber", phoneNumber);
								callbackContext.success(result);
							}
						} while (phonesCur.moveToNext());
						// show list
						if (phonesCur.getCount() > 1) {
							listView = (ListView) dialog
									.findViewById(listId);
							// A plain SimpleAdapter replaces the name list, mapping name and
							// number onto the two text views of the item layout.
							SimpleAdapter adapter = new SimpleAdapter(
									ctx,
									list,
									itemId,
									new String[] {
											"name",
											"number" },
									new int[] {
											nameId,
											numberId });
							listView.setAdapter(adapter);
							listView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										public void onItemClick(
												AdapterView<?> arg0,
												View view, int position,
												long arg3) {
											dialog.cancel();
											try {
												Map<String, Object> data = list
														.get(position);
												String disPlayName = data
														.get("name")
														.toString();
												JSONObject result = new JSONObject();
												result
														.put(
																"displayName",
																disPlayName);
												result
														.put(
																"phoneNumber",
																data
																		.get(
																				"number")
																		.toString());
												callbackContext
														.success(result);
											} catch (Exception e) {
												LOG
														.e(
																LOGTAG,
																e
																		.getLocalizedMessage(),
																e);
												callbackContext.error(e
														.getLocalizedMessage());
											}
										}
									});
							// The sidebar is hidden while numbers are shown, because its click
							// handler casts the list adapter to SectionIndexer, which
							// SimpleAdapter does not implement.
							charListView.setVisibility(View.GONE);
							dialog.show();
						}
					}
					phonesCur.close();
				} catch (Exception e) {
					LOG.e(LOGTAG, e.getLocalizedMessage(), e);
					callbackContext.error(e.getLocalizedMessage());
				}
			}
		};
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any cursor left from an earlier query is closed before a new search reuses the
				// field.
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				String text = displayName.getText().toString();
				// builds the string to query with
				ContentResolver cr = ctx.getContentResolver();
				// The text is wrapped in % wildcards and passed as a bound argument, so an empty
				// box matches every contact with a phone number.
				cursor = cr
								.query(
										ContactsContract.Contacts.CONTENT_URI,
										null,
										"display_name like ? and has_phone_number=1",
										new String[] { "%" + text + "%" },
										"display_name COLLATE LOCALIZED");

				ctx.startManagingCursor(cursor);

				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				while (cursor.moveToNext()) {
					int displayNameColumn = cursor
							.getColumnIndex("display_name");
					String disPlayName = cursor.getString(displayNameColumn);
					Map<String, Object> local_mapHash = new HashMap<String, Object>();
					local_mapHash.put("name", disPlayName);
					data.add(local_mapHash);
				}
				// The cursor is fully copied into data and then closed, so the adapter holds only
				// the copied names.
				ctx.stopManagingCursor(cursor);
				cursor.close();
				Collections.sort(data, comparator);
				ListAdapter adapter = new ContactAdpater(dialog,
						callbackContext, false, ctx, itemId, data,
						new String[] { "name" }, new int[] { nameId });
				listView.setAdapter(adapter);
				// Search always returns to the name list, so a sidebar hidden by a number list is
				// shown again.
				charListView.setVisibility(View.VISIBLE);
				listView.setOnItemClickListener(listItemClickListener);
			}
		});
		closeBtn = (ImageButton) dialog.findViewById(closebtnId);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// hide keeps the dialog for reuse, whereas hideDialog cancels it.
				dialog.hide();
			}
		});
		ctx.startManagingCursor(cursor);

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		while (cursor.moveToNext()) {
			int displayNameColumn = cursor.getColumnIndex("display_name");
			String disPlayName = cursor.getString(displayNameColumn);
			Map<String, Object> local_mapHash = new HashMap<String, Object>();
			local_mapHash.put("name", disPlayName);
			data.add(local_mapHash);
		}
		ctx.stopManagingCursor(cursor);
		cursor.close();
		// Collections.sort is stable, so names that share an initial keep the cursor's localized
		// order; the comparator sees only their first letters.
		Collections.sort(data, comparator);
		// Passing false selects ContactAdpater's single mode, with the check boxes hidden.
		ListAdapter adapter = new ContactAdpater(dialog, callbackContext,
				false, ctx, itemId, data, new String[] { "name" },
				new int[] { nameId });

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listItemClickListener);
		sideBarId = ctx.getResources().getIdentifier("sideBar", "id",
				ctx.getPackageName());
		
		// data is reused for the 26 sidebar rows, each an "index" map holding one letter.
		data = new ArrayList<Map<String, Object>>();
    	for(char index:letters){
    		Map<String, Object> local_mapHash = new HashMap<String, Object>();
			local_mapHash.put("index", String.valueOf(index));
			data.add(local_mapHash);
    	} 

		charListView = (ListView) dialog.findViewById(sideBarId);
		int itemId1 = ctx.getResources().getIdentifier("contact_index", "layout",
				ctx.getPackageName());
		int nameId1 = ctx.getResources().getIdentifier("index_no", "id",
				ctx.getPackageName());
	
		SimpleAdapter adapter1 = new SimpleAdapter(ctx, data, itemId1, new String[]{"index"}, new int[]{nameId1});
		charListView.setAdapter(adapter1);
		charListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				SectionIndexer sectionIndexter = (SectionIndexer) listView
						.getAdapter();
				// The char letter widens to its code, which matches the upper-cased initials that
				// getPositionForSection compares.
				int sectionIndex = sectionIndexter
						.getPositionForSection(ContactRunnable.this.letters[position]);
				// no contact under this letter: try the following letters
				while(sectionIndex == -1 && position < ContactRunnable.this.letters.length){
					// Each pass queries letters[position] and then advances, so the first retry
					// repeats the clicked letter. If no letter through Z matches, sectionIndex
					// stays -1.
					sectionIndex = sectionIndexter
						.getPositionForSection(ContactRunnable.this.letters[position++]);
				}
				listView.setSelection(sectionIndex);
			}
    		
    	});
		// The dialog opens on the full name list; each later run rebuilds that list from a fresh
		// query.
		dialog.show();
	}

	/**
	 * Cancels the dialog rather than hiding it; the Dialog object itself is kept for the next run.
	 */
	public void hideDialog() {
		if (this.dialog != null) {
			this.dialog.cancel();
		}
	}
}
