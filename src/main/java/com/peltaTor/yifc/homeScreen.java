package com.peltaTor.yifc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.peltaTor.yifc.util.Utils;

/**
 * Home menu: one button for each top-level screen. It registers the device for push messages and
 * shows what the push code reports through CommonUtilitiesClass.displayMessage.
 */
public class homeScreen extends Activity implements View.OnClickListener {

	// sent with the registration id to the app server
	static String name_ = "";
	static String email = "";

	// each button and the screen it opens
	static final int[] BUTTONS = { R.id.btn_all_offers, R.id.btn_hot_offers, R.id.btn_near_by, R.id.btn_outlets,
			R.id.btn_search, R.id.btn_events, R.id.btn_benefits, R.id.btn_about };
	static final Class<?>[] SCREENS = { allOfferActivity.class, hotOfferActivity.class, NearByActivity.class,
			OfferOutletTab.class, SearchActivity.class, EventsActivity.class, yifcBenifitsList.class,
			about_yifc_activity_full.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setMycustomActionBar(this, "YIFC Offer Card");
		setContentView(R.layout.home_screen);
		for (int b : BUTTONS) {
			findViewById(b).setOnClickListener(this);
		}
		registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilitiesClass.DISPLAY_MESSAGE_ACTION));
		GCMRegistrar.register(this, CommonUtilitiesClass.SENDER_ID);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < BUTTONS.length; i++) {
			if (v.getId() == BUTTONS[i]) {
				startActivity(new Intent(this, SCREENS[i]));
			}
		}
	}

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(homeScreen.this, intent.getExtras().getString(CommonUtilitiesClass.EXTRA_MESSAGE), Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(mHandleMessageReceiver);
		super.onDestroy();
	}
}
