/*
 * Shows a grid of outlets loaded as JSON from a remote file, and opens a detail dialog when a cell
 * is tapped. onCreate checks connectivity and then starts fetchoutletsAsyncTask. That task
 * downloads in the background and keeps the outlet_two array only when the status field equals 1.
 * Back on the UI thread, it turns each entry into an OutletBean in inList. The same inList feeds
 * both the grid adapter and the tap handler, so a tapped position indexes straight into it.
 * fetchBigImageAsyncTask downloads one bitmap into the shared bmp field and shows it in a zoomable
 * view inside a dialog.
 */
package com.peltaTor.yifc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltaTor.yifc.util.TouchImageView;
import com.peltaTor.yifc.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOutLetAct extends ActionBarActivity {
	
	
	/**
	 * Read once in onCreate. It decides between starting the download and showing a dialog that
	 * closes the screen.
	 */
	Boolean isInternetPresent = false;
	ConnectionDetector cd;
	public static String json_link = "http://app-server.example/app/admin/file_data2.txt";
	/**
	 * Prefix joined to each entry's img value to build the OutletBean image address.
	 */
	public static String json_link_for_images = "http://app-server.example/app/offers/";
	
	/**
	 * Filled only in fetchoutletsAsyncTask.onPostExecute, in reverse JSON order, and the adapter
	 * receives this same list, so grid positions match indexes here.
	 */
	List<OutletBean> inList = new ArrayList<OutletBean>();
	GridView gridview;
	otherImageAdapter mAdapter;
	
	/**
	 * Shared by the phases of fetchBigImageAsyncTask. It is written on the background thread,
	 * displayed in onPostExecute, and recycled at the start of the next run.
	 */
	public Bitmap bmp;
	TouchImageView myView;
	
	/**
	 * Set to this in onCreate. It is used for the SMS dialog, the inflater and the zoom dialog.
	 */
	Context c;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_out_lets);

		cd = new ConnectionDetector(getApplicationContext());
		LinearLayout l_sms = (LinearLayout) findViewById(R.id.lin_sms_out_let);
		isInternetPresent = cd.isConnectingToInternet();
		try {
			if (isInternetPresent) {
				
				// The download runs only when a connection was reported, and its result fills the
				// grid in onPostExecute.
				new fetchoutletsAsyncTask().execute(json_link);
				
				l_sms.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.showSmsDialog(c);
					}
				});
				
			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle("No INTERNET Connection...");
				alertDialogBuilder.setMessage("Your Device is not connected to INTERNET").setCancelable(true).setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
						// Without a connection there is nothing to show, so the OK button also
						// finishes the activity.
						AllOutLetAct.this.finish();
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		c = this;
		gridview = (GridView) findViewById(R.id.gridview_new_outlet);
        mAdapter = new otherImageAdapter(this);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
					try 
					{
						// Any exception here, such as an index outside inList, is printed and no
						// dialog opens.
						OutletBean oBean = inList.get(position);
						
						showOutLetDialog(oBean);
						
						
					} catch (Exception e) {
						System.out.println("dialog inside try");
						e.printStackTrace();
					}
			}
		});
		
		
		
	}
	
	/**
	 * Builds a cancelable dialog from one bean: the retailer name as title, the offer and address
	 * texts, and a badge for new offers. Its button only cancels it.
	 */
	protected void showOutLetDialog(OutletBean oBean) 
	{
		final Dialog dialog = new Dialog(AllOutLetAct.this);
		dialog.setContentView(R.layout.custom_outlet_dialog);
		dialog.setTitle(oBean.getRetailerName());
		dialog.setCancelable(true);
		
		TextView textOffer = (TextView) dialog.findViewById(R.id.tv_outlet_offer_);
		textOffer.setText(oBean.getOfferDeals());
		
		TextView textAddress = (TextView) dialog.findViewById(R.id.tv_outlet_address_);
		textAddress.setText(oBean.getAddress());
		
		
		Button ok_outlet = (Button) dialog.findViewById(R.id.declineButton_outlet);
		
		
		ImageView isOutletNewImageView = (ImageView) dialog.findViewById(R.id.outlet_is_new);
		if (oBean.isNewOffer) {
			isOutletNewImageView.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden badge takes no space in the layout.
			isOutletNewImageView.setVisibility(View.GONE);
		}
		
		ok_outlet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		

		dialog.show();
		
	}
	
	/**
	 * Expects one parameter, the image address. onPreExecute frees the last bitmap and shows a
	 * wait dialog, doInBackground downloads into bmp, and onPostExecute puts the result in a
	 * dialog allowing up to 4x zoom.
	 */
	class fetchBigImageAsyncTask extends AsyncTask<String, String, String>
	{
		AlertDialog alertDialog;
		Dialog d;
		
		@SuppressWarnings("deprecation")
		protected void onPreExecute() {
			super.onPreExecute();
			
			
			// Frees the previous image's memory and detaches the old view from its parent before a
			// new view is inflated below.
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
				if (myView.getParent() != null)
					((ViewGroup) myView.getParent()).removeView(myView);
			}
			
			try 
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AllOutLetAct.this);
            	alertDialogBuilder.setTitle("wait a moment please..!");
            	  
            	alertDialogBuilder.setCancelable(false).setPositiveButton("cancel", new DialogInterface.OnClickListener() 
            	{
								public void onClick(DialogInterface dialog,int id) 
								{
									// cancel(true) marks the task cancelled, so AsyncTask skips
									// onPostExecute and the zoom dialog never opens.
									cancel(true);
									dialog.cancel();
								}
							});

            	alertDialog = alertDialogBuilder.create();
            	alertDialog.show();
            	
				} catch (Exception e) {
				}
			
			
			
			LayoutInflater inflate = (LayoutInflater) c.getSystemService(LAYOUT_INFLATER_SERVICE);
            myView = (TouchImageView) inflate.inflate(
                    R.layout.pich_zoom_act,
                    (ViewGroup) findViewById(R.layout.hotoffer_child_of_tabactivity));
		}

		@Override
		protected String doInBackground(String... param) {
			
			try {
				// On failure bmp stays null, but onPostExecute still runs and sets that null on
				// the view.
				bmp = Utils.getBitmapFromURL(param[0]);
			} catch (Exception e) {
				
				try {
					e.printStackTrace();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			
			return null;
		}

		

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			runOnUiThread(new Runnable() {
				public void run() 
				{
					try {
						
						myView.setImageBitmap(bmp);
			            myView.setMaxZoom(4f);
			            
			            d = new AlertDialog.Builder(c,R.style.myDia)
			            .setView(myView)
			            .setCancelable(true)
			            .create();
			            d.setCanceledOnTouchOutside(true);
			            // The wait dialog is dismissed only after the zoom dialog has been built.
			            alertDialog.dismiss();
			            d.show();
						
						
					} catch (Exception e) {
						
						e.printStackTrace();
					}
				}
			});
		}
			
	}


	/**
	 * Downloads the outlet list and fills the grid. A blocking progress dialog is shown meanwhile,
	 * and its Go Back button ends the screen.
	 */
	class fetchoutletsAsyncTask extends AsyncTask<String, String, String> {

		ProgressDialog progressDialog;
		/**
		 * Starts at 11, which is not 1, so a response whose status cannot be read takes the "no
		 * item" branch.
		 */
		int status = 11;
		JSONArray mArray;
		
		/**
		 * Starts empty, so doInBackground returns "[]" whenever status is not 1 or outlet_two is
		 * missing, and the parse yields no outlets.
		 */
		JSONArray myArray = new JSONArray();
		JSONObject newJObj = new JSONObject();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				progressDialog = new ProgressDialog(AllOutLetAct.this);
				progressDialog.setTitle("wait a moment please!");
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						"Go Back", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								// Cancelling keeps onPostExecute from running after the activity
								// has been finished.
								fetchoutletsAsyncTask.this.cancel(true);
								dialog.dismiss();
								AllOutLetAct.this.finish();
							}
						});
				progressDialog.show();

			} catch (Exception e) {
			}
		}

		@Override
		protected String doInBackground(String... param) {
			JSONParser jParser = new JSONParser();
			
			newJObj = jParser.getJSONFromUrl(param[0]);
			try
			{
				status = newJObj.getInt("status"); 
			} catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			
			// For example, {"status":1,"outlet_two":[...]} keeps the array, while any other status
			// posts a "no item" alert to the UI thread that finishes the activity.
			if (status == 1) {

				try {
					myArray = newJObj.getJSONArray("outlet_two");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Skips the alert if Go Back has already started finishing the activity.
						if (isFinishing()) return;
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AllOutLetAct.this);
						alertDialogBuilder.setTitle("Oops...!!");
						alertDialogBuilder.setMessage("there is no item right now..").setCancelable(true).setPositiveButton("OK",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) 
							{
								dialog.cancel();
								AllOutLetAct.this.finish();
							}
						});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
				});
			}
			
			// The array travels as a string and is parsed back into a JSONArray in onPostExecute.
			return myArray.toString();
		}


		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			try {
				mArray = new JSONArray(result);
				// outlets are listed in reverse order
				for (int i = mArray.length() - 1; i >= 0; i--) {
					JSONObject obj = new JSONObject();
					
					
					OutletBean bean = new OutletBean();
					// A missing key throws before the add, so only that entry is skipped and the
					// rest are still listed.
					try {

						 obj = (JSONObject) mArray.get(i);
				         
						bean.setBean_id(obj.getString("id"));
						bean.setRetailerName(obj.getString("outletName"));
						bean.setOfferDeals(obj.getString("offerDeals"));
						bean.setLattitude(obj.getString("lattitude"));
						bean.setLongitude(obj.getString("longitude"));
						bean.setAddress(obj.getString("address"));
						bean.setOutletImage(json_link_for_images+obj.getString("img"));
						// JSONObject.getString turns a number into text, so both 1 and "1" count
						// as a new offer.
						bean.setNewOffer(obj.getString("isNewOffer").equals("1"));
						
						inList.add(bean);
						
						System.out.println("my_array_length:"+ mArray.length() + inList.size());

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}


		    // The adapter is attached only after inList is complete, so the grid draws every
		    // parsed outlet at once.
		    mAdapter.setListItems(inList);
		    gridview.setAdapter(mAdapter);
			
		    progressDialog.dismiss();
			
			try {
				
				// Checking status == 1 limits this dialog to a successful reply with no usable
				// entries, since other statuses already got the "no item" alert.
				if(inList.size()==0 && status == 1){
					AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(
							AllOutLetAct.this);
					alertDialogBuilder_.setTitle("oops! nothing is here");
					alertDialogBuilder_.setCancelable(false).setPositiveButton(
							"ok", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {

									dialog.cancel();

									AllOutLetAct.this.finish();

								}
							});

					alertDialogBuilder_.create().show();
				}
			} catch (Exception e) {
			}

		}

	}

}
