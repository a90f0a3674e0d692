/*
 * Tracks connectivity by registering a receiver for the connectivity broadcast between
 * startListening and stopListening. Each broadcast replaces the stored NetworkInfo and, if a
 * handler is registered, sends that handler an empty message carrying the registered what code.
 * The handler may be registered before or after listening starts; broadcasts that arrive with no
 * handler only update the stored info.
 */
package net.seldedex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * Listens for connectivity broadcasts, keeps the last NetworkInfo and sends the registered
 * message to the registered handler on each one.
 */
public class NetworkStateTracker
{
    private final Context context;
    private Handler handler = null;
    private int what = 0;
    /**
     * Null until the first broadcast arrives, and set to null again by any broadcast that lacks
     * the network-info extra.
     */
    private NetworkInfo networkInfo = null;
    /**
     * Guards against registering twice and against unregistering a receiver that isn't registered,
     * which unregisterReceiver rejects with IllegalArgumentException.
     */
    private boolean listening = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (handler != null)
            {
                handler.sendEmptyMessage(what);
            }
        }
    };

    public NetworkStateTracker(Context context)
    {
        this.context = context;
    }

    public void registerHandler(Handler handler, int what)
    {
        this.handler = handler;
        this.what = what;
    }

    public synchronized void startListening()
    {
        if (!listening)
        {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            listening = true;
        }
    }

    public synchronized void stopListening()
    {
        if (listening)
        {
            context.unregisterReceiver(receiver);
            listening = false;
        }
    }

    public NetworkInfo getNetworkInfo()
    {
        return networkInfo;
    }
}
