/*
 * Lists outlets from the shared offer feed whose offercategory contains "9". On create it checks
 * connectivity and either starts fetchOutletHotTask or shows an offline dialog that closes the
 * activity. fetchOutletHotTask reads the feed on a worker thread, builds offerBean objects on the
 * UI thread, and hands the list returned by Utils.filterList to myCustomListAdapter. A row tap
 * runs fetchBigImageAsyncTask, which downloads the large image into the shared bmp field and opens
 * it in a zoomable dialog after recycling the previous bitmap.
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

public class technoTab extends Activity  {


	/**
	 * Feed read by fetchOutletHotTask; the category filtering of its "outlet" array happens on the
	 * device in onPostExecute.
	 */
	public static String json_link ="http://offers.example/app/admin/file_data_new.txt";
	/**
	 * Base for image URLs: "small/" plus imgc gives the list logo and "big/" plus img the full
	 * image, so img "b.jpg" becomes this base followed by "big/b.jpg".
	 */
	public static String json_link_for_images =
			"http://offers.example/app/images/";
	
	
	ListView myOfferListView;
	/**
	 * Beans for category 9 in reverse of feed order; the empty check after loading reads this
	 * list, not the filtered one.
	 */
	List<offerBean> myList;
	Context c;
	/**
	 * Shared between the image task's worker step, which fills it, and its UI steps, which show it
	 * and later recycle it.
	 */
	public Bitmap bmp;
	/**
	 * Kept so the next image load can detach it from the dialog it was shown in.
	 */
	TouchImageView myView;

	ConnectionDetector cd;
	Boolean isInternetPresent = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotoffer_child_of_tabactivity);
		c = this;

		cd = new ConnectionDetector(getApplicationContext());

		
		
		c = this;
		myOfferListView = (ListView) findViewById(R.id.hotOfferChildOftabList);

		myList = new ArrayList<offerBean>();

		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inPurgeable = true;

		LinearLayout l_sms=(LinearLayout) findViewById(R.id.lin_app_sms);
		
		 // The list loads and the SMS row gets its listener only when a connection is present;
		 // offline, the dialog's OK closes the activity.
		 isInternetPresent = cd.isConnectingToInternet();
		 try{
		if (isInternetPresent) {

		
			new fetchOutletHotTask().execute();
			
			l_sms.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utils.showSmsDialog(c);
				}
			});

	} else {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle("No INTERNET Connection...");

		// set dialog message
		alertDialogBuilder
				.setMessage("Your Device is not connected to INTERNET")
				.setCancelable(true)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();

					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}
}catch(Exception e){
e.printStackTrace();
}

		// Set in both branches; offline the list has no rows, so this listener never fires.
		myOfferListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				myList.get(pos).getBean_id();

				// The big-image URL comes from the tag on the row's list_logo view, not from
				// myList, so it depends on that view holding the URL as its tag.
				String img_Link = view.findViewById(R.id.list_logo).getTag()
						.toString();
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
	 * Downloads the feed on a worker thread and builds the beans and adapter on the UI thread once
	 * it returns.
	 */
	class fetchOutletHotTask extends AsyncTask<String, String, JSONArray> {
		ProgressDialog progressDialog;
		/**
		 * Starts at 11 so that a missing status field falls into the no-items branch like any
		 * value other than 1.
		 */
		int status = 11;
		JSONArray myArray = new JSONArray();
		JSONObject newJObj = new JSONObject();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				 
				progressDialog = new ProgressDialog(technoTab.this);
				progressDialog.setTitle("wait a moment please!");
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				// Back cannot close this dialog, so Go Back is the way out while loading; it
				// cancels the task, so onPostExecute does not run, and closes the activity.
				progressDialog.setButton(Dialog.BUTTON_NEGATIVE, "Go Back",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								fetchOutletHotTask.this.cancel(true);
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
			
			newJObj = jParser.getJSONFromUrl(json_link);

			try {
				status = newJObj.getInt("status");
			} catch (JSONException e1) {

				e1.printStackTrace();
			}

			// Only status 1 reads the outlet array; any other status, including the default 11,
			// returns the empty array made with the task.
			if (status == 1) {
				try {
					myArray = newJObj.getJSONArray("outlet");
				} catch (JSONException e) {

					e.printStackTrace();
				}
			} else {

				// Posted to the UI thread because this runs on the worker thread; the isFinishing
				// check skips it once the activity is closing.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (isFinishing()) return;
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								technoTab.this);
						alertDialogBuilder.setTitle("Oops...!!");

						alertDialogBuilder
								.setMessage("there is no item right now..")
								.setCancelable(true)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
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

			// Indices run downward, so beans enter myList in reverse of feed order; a
			// JSONException on one element only skips that element.
			for (int i = result.length(); i >= 0; i--) {
				JSONObject obj = new JSONObject();
				offerBean bean = new offerBean();

				try {
					obj = (JSONObject) result.get(i);

					bean.setBean_id(obj.getString("id"));
					bean.setRetailerName(obj.getString("outletName"));
					bean.setOfferDeals(obj.getString("offerDeals"));
					bean.setLattitude(obj.getString("lattitude"));
					bean.setLongitude(obj.getString("longitude"));
					bean.setOffercategory(obj.getString("offercategory"));
					bean.setYifcLogo(json_link_for_images +"small/"+ obj.getString("imgc"));
					bean.setYifcBigImage(json_link_for_images+"big/" + obj.getString("img"));
					// Only the exact string "1" marks the offer as new; any other value gives
					// false.
					bean.setNewOffer(obj.getString("isNewOffer").equals("1"));

					// keep only offers of this tab's category
					if (bean.getOffercategory().contains("9")) {
						myList.add(bean);

					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
			// The adapter receives the list returned by Utils.filterList, not myList itself.
			List<offerBean> filteredList = Utils.filterList(myList);
			
			myCustomListAdapter mAdapter = new myCustomListAdapter(technoTab.this,
					filteredList);
			myOfferListView.setAdapter(mAdapter);
			// Dismissed after the adapter is set, so the loading dialog stays up through the whole
			// build.
			progressDialog.dismiss();
			try {
				// Only the size of myList is tested, so when status was not 1 this dialog opens as
				// well as the one posted from doInBackground, and both close the activity.
				if ((myList.size() == 0)) {
					AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(
							technoTab.this);

					alertDialogBuilder_.setTitle("oops! there is a nothing");
					alertDialogBuilder_
							.setCancelable(false)
							.setPositiveButton("ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										
											finish();

										}
									});
					AlertDialog alerts = alertDialogBuilder_.create();
					alerts.show();
				}

			} catch (Exception e) {

			}

		}
	}

	/**
	 * Loads one outlet's large image, whose URL is the single execute argument, and opens it in a
	 * cancellable zoom dialog.
	 */
	class fetchBigImageAsyncTask extends AsyncTask<String, String, String> {

		Dialog d;
		AlertDialog alertDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The null check on bmp also guards the first tap, when myView is still null; later
			// loads recycle the old image and detach the old view, since a view with a parent
			// cannot be set into another dialog.
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
				if (myView.getParent() != null)
					((ViewGroup) myView.getParent()).removeView(myView);
			}
			try {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						technoTab.this);
				alertDialogBuilder.setTitle("wait a moment please..!");
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton("cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										fetchBigImageAsyncTask.this.cancel(true);
										dialog.cancel();
									}
								});
				alertDialog = alertDialogBuilder.create();

				alertDialog.show();
			} catch (Exception e) {

			}

			LayoutInflater inflate = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh TouchImageView for each load, so no view is shared between image dialogs.
			myView = (TouchImageView) inflate.inflate(R.layout.pich_zoom_act,
					(ViewGroup) findViewById(R.layout.hotoffer_child_of_tabactivity));
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// Stored in the activity field; onPostExecute reads bmp rather than a result, so
				// this returns null.
				bmp = Utils.getBitmapFromURL(params[0]);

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

						// Cancelable plus setCanceledOnTouchOutside let either back or a tap
						// outside close the image dialog.
						d = new AlertDialog.Builder(c, R.style.myDia)
								.setView(myView).setCancelable(true).create();
						d.setCanceledOnTouchOutside(true);
						alertDialog.dismiss();
						d.show();

					} catch (Exception exx) {
						exx.printStackTrace();
					}

				}
			});
		}
	}

}
