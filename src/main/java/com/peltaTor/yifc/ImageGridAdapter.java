package com.peltaTor.yifc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells: each item's image, in the list's order.
 */
abstract class ImageGridAdapter<T> extends BaseAdapter {
	private Context mContext;
	private List<T> mItems = new ArrayList<T>();
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();

	ImageGridAdapter(Context c) {
		mContext = c;
	}

	abstract String imageUrl(T item);

	public void setListItems(List<T> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NetworkImageView imageView = (NetworkImageView) convertView;
		if (imageView == null) {
			imageView = new NetworkImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(200, 200));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setImageUrl(imageUrl(mItems.get(position)), imageLoader);
		return imageView;
	}
}
