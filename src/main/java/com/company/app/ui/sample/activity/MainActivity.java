/*
 * Builds a tabbed screen from a JSON "config" intent extra, where each entry of params.pages
 * yields one web fragment for the ViewPager and one bottom tab showing its title and icons.
 * initLayout fills the fragment list and the three tab view lists together, so index i in each
 * refers to the same page and to the tab tagged i. Tab clicks and settled swipes both reach
 * setCurrentItem, which repaints every tab in its normal state and then highlights one. Back must
 * be pressed twice within two seconds to finish.
 */
package com.company.app.ui.sample.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.app.ui.customTools.CustomNetworkImageView;
import com.company.app.ui.sample.fragment.WindVaneFragment;
import com.company.app.util.AppController;
import com.company.sdk.ui.base.BaseActivity;
import com.company.sdk.util.JsonMapper;
import com.melteno.shandiangou.seller.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener{

	private ViewPager mViewPager;
	private MyPagerAdapter mPagerAdapter;
	/**
	 * These three lists run parallel to mFragments and share its indices.
	 */
	private List<RelativeLayout> mRelativeList = new ArrayList<RelativeLayout>();
	private List<ImageView> mImageList = new ArrayList<ImageView>();
	private List<TextView> mTextList = new ArrayList<TextView>();
	private RelativeLayout mRlConsoleLayout;
	private CustomNetworkImageView mIvConsole;
	private TextView mTvConsole;
	/**
	 * Index of the tab last chosen by a click or a settled swipe; updateTitle() with no argument
	 * reads it.
	 */
	private int currentTabIndex = 0;

	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	private int mLastPositionOffsetPixels = 0;
	private int MAX_GREEN = 0XAF;
	private boolean mIsScrolling = false;

	/**
	 * Static, so the pending-exit flag is shared by every instance; non-null means one back press
	 * is already waiting.
	 */
	public static String exitDoubleClicked = null;
	/**
	 * Any message clears the flag, which ends the two-second window that onBackPressed opens.
	 */
	private Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			exitDoubleClicked = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.enable();
		UmengRegistrar.getRegistrationId(getApplicationContext());
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		UmengUpdateAgent.update(this);
		setContentView(R.layout.ac_main);

		// initLayout must run first because it fills mFragments, which the adapter counts once
		// setAdapter attaches it.
		initLayout();
		setAdapter();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TabActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TabActivity");
		MobclickAgent.onPause(this);
	}
	private void initLayout() {
		mViewPager = (ViewPager) findViewById(R.id.vp_mainpager);
		LinearLayout llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		    int height = LinearLayout.LayoutParams.MATCH_PARENT;
		    // Width 0 with weight 1 splits the bar evenly, so with four pages each tab gets a
		    // quarter of the width; the same params object is reused for every tab.
		    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,height,1.0f);
		    
		// Expects extras holding a "config" JSON string whose params map has a pages list of maps
		// with url, title, icon and hicon strings.
		String confJson = (String)getIntent().getExtras().get("config");
		Map<String, Object> confMap = JsonMapper.json2map(confJson);
		// A null or empty map adds no pages, which leaves every list empty and no tab highlighted.
		if(confMap != null && confMap.size() > 0){
			List<Map> pages = (List<Map>)((Map<String, Map>)confMap.get("params")).get("pages");
			
			for (Map<String, String> page : pages) {
				String url = page.get("url");
				String title = page.get("title");
				String icon = page.get("icon");
				String hicon = page.get("hicon");
				
				mFragments.add(WindVaneFragment.newInstance(url, "", title, false,false));
				// These three fields are overwritten on each pass and, after the loop, refer to
				// the last tab built.
				mRlConsoleLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.ac_tab, null);
				mIvConsole = (CustomNetworkImageView) mRlConsoleLayout.findViewById(R.id.iv_control);
				mIvConsole.normalIcon = icon;
				mIvConsole.highLightIcon = hicon;
				mTvConsole = (TextView) mRlConsoleLayout.findViewById(R.id.tv_control);
				mTvConsole.setText(title);
				llBottom.addView(mRlConsoleLayout,lp);

				mRelativeList.add(mRlConsoleLayout);
				mImageList.add(mIvConsole);
				mTextList.add(mTvConsole);

				// indexOf matches by equals, so two identical page maps both get the first one's
				// index.
				mRlConsoleLayout.setTag(new Integer(pages.indexOf(page)));
				mRlConsoleLayout.setOnClickListener(this);
			}
		}
		
		//设置当前显示的tab索引
		setCurrentItem(currentTabIndex);

	}
	private void setAdapter() {

		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (positionOffsetPixels == 0) {

				} else {
					if (mLastPositionOffsetPixels == positionOffsetPixels) {
						return;
					}
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Page changes during a drag do not move the tab highlight or the current tab.
				if (!mIsScrolling) {
					setCurrentItem(position);
					currentTabIndex = position;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Set true on drag start and false once the drag is let go (settling or idle), so
				// the page a swipe settles on moves the highlight.
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					mIsScrolling = true;
				} else {
					mIsScrolling = false;
				}
			}
		});
		// Syncs the highlight with the pager's starting page once the adapter is attached.
		setCurrentItem(mViewPager.getCurrentItem());
	}

	/**
	 * An out-of-range index, such as 0 when no pages were configured, leaves every tab in its
	 * normal state after clearColors.
	 */
	private void setCurrentItem(int index) {
		clearColors();
		if (index < 0 || index >= mImageList.size()) return;
		((CustomNetworkImageView)mImageList.get(index)).displayHighlightIcon(AppController.getInstance().getImageLoader(getApplicationContext()));
		mTextList.get(index).setTextColor(app_focus_color);
	}

	private void clearColors() {
		for (int i = 0; i < mImageList.size(); i++) {
			((CustomNetworkImageView)mImageList.get(i)).displayNormalIcon(AppController.getInstance().getImageLoader(getApplicationContext()));
			mTextList.get(i).setTextColor(app_normal_color);
		}
	}

	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			if (mFragments != null) return mFragments.size();
			else return 0;
		}
	}

	/**
	 * Grays the view on press and clears it on release; returning true consumes every touch event.
	 */
	class MyTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundColor(Color.LTGRAY);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundColor(Color.TRANSPARENT);
			}
			return true;
		}
	}

	@Override
	public void onClick(View view) {
		// The tag is the page index set in initLayout.
		int tag = ((Integer)view.getTag()).intValue();
		// Clearing the drag flag lets onPageSelected, fired by the jump below when the page
		// actually changes, move the highlight.
		mIsScrolling = false;
		mViewPager.setCurrentItem(tag, false);
		// The title comes from that page's web view, which must already exist.
		getActionBar().setTitle(((WindVaneFragment)mFragments.get(tag)).webView.getTitle());
		currentTabIndex = tag;
	}
	
	public void updateTitle(){
		updateTitle(((WindVaneFragment)mFragments.get(currentTabIndex)).webView.getTitle());
	}

	public void updateTitle(String title){
		getActionBar().setTitle(title);
	}

	@Override
	public void onBackPressed() {
		// A second press while the flag is still set, within two seconds of the first, reports the
		// process end to analytics and then finishes.
		if (exitDoubleClicked != null) {
			MobclickAgent.onKillProcess(getApplicationContext());
			finish();
		} else {
			// 退出应用
			// 如果2秒内，再点一次，退出应用；如果超时，那么提示点击2次退出应用

			exitHandler.sendEmptyMessageDelayed(0, 2000);
			// Set after the delayed clear is queued; a press after the two seconds opens a new
			// window.
			exitDoubleClicked = "clicked";

			Toast.makeText(getApplicationContext(), "再按一次退出示例应用", 2).show();

		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Makes the item added in onCreateOptionsMenu visible each time the menu is prepared.
		MenuItem menuItem = menu.findItem(R.id.menu_action_next);
		if (menu != null) {
			menuItem.setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item stays in the action bar rather than the overflow menu.
		menu.add(Menu.NONE, R.id.menu_action_next, Menu.NONE, "选择小区").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

}
