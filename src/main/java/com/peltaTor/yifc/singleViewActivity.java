/*
 * Shows one image: reads an index from the "id" extra and a parcelable list from the "key" extra
 * of the launching intent, then displays the drawableId of the entry at that index.
 */
package com.peltaTor.yifc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class singleViewActivity extends Activity {

	List<Item> myList;
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_view);
		getActionBar().setTitle("Offer");
		myList= new ArrayList<Item>();
		
		Intent i =getIntent();
		
	// The intent must carry both extras, and "id" must be a valid index into the "key" list.
	int position=	i.getExtras().getInt("id");
	
	myList= i.getParcelableArrayListExtra("key");
		ImageView imageView= (ImageView)findViewById(R.id.SingleView);
		imageView.setImageResource(myList.get(position).drawableId);
			}
	@Override
	public void onBackPressed() {
	super.onBackPressed();
	finish();
	}
}
