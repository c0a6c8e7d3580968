/*
 * Builds a two-tab screen for offer card outlets: All Outlets hosts AllOutLetAct and Near By hosts
 * nearByOutLetsAct, each started through an Intent as tab content. onCreate sets the action bar
 * and layout, calls setup on the TabHost, adds both tabs through setupTab and then attaches a
 * listener that toasts the selected tab's id, which equals its title.
 */
package com.peltaTor.yifc;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.peltaTor.yifc.util.Utils;

public class OfferOutletTab  extends TabActivity{

	TabHost tabHost;
	
	static final String TAG_ALL="All Outlets";
	static final String TAG_NearBy="Near By";
	
	@SuppressLint("NewApi")
	@Override
	 public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        
	        Utils.setMySearchcustomActionBar(OfferOutletTab.this, "offer Card Outlets");
	        setContentView(R.layout.hot_offer_tab_act);
	        
	        	tabHost=getTabHost();
		tabHost.setup();
		int margin = 3;
		tabHost.getTabWidget().setDividerPadding(margin);

		
		// All Outlets is added first, so it is the tab selected when the screen opens.
		setupTab(new TextView(this), TAG_ALL);
		setupTab(new TextView(this), TAG_NearBy);
		
		tabHost.setOnTabChangedListener(listener);
		
	 }
	
	/**
	 * Inflates the tabs_bg_for_outlet indicator and writes the title into its tabsText view.
	 */
	private static View createTabView(final Context context,final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg_for_outlet, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }
	
	TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			Toast.makeText(OfferOutletTab.this, tabId, Toast.LENGTH_SHORT)
					.show();
			

		}
	};
	
	/**
	 * Adds a tab only for TAG_ALL or TAG_NearBy; any other tag builds an indicator and adds
	 * nothing.
	 */
	private void setupTab(final View view, final String tag) {

		View tabview = createTabView(tabHost.getContext(), tag);

		if (tag.equals(TAG_ALL)) {

			Intent allOutLet = new Intent(this,AllOutLetAct.class);

			TabHost.TabSpec setContent = tabHost.newTabSpec(tag)
					.setIndicator(tabview).setContent(allOutLet);

			tabHost.addTab(setContent);

		}
		
		if (tag.equals(TAG_NearBy)) {

			Intent nearByOutLet = new Intent(this,nearByOutLetsAct.class);

			TabHost.TabSpec setContent = tabHost.newTabSpec(tag)
					.setIndicator(tabview).setContent(nearByOutLet);

			tabHost.addTab(setContent);

		}


}
}
