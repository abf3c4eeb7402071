/*
 * Stand-in for the servers the app talks to, which can't be reached here: the main API that
 * Connection.getServer() calls (under /service_api/), the device-log API that Connection.getLocal()
 * calls (under /api/endpoint/), the public-IP echo (/ip) and the speed-test download (/download).
 * Users and phone numbers come from stubs/data.txt and change in memory as the app calls it.
 * With the query "?chunked", a reply comes without a Content-Length.
 *
 * Run from the project's folder: java stubs/ApiServer.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    public static class User {
        public String password;
        public boolean active;
        public boolean firstTime;
    }

    public static class PhoneNo {
        public String tabledata;
        public String handedTo;
        public String response;
    }

    private record Reply(int status, byte[] body) {
        Reply(int status, String json) {
            this(status, json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final Path data;
    private final HttpServer server;
    public final Map<String, User> users = new HashMap<>();
    public final Map<String, PhoneNo> phoneNos = new LinkedHashMap<>();
    /** Each device log as {user, device_id, ip_address}, oldest first. */
    public final List<String[]> deviceLogs = new ArrayList<>();
    /** The path of every request, oldest first. */
    public final List<String> calls = new ArrayList<>();

    public ApiServer(int port, Path data) throws IOException {
        this.data = data;
        load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets every change and reads the data file again. */
    public synchronized void load() throws IOException {
        users.clear();
        phoneNos.clear();
        deviceLogs.clear();
        calls.clear();
        for (String line : Files.readAllLines(data)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("user")) {
                User user = new User();
                user.password = f[2];
                user.active = f[3].equals("active");
                user.firstTime = f[4].equals("new");
                users.put(f[1], user);
            } else if (f[0].equals("phone")) {
                PhoneNo phoneNo = new PhoneNo();
                phoneNo.tabledata = f[2];
                phoneNos.put(f[1], phoneNo);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> request = new HashMap<>();
        Matcher m = FIELD.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) {
            request.put(m.group(1), unescape(m.group(2)));
        }
        Reply reply;
        synchronized (this) {
            String path = exchange.getRequestURI().getPath();
            calls.add(path);
            reply = answer(path, request, exchange.getRemoteAddress().getAddress().getHostAddress());
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.status(), "chunked".equals(exchange.getRequestURI().getQuery()) ? 0 : reply.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private Reply answer(String path, Map<String, String> request, String callerIp) {
        switch (path) {
            case "/service_api/dologin": {
                User user = users.get(request.get("userid"));
                String message = user == null ? "User tidak ditemukan"
                        : !user.active ? "Tele tidak aktif"
                        : !user.password.equals(request.get("password")) ? "Password salah"
                        : "You Are Welcomed!";
                String flag = user != null && user.firstTime ? "2" : "1";
                return new Reply(200, "{\"result\":{\"message\":" + quote(message) + ",\"firsttime_flag\":\"" + flag + "\"}}");
            }
            case "/service_api/dochangepassword_bypass": {
                User user = users.get(request.get("user"));
                String newpass = request.get("newpass");
                if (user == null || newpass == null || !newpass.equals(request.get("newpassconf"))) {
                    return new Reply(400, "{\"result\":{\"message\":\"Gagal\"}}");
                }
                user.password = newpass;
                user.firstTime = false;
                return new Reply(200, "{\"result\":{\"message\":\"Sukses\"}}");
            }
            case "/service_api/dorequestphoneno":
                for (Map.Entry<String, PhoneNo> entry : phoneNos.entrySet()) {
                    if (entry.getValue().handedTo == null) {
                        entry.getValue().handedTo = request.get("userid");
                        return new Reply(200, "{\"result\":{\"phoneno\":" + quote(entry.getKey())
                                + ",\"tabledata\":" + quote(entry.getValue().tabledata) + "}}");
                    }
                }
                return new Reply(404, "{\"result\":{\"message\":\"Nomor habis\"}}");
            case "/service_api/doupdateresponse": {
                PhoneNo phoneNo = phoneNos.get(request.get("phoneno"));
                if (phoneNo == null) {
                    return new Reply(404, "{\"result\":{\"message\":\"Nomor tidak ditemukan\"}}");
                }
                phoneNo.response = request.get("response");
                return new Reply(200, "{\"result\":{\"message\":\"Sukses\"}}");
            }
            case "/api/endpoint/insert_log_device_attempt":
                deviceLogs.add(new String[] {request.get("user"), request.get("device_id"), request.get("ip_address")});
                return new Reply(200, "{\"result\":{\"message\":\"Sukses\"}}");
            case "/api/endpoint/status_login":
                return new Reply(200, "{\"result\":[{\"login\":" + (isLatestDevice(request.get("device_id")) ? 1 : 0) + "}]}");
            case "/ip":
                return new Reply(200, "{\"ip\":" + quote(callerIp) + "}");
            case "/download":
                return new Reply(200, new byte[64 * 1024]);
            default:
                return new Reply(404, "{}");
        }
    }

    /** Whether the device's last log is also the last log of that log's user. */
    private boolean isLatestDevice(String deviceId) {
        String user = null;
        for (String[] log : deviceLogs) {
            if (log[1] != null && log[1].equals(deviceId)) {
                user = log[0];
            }
        }
        String latest = null;
        for (String[] log : deviceLogs) {
            if (log[0] != null && log[0].equals(user)) {
                latest = log[1];
            }
        }
        return user != null && deviceId.equals(latest);
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                c = s.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if (c == 'n') {
                    c = '\n';
                } else if (c == 't') {
                    c = '\t';
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Integer.parseInt(args[0]), Path.of("stubs", "data.txt"));
        System.out.println("Listening on http://127.0.0.1:" + server.port());
    }
}
