/*
 * Shows spa and saloon offers in a list, with a full-size image on tap. On create it checks
 * connectivity and then either starts fetchOutletHotTask or shows an offline dialog that closes
 * the activity. fetchOutletHotTask downloads the offer feed on a worker thread, builds offerBean
 * objects for outlets whose offercategory contains "5", and fills the ListView through
 * myCustomListAdapter. A row tap starts fetchBigImageAsyncTask, which downloads the large image
 * into the shared bmp field and shows it in a zoomable TouchImageView dialog, recycling the
 * previous bitmap first.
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

//*** Spa and saloon  category all details...////

public class spaAndSaloonTabAct extends Activity {

	/**
	 * Feed read by fetchOutletHotTask; the category filtering of its "outlet" array happens on the
	 * device in onPostExecute, not in the request.
	 */
	public static String json_link ="http://offers.example/app/admin/file_data_new.txt";
	
	
	ListView myOfferListView;
	/**
	 * Holds the matching beans in reverse of feed order; the empty check after loading reads this
	 * list, not the result of Utils.filterList.
	 */
	List<offerBean> myList;
	Context c;
	/**
	 * Written by fetchBigImageAsyncTask's background step and read in its UI step, and recycled
	 * before the next image load starts.
	 */
	public Bitmap bmp;
	/**
	 * Kept between loads so the next image task can detach it from the dialog it was shown in.
	 */
	TouchImageView myView;
	/**
	 * Base for image URLs: onPostExecute appends "small/" plus imgc for the list logo and "big/"
	 * plus img for the full image, so imgc "a.png" gives this base followed by "small/a.png".
	 */
	public static String json_link_for_images =
			"http://offers.example/app/images/";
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
		 // offline, the OK button of the dialog below closes the activity.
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

				// The big-image URL is read from the tag on the row's list_logo view rather than
				// from myList, so it depends on that view carrying the URL as its tag.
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
	 * Fetches and parses the feed off the UI thread, then builds beans and the adapter on the UI
	 * thread in onPostExecute.
	 */
	class fetchOutletHotTask extends AsyncTask<String, String, JSONArray> {
		ProgressDialog progressDialog;
		/**
		 * Starts at 11 so that a missing or unreadable status field takes the same no-items branch
		 * as any value other than 1.
		 */
		int status = 11;
		JSONArray myArray = new JSONArray();
		JSONObject newJObj = new JSONObject();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				 
				progressDialog = new ProgressDialog(spaAndSaloonTabAct.this);
				progressDialog.setTitle("wait a moment please!");
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				// Back cannot dismiss this dialog, so Go Back is the only way out while loading;
				// it cancels the task, which keeps onPostExecute from running, and closes the
				// activity.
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
				// Only status 1 reads the outlet array; status 0, or an absent field that leaves
				// status at 11, returns the empty array created with the task.
				status = newJObj.getInt("status");
			} catch (JSONException e1) {

				e1.printStackTrace();
			}

			if (status == 1) {
				try {
					myArray = newJObj.getJSONArray("outlet");
				} catch (JSONException e) {

					e.printStackTrace();
				}
			} else {

				// This runs on a worker thread, so the dialog is posted to the UI thread; the
				// isFinishing check skips it once the activity is closing.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (isFinishing()) return;
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								spaAndSaloonTabAct.this);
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
					bean.setYifcLogo(json_link_for_images +"small/"+ obj.getString("imgc"));
					bean.setYifcBigImage(json_link_for_images+"big/" + obj.getString("img"));
					// Only the exact string "1" marks an offer as new; any other value gives
					// false.
					bean.setNewOffer(obj.getString("isNewOffer").equals("1"));
					bean.setOffercategory(obj.getString("offercategory"));

					// keep only offers of the spa and saloon category
					if (bean.getOffercategory().contains("5")) {
						myList.add(bean);

					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
			// The adapter is given the list returned by Utils.filterList rather than myList
			// itself.
			List<offerBean> filteredList = Utils.filterList(myList);
			
			myCustomListAdapter mAdapter = new myCustomListAdapter(spaAndSaloonTabAct.this,
					filteredList);
			myOfferListView.setAdapter(mAdapter);
			// Dismissed only after the adapter is set, so the loading dialog covers the whole
			// build.
			progressDialog.dismiss();
			try {
				// Requiring status 1 keeps this dialog from appearing on top of the no-item dialog
				// already posted from doInBackground; it covers a valid feed with no outlet in
				// category 5.
				if ((myList.size() == 0 && status == 1)) {
					AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(
							spaAndSaloonTabAct.this);

					alertDialogBuilder_
							.setTitle("oops! there is a nothing right now");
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
	 * Loads one outlet's large image, whose URL is the single execute argument, and shows it in a
	 * cancellable zoom dialog.
	 */
	class fetchBigImageAsyncTask extends AsyncTask<String, String, String> {

		Dialog d;
		AlertDialog alertDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The null check on bmp also covers the first tap, when myView is still null; later
			// taps recycle the old image and detach the old view, since a view that still has a
			// parent cannot be set into a new dialog.
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
				if (myView.getParent() != null)
					((ViewGroup) myView.getParent()).removeView(myView);
			}
			try {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						spaAndSaloonTabAct.this);
				alertDialogBuilder.setTitle("wait a moment please..!");
				// The cancel button cancels the task; a cancelled AsyncTask gets no onPostExecute,
				// so the image dialog does not open.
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
			// A new TouchImageView for each load, so each image dialog holds its own view.
			myView = (TouchImageView) inflate.inflate(R.layout.pich_zoom_act,
					(ViewGroup) findViewById(R.layout.hotoffer_child_of_tabactivity));
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// The bitmap goes straight into the activity field; onPostExecute reads bmp rather
				// than a result value, which is why this returns null.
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

						// Cancelable together with setCanceledOnTouchOutside lets either back or a
						// tap outside close the image dialog.
						d = new AlertDialog.Builder(c, R.style.myDia)
								.setView(myView).setCancelable(true).create();
						d.setCanceledOnTouchOutside(true);
						// The waiting dialog is dismissed just before the image dialog shows, so
						// the two never stack.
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
