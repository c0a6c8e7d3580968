/*
 * Hosts one tab per offer category in a TabActivity. The content of each tab is a separate
 * activity started from an Intent, and the tab strip sits inside a horizontal scroll view. Tab
 * labels and ids both come from the tag constants. Switching tabs shows a toast with the tab's tag
 * and nudges the scroll view.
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
import com.peltaTor.yifc.util.Utils;

import java.util.List;

public class allOfferActivity extends TabActivity {

	View convertView;
	NetworkImageView mLogo;
	TextView tvOfferTitle, tvDeal;
	HorizontalScrollView myHori;
	List<offerBean> mListOfferBean;
	/**
	 * Each tag is the tab id and also the label shown in the tab, so renaming one changes both.
	 */
	static final String TAG_ALL = "All Offers";
	static final String TAG_RES_ = "Restaurant";
	static final String TAG_CAFE = "Cafe";
	static final String TAG_BACK_ICE = "Bakery & IceCream";
	static final String TAG_SPA = "Spa Salon & Tattoo";
	static final String TAG_HEALTH = "Health & Fitness";
	static final String TAG_TECHNO = "Technology";
	static final String TAG_HOLIDAY = "Holidays";
	static final String TAG_ENTERTAINMENT = "Entertainment";
	static final String TAG_OTH = "others";
	static final String TAG_HOT = "Hot Offers";
	TabHost myTabHost;
	String offers[] = { "All Offers", "Hot Offers", "Bakery and Ice cream" };

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setMySearchcustomActionBar(this, "All Offers");
		setContentView(R.layout.all_offer_tab);
		myHori = (HorizontalScrollView) findViewById(R.id.hori_for_tab);

		myTabHost = getTabHost();
		myTabHost.setup();
		// The padding is applied between tab dividers in the tab widget.
		myTabHost.getTabWidget().setDividerPadding(3);

		// Tabs appear in call order, so "All Offers" is last.
		setupTab(new TextView(this), TAG_RES_);
		setupTab(new TextView(this), TAG_CAFE);
		setupTab(new TextView(this), TAG_BACK_ICE);
		setupTab(new TextView(this), TAG_SPA);
		setupTab(new TextView(this), TAG_HEALTH);
		setupTab(new TextView(this), TAG_TECHNO);
		setupTab(new TextView(this), TAG_HOLIDAY);
		setupTab(new TextView(this), TAG_ENTERTAINMENT);
		setupTab(new TextView(this), TAG_OTH);
		setupTab(new TextView(this), TAG_ALL);

		myTabHost.setOnTabChangedListener(listener); // nudges the h-scrollview
													// whenever the tab is
													// switched

	}

	/**
	 * Inflates tabs_bg with no parent and writes the label into its tabsText view.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

	/**
	 * Compares the tag with each category constant; exactly one branch runs for a known tag and
	 * adds one tab with an inflated label and an Intent for that category's activity. A tag that
	 * matches no constant adds nothing.
	 */
	private void setupTab(final View view, final String tag) {
		View tabview = createTabView(myTabHost.getContext(), tag);

		// for restaurant
		if (tag.equals(TAG_RES_)) {
			Intent restaurant = new Intent(this, ResNewAct.class);
			// newTabSpec(tag) makes the tag the id that onTabChanged later receives.
			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag).setIndicator(tabview).setContent(restaurant);
			myTabHost.addTab(setContent);
		}
		// for restaurant

		// for cafe
		if (tag.equals(TAG_CAFE)) {
			Intent cafe = new Intent(this, cafeNewAct.class);
			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag).setIndicator(tabview).setContent(cafe);
			myTabHost.addTab(setContent);
		}
		// for cafe

		// for alloffer
		if (tag.equals(TAG_ALL)) {
			Intent allOffers = new Intent(this, allOfferTabActivity.class);
			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag).setIndicator(tabview).setContent(allOffers);
			myTabHost.addTab(setContent);
		}
		// for alloffer

		// for bakery and ice cream
		if (tag.equals(TAG_BACK_ICE)) {
			Intent bakeAndIce = new Intent(this, bakeAndIceTabActivity.class);
			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag).setIndicator(tabview).setContent(bakeAndIce);
			myTabHost.addTab(setContent);
		}
		// for bakery and ice cream

		// for health and fitness
		if (tag.equals(TAG_HEALTH)) {
			Intent healthAndFitness = new Intent(this, healthAndFitnessTabAct.class);
			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag).setIndicator(tabview)
					.setContent(healthAndFitness);
			myTabHost.addTab(setContent);
		}
		// for health and fitness

		// for spa and salon
		if (tag.equals(TAG_SPA)) {
			Intent spaAndSaloon = new Intent(this, spaAndSaloonTabAct.class);
			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag).setIndicator(tabview).setContent(spaAndSaloon);
			myTabHost.addTab(setContent);
		}
		// for spa and salon

		// for others
		if (tag.equals(TAG_OTH)) {
			Intent others = new Intent(this, othersTabAct.class);
			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag).setIndicator(tabview).setContent(others);
			myTabHost.addTab(setContent);
		}
		// for others

		// for entertainment
		if (tag.equals(TAG_ENTERTAINMENT)) {
			Intent entertainment = new Intent(this, enterTainTab.class);
			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag).setIndicator(tabview).setContent(entertainment);
			myTabHost.addTab(setContent);
		}
		// for entertainment

		// for hoilday
		if (tag.equals(TAG_HOLIDAY)) {
			Intent holiday = new Intent(this, holidayTab.class);
			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag).setIndicator(tabview).setContent(holiday);
			myTabHost.addTab(setContent);
		}
		// for hoilday

		// for techno
		if (tag.equals(TAG_TECHNO)) {
			Intent techno = new Intent(this, technoTab.class);
			TabHost.TabSpec setContent = myTabHost.newTabSpec(tag).setIndicator(tabview).setContent(techno);
			myTabHost.addTab(setContent);
		}
		// for techno

	}

	/**
	 * Shows the new tab's id as a toast. It then scrolls the strip one pixel right and back, which
	 * forces it to redraw without moving it.
	 */
	TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {

		public void onTabChanged(String tabId) {
			Toast.makeText(allOfferActivity.this, tabId, Toast.LENGTH_SHORT).show();
			// scroll the bar back and forth to refresh it
			myHori.scrollBy(1, 0);
			myHori.scrollBy(-1, 0);

		}
	};

	/**
	 * Back closes the tab host along with the tab activities it contains.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
