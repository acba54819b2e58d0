/*
 * Builds the account page: it inflates the layout, sizes the top header from the screen width, and
 * sends every tappable row to onClick. Each onResume fills the nickname, avatar and
 * profile-completion row from the "shared_iqdod" preferences. If the user is logged in, it also
 * requests user info over HTTP. The reply reaches onPostOk, goes through MyHandler (which holds
 * the fragment weakly), and postUI writes the travel-fund amount and the activity dot. Pending
 * messages are cleared in onDestroyView, and the HTTP helper is released in onDestroy.
 */
package com.zallavel.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zallavel.MainActivity;
import com.zallavel.R;
import com.zallavel.fragment.mine.AboutUs_Activity;
import com.zallavel.fragment.mine.ActiveList_Activity;
import com.zallavel.fragment.mine.Coupon_Activity;
import com.zallavel.fragment.mine.MyCollection_Activity;
import com.zallavel.fragment.mine.MyCustom_Activity;
import com.zallavel.fragment.mine.MyOrders_Activity;
import com.zallavel.fragment.mine.Report_Activity;
import com.zallavel.fragment.mine.Setting_Activity;
import com.zallavel.fragment.mine.TobeGuide_Activity;
import com.zallavel.fragment.mine.UserSetting_Activity;
import com.zallavel.login_regist.VerifyCodeLogin_Activity;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.dialog.KefuDialog;
import com.zallavel.webview.Invatation_Activity;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class Frag_Mine extends Fragment implements View.OnClickListener, OKHttpHelper.OkHttpListener {
	private View mView;
	private TextView tvLogin, tvInfoPercent, tvTripFee;
	private ImageView ivIcon;
	private View dotActive;
	/**
	 * Header height in pixels, computed in onCreateView before initViews applies it to the top
	 * layout.
	 */
	private int relaHeight;
	/**
	 * shared holds the profile values read in onResume and is nulled in onDestroyView. shared2
	 * holds the "lookactive_time" flag that postUI checks before showing the activity dot.
	 */
	private SharedPreferences shared = null, shared2;
	/**
	 * Refreshed in every onResume. onClick compares nickname with the placeholder "点击登录" to choose
	 * between the profile screen and login.
	 */
	private String nickname = "", userIcon = "";
	private LinearLayout linInfoPercent;
	/**
	 * Stored as a fraction and shown as a whole percent. Zero, which is also the default when
	 * nothing is saved, hides the row.
	 */
	private float userInfoPecent;
	/**
	 * Built with the fragment itself, so the handler can call postUI without keeping the fragment
	 * alive.
	 */
	private final MyHandler handler = new MyHandler(this);
	/**
	 * Created on the first customer-service tap and reused for later taps.
	 */
	private KefuDialog kefuDailog;
	/**
	 * Created lazily in doNetWork and released in onDestroy, so a fetch on each resume reuses one
	 * helper.
	 */
	private OKHttpHelper<MainActivity> okHttpHelper;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MyTools.setTheme(getActivity());
		mView = inflater.inflate(R.layout.frag_mine, container, false);
		shared = getActivity().getSharedPreferences("shared_iqdod", Context.MODE_PRIVATE);
		// Mode 0 has the same value as Context.MODE_PRIVATE.
		shared2 = getActivity().getSharedPreferences("iqdod_start_count", 0);
		int screenWidth = MyTools.getScreenWith(getActivity());
		// Example: a width of 1080 gives 1080 / 3.125 = 345.6, truncated to 345, plus 32dp
		// converted to pixels. This must run before initViews, which reads relaHeight.
		relaHeight = (int) (screenWidth / 3.125) + MyTools.dip2px(32f, getActivity());
		initViews();
		return mView;
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的");
		// Logged-out users get a zero fund text and a hidden dot without any request. Logged-in
		// users see fresh values only after postUI runs.
		if (MyTools.userIsLogin(getActivity())) {
			doNetWork();
		} else {
			tvTripFee.setText("我的旅行基金: 0元");
			dotActive.setVisibility(View.INVISIBLE);
		}
		userInfoPecent = shared.getFloat("userinfo_progress", 0);
		if (userInfoPecent == 0) {
			linInfoPercent.setVisibility(View.GONE);
		} else {
			linInfoPercent.setVisibility(View.VISIBLE);
			// Example: 0.657f becomes 65.7, and the int cast truncates it to "已完善65%".
			tvInfoPercent.setText("已完善" + (int) (userInfoPecent * 100f) + "%");
		}
		Log.w("hurry", "用户资料完成进度:" + userInfoPecent);
		// The placeholder is the default when no nickname is saved, so the label text itself marks
		// the logged-out state that onClick tests.
		nickname = shared.getString("nickname", "点击登录");
		tvLogin.setText(nickname);
		userIcon = shared.getString("avatar", "");
		Log.w("hurry", "userIcon=" + userIcon);
		if (!TextUtils.isEmpty(userIcon)) {
			// Either scheme of the default-avatar URL shows the bundled drawable instead of
			// downloading.
			if (userIcon.equals("http://image.tourapp.example/default_icon.png")
					|| userIcon.equals("https://image.tourapp.example/default_icon.png")) {
				ivIcon.setImageResource(R.drawable.mine_icon);
			} else {
				// The qiniu1_HW(200, 200) suffix is appended to the stored URL. The placeholder
				// and error images are the same drawable the default-avatar case uses.
				Picasso.with(getActivity()).load(userIcon + MyTools.qiniu1_HW(200, 200)).placeholder(R.drawable.mine_icon)
						.error(R.drawable.mine_icon).into(ivIcon);
			}
		} else {
			ivIcon.setImageResource(R.drawable.mine_icon);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps that arrive while detached are ignored, because every branch needs the activity for
		// intents or analytics.
		if (getActivity() != null) {
			switch (v.getId()) {
			case R.id.ivMine_icon:
			case R.id.linMine_infoPercent:
				MyTools.UMengPoint(getActivity(), "event_click_usericon");
				// Uses the nickname read in the last onResume, so a login finished elsewhere shows
				// up only after the page resumes.
				if (!nickname.equals("点击登录")) {
					tvLogin.setText(nickname);
					Intent intent = new Intent(getActivity(), UserSetting_Activity.class);
					intent.putExtra("name", nickname);
					intent.putExtra("icon", userIcon);
					startActivity(intent);
				} else {
					Intent intent3 = new Intent(getActivity(), VerifyCodeLogin_Activity.class);
					intent3.putExtra("type", "mine");
					startActivity(new Intent(intent3));
				}
				break;
			case R.id.tvMine_login:
				// Checks the label text rather than the field, so a tap on the name does nothing
				// once it shows a real nickname.
				if (tvLogin.getText().toString().equals("点击登录")) {
					Intent intent2 = new Intent(getActivity(), VerifyCodeLogin_Activity.class);
					intent2.putExtra("type", "mine");
					startActivity(new Intent(intent2));
				}
				break;
			case R.id.iv_mine_ploblem:
				showPop(getActivity());
				break;
			case R.id.tv_mine_orders:
				startActivity(0);
				break;
			case R.id.tv_mine_custom:
				startActivity(1);
				break;
			case R.id.tv_mine_coupon:
				startActivity(2);
				break;
			case R.id.lin_mine_active:
				startActivity(3);
				break;
			case R.id.lin_mine_invatation:
				startActivity(4);
				break;
			case R.id.lin_mine_collection:
				startActivity(5);
				break;
			case R.id.lin_mine_tobeguide:
				startActivity(6);
				break;
			case R.id.lin_mine_kefu:
				if (kefuDailog == null) {
					kefuDailog = new KefuDialog(getActivity(), R.style.dialog_loading);
				}
				// startShow receives false.
				kefuDailog.startShow(false);
				break;
			case R.id.lin_mine_report:
				startActivity(7);
				break;
			case R.id.lin_mine_aboutus:
				startActivity(8);
				break;
			case R.id.lin_mine_setting:
				startActivity(9);
				break;
			default:
				break;
			}
		}
	}

	private void doNetWork() {
		if (okHttpHelper == null) {
			// The cast requires the host activity to be MainActivity; any other host throws
			// ClassCastException here.
			okHttpHelper = new OKHttpHelper<>((MainActivity) getActivity());
		}
		// userIdAndToken2 supplies the rest of the query. Tag 1 is passed, but onPostOk does not
		// read tags.
		String url = "https://api.tourapp.example/services/account/getUserInfo.do" + MyTools.userIdAndToken2(getActivity());
		okHttpHelper.doGet(url, this, 1);
	}

	@Override
	public void onPostOk(String url, JSONObject result, int tag) {
		try {
			// Only the "result" object is forwarded. If it is missing, the JSONException is
			// printed and the fund text and dot keep their previous state.
			JSONObject obj2 = result.getJSONObject("result");
			// Posting through the handler makes postUI run on the looper the handler was bound to
			// when the fragment was constructed.
			Message msg = handler.obtainMessage();
			msg.what = MyConstant.NET_OK;
			msg.obj = obj2;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPostFalse(String url, String e, int tag) {

	}

	/**
	 * Codes 0 to 9 come only from onClick. Codes 6, 7 and 8 open their screens without a login
	 * check, and every other code sends a logged-out user to login instead.
	 */
	private void startActivity(int type) {
		if (getActivity() != null) {
			switch (type) {
			case 0:
				MyTools.UMengPoint(getActivity(), "event_click_myorders");
				if (MyTools.userIsLogin(getActivity())) {
					Intent intent = new Intent(getActivity(), MyOrders_Activity.class);
					intent.putExtra("from", 1);
					startActivity(intent);
				} else {
					goLoginFromMine();
				}
				break;
			case 1:
				MyTools.UMengPoint(getActivity(), "event_click_mycustom");
				if (MyTools.userIsLogin(getActivity())) {
					startActivity(new Intent(getActivity(), MyCustom_Activity.class));
				} else {
					goLoginFromMine();
				}
				break;
			case 2:
				MyTools.UMengPoint(getActivity(), "event_click_coupon");
				if (MyTools.userIsLogin(getActivity())) {
					startActivity(new Intent(getActivity(), Coupon_Activity.class));
				} else {
					goLoginFromMine();
				}
				break;
			case 3:
				MyTools.UMengPoint(getActivity(), "event_click_active_mine");
				if (MyTools.userIsLogin(getActivity())) {
					startActivity(new Intent(getActivity(), ActiveList_Activity.class));
				} else {
					goLoginFromMine();
				}
				break;
			case 4:
				MyTools.UMengPoint(getActivity(), "event_click_invatation_mine");
				if (MyTools.userIsLogin(getActivity())) {
					Intent intent = new Intent(getActivity(), Invatation_Activity.class);
					// The invitation page receives the same id/token suffix as the user-info
					// request.
					intent.putExtra("url", "https://h5.tourapp.example/invite/tourist/index.html" + MyTools.userIdAndToken2(getActivity()));
					startActivity(intent);
				} else {
					goLoginFromMine();
				}
				break;
			case 5:
				if (MyTools.userIsLogin(getActivity())) {
					startActivity(new Intent(getActivity(), MyCollection_Activity.class));
				} else {
					goLoginFromMine();
				}
				break;
			case 6:
				startActivity(new Intent(getActivity(), TobeGuide_Activity.class));
				break;
			case 7:
				startActivity(new Intent(getActivity(), Report_Activity.class));
				break;
			case 8:
				MyTools.UMengPoint(getActivity(), "event_click_aboutus");
				startActivity(new Intent(getActivity(), AboutUs_Activity.class));
				break;
			case 9:
				MyTools.UMengPoint(getActivity(), "event_click_setting");
				if (MyTools.userIsLogin(getActivity())) {
					startActivity(new Intent(getActivity(), Setting_Activity.class));
				} else {
					goLoginFromMine();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Opens the same login screen, with "type" set to "mine", as the avatar and name taps in
	 * onClick.
	 */
	private void goLoginFromMine() {
		Intent intentLogin = new Intent(getActivity(), VerifyCodeLogin_Activity.class);
		intentLogin.putExtra("type", "mine");
		startActivity(new Intent(intentLogin));
	}

	private void initViews() {
		RelativeLayout relaTop = (RelativeLayout) mView.findViewById(R.id.rela_mine);
		// The cast assumes the header's parent is a LinearLayout. The height is changed on the
		// existing params object before the first layout pass.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relaTop.getLayoutParams();
		params.height = relaHeight;
		dotActive = mView.findViewById(R.id.dot_mine_active);
		tvTripFee = (TextView) mView.findViewById(R.id.tv_mine_tripFee);
		ImageView ivProblem = (ImageView) mView.findViewById(R.id.iv_mine_ploblem);
		ivIcon = (ImageView) mView.findViewById(R.id.ivMine_icon);
		tvLogin = (TextView) mView.findViewById(R.id.tvMine_login);
		tvInfoPercent = (TextView) mView.findViewById(R.id.tvMine_infoPercent);
		linInfoPercent = (LinearLayout) mView.findViewById(R.id.linMine_infoPercent);
		// The same listener serves every view, and onClick dispatches on the view id.
		linInfoPercent.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		ivIcon.setOnClickListener(this);
		ivProblem.setOnClickListener(this);
		mView.findViewById(R.id.tv_mine_orders).setOnClickListener(this);
		mView.findViewById(R.id.tv_mine_custom).setOnClickListener(this);
		mView.findViewById(R.id.tv_mine_coupon).setOnClickListener(this);
		mView.findViewById(R.id.lin_mine_active).setOnClickListener(this);
		mView.findViewById(R.id.lin_mine_invatation).setOnClickListener(this);
		mView.findViewById(R.id.lin_mine_collection).setOnClickListener(this);
		mView.findViewById(R.id.lin_mine_tobeguide).setOnClickListener(this);
		mView.findViewById(R.id.lin_mine_report).setOnClickListener(this);
		mView.findViewById(R.id.lin_mine_aboutus).setOnClickListener(this);
		mView.findViewById(R.id.lin_mine_setting).setOnClickListener(this);
		mView.findViewById(R.id.lin_mine_kefu).setOnClickListener(this);
	}

	/**
	 * Only MyConstant.NET_OK, sent from onPostOk, is handled here.
	 * The fee text is set before the dot is checked, so a reply without "activityValid" still
	 * updates the fee and leaves the dot as it was.
	 */
	private void postUI(Message msg) {
		switch (msg.what) {
		case MyConstant.NET_OK:
			JSONObject obj2 = (JSONObject) msg.obj;
			try {
				// A missing "fundAmout" throws before any view changes. Example: 10 shows as
				// "10.0元" because the value is a double.
				double fee = obj2.getDouble("fundAmout");
				tvTripFee.setText("我的旅行基金: " + fee + "元");
				boolean lookActive = shared2.getBoolean("lookactive_time", false);
				// The dot appears only when "activityValid" is 1 and the saved flag is still
				// false. Any other value hides it.
				if (obj2.getInt("activityValid") == 1 && !lookActive) {
					dotActive.setVisibility(View.VISIBLE);
				} else {
					dotActive.setVisibility(View.INVISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing every pending callback and message stops a queued NET_OK from reaching postUI
		// after the views are gone.
		shared = null;
		ivIcon = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static class MyHandler extends Handler {
		/**
		 * A queued message keeps only this weak reference, so the fragment can still be collected.
		 */
		private WeakReference<Frag_Mine> mContent;

		MyHandler(Frag_Mine frag) {
			mContent = new WeakReference<>(frag);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the fragment has been collected are dropped.
			if (mContent.get() != null) {
				mContent.get().postUI(msg);
			}
		}
	}

	private void showPop(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_service_complete, null);
		builder.setView(dialogView);
		final Dialog dialog = builder.create();
		// Back presses and outside taps do not close the dialog, so only the confirm button
		// dismisses it.
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		// The animation and the 280dp width are set on the window attributes after show().
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.windowAnimations = R.style.DialogAnim_1;
		layoutParams.width = MyTools.dip2px(280, context);
		window.setAttributes(layoutParams);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		((TextView) dialogView.findViewById(R.id.tvDialog_title)).setText("什么是旅行基金？");
		((TextView) dialogView.findViewById(R.id.tvTip_dialog_orderDetail)).setText(
				"1、每个用户都有一个旅行基金账户\n" + "2、可累加，可购买平台任何业务，当做现金使用，不可提现\n");
		((TextView) dialogView.findViewById(R.id.tvCancel_del_pic)).setVisibility(View.GONE);
		TextView tvSure = (TextView) dialogView.findViewById(R.id.tvSure_del_pic);
		tvSure.setText("我知道了");
		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// onPageEnding is called before the reference is dropped, and the null check allows a
		// fragment that never fetched anything.
		if (okHttpHelper != null) {
			okHttpHelper.onPageEnding();
			okHttpHelper = null;
		}
	}
}
