package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's back end (the phone-service host phoneservice.vendor.example and the
 * manual, image and survey endpoints it names). One HTTPS server on 127.0.0.1:443, started once
 * per JVM; the hosts file stubs/hosts points the app's host name here. Its key pair is made at
 * build time (target/stub.p12), which the JVM also trusts. Every answer is computed from the
 * request and the data files under stubs/data.
 */
public final class StubServer {
    public static final String HOST = "phoneservice.vendor.example";
    private static HttpsServer server;

    private StubServer() {
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        String store = System.getProperty("javax.net.ssl.trustStore", "target/stub.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Bound where the hosts file puts the app's host (127.0.0.1 in stubs/hosts).
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server = https;
        // Each part of the app registers its endpoints here.
        RomEndpoints.register();
        ForumEndpoints.register();
        MainEndpoints.register();
        CentreEndpoints.register();
        SurveyEndpoints.register();
        MemberEndpoints.register();
        ManualEndpoints.register();
        ServerInfoEndpoints.register();

        https.start();
    }

    static void route(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /**
     * A data file under stubs/data, as text.
     */
    static String data(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/data", name)), StandardCharsets.UTF_8);
    }

    /**
     * The query string's parameters, and for a form POST those of its body too.
     */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body(exchange), params);
        }
        return params;
    }

    static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parse(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void send(HttpExchange exchange, String contentType, String body) throws IOException {
        send(exchange, 200, contentType + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
