/*
 * Runs one upload pass. It reads the current GPS fix and pairs it with the serving cell, operator
 * codes, signal level and WLAN scan. It then builds an UpReq_FC document with PosXmlBuilder and
 * POSTs it to the first configured server. A missing fix, config or active network ends the pass
 * early without sending. Every exception is logged rather than thrown, so the thread running the
 * task never sees a failure.
 */
package cmcc.location.core;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cmcc.location.model.PositionRequest;
import cmcc.location.model.SignalInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传任务：把当前GPS定位及其小区、WLAN数据作为一条记录上传到定位服务器；没有GPS定位时不上传
 */
public class UploadTask implements Runnable {
	private final Context context;

	public UploadTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			LocationUtil util = new LocationUtil();
			Location fix = util.currentLocation(context);
			if (fix == null) {
				return;
			}
			// 字段与 PosXmlBuilder.appendRecords / appendCellRecord 的读取方式对应
			PositionRequest record = new PositionRequest();
			record.setMcc(number(util.getOperatorMcc(context)));
			record.setMnc(number(util.getOperatorMnc(context)));
			record.setLac(util.getLac(context));
			record.setCid(util.getCellId(context));
			record.setNetworkType(util.getSignalStrength(context));
			record.setLocation(fix);
			// When a scan exists, the comma-joined BSSIDs and levels travel in the imsi and
			// extraInfo fields; otherwise both stay unset.
			ArrayList<String> wlan = util.getWifiBssidAndLevels(context);
			if (wlan != null) {
				record.setImsi(wlan.get(0));
				record.setExtraInfo(wlan.get(1));
			}
			List<PositionRequest> records = new ArrayList<PositionRequest>();
			records.add(record);

			PosXmlBuilder builder = new PosXmlBuilder();
			builder.createRoot("UpReq_FC");
			builder.appendRecords(records, builder.getRootElement(), context);

			// The document is built before config and network are checked, so the early return
			// below discards it.
			List configList = LocationDbHelper.getInstance(context).getConfigData();
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
			if (configList == null || info == null) {
				LogUtil.getInstance().log("UploadTask", "no server config or network");
				return;
			}
			SignalInfo server = util.pickServerConfig(configList);
			HttpURLConnection connection = util.openConnectionByNetwork(
					util.buildUrl(server.getMacAddress(), server.getCellId()), info);
			if (connection == null) {
				return;
			}
			// getBytes encodes with the platform default charset.
			byte[] content = builder.toString().getBytes();
			connection.setDoOutput(true);
			connection.setConnectTimeout(6000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/xml");
			OutputStream output = connection.getOutputStream();
			output.write(content);
			output.close();
			// getResponseCode completes the request and waits for the status line; the reply body
			// itself is never read.
			LogUtil.getInstance().log("UploadTask", "response " + connection.getResponseCode());
			connection.disconnect();
		} catch (Exception e) {
			LogUtil.getInstance().log("UploadTask", e.toString());
		}
	}

	/** 运营商代码为空时与 getLac、getCellId 一样记为 -1 */
	private static int number(String digits) {
		// Example: "00" gives 0, while text that is not digits makes parseInt throw, and run
		// catches that.
		return "".equals(digits) ? -1 : Integer.parseInt(digits);
	}
}
