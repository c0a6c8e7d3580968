/*
 * Loads offers from a remote JSON feed on a background task and lists those whose category string
 * contains "6". Tapping a row downloads a large image and shows it in a zoomable dialog. onCreate
 * checks the connection first: online, it starts fetchOutletHotTask and wires the SMS panel;
 * offline, it shows an alert whose OK button closes the activity. fetchOutletHotTask reads
 * "status" and "outlet" off the UI thread, builds offerBean objects in onPostExecute and hands
 * Utils.filterList(myList) to myCustomListAdapter. fetchBigImageAsyncTask reuses the activity
 * fields bmp and myView on every run, so each run first releases what the previous run left
 * behind.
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

public class othersTabAct     extends Activity    {
	/**
	 * Read by doInBackground when the task runs, so changing this static field before a fetch
	 * changes where that fetch goes.
	 */
	public static String  json_link="http://offers-one.example/app/admin/file_data_new.txt";
	
	/**
	 * Base for both image URLs built in onPostExecute; "small/" or "big/" plus the entry's file
	 * name is appended, so it must end with a slash.
	 */
	public static String  json_link_for_images= "http://offers-one.example/app/images/";
	/**
	 * Holds every parsed entry that passed the category test, in reverse feed order.
	 */
	List<offerBean>myList;
	ListView myOfferListView;
	/**
	 * Zoom view made by the most recent image task; the next run detaches it from its parent
	 * before inflating a fresh one.
	 */
	TouchImageView	myView;
	/**
	 * Written by fetchBigImageAsyncTask on its worker thread, drawn on the UI thread, and recycled
	 * at the start of the next image run.
	 */
	public Bitmap bmp;
	/**
	 * Set to this activity so the inner tasks can reach the inflater service and build dialogs.
	 */
	Context c;
	Boolean isInternetPresent =false;
    ConnectionDetector cd;
	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.hotoffer_child_of_tabactivity);
        c= this;
         cd= new ConnectionDetector(getApplicationContext());
        c=this;
        myOfferListView= (ListView)findViewById(R.id.hotOfferChildOftabList);
        myList=new ArrayList<offerBean>();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        LinearLayout l_sms= (LinearLayout)findViewById(R.id.lin_app_sms);
        // Checked once here; the result alone decides between fetching and the offline alert, with
        // no later re-check.
        isInternetPresent= cd.isConnectingToInternet();
        
         try{
        if (isInternetPresent){
        
        	
        	// The task's onPreExecute puts up the progress dialog before the network call starts.
        	new fetchOutletHotTask().execute();
        	    	
        	// The SMS panel listener is attached only on the online path, so offline a tap on the
        	// panel does nothing.
        	l_sms.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				Utils.showSmsDialog(c);				
    			}
    		});
        }
        else 
        {
			// Offline path: nothing is fetched. OK closes the activity, while back only dismisses
			// the dialog (cancelable) and leaves the empty list on screen.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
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
		
		}}catch(Exception e){
			e.printStackTrace();
		}
        																																			 
        // A tap reads the image URL from the tag on the row's list_logo view and starts a new
        // download task with it.
        myOfferListView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                  myList.get(position).getBean_id();
                 
                String img_Link=(String)view.findViewById(R.id.list_logo).getTag().toString();
              
                try{
                	 new fetchBigImageAsyncTask().execute(img_Link);
                }catch(Exception e){}
				}
			});        																																																			
	}
	/**
	 * Loads the offer feed and fills the list. "Go Back" cancels the task, so onPostExecute is
	 * skipped.
	 */
	class fetchOutletHotTask extends AsyncTask<String , String ,JSONArray >{
		
/**
 * Starts at a value other than 1, so if "status" is missing or unreadable the check below takes
 * the no-item branch.
 */
int status=11;
		
   ProgressDialog progressDialog;

		/**
		 * Starts empty, so any failure returns a zero-length array and onPostExecute's loop runs
		 * no times.
		 */
		JSONArray myArray=new JSONArray();
		JSONObject newJObj = new JSONObject();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		
try{
			progressDialog   = new ProgressDialog(othersTabAct.this);
			
			progressDialog.setTitle("wait a moment please!");
			progressDialog.setMessage("Loading...");
			// The dialog ignores back; only its "Go Back" button closes it, which cancels the task
			// and finishes the activity.
			progressDialog.setCancelable(false);
			progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Go Back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
				    	fetchOutletHotTask.this.cancel(true);
				    	
				     
				        dialog.dismiss();
				      
				        
				    	finish();   
				    	
				    }
				});
			
			
			progressDialog.show();
		
}catch(Exception e){}
		}
		
		
		@Override
		protected JSONArray doInBackground(String... params) {
			JSONParser jParser= new JSONParser();
			// Network access happens here on the worker thread.
			newJObj=jParser.getJSONFromUrl(json_link);
			
			try {
				status=newJObj.getInt("status");
			} catch (JSONException e1) {
				
				e1.printStackTrace();
			}
			
			// Only status 1 reads the "outlet" array. Any other value posts an alert to the UI
			// thread, because dialogs cannot be built from this worker thread.
			if(status==1){
				try{
					myArray= newJObj.getJSONArray("outlet");
		        
				}
				catch(JSONException e){
					e.printStackTrace();
				}
			}
			
		else{
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Skips the dialog if the activity is already closing, for example after "Go
					// Back".
					if (isFinishing()) return;
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(othersTabAct.this);
					
					alertDialogBuilder.setTitle("Oops...!!");
					alertDialogBuilder
							.setMessage("there is no item right now..").setCancelable(true)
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
			// In the failure case this is the empty array, so onPostExecute still runs, finds
			// nothing and shows its own empty-list alert as well.
			return myArray;
			
		}//doine background
		
		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			
		
			// Walks from the last index down to 0, so myList ends up in reverse feed order: for
			// three entries, indices 2, 1, 0.
			for(int i=result.length()-1;i>=0;i--){
				JSONObject obj=new JSONObject();
				offerBean bean = new offerBean();
				try {
					// A missing key throws JSONException, which drops only this entry because the
					// catch is inside the loop.
					obj= (JSONObject)result.get(i);
					
					bean.setBean_id(obj.getString("id"));
					bean.setRetailerName(obj.getString("outletName"));
					bean.setOfferDeals(obj.getString("offerDeals"));
					bean.setLattitude(obj.getString("lattitude"));
					bean.setLongitude(obj.getString("longitude"));
					bean.setOffercategory(obj.getString("offercategory"));
					// Example: imgc "a.png" gives json_link_for_images + "small/a.png"; the big
					// image uses "big/" and the img key.
					bean.setYifcLogo(json_link_for_images+"small/"+obj.getString("imgc"));
					bean.setYifcBigImage(json_link_for_images+"big/"+obj.getString("img"));
					
					
					// True only for the exact string "1"; "true" or "01" gives false.
					bean.setNewOffer(obj.getString("isNewOffer").equals("1"));
					// The category test below is a substring match, so values such as "16" or
					// "2,6" also pass.
					bean.setOffercategory(obj.getString("offercategory"));
				
					// only offers of category 6 belong to this tab
					if(bean.getOffercategory().contains("6"))
			  myList.add(bean);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}//for loop 
			List<offerBean>filteredList= Utils.filterList(myList);
			myCustomListAdapter mAdapter= new myCustomListAdapter(othersTabAct.this, filteredList);
			myOfferListView.setAdapter(mAdapter);
			// The progress dialog closes only after the adapter is set.
			progressDialog.dismiss();
			
			try{
		        // Tests myList, not the filtered list. This alert cannot be dismissed with back,
		        // and its OK closes the activity.
		        if(myList.size()==0){
				AlertDialog.Builder  alertDialogBuilder_= new AlertDialog.Builder(othersTabAct.this);
				alertDialogBuilder_.setTitle("oops! there is a nothing right now");
				alertDialogBuilder_.setCancelable(false).setPositiveButton("ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						finish();
						
					}
				});
				
				AlertDialog alertDialog_= alertDialogBuilder_.create();
				alertDialog_.show();
			}}catch(Exception e){}
		}
		
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		
	}
	
	
	
	
/**
 * Each run frees the previous image, shows a wait dialog, downloads into bmp, then shows myView in
 * its own dialog.
 */
class fetchBigImageAsyncTask extends AsyncTask<String  ,String ,String>//get the bitmap image from the web.
{
	AlertDialog alertDialog;
	Dialog d;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// bmp is non-null only after an earlier download. Recycling frees its pixels, and the old
		// view is detached so it no longer sits in the previous dialog.
		if(bmp !=null)
	        {
	            bmp.recycle();
	            bmp=null;
	              	                                       
				   if (myView.getParent() != null)
					   ((ViewGroup)myView.getParent()).removeView(myView);
	        }
		
		
		
		
        
        // Back cannot dismiss this wait dialog; its "cancel" button cancels the task, so the image
        // dialog never appears.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(othersTabAct.this);
		alertDialogBuilder.setTitle("wait a moment please..!");
	
		alertDialogBuilder
			.setCancelable(false)
		
			.setPositiveButton("cancel",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
           fetchBigImageAsyncTask.this.cancel(true);
					dialog.cancel();
					
				}
			});
		alertDialog = alertDialogBuilder.create();
		
		alertDialog.show();
		
		LayoutInflater inflate= (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		 // A new view is inflated on every run.
		 myView=(TouchImageView)inflate.inflate(R.layout.pich_zoom_act,(ViewGroup)findViewById(R.layout.hotoffer_child_of_tabactivity));
		
        
	}
	
	@Override
	protected String doInBackground(String... params) {
		  
		
            try
            {
            	 
            	// On an exception bmp stays null, because onPreExecute has already cleared it.
            	bmp= Utils.getBitmapFromURL(params[0]);
            }
            catch (Exception e) 
            {
                e.printStackTrace();
            }
		// The result is unused; the bitmap reaches onPostExecute through the bmp field.
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) 
	{
		super.onPostExecute(result);
		
		// onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable at
		// once.
		runOnUiThread(new Runnable() 
		{
			
			@Override
			public void run() {
			
		try{
				
			
						
				                                         myView.setBackgroundResource(R.drawable.offer_back);
					                                         myView.setImageBitmap(bmp);
			 myView.setMaxZoom(4f);
				                                         // Back or a touch outside closes the image dialog;
				                                         // the wait dialog is dismissed just before it shows.
				                                         d= new AlertDialog.Builder(c,R.style.myDia).setView(myView).setCancelable(true).create();
				                                        
				                                         d.setCanceledOnTouchOutside(true);
				                                         
				                                        alertDialog.dismiss();
				                                        d.show();
				                                        
			}catch(Exception e){e.printStackTrace();}
}
		});
	}
}//fetchBigImageAsyncTask
 

	
}//main class
