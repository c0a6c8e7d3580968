/*
 * Binds offerBean entries to rows of the yifc_list_view_one layout for the hot offers list. Each
 * row shows the retailer name and deal text as single-line scrolling marquees, a new flag when the
 * offer is marked new, and a logo loaded through the Volley ImageLoader from AppController. The
 * logo view's tag holds the big image URL, which the activity's click handler reads to download
 * the full image.
 */
package com.peltaTor.yifc;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class myCustomListAdapter extends BaseAdapter 
{
	private Activity activity;
	private LayoutInflater inflater;
	private List<offerBean> offerItems;
	/**
	 * Taken from AppController when the adapter is built; getView fetches it again if it is null.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	
	public myCustomListAdapter(Activity activity, List<offerBean> offerItems) 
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
		// The row id is the position itself.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{		
		offerBean m=new offerBean();
		if (inflater == null)
			inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Recycled rows are reused as they are; every view below is set on each call, so nothing
		// from the previous row carries over.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.yifc_list_view_one, null);

		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();
		
		// getting offer data for the row
		m = offerItems.get(position);

		// thumbnail image
		NetworkImageView thumbNail = (NetworkImageView) convertView.findViewById(R.id.list_logo);

		// title
		TextView tvOffer = (TextView) convertView.findViewById(R.id.offer_title_in_list);
		// A marquee scrolls only while its TextView is selected, so both text views are selected
		// and made single-line.
		tvOffer.setSelected(true);
		tvOffer.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tvOffer.setSingleLine(true);

		TextView tvOfferDeal=(TextView)convertView.findViewById(R.id.offer_deal_tv);
		tvOfferDeal.setSelected(true);
		tvOfferDeal.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tvOfferDeal.setSingleLine(true);
		
		ImageView isNewFlag=(ImageView)convertView.findViewById(R.id.new_flag);

		// INVISIBLE rather than GONE keeps the flag's space, so rows keep the same layout either
		// way.
		if(m.isNewOffer())
			isNewFlag.setVisibility(View.VISIBLE);
		else
			isNewFlag.setVisibility(View.INVISIBLE);
		
		// thumbnail image
		thumbNail.setTag(m.getYifcBigImage());
		// The tag carries the big image URL, not the logo URL, for the click handler.
		thumbNail.setImageUrl(m.getYifcLogo(), imageLoader);

		// title
		tvOffer.setText(m.getRetailerName());
		tvOfferDeal.setText(m.getOfferDeals());
				
		return convertView;
	}

}
