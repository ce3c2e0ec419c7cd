/*
 * Base activity for the app's screens that share a header bar. Header and footer widgets, their
 * data lists and several fragments live in public static fields, so every screen sees the same
 * references and a later screen's setup replaces an earlier one's. onCreate resets the resume and
 * stop timestamps in CommonManager, fills intentBundle from a push message or the intent extras,
 * tints the status bar and registers push. Subclasses then set their layout and call initHeader
 * followed by setHeader, either of which they may override. onResume and onStop record the current
 * time, and onDestroy resets it and drops static header views that still belong to this screen.
 */
package com.jaltero.yq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dk.view.drop.WaterDrop;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.wj.manager.CommonManager;
import com.jaltero.push.PushManager;
import com.jaltero.yq.R;
import com.jaltero.yq.fragment.PrivateFragment;
import com.jaltero.yq.fragment.SearchFragment;
import com.jaltero.yq.fragment.SettingFragment;
import com.jaltero.yq.fragment.ViewPagerFragment;
import com.jaltero.yq.fragment.WebHtmlFragment;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.ArrayList;
import java.util.Map;

public class PrivateActivity extends BaseActivity {
	//为Activity 的parent，Fragment的相关参数
	public static SystemBarTintManager tintManager;//状态栏着色
	public static Button rightBtn;//右侧按钮
	public static Button leftBtn;//返回按钮
	public static ArrayList<Map<String, Object>> footers;//底部标题数据
	public static ArrayList<RadioButton> footerButtons;//底部单个标题数据
	public static ArrayList<RelativeLayout> footerDropLayouts;//底部单个标题气泡layout
	public static ArrayList<WaterDrop> footerDrops;//底部单个标题气泡数据
	public static LinearLayout footerDropGroup;//底部标题集合
	public static RadioGroup footerGroup; //底部的RadioGroup切换后切换fragment 
	public static ArrayList<Map<String, Object>> headers;//头部标题数据
	public static ArrayList<RadioButton> headerButtons;//头部单个标题数据
	public static RadioGroup centerGroup;//头部中间处标题RadioGroup
	public static PrivateFragment currentFragment;//当前fragment
	public static SearchFragment searchFragment;//搜索fragment
	public static SettingFragment settingFragment;//设置fragment
	public static WebHtmlFragment webHtmlFragment;//html界面
	public static ViewPagerFragment viewPagerFragment1;
	public static ViewPagerFragment viewPagerFragment2;
	public static FragmentManager fragmentManager;//管理Fragment
	public static FragmentTransaction transaction;//Fragment切换管理
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//重置计时数据
    	CommonManager.resumeTime = 0;
    	CommonManager.stopTime = 0;
		
		// Runs before the subclass's own onCreate code, so an override that reads intentBundle has
		// its values ready for the view setup.
		getIntentData();//声明intent;
		initStatusBar();//设置状态栏颜色
	
		//设置推送
		PushManager.setPush(context);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//设置是否跟随系统亮度
		CommonManager.setScreenBrightnessMode(context);
		long nowTime = System.currentTimeMillis();
		// Paired with stopTime set in onStop; both are reset to 0 on create and destroy.
		CommonManager.resumeTime = nowTime;
	}
	
	@Override 
	public void onWindowFocusChanged(boolean hasFocus) { 
		super.onWindowFocusChanged(hasFocus); 
		// Runs on every focus gain and walks the whole decor view tree.
		if(hasFocus){
			//设置字体大小
			CommonManager.changeFonts((ViewGroup) getWindow().getDecorView());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop(){
		long nowTime = System.currentTimeMillis();
		CommonManager.stopTime = nowTime;
		
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		//重置计时数据
    	CommonManager.resumeTime = 0;
    	CommonManager.stopTime = 0;
		// 释放仍指向本界面的静态头部控件
		if (leftBtn == findViewById(R.id.header_left_btn)) {
			leftBtn = null;
		}
		if (centerGroup == findViewById(R.id.header_center_group)) {
			centerGroup = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 获取Intent数据
	 */
	public void getIntentData(){
		Intent intent = getIntent();
		if (intent != null) {
			MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
			if (message != null) {
				//获取推送内容
				Map<String, Object> map = PushManager.loadData(message.getContent());
				// In this case the push content, parsed into a map, replaces the intent extras as
				// the source of intentBundle.
				intentBundle = PushManager.getBundle(map);
			}else {
				intentBundle = intent.getExtras();
			}
		}
		// Covers a null intent, an intent without extras, and a null bundle from the push path, so
		// subclasses can read intentBundle without checking.
		if(intentBundle == null){
			intentBundle = new Bundle();
		}
	}
	
	/**
	 * 初始化状态栏
	 */
	public void initStatusBar(){
		tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.wj_blue1));/*把状态栏设置颜色*/
	}
	
	/**
	 * 对header初始化
	 */
	public void initHeader() {
		// Clearing texts and backgrounds first keeps a rebuilt header from showing anything left
		// over from the previous setup.
		cleanHeader();

		// Defaults for a single-title header: the back button and center title are shown, the
		// radio group and right button hidden. Subclasses change these after calling super.
		initVisble(R.id.header_left_btn, "VISIBLE"); // 返回按钮
		initVisble(R.id.header_center_group, "INVISIBLE"); // RadioGroup
		initVisble(R.id.header_center_title, "VISIBLE"); // 中部标题
		initVisble(R.id.header_right_btn, "INVISIBLE");
		initVisble(R.id.groupping_text,"GONE");

		initVisble(R.id.header,"VISIBLE");
		initVisble(R.id.channel_bar_news,"GONE");
		initcenterGroup(); //初始化中部RadioGroup

		initLeftClick();  // 返回按钮点击事件
	}
	/**
	 * 针对Radio的GroupButton
	 */
	public void initcenterGroup(){
		centerGroup = (RadioGroup) findViewById(R.id.header_center_group);
		// Without this, calling initHeader again would leave the old buttons beside the new ones.
		centerGroup.removeAllViews();
	}
	
	/**
	 * 初始化headerButtons
	 */
	public void initHeaderButtons(int defaultShowPosition) {
		// With no headers it returns without touching headerButtons, which keeps whatever list it
		// held.
		if (headers == null || headers.size() <= 0) {
			return;
		}
		// Each call creates a new list; centerGroup must already be set by initcenterGroup, which
		// initHeader calls.
		headerButtons = new ArrayList<RadioButton>();

		for (int i = 0; i < headers.size(); i++) {
			RadioButton headerButton = (RadioButton) LayoutInflater.from(context)
					.inflate(R.layout.radio_button_header, null);
	     		headerButton.setText((String)headers.get(i).get("title"));
	
	     	// Background by position: with three headers the buttons get left, center and right;
	     	// with one, the only button gets the left background.
	     	if (i == 0) { 
	     			headerButton.setBackgroundResource(R.drawable.header_left_radio);
	     	} else if (i == headers.size() - 1) { 
	     			headerButton.setBackgroundResource(R.drawable.header_right_radio);
	     	} else { 
	     			headerButton.setBackgroundResource(R.drawable.header_center_radio);
	     	} 
	     	// Weight 1 on each button gives every button an equal share of the group's spare
	     	// width.
	     	headerButton.setLayoutParams(new RadioGroup.LayoutParams( 
	     			RadioGroup.LayoutParams.WRAP_CONTENT, 
	     			RadioGroup.LayoutParams.WRAP_CONTENT, 1));
	     		// The ID is the header index, which subclasses use to map a checked button to a
	     		// pager page.
	     		headerButton.setId(i); 
	     		if (i == defaultShowPosition) { 
	     			// Checked before addView, so the RadioGroup takes it as its selected button
	     			// when it is added.
	     			headerButton.setChecked(true); 
	     		}
	     		headerButtons.add(headerButton);
	     		centerGroup.addView(headerButton);
		 	} 
	}

	/**
	 * 返回按钮点击事件
	 */
	public void initLeftClick() {
		leftBtn = (Button) findViewById(R.id.header_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}
	/**
	 * 设置标题样式
	 */
	@SuppressWarnings("deprecation")
	public void setHeader() {
		// Runs after initHeader, whose cleanHeader call made this background transparent.
		setBtnBGResources(R.id.header_left_btn, R.drawable.back_btn);
	}
	/**
	 * 清空标题内容副标题等
	 */
	public void cleanHeader() {
		setBtnText(R.id.header_left_btn, "");
		setText(R.id.header_center_title, "");
		setBtnText(R.id.header_right_btn, "");
		
		setBtnBGResources(R.id.header_left_btn, R.color.transparent);
		setBtnBGResources(R.id.header_right_btn, R.color.transparent);
		// initHeader later sets this view to GONE.
		initVisble(R.id.groupping_text,"INVISIBLE");
	}
	/**
	 * 标题内容副标题等清空
	 */
	public void cleanHeaderCenter() {
		initVisble(R.id.groupping_text,"GONE");
	}

	/**
	 * 强制回收WebView，防止内存泄露
	 * @param wv 需要清空的webview 
	 */
	public void destroyWebView(WebView wv)
	{
		if(wv != null)
		{
			// Loading is stopped and data cleared before destroy(), which comes last because the
			// view cannot be used afterwards; a null view is ignored.
			wv.stopLoading();
			
			wv.clearFormData(); //清空表单自动填充数据
			
			wv.clearAnimation();
			
			wv.clearDisappearingChildren();
			
			wv.clearView(); //调用后会加载一个空白的页面
			
			wv.clearHistory(); //清空WebView返回栈
			
			wv.destroyDrawingCache();
			
			wv.freeMemory();
			wv.destroy();
		}
	}
	
	/**
	 * Trims animation and drawing cache only, so unlike destroyWebView the WebView stays usable.
	 */
	public void webViewLoadComplete(WebView wv)
	{
		if(wv != null)
		{
			wv.clearAnimation();
			wv.clearDisappearingChildren();

			wv.destroyDrawingCache();
			wv.freeMemory();
		}
	}
	

	
	
}
