/*
 * Watches the GPS engine through the platform LocationManager and reports what it sees to a
 * caller-supplied MyGpsStatusResult. getGpsStatus stores that callback, checks the GPS provider,
 * records a start time and registers two listeners. The location listener ignores its callbacks,
 * while the status listener turns engine start, engine stop, first fix and satellite updates into
 * callback calls. getGpsStatus must run before any event, since the status listener reads the
 * callback field, and stop removes both listeners.
 */
package com.daltalin.lingjuli.location.gps;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Iterator;

public class GpsLocation {
	private GpsStatus gpsStatus;
	/**
	 * Counts satellite-status events for the life of this object; it is never reset, so the number
	 * keeps rising across stop and a later getGpsStatus.
	 */
	private int gpsStatusChangeNum;
	boolean enabled;
	private LocationManager locationMgr;
	private MyGpsStatusResult result;
	/**
	 * Both in milliseconds: startTime is read from the clock on each getGpsStatus that finds GPS
	 * enabled, and timeout is 300 unless setTimeout changes it.
	 */
	private long startTime, timeout;
	private Context context;
	public GpsLocation(Context context) {
		this.context = context;
		gpsStatusChangeNum = 0;
		locationMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		enabled = false;
		timeout = 300;
		
		gpsListener = new GpsStatus.Listener() {
			@Override
			public void onGpsStatusChanged(int event) {
				switch (event) {
					case GpsStatus.GPS_EVENT_STARTED:
						result.gpsSystemStarted();
						break;
					case GpsStatus.GPS_EVENT_STOPPED:
						result.gpsSystemStopped();
						break;
					case GpsStatus.GPS_EVENT_FIRST_FIX:
						// Fetched here too: a first-fix event may arrive before any satellite-status
						// event has assigned the field.
						gpsStatus = locationMgr.getGpsStatus(gpsStatus);
						int timeFirst = gpsStatus.getTimeToFirstFix();
						Location location = locationMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						result.myLocation(timeFirst, location);
						break;
					case GpsStatus.GPS_EVENT_SATELLITE_STATUS :
						gpsStatusChangeNum++;
						gpsStatus = locationMgr.getGpsStatus(null);
						Iterable<GpsSatellite> sateIter = gpsStatus.getSatellites();
						int curSatNum = 0;
						String satStatus = "";
						Iterator<GpsSatellite> itr = sateIter.iterator();
						while (itr.hasNext()){
							curSatNum++;
							GpsSatellite listValue = itr.next();
			                satStatus+="No "+curSatNum+" satellite:\n";
			                satStatus+="Azimuth:"+listValue.getAzimuth();
			                satStatus+=" Elevation:"+listValue.getElevation();
			                satStatus+=" PRN:"+listValue.getPrn();
			                satStatus+=" SNR:"+listValue.getSnr();
			                satStatus+=" HasAlmanac:"+listValue.hasAlmanac();
			                satStatus+=" hasEphemeris:"+listValue.hasEphemeris()+"\n";
			            }
						// The header is prepended after the loop because the count is only known
						// then; on the third event with two satellites the text starts "(3)Total 2
						// Satellites".
						satStatus="("+gpsStatusChangeNum+")Total "+curSatNum+" Satellites\n"+satStatus;
						result.myGpsStatus(curSatNum, satStatus);
						// report a timeout once the configured interval has passed since the start
						long currTime = Calendar.getInstance().getTimeInMillis();
						// With startTime 10,000 and timeout 300, an event at 10,301 fires
						// onTimeOut; nothing moves startTime forward, so every later satellite
						// event fires it again until stop or a new getGpsStatus.
						if (currTime - timeout > startTime)
							result.onTimeOut();
						break;
				}
			}
		};
		locationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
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
		};
	}
	
	public boolean enabled() {
		enabled = locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return enabled;
	}
	
	private GpsStatus.Listener gpsListener;
	private LocationListener locationListener;
	public void getGpsStatus(MyGpsStatusResult result) {
		this.result = result;
		// When GPS is off the callback is told at once and no listener is registered, so no other
		// callback follows.
		if (!locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			result.providerDisabled("GPS PROVIDER DISABLED");
		} else {
			startTime = Calendar.getInstance().getTimeInMillis();
			// Minimum interval 500 ms and no minimum distance; the request keeps the GPS provider
			// running so that status events are produced.
			locationMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, locationListener);
			locationMgr.addGpsStatusListener(gpsListener);
		}
	}
	
	public void stop() {
		try {
			if (locationMgr != null) {
				if (locationListener != null)
					locationMgr.removeUpdates(locationListener);
				if (gpsListener != null)
					locationMgr.removeGpsStatusListener(gpsListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public static abstract class MyGpsStatusResult {
		public abstract void myGpsStatus(int curSatNum, String satStatus);
		public abstract void myLocation(int timeFirst, Location location);
		public abstract void gpsSystemStarted();
		public abstract void gpsSystemStopped();
		public abstract void providerDisabled(String provider);
		public abstract void onTimeOut();
	}
}
