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
    private final Map<String, JSONObject> goodsById = new HashMap<>(), subs = new HashMap<>(), catOfSub = new HashMap<>(),
            brandOf = new HashMap<>(), brandOfCoupon = new HashMap<>();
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
        for (JSONObject category : list(data.getJSONArray("categories"))) {
            for (JSONObject sub : list(category.getJSONArray("subs"))) {
                subs.put(sub.getString("id"), sub);
                catOfSub.put(sub.getString("id"), category);
            }
        }
        for (JSONObject product : list(data.getJSONArray("goods"))) {
            goods.add(product);
            goodsById.put(product.getString("id"), product);
        }
        for (JSONObject brand : list(data.getJSONArray("brands"))) {
            for (Object id : brand.getJSONArray("goods")) {
                brandOf.put(id.toString(), brand);
            }
            for (JSONObject coupon : list(brand.getJSONArray("coupons"))) {
                brandOfCoupon.put(coupon.getString("id"), brand);
            }
        }
    }

    synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        String path = uri.getPath(), type = "application/json;charset=utf-8";
        byte[] body = exchange.getRequestBody().readAllBytes(), out;
        Map<String, String> params = new LinkedHashMap<>();
        parse(uri.getRawQuery(), params);
        int status = 200;
        synchronized (this) {
            if (host.startsWith("images.")) {
                type = "image/png";
                out = image(path);
            } else if (path.startsWith("/shop/") || path.startsWith("/voucher/")) {
                type = "text/html;charset=utf-8";
                out = page(path, params).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/download/")) {
                type = "application/vnd.android.package-archive";
                out = ("stand-in package " + path).getBytes(StandardCharsets.UTF_8);
            } else if (expired(exchange.getRequestHeaders().getFirst("token"), exchange.getRequestHeaders().getFirst("userId"))) {
                status = 401;
                out = JSON.toJSONString(reply(401, "登录已过期", null)).getBytes(StandardCharsets.UTF_8);
            } else {
                parse(new String(body, StandardCharsets.UTF_8), params);
                received.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
                Object result;
                Object[] given = answers.remove(path);
                try {
                    result = given != null ? null : api(path, params);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    result = reply(500, e.toString(), null);
                    status = 500;
                }
                status = given != null ? (Integer) given[0] : result == null ? 404 : status;
                out = given != null ? ((String) given[1]).getBytes(StandardCharsets.UTF_8)
                        : JSON.toJSONString(result == null ? reply(404, "no such endpoint: " + path, null) : result)
                        .getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private Object api(String path, Map<String, String> params) {
        User user = users.get(params.getOrDefault("userId", ""));
        if (user == null && (path.matches("/user/(info|update|getStyle|setStyle|sign.*|scoreList|coupon/list)")
                || path.startsWith("/browserRecords/") || path.equals("/item/quan/myCoupon"))) {
            return fail("请先登录");
        }
        String keyword;
        JSONObject product = goodsById.get(params.getOrDefault("itemId", params.getOrDefault("productId", "")));
        JSONObject brand = byId(data.getJSONArray("brands"), params.get("brandId"));
        List<JSONObject> list;
        switch (path) {
            // the suggestion service (https://suggest.taobao.com/sug), no envelope
            case "/sug":
                String query = params.getOrDefault("q", "").toLowerCase();
                Set<String> words = new LinkedHashSet<>();
                data.getJSONArray("hotWords").forEach(w -> words.add(w.toString().replace("_hot", "")));
                subs.values().forEach(s -> s.getJSONArray("keywords").forEach(w -> words.add(w.toString())));
                goods.forEach(x -> words.add(x.getString("name")));
                JSONArray result = new JSONArray();
                words.stream().filter(w -> !query.isEmpty() && w.toLowerCase().contains(query))
                        .sorted(Comparator.comparing(w -> w.toLowerCase().startsWith(query) ? 0 : 1)).limit(10)
                        .forEach(w -> result.add(Arrays.asList(w, String.valueOf(search(w).size()))));
                return obj("result", result);

            // WeChat's sign-in server (https://api.weixin.qq.com/sns/...), no envelope
            case "/sns/oauth2/access_token":
                // Only the code is read. WeChat also checks appid, secret and grant_type on this
                // call, and this stub accepts a request without them.
                Map<String, String> account = WXAPIFactory.accountOf(params.get("code"));
                if (account == null) {
                    return obj("errcode", 40029, "errmsg", "invalid code");
                }
                String token = UUID.randomUUID().toString();
                weixinTokens.put(token, account);
                // Unlike WeChat's reply, this one carries no refresh_token or unionid.
                return obj("access_token", token, "expires_in", 7200, "openid", account.get("openid"), "scope", "snsapi_userinfo");
            case "/sns/userinfo":
                account = weixinTokens.get(params.getOrDefault("access_token", ""));
                if (account == null || !account.get("openid").equals(params.get("openid"))) {
                    return obj("errcode", 40014, "errmsg", "invalid access_token");
                }
                // WeChat's answer also has province, city, country and privilege, which this stub
                // leaves out.
                return obj("openid", account.get("openid"), "nickname", account.get("nickname"),
                        "sex", num(account.get("sex"), 0), "headimgurl", account.get("headimgurl"));

            // home, categories, search
            case "/homePage/load":
                return ok(data.get("loading"));
            case "/homePage/topPage":
                return ok(obj("androidJs", "", "androidCouponJs", "", "androidTaoBaoJs", "", "androidBaichuanFlag", "0",
                        "tbAndroidClientSwitch", "1", "tbSwitch", "1", "tbAndroidStatus", "0", "serachUrl", SHOP + "/shop/search.html",
                        "isChangeKeyword", 0, "share", data.get("share"), "bannerList", banners("0"),
                        "activityBanner", list(data.getJSONArray("activity")).stream().map(activity -> with(activity, "pic1", IMG + "/activity/" + activity.get("id") + ".png")).collect(Collectors.toList()),
                        "diyList", list(data.getJSONArray("diy")).stream().map(diy -> with(diy, "pic1", IMG + "/diy/" + diy.get("topos") + ".png")).collect(Collectors.toList()),
                        "brandShopList", list(data.getJSONArray("brands")).stream().map(this::brandShop).collect(Collectors.toList()),
                        "realGoods", items(sorted(new ArrayList<>(goods), 3).subList(0, 10)), "seckillBannerDto", seckillBanner()));
            case "/homePage/bottomPage":
                String cat = params.getOrDefault("categoryId", "0");
                JSONArray categories = new JSONArray();
                categories.add(obj("categoryId", "0", "categoryName", data.get("featured"), "iconUrl", IMG + "/category/0.png"));
                JSONArray second = new JSONArray();
                for (JSONObject category : list(data.getJSONArray("categories"))) {
                    categories.add(obj("categoryId", category.get("id"), "categoryName", category.get("name"), "iconUrl", IMG + "/category/" + category.get("id") + ".png"));
                    for (JSONObject sub : list(category.getJSONArray("subs"))) {
                        if (category.getString("id").equals(cat)) {
                            second.add(obj("categoryId", sub.get("id"), "categoryName", sub.get("name"), "iconUrl", IMG + "/category/" + sub.get("id") + ".png"));
                        }
                    }
                }
                return ok(obj("goodsList", items(page(sorted(goodsIn(cat), num(params.get("type"), 1)), params, "pageNumber")),
                        // the goods list's banner rows are brand banners: a picture over the brand's goods
                        "bannerList", num(params.get("pageNumber"), 1) == 1 ? banners(cat).stream().filter(x -> ((JSONObject) x).getIntValue("brandId") != 0)
                                .collect(Collectors.toCollection(JSONArray::new)) : new JSONArray(),
                        "categoryList", categories, "secondCategoryList", second));
            case "/category/search":
                return ok(list(data.getJSONArray("categories")).stream().map(category -> obj("type", category.get("name"), "categoryId", category.get("id"),
                        "keys", list(category.getJSONArray("subs")).stream().flatMap(s -> s.getJSONArray("keywords").stream())
                                .map(k -> obj("name", k, "pic", IMG + "/key/" + Math.abs(k.hashCode()) + ".png")).collect(Collectors.toList())))
                        .collect(Collectors.toList()));
            case "/item/search/keyWords":
                return ok(String.join(",", data.getJSONArray("hotWords").toJavaList(String.class)));
            case "/item/searchList":
                list = sorted(search(keyword = params.getOrDefault("keyWord", "")), num(params.get("type"), 1));
                JSONArray rem = num(params.get("pageNo"), 1) == 1 && list.isEmpty() ? items(sorted(new ArrayList<>(goods), 2).subList(0, 6)) : new JSONArray();
                int size = Math.max(1, num(params.get("pageSize"), 20));
                return ok(obj("isChangeKeyword", 0, "pageCount", (list.size() + size - 1) / size, "keywords", related(list, keyword),
                        "list", items(page(list, params, "pageNo")), "rem_list", rem, "remGoods", rem));
            case "/media/searchKey":
                keyword = params.getOrDefault("searchKey", "");
                for (JSONObject landing : list(data.getJSONArray("landing"))) {
                    if (landing.getString("searchKey").equals(keyword)) {
                        return ok(landing);
                    }
                }
                return ok(obj("mediaName", "", "searchKey", keyword, "landingPage", "", "pageName", ""));
            case "/diyCategory/goodsList":
                cat = params.getOrDefault("categoryId", "");
                list = goodsIn(cat);
                JSONObject named = subs.containsKey(cat) ? subs.get(cat) : byId(data.getJSONArray("categories"), cat);
                return special("category", named != null ? named.getString("name") : data.getString("featured"), list, params, related(list, ""));
            case "/relateSpecial/goodsList":
                list = product == null ? new ArrayList<>() : goodsIn(product.getString("sub"));
                list.remove(product);
                return special("item", product == null ? "" : subs.get(product.getString("sub")).getString("name"), list, params, related(list, ""));
            case "/relateSpecial/keyWordsList":
                list = sorted(search(keyword = params.getOrDefault("keyword", "")), num(params.get("type"), 1));
                return special("keyword", keyword, list, params, related(list, keyword));
            case "/item/alike/list":
                list = product == null ? new ArrayList<>() : goodsIn(product.getString("sub"));
                list.remove(product);
                return ok(items(page(list, params, "pageNo")));
            case "/item/list":
                return ok(items(page(sorted(new ArrayList<>(goods), 2), params, "pageNo")));
            case "/item/realTimeSale/list":
                JSONArray real = items(page(sorted(new ArrayList<>(goods), 3), params, "pageNo"));
                for (int i = 0; i < real.size(); i++) {
                    real.getJSONObject(i).put("eventCode", (num(params.get("pageNo"), 1) - 1) * num(params.get("pageSize"), 20) + i + 1);
                }
                return ok(obj("lastTime", 3600 - clock().toSecondOfDay() % 3600, "list", real));
            case "/item/detail":
                if (product == null) {
                    // an item off the shelf: the coupon page reads a content without goodsInfo
                    return ok(obj());
                }
                return ok(obj("share", obj("shareUrl", SHOP + "/shop/item.html?id=" + product.get("id"), "shareTitle", product.get("name"),
                                "shareDes", "券后价" + after(product).toPlainString() + "元", "sharePic", IMG + "/goods/" + product.get("id") + ".png"),
                        "goodsInfo", obj("itemId", product.get("id"), "itemCouponUrl", SHOP + "/shop/coupon.html?id=" + product.get("id"),
                                "couponValueNum", product.get("coupon"), "type", num(params.get("type"), 0), "endTime", today() + 8 * DAY, "match", "coupon.html?id=" + product.get("id"),
                                "brandId", brandOf.containsKey(product.getString("id")) ? brandOf.get(product.getString("id")).get("id") : "")));
            case "/item/click/goods":
                if (product != null) {
                    product.put("clicks", product.getIntValue("clicks") + 1);
                }
                return ok(null);
            case "/myLog/userAction":
            case "/user/check/add":
                return ok(null);

            // limited-time sales: the session of the tab (type -1 previous, 0 current, 1 next)
            case "/secKill/list":
                JSONArray sessions = data.getJSONArray("secKill");
                int count = sessions.size(), current = session(), tab = num(params.get("type"), 0), tabSession = ((current + tab) % count + count) % count;
                JSONArray saleGoods = new JSONArray();
                List<JSONObject> entries = list(sessions.getJSONObject(tabSession).getJSONArray("goods"));
                for (int j = 0; j < entries.size(); j++) {
                    JSONObject saleEntry = entries.get(j), saleProduct = goodsById.get(saleEntry.getString("goods"));
                    String id = String.valueOf((tabSession + 1) * 100 + j + 1);
                    int total = saleEntry.getIntValue("total"), done = tab == 1 ? 0 : sold.getOrDefault(id, saleEntry.getIntValue("sold"));
                    JSONObject saleBrand = brandOf.get(saleProduct.getString("id"));
                    // type 1 opens the item's coupon page; a brand's goods (type 0) open the brand's page (shopId)
                    saleGoods.add(obj("id", Integer.valueOf(id), "productId", saleProduct.getString("id"), "shopId", saleBrand == null ? "" : saleBrand.get("id"),
                            "type", saleBrand == null ? 1 : 0, "itemName", saleProduct.get("name"),
                            "itemMainImg", IMG + "/goods/" + saleProduct.get("id") + ".png", "itemPrice", saleProduct.get("price"), "couponPrice", saleEntry.get("price"),
                            "couponValueNum", saleProduct.get("coupon"), "percent", done * 100 / total, "remain", total - done, "total", total,
                            "remind", user != null && user.reminds.contains(id)));
                }
                return ok(obj("title", time(current - 1) + "," + time(current) + "," + time(current + 1), "lastTime", tab < 0 ? 0 : secondsToNext(),
                        "currTime", now(), "secKillGoodsList", page(list(saleGoods), params, "pageNo")));
            case "/secKill/notice":
                if (user == null) {
                    return fail("请先登录");
                }
                if ("1".equals(params.get("type"))) {
                    user.reminds.add(params.get("id"));
                } else {
                    user.reminds.remove(params.get("id"));
                }
                return reply(200, "1".equals(params.get("type")) ? "设置提醒成功" : "已取消提醒", null);
            case "/goods/count/add":
                String id = params.getOrDefault("id", "");
                JSONObject saleEntry = entry(id);
                if (saleEntry != null && sold.getOrDefault(id, saleEntry.getIntValue("sold")) < saleEntry.getIntValue("total")) {
                    sold.put(id, sold.getOrDefault(id, saleEntry.getIntValue("sold")) + 1);
                }
                return ok(null);

            // brands
            case "/brand/list":
                String type = params.getOrDefault("categoryId", "");
                list = list(data.getJSONArray("brands")).stream().filter(x -> type.isEmpty() || type.equals("0") || type.equals(x.getString("type")))
                        .collect(Collectors.toList());
                return ok(obj("brandType", data.get("brandTypes"), "list", page(list, params, "pageNo").stream()
                        .map(x -> brand(x, brandGoods(x).subList(0, Math.min(num(params.get("goodsSize"), 3), brandGoods(x).size())))).collect(Collectors.toList())));
            case "/brand/detail":
                return brand == null ? fail("品牌不存在") : ok(brand(brand, page(brandGoods(brand), params, "pageNo")));
            case "/brand/goods/detail":
                brand = product == null ? null : brandOf.get(product.getString("id"));
                if (brand == null) {
                    return fail("商品不在品牌活动中");
                }
                return ok(obj("url", SHOP + "/shop/coupon.html?id=" + product.get("id"), "endTime", brandEnd(brand), "lastTime", now(),
                        "couponValueNum", product.getString("coupon"), "couponList", brandCoupons(brand)));
            case "/brand/isShelf":
                return brand != null && brandEnd(brand) > now() ? ok(null) : fail("活动已结束");
            case "/brandShop/list":
                return ok(page(list(data.getJSONArray("brands")), params, "pageNo").stream().map(this::brandShop).collect(Collectors.toList()));

            // accounts
            case "/user/sms/send":
                String phone = params.getOrDefault("phoneNumber", "");
                if (!phone.matches("1\\d{10}")) {
                    return fail("手机号格式不正确");
                }
                if ("1".equals(params.get("type")) && byPhone(phone) == null) {
                    return fail("该手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[stub server] SMS code for " + phone + ": " + code);
                return reply(200, "验证码已发送", null);
            case "/user/register":
                phone = params.getOrDefault("phoneNumber", "");
                if (!params.getOrDefault("openId", "").isEmpty()) {
                    user = users.values().stream().filter(x -> params.get("openId").equals(x.openId)).findFirst().orElse(null);
                    if (user == null) {
                        user = newUser(null, params.get("nick"));
                        user.openId = params.get("openId");
                        user.head = params.getOrDefault("avatar", user.head);
                    }
                } else if (phone.isEmpty() || !params.getOrDefault("code", "").equals(smsCodes.get(phone))) {
                    return fail("验证码错误");
                } else {
                    user = byPhone(phone) != null ? byPhone(phone) : newUser(phone, params.get("nick"));
                    user.password = params.get("password");
                }
                user.gender = num(params.get("gender"), user.gender);
                user.age = num(params.get("age_groups"), user.age);
                user.token = UUID.randomUUID().toString();
                user.tokenTime = now();
                return ok(userData(user));
            case "/user/login":
                user = byPhone(params.getOrDefault("phoneNumber", ""));
                if (user == null) {
                    return fail("该手机号未注册");
                }
                if (!String.valueOf(params.get("password")).equals(user.password)) {
                    return fail("密码错误");
                }
                user.token = UUID.randomUUID().toString();
                user.tokenTime = now();
                return ok(userData(user));
            case "/user/password/reset":
                phone = params.getOrDefault("phoneNumber", "");
                user = byPhone(phone);
                if (!params.getOrDefault("code", "").equals(smsCodes.get(phone))) {
                    return fail("验证码错误");
                }
                if (user == null) {
                    return fail("该手机号未注册");
                }
                if (!String.valueOf(params.get("password")).equals(params.get("password2"))) {
                    return fail("两次输入的密码不一致");
                }
                user.password = params.get("password");
                return reply(200, "密码已重置", null);
            case "/user/info":
                return ok(userData(user));
            case "/user/update":
                user.head = params.getOrDefault("avatar", "").isEmpty() ? user.head : params.get("avatar");
                user.birthday = params.getOrDefault("birthday", "").isEmpty() ? user.birthday : params.get("birthday");
                user.nick = params.getOrDefault("nickname", "").isEmpty() ? user.nick : params.get("nickname");
                return reply(200, "修改成功", null);
            case "/user/getStyle":
                return ok(obj("gender", user.gender, "ageGroups", user.age, "occupation", styles("styles", user.styles), "shopping", styles("shopping", user.shopping)));
            case "/user/setStyle":
                if ("1".equals(params.get("type"))) {
                    user.gender = num(params.get("gender"), user.gender);
                    user.age = num(params.get("ageGroups"), user.age);
                } else if ("3".equals(params.get("type"))) {
                    user.shopping = params.getOrDefault("style", "");
                } else {
                    user.styles = params.getOrDefault("style", "");
                }
                return reply(200, "设置成功", null);
            case "/user/sign":
                JSONObject gift = null;
                if ("1".equals(params.get("flag"))) {
                    if (user.signs.contains(day())) {
                        return fail("今天已经签到过了");
                    }
                    user.signs.add(day());
                    int streak = streak(user), award = data.getJSONArray("signRewards").getIntValue((streak - 1) % 7);
                    user.score += award;
                    user.ledger.add(0, obj("deposit", award, "comment", "签到奖励", "createTime", String.valueOf(now())));
                    // the gift of a full week's streak comes with a picture, which the app shows in its gift dialog
                    gift = obj("awardNum", award, "topos", 0, "content", "签到奖励", "pic1", streak % 7 == 0 ? IMG + "/gift/week.png" : "", "str1", "签到成功，", "str2", "+" + award,
                            "str3", "券币", "str4", "已连续签到" + streak + "天", "toUrl", "");
                }
                return ok(signContent(user, gift));
            case "/user/sign/notice":
                user.notice = "1".equals(params.get("notice"));
                return reply(200, user.notice ? "已开启签到提醒" : "已关闭签到提醒", null);
            case "/user/scoreList":
                return ok(with(with(data.getJSONObject("score"), "scoreCount", String.valueOf(user.score)), "scoreList", page(user.ledger, params, "pageNo")));
            case "/item/quan/myCoupon":
                user.coupons.add(0, obj("type", params.get("type"), "couponId", params.get("couponId"), "itemId", params.get("itemId"), "time", now()));
                taken.merge(params.getOrDefault("couponId", ""), 1, Integer::sum);
                return reply(200, "领取成功", null);
            case "/user/coupon/list":
                return ok(page(user.coupons, params, "pageNo").stream().map(c -> fetched(c, false)).collect(Collectors.toList()));
            case "/browserRecords/add":
                user.records.removeIf(r -> r.getString("itemId").equals(params.getOrDefault("itemId", "")));
                user.records.add(0, obj("type", params.get("type"), "couponId", params.get("couponId"), "itemId", params.getOrDefault("itemId", ""),
                        "time", now(), "off", params.get("offShelves")));
                return ok(null);
            case "/browserRecords/list":
                return ok(page(user.records, params, "pageNo").stream().map(r -> fetched(r, "1".equals(r.get("off")))).collect(Collectors.toList()));
            case "/user/suggest/add":
                if (params.getOrDefault("content", "").trim().isEmpty()) {
                    return fail("请输入反馈内容");
                }
                if (user != null) {
                    user.suggestions.add(obj("content", params.get("content"), "time", now()));
                }
                return reply(200, "感谢您的反馈", null);
            case "/user/share":
                return ok(data.get("share"));
            case "/app/version":
                JSONObject version = data.getJSONObject("version").clone();
                if (compare(params.getOrDefault("clientVersion", "0"), version.getString("version")) >= 0) {
                    version.put("forceupdate", 0);
                }
                return ok(version);
            default:
                return null;
        }
    }

    // ---- goods ----

    private JSONObject item(JSONObject product) {
        String id = product.getString("id");
        return obj("id", product.getIntValue("id"), "productId", id, "itemId", id, "itemName", product.get("name"), "title", product.get("name"),
                "itemMainImg", IMG + "/goods/" + id + ".png", "pic", IMG + "/goods/" + id + ".png", "hotPic", IMG + "/goods/" + id + "_hot.png",
                "itemPrice", product.get("price"), "salePrice", product.get("price"), "couponPrice", after(product).toPlainString(),
                "couponValue", product.getString("coupon"), "couponValueShow", product.get("coupon") + "元券", "couponValueNum", product.get("coupon"),
                "couponEndTime", LocalDate.ofEpochDay(day().toEpochDay() + 7).toString(),
                "itemCouponUrl", SHOP + "/shop/coupon.html?id=" + id, "taobaokeUrl", SHOP + "/shop/item.html?id=" + id,
                "shareUrl", SHOP + "/shop/item.html?id=" + id, "itemMonthSale", product.get("sales"), "itemClick", product.get("clicks"),
                "platformType", product.get("platform"), "couponType", brandOf.containsKey(id) ? 1 : 0, "matchStatus", 1, "goodsType", 0);
    }

    private JSONArray items(List<JSONObject> list) {
        JSONArray array = new JSONArray();
        list.forEach(g -> array.add(item(g)));
        return array;
    }

    private static BigDecimal after(JSONObject product) {
        return product.getBigDecimal("price").subtract(BigDecimal.valueOf(product.getIntValue("coupon"))).stripTrailingZeros();
    }

    /** Goods of a category or sub-category id; "0" (the featured tab) and "" give all. */
    private List<JSONObject> goodsIn(String cat) {
        return goods.stream().filter(g -> cat.isEmpty() || cat.equals("0") || cat.equals(g.getString("sub"))
                || cat.equals(catOfSub.get(g.getString("sub")).getString("id"))).collect(Collectors.toList());
    }

    private List<JSONObject> search(String keyword) {
        String wanted = keyword.trim().toLowerCase();
        return goods.stream().filter(product -> {
            JSONObject sub = subs.get(product.getString("sub"));
            String text = product.getString("name") + " " + sub.getString("name") + " " + catOfSub.get(sub.getString("id")).getString("name")
                    + " " + sub.getJSONArray("keywords");
            return !wanted.isEmpty() && text.toLowerCase().contains(wanted);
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
    private List<String> related(List<JSONObject> list, String keyword) {
        Set<String> words = new LinkedHashSet<>();
        list.forEach(g -> subs.get(g.getString("sub")).getJSONArray("keywords").forEach(w -> words.add(w.toString())));
        words.remove(keyword);
        return words.stream().limit(8).collect(Collectors.toList());
    }

    /** A special of this kind (category, item or keyword); whether its chips reload it in place comes from data.json. */
    private JSONObject special(String kind, String title, List<JSONObject> list, Map<String, String> params, List<String> keywords) {
        return ok(obj("title", title, "isChangeKeyword", data.getJSONObject("changeKeyword").getString(kind), "keywords", keywords, "goods", items(page(list, params, "pageNo")),
                "remGoods", list.isEmpty() ? items(sorted(new ArrayList<>(goods), 2).subList(0, 6)) : new JSONArray()));
    }

    private JSONArray banners(String cat) {
        JSONArray array = new JSONArray();
        List<JSONObject> all = list(data.getJSONArray("banners"));
        for (int i = 0; i < all.size(); i++) {
            JSONObject banner = all.get(i), brand = byId(data.getJSONArray("brands"), banner.getString("extraContent"));
            if (banner.getString("cat").equals(cat)) {
                String pic = IMG + "/banner/" + i + ".png";
                array.add(obj("quanAppadid", String.valueOf(i), "pic", pic, "picListBanner", pic, "bannerType", banner.get("bannerType"),
                        "text", banner.get("title"), "title", banner.get("title"), "landingpage", banner.get("extraContent"), "extraContent", banner.get("extraContent"),
                        "level", 0, "extraLevel", "", "isLogin", 0, "brandId", brand == null ? 0 : brand.getIntValue("id"),
                        "goodsList", brand == null ? new JSONArray() : items(brandGoods(brand))));
            }
        }
        return array;
    }

    // ---- limited-time sales ----

    private int session() {
        JSONArray sessions = data.getJSONArray("secKill");
        LocalTime now = clock();
        int current = sessions.size() - 1;
        for (int i = 0; i < sessions.size(); i++) {
            if (!LocalTime.parse(sessions.getJSONObject(i).getString("time")).isAfter(now)) {
                current = i;
            }
        }
        return current;
    }

    private String time(int index) {
        JSONArray sessions = data.getJSONArray("secKill");
        return sessions.getJSONObject((index % sessions.size() + sessions.size()) % sessions.size()).getString("time");
    }

    private long secondsToNext() {
        long next = LocalTime.parse(time(session() + 1)).toSecondOfDay() - clock().toSecondOfDay();
        return next <= 0 ? next + 86400 : next;
    }

    private JSONObject seckillBanner() {
        int current = session();
        return obj("id", current, "lastTime", secondsToNext(), "startTime", today() + LocalTime.parse(time(current)).toSecondOfDay() * 1000L,
                "pic", IMG + "/seckill/" + current + ".png", "nextTime", time(current + 1));
    }

    /** The sale entry of a limited-time sale goods id (session * 100 + index). */
    private JSONObject entry(String id) {
        int number = num(id, 0);
        JSONArray sessions = data.getJSONArray("secKill");
        if (number / 100 < 1 || number / 100 > sessions.size()) {
            return null;
        }
        JSONArray entries = sessions.getJSONObject(number / 100 - 1).getJSONArray("goods");
        return number % 100 >= 1 && number % 100 <= entries.size() ? entries.getJSONObject(number % 100 - 1) : null;
    }

    // ---- brands ----

    private List<JSONObject> brandGoods(JSONObject brand) {
        return brand.getJSONArray("goods").stream().map(id -> goodsById.get(id.toString())).collect(Collectors.toList());
    }

    private long brandEnd(JSONObject brand) {
        return today() + brand.getIntValue("days") * DAY;
    }

    private List<JSONObject> brandCoupons(JSONObject brand) {
        return list(brand.getJSONArray("coupons")).stream().map(c -> obj("couponId", c.get("id"), "couponCondition", c.get("condition"),
                "couponValue", c.get("value"), "couponValueShow", c.get("value") + "元券", "pic", IMG + "/brand/" + brand.get("id") + "/logo.png",
                "itemCouponUrl", SHOP + "/shop/coupon.html?coupon=" + c.get("id"), "orderNum", taken.getOrDefault(c.getString("id"), 0),
                "type", 2, "matchStatus", 1, "startTime", today(), "endTime", brandEnd(brand))).collect(Collectors.toList());
    }

    private JSONObject brand(JSONObject brand, List<JSONObject> goodsPage) {
        String logo = IMG + "/brand/" + brand.get("id") + "/logo.png";
        return obj("brandId", brand.get("id"), "brandTitle", brand.get("title"), "picLogo", logo, "picDetailBanner", IMG + "/brand/" + brand.get("id") + "/banner.png",
                "picDetailBanner1", IMG + "/brand/" + brand.get("id") + "/banner1.png", "endTime", brandEnd(brand), "lastTime", now(),
                "discount", brand.get("discount"), "couponList", brandCoupons(brand), "goodsList", items(goodsPage),
                "share", obj("shareUrl", SHOP + "/shop/brand.html?id=" + brand.get("id"), "shareTitle", brand.get("title"), "shareDes", brand.get("discount"), "sharePic", logo));
    }

    private JSONObject brandShop(JSONObject brand) {
        return obj("id", brand.getIntValue("id"), "title", brand.get("title"), "pic", IMG + "/brand/" + brand.get("id") + "/logo.png",
                "discount", brand.get("discount"), "lookMore", false);
    }

    // ---- users ----

    private User byPhone(String phone) {
        return users.values().stream().filter(x -> phone.equals(x.phone)).findFirst().orElse(null);
    }

    private User newUser(String phone, String nick) {
        User user = new User();
        user.id = String.valueOf(10001 + users.size());
        user.phone = phone;
        user.nick = nick == null || nick.isEmpty() ? "用户" + user.id : nick;
        user.head = IMG + "/avatar/" + user.id + ".png";
        users.put(user.id, user);
        return user;
    }

    private JSONObject userData(User user) {
        return obj("userId", user.id, "token", user.token, "nickName", user.nick, "headImg", user.head, "phoneNumber", user.phone, "gender", user.gender,
                "score", String.valueOf(user.score), "orderUrl", SHOP + "/shop/orders.html", "actionStatus", user.signs.contains(day()) ? "1" : "0",
                "birthday", user.birthday);
    }

    private int streak(User user) {
        int days = 0;
        for (LocalDate date = user.signs.contains(day()) ? day() : day().minusDays(1); user.signs.contains(date); date = date.minusDays(1)) {
            days++;
        }
        return days;
    }

    private JSONObject signContent(User user, JSONObject gift) {
        boolean signed = user.signs.contains(day());
        int streak = streak(user), done = signed ? (streak - 1) % 7 + 1 : streak % 7;
        JSONArray rewards = data.getJSONArray("signRewards"), days = new JSONArray();
        for (int i = 0; i < 7; i++) {
            days.add(obj("status", i < done ? "1" : "0", "content", "券币", "sign_num", rewards.getString(i)));
        }
        return obj("sign", obj("actionCount", String.valueOf(streak), "actionNotice", user.notice ? "1" : "0", "actionStatus", signed ? "1" : "0",
                "score", String.valueOf(user.score), "str1", signed ? "明天签到可得" : "今天签到可得", "str2", rewards.getString(done % 7), "str3", "券币"),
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
    private JSONObject fetched(JSONObject record, boolean expired) {
        JSONObject product = goodsById.get(record.getString("itemId")), brand = brandOfCoupon.get(String.valueOf(record.get("couponId")));
        brand = brand != null ? brand : product == null ? null : brandOf.get(product.getString("id"));
        JSONObject coupon = null;
        for (JSONObject candidate : brand == null ? new ArrayList<JSONObject>() : list(brand.getJSONArray("coupons"))) {
            coupon = candidate.getString("id").equals(record.getString("couponId")) ? candidate : coupon;
        }
        String value = coupon != null ? coupon.getString("value") : product != null ? product.getString("coupon") : "0";
        long end = record.getLongValue("time") + (brand != null ? brand.getIntValue("days") : 7) * DAY;
        return obj("type", num(record.getString("type"), 1), "isexpire", expired || now() > end ? 2 : 1,
                "title", product != null ? product.get("name") : brand != null ? brand.get("title") : record.get("itemId"),
                "logo", product != null ? IMG + "/goods/" + product.get("id") + ".png" : brand != null ? IMG + "/brand/" + brand.get("id") + "/logo.png" : "",
                "price", "￥" + (product != null ? after(product).toPlainString() : "0"), "des", value + "元券",
                "expireDay", "有效期至" + Instant.ofEpochMilli(end).atZone(ZoneId.systemDefault()).toLocalDate(),
                "platformType", product != null ? product.getIntValue("platform") : 1, "relatedId", record.get("itemId"),
                "relatedContent", brand != null ? brand.get("id") : "", "taokeUrl", SHOP + "/shop/coupon.html?id=" + record.get("itemId"),
                "createTime", record.get("time"));
    }

    // ---- pages, images, helpers ----

    private String page(String path, Map<String, String> params) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        JSONObject product = goodsById.get(params.getOrDefault("id", ""));
        User user = users.get(params.getOrDefault("userId", ""));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + (name.equals("index") ? "Shop" : name)
                + "</title></head><body><h1>" + (name.equals("index") ? "Shop" : name) + "</h1>"
                + (product != null ? "<p>" + product.get("name") + " ￥" + product.get("price") + " (" + product.get("coupon") + "元券)</p>" : "")
                + (user != null ? "<p>券币 " + user.score + "</p>" : "")
                + (name.equals("index") ? "<p><a id=\"next\" href=\"/shop/page2.html\">Page 2</a></p>" : "<p><a href=\"/shop/index.html\">Shop</a></p>")
                + "</body></html>";
    }

    private byte[] image(String path) throws IOException {
        BufferedImage picture = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[48 * 48];
        Arrays.fill(pixels, path.hashCode() & 0xFFFFFF);
        picture.setRGB(0, 0, 48, 48, pixels, 0, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }

    /** Form or query parameters; values are URL-decoded where they are encoded. */
    private static void parse(String text, Map<String, String> into) {
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int split = pair.indexOf('=');
            String value = split < 0 ? "" : decode(pair.substring(split + 1));
            into.put(decode(split < 0 ? pair : pair.substring(0, split)), value.equals("null") ? "" : value);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static <T> List<T> page(List<T> all, Map<String, String> params, String pageKey) {
        int size = Math.max(1, num(params.get("pageSize"), 20)), from = Math.min(all.size(), (Math.max(1, num(params.get(pageKey), 1)) - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int num(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return fallback;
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
        User user = users.get(userId == null ? "" : userId);
        return token != null && (user == null || !token.equals(user.token) || now() - user.tokenTime > 30 * DAY);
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

    private static JSONObject byId(JSONArray array, String id) {
        return list(array).stream().filter(x -> x.getString("id").equals(id)).findFirst().orElse(null);
    }

    private static List<JSONObject> list(JSONArray array) {
        return array.toJavaList(JSONObject.class);
    }

    private static JSONObject with(JSONObject object, String key, Object value) {
        JSONObject copy = object.clone();
        copy.put(key, value);
        return copy;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject object = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            object.put((String) kv[i], kv[i + 1]);
        }
        return object;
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
