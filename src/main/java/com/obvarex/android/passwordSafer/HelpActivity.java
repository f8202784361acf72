/*
 * Shows help text as an expandable list, but only when the helpAbout extra is "help"; "about" or
 * any other value leaves the list without an adapter. onCreate caches resources, registers a
 * ScreenReceiver with a HelpScreenListener, reads the extra and sets the list's group indicator
 * bounds. onResume rebuilds seven header groups and their child rows from string resources each
 * time, then binds them through a SimpleExpandableListAdapter and a child click listener.
 */
package com.obvarex.android.passwordSafer;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

import app.passwords.AppUtils;
import app.passwords.HelpChildClickListener;
import app.passwords.HelpScreenListener;
import app.passwords.ScreenReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpActivity extends AppCompatActivity{
	public Resources rs;
	public String helpAbout;
	public ScreenReceiver controller;

	/**
	 * Entry i of childData holds the rows shown under entry i of headerData, so both lists must
	 * keep the same length and order.
	 */
	public List<Map<String, String>> headerData;
	public List<List<Map<String, String>>> childData;
	public ExpandableListView listView;
	
	public static void stopAndFinish(HelpActivity act){
		act.controller.sendFinishBroadcast();
		act.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		this.rs = getResources();
		
		controller = new ScreenReceiver(this, false);
		controller.listener = new HelpScreenListener(this);
		controller.receiver = controller.new ScreenEventReceiver();
        controller.register();
		
		this.helpAbout = getIntent().getStringExtra("com.obvarex.android.passwordSafer.intentExtraName_helpAbout");
		
		this.listView = (ExpandableListView) findViewById(R.id.help_elist);
		AppUtils.setGroupIndicatorBounds(this, this.listView, 35, 10);
	}

	/**
	 * Builds a one-entry map. The key must match a from-key given to the adapter ("helphead" for
	 * groups, "helptext" for children), or the row shows no text.
	 */
	public final HashMap<String, String> createItem(String key, String value){
		HashMap<String, String> map = new HashMap<>();
		map.put(key, value);
		
		return map;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		controller.unregister();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics session covers only the time the
		// screen is in front.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
	    if ("help".equals(helpAbout)){
	    	// Both lists are recreated on every resume, so coming back to the screen does not
	    	// append duplicate groups.
	    	headerData = new ArrayList<>();
			childData = new ArrayList<>();
			
			// This order fixes the group order; items_0 through items_6 below must be added to
			// childData in the same order.
			headerData.add(this.createItem("helphead", rs.getString(R.string.help_0)));
			headerData.add(this.createItem("helphead", rs.getString(R.string.help_15)));
			headerData.add(this.createItem("helphead", rs.getString(R.string.help_25)));
			headerData.add(this.createItem("helphead", rs.getString(R.string.help_16)));
			headerData.add(this.createItem("helphead", rs.getString(R.string.help_17)));
			headerData.add(this.createItem("helphead", rs.getString(R.string.help_26)));
			headerData.add(this.createItem("helphead", rs.getString(R.string.help_18)));

			List<Map<String, String>> items_0 = new ArrayList<>();
			items_0.add(this.createItem("helptext", rs.getString(R.string.help_34)));
			items_0.add(this.createItem("helptext", rs.getString(R.string.help_35)));
			childData.add(items_0);


			List<Map<String, String>> items_1 = new ArrayList<>();
			items_1.add(this.createItem("helptext", rs.getString(R.string.help_36)));
			items_1.add(this.createItem("helptext", rs.getString(R.string.help_37)));
			childData.add(items_1);

			List<Map<String, String>> items_2 = new ArrayList<>();
			items_2.add(this.createItem("helptext", rs.getString(R.string.help_46)));
			items_2.add(this.createItem("helptext", rs.getString(R.string.help_47)));
			items_2.add(this.createItem("helptext", rs.getString(R.string.help_48)));
			childData.add(items_2);

			List<Map<String, String>> items_3 = new ArrayList<>();
			items_3.add(this.createItem("helptext", rs.getString(R.string.help_38)));
			childData.add(items_3);

			List<Map<String, String>> items_4 = new ArrayList<>();
			items_4.add(this.createItem("helptext", rs.getString(R.string.help_39)));
			items_4.add(this.createItem("helptext", rs.getString(R.string.help_40)));
			items_4.add(this.createItem("helptext", rs.getString(R.string.help_41)));
			items_4.add(this.createItem("helptext", rs.getString(R.string.help_42)));
			items_4.add(this.createItem("helptext", rs.getString(R.string.help_43)));
			childData.add(items_4);

			List<Map<String, String>> items_5 = new ArrayList<>();
			items_5.add(this.createItem("helptext", rs.getString(R.string.help_49)));
			items_5.add(this.createItem("helptext", rs.getString(R.string.help_50)));
			items_5.add(this.createItem("helptext", rs.getString(R.string.help_51)));
			childData.add(items_5);

			List<Map<String,String>> items_6 = new ArrayList<>();
			// The last group has a single row that joins two strings with a space.
			items_6.add(this.createItem("helptext", rs.getString(R.string.app_remark) + " " + rs.getString(R.string.help_19)));
			childData.add(items_6);

			// Group rows use elist_header, with "helphead" shown in header_text. Child rows use
			// elist_item, with "helptext" shown in item_text.
			SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(
					this,
					headerData,
					R.layout.elist_header,
					new String[] {"helphead"},
					new int[] { R.id.header_text },
					childData,
					R.layout.elist_item,
					new String[] {"helptext"},
					new int[] { R.id.item_text }
			);
			listView.setAdapter(adapter);
			// Child taps go to HelpChildClickListener, which is given this activity.
			listView.setOnChildClickListener(new HelpChildClickListener(this));
			
	    }
	    else if ("about".equals(helpAbout)){ // about
	    	
	    }
	}
}
