// Stand-in for the outside servers the mod talks to: the tier-list API, the skin render
// hosts (mc-heads.net, visage.surgeplay.com) and Modrinth's version API. Used only for
// runs and tests on this machine, which has no internet; it is not part of the mod.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public final class StandInServer {
    private static final Pattern AVATAR = Pattern.compile("/avatar/([^/]+)/([1-9]\\d{0,2})");
    private static final Pattern BODY = Pattern.compile("/full/([1-9]\\d{0,2})/([^/]+)");
    private static boolean started;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in servers ready");
        Thread.currentThread().join();
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        ExecutorService pool = Executors.newCachedThreadPool(StandInServer::daemon);
        HttpServer tierApi = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        tierApi.createContext("/", ex -> handle(ex, ex.getRequestURI().getPath().equals("/api/tierlist")
                ? json("stubs/data/tierlist.json") : null));
        tierApi.setExecutor(pool);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        https.createContext("/", ex -> handle(ex, routeHttps(ex.getRequestURI().getPath())));
        https.setExecutor(pool);
        // The servers' dispatcher threads inherit daemon status from the thread that starts them.
        Thread starter = daemon(() -> {
            tierApi.start();
            https.start();
        });
        starter.start();
        starter.join();
        started = true;
    }

    private static Thread daemon(Runnable task) {
        Thread thread = new Thread(task, "stand-in-server");
        thread.setDaemon(true);
        return thread;
    }

    private static Response routeHttps(String path) throws IOException {
        Matcher avatar = AVATAR.matcher(path);
        if (avatar.matches()) {
            int size = Integer.parseInt(avatar.group(2));
            return png(avatar.group(1), size, size);
        }
        Matcher body = BODY.matcher(path);
        if (body.matches()) {
            int height = Integer.parseInt(body.group(1));
            return png(body.group(2), Math.max(1, height / 2), height);
        }
        return path.equals("/v2/project/trtagger/version") ? json("stubs/data/versions.json") : null;
    }

    private static Response json(String file) throws IOException {
        return new Response("application/json", Files.readAllBytes(Path.of(file)));
    }

    private static Response png(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color colour = new Color(name.hashCode());
        g.setColor(colour);
        g.fillRect(0, 0, width, height);
        g.setColor(colour.darker());
        g.fillRect(width / 4, height / 16, width / 2, Math.min(width / 2, height / 4));
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Response("image/png", out.toByteArray());
    }

    private static void handle(HttpExchange ex, Response response) throws IOException {
        try (ex) {
            if (response == null || !ex.getRequestMethod().equals("GET")) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", response.type());
            ex.sendResponseHeaders(200, response.body().length);
            ex.getResponseBody().write(response.body());
        }
    }

    private static SSLContext serverContext() throws Exception {
        Path trustStore = Path.of(System.getProperty("javax.net.ssl.trustStore", "target/stubs/trust.p12"));
        Path dir = trustStore.toAbsolutePath().getParent();
        Path keyStore = dir.resolve("server.p12");
        Path cert = dir.resolve("server.crt");
        if (!Files.exists(keyStore) || !Files.exists(trustStore)) {
            Files.createDirectories(dir);
            Files.deleteIfExists(keyStore);
            Files.deleteIfExists(trustStore);
            keytool(keyStore, "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=mc-heads.net",
                    "-ext", "SAN=dns:mc-heads.net,dns:visage.surgeplay.com,dns:api.modrinth.com");
            keytool(keyStore, "-exportcert", "-rfc", "-file", cert.toString());
            keytool(trustStore, "-importcert", "-noprompt", "-file", cert.toString());
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void keytool(Path store, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(args));
        command.add(0, Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
        command.addAll(List.of("-alias", "server", "-storetype", "PKCS12",
                "-keystore", store.toString(), "-storepass", "changeit"));
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (process.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed with exit code " + process.exitValue());
        }
    }

    private record Response(String type, byte[] body) {
    }
}
