/*
 * Stand-in for the app's account server, a sign-in service that is not rebuilt here. It holds
 * the sessions (tokens) it was started with; POST /logout with the form field token ends that
 * session (200) and refuses a token it doesn't hold (401). It listens on a free loopback port.
 */
package account;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer {
    public final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    public AccountServer(String... tokens) throws IOException {
        sessions.addAll(Arrays.asList(tokens));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/logout", this::logout);
        server.start();
    }

    /** The address to give the app's "accountServer" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void logout(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String token = null;
        for (String field : form.split("&")) {
            if (field.startsWith("token=")) {
                token = URLDecoder.decode(field.substring(6), StandardCharsets.UTF_8);
            }
        }
        int status = token != null && sessions.remove(token) ? 200 : 401;
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
