/*
 * Drives the GPS activity under Robolectric. Fixes sent through Launcher must show as rounded text
 * and survive a restart. Satellite reports must place coloured markers on the dial at two screen
 * sizes. A heading must start a dial turn, and losing the provider must reset the text and offer
 * the location settings screen.
 */
package com.bravedex.labs.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;


import host.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GPSTest {

    private ActivityController<GPS> controller;
    private GPS gps;

    private LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private GPS launch() {
        Launcher.addOrientationSensor(RuntimeEnvironment.getApplication());
        // The orientation sensor is added before setup, so the activity finds one when it starts.
        controller = Robolectric.buildActivity(GPS.class).setup();
        gps = controller.get();
        return gps;
    }

    private String text(int id) {
        return ((TextView) gps.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialView dial() {
        ViewGroup content = gps.findViewById(R.id.contentview);
        // The dial is taken to be the last child of the content view.
        return (DialView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void placeholderUntilFixThenFix() {
        launch();
        assertEquals(gps.getString(R.string.gps_init), text(R.id.gpslatinfo));
        assertEquals(gps.getString(R.string.gps_alt_init), text(R.id.gpsaltinfo));
        Launcher.gpsFix(gps, 39.912345678, 116.4, 43.456);
        // Latitude 39.912345678 shows with five decimals as 39.91235, and altitude 43.456 shows
        // with two as 43.46.
        assertEquals("39.91235", text(R.id.gpslatinfo));
        assertEquals("116.4", text(R.id.gpsloninfo));
        assertEquals("43.46", text(R.id.gpsaltinfo));

        // Going through pause, stop and restart with no new fix must keep the last text shown.
        controller.pause().stop().restart().start().resume(); // back to the screen, device still
        assertEquals("39.91235", text(R.id.gpslatinfo));
    }

    /** Satellites 5 (SNR 35, az 90, el 60) and 12 (SNR 5); 20 has no SNR and is left out. */
    private void sendSatellites() throws InterruptedException {
        // Sleeping just over 5 s gets past that limit, counted from when the activity started.
        Thread.sleep(5100); // the screen redraws satellites at most every 5 s
        Launcher.satellites(gps, "5/35/90/60,12/5/180/0,20/0/45/30");
    }

    private void assertSatellites(int border, int x5, int y5, int x12, int y12) {
        DialView dial = dial();
        assertEquals(2, dial.getChildCount());
        // SNR 35 must give the lightgreen drawable and SNR 5 the red one. Each marker's width
        // equals border.
        int[][] expected = {{R.drawable.lightgreen, x5, y5}, {R.drawable.red, x12, y12}};
        for (int i = 0; i < 2; i++) {
            SatelliteView sat = (SatelliteView) dial.getChildAt(i);
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) sat.getLayoutParams();
            assertEquals(expected[i][0], shadowOf(sat.getBackground()).getCreatedFromResId());
            assertEquals(expected[i][1], lp.x);
            assertEquals(expected[i][2], lp.y);
            assertEquals(border, lp.width);
            assertNotNull(((ImageView) sat.getChildAt(0)).getDrawable());
        }
        ImageView number = gps.findViewById(R.id.numberview);
        // The count drawable n2 stands for the two satellites kept.
        assertEquals(R.drawable.n2, shadowOf(number.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void satellitesPlacedOnDialAt320() throws Exception {
        launch();
        sendSatellites();
        // radius 112, centre (161, 222), border 60
        assertSatellites(60, 56 + 161 - 30, 222 - 30, 161 - 30, 222 - (-112 + 30));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void satellitesPlacedOnDialAt480() throws Exception {
        launch();
        sendSatellites();
        // radius 180, centre (241, 388), border 90
        assertSatellites(90, 90 + 241 - 45, 388 - 45, 241 - 45, 388 - (-180 + 45));
    }

    @Test
    public void headingTurnsDialTheShortestWay() {
        launch();
        Launcher.heading(gps, 90f);
        DialAnimation turn = (DialAnimation) dial().getAnimation();
        assertNotNull(turn);
        // initialize sets the animation's sizes. The first getTransformation at time 0 fixes its
        // start, and the one at 1000 ms reads its end state.
        turn.initialize(320, 480, 320, 480);
        turn.getTransformation(0, new Transformation()); // the first frame starts it
        turn.getTransformation(1000, new Transformation());
        // -90 rather than +270, shown folded back into [0, 360)
        assertEquals(270f, turn.getCurrentDegree(), 0.01f);
    }

    @Test
    public void gpsOffAsksForSettingsAndOutOfServiceResetsText() {
        launch();
        Launcher.gpsFix(gps, 30.5, 0, 0);
        assertEquals("30.5", text(R.id.gpslatinfo));

        // Calling every registered listener directly acts as the provider going out of service.
        for (android.location.LocationListener l : shadowOf(locationManager()).getLocationUpdateListeners()) {
            l.onStatusChanged(LocationManager.GPS_PROVIDER, LocationProvider.OUT_OF_SERVICE, null);
        }
        assertEquals(gps.getString(R.string.gps_init), text(R.id.gpslatinfo));

        // Disabling the provider and idling the main looper delivers the change that opens the
        // dialog. Pressing the positive button must then start the location-source settings
        // activity.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        yes.performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(gps).getNextStartedActivity().getAction());
    }
}
