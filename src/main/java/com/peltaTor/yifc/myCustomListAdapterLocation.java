/*
 * Binds offerBean entries to yifc_list_view_one rows like the hot-offer adapter, and adds a
 * distance label. Each row shows the retailer name, deal text, a new-offer flag and a logo loaded
 * through the Volley ImageLoader, and the logo view's tag holds the big image URL. Unlike the
 * hot-offer adapter, it sets no marquee or single-line options on the text views.
 */
package com.peltaTor.yifc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class myCustomListAdapterLocation extends BaseAdapter 
{
	private Activity activity;
	private LayoutInflater inflater;
	private List<offerBean> offerItems;
	/**
	 * Volley loader from AppController; getView fetches it again if it is null.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	
	public myCustomListAdapterLocation(Activity activity, List<offerBean> offerItems) 
	{
		this.activity = activity;
		this.offerItems = offerItems;
	}

	@Override
	public int getCount() 
	{
		return offerItems.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return offerItems.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{		
		
		if (inflater == null)
			inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.yifc_list_view_one, null);

		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();
		
		// getting offer data for the row
		offerBean m = offerItems.get(position);

		// thumbnail image
		NetworkImageView thumbNail = (NetworkImageView) convertView.findViewById(R.id.list_logo);

		// title
		TextView tvOffer = (TextView) convertView.findViewById(R.id.offer_title_in_list);

		TextView tvOfferDeal=(TextView)convertView.findViewById(R.id.offer_deal_tv);
		
		// distance
		TextView tv_km=(TextView)convertView.findViewById(R.id.tv_km);
		
		// Of the two adapters, only this one fills tv_km, so it is made visible on each bind.
		tv_km.setVisibility(View.VISIBLE);
		// The label shows getDistance plus one, so a distance of zero still reads as within one
		// kilometre.
		tv_km.setText("within "+(m.getDistance()+1)+"km");
		
		ImageView isNewFlag=(ImageView)convertView.findViewById(R.id.new_flag);

		// INVISIBLE keeps the flag's space when the offer is not new.
		if(m.isNewOffer())
			isNewFlag.setVisibility(View.VISIBLE);
		else
			isNewFlag.setVisibility(View.INVISIBLE);
		
		// thumbnail image
		thumbNail.setTag(m.getYifcBigImage());
		// The tag carries the big image URL for the click handler, while the logo loads
		// asynchronously.
		thumbNail.setImageUrl(m.getYifcLogo(), imageLoader);

		// title
		tvOffer.setText(m.getRetailerName());
		tvOfferDeal.setText(m.getOfferDeals());
				
		return convertView;
	}

}
