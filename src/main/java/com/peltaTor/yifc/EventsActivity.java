/*
 * Events menu with three buttons: upcoming and past events both open EventListActivity, passing
 * event_type 1 or 2, which that screen uses to keep entries whose isnew is "1" or "0". The ticket
 * button opens a dialog whose button places a phone call.
 */
package com.peltaTor.yifc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaTor.yifc.util.Utils;

public class EventsActivity extends ActionBarActivity implements View.OnClickListener{
	Button bUpEve,bBuyTicket,bPastEvents;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setMySearchcustomActionBar(this, "YIFC Events");
		setContentView(R.layout.upcoming_events);
		bUpEve = (Button) findViewById(R.id.btn_upcoming);
		bBuyTicket = (Button) findViewById(R.id.bt_buyticket);
		bPastEvents = (Button) findViewById(R.id.btn_pastevents);
		
		bUpEve.setOnClickListener(this);
		bBuyTicket.setOnClickListener(this);
		bPastEvents.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The button's view id picks the action; because this activity is the listener for all
		// three buttons, any other id does nothing.
		switch (v.getId()) {
		case R.id.btn_upcoming:
			Intent upComingIntent = new Intent(this, EventListActivity.class);
			upComingIntent.putExtra("event_type", 1);
			startActivity(upComingIntent);
			break;

		case R.id.bt_buyticket:
			try {
				// The whole dialog setup is inside the try, so a failure only prints the stack
				// trace and the screen stays as it is.
				final Dialog dialog = new Dialog(EventsActivity.this);
				dialog.setContentView(R.layout.custom_call_dialog);
				dialog.setTitle("Call Us to buy Tickets!");
				dialog.setCancelable(true);
				TextView dialogText = (TextView) dialog.findViewById(R.id.textDialog);
				ImageView dialogImage = (ImageView) dialog.findViewById(R.id.imageDialog);
				dialog.show();
				Button declineButton = (Button) dialog.findViewById(R.id.declineButton);
				declineButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_CALL dials immediately, which requires the CALL_PHONE permission.
						startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:5550100100")));
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.btn_pastevents:
			Intent pastEventsIntent = new Intent(this, EventListActivity.class);
			pastEventsIntent.putExtra("event_type", 2);
			startActivity(pastEventsIntent);
			break;

		default:
			break;
		}
	}

}
