// Stand-in for the app's API server, its photo-storage (Qiniu) upload host and its SMS gateway, none
// of which can be had here. It answers every service the app calls from its data file (data.json
// beside this file) and from what the app sent; it checks no sign. The SMS codes it "sends" are
// printed on its console.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class StubServer {
    static final int PAGE_SIZE = 5;
    private final JsonObject data;
    private final Path staticDir;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> starts = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> members = new ConcurrentHashMap<>();
    private final Map<String, List<Long>> applications = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> infos = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> pictures = new ConcurrentHashMap<>();
    private final Map<String, Boolean> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> failing = new ConcurrentHashMap<>();

    public StubServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        staticDir = dataFile.resolveSibling("static");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        new StubServer(port, dataFile);
        System.out.println("stand-in server on http://127.0.0.1:" + port);
    }

    /** The data the server answers from; what is changed here is answered from then on. */
    public JsonObject data() {
        return data;
    }

    /** The last code the SMS gateway sent to that phone, as printed on the console. */
    public String sentCode(String mobile) {
        return codes.get(mobile);
    }

    /** Services whose next call fails, each with the body it answers instead, as a failing server would. */
    public Map<String, String> failing() {
        return failing;
    }

    /** How many files the photo host holds. */
    public int uploads() {
        return files.size();
    }

    /** How often that device reported a start. */
    public int starts(String device) {
        return starts.getOrDefault(device, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (path.equals("/api")) {
                Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
                params.putAll(form(new String(body, StandardCharsets.UTF_8)));
                System.out.println("service " + params.get("service") + " " + params);
                String failed = failing.remove(String.valueOf(params.get("service")));
                send(exchange, 200, "application/json", failed != null ? failed : new Gson().toJson(service(params, base)));
            } else if (type.startsWith("multipart/form-data")) {
                upload(exchange, type, body);
            } else if (path.startsWith("/static/") && Files.isRegularFile(staticDir.resolve(path.substring(8)))) {
                String name = path.substring(8);
                send(exchange, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream",
                        Files.readAllBytes(staticDir.resolve(name)));
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                send(exchange, 200, "image/jpeg", files.get(path.substring(7)));
            } else {
                String html = page(path, base);
                send(exchange, html == null ? 404 : 200, "text/html; charset=utf-8",
                        html == null ? "<h1>404</h1>" : html);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private JsonObject service(Map<String, String> p, String base) {
        String member = p.getOrDefault("member_id", "0");
        JsonObject app = data.getAsJsonObject("app");
        switch (String.valueOf(p.get("service"))) {
            case "Product.upgrade": {
                JsonObject d = new JsonObject();
                for (String flag : new String[]{"is_display_xianjin", "is_display_more", "is_display_gl", "is_display_zixun"}) {
                    d.add(flag, app.get(flag));
                }
                String version = p.getOrDefault("version", "");
                boolean forced = false;
                for (JsonElement v : app.getAsJsonArray("forced_versions")) {
                    forced |= v.getAsString().equals(version);
                }
                d.addProperty("is_update", version.equals(app.get("latest_version").getAsString()) ? "0" : forced ? "2" : "1");
                d.add("prompt", app.get("prompt"));
                d.addProperty("update_url", base + app.get("update_url").getAsString());
                return reply(200, "ok", d);
            }
            case "Start.frequency":
                starts.merge(p.getOrDefault("device", ""), 1, Integer::sum);
                return reply(200, "ok", null);
            case "Apply.checkifapply": {
                List<Long> times = applications.getOrDefault(member, List.of());
                JsonObject d = new JsonObject();
                d.addProperty("msg_count", String.valueOf(times.size()));
                if (!times.isEmpty()) {
                    d.addProperty("create_time", String.valueOf(times.get(times.size() - 1)));
                }
                return reply(200, "ok", d);
            }
            case "Index.getIndexData": {
                JsonArray classify = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("categories")) {
                    classify.add(absolute(c.getAsJsonObject(), base, "logo"));
                }
                JsonObject d = new JsonObject();
                d.add("classify", classify);
                return reply(200, "ok", d);
            }
            case "Prod.gethotList":
                return productPage(p, base, prod -> prod.get("hot").getAsBoolean());
            case "Prod.getList":
                return productPage(p, base, prod -> prod.get("classify_id").getAsString().equals(p.get("classify_id")));
            case "Prod.getProdInfo": {
                JsonObject prod = product(p.get("id"));
                return prod == null ? reply(404, "产品不存在", null) : reply(200, "ok", absolute(prod, base, "logo"));
            }
            case "Prod.clickApply": {
                JsonObject prod = product(p.get("id"));
                if (prod == null) {
                    return reply(404, "产品不存在", null);
                }
                applications.computeIfAbsent(member, m -> new ArrayList<>()).add(System.currentTimeMillis() / 1000);
                return reply(200, "ok", base + "/apply/" + p.get("id") + ".html");
            }
            case "Raiders.getList": {
                JsonArray list = new JsonArray();
                for (JsonElement g : data.getAsJsonArray("guides")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("thumb", base + g.getAsJsonObject().get("thumb").getAsString());
                    item.addProperty("url", base + "/article/" + g.getAsJsonObject().get("id").getAsString() + ".html");
                    list.add(item);
                }
                return reply(200, "ok", list);
            }
            case "Apply.getBasicConfig":
                return reply(200, "ok", data.get("basic_config"));
            case "Apply.subinfo_form": {
                JsonObject info = infos.getOrDefault(member, new JsonObject());
                JsonArray form = new JsonArray();
                form.add(value(info, "real_name"));
                form.add(value(info, "idcard"));
                form.add(options("loan_use", info));
                form.add(options("job_class", info));
                return reply(200, "ok", form);
            }
            case "Apply.pic_form": {
                JsonObject pics = pictures.getOrDefault(member, new JsonObject());
                JsonObject d = new JsonObject();
                d.addProperty("pic_face", pics.has("pic_face") ? pics.get("pic_face").getAsString() : "");
                d.addProperty("pic_opposite", pics.has("pic_opposite") ? pics.get("pic_opposite").getAsString() : "");
                return reply(200, "ok", d);
            }
            case "Apply.sub_info": {
                if (!members.containsValue(member)) {
                    return reply(401, "请先登录", null);
                }
                JsonObject json = JsonParser.parseString(p.getOrDefault("datajson", "{}")).getAsJsonObject();
                if ("1".equals(p.get("type"))) {
                    infos.put(member, json);
                    return reply(200, "资料提交成功", null);
                } else if ("2".equals(p.get("type"))) {
                    // an empty key leaves that photo as it was: the app sends one side while the other uploads
                    JsonObject pics = pictures.computeIfAbsent(member, m -> new JsonObject());
                    for (Map.Entry<String, JsonElement> photo : json.entrySet()) {
                        if (!photo.getValue().getAsString().isEmpty()) {
                            pics.add(photo.getKey(), photo.getValue());
                        }
                    }
                    return reply(200, "照片提交成功", null);
                }
                return reply(400, "未知的类型", null);
            }
            case "User.sendCode": {
                String mobile = p.getOrDefault("mobile", "");
                if (!mobile.matches("1\\d{10}")) {
                    return reply(400, "手机号格式不正确", null);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("[SMS] to " + mobile + ": code " + code);
                return reply(200, "验证码已发送", null);
            }
            case "User.login": {
                String mobile = p.getOrDefault("mobile", "");
                String code = codes.get(mobile);
                if (code == null || !code.equals(p.get("code"))) {
                    return reply(400, "验证码错误", null);
                }
                codes.remove(mobile);
                return reply(200, "登录成功", members.computeIfAbsent(mobile, m -> String.valueOf(1000 + members.size())));
            }
            case "Qiniu.getToken": {
                JsonObject policy = new JsonObject();
                policy.addProperty("scope", "xld");
                policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
                String token = "stub:" + Long.toHexString(random.nextLong()) + ":" + Base64.getUrlEncoder()
                        .encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
                tokens.put(token, true);
                return reply(200, "ok", token);
            }
            default:
                return reply(404, "未知的服务", null);
        }
    }

    private JsonObject productPage(Map<String, String> p, String base, Predicate<JsonObject> filter) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("products")) {
            if (filter.test(e.getAsJsonObject())) {
                all.add(e.getAsJsonObject());
            }
        }
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            list.add(absolute(all.get(i), base, "logo"));
        }
        JsonObject d = new JsonObject();
        d.addProperty("total", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        d.add("list", list);
        return reply(200, "ok", d);
    }

    private JsonObject product(String id) {
        return find("products", id);
    }

    private JsonObject find(String array, String id) {
        for (JsonElement e : data.getAsJsonArray(array)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject absolute(JsonObject item, String base, String field) {
        JsonObject copy = item.deepCopy();
        copy.addProperty(field, base + item.get(field).getAsString());
        return copy;
    }

    private static JsonObject value(JsonObject info, String field) {
        JsonObject o = new JsonObject();
        o.addProperty("value", info.has(field) ? info.get(field).getAsString() : "");
        return o;
    }

    /** The options of a form entry, the member's earlier choice first. */
    private JsonObject options(String field, JsonObject info) {
        JsonArray list = new JsonArray();
        String chosen = info.has(field) ? info.get(field).getAsString() : null;
        List<String> names = new ArrayList<>();
        for (JsonElement e : data.getAsJsonObject("form").getAsJsonArray(field)) {
            names.add(e.getAsString());
        }
        if (names.remove(chosen)) {
            names.add(0, chosen);
        }
        for (String name : names) {
            JsonObject option = new JsonObject();
            option.addProperty("name", name);
            list.add(option);
        }
        JsonObject o = new JsonObject();
        o.add("value1", list);
        return o;
    }

    private String page(String path, String base) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (path.equals("/news.html")) {
            html.append("<h1>资讯</h1><ul>");
            for (JsonElement e : data.getAsJsonArray("guides")) {
                JsonObject g = e.getAsJsonObject();
                html.append("<li><a href=\"/article/").append(g.get("id").getAsString()).append(".html\">")
                        .append(g.get("title").getAsString()).append("</a></li>");
            }
            html.append("</ul>");
        } else if (path.matches("/article/[^/]+\\.html")) {
            JsonObject g = find("guides", path.substring(9, path.length() - 5));
            if (g == null) {
                return null;
            }
            html.append("<h1>").append(g.get("title").getAsString()).append("</h1><img src=\"").append(base)
                    .append(g.get("thumb").getAsString()).append("\"><p>").append(g.get("body").getAsString()).append("</p>");
        } else if (path.matches("/apply/[^/]+\\.html")) {
            JsonObject prod = product(path.substring(7, path.length() - 5));
            if (prod == null) {
                return null;
            }
            html.append("<h1>").append(prod.get("name").getAsString()).append("</h1><p>您的申请已受理，请留意短信通知。</p>");
        } else {
            return null;
        }
        return html.append("</body></html>").toString();
    }

    /** The photo host: a multipart form with a token that this server issued and the file. */
    private void upload(HttpExchange exchange, String type, byte[] body) throws IOException {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0) {
                continue;
            }
            fields.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                    part.substring(split + 4, part.length() - 2));
        }
        exchange.getResponseHeaders().add("X-Reqid", Long.toHexString(random.nextLong()));
        if (!tokens.containsKey(String.valueOf(fields.get("token"))) || !fields.containsKey("file")) {
            send(exchange, 401, "application/json", "{\"error\":\"bad token or no file\"}");
            return;
        }
        String key = fields.containsKey("key") ? fields.get("key") : "photo-" + (files.size() + 1) + ".jpg";
        files.put(key, fields.get("file").getBytes(StandardCharsets.ISO_8859_1));
        System.out.println("upload " + key + " (" + files.get(key).length + " bytes)");
        send(exchange, 200, "application/json", "{\"key\":\"" + key + "\",\"hash\":\"" + key + "\"}");
    }

    private static JsonObject reply(int ret, String msg, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        o.add("data", new Gson().toJsonTree(value));
        return o;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
