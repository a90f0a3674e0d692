// The start (stubs/): plays the device and Android under Robolectric, runs the app, prints what it shows.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.service.LocationService;
import com.bravedex.labs.gps.GPS;
import com.bravedex.labs.gps.R;
import location.fpp.FppService;
import net.seldedex.ApnRequester;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSensor;

/**
 * The app's start here, where Robolectric is its host: plays the device (GPS fix, satellites,
 * heading, cell, WLAN, APN rows) and does what Android would, starts the app and prints what it
 * shows. Its static methods are the device's parts, which the tests play too.
 * Run: mvn -q test -Dtest=Launcher [-Dlat=.. -Dlon=.. ...] (see the README for the inputs).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private static String in(String name, String fallback) {
        return System.getProperty(name, fallback);
    }

    /** What Android does with a startService call: creates the service, which then runs. */
    public static Intent startRequestedService(Application app) throws ReflectiveOperationException {
        Intent intent = shadowOf(app).getNextStartedService();
        Class<? extends android.app.Service> service =
                Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
        // Only onCreate runs here, because Robolectric's create() calls nothing further, whereas
        // Android goes on to call onStartCommand with this intent after onCreate.
        Robolectric.buildService(service, intent).create();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = intent.getComponent();
        // setServices replaces the shadow's whole list, so only the service started by the latest
        // call shows as running, whereas Android's getRunningServices lists every service still
        // running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        return intent;
    }

    public static void gpsFix(Context context, double lat, double lon, double alt) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAltitude(alt);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Satellites as "prn/snr/azimuth/elevation,..." reported to the legacy GPS status listeners. */
    public static void satellites(Context context, String spec) {
        GnssStatus.Builder builder = new GnssStatus.Builder();
        for (String satellite : spec.split(",")) {
            String[] f = satellite.trim().split("/");
            builder.addSatellite(GnssStatus.CONSTELLATION_GPS, Integer.parseInt(f[0]), Float.parseFloat(f[1]),
                    Float.parseFloat(f[3]), Float.parseFloat(f[2]), true, true, true, false, 0, false, 0);
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        ((ShadowLegacyGpsStatus) Shadow.extract(lm)).sendSatellites(builder.build());
    }

    /** The device has an orientation sensor; call before the screen starts. */
    public static void addOrientationSensor(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
    }

    /** A steady heading, a reading every 100 ms, enough to fill the legacy yaw filter. */
    public static void heading(Context context, float degrees) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        for (int i = 1; i <= 13; i++) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    new float[] {degrees, 0f, 0f}).setTimestamp(i * 100_000_000L).build());
        }
    }

    public static void cell(Context context, String operator, int lac, int cid) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperator(operator);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(lac, cid);
        shadowOf(tm).setCellLocation(cell);
    }

    /** WLAN scan results as "bssid/level,..."; an empty spec gives none. */
    public static void wlans(Context context, String spec) {
        List<ScanResult> results = new ArrayList<>();
        for (String wlan : spec.isEmpty() ? new String[0] : spec.split(",")) {
            String[] f = wlan.trim().split("/");
            results.add(ShadowScanResult.newInstance("wlan" + results.size(), f[0], "", Integer.parseInt(f[1]), 2412));
        }
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
    }

    /** APN rows as "name/apn/type/proxy/port;..." into the provider stand-in. */
    public static void apnRows(Context context, String spec) {
        Robolectric.setupContentProvider(ApnProvider.class, "telephony");
        for (String row : spec.split(";")) {
            String[] f = row.split("/", -1);
            ContentValues values = new ContentValues();
            values.put("name", f[0]);
            values.put("apn", f[1]);
            values.put("type", f[2]);
            values.put("proxy", f[3]);
            values.put("port", Integer.parseInt(f[4]));
            context.getContentResolver().insert(Uri.parse("content://telephony/carriers"), values);
        }
    }

    private static String describe(location.fpp.PositionResult r) {
        return r == null ? "no position" : "lat=" + r.getLatitude() + " lon=" + r.getLongitude() + " alt=" + r.getAltitude()
                + " accuracy=" + r.getAccuracy() + " posType=" + r.getPosType() + " errCode=" + r.getErrCode();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        cell(app, in("operator", "46000"), Integer.parseInt(in("lac", "4566")), Integer.parseInt(in("cid", "12345")));
        wlans(app, in("wlans", "00:11:22:33:44:55/-60"));
        apnRows(app, in("apns", "CMWAP/cmwap/wap/localhost/3128;CMNET/cmnet/internet//0"));
        addOrientationSensor(app);
        int spId = Integer.parseInt(in("spId", "1"));
        int servId = Integer.parseInt(in("servId", "1"));

        FppService service = FppService.FppServiceStub.asInterface(
                Robolectric.buildService(LocationService.class).create().get().onBind(new Intent(app, LocationService.class)));
        System.out.println("locate before any GPS fix (positioning server): " + describe(service.locate(spId, servId)));
        startRequestedService(app);

        GPS gps = Robolectric.buildActivity(GPS.class).setup().get();
        gpsFix(app, Double.parseDouble(in("lat", "39.9042")), Double.parseDouble(in("lon", "116.4074")),
                Double.parseDouble(in("alt", "44.5")));
        Thread.sleep(5100); // the screen redraws its satellites at most every 5 s
        satellites(app, in("satellites", "3/42/45/60,7/28/120/30,12/15/250/20,19/8/300/10,24/0/10/5"));
        heading(app, Float.parseFloat(in("heading", "90")));
        shadowOf(Looper.getMainLooper()).idle();

        for (int id : new int[] {R.id.gpslatinfo, R.id.gpsloninfo, R.id.gpsaltinfo}) {
            System.out.println(app.getResources().getResourceEntryName(id) + ": " + ((TextView) gps.findViewById(id)).getText());
        }
        ImageView number = gps.findViewById(R.id.numberview);
        System.out.println("count image: "
                + app.getResources().getResourceEntryName(shadowOf(number.getDrawable()).getCreatedFromResId()));

        View screen = gps.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File(in("screenshot", "target/screenshot.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);

        System.out.println("locate with the GPS fix: " + describe(service.locate(spId, servId)));
        System.out.println("APN request: " + Arrays.toString(
                ApnRequester.getInstance().request(app, Integer.parseInt(in("apn", "0")))));
    }
}
