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

/**
 * Singleton that answers locate calls in process; asBinder returns null, so it is not a remote
 * binder.
 */
public class Locator
  implements FppService
{
  private static Locator instance = null;
  private final HashMap locations = new HashMap();
  private final Context context;
  private ExecutorService executor = Executors.newCachedThreadPool();
  private final UploadTask netManager;
  private LocationUtil locationHelper = new LocationUtil();

  public Locator(Context paramContext)
  {
    this.context = paramContext;
    this.netManager = new UploadTask(paramContext);
  }

  /**
   * The first context passed is kept; later calls return the same instance whatever context they
   * pass.
   */
  public static Locator getInstance(Context paramContext)
  {
    if (paramContext == null)
      throw new IllegalArgumentException();
    synchronized (Locator.class)
    {
      if (instance == null)
        instance = new Locator(paramContext);
      return instance;
    }
  }

  public IBinder asBinder() {
	  return null;
  }

  /**
   * Always returns a result object; on a null location or any exception its fields keep their
   * defaults.
   */
  public synchronized PositionResult locate(int paramInt1, int paramInt2) {
      PositionResult localPositionResult = new PositionResult();
      try
      {
          Location location = this.locationHelper.fppLocate(this.context, "PosReq_FC", String.valueOf(paramInt1), String.valueOf(paramInt2));
          if (null != location)
          {
              this.locations.put(Integer.valueOf(paramInt2), location);
              localPositionResult.setLongitude(location.getLongitude());
              localPositionResult.setLatitude(location.getLatitude());
              localPositionResult.setAccuracy(location.getAccuracy());
              localPositionResult.setAltitude(location.getAltitude());

              Bundle bundle = new Bundle();
              bundle = location.getExtras();
              localPositionResult.setCostTime(bundle.getLong("costTime"));
              String ErrCodeStr = bundle.getString("ErrCode");
              // A missing or empty code skips parsing, so the position type is still set.
              if(ErrCodeStr != null && !"".equals(ErrCodeStr)){
                  localPositionResult.setErrCode(Integer.parseInt(ErrCodeStr));
              }

              localPositionResult.setPosType(getPosType(paramInt2));


          }
      }
        catch (Exception e)
      {
          LogUtil.getInstance().log("getLocation:" + e.toString());
        Log.e("Locator.getLocation", "Get Location Failed!", e);
      }
      return localPositionResult;
  }

  /**
   * -99 is a sentinel for "no id"; otherwise the entry is removed once it has been read.
   */
  public synchronized Location takeLocation(int paramInt)
  {
    Location localLocation = null;
    if (paramInt == -99)
      return localLocation;
    else
    {
      // The get autoboxes the int key to Integer, so it matches the Integer used by remove.
      localLocation = (Location)this.locations.get(paramInt);
      this.locations.remove(Integer.valueOf(paramInt));
    }
    return localLocation;
  }


  /**
   * Maps the PosType extra: Cell to 0, WLAN to 1, Hybrid to 2; anything else, or no entry, gives
   * -99.
   */
  public int getPosType(int paramInt)
  {
    int i = -99;
    if (paramInt == -99)
      return i;
    else
    {
      Location localLocation = (Location)this.locations.get(paramInt);
      if (localLocation == null)
      {
        return i;

      }

      LocationUtil cd = new LocationUtil();
      String PosType = cd.getExtraString(localLocation,"PosType");
      if (PosType == null || "".equals(PosType)){
        return i;
      }
      else if("Cell".equals(PosType)){
        i = 0;
      }
      else if("WLAN".equals(PosType)){
        i = 1;
      }

      else if("Hybrid".equals(PosType)){
        i = 2;
      }

    }
    return i;
  }


  /**
   * Returns -99 on no entry or a bad value; the entry is kept only when the code is "100", so it
   * can be polled again.
   */
  public int getErrCode(int paramInt)
  {
    int i = -99;

    if (paramInt == -99)
      return i;
    try
    {
      Location localLocation = (Location)this.locations.get(paramInt);
      if (localLocation == null)
      {
        return i;

      }
      LocationUtil cd = new LocationUtil();
      String errCode = cd.getExtraString(localLocation,"ErrCode");
      if (errCode == null || "".equals(errCode)){
        this.locations.remove(paramInt);
        return i;
      }else{
          i = Integer.parseInt(errCode);
      }

      if(!"100".equals(errCode)) {
          this.locations.remove(paramInt);
      }
    }
    catch (Exception e)
    {
      LogUtil.getInstance().log("getErrCode:" + e.toString());
      Log.e("Locator.getErrCode", "Get ErrCode Failed!");
    }

    return i;

  }



}
