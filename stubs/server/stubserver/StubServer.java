package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for every server the app calls: one small in-process HTTP server on 127.0.0.1, port 80
 * for http and port 443 for https (with the key store the build generates), routing by host name
 * and path. The names reach it through stubs/hosts; the endpoints are registered by the stand-in
 * classes beside this one and keep their data in memory. Files under stubs/server/files are
 * served as they are from files.game.example. start() may be called any number of times.
 */
public final class StubServer {

    public static final String FILES_HOST = "files.game.example";
    public static final File FILES = new File("stubs/server/files");

    /** One endpoint: answers a request from what it carries and the data its stand-in keeps. */
    public interface Endpoint {
        Response handle(Request request) throws Exception;
    }

    /** What a client sent: the query and the form body decoded, in order, duplicates kept. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final List<String[]> query;
        public final List<String[]> form;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String host, String path, String rawQuery, Map<String, String> headers,
                byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = decode(rawQuery);
            this.headers = headers;
            this.body = body;
            String type = headers.get("content-type");
            this.form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? decode(new String(body, StandardCharsets.UTF_8)) : new ArrayList<String[]>();
        }

        /** The first value of a form or query parameter, or null. */
        public String param(String name) {
            for (List<String[]> pairs : java.util.Arrays.asList(form, query)) {
                for (String[] pair : pairs) {
                    if (pair[0].equals(name)) {
                        return pair[1];
                    }
                }
            }
            return null;
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object json) {
            return text(200, "application/json; charset=utf-8", String.valueOf(json));
        }

        public static Response text(int status, String contentType, String body) {
            return new Response(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Map<String, Endpoint> sEndpoints = new HashMap<String, Endpoint>();
    private static boolean sStarted;

    private StubServer() {
    }

    /** Answers requests for host + path (both exact) with the endpoint. */
    public static synchronized void route(String host, String path, Endpoint endpoint) {
        sEndpoints.put(host + path, endpoint);
    }

    public static synchronized void start() throws Exception {
        if (sStarted) {
            return;
        }
        install();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", new Dispatcher());
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        sStarted = true;
    }

    /** Registers the endpoints of every stand-in. */
    private static void install() {
        AccountServer.install();
        NoticeServer.install();
        PageServer.install();
        MelleRelServer.install();
        RoleServer.install();
    }

    private static SSLContext serverContext() throws Exception {
        char[] password = System.getProperty("stub.store.password").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(System.getProperty("stub.server.store"));
        try {
            store.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static List<String[]> decode(String encoded) {
        List<String[]> pairs = new ArrayList<String[]>();
        if (encoded == null || encoded.isEmpty()) {
            return pairs;
        }
        for (String part : encoded.split("&")) {
            int eq = part.indexOf('=');
            String name = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            pairs.add(new String[] {URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8)});
        }
        return pairs;
    }

    private static final class Dispatcher implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) {
            try {
                Map<String, String> headers = new LinkedHashMap<String, String>();
                for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                    // Only the first value of a repeated header is kept, and the names are
                    // lower-cased so that lookups such as "content-type" match however the client
                    // spelled them.
                    headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
                }
                String host = String.valueOf(headers.get("host")).replaceFirst(":\\d+$", "");
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                exchange.getRequestBody().transferTo(body);
                Request request = new Request(exchange.getRequestMethod(), host,
                        exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(),
                        headers, body.toByteArray());
                Response response = answer(request);
                byte[] bytes = response.body;
                String accept = headers.get("accept-encoding");
                // Any mention of gzip turns compression on, even "gzip;q=0", which HTTP defines as
                // refusing gzip; the q-values a client sends are not read here.
                if (accept != null && accept.contains("gzip")) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    GZIPOutputStream gzip = new GZIPOutputStream(zipped);
                    gzip.write(bytes);
                    gzip.close();
                    bytes = zipped.toByteArray();
                    exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                }
                exchange.getResponseHeaders().set("Content-Type", response.contentType);
                exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                exchange.close();
            }
        }

        private static Response answer(Request request) throws Exception {
            Endpoint endpoint;
            synchronized (StubServer.class) {
                endpoint = sEndpoints.get(request.host + request.path);
            }
            if (endpoint != null) {
                return endpoint.handle(request);
            }
            File file = new File(FILES, request.path);
            if (FILES_HOST.equals(request.host) && file.isFile()) {
                String type = Files.probeContentType(file.toPath());
                return new Response(200, type == null ? "application/octet-stream" : type,
                        Files.readAllBytes(file.toPath()));
            }
            return Response.text(404, "text/plain", "no such page: " + request.host + request.path);
        }
    }
}
