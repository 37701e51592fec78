/*
 * Stand-in for the app's own server, which can't be had here. It listens on 127.0.0.1 and does
 * the work of every path the app calls; run the app with -Dapplock.server=http://127.0.0.1:<port>
 * to send its requests here. Paths are matched by their ending, so the prefixes of all the app's
 * hosts are served alike.
 *
 *   java stubs/AppServer.java <port> [dataDir]      (run from the project root; dataDir defaults
 *                                                    to target/appserver)
 *
 * Data dir: outbox.txt (every mail sent), registered.txt (IMEIs of registered devices) and one
 * <name>.jsonl per telemetry path (each posted body on a line). The recommended apps come from
 * stubs/apps.json. Tests start it in-process with stubs.AppServer.start(port, dir).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {

    private static final Path APPS = Path.of("stubs", "apps.json");
    private static final Pattern LOGIN = Pattern.compile(".*/loginUser/([^/]+)/([^/]+)");
    private static final Pattern VERIFY = Pattern.compile(".*/verifyOTP/([^/]+)/([^/]+)/([^/]+)");
    private static final Pattern COMMON = Pattern.compile(
            ".*/common/(devicedetails|userDeviceInfo|deviceosdetails|saveVesionDetails|token|devicesimdetails|notification)");
    // The posts that carry a device's details; their imei registers the device
    private static final Set<String> DEVICE_DETAILS = Set.of("devicedetails", "userDeviceInfo", "deviceosdetails", "devicesimdetails");

    private final SecureRandom random = new SecureRandom();
    private final Path dataDir;
    // One-time codes waiting to be verified, by "email/pin"
    private final Map<String, String> codes = new HashMap<>();

    private AppServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    public static HttpServer start(int port, Path dataDir) throws IOException {
        Files.createDirectories(dataDir);
        AppServer app = new AppServer(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // No executor is set, so requests are handled one at a time on the server's thread
        server.createContext("/", app::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Path dataDir = Path.of(args.length > 1 ? args[1] : "target/appserver");
        HttpServer server = start(Integer.parseInt(args[0]), dataDir);
        System.out.println("App server stand-in on http://127.0.0.1:" + server.getAddress().getPort() + ", data in " + dataDir.toAbsolutePath());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean get = exchange.getRequestMethod().equals("GET");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body));
        Matcher m;
        try {
            if (get && (m = LOGIN.matcher(path)).matches()) {
                // Four digits: the app's code dialog has four boxes (otp0..otp3)
                String code = digits(4);
                codes.put(m.group(1) + "/" + m.group(2), code);
                mail(m.group(1), "Your AppLock one-time code", "Your one-time code is " + code + ".");
                reply(exchange, 200, json("status", "true", "message", "OTP sent to " + m.group(1)));
            } else if (get && (m = VERIFY.matcher(path)).matches()) {
                String key = m.group(1) + "/" + m.group(2);
                String imei = exchange.getRequestHeaders().getFirst("IMEI");
                if (m.group(3).equals(codes.get(key))) {
                    codes.remove(key);
                    register(imei);
                    reply(exchange, 200, json("status", "true", "message", "OTP verified"));
                } else {
                    reply(exchange, 200, json("status", "false", "message", "Invalid OTP"));
                }
            } else if (!get && path.endsWith("/common/forgotpin")) {
                String mail = field(body, "mail");
                String pin = field(body, "PIN");
                if ("0".equals(pin)) {
                    String sixDigitPin = digits(6);
                    mail(mail, "Your AppLock six-digit PIN", "Your six-digit PIN is " + sixDigitPin + ". Enter it on the lock screen to set a new pattern.");
                    reply(exchange, 200, json("message", sixDigitPin));
                } else {
                    mail(mail, "Your AppLock PIN", "Your AppLock PIN is " + pin + ".");
                    reply(exchange, 200, json("message", "PIN sent to " + mail));
                }
            } else if (!get && path.endsWith("/userCheck")) {
                boolean registered = registered().contains(field(body, "imei"));
                reply(exchange, 200, json("status", String.valueOf(registered),
                        "message", registered ? "Existing user" : "New user", "statusCode", "200"));
            } else if (!get && (m = COMMON.matcher(path)).matches()) {
                Files.writeString(dataDir.resolve(m.group(1) + ".jsonl"), body.replaceAll("[\r\n]+", " ").trim() + "\n",
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                if (DEVICE_DETAILS.contains(m.group(1))) {
                    register(field(body, "imei"));
                }
                reply(exchange, 200, m.group(1).equals("token")
                        ? json("statusCode", "200", "token", hex(16)) : json("statusCode", "200"));
            } else if (get && path.endsWith("/CentralUtility/getAppsInfo")) {
                reply(exchange, 200, Files.readString(APPS));
            } else {
                reply(exchange, 404, json("message", "Not found"));
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, json("message", String.valueOf(e)));
        }
    }

    private void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** "Sends" a mail: appends it to outbox.txt and prints it. */
    private void mail(String to, String subject, String text) throws IOException {
        String mail = "To: " + to + "\nSubject: " + subject + "\n\n" + text + "\n\n";
        Files.writeString(dataDir.resolve("outbox.txt"), mail, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        System.out.print(mail);
    }

    private void register(String imei) throws IOException {
        if (imei != null && !imei.isEmpty() && !registered().contains(imei)) {
            Files.writeString(dataDir.resolve("registered.txt"), imei + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
    }

    private Set<String> registered() throws IOException {
        Path file = dataDir.resolve("registered.txt");
        return Files.exists(file) ? Set.copyOf(Files.readAllLines(file)) : Set.of();
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    /** Builds a flat JSON object of string values from key, value pairs. */
    static String json(String... keysAndValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** Reads one value of a flat JSON object: a string unescaped, another value as written, null if absent. */
    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))").matcher(json);
        if (!m.find()) {
            return null;
        }
        if (m.group(1) == null) {
            return m.group(2).equals("null") ? null : m.group(2);
        }
        StringBuilder sb = new StringBuilder();
        String s = m.group(1);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                sb.append(c);
            } else if (s.charAt(++i) == 'u') {
                sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                int e = "\"\\/bfnrt".indexOf(s.charAt(i));
                sb.append("\"\\/\b\f\n\r\t".charAt(e));
            }
        }
        return sb.toString();
    }
}
