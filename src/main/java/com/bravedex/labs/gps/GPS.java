/*
 * Shows the latest GPS fix as latitude, longitude and altitude text, and plots the satellites
 * currently heard on a dial that turns with the compass. The location listener feeds
 * updateWithNewLocation. The GPS status listener feeds updateGpsStatus, which lets at most one
 * refreshSatellites through per five seconds to redraw the markers and the count image.
 * Orientation readings start a DialAnimation on the dial view when no turn is in progress and the
 * heading has moved at least two degrees. onCreate sets the static pivot, radius and marker size
 * for 320- or 480-pixel-wide screens before any marker or animation uses them.
 */
package com.bravedex.labs.gps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Iterator;

public class GPS extends Activity implements SensorListener
{
	public static final String tag = "GPSAlmanac";
	private LocationManager mLocationManager;// LocationManager对象

	private ImageView lightView;
	private ImageView numberView;

	private AbsoluteLayout mContentView;
	private TextView gpsLatText;
	private TextView gpsLonText;
	private TextView gpsAltText;

	private AbsoluteLayout mSkyView;
	private int screenW = 0;
	/**
	 * Pixel distance from the dial centre at which a satellite on the horizon is drawn; it is set
	 * per screen width in onCreate.
	 */
	private int radius = 0;

	private DialView dialView;

	/**
	 * Five decimals for latitude and longitude, two for altitude.
	 */
	private DecimalFormat df5 = new DecimalFormat("0.00000");
	private DecimalFormat df2 = new DecimalFormat("0.00");

	private long mRefreshIntervalTime = 5000;
	/**
	 * Starting at -1 makes the first updateGpsStatus call pass the five-second check at once.
	 */
	private long mLastRefreshTime = -1;
	/**
	 * Smallest heading change, in degrees, that starts a new dial turn.
	 */
	private float mRefreshIntervalDegree = 2;
	/**
	 * Shared by the sensor callback and the dial view; onResume replaces it with a new instance.
	 */
	private DialAnimation dialAnimation;

	private SensorManager sensorManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		dialAnimation = new DialAnimation();
		Display display = getWindowManager().getDefaultDisplay();
		screenW = display.getWidth();

		setContentView(R.layout.main);
		this.mSkyView = (AbsoluteLayout) findViewById(R.id.skyview);
		this.mContentView = (AbsoluteLayout) findViewById(R.id.contentview);
		this.lightView = (ImageView) findViewById(R.id.lightview);
		this.numberView = (ImageView) findViewById(R.id.numberview);

		gpsLatText = (TextView) findViewById(R.id.gpslatinfo);
		gpsLonText = (TextView) findViewById(R.id.gpsloninfo);
		gpsAltText = (TextView) findViewById(R.id.gpsaltinfo);

		int color = Color.rgb(55, 20, 18);
		int gpsFontSize = 19;

		// Created in code rather than found in the layout. It is added to the content layout only
		// inside the width branches below, so on any width other than 320 or 480 pixels it is not
		// shown and radius stays 0.
		this.dialView = new DialView(this);
		DisplayMetrics screen = getResources().getDisplayMetrics();

		if (screen.widthPixels == 320)
		{
			mSkyView.setLayoutParams(new LayoutParams(320, 480, 0, 0));
			mContentView.addView(dialView, new LayoutParams(320, 480, 0, 0));
			// Marker squares are 60 pixels here. SatelliteView reads this static when each marker
			// is built, and refreshSatellites uses it to centre markers.
			SatelliteView.border = 60;
			// Pivot of the dial for this layout: (161, 222).
			DialAnimation.mCenterX = (320 / 2) + 1;
			DialAnimation.mCenterY = (480 / 2) - 18;
			radius = 112;

			lightView.setLayoutParams(new LayoutParams(320, 480, 0, 0));
			numberView.setLayoutParams(new LayoutParams(30, 30, 320 - 69, 6));

			gpsLatText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 56, 36));
			gpsLonText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 56, 8));
			gpsAltText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 235, 36));
		}
		else if (screen.widthPixels == 480)
		{
			mSkyView.setLayoutParams(new LayoutParams(480, 800, 0, 0));
			mContentView.addView(dialView, new LayoutParams(480, 800, 0, 0));
			SatelliteView.border = 90;
			DialAnimation.mCenterX = (480 / 2) + 1;
			// Pivot for the larger layout: (241, 388).
			DialAnimation.mCenterY = (800 / 2) - 12;
			radius = 180;

			lightView.setLayoutParams(new LayoutParams(480, 800, 0, 0));
			numberView.setLayoutParams(new LayoutParams(40, 40, 480 - 95, 49));
			gpsLatText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 78, 52));
			gpsLonText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 78, 95));
			gpsAltText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 480 - 126, 95));
		}

		gpsLatText.setTextColor(color);
		gpsLatText.setTextSize(gpsFontSize);
		gpsLonText.setTextColor(color);
		gpsLonText.setTextSize(gpsFontSize);
		gpsAltText.setTextColor(color);
		gpsAltText.setTextSize(gpsFontSize);

		// 获取系统LocationManager服务
		this.mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 从GPS获取最近的定位信息

		String serviceString = LocationManager.GPS_PROVIDER;

		// May be null when no fix is stored; updateWithNewLocation then shows the placeholder
		// text.
		Location location = mLocationManager.getLastKnownLocation(serviceString);// 使用LocationManager调用getLastKnownLocation()方法获取当前的位置信息
		// 最短间隔1秒、最小距离10米获取GPS的定位信息
		mLocationManager.requestLocationUpdates(serviceString, 1000, 10, locationListener);
		// 添加GPS事件监听
		mLocationManager.addGpsStatusListener(statusListener);
		updateWithNewLocation(location);// 更新位置信息
		// Because mLastRefreshTime starts at -1, this call passes the throttle with a null status.
		// The dial is emptied, no markers are drawn, and the next status event within five seconds
		// is skipped.
		updateGpsStatus(0, null);// 更新星数

	}

	@Override
	protected void onResume()
	{
		// A fresh animation tracks its angle from 0 degrees again.
		dialAnimation = new DialAnimation();
		// Paired with unregisterListener in onStop, so orientation readings arrive only between
		// onResume and onStop.
		sensorManager.registerListener(this, SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_UI);
		// The last known fix is shown again, or the placeholder text when there is none.
		updateWithNewLocation(mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		// These placeholders are shown until onResume, which runs after onStart and fills in the
		// last fix if one exists.
		gpsLatText.setText(R.string.gps_init);
		gpsLonText.setText(R.string.gps_init);
		gpsAltText.setText(R.string.gps_alt_init);
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		sensorManager.unregisterListener(this);
		super.onStop();
	}

	/**
	 * 停用应用程序时要关闭接受位置信息更新通知。
	 */
	@Override
	protected void onDestroy()
	{
		// 移除所有位置变化监听
		mLocationManager.removeUpdates(locationListener);
		mLocationManager.removeGpsStatusListener(statusListener);// 移除GPS事件监听
		super.onDestroy();
	}

	/**
	 * gps事件监听
	 */
	private final GpsStatus.Listener statusListener = new GpsStatus.Listener()
	{

		@Override
		public void onGpsStatusChanged(int event)
		{
			Log.w(tag, "now gps status changed" + event);// 记录GPS的当前状态

			// Passing null makes the manager allocate a new status object, filled in for this
			// event.
			GpsStatus status = mLocationManager.getGpsStatus(null);
			updateGpsStatus(event, status);
		}
	};

	private void updateGpsStatus(int event, GpsStatus status)
	{

		long now = new Date().getTime();
		// Redraws at most once per 5000 ms. For example, a last refresh at 1000 and now 5500 gives
		// 4500, so the call is dropped.
		if ((now - mLastRefreshTime) > mRefreshIntervalTime)
		{// 刷新纪录间隔时间
			mLastRefreshTime = now;
			refreshSatellites(status);

		}

	}

	private void refreshSatellites(GpsStatus status)
	{
		Log.w(tag, "refresh GPS almanac");
		// Old markers are cleared first. With a null status the dial stays empty and the count
		// image keeps its previous value.
		dialView.removeAllViews();
		if (status != null)
		{
			int maxSatellites = status.getMaxSatellites();
			Iterator<GpsSatellite> iterator = status.getSatellites().iterator();
			int count = 0;
			int i = 0;
			// i counts only satellites with positive SNR; the loop ends when the iterator runs out
			// or i exceeds maxSatellites.
			while (iterator.hasNext() && i <= maxSatellites)
			{
				GpsSatellite s = iterator.next();
				if (!(s.getSnr() <= 0))
				{
					i = i + 1;
					float azimuth = s.getAzimuth();
					float elevation = s.getElevation();

					int x = 0;
					int y = 0;

					// Elevation and azimuth are converted from degrees to radians.
					double e = elevation * Math.PI;
					e = e / 180;
					double a = azimuth * Math.PI;
					a = a / 180;

					// Projects the sky onto the dial: elevation 0 lands on the rim and 90 at the
					// centre. With radius 112 and elevation 60, r is 56.
					double r = radius * Math.cos(e);

					// Azimuth runs clockwise from north, so sin gives the east offset and cos the
					// north offset. Azimuth 90 with r 56 gives x 56 and y 0.
					x = (int) (r * Math.sin(a));
					y = (int) (r * Math.cos(a));

					// Turns the offset into the marker's top-left corner, flipping y because
					// screen y grows downward. On a 320-wide screen (centre 161,222, border 60), x
					// 56 becomes 187 and y 0 becomes 30 then 192, so the marker is centred at
					// (217, 222).
					x += DialAnimation.mCenterX;
					x -= SatelliteView.border / 2;
					y += SatelliteView.border / 2;
					y = DialAnimation.mCenterY - y;

					SatelliteView satelliteView = new SatelliteView(GPS.this, s.getPrn(), s.getSnr());
					// Markers are children of the dial view, so they turn with it; count gives
					// each its insertion position.
					dialView.addView(satelliteView, count, new LayoutParams(SatelliteView.border, SatelliteView.border, x, y));
					count++;
				}
			}
			// Shows how many satellites had positive SNR; Util has images for 0 to 12.
			numberView.setImageResource(Util.getNumberImageResID(i));

		}
	}

	/**
	 * Logs each satellite's details on a satellite-status event, counting all satellites
	 * regardless of SNR. With a null status it logs a count of zero.
	 */
	private void printGPSStatus(int event, GpsStatus status)
	{
		if (status == null)
			Log.i(tag, "satellites count = 0");
		else if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS)
		{
			int count = 0;
			int maxSatellites = status.getMaxSatellites();
			Iterator<GpsSatellite> iterator = status.getSatellites().iterator();
			while (iterator.hasNext() && count <= maxSatellites)
			{
				count++;
				GpsSatellite s = iterator.next();
				Log.i(tag, "satellite ID:" + s.getPrn() + ",SNR:" + s.getSnr() + ",Azimuth:" + s.getAzimuth() + ",Elevation:" + s.getElevation() + ",Almanac:" + s.hasAlmanac()
						+ ",Ephemeris:" + s.hasEphemeris() + ",isUsed:" + s.usedInFix());

			}

			Log.i(tag, "satellites count = " + count);
		}
	}

	private void updateNmeaStatus(String nmeaStr)
	{

	}

	private final LocationListener locationListener = new LocationListener()
	{

		@Override
		public void onLocationChanged(Location location)
		{

			Log.w(tag, "now location changed:" + location.getLatitude() + "," + location.getLongitude());
			updateWithNewLocation(location);// 更新位置信息。

		}

		@Override
		public void onProviderDisabled(String provider)
		{
			Log.w(tag, "now provider disable");

			// When the GPS provider is switched off, a dialog offers to open the system location
			// settings; the positive button starts that screen.
			AlertDialog.Builder builder = new AlertDialog.Builder(GPS.this);
			builder.setTitle(R.string.dialog_title);
			builder.setMessage(R.string.dialog_msg);
			builder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

		}

		@Override
		public void onProviderEnabled(String provider)
		{
			Log.w(tag, "now provider enable");
		}

		/**
		 * 定位服务状态变化时触发：
		 * status==0 服务不可用，status==1 暂时不可用，此时将显示恢复为初始文字
		 */
		@Override
		public void onStatusChanged(String provider, int status, Bundle bundle)
		{
			Log.w(tag, "now provider status changed" + status);
			if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE)
			{
				gpsLatText.setText(R.string.gps_init);
				gpsLonText.setText(R.string.gps_init);
				gpsAltText.setText(R.string.gps_alt_init);

			}

		}
	};

	private final GpsStatus.NmeaListener nmeaListener = new GpsStatus.NmeaListener()
	{

		@Override
		public void onNmeaReceived(long timestamp, String nmeaStr)
		{
		}
	};

	private void updateWithNewLocation(Location location)// 更新location，如果location不为空则将更新定位信息显示到文本框中。
	{

		if (location != null)
		{
			// Formatting and parsing back to double drops trailing zeros: 40.5 becomes "40.50000"
			// and then "40.5", and 39.912345678 becomes 39.91235.
			gpsLatText.setText(Double.parseDouble(df5.format(location.getLatitude())) + "");
			gpsLonText.setText(Double.parseDouble(df5.format(location.getLongitude())) + "");
			gpsAltText.setText(Double.parseDouble(df2.format(location.getAltitude())) + "");
		}
		else
		{
			gpsLatText.setText(R.string.gps_init);
			gpsLonText.setText(R.string.gps_init);
			gpsAltText.setText(R.string.gps_alt_init);

		}
	}

	/**
	 * Builds one line of label and value pairs from string resources. Latitude and longitude use
	 * five decimals; altitude is shown unrounded, followed by the metre label.
	 */
	private String makeGPSInfoString(Location location) // 格式化GPS的数据内容
	{
		String gpsContent = "";
		gpsContent += getResources().getText(R.string.gps_lat);
		gpsContent += Double.parseDouble(df5.format(location.getLatitude())) + ",";
		gpsContent += getResources().getText(R.string.gps_lon);
		gpsContent += Double.parseDouble(df5.format(location.getLongitude())) + ",";
		gpsContent += getResources().getText(R.string.gps_alt);
		gpsContent += location.getAltitude() + "" + getResources().getText(R.string.gps_meter);

		return gpsContent;
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy)
	{
	}

	@Override
	public void onSensorChanged(int sensor, float[] values)
	{
		// Holds the activity's lock while reading and changing the shared animation.
		synchronized (this)
		{
			if (sensor == SensorManager.SENSOR_ORIENTATION)
			{
				Log.d("Sensor", "onSensorChanged: " + sensor + ", x: " + values[0] + ", y: " + values[1] + ", z: " + values[2] + ",isRunning:" + dialAnimation.isRunning());
				// Readings that arrive during a turn are dropped, so the target is not changed
				// mid-sweep.
				if (!dialAnimation.isRunning())
				{
					// Changes smaller than 2 degrees from the shown target, either way round
					// north, are skipped to avoid jitter.
					float change = Math.abs(360 - dialAnimation.getCurrentDegree() - values[0]) % 360;
					// Example: with the dial at 350 and heading 9 the change is 1, below 2, so
					// nothing moves; heading 7 gives 3 and starts a turn.
					if (Math.min(change, 360 - change) < mRefreshIntervalDegree)
					{
						return;
					}
					else
					{
						// A heading of exactly 360 is treated as 0, so the heading passed on stays
						// within 0 to 360.
						if (values[0] == 360)
							values[0] = 0;
						Log.i("Sensor", "currentDegree:" + dialAnimation.getCurrentDegree());
						dialAnimation.setOrientationDegree(values[0]);
						// startAnimation runs the animation's initialize and applies its rotation
						// to the dial and every marker inside it.
						dialView.startAnimation(dialAnimation);

					}
				}

			}
		}
	}

}
