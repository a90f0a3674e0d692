/*
 * Serves location requests in-process by calling a helper with the two ids as strings, copying the
 * returned Location into a PositionResult and keeping that Location in a map keyed by servId.
 * getPosType and getErrCode later read codes from the extras of the stored Location, and
 * takeLocation or getErrCode remove the entry. locate and takeLocation are synchronized on the
 * instance, and getInstance keeps one shared Locator per process.
 */
package location.fpp;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cmcc.location.core.LocationUtil;
import cmcc.location.core.LogUtil;
import cmcc.location.core.UploadTask;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Locator
  implements FppService
{
  private static Locator instance = null;
  /**
   * Maps servId to the last Location found for it, and a new locate for the same servId replaces
   * the entry.
   */
  private final HashMap<Integer, Location> locations = new HashMap<Integer, Location>();
  private final Context context;
  private ExecutorService executor = Executors.newCachedThreadPool();
  private final UploadTask uploadTask;
  private LocationUtil locationHelper = new LocationUtil();

  public Locator(Context context)
  {
    this.context = context;
    this.uploadTask = new UploadTask(context);
  }

  public static Locator getInstance(Context context)
  {
    if (context == null)
      throw new IllegalArgumentException();
    synchronized (Locator.class)
    {
      // Only the context from the first call is kept, and contexts passed in later calls are
      // ignored.
      if (instance == null)
        instance = new Locator(context);
      return instance;
    }
  }

  public IBinder asBinder() {
	  return null;
  }

  public synchronized PositionResult locate(int spId, int servId) {
      // This object is returned even when no location is found or an exception is caught, and in
      // those cases its fields keep their zero defaults.
      PositionResult result = new PositionResult();
      try
      {
          Location location = this.locationHelper.fppLocate(this.context, "PosReq_FC", String.valueOf(spId), String.valueOf(servId));
          if (null != location)
          {
              // The Location is stored before getPosType is called below, because getPosType reads
              // the position type from this map entry.
              this.locations.put(Integer.valueOf(servId), location);
              result.setLongitude(location.getLongitude());
              result.setLatitude(location.getLatitude());
              result.setAccuracy(location.getAccuracy());
              result.setAltitude(location.getAltitude());

              Bundle bundle = location.getExtras();
              result.setCostTime(bundle.getLong("costTime"));
              String errCode = bundle.getString("ErrCode");
              // A missing or empty code skips parsing, so the position type is still set.
              if(errCode != null && !"".equals(errCode)){
                  result.setErrCode(Integer.parseInt(errCode));
              }

              result.setPosType(getPosType(servId));


          }
      }
        catch (Exception e)
      {
          LogUtil.getInstance().log("getLocation:" + e.toString());
        Log.e("Locator.getLocation", "Get Location Failed!", e);
      }
      return result;
  }

  public synchronized Location takeLocation(int servId)
  {
    Location location = null;
    // A servId of -99 always yields null and leaves the map untouched.
    if (servId == -99)
      return location;
    else
    {
      location = this.locations.get(servId);
      // Each stored Location can be taken once, because a second call for the same servId finds
      // nothing.
      this.locations.remove(Integer.valueOf(servId));
    }
    return location;
  }


  public int getPosType(int servId)
  {
    // Cell maps to 0, WLAN to 1 and Hybrid to 2. The result stays -99 for a servId of -99, a
    // missing entry, an empty type or any other text, so for example GPS gives -99.
    int type = -99;
    if (servId == -99)
      return type;
    else
    {
      Location location = this.locations.get(servId);
      if (location == null)
      {
        return type;

      }

      String posType = this.locationHelper.getExtraString(location,"PosType");
      if (posType == null || "".equals(posType)){
        return type;
      }
      else if("Cell".equals(posType)){
        type = 0;
      }
      else if("WLAN".equals(posType)){
        type = 1;
      }

      else if("Hybrid".equals(posType)){
        type = 2;
      }

    }
    return type;
  }


  public int getErrCode(int servId)
  {
    int code = -99;

    if (servId == -99)
      return code;
    try
    {
      Location location = this.locations.get(servId);
      if (location == null)
      {
        return code;

      }
      String errCode = this.locationHelper.getExtraString(location,"ErrCode");
      if (errCode == null || "".equals(errCode)){
        this.locations.remove(servId);
        return code;
      }else{
          code = Integer.parseInt(errCode);
      }

      // An entry is kept only when its code is 100. A code of 100 returns 100 and leaves the entry
      // for later calls, while a code of 5 returns 5 and drops it. A code that fails to parse is
      // caught and returns -99 with the entry kept.
      if(!"100".equals(errCode)) {
          this.locations.remove(servId);
      }
    }
    catch (Exception e)
    {
      LogUtil.getInstance().log("getErrCode:" + e.toString());
      Log.e("Locator.getErrCode", "Get ErrCode Failed!");
    }

    return code;

  }



}
