/*
 * Finds the device position through the network or GPS provider, downloads a JSON offer feed on a
 * background task, keeps offers under 6 km away whose category text contains "8", and lists them;
 * tapping a row downloads a larger image into a zoomable dialog. The location fields are written
 * by onCreate and onLocationChanged and read by findDistance while the feed result is processed,
 * so distances use whatever fix exists when the download finishes. Without a fix findDistance
 * returns 0, which passes the distance test for every offer. Only the image task uses the bmp and
 * myView fields, and each run releases the previous bitmap and view.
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

public class holidaysNtab extends Activity implements LocationListener {
	/**
	 * Feed address read by fetchOutletHotTask in the background.
	 */
	public static String json_link = "http://offers-server.example/yifc/admin/file_data_new.txt";
	/**
	 * Base address to which "small/" or "big/" and a file name from the feed are appended to build
	 * logo and large-image addresses.
	 */
	public static String json_link_for_images = "http://offers-server.example/yifc/images/";

	private LocationManager locationManager;

	Context c;
	TouchImageView myView;
	public Bitmap bmp;
	ListView myOfferListView;
	List<offerBean> myList;
	ConnectionDetector cd;
	/**
	 * Checked once in onCreate; it decides whether the feed download starts or a no-connection
	 * dialog closes the activity.
	 */
	Boolean isInternetPresent = false;
	/**
	 * Set only when myList is non-empty, to the result of Utils.removeDuplicateMostNear over
	 * myList.
	 */
	List<offerBean> filteredList;

	// flag for GPS status
	boolean isGPSEnabled = false;

	// flag for network status
	boolean isNetworkEnabled = false;

	Location location1; // location
	/**
	 * Both stay 0 until a fix arrives; findDistance reads them only when location1 is non-null, so
	 * the zeros are never used as a real position.
	 */
	double deviceLat = 0, deviceLongi = 0; // latitude and longitude

	// The minimum distance to change Updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

	/**
	 * Best provider for an empty Criteria, chosen whether enabled or not because of the false
	 * argument; only onResume uses it.
	 */
	private String provider;

	/** Called when the activity is first created. */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotoffer_child_of_tabactivity);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		provider = locationManager.getBestProvider(new Criteria(), false);
		isGPSEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (location1 != null) {
			deviceLat = location1.getLatitude();
			deviceLongi = location1.getLongitude();
		} else {
			// The network provider is tried first: updates are requested and its last known fix,
			// if any, is copied into the coordinate fields.
			if (isNetworkEnabled) {
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER,
						MIN_TIME_BW_UPDATES,
						MIN_DISTANCE_CHANGE_FOR_UPDATES,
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

			// GPS is asked only when the network step left no fix, so a network fix is never
			// replaced here by a GPS one.
			if (isGPSEnabled)
				if (location1 == null) {
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER,
							MIN_TIME_BW_UPDATES,
							MIN_DISTANCE_CHANGE_FOR_UPDATES,
							this);
					location1 = locationManager
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (location1 != null) {

						deviceLat = location1.getLatitude();
						deviceLongi = location1.getLongitude();
					}
				}
		}

		c = this;
		
		//Getting the InternetConnectionDetector Class
		cd = new ConnectionDetector(getApplicationContext());

		// c is the activity context that the dialogs and the layout inflater in the inner task
		// classes use.
		c = this;
		myOfferListView = (ListView) findViewById(R.id.hotOfferChildOftabList);
		myList = new ArrayList<offerBean>();
		
		//Options class helps us to reduce the memoryControl of BitmapFactory
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPurgeable = true;

		LinearLayout l_sms = (LinearLayout) findViewById(R.id.lin_app_sms);
		// Connectivity is sampled only here; a connection lost later is not detected by this
		// check.
		isInternetPresent = cd.isConnectingToInternet();

		try {

			if (isInternetPresent) {

				
				// Runs in the background; its onPostExecute fills myList and sets the list
				// adapter.
				new fetchOutletHotTask().execute();
				
				//On clicking on SMS then it opens the Custom Dialog
				l_sms.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The SMS listener is attached only when online, so the SMS area does
						// nothing offline.
						Utils.showSmsDialog(c);

					}
				});
				
				//If there is no Internet Connection
			} else {
				
				//Alert dialog telling that there is no connection
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);

				alertDialogBuilder.setTitle("No INTERNET Connection...");
				alertDialogBuilder
						.setMessage("Your Device is not connected to INTERNET")
						.setCancelable(true)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
										// Confirming the no-connection alert also closes the
										// activity.
										finish();

									}
								});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			}

		}

		catch (Exception e) {

			e.printStackTrace();
		}

		 // Registered whether or not the device is online; rows exist only after the feed task has
		 // set an adapter.
		 myOfferListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			 
			 //On ItemSelection on ListView

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				myList.get(position).getBean_id();
				View imgLogo = view
						.findViewById(R.id.list_logo);
				// The address to load is taken from the tag on the row's logo view, not from
				// myList.
				String img_Link = imgLogo.getTag().toString();

				//AsyncTask....to fetch Big Image From ServerUrl
				try {

					// Every tap starts a new task, which first releases the bitmap from the
					// previous tap.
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
		// Later findDistance calls use this fix; offers already listed keep the distance computed
		// when they were added.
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

	
	// Distance in kilometres between the device and the given point
	float findDistance(String lat, String longi) {
		float distance = 0;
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

				// distanceTo returns metres; dividing by 1000 gives kilometres.
				distance = (locationB.distanceTo(locationA)) / 1000;
				int dis = (int) distance;

				System.out.println("distance is" + String.valueOf(dis));

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {

			System.out.println("location is null");
		}

		return distance;
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {

			// Requesting the location updates
			locationManager.requestLocationUpdates(provider, 400, 1, this);

		} catch (Exception e) {

		}
	}

	/* Remove the locationlistener updates when Activity is paused */
	@Override
	protected void onPause() {
		super.onPause();
		// Removes every update registered for this listener, including those requested in
		// onCreate.
		locationManager.removeUpdates(this);
	}

	
	
	//AsyncTask to fetch Big Image from ServerUrl
	
	class fetchBigImageAsyncTask extends AsyncTask<String, String, String> {
		Dialog d;
		AlertDialog alertDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The old bitmap is recycled and its view detached from its parent, because the dialog
			// built later must add a freshly inflated view.
			if (bmp != null) {
				//Recycle The Bitmap
				bmp.recycle();
				bmp = null;
				if (myView.getParent() != null)
					((ViewGroup) myView.getParent()).removeView(myView);
			}
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					holidaysNtab.this);

			alertDialogBuilder.setTitle("wait a moment please..!");
			alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton("cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// A cancelled AsyncTask skips onPostExecute, so the image
									// dialog does not appear after cancel is pressed.
									fetchBigImageAsyncTask.this.cancel(true);
									dialog.cancel();
								}
							});
			alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			
			//Setting Views for TouchImageView
			LayoutInflater inflate = (LayoutInflater) c
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			// A new TouchImageView is inflated on every run and becomes the content of this run's
			// dialog.
			myView = (TouchImageView) inflate.inflate(R.layout.pich_zoom_act,
					(ViewGroup) findViewById(R.layout.hotoffer_child_of_tabactivity));

		}

		@Override
		protected String doInBackground(String... params) {

			try {

				//Create Bitmap From ImageUrl
				bmp = Utils.getBitmapFromURL(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			//When Bitmap retains Image Fetched
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						
						//Setting the BackGround of ImageView
						myView.setBackgroundResource(R.drawable.offer_back);
						
						//Setting the fetched Bitmap
						myView.setImageBitmap(bmp);
						
						//Maximum zoom of ImageView....
						myView.setMaxZoom(4F);
						
						
						// The dialog can be closed with the back key or by touching outside it.
						d = new AlertDialog.Builder(c, R.style.myDia)//
								.setView(myView).setCancelable(true).create();
						d.setCanceledOnTouchOutside(true);

						// close the waiting dialog
						alertDialog.dismiss();
						d.show(); //show The DialogList
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		}

	}

	
	
	/**
	 * Takes no parameters; returns the feed's "outlet" array, or the empty array made in
	 * onPreExecute.
	 */
	class fetchOutletHotTask extends AsyncTask<String, String, JSONArray> {
		ProgressDialog progressDialog;
		JSONArray myArray;
		JSONObject newJObj;
		/**
		 * Starts at 11 so that a missing or unparsable "status" leaves it different from 1 and
		 * leads to the "no item" dialog.
		 */
		int status = 11;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myArray = new JSONArray();
			newJObj = new JSONObject();
			
			try {
				progressDialog = new ProgressDialog(holidaysNtab.this);
				progressDialog.setTitle("wait a moment please!");
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				// The negative button cancels the download, closes the dialog and finishes the
				// activity.
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						"Go Back", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								fetchOutletHotTask.this.cancel(true);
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
			//Using JSONParser Class 
			newJObj = jParser
					.getJSONFromUrl(holidaysNtab.json_link);

			try {
				
				//Getting status from server
				status = newJObj.getInt("status");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Only status 1 reads the "outlet" array; any other value keeps the empty array and
			// shows the alert.
			if (status == 1) {
				try {
					//Getting newObjectJSONArray
					myArray = newJObj.getJSONArray("outlet");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// The alert is posted to the UI thread because doInBackground runs on a worker
				// thread; isFinishing stops it appearing while the activity closes.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (isFinishing()) return;

						//Custom Dialog for No Retailer Details
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								holidaysNtab.this);
						alertDialogBuilder.setTitle("Oops...!!");
						alertDialogBuilder
								.setMessage("there is no item right now..")
								.setCancelable(true)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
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

			// Walks indexes from length() down to 0, so offers are added in reverse feed order; an
			// index that yields no object raises JSONException, and the catch below skips it and
			// continues the loop.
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
					bean.setOffercategory(obj.getString("offercategory"));
					bean.setYifcLogo(holidaysNtab.json_link_for_images
							+ "small/" + obj.getString("imgc"));
					bean.setYifcBigImage(holidaysNtab.json_link_for_images
							+ "big/" + obj.getString("img"));

					// Only the exact string "1" marks a new offer.
					bean.setNewOffer(obj.getString("isNewOffer").equals("1"));
					bean.setOffercategory(obj.getString("offercategory"));

					// The distance is truncated to whole km: 5.9 becomes 5 and is kept, while 6.0
					// becomes 6 and is rejected.
					int dis = (int) findDistance(bean.getLattitude(),
							bean.getLongitude());
					System.out.println("find distance:" + dis);

					if (dis < 6) {
						// Substring match, so categories such as "18" or "8,3" also qualify.
						if (bean.getOffercategory().contains("8")) {

							bean.setDistance(dis);

							myList.add(bean);

						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			myCustomListAdapterLocation mAdapter;
			// Duplicates are removed only when something was collected; the empty list goes to the
			// adapter unchanged.
			if (myList.size() != 0) {
				filteredList = Utils.removeDuplicateMostNear(myList);
				mAdapter = new myCustomListAdapterLocation(holidaysNtab.this,
						filteredList);
			} else {
				mAdapter = new myCustomListAdapterLocation(holidaysNtab.this,
						myList);
			}
			myOfferListView.setAdapter(mAdapter);
			progressDialog.dismiss();

			try {
				// With nothing nearby, a dialog that cannot be cancelled lets the user only
				// acknowledge, which finishes the activity.
				if (myList.size() == 0) {

					AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(
							holidaysNtab.this);
					alertDialogBuilder_.setTitle("oops! nothing is in near by");
					alertDialogBuilder_.setCancelable(false).setPositiveButton(
							"ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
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

}
