package com.zallavel;

import com.zallavel.stubserver.StubServer;
import com.zallavel.tools.LruCacheTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.infos.BannerInfo;
import com.zallavel.tools.infos.DistrictsInfo;
import com.zallavel.tools.infos.GuideInfo;
import com.zallavel.tools.infos.LocalPlayListInfo;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules every screen rests on: OKHttpHelper's success/failure split and LruCacheTools' first-write-wins cache. */
public class HttpRulesTest extends AppTestBase {
    private static final String API = "https://api.tripmate.example/services/";

    /** Records the one callback a request gets. */
    static class Answer implements OKHttpHelper.OkHttpListener {
        volatile JSONObject ok; volatile String fail; volatile int tag;
        @Override public void onPostOk(String url, JSONObject object, int tag) { this.tag = tag; ok = object; }
        @Override public void onPostFalse(String url, String msg, int tag) { this.tag = tag; fail = msg; }
        boolean done() { return ok != null || fail != null; }
    }

    private final Object page = new Object();

    private Answer get(String url) {
        Answer a = new Answer();
        new OKHttpHelper<>(page).doGet(url, a, 7);
        waitFor(a::done);
        return a;
    }

    @Test
    public void code200IsSuccessWithTheWholeEnvelope() throws Exception {
        Answer a = get(API + "home/home.do");
        assertNull(a.fail);
        assertEquals(7, a.tag);
        assertEquals("Aki", a.ok.getJSONObject("result").getJSONArray("guides").getJSONObject(0).getString("nickname"));
    }

    @Test
    public void otherCodeFailsWithTheServersMessage() {
        assertEquals("登录已失效，请重新登录", get(API + "account/getUserInfo.do?userId=1&token=wrong").fail);
    }

    @Test
    public void nonJsonBodyAndNetworkFailureGiveTheGenericMessage() {
        assertEquals("请求失败", get("https://h5.tripmate.example/activity/index.html").fail);
        assertEquals("请求失败", get("https://localhost:1/services/home/home.do").fail);
    }

    @Test
    public void aBodyCutShortFailsTheRequest() throws Exception {
        assertEquals("请求失败", get(cutShortServer("/services/home/home.do")).fail);
    }

    @Test
    public void postJsonSendsTheBodyTheServerActsOn() throws Exception {
        JSONObject u = login();
        Answer a = new Answer();
        new OKHttpHelper<>(page).postJson(API + "account/modifyUserInfo.do", new JSONObject().put("nickname", "小明").put("avatar", "")
                .put("realname", "").put("age", "30").put("sex", 1).put("userId", u.getInt("userId")).put("token", u.getString("token")).toString(), a, 1);
        waitFor(a::done);
        assertNull(a.fail);
        Map<String, Map<String, Object>> users = StubServer.get("users");
        assertEquals("小明", users.get(String.valueOf(u.getInt("userId"))).get("nickname"));
    }

    @Test
    public void aCollectedPageSendsNothing() {
        long before = StubServer.requests().size();
        Answer a = new Answer();
        new OKHttpHelper<Object>(null).doGet(API + "home/home.do", a, 1);
        settle();
        assertEquals(before, StubServer.requests().size());
        assertTrue(!a.done());
    }

    @Test
    public void cacheKeepsTheFirstListUntilCleaned() {
        LruCacheTools.cleanCache();
        List<BannerInfo> first = new ArrayList<>(), second = new ArrayList<>();
        LruCacheTools.cacheHomeBannerData(first);
        LruCacheTools.cacheHomeBannerData(second);
        assertSame(first, LruCacheTools.getHomeBannerData());

        // Frag_Home renders from the cache only when all four home lists are there
        ArrayList<LocalPlayListInfo> plays = new ArrayList<>();
        LruCacheTools.cacheHomeLocalData(new ArrayList<GuideInfo>());
        LruCacheTools.cacheHomeHostcityData(new ArrayList<DistrictsInfo>());
        LruCacheTools.cacheHomeLocalPlays(plays);
        assertNotNull(LruCacheTools.getHomeLocalData());
        assertNotNull(LruCacheTools.getHomeHostcityData());
        assertSame(plays, LruCacheTools.getHomeLocalPlays());

        LruCacheTools.cleanCache2();   // keeps the local plays only
        assertNull(LruCacheTools.getHomeBannerData());
        assertSame(plays, LruCacheTools.getHomeLocalPlays());
        LruCacheTools.cacheHomeBannerData(second);
        assertSame(second, LruCacheTools.getHomeBannerData());
        LruCacheTools.cleanCache();
        assertNull(LruCacheTools.getHomeLocalPlays());
    }
}
