/*
 * Stand-in HTTP server for the app's host and for the feed and image sites, for runs and
 * tests on this machine only (binds 127.0.0.1). It serves files from a folder, logs the
 * analytics calls, checks logins against users.txt and stores posted messages.
 *
 * Run:  java stubs/standin/StandInServer.java <port> <folder>
 *       e.g. java stubs/standin/StandInServer.java 8765 some/folder
 * Tests: new StandInServer(port, folder).start(); ... stop();
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    private final int port;
    private final Path root;
    private HttpServer server;
    private ExecutorService executor;

    public StandInServer(int port, File folder) {
        this.port = port;
        this.root = folder.toPath().toAbsolutePath().normalize();
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public static void main(String[] args) {
        if (args.length != 2) {
            System.err.println("usage: java StandInServer.java <port> <folder>");
            System.exit(2);
        }
        StandInServer s = new StandInServer(Integer.parseInt(args[0]), new File(args[1]));
        s.start();
        System.out.println("Stand-in server on http://127.0.0.1:" + args[0] + "/ serving " + s.root);
    }

    private void handle(HttpExchange ex) {
        try (ex) {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (path.equals("/analytics/log_application_new_user") || path.equals("/analytics/log_application_session")) {
                if (!method.equals("GET")) { send(ex, 405, "text/plain", "Method Not Allowed"); return; }
                analytics(ex, path);
            } else if (path.equals("/login")) {
                if (!method.equals("POST")) { send(ex, 405, "text/plain", "Method Not Allowed"); return; }
                login(ex);
            } else if (path.equals("/messages")) {
                if (!method.equals("POST")) { send(ex, 405, "text/plain", "Method Not Allowed"); return; }
                messages(ex);
            } else if (method.equals("GET") || method.equals("HEAD")) {
                serveFile(ex, path, method.equals("HEAD"));
            } else {
                send(ex, 405, "text/plain", "Method Not Allowed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain", "Internal Server Error"); } catch (Exception ignored) { }
        }
    }

    private void analytics(HttpExchange ex, String path) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String line = Instant.now() + " " + path + (query == null ? "" : "?" + query);
        synchronized (this) {
            Files.createDirectories(root);
            Files.writeString(root.resolve("analytics.log"), line + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        System.out.println(line);
        send(ex, 200, "text/plain", "OK");
    }

    private void login(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        String user = form.get("username"), pass = form.get("password");
        boolean ok = false;
        Path users = root.resolve("users.txt");
        if (user != null && pass != null && Files.isRegularFile(users)) {
            for (String line : Files.readAllLines(users, StandardCharsets.UTF_8)) {
                int c = line.indexOf(':');
                if (c > 0 && line.substring(0, c).equals(user) && line.substring(c + 1).equals(pass)) { ok = true; break; }
            }
        }
        send(ex, 200, "application/json", "{\"authenticated\": " + ok + "}");
    }

    private void messages(HttpExchange ex) throws IOException {
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = ct == null ? null : param(ct, "boundary");
        if (ct == null || !ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || boundary == null || boundary.isEmpty()) {
            send(ex, 400, "text/plain", "Bad Request: expected multipart/form-data with a boundary");
            return;
        }
        List<Part> parts = parseMultipart(ex.getRequestBody().readAllBytes(), boundary);
        if (parts == null || parts.stream().noneMatch(p -> "message".equals(p.name) && p.filename == null)) {
            send(ex, 400, "text/plain", "Bad Request: malformed multipart body or no message part");
            return;
        }
        Path dir = newMessageFolder();
        StringBuilder fields = new StringBuilder();
        for (Part p : parts) {
            if (p.filename != null || "photo".equals(p.name)) {
                if ((p.filename == null || p.filename.isEmpty()) && p.data.length == 0) continue; // empty file input
                Files.write(dir.resolve(safeFileName(p.filename)), p.data);
            } else {
                String value = new String(p.data, p.charset);
                // keep each field on one line
                value = value.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n");
                fields.append(p.name).append('=').append(value).append('\n');
            }
        }
        Files.writeString(dir.resolve("fields.txt"), fields, StandardCharsets.UTF_8);
        System.out.println("Stored message in " + dir);
        send(ex, 200, "text/plain", "OK");
    }

    private Path newMessageFolder() throws IOException {
        Path messages = Files.createDirectories(root.resolve("messages"));
        for (int n = 1; ; n++) {
            try {
                return Files.createDirectory(messages.resolve(Integer.toString(n)));
            } catch (FileAlreadyExistsException taken) {
                // try the next number
            }
        }
    }

    private static String safeFileName(String filename) {
        if (filename == null) return "photo";
        String name = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
        return name.isEmpty() || name.equals(".") || name.equals("..") || name.equals("fields.txt") ? "photo" : name;
    }

    private static final class Part {
        String name, filename;
        Charset charset = StandardCharsets.UTF_8;
        byte[] data;
    }

    /** Parses a multipart body; returns null if it is malformed. */
    private static List<Part> parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf = {'\r', '\n'}, crlf2 = {'\r', '\n', '\r', '\n'};
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delim, 0);
        if (pos < 0) return null;
        while (true) {
            pos += delim.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') return parts; // closing delimiter
            int lineEnd = indexOf(body, crlf, pos); // skips transport padding after the delimiter
            if (lineEnd < 0) return null;
            pos = lineEnd + 2;
            int headersEnd = startsWith(body, crlf, pos) ? pos : indexOf(body, crlf2, pos);
            if (headersEnd < 0) return null;
            int dataStart = headersEnd + (headersEnd == pos ? 2 : 4);
            int dataEnd = indexOf(body, nextDelim, dataStart);
            if (dataEnd < 0) return null;
            Part part = new Part();
            String headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
            for (String h : headers.split("\r\n")) {
                int c = h.indexOf(':');
                if (c < 0) continue;
                String name = h.substring(0, c).trim().toLowerCase(Locale.ROOT), value = h.substring(c + 1).trim();
                if (name.equals("content-disposition")) {
                    part.name = param(value, "name");
                    part.filename = param(value, "filename");
                } else if (name.equals("content-type")) {
                    String cs = param(value, "charset");
                    try { if (cs != null) part.charset = Charset.forName(cs); } catch (RuntimeException ignored) { }
                }
            }
            part.data = Arrays.copyOfRange(body, dataStart, dataEnd);
            if (part.name != null) parts.add(part);
            pos = dataEnd + 2;
        }
    }

    /** Value of a ;-separated header parameter (quoted or not), or null. */
    private static String param(String header, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + Pattern.quote(key) + "\\s*=\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^;]*))").matcher(header);
        if (!m.find()) return null;
        return m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : m.group(2).trim();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            if (startsWith(hay, needle, i)) return i;
        }
        return -1;
    }

    private static boolean startsWith(byte[] hay, byte[] needle, int at) {
        if (at < 0 || at + needle.length > hay.length) return false;
        for (int j = 0; j < needle.length; j++) if (hay[at + j] != needle[j]) return false;
        return true;
    }

    private void serveFile(HttpExchange ex, String path, boolean head) throws IOException {
        Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "Not Found: " + path);
            return;
        }
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", contentType(file.getFileName().toString()));
        long size = Files.size(file);
        if (head) {
            h.set("Content-Length", Long.toString(size));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, size == 0 ? -1 : size);
        try (OutputStream os = ex.getResponseBody()) {
            Files.copy(file, os);
        }
    }

    private static String contentType(String name) {
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "xml": case "rss": case "atom": return "application/xml";
            case "json": return "application/json";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "html": return "text/html; charset=utf-8";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type.startsWith("text/plain") ? "text/plain; charset=utf-8" : type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }
}
