/*
 * Stand-in for the vendor's server (and the translation service the app calls): a small HTTP
 * server on a loopback port that answers every path the app posts to, computing each answer
 * from the data files in stubs/host/server/. Requests are matched by path, whatever the host.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class VendorServer {

    /** Data files, relative to the project directory that Maven and the runs start in. */
    public static final File DEFAULT_DATA_DIR = new File("stubs/host/server");

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer mServer;
    private final VinDecoder mVinDecoder;
    private final Translator mTranslator;
    private final Map<String, String[]> mCodes = new LinkedHashMap<>();
    private final Properties mSettings = new Properties();
    /** Every request received, in order: its path and its parameters. */
    private final List<Object[]> mReceived = Collections.synchronizedList(new ArrayList<Object[]>());

    public VendorServer(int port) throws IOException {
        this(port, DEFAULT_DATA_DIR);
    }

    public VendorServer(int port, File dataDir) throws IOException {
        mVinDecoder = new VinDecoder(dataDir);
        mTranslator = new Translator(new File(dataDir, "words.txt"));
        for (String[] row : readRows(new File(dataDir, "codes.txt"))) {
            mCodes.put(row[0].toUpperCase(), row);
        }
        try (Reader reader = new InputStreamReader(
                new FileInputStream(new File(dataDir, "server.properties")), StandardCharsets.UTF_8)) {
            mSettings.load(reader);
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public VendorServer start() {
        mServer.start();
        return this;
    }

    /** Stops answering: later requests find no server on the port. */
    public void stop() {
        mServer.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void setAppVersion(String version) {
        mSettings.setProperty("app.version", version);
    }

    public void setFirmwareVersion(String version) {
        mSettings.setProperty("firmware.version", version);
    }

    /** The parameter maps of the requests whose path ends with the given path, oldest first. */
    public List<Map<String, String>> getReceived(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (mReceived) {
            for (Object[] request : mReceived) {
                if (((String) request[0]).endsWith(path)) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> params = (Map<String, String>) request[1];
                    list.add(params);
                }
            }
        }
        return list;
    }

    /** Every request received since the index given, oldest first, as "PATH {parameters}". */
    public List<String> getLog(int from) {
        List<String> log = new ArrayList<>();
        synchronized (mReceived) {
            for (Object[] request : mReceived.subList(Math.min(from, mReceived.size()), mReceived.size())) {
                log.add(request[0] + " " + request[1]);
            }
        }
        return log;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            mReceived.add(new Object[]{path, params});

            String contentType = "application/json; charset=utf-8";
            String body;
            if (path.endsWith("/buy")) {
                contentType = "text/html; charset=utf-8";
                body = "<html><body><h1>Order</h1><p>$" + mSettings.getProperty("price")
                        + " USD</p></body></html>";
            } else {
                Object answer = answer(path, params);
                body = answer == null ? null : mGson.toJson(answer);
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            exchange.close();
        }
    }

    /** The JSON answer for a path, or null when the path is not one the server has. */
    private Object answer(String path, Map<String, String> params) {
        if (path.endsWith("/index/update")) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("version", mSettings.getProperty("app.version"));
            data.put("url", absolute(mSettings.getProperty("app.url")));
            return reply(0, "", data);
        } else if (path.endsWith("/firmware/upgrade")) {
            Map<String, Object> firmware = new LinkedHashMap<>();
            firmware.put("version", mSettings.getProperty("firmware.version"));
            return reply(0, "", Collections.singletonList(firmware));
        } else if (path.endsWith("/appconfig/setapp") || path.endsWith("/user/feedbook")) {
            // setapp's setstr is kept as it came (encrypted by the app); feedback likewise.
            return reply(0, "", null);
        } else if (path.endsWith("/buy/faslinkorder")) {
            Map<String, Object> price = new LinkedHashMap<>();
            price.put("code", 0);
            price.put("price", mSettings.getProperty("price"));
            price.put("link", absolute(mSettings.getProperty("buy.link")));
            return price;
        } else if (path.endsWith("/vin/info/method/simple")) {
            return mVinDecoder.modelAndYear(params.get("vin"));
        } else if (path.endsWith("/vin/info")) {
            return mVinDecoder.report(params.get("vin"));
        } else if (path.endsWith("/code/cause")) {
            return causes(params.get("code"));
        } else if (path.endsWith("/translate_a/single")) {
            return mTranslator.translate(params.get("sl"), params.get("tl"), params.get("q"));
        }
        return null;
    }

    /** Each known code of the "-" joined list, in the order asked; code 1 when none is known. */
    private Map<String, Object> causes(String codes) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (String code : (codes == null ? "" : codes).split("-")) {
            String[] row = mCodes.get(code.trim().toUpperCase());
            if (row != null) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("code", row[0]);
                item.put("description", row[1]);
                item.put("cause", row.length > 2 ? row[2].replace(";", "\n") : "");
                data.add(item);
            }
        }
        return reply(data.isEmpty() ? 1 : 0, data.isEmpty() ? "no data" : "", data);
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private String absolute(String url) {
        return url.startsWith("/") ? getBaseUrl() + url : url;
    }

    /** The rows of a "|" separated data file, without blank lines and "#" comments. */
    static List<String[]> readRows(File file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\\|", -1));
            }
        }
        return rows;
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
