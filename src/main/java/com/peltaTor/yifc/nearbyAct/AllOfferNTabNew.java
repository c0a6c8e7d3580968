/*
 * Lists offer outlets within 5 km of the device. onCreate gets a device position, first from
 * LocationManager's last known fixes and then from GPSTracker, and checks for an internet
 * connection. It then starts fetchOutletHotTask, which downloads a JSON document and turns each
 * "outlet" entry into an offerBean. Entries that findDistance puts under 5 km are bound to the
 * ListView. location1, deviceLat and deviceLongi are shared: the location checks and
 * onLocationChanged write them, and fetchingDataTask and findDistance read them. Each failure path
 * shows a dialog whose button finishes the activity.
 */
package com.peltaTor.yifc.nearbyAct;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ListView;

import com.peltaTor.yifc.ConnectionDetector;
import com.peltaTor.yifc.JSONParser;
import com.peltaTor.yifc.R;
import com.peltaTor.yifc.myCustomListAdapterLocation;
import com.peltaTor.yifc.offerBean;
import com.peltaTor.yifc.util.GPSTracker;
import com.peltaTor.yifc.util.TouchImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOfferNTabNew extends Activity implements LocationListener {
	Context c;
	List<offerBean> myList;
	/**
	 * Both URLs are fixed: json_link is the only download source, and json_link_for_images is the
	 * base that "small/" and "big/" image names are appended to.
	 */
	public static String json_link = "http://offers.example/admin/file_data.txt";
	public static String json_link_for_images = "http://offers.example/images/";

	ListView myOfferListView;
	public Bitmap bmp;
	TouchImageView myView;

	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	AsyncTask fetchAsyncTask;
	/**
	 * The device position used as point B in findDistance stays 0.0 until accurateGpsCheck, gpsChk
	 * or onLocationChanged writes it.
	 */
	double deviceLat = 0.0;
	double deviceLongi = 0.0;

	GPSTracker myTracker;
	boolean isGPSEnabled = false;
	boolean isNetworkEnabled = false;

	private LocationManager locationManager;
	/**
	 * These two limits apply only to the registrations made in accurateGpsCheck; onResume
	 * registers with its own 400 ms and 1 m values.
	 */
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

	/**
	 * A non-null location1 is required both to start the download in fetchingDataTask and to
	 * compute a distance in findDistance.
	 */
	Location location1;
	private String provider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		c = this;
		setContentView(R.layout.hotoffer_child_of_tabactivity);
		myTracker = new GPSTracker(c);
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		myOfferListView = (ListView) findViewById(R.id.hotOfferChildOftabList);
		myList = new ArrayList<offerBean>();

		BitmapFactory.Options bmpFactor = new BitmapFactory.Options();
		bmpFactor.inPurgeable = true;

		// On the first call location1 is still null, so accurateGpsCheck returns false even when
		// it has just filled location1 from a last known fix, and gpsChk decides. fetchingDataTask
		// still needs location1, so if neither provider had a cached fix, nothing is downloaded.
		if (accurateGpsCheck())
			fetchingDataTask();
		else if (gpsChk())
			fetchingDataTask();
		else {
			// The dialog cannot be cancelled, so its ok button is the only exit, and it finishes
			// the activity.
			try {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);
				// set title
				alertDialogBuilder.setTitle("please make sure GPS is working!");
				// set dialog message
				alertDialogBuilder.setCancelable(false).setPositiveButton("ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								AllOfferNTabNew.this.finish();
								dialog.cancel();
							}
						});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// A later fix also counts for findDistance. fetchingDataTask runs only from onCreate, so
		// it does not start the download.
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
	 * Stores locationManager and provider, which onResume and onPause use later. It returns true
	 * only if location1 was already set on entry. Otherwise it registers this activity for updates
	 * and tries cached fixes, network first and then GPS, and returns false.
	 */
	private boolean accurateGpsCheck() {
		locationManager = (LocationManager) this
				.getSystemService(LOCATION_SERVICE);
		provider = locationManager.getBestProvider(new Criteria(), false);

		isGPSEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		isNetworkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (location1 != null) {
			deviceLat = location1.getLatitude();
			deviceLongi = location1.getLongitude();
			return true;
		} else {

			if (isNetworkEnabled) {
				// Registering before reading the cached fix means a later fix still arrives
				// through onLocationChanged when no cached one exists.
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER,
						MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES,
						this);
				if (locationManager != null) {
					location1 = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

					if (location1 != null) {

						deviceLat = location1.getLatitude();
						deviceLongi = location1.getLongitude();

					}
				}
			}

			// If GPS enabled, get latitude/longitude using GPS Services
			if (isGPSEnabled) {
				// GPS is consulted only when the network provider gave no cached fix.
				if (location1 == null) {
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER,
							MIN_TIME_BW_UPDATES,
							MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					location1 = locationManager
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (location1 != null) {
						deviceLat = location1.getLatitude();
						deviceLongi = location1.getLongitude();

					}
				}
			}

		}

		return false;
	}

	/**
	 * When the tracker can locate, it overwrites deviceLat and deviceLongi with its values and
	 * returns true, even if reading them throws. It never sets location1.
	 */
	private boolean gpsChk() {
		// check if GPS enabled
		if (myTracker.canGetLocation()) {
			try {

				System.out.println("here is the locaton:"
						+ myTracker.getLatitude() + ":"
						+ myTracker.getLatitude());

				deviceLat = myTracker.getLatitude();
				deviceLongi = myTracker.getLongitude();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		} else {
			System.out.println("here is no location");
		}

		return false;
	}

	/**
	 * Without internet it shows a dialog whose OK finishes the activity. With internet but a null
	 * location1 it returns without starting the task.
	 */
	void fetchingDataTask() {
		try {
			if (isInternetPresent) {
				if (location1 != null) {
					fetchAsyncTask = new fetchOutletHotTask().execute();
				} else {
					return;
				}
			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						c);
				// set title
				alertDialogBuilder.setTitle("No INTERNET Connection...");
				// set dialog message
				alertDialogBuilder
						.setMessage("Your Device is not connected to INTERNET")
						.setCancelable(true)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.cancel();
										AllOfferNTabNew.this.finish();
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
	}

	/**
	 * status starts at 11 and myArray starts empty, so any response whose "status" is not 1 hands
	 * an empty array to onPostExecute.
	 */
	class fetchOutletHotTask extends AsyncTask<String, String, JSONArray> {
		ProgressDialog progressDialog;
		int status = 11;
		JSONArray myArray = new JSONArray();
		JSONObject newJObj = new JSONObject();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = new ProgressDialog(c);
				progressDialog.setTitle("wait a moment please!");
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				// Go Back cancels the task, interrupting the download, and closes the activity.
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						"Go Back", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								fetchOutletHotTask.this.cancel(true);
								dialog.dismiss();
								AllOfferNTabNew.this.finish();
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
				// If the response has no integer "status", status stays 11 and the no-item branch
				// runs.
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

				// doInBackground runs off the UI thread, so the dialog is posted to it. The
				// isFinishing check skips it when the activity is already closing.
				AllOfferNTabNew.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) return;
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								c);
						// set title
						alertDialogBuilder.setTitle("Oops...!!");
						// set dialog message
						alertDialogBuilder
								.setMessage("there is no item right now..")
								.setCancelable(true)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												AllOfferNTabNew.this.finish();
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
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);

			// The loop runs backwards, so the last outlet in the JSON becomes the first row of
			// myList.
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
					// For imgc "a.png" the logo URL becomes json_link_for_images + "small/a.png",
					// and the big image uses "big/" with img the same way.
					bean.setYifcLogo((json_link_for_images + "small/" + obj
							.getString("imgc")));
					bean.setYifcBigImage((json_link_for_images + "big/" + obj
							.getString("img")));
					// Only the exact string "1" marks a new offer; any other value gives false.
					bean.setNewOffer(obj.getString("isNewOffer").equals("1"));
					bean.setOffercategory(obj.getString("offercategory"));
					// only keep outlets closer than 5 km

					int dis = (int) findDistance(bean.getLattitude(),
							bean.getLongitude());
					System.out.println("find distance:" + dis);
					if (dis < 5) {
						bean.setDistance(dis);
						myList.add(bean);
					}
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}

				// The adapter is rebuilt on each pass over the same myList, so the list view ends
				// up showing every outlet kept.
				myCustomListAdapterLocation mAdapter = new myCustomListAdapterLocation(
						(Activity) c, myList);
				myOfferListView.setAdapter(mAdapter);

			}
			// With a status other than 1, the result is empty, so both the no-item dialog and this
			// one may appear.
			progressDialog.dismiss();
			try {
				if (myList.size() == 0) {
					AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(
							c);
					alertDialogBuilder_.setTitle("oops! nothing is in near by");
					alertDialogBuilder_
							.setCancelable(false)
							.setPositiveButton("ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
											AllOfferNTabNew.this.finish();
										}
									});

					// create alert dialog
					AlertDialog alertDialog_ = alertDialogBuilder_.create();

					alertDialog_.show();
				}

			} catch (Exception e) {
			}

		}
	}

	/**
	 * Returns the distance in km between the outlet and deviceLat/deviceLongi, not location1's own
	 * coordinates. It returns 0 when location1 is null.
	 */
	float findDistance(String lat, String longi) {
		float distance = 0.0f;
		Location locationA = new Location("point A");

		if (location1 != null) {
			// lat and longi must be numeric strings. A parse failure throws NumberFormatException,
			// and onPostExecute leaves that outlet out.
			double latA = new Double(lat);
			double langA = new Double(longi);

			locationA.setLatitude(latA);
			locationA.setLongitude(langA);

			Location locationB = new Location("point B");
			locationB.setLatitude(deviceLat);
			locationB.setLongitude(deviceLongi);

			// distanceTo gives metres, so 3200 m becomes 3.2 km.
			distance = locationB.distanceTo(locationA) / 1000;
			int dis = (int) distance;
			System.out.println("distance is" + String.valueOf(dis));

		} else {
			System.out.println("location is null");
		}

		return distance;
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// This uses the provider chosen in accurateGpsCheck. Any exception from registering is
			// caught and printed.
			locationManager.requestLocationUpdates(provider, 400, 1, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// removeUpdates removes every registration for this listener, including those from
		// accurateGpsCheck. Only onResume's registration is made again.
		locationManager.removeUpdates(this);
	}
}
