// Stand-in for the app's back end (every API host the app names): one in-memory HTTP server, routed by path and `r`, seeded from seed.json.
package com.selvilio.bxz.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Replies are {"code","msg","data"}: "101" success, "102" refused (Chinese msg), "203" unknown uid/secret.
 * The horoscope route (/872-1) answers in showapi's shape instead. Lists are paged by 10.
 */
public class StubServer implements HttpHandler {
    private static final int PAGE = 10;
    // Sign for month m: SIGNS[m - 1] before day CUT[m - 1], else SIGNS[m].
    private static final String[] SIGNS = {"mojie", "shuiping", "shuangyu", "baiyang", "jinniu", "shuangzi",
            "juxie", "shizi", "chunv", "tiancheng", "tianxie", "sheshou", "mojie"};
    private static final int[] CUT = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final int[] DAYS = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    // Picture kinds (a picture path's first segment) and their colours.
    private static final List<String> KINDS = Arrays.asList("head", "img", "expert", "article", "upload", "banner");
    private static final int[] COLOURS = {0x1E88E5, 0xE53935, 0x43A047, 0xFB8C00, 0x8E24AA, 0x00897B};

    private final HttpServer server;
    private final JSONObject seed;
    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> searches = new LinkedHashMap<>();
    private final Map<String, Integer> lastJoke = new HashMap<>();
    /** Paths of the pictures that the seed's data names, e.g. /expert/1.jpg, /img/joke1.jpg. */
    private final Set<String> pictures = new HashSet<>();
    private int seq = 10000;

    /** uid -> {uid, secret, mobile, username, head_photo}. */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** Pay orders {order_number, uid, type, price, product_id (VIP) or qid (question), paid}. Nothing here sets paid. */
    public final List<JSONObject> orders = new ArrayList<>();
    /** Question orders {qid, uid, order_id, price, question, detail, label, expert_id, ask_type, content, connect, status, answer, aid}. */
    public final List<JSONObject> questions = new ArrayList<>();
    /** Complaints {uid, answer_id, text}. */
    public final List<JSONObject> complaints = new ArrayList<>();
    /** Feedback {uid, content, weixin}. */
    public final List<JSONObject> feedback = new ArrayList<>();

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            String text = new String(readAll(in), StandardCharsets.UTF_8);
            seed = JSON.parseObject(text);
            Matcher m = Pattern.compile("\"(?:https?://[^/\"]+)?/?([^\"]*\\.(?:jpg|png))\"").matcher(text);
            while (m.find()) pictures.add("/" + m.group(1));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 18080).url());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code issued to that mobile and not yet used, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(str(mobile).replace(" ", ""));
    }

    /** An expert answers a question: status "1", the answer text and a new answer id. */
    public synchronized void answer(String qid, String text) {
        for (JSONObject q : questions) {
            if (q.getString("qid").equals(qid)) {
                q.put("status", "1");
                q.put("answer", text);
                q.put("aid", String.valueOf(++seq));
            }
        }
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath();
        byte[] picture = picture(path);
        if (picture != null) {
            send(ex, 200, "image/png", picture);
            return;
        }
        String route = path.endsWith("index.php") ? str(p.get("r")) : path.replaceAll("^/+|/+$", "");
        Object reply;
        int status = 200;
        try {
            reply = route(route, p);
            if (reply == null) {
                status = 404;
                reply = no("接口不存在");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = no("服务器错误");
        }
        boolean html = reply instanceof String;
        byte[] out = (html ? (String) reply : JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue))
                .getBytes(StandardCharsets.UTF_8);
        send(ex, status, (html ? "text/html" : "application/json") + "; charset=utf-8", out);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Object route(String r, Map<String, String> p) {
        switch (r) {
            case "qinggan/user/send-sms": return sendSms(p);
            case "qinggan/user/app-login": return login(p);
            case "qinggan/user/check-vip": return checkVip(p);
            case "love/user/cancel": return cancel(p);
            case "qinggan/cate/get-list": return ok(seed.getJSONArray("chat_cates"));
            case "qinggan/cate/get-keyword-list": return hotWords();
            case "qinggan/cate/get-keyword": return keyword(p);
            case "qinggan/vip/get-product": return ok(seed.getJSONArray("products"));
            case "qinggan/vip/make-order-app": return vipOrder(p);
            case "love/order/order-label": return ok(seed.getJSONArray("labels"));
            case "love/order/make-order": return question(p);
            case "love/order/order-list": return orderList(p);
            case "love/order/order-info": return orderInfo(p);
            case "love/order/comment": return comment(p);
            case "love/order/order-query": return orderQuery(p);
            case "love/article/question-list": return articleFeed(p);
            case "love/article/article-info": return article(p);
            case "love/article/get-teacher-info": return teacher(p);
            case "love/user/teacher-list": return teachers(p);
            case "qinggan/article/get-article-one": return courseTree(p);
            case "qinggan/article/get-cate-list": return courseCates(p);
            case "qinggan/article/get-article-list": return courses(p);
            case "qinggan/article/view": return view(p);
            case "qinggan/user/get-mi": return riddles(p);
            case "qinggan/user/get-funny": return joke(p);
            case "qinggan/user/get-poem": return poem(p);
            case "872-1": return star(p);
            case "share": return share(p);
            case "": return feedback(p);
            default: return null;
        }
    }

    /** A solid square PNG in its kind's colour for a picture the data or a user's head photo names, else null (then 404). */
    private byte[] picture(String path) throws IOException {
        if (!pictures.contains(path) && !(path.matches("/head/\\d+\\.png") && users.containsKey(path.replaceAll("\\D", "")))) {
            return null;
        }
        int[] pixels = new int[32 * 32];
        // Every picture is a generated 32×32 square in one colour, chosen by the path's first
        // segment, never the real image.
        Arrays.fill(pixels, COLOURS[KINDS.indexOf(path.split("/")[1])]);
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 32, 32, pixels, 0, 32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- account ----

    private JSONObject sendSms(Map<String, String> p) {
        String mobile = str(p.get("mobile")).replace(" ", "");
        if (!mobile.matches("1\\d{10}")) return no("请输入正确的手机号");
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, code);
        // The code is printed to standard output and kept for lastCode and login; no text message
        // is sent. A second request for the same mobile replaces the first code.
        System.out.println("SMS code for " + mobile + ": " + code);
        return reply("101", "验证码已发送", null);
    }

    private JSONObject login(Map<String, String> p) {
        String mobile = str(p.get("mobile")).replace(" ", "");
        String code = codes.get(mobile);
        if (code == null || !code.equals(str(p.get("code")).trim())) return no("验证码错误");
        codes.remove(mobile);
        JSONObject u = null;
        for (JSONObject x : users.values()) if (x.getString("mobile").equals(mobile)) u = x;
        if (u == null) {
            u = new JSONObject(true);
            u.put("uid", String.valueOf(++seq));
            u.put("secret", UUID.randomUUID().toString().replace("-", ""));
            u.put("mobile", mobile);
            u.put("username", "用户" + mobile.substring(7));
            u.put("head_photo", "http://img.example/head/" + u.getString("uid") + ".png");
            users.put(u.getString("uid"), u);
        }
        return reply("101", "登录成功", pick(u, "uid", "secret", "username", "head_photo"));
    }

    private JSONObject checkVip(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) return denied();
        String vip = "0";
        for (JSONObject o : orders) {
            if (o.getString("uid").equals(u.getString("uid")) && o.containsKey("product_id") && o.getBooleanValue("paid")) vip = "1";
        }
        JSONObject d = new JSONObject();
        d.put("vip", vip);
        return ok(d);
    }

    private JSONObject cancel(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) return denied();
        users.remove(u.getString("uid"));
        return reply("101", "账号已注销", null);
    }

    private JSONObject feedback(Map<String, String> p) {
        String content = str(p.get("content")).trim();
        if (content.isEmpty()) return no("请填写反馈内容");
        JSONObject f = new JSONObject(true);
        f.put("uid", str(p.get("uid")));
        f.put("content", content);
        f.put("weixin", str(p.get("weixin")).trim());
        feedback.add(f);
        return reply("101", "感谢您的反馈", null);
    }

    // ---- chat scripts ----

    private JSONObject hotWords() {
        List<String> words = new ArrayList<>(searches.keySet());
        words.sort((a, b) -> searches.get(b) - searches.get(a));
        for (Object w : seed.getJSONArray("hot_words")) if (!words.contains(w)) words.add((String) w);
        JSONArray data = new JSONArray();
        for (String w : words.subList(0, Math.min(PAGE, words.size()))) {
            JSONObject o = new JSONObject();
            o.put("word", w);
            data.add(o);
        }
        return ok(data);
    }

    /** Dialogs whose text holds key_word or that belong to cate_id; a page-1 keyword found in the text counts for the hot words. */
    private JSONObject keyword(Map<String, String> p) {
        String key = str(p.get("key_word")).trim(), cate = str(p.get("cate_id")).trim();
        List<Object> found = new ArrayList<>();
        boolean keyFound = false;
        for (Object o : seed.getJSONArray("dialogs")) {
            JSONObject d = (JSONObject) o;
            JSONArray lines = d.getJSONArray("lines");
            boolean inText = false;
            JSONArray dialog = new JSONArray();
            for (int i = 0; i < lines.size(); i++) {
                inText |= !key.isEmpty() && lines.getString(i).contains(key);
                JSONObject line = new JSONObject(true);
                line.put("sex", i % 2 == 0 ? "2" : "1");
                line.put("content", lines.getString(i));
                dialog.add(line);
            }
            keyFound |= inText;
            if (inText || !cate.isEmpty() && cate.equals(d.getString("cate_id"))) found.add(dialog);
        }
        if (keyFound && page(p) == 1) searches.put(key, searches.getOrDefault(key, 0) + 1);
        List<Object> rows = paged(found, p);
        return rows.isEmpty() ? no("暂无相关话术") : ok(rows);
    }

    // ---- orders and payment ----

    private JSONObject vipOrder(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) return denied();
        JSONObject product = find(seed.getJSONArray("products"), "product_id", p.get("product_id"));
        if (product == null) return no("商品不存在");
        JSONObject order = newOrder(u, p.get("type"), product.getString("price"));
        order.put("product_id", product.getString("product_id"));
        return reply("101", "下单成功", payData(order, "会员" + product.getString("remark")));
    }

    /** Stores an unanswered question with its (unpaid) order; replies with the pay data for `type` as make-order-app does. */
    private JSONObject question(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) return denied();
        String text = str(p.get("text")).trim(), detail = str(p.get("detail")).trim();
        if (text.isEmpty() || detail.isEmpty()) return no("请填写问题和详细描述");
        JSONObject order = newOrder(u, p.get("type"), str(p.get("price")));
        JSONObject q = new JSONObject(true);
        q.put("qid", String.valueOf(++seq));
        q.put("uid", u.getString("uid"));
        q.put("order_id", order.getString("order_number"));
        q.put("price", order.getString("price"));
        q.put("question", text);
        q.put("detail", detail);
        for (String k : new String[]{"label", "expert_id", "ask_type", "content", "connect"}) q.put(k, str(p.get(k)));
        q.put("status", "0");
        q.put("answer", "");
        q.put("aid", "");
        questions.add(q);
        order.put("qid", q.getString("qid"));
        JSONObject data = payData(order, "情感咨询");
        data.put("qid", q.getString("qid"));
        return reply("101", "提交成功", data);
    }

    private JSONObject newOrder(JSONObject u, String type, String price) {
        JSONObject o = new JSONObject(true);
        o.put("order_number", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq));
        o.put("uid", u.getString("uid"));
        o.put("type", "2".equals(type) ? "2" : "1");
        o.put("price", price);
        o.put("paid", false);
        orders.add(o);
        return o;
    }

    /** Type 1: Alipay's signed orderString; type 2: WeChat's PayReq fields. Both carry order_number. */
    private JSONObject payData(JSONObject order, String subject) {
        String no = order.getString("order_number");
        JSONObject d = new JSONObject(true);
        d.put("order_number", no);
        if ("1".equals(order.getString("type"))) {
            String s = "method=alipay.trade.app.pay&out_trade_no=" + no + "&total_amount=" + order.getString("price")
                    + "&subject=" + enc(subject);
            // This only looks like an Alipay orderString: it has no app_id, biz_content, charset
            // or sign_type, and its sign is a bare MD5 of the fields. Alipay's app payment expects
            // those fields signed with the merchant's RSA key, so the Alipay SDK cannot complete a
            // payment with it.
            d.put("orderString", s + "&sign=" + md5(s));
        } else {
            String ts = String.valueOf(System.currentTimeMillis() / 1000), nonce = md5(no + random.nextLong()).substring(0, 16);
            d.put("prepayId", "wx" + no);
            d.put("partnerId", "1900000109");
            d.put("packageValue", "Sign=WXPay");
            d.put("timeStamp", ts);
            d.put("nonceStr", nonce);
            // These are look-alike fields too. partnerId is fixed, and the prepay id is built from
            // the order number instead of coming from WeChat Pay's unified order. The sign is an
            // MD5 without the merchant API key that WeChat Pay's MD5 signing appends.
            d.put("sign", md5("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=wx" + no
                    + "&timestamp=" + ts).toUpperCase());
        }
        return d;
    }

    private JSONObject orderQuery(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) return denied();
        for (JSONObject o : orders) {
            if (o.getString("order_number").equals(p.get("order_number")) && o.getString("uid").equals(u.getString("uid"))) {
                // No request marks an order paid here. A fresh order therefore answers 订单未支付
                // (102), and check-vip stays "0", until code holding the public orders list sets
                // paid to true.
                return o.getBooleanValue("paid") ? reply("101", "支付成功", null) : no("订单未支付");
            }
        }
        return no("订单不存在");
    }

    private JSONObject orderList(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) return denied();
        List<Object> mine = new ArrayList<>();
        for (JSONObject q : questions) {
            if (q.getString("uid").equals(u.getString("uid"))) mine.add(pick(q, "qid", "order_id", "price", "question", "status", "answer"));
        }
        Collections.reverse(mine);
        List<Object> rows = paged(mine, p);
        return rows.isEmpty() ? no("暂无咨询记录") : ok(rows);
    }

    private JSONObject orderInfo(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) return denied();
        for (JSONObject q : questions) {
            if (q.getString("qid").equals(p.get("qid")) && q.getString("uid").equals(u.getString("uid"))) {
                JSONObject d = pick(q, "question", "detail", "answer", "label", "aid");
                JSONObject label = find(seed.getJSONArray("labels"), "type_key", q.getString("label"));
                if (label != null) d.put("label", label.getString("type_val"));
                return ok(d);
            }
        }
        return no("咨询不存在");
    }

    private JSONObject comment(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) return denied();
        String text = str(p.get("text")).trim();
        if (text.isEmpty()) return no("请输入吐槽内容");
        JSONObject c = new JSONObject(true);
        c.put("uid", u.getString("uid"));
        c.put("answer_id", str(p.get("answer_id")));
        c.put("text", text);
        complaints.add(c);
        return reply("101", "吐槽成功，我们会尽快处理", null);
    }

    // ---- articles and experts ----

    private JSONObject articleFeed(Map<String, String> p) {
        List<Object> rows = new ArrayList<>();
        for (Object a : paged(seed.getJSONArray("articles"), p)) rows.add(articleRow((JSONObject) a));
        JSONObject d = new JSONObject(true);
        d.put("article_list", rows);
        d.put("banner", seed.getJSONArray("banners"));
        d.put("dd_data", seed.getJSONArray("labels").subList(0, 4));
        return ok(d);
    }

    private static JSONObject articleRow(JSONObject a) {
        return pick(a, "aid", "tid", "pic", "content", "title", "create_time", "label");
    }

    private JSONObject article(Map<String, String> p) {
        JSONObject a = find(seed.getJSONArray("articles"), "aid", p.get("aid"));
        if (a == null) return no("文章不存在");
        JSONObject e = find(seed.getJSONArray("experts"), "tid", a.getString("tid"));
        JSONObject d = new JSONObject(true);
        d.put("article", pick(a, "title", "content", "create_time"));
        // The link points at this server's loopback address, so the shared page opens only on the
        // machine that runs it.
        d.put("share_url", url() + "/share?aid=" + a.getString("aid"));
        d.put("expert", e == null ? null : pick(e, "name", "title", "icon", "price", "fens", "wx_char", "collects"));
        return ok(d);
    }

    private JSONObject teacher(Map<String, String> p) {
        JSONObject e = find(seed.getJSONArray("experts"), "tid", p.get("tid"));
        if (e == null) return no("咨询师不存在");
        List<Object> mine = new ArrayList<>();
        for (Object a : seed.getJSONArray("articles")) {
            if (e.getString("tid").equals(((JSONObject) a).getString("tid"))) mine.add(articleRow((JSONObject) a));
        }
        JSONObject d = new JSONObject(true);
        d.put("share_url", url() + "/share?tid=" + e.getString("tid"));
        d.put("expert", pick(e, "name", "title", "price", "voice_price", "video_price", "detail", "icon"));
        d.put("article", paged(mine, p));
        return ok(d);
    }

    /** Experts offering consult type `type` (all when empty). */
    private JSONObject teachers(Map<String, String> p) {
        String type = str(p.get("type"));
        List<Object> rows = new ArrayList<>();
        for (Object o : seed.getJSONArray("experts")) {
            JSONObject e = (JSONObject) o;
            if (type.isEmpty() || e.getJSONArray("types").contains(type)) {
                rows.add(pick(e, "tid", "icon", "name", "detail", "price", "voice_price", "video_price", "label"));
            }
        }
        return ok(paged(rows, p));
    }

    /** The page that share_url points at. */
    private String share(Map<String, String> p) {
        JSONObject a = find(seed.getJSONArray("articles"), "aid", p.get("aid"));
        if (a != null) return html(a.getString("title"), a.getString("content"));
        JSONObject e = find(seed.getJSONArray("experts"), "tid", p.get("tid"));
        return e == null ? html("页面不存在", "") : html(e.getString("name") + " · " + e.getString("title"), e.getString("detail"));
    }

    // ---- courses ----

    private List<JSONObject> courseCatesOf(String pid) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : seed.getJSONArray("course_cates")) {
            if (((JSONObject) o).getString("pid").equals(pid)) list.add(pick((JSONObject) o, "id", "pid", "cate_name", "little_name", "cover"));
        }
        return list;
    }

    private List<Object> coursesOf(String cateId) {
        List<Object> list = new ArrayList<>();
        for (Object o : seed.getJSONArray("courses")) {
            if (((JSONObject) o).getString("cate_id").equals(cateId)) list.add(pick((JSONObject) o, "id", "title", "cover", "tags", "user"));
        }
        return list;
    }

    private JSONObject courseTree(Map<String, String> p) {
        if (!"2".equals(p.get("type"))) return no("暂无分类");
        List<JSONObject> tree = courseCatesOf("0");
        for (JSONObject c : tree) c.put("child", courseCatesOf(c.getString("id")));
        return ok(tree);
    }

    private JSONObject courseCates(Map<String, String> p) {
        List<JSONObject> subs = courseCatesOf(str(p.get("id")));
        if (subs.isEmpty()) return no("分类不存在");
        for (JSONObject c : subs) {
            c.put("page", page(p));
            c.put("article", paged(coursesOf(c.getString("id")), p));
        }
        return ok(subs);
    }

    private JSONObject courses(Map<String, String> p) {
        List<Object> rows = paged(coursesOf(str(p.get("cate_id"))), p);
        return rows.isEmpty() ? no("暂无课程") : ok(rows);
    }

    private String view(Map<String, String> p) {
        JSONObject c = find(seed.getJSONArray("courses"), "id", p.get("id"));
        return c == null ? html("课程不存在", "") : html(c.getString("title"), c.getString("content"));
    }

    // ---- chat tools ----

    private JSONObject riddles(Map<String, String> p) {
        JSONArray all = seed.getJSONObject("riddles").getJSONArray(str(p.get("typeId")));
        if (all == null) return no("暂无该类谜语");
        List<Object> rows = new ArrayList<>();
        for (Object o : paged(all, p)) {
            JSONObject r = new JSONObject(true);
            r.put("title", ((JSONArray) o).getString(0));
            r.put("answer", ((JSONArray) o).getString(1));
            rows.add(r);
        }
        return rows.isEmpty() ? no("没有更多谜语了") : ok(rows);
    }

    /** Type 1: an image path, type 2: HTML text; never the one served just before for that type. */
    private JSONObject joke(Map<String, String> p) {
        String type = str(p.get("type"));
        JSONArray all = seed.getJSONObject("jokes").getJSONArray(type);
        if (all == null) return no("笑话类型不正确");
        Integer last = lastJoke.get(type);
        int i;
        do {
            i = random.nextInt(all.size());
        } while (last != null && i == last && all.size() > 1);
        lastJoke.put(type, i);
        return ok(all.getString(i));
    }

    /**
     * One line of `num` characters per key character, placed by `type`: 1 first, 2 last, 3 middle,
     * 4 rising (line i at position i), 5 falling (line i at position num-1-i), wrapping around.
     * Rhyming line ends come from one seed rhyme group; yayuntype picks the lines: 1 even lines,
     * 2 even lines with the group moving on every four lines, 3 lines one, two, four (then even lines).
     * The same request gives the same poem.
     */
    private JSONObject poem(Map<String, String> p) {
        int num = toInt(p.get("num")), type = toInt(p.get("type")), yy = toInt(p.get("yayuntype"));
        String key = str(p.get("key")).replaceAll("[\\s\\p{P}]", "");
        if (num != 5 && num != 7 || type < 1 || type > 5 || yy < 1 || yy > 3) return no("请选择五言或七言、藏字方式和押韵方式");
        if (key.isEmpty()) return no("请输入要藏的字");
        JSONObject seedPoem = seed.getJSONObject("poem");
        String pool = seedPoem.getString("pool");
        JSONArray rhymes = seedPoem.getJSONArray("rhymes");
        Random rnd = new Random((key + num + type + yy).hashCode());
        int group = rnd.nextInt(rhymes.size());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < key.length(); i++) {
            char[] line = new char[num];
            for (int j = 0; j < num; j++) line[j] = pool.charAt(rnd.nextInt(pool.length()));
            if (i % 2 == 1 || yy == 3 && i == 0) {
                String g = rhymes.getString(yy == 2 ? (group + i / 4) % rhymes.size() : group);
                line[num - 1] = g.charAt(rnd.nextInt(g.length()));
            }
            int at = type == 1 ? 0 : type == 2 ? num - 1 : type == 3 ? num / 2 : type == 4 ? i % num : num - 1 - i % num;
            line[at] = key.charAt(i);
            sb.append(line).append(i % 2 == 1 || i == key.length() - 1 ? "。" : "，");
        }
        return ok(sb.toString());
    }

    /** showapi star luck: sign from MMDD, the period asked by needTomorrow/needWeek/needMonth/needYear (else day). */
    private JSONObject star(Map<String, String> p) {
        String date = str(p.get("date")).trim();
        int m = date.matches("\\d{4}") ? Integer.parseInt(date.substring(0, 2)) : 0;
        int day = m > 0 ? Integer.parseInt(date.substring(2)) : 0;
        JSONObject r = new JSONObject(true);
        if (m < 1 || m > 12 || day < 1 || day > DAYS[m - 1]) {
            r.put("showapi_res_code", -1);
            r.put("showapi_res_error", "日期格式错误，应为MMDD");
            r.put("showapi_res_body", new JSONObject());
            return r;
        }
        String sign = SIGNS[day < CUT[m - 1] ? m - 1 : m];
        String period = "1".equals(p.get("needTomorrow")) ? "tomorrow" : "1".equals(p.get("needWeek")) ? "week"
                : "1".equals(p.get("needMonth")) ? "month" : "1".equals(p.get("needYear")) ? "year" : "day";
        JSONObject texts = seed.getJSONObject("star");
        String word = texts.getJSONObject("period_words").getString(period);
        // Forecast texts are drawn from the seed's options by a Random seeded with sign, period
        // and today's date. Everyone with the same sign and period therefore gets the same text
        // all day. showapi returns its own written forecasts instead.
        Random rnd = new Random((sign + period + LocalDate.now()).hashCode());
        JSONObject s = new JSONObject(true);
        for (String f : new String[]{"general_txt", "love_txt", "work_txt", "money_txt", "health_txt", "day_notice",
                "lucky_color", "lucky_direction", "lucky_time", "lucky_day"}) {
            JSONArray options = texts.getJSONArray(f);
            s.put(f, options.getString(rnd.nextInt(options.size())).replace("{p}", word));
        }
        for (String f : new String[]{"summary_star", "love_star", "work_star", "money_star"}) s.put(f, String.valueOf(1 + rnd.nextInt(5)));
        s.put("lucky_num", String.valueOf(rnd.nextInt(10)));
        s.put("grxz", texts.getJSONArray("names").getString(rnd.nextInt(12)));
        JSONObject body = new JSONObject(true);
        body.put("star", sign);
        body.put(period, s);
        body.put("ret_code", 0);
        r.put("showapi_res_code", 0);
        r.put("showapi_res_error", "");
        r.put("showapi_res_body", body);
        return r;
    }

    // ---- helpers ----

    private JSONObject user(Map<String, String> p) {
        JSONObject u = users.get(str(p.get("uid")));
        return u != null && u.getString("secret").equals(p.get("secret")) ? u : null;
    }

    private static JSONObject reply(String code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    private static JSONObject ok(Object data) {
        return reply("101", "请求成功", data);
    }

    private static JSONObject no(String msg) {
        return reply("102", msg, null);
    }

    private static JSONObject denied() {
        return reply("203", "用户不存在或登录已失效，请重新登录", null);
    }

    private static JSONObject pick(JSONObject o, String... keys) {
        JSONObject r = new JSONObject(true);
        for (String k : keys) r.put(k, o.get(k));
        return r;
    }

    private static JSONObject find(JSONArray list, String key, Object value) {
        for (Object o : list) if (((JSONObject) o).getString(key).equals(value)) return (JSONObject) o;
        return null;
    }

    private static int page(Map<String, String> p) {
        return Math.max(1, toInt(p.get("page")));
    }

    private static <T> List<T> paged(List<T> all, Map<String, String> p) {
        int from = (page(p) - 1) * PAGE;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(str(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static void parse(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
