/*
 * Computes the distance in kilometres between a given latitude/longitude pair and the device's
 * last known position. The three-argument constructor picks a location provider, reads its last
 * fix and copies that fix into deviceLat/deviceLong through onLocationChanged. findDistance then
 * measures from that fix to the stored coordinates. When no fix exists, findDistance returns 0.
 */
package com.peltaTor.yifc;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

@SuppressWarnings("all")
public class CalculateDistance implements LocationListener
{
	private LocationManager locationManager;
	Location location;
	private String provider;
	String mLat1;
	String mLong1;
	
	/**
	 * These keep 0.0 until a fix is copied in by onLocationChanged.
	 */
	double deviceLat = 0.0;
	double deviceLong = 0.0;
	
	public CalculateDistance(){
		
	}
	  
	public CalculateDistance(Context c,String lat,String longi)
	{
		try {
			// Get the location manager
			locationManager = (LocationManager) c.getSystemService(c.LOCATION_SERVICE);
			// Define the criteria how to select the location provider -> use
			// default
			Criteria criteria = new Criteria();
			// Passing false lets disabled providers be chosen as well.
			provider = locationManager.getBestProvider(criteria, false);
			location = locationManager.getLastKnownLocation(provider);

			if (location != null)
			{
				System.out.println("Provider " + provider + " has been selected.");
				onLocationChanged(location);
			}
			} catch (Exception e)
			{
				e.printStackTrace();
				System.out.println("erroe in constructor");
			}
		// The coordinates are stored even if the location lookup threw. They are only parsed in
		// findDistance when a fix exists.
		mLat1= lat;
		mLong1 = longi;
	}
	
	public CalculateDistance(Context c,String lat1,String long1,String lat2,String long2)
	{
		
	}
	
	/**
	 * distanceTo gives metres, which are divided by 1000, so 2500 m returns 2.5. The truncated
	 * value 2 is only printed. Coordinate strings that cannot be parsed throw
	 * NumberFormatException here.
	 */
	public float findDistance()
	{
		if (location != null)
		{
			onLocationChanged(location);
		}
		float distance_In_KM = 0;
		
		if (location != null)
		{
			
			Location locationA = new Location("point A");
			Location locationB = new Location("point B");
			
			Double dlat1 = new Double(mLat1);
			Double dLong1 = new Double(mLong1);
			
			locationA.setLatitude(dlat1);
			locationA.setLongitude(dLong1);

			locationB.setLatitude(deviceLat);
			locationB.setLongitude(deviceLong);

			distance_In_KM = locationB.distanceTo(locationA);

			distance_In_KM = distance_In_KM / 1000;
			int dis = (int)distance_In_KM;
			String distanceInKM = String.valueOf(dis);

			System.out.println("distance is km:" + distanceInKM);

		}

		return distance_In_KM;
	}

	/**
	 * Only records the fix's coordinates. The constructor and findDistance call it directly.
	 */
	@Override
	public void onLocationChanged(Location location) {
		deviceLat = location.getLatitude();
		deviceLong = location.getLongitude();	
		}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

}
