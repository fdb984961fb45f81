/* Stand-in for the app's server: every endpoint the app calls, answered as {code, message, content} in
   the shape its caller parses, computed from the request, from data.json and from the accounts and
   records kept in memory. Also the suggestion service's /sug, WeChat's code-for-user step (/sns/...) for the
   codes the WeChat stand-in handed out, solid-colour images, plain shop pages. */
package cn.vallaren.shengqian.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

final class StubApi {
    static final String SHOP = "http://api.shop.example:9998";
    private static final String IMG = "http://images.example";
    private static final long DAY = 86400000L;

    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    volatile long shift;
    private final JSONObject data;
    private final List<JSONObject> goods = new ArrayList<>();
    private final Map<String, JSONObject> byId = new HashMap<>(), subs = new HashMap<>(), catOfSub = new HashMap<>(),
            brandOf = new HashMap<>(), coupons = new HashMap<>();
    private final Map<String, Integer> sold = new HashMap<>(), taken = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    /** Status and body that a test gave for the next request on a path, in place of the computed reply. */
    final Map<String, Object[]> answers = new HashMap<>();
    private final Map<String, Map<String, String>> weixinTokens = new HashMap<>();
    private final Random random = new Random();

    static final class User {
        String id, token, phone, password, openId, nick, head, birthday = "", styles = "", shopping = "";
        int gender, age, score;
        long tokenTime;
        boolean notice = true;
        final Set<LocalDate> signs = new TreeSet<>();
        final Set<String> reminds = new HashSet<>();
        final List<JSONObject> ledger = new ArrayList<>(), coupons = new ArrayList<>(), records = new ArrayList<>(),
                suggestions = new ArrayList<>();
    }

    StubApi() {
        try (InputStream in = StubApi.class.getResourceAsStream("data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JSONObject c : list(data.getJSONArray("categories"))) {
            for (JSONObject s : list(c.getJSONArray("subs"))) {
                subs.put(s.getString("id"), s);
                catOfSub.put(s.getString("id"), c);
            }
        }
        for (JSONObject g : list(data.getJSONArray("goods"))) {
            goods.add(g);
            byId.put(g.getString("id"), g);
        }
        for (JSONObject b : list(data.getJSONArray("brands"))) {
            for (Object id : b.getJSONArray("goods")) {
                brandOf.put(id.toString(), b);
            }
            for (JSONObject c : list(b.getJSONArray("coupons"))) {
                coupons.put(c.getString("id"), b);
            }
        }
    }

    synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        String path = uri.getPath(), type = "application/json;charset=utf-8";
        byte[] body = ex.getRequestBody().readAllBytes(), out;
        Map<String, String> p = new LinkedHashMap<>();
        parse(uri.getRawQuery(), p);
        int status = 200;
        synchronized (this) {
            if (host.startsWith("images.")) {
                type = "image/png";
                out = image(path);
            } else if (path.startsWith("/shop/") || path.startsWith("/voucher/")) {
                type = "text/html;charset=utf-8";
                out = page(path, p).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/download/")) {
                type = "application/vnd.android.package-archive";
                out = ("stand-in package " + path).getBytes(StandardCharsets.UTF_8);
            } else if (expired(ex.getRequestHeaders().getFirst("token"), ex.getRequestHeaders().getFirst("userId"))) {
                status = 401;
                out = JSON.toJSONString(reply(401, "登录已过期", null)).getBytes(StandardCharsets.UTF_8);
            } else {
                parse(new String(body, StandardCharsets.UTF_8), p);
                received.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
                Object r;
                Object[] given = answers.remove(path);
                try {
                    r = given != null ? null : api(path, p);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    r = reply(500, e.toString(), null);
                    status = 500;
                }
                status = given != null ? (Integer) given[0] : r == null ? 404 : status;
                out = given != null ? ((String) given[1]).getBytes(StandardCharsets.UTF_8)
                        : JSON.toJSONString(r == null ? reply(404, "no such endpoint: " + path, null) : r)
                        .getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object api(String path, Map<String, String> p) {
        User u = users.get(p.getOrDefault("userId", ""));
        if (u == null && (path.matches("/user/(info|update|getStyle|setStyle|sign.*|scoreList|coupon/list)")
                || path.startsWith("/browserRecords/") || path.equals("/item/quan/myCoupon"))) {
            return fail("请先登录");
        }
        String kw;
        JSONObject g = byId.get(p.getOrDefault("itemId", p.getOrDefault("productId", "")));
        JSONObject b = byId(data.getJSONArray("brands"), p.get("brandId"));
        List<JSONObject> list;
        switch (path) {
            // the suggestion service (https://suggest.taobao.com/sug), no envelope
            case "/sug":
                String q = p.getOrDefault("q", "").toLowerCase();
                Set<String> words = new LinkedHashSet<>();
                data.getJSONArray("hotWords").forEach(w -> words.add(w.toString().replace("_hot", "")));
                subs.values().forEach(s -> s.getJSONArray("keywords").forEach(w -> words.add(w.toString())));
                goods.forEach(x -> words.add(x.getString("name")));
                JSONArray result = new JSONArray();
                words.stream().filter(w -> !q.isEmpty() && w.toLowerCase().contains(q))
                        .sorted(Comparator.comparing(w -> w.toLowerCase().startsWith(q) ? 0 : 1)).limit(10)
                        .forEach(w -> result.add(Arrays.asList(w, String.valueOf(search(w).size()))));
                return obj("result", result);

            // WeChat's sign-in server (https://api.weixin.qq.com/sns/...), no envelope
            case "/sns/oauth2/access_token":
                Map<String, String> account = WXAPIFactory.accountOf(p.get("code"));
                if (account == null) {
                    return obj("errcode", 40029, "errmsg", "invalid code");
                }
                String token = UUID.randomUUID().toString();
                weixinTokens.put(token, account);
                return obj("access_token", token, "expires_in", 7200, "openid", account.get("openid"), "scope", "snsapi_userinfo");
            case "/sns/userinfo":
                account = weixinTokens.get(p.getOrDefault("access_token", ""));
                if (account == null || !account.get("openid").equals(p.get("openid"))) {
                    return obj("errcode", 40014, "errmsg", "invalid access_token");
                }
                return obj("openid", account.get("openid"), "nickname", account.get("nickname"),
                        "sex", num(account.get("sex"), 0), "headimgurl", account.get("headimgurl"));

            // home, categories, search
            case "/homePage/load":
                return ok(data.get("loading"));
            case "/homePage/topPage":
                return ok(obj("androidJs", "", "androidCouponJs", "", "androidTaoBaoJs", "", "androidBaichuanFlag", "0",
                        "tbAndroidClientSwitch", "1", "tbSwitch", "1", "tbAndroidStatus", "0", "serachUrl", SHOP + "/shop/search.html",
                        "isChangeKeyword", 0, "share", data.get("share"), "bannerList", banners("0"),
                        "activityBanner", list(data.getJSONArray("activity")).stream().map(a -> with(a, "pic1", IMG + "/activity/" + a.get("id") + ".png")).collect(Collectors.toList()),
                        "diyList", list(data.getJSONArray("diy")).stream().map(d -> with(d, "pic1", IMG + "/diy/" + d.get("topos") + ".png")).collect(Collectors.toList()),
                        "brandShopList", list(data.getJSONArray("brands")).stream().map(this::brandShop).collect(Collectors.toList()),
                        "realGoods", items(sorted(new ArrayList<>(goods), 3).subList(0, 10)), "seckillBannerDto", seckillBanner()));
            case "/homePage/bottomPage":
                String cat = p.getOrDefault("categoryId", "0");
                JSONArray categories = new JSONArray();
                categories.add(obj("categoryId", "0", "categoryName", data.get("featured"), "iconUrl", IMG + "/category/0.png"));
                JSONArray second = new JSONArray();
                for (JSONObject c : list(data.getJSONArray("categories"))) {
                    categories.add(obj("categoryId", c.get("id"), "categoryName", c.get("name"), "iconUrl", IMG + "/category/" + c.get("id") + ".png"));
                    for (JSONObject s : list(c.getJSONArray("subs"))) {
                        if (c.getString("id").equals(cat)) {
                            second.add(obj("categoryId", s.get("id"), "categoryName", s.get("name"), "iconUrl", IMG + "/category/" + s.get("id") + ".png"));
                        }
                    }
                }
                return ok(obj("goodsList", items(page(sorted(goodsIn(cat), num(p.get("type"), 1)), p, "pageNumber")),
                        // the goods list's banner rows are brand banners: a picture over the brand's goods
                        "bannerList", num(p.get("pageNumber"), 1) == 1 ? banners(cat).stream().filter(x -> ((JSONObject) x).getIntValue("brandId") != 0)
                                .collect(Collectors.toCollection(JSONArray::new)) : new JSONArray(),
                        "categoryList", categories, "secondCategoryList", second));
            case "/category/search":
                return ok(list(data.getJSONArray("categories")).stream().map(c -> obj("type", c.get("name"), "categoryId", c.get("id"),
                        "keys", list(c.getJSONArray("subs")).stream().flatMap(s -> s.getJSONArray("keywords").stream())
                                .map(k -> obj("name", k, "pic", IMG + "/key/" + Math.abs(k.hashCode()) + ".png")).collect(Collectors.toList())))
                        .collect(Collectors.toList()));
            case "/item/search/keyWords":
                return ok(String.join(",", data.getJSONArray("hotWords").toJavaList(String.class)));
            case "/item/searchList":
                list = sorted(search(kw = p.getOrDefault("keyWord", "")), num(p.get("type"), 1));
                JSONArray rem = num(p.get("pageNo"), 1) == 1 && list.isEmpty() ? items(sorted(new ArrayList<>(goods), 2).subList(0, 6)) : new JSONArray();
                int size = Math.max(1, num(p.get("pageSize"), 20));
                return ok(obj("isChangeKeyword", 0, "pageCount", (list.size() + size - 1) / size, "keywords", related(list, kw),
                        "list", items(page(list, p, "pageNo")), "rem_list", rem, "remGoods", rem));
            case "/media/searchKey":
                kw = p.getOrDefault("searchKey", "");
                for (JSONObject l : list(data.getJSONArray("landing"))) {
                    if (l.getString("searchKey").equals(kw)) {
                        return ok(l);
                    }
                }
                return ok(obj("mediaName", "", "searchKey", kw, "landingPage", "", "pageName", ""));
            case "/diyCategory/goodsList":
                cat = p.getOrDefault("categoryId", "");
                list = goodsIn(cat);
                JSONObject named = subs.containsKey(cat) ? subs.get(cat) : byId(data.getJSONArray("categories"), cat);
                return special("category", named != null ? named.getString("name") : data.getString("featured"), list, p, related(list, ""));
            case "/relateSpecial/goodsList":
                list = g == null ? new ArrayList<>() : goodsIn(g.getString("sub"));
                list.remove(g);
                return special("item", g == null ? "" : subs.get(g.getString("sub")).getString("name"), list, p, related(list, ""));
            case "/relateSpecial/keyWordsList":
                list = sorted(search(kw = p.getOrDefault("keyword", "")), num(p.get("type"), 1));
                return special("keyword", kw, list, p, related(list, kw));
            case "/item/alike/list":
                list = g == null ? new ArrayList<>() : goodsIn(g.getString("sub"));
                list.remove(g);
                return ok(items(page(list, p, "pageNo")));
            case "/item/list":
                return ok(items(page(sorted(new ArrayList<>(goods), 2), p, "pageNo")));
            case "/item/realTimeSale/list":
                JSONArray real = items(page(sorted(new ArrayList<>(goods), 3), p, "pageNo"));
                for (int i = 0; i < real.size(); i++) {
                    real.getJSONObject(i).put("eventCode", (num(p.get("pageNo"), 1) - 1) * num(p.get("pageSize"), 20) + i + 1);
                }
                return ok(obj("lastTime", 3600 - clock().toSecondOfDay() % 3600, "list", real));
            case "/item/detail":
                if (g == null) {
                    // an item off the shelf: the coupon page reads a content without goodsInfo
                    return ok(obj());
                }
                return ok(obj("share", obj("shareUrl", SHOP + "/shop/item.html?id=" + g.get("id"), "shareTitle", g.get("name"),
                                "shareDes", "券后价" + after(g).toPlainString() + "元", "sharePic", IMG + "/goods/" + g.get("id") + ".png"),
                        "goodsInfo", obj("itemId", g.get("id"), "itemCouponUrl", SHOP + "/shop/coupon.html?id=" + g.get("id"),
                                "couponValueNum", g.get("coupon"), "type", num(p.get("type"), 0), "endTime", today() + 8 * DAY, "match", "coupon.html?id=" + g.get("id"),
                                "brandId", brandOf.containsKey(g.getString("id")) ? brandOf.get(g.getString("id")).get("id") : "")));
            case "/item/click/goods":
                if (g != null) {
                    g.put("clicks", g.getIntValue("clicks") + 1);
                }
                return ok(null);
            case "/myLog/userAction":
            case "/user/check/add":
                return ok(null);

            // limited-time sales: the session of the tab (type -1 previous, 0 current, 1 next)
            case "/secKill/list":
                JSONArray sessions = data.getJSONArray("secKill");
                int n = sessions.size(), cur = session(), t = num(p.get("type"), 0), at = ((cur + t) % n + n) % n;
                JSONArray saleGoods = new JSONArray();
                List<JSONObject> entries = list(sessions.getJSONObject(at).getJSONArray("goods"));
                for (int j = 0; j < entries.size(); j++) {
                    JSONObject e = entries.get(j), x = byId.get(e.getString("goods"));
                    String id = String.valueOf((at + 1) * 100 + j + 1);
                    int total = e.getIntValue("total"), done = t == 1 ? 0 : sold.getOrDefault(id, e.getIntValue("sold"));
                    JSONObject brand = brandOf.get(x.getString("id"));
                    // type 1 opens the item's coupon page; a brand's goods (type 0) open the brand's page (shopId)
                    saleGoods.add(obj("id", Integer.valueOf(id), "productId", x.getString("id"), "shopId", brand == null ? "" : brand.get("id"),
                            "type", brand == null ? 1 : 0, "itemName", x.get("name"),
                            "itemMainImg", IMG + "/goods/" + x.get("id") + ".png", "itemPrice", x.get("price"), "couponPrice", e.get("price"),
                            "couponValueNum", x.get("coupon"), "percent", done * 100 / total, "remain", total - done, "total", total,
                            "remind", u != null && u.reminds.contains(id)));
                }
                return ok(obj("title", time(cur - 1) + "," + time(cur) + "," + time(cur + 1), "lastTime", t < 0 ? 0 : secondsToNext(),
                        "currTime", now(), "secKillGoodsList", page(list(saleGoods), p, "pageNo")));
            case "/secKill/notice":
                if (u == null) {
                    return fail("请先登录");
                }
                if ("1".equals(p.get("type"))) {
                    u.reminds.add(p.get("id"));
                } else {
                    u.reminds.remove(p.get("id"));
                }
                return reply(200, "1".equals(p.get("type")) ? "设置提醒成功" : "已取消提醒", null);
            case "/goods/count/add":
                String id = p.getOrDefault("id", "");
                JSONObject e = entry(id);
                if (e != null && sold.getOrDefault(id, e.getIntValue("sold")) < e.getIntValue("total")) {
                    sold.put(id, sold.getOrDefault(id, e.getIntValue("sold")) + 1);
                }
                return ok(null);

            // brands
            case "/brand/list":
                String type = p.getOrDefault("categoryId", "");
                list = list(data.getJSONArray("brands")).stream().filter(x -> type.isEmpty() || type.equals("0") || type.equals(x.getString("type")))
                        .collect(Collectors.toList());
                return ok(obj("brandType", data.get("brandTypes"), "list", page(list, p, "pageNo").stream()
                        .map(x -> brand(x, brandGoods(x).subList(0, Math.min(num(p.get("goodsSize"), 3), brandGoods(x).size())))).collect(Collectors.toList())));
            case "/brand/detail":
                return b == null ? fail("品牌不存在") : ok(brand(b, page(brandGoods(b), p, "pageNo")));
            case "/brand/goods/detail":
                b = g == null ? null : brandOf.get(g.getString("id"));
                if (b == null) {
                    return fail("商品不在品牌活动中");
                }
                return ok(obj("url", SHOP + "/shop/coupon.html?id=" + g.get("id"), "endTime", brandEnd(b), "lastTime", now(),
                        "couponValueNum", g.getString("coupon"), "couponList", brandCoupons(b)));
            case "/brand/isShelf":
                return b != null && brandEnd(b) > now() ? ok(null) : fail("活动已结束");
            case "/brandShop/list":
                return ok(page(list(data.getJSONArray("brands")), p, "pageNo").stream().map(this::brandShop).collect(Collectors.toList()));

            // accounts
            case "/user/sms/send":
                String phone = p.getOrDefault("phoneNumber", "");
                if (!phone.matches("1\\d{10}")) {
                    return fail("手机号格式不正确");
                }
                if ("1".equals(p.get("type")) && byPhone(phone) == null) {
                    return fail("该手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[stub server] SMS code for " + phone + ": " + code);
                return reply(200, "验证码已发送", null);
            case "/user/register":
                phone = p.getOrDefault("phoneNumber", "");
                if (!p.getOrDefault("openId", "").isEmpty()) {
                    u = users.values().stream().filter(x -> p.get("openId").equals(x.openId)).findFirst().orElse(null);
                    if (u == null) {
                        u = newUser(null, p.get("nick"));
                        u.openId = p.get("openId");
                        u.head = p.getOrDefault("avatar", u.head);
                    }
                } else if (phone.isEmpty() || !p.getOrDefault("code", "").equals(smsCodes.get(phone))) {
                    return fail("验证码错误");
                } else {
                    u = byPhone(phone) != null ? byPhone(phone) : newUser(phone, p.get("nick"));
                    u.password = p.get("password");
                }
                u.gender = num(p.get("gender"), u.gender);
                u.age = num(p.get("age_groups"), u.age);
                u.token = UUID.randomUUID().toString();
                u.tokenTime = now();
                return ok(userData(u));
            case "/user/login":
                u = byPhone(p.getOrDefault("phoneNumber", ""));
                if (u == null) {
                    return fail("该手机号未注册");
                }
                if (!String.valueOf(p.get("password")).equals(u.password)) {
                    return fail("密码错误");
                }
                u.token = UUID.randomUUID().toString();
                u.tokenTime = now();
                return ok(userData(u));
            case "/user/password/reset":
                phone = p.getOrDefault("phoneNumber", "");
                u = byPhone(phone);
                if (!p.getOrDefault("code", "").equals(smsCodes.get(phone))) {
                    return fail("验证码错误");
                }
                if (u == null) {
                    return fail("该手机号未注册");
                }
                if (!String.valueOf(p.get("password")).equals(p.get("password2"))) {
                    return fail("两次输入的密码不一致");
                }
                u.password = p.get("password");
                return reply(200, "密码已重置", null);
            case "/user/info":
                return ok(userData(u));
            case "/user/update":
                u.head = p.getOrDefault("avatar", "").isEmpty() ? u.head : p.get("avatar");
                u.birthday = p.getOrDefault("birthday", "").isEmpty() ? u.birthday : p.get("birthday");
                u.nick = p.getOrDefault("nickname", "").isEmpty() ? u.nick : p.get("nickname");
                return reply(200, "修改成功", null);
            case "/user/getStyle":
                return ok(obj("gender", u.gender, "ageGroups", u.age, "occupation", styles("styles", u.styles), "shopping", styles("shopping", u.shopping)));
            case "/user/setStyle":
                if ("1".equals(p.get("type"))) {
                    u.gender = num(p.get("gender"), u.gender);
                    u.age = num(p.get("ageGroups"), u.age);
                } else if ("3".equals(p.get("type"))) {
                    u.shopping = p.getOrDefault("style", "");
                } else {
                    u.styles = p.getOrDefault("style", "");
                }
                return reply(200, "设置成功", null);
            case "/user/sign":
                JSONObject gift = null;
                if ("1".equals(p.get("flag"))) {
                    if (u.signs.contains(day())) {
                        return fail("今天已经签到过了");
                    }
                    u.signs.add(day());
                    int streak = streak(u), award = data.getJSONArray("signRewards").getIntValue((streak - 1) % 7);
                    u.score += award;
                    u.ledger.add(0, obj("deposit", award, "comment", "签到奖励", "createTime", String.valueOf(now())));
                    // the gift of a full week's streak comes with a picture, which the app shows in its gift dialog
                    gift = obj("awardNum", award, "topos", 0, "content", "签到奖励", "pic1", streak % 7 == 0 ? IMG + "/gift/week.png" : "", "str1", "签到成功，", "str2", "+" + award,
                            "str3", "券币", "str4", "已连续签到" + streak + "天", "toUrl", "");
                }
                return ok(signContent(u, gift));
            case "/user/sign/notice":
                u.notice = "1".equals(p.get("notice"));
                return reply(200, u.notice ? "已开启签到提醒" : "已关闭签到提醒", null);
            case "/user/scoreList":
                return ok(with(with(data.getJSONObject("score"), "scoreCount", String.valueOf(u.score)), "scoreList", page(u.ledger, p, "pageNo")));
            case "/item/quan/myCoupon":
                u.coupons.add(0, obj("type", p.get("type"), "couponId", p.get("couponId"), "itemId", p.get("itemId"), "time", now()));
                taken.merge(p.getOrDefault("couponId", ""), 1, Integer::sum);
                return reply(200, "领取成功", null);
            case "/user/coupon/list":
                return ok(page(u.coupons, p, "pageNo").stream().map(c -> fetched(c, false)).collect(Collectors.toList()));
            case "/browserRecords/add":
                u.records.removeIf(r -> r.getString("itemId").equals(p.getOrDefault("itemId", "")));
                u.records.add(0, obj("type", p.get("type"), "couponId", p.get("couponId"), "itemId", p.getOrDefault("itemId", ""),
                        "time", now(), "off", p.get("offShelves")));
                return ok(null);
            case "/browserRecords/list":
                return ok(page(u.records, p, "pageNo").stream().map(r -> fetched(r, "1".equals(r.get("off")))).collect(Collectors.toList()));
            case "/user/suggest/add":
                if (p.getOrDefault("content", "").trim().isEmpty()) {
                    return fail("请输入反馈内容");
                }
                if (u != null) {
                    u.suggestions.add(obj("content", p.get("content"), "time", now()));
                }
                return reply(200, "感谢您的反馈", null);
            case "/user/share":
                return ok(data.get("share"));
            case "/app/version":
                JSONObject v = data.getJSONObject("version").clone();
                if (compare(p.getOrDefault("clientVersion", "0"), v.getString("version")) >= 0) {
                    v.put("forceupdate", 0);
                }
                return ok(v);
            default:
                return null;
        }
    }

    // ---- goods ----

    private JSONObject item(JSONObject g) {
        String id = g.getString("id");
        return obj("id", g.getIntValue("id"), "productId", id, "itemId", id, "itemName", g.get("name"), "title", g.get("name"),
                "itemMainImg", IMG + "/goods/" + id + ".png", "pic", IMG + "/goods/" + id + ".png", "hotPic", IMG + "/goods/" + id + "_hot.png",
                "itemPrice", g.get("price"), "salePrice", g.get("price"), "couponPrice", after(g).toPlainString(),
                "couponValue", g.getString("coupon"), "couponValueShow", g.get("coupon") + "元券", "couponValueNum", g.get("coupon"),
                "couponEndTime", LocalDate.ofEpochDay(day().toEpochDay() + 7).toString(),
                "itemCouponUrl", SHOP + "/shop/coupon.html?id=" + id, "taobaokeUrl", SHOP + "/shop/item.html?id=" + id,
                "shareUrl", SHOP + "/shop/item.html?id=" + id, "itemMonthSale", g.get("sales"), "itemClick", g.get("clicks"),
                "platformType", g.get("platform"), "couponType", brandOf.containsKey(id) ? 1 : 0, "matchStatus", 1, "goodsType", 0);
    }

    private JSONArray items(List<JSONObject> list) {
        JSONArray a = new JSONArray();
        list.forEach(g -> a.add(item(g)));
        return a;
    }

    private static BigDecimal after(JSONObject g) {
        return g.getBigDecimal("price").subtract(BigDecimal.valueOf(g.getIntValue("coupon"))).stripTrailingZeros();
    }

    /** Goods of a category or sub-category id; "0" (the featured tab) and "" give all. */
    private List<JSONObject> goodsIn(String cat) {
        return goods.stream().filter(g -> cat.isEmpty() || cat.equals("0") || cat.equals(g.getString("sub"))
                || cat.equals(catOfSub.get(g.getString("sub")).getString("id"))).collect(Collectors.toList());
    }

    private List<JSONObject> search(String kw) {
        String k = kw.trim().toLowerCase();
        return goods.stream().filter(g -> {
            JSONObject s = subs.get(g.getString("sub"));
            String text = g.getString("name") + " " + s.getString("name") + " " + catOfSub.get(s.getString("id")).getString("name")
                    + " " + s.getJSONArray("keywords");
            return !k.isEmpty() && text.toLowerCase().contains(k);
        }).collect(Collectors.toList());
    }

    /** Sort types of the goods screens: 1 default, 2 sales, 3 hot (clicks), 4 coupon price up, 5 coupon price down. */
    private static List<JSONObject> sorted(List<JSONObject> list, int type) {
        Comparator<JSONObject> by = type == 2 ? Comparator.comparing((JSONObject g) -> -g.getIntValue("sales"))
                : type == 3 ? Comparator.comparing((JSONObject g) -> -g.getIntValue("clicks"))
                : type == 4 ? Comparator.comparing(StubApi::after) : type == 5 ? Comparator.comparing(StubApi::after).reversed() : null;
        if (by != null) {
            list.sort(by);
        }
        return list;
    }

    /** The keywords of the sub-categories of these goods, less the searched one. */
    private List<String> related(List<JSONObject> list, String kw) {
        Set<String> words = new LinkedHashSet<>();
        list.forEach(g -> subs.get(g.getString("sub")).getJSONArray("keywords").forEach(w -> words.add(w.toString())));
        words.remove(kw);
        return words.stream().limit(8).collect(Collectors.toList());
    }

    /** A special of this kind (category, item or keyword); whether its chips reload it in place comes from data.json. */
    private JSONObject special(String kind, String title, List<JSONObject> list, Map<String, String> p, List<String> keywords) {
        return ok(obj("title", title, "isChangeKeyword", data.getJSONObject("changeKeyword").getString(kind), "keywords", keywords, "goods", items(page(list, p, "pageNo")),
                "remGoods", list.isEmpty() ? items(sorted(new ArrayList<>(goods), 2).subList(0, 6)) : new JSONArray()));
    }

    private JSONArray banners(String cat) {
        JSONArray a = new JSONArray();
        List<JSONObject> all = list(data.getJSONArray("banners"));
        for (int i = 0; i < all.size(); i++) {
            JSONObject b = all.get(i), brand = byId(data.getJSONArray("brands"), b.getString("extraContent"));
            if (b.getString("cat").equals(cat)) {
                String pic = IMG + "/banner/" + i + ".png";
                a.add(obj("quanAppadid", String.valueOf(i), "pic", pic, "picListBanner", pic, "bannerType", b.get("bannerType"),
                        "text", b.get("title"), "title", b.get("title"), "landingpage", b.get("extraContent"), "extraContent", b.get("extraContent"),
                        "level", 0, "extraLevel", "", "isLogin", 0, "brandId", brand == null ? 0 : brand.getIntValue("id"),
                        "goodsList", brand == null ? new JSONArray() : items(brandGoods(brand))));
            }
        }
        return a;
    }

    // ---- limited-time sales ----

    private int session() {
        JSONArray s = data.getJSONArray("secKill");
        LocalTime now = clock();
        int cur = s.size() - 1;
        for (int i = 0; i < s.size(); i++) {
            if (!LocalTime.parse(s.getJSONObject(i).getString("time")).isAfter(now)) {
                cur = i;
            }
        }
        return cur;
    }

    private String time(int i) {
        JSONArray s = data.getJSONArray("secKill");
        return s.getJSONObject((i % s.size() + s.size()) % s.size()).getString("time");
    }

    private long secondsToNext() {
        long next = LocalTime.parse(time(session() + 1)).toSecondOfDay() - clock().toSecondOfDay();
        return next <= 0 ? next + 86400 : next;
    }

    private JSONObject seckillBanner() {
        int cur = session();
        return obj("id", cur, "lastTime", secondsToNext(), "startTime", today() + LocalTime.parse(time(cur)).toSecondOfDay() * 1000L,
                "pic", IMG + "/seckill/" + cur + ".png", "nextTime", time(cur + 1));
    }

    /** The sale entry of a limited-time sale goods id (session * 100 + index). */
    private JSONObject entry(String id) {
        int i = num(id, 0);
        JSONArray s = data.getJSONArray("secKill");
        if (i / 100 < 1 || i / 100 > s.size()) {
            return null;
        }
        JSONArray g = s.getJSONObject(i / 100 - 1).getJSONArray("goods");
        return i % 100 >= 1 && i % 100 <= g.size() ? g.getJSONObject(i % 100 - 1) : null;
    }

    // ---- brands ----

    private List<JSONObject> brandGoods(JSONObject b) {
        return b.getJSONArray("goods").stream().map(id -> byId.get(id.toString())).collect(Collectors.toList());
    }

    private long brandEnd(JSONObject b) {
        return today() + b.getIntValue("days") * DAY;
    }

    private List<JSONObject> brandCoupons(JSONObject b) {
        return list(b.getJSONArray("coupons")).stream().map(c -> obj("couponId", c.get("id"), "couponCondition", c.get("condition"),
                "couponValue", c.get("value"), "couponValueShow", c.get("value") + "元券", "pic", IMG + "/brand/" + b.get("id") + "/logo.png",
                "itemCouponUrl", SHOP + "/shop/coupon.html?coupon=" + c.get("id"), "orderNum", taken.getOrDefault(c.getString("id"), 0),
                "type", 2, "matchStatus", 1, "startTime", today(), "endTime", brandEnd(b))).collect(Collectors.toList());
    }

    private JSONObject brand(JSONObject b, List<JSONObject> goodsPage) {
        String logo = IMG + "/brand/" + b.get("id") + "/logo.png";
        return obj("brandId", b.get("id"), "brandTitle", b.get("title"), "picLogo", logo, "picDetailBanner", IMG + "/brand/" + b.get("id") + "/banner.png",
                "picDetailBanner1", IMG + "/brand/" + b.get("id") + "/banner1.png", "endTime", brandEnd(b), "lastTime", now(),
                "discount", b.get("discount"), "couponList", brandCoupons(b), "goodsList", items(goodsPage),
                "share", obj("shareUrl", SHOP + "/shop/brand.html?id=" + b.get("id"), "shareTitle", b.get("title"), "shareDes", b.get("discount"), "sharePic", logo));
    }

    private JSONObject brandShop(JSONObject b) {
        return obj("id", b.getIntValue("id"), "title", b.get("title"), "pic", IMG + "/brand/" + b.get("id") + "/logo.png",
                "discount", b.get("discount"), "lookMore", false);
    }

    // ---- users ----

    private User byPhone(String phone) {
        return users.values().stream().filter(x -> phone.equals(x.phone)).findFirst().orElse(null);
    }

    private User newUser(String phone, String nick) {
        User u = new User();
        u.id = String.valueOf(10001 + users.size());
        u.phone = phone;
        u.nick = nick == null || nick.isEmpty() ? "用户" + u.id : nick;
        u.head = IMG + "/avatar/" + u.id + ".png";
        users.put(u.id, u);
        return u;
    }

    private JSONObject userData(User u) {
        return obj("userId", u.id, "token", u.token, "nickName", u.nick, "headImg", u.head, "phoneNumber", u.phone, "gender", u.gender,
                "score", String.valueOf(u.score), "orderUrl", SHOP + "/shop/orders.html", "actionStatus", u.signs.contains(day()) ? "1" : "0",
                "birthday", u.birthday);
    }

    private int streak(User u) {
        int n = 0;
        for (LocalDate d = u.signs.contains(day()) ? day() : day().minusDays(1); u.signs.contains(d); d = d.minusDays(1)) {
            n++;
        }
        return n;
    }

    private JSONObject signContent(User u, JSONObject gift) {
        boolean signed = u.signs.contains(day());
        int streak = streak(u), done = signed ? (streak - 1) % 7 + 1 : streak % 7;
        JSONArray rewards = data.getJSONArray("signRewards"), days = new JSONArray();
        for (int i = 0; i < 7; i++) {
            days.add(obj("status", i < done ? "1" : "0", "content", "券币", "sign_num", rewards.getString(i)));
        }
        return obj("sign", obj("actionCount", String.valueOf(streak), "actionNotice", u.notice ? "1" : "0", "actionStatus", signed ? "1" : "0",
                "score", String.valueOf(u.score), "str1", signed ? "明天签到可得" : "今天签到可得", "str2", rewards.getString(done % 7), "str3", "券币"),
                "actionList", days, "actions", gift);
    }

    /** The choices of a questionnaire step (data.json's "styles" or "shopping"), status 1 where the user chose them. */
    private List<JSONObject> styles(String key, String chosen) {
        Set<String> ids = new HashSet<>(Arrays.asList(chosen.split(",")));
        return list(data.getJSONArray(key)).stream().map(s -> with(with(s, "pic", IMG + "/" + key + "/" + s.get("styleId") + ".png"),
                "status", ids.contains(s.getString("styleId")) ? 1 : 0)).collect(Collectors.toList());
    }

    /** A fetched coupon or a browse record as the coupon and history lists show it (type 2 = brand); its coupon
     *  expires the brand's days (else 7) after it was fetched or viewed. */
    private JSONObject fetched(JSONObject r, boolean expired) {
        JSONObject g = byId.get(r.getString("itemId")), b = coupons.get(String.valueOf(r.get("couponId")));
        b = b != null ? b : g == null ? null : brandOf.get(g.getString("id"));
        JSONObject c = null;
        for (JSONObject x : b == null ? new ArrayList<JSONObject>() : list(b.getJSONArray("coupons"))) {
            c = x.getString("id").equals(r.getString("couponId")) ? x : c;
        }
        String value = c != null ? c.getString("value") : g != null ? g.getString("coupon") : "0";
        long end = r.getLongValue("time") + (b != null ? b.getIntValue("days") : 7) * DAY;
        return obj("type", num(r.getString("type"), 1), "isexpire", expired || now() > end ? 2 : 1,
                "title", g != null ? g.get("name") : b != null ? b.get("title") : r.get("itemId"),
                "logo", g != null ? IMG + "/goods/" + g.get("id") + ".png" : b != null ? IMG + "/brand/" + b.get("id") + "/logo.png" : "",
                "price", "￥" + (g != null ? after(g).toPlainString() : "0"), "des", value + "元券",
                "expireDay", "有效期至" + Instant.ofEpochMilli(end).atZone(ZoneId.systemDefault()).toLocalDate(),
                "platformType", g != null ? g.getIntValue("platform") : 1, "relatedId", r.get("itemId"),
                "relatedContent", b != null ? b.get("id") : "", "taokeUrl", SHOP + "/shop/coupon.html?id=" + r.get("itemId"),
                "createTime", r.get("time"));
    }

    // ---- pages, images, helpers ----

    private String page(String path, Map<String, String> p) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        JSONObject g = byId.get(p.getOrDefault("id", ""));
        User u = users.get(p.getOrDefault("userId", ""));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + (name.equals("index") ? "Shop" : name)
                + "</title></head><body><h1>" + (name.equals("index") ? "Shop" : name) + "</h1>"
                + (g != null ? "<p>" + g.get("name") + " ￥" + g.get("price") + " (" + g.get("coupon") + "元券)</p>" : "")
                + (u != null ? "<p>券币 " + u.score + "</p>" : "")
                + (name.equals("index") ? "<p><a id=\"next\" href=\"/shop/page2.html\">Page 2</a></p>" : "<p><a href=\"/shop/index.html\">Shop</a></p>")
                + "</body></html>";
    }

    private byte[] image(String path) throws IOException {
        BufferedImage im = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[48 * 48];
        Arrays.fill(px, path.hashCode() & 0xFFFFFF);
        im.setRGB(0, 0, 48, 48, px, 0, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    /** Form or query parameters; values are URL-decoded where they are encoded. */
    private static void parse(String s, Map<String, String> into) {
        for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int i = kv.indexOf('=');
            String v = i < 0 ? "" : decode(kv.substring(i + 1));
            into.put(decode(i < 0 ? kv : kv.substring(0, i)), v.equals("null") ? "" : v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p, String pageKey) {
        int size = Math.max(1, num(p.get("pageSize"), 20)), from = Math.min(all.size(), (Math.max(1, num(p.get(pageKey), 1)) - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? num(x[i], 0) : 0, i < y.length ? num(y[i], 0) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** A session token holds only for its user's latest login, and expires 30 days after it. */
    private boolean expired(String token, String userId) {
        User u = users.get(userId == null ? "" : userId);
        return token != null && (u == null || !token.equals(u.token) || now() - u.tokenTime > 30 * DAY);
    }

    private long now() {
        return System.currentTimeMillis() + shift;
    }

    private LocalDate day() {
        return Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private LocalTime clock() {
        return Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).toLocalTime();
    }

    /** Midnight of the server's day, in ms. */
    private long today() {
        return day().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static JSONObject byId(JSONArray a, String id) {
        return list(a).stream().filter(x -> x.getString("id").equals(id)).findFirst().orElse(null);
    }

    private static List<JSONObject> list(JSONArray a) {
        return a.toJavaList(JSONObject.class);
    }

    private static JSONObject with(JSONObject o, String k, Object v) {
        JSONObject c = o.clone();
        c.put(k, v);
        return c;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONObject ok(Object content) {
        return reply(200, "success", content);
    }

    private static JSONObject fail(String message) {
        return reply(400, message, null);
    }

    private static JSONObject reply(int code, String message, Object content) {
        return obj("code", code, "message", message, "content", content);
    }
}
