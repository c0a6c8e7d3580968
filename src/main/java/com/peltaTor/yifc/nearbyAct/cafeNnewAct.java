/*
 * Builds a list of nearby outlet offers and shows each one's large image on demand. onCreate reads
 * a device fix from LocationManager into location1, deviceLat and deviceLongi, and registers this
 * Activity for updates, which onLocationChanged writes into the same fields. If the device is
 * online, fetchOutletHotTask downloads the outlet feed off the UI thread. Its onPostExecute then
 * uses findDistance to keep offers under 5 km whose category contains "a", and binds them to the
 * ListView. Tapping a row starts fetchBigImageAsyncTask, which reuses the shared bmp and myView
 * fields across taps and shows the image in a zoomable dialog.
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

public class cafeNnewAct extends Activity implements LocationListener
{
	ListView myOfferListView;
	/**
	 * Feed fetched by fetchOutletHotTask; its JSON must carry an int "status" and, when status is
	 * 1, an "outlet" array.
	 */
	public static String json_link="http://offers.example/yifc/admin/file_data_new.txt";
	/**
	 * Base for offer images: "small/" plus "imgc" gives the list logo, and "big/" plus "img" gives
	 * the full image.
	 */
	public static String json_link_for_images="http://offers.example/yifc/images/";
	Context c;

	List<offerBean> myList,filteredList;
	
	ConnectionDetector cd;
	Boolean isInternetPresent=false;
	
	Location location1;
	/**
	 * Stay 0 until a fix arrives from getLastKnownLocation or onLocationChanged; findDistance
	 * measures from these, not from location1 directly.
	 */
	double deviceLat=0,deviceLongi=0;
	public Bitmap bmp;
	TouchImageView myView;
	
	//***************************location****************************//
	boolean isGPSEnabled = false, isNetworkEnabled = false;

		// The minimum distance to change Updates in meters
		private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

		// The minimum time between updates in milliseconds
		private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

		// Declaring a Location Manager
		private LocationManager locationManager;
		private String provider;
		

		

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.hotoffer_child_of_tabactivity);
			
			//**********************finding location************************//
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			// With false, the best provider may be a disabled one; onResume registers with it, and
			// its try/catch absorbs any failure.
			provider = locationManager.getBestProvider(new Criteria(), false);

			// getting GPS status
			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (location1 != null) {
				deviceLat=location1.getLatitude();
				deviceLongi=location1.getLongitude();
			}
			else 
			{
				// First get location from Network Provider
				if (isNetworkEnabled) 
				{
					// Registering here means a later fix reaches onLocationChanged even when no
					// last known location exists yet.
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

					if (locationManager != null) 
					{
						location1 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					
						if (location1 != null) {
							deviceLat=location1.getLatitude();
							deviceLongi=location1.getLongitude();
						}
					}
				}

				// if GPS Enabled get lat/long using GPS Services
				if (isGPSEnabled) {
					// GPS is only asked when the network provider gave no last known fix, so a
					// network fix takes precedence.
					if (location1 == null) {
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				
						location1 = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if (location1 != null) {
								deviceLat=location1.getLatitude();
								deviceLongi=location1.getLongitude();
						}
					}
				}
			}
			
			//*******************location block over**********************//
			
			c=this;
			cd=new ConnectionDetector(getApplicationContext());
			c=this;
			myOfferListView=(ListView)findViewById(R.id.hotOfferChildOftabList);
			myList=new ArrayList<offerBean>();
			
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inPurgeable=true;
		
			LinearLayout l_sms=(LinearLayout)findViewById(R.id.lin_app_sms);
			
			
			// The connectivity result alone chooses between starting the feed download and showing
			// the offline dialog.
			isInternetPresent=cd.isConnectingToInternet();
			try
			{
				if (isInternetPresent)
				{
					new fetchOutletHotTask().execute();
					// The SMS handler is only attached on the online path, so offline the layout
					// stays unclickable.
					l_sms.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.showSmsDialog(c);		
						}
					});
				}
				else
				{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					alertDialogBuilder.setTitle("No INTERNET Connection...");
		 				// set dialog message
				
					alertDialogBuilder
					.setMessage("Your Device is not connected to INTERNET")
					.setCancelable(true)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							// Closing the offline dialog also closes the Activity, since there is
							// nothing to show without the feed.
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							  finish();
							}
					  });
 
						// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
					// show it
					alertDialog.show();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			myOfferListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view,int position, long id)
				{
					myList.get(position).getBean_id();
					// The image URL comes from the tag on the tapped row's logo view, converted
					// with toString().
					String img_Link=view.findViewById(R.id.list_logo).getTag().toString();
					try
					{new fetchBigImageAsyncTask().execute(img_Link);}
					catch (Exception e) {
					}

				}
			});
				
		}
		
		
		
		@Override
		public void onBackPressed() 
		{
		 super.onBackPressed();
		}
		
		class fetchOutletHotTask extends AsyncTask<String, String, JSONArray>
		{
			ProgressDialog progressDialog;
			/**
			 * Any value other than 1 leads to the "no item" dialog; this default of 11 stays when
			 * "status" is missing or unparsable.
			 */
			int status=11;

			/**
			 * Starts empty, so when status is not 1 onPostExecute receives an empty array and adds
			 * nothing.
			 */
			JSONArray myArray=new JSONArray();

			JSONObject newJObj=new JSONObject();

			protected void onPreExecute() 
			{
				super.onPreExecute();
				try
				{
					progressDialog = new ProgressDialog(cafeNnewAct.this);
					progressDialog.setTitle("wait a moment please!");
					progressDialog.setMessage("Loading...");
					progressDialog.setCancelable(false);
					progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Go Back", new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        // cancel(true) interrupts the download, and a cancelled AsyncTask skips
				        // onPostExecute, so no list or dialog appears after finish().
				        cancel(true);
				        dialog.dismiss();
				        finish();
				    }
	

					});
					progressDialog.show();
				}
				catch (Exception e) {
				}
						
			}
			
			@Override
			protected JSONArray doInBackground(String... params)
			{
				
				JSONParser jParser=new JSONParser();
				newJObj=jParser.getJSONFromUrl(json_link);
				try
				{
					status=newJObj.getInt("status");
				} 
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}
				if(status==1)
				{
					try
					{
						myArray=newJObj.getJSONArray("outlet");
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					
					// doInBackground runs on a worker thread, so the dialog is posted to the UI
					// thread, and the isFinishing check avoids showing it on a closing Activity.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (isFinishing()) return;
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(cafeNnewAct.this);
							alertDialogBuilder.setTitle("Oops...!!");
							alertDialogBuilder.setMessage("there is no item right now..").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
								
								@Override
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
				return myArray;
			}
			
			@Override
			protected void onPostExecute(JSONArray result)
			{
				super.onPostExecute(result);
				for(int i=result.length();i>=0;i--)
				{
					JSONObject obj=new JSONObject();
					offerBean bean=new offerBean();
					try
					{
						obj=(JSONObject) result.get(i);
						bean.setBean_id(obj.getString("id"));
						bean.setRetailerName(obj.getString("outletName"));
						bean.setOfferDeals(obj.getString("offerDeals"));
						bean.setLattitude(obj.getString("lattitude"));
						bean.setLongitude(obj.getString("longitude"));
						bean.setYifcLogo(json_link_for_images+"small/"+obj.getString("imgc"));
						bean.setYifcBigImage(json_link_for_images+"big/"+obj.getString("img"));
						// Only the exact string "1" marks the offer as new; anything else is
						// false.
						bean.setNewOffer(obj.getString("isNewOffer").equals("1"));
						
						bean.setOffercategory(obj.getString("offercategory"));
						
						// The cast truncates: 4.9 km becomes 4 and passes the check below, while
						// 5.2 km becomes 5 and is dropped.
						int dis = (int) findDistance(bean.getLattitude(), bean.getLongitude());
						
						System.out.println("find distance:"+dis);
						// Both conditions must hold, under 5 km and a category string containing
						// "a"; setDistance stores the truncated whole kilometres.
						if (dis<5) {
							if (bean.getOffercategory().contains("a")) {
								bean.setDistance(dis);
								myList.add(bean);
							}
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				myCustomListAdapterLocation mAdapter;
				// The list goes through Utils.removeDuplicateMostNear only when it is non-empty;
				// the adapter shows filteredList in that case and the empty myList otherwise.
				if (myList.size()!=0) {
				 filteredList=Utils.removeDuplicateMostNear(myList);
				 mAdapter=new myCustomListAdapterLocation(cafeNnewAct.this,filteredList);
				}
				else {
					 mAdapter=new myCustomListAdapterLocation(cafeNnewAct.this,myList);
				}
				myOfferListView.setAdapter(mAdapter);
				// The progress dialog is dismissed only after the adapter is set, so the list is
				// populated when it disappears.
				progressDialog.dismiss();
				try {
					// With no matching offer the user gets a non-cancelable dialog whose button
					// closes the Activity.
					if(myList.size()==0){
						AlertDialog.Builder alertDialogBuilder_=new AlertDialog.Builder(cafeNnewAct.this);
						alertDialogBuilder_.setTitle("oops! nothing is in near by");
						alertDialogBuilder_.setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								finish();
							}
						});
						AlertDialog ad=alertDialogBuilder_.create();
						ad.show();
					}
				} catch (Exception e) {
				}
			}
			
		}
		
			
				//**************************************************************** fetching big image
			class fetchBigImageAsyncTask extends AsyncTask<String, String, String>
			{
				Dialog d;
				AlertDialog alertDialog;
				@Override
				protected void onPreExecute() 
				{
					super.onPreExecute();
					// Before a new download, the previous bitmap is recycled and the old view is
					// detached, because a view that still has a parent cannot be placed in a new
					// dialog.
					if(bmp!=null)
					{
						bmp.recycle();
						bmp=null;
						if (myView.getParent() != null)
							((ViewGroup) myView.getParent()).removeView(myView);
					}
				
					
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(cafeNnewAct.this);
					alertDialogBuilder.setTitle("wait a moment please..!");
					alertDialogBuilder.setCancelable(false).setPositiveButton("cancel", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling stops the task, so onPostExecute is skipped and only this
							// wait dialog closes; no image dialog follows.
							fetchBigImageAsyncTask.this.cancel(true);
							dialog.cancel();
						}
					});
					alertDialog=alertDialogBuilder.create();
					alertDialog.show();
					LayoutInflater inflate=(LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					myView=(TouchImageView)inflate.inflate(R.layout.pich_zoom_act, (ViewGroup) findViewById(R.layout.hotoffer_child_of_tabactivity));
				}
				@Override
				protected String doInBackground(String... params) 
				{
					try
					{
						// bmp is written on the worker thread and read in onPostExecute; if the
						// download throws, bmp stays null and the dialog shows only the offer_back
						// background.
						bmp=Utils.getBitmapFromURL(params[0]);
					} 
					catch (Exception e)
					{
						try {
							e.printStackTrace();
						}
						
						catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					
					return null;
				}
				@Override
				protected void onPostExecute(String result)
				{
					super.onPostExecute(result);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try {
								myView.setBackgroundResource(R.drawable.offer_back);
								myView.setImageBitmap(bmp);
								myView.setMaxZoom(4f);
								// The zoomable view becomes the whole dialog content, and touching
								// outside the dialog closes it.
								d=new AlertDialog.Builder(c,R.style.myDia).setView(myView).setCancelable(true).create();
								d.setCanceledOnTouchOutside(true);
								// The wait dialog is closed just before the image dialog opens, so
								// the two never show together.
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
			 * Keeps the fix and the coordinates used by findDistance.
			 */
			public void onLocationChanged(Location location) {
				 // Every update overwrites both the fix and the coordinates, so the next
				 // findDistance call measures from the newest position.
				 location1 = location;

				 deviceLat=location.getLatitude();
				deviceLongi=location.getLongitude();
			}

			/**
			 * Empty bodies: provider status and enable/disable events change nothing here, and
			 * only position updates are used.
			 */
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}

			public void onProviderEnabled(String provider) {

			}

			public void onProviderDisabled(String provider) {

			}
			
			
			
			// Distance in kilometres from the device location to the given point
			float findDistance(String lat,String longi)
			{
				float distance=0;
				Location locationA = new Location("point A");
				// Without any fix the method returns 0 and calls finish(); the caller truncates
				// that to 0, which passes its under-5 check.
				if (location1!=null) {
					try
					{
						// A non-numeric coordinate string throws here; the catch leaves distance
						// at 0, so that offer is also treated as 0 km away.
						double latA=new Double(lat).doubleValue();
						double langA=new Double(longi).doubleValue();
						locationA.setLatitude(latA);
						locationA.setLongitude(langA );
						Location locationB = new Location("point B");
						locationB.setLatitude(deviceLat); 
						locationB.setLongitude(deviceLongi );
						// distanceTo gives metres, so dividing by 1000 gives kilometres: 2350 m
						// becomes 2.35.
						distance = locationB.distanceTo(locationA)/1000;
						int dis=(int) distance;
						System.out.println("distance is"+String.valueOf(dis));
						
						
						 
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				else {
					System.out.println("location is null");
					finish();
				}
				 
				
				
				return distance;
			}
			
			@Override
			protected void onResume() {
				super.onResume();
				try {
					// While resumed, updates come from the chosen provider at most every 400 ms
					// and for moves of 1 m or more, finer than the one-minute, 10 m registration
					// in onCreate.
					locationManager.requestLocationUpdates(provider, 400, 1, this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			protected void onPause() {
				   super.onPause();
				   // Removes every registration for this listener, including those made in
				   // onCreate, so no updates arrive while paused.
				   locationManager.removeUpdates(this);
				  }
			
			//************************* location block over**************************************
			
			
}
