/*
 * Search screen that keeps a history of keywords in the "search" table and shows it in a list
 * filtered by the text being typed. Every action goes through SaveDataTask: it saves any submitted
 * keyword and reloads up to 10 matching rows off the main thread. It then refreshes the list and,
 * for a submitted keyword, opens PlanActivity with the keyword and a search type. Plain, precision
 * and fuzzy searches store types 0, 1 and 2, which a tap on a history row replays. A layout
 * listener on the activity treats a large drop in this view's height as the soft keyboard and
 * hides the delete button and footer while it is up.
 */
package com.jaltero.yq.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.wj.manager.CommonManager;
import com.wj.manager.DbManager;
import com.wj.manager.HtmlManager;
import com.jaltero.yq.R;
import com.jaltero.yq.activity.PlanActivity;
import com.jaltero.yq.adapter.ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFragment extends PrivateFragment {
	public EditText keywordEdit;
	private Button searchBtn;
	private Button searchFuzzyBtn;
	private Button searchPrecisionBtn;
	private Button delBtn;
	private ListView listView;
	private ListAdapter adapter;
	/**
	 * Set only by initLoading, which must run before any task touches the database.
	 */
	private String table;
	/**
	 * First positive height of the fragment view; it is the baseline for keyboard detection.
	 */
	private int parentHeight;
	/**
	 * True while the delete button and footer are shown, so that each keyboard transition acts
	 * only once.
	 */
	private Boolean show;
	/**
	 * Written on the main thread by the text watcher and read by loadLocalData on the background
	 * thread, which is why it is volatile.
	 */
	private volatile String filterText = "";
	/**
	 * Kept so that onDestroyView can detach it from the activity's view.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	public Handler timeHandler = new Handler();
	/**
	 * When run, it reapplies the header and reloads the history list without saving anything.
	 */
	public Runnable init = new Runnable() {
		public void run() {
			initHeader();
			SaveDataTask task = new SaveDataTask(null, null, null);
			task.execute();
		}
	};

	public View onCreate(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState) {
		super.onCreate(inflater, group, savedInstanceState);
		// Replaces the parent set by the superclass with this screen's layout. initLoading runs
		// before the first task because the task needs table, and so does initContent, because
		// onPostExecute uses listView and the buttons.
		parent = inflater.inflate(R.layout.search_fragment, group, false);
		initLoading();
		// 初始化顶部
		initHeader();
		// 初始化内容
		initContent();
		SaveDataTask task = new SaveDataTask(null, null, null);
		task.execute();
		return parent;
	}

	public void initHeader() {
		super.initHeader();

		// These run after the superclass settings, so they override them.
		initVisble(R.id.header, "GONE");
		initVisble(R.id.channel_bar_news, "VISIBLE");
	}

	private void initLoading() {
		table = "search";
		show = true;
	}

	private void onSearchClick() {
		String keyword = keywordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			keywordEdit.requestFocus();
		} else {
			// Clearing the edit fires afterTextChanged, which starts its own task with an empty
			// filter alongside the save task below.
			keywordEdit.setText("");
			searchBtn.setEnabled(false);

			// 保存
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> listItem;

			listItem = new HashMap<String, Object>();
			listItem.put("title", keyword);
			// Type 0 marks a plain search, and setData's click handler reads it back to repeat the
			// same kind. The task gets a null search type.
			listItem.put("type", 0);
			list.add(listItem);

			SaveDataTask task = new SaveDataTask(null, keyword, list);
			task.execute();
		}
	}

	private void onSearchFuzzyClick() {
		String keyword = keywordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			keywordEdit.requestFocus();
		} else {
			keywordEdit.setText("");
			searchFuzzyBtn.setEnabled(false);
			searchPrecisionBtn.setEnabled(false);

			// 保存
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> listItem;

			listItem = new HashMap<String, Object>();
			listItem.put("title", keyword);
			// Type 2 pairs with search type "2". Both search buttons stay disabled until
			// onPostExecute re-enables them.
			listItem.put("type", 2);
			list.add(listItem);

			SaveDataTask task = new SaveDataTask("2", keyword, list);
			task.execute();
		}
	}

	private void onSearchPrecisionClick() {
		String keyword = keywordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			keywordEdit.requestFocus();
		} else {
			keywordEdit.setText("");
			searchFuzzyBtn.setEnabled(false);
			searchPrecisionBtn.setEnabled(false);

			// 保存
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> listItem;

			listItem = new HashMap<String, Object>();
			listItem.put("title", keyword);
			// Type 1 pairs with search type "1", matching case 1 in setData's click handler.
			listItem.put("type", 1);
			list.add(listItem);

			SaveDataTask task = new SaveDataTask("1", keyword, list);
			task.execute();
		}
	}

	private void initContent() {
		keywordEdit = (EditText) parent.findViewById(R.id.keyword_edit);
		keywordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(final Editable arg0) {
				// Each edit starts a task, and the filter is read when the task runs, not when it
				// is created.
				filterText = arg0.toString().trim();
				// 搜索快捷
				SaveDataTask task = new SaveDataTask(null, null, null);
				task.execute();
			}
		});

		// 查询
		searchBtn = (Button) parent.findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSearchClick();
			}
		});

		// 模糊查询
		searchFuzzyBtn = (Button) parent.findViewById(R.id.search_fuzzy_btn);
		searchFuzzyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSearchFuzzyClick();
			}
		});

		// 精确查询
		searchPrecisionBtn = (Button) parent
				.findViewById(R.id.search_precision_btn);
		searchPrecisionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSearchPrecisionClick();
			}
		});

		delBtn = (Button) parent.findViewById(R.id.del_btn);
		delBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				delBtn.setEnabled(false);

				DelDataTask task = new DelDataTask();
				task.execute();
			}
		});

		listView = (ListView) parent.findViewById(R.id.list);

		View root = getActivity().findViewById(R.id.main);
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Example: with parentHeight 1200 and a current height of 700 the
						// difference is 500, at least 128, so the keyboard counts as shown. Back
						// at 1200 the difference is 0, and the views return.
						if (parent.getHeight() > 0 && parentHeight == 0) {
							parentHeight = parent.getHeight();
						}
						int height = parentHeight - parent.getHeight();
						if (show && (height >= 128)) {// 键盘显示
							show = false;
							initVisble(R.id.del_btn, "GONE");
							initVisble(R.id.footer, "GONE");
						}
						if (!show && (height < 128)) {// 键盘隐藏
							show = true;
							initVisble(R.id.del_btn, "VISIBLE");
							initVisble(R.id.footer, "VISIBLE");
						}
					}
				});

		initVisble(R.id.search_layout, "VISIBLE");
		initVisble(R.id.search_layout_line, "VISIBLE");
		initVisble(R.id.search_btn, "GONE");
	}

	@Override
	public void onDestroyView() {
		// The listener is on the activity's view, not on this fragment's, so it is removed here
		// before the fragment's view goes away.
		getActivity().findViewById(R.id.main).getViewTreeObserver()
				.removeGlobalOnLayoutListener(layoutListener);
		super.onDestroyView();
	}

	/**
	 * Returns null for a null or empty list. Each item is looked up by its title after HTML
	 * conversion, as it is stored. Titles not found are inserted and found ones updated
	 * in one batch each. An item whose query returns a null cursor is skipped and left out of the
	 * result.
	 */
	public List<Map<String, Object>> saveData(List<Map<String, Object>> list) {
		if (list == null || list.isEmpty() || list.size() <= 0) {
			return null;
		}
		DbManager dbManager = new DbManager(context);

		List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> listInsert = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> listupdate = new ArrayList<Map<String, Object>>();
		Cursor cursor;

		for (int i = 0; i < list.size(); i++) {
			cursor = dbManager.getDatabase().query(table, null, "title = ?",
					new String[] { HtmlManager.getInstance().toHtml(list.get(i).get("title") + "") },
					null, null, null);
			if (cursor != null) {
				Map<String, Object> map = list.get(i);

				String key = "title";
				String value = HtmlManager.getInstance().toHtml(map.get(key) + "");
				map = setMap(map, key, value);

				// Zero rows means a new title, which goes to the insert batch; otherwise the item
				// goes to the update batch.
				if (cursor.getCount() == 0) {
					listInsert.add(map);
				} else {
					cursor.moveToNext();
					listupdate.add(map);
				}
				list1.add(map);
				cursor.close();
			}
		}

		// The batch calls are skipped when there is nothing to send.
		if (listInsert.size() >= 1) {
			dbManager.insertTotal(table, listInsert);
		}
		if (listupdate.size() >= 1) {
			dbManager.updateTotal(table, listupdate);
		}

		dbManager.close();

		return list1;
	}

	/**
	 * Runs on the background thread. Reads at most 10 rows whose title contains the current text
	 * (kept in filterText by the text watcher on the main thread),
	 * passing "id" as the ordering column. Each row is tagged list_show_type "2" for the adapter.
	 */
	public List<Map<String, Object>> loadLocalData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		DbManager dbManager = new DbManager(context);

		// The cleaned text is joined into the LIKE clause. An empty filter gives '%%', which
		// matches every title, so the list then shows up to 10 rows from the whole history.
		String keyword = dbManager.cleanSql(filterText);

		// 读取
		Cursor cursor = dbManager.query(table, "title like '%" + keyword + "%'",
				10, "id");
		// A null or empty cursor yields an empty list, never null.
		if (cursor != null && cursor.getCount() != 0) {
			String id;
			String title;
			String type;

			while (cursor.moveToNext()) {
				id = dbManager.getString(cursor, "id");
				title = dbManager.getString(cursor, "title");
				type = dbManager.getString(cursor, "type");

				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("list_show_type", "2");

				listItem.put("id", id);
				listItem.put("title", title);
				listItem.put("type", type);

				list.add(listItem);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		dbManager.close();

		return list;
	}

	public void delData() {
		DbManager dbManager = new DbManager(context);

		dbManager.del(table);

		dbManager.close();
	}

	public void setData(List<Map<String, Object>> list) {
		// The first call builds the adapter and the click handler; later calls only swap in the
		// new list.
		if (adapter == null) {
			adapter = new ListAdapter(context, list, "");
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Positions outside the adapter's current list are ignored.
					if (arg2 > -1 && arg2 <= adapter.getList().size() - 1) {
						Map<String, Object> map = adapter.getList().get(arg2);

						if (map == null || map.isEmpty()) {
							return;
						}

						String keyword = (String) map.get("title");
						int type = CommonManager.toInt(map.get("type"));

						if (TextUtils.isEmpty(keyword)) {
							return;
						}

						// The text is set before dispatching because each search method reads the
						// keyword back from the edit. Example: a row with type "1" gives 1 through
						// CommonManager.toInt and runs a precise search. A type other than 0, 1 or
						// 2 only fills the edit.
						keywordEdit.setText(keyword);
						keywordEdit.setSelection(keywordEdit.getText()
								.length());
						switch (type) {
						case 0:
							onSearchClick();
							break;

						case 1:
							onSearchPrecisionClick();
							break;

						case 2:
							onSearchFuzzyClick();
							break;
						}

					}
				}
			});
		} else {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
	}

	private class SaveDataTask extends AsyncTask<Integer, Integer, String> {

		private List<Map<String, Object>> listAll;
		private List<Map<String, Object>> list;
		private String search_type;
		private String keyword;

		public SaveDataTask(String search_type, String keyword,
				List<Map<String, Object>> list) {
			this.list = list;
			this.search_type = search_type;
			this.keyword = keyword;
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Saving before loading lets a just-submitted keyword appear in the refreshed list.
			// saveData returns at once for the null list passed by filter and reload tasks.
			saveData(list);
			listAll = loadLocalData();

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The search screen was left: the keyword is saved, there is nothing to show.
			if (!isAdded()) {
				return;
			}
			setData(listAll);

			// Only a task carrying a submitted keyword opens PlanActivity; filter and reload tasks
			// just refresh the list. A plain search passes a null search_type.
			if (!(list == null || list.isEmpty() || list.size() <= 0)) {
				Intent intent = new Intent(context, PlanActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("keyword", keyword);
				bundle.putString("search_type", search_type);
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}

			searchFuzzyBtn.setEnabled(true);
			searchPrecisionBtn.setEnabled(true);
		}
	}

	private class DelDataTask extends AsyncTask<Integer, Integer, String> {

		private List<Map<String, Object>> listAll;

		@Override
		protected String doInBackground(Integer... params) {
			// The list is reloaded with the current filter after deleting, so the view reflects
			// the deletion.
			delData();
			listAll = loadLocalData();

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			setData(listAll);

			delBtn.setEnabled(true);
		}
	}
}
