/*
 * Stand-in for the kiosk's API server, which can't be had here: it answers the requests the app
 * makes (the ev values below) from its own state in memory, seeded from a data file of kiosk lists.
 * It is not the real service. http on 127.0.0.1:80, https on 127.0.0.1:443 with a certificate for
 * kiosk-api.example and messaging.example that keytool makes at start (the trust store lands
 * beside it).
 *
 * Run: java stubs/KioskServer.java stubs/lists.tsv <folder for the certificate files>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class KioskServer {

    /** One kiosk list: its columns from the data file and what the requests have added. */
    static class KioskList {
        final Map<String, String> config = new HashMap<>();
        final Set<String> subscribers = new LinkedHashSet<>();
        final Map<String, Integer> punches = new HashMap<>();
        final List<String[]> history = new ArrayList<>();
        final Map<String, String[]> scheduled = new LinkedHashMap<>();
    }

    static final Map<String, KioskList> lists = new LinkedHashMap<>();
    static byte[] logo;
    static int nextBlastId = 1;

    public static void main(String[] args) throws Exception {
        Path data = Path.of(args[0]);
        load(data);
        logo = Files.readAllBytes(data.resolveSibling("logo.png"));

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(args[1]))));
        for (HttpServer server : new HttpServer[] { HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https }) {
            server.createContext("/", KioskServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("kiosk server stand-in listening on 127.0.0.1:80 and :443");
    }

    static void load(Path data) throws IOException {
        String[] columns = null;
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.isBlank()) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            if (columns == null) {
                columns = cells;
                continue;
            }
            KioskList list = new KioskList();
            for (int i = 0; i < columns.length; i++) {
                list.config.put(columns[i], cells[i]);
            }
            lists.put(list.config.get("serial"), list);
        }
    }

    static SSLContext sslContext(File dir) throws Exception {
        dir.mkdirs();
        File server = new File(dir, "server.p12"), cert = new File(dir, "server.cer"), trust = new File(dir, "trust.p12");
        server.delete();
        cert.delete();
        trust.delete();
        keytool("-genkeypair", "-alias", "kiosk", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=kiosk-api.example", "-ext", "SAN=dns:kiosk-api.example,dns:messaging.example",
                "-storetype", "PKCS12", "-keystore", server.getPath(), "-storepass", "changeit");
        keytool("-exportcert", "-alias", "kiosk", "-keystore", server.getPath(), "-storepass", "changeit",
                "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "kiosk", "-file", cert.getPath(),
                "-storetype", "PKCS12", "-keystore", trust.getPath(), "-storepass", "changeit");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(server)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
        command.addAll(List.of(args));
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IOException("keytool failed: " + command);
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            if (exchange.getRequestURI().getPath().endsWith("/logo.png")) {
                reply(exchange, 200, "image/png", logo);
                return;
            }
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String[] answer;
            synchronized (lists) {
                answer = answer(params);
            }
            reply(exchange, Integer.parseInt(answer[0]), "text/html; charset=UTF-8",
                    answer[1].getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Status and body for one request. */
    static String[] answer(Map<String, String> params) {
        String ev = params.getOrDefault("ev", "");
        if (ev.equals("kioskSendBulk")) {
            return sendBulk(params.getOrDefault("json", ""));
        }
        if (ev.equals("nativeParams")) {
            return lists.containsKey(params.get("listId")) ? ok("valid") : status(404, "Unknown list id");
        }
        KioskList list = lists.get(params.get("serial"));
        if (list == null) {
            return status(404, "Unknown serial");
        }
        switch (ev) {
            case "kioskRegister":
                return ok("{\"configurations\":" + configuration(list) + "}");
            case "kioskSend":
                list.subscribers.add(digits(params.getOrDefault("mobile", "")));
                return ok("{\"subscribers\":\"" + list.subscribers.size() + "\"}");
            case "kioskParticipants":
                return ok(String.valueOf(list.subscribers.size()));
            case "kioskSendMessageToList":
                String date = params.get("date");
                if (date == null || date.isEmpty()) {
                    list.history.add(new String[] { params.get("message"), String.valueOf(list.subscribers.size()), now() });
                } else {
                    list.scheduled.put(String.valueOf(nextBlastId++), new String[] { params.get("message"), date });
                }
                return ok("OK");
            case "kioskBlastHistory":
                List<String> rows = new ArrayList<>();
                for (String[] blast : list.history) {
                    rows.add("{\"msg\":" + quote(blast[0]) + ",\"numbers\":" + quote(blast[1]) + ",\"date\":" + quote(blast[2]) + "}");
                }
                return ok("{\"blasts\":[" + String.join(",", rows) + "]}");
            case "kioskBlastScheduled":
                List<String> planned = new ArrayList<>();
                for (Map.Entry<String, String[]> blast : list.scheduled.entrySet()) {
                    planned.add("{\"msg\":" + quote(blast.getValue()[0]) + ",\"id\":" + quote(blast.getKey())
                            + ",\"date\":" + quote(blast.getValue()[1]) + "}");
                }
                return ok("{\"blasts\":[" + String.join(",", planned) + "]}");
            case "KioskCancelBlast":
                return list.scheduled.remove(params.get("id")) != null ? ok("Canceled") : status(404, "Unknown blast id");
            default:
                return status(400, "Unknown ev");
        }
    }

    /** kioskSendBulk: a Loyalty list punches each entry, another list subscribes it. */
    static String[] sendBulk(String json) {
        KioskList list = lists.get(field(json, "serial"));
        if (list == null) {
            return ok("{\"err\":\"Invalid serial\"}");
        }
        boolean loyalty = list.config.get("type").equalsIgnoreCase("Loyalty");
        int goal = Integer.parseInt(list.config.get("goal"));
        List<String> results = new ArrayList<>();
        Matcher mobiles = fields(json, "mobile");
        while (mobiles.find()) {
            String[] entry = unescape(mobiles.group(1)).split(":", 2);
            String phone = digits(entry[0]);
            if (phone.length() != 10 || entry[0].replaceAll("[0-9-]", "").length() > 0) {
                results.add("{\"err\":\"Invalid mobile number\"}");
            } else if (entry.length > 1 && !entry[1].matches("\\d+(\\.\\d{1,2})?")) {
                results.add("{\"err\":\"Invalid amount\"}");
            } else if (loyalty) {
                int punch = list.punches.getOrDefault(phone, 0);
                punch = punch >= goal ? 1 : punch + 1;
                list.punches.put(phone, punch);
                results.add("{\"punchStatus\":\"" + punch + "\",\"goal\":\"" + goal + "\"}");
            } else {
                list.subscribers.add(phone);
                results.add("{\"mobile\":" + quote(entry[0]) + ",\"subscribers\":\"" + list.subscribers.size() + "\"}");
            }
        }
        return ok("{\"mobiles\":[" + String.join(",", results) + "]}");
    }

    static String configuration(KioskList list) {
        String[] keys = { "footer", "logo", "pinCode", "name", "tag", "background", "info1", "info2", "info3",
                "isPopup", "type", "currencySymbol", "maxCharactersPerMessage", "punchType" };
        List<String> fields = new ArrayList<>();
        for (String key : keys) {
            fields.add(quote(key) + ":" + quote(list.config.get(key)));
        }
        return "{" + String.join(",", fields) + "}";
    }

    /** The first string value of that name in the request's JSON, or null. */
    static String field(String json, String name) {
        Matcher m = fields(json, name);
        return m.find() ? unescape(m.group(1)) : null;
    }

    /** Finds each string value of that name in the request's JSON; group 1 is the escaped value. */
    static Matcher fields(String json, String name) {
        return Pattern.compile("\"" + name + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
    }

    static String unescape(String s) {
        return s.replaceAll("\\\\(.)", "$1");
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    static String[] ok(String body) {
        return status(200, body);
    }

    static String[] status(int code, String body) {
        return new String[] { String.valueOf(code), body };
    }

    static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
