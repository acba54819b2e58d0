/*
 * Serves a ViewPager one page per ImageView in the given list, adding the view to the pager when
 * the page is created and removing it when the page is destroyed.
 */
package com.zallavel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallavel.tools.infos.BannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告图翻页适配器：每页一张已加载好图片的 ImageView（images 与 bannerInfos 一一对应，按 images 显示）。
 */
public class ImagePaperAdapter extends PagerAdapter {

    private final ArrayList<ImageView> mImages;

    public ImagePaperAdapter(ArrayList<ImageView> images, List<BannerInfo> bannerInfos) {
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The ImageView is itself the page object, which is why isViewFromObject compares by
        // identity. A view can sit in only one container, so it must have been removed before it
        // is added again.
        ImageView iv = mImages.get(position);
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
