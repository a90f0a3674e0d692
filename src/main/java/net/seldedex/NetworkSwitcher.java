package net.seldedex;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Asks the connectivity service to start a mobile network feature for the APN type stored with a
 * given carrier row id, and follows network state through a handler. The handler is bound to the
 * looper of the thread that constructs the switcher, and it releases a semaphore permit at the end
 * of handleMessage. A caller can therefore block in awaitPermit until a message arrives or a
 * timeout passes. close stops the tracker and detaches the handler, after which requestFeature
 * returns false.
 */
public class NetworkSwitcher
{
	private static final String TAG = NetworkSwitcher.class.getSimpleName();

	private Context context;
	private NetworkStateHandler handler;
	public ConnectivityManager connectivityManager;
	public String apnType;
	private Semaphore semaphore;

	public NetworkSwitcher(Context context)
	{
		// The semaphore starts with no permits, so the first awaitPermit waits for a release from
		// the handler.
		this.semaphore = new Semaphore(0);
		this.context = context;
		this.connectivityManager = ((ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE));
		this.handler = new NetworkStateHandler(Looper.myLooper(), this.context);
	}

	private void waitForNetwork(long waitTime)
	{
		// The wait is split into up to 99 slices. A wait of 2000 ms gives 20 ms slices, about 1980
		// ms in all, and 50 ms gives 1 ms slices. Zero or less gives 300 ms slices repeated until
		// a permit arrives, since the count then never grows.
		long releaseInterval = waitTime <= 0L ? 300L : waitTime <= 100 ? 1L : waitTime / 100;
		int tryCount = 1;
		while (tryCount < 100)
		{
			if (awaitPermit(releaseInterval))
			{
				break;
			}
			if (waitTime > 0) {
				tryCount++;
			}
		}
	}

	public void release()
	{
		this.semaphore.release();
	}


	public boolean connectApn(int apnId, long waitTime)
	{
		// -1 is the value that ApnCarrierList.getId returns for a missing row.
		if (apnId == -1)
		{
			return false;
		}
		// Selects the row whose _id equals apnId, for example _id="7" for id 7, and fetches only
		// its type.
		Cursor cursor = this.context.getContentResolver().query(ApnCarrierList.ApnCarrierColumns.contentUri
				,new String[] {ApnCarrierList.ApnCarrierColumns.typeColumn}
				,String.format("%s=\"%s\"",new Object[]{ApnCarrierList.ApnCarrierColumns.idColumn,Integer.valueOf(apnId)})
				,null,null);

		if (cursor == null)
		{
			return false;
		}
		String apnType = null;

		try {
			if(cursor.moveToNext()){
				apnType = cursor.getString(0);

			}
		} finally {
			cursor.close();
		}
		// A missing row leaves apnType null, which requestFeature turns into false.
		return requestFeature(apnType, waitTime);
	}

	public boolean awaitPermit(long waitTime)
	{
		boolean permitted = true;
		try {
			// A positive wait uses a timed tryAcquire, while zero or less blocks until a permit
			// arrives. An interrupt in either case returns false.
			if (waitTime > 0)
			{
				boolean result = this.semaphore.tryAcquire(waitTime, TimeUnit.MILLISECONDS);
				if (!result)
				{
					permitted = false;
				}
				else
				{
					permitted = true;
				}
			}
			else
			{
				this.semaphore.acquire();
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			permitted = false;
		}
		return permitted;
	}

	public boolean requestFeature(String apnType, long waitTime)
	{
		if (apnType == null) {
			return false;
		}
		if (this.handler == null) {
			return false;
		}
		// The mobile network is asked for the APN type; a return of -1 means failure. waitTime
		// is not used.
		return this.connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, apnType) != -1;
	}

	public void close()
	{
		this.handler.disconnect();
		// With the handler null, any later requestFeature returns false.
		this.handler = null;
	}

	public class NetworkStateHandler extends Handler
	{
		private static final int CHECK_MESSAGE = 1;

		private NetworkStateTracker connection;

		public NetworkStateHandler(Looper looper, Context context)
		{
			super(looper);
			// Registers this handler with the tracker under message code CHECK_MESSAGE, then
			// starts listening at once.
			this.connection = new NetworkStateTracker(context);
			this.connection.registerHandler(this, CHECK_MESSAGE);
			this.connection.startListening();
		}

		public void disconnect()
		{
			this.connection.stopListening();
		}

		public void handleMessage(Message message)
		{


			switch (message.what)
			{
				case CHECK_MESSAGE:
					// Without a tracker the permit is not released
					if (this.connection == null) {
						return;
					}
					NetworkInfo info = this.connection.getNetworkInfo();
					if (info != null)
					{
						String type = info.getTypeName();
						NetworkInfo.State state = info.getState();
						if (state == NetworkInfo.State.CONNECTED)
						{
							// A connected network whose type name is internet clears apnType to an
							// empty string, and any other connected type sets it to internet.
							if (TextUtils.equals("internet", type))
							{
								NetworkSwitcher.this.apnType = "";
							}
							else
							{
								NetworkSwitcher.this.apnType = "internet";
							}
						}
						else if (state == NetworkInfo.State.DISCONNECTED)
						{
							boolean changed = false;
							NetworkInfo.DetailedState detailedState = info.getDetailedState();
							String reason = info.getReason();
							// A FAILED detailed state or the deactivedByNetwork reason sets
							// changed, while a roamingOn reason leaves it false.
							if ((detailedState == NetworkInfo.DetailedState.FAILED) || (TextUtils.equals(reason, "deactivedByNetwork"))) {
								changed = true;
							} else if (TextUtils.equals(reason, "roamingOn")) {
								changed = false;
							}
						}
					}
					break;
				default:
					break;
			}
			// Runs for every message that reaches this point, including unknown codes, so each one
			// frees a waiter in awaitPermit.
			release();
		}
	}
}
