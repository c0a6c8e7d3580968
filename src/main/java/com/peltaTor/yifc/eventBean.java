package com.peltaTor.yifc;

/**
 * Data holder for one event of the events feed.
 */
public class eventBean {
	String id;
	String eventName;
	String eventTitle;
	String eventTime;
	String isnew;
	String event_img;

	public void setId(String id) {
		this.id = id;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}
	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}
	public String getIsnew() {
		return isnew;
	}
	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}
	public String getEvent_img() {
		return event_img;
	}
	public void setEvent_img(String event_img) {
		this.event_img = event_img;
	}
}
