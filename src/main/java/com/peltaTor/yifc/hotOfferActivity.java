/*
 * Loads a JSON feed of offers over the network and lists those whose category contains "1";
 * tapping a row downloads that offer's big image and shows it zoomable in a dialog. onCreate
 * checks connectivity once, then either starts fetchOutletHotTask or shows a dialog that closes
 * the activity. fetchOutletHotTask reads a status field, builds offerBean objects from the
 * "outlet" array in onPostExecute, passes them through Utils.filterList and binds the result to
 * myCustomListAdapter. The adapter stores each row's big image URL as the logo view's tag, and the
 * click handler hands that tag to fetchBigImageAsyncTask. The shared bmp and imageView fields
 * carry the bitmap and its view between the image task's phases and across taps.
 */
package com.peltaTor.yifc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.peltaTor.yifc.util.ExceptionHandler;
import com.peltaTor.yifc.util.TouchImageView;
import com.peltaTor.yifc.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class hotOfferActivity extends Activity {
	/**
	 * Offer feed URL, read by fetchOutletHotTask.doInBackground.
	 */
	public static String json_link="http://offers.example/yifc/admin/file_data_new.txt";
	/**
	 * Base for image URLs: onPostExecute appends "small/" plus the imgc value for the list logo
	 * and "big/" plus the img value for the zoom image; e.g. imgc "a.png" gives this base followed
	 * by "small/a.png".
	 */
	public static String json_link_for_images="http://offers.example/yifc/images/";
	/**
	 * Offers that passed the category test, filled in reverse feed order by onPostExecute; the
	 * item click handler indexes into it by position.
	 */
	List<offerBean> myList;
	Context c;
	AsyncTask myTask;
	ListView myOfferListView;
	/**
	 * Bitmap of the last big image: downloaded in fetchBigImageAsyncTask.doInBackground, shown in
	 * its onPostExecute, and recycled at the start of the next image task.
	 */
	public Bitmap bmp;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	/**
	 * Big image URL of the last tapped row, taken from its thumbnail's tag.
	 */
	String img_Link="";
	/**
	 * View for the big image; each image task inflates a new one, after detaching the previous one
	 * from its parent when an earlier bitmap exists.
	 */
	TouchImageView imageView; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set up the ExceptionHandler with the current activities context
	    Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
	                  hotOfferActivity.this));
		cd = new ConnectionDetector(getApplicationContext());
		Utils.setMySearchcustomActionBar(hotOfferActivity.this,"Hot Offers");
		setContentView(R.layout.hotoffer_child_of_tabactivity);
		
		// Kept for the SMS click handler, the inflater lookup in the image task and the zoom
		// dialog builder.
		c=this;
		
		myOfferListView=(ListView)findViewById(R.id.hotOfferChildOftabList);
		myList=new ArrayList<offerBean>();
		
		 BitmapFactory.Options options = new BitmapFactory.Options();
		 options.inPurgeable = true;


		 // The result decides, once, whether the feed task starts or the no-connection dialog
		 // appears.
		 isInternetPresent = cd.isConnectingToInternet();
		 			    	
		try 
		{
		// The SMS row listener is attached only when connected; offline, the dialog's OK button
		// cancels it and finishes the activity.
		if(isInternetPresent)
		{
			/* start fetching offer details */
			myTask=new fetchOutletHotTask().execute();
			/* show the sms dialog on click */
			LinearLayout l_sms=(LinearLayout)findViewById(R.id.lin_app_sms);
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
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 	            
 			// set title
 			alertDialogBuilder.setTitle("No INTERNET Connection...");
 				
 			// set dialog message
 			alertDialogBuilder
 				.setMessage("Your Device is not connected to INTERNET")
 				.setCancelable(true)
 				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
 					public void onClick(DialogInterface dialog,int id) {
 						// if this button is clicked, just close
 						// the activity
 						dialog.cancel();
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
		
		// Registered in both branches; offline no adapter is set, so the list has no rows to tap.
		myOfferListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				myList.get(position).getBean_id();
				/* fetch the big image of the selected offer */
				img_Link=view.findViewById(R.id.list_logo).getTag().toString();
				
				try {
					// Each tap starts a new image task; any exception while starting it is
					// ignored.
					new fetchBigImageAsyncTask().execute(img_Link);
					
				} catch (Exception e) 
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
	
	/**
	 * Downloads the feed, keeps the outlet array when status is 1, then builds, filters and binds
	 * the offer list on the UI thread.
	 */
	class fetchOutletHotTask extends AsyncTask<String, String, JSONArray> 
	{
		ProgressDialog progressDialog;
		/**
		 * Starts at 11 so that a feed whose status cannot be read goes to the non-1 branch and
		 * shows the "nothing" dialog.
		 */
		int status=11;
		/**
		 * Starts empty, so when status is not 1 or "outlet" is missing, doInBackground returns an
		 * empty array and onPostExecute's loop does nothing.
		 */
		JSONArray myArray=new JSONArray();
		JSONObject newJObj=new JSONObject();
		/**
		 * Lets the Cancel button's anonymous listener reach this task.
		 */
		fetchOutletHotTask task=this;
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
try 
{
			
			progressDialog=new ProgressDialog(hotOfferActivity.this);
			progressDialog.setTitle("wait a moment please!");
			progressDialog.setMessage("Loading...");
			// Back and outside touches do not close it; only the Cancel button, which cancels the
			// task and finishes the activity, or onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() 
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
						task.cancel(true);
						dialog.dismiss();
						finish();
					
				}
			});
			progressDialog.show();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		}

		@Override
		protected JSONArray doInBackground(String... params) {
			
			JSONParser jParser = new JSONParser();
	  	            
		    System.out.println("before json_link :- "+json_link);

			// getting JSON string from URL
			newJObj = jParser.getJSONFromUrl(json_link);  
		    
				try 
				{
					System.out.println("myOutputJson_status"+newJObj.getInt("status"));
					// A missing status makes getInt throw, leaving status at its initial 11.
					status=newJObj.getInt("status");
					
				} catch (JSONException e1) 
				{
					e1.printStackTrace();
					System.out.println("inside catch");
				}
				
						if(status==1)
						{
							 // Getting Array of outlets
							   try {
							    myArray = newJObj.getJSONArray("outlet");
							   	  
							  } catch (JSONException e) {
							   e.printStackTrace();
							  }
							   
						}
						else
						{
							// Dialogs must be built on the UI thread, so this one is posted there;
							// the isFinishing check skips it when the activity is already closing.
							runOnUiThread(new Runnable() 
		 		             {
		 		                  @Override
		 		                  public void run() 
		 		                  {
		 		            		if (isFinishing()) return;
		 		                	  
		 		            		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hotOfferActivity.this);
		 		            		
		 		            		// set title
		 		            		alertDialogBuilder.setTitle("Oops...!!");
		 		            			
		 		            		// set dialog message
		 		            			alertDialogBuilder
		 		            				.setMessage("there is a nothing  right now..")
		 		            				.setCancelable(true)
		 		            				.setPositiveButton("OK",new DialogInterface.OnClickListener() 
		 		            				{
		 		            					public void onClick(DialogInterface dialog,int id) {
		 		            						// if this button is clicked, just close
		 		            						// the activity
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
		
		}// end of do in back ground
		
		@Override
		protected void onPostExecute(JSONArray result) 
		{
			super.onPostExecute(result);
			
			/* here will results be transferred to json objects and the value will be set to  bean*/
			for(int i=result.length()-1;i>=0;i--)
			{
				// The loop runs from the last index down, so three entries are visited as 2, 1, 0
				// and myList holds them in reverse feed order.
				JSONObject mObj=new JSONObject();
				offerBean temp=new offerBean();
		
				// A missing key throws JSONException, which drops only this entry; fields already
				// set on temp are discarded with it.
				try {
					mObj=(JSONObject) result.get(i);
					temp.setBean_id(mObj.getString("id"));
					temp.setRetailerName(mObj.getString("outletName"));
					
					String outlet=mObj.getString("outletName");
					Log.d("OutLet Name", "outlet :--- "+outlet);

					
					temp.setOfferDeals(mObj.getString("offerDeals"));
					/*  lattitude and longitude  */
					temp.setLattitude(mObj.getString("lattitude"));
					temp.setLongitude(mObj.getString("longitude"));
					
					
					temp.setOffercategory(mObj.getString("offercategory"));
					
					
					temp.setYifcLogo(json_link_for_images+"small/"+mObj.getString("imgc"));	
					temp.setYifcBigImage(json_link_for_images+"big/"+mObj.getString("img"));
					// True only for the exact string "1"; the adapter uses it to show the new
					// flag.
					temp.setNewOffer(mObj.getString("isNewOffer").equals("1"));
					temp.setOffercategory(mObj.getString("offercategory"));
					
					// Kept when the category string contains the character 1 anywhere, e.g. "1"
					// and "2,11" pass but "2" does not.
					if(temp.getOffercategory().contains("1"))
						myList.add(temp);
			
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			} //end of for loop

			// The adapter receives the filtered list, while the emptiness check below looks at
			// myList.
			List<offerBean> final_filterList=Utils.filterList(myList);
			myCustomListAdapter mAdapter = new myCustomListAdapter(hotOfferActivity.this, final_filterList);
			myOfferListView.setAdapter(mAdapter);
			// A cancelled task skips onPostExecute, so in that case the Cancel handler is what
			// dismissed the dialog.
			progressDialog.dismiss();
			
			try 
			{
				// No entries, or none passing the category test, shows a non-cancelable dialog
				// whose button finishes the activity.
				if(myList.size()==0)
				{
					AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(hotOfferActivity.this);
					alertDialogBuilder_
					.setTitle("oops! nothing is in hot offer")
					.setCancelable(false)
					.setPositiveButton("ok",new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{

							dialog.cancel();
							finish();
						}
					});
					AlertDialog alertDialog_ = alertDialogBuilder_.create();
					alertDialog_.show();
				}
			} catch (Exception e_) 
			{
			}
			
		}
	}
	
	/**
	 * Downloads one big image by URL and shows it in a zoomable view inside a dialog, with a
	 * cancelable wait dialog in between.
	 */
	class fetchBigImageAsyncTask extends AsyncTask<String, String, String>
	{
		AlertDialog.Builder alertDialogBuilder ;
		AlertDialog alertDialog;
		Dialog d;
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			// A bitmap from an earlier tap is recycled before the next download, and the old view
			// is removed from the dialog it was shown in.
			if(bmp!=null)
			{
			bmp.recycle();
			bmp=null;
			System.gc();
			if (imageView.getParent() != null)
				((ViewGroup) imageView.getParent()).removeView(imageView);
			}
			
			try 
			{
			/* strat POPUP */
			alertDialogBuilder = new AlertDialog.Builder(hotOfferActivity.this);
			// set title
			alertDialogBuilder.setTitle("wait a moment please..!");
			// set dialog message
			alertDialogBuilder.setCancelable(false).setPositiveButton("cancel",new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// A cancelled task does not run onPostExecute, so the zoom dialog never
					// appears.
					fetchBigImageAsyncTask.this.cancel(true);
					dialog.cancel();
				}
			});
				
				alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			} catch (Exception e) {	}
			/* end POPUP */
			LayoutInflater inflate = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageView= (TouchImageView) inflate.inflate(R.layout.pich_zoom_act, (ViewGroup)findViewById(R.layout.hotoffer_child_of_tabactivity));
		
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			try 
			{
				// Any bitmap still set is recycled before being replaced; a download that throws
				// leaves bmp null.
				if(bmp!=null)
				{
					bmp.recycle();
					bmp=null;
				}
				try 
				{
					bmp = Utils.getBitmapFromURL(params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			
			// The result travels through the shared bmp field, not the return value.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			/* stop pop up */
			runOnUiThread(new Runnable() 
			{
	                  @SuppressLint("NewApi")
					@Override
	                  public void run() {
	                	  
	                	  try 
	                	  {
	                		  // With bmp null the view shows no image, but the dialog still opens.
	                		  imageView.setImageBitmap(bmp);
	                		  imageView.setMaxZoom(4f);
	                		  imageView.setBackgroundResource(R.drawable.offer_back);
							
							// Back or an outside touch closes the zoom dialog; the wait dialog is
							// dismissed just before it is shown.
							d = new AlertDialog.Builder(c, R.style.myDia).setView(imageView).setCancelable(true).create();
							d.setCanceledOnTouchOutside(true);
							d.setCancelable(true);
							alertDialog.dismiss();
							d.show();

						} catch (Exception e) {
							e.printStackTrace();
						}
	                	  
	            	
	                  }
	             });
			
		}
	}
}
