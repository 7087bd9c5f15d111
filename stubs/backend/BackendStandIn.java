/*
 * Stand-in for the app's backend and the other hosts the code names (www.seller-app.example:
 * config, pages and tab icons; upload.example: picture upload; the sample screens' hosts).
 * Not part of the app: a small HTTP server on this machine that the app reaches through Java's
 * http.proxyHost / http.proxyPort, so it gets proxy-form request lines (GET http://host/path).
 * GET serves the file <data>/<host>/<path>; a POST to such a file is answered with it too; any
 * other POST is stored as an upload under <data>/<host>/uploads/ and answered with its URL.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

public class BackendStandIn {

    /** The data that ships with the app: one folder a host. */
    public static final File DEFAULT_DATA = new File("stubs/backend-data");

    private final File data;
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private int uploads;

    public BackendStandIn(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts the server and points Java's HTTP proxy settings at it. */
    public BackendStandIn start() {
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Each request as "METHOD url" followed by its body, if it has one, after a new line. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String method = exchange.getRequestMethod();
        byte[] body = readAll(exchange.getRequestBody());
        requests.add(method + " " + (uri.getHost() != null ? uri : "http://" + host + uri)
                + (body.length > 0 ? "\n" + new String(body, StandardCharsets.UTF_8) : ""));

        File file = new File(new File(data, host == null ? "" : host.replaceAll(":.*", "")), uri.getPath());
        if (file.isDirectory()) {
            file = new File(file, "index.html");
        }
        try {
            if (file.isFile() && file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
                send(exchange, 200, contentType(file), Files.readAllBytes(file.toPath()));
            } else if ("POST".equals(method) && body.length > 0) {
                send(exchange, 200, "text/plain; charset=utf-8", store(host, body).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized String store(String host, byte[] body) throws IOException {
        String ext = body.length > 3 && (body[0] & 0xff) == 0xff && (body[1] & 0xff) == 0xd8 ? ".jpg"
                : body.length > 3 && (body[0] & 0xff) == 0x89 && body[1] == 'P' ? ".png" : ".bin";
        String name = "upload" + (++uploads) + "_" + System.currentTimeMillis() + ext;
        File dir = new File(new File(data, host), "uploads");
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), body);
        return "http://" + host + "/uploads/" + name;
    }

    private static String contentType(File file) throws IOException {
        String name = file.getName().toLowerCase();
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".ogg")) return "audio/ogg";
        byte[] head = Files.readAllBytes(file.toPath());
        String text = new String(head, StandardCharsets.UTF_8).trim();
        return text.startsWith("{") || text.startsWith("[") ? "application/json; charset=utf-8" : "text/html; charset=utf-8";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
