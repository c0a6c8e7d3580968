/*
 * Static helpers for the app's screens: two custom action bars, an enquiry dialog whose submit
 * runs a background HTTP GET that sends the text as an SMS, blocking and view-based bitmap
 * loaders, and utilities over offerBean lists that dedupe by retailer name or set each offer's
 * nearest distance in whole kilometres. showSmsDialog stores its dialog in the static smsDia, and
 * sendSmsMethod later closes that same dialog, so a newer call replaces the one an earlier task
 * will close.
 */
package com.peltaTor.yifc.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.peltaTor.yifc.AppController;
import com.peltaTor.yifc.ConnectionDetector;
import com.peltaTor.yifc.R;
import com.peltaTor.yifc.SearchActivity;
import com.peltaTor.yifc.offerBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Utils {

	public static final String OFFERS_URL = "http://appserver.example/yifc/offers/";
	public static final String EVENTS_URL = "http://appserver.example/yifc/events/";
	public static final String FILE_DATA1_URL = "http://appserver.example/yifc/admin/file_data1.txt";
	public static final String FILE_DATA2_URL = "http://appserver.example/yifc/admin/file_data2.txt";
	public static final String FILE_DATA_URL = "http://appserver.example/yifc/admin/file_data_new.txt";
	public static final String BASE_URL = "http://appserver.example/yifc/";
	public static final String IMAGE_URL = "http://appserver.example/yifc/images/";
	/**
	 * Initialised when the class loads, so AppController's instance must already exist the first
	 * time any member of Utils is used.
	 */
	static ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	static final String sms_url= "";
	private static final String phnNumberForSms = "5550100100";
	static boolean isInternetPresent = false;
	static ConnectionDetector cd;

	static Dialog smsDia;

	/**
	 * Requires an activity whose theme provides an action bar, since getActionBar's result is used
	 * without a check; the button here opens the enquiry dialog.
	 */
	public static void setMycustomActionBar(final Activity activity,String title){

		ActionBar mActionBar =activity. getActionBar();

		mActionBar.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.actionbar_background_white));

		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(activity).inflate(R.layout.temp_temp, null);

		ImageButton imageButtonSms;
		TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text_home);
		mTitleTextView.setText(title);
		mTitleTextView.setTextColor(Color.parseColor("#62a3e7"));
		mTitleTextView.setTextSize(18);
		imageButtonSms = (ImageButton) mCustomView.findViewById(R.id.imageB_apply_search);
		imageButtonSms.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showSmsDialog(activity);
			}

		});
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);

	}

	/**
	 * Inflates the same layout and button id as setMycustomActionBar, but the button starts
	 * SearchActivity instead of opening the enquiry dialog.
	 */
	public static void setMySearchcustomActionBar(final Activity activity,String title){

		ActionBar mActionBar =activity. getActionBar();
		mActionBar.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.actionbar_background_white));
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(activity).inflate(R.layout.temp_temp, null);
		ImageButton imageButtonSearch;
		TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text_home);
		mTitleTextView.setText(title);
		mTitleTextView.setTextColor(Color.parseColor("#62a3e7"));
		mTitleTextView.setTextSize(18);
		imageButtonSearch = (ImageButton) mCustomView.findViewById(R.id.imageB_apply_search);
		imageButtonSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i=new Intent(activity, SearchActivity.class);
				activity.startActivity(i);

			}

		});
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);

	}


	public static void showSmsDialog(final Context context) 
	{
		try{
			smsDia = new Dialog(context);
			try{
				// Must run before setContentView on the next lines, because window features cannot
				// be requested once content is set.
				smsDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}catch(Exception e){
				e.printStackTrace();
			}
			smsDia.setContentView(R.layout.send_sms_dialog);
			final Button b_sms_submit = (Button) smsDia.findViewById(R.id.sms_submit_btn);	
			smsDia.setTitle("");
			smsDia.setCancelable(true);
			smsDia.show();

			final EditText e_name = (EditText) smsDia.findViewById(R.id.et_name);
			final EditText e_email = (EditText) smsDia.findViewById(R.id.et_email);
			final EditText e_number = (EditText) smsDia.findViewById(R.id.et_number);

			b_sms_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String d_name = e_name.getText().toString();
					String d_email = e_email.getText().toString();
					String d_number = e_number.getText().toString(); 

					// The form is rejected only when all three fields are empty; a number longer
					// than 13 characters makes the click do nothing, with no message.
					if(d_name.length()==0 && d_email.length()==0 && d_number.length()==0){

						Toast.makeText(context, "please enter valid details",Toast.LENGTH_SHORT).show();
					}
					else if(d_number.length() <= 13){
						String sms =d_name+"_"+d_email+"_"+d_number;
						System.out.println("sms_length"+sms.length());
						// send sms as web task
						sendSmsMethod(sms,context);
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private static void sendSmsMethod(final String sms,final Context context) {

		Toast.makeText(context, "sending message..", Toast.LENGTH_SHORT).show();
		// Connectivity is checked once on the calling thread before the task starts;
		// doInBackground reads the stored flag.
		cd = new ConnectionDetector(context);
		isInternetPresent = cd.isConnectingToInternet();

		AsyncTask<Void, Void, String> sms_task = new AsyncTask<Void, Void, String>() {

			ProgressDialog p;
			String webPageResult = "";
			@Override
			protected void onPreExecute() {
				// Closes the shared dialog as the send begins; onPostExecute cancels it again.
				smsDia.cancel();
				super.onPreExecute();
				p = new ProgressDialog(context);
				p.setTitle("sending enquiry..!!");		  
				p.show();
			}

			@Override
			protected void onPostExecute(String result) 
			{
				super.onPostExecute(result);
				p.cancel();
				smsDia.cancel();
				System.out.println("sms_result"+result);
				// The result is empty when offline or when the request throws, so those cases show
				// the busy message.
				if(result.contains("Ok")){
					Toast.makeText(context, "we hv got your Enquiry, We will get you back soon!", Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(context, "Oops server is busy! , try later", Toast.LENGTH_LONG).show();
				}
			}   

			@Override
			protected String doInBackground(Void... params) 
			{
				if(isInternetPresent )
				{
					try {

						// The SMS text is URL-encoded as UTF-8 so underscores, spaces and symbols
						// survive in the query string.
						URL url = new URL("http://ip.shreesms.net/smsserver/SMS10N.aspx?Userid=YOUR_USER_ID&UserPassword=YOUR_PASSWORD&PhoneNumber="+Utils.phnNumberForSms+"&Text="+URLEncoder.encode(sms, "UTF-8"));
						HttpURLConnection conn =  (HttpURLConnection) url.openConnection();
						// Read timeout is 10 seconds and connect timeout 15 seconds; either one
						// throws and is caught below, leaving the result as whatever was read so
						// far.
						conn.setReadTimeout(10000);
						conn.setConnectTimeout(15000);
						conn.setRequestMethod("GET");
						conn.setDoInput(true);
						// Starts the query
						conn.connect();
						InputStream is = conn.getInputStream();

						BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
						String data= "";
						// Each line is appended with a trailing newline, so a reply of "Ok"
						// becomes "Ok\n", which still passes the contains check.
						while((data= reader.readLine()) != null ){
							webPageResult += data + "\n";
						} 

					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				else{
					// Toasts must be shown on the main thread, and doInBackground runs on a worker
					// thread, so the message is posted through the main Looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							Toast.makeText(context, "please make sure internet is available..", Toast.LENGTH_SHORT).show();
						}
					});
				}
				return webPageResult;
			}
		};
		sms_task.execute();

	}



	/**
	 * Blocks on the network, so it must be called off the main thread; an IOException yields null,
	 * as does a stream that BitmapFactory cannot decode.
	 */
	public static Bitmap getBitmapFromURL(String src) {

		Bitmap bitmap = null;
		try {
			URL url = new URL(src);		
			HttpURLConnection connection 
			= (HttpURLConnection)url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap= BitmapFactory.decodeStream(input);
		} catch (IOException e) 
		{

		}
		return bitmap;
	}



	// It will remove the duplicate list having same retailer name..
	public static List<offerBean> filterList(List<offerBean> mList) {

		// The comparator makes names equal regardless of case, so the set treats "Acme" and "acme"
		// as one entry and sorts by name.
		Set<offerBean> set = new TreeSet<offerBean>(new Comparator<offerBean>() {

			@Override
			public int compare(offerBean arg0, offerBean arg1) {
				return arg0.getRetailerName().compareToIgnoreCase(arg1.getRetailerName());
			}
		});

		// TreeSet.add ignores an element equal to one already present, so the earliest offer for
		// each name is kept, e.g. Acme, acme, Beta becomes Acme, Beta.
		set.addAll(mList);

		List<offerBean> newList = new ArrayList<offerBean>(set);

		return newList;
	}


	/**
	 * Keeps the first offer for each retailer name, matched case-sensitively, in input order; an
	 * empty list throws at get(0).
	 */
	public  static List<offerBean> removeDuplicate(List<offerBean> mList) {

		List<offerBean> temp = new ArrayList<offerBean>();
		// Seeding with the first element means k = 0 always matches and is skipped.
		temp.add(mList.get(0));

		for(int k=0;k<mList.size();k++){                        // Outer loop

			boolean flag =false;
			String chk_name = mList.get(k).getRetailerName();

			for(int i=0;i<temp.size();i++){  //Inner loop for matching

				if(temp.get(i).getRetailerName().equals(chk_name)){
					flag=true;
				}
			}

			if(!flag){
				temp.add(mList.get(k));
			}
		}
		return temp;
	}


	

	/**
	 * Renders a NetworkImageView off-screen to a bitmap, sizing it by measuring with UNSPECIFIED
	 * specs and laying it out at its measured size.
	 */
	public static Bitmap fastLoadBitmap(String Link, Context context) {

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View item_view = mInflater.inflate(R.layout.temp_network_image_view_xml, null);
		NetworkImageView nView;
		nView =(NetworkImageView) item_view.findViewById(R.id.temp_network_image_view);
		nView.setImageUrl(Link, imageLoader);
		nView.setDrawingCacheEnabled(true);
		nView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		nView.layout(0,0, nView.getMeasuredWidth(), nView.getMeasuredHeight());
		nView.buildDrawingCache(true);
		// A copy is made because disabling the drawing cache on the next line releases the cached
		// bitmap.
		Bitmap b = Bitmap.createBitmap(nView.getDrawingCache());
		nView.setDrawingCacheEnabled(false);
		nView.setImageBitmap(null);
		return b;
	}

	public static Bitmap fastLoadBitmapTwo(String Link, Context context) {

		NetworkImageView nView;
		Bitmap b = null;
		try{
			nView = new NetworkImageView(context);
			nView.setImageUrl(Link, imageLoader);
			// Any exception here, including a missing drawable or one that is not a
			// BitmapDrawable, is caught and null is returned.
			b = ((BitmapDrawable)nView.getDrawable()).getBitmap();
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("inside catch fastloadbitmap");
		}
		return b;
	}

	/**
	 * Like removeDuplicate, but when a later offer shares a kept offer's name, the kept one takes
	 * the smaller distance.
	 */
	public  static List<offerBean> removeDuplicateMostNear(List<offerBean> mList) {

		List<offerBean> temp = new ArrayList<offerBean>();
		temp.add(mList.get(0));

		for(int k=0;k<mList.size();k++){                        // Outer loop

			boolean flag =false;
			String chk_name = mList.get(k).getRetailerName();
			int chk_dis = mList.get(k).getDistance();

			for(int i=0;i<temp.size();i++){  //Inner loop for matching

				if(temp.get(i).getRetailerName().equals(chk_name)){

					// The kept offers are the same objects as in the input list, so lowering a
					// distance here also changes that offer in mList.
					int temp_dis = temp.get(i).getDistance();
					if(temp_dis > chk_dis)
						temp.get(i).setDistance(chk_dis);
					flag=true;
				}
			}

			if(!flag){
				temp.add(mList.get(k));
			}
		}
		return temp;
	}

	/**
	 * Coordinates are ';'-separated lists paired by index, e.g. "12.9;13.0" with "77.5;77.6" gives
	 * two points, and the offer's distance becomes the nearest one; the longitude list needs at
	 * least as many entries as the latitude list.
	 */
	public static offerBean filterDistanceInBean(offerBean obj,double deviceLat, double deviceLong) {

		String[] lat = obj.getLattitude().split(";");
		String[] longi = obj.getLongitude().split(";");
		int[] alldistance = new int[lat.length];

		for(int x=0;x<lat.length;x++){
			// Casting truncates kilometres, so 2.7 km is stored as 2; a coordinate that fails to
			// parse yields 0 and becomes the smallest.
			alldistance[x] = (int) findDistance_(lat[x],longi[x],deviceLat,deviceLong);
		}

		// Starting at Integer.MAX_VALUE lets any real distance replace it; this starting value is
		// not reached in practice, since split always yields at least one entry.
		int smallest = Integer.MAX_VALUE;
		for(int i=0;i<alldistance.length;i++){
			if(smallest > alldistance[i])
				smallest= alldistance[i];
		}
		obj.setDistance(smallest);

		return obj;
	}

	public static float findDistance_(String lat, String longi, double deviceLat,double deviceLong) {

		float distance = 0f; // in km
		Location locationA = new Location("point A");
		try{
			// A string that is not a number throws NumberFormatException, caught below, so
			// distance stays 0.
			double latA_ = new Double(lat);
			double langA_ = new Double(longi);

			locationA.setLatitude(latA_);
			locationA.setLongitude(langA_);

			Location locationB = new Location("point B");
			locationB.setLatitude(deviceLat);
			locationB.setLongitude(deviceLong);

			// Location.distanceTo returns metres; dividing by 1000 gives kilometres, e.g. 2500 m
			// becomes 2.5.
			distance = (locationB.distanceTo(locationA)/1000);
			int dis = (int)distance; 
			System.out.println("distance is"+String.valueOf(dis));

		}catch(Exception e){
			e.printStackTrace();
		}
		return distance;
	}
}
