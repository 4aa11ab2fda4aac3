// Stand-in for the app's content servers, which can't be had here: a small HTTP/1.1 server
// (keep-alive, as okhttp reuses its connections) on port 80 that answers each request with the
// file at the request's path under DIR (the query is not part of the name), with the headers that
// the app's network layer (AntiHijackEngineImpl) checks on every answer: Content-Hash (MD5 of the
// body, lower-case hex) and lastupdate (now, in seconds). Text is served as UTF-8, the charset in
// which the engine reads the body before it hashes it. A missing file answers 404. Each request is
// logged (method, path, query, the file or "no file"), so a user sees which path to fill.
// Run as root: java stubs/server/StubServer.java DIR
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.concurrent.Executors;

public class StubServer {

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: java stubs/server/StubServer.java DIR");
            System.exit(2);
        }
        Path root = Paths.get(args[0]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
        server.createContext("/", exchange -> answer(root, exchange));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("stub server on port 80, files under " + root);
    }

    private static void answer(Path root, HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Path file = root.resolve(path.substring(1)).normalize();
        boolean found = file.startsWith(root) && Files.isRegularFile(file);
        System.out.println(method + " " + path + " query=" + exchange.getRequestURI().getRawQuery()
                + (found ? " -> " + file : " -> no file"));
        byte[] body = found ? Files.readAllBytes(file) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getFileName() + ""));
        exchange.getResponseHeaders().set("Content-Hash", md5(body));
        exchange.getResponseHeaders().set("lastupdate", String.valueOf(System.currentTimeMillis() / 1000));
        boolean head = method.equals("HEAD");
        exchange.sendResponseHeaders(found ? 200 : 404, head || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }

    /** The type that the file's extension names; names without a known one are JSON, as the app's answers are. */
    private static String contentType(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        if (type == null || name.endsWith(".json")) {
            type = "application/json";
        }
        return type.startsWith("text/") || type.equals("application/json") ? type + "; charset=utf-8" : type;
    }

    private static String md5(byte[] body) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(body));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
