/*
 * STAND-IN: a small working replacement of the program's server, written from what the
 * program sends and reads, not from the real server. app.reader.Poster posts multipart forms to
 * <base>/<group>/<name>.php; every text value went through urlEncode(encodeEmoji(v)) and
 * ArticleSource.getOrigin, and every reply body goes back through ArticleSource.getDate2, so this
 * server undoes and applies the same transform with the program's own classes. Replies are
 * {"code","msg","data"}: 200 with data, 204 for an empty list, 3001 for a refused request, 1188 when
 * the app is blocked; action replies carry data {"status","msg"} with status 1 for success.
 * State lives in ServerState (in memory, saved to a JSON file when one is given). SMS codes are
 * "sent" by printing them on this console. Stored files (avatars, pictures) are served by GET
 * /files/<name>.
 *
 * Start: see main(); a test starts it with StandInServer.start(0, null).
 */
package server;

import app.reader.ArticleSource;
import app.reader.TextUtils2;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class StandInServer {
    /** The form fields that Poster adds to every request. */
    static final String F_USER_ID = "_VE_OP0", F_TOKEN = "_PP6Y_03", F_VERSION = "_G1_2UHUJ_", F_DEVICE = "_VDJFC_FH";

    final ServerState state;
    private final HttpServer http;
    private final UserApi user;
    private final BoardApi board;
    private final SystemApi system;
    static final Gson GSON = new Gson();

    private StandInServer(int port, File stateFile) throws IOException {
        state = ServerState.load(stateFile);
        user = new UserApi(state);
        board = new BoardApi(state);
        system = new SystemApi(state);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 (port 0 takes a free one); stateFile may be null. */
    public static StandInServer start(int port, File stateFile) throws IOException {
        StandInServer server = new StandInServer(port, stateFile);
        server.http.start();
        return server;
    }

    /** The base URL to put in the app's server_url setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The code last "sent" to the phone (what the console shows), for a test that plays the user. */
    public String smsCodeSentTo(String phone) {
        synchronized (state) {
            for (Map.Entry<String, String> e : state.smsCodes.entrySet())
                if (e.getKey().endsWith(":" + phone)) return e.getValue();
            return null;
        }
    }

    /** Arguments: [port, default 8080] [state file, default: state in memory only]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File stateFile = args.length > 1 ? new File(args[1]) : null;
        StandInServer server = start(port, stateFile);
        System.out.println("Stand-in server at " + server.baseUrl() + " (state: "
                + (stateFile == null ? "in memory" : stateFile.getAbsolutePath()) + ")");
        System.out.println("Point the app's server_url setting at it; SMS codes are printed here.");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                byte[] bytes;
                synchronized (state) {
                    bytes = state.file(path.substring("/files/".length()));
                }
                send(ex, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
                return;
            }
            String[] parts = path.replaceFirst("^/", "").replaceFirst("\\.php$", "").split("/");
            if (!"POST".equals(ex.getRequestMethod()) || parts.length != 2) {
                send(ex, 404, new byte[0]);
                return;
            }
            Req req = Req.parse(ex, "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/");
            JsonObject reply;
            synchronized (state) {
                reply = route(parts[0], parts[1], req);
                state.save();
            }
            String json = GSON.toJson(reply);
            System.out.println("[" + parts[0] + "/" + parts[1] + "] " + req.fields + " -> " + abbreviate(json));
            send(ex, 200, ArticleSource.getOrigin(TextUtils2.escapeEmoji(json)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, new byte[0]);
        }
    }

    private JsonObject route(String group, String name, Req req) {
        switch (group) {
            case "user": return user.handle(name, req);
            case "recomment": return board.handleComment(name, req);
            case "feedback": return system.handleFeedback(name, req);
            case "system": return system.handle(name, req);
            default: return fail(404, "没有这个接口：" + group + "/" + name);
        }
    }

    private static String abbreviate(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "…" : s;
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }

    // ===== Replies =====

    /** code 200 with data (a bean, a list or a JSON element). */
    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "ok");
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    /** An action's answer: code 200 with data {status, msg}. */
    static JsonObject status(int status, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("msg", msg);
        return ok(data);
    }

    /** A refused request: code and message only (3001 toast, 204 empty list, 1188 blocked). */
    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    // ===== Requests =====

    /** One decoded request: text fields and file parts. */
    static final class Req {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        /** The URL under which stored files are served to the app. */
        final String filesUrl;

        private Req(String filesUrl) {
            this.filesUrl = filesUrl;
        }

        String str(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }

        int num(String name) {
            try {
                return Integer.parseInt(str(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        static Req parse(HttpExchange ex, String filesUrl) throws IOException {
            Req req = new Req(filesUrl);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) return req;
            byte[] body = readAll(ex.getRequestBody());
            byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int partStart = start + delimiter.length + 2; // past the delimiter and CRLF
                int next = indexOf(body, delimiter, partStart);
                if (next < 0) break;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
                String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2); // before CRLF
                String name = headerParam(headers, "name");
                if (headerParam(headers, "filename") != null) req.files.put(name, content);
                else req.fields.put(name, decodeValue(new String(content, StandardCharsets.UTF_8)));
                start = next;
            }
            return req;
        }

        /** Undoes Poster's getOrigin(urlEncode(encodeEmoji(value))). */
        private static String decodeValue(String sent) {
            if (sent.isEmpty()) return "";
            try {
                return TextUtils2.unescapeEmoji(URLDecoder.decode(ArticleSource.getDate2(sent), "UTF-8"));
            } catch (Exception e) {
                return sent;
            }
        }

        private static String headerParam(String headers, String param) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + param + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
