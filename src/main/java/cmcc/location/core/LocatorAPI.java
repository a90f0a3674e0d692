/*
 * Singleton that prepares the device for positioning and produces one fix per fppLocate call. init
 * checks the GPS provider, switches WiFi on if it is off and starts the service held in
 * serviceIntent. fppLocate needs that intent, so init must run first, and finit undoes both steps.
 * fppLocate tries a quick local fix first. Failing that, it POSTs an XML request built from user,
 * cell and WiFi data to a server chosen from stored config, and turns a reply with error code 100
 * into a Location.
 */
package cmcc.location.core;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import cmcc.location.model.PositionResponse;
import cmcc.location.model.SignalInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * requires uses-permission android.permission.INTERNET
 * requires uses-permission android.permission.ACCESS_WIFI_STATE
 * requires uses-permission android.permission.CHANGE_WIFI_STATE
 * requires uses-permission android.permission.ACCESS_NETWORK_STATE
 */
public class LocatorAPI {
	private static LocatorAPI instance = null;
	private Intent serviceIntent = null;
	
	Context context = null;
	
	/**
	 * init sets this to 1 when WiFi was already on or turning on, and to 0 when init switched it
	 * on itself. finit turns WiFi off only for 0.
	 */
	private int wifiState = 0;
	
	private WifiManager wifiManager = null;
	
	/**
	 * 上传间隔，默认5分钟
	 */
	private long uploadInterval = 300*1000;
	
	/**
	 * 最新一次上传时间
	 */
	private long lastUploadTime = 0;
	
	private LocatorAPI(Context context){
		this.context = context;
	}
	/**
	 * Only the Context passed on the first call is kept. Later calls return the same instance and
	 * ignore their argument.
	 */
	public static LocatorAPI getInstance(Context context){
		if(instance == null){
			instance = new LocatorAPI(context);
		}
		return instance;
	}
	
	public int finit(){
		int status = -1;
		/**
		 * 恢复WIFI至原始状态
		 */
		if ( wifiState == 0 && wifiManager != null ) {
		    // wifiManager stays null until init runs, so calling finit first leaves WiFi alone
		    // even though wifiState starts at 0.
		    wifiManager.setWifiEnabled(false);
		}
		/**
		 * 若 context为空，则 status == -1;
		 */
		if(context == null )return status;
		/**
		 * 若 serviceIntent不为null，则停止服务
		 */
		if(serviceIntent!=null){
			context.stopService(serviceIntent);
		}
		status=0;
		return status;
	}
	/**
	 * Returns 0 when the service was already started or startService returns a component, and -1
	 * when context is null or the start fails. The GPS dialog is shown without waiting for an
	 * answer, so init goes on while it is open.
	 */
	public int init(){
		int status = -1;
		if(context == null)return status;
		// 判断GPS是否正常启动
	    LocationManager locationManager = (LocationManager) context
	        .getSystemService(Context.LOCATION_SERVICE);
	    if (!locationManager
	        .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
	      // 提示开启GPS
	      new AlertDialog.Builder(context)
	          .setTitle("请开启GPS")
	          .setMessage("该应用需要使用GPS以便在快速的粗精度定位后，对您的位置进行修正，请开启GPS。\r\n "
	          + "另外由于需要用到WIFI功能进行WIFI定位，因此系统将自动开启您的WIFI功能\r\n "
	          + "点击确定按钮完成GPS设置。")
	          .setNegativeButton("取消",
	              new DialogInterface.OnClickListener() {

	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                  // 返回到程序之前的界面
	                  
	                }
	              })
	          .setPositiveButton("确定",
	              new DialogInterface.OnClickListener() {

	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                  // 返回开启GPS导航设置界面
	                  Intent intent = new Intent(
	                      Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                  context.startActivity(intent);

	                }
	              }).show();
	    }
	    
	    // 对WIFI进行设置,使用后会恢复使用前的网络状态
	    // wifiState为0表示WIFI由此处开启，finit时会关闭
	    this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    wifiState = wifiManager.getWifiState();
	    // Enabled and enabling count as on and give 1. Disabled, disabling or unknown switch WiFi
	    // on and record 0, so that finit switches it back off.
	    if ( wifiState != WifiManager.WIFI_STATE_DISABLED
	            && wifiState != WifiManager.WIFI_STATE_DISABLING
	            && wifiState != WifiManager.WIFI_STATE_UNKNOWN ) {
	        wifiState = 1;
	    } else {
	        wifiManager.setWifiEnabled(true);
	        wifiState = 0;
	    }
	    
	    
		/**
		 * 若 context为空，则 status == -1;
		 */
		if(context==null )return status;
		/**
		 * 若 serviceIntent不为null,则返回0；
		 */
		if(serviceIntent!=null){
			status=0;
			return status;
		}
		// This runs only while serviceIntent is null. Once it is set, later init calls return 0
		// above without starting the service again.
		serviceIntent=new Intent(context,cmcc.location.core.a.c.class);
		//启动服务
		ComponentName comp = context.startService(serviceIntent);
		
		if(comp!=null)
			{
			status=0;
			}
		return status;
	}
	
	/**
	 * Returns a Location whose extras are PosType, ErrCode and costTime. It returns null on bad
	 * input, no network, a non-100 code or any exception. Every return, early ones included,
	 * passes through finally, so the upload check runs on each call.
	 */
	public Location fppLocate(String spId , String servId) {
        Location result = null;

        ConnectivityManager manager = null;
        NetworkInfo info = null;

        DataOutputStream output = null;
        InputStream input = null;
        HttpURLConnection httpClient = null;
        
        try {
            // init must have set serviceIntent and both ids must be non-empty, otherwise null
            // comes back before any network work.
            if ( context 		== null 
                    || serviceIntent== null 
                    || spId			== null
                    || "".equals(spId)
                    || servId		== null
                    || "".equals(servId)) {
                return null;
            }

            // Toast.makeText below needs a Looper on the calling thread. The null check keeps
            // prepare from running twice on one thread.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            
            LocationUtil locUtil = new LocationUtil();
            
            /**
             * 获取GPS快速定位信息，若成功则直接返回结果；否则尝试进行FPP定位
             */
            result = locUtil.currentLocation(context);
            // A quick fix skips the server. It is tagged PosType GPS, ErrCode 100 and costTime 1,
            // so callers read the same extras as for a server fix.
            if ( result != null ) {
            	Bundle bundle = new Bundle();
            	bundle.putString("PosType", "GPS");
            	bundle.putString("ErrCode", "100");
            	bundle.putLong("costTime", 1);
            	result.setExtras(bundle);
            	return result;
            }
            
            Log.d("LocationUtil.fppLocate", "*****************Do Fpp Locate Start**************");
            /**
             * 构造查询URL地址
             */
            LocationDbHelper dbHelper = LocationDbHelper.getInstance(context);
            List configList = dbHelper.getConfigData();   
            
            if ( configList == null ) {      
            	return null;
            }
            
            // The server address comes from stored config: the picked entry's macAddress and
            // cellId feed buildUrl.
            SignalInfo server = locUtil.pickServerConfig(configList);
            URL url = locUtil.buildUrl(server.getMacAddress(),server.getCellId());
            /**
             * 构建HTTP连接对象
             */
            manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                LogUtil.getInstance().log(" 获取ConnectivityManager失败");
                return null;
            }

            info = manager.getActiveNetworkInfo();
            if (info == null) {
                LogUtil.getInstance().log(" 获取ActiveNetworkInfo失败");
                return null;
            }
            // The connection is opened using the active NetworkInfo. Null means there is no usable
            // route, which the user is told by toast.
            httpClient = locUtil.openConnectionByNetwork(url, info);
            if ( null == httpClient ) {
                LogUtil.getInstance().log(" 获取网络连接失败");
                Toast.makeText(context, "获取网络连接失败,请确定网络配置", Toast.LENGTH_LONG)
                        .show();
                return null;
            }

            httpClient.setDoOutput(true);
            httpClient.setDoInput(true);

            httpClient.setConnectTimeout(6000);// 连接超时时间
            httpClient.setReadTimeout(10000);// 读数据超时时间

            httpClient.setRequestMethod("POST");
            
            /**
             * 构建请求数据
             */
            PosXmlBuilder posBuilder = new PosXmlBuilder();
            // WiFi elements are added only when getWifiBssidAndLevels returns a list, and only its
            // first two entries are used.
            posBuilder.createRoot("PosReq_FC");
            posBuilder.appendSpId(spId, posBuilder.getRootElement());
            posBuilder.appendServId(servId, posBuilder.getRootElement());
            posBuilder.appendTime(new Date(), posBuilder.getRootElement());
            posBuilder.appendUserInfo(posBuilder.getRootElement(), context);
            posBuilder.appendCellInfo(posBuilder.getRootElement(), context);
            ArrayList<String> wifiInfo = locUtil.getWifiBssidAndLevels(context);
            if ( wifiInfo != null ) {
            	posBuilder.appendWlanIdentifier(posBuilder.getRootElement(), wifiInfo.get(0));
            	posBuilder.appendWlanMatcher(posBuilder.getRootElement(), wifiInfo.get(1));
            }
            
			String postContent = posBuilder.toString();
			
			Log.d("LocationUtil.fppLocate", "ReqStr : "+postContent);

			byte[] content = postContent.getBytes();

			// Content-Length counts bytes, so a body with multibyte characters still declares its
			// true length.
			httpClient.setRequestProperty("Content-Length",
					String.valueOf(content.length));
			httpClient.setRequestProperty("Content-Type", "application/xml");

            // Timing starts before the output stream opens. costTime therefore covers connecting,
            // sending and reading, but not building the request.
            long startPhase = System.currentTimeMillis();
			OutputStream outputStream = httpClient.getOutputStream();
			output = new DataOutputStream(outputStream);
			output.write(content);
			output.flush();
			output.close();
			outputStream.close();

			int responseCode = httpClient.getResponseCode();
			input = httpClient.getInputStream();

			byte[] temp = new byte[512];
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			String response = "";
			int length = -1;
			// Only a 200 reply is read: in 512-byte chunks until read returns 0 or -1, then
			// decoded as UTF-8 and trimmed.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				while ((length = input.read(temp)) > 0) {
					buffer.write(temp, 0, length);
				}
				response = buffer.toString("UTF-8").trim();

			} else {
				// Any other code puts this fixed text in response in place of the body, and that
				// text still goes through parseXml below.
				response = "Web服务器异常(Response error)";
			}
			input.close();
			long costTime = locUtil.elapsedSince(startPhase);
			
			Log.d("LocationUtil.fppLocate", "Response Content is "+response);
			
			PositionResponse locRes = locUtil.docToPosResponse(locUtil.parseXml(response));
			if ( locRes != null ) {
				// Only code 100 counts as success. Latitude, longitude and accuracy must parse as
				// numbers or the catch returns null. Altitude is optional and is set only when
				// non-empty.
				if ( "100".equals(locRes.getErrorCode()) ) {
					result = new Location("cmcc");
					result.setLatitude(Double.parseDouble(locRes.getLatitude()));
					result.setLongitude(Double.parseDouble(locRes.getLongitude()));
					result.setAccuracy(Float.valueOf(locRes.getAccuracy()));
					String altitude = locRes.getAltitude();
					if (altitude!=null&& !("".equals(altitude))){
						result.setAltitude(Double.parseDouble(altitude));
					}
					Bundle bundle = new Bundle();
					bundle.putString("PosType", locRes.getPosType());
					bundle.putString("ErrCode", locRes.getErrorCode());
					bundle.putLong("costTime", costTime);
					result.setExtras(bundle);
				} else {
					result = null;
				}
			} else {
				result = null;
			}
        } catch (Exception ex) {
            LogUtil.getInstance()
                    .log("LocatorAPI.getlocation 获取失败：" + ex.toString());
            result = null;
        } finally {
			// 异常时（如非200应答）也释放连接
			if ( httpClient != null ) {
				httpClient.disconnect();
			}
			Log.d("LocationUtil.fppLocate", "Upload Will be started!");
			// Uploads are limited to one per uploadInterval of 300000 ms. lastUploadTime starts at
			// 0, so the first call starts one. A call 200000 ms later skips, and one at 300000 ms
			// starts another.
			if ( (System.currentTimeMillis()-lastUploadTime) >= uploadInterval ) {
				lastUploadTime = System.currentTimeMillis();

				/**
				 * 无论成功或失败，都尝试上传数据到服务器
				 */
				new Thread(new UploadTask(context)).start();
			}
			
			
        }

        return result;
    }
	
	/**
	 * Returns false when context or serviceIntent is missing. It checks at most 50 running
	 * services reported by ActivityManager, matching the class name as a string.
	 */
	public boolean isLocRunning(){
	if(context==null||serviceIntent==null){
			LogUtil.getInstance().log("Context或者S为空！");
			return false;
		}
		ActivityManager activityManager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> runningService = activityManager.getRunningServices(50);
		 for(int i = 0 ; i<runningService.size();i++) { 
			 if(runningService.get(i).service.getClassName().equals("cmcc.location.core.a.c")) {
				 LogUtil.getInstance().log("LocationService  is Running: "+String.valueOf(cmcc.location.core.a.c.class));
			  return true; } 
		 }
	return false;
		
	}
}
