/*
 * Shows the about screen with a custom centred title in a white action bar. Tapping the SMS row
 * opens the SMS dialog from Utils.
 */
package com.peltaTor.yifc;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltaTor.yifc.util.Utils;

public class about_yifc_activity_full extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.about_us_act_xml);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// for setting a custom action-bar
		ActionBar mActionBar = getActionBar();
		// The action bar must be fetched after setContentView, so the layout is set first.
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_white));
		
		// The home icon and the default title are hidden so that only the custom title view shows
		// in the bar.
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.cus_act_bar_for_abt_us,null);
		TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text_home_abt_tite);
		mTitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		mTitleTextView.setText("About YIFC Offer Card");
		mTitleTextView.setTextColor(Color.parseColor("#62a3e7"));
		mTitleTextView.setTextSize(18f);
		// The custom view appears only because setDisplayShowCustomEnabled(true) is also called.
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);	
	
	// The whole SMS row is clickable, not just its text.
	LinearLayout lin_sms = (LinearLayout) findViewById(R.id.lin_lay_sms_abt_us);
	lin_sms.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// send sms
			Utils.showSmsDialog(about_yifc_activity_full.this);
		}
	});
	
	}
	/**
	 * Back closes this screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}	
}
