/*
 * Checks the outlet screens: the All Outlets and Near By tabs of OfferOutletTab list their outlets
 * in a given order, and tapping a cell opens a dialog with the offer, the address and a "new"
 * badge. The device is placed before the tabs start so that Near By gives a subset of the outlets.
 */
package com.peltaTor.yifc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Outlets: all outlets, the outlets near the device, and the outlet dialog. */
public class OutletsTest extends AppTestBase {

	static List<String> outlets(Activity a) {
		GridView grid = (GridView) a.findViewById(R.id.gridview_new_outlet);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each grid item is cast to OutletBean, and its retailer name is what the test
			// compares.
			out.add(((OutletBean) grid.getAdapter().getItem(i)).getRetailerName());
		}
		return out;
	}

	/** Taps a cell; the outlet dialog's texts, and whether its "new" badge shows. */
	static List<String> tap(Activity a, int position) {
		GridView grid = (GridView) a.findViewById(R.id.gridview_new_outlet);
		// The grid's click listener gets no view, only the position and an id equal to it.
		grid.performItemClick(null, position, position);
		Dialog d = latestDialog();
		// All texts below the dialog's root view are collected, so containsAll can find the offer
		// and the address wherever they sit in the layout.
		List<String> out = texts(d.findViewById(R.id.tv_outlet_offer_).getRootView());
		out.add(d.findViewById(R.id.outlet_is_new).getVisibility() == View.VISIBLE ? "new" : "not new");
		return out;
	}

	@Test
	public void allAndNearOutletsAndTheOutletDialog() throws Exception {
		// The location must be set before the tab screen starts, because only two of the four
		// outlets are expected near this point.
		NearByTest.locate(25.2048, 55.2708);
		OfferOutletTab tabs = start(OfferOutletTab.class);
		Activity allOutlets = startTab(tabs.getTabHost(), "All Outlets");
		assertEquals(AllOutLetAct.class, allOutlets.getClass());
		assertEquals(Arrays.asList("Island Holidays", "Desert Grill", "Bean There", "Spice Garden"), outlets(allOutlets));
		assertTrue(tap(allOutlets, 1).containsAll(Arrays.asList("Buy one get one burger", "88 Oasis Street, Al Ain", "not new")));
		Activity nearOutlets = startTab(tabs.getTabHost(), "Near By");
		assertEquals(Arrays.asList("Bean There", "Spice Garden"), outlets(nearOutlets));
		assertTrue(tap(nearOutlets, 1).containsAll(Arrays.asList("20% off on dinner", "12 Creek Road, Deira", "new")));
	}
}
