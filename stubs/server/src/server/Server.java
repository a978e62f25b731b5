// Part of the stand-in for the app's backend (stubs/server): starts it, routes each call to its operation, serves files.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.SSLContext;

/** The app's backend, replaced: http on 127.0.0.1:80 and https on 127.0.0.1:443 for every host in
 * the hosts file (jdk.net.hosts.file, by default stubs/hosts). Calls to /index.php/app/<version>/<op>
 * go to the operation registered under op, whatever the version; other paths are files. One worker
 * thread answers both ports, so operations never run at the same time.
 * Run alone: mvn -q compile exec:java -Dexec.mainClass=server.Server; tests call start() and stop(). */
public final class Server {
    private static final Map<String, Op> OPS = new HashMap<>();
    private static final Pattern API = Pattern.compile("/index\\.php/app/[^/]+/([^/]+)/?");
    private static HttpServer http, https;
    private static ExecutorService worker;
    /** The operations called on the plain http port, for tests of what travels in clear. */
    public static final Set<String> plain = ConcurrentHashMap.newKeySet();

    private Server() {
    }

    /** Each topic file adds its operations here, from its register(). */
    static void op(String name, Op op) {
        OPS.put(name, op);
    }

    /** The topic files. */
    private static void registerAll() {
        Accounts.register();
        Onboarding.register();
        PlayPlus.register();
        Main.register();
        Activities.register();
        Orders.register();
        Groups.register();
        Discovery.register();
        Content.register();
        Profile.register();
        Daka.register();
        Meetings.register();
        Social.register();
    }

    public static void main(String[] args) throws Exception {
        start();
        log("listening on 127.0.0.1, http port 80 and https port 443");
        Thread.currentThread().join();
    }

    /** Starts both ports with a fresh store loaded from the seed; does nothing when already running. */
    public static synchronized void start() throws Exception {
        if (http != null) return;
        System.setProperty("java.awt.headless", "true");
        if (OPS.isEmpty()) registerAll();
        Store.reset();
        SSLContext tls = Tls.context(hosts());
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        worker = Executors.newSingleThreadExecutor();
        try {
            http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            HttpsServer secure = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(tls));
            https = secure;
        } catch (IOException e) {
            stop();
            throw e;
        }
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", Server::handle);
            s.setExecutor(worker);
            s.start();
        }
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (worker != null) worker.shutdown();
        http = https = null;
        worker = null;
    }

    static void log(String msg) {
        System.out.println("[server] " + msg);
    }

    /** The host names of the hosts file, for the certificate. */
    private static List<String> hosts() throws IOException {
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/hosts")))) {
            String[] words = line.trim().split("\\s+");
            if (!line.trim().startsWith("#"))
                for (int i = 1; i < words.length; i++) names.add(words[i]);
        }
        return names;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher m = API.matcher(path);
            if (m.matches() && !(ex instanceof HttpsExchange)) plain.add(m.group(1));
            if (m.matches()) reply(ex, answer(m.group(1), new Call(ex)));
            else sendFile(ex, path);
        } finally {
            ex.close();
        }
    }

    /** Always an answer: a refused session, an unknown operation or a failure become the envelope. */
    private static Object answer(String name, Call c) {
        Op op = OPS.get(name);
        if (op == null) {
            log("no operation " + name);
            return c.fail("不支持的操作");
        }
        try {
            return op.run(c);
        } catch (Call.Refused e) {
            return c.refused(e);
        } catch (Exception e) {
            log(name + " failed:");
            e.printStackTrace();
            return c.fail("服务器出错，请稍后重试");
        }
    }

    private static void reply(HttpExchange ex, Object body) throws IOException {
        boolean page = body instanceof String;
        byte[] b = (page ? (String) body : Json.write(body)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
    }

    private static void sendFile(HttpExchange ex, String path) throws IOException {
        byte[] b = Store.file(path);
        if (b == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String ext = path.substring(path.lastIndexOf('.') + 1);
        ex.getResponseHeaders().set("Content-Type", ext.equals("png") ? "image/png"
                : ext.equals("jpg") ? "image/jpeg" : ext.equals("html") ? "text/html; charset=utf-8" : "application/octet-stream");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
    }
}
