/*
 * Shows a paged, pull-to-refresh list of news rows from one of two request formats chosen by the
 * "type" argument, with four drop-down filter panels above it: time, source, ordering, and a
 * "more" panel holding two radio groups. Startup runs getIntentData, initLoading and initContent
 * in that order; initContent starts a ResolutionPlanConditionDataTask whose onPostExecute binds
 * the filter panels and only then issues the first initNetData. Each network callback checks its
 * header row and hands the data rows to ResolutionDataTask, which cleans them off the main thread
 * and then lets setData replace or extend the adapter. Scrolling near the end loads the next page.
 * Filter changes post listToTop, which scrolls up and schedules a page-one reload after
 * Constants.REFRESHTIME.
 */
package com.jaltero.yq.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.view.ViewHelper;
import com.wj.manager.CommonManager;
import com.wj.manager.NetManager;
import com.wj.manager.PlanConditionManager;
import com.wj.manager.UserManager;
import com.jaltero.yq.R;
import com.jaltero.yq.activity.DetailActivity;
import com.jaltero.yq.adapter.ListAdapter;
import com.jaltero.yq.unit.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsMsgFragment extends PrivateFragment {

	/**
	 * Argument bundle from init; it is also reused as the extras bundle when DetailActivity is
	 * opened, so detail fields and the current filters are written into it.
	 */
	private Bundle bundle;
	/**
	 * type picks the request format (0 or 1; initNetData sends nothing for other values). page is
	 * 1-based and is stepped back when a load-more fails; maxpage comes from the response header;
	 * priority is handed to NetManager.
	 */
	private int type, page, pagesize, maxpage, priority;
	/**
	 * Current filter values sent as request parameters. loadConditionCode is built only for type 0
	 * and is compared with the code echoed by each callback so that replies for older filters are
	 * dropped.
	 */
	private String category_id, keyword_id, keyword, search_type, date, origin,
			order, sort, other_options, duplicate_show, start_time, end_time,
			newlst_select, loadConditionCode;
	/**
	 * The "load more" footer row; it is added while further pages exist and removed once isEnd is
	 * set.
	 */
	private View footerView;
	/**
	 * isEnd blocks scroll paging when no further page exists. isConnect starts false and is set by
	 * pullToRefresh and scroll paging; while it is false, finished loads post listToTop. isRefresh
	 * is set by pullToRefresh and cleared when setData rebuilds the adapter.
	 */
	private boolean isEnd, isConnect, isRefresh;
	/**
	 * Open state of the four panels; at most one is left open because setSelection closes any
	 * other panel before opening one.
	 */
	private Boolean show1, show2, show3, show4;
	private PullToRefreshListView refreshListView;
	private ListView listView, planConditionListView1, planConditionListView2,
			planConditionListView3;
	private ListAdapter adapter, planConditionAdapter1, planConditionAdapter2,
			planConditionAdapter3;
	private RadioGroup group1, group2;
	/**
	 * Option rows for the five filters, in the order time, source, ordering, and the two radio
	 * groups of the "more" panel. Rows carry "value1", "short_text" and "text", and ordering rows
	 * also carry "value2".
	 */
	private List<Map<String, Object>> list1, list2, list3, list4, list5;
	/**
	 * index1 to index5 are the committed selections. temp_index4 and temp_index5 hold choices made
	 * in the "more" panel until its save button commits them.
	 */
	private int index1, index2, index3, index4, index5, temp_index4,
			temp_index5;
	private ViewGroup other, selectLayout1, selectLayout2, selectLayout3,
			selectLayout4;
	/**
	 * Holds the animator last created by On or Off; each call replaces it.
	 */
	private ObjectAnimator mAnim;
	private RelativeLayout layout1, layout2, layout3, layout4,
			moreLayoutFull;
	private Button saveBtn1;

	/**
	 * putAll copies the caller's entries into a fresh Bundle, so later putString calls on the
	 * fragment's bundle do not reach the caller's Bundle.
	 */
	public static NewsMsgFragment init(Bundle bundle) {
		NewsMsgFragment fragment = new NewsMsgFragment();
		Bundle args = new Bundle();
		args.putAll(bundle);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(inflater, container, savedInstanceState);
		// parent and context are fields of the base class; every later findViewById call searches
		// this inflated layout.
		parent = inflater.inflate(R.layout.news_msg_list_fragment, container,
				false);
		// Order matters: getIntentData must fill bundle and type before initContent starts the
		// task that ends in initNetData, which reads type.
		getIntentData();
		initLoading();
		initContent();
		// When the arguments carry "flag" with plate 1 and page 1, DetailActivity is opened at
		// once with the same bundle, on top of this list.
		if (bundle.getBoolean("flag")) {
			Intent intent = null;
			if (CommonManager.toInt(bundle.getInt("plate")) == 1
					&& CommonManager.toInt(bundle.getInt("page")) == 1) {
				intent = new Intent(context, DetailActivity.class);
			}
			if (intent != null) {
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
		return parent;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows may have been read in DetailActivity, so readData re-marks the adapter's rows in
		// place and the list is redrawn.
		if (adapter != null) {
			List<Map<String, Object>> list = readData(adapter.getList());
			if (list != null && list.size() > 0) {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 接收Intent传递的数据
	 */
	public void getIntentData() {
		bundle = getArguments();
		// A missing "type" defaults to 0.
		type = bundle.getInt("type", 0);
		category_id = bundle.getString("category_id");
		keyword_id = bundle.getString("keyword_id");
		keyword = bundle.getString("keyword");
		search_type = bundle.getString("search_type");
	}

	/**
	 * 数据参数初始化
	 */
	private void initLoading() {
		// isEnd starts true so no scroll paging happens until a response reports more pages; page
		// 1 with 20 rows per page.
		isEnd = true;
		priority = 0;
		isConnect = false;
		isRefresh = false;
		page = 1;
		maxpage = 1;
		pagesize = 20;
		show1 = false;
		show2 = false;
		show3 = false;
		show4 = false;
		// getIndex returns -1 when no entry is selected. For filters 1 to 3 that leaves the
		// matching string unset; filters 4 and 5 fall back to the first entry below.
		list1 = PlanConditionManager.getList(context, 1);
		index1 = PlanConditionManager.getIndex(context, list1, 1);
		list2 = PlanConditionManager.getList(context, 2);
		index2 = PlanConditionManager.getIndex(context, list2, 2);
		list3 = PlanConditionManager.getList(context, 3);
		index3 = PlanConditionManager.getIndex(context, list3, 3);
		list4 = PlanConditionManager.getList(context, 4);
		index4 = PlanConditionManager.getIndex(context, list4, 4);
		list5 = PlanConditionManager.getList(context, 5);
		index5 = PlanConditionManager.getIndex(context, list5, 5);
		// The pending copies start from the values getIndex returned.
		temp_index5 = index5;
		temp_index4 = index4;
		if (index1 != -1) {
			date = "" + list1.get(index1).get("value1");
		}
		if (index2 != -1) {
			origin = "" + list2.get(index2).get("value1");
		}
		if (index3 != -1) {
			order = "" + list3.get(index3).get("value1");
			sort = "" + list3.get(index3).get("value2");
		}
		if (index4 == -1) {
			index4 = 0;
		}
		// Because the index was clamped, other_options and newlst_select are always taken from an
		// entry.
		other_options = "" + list4.get(index4).get("value1");
		if (index5 == -1) {
			index5 = 0;
		}
		newlst_select = "" + list5.get(index5).get("value1");
	}

	/**
	 * 控件初始化
	 */
	private void initContent() {
		refreshListView = (PullToRefreshListView) parent
				.findViewById(R.id.list);
		// Only pulling from the top refreshes; further pages come from the scroll listener in
		// setData, not from pulling at the bottom.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = refreshListView.getRefreshableView();
		if (listView != null) {
			if (footerView == null) {
				// The footer is present before any data arrives; endNetData removes it once isEnd
				// is set.
				footerView = LayoutInflater.from(context).inflate(
						R.layout.load_more, null);
				listView.addFooterView(footerView);
			}
		}
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullToRefresh();
					}
				});
		planConditionListView1 = (ListView) parent.findViewById(R.id.list1);
		planConditionListView2 = (ListView) parent.findViewById(R.id.list2);
		planConditionListView3 = (ListView) parent.findViewById(R.id.list3);
		// Task type 0 cleans filter lists 1 to 3 in the background, binds all five panels, and
		// then makes the first network request.
		ResolutionPlanConditionDataTask task = new ResolutionPlanConditionDataTask(
				0);
		task.execute();
		selectLayout1 = (ViewGroup) parent.findViewById(R.id.select_layout1);
		// Each header tab toggles its own panel through setSelection.
		selectLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setSelection(1);
			}
		});
		selectLayout2 = (ViewGroup) parent.findViewById(R.id.select_layout2);
		selectLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setSelection(2);
			}
		});
		selectLayout3 = (ViewGroup) parent.findViewById(R.id.select_layout3);
		selectLayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setSelection(3);
			}
		});
		selectLayout4 = (ViewGroup) parent.findViewById(R.id.select_layout4);
		selectLayout4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setSelection(4);
			}
		});
		moreLayoutFull = (RelativeLayout) parent
				.findViewById(R.id.more_layout_full);
		layout1 = (RelativeLayout) parent.findViewById(R.id.layout1);
		layout2 = (RelativeLayout) parent.findViewById(R.id.layout2);
		layout3 = (RelativeLayout) parent.findViewById(R.id.layout3);
		layout4 = (RelativeLayout) parent.findViewById(R.id.layout4);
		other = (ViewGroup) parent.findViewById(R.id.other);
		// Tapping the full-screen backdrop closes whichever panel is open; closing the "more"
		// panel this way discards its unsaved choices through resumeLayout4group.
		moreLayoutFull.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (show1) {
					Off(1);
				}
				if (show2) {
					Off(2);
				}
				if (show3) {
					Off(3);
				}
				if (show4) {
					Off(4);
					resumeLayout4group();
				}
			}
		});
		initLayout4();
		// Pivot Y at 0 makes the scaleY animations in On and Off grow and shrink each panel from
		// its top edge.
		ViewHelper.setPivotX(layout1, layout1.getWidth() / 2.0F);
		ViewHelper.setPivotY(layout1, 0);
		ViewHelper.setPivotX(layout2, layout2.getWidth() / 2.0F);
		ViewHelper.setPivotY(layout2, 0);
		ViewHelper.setPivotX(layout3, layout3.getWidth() / 2.0F);
		ViewHelper.setPivotY(layout3, 0);
		ViewHelper.setPivotX(layout4, layout4.getWidth() / 2.0F);
		ViewHelper.setPivotY(layout4, 0);
		// All panels and the backdrop start hidden; On shows them.
		initVisble(R.id.layout1, "GONE");
		initVisble(R.id.layout2, "GONE");
		initVisble(R.id.layout3, "GONE");
		initVisble(R.id.more_layout_full, "GONE");
		initVisble(R.id.layout4, "GONE");
	}

	/**
	 * Radio buttons are looked up by child position, so each group's buttons must be direct
	 * children in the same order as list4 and list5. The change listeners ignore these calls
	 * because show4 is false whenever this runs.
	 */
	private void initLayout4group() {
		((RadioButton) group1.getChildAt(index4)).setChecked(true);
		((RadioButton) group2.getChildAt(index5)).setChecked(true);
	}

	/**
	 * 更改选中的filter之后恢复layout4选中状态
	 */
	private void resumeLayout4group() {
		// Runs after the "more" panel closes without saving. When pending choices differ, the
		// committed buttons are re-checked, and setCheck4 and setCheck5 copy the committed indexes
		// back into the pending fields. Both write text4, so the later setCheck5 call decides its
		// label.
		if (temp_index4 != index4 || temp_index5 != index5) {
			initLayout4group();
			setCheck4(index4);
			setCheck5(index5);
		}
	}

	/**
	 * 更多Layout初始化
	 */
	private void initLayout4() {
		group1 = (RadioGroup) parent.findViewById(R.id.group1);
		group1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checks only count while the panel is open, so programmatic checks from
				// initLayout4group leave the pending state alone.
				if (!show4) {
					return;
				}
				// Turns the checked view id into its child position, which is then used as an
				// index into list4.
				for (int i = 0; i < group.getChildCount(); i++) {
					if (group.getChildAt(i).getId() == checkedId) {
						setCheck4(i);
					}
				}
			}
		});
		group2 = (RadioGroup) parent.findViewById(R.id.group2);
		group2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (!show4) {
					return;
				}
				for (int i = 0; i < group.getChildCount(); i++) {
					if (group.getChildAt(i).getId() == checkedId) {
						setCheck5(i);
					}
				}
			}
		});
		initLayout4group();
		saveBtn1 = (Button) parent.findViewById(R.id.save_btn1);
		saveBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Save is ignored when the panel is closed. Otherwise it closes the panel and
				// commits changed choices: both indexes and both parameters are updated, and
				// listToTop is posted, which later reloads page one.
				if (!show4) {
					return;
				}
				Off(4);
				if (temp_index5 != index5 || temp_index4 != index4) {
					index5 = temp_index5;
					index4 = temp_index4;
					newlst_select = "" + list5.get(index5).get("value1");
					other_options = "" + list4.get(index4).get("value1");
					timeHandler.post(listToTop);
				}
			}
		});
	}

	private void setCheck5(int index) {
		// -1 clears the tab label but leaves the pending index unchanged.
		if (index != -1) {
			temp_index5 = index;
			setTextText(R.id.text4, (String) list5.get(index).get("short_text"));
		} else {
			setTextText(R.id.text4, "");
		}
	}

	private void setCheck4(int index) {
		// The "more" tab label text4 follows whichever radio group changed last.
		if (index != -1) {
			temp_index4 = index;
			setTextText(R.id.text4, (String) list4.get(index).get("short_text"));
		} else {
			setTextText(R.id.text4, "");
		}
	}

	/**
	 * Tapping the tab of the open panel closes it. Otherwise any other open panel is closed first
	 * and the requested panel opens; for example, with panel 2 open, tapping tab 3 runs Off(2) and
	 * then On(3). Leaving panel 4 this way discards its unsaved choices.
	 */
	private void setSelection(int index) {
		switch (index) {
		case 1:
			if (show1) {
				Off(1);
				break;
			}
			if (show2) {
				Off(2);
			} else if (show3) {
				Off(3);
			} else if (show4) {
				Off(4);
				resumeLayout4group();
			}
			On(1);
			break;
		case 2:
			if (show2) {
				Off(2);
				break;
			}
			if (show1) {
				Off(1);
			} else if (show3) {
				Off(3);
			} else if (show4) {
				Off(4);
				resumeLayout4group();
			}
			On(2);
			break;
		case 3:
			if (show3) {
				Off(3);
				break;
			}
			if (show1) {
				Off(1);
			} else if (show2) {
				Off(2);
			} else if (show4) {
				Off(4);
				resumeLayout4group();
			}
			On(3);
			break;
		case 4:
			if (show4) {
				Off(4);
				resumeLayout4group();
				break;
			}
			if (show1) {
				Off(1);
			} else if (show2) {
				Off(2);
			} else if (show3) {
				Off(3);
			}
			On(4);
			break;

		default:
			break;
		}
	}

	private void clearSelection() {
		// Returns all four tabs to the unselected look: black text, hidden underline, down arrow.
		setTextColor(R.id.text1, R.color.black);
		setTextColor(R.id.text2, R.color.black);
		setTextColor(R.id.text3, R.color.black);
		setTextColor(R.id.text4, R.color.black);
		initVisble(R.id.under_line1, "INVISIBLE");
		initVisble(R.id.under_line2, "INVISIBLE");
		initVisble(R.id.under_line3, "INVISIBLE");
		initVisble(R.id.under_line4, "INVISIBLE");
		setTextImage(R.id.text1, R.drawable.down, BaseFragment.ImagePosition.Right);
		setTextImage(R.id.text2, R.drawable.down, BaseFragment.ImagePosition.Right);
		setTextImage(R.id.text3, R.drawable.down, BaseFragment.ImagePosition.Right);
		setTextImage(R.id.text4, R.drawable.down, BaseFragment.ImagePosition.Right);
	}

	private void On(int index) {
		On(index, 0);
	}

	/**
	 * Disables the list so it cannot scroll or take clicks under the panel. It hides every panel,
	 * shows the backdrop, highlights the chosen tab and scales the panel's height from 0 to 1.
	 * Below HONEYCOMB the panel simply appears with no animation.
	 */
	private void On(int index, long startDelay) {
		mAnim = null;
		// The list is enabled again only by the hiding step in Off.
		listView.setEnabled(false);
		clearSelection();
		initVisble(R.id.layout1, "GONE");
		initVisble(R.id.layout2, "GONE");
		initVisble(R.id.layout3, "GONE");
		initVisble(R.id.layout4, "GONE");
		initVisble(R.id.more_layout_full, "VISIBLE");
		switch (index) {
		case 1:
			show1 = true;
			initVisble(R.id.layout1, "VISIBLE");
			setTextColor(R.id.text1, R.color.wj_blue1);
			initVisble(R.id.under_line1, "VISIBLE");
			setTextImage(R.id.text1, R.drawable.down_, BaseFragment.ImagePosition.Right);
			mAnim = ObjectAnimator.ofFloat(layout1, "scaleY", 0f, 1f);
			break;
		case 2:
			show2 = true;
			initVisble(R.id.layout2, "VISIBLE");
			setTextColor(R.id.text2, R.color.wj_blue1);
			initVisble(R.id.under_line2, "VISIBLE");
			setTextImage(R.id.text2, R.drawable.down_, BaseFragment.ImagePosition.Right);
			mAnim = ObjectAnimator.ofFloat(layout2, "scaleY", 0f, 1f);
			break;
		case 3:
			show3 = true;
			initVisble(R.id.layout3, "VISIBLE");
			setTextColor(R.id.text3, R.color.wj_blue1);
			initVisble(R.id.under_line3, "VISIBLE");
			setTextImage(R.id.text3, R.drawable.down_, BaseFragment.ImagePosition.Right);
			mAnim = ObjectAnimator.ofFloat(layout3, "scaleY", 0f, 1f);
			break;
		case 4:
			show4 = true;
			initVisble(R.id.layout4, "VISIBLE");
			setTextColor(R.id.text4, R.color.wj_blue1);
			initVisble(R.id.under_line4, "VISIBLE");
			setTextImage(R.id.text4, R.drawable.down_, BaseFragment.ImagePosition.Right);
			mAnim = ObjectAnimator.ofFloat(layout4, "scaleY", 0f, 1f);
			break;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (mAnim != null) {
				mAnim.setDuration(Constants.ANIMTIME);
				mAnim.setStartDelay(startDelay);
				mAnim.start();
			}
		}
	}

	private void Off(int index) {
		Off(index, 0);
	}

	/**
	 * Clears the open flag at once so the next tap sees the panel as closed, then shrinks the
	 * panel. Once the animation ends, the panel and backdrop are hidden, the tabs are reset and
	 * the list is enabled again.
	 */
	private void Off(final int index, long startDelay) {
		mAnim = null;
		switch (index) {
		case 1:
			show1 = false;
			mAnim = ObjectAnimator.ofFloat(layout1, "scaleY", 1f, 0f);
			break;
		case 2:
			show2 = false;
			mAnim = ObjectAnimator.ofFloat(layout2, "scaleY", 1f, 0f);
			break;
		case 3:
			show3 = false;
			mAnim = ObjectAnimator.ofFloat(layout3, "scaleY", 1f, 0f);
			break;
		case 4:
			show4 = false;
			mAnim = ObjectAnimator.ofFloat(layout4, "scaleY", 1f, 0f);
			break;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (mAnim != null) {
				mAnim.setDuration(Constants.ANIMTIME);
				mAnim.setStartDelay(startDelay);
				mAnim.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator arg0) {
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						// The hiding step runs only when ObjectAnimator reports no running
						// animations, so an opening animation started by the same tap keeps the
						// backdrop and the new tab's highlight.
						if (ObjectAnimator.getCurrentAnimationsCount() == 0) {
							switch (index) {
							case 1:
								initVisble(R.id.layout1, "GONE");
								break;
							case 2:
								initVisble(R.id.layout2, "GONE");
								break;
							case 3:
								initVisble(R.id.layout3, "GONE");
								break;
							case 4:
								initVisble(R.id.layout4, "GONE");
								break;
							}
							initVisble(R.id.more_layout_full, "GONE");
							clearSelection();
							listView.setEnabled(true);
						}
					}

					@Override
					public void onAnimationCancel(Animator arg0) {
					}
				});
				mAnim.start();
			}
		} else {
			// Without animation support the panel is hidden at once.
			switch (index) {
			case 1:
				initVisble(R.id.layout1, "GONE");
				break;
			case 2:
				initVisble(R.id.layout2, "GONE");
				break;
			case 3:
				initVisble(R.id.layout3, "GONE");
				break;
			case 4:
				initVisble(R.id.layout4, "GONE");
				break;
			}
			initVisble(R.id.more_layout_full, "GONE");
			clearSelection();
			listView.setEnabled(true);
		}
	}

	/**
	 * 网络数据请求
	 */
	private void initNetData() {
		// Builds the parameter pairs for the current type from the page, page size and filters at
		// call time. When the device and serial ids cannot be loaded, no request is made and only
		// the pull indicator is stopped.
		String root = "";
		String method = "";
		String[][] string = null;
		String[] nodeName = null;
		switch (type) {
		case 0:
			if (CommonManager.loadDeviceId() && CommonManager.loadYSerialId()) {
				root = Constants.Y_HTTP_URL;
				method = "";
				string = new String[][] { { "version", Constants.Y_VERSION },
						{ "platform", Constants.PLATFORM },
						{ "soft_type", Constants.SOFT_TYPE },
						{ "channel", Constants.Y_CHANNEL },
						{ "serial_id", CommonManager.getYSerialId() },
						{ "", "2101" },
						{ "account", UserManager.getYAccount() },
						{ "category_id", category_id },
						{ "keyword", keyword }, { "keyword_id", keyword_id },
						{ "date", date }, { "origin", origin },
						{ "order", order }, { "sort", sort },
						{ "other_options", other_options },
						{ "duplicate_show", duplicate_show },
						{ "start_time", start_time }, { "end_time", end_time },
						{ "search_type", search_type },
						{ "newlst_select", newlst_select },
						{ "page", "" + page },
						{ "pagesize", "" + pagesize } };
				// Node names handed to NetManager together with the request.
				nodeName = new String[] { "root", "originList", "list" };
				// Joins the filters with "-"; for example, values a, b, c … give "a-b-c-…". The
				// page is not included, so paging under the same filters keeps the code, while any
				// filter change makes callbacks for older requests mismatch.
				loadConditionCode = date + "-" + origin + "-" + order + "-"
						+ sort + "-" + other_options + "-" + duplicate_show
						+ "-" + start_time + "-" + end_time + "-" + search_type
						+ "-" + newlst_select;
				loadYNetData(root, method, string, nodeName);
			} else {
				pullToRefreshComplete();
			}
			break;
		case 1:
			if (CommonManager.loadDeviceId() && CommonManager.loadNSerialId()) {
				// No condition code is built for this type, so the stale-reply check in the
				// callback is skipped while loadConditionCode is empty.
				root = Constants.N_HTTP_URL + "auth/keyword/news/list.xhtml?";
				method = "";
				string = new String[][] { { "version", Constants.N_VERSION },
						{ "platform", Constants.PLATFORM },
						{ "softType", Constants.SOFT_TYPE },
						{ "channel", Constants.N_CHANNEL },
						{ "format", "xml" },
						{ "deviceId", CommonManager.getDeviceId() },
						{ "key", Constants.KEY },
						{ "appId", Constants.APP_ID },
						{ "serialId", CommonManager.getNSerialId() },
						{ "userEncode", UserManager.getNEncode() },
						{ "keywordId", keyword_id },
						{ "origin", origin }, { "order", order },
						{ "sort", sort }, { "date", date },
						{ "page", "" + page },
						{ "select", newlst_select },
						{ "options", other_options },
						{ "pagesize", "" + pagesize }

				};
				nodeName = new String[] { "data", "newsList" };
				loadNNetData(root, method, string, nodeName);
			} else {
				pullToRefreshComplete();
			}
			break;
		}
	}

	private void loadNNetData(String root, String method, String[][] string,
			String[] nodeName) {
		NetManager netManager = NetManager.getInstance();
		// The callback's isRefresh parameter is the value handed to NetManager and shadows the
		// field. The last argument is true only for the first page.
		netManager.getNetData(new NetManager.DataLists() {

			@Override
			public void get(final boolean isRefresh,
					String mLoadConditionCode, final String conditionCode,
					List<List<Map<String, Object>>> mList) {
				// A reply whose condition code differs from the current one belongs to older
				// filters, so its rows are discarded.
				if (!TextUtils.isEmpty(loadConditionCode)
						&& !TextUtils.isEmpty(mLoadConditionCode)
						&& !loadConditionCode.equals(mLoadConditionCode)) {
					// 过时的请求不做数据处理，只做结束处理
					if (!isRefresh) {
						// Undoes the page++ from scroll paging; for example, a failed request for
						// page 3 sets page back to 2 so the next scroll asks for page 3 again.
						page--;
					}
					endNetData();
					if (!isConnect) {
						timeHandler.post(listToTop);
					}
					return;
				}
				if (mList == null || mList.isEmpty() || mList.size() < 1) {
					if (!isRefresh) {
						page--;// 下拉加载更多重置页号
					}
					endNetData();
					if (!isConnect) {
						timeHandler.post(listToTop);
					}
					return;
				}
				// 01
				List<Map<String, Object>> list = mList.get(0);
				if (list == null || list.isEmpty() || list.size() <= 0) {
					if (!isRefresh) {
						page--;
					}
					endNetData();
					if (!isConnect) {
						timeHandler.post(listToTop);
					}
					return;
				}
				Map<String, Object> map = list.get(0);
				if (map == null || map.isEmpty()) {
					if (!isRefresh) {
						page--;// 下拉加载更多重置页号
					}
					endNetData();
					if (!isConnect) {
						timeHandler.post(listToTop);
					}
					return;
				}
				List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
				// "0000" marks success. Only then is the condition code saved, maxpage updated
				// (when positive) and the rows taken. Any other code still reaches
				// ResolutionDataTask with an empty list, so the usual finishing steps run.
				if (!TextUtils.isEmpty((String) map.get("code"))
						&& map.get("code").equals("0000")) {
					CommonManager.saveHttpResult(conditionCode);
					if (CommonManager.toInt(map.get("maxpage")) > 0) {
						maxpage = CommonManager.toInt(map.get("maxpage"));
					}
					int totalCount = CommonManager.toInt(map.get("totalCount"));
					// The title count is updated only on a pull refresh with a positive total.
					if (isRefresh && totalCount > 0) {
						setTextText(R.id.header_center_title, ""
								+ totalCount + ")");
					}
					if (mList.size() >= 2) {
						// The second inner list holds the news rows.
						list2 = mList.get(1);// 02 数据List
					} else {
						CommonManager.showTips("");
					}
				}
				ResolutionDataTask task = new ResolutionDataTask(isRefresh,
						list2);
				task.execute();
			}
		}, 0, priority, isConnect, isRefresh, root, method,
				string, nodeName, loadConditionCode, page <= 1);
	}

	private void loadYNetData(String root, String method, String[][] string,
			String[] nodeName) {
		NetManager netManager = NetManager.getInstance();
		// Same flow as loadNNetData, except that remove(0) takes the inner lists in turn: header,
		// per-source counts, then rows.
		netManager.getNetData(new NetManager.DataLists() {

			@Override
			public void get(final boolean isRefresh,
					String mLoadConditionCode, final String conditionCode,
					List<List<Map<String, Object>>> mList) {
				if (!TextUtils.isEmpty(loadConditionCode)
						&& !TextUtils.isEmpty(mLoadConditionCode)
						&& !loadConditionCode.equals(mLoadConditionCode)) {
					// Unlike the empty-reply branches, this branch leaves page unchanged and does
					// not post listToTop.
					endNetData();// 过时的请求不做数据处理，只做结束处理
					return;
				}
				if (mList == null || mList.isEmpty() || mList.size() < 1) {
					if (!isRefresh) {
						page--;// 下拉加载更多重置页号
					}
					endNetData();
					if (!isConnect) {
						timeHandler.post(listToTop);
					}
					return;
				}
				// 01
				List<Map<String, Object>> list = mList.remove(0);
				if (list == null || list.isEmpty() || list.size() <= 0) {
					if (!isRefresh) {
						page--;
					}
					endNetData();
					if (!isConnect) {
						timeHandler.post(listToTop);
					}
					return;
				}
				Map<String, Object> map = list.get(0);
				if (map == null || map.isEmpty()) {
					if (!isRefresh) {
						page--;// 下拉加载更多重置页号
					}
					endNetData();
					if (!isConnect) {
						timeHandler.post(listToTop);
					}
					return;
				}
				List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
				// A status of "1" marks success here.
				if (!TextUtils.isEmpty((String) map.get("status"))
						&& map.get("status").equals("1")) {
					CommonManager.saveHttpResult(conditionCode);
					if (CommonManager.toInt(map.get("maxpage")) > 0) {
						maxpage = CommonManager.toInt(map.get("maxpage"));
					}
					if (mList.size() >= 1) {
						// For each count row with a non-empty origin_name and origin_num above 0,
						// the first source option whose "key" matches gets that "num". For
						// example, origin_name X with origin_num 12 gives option X a num of 12,
						// later shown as "text(12)". NewsMsgFragment.this.list2 is the source
						// filter list, not the local list2.
						list2 = mList.remove(0);// 02 来源数量List
						if (list2 != null && !list2.isEmpty()
								&& list2.size() > 0) {
							for (int i = 0; i < list2.size(); i++) {
								Map<String, Object> mapTemp = list2.get(i);
								if (mapTemp != null && !mapTemp.isEmpty()) {
									if (!TextUtils.isEmpty((String) mapTemp
											.get("origin_name"))
											&& CommonManager
													.toInt(mapTemp
															.get("origin_num")) > 0) {
										String origin_name = (String) mapTemp
												.get("origin_name");
										String origin_num = (String) mapTemp
												.get("origin_num");
										for (int j = 0; j < NewsMsgFragment.this.list2.size(); j++) {
											Map<String, Object> mapTemp2 = NewsMsgFragment.this.list2
													.get(j);
											if (origin_name.equals(mapTemp2
													.get("key"))) {
												mapTemp2.put("num", origin_num);
												NewsMsgFragment.this.list2.set(j, mapTemp2);
												break;
											}
										}
									}
								}
							}
							// Task type 2 rebuilds the source labels on the main thread and
							// rebinds the source panel.
							ResolutionPlanConditionDataTask task = new ResolutionPlanConditionDataTask(
									2);
							task.execute();
						}
					}
					if (mList.size() >= 1) {
						// The third inner list holds the news rows; when it is missing, list2
						// becomes null and a tip is shown.
						list2 = mList.remove(0);// 03 数据List
					} else {
						list2 = null;
					}
					if (list2 == null || list2.isEmpty() || list2.size() == 0) {
						CommonManager.showTips("");
					}
				}
				ResolutionDataTask task = new ResolutionDataTask(isRefresh,
						list2);
				task.execute();
			}
		}, 0, priority, isConnect, isRefresh, root, method,
				string, nodeName, loadConditionCode, page <= 1);
	}

	/**
	 * 数据处理
	 * 
	 * @param mIsRefresh
	 * @param mList
	 * @return
	 */
	private List<Map<String, Object>> cleanData(boolean mIsRefresh,
			List<Map<String, Object>> mList) {
		// Returns null for empty input. Otherwise the incoming maps are changed in place and
		// gathered into a new list, with duplicates dropped when rows are appended to an existing
		// adapter.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (mList == null || mList.isEmpty() || mList.size() <= 0) {
			return null;
		}
		if (type == 0) {
			for (int i = 0; i < mList.size(); i++) {
				Map<String, Object> map = mList.get(i);
				// The duplicate check applies only when appending, because a refresh rebuilds the
				// adapter from scratch.
				if (adapter != null && !mIsRefresh) {
					String key = "";
					String value = "";
					if (!TextUtils.isEmpty((String) map.get(key))) {
						value = (String) map.get(key);
					}
					List<Map<String, Object>> tempList = adapter.getList();
					if (tempList != null && !tempList.isEmpty()) {
						boolean first = true;
						String value_ = "";
						for (int j = 0; j < tempList.size(); j++) {
							if (!TextUtils.isEmpty((String) tempList.get(j).get(
									key))) {
								value_ = (String) tempList.get(j).get(key);
							}
							if (!TextUtils.isEmpty(value)
									&& !TextUtils.isEmpty(value_)
									&& value.equals(value_)) {
								first = false;
								break;
							}
						}
						if (first) {
							list.add(map);
						}
					} else {
						list.add(map);
					}
				} else {
					list.add(map);
				}
			}
			if (list == null || list.isEmpty() || list.size() <= 0) {
				return list;
			}
			// Adds the display keys read by the adapter and by the item click handler.
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> map = list.get(i);
				map.put("source", map.get("capture_website_name"));
				map.put("same_count", map.get("repeat_number"));
				map.put("list_show_type", "0");
				String typeTemp = (String) map.get("type");
				// Row type 1 gives detail_show_type "2", type 6 gives "3", type 5 gives "1", and
				// type 4 or any other type gives "0".
				if (CommonManager.toInt(typeTemp) == 1) {
					map.put("detail_show_type", "2");
				} else if (CommonManager.toInt(typeTemp) == 6) {
					map.put("detail_show_type", "3");
					String sourceTemp = (String) map.get("source");
					if (!TextUtils.isEmpty(sourceTemp)) {
						if (sourceTemp.equals("")) {
							map.put("wb_type", "1");
						} else if (sourceTemp.equals("")) {
							map.put("wb_type", "2");
						} else if (sourceTemp.equals("")) {
							map.put("wb_type", "3");
						}
					}
				} else if (CommonManager.toInt(typeTemp) == 4) {
					map.put("detail_show_type", "0");
				} else if (CommonManager.toInt(typeTemp) == 5) {
					map.put("detail_show_type", "1");
				} else {
					map.put("detail_show_type", "0");
					String sourceTemp = (String) map.get("source");
					if (!TextUtils.isEmpty(sourceTemp)) {
						if (sourceTemp.equals("")) {
							map.put("detail_show_type", "1");
							map.put("wb_type", "1");
						} else if (sourceTemp.equals("")) {
							map.put("detail_show_type", "1");
							map.put("wb_type", "2");
						} else if (sourceTemp.equals("")) {
							map.put("detail_show_type", "1");
							map.put("wb_type", "3");
						}
					}
				}
				// Rows with more than one similar item get "0", others "1"; for example, a
				// repeat_number of 3 gives detail_similar_open "0".
				if (CommonManager.toInt(map.get("same_count")) > 1) {
					map.put("detail_similar_open", "0");
				} else {
					map.put("detail_similar_open", "1");
				}
				list.set(i, map);
			}
		} else {
			for (int i = 0; i < mList.size(); i++) {
				Map<String, Object> map = mList.get(i);
				// Appended rows are matched on "indexId": with rows 5 and 6 already in the
				// adapter, incoming rows 6 and 7 keep only row 7.
				if (adapter != null && !mIsRefresh) {
					String key = "indexId";
					String value = "";
					if (!TextUtils.isEmpty((String) map.get(key))) {
						value = (String) map.get(key);
					}
					List<Map<String, Object>> tempList = adapter.getList();
					if (tempList != null && !tempList.isEmpty()) {
						boolean first = true;
						String value_ = "";
						for (int j = 0; j < tempList.size(); j++) {
							if (!TextUtils.isEmpty((String) tempList.get(j).get(
									key))) {
								value_ = (String) tempList.get(j).get(key);
							}
							if (!TextUtils.isEmpty(value)
									&& !TextUtils.isEmpty(value_)
									&& value.equals(value_)) {
								first = false;
								break;
							}
						}
						if (first) {
							list.add(map);
						}
					} else {
						list.add(map);
					}
				} else {
					list.add(map);
				}
			}
			if (list == null || list.isEmpty() || list.size() <= 0) {
				return list;
			}
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> map = list.get(i);
				// Copies the camel-case response keys to the names used by this fragment's adapter
				// and the item click handler.
				map.put("", map.get("indexId"));
				map.put("source", map.get("origin"));
				map.put("same_count", map.get("repeatNum"));
				map.put("title_tag", map.get("titleTag"));
				map.put("high_light", map.get("highLight"));
				map.put("title_tag", map.get("titleTag"));
				map.put("published", map.get("publishTime"));
				map.put("forwarder_id", map.get("forwarderId"));
				// Marks the row layout for this request type.
				map.put("list_show_type", "56");
				String typeTemp = (String) map.get("type");
				if (CommonManager.toInt(typeTemp) == 1) {
					map.put("detail_show_type", "2");
				} else if (CommonManager.toInt(typeTemp) == 6) {
					map.put("detail_show_type", "3");
					String sourceTemp = (String) map.get("source");
					if (!TextUtils.isEmpty(sourceTemp)) {
						if (sourceTemp.equals("")) {
							map.put("wb_type", "1");
						} else if (sourceTemp.equals("")) {
							map.put("wb_type", "2");
						} else if (sourceTemp.equals("")) {
							map.put("wb_type", "3");
						}
					}
				} else if (CommonManager.toInt(typeTemp) == 4) {
					map.put("detail_show_type", "0");
				} else if (CommonManager.toInt(typeTemp) == 5) {
					map.put("detail_show_type", "1");
				} else {
					map.put("detail_show_type", "0");
					String sourceTemp = (String) map.get("source");
					if (!TextUtils.isEmpty(sourceTemp)) {
						if (sourceTemp.equals("")) {
							map.put("detail_show_type", "1");
							map.put("wb_type", "1");
						} else if (sourceTemp.equals("")) {
							map.put("detail_show_type", "1");
							map.put("wb_type", "2");
						} else if (sourceTemp.equals("")) {
							map.put("detail_show_type", "1");
							map.put("wb_type", "3");
						}
					}
				}
				// Same rule as the first branch: more than one similar item gives "0".
				if (CommonManager.toInt(map.get("same_count")) > 1) {
					map.put("detail_similar_open", "0");
				} else {
					map.put("detail_similar_open", "1");
				}
				list.set(i, map);
			}
		}
		return list;
	}

	/**
	 * 数据处理
	 * 
	 * @param mList
	 * @return
	 */
	private List<Map<String, Object>> readData(List<Map<String, Object>> mList) {
		// Works on the given list itself and returns it, so the caller's rows get a "read" value
		// from CommonManager.getHttpRead; null or empty input returns null.
		List<Map<String, Object>> list = null;
		if (mList == null || mList.isEmpty() || mList.size() <= 0) {
			return null;
		}
		list = mList;
		for (int i = 0; i < list.size(); i++) {
			if (list == null || list.isEmpty() || list.size() < 1) {
				return list;
			}
			Map<String, Object> map = list.get(i);
			String value = (String) map.get("");
			if (!TextUtils.isEmpty(value)) {
				map.put("read", CommonManager.getHttpRead(value));
			}
			list.set(i, map);
		}
		return list;
	}

	/**
	 * Cleans and read-marks response rows on a background thread, then updates the list on the
	 * main thread. It owns its list once constructed.
	 */
	private class ResolutionDataTask extends
			AsyncTask<Integer, Integer, String> {

		private List<Map<String, Object>> list;
		private boolean isRefresh;

		public ResolutionDataTask(boolean isRefresh,
				List<Map<String, Object>> mList) {
			this.isRefresh = isRefresh;
			this.list = mList;
		}

		@Override
		protected String doInBackground(Integer... params) {
			// cleanData compares against the adapter's current rows, so the order is clean first
			// and then mark read.
			list = cleanData(isRefresh, list);
			list = readData(list);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			setData(isRefresh, list);
			// More pages remain only while page is below maxpage and this page added rows; for
			// example, page 2 of 5 with 20 rows clears isEnd, while page 5, or an empty or null
			// result, sets it.
			if (page < maxpage && list != null && !list.isEmpty()) {
				isEnd = false;
			} else {
				isEnd = true;
			}
			// Runs after isEnd is set so endNetData can add or remove the footer to match.
			endNetData();
		}
	}

	/**
	 * 数据展示
	 * 
	 * @param mIsRefresh
	 * @param mList
	 */
	public void setData(boolean mIsRefresh, List<Map<String, Object>> mList) {
		// On the first load or on a refresh, a new adapter is built and its click and scroll
		// listeners are installed again; other loads append. Clearing isRefresh here lets scroll
		// paging resume.
		if (adapter == null || mIsRefresh) {
			isRefresh = false;
			adapter = new ListAdapter(context, mList, "");
			listView.setAdapter(adapter);
			refreshListView
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// Position 0 is taken by the pull-to-refresh header, so position 1
							// maps to row 0.
							if ((arg2 > 0 && arg2 <= adapter.getList().size())) {// 下拉刷新加一
								Map<String, Object> map = adapter.getList()
										.get(arg2 - 1);
								if (map == null || map.isEmpty()) {
									return;
								}
								String detail_show_type = (String) map
										.get("detail_show_type");
								String detail_similar_open = (String) map
										.get("detail_similar_open");
								String detail_id = (String) map
										.get("");
								String high_light = (String) map
										.get("high_light");
								Intent intent = new Intent(context,
										DetailActivity.class);
								// The values go into the fragment's own argument bundle, so the
								// extras also carry what earlier taps and the launch arguments put
								// there.
								bundle.putString(
										"detail_show_type",
										detail_show_type);
								bundle.putString(
										"detail_similar_open",
										detail_similar_open);
								bundle.putString(
										"news_id",
										detail_id);
								bundle.putString(
										"high_light",
										high_light);
								bundle.putString(
										"category_id",
										category_id);
								bundle.putString(
										"keyword_id",
										keyword_id);
								bundle.putString(
										"keyword",
										keyword);
								bundle.putString(
										"search_type",
										search_type);
								bundle.putString(
										"date",
										date);
								bundle.putString(
										"origin",
										origin);
								bundle.putString(
										"order",
										order);
								bundle.putString(
										"sort",
										sort);
								bundle.putString(
										"other_options",
										other_options);
								bundle.putString(
										"duplicate_show",
										duplicate_show);
								bundle.putString(
										"start_time",
										start_time);
								bundle.putString(
										"end_time",
										end_time);
								bundle.putString(
										"newlst_select",
										newlst_select);
								intent.putExtras(bundle);
								startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
							}
						}
					});
			refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					if (adapter != null) {
						// The next page loads when no refresh is running, the adapter accepts
						// additions, more pages remain and the view is near the end; for example,
						// with 20 rows and 8 visible it fires once firstVisibleItem reaches 13.
						if (!isRefresh && page <= maxpage
								&& adapter.getAdd()
								&& firstVisibleItem >= (adapter.getCount() - visibleItemCount + 1)
								&& !isEnd) {
							page++;
							// Closes the gate so later scroll events do not request the same page
							// again; endNetData reopens it.
							adapter.setAdd(false);
							isConnect = true;
							initNetData();
						}
					}
				}
			});
		} else {
			adapter.addList(mList);
			adapter.notifyDataSetChanged();
		}
		// Only loads finished before any pull or scroll paging post listToTop; the first load
		// therefore scrolls up and schedules one refresh. pullToRefresh sets isConnect, so the
		// refresh it starts does not schedule another.
		if (!isConnect) {
			timeHandler.post(listToTop);
		}
	}

	/**
	 * Every completion path ends here: the adapter accepts additions again, the footer follows
	 * isEnd, and the pull indicator stops.
	 */
	private void endNetData() {
		if (adapter != null) {
			adapter.setAdd(true);
		}
		if (listView != null) {
			if (!isEnd && footerView == null) {
				footerView = LayoutInflater.from(context).inflate(
						R.layout.load_more, null);
				listView.addFooterView(footerView);
			}
			if (isEnd && adapter != null && footerView != null) {
				listView.removeFooterView(footerView);
				footerView = null;
			}
		}
		pullToRefreshComplete();
	}

	private void pullToRefresh() {
		if (refreshListView != null) {
			refreshListView.smoothScrollTo();
			// Stamps the pull header with the current date and time as the last update.
			String label = DateUtils.formatDateTime(context
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Resets paging to page 1 and blocks scroll paging until the new first page reports
			// more pages.
			isEnd = true;
			priority = 2;// 下拉网络请求优先级高
			isConnect = true;
			isRefresh = true;
			page = 1;
			initNetData();
		}
	}

	/**
	 * Stops the pull indicator; it is also used on paths where no request was made.
	 */
	private void pullToRefreshComplete() {
		if (refreshListView != null) {
			refreshListView.onRefreshComplete();
			refreshListView.smoothScrollBack();
		}
	}

	/**
	 * Sets the row label "radio" from "text" and the row layout type "4" in place; the same list
	 * is returned, or null when it is empty.
	 */
	private List<Map<String, Object>> cleanPlanConditionData1(
			List<Map<String, Object>> mList) {
		List<Map<String, Object>> list = null;
		if (mList == null || mList.isEmpty() || mList.size() <= 0) {
			return null;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		list = mList;
		if (list == null || list.isEmpty() || list.size() <= 0) {
			return list;
		}
		for (int i = 0; i < list.size(); i++) {
			map = list.get(i);
			map.put("radio", map.get("text"));
			map.put("list_show_type", "4");
			list.set(i, map);
		}
		return list;
	}

	private List<Map<String, Object>> cleanPlanConditionData2(
			List<Map<String, Object>> mList) {
		List<Map<String, Object>> list = null;
		if (mList == null || mList.isEmpty() || mList.size() <= 0) {
			return null;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		list = mList;
		if (list == null || list.isEmpty() || list.size() <= 0) {
			return list;
		}
		for (int i = 0; i < list.size(); i++) {
			map = list.get(i);
			// Appends the count when it is positive; for example, text "News" with num 12 gives
			// "News(12)". The label is rebuilt from "text" on every call, so counts do not stack.
			if (CommonManager.toInt(map.get("num")) > 0) {
				map.put("radio", map.get("text") + "(" + map.get("num") + ")");
			} else {
				map.put("radio", map.get("text"));
			}
			map.put("list_show_type", "4");
			list.set(i, map);
		}
		return list;
	}

	private List<Map<String, Object>> cleanPlanConditionData3(
			List<Map<String, Object>> mList) {
		List<Map<String, Object>> list = null;
		if (mList == null || mList.isEmpty() || mList.size() <= 0) {
			return null;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		list = mList;
		if (list == null || list.isEmpty() || list.size() <= 0) {
			return list;
		}
		for (int i = 0; i < list.size(); i++) {
			map = list.get(i);
			map.put("radio", map.get("text"));
			map.put("list_show_type", "4");
			list.set(i, map);
		}
		return list;
	}

	/**
	 * Cleans and binds the filter lists by task type: 0 for the initial pass over all panels, 1 to
	 * 3 for a single panel, and 4 or 5 for a rebind only. The type field shadows the fragment's
	 * request type.
	 */
	private class ResolutionPlanConditionDataTask extends
			AsyncTask<Integer, Integer, String> {

		private int type;
		private boolean isRefresh;

		public ResolutionPlanConditionDataTask(int type) {
			this.type = type;
			// Always false, so each panel's adapter is created on the first bind and later binds
			// only swap its list.
			isRefresh = false;
		}

		@Override
		protected String doInBackground(Integer... params) {
			switch (type) {
			case 0:
				list1 = cleanPlanConditionData1(list1);
				list2 = cleanPlanConditionData2(list2);
				list3 = cleanPlanConditionData3(list3);
				break;
			case 1:
				list1 = cleanPlanConditionData1(list1);
				break;
			case 3:
				list3 = cleanPlanConditionData3(list3);
				break;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			switch (type) {
			case 0:
				setPlanConditionData1(isRefresh, list1);
				setPlanConditionData2(isRefresh, list2);
				setPlanConditionData3(isRefresh, list3);
				setPlanConditionData4(isRefresh, list4);
				setPlanConditionData5(isRefresh, list5);
				// The first network request waits for this point, so the filter strings chosen in
				// the binds are in place before it is sent.
				initNetData();
				break;
			case 1:
				setPlanConditionData1(isRefresh, list1);
				break;
			case 2:
				// The source list backs the visible adapter, so it is changed on the main thread.
				list2 = cleanPlanConditionData2(list2);
				setPlanConditionData2(isRefresh, list2);
				break;
			case 3:
				setPlanConditionData3(isRefresh, list3);
				break;
			case 4:
				setPlanConditionData4(isRefresh, list4);
				break;
			case 5:
				setPlanConditionData5(isRefresh, list5);
				break;
			}
		}
	}

	/**
	 * planCondition1数据展示
	 * 
	 * @param mIsRefresh
	 * @param mList
	 */
	public void setPlanConditionData1(boolean mIsRefresh,
			List<Map<String, Object>> mList) {
		// The first call creates the adapter and click handler and applies the saved index1; later
		// calls only swap the list.
		if (planConditionAdapter1 == null || mIsRefresh) {
			isRefresh = false;
			planConditionAdapter1 = new ListAdapter(context, mList, "");
			planConditionListView1.setAdapter(planConditionAdapter1);
			planConditionListView1
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// This list has no header, so the click position is the row index.
							if (arg2 > -1
									&& arg2 <= planConditionAdapter1.getList()
											.size() - 1) {
								setCheck1(arg2);
							}
						}
					});
			// Shows the saved choice; the panel is closed at this point, so no reload follows.
			setCheck1(index1);
		} else {
			planConditionAdapter1.setList(mList);
			planConditionAdapter1.notifyDataSetChanged();
		}
	}

	/**
	 * planCondition2数据展示
	 * 
	 * @param mIsRefresh
	 * @param mList
	 */
	public void setPlanConditionData2(boolean mIsRefresh,
			List<Map<String, Object>> mList) {
		if (planConditionAdapter2 == null || mIsRefresh) {
			isRefresh = false;
			planConditionAdapter2 = new ListAdapter(context, mList, "");
			planConditionListView2.setAdapter(planConditionAdapter2);
			planConditionListView2
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							if (arg2 > -1
									&& arg2 <= planConditionAdapter2.getList()
											.size() - 1) {
								setCheck2(arg2);
							}
						}
					});
			setCheck2(index2);
		} else {
			planConditionAdapter2.setList(mList);
			planConditionAdapter2.notifyDataSetChanged();
		}
	}

	/**
	 * planCondition3数据展示
	 * 
	 * @param mIsRefresh
	 * @param mList
	 */
	public void setPlanConditionData3(boolean mIsRefresh,
			List<Map<String, Object>> mList) {
		if (planConditionAdapter3 == null || mIsRefresh) {
			isRefresh = false;
			planConditionAdapter3 = new ListAdapter(context, mList, "");
			planConditionListView3.setAdapter(planConditionAdapter3);
			planConditionListView3
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							if (arg2 > -1
									&& arg2 <= planConditionAdapter3.getList()
											.size() - 1) {
								setCheck3(arg2);
							}
						}
					});
			setCheck3(index3);
		} else {
			planConditionAdapter3.setList(mList);
			planConditionAdapter3.notifyDataSetChanged();
		}
	}

	public void setPlanConditionData4(boolean mIsRefresh,
			List<Map<String, Object>> mList) {
		setCheck4(index4);
	}

	public void setPlanConditionData5(boolean mIsRefresh,
			List<Map<String, Object>> mList) {
		setCheck5(index5);
	}

	/**
	 * 设置时间
	 */
	private void setCheck1(int index) {
		// Sets "check" to "1" on the chosen row and "0" on all others, updates date and the tab
		// label, and, when the panel is open (a user click), closes it and posts listToTop so the
		// list reloads with the new time filter.
		if (planConditionAdapter1 == null) {
			return;
		}
		List<Map<String, Object>> list = planConditionAdapter1.getList();
		if (list == null || list.isEmpty() || list.size() <= 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			if (i == index) {
				map.put("check", "1");
			} else {
				map.put("check", "0");
			}
			list.set(i, map);
		}
		planConditionAdapter1.setList(list);
		planConditionAdapter1.notifyDataSetChanged();
		if (index != -1) {
			date = "" + list1.get(index).get("value1");
			setTextText(R.id.text1,
					(String) list1.get(index).get("short_text"));
		} else {
			setTextText(R.id.text1, "");
		}
		if (show1) {
			Off(1);
			timeHandler.post(listToTop);
		}
	}

	/**
	 * 设置来源
	 */
	private void setCheck2(int index) {
		// Same steps as setCheck1, applied to the source filter and origin.
		if (planConditionAdapter2 == null) {
			return;
		}
		List<Map<String, Object>> list = planConditionAdapter2.getList();
		if (list == null || list.isEmpty() || list.size() <= 0) {
			return;
		}

		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			if (i == index) {
				map.put("check", "1");
			} else {
				map.put("check", "0");
			}
			list.set(i, map);
		}
		planConditionAdapter2.setList(list);
		planConditionAdapter2.notifyDataSetChanged();
		if (index != -1) {
			origin = "" + list2.get(index).get("value1");
			setTextText(R.id.text2,
					(String) list2.get(index).get("short_text"));
		} else {
			setTextText(R.id.text2, "");
		}
		if (show2) {
			Off(2);
			timeHandler.post(listToTop);
		}
	}

	/**
	 * Same steps as setCheck1, applied to the ordering filter, setting both order and sort.
	 */
	private void setCheck3(int index) {
		if (planConditionAdapter3 == null) {
			return;
		}
		List<Map<String, Object>> list = planConditionAdapter3.getList();
		if (list == null || list.isEmpty() || list.size() <= 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			if (i == index) {
				map.put("check", "1");
			} else {
				map.put("check", "0");
			}
			list.set(i, map);
		}
		planConditionAdapter3.setList(list);
		planConditionAdapter3.notifyDataSetChanged();
		if (index != -1) {
			order = "" + list3.get(index).get("value1");
			sort = "" + list3.get(index).get("value2");
			// The first valid call, made while binding, leaves the ordering tab label blank; later
			// choices show the option's short text.
			if (first_show) {
				setTextText(R.id.text3, "");
				first_show = false;
			} else {
				setTextText(R.id.text3,
						(String) list3.get(index).get("short_text"));
			}
		} else {
			setTextText(R.id.text3, "");
		}
		if (show3) {
			Off(3);
			timeHandler.post(listToTop);
		}
	}

	/**
	 * True until setCheck3 first runs with a valid index.
	 */
	private boolean first_show = true;

	@Override
	public void onDestroyView() {
		// Drops every pending listToTop and pullToRefresh so neither runs after the view is gone.
		timeHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	/**
	 * Bound to the thread that creates the fragment, so its runnables run on the main thread.
	 */
	public Handler timeHandler = new Handler();
	public Runnable listToTop = new Runnable() {
		@Override
		public void run() {
			if (listView != null) {
				listView.setSelection(0);
			}
			// Waits Constants.REFRESHTIME before reloading page one with the filters in force at
			// that time.
			timeHandler.postDelayed(pullToRefresh,
					Constants.REFRESHTIME);
			timeHandler.removeCallbacksAndMessages(this);
		}
	};

	public Runnable pullToRefresh = new Runnable() {
		@Override
		public void run() {
			pullToRefresh();
			timeHandler.removeCallbacksAndMessages(this);
		}
	};
}
