/*
 * A translucent A–Z index view. Each of its three constructors runs init, which turns the 26
 * letters into one map per letter under the key "index". It then binds those maps through a
 * SimpleAdapter to a new ListView, whose row layout and text view are found by resource name at
 * runtime. setListView keeps a contact ListView and casts that list's adapter to SectionIndexer
 * for letter lookups, so that adapter must implement the interface.
 */
package com.zendetro.mobile.plugins.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSideBar extends View {
    private String[] letters;
    private ListView list;
    private SectionIndexer sectionIndexter = null;
    private final int m_nItemHeight = 50;

    public ContactSideBar(Context context) {
        super(context);
        init(context);
    }

    public ContactSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContactSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors so that code-created and XML-inflated instances get the
     * same setup.
     */
    private void init(Context context){
        letters = new String[] {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};

        // ARGB value: alpha 0x44 (68 of 255, roughly a quarter opaque) over white.
        this.setBackgroundColor(0x44FFFFFF);
        List<Map<String,String>> data=null;
        data = new ArrayList<Map<String,String>>();
        for(String index:letters){
            Map<String,String> map = new HashMap<String, String>();
            map.put("index", index);
            data.add(map);
        }
        ListView charListView=new ListView(context);
        // Layout and id are looked up by name in the host app's package, and getIdentifier returns
        // 0 when a name is not found.
        int itemId = context.getResources().getIdentifier("contact_index", "layout", context.getPackageName());
        int nameId = context.getResources().getIdentifier("index_no", "id", context.getPackageName());
        // Each row shows the "index" value of its map in the view with id nameId.
        SimpleAdapter adapter= new SimpleAdapter(context, data, itemId, new String[]{"index"}, new int[]{nameId});
        charListView.setAdapter(adapter);
        charListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    public void setListView(ListView _list) {
        list = _list;
        // Throws ClassCastException if the list's adapter does not implement SectionIndexer.
        sectionIndexter = (SectionIndexer) _list.getAdapter();

    }

}
