/*
 * Shows a grid of events loaded from a JSON feed, filtered by the "event_type" extra, and opens a
 * zoomable larger image when a cell is tapped. onCreate builds a custom action bar, checks
 * connectivity and starts fetchoutletsAsyncTask, whose onPostExecute fills the shared inList and
 * attaches the adapter to the grid. The grid click handler reads inList by position, so grid order
 * and list order must stay the same. fetchBigImageAsyncTask shares bmp and myView with the
 * activity: when an earlier image exists, it recycles that bitmap and detaches the old view before
 * inflating a new one.
 */
package com.peltaTor.yifc;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaTor.yifc.util.TouchImageView;
import com.peltaTor.yifc.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListActivity extends ActionBarActivity{
	GridView gridview;
	/**
	 * Overwritten in onCreate from the intent; only 1 and 2 select entries in onPostExecute, so
	 * any other value leaves inList empty and ends in the "nothing right now" alert.
	 */
	int eventType = 11;

	/**
	 * The response must be an object with an int "status" and, when status is 1, an "events"
	 * array.
	 */
	public static String json_link = "http://backend.example/app/admin/file_data1.txt"; 
	/**
	 * onPostExecute builds each image URL as this base, then "big/", then the entry's event_img.
	 */
	public static String json_link_for_images = "http://backend.example/app/events/"; 
	
	ConnectionDetector connectionDetector;
	Boolean isInternetPresent = false;
	
	Context context;
	otherImageAdapterForEvents mAdapter;
	/**
	 * Filled by fetchoutletsAsyncTask and read by the grid click handler; entries are only
	 * appended, and the list is cleared on back press.
	 */
	List<eventBean> inList  = new ArrayList<eventBean>();
	
	/**
	 * Written on the background thread in doInBackground and read in onPostExecute; recycled
	 * before the next download starts.
	 */
	public Bitmap bmp;
	TouchImageView myView;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_out_lets);
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.drawable.custom_action_bar, null);
		TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
		mTitleTextView.setText("Events");
		mTitleTextView.setTextSize(20);
		mTitleTextView.setTextColor(Color.parseColor("#41924B"));

		ImageButton imageButton = (ImageButton) mCustomView.findViewById(R.id.imageButton);
		// Info button: a dialog whose image opens the events web page and whose button places a
		// phone call.
		imageButton.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(EventListActivity.this);
				dialog.setContentView(R.layout.custom_call_dialog);
				dialog.setTitle("know more..!");
				dialog.setCancelable(true);

				TextView text = (TextView) dialog.findViewById(R.id.textDialog);
				ImageView image = (ImageView) dialog.findViewById(R.id.imageDialog);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = "http://club-site.example/category/upcoming-events/";
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
					}
				});
				dialog.show();

				Button declineButton = (Button) dialog.findViewById(R.id.declineButton);
				declineButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_CALL dials straight away rather than opening the dialer, which
						// requires the CALL_PHONE permission.
						startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:5550100100")));
					}
				});

			}
		});
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);

		// Both branches below start the same fetch; the event type only matters when entries are
		// filtered in onPostExecute.
		eventType = getIntent().getExtras().getInt("event_type");
		connectionDetector = new ConnectionDetector(getApplicationContext());
		isInternetPresent = connectionDetector.isConnectingToInternet();
		try {
			if(isInternetPresent){
				if(eventType==1){
					new fetchoutletsAsyncTask().execute(json_link);//json_link is static variable in this activity
				}
				else{
					new fetchoutletsAsyncTask().execute(json_link);//json_link is static variable in this activity
				}}
			else{
				// With no connection the feed is never fetched, and pressing OK closes this
				// screen.
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EventListActivity.this)
				.setTitle("No INTERNET Connection...")
				.setMessage("Your Device is not connected to INTERNET")
				.setCancelable(true)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
						finish();
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		gridview = (GridView) findViewById(R.id.gridview_new_outlet);
		// Created here but attached to the grid only in onPostExecute, once inList has been
		// filled.
		mAdapter = new otherImageAdapterForEvents(this);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// String.replace changes every "small", including any in the file name, so
				// ".../big/a_small.jpg" becomes ".../big/a_big.jpg".
				String img_Link = inList.get(position).getEvent_img().replace("small", "big");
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
		inList.clear();
	}
	class fetchBigImageAsyncTask extends AsyncTask<String, String, String>{

		Dialog dialog;
		AlertDialog alertDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only after an earlier image: the old view is removed from its parent so the newly
			// inflated view can be placed in a fresh dialog.
			if(bmp != null){
				bmp.recycle();
				bmp = null;
				if (myView.getParent() != null)
					((ViewGroup)myView.getParent()).removeView(myView);
			}
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EventListActivity.this)
			.setTitle("wait a moment please..!")
			.setCancelable(false)
			.setPositiveButton("cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					// cancel(true) interrupts the download, and a cancelled AsyncTask skips
					// onPostExecute, so the zoom dialog is never shown.
					fetchBigImageAsyncTask.this.cancel(true);
					dialog.cancel();
				}
			});
			alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			myView = (TouchImageView) inflate.inflate(R.layout.pich_zoom_act,(ViewGroup) findViewById(R.layout.hotoffer_child_of_tabactivity));
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				// A download error is only printed, which leaves bmp null for onPostExecute.
				bmp = Utils.getBitmapFromURL(params[0]);
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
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
						myView.setImageBitmap(bmp);
						myView.setMaxZoom(4f);
						// The wait alert is dismissed first, then the image is shown in a dialog
						// with the myDia style that closes on an outside touch.
						dialog = new AlertDialog.Builder(context,R.style.myDia).setView(myView).setCancelable(true).create();
						dialog.setCanceledOnTouchOutside(true);
						alertDialog.dismiss();
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	class fetchoutletsAsyncTask extends AsyncTask<String, String, String>{

		ProgressDialog progressDialog;
		/**
		 * Starts at 11 so that a missing or unreadable "status" counts as "not 1" and takes the
		 * error branch.
		 */
		int status = 11;
		/**
		 * Starts empty so doInBackground returns "[]" when status isn't 1 or "events" can't be
		 * read, and onPostExecute can still parse it.
		 */
		JSONArray myArray = new JSONArray();
		JSONArray mArray;
		JSONObject newJObj = new JSONObject();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = new ProgressDialog(EventListActivity.this);
				progressDialog.setTitle("wait a moment please!");
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Go Back", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						fetchoutletsAsyncTask.this.cancel(true);
						dialog.dismiss();
						finish();
					}
				});
				progressDialog.show();
			} catch (Exception e) {
			}
		}
		@Override
		protected String doInBackground(String... params) {
			JSONParser jParser = new JSONParser();
			newJObj = jParser.getJSONFromUrl(params[0]);
			try {
				status = newJObj.getInt("status");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (status==1) {
				try {
					myArray =  newJObj.getJSONArray("events");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else{
				// doInBackground runs off the UI thread, so the alert is posted to it; the
				// isFinishing check avoids showing it on a closing activity.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (isFinishing()) return;
						final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EventListActivity.this)
						.setTitle("Oops...!!")
						.setMessage("there is no item right now..")
						.setCancelable(true)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
			// Passed as a string and parsed again in onPostExecute.
			return myArray.toString();
		}
		@Override
		protected void onPostExecute(String newResult) {
			super.onPostExecute(newResult);
			try {
				mArray = new JSONArray(newResult);

				// Walk the array from the last entry to the first
				for (int i = mArray.length() - 1; i >=0; i--) {
					JSONObject obj;
					eventBean bean = new eventBean();
					// An entry missing any field is skipped, and the loop continues with the next
					// entry.
					try {
						obj = (JSONObject) mArray.get(i);
						bean.setId(obj.getString("id"));
						bean.setEventName(obj.getString("eventName"));
						bean.setEventTitle(obj.getString("eventTitle"));
						bean.setEventTime(obj.getString("eventTime"));
						bean.setIsnew(obj.getString("isnew"));
						bean.setEvent_img(json_link_for_images+"big/"+obj.getString("event_img"));
						if(eventType==1){
							// Type 1 keeps entries whose isnew is "1"; type 2 keeps those whose
							// isnew is "0".
							if(bean.getIsnew().equals("1")){
								inList.add(bean);
							}							
						}
						if(eventType==2){
							if(bean.getIsnew().equals("0")){
								inList.add(bean);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The error branch of doInBackground also reaches this point with an empty array, so
			// this alert appears after the earlier one.
			if(inList.size()==0){
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EventListActivity.this)
						.setTitle("Oops...!!")
						.setMessage("there is a nothing right now")
						.setCancelable(true)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
			// The adapter is attached even when the list is empty; the progress dialog is
			// dismissed last.
			mAdapter.setListItems(inList);
			gridview.setAdapter(mAdapter);
			progressDialog.dismiss();
		}
	}
}
