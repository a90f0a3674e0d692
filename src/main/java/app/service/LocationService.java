/*
 * Android bound service whose binder answers locate calls from clients. Each call passes spId and
 * servId to LocationUtil.fppLocate and copies the returned Location, with its extras, into a
 * PositionResult. Any exception raised while doing so ends the call with null rather than reaching
 * the client.
 */
package app.service;

import location.fpp.FppService;
import location.fpp.PositionResult;
import net.seldedex.ApnRequester;
import cmcc.location.core.LocationUtil;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class LocationService extends Service {
	
	/**
	 * Each stub returned from onBind uses this same instance, so all locate calls go through it.
	 */
	LocationUtil locUtil = new LocationUtil();
	@Override
	public IBinder onBind(Intent intent) {
		Log.d("AidlService.onBind", "AidlService onBind!");
		 return new FppService.FppServiceStub() {
			 @Override
			 public PositionResult locate(int spId, int servId) throws RemoteException {
				 Log.d("AidlService.onBind", "AidlService Get Location is invoked"+", SPID : "+spId+", SERID : "+servId);
				 PositionResult res = null;
				 Location loc = null;
				 try {
					 // The ids travel as decimal strings with the fixed root name PosReq_FC. A
					 // null Location means no fix and is returned as null.
					 loc = locUtil.fppLocate(LocationService.this, "PosReq_FC", String.valueOf(spId), String.valueOf(servId));
					 if ( loc == null ) {
						 Log.d("AidlService.onBind", "AidlService Return location is null!");
					 } else {
						 Log.d("AidlService.onBind", "AidlService Get location Success!");
						 Log.d("AidlService.onBind", "AidlService Create FppLocation Object!");
						 res = new PositionResult();
						 res.setAltitude(loc.getAltitude());
						 // The extras must hold costTime as a long and ErrCode as a numeric
						 // string. A missing bundle or a non-numeric ErrCode throws, and the catch
						 // below turns that into null.
						 res.setCostTime(loc.getExtras().getLong("costTime"));
						 res.setErrCode(Integer.parseInt(loc.getExtras().getString("ErrCode")));
						 res.setAccuracy(loc.getAccuracy());
						 res.setLongitude(loc.getLongitude());
						 res.setLatitude(loc.getLatitude());
						 // PosType maps Cell to 0, WLAN to 1 and Hybrid to 2. Anything else, such
						 // as GPS or a missing value, also gives 0.
						 int type = 0;
						 if ("Cell".equals(loc.getExtras().getString("PosType"))) {
							 type = 0;
						 } else if ("WLAN".equals(loc.getExtras().getString("PosType"))) {
							 type = 1;
						 } else if ("Hybrid".equals(loc.getExtras().getString("PosType"))) {
							 type = 2;
						 } else {
							 type = 0;
						 }
						 res.setPosType(type);
						 Log.d("AidlService.onBind", "AidlService Location type "+type);
					 }
				 } catch (Exception ex) {
					 Log.e("AidlService.onBind", "AidlService Get Location Failed!", ex);
					 res = null;
				 }
				 
				 return res;
			 }
		};	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ApnRequester.getInstance().release();
		Log.d("AidlService.onDestroy", "AidlService onDestroy!");
	}
	
	/**
	 * Returning true asks Android to call onRebind when clients bind again after all have unbound.
	 */
	public boolean onUnbind(Intent intent) {
		Log.d("AidlService.onUnbind", "AidlService onUnbind!");
		return true;
	}
}
