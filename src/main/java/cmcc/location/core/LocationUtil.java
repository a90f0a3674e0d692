/*
 * Gathers what a positioning request needs and handles the server round trip. Device readings come
 * from the telephony, WiFi and build services, with empty strings, -1, 0 or null where a value is
 * missing. The server address comes from the first config row; it is packed into a SignalInfo and
 * then turned into an http URL and a connection chosen by network type. Answers are parsed into a
 * DOM Document and mapped onto a PositionResponse, and error codes map to messages. GPS fixes come
 * from the shared GpsLocator.
 */
package cmcc.location.core;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import cmcc.location.model.PositionResponse;
import cmcc.location.model.SignalInfo;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 定位工具类：设备信息、服务器配置、网络连接与应答解析
 */
public class LocationUtil {

	/**
	 * 以服务方式调用 LocatorAPI.fppLocate，后台GPS服务未运行时先初始化
	 */
	public Location fppLocate(Context context, String reqType, String spId, String servId) {
		LocatorAPI api = LocatorAPI.getInstance(context);
		// init is run only while the background location isn't running, so repeated calls reuse
		// what the first one started.
		if (!api.isLocRunning()) {
			api.init();
		}
		return api.fppLocate(spId, servId);
	}

	/**
	 * 当前GPS定位结果，没有时返回null
	 */
	public Location currentLocation(Context context) {
		return GpsLocator.getInstance(context).getLocation();
	}

	/**
	 * 取配置表的第一行：host放在macAddress，port放在cellId
	 */
	public SignalInfo pickServerConfig(List configList) {
		// Only row 0 is read, so the list must be non-empty and its first row must hold {host,
		// port}. Integer.parseInt throws NumberFormatException if the stored port is not digits.
		String[] row = (String[]) configList.get(0);
		SignalInfo info = new SignalInfo();
		info.setMacAddress(row[0]);
		info.setCellId(Integer.parseInt(row[1]));
		return info;
	}

	public URL buildUrl(String host, int port) throws MalformedURLException {
		return new URL("http://" + host + ":" + port + "/");
	}

	/**
	 * WIFI直连；移动网络有HTTP代理时经代理连接。无法打开时返回null
	 */
	public HttpURLConnection openConnectionByNetwork(URL url, NetworkInfo info) {
		try {
			// info must not be null. Any type other than WIFI, mobile included, tries the system's
			// default proxy. With no proxy host or a port of 0 or less, it falls through to a
			// direct connection.
			if (info.getType() != ConnectivityManager.TYPE_WIFI) {
				String proxyHost = android.net.Proxy.getDefaultHost();
				int proxyPort = android.net.Proxy.getDefaultPort();
				if (proxyHost != null && proxyPort > 0) {
					return (HttpURLConnection) url.openConnection(
							new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
				}
			}
			// openConnection only creates the connection object. Connecting happens on first use,
			// so network errors reach the caller later rather than being thrown here.
			return (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			LogUtil.getInstance().log("openConnectionByNetwork", e.toString());
			return null;
		}
	}

	/**
	 * WIFI扫描结果：[0] 逗号分隔的BSSID，[1] 对应的信号强度；没有结果时返回null
	 */
	public ArrayList<String> getWifiBssidAndLevels(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> results = wifi == null ? null : wifi.getScanResults();
		if (results == null || results.isEmpty()) {
			return null;
		}
		StringBuilder bssids = new StringBuilder();
		StringBuilder levels = new StringBuilder();
		// Both strings keep scan order, so the n-th level belongs to the n-th BSSID. For example,
		// two results give "aa,bb" and "-60,-70".
		for (ScanResult result : results) {
			if (bssids.length() > 0) {
				bssids.append(',');
				levels.append(',');
			}
			bssids.append(result.BSSID);
			levels.append(result.level);
		}
		ArrayList<String> info = new ArrayList<String>();
		info.add(bssids.toString());
		info.add(levels.toString());
		return info;
	}

	public long elapsedSince(long start) {
		return System.currentTimeMillis() - start;
	}

	public String formatTimestamp(Date date) {
		// Uses the default time zone and locale and gives fourteen digits, from year to second. A
		// new formatter is made on each call, so no instance is shared between threads.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}

	/**
	 * 解析XML字符串；外部DTD不加载
	 */
	public Document parseXml(String xml) throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// With this handler, errors and fatal errors make parse throw, while warnings are only
		// logged.
		builder.setErrorHandler(new XmlErrorHandler());
		// Every external entity or DTD resolves to an empty stream, so parsing never fetches one.
		builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		return builder.parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * 将 PosRes_FC 应答转为 PositionResponse；没有 Result 元素时返回null
	 */
	public PositionResponse docToPosResponse(Document doc) {
		// Each tag is looked up across the whole document, and only its first occurrence is used.
		// getAttribute returns an empty string for an absent attribute, so a Result without
		// ErrCode yields an empty error code rather than null.
		Element result = firstElement(doc, "Result");
		if (result == null) {
			return null;
		}
		PositionResponse response = new PositionResponse();
		response.setErrorCode(result.getAttribute("ErrCode"));
		Element coord = firstElement(doc, "Coord");
		if (coord != null) {
			response.setLatitude(coord.getAttribute("lat"));
			response.setLongitude(coord.getAttribute("lon"));
			response.setAltitude(coord.getAttribute("h"));
		}
		Element errRange = firstElement(doc, "ErrRange");
		if (errRange != null) {
			response.setAccuracy(errRange.getAttribute(PosXmlBuilder.VALUE_ATTR));
		}
		Element posType = firstElement(doc, "PosType");
		if (posType != null) {
			response.setPosType(posType.getAttribute(PosXmlBuilder.VALUE_ATTR));
		}
		return response;
	}

	private Element firstElement(Document doc, String tag) {
		// getElementsByTagName lists the matches in document order, so item 0 is the earliest one.
		NodeList nodes = doc.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
	}

	private TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getOperatorMcc(Context context) {
		String operator = telephony(context).getNetworkOperator();
		// The network operator is the MCC followed by the MNC. "46000" gives MCC "460" and MNC
		// "00"; shorter or null strings give empty results.
		return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
	}

	public String getOperatorMnc(Context context) {
		String operator = telephony(context).getNetworkOperator();
		return operator != null && operator.length() > 3 ? operator.substring(3) : "";
	}

	private GsmCellLocation gsmCell(Context context) {
		CellLocation cell = telephony(context).getCellLocation();
		// A cell location that is absent or not GSM gives null, which getLac and getCellId turn
		// into -1.
		return cell instanceof GsmCellLocation ? (GsmCellLocation) cell : null;
	}

	public int getLac(Context context) {
		GsmCellLocation cell = gsmCell(context);
		return cell == null ? -1 : cell.getLac();
	}

	public int getCellId(Context context) {
		GsmCellLocation cell = gsmCell(context);
		return cell == null ? -1 : cell.getCid();
	}

	public int getSignalStrength(Context context) {
		SignalStrength strength = telephony(context).getSignalStrength();
		// Gives 0 when no signal reading is available.
		return strength == null ? 0 : strength.getGsmSignalStrength();
	}

	public String getDeviceId(Context context) {
		return orEmpty(telephony(context).getDeviceId());
	}

	public String getImsi(Context context) {
		return orEmpty(telephony(context).getSubscriberId());
	}

	public String getDeviceModel() {
		return orEmpty(Build.MODEL);
	}

	private String orEmpty(String value) {
		return value == null ? "" : value;
	}

	public String errorCodeMessage(String code) {
		// Codes are compared as strings, so null, padded or unlisted codes all fall through to
		// "Unknown error".
		if ("100".equals(code)) {
			return "Success";
		} else if ("101".equals(code)) {
			return "No position for that cell or WLAN";
		} else if ("102".equals(code)) {
			return "Request cannot be read";
		}
		return "Unknown error";
	}

	public String getExtraString(Location location, String key) {
		Bundle extras = location.getExtras();
		// Gives null when the fix carries no extras or the extras lack the key.
		return extras == null ? null : extras.getString(key);
	}

	public void logConnectInfo(String[] data) {
		LogUtil.getInstance().log(data);
	}
}
