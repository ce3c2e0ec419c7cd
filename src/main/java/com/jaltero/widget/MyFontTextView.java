/*
 * Text view that applies the shared application typeface, taken from CommonManager, whichever of
 * its three constructors builds it.
 */
package com.jaltero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.wj.manager.CommonManager;

public class MyFontTextView extends TextView
{
	private Context context;
	
	public MyFontTextView(Context context) 
	{
		super(context);
		this.context = context;
		setFonts();
	}
	
	public MyFontTextView(Context context, AttributeSet attrs)
	{
        super(context, attrs);
        this.context = context;
        setFonts();
    }
	
	public MyFontTextView(Context context, AttributeSet attrs, int defStyle)
	{
        super(context, attrs, defStyle);
        this.context = context;
        setFonts();
    }
	
	//设置字体
	private void setFonts() 
	{
		// Each constructor calls this after super, so XML-inflated and code-built views get the
		// same font.
		this.setTypeface(CommonManager.getFontTypeFace());
	}
}
