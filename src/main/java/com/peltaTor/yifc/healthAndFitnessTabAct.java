/*
 * Shows a list of offers fetched as JSON from a server, keeping only entries whose offer category
 * string contains "3", and opens a tapped row's image in a zoomable dialog. onCreate checks
 * connectivity once, then either starts fetchOutletHotTask or shows a dialog that closes the
 * activity. fetchOutletHotTask downloads and parses the document off the UI thread, builds
 * offerBean items into myList and binds a filtered list to the ListView. Tapping a row starts
 * fetchBigImageAsyncTask, which shares the bmp and myView fields with the activity so that each
 * new load can release the previous bitmap and view.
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

public class healthAndFitnessTabAct extends Activity {
	Context c;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	List<offerBean> myList;
	ListView myOfferListView;
	/**
	 * json_link is the offers document; json_link_for_images is joined with "small/" or "big/" and
	 * an image file name to build each offer's two image URLs.
	 */
	public static String json_link="http://offers.example/yifc/admin/file_data_new.txt";
	public static String json_link_for_images="http://offers.example/yifc/images/";
	/**
	 * Written by fetchBigImageAsyncTask on a background thread, read on the UI thread when the
	 * image dialog is built, and recycled before the next download.
	 */
	public Bitmap bmp;
	TouchImageView myView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotoffer_child_of_tabactivity);	
		c=this;
		cd = new ConnectionDetector(getApplicationContext());
		c=this;
		myOfferListView = (ListView)findViewById(R.id.hotOfferChildOftabList);
		myList = new ArrayList<offerBean>();
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
	    LinearLayout l_sms=(LinearLayout)findViewById(R.id.lin_app_sms);
			
		// Connectivity is checked only here; without it no task starts, the list gets no adapter,
		// and only the offline dialog appears.
		isInternetPresent = cd.isConnectingToInternet();
		try{
			if (isInternetPresent)
			{
				new fetchOutletHotTask().execute();
				// The SMS click handler is installed only on the online path, so offline the l_sms
				// view has no listener.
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
				// set title
				 
					alertDialogBuilder.setTitle("No INTERNET Connection...");
		    		// set dialog message
					alertDialogBuilder.setMessage("Your Device is not connected to INTERNET")
					.setCancelable(true)
					.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id)
							{   					    
						         dialog.cancel();				    
						         finish();
						    }
			    	});
		
					 
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();	
				
			}
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }	
		 // Registered on both paths, but offline the list has no adapter, so there are no rows to
		 // click.
		 myOfferListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				String offer_id = myList.get(position).getBean_id();
				// The image URL is read from the tag on the row's list_logo view rather than from
				// myList, so it depends on that tag having been set when the row was built.
				String img_Link = v.findViewById(R.id.list_logo).getTag().toString();
			
				
				try{
		    		new fetchBigImageAsyncTask().execute(img_Link);
		    	}catch(Exception e){}
				
			}

			
		});
		 
		
	}	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}
	/**
	 * One fetch of the offers document: onPreExecute shows a blocking progress dialog,
	 * doInBackground extracts the "outlet" array, and onPostExecute turns it into rows. status
	 * starts at 11 so that a failed "status" read is handled like any value other than 1.
	 */
	class fetchOutletHotTask extends AsyncTask<String, String,JSONArray>
	{
		ProgressDialog progressDialog;
		int status=11;
		JSONArray myArray=new JSONArray();
		JSONObject newJObj=new JSONObject();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{
				 progressDialog = new ProgressDialog(healthAndFitnessTabAct.this);
			 	progressDialog.setTitle("wait a moment please!");
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				// The dialog is not cancelable, so this button is the only way out; cancelling the
				// task keeps onPostExecute from running, and finish closes the activity.
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Go Back",  new DialogInterface.OnClickListener()
				{
				 public void onClick(DialogInterface dialog, int which)
				 {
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
		
			JSONParser jParser = new JSONParser();
			newJObj=jParser.getJSONFromUrl(json_link);
			try {
				// If the response has no integer "status", status keeps 11 and the else branch
				// shows the "no item" dialog.
				status=newJObj.getInt("status");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(status==1)
			{
			
				try {
					// If "outlet" is missing or not an array, myArray stays the empty array made
					// with the task, and onPostExecute sees a length of 0.
					myArray=newJObj.getJSONArray("outlet");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else
			{
				 // Dialogs must be built on the UI thread, so this one is posted from the
				 // background thread; the empty myArray is still returned afterward.
				 runOnUiThread(new Runnable(){
				        public void run() {
				        	
				        		
				            
				        		try{
				        			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(healthAndFitnessTabAct.this);
				    				// set title
				    				    alertDialogBuilder.setTitle("Oops...!!");
				        		// set dialog message
				    				alertDialogBuilder.setMessage("there is no item right now..")
				    				.setCancelable(true)
				    				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				    					public void onClick(DialogInterface dialog,int id)
				    						{   					    
				    						     dialog.cancel();
				    						    
				    						     finish();
				    						
				    						    
				    						}
				    			    	});
				    				 
				    					 
				    					// create alert dialog
				    					AlertDialog alertDialog = alertDialogBuilder.create();
				    					alertDialog.show();	
				    				
				        		}catch(Exception e){}
				        	
				            }
				   });
				
			}
				return myArray;
			
		}
		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			int len=result.length();
			// Walks from the last index down: with three entries it reads 2, 1, 0, so rows are
			// added in reverse of the server's order.
			for (int i = len - 1; i >=0; i--) {
				
				JSONObject newJObj=new JSONObject();
				offerBean bean=new offerBean();
	            try {
	                // A missing key throws JSONException, which skips only this entry; the partly
	                // filled bean is dropped.
	                JSONObject obj  = (JSONObject)result.get(i);
	                bean.setBean_id(obj.getString("id"));
	                bean.setRetailerName(obj.getString("outletName"));
	                bean.setOfferDeals(obj.getString("offerDeals"));
	                bean.setLattitude(obj.getString("lattitude"));
	                bean.setLongitude(obj.getString("longitude"));
	                bean.setYifcLogo((json_link_for_images)+"small/"+obj.getString("imgc"));
	                bean.setYifcBigImage((json_link_for_images)+"big/"+obj.getString("img"));
	              String isNewOffer = obj.getString("isNewOffer");
	                // Only the exact string "1" marks a new offer; any other value gives false.
	                if(isNewOffer.equals("1"))
	                	bean.setNewOffer(true);
	                else
	                	bean.setNewOffer(false);
	                bean.setOffercategory(obj.getString("offercategory"));
					// contains is a substring test, so category strings such as "13" or "3,5" also
					// pass.
					if(bean.getOffercategory().contains("3"))
	                myList.add(bean);
	                
	            } catch (JSONException e) {

	            e.printStackTrace();

	            }
	        }
			// The adapter gets whatever Utils.filterList returns for myList, not myList itself.
			List<offerBean> filteredList=Utils.filterList(myList);
	        myCustomListAdapter mAdapter = new myCustomListAdapter(healthAndFitnessTabAct.this, filteredList);
	        myOfferListView.setAdapter(mAdapter);
	        progressDialog.dismiss();
	        try{
				// The empty check uses the unfiltered myList, and status == 1 keeps this dialog
				// from stacking on the "no item" dialog shown for other statuses. Example: status
				// 1 with five outlets, none containing "3", leaves size 0 and shows it.
				if(myList.size()==0 && status == 1)
				{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(healthAndFitnessTabAct.this);
					alertDialogBuilder.setTitle("oops! there is a nothing right now");
					alertDialogBuilder.setCancelable(false)
					.setPositiveButton("ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id)
							{   					    
							     dialog.cancel();				    
							     finish();
							}
			    	});
					alertDialogBuilder.create().show();
				}
				}catch(Exception e){}
		} 
	}
	/**
	 * Loads one full-size image and shows it in a zoomable dialog, passing the bitmap through the
	 * shared bmp field rather than the task result, so each run's onPreExecute frees what the
	 * previous run left.
	 */
	class fetchBigImageAsyncTask extends AsyncTask<String, String,String>
	{
		Dialog d;
		AlertDialog alertDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Frees the previous bitmap's pixels and detaches the old zoom view from its dialog
			// layout before myView is replaced below.
			if(bmp!=null)
			{
				bmp.recycle();
				bmp=null;
				if (myView.getParent() != null)
					((ViewGroup) myView.getParent()).removeView(myView);
			}
			try{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(healthAndFitnessTabAct.this);
				// set title
				 
				    alertDialogBuilder.setTitle("wait a moment please..!");
	    		// set dialog message
				alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id)
						{   					    
						    // A cancelled task does not reach onPostExecute, so the image dialog
						    // never opens; any bitmap already downloaded stays in bmp until the
						    // next onPreExecute.
						    fetchBigImageAsyncTask.this.cancel(true);
						    dialog.cancel();
						    
						}
				});

					// create alert dialog
				 alertDialog = alertDialogBuilder.create();
				
					// show it
					alertDialog.show();
					
			}catch(Exception e){}
			LayoutInflater inflate = (LayoutInflater) c.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // A new TouchImageView is inflated for every tap, so each image dialog gets its own
            // view.
            myView = (TouchImageView) inflate.inflate(R.layout.pich_zoom_act, (ViewGroup) findViewById(R.layout.hotoffer_child_of_tabactivity));
		}
			
		@Override
		protected String doInBackground(String... params) {
			try
			{
				 // On any exception bmp stays null, and that null is later passed to
				 // setImageBitmap.
				 bmp=Utils.getBitmapFromURL(params[0]);
				
			}
			catch(Exception ee)
			{
				try
				{
					ee.printStackTrace();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			
			
			return null;
		}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				// onPostExecute already runs on the UI thread, so runOnUiThread executes this
				// Runnable immediately.
				healthAndFitnessTabAct.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try
						{
						
						myView.setBackgroundResource(R.drawable.offer_back);
			            myView.setImageBitmap(bmp);
				
			            myView.setMaxZoom(4f);
			            d = new AlertDialog.Builder(c, R.style.myDia)
			            .setView(myView)
			            .setCancelable(true)
			            .create();
		        		d.setCanceledOnTouchOutside(true);
		        		
		        		// The waiting dialog closes only after the image dialog is built; if a
		        		// call above throws, control skips to the catch and the waiting dialog
		        		// stays until its cancel button is pressed.
		        		alertDialog.dismiss();
		        		d.show();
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
