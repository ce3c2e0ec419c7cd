/*
 * Shows the detail of one item fetched by id. The string detail_show_type picks the layout: types
 * 0, 1 and 3 use a scroll view with fixed text views, and type 2 uses a pull-to-refresh list
 * filled by ListAdapter. onCreate binds the views and the font dialog, then requests data: types 0
 * and 1 from the Y service, types 2 and 3 from the N service. The network callbacks either fill
 * the views directly or hand off to an AsyncTask whose onPostExecute calls setNData or setYData
 * and ends the refresh. The font size is kept in the static MyZoomTextView.textSize and saved to
 * preferences; the dialog, pinch zoom and double tap each change it and re-apply it to the static
 * textViews list.
 */
package com.jaltero.yq.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.Animator.AnimatorListener;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nineoldandroids.view.ViewHelper;
import com.wj.manager.CommonManager;
import com.wj.manager.HtmlManager;
import com.wj.manager.NetManager;
import com.wj.manager.ScreenManager;
import com.wj.manager.UserManager;
import com.jaltero.image.ImageCacheUtils;
import com.jaltero.widget.MyZoomTextView;
import com.jaltero.widget.MyZoomView;
import com.jaltero.widget.PopupDialog;
import com.jaltero.yq.R;
import com.jaltero.yq.adapter.ListAdapter;
import com.jaltero.yq.unit.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Also acts as the click listener for the read_original and cancel items of the bottom popup built
 * in openDialog.
 */
public class DetailActivity extends PrivateActivity implements OnClickListener{
	
	//控件
	private RelativeLayout header;
	/**
	 * Full-screen overlay behind moreLayout; it is made visible in moreOn and hidden again only
	 * after the closing animation ends.
	 */
	private RelativeLayout moreLayoutFull;
	private LinearLayout moreLayout;
	/**
	 * Holds the inflated font_size layout so the dialog's radio group can be looked up from it
	 * after it is set as the dialog view.
	 */
	private RadioGroup groupView;
	/**
	 * Static: the view of whichever DetailActivity ran initContent last; released when that one
	 * is destroyed.
	 */
	public static ListView listView;
	/**
	 * Text views whose size follows MyZoomTextView.textSize. initContent fills it by show type,
	 * setNData swaps in a new empty list, and onDestroy releases it together with listView.
	 */
	public static ArrayList<TextView> textViews;
	public static ScrollView scrollView;
	private PullToRefreshListView refreshListView;
	private PullToRefreshScrollView refreshScrollView;
	private PopupDialog popupDialog;
	private AlertDialog dialog;
	/**
	 * Radio group inside the font dialog. The font button assumes child 0, 1 and 2 stand for the
	 * 22, 18 and 14 sizes.
	 */
	private RadioGroup group;
	private TextView news_content;
	private TextView wb_content;
	private TextView wb_comment;
	private TextView wb_forwarder_content;
	private TextView wb_forwarder_comment;
	private Button backBtn;
	private Button moreBtn;
	private Button originBtn;
	private Button smsBtn;
	private Button fontSizeBtn;
	private Button copyContentBtn;
	private Button copyLinkBtn;
	
	//变量
	private String news_id;
	/**
	 * Read from the intent and parsed with CommonManager.toInt at each use. 0 shows news_layout in
	 * the scroll view, 1 and 3 show wb_layout in the scroll view, and 2 shows the list. Any other
	 * value gets no layout switch, no zoom view and no request.
	 */
	private String detail_show_type;
	private String high_light;
	/**
	 * Passed to NetManager.getNetData; 0 for the first load, set to 2 by pullToRefresh.
	 */
	private int priority;
	/**
	 * False until pullToRefresh runs. A load that ends while it is still false posts listToTop,
	 * which schedules pullToRefresh after Constants.REFRESHTIME. That refresh sets it to true, so
	 * the automatic refresh does not repeat.
	 */
	private boolean isConnect;
	/**
	 * Handed to NetManager, which returns it to the callback. For type 2 it decides whether
	 * setNData builds a new adapter, and setNData sets it back to false when it does.
	 */
	private boolean isRefresh;
	private Boolean moreLayoutIsShow;
	
	/**
	 * Created on the first list load and again on each refresh; otherwise only its list is
	 * replaced.
	 */
	private ListAdapter adapter;
	private Drawable default_pic;
	private String name;
	/**
	 * Fixed at 1 by initLoading, so picSize becomes 3 and picKey becomes "BigDetailNews".
	 */
	private int picType;
	private int picSize;
	private String picKey;
	/**
	 * Scroll direction of the current gesture: 0 none, 1 horizontal, 2 vertical.
	 * dispatchTouchEvent resets it to 0 before each event, so onScroll works the direction out
	 * again for every move from the gesture's start point.
	 */
	private int gestureWay;
	private int maxPicSize;
	private ObjectAnimator mAnim; 	
	/**
	 * Set by the font radio listener and copied into MyZoomTextView.textSize only when the
	 * dialog's confirm button is pressed, so Cancel leaves the size as it was.
	 */
	private float textSizeTemp;
	private Drawable damage_pic;
	/**
	 * Message for the adapter's send callback, built by the N callback as title, web link and the
	 * source in brackets.
	 */
	private String smsString;

	//参数
	private String webpage_url;
	private String wappage_url;
	private String smsShare;
	private String copyContent;
	private String copyTitle;
	/**
	 * Rebuilt in every onResume; it is null before the first onResume, and dispatchTouchEvent
	 * checks for that.
	 */
	private GestureDetector mGestureDetector;
	
	/**
	 * Created while the activity object is constructed, so its runnables run on the UI thread.
	 * onDestroy clears everything it holds.
	 */
	public Handler timeHandler = new Handler();
	
	//回到顶部后延时刷新
	public Runnable listToTop = new Runnable() {
		@Override
		public void run() {
			if(refreshScrollView != null){
				refreshScrollView.scrollTo(0, 0);
			}
			if(listView != null){
				listView.setSelection(0);
			}
			timeHandler.postDelayed(DetailActivity.this.pullToRefresh, Constants.REFRESHTIME);
			timeHandler.removeCallbacksAndMessages(DetailActivity.this.listToTop);
		}
	};
	
	/**
	 * Lets the delayed refresh reuse the same code path as a manual pull.
	 */
	public Runnable pullToRefresh = new Runnable() {
		@Override
		public void run() {
			DetailActivity.this.pullToRefresh();
			timeHandler.removeCallbacksAndMessages(DetailActivity.this.pullToRefresh);
		}
	};
	
	/******************************************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		// initLoading sets priority, isConnect and isRefresh, which initGetDetailNetData passes to
		// NetManager. initContent relies on detail_show_type already having been read from the
		// intent.
		initLoading();
		initContent();
		initDialog();
		initGetDetailNetData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new detector on each resume, wired to the double-tap and swipe handling in
		// MyGestureListener.
		mGestureDetector = new GestureDetector(this, new MyGestureListener());
	}
	
	@Override
	protected void onDestroy() {
		// 取消延时刷新，并释放仍指向本界面的静态控件
		timeHandler.removeCallbacksAndMessages(null);
		// The statics may already belong to a newer DetailActivity. Clearing them only while they
		// still point at this instance's list view keeps the newer screen's references intact.
		if(listView == refreshListView.getRefreshableView()){
			listView = null;
			textViews = null;
			scrollView = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Reads the show type, the item id and the highlight value from intentBundle after the base
	 * class has filled it.
	 */
	public void getIntentData(){
		super.getIntentData();
		if(intentBundle != null){
			detail_show_type = intentBundle.getString("detail_show_type");
			news_id = intentBundle.getString("news_id");
			high_light = intentBundle.getString("high_light");
		}
	}
	
	/**
	 * The gesture detector sees every touch first. An event it consumes, such as the second tap of
	 * a double tap, is not passed on to the views.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		gestureWay = 0;
		if (mGestureDetector != null) {//手势识别器  
			if(mGestureDetector.onTouchEvent(event)){   
				return true;
			}
        }
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Resets the request flags and share strings, then picks the picture settings and loads the
	 * placeholder drawables.
	 */
	private void initLoading(){
		priority = 0;
		isConnect = false;
		isRefresh = false;
		
		webpage_url = "";
		wappage_url = "";
		smsShare = "";
		copyContent = "";
		copyTitle = "";
		
		name = "DetailNews";
		// With picType fixed at 1, the switch below always takes the Big branch.
		picType = 1;
		
		switch (picType) {
		case 0:
			picSize = 1;
			picKey = "Little"+name;
			break;
		case 1:
			picSize = 3;
			picKey = "Big"+name;
			break;
		default:
			break;
		}
		
		maxPicSize = 3;
		default_pic = context.getResources().getDrawable(R.drawable.default_pic);
		damage_pic = context.getResources().getDrawable(R.drawable.damage_pic);
		moreLayoutIsShow = false;
		gestureWay = 0;
	}
	
	private void initContent(){
		initVisble(R.id.similar_btn,"GONE");

		/**下拉列表**/
		refreshListView = (PullToRefreshListView)findViewById(R.id.list);
		// Pull from the top only; both views run pullToRefresh on release.
		refreshListView.setMode(Mode.PULL_FROM_START);
		listView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pullToRefresh();
			}
		});
		
		/**下拉滚动**/
		refreshScrollView = (PullToRefreshScrollView)findViewById(R.id.scroll);
		refreshScrollView.setMode(Mode.PULL_FROM_START);
		scrollView = refreshScrollView.getRefreshableView();
		refreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pullToRefresh();
			}
		});
		
		/**更多**/
		moreLayoutFull = (RelativeLayout)findViewById(R.id.more_layout_full);
		moreLayout = (LinearLayout)findViewById(R.id.more_layout);
		// A tap on the overlay closes the menu only while it is shown; otherwise it does nothing.
		moreLayoutFull.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(moreLayoutIsShow){
					moreOff();
				}
			}
		});
		
		/**原文**/
		originBtn = (Button)findViewById(R.id.origin_btn);
		originBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each of these buttons is disabled while its click is handled and enabled again
				// before the handler returns.
				originBtn.setEnabled(false);
				Intent intent = new Intent(DetailActivity.context,WebActivity.class);
				// Adds url to the shared intentBundle and passes the whole bundle on, so the other
				// keys it holds also reach WebActivity.
				intentBundle.putString("url",webpage_url);
				intent.putExtras(intentBundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				moreOff();
				originBtn.setEnabled(true);
			}
		});
		
		/**短信**/
		smsBtn = (Button)findViewById(R.id.sms_btn);
		smsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				smsBtn.setEnabled(false);
				// No recipient is given, and smsShare is the text. The button is hidden when a
				// response leaves smsShare empty.
				CommonManager.sendSms("",smsShare);
				moreOff();
				smsBtn.setEnabled(true);
			}
		});
		
		/**字体大小**/
		fontSizeBtn = (Button)findViewById(R.id.font_size_btn);
		fontSizeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fontSizeBtn.setEnabled(false);
				// Preselects the radio that matches the current size before showing the dialog.
				// For example, 14 selects child 2, 16 or 18 selects child 1, and 22 selects child
				// 0.
				if(MyZoomTextView.textSize <= 14.0f){
					((RadioButton)group.getChildAt(2)).setChecked(true);
				}else if((14.0f < MyZoomTextView.textSize) 
						&& (MyZoomTextView.textSize < 22.0f)){
					((RadioButton)group.getChildAt(1)).setChecked(true);
				}else if(MyZoomTextView.textSize >= 22.0f){
					((RadioButton)group.getChildAt(0)).setChecked(true);
				}
				dialog.show();
				moreOff();
				fontSizeBtn.setEnabled(true);
			}
		});
		
		/**复制内容**/
		copyContentBtn = (Button)findViewById(R.id.copy_content_btn);
		copyContentBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				copyContentBtn.setEnabled(false);
				// Title and body text separated by CR LF. Both come from Jsoup's plain-text
				// extraction and stay empty until a successful load.
				CommonManager.copyToClipboard(copyTitle+"\r\n"+copyContent);
				CommonManager.showTips("内容已复制到剪贴板");
				moreOff();
				copyContentBtn.setEnabled(true);
			}
		});
		
		/**复制链接**/
		copyLinkBtn = (Button)findViewById(R.id.copy_link_btn);
		copyLinkBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				copyLinkBtn.setEnabled(false);
				CommonManager.copyToClipboard(wappage_url);
				CommonManager.showTips("链接已复制到剪贴板");
				moreOff();
				copyLinkBtn.setEnabled(true);
			}
		});

		/**返回**/
		backBtn = (Button)findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backBtn.setEnabled(false);
				back();
				backBtn.setEnabled(true);
			}
		});
		
		moreBtn = (Button)findViewById(R.id.more_btn);
		moreBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moreBtn.setEnabled(false);
				openDialog();
				moreBtn.setEnabled(true);
			}
		});
		
		//动画中心点
		ViewHelper.setPivotX(moreLayout, moreLayout.getWidth()/2.0f);
		// A pivot Y of 0 makes the scaleY animations in moreOn and moreOff grow and shrink from
		// the menu's top edge.
		ViewHelper.setPivotY(moreLayout, 0);
		
		/**set listener end**/
		
		MyZoomTextView.textSize = CommonManager.toFloat( 
				CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, "detail_font_size", "18.0") );
		
		// textSize has just been loaded from preferences, where it is stored as a string such as
		// "18.0"; the default is "18.0".
		textViews = new ArrayList<TextView>();
		
		// Types 1 and 3 register the four weibo text views, type 0 registers news_content, and
		// type 2 registers none.
		if((CommonManager.toInt(detail_show_type) == 1) || (CommonManager.toInt(detail_show_type) == 3)){
			wb_content = (TextView)findViewById(R.id.wb_content);
			textViews.add(wb_content);
			wb_comment = (TextView)findViewById(R.id.wb_comment);
			textViews.add(wb_comment);
			wb_forwarder_content = (TextView)findViewById(R.id.wb_forwarder_content);
			textViews.add(wb_forwarder_content);
			wb_forwarder_comment = (TextView)findViewById(R.id.wb_forwarder_comment);
			textViews.add(wb_forwarder_comment);
		}else if(CommonManager.toInt(detail_show_type) == 0){			
			news_content = (TextView)findViewById(R.id.news_content);
			textViews.add(news_content);
		}
		
		if(	(CommonManager.toInt(detail_show_type) == 2) || 
			(CommonManager.toInt(detail_show_type) == 3)){
			initVisble(R.id.similar_btn,"GONE");
		}
		
		//此处控制显示列表或者思滚动视图
		if(CommonManager.toInt(detail_show_type) == 0){
			// Each type shows one of the list and the scroll view. Types 0, 1 and 3 also pick
			// which inner layout of the scroll view is visible.
			initVisble(R.id.list,"GONE");
			initVisble(R.id.scroll,"VISIBLE");
			initVisble(R.id.news_layout,"VISIBLE");
			initVisble(R.id.wb_layout,"GONE");
		}else if(CommonManager.toInt(detail_show_type) == 1){
			initVisble(R.id.list,"GONE");
			initVisble(R.id.scroll,"VISIBLE");
			initVisble(R.id.news_layout,"GONE");
			initVisble(R.id.wb_layout,"VISIBLE");
		}else if(CommonManager.toInt(detail_show_type) == 2){
			initVisble(R.id.list,"VISIBLE");
			initVisble(R.id.scroll,"GONE");
		}else if(CommonManager.toInt(detail_show_type) == 3){
			initVisble(R.id.list,"GONE");
			initVisble(R.id.scroll,"VISIBLE");
			initVisble(R.id.news_layout,"GONE");
			initVisble(R.id.wb_layout,"VISIBLE");
		}
		
		//改变字体大小刷新用
		if(textViews != null){
			// Applies the saved size at once and wraps each view in MyZoomTextView with the shared
			// static scale and size.
			for(int i=0;i<textViews.size();i++){
				TextView textView = textViews.get(i);
				textView.setTextSize(MyZoomTextView.textSize);
				new MyZoomTextView(textView, MyZoomTextView.scale, MyZoomTextView.textSize);
			}
		}
		
		//绑定组合控制
		header = (RelativeLayout)findViewById(R.id.header);
		
		//设置缩放事件绑定
		switch (CommonManager.toInt(detail_show_type)) {
			// Pinch zoom is attached to the visible container. A type outside 0 to 3 gets no zoom
			// handling.
			case 0:
			case 1:
			case 3:
				setZoomView(scrollView);
				break;
			case 2:
				setZoomView(listView);
				break;
		}
		
	}
	
	/**
	 * The dialog is built once here and reused by every press of the font button.
	 */
	private void initDialog(){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("title", "正文字体");
		dialog = CommonManager.getDialog(map,context);
		
		dialog.setIcon(R.drawable.font_size);
		//设置View
		LayoutInflater layoutInflater = getLayoutInflater();
		// The layout is inflated with no parent; it becomes the dialog's content view through
		// setView.
		groupView = (RadioGroup)layoutInflater.inflate(R.layout.font_size, null);//此处必须设置一个成员变量，用以查控件
		dialog.setView(groupView);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE,  "确定", new DialogInterface.OnClickListener() {   
            public void onClick(DialogInterface dialog, int whichButton) { 
            	dialog.dismiss();
            	// Applies the chosen size to every registered text view, saves it as a string such
            	// as "22.0" and shows the size tip.
            	MyZoomTextView.textSize = textSizeTemp;
            	if(textViews != null){
            		for(int i=0;i<textViews.size();i++){
            			TextView textView = textViews.get(i);
            			textView.setTextSize(MyZoomTextView.textSize);
            		}
    			}
            	CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "detail_font_size", ""+ MyZoomTextView.textSize);
            	MyZoomTextView.showFontSizeTips();
            } 
        });
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE,"取消", new DialogInterface.OnClickListener() {   
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss(); 
            } 
        });
		group = (RadioGroup)groupView.findViewById(R.id.group);
		/* 绑定监听器  */
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.radio1){
					// radio1, radio2 and radio3 map to 22, 18 and 14; any other id falls back to
					// 18.
					textSizeTemp = 22.0f;
				}else if(checkedId==R.id.radio2){
					textSizeTemp = 18.0f;
				}else if(checkedId==R.id.radio3){
					textSizeTemp = 14.0f;
				}else{
					textSizeTemp = 18.0f;
				}
			}
		});
	}
	
	/**
	 * Shows the overlay and grows the menu's scaleY from 0 to 1 over Constants.ANIMTIME.
	 */
	private void moreOn(){
		moreLayoutIsShow = true;
		initVisble(R.id.more_layout_full,"VISIBLE");
        mAnim = ObjectAnimator.ofFloat(moreLayout, "scaleY", new float[]{0f, 1f}).setDuration(Constants.ANIMTIME);
        mAnim.start();
	}
	
	/**
	 * Shrinks the menu, then hides the overlay once the animation finishes.
	 */
	private void moreOff(){
		moreLayoutIsShow = false;
        mAnim = ObjectAnimator.ofFloat(moreLayout, "scaleY", new float[]{1f, 0f}).setDuration(Constants.ANIMTIME);
        mAnim.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				// The overlay is hidden only when no ObjectAnimator is running, so an opening
				// animation that overlaps this one keeps it visible.
				if(ObjectAnimator.getCurrentAnimationsCount() == 0){
					initVisble(R.id.more_layout_full,"GONE");
				}
			}
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
        mAnim.start();
	}
	
	/**
	 * Builds the request for the current show type and sends it. Types 0 and 1 need a device id
	 * and a Y serial id, and types 2 and 3 need a device id and an N serial id. If either id is
	 * missing, no request is sent and the refresh indicator is simply ended.
	 */
	private void initGetDetailNetData(){
		String conditionCode="";
		String url="";
		String[][] parameter = {};
		String[] lists = {};
		if((CommonManager.toInt(detail_show_type) == 0) || 
				(CommonManager.toInt(detail_show_type) == 1)){
			// Both checks must succeed. Because of the short-circuit, loadYSerialId is not called
			// when loadDeviceId fails.
			if(CommonManager.loadDeviceId() && CommonManager.loadYSerialId()){
				url=Constants.Y_HTTP_URL;
				String[][] temp = {
						{"version", Constants.Y_VERSION},
						{"platform", Constants.PLATFORM},
						{"soft_type", Constants.SOFT_TYPE},
						{"channel", Constants.Y_CHANNEL},
						{"serial_id",CommonManager.getYSerialId()},
						{"c", "2102"},
						{"account",UserManager.getYAccount()},
						{"index_id",news_id},
						{"high_light",high_light},
				};
				parameter = temp;
				// The Y callback reads list 0 as the item and treats every later list as a group
				// of images, in this order.
				String[] tempStr = {"root","images","forwardImages"};
				lists = tempStr;

				loadGetYDetailNetData(url,conditionCode, parameter ,lists);
			}else{
				pullToRefreshComplete();
			}
		}else if((CommonManager.toInt(detail_show_type) == 2) || 
				(CommonManager.toInt(detail_show_type) == 3)){
			if(CommonManager.loadDeviceId() && CommonManager.loadNSerialId()){
				url = Constants.N_HTTP_URL+"news/detail.xhtml?";
				String[][] temp = {
						{"version", Constants.N_VERSION},
						{"platform", Constants.PLATFORM},
						{"softType", Constants.SOFT_TYPE},
						{"channel", Constants.N_CHANNEL},
						{"format","xml"},
						{"deviceId", CommonManager.getDeviceId()},
						{"key",Constants.KEY},
						{"appId",Constants.APP_ID},
						{"serialId", CommonManager.getNSerialId()},
						{"userEncode", UserManager.getNEncode()},
						{"newsId",news_id},
				};
				parameter = temp;
				// The N callback reads list 0 as the status and list 1 as the item.
				String[] tempStr = {"data","news"};
				lists = tempStr;
				
				loadGetNDetailNetData(url,conditionCode, parameter ,lists);
			}else{
				pullToRefreshComplete();
			}
		}
	}
	
	/**
	 * N-service response: dataLists[0][0] holds the status map, with "code" "0000" for success,
	 * and dataLists[1][0] holds the item. Any other code shows nothing and keeps the item shown.
	 */
	private void loadGetNDetailNetData(String url,String conditionCode,String[][] parameter,String[] lists){
		// Every null or empty check that fails falls through to the shared ending, which stops the
		// refresh and may post listToTop.
		NetManager netManager = NetManager.getInstance();
		netManager.getNetData(new NetManager.DataLists() {
			@Override
			public void get(boolean isRefresh,String loadConditionCode,String conditionCode,List<List<Map<String,Object>>> dataLists) {
				// The callback does nothing once the static context is null.
				if(DetailActivity.context != null){
					//结果数据
					List<Map<String,Object>> data;
					Map<String,Object> map;
					if(dataLists != null){
						if(!dataLists.isEmpty() && dataLists.size() >= 1){
							data = dataLists.get(0);
							if(data != null){
								if((!data.isEmpty()) && data.size() > 0){
									map = data.get(0);
									if(map != null){
										if(!map.isEmpty()){
											if(!TextUtils.isEmpty((String)map.get("code")) && map.get("code").equals("0000")){
												// On success the id is marked as read and the result
												// is cached under the callback's condition code.
												CommonManager.setHttpRead(news_id);
												/**
												 * 添加缓存
												 */
												CommonManager.saveHttpResult(conditionCode);
												// Starting from an empty map means every lookup
												// below yields null when the response has no second
												// list.
												map = new HashMap<String,Object>();
												if(dataLists.size() >= 2){
													data = dataLists.get(1);
													if(data != null){
														if((!data.isEmpty()) && data.size() > 0){
															map = data.get(0);
														}
													}
												}
											
												// All fields are cast straight to String, so they
												// must arrive as strings or null.
												String content = (String)map.get("content");
												String title = (String)map.get("title");
												String author = (String)map.get("author");
												String published = (String)map.get("publishTime");
												if(!TextUtils.isEmpty(published)){
													// Parses the time with TIMEYMDHMS and lets
													// CommonManager reformat it with the TIMEHM and
													// TIMEMDHM patterns.
													published = CommonManager.dateToTodayStrAndDateToStr(CommonManager.strToDate(published, CommonManager.TIMEYMDHMS),CommonManager.TIMEHM,CommonManager.TIMEMDHM);
												}
												String capture_website_name = (String)map.get("origin");
												String comments = (String)map.get("commentNum");
												String forwarder_id = (String)map.get("forwarderId");
												String forwarder_content = (String)map.get("forwarderContent");
												String forwarder_author_name = (String)map.get("forwarderAuthorName");
												String forward_comments = (String)map.get("forwardComments");
											
												DetailActivity.this.initVisble(R.id.content_layout,"VISIBLE");
												if(!TextUtils.isEmpty(content)){
													// Jsoup drops the markup, so the copy button puts
													// plain text on the clipboard.
													Document doc = Jsoup.parse(content);
													Element element = doc.body();
													copyContent = element.text();
												}
												if(!TextUtils.isEmpty(title)){
													Document doc = Jsoup.parse(title);
													Element element = doc.body();
													copyTitle = element.text();
												}
												webpage_url = (String)map.get("webLink");
												wappage_url = (String)map.get("wapLink");
												smsShare = (String)map.get("smsShare");
											
												shareManager.setContext(context);
												// For example, title "A", link "u" and source "S"
												// give "Au【S】".
												smsString = copyTitle + webpage_url + "【" + capture_website_name + "】";
												shareManager.initParameters(3, copyTitle, null, webpage_url, R.drawable.logo,capture_website_name);
												shareManager.init();
											
												// Menu entries whose data is missing are hidden: no
												// web link hides Original, no wap link hides Copy
												// Link, and no SMS text hides SMS.
												if(TextUtils.isEmpty(webpage_url)){
													DetailActivity.this.initVisble(R.id.origin_btn,"GONE");
												}
												if(TextUtils.isEmpty(wappage_url)){
													DetailActivity.this.initVisble(R.id.copy_link_btn,"GONE");
												}
											
												if(TextUtils.isEmpty(smsShare)){
													DetailActivity.this.initVisble(R.id.sms_btn,"GONE");
												}
											
												//此处处理数据，加载页，默认直接replace
												if(CommonManager.toInt(detail_show_type) == 3){
													// Type 3 is filled directly into the weibo views;
													// type 2, the only other N type, goes to
													// ResolutionNDataTask.
													if(!TextUtils.isEmpty(author) || !TextUtils.isEmpty(published) || !TextUtils.isEmpty(capture_website_name)){
														DetailActivity.this.initVisble(R.id.wb_header_layout,"VISIBLE");
														// A known source name selects a logo; any other name
														// leaves wb_pic unchanged.
														if(!TextUtils.isEmpty(capture_website_name)){
															//暂时固定值
															if(capture_website_name.equals("新浪微博")){
																setImage(R.id.wb_pic, R.drawable.xl_logo_full);
															}else if(capture_website_name.equals("腾讯微博")){
																setImage(R.id.wb_pic, R.drawable.tx_logo_full);
															}else if(capture_website_name.equals("网易微博")){
																setImage(R.id.wb_pic, R.drawable.wy_logo_full);
															}
														}
														setText(R.id.wb_author, author);
														setText(R.id.wb_time, published);
														setText(R.id.wb_source, "來自"+capture_website_name);
													}
													if(!TextUtils.isEmpty(content)){
														DetailActivity.this.initVisble(R.id.wb_content,"VISIBLE");
														setText(R.id.wb_content, content);
													}
													if(!TextUtils.isEmpty(comments)){
														DetailActivity.this.initVisble(R.id.wb_comment,"VISIBLE");
														setText(R.id.wb_comment, "评论"+comments+"条");
													}
													if(TextUtils.isEmpty(forwarder_id)){
														DetailActivity.this.initVisble(R.id.wb_forwarder_layout,"GONE");
													}else{
														DetailActivity.this.initVisble(R.id.wb_forwarder_layout,"VISIBLE");
														if(!TextUtils.isEmpty(forwarder_author_name) || !TextUtils.isEmpty(forwarder_content)){
															DetailActivity.this.initVisble(R.id.wb_forwarder_content,"VISIBLE");
															if(!TextUtils.isEmpty(forwarder_author_name)){
																// For example, author "abc" and content "hi" become
																// "<font color=\"#58a7f8\" >@abc</font>:hi".
																forwarder_content = "<font color=\"#58a7f8\" >@"+forwarder_author_name+"</font>"+":"+forwarder_content;
															}
															setText(R.id.wb_forwarder_content, forwarder_content);
														}
														if(!TextUtils.isEmpty(forward_comments)){
															DetailActivity.this.initVisble(R.id.wb_forwarder_comment,"VISIBLE");
															setText(R.id.wb_forwarder_comment, "评论"+forward_comments+"条");
														}
													}
												}else{
													// The early return skips the shared ending; the
													// task's onPostExecute ends the refresh instead.
													ResolutionNDataTask task = new ResolutionNDataTask(isRefresh,map);
													task.execute();
													return;
												}
											}
										}
									}
								}
							}
						}
					}
					// Reached after a failed response and after a type 3 success.
					DetailActivity.this.pullToRefreshComplete();
					if(!isConnect){
						timeHandler.post(listToTop); 
					}
				}
			}
		}, 0,priority,isConnect,isRefresh,url,conditionCode,parameter,lists,"");
	}
	
	private void loadGetYDetailNetData(String url,String conditionCode,String[][] parameter,String[] lists){
		NetManager netManager = NetManager.getInstance();
		netManager.getNetData(new NetManager.DataLists() {
			@Override
			public void get(boolean isRefresh,String loadConditionCode,String conditionCode,List<List<Map<String,Object>>> dataLists) {
				if(DetailActivity.context != null){
					//结果数据
					List<Map<String,Object>> data;
					Map<String,Object> map;
					if(dataLists != null){
						if(!dataLists.isEmpty() && dataLists.size() >= 1){
							data = dataLists.get(0);
							if(data != null){
								if((!data.isEmpty()) && data.size() > 0){
									map = data.get(0);
									if(map != null){
										if(!map.isEmpty()){
											// The Y service marks success with status "1".
											if(!TextUtils.isEmpty((String)map.get("status")) && map.get("status").equals("1")){
												CommonManager.setHttpRead(news_id);
												/**
												 * 添加缓存
												 */
												CommonManager.saveHttpResult(conditionCode);
												
												String title = (String)map.get("title");
												String content = (String)map.get("content");
												String author = (String)map.get("author");
												String published = (String)map.get("published");
												String capture_website_name = (String)map.get("capture_website_name");
												String comments = (String)map.get("comments");
												String forwarder_id = (String)map.get("forwarder_id");
												String forwarder_content = (String)map.get("forwarder_content");
												String forwarder_author_name = (String)map.get("forwarder_author_name");
												String forward_comments = (String)map.get("forward_comments");
												
												DetailActivity.this.initVisble(R.id.content_layout,"VISIBLE");
												if(!TextUtils.isEmpty(content)){
													Document doc = Jsoup.parse(content);
													Element element = doc.body();
													copyContent = element.text();
												}
												if(!TextUtils.isEmpty(title)){
													Document doc = Jsoup.parse(title);
													Element element = doc.body();
													copyTitle = element.text();
												}
												webpage_url = (String)map.get("webpage_url");
												// The Y response has one link, which serves as both
												// web and wap link; the SMS text becomes
												// "title,link".
												wappage_url = webpage_url;
												smsShare = title+","+wappage_url;
												
												if(TextUtils.isEmpty(webpage_url)){
													DetailActivity.this.initVisble(R.id.origin_btn,"GONE");
												}
												// Without a link, both the SMS and the copy-link
												// entries are hidden.
												if(TextUtils.isEmpty(wappage_url)){
													DetailActivity.this.initVisble(R.id.copy_link_btn,"GONE");
													DetailActivity.this.initVisble(R.id.sms_btn,"GONE");
												}
												
												//此处处理数据，加载页，默认直接replace
												if(CommonManager.toInt(detail_show_type) == 1){
													// Type 1 fills the weibo views; type 0, the only
													// other Y type, fills the news title, time, source
													// and body.
													if(!TextUtils.isEmpty(author) || !TextUtils.isEmpty(published) || !TextUtils.isEmpty(capture_website_name)){
														DetailActivity.this.initVisble(R.id.wb_header_layout,"VISIBLE");
														if(!TextUtils.isEmpty(capture_website_name)){
															//暂时固定值
															if(capture_website_name.equals("新浪微博")){
																setImage(R.id.wb_pic, R.drawable.xl_logo_full);
															}else if(capture_website_name.equals("腾讯微博")){
																setImage(R.id.wb_pic, R.drawable.tx_logo_full);
															}else if(capture_website_name.equals("网易微博")){
																setImage(R.id.wb_pic, R.drawable.wy_logo_full);
															}
														}
														setText(R.id.wb_author, author);
														setText(R.id.wb_time, published);
														setText(R.id.wb_source, "來自"+capture_website_name);
													}
													if(!TextUtils.isEmpty(content)){
														DetailActivity.this.initVisble(R.id.wb_content,"VISIBLE");
														setText(R.id.wb_content, content);
													}
													if(!TextUtils.isEmpty(comments)){
														DetailActivity.this.initVisble(R.id.wb_comment,"VISIBLE");
														setText(R.id.wb_comment, "评论"+comments+"条");
													}
													if(TextUtils.isEmpty(forwarder_id)){
														DetailActivity.this.initVisble(R.id.wb_forwarder_layout,"GONE");
													}else{
														DetailActivity.this.initVisble(R.id.wb_forwarder_layout,"VISIBLE");
														if(!TextUtils.isEmpty(forwarder_author_name) || !TextUtils.isEmpty(forwarder_content)){
															DetailActivity.this.initVisble(R.id.wb_forwarder_content,"VISIBLE");
															if(!TextUtils.isEmpty(forwarder_author_name)){
																forwarder_content = "<font color=\"#58a7f8\" >@"+forwarder_author_name+"</font>"+":"+forwarder_content;
															}
															setText(R.id.wb_forwarder_content, forwarder_content);
														}
														if(!TextUtils.isEmpty(forward_comments)){
															DetailActivity.this.initVisble(R.id.wb_forwarder_comment,"VISIBLE");
															setText(R.id.wb_forwarder_comment, "评论"+forward_comments+"条");
														}
													}
												}else{
													if(!TextUtils.isEmpty(title)){
														setText(R.id.news_title, title);
													}
													if(!TextUtils.isEmpty(published) || !TextUtils.isEmpty(capture_website_name)){
														DetailActivity.this.initVisble(R.id.news_time_and_source_layout,"VISIBLE");
														setText(R.id.news_time, published);
														setText(R.id.news_source, capture_website_name);
													}
													if(!TextUtils.isEmpty(content)){
														DetailActivity.this.initVisble(R.id.news_content,"VISIBLE");
														setText(R.id.news_content, content);
													}
												}
												
												// When image groups follow the item, they are
												// prepared in the background and the task ends the
												// refresh. The task runs even if the groups are
												// empty.
												if(dataLists.size() >= 2){
													ResolutionYDataTask task = new ResolutionYDataTask(dataLists);
													task.execute();
													return;
												}
											}
										}
									}
								}
							}
						}
					}
					// Reached after a failed response, and after a success that has no image
					// lists.
					DetailActivity.this.pullToRefreshComplete();
					if(!isConnect){
						timeHandler.post(listToTop); 
					}
				}
			}
		}, 0,priority,isConnect,isRefresh,url,conditionCode,parameter,lists,"");
	}

	/**
	 * Runs on the background thread. It turns the detail map into list rows: a header row of type
	 * "54", one row per parsed block of type "9" (text) or "10" (image), and a trailer of type
	 * "55" when a web link exists or "57" otherwise. For example, two paragraphs and one image
	 * give 5 rows. It returns null for an empty map or content that yields no blocks.
	 */
	private List<Map<String, Object>> cleanNData(Map<String, Object> objectMap){
		if(objectMap != null && !objectMap.isEmpty()){
			List<Map<String,Object>> list_four= null;
			list_four = new ArrayList<Map<String, Object>>();
			List<Map<String,Object>> list_four_return= new ArrayList<Map<String, Object>>();
			String content= (String)objectMap.get("content");
			list_four = resolutionData(content);
			if(list_four != null && !list_four.isEmpty() && list_four.size()>0){
				// The header reuses the detail map itself and copies origin and publishTime into
				// the keys the adapter reads.
				objectMap.put("list_show_type", "54");
				objectMap.put("source", objectMap.get("origin"));
				objectMap.put("published", objectMap.get("publishTime"));
				list_four_return.add(objectMap);
				
				for(int i=0;i<list_four.size();i++){
					Map<String,Object> mapTemp = list_four.get(i);
					// Each block's text becomes the title. Image blocks switch to type "10" and
					// also use that text as the picture address.
					mapTemp.put("list_show_type", "9");
					mapTemp.put("title", mapTemp.get("text"));
					if(!TextUtils.isEmpty((String)mapTemp.get("type")) && mapTemp.get("type").equals("img")){
						mapTemp.put("list_show_type", "10");
						mapTemp.put("pic", mapTemp.get("text"));
					}
					list_four.set(i, mapTemp);
				}
				
				list_four_return.addAll(list_four);
				// The trailer row carries only its show type.
				Map<String,Object> empty= new HashMap<String, Object>();
				if(!TextUtils.isEmpty(webpage_url)){
					empty.put("list_show_type", "55");
				}else{
					empty.put("list_show_type", "57");
				}
				list_four_return.add(empty);
				return list_four_return;
			}	
		}
		return null;
	}
	
	/**
	 * Flattens every list after index 0 into one list of image maps and tags each map in place. It
	 * returns null when there are fewer than two lists.
	 */
	private List<Map<String, Object>> cleanYData(List<List<Map<String,Object>>> lists){
		if(lists != null && !lists.isEmpty() && lists.size() > 1){
			List<Map<String,Object>> image;
			List<Map<String,Object>> imagesList = new ArrayList<Map<String,Object>>();
			// Index 0 is the item itself, so only the image groups are visited.
			for(int i=1;i<lists.size();i++){
				image = lists.get(i);
				if(image != null && !image.isEmpty() && image.size() > 0){
					for(int j=0;j<image.size();j++){
						Map<String,Object> map = image.get(j);
						//适用于带转发图广播详情
						if(CommonManager.toInt(detail_show_type) == 1){
							// For type 1, the first group is the post's own pictures (pic_type 1)
							// and later groups are the forwarded post's pictures (pic_type 2). All
							// other types use pic_type 0.
							if(i == 1){
								map.put("pic_type", "1");
							}else{
								map.put("pic_type", "2");
							}
						}else{
							map.put("pic_type", "0");
						}
						map.put("pager_show_type", "4");
						// The medium-size picture address is the one loaded and shown.
						map.put("pic", map.get("bmiddle_pic"));
						imagesList.add(map);
					}
				}
			}
			return imagesList;
		}
		return null;
	}
	
	/**
	 * Normalises the HTML with HtmlManager, parses it with Jsoup and lets HtmlManager split the
	 * body's child nodes into blocks. A null string gives null.
	 */
	private List<Map<String,Object>> resolutionData(String str){
		ArrayList<Map<String, Object>> list_four= null;
		if(str !=null ){
			HtmlManager htmlManager=HtmlManager.getInstance();
			// Reassigning the parameter means the rest of the method parses the normalised markup.
			str=htmlManager.changeHtml(str);
			Document doc = Jsoup.parse(str);
			Element element = doc.body();
			list_four = htmlManager.resolution(element.childNodes());
		}
		return list_four;
	}
	
    /**
     * Shows the N list rows. An empty or null list leaves the adapter untouched, but listToTop is
     * still posted while isConnect is false.
     */
    public void setNData(boolean mIsRefresh,List<Map<String,Object>> list){
		if(list != null && !list.isEmpty() && list.size() > 0){
			// Replaces the shared textViews with an empty list, so font changes made after this
			// touch no text view of the scroll layout.
			textViews = new ArrayList<TextView>();
			// A refresh or the first load builds a new adapter; otherwise the current one gets the
			// new list.
			if((adapter == null) || mIsRefresh){
				isRefresh = false;
				adapter = new ListAdapter(context, list, name);
				adapter.setOnAdapterListenerSendMsg(new ListAdapter.OnAdapterListenerSendMsg(){
					@Override
					public void SendMsg(){
						CommonManager.sendSms("",smsString);
					}
				});
				refreshListView.getRefreshableView().setAdapter(adapter);
			}else{
				// notifyDataSetChanged makes the list redraw with the swapped data.
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		}
		// This is the first-load ending for type 2, because the callback returned before reaching
		// its own.
		if(!isConnect){
			timeHandler.post(listToTop); 
		}
    }
    
    /**
     * Rebuilds the three picture rows from imagesList. Each image view's id and tag are its index
     * in the list, and pic_type decides which row it joins.
     */
    private void setYData(List<Map<String,Object>> imagesList){
		if(imagesList != null && imagesList.size() > 0){
			LinearLayout news_pics_layout = (LinearLayout)findViewById(R.id.news_pics_layout);
			// Clearing all rows first keeps a refresh from adding a second copy of each picture.
			news_pics_layout.removeAllViews();
			
			LinearLayout wb_pics_layout = (LinearLayout)findViewById(R.id.wb_pics_layout);
			wb_pics_layout.removeAllViews();
			
			LinearLayout wb_forwarder_pics_layout = (LinearLayout)findViewById(R.id.wb_forwarder_pics_layout);
			wb_forwarder_pics_layout.removeAllViews();
			
			ImageView imageView;
			for(int i=0;i<imagesList.size();i++){
				imageView = (ImageView)LayoutInflater.from(context).inflate(R.layout.image, null);
				// The id is read back on click as the index of the picture to open first.
				imageView.setId(i);
				imageView.setTag(i);
				imageView.setImageDrawable(default_pic);
				imageView.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, PicsActivity.class);
						intentBundle.putInt("index", v.getId());
						intentBundle.putString("name", name);
						// The full list goes to PicsActivity, so it can page through every
						// picture, including those of other rows.
						intentBundle.putSerializable("serialList", (Serializable) imagesList);
						intent.putExtras(intentBundle);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}});
				// An entry with an empty pic_type gets an image view, but the view is never added
				// to any row.
				String pic_type = (String)imagesList.get(i).get("pic_type");
				if(!TextUtils.isEmpty(pic_type)){
					if(pic_type.equals("1")){
						wb_pics_layout.addView(imageView);
					}else if(pic_type.equals("2")){
						wb_forwarder_pics_layout.addView(imageView);
					}else{
						news_pics_layout.addView(imageView);
					}
				}
				
				String url = (String)imagesList.get(i).get("pic");
				if(!TextUtils.isEmpty(url)){
					// default_pic stays in place until the cached loader replaces it.
					ImageCacheUtils.loadImage(url, imageView,true);
				}
			}
		}
		if(!isConnect){
			timeHandler.post(listToTop); 
		}
    }
	
	/**
	 * Shows the refresh state on the view that the show type uses, stamps the last-updated label
	 * with the current date and time, then requests again with refresh flags.
	 */
	private void pullToRefresh(){
		if((CommonManager.toInt(detail_show_type) == 0) || 
				(CommonManager.toInt(detail_show_type) == 1) || 
				(CommonManager.toInt(detail_show_type) == 3)){
			if(refreshScrollView != null){
				refreshScrollView.smoothScrollTo();  
				// The flags give a short date and time, such as an abbreviated month, the day and
				// the time.
				String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}
		}else{
			if(refreshListView != null){
				refreshListView.smoothScrollTo();  
				String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}
		}
		// After this, loads no longer post listToTop, so no further automatic refresh is
		// scheduled.
		priority = 2;
		isConnect = true;
		isRefresh = true;
		initGetDetailNetData();
	}
	
	private void pullToRefreshComplete(){
		// Type 3 uses the scroll view here too, as in pullToRefresh.
		if((CommonManager.toInt(detail_show_type) == 0) || 
				(CommonManager.toInt(detail_show_type) == 1) || 
				(CommonManager.toInt(detail_show_type) == 3)){
			if(refreshScrollView != null){
				refreshScrollView.onRefreshComplete(); 
				refreshScrollView.smoothScrollBack();
			}
		}else{
			if(refreshListView != null){
				refreshListView.onRefreshComplete(); 
				refreshListView.smoothScrollBack();
			}
		}
	}
	
    /**
     *  重写事件
     */
	private void setZoomView(View view){
		// Both handlers move the size one step along 14, 18, 22 and stop at the ends. zoomIn steps
		// down, so 20 becomes 18 and 14 stays 14. zoomOut steps up, so 16 becomes 18 and 22 stays
		// 22. Both then re-apply the size, save it and show the tip.
		new MyZoomView<View>(view){
			@Override
			protected void zoomIn() {
				// Any size above 18 drops to 18, and any size above 14 drops to 14.
				if(MyZoomTextView.textSize > 18.0f){
					MyZoomTextView.textSize = 18.0f;
				}else if(MyZoomTextView.textSize > 14.0f){
					MyZoomTextView.textSize = 14.0f;
				}
            	if(textViews != null){
            		for(int i=0;i<textViews.size();i++){
            			TextView textView = textViews.get(i);
            			textView.setTextSize(MyZoomTextView.textSize);
            		}
    			}
            	CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "detail_font_size", ""+ MyZoomTextView.textSize);
            	MyZoomTextView.showFontSizeTips();
			}
			@Override
			protected void zoomOut() {
				// Any size below 18 rises to 18, and any size below 22 rises to 22.
				if(MyZoomTextView.textSize < 18.0f){
					MyZoomTextView.textSize = 18.0f;
				}else if(MyZoomTextView.textSize < 22.0f){
					MyZoomTextView.textSize = 22.0f;
				}
            	if(textViews != null){
            		for(int i=0;i<textViews.size();i++){
            			TextView textView = textViews.get(i);
            			textView.setTextSize(MyZoomTextView.textSize);
            		}
    			}
            	CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "detail_font_size", ""+ MyZoomTextView.textSize);
            	MyZoomTextView.showFontSizeTips();
			}
		};
	}
	
	/**
	 * Handles double-tap font cycling and a horizontal swipe that goes back, both only below the
	 * header.
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {  
		//双击缩放
		@Override  
        public boolean onDoubleTap(MotionEvent e){
			// Cycles 14, 18, 22 and back to 14; an off-step value such as 20 moves to 22.
			if(isInContent(e)){
				if(MyZoomTextView.textSize < 18.0f){
					MyZoomTextView.textSize = 18.0f;
				}else if(MyZoomTextView.textSize < 22.0f){
					MyZoomTextView.textSize = 22.0f;
				}else{
					MyZoomTextView.textSize = 14.0f;
				}
            	if(textViews != null){
            		for(int i=0;i<textViews.size();i++){
            			TextView textView = textViews.get(i);
            			textView.setTextSize(MyZoomTextView.textSize);
            		}
    			}
            	CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "detail_font_size", ""+ MyZoomTextView.textSize);
            	MyZoomTextView.showFontSizeTips();
	            return true;
			}
			// A double tap on the header is consumed too, even though it changes nothing.
			return true;
        }  
        @Override  
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  
                float distanceY) { 
        	// Only gestures that start below the header count.
        	if(isInContent(e1)){
	        	float mOldX = e1.getX(), mOldY = e1.getY();  
				int x = (int)e2.getRawX();
				int y = (int)e2.getRawY();  
				switch (gestureWay) {  
				case 0:  
					// A move that is wider than it is tall counts as horizontal; for example, 200
					// across and 50 down is horizontal.
					if (Math.abs(x - mOldX) > Math.abs(mOldY - y)) {  
						gestureWay = 1; // Horizontal  
					} else {  
						gestureWay = 2; // vertical  
					}  
					break;  
				case 1: // Horizontal  
					break;  
				case 2: // vertical  
					break;  
				} 
				switch (gestureWay) {  
				case 0: // None  
					break;  
				case 1: // Horizontal  
					//向右滑动足够距离则返回
					if(x > 300.0f + mOldX){
						// The swipe must pass more than 300 pixels to the right. For example, a
						// start at X 100 needs X above 400. Every later scroll event past that
						// point also calls back().
						back();
					}
					break;  
				case 2: // vertical  
					break;  
				} 
        	}
            // Always returns the base result, so scrolling is never consumed here.
            return super.onScroll(e1, e2, distanceX, distanceY);  
        }  
    }  
	
	/**
	 * True when the event's Y lies below the content view's top plus the header's height. For
	 * example, a top of 0 and a header of 96 accept a Y of 120 but not a Y of 50.
	 */
	private Boolean isInContent(MotionEvent e){
		Boolean isInContent = false;
		if(header != null && e != null){
			float mHeaderHeight = header.getHeight();
			float top = getContentTop();//从上面可以得到手机顶部状态栏的高和标题的高度  
			float moveDis = top + mHeaderHeight;//移动到标题的下一个位置为初始位置  
			float movePosY =  e.getY(); 
			// A null event, or a header that is not bound yet, counts as outside.
			if(movePosY > moveDis){
				isInContent = true;
			}
		}
		return isInContent;
	}

	/**
	 * Top offset of the window's content view inside its parent.
	 */
	private int getContentTop(){  
        int contentViewTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();    
        return contentViewTop;
    } 
	
	
	
	/**
	 * Builds the N list rows off the UI thread. It keeps the refresh flag that was in effect when
	 * the response arrived.
	 */
	private class ResolutionNDataTask extends AsyncTask<Integer, Integer, String> {

		private List<Map<String,Object>> list;
		private Map<String,Object> map;
		private boolean isRefresh;
		
        public ResolutionNDataTask(boolean isRefresh,Map<String,Object> map) {
        	this.isRefresh = isRefresh;
            this.map = map;
        }

        @Override
        protected String doInBackground(Integer... arg0) {
    		// cleanNData changes the response map in place while it builds the rows.
    		list = cleanNData(map);
			return null;
        }

        /**
         * Runs on the UI thread: shows the rows, then ends the pull-to-refresh state.
         */
        @Override
        protected void onPostExecute(String result) {
        	DetailActivity.this.setNData(isRefresh,list);
        	DetailActivity.this.pullToRefreshComplete();
        }
	}
	
	/**
	 * Prepares the Y image list off the UI thread and shows it in onPostExecute.
	 */
	private class ResolutionYDataTask extends AsyncTask<Integer, Integer, String> {

		private List<Map<String,Object>> list;
		private List<List<Map<String,Object>>> lists;
		
        public ResolutionYDataTask(List<List<Map<String,Object>>> lists){
            this.lists = lists;
        }

        @Override
        protected String doInBackground(Integer... arg0) {
    		// The image maps are tagged in place and the same map objects are returned.
    		list = cleanYData(lists);
			return null;
        }

        @Override
        protected void onPostExecute(String result) {
        	DetailActivity.this.setYData(list);
        	DetailActivity.this.pullToRefreshComplete();
        }
	}
	
	
	
	
	
	/**
	 * Each call builds a new bottom popup that closes on an outside touch, and then wires its
	 * items.
	 */
	public void openDialog(){
		popupDialog = createDialog(R.layout.popup_more,true);
		initDialogView();
	}
	
	/**
	 * Original is wired only when a web link exists; otherwise it is hidden. Cancel is always
	 * wired.
	 */
	public void initDialogView(){
        View view = popupDialog.getCustomView();
		// The static context must be this activity type for the Original item to be set up.
		if(context instanceof DetailActivity){
			if(!TextUtils.isEmpty(webpage_url)){
				view.findViewById(R.id.read_original).setOnClickListener(this);
			}else{
				view.findViewById(R.id.read_original).setVisibility(View.GONE);
			}
		}
		view.findViewById(R.id.cancel).setOnClickListener(this);
	}
	
	/**
	 * Builds the popup with the given layout, an entry animation and the outside-touch rule, shows
	 * it, and then sizes it to the full screen width with its content's height at the bottom.
	 */
	public PopupDialog createDialog(int layout_id ,boolean outside){
		popupDialog = new PopupDialog(context, R.style.ad_popup, layout_id);
		Window dialogWindow = popupDialog.getWindow();
		
		dialogWindow.setWindowAnimations(R.style.ad_popup_anim);  // 添加动画
		
		if(outside){
			popupDialog.setCanceledOnTouchOutside(true);
		}else{
			popupDialog.setCanceledOnTouchOutside(false);
		}
		
		// Size and gravity are applied after the dialog is shown.
		popupDialog.show();

		popupDialog.setProperty(0, 0, ScreenManager.getScreenWidthPx(context), LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		
		return popupDialog;
	}
	
	/**
	 * Closes the current popup, if there is one.
	 */
	public void dismiss(){
		if(popupDialog != null){
			popupDialog.dismiss();
		}
	}
 
	@Override
	public void onClick(View v) {
 
		// read_original opens WebActivity the same way as the Original button and then closes the
		// popup; cancel only closes it. Other ids are ignored.
		switch (v.getId()) {
			case R.id.read_original:
			{
				v.setEnabled(false);
				Intent intent = new Intent(context,WebActivity.class);
				intentBundle.putString("url",webpage_url);
				intent.putExtras(intentBundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				v.setEnabled(true);
				dismiss();
			}
			break;
			case R.id.cancel:{
 
				dismiss();
			}
			break;
		}
	}
}
