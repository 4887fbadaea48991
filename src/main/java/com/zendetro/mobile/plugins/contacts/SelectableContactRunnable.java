/*
 * Shows a contact picker dialog and reports the outcome to a Cordova callback. run builds the
 * dialog from resources looked up by name, wires the back key and the search, close and finish
 * buttons, fills the list via getContacts(""), then adds an A–Z side list whose taps scroll the
 * contacts through the adapter's SectionIndexer. getContacts queries phone rows whose display name
 * contains the search text and sorts them into the shared list of maps. In multi mode, finish
 * collects maps flagged "checked" into a JSON array. Closing or pressing back reports error(1).
 * Since run creates and touches views, it belongs on the UI thread.
 */
package com.zendetro.mobile.plugins.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class SelectableContactRunnable implements Runnable{
    /**
     * Column order fixes the indices read in getContacts: 0 is the display name, 1 is the number.
     */
    private static final String[] PHONES_PROJECTION = new String[] {
            Phone.DISPLAY_NAME,  Phone.NUMBER};
    Dialog dialog;
    Cursor cursor;
    List<Map<String,Object>> list;
    AdapterView.OnItemClickListener listItemClickListener;
    CallbackContext callbackContext;
    Activity ctx;
    ListView listView;
    ListView charListView;
    EditText displayName;
    ImageButton finishBtn;
    ImageButton searchBtn;
    ImageButton closeBtn;
    int listId;
    int layoutId;
    int itemId;
    int styleId;
    int nameId;
    int numberId;
    int displayNameId;
    int searchbtnId;
    int finishBtnId;
    int closebtnId;
    int sideBarId;
    boolean multi = false;
    private char[] letters = {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
    /**
     * Compares only the first uppercase character of each name's pinyin form, so "Li" and "Liu"
     * tie; Collections.sort is stable, so tied names keep the localized order from the query.
     */
    Comparator<Map<String,Object>> comparator = new Comparator<Map<String,Object>>(){
        public int compare(Map<String,Object> lhs, Map<String,Object> rhs) {
            char name1 = ContactAdpater.converterToPinYin(lhs.get("name").toString()).toUpperCase().charAt(0) ;
            char name2 = ContactAdpater.converterToPinYin(rhs.get("name").toString()).toUpperCase().charAt(0)  ;
            return Character.compare(name1, name2);
        }
    };


    /**
     * Only stores its arguments; resource ids and views are resolved in run.
     */
    public SelectableContactRunnable(Activity ctx,CallbackContext callbackContext, boolean multi){
        this.callbackContext = callbackContext;
        this.ctx = ctx;
        this.multi = multi;
    }

    @Override
    public void run() {
        styleId = ctx.getResources().getIdentifier("contact","style",ctx.getPackageName());
        layoutId = ctx.getResources().getIdentifier("contacts","layout",ctx.getPackageName());
        listId = ctx.getResources().getIdentifier("MyListView","id",ctx.getPackageName());

        // The Dialog is reused across repeated run calls; requestWindowFeature must come before
        // setContentView.
        if(dialog == null ){
            dialog = new Dialog(ctx, styleId);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示标题
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface paramDialogInterface, int paramInt ,KeyEvent paramKeyEvent) {
                // Returning false below lets default back handling, which closes the dialog, go
                // ahead after the error is reported.
                if (paramInt == KeyEvent.KEYCODE_BACK) {
                    callbackContext.error(1);
                }
                return false ;
            }
        });
        // Replaces the content on every run, so each view lookup below binds to the fresh views.
        dialog.setContentView(layoutId);
        listView = (ListView)dialog.findViewById(listId);
        itemId = ctx.getResources().getIdentifier("selectable_contact_item","layout",ctx.getPackageName());
        nameId = ctx.getResources().getIdentifier("name","id",ctx.getPackageName());
        numberId = ctx.getResources().getIdentifier("number","id",ctx.getPackageName());
        displayNameId=ctx.getResources().getIdentifier("displayName","id",ctx.getPackageName());
        searchbtnId=ctx.getResources().getIdentifier("searchBtn","id",ctx.getPackageName());
        closebtnId=ctx.getResources().getIdentifier("closeBtn","id",ctx.getPackageName());
        finishBtnId=ctx.getResources().getIdentifier("finishBtn","id",ctx.getPackageName());
        displayName = (EditText)dialog.findViewById(displayNameId);
        searchBtn = (ImageButton)dialog.findViewById(searchbtnId);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Releases any cursor still held before getContacts opens a new one.
                if(cursor!=null)
                {
                    cursor.close();
                    cursor=null;
                }
                String name = displayName.getText().toString();
                getContacts(name);
            }
        });

        closeBtn=(ImageButton)dialog.findViewById(closebtnId);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // hide keeps the Dialog for the next run and reports the same error code as back.
                dialog.hide();
                callbackContext.error(1);
            }
        });

        finishBtn=(ImageButton)dialog.findViewById(finishBtnId);
        // The finish button is shown only in multi mode; ContactAdpater also receives multi, the
        // dialog and the callback.
        if(multi)
            finishBtn.setVisibility(View.VISIBLE);
        else
            finishBtn.setVisibility(View.GONE);
        finishBtn.setOnClickListener( new View.OnClickListener()
        {
            public void onClick(View v) {

                JSONArray result = new JSONArray();
                // Reads the same list object that the adapter displays; a missing "checked" key
                // gives null and the contact is skipped.
                for(Map<String,Object> map : list){
                    if(Boolean.TRUE.equals(map.get("checked"))){
                        JSONObject contact = new JSONObject();
                        try{
                            contact.put("displayName", map.get("name"));
                            contact.put("phoneNumber", map.get("number"));
                            result.put(contact);
                        } catch (Exception e){}
                    }
                }
                // If nothing is checked, success receives an empty array.
                callbackContext.success(result);
                dialog.hide();
            }
        });

        // An empty query becomes the pattern "%%", which matches every name with a phone number.
        getContacts("");

        sideBarId=ctx.getResources().getIdentifier("sideBar","id",ctx.getPackageName());
        List<Map<String,String>> data=null;
        data = new ArrayList<Map<String,String>>();
        for(char index:letters){
            Map<String,String> map = new HashMap<String, String>();
            map.put("index", String.valueOf(index));
            data.add(map);
        }
        charListView=(ListView)dialog.findViewById(sideBarId);
        // These locals shadow the itemId and nameId fields, so the contact row ids that
        // getContacts uses stay unchanged.
        int itemId = ctx.getResources().getIdentifier("contact_index", "layout", ctx.getPackageName());
        int nameId = ctx.getResources().getIdentifier("index_no", "id", ctx.getPackageName());
        ListAdapter adapter= new SimpleAdapter(ctx, data, itemId, new String[]{"index"}, new int[]{nameId});
        charListView.setAdapter(adapter);
        charListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fetched on every tap because each search installs a new adapter.
                SectionIndexer sectionIndexter = (SectionIndexer) listView.getAdapter();
                // The char widens to its code, so tapping 'C' passes 67 to getPositionForSection.
                int pos = sectionIndexter.getPositionForSection(letters[position]);
                // No entry for this letter: try the following letters
                while( pos == -1 && position < letters.length){
                    // With post-increment, the first pass asks again for the tapped letter and
                    // then moves on: for 'C' (position 2), the loop queries 'C', then 'D', and so
                    // on. pos stays -1 if no later letter has entries.
                    pos = sectionIndexter.getPositionForSection(letters[position++]);
                }
                listView.setSelection(pos);
            }
        });
        dialog.show();
    }



    /**
     * Refills the shared list in place and installs a new adapter over it; it needs run to have
     * set up listView, dialog and the row ids first.
     */
    private void getContacts(String queryName)
    {
        // 得到ContentResolver对象
        ContentResolver cr = ctx.getContentResolver();
        // 取得电话本中开始一项的光标
        cursor = cr.query(Phone.CONTENT_URI,
                PHONES_PROJECTION, "display_name like ? and has_phone_number=1", new String[]{"%" + queryName + "%"}, "display_name COLLATE LOCALIZED");

        // Hands the cursor to the activity's lifecycle until stopManagingCursor below, which runs
        // before the close.
        ctx.startManagingCursor(cursor);
        // Clearing instead of replacing keeps one list instance shared with the finish listener.
        if(list == null){
            list = new ArrayList<Map<String,Object>>();
        } else {
            list.clear();
        }
        while (cursor.moveToNext()) {
            // 取得联系人姓名
            String displayName = cursor.getString(0);
            // 取得电话号码
            String phoneNumber = cursor.getString(1);
            // Strips only dashes, so "12-34" becomes "1234" and spaces stay.
            phoneNumber = phoneNumber.replaceAll("-", "");
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("name",displayName);
            map.put("number",phoneNumber);
            list.add(map);
        }
        ctx.stopManagingCursor(cursor);
        cursor.close();
        // Re-sorts the localized SQL order by first pinyin letter so the side index letters line
        // up with the rows.
        Collections.sort(list,comparator);

        // Binds "name" and "number" from each map to the row views found in run.
        ListAdapter listAdapter= new ContactAdpater(dialog,callbackContext, multi,ctx, itemId, list,
                new String[]{"name","number"}, new int[]{nameId,numberId});
        listView.setAdapter(listAdapter);
    }

    public void hideDialog(){
        if(dialog != null){
            // cancel dismisses the dialog, but the Dialog object is kept and reused by the next
            // run.
            dialog.cancel();
        }
    }

    /**
     * Listeners read this field when events fire, so a new callback takes effect even on existing
     * listeners.
     */
    public void setCallbackContext(CallbackContext callbackContext){
        this.callbackContext = callbackContext;
    }

    /**
     * Read in run and getContacts, so it applies from the next run.
     */
    public void setMulti(boolean multi){
        this.multi=multi;
    }
}
