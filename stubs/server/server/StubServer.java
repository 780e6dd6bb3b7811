// Stand-in for the maker's app server (the update routes and the order check); the class comment says what it serves.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * Stands in for the maker's app server on a loopback port, for the two things the app asks of it:
 * the upgrade routes Upgrade calls, {@code /<project>/FetchApkInfo?packageName=P} and
 * {@code /<project>/FetchApk?packageName=P}, served from {@code <folder>/<project>/P.json} (the
 * update info: name, versionCode, version, updateDesc, updateType; the md5 is computed from the
 * file) and {@code <folder>/<project>/P.apk}; and the order check
 * {@code /StoreServer/CheckHaweiOrder}, which answers unpaid unless a test's own call sets
 * {@link #acceptOrders}.
 */
public final class StubServer {
    public final File folder;
    public final HttpServer http;
    /** Only a test sets this: the order check then accepts the order. */
    public volatile boolean acceptOrders = false;

    public StubServer(File folder) throws IOException {
        this.folder = folder;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address the app's getIp() setting takes, e.g. http://127.0.0.1:40123. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().split("/");
            String packageName = param(exchange.getRequestURI().getRawQuery(), "packageName");
            String route = path.length == 3 ? path[2] : "";
            File base = path.length == 3 ? new File(folder, path[1]) : folder;
            File info = new File(base, packageName + ".json");
            File apk = new File(base, packageName + ".apk");
            // The order sent in the request is never read here, unlike a real order check.
            if (route.equals("CheckHaweiOrder") && path[1].equals("StoreServer")) {
                reply(exchange, 200, json(acceptOrders ? 200 : 402, null));
            } else if (route.equals("FetchApkInfo") && info.isFile() && apk.isFile()) {
                JSONObject data = new JSONObject(new String(Files.readAllBytes(info.toPath()), StandardCharsets.UTF_8));
                data.put("md5", md5(Files.readAllBytes(apk.toPath())));
                reply(exchange, 200, json(200, data));
            } else if (route.equals("FetchApkInfo")) {
                reply(exchange, 200, json(404, null));
            } else if (route.equals("FetchApk") && apk.isFile()) {
                reply(exchange, 200, Files.readAllBytes(apk.toPath()));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            reply(exchange, 500, new byte[0]);
        }
    }

    private static byte[] json(int code, JSONObject data) throws Exception {
        JSONObject body = new JSONObject();
        body.put("code", code);
        if (data != null) {
            body.put("data", data);
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String param(String query, String name) throws Exception {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
