/*
 * Stand-in for the app's backend server, which is not part of this project. It keeps its state in memory,
 * seeded from stubs/server/resources/backend/*.json, and answers every call the view models make in the
 * one wrapper shape they read. Bound to 127.0.0.1 on a free port; the app is pointed at it by the setting
 * "rdskj.server".
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, String> successCodes = new LinkedHashMap<>();
    public final Store store = new Store();

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
    }

    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        LoginRoutes.register(server);
        ShopTaskRoutes.register(server);
        AdminRoutes.register(server);
        MonitorRoutes.register(server);
        CheckRoutes.register(server);
        AccessRoutes.register(server);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
        successCodes.put(path, "SUCCESS");
    }

    public void route200(String path, Route route) {
        routes.put(path, route);
        successCodes.put(path, "200");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("upload/") && store.upload(path.substring(7)) != null) {
                send(exchange, 200, store.upload(path.substring(7)), "application/octet-stream");
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(exchange, 404, ("no such call: " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            try {
                Object data = route.handle(new Req(exchange));
                answer.put("code", successCodes.get(path));
                answer.put("msg", "成功");
                answer.put("data", data);
            } catch (Fail fail) {
                answer.put("code", "FAIL");
                answer.put("msg", fail.getMessage());
                answer.put("errorMsg", fail.getMessage());
                answer.put("errorMessage", fail.getMessage());
            }
            send(exchange, 200, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
