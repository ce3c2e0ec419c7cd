/*
 * Dialog that shows a layout inflated at construction and lets callers place and size its window.
 * Only the three-argument constructor inflates a layout; onCreate installs it as the content, and
 * getCustomView exposes it for binding.
 */
package com.jaltero.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class PopupDialog extends Dialog 
{
	
	private View view;
	private Context _context;
	
	public PopupDialog(Context context, int theme) 
	{
		super(context, theme);
	}
	
	public PopupDialog(Context context) 
	{
		super(context);
	}
	public PopupDialog(Context context, int theme, int layoutID)
	{
		this(context, theme);
		// Inflating with a null parent drops the root's layout sizes, which setProperty can set on
		// the window instead.
		view = LayoutInflater.from(context).inflate(layoutID, null);
	}
	/*
	 *加载布局
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(view);
	}
	/**
	 * 用于从dialog里面拿到 View 的方法
	 */
	public View getCustomView(){
		return view;
	}
	/**
	 * 设置dialog的宽度和高度
	 * @param x 左右 偏移量
	 * @param y 上下 偏移量
	 * @param width 宽度
	 * @param height 高度
	 * @param gravity 位置
	 */
	public  void setProperty(int x,int y,int width ,int height,int gravity){
		// Offsets apply relative to the gravity edge: with bottom gravity and y 20, the window
		// sits 20 px above the bottom.
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(gravity);
		
		lp.x = x;
		lp.height = height;
		
		lp.y = y;
		lp.width = width;
		
		// Changes to the attributes take effect only once written back to the window here.
		window.setAttributes(lp);
	}
	
}
