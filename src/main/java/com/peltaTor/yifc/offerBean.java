/*
 * Plain data holder for one offer: string id, logo and big-image references, retailer name, offer
 * text, coordinates kept as strings, category, a whole-number distance and a new-offer flag. Each
 * field has a getter and a setter, and none of them validates its value.
 */
package com.peltaTor.yifc;

public class offerBean {
    String bean_id;
    String yifcLogo;
    String retailerName;
    String offerDeals;
    /**
     * Coordinates stay as text, so a non-numeric value only fails where a caller parses it.
     */
    String lattitude;
    String longitude;
    /**
     * Whole-number distance, stored as set, with no unit conversion in this class.
     */
    int  distance;
    public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public String getYifcBigImage() {
		return yifcBigImage;
	}
	public void setYifcBigImage(String yifcBigImage) {
		this.yifcBigImage = yifcBigImage;
	}
	String offercategory;
    String yifcBigImage;
    /**
     * False until setNewOffer is called.
     */
    boolean isNewOffer;
    
	public String getBean_id() {
		return bean_id;
	}
	public void setBean_id(String bean_id) {
		this.bean_id = bean_id;
	}
	public String getYifcLogo() {
		return yifcLogo;
	}
	public void setYifcLogo(String yifcLogo) {
		this.yifcLogo = yifcLogo;
	}
	public String getRetailerName() {
		return retailerName;
	}
	public void setRetailerName(String retailerName) {
		this.retailerName = retailerName;
	}
	public String getOfferDeals() {
		return offerDeals;
	}
	public void setOfferDeals(String offerDeals) {
		this.offerDeals = offerDeals;
	}
	public String getLattitude() {
		return lattitude;
	}
	public void setLattitude(String lattitude) {
		this.lattitude = lattitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	public String getOffercategory() {
		return offercategory;
	}
	public void setOffercategory(String offercategory) {
		this.offercategory = offercategory;
	}
	public boolean isNewOffer() {
		return isNewOffer;
	}
	public void setNewOffer(boolean isNewOffer) {
		this.isNewOffer = isNewOffer;
	}
}
