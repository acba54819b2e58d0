/*
 * Shows a guide's profile page with basic details, an avatar, tags, a driver badge and a list of
 * the guide's stories. newInstance packs the guide info, tag text, story list and story count into
 * the arguments, and onCreate unpacks them into fields. onCreateView inflates the layout, then
 * runs initViews, initReceiver and setView in that order, because the later two use the views that
 * initViews looks up. The inner adapter builds story rows from the same story list and from the
 * inflater saved in onCreateView. A broadcast with the tab-changed action scrolls the page back to
 * the top, and onDestroyView unregisters that receiver.
 */
package com.zallavel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zallavel.R;
import com.zallavel.fragment.homepage.LookMyStories_Activity;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.infos.GuideBasicInfo;
import com.zallavel.tools.infos.MyStoryInfo;
import com.zallavel.views.MyListView;
import com.zallavel.views.ScrollListener_ScrollView;

import java.util.ArrayList;

public class GuideHome_Two_Fragment extends Fragment implements View.OnClickListener {


  private View mView;
  private LayoutInflater mInflater;
  private GuideBasicInfo mBasicInfo;
  private ArrayList<MyStoryInfo> mMyStoryInfos;
  private ScrollListener_ScrollView scrollParent;
  private MyListView listMyStory;
  private String mTags;
  private TextView tvGuideName;
  private TextView tvGuideGender;
  private TextView tvGuideJob;
  private TextView tvGuideCity;
  private TextView tvGuideStaytime;
  private TextView tvGuideLangvage;
  private TextView tvGuideHomeTown;
  private LinearLayout linAllStories;
  /**
   * Story total supplied by the caller, kept apart from the list size: setView uses it to choose
   * which sections to show, while the adapter counts the rows from the list itself.
   */
  private int storyNum = 0;
  private LinearLayout linMyStory;
  private ImageView ivIcon;
  private ImageView ivSex;
  private TextView tvTags;
  private TextView tvDriverAuth;
  private ImageView ivDriverAuth;
  /**
   * Stays null until initReceiver runs, which is why onDestroyView checks it before unregistering.
   */
  private BroadcastReceiver receiver = null;


  /**
   * The keys written here must match the ones onCreate reads, including "tag" for the tags string.
   */
  public static GuideHome_Two_Fragment newInstance(GuideBasicInfo mBasicInfo, String tags, ArrayList<MyStoryInfo> mMyStoryInfos, int storyNum) {
    Bundle args = new Bundle();
    args.putParcelable("mBasicInfo", mBasicInfo);
    args.putParcelableArrayList("mMyStoryInfos", mMyStoryInfos);
    args.putInt("storyNum", storyNum);
    args.putString("tag", tags);
    GuideHome_Two_Fragment pageFragment = new GuideHome_Two_Fragment();
    pageFragment.setArguments(args);
    return pageFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() returns null for an instance not built through newInstance, and these reads
    // would then throw.
    mBasicInfo = getArguments().getParcelable("mBasicInfo");
    mMyStoryInfos = getArguments().getParcelableArrayList("mMyStoryInfos");
    storyNum = getArguments().getInt("storyNum");
    mTags = getArguments().getString("tag");
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    mView = inflater.inflate(R.layout.frag_guidehome_two, container, false);
    // Saved so the adapter's getView can inflate rows with it.
    mInflater = inflater;
    initViews();
    initReceiver();
    setView();
    return mView;
  }

  private void initReceiver() {
    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // scrollParent is already set here because initViews runs before initReceiver.
        scrollParent.smoothScrollTo(0, 0);
        Log.w("hurry", "关于TA接受广播");
      }
    };
    IntentFilter filter = new IntentFilter();
    filter.addAction("action_tab_changed_aboutta");
    // The receiver is registered on the host activity. onCreateView registers a new one each time,
    // and the matching onDestroyView unregisters it, so the two calls stay paired.
    getActivity().registerReceiver(receiver, filter);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.lin_guidehome_allStories:
        MyTools.UMengPoint(getActivity(), "event_click_lookmystories");
        Intent intent = new Intent(getActivity(), LookMyStories_Activity.class);
        // LookMyStories_Activity is started with this guide's id under the "guideId" extra.
        intent.putExtra("guideId", mBasicInfo.getGuideId());
        startActivity(intent);
        break;
    }
  }

  private void setView() {
    // The "all stories" entry is hidden when the count is at most 3: a count of 3 hides it and 4
    // shows it. A count of 0 also hides the whole story section and leaves the list without an
    // adapter.
    if (storyNum <= 3) {
      linAllStories.setVisibility(View.GONE);
    }
    if (storyNum == 0) {
      linMyStory.setVisibility(View.GONE);
    } else {
      listMyStory.setAdapter(new MyStoryAdapter());
    }
    // Uses the real name when present and falls back to the nickname when the real name is null or
    // empty.
    tvGuideName.setText(TextUtils.isEmpty(mBasicInfo.getRealname()) ? mBasicInfo.getNickname() : mBasicInfo.getRealname());
    // Sex value 0 picks the first label and any other value picks the second. The icon below
    // follows the same rule.
    tvGuideGender.setText(mBasicInfo.getSex() == 0 ? "女" : "男");
    tvGuideJob.setText(mBasicInfo.getProfName());
    tvGuideCity.setText(mBasicInfo.getCityName());
    tvGuideStaytime.setText(mBasicInfo.getRemainTime() + "年");
    tvGuideLangvage.setText(mBasicInfo.getLanguage());
    tvGuideHomeTown.setText(mBasicInfo.getHometown());
    String icon = mBasicInfo.getAvatar();
    if(TextUtils.isEmpty(icon)) {
      ivIcon.setImageResource(R.drawable.mine_icon_square);
    } else {
      // The avatar URL gets the MyTools.qiniu1_HW(200,200) suffix appended. mine_icon shows while
      // the image loads and on failure, whereas an empty URL gets the square drawable instead.
      Picasso.with(getActivity()).load(mBasicInfo.getAvatar() + MyTools.qiniu1_HW(200,200)).placeholder(R.drawable.mine_icon).error(R.drawable.mine_icon).into(ivIcon);
    }
    ivSex.setImageResource(mBasicInfo.getSex() == 0 ? R.drawable.icon_women_gray : R.drawable.icon_man_gray);
    tvTags.setText(mTags);
    // The driver badge stays visible only when the review state is exactly 1. This code only ever
    // hides it.
    if(mBasicInfo.getLicenseReviewState()!=1){
      tvDriverAuth.setVisibility(View.GONE);
      ivDriverAuth.setVisibility(View.GONE);
    }

  }

  private void initViews() {
    scrollParent = (ScrollListener_ScrollView) mView.findViewById(R.id.scroll_aboutTA_parent);
    listMyStory = (MyListView) mView.findViewById(R.id.list_guidehome_mystory);
    linAllStories = (LinearLayout) mView.findViewById(R.id.lin_guidehome_allStories);
    // The fragment handles the click itself, and onClick dispatches on the view id.
    linAllStories.setOnClickListener(this);
    linMyStory = (LinearLayout) mView.findViewById(R.id.lin_guidehome_mystory);

    tvGuideName = (TextView) mView.findViewById(R.id.tv_guidehome_guideName);
    tvGuideGender = (TextView) mView.findViewById(R.id.tv_guidehome_guideGender);
    tvGuideJob = (TextView) mView.findViewById(R.id.tv_guidehome_guideJob);
    tvGuideCity = (TextView) mView.findViewById(R.id.tv_guidehome_guideCity);
    tvGuideStaytime = (TextView) mView.findViewById(R.id.tv_guidehome_guideStaytime);
    tvGuideLangvage = (TextView) mView.findViewById(R.id.tv_guidehome_guideLangvage);
    tvGuideHomeTown = (TextView) mView.findViewById(R.id.tv_guidehome_guideHometown);
    ivIcon = (ImageView) mView.findViewById(R.id.iv_baseInfo_icon);
    ivSex = (ImageView) mView.findViewById(R.id.iv_baseInfo_sex);
    tvTags = (TextView) mView.findViewById(R.id.tv_baseInfo_tags);
    tvDriverAuth = (TextView) mView.findViewById(R.id.tv_baseInfo_driverAuth);
    ivDriverAuth = (ImageView) mView.findViewById(R.id.iv_baseInfo_driverAuth);
  }


  @Override
  public void onResume() {
    super.onResume();
    // The page name must be the same string in onPageStart and onPageEnd for the pair to match.
    MobclickAgent.onPageStart("导游主页>关于TA");
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("导游主页>关于TA");
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (receiver != null) {
      getContext().unregisterReceiver(receiver);
    }

  }

  /**
   * Holds one row's views so that findViewById runs only when a row is first inflated. getView
   * keeps the holder in the row's tag.
   */
  class MyStoryHolder {

    private ImageView ivPic;
    private TextView tvDesc;
    private TextView tvDivide;
    private TextView tvDivide2;

    MyStoryHolder(View v) {
      ivPic = (ImageView) v.findViewById(R.id.ivItem_mystory_pic);
      tvDesc = (TextView) v.findViewById(R.id.tvItem_mystory_desc);
      tvDivide = (TextView) v.findViewById(R.id.tvItem_mystory_divide);
      tvDivide2 = (TextView) v.findViewById(R.id.tvItem_mystory_divide2);
    }

  }

  class MyStoryAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      // A null list counts as zero rows, but getItem and getView assume the list is non-null.
      return mMyStoryInfos == null ? 0 : mMyStoryInfos.size();
    }

    @Override
    public Object getItem(int position) {
      return mMyStoryInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      MyStoryHolder vh;


      View v = convertView;
      // A null convertView means a new row: it is inflated and its holder attached. Otherwise the
      // recycled row's holder is reused from its tag.
      if (v == null) {
        v = mInflater.inflate(R.layout.item_guidehome_mystory, parent, false);
        vh = new MyStoryHolder(v);
        v.setTag(vh);
      } else {
        vh = (MyStoryHolder) v.getTag();
      }

      String content = mMyStoryInfos.get(position).getStoryContent();
      // Visibility is set in both branches because a recycled row keeps whatever state it last
      // had.
      if (TextUtils.isEmpty(content)) {
        vh.tvDesc.setVisibility(View.GONE);
      } else {
        vh.tvDesc.setVisibility(View.VISIBLE);
        vh.tvDesc.setText(content);

      }

      String url = mMyStoryInfos.get(position).getStoryImage();
      if (!TextUtils.isEmpty(url)) {
        vh.ivPic.setVisibility(View.VISIBLE);
        String w = mMyStoryInfos.get(position).getImageWidth();
        String h = mMyStoryInfos.get(position).getImageHeight();
        // Each picture is as wide as the screen minus MyTools.dip2px(24, ...).
        int defaultWith = MyTools.getScreenWith(getActivity()) - MyTools.dip2px(24, getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (!TextUtils.isEmpty(w) && !TextUtils.isEmpty(h)) {
          // Scale the server's image size to fit the row width while keeping its aspect ratio:
          // height = defaultWith * h / w. For example, defaultWith 1000 with w "800" and h "600"
          // gives a scale of 1.25 and a height of 750. Both strings must parse as numbers, or
          // Float.valueOf throws NumberFormatException.
          float scale = defaultWith / Float.valueOf(w);
          float scaledHeight = scale * Float.valueOf(h);
          params.width = defaultWith;
          // The cast truncates the height, so 562.9 becomes 562.
          params.height = (int) scaledHeight;
          vh.ivPic.setLayoutParams(params);
          // The image is resized to the computed box, and onlyScaleDown stops Picasso from
          // enlarging a source image that is smaller than the box.
          Picasso.with(getActivity()).load(url + MyTools.qiniu2_w_400()).placeholder(R.drawable.placeholder_450).error(R.drawable.placeholder_450).resize(defaultWith, (int) scaledHeight).onlyScaleDown().into(vh.ivPic);
          // 正常
        } else {
          //16:9
          params.width = defaultWith;
          // Integer arithmetic truncates here: a width of 1000 gives 9000 / 16 = 562.
          params.height = defaultWith * 9 / 16;
          vh.ivPic.setLayoutParams(params);
          Picasso.with(getActivity()).load(url + MyTools.qiniu2_w_400()).placeholder(R.drawable.placeholder_450).error(R.drawable.placeholder_450).into(vh.ivPic);
        }
      } else {
        vh.ivPic.setVisibility(View.GONE);
      }
      // The first divider appears only when a row has both text and a picture.
      if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(url)) vh.tvDivide.setVisibility(View.VISIBLE);
      else vh.tvDivide.setVisibility(View.GONE);

      // The second divider shows only on the last row: with 5 stories, only position 4 shows it.
      vh.tvDivide2.setVisibility(position == mMyStoryInfos.size() - 1 ? View.VISIBLE : View.GONE);
      return v;
    }
  }
}
