/*
 * Finds the device's position, downloads a JSON list of outlets, keeps those within a few
 * kilometres whose category contains "7", and shows them in a list; tapping a row downloads a
 * larger image and shows it in a zoomable dialog. onCreate reads a first fix (network, then GPS),
 * checks connectivity and starts fetchOutletHotTask. Its doInBackground fetches and checks the
 * JSON, and its onPostExecute builds beans, filters them through findDistance and fills the list.
 * deviceLat and deviceLongi are shared with onLocationChanged, which keeps them current while
 * location updates are registered between onResume and onPause.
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
 * The activity registers itself as the LocationListener, so every update refreshes the coordinates
 * that findDistance compares against.
 */
public class enterTainNtab extends Activity implements LocationListener
{    
    /**
     * Filled in onPostExecute with every outlet that passes the distance and category test; its
     * size decides which list backs the adapter and whether the "nothing near" dialog appears.
     */
    List<offerBean>myList;  //creating list to get the details
    ListView myOfferListView; 
    
    /**
     * The response must be an object with an integer "status" and, when status is 1, an "outlet"
     * array.
     */
    public static String json_link="http://offers.example/yifc/admin/file_data_new.txt";  // link to get json data
    /**
     * Prefixed, with "small/" or "big/", to the relative image names in each outlet entry to form
     * full URLs.
     */
    public static String json_link_for_images="http://offers.example/yifc/images/";   //base link for offer images, stored in separate variable for convenience
  
    Boolean isInternetPresent = false;  //for internet connection
    ConnectionDetector cd; //object for class ConnectionDetector
    
    Context c;  //context object for current activity
    
    //for map
     private LocationManager locationManager;
	 private String provider;
	 /**
	  * 1000 * 60 = 60000 ms, one minute, used for both the network and GPS requests in onCreate.
	  */
	 private static final long  MIN_TIME_BW_UPDATES = 1000 * 60; // Minimum time (in milliseconds) between updates
	 private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // Minimum distance (in meters) between updates
    
	 /**
	  * Last known or last reported fix; while it is null findDistance returns 0, so every outlet
	  * counts as 0 km away.
	  */
	 Location location1;
    /**
     * Stays 0.0 until a fix arrives from a cached location or from onLocationChanged.
     */
    double deviceLat =0.0;
    double deviceLongi=0.0;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled =false;
    /**
     * Holds the result of Utils.removeDuplicateMostNear when myList is non-empty, and in that case
     * it is what the list shows.
     */
    List<offerBean>filteredList;
    
    /**
     * myView and bmp are shared between successive image tasks: each new task's onPreExecute
     * recycles the previous bitmap and detaches the previous view before creating new ones.
     */
    TouchImageView myView;   // for zooming image 
    public Bitmap bmp;  //to get offer image.

protected void onCreate(Bundle savedInstanceState)
   {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotoffer_child_of_tabactivity);
	    //-------------------------    
        // Getting Device location 
      
	    locationManager  = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	    // Passing false lets a provider be chosen even if it is currently disabled; the result is
	    // only used by onResume.
	    provider = locationManager.getBestProvider(new Criteria(), false);
	    isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	    isNetworkEnabled=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	    
		     if(location1!=null)
		     {
		    	  deviceLat = location1.getLatitude();
		          deviceLongi = location1.getLongitude();
		     }
		     else
		     {
		    	  // The network is tried first; GPS is consulted only when the network gave no
		    	  // cached fix, so a cached network position wins over GPS.
		    	  if(isNetworkEnabled)
				    {
			    		// Registering the listener before reading the cached fix means a later
			    		// update from this provider replaces the cached value through
			    		// onLocationChanged.
			    		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
		          	    if(locationManager!=null)
		          	    {
		          	    	location1 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		          	    	if(location1!=null)
		          	    	{
		          	    		deviceLat = location1.getLatitude();
		          	    		deviceLongi = location1.getLongitude();
		          	    	}
		          	    
		          	    }
				    }  
				    if(isGPSEnabled)
				    {
				     if(location1==null)
				     {
				    	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,MIN_TIME_BW_UPDATES,MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				    	      location1 = locationManager  .getLastKnownLocation(LocationManager.GPS_PROVIDER);
				    	      if(location1!=null)
				    	      { 
				    		   	  deviceLat = location1.getLatitude();
				    		   	  deviceLongi =location1.getLongitude();
				    	      }    
				     } 
				    
				    }
		     }
	    
	
	    c = this;
		  //Creating new object for internet Connection Detector....
        cd = new ConnectionDetector(getApplicationContext());
        c = this;
        myOfferListView = (ListView)findViewById(R.id.hotOfferChildOftabList); //for list view..
        myList = new ArrayList<offerBean>(); //creating new list
        
        //bitmap decoding options
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inPurgeable = true;
          //finding linear layout for sending sms
       LinearLayout l_sms  = (LinearLayout)findViewById(R.id.lin_app_sms);
       
      //Getting internet connectivity status..
        isInternetPresent = cd.isConnectingToInternet();
        try {
			// The SMS click listener is only attached when online; offline the user just gets the
			// dialog below.
			if (isInternetPresent)
			{
				//starting async task
				new fetchOutletHotTask().execute();
				//click lister for linear layout
				l_sms.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v) 
					{
						  Utils.showSmsDialog(c);
					}
				});
			}
			else
			{
				//if no network
				  AlertDialog.Builder  alertDialogBuilder = new AlertDialog.Builder(this);
					
					// set title
					alertDialogBuilder.setTitle("No INTERNET Connection...");
					
					// set dialog message
					alertDialogBuilder                 
						.setMessage("Your Device is not connected to INTERNET")     
						.setCancelable(true)
						.setPositiveButton("OK",new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog,int id) 
							{
								// if this button is clicked, close
								// current activity
								dialog.cancel();
								// Nothing here retries the connection, so closing the activity is
								// the only way out when offline.
								finish();
							}
						});
					
						// create alert dialog
						 AlertDialog alertDialog = alertDialogBuilder.create();
						
						// show it
						  alertDialog.show();  
			}
        
        } catch (Exception e) 
        {
		 e.printStackTrace();
		}
       
    
      //set lister to trigger when list items are clicked
       myOfferListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
      {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position,long id)
          {
             //getting the id of the clicked product
             myList.get(position).getBean_id();
          
             // The URL comes from the tag on the tapped row's list_logo view, and each tap starts
             // its own image task.
             String img_Link = view.findViewById(R.id.list_logo).getTag().toString(); 
          
         	 try
        	   {
         		
         		new fetchBigImageAsyncTask().execute(img_Link);  //starting asynctask
        	   }
        	   catch (Exception e)
        	   {
			
        	   }
           }

      });
    }
    
    @Override
    public void onBackPressed()
    {
    	super.onBackPressed();
    }
    @Override
	public void onLocationChanged(Location location) {
    	 location1 = location;
    	 deviceLat = location.getLatitude();
         deviceLongi =location.getLongitude();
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
   * Downloads in doInBackground and does all list and dialog work in onPostExecute on the UI
   * thread; the returned array stays empty unless status was 1 and the outlet array parsed.
   */
  class fetchOutletHotTask extends AsyncTask<String, String, JSONArray>
    {
        ProgressDialog progressDialog; //ProgressDialog types object creation
        /**
         * Starts at a value other than 1 so that a missing or unreadable status is handled like
         * "no items".
         */
        int status=11;
        /**
         * Starts empty so doInBackground can return it unchanged when status is not 1 or the array
         * fails to parse.
         */
        JSONArray myArray =new  JSONArray();
        JSONObject newJObj =new JSONObject();
        
	   @Override
       protected void onPreExecute() 
	   {
		super.onPreExecute();
       try
       {
    	   
         progressDialog = new ProgressDialog(enterTainNtab.this);
         progressDialog.setTitle("wait a moment please!");
         progressDialog.setMessage("Loading...");
        
		 // Back cannot dismiss the dialog, so the Go Back button is the only way to abort: it
		 // cancels the task and closes the activity.
		 progressDialog.setCancelable(false);			
		 progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Go Back", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {
				cancel(true);
				dialog.dismiss();
		     	finish();
			}
		});
		 
		 progressDialog.show();
		}
		catch (Exception e) 
		{
     
		}

	}
	
	@Override
  protected  JSONArray doInBackground(String... params)
  {
        JSONParser jParser = new JSONParser();
        newJObj = jParser.getJSONFromUrl(json_link);
       //"status" tells whether the response holds the outlet list
        try {
			 // If the key is missing or not an integer, the JSONException leaves status at 11.
			 status=  newJObj.getInt("status");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
         if (status==1)  //status 1 means the outlet list is present
         {
         //getting the whole array of JSON Data
		try
		{
			myArray = newJObj.getJSONArray("outlet");
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
         } 
         else
         {
        	 // doInBackground runs off the UI thread, so the no-item dialog is posted to the UI
        	 // thread instead of being shown directly.
        	 runOnUiThread(new Runnable()  //result runs on ui thread
              {
                  public void run() 
                  {
            	   // Skips the dialog when the activity is already closing, for example after Go
            	   // Back.
            	   if (isFinishing()) return;
            	   AlertDialog.Builder  alertDialogBuilder = new AlertDialog.Builder(enterTainNtab.this);
               		
           			// set title
           			alertDialogBuilder.setTitle("Oops...!!");
           			
           			// set dialog message
           			alertDialogBuilder                 
           				.setMessage("there is no item right now..")     
           				.setCancelable(true)
           				.setPositiveButton("OK",new DialogInterface.OnClickListener() 
           				{
           					public void onClick(DialogInterface dialog,int id) 
           					{
           						// if this button is clicked, close
           						// current activity
           						dialog.cancel();
           						finish();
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
	protected void onPostExecute(JSONArray result)
	{
		super.onPostExecute(result);
		
		// Walks the array from the end toward index 0, so accepted outlets land in myList in
		// reverse order of the JSON.
		for (int i = result.length(); i>=0; i--) 
		{
			JSONObject obj=new JSONObject();
			offerBean bean= new offerBean();
				try
				{
				    obj =(JSONObject) result.get(i);
				    
				    bean.setBean_id(obj.getString("id"));
				    bean.setRetailerName(obj.getString("outletName"));
				    bean.setOfferDeals(obj.getString("offerDeals"));
				    bean.setLattitude(obj.getString("lattitude"));
				    bean.setLongitude(obj.getString("longitude"));
				    bean.setOffercategory(obj.getString("offercategory"));
				    bean.setYifcLogo(json_link_for_images+"small/"+(obj.getString("imgc")));
				    bean.setYifcBigImage(json_link_for_images+"big/"+obj.getString("img"));
				    // Only the exact string "1" marks an offer as new.
				    bean.setNewOffer(obj.getString("isNewOffer").equals("1"));
				    bean.setOffercategory(obj.getString("offercategory"));
				    // Whole kilometres: findDistance returns metres divided by 1000 and the cast
				    // truncates, so 5999 m gives 5 and is kept, while 6000 m gives 6 and is
				    // dropped.
				    int dis = (int) findDistance(bean.getLattitude(), bean.getLongitude());
				    System.out.println("find distance:"+dis);
				    // The category is matched by substring, so any value containing the character
				    // 7, such as "17", passes.
				    if(dis < 6 && bean.getOffercategory().contains("7"))
				    {
				    bean.setDistance(dis);
				    myList.add(bean);
				    }
				 } catch (JSONException e) 
					{
						e.printStackTrace();
					}
					  
		}
		    
	 //creating new myCustomListAdapter object to set the views for list view
		myCustomListAdapterLocation mAdapter ;
			
		// The filtered copy is made only when something passed; otherwise the empty myList backs
		// the adapter.
		if(myList.size() != 0)
		{
			filteredList = Utils.removeDuplicateMostNear(myList);
			mAdapter = new myCustomListAdapterLocation(enterTainNtab.this, filteredList);
		}
		else
		{
			mAdapter = new myCustomListAdapterLocation(enterTainNtab.this, myList);
		}
		myOfferListView.setAdapter(mAdapter); //setting the custom list adapter mAdapter to ListView
		// The progress dialog closes only after the adapter is set, so the list is ready when it
		// disappears.
		progressDialog.dismiss();
		try 
		{
			// An empty result shows a dialog that cannot be cancelled, and its only button closes
			// the activity.
			if(myList.size()==0)
			{
				AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(enterTainNtab.this);
				alertDialogBuilder_.setTitle("oops! nothing is in near by");
				alertDialogBuilder_.setCancelable(false)
				.setPositiveButton("ok", new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.cancel();
						finish();
						
					}
				});
				
				AlertDialog alert_=alertDialogBuilder_.create();
				alert_.show();
			}
		} 
		catch (Exception e) {}

	}//end of post Execute
   }
      //for findDistance
      
      float findDistance(String lat,String longi)
    	{
    		// Stays 0 when there is no fix or the strings fail to parse, so such outlets are
    		// reported as 0 km away.
    		float distance=0;
    		 Location locationA = new Location("point A");
    		if(location1!=null)
    		{
    			try
    			{
    			// new Double(String) throws NumberFormatException on non-numeric text, which the
    			// catch below logs.
    			double latA=new Double(lat);
    			double langA=new Double(longi);
    			
    			 locationA.setLatitude(latA);
    			 locationA.setLongitude(langA);
    			 
    			 
    			 Location locationB = new Location("point B");
    			    locationB.setLatitude(deviceLat);
    			    locationB.setLongitude(deviceLongi);
    			  
    			 // distanceTo gives metres; dividing by 1000 gives kilometres as a float, for
    			 // example 2500 m becomes 2.5.
    			 distance = locationB.distanceTo(locationA);
    			  distance/=1000;
    			  
    			   // The truncated value only feeds the log line; the fractional kilometres are
    			   // what is returned.
    			   int dis=(int) distance;
    			  
    			  System.out.println("distance is"+dis+""); 
    			  
    			}
    			catch (Exception e) 
    			{
					e.printStackTrace();
				}
    		}
    		else
    		{
    			 System.out.println("location is null");
    		}
    		return distance;
    	}
				
      
          
          @Override
      	protected void onResume() {
      		super.onResume();
      		try
      		{
      		// Uses the provider chosen in onCreate with a 400 ms / 1 m threshold, much tighter
      		// than the one-minute / 10 m requests in onCreate; any exception is ignored.
      		locationManager.requestLocationUpdates(provider, 400,1,this);
      		}
      		catch (Exception e) {
			}
      	}
      	
      	@Override
      	protected void onPause() {
      		super.onPause();
      		// Removes every registration of this listener, including those made in onCreate, so no
      		// updates arrive while paused.
      		locationManager.removeUpdates(this);
      	}
          
    //Async task to get big image of the hot deals...
    
    class fetchBigImageAsyncTask extends AsyncTask <String, String,String>
    {
    	/**
    	 * The waiting dialog shown during the download, dismissed once the image dialog is built.
    	 */
    	AlertDialog alertDialog;	
    	Dialog d;
    	
    	@Override
    	protected void onPreExecute()
    	{
    		super.onPreExecute();
    	
    		// Frees the previous image before a new download so two full-size bitmaps are not held
    		// at once; the old view is detached because the field is reassigned below.
    		if(bmp != null)
			{
				bmp.recycle();
				bmp = null;
				if (myView.getParent() != null)
					((ViewGroup)myView.getParent()).removeView(myView);
			}
    		AlertDialog.Builder  alertDialogBuilder = new AlertDialog.Builder(enterTainNtab.this);
  	
  			// set title
  			alertDialogBuilder.setTitle("wait a moment please..!");
  			
  			// set dialog message
  			alertDialogBuilder                 
  				.setCancelable(false)
  				.setPositiveButton("cancel",new DialogInterface.OnClickListener() 
  				{
  					// cancel(true) keeps onPostExecute from running, so a cancelled download never
  					// opens the image dialog.
  					public void onClick(DialogInterface dialog,int id) 
  					{
  						// if this button is clicked, stop loading
  						// the image and close the dialog
  						cancel(true);
  						dialog.cancel();
  					}
  				});
  			
  				// create alert dialog
  				 
			alertDialog = alertDialogBuilder.create();
  				// show it
  				 alertDialog.show();
    		 
    		LayoutInflater inflate = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  //creating new LayoutInflater type object 
    	     // Each tap inflates a fresh TouchImageView to hold the new bitmap.
    	     myView = (TouchImageView)inflate.inflate(R.layout.pich_zoom_act,(ViewGroup) findViewById(R.layout.hotoffer_child_of_tabactivity));
    	
    	}
    	
    	@Override
    	protected String doInBackground(String... params) 
    	{
			try {
				// Any failure is only logged and leaves bmp null, and onPostExecute still builds
				// the dialog.
				bmp = Utils.getBitmapFromURL(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    		return null;
    	}
    	
    	@Override
    	protected void onPostExecute(String result)
    	{
    		super.onPostExecute(result);
			// onPostExecute already runs on the UI thread, so runOnUiThread runs this block right
			// away.
			runOnUiThread(new Runnable() {
			    public void run() 
			    {
					try
					{		
					myView.setBackgroundResource(R.drawable.offer_back);
					myView.setImageBitmap(bmp);  //seting the image for view
					// Zoom is capped at 4.
					myView.setMaxZoom(4f);	//setting max zoom		 
					d = new AlertDialog.Builder(c,R.style.myDia).setView(myView).setCancelable(true).create(); //alert box with the help of custom dialog
					d.setCanceledOnTouchOutside(true);  //when touches outside of the window
					// The waiting dialog closes just before the image dialog opens, so only one of
					// them is visible.
					alertDialog.dismiss();
					d.show();
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					
			       }
			      });  
    		
    	}
    	
    }

}
