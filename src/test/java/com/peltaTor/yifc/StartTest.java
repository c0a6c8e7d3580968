/*
 * Checks the start of the app: the splash screen starts the home screen only after a delay and
 * then finishes, and each home button starts the screen at the same index of two parallel arrays.
 */
package com.peltaTor.yifc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Start and home: the splash hands over to the home screen, whose buttons open each screen. */
public class StartTest extends AppTestBase {

	@Test
	public void splashHandsOverToHomeAfterItsDelay() throws Exception {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Nothing is started straight away, which shows that the hand-over waits for the delay.
		assertNull(next(splash));
		assertEquals(aftersplashActivity.class.getName(), awaitNext(splash).getComponent().getClassName());
		// The splash screen may finish a little after it starts the next screen, so the test polls
		// for up to 50 × 100 ms, about 5 s.
		for (int i = 0; i < 50 && !splash.isFinishing(); i++) {
			Thread.sleep(100);
		}
		assertTrue(splash.isFinishing());
	}

	@Test
	public void eachHomeButtonOpensItsScreen() {
		homeScreen home = start(aftersplashActivity.class);
		int[] buttons = { R.id.btn_all_offers, R.id.btn_hot_offers, R.id.btn_near_by, R.id.btn_outlets,
				R.id.btn_search, R.id.btn_events, R.id.btn_benefits, R.id.btn_about };
		Class<?>[] screens = { allOfferActivity.class, hotOfferActivity.class, NearByActivity.class,
				OfferOutletTab.class, SearchActivity.class, EventsActivity.class, yifcBenifitsList.class,
				about_yifc_activity_full.class };
		// buttons[i] must open screens[i], so the two arrays must stay the same length and in the
		// same order.
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
		}
	}
}
