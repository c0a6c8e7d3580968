/*
 * Plain data holder for one outlet: id, image reference, retailer name, offer text, coordinates,
 * address and a new-offer flag, each read and written through a getter and setter pair with no
 * checks.
 */
package com.peltaTor.yifc;

public class OutletBean {

	String bean_id;
	String outletImage;
	String retailerName;
	String offerDeals;
	/**
	 * Coordinates are kept as strings, so callers must parse them before any map or distance math.
	 */
	String lattitude;
	String longitude;
	String address;
	boolean isNewOffer;

	// getter and setter of ID..

	public String getBean_id() {
		return bean_id;
	}

	public void setBean_id(String bean_id) {
		this.bean_id = bean_id;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isNewOffer() {
		return isNewOffer;
	}

	/**
	 * The setter is named setNewOffer while the getter is isNewOffer, which JavaBeans naming pairs
	 * as one boolean property, newOffer.
	 */
	public void setNewOffer(boolean isNewOffer) {
		this.isNewOffer = isNewOffer;
	}

	public String getOutletImage() {
		return outletImage;
	}

	public void setOutletImage(String outletImage) {
		this.outletImage = outletImage;
	}

}
