/*
 * Keeps home-page lists in one process-wide LruCache keyed by fixed strings, which init creates
 * lazily from a share of free heap. Each cache method first reads its key through the matching
 * getter and stores only when nothing is there, so the first list kept wins until it is evicted or
 * cleared. Getters return null while the cache does not yet exist, and they create it as a side
 * effect so that a later call can hit. cleanCache empties everything, while cleanCache2 drops four
 * of the five keys.
 */
package com.zallavel.tools;

import android.util.Log;
import android.util.LruCache;

import com.zallavel.tools.infos.BannerInfo;
import com.zallavel.tools.infos.DistrictsInfo;
import com.zallavel.tools.infos.GuideInfo;
import com.zallavel.tools.infos.LocalPlayListInfo;

import java.util.ArrayList;
import java.util.List;

public class LruCacheTools
{

    /**
     * Shared by every static method here; it stays null until a call to init succeeds.
     */
    private static LruCache<String,Object> lruCache;
    private static String HOME_TWO = "home_two";
    private static String HOME_PAGE_BANNER = "home_page_banner";
    private static String HOME_PAGE_LOCAL = "home_page_local";
    private static String HOME_PAGE_HOSTCITY = "home_page_hostcity";
    private static String HOME_PAGE_LOCALPLAY = "home_page_localplay";


    /**
     * Returns false only when the cache is still null and free memory reads as zero, and in that
     * case callers skip the put. The null check makes repeat calls do nothing.
     */
    public static boolean init()
    {
        if(lruCache == null)
        {
            // freeMemory is a long count of bytes and the cast keeps its low 32 bits. The figure
            // is the unused part of the current heap, not the maximum heap.
            int memorySize = (int)Runtime.getRuntime().freeMemory();
            if(0 == memorySize)
            {
                Log.w("hurry","内存为0");
                return false;
            }
            // One eighth of free memory becomes the limit, e.g. 16,000,000 free bytes gives a
            // cacheSize of 2,000,000.
            int cacheSize = memorySize / 8;
            Log.w("hurry","memorySize=" + memorySize + "   cacheSize=" + cacheSize);

            lruCache = new LruCache<String, Object>(cacheSize) {
                @Override
                protected int sizeOf(String key, Object value) {
                    return super.sizeOf(key, value);
                }
            };
        }

        return true;
    }
    /**
     * Stores only when getHomeTwoData finds nothing, so a newer list never replaces a cached one;
     * remove the key first to refresh it. LruCache.put throws on a null value, so infos must not
     * be null.
     */
    public static void cacheHomeTwoData(List<BannerInfo> infos)
    {
        if(null == getHomeTwoData())
        {
            if(init())
                lruCache.put(HOME_TWO,infos);
        }
    }
    /**
     * Returns null both on a miss and when the cache did not exist yet. In the second case init
     * runs, so the next call can read from it. A hit marks the entry as most recently used.
     */
    public static List<BannerInfo> getHomeTwoData()
    {
        List<BannerInfo> infos = null;
        if(null != lruCache)
            infos = (List<BannerInfo>) lruCache.get(HOME_TWO);
        else
            init();

        return infos;
    }

    public static void cacheHomeBannerData(List<BannerInfo> infos)
    {
        if(null == getHomeBannerData())
        {
            if(init())
                lruCache.put(HOME_PAGE_BANNER,infos);
        }
    }
    public static List<BannerInfo> getHomeBannerData()
    {
        List<BannerInfo> infos = null;
        if(null != lruCache)
            infos = (List<BannerInfo>) lruCache.get(HOME_PAGE_BANNER);
        else
            init();

        return infos;
    }



    public static void cacheHomeLocalData(List<GuideInfo> infos)
    {
        if(null == getHomeLocalData())
        {
            if(init())
                lruCache.put(HOME_PAGE_LOCAL,infos);
        }
    }
    public static List<GuideInfo> getHomeLocalData()
    {
        List<GuideInfo> infos = null;
        if(null != lruCache)
            infos = (List<GuideInfo>) lruCache.get(HOME_PAGE_LOCAL);
        else
            init();

        return infos;
    }


    public static void cacheHomeHostcityData(List<DistrictsInfo> infos)
    {
        if(null == getHomeHostcityData())
        {
            if(init())
                lruCache.put(HOME_PAGE_HOSTCITY,infos);
        }
    }
    public static List<DistrictsInfo> getHomeHostcityData()
    {
        List<DistrictsInfo> infos = null;
        if(null != lruCache)
            infos = (List<DistrictsInfo>) lruCache.get(HOME_PAGE_HOSTCITY);
        else
            init();

        return infos;
    }

    public static void cacheHomeLocalPlays(List<LocalPlayListInfo> infos)
    {
        if(null == getHomeLocalPlays())
        {
            if(init())
                lruCache.put(HOME_PAGE_LOCALPLAY,infos);
        }
    }
    /**
     * The stored value is cast to ArrayList, so this reads back only a list that was stored as an
     * ArrayList.
     */
    public static ArrayList<LocalPlayListInfo> getHomeLocalPlays()
    {
        ArrayList<LocalPlayListInfo> infos = null;
        if(null != lruCache)
            infos = (ArrayList<LocalPlayListInfo>) lruCache.get(HOME_PAGE_LOCALPLAY);
        else
            init();

        return infos;
    }
    public static void cleanCache()
    {
        if(null != lruCache)
            lruCache.evictAll();
    }
    /**
     * Removes the four home keys one by one and leaves the local-plays entry and any other keys
     * cached.
     */
    public static void cleanCache2()
    {
        if(null == lruCache)
            return;
        lruCache.remove(HOME_TWO);
        lruCache.remove(HOME_PAGE_BANNER);
        lruCache.remove(HOME_PAGE_LOCAL);
        lruCache.remove(HOME_PAGE_HOSTCITY);
    }


}
