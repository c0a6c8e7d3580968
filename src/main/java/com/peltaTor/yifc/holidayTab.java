/*
 * Shows offers fetched as JSON from a server, keeping entries whose offer category string contains
 * "8", and opens a tapped row's image in a zoomable dialog. onCreate checks connectivity once and
 * either starts fetchOutletHotTask or shows a dialog that closes the activity. fetchOutletHotTask
 * parses the "outlet" array in the background, fills myList and binds a filtered list to the
 * ListView. A row tap runs fetchBigImageAsyncTask, which shares bmp and myView with the activity
 * so each load can free the previous image.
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

public class holidayTab extends Activity {
	Context c;

	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	List<offerBean> myList;
	ListView myOfferListView;
	/**
	 * Image URLs are built by joining json_link_for_images with "small/" or "big/" and the file
	 * name from each entry.
	 */
	public static String json_link = "http://offers.example/yifc/admin/file_data_new.txt";
	public static String json_link_for_images = "http://offers.example/yifc/images/";
	/**
	 * Shared between fetchBigImageAsyncTask's background and UI steps, and recycled at the start
	 * of each new image load.
	 */
	public Bitmap bmp;
	TouchImageView myView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotoffer_child_of_tabactivity);
		c = this;

		cd = new ConnectionDetector(getApplicationContext());
		c = this;
		LinearLayout l_sms=(LinearLayout)findViewById(R.id.lin_app_sms);
		myOfferListView = (ListView) findViewById(R.id.hotOfferChildOftabList);
		myList = new ArrayList<offerBean>();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		// Checked once; offline, no task starts, the list stays without an adapter, and the
		// dialog's OK button finishes the activity.
		isInternetPresent = cd.isConnectingToInternet();
		try {
			if (isInternetPresent) {
				new fetchOutletHotTask().execute();
				l_sms.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Utils.showSmsDialog(c);

					}
				});
			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);
				// set title

				alertDialogBuilder.setTitle("No INTERNET Connection...");
				// set dialog message
				alertDialogBuilder
						.setMessage("Your Device is not connected to INTERNET")
						.setCancelable(true)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										finish();
									}
								});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set in both cases, though rows exist only after fetchOutletHotTask has set an adapter.
		myOfferListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
									long id) {
				String offer_id = myList.get(position).getBean_id();
				// The URL comes from the list_logo view's tag in the tapped row, so that tag must
				// have been set when the row was built.
				String img_Link = v.findViewById(R.id.list_logo).getTag()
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
	 * status starts at 11, so a response without a readable integer "status" takes the same path
	 * as any value other than 1.
	 */
	class fetchOutletHotTask extends AsyncTask<String, String, JSONArray> {
		ProgressDialog progressDialog;
		int status = 11;
		JSONArray myArray = new JSONArray();
		JSONObject newJObj = new JSONObject();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = new ProgressDialog(holidayTab.this);
				progressDialog.setTitle("wait a moment please!");
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				// Since the dialog cannot be cancelled, this button is the way out: it cancels the
				// task, which skips onPostExecute, and finishes the activity.
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						"Go Back", new DialogInterface.OnClickListener() {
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
			if (status == 1) {

				try {
					// A missing "outlet" key leaves myArray as the empty array made with the task.
					myArray = newJObj.getJSONArray("outlet");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Posted to the UI thread because dialogs cannot be shown from the background
				// thread; the empty myArray is still returned.
				runOnUiThread(new Runnable() {
					public void run() {
						// Skips the dialog when the activity is already closing, for example after
						// "Go Back" was pressed during the download.
						if (isFinishing()) return;

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								holidayTab.this);
						// set title

						alertDialogBuilder.setTitle("Oops...!!");
						// set dialog message
						alertDialogBuilder
								.setMessage("there is no item right now..")
								.setCancelable(true)
								.setPositiveButton(
										"OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();

												finish();

											}
										});

						// create alert dialog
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
			int len = result.length();
			// Iterates backward, so for entries 0, 1, 2 the list receives 2, 1, 0.
			for (int i = len - 1; i >= 0; i--) {

				JSONObject newJObj = new JSONObject();
				offerBean bean = new offerBean();
				try {
					// A JSONException from any missing key skips only the current entry.
					JSONObject obj = (JSONObject) result.get(i);
					bean.setBean_id(obj.getString("id"));
					bean.setRetailerName(obj.getString("outletName"));
					bean.setOfferDeals(obj.getString("offerDeals"));
					bean.setLattitude(obj.getString("lattitude"));
					bean.setLongitude(obj.getString("longitude"));
					bean.setOffercategory((obj.getString("offercategory")));
					bean.setYifcLogo((json_link_for_images) + "small/"
							+ obj.getString("imgc"));
					bean.setYifcBigImage((json_link_for_images) + "big/"
							+ obj.getString("img"));
					String isNewOffer = obj.getString("isNewOffer");
					// Only the exact string "1" sets the new-offer flag.
					if (isNewOffer.equals("1"))
						bean.setNewOffer(true);
					else
						bean.setNewOffer(false);
					// Substring match: "18" or "8,2" also pass, while "9" does not.
					if (bean.getOffercategory().contains("8"))
						myList.add(bean);

				} catch (JSONException e) {

					e.printStackTrace();

				}
			}
			// The adapter shows what Utils.filterList returns for myList, not myList directly.
			List<offerBean> filteredList=Utils.filterList(myList);
			myCustomListAdapter mAdapter = new myCustomListAdapter(
					holidayTab.this, filteredList);
			myOfferListView.setAdapter(mAdapter);
			progressDialog.dismiss();
			try {
				// Uses the unfiltered myList; status == 1 prevents a second dialog on top of the
				// "no item" one shown from doInBackground.
				if (myList.size() == 0 && status == 1) {
					AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(
							holidayTab.this);
					alertDialogBuilder_
							.setTitle("oops! there is a nothing");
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
					alertDialogBuilder_.create().show();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Fetches one full-size image into bmp and shows it in a zoomable dialog; the waiting dialog
	 * from onPreExecute stays up until onPostExecute dismisses it or its cancel button is pressed.
	 */
	class fetchBigImageAsyncTask extends AsyncTask<String, String, String> {
		Dialog d;
		AlertDialog alertDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Recycles the last bitmap and detaches the old zoom view from its dialog layout
			// before a new view is inflated.
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
				if (myView.getParent() != null)
					((ViewGroup) myView.getParent()).removeView(myView);
			}
			try {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						holidayTab.this);
				// set title

				alertDialogBuilder.setTitle("wait a moment please..!");
				// set dialog message
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton("cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// After cancel, onPostExecute is not called, so no image
										// dialog appears for this tap.
										fetchBigImageAsyncTask.this.cancel(true);
										dialog.cancel();

									}
								});

				// create alert dialog
				alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();

			} catch (Exception e) {
			}
			LayoutInflater inflate = (LayoutInflater) c
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// Inflates a new TouchImageView for this tap; myView now points to it.
			myView = (TouchImageView) inflate.inflate(R.layout.pich_zoom_act,
					(ViewGroup) findViewById(R.layout.hotoffer_child_of_tabactivity));
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// An exception leaves bmp null, and setImageBitmap then receives null.
				bmp = Utils.getBitmapFromURL(params[0]);

			} catch (Exception ee) {
				try {
					ee.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Already on the UI thread here, so the Runnable runs at once.
			holidayTab.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {

						myView.setBackgroundResource(R.drawable.offer_back);
						myView.setImageBitmap(bmp);

						myView.setMaxZoom(4f);
						d = new AlertDialog.Builder(c, R.style.myDia)
								.setView(myView).setCancelable(true).create();
						d.setCanceledOnTouchOutside(true);

						// Reached only if nothing above threw; otherwise the waiting dialog stays
						// open until its cancel button is used.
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
