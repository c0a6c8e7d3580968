/*
 * Checks push handling and registration. push() hands an intent to GCMIntentService, which the GCM
 * stub routes to onMessage, onDeletedMessages, onRegistered or onUnregistered, and then reads back
 * the posted notifications. A "price" message has four comma-separated parts, the title, the text,
 * the small image and the big image. The registration test goes from the home screen through the
 * app server's registration map and back out again.
 */
package com.peltaTor.yifc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Push: offers as notifications, and the registration with the app server. */
public class PushTest extends AppTestBase {

	static List<Notification> push(Intent message) {
		// handleIntent() runs the service's work on the test thread, so the notifications have
		// been posted before the manager is read.
		Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void pushOfferPostsNotificationThatOpensTheBigImage() {
		// The first two parts become the notification texts, and the fourth becomes the image the
		// notification opens.
		List<Notification> posted = push(new Intent(GCMBaseIntentService.ACTION_RECEIVE)
				.putExtra("price", "Weekend deal,Half price desserts,spice_garden_1_s.png,spice_garden_1_b.png"));
		assertEquals(1, posted.size());
		Context app = RuntimeEnvironment.getApplication();
		List<String> shown = texts(posted.get(0).contentView.apply(app, new FrameLayout(app)));
		assertEquals("[Weekend deal, Half price desserts]", shown.toString());
		// The pending intent of the notification is read back to see which screen it opens and
		// with which extras.
		Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(FromTheNotificationActivity.class.getName(), open.getComponent().getClassName());
		// Opening that intent must show a dialog with the 96-wide big image, as a tapped offer row
		// does.
		start(FromTheNotificationActivity.class, open);
		assertEquals(96, ScreensTest.dialogImageWidth());
		posted = push(new Intent(GCMBaseIntentService.ACTION_RECEIVE)
				.putExtra("price", "Coffee deal,Second cup free,bean_there_4_s.png,bean_there_4_b.png"));
		open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		// The big-image name, the fourth part of the message, travels in the image_link_from_not
		// extra.
		assertEquals("bean_there_4_b.png", open.getStringExtra("image_link_from_not"));
	}

	@Test
	public void messagesWithFewerThanFourPartsPostNothing() {
		// A message with only three parts posts nothing, and a deleted_messages message goes to
		// onDeletedMessages, which is expected to post nothing either.
		assertTrue(push(new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("price", "Weekend deal,Half price,s.png")).isEmpty());
		assertTrue(push(new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("message_type", "deleted_messages")
				.putExtra("total_deleted", "3")).isEmpty());
	}

	@Test
	public void homeRegistersWithTheAppServerAndUnregisteringRemovesIt() {
		// The static name and email are set before the home screen starts, because the
		// registration sent to the server carries them joined by a comma.
		homeScreen.name_ = "Asha";
		homeScreen.email = "asha@mail.example";
		homeScreen home = start(homeScreen.class);
		// The GCMRegistrar stub starts the service with a registration intent holding a random
		// registration id; the test delivers that intent itself.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		String regId = registration.getStringExtra("registration_id");
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
		assertEquals("Asha,asha@mail.example", server.registrations.get(regId));
		// The toast is checked only after settle() has run whatever was posted to the main looper.
		settle();
		assertEquals("Your device is registered with the server", ShadowToast.getTextOfLatestToast());
		// An intent with the unregistered extra is routed to onUnregistered, which must remove the
		// id from the server.
		Robolectric.buildIntentService(GCMIntentService.class,
				new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("unregistered", regId)).create().handleIntent();
		assertFalse(server.registrations.containsKey(regId));
		home.finish();
	}
}
