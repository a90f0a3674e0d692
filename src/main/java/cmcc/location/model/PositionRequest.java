package cmcc.location.model;

import android.location.Location;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 定位请求
 */
public class PositionRequest implements Serializable {

    /**
     * Changing this id makes streams written before the change fail to read back.
     */
    private static final long serialVersionUID = -8602137446681402706L;

	// 国际移动用户识别码
	private String imsi = "";

	// 国际移动设备标识
	private String imei = "";

	// 移动国家代码
	private int mcc = 0;

	// 移动网络号
	private int mnc = 0;

	// 位置区码
	private int lac = 0;

	// 小区号
	private int cid = 0;

	// 网络类型
	private int networkType = 0;

	// 客户端版本号
	private String clientVersion = "";

	// 客户key
	private String appKey = "";

	// 请求号
	private String requestId = "";

	// 位置；Location 不可序列化，由 writeObject/readObject 写出和读回
	private transient Location location = null;

	private String serviceId = "";

	private String token = "";

	private String cellData = "";

	private String wifiData = "";


	/**
	 * @param imsi
	 *            the imsi to set
	 */
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	/**
	 * @param imei
	 *            the imei to set
	 */
	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * @param mcc
	 *            the mcc to set
	 */
	public void setMcc(int mcc) {
		this.mcc = mcc;
	}

	/**
	 * @param mnc
	 *            the mnc to set
	 */
	public void setMnc(int mnc) {
		this.mnc = mnc;
	}

	/**
	 * @param clientVersion
	 *            the clientVersion to set
	 */
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	/**
	 * @param appKey
	 *            the appKey to set
	 */
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * @param location
	 *            the location to set
	 */
	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * @return the location
	 */
	public Location getLocation() {
		return this.location;
	}

	/**
	 * @return the imsi
	 */
	public String getImsi() {
		return imsi;
	}

	/**
	 * @return the imei
	 */
	public String getImei() {
		return imei;
	}

	/**
	 * @return the mcc
	 */
	public int getMcc() {
		return mcc;
	}

	/**
	 * @return the mnc
	 */
	public int getMnc() {
		return mnc;
	}

	public int getLac() {
		return lac;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setNetworkType(int networkType){
		this.networkType = networkType;
	}
	public int getNetworkType(){
		return this.networkType;
	}

	/**
	 * @return the clientVersion
	 */
	public String getClientVersion() {
		return clientVersion;
	}

	/**
	 * @return the appKey
	 */
	public String getAppKey() {
		return appKey;
	}
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCellData() {
		return cellData;
	}

	public void setCellData(String cellData) {
		this.cellData = cellData;
	}

	public String getWifiData() {
		return wifiData;
	}

	public void setWifiData(String wifiData) {
		this.wifiData = wifiData;
	}

	// 扩展属性
	private String extraInfo = "";

	/**
	 * @param extraInfo
	 *            the extraInfo to set
	 */
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * @return the extraInfo
	 */
	public String getExtraInfo() {
		return extraInfo;
	}

	/**
	 * After the default fields, a presence flag is written, then provider, time, latitude,
	 * longitude, altitude and accuracy. readObject must read them in exactly this order. Any other
	 * Location data, such as speed, bearing or extras, is not written.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// The flag lets readObject tell a null location from a written one.
		out.writeBoolean(location != null);
		if (location != null) {
			out.writeObject(location.getProvider());
			out.writeLong(location.getTime());
			out.writeDouble(location.getLatitude());
			out.writeDouble(location.getLongitude());
			out.writeDouble(location.getAltitude());
			out.writeFloat(location.getAccuracy());
		}
	}

	/**
	 * A false flag leaves location null. The provider is read back as a String and passed to the
	 * Location constructor.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (in.readBoolean()) {
			location = new Location((String) in.readObject());
			location.setTime(in.readLong());
			location.setLatitude(in.readDouble());
			location.setLongitude(in.readDouble());
			location.setAltitude(in.readDouble());
			location.setAccuracy(in.readFloat());
		}
	}

}
