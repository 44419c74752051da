/*
 * STAND-IN: a small working replacement, on this machine, of the web service that the app's
 * brokers call (PokerRangeServerBroker, FeedBabyServerBroker, GtoRangesPlusFileUploadServerBroker).
 * It keeps what is posted in memory and computes what is asked from its data under
 * stubs/server/data. Written for this project from the app's calls; it is not the real service.
 */
package com.calnenia.pokerrangesplus.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {

    /** The system property that points the app's brokers at a server. */
    public static final String SERVER_PROPERTY = "pokerrangesplus.server";

    /** Where PokerRangeServerBroker's paths live (its SERVER_VERSION is 7). */
    public static final String WEBSERVICE = "/pokerrangesplus_v7/webservice/";

    private static StandInServer shared;

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    /** What a route answers: an HTTP status, a content type and a body. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }

        /** A 2xx with a blank body: the brokers read it as "no content". */
        public static Reply noContent() {
            return new Reply(200, "text/plain", new byte[0]);
        }

        public static Reply status(int status, String text) {
            return new Reply(status, "text/plain", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: its query parameters and its body as text. */
    public static class Call {
        public final String method;
        public final Map<String, String> query;
        public final String body;

        Call(String method, Map<String, String> query, String body) {
            this.method = method;
            this.query = query;
            this.body = body;
        }

        public String param(String name) {
            return query.get(name);
        }
    }

    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        AccountRoutes.register(this);
        LeaderboardRoutes.register(this);
        DrillsRoutes.register(this);
        BillingRoutes.register(this);
        RangesRoutes.register(this);
        TrainerRoutes.register(this);
        ShareHandRoutes.register(this);
    }

    /** Routes a full path such as WEBSERVICE + "users/account/create". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * One server on a free port for each class loader that loads this class (Robolectric gives
     * each sandbox its own), and the property pointing at it, set before any broker class of
     * that sandbox reads it.
     */
    public static synchronized StandInServer startShared() throws IOException {
        if (shared == null) {
            shared = new StandInServer(0);
            shared.start();
        }
        System.setProperty(SERVER_PROPERTY, shared.baseUrl());
        return shared;
    }

    public static boolean isKnownAccount(String accountId) {
        return AccountRoutes.ACCOUNTS.contains(accountId);
    }

    /** For tests: the server holds this time for the token, as if it had seen it then; null forgets it. */
    public static void setInstallationTime(String token, Long time) {
        if (time == null) {
            AccountRoutes.INSTALLATION_TIMES.remove(token);
        } else {
            AccountRoutes.INSTALLATION_TIMES.put(token, time);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Route route = routes.get(exchange.getRequestURI().getPath());
            if (route == null) {
                reply = Reply.status(404, "No such path");
            } else {
                reply = route.handle(new Call(exchange.getRequestMethod(),
                        parseQuery(exchange.getRequestURI().getRawQuery()), readAll(exchange.getRequestBody())));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = new StandInServer(port);
        server.start();
        System.out.println("Stand-in server on " + server.baseUrl());
    }
}
