/*
 * Server reply holding position type, latitude, longitude, altitude and accuracy as strings, all
 * empty until set, plus the inherited error code.
 */
package cmcc.location.model;

public class PositionResponse extends BaseMessage {

	// 定位类型
	private String posType = "";
	// 纬度
	private String latitude = "";
	// 经度
	private String longitude = "";
	// 海拔
	private String altitude = "";

	private String accuracy = "";

	public String getLatitude() {
		return latitude;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getPosType() {
		return posType;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * LocatorAPI.fppLocate treats an empty altitude as absent. An empty latitude, longitude or
	 * accuracy fails its number parsing there and yields null.
	 */
	public String getAltitude() {
		return altitude;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public void setPosType(String posType) {
		this.posType = posType;
	}

}
