/*
 * Builds a searchable list of outlet offers and shows the chosen outlet's large image in a
 * zoomable dialog. If the device is online, onCreate starts fetchOutletHotTask, which downloads
 * the JSON feed at json_link and turns each complete "outlet" entry into an offerBean in myList.
 * It then fills the autocomplete box with the outlet names, with duplicates removed. Picking a
 * name stores that outlet's big-image URL in link_img and runs fetchBigImageAsyncTask, which
 * downloads into the shared bmp field and shows it in a TouchImageView dialog. search_btn_flag and
 * link_img are shared by the item listener, the search button and both dialogs' cancel paths.
 */
package com.peltaTor.yifc;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaTor.yifc.util.TouchImageView;
import com.peltaTor.yifc.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends ActionBarActivity {
	/**
	 * Feed URL; the JSON must carry an int "status" and, when that is 1, an "outlet" array.
	 */
	public static  String json_link = "http://offers-host.example/yifc/admin/file_data_new.txt";
	
	/**
	 * Base for outlet images; beans append "small/" plus "imgc" for the logo and "big/" plus "img"
	 * for the large image.
	 */
	public static   String json_link_for_images = "http://offers-host.example/yifc/images/";
	public ConnectionDetector cd;
	Boolean isInternetPresent = false;
	List<offerBean> myList;
	/**
	 * Handle of the feed download task; it is set only when a connection was found.
	 */
	AsyncTask myTask;
	Context c;
	AutoCompleteTextView mAutoTv;
	ImageView search_btn_offer;
	public Bitmap bmp;
	/**
	 * Big-image URL of the last outlet picked. While it is still empty, the search button does
	 * nothing.
	 */
	String link_img = "";
	/**
	 * Set to false when an item is picked and back to true when the waiting dialog or the image
	 * dialog is cancelled. While it is false, the search button is ignored.
	 */
	boolean search_btn_flag = true;
	/**
	 * Inflated again by each image task's onPreExecute and placed in that task's dialog by
	 * onPostExecute.
	 */
	TouchImageView myView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_offer);
		mAutoTv = (AutoCompleteTextView) findViewById(R.id.search_auto_tv);
		search_btn_offer = (ImageView) findViewById(R.id.img_search_btn);
		cd = new ConnectionDetector(getApplicationContext());
		
		ActionBar bar = getActionBar();
		bar.setTitle("Search Offers");
		// The platform's own action-bar title view is looked up by resource name so its text
		// colour can be changed.
		int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
		TextView abTitle = (TextView) findViewById(titleId);
		abTitle.setTextColor(Color.parseColor("#62a3e7"));
		bar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));	
		myList = new ArrayList<offerBean>();
		BitmapFactory.Options o2 = new BitmapFactory.Options();
								o2.inPurgeable = true;	
		isInternetPresent = cd.isConnectingToInternet();
		try {
				 
				// The feed is fetched only when online; otherwise a dialog is shown whose OK
				// button closes this screen.
				if(isInternetPresent){
				
				myTask = new fetchOutletHotTask().execute();
				}
				 else{
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
						  alertDialogBuilder.setTitle("No INTERNET Connection...");
							alertDialogBuilder
							.setMessage("Your Device is not connected to INTERNET")
							.setCancelable(true)							
							.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();							
								finish();
						}
						});				 
					AlertDialog alertDialog = alertDialogBuilder.create();	 
					alertDialog.show();	 
				}
				
	} catch (Exception e) {
		e.printStackTrace();
	}
		mAutoTv.setDropDownBackgroundResource(R.drawable.home_back_style);
		mAutoTv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				search_btn_flag = false;
				// The adapter holds plain name strings, so the picked item is the outlet name
				// itself.
				String name_id = mAutoTv.getAdapter().getItem(position).toString();
				
				// No break: when several beans share a name, the last match in myList supplies the
				// image URL.
				for(int k = 0;k<myList.size();k++){
					
					if(name_id.equals(myList.get(k).getRetailerName())){
					
						link_img = myList.get(k).getYifcBigImage();
					}
				}
				try {
					System.out.println("linkkkk"+link_img);
					new fetchBigImageAsyncTask().execute(link_img);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			
		});	
		
		search_btn_offer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// This reopens the image of the last picked outlet, but only after its
					// previous dialog was cancelled.
					if(search_btn_flag){
						if(link_img.length() != 0){
							new fetchBigImageAsyncTask().execute(link_img);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			
			}
		});
	}	
	
	
	/**
	 * Shows a waiting dialog, downloads the image at the given URL into bmp off the UI thread,
	 * then swaps the waiting dialog for a cancellable, zoomable image dialog.
	 */
	class fetchBigImageAsyncTask extends AsyncTask<String, String, String>{

		AlertDialog alertDialog;
		Dialog d;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The bitmap from the previous run is recycled before a new download starts, so only
			// one large image is held at a time.
			if(bmp != null){bmp.recycle(); bmp = null; System.gc();}
			try {
				AlertDialog.Builder alertDialogBuilder_post = new AlertDialog.Builder(SearchActivity.this);
			 	alertDialogBuilder_post.setTitle("wait a moment please..!");
			 	alertDialogBuilder_post.setCancelable(false)
				.setPositiveButton("cancel",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {		
					// A cancelled AsyncTask skips onPostExecute, so no image dialog appears after
					// cancel, and the search button works again.
					cancel(true);
					dialog.cancel();
					search_btn_flag = true;
					}
				}); 
				alertDialog = alertDialogBuilder_post.create();
				alertDialog.show();
			} catch (Exception e) {
			}			 
			// a clever way to add zoomable view in dialog
			 LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			  // A new zoom view is created for each run, so each image dialog gets its own view.
			  myView = (TouchImageView) inflate.inflate(R.layout.pich_zoom_act, (ViewGroup)SearchActivity.this.findViewById(R.layout.hotoffer_child_of_tabactivity));
			
		}

		@Override
		protected String doInBackground(String... arg0) {
		try {
			/** Recycle the previous bitmap */
			if(bmp != null){
				bmp.recycle();
				bmp = null;
			}
			try {
				// If the download throws, bmp stays null and the dialog opens without an image.
				bmp = Utils.getBitmapFromURL(arg0[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
			// The result is not used; the image reaches onPostExecute through the bmp field.
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// use this business to import a image into imageView from bitmap
			try {
				myView.setImageBitmap(bmp);
				myView.setMaxZoom(4f);				
				myView.setBackgroundResource(R.drawable.offer_back);
			
					 // The myDia style is applied. Back or a touch outside cancels the dialog,
					 // which fires the listener below and frees the search button again.
					 d = new AlertDialog.Builder(SearchActivity.this,R.style.myDia).setView(myView).setCancelable(true).create();
					d.setCanceledOnTouchOutside(true);
					d.setCancelable(true);
				// The waiting dialog is closed only once the image dialog is built.
				alertDialog.dismiss();
				d.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface arg0) {
						try {
							search_btn_flag = true;
						} catch (Exception e) {
						}						
					}
				});
					
					d.show();	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	
	/**
	 * Downloads and parses the offer feed, then fills myList and the autocomplete adapter. A
	 * progress dialog is shown during the download; its Cancel button stops the task and closes
	 * the screen.
	 */
	class fetchOutletHotTask extends AsyncTask<String, String, JSONArray> {
		
		/**
		 * Keeps a reference to the task so the Cancel listener below can cancel it; inside that
		 * anonymous class, this would mean the listener.
		 */
		fetchOutletHotTask task = this;
		
		/**
		 * The starting value is not 1, so a feed whose "status" cannot be read is handled like a
		 * failed one.
		 */
		int status = 11;
		ProgressDialog pd1;
		JSONArray myArray = new JSONArray();
		JSONObject newJObj = new JSONObject();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

					}
				});
				pd1 = new ProgressDialog(SearchActivity.this);
				pd1.setTitle("wait a moment please!");
				pd1.setMessage("Loading...");

				pd1.setCancelable(false);

				pd1.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								task.cancel(true);
								dialog.dismiss();
								finish();
							}
						});

				pd1.show();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected JSONArray doInBackground(String... arg0) {
			JSONParser jParser = new JSONParser();
			newJObj = jParser.getJSONFromUrl(json_link);
			try {
				status = newJObj.getInt("status");
			} catch (JSONException e1) {
				e1.printStackTrace();
				System.out.println("inside catch");
			}
			// Only status 1 reads "outlet". Any other status leaves myArray empty and shows the
			// nothing-found dialog.
			if(status == 1){
				try {
					
					myArray = newJObj.getJSONArray("outlet");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// doInBackground runs off the UI thread, so the dialog is posted to it. The
				// isFinishing check stops it from appearing on a screen that is closing.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) return;
						
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SearchActivity.this);
					 	alertDialogBuilder.setTitle("Oops...!!");
					 	alertDialogBuilder.setMessage("there is a nothing  right now..")
						.setCancelable(true)
						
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
					
			
			// This is an empty array when the status was not 1 or "outlet" could not be read.
			return myArray;
		}

		protected void onPostExecute(JSONArray result) {
			
			super.onPostExecute(result);
			// The loop walks backwards, so myList holds the outlets in the reverse of feed order.
			for (int i = result.length(); i >= 0; i--) {
				JSONObject obj = new JSONObject();
				
				offerBean bean = new offerBean();
				try {
					// A missing field throws JSONException before myList.add, so only complete
					// entries are kept.
					obj = (JSONObject) result.get(i);
					bean.setBean_id(obj.getString("id"));
					bean.setRetailerName(obj.getString("outletName"));
					bean.setOfferDeals(obj.getString("offerDeals"));
					bean.setLattitude(obj.getString("lattitude"));
					bean.setLongitude(obj.getString("longitude"));
					bean.setOffercategory(obj.getString("offercategory"));
					bean.setYifcLogo(json_link_for_images + "small/"+ obj.getString("imgc"));
					bean.setYifcBigImage(json_link_for_images +"big/"+ obj.getString("img"));
					
					// Only the exact string "1" marks an offer as new; any other value, such as
					// "0" or "yes", counts as not new.
					if(obj.getString("isNewOffer").equals("1")){
						bean.setNewOffer(true);
					}else{
						bean.setNewOffer(false);
					}
					bean.setOffercategory(obj.getString("offercategory"));	
					myList.add(bean);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			String[] arr_offer = new String[myList.size()];
			for(int j = 0;j<myList.size();j++){
				 arr_offer[j]  = myList.get(j).getRetailerName();
				 System.out.println("hhhh"+arr_offer[j]);
			}
			// drop duplicate outlet names
			Set<String> hs = new HashSet<String>(Arrays.asList(arr_offer));		
			String nameArray[] = hs.toArray(new String[0]);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					SearchActivity.this, android.R.layout.simple_list_item_1,
					nameArray);
			mAutoTv.setAdapter(adapter);
			
			// The progress dialog is closed only after the adapter is set.
			pd1.dismiss();	
			try {
				// An empty list from a feed with status 1 shows a dialog that can't be cancelled. Its
				// OK button closes the screen. Another status already showed the no-item dialog.
				if(myList.size() == 0 && status == 1){
				AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(SearchActivity.this);
			 	alertDialogBuilder_.setTitle("oops! nothing is in hot offer");				
				alertDialogBuilder_.setCancelable(false)
				.setPositiveButton("ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {		
					dialog.cancel();
					finish();
					}
				});
				AlertDialog alertDialog_ = alertDialogBuilder_.create();
				alertDialog_.show();
				}
				
			} catch (Exception e) {
			}
			
			
		}
	}
}
