/*
 * Shows offer outlets near the device. It gets a location fix from the network or GPS provider
 * and, when a connection is present, downloads a JSON outlet list. It keeps outlets whose
 * whole-kilometre distance is below 5 and whose category contains "4". onCreate reads the location
 * and starts fetchOutletHotTask: its background step fetches and checks the feed, and its UI step
 * builds beans, measures each with findDistance and fills the list. The location fields are shared
 * by onCreate, the listener callbacks and findDistance. Tapping a row starts
 * fetchBigImageAsyncTask, which shows that row's image in a zoomable dialog.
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

public class resNnewAct extends Activity implements LocationListener {
	
	public static String json_link="http://offers.example/yifc/admin/file_data_new.txt";
	Context c;
	/**
	 * Base for offer images; onPostExecute appends "small/" for list logos and "big/" for full
	 * images.
	 */
	public static String json_link_for_images="http://offers.example/yifc/images/";
	
	Boolean isInternetPresent=false;
	ConnectionDetector cd;

	
	private LocationManager locationManager;
	private String provider;
	boolean isGPSEnabled = false;
	boolean isNetworkEnabled =false;
	Location location1 ;
	/**
	 * Stays zero until a fix is read or onLocationChanged runs; findDistance measures against
	 * these two values.
	 */
	double deviceLat = 00.00;
	double deviceLongi = 00.00;
	
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 ; // 1 minute
	
	
	
	ListView myOfferListView;
	List<offerBean> myList;
	List<offerBean> filteredList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotoffer_child_of_tabactivity);
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// With enabledOnly false this may name a provider that is switched off; onResume registers
		// updates with it.
		provider = locationManager.getBestProvider(new Criteria(), false);
		 
		isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
		isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		
		// On a fresh instance location1 is still null here, so this falls to the network branch
		// when that provider is enabled.
		if (location1 != null) {
			 deviceLat = location1.getLatitude();
			 deviceLongi = location1.getLongitude();
			
			
		} else if (isNetworkEnabled) {
			// Updates are registered first so later fixes arrive through onLocationChanged; the
			// last known fix then fills the coordinates at once.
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

		// GPS is tried only when the network provider gave no fix, so a network fix wins.
		if (isGPSEnabled) {
			 if (location1 == null) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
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

		
		c=this;
		cd=new ConnectionDetector(getApplicationContext());
		c=this;
		myOfferListView=(ListView)findViewById(R.id.hotOfferChildOftabList);
		myList=new ArrayList<offerBean>();
		
		
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inPurgeable = true;
		
		LinearLayout l_sms=(LinearLayout)findViewById(R.id.lin_app_sms);
		  isInternetPresent=cd.isConnectingToInternet();
		  try {
			
			 
						// The outlet download and the SMS click handler are set up only when a
						// connection is detected.
						if(isInternetPresent){
							
						    new fetchOutletHotTask().execute();

				
				l_sms.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Utils.showSmsDialog(c);
						
					}
				});
		}else{
			
			// Offline: the dialog's OK closes the activity, since there is nothing to list.
			AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
			
			alertDialogBuilder.setTitle("No INTERNET Connection...");
			
			alertDialogBuilder.setMessage("Your Device is not connected to INTERNET")
						      .setCancelable(true)
						      .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								finish();
							   
						
						}
					});
			
			    AlertDialog alertDialog=alertDialogBuilder.create();
		   
			    alertDialog.show();
		  
		       }
		 
				
		
		 } catch (Exception e) {
			
			e.printStackTrace();
		}
			
			myOfferListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				
				
				public void onItemClick(AdapterView<?> parent, View v, int currentItemNo,
						long id) {
				
					myList.get(currentItemNo).getBean_id();
				
					// The full image URL comes from the tag of the tapped row's logo view.
					String img_Link=v.findViewById(R.id.list_logo).getTag().toString();
					try {
						new fetchBigImageAsyncTask().execute(img_Link);
					} catch (Exception e) {
						
					
					}
					
				}
			});
		
		

	}
	/**
	 * Shared between the image task's steps and between taps; the previous bitmap is recycled
	 * before a new one is downloaded.
	 */
	public Bitmap bmp;
	TouchImageView myView;
	class fetchBigImageAsyncTask extends AsyncTask<String, String, String>{
		AlertDialog alertDialog;
		
		protected void onPreExecute() {
			super.onPreExecute();
			if(bmp!=null){
				bmp.recycle();
				bmp=null;
				
				// A view can have one parent only, so the zoom view is detached before a new
				// dialog takes a view.
				if (myView.getParent() != null)
					((ViewGroup)myView.getParent()).removeView(myView);
			}
			
			AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(resNnewAct.this);
			alertDialogBuilder.setTitle("wait a moment please..!");
			alertDialogBuilder.setCancelable(false)
							  .setPositiveButton("cancel", new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
									// A cancelled AsyncTask skips onPostExecute, so the image
									// dialog is never shown.
									fetchBigImageAsyncTask.this.cancel(true);
									dialog.cancel();
								}
							});
			alertDialog=alertDialogBuilder.create();
			alertDialog.show();
			LayoutInflater inflate = (LayoutInflater)(c).getSystemService(
					LAYOUT_INFLATER_SERVICE);

			myView = (TouchImageView) inflate.inflate(
					R.layout.pich_zoom_act, (ViewGroup)  findViewById(R.layout.hotoffer_child_of_tabactivity));
			
			
		}
		
		Dialog d;
		protected String doInBackground(String... params) {
			try {
				// On failure bmp stays null and the dialog opens with only the background.
				bmp=Utils.getBitmapFromURL(params[0]);
				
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
			
			resNnewAct.this.runOnUiThread(new Runnable() {
				
				public void run() {
					try {
						
						myView.setBackgroundResource(R.drawable.offer_back);
						myView.setImageBitmap(bmp);
						myView.setMaxZoom(4f);
						d=new AlertDialog.Builder(c,R.style.myDia)
							 .setView(myView)
							 .setCancelable(true)
							 .create();
						d.setCanceledOnTouchOutside(true);
						// The wait dialog is closed before the image dialog so the two never
						// stack.
						alertDialog.dismiss();
						d.show();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
										
				}
			});
		}
		
		
	}
	
	
	
	class fetchOutletHotTask extends AsyncTask<String, String, JSONArray>{
		ProgressDialog progressDialog;
		/**
		 * Any value other than 1, including this default when "status" is missing or unreadable,
		 * is treated as "no items".
		 */
		int status=11;
		JSONArray myArray=new JSONArray();
		JSONObject newJObj=new JSONObject();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				
			
			progressDialog = new ProgressDialog(resNnewAct.this);
			progressDialog.setTitle("wait a moment please!");
			progressDialog.setMessage("Loading...");
			
			progressDialog.setCancelable(false);
			// The dialog cannot be dismissed by back or touch; this button cancels the download
			// and leaves the activity.
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Go Back", new DialogInterface.OnClickListener() {
				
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
        JSONParser jParser=new JSONParser();
        newJObj = jParser.getJSONFromUrl(json_link); 
        
        try {
			status=newJObj.getInt("status");
		} catch (JSONException e1) {
			
			e1.printStackTrace();
		}
        
        // Only a status of 1 reads the "outlet" array; otherwise myArray stays the empty array it
        // was created as.
        if(status==1){
        	 
   		 try {
			myArray=newJObj.getJSONArray("outlet");
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
   	 }
        else
        {
        	// doInBackground runs off the UI thread, so the dialog is posted to it; isFinishing
        	// avoids showing it on a closing activity.
        	resNnewAct.this.runOnUiThread(new Runnable() {
				
				
				public void run() {
					if (isFinishing()) return;
					AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(resNnewAct.this);
					
					alertDialogBuilder.setTitle("Oops...!!");
					
					alertDialogBuilder.setMessage("there is no item right now..")
								      .setCancelable(true)
								      .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										finish();
									   
								
								}
							});
					
					    AlertDialog alertDialog=alertDialogBuilder.create();
				   
					    alertDialog.show();
					
				}
        	});
        }
			
        
        
        return  myArray;
		}
		
		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
					
					for(int i=result.length();i>=0;i--){
						JSONObject myObj=new JSONObject();
						offerBean bean=new offerBean();
						try {
							myObj=(JSONObject)result.get(i);
							bean.setBean_id(myObj.getString("id"));
							bean.setRetailerName(myObj.getString("outletName"));
							bean.setOfferDeals(myObj.getString("offerDeals"));
							bean.setLattitude(myObj.getString("lattitude"));
							bean.setLongitude(myObj.getString("longitude"));
							bean.setYifcLogo(json_link_for_images+"small/"+myObj.getString("imgc").toString());
							bean.setYifcBigImage(json_link_for_images+"big/"+myObj.getString("img").toString());
							// Only the exact string "1" marks an offer as new.
							bean.setNewOffer(myObj.getString("isNewOffer").equals("1"));
							bean.setOffercategory(myObj.getString("offercategory"));  
							// The float kilometres are truncated: 4.9 km becomes 4 and 5.2 km
							// becomes 5.
							int dis = (int) findDistance(bean.getLattitude(),bean.getLongitude());

							System.out.println("find distance:"+dis);
							
							// Example: 4 km with category "2,4" is kept; 5 km, or category "2,3",
							// is dropped.
							if (dis < 5 && bean.getOffercategory().contains("4")) {
								bean.setDistance(dis);
								myList.add(bean);							
							}	
				
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					myCustomListAdapterLocation mAdapter;
					// Duplicates are removed only when something passed the filter; an empty list
					// goes to the adapter unchanged.
					if (myList.size()!=0) {
						filteredList = Utils.removeDuplicateMostNear(myList);
						mAdapter=new myCustomListAdapterLocation(resNnewAct.this, filteredList);
					}
					else
					{mAdapter=new myCustomListAdapterLocation(resNnewAct.this, myList);}
					myOfferListView.setAdapter(mAdapter);
					progressDialog.dismiss();
												
				try {
					
					// Shown only when the feed succeeded but no outlet passed the filter; a failed
					// feed already got its own dialog in doInBackground.
					if(myList.size()==0 && status == 1){
						AlertDialog.Builder alertDialogBuilder_=new AlertDialog.Builder(resNnewAct.this);
						
						alertDialogBuilder_.setTitle("oops! nothing is in near by");
						
						alertDialogBuilder_.setCancelable(false)
									       .setPositiveButton("ok", new DialogInterface.OnClickListener() {
											
											public void onClick(DialogInterface dialog, int which) {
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


	/**
	 * Refreshes the stored latitude from the latest fix, else returns the last stored value, zero
	 * if none.
	 */
	public double getLatitude() {
		if (location1 != null) {
			deviceLat = location1.getLatitude();
		}
		return deviceLat;
	}

	public double getLongitude() {
		if (location1 != null) {
			deviceLongi = location1.getLongitude();
		}
		return deviceLongi;
	}
	

	

	public void onBackPressed() {
		
		super.onBackPressed();
		
	}
	
	/**
	 * Updates the fix and both coordinates that findDistance uses for later measurements.
	 */
	public void onLocationChanged(Location location) {
		location1 = location;
		deviceLat = location.getLatitude();
		deviceLongi = location.getLongitude();

	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	public void onProviderEnabled(String provider) {

	}

	public void onProviderDisabled(String provider) {

	}
	
	/**
	 * Returns the distance in kilometres from the device coordinates to the given latitude and
	 * longitude strings, 0 when they cannot be parsed.
	 */
	float findDistance(String lat,String longi)
	{
		float distance=0;
		Location locationA = new Location("point A");
		
		// Without a fix the activity is finished and 0 is returned, which the caller's under-5
		// test accepts.
		if(location1!=null)  
		{
		try {
			double latA=new Double(lat);
			double langA=new Double(longi);
			locationA.setLatitude(latA);
			locationA.setLongitude(langA);		
			Location locationB = new Location("point B");
			locationB.setLatitude(deviceLat);
			locationB.setLongitude(deviceLongi);			
			// distanceTo gives metres, so 3750 m becomes 3.75 km.
			distance =( locationB.distanceTo(locationA))/1000; // in  meters changed to km by dividing 1000
			int dis=(int)distance;
			System.out.println("distance is"+String.valueOf(dis));
			
			} catch (Exception e) {
			
			e.printStackTrace();
		}
		}
		else
		{System.out.println("location is null");
		finish();
		}
		return distance;
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Registers for updates every 400 ms or 1 m of movement while visible; failures such
			// as a null provider are only logged.
			locationManager.requestLocationUpdates(provider, 400, 1, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops updates while the activity is not in the foreground; onResume registers them
		// again.
		locationManager.removeUpdates(this);

	}
}
