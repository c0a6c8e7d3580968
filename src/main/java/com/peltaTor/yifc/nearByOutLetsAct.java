/*
 * Shows the retail outlets within about 5 km of the device in a grid. onCreate reads the last
 * known fix from the best location provider into deviceLat/deviceLongi. Only when a fix exists and
 * the network is reachable does it start fetchoutletsAsyncTask; otherwise it shows a dialog whose
 * button finishes the activity. That task downloads a JSON document off the UI thread, turns each
 * array entry into an OutletBean, keeps those that findDistance puts under 5 km in inList and
 * hands that list to the grid adapter. Tapping a cell opens a detail dialog for the same index in
 * inList, and onResume/onPause start and stop live location updates.
 */
package com.peltaTor.yifc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaTor.yifc.util.TouchImageView;
import com.peltaTor.yifc.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class nearByOutLetsAct extends ActionBarActivity implements LocationListener {
	
	GridView gridview;
	 /**
	  * Last known fix from onCreate. onLocationChanged writes only deviceLat/deviceLongi and never
	  * this field, so it serves as the "fix exists" flag for fetching and for findDistance.
	  */
	 Location location;
     private LocationManager locationManager;
     /**
      * Name chosen by getBestProvider and reused by onResume to register for updates; it stays
      * null if the lookup in onCreate throws.
      */
     private String provider;
    
     otherImageAdapter mAdapter;
     ConnectionDetector cd;
     Boolean isInternetPresent = false;
     
     /**
      * Address of the JSON outlet list handed to fetchoutletsAsyncTask.
      */
     public static String json_link="http://catalog.example/yifc/admin/file_data2.txt";
  	/**
  	 * Prefix joined to each entry's img value to form the outlet image address.
  	 */
  	public static String json_link_for_images="http://catalog.example/yifc/offers/";
  	
  	// asyn task for fetch json data
	AsyncTask fetchAsyncTask;
	/**
	 * Device coordinates used by findDistance; they stay 0.0 until onLocationChanged runs, first
	 * from onCreate and later from live updates.
	 */
	double deviceLat=0.0;
	double deviceLongi=0.0;
	
	//inList is used for hold all the outletsBean object 
	List<OutletBean> inList=new ArrayList<OutletBean>();
	/**
	 * Context used by the image task's inflater and dialog builder; set in onCreate before any
	 * task can need it.
	 */
	Context c;
	
	/**
	 * Zoomable view inflated afresh for each large-image load and shown inside a dialog; the
	 * previous one is detached from its parent first.
	 */
	TouchImageView myView;
	    //A bitmap object used for hold the large image from url
	    public Bitmap bmp;

	
	 @SuppressLint("NewApi")
		@Override
		    protected void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        setContentView(R.layout.activity_out_lets);
	        //location part
	        
	        // Get the location manager
			 locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		    	// Define the criteria how to select the locatioin provider
			   Criteria criteria = new Criteria();
		       // An empty Criteria with enabledOnly false lets any provider be chosen; a failure
		       // here leaves location null, which leads to the GPS dialog below.
		       try
		       {
		    	   provider = locationManager.getBestProvider(criteria, false);	   
		    	   location = locationManager.getLastKnownLocation(provider);   
		       }
		       catch(Exception ex)
		       {
		    	   
		       }
		       
		       if(location!=null)
		       {
		      System.out.println("Provider " + provider + " has been selected.");
		      // Copies the cached fix into deviceLat/deviceLongi so distances can be computed
		      // before any live update arrives.
		      onLocationChanged(location);
		       }
		       else
		       {
	// Not cancelable, so the only way out is the button, which finishes the activity because no
	// distances could be computed.
	try
	         {
	          AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				
				alertDialogBuilder.setTitle("please make sure Gps is working!");
				alertDialogBuilder
				.setCancelable(false)
				
				.setPositiveButton("ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
					nearByOutLetsAct.this.finish();
						dialog.cancel();
					}
				});
				
				AlertDialog alertDialog = alertDialogBuilder.create();
	 
				// show it
				alertDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}		       }	        
	       
			 //check for internet connection
		        
			  cd = new ConnectionDetector(getApplicationContext());	    
			        // Check if Internet present
			        isInternetPresent = cd.isConnectingToInternet();
			        try{
				        // The fetch needs both a network and a fix; with a network but no fix,
				        // only the GPS dialog above appears.
				        if (isInternetPresent) {
				            // Internet Connection is Present
				            // make HTTP requests
				        	if(location!=null)
						       {
							// here we fetching or outlets data!
				             fetchAsyncTask=new fetchoutletsAsyncTask().execute(json_link);
						       }				      
				        } else {
				            // Internet connection is not present
				            // Ask user to connect to Internet
				        	
				        	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
							
							alertDialogBuilder.setTitle("No INTERNET Connection...");

							// set dialog message
							alertDialogBuilder
								.setMessage("Your Device is not connected to INTERNET")
								.setCancelable(true)
								.setPositiveButton("OK",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										dialog.cancel();
									
										nearByOutLetsAct.this.finish();
								    }
				                 });

							AlertDialog alertDialog = alertDialogBuilder.create();
				 
							// show it
							alertDialog.show();
				        }
			        }catch(Exception e)
			        {e.printStackTrace();}
		        
		        
		        
	 
		        // The click listener is set here, but the adapter is attached only in
		        // onPostExecute, so the grid has no cells until the list has loaded.
		        c=this;
		        gridview = (GridView) findViewById(R.id.gridview_new_outlet);
		        mAdapter=new otherImageAdapter(this);
		        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		            	try
			  	    	{
		            		// Grid positions match inList indexes because the adapter was given
		            		// inList itself; an out-of-range index is swallowed by the catch.
		            		OutletBean oBean=inList.get(position);
		            		
							showOutLetDialog(oBean);
			  	    	}
			  	    	catch(Exception e)
			  	    	{}
		            }
		        });
		        
		    
	    }
	 
	
	  
	    
	   
		/**
		 * Builds a one-off dialog from custom_outlet_dialog with the outlet name as its title plus
		 * the offer and address; the new-offer badge is visible only when isNewOffer is true, and
		 * the button cancels the dialog.
		 */
		protected void showOutLetDialog(OutletBean oBean) {
			// custom dialog
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.custom_outlet_dialog);
			dialog.setTitle(oBean.getRetailerName());

			dialog.setCancelable(true);
			TextView textOffer = (TextView) dialog.findViewById(R.id.tv_outlet_offer_);
			textOffer.setText(oBean.getOfferDeals());
			
			
			TextView textAddress = (TextView) dialog.findViewById(R.id.tv_outlet_address_);
			textAddress.setText(oBean.getAddress());
			
			Button ok_outlet = (Button) dialog.findViewById(R.id.declineButton_outlet);
			
			
			//declare a ImageView for show newItems Image View 
			ImageView isOutletNewImageView=(ImageView) dialog.findViewById(R.id.outlet_is_new);
			if(oBean.isNewOffer()){
			    isOutletNewImageView.setVisibility(View.VISIBLE);
			}
			else
			{
				isOutletNewImageView.setVisibility(View.GONE);
			}
			
			
			// if button is clicked, close the custom dialog
			ok_outlet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				
					dialog.cancel();
					
				}
			});

			dialog.show();
		}

	 /**
	  * Called from onCreate with the cached fix and by the location manager once onResume
	  * registers; only the coordinates are kept.
	  */
	 @Override
	    public void onLocationChanged(Location location) {
	    deviceLat=location.getLatitude();
	    deviceLongi=location.getLongitude();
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
	      try
	{    locationManager.requestLocationUpdates(provider, 400, 1, this);
	}catch(Exception e)
	{
	e.printStackTrace();
	}
	    }

	    @Override
	    protected void onPause() {
	      super.onPause();
	      // Stops updates while paused; onResume registers again.
	      locationManager.removeUpdates(this);
	    }

	


	
   /**
    * Returns the straight-line distance in km from the device to the given coordinates. It returns
    * 0.0 when location is null. A non-numeric lat or longi string makes new Double throw
    * NumberFormatException to the caller.
    */
   float findDistance(String lat,String longi )
   {
    float distance=0.0f;
	    Location locationA = new Location("point A");
        if(location!=null)
        {
        double latA = new Double(lat);
 		double langA = new Double(longi);
 			
 		  locationA.setLatitude(latA);
 	      locationA.setLongitude(langA);
 	      Location locationB = new Location("point B"); 
 	      locationB.setLatitude(deviceLat);
 	      locationB.setLongitude(deviceLongi);
 	      
 	      // distanceTo returns metres, so 4200 m becomes 4.2 km.
 	      distance = (locationB.distanceTo(locationA) / 1000); // in km
 	      
 	      int dis=(int)distance;
 	      System.out.println("distance is"+String.valueOf(dis));
        }
        else
        {
        	System.out.println("location is null");
        }
 	     
 	     
 	      
 	      // Stays 0.0 when location is null, which the 5 km check in onPostExecute would count as
 	      // near.
 	      return distance;
   }   
	    
	    
	// this AsyncTask class used for getting large image
  				class fetchBigImageAsyncTask extends AsyncTask<String, String, String>
     		   {
  					/**
  					 * Wait dialog shown in onPreExecute and dismissed once the image is on screen.
  					 */
  					AlertDialog alertDialog;
  					Dialog d;
     		    	@Override
     		    	protected void onPreExecute() {
     		    		super.onPreExecute();
     		    		
     		    		// Frees the previous image's pixels and removes the old view from its
     		    		// parent before a new view is inflated for the next dialog.
     		    		if(bmp!=null)
     			      	{
     		    		  bmp.recycle();
     			      		bmp = null;
     			      		if (myView.getParent() != null)
	     			      		((ViewGroup) myView.getParent()).removeView(myView);
     			      	
     			      	}
     		    		
     		    		try
     					{
     		    		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(nearByOutLetsAct.this);
     					
     					alertDialogBuilder.setTitle("wait a moment please..!");
     					alertDialogBuilder
     					.setCancelable(false)
     					
     					.setPositiveButton("cancel",new DialogInterface.OnClickListener() {
     						public void onClick(DialogInterface dialog,int id) {
     							// cancel(true) interrupts the download, and a cancelled AsyncTask
     							// skips onPostExecute, so the image dialog never opens.
     							fetchBigImageAsyncTask.this.cancel(true);
     							dialog.cancel();
     						}
     					});
     					
     					// create alert dialog
     					alertDialog = alertDialogBuilder.create();
     		 
     					// show it
     					alertDialog.show();
     					}catch(Exception e){}
     					
     		    		
     		    		
     		    		LayoutInflater inflate = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     		    		myView = (TouchImageView) inflate.inflate(R.layout.pich_zoom_act, (ViewGroup)findViewById(R.layout.hotoffer_child_of_tabactivity));	
     		    		
     		    		
              	}

				@Override
				protected String doInBackground(String... params) {
					 try {
				        	
						 // The result travels through the shared bmp field, not the return value,
						 // which is always null; bmp stays null if the download throws.
						 bmp=Utils.getBitmapFromURL(params[0]);

						 
							
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					return null;
				}
				
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					
					
					 runOnUiThread(new Runnable() {
				          @Override
				          public void run() {
					 try{
						 // Puts the bitmap in the view, then swaps the wait dialog for a
						 // cancelable image dialog that also closes on an outside touch.
						 myView.setImageBitmap(bmp);  
						 myView.setMaxZoom(4f);
						 d = new AlertDialog.Builder(c,R.style.myDia)
			                .setView(myView)
			                .setCancelable(true)
			                .create();
						 d.setCanceledOnTouchOutside(true);
						 alertDialog.dismiss();
						 d.show();
					 }catch(Exception e)
					 {
						 e.printStackTrace();
					 }
				          
					 }
					 
				          
					 });
					
				}
			    	
			    	
     		    	
			    	  
}
  	   
	    

		
		
		/**
		 * AsyncTask class to get json by making HTTP call
		 * */
		class fetchoutletsAsyncTask extends AsyncTask<String, String, String> {
			
			ProgressDialog progressDialog;
			JSONArray mArray;
			/**
			 * Starts at 11 so that a missing or unreadable status falls into the not-1 branch.
			 */
			int status=11;
			
			/**
			 * Starts empty so a failed response still yields the string [] for onPostExecute.
			 */
			JSONArray myArray =  new JSONArray();
            JSONObject newJObj=new JSONObject();
			 @Override
		        protected void onPreExecute() {
		            super.onPreExecute();
		            try
		            {
			    progressDialog=new ProgressDialog(nearByOutLetsAct.this);
			    progressDialog.setTitle("wait a moment please!");
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			// Go Back cancels the task, which keeps onPostExecute from running, and finishes the
			// activity.
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Go Back",
			new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which)
			{
			fetchoutletsAsyncTask.this.cancel(true);
			dialog.dismiss();
			nearByOutLetsAct.this.finish();
			}
			});
			progressDialog.show();
		            }
		            catch(Exception e)
		            {
		            	
		            }
			
			 }

			@Override
			protected String doInBackground(String... params) 
		{
				JSONParser jParser = new JSONParser();
		     		
		        		// Getting JSON from URL
		         newJObj = jParser.getJSONFromUrl(params[0]);
				
				try {
					status = newJObj.getInt("status");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				// Only status 1 reads outlets from the outlet_two array; any other value shows a
				// dialog and returns the empty array.
				if (status == 1)
				{
	
					try {
						myArray = newJObj.getJSONArray("outlet_two");
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				
				}
				else
				{
					// doInBackground runs off the UI thread, so the dialog is posted to it; the
					// isFinishing check avoids showing it on an activity that is already closing.
					runOnUiThread(new Runnable() {
				          @Override
				          public void run() 
				          {
				        		if (isFinishing()) return;
				        		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(nearByOutLetsAct.this);
								
								alertDialogBuilder.setTitle("Oops...!!");

								// set dialog message
								alertDialogBuilder
									.setMessage("there is no item right now..")
									.setCancelable(true)
									.setPositiveButton("OK",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
											dialog.cancel();
										
										nearByOutLetsAct.this.finish();
									    }
					                 });

								AlertDialog alertDialog = alertDialogBuilder.create();
					 
								// show it
								alertDialog.show();
								
				          }	
				        });
				}
				
		
		         
				// Serialized so that onPostExecute can rebuild the array on the UI thread.
				return myArray.toString();
			}
			

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					// making json object by result string 
					mArray = new JSONArray(result);
			// Walks the array from the end. An entry that cannot be read or lacks a key throws
			// JSONException, is skipped by the inner catch, and the loop goes on.
			for (int i = mArray.length(); i >=0; i--) //this loop adds the outlets within 5 km to inList
			{
                   JSONObject object = new JSONObject();  
                   
                   OutletBean bean=new OutletBean();
                  
                  
			try {
                     object = (JSONObject) mArray.get(i);
                   	
                     bean.setBean_id(object.getString("id"));
                    	bean.setRetailerName(object.getString("outletName"));
                    	bean.setOfferDeals(object.getString("offerDeals"));
                    	bean.setLattitude(object.getString("lattitude"));
                    	bean.setLongitude(object.getString("longitude"));
                    	bean.setAddress(object.getString("address"));

                    	bean.setOutletImage(json_link_for_images+object.getString("img"));
                    	// Only the exact string 1 marks a new offer; any other value gives false.
                    	bean.setNewOffer(object.getString("isNewOffer").equals("1"));
                     
                    	// Truncated to whole kilometres, so 4.9 km becomes 4 and is kept, while
                    	// 5.2 km becomes 5 and is dropped.
                    	int dis=(int)findDistance(bean.getLattitude(),bean.getLongitude());
                     System.out.println("find distance:"+dis);
                
                    	if(dis<5){
                    	inList.add(bean);
                    	}
                                  
		
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
				}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
		       // The list is attached even when empty, and then the progress dialog is closed.
		       mAdapter.setListItems(inList);
               gridview.setAdapter(mAdapter);				
				progressDialog.dismiss();
				try
				{
					
					// An empty result, including the non-1 status case, shows a non-cancelable
					// dialog whose button finishes the activity.
					if(inList.size()==0){
               AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(nearByOutLetsAct.this);
				alertDialogBuilder_.setTitle("oops! nothing is in near by");
				alertDialogBuilder_
				.setCancelable(false)
				
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				
				nearByOutLetsAct.this.finish();
				}
				});
				AlertDialog alertDialog_ = alertDialogBuilder_.create();
				alertDialog_.show();
				
					}
				}catch(Exception ex){}
			}
	
		}
		

}
