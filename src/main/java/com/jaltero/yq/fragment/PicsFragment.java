/*
 * Shows one picture page: onCreate inflates the layout, then reads the caption and the image URL
 * from the "alt" and "pic" arguments.
 */
package com.jaltero.yq.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltero.image.ImageCacheUtils;
import com.jaltero.yq.R;

public class PicsFragment extends PrivateFragment {

	private Bundle bundle;
	private ImageView picture;

	public static PicsFragment init(Bundle bundle) {
		PicsFragment picsFragment = new PicsFragment();
		Bundle args = new Bundle();
		args.putAll(bundle);
		picsFragment.setArguments(args);
		return picsFragment;
	}

	@Override
	public View onCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(inflater, container, savedInstanceState);
		// 载入视图
		parent = inflater.inflate(R.layout.pics_fragment, container, false);
		getIntentData();
		initContent();
		setData();
		return parent;
	}

	public void getIntentData() {
		bundle = this.getArguments();
	}

	private void initContent() {
		picture = (ImageView) parent.findViewById(R.id.pic);
	}

	/**
	 * The caption view is hidden when alt is empty, and no image is loaded when pic is empty. With
	 * no arguments at all, the views are left as inflated.
	 */
	private void setData() {
		if (bundle != null) {
			if (!TextUtils.isEmpty(bundle.getString("alt"))) {
				setTextText(R.id.title, bundle.getString("alt"));
				initVisble(R.id.title, "VISIBLE");
			} else {
				initVisble(R.id.title, "GONE");
			}
			if (!TextUtils.isEmpty(bundle.getString("pic"))) {
				ImageCacheUtils.loadImage(bundle.getString("pic"), picture, true);
			}
		}
	}
}
