package com.peltaTor.yifc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setMycustomActionBar(this, "YIFC Offer Card");
		((ImageButton) getActionBar().getCustomView().findViewById(R.id.imageB_apply_search)).setImageResource(R.drawable.sms_icon);
		setContentView(R.layout.home_screen);
		findViewById(R.id.btn_all_offers).setOnClickListener(this);
		findViewById(R.id.btn_hot_offers).setOnClickListener(this);
		findViewById(R.id.btn_near_by).setOnClickListener(this);
		findViewById(R.id.btn_outlets).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btn_events).setOnClickListener(this);
		findViewById(R.id.btn_benefits).setOnClickListener(this);
		findViewById(R.id.btn_about).setOnClickListener(this);
		registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilitiesClass.DISPLAY_MESSAGE_ACTION));
		GCMRegistrar.register(this, CommonUtilitiesClass.SENDER_ID);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_all_offers:
			startActivity(new Intent(this, allOfferActivity.class));
			break;
		case R.id.btn_hot_offers:
			startActivity(new Intent(this, hotOfferActivity.class));
			break;
		case R.id.btn_near_by:
			startActivity(new Intent(this, NearByActivity.class));
			break;
		case R.id.btn_outlets:
			startActivity(new Intent(this, OfferOutletTab.class));
			break;
		case R.id.btn_search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.btn_events:
			startActivity(new Intent(this, EventsActivity.class));
			break;
		case R.id.btn_benefits:
			startActivity(new Intent(this, yifcBenifitsList.class));
			break;
		case R.id.btn_about:
			startActivity(new Intent(this, about_yifc_activity_full.class));
			break;
		default:
			break;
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
