// Stand-in for the app's backend server (the real one can't be had here). It answers by URL path
// and the form field "Action", keeps all its state in memory, seeded from backend.json beside this
// class, and computes every reply from that state and the request.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Backend {
    private static final double MIN_WITHDRAW = 2;

    /** The seed file, as Gson reads it. */
    static final class Seed {
        double signReward;
        int videoLimit;
        String pddBaseUrl;
        JsonObject version;                      // ver, bx, content, url
        List<User> users = new ArrayList<>();
        List<JsonObject> games = new ArrayList<>();    // name, tip
        List<JsonObject> notices = new ArrayList<>();  // title, addtime, lx
        List<JsonObject> products = new ArrayList<>(); // PID, PName, logo, online
        List<Task> newTasks = new ArrayList<>();       // id, je, dw, remark, lx
        List<Task> dayTasks = new ArrayList<>();       // id, remark, MaxGold, lx
        Map<String, JsonObject> clipboard = new HashMap<>(); // klm -> pid, pic, goods, type
        Map<String, Double> ads = new HashMap<>();           // ad code -> reward
    }

    static final class Task {
        String id, je, dw, remark, lx;
        int MaxGold;
    }

    /** One user; the seed-only fields describe "today" as of the moment the seed is loaded. */
    static final class User {
        String loginCode, PHYH = "", sfz = "", realname = "", pdd = "1";
        int UID, HYH, hyd7d;
        double CanUseMoney;
        boolean signedToday;
        int videosToday;
        List<String> doneTasks = new ArrayList<>();
        Map<String, Integer> taskProgress = new HashMap<>();
        List<String> adsToday = new ArrayList<>();
        // Runtime state.
        transient LocalDate signDay, day;        // day = the day the daily counters below count for
        transient int videos;
        transient Map<String, Integer> progress = new HashMap<>();
        transient Set<String> adsRewarded = new HashSet<>();
        transient Set<String> done = new HashSet<>();
    }

    private final Gson gson = new Gson();
    private final Seed seed;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final OkHttpClient client;

    private Backend(Seed seed) throws IOException {
        this.seed = seed;
        LocalDate today = LocalDate.now();
        for (User u : seed.users) {
            u.progress = new HashMap<>(u.taskProgress);
            u.adsRewarded = new HashSet<>(u.adsToday);
            u.done = new HashSet<>(u.doneTasks);
            u.videos = u.videosToday;
            u.day = today;
            u.signDay = u.signedToday ? today : null;
            users.put(u.loginCode, u);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        int port = server.getAddress().getPort();
        client = new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url().newBuilder()
                    .scheme("http").host("127.0.0.1").port(port).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
    }

    public static Backend start() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/backend.json")) {
            if (in == null) throw new IOException("seed /backend/backend.json not on the class path");
            Backend b = new Backend(new Gson().fromJson(new InputStreamReader(in, UTF_8), Seed.class));
            b.server.start();
            return b;
        }
    }

    public OkHttpClient client() { return client; }

    /** Sets the current version that GetVer answers with. */
    public synchronized void setVersion(String ver, int bx) {
        seed.version.addProperty("ver", ver);
        seed.version.addProperty("bx", bx);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> form = new HashMap<>();
            String reply;
            int status = 200;
            try {
                parseForm(ex.getRequestURI().getRawQuery(), form);
                parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8), form);
                synchronized (this) {
                    reply = answer(ex.getRequestURI().getPath(), form);
                }
                if (reply == null) status = 404;
            } catch (RuntimeException e) {
                status = 500;
                reply = String.valueOf(e);
            }
            byte[] body = reply == null ? new byte[0] : reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    // ---- Dispatch (always called holding the lock) ----

    private String answer(String path, Map<String, String> f) {
        String action = f.getOrDefault("Action", "");
        switch (path) {
            case "/Service/Server.ashx": return serverAction(action, f);
            case "/Service/DuanShiPin.ashx": return watchVideo(f);
            case "/Service/GuangGaoLianMeng.ashx": return "GetReward".equals(action) ? reward(f) : null;
            default: return null;
        }
    }

    private String serverAction(String action, Map<String, String> f) {
        User u = user(f.get("loginCode"));
        switch (action) {
            case "RefreshLZD2": return refresh(user(f.get("hyh")), f.get("hyh"));
            case "GetGame": return rows(seed.games, null, "name", "tip").toString();
            case "TXWXAPP2":
            case "AlipayTX": return withdraw(u, f.getOrDefault("je", ""));
            case "TXWXAPP3":
            case "AlipayTX3": return withdraw(u, null);
            case "SMRZ": return verify(u, f.getOrDefault("sfz", "").trim(), f.getOrDefault("realname", "").trim());
            case "GetNoticeClient": {
                JsonObject o = new JsonObject();
                o.add("rows", rows(seed.notices, f.getOrDefault("lx", ""), "title", "addtime"));
                return o.toString();
            }
            case "GetShopProductIndex": {
                JsonObject o = new JsonObject();
                o.add("rows", rows(seed.products, null, "PID", "PName", "logo", "online"));
                return o.toString();
            }
            case "GetNewTask": return newTasks(u);
            case "Signin2": return signIn(u);
            case "GetSign": return u != null && LocalDate.now().equals(u.signDay) ? "1" : "0";
            case "GetXSP":
                return u == null ? "fail,用户不存在" : "success," + Math.max(0, seed.videoLimit - u.videos);
            case "GetKL": {
                JsonObject item = seed.clipboard.get(f.getOrDefault("klm", "").trim());
                return item == null ? "" : item.toString();
            }
            case "GetVer": return seed.version.toString();
            case "GetDayTask3": return dayTasks(u);
            case "pdd.authority.query": return u == null ? "1" : u.pdd;
            case "pdd.ddk.rp.prom.url.generate": return pddUrl(u);
            default: return null;
        }
    }

    /** Looks a user up by login code and rolls the daily counters over when the day has changed. */
    private User user(String code) {
        User u = code == null ? null : users.get(code.trim());
        LocalDate today = LocalDate.now();
        if (u != null && !today.equals(u.day)) {
            u.day = today;
            u.videos = 0;
            u.progress.clear();
            u.adsRewarded.clear();
        }
        return u;
    }

    /** Copies the named fields of each row (optionally only rows whose "lx" equals lx). */
    private static JsonArray rows(List<JsonObject> src, String lx, String... fields) {
        JsonArray out = new JsonArray();
        for (JsonObject row : src) {
            if (lx != null && !(row.has("lx") && lx.equals(row.get("lx").getAsString()))) continue;
            JsonObject o = new JsonObject();
            for (String k : fields) if (row.has(k)) o.add(k, row.get(k));
            out.add(o);
        }
        return out;
    }

    // ---- Actions ----

    private String refresh(User u, String code) {
        JsonObject o = new JsonObject();
        if (u == null) {
            o.addProperty("UID", 0);
            o.addProperty("HYH", -1);
            o.addProperty("loginCode", code == null || code.trim().isEmpty() ? "请先登录" : "登录已失效，请重新登录");
            return o.toString();
        }
        o.addProperty("UID", u.UID);
        o.addProperty("HYH", u.HYH);
        o.addProperty("loginCode", u.loginCode);
        o.addProperty("CanUseMoney", u.CanUseMoney);
        o.addProperty("hyd7d", u.hyd7d);
        o.addProperty("PHYH", u.PHYH);
        o.addProperty("sfz", u.sfz);
        return o.toString();
    }

    /** je == null withdraws the whole balance. */
    private String withdraw(User u, String je) {
        if (u == null) return "用户不存在";
        double amount = u.CanUseMoney;
        if (je != null) {
            if (!je.trim().matches("\\d+(\\.\\d+)?")) return "请输入正确的金额";
            amount = Double.parseDouble(je.trim());
            if (amount <= 0) return "请输入正确的金额";
        }
        if (amount < MIN_WITHDRAW) return "满两元即可提现";
        if (amount > u.CanUseMoney + 1e-9) return "余额不足";
        u.CanUseMoney = round2(u.CanUseMoney - amount);
        return "提现成功";
    }

    private String verify(User u, String sfz, String realname) {
        if (u == null) return "fail,用户不存在";
        if (!u.sfz.isEmpty()) return "fail,您已经实名过";
        if (!sfz.matches("\\d{17}[\\dXx]") || realname.isEmpty()) return "fail,身份证号或姓名有误";
        u.sfz = sfz.toUpperCase();
        u.realname = realname;
        return "success,实名认证成功";
    }

    private String newTasks(User u) {
        JsonArray out = new JsonArray();
        for (Task t : seed.newTasks) {
            JsonObject o = new JsonObject();
            o.addProperty("je", t.je);
            o.addProperty("dw", t.dw);
            o.addProperty("remark", t.remark);
            o.addProperty("flag", u != null && u.done.contains(t.id) ? "1" : "0");
            o.addProperty("lx", t.lx);
            out.add(o);
        }
        return out.toString();
    }

    private String signIn(User u) {
        if (u == null) return "fail,用户不存在";
        LocalDate today = LocalDate.now();
        if (today.equals(u.signDay)) return "fail,今日已签到";
        u.signDay = today;
        u.CanUseMoney = round2(u.CanUseMoney + seed.signReward);
        return "success,签到成功";
    }

    private String dayTasks(User u) {
        JsonArray out = new JsonArray();
        for (Task t : seed.dayTasks) {
            JsonObject o = new JsonObject();
            o.addProperty("remark", t.remark);
            o.addProperty("gold", u == null ? 0 : u.progress.getOrDefault(t.id, 0));
            o.addProperty("MaxGold", t.MaxGold);
            o.addProperty("lx", t.lx);
            out.add(o);
        }
        return out.toString();
    }

    private String pddUrl(User u) {
        JsonArray list = new JsonArray();
        if (u != null) {
            JsonObject item = new JsonObject();
            item.addProperty("url", seed.pddBaseUrl + u.HYH);
            list.add(item);
        }
        JsonObject inner = new JsonObject();
        inner.add("url_list", list);
        JsonObject o = new JsonObject();
        o.add("rp_promotion_url_generate_response", inner);
        return o.toString();
    }

    private String watchVideo(Map<String, String> f) {
        User u = user(f.get("loginCode"));
        if (u == null) return "fail,用户不存在";
        if (u.videos >= seed.videoLimit) return "fail,任务已完成";
        String lx = f.getOrDefault("lx", "").trim();
        if (!lx.equals("1") && !lx.equals("2")) return "fail,请先观看视频";
        u.videos++;
        u.hyd7d += Integer.parseInt(lx);
        return "success," + lx;
    }

    private String reward(Map<String, String> f) {
        User u = user(f.get("loginCode"));
        if (u == null) return "fail,用户不存在";
        String code = f.getOrDefault("code", "").trim();
        Double money = seed.ads.get(code);
        if (money == null) return "fail,广告不存在";
        if (!u.adsRewarded.add(code)) return "fail,今日已领取";
        u.CanUseMoney = round2(u.CanUseMoney + money);
        return "success," + money(money);
    }

    private static double round2(double d) { return Math.round(d * 100) / 100.0; }

    private static String money(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }
}
