package com.peltaTor.yifc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.peltaTor.yifc.nearbyAct.AllOfferNTabNew;
import com.peltaTor.yifc.nearbyAct.allOfferNHotTab;
import com.peltaTor.yifc.nearbyAct.allOfferNtab;
import com.peltaTor.yifc.nearbyAct.bakeAndIceNtab;
import com.peltaTor.yifc.nearbyAct.cafeNnewAct;
import com.peltaTor.yifc.nearbyAct.enterTainNtab;
import com.peltaTor.yifc.nearbyAct.healthNtab;
import com.peltaTor.yifc.nearbyAct.holidaysNtab;
import com.peltaTor.yifc.nearbyAct.resAndCafeNtab;
import com.peltaTor.yifc.nearbyAct.resNnewAct;
import com.peltaTor.yifc.nearbyAct.spaNcafeNtab;
import com.peltaTor.yifc.nearbyAct.technoLogyNtab;
import com.peltaTor.yifc.nearbyAct.therNtab;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Near by: the offers within 5 or 6 km of the device, with their distance label. */
public class NearByTest extends AppTestBase {

	static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** Gives the device a GPS fix, at the README's sample place unless told otherwise. */
	static void locate(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		LocationManager lm = locationManager();
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Each row as "name within N km". */
	static List<String> labelled(Activity a) {
		List<String> out = new ArrayList<String>();
		ListView list = (ListView) a.findViewById(R.id.hotOfferChildOftabList);
		for (List<String> row : rows(list.getAdapter())) {
			out.add(row.get(0) + " " + row.get(2));
		}
		return out;
	}

	@Test
	public void eachNearByTabListsNearOffersOfItsCategoryWithDistance() throws Exception {
		locate(25.2048, 55.2708);
		NearByActivity a = start(NearByActivity.class);
		Map<String, List<String>> expected = new LinkedHashMap<String, List<String>>();
		expected.put("Restaurant", Arrays.asList("Spice Garden within 2km"));
		expected.put("Cafe", Arrays.asList("Bean There within 2km"));
		expected.put("Bakery & IceCream", Arrays.asList("Sugar Loaf within 1km"));
		expected.put("Spa Salon & Tattoo", Arrays.asList("Calm Spa within 3km"));
		expected.put("Health & Fitness", Arrays.asList("Iron Gym within 3km"));
		expected.put("Technology", Arrays.asList("Gadget Hub within 2km"));
		expected.put("Holidays", Arrays.asList("Sky Travels within 2km"));
		expected.put("Entertainment", Arrays.asList("Fun Zone within 2km"));
		expected.put("others", Arrays.asList("Print Shop within 2km"));
		expected.put("Hot Offers", Arrays.asList("Spice Garden within 3km"));
		for (Map.Entry<String, List<String>> e : expected.entrySet()) {
			assertEquals(e.getKey(), e.getValue(), labelled(startTab(a.getTabHost(), e.getKey())));
		}
		List<String> near = Arrays.asList("Print Shop within 2km", "Fun Zone within 2km", "Sky Travels within 2km",
				"Gadget Hub within 2km", "Iron Gym within 3km", "Calm Spa within 3km", "Sugar Loaf within 1km",
				"Bean There within 2km");
		List<String> allNear = new ArrayList<String>(near);
		allNear.add("Spice Garden within 2km");
		assertEquals(allNear, labelled(startTab(a.getTabHost(), "All Offers")));
		List<String> newTab = new ArrayList<String>(near);
		newTab.addAll(Arrays.asList("Spice Garden within 3km", "Spice Garden within 2km"));
		assertEquals(newTab, labelled(start(AllOfferNTabNew.class)));
		assertEquals(Arrays.asList("Spice Garden within 2km"), labelled(start(resAndCafeNtab.class)));
	}

	@Test
	public void anImageCancelledWhileArrivingLeavesTheNextTapWorking() {
		locate(25.2048, 55.2708);
		assertEachRowImageShowsAfterACancelledOne(resNnewAct.class, cafeNnewAct.class, bakeAndIceNtab.class,
				spaNcafeNtab.class, healthNtab.class, technoLogyNtab.class, holidaysNtab.class, enterTainNtab.class,
				therNtab.class, allOfferNHotTab.class, allOfferNtab.class, resAndCafeNtab.class);
	}

	@Test
	public void aFixThatArrivesWhileTheFeedLoadsStillListsTheNearOffers() {
		Map<Class<? extends Activity>, List<String>> expected = new LinkedHashMap<Class<? extends Activity>, List<String>>();
		expected.put(bakeAndIceNtab.class, Arrays.asList("Sugar Loaf within 1km"));
		expected.put(holidaysNtab.class, Arrays.asList("Sky Travels within 2km"));
		expected.put(spaNcafeNtab.class, Arrays.asList("Calm Spa within 3km"));
		expected.put(cafeNnewAct.class, Arrays.asList("Bean There within 2km"));
		expected.put(therNtab.class, Arrays.asList("Print Shop within 2km"));
		expected.put(allOfferNtab.class, Arrays.asList("Print Shop within 2km", "Fun Zone within 2km", "Sky Travels within 2km",
				"Gadget Hub within 2km", "Iron Gym within 3km", "Calm Spa within 3km", "Sugar Loaf within 1km",
				"Bean There within 2km", "Spice Garden within 2km"));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(25.2048);
		fix.setLongitude(55.2708);
		LocationManager lm = locationManager();
		for (Map.Entry<Class<? extends Activity>, List<String>> e : expected.entrySet()) {
			List<Runnable> feed = holdTasks();
			Activity a = Robolectric.buildActivity(e.getKey()).setup().get();
			shadowOf(lm).simulateLocation(fix);
			settle();
			for (Runnable download : feed) {
				download.run();
			}
			settle();
			assertEquals(e.getKey().getSimpleName(), e.getValue(), labelled(a));
		}
	}

	@Test
	public void pausedScreensStopListeningForFixesAndListenAgainOnResume() {
		locate(25.2048, 55.2708);
		LocationManager lm = locationManager();
		for (Class<? extends Activity> cls : Arrays.asList(nearByOutLetsAct.class, allOfferNtab.class, AllOfferNTabNew.class)) {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls).setup();
			c.pause();
			assertFalse(cls.getSimpleName(), shadowOf(lm).getLocationUpdateListeners().contains(c.get()));
			c.resume();
			assertTrue(cls.getSimpleName(), shadowOf(lm).getLocationUpdateListeners().contains(c.get()));
		}
	}

	@Test
	public void anOutletWithCoordinatesThatDoNotParseIsLeftOut() throws Exception {
		File feed = new File("stubs/data/feed_bad_coordinates.txt");
		Files.write(feed.toPath(), ("{\"status\": 1, \"outlet\": [{\"id\": \"1\", \"outletName\": \"Spice Garden\", "
				+ "\"offerDeals\": \"20% off\", \"lattitude\": \"25.2148\", \"longitude\": \"55.2808\", \"offercategory\": \"4\", "
				+ "\"imgc\": \"spice_garden_1_s.png\", \"img\": \"spice_garden_1_b.png\", \"isNewOffer\": \"1\"}, "
				+ "{\"id\": \"2\", \"outletName\": \"Bean There\", \"offerDeals\": \"Free coffee\", \"lattitude\": \"\", "
				+ "\"longitude\": \"\", \"offercategory\": \"2\", \"imgc\": \"bean_there_4_s.png\", \"img\": \"bean_there_4_b.png\", "
				+ "\"isNewOffer\": \"0\"}]}").getBytes("UTF-8"));
		String link = AllOfferNTabNew.json_link;
		AllOfferNTabNew.json_link = "http://offers.example/admin/feed_bad_coordinates.txt";
		try {
			locate(25.2048, 55.2708);
			assertEquals(Arrays.asList("Spice Garden within 2km"), labelled(start(AllOfferNTabNew.class)));
		} finally {
			AllOfferNTabNew.json_link = link;
			feed.delete();
		}
	}

	@Test
	public void withoutLocationOrNearOffersTheDialogsSaySo() {
		LocationManager lm = locationManager();
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		start(AllOfferNTabNew.class);
		assertEquals("please make sure GPS is working!", dialogTitle());
		start(nearByOutLetsAct.class);
		assertEquals("please make sure Gps is working!", dialogTitle());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locate(10.0, 10.0);
		start(healthNtab.class);
		assertEquals("oops! nothing is in near by", dialogTitle());
	}
}
