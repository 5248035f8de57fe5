/*
 * Stand-in for the app's server, which can't be had: a small working replacement on the JDK's HTTP server.
 * State is in memory (Store), seeded from stubs/server/seed.json; each area's endpoints are routed by its *Api
 * module at the paths of the app's own URLConstants. Run alone: see the README.
 */
package com.velvadex.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** One endpoint: gets the request, returns the JSON reply (or a String sent as it is). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    public static final File DIR = new File(System.getProperty("velvadex.stubs", "stubs/server"));

    public final Store store = new Store(new File(DIR, "seed.json"));
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private HttpServer http;
    private String base;

    public StubServer() {
        HomeApi.register(this);
        SearchApi.register(this);
        GoodsApi.register(this);
        CartApi.register(this);
        OrderApi.register(this);
        AccountApi.register(this);
        BillApi.register(this);
    }

    /**
     * Routes the path of an app URL (its query part is left out). A request whose path only starts with a routed
     * path and "/" (the app appends an id as a path segment) goes to the longest such route: see req.path.
     */
    public void route(String url, Handler h) {
        routes.put(URI.create(url.replace(" ", "%20")).getPath(), h);
    }

    /** An image URL on this server; every such URL serves the one placeholder picture. */
    public String img(String name) {
        return base + "/img/" + name;
    }

    public String base() {
        return base;
    }

    public static JSONObject ok(Object data) {
        JSONObject o = status(1, "ok");
        if (data != null) o.put("data", data);
        return o;
    }

    public static JSONObject status(int status, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("msg", msg);
        return o;
    }

    public StubServer start(String host, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        base = "http://" + host + ":" + http.getAddress().getPort();
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/json;charset=utf-8";
        int code = 200;
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                body = Files.readAllBytes(new File(DIR, "placeholder.png").toPath());
                type = "image/png";
            } else {
                Handler h = routes.get(path);
                for (String p = path; h == null && p.lastIndexOf('/') > 0; ) {
                    p = p.substring(0, p.lastIndexOf('/'));
                    h = routes.get(p);
                }
                if (h == null) {
                    code = 404;
                    body = status(404, "no such endpoint " + path).toJSONString().getBytes(StandardCharsets.UTF_8);
                } else {
                    Req req = new Req(ex, store);
                    Object reply;
                    synchronized (store) {
                        reply = h.handle(req);
                    }
                    String s = reply instanceof String ? (String) reply : JSONObject.toJSONString(reply);
                    body = s.getBytes(StandardCharsets.UTF_8);
                    if (reply instanceof String && !s.startsWith("{") && !s.startsWith("[")) type = "text/html;charset=utf-8";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Runs alone: java ... com.velvadex.stubserver.StubServer [port] (default 18089, the app's default address). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        StubServer s = new StubServer().start("localhost", port);
        System.out.println("stand-in server on " + s.base());
    }
}
