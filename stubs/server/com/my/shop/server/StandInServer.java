// Stands in for the shop's web API (Consts.HOST) and its config host www.shopconfig.example (reached as an HTTP proxy).
package com.my.shop.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.shop.Consts;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * In-memory shop: state is seeded from stubs/data (relative to the working directory) and
 * readable by tests through the public lists. Requests run one at a time on the server thread.
 */
public class StandInServer {
    private static final Path DATA = Paths.get("stubs", "data");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final List<JsonObject> comms = load("commodities.json"), goods = load("goods.json"),
            coupons = load("coupons.json"), addresses = load("addresses.json"), orders = load("orders.json"),
            articles = load("articles.json"), comments = new ArrayList<>();
    private final JsonObject entries = JsonParser.parseString(read("entry.json")).getAsJsonObject();
    private HttpServer server;
    private int orderSeq;

    private static class Fail extends RuntimeException {
        Fail(String message) { super(message); }
    }

    public static StandInServer start() {
        StandInServer s = new StandInServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    /** Starts a server and points the app at it: Consts.HOST for the shop API, the HTTP proxy for fixed hosts. */
    public static StandInServer startAndPoint() {
        StandInServer s = start();
        Consts.HOST = "http://127.0.0.1:" + s.port();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The first object whose key has that value as text, or null. */
    public static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    private static String read(String name) {
        try {
            return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A solid 16x16 PNG whose colour comes from the file name: the same name, the same colour. */
    private static byte[] png(String name) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(new Random(name.hashCode()).nextFloat(), 0.6f, 0.85f);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // comm_format and goods_format travel as JSON text; the seed files hold them as arrays.
    private static List<JsonObject> load(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(read(name)).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new String[]{"comm_format", "goods_format"}) {
                if (o.has(k) && o.get(k).isJsonArray()) o.addProperty(k, o.get(k).toString());
            }
            list.add(o);
        }
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        JsonObject answer = new JsonObject();
        try {
            Map<String, String> p = params(ex);
            if (path.matches("/AppConfig/location/(province|city|country)\\.json")) {
                body = read(path.substring(20)).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else if (path.equals("/AppConfig/entry.json")) {
                JsonElement group = entries.get(String.valueOf(p.get("id")));
                body = ok(group == null ? new JsonArray() : group);
            } else if (path.startsWith("/mall/")) {
                body = ok(api(path, p.getOrDefault("method", ""), p));
            } else {
                body = png(path.substring(path.lastIndexOf('/') + 1));
                type = "image/png";
            }
        } catch (RuntimeException e) {
            answer.addProperty("status", "fail");
            answer.addProperty("message", e instanceof Fail ? e.getMessage() : e.toString());
            body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String text : new String[]{ex.getRequestURI().getRawQuery(), form}) {
            if (text == null) continue;
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static byte[] ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        o.add("data", data);
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private JsonElement api(String path, String method, Map<String, String> p) {
        switch (path + "?" + method) {
            case "/mall/comm.json?getCommByCommId": return get(comms, "comm_id", p.get("comm_id"), "商品不存在");
            case "/mall/comm.json?getCommList": return commList(p);
            case "/mall/comm.json?addComm": return addComm(p);
            case "/mall/userAddress.json?userAddressGet": return page(addresses, p);
            case "/mall/userAddress.json?userAddressAdd": {
                JsonObject a = new JsonObject();
                a.addProperty("id", addresses.stream().mapToInt(x -> x.get("id").getAsInt()).max().orElse(0) + 1);
                setAddress(a, p);
                a.addProperty("user_id", "u1");
                a.addProperty("is_default", addresses.isEmpty() ? 1 : 0);
                a.addProperty("is_del", 0);
                a.addProperty("create_time", now());
                addresses.add(a);
                return a;
            }
            case "/mall/userAddress.json?userAddressUpd": {
                JsonObject a = get(addresses, "id", p.get("id"), "地址不存在");
                setAddress(a, p);
                a.addProperty("update_time", now());
                return a;
            }
            case "/mall/userAddress.json?userAddressDel": {
                JsonObject a = get(addresses, "id", p.get("id"), "地址不存在");
                addresses.remove(a);
                return a;
            }
            case "/mall/userAddress.json?userAddressDefault": {
                JsonObject a = get(addresses, "id", p.get("id"), "地址不存在");
                for (JsonObject x : addresses) x.addProperty("is_default", x == a ? 1 : 0);
                return a;
            }
            case "/mall/order.json?add": return addOrder(p);
            case "/mall/order.json?getByOrderNum": return get(orders, "order_num", p.get("order_num"), "订单不存在");
            case "/mall/order.json?update": {
                JsonObject o = get(orders, "order_num", p.get("order_num"), "订单不存在");
                int status = Integer.parseInt(p.get("order_status"));
                if (!List.of(20, 30, 40, 50, 60, 70, 80).contains(status)) throw new Fail("订单状态错误");
                String field = status == 20 ? "pay_time" : status == 30 ? "send_time" : status == 40 ? "get_time"
                        : status == 60 || status == 70 ? "cancel_time" : null;
                o.addProperty("order_status", status);
                if (field != null) o.addProperty(field, now());
                if (p.containsKey("cancel_reason")) o.addProperty("cancel_reason", p.get("cancel_reason"));
                return o;
            }
            case "/mall/comment.json?add": {
                if (p.getOrDefault("content", "").trim().isEmpty()) throw new Fail("评论内容不能为空");
                String src = p.getOrDefault("src_id", "");
                JsonObject c = get(comms, "comm_id", src.startsWith("commodity_") ? src.substring(10) : null, "评论对象不存在");
                JsonObject m = new JsonObject();
                for (String k : new String[]{"src_id", "name", "id", "content"}) m.addProperty(k, p.get(k));
                m.addProperty("create_time", now());
                comments.add(m);
                c.addProperty("comment_count", c.get("comment_count").getAsInt() + 1);
                return m;
            }
        }
        if (path.equals("/mall/userCoupon.json")) return couponList(p);
        if (path.equals("/mall/article.json")) return page(articles, p);
        throw new Fail("unknown method: " + path + " " + method);
    }

    private JsonElement commList(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comms) {
            if (p.containsKey("from_where") && !p.get("from_where").equals(c.get("from_where").getAsString())) continue;
            if (p.containsKey("keyword") && !c.get("goods_name").getAsString().contains(p.get("keyword"))) continue;
            list.add(c);
        }
        String sort = p.getOrDefault("sort", "default");
        if (sort.equals("sales")) list.sort(Comparator.comparingInt(c -> -c.get("month_sales").getAsInt()));
        else if (sort.equals("price")) list.sort(Comparator.comparingInt(c -> {
            int min = Integer.MAX_VALUE;
            for (JsonElement v : variants(c)) min = Math.min(min, v.getAsJsonObject().get("price").getAsInt());
            return min;
        }));
        else if (!sort.equals("default")) throw new Fail("unknown sort: " + sort);
        return page(list, p);
    }

    private JsonElement addComm(Map<String, String> p) {
        JsonObject g = get(goods, "goods_id", p.get("goods_id"), "物品不存在");
        JsonArray formats;
        try {
            formats = JsonParser.parseString(p.get("comm_format")).getAsJsonArray();
            for (JsonElement e : formats) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("price").getAsInt() <= 0 || v.get("stock").getAsInt() < 0 || v.getAsJsonArray("format").size() == 0) {
                    throw new IllegalArgumentException();
                }
            }
        } catch (RuntimeException e) {
            formats = null;
        }
        if (formats == null || formats.size() == 0) throw new Fail("规格无效");
        JsonObject c = new JsonObject();
        c.addProperty("comm_id", String.valueOf(comms.stream().mapToInt(x -> Integer.parseInt(x.get("comm_id").getAsString())).max().orElse(100) + 1));
        for (String k : new String[]{"goods_id", "goods_no", "goods_name", "goods_info", "official_price", "image", "icon", "prefix"}) {
            if (g.has(k)) c.add(k, g.get(k));
        }
        c.add("from_where", g.get("goods_type"));
        c.addProperty("comm_format", formats.toString());
        c.addProperty("is_show", 1);
        c.addProperty("user_id", "seller_1");
        c.addProperty("create_time", now());
        c.addProperty("comment_count", 0);
        c.addProperty("month_sales", 0);
        comms.add(c);
        return c;
    }

    private JsonElement couponList(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : coupons) {
            String start = c.get("start_time").getAsString().replaceAll("\\D", "");
            String end = c.get("end_time").getAsString().replaceAll("\\D", "");
            if (p.containsKey("status") && !p.get("status").equals(c.get("status").getAsString())) continue;
            if (p.containsKey("object_type") && !fits(c, p.get("object_type"), p.get("object_id"))) continue;
            if (p.containsKey("start_time_earlier") && start.compareTo(p.get("start_time_earlier")) > 0) continue;
            if (p.containsKey("end_time_later") && end.compareTo(p.get("end_time_later")) <= 0) continue;
            if (p.containsKey("end_time_earlier") && end.compareTo(p.get("end_time_earlier")) > 0) continue;
            list.add(c);
        }
        return page(list, p);
    }

    private JsonElement addOrder(Map<String, String> p) {
        JsonObject c = get(comms, "comm_id", p.get("comm_id"), "商品不存在");
        int amount = Integer.parseInt(p.getOrDefault("comm_amount", "0"));
        if (amount < 1) throw new Fail("购买数量错误");
        String chosen;
        JsonObject address;
        try {
            chosen = formatNames(JsonParser.parseString(p.get("comm_format")).getAsJsonObject());
            address = JsonParser.parseString(p.get("address")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail("请选择规格和收货地址");
        }
        JsonObject variant = null;
        for (JsonElement v : variants(c)) {
            if (formatNames(v.getAsJsonObject()).equals(chosen)) variant = v.getAsJsonObject();
        }
        if (variant == null) throw new Fail("规格不存在");
        if (variant.get("stock").getAsInt() < amount) throw new Fail("库存不足");
        int total = variant.get("price").getAsInt() * amount, pay = total;
        JsonObject item = new JsonObject();
        item.add("goods_name", c.get("goods_name"));
        item.add("comm_format", variant.deepCopy());
        item.add("icon", c.get("icon"));
        item.addProperty("comm_amount", amount);
        item.add("comm_id", c.get("comm_id"));
        item.add("goods_id", c.get("goods_id"));
        String couponId = p.get("coupon_id");
        if (couponId != null && !couponId.isEmpty()) {
            JsonObject cp = get(coupons, "coupon_id", couponId, "优惠券不存在");
            String t = now().replaceAll("\\D", "");
            if (!"0".equals(cp.get("status").getAsString())) throw new Fail("优惠券已使用");
            if (!fits(cp, "comm", c.get("comm_id").getAsString())) throw new Fail("优惠券不适用于该商品");
            if (cp.get("start_time").getAsString().replaceAll("\\D", "").compareTo(t) > 0
                    || cp.get("end_time").getAsString().replaceAll("\\D", "").compareTo(t) <= 0) throw new Fail("优惠券不在有效期内");
            if (cp.get("conditions").getAsInt() > total) throw new Fail("未满足优惠券使用条件");
            pay = Math.max(0, total - cp.get("value").getAsInt());
            cp.addProperty("status", "1");
            item.add("coupon", cp.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.addProperty("order_num", "O" + now().replaceAll("\\D", "") + String.format("%04d", ++orderSeq));
        o.addProperty("order_status", 10);
        o.addProperty("order_time", now());
        o.add("seller_id", c.get("user_id"));
        o.addProperty("from_where", p.containsKey("from_where") ? p.get("from_where") : c.get("from_where").getAsString());
        o.add("address", address);
        JsonArray items = new JsonArray();
        items.add(item);
        o.add("commodity_commits", items);
        o.addProperty("real_pay", pay);
        orders.add(o);
        return o;
    }

    private static JsonObject get(List<JsonObject> list, String key, String value, String message) {
        JsonObject o = value == null ? null : find(list, key, value);
        if (o == null) throw new Fail(message);
        return o;
    }

    private static JsonArray page(List<JsonObject> list, Map<String, String> p) {
        int size = Integer.parseInt(p.getOrDefault("size", "10"));
        int from = (Integer.parseInt(p.getOrDefault("start_page", "1")) - 1) * size;
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(list.size(), from + size); i++) a.add(list.get(i));
        return a;
    }

    private static void setAddress(JsonObject a, Map<String, String> p) {
        for (String k : new String[]{"name", "phone", "province", "city", "area", "address"}) {
            if (p.getOrDefault(k, "").trim().isEmpty()) throw new Fail("请填写完整的地址信息");
            a.addProperty(k, p.get(k));
        }
    }

    private static boolean fits(JsonObject coupon, String type, String id) {
        String t = coupon.get("object_type").getAsString();
        return t.equals("all") || t.equals(type) && coupon.get("object_id").getAsString().equals(id);
    }

    private static JsonArray variants(JsonObject comm) {
        return JsonParser.parseString(comm.get("comm_format").getAsString()).getAsJsonArray();
    }

    // A variant's value names in format order, e.g. "白色/M".
    private static String formatNames(JsonObject variant) {
        StringBuilder s = new StringBuilder();
        for (JsonElement f : variant.getAsJsonArray("format")) {
            s.append(f.getAsJsonObject().getAsJsonArray("value").get(0).getAsJsonObject().get("name").getAsString()).append('/');
        }
        return s.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
