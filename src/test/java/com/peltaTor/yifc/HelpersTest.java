package com.peltaTor.yifc;

import static org.junit.Assert.assertEquals;

import com.peltaTor.yifc.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** CalculateDistance and Utils' distance and duplicate filters. */
public class HelpersTest extends AppTestBase {

	static offerBean offer(String name, int distance) {
		offerBean o = new offerBean();
		o.setRetailerName(name);
		o.setDistance(distance);
		return o;
	}

	static List<String> names(List<offerBean> list) {
		List<String> out = new ArrayList<String>();
		for (offerBean o : list) {
			out.add(o.getRetailerName() + " " + o.getDistance());
		}
		return out;
	}

	@Test
	public void distancesAreMeasuredFromTheDeviceInKilometres() {
		NearByTest.locate(25.2048, 55.2708);
		CalculateDistance d = new CalculateDistance(RuntimeEnvironment.getApplication(), "25.2948", "55.2708");
		assertEquals(10.0, d.findDistance(), 0.1);
		assertEquals(10.0, Utils.findDistance_("25.2948", "55.2708", 25.2048, 55.2708), 0.1);
		offerBean two = new offerBean();
		two.setLattitude("26.2048;25.2298");
		two.setLongitude("56.2708;55.2708");
		assertEquals(2, Utils.filterDistanceInBean(two, 25.2048, 55.2708).getDistance());
	}

	@Test
	public void duplicateFiltersKeepEachRetailerOnce() {
		List<offerBean> list = Arrays.asList(offer("Asha Cafe", 4), offer("Bean There", 1), offer("Calm Spa", 2),
				offer("asha cafe", 3), offer("Asha Cafe", 1));
		assertEquals(Arrays.asList("Asha Cafe 4", "Bean There 1", "Calm Spa 2"), names(Utils.filterList(list)));
		assertEquals(Arrays.asList("Asha Cafe 4", "Bean There 1", "Calm Spa 2", "asha cafe 3"), names(Utils.removeDuplicate(list)));
		assertEquals(Arrays.asList("Asha Cafe 1", "Bean There 1", "Calm Spa 2", "asha cafe 3"),
				names(Utils.removeDuplicateMostNear(list)));
	}
}
