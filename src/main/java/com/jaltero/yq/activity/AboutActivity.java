/*
 * Shows the about screen: it sets the header title, then fills in the template image, app name,
 * version and service phone, and a long press on the layout copies device info to the clipboard.
 * The image and phone rows are filled only when UserManager holds a non-empty value; the app name
 * falls back to Constants.APP_NAME.
 */
package com.jaltero.yq.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wj.manager.CommonManager;
import com.wj.manager.UserManager;
import com.jaltero.image.ImageCacheUtils;
import com.jaltero.yq.R;
import com.jaltero.yq.unit.Constants;

/**
 * 关于软件
 */
public class AboutActivity extends PrivateActivity {

	private ImageView imgAbout;
	private RelativeLayout aboutLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initHeader();
		setHeader();
		initContent();
	}
	
	@Override
	public void setHeader() {
		super.setHeader();
		setText(R.id.header_center_title, "关于软件");
	}
	
	private void initContent(){
		imgAbout = (ImageView)findViewById(R.id.templet_about);
		// Without a template image URL the ImageView keeps whatever the layout gives it.
		if(!TextUtils.isEmpty(UserManager.getTempletAboutImage())){
			ImageCacheUtils.loadImage(UserManager.getTempletAboutImage(), imgAbout, false);
		}
		if(!TextUtils.isEmpty(UserManager.getTempletAppName())){
			setText(R.id.templet_app_name, "应用名称 : " + UserManager.getTempletAppName());
		}else{
			setText(R.id.templet_app_name, "应用名称 : " + Constants.APP_NAME);
		}
		setText(R.id.version, "版本号 : V" + Constants.N_VERSION);
		// With no service number the phone row is left as the layout defines it.
		if(!TextUtils.isEmpty(UserManager.getTempletCustomServiceMobile())){
			setText(R.id.templet_phone, "客服电话: " + UserManager.getTempletCustomServiceMobile());
		}
		aboutLayout = (RelativeLayout)findViewById(R.id.about_layout);
		aboutLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				CommonManager.copyToClipboard(CommonManager.getDeviceInfo().toString());
				// Returning false leaves the long click unconsumed, so other long-click handling
				// for the view may still run.
				return false;
			}
		});
	}
}
