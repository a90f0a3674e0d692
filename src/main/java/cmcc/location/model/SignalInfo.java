/*
 * Mutable holder for one reading: cell values lac, cellId, mcc and mnc, plus WiFi bssid, ssid,
 * macAddress, rssi, channel and frequency. Ints start at 0 and strings start empty, and the
 * setters do no checking.
 */
package cmcc.location.model;

/**
 * 信号数据类
 */
public class SignalInfo {

	// 位置区号
	private int lac = 0;

	// WIFIbssid
	private String bssid = "";

	// 信号强度
	private int rssi = 0;

	// WIFImac地址
	private String macAddress = "";

	// WIFI定位ssid
	private String ssid = "";

	// 小区号
	private int cellId = 0;

	// 移动网络号
	private int mnc = 0;

	// 移动国家代码
	private int mcc = 0;

	// WIFI信道
	private int channel = 0;

	/**
	 * frequency is declared at the bottom of the class. Field order does not affect this getter,
	 * which returns 0 until setFrequency runs.
	 */
	public int getFrequency() {
		return frequency;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	/**
	 * LocatorAPI.fppLocate passes this value, together with getCellId, from the picked config
	 * entry to buildUrl. An unset value arrives there as an empty string.
	 */
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public int getLac() {
		return lac;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public int getMnc() {
		return mnc;
	}

	public String getSsid() {
		return ssid;
	}

	public void setCellId(int cellId) {
		this.cellId = cellId;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getChannel() {
		return channel;
	}

	public void setMcc(int mcc) {
		this.mcc = mcc;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public int getRssi() {
		return rssi;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	public int getCellId() {
		return cellId;
	}

	public void setMnc(int mnc) {
		this.mnc = mnc;
	}

	public int getMcc() {
		return mcc;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	// WIFI频率
	private int frequency = 0;

}
