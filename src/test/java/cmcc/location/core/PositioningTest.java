/*
 * Exercises the positioning path end to end under Robolectric, against a local position server
 * that reads a stubs file. It covers binding the location service and calling it both through its
 * interface and through raw binder parcels, the locator's per-id results, LocatorAPI init and
 * finit, and the upload triggered by a GPS fix. It also covers record serialization and XML, long
 * and broken server answers, and zip round trips. Before each test the singletons are cleared, the
 * config row is pointed at the server's port, and a known cell and WLAN are installed through
 * Launcher. After each test the server stops.
 */
package cmcc.location.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Parcel;

import app.service.LocationService;
import cmcc.location.model.PositionRequest;
import com.sun.net.httpserver.HttpServer;
import host.Launcher;
import host.PositionServer;
import location.fpp.FppService;
import location.fpp.Locator;
import location.fpp.PositionResult;
import net.seldedex.ApnRequester;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class PositioningTest {
    private Application app;
    private PositionServer server;

    /** The app's singletons outlive a test in Robolectric's sandbox; each test starts afresh. */
    public static void resetSingletons() throws Exception {
        // holders and fields are parallel arrays: index i names the static field that caches class
        // i's shared instance. Setting that field to null lets the next lookup create a new
        // instance.
        Class<?>[] holders = {LocatorAPI.class, GpsLocator.class, Locator.class, LocationDbHelper.class, ApnRequester.class};
        String[] fields = {"instance", "instance", "instance", "instance", "apnRequester"};
        for (int i = 0; i < holders.length; i++) {
            java.lang.reflect.Field field = holders[i].getDeclaredField(fields[i]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take any free port, which is read back through server.port().
        server = new PositionServer(0, Paths.get("stubs/host/positions.txt"));
        pointConfigAt(server.port());
        setCell(4566, 12345);
        Launcher.wlans(app, "00:11:22:33:44:55/-60");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void pointConfigAt(int port) {
        // The statement has no WHERE clause, so every config row gets this port while the host
        // stays as seeded.
        LocationDbHelper.getInstance(app).getWritableDatabase().execSQL("UPDATE config SET port = ?", new Object[] {port});
    }

    private void setCell(int lac, int cid) {
        // LocationUtil splits the operator code 46000 into MCC 460 and MNC 00.
        Launcher.cell(app, "46000", lac, cid);
    }

    /** A server on this machine that gives every request the same answer. */
    private static HttpServer answering(String answer) throws Exception {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        // Loopback and port 0 keep the server on this machine on a free port. The body length is
        // announced before the bytes are written.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
        return other;
    }

    private void androidStartsRequestedService() throws Exception {
        assertEquals("cmcc.location.core.a.c", Launcher.startRequestedService(app).getComponent().getClassName());
    }

    private IBinder bindLocationService() {
        // Building the service through Robolectric runs its create step before onBind hands out
        // the binder.
        return Robolectric.buildService(LocationService.class).create().get().onBind(new Intent(app, LocationService.class));
    }

    @Test
    public void boundServiceAnswersFromServerThenFromGpsFix() throws Exception {
        IBinder binder = bindLocationService();
        PositionResult fromServer = FppService.FppServiceStub.asInterface(binder).locate(7, 8);
        // the known cell and WLAN: a Hybrid answer, their mean position
        assertEquals(39.9089, fromServer.getLatitude(), 1e-9);
        assertEquals(116.39715, fromServer.getLongitude(), 1e-9);
        assertEquals(2, fromServer.getPosType());
        assertEquals(100, fromServer.getErrCode());
        assertEquals(420f, fromServer.getAccuracy(), 0.01f);

        androidStartsRequestedService();
        // The requested background service is created first, so the GPS fix reaches a started
        // listener.
        Launcher.gpsFix(app, 30.25, 120.5, 0);
        // through the binder's parcels, as a client in another process calls it
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // Writes the parcel a remote proxy would send: the interface token, then the two int
        // arguments. Transaction code 1 is the first method of the interface.
        data.writeInterfaceToken("oms.fpp.service.IFppService");
        data.writeInt(7);
        data.writeInt(8);
        assertTrue(binder.transact(1, data, reply, 0));
        reply.setDataPosition(0);
        // The reply starts with the exception header, followed by a non-zero int that marks a
        // non-null result ahead of its parcelled fields.
        reply.readException();
        assertEquals(1, reply.readInt());
        PositionResult fromGps = (PositionResult) PositionResult.CREATOR.createFromParcel(reply);
        assertEquals(30.25, fromGps.getLatitude(), 1e-9);
        assertEquals(120.5, fromGps.getLongitude(), 1e-9);
        assertEquals(100, fromGps.getErrCode());
    }

    @Test
    public void unknownCellAndWlanGiveNoResult() throws Exception {
        // Neither this cell nor an empty WLAN list is in the stubs file, so locate returns null.
        setCell(1, 2);
        Launcher.wlans(app, "");
        assertNull(FppService.FppServiceStub.asInterface(bindLocationService()).locate(7, 8));
    }

    @Test
    public void locatorKeepsLocationUnderItsIdUntilTaken() {
        setCell(1, 2); // only the WLAN is known
        Locator locator = Locator.getInstance(app);
        PositionResult result = locator.locate(3, 9);
        assertEquals(39.9091, result.getLatitude(), 1e-9);
        assertEquals(1, result.getPosType());
        assertEquals(100, locator.getErrCode(9));
        assertEquals(1, locator.getPosType(9));
        // An id that was never used in a request reads as -99.
        assertEquals(-99, locator.getPosType(10));
        assertEquals(116.3968, locator.takeLocation(9).getLongitude(), 1e-9);
        // takeLocation removes the stored fix, so a second take returns null.
        assertNull(locator.takeLocation(9));
    }

    @Test
    public void initAndFinitTurnWifiAndBackgroundServiceOnAndOff() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        LocatorAPI api = LocatorAPI.getInstance(app);
        // Before init, fppLocate gives null and the background location is not running.
        assertNull(api.fppLocate("1", "2"));
        assertFalse(api.isLocRunning());
        assertEquals(0, api.finit()); // before init: nothing to undo

        assertEquals(0, api.init());
        assertTrue(wifi.isWifiEnabled());
        androidStartsRequestedService();
        assertTrue(api.isLocRunning());

        assertEquals(0, api.finit());
        assertFalse(wifi.isWifiEnabled());
        // finit both disables WiFi and asks Android to stop the background service.
        ComponentName stopped = shadowOf(app).getNextStoppedService().getComponent();
        assertEquals("cmcc.location.core.a.c", stopped.getClassName());
    }

    @Test
    public void uploadTeachesServerTheCellOfTheGpsFix() throws Exception {
        setCell(77, 7777);
        LocatorAPI api = LocatorAPI.getInstance(app);
        api.init();
        androidStartsRequestedService();
        Launcher.gpsFix(app, 31.5, 121.25, 0);
        assertEquals("GPS", api.fppLocate("1", "2").getExtras().getString("PosType"));
        // Polls up to 100 times at 50 ms, about 5 s, because the upload reaches the server some
        // time after the fix. MCC 460 and MNC 00 come from operator code 46000.
        for (int i = 0; i < 100 && !server.knowsCell("460", "00", 77, 7777); i++) {
            Thread.sleep(50);
        }
        assertTrue(server.knowsCell("460", "00", 77, 7777));
    }

    @Test
    public void recordKeepsItsFixThroughSerializationAndCarriesItsTime() throws Exception {
        PositionRequest record = new PositionRequest();
        Location fix = new Location("gps");
        // 86,400,000 ms is one day after the epoch. The expected Time value uses the same pattern
        // and the default time zone, so the check holds in any zone.
        fix.setTime(86_400_000L);
        fix.setLatitude(31.5);
        record.setLocation(fix);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Round-trips the record through Java serialization, so the Location must survive it.
        new ObjectOutputStream(bytes).writeObject(record);
        record = (PositionRequest) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        PosXmlBuilder builder = new PosXmlBuilder();
        builder.createRoot("UpReq_FC");
        builder.appendRecords(Collections.singletonList(record), builder.getRootElement(), app);
        Document doc = new LocationUtil().parseXml(builder.toString());
        assertEquals(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(86_400_000L)),
                ((Element) doc.getElementsByTagName("Time").item(0)).getAttribute("val"));
        assertEquals("31.5", ((Element) doc.getElementsByTagName("LocInfo").item(0)).getAttribute("lat"));
    }

    @Test
    public void answerLongerThanOneReadKeepsItsSpacing() throws Exception {
        LocatorAPI api = LocatorAPI.getInstance(app);
        api.init();
        // the space between two attributes spans several 512-byte reads
        HttpServer spaced = answering("<?xml version=\"1.0\" encoding=\"UTF-8\"?><PosRes_FC><Result ErrCode=\"100\"/>"
                + "<Coord lat=\"30.5\"" + " ".repeat(1200) + "lon=\"120.5\" h=\"3\"/><ErrRange val=\"50\"/><PosType val=\"Cell\"/></PosRes_FC>");
        // A run of 1200 bytes cannot fit in two 512-byte reads, so the spaces are split across at
        // least three. Reading lon back as 120.5 shows the pieces were joined without loss.
        pointConfigAt(spaced.getAddress().getPort());
        Location location = api.fppLocate("1", "2");
        spaced.stop(0);
        assertEquals(120.5, location.getLongitude(), 1e-9);
    }

    @Test
    public void messageSurvivesZipRoundTrip() throws Exception {
        String message = "<UpReq_FC><UpRec><LocInfo lat=\"31.5\" lon=\"121.25\"/></UpRec></UpReq_FC> 定位";
        // The non-ASCII characters at the end check that the zip round trip keeps the text's
        // encoding.
        assertEquals(message, ZipUtil.unzip(ZipUtil.zip(message)));
    }

    @Test
    public void serverFailuresGiveNoPosition() throws Exception {
        LocatorAPI api = LocatorAPI.getInstance(app);
        api.init();
        HttpServer notXml = answering("not xml");
        pointConfigAt(notXml.getAddress().getPort());
        assertNull(api.fppLocate("1", "2"));

        notXml.stop(0);
        // After the stop nothing answers on that port, so connecting fails and fppLocate must
        // still give null.
        assertNull(api.fppLocate("1", "2")); // nothing listens there now

        pointConfigAt(server.port());
        LocationDbHelper.getInstance(app).getWritableDatabase().delete("config", null, null);
        // With every config row deleted, getConfigData returns null, and fppLocate then gives null
        // as well.
        assertNull(LocationDbHelper.getInstance(app).getConfigData());
        assertNull(api.fppLocate("1", "2"));
    }
}
