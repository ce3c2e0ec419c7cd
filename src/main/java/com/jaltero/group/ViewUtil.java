/*
 * Applies day or night theme resources to Android views. Each setter passes a resource ID through
 * changeModeRes, which in night mode looks up a resource of the same type named with a "night_"
 * prefix in the app's package, and falls back to the given ID when none exists. Colors come back
 * as Integer and are wrapped in a ColorDrawable wherever a Drawable is needed. The mode lives in
 * one static field shared by every caller, seeded from Config when the singleton is first built.
 */
package com.jaltero.group;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class ViewUtil {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static ViewUtil viewUtil;
	String tag = "ViewUtil";
	/**
	 * Static, so every holder of the instance sees the same mode; it is compared against
	 * Config.DAYMODE and Config.NIGHTMODE.
	 */
	private static int theme_mode;
	/**
	 * Values follow the argument order of TextView.setCompoundDrawables: left, top, right, bottom.
	 */
	public static final int LEFT = 0, TOP=1, RIGHT=2, BOTTOM=3;
	
	/** 单例模式 */
	private ViewUtil(Context context) {
		// The mode is read once, when the singleton is built. Later theme changes reach it through
		// setMode, which Config.setCurrentTheme calls.
		setMode(context,  Config.getCurrentTheme(context));
	}
	/**
	 * Only the first call's context is used, to read the stored theme; later calls return the same
	 * object and ignore their context.
	 */
	public static ViewUtil getInstance(Context context) {
		return (viewUtil == null) ? viewUtil = new ViewUtil(context) : viewUtil;
	}
	
	/**
	 * Finds the resource's type from the ID, then loads it as that type.
	 */
	private Object getDrawableOrColorObject(Context context, int resId) {
		Resources resources = context.getResources();
		String resTypeName = resources.getResourceTypeName(resId);
		return getDrawableOrColorObject(resources, resId, resTypeName);
	}
	
	/**
	 * Returns null when no resource of that name and type exists in the app's package, so the
	 * caller can fall back to another ID.
	 */
	private Object getDrawableOrColorObject(Context context, String resName,
			String resTypeName) {
		resName = resName.trim();
		Object obj = null;
		int resId = 0;
		Resources resources = context.getResources();
		resId = resources.getIdentifier(resName, resTypeName,
				context.getPackageName());
		if (resId != 0) {
			obj = getDrawableOrColorObject(resources, resId, resTypeName);
		}
		return obj;
	}
	
	/**
	 * A color resolves to an Integer and a drawable to a Drawable; any other type name is still
	 * loaded as a drawable.
	 */
	private Object getDrawableOrColorObject(Resources resources, int resId,
			String resTypeName) {
		if ("drawable".equals(resTypeName)) {
			return resources.getDrawable(resId);
		} else if ("color".equals(resTypeName)) {
			return resources.getColor(resId);
		}
		return resources.getDrawable(resId);
	}
	
	public boolean isDrawableOrColorRes(Resources resources, int resId) {
		String resTypeName = resources.getResourceTypeName(resId);
		if ("drawable".equals(resTypeName) || "color".equals(resTypeName)) {
			return true;
		} else {
			return false;
		}
	}
	public void setMode(Context context, int mode) {
		theme_mode = mode;
	}
	public int getCurrentMode() {
		return theme_mode;
	}
	
	/**
	 * 根据资源ID，以及当前主题的模式，自动确定资源名称，组装成Drawable
	 * @param context
	 * @param id
	 * @return
	 */
	public Drawable getDrawableObject(Context context, int id) {
		// A color resource resolves to an Integer, which is drawn as a ColorDrawable.
		Object obj = changeModeRes(context, id);
		return obj instanceof Integer ? new ColorDrawable((Integer) obj) : (Drawable) obj;
	}
	
	/**
	 * Example: a drawable whose entry name is bg_main is looked up as night_bg_main of type
	 * drawable in night mode, and as bg_main itself in day mode.
	 */
	private Object changeModeRes(Context context, int id){
		Resources resources = context.getResources();
		String idName = "";
		if(is_night_mode()) {
			idName = "night_" + resources.getResourceEntryName(id);
		}
		if(is_day_mode()) {
			idName = resources.getResourceEntryName(id);
		}
		Object obj = getDrawableOrColorObject(context, idName,
				resources.getResourceTypeName(id));
		// No resource exists under the derived name, so the original ID is loaded as it is.
		if(obj == null) {
			obj = getDrawableOrColorObject(context, id);
		}
		return obj;
	}
	
	/**
	 * 根据资源ID，以及当前主题的模式，自动确定资源名称，并作为颜色输出
	 * @param context
	 * @param id
	 * @return
	 */
	public Integer getColorObject(Context context, int id) {
		// The ID must resolve to a color resource; a drawable result fails this cast.
		return(Integer)changeModeRes(context, id);
	}
	
	/**
	 * 设置CheckBox的Drawable按钮
	 * @param context
	 * @param view
	 * @param id
	 */
	public void setButtonDrawable(Context context, CheckBox view, int id) {
		if (null != view)
			view.setButtonDrawable(getDrawableObject(context, id));
	}
	
	/**
	 * 设置ViewPage的DrawableMargin
	 * @param context
	 * @param view
	 * @param id
	 */
	public void setPageMarginDrawable(Context context, ViewPager view, int id) {
		if (null != view)
			view.setPageMarginDrawable(getDrawableObject(context, id));
	}
	
	/**
	 * 设置View的背景Drawable
	 * @param context
	 * @param view
	 * @param id
	 */
	public void setBackgroundDrawable(Context context, View view, int id) {
		// A zero ID is skipped, which leaves the current background in place.
		if (null != view && 0 != id)
			view.setBackgroundDrawable(getDrawableObject(context, id));
	}
	
	public void setBackgroundDrawable(Context context, View view, Drawable drawable) {
		if (null != view && drawable != null)
			view.setBackgroundDrawable(drawable);
	}
	
	public void setBackgroundDrawable(Context context, View view, int viewid, int id){
		// Unlike the overload above, the child found by viewid is not null-checked, so viewid must
		// exist under view.
		if(0 == viewid || 0 == id) return;
		view = view.findViewById(viewid);
		view.setBackgroundDrawable(getDrawableObject(context, id));
	}
	
	public void setBackgroundDrawable(Context context, int viewid, int id){
		if(0 == viewid || 0 == id) return;
		// The context must be an Activity; a view that is not found is skipped.
		View view = ((Activity)context).findViewById(viewid);
		if(null != view)
			view.setBackgroundDrawable(getDrawableObject(context, id));
	}
	
	/**
	 * 设置ImageButton的按钮图片
	 * @param context
	 * @param view
	 * @param id
	 */
	public void setImageDrawable(Context context, ImageButton view, int id) {
		if (null != view && 0 != id)
			view.setImageDrawable(getDrawableObject(context, id));
	}
	
	/**
	 * 设置ImageView的Drawable图片
	 * @param context
	 * @param view
	 * @param id
	 */
	public void setImageDrawable(Context context, ImageView view, int id) {
		if (null != view && 0 != id)
			view.setImageDrawable(getDrawableObject(context, id));
	}
	public void setImageDrawable(Context context, ImageView view, Drawable drawable) {
		if (null != view && drawable != null)
			view.setImageDrawable(drawable);
	}
	
	public void setImageDrawable(Context context, int viewid, int id){
		if(0 == viewid || 0 == id) return;
		// The context must be an Activity, and viewid must name an ImageView in its layout.
		View view = ((Activity) context).findViewById(viewid);
		ImageView img = (ImageView) view;
		img.setImageDrawable(getDrawableObject(context, id));
	}
	
	/**
	 * 设置ListView的分界线颜色
	 * @param context
	 * @param view
	 * @param id
	 */
	public void setDivider(Context context, ListView view, int id) {
		if (null != view) {
			// Both values are read before setDivider so the same first row and divider height can
			// be restored afterwards.
			int firstVisiblePosition = view.getFirstVisiblePosition();
			int dividerHeight = view.getDividerHeight();
			view.setDivider(getDrawableObject(context, id));
			// A color has no height of its own, so the list keeps the divider height it had.
			if (view.getDividerHeight() < 0)
				view.setDividerHeight(dividerHeight);
			// Brings the row that was first on screen back to the top of the list.
			view.setSelection(firstVisiblePosition);
		}
	}

	/**
	 * 设置TextView的字体颜色
	 * @param context
	 * @param view
	 * @param id
	 */
	public void setTextColor(Context context, TextView view, int id) {
		if (null != view)
			view.setTextColor(getColorObject(context, id));
	}
	
	/**
	 * 设置TextView的字体颜色
	 * @param context
	 */
	public void setTextColor(Context context, int viewid, int id){
		if(0 == viewid) return;
		// The context must be an Activity; the view is cast to TextView and used without a null
		// check.
		TextView text = (TextView)((Activity) context).findViewById(viewid);
		text.setTextColor(getColorObject(context, id));
	}
	public void setTextColor(Context context, View view, int viewid, int id){
		if(0 == viewid) return;
		// viewid must name a TextView under view, since the result is used without a null check.
		TextView text = (TextView)view.findViewById(viewid);
		text.setTextColor(getColorObject(context, id));
	}
	
	/**
	 * 设置EditText的编辑框提示内容的字体颜色
	 * @param context
	 * @param view
	 * @param id
	 */
	public void setHintTextColor(Context context, TextView view, int id) {
		if (null != view)
			view.setHintTextColor(getColorObject(context, id));
	}
	public void setHintTextColor(Context context, int viewid, int id) {
		if (0 == viewid) return;
		TextView text = (TextView)((Activity) context).findViewById(viewid);
		text.setHintTextColor(getColorObject(context, id));
	}
	
	/**设置TextView指定方向的CompoundDrawable*/
	public void setTextCompoundDrawables(Context context, TextView view, int resId, int pos) {
		if (view != null) {
			// Any value other than the four direction constants is rejected before a resource is
			// loaded.
			if (pos != LEFT && pos != TOP && pos != RIGHT && pos != BOTTOM)
				throw new IllegalStateException(
						"direction must be LEFT, RIGHT, TOP,"
								+ "or BOTTOM");
			Drawable dBackground = getDrawableObject(context, resId);
			// setCompoundDrawables draws a drawable within its bounds, so the bounds are set to
			// its minimum size first.
			dBackground.setBounds(0, 0, dBackground.getMinimumWidth(),
					dBackground.getMinimumHeight());
			// Only the chosen side gets the drawable, and the other three are set to null, which
			// clears any drawable they held. Example: pos RIGHT (2) puts it in the third slot.
			switch (pos) {
			case LEFT:
				view.setCompoundDrawables(dBackground, null, null, null);
				break;
			case TOP:
				view.setCompoundDrawables(null, dBackground, null, null);
				break;
			case RIGHT:
				view.setCompoundDrawables(null, null, dBackground, null);
				break;
			case BOTTOM:
				view.setCompoundDrawables(null, null, null, dBackground);
				break;
			}
		}
	}
	public void setTextCompoundDrawables(Context context, int viewid, int resId, int pos){
		if(0 == viewid) return;
		TextView view = (TextView)((Activity) context).findViewById(viewid);
		// If the lookup finds nothing, the overload this delegates to ignores the null view.
		setTextCompoundDrawables(context, view, resId, pos);
	}
	
	
	/**
	 * 设置View的背景颜色
	 * @param context
	 * @param view
	 * @param id
	 */
	public void setBackgroundColor(Context context, View view, int id) {
		if (null != view)
			view.setBackgroundColor(getColorObject(context, id));
	}
	
	/**
	 * 设置View的背景颜色
	 * @param context
	 */
	public void setBackgroundColor(Context context, int viewid, int id){
		if(0 == viewid) return;
		// The context must be an Activity; the found view is used without a null check.
		View view = ((Activity)context).findViewById(viewid);
		view.setBackgroundColor(getColorObject(context, id));
	}
	
	public void setBackgroundColor(Context context, View view, int viewid, int id){
		if(0 == viewid) return;
		view = view.findViewById(viewid);
		view.setBackgroundColor(getColorObject(context, id));
	}

	/**
	 * 设置ListView的选中未选中的背景
	 * @param context
	 * @param view
	 * @param id
	 */
	public void setSelector(Context context, ListView view, int id){
		if (null != view)
			view.setSelector(getDrawableObject(context, id));
	}
	
	public boolean is_day_mode(){
		// Any mode other than the two Config constants makes both this check and is_night_mode
		// false.
		return theme_mode == Config.DAYMODE;
	}
	
	public boolean is_night_mode(){
		return theme_mode == Config.NIGHTMODE;
	}
}
