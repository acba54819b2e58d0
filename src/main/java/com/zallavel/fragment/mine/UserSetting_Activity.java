/*
 * Edits the signed-in user's profile: avatar, nickname, real name, sex and age, starting from
 * intent extras and the "shared_iqdod" preferences. A new avatar comes from the camera or the
 * album, passes through the system crop activity and is written to a JPEG file. On submit, if an
 * avatar was cropped, the screen fetches an upload token, uploads the file and then posts the
 * profile JSON; otherwise it posts the JSON at once. Network and upload callbacks post message
 * codes to MyHandler, whose postUI moves the chain on: TOKEN_OK uploads, UPLOAD_PIC_OK saves,
 * NET_OK stores the fields locally and closes, and NET_FALSE ends the wait.
 */
package com.zallavel.fragment.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zallavel.R;
import com.zallavel.my_pictools.Bimp;
import com.zallavel.tools.MyConstant;
import com.zallavel.tools.MyTools;
import com.zallavel.tools.OKHttpHelper;
import com.zallavel.tools.ShowDialogUtil;
import com.zallavel.tools.UriHelpForAndroid_N;
import com.zallavel.tools.dialog.LoadingDialog;
import com.zallavel.tools.dialog.SelectPhotoDialog;
import com.zallavel.tools.dialog.SelectSex_Dialog;
import com.zallavel.views.wheeldatetimepicker.SelectAge_WheelView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 设置用户头像、昵称页面
 */
public class UserSetting_Activity extends Activity implements View.OnClickListener, 
SelectPhotoDialog.OnSelectPhotoDailogListener,SelectSex_Dialog.OnSelectSexListener,
SelectAge_WheelView.OnSelectAgeListener, OKHttpHelper.OkHttpListener{
	/**
	 * Preferences read by initViews for the starting values and written by postUI after a
	 * successful save, so the next visit shows the saved data.
	 */
	private SharedPreferences shared=null;
	/**
	 * Both start from the intent extras "name" and "icon"; userIcon is replaced by the uploaded
	 * image URL and is always what gets sent as "avatar".
	 */
	private String nickname="",userIcon="";
	private static String iconPath="";
	private SelectPhotoDialog selectPhotoDialog;
	private SelectSex_Dialog selectSexDialog;
	private LoadingDialog loadingDialog;
	private EditText etRealName,etNickname;
	private SelectAge_WheelView selectAgeWheelView;
	/**
	 * Filled from the token response in onPostOk and used by upLoadPic as the upload token and as
	 * the key prefix.
	 */
	private String mToken="",mKey="";
	/**
	 * Captured when the save request is built, so that NET_OK writes to preferences exactly the
	 * values that were posted.
	 */
	private String realName="",age="";
	private TextView tvAge,tvSex,tvSave;
	private int sex=-1;//0=女，1=男,-1=未定义
	private OKHttpHelper<UserSetting_Activity>okHttpHelper;
	/**
	 * Passed to OKHttpHelper with each request and handed back to onPostOk, which uses them to
	 * tell the token reply from the save reply.
	 */
	private final static int TAG_GET_TOKEN=10,TAG_SAVE_INFO=11;
	private ImageView ivIcon;
	private ShowDialogUtil<UserSetting_Activity> showDialogUtil;
	/**
	 * Created during field initialisation, on the thread that builds the activity, so postUI runs
	 * there whichever thread sends the message.
	 */
	private final MyHandler handler=new MyHandler(this);
    /**
     * Read from the save response and stored as "userinfo_progress"; stays at 0 if the response
     * has no usable value.
     */
    private float progress=0f;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so that the layout inflates with it.
		MyTools.setTheme(this);
		setContentView(R.layout.act_userinfo_setting);
		shared=getSharedPreferences("shared_iqdod", 0);
		// These must be read before initViews, which shows the nickname and loads the icon.
		nickname=getIntent().getStringExtra("name");
		userIcon=getIntent().getStringExtra("icon");
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivUser_back:
				finish();
			break;
			case R.id.tvSubmit_userinfo://提交
				// The nickname watcher has already stripped disallowed characters, so this check
				// rejects a field left empty; the loading dialog appears only after it passes.
				nickname=etNickname.getText().toString();
				if(TextUtils.isEmpty(nickname.trim())){
					MyTools.doToastShort(this, "昵称不能为空");return;
				}
				// Created once and reused; NET_FALSE only hides it, so a retry shows the same
				// dialog, while NET_OK drops it before closing.
				if(loadingDialog==null){
					loadingDialog=new LoadingDialog(this,R.style.dialog_loading);
				}
				loadingDialog.show();
				// iconPath is set only after a crop result arrives, so a non-empty path starts the
				// chain token → upload → save (messages TOKEN_OK and UPLOAD_PIC_OK). iconPath is static, so its
				// value stays set for later instances of this screen in the same process.
				if(iconPath.length()>0){//用户选择换了头像，重新上传
					doNetWork(TAG_GET_TOKEN);
				}else{//未更换头像
					doNetWork(TAG_SAVE_INFO);
				}
				break;
			case R.id.lin_userInfo_icon:
				// Built on first use and kept; its choices come back through onCamarra and
				// onAlbum.
				if(selectPhotoDialog==null){
					selectPhotoDialog=new SelectPhotoDialog(this,R.style.dialog_loading);
					selectPhotoDialog.setListener(this);
				}
				selectPhotoDialog.show();
				break;
			case R.id.lin_userInfo_sex:
				if(selectSexDialog==null){
					selectSexDialog=new SelectSex_Dialog(this,R.style.dialog_loading);
					selectSexDialog.setListener(this);
				}
				selectSexDialog.show();
				break;
			case R.id.lin_userInfo_age:
				// Built on first use; the chosen age comes back through onSure.
				if(selectAgeWheelView==null){
					selectAgeWheelView=new SelectAge_WheelView(this, R.style.wheel_datepick_dialog);
					selectAgeWheelView.setListener(this);
				}
				selectAgeWheelView.doShow(tvAge.getText().toString());
			break;
		}	
	}
	
	/**
	 * 上传文件，保存用户数据，都要根据性别，头像选择，以及昵称的修改等，进行操作
	 * @param tag
	 */
	private void doNetWork(int tag){
		// Created on the first request and kept until onDestroy, which calls onPageEnding and
		// drops it.
		if(okHttpHelper==null){
			okHttpHelper=new OKHttpHelper<UserSetting_Activity>(this);
		}
		switch (tag) {
		case TAG_GET_TOKEN://获取上传文件所需的token
			// MyTools.userIdAndToken appends the user's credentials to the query; the reply
			// reaches onPostOk under TAG_GET_TOKEN.
			String _url= "https://api.vendor.example/services/upload/uploadToken.do?count=1&plat=2&type=1"+MyTools.userIdAndToken(this);
			okHttpHelper.doGet(_url,this,tag);
			break;
		case TAG_SAVE_INFO://保存个人信息
			// Stored in fields here, not just put into the JSON, so that postUI can save the same
			// values locally after NET_OK.
			realName=etRealName.getText().toString();
			age=tvAge.getText().toString();
			JSONObject objSaveInfo=new JSONObject();
			try {
				// Either the icon from the intent or, after an upload, the URL built in upLoadPic.
				objSaveInfo.put("avatar", userIcon);
				objSaveInfo.put("nickname", nickname);
				objSaveInfo.put("realname", realName);
				objSaveInfo.put("age", age);
				objSaveInfo.put("sex", sex);
				objSaveInfo.put("userId", MyTools.getUserId(this));
				objSaveInfo.put("token", MyTools.getUserToken(this));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			okHttpHelper.postJson("https://api.vendor.example/services/account/modifyUserInfo.do", objSaveInfo.toString(),this,tag);
			break;
		}

	}

	@Override
	public void onPostOk(String url, JSONObject result, int tag) {
		switch (tag) {
			case TAG_GET_TOKEN:
				try {
					// Expects result.token and a result.keys array; any missing field throws
					// JSONException and the chain ends with NET_FALSE.
					JSONObject object=result.getJSONObject("result");
					mToken=object.getString("token");
					JSONArray array=object.getJSONArray("keys");
					// Each pass overwrites mKey, so the last element wins; with an empty array
					// mKey keeps its earlier value.
					for (int i=0;i<array.length();i++){
					   mKey=array.getString(i);
					}
					handler.sendEmptyMessage(MyConstant.TOKEN_OK);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MyConstant.NET_FALSE);
				}
				break;
			case TAG_SAVE_INFO:
				try {
					JSONObject result1=result.getJSONObject("result");
					// A missing or bad progress is only logged: NET_OK is still sent and progress
					// keeps its previous value.
					progress=(float)result1.getDouble("progress");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(MyConstant.NET_OK);
			   break;
		}
	}
	
	@Override
	public void onPostFalse(String url, String e,int tag) {
		// Every failure sends NET_FALSE without an obj, so postUI shows the generic failure text.
		handler.sendEmptyMessage(MyConstant.NET_FALSE);
	}

	@Override
	public void onSelectOne() {//选择男
		tvSex.setText("男");
		// 1 means male in the encoding noted on the sex field.
		sex=1;
	}

	@Override
	public void onSelectTwo() {//选择女
		tvSex.setText("女");
		sex=0;
	}
	
	@Override
	public void onSure(String age) {//选择年龄
		// Only displayed here; doNetWork reads it back from tvAge when saving.
		tvAge.setText(age);
	}

	/**
	 * 拍照
	 */
	@Override
	public void onCamarra() {
		// Without the permission this only asks for it; the user must tap again after granting,
		// since onRequestPermissionsResult reacts only to denials.
		if (havaPermissionForCamarra(this)) {
			// Kept in a field so that onActivityResult can find the photo when the camera returns.
			filePath = getPicPath();
			UriHelpForAndroid_N<UserSetting_Activity> uriHelpForAndroid_n = new UriHelpForAndroid_N<UserSetting_Activity>(
					this);
			uriHelpForAndroid_n.takePhoto(new File(filePath), CAMERA_REQUEST_CODE);
			// The dialog closes only when an action was started; when permission is missing it
			// stays open.
			selectPhotoDialog.dismiss();
		}
	}

	// 拍照结果
	private static final int CAMERA_REQUEST_CODE = 4;

	@Override
	public void onAlbum() {
		if (havaPermissionForReadfiles(this)) {
			Intent i;
			// Either way the picked image returns under request code 2, which onActivityResult
			// sends on to cropping.
			if (Build.VERSION.SDK_INT < 19) {// SDK在4.4以下
				i = new Intent(Intent.ACTION_GET_CONTENT);
				i.setType("image/*");
			} else {// SDK在4.4及以上
				i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			startActivityForResult(i, 2);
			selectPhotoDialog.dismiss();
		}
	}
	
	// 验证6.0以上是否已经赋予相机使用权限
	private boolean havaPermissionForCamarra(Activity context) {
		// Returns true only when the permission is already granted; otherwise it asks under
		// request code 19, the code also used for storage.
		boolean flag = false;
		int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			Log.w("hurry", "未设置相机权限");
			ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 19);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 判断打开本地文件权限
	 * @param context
	 * @return
	 */
	private boolean havaPermissionForReadfiles(Activity context) {
		boolean flag = false;
		int per = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
		if (per != PackageManager.PERMISSION_GRANTED) {
			Log.w("hurry", "未设置文件读取权限");
			ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 19);
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		Log.w("hurry", "onRequestPermissionsResult");
		if (requestCode == 19) {
			// 如果请求被取消，则结果数组为空
			for (int re : grantResults) {
				if (re != PackageManager.PERMISSION_GRANTED) {
					if (showDialogUtil == null) {
						showDialogUtil = new ShowDialogUtil<UserSetting_Activity>(this);
					}
					showDialogUtil.showPop("警告","未允许必要权限，暂时无法上传照片！请至[权限管理]设置权限", null, null, false, false, null);
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 图片路径
	 */
	private String filePath="";
	/**
	 * Only builds a timestamped name in the public Pictures folder, such as
	 * ".../Pictures/123.jpg"; the camera app writes the file.
	 */
	private String getPicPath(){
		File file=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		String filename=System.currentTimeMillis()+"";
		return file.getPath()+File.separator+filename+".jpg";
	}
	
	/**
	 * 上传七牛
	 */
	private void upLoadPic() {
		Log.w("hurry", "上传照片");
		UploadManager uploadManager = new UploadManager();
		File file = new File(iconPath);
		// The suffix includes the dot; a path ending "123.jpg" gives ".jpg", and the upload key
		// becomes mKey + ".jpg".
		String suffix = iconPath.substring(iconPath.lastIndexOf("."));
		Log.w("hurry","文件后缀名：" +suffix);
		uploadManager.put(file, mKey + suffix, mToken, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
               // A failed upload ends like a failed request: message NET_FALSE, and nothing is saved.
               if (!info.isOK()) {
                   handler.sendEmptyMessage(MyConstant.NET_FALSE);
                   return;
               }
               // The stored avatar URL is the image host plus the key from the upload result.
               // Message UPLOAD_PIC_OK then sends the save request with this URL.
               userIcon="https://image.vendor.example/"+key;
               Log.w("hurry","userIcon "+userIcon);
				handler.sendEmptyMessage(MyConstant.UPLOAD_PIC_OK);
		  	 }
		}, null);
	}
	
	
	// 相册、裁剪、拍照结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 2:// 相册
				Log.w("hurry", "2");
				// data is null when the user backs out of the picker, and then nothing happens.
				if (data != null) {
				    startPhotoZoom(data.getData());
				}
				break;
			case 3:
				Log.w("hurry", "3");
				if (data != null) {
				 	// Cropping was started with "return-data" true, so the result arrives as a
				 	// bitmap in the "data" extra rather than as a file.
				 	Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						ivIcon.setImageBitmap(photo);
						// Writing the bitmap to a file gives upLoadPic a path and, by making
						// iconPath non-empty, selects the upload branch on submit.
						iconPath=saveBitmapFile(photo);
						Log.e("hurry","iconPath"+iconPath);
					}
				}
				break;
			case CAMERA_REQUEST_CODE:
				Log.w("hurry","CAMERA_REQUEST_CODE");
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断存储卡是否可以用，可用进行存储
					Bitmap bmCamara=null;
					try {
						// The bitmap serves only to check that the photo can be read; a null
						// result, from an IOException, skips cropping.
						bmCamara = Bimp.revitionImageSize(filePath);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if(bmCamara!=null){
						Uri uri;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							uri = FileProvider.getUriForFile(UserSetting_Activity.this,
									"com.iqdod.fileprovider", new File(filePath));
						} else {
							uri = Uri.fromFile(new File(filePath));
						}
						startPhotoZoom(uri);
						Log.w("hurry", "requestCode=4");
					}
				} else {
					Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！",Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	
	
	public String saveBitmapFile(Bitmap bitmap){
        File file=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
      	// Each crop gets its own timestamped file; JPEG quality 100 keeps the 340x340 crop without
      	// further loss.
      	String path=file.getPath()+File.separator+System.currentTimeMillis()+".jpg";
       	file=new File(path);
	  	try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            // A write failure is only logged; the path is returned and the upload then reads that
            // path.
            e.printStackTrace();
        }
		return path;
    }
	
	/**
	 * 打开截图界面
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		if (uri != null) {
			// Asks for a square 1:1 crop scaled to 340x340, returned as a bitmap under request
			// code 3; the read flag lets the crop app open a FileProvider URI.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 340);
			intent.putExtra("outputY", 340);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 3);
		}
	}
	
	private void initViews(){
		ivIcon=(ImageView) findViewById(R.id.ivIcon_userinfo);
		etNickname=(EditText) findViewById(R.id.etName_userinfo);
		etRealName=(EditText) findViewById(R.id.et_userInfo_realname);
		TextView tvMobile=(TextView) findViewById(R.id.tv_userInfo_mobile);
		tvSex=(TextView) findViewById(R.id.tv_userInfo_sex);
		tvAge=(TextView) findViewById(R.id.tv_userInfo_age);
		tvSave=(TextView)findViewById(R.id.tvSubmit_userinfo);
		LinearLayout linWechat=(LinearLayout) findViewById(R.id.lin_userInfo_wechat);
		View divide=findViewById(R.id.divide_userInfo_wechat);

		findViewById(R.id.ivUser_back).setOnClickListener(this);
		findViewById(R.id.lin_userInfo_icon).setOnClickListener(this);
		findViewById(R.id.lin_userInfo_nickname).setOnClickListener(this);
		tvSave.setOnClickListener(this);//保存信息
		findViewById(R.id.lin_userInfo_sex).setOnClickListener(this);
		findViewById(R.id.lin_userInfo_age).setOnClickListener(this);

		// Skips Picasso when there is no URL; mine_icon shows while loading and on error.
		if(userIcon.length()>0)
		  	Picasso.with(this).load(userIcon).placeholder(R.drawable.mine_icon).error(R.drawable.mine_icon).into(ivIcon);
		etNickname.setText(nickname);
		etRealName.setText(shared.getString("realname",""));
		// -1, the default when nothing was saved, leaves the field empty with a hint.
		sex=shared.getInt("sex",-1);
		if(sex==-1){
			tvSex.setHint("请选择");
		}else{
		   tvSex.setText(sex==0?"女":"男");
		}
		tvAge.setText(shared.getString("age",""));//年龄
		tvMobile.setText(shared.getString("mobile",""));
		// The WeChat row and its divider are made visible only when "bindWechat" is 1.
		if(shared.getInt("bindWechat",0)==1){//绑定微信了
			linWechat.setVisibility(View.VISIBLE);
			divide.setVisibility(View.VISIBLE);
		}

		etNickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// setText below fires this watcher again, but the filtered text then matches, so
				// it stops after one more pass; the cursor moves to the end because setText resets
				// it.
				String editable = etNickname.getText().toString();
				String str = stringFilter(editable);
				Log.w("hurry", "editable = " + editable + "   str = " + str);
				if (!editable.equals(str)) {
					etNickname.setText(str);
					// 设置新的光标所在位置
					etNickname.setSelection(str.length());
					MyTools.doToastLong(UserSetting_Activity.this,"昵称只能输入中文、大小写英文、数字、下划线及其组合的文字");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etRealName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same filtering and one-pass loop as the nickname watcher, with its own message.
				String editable = etRealName.getText().toString();
				String str = stringFilter(editable);
				if (!editable.equals(str)) {
					etRealName.setText(str);
					// 设置新的光标所在位置
					etRealName.setSelection(str.length());
					MyTools.doToastLong(UserSetting_Activity.this,"真实姓名只能输入中文、大小写英文、数字、下划线及其组合的文字");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 只允许字母、数字、下划线和汉字
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[^a-zA-Z0-9_\u4E00-\u9FA5]";
		// Everything outside letters, digits, underscore and the CJK ideograph range is removed,
		// so "Tom Lee!" becomes "TomLee".
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
	
	/**
	 * Holds the activity weakly so queued messages don't keep a finished screen alive; a message
	 * arriving after the activity is collected is dropped.
	 */
	private static class MyHandler extends Handler {
        private WeakReference<UserSetting_Activity> mActivity;
       MyHandler(UserSetting_Activity activity){
            mActivity = new WeakReference<UserSetting_Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mActivity.get()!=null){
                mActivity.get().postUI(msg);
            }
        }
    }
	
	private void postUI(Message msg){
		switch (msg.what) {
		case MyConstant.NET_OK://保存信息成功
			if(loadingDialog!=null){
				loadingDialog.dismiss();
				// Dropped because finish follows; a new dialog would be built only by a new
				// instance.
				loadingDialog=null;
			}
			MyTools.doToastShort(this, "个人信息保存成功！");
			// Saves the sent values so initViews shows them next time; the avatar is the uploaded
			// URL or the original icon.
			shared.edit().putString("avatar", userIcon).putString("nickname", nickname)
			   .putString("realname", realName).putString("age", age)
			   .putInt("sex", sex).putFloat("userinfo_progress",progress).apply();
			finish();
			break;
		case MyConstant.NET_FALSE:
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
			// No sender here sets obj, so the generic failure text is the one shown.
			MyTools.doToastShort(this,msg.obj==null?"提交失败":msg.obj.toString());
			break;
		case MyConstant.TOKEN_OK://开始上传
			// Runs with the token and key just parsed in onPostOk.
			upLoadPic();
			break;
		case MyConstant.UPLOAD_PIC_OK://上传完成
			// userIcon now holds the uploaded URL, so the save request carries the new avatar.
			doNetWork(TAG_SAVE_INFO);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press closes the screen and consumes the event; repeats and other keys go
		// to the default handling.
		boolean back = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			back = true;
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking; onPageStart here is paired with onPageEnd in onPause under the
		// same page name.
		MobclickAgent.onPageStart("设置头像和昵称");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设置头像和昵称");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (selectSexDialog!= null) {
			selectSexDialog= null;
		}
		if (selectPhotoDialog!= null) {
			selectPhotoDialog= null;
		}
		// Clears queued messages so postUI can't run after destruction, then onPageEnding is
		// called on the helper before it is dropped.
		handler.removeCallbacksAndMessages(null);
		setContentView(R.layout.view_null);
		if (okHttpHelper != null) {
			okHttpHelper.onPageEnding();
			okHttpHelper = null;
		}
	}
}
