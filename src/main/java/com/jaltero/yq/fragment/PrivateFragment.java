/*
 * Base fragment that prepares the shared header area for its subclasses. initHeader resets the
 * header buttons and title, sets which header parts and menus are visible, makes the groupping
 * check box inert and empties the center radio group. After that, initHeaderButtons can refill the
 * group from the static headers list. The static temp fields hold selection state at class level,
 * so every instance and subclass sees the same values.
 */
package com.jaltero.yq.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wj.manager.CommonManager;
import com.jaltero.yq.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 继承父类
public class PrivateFragment extends BaseFragment {

	/**
	 * The header views belong to each fragment instance; only the headers data is shared.
	 */
	public Button leftBtn, rightBtn;
	public RadioGroup centerGroup;
	/**
	 * Each entry supplies a "title" for one header radio button; because the list is static, one
	 * set by any fragment is seen by all of them.
	 */
	public static ArrayList<Map<String, Object>> headers;
	public ArrayList<RadioButton> headerButtons;

	public CheckBox grouppingText;

	public static int tempIndex;

	// 保存已选状态的变量
	public static String tempIds;
	public static List<Map<String, Object>> templist;
	public static String tempStrs;
	public static boolean[] tempBoolean;
	public static boolean[] tempBooleanTemp;
	public static int tempWay;
	public static int tempSoundsIndex;

	public View onCreate(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState) {
		super.onCreate(inflater, group, savedInstanceState);

		CommonManager.setScreenBrightnessMode(context);

		return parent;
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	public void initHeader() {
		// Text and backgrounds are cleared first, so nothing from a previous screen's header stays
		// visible under the new visibility settings.
		cleanHeader();

		initVisble(R.id.header_left_btn, "INVISIBLE");
		initVisble(R.id.header_center_group, "INVISIBLE");
		initVisble(R.id.header_center_title, "VISIBLE");
		initVisble(R.id.header_right_btn, "INVISIBLE");
		// 子菜单
		initVisble(R.id.groupping_text, "GONE");
		initVisble(R.id.header, "VISIBLE");

		// 主菜单
		initVisble(R.id.channel_bar_news, "GONE");

		// It is looked up in the activity, so it can be absent, and the null check covers layouts
		// without it; otherwise its drawables are removed and clicks are turned off.
		grouppingText = (CheckBox) getActivity().findViewById(
				R.id.groupping_text);
		if (grouppingText != null) {
			grouppingText.setClickable(false);
			grouppingText.setCompoundDrawables(null, null, null, null);
		}

		initcenterGroup();
	}

	public void initcenterGroup() {
		centerGroup = (RadioGroup) getActivity().findViewById(
				R.id.header_center_group);

		// The group is emptied so that initHeaderButtons does not add to buttons left by another
		// fragment.
		if (centerGroup != null)
			centerGroup.removeAllViews();
	}

	/**
	 * Precondition: initHeader must have run, so that centerGroup is set. Button ids equal list
	 * positions, so a checked id maps straight back to a headers index. Example: three headers
	 * with index 1 give left, center (checked) and right backgrounds; a single header takes the i
	 * == 0 branch and gets the left background. An index outside the list leaves no button
	 * checked.
	 */
	public void initHeaderButtons(int index) {
		if (headers == null || headers.size() <= 0) {
			return;
		}

		headerButtons = new ArrayList<RadioButton>();

		for (int i = 0; i < headers.size(); i++) {
			RadioButton button = (RadioButton) LayoutInflater.from(context)
					.inflate(R.layout.radio_button_header, null);
			button.setText((String) headers.get(i).get("title"));

			if (i == 0) {
				button.setBackgroundResource(R.drawable.header_left_radio);
			} else if (i == headers.size() - 1) {
				button.setBackgroundResource(R.drawable.header_right_radio);
			} else {
				button.setBackgroundResource(R.drawable.header_center_radio);
			}

			button.setLayoutParams(new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT,
					1.0f));
			button.setId(i);

			if (i == index) {
				button.setChecked(true);
			}

			headerButtons.add(button);

			centerGroup.addView(button);
		}
	}

	public void cleanHeader() {
		setBtnText(R.id.header_left_btn, "");
		setTextText(R.id.header_center_title, "");
		setBtnText(R.id.header_right_btn, "");

		setBtnBGResources(R.id.header_left_btn, R.color.transparent);
		setBtnBGResources(R.id.header_right_btn, R.color.transparent);
	}

	/**
	 * This ends with destroy(), so the WebView must not be used afterwards.
	 */
	public void destroyWebView(WebView wv) {
		if (wv != null) {
			wv.stopLoading();
			wv.clearFormData();
			wv.clearAnimation();
			wv.clearDisappearingChildren();
			wv.clearView();
			wv.clearHistory();
			wv.destroyDrawingCache();
			wv.freeMemory();
			wv.destroy();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * This only frees caches and leaves the WebView usable, unlike destroyWebView.
	 */
	public void webViewLoadComplete(WebView wv) {
		if (wv != null) {
			wv.clearAnimation();
			wv.clearDisappearingChildren();
			wv.destroyDrawingCache();
			wv.freeMemory();
		}
	}

}
