/*
 * Hosts a WindVaneFragment web page and gives that page native services. It reads a URL or HTML
 * from the launching intent and changes the title bar based on flags in the URL. Public methods
 * such as getPhoto, goToScanActivity, getLocation and needDisplayReload first store the name of a
 * JavaScript callback in a field. Later they deliver their result by loading
 * "javascript:callback(...)" into the fragment's web view. Picker, crop and scanner results return
 * through onActivityResult, keyed by request code. The location client, sound pool, push
 * registration and Bluetooth print handler are set up in onCreate and released in onDestroy.
 */
package com.company.app.ui.sample.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.company.app.bluetooth.Global;
import com.company.app.bluetooth.WorkService;
import com.company.app.toolkit.SharedPerferenceHelper;
import com.company.app.ui.customTools.ImageTools;
import com.company.app.ui.sample.fragment.WindVaneFragment;
import com.company.app.util.RequestWithCustom;
import com.company.app.util.SmartBarUtils;
import com.company.sdk.util.StringUtil;
import com.lvrenyang.utils.DataUtils;
import com.melteno.shandiangou.seller.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WindVaneActivity extends FragmentActivity {

	private static final String TAG = WindVaneActivity.class.getSimpleName();
	
	/**
	 * Intent extra keys read in onCreate; startNewPage and startNextPage set only the URL key.
	 */
	public static final String JU_WEBVIEW_TITLE		= "title";
	public static final String JU_WEBVIEW_OPEN_URL	= "entry_url";
	
	public static final String JU_WEBVIEW_HTML_CONTENT = "html_content";
	
	private static final String JU_JS_OBJ_NAME = "ju";
	
	/**
	 * These extras let a launch queue a follow-up page, which startNextPage later opens with the
	 * stored URL.
	 */
	public static final String IS_FROM_HTML = "is_from_html";
	public static final String IS_FROM_PUSH = "is_from_push";
	public static final String FROM_HTML_URL = "from_html_url";
	public static final String FROM_PUSH_URL = "from_push_url";
	
	/**
	 * Passed on to the fragment; a missing extra reads as false.
	 */
	public static final String JU_WEBVIEW_isUseWideViewPort = "isUseWideViewPort";
	public static final String JU_WEBVIEW_isLoadWithOverviewMode  = "isLoadWithOverviewMode";
	
    private static final String IMAGE_UNSPECIFIED = "image/*";
    private static final int NONE = 0;
    /**
     * Equals the index of the album item in the picker dialog, so the click handler can switch on
     * it directly.
     */
    private static final int CHOOSE_PICTURE = 1;
    /**
     * Request code for the CropActivity result, which carries the cropped file path to upload.
     */
    private static final int CROP_PICTURE = 3;
    /**
     * Request code for both camera and album results; each is routed into cropping.
     */
    private static final int CROP = 2; // 裁剪
    /**
     * Location scan interval in milliseconds.
     */
    private static final int UPDATE_TIME = 5000;
    
	private String title;
	private String url;
	private String htmlContent;
	/**
	 * onCreate overwrites both fields from the intent with a default of false, so these initial
	 * values do not survive.
	 */
	private boolean isUseWideViewPort = true;
	private boolean isLoadWithOverviewMode = false;
	
	/**
	 * Read by onPrepareOptionsMenu and by the click handlers set in enableNTRButton.
	 */
	private boolean showNTRButton = false;      // show the top right button
	private String nTRButtonTitle = "";
	private String nTRButtonJsAction = "";
	
	public static final int GO_TO_SCAN_REQUEST_CODE = 101;
	
	private ImageView mBack;
	private ImageView mTitle;
	private TextView mTextTitle;
	private ImageView mRightButton;
	private TextView mTRRightBtn;
	private RelativeLayout mBackLayout;
	private RelativeLayout mRightLayout;
	
	private View mTitleBar;		// 标题栏
	/**
	 * Shared JS preferences; the push registration callback writes the token through mJsEditor.
	 */
	protected SharedPreferences mJsSharedPreferences;
	protected SharedPreferences.Editor mJsEditor;
	
	private WindVaneFragment mWvf;
	
	private Animation mOpenAni;
	private Animation mCloseAni;
	
	/**
	 * Each field holds a JavaScript function name, set when a native task starts and read when its
	 * result arrives; each is empty until then.
	 */
	private String mOpenPicCallback = "";
	private String mScanCallback = "";
	private String mLocationCallback = "";

	/**
	 * Toggled by each right-button click; it picks the rotation animation and is passed to
	 * loadJsCode.
	 */
	private boolean mIsOpen = false;
	private boolean mIsFromHtml = false;
	private boolean mIsFromPush = false;
	
	private String mFromHtmlUrl = null;
	private String mFromPushUrl = null;
	public boolean mIsNeedGoWebViewBack = false;	//是否需要屏蔽物理BACK键，让WebView进行回传
	
	/**
	 * Set by needDisplayReload and consumed once by the next onResume.
	 */
	private boolean mIsNeedDisplayReload = false;
	private String mReloadCallback = "";
	
	/**
	 * Creates the preferences and editor only once; later calls do nothing and the result is
	 * always true.
	 */
	private boolean initJsSharedPreferences(){
		if(mJsSharedPreferences == null){
			SharedPerferenceHelper spHelper = new SharedPerferenceHelper(getApplicationContext());
			mJsSharedPreferences = spHelper.getJsSharedPreferences();
			mJsEditor = mJsSharedPreferences.edit();
		}
		return true;
	}
	
	/**
     * Called when the activity is first created.
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Ensures mJsEditor exists before push registration is enabled further down, since its
		// callback writes the token through the editor.
		initJsSharedPreferences();
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this check comes first.
		if(!hasSmartBar()){
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.ac_ju_windvane);
		
		Intent intent = this.getIntent();
		mIsFromHtml = intent.getBooleanExtra(IS_FROM_HTML, false);
		mIsFromPush = intent.getBooleanExtra(IS_FROM_PUSH, false);
		url = intent.getStringExtra(JU_WEBVIEW_OPEN_URL);
		// The URL is rewritten before the flag checks below, so those checks see the rewritten
		// form.
		url = RequestWithCustom.reConstructUrl(url, getApplicationContext());
		htmlContent = intent.getStringExtra(JU_WEBVIEW_HTML_CONTENT);
		title = intent.getStringExtra(JU_WEBVIEW_TITLE);
		isUseWideViewPort = intent.getBooleanExtra(JU_WEBVIEW_isUseWideViewPort, false);
		isLoadWithOverviewMode = intent.getBooleanExtra(JU_WEBVIEW_isLoadWithOverviewMode, false);
		
		// With neither a URL nor HTML there is nothing to show; the return skips all the remaining
		// setup.
		if (StringUtil.isEmpty(url) && StringUtil.isEmpty(htmlContent)) {
			finish();
			return;
		}
		
		
		
		initTitle();
		// Flags are plain substring tests on the URL, e.g. "...?fullscreen=true" hides the whole
		// title bar.
		if (url.contains("fullscreen=true")) {
			mTitleBar = findViewById(R.id.title_bar);
			mTitleBar.setVisibility(View.GONE);
		}
		
		// Besides hiding the back area, this flag also calls UmengUpdateAgent.update.
		if (url.contains("withOutBack=true")) {
			mBackLayout.setVisibility(View.GONE);
			UmengUpdateAgent.update(this);
		}
		
		// When set, the back key navigates the web view's history instead of closing the activity
		// (see onKeyDown).
		if (url.contains("needGoWebViewBack=true")) {
			mIsNeedGoWebViewBack = true;
		}
		
		mWvf = WindVaneFragment.newInstance(url, htmlContent, title, isUseWideViewPort, isLoadWithOverviewMode);
		// The listener is set before the commit, so the fragment can show the right button as soon
		// as it runs.
		mWvf.setRightBtnListener(new WindVaneFragment.RightBtnListener() {
			@Override
			public void onRightBtnListener(String clicked, String badge, String close) {
				showRightBtnListener(clicked, badge, close);
			}
		});
		
		FragmentTransaction fragmentTransaction= this.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content, mWvf).attach(mWvf).commit();
		
		// On SmartBar devices the action bar is collapsed and its display options are cleared.
		if(hasSmartBar()){
			SmartBarUtils.setActionBarViewCollapsable(getActionBar(), true);
			getActionBar().setDisplayOptions(0);
		}
		
		// The follow-up URLs are read only when their flag is set; startNextPage reads them.
		if(mIsFromHtml){
			mFromHtmlUrl = intent.getStringExtra(FROM_HTML_URL);
		}
		if (mIsFromPush) {
			mFromPushUrl = intent.getStringExtra(FROM_PUSH_URL);
		}
		
		initSoundPool();
		// The callback saves the push registration id as the "token" preference.
		PushAgent.getInstance(getApplicationContext()).enable(mRegisterCallback);
		
		// Configured for high accuracy with GPS, bd09ll coordinates, a 5000 ms interval, address
		// and device direction. It is not started here: getLocation starts it, and
		// MyLocationListener stops it after the first non-null fix.
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setOpenGps(true);
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度，默认值gcj02
		option.setProdName("sampleapp");//设置产品线名称
		option.setScanSpan(UPDATE_TIME);//设置定位请求间隔时间为5000ms
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头的方向
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new MyLocationListener());
		
		//启动蓝牙打印服务
		blueHandler = new BlueHandler(this);
    	// Registering the handler lets WorkService report MSG_ALLTHREAD_READY. The service is
    	// started only while workThread is null, i.e. not yet running.
    	WorkService.addHandler(blueHandler);
        if (null == WorkService.workThread) {
            Intent intent_service = new Intent(this, WorkService.class);
            startService(intent_service);
        }
	}
	
	/**
	 * 初始化标题栏
	 * */
	public void initTitle(){
		// Rotation animations for the right button; both listeners are empty.
		mOpenAni = AnimationUtils.loadAnimation(this, R.anim.rotate_plus);
		mOpenAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		mCloseAni = AnimationUtils.loadAnimation(this, R.anim.rotate_orig);
		mCloseAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		
		// These views must be found here, because showRightBtnListener, enableNTRButton and
		// updateTitle use them.
		mBackLayout = (RelativeLayout) findViewById(R.id.back_layout);
		mRightLayout = (RelativeLayout) findViewById(R.id.right_layout);
		
		mTitle = (ImageView) findViewById(R.id.title);
		mTextTitle = (TextView) findViewById(R.id.text_title);
		mBack = (ImageView) findViewById(R.id.back);
		
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mRightButton = (ImageView) findViewById(R.id.right_button);
		mTRRightBtn = (TextView) findViewById(R.id.tr_right_button);
	} 
	
	/**
	 * 右按钮点击事件监听
	 * */
	public void showRightBtnListener(final String jscode, String badge, final String isClose){
		// Each call replaces the right layout's click listener, including one set by
		// enableNTRButton.
		mRightLayout.setVisibility(View.VISIBLE);
		mRightButton.setVisibility(View.VISIBLE);
		// The string "true" resets the button to closed and plays the close animation; any other
		// value leaves the open state as it was.
		if(isClose.equals("true")){
			mIsOpen = false;
			mRightButton.startAnimation(mCloseAni);
		}
		mRightLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click flips the state, plays the matching animation, then runs jscode in the
				// fragment with the new state.
				mIsOpen = !mIsOpen;
				if(mIsOpen){
					mRightButton.startAnimation(mOpenAni);
				}else{
					mRightButton.startAnimation(mCloseAni);
				}
				mWvf.loadJsCode(jscode, mIsOpen);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics pages are named by the title extra.
		MobclickAgent.onPageStart(title);
		MobclickAgent.onResume(this);	
		// The reload callback fires once, with an empty string argument, on the first resume after
		// needDisplayReload.
		if (mIsNeedDisplayReload){
			mIsNeedDisplayReload = false;
			mWvf.webView.loadUrl("javascript:" + mReloadCallback + "('')");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(title);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the print handler, stops location updates and frees the sound pool created
		// in onCreate.
		WorkService.delHandler(blueHandler);
		if (locationClient != null) {
			locationClient.stop();
		}
		if (sp != null) {
			sp.release();
		}
	}
	
	/**
	 * 返回键回传效果
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// While the flag is set, every back press is consumed and sent to the web view history.
		// The back key then never closes the activity; other keys keep default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && mIsNeedGoWebViewBack){
			mWvf.webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Opens another instance of this activity on the given URL.
	 */
	private void startNewPage(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(this, WindVaneActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(JU_WEBVIEW_OPEN_URL, url);
		startActivity(intent);
	}
	
	/**
	 * 延迟300ms后打开来源html或push指定的页面
	 */
	public void startPage(){
		// Message 0 reaches mHandler after 300 ms, which then calls startNextPage.
		mHandler.sendEmptyMessageDelayed(0, 300);
	}
	
    /**
     * Created in a field initializer, so it runs on the thread that builds the activity; the push
     * callback also posts its preference write here.
     */
    private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			case 0:
				startNextPage();
				break;
			default:
				break;
			}
    	}
    };
	
	public void startNextPage(){
		String url = "";
		// The HTML source wins over push: with both flags true, mFromHtmlUrl is opened. Clearing
		// both flags makes a repeated call return without opening anything.
		if (mIsFromHtml) {
			url = mFromHtmlUrl;
		} else if (mIsFromPush) {
			url = mFromPushUrl;
		} else {
			return;
		}
		mIsFromHtml = false;
		mIsFromPush = false;
		Intent intent = new Intent();
		intent.setClass(WindVaneActivity.this, WindVaneActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(JU_WEBVIEW_OPEN_URL, url);
		startActivity(intent);
	}
	
	private void initActionBar(ActionBar actionBar, String title) {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(title);
	}
	
	/**
	 * 更新Title
	 */
	public void updateTitle() {
		// Takes the web view's current title, skipping null titles and ones that start with "http"
		// or "www", such as a page still showing its address.
		if (mWvf.webView.getTitle() != null && !mWvf.webView.getTitle().startsWith("http") && !(mWvf.webView.getTitle().startsWith("www"))) {
			updateTitle(mWvf.webView.getTitle());
		}
	}
	
	public void updateTitle(String newTitle){
        // Also skips that one fixed name; an accepted title shows as text in place of the image
        // title.
        if (newTitle != null && !newTitle.startsWith("http") && !newTitle.startsWith("www") && !newTitle.equals("示例商城")) {
        	mTextTitle.setText(newTitle);
        	mTextTitle.setVisibility(View.VISIBLE);
        	mTitle.setVisibility(View.GONE);
        }
    }
	
	/**
	 * Stores the title and action for onPrepareOptionsMenu and shows a text button whose click
	 * runs the same action.
	 */
	public void enableNTRButton(String btnTitle, String jsAction) {
		showNTRButton = true;
		nTRButtonTitle = btnTitle;
		nTRButtonJsAction = jsAction;
		mRightLayout.setVisibility(View.VISIBLE);
		mTRRightBtn.setText(btnTitle);
		mTRRightBtn.setVisibility(View.VISIBLE);
		mRightLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mWvf.webView.loadUrl("javascript:" + nTRButtonJsAction);
			}
		});
	}
	
	/**
	 * 处理导航条的相关点击事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the page; the next item runs the action stored by enableNTRButton.
		switch (item.getItemId()) {
			// 返回上页面
			case android.R.id.home:
				finish();
				break;
			case R.id.menu_action_next:
				mWvf.webView.loadUrl("javascript:" + nTRButtonJsAction);
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void invalidateOptionsMenu() {
		super.invalidateOptionsMenu();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The item's visibility and title follow showNTRButton, so the menu tracks the latest
		// enableNTRButton call.
		MenuItem mi = menu.findItem(R.id.menu_action_next);		
		if(menu != null){
			if(showNTRButton){
				mi.setVisible(true);
				mi.setTitle(nTRButtonTitle);
			} else {
				mi.setVisible(false);
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 始终显示在操作栏上
		menu.add(0, R.id.menu_action_next, 0, "").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * The chosen image is cropped and uploaded, then doResponse passes the server reply to this
	 * callback.
	 */
	public void getPhoto(String openPicCallback){
		mOpenPicCallback = openPicCallback;
		showPicturePicker(true);
	}
	
	
	/*******************************************************************************************************/
	
	/**
	 * 声音播放
	 * */
	SoundPool sp;
    /**
     * Maps sound ids given to playSound onto SoundPool ids; only key 1 is loaded.
     */
    HashMap<Integer, Integer> spMap;
    
    /**
     * 获取手机当前音量，并且得到音频的预处理
     * */
    public void initSoundPool(){
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0); // 5 int maxStreams, int streamType, int srcQuality 
        spMap = new HashMap<Integer, Integer>();
        spMap.put(1, sp.load(this, R.raw.notify_sound, 1)); // 加载一个资源文件,播放的优先级设定为1
    }
    
    /**
     * 根据声音播放
     * @param sound
     * @param number
     */
    public void playSound(int sound, int number){
    	// Plays at the music stream's current volume ratio, e.g. volume 6 of 15 plays at 0.4 on
    	// both channels. number is SoundPool's loop count: 0 plays once, -1 loops forever.
    	AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);
    	float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对象的最大音量值
    	float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对象的音量值
    	float volumnRatio = volumnCurrent / audioMaxVolumn;
    	// preload loudness leftVolumn rightVolumn priority loop rate 获取音量ratio，间接改变声音音量大小
    	sp.play(spMap.get(sound), volumnRatio, volumnRatio, 1, number, 1);
    }
    /******************************************************************************************************/
    
    public boolean goToScanActivity(String scanCallback){
    	// The scanner result returns under GO_TO_SCAN_REQUEST_CODE; the method always returns
    	// true.
    	mScanCallback = scanCallback;
    	Intent intent = new Intent(this, MipcaActivityCapture.class);
    	startActivityForResult(intent, GO_TO_SCAN_REQUEST_CODE);
		return true;
	}
	
	public void getLocation(String locationCallback){
		// Starts the client set up in onCreate; the listener delivers one fix to the callback.
		mLocationCallback = locationCallback;
		locationClient.start();
	}
	
	private LocationClient locationClient = null;
	
	/**
	 * Sends longitude then latitude as two quoted strings, then stops the client, so each
	 * getLocation call yields at most one callback.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and the client keeps running until a real one arrives.
			if (location != null){
				mWvf.webView.loadUrl("javascript:" + mLocationCallback + "('" + location.getLongitude() + "', '" + location.getLatitude() + "')");
				locationClient.stop();
			}
		}
	}
	
	/**************************************************上传图片（头像设置模块）******************************************************/
	private static final int PHOTO_GRAPH = 1; // 拍照
	private static final int PHOTO_CROP = 2; // 裁剪
	/**
	 * Index of the camera item in the picker dialog.
	 */
	private static final int TAKE_PICTURE = 0;
	
	/**
	 * Endpoint that uploadFile posts the image to.
	 */
	public static final String UploadImageUrl = "http://upload.example/settings/imageUploadPort.php"; // 图片上传地址
	
	/**
	 * Writes the file's raw bytes as the POST body in 1024-byte chunks, then reads the reply one
	 * byte at a time, one char per byte. Any exception reports null to doResponse. It runs on the
	 * worker thread started in onActivityResult, because it does network I/O.
	 */
	private void uploadFile(String filename){
		String boundary = "*****";
		
		try
		{
			URL url = new URL(UploadImageUrl);
			HttpURLConnection con = (HttpURLConnection)url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("enctype", "multipart/form-data;boundary="+boundary);
		
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			
			FileInputStream fStream = new FileInputStream(filename);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			while((length = fStream.read(buffer)) != -1)
			{
				ds.write(buffer, 0, length);
			}
			fStream.close();
			ds.flush();
			
			// Requesting the input stream completes the request and waits for the server's reply.
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			while ((ch = is.read()) != -1)
			{
				b.append((char)ch);
			}
			is.close();
			
			doResponse(b.toString());
			ds.close();
		}catch (Exception e) {
			e.printStackTrace();
			doResponse(null);
		}
	}
	
	/**
	 * Called from the upload thread, so the web view work is posted with runOnUiThread.
	 */
	private void doResponse(String response)
	{
		String picUrl = null;
		if (response != null)
		{
			String dest = "";
			// The \s* alternative matches every whitespace run, so replaceAll strips all
			// whitespace from the reply.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(response);
			dest = m.replaceAll("");
			// Backslashes are escaped first so the later escapes are not doubled. Quotes become
			// \', % becomes \x25, and the two line separators become escapes. The value can then
			// sit inside a single-quoted JavaScript string; e.g. " a'b" becomes a\'b.
			picUrl = dest.replace("\\", "\\\\").replace("'", "\\'")
					.replace("%", "\\x25")
					.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
		}
		final String pic = picUrl;
		runOnUiThread(new Runnable() {
		     @Override
		     public void run() {
		    	 hideLoadingDialog();
		    	 // A failed upload leaves pic null, and string concatenation hands the page the
		    	 // text 'null'.
		    	 mWvf.webView.loadUrl("javascript:" + mOpenPicCallback + "('" + pic + "')");
		     }
		});
	}
		
	private void doPhoto(Uri photoUri)
	{
		String picPath = null;
		if(photoUri == null){
			Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
		}else{
			// 获取图片的真实路径
			String[] projection = {MediaStore.Images.Media.DATA};
			@SuppressWarnings("deprecation")
			Cursor cursor = getContentResolver().query(photoUri, projection, null, null, null);
			if(cursor != null){
				int columnIndex = cursor.getColumnIndex(projection[0]);
				if(columnIndex >= 0 && cursor.moveToFirst()){
					picPath = cursor.getString(columnIndex);
				}
				cursor.close();
			}
			
			Log.i(TAG, "imagePath = " + picPath);
			
			if(picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))){
				// 将文件上传到服务器
				uploadFile(picPath);
			}else{
				Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private Dialog mLoadingDialog;
	/**
	 * Hides any open dialog first, so at most one is shown; the new dialog can be cancelled.
	 */
	public void showLoadingDialog()
	{
		hideLoadingDialog();
		mLoadingDialog = ProgressDialog.show(this, null, "图片上传中...", true, true);
	}

	public void hideLoadingDialog()
	{
		// The null check and reset let hideLoadingDialog be called repeatedly.
		if (mLoadingDialog != null)
		{
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// RESULT_OK = -1， RESULT_CANCELED = 0;
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case CROP: // 当选择剪裁图片后
				// A null intent is treated as the camera case, and the photo path is rebuilt from
				// the "tempName" that showPicturePicker saved before launching the camera.
				if (data != null) {
					Uri uri = data.getData();
					// cropImage ignores the 600 by 600 size; only the URI reaches CropActivity.
					cropImage(uri, 600, 600, CROP_PICTURE);
				} else {
					SharedPreferences sp = getSharedPreferences("temp", Context.MODE_PRIVATE);
					String fileName = sp.getString("tempName", ""); // 当前时间 + .jpg
					File currentFile = new File(Environment.getExternalStorageDirectory(), fileName);
					String path = currentFile.getPath();
					cropImageByNoUri(path, 600, 600, CROP_PICTURE);
				}
				break;
			case CROP_PICTURE:
				// CropActivity returns the cropped file under "file_path". The dialog is shown
				// here, and doResponse hides it when the upload finishes.
				final String filename = data.getExtras().getString("file_path");
				showLoadingDialog();
				new Thread() {
					public void run() {
						uploadFile(filename);
					};
				}.start();
				break;
				
			case GO_TO_SCAN_REQUEST_CODE:
				// The text is trimmed; anything URL-like or starting with "http" opens as a page,
				// and all other text goes back to the page's callback.
				String content = data.getStringExtra("result");
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(this, "没有扫描出结果", Toast.LENGTH_LONG).show();
					return;
				}
				content = content.trim();
				if (StringUtil.isUrl(content) || content.startsWith("http")) {
					handlerScanUrlResult(content);
				} else {
					handlerScanTxtResult(content);
				}
				break;
			}
		}
	}
	
	private void handlerScanUrlResult(String result){
		String url = StringUtil.formatUrl(result);
		// Inner URLs open in a new instance of this activity; all others go to any app that
		// handles ACTION_VIEW.
		if(StringUtil.isInnerUrl(url)){
			startNewPage(url);
		} else {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	
	private void handlerScanTxtResult(String result){
		// 加上使用括号里面的内容时才会被当做文本，要不然会当做一段url脚本
		// 转义反斜杠、单引号和换行，避免扫描内容被当作脚本执行
		String txt = result.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
		// For example, the scanned text it's arrives in the page as ('it\'s').
		mWvf.webView.loadUrl("javascript:" + mScanCallback + "('" + txt + "')");				
	}
    public void showPicturePicker(boolean isCrop)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);      
        // Item 0 is the camera and item 1 the album, matching TAKE_PICTURE and CHOOSE_PICTURE.
        // Both use the CROP request code, so both results go into cropping.
        builder.setItems(new String[] { "拍照", "相册", }, new DialogInterface.OnClickListener() {
            int REQUEST_CODE;

            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case TAKE_PICTURE:
                    	Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    	REQUEST_CODE = CROP;

                        SharedPreferences sp = getSharedPreferences("temp", Context.MODE_PRIVATE); // 存储到temp.xml
                        // Deletes the previous temporary photo named in the preferences before a
                        // new name replaces it.
                        ImageTools.deletePhotoAtPathAndName(Environment.getExternalStorageDirectory().getAbsolutePath(), sp.getString("tempName", ""));
                        
                        // 指定调用相机拍照后照片的储存路径
                        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("tempName", fileName);
                        // commit writes the name synchronously, so it is stored before the camera
                        // starts and onActivityResult can rebuild the path.
                        editor.commit();
                        Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(openCameraIntent, REQUEST_CODE);
                        
                        break;
                    case CHOOSE_PICTURE:
                    	Intent openAlbumIntent = new Intent();
                    	openAlbumIntent.setAction(Intent.ACTION_PICK);
                    	openAlbumIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    	REQUEST_CODE = CROP;
                    	startActivityForResult(openAlbumIntent, REQUEST_CODE);
                    	
                        break;
                }
            }
        });
        builder.create().show();
    }
	
	/**
      * 剪切图片
      * 
      * @param uri
    */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode){
    	// The URI is passed under "path"; outputX and outputY are not used.
    	Intent intent = new Intent();
    	intent.putExtra("path", uri);
    	intent.setClass(this, CropActivity.class);
    	startActivityForResult(intent, requestCode);
     }
    
    /**
     * The file path is passed under "filename"; like cropImage, the result returns with the given
     * request code.
     */
    public void cropImageByNoUri(String filename, int outputX, int outputY, int requestCode){
    	Intent intent = new Intent();
    	intent.putExtra("filename", filename);
    	intent.setClass(this, CropActivity.class);
    	startActivityForResult(intent, requestCode);
    }
    
    private String getPath(Bitmap bitmap){
    	if(bitmap == null)
    		return null;
    	String infile = null;
    	infile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sdg" + System.currentTimeMillis();
    	saveFile(infile, bitmap);
    	return infile;
    	
    }
    
    /**
     * Returns false for an empty path or a null or recycled bitmap. It creates missing parent
     * folders and replaces any existing file with a JPEG at quality 100. It returns true when
     * compress runs without an IOException.
     */
    public static boolean saveFile(String filePath, Bitmap bmp)
	{
		boolean result = false;
		if (filePath == null || filePath.length() == 0 || bmp == null || bmp.isRecycled()) {
			return result;
		}
		File file = new File(filePath);
		File dir = file.getParentFile();
		
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		if (file.exists()) {
			file.delete();
		} 
		
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

    /**
     * 判断是否有SmartBar
     * @return
     */
	private boolean hasSmartBar() {
        // Looks up Build.hasSmartBar by reflection; any exception, such as the method not
        // existing, gives false.
        try {
            Method method = Class.forName("android.os.Build").getMethod(
                    "hasSmartBar");
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
        }
        return false;
    }
    
    
    /*******************************************推送***********************************************/
    //注册回调消息
	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

		@Override
		public void onRegistered(String registrationId) {
			// Posting to mHandler moves the preference write onto that handler's thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					//保存新token
					mJsEditor.putString("token", registrationId);
					mJsEditor.commit();
				}
			});
		}
	};  
	
	/*************蓝牙相关部分**********************************************/
	private static final int MSG_START_ACTIVITY = 0;		// 切换Activity
	
	/**
	 * 接收蓝牙打印机连接状态的Handler
	 */	
	private Handler blueHandler = null;
    
    /**
     * Stores the callback for the next onResume to call once.
     */
    public void needDisplayReload(String s){
    	mIsNeedDisplayReload = true;
		mReloadCallback = s;
    }
    
    /**
     * 打印订单
     */
    public void printOrder(Map<String, Object> params){
    	
		// The order title followed by three CRLF pairs, encoded as GBK, with a fixed command
		// header in front.
		String str = params.get("title") +
					 "\r\n\r\n\r\n";
		byte[] strBuf = null;
		// setAlignMode
		byte[] typeBuf = new byte[] {0x1B, 0x40, // reset
				0x1C, 0x26,
				0x1B, 0x39, 0x00 // isonoff
		};
		
		try {
			strBuf = str.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] buffer = DataUtils.byteArraysToBytes(new byte[][]{ typeBuf, strBuf }); // 拼接打印头和内容
		Bundle data = new Bundle();
		// Sent through CMD_WRITE as the whole buffer: offset 0 and the full length.
		data.putByteArray(Global.BYTESPARA1, buffer);
		data.putInt(Global.INTPARA1, 0);
		data.putInt(Global.INTPARA2, buffer.length);
		WorkService.workThread.handleCmd(Global.CMD_WRITE, data);
		
	}
    
    /**
     * 打印二维码
     */
    public void PrintQRCode(String str){
    	// If GBK encoding fails, a toast shows the error and nothing is printed.
    	byte[] cmd_data;
    	try {
			cmd_data = str.getBytes("GBK");
		} catch (Exception e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			return;
		}
    	// Seven header bytes precede the data: five fixed bytes, then the data length as low byte
    	// and high byte. For example, 300 bytes gives 0x2C and 0x01 and a 307-byte command. Only
    	// the low 16 bits of the length are kept.
    	byte[] cmd = new byte[cmd_data.length + 7];
    	cmd[0] = 0x1d;
    	cmd[1] = 0x6b;
    	cmd[2] = 0x61;
    	cmd[3] = 0x10;
    	cmd[4] = 0x02;
    	cmd[5] = (byte) (cmd_data.length & 0xff);
    	cmd[6] = (byte) ((cmd_data.length >> 8) & 0xff);
    	DataUtils.copyBytes(cmd_data, 0, cmd, 7, cmd_data.length);
    	
    	Bundle data = new Bundle();
		data.putByteArray(Global.BYTESPARA1, cmd);
		data.putInt(Global.INTPARA1, 0);
		data.putInt(Global.INTPARA2, cmd.length);
		WorkService.workThread.handleCmd(Global.CMD_POS_WRITE, data);
    }
	
	/**
	 * Holds the activity weakly, so the handler itself does not keep a destroyed activity
	 * reachable.
	 */
	static class BlueHandler extends Handler {
		WeakReference<WindVaneActivity> mActivity;
		
		BlueHandler(WindVaneActivity activity) {
			mActivity = new WeakReference<WindVaneActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg){
			WindVaneActivity theActivity = mActivity.get();
			
			switch (msg.what) {
			// When all worker threads report ready, a toast says whether the printer is connected.
			case Global.MSG_ALLTHREAD_READY:
				Log.v("MHandler", "MSG_ALLTHREAD_READY");
				if (WorkService.workThread.isConnected()) {
					Toast.makeText(theActivity, "打印机已连接", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(theActivity, "打印机未连接", Toast.LENGTH_LONG).show();
				}
				
				break;
			}
		}
	}
}
