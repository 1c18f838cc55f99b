package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's own ads service: a small HTTP server on loopback. POSTs to
 * apple_inc_local_ads_services.php are answered with the apps of its data file (ads_apps.json,
 * whose icons it serves itself from icons/), with success 0 when it lists none; POSTs to
 * apple_downloads_user.php are counted per package. The app reaches it through the system property
 * ads.service.url, which the start and the tests set to baseUrl().
 */
public class AdsServer {
    private static final String BASE_MARK = "{base}";

    private final HttpServer server;
    private final String appsJson;
    private final Map<String, Integer> downloadReports = new ConcurrentHashMap<>();

    public AdsServer() throws IOException {
        this(new String(resource("ads_apps.json"), StandardCharsets.UTF_8).trim());
    }

    /** @param appsJson the JSON array of apps to list, each with app_name, package_name and app_icon */
    public AdsServer(String appsJson) throws IOException {
        this.appsJson = appsJson;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int downloadReports(String packageName) {
        return downloadReports.getOrDefault(packageName, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/apple_inc_local_ads_services.php") && "POST".equals(exchange.getRequestMethod())) {
            boolean listed = !appsJson.replaceAll("\\s", "").equals("[]");
            String apps = appsJson.replace(BASE_MARK, baseUrl());
            reply(exchange, 200, "application/json",
                    ("{\"success\":" + (listed ? 1 : 0) + ",\"data\":" + apps + "}").getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/apple_downloads_user.php") && "POST".equals(exchange.getRequestMethod())) {
            String packageName = formValue(exchange.getRequestBody(), "packagename");
            downloadReports.merge(packageName, 1, Integer::sum);
            reply(exchange, 200, "application/json", "{\"success\":1}".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/icons/") && path.endsWith(".png")) {
            byte[] icon = resource(path.substring(1));
            if (icon == null) {
                reply(exchange, 404, "text/plain", new byte[0]);
            } else {
                reply(exchange, 200, "image/png", icon);
            }
        } else {
            reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static String formValue(InputStream body, String name) throws IOException {
        String form = new String(readAll(body), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], "UTF-8").equals(name)) {
                return URLDecoder.decode(parts[1], "UTF-8");
            }
        }
        return "";
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = AdsServer.class.getResourceAsStream(name)) {
            return in == null ? null : readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
