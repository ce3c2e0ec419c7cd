/*
 * Base activity holding shared static state and helpers that find a view by id and change or read
 * it. Each lifecycle step keeps the statics in step: onCreate records the activity as the current
 * context in this class and in CommonManager, adds it to activityList and stores the screen size.
 * onResume re-points the context, and onDestroy removes the activity and resets the context.
 * Helpers catch lookup or cast failures and skip quietly when the view is missing. back, exit and
 * end zero the CommonManager timing fields and cancel its toast before leaving.
 */
package com.jaltero.yq.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.wj.manager.CommonManager;
import com.wj.manager.HtmlManager;
import com.wj.manager.ThreadPoolManager;
import com.jaltero.social.SocialActivity;
import com.jaltero.yq.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class BaseActivity extends SocialActivity {
	/**
	 * Each activity adds itself in onCreate and removes itself in onDestroy, so exit() can finish
	 * all activities still alive.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	public Bundle intentBundle;
	/**
	 * Points at the activity most recently created or resumed; onDestroy clears it only if it
	 * still points at the activity being destroyed.
	 */
	public static Context context;
	/**
	 * Screen size in pixels, taken again in each onCreate; zoomResources scales bitmaps against
	 * it.
	 */
	public static int sHeight,sWidth;

	/**
	 * 定义Tag标记
	 * 
	 */
	public enum TAG {
		/**
		 * The constant names are the strings initVisble accepts.
		 */
		VISIBLE, INVISIBLE, GONE;

		/**
		 * valueOf is case-sensitive and throws IllegalArgumentException on any other name, e.g.
		 * "visible"; initVisble does not catch it.
		 */
		public static TAG fromName(String tagStr) {
			return TAG.valueOf(tagStr);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		CommonManager.context = context;
		activityList.add(this);
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm with the display's current pixel size, so the values follow the orientation at
		// the time the activity is created.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		sHeight = dm.heightPixels;
		sWidth = dm.widthPixels;

	}

	@Override
	protected void onResume() {
		// Re-pointing here makes an earlier activity current again when the user returns to it.
		context = this;
		CommonManager.context = context;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Every pause of any subclass pauses all ThreadPoolManager threads.
		ThreadPoolManager.getInstance().pauseAllThread();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放已销毁的界面
		activityList.remove(this);
		// A newer activity may already have replaced context, so it is cleared only while it still
		// refers to this one.
		if (context == this) {
			context = null;
		}
		if (CommonManager.context == this) {
			// CommonManager falls back to the application context instead of null, so it keeps a
			// context after the activity is gone.
			CommonManager.context = getApplicationContext();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// The back key goes through back(), so the shared resets and slide-out animation apply.
		back();
	}

	/**
	 * initVisble 根据标记更改view的显示方式
	 * 
	 * @param id
	 * @param visble
	 */
	public void initVisble(int id, String visble) {
		View view = null;
		try {
			// The try catches failures of the lookup; a missing id gives null and nothing is
			// changed.
			view = findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty or null strings leave visibility unchanged.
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

	/**
	 * 根据id 为View 添加背景色
	 * 
	 * @param id
	 * @param resources
	 */
	public void setBGResources(int id, int resources) {
		View view = null;
		try {
			view = findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (view != null) {
			view.setBackgroundResource(resources);
		}
	}

	/**
	 * 根据id设置TextView的显示内容
	 * 
	 * @param id
	 *            TextView id
	 * @param text
	 *            内容
	 */
	public void setText(int id, String text) {
		// Non-empty text is converted through HtmlManager before display; empty or null text
		// clears the view.
		if (!TextUtils.isEmpty(text)) {
			TextView textView = null;
			try {
				// The cast is inside the try, so an id belonging to a non-TextView is caught and
				// treated as missing.
				textView = (TextView) findViewById(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (textView != null) {
				textView.setText(HtmlManager.toHtmlCharSequence(text));
			}
		} else {
			TextView textView = null;
			try {
				textView = (TextView) findViewById(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (textView != null) {
				textView.setText(null);
			}
		}
	}
	
	/**
	 * 根据id设置TextView的显示内容
	 * 
	 * @param id
	 *            TextView id
	 * @param text
	 *            内容
	 */
	public void setText(int id, String text,int lines) {
		if (!TextUtils.isEmpty(text)) {
			TextView textView = null;
			try {
				textView = (TextView) findViewById(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (textView != null) {
				textView.setText(HtmlManager.toHtmlCharSequence(text));
				// The line limit is applied only when text is non-empty; the clearing branch
				// leaves maxLines as it was.
				textView.setMaxLines(lines);
			}
		} else {
			TextView textView = null;
			try {
				textView = (TextView) findViewById(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (textView != null) {
				textView.setText(null);
			}
		}
	}
	

	
	/**
	 * 根据id设置TextView的字体颜色
	 * 
	 * @param id
	 *            TextView id
	 * @param resources
	 *            颜色色号
	 */
	public void setTextColor(int id, int resources) {
		TextView textView = null;
		try {
			textView = (TextView) findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (textView != null) {
			// resources is a color resource id, resolved to a color value through getColor.
			textView.setTextColor(this.getResources().getColor(resources));
		}

	}

	/**
	 * 根据id为TextView设置背景
	 * 
	 * @param id
	 *            TextView id
	 * @param resources
	 *            资源id
	 */
	public void setTextBGResources(int id, int resources) {
		TextView textView = null;
		try {
			textView = (TextView) findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (textView != null) {
			textView.setBackgroundResource(resources);
		}
	}

	/**
	 * 根据id设置TextView的字体大小
	 * 
	 * @param id
	 * @param size
	 */
	public void setTextSize(int id, int size) {
		TextView textView = null;
		try {
			textView = (TextView) findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (textView != null) {
			// TextView.setTextSize(float) uses scaled-pixel units, so 14 means 14sp.
			textView.setTextSize(size);
		}
	}

	/**
	 * 
	 * @param id
	 * @param text
	 */
	public void setEditText(int id, String text) {
		// Unlike setText, empty or null text leaves the field unchanged, and the text is set raw,
		// without HTML conversion.
		if (!TextUtils.isEmpty(text)) {
			EditText editText = null;
			try {
				editText = (EditText) findViewById(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (editText != null) {
				editText.setText(text.toCharArray(), 0, text.length());
			}
		}
	}
	
	/**
	 * 
	 * @param id
	 * @param text
	 */
	public void setEditText(int id, String text,int lines) {
		if (!TextUtils.isEmpty(text)) {
			EditText editText = null;
			try {
				editText = (EditText) findViewById(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (editText != null) {
				editText.setText(text.toCharArray(), 0, text.length());
				editText.setMaxLines(lines);
			}
		}
	}

	/**
	 * 根据id为ImageView加载图片
	 * 
	 * @param id
	 *            ImageView id
	 * @param resources
	 *            资源id
	 */
	public void setImage(int id, int resources) {
		ImageView imageView = null;
		try {
			imageView = (ImageView) findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The resource is decoded even when the view is missing; if decoding gives null, nothing
		// is set.
		InputStream is = getResources().openRawResource(resources);
		Bitmap map = BitmapFactory.decodeStream(is);
		// The stream is closed before the bitmap is used, whether or not the view was found.
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (imageView != null && map != null) {
			imageView.setImageBitmap(map);
		}
	}

	/**
	 * 根据id为ImageView加载图片
	 * 
	 * @param id
	 *            ImageView id
	 * @param resources
	 *            Bitmap
	 */
	public void setImage(int id, Bitmap resources) {
		ImageView imageView = null;
		try {
			imageView = (ImageView) findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (imageView != null && resources != null) {
			imageView.setImageBitmap(resources);
		}
	}

	/**
	 * 根据id设置Button的显示内容
	 * 
	 * @param id
	 *            Button id
	 * @param text
	 *            内容
	 */
	public void setBtnText(int id, String text) {
		if (!TextUtils.isEmpty(text)) {
			Button btn = null;
			try {
				btn = (Button) findViewById(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (btn != null) {
				btn.setText(HtmlManager.toHtmlCharSequence(text));
			}
		}
	}

	/**
	 * 根据id设置Button的显示内容
	 * 
	 * @param id
	 *            Button id
	 * @param text
	 *            内容
	 */
	public void setBtnText(int id, String text,int lines) {
		if (!TextUtils.isEmpty(text)) {
			Button btn = null;
			try {
				btn = (Button) findViewById(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (btn != null) {
				btn.setText(HtmlManager.toHtmlCharSequence(text));
				btn.setMaxLines(lines);
			}
		}
	}
	
	/**
	 * 根据id设置Button的字体颜色
	 * 
	 * @param id
	 *            Button id
	 * @param resources
	 *            颜色色号
	 */
	public void setBtnTextColor(int id, int resources) {
		Button btn = null;
		try {
			btn = (Button) findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (btn != null) {
			btn.setTextColor(getResources().getColor(resources));
		}
	}

	/**
	 * 根据设置Button背景色
	 * 
	 * @param id
	 * @param resources
	 */
	public void setBtnBGResources(int id, int resources){
		Button btn = null;
		try {
			btn = (Button) findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (btn != null) {
			btn.setBackgroundResource(resources);
		}
	}
	
	/**
	 * 根据设置Button上面的图片
	 * 
	 * @param id
	 * @param resourcesTop
	 */
	public void setBtnTResources(int id, int resourcesTop) {
		Button btn = null;
		try {
			btn = (Button) findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The resource must be a bitmap drawable for this cast to succeed.
		BitmapDrawable drawableTop = (BitmapDrawable) getResources().getDrawable(resourcesTop);
		if (btn != null && drawableTop != null) {
			// Intrinsic bounds size the drawable to its own dimensions; it goes above the text and
			// the other three sides are cleared.
			btn.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
		}
	}
	
	/**
	 * 根据设置Button上面的图片
	 * 
	 * @param id
	 * @param drawableTop
	 */
	public void setBtnTResources(int id, Drawable drawableTop) {
		Button btn = null;
		try {
			btn = (Button) findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (btn != null && drawableTop != null) {
			btn.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
		}
	}
	
	public void setProgress(int id, int num) {
		ProgressBar progressBar = null;
		try {
			progressBar = (ProgressBar) findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (progressBar != null) {
			progressBar.setProgress(num);
		}
	}
	
	/**
	 * setRating 设置评论
	 * 
	 * @param id
	 * @param num
	 */
	public void setRating(int id, int num) {
		RatingBar ratingBar = null;
		try {
			ratingBar = (RatingBar) findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ratingBar != null) {
			// The int count is passed to setRating as a float.
			ratingBar.setRating(num);
		}
	}
	
	/**
	 * 根据id获得TextView的显示内容
	 * 
	 * @param id
	 *            TextView id
	 * @return
	 */
	public String getTextText(int id) {
		TextView textView = null;
		try {
			textView = (TextView) findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Surrounding whitespace is trimmed; a missing view yields "".
		return textView != null ? textView.getText().toString().trim() : "";
	}

	/**
	 * 根据id获得TextView的长度
	 * 
	 * @param id
	 *            TextView id
	 * @return
	 */
	public int getTextLength(int id) {
		TextView textView = null;
		try {
			textView = (TextView) findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Counts the raw text, untrimmed, unlike getTextText.
		return textView != null ? textView.getText().length() : 0;
	}

	/**
	 * 根据id获得EditText的内容
	 * 
	 * @param id
	 *            EditText id
	 * @return
	 */
	public String getEditText(int id) {
		EditText editText = null;
		try {
			editText = (EditText) findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return editText != null ? editText.getText().toString().trim() : "";
	}

	/**
	 * 自定义setMap 当value为null时会把value置为""
	 * 
	 * @param map
	 * @param key
	 * @param value
	 * @return
	 */
	public Map<String, Object> setMap(Map<String, Object> map, String key, Object value) {
		// A null value is stored as "", and the same map is returned so calls can be chained.
		Object temp = value == null ? "" : value;
		map.put(key, temp);
		return map;
	}
	
	/**
	 * 实现类，实现Comparator接口的compare方法
	 * 
	 */
	public class MapComparator implements Comparator<Map<String, Object>> {
		/**
		 * str is the map key whose value is compared; orderBy 0 sorts ascending, any other value
		 * descending.
		 */
		public String str;// 键

		public int orderBy;

		public void setStr(String str) {
			this.str = str;
		}

		public void setOrderBy(int orderBy) {
			this.orderBy = orderBy;
		}

		@Override
		public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
			int com = 1;
			// -1 marks a missing or null entry and an empty string counts as 0; other values go
			// through their string form to Long.valueOf, which throws NumberFormatException for
			// non-numeric text.
			long lvalue = -1, rvalue = -1;

			if (lhs.get(str) != null) {
				if (!lhs.get(str).equals("")) {
					lvalue = Long.valueOf(lhs.get(str) + "");
				} else {
					lvalue = 0;
				}
			}
			if (rhs.get(str) != null) {
				if (!rhs.get(str).equals("")) {
					rvalue = Long.valueOf(rhs.get(str) + "");
				} else {
					rvalue = 0;
				}
			}
			// Ascending applies only when both sides have a value, e.g. 3 vs 5 gives -1. If one
			// side is missing, the descending rule is used, so a missing lhs (-1) against 5 gives
			// 1 and missing entries sort last.
			if (orderBy == 0) {
				if (lvalue != -1 && rvalue != -1) {
					if (lvalue < rvalue)
						com = -1;
					else if (lvalue == rvalue)
						com = 0;
				} else {
					if (lvalue > rvalue)
						com = -1;
					else if (lvalue == rvalue)
						com = 0;
				}
			} else {
				// Descending: 5 vs 3 gives -1; missing entries (-1) fall below every present value
				// and sort last.
				if (lvalue > rvalue)
					com = -1;
				else if (lvalue == rvalue)
					com = 0;
			}
			return com;
		}

	}

	/**
	 * 在焦点上插入文本内容
	 * 
	 * @param id
	 *            EditText id
	 * @param txt
	 *            插入的文本
	 */
	public void insertEditText(int id, String txt) {
		EditText editText = null;
		try {
			editText = (EditText) findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (editText != null) {
			// With no selection getSelectionStart is -1, and a caret at the very end equals the
			// length; both cases append.
			int selection = editText.getSelectionStart();
			Editable editable = editText.getEditableText();
			if (selection >= 0 && selection < editable.length()) {
				editable.insert(selection, txt);
			} else {
				editable.append(txt);
			}
		}
	}
	
	/**
	 * 设置资源相应的大小
	 * 
	 * @param resources
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 * @return
	 */
	public BitmapDrawable setResources(int resources,int left,int top,int right,int bottom) {
		BitmapDrawable nd = (BitmapDrawable) getResources().getDrawable(resources);
		if(nd != null){
			// Explicit bounds let the drawable be used with setCompoundDrawables, which draws at
			// the bounds already set.
			nd.setBounds(left, top, right, bottom); //设置图片参数
		}else{
			nd = null;
		}
		return nd;
	}
	
	/**
	 * 缩放资源
	 * 
	 * @param resources
	 * @param w
	 * @param h
	 * @return
	 */
	public BitmapDrawable zoomResources(int resources,double w,double h) {
		InputStream is = getResources().openRawResource(resources);
		Bitmap map = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap nbm = null;
		BitmapDrawable nd;
		if (map != null) {
            int bmWidth = map.getWidth();// 图片宽度
            int bmHeight = map.getHeight();// 图片高度
            Matrix matrix = new Matrix(); // 创建Matrix对象
            // w and h are fractions of the screen size: with sWidth 1080, w 0.5 and a 270px-wide
            // bitmap, the scale is 2.0 and the result is 540px wide. Height scales independently,
            // so the aspect ratio can change.
            float scaleWidth = (float) (sWidth * w / bmWidth);// 设置宽度缩放比例
            float scaleHeight =(float) (sHeight * h / bmHeight);//设置高度缩放比例
            matrix.postScale(scaleWidth, scaleHeight); 
            // The true flag filters the pixels while scaling, giving a smoother result.
            nbm = Bitmap.createBitmap(map, 0, 0, bmWidth, bmHeight, matrix, true);
            nd = new BitmapDrawable(getResources(), nbm);
		}else{
			nd = null;
		}
		return nd;
	}

	public void back() {
		CommonManager.resumeTime = 0;
		CommonManager.stopTime = 0;
		if (CommonManager.toast != null) {
			CommonManager.toast.cancel();
		}
		finish();
		// Called right after finish() so the slide-right animation replaces the default exit
		// transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public static void exit() {
		CommonManager.resumeTime = 0;
		CommonManager.stopTime = 0;
		if (CommonManager.toast != null) {
			CommonManager.toast.cancel();
		}
		if (activityList != null) {
			for (int i = 0; i < activityList.size(); i++) {
				if (activityList.get(i) != null) {
					// The exit animation is applied through the static context, the current
					// activity, not the activity being finished.
					activityList.get(i).finish();
					((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			}
		}
		// Ends the process once every tracked activity has been told to finish.
		System.exit(0);
	}

	public void end(Intent intent) {
		CommonManager.resumeTime = 0;
		CommonManager.stopTime = 0;
		if (CommonManager.toast != null) {
			CommonManager.toast.cancel();
		}
		// A null intent does nothing beyond the resets: the activity stays open.
		if (intent != null) {
			// Carries this activity's intentBundle extras into the next screen before this
			// activity finishes and the next one starts.
			intent.putExtras(intentBundle);
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

}
