/*
 * Checks the remaining screens: search, the event lists and the buy-tickets dialog, the benefit
 * links, the about screen's SMS row, and the screens that show what their starting intent carries.
 * A screen started by a click is only recorded by the test run, so next() takes that intent and
 * start() runs the screen with it. Image dialogs are checked by the width of the image they show:
 * 96 for offers, 80 for events and 48 for the pinch-zoom screen.
 */
package com.peltaTor.yifc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Search, events, benefits, about and the screens started by intent alone. */
public class ScreensTest extends AppTestBase {

	@Test
	public void searchOffersEachOutletOnceAndShowsThePickedBigImage() {
		SearchActivity a = start(SearchActivity.class);
		AutoCompleteTextView field = (AutoCompleteTextView) a.findViewById(R.id.search_auto_tv);
		ListAdapter names = field.getAdapter();
		List<String> offered = new ArrayList<String>();
		for (int i = 0; i < names.getCount(); i++) {
			offered.add(names.getItem(i).toString());
		}
		// The search field offers 14 names, the same number as the All Offers tab, so each outlet
		// appears once however many offers it has.
		assertEquals(14, offered.size());
		assertTrue(offered.containsAll(Arrays.asList("Spice Garden", "Harbour Cafe", "Star Cinema")));
		// The listener is called directly with the position of Spice Garden among the offered
		// names.
		field.getOnItemClickListener().onItemClick(null, null, offered.indexOf("Spice Garden"), 0);
		settle();
		assertEquals(96, dialogImageWidth());
		Dialog picked = latestDialog();
		// After the first dialog is cancelled, the search button must open a new dialog that shows
		// the big image again.
		picked.cancel();
		settle();
		a.findViewById(R.id.img_search_btn).performClick();
		settle();
		assertNotSame(picked, latestDialog());
		assertEquals(96, dialogImageWidth());
	}

	static List<String> events(EventListActivity a) {
		GridView grid = (GridView) a.findViewById(R.id.gridview_new_outlet);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each grid item is cast to eventBean, and its eventName field is what the test
			// compares.
			out.add(((eventBean) grid.getAdapter().getItem(i)).eventName);
		}
		return out;
	}

	@Test
	public void eventsListUpcomingAndPastAndBuyTicketsOpensCallDialog() {
		EventsActivity menu = start(EventsActivity.class);
		menu.findViewById(R.id.btn_upcoming).performClick();
		// The click only records an intent; next(menu) takes it and the list screen is started
		// with it.
		EventListActivity upcoming = start(EventListActivity.class, next(menu));
		assertEquals(Arrays.asList("Food Festival", "Music Night"), events(upcoming));
		GridView grid = (GridView) upcoming.findViewById(R.id.gridview_new_outlet);
		grid.performItemClick(null, 0, 0);
		settle();
		assertEquals(80, dialogImageWidth());
		// This covers a dialog that is cancelled and opened again, which must still show the
		// 80-wide image.
		tapCancelAndTapAgain(grid);
		assertEquals(80, dialogImageWidth());
		upcoming.getActionBar().getCustomView().findViewById(R.id.imageButton).performClick();
		assertEquals("know more..!", shadowOf(latestDialog()).getTitle());
		menu.findViewById(R.id.btn_pastevents).performClick();
		// The same list screen shows past events when it is started with the intent of the
		// past-events button.
		assertEquals(Arrays.asList("New Year Gala"), events(start(EventListActivity.class, next(menu))));
		menu.findViewById(R.id.bt_buyticket).performClick();
		Dialog call = latestDialog();
		assertEquals("Call Us to buy Tickets!", shadowOf(call).getTitle());
		// The declineButton of the call dialog is the one that starts the call, as the ACTION_CALL
		// intent below shows.
		call.findViewById(R.id.declineButton).performClick();
		Intent dial = next(menu);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:5550100100", dial.getDataString());
	}

	@Test
	public void eachBenefitOpensTheBenefitsPage() {
		yifcBenifitsList a = start(yifcBenifitsList.class);
		ListView list = (ListView) a.findViewById(R.id.benifits_ListView);
		assertEquals(4, list.getAdapter().getCount());
		// Each of the 4 rows must open a browser view of the same benefits page.
		for (int i = 0; i < 4; i++) {
			list.performItemClick(null, i, list.getAdapter().getItemId(i));
			Intent page = next(a);
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals("http://club.example/benefits/", page.getDataString());
		}
	}

	@Test
	public void aboutOpensAndItsSmsRowOpensTheEnquiryDialog() {
		about_yifc_activity_full a = start(about_yifc_activity_full.class);
		a.findViewById(R.id.lin_lay_sms_abt_us).performClick();
		// A submit button found in the latest dialog shows that the SMS enquiry dialog opened.
		assertTrue(latestDialog().findViewById(R.id.sms_submit_btn) != null);
	}

	@Test
	public void screensStartedByIntentShowTheirExtras() {
		OutletInfo info = start(OutletInfo.class, new Intent().putExtra("outlet_add", "12 Creek Road, Deira"));
		assertEquals("12 Creek Road, Deira", ((TextView) info.findViewById(R.id.outlet_address)).getText().toString());
		// Two items are passed and id 1 picks the second, so the single view must show yifc_logo.
		ArrayList<Item> items = new ArrayList<Item>(Arrays.asList(new Item(R.drawable.ic_launcher), new Item(R.drawable.yifc_logo)));
		singleViewActivity single = start(singleViewActivity.class, new Intent().putExtra("id", 1).putParcelableArrayListExtra("key", items));
		ImageView shown = (ImageView) single.findViewById(R.id.SingleView);
		assertEquals(R.drawable.yifc_logo, shadowOf(shown.getDrawable()).getCreatedFromResId());
		start(pinchZoomActivity.class);
		assertEquals(48, dialogImageWidth());
	}
}
