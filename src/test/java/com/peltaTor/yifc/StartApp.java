package com.peltaTor.yifc;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not part of the test run): starts the stand-in server, then the app
 * from its launcher activity, runs it past the splash and prints the screen now shown.
 */
public class StartApp extends AppTestBase {

	@Test
	public void run() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.peltaTor.yifc");
		Activity splash = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		System.out.println("started " + splash.getClass().getSimpleName() + ", stand-in server on 127.0.0.1:" + server.port());
		Intent i = awaitNext(splash);
		Activity shown = start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
		System.out.println("on screen: " + shown.getClass().getSimpleName());
		System.out.println("texts: " + texts(shown.getWindow().getDecorView()));
	}
}
