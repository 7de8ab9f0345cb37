// Stand-in for the upgrade server and the report servers: a small HTTP server on 127.0.0.1 only.
// GET /query?packageName=&version=   packages offered to that app (JSON array)
// GET /query?packageId=a,b           the packages with those ids
// GET /files/<name>                  a file of the files folder, honouring Range (206)
// POST /report                       200; the body is kept (getReports())
// packages.json: a JSON array of {"packageId", "packageName", "className", "version", "addition",
// "file" (a name in the files folder), "app" (package name of the app it is offered to; default
// its own packageName)}; downloadUrl and packageSize are made from "file". Read at each query.
// JSON through org.json (android-all). Command line, with the android-all jar on the class path:
//   java -cp android-all.jar stubs/server/StubServer.java packages.json filesDir [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    private final File packagesJson;
    private final File filesDir;
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private int port;

    public StubServer(File packagesJson, File filesDir) {
        this.packagesJson = packagesJson;
        this.filesDir = filesDir;
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
        return this.port;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public List<String> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && path.equals("/report")) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                reports.add(body);
                System.out.println("report: " + body);
                send(ex, 200, "{}".getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod()) && path.equals("/query")) {
                send(ex, 200, query(params(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                sendFile(ex, new File(filesDir, new File(path.substring(7)).getName()));
            } else {
                send(ex, 404, new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private String query(Map<String, String> params) throws IOException, JSONException {
        JSONArray packages = new JSONArray(new String(Files.readAllBytes(packagesJson.toPath()), StandardCharsets.UTF_8));
        String app = params.get("packageName");
        String version = params.get("version");
        List<String> ids = params.containsKey("packageId")
                ? Arrays.asList(params.get("packageId").split(",")) : null;
        JSONArray out = new JSONArray();
        for (int i = 0; i < packages.length(); i++) {
            JSONObject p = packages.getJSONObject(i);
            String name = p.getString("packageName");
            boolean offered;
            if (ids != null) {
                offered = ids.contains(p.optString("packageId"));
            } else {
                // offered to the app unless it is the app itself in the version it already has
                offered = p.optString("app", name).equals(app) && !(name.equals(app) && p.optString("version").equals(version));
            }
            if (!offered) {
                continue;
            }
            JSONObject r = new JSONObject();
            for (String key : new String[]{"packageId", "packageName", "className", "version", "addition"}) {
                if (p.has(key)) {
                    r.put(key, p.getString(key));
                }
            }
            String file = p.optString("file", null);
            if (file != null) {
                r.put("downloadUrl", "http://127.0.0.1:" + port + "/files/" + file);
                r.put("packageSize", new File(filesDir, file).length());
            }
            out.put(r);
        }
        return out.toString();
    }

    private void sendFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            send(ex, 404, new byte[0]);
            return;
        }
        long length = file.length();
        long from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] fromTo = range.substring(6).split("-", 2);
            from = Long.parseLong(fromTo[0].trim());
            long to = fromTo.length > 1 && !fromTo[1].trim().isEmpty() ? Long.parseLong(fromTo[1].trim()) : length - 1;
            if (from >= length || to < from) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, new byte[0]);
                return;
            }
            length = Math.min(to, length - 1) + 1;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + file.length());
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(range != null ? 206 : 200, length - from);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[8192];
            long left = length - from;
            int n;
            while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                out.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: StubServer packages.json filesDir [port]");
            System.exit(2);
        }
        StubServer server = new StubServer(new File(args[0]), new File(args[1]));
        int port = server.start(args.length > 2 ? Integer.parseInt(args[2]) : 0);
        System.out.println("UpgradeServer: http://127.0.0.1:" + port);
    }
}
