package com.peltaTor.yifc;

import android.content.Context;

/**
 * Grid cells: each outlet's image, in the list's order.
 */
public class otherImageAdapter extends ImageGridAdapter<OutletBean> {

	public otherImageAdapter(Context c) {
		super(c);
	}

	@Override
	String imageUrl(OutletBean item) {
		return item.getOutletImage();
	}
}
