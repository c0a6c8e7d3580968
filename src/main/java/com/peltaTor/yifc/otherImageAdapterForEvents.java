package com.peltaTor.yifc;

import android.content.Context;

/**
 * Grid cells: each event's image, in the list's order.
 */
public class otherImageAdapterForEvents extends ImageGridAdapter<eventBean> {

	public otherImageAdapterForEvents(Context c) {
		super(c);
	}

	@Override
	String imageUrl(eventBean item) {
		return item.getEvent_img();
	}
}
