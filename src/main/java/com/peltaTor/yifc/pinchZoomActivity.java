/*
 * Sets the pinch-zoom layout as the screen, then inflates a separate copy of it, puts the launcher
 * icon in that copy and shows it in a dialog that closes on back or an outside touch.
 */
package com.peltaTor.yifc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.peltaTor.yifc.util.TouchImageView;

public class pinchZoomActivity extends Activity {
TouchImageView myView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	        setContentView(R.layout.pich_zoom_act);
	        
			// The inflated root is cast to TouchImageView, so pich_zoom_act's root element must be
			// that view.
			TouchImageView myView=(TouchImageView)((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pich_zoom_act,null);
	       
	        
	        Bitmap bm = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
	        myView.setImageBitmap(bm);
	        
	        // FIT_CENTER shows the whole icon before any zoom; setMaxZoom caps pinch zoom at four
	        // times.
	        myView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        myView.setMaxZoom(4f);
	        
	      Dialog d = new AlertDialog.Builder(this).setView(myView).setCancelable(true).create();
	      
	      d.setCanceledOnTouchOutside(true);
	     
	      d.show();
	}
	
	
	}
