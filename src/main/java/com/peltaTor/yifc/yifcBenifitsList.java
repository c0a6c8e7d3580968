/*
 * Shows four fixed benefit headings in a ListView and, when one is tapped, opens a web page in
 * whatever app handles web links. A switch on the item id picks the page, and all four cases open
 * the same benefits address.
 */
package com.peltaTor.yifc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

//**** Menu list for YIFC BENIFITS ****...//
public class yifcBenifitsList extends ActionBarActivity {
	
	ListView mBenifitsList;
	List<String>  mList;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.benifits_list_xml);
		
		getActionBar().setTitle("YIFC benefits");
		
		mList = new ArrayList<String>();
		mList.add("Entertainment benefits");
		mList.add("Offers Benefits");
		mList.add("Business benefits");
		mList.add("Social Benefits");
		
		mBenifitsList = (ListView) findViewById(R.id.benifits_ListView);
		
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mList);
		mBenifitsList.setAdapter(mAdapter);
		
		mBenifitsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				System.out.println("id is" + id);
				
				// ArrayAdapter reports each row's position as its id, so id runs 0 to 3 in the
				// order the headings were added, and with four rows the default case is not
				// reached.
				switch ((int) id) {
				case 0:
					

					// ACTION_VIEW with an http Uri hands the page to an outside app; if no app can
					// handle it, startActivity throws ActivityNotFoundException.
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://club.example/benefits/")));
					
					break;
				case 1:
					

					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://club.example/benefits/")));
					
					break;
				case 2:
					

					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://club.example/benefits/")));
					
					break;
				case 3:
					

					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://club.example/benefits/")));
					
					break;

				default:
					break;
				}
				
				
			}
		});

		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	

}
