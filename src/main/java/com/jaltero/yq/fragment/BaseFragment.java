/*
 * Base class for app fragments that wraps view creation and offers shortcuts for reading and
 * writing child views by id. onCreateView calls the overridable onCreate, stores its result in
 * parent, then applies CommonManager.changeFonts to that view. The base onCreate records the
 * activity as context, shares it with CommonManager and stores the screen size in the static
 * sHeight and sWidth, which zoomResources later scales against. Setters search parent first and
 * then the activity, print and swallow lookup exceptions, and do nothing when no view is found.
 * Getters search only the activity.
 */
package com.jaltero.yq.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.wj.manager.CommonManager;
import com.wj.manager.HtmlManager;
import com.jaltero.statistics.AnalyticsFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.Map;

@SuppressLint("ResourceAsColor")
@SuppressWarnings({ "deprecation", "unused" })
public abstract class BaseFragment extends AnalyticsFragment {
	// Set from onCreate's return value in onCreateView. Before that it is null, so a setter's
	// parent.findViewById throws inside its try block; the exception is printed, the activity
	// fallback is skipped and the setter does nothing.
	public View parent;// 当前分页布局
	public Context context;
	// Static, so every fragment instance shares these values and each onCreate overwrites them;
	// both stay 0 until the first onCreate runs.
	public static int sHeight = 0; // 窗口高度
	public static int sWidth = 0; // 窗口宽度

	// Maps a visibility name to a constant. fromName uses valueOf, so the string must match
	// "VISIBLE", "INVISIBLE" or "GONE" exactly, including case, or an IllegalArgumentException is
	// thrown.
	public enum TAG {
		VISIBLE, INVISIBLE, GONE;
		public static TAG fromName(String tagStr) {
			return TAG.valueOf(tagStr);
		}
	}

	// onCreate must run before changeFonts so that parent already holds the layout being restyled.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = onCreate(inflater, container, savedInstanceState);
		CommonManager.changeFonts(parent);
		return parent;
	}

	/** 创建函数 */
	public View onCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base version returns parent unchanged, so the layout view comes from whatever a
		// subclass override sets or returns.
		context = getActivity();
		CommonManager.context = context;
		// getMetrics fills dm with the default display's size in pixels, for example 1080 by 1920.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		sHeight = dm.heightPixels;
		sWidth = dm.widthPixels;
		return parent;
	}

	// A null or empty name leaves the view as it is. A name that matches no constant throws from
	// TAG.fromName, which sits outside the try block, so the exception reaches the caller.
	public void initVisble(int id, String visble) {
		View view = null;
		try {
			view = parent.findViewById(id);
			if (view == null) {
				view = getActivity().findViewById(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (view != null && !TextUtils.isEmpty(visble)) {
			switch (TAG.fromName(visble)) {
			case VISIBLE:
				view.setVisibility(View.VISIBLE);
				break;
			case INVISIBLE:
				view.setVisibility(View.INVISIBLE);
				break;
			case GONE:
				view.setVisibility(View.GONE);
				break;
			}
		}
	}

	public void setBGResources(int id, int resources) {
		View view = null;
		try {
			view = parent.findViewById(id);
			if (view == null) {
				view = getActivity().findViewById(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (view != null) {
			view.setBackgroundResource(resources);
		}
	}

	// Null or empty text keeps the view's existing text. Other text goes through
	// HtmlManager.toHtmlCharSequence before display.
	public void setTextText(int id, String text) {
		if (!TextUtils.isEmpty(text)) {
			TextView view = null;
			try {
				view = (TextView) parent.findViewById(id);
				if (view == null) {
					view = (TextView) getActivity().findViewById(id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (view != null) {
				view.setText(HtmlManager.toHtmlCharSequence(text));
			}
		}
	}

	// Same behaviour as the two-argument form; the int t parameter is not read.
	public void setTextText(int id, String text,int t) {
		if (!TextUtils.isEmpty(text)) {
			TextView view = null;
			try {
				view = (TextView) parent.findViewById(id);
				if (view == null) {
					view = (TextView) getActivity().findViewById(id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (view != null) {
				view.setText(HtmlManager.toHtmlCharSequence(text));
			}
		}
	}

	// color is a color resource id resolved through getResources().getColor, not a raw ARGB value.
	public void setTextColor(int id, int color) {
		TextView view = null;
		try {
			view = (TextView) parent.findViewById(id);
			if (view == null) {
				view = (TextView) getActivity().findViewById(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (view != null) {
			view.setTextColor(getResources().getColor(color));
		}
	}

	public void setTextBGResources(int id, int resources) {
		TextView view = null;
		try {
			view = (TextView) parent.findViewById(id);
			if (view == null) {
				view = (TextView) getActivity().findViewById(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (view != null) {
			view.setBackgroundResource(resources);
		}
	}

	// TextView.setTextSize(float) interprets the value in scaled pixels (sp).
	public void setTextSize(int id, int size) {
		TextView view = null;
		try {
			view = (TextView) parent.findViewById(id);
			if (view == null) {
				view = (TextView) getActivity().findViewById(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (view != null) {
			view.setTextSize(size);
		}
	}

	// Unlike setTextText, the text is written as-is, with no HTML conversion; null or empty text
	// is skipped.
	public void setEditText(int id, String text) {
		if (!TextUtils.isEmpty(text)) {
			EditText view = null;
			try {
				view = (EditText) parent.findViewById(id);
				if (view == null) {
					view = (EditText) getActivity().findViewById(id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (view != null) {
				view.setText(text.toCharArray(), 0, text.length());
			}

		}
	}

	// Also limits the field to l lines after setting the text.
	public void setEditText(int id, String text,int l) {
		if (!TextUtils.isEmpty(text)) {
			EditText view = null;
			try {
				view = (EditText) parent.findViewById(id);
				if (view == null) {
					view = (EditText) getActivity().findViewById(id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (view != null) {
				view.setText(text.toCharArray(), 0, text.length());
				view.setMaxLines(l);
			}

		}
	}

	// The raw resource is decoded into a full bitmap, and the stream is closed before the bitmap
	// is used. The resource is read even when no view is found. A null decode result leaves the
	// view untouched.
	public void setImage(int id, int drawable) {
		ImageView view = null;
		try {
			view = (ImageView) parent.findViewById(id);
			if (view == null) {
				view = (ImageView) getActivity().findViewById(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		InputStream is = getResources().openRawResource(drawable);
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (view != null && bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}

	// Selects which compound-drawable slot setTextImage fills.
	enum ImagePosition {
		Top, Bottom, Right, Left;
	}

	public void setTextImage(int id, int resId, ImagePosition imagePosition) {
		TextView view = null;
		try {
			view = (TextView) parent.findViewById(id);
			if (view == null) {
				view = (TextView) getActivity().findViewById(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A resId of 0 is skipped. Each case passes null for the other three slots, so any
		// drawable previously shown on another side is removed.
		if (view != null && resId != 0) {
			switch (imagePosition) {
			case Top:
				view.setCompoundDrawablesWithIntrinsicBounds(null, getActivity()
						.getResources().getDrawable(resId), null, null);
				break;
			case Bottom:
				view.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                        getActivity().getResources().getDrawable(resId));
				break;
			case Right:
				view.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity()
                        .getResources().getDrawable(resId), null);
				break;
			case Left:
				view.setCompoundDrawablesWithIntrinsicBounds(getActivity()
                        .getResources().getDrawable(resId), null, null, null);
				break;
			default:
				break;
			}
		}
	}

	public void setImage(int id, Bitmap bitmap) {
		ImageView view = null;
		try {
			view = (ImageView) parent.findViewById(id);
			if (view == null) {
				view = (ImageView) getActivity().findViewById(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (view != null && bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}

	// Button text also goes through HTML conversion; null or empty text keeps the current label.
	public void setBtnText(int id, String text) {
		if (!TextUtils.isEmpty(text)) {
			Button view = null;
			try {
				view = (Button) parent.findViewById(id);
				if (view == null) {
					view = (Button) getActivity().findViewById(id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (view != null) {
				view.setText(HtmlManager.toHtmlCharSequence(text));
			}
		}
	}

	public void setBtnText(int id, String text,int l) {
		if (!TextUtils.isEmpty(text)) {
			Button view = null;
			try {
				view = (Button) parent.findViewById(id);
				if (view == null) {
					view = (Button) getActivity().findViewById(id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (view != null) {
				view.setText(HtmlManager.toHtmlCharSequence(text));
				view.setMaxLines(l);
			}
		}
	}

	public void setBtnTextColor(int id, int color) {
		Button view = null;
		try {
			view = (Button) parent.findViewById(id);
			if (view == null) {
				view = (Button) getActivity().findViewById(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (view != null) {
			view.setTextColor(getResources().getColor(color));
		}
	}

	public void setBtnBGResources(int id, int resources) {
		Button view = null;
		try {
			view = (Button) parent.findViewById(id);
			if (view == null) {
				view = (Button) getActivity().findViewById(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (view != null) {
			view.setBackgroundResource(resources);
		}
	}

	// The resource must be a bitmap drawable, because the cast to BitmapDrawable happens outside
	// the try block. The drawable is placed above the text and the other three sides are cleared.
	public void setBtnTResources(int id, int resourcesTop) {
		Button view = null;
		try {
			view = (Button) parent.findViewById(id);
			if (view == null) {
				view = (Button) getActivity().findViewById(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		BitmapDrawable drawableTop = (BitmapDrawable) getResources()
				.getDrawable(resourcesTop);
		if (view != null && drawableTop != null) {
			view.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop,
					null, null);
		}
	}

	// Same placement as the resource-id form, but with a caller-supplied drawable of any type.
	public void setBtnTResources(int id, Drawable drawableTop) {
		Button view = null;
		try {
			view = (Button) parent.findViewById(id);
			if (view == null) {
				view = (Button) getActivity().findViewById(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (view != null && drawableTop != null) {
			view.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop,
					null, null);
		}
	}

	public void setProgress(int id, int num) {
		ProgressBar view = null;
		try {
			view = (ProgressBar) parent.findViewById(id);
			if (view == null) {
				view = (ProgressBar) getActivity().findViewById(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (view != null) {
			view.setProgress(num);
		}
	}

	// The int is widened to the float that RatingBar.setRating expects, so only whole stars can be
	// set.
	public void setRating(int id, int num) {
		RatingBar view = null;
		try {
			view = (RatingBar) parent.findViewById(id);
			if (view == null) {
				view = (RatingBar) getActivity().findViewById(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (view != null) {
			view.setRating(num);
		}
	}

	// Searches only the activity, not parent. Returns trimmed text, or "" when the view is
	// missing.
	public String getTextText(int id) {
		TextView view = null;
		try {
			view = (TextView) getActivity().findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (view != null) {
			return view.getText().toString().trim();
		} else {
			return "";
		}
	}

	// Counts the untrimmed text, so surrounding spaces are included, unlike getTextText; returns 0
	// when the view is missing.
	public int getTextLength(int id) {
		TextView view = null;
		try {
			view = (TextView) getActivity().findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (view != null) {
			return view.getText().length();
		} else {
			return 0;
		}
	}

	public String getEditText(int id) {
		EditText view = null;
		try {
			view = (EditText) getActivity().findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (view != null) {
			return view.getText().toString().trim();
		} else {
			return "";
		}
	}

	// A null value is stored as "", which MapComparator then reads as 0 rather than as a missing
	// key (-1). Returns the same map so calls can be chained.
	public Map<String, Object> setMap(Map<String, Object> map, String key,
			Object object) {
		if (object == null) {
			object = "";
		}
		map.put(key, object);
		return map;
	}

	// The view must exist in the activity, because the lookup result is used without a null check.
	// Text goes in at the cursor; with no selection (index -1) or the cursor at the end, it is
	// appended instead.
	public void insertEditText(int id, String text) {
		EditText view = null;
		try {
			view = (EditText) getActivity().findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int index = view.getSelectionStart();
		Editable edit = view.getEditableText();
		if (index < 0 || index >= edit.length()) {
			edit.append(text);
		} else {
			edit.insert(index, text);
		}
	}

	// setBounds takes left, top, right and bottom, so w and h are edge coordinates rather than
	// sizes. The drawable is returned with these bounds set, ready for use where explicit bounds
	// are needed.
	public BitmapDrawable setResources(int resources, int l, int t, int w, int h) {
		BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(
				resources);
		if (bd != null) {
			bd.setBounds(l, t, w, h); // 从左到右 0->width
										// 从上到下 0->height
		} else {
			bd = null;
		}
		return bd;
	}


	// w and h are fractions of the screen size, not pixels, so the result depends on sWidth and
	// sHeight having been set by onCreate.
	public BitmapDrawable zoomResources(int resources, double w, double h) {
		InputStream is = getResources().openRawResource(resources);
		Bitmap oldbmp = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap newbmp = null;
		BitmapDrawable bd = null;
		if (oldbmp != null) {
			int width = oldbmp.getWidth();
			int height = oldbmp.getHeight();
			Matrix matrix = new Matrix();
			// The horizontal factor scales by sWidth and the vertical one by sHeight. For example,
			// with sWidth 1080, w 0.1 and a 54-pixel-wide bitmap, scaleWidth is 1080 * 0.1 / 54 =
			// 2.0.
			float scaleWidth = (float) ((sWidth * w) / width);
			// With sHeight 1920, h 0.05 and a 48-pixel-tall bitmap, scaleHeight is 1920 * 0.05 /
			// 48 = 2.0.
			float scaleHeight = (float) ((sHeight * h) / height);
			matrix.postScale(scaleWidth, scaleHeight);
			// Applies the scale to the whole source bitmap with filtering; a 54-pixel width scaled
			// by 2.0 becomes 108 pixels.
			newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix,
					true);
			bd = new BitmapDrawable(getResources(), newbmp);
		}
		return bd;
	}

	// Orders maps by the numeric value stored under key str, so setStr must be called before
	// sorting. Values are parsed with Long.valueOf on their string form, so a non-numeric value
	// throws NumberFormatException.
	public class MapComparator implements Comparator<Map<String, Object>> {
		public int orderBy;
		public String str;

		public void setStr(String str) {
			this.str = str;
		}

		public void setOrderBy(int orderBy) {
			this.orderBy = orderBy;
		}

		@Override
		public int compare(Map<String, Object> map1, Map<String, Object> map2) {
			// A missing key gives -1 and an empty string gives 0, so -1 marks an absent value.
			int ret = 0;
			long s1 = -1;
			long s2 = -1;
			if (map1.get(str) != null) {
				if (!map1.get(str).equals("")) {
					s1 = Long.valueOf("" + map1.get(str));
				} else {
					s1 = 0;
				}
			}
			if (map2.get(str) != null) {
				if (!map2.get(str).equals("")) {
					s2 = Long.valueOf("" + map2.get(str));
				} else {
					s2 = 0;
				}
			}
			// orderBy 0 sorts ascending when both values are present; for example, s1 3 and s2 7
			// give -1. When either value is missing, the comparison is inverted: s1 -1 and s2 5
			// give 1, so maps without the key go last.
			if (orderBy == 0) {
				if (s1 != -1 && s2 != -1) {
					ret = s1 > s2 ? 1 : (s1 >= s2 ? 0 : -1);
				} else {
					ret = s1 > s2 ? -1 : (s1 >= s2 ? 0 : 1);
				}
			} else {
				// Any other orderBy sorts descending; for example, s1 3 and s2 7 give 1. Because
				// -1 is the smallest value, maps without the key again end up last.
				ret = s1 > s2 ? -1 : (s1 >= s2 ? 0 : 1);
			}
			return ret;
		}
	}

}
