/*
 * Checks the APN helpers under Robolectric against APN rows and two group rows inserted through
 * the content resolver. ApnRequester picks a row by index and reports its connection fields.
 * NetworkSwitcher waits for a connectivity broadcast before granting a permit. The carrier and
 * group lists return names in their tables' orders. Singletons are cleared first, so each test
 * builds its own requester.
 */
package net.seldedex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import cmcc.location.core.PositioningTest;
import host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ApnTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        PositioningTest.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        Launcher.apnRows(app, "CMWAP/cmwap/wap/localhost/3128;CMNET/cmnet/internet//0;CMMMS/cmmms/mms/localhost/8080");
        for (String[] row : new String[][] {{"WAP group", "wap"}, {"Internet group", "internet"}}) {
            ContentValues values = new ContentValues();
            values.put("name", row[0]);
            values.put("type", row[1]);
            values.put("visible", 1);
            app.getContentResolver().insert(Uri.parse("content://telephony/apgroups"), values);
        }
    }

    private int connectivityReceivers() {
        return shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size();
    }

    @Test
    public void requestConnectsTheRowsApnAndReleaseStopsListening() {
        ApnRequester requester = ApnRequester.getInstance();
        // rows in type order: internet, mms, wap
        assertArrayEquals(new String[] {"true", "wap", "localhost", "3128"}, requester.request(app, 2));
        assertArrayEquals(new String[] {"false", null, null, null}, requester.request(app, 7));
        // After two requests, only one connectivity receiver is still registered.
        assertEquals(1, connectivityReceivers()); // the first request's switcher was closed

        requester.release();
        assertEquals(0, connectivityReceivers());
        // A second release, with nothing registered, must not throw.
        requester.release();
    }

    @Test
    public void tablesListedInTheirOrdersAndBroadcastPostsPermit() {
        // Carriers come back in apn-type order, and groups in insertion order.
        assertArrayEquals(new String[] {"CMNET", "CMMMS", "CMWAP"}, new ApnCarrierList(app).getNames());
        assertArrayEquals(new String[] {"WAP group", "Internet group"}, new ApnGroupList(app).getNames());

        NetworkSwitcher switcher = new NetworkSwitcher(app);
        // With no broadcast, no permit arrives within 50 ms.
        assertFalse(switcher.awaitPermit(50));
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
        // Idling the main looper delivers the broadcast to the switcher's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(switcher.awaitPermit(1000));
        assertEquals("internet", switcher.apnType);
        // One wait uses up the permit, so a second wait times out again.
        assertFalse(switcher.awaitPermit(50));
        switcher.close();
    }
}
