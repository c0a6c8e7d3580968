/*
 * Lists restaurant offers downloaded from a JSON feed and shows a tapped offer's large image in a
 * zoomable dialog. onCreate checks connectivity once; when online it starts fetchOutletHotTask,
 * which fetches the feed on a worker thread, builds an offerBean for each entry whose category
 * passes the test, filters the list through Utils.filterList and sets the adapter. A row tap reads
 * the image link from the row's logo view and starts fetchBigImageAsyncTask, which loads the
 * bitmap into the shared bmp field and shows it in a TouchImageView. Offline, a dialog offers only
 * to close the activity.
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

public class ResNewAct extends Activity {

	List<offerBean> myList;

	ListView myOfferListView;

	/**
	 * Feed address; doInBackground expects a JSON object with an int status and, when status is 1,
	 * an outlet array.
	 */
	public static String json_link = "http://offers-host.example/yifc/admin/file_data_new.txt";

	/**
	 * Image base URL: a logo becomes base + small/ + imgc and a big image base + big/ + img, e.g.
	 * imgc a.png gives .../images/small/a.png.
	 */
	public static String json_link_for_images = "http://offers-host.example/yifc/images/";

	/**
	 * Written on the worker thread of fetchBigImageAsyncTask and read on the UI thread after it;
	 * the next image task recycles it.
	 */
	public Bitmap bmp;

	Context c;

	TouchImageView myView;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotoffer_child_of_tabactivity);

		c = this;
		cd = new ConnectionDetector(getApplicationContext());
		c = this;

		myOfferListView = (ListView) findViewById(R.id.hotOfferChildOftabList);

		myList = new ArrayList<offerBean>();

		@SuppressWarnings("deprecation")
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;

		LinearLayout l_sms = (LinearLayout) findViewById(R.id.lin_app_sms);

		// Connectivity is checked only here, and the SMS click listener is set only when this
		// check says the device is online.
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
				alertDialogBuilder.setTitle("No INTERNET Connection...");
				alertDialogBuilder
						.setMessage("Your Device is not connected to INTERNET")
						.setCancelable(true)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();

										// Cancelling the dialog alone would leave an empty screen,
										// so the activity finishes too.
										ResNewAct.this.finish();

									}
								});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		myOfferListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View v,
							int position, long arg3) {

						myList.get(position).getBean_id();

						// the logo view carries the big image link as its tag
						String img_Link = v.findViewById(R.id.list_logo)
								.getTag().toString();

						try {
							new fetchBigImageAsyncTask().execute(img_Link);
						} catch (Exception e) {

						}

					}
				});

	}

	class fetchOutletHotTask extends AsyncTask<String, String, JSONArray> {

		ProgressDialog progressDialog;
		/**
		 * Starts at 11 so that a status that cannot be read counts as anything but 1 and takes the
		 * no-items path.
		 */
		int status = 11;

		/**
		 * Starts empty, so doInBackground returns a non-null array even when status is not 1.
		 */
		JSONArray myArray = new JSONArray();
		JSONObject newJObj = new JSONObject();

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			try {

				// onPreExecute already runs on the UI thread, so the runnable runs at once and
				// progressDialog is set before onPostExecute dismisses it.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						progressDialog = new ProgressDialog(ResNewAct.this);

						progressDialog.setTitle("wait a moment please!");
						progressDialog.setMessage("Loading...");
						progressDialog.setCancelable(false);

						progressDialog.setButton(
								ProgressDialog.BUTTON_NEGATIVE, "Go Back",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										// cancel(true) interrupts the download; a cancelled
										// AsyncTask skips onPostExecute, so the dialog is
										// dismissed and the activity finished here.
										fetchOutletHotTask.this.cancel(true);
										dialog.dismiss();
										ResNewAct.this.finish();
									}
								});

						progressDialog.show();

					}
				});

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
					myArray = newJObj.getJSONArray("outlet");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {

				// doInBackground runs off the UI thread, so the dialog is posted to it; the empty
				// myArray is still returned, and onPostExecute then shows its own empty-list
				// dialog as well.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									ResNewAct.this);
							alertDialogBuilder.setTitle("Oops...!!");
							alertDialogBuilder
									.setMessage(
											"there is no item right now..")
									.setCancelable(true)
									.setPositiveButton(
											"OK",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
													ResNewAct.this.finish();
												}
											});
							AlertDialog alertDialog = alertDialogBuilder
									.create();
							alertDialog.show();
						} catch (Exception e) {

						}

					}
				});

			}

			return myArray;
		}

		@Override
		protected void onPostExecute(JSONArray result) {

			super.onPostExecute(result);

			// The index runs downward, so beans are added in reverse of the array order; a
			// JSONException on one index is caught and the loop goes on to the next.
			for (int i = result.length(); i >= 0; i--) {

				offerBean bean = new offerBean();

				try {
					JSONObject obj = (JSONObject) result.get(i);

					bean.setBean_id(obj.getString("id"));
					bean.setRetailerName(obj.getString("outletName"));
					bean.setOfferDeals(obj.getString("offerDeals"));
					bean.setLattitude(obj.getString("lattitude"));
					bean.setLongitude(obj.getString("longitude"));
					bean.setYifcLogo(json_link_for_images + "small/"
							+ obj.getString("imgc"));
					bean.setYifcBigImage(json_link_for_images + "big/"
							+ obj.getString("img"));
					// Only the string 1 marks a new offer; any other value, such as 0, gives
					// false.
					bean.setNewOffer(obj.getString("isNewOffer")
							.equals("1"));
					bean.setOffercategory(obj.getString("offercategory"));

					// only restaurant offers belong to this list
					if (bean.getOffercategory().contains("4")) {

						// The test is a substring match on the category string, so both 4 and 2,4
						// pass.
						myList.add(bean);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// The adapter gets the filtered list, but the empty check below looks at myList before
			// filtering.
			List<offerBean> filteredList = Utils.filterList(myList);

			myCustomListAdapter mAdapter = new myCustomListAdapter(
					ResNewAct.this, filteredList);
			myOfferListView.setAdapter(mAdapter);
			progressDialog.dismiss();
			
			try {

				if (myList.size() == 0) {
					AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(
							ResNewAct.this);

					alertDialogBuilder_
							.setTitle("oops! there is nothing right nowr");
					alertDialogBuilder_
							.setCancelable(false)
							.setPositiveButton("ok",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
											ResNewAct.this.finish();
										}
									});
					alertDialogBuilder_.create().show();

				}
			} catch (Exception e) {

			}

		}

	}

	/**
	 * Downloads one big image and shows it in a cancelable zoom dialog: onPreExecute shows a wait
	 * dialog, doInBackground fills bmp, onPostExecute swaps the wait dialog for the image.
	 */
	class fetchBigImageAsyncTask extends AsyncTask<String, String, String> {

		AlertDialog alertDialog;
		Dialog d;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// release the previous image and detach its view before reuse
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
				// bmp is non-null only after an earlier task ran, so myView was inflated then;
				// detaching it frees it from the earlier dialog.
				if (myView.getParent() != null)
					((ViewGroup) myView.getParent()).removeView(myView);
			}

			try {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						ResNewAct.this);

				alertDialogBuilder.setTitle("wait a moment please..!");

				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton("cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										// A cancelled task skips onPostExecute, so no image dialog
										// follows.
										fetchBigImageAsyncTask.this
												.cancel(true);
										dialog.cancel();

									}
								});

				alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			} catch (Exception e) {

			}

			LayoutInflater inflate = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			myView = (TouchImageView) inflate.inflate(R.layout.pich_zoom_act,
					(ViewGroup) findViewById(R.layout.hotoffer_child_of_tabactivity));

		}

		@Override
		protected String doInBackground(String... params) {
			try {

				// If the download throws, bmp stays null, as it is null when the task starts, and
				// the dialog shows no bitmap.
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

						d = new AlertDialog.Builder(c, R.style.myDia)
								.setView(myView).setCancelable(true).create();

						d.setCanceledOnTouchOutside(true);
						// The wait dialog is dismissed just before the image dialog shows, so the
						// two do not stack.
						alertDialog.dismiss();
						d.show();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}

}
