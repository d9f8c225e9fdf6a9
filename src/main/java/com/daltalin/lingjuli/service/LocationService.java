/*
 * Runs a background loop that, about once a minute, gets the device position and stores it
 * together with whichever known area sorts first by distance from it. Area records come from a
 * local table, which is filled from a server the first time it is needed. The position comes from
 * the network provider, from GPS, or, if neither has reported yet, from a lookup built from nearby
 * Wi-Fi and cell data. The polling thread writes the lon, lat and flag fields and sends a Message
 * to a handler on the main thread, which sorts the areas and adds or updates the stored location.
 */
package com.daltalin.lingjuli.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.daltalin.lingjuli.db.dao.AreaDao;
import com.daltalin.lingjuli.db.dao.LocationDao;
import com.daltalin.lingjuli.location.CellIDInfoManager;
import com.daltalin.lingjuli.location.DistanceTools;
import com.daltalin.lingjuli.location.LocationUtil;
import com.daltalin.lingjuli.location.MyComparator;
import com.daltalin.lingjuli.location.WifiInfoManager;
import com.daltalin.lingjuli.location.gps.GpsLocation;
import com.daltalin.lingjuli.location.network.NetworkLocation;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.AreaBean;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.NumTools;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LocationService extends Service{
	private AreaDao areaDao = null;	
	private LocationDao locationDao = null;
	private Handler handler = null;
	private String locationAreaId = null;
	private String locationAreaName = null;
	private List<AreaBean> areaBeans = null;	
	private boolean isHaveAreaData = false;
	/**
	 * The value -1 marks that there is no fix yet; the handler writes nothing while either
	 * coordinate still holds it.
	 */
	private double lon = -1;
	private double lat = -1;
	private NetworkLocation networkLocation = null;
	private boolean isNetworkLocation = false;
	private GpsLocation gpsLocation = null;
	private boolean isGpsLocation = false;
	private volatile boolean isDestroyed = false;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		areaDao = new AreaDao(this);
		locationDao = new LocationDao(this);
		System.out.println("LocationService is starting ....!!!");
		
		// The handler is created in onCreate, so it uses the main thread's Looper and
		// handleMessage runs there. It does nothing until the area list has loaded.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if(isHaveAreaData){					
					System.out.println("what:"+msg.what);
					// what 1 means a network or GPS callback has already set lon and lat. what 2
					// carries the map from the Wi-Fi/cell lookup, and its "longitude" and
					// "latitude" strings replace the coordinates.
					if(msg.what==1){
						System.out.println("lon:"+lon);
						System.out.println("lat:"+lat);
					}else if(msg.what==2){
						HashMap<String,String> location = (HashMap<String,String>)msg.obj;
						System.out.println("location:"+location);
						lon = Double.parseDouble(location.get("longitude"));
						lat = Double.parseDouble(location.get("latitude"));
					}
					// Sorts the shared list in place every round, so index 0 below is the area
					// that sorts first for the current fix.
					areaBeans = distanceOrder(areaBeans,lon,lat);
					for (int i = 0; i < areaBeans.size(); i++) {
						System.out.println(areaBeans.get(i).getArea_name()+":"+areaBeans.get(i).getDistance());
					}
					
					String locationInfoCount = locationDao.getLocationInfoCount();
					if(lon!=-1&&lat!=-1){
						// A count of "0" means no row is stored yet, so the first fix inserts one
						// and later fixes update it. The array order is lat, lon, area id, area
						// name.
						if(locationInfoCount.equals("0")){
							String[] params = new String[]{String.valueOf(lat),String.valueOf(lon),areaBeans.get(0).getArea_id(),areaBeans.get(0).getArea_name()};
							locationDao.addLocation(params);
						}else{
							String[] params = new String[]{String.valueOf(lat),String.valueOf(lon),areaBeans.get(0).getArea_id(),areaBeans.get(0).getArea_name()};
							locationDao.updateLocation(params);
						}						
					}
				}
			};
		};
		// Passing the service as the Context lets the thread read Wi-Fi and cell data.
		new Thread(new GetLocationThread(this)).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the polling thread after its current round and releases a GPS request still open.
		isDestroyed = true;
		if(gpsLocation!=null){
			gpsLocation.stop();
		}
	}
		
	/**
	 * Sets each area's distance from (lon, lat) using its stored coordinate strings, rounded
	 * through NumTools. It then sorts the same list by that field and returns it, so an empty list
	 * comes back unchanged. Double.parseDouble throws if an area's lon or lat string is not a
	 * number.
	 */
	public static List distanceOrder(List<AreaBean> areaBeanList,double lon,double lat){
		for (int i = 0; i < areaBeanList.size(); i++) {
			areaBeanList.get(i).setDistance(NumTools.getDoubleByInt(DistanceTools.getDistance(lon, lat, Double.parseDouble(areaBeanList.get(i).getArea_lon()), Double.parseDouble(areaBeanList.get(i).getArea_lat()))));
		}
		MyComparator mc = new MyComparator(new String[]{"distance"},1);
		Collections.sort(areaBeanList,mc);
		return areaBeanList;
	}
	
	/**
	 * Loads areas from the local table and, only if it is empty, fetches them from the server and
	 * caches them; returns false when that fetch or parse throws or brings no area, so a later
	 * round tries again.
	 */
	private boolean isHaveAreaData(){
		// Stays true when the table already had rows; only the download path can set it to false.
		boolean is = true;
		areaBeans = areaDao.getAllAreaInfo();
		if(areaBeans==null||areaBeans.size()<=0){
			try {				
				String areasInfo = HttpTools.getMsgByServer("http://www.server.example/GetAllArea");
				areaBeans = XmlFactory.getAreaInfo(areasInfo);
				areaDao.addAreaInfo(areaBeans);				
			} catch (Exception e) {
				e.printStackTrace();
				is = false;
			}			
		}
		return is && areaBeans.size() > 0;
	}
	/**
	 * Polls once a minute on a background thread until the service is destroyed; Looper.prepare
	 * is needed because the location helpers may create handlers on this thread.
	 */
	public class GetLocationThread implements Runnable{
		private Context context;
		public GetLocationThread(Context context){
			this.context = context;
		}

		@Override
		public void run() {
			Looper.prepare();
			while(!isDestroyed){
				// Once the areas have loaded this check is skipped; until then every round
				// retries.
				if(!isHaveAreaData){
					isHaveAreaData = isHaveAreaData();
				}
				//通过网络获取经纬度
				network();
				Message msg = new Message();
				// Flags are never reset, so after the first success every round sends what==1. GPS
				// is registered on the main thread, whose Looper delivers its callbacks; a GPS fix
				// is therefore used from the next round on.
				if(isNetworkLocation){
					msg.what = 1;
				}else{
					handler.post(new Runnable() {public void run() {gps();}});
				}
				if(isGpsLocation){
					msg.what = 1;
				}else{
					if(!isNetworkLocation&&!isGpsLocation){
						// This fallback runs only while neither provider has ever reported. JSON
						// built from Wi-Fi and cell data goes to LocationUtil.callGear, and the
						// map it returns is sent as what 2.
						String json = LocationUtil.getGJSON(WifiInfoManager.getWifiInfos(context), CellIDInfoManager.getCellIDInfo(context));
						System.out.println("json:"+json);
						HashMap<String,String> location = LocationUtil.callGear(json);
						msg.what = 2;
						msg.obj = location;
					}
				}
				handler.sendMessage(msg);
				//睡一分钟,然后再获取
				try {
					// 60000 ms is one minute. An interrupt only ends this sleep early, and the
					// loop then checks isDestroyed again.
					Thread.sleep(60000);					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	protected void network(){
		// Creates a new NetworkLocation each round. Only myLocation changes state; the other two
		// callbacks do nothing, so the previous values stay in place.
		networkLocation = new NetworkLocation(getBaseContext());
		networkLocation.getLocation(new NetworkLocation.NetworkLocationResult() {
			
			@Override
			public void providerDisabled() {
			}
			
			@Override
			public void myLocation(Location location) {
				lon = location.getLongitude();
				lat = location.getLatitude();
				isNetworkLocation = true;
			}
			
			@Override
			public void canNotGetLocation(Location oldLocation) {
			}
		});
	}
	
	protected void gps(){
		// Each call replaces gpsLocation, so onDestroy stops only the latest request. The 60*1000
		// ms timeout, a disabled provider, a system stop and a fix all end the request with
		// stop(), but only a fix sets the coordinates and isGpsLocation.
		gpsLocation = new GpsLocation(getBaseContext());
		gpsLocation.setTimeout(60*1000);
		gpsLocation.getGpsStatus(new GpsLocation.MyGpsStatusResult() {
			
			@Override
			public void providerDisabled(String provider) {
				gpsLocation.stop();
			}
			
			@Override
			public void myLocation(int time, Location location) {
				gpsLocation.stop();
				lon = location.getLongitude();
				lat = location.getLatitude();
				isGpsLocation = true;
			}
			
			@Override
			public void myGpsStatus(int satelliteCount, String gsInfo) {
			}
			
			@Override
			public void gpsSystemStopped() {
				gpsLocation.stop();
			}
			
			@Override
			public void gpsSystemStarted() {
			}
			
			@Override
			public void onTimeOut() {
				gpsLocation.stop();
			}
		});
	}
}
