/*
 * Shows a paged, pull-to-refresh news list for one group, with an optional swipeable banner of top
 * stories above it. onCreate reads the group and type from the arguments, sets up the list and
 * calls initNetData, which asks NetManager for one page. The callback checks the status map, then
 * hands the top rows and the list rows to two AsyncTasks. These rename server keys in the
 * background and then update the banner and the adapter on the main thread. Scrolling to the end
 * fetches the next page, a pull resets paging to page 1, and a Handler chain schedules one
 * automatic refresh after the first load.
 */
package com.jaltero.yq.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.viewpagerindicator.CirclePageIndicator;
import com.wj.manager.CommonManager;
import com.wj.manager.NetManager;
import com.wj.manager.UserManager;
import com.jaltero.group.DimentionUtil;
import com.jaltero.widget.JazzyViewPager;
import com.jaltero.yq.R;
import com.jaltero.yq.activity.DetailActivity;
import com.jaltero.yq.adapter.ChildPagerAdapter;
import com.jaltero.yq.adapter.ListAdapter;
import com.jaltero.yq.unit.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsFragment extends PrivateFragment {

    /**
     * The fragment's own arguments bundle, not a copy: setTopData and the item click write extra
     * keys into it, and it is handed to the pager adapter and the detail Intent.
     */
    private Bundle bundle;
    /**
     * Comes from the arguments; 1 or 2 picks the detail screen title on click, and it is written
     * into the bundle for the banner pages.
     */
    private int type;
    private String groupId;
    private ListAdapter adapter;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View footerView;
    private JazzyViewPager viewPager;
    private ChildPagerAdapter childPagerAdapter;
    private View headerView;
    /**
     * Passed to NetManager with every request and reset to 0 on each pull.
     */
    private int priority;
    private boolean isTop;
    /**
     * True when no further page should be fetched: it blocks load-more in the scroll listener and
     * makes endNetData drop the footer.
     */
    private boolean isEnd;
    /**
     * Stays false until the first pull or load-more. While it is false, a finished load posts
     * listToTop, which schedules the automatic refresh.
     */
    private boolean isConnect;
    /**
     * True from a pull until setData builds a new adapter; while it is true the scroll listener
     * will not fetch another page.
     */
    private boolean isRefresh;
    /**
     * 1-based page to request. Load-more increments it before the request, and a failed load that
     * is not a refresh decrements it again.
     */
    private int page;
    private int pagesize;
    private String name;
    /**
     * Page count from the last successful response. A pull resets it to 1, so load-more stays off
     * until a response raises it.
     */
    private int maxpage;
    /**
     * Group id sent with the current request; the callback discards results tagged with a
     * different non-empty code.
     */
    private String loadConditionCode;

    /**
     * Copies the caller's bundle into a fresh one, so later edits to the caller's bundle do not
     * reach the arguments.
     */
    public static NewsFragment init(Bundle bundle) {
        NewsFragment newsFragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putAll(bundle);
        newsFragment.setArguments(args);
        return newsFragment;
    }

    @Override
    public View onCreate(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(inflater, container, savedInstanceState);
        // 载入视图
        parent = inflater.inflate(R.layout.news_fragment, container, false);
        // Order matters: getIntentData sets groupId before initNetData builds the request, and
        // initContent must find the list before any result arrives.
        getIntentData();
        initHeader();
        initLoading();
        initContent();
        initNetData();
        return parent;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // When the fragment is shown again, the read value of each row is looked up again by
            // id. readData returns null for an empty list, and then the adapter is left alone.
            List<Map<String, Object>> lists = readData(adapter.getList());
            if (lists != null
                    && lists.size() > 0) {
                adapter.setList(lists);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initHeader() {
        super.initHeader();
        // Hides the shared header bar and shows the news channel bar in its place.
        initVisble(R.id.header, "GONE");
        initVisble(R.id.channel_bar_news,
                "VISIBLE");
    }

    public void getIntentData() {
        bundle = this.getArguments();
        if (bundle != null) {
            // Missing keys give 0 and null, so a fragment created without group_id keeps groupId
            // null.
            type = bundle.getInt("type");
            groupId = bundle.getString("group_id");
        }
    }

    /**
     * State for the first load is page 1 of 20 rows. isConnect is false, so the first result
     * starts the automatic refresh chain, and isEnd is true, so load-more cannot fire before a
     * response sets maxpage.
     */
    private void initLoading() {
        priority = 0;
        isTop = true;
        isEnd = true;
        isConnect = false;
        isRefresh = false;
        page = 1;
        pagesize = 20;
        name = "NewsList";
    }

    private void initContent() {
        refreshListView = (PullToRefreshListView) parent
                .findViewById(R.id.list);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = refreshListView.getRefreshableView();
        // The footer is added before any adapter is set. endNetData removes it once the last page
        // is reached and inflates a new one when more pages appear.
        if (listView != null && footerView == null) {
            footerView = LayoutInflater.from(context).inflate(
                    R.layout.load_more, null);
            listView.addFooterView(footerView);
        }
        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        pullToRefresh();
                    }
                });
    }

    /**
     * Main-thread handler for the init, listToTop and pullToRefresh chain; onDestroyView clears
     * it.
     */
    public Handler timeHandler = new Handler();

    /**
     * Restores the header bars, then starts the scroll-to-top step.
     */
    public Runnable init = new Runnable() {
        public void run() {
            initHeader();
            timeHandler.post(listToTop);
            timeHandler.removeCallbacksAndMessages(init);
        }
    };

    /**
     * Jumps to the first row, then schedules a refresh after Constants.REFRESHTIME milliseconds.
     */
    public Runnable listToTop = new Runnable() {
        public void run() {
            if (listView != null) {
                listView.setSelection(0);
            }
            timeHandler.postDelayed(pullToRefresh, Constants.REFRESHTIME);
            timeHandler.removeCallbacksAndMessages(listToTop);
        }
    };

    /**
     * Runs the same reset-and-fetch as a pull by the user.
     */
    public Runnable pullToRefresh = new Runnable() {
        public void run() {
            pullToRefresh();
            timeHandler.removeCallbacksAndMessages(pullToRefresh);
        }
    };

    @Override
    public void onDestroyView() {
        // A null token removes every pending runnable, so a delayed refresh cannot run against a
        // destroyed view.
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void initNetData() {
        // Without both the device id and the serial id no request is made, and any pull spinner is
        // just stopped.
        if (CommonManager.loadDeviceId()
                && CommonManager.loadNSerialId()) {
            String url = Constants.N_HTTP_URL + "news/list.xhtml?";
            String[][] data = {
                    { "version", Constants.N_VERSION },
                    { "platform", Constants.PLATFORM },
                    { "softType", Constants.SOFT_TYPE },
                    { "channel", Constants.N_CHANNEL },
                    { "format", "xml" },
                    { "deviceId", CommonManager.getDeviceId() },
                    { "key", Constants.KEY },
                    { "appId", Constants.APP_ID },
                    { "serialId", CommonManager.getNSerialId() },
                    { "userEncode", UserManager.getNEncode() },
                    { "groupId", groupId },
                    { "page", page + "" }, { "pagesize", pagesize + "" }

            };
            // The callback reads index 0 of the result as the status map, index 1 as the news rows
            // and index 2 as the top rows.
            String[] path = { "data", "newsList", "topNewsList" };
            String param = "";
            // Remembered so the callback can tell results for this group from results tagged with
            // another code.
            loadConditionCode = groupId;
            loadNetData(url, param, data, path);
        } else {
            pullToRefreshComplete();
        }
    }

    /**
     * Sends the request and handles its callback: it accepts or rejects the result, rolls back the
     * page on failure and starts the two parsing tasks on success.
     */
    private void loadNetData(String url, String object, String[][] data,
            String[] path) {
        NetManager netManager = NetManager.getInstance();
        netManager.getNetData(new NetManager.DataLists() {

            @Override
            public void get(boolean mIsRefresh, String mLoadConditionCode,
                    String type, List<List<Map<String, Object>>> lists) {
                // A result is accepted when either code is empty or both are equal. Otherwise the
                // page counter is rolled back and the load is ended.
                if (TextUtils.isEmpty(loadConditionCode)
                        || TextUtils.isEmpty(mLoadConditionCode)
                        || loadConditionCode.equals(mLoadConditionCode)) {
                    // An empty response or an empty status map counts as a failed page: a
                    // load-more rolls page back, for example from 3 to 2, so the next scroll asks
                    // for page 3 again.
                    if (lists == null
                            || lists.isEmpty()
                            || !(lists.size() >= 1)
                            || lists.get(0) == null
                            || lists.get(0).isEmpty()
                            || lists.get(0).size() <= 0
                            || lists.get(0).get(0) == null
                            || lists.get(0).get(0).isEmpty()) {
                        if (!mIsRefresh) {
                            page = page - 1;
                        }
                        endNetData();
                        // On the very first load an empty answer still starts the scroll-to-top
                        // and automatic refresh chain.
                        if (!isConnect) {
                            timeHandler.post(listToTop);
                        }
                    } else {
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        List<Map<String, Object>> listTop = new ArrayList<Map<String, Object>>();
                        // Only status "0000" yields rows. Any other code leaves both lists empty,
                        // so the banner is dropped, and on a refresh the adapter is rebuilt with a
                        // null list.
                        if (!TextUtils.isEmpty(((String) lists.get(0).get(0)
                                .get("code")))
                                && lists.get(0).get(0).get("code")
                                        .equals("0000")) {
                            CommonManager.saveHttpResult(type);

                            // maxpage keeps its previous value when the field is missing.
                            if (!TextUtils.isEmpty((String) lists.get(0).get(0)
                                    .get("maxpage")))
                                maxpage = CommonManager.toInt(lists.get(0).get(0)
                                        .get("maxpage"));

                            if (lists.size() >= 2) {
                                list = lists.get(1);
                                if (lists.size() >= 3)
                                    listTop = lists.get(2);
                            }
                        }

                        // isTop must be set before the tasks run. endTopNetData reads it to add or
                        // drop the banner.
                        if (listTop == null || listTop.isEmpty()) {
                            isTop = false;
                        } else {
                            isTop = true;
                        }

                        // With the default serial executor the top task finishes its background
                        // work before the list task starts. Its main-thread step therefore runs
                        // first, so the banner header exists before the list is rebuilt.
                        ResolutionTopDataTask resolutionTopDataTask = new ResolutionTopDataTask(
                                mIsRefresh, listTop);
                        resolutionTopDataTask.execute();

                        ResolutionDataTask resolutionDataTask = new ResolutionDataTask(
                                mIsRefresh, list);
                        resolutionDataTask.execute();

                    }
                } else {
                    if (!mIsRefresh) {
                        page = page - 1;
                    }
                    endNetData();
                }

            }

        }, 0, priority, isConnect,isRefresh, url, object, data, path, "",
                page <= 1);
    }

    /**
     * Renames banner item keys in place to the names the pager reads, and stores each item's index
     * as position; returns null for an empty list.
     */
    private List<Map<String, Object>> cleanTopData(boolean mIsRefresh,
            List<Map<String, Object>> list) {
        if (list == null || list.isEmpty() || list.size() <= 0) {
            list = null;
        } else {
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> map = list.get(i);
                map.put("id", map.get("newsId"));
                map.put("position", i);
                
                map.put("pic", map.get("topImage"));
                map.put("source",map.get("origin"));
                map.put("published",map.get("publishTime"));
                map.put("title_tag", map.get("titleTag"));
                
                // Every item gets list_show_type 11. detail_show_type follows the numeric type: 1
                // gives 2, 6 gives 3, 4 gives 0, 5 gives 1. Any other type gives 2, unless the
                // source is one of the three microblog names, which gives 3.
                map.put("list_show_type", "11");
                String newstype = (String) map.get("type");
                if (CommonManager.toInt(newstype) == 1) {
                    map.put("detail_show_type", "2");
                } else if (CommonManager.toInt(newstype) == 6) {
                    // 微博
                    map.put("detail_show_type", "3");
                    // source was copied from origin just above, so this check reads the server's
                    // origin value.
                    String source = (String) map.get("source");
                    if (!TextUtils.isEmpty(source)) {
                        if (source.equals("新浪微博")) {
                            // wb_type 1, 2 or 3 tells the three microblog sources apart; other
                            // sources leave it unset.
                            map.put("wb_type", "1");
                        } else if (source.equals("腾讯微博")) {
                            map.put("wb_type", "2");
                        } else if (source.equals("网易微博")) {
                            map.put("wb_type", "3");
                        }
                    }
                } else if (CommonManager.toInt(newstype) == 4) {
                    map.put("detail_show_type", "0");
                } else if (CommonManager.toInt(newstype) == 5) {
                    map.put("detail_show_type", "1");
                } else {
                    map.put("detail_show_type", "2");
                    // 微博
                    String source = (String) map.get("source");
                    if (!TextUtils.isEmpty(source)) {
                        if (source.equals("新浪微博")) {
                            map.put("detail_show_type", "3");
                            map.put("wb_type", "1");
                        } else if (source.equals("腾讯微博")) {
                            map.put("detail_show_type", "3");
                            map.put("wb_type", "2");
                        } else if (source.equals("网易微博")) {
                            map.put("detail_show_type", "3");
                            map.put("wb_type", "3");
                        }
                    }
                }

                map.put("detail_similar_open", "1");
                list.set(i, map);
            }
        }
        return list;
    }

    /**
     * Renames the banner items off the main thread, then builds or removes the banner on the main
     * thread.
     */
    private class ResolutionTopDataTask extends
            AsyncTask<Integer, Integer, String> {// Params Progress Result
        private boolean isRefresh;
        private List<Map<String, Object>> list;

        public ResolutionTopDataTask(boolean isRefresh,
                List<Map<String, Object>> list) {
            this.isRefresh = isRefresh;
            this.list = list;
        }

        @Override
        protected String doInBackground(Integer... params) {
            list = cleanTopData(isRefresh, list);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // endTopNetData must run first: it creates headerView and viewPager, and setTopData
            // needs both.
            endTopNetData(isRefresh);
            setTopData(isRefresh, list);
        }
    }

    /**
     * Only a refresh rebuilds the banner; a load-more never touches it. One blank
     * news_header_fragment view is inflated per item, and ChildPagerAdapter fills the views from
     * the list and the bundle.
     */
    public void setTopData(boolean mIsRefresh, List<Map<String, Object>> list) {

        if (mIsRefresh) {
            if (list == null || list.isEmpty() || list.size() <= 0 || headerView==null) {
            } else {
                // Written into the shared arguments bundle so that ChildPagerAdapter gets the list
                // name and the type.
                bundle.putString("name", name);
                bundle.putInt("type", type);
                ArrayList<View> views = new ArrayList<View>();
                for (int i = 0; i < list.size(); i++) {
                    View childView = LayoutInflater.from(context).inflate(
                            R.layout.news_header_fragment, null);
                    views.add(childView);
                }
                childPagerAdapter = new ChildPagerAdapter(context, views, list,
                        bundle);
                viewPager.setAdapter(childPagerAdapter);
                CirclePageIndicator mIndicator = (CirclePageIndicator) headerView
                        .findViewById(R.id.indicator);
                mIndicator.setViewPager(viewPager);
            }
        }

    }

    /**
     * On a refresh, adds the banner header when top items exist and none is shown, and removes it
     * when there are none.
     */
    private void endTopNetData(boolean mIsRefresh) {
        if (mIsRefresh) {
            if (listView != null) {
                if (isTop && headerView == null) {
                    headerView = LayoutInflater.from(context).inflate(
                            R.layout.news_header, null);
                    listView.addHeaderView(headerView);

                    viewPager = (JazzyViewPager) headerView
                            .findViewById(R.id.viewpager);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager
                            .getLayoutParams();
                    params.width = DimentionUtil
                            .getScreenWidthPx(context);
                    // The banner is as wide as the screen with a 2:1 ratio; for example, 1080 px
                    // wide gives 540 px high.
                    params.height = params.width / 2;
                    viewPager.setLayoutParams(params);
                }
                // The header is removed only once an adapter exists.
                if (!isTop && adapter != null && headerView != null) {
                    listView.removeHeaderView(headerView);
                    headerView = null;
                }
            }
        }
    }

    /**
     * Prepares news rows: on load-more it drops rows whose newsId is already shown, then renames
     * keys in place for the adapter. Returns null for empty input.
     */
    private List<Map<String, Object>> cleanData(boolean mIsRefresh,
            List<Map<String, Object>> list) {
        if (list == null || list.isEmpty() || list.size() <= 0) {
            list = null;
        } else {
            // 切换不刷新 剔重
            List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> map = list.get(i);
                // Only a load-more that appends to an existing adapter is de-duplicated; a refresh
                // keeps every item because the adapter is replaced.
                if (adapter != null && !mIsRefresh) {
                    String id = "";
                    if (!TextUtils.isEmpty((String) map.get("newsId"))) {
                        id = (String) map.get("newsId");
                    }
                    List<Map<String, Object>> lists = adapter.getList();
                    if (lists == null || lists.isEmpty()) {
                        newList.add(map);
                    } else {
                        boolean isOk = true;
                        String value = "";
                        // Matches against the newsId of each shown row; an incoming item with an
                        // empty newsId is never treated as a duplicate.
                        for (int j = 0; j < lists.size(); j++) {
                            if (!TextUtils.isEmpty((String) lists.get(j).get(
                                    "newsId"))) {
                                value = (String) lists.get(j).get("newsId");
                            }
                            if (!TextUtils.isEmpty(id)
                                    && !TextUtils.isEmpty(value)
                                    && id.equals(value)) {
                                isOk = false;
                                break;
                            }
                        }
                        if (isOk) {
                            newList.add(map);
                        }
                    }
                } else {
                    newList.add(map);
                }
            }
            list = newList;

            if (list == null || list.isEmpty() || list.size() <= 0) {
            } else {
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> map = list.get(i);
                    map.put("id", map.get("newsId"));
                    // Same mapping as cleanTopData, except the picture comes from titleImage and
                    // no position is stored.
                    map.put("pic", map.get("titleImage"));
                    map.put("source", map.get("origin"));
                    map.put("published", map.get("publishTime"));
                    map.put("title_tag", map.get("titleTag"));
                    map.put("list_show_type", "11");
                    String newstype = (String) map.get("type");
                    if (CommonManager.toInt(newstype) == 1) {
                        map.put("detail_show_type", "2");
                    } else if (CommonManager.toInt(newstype) == 6) {
                        // 微博
                        map.put("detail_show_type", "3");
                        String source = (String) map.get("source");
                        if (!TextUtils.isEmpty(source)) {
                            if (source.equals("新浪微博")) {
                                map.put("wb_type", "1");
                            } else if (source.equals("腾讯微博")) {
                                map.put("wb_type", "2");
                            } else if (source.equals("网易微博")) {
                                map.put("wb_type", "3");
                            }
                        }
                    } else if (CommonManager.toInt(newstype) == 4) {
                        map.put("detail_show_type", "0");
                    } else if (CommonManager.toInt(newstype) == 5) {
                        map.put("detail_show_type", "1");
                    } else {
                        map.put("detail_show_type", "2");
                        // 微博
                        String source = (String) map.get("source");
                        if (!TextUtils.isEmpty(source)) {
                            if (source.equals("新浪微博")) {
                                map.put("detail_show_type", "3");
                                map.put("wb_type", "1");
                            } else if (source.equals("腾讯微博")) {
                                map.put("detail_show_type", "3");
                                map.put("wb_type", "2");
                            } else if (source.equals("网易微博")) {
                                map.put("detail_show_type", "3");
                                map.put("wb_type", "3");
                            }
                        }
                    }

                    map.put("detail_similar_open", "1");
                    list.set(i, map);
                }
            }
        }
        return list;
    }

    /**
     * Sets each row's read value from CommonManager.getHttpRead using its renamed id, in place;
     * rows without an id are left as they are.
     */
    private List<Map<String, Object>> readData(List<Map<String, Object>> list) {
        if (list == null || list.isEmpty() || list.size() <= 0) {
            list = null;
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list == null || list.isEmpty() || list.size() < 1) {
                } else {
                    Map<String, Object> map = list.get(i);
                    String id = (String) map.get("id");
                    if (!TextUtils.isEmpty(id)) {
                        map.put("read", CommonManager.getHttpRead(id));
                    }
                    list.set(i, map);
                }
            }

        }
        return list;
    }

    private class ResolutionDataTask extends
            AsyncTask<Integer, Integer, String> {// Params Progress Result
        private boolean isRefresh;
        private List<Map<String, Object>> list;

        public ResolutionDataTask(boolean isRefresh,
                List<Map<String, Object>> list) {
            this.isRefresh = isRefresh;
            this.list = list;
        }

        @Override
        protected String doInBackground(Integer... params) {
            list = cleanData(isRefresh, list);
            // Runs after cleanData so that id is already set when the read value is looked up.
            list = readData(list);
            return null;
        }

        // 判断页面是否结束
        @Override
        protected void onPostExecute(String result) {
            setData(isRefresh, list);
            // For example, page 1 of maxpage 3 with rows leaves isEnd false. Page 3 of 3, or an
            // empty page, sets it true and the footer is removed.
            if (page < maxpage && list != null && !list.isEmpty()) {
                isEnd=false;
            } else {
                isEnd=true;
            }
            endNetData();
        }
    }

    /**
     * Appends to the adapter on load-more. On a refresh or the first load it builds a new adapter
     * and attaches the click and scroll listeners.
     */
    public void setData(boolean mIsRefresh, List<Map<String, Object>> list) {
        if (adapter != null && !mIsRefresh) {
            adapter.addList(list);
            adapter.notifyDataSetChanged();
        } else {
            // A new adapter ends the refresh, letting the scroll listener load more again.
            isRefresh = false;
            adapter = new ListAdapter(context, list, name);
            listView.setAdapter(adapter);
            refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                        int position, long arg3) {
                    // Row 0 is the pull-to-refresh header; the banner, when shown, takes one more
                    // row. With the banner, position 2 maps to list index 0.
                    int bannerRows = headerView != null ? 1 : 0;
                    // skip the refresh header and, when shown, the top news header
                    if (position > bannerRows
                            && position <= adapter.getList().size() + bannerRows) {
                        Map<String, Object> map = adapter.getList().get(
                                position - 1 - bannerRows);
                        if (map == null || map.isEmpty()) {
                        } else {
                            String detail_show_type = (String) map
                                    .get("detail_show_type");
                            String detail_similar_open = (String) map
                                    .get("detail_similar_open");
                            String news_id = (String) map.get("id");
                            Intent intent = new Intent(context,
                                    DetailActivity.class);
                            // Detail fields go into the shared arguments bundle, so the Intent
                            // also carries group_id, type and any banner keys. Types other than 1
                            // and 2 keep whatever header_title the bundle already holds.
                            bundle.putString("detail_show_type",
                                    detail_show_type);
                            bundle.putString("detail_similar_open",
                                    detail_similar_open);
                            bundle.putString("news_id", news_id);
                            if (type == 1) {
                                bundle.putString("header_title", "资讯");
                            } else if (type == 2) {
                                bundle.putString("header_title", "舆情");
                            }
                            intent.putExtras(bundle);
                            startActivity(intent);
                            getActivity().overridePendingTransition(
                                    R.anim.push_left_in, R.anim.push_left_out);

                        }
                    }
                }
            });
            
            refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView arg0, int arg1) { }
				@Override
				public void onScroll(AbsListView view,
						int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					// adapter.getAdd() is cleared when a fetch starts and set again by endNetData,
					// so one scroll burst sends only one request.
					if (adapter != null && !isRefresh
							&& page <= maxpage
							&& adapter.getAdd()) {
						// Fires when the last rows are in view; for example, 20 items with 8
						// visible trigger at firstVisibleItem 12.
						if (firstVisibleItem >= adapter
								.getCount() - visibleItemCount
								&& !isEnd) {
							page = page + 1;
							adapter.setAdd(false);
							isConnect = true;
							initNetData();
						}
					}
				}
			});
        }
        // This is true only before the first pull or load-more.
        if (!isConnect) {
            timeHandler.post(listToTop);
        }
    }

    /**
     * Ends every load, whether it worked or not: it re-enables load-more, matches the footer to
     * isEnd and stops the refresh spinner.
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

    /**
     * Resets paging and flags to a fresh page-1 request and stamps the pull header with the
     * current date and time; does nothing before the list view exists.
     */
    private void pullToRefresh() {
        if (refreshListView != null) {
            refreshListView.smoothScrollTo();

            String label = DateUtils.formatDateTime(
                    context.getApplicationContext(),
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            priority = 0;
            isTop = true;
            isEnd = true;
            isConnect = true;
            isRefresh = true;
            page = 1;
            // maxpage 1 keeps load-more off until the response reports its page count.
            maxpage = 1;
            initNetData();
        }
    }

    /**
     * Hides the pull spinner and scrolls the list back, after both successful and failed loads.
     */
    private void pullToRefreshComplete() {
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
            refreshListView.smoothScrollBack();
        }
    }
}
