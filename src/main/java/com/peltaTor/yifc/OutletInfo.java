/*
 * Shows one outlet's address, read from the outlet_add string extra of the starting Intent, in the
 * outlet_address text view.
 */
package com.peltaTor.yifc;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OutletInfo extends Activity {

	TextView tvAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outlet_info);

		tvAddress = (TextView) findViewById(R.id.outlet_address);

		String address = getIntent().getStringExtra("outlet_add");
		tvAddress.setText(address);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
