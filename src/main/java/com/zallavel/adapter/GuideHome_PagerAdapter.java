/*
 * Supplies the two pages of a guide's home screen to a ViewPager. Page 0 gets the services list
 * and the comments, and page 1 gets the basic info, the decoration tags and the stories. The
 * constructor only keeps references to the data it is handed, and each call to getItem builds a
 * fresh fragment from them. A fixed two-entry title array also sets the page count.
 */
package com.zallavel.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zallavel.fragment.GuideHome_One_Fragment;
import com.zallavel.fragment.GuideHome_Two_Fragment;
import com.zallavel.tools.infos.CommentInfo;
import com.zallavel.tools.infos.GuideBasicInfo;
import com.zallavel.tools.infos.GuideDecorInfo;
import com.zallavel.tools.infos.GuideOrderDate_Info;
import com.zallavel.tools.infos.GuideServicesInfo;
import com.zallavel.tools.infos.MyStoryInfo;
import com.zallavel.tools.infos.RoutePagerInfo;

import java.util.ArrayList;

/**
 * 导游主页的两个页签。标题必须正好是“服务内容”“关于TA”：GuideHome_Activity.changeTabUI 按标题文字切换。
 * 第 0 页：服务项目 + 游客评价；第 1 页：导游资料 + 达人故事。
 */
public class GuideHome_PagerAdapter extends FragmentPagerAdapter {

    /**
     * Its length is the page count, and indexes 0 and 1 match the two branches of getItem.
     */
    private static final String[] TITLES = {"服务内容", "关于TA"};

    private final ArrayList<GuideServicesInfo> mServicesInfos;
    private final GuideDecorInfo mDecorInfo;
    private final ArrayList<CommentInfo> mComments;
    private final int mCommentTotal;
    private final GuideBasicInfo mBasicInfo;
    private final ArrayList<MyStoryInfo> mStoryInfos;
    private final int mStoryNum;

    public GuideHome_PagerAdapter(FragmentManager fm, Context context, ArrayList<GuideServicesInfo> servicesInfos,
                                  ArrayList<RoutePagerInfo> routeInfos, GuideOrderDate_Info orderDateInfo,
                                  GuideDecorInfo decorInfo, ArrayList<CommentInfo> comments, int commentTotal,
                                  GuideBasicInfo basicInfo, ArrayList<MyStoryInfo> storyInfos, int storyNum) {
        super(fm);
        mServicesInfos = servicesInfos;
        mDecorInfo = decorInfo;
        mComments = comments;
        mCommentTotal = commentTotal;
        mBasicInfo = basicInfo;
        mStoryInfos = storyInfos;
        mStoryNum = storyNum;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 builds the second page; getCount limits positions to 0 and 1.
        if (position == 0) {
            return GuideHome_One_Fragment.newInstance(mServicesInfos, mComments, mCommentTotal);
        }
        // mDecorInfo and its tag must be non-null here. The "/"-separated tags are rejoined with
        // "、", so "美食/摄影" becomes "美食、摄影".
        return GuideHome_Two_Fragment.newInstance(mBasicInfo, mDecorInfo.getTag().replace("/", "、"),
                mStoryInfos, mStoryNum);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be 0 or 1, or the array index throws.
        return TITLES[position];
    }
}
