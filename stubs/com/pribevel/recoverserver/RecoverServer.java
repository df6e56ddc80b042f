// Stand-in for the recovery server (sign-in, products, payment, order status, VIP info, recovery
// history, help and FAQ pages) that RecoverApi talks to; the real one can't be had here. A plain
// JDK HTTP server on loopback. Its product catalogue is the data file catalogue.json beside this
// class (on the class path). It answers unpaid: orders stay paying and no rights are granted until
// a test marks an order through the test-only endpoint /test/mark_order.
package com.pribevel.recoverserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start alone: java -cp &lt;classes&gt;:&lt;gson jar&gt; com.pribevel.recoverserver.RecoverServer [port]
 * then run the app with -Drecover.api.base=http://127.0.0.1:&lt;port&gt;. In a test:
 * RecoverServer.start(0), getBaseUrl(), stop().
 */
public class RecoverServer {

    public static final int DEFAULT_PORT = 8360;

    // Codes the client reads; "0" is success (BaseResponse.isOk)
    static final String OK = "0";
    static final String ERR_PARAM = "1001";
    static final String ERR_TOKEN = "1002";
    static final String ERR_PRODUCT = "1003";
    static final String ERR_ORDER = "1004";
    static final String ERR_ORDER_DONE = "1005";
    static final String ERR_PASSWORD = "1006";

    // PayStateEnum's state numbers
    static final int PAYING = 8000;
    static final int PAID = 9000;
    static final int CLOSED = 10000;

    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private final String kefuqq;
    private final List<Product> products = new ArrayList<>();
    private final Map<String, Device> devicesById = new HashMap<>();
    private final Map<String, Device> devicesByToken = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int orderSeq = 0;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        RecoverServer server = start(port);
        System.out.println("Recovery server stand-in on " + server.getBaseUrl());
        System.out.println("Start the app with -Drecover.api.base=" + server.getBaseUrl());
    }

    /**
     * Binds to loopback; port 0 picks a free port.
     */
    public static RecoverServer start(int port) throws IOException {
        return new RecoverServer(port);
    }

    private RecoverServer(int port) throws IOException {
        JsonObject catalogue = readCatalogue();
        kefuqq = catalogue.get("kefuqq").getAsString();
        for (JsonElement e : catalogue.getAsJsonArray("products")) {
            products.add(new Product(e.getAsJsonObject()));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The value for the app's "recover.api.base" setting, e.g. http://127.0.0.1:8360
     */
    public String getBaseUrl() {
        InetAddress address = server.getAddress().getAddress();
        String host = address.getHostAddress();
        return "http://" + (address instanceof Inet6Address ? "[" + host + "]" : host) + ":" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static JsonObject readCatalogue() throws IOException {
        InputStream in = RecoverServer.class.getResourceAsStream("catalogue.json");
        if (in == null) {
            throw new IOException("catalogue.json not found beside " + RecoverServer.class.getName() + " on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = readParams(exchange);
            if (path.startsWith("/api/") || path.startsWith("/test/")) {
                Object answer;
                try {
                    answer = answerApi(path, params);
                } catch (ApiError e) {
                    answer = result(e.code, e.getMessage(), null);
                }
                if (answer == null) {
                    send(exchange, 404, "application/json", gson.toJson(result("404", "接口不存在", null)));
                } else {
                    send(exchange, 200, "application/json", gson.toJson(answer));
                }
            } else {
                String page = page(path);
                if (page == null) {
                    send(exchange, 404, "text/html", html("页面不存在", "没有这个页面：" + path));
                } else {
                    send(exchange, 200, "text/html", page);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", gson.toJson(result("500", String.valueOf(e), null)));
        }
    }

    private synchronized Object answerApi(String path, Map<String, String> params) throws ApiError {
        switch (path) {
            case "/api/register":
                return register(params);
            case "/api/login":
                return login(params);
            case "/api/productlist":
                return productList(params);
            case "/api/pay":
                return pay(params);
            case "/api/order_status":
                return orderStatus(params);
            case "/api/vipinfo":
                return result(OK, "成功", vipInfo(device(params)));
            case "/api/recoverhistory":
                return recoverHistory();
            case "/test/mark_order":
                return markOrder(params);
            default:
                return null;
        }
    }

    /**
     * Query string and, for a POST, the url-encoded form body, as OkHttp's FormBody sends it.
     */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
            }
            parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> result(String code, String message, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("message", message);
        if (data != null) {
            result.put("data", data);
        }
        return result;
    }

    // ---------------------------------------------------------------- endpoints

    private Object register(Map<String, String> params) throws ApiError {
        String deviceid = required(params, "deviceid");
        Device device = deviceFor(deviceid);
        if (device.username == null) {
            device.username = deviceid;
        }
        return result(OK, "注册成功", null);
    }

    /**
     * The device is the one HttpRequester's device fields name (else the username). Its first
     * login sets its password; a later login with another password is refused.
     */
    private Object login(Map<String, String> params) throws ApiError {
        String username = required(params, "username");
        String password = required(params, "password");
        String deviceid = params.get("deviceid");
        Device device = deviceFor(isEmpty(deviceid) ? username : deviceid);
        if (device.password != null && !device.password.equals(password)) {
            throw new ApiError(ERR_PASSWORD, "密码错误");
        }
        device.password = password;
        device.username = username;

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("username", device.username);
        data.put("token", device.token);
        data.put("kefuqq", kefuqq);
        data.put("appUrl", getBaseUrl() + "/app.html");
        data.put("huaweiBackupApkUrl", getBaseUrl() + "/help/huawei.html");
        data.put("vipinfo", vipInfo(device));
        return result(OK, "登录成功", data);
    }

    private Object productList(Map<String, String> params) throws ApiError {
        int type = number(required(params, "producttypeno"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Product p : products) {
            if (p.producttypeno == type) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("productSku", p.productSku);
                m.put("name", p.name);
                m.put("description", p.description);
                m.put("oldprice", p.oldprice);
                m.put("currentprice", p.currentprice);
                list.add(m);
            }
        }
        return result(OK, "成功", list);
    }

    private Object pay(Map<String, String> params) throws ApiError {
        Device device = device(params);
        Product product = product(required(params, "productsku"));
        String contactphone = required(params, "contactphone");

        Order order = new Order();
        order.payorderno = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
        order.device = device;
        order.product = product;
        order.contactphone = contactphone;
        order.payplatformno = params.get("payplatformno");
        order.paydesc = params.get("paydesc");
        order.time = System.currentTimeMillis();
        order.paystate = PAYING;
        orders.put(order.payorderno, order);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("payorderno", order.payorderno);
        data.put("payorder", "out_trade_no=" + encode(order.payorderno)
                + "&subject=" + encode(product.name)
                + "&total_amount=" + encode(String.valueOf(product.currentprice)));
        return result(OK, "下单成功", data);
    }

    /**
     * An order of another device counts as unknown.
     */
    private Object orderStatus(Map<String, String> params) throws ApiError {
        Device device = device(params);
        Order order = orders.get(required(params, "payorderno"));
        if (order == null || order.device != device) {
            throw new ApiError(ERR_ORDER, "订单不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("paystate", order.paystate);
        return result(OK, "成功", data);
    }

    /**
     * Every recorded order, newest first, with the contact masked.
     */
    private Object recoverHistory() {
        List<Order> list = new ArrayList<>(orders.values());
        list.sort((a, b) -> a.time == b.time ? b.payorderno.compareTo(a.payorderno) : Long.compare(b.time, a.time));
        List<Map<String, Object>> history = new ArrayList<>();
        for (Order order : list) {
            String action = order.paystate == PAID ? "开通了" : order.paystate == CLOSED ? "取消了" : "正在购买";
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("contactPhone", maskPhone(order.contactphone));
            m.put("recoverDesc", action + order.product.name);
            m.put("time", order.time);
            history.add(m);
        }
        return result(OK, "成功", history);
    }

    /**
     * Test-only: /test/mark_order?orderno=..&state=paid|closed ends a paying order. Paid grants
     * the product's rights to the order's device until its end time.
     */
    private Object markOrder(Map<String, String> params) throws ApiError {
        String orderno = required(params, "orderno");
        String state = required(params, "state");
        if (!"paid".equals(state) && !"closed".equals(state)) {
            throw new ApiError(ERR_PARAM, "state 须为 paid 或 closed");
        }
        Order order = orders.get(orderno);
        if (order == null) {
            throw new ApiError(ERR_ORDER, "订单不存在");
        }
        if (order.paystate != PAYING) {
            throw new ApiError(ERR_ORDER_DONE, "订单已结束");
        }
        if ("paid".equals(state)) {
            order.paystate = PAID;
            grant(order.device, order.product);
        } else {
            order.paystate = CLOSED;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("payorderno", order.payorderno);
        data.put("paystate", order.paystate);
        return result(OK, "成功", data);
    }

    // ---------------------------------------------------------------- rights

    /**
     * Rights run from now, or extend the end time while earlier rights still run.
     */
    private static void grant(Device device, Product product) {
        long now = System.currentTimeMillis();
        if (device.endtime <= now) {
            device.starttime = now;
            device.endtime = now;
            device.rights.clear();
            device.vip = false;
        }
        device.endtime += product.days * DAY_MS;
        device.rights.addAll(product.rights);
        if (product.vip) {
            device.vip = true;
            device.vipname = product.name;
            device.viptypeno = product.producttypeno;
        }
    }

    /**
     * VipInfoData's fields; after the end time the device has no rights.
     */
    private static Map<String, Object> vipInfo(Device device) {
        boolean valid = device.endtime > System.currentTimeMillis();
        boolean vip = valid && device.vip;
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("vip", vip);
        m.put("starttime", valid ? sdf.format(new Date(device.starttime)) : "");
        m.put("endtime", valid ? sdf.format(new Date(device.endtime)) : "");
        m.put("vipname", vip ? device.vipname : "普通用户");
        m.put("viptypeno", vip ? device.viptypeno : 0);
        for (String right : new String[]{"canViewChat", "canExportChat", "canRecoverImage", "canRecoverVideo"}) {
            m.put(right, valid && device.rights.contains(right));
        }
        return m;
    }

    // ---------------------------------------------------------------- lookups

    private Device deviceFor(String deviceid) {
        Device device = devicesById.get(deviceid);
        if (device == null) {
            device = new Device();
            device.deviceid = deviceid;
            device.token = UUID.randomUUID().toString().replace("-", "");
            devicesById.put(deviceid, device);
            devicesByToken.put(device.token, device);
        }
        return device;
    }

    /**
     * By token; without one (no login saved yet), by the device id every request carries.
     */
    private Device device(Map<String, String> params) throws ApiError {
        String token = params.get("token");
        if (!isEmpty(token)) {
            Device device = devicesByToken.get(token);
            if (device == null) {
                throw new ApiError(ERR_TOKEN, "登录已失效，请重新登录");
            }
            return device;
        }
        return deviceFor(required(params, "deviceid"));
    }

    private Product product(String sku) throws ApiError {
        for (Product p : products) {
            if (p.productSku.equals(sku)) {
                return p;
            }
        }
        throw new ApiError(ERR_PRODUCT, "商品不存在");
    }

    private static String required(Map<String, String> params, String name) throws ApiError {
        String value = params.get(name);
        if (isEmpty(value) || value.trim().isEmpty()) {
            throw new ApiError(ERR_PARAM, "缺少参数 " + name);
        }
        return value.trim();
    }

    private static int number(String value) throws ApiError {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ApiError(ERR_PARAM, "参数不是数字：" + value);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * 13812345678 -> 138****5678; shorter contacts keep their first and last character.
     */
    static String maskPhone(String phone) {
        int n = phone.length();
        if (n >= 8) {
            return phone.substring(0, 3) + stars(n - 7) + phone.substring(n - 4);
        }
        if (n >= 3) {
            return phone.charAt(0) + stars(n - 2) + phone.charAt(n - 1);
        }
        return stars(n);
    }

    private static String stars(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- pages

    /**
     * Help pages, one per backup source, the FAQ page and the download page the QR code names.
     */
    private static String page(String path) {
        switch (path) {
            case "/help/miui.html":
                return html("小米手机（MIUI）备份教程",
                        "打开 设置 → 我的设备 → 备份与恢复 → 手机备份。",
                        "只勾选 微信，开始备份，备份时不要设置密码。",
                        "备份完成后，备份文件在 MIUI/backup/AllBackup 文件夹，返回本应用开始扫描。");
            case "/help/huawei.html":
                return html("华为手机备份教程",
                        "打开 备份 应用（或 设置 → 系统 → 备份和恢复），选择 内部存储。",
                        "只勾选 微信 的应用数据，开始备份。",
                        "备份完成后，备份文件在 Huawei/Backup 文件夹（.tar 或 .zip），返回本应用开始扫描。");
            case "/help/adb.html":
                return html("ADB 备份教程（其他手机）",
                        "在手机的 开发者选项 中打开 USB 调试，用数据线连接电脑。",
                        "在电脑上执行 adb backup -f wechat.ab com.tencent.mm，在手机上确认备份（可设置密码）。",
                        "把 wechat.ab 复制到手机存储的 WechatRestore/backup 文件夹，返回本应用开始扫描。");
            case "/help/faq.html":
                return html("常见问题",
                        "问：为什么扫描不到聊天记录？答：请先按备份教程备份微信，再选择备份文件扫描。",
                        "问：扫描时提示数据库无法打开？答：请在备份时所用的手机上扫描。",
                        "问：恢复的图片和视频在哪里？答：在手机存储的 WechatRestore 文件夹。",
                        "问：支付后没有开通？答：请在订单页面等待支付结果，或联系客服。");
            case "/app.html":
                return html("应用下载", "扫描二维码下载本应用。");
            default:
                return null;
        }
    }

    private static String html(String title, String... paragraphs) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head>\n<body>\n<h1>").append(title).append("</h1>\n");
        for (String p : paragraphs) {
            sb.append("<p>").append(p).append("</p>\n");
        }
        return sb.append("</body></html>\n").toString();
    }

    // ---------------------------------------------------------------- records

    static class Product {
        final String productSku;
        final int producttypeno;
        final String name;
        final String description;
        final float oldprice;
        final float currentprice;
        final int days;
        final boolean vip;
        final Set<String> rights = new LinkedHashSet<>();

        Product(JsonObject o) {
            productSku = o.get("productSku").getAsString();
            producttypeno = o.get("producttypeno").getAsInt();
            name = o.get("name").getAsString();
            description = o.get("description").getAsString();
            oldprice = o.get("oldprice").getAsFloat();
            currentprice = o.get("currentprice").getAsFloat();
            days = o.get("days").getAsInt();
            vip = o.get("vip").getAsBoolean();
            JsonArray list = o.getAsJsonArray("rights");
            for (JsonElement e : list) {
                rights.add(e.getAsString());
            }
        }
    }

    static class Device {
        String deviceid;
        String token;
        String username;
        String password;
        boolean vip;
        String vipname;
        int viptypeno;
        long starttime;
        long endtime;
        final Set<String> rights = new LinkedHashSet<>();
    }

    static class Order {
        String payorderno;
        Device device;
        Product product;
        String contactphone;
        String payplatformno;
        String paydesc;
        long time;
        int paystate;
    }

    static class ApiError extends Exception {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
