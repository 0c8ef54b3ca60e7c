/*
 * Stand-in for the outside servers that the SDK talks to (they can't be had here): one JDK
 * HttpServer on port 80, plus an HttpsServer on 443 when a keystore is given, with one handler
 * class per server area. The code's host names reach it through stubs/hosts
 * (-Djdk.net.hosts.file). Settings come from a properties file (default stubs/server.properties)
 * and key=value arguments over it.
 * Run: java -cp target/classes:<android-all jar> stubs.server.StubServer [file] [key=value ...]
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static StubServer started;

    private final Properties config;
    private final List<HttpServer> servers = new ArrayList<HttpServer>();

    public StubServer(Properties config) {
        this.config = config;
    }

    public static void main(String[] args) throws Exception {
        new StubServer(loadConfig(args)).start();
    }

    /** Starts the stand-in once per JVM, e.g. for tests; later calls return the running one. */
    public static synchronized StubServer startOnce(String... args) throws IOException {
        if (started == null) {
            started = new StubServer(loadConfig(args));
            try {
                started.start();
            } catch (BindException e) {
                System.out.println("stub server: port taken, using the server that holds it");
            }
        }
        return started;
    }

    public void start() throws IOException {
        servers.add(HttpServer.create(new InetSocketAddress(intSetting("port")), 0));
        String keystore = config.getProperty("keystore");
        if (keystore != null) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(intSetting("https.port")), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
            servers.add(https);
        }
        GameCenterHandler gameCenter = new GameCenterHandler(config); // one state for HTTP and HTTPS
        for (HttpServer server : servers) {
            // one handler per server area
            server.createContext("/stats/", new StatsHandler(config));
            server.createContext(UpgradeHandler.PATH, new UpgradeHandler(config));
            server.createContext(UpdateHandler.PATH, new UpdateHandler(config));
            QuitTicketHandler quitTicket = new QuitTicketHandler(config);
            server.createContext(QuitTicketHandler.QUIT_PATH, quitTicket);
            server.createContext(QuitTicketHandler.TICKET_PATH, quitTicket);
            for (String path : GameCenterHandler.PATHS) {
                server.createContext(path, gameCenter);
            }
            // each request on a thread of its own, so a slow handler holds up no other request
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            System.out.println("stub server: listening on " + server.getAddress());
        }
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    int intSetting(String key) {
        return Integer.parseInt(config.getProperty(key).trim());
    }

    private SSLContext sslContext(String keystore) throws IOException {
        char[] password = config.getProperty("keystore.password", "").toCharArray();
        try (InputStream in = new FileInputStream(keystore)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The first argument may name the properties file; key=value arguments override its values. */
    static Properties loadConfig(String... args) throws IOException {
        Properties config = new Properties();
        String file = args.length > 0 && !args[0].contains("=") ? args[0] : "stubs/server.properties";
        try (InputStream in = new FileInputStream(file)) {
            config.load(in);
        }
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq > 0) {
                config.setProperty(arg.substring(0, eq), arg.substring(eq + 1));
            }
        }
        return config;
    }

    /** The fields of a URL query or form body (null: none). */
    static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
