// Stand-in (stubs/) for the positioning server that the app talks to; plain Java, this machine only.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the positioning server that the app talks to, on this machine only. Answers a
 * PosReq_FC locate from the cells and WLANs of its data file (Cell, WLAN or Hybrid; 101 when none
 * is known, 102 for what it cannot read) and learns each UpReq_FC record's cell and WLANs with
 * its fix. Start: java stubs/host/PositionServer.java PORT DATA_FILE
 */
public class PositionServer {
    private static final double LEARNED_RANGE = 100;

    /** key to {latitude, longitude, altitude, error range} */
    private final Map<String, double[]> cells = new ConcurrentHashMap<>();
    private final Map<String, double[]> wlans = new ConcurrentHashMap<>();
    private final HttpServer server;

    public PositionServer(int port, Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("cell")) {
                cells.put(cellKey(f[1], f[2], f[3], f[4]), numbers(f, 5));
            } else if (f[0].equals("wlan")) {
                wlans.put(f[1].toLowerCase(Locale.ROOT), numbers(f, 2));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PositionServer server = new PositionServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("positioning server on http://localhost:" + server.port() + "/ with "
                + server.cells.size() + " cells and " + server.wlans.size() + " WLANs");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public boolean knowsCell(String mcc, String mnc, int lac, int cid) {
        return cells.containsKey(cellKey(mcc, mnc, String.valueOf(lac), String.valueOf(cid)));
    }

    /** The cell's codes compare as numbers: an upload's mnc 0 is the device's 00. */
    private static String cellKey(String mcc, String mnc, String lac, String cid) {
        return (mcc + "-" + mnc + "-" + lac + "-" + cid).replaceAll("(^|-)0+(?=\\d)", "$1");
    }

    private static double[] numbers(String[] fields, int from) {
        double[] values = new double[4];
        for (int i = 0; i < 4; i++) {
            values[i] = Double.parseDouble(fields[from + i]);
        }
        return values;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String answer;
        try {
            Document doc = parse(body);
            String root = doc.getDocumentElement().getTagName();
            if (root.equals("PosReq_FC")) {
                answer = locate(doc);
            } else if (root.equals("UpReq_FC")) {
                answer = learn(doc);
            } else {
                answer = result("102");
            }
        } catch (Exception e) {
            answer = result("102");
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Document parse(byte[] body) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // the request names PosReq_FC.dtd, which is not to be loaded
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        return builder.parse(new ByteArrayInputStream(body));
    }

    private static Element child(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    private static String cellKey(Element cell) {
        return cellKey(cell.getAttribute("mcc"), cell.getAttribute("mnc"), cell.getAttribute("lac"), cell.getAttribute("cid"));
    }

    private static String[] bssids(Element parent) {
        Element wlan = child(parent, "WLANIdentifier");
        return wlan == null ? new String[0] : wlan.getAttribute("val").toLowerCase(Locale.ROOT).split(",");
    }

    private String locate(Document doc) {
        Element root = doc.getDocumentElement();
        Element cell = child(root, "CellInfo");
        List<double[]> found = new ArrayList<>();
        boolean byCell = cell != null && cells.containsKey(cellKey(cell));
        if (byCell) {
            found.add(cells.get(cellKey(cell)));
        }
        for (String bssid : bssids(root)) {
            if (wlans.containsKey(bssid)) {
                found.add(wlans.get(bssid));
            }
        }
        if (found.isEmpty()) {
            return result("101");
        }
        double[] mean = new double[4];
        for (double[] position : found) {
            for (int i = 0; i < 4; i++) {
                mean[i] += position[i] / found.size();
            }
        }
        String type = !byCell ? "WLAN" : found.size() > 1 ? "Hybrid" : "Cell";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PosRes_FC>" + error("100")
                + "<Coord lat=\"" + mean[0] + "\" lon=\"" + mean[1] + "\" h=\"" + mean[2] + "\"/>"
                + "<ErrRange val=\"" + mean[3] + "\"/><PosType val=\"" + type + "\"/></PosRes_FC>";
    }

    private String learn(Document doc) {
        NodeList records = doc.getElementsByTagName("UpRec");
        for (int i = 0; i < records.getLength(); i++) {
            Element record = (Element) records.item(i);
            Element loc = child(record, "LocInfo");
            if (loc == null) {
                continue;
            }
            double[] fix = {Double.parseDouble(loc.getAttribute("lat")), Double.parseDouble(loc.getAttribute("lon")),
                    Double.parseDouble(loc.getAttribute("h")), LEARNED_RANGE};
            Element cell = child(record, "CellInfo");
            if (cell != null) {
                cells.put(cellKey(cell), fix);
            }
            for (String bssid : bssids(record)) {
                wlans.put(bssid, fix);
            }
        }
        return result("100");
    }

    private static String error(String code) {
        String desc = code.equals("100") ? "Success"
                : code.equals("101") ? "No position for that cell or WLAN" : "Request cannot be read";
        return "<Result ErrCode=\"" + code + "\" ErrDesc=\"" + desc + "\"/>";
    }

    private static String result(String code) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PosRes_FC>" + error(code) + "</PosRes_FC>";
    }
}
