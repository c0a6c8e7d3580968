/*
 * Shows nearby outlet offers in a list: on start it picks a device location from the network or
 * GPS provider, then downloads a JSON offer feed if a connection is present. The fetch task keeps
 * outlets under 5 km that have category "2", puts them in the list and closes the screen when none
 * remain. Tapping a row starts a second task that downloads a large image into the shared bmp
 * field and shows it in a zoomable dialog. The location fields are written by the listener
 * callbacks and read by findDistance on the UI thread.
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

public class bakeAndIceNtab extends Activity implements LocationListener {
	public static String json_link = "http://offers-host.example/yifc/admin/file_data_new.txt";
	public static String json_link_for_images = "http://offers-host.example/yifc/images/";
	ListView myOfferListView;
	Context c;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	List<offerBean> myList;
	/**
	 * Device coordinates in degrees; both stay 0 until a fix arrives from getLastKnownLocation or
	 * onLocationChanged.
	 */
	double deviceLat=0d,deviceLongi=0d;
	boolean isGPSEnabled = false;
	boolean isNetworkEnabled = false;
	private final static long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
	/**
	 * Minimum time between location updates, 60000 ms, meaning one minute.
	 */
	private final static long MIN_TIME_BW_UPDATES = 1000 * 60 * 1;
	private LocationManager locationManager;
	private String provider;
	List<offerBean> filteredList ;
	/**
	 * Bitmap shared by every image task: each new task recycles the previous one before
	 * downloading the next.
	 */
	public Bitmap bmp;
	/**
	 * Latest known fix; findDistance measures nothing while this is null.
	 */
	Location location1;
	TouchImageView myView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotoffer_child_of_tabactivity);
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		provider = locationManager.getBestProvider(new Criteria(), false);

		isGPSEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// The network provider is tried first; the GPS provider is asked only if no fix was found,
		// so an existing network fix is kept.
		if (location1 != null) {
			deviceLat = location1.getLatitude();
			deviceLongi = location1.getLongitude();

		} else if (isNetworkEnabled) {
			// Registers for updates before reading the cached fix, so a later fix still reaches
			// onLocationChanged when the cache is empty.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

			if (locationManager != null) {
				location1 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location1 != null) {
					deviceLat = location1.getLatitude();
					deviceLongi = location1.getLongitude();
				}
			}
		}if(isGPSEnabled){
			  if (location1 == null) {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					location1=	locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (location1 != null) {
						deviceLat = location1.getLatitude();
						deviceLongi = location1.getLongitude();
					
					}
				}
		} 
        c=this;
		cd = new ConnectionDetector(getApplicationContext());

		c = this;
		
		myOfferListView=(ListView)findViewById(R.id.hotOfferChildOftabList);
		myList=new ArrayList<offerBean>();

		   BitmapFactory.Options o2 = new BitmapFactory.Options();
		    // inPurgeable asks the decoder to allow reclaiming pixel memory; these options are not
		    // passed to any decode call here.
		    o2.inPurgeable = true;
		    
    
        LinearLayout l_sms= (LinearLayout) findViewById(R.id.lin_app_sms);
		// The feed is fetched and the SMS click handler is attached only when a connection is
		// reported; otherwise a dialog closes the screen on OK.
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
				alertDialogBuilder
						.setMessage("Your Device is not connected to INTERNET")
						.setCancelable(true)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										bakeAndIceNtab.this.finish();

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
		myOfferListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			String img_Link=	myList.get(position).getBean_id();
				  // The link actually used is the tag on the clicked row's list_logo view, so the
				  // image address depends on what the list adapter stores there.
				  img_Link=view.findViewById(R.id.list_logo).getTag().toString();
					try {
						new fetchBigImageAsyncTask().execute(img_Link);
					} catch (Exception e) {}
				
			
			}
		});

    }
    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}
   
	@Override
	public void onLocationChanged(Location location) {
		// Keeps the fix and its coordinates together so later distance checks use current values.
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
	 * Downloads the offer feed off the UI thread, builds offerBean rows and fills the list. It
	 * blocks the screen with a progress dialog until it finishes.
	 */
	class fetchOutletHotTask extends AsyncTask<String , String, JSONArray>{
		ProgressDialog progressDialog;
		/**
		 * Starts at 11 so that a missing or unreadable "status" field counts as a failure; only a
		 * value of 1 loads the "outlet" array.
		 */
		int status=11;
		JSONArray myArray=new JSONArray();				
		JSONObject newJObj=new JSONObject();
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog=new ProgressDialog(bakeAndIceNtab.this);
				progressDialog.setTitle("wait a moment please!");
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				// "Go Back" cancels the download and closes the activity, because the dialog
				// itself cannot be dismissed by touch.
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Go Back", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						cancel(true);
						dialog.dismiss();
						bakeAndIceNtab.this.finish();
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
				status=newJObj.getInt("status");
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
				// doInBackground runs on a worker thread, so the "no item" dialog must be posted
				// to the UI thread. It is skipped if the activity is already finishing.
				runOnUiThread(new Runnable() {
			
					@Override
					public void run() {
						if (isFinishing()) return;
				
						AlertDialog.Builder  alertDialogBuilder = new AlertDialog.Builder(bakeAndIceNtab.this);
						alertDialogBuilder.setTitle("Oops...!!");
						alertDialogBuilder.setMessage("there is no item right now..").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								bakeAndIceNtab.this.finish();
							}
						});
						AlertDialog  alertDialog = alertDialogBuilder.create();
						alertDialog.show();
						
				
				}
			});
		}
			// On failure this returns the empty array created with the task, so onPostExecute adds
			// nothing.
			return myArray;
	}
		
		
	
		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);

			JSONObject obj;
			// Walks the array from the end toward index 0. An entry that cannot be read or lacks a
			// field throws JSONException, is logged and is skipped.
			for (int i = result.length(); i >=0; i--) {
				JSONObject jsonObject = new JSONObject();
				offerBean bean = new offerBean();
				try {
					obj = (JSONObject) result.get(i);
					bean.setBean_id(obj.getString("id"));
					bean.setRetailerName(obj.getString("outletName"));
					bean.setOfferDeals(obj.getString("offerDeals"));
					bean.setLattitude(obj.getString("lattitude"));
					bean.setLongitude(obj.getString("longitude"));
					bean.setOffercategory(obj.getString("offercategory"));
					bean.setYifcLogo
					(json_link_for_images + "small/" + obj.getString("imgc"));
					bean.setYifcBigImage(json_link_for_images + "big/" + obj.getString("img"));
					bean.setNewOffer(obj.getString("isNewOffer").equals("1"));

					bean.setOffercategory(obj.getString("offercategory"));
					// Kilometres cut to a whole number: 3700 m gives 3.7 and then 3, which is
					// kept; 5200 m gives 5, which is dropped by dis<5.
					int dis=(int) findDistance(bean.getLattitude(), bean.getLongitude());
					System.out.println("find distance:"+dis);
					// Keeps an outlet only if it is under 5 km away and its category string
					// contains "2".
					if(dis<5&&bean.getOffercategory().contains("2")){
						bean.setDistance(dis);
						myList.add(bean);	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			myCustomListAdapterLocation mAdapter;
			if(myList.size() != 0)
			{
				// A non-empty list goes through Utils.removeDuplicateMostNear before display, and
				// filteredList keeps that result.
				filteredList =Utils.removeDuplicateMostNear(myList);	
				 mAdapter = new myCustomListAdapterLocation(bakeAndIceNtab.this, filteredList);
			}
			else
			{
				mAdapter = new myCustomListAdapterLocation(bakeAndIceNtab.this, myList);
			}
			

			myOfferListView.setAdapter(mAdapter);
			progressDialog.dismiss();
			try {
				
				
				// Tested on myList, so the "nothing nearby" dialog appears only when no outlet
				// passed the filter; its OK button closes the screen.
				if(myList.size()==0)
				{
					AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(bakeAndIceNtab.this);
					alertDialogBuilder_.setTitle("oops! nothing is in near by");
					alertDialogBuilder_.setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							bakeAndIceNtab.this.finish();	
						}
					});
					
					
					alertDialogBuilder_.create().show();
				}
			} catch (Exception e) {
				
			}
		
		}
	
	}
	
	/**
	 * Downloads one large image and shows it in a pinch-zoom dialog, with a cancellable wait
	 * dialog shown meanwhile.
	 */
	class fetchBigImageAsyncTask extends AsyncTask<String, String, String> {

		Dialog d;
		AlertDialog alertDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			// Frees the previous image and detaches the previous view from its parent. A view that
			// still has a parent would raise IllegalStateException when added to a new dialog.
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
				if (myView.getParent() != null)
					((ViewGroup) myView.getParent()).removeView(myView);
			}

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(bakeAndIceNtab.this);
			alertDialogBuilder.setTitle("wait a moment please..!");
			alertDialogBuilder.setCancelable(false).setPositiveButton("cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling means AsyncTask calls onCancelled instead of onPostExecute, so
					// the image dialog is never shown.
					cancel(true);
					dialog.cancel();
				}
			});
			alertDialog = alertDialogBuilder.create();
			alertDialog.show();

			LayoutInflater inflate = (LayoutInflater) c.getSystemService(LAYOUT_INFLATER_SERVICE);
			// A fresh TouchImageView is inflated for each request and kept in myView for the next
			// task to detach.
			myView = (TouchImageView) inflate.inflate(R.layout.pich_zoom_act,
					(ViewGroup) findViewById(R.layout.hotoffer_child_of_tabactivity));
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// On failure the error is only logged, and bmp stays null.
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
			// onPostExecute already runs on the UI thread, so this post only defers the work to
			// the next message.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {

						myView.setBackgroundResource(R.drawable.offer_back);
						myView.setImageBitmap(bmp);
						// Limits pinch zoom to 4 times the fitted size.
						myView.setMaxZoom(4f);
						// Creating the dialog
						d = new AlertDialog.Builder(c, R.style.myDia).setView(
								myView).setCancelable(true).create();

						d.setCanceledOnTouchOutside(true);
						// Closes the wait dialog just before the image dialog replaces it.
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
	 * method to calculate distance
	 */
	float findDistance(String lat,String longi)
	{float distance=0;
		
		Location locationA = new Location("point A");
		if(location1!=null){
			try{
		    double latA = new Double(lat);
		    double langA = new Double(longi);
		    locationA.setLatitude(latA);
			locationA.setLongitude(langA);
			Location locationB = new Location("point B");
			locationB.setLatitude(deviceLat);
			locationB.setLongitude(deviceLongi);
		    // distanceTo gives metres, so dividing by 1000 yields kilometres.
		    distance = locationB.distanceTo(locationA)/1000;
		    int dis=(int)distance;
		    System.out.println("distance is"+String.valueOf(dis));
			}catch(Exception e){e.printStackTrace();}
		}else{System.out.println("location is null");finish();}
		return distance;
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Uses the provider chosen by getBestProvider with a 400 ms / 1 m threshold, which is
			// much finer than the one-minute, 10 m requests made in onCreate.
			locationManager.requestLocationUpdates(provider, 400, 1, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/* Remove the locationlistener updates when Activity is paused */
	@Override
	protected void onPause() {
		super.onPause();
		// Removes every update registered for this listener, including those started in onCreate.
		locationManager.removeUpdates(this);

	}


}
