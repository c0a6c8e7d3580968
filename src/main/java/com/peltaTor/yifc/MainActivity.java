/*
 * Shows a splash layout, waits three seconds on a background thread, then opens
 * aftersplashActivity with the slide_in_left and slide_out_left animations and finishes itself so
 * Back does not return to the splash.
 */
package com.peltaTor.yifc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

public class MainActivity extends Activity {

	ImageView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temp_act_main_two);

		// Splash delay, then open the next screen
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				try {

					sleep(3000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {

					// This sits in finally, so an interrupted sleep still opens the next screen.
					Intent i = new Intent(MainActivity.this,
							aftersplashActivity.class);
					startActivity(i);
					overridePendingTransition(R.layout.slide_in_left,
							R.layout.slide_out_left);
					MainActivity.this.finish();

				}
			}

		};
		splashThread.start();

	}
}
