package com.peltaTor.yifc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	@Test
	public void splashHandsOverToHomeAfterItsDelay() throws Exception {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(null, next(splash));
		Thread.sleep(3500);
		settle();
		Intent i = next(splash);
		assertEquals(aftersplashActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		homeScreen home = start(aftersplashActivity.class);
		assertTrue(texts(home.getWindow().getDecorView()).contains("Hot offers"));
	}
}
