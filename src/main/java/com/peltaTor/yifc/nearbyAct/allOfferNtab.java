/*
 * Shows offers from outlets within a few kilometres of the device. onCreate looks for a position
 * from the network provider, then from GPS. When the device is online and has a fix, it starts
 * fetchOutletHotTask; otherwise the first fix that reaches onLocationChanged starts it. That task
 * downloads a JSON feed, turns each outlet into an offerBean, keeps those whose findDistance is
 * under 5 km and binds them to the list. Tapping a row runs fetchBigImageAsyncTask, which loads
 * that row's image into the shared bmp field and shows it in a zoomable dialog, while onResume and
 * onPause attach and detach this activity as a location listener.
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
import com.peltaTor.yifc.util.GPSTracker;
import com.peltaTor.yifc.util.TouchImageView;
import com.peltaTor.yifc.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own LocationListener, so onLocationChanged writes location1, deviceLat and
 * deviceLongi, and findDistance later reads them when measuring each outlet.
 */
public class allOfferNtab extends Activity implements LocationListener{

	 /**
	  * These thresholds apply only to the network and GPS registrations in onCreate; onResume
	  * registers with its own 400 ms and 1 m values.
	  */
	 private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
	 private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

	Context c;
	ListView myOfferListView;
	Boolean isInternetPresent = false; 
	ConnectionDetector cd;
	List<offerBean> myList;
	List<offerBean> filteredList;
	
	private LocationManager locationManager;
	private String provider;
	boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
	
	/**
	 * A non-null value marks that the offer download has already started, which stops
	 * onLocationChanged from starting a second one.
	 */
	AsyncTask fetchAsyncTask;
	/**
	 * While this is null, findDistance returns 0 for every outlet.
	 */
	Location location1;
	double deviceLat = 0.0, deviceLongi = 0.0;
	/**
	 * The feed must be a JSON object with an integer "status"; when that is 1, the outlets are
	 * read from its "outlet" array.
	 */
	public static String json_link = "http://offers-host.example/yifc/admin/file_data_new.txt";
	/**
	 * Base for offer images; "small/" or "big/" plus the file name from the feed is appended to
	 * it.
	 */
	public static String json_link_for_images = "http://offers-host.example/yifc/images/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotoffer_child_of_tabactivity);
		
		GPSTracker myTracker = new GPSTracker(this);
		if(myTracker.canGetLocation()){
			System.out.println("here is the locaton:"+String.valueOf(myTracker.getLatitude())+":" + String.valueOf(myTracker.getLongitude()));
		}
		else{
			System.out.println("here is no location");
		}
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// With empty Criteria and enabledOnly set to false, the chosen provider may be a disabled
		// one; onResume registers with whatever is chosen here.
		provider = locationManager.getBestProvider(new Criteria(), false);
		isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		if (location1 != null) {
            deviceLat = location1.getLatitude();
            deviceLongi = location1.getLongitude();
        } else {
            if (isNetworkEnabled) {
                locationManager.requestLocationUpdates(
                		LocationManager.NETWORK_PROVIDER,
                		MIN_TIME_BW_UPDATES,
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
            // If GPS enabled, get latitude/longitude using GPS Services
            if (isGPSEnabled) {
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
		c = this;
		cd = new ConnectionDetector(getApplicationContext());
		c = allOfferNtab.this;
		
		myOfferListView = (ListView)findViewById(R.id.hotOfferChildOftabList);
		
		myList = new ArrayList<offerBean>();
		BitmapFactory.Options options= new BitmapFactory.Options();
		
		options.inPurgeable = true;
		
		LinearLayout l_sms= (LinearLayout)findViewById(R.id.lin_app_sms);
			
		// Connectivity is checked only once; onLocationChanged reuses this stored value when
		// deciding whether to start the download.
		isInternetPresent = cd.isConnectingToInternet();
		try{
		 if(isInternetPresent){
			 // Without a fix, the download waits for onLocationChanged, and the SMS row gets its
			 // click listener only on this path.
			 if(location1 != null){
				 fetchAsyncTask = new fetchOutletHotTask().execute();
			 l_sms.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Utils.showSmsDialog(c);
							
					}
				});
			 }
			 
			}
	 else {

		 // When offline, the only way out of this dialog is OK, which closes the activity.
		 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	 		alertDialogBuilder.setTitle("No INTERNET Connection...");
	 		alertDialogBuilder
	 			.setMessage("Your Device is not connected to INTERNET")
	 			.setCancelable(true)
	 			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	 				public void onClick(DialogInterface dialog,int id) {
	 					dialog.cancel();
	 					allOfferNtab.this.finish();
	 				}
	 			 });
	 		
	 		AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show(); 
		}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		 
		// tapping an offer loads and shows its image in a zoomable dialog
		myOfferListView.setOnItemClickListener(new AdapterView.OnItemClickListener()  {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position , long id) {
				
				filteredList.get(position).getBean_id();
				// The image URL is taken from the tag on the tapped row's list_logo view, not from
				// the bean.
				String img_Link = view.findViewById(R.id.list_logo).getTag().toString();
				try{
					
					new fetchBigImageAsyncTask().execute(img_Link);
				}catch(Exception ex){
					
				}
				
			}
	});
	}
	
	class fetchOutletHotTask extends AsyncTask<String, String, JSONArray> {
		ProgressDialog progressDialog;
		/**
		 * The starting value is not 1, so a missing or unreadable "status" is treated as a failed
		 * feed.
		 */
		int status = 11;
		
		/**
		 * The array starts empty, so onPostExecute gets an empty array when the status is not 1 or
		 * "outlet" can't be read.
		 */
		JSONArray myArray = new JSONArray();
		JSONObject newJObj = new JSONObject();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{
			progressDialog = new ProgressDialog(allOfferNtab.this);
			progressDialog.setTitle("wait a moment please!");
			progressDialog .setMessage("Loading...");
			progressDialog.setCancelable(false);
			
			// The dialog cannot be cancelled by other means, so "Go Back" is the only way out
			// during loading; it cancels the task and closes the activity.
			progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,"Go Back", new DialogInterface.OnClickListener() {
		         @Override
			 public void onClick(DialogInterface dialog, int which){
		        		 fetchOutletHotTask.this.cancel(true);
		        	 dialog.dismiss();
		        	 allOfferNtab.this.finish();
		         }
		        });
			
			progressDialog.show();
			}
			catch(Exception e){
				
			}
		}

		@Override
		protected JSONArray doInBackground(String... params) {
			// Creating JSON Parser instance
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
				// doInBackground runs off the main thread, so the dialog is posted to the UI
				// thread, and the isFinishing check keeps it off an activity that is closing.
				runOnUiThread(new Runnable() {
					public void run() {
						if (isFinishing()) return;
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(allOfferNtab.this);
						alertDialogBuilder.setTitle("Oops...!!");
						alertDialogBuilder
								.setMessage("there is no item right now..")
								.setCancelable(true)
								.setPositiveButton("OK",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,int id) {
												dialog.cancel();
												allOfferNtab.this.finish();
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
			JSONObject c;
			// Entries are read from the end of the array backwards. Each entry is parsed inside
			// its own try, so an index that fails to read is skipped and the loop goes on.
			for(int i = result.length() ; i >=0 ; i--){
				c = new JSONObject();
				offerBean bean = new offerBean();
				try {
					c = (JSONObject) result.get(i);
					bean.setBean_id(c.getString("id"));
					bean.setRetailerName(c.getString("outletName"));
					bean.setOfferDeals(c.getString("offerDeals"));
					bean.setLattitude(c.getString("lattitude"));
					bean.setLongitude(c.getString("longitude"));
					bean.setOffercategory(c.getString("offercategory"));
					// The list logo comes from small/ plus "imgc", and the full-size image from
					// big/ plus "img".
					bean.setYifcLogo(json_link_for_images +"small/"+ c.getString("imgc"));
					bean.setYifcBigImage(json_link_for_images +"big/"+ c.getString("img"));
					// Only the exact string "1" marks an offer as new; any other value leaves it
					// false.
					if(c.getString("isNewOffer").equals("1"))
						bean.setNewOffer(true);
					else
						bean.setNewOffer(false);
					bean.setOffercategory(c.getString("offercategory"));
			
				
					// findDistance returns kilometres, and the cast drops the fraction. For
					// example, 4.7 km becomes 4 and is kept, while 5.2 km becomes 5 and fails the
					// test below.
					int dis = (int) findDistance(bean.getLattitude(),bean.getLongitude());
					bean.setDistance(dis);
					
					System.out.println("find distance:"+String.valueOf(dis));
					
					if(dis < 5){
						bean.setDistance(dis);
						myList.add(bean);
					}
				}catch(JSONException ex){
					ex.printStackTrace();
				}
			}
			myCustomListAdapterLocation mAdapter;
			// filteredList is what the adapter shows and what row clicks index into; it is
			// assigned only on this branch.
			if(myList.size() != 0){
				
				filteredList = Utils.removeDuplicateMostNear(myList);
				mAdapter = new myCustomListAdapterLocation(
						allOfferNtab.this, filteredList);
			}
			else{
				mAdapter = new myCustomListAdapterLocation(
						allOfferNtab.this, myList);
			}
			
			
			myOfferListView.setAdapter(mAdapter); 
			progressDialog.dismiss();
			
			try{
				// The status == 1 test keeps this "nothing nearby" dialog from appearing alongside
				// the error dialog that doInBackground already showed for a bad feed.
				if 	(myList.size() == 0 && status == 1){
					AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(allOfferNtab.this);
					alertDialogBuilder_.setTitle("oops! nothing is in near by");
					alertDialogBuilder_.setCancelable(false)
					.setPositiveButton("ok",new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,int id)
						{
							dialog.cancel();
							allOfferNtab.this.finish();
						}
					});
					AlertDialog alertDialog = alertDialogBuilder_.create();
					alertDialog.show();
				}
			}catch(Exception e){
				
			}
		}	
	}
	
		/**
		 * bmp is written by doInBackground on a worker thread and read by onPostExecute; each new
		 * image load replaces it.
		 */
		public Bitmap bmp;
		TouchImageView myView;
		class fetchBigImageAsyncTask extends AsyncTask<String,String,String>{
	          
			AlertDialog alertDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The previous bitmap is recycled, and myView is removed from its parent, because
				// a view can have only one parent and it is about to be reused in a new dialog.
				if(bmp!=null){
					
					bmp.recycle();
					bmp = null;
					if (myView.getParent() != null)
						((ViewGroup) myView.getParent()).removeView(myView);
				}
				try{

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(allOfferNtab.this);
					alertDialogBuilder.setTitle("wait a moment please..!");
					
					alertDialogBuilder.setCancelable(false)
					.setPositiveButton("cancel",new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,int id)
						{
							// Cancelling here dismisses the wait dialog; with the task cancelled,
							// onPostExecute is not called.
							fetchBigImageAsyncTask.this.cancel(true);
								dialog.cancel();
						}
					});
					alertDialog = alertDialogBuilder.create();
					alertDialog.show();
					
					LayoutInflater inflate = (LayoutInflater) c.getSystemService(c.LAYOUT_INFLATER_SERVICE);
					myView = (TouchImageView)inflate.inflate(R.layout.pich_zoom_act, (ViewGroup)findViewById(R.layout.hotoffer_child_of_tabactivity));
						
										
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			@Override
			protected String doInBackground(String... params) {
				try{
				// If the download throws, bmp stays null and the dialog still opens with no image.
				bmp = Utils.getBitmapFromURL(params[0]);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				return null;
			}
			Dialog d;
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try{
							myView.setBackgroundResource(R.drawable.offer_back);
							myView.setImageBitmap(bmp);
							myView.setMaxZoom(4f);
							
							d = new AlertDialog.Builder(c,R.style.myDia)
									.setView(myView)
									.setCancelable(true).create();
							d.setCanceledOnTouchOutside(true);
							// The wait dialog stays up until the image dialog is ready to show, so
							// the user never sees a gap between them.
							alertDialog.dismiss();
							d.show();
							}
							catch(Exception ex){
								ex.printStackTrace();
							}
						}
				});
			
		}
			
	}
		@Override
	    public void onBackPressed() {
	        super.onBackPressed();
	    }

	@Override
			public void onLocationChanged(Location location) {
		location1 = location;
		deviceLat = location.getLatitude();
		deviceLongi = location.getLongitude();
		// Without a fix at start nothing was fetched; the first fix starts the download.
		if (fetchAsyncTask == null && isInternetPresent)
			fetchAsyncTask = new fetchOutletHotTask().execute();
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
	  * Returns the distance from the device to the given coordinates in kilometres, since
	  * distanceTo gives metres; for example, 3,400 m becomes 3.4. The result stays 0 when
	  * location1 is null or when a coordinate string can't be parsed as a double.
	  */
	 float findDistance(String lat,String longi){
			
			Location locationA = new Location("point A");
			float distance=0;;
			
			if (location1 != null){
			  try{
			double  latA = new Double(lat);
		      double langA = new Double(longi);
		      locationA.setLatitude(latA);
		      locationA.setLongitude(langA);
		      Location locationB = new Location("point B");
		      locationB.setLatitude(deviceLat);
		      locationB.setLongitude(deviceLongi);
		      distance = locationB.distanceTo(locationA)/1000;
		      int dis = (int)distance;
		      System.out.println("distance is"+String.valueOf(dis));
		      
		  }catch(Exception ex){
		      ex.printStackTrace();
		  }
			}else{
				System.out.println("location is null");
			}
			return distance;
		}
		@Override
		protected void onResume() {
			super.onResume();
			
			try{
				// The provider chosen in onCreate is registered here at 400 ms and 1 m, so fixes
				// arrive much more often than with the onCreate thresholds.
				locationManager.requestLocationUpdates(provider, 400, 1, this);
				}catch(Exception e){
					e.printStackTrace();
				}
		}

		@Override
		protected void onPause() {
			super.onPause();
			// removeUpdates(this) drops every registration for this listener, including the
			// network and GPS ones from onCreate; after a resume, only the provider from onResume
			// is active again.
			locationManager.removeUpdates(this);
		}
}
