/*
 * Stand-in for the app's API server (a server that commands the cars, which can't be had here).
 * A plain HTTP server on this machine (JDK HttpServer on a free port of 127.0.0.1) that answers the
 * endpoints the app's models call, from in-memory state kept from the requests and seeded from
 * seed.json (State); the endpoints are in Accounts, Rentals, Orders, Payments and Misc. Every
 * purchase check stays in force: renting needs a paid deposit, and a payment by WeChat, Alipay or
 * UnionPay stays unpaid; only test code marks something paid (markPaid and the methods beside it).
 */
package standin.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class ApiServer {

    /** One endpoint: answers the request's parameters with the reply's JSON. */
    public interface Endpoint {
        Object answer(Map<String, String> params);
    }

    /** Files kept by path without the leading "/": uploads, and files a test puts (e.g. an APK). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Every request received, path and parameters, in order. */
    public final List<Map.Entry<String, Map<String, String>>> requests = new ArrayList<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;
    /** What the requests made, and the cities, lots and cars of the seed. */
    public final State state;
    /** This server's address, e.g. "http://127.0.0.1:40123"; "{base}" in the seed stands for it. */
    public final String base;

    /** Binds a free port of 127.0.0.1; start() starts serving. */
    public ApiServer() {
        JSONObject seed;
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            base = "http://127.0.0.1:" + http.getAddress().getPort();
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        on("/upload", params -> {
            JSONObject data = new JSONObject();
            data.put("relativePath", params.get("Filedata"));
            return ok(data);
        });
        state = new State(seed);
        for (Map.Entry<String, Object> page : seed.getJSONObject("pages").entrySet()) {
            files.put(page.getKey(), ("<html><head><meta charset=\"utf-8\"><title>" + page.getValue() + "</title></head><body><h1>"
                    + page.getValue() + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, Object> image : seed.getJSONObject("images").entrySet()) {
            files.put(image.getKey(), png(Color.decode((String) image.getValue())));
        }
        Accounts.register(this);
        Rentals.register(this);
        Orders.register(this);
        Payments.register(this);
        Misc.register(this);
    }

    /** A solid 64 x 64 placeholder picture. */
    private static byte[] png(Color color) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) {
            image.setRGB(i % 64, i / 64, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Starts serving and returns the base address, e.g. "http://127.0.0.1:40123". */
    public String start() throws IOException {
        http.createContext("/", this::handle);
        http.start();
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> request : requests) {
            paths.add(request.getKey());
        }
        return paths;
    }

    public static JSONObject ok(Object data) {
        JSONObject reply = reply("10000", "成功");
        reply.put("data", data);
        return reply;
    }

    public static JSONObject reply(String code, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("message", message);
        return reply;
    }

    /** A success reply of a StatusBean, whose field is "date". */
    public static JSONObject done(String date, String message) {
        JSONObject reply = reply("10000", message);
        reply.put("date", date);
        return reply;
    }

    // ---- for tests only: the stand-in itself never settles a WeChat, Alipay or UnionPay payment

    /** Settles the payment with this trade number (a pay reply's orderSn) as its channel would. */
    public synchronized boolean markPaid(String orderSn) {
        for (JSONObject payment : state.payments) {
            if (payment.getString("sn").equals(orderSn)) {
                state.settle(payment);
                return true;
            }
        }
        return false;
    }

    /** Pays the deposit of the user with this phone (made if new), as a settled WeChat payment. */
    public synchronized void markDepositPaid(String phone) {
        settleNew("deposit", phone, State.number(state.channel.getString("deposit")));
    }

    /** Recharges the balance of the user with this phone (made if new), as a settled WeChat payment. */
    public synchronized void markRechargePaid(String phone, double money) {
        settleNew("recharge", phone, money);
    }

    private void settleNew(String kind, String phone, double money) {
        state.settle(state.payment(kind, state.users.containsKey(phone) ? state.users.get(phone) : state.newUser(phone), null, money, 1, null));
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The raw target, as "//img/a.png" (a base URL joined with "/") would parse as a host.
        String target = exchange.getRequestURI().toString().replaceAll("[?#].*", "");
        String path = URLDecoder.decode(target.replace("+", "%2B"), StandardCharsets.UTF_8).replaceAll("/{2,}", "/");
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] out;
        String type = "application/json; charset=UTF-8";
        int status = 200;
        String relative = path.substring(1);
        if ("GET".equals(exchange.getRequestMethod()) && files.containsKey(relative)) {
            out = files.get(relative);
            type = relative.endsWith(".html") ? "text/html; charset=UTF-8"
                    : relative.endsWith(".png") ? "image/png" : "application/octet-stream";
        } else if (!endpoints.containsKey(path)) {
            status = 404;
            out = "not found".getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> params = parse(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            Object answer;
            synchronized (this) {
                requests.add(Map.entry(path, params));
                try {
                    answer = signed(path, params) ? endpoints.get(path).answer(params) : reply("10002", "签名错误");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    status = 500;
                    answer = reply("500", String.valueOf(e));
                }
            }
            out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * A request that carries a token must carry the app's sign of its path and values. Callers put
     * some parameters after signing (a position, a coupon, paging), so the sign may cover any part
     * of the values, kept in key order.
     */
    private static boolean signed(String path, Map<String, String> params) {
        String token = params.get("token");
        if (token == null) {
            return true;
        }
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            if (!param.getKey().equals("token")) {
                values.add(param.getValue());
            }
        }
        String prefix = "YOUR_SIGN_KEY" + path.substring(path.lastIndexOf('/') + 1);
        for (int mask = (1 << values.size()) - 1; mask >= 0; mask--) {
            StringBuilder base = new StringBuilder(prefix);
            for (int i = 0; i < values.size(); i++) {
                if ((mask & 1 << i) != 0) {
                    base.append(values.get(i));
                }
            }
            if (md5(base.toString()).equals(token)) {
                return true;
            }
        }
        return false;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, String> parse(String contentType, byte[] body) {
        Map<String, String> params = new LinkedHashMap<>();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9), body, params);
            return params;
        }
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String param = params.remove("Param");
        if (param != null && !param.isEmpty()) {
            JSONObject json = JSON.parseObject(decode(param));
            for (String key : json.keySet()) {
                params.put(key, json.getString(key));
            }
        }
        return params;
    }

    /** The inverse of the app's StringEncoder.encode. */
    static String decode(String encoded) {
        return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
    }

    /** Fields become parameters; each file is kept under upload/ and its path is the parameter. */
    private void parseMultipart(String boundary, byte[] body, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                String fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                String stored = "upload/" + files.size() + "_" + fileName;
                files.put(stored, content.getBytes(StandardCharsets.ISO_8859_1));
                params.put(name, stored);
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** A copy of the seed's list under key, to keep in state. */
    public JSONArray seedList(String key) {
        return JSON.parseArray(state.seed.getJSONArray(key).toJSONString());
    }
}
