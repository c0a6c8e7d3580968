/*
 * Shows nearby offers in a list. onCreate takes a last-known device position from the network or
 * GPS provider and, when a connection is present, starts fetchOutletHotTask to download the offer
 * feed. That task turns feed entries into offerBean objects, keeps those under 5 km whose category
 * text contains "4", and hands them to a list adapter. The position lives in location1, deviceLat
 * and deviceLongi, which onLocationChanged keeps current while updates are registered. Tapping a
 * row starts fetchBigImageAsyncTask, which downloads a bitmap into the shared bmp field and shows
 * it in a zoomable dialog.
 */
package com.peltaTor.yifc.nearbyAct;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peltaTor.yifc.ConnectionDetector;
import com.peltaTor.yifc.JSONParser;
import com.peltaTor.yifc.R;
import com.peltaTor.yifc.myCustomListAdapterLocation;
import com.peltaTor.yifc.offerBean;
import com.peltaTor.yifc.util.TouchImageView;
import com.peltaTor.yifc.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class resAndCafeNtab extends Activity implements LocationListener {

	/**
	 * myList collects every bean that passes the distance and category test; filteredList is set
	 * only when myList is non-empty, and the adapter then shows it instead.
	 */
	List<offerBean> myList;
	List<offerBean> filteredList;
	public static String json_link = "http://offers.example/admin/file_data_new.txt";
	public static String json_link_for_images = "http://offers.example/images/";

	/**
	 * Shared across fetchBigImageAsyncTask runs: each run recycles the previous bitmap and
	 * detaches the previous view before building new ones.
	 */
	public Bitmap bmp;
	TouchImageView myView;

	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	ListView myOfferListView;
	Context c;
	/**
	 * findDistance treats a null location1 as having no position, but it measures from deviceLat
	 * and deviceLongi, which start at 0.0 until a fix arrives.
	 */
	Location location1;
	double deviceLat = 0.0, deviceLongi = 0.0;
	private LocationManager locationManager;
	boolean isGPSEnabled = false;
	boolean isNetworkEnabled = false;
	private String provider;
	/**
	 * 1000 * 60 * 1 = 60000 ms between updates for the registrations made in onCreate.
	 */
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60*1; // 1 minutes
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;// 10.0
																	// meters

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotoffer_child_of_tabactivity);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// An empty Criteria with enabledOnly false lets this return a provider that is switched
		// off; onResume registers for it inside a try.
		provider = locationManager.getBestProvider(new Criteria(), false);
		isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// On a newly created activity location1 is still null, so the else branch is the one that
		// runs here.
		if (location1 != null) {
			deviceLat = location1.getLatitude();
			deviceLongi = location1.getLongitude();
		}

		else {
			// The network provider is asked first; GPS is consulted only when the network gave no
			// cached fix. Updates are registered before reading the cached fix, so a later fix
			// still reaches onLocationChanged when none is cached.
			if (isNetworkEnabled) {
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES,
						MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				if (locationManager != null) {
					location1 = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (location1 != null) {
						deviceLat = location1.getLatitude();
						deviceLongi = location1.getLongitude();
					}
				}
			}
			if (isGPSEnabled && location1 == null) {
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES,
						MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				location1 = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location1 != null) {
					deviceLat = location1.getLatitude();
					deviceLongi = location1.getLongitude();
				}
			}
		}

		// initializing the variables
		c = this;
		cd = new ConnectionDetector(getApplicationContext());
		c = this;

		myOfferListView = (ListView) findViewById(R.id.hotOfferChildOftabList);
		myList = new ArrayList<offerBean>();
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inPurgeable = true;
		// The feed loads only when connected; otherwise the dialog's OK button closes the activity
		// and the list is never filled.
		isInternetPresent = cd.isConnectingToInternet();

		try {
			if (isInternetPresent) {

				new fetchOutletHotTask().execute();

			}

			else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);

				// set title

				alertDialogBuilder.setTitle("No INTERNET Connection...");

				// set dialog message

				alertDialogBuilder
						.setMessage("Your Device is not connected to INTERNET")
						.setCancelable(true)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										dialog.cancel();
										finish();

									}
								});

				// create alert dialog

				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it

				alertDialog.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		myOfferListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						myList.get(position).getBean_id();

						// The image link comes from the string tag on the row's list_logo view,
						// not from myList.
						String img_Link = view
								.findViewById(R.id.list_logo).getTag()
								.toString();

						try {
							new fetchBigImageAsyncTask().execute(img_Link);
						} catch (Exception e) {

						}

					}
				});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public void onLocationChanged(Location location) {
		// Keeps the fix and both coordinates in step, so later findDistance calls measure from the
		// newest position.
		location1 = location;
		deviceLat = location.getLatitude();
		deviceLongi = location.getLongitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Returns the distance in kilometres between the given decimal-degree strings and the device;
	 * a string that does not parse is logged and leaves the result at 0.
	 */
	float findDistance(String lat, String longi) {
		float distance = 0.0f;
		Location locationA = new Location("point A");

		// With no fix the activity is closed and 0 is returned.
		Location locationB = null;
		if (location1 != null) {
			try {
				double latA = new Double(lat);
				double langA = new Double(longi);

				locationA.setLatitude(latA);
				locationA.setLongitude(langA);

				locationB = new Location("point B");

				locationB.setLatitude(deviceLat);
				locationB.setLongitude(deviceLongi);
				// distance in kilometres
				distance = (float) locationB.distanceTo(locationA) / 1000;
				int dis = (int) distance;

				System.out.println("distance is" + String.valueOf(dis));

			} catch (Exception e) {
				e.printStackTrace();

			}
		} else {
			System.out.println("location is null");
			finish();
		}
		return distance;
	}

	class fetchOutletHotTask extends AsyncTask<String, String, JSONArray> {

		ProgressDialog progressDialog;
		/**
		 * status starts at 11, so when "status" is missing or not an int, the check below fails
		 * and the "no item" alert is shown while an empty array is returned.
		 */
		int status = 11;
		JSONArray myArray = new JSONArray();
		JSONObject newJObj = new JSONObject();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = new ProgressDialog(resAndCafeNtab.this);
				progressDialog.setTitle("wait a moment please!");
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);

				// Cancelling stops onPostExecute from running, then the activity closes.
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Go Back",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								cancel(true);
								dialog.dismiss();
								finish();

							}
						});

				progressDialog.show();
			} catch (Exception e) {
			}
		}

		@Override
		protected JSONArray doInBackground(String... params) {

			JSONParser jParser = new JSONParser();

			// The blocking download runs here because doInBackground is off the UI thread.
			newJObj = jParser.getJSONFromUrl(json_link);
			try {
				status = newJObj.getInt("status");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			if (status == 1) {
				try {
					myArray = newJObj.getJSONArray("outlet");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			else {

				// Dialogs must be built on the UI thread, so the alert is posted there from this
				// background method.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A dialog shown for an activity that is finishing would have no valid
						// window, so the alert is skipped then.
						if (isFinishing()) return;

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								resAndCafeNtab.this);

						alertDialogBuilder.setTitle("Oops...!!");
						alertDialogBuilder
								.setMessage("there is no item right now..")
								.setCancelable(true)
								.setPositiveButton(
										"OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												dialog.cancel();
												finish();

											}
										});

						// create alert dialog

						AlertDialog alertDialog = alertDialogBuilder.create();

						// show it

						alertDialog.show();
					}
				});

			}

			return myArray;
		}

		@Override
		protected void onPostExecute(final JSONArray result) {
			super.onPostExecute(result);

			// Indices run from result.length() down to 0, so kept entries are added in reverse
			// feed order; any index whose lookup throws JSONException is skipped by the catch
			// below.
			for (int i = result.length(); i >= 0; i--) {

				JSONObject obj = new JSONObject();
				offerBean bean = new offerBean();

				try {
					obj = (JSONObject) result.get(i);
					bean.setBean_id(obj.getString("id"));
					bean.setRetailerName(obj.getString("outletName"));
					bean.setOfferDeals(obj.getString("offerDeals"));
					bean.setLattitude(obj.getString("lattitude"));
					bean.setLongitude(obj.getString("longitude"));
					bean.setYifcLogo(json_link_for_images + "small/"
							+ obj.getString("imgc"));
					bean.setYifcBigImage(json_link_for_images + "big/"
							+ obj.getString("img"));
					// Only the exact string "1" marks a new offer; "true" or "01" count as not
					// new.
					if (obj.getString("isNewOffer").equals("1")) {
						bean.setNewOffer(true);
					} else {
						bean.setNewOffer(false);
					}
					bean.setOffercategory(obj.getString("offercategory"));

					// The distance is truncated, so 4.9 km gives 4 and is kept, while 5.2 km gives
					// 5 and is dropped by the "< 5" test.
					int dis = (int) findDistance(bean.getLattitude(),
							bean.getLongitude());
					System.out.println("find distance:" + dis);
					// This is a substring test, so categories such as "4", "1,4" or "14" all pass.
					if (dis < 5 && bean.getOffercategory().contains("4")) {
						bean.setDistance(dis);
						myList.add(bean);
					}

				}

				catch (JSONException e) {
					e.printStackTrace();
				}

			}

			myCustomListAdapterLocation mAdapter;
			// Only a non-empty list goes through Utils.removeDuplicateMostNear; the empty-result
			// alert below still tests myList.
			if (myList.size() != 0) {
				filteredList = Utils.removeDuplicateMostNear(myList);
				mAdapter = new myCustomListAdapterLocation(resAndCafeNtab.this,
						filteredList);
			} else {
				mAdapter = new myCustomListAdapterLocation(resAndCafeNtab.this,
						myList);
			}

			myOfferListView.setAdapter(mAdapter);
			// Not reached if Go Back cancelled the task, because a cancelled AsyncTask skips
			// onPostExecute.
			progressDialog.dismiss();
			try {

				// With nothing kept, the non-cancelable dialog's ok button closes the activity.
				if (myList.size() == 0) {

					AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(
							resAndCafeNtab.this);
				    alertDialogBuilder_.setTitle("oops! nothing is in near by");
				 
					alertDialogBuilder_.setCancelable(false)
							.setPositiveButton("ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									dialog.cancel();
									finish();

								}
							});

					AlertDialog alertDialog_ = alertDialogBuilder_.create();

					alertDialog_.show();

				}
			} catch (Exception e) {
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// While visible, updates come every 400 ms or 1 m from the chosen provider; the try
			// only logs a failed registration, such as one with a null provider.
			locationManager.requestLocationUpdates(provider, 400, 1, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// removeUpdates drops every registration made with this listener, including the network
		// and GPS ones from onCreate.
		locationManager.removeUpdates(this);
	}

	class fetchBigImageAsyncTask extends AsyncTask<String, String, String> {
		Dialog d;
		AlertDialog alertDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A view that still has a parent cannot be given to a new dialog, so the old
			// TouchImageView is detached along with freeing the old bitmap.
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
				if (myView.getParent() != null)
					((ViewGroup) myView.getParent()).removeView(myView);

			}
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					resAndCafeNtab.this);
			alertDialogBuilder.setTitle("wait a moment please..!");
			alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton("cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									// cancel(true) keeps onPostExecute from running, so the zoom
									// dialog never appears even if the download finishes.
									cancel(true);
									dialog.cancel();

								}
							});

			alertDialog = alertDialogBuilder.create();

			// show it

			alertDialog.show();

			LayoutInflater inflate = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A fresh TouchImageView is inflated on every run; onPostExecute places it in the
			// dialog.
			myView = (TouchImageView) inflate.inflate(
					R.layout.pich_zoom_act,
					(ViewGroup) findViewById(R.layout.hotoffer_child_of_tabactivity));

		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// The result travels through the bmp field, not the return value; if the download
				// throws, bmp stays null and the dialog opens with no bitmap.
				bmp = Utils.getBitmapFromURL(params[0]);

			} catch (Exception e) {

				try {
					e.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					try {

						myView.setBackgroundResource(R.drawable.offer_back);

						myView.setImageBitmap(bmp);
						// Allows pinch zoom up to four times the fitted size.
						myView.setMaxZoom(4f);
						d = new AlertDialog.Builder(c, R.style.myDia)
								.setView(myView).setCancelable(true).create();
						d.setCanceledOnTouchOutside(true);
						// The waiting alert is dismissed just before the image dialog appears, so
						// only one of them is visible at a time.
						alertDialog.dismiss();
						d.show();

					}

					catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}

	}

}
