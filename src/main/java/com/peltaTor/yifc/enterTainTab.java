/*
 * Lists outlet offers from the same JSON feed but keeps only outlets whose category contains "7",
 * and opens a zoomable large picture for a tapped row. onCreate starts fetchOutletHotTask only
 * when ConnectionDetector reports a connection; otherwise an alert closes the screen. The feed
 * task reads "status" and the "outlet" array, builds offerBean objects on the UI thread and passes
 * them through Utils.filterList to the list adapter. A row tap starts fetchBigImageAsyncTask with
 * the address stored in that row's logo tag. That task and the activity share bmp and myView, so
 * each tap releases the previous picture before loading the next.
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

public class enterTainTab extends Activity{
	
	Context c;
	public static String json_link = "http://offers-data.example/yifc/admin/file_data_new.txt";
	/**
	 * Image base: list logos come from base + "small/" + imgc, zoom pictures from base + "big/" +
	 * img.
	 */
	public static String json_link_for_images ="http://offers-data.example/yifc/images/";
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	ListView myOfferListView;
	/**
	 * Written by the image task's worker thread, shown on the UI thread, and recycled at the start
	 * of the next tap.
	 */
	public Bitmap bmp;
	TouchImageView myView;
	/**
	 * Every outlet that passed the "7" category test; only its size is checked for the
	 * empty-result dialog.
	 */
	List<offerBean> myList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotoffer_child_of_tabactivity);
		c = this;
		cd = new ConnectionDetector(getApplicationContext());
		c = this;
		myOfferListView = (ListView)findViewById(R.id.hotOfferChildOftabList);
		myList = new ArrayList<offerBean>();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		LinearLayout l_sms=(LinearLayout)findViewById(R.id.lin_app_sms);
		isInternetPresent = cd.isConnectingToInternet(); //checking for internet connection.
		try{
			// Without a connection neither the feed task nor the SMS handler is set up; the
			// alert's OK finishes the activity.
			if (isInternetPresent)
			{
				new fetchOutletHotTask().execute();
				l_sms.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Utils.showSmsDialog(c);
					}
				});
			}
			else{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle("No INTERNET Connection...");
				alertDialogBuilder
				.setMessage("Your Device is not connected to INTERNET")
				.setCancelable(true)
				.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					finish();		}
				});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
			}
		catch(Exception e){
			e.printStackTrace();
		}
		
		myOfferListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String id_=myList.get(position).getBean_id();
				String img_Link;
				// The row's list_logo view carries the big-picture address in its tag, which is
				// what the image task downloads.
				img_Link= view.findViewById(R.id.list_logo).getTag().toString();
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
	 * One-shot feed loader: progress dialog first, network and status check on the worker thread,
	 * then beans and adapter on the UI thread.
	 */
	class fetchOutletHotTask extends AsyncTask<String, String , JSONArray>
	{
		ProgressDialog progressDialog;
		/**
		 * Stays 11 when "status" cannot be read, which counts as failure because only 1 loads the
		 * outlets.
		 */
		int status=11;
		JSONArray myArray = new JSONArray();
		JSONObject newJObj = new JSONObject();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{
				progressDialog = new ProgressDialog(enterTainTab.this);
				progressDialog.setTitle("wait a moment please!");
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				// The only exit while loading, since the dialog itself is not cancelable;
				// cancelling stops onPostExecute from running, and finish leaves the screen.
				progressDialog.setButton(Dialog.BUTTON_NEGATIVE, "Go Back", new Dialog.OnClickListener() {

					@Override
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
			JSONParser jParser = new JSONParser();
			newJObj = jParser.getJSONFromUrl(json_link);
			try {

				status = newJObj.getInt("status");

			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			// Example: status 1 returns the "outlet" array; status 0 or a missing key returns the
			// empty starting array and posts the alert.
			if (status == 1) {
				try {
					myArray = newJObj.getJSONArray("outlet");
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Skips the alert if the activity is already closing, for example after Go
						// Back called finish.
						if (isFinishing()) return;
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								enterTainTab.this);
						alertDialogBuilder.setTitle("Oops...!!");
						alertDialogBuilder
								.setMessage("there is no item right now..")
								.setCancelable(true)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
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
			// Indexes run from result.length() down to 0, giving reverse feed order in myList; get
			// throws JSONException for any index it cannot read, and the catch logs it and
			// continues.
			for(int i=result.length();i>=0;i--){
				JSONObject obj = new JSONObject();
				offerBean bean = new offerBean();
				try {
					obj=(JSONObject)result.get(i);
					bean.setBean_id(obj.getString("id"));
					bean.setRetailerName(obj.getString("outletName"));
					bean.setOfferDeals(obj.getString("offerDeals"));
					bean.setLattitude(obj.getString("lattitude"));
					bean.setLongitude(obj.getString("longitude"));
					bean.setOffercategory(obj.getString("offercategory"));
					bean.setYifcLogo(json_link_for_images+"small/"+obj.getString("imgc"));
					bean.setYifcBigImage(json_link_for_images+"big/"+obj.getString("img"));
					// Only the exact string "1" sets the new-offer flag.
					bean.setNewOffer((obj.getString("isNewOffer").equals("1"))); 
					// keep only outlets of this screen's category
					if(bean.getOffercategory().contains("7")){
						myList.add(bean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The adapter receives the filtered list, but the empty check uses myList as built
			// above.
			List<offerBean> filteredList = Utils.filterList(myList);
			myCustomListAdapter mAdapter = new myCustomListAdapter(enterTainTab.this, filteredList);
			myOfferListView.setAdapter(mAdapter);
			progressDialog.dismiss();
			try{
				// Checks only the list size, so this dialog also appears when the status was not 1
				// and the "no item" alert was already posted.
				if(myList.size()==0){
					AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(enterTainTab.this);
					alertDialogBuilder_.setTitle("oops! there is a nothing");
					alertDialogBuilder_.setCancelable(false)
					.setPositiveButton("ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							finish();
						}
					});
					alertDialogBuilder_.create().show();
				}
			}catch(Exception e){}		}
	}
	/**
	 * Fetches one large picture per tap and shows it in a zoom dialog, reusing the activity's bmp
	 * and myView fields.
	 */
	class fetchBigImageAsyncTask extends AsyncTask<String , String , String>
	{
		 AlertDialog alertDialog;
		 Dialog d;
		 
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Recycling releases the old picture's memory; removing myView from its parent is
				// needed because a view already attached to a parent cannot go into a new dialog.
				if(bmp!=null){
					bmp.recycle();
					bmp=null;
					if (myView.getParent() != null)
						((ViewGroup) myView.getParent()).removeView(myView);
					}
				try{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(enterTainTab.this);
					alertDialogBuilder.setTitle("wait a moment please..!");
					alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton("cancel", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A cancelled AsyncTask skips onPostExecute, so no picture dialog
							// follows.
							fetchBigImageAsyncTask.this.cancel(true);
							dialog.cancel();
						}
					});
					 alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}catch(Exception e){}
				LayoutInflater inflate = (LayoutInflater) c.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				// Each tap inflates a fresh zoom view on the UI thread before the worker starts.
				myView = (TouchImageView) inflate.inflate(R.layout.pich_zoom_act,
						(ViewGroup)findViewById(R.layout.hotoffer_child_of_tabactivity));
				
			}

			@Override
			protected String doInBackground(String... arg0) {
				// Download errors are only logged, leaving bmp null for onPostExecute.
				try{bmp = Utils.getBitmapFromURL(arg0[0]);}catch(Exception e){try {e.printStackTrace();} catch (Exception e2) {e2.printStackTrace();}}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						try{
							myView.setBackgroundResource(R.drawable.offer_back);
							myView.setImageBitmap(bmp);			
							myView.setMaxZoom(4f);
							// The picture dialog uses the myDia style and closes on back or an
							// outside touch; the wait dialog is dismissed just before it shows.
							d = new AlertDialog.Builder(c,R.style.myDia).setView(myView).setCancelable
									(true).create();
							d.setCanceledOnTouchOutside(true);
							alertDialog.dismiss();
							d.show();
						} catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}
	}
}
