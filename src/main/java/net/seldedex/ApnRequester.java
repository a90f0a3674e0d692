/*
 * Keeps one process-wide requester that owns at most one NetworkSwitcher at a time, and releases
 * the previous one before each new request.
 */
package net.seldedex;

import android.content.Context;

import cmcc.location.core.LocationUtil;

public class ApnRequester
{
  private static ApnRequester apnRequester = null;

  private ApnRequester() {}

  public static synchronized ApnRequester getInstance()
  {
    if (apnRequester == null)
      apnRequester = new ApnRequester();
    return apnRequester;
  }

  private NetworkSwitcher network = null;

  public void release()
  {
    if (this.network != null)
    {
      this.network.close();
      this.network = null;
    }
  }

  public String[] request(Context context, int index)
  {
    if ((context == null) || (index < 0))
    {
      throw new IllegalArgumentException();
    }
    release();
    NetworkSwitcher connector = this.network = new NetworkSwitcher(context);
    ApnCarrierList list = new ApnCarrierList(context);
    // Slot 0 holds the outcome as true or false. Slots 1 to 3 hold the row's type, proxy and port
    // only on success, and stay null otherwise.
    String[] data = new String[4];
    // Makes up to two attempts, each allowed 2000 ms. An index past the end gives id -1, so both
    // attempts fail at once.
    for (int i = 0; i < 2; i++)
    {
      boolean status = connector.connectApn(list.getId(index), 2000L);

      data[0] = String.valueOf(status);
      if (status)
      {
        data[1] = list.getType(index);
        data[2] = list.getProxy(index);
        data[3] = String.valueOf(list.getPort(index));
        break;
      }
    }
    new LocationUtil().logConnectInfo(data);
    return data;
  }
}
