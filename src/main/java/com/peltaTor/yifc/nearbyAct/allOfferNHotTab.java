/*
 * Shows nearby offers in a list and opens an offer's large image in a zoomable dialog. onCreate
 * reads a last-known device position into location1, deviceLat and deviceLongi, and registers this
 * activity for location updates. It then starts fetchOutletHotTask if a connection is present.
 * That task downloads a JSON feed, turns each outlet into an offerBean, and keeps those within 6
 * km whose category contains "1". Tapping a row starts fetchBigImageAsyncTask, which shares the
 * bmp and myView fields with earlier runs. onResume and onPause register and remove location
 * updates around the visible lifetime.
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

public class allOfferNHotTab extends Activity implements LocationListener {
	Context c;
	ListView myOfferListView;
	public static String json_link = "http://offers.example/yifc/admin/file_data_new.txt";
	public static String  json_link_for_images = "http://offers.example/yifc/images/";
	List<offerBean> myList;
	List<offerBean> filteredList;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	Location location1;
	/**
	 * Device position in degrees; findDistance reads these, and they stay 0.0 until a fix arrives
	 * from a last-known location or onLocationChanged.
	 */
	double deviceLat = 0.0;
	double deviceLongi = 0.0;
	
	boolean isNetworkEnabled = false;
	boolean isGPSEnabled = false;
	
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
	/**
	 * 1000 * 60 * 1 = 60000 ms between updates, passed with the 10 m distance to the requests made
	 * in onCreate.
	 */
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute
	private LocationManager locationManager;
	private String provider;
	
	public Bitmap bmp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotoffer_child_of_tabactivity);
		
		locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
		provider = locationManager.getBestProvider(new Criteria(), false);
		isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if(location1!=null){
			deviceLat = location1.getLatitude();
			deviceLongi = location1.getLongitude();
		}else{
			// The network provider is tried first, and GPS is asked only when the network gave no
			// last-known fix, so a fix from either source fills deviceLat and deviceLongi before
			// the offers are fetched.
			if (isNetworkEnabled) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				if (locationManager != null) {
					location1 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (location1 != null) {
						deviceLat = location1.getLatitude();
						deviceLongi = location1.getLongitude();
					}
				}
			}
			if (isGPSEnabled) {
				if (location1 == null) {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					location1 = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (location1 != null) {
						deviceLat = location1.getLatitude();
						deviceLongi = location1.getLongitude();
					}
				}
			}
		}
		
		c = this;
		cd = new ConnectionDetector(getApplicationContext());
		c = this;
		myOfferListView = (ListView) findViewById(R.id.hotOfferChildOftabList);
		myList = new ArrayList<offerBean>();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		LinearLayout l_sms = (LinearLayout) findViewById(R.id.lin_app_sms);

		// The feed is only fetched, and the SMS button only wired, when a connection is reported;
		// otherwise the alert's OK button closes the activity.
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

	
		myOfferListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,long id) {
				filteredList.get(pos).getBean_id();
				// The row's logo view carries the image URL in its tag, and that string is handed
				// to fetchBigImageAsyncTask as params[0].
				String img_Link = v.findViewById(R.id.list_logo).getTag().toString();
				try{
					new fetchBigImageAsyncTask().execute(img_Link);
				}catch(Exception e){}
			}
		});
		
		}

	
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	TouchImageView myView;
	/**
	 * Fetches the offer feed off the UI thread and fills myList and the list adapter in
	 * onPostExecute; status starts at 11 so that a feed without a readable "status" takes the
	 * no-item branch.
	 */
	class fetchOutletHotTask extends AsyncTask<String, String, JSONArray> {
		ProgressDialog progressDialog;
		int status = 11;
		JSONArray myArray = new JSONArray();

		JSONObject newJObj = new JSONObject();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{
			  progressDialog = new ProgressDialog(allOfferNHotTab.this);
			  progressDialog.setTitle("wait a moment please!");
			  progressDialog.setMessage("Loading...");
			  progressDialog.setCancelable(false);
			  // Cancelling with true means onPostExecute is not called for this task, so finishing
			  // the activity here leaves no list to build.
			  progressDialog.setButton(ProgressDialog.BUTTON2, "Go Back", new Dialog.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancel(true);
					dialog.dismiss();
					finish();
				}
			});
			progressDialog.show();
			}catch(Exception e){}
		}

		@Override
		protected JSONArray doInBackground(String... params) {
			JSONParser jParser = new JSONParser();
			newJObj = jParser.getJSONFromUrl(json_link);
			try {
				status = newJObj.getInt("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only status 1 yields the "outlet" array; any other value leaves myArray empty, so
			// onPostExecute adds nothing to the list.
			if (status == 1) {
				try {
					myArray = newJObj.getJSONArray("outlet");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				  // Dialogs must be built on the UI thread, so the message is posted from this
				  // background method, and isFinishing() stops it from being shown on an activity
				  // that is closing.
				  runOnUiThread(new Runnable() {
		              public void run() {
		            	  if (isFinishing()) return;
		            	  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(allOfferNHotTab.this);
			    		  alertDialogBuilder.setTitle("Oops...!!"); 
			    		  alertDialogBuilder.setMessage("there is no item right now.."). setCancelable(true). setPositiveButton("OK",new DialogInterface.OnClickListener() { 
			    		  public void onClick(DialogInterface dialog,int id) { 
			    				  dialog. cancel();
			    				  finish();}});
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
			// Each entry that parses is mapped to an offerBean; a JSONException on an entry is
			// printed and that entry skipped, so the loop continues with the next index.
			for (int i = result.length(); i >= 0; i--) {
				JSONObject obj = new JSONObject();
				offerBean bean = new offerBean();
				try{
				 obj = (JSONObject) result.get(i);
				 bean.setBean_id(obj.getString("id"));
				 bean.setRetailerName(obj.getString("outletName"));
			     bean.setOfferDeals(obj.getString("offerDeals"));
			     
			     bean.setLattitude(obj.getString("lattitude"));
			     bean.setLongitude(obj.getString("longitude"));
			     
			     bean.setOffercategory(obj.getString("offercategory"));
			     bean.setYifcLogo(json_link_for_images+"small/"+obj.getString("imgc"));
			     bean.setYifcBigImage(json_link_for_images+"big/"+obj.getString("img"));
			     bean.setNewOffer(obj.getString("isNewOffer").equals("1"));
			     bean.setOffercategory(obj.getString("offercategory"));
			     
			     // The distance is in whole kilometres, truncated toward zero: 5800 m gives 5.8,
			     // stored as 5.
			     int dis = (int) findDistance(bean.getLattitude(),bean.getLongitude());
			     bean.setDistance(dis);
			    
				 System.out.println("find distance:"+String.valueOf(dis));
				 
				 // Kept only if under 6 km and the category string contains "1", so "1" and "21"
				 // both pass: 5 km is kept and 6 km is dropped. With no fix, every distance is 0,
				 // so the category test alone decides.
				 if(dis<6 && bean.getOffercategory().contains("1")){
					 bean.setDistance(dis);
			    	 myList.add(bean);
			     }
				}catch(JSONException e){ e.printStackTrace();}
			}
			myCustomListAdapterLocation mAdapter;
			// filteredList is set only when something was kept, and the click listener reads it by
			// position; an empty list has no rows to click.
			if(myList.size()!=0){
			 filteredList = Utils.removeDuplicateMostNear(myList);
			 mAdapter = new myCustomListAdapterLocation(allOfferNHotTab.this, filteredList);
			}else{
			  	mAdapter = new myCustomListAdapterLocation(allOfferNHotTab.this, myList);
			}
			myOfferListView.setAdapter(mAdapter);
			progressDialog.dismiss();
			try{
				// An empty result shows a dialog that cannot be cancelled, and its button closes
				// the activity.
				if(myList.size()==0){
					AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(allOfferNHotTab.this); 
		    		 alertDialogBuilder_.setTitle("oops! nothing is in near by"); 
		    		 alertDialogBuilder_. setCancelable(false). setPositiveButton("ok",new DialogInterface.OnClickListener() { 
		    			 public void onClick(DialogInterface dialog,int id) { 
		    				 dialog. cancel();
		    				 finish();}}); 
		    		 AlertDialog alertDialog = alertDialogBuilder_.create(); 
		    		 alertDialog.show();
				}
			}catch(Exception e){}
		}

	}

	
	 /**
	  * Returns the straight-line distance in kilometres from the device to the given coordinates,
	  * which arrive as strings. It returns 0 when location1 is null or when either string is not a
	  * number, since the exception is caught and printed.
	  */
	 float findDistance(String lat, String longi) {
		    float distance = 0;
		    
		    Location locationA = new Location("point A");
		    // Without a fix in location1, from onCreate or onLocationChanged, the result stays 0.
		    if(location1!=null){
		    try{
		    System.out.println("String_double"+lat);
		    	double latA = new Double(lat);
		    	double langA = new Double(longi);

		    	locationA.setLatitude(latA);
		    	locationA.setLongitude(langA);

		    	Location locationB = new Location("point B");

		    	locationB.setLatitude(deviceLat);
		    	locationB.setLongitude(deviceLongi);

		    	// Location.distanceTo gives metres; dividing by 1000 turns 2500 m into 2.5 km.
		    	distance = locationB.distanceTo(locationA)/1000;
		    	int dis = (int) distance;
		    	System.out.println("distance is"+String.valueOf(dis));
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
		    }else{
		    	System.out.println("location is null");
		    }
		    return distance;
		
	}
	/**
	 * Downloads one large image and shows it in a zoomable TouchImageView inside a dialog; bmp and
	 * myView are fields, so each run first releases the bitmap and view left by the previous run.
	 */
	class fetchBigImageAsyncTask extends AsyncTask<String, String, String> {
		AlertDialog alertDialog;
		Dialog d;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Recycling frees the previous bitmap's pixels, and detaching myView from its old
			// parent lets the new view be set on a new dialog without an error that the child
			// already has a parent.
			if(bmp!=null)
			{
				bmp.recycle();
			    bmp=null;
			    if (myView.getParent() != null)
				    ((ViewGroup)myView.getParent()).removeView(myView);
			}
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(allOfferNHotTab.this);
			alertDialogBuilder.setTitle("wait a moment please..!");
			alertDialogBuilder.setCancelable(false).setPositiveButton("cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Cancelling keeps onPostExecute from running, so the image dialog never
						// opens and the wait dialog is closed here.
						fetchBigImageAsyncTask.this.cancel(true);
						dialog.cancel();
					}
				});

			   alertDialog = alertDialogBuilder.create();
			   alertDialog.show();
			LayoutInflater inflate = (LayoutInflater) c.getSystemService(LAYOUT_INFLATER_SERVICE);
			myView = (TouchImageView) inflate.inflate(R.layout.pich_zoom_act, (ViewGroup) findViewById(R.layout.hotoffer_child_of_tabactivity));
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// If the download throws, bmp stays null and onPostExecute still shows the dialog
				// with only the background drawable.
				bmp = Utils.getBitmapFromURL(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
            return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			runOnUiThread(new Runnable() {
			              public void run() {
			            	  try{
			            		   
			            		  myView.setBackgroundResource(R.drawable.offer_back);
								  myView.setImageBitmap(bmp);
								  myView.setMaxZoom(4f);
								 
								  // The image dialog replaces the wait dialog; it can be closed
								  // with back or a touch outside.
								  d = new AlertDialog.Builder(c, R.style.myDia).setView(myView).setCancelable(true).create();
								  d.setCanceledOnTouchOutside(true);
							      alertDialog.dismiss();
							      d.show(); }catch(Exception e){e.printStackTrace();}
			              }
			 });
		}

	}
	 
	 /**
	  * Every update overwrites the stored fix, so distances computed later use the newest
	  * position, and findDistance stops returning 0 once a fix exists.
	  */
	 @Override public void onLocationChanged(Location location) {
			location1 = location;
			deviceLat= location.getLatitude();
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

		  /* Request updates when the Activity is resumed */
		  @Override
		  protected void onResume() {
		    super.onResume();
		    try{
		    // The best provider found in onCreate is polled at 400 ms and 1 m while the activity
		    // is visible; a failure here, such as a null provider, is swallowed.
		    locationManager.requestLocationUpdates(provider, 400, 1, this);
		    }catch(Exception e){}
		  }

		  /* Remove the locationlistener updates when Activity is paused */
		  @Override
		  protected void onPause() {
		    super.onPause();
		    // removeUpdates drops every request registered with this listener, including the
		    // network and GPS requests made in onCreate, and onResume registers only the best
		    // provider again.
		    locationManager.removeUpdates(this);
		  }
}
