/*
 * Plain holder for a device model and a device id string. Both are empty until set, and neither
 * setter checks its value.
 */
package cmcc.location.model;

/**
 * 设备信息
 */
public class DeviceInfo {

	// 设备型号
	private String deviceModel = "";

	// 设备ID
	private String deviceId = "";

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

}
