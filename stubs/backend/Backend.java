// Stand-in for the charging network's backend server (users, stations, favourites, charging, wallet, feedback, OSS uploads), state in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class Backend {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String APP_ID = "YOUR_WECHAT_APP_ID", MCH_ID = "1900000109", PAY_KEY = "stand-in-merchant-key";
    private static final int FULL = 4200; // hundredths of a kWh from the 30% a charge starts at to a full 60 kWh battery

    /** Newest app version; checkVersion answers state "1" to a lower dotted versionNumber. */
    public volatile String latestVersion = "1.0";
    /** Lowest app version still allowed (none when null); checkVersion answers state "2" (forced update) below it. */
    public volatile String minimumVersion;

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Seed seed;
    private final Map<Integer, Gun> guns = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Money> money = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Map<String, byte[]> objects = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextId = 1;

    interface Route { Object on(Req q); }

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static class Seed { String servicePhone; List<Map<String, String>> faultTypes; List<Station> stations; }
    static class Station { int id, price, parkingFee, parkingSpace; String siteName, province, city, area, address, openingHours, siteintroduction; double latitude, longitude; List<Pile> piles; }
    static class Pile {
        String deviceTerminalNumber, deviceName; int pileType, guns;
        transient int id; transient Station st; transient List<Gun> list;
        boolean fast() { return pileType >= 2 && pileType <= 4; }
    }
    static class Gun { int id; String identifier; Pile pile; Order order; }
    static class User { int id; String phone, password, payPwd, wxname, wxopenid, head, token, registered; long balance, spent; Map<Integer, Integer> favs = new LinkedHashMap<>(); }
    static class Order { int id, type, kwh, minutes; String no, start, end, reason; User u; Gun g; long limit, cost; boolean done; }
    static class Money { int id, type; User u; long amount, balance; String prepayId, time, withdrawNo; boolean paid; }

    static class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final String token;
        Req(HttpExchange x, byte[] body) {
            parse(x.getRequestURI().getRawQuery());
            String type = x.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(new String(body, StandardCharsets.UTF_8));
            token = x.getRequestHeaders().getFirst("token");
        }
        private void parse(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                p.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
        }
        private static String decode(String s) {
            try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
        }
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        String need(String k) { if (s(k).isEmpty()) throw new Fail(500, "缺少参数" + k); return s(k); }
        int i(String k, int def) { return s(k).isEmpty() ? def : Integer.parseInt(s(k)); }
        double d(String k) { return Double.parseDouble(need(k)); }
    }

    private Backend(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(Backend.class.getResourceAsStream("/backend/stations.json"), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(in, Seed.class);
        }
        int pileId = 0;
        for (Station s : seed.stations)
            for (Pile p : s.piles) {
                p.id = ++pileId;
                p.st = s;
                p.list = new ArrayList<>();
                for (int i = 1; i <= p.guns; i++) {
                    Gun g = new Gun();
                    g.id = guns.size() + 1;
                    g.identifier = String.format("%02d", i);
                    g.pile = p;
                    p.list.add(g);
                    guns.put(g.id, g);
                }
            }
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static Backend start(int port) {
        try {
            Backend b = new Backend(port);
            b.http.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("backend listening on http://127.0.0.1:" + b.port());
    }

    /** The last verification code sent to this phone. */
    public synchronized String lastCode(String phone) { return codes.get(phone); }

    /** An uploaded object by its path ("/bucket/key") or by its key alone; null if none arrived. */
    public synchronized byte[] stored(String path) {
        for (Map.Entry<String, byte[]> e : objects.entrySet())
            if (e.getKey().equals(path) || e.getKey().endsWith("/" + path)) return e.getValue();
        return null;
    }

    /** Feedback as submitted: the request's parameters plus userCode and time. */
    public synchronized List<Map<String, String>> feedback() { return new ArrayList<>(feedback); }

    /** A user's balance in fen, or -1 for an unknown phone. */
    public synchronized long balance(String phone) { User u = users.get(phone); return u == null ? -1 : u.balance; }

    /** The prepay id of the user's newest recharge order, or null. */
    public synchronized String lastOrder(String phone) {
        for (int i = money.size() - 1; i >= 0; i--)
            if (money.get(i).type == 1 && money.get(i).u.phone.equals(phone)) return money.get(i).prepayId;
        return null;
    }

    /** What WeChat Pay's notification does: marks the recharge order paid and credits the balance. */
    public synchronized boolean pay(String prepayId) {
        for (Money r : money)
            if (r.type == 1 && !r.paid && r.prepayId.equals(prepayId)) {
                r.paid = true;
                r.u.balance += r.amount;
                r.balance = r.u.balance;
                r.time = now();
                return true;
            }
        return false;
    }

    private void routes() {
        on("sendCode", q -> {
            String phone = q.need("phone"), code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            // The code only goes to standard output here, so no SMS reaches the phone as it would
            // from the real server; tests read the code back through lastCode.
            System.out.println("[backend] SMS to " + phone + ": verification code " + code);
            return ok("验证码已发送");
        });
        on("register", q -> {
            String phone = q.need("userCode");
            if (users.containsKey(phone)) throw new Fail(500, "该手机号已注册");
            checkCode(phone, q.s("VerificationCode"));
            User u = new User();
            u.id = users.size() + 1;
            u.phone = phone;
            u.password = q.need("password");
            u.registered = now();
            users.put(phone, u);
            return ok("注册成功");
        });
        on("checkCode", q -> {
            String phone = q.need("userCode");
            if (!users.containsKey(phone)) throw new Fail(500, "该手机号未注册");
            checkCode(phone, q.s("verificationCode"));
            verified.add(phone);
            return ok("验证成功");
        });
        on("forgetPassword", q -> {
            String phone = q.need("userCode"), pwd = q.need("password");
            if (!verified.remove(phone)) throw new Fail(500, "请先验证手机号");
            users.get(phone).password = pwd;
            return ok("密码已重置");
        });
        on("user/login", q -> {
            User u = users.get(q.s("name"));
            if (u == null || !u.password.equals(q.s("pwd"))) throw new Fail(500, "账号或密码错误");
            u.token = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> m = ok("登录成功");
            m.put("token", u.token);
            m.put("result", user(u));
            return m;
        });
        on("updatePwd", q -> {
            User u = me(q);
            if (!q.s("pwd").matches("\\d{6}")) throw new Fail(500, "支付密码须为6位数字");
            u.payPwd = q.s("pwd");
            return ok("支付密码设置成功");
        });
        on("userInfo/weChatBinding", q -> {
            User u = me(q);
            String openid = q.need("wxopenid");
            for (User o : users.values())
                if (o != u && openid.equals(o.wxopenid)) throw new Fail(500, "该微信已绑定其他账号");
            u.wxopenid = openid;
            u.wxname = q.s("wxname");
            return ok("绑定成功");
        });
        on("queryNameHeadPortrait", q -> {
            User u = me(q);
            Map<String, Object> m = user(u);
            m.put("balance", u.balance);
            return data(m);
        });
        on("updateHeadPortait", q -> {
            me(q).head = q.need("headPortait");
            return ok("修改成功");
        });
        on("queryUserBalance", q -> data(me(q).balance / 100.0));

        on("chargeSite/queryByCity", q -> {
            User u = who(q);
            List<Object> l = new ArrayList<>();
            for (Station s : seed.stations)
                if (city(s.city).equals(city(q.s("cityName")))) l.add(site(s, u, q));
            return data(l);
        });
        on("chargeSite/queryById", q -> data(site(station(q.s("id"), 201), who(q), q)));
        on("chargeSite/queryNearby", q -> {
            User u = who(q);
            String c = q.s("condition");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Station s : seed.stations)
                if ((s.siteName + s.city + s.area + s.address).contains(c)) l.add(site(s, u, q));
            l.sort(Comparator.comparingDouble(m -> (Double) m.get("distance")));
            return page(q, l);
        });
        on("favorite/add", q -> {
            User u = me(q);
            Station s = station(q.s("chargeSiteId"), 500);
            if (!u.favs.containsKey(s.id)) u.favs.put(s.id, nextId++);
            return ok("收藏成功");
        });
        on("favorite/selectAll", q -> {
            User u = me(q);
            List<Object> l = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : u.favs.entrySet()) {
                Station s = station("" + e.getKey(), 500);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", e.getValue());
                m.put("userId", u.id);
                m.put("chargeSiteId", s.id);
                m.put("url", 0);
                m.put("longitude", s.longitude);
                m.put("latitude", s.latitude);
                m.put("chargeSite", site(s, u, q));
                l.add(0, m);
            }
            return page(q, l);
        });
        on("favorite/delete", q -> {
            User u = me(q);
            for (String id : q.need("id").split(",")) u.favs.remove(Integer.valueOf(id.trim()));
            return ok("已取消收藏");
        });
        on("ChargeStungun/QueryByNumber", q -> {
            List<Object> l = new ArrayList<>();
            for (Gun g : guns.values())
                if (g.pile.deviceTerminalNumber.equals(q.s("deviceTerminalNumber"))) l.add(gun(g));
            if (l.isEmpty()) throw new Fail(500, "未找到该终端号的电桩");
            return page(q, l);
        });

        on("chargeStungun/platformRemoteBoot", q -> {
            User u = me(q);
            Gun g = guns.get(q.i("stungunId", 0));
            if (g == null || !g.pile.deviceTerminalNumber.equals(q.s("pileCode"))) throw new Fail(500, "电枪不存在");
            if (active(u) != null) throw new Fail(500, "您有未完成的订单");
            if (g.order != null) throw new Fail(500, "该枪正在使用中");
            if (u.balance <= 500) throw new Fail(500, "余额小于等于5元,不可启动充电");
            Order o = new Order();
            o.limit = u.balance;
            if ("1".equals(q.s("type"))) {
                o.type = 1;
                o.limit = (long) q.d("number");
                if (o.limit < 100) throw new Fail(500, "金额不能小于1元");
                if (o.limit > u.balance) throw new Fail(500, "余额不足");
            }
            o.id = nextId++;
            o.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", o.id % 10000);
            o.u = u;
            o.g = g;
            o.start = now();
            g.order = o;
            orders.add(o);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("flowNumber", o.no);
            m.put("siteName", g.pile.st.siteName);
            return data(m);
        });
        on("chargeStungun/getGunData", q -> {
            Order o = order(me(q), q.s("outTradeNo"), 500);
            if (!o.done) advance(o);
            Map<String, Object> m = ok(o.done ? o.reason : "充电中");
            m.put("newTime", now());
            m.put("state", o.done ? 1 : 0);
            m.put("data", charge(o));
            return m;
        });
        on("chargeStungun/remoteStop", q -> {
            Order o = active(me(q));
            if (o == null) throw new Fail(500, "没有正在进行的充电");
            finish(o, "已停止充电");
            return ok("已停止充电");
        });
        on("chargerecord/selectByOutTradeNo", q -> {
            Order o = active(me(q));
            if (o == null) throw new Fail(201, "没有未完成的订单");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("outTradeNo", o.no);
            m.put("pileType", o.g.pile.pileType);
            m.put("deviceTerminalNumber", o.g.pile.deviceTerminalNumber);
            m.put("identifier", o.g.identifier);
            m.put("siteName", o.g.pile.st.siteName);
            m.put("chargeSiteName", o.g.pile.st.siteName);
            m.put("deviceName", o.g.pile.deviceName);
            m.put("price", o.g.pile.st.price);
            return data(m);
        });
        on("chargerecord/selectAll", q -> {
            User u = me(q);
            List<Object> l = new ArrayList<>();
            for (Order o : orders) if (o.u == u && o.done) l.add(0, record(o));
            return page(q, l);
        });
        on("chargerecord/selectByPrimaryKey", q -> {
            Order o = order(me(q), q.s("outTradeNo"), 201);
            Map<String, Object> m = ok(o.done ? "" : "账单结算中");
            m.put("data", o.done ? record(o) : null);
            return m;
        });

        on("payment/getOrder", q -> {
            User u = me(q);
            Money r = money(u, 1, (long) q.d("totalFee"));
            if (r.amount <= 0) throw new Fail(500, "充值金额不正确");
            // The prepay id is made up locally rather than obtained from WeChat Pay's unified
            // order call, so it opens no real payment; only pay() or payment/notify settles it.
            r.prepayId = "wx" + new SimpleDateFormat("ddHHmmss").format(new Date()) + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            money.add(r);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", 200);
            m.put("appid", APP_ID);
            m.put("partnerid", MCH_ID);
            m.put("prepayid", r.prepayId);
            m.put("package1", "Sign=WXPay");
            m.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            m.put("timestamp", "" + System.currentTimeMillis() / 1000);
            m.put("info", "余额充值" + r.amount / 100.0 + "元");
            m.put("sign", md5("appid=" + APP_ID + "&noncestr=" + m.get("noncestr") + "&package=Sign=WXPay&partnerid=" + MCH_ID
                    + "&prepayid=" + r.prepayId + "&timestamp=" + m.get("timestamp") + "&key=" + PAY_KEY));
            return data(m);
        });
        // WeChat Pay posts a signed XML notification that the receiver must verify. This route
        // instead takes a plain prepayId parameter with no signature and answers in JSON.
        on("payment/notify", q -> {
            if (!pay(q.s("prepayId"))) throw new Fail(500, "订单不存在或已支付");
            return ok("SUCCESS");
        });
        on("userInfo/PutForward", q -> {
            User u = me(q);
            if (u.wxopenid == null || !u.wxopenid.equals(q.s("openid"))) throw new Fail(500, "请授权绑定微信");
            if (u.payPwd == null) throw new Fail(500, "请先设置支付密码");
            if (!u.payPwd.equals(q.s("password"))) throw new Fail(500, "支付密码错误");
            Money r = money(u, 2, Math.round(q.d("money")));
            if (r.amount <= 0 || r.amount != q.d("money")) throw new Fail(500, "提现金额不正确");
            if (r.amount > u.balance) throw new Fail(500, "余额不足");
            u.balance -= r.amount;
            r.balance = u.balance;
            r.paid = true;
            r.prepayId = "TX" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + r.id;
            r.withdrawNo = q.s("withdrawtNumber");
            money.add(r);
            return ok("提现申请成功");
        });
        on("rechargeRecord/selectDetailedList", q -> {
            User u = me(q);
            List<Object> l = new ArrayList<>();
            for (Money r : money) if (r.u == u && r.paid) l.add(0, money(r));
            return page(q, l);
        });
        on("rechargeRecord/selectDetailed", q -> {
            User u = me(q);
            for (Money r : money) if (r.u == u && r.paid && q.s("id").equals("" + r.id)) return data(money(r));
            throw new Fail(500, "记录不存在");
        });

        on("feedback/selectFaultType", q -> data(seed.faultTypes));
        on("feedback/insertSelective", q -> {
            if (q.s("faultId").isEmpty()) throw new Fail(500, "请选择报错类型");
            Map<String, String> f = new LinkedHashMap<>(q.p);
            User u = who(q);
            f.put("userCode", u == null ? "" : u.phone);
            f.put("time", now());
            feedback.add(f);
            return ok("提交成功，感谢您的反馈");
        });
        on("selectCustomerServiceInfo", q -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", 1);
            m.put("telephone", seed.servicePhone);
            m.put("content", "客服热线 " + seed.servicePhone);
            return data(m);
        });
        on("version/checkVersion", q -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", "200");
            m.put("msg", "");
            String v = q.s("versionNumber");
            m.put("state", minimumVersion != null && older(v, minimumVersion) ? "2" : older(v, latestVersion) ? "1" : "0");
            m.put("updateLink", "http://127.0.0.1:" + port() + "/app/download/zekj-" + latestVersion + ".apk");
            return m;
        });
    }

    private void on(String key, Route r) { routes.put(key, r); }

    private synchronized void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath(), method = x.getRequestMethod();
            byte[] body = readAll(x.getRequestBody());
            String[] seg = path.split("/");
            int n = seg.length;
            Route r = n > 1 ? routes.get(seg[n - 2] + "/" + seg[n - 1]) : null;
            if (r == null && n > 0) r = routes.get(seg[n - 1]);
            // Any PUT that matches no route is stored as an uploaded object under its path with no
            // check of the Authorization header, whereas OSS refuses a request whose signature
            // does not match.
            if (r == null && "PUT".equals(method)) {
                objects.put(path, body);
                x.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
                x.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase());
                x.getResponseHeaders().add("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(body)));
                x.sendResponseHeaders(200, -1);
                return;
            }
            byte[] object = "GET".equals(method) ? stored(path.replaceFirst("^/+", "")) : null;
            if (r == null && object != null) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(x, 200, object, type == null ? "application/octet-stream" : type);
                return;
            }
            Object res;
            if (r == null) res = err(404, "Not Found");
            else try {
                res = r.on(new Req(x, body));
            } catch (Fail f) {
                res = err(f.code, f.getMessage());
            } catch (RuntimeException e) {
                res = err(500, "参数错误");
            }
            send(x, r == null ? 404 : 200, GSON.toJson(res).getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
        } finally {
            x.close();
        }
    }

    private static void send(HttpExchange x, int status, byte[] b, String type) throws IOException {
        x.getResponseHeaders().add("Content-Type", type);
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int k; (k = in.read(buf)) > 0; ) out.write(buf, 0, k);
        return out.toByteArray();
    }

    private static Map<String, Object> ok(String msg) { return err(200, msg); }

    private static Map<String, Object> err(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> data(Object d) {
        Map<String, Object> m = ok("");
        m.put("data", d);
        return m;
    }

    private static Map<String, Object> page(Req q, List<?> all) {
        int limit = Math.max(1, q.i("limit", 10)), from = (Math.max(1, q.i("page", 1)) - 1) * limit;
        Map<String, Object> m = data(new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + limit, all.size()))));
        m.put("count", all.size());
        m.put("pages", (all.size() + limit - 1) / limit);
        return m;
    }

    private User who(Req q) {
        for (User u : users.values()) if (u.token != null && u.token.equals(q.token)) return u;
        return null;
    }

    private User me(Req q) {
        User u = who(q);
        if (u == null) throw new Fail(401, "登录已失效，请重新登录");
        return u;
    }

    private void checkCode(String phone, String code) {
        if (!code.equals(codes.get(phone))) throw new Fail(500, "验证码错误");
        codes.remove(phone);
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static String city(String name) { return name.endsWith("市") ? name.substring(0, name.length() - 1) : name; }

    private static boolean older(String v, String latest) {
        String[] a = v.split("\\."), b = latest.split("\\.");
        try {
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
                if (x != y) return x < y;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    private Station station(String id, int code) {
        for (Station s : seed.stations) if (("" + s.id).equals(id)) return s;
        throw new Fail(code, "电站不存在");
    }

    private Map<String, Object> user(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("userCode", u.phone);
        m.put("password", "");
        String head = u.head == null ? "" : u.head;
        for (String path : objects.keySet()) if (!head.isEmpty() && path.endsWith("/" + head)) head = "http://127.0.0.1:" + port() + path;
        m.put("headportait", head);
        m.put("balance", u.balance / 100.0);
        m.put("paymentkey", u.payPwd);
        m.put("wxname", u.wxname);
        m.put("wxopenid", u.wxopenid);
        m.put("userType", 1);
        m.put("registerTime", u.registered);
        m.put("consumptionMoney", u.spent);
        m.put("phone", u.phone);
        m.put("state", 1);
        return m;
    }

    private Map<String, Object> site(Station s, User u, Req q) {
        int direct = 0, directFree = 0, ac = 0, acFree = 0;
        for (Pile p : s.piles)
            for (Gun g : p.list)
                if (p.fast()) { direct++; if (g.order == null) directFree++; }
                else { ac++; if (g.order == null) acFree++; }
        double distance = 0;
        if (q != null && !q.s("latitude").isEmpty() && !q.s("longitude").isEmpty()) {
            double la1 = Math.toRadians(q.d("latitude")), la2 = Math.toRadians(s.latitude), dl = Math.toRadians(s.longitude - q.d("longitude"));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
            distance = Math.round(12742 * Math.asin(Math.min(1, Math.sqrt(h))) * 100) / 100.0;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.id);
        m.put("siteName", s.siteName);
        m.put("openingHours", s.openingHours);
        m.put("parkingSpace", s.parkingSpace);
        m.put("phone", seed.servicePhone);
        m.put("direct", direct);
        m.put("direct_free", directFree);
        m.put("direct_occupy", direct - directFree);
        m.put("communication", ac);
        m.put("communication_free", acFree);
        m.put("communication_occupy", ac - acFree);
        m.put("count", direct + ac);
        m.put("imgUrl", "");
        m.put("province", s.province);
        m.put("city", s.city);
        m.put("area", s.area);
        m.put("address", s.address);
        m.put("siteintroduction", s.siteintroduction);
        m.put("parkingFee", s.parkingFee);
        m.put("price", s.price);
        m.put("longitude", s.longitude);
        m.put("latitude", s.latitude);
        m.put("distance", distance);
        m.put("number", u != null && u.favs.containsKey(s.id) ? 1 : 0);
        return m;
    }

    private static Map<String, Object> gun(Gun g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("identifier", g.identifier);
        m.put("siteName", g.pile.st.siteName);
        m.put("chargePileId", g.pile.id);
        m.put("parkingfee", g.pile.st.parkingFee);
        m.put("deviceName", g.pile.deviceName);
        m.put("chargeTypeName", g.pile.fast() ? "0" : "1");
        m.put("pileType", "" + g.pile.pileType);
        m.put("deviceTerminalNumber", g.pile.deviceTerminalNumber);
        m.put("state", g.order == null ? 0 : 1);
        m.put("isOccupy", g.order == null ? 0 : 1);
        m.put("price", g.pile.st.price);
        return m;
    }

    private Order active(User u) {
        for (Order o : orders) if (o.u == u && !o.done) return o;
        return null;
    }

    private Order order(User u, String no, int code) {
        for (Order o : orders) if (o.u == u && o.no.equals(no)) return o;
        throw new Fail(code, "订单不存在");
    }

    /** One poll is five minutes of charging: 5 kWh on a DC pile, 0.58 kWh on an AC one, until full or the money runs out. */
    private void advance(Order o) {
        int price = o.g.pile.st.price;
        long max = Math.min(FULL, o.limit * 100 / price);
        o.kwh = (int) Math.min(max, o.kwh + (o.g.pile.fast() ? 500 : 58));
        o.minutes += 5;
        o.cost = (long) o.kwh * price / 100;
        if (o.kwh >= max) finish(o, o.kwh >= FULL ? "电池已充满" : "已达到设定金额");
    }

    private void finish(Order o, String reason) {
        o.done = true;
        o.reason = reason;
        o.end = now();
        o.g.order = null;
        o.u.balance -= o.cost;
        o.u.spent += o.cost;
    }

    private Map<String, Object> charge(Order o) {
        boolean fast = o.g.pile.fast();
        int volt = fast ? 750 : 220, amp = fast ? 80 : 32, step = fast ? 500 : 58;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("totalRunTime", "" + o.minutes);
        m.put("totalChargeTime", "" + o.minutes);
        m.put("chargeState", o.done ? "0" : "1");
        m.put("gunState", o.done ? "0" : "1");
        m.put("parkingocCupancy", "1");
        m.put("lockState", "0");
        m.put("bmsVoltageDemand", "" + volt);
        m.put("bmsDinaLiuDemand", "" + amp);
        m.put("bmsChargeMode", fast ? "2" : "1");
        m.put("chargeEvoltage", "" + volt);
        m.put("chargeCurrent", o.done ? "0" : "" + amp);
        m.put("chargeAmount", "" + o.kwh);
        m.put("chargeTime", "" + o.minutes);
        m.put("residualChargeTime", "" + (FULL - o.kwh + step - 1) / step * 5);
        m.put("currentSOC", "" + (1800 + o.kwh) / 60);
        m.put("chargePrice", (double) o.cost);
        m.put("userCode", o.u.phone);
        m.put("balance", (o.u.balance - (o.done ? 0 : o.cost)) / 100.0);
        m.put("siteName", o.g.pile.st.siteName);
        m.put("price", o.g.pile.st.price);
        return m;
    }

    private Map<String, Object> record(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("outTradeNo", o.no);
        m.put("chargeStungunId", o.g.id);
        m.put("userId", o.u.id);
        m.put("consumptionAmount", o.cost);
        m.put("chargeMode", o.type);
        m.put("startTime", o.start);
        m.put("endTime", o.end);
        m.put("lengthTime", o.minutes + "分钟");
        m.put("electricQuantity", o.kwh / 100.0);
        m.put("soc", (1800 + o.kwh) / 60);
        m.put("pileCode", o.g.pile.deviceTerminalNumber);
        m.put("gunCode", o.g.identifier);
        m.put("identifier", o.g.identifier);
        m.put("deviceName", o.g.pile.deviceName);
        m.put("user_code", o.u.phone);
        m.put("phone", o.u.phone);
        m.put("serviceCharge", 0);
        m.put("state", 1);
        m.put("chargeSite", site(o.g.pile.st, o.u, null));
        return m;
    }

    private Money money(User u, int type, long amount) {
        Money r = new Money();
        r.id = nextId++;
        r.u = u;
        r.type = type;
        r.amount = amount;
        r.balance = u.balance;
        r.time = now();
        return r;
    }

    private static Map<String, Object> money(Money r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("userId", r.u.id);
        m.put("user_code", r.u.phone);
        m.put("phone", r.u.phone);
        m.put("rechargeTime", r.time);
        m.put("rechargeAmount", r.amount);
        m.put("type", r.type);
        m.put("prepayId", r.prepayId);
        m.put("paymentState", r.paid ? 1 : 0);
        m.put("balance", r.balance);
        m.put("paymentMethod", 1);
        m.put("withdrawtNumber", r.withdrawNo);
        return m;
    }

    private static String md5(Object in) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(in instanceof byte[] ? (byte[]) in : in.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** CRC-64/ECMA-182 as OSS reports it in x-oss-hash-crc64ecma. */
    private static long crc64(byte[] b) {
        long c = -1;
        for (byte v : b) {
            c ^= v & 0xff;
            for (int k = 0; k < 8; k++) c = (c >>> 1) ^ (0xC96C5795D7870F42L & -(c & 1));
        }
        return ~c;
    }
}
