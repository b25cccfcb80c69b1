/*
 * Stand-in for the maker's cross-promotion banner and click-counter SOAP server (an ad service that
 * can't be had here), on the JDK's com.sun.net.httpserver. The app's URLs name
 * banner-service.example; runs and tests reach this server through the JVM's http.proxyHost and
 * http.proxyPort. It answers:
 *   /applist/ws_applist.asmx       get_app_package_list and get_app_name_list, from the data file
 *                                  stubs/apps.txt (package TAB name a line), leaving out the
 *                                  asking apppackagename;
 *   /ws_allclickcounter.asmx       clickcount_bypackagename, counting each click per packageto;
 *   /appicon/<package>.png         a plain placeholder icon, one solid colour per package.
 */
package bannerstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BannerServer {
    public final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private final List<String[]> apps = new ArrayList<>();
    private final HttpServer server;

    public BannerServer(Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] app = line.split("\t");
            if (app.length == 2) {
                apps.add(app);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/applist/ws_applist.asmx", this::appList);
        server.createContext("/ws_allclickcounter.asmx", this::clickCount);
        server.createContext("/appicon/", this::icon);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void appList(HttpExchange exchange) throws IOException {
        String request = body(exchange);
        String asking = value(request, "apppackagename");
        StringBuilder list = new StringBuilder();
        boolean names = request.contains("get_app_name_list");
        for (String[] app : apps) {
            if (!app[0].equals(asking)) {
                list.append("<string>").append(escape(names ? app[1] : app[0])).append("</string>");
            }
        }
        reply(exchange, names ? "get_app_name_list" : "get_app_package_list", "ns_applistby_apppackagename", list.toString());
    }

    private void clickCount(HttpExchange exchange) throws IOException {
        String request = body(exchange);
        String to = value(request, "packageto");
        int count = clicks.merge(to, 1, Integer::sum);
        System.out.println("click " + value(request, "type") + " from " + value(request, "packagefrom") + " to " + to + ": " + count);
        reply(exchange, "clickcount_bypackagename", "ns_allclickcounter", "<count>" + count + "</count>");
    }

    private void icon(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/appicon/".length());
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.7f, 0.8f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String value(String xml, String element) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + element + "(?:\\s[^>]*)?>([^<]*)</").matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : "";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange exchange, String method, String namespace, String result) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + method + "Response xmlns=\"" + namespace + "\"><" + method + "Result>" + result
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
        send(exchange, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone, on the port it prints, until the process is stopped. */
    public static void main(String[] args) throws IOException {
        BannerServer server = new BannerServer(Paths.get(args.length > 0 ? args[0] : "stubs/apps.txt"));
        System.out.println("banner stand-in on 127.0.0.1:" + server.port());
    }
}
