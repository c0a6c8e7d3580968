/*
 * Finds the device's position, downloads a JSON list of outlets, and lists those within 5 km whose
 * category contains "3"; tapping a row downloads that row's large image and shows it in a zoomable
 * dialog. The fields location1, deviceLat and deviceLongi are shared by onCreate,
 * onLocationChanged and findDistance. onCreate seeds them from a last-known fix before it starts
 * fetchOutletHotTask, whose onPostExecute calls findDistance for each entry. If no fix exists by
 * then, findDistance finishes the activity. onResume and onPause add and remove location updates
 * around the visible lifetime.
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
import android.widget.LinearLayout;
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

public class healthNtab extends Activity implements LocationListener {

	/**
	 * Expected to return a JSON object with an integer "status" and an array "outlet"; image file
	 * names from that array are appended to json_link_for_images.
	 */
	public static String json_link = "http://offers.example/yifc/admin/file_data_new.txt";
	public static String json_link_for_images = "http://offers.example/yifc/images/";
	/**
	 * myList receives every entry that passes the distance and category checks; filteredList is
	 * set only when myList is non-empty and is then what the adapter shows.
	 */
	List<offerBean> myList, filteredList;
	ListView myOfferListView;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	/**
	 * Shared across fetchBigImageAsyncTask runs: each run recycles the previous bitmap before
	 * loading the next.
	 */
	public Bitmap bmp;
	TouchImageView myView;
	Context c;
	/**
	 * The 10 m and 1 minute limits apply only to the network and GPS requests in onCreate;
	 * onResume uses 400 ms and 1 m instead.
	 */
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute
	double deviceLat = 0.0;
	double deviceLongi = 0.0;
	Location location1;
	private LocationManager locationManager;
	private String provider;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotoffer_child_of_tabactivity);

		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// With enabledOnly false, the chosen provider may be disabled; it is used only by
		// onResume.
		provider = locationManager.getBestProvider(criteria, false);
		isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// getting network status
		isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (location1 != null) {

			deviceLat = location1.getLatitude();
			deviceLongi = location1.getLongitude();
		} else {
			// First get location from Network Provider
			if (isNetworkEnabled) {
				// Registering before reading the last-known fix means later fixes still reach
				// onLocationChanged when that fix is null.
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

				if (locationManager != null) {
					location1 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

					// use the last known location until an update arrives
					if (location1 != null) {
						deviceLat = location1.getLatitude();
						deviceLongi = location1.getLongitude();
					}
				}
			}
			// if GPS Enabled get lat/long using GPS Services
			if (isGPSEnabled) {
				if (location1 == null) {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					location1 = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (location1 != null) {
						// use the last known GPS location until an update arrives
						deviceLat = location1.getLatitude();
						deviceLongi = location1.getLongitude();
					}
				}
			}
		}
		// The activity context is kept for dialogs and inflation inside the inner task classes and
		// the SMS listener.
		c = this;
		cd = new ConnectionDetector(getApplicationContext());
		c = this;
		myOfferListView = (ListView) findViewById(R.id.hotOfferChildOftabList);

		myList = new ArrayList<offerBean>();
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inPurgeable = true;

		LinearLayout l_sms = (LinearLayout) findViewById(R.id.lin_app_sms);
		// Connectivity is checked once: without it, a dialog closes the activity, and the SMS
		// click listener is never attached.
		isInternetPresent = cd.isConnectingToInternet();
		try {
			if (isInternetPresent) {
				new fetchOutletHotTask().execute();
				l_sms.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Utils.showSmsDialog(c);
					}
				});
			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle("No INTERNET Connection...");
				alertDialogBuilder.setMessage("Your Device is not connected to INTERNET").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
						finish();
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		myOfferListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				myList.get(position).getBean_id();
				View img = view.findViewById(R.id.list_logo);
				// The large-image URL is read from the tag on the row's logo view, not from the
				// bean.
				String img_Link = img.getTag().toString();

				try {
					new fetchBigImageAsyncTask().execute(img_Link);
				} catch (Exception e) {

				}

			}
		});

	}

	class fetchOutletHotTask extends AsyncTask<String, String, JSONArray> {

		/**
		 * Starts at 11 so a missing or unreadable "status" counts as failure; only 1 leads to
		 * reading "outlet".
		 */
		int status = 11;
		ProgressDialog progressDialog;
		JSONArray myArray = new JSONArray();
		JSONObject newJObj = new JSONObject();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = new ProgressDialog(healthNtab.this);
				progressDialog.setTitle("wait a moment please!");
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Go Back", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// cancel(true) keeps onPostExecute from running, so the list is never
						// built after "Go Back".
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
			} else {
				// doInBackground runs off the UI thread, so the dialog is posted there. An empty
				// array is still returned, so onPostExecute builds an empty list.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) return;
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(healthNtab.this);
						alertDialogBuilder.setTitle("Oops...!!");
						alertDialogBuilder.setMessage("there is no item right now..").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								finish();
							}
						});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
				});

			}
			return myArray;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			// Walking from last to first puts myList in reverse JSON order. Each entry has its own
			// try, so an entry missing a key is skipped without losing the rest.
			for (int i = result.length() - 1; i >= 0; i--) {
				JSONObject obj = new JSONObject();

				offerBean bean = new offerBean();
				try {
					obj = (JSONObject) result.get(i);

					bean.setBean_id(obj.getString("id"));
					bean.setRetailerName(obj.getString("outletName"));
					bean.setOfferDeals(obj.getString("offerDeals"));
					bean.setLattitude(obj.getString("lattitude"));
					bean.setLongitude(obj.getString("longitude"));
					bean.setOffercategory(obj.getString("offercategory"));
					// For example, imgc "a.png" gives json_link_for_images + "small/a.png".
					bean.setYifcLogo(json_link_for_images + "small/" + obj.getString("imgc"));
					bean.setYifcBigImage(json_link_for_images + "big/" + obj.getString("img"));
					// Only the exact string "1" marks a new offer.
					bean.setNewOffer(obj.getString("isNewOffer").equals("1"));
					bean.setOffercategory(obj.getString("offercategory"));
					// findDistance returns kilometres, and the int cast truncates: 4.9 km becomes
					// 4 and is kept, 5.0 becomes 5 and is dropped. With no fix it returns 0, which
					// passes, but the activity is already finishing.
					int dis = (int) findDistance(bean.getLattitude(), bean.getLongitude());
					System.out.println("find distance:" + dis);
					if (dis < 5) {
						// This is a substring test, so categories such as "13" or "3,5" also
						// match.
						if (bean.getOffercategory().contains("3")) {
							bean.setDistance(dis);
							myList.add(bean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			myCustomListAdapterLocation mAdapter;
			if (myList.size() != 0) {
				// Duplicates are removed only when something was found.
				filteredList = Utils.removeDuplicateMostNear(myList);
				mAdapter = new myCustomListAdapterLocation(healthNtab.this, filteredList);
			} else {
				mAdapter = new myCustomListAdapterLocation(healthNtab.this, myList);
			}

			myOfferListView.setAdapter(mAdapter);
			progressDialog.dismiss();
			try {
				// An empty result leaves the activity through a non-cancelable dialog.
				if (myList.size() == 0) {
					AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(healthNtab.this);
					alertDialogBuilder_.setTitle("oops! nothing is in near by");
					alertDialogBuilder_.setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							finish();
						}
					});
					alertDialogBuilder_.create().show();

				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	class fetchBigImageAsyncTask extends AsyncTask<String, String, String> {
		AlertDialog alertDialog;
		Dialog d;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// bmp is non-null only after a run's onPreExecute has inflated myView, so myView is
			// set here. Detaching the old view lets the previous image be released.
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
				ViewGroup parent = (ViewGroup) myView.getParent();
				if (parent != null)
					parent.removeView(myView);
			}

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(healthNtab.this);
			alertDialogBuilder.setTitle("wait a moment please..!");
			alertDialogBuilder.setCancelable(false).setPositiveButton("cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Cancelling stops onPostExecute, so the zoom dialog never appears for this
					// tap.
					cancel(true);
					dialog.cancel();
				}
			});
			alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			LayoutInflater inflate = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			myView = (TouchImageView) inflate.inflate(R.layout.pich_zoom_act, (ViewGroup) findViewById(R.layout.hotoffer_child_of_tabactivity));
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// On failure bmp stays null, and the dialog then shows only the background
				// drawable.
				bmp = Utils.getBitmapFromURL(params[0]);
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute already runs on the UI thread, so this Runnable executes immediately.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						myView.setBackgroundResource(R.drawable.offer_back);
						myView.setImageBitmap(bmp);
						myView.setMaxZoom(4f);
						// Tapping outside the image dismisses the zoom dialog.
						d = new AlertDialog.Builder(c, R.style.myDia).setView(myView).setCancelable(true).create();
						d.setCanceledOnTouchOutside(true);
						alertDialog.dismiss();
						d.show();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Updates the fields read by findDistance; only entries processed after this call use the
		// new position.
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

	// getting GPS status
	boolean isGPSEnabled = false;

	// getting network status
	boolean isNetworkEnabled = false;

	/**
	 * Parses the outlet's coordinates, measures from the device position in metres, and divides by
	 * 1000, e.g. 2500 m gives 2.5. A parse error prints and returns 0. With no fix, it returns 0
	 * and finishes the activity.
	 */
	float findDistance(String lat, String longi) {
		float distance = 0;
		Location locationA = new Location("point A");
		// location1 is set by onCreate from a last-known fix, or by onLocationChanged.
		if (location1 != null) {
			try {
				double latA = new Double(lat);
				double langA = new Double(longi);
				locationA.setLatitude(latA);
				locationA.setLongitude(langA);

				Location locationB = new Location("point B");
				locationB.setLatitude(deviceLat);
				locationB.setLongitude(deviceLongi);

				distance = (locationB.distanceTo(locationA)) / 1000;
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

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Uses the provider picked in onCreate. A failure, such as a null provider, is only
			// printed.
			locationManager.requestLocationUpdates(provider, 400, 1, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Remove the locationlistener updates when Activity is paused */
	@Override
	protected void onPause() {
		super.onPause();
		// This removes every request made with this listener, including the network and GPS ones
		// from onCreate, so after a resume only the onResume provider supplies updates.
		locationManager.removeUpdates(this);
	}
}
