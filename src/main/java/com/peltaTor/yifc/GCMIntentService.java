/*
 * Receives push messages and turns each valid one into a notification with a custom layout.
 * onMessage passes the "price" extra to generateNotification, which splits it on commas into
 * title, text, small image name and big image name. The small image is downloaded into the
 * notification, and the big image name is put into the intent that opens
 * FromTheNotificationActivity. Registration and unregistration are forwarded to ServerUtilities.
 */
package com.peltaTor.yifc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GCMIntentService  extends GCMBaseIntentService {
	
	  static String[] data = new String[0];
	
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}
	
	@Override
	protected void onError(Context context, String message) {}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// The "price" extra carries the comma-separated payload, not a price; if it is absent,
		// generateNotification returns at its null check.
		String createOffers_price = intent.getExtras().getString("price");
		System.out.println("extra_onmessage_receive_p_"+intent.getExtras());
		generateNotification(context,createOffers_price);

	}

	@Override
	protected void onRegistered(Context context, String regId) {
		// Sends the new registration id together with the name and email held in homeScreen's
		// static fields.
		ServerUtilities.register(context, homeScreen.name_, homeScreen.email, regId);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		ServerUtilities.unregister(context, regId);

	}
	@Override
	protected void onDeletedMessages(Context context, int total) {
		// A string such as "gcm_deleted3" contains no commas, so the split gives one field and
		// generateNotification returns without showing anything.
		String gcmDeleteMsg = "gcm_deleted"+total;
		generateNotification(context, gcmDeleteMsg);
	}

	private static void generateNotification(Context context, String message) {
		int icon = R.drawable.yifc_logo;
		long when = System.currentTimeMillis();
		
		// Message format: title,text,small image name,big image name
		if (message == null) {
			return;
		}
		// For example, "Sale,Half off,s.png,b.png" gives the title "Sale", the text "Half off",
		// the small image "s.png" and the big image "b.png"; a comma inside any field shifts every
		// field after it.
		String[] data = message.split(",");
		if (data.length < 4) {
			return;
		}
		System.out.println("String_data11"+data[0]+"11"+data[1]+"11"+data[2]+data[3]);
		String imageurl = "http://backend.example/app/images/small/"+data[2];
		// The result may be null; the notification is posted either way.
		Bitmap bitmap = getBitmapFromURL(imageurl);
		
		Notification notification = new Notification(icon, "Yifc", when);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews contentView = new RemoteViews("com.peltaTor.yifc", R.layout.my_custom_notification);
		contentView.setImageViewBitmap(R.id.image, bitmap);
		contentView.setTextViewText(R.id.title, data[0]);
		contentView.setTextViewText(R.id.text, data[1]);
		notification.contentView = contentView;

		Intent notificationIntent = new Intent(context,FromTheNotificationActivity.class);
		// FromTheNotificationActivity appends this name to its own base URL for the large image.
		notificationIntent.putExtra("image_link_from_not", data[3]);

		// An existing matching PendingIntent takes this message's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.contentIntent = contentIntent;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		// A fixed id of 1 means each new message replaces the notification that is already shown.
		mNotificationManager.notify(1, notification);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	// Downloads and decodes an image; returns null on I/O failure
	public static Bitmap getBitmapFromURL(String strURL) {
		// The bitmap is also null when the stream isn't a decodable image, because decodeStream
		// returns null in that case.
		Bitmap myBitmap = null;
		try {
			URL url = new URL(strURL);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return myBitmap;
	}
}
