/*
 * Services page of a guide's home screen. newInstance packs the services, the comments and the
 * total into arguments, and onCreate reads them back. onCreateView fills a services list and
 * either a comment RecyclerView or a no-comment notice. It also registers a receiver on the
 * activity that scrolls back to the top on ACTION_TAB_CHANGED_SERVICE, and onDestroyView
 * unregisters it. Page start and end are reported to MobclickAgent on resume and pause.
 */
package com.zallavel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zallavel.R;
import com.zallavel.adapter.Guidehome_ServiceAdapter;
import com.zallavel.adapter.RecycleComment_Adapter;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.infos.CommentInfo;
import com.zallavel.tools.infos.GuideServicesInfo;
import com.zallavel.views.MyListView;
import com.zallavel.views.ScrollListener_ScrollView;

import java.util.ArrayList;

/**
 * 导游主页“服务内容”页签：导游的服务项目，下面是游客评价（共 commentTotal 条）。
 * 切到本页签时（广播 action_tab_changed_service）滚回顶部。
 */
public class GuideHome_One_Fragment extends Fragment {

    private ArrayList<GuideServicesInfo> mServicesInfos;
    private ArrayList<CommentInfo> mComments;
    private int commentTotal = 0;
    private ScrollListener_ScrollView scrollParent;
    private BroadcastReceiver receiver = null;

    /**
     * Arguments are restored when the fragment is recreated, which plain fields are not. Both
     * lists must be Serializable.
     */
    public static GuideHome_One_Fragment newInstance(ArrayList<GuideServicesInfo> servicesInfos,
                                                     ArrayList<CommentInfo> comments, int commentTotal) {
        Bundle args = new Bundle();
        args.putSerializable("servicesInfos", servicesInfos);
        args.putSerializable("comments", comments);
        args.putInt("commentTotal", commentTotal);
        GuideHome_One_Fragment fragment = new GuideHome_One_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back under the same keys used in newInstance; a key that does not match yields
        // null.
        mServicesInfos = (ArrayList<GuideServicesInfo>) getArguments().getSerializable("servicesInfos");
        mComments = (ArrayList<CommentInfo>) getArguments().getSerializable("comments");
        commentTotal = getArguments().getInt("commentTotal");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.guidehome_service_page, container, false);
        // The screen width is handed to both adapters for their own sizing.
        int screenWidth = MyTools.getScreenWith(getActivity());
        scrollParent = (ScrollListener_ScrollView) mView.findViewById(R.id.scroll_guidehome_service);

        MyListView listServices = (MyListView) mView.findViewById(R.id.list_guidehome_service);
        // Not focusable, so the embedded list does not take focus inside the scroll view.
        listServices.setFocusable(false);
        listServices.setAdapter(new Guidehome_ServiceAdapter(mServicesInfos, inflater, screenWidth));

        TextView tvCommentTitle = (TextView) mView.findViewById(R.id.tv_guidehome_commentTitle);
        // The title shows the server total, a separate value from the number of comments passed
        // in. For example, "游客评价（36）" can appear with 10 comments loaded.
        tvCommentTitle.setText("游客评价（" + commentTotal + "）");
        TextView tvNoComment = (TextView) mView.findViewById(R.id.tv_guidehome_noComment);
        RecyclerView recyclerComments = (RecyclerView) mView.findViewById(R.id.recycler_guidehome_comment);
        // A null or empty list shows the notice and hides the recycler, and no adapter or layout
        // manager is set in that case.
        if (mComments == null || mComments.isEmpty()) {
            tvNoComment.setVisibility(View.VISIBLE);
            recyclerComments.setVisibility(View.GONE);
        } else {
            recyclerComments.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Nested scrolling is off, so the outer scroll view moves the whole page rather than
            // the recycler scrolling on its own.
            recyclerComments.setNestedScrollingEnabled(false);
            recyclerComments.setFocusable(false);
            recyclerComments.setAdapter(new RecycleComment_Adapter(getActivity(), mComments, false, screenWidth));
        }

        // Each onCreateView creates and registers a new receiver, and onDestroyView removes it, so
        // one is registered per live view.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent's contents are not read; any matching broadcast scrolls to the top.
                scrollParent.smoothScrollTo(0, 0);
            }
        };
        getActivity().registerReceiver(receiver, new IntentFilter(MyConstant.ACTION_TAB_CHANGED_SERVICE));
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("导游主页>服务内容");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("导游主页>服务内容");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            // Unregisters through getContext, the hosting activity the receiver was registered on.
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
