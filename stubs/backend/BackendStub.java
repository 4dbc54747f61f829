// Stand-in for the app's backend (a server that can't be had here), on this machine's loopback:
// page/submit keeps the posted page data by url, page/get answers it back, and every other path
// serves a static page from stubs/pages, standing in for the web sites that the spiders read.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStub {
    private static final Map<String, String> pageData = new ConcurrentHashMap<>();
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (path.endsWith("/page/submit")) {
                    JSONObject data = JSON.parseObject(form(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next()).get("data"));
                    pageData.put(data.getString("url"), data.getString("pageData"));
                    reply(exchange, 200, "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
                } else if (path.endsWith("/page/get")) {
                    String page = pageData.get(JSON.parseObject(form(exchange.getRequestURI().getRawQuery()).get("data")).getString("url"));
                    String body = page != null ? "{\"code\":0,\"data\":" + page + "}" : "{\"code\":1,\"msg\":\"no page data\"}";
                    reply(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
                } else {
                    File file = new File("stubs/pages", path);
                    if (file.isFile()) {
                        reply(exchange, 200, Files.readAllBytes(file.toPath()));
                    } else {
                        reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        });
        server.start();
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
