/*
 * Speaks Qiniu's zone and form-upload protocol only as far as its Android SDK reads the answers.
 * Upload tokens carry no signature and are checked only against the ones this class handed out,
 * and uploaded bytes stay in the in-memory state map rather than in a bucket.
 */
package com.zallavel.stubserver;

import com.zallavel.stubserver.StubServer.Req;
import com.zallavel.stubserver.StubServer.Res;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;


/**
 * Stand-in for the app's backend endpoints (api.*.example/services/...), the Qiniu zone query and form upload, and
 * the image/h5/attach hosts. Every answer is computed from stubs/seed.json and the server's own state.
 * Envelope: {"code":200,"message":"success","result":...}; an error answers another code with a "message".
 * The one-line comment over each handler gives the shape of its "result".
 */
final class Api {
    private final Map<String, Object> st;
    private final Map<String, Object> seed;
    private final Req r;
    private static final Random RND = new Random();

    private Api(Map<String, Object> st, Req r) { this.st = st; this.seed = cast(st.get("seed")); this.r = r; }

    static Res handle(Map<String, Object> st, Req r) {
        Api a = new Api(st, r);
        String host = r.host;
        if (host.equals("uc.qbox.me")) return Res.json(a.qiniuZone());
        if (host.startsWith("up") && (host.endsWith("qiniup.com") || host.endsWith("qbox.me"))) {
            return host.startsWith("uplog") ? new Res(200, "text/plain", new byte[0]) : a.qiniuUpload();
        }
        if (host.startsWith("image.")) return a.image();
        if (host.startsWith("h5.")) return new Res(200, "text/html; charset=utf-8",
                ("<html><body><h1>" + r.path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        if (host.startsWith("attach.")) return new Res(200, r.path.endsWith(".mp4") ? "video/mp4" : "application/vnd.android.package-archive",
                ("stand-in file " + r.path).getBytes(StandardCharsets.UTF_8));
        int i = r.path.indexOf("/services/");
        String ep = i < 0 ? r.path : r.path.substring(i + "/services/".length());
        try {
            Object result = a.endpoint(ep);
            return Res.json(envelope(200, "success", result));
        } catch (Fail f) {
            return Res.json(envelope(f.code, f.getMessage(), null));
        }
    }

    static Map<String, Object> envelope(int code, String message, Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        if (result != null) m.put("result", result);
        return m;
    }

    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private Object endpoint(String ep) {
        switch (ep) {
            case "autoupdate/checkUserAutoUpdate.do": return checkUpdate();
            case "home/home.do": return home();
            case "sms/sendLoginCode.do": return sendLoginCode();
            case "login/loginByVerifyCode.do": return loginByVerifyCode();
            case "account/getUserInfo.do": return getUserInfo();
            case "account/modifyUserInfo.do": return modifyUserInfo();
            case "publish/getGuideHome.do": return guideHome();
            case "account/userCollection.do": return toggleCollection();
            case "account/getUserCollectState.do": return map("isCollect", isCollect(optUser(), guide(r.p("guideId"))));
            case "account/getUserCollectionList.do": return collectionList();
            case "account/deleteUserCollection.do": return deleteCollections();
            case "home/searchGuideList.do": return guideList(false);
            case "home/getGuideListByCountry.do": return guideList(true);
            case "region/getHotDestination.do": return hotDestination();
            case "home/getMoreLocalPlay.do": return page(localPlays(r.p("cityCode"), r.p("countryCode")));
            case "home/searchDestCity.do": return searchDestCity();
            case "banner/getBannerList.do": return banners("custom");
            case "publish/getGuideStory.do": return guide(r.p("guideId")).get("stories");
            case "publish/getScenicDetail.do": return scenicDetail();
            case "upload/uploadToken.do": return uploadToken();
            case "visa/sendVisaStuffEmail.do": return sendVisaEmail();
            case "orderPickup/getFlightInfoListByCode.do": return flights("flightNo");
            case "orderPickup/getFlightInfoByCity.do": return flights("city");
            case "im/chatOnlineRecord.do": return onlineRecord();
            case "sms/sendConsultantHelpIm.do": return consultantHelp();
            case "order/submitOrder.do": return submitOrder();
            case "unionpay/appConsume.do": return unionpayTn();
            case "order/getOrderApplyListOfVisitor.do": return orderList();
            case "order/getUserCouponList.do": return couponList();
            case "customorder/getCustomOrderByUserId.do": return customOrders();
            case "customorder/getCustomOrderDetail.do": return customOrderDetail();
            case "orderCustom/getOrderCustomOfFlight.do": return customOrderFlights();
            case "activityCenter/getActivityList.do": return activityList();
            case "feedback/feedback.do": return feedback();
            case "lottery/prizeShare.do": return prizeShare();
            default: throw new Fail(404, "未知接口: " + ep);
        }
    }

    // ---- helpers ----

    private List<Map<String, Object>> list(String name) { return cast(seed.get(name)); }

    @SuppressWarnings("unchecked")
    private <T> T cast(Object o) { return (T) o; }

    private static Map<String, Object> find(List<Map<String, Object>> l, String key, String value) {
        Map<String, Object> m = findOrNull(l, key, value);
        if (m == null) throw new Fail(404, "数据不存在: " + key + "=" + value);
        return m;
    }

    private static Map<String, Object> findOrNull(List<Map<String, Object>> l, String key, String value) {
        for (Map<String, Object> m : l) if (String.valueOf(m.get(key)).equals(value)) return m;
        return null;
    }

    /** A listed guide by id (404 when unknown). */
    private Map<String, Object> guide(String id) {
        Map<String, Object> g = findOrNull(list("guides"), "guideId", id);
        if (g == null) throw new Fail(404, "当地人不存在");
        return g;
    }

    /** Guides that are on sale (state "U" = taken off the shelf). */
    private List<Map<String, Object>> listed() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : list("guides")) if (!"U".equals(g.get("state"))) out.add(g);
        return out;
    }

    private String cityName(Map<String, Object> g) {
        return (String) find(list("cities"), "cityCode", (String) g.get("cityCode")).get("cityName");
    }

    private static String firstPhoto(Map<String, Object> g) { return ((String) g.get("photo")).split(",")[0]; }

    private static java.time.LocalDate today() { return java.time.LocalDate.now(); }

    /** yyyy-M-d, yyyy.MM.dd, epoch seconds or ms → date; "" / "0" → null. */
    private static java.time.LocalDate date(String v) {
        v = v.trim();
        if (v.isEmpty() || v.equals("0")) return null;
        try {
            if (v.matches("\\d+")) {
                long t = Long.parseLong(v);
                return java.time.Instant.ofEpochMilli(t < 100000000000L ? t * 1000 : t).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
            }
            String[] f = v.split("[-./]");
            return java.time.LocalDate.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
        } catch (RuntimeException e) {
            throw new Fail(400, "日期格式不正确: " + v);
        }
    }

    /** "yyyy-MM-dd[ HH:mm]" → epoch ms (0 for ""). */
    private static long millis(String v) {
        if (v == null || v.isEmpty()) return 0;
        java.time.LocalDateTime t = v.length() > 10 ? java.time.LocalDateTime.parse(v.replace(' ', 'T'))
                : java.time.LocalDate.parse(v).atStartOfDay();
        return t.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The page (param page, from 1) of 10 rows. */
    private List<Object> page(List<Object> all) {
        int p = Math.max(1, r.i("page", 1));
        return new ArrayList<>(all.subList(Math.min(all.size(), (p - 1) * 10), Math.min(all.size(), p * 10)));
    }

    /** The user named by userId + token, or null (no check fails). */
    private Map<String, Object> optUser() {
        try { return user(); } catch (Fail f) { return null; }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private String need(String name, String msg) {
        String v = r.p(name).trim();
        if (v.isEmpty()) throw new Fail(400, msg);
        return v;
    }

    /** The user named by userId + token; fails with 401 when they do not match a login this server issued. */
    private Map<String, Object> user() {
        Map<String, Object> users = cast(st.get("users"));
        Map<String, Object> u = cast(users.get(r.p("userId")));
        if (u == null || !r.p("token").equals(u.get("token"))) throw new Fail(401, "登录已失效，请重新登录");
        return u;
    }

    private void send(String line) {
        List<String> out = cast(st.get("outbox"));
        out.add(line);
        System.out.println("[stub-server outbox] " + line);
    }

    // ---- login / account ----

    // sendLoginCode.do?mobile= → result: null (the code goes to the outbox as "SMS to <mobile>: 登录验证码 <code>")
    private Object sendLoginCode() {
        String mobile = need("mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
        String code = String.format("%06d", RND.nextInt(1000000));
        Map<String, Object> codes = cast(st.get("codes"));
        codes.put(mobile, code);
        send("SMS to " + mobile + ": 您的登录验证码为 " + code + "，5分钟内有效。");
        return null;
    }

    // loginByVerifyCode.do {mobile, code} → result: {userId, token, mobile, nickname, avatar, sex(-1/0/1), realname, age, passwordBlank, bindWechat}
    private Object loginByVerifyCode() {
        String mobile = need("mobile", "请输入手机号");
        String code = need("code", "请输入验证码");
        Map<String, Object> codes = cast(st.get("codes"));
        if (!code.equals(codes.get(mobile))) throw new Fail(400, "验证码错误");
        codes.remove(mobile);
        Map<String, Object> users = cast(st.get("users"));
        Map<String, Object> u = null;
        synchronized (users) {
            for (Object o : users.values()) if (mobile.equals(((Map<?, ?>) o).get("mobile"))) u = cast(o);
            if (u == null) {
                u = java.util.Collections.synchronizedMap(new LinkedHashMap<>());
                long id = 10001 + users.size();
                u.putAll(map("userId", id, "mobile", mobile, "nickname", "游客" + mobile.substring(7), "avatar", "",
                        "sex", -1, "realname", "", "age", "", "passwordBlank", 1, "bindWechat", 0, "fundAmout", 0.0));
                Map<String, Object> nu = cast(seed.get("newUser"));
                u.put("fundAmout", ((Number) nu.get("fundAmout")).doubleValue());
                List<Object> coupons = new java.util.concurrent.CopyOnWriteArrayList<>();
                for (Object c : (List<?>) nu.get("coupons")) {
                    Map<String, Object> cp = find(list("coupons"), "couponId", String.valueOf(c));
                    coupons.add(new java.util.concurrent.ConcurrentHashMap<>(map("couponId", cp.get("couponId"), "used", 0,
                            "validTime", today().plusDays(((Number) cp.get("validDays")).longValue()).toString())));
                }
                u.put("coupons", coupons);
                u.put("customOrders", new ArrayList<>((List<?>) nu.get("customOrders")));
                for (Object o : (List<?>) nu.get("visaOrders")) {
                    Map<String, Object> vo = cast(o);
                    Map<String, Object> visa = find(list("visas"), "visaId", String.valueOf(vo.get("visaId")));
                    Map<String, Object> order = new java.util.concurrent.ConcurrentHashMap<>(vo);
                    order.putAll(map("orderCode", newOrderCode(), "userId", id, "orderType", 2, "templateId", vo.get("visaId"),
                            "title", visa.get("title"), "endDate", vo.get("startDate"), "createTime", System.currentTimeMillis()));
                    orders().add(order);
                }
                users.put(String.valueOf(id), u);
            }
        }
        String token = Long.toHexString(RND.nextLong()) + Long.toHexString(RND.nextLong());
        u.put("token", token);
        Map<String, Object> tokens = cast(st.get("tokens"));
        tokens.put(token, u.get("userId"));
        return publicUser(u);
    }

    private static Map<String, Object> publicUser(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>(u);
        for (String k : new String[]{"fundAmout", "coupons", "customOrders"}) m.remove(k);
        return m;
    }

    // getUserInfo.do?userId=&token= → result: {userId, mobile, nickname, avatar, sex, realname, age, fundAmout, activityValid, progress}
    private Object getUserInfo() {
        Map<String, Object> u = user();
        Map<String, Object> m = publicUser(u);
        m.remove("token");
        m.put("fundAmout", u.get("fundAmout"));
        m.put("activityValid", activityValid());
        m.put("progress", progress(u));
        return m;
    }

    private static double progress(Map<String, Object> u) {
        int n = 0;
        for (String k : new String[]{"avatar", "nickname", "realname", "age"}) if (!String.valueOf(u.get(k)).isEmpty()) n++;
        if (((Number) u.get("sex")).intValue() >= 0) n++;
        return n / 5.0;
    }


    // modifyUserInfo.do POST {avatar, nickname, realname, age, sex, userId, token} → result: {progress} (0..1, share of the 5 profile fields filled)
    private Object modifyUserInfo() {
        Map<String, Object> u = user();
        String nick = r.p("nickname").trim();
        if (nick.isEmpty()) throw new Fail(400, "昵称不能为空");
        if (!nick.matches("[a-zA-Z0-9_\\u4E00-\\u9FA5]+")) throw new Fail(400, "昵称只能输入中文、大小写英文、数字、下划线");
        int sex = r.i("sex", -1);
        if (sex < -1 || sex > 1) throw new Fail(400, "性别不正确");
        u.put("nickname", nick);
        u.put("avatar", r.p("avatar"));
        u.put("realname", r.p("realname").trim());
        u.put("age", r.p("age").trim());
        u.put("sex", sex);
        return map("progress", progress(u));
    }

    // checkUserAutoUpdate.do?appId=1&version=[&userId&token] → result: {activityValid, shouldUpdate, mustUpdate, downloadUrl, version, updateContent}
    private Object checkUpdate() {
        Map<String, Object> up = cast(seed.get("update"));
        String v = need("version", "缺少版本号");
        return map("activityValid", activityValid(),
                "shouldUpdate", compareVersion(v, (String) up.get("version")) < 0,
                "mustUpdate", compareVersion(v, (String) up.get("minVersion")) < 0,
                "downloadUrl", up.get("downloadUrl"), "version", up.get("version"), "updateContent", up.get("updateContent"));
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? num(x[k]) : 0, q = k < y.length ? num(y[k]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        try { return Integer.parseInt(s.replaceAll("\\D", "")); } catch (NumberFormatException e) { return 0; }
    }

    // home.do → result: {banners:[BannerInfo], guides:[GuideInfo], localPlays:[LocalPlayListInfo] (max 6), districts:[DistrictsInfo] (hot cities),
    //                    customerNickname, customerAvatar, activityValid}
    private Object home() {
        List<Object> guides = new ArrayList<>();
        for (Map<String, Object> g : listed()) {
            if (num(String.valueOf(g.get("recommend"))) == 1)
                guides.add(map("guideId", g.get("guideId"), "nickname", g.get("nickname"), "photo", firstPhoto(g),
                        "cityName", cityName(g), "tag", g.get("tag"), "star", g.get("star")));
        }
        List<Object> plays = localPlays("", "");
        List<Object> districts = new ArrayList<>();
        for (Map<String, Object> c : list("cities")) {
            if (num(String.valueOf(c.get("hot"))) != 1) continue;
            int n = 0;
            for (Map<String, Object> g : listed()) if (c.get("cityCode").equals(g.get("cityCode"))) n++;
            districts.add(map("city", c.get("cityName"), "code", c.get("cityCode"), "cityImages", c.get("cityImages"), "guideCount", n));
        }
        Map<String, Object> kefu = cast(seed.get("customer"));
        return map("banners", banners("home"), "guides", guides, "localPlays", plays.subList(0, Math.min(6, plays.size())),
                "districts", districts, "customerNickname", kefu.get("nickname"), "customerAvatar", kefu.get("avatar"),
                "activityValid", activityValid());
    }

    private List<Object> banners(String position) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : list("banners"))
            if (position.equals(b.get("position")))
                out.add(map("picture", b.get("picture"), "linkUrl", b.get("linkUrl"), "needLogin", b.get("needLogin"), "title", b.get("title")));
        return out;
    }

    // getGuideHome.do?guideId=[&userId&token] → result: {commentTotal, bookTime, lowestPrice, highestPrice, nickname, cityName, star, dealNum,
    //   priceDesc, storyNum, isCollect, comments:[CommentInfo], buttonType, shareUrl, decor:GuideDecorInfo, baseInfo:GuideBasicInfo,
    //   items:[GuideServicesInfo], routes:[{routeId,title,picture}], story:[MyStoryInfo]}
    private Object guideHome() {
        Map<String, Object> g = guide(r.p("guideId"));
        List<Map<String, Object>> items = cast(g.get("services"));
        long lo = Long.MAX_VALUE, hi = 0;
        for (Map<String, Object> it : items) { long f = ((Number) it.get("itemFee")).longValue(); lo = Math.min(lo, f); hi = Math.max(hi, f); }
        List<Object> comments = new ArrayList<>();
        for (Map<String, Object> c : this.<List<Map<String, Object>>>cast(g.get("comments"))) {
            Map<String, Object> m = new LinkedHashMap<>(c);
            m.put("createTime", millis((String) c.get("createTime")));
            comments.add(m);
        }
        Map<String, Object> decor = map("decorId", g.get("guideId"), "guideId", g.get("guideId"), "profile", g.get("profile"),
                "video", g.get("video"), "screenshot", g.get("screenshot"), "photo", g.get("photo"), "state", g.get("state"),
                "reviewState", g.get("reviewState"), "restTime", g.get("restTime"), "restType", g.get("restType"),
                "workState", g.get("workState"), "serveCityName", cityName(g), "tag", g.get("tag"), "refundType", g.get("refundType"),
                "refundPolicy", g.get("refundPolicy"), "policy", g.get("policy"), "feeEx", g.get("feeEx"));
        Map<String, Object> base = map("guideId", g.get("guideId"), "realname", g.get("realname"), "nickname", g.get("nickname"),
                "sex", g.get("sex"), "profName", g.get("profName"), "cityName", cityName(g), "remainTime", g.get("remainTime"),
                "language", g.get("language"), "hometown", g.get("hometown"), "avatar", g.get("avatar"),
                "licenseReviewState", g.get("licenseReviewState"));
        return map("commentTotal", comments.size(), "bookTime", String.join(",", this.<List<String>>cast(g.get("bookedDates"))),
                "lowestPrice", String.valueOf(items.isEmpty() ? 0 : lo), "highestPrice", String.valueOf(hi),
                "nickname", g.get("nickname"), "cityName", cityName(g), "star", g.get("star"), "dealNum", g.get("dealNum"),
                "priceDesc", g.get("priceDesc"), "storyNum", ((List<?>) g.get("stories")).size(), "isCollect", isCollect(optUser(), g),
                "comments", comments, "buttonType", g.get("buttonType"),
                "shareUrl", "https://h5.tripmate.example/share/guide.html?guideId=" + g.get("guideId"),
                "decor", decor, "baseInfo", base, "items", items, "routes", g.get("routes"), "story", g.get("stories"));
    }

    // ---- collections (state "collections": userId → list of guideIds, newest first) ----

    private List<Object> collections(Map<String, Object> u) {
        Map<String, Object> all = cast(st.get("collections"));
        return cast(all.computeIfAbsent(String.valueOf(u.get("userId")), k -> new java.util.concurrent.CopyOnWriteArrayList<>()));
    }

    private int isCollect(Map<String, Object> u, Map<String, Object> g) {
        return u != null && collections(u).contains(g.get("guideId")) ? 1 : 0;
    }

    // userCollection.do?guideId&userId&token → result: {isCollect} after the toggle (1 collected, 0 removed)
    private Object toggleCollection() {
        Map<String, Object> u = user();
        Object id = guide(r.p("guideId")).get("guideId");
        List<Object> c = collections(u);
        synchronized (c) {
            if (!c.remove(id)) c.add(0, id);
        }
        return map("isCollect", c.contains(id) ? 1 : 0);
    }

    // getUserCollectionList.do?userId&token[&page] → result: [{guideId, nickname, photo, cityName, tag, star}] (GuideInfo fields), newest first, 10 a page
    private Object collectionList() {
        List<Object> out = new ArrayList<>();
        for (Object id : collections(user())) {
            Map<String, Object> g = guide(String.valueOf(id));
            out.add(map("guideId", g.get("guideId"), "nickname", g.get("nickname"), "photo", firstPhoto(g), "cityName", cityName(g),
                    "tag", g.get("tag"), "star", g.get("star")));
        }
        return page(out);
    }

    // deleteUserCollection.do?guideIds=1,2 (or guideId=)&userId&token → result: {deleted: count}
    private Object deleteCollections() {
        List<Object> c = collections(user());
        String ids = r.p("guideIds").isEmpty() ? need("guideId", "请选择要删除的收藏") : r.p("guideIds");
        int n = 0;
        for (String id : ids.split(",")) if (!id.trim().isEmpty() && c.remove((Object) Long.valueOf(num(id.trim())))) n++;
        if (n == 0) throw new Fail(400, "收藏不存在");
        return map("deleted", n);
    }

    // ---- guide lists ----

    private static final String[] TYPE_NAMES = {"", "接送机", "接送机", "包车", "徒步", "其他服务", "当地玩法"};

    // searchGuideList.do?cityCode&countryCode&startDate&endDate(seconds)&itemType("1|2"…)&sortFlag&sortType(1 智能 2 价格 3 成交 4 评分)&page&sex&tag(a,b)[&entryType=1, the entry the list was opened from: it filters nothing]
    // getGuideListByCountry.do?page&countryCode → both: result: [GuideList_Info {guideId, nickname, photo, star, dealNum, tag, price, itemType, bookState, workState}], 10 a page
    private Object guideList(boolean byCountry) {
        String cityCode = byCountry ? "" : r.p("cityCode");
        String countryCode = byCountry ? need("countryCode", "缺少国家") : r.p("countryCode");
        java.time.LocalDate from = date(r.p("startDate")), to = date(r.p("endDate"));
        if (from != null && to == null) to = from;
        if (from != null && to.isBefore(from)) throw new Fail(400, "结束日期不能早于开始日期");
        List<String> types = new ArrayList<>();
        for (String t : r.p("itemType").split("\\|")) if (!t.trim().isEmpty()) types.add(t.trim());
        String sex = r.p("sex");
        List<String> tags = new ArrayList<>();
        for (String t : r.p("tag").split(",")) if (!t.trim().isEmpty()) tags.add(t.trim());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : listed()) {
            Map<String, Object> c = find(list("cities"), "cityCode", (String) g.get("cityCode"));
            if (!cityCode.isEmpty() && !cityCode.equals(g.get("cityCode"))) continue;
            if (!countryCode.isEmpty() && !countryCode.equals(c.get("countryCode"))) continue;
            if (!sex.isEmpty() && !sex.equals(String.valueOf(g.get("sex")))) continue;
            if (!java.util.Arrays.asList(((String) g.get("tag")).split("/")).containsAll(tags)) continue;
            if (from != null && overlaps(((String) g.get("restTime")).split(","), from, to)) continue;
            Map<String, Object> best = null;
            for (Map<String, Object> it : this.<List<Map<String, Object>>>cast(g.get("services"))) {
                if (!types.isEmpty() && !types.contains(String.valueOf(it.get("itemType")))) continue;
                if (best == null || ((Number) it.get("itemFee")).longValue() < ((Number) best.get("itemFee")).longValue()) best = it;
            }
            if (best == null) continue;
            boolean booked = from != null && overlaps(this.<List<String>>cast(g.get("bookedDates")).toArray(new String[0]), from, to);
            rows.add(map("guideId", g.get("guideId"), "nickname", g.get("nickname"), "photo", firstPhoto(g), "star", g.get("star"),
                    "dealNum", g.get("dealNum"), "tag", g.get("tag"), "price", String.valueOf(best.get("itemFee")),
                    "itemType", TYPE_NAMES[((Number) best.get("itemType")).intValue()], "bookState", booked ? "0" : "1",
                    "workState", String.valueOf(g.get("workState")), "_recommend", g.get("recommend")));
        }
        java.util.Comparator<Map<String, Object>> order;
        switch (r.p("sortType")) {
            case "2": order = java.util.Comparator.comparingLong(m -> Long.parseLong((String) m.get("price"))); break;
            case "3": order = java.util.Comparator.comparingLong(m -> -Long.parseLong((String) m.get("dealNum"))); break;
            case "4": order = java.util.Comparator.comparingDouble(m -> -Double.parseDouble((String) m.get("star"))); break;
            default: order = java.util.Comparator.comparingLong(m -> -((Number) m.get("_recommend")).longValue());
        }
        rows.sort(order);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : rows) { m.remove("_recommend"); out.add(m); }
        return page(out);
    }

    private static boolean overlaps(String[] days, java.time.LocalDate from, java.time.LocalDate to) {
        for (String d : days) {
            if (d.trim().isEmpty()) continue;
            java.time.LocalDate x = java.time.LocalDate.parse(d.trim());
            if (!x.isBefore(from) && !x.isAfter(to)) return true;
        }
        return false;
    }

    // getHotDestination.do → result: [Destination_Info {countryName, countryCode, city:[{cityName, cityCode}]}] (countries with their cities)
    private Object hotDestination() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> co : list("countries")) {
            List<Object> cities = new ArrayList<>();
            for (Map<String, Object> c : list("cities"))
                if (co.get("countryCode").equals(c.get("countryCode"))) cities.add(map("cityName", c.get("cityName"), "cityCode", c.get("cityCode")));
            out.add(map("countryName", co.get("countryName"), "countryCode", co.get("countryCode"), "city", cities));
        }
        return out;
    }

    // getMoreLocalPlay.do?page&cityCode&countryCode → result: [LocalPlayListInfo {guideId, itemType(5|6), otherPlay, otherDay, otherDesc, itemTag, itemFee, itemPic}], 10 a page
    private List<Object> localPlays(String cityCode, String countryCode) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : listed()) {
            Map<String, Object> c = find(list("cities"), "cityCode", (String) g.get("cityCode"));
            if (!cityCode.isEmpty() && !cityCode.equals(g.get("cityCode"))) continue;
            if (!countryCode.isEmpty() && !countryCode.equals(c.get("countryCode"))) continue;
            for (Map<String, Object> it : this.<List<Map<String, Object>>>cast(g.get("services"))) {
                int t = ((Number) it.get("itemType")).intValue();
                if (t == 5 || t == 6)
                    out.add(map("guideId", g.get("guideId"), "itemType", t, "otherPlay", it.get("otherPlay"), "otherDay", it.get("otherDay"),
                            "otherDesc", it.get("otherDesc"), "itemTag", it.get("itemTag"), "itemFee", it.get("itemFee"), "itemPic", it.get("itemPic")));
            }
        }
        return out;
    }

    // searchDestCity.do?keyword= → result: [{cityName, cityCode, countryName, countryCode, guideCount}] (cities whose city or country name/code contains the keyword)
    private Object searchDestCity() {
        String kw = need("keyword", "请输入目的地").toLowerCase();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : list("cities")) {
            Map<String, Object> co = findOrNull(list("countries"), "countryCode", (String) c.get("countryCode"));
            if (co == null) continue;
            String hay = (c.get("cityName") + " " + c.get("cityCode") + " " + co.get("countryName") + " " + co.get("countryCode")).toLowerCase();
            if (!hay.contains(kw)) continue;
            int n = 0;
            for (Map<String, Object> g : listed()) if (c.get("cityCode").equals(g.get("cityCode"))) n++;
            out.add(map("cityName", c.get("cityName"), "cityCode", c.get("cityCode"), "countryName", co.get("countryName"),
                    "countryCode", co.get("countryCode"), "guideCount", n));
        }
        return out;
    }

    // getScenicDetail.do?scenicId&scenicType → result: {scenicId, scenicType, name, picture, description, star (0..5), cityName}
    private Object scenicDetail() {
        Map<String, Object> s = findOrNull(list("scenics"), "scenicId", need("scenicId", "缺少景点"));
        if (s == null || (!r.p("scenicType").isEmpty() && !r.p("scenicType").equals(String.valueOf(s.get("scenicType")))))
            throw new Fail(404, "景点不存在");
        Map<String, Object> m = new LinkedHashMap<>(s);
        m.remove("cityCode");
        m.put("cityName", find(list("cities"), "cityCode", (String) s.get("cityCode")).get("cityName"));
        return m;
    }

    // ---- uploads ----

    // uploadToken.do?count&plat&type&userId&token → result: {token (Qiniu upload token), keys:[count fresh object keys]}
    private Object uploadToken() {
        Map<String, Object> u = user();
        int count = Math.max(1, Math.min(9, r.i("count", 1)));
        String policy = base64Url("{\"scope\":\"tripmate\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}");
        // A real Qiniu upload token is the access key, an HMAC-SHA1 signature of the encoded
        // policy, and the policy, joined by colons. Here the middle part is random hex, so the
        // token works only with this server's own upload handler.
        String token = "stubak:" + Long.toHexString(RND.nextLong()) + ":" + policy;
        Map<String, Object> tokens = cast(st.get("uploadTokens"));
        tokens.put(token, u.get("userId"));
        List<Object> keys = new ArrayList<>();
        for (int k = 0; k < count; k++) keys.add("user/" + u.get("userId") + "/" + System.currentTimeMillis() + "_" + k);
        return map("token", token, "keys", keys);
    }

    private static String base64Url(String json) {
        return Base64.getUrlEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    // ---- visa e-mail ----

    // sendVisaStuffEmail.do?visaId&proTypes(1,2…)&title&toEmail&userId&token → result: null; the e-mail (materials per job type) goes to the outbox
    private Object sendVisaEmail() {
        user();
        Map<String, Object> visa = findOrNull(list("visas"), "visaId", need("visaId", "缺少签证"));
        if (visa == null) throw new Fail(404, "签证不存在");
        String to = need("toEmail", "请输入邮箱");
        if (!to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "邮箱格式不正确");
        String[] jobs = {"", "在职", "自由职业", "在校学生", "退休", "学龄期儿童"};
        Map<String, Object> stuffs = cast(visa.get("stuffs"));
        StringBuilder body = new StringBuilder();
        for (String t : need("proTypes", "请选择职业").split(",")) {
            List<?> items = (List<?>) stuffs.get(t.trim());
            if (items == null) throw new Fail(400, "职业类型不正确");
            body.append(" [").append(jobs[num(t)]).append("] ").append(String.join("、", this.<List<String>>cast(items)));
        }
        send("EMAIL to " + to + ": " + visa.get("title") + " 签证材料:" + body);
        return null;
    }

    // ---- flights ----

    // getFlightInfoListByCode.do?flightNo&startDate(yyyy-M-d) / getFlightInfoByCity.do?startCityCode&endCityCode&startDate
    //   → result: [FlightIno {airCompanyName, flightNo, startTime, endTime ("yyyy-MM-dd HH:mm" on that date), airline}] (flights fly daily)
    private Object flights(String mode) {
        String d = need("startDate", "请选择日期");
        if (!d.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) throw new Fail(400, "日期格式不正确");
        java.time.LocalDate day = date(d);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> f : list("flights")) {
            boolean hit = mode.equals("flightNo") ? ((String) f.get("flightNo")).equalsIgnoreCase(need("flightNo", "请输入航班号").replace(" ", ""))
                    : f.get("startCityCode").equals(r.p("startCityCode")) && f.get("endCityCode").equals(r.p("endCityCode"));
            if (!hit) continue;
            String dep = (String) f.get("startTime"), arr = (String) f.get("endTime");
            java.time.LocalDate arrDay = arr.compareTo(dep) < 0 ? day.plusDays(1) : day;
            out.add(map("airCompanyName", f.get("airCompanyName"), "flightNo", f.get("flightNo"), "startTime", day + " " + dep,
                    "endTime", arrDay + " " + arr, "airline", f.get("airline")));
        }
        return out;
    }

    // ---- IM / SMS ----

    // chatOnlineRecord.do POST {appId, appType, online, token, userId} → result: null; recorded in state "online"
    private Object onlineRecord() {
        Map<String, Object> u = user();
        List<Object> online = cast(st.get("online"));
        online.add(map("userId", u.get("userId"), "appId", r.p("appId"), "appType", r.p("appType"), "online", r.i("online", 0),
                "time", System.currentTimeMillis()));
        return null;
    }

    // sendConsultantHelpIm.do?userId&token&content= → result: null; the travel consultant gets an SMS (outbox) with the user's trip request
    private Object consultantHelp() {
        Map<String, Object> u = user();
        String content = need("content", "请填写行程信息");
        send("SMS to consultant " + ((Map<?, ?>) seed.get("customer")).get("imAccount") + ": 用户" + u.get("mobile") + "(" + u.get("nickname")
                + ") 需要行程帮助: " + content);
        return null;
    }

    // ---- orders ----

    private List<Object> orders() { return cast(st.get("orders")); }

    private String newOrderCode() {
        return "IQ" + System.currentTimeMillis() + String.format("%03d", RND.nextInt(1000));
    }

    // submitOrder.do POST {userId, token, guideId, itemId, startDate, endDate (yyyy-MM-dd, or seconds), people, contactName, contactMobile, remark, couponId?}
    //   → result: {orderCode, totalFee (String, yuan), guideId}; fee = itemFee × days (包车/徒步 types 3,4) or × 1, minus the coupon
    private Object submitOrder() {
        Map<String, Object> u = user();
        Map<String, Object> g = guide(r.p("guideId"));
        Map<String, Object> item = findOrNull(cast(g.get("services")), "itemId", need("itemId", "请选择服务项目"));
        if (item == null) throw new Fail(400, "服务项目不存在");
        java.time.LocalDate from = date(r.p("startDate")), to = date(r.p("endDate"));
        if (from == null) throw new Fail(400, "请选择出行日期");
        if (to == null) to = from;
        if (to.isBefore(from)) throw new Fail(400, "结束日期不能早于开始日期");
        if (from.isBefore(today())) throw new Fail(400, "出行日期不能早于今天");
        if (overlaps(((String) g.get("restTime")).split(","), from, to)) throw new Fail(400, "当地人在所选日期休息");
        if (overlaps(this.<List<String>>cast(g.get("bookedDates")).toArray(new String[0]), from, to)) throw new Fail(400, "当地人在所选日期已被预约");
        int people = r.i("people", 1);
        if (people < 1) throw new Fail(400, "出行人数至少1人");
        String mobile = r.p("contactMobile").isEmpty() ? (String) u.get("mobile") : r.p("contactMobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail(400, "联系电话不正确");
        int type = ((Number) item.get("itemType")).intValue();
        long days = java.time.temporal.ChronoUnit.DAYS.between(from, to) + 1;
        long fee = ((Number) item.get("itemFee")).longValue() * (type == 3 || type == 4 ? days : 1);
        if (!r.p("couponId").isEmpty()) {
            Map<String, Object> mine = findOrNull(cast(u.get("coupons")), "couponId", r.p("couponId"));
            Map<String, Object> cp = findOrNull(list("coupons"), "couponId", r.p("couponId"));
            if (mine == null || num(String.valueOf(mine.get("used"))) == 1 || today().isAfter(java.time.LocalDate.parse((String) mine.get("validTime"))))
                throw new Fail(400, "优惠券不可用");
            if (fee < ((Number) cp.get("minFee")).longValue()) throw new Fail(400, "未达到优惠券使用金额");
            fee = Math.max(0, fee - ((Number) cp.get("amount")).longValue());
            mine.put("used", 1);
        }
        String code = newOrderCode();
        Map<String, Object> order = new java.util.concurrent.ConcurrentHashMap<>(map("orderCode", code, "userId", u.get("userId"), "orderType", 1,
                "guideId", g.get("guideId"), "guideName", g.get("nickname"), "guideAvatar", g.get("avatar"), "itemId", item.get("itemId"),
                "title", (type == 5 || type == 6 ? item.get("otherPlay") : TYPE_NAMES[type]) + " - " + g.get("nickname"),
                "startDate", from.toString(), "endDate", to.toString(), "people", people, "totalFee", fee,
                "contactName", r.p("contactName"), "contactMobile", mobile, "remark", r.p("remark"),
                "state", fee == 0 ? 2 : 1, "createTime", System.currentTimeMillis()));
        orders().add(order);
        return map("orderCode", code, "totalFee", String.valueOf(fee), "guideId", g.get("guideId"));
    }

    private Map<String, Object> myOrder(Map<String, Object> u, String code) {
        for (Object o : orders()) {
            Map<String, Object> m = cast(o);
            if (code.equals(m.get("orderCode")) && u.get("userId").equals(m.get("userId"))) return m;
        }
        throw new Fail(404, "订单不存在");
    }

    // appConsume.do?orderCode&userId&token → result: {tn (UnionPay transaction number), orderCode, totalFee}; the order stays unpaid (state 1)
    private Object unionpayTn() {
        Map<String, Object> o = myOrder(user(), need("orderCode", "缺少订单号"));
        if (num(String.valueOf(o.get("state"))) != 1) throw new Fail(400, "订单无需支付");
        String tn = String.format("%021d", Math.abs(RND.nextLong()) % 1000000000000000000L);
        o.put("tn", tn);
        return map("tn", tn, "orderCode", o.get("orderCode"), "totalFee", String.valueOf(o.get("totalFee")));
    }

    private static final String[] ORDER_STATES = {"", "待支付", "已支付", "已完成", "已取消"};

    // getOrderApplyListOfVisitor.do?userId&token[&page][&state] → result: [{orderCode, orderType (1 当地人 2 签证), title, guideId, guideName, guideAvatar,
    //   startDate, endDate, people, totalFee, state (1 待支付 2 已支付 3 已完成 4 已取消), stateText, createTime (ms), templateId (visa orders)}], newest first, 10 a page
    private Object orderList() {
        Map<String, Object> u = user();
        List<Object> out = new ArrayList<>();
        for (Object o : orders()) {
            Map<String, Object> m = cast(o);
            if (!u.get("userId").equals(m.get("userId"))) continue;
            if (!r.p("state").isEmpty() && !r.p("state").equals(String.valueOf(m.get("state")))) continue;
            Map<String, Object> row = new LinkedHashMap<>(m);
            row.remove("userId");
            row.remove("tn");
            row.put("stateText", ORDER_STATES[num(String.valueOf(m.get("state")))]);
            out.add(0, row);
        }
        return page(out);
    }

    // getUserCouponList.do?userId&token → result: [{couponId, name, amount, minFee, validTime (yyyy-MM-dd), state (0 可用 1 已使用 2 已过期)}]
    private Object couponList() {
        List<Object> out = new ArrayList<>();
        for (Object o : (List<?>) user().get("coupons")) {
            Map<String, Object> mine = cast(o);
            Map<String, Object> cp = find(list("coupons"), "couponId", String.valueOf(mine.get("couponId")));
            int state = num(String.valueOf(mine.get("used"))) == 1 ? 1 : today().isAfter(java.time.LocalDate.parse((String) mine.get("validTime"))) ? 2 : 0;
            out.add(map("couponId", cp.get("couponId"), "name", cp.get("name"), "amount", cp.get("amount"), "minFee", cp.get("minFee"),
                    "validTime", mine.get("validTime"), "state", state));
        }
        return out;
    }

    // ---- custom trips ----

    private Map<String, Object> myCustom(Map<String, Object> u, String id) {
        if (!((List<?>) u.get("customOrders")).contains(Long.valueOf(num(id)))) throw new Fail(404, "定制单不存在");
        return find(list("customOrders"), "customId", id);
    }

    // getCustomOrderByUserId.do?userId&token → result: [MycustomList_Info {customId, title, dealState, noteBook, customerNickname, customerAvatar}]
    private Object customOrders() {
        Map<String, Object> u = user();
        Map<String, Object> kefu = cast(seed.get("customer"));
        List<Object> out = new ArrayList<>();
        for (Object id : (List<?>) u.get("customOrders")) {
            Map<String, Object> c = myCustom(u, String.valueOf(id));
            out.add(map("customId", c.get("customId"), "title", c.get("title"), "dealState", c.get("dealState"), "noteBook", c.get("noteBook"),
                    "customerNickname", kefu.get("nickname"), "customerAvatar", kefu.get("avatar")));
        }
        return out;
    }

    // getCustomOrderDetail.do?customId&userId&token → result: {customId, title, dealState, noteBook, destination, days, people, budget, createTime (ms),
    //   customerNickname, customerAvatar}
    private Object customOrderDetail() {
        Map<String, Object> c = new LinkedHashMap<>(myCustom(user(), need("customId", "缺少定制单")));
        c.remove("flights");
        c.put("createTime", millis((String) c.get("createTime")));
        Map<String, Object> kefu = cast(seed.get("customer"));
        c.put("customerNickname", kefu.get("nickname"));
        c.put("customerAvatar", kefu.get("avatar"));
        return c;
    }

    // getOrderCustomOfFlight.do?customId&userId&token → result: PlaneOrder_Info {customItemFlightRspList:[{startDate, transferStartDate, arriveDate (ms),
    //   startCity, endCity, startAirport, flight, transferAirport, standTime, transferFlight, endAirport, total}]}
    private Object customOrderFlights() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> f : this.<List<Map<String, Object>>>cast(myCustom(user(), need("customId", "缺少定制单")).get("flights"))) {
            Map<String, Object> m = new LinkedHashMap<>(f);
            for (String k : new String[]{"startDate", "transferStartDate", "arriveDate"}) m.put(k, millis((String) f.get(k)));
            out.add(m);
        }
        return map("customItemFlightRspList", out);
    }

    // ---- activities, feedback, lottery ----

    private int activityValid() {
        for (Map<String, Object> a : list("activities")) if (running(a)) return 1;
        return 0;
    }

    private boolean running(Map<String, Object> a) {
        java.time.LocalDate t = today();
        return !t.isBefore(java.time.LocalDate.parse((String) a.get("startTime"))) && !t.isAfter(java.time.LocalDate.parse((String) a.get("endTime")));
    }

    // getActivityList.do → result: [{activityId, title, picture, linkUrl, startTime, endTime, state (1 进行中 0 已结束)}], running ones first
    private Object activityList() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : list("activities")) {
            Map<String, Object> m = new LinkedHashMap<>(a);
            m.put("state", running(a) ? 1 : 0);
            if (running(a)) out.add(0, m); else out.add(m);
        }
        return out;
    }

    // feedback.do POST {content, contact[, userId, token]} → result: {feedbackId}; kept in state "feedback"
    private Object feedback() {
        String content = need("content", "请输入反馈内容");
        Map<String, Object> u = optUser();
        List<Object> fb = cast(st.get("feedback"));
        synchronized (fb) {
            fb.add(map("feedbackId", fb.size() + 1, "content", content, "contact", r.p("contact"),
                    "userId", u == null ? null : u.get("userId"), "time", System.currentTimeMillis()));
            return map("feedbackId", fb.size());
        }
    }

    // prizeShare.do?userId&token[&activityId] → result: {shareCount, drawChance} (every share of the activity gives one more lottery draw)
    private Object prizeShare() {
        Map<String, Object> u = user();
        List<Object> shares = cast(st.get("shares"));
        shares.add(map("userId", u.get("userId"), "activityId", r.p("activityId"), "time", System.currentTimeMillis()));
        int n = 0;
        for (Object o : shares) if (u.get("userId").equals(((Map<?, ?>) o).get("userId"))) n++;
        return map("shareCount", n, "drawChance", n);
    }

    // ---- Qiniu ----

    // GET uc.qbox.me/v2/query?ak=&bucket= → the zone answer qiniu-android-sdk reads (ttl, up.{acc,src,old_acc,old_src}.{main,backup})
    private Object qiniuZone() {
        // Qiniu answers this query with the hosts of the bucket's region. Here every up section
        // names the same two hosts, whatever ak and bucket are asked for.
        Map<String, Object> hosts = map("main", arr("upload.qiniup.com"), "backup", arr("up.qiniup.com"));
        return map("ttl", 86400, "up", map("acc", hosts, "src", hosts, "old_acc", hosts, "old_src", hosts));
    }

    private static List<Object> arr(Object... items) { return new ArrayList<>(java.util.Arrays.asList(items)); }

    // multipart POST {token, key, file} to the upload host → {"hash":..., "key":...}; the bytes are kept under the key (state "uploads").
    // A token this server did not issue → 401 {"error":"bad token"}; no file/key → 400.
    private Res qiniuUpload() {
        String key = r.p("key");
        byte[] data = r.files.get("file");
        Map<String, Object> tokens = cast(st.get("uploadTokens"));
        // Qiniu checks the token's signature and the policy deadline. This check only looks the
        // token up, so the deadline written into its policy never takes effect.
        if (!tokens.containsKey(r.p("token"))) return new Res(401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
        if (data == null || key.isEmpty()) return new Res(400, "application/json", "{\"error\":\"file or key missing\"}".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> uploads = cast(st.get("uploads"));
        uploads.put(key, data);
        // Qiniu returns its own etag, a URL-safe Base64 form of a SHA-1 digest, as the hash. This
        // hash is the hex of Java's array hash code, so it will not match an etag the client
        // computes itself.
        return Res.json(map("hash", Integer.toHexString(java.util.Arrays.hashCode(data)), "key", key));
    }

    // ---- images: an uploaded key gives its bytes, anything else a placeholder PNG ----

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR4nGM4gwMwDC0JAMg9mQEkEhIxAAAAAElFTkSuQmCC");

    private Res image() {
        Map<String, Object> uploads = cast(st.get("uploads"));
        Object b = uploads.get(r.path.startsWith("/") ? r.path.substring(1) : r.path);
        return new Res(200, b != null ? "application/octet-stream" : "image/png", b != null ? (byte[]) b : PNG);
    }
}
