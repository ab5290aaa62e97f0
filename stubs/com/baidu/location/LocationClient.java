// Stand-in for the Baidu location SDK's client: reports the device's last known location (android.location) to its listeners.
package com.baidu.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	// SDK result codes: GPS fix, network fix, no location to be had.
	private static final int TYPE_GPS = 61;
	private static final int TYPE_NETWORK = 161;
	private static final int TYPE_NONE = 62;

	private Context context;
	private LocationClientOption option = new LocationClientOption();
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		// Reports once per start, because the option's scan span is never read; the Baidu SDK
		// repeats the fix every scan span of 1000 ms or more.
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = locate();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation locate() {
		BDLocation result = new BDLocation();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location gps = null;
		Location best = null;
		try {
			gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			best = gps;
			if (network != null && (gps == null || network.getTime() > gps.getTime())) {
				best = network;
			}
		} catch (SecurityException e) {
			// no location permission: nothing to report
		}
		if (best == null) {
			result.locType = TYPE_NONE;
			return result;
		}
		result.locType = best == gps ? TYPE_GPS : TYPE_NETWORK;
		// Android's coordinates pass through as they are, because the option's coordinate type is
		// never read; the Baidu SDK converts to the requested type.
		result.latitude = best.getLatitude();
		result.longitude = best.getLongitude();
		if (option.isNeedAddress && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(result.latitude, result.longitude, 1);
				if (found != null && !found.isEmpty()) {
					Address address = found.get(0);
					result.province = address.getAdminArea();
					result.city = address.getLocality();
					result.district = address.getSubLocality();
					result.street = address.getThoroughfare();
					result.streetNumber = address.getSubThoroughfare();
					result.addrStr = address.getAddressLine(0);
				}
			} catch (IOException e) {
				// no address service: the fix is reported without an address
			}
		}
		return result;
	}
}
