/*
 * Binds a list of string-keyed maps to list rows whose layout is picked by each map's
 * "list_show_type" value. The constructor numbers every item and gathers the "img" items into
 * listPics. getView then reuses or inflates a row, caches its child views in a Holder, and fills
 * them from the map keys, hiding or clearing views the map leaves empty. Row buttons call the two
 * listener interfaces, the ShareManager singleton, or the search field held statically by
 * PrivateActivity, or they start PicsActivity with listPics; addList and setList change the
 * backing list, after which the caller must refresh the adapter.
 */
package com.jaltero.yq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wj.manager.CommonManager;
import com.wj.manager.HtmlManager;
import com.jaltero.image.ImageCacheUtils;
import com.jaltero.social.ShareManager;
import com.jaltero.widget.MyZoomTextView;
import com.jaltero.yq.R;
import com.jaltero.yq.activity.BaseActivity;
import com.jaltero.yq.activity.DetailActivity;
import com.jaltero.yq.activity.PicsActivity;
import com.jaltero.yq.activity.PrivateActivity;
import com.jaltero.yq.unit.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.imid.view.SwitchButton;

/**
 * 适配器
 */
@SuppressWarnings("unused")
public class ListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Name passed to PicsActivity under "name" when a picture is tapped.
	 */
	private String name;
	/**
	 * Backing list held by reference; the constructor writes into its maps in place, and every
	 * getView call reads from them.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Only the "img" items of the constructor's list, in order; passed to PicsActivity as
	 * "serialList". Stays null when the list is null or empty, and addList or setList never
	 * rebuild it.
	 */
	private List<Map<String, Object>> listPics;
	/**
	 * Only read and written through getAdd and setAdd.
	 */
	private Boolean add = true;

	/**
	 * False while getView sets a switch's checked state itself, so switch callbacks fired by that
	 * change are ignored.
	 */
	private boolean switchFlag;

	/**
	 * Picture width for type 10 rows, taken from BaseActivity.sWidth; height is three quarters of
	 * it by integer division, e.g. 720 gives 540.
	 */
	private int width;
	private int height;

	/**
	 * Set through setOnAdapterListener and notified when a user toggles a row switch; while it is
	 * null, toggles are not reported.
	 */
	private OnAdapterListener onAdapterListener;
	/**
	 * Called on a duanxin button click; while it is null, a click only toggles the button's
	 * enabled state.
	 */
	private OnAdapterListenerSendMsg onAdapterListenerSendMsg;

	/**
	 * Passes every message to the base Handler with no added handling; nothing in this class
	 * creates one.
	 */
	public class LoadPicHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}
	}

	/**
	 * Fetched again from ShareManager.getInstance on every getView call; the share-button
	 * listeners call choose on it.
	 */
	private ShareManager shareManager;

	/**
	 * Writes "position" into each map: its list index, except that "img" items get their index
	 * among the images plus "pager_show_type" "4". Example: types text, img, text, img give
	 * positions 0, 0, 2, 1, and listPics holds the two image maps, the same objects as in list.
	 */
	public ListAdapter(Context context, List<Map<String, Object>> list, String name) {
		this.context = context;
		this.list = list;
		this.name = name;
		// A null or empty list returns here, leaving listPics null.
		if (list == null || list.isEmpty() || list.size() <= 0)
			return;
		// 提前为PicsFragment加载listPics
		listPics = new ArrayList<Map<String, Object>>();
		int position = 0;
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> item = list.get(i);
			item.put("position", i);
			list.set(i, item);

			String type = (String) item.get("type");

			// Items without a type keep their list index as position.
			if (TextUtils.isEmpty(type))
				continue;
			if (type.equals("img")) {
				item.put("position", position);
				item.put("pager_show_type", "4");
				position += 1;
				listPics.add(item);
			}
		}
	}

	@Override
	public int getCount() {
		// Zero for a null or empty list, otherwise its size.
		return list == null || list.isEmpty() || list.size() <= 0 ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Null only when there is no list; an out-of-range position throws from List.get.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The list_show_type string, converted by CommonManager.toInt, is the view type, so only
		// rows of the same type share recycled views.
		String list_show_type = (String) list.get(position).get("list_show_type");

		return CommonManager.toInt(list_show_type);
	}

	@Override
	public int getViewTypeCount() {
		// ListView expects every view type to be below this count, so list_show_type values must
		// stay within 0 to 99; the types handled in getView go up to 57.
		return 100;
	}

	@Override
	public View getView(final int position, View contertView, ViewGroup parent) {
		// width is assigned only for type 10, so for other types height comes from whatever width
		// was last set.
		int list_show_type = getItemViewType(position);
		if (list_show_type == 10)
			width = BaseActivity.sWidth;
		height = width * 3 / 4;
		Holder holder = null;
		// A recycled row carries the Holder built for its layout, which matches because recycling
		// is per view type.
		if (contertView != null) {
			holder = (Holder) contertView.getTag();
		} else {
			// Types 11 and 15 reuse list_item3, and types 1 and 56 and any unlisted type use
			// list_item0. Holder fields whose id is absent from the chosen layout stay null, hence
			// the null checks below.
			if (list_show_type == 1)
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item0, null);
			else if (list_show_type == 2)
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item2, null);
			else if (list_show_type == 3)
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item3, null);
			else if (list_show_type == 4)
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item4, null);
			else if (list_show_type == 5)
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item5, null);
			else if (list_show_type == 6)
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item6, null);
			else if (list_show_type == 7)
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item7, null);
			else if (list_show_type == 8)
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item8, null);
			else if (list_show_type == 9)
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item9, null);
			else if (list_show_type == 10) {
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item10, null);
			} else if (list_show_type == 11)
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item3, null);
			else if (list_show_type == 13)
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item13, null);
			else if (list_show_type == 14)
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item14, null);
			else if (list_show_type == 15)
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item3, null);
			else if (list_show_type == 16)
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item16, null);
			else if (list_show_type == 51)
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item51, null);
			else if (list_show_type == 52)
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item52, null);
			else if (list_show_type == 53)
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item53, null);
			else if (list_show_type == 54) {
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item54, null);
			} else if (list_show_type == 55)
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item55, null);
			else if (list_show_type == 56)
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item0, null);
			else if (list_show_type == 57)
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item57, null);
			else
				contertView = LayoutInflater.from(context).inflate(R.layout.list_item0, null);

			// The child views are looked up only once per inflated row, then reused through the
			// tag.
			holder = new Holder(contertView);
			contertView.setTag(holder);
		}

		Map<String, Object> map = list.get(position);
		// 判断是否已读
		final String read = (String) map.get("read");
		// 复选框图片
		final String check = (String) map.get("check");
		// 微博标识：1：新浪，2：腾讯，3：网易
		final String wb_type = (String) map.get("wb_type");
		// 内容
		String title = (String) map.get("title");
		// 来源
		String source = (String) map.get("source");
		// 相同条数
		String same_count = (String) map.get("same_count");
		// 时间
		String published = (String) map.get("published");
		// 标题标签
		String title_tag = (String) map.get("title_tag");
		// 数量
		String num = (String) map.get("num");
		// 数量
		String num_str = (String) map.get("num_str");
		// 提示
		String timeStr = (String) map.get("timeStr");
		// 图片
		String pic = (String) map.get("pic");
		// 单选文字
		String radio = (String) map.get("radio");

		// 转发id
		String forwarder_id = (String) map.get("forwarder_id");
		// 作者
		String author = (String) map.get("author");
		shareManager = ShareManager.getInstance(context);
		final List<Map<String, Object>> shareList = shareManager.getShareList();

		// When Constants.N_CHANNEL converts to 552 the weixinrlyt row is hidden; other channels
		// leave it as the layout set it.
		switch (CommonManager.toInt(Constants.N_CHANNEL)) {
		case 552:
			// 隐藏微信分享
			if (holder.weixinrlyt != null)
				holder.weixinrlyt.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		// For rows with wb_type, the bold author and, when forwarder_id is set, the 【转发】 tag are
		// put before the title: author "A", title "T" and a forwarder give "<b>A</b>【转发】：T". With
		// no author and no forwarder, the title is left as it is.
		if (!TextUtils.isEmpty(wb_type)) {
			String forwarder_tag = "";
			if (!TextUtils.isEmpty(forwarder_id)) {
				forwarder_tag = "【转发】";
			}
			if (!TextUtils.isEmpty(forwarder_tag) || !TextUtils.isEmpty(author)) {
				title = new StringBuilder("<b>").append(author).append("</b>")
						.append(forwarder_tag).append("：").append(title).toString();
			}
		}
		// 判断标题
		if (!TextUtils.isEmpty(title)) {
			if (holder.title != null) {
				// Type 9 titles get eight non-breaking spaces of indent, and their TextView is
				// registered in DetailActivity.textViews and set to the shared zoom text size.
				if (list_show_type == 9) {
					title = new StringBuilder("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;")
							.append(title).toString();
					DetailActivity.textViews.add(holder.title);
					holder.title.setTextSize(MyZoomTextView.textSize);
					new MyZoomTextView(holder.title, MyZoomTextView.scale, MyZoomTextView.textSize);
				}
				// The red [tag] is added after the indent, so it ends up in front of it.
				if (!TextUtils.isEmpty(title_tag)) {
					title = new StringBuilder("<font color=\"red\" >[").append(title_tag)
							.append("]</font>").append(title).toString();
				}
			}
			// The logo is hidden on every bind so that a recycled row does not keep an earlier
			// item's logo; only wb_type "1", "2" or "3" shows it again.
			if (holder.logo != null)
				holder.logo.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(wb_type)) {
				if (holder.title != null) {
					// Five non-breaking spaces go in front of everything built so far, tag
					// included, leaving room for the logo.
					title = new StringBuilder("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;").append(title)
							.toString();
				}
				if (wb_type.equals("1")) {
					if (holder.logo != null) {
						holder.logo.setVisibility(View.VISIBLE);
						holder.logo.setImageBitmap(((BitmapDrawable) context.getResources()
								.getDrawable(R.drawable.xl_logo)).getBitmap());
					}
				} else if (wb_type.equals("2")) {
					if (holder.logo != null) {
						holder.logo.setVisibility(View.VISIBLE);
						holder.logo.setImageBitmap(((BitmapDrawable) context.getResources()
								.getDrawable(R.drawable.tx_logo)).getBitmap());
					}
				} else if (wb_type.equals("3")) {
					if (holder.logo != null) {
						holder.logo.setVisibility(View.VISIBLE);
						holder.logo.setImageBitmap(((BitmapDrawable) context.getResources()
								.getDrawable(R.drawable.wy_logo)).getBitmap());
					}
				}
			}
			// The bold for types 11 and 15 wraps all the prefixes added above.
			if (list_show_type == 11 || list_show_type == 15) {
				if (holder.title != null)
					title = new StringBuilder("<b>").append(title).append("</b>").toString();
			}

			if (holder.title != null)
				holder.title.setText(HtmlManager.toHtmlCharSequence(title));
			if (holder.title != null) {
				// 判断是否已读
				if (!TextUtils.isEmpty(read) && read.equals("1")) {
					holder.title.setTextColor(context.getResources().getColor(R.color.wj_source));
				} else {
					if (list_show_type == 51 || list_show_type == 52)
						holder.title.setTextColor(context.getResources()
								.getColor(R.color.wj_blue1));
					else
						holder.title.setTextColor(context.getResources()
								.getColor(R.color.wj_gray2));
				}
			}
		} else {
			if (holder.title != null)
				holder.title.setText(null);
		}

		// With a picture the title takes exactly two lines, otherwise at most two.
		if (list_show_type == 3 || list_show_type == 11 || list_show_type == 15) {
			if (!TextUtils.isEmpty(pic)) {
				holder.title.setLines(2);
			} else {
				holder.title.setMaxLines(2);
			}
		}

		// 判断来源
		if (!TextUtils.isEmpty(source)) {
			if (holder.source != null)
				holder.source.setText(source);
		} else {
			if (holder.source != null)
				holder.source.setText(null);
		}
		// 判断相同条数
		if (CommonManager.toInt(same_count) > 1) {
			if (holder.same != null)
				holder.same.setText("[" + CommonManager.toInt(same_count) + "条相似]");
		} else {
			if (holder.same != null)
				holder.same.setText(null);
		}

		// 判断发送时间
		if (!TextUtils.isEmpty(published)) {
			// Type 1 rows with timeStr show timeStr and then published, parsed with TIMEYMDHMS and
			// formatted with TIMEHM. Types 11, 54 and 56 pass TIMEHM and TIMEMDHM to
			// dateToTodayStrAndDateToStr, and all other types show published unchanged.
			if (list_show_type == 1 && !TextUtils.isEmpty(timeStr)) {
				String data = CommonManager.dateToStr(
						CommonManager.strToDate(published, CommonManager.TIMEYMDHMS),
						CommonManager.TIMEHM);
				if (holder.time != null)
					holder.time.setText(timeStr + " " + data);
			} else {
				if (list_show_type == 11 || list_show_type == 54 || list_show_type == 56) {
					String data = CommonManager.dateToTodayStrAndDateToStr(
							CommonManager.strToDate(published, CommonManager.TIMEYMDHMS),
							CommonManager.TIMEHM, CommonManager.TIMEMDHM);
					if (holder.time != null)
						holder.time.setText(data);
				} else {
					if (holder.time != null)
						holder.time.setText(published);
				}
			}
		} else {
			if (holder.time != null)
				holder.time.setText(null);
		}
		// 判断评论数
		if (CommonManager.toInt(num) > 0) {
			if (holder.num != null) {
				if (list_show_type == 13) {
					holder.num.setText("+" + CommonManager.toInt(num));
				} else {
					holder.num.setText(String.valueOf(CommonManager.toInt(num)));
				}
			}
		} else {
			if (holder.num != null)
				holder.num.setText(null);
		}
		// 判断评论数
		if (!TextUtils.isEmpty(num_str)) {
			if (holder.num != null)
				holder.num.setText(num_str);
		} else if (CommonManager.toInt(num) <= 0) {
			if (holder.num != null)
				holder.num.setText(null);
		}
		// 判断单选文字
		if (!TextUtils.isEmpty(radio)) {
			if (holder.radio != null)
				holder.radio.setText(radio);
		} else {
			if (holder.radio != null)
				holder.radio.setText(null);
		}

		// 判断单选图片
		if (holder.radio != null) {
			if (!TextUtils.isEmpty(check) && check.equals("1")) {
				holder.radio.setChecked(true);
			} else {
				holder.radio.setChecked(false);
			}
		}
		if (holder.btn != null) {
			// Captures the title as built above, HTML markup included, for this row's button.
			final String keyword = title;
			holder.btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the SearchFragment that PagerAdapter stores in
					// PrivateActivity.searchFragment, copies the keyword into its field and moves
					// the cursor to the end.
					EditText keywordEdit = PrivateActivity.searchFragment.keywordEdit;
					keywordEdit.setText(keyword);
					Editable etext = keywordEdit.getText();
					keywordEdit.setSelection(etext.length());
				}
			});
		}
		if (holder.switchBtn != null) {
			// The switch is on when check converts to 0. A recycled switch still holds the
			// previous row's listener, so switchFlag is false during setChecked to keep that
			// listener from reporting this change.
			switchFlag = false;
			holder.switchBtn.setChecked(CommonManager.toInt(check) == 0);
			switchFlag = true;
			holder.switchBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (onAdapterListener != null && switchFlag) {
						// The switch is disabled before the callback and stays disabled until
						// something enables it again; position is the one captured by this bind.
						buttonView.setEnabled(false);
						onAdapterListener.onCheckedChanged(buttonView, isChecked, position);
					}
				}
			});
		}

		if (holder.duanxinbtn != null) {
			holder.duanxinbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button is disabled only while the SendMsg call runs.
					v.setEnabled(false);
					if (onAdapterListenerSendMsg != null) {
						onAdapterListenerSendMsg.SendMsg();
					}
					v.setEnabled(true);
				}
			});
		}

		if (holder.weixinBtn != null) {
			holder.weixinBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setEnabled(false);
					// Uses the "media" of entry 1 of the share list, so that list must have at
					// least two entries.
					shareManager.choose((SHARE_MEDIA) (shareList.get(1)).get("media"));
					v.setEnabled(true);
				}
			});
		}
		if (holder.qqBtn != null) {
			holder.qqBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setEnabled(false);
					// Uses entry 2 of the share list, so that list must have at least three
					// entries.
					shareManager.choose((SHARE_MEDIA) (shareList.get(2)).get("media"));
					v.setEnabled(true);
				}
			});
		}

		// Hidden first so that a recycled row without a pic does not show an old image.
		if (holder.pic != null)
			holder.pic.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(pic)) {
			// 加载图片
			if (holder.pic != null) {
				holder.pic.setVisibility(View.VISIBLE);
				holder.pic.setTag(position);
				// Only type 10 pictures are clickable and sized to width by height.
				if (list_show_type == 10) {
					holder.pic.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The detail list is disabled while PicsActivity is started with the
							// push-left transition, then enabled again.
							DetailActivity.listView.setEnabled(false);
							Intent intent = new Intent(context, PicsActivity.class);
							Bundle bundle = new Bundle();
							// For image items this "position" is their index in listPics, so
							// PicsActivity opens at the tapped picture.
							int index = (Integer) list.get(position).get("position");
							bundle.putInt("index", index);
							bundle.putString("name", name);
							bundle.putSerializable("serialList", (Serializable) listPics);
							intent.putExtras(bundle);
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
							DetailActivity.listView.setEnabled(true);
						}
					});
					holder.pic.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
				}
				// The image is loaded through ImageCacheUtils into this row's ImageView.
				ImageCacheUtils.loadImage(pic, holder.pic, true);
			}
		}

		// CommonManager.changeFonts is applied to the whole row on every bind.
		CommonManager.changeFonts(contertView);
		return contertView;
	}

	/**
	 * 添加
	 */
	public void addList(List<Map<String, Object>> list) {
		// Null or empty input is ignored; other maps are appended with no "position" numbering and
		// without being added to listPics.
		if (list == null || list.isEmpty() || list.size() <= 0)
			return;
		this.list.addAll(list);
	}

	/**
	 * 设置
	 */
	public void setList(List<Map<String, Object>> list) {
		// Replaces the list without renumbering its items or rebuilding listPics.
		this.list = list;
	}

	/**
	 * 获取
	 * 
	 * @return
	 */
	public List<Map<String, Object>> getList() {
		// Returns the live backing list, not a copy.
		return list;
	}

	/**
	 * 获取
	 * 
	 * @return
	 */
	public Boolean getAdd() {
		return add;
	}

	/**
	 * 设置
	 */
	public void setAdd(Boolean add) {
		this.add = add;
	}

	/**
	 * 匹配xml
	 */
	private final class Holder {
		public ImageView logo;
		public ImageView pic;
		public TextView title;
		public TextView source;
		public TextView same;
		public TextView time;
		public TextView num;
		public RadioButton radio;
		public Button btn;
		public SwitchButton switchBtn;
		public ImageButton weixinBtn;
		public ImageButton qqBtn;
		public ImageButton duanxinbtn;
		public RelativeLayout duanxinrlyt;
		public RelativeLayout weixinrlyt;

		/**
		 * Holds the row's child views; any id missing from the inflated layout leaves that field
		 * null.
		 */
		Holder(View contertView) {
			logo = (ImageView) contertView.findViewById(R.id.logo);
			pic = (ImageView) contertView.findViewById(R.id.pic);
			title = (TextView) contertView.findViewById(R.id.title);
			source = (TextView) contertView.findViewById(R.id.source);
			same = (TextView) contertView.findViewById(R.id.same);
			time = (TextView) contertView.findViewById(R.id.time);
			num = (TextView) contertView.findViewById(R.id.num);
			radio = (RadioButton) contertView.findViewById(R.id.radio);
			btn = (Button) contertView.findViewById(R.id.btn);
			switchBtn = (SwitchButton) contertView.findViewById(R.id.switchBtn);
			weixinBtn = (ImageButton) contertView.findViewById(R.id.weixin_btn);
			qqBtn = (ImageButton) contertView.findViewById(R.id.qq_btn);
			duanxinbtn = (ImageButton) contertView.findViewById(R.id.duanxin_btn);
			duanxinrlyt = (RelativeLayout) contertView.findViewById(R.id.duanxin_rlyt);
			weixinrlyt = (RelativeLayout) contertView.findViewById(R.id.weixin_rlyt);
		}
	}

	/**
	 * Receives the toggled switch, its new state and the row position.
	 */
	public interface OnAdapterListener {
		void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position);
	}

	/**
	 * Invoked when a row's duanxin button is clicked.
	 */
	public interface OnAdapterListenerSendMsg {
		void SendMsg();
	}

	/**
	 * @param onAdapterListener
	 *            The onAdapterListener to set
	 */
	public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
		this.onAdapterListener = onAdapterListener;
	}

	/**
	 * @param onAdapterListenerSendMsg
	 *            The onAdapterListenerSendMsg to set
	 */
	public void setOnAdapterListenerSendMsg(OnAdapterListenerSendMsg onAdapterListenerSendMsg) {
		this.onAdapterListenerSendMsg = onAdapterListenerSendMsg;
	}
}
