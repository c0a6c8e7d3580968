/*
 * Lists nearby outlet offers and shows an offer's large image in a zoomable dialog. onCreate reads
 * a cached device location from the network provider, falling back to GPS, and registers the
 * activity as the location listener. If the device is online, it starts fetchOutletHotTask, which
 * downloads the outlet feed and keeps only outlets under 6 km away whose category contains "5".
 * The task then binds the kept outlets to the list. Tapping a row starts fetchBigImageAsyncTask,
 * which downloads the image. deviceLat, deviceLongi and location1 are shared state:
 * onLocationChanged writes them, and findDistance reads them while the list is built.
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

public class spaNcafeNtab extends Activity implements LocationListener{
	
	Context c;
	Boolean isInternetPresent = false;
	ConnectionDetector cd;
	/**
	 * Feed address; the fetch task expects a JSON object with an integer "status" and an "outlet"
	 * array.
	 */
	public static String json_link ="http://offers.example/yifc/admin/file_data_new.txt";
	/**
	 * Image base address; onPostExecute appends "small/" or "big/" and the file name.
	 */
	public static String json_link_for_images ="http://offers.example/yifc/images/";
	List<offerBean> myList;
	ListView myOfferListView;
	List<offerBean> filteredList;
	/**
	 * Device coordinates, 0.0 until a fix arrives; findDistance measures from these, not from
	 * location1 directly.
	 */
	double deviceLat=0.0;
	double deviceLongi=0.0;
	boolean isGPSEnabled = false;
	boolean isNetworkEnabled = false;
	  		
	/**
	 * Latest fix. findDistance ends the activity when this is still null, so a fix must exist
	 * before the feed is parsed.
	 */
	Location location1;
	private LocationManager locationManager; 
	private String provider;
    TouchImageView myView;
	 /**
	  * Bitmap shared across image task runs; each new run recycles the previous one before
	  * downloading again.
	  */
	 public Bitmap bmp;
		
	  /**
	   * Used only for the registrations in onCreate; onResume registers with its own 400 ms and 1
	   * m values.
	   */
	  private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meter
      private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotoffer_child_of_tabactivity);
		 locationManager = (LocationManager)
                 getSystemService(LOCATION_SERVICE);
		 // Passing false lets a disabled provider be chosen; onResume registers on this provider.
		 provider = locationManager.getBestProvider(new Criteria(), false);
 
         isGPSEnabled = locationManager
                 .isProviderEnabled(LocationManager.GPS_PROVIDER);
 
         isNetworkEnabled = locationManager
                 .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

         if (location1 != null) {
        	 deviceLat=location1.getLatitude();
        	 deviceLongi=location1.getLongitude();
         }
         else{
	            // if network enabled get from network provider
	            if (isNetworkEnabled) {
	                // The listener is registered first so a later fix still updates the
	                // coordinates even when no cached fix exists.
	                locationManager.requestLocationUpdates(
	                        LocationManager.NETWORK_PROVIDER,
	                        MIN_TIME_BW_UPDATES,
	                        MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
	              
	                if (locationManager != null) {
	                    location1 = locationManager
	                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER); 
	                    if (location1 != null) {
				       	 deviceLat=location1.getLatitude();
				       	 deviceLongi=location1.getLongitude();
	                    }
	                }
	            }
		            // if GPS Enabled get location using GPS Services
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
		                        deviceLat=location1.getLatitude();
		                       	 deviceLongi=location1.getLongitude(); 
		                    }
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
		    LinearLayout l_sms = (LinearLayout)findViewById(R.id.lin_app_sms);
		    
		// The feed is fetched and the SMS layout made clickable only when a connection is
		// reported.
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
			// Offline case: the OK button closes the activity.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("No INTERNET Connection...");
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
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		myOfferListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			
				myList.get(position).getBean_id();
				View vTmp = view.findViewById(R.id.list_logo);
				// The large image address is read from the tag on the row's list_logo view, not
				// from the bean at that position.
				String img_Link= vTmp.getTag().toString();
						
				 try {
					   new fetchBigImageAsyncTask().execute(img_Link);
				   } catch (Exception e){
					
				}
			}

		});
		
	}

	/**
	 * Downloads one image off the UI thread and shows it in a dialog; the image views are kept in
	 * fields so a later run can tear them down.
	 */
	class fetchBigImageAsyncTask extends
	AsyncTask<String, String, String> {
	AlertDialog alertDialog;
	Dialog d;

		@Override
		protected void onPreExecute() {
				super.onPreExecute();
			
				// A view that still has a parent cannot be placed in a new dialog. The previous
				// zoom view is therefore detached, and its bitmap freed, before a new one is
				// inflated.
				if(bmp!=null) {
					
					bmp.recycle();
					  bmp = null;
					if (myView.getParent() != null)
						((ViewGroup)myView.getParent()).removeView(myView);
					
				}
					// The wait dialog cannot be dismissed by touch; its cancel button cancels this
					// task and closes the dialog.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							spaNcafeNtab.this);
					alertDialogBuilder.setTitle("wait a moment please..!");
					alertDialogBuilder
							.setCancelable(false)
							.setPositiveButton("cancel",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									fetchBigImageAsyncTask.this.cancel(true);
									dialog.cancel();
								}
					});

					alertDialog = alertDialogBuilder.create();
					alertDialog.show();
					LayoutInflater inflate = (LayoutInflater) c
							.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
							// A fresh zoom view is inflated on every run, replacing the one the
							// shared field held before.
							myView = (TouchImageView) inflate.inflate(
									R.layout.pich_zoom_act,
									(ViewGroup) findViewById(R.layout.hotoffer_child_of_tabactivity));
		
					
		}

		@Override
		protected String doInBackground(String... params) {
					try {
						// Runs on the background thread; if the download fails, the exception is
						// logged and bmp keeps whatever value it had.
						bmp = Utils.getBitmapFromURL(params[0]);
					} catch (Exception e) {
					try {
							e.printStackTrace();
								} catch (Exception ie) {
										ie.printStackTrace();
								     }
					     }
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		
				super.onPostExecute(result);
				// onPostExecute already runs on the UI thread, so runOnUiThread executes this
				// block immediately.
				runOnUiThread(new Runnable() {
				public void run() {
			
				try {
				myView
				.setBackgroundResource(R.drawable.offer_back);
			myView.setImageBitmap(bmp);
				// Allows zooming up to four times the fitted size.
				myView.setMaxZoom(4f);
				 d = new AlertDialog.Builder(c,
				R.style.myDia)
				.setView(myView).setCancelable(true)
				.create();
				d.setCanceledOnTouchOutside(true);
				// The wait dialog is dismissed just before the image dialog appears, so only one
				// is visible.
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
	 * Downloads the outlet feed, turns each entry into an offerBean and fills the list; the
	 * progress dialog stays up until the adapter is set.
	 */
	class fetchOutletHotTask extends
			AsyncTask<String, String, JSONArray> {
		ProgressDialog progressDialog;
		/**
		 * Any status other than 1, including this default when "status" cannot be read, is treated
		 * as "no items".
		 */
		int status = 11;
		JSONArray myArray = new JSONArray();
		JSONObject newJObj = new JSONObject();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				
			

			progressDialog = new ProgressDialog(spaNcafeNtab.this);
			progressDialog.setTitle("wait a moment please!");
			progressDialog.setMessage("Loading...");

			progressDialog.setCancelable(false);

			// Go Back cancels the download and leaves the activity instead of waiting.
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Go Back", new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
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
			newJObj = jParser
					.getJSONFromUrl(json_link);
			try {
				status = newJObj.getInt("status");
				
			} catch (JSONException e1) {
				
				e1.printStackTrace();
			}
			// With status 1 the "outlet" array is returned. Otherwise an alert is posted to the UI
			// thread, since this method runs off it, and the empty array is returned.
			if (status == 1) {
				try {
					myArray = newJObj.getJSONArray("outlet");					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			} else {
				runOnUiThread(new Runnable() {

					public void run() {
						// The alert is skipped if the activity is already closing, such as after
						// Go Back.
						if (isFinishing()) return;
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								spaNcafeNtab.this);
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
		
			
			// Walks the array from the end. An entry whose fields cannot be read throws
			// JSONException, which is logged, and that entry is skipped without stopping the loop.
			for (int i = result.length(); i >= 0; i--) {
			
				JSONObject obj =  new JSONObject();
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
					// Only the exact string "1" marks a new offer; any other value gives false.
					bean.setNewOffer(obj.getString("isNewOffer").equals("1"));
					bean.setOffercategory(obj.getString("offercategory"));
					
					// The distance in kilometres is truncated to an int. For example, 5.9 km
					// becomes 5 and the outlet is kept, while 6.2 km becomes 6 and it is dropped.
					// The category test is a substring match, so "2,5" and "15" both pass.
					int dis =(int) findDistance(bean.getLattitude(), bean.getLongitude());
				System.out.println("find distance:"+dis);
					if(dis<6 && bean.getOffercategory().contains("5")){
						bean.setDistance(dis);
						myList.add(bean);
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			myCustomListAdapterLocation mAdapter;
			// A non-empty list goes through Utils.removeDuplicateMostNear before binding; an empty
			// list is bound as it is.
			if(myList.size()!=0)
			{
				filteredList=Utils.removeDuplicateMostNear(myList);
			mAdapter = new myCustomListAdapterLocation(
					spaNcafeNtab.this, filteredList);}
			else{
			 mAdapter = new myCustomListAdapterLocation(
							spaNcafeNtab.this, myList);
			}
			myOfferListView.setAdapter(mAdapter);
			progressDialog.dismiss();
			try
			{
			// With nothing nearby, a dialog that cannot be dismissed by touch appears, and its
			// button closes the activity.
			if(myList.size()==0)
			{ 
				 AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(spaNcafeNtab.this);
				 alertDialogBuilder_.setTitle("oops! nothing is in near by");
				 	alertDialogBuilder_.setCancelable(false)
				 	.setPositiveButton("ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								finish();
							  }
					  });
				 alertDialogBuilder_.create().show();
			
			}	
			
			} catch(Exception e)
			{
			
			}
		}
	};


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}



	/* (non-Javadoc)
	 * @see android.location.LocationListener#onLocationChanged(android.location.Location)
	 */
	@Override
	public void onLocationChanged(Location location) {
		// Writes the shared coordinates that findDistance reads for outlets parsed after this
		// call.
		location1 = location;
		deviceLat= location.getLatitude();
    	deviceLongi= location.getLongitude();
		
	}



	/* (non-Javadoc)
	 * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}



	/* (non-Javadoc)
	 * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
	 */
	@Override
	public void onProviderEnabled(String provider) {
		
	}



	/* (non-Javadoc)
	 * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
	 */
	@Override
	public void onProviderDisabled(String provider) {
		
	}

	 
	/**
	 * Parses the outlet's coordinates from strings and measures from the stored device
	 * coordinates. Location.distanceTo gives metres, which are divided by 1000, so 2500 m returns
	 * 2.5. A parse failure is logged and 0 is returned. With no fix at all, the activity is
	 * finished and 0 is returned.
	 */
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
			 
			// Registers on the provider chosen in onCreate with a 400 ms and 1 m threshold;
			// failures, such as a null provider, are only logged.
			locationManager.requestLocationUpdates(provider, 400, 1, this);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/* Remove the locationlistener updates when Activity is paused */

	@Override
	protected void onPause() {
		super.onPause();
		// removeUpdates drops every registration held by this listener, including the network and
		// GPS ones made in onCreate.
		locationManager.removeUpdates(this);
	}     
   
	}
