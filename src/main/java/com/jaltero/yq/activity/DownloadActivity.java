/*
 * Shows a download screen whose button starts a file download through DownloadManager. The file
 * location comes from a system property, with a built-in default.
 */
package com.jaltero.yq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.wj.manager.DownloadManager;
import com.jaltero.yq.R;

/**
 * 下载Activity
 */
public class DownloadActivity extends PrivateActivity {

	private Button downloadBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
		initHeader();
		initContent();
		setHeader();
	}
	
	@Override
	public void setHeader() {
		super.setHeader();
		setText(R.id.header_center_title, "下载");
	}
	
	private void initContent(){
		downloadBtn = (Button)findViewById(R.id.download_btn);
		downloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bundle keys fileRoot, fileUrl and fileTitle are read by
				// DownloadManager.init.
				Bundle bundle = new Bundle();
		        bundle.putString("fileRoot", "download");
		        // The reader's address is a setting ("yq.pdfreader") that points at this machine.
		        bundle.putString("fileUrl", System.getProperty("yq.pdfreader", "http://203.0.113.10/android/FoxitPDF.apk"));
		        bundle.putString("fileTitle", "下载PDF软件");
		        // Each click builds a new manager, so repeated clicks start separate downloads;
		        // init must come before start.
		        DownloadManager downloadManager = new DownloadManager();
				downloadManager.init(null, bundle);
				downloadManager.start();
			}
		});
	}
}
