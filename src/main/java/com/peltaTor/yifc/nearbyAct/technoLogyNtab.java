/*
 * Shows nearby offers. On creation it takes the device position from the network or GPS provider
 * and, if the connection check passes, starts a background download of a JSON outlet list. That
 * task turns each outlet into an offerBean and keeps those under 6 km from deviceLat/deviceLongi
 * whose category contains "9", then gives them to a list adapter. Location callbacks keep
 * location1, deviceLat and deviceLongi current, and findDistance reads these shared fields, so
 * distances use whatever fix exists when the download finishes. Tapping a row starts a second task
 * that fetches an image and shows it in a zoomable dialog.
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

public class technoLogyNtab extends Activity implements LocationListener{

	ListView myOfferListView;
	/**
	 * myList collects the beans that pass the distance and category filter; filteredList is what
	 * the adapter shows when myList is non-empty.
	 */
	List<offerBean> myList,filteredList;
	TouchImageView myView;

	Context c;

	public static String json_link="http://offers.example/yifc/admin/file_data_new.txt";
	public static String json_link_for_images="http://offers.example/yifc/images/";

	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	/**
	 * Bitmap shared between image-task runs; each new run recycles the previous one before
	 * downloading again.
	 */
	public Bitmap bmp;
	/**
	 * Device coordinates read by findDistance; they stay 0.0 until a fix comes from
	 * getLastKnownLocation or onLocationChanged.
	 */
	double deviceLat = 0.0;
	double deviceLongi = 0.0;

	boolean isGPSEnabled = false;
	boolean isNetworkEnabled = false;

	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

	Location location1;
	private LocationManager locationManager;

	private String provider;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hotoffer_child_of_tabactivity);
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Best provider chosen without requiring it to be enabled; onResume uses it for its
		// frequent update requests.
		provider = locationManager.getBestProvider(new Criteria(), false);
		isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); 


		
		// location1 is still null on first creation, so the provider lookups below run.
		if(location1 != null)
		{
			deviceLat = location1.getLatitude();
			deviceLongi = location1.getLongitude();
		}
		else
		{
			// The network provider is tried first; GPS is queried only when the network gave no
			// last known fix.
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
			if (isGPSEnabled)
			{
				if (location1 == null) {
					if(location1==null)
					{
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
		}

		c=this;
		cd=new ConnectionDetector(getApplicationContext());
		c=this;
		myOfferListView = (ListView) findViewById(R.id.hotOfferChildOftabList);
		myList= new ArrayList<offerBean>();
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inPurgeable = true;

		LinearLayout l_sms=(LinearLayout)findViewById(R.id.lin_app_sms);
		
		
		
		// Only with a connection is the download started and the SMS layout made clickable;
		// otherwise a dialog appears whose OK closes the activity.
		isInternetPresent=cd.isConnectingToInternet();
		try {
		if(isInternetPresent)
		{
			// calling async task method
				new fetchOutletHotTask().execute();
				l_sms.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Utils.showSmsDialog(c);
					}
				});
		}
		else
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			alertDialogBuilder.setTitle("No INTERNET Connection...");

			alertDialogBuilder
			.setMessage("Your Device is not connected to INTERNET")
			.setCancelable(true)
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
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
		
		// On a row tap, the tag of the row's list_logo view is read as the image URL to fetch.
		myOfferListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				myList.get(position).getBean_id();
				String img_Link=view.findViewById(R.id.list_logo).getTag().toString();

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
	 * Keeps the shared fields current, so later findDistance calls use the newest fix.
	 */
	@Override
	public void onLocationChanged(Location location) {
		location1 = location;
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

	/**
	 * Returns the straight-line distance in kilometres from the given coordinate strings to
	 * deviceLat/deviceLongi, or 0 when location1 is null or a string fails to parse as a double.
	 */
	float findDistance(String lat,String longi) {
		float distance=0;


		if(location1!=null)
		{

			try
			{
				Location locationA = new Location("point A");
				double latA=new Double(lat);
				double langA=new Double(longi);

				locationA.setLatitude(latA);
				locationA.setLongitude(langA);

				Location locationB = new Location("point B");

				locationB.setLatitude(deviceLat);
				locationB.setLongitude(deviceLongi);

				// distanceTo yields metres, so dividing by 1000 gives kilometres, e.g. 5800 m
				// becomes 5.8.
				distance = (locationB.distanceTo(locationA))/1000;
				int dis= (int) distance;
				System.out.println("distance is"+String.valueOf(dis));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			System.out.println("location is null");
		}
		return distance;
	}

	/**
	 * Downloads one image URL off the UI thread while a non-cancelable wait dialog with a cancel
	 * button is shown, then displays the bitmap in a dismissible dialog.
	 */
	class fetchBigImageAsyncTask extends AsyncTask<String, String, String>{
		AlertDialog alertDialog;
		 Dialog d;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Frees the previous bitmap and detaches myView from the dialog it was shown in, so a
			// fresh view can be attached to a new dialog.
			if (bmp!=null)
			{
				bmp.recycle();
				bmp=null;
				if (myView.getParent() != null)
					((ViewGroup) myView.getParent()).removeView(myView);
			}
			AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(technoLogyNtab.this);
			alertDialogBuilder.setTitle("wait a moment please..!");
			alertDialogBuilder.setCancelable(false).setPositiveButton("cancel",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					fetchBigImageAsyncTask.this.cancel(true);
					dialog.cancel();
				}
			});

			alertDialog= alertDialogBuilder.create();
			alertDialog.show();

			LayoutInflater inflate = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			myView = (TouchImageView) inflate.inflate(R.layout.pich_zoom_act,(ViewGroup) findViewById(R.layout.hotoffer_child_of_tabactivity) );
		}





		@Override
		protected String doInBackground(String... params) {
			try {

				// A failed download leaves bmp null, and onPostExecute still builds and shows the
				// dialog.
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
					try {
						myView.setBackgroundResource(R.drawable.offer_back);
						myView.setImageBitmap(bmp);	

						myView.setMaxZoom(4f);
					
						// The image dialog is built only after the download so it can host myView;
						// the wait dialog is dismissed just before it is shown.
						d=new AlertDialog.Builder(c,R.style.myDia).setView(myView).setCancelable(true).create();					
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
	 * Downloads the outlet JSON, returns its "outlet" array when status is 1, and fills the list
	 * from that array in onPostExecute.
	 */
	class fetchOutletHotTask extends AsyncTask<String,String,JSONArray >
	{ProgressDialog progressDialog;
	/**
	 * Starts at 11, so a missing or unreadable "status" is treated as a failure.
	 */
	int status = 11;
	JSONArray myArray=new JSONArray();
	JSONObject newJObj=new JSONObject();
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			progressDialog= new ProgressDialog(technoLogyNtab.this);
		progressDialog.setTitle("wait a moment please!");
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		
		// "Go Back" cancels the download and closes the activity.
		progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Go Back",new DialogInterface.OnClickListener() {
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

	@Override
	protected JSONArray doInBackground(String... params) {

		JSONParser jParser = new JSONParser();

		newJObj= jParser.getJSONFromUrl(json_link);
		try {
			status=newJObj.getInt("status");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// For any other status an empty array is returned and an alert whose OK closes the
		// activity is posted to the UI thread.
		if (status==1) 
		{

			try {
				myArray=newJObj.getJSONArray("outlet");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Skips the alert once the activity is closing, for example after "Go Back".
					if (isFinishing()) return;
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(technoLogyNtab.this);
					alertDialogBuilder.setTitle("Oops...!!");

					alertDialogBuilder
							.setMessage("there is no item right now..")
							.setCancelable(true)
							.setPositiveButton("OK",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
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
		// Walks the array from the end; any entry whose fields cannot be read is skipped by the
		// catch below.
		for (int i =result.length(); i >=0; i--) {
			JSONObject newJObj=new JSONObject();
			offerBean bean=new offerBean();
			try {
				newJObj=(JSONObject) result.get(i);

				bean.setBean_id(newJObj.getString("id"));
				bean.setRetailerName(newJObj.getString("outletName"));
				bean.setOfferDeals(newJObj.getString("offerDeals"));
				bean.setLattitude(newJObj.getString("lattitude"));
				bean.setLongitude(newJObj.getString("longitude"));
				bean.setOffercategory(newJObj.getString("offercategory"));
				bean.setYifcLogo(json_link_for_images+"small/"+newJObj.getString("imgc"));
				bean.setYifcBigImage(json_link_for_images+"big/"+newJObj.getString("img"));
				bean.setNewOffer(newJObj.getString("isNewOffer").equals("1"));
				bean.setOffercategory(newJObj.getString("offercategory"));

				// The kilometre value is truncated to int and kept only when under 6 with a
				// category containing "9": 5.8 km gives 5 and is kept, 6.2 km gives 6 and is
				// dropped. With no fix findDistance returns 0, so every entry of a matching
				// category passes.
				int dis=(int) findDistance(bean.getLattitude(), bean.getLongitude());
				System.out.println("find distance:_"+dis+bean.getRetailerName());
				if(dis < 6  && bean.getOffercategory().contains("9"))
				{
					bean.setDistance(dis);
					myList.add(bean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
		myCustomListAdapterLocation mAdapter;
		// Utils.removeDuplicateMostNear is applied only when some bean passed the filter.
		if (myList.size()!=0) {
			filteredList=Utils.removeDuplicateMostNear(myList);
			mAdapter=new myCustomListAdapterLocation(technoLogyNtab.this, filteredList);
		} else {
			mAdapter=new myCustomListAdapterLocation(technoLogyNtab.this, myList);
		}
		myOfferListView.setAdapter(mAdapter);

		// The progress dialog is dismissed before the empty-result alert can appear.
		progressDialog.dismiss();
		try {
			// With no nearby matches a non-cancelable alert is shown whose ok closes the activity.
			if (myList.size()==0)
			{
				AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(technoLogyNtab.this);
				alertDialogBuilder_.setTitle("oops! nothing is in near by");
				alertDialogBuilder_.setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						dialog.cancel();
						finish();
					}
				});
				AlertDialog alert_=alertDialogBuilder_.create();
				alert_.show();
			}
			
		} 
		catch (Exception e) {
		}
	}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// While resumed, asks the best provider for updates every 400 ms or 1 m, much more
			// often than the onCreate requests; any exception here is ignored.
			locationManager.requestLocationUpdates(provider, 400, 1, this);
		} catch (Exception e) {
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes every update request registered with this listener, including those made in
		// onCreate.
		locationManager.removeUpdates(this);
	}
}
