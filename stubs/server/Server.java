/*
 * 服务器替身：代替本应用自己的服务器 DailyAccountService（无法取得），只提供应用调用的接口，
 * 每个接口按调用方读取的格式作答。基于 JDK 的 com.sun.net.httpserver，监听 127.0.0.1 的空闲端口，
 * 状态都在内存里。系统属性 server.url 设为 url() 后，应用的请求就发到这里（见 HttpTool.serverUrl）。
 *
 * 路径 /DailyAccountService/<接口> 和 /accounting/<接口> 是接口，其余路径是对象存储（Oss）。
 * 请求体是表单或 JSON；uEm、uP 是 Base64 编码的。回复里的数组、对象原样是 JSON，标量是文本。
 * 同步数据的约定：sync/uploadall 上传的每个键（表名 account_books、category、daybook，值为
 * DBTools.toJSONArray 的行数组）原样保存，sync/downloadall 原样返回；sync/delta 的 operations
 * 是 sync_operation 的行（table_name、rowid、op、content），按 op 改动保存的表。登录的应答只对
 * 云端自动备份（CADB）有效的用户带 cloud_data_count、cloud_data_latest。
 * user/logout 之后令牌只剩一分钟能用于 sync/uploadall、sync/delta：应用在注销请求之前发起的上传
 * （UserCenterAtv.userLogout、SyncUtils.cloudSync）带的是注销前的令牌，可能晚于注销到达；其它接口不再认它。
 * 订单提交后都是未支付的，替身里没有代码把订单标为已支付；特权按已支付的订单计算，所以起初一个都没有。
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Server implements HttpHandler {
    private static final Pattern API = Pattern.compile("^/(?:DailyAccountService|accounting)/(.+)$");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int CIRCLE_DAY = 7, ACCOUNT_POINTS = 10, DRAW_MAX = 20, INVITE_COUPON = 5;
    private static final long LOGOUT_SYNC_GRACE = 60_000;
    /** 照片下载：超出 50M 的部分每 100M（不足也算）收 1 元 */
    private static final long FREE_DOWNLOAD = 50L << 20, PRICED_UNIT = 100L << 20;
    /** 特权目录：名称、项目、英文项目、价格 */
    private static final String[][] PRIVILEGES = {
            {"PURE", "一个月,三个月,六个月,一年", "1 month,3 months,6 months,1 year", "10 24 40 72"},
            {"CADB", "一个月,三个月,六个月,一年", "1 month,3 months,6 months,1 year", "10 24 40 72"},
            {"SEND_EXCEL", "一天,一周,一个月,一年", "1 day,1 week,1 month,1 year", "1 5 15 50"},
            {"PHOTO_MEMO", "500M,1G,2G,5G", "500M,1G,2G,5G", "120 200 360 900"}};

    private final HttpServer http;
    final Oss oss = new Oss();
    /** e-mail -> 账户 */
    public final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    /** 已注销的令牌 -> 注销的时刻 */
    private final Map<String, Long> loggedOut = new HashMap<>();
    public final List<Order> orders = new ArrayList<>();
    /** 发出的邮件（找回密码） */
    public final List<String> outbox = new ArrayList<>();
    private final JsonArray commodities = new JsonArray();
    private final Map<String, byte[]> images = new HashMap<>();
    private final String paySecret = hex(16);
    private int nextId = 1, latestCode = 1;
    private String latestName = "1.0", releaseNote = "", apkKey;

    private Server(HttpServer http) throws IOException {
        this.http = http;
        commodity(1, "5元红包", 100, 5, 0x4CAF50);
        commodity(2, "10元红包", 180, 10, 0x2196F3);
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** 在 127.0.0.1 的空闲端口上启动 */
    public static Server start() throws IOException {
        return new Server(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
    }

    /** 给 server.url 用的协议和主机，如 http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** 发布新版本，version/check 据此回答 */
    public synchronized void publishVersion(int code, String name, String note, byte[] apk) {
        latestCode = code;
        latestName = name;
        releaseNote = note;
        apkKey = "DailyAccounting-" + code + ".apk";
        oss.objects.put(Oss.PUBLIC_BUCKET + "/" + apkKey, apk);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher m = API.matcher(path);
            if (!m.matches()) {
                oss.handle(ex, path);
                return;
            }
            String api = m.group(1);
            if (api.startsWith("webpage/")) { // 网页就是应用自带的那几页
                Path root = Paths.get("src/main/assets").toAbsolutePath().normalize();
                Path file = root.resolve(api.substring(8)).normalize();
                boolean found = file.startsWith(root) && Files.isRegularFile(file);
                send(ex, found ? 200 : 404, "text/html; charset=utf-8", found ? Files.readAllBytes(file) : new byte[0]);
            } else if (api.startsWith("pcimage/")) {
                byte[] png = images.get(api.substring(8));
                send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
            } else if (api.equals("oss/token")) {
                json(ex, oss.token());
            } else {
                JsonObject reply;
                JsonObject req = request(ex);
                synchronized (this) {
                    reply = api(api, req);
                }
                if (reply == null) {
                    send(ex, 404, null, new byte[0]);
                } else {
                    json(ex, reply);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, null, new byte[0]);
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String api, JsonObject q) {
        LocalDate today = LocalDate.now();
        switch (api) {
            case "user/register":
                return register(q);
            case "user/emlogin": {
                User u = users.get(email(q));
                if (u == null) return reply("user does not exist");
                return u.checkPassword(decode(str(q, "uP"))) ? login(u) : reply("error password");
            }
            case "user/login_thirdp": {
                String bound = str(q, "platform") + ":" + thirdPartyId(q);
                for (User u : users.values()) {
                    if (u.thirdParty.contains(bound)) return login(u);
                }
                return reply("need bind email");
            }
            case "user/forgetpwd": {
                User u = users.get(email(q));
                if (u == null) return reply("user does not exist");
                String password = hex(4);
                u.setPassword(password);
                outbox.add("To: " + u.email + "\nSubject: 日常记账 重置密码\n\n您的新密码是：" + password + "\n登录后请修改密码。");
                return reply("OK");
            }
            case "version/check": {
                JsonObject r = reply("OK");
                if (latestCode <= intOf(q, "version_code")) {
                    r.addProperty("update", "No");
                } else if (latestCode == intOf(q, "ignore_this")) {
                    r.addProperty("update", "Ignore");
                } else {
                    put(r, "update", "Yes", "new_version_code", latestCode, "new_version_name", latestName,
                            "release_note", releaseNote, "apk_url", apkUrl(), "apk_size", size(apkKey == null
                                    ? 0 : oss.objects.get(Oss.PUBLIC_BUCKET + "/" + apkKey).length));
                }
                return r;
            }
            case "adv/info":
            case "welmsg/get":
            case "wxsp_prop/getGZHinfo": // 没有配置广告、欢迎语和公众号信息
                return reply("no data");
            case "adv/stat_info2":
                return reply("OK");
            default:
        }
        String token = str(q, "uT");
        Long out = loggedOut.get(token);
        boolean ended = out != null && (!api.matches("sync/(uploadall|delta)") || System.currentTimeMillis() - out > LOGOUT_SYNC_GRACE);
        User u = token == null || ended ? null : tokens.get(token);
        if (u == null) {
            return api.matches("(user|sync|points|pay|oss)/.+") ? reply("invalid token") : null;
        }
        switch (api) {
            case "user/logout":
                loggedOut.put(token, System.currentTimeMillis());
                return reply("OK");
            case "user/verifypwd":
                return reply(u.checkPassword(decode(str(q, "uP"))) ? "OK" : "error password");
            case "user/updateinfo": {
                String nickName = str(q, "nickname");
                if (nickName != null) {
                    for (User o : users.values()) {
                        if (o != u && nickName.equals(o.nickName)) return reply("nickname already exists");
                    }
                    u.nickName = nickName;
                }
                if (str(q, "uP") != null) u.setPassword(decode(str(q, "uP")));
                return reply("OK");
            }
            case "user/close_account":
                if (!u.email.equalsIgnoreCase(String.valueOf(str(q, "email")).trim())) return reply("invalid email");
                users.remove(u.email);
                tokens.values().removeIf(o -> o == u);
                oss.objects.keySet().removeIf(k -> k.substring(k.indexOf('/') + 1).startsWith("u" + u.id + "/"));
                return reply("OK");
            case "user/get_privilege_all":
                return put(reply("OK"), "privileges", privileges(u));
            case "user/get_valid_coupons":
                return put(reply("OK"), "coupons", validCoupons(u));
            case "user/share_info":
                return put(reply("OK"), "invite_code", u.inviteCode, "download_url", apkUrl());
            case "user/init_info":
                return put(pointsInfo(reply("OK"), u, today), "privileges", privileges(u));
            case "user/check_wxsp_data":
                return put(reply("OK"), "data", new JsonPrimitive(u.wxsp.size()));
            case "sync/download_wxsp_data":
                return put(reply("OK"), "data", u.wxsp.deepCopy());
            case "user/del_wxsp_data":
                while (u.wxsp.size() > 0) u.wxsp.remove(0);
                return reply("OK");
            case "sync/uploadall": {
                JsonObject cloud = new JsonObject();
                for (String key : q.keySet()) {
                    if (!key.equals("uT") && !key.equals("uClient")) cloud.add(key, json(q.get(key)));
                }
                u.cloud = cloud;
                return reply("OK");
            }
            case "sync/downloadall": {
                if (u.cloud == null) return reply("no data");
                JsonObject r = reply("OK");
                u.cloud.entrySet().forEach(e -> r.add(e.getKey(), e.getValue().deepCopy()));
                return r;
            }
            case "sync/delta":
                if (u.cloud == null) u.cloud = new JsonObject();
                for (JsonElement op : array(q.get("operations"))) applyOperation(u.cloud, op.getAsJsonObject());
                return reply("OK");
            case "points/add":
                return addPoints(u, q, today);
            case "points/commodities":
                return put(reply("OK"), "data", commodities.deepCopy());
            case "points/exchange":
                return exchange(u, str(q, "commodityID"));
            case "points/get_exchange_history":
                return put(reply("OK"), "data", u.exchanges.deepCopy());
            case "pay/submit_order":
                return submitOrder(u, q);
            case "pay/cancel_order":
                for (Order o : orders) {
                    if (o.user == u && !o.paid && !o.cancelled && o.payRef.equals(str(q, "orderInfo"))) {
                        o.cancelled = true;
                        return reply("OK");
                    }
                }
                return reply("no such order");
            case "oss/objectkey":
                return put(reply("OK"), "key", "u" + u.id + "/" + LocalDateTime.now().format(
                        DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + hex(3));
            case "oss/calculateOssUsedSize":
                return put(reply("OK"), "size", usedSize(u));
            case "oss/calculateOssObjectsSize": {
                long size = 0;
                for (String key : String.valueOf(str(q, "objectKeys")).trim().split("\\s*,\\s*")) {
                    byte[] data = key.startsWith("u" + u.id + "/") ? oss.objects.get("da-pic/" + key) : null;
                    size += data == null ? 0 : data.length;
                }
                long amount = size <= FREE_DOWNLOAD ? 0 : (size - FREE_DOWNLOAD + PRICED_UNIT - 1) / PRICED_UNIT;
                return put(reply("OK"), "size", size, "amount", (float) amount);
            }
            default:
                return null;
        }
    }

    private JsonObject register(JsonObject q) {
        String email = email(q), password = decode(str(q, "uP"));
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return reply("invalid email");
        if (users.containsKey(email)) return reply("email already exists");
        if (password.isEmpty()) return reply("invalid password");
        User u = new User(nextId++, email, password);
        u.nickName = email.substring(0, email.indexOf('@'));
        u.loginTypes.add("email");
        String platform = str(q, "platform"), uid = thirdPartyId(q);
        if (platform != null && uid != null) { // 第三方登录后绑定邮箱
            u.loginTypes.add(platform);
            u.thirdParty.add(platform + ":" + uid);
        }
        for (User inviter : users.values()) { // 邀请人得一个红包
            if (inviter.inviteCode.equalsIgnoreCase(String.valueOf(str(q, "uIc")).trim())) {
                inviter.coupons.add(coupon(INVITE_COUPON));
            }
        }
        do {
            u.inviteCode = hex(3).toUpperCase(Locale.ROOT);
        } while (users.values().stream().anyMatch(o -> o.inviteCode.equals(u.inviteCode)));
        users.put(email, u);
        return login(u);
    }

    private JsonObject login(User u) {
        String token = hex(16);
        tokens.put(token, u);
        JsonObject r = put(reply("OK"), "token", token, "email", u.email, "nickName", u.nickName,
                "loginType", String.join(",", u.loginTypes), "privileges", privileges(u));
        pointsInfo(r, u, LocalDate.now());
        // 云端数据量只告诉云端自动备份（CADB）有效的用户，客户端有这两项才做登录时的同步
        boolean cloudBackup = false;
        for (JsonElement p : privileges(u)) {
            cloudBackup |= "CADB".equals(str(p.getAsJsonObject(), "name"))
                    && str(p.getAsJsonObject(), "toDate").compareTo(LocalDateTime.now().format(TIME)) > 0;
        }
        if (!cloudBackup) return r;
        JsonArray books = u.cloud == null ? new JsonArray() : array(u.cloud.get("daybook"));
        String latest = null;
        for (JsonElement b : books) {
            String d = str(b.getAsJsonObject(), "happen_date");
            if (d != null && (latest == null || d.compareTo(latest) > 0)) latest = d;
        }
        return put(r, "cloud_data_count", books.size(), "cloud_data_latest", latest);
    }

    private JsonObject pointsInfo(JsonObject r, User u, LocalDate today) {
        return put(r, "totalPoints", u.points, "firstAccountToday", !today.equals(u.lastAccountDay),
                "continuousDay", u.continuousDay(today), "circleDay", CIRCLE_DAY);
    }

    /** 每天第一次记账得积分，连续天数加一；连续天数满一轮可以抽一次奖 */
    private JsonObject addPoints(User u, JsonObject q, LocalDate today) {
        String task = str(q, "task");
        int points = 0;
        if ("task_account".equals(task)) {
            if (!today.equals(u.lastAccountDay)) {
                int days = u.continuousDay(today);
                u.continuousDay = days > 0 && days < CIRCLE_DAY ? days + 1 : 1;
                u.lastAccountDay = today;
                points = ACCOUNT_POINTS;
            }
        } else if ("task_draw".equals(task)) {
            if (u.continuousDay(today) < CIRCLE_DAY) return reply("draw not allowed");
            points = Math.max(0, Math.min(DRAW_MAX, intOf(q, "points")));
            u.continuousDay = 0;
        } else {
            return reply("unknown task");
        }
        u.points += points;
        return pointsInfo(put(reply("OK"), "task", task, "points", points), u, today);
    }

    private JsonObject exchange(User u, String commodityId) {
        for (JsonElement e : commodities) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("id").getAsString().equals(commodityId)) continue;
            int price = c.get("priceNumber").getAsInt(), left = c.get("quantity").getAsInt();
            if (left <= 0 || u.points < price) {
                return put(reply("OK"), "exchangeResult", false, "msg", left <= 0 ? "已经兑换完了" : "积分不足");
            }
            u.points -= price;
            c.addProperty("quantity", left - 1);
            u.coupons.add(coupon(c.get("couponAmount").getAsInt()));
            u.exchanges.add(put(new JsonObject(), "title", str(c, "title"), "text1", str(c, "price"),
                    "happenDate", LocalDateTime.now().format(TIME), "action", "showCoupons"));
            return put(reply("OK"), "exchangeResult", true, "coupons", validCoupons(u), "totalPoints", u.points);
        }
        return reply("no such commodity");
    }

    /** 记下订单并交回支付 SDK 要的订单信息；订单一直是未支付的 */
    private JsonObject submitOrder(User u, JsonObject q) {
        String id = "DA" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + hex(4);
        String method = str(q, "payMethod"), payRef;
        JsonObject r = put(reply("OK"), "payMethod", method);
        if ("WeChat".equals(method)) {
            payRef = "wx" + hex(14);
            JsonObject info = put(new JsonObject(), "partnerid", "DailyAccountService", "prepayid", payRef,
                    "package", "Sign=WXPay", "noncestr", hex(16), "timestamp", System.currentTimeMillis() / 1000);
            put(r, "orderInfo", put(info, "sign", sign(info.toString())));
        } else if ("AliPay".equals(method)) {
            payRef = "out_trade_no=" + id + "&total_amount=" + str(q, "total") + "&subject="
                    + URLEncoder.encode(str(q, "privilege") + " " + str(q, "item"), StandardCharsets.UTF_8);
            payRef += "&sign=" + sign(payRef);
            put(r, "orderInfo", payRef);
        } else {
            return reply("unknown pay method");
        }
        JsonObject request = q.deepCopy();
        request.remove("uT");
        orders.add(new Order(id, u, request, payRef));
        return r;
    }

    /** 目录里的每个特权，日期和已购项目来自已支付的订单 */
    private JsonArray privileges(User u) {
        JsonArray list = new JsonArray();
        for (String[] p : PRIVILEGES) {
            JsonObject o = put(new JsonObject(), "name", p[0], "items", p[1], "itemsEn", p[2], "prices", p[3],
                    "fromDate", "", "toDate", "", "itemNote", "", "usedNote", p[0].equals("PHOTO_MEMO") ? size(usedSize(u)) : "");
            for (Order order : orders) {
                if (!order.paid || order.user != u || !p[0].equals(str(order.request, "privilege"))) continue;
                if (str(o, "fromDate").isEmpty()) o.addProperty("fromDate", str(order.request, "fromDate"));
                String to = String.valueOf(str(order.request, "toDate"));
                if (to.compareTo(str(o, "toDate")) > 0) o.addProperty("toDate", to);
                o.addProperty("itemNote", str(order.request, "item") + "," + str(order.request, "price"));
            }
            list.add(o);
        }
        return list;
    }

    /** 未过期、也没用在已支付订单上的红包 */
    private JsonArray validCoupons(User u) {
        Set<String> used = new HashSet<>();
        for (Order o : orders) {
            if (o.paid && o.user == u) {
                for (JsonElement c : array(o.request.get("coupons"))) used.add(str(c.getAsJsonObject(), "id"));
            }
        }
        JsonArray valid = new JsonArray();
        for (JsonElement c : u.coupons) {
            JsonObject coupon = c.getAsJsonObject();
            if (!used.contains(str(coupon, "id")) && Long.parseLong(str(coupon, "expiryDate")) > System.currentTimeMillis()) {
                valid.add(coupon.deepCopy());
            }
        }
        return valid;
    }

    private JsonObject coupon(int amount) {
        long now = System.currentTimeMillis();
        return put(new JsonObject(), "id", "C" + hex(6), "amount", amount, "createDate", now,
                "expiryDate", now + 30L * 24 * 3600 * 1000, "scope", "ALL");
    }

    private long usedSize(User u) {
        long size = 0;
        for (Map.Entry<String, byte[]> e : oss.objects.entrySet()) {
            if (e.getKey().startsWith("da-pic/u" + u.id + "/")) size += e.getValue().length;
        }
        return size;
    }

    /** 按增量操作改动云端的表：insert、update（整行或 where/set）、delete（按行或 where）、delete_ids */
    private static void applyOperation(JsonObject cloud, JsonObject op) {
        String table = str(op, "table_name"), kind = String.valueOf(str(op, "op"));
        long rowId = op.has("rowid") ? op.get("rowid").getAsLong() : -1;
        JsonElement c = json(op.get("content"));
        JsonObject content = c != null && c.isJsonObject() ? c.getAsJsonObject() : new JsonObject();
        Predicate<JsonObject> match = row -> id(row) == rowId;
        if (kind.equals("delete_ids")) {
            Set<Long> ids = new HashSet<>();
            array(content.get("ids")).forEach(e -> ids.add(e.getAsLong()));
            match = row -> ids.contains(id(row));
        } else if (content.has("where")) {
            Map<String, String> where = pairs(str(content, "where"));
            match = row -> where.entrySet().stream().allMatch(w -> w.getValue().equals(str(row, w.getKey())));
        }
        JsonArray kept = new JsonArray();
        for (JsonElement e : array(cloud.get(table))) {
            JsonObject row = e.getAsJsonObject();
            if (kind.equals("update") && match.test(row)) {
                if (content.has("set")) {
                    pairs(str(content, "set")).forEach(row::addProperty);
                } else {
                    content.entrySet().forEach(f -> row.add(f.getKey(), f.getValue()));
                }
            }
            if (kind.equals("update") || !match.test(row)) kept.add(row);
        }
        if (kind.equals("insert")) {
            if (rowId > 0 || !content.has("id")) content.addProperty("id", rowId); // 新行的 id 是 rowid
            kept.add(content);
        }
        cloud.add(table, kept);
    }

    /** "a=1 AND b=x" -> {a:1, b:x} */
    private static Map<String, String> pairs(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String part : String.valueOf(text).split(" AND ")) {
            int eq = part.indexOf('=');
            if (eq > 0) map.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        return map;
    }

    private static long id(JsonObject row) {
        try {
            return row.get("id").getAsLong();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private void commodity(int id, String title, int points, int couponAmount, int rgb) throws IOException {
        String image = "coupon" + couponAmount + ".png";
        commodities.add(put(new JsonObject(), "id", new JsonPrimitive(id), "title", title,
                "description", "兑换后可用于购买任意特权", "imageUrl", image, "price", points + "积分",
                "priceNumber", new JsonPrimitive(points), "quantity", new JsonPrimitive(100),
                "couponAmount", new JsonPrimitive(couponAmount)));
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 96 * 96; i++) img.setRGB(i % 96, i / 96, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        images.put(image, out.toByteArray());
    }

    private String apkUrl() {
        return apkKey == null ? null : url() + "/" + Oss.PUBLIC_BUCKET + "/" + apkKey;
    }

    /**
     * The signature is a SHA-256 hex digest of the text followed by a random per-run secret.
     * WeChat Pay and Alipay define their own signing schemes, with Alipay using RSA keys, so their
     * services would not accept order info signed this way.
     */
    private String sign(String text) {
        return sha256(text + paySecret);
    }

    // ---------------------------------------------------------------- 请求和回复

    private static JsonObject request(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JsonObject q = type.contains("json") && !body.isBlank()
                ? new JsonParser().parse(body).getAsJsonObject() : new JsonObject();
        Map<String, String> form = Oss.query(ex.getRequestURI().getRawQuery());
        if (!type.contains("json")) form.putAll(Oss.query(body));
        form.forEach(q::addProperty);
        return q;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean none = body == null || code == 204 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, none ? -1 : body.length);
        if (!none) ex.getResponseBody().write(body);
    }

    private static void json(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject reply(String result) {
        return put(new JsonObject(), "result", result);
    }

    /** 成对放入键值：JsonElement 原样，其它转成文本，null 不放 */
    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v != null) o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int intOf(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** 写成 JSON 文本的值还原成 JSON */
    private static JsonElement json(JsonElement e) {
        if (e != null && e.isJsonPrimitive() && e.getAsString().trim().matches("(?s)[\\[{].*")) {
            return new JsonParser().parse(e.getAsString());
        }
        return e;
    }

    private static JsonArray array(JsonElement e) {
        e = json(e);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private String email(JsonObject q) {
        return decode(str(q, "uEm")).trim().toLowerCase(Locale.ROOT);
    }

    private static String thirdPartyId(JsonObject q) {
        for (String key : new String[]{"uid", "openid", "unionid"}) {
            if (str(q, key) != null) return str(q, key);
        }
        return null;
    }

    private static String size(long bytes) {
        return String.format(Locale.ROOT, "%.2fM", bytes / 1048576.0);
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        User.RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
