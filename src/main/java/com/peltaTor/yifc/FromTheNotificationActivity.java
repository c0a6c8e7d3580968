/*
 * Opened from a push notification; it downloads the offer image named in the "image_link_from_not"
 * extra and shows it in a zoomable dialog. onCreate checks connectivity and starts fromNotiImage,
 * whose onPreExecute shows a wait alert and inflates the view. doInBackground fills the shared
 * bmp, and onPostExecute puts it into the dialog. Cancelling either the wait alert or the image
 * dialog opens homeScreen and finishes this activity.
 */
package com.peltaTor.yifc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.peltaTor.yifc.util.TouchImageView;
import com.peltaTor.yifc.util.Utils;

public class FromTheNotificationActivity extends Activity {
	
	public ConnectionDetector cd;
	Boolean isInternetPresent = false;
	AsyncTask myTask;
	/**
	 * The file name taken from the notification extra is appended to this base to form the
	 * download URL.
	 */
	static public String json_link_for_images = "http://backend.example/app/images/big/";
	public Bitmap bmp;
	TouchImageView myView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_from_the_notification);
		try {
			getActionBar().setTitle("YIFC OFFER CARD");
		} catch (Exception e) {
		}
		cd = new ConnectionDetector(this);
		isInternetPresent = cd.isConnectingToInternet();
		@SuppressWarnings("unused")
		BitmapFactory.Options bitmapFactoryOptions=new BitmapFactory.Options();  
	    bitmapFactoryOptions.inPurgeable=true;
	    
	    
		try {
			// The extra key must match the one GCMIntentService puts into the notification intent.
			String img_link_from_noti = getIntent().getStringExtra("image_link_from_not");
			System.out.println("linkkkk"+json_link_for_images+img_link_from_noti);
			if(isInternetPresent){
			new fromNotiImage().execute(json_link_for_images + img_link_from_noti);}
			else{
				// Without a connection only a toast appears and the screen stays open.
				Toast.makeText(FromTheNotificationActivity.this, "Oops!! no internet connection", Toast.LENGTH_LONG).show();			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	class fromNotiImage extends AsyncTask<String, String, String>{

		Dialog dialog;
		AlertDialog alertDialog;
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Frees the bitmap left over from an earlier run before a new download starts.
			if(bmp != null){
				bmp.recycle();
				bmp = null;
				System.gc();
			}
			try {
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FromTheNotificationActivity.this)
				.setTitle("wait a moment please..!")
				.setCancelable(false)
				.setPositiveButton("cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// cancel(true) means onPostExecute won't run, so the user goes straight to
						// homeScreen instead of seeing the image.
						fromNotiImage.this.cancel(true);
						dialog.cancel();
						startActivity(new Intent(FromTheNotificationActivity.this, homeScreen.class));
						finish();
					}
				});
				alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			} catch (Exception e) {
			}
			LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			myView = (TouchImageView) inflate.inflate(R.layout.pich_zoom_act,(ViewGroup) findViewById(R.layout.activity_from_the_notification));  
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				if(bmp != null){
					bmp.recycle();
					bmp = null;
				}
				try {
					// A download failure leaves bmp null, and onPostExecute still builds the
					// dialog with it.
					bmp = Utils.getBitmapFromURL(params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				myView.setImageBitmap(bmp);
				myView.setMaxZoom(4f);
				myView.setBackgroundResource(R.drawable.offer_back);
				dialog = new AlertDialog.Builder(FromTheNotificationActivity.this,R.style.myDia).setView(myView).setCancelable(true).create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);
				// The wait alert is closed before the image dialog is shown, so only one of the
				// two dialogs is visible at a time.
				alertDialog.dismiss();
				// Closing the image by back press or an outside touch leads to homeScreen rather
				// than back to this empty screen.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface cancelledDialog) {
						startActivity(new Intent(FromTheNotificationActivity.this, homeScreen.class));
						finish();
					}
				});
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
