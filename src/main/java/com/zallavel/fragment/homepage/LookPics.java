/*
 * Full-screen picture viewer. The intent supplies "pics" (a null array becomes empty), "index" for
 * the start page and an optional "comment". The pager builds a new ImageView for each page. The
 * page-change listener, plus a direct showNum call at start, keeps the "i/n" counter in step with
 * the visible page. Tapping any picture finishes the activity.
 */
package com.zallavel.fragment.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zallavel.R;

/**
 * 查看大图: full-screen pager over "pics" starting at "index", with the "i/n" counter and the
 * "comment" text under it. A tap on a picture closes the screen.
 */
public class LookPics extends Activity {

    private String[] pics;
    private TextView tvNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_pics);
        // Replacing null with an empty array lets getCount and the counter use pics.length without
        // checks.
        pics = getIntent().getStringArrayExtra("pics");
        if (pics == null) {
            pics = new String[0];
        }
        int index = getIntent().getIntExtra("index", 0);
        String comment = getIntent().getStringExtra("comment");

        tvNum = (TextView) findViewById(R.id.tv_lookPics_num);
        TextView tvComment = (TextView) findViewById(R.id.tv_lookPics_comment);
        // An empty or missing comment hides its TextView entirely.
        if (TextUtils.isEmpty(comment)) {
            tvComment.setVisibility(View.GONE);
        } else {
            tvComment.setText(comment);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_lookPics);
        viewPager.setAdapter(new PicsAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNum(position);
            }
        });
        // If the index is already the pager's current item, onPageSelected may not fire. The
        // direct showNum call sets the counter for any start page.
        viewPager.setCurrentItem(index);
        showNum(index);
    }

    private void showNum(int position) {
        // The counter is 1-based: position 2 of 5 pictures shows "3/5".
        tvNum.setText((position + 1) + "/" + pics.length);
    }

    private class PicsAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pics.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, so pages are matched by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(LookPics.this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Empty entries show the placeholder without starting a load.
            if (TextUtils.isEmpty(pics[position])) {
                iv.setImageResource(R.drawable.placeholder_300);
            } else {
                Picasso.with(LookPics.this).load(pics[position]).placeholder(R.drawable.placeholder_300)
                        .error(R.drawable.placeholder_300).into(iv);
            }
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Each page is a new ImageView added here and removed in destroyItem. Views are not
            // recycled between pages.
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
