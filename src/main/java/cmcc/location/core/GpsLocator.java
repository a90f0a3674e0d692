/*
 * Keeps one shared GPS location holder that registers an inner listener with the system
 * LocationManager and caches the newest fix. attach looks up the manager and starts listening. The
 * listener writes the shared lastLocation field, clears it when the provider is disabled, and
 * re-registers when it is enabled. getLocation returns the cached fix, falling back to the
 * manager's last known GPS fix, and returns null while no listener is registered.
 */
package cmcc.location.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class GpsLocator {
	private static GpsLocator instance = null;
	private Context context = null;
	private Location lastLocation = null;
	private LocationManager locationManager = null;
	private GpsListener listener = null;

	private GpsLocator(Context context) {
		this.context = context;
	}

	/**
	 * The context from the first call is kept; contexts passed on later calls are ignored.
	 */
	public static GpsLocator getInstance(Context context) {
		synchronized (GpsLocator.class) {
			if (instance == null) {
				instance = new GpsLocator(context);
			}
			return instance;
		}
	}

	public boolean isListening() {
		return listener != null;
	}

	public void attach() {
		// 注册GPS服务
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null) {
			startListening();
		}
	}

	public void stopListening() {
		if (locationManager != null && listener != null) {
			locationManager.removeUpdates(listener);
			listener = null;
			lastLocation = null;
		}
	}

	public Location getLocation() {
		if (locationManager != null && listener != null) {
			// The last known fix is read only when no update has arrived yet or the cache was
			// cleared.
			if (lastLocation == null) {
				lastLocation = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			return lastLocation;
		} else {
			return null;
		}
	}

	public void startListening() {
		if (locationManager != null && listener == null) {
			Log.d("init", "Regist Location Listener Start!");
			// 向LocationManager注册一个监听器
			listener = new GpsListener();
			// Requests GPS updates with a minimum interval of 1000 ms and a minimum distance of 5
			// m.
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, // provider
					1000L, // minTime
					5.0F, // minDistance
					listener);// listener
			Log.d("init", "Regist Location Listener OK!");
		}
	}

	class GpsListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			// 更新当前位置
			lastLocation = location;
			Log.d("MyLocationListener.onLocationChanged", "On Location Changed!");
		}

		@Override
		public void onProviderDisabled(String provider) {
			// GPS 关闭时触发
			Log.d("MyLocationListener.onProviderDisabled",
					"On Provider Disabled : " + provider);

			lastLocation = null;
		}

		@Override
		public void onProviderEnabled(String provider) {
			// GPS 打开时触发
			Log.d("MyLocationListener.onProviderEnabled",
					"On Provider Enabled : " + provider);

			// Stopping first sets listener to null, which startListening requires before it
			// registers a fresh listener.
			stopListening();
			startListening();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.d("MyLocationListener.onStatusChanged", "On StatusChanged : "
					+ status);
		}
	}
}
