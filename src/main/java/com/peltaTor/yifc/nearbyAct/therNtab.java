/*
 * Loads an offer list from a remote JSON file and keeps only offers whose category contains "6"
 * and that lie within 5 km of the device. The surviving offers are passed through a
 * nearest-duplicate filter and shown in a list. Tapping a row downloads that offer's large image
 * and shows it in a pinch-zoom dialog. Location comes from the last known network or GPS fix in
 * onCreate and from location callbacks afterwards. findDistance reads the shared location1,
 * deviceLat and deviceLongi fields while the fetch task builds the list.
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

/**
 * Registers itself as the LocationListener, so every fix it receives overwrites the device
 * coordinates used for the distance filter.
 */
public class therNtab extends Activity implements LocationListener {
	public static String json_link = "http://offers.example/yifc/admin/file_data_new.txt";
	/**
	 * Offer image URLs are built from this base plus "small/" or "big/" and the file name from the
	 * JSON.
	 */
	public static String json_link_for_images = "http://offers.example/yifc/images/";
	Context c;
	TouchImageView myView;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	ListView myOfferListView;
	public Bitmap bmp;
	List<offerBean> myList;
	/**
	 * Both stay 0 until a fix arrives; findDistance only uses them once location1 is non-null.
	 */
	double deviceLat = 0, deviceLongi = 0;

	List<offerBean> filteredList;

	private LocationManager locationManager;
	private String provider;
	// flag for GPS status
	boolean isGPSEnabled = false;
	// flag for network status
	boolean isNetworkEnabled = false;
	Location location1;
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

	// The minimum time beetwen updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotoffer_child_of_tabactivity);

		locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
		// Passing false lets a disabled provider be chosen; onResume registers for updates on this
		// provider.
		provider = locationManager.getBestProvider(new Criteria(), false);
		isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (location1 != null) {
			deviceLat = location1.getLatitude();
			deviceLongi = location1.getLongitude();
		} else {
			// The network provider is tried first, and GPS is only asked when the network gave no
			// last-known fix; if neither has one, the coordinates stay 0 until onLocationChanged
			// runs.
			if (isNetworkEnabled) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES,
						MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				if (locationManager != null) {
					location1 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (location1 != null) {
						deviceLat = location1.getLatitude();
						deviceLongi = location1.getLongitude();
					}
				}
			}
			if (isGPSEnabled)
				if (location1 == null) {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES,
							MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					location1 = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (location1 != null) {
						deviceLat = location1.getLatitude();
						deviceLongi = location1.getLongitude();
					}
				}
		}

		c = this;
		cd = new ConnectionDetector(getApplicationContext());
		c = this;
		myOfferListView = (ListView) findViewById(R.id.hotOfferChildOftabList);
		myList = new ArrayList<offerBean>();

		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inPurgeable = true;
		LinearLayout l_sms = (LinearLayout) findViewById(R.id.lin_app_sms);

		// The fetch and the SMS click handler are only set up when online; offline, the dialog's
		// OK closes the activity.
		isInternetPresent = cd.isConnectingToInternet();
		try {
			if (isInternetPresent) {
				new fetchOutletHotTask().execute();
				l_sms.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Utils.showSmsDialog(c);

					}
				});

			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle("No INTERNET Connection...");
				alertDialogBuilder.setMessage("Your Device is not connected to INTERNET").setCancelable(true)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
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

		// On list item click listener
		myOfferListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The image URL comes from the tag on the tapped row's list_logo view, not from
			// myList.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				myList.get(position).getBean_id();
				String img_Link = view.findViewById(R.id.list_logo).getTag().toString();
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

	/**
	 * Shows a blocking "wait" alert, downloads one bitmap in the background, then swaps the alert
	 * for a dialog holding a freshly inflated TouchImageView.
	 */
	class fetchBigImageAsyncTask extends AsyncTask<String, String, String> {
		AlertDialog alertDialog;
		Dialog d;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The previous bitmap is recycled and the old view is detached, because a view with a
			// parent cannot be set into a new dialog.
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
				ViewGroup parent1 = (ViewGroup) myView.getParent();
				if (parent1 != null)
					parent1.removeView(myView);

			}

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(therNtab.this);
			alertDialogBuilder.setTitle("wait a moment please..!");

			alertDialogBuilder.setCancelable(false).setPositiveButton("cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					// After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so
					// the image dialog is never built.
					cancel(true);
					dialog.cancel();
				}
			});

			alertDialog = alertDialogBuilder.create();

			alertDialog.show();

			LayoutInflater inflate = (LayoutInflater) therNtab.this.c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			myView = (TouchImageView) inflate.inflate(R.layout.pich_zoom_act,
					(ViewGroup) (therNtab.this.findViewById(R.layout.hotoffer_child_of_tabactivity)));

		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// If the download throws, bmp keeps its earlier value, which is null once
				// onPreExecute has cleared it, so the dialog opens without an image.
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
						// Limits pinch zoom to four times the fitted size.
						myView.setMaxZoom(4f);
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

	/**
	 * Fetches the offer JSON, then filters by category and distance and fills the list adapter on
	 * the UI thread.
	 */
	class fetchOutletHotTask extends AsyncTask<String, String, JSONArray> {
		ProgressDialog progressDialog;
		/**
		 * The starting value is not 1, so a missing or unreadable "status" takes the "no item"
		 * path.
		 */
		int status = 11;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = new ProgressDialog(therNtab.this);
				progressDialog.setTitle("wait a moment please!");
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				// Cancelling from the progress dialog also closes the activity, so no half-filled
				// list is left behind.
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Go Back",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								cancel(true);
								dialog.dismiss();
								finish();

							}
						});
				progressDialog.show();
			} catch (Exception e) {
			}
		}

		JSONArray myArray = new JSONArray();
		JSONObject newJObj = new JSONObject();

		@Override
		protected JSONArray doInBackground(String... params) {
			JSONParser jParser = new JSONParser();

			newJObj = jParser.getJSONFromUrl(json_link);
			try {
				status = newJObj.getInt("status");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Only status 1 reads the "outlet" array; otherwise an empty array is returned and the
			// dialog is posted to the UI thread from the worker thread.
			if (status == 1) {

				try {
					myArray = newJObj.getJSONArray("outlet");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Skips the dialog if the activity is already closing, since showing one
						// on a finishing window can fail.
						if (isFinishing()) return;
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(therNtab.this);
						alertDialogBuilder.setTitle("Oops...!!");
						alertDialogBuilder.setMessage("there is no item right now..").setCancelable(true)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
			int len = result.length();
			// Walks the array from the end, so list order is the reverse of the server order
			// before filtering.
			for (int i = len; i >= 0; i--) {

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
					bean.setYifcLogo(json_link_for_images + "small/" + obj.getString("imgc"));
					bean.setYifcBigImage(json_link_for_images + "big/" + obj.getString("img"));
					// Only the exact string "1" marks a new offer.
					bean.setNewOffer(obj.getString("isNewOffer").equals("1"));
					bean.setOffercategory(obj.getString("offercategory"));
					// The cast truncates kilometres, so 4999 m gives 4.999 → 4 and is kept, while
					// 5000 m gives 5 and is dropped.
					int dis = (int) findDistance(bean.getLattitude(), bean.getLongitude());
					System.out.println("find distance:" + dis);

					// The category test is a substring match, so values such as "16" also pass.
					if (dis < 5 && bean.getOffercategory().contains("6")) {
						bean.setDistance(dis);
						myList.add(bean);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			myCustomListAdapterLocation mAdapter;
			// The duplicate filter runs only on a non-empty list; an empty list is shown as is.
			if (myList.size() != 0) {
				// here i m getting filter list from the original list
				filteredList = Utils.removeDuplicateMostNear(myList);
				mAdapter = new myCustomListAdapterLocation(therNtab.this, filteredList);
			} else {
				mAdapter = new myCustomListAdapterLocation(therNtab.this, myList);
			}

			myOfferListView.setAdapter(mAdapter);
			progressDialog.dismiss();

			try {
				// Only for status 1, because other statuses already showed the "no item" dialog
				// from doInBackground.
				if (myList.size() == 0 && status == 1) {
					AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(therNtab.this);
					alertDialogBuilder_.setTitle("oops! nothing is in near by");

					alertDialogBuilder_.setCancelable(false).setPositiveButton("ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									finish();
								}
							});

					// Showing Alert Message
					alertDialogBuilder_.create().show();
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Returns the straight-line distance in kilometres from the device to the given point, e.g.
	 * 2500 m gives 2.5. If a string does not parse, the error is logged and 0 is returned. If
	 * there is no fix at all, it returns 0 and starts finishing the activity, so the caller still
	 * sees a distance under 5.
	 */
	float findDistance(String lat, String longi) {
		float distance = 0.0f;
		Location locationA = new Location("point A");
		if (location1 != null) {
			try {
				double latA = new Double(lat);
				double langA = new Double(longi);
				locationA.setLatitude(latA);
				locationA.setLongitude(langA);

				Location locationB = new Location("point B");
				locationB.setLatitude(deviceLat);
				locationB.setLongitude(deviceLongi);

				distance = locationB.distanceTo(locationA) / 1000;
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
	public void onLocationChanged(Location location) {
		// Setting location1 here is what lets findDistance pass its null check on later calls.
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

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Asks for updates every 400 ms or 1 m on the provider chosen in onCreate; any
			// failure, such as a null provider, is only logged.
			locationManager.requestLocationUpdates(provider, 400, 1, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes every registration for this listener, including the network and GPS ones from
		// onCreate; onResume then re-registers only the chosen provider.
		locationManager.removeUpdates(this);
	}

}
