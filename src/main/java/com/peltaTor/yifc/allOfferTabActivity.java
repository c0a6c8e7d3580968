/*
 * Shows offers downloaded from a remote JSON file in a list and opens a zoomable large image when
 * a row is tapped. onCreate checks connectivity once through ConnectionDetector. With a connection
 * it starts fetchOutletHotTask and wires the SMS row; without one it shows a dialog that finishes
 * the activity. The task reads the JSON on a worker thread, turns each "outlet" entry into an
 * offerBean in myList, and gives the list, through Utils.filterList, to myCustomListAdapter. A tap
 * runs fetchBigImageAsyncTask, which shares bmp and myView with the activity, so each new tap
 * frees the previous bitmap first.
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

public class allOfferTabActivity extends Activity {
	
Context context;
ListView myOfferListView;
/**
 * Address the offer JSON is fetched from; it is public and static, so any code can change it
 * before a fetch starts.
 */
public static String json_link="http://offer-server.example/yifc/admin/file_data_new.txt";
/**
 * Base for image URLs: onPostExecute appends a folder and a file name, e.g. base + "small/" +
 * "a.png".
 */
public static String json_link_for_images="http://offer-server.example/yifc/images/";
List<offerBean> myList;
/**
 * Holds the image currently shown in the zoom dialog; fetchBigImageAsyncTask recycles it before
 * each download and then replaces it.
 */
public Bitmap bmp;
ConnectionDetector connectionDetector;
Boolean isInternetPresent = false;
/**
 * Replaced by a fresh inflation on every tap; the old view is detached from its parent first so it
 * can be released.
 */
TouchImageView myView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotoffer_child_of_tabactivity);
	
		connectionDetector = new ConnectionDetector(getApplicationContext()); 
		
		// Kept so the SMS dialog and the image task, which run after onCreate returns, have a
		// Context to build dialogs and inflate views.
		context=this;
		myOfferListView=(ListView)findViewById(R.id.hotOfferChildOftabList);
		myList=new ArrayList();
		
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inPurgeable=true;
		
		LinearLayout smsLayout=(LinearLayout)findViewById(R.id.lin_app_sms);
		
		
		// Connectivity is checked only here; losing the connection later is not detected by this
		// check.
		isInternetPresent = connectionDetector.isConnectingToInternet();
		 
		 try{
		// check for Internet status
		if (isInternetPresent) {
			// Runs asynchronously, so myList stays empty until the task's onPostExecute fills it.
			new fetchOutletHotTask().execute();//code to fetch data from server and store it into local variable.
			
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
				.setCancelable(false)
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// if this button is clicked, close
						// current activity
						dialog.cancel();
						// The dialog cannot be cancelled, so OK is the only way out and it closes
						// the screen.
						allOfferTabActivity.this.finish();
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
		 
		// Set whether or not the fetch ran; with no data the list simply has no rows to tap.
		myOfferListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				myList.get(position).getBean_id();
				
				View img=view.findViewById(R.id.list_logo);
				// Relies on the adapter having stored the image URL as the tag of the row's logo
				// view.
				String img_Link=img.getTag().toString();
				
				
				try{
					// A new task per tap; its onPreExecute releases the image from the previous
					// tap.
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
		 * Any value other than 1 sends doInBackground to the error branch; if "status" is missing
		 * or not an int, it stays at 11 and that branch runs.
		 */
		int status=11;
		ProgressDialog progressDialog;
		
		/**
		 * Starts as an empty array, so a failed fetch returns length 0 rather than null and
		 * onPostExecute adds nothing.
		 */
		JSONArray myArray=new JSONArray();
		JSONObject newJObj=new JSONObject();
		
		@Override
		protected void onPreExecute() {
		
			super.onPreExecute();
			
			try{
				progressDialog=new ProgressDialog(allOfferTabActivity.this);
				progressDialog.setTitle("wait a moment please!");
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				
				// Cancelling the task means AsyncTask calls onCancelled instead of onPostExecute,
				// so no list or empty dialog appears before the activity finishes.
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Go Back", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which)
			        {
			                fetchOutletHotTask.this.cancel(true);
			                dialog.dismiss();
			                allOfferTabActivity.this.finish();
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
			// Network read on the worker thread, which keeps it off the main thread.
			newJObj=jParser.getJSONFromUrl(json_link);
			
			try {
				status=newJObj.getInt("status");
			} catch (JSONException e1) {
				
				e1.printStackTrace();
			}
			
			// Only status 1 reads the "outlet" array; a failed read leaves myArray empty.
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
				// Dialogs must be built on the main thread, so the error dialog is posted from the
				// worker; isFinishing stops it appearing after the activity has closed.
				allOfferTabActivity.this.runOnUiThread(new Runnable() 
				{
	                public void run()
	                {
	               	 	if (isFinishing()) return;
	                	
	               	 	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(allOfferTabActivity.this);
	            		
	                	// set title
	                	alertDialogBuilder.setTitle("Oops...!!");
	            
	                	// set dialog message
	                	alertDialogBuilder
	                		.setMessage("there is a nothing right now..")
	                		.setCancelable(true)
	                		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	                			public void onClick(DialogInterface dialog,int id) {
	                				// if this button is clicked, close
	                				// current activity
	                				
	                				dialog.cancel();
	                				allOfferTabActivity.this.finish();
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
		protected void onPostExecute(JSONArray result) {
			
			  super.onPostExecute(result);
			  
			  // Walks indices from length down to 0, so beans reach myList in reverse server
			  // order; any index whose lookup or field read throws JSONException is logged and
			  // skipped. For length 3 it tries indices 3, 2, 1, 0.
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
					
					// Example: an "imgc" of "a.png" gives the base URL followed by "small/a.png";
					// "img" goes under "big/" the same way.
					bean.setYifcLogo(json_link_for_images+"small/"+keyJSON.getString("imgc"));
					
					bean.setYifcBigImage(json_link_for_images+"big/"+keyJSON.getString("img"));
					
					// Only the exact string "1" marks a new offer; any other value, such as "0" or
					// "true", gives false.
					if(keyJSON.getString("isNewOffer").equals("1"))
					   {
						bean.setNewOffer(true);
					   }
					   else
					   {
						   bean.setNewOffer(false);
					   }
					   
					myList.add(bean);
				}
					catch (JSONException e) {
						
						e.printStackTrace();
					}
				}
				// The adapter shows the list Utils.filterList returns, while the empty check below
				// tests myList itself.
				final List<offerBean> filteredList=Utils.filterList(myList);
				myCustomListAdapter mAdapter=new myCustomListAdapter(allOfferTabActivity.this, filteredList);
				myOfferListView.setAdapter(mAdapter);
		    
			// The progress dialog cannot be cancelled, so until this dismiss only "Go Back" closes
			// it.
			progressDialog.dismiss();
			
			try{
			
			// Covers a failed fetch, a non-1 status and an empty "outlet" array alike, since each
			// leaves myList with no beans.
			if(myList.size()==0)
			{
				AlertDialog.Builder emptyDialogBuilder=new AlertDialog.Builder(allOfferTabActivity.this);
				
				emptyDialogBuilder.setTitle("oops! there is a nothing right now");
				emptyDialogBuilder.setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						allOfferTabActivity.this.finish();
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
 * Downloads the image whose URL is in params[0] and shows it in a cancelable dialog holding a
 * zoomable view; as an inner class it writes the activity's bmp and myView.
 */
class fetchBigImageAsyncTask extends AsyncTask<String, String, String>
	{
		Dialog bigImageDialog;
		AlertDialog alertDialog;
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			// A bitmap from an earlier tap is recycled and its view removed from its old parent;
			// on the first tap bmp is null and nothing is freed.
			if(bmp!=null)
			{
				bmp.recycle();
				bmp=null;
				if (myView.getParent() != null)
					((ViewGroup)myView.getParent()).removeView(myView);
			}
			
			
			try
			{
				// Waiting dialog that cannot be cancelled; its cancel button stops the task, so
				// onPostExecute, which would close it, is skipped.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(allOfferTabActivity.this);
		 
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
			
			 // A new zoom view is inflated for every tap and replaces myView; onPostExecute puts
			 // it into the dialog.
			 myView=(TouchImageView)inflate.inflate(R.layout.pich_zoom_act,(ViewGroup)findViewById(R.layout.hotoffer_child_of_tabactivity));
			
		}

		@Override
		protected String doInBackground(String... params) {
			
			try{
				
				// run() is called directly, not posted, so the download runs on this worker thread
				// and bmp is set before doInBackground returns.
				new Runnable()
				{
					public void run()
					{
					bmp=Utils.getBitmapFromURL(params[0]);
					}
				}.run();
			   
			  }catch(Exception e)
              {
            	  e.printStackTrace();
              }
			
			
			
			// The return value is unused; the bitmap reaches onPostExecute through the shared bmp
			// field.
			return null;
		}
		
	@Override
	protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// onPostExecute already runs on the main thread, so runOnUiThread runs this Runnable
			// immediately.
			allOfferTabActivity.this.runOnUiThread(new Runnable() {
				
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
				
			
						// Tapping outside closes the image; the next tap then recycles bmp.
						bigImageDialog.setCanceledOnTouchOutside(true);
						
						// The waiting dialog is closed just before the image dialog is shown, so
						// the two do not overlap.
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
