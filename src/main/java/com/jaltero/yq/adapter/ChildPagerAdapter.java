/*
 * Pager adapter over a list of prebuilt views, filling each page on creation from the map at the
 * same index with a title and an image loaded through ImageCacheUtils. Tapping an image reads the
 * item index stored in its tag and copies that item's detail fields and id into the shared Bundle.
 * It then picks a header title from the bundle's type and starts DetailActivity with a slide
 * animation. views and list are paired by position; setList and addList change only the views.
 */
package com.jaltero.yq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wj.manager.CommonManager;
import com.jaltero.image.ImageCacheUtils;
import com.jaltero.yq.R;
import com.jaltero.yq.activity.DetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChildPagerAdapter extends PagerAdapter {

	private Context context;
	private List<View> views;

	private List<Map<String, Object>> list;

	private Bundle bundle;

	/**
	 * Reassigned on every instantiateItem, so this and pic refer only to the most recently created
	 * page.
	 */
	private TextView title;

	private ImageView pic;

	public ChildPagerAdapter(Context context, ArrayList<View> views,
			List<Map<String, Object>> list, Bundle bundle) {
		this.context = context;
		this.views = views;
		this.list = list;
		this.bundle = bundle;
	}

	@Override
	public int getCount() {

		// Page count follows views, or 0 when it is null or empty.
		return (null != views && !views.isEmpty() && views.size() > 0) ? views
				.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		// Pages are keyed by the view itself, which instantiateItem returns.
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {

		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewPager vPager = (ViewPager) container;

		View view = views.get(position);
		pic = (ImageView) view.findViewById(R.id.pic);
		title = (TextView) view.findViewById(R.id.title);

		// list is indexed by page position, so it needs at least as many entries as views.
		Map<String, Object> map = list.get(position);

		if (!TextUtils.isEmpty((String) map.get("title"))) {
			if (null != title)
				title.setText((String) map.get("title"));
		} else {
			if (null != title)
				title.setText(null);
		}

		// The tag holds the item's own position value, not the page index; the click handler looks
		// up list with it and ignores values outside 0 to size minus 1.
		pic.setTag(CommonManager.toInt(map.get("position")));
		pic.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				int position = CommonManager.toInt(v.getTag());
				if (position >= 0 && position < list.size()) {
					Map<String, Object> map = list.get(position);

					if (null != map && !map.isEmpty()) {
						String detail_show_type = (String) map
								.get("detail_show_type");

						String detail_similar_open = (String) map
								.get("detail_similar_open");
						String news_id = (String) map.get("id");

						Intent intent = new Intent(context, DetailActivity.class);

						// The bundle is shared by all pages and reused across taps, so each tap
						// overwrites these keys; a type other than 1 or 2 leaves any earlier
						// header_title in place.
						bundle.putString("detail_show_type", detail_show_type);
						bundle.putString("detail_similar_open",
								detail_similar_open);

						bundle.putString("news_id", news_id);
						if (bundle.getInt("type") == 1) {
							bundle.putString("header_title", "资讯");
						} else if (bundle.getInt("type") == 2) {
							bundle.putString("header_title", "舆情");
						}
						intent.putExtras(bundle);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					}
				}

			}
		});

		ImageCacheUtils.loadImage((String) map.get("pic"), pic, true);

		// The view is added to the pager before being returned as the page key.
		vPager.addView(view);

		return views.get(position);
	}

	/**
	 * Replaces only the views; list is left unchanged, so the two must be kept in step by the
	 * caller.
	 */
	public void setList(ArrayList<View> views) {
		this.views = views;
	}

	/**
	 * Appends in place to the views list given to the constructor or setList.
	 */
	public void addList(ArrayList<View> views) {
		this.views.addAll(views);
	}
}
