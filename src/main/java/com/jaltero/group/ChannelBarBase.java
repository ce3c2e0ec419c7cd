/*
 * Draws a horizontally scrolling bar of channel tabs, with a highlight image that slides under the
 * selected tab. Construction inflates the layout, reads the styled attributes, sizes the columns
 * from the screen width and builds the tabs from getChannelList. A list given through
 * setChannelList is used by the next addChannelList call. A selection change goes through
 * changeTextColor, which restyles the old and new tab, and through one of the startAnimation
 * overloads, which share current_position and index to move the highlight. Click animations report
 * the index to a SetIndex callback, and scroll events swap the edge images between arrows and
 * plain bars.
 */
package com.jaltero.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltero.yq.R;

import java.util.List;

@SuppressLint("ResourceAsColor")
public abstract class ChannelBarBase extends FrameLayout implements View.OnClickListener, Animation.AnimationListener {
	
	protected Context context;
	
	/*网格中Item的数量*/
	protected int display_column_num;
	
	/*单个网格Item的宽度*/
	protected int display_column_width;
	
	/*所有子单个网格Item宽度之和*/
	protected int display_abs_width;
	
	/*ChannelBar的可显示宽度 Width which can display ChannelBar*/
	protected int display_width;
	
	/*点击Item时是否有动画*/
	private boolean has_item_click_anim;
	
	/*渠道数量，可以变化 ChannelList count*/
	protected int channel_list_size;
	
	private int channel_scroll_bar_bg_res;
	
	/*渠道bar左边的线 Channel bar left line*/
	private ImageView channel_left_line;
	
	/*渠道bar右边的线 Channel bar right line*/
	private ImageView channel_right_line;
	
	/**
	 * Drawable shown by channel_left_line: the plain bar at the left edge and the left arrow once
	 * the list is scrolled; setLeftLineAndRightLine applies it.
	 */
	public int channel_left_line_res;
	
	/**
	 * Drawable for channel_right_line: the right arrow while tabs remain past the visible width,
	 * otherwise the plain bar.
	 */
	protected int channel_right_line_res;
	
	/**
	 * Taken from the edge image's layout params in initOther and subtracted from the screen width
	 * to get display_width.
	 */
	private int channel_left_line_width;
	
	private int channel_right_line_width;
	
	/**
	 * Fixed layout width of the settings button, or 0 when it is hidden, so display_width only
	 * gives up space for a visible button.
	 */
	private int channelSetButtonWidth;
	
	/*左边是否可以滑动 Judge whether left scroll*/
	protected boolean isLeftEdge;
	
	public HorizontalScrollViewEx  horizontalScrollViewEx;
	
	protected LinearLayout channel_bar_layout;
	
	protected LinearLayout channel_list_layout;
	
	private int channel_bg_res;
	
	private ImageView channel_bg;//移动变色背景
	
	private int item_text_color_res;
	
	private int item_text_selected_color_res;
	
	private int item_text_bg_res;
	
	private int item_text_selected_bg_res;
	
	/**
	 * Normal text color read from a tab after its unselected color is applied; changeTextColor
	 * gives it back to the tab being deselected.
	 */
	protected int currentTextColor;
	
	private ImageButton channel_set_button;
	
	protected boolean has_channel_set_button;
	
	protected int screen_width;
	
	/**
	 * Frame of the currently selected tab; changeTextColor resets it before selecting another, and
	 * onClick ignores clicks on it.
	 */
	private View parent = null;
	
	private String tag = "ChannelBarBase";
	
	protected int f = 0;
	
	/**
	 * Records the index and has the scroll view bring that tab's text into view through
	 * requestChildFocus; index must be a current tab position.
	 */
	public void setFocus(int index) {
		this.index = index;
		TextView text = (TextView) ((FrameLayout)channel_list_layout.getChildAt(index)).getChildAt(0);
		horizontalScrollViewEx.requestChildFocus(text, text);
	}
	
	/**
	 * Selected column; the startAnimation overloads compute from it and update it, and
	 * onAnimationStart passes it to set_index.
	 */
	protected int index;
	
	/**
	 * X offset in pixels the highlight was last animated to; each new animation starts here, so
	 * consecutive moves chain without a jump.
	 */
	protected float current_position;
	
	/**
	 * Highlight width, the column width less 2dp on each side; setAnimPadding centers the image
	 * inside a full column with it.
	 */
	protected int anim_bg_width;
	
	/**
	 * Receives the selected index; until it is assigned, onClick ignores tab clicks.
	 */
	private SetIndex set_index;
	
	public ViewUtil viewUtil;
	
	/**
	 * The flag decides whether the settings button is shown and whether its width is taken from
	 * the tab area.
	 */
	public ChannelBarBase(Context context, AttributeSet attrs, boolean has_channel_set_button) {
		super(context, attrs);
		init(context, attrs, has_channel_set_button);
	}
	
	public ChannelBarBase(Context context, boolean has_channel_set_button) {
		super(context);
		init(context, null, has_channel_set_button);
	}
	
	/**
	 * Order matters: the views must be found before initAttr and initChannelSetBtn run, and the
	 * screen and button widths must be known before initParam sizes the columns and builds the
	 * tabs.
	 */
	private void init(Context context, AttributeSet attrs, boolean has_channel_set_button) {
		this.context = context;
		this.isLeftEdge = true;
		viewUtil = ViewUtil.getInstance(context);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.channel_bar_new_layout, this, true);
		channel_bg = (ImageView) findViewById(R.id.channel_bg);
		horizontalScrollViewEx = (HorizontalScrollViewEx) findViewById(R.id.hsv_channel_view);
		channel_bar_layout = (LinearLayout) findViewById(R.id.channel_bar_layout);
		channel_list_layout = (LinearLayout) findViewById(R.id.channel_list_layout);
		channel_set_button = (ImageButton) findViewById(R.id.channel_set_button);
		channel_left_line = (ImageView) findViewById(R.id.channel_left_line);
		channel_right_line = (ImageView) findViewById(R.id.channel_right_line);
		initAttr(attrs);
		screen_width = DimentionUtil.getScreenWidthPx(context);
		initChannelSetBtn(has_channel_set_button);
		initParam();
		setListener();
	}
	
	/**
	 * Missing resource attributes default to 0 and the text colors to the bar's own color
	 * resources; with null attrs every value is its default. The column count read here is later
	 * replaced by the one initOther computes.
	 */
	private void initAttr(AttributeSet attrs) {
		TypedArray te = context.obtainStyledAttributes(attrs, R.styleable.ChannelBarBase);
		channel_bg_res = te.getResourceId(R.styleable.ChannelBarBase_ChannelBg, 0);
		item_text_bg_res = te.getResourceId(R.styleable.ChannelBarBase_ItemTextBg, 0);
		item_text_color_res = te.getResourceId(R.styleable.ChannelBarBase_ItemTextColor, R.color.channel_bar_column_text);
		item_text_selected_color_res = te.getResourceId(R.styleable.ChannelBarBase_ItemTextSelectedColor, R.color.channel_bar_column_text_selected);
		display_column_num = te.getInt(R.styleable.ChannelBarBase_ItemNum, get_display_column_num());
		has_item_click_anim = te.getBoolean(R.styleable.ChannelBarBase_HasItemClickAnim, true);
		item_text_selected_bg_res = te.getResourceId(R.styleable.ChannelBarBase_ItemTextSelectedBg, 0);
		te.recycle();
	}
	
	private void initChannelSetBtn(boolean has_channel_set_button) {
		this.has_channel_set_button = has_channel_set_button;
		// When shown, button clicks go to onClick, which routes them to on_channel_set_click.
		if(has_channel_set_button) {
			channel_set_button.setVisibility(View.VISIBLE);
			channel_set_button.setOnClickListener(this);
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) channel_set_button.getLayoutParams();
			channelSetButtonWidth = lParams.width;
		}else{
			channel_set_button.setVisibility(View.GONE);
			channelSetButtonWidth = 0;
		}
	}

	/**
	 * initOther must come first because addChannelList sizes every tab with display_column_width.
	 */
	private void initParam() {
		initOther();
		addChannelList();
	}
	
	ChannelList channelList;
	
	/*计算可显示宽度、Item数量及单个Item宽度*/
	void initOther() {
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) channel_left_line.getLayoutParams();
		channel_left_line_width = lParams.width;
		lParams = (LinearLayout.LayoutParams) channel_right_line.getLayoutParams();
		channel_right_line_width = lParams.width;
		// Space left for the tabs: the screen width minus the settings button and both edge
		// images.
		display_width = screen_width - channelSetButtonWidth - channel_left_line_width - channel_right_line_width;
		LayoutInflater inflater = LayoutInflater.from(context);
		// A spare tab is inflated only to read the text size the item layout uses.
		FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.channel_bar_item, null);
		TextView textView = (TextView) frameLayout.getChildAt(0);
		TextPaint textPaint = textView.getPaint();
		int text_size = (int) textPaint.getTextSize();
		float gap = DimentionUtil.dp2px(context, 20);
		// Each column is sized for four characters plus 20dp of gap. Example: 1000px wide, 40px
		// text and a 60px gap give floor(1000 / 220) = 4 columns.
		display_column_num = (int) Math.floor(display_width / (text_size * 4 + gap));
		// Integer division: 1000 / 4 = 250px; with 1030px the 30px remainder goes unused.
		display_column_width = display_width / display_column_num;
	}

	/*设置padding*/
	private void setPadding() {
		// A right arrow shows only when there are more channels than visible columns.
		// addChannelList calls this once channel_list_size holds the new list's count.
		channel_right_line_res = display_column_num < channel_list_size ? R.drawable.nav_rightarrow : R.drawable.channel_scroll_bar_bg;
		// While isLeftEdge is true the left edge shows the plain bar instead of an arrow.
		channel_left_line_res = isLeftEdge ? R.drawable.channel_scroll_bar_bg : R.drawable.nav_leftarrow;
		setLeftLineAndRightLine();
		// Zero side padding keeps the tabs flush with the edge images; top and bottom padding stay
		// as inflated.
		horizontalScrollViewEx.setPadding(0, horizontalScrollViewEx.getPaddingTop(), 0, horizontalScrollViewEx.getPaddingBottom());
	}
	
	public void setChannelList(ChannelList channelList) {
		this.channelList = channelList;
	}
	
	public abstract void on_channel_set_click();
	
	/**
	 * Rebuilds every tab and resets the selection to the first one. A null or empty channel list
	 * returns early with index set to 0, leaving the old tabs and channel_list_size as they were.
	 */
	public void addChannelList() {
		index = 0;
		if(channelList == null) {
			channelList = getChannelList();
		}
		List<Channel> channelItems = channelList.getChannels();
		if(channelItems == null || channelItems.size() <= 0) {
			return;
		}
		channel_list_size = channelItems.size();
		setPadding();
		// Total tab width, which the scroll listener compares with the visible width; for example
		// 6 channels of 250px give 1500px.
		display_abs_width = display_column_width * channel_list_size;
		channel_list_layout.removeAllViews();
		String title = "";
		FrameLayout.LayoutParams flParams;
		LayoutInflater inflater = LayoutInflater.from(context);
		for(int i = 0; i < channel_list_size; i++) {
			Channel channelItem = channelItems.get(i);
			FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.channel_bar_item, null);
			TextView textView = (TextView) frameLayout.getChildAt(0);
			flParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
			flParams.width = display_column_width;
			title = channelItem.getName();
			textView.setText(title);
			// The tag holds the tab's position; onClick reads it as the highlight's target column.
			frameLayout.setTag(i); 
			frameLayout.setOnClickListener(this);
			viewUtil.setTextColor(context, textView, item_text_color_res);
			viewUtil.setBackgroundDrawable(context, textView, item_text_bg_res);
			// The first tab starts selected: its normal text color is saved, it gets the selected
			// background, the highlight is reset to column 0 and resized, and the tab becomes
			// parent.
			if(i == 0) {
				currentTextColor = textView.getCurrentTextColor();
				viewUtil.setBackgroundDrawable(context, textView, item_text_selected_bg_res);
				setAnimCurrentPosition();
				setAnimPadding();
				parent = frameLayout;
				frameLayout.setSelected(true);
			}
			channel_list_layout.addView(frameLayout);
		}
	}
	
	/*动画图块 整体宽度改变，故需要设置padding*/
	private void setAnimPadding() {
		// Example: with 250px columns and 2dp equal to 4px, the highlight is 242px and gets 4px of
		// padding on each side. It relies on setAnimCurrentPosition having set anim_bg_width
		// first.
		int padding_top_bottom = DimentionUtil.dp2px(context, 5);
		ViewGroup.LayoutParams flParams = channel_bg.getLayoutParams();
		flParams.width = display_column_width;
		int padding_left_right = (display_column_width - anim_bg_width) / 2;
		channel_bg.setPadding(padding_left_right, padding_top_bottom, padding_left_right, padding_top_bottom);
	}
	
	abstract protected ChannelList getChannelList();
	
	/*监听滚动，更新左右两边的箭头*/
	private void setListener() {
		horizontalScrollViewEx.setOnScrollChangedListener(new ArrowScrollListener());
	}
	
	public class ArrowScrollListener implements OnScrollChangedListenner {
        @Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
        	//l-判断左边是否滑动到最左边. r-判断右边是否滑动到最右边.
        	if(l > 0) {
        		channel_left_line_res = R.drawable.nav_leftarrow;
        	}else {
        		channel_left_line_res = R.drawable.channel_scroll_bar_bg;
        	}
        	// Example: 1500px of tabs, 1000px visible, scrolled to 499: 1498 <= 1499, so the right
        	// arrow gives way to the plain bar.
        	if(display_abs_width - 2 <= display_width + l) {//x轴取整时，存在误差
        		channel_right_line_res = R.drawable.channel_scroll_bar_bg;
        	}else {
        		channel_right_line_res = R.drawable.nav_rightarrow;
        	}
    		setLeftLineAndRightLine();
        }
	}

	/*获取控件显示的份数*/
	protected int get_display_column_num() {
		// Column count used when the ItemNum attribute is absent: 5 at a density of 1.5 or more,
		// otherwise 4.
		float density = context.getResources().getDisplayMetrics().density;
		if(density >= 1.5f) {
			return 5;
		}else {
			return 4;
		}
	}

	/**
	 * 选中指定位置的Item
	 * @param index
	 */
	public void changeTextColor(int index) {
		changeTextColor(channel_list_layout.getChildAt(index));
	}
	
	/**
	 * 主题发生变化时，调用此方法
	 * @param context
	 */
	@SuppressLint("ResourceAsColor")
	public void init(Context context) {
		// For each unselected tab, startAnimation is called with the current index, so the target
		// equals current_position. The highlight is animated in place, and its start reports the
		// index to set_index.
		setLeftLineAndRightLine();//图标变化
		viewUtil.setImageDrawable(context, channel_bg, channel_bg_res);
		viewUtil.setImageDrawable(context, channel_set_button, R.drawable.nav_add_btn);//设置+号图标
		TextView textView;
		int size = channel_list_layout.getChildCount();
		for(int i = 0; i < size; i++) {
			textView = (TextView) ((FrameLayout) channel_list_layout.getChildAt(i)).getChildAt(0);
			if(this.index != i) {
				viewUtil.setTextColor(context, textView, item_text_color_res);
				startAnimation(this, this.index, 100);
				// Read after the theme's normal color is applied, so changeTextColor restores the
				// new theme's color.
				currentTextColor = textView.getCurrentTextColor();
				viewUtil.setBackgroundDrawable(context, textView, item_text_bg_res);
			}else {
				viewUtil.setBackgroundDrawable(context, textView, item_text_selected_bg_res);
				viewUtil.setTextColor(context, textView, item_text_selected_color_res);
			}
		}
	}

	/**
	 * 取消上一个选中Item的样式，并将view设为选中
	 * @param view
	 */
	public void changeTextColor(View view) {
		// The previous tab gets the saved currentTextColor back instead of re-reading
		// item_text_color_res.
		if(parent != null) {
			TextView textView = (TextView) ((FrameLayout)parent).getChildAt(0);
			textView.setTextColor(currentTextColor);
			parent.setSelected(false);
			viewUtil.setBackgroundDrawable(context, textView, item_text_bg_res);
		}
		TextView textView = (TextView) ((FrameLayout)view).getChildAt(0);
		viewUtil.setTextColor(context, textView, item_text_selected_color_res);
        viewUtil.setBackgroundDrawable(context, textView, item_text_selected_bg_res);
		view.setSelected(true);
		parent = view;
	}
	
	public void startAnimation(Animation.AnimationListener animationListener, int drag_index, int duration) {
		// Steps from the current index. Example: index 1, drag_index 3, 250px columns and
		// current_position 250 give 750.
		float dest_position = (drag_index - index) * display_column_width + current_position;
		this.index = drag_index;
		TranslateAnimation translateAnimation = new TranslateAnimation(current_position, dest_position, 0, 0);
		// Fill-after keeps the highlight drawn at the end offset, because a TranslateAnimation
		// does not move the view's layout.
		translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(duration);
		translateAnimation.setAnimationListener(animationListener);
		channel_bg.startAnimation(translateAnimation);
		channel_bg.setFocusable(true);
		current_position = dest_position;
	}
	
	public int getCurrentIndex() {
		return index;
	}
	
	protected void setAnimCurrentPosition() {
		// Must run before setAnimPadding, which centers the image using this width.
		anim_bg_width = display_column_width - DimentionUtil.dp2px(context, 2) * 2;
		this.current_position = 0;
		// The highlight leaves the fill-after offset of the old list and starts at the first column.
		channel_bg.clearAnimation();
	}
	
	/**
	 * Follows a page swipe in progress. Example: page 2 at 50% with 200px columns gives 500px.
	 * Unlike the other overloads, this does not update index, so startAnimation(int) moves to
	 * its column's own offset rather than by a step from index.
	 */
	public void startAnimation(int currentPage, float percent) {
		float dest_position = (currentPage + percent) * display_column_width;
		// Starts no new animation while the swipe has not moved the highlight.
		if(current_position == dest_position) {
			return;
		}
		// No listener is attached, so set_index is not told about swipe moves.
		TranslateAnimation translateAnimation = new TranslateAnimation(current_position, dest_position, 0, 0);
		translateAnimation.setFillAfter(true);
		current_position = dest_position;
		channel_bg.startAnimation(translateAnimation);
		channel_bg.setFocusable(true);
	}
	
	public void setSetIndex(SetIndex set_index) {
		this.set_index = set_index;
	}
	
	public void startAnimation(int drag_index) {
		// A call with the current index does nothing, even if a swipe has left current_position
		// elsewhere; no listener is attached here either.
		if(index != drag_index) {
			float dest_position = drag_index * display_column_width;
			TranslateAnimation translateAnimation = new TranslateAnimation(current_position, dest_position, 0, 0);
			translateAnimation.setFillAfter(true);
			current_position = dest_position;
			index = drag_index;
			channel_bg.startAnimation(translateAnimation);
			channel_bg.setFocusable(true);
		}
	}
	
	/*动画开始时，执行 set_index.setIndex(index) */
	@Override
	public void onAnimationStart(Animation animation) {
		// Reached only through the listener overload of startAnimation, called from onClick and
		// init(Context).
		set_index.setIndex(index);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
	/**
	 * Restyles the tab, moves the highlight to its column, then scrolls it into view; setFocus
	 * stores the same index that startAnimation already set.
	 */
	public void setSelector(int drag_index) {
		changeTextColor(channel_list_layout.getChildAt(drag_index));
		startAnimation(drag_index);
		setFocus(drag_index);
	}

	@Override
	public void onClick(View view) {
		// The settings button and the tab frames share this listener, and the view id tells them
		// apart.
		if(view.getId() == R.id.channel_set_button) {
			on_channel_set_click();
		}else {
			// Clicks before set_index is assigned, and clicks on the tab that is already selected,
			// are ignored.
			if(set_index == null || parent.equals(view)) {
				return ;
			}
			changeTextColor(view);
			if(has_item_click_anim) {
				// After changeTextColor, parent is the clicked tab, so its tag is the target
				// column. With click animation off, index and the highlight stay where they were.
				startAnimation(this, (Integer)parent.getTag(), 500);
			}
		}
	}
	
	private void setLeftLineAndRightLine() {
		// Applies whatever resource ids are stored, so callers set channel_left_line_res and
		// channel_right_line_res first.
		viewUtil.setImageDrawable(context, channel_right_line, channel_right_line_res);
		viewUtil.setImageDrawable(context, channel_left_line, channel_left_line_res);
	}
}
