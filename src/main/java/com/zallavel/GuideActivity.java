/*
 * Shows a three-page swipeable introduction with a row of indicator dots, then opens the
 * verification-code login screen when the pager adapter reports that the user is entering the app.
 * onCreate picks a theme, fills the ViewPager with inflated pages and takes the dot images from
 * the layout, and page selection moves the highlight through currentIndex. On each resume, until a
 * request is denied, it checks the camera permission and then storage read, requesting at most one
 * per pass with request code 19. A denied result sets permissionDenied and shows a one-button
 * notice dialog, and analytics page tracking is paired across onResume and onPause.
 */
package com.zallavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zallavel.adapter.ViewPagerAdapter;
import com.zallavel.login_regist.VerifyCodeLogin_Activity;
import com.zallavel.tools.MyTools;
import com.zallavel.views.anim.DepthPageTransformer;

import java.util.ArrayList;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener,
        ViewPagerAdapter.OnIntoAppListener {

    /**
     * Indicator images, one per page, in page order, so an index here equals a ViewPager position.
     */
    private ImageView[] dots;
    private ArrayList<View> views;
    /**
     * Position of the highlighted dot; setCurrentDot uses it to restore the previous dot before
     * moving the highlight.
     */
    private int currentIndex;
    /**
     * Only entries 0 and 2 are ever requested, by setPermissions.
     */
    private final String[] permissions = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
    };
    /**
     * Set once a request is denied; resumes then ask for nothing more, so a denial cannot loop.
     */
    private boolean permissionDenied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断安卓版本，5.x 使用单独的主题
        if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22)
            MyTools.setTheme(this);
        else
            MyTools.setTheme2(this);
        setContentView(R.layout.act_guide);
        initViews();
        // Must run after initViews, because the dot array is sized from views.
        initDots();
    }

    @Override
    public void onIntoApp() {
        Log.w("hurry", "onIntoApp");
        Intent intent2 = new Intent(GuideActivity.this,
                VerifyCodeLogin_Activity.class);
        startActivity(intent2);
        // Finishing here keeps the guide off the back stack, so Back from the login screen does
        // not return to it.
        finish();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);

        views = new ArrayList<>();
        // 初始化引导图片列表
        views.add(inflater.inflate(R.layout.viewpager_page1, null));
        views.add(inflater.inflate(R.layout.viewpager_page2, null));
        views.add(inflater.inflate(R.layout.viewpager_page3, null));

        // 初始化Adapter
        ViewPager vp = (ViewPager) findViewById(R.id.viewpager);
        vp.setPageTransformer(true, new DepthPageTransformer());
        // The adapter gets this activity as its OnIntoAppListener, which is how onIntoApp is
        // reached.
        vp.setAdapter(new ViewPagerAdapter(views, this));
        // 绑定回调
        vp.setOnPageChangeListener(this);
    }

    /**
     * Requires the ll container to hold at least one ImageView child per page; getChildAt returns
     * null past the last child, and setEnabled would then throw.
     */
    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

        dots = new ImageView[views.size()];

        // 循环取得小点图片
        for (int i = 0; i < views.size(); i++) {
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(true);
            // Dot 0 starts highlighted because the pager opens on page 0.
            if (i == 0)
                dots[i].setImageResource(R.drawable.ball_white);
            else
                dots[i].setImageResource(R.drawable.btn_white_touming);
        }

        currentIndex = 0;
    }

    /**
     * 设置当前的引导页
     */
    private void setCurrentDot(int position) {
        // Ignores positions outside 0..size-1 (0..2 for three pages) and reselection of the
        // current page. For example, moving from page 0 to 2 highlights dot 2, restores dot 0 and
        // sets currentIndex to 2.
        if (position < 0 || position > views.size() - 1
                || currentIndex == position)
            return;

        dots[position].setEnabled(false);
        dots[position].setImageResource(R.drawable.ball_white);
        dots[currentIndex].setEnabled(true);
        dots[currentIndex].setImageResource(R.drawable.btn_white_touming);
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Called when a swipe settles on a new page, keeping the dots in step with the pager.
        setCurrentDot(position);
    }

    //设置相机、文件读取权限
    private boolean setPermissions() {
        // Camera is checked first, and storage read only once camera is held, so each call
        // requests one permission at most and the next resume asks for the other. Returns true
        // only when both are held; onResume ignores the result.
        boolean have_permissions = false;
        int check_camera = ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.CAMERA");
        int check_read = ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE");
        if (check_camera != PackageManager.PERMISSION_GRANTED) {
            Log.w("hurry", "未设置相机权限");
            ActivityCompat.requestPermissions(this, new String[]{permissions[2]}, 19);
        } else if (check_read != PackageManager.PERMISSION_GRANTED) {
            Log.w("hurry", "未设置文件读取权限");
            ActivityCompat.requestPermissions(this, new String[]{permissions[0]}, 19);
        } else
            have_permissions = true;
        return have_permissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] _permissions, int[] grantResults) {
        // Code 19 is the code used by both requests in setPermissions. Any non-granted entry sets
        // permissionDenied so later resumes stop asking. An empty grantResults array, which an
        // interrupted request produces, changes nothing.
        if (requestCode == 19) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    permissionDenied = true;
                    showPop();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, _permissions, grantResults);
    }

    private void showPop() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View _view = LayoutInflater.from(this).inflate(R.layout.dialog_service_complete, null);
        builder.setView(_view);
        final Dialog _dialog = builder.create();
        // Non-cancellable, with the cancel button hidden below, so the Sure button is the only way
        // to close it.
        _dialog.setCancelable(false);
        _dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        _dialog.show();
        //设置宽度
        WindowManager.LayoutParams params = _dialog.getWindow().getAttributes();
        // The width is applied after show(), with 280 dp converted to pixels by MyTools.dip2px.
        params.width = MyTools.dip2px(280f, this);
        _dialog.getWindow().setAttributes(params);

        TextView tvTip = (TextView) _view.findViewById(R.id.tvTip_dialog_orderDetail);
        tvTip.setText("未允许必要权限，暂时无法上传图片！请至[权限管理]设置权限");
        TextView tvCancel = (TextView) _view.findViewById(R.id.tvCancel_del_pic);
        tvCancel.setVisibility(View.GONE);
        TextView tvSure = (TextView) _view.findViewById(R.id.tvSure_del_pic);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _dialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume until a request is denied, so permissions are checked again
        // after returning from the system dialog.
        if (!permissionDenied)
            setPermissions();
        // Page tracking started here is ended in onPause under the same page name.
        MobclickAgent.onPageStart("引导页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("引导页");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dots = null;
        views = null;
        // Swapping in the empty layout detaches the inflated guide pages from the window.
        setContentView(R.layout.view_null);
    }
}
