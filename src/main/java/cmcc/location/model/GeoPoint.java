/*
 * Serializable holder for one coordinate's accuracy, latitude, longitude and altitude, all zero
 * until set. The E6 getters return the degrees scaled by one million as ints.
 */
package cmcc.location.model;

import java.io.Serializable;

/**
 * 地理坐标类
 */
public class GeoPoint implements Serializable {

	private static final long serialVersionUID = 3691748769393957850L;

	// 精度
	private float accuracy = 0;
	// 纬度
	private double latitude = 0;
	// 经度
	private double longitude = 0;
	// 海拔
	private double altitude = 0;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	/**
	 * 返回乘以1E6后的纬度值
	 */
	public int getLatitudeE6() {
		// The cast truncates toward zero, so -116.25 gives -116250000. Any value up to 180 fits,
		// since 180E6 is below Integer.MAX_VALUE.
		return (int) (this.latitude * 1E6);
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	/**
	 * 获取海拔
	 */
	public double getAltitude() {
		return altitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * 获取精度
	 */
	public float getAccuracy() {
		return accuracy;
	}

	/**
	 * 返回乘以1E6后的经度值
	 */
	public int getLongitudeE6() {
		return (int) (this.longitude * 1E6);
	}

}
