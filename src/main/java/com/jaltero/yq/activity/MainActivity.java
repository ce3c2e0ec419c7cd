/*
 * Runs the app's main screen. It builds a footer of tab buttons from the build channel and swaps
 * one fragment per tab into main_content. It keeps a left menu drawer and a right settings drawer.
 * A delayed network refresh pulls the shared system config, and background tasks then store it and
 * fetch its images. The back key leads, through a confirm dialog, to a cache cleanup and exit.
 * Footer buttons, their drop badges and the footers list are parallel lists that share one index,
 * which is also each button's view id. isLeft and isRight track which drawer is open.
 */
package com.jaltero.yq.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dk.view.drop.CoverManager;
import com.dk.view.drop.WaterDrop;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.wj.manager.CommonManager;
import com.wj.manager.DownloadManager;
import com.wj.manager.NetManager;
import com.wj.manager.SysManager;
import com.wj.manager.UpdateManager;
import com.wj.manager.UserManager;
import com.jaltero.yq.R;
import com.jaltero.yq.fragment.SettingFragment;
import com.jaltero.yq.fragment.ViewPagerFragment;
import com.jaltero.yq.fragment.WebHtmlFragment;
import com.jaltero.yq.unit.Constants;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends PrivateActivity {  
	private DrawerLayout mDrawerLayout;
	private ImageView ivMenu;
	private ImageView ivSetting;
	private View fmSettings;
	/**
	 * Static, so every instance of this activity shares one manager. onCreate creates it only when
	 * it is still null, and pullToRefresh needs it to exist before it runs.
	 */
	public static DownloadManager downloadManager;
	public Handler timeHandler = new Handler();
	private RelativeLayout rlytMenu;
	/**
	 * isLeft and isRight mirror whether each drawer is open. The toolbar clicks, the drawer
	 * listener, setTabSelection and onStop all update them, so the toggles below can decide
	 * between opening and closing.
	 */
	private boolean isLeft = false;
	private boolean isRight = false;
	private RadioGroup rgMenu;
	/**
	 * Index into footers of the tab now shown. The footer listener uses it to put the previous tab
	 * back when a tab needs login, and onResume checks it.
	 */
	private int mCheckedId;
	/**
	 * Built once in initDialog. onBackPressed shows the same instance each time.
	 */
	private AlertDialog dialog;
	//延时执行的网络数据刷新
	public Runnable pullToRefresh = new Runnable() {
		@Override
		public void run() {
			// Runs the whole refresh once. Only onCreate posts this runnable, after the
			// REFRESHTIME_LONG delay.
			MainActivity.this.pullToRefresh();
			timeHandler.removeCallbacksAndMessages(MainActivity.this.pullToRefresh);
		}
	};
	/**
	 * 初始化创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: views must be inflated before the init calls look them up. initFooter
		// reads intentBundle and selects the first tab, and the drawer must be set up before any
		// toolbar click uses mDrawerLayout.
		setContentView(R.layout.main);
		setActionBarLayout(R.layout.action_bar);
		initFooter();
		initDialog();
		initMenuAndSetting();
		//临时密码判断            
		if(intentBundle.getInt("tempFlag") == 1) {  
			//临时密码
			Intent intent = new Intent(context, UpdatePwActivity.class);
			// All launch extras are passed on, so the password screen opens on top of this one
			// with the same data.
			intent.putExtras(intentBundle);               
        	startActivity(intent);
        	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		//后台下载 (SettingFragment, inflated above, made it and routes its progress to the drawer)
		if (downloadManager == null) downloadManager = new DownloadManager();
		//延时通用网络数据
		timeHandler.postDelayed(pullToRefresh, Constants.REFRESHTIME_LONG);
		fmSettings = findViewById(R.id.settings);
		fmSettings.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//屏蔽点击穿透
				return true;
			}
		});
		rlytMenu = (RelativeLayout)findViewById(R.id.footer_mother);
		rlytMenu.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//屏蔽点击穿透
				return true;
			}
		});
		ivMenu = (ImageView) findViewById(R.id.iv_menu);
		ivMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right drawer is closed first, so at most one drawer is ever open. Then the
				// left drawer toggles: a second tap on the menu icon closes it.
				if(isRight){
					mDrawerLayout.closeDrawer(Gravity.RIGHT);
					isRight = false;
				}
				if(isLeft){
					mDrawerLayout.closeDrawer(Gravity.LEFT);
					isLeft = false;
				}else{
					mDrawerLayout.openDrawer(Gravity.LEFT);
					isLeft = true;
				}
			}
		});
		ivSetting = (ImageView) findViewById(R.id.iv_setting);
		ivSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the menu button: it closes the left drawer, then toggles the right one.
				if(isLeft){
					mDrawerLayout.closeDrawer(Gravity.LEFT);
					isLeft = false;
				}
				if(isRight){
					mDrawerLayout.closeDrawer(Gravity.RIGHT);
					isRight = false;
				}else{
					mDrawerLayout.openDrawer(Gravity.RIGHT);
					isRight = true;
				}	
			}
		});
	}
	private void initMenuAndSetting() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.main);
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Each drawer view needs a non-null tag. "LEFT" marks the menu drawer, and any
				// other tag counts as the right drawer.
				if(drawerView.getTag().equals("LEFT")){
					isLeft = true;
				}else{
					isRight = true;
					// 后台计算缓存大小并通知设置页
					CleanThread cleanThread = new CleanThread();  
					new Thread(cleanThread).start();  	
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				if(drawerView.getTag().equals("LEFT")){
					isLeft = false;
				}else{
					isRight = false;
				}
			}
		});
		
		
		//通过反射将左侧抽屉的边缘拖拽范围扩大为6倍
		Field mDragger = null;//mRightDragger for right obviously 
		try {
			// Reads the private mLeftDragger of DrawerLayout, then its private mEdgeSize. This
			// depends on those field names inside the support library. Only the left dragger is
			// changed, so the right drawer keeps its normal edge.
			mDragger = mDrawerLayout.getClass().getDeclaredField("mLeftDragger");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		mDragger.setAccessible(true);
		ViewDragHelper draggerObj = null;
		try {
			draggerObj = (ViewDragHelper) mDragger.get(mDrawerLayout);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		Field mEdgeSize = null;
		try {
			mEdgeSize = draggerObj.getClass().getDeclaredField("mEdgeSize");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		mEdgeSize.setAccessible(true);
		int edge = 0;
		try {
			edge = mEdgeSize.getInt(draggerObj);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// For example, a default edge of 20 px becomes 120 px, so a swipe starting that far in
		// from the left edge still opens the menu.
		int i = edge*6;
		try {
			mEdgeSize.setInt(draggerObj, i);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		initHeader();
		// If the current tab is plate 8 and the user encode is now empty, the screen falls back to
		// tab 0. mCheckedId is reset to match, so the footer listener restores the right button
		// later.
		if(CommonManager.toInt(footers.get(mCheckedId).get("plate")) == 8 
				&& TextUtils.isEmpty(UserManager.getNEncode())) {
			footerButtons.get(0).setChecked(true);
			setTabSelection(0);
			mCheckedId = 0;
		}
	}
	
	//返回键弹出退出确认对话框，选择确定则退出软件。
	//若是选择取消，对话框自动关闭，返回主页面。
	@Override
	public void onBackPressed() {
		// The back key never finishes the activity directly. Leaving only happens through the
		// dialog's positive button.
		dialog.show();
	}

	@Override
	public void initHeader() {
		super.initHeader();
		initVisble(R.id.header, "GONE");
		initVisble(R.id.channel_bar_news,"VISIBLE");
	}

	/**
	 * 刷新
	 */
	private void pullToRefresh() {
		//初始化是否更新数据
		Bundle bundle = new Bundle();
		// One bundle, with tips set to false, goes to both the download manager and the update
		// check. downloadManager.init must run before UpdateManager receives the manager.
		bundle.putBoolean("tips", false);
		downloadManager.init(null, bundle);
		//下载更新信息
		UpdateManager.initCheckUpdateNetData(bundle, downloadManager);
		//软件版本变化上传
		CommonManager.initPostNRegisterIdNetData();
		CommonManager.initGetNPushNetData();
		//&下载中心、分享
		initSysCommonNetData();
	}

	private void initSysCommonNetData() {
		// The request is only sent when both the device id and the serial id load. Otherwise this
		// refresh skips the system config entirely.
		String root = new StringBuilder(Constants.N_HTTP_URL).append("sys/common.xhtml?").toString();
		String suffix = "";
		if(CommonManager.loadDeviceId() && CommonManager.loadNSerialId()) {
			String[][] pairs = { {"version", Constants.N_VERSION}, {"platform", Constants.PLATFORM}, 
					{"softType", Constants.SOFT_TYPE}, {"channel", Constants.N_CHANNEL}, {"format", "xml"}, 
					{"deviceId", CommonManager.getDeviceId()}, 
					{"key", Constants.KEY}, {"appId", Constants.APP_ID}, 
					{"serialId", CommonManager.getNSerialId()}, 
					{"userEncode", UserManager.getNEncode()} };
			// The callback below reads the reply lists by the same positions: 0 for data, 1 for
			// download, 2 for templet.
			String[] nodeName = {"data", "download", "templet"};
			loadSysCommonNetData(root, suffix, pairs, nodeName);
		}
	}

	@SuppressWarnings("unchecked")
	private void loadSysCommonNetData(String root, String suffix, String[][] pairs, String[] nodeName) {
		NetManager netManager = NetManager.getInstance();
		netManager.getNetData(new NetManager.DataLists() {
			@Override
			public void get(boolean isRefresh, String loadConditionCode, String conditionCode, List<List<Map<String, Object>>> lists) {
				if (lists!=null && !lists.isEmpty() && lists.size()>=1) {
					List<Map<String, Object>> isList = lists.get(0);
					if (isList!=null && !isList.isEmpty() && isList.size()>0) {
						Map<String, Object> isMap = isList.get(0);
						// Only a first record whose code is "0000" counts as success. Any other
						// code, an empty reply or a null reply is ignored, and nothing is saved.
						if(isMap!=null && !isMap.isEmpty() && !TextUtils.isEmpty((String)isMap.get("code")) && isMap.get("code").equals("0000")) {
							//HTTP请求数据成功进行存储
							CommonManager.saveHttpResult(conditionCode);
							if (lists.size()>=2) {
								List<Map<String, Object>> activityShowList = lists.get(1);
								if (activityShowList!=null && !activityShowList.isEmpty() && activityShowList.size()>0) {
									Map<String, Object> activityShowMap = activityShowList.get(0);
									if(activityShowMap!=null && !activityShowMap.isEmpty()) {
										SaveCommonTask task = new SaveCommonTask(activityShowMap);
										task.execute();
									}
								}
							}
							// 模板: kept when the reply has one, cleared when it has none
							if (lists.size()>=3 && !lists.get(2).isEmpty()) {
								new SaveTempletTask(lists.get(2).get(0)).execute();
							} else {
								new DelTempletTask().execute();
							}
						}
					}
				}
			}
		}, 0, 2, true, false, root, suffix, pairs, nodeName, "");
	}

	/**
	 * 退出确认对话框
	 */
	private void initDialog() {
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("title", "确定退出软件吗?");
		dialog=CommonManager.getDialog(map,context);
		// The dialog is dismissed at once. The exit itself happens only after DelDataTask finishes
		// its cleanup in the background.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				//异步清理缓存数据
				DelDataTask delDataTask = new DelDataTask();
				delDataTask.execute();
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 初始化底部菜单栏
	 */
	public void initFooter() {
		fragmentManager = getSupportFragmentManager();
		// Clears the fragment references so that setTabSelection creates and adds a new fragment
		// for each tab the first time it is chosen.
		viewPagerFragment1 = null;
		viewPagerFragment2 = null;
		webHtmlFragment = null;
		settingFragment = null;
		searchFragment = null;
		initFooterGroup();
	}

	public void initFooterGroup() {
		footerGroup = (RadioGroup) findViewById(R.id.footer_group);
		// Both groups are emptied first, so building the footer again does not stack a second set
		// of buttons and badges.
		footerGroup.removeAllViews();
		footerDropGroup = (LinearLayout) findViewById(R.id.footer_drop_group);
		footerDropGroup.removeAllViews();
		initFooterButtons();
	}
	public void initFooterButtons() {
		footers = new ArrayList<Map<String, Object>>();
		// The channel decides the tabs. Channel 551 gives plates 4, 8 and 9, and channel 552 gives
		// plates 4, 8 and 7. Any other channel leaves footers empty, so no buttons are built and
		// no tab is selected.
		switch (CommonManager.toInt(Constants.N_CHANNEL)) {
		case 551:
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("title", "  资讯");
			map.put("plate", "4");
			footers.add(map);
			Map<String,Object> map2 = new HashMap<String,Object>();
			map2.put("title", "  舆情");
			map2.put("plate", "8");
			footers.add(map2);
			Map<String,Object> map3 = new HashMap<String,Object>();
			map3.put("title", "  联络平台");
			map3.put("plate", "9");
			footers.add(map3);
			break;
		case 552:
			Map<String,Object> map_ = new HashMap<String,Object>();
			map_.put("title", "司法资讯");
			map_.put("plate", "4");
			footers.add(map_);
			Map<String,Object> map_2 = new HashMap<String,Object>();
			map_2.put("title", "司法舆情");
			map_2.put("plate", "8");
			footers.add(map_2);
			Map<String,Object> map_3 = new HashMap<String,Object>();
			map_3.put("title", "个性设置");
			map_3.put("plate", "7");
			footers.add(map_3);
			break;
		default:
			break;
		}
		footerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is the list index, because each button's id is set to i. A logged-out
				// tap on plate 8 opens login and checks the previous button again. That fires this
				// listener once more with mCheckedId, which shows that tab again.
				if(CommonManager.toInt(footers.get(checkedId).get("plate")) == 8 
						&& TextUtils.isEmpty(UserManager.getNEncode())) {
					CommonManager.goToLoginPlateActivity(8);
					footerButtons.get(mCheckedId).setChecked(true);
				} else {
					setTabSelection(checkedId);
					mCheckedId = checkedId;
				}
			}
		});

		if(footers!=null && footers.size()>0) {
			//样式列表
			footerButtons = new ArrayList<RadioButton>();
			footerDropLayouts = new ArrayList<RelativeLayout>();
			footerDrops = new ArrayList<WaterDrop>();
			//根据版块个数显示布局
			for(int i=0; i<footers.size(); i++) {
				//菜单按钮
				RadioButton button = (RadioButton) LayoutInflater.from(context).inflate(R.layout.radio_button_footer, null);
				String title = (String)footers.get(i).get("title");
				int plate = CommonManager.toInt(footers.get(i).get("plate"));
				button.setText(title);
				switch(plate) {
				case 4:
					button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.information_selector,0,0,0);
					break;
				case 8:
					button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sentiment_selector,0,0,0);
					break;
				case 7:
					button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.footer_setting_radio,0,0,0);
					break;
					//增加的背景设置
				case 9:
					button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.contact_selector,0,0,0);
					break;
				default:
					break;
				}
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.FILL_PARENT, 0.f);
				button.setLayoutParams(params);
				// Ids run from 0 to n-1, so the id from the RadioGroup can be used directly as an
				// index into footers and footerButtons.
				button.setId(i);//选择ID
				footerButtons.add(button);
				footerGroup.addView(button);
				//未读新闻组件
				RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.water_drop_footer, null);
				layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 1.f));
				WaterDrop drop = (WaterDrop) layout.findViewById(R.id.drop);
				drop.setTextSize(10);
				footerDrops.add(drop);
				footerDropLayouts.add(layout);
				footerDropGroup.addView(layout);
			}
			//开始选择
			int select = 0;
			// Selects the first tab whose plate matches the launch plate, or tab 0 when none
			// matches. For example, channel 551 with plate 9 selects index 2, and plate 5 selects
			// 0 because no tab has plate 5.
			int plate = intentBundle.getInt("plate");
			//初始化用户点击的版块数据
			if(footerButtons!=null) {
				for (int i = 0; i < footerButtons.size(); i++) {
					if(CommonManager.toInt(footers.get(i).get("plate"))==plate) {
						select = i;
						break;
					}
				}
			}
			//拖动设置
			CoverManager.getInstance().init(this);
			// Checking the button fires the listener, which shows the fragment. CoverManager is
			// initialised before this.
			footerButtons.get(select).setChecked(true);//模拟点击
			//跳转界面，未读
			if(plate==4 || plate==5 
					|| plate==8) {
				//根据不同page跳转有关页面
				Intent intent = null;
				switch (intentBundle.getInt("page")) {
				case 1:
					intent = new Intent(context, DetailActivity.class);
					break;
				default:
					break;
				}
				if(intent!=null) {
					intent.putExtras(intentBundle);               
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		}
	}

	/**
	 * Resets every button's color and hides the badge for this tab. It hides all existing
	 * fragments, colors the chosen tab white and stores its title as header_title. Each fragment
	 * is created and added only once. Later visits show it and post its init runnable to reload
	 * it.
	 */
	public void setTabSelection(int index) {
		clearTabSelection();
		footerDrops.get(index).setVisibility(View.INVISIBLE);
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		footerButtons.get(index).setTextColor(getResources().getColor(R.color.white));
		String title = (String)footers.get(index).get("title");
		intentBundle.putString("header_title", title);
		// Picking a tab from the open menu closes the menu too. The right drawer is left as it is.
		if(isLeft){
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			isLeft = false;
		}
		switch (CommonManager.toInt(footers.get(index).get("plate"))) {
		case 4:
			if (viewPagerFragment1 == null) {
				// Plates 4 and 8 both use ViewPagerFragment and differ only by type, 1 or 3. type
				// is written into the shared intentBundle just before each fragment is created.
				intentBundle.putInt("type", 1);
				viewPagerFragment1 = ViewPagerFragment.init(intentBundle);
				transaction.add(R.id.main_content, viewPagerFragment1);
			} else {
				transaction.show(viewPagerFragment1);
				viewPagerFragment1.timeHandler.post(viewPagerFragment1.init);
			}
			break;
		case 8:
			if (viewPagerFragment2 == null) {
				intentBundle.putInt("type", 3);
				viewPagerFragment2 = ViewPagerFragment.init(intentBundle);
				transaction.add(R.id.main_content, viewPagerFragment2);
			} else {
				transaction.show(viewPagerFragment2);
				viewPagerFragment2.timeHandler.post(viewPagerFragment2.init);
			}
			break;
		case 9:
			if (webHtmlFragment == null) {
				intentBundle.putString("url", CommonManager.getPeopleSupervisionUrl());
				webHtmlFragment = WebHtmlFragment.init(intentBundle);
				transaction.add(R.id.main_content, webHtmlFragment);
			} else {
				transaction.show(webHtmlFragment);
				webHtmlFragment.timeHandler.post(webHtmlFragment.init);
			}
			break;			
		case 7:
			if (settingFragment == null) {
				settingFragment = new SettingFragment();
				transaction.add(R.id.main_content, settingFragment);
			} else {
				transaction.show(settingFragment);
			}
			break;
		default:
			break;
		}
		// A single commit applies the hides together with the add or show, so only the chosen
		// fragment stays visible.
		transaction.commit();
	}

	public void clearTabSelection() {
		if(footerButtons!=null && footerButtons.size()>0) {
			for (int i = 0; i < footerButtons.size(); i++) {
				footerButtons.get(i).setTextColor(getResources().getColor(R.color.wj_gray1));
			}
		}
	}

	/**
	 * Hides every fragment created so far. Null references, meaning tabs never opened, are
	 * skipped.
	 */
	private void hideFragments(FragmentTransaction transaction) {

		if (viewPagerFragment1 != null) {
			transaction.hide(viewPagerFragment1);
		}
		if (viewPagerFragment2 != null) {
			transaction.hide(viewPagerFragment2);
		}
		if (webHtmlFragment != null) {
			transaction.hide(webHtmlFragment);
		}
		if (settingFragment != null) {
			transaction.hide(settingFragment);
		}
		if (searchFragment != null) {
			transaction.hide(searchFragment);
		}
	}

	/**
	 * 设置ActionBar布局
	 */
	public void setActionBarLayout(int layoutId) {
		// With no action bar, this method does nothing. Otherwise it replaces the title and home
		// views with the inflated custom layout, filling the bar.
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {

			actionBar.setDisplayShowHomeEnabled(false);

			actionBar.setDisplayShowCustomEnabled(true);

			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);

			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, null);
			android.app.ActionBar.LayoutParams layout = new android.app.ActionBar.LayoutParams(
					ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT);
			actionBar.setCustomView(v, layout);

		}
	}
	
	/**
	 * Runs when the user confirms exit. It deletes the temporary preferences, clears the cache
	 * folder and cleans files using CLEANTIME. exit() is called only after all three finish.
	 */
	private class DelDataTask extends AsyncTask<Integer, Integer, String> {
        //doInBackground方法内部执行后台任务,不可在此方法内修改UI  
        @Override
        protected String doInBackground(Integer... params) {
        	CommonManager.delPreferences(CommonManager.PREFERENCES_TEMP);
        	CommonManager.clearCacheFolder(context.getCacheDir(), System.currentTimeMillis());
    		CommonManager.cleanFile(Constants.CLEANTIME);
			return null;
        }

        @Override
		//onPostExecute方法用于在执行完后台任务后更新UI,显示结果  
        protected void onPostExecute(String result) {
        	exit();
        }
	}
	
	private class DelTempletTask extends AsyncTask<Integer, Integer, String> {
        //doInBackground方法内部执行后台任务,不可在此方法内修改UI  
        @Override
        protected String doInBackground(Integer... params) {
        	// Removes the whole templet directory. Then onPostExecute clears the stored template
        	// on the UI thread.
        	CommonManager.delAllFile(new File(CommonManager.getMyRootDir("templet")), 0l);
			return null;
        }

        @Override
		//onPostExecute方法用于在执行完后台任务后更新UI,显示结果  
        protected void onPostExecute(String result) {
			UserManager.setTemplet(null);
        }
	}

	private class SaveTempletTask extends AsyncTask<Integer, Integer, String> {
		
		/**
		 * Template record from the sys/common reply. It may hold aboutImage, headerImage,
		 * loadingImage and loginImage URLs.
		 */
		private Map<String,Object> map;
		
		public SaveTempletTask(Map<String,Object> map) {
			this.map = map;
		}

        //doInBackground方法内部执行后台任务,不可在此方法内修改UI  
        @Override
        protected String doInBackground(Integer... params) {
        	// Stores the template record off the UI thread. onPostExecute then starts downloading
        	// its images.
        	UserManager.setTemplet(map);
			return null;
        }

        @Override
		//onPostExecute方法用于在执行完后台任务后更新UI,显示结果  
        protected void onPostExecute(String result) {
        	String user_templet_aboutImage = (String) map.get("aboutImage");
			String user_templet_headerImage = (String) map.get("headerImage");
			String user_templet_loadingImage = (String) map.get("loadingImage");
			String user_templet_loginImage = (String) map.get("loginImage");
			Bundle bundle = new Bundle();
			bundle.putBoolean("nDialog", false);
			bundle.putBoolean("dDialog", false);
			bundle.putBoolean("iDialog", false);
			bundle.putBoolean("force", false);
			bundle.putBoolean("install", false);
			// One bundle serves up to four downloads into the "templet" root. fileUrl is
			// overwritten before each new manager's init, and each URL that is null or empty is
			// skipped.
			bundle.putString("fileRoot", "templet");
			if(!TextUtils.isEmpty(user_templet_aboutImage)) {
				bundle.putString("fileUrl", user_templet_aboutImage);
				DownloadManager downloadManager = new DownloadManager();
				downloadManager.init(null, bundle);
				downloadManager.start();
			}
			if(!TextUtils.isEmpty(user_templet_headerImage)) {
				bundle.putString("fileUrl", user_templet_headerImage);
				DownloadManager downloadManager = new DownloadManager();
				downloadManager.init(null, bundle);
				downloadManager.start();
			}
			if(!TextUtils.isEmpty(user_templet_loadingImage)) {
				bundle.putString("fileUrl", user_templet_loadingImage);
				DownloadManager downloadManager = new DownloadManager();
				downloadManager.init(null, bundle);
				downloadManager.start();
			}
			if(!TextUtils.isEmpty(user_templet_loginImage)) {
				bundle.putString("fileUrl", user_templet_loginImage);
				DownloadManager downloadManager = new DownloadManager();
				downloadManager.init(null, bundle);
				downloadManager.start();
			}
        }
	}
	
	private class SaveCommonTask extends AsyncTask<Integer, Integer, String> {
		
		private Map<String,Object> map;
		
		public SaveCommonTask(Map<String,Object> map) {
			// The download record from the reply's second list.
			this.map = map;
		}

        //doInBackground方法内部执行后台任务,不可在此方法内修改UI  
        @Override
        protected String doInBackground(Integer... params) {
        	SysManager.setSysDownload(map);
			return null;
        }

        @Override
		//onPostExecute方法用于在执行完后台任务后更新UI,显示结果  
        protected void onPostExecute(String result) {
			String download_center_image = (String) map.get("downloadCenterImage");
			Bundle bundle = new Bundle();
			bundle.putBoolean("nDialog", false);
			bundle.putBoolean("dDialog", false);
			bundle.putBoolean("iDialog", false);
			bundle.putBoolean("force", false);
			bundle.putBoolean("install", false);
			// Downloads the download-center image into the "download" root, but only when the
			// record has a non-empty downloadCenterImage.
			bundle.putString("fileRoot", "download");
			if(!TextUtils.isEmpty(download_center_image)) {
				bundle.putString("fileUrl", download_center_image);
				DownloadManager downloadManager = new DownloadManager();
				downloadManager.init(null, bundle);
				downloadManager.start();
			}
        }
	}

    /**
     * Sums the files under the app's root directory and the image cache directory under
     * Constants.ROOT. It sends the total under the "size" key to SettingFragment.cleanhandler,
     * which needs to exist by the time the right drawer opens.
     */
    private class CleanThread implements Runnable{  

		@Override
        public void run() {  
			Message msg = new Message();
			long size = CommonManager.countFile(new File(CommonManager.getRootDir()))
					+ CommonManager.countFile(StorageUtils.getOwnCacheDirectory(context, Constants.ROOT));
			Bundle bundle = new Bundle();
			bundle.putLong("size", size);
			msg.setData(bundle);
			SettingFragment.cleanhandler.sendMessage(msg);
        }  
          
    }  

	@Override
	protected void onStop() {	
		// Closes any open drawer and clears its flag, so the screen comes back with both drawers
		// shut and the toggles in step.
		if(isLeft){
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			isLeft = false;
		}
		if(isRight){
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
			isRight = false;
		}
		super.onStop();
	}
	
	
}
