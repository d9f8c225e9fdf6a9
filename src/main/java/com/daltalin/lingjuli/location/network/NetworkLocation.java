/*
 * Makes a one-shot location lookup through the network provider. The constructor checks once
 * whether that provider is enabled; getLocation then either reports it disabled or requests
 * updates, waits, reads the last known location, unregisters and reports the outcome through a
 * NetworkLocationResult.
 */
package com.daltalin.lingjuli.location.network;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class NetworkLocation {
	private Context context = null;
	private LocationManager locationManager = null;
	private LocationListener locationListener = null;
	private Location location = null;
	private NetworkLocationResult networkLocationResult = null;
	private String NPR = LocationManager.NETWORK_PROVIDER;
	private boolean enabled;
	
	public NetworkLocation(Context context) {
		this.context = context;
		locationListener = new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
			
			@Override
			public void onProviderEnabled(String provider) {
			}
			
			@Override
			public void onProviderDisabled(String provider) {
			}
			
			@Override
			public void onLocationChanged(Location newLoc) {
				// The first delivered fix only unregisters the listener; getLocation reports the
				// last known location instead of this one.
				stop();
			}
		};
		
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Checked only here, so enabling or disabling the provider later is not seen by this
		// object.
		enabled = locationManager.isProviderEnabled(NPR);
	}
	
	public boolean enabled() {		
		return enabled;
	}
	
	public void getLocation(NetworkLocationResult result) {
		networkLocationResult = result;
		if (!enabled) {
			networkLocationResult.providerDisabled();
		} else {
			locationManager.requestLocationUpdates(NPR, 200, 0, locationListener);
			// Blocks the calling thread for 1.5 s so the provider can produce a fix before the
			// last known location is read.
			try { Thread.sleep(1500); } catch (InterruptedException e) {e.printStackTrace();}
			Location location = locationManager.getLastKnownLocation(NPR);
			stop();
			if (location != null) {
				networkLocationResult.myLocation(location);
			} else {
				// The value passed here is always null, since this branch is taken only then.
				networkLocationResult.canNotGetLocation(location);
			}
		}
	}


	public void stop() {
		try {
			if (locationManager != null && locationListener != null) {
				locationManager.removeUpdates(locationListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static abstract class NetworkLocationResult {
		public abstract void providerDisabled();
		public abstract void myLocation(Location location);
		public abstract void canNotGetLocation(Location location);
	}
	
}
