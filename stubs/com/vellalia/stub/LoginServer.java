package com.vellalia.stub;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vellalia.sdk.Contants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's login server (a game's server, not rebuilt here): plain Java on the
 * JDK's HTTP server, on loopback at the port and path of Contants.LEYO_LOGIN_URL. A POST whose
 * JSON body has "code" answers 200 with a fresh token and the user id kept for that code; any
 * other request answers 400.
 */
public class LoginServer {

    private final HttpServer server;
    private final Map<String, String> userIds = new HashMap<>();

    private LoginServer() throws IOException {
        URI url = URI.create(Contants.LEYO_LOGIN_URL);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), url.getPort()), 0);
        server.createContext(url.getPath(), this::answer);
        server.start();
    }

    public static LoginServer start() throws IOException {
        return new LoginServer();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        int status = 400;
        JSONObject answer = new JSONObject();
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String code = new JSONObject(body).getString("code");
            if (!userIds.containsKey(code)) {
                userIds.put(code, String.valueOf(100001 + userIds.size()));
            }
            answer.put("token", UUID.randomUUID().toString());
            answer.put("userId", userIds.get(code));
            status = 200;
        } catch (JSONException e) {
            answer = new JSONObject(Map.of("error", "a JSON body with code is wanted"));
        }
        Log.i("LoginServer", exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status + " " + answer);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
