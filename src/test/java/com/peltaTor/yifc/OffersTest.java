/*
 * Checks the offer lists against the feed data the server holds: each category tab of
 * allOfferActivity, the single-category screens and the hot-offer screen must list their outlet
 * names in a set order, and tapping a row must open a dialog whose image has the expected width.
 * Two helpers read the names out of the hotOfferChildOftabList ListView and tap a row. The other
 * tests point a screen's static json_link at a missing feed, cut the connection or cancel the wait
 * dialog, then check which dialog or activity state is left. Static links are put back in finally
 * blocks because they outlive the test.
 */
package com.peltaTor.yifc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.ListView;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Offers by category (allOfferActivity's tabs) and hot offers. */
public class OffersTest extends AppTestBase {

	/**
	 * Takes the first cell of each row that rows() reads from the adapter, which the tests treat
	 * as the outlet name; a list with no rows gives an empty list, as
	 * feedWithoutStatusOneShowsNothingDialog expects.
	 */
	static List<String> names(Activity a) {
		List<String> out = new ArrayList<String>();
		ListView list = (ListView) a.findViewById(R.id.hotOfferChildOftabList);
		for (List<String> row : rows(list.getAdapter())) {
			out.add(row.get(0));
		}
		return out;
	}

	/** Taps a row and returns the width of the image the zoomable dialog then shows. */
	static int tapRowImageWidth(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.hotOfferChildOftabList);
		// performItemClick needs a row view, so one is built from the adapter for that position;
		// the position also serves as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// settle() runs before the dialog is read, so the image that the click asked for has
		// arrived by then.
		settle();
		return dialogImageWidth();
	}

	@Test
	public void eachCategoryTabListsItsOffersAndTapShowsBigImage() throws Exception {
		allOfferActivity a = start(allOfferActivity.class);
		// A LinkedHashMap keeps the tabs in this order. Each key is both the tag passed to
		// startTab and the assertion message, and All Offers holds the 14 names of the nine
		// categories together (2+2+2+1+1+1+2+2+1), sorted alphabetically.
		Map<String, List<String>> expected = new LinkedHashMap<String, List<String>>();
		expected.put("Restaurant", Arrays.asList("Desert Grill", "Spice Garden"));
		expected.put("Cafe", Arrays.asList("Bean There", "Harbour Cafe"));
		expected.put("Bakery & IceCream", Arrays.asList("Frost Bite", "Sugar Loaf"));
		expected.put("Spa Salon & Tattoo", Arrays.asList("Calm Spa"));
		expected.put("Health & Fitness", Arrays.asList("Iron Gym"));
		expected.put("Technology", Arrays.asList("Gadget Hub"));
		expected.put("Holidays", Arrays.asList("Island Holidays", "Sky Travels"));
		expected.put("Entertainment", Arrays.asList("Fun Zone", "Star Cinema"));
		expected.put("others", Arrays.asList("Print Shop"));
		expected.put("All Offers", Arrays.asList("Bean There", "Calm Spa", "Desert Grill", "Frost Bite", "Fun Zone",
				"Gadget Hub", "Harbour Cafe", "Iron Gym", "Island Holidays", "Print Shop", "Sky Travels", "Spice Garden",
				"Star Cinema", "Sugar Loaf"));
		for (Map.Entry<String, List<String>> e : expected.entrySet()) {
			assertEquals(e.getKey(), e.getValue(), names(startTab(a.getTabHost(), e.getKey())));
		}
		Activity cafe = start(cafeNewAct.class);
		// 96 is the width the tests expect for a big offer image; the first cafe row is Bean
		// There.
		assertEquals(96, tapRowImageWidth(cafe, 0));
		// The restaurant-and-cafe screen is expected to list the same two names as the Restaurant
		// tab.
		assertEquals(Arrays.asList("Desert Grill", "Spice Garden"), names(start(resAndCafeTabAct.class)));
	}

	@Test
	public void goBackWhileAFeedWithoutStatusOneLoadsLeavesNoDialogBehind() throws Exception {
		// The old link is kept so the finally block can restore it for later tests.
		String link = holidayTab.json_link;
		holidayTab.json_link = "http://offers.example/yifc/admin/no_such_file.txt";
		try {
			// holdTasks() keeps the queued background work, so the feed does not load until
			// feed.get(0) is run below.
			List<Runnable> feed = holdTasks();
			Activity a = Robolectric.buildActivity(holidayTab.class).setup().get();
			ProgressDialog wait = (ProgressDialog) latestDialog();
			// Pressing the negative button of the wait dialog before the feed has run is the user
			// going back during the load.
			wait.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// The held feed task runs on a thread of its own, and join() waits for it to end
			// before the main looper is settled.
			Thread worker = new Thread(feed.get(0));
			worker.start();
			worker.join();
			settle();
			assertTrue(a.isFinishing());
			// The same dialog is still the latest one, so the failed feed showed no new dialog on
			// the finishing activity.
			assertSame(wait, latestDialog());
		} finally {
			holidayTab.json_link = link;
		}
	}

	@Test
	public void hotOffersListCategoryOneAndTapShowsBigImage() {
		hotOfferActivity a = start(hotOfferActivity.class);
		assertEquals(Arrays.asList("Frost Bite", "Spice Garden"), names(a));
		assertEquals(96, tapRowImageWidth(a, 1));
	}

	@Test
	public void anImageCancelledWhileArrivingLeavesTheNextTapWorking() {
		assertEachRowImageShowsAfterACancelledOne(ResNewAct.class, cafeNewAct.class, bakeAndIceTabActivity.class,
				spaAndSaloonTabAct.class, healthAndFitnessTabAct.class, technoTab.class, holidayTab.class, enterTainTab.class,
				othersTabAct.class, allOfferTabActivity.class, resAndCafeTabAct.class, hotOfferActivity.class);
	}

	@Test
	public void withoutConnectionTheListsSayNoInternet() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// A null active network is how the test makes the connectivity check report no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		start(hotOfferActivity.class);
		assertEquals("No INTERNET Connection...", dialogTitle());
		start(technoTab.class);
		assertEquals("No INTERNET Connection...", dialogTitle());
	}

	@Test
	public void feedWithoutStatusOneShowsNothingDialog() {
		String link = hotOfferActivity.json_link;
		hotOfferActivity.json_link = "http://offers.example/yifc/admin/no_such_file.txt";
		try {
			hotOfferActivity a = start(hotOfferActivity.class);
			// The link names a file that does not exist, so the hot offers come back empty and
			// this dialog title is expected.
			assertEquals("oops! nothing is in hot offer", dialogTitle());
			assertTrue(names(a).isEmpty());
		} finally {
			hotOfferActivity.json_link = link;
		}
	}
}
