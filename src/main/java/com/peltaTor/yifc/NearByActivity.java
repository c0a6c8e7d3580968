/*
 * Builds a horizontally scrollable tab screen of offer categories, where each tab hosts its own
 * category activity through an Intent. onCreate sets the action bar, inflates the layout, calls
 * setup on the TabHost and then adds tabs through setupTab, which maps each title constant to one
 * activity class. The tab titles double as tab ids, so the change listener receives the title,
 * toasts it and nudges the scroll view. setup runs before any tab is added, and the listener is
 * attached only after all tabs exist.
 */
package com.peltaTor.yifc;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.peltaTor.yifc.nearbyAct.allOfferNHotTab;
import com.peltaTor.yifc.nearbyAct.allOfferNtab;
import com.peltaTor.yifc.nearbyAct.bakeAndIceNtab;
import com.peltaTor.yifc.nearbyAct.cafeNnewAct;
import com.peltaTor.yifc.nearbyAct.enterTainNtab;
import com.peltaTor.yifc.nearbyAct.healthNtab;
import com.peltaTor.yifc.nearbyAct.holidaysNtab;
import com.peltaTor.yifc.nearbyAct.resNnewAct;
import com.peltaTor.yifc.nearbyAct.spaNcafeNtab;
import com.peltaTor.yifc.nearbyAct.technoLogyNtab;
import com.peltaTor.yifc.nearbyAct.therNtab;
import com.peltaTor.yifc.util.Utils;

@SuppressWarnings("deprecation")
public class NearByActivity extends TabActivity {

	View convertView;
	TabHost myTabHost;
	/**
	 * Scroll view with id hori_for_tab; only the tab change listener uses it.
	 */
	HorizontalScrollView myHori;
	/**
	 * These strings are both the tab titles and the tab ids.
	 */
	static final String TAG_ALL = "All Offers";
	static final String TAG_HOT = "Hot Offers";
	static final String TAG_BACK_ICE = "Bakery & IceCream";
	static final String TAG_HEALTH = "Health & Fitness";
	static final String TAG_SPA = "Spa Salon & Tattoo";
	static final String TAG_RES_N = "Restaurant";
	static final String TAG_CAFE_N = "Cafe";
	static final String TAG_OTH = "others";
	static final String TAG_ENTERTAINMENT = "Entertainment";
	static final String TAG_HOLIDAY = "Holidays";
	static final String TAG_TECHNO = "Technology";

	NetworkImageView mLogo;
	TextView tvOfferTitle, tvDeal;

	String[] offers = { TAG_ALL, TAG_HOT, "Bakery and Ice cream", };

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Utils.setMySearchcustomActionBar(NearByActivity.this, "Near By");

		setContentView(R.layout.all_offer_tab);

		myHori = (HorizontalScrollView) findViewById(R.id.hori_for_tab);

		myTabHost = getTabHost();
		// setup binds the TabHost to its TabWidget and content frame, which addTab needs, so it
		// has to come before the first setupTab call.
		myTabHost.setup();

		// Three pixels of divider padding between tab indicators.
		int margin = 3;
		myTabHost.getTabWidget().setDividerPadding(margin);

		// Tabs appear in the order added, so Restaurant is leftmost and All Offers rightmost, and
		// the first one added is the tab shown on open.
		setupTab(new TextView(this), TAG_RES_N);
		setupTab(new TextView(this), TAG_CAFE_N);
		setupTab(new TextView(this), TAG_BACK_ICE);
		setupTab(new TextView(this), TAG_SPA);
		setupTab(new TextView(this), TAG_HEALTH);
		setupTab(new TextView(this), TAG_TECHNO);
		setupTab(new TextView(this), TAG_HOLIDAY);
		setupTab(new TextView(this), TAG_ENTERTAINMENT);
		setupTab(new TextView(this), TAG_OTH);
		setupTab(new TextView(this), TAG_HOT);
		setupTab(new TextView(this), TAG_ALL);

		myTabHost.setOnTabChangedListener(listener);

	}

	/**
	 * Inflates the tabs_bg indicator and writes the title into its tabsText view; with a null
	 * parent, the indicator gets its layout params from the TabWidget when the tab is added.
	 */
	private static View createTabView(Context context, String tabTitle) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg,
				null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(tabTitle);
		return view;
	}

	TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			// tabId is the title string passed to newTabSpec, so the toast shows the tab title,
			// e.g. Cafe.
			Toast.makeText(NearByActivity.this, tabId, Toast.LENGTH_SHORT)
					.show();
			// nudge the scroll view so the selected tab is redrawn
			myHori.scrollBy(1, 0);
			// The two scrolls cancel out, so the scroll position ends where it started.
			myHori.scrollBy(-1, 0);
		}
	};

	protected void filterList() {
	}

	/**
	 * Adds one tab whose content is the category activity matching the tag. A tag that matches
	 * none of the TAG_ constants adds no tab.
	 */
	private void setupTab(final View view, final String tag) {

		// The indicator is built for every tag, even one that matches no branch and is then
		// dropped.
		View tabview = createTabView(myTabHost.getContext(), tag);

		// These are separate if blocks, and at most one of them matches because the tags all
		// differ.
		if (tag.equals(TAG_ALL)) {

			// Since this is a TabActivity, the host starts this activity inside the tab's content
			// area when the tab is shown.
			Intent allOffers = new Intent(this, allOfferNtab.class);

			// The tag serves as both tab id and indicator text, so ids stay unique only while the
			// TAG_ values differ.
			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag)
					.setIndicator(tabview).setContent(allOffers);

			myTabHost.addTab(setContent);

		}

		if (tag.equals(TAG_HOT)) {

			Intent hotOffers = new Intent(this, allOfferNHotTab.class);

			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag)
					.setIndicator(tabview).setContent(hotOffers);

			myTabHost.addTab(setContent);

		}

		if (tag.equals(TAG_BACK_ICE)) {

			Intent bakeAndIce = new Intent(this, bakeAndIceNtab.class);

			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag)
					.setIndicator(tabview).setContent(bakeAndIce);

			myTabHost.addTab(setContent);

		}
		if (tag.equals(TAG_HEALTH)) {

			Intent health = new Intent(this, healthNtab.class);

			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag)
					.setIndicator(tabview).setContent(health);

			myTabHost.addTab(setContent);

		}
		if (tag.equals(TAG_RES_N)) {

			Intent restaurant = new Intent(this, resNnewAct.class);

			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag)
					.setIndicator(tabview).setContent(restaurant);

			myTabHost.addTab(setContent);

		}

		if (tag.equals(TAG_CAFE_N)) {

			Intent cafe = new Intent(this, cafeNnewAct.class);

			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag)
					.setIndicator(tabview).setContent(cafe);

			myTabHost.addTab(setContent);

		}

		if (tag.equals(TAG_SPA)) {

			// The spa tab maps to spaNcafeNtab, and TAG_OTH below maps to therNtab.
			Intent spa = new Intent(this, spaNcafeNtab.class);

			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag)
					.setIndicator(tabview).setContent(spa);

			myTabHost.addTab(setContent);

		}
		if (tag.equals(TAG_OTH)) {

			Intent others = new Intent(this, therNtab.class);

			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag)
					.setIndicator(tabview).setContent(others);

			myTabHost.addTab(setContent);

		}
		if (tag.equals(TAG_ENTERTAINMENT)) {

			Intent entertainment = new Intent(this, enterTainNtab.class);

			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag)
					.setIndicator(tabview).setContent(entertainment);

			myTabHost.addTab(setContent);

		}
		if (tag.equals(TAG_HOLIDAY)) {

			Intent holidays = new Intent(this, holidaysNtab.class);

			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag)
					.setIndicator(tabview).setContent(holidays);

			myTabHost.addTab(setContent);

		}
		if (tag.equals(TAG_TECHNO)) {

			Intent technology = new Intent(this, technoLogyNtab.class);

			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag)
					.setIndicator(tabview).setContent(technology);

			myTabHost.addTab(setContent);

		}

	}

}
