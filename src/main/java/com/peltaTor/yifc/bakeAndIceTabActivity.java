/*
 * Lists the downloaded offers whose category contains "2" and opens a zoomable large image when a
 * row is tapped. onCreate checks connectivity once; with a connection it starts fetchOutletHotTask
 * and wires the SMS row, otherwise it shows a dialog whose OK button finishes the activity. The
 * task reads the shared JSON feed on a worker thread and builds offerBean objects, keeping only
 * this tab's category in myList. The adapter then gets the list from Utils.filterList. Row taps
 * run fetchBigImageAsyncTask, which recycles the previous bitmap held in bmp before loading the
 * next.
 */
package com.peltaTor.yifc;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.peltaTor.yifc.util.TouchImageView;
import com.peltaTor.yifc.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class bakeAndIceTabActivity extends Activity {

Context context;
ListView myOfferListView;
/**
 * Same feed address as the other offer tab; the category test in onPostExecute selects this tab's
 * share of it.
 */
public static String json_link="http://offer-server.example/yifc/admin/file_data_new.txt";
public static String json_link_for_images="http://offer-server.example/yifc/images/";
/**
 * Filled only in onPostExecute with beans that pass the category test; row clicks index it by list
 * position.
 */
List<offerBean> myList;	
ConnectionDetector connectionDetector;
Boolean isInternetPresent = false;
TouchImageView myView;
/**
 * Image shown in the zoom dialog, shared between the activity and fetchBigImageAsyncTask, which
 * recycles it on the next tap.
 */
public Bitmap bmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotoffer_child_of_tabactivity);
		
		connectionDetector = new ConnectionDetector(getApplicationContext());
		
		// Stored for the SMS dialog and the image task, which use it after onCreate returns.
		context=this;
		myOfferListView=(ListView)findViewById(R.id.hotOfferChildOftabList);
		myList=new ArrayList();
		
		BitmapFactory.Options options=new BitmapFactory.Options();
		
		options.inPurgeable=true;
		
		LinearLayout smsLayout=(LinearLayout)findViewById(R.id.lin_app_sms);

		// Checked once; a connection lost later is not detected by this check.
		isInternetPresent = connectionDetector.isConnectingToInternet();
		 
		 try{
		// check for Internet status
		if (isInternetPresent) {
			// Results arrive later on the main thread, so myList is empty until then.
			new fetchOutletHotTask().execute();
			
			smsLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Utils.showSmsDialog(context);
				}
			});
		}
		else
		{
			// Internet connection is not present
			// Ask user to connect to Internet
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	 
			// set title
			alertDialogBuilder.setTitle("No INTERNET Connection...");
	 
			// set dialog message
			alertDialogBuilder
				.setMessage("Your Device is not connected to INTERNET")
				.setCancelable(true)
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					// This dialog can be cancelled, so closing it with back leaves the activity
					// open with an empty list; only OK finishes it.
					public void onClick(DialogInterface dialog,int id) {
						// if this button is clicked, close
						// current activity
						dialog.cancel();
						bakeAndIceTabActivity.this.finish();
					}
				  });
	 
				// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
	 
				// show it
			alertDialog.show();
			 
		}
	  }catch(Exception e)
	  {
		  e.printStackTrace();
	  }
		
		myOfferListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,   long id) {
				
				
				myList.get(position).getBean_id();
				
				View img=view.findViewById(R.id.list_logo);
				// The adapter must have stored the image URL as the tag of the row's logo view.
				String img_Link=img.getTag().toString();
				
				try{
					// Each tap starts its own task; its onPreExecute frees the bitmap from the
					// previous tap.
					new fetchBigImageAsyncTask().execute(img_Link);
				}
				catch(Exception e)
				{
					
				}
			}});
	}
	
	 @Override
	    public void onBackPressed()
	    {
	    	super.onBackPressed();
	    }
	
	class fetchOutletHotTask extends AsyncTask<String,String,JSONArray>
	{
		/**
		 * Anything but 1 takes the error branch; a missing or non-int "status" leaves this at 11.
		 */
		int status=11;
		ProgressDialog progressDialog;
		
		/**
		 * Empty by default, so a failed read hands onPostExecute a zero-length array instead of
		 * null.
		 */
		JSONArray myArray=new JSONArray();
		JSONObject newJObj=new JSONObject();
		
		@Override
		protected void onPreExecute() {
		
			super.onPreExecute();
			
			try{
				progressDialog=new ProgressDialog(bakeAndIceTabActivity.this);
				progressDialog.setTitle("wait a moment please!");
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Go Back", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which)
			        {
			                // After cancel, AsyncTask skips onPostExecute, so no list is built
			                // before the activity finishes.
			                fetchOutletHotTask.this.cancel(true);
			                dialog.dismiss();
			                bakeAndIceTabActivity.this.finish();
			        }
			    });

				progressDialog.show();
			}
			catch(Exception e)
			{
				
			}
		}
		
		@Override
		protected JSONArray doInBackground(String... params) {
			
			JSONParser jParser =new JSONParser();
			// Blocking network read, placed on the worker thread.
			newJObj=jParser.getJSONFromUrl(json_link);
			
			try {
				status=newJObj.getInt("status");
			} catch (JSONException e1) {
				
				e1.printStackTrace();
			}
			
			if(status==1)
			{
			
		try {
			myArray=newJObj.getJSONArray("outlet");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
			else
			{
				// The error dialog is built on the main thread; isFinishing prevents showing it on
				// an activity that is closing.
				bakeAndIceTabActivity.this.runOnUiThread(new Runnable() {
		                public void run(){
		               	 if (isFinishing()) return;
		                	
		               	 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(bakeAndIceTabActivity.this);
		            		
		                	// set title
		                	alertDialogBuilder.setTitle("Oops...!!");
		            
		                	// set dialog message
		                	alertDialogBuilder
		                		.setMessage("there is no item right now..")
		                		.setCancelable(true)
		                		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
		                			public void onClick(DialogInterface dialog,int id) {
		                				// if this button is clicked, close
		                				// current activity
		                				
		                				dialog.cancel();
		                				bakeAndIceTabActivity.this.finish();
		                			}
		                		  });
		            
		                			// create alert dialog
		                			AlertDialog alertDialog = alertDialogBuilder.create();
		            
		                			// show it
		                			alertDialog.show();
		                	}
		                });
				
				
				
			}
		
			// Either the "outlet" array or the empty default reaches onPostExecute.
			return myArray;
		
		}
		
		@Override
		protected void onPostExecute(JSONArray result) {
			
			  super.onPostExecute(result);
			  
			  
			  // Walks indices from length down to 0, so kept beans are in reverse order; indices
			  // that throw JSONException are logged and skipped, e.g. length 2 tries indices 2, 1,
			  // 0. The category check uses contains, so "12" passes as well as "2".
			  for(int i=result.length();i>=0;i--)
				{ 
					JSONObject keyJSON=new JSONObject();
					
					offerBean bean = new offerBean();
					
					try{
						
						keyJSON=(JSONObject) result.get(i);
					
					bean.setBean_id(keyJSON.getString("id"));
					bean.setRetailerName(keyJSON.getString("outletName"));
					bean.setOfferDeals(keyJSON.getString("offerDeals"));
					bean.setLattitude(keyJSON.getString("lattitude"));
					
					bean.setLongitude(keyJSON.getString("longitude"));
					
					bean.setOffercategory(keyJSON.getString("offercategory"));
					
					// Example: "imgc" of "b.png" becomes the base URL plus "small/b.png"; the big
					// image uses "big/".
					bean.setYifcLogo(json_link_for_images+"small/"+keyJSON.getString("imgc"));
					
					bean.setYifcBigImage(json_link_for_images+"big/"+keyJSON.getString("img"));
					
					// Only the exact string "1" marks an offer new.
					if(keyJSON.getString("isNewOffer").equals("1"))
					   {
						bean.setNewOffer(true);
					   }
					   else
					   {
						   bean.setNewOffer(false);
					   }
					 
					// only offers of category 2 belong to this tab
					if(bean.getOffercategory().contains("2"))
						myList.add(bean);
				}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The adapter gets Utils.filterList's result, while the empty check below tests
				// myList.
				final List<offerBean> filteredList=Utils.filterList(myList);
				myCustomListAdapter mAdapter=new myCustomListAdapter(bakeAndIceTabActivity.this, filteredList);
				myOfferListView.setAdapter(mAdapter);
		    
			// Closed only after the adapter is set; until then "Go Back" is the only way to leave.
			progressDialog.dismiss();
	  
			try{
				
				// Also true when every entry was dropped by the category test, not just when the
				// fetch failed.
				if(myList.size()==0)
				{
					AlertDialog.Builder emptyDialogBuilder=new AlertDialog.Builder(bakeAndIceTabActivity.this);
					
					emptyDialogBuilder.setTitle("oops! there is a nothing");
					
					emptyDialogBuilder.setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							bakeAndIceTabActivity.this.finish();
						}
					});
					
					AlertDialog emptyAlertDialog=emptyDialogBuilder.create();
					
					emptyAlertDialog.show();
					
				}
				
			 }
				catch(Exception e)
				{}
		}
	
	
}
/**
 * Fetches the image at params[0] into bmp and shows it in a zoomable dialog, sharing bmp and
 * myView with the activity.
 */
class fetchBigImageAsyncTask extends AsyncTask<String, String, String>
	{
		Dialog bigImageDialog;
		AlertDialog alertDialog;
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			// Frees the previous bitmap and detaches its view; with bmp null, as on the first tap,
			// nothing is freed.
			if(bmp!=null)
			{
				bmp.recycle();
				bmp=null;
				if (myView.getParent() != null)
					((ViewGroup)myView.getParent()).removeView(myView);
			}
			
			
			try
			{
				// The cancel button stops the task, so onPostExecute does not run to dismiss this
				// dialog; the button's own dialog.cancel closes it.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(bakeAndIceTabActivity.this);
		 
				// set title
				alertDialogBuilder.setTitle("wait a moment please..!");
		 
				alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton("cancel",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							
							
							fetchBigImageAsyncTask.this.cancel(true);
							dialog.cancel();
							
							
						}
					  });
		 
					// create alert dialog
					 alertDialog = alertDialogBuilder.create();
		 
					// show it
					alertDialog.show();
			}
			catch(Exception e)
			{
				
			}
			
			
			LayoutInflater inflate=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			 // A new zoom view per tap replaces myView before the download starts.
			 myView=(TouchImageView)inflate.inflate(R.layout.pich_zoom_act,(ViewGroup)findViewById(R.layout.hotoffer_child_of_tabactivity));
			
		}

		@Override
		protected String doInBackground(String... params) {
			
			try{
				
				// Runs on the worker thread; the result is passed on through the shared bmp field,
				// not the return value.
				bmp=Utils.getBitmapFromURL(params[0]);
			   
			  }catch(Exception e)
              {
            	  e.printStackTrace();
              }
			
			
			
			return null;
		}
		
	@Override
	protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Already on the main thread here, so the Runnable runs at once.
			bakeAndIceTabActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					try{
						myView.setBackgroundResource(R.drawable.offer_back);
						
						myView.setImageBitmap(bmp);
						
						myView.setMaxZoom(4f);
						
						bigImageDialog = new AlertDialog.Builder(context,R.style.myDia)
				        .setView(myView)
				        .setCancelable(true)
				        .create();
				
			
						// Touching outside closes the image; the next tap then recycles bmp.
						bigImageDialog.setCanceledOnTouchOutside(true);
						
						// Closes the waiting dialog right before the image appears so both are
						// never shown together.
						alertDialog.dismiss();
						
						bigImageDialog.show();
				     
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			
		}
	}
}
