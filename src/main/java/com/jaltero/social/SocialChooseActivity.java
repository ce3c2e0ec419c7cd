/*
 * Chooser screen that shows the shared ShareManager's platform list in a grid and, on a tap,
 * reapplies the content, posts the share to that platform and closes. Its superclass has already
 * fetched the manager and run init before this layout is set. After 500 ms the background turns
 * gray; a tap on it or Back sets the ts color and finishes with a fade.
 */
package com.jaltero.social;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng_social_sdk_res_lib.R;
import com.jaltero.social.adapter.SocialLitemAdapter;

import java.util.List;
import java.util.Map;

/**
 * @Description:分享平台的选择页面
 */

public class SocialChooseActivity extends SocialActivity {

	/**
	 * The handler is shared; the layout and the color task belong to this screen, so no static
	 * field keeps a closed screen.
	 */
	private static Handler timeHandler = new Handler();

	private GridView gridView;

	private RelativeLayout relativeLayout;

	/**
	 * 设置颜色的配置
	 */
	private Runnable setColor = new Runnable() {

		@Override
		public void run() {
			// Runs once, 500 ms after onCreate posts it through the shared handler.
			relativeLayout.setBackgroundColor(relativeLayout.getResources().getColor(R.color.ts_gray));
			timeHandler.removeCallbacksAndMessages(setColor);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		this.setContentView(R.layout.jaltero_social_choose);

		relativeLayout = (RelativeLayout) this
				.findViewById(R.id.jaltero_social_choose);
		relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				SocialChooseActivity.this.onback();

			}
		});
		this.gridView = (GridView) this
				.findViewById(R.id.jaltero_social_choose_list);

		// This is the instance SocialActivity already stored; it is fetched again so the adapter
		// and click handler read its list.
		this.shareManager = ShareManager.getInstance(this.context);

		final List<Map<String, Object>> list = this.shareManager
				.getShareList();
		final SocialLitemAdapter adapter = new SocialLitemAdapter(this.context,
				list);
		this.gridView.setAdapter(adapter);
		this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The SMS entry gets an empty image link (picMode 2). The others pass a null cast
				// to String, which selects the link overload and changes no field. init then
				// re-registers content before choose posts.
				if (list.get(position).get("name").equals("短信")) {
					SocialChooseActivity.this.shareManager.initParameters(0,
							null, null, null, "", "");
				} else {
					SocialChooseActivity.this.shareManager.initParameters(0,
							null, null, null, (String) null, "");
				}
				SocialChooseActivity.this.shareManager.init();
				SocialChooseActivity.this.shareManager.choose(((SHARE_MEDIA) list
						.get(position).get("media")));
				SocialChooseActivity.this.onback();
			}
		});
		timeHandler.postDelayed(setColor, 500);
	}

	@Override
	public void onBackPressed() {
		this.onback();
	}

	private void onback() {
		// Sets the ts color before finishing, and the fade transition replaces the default closing
		// animation.
		relativeLayout.setBackgroundColor(getResources().getColor(R.color.ts));
		SocialChooseActivity.this.finish();
		overridePendingTransition(R.anim.push_fade_in, R.anim.push_fade_out);
	}
}
