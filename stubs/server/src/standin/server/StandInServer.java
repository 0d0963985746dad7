// Stand-in for the app's servers that can't be had (news/CMS API, material store CRMS, spider CMS, VMS): HTTP core and test hooks.
package standin.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.Executors;

public class StandInServer {
    interface Handler { Object handle(Req r) throws Exception; }

    static final class Part { String name, filename, type; byte[] data; int code = 200; }

    static final class Req {
        String method, path, base;
        final Map<String, String> p = new LinkedHashMap<>();
        JsonObject json = new JsonObject();
        final List<Part> files = new ArrayList<>();
        com.sun.net.httpserver.Headers headers;

        String h(String k) { return Optional.ofNullable(headers.getFirst(k)).orElse(""); }

        String s(String k) { return p.getOrDefault(k, ""); }
        String s(String k, String d) { String v = p.get(k); return v == null || v.isEmpty() ? d : v; }
        int i(String k, int d) { try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { return d; } }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    final Map<String, JsonArray> tables = new LinkedHashMap<>();
    JsonObject texts;
    final Map<String, byte[]> blobs = new HashMap<>();
    private final Map<String, Handler> routes = new TreeMap<>((a, b) -> a.length() != b.length() ? b.length() - a.length() : a.compareTo(b));
    private final Map<String, Integer> refused = new HashMap<>();
    private final HttpServer http;
    private long seq;
    private static StandInServer shared;

    private StandInServer(int port) throws IOException {
        reset();
        Routes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on {@code port} (0 = any free port), seeded from stubs/server/seed.json. */
    public static StandInServer start(int port) throws IOException { return new StandInServer(port); }

    /** One server per JVM, for clients that keep their first host; call reset() between tests. */
    public static synchronized StandInServer shared() throws IOException { return shared != null ? shared : (shared = start(0)); }

    /** Drops all state and refusals and reloads the seed file. */
    public synchronized void reset() throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        tables.clear(); blobs.clear(); refused.clear(); seq = 1000;
        for (Map.Entry<String, JsonElement> e : seed.entrySet())
            if (e.getValue().isJsonArray()) tables.put(e.getKey(), e.getValue().getAsJsonArray());
        texts = seed.has("texts") ? seed.getAsJsonObject("texts") : new JsonObject();
        if (seed.has("blobs")) for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("blobs").entrySet()) {
            blobs.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
            blobs.put(e.getKey() + ":type", "image/png".getBytes());
        }
        for (JsonArray t : tables.values()) for (JsonElement e : t) seq = Math.max(seq, num(e.getAsJsonObject(), "id"));
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Stand-in server on http://127.0.0.1:" + s.port() + "/");
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); }

    /** The live rows of a table (created empty if missing); tests may read and alter them. */
    public synchronized JsonArray table(String name) { return tables.computeIfAbsent(name, k -> new JsonArray()); }

    /** The next call to a path ending with {@code path} answers HTTP 500. */
    public void refuse(String path) { refuse(path, 1); }

    public synchronized void refuse(String path, int times) { refused.put(path.replaceAll("^/+", ""), times); }

    void on(String path, Handler h) { routes.put(path, h); }

    synchronized long nextId() { return ++seq; }

    private synchronized boolean takeRefusal(String path) {
        for (Map.Entry<String, Integer> e : refused.entrySet())
            if (matches(path, e.getKey()) && e.getValue() > 0) { e.setValue(e.getValue() - 1); return true; }
        return false;
    }

    private static boolean matches(String path, String key) { return path.equals(key) || path.endsWith("/" + key); }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Handler h = null;
            for (Map.Entry<String, Handler> e : routes.entrySet())
                if (matches(path, e.getKey()) || e.getKey().endsWith("/") && ("/" + path + "/").contains("/" + e.getKey())) { h = e.getValue(); break; }
            Object res;
            if (takeRefusal(path)) { code = 500; res = err("refused"); }
            else if (h == null) { code = 404; res = err("no such endpoint: " + path); }
            else {
                Req r = parse(ex, path);
                synchronized (this) { res = h.handle(r); }
            }
            if (res instanceof Part) { type = ((Part) res).type; out = ((Part) res).data; code = ((Part) res).code; }
            else out = GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
            if (!type.startsWith("image") && !type.contains("octet") && !type.startsWith("video"))
                out = new String(out, StandardCharsets.UTF_8).replace("$HOST/", "http://" + ex.getRequestHeaders().getFirst("Host") + "/").getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = GSON.toJson(err(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Req parse(HttpExchange ex, String path) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = path;
        r.headers = ex.getRequestHeaders();
        r.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/")) {
            for (Part pt : multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")))
                if (pt.filename == null) r.p.put(pt.name, new String(pt.data, StandardCharsets.UTF_8)); else r.files.add(pt);
        } else if (ct.contains("json") || body.length > 0 && body[0] == '{') {
            if (body.length > 0) r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : r.json.entrySet())
                if (e.getValue().isJsonPrimitive()) r.p.put(e.getKey(), e.getValue().getAsString());
        } else form(new String(body, StandardCharsets.UTF_8), r.p);
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static List<Part> multipart(byte[] b, String boundary) {
        byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> out = new ArrayList<>();
        int i = indexOf(b, d, 0);
        while (i >= 0 && i + d.length + 1 < b.length && b[i + d.length] != '-') {
            int hs = i + d.length + 2, he = indexOf(b, crlf2, hs), next = he < 0 ? -1 : indexOf(b, d, he + 4);
            if (next < 0) break;
            String head = new String(b, hs, he - hs, StandardCharsets.UTF_8);
            Part p = new Part();
            p.name = header(head, "name=\"([^\"]*)\"");
            p.filename = header(head, "filename=\"([^\"]*)\"");
            p.type = Optional.ofNullable(header(head, "(?i)content-type:\\s*([^\\r\\n;]+)")).orElse("application/octet-stream");
            p.data = Arrays.copyOfRange(b, he + 4, next - 2);
            out.add(p);
            i = next;
        }
        return out;
    }

    private static String header(String head, String re) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|[\\s;])" + re).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] d, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - d.length; i++) {
            for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
            return i;
        }
        return -1;
    }

    static JsonObject err(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("state", false);
        o.addProperty("code", 500);
        o.addProperty("message", message);
        o.addProperty("msg", message);
        JsonObject e = new JsonObject();
        e.addProperty("code", "500");
        e.addProperty("status", 500);
        e.addProperty("msg", message);
        o.add("error", e);
        return o;
    }

    static long num(JsonObject o, String k) {
        try { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : 0; } catch (RuntimeException e) { return 0; }
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? (o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString()) : "";
    }
}
