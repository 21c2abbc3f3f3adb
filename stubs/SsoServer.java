/*
 * A stand-in for the central single sign-on ("4A") server, which can't be had here. It answers the
 * four methods that LoginUtil calls, on localhost, from its own accounts in stubs/accounts.properties
 * (a master account's password, and its slave accounts under "<account>.slaves") and from the
 * tickets that it has issued since it started.
 *
 * Start it from the project's root: java stubs/SsoServer.java [port], 8080 by default.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SsoServer {

    private final Properties accounts = new Properties();
    /** Root ticket to the account that signed in with it. */
    private final Map<String, String> rootTickets = new ConcurrentHashMap<>();
    /** Sso ticket to the accountID that it was asked for. */
    private final Map<String, String> ssoTickets = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("SSO stand-in listening on http://localhost:" + port + "/iamsso/sso");
    }

    /** Starts the stand-in on localhost at this port (0 for a free one); stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        SsoServer sso = new SsoServer();
        try (InputStream in = new FileInputStream("stubs/accounts.properties")) {
            sso.accounts.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/iamsso/sso", sso::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String method = query.getOrDefault("method", "");
        if ("isEnable".equals(method)) {
            send(exchange, "text/plain", "1");
        } else if ("accStaticPwdAuth".equals(method)) {
            String account = form.get("masterAcc");
            String slaveAcc = form.getOrDefault("slaveAcc", "");
            String password = account == null ? null : accounts.getProperty(account);
            if (password == null) {
                sendResult(exchange, "1010", "account does not exist", null, null);
            } else if (!password.equals(form.get("staticPwd"))) {
                sendResult(exchange, "1011", "wrong password", account, null);
            } else if (!slaveAcc.isEmpty()
                    && !Arrays.asList(accounts.getProperty(account + ".slaves", "").split(",")).contains(slaveAcc)) {
                sendResult(exchange, "1017", "slave account does not exist", account, null);
            } else {
                String rootTicket = UUID.randomUUID().toString();
                rootTickets.put(rootTicket, account);
                sendResult(exchange, "1000", "ok", account, rootTicket);
            }
        } else if ("getSsoTicket".equals(method)) {
            String rootTicket = form.get("rootTicket");
            if (rootTicket == null || !rootTickets.containsKey(rootTicket)) {
                sendResult(exchange, "1050", "illegal ticket", null, null);
            } else {
                String ssoTicket = UUID.randomUUID().toString();
                String accountID = form.getOrDefault("accountID", "");
                ssoTickets.put(ssoTicket, accountID);
                sendResult(exchange, "1000", "ok", accountID, ssoTicket);
            }
        } else if ("qryUserByTicket".equals(method)) {
            String ticket = form.get("ticket");
            String accountID = ticket == null ? null : ssoTickets.get(ticket);
            if (accountID == null) {
                sendResult(exchange, "1050", "illegal ticket", null, null);
            } else {
                sendResult(exchange, "1000", "ok", accountID, ticket);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private static void sendResult(HttpExchange exchange, String code, String message, String account,
            String ticket) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><RESPONSE>");
        xml.append(element("RESULT", "1000".equals(code) ? "1" : "0"));
        xml.append(element("RESULT_MSG", message));
        xml.append(element("RESULT_MSGCODE", code));
        xml.append(element("ACCOUNT", account));
        xml.append(element("TICKET", ticket));
        send(exchange, "text/xml", xml.append("</RESPONSE>").toString());
    }

    /** An element with its text escaped; none where the value is null. */
    private static String element(String name, String value) {
        if (value == null) {
            return "";
        }
        String text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Parses name=value pairs joined by &, URL-decoded as UTF-8. */
    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return values;
    }
}
