/*
 * Hosts a swipeable pager of channel pages under a channel bar, taking the channel list from the
 * "type" argument. initChannelList turns each channel into a header map that PagerAdapter uses to
 * build the pages, and initChannelBar binds the same list to the bar. The bar and the pager keep
 * each other in step: page scrolls animate the bar, page selection updates the bar and refreshes
 * news pages, and bar taps go through SetIndexObject to move the pager. The selected index is
 * saved in onSaveInstanceState and restored in onActivityCreated.
 */
package com.jaltero.yq.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wj.manager.CommonManager;
import com.jaltero.group.Channel;
import com.jaltero.group.ChannelBarBase;
import com.jaltero.group.ChannelList;
import com.jaltero.group.NewsChannelList;
import com.jaltero.group.SetIndex;
import com.jaltero.group.YuqingChannelList;
import com.jaltero.widget.MyScrollerViewPager;
import com.jaltero.yq.R;
import com.jaltero.yq.adapter.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewPagerFragment extends PrivateFragment {

    private Bundle bundle;

    private int type;

    private ChannelBarBase channelBarBase;

    private MyScrollerViewPager viewPager;

    private PagerAdapter adapter;

    private int current_channel_index = 0;
    private List<Channel> channels;
    private ArrayList<Map<String, Object>> headers;
    private int channelSize = 0;
    ChannelList channelList;
    /**
     * 初始化HEADER并回到第一页
     */
    public Handler timeHandler = new Handler();
    /**
     * Shows the channel-bar header again and jumps to page 0 without animation. Removing with init
     * as the token clears any queued messages that carry that token.
     */
    public Runnable init = new Runnable() {
        @Override
        public void run() {
            initHeader();
            viewPager.setCurrentItem(0,false);
            timeHandler.removeCallbacksAndMessages(init);
        }
    };

    /**
     * Copies the given bundle into a new arguments bundle, so later changes to the caller's bundle
     * do not reach this fragment.
     */
    public static ViewPagerFragment init(Bundle bundle) {
        ViewPagerFragment fragment = new ViewPagerFragment();
        Bundle args = new Bundle();
        args.putAll(bundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(inflater, container, savedInstanceState);
        parent = inflater.inflate(R.layout.view_pager_fragment, container, false);
        // The order is required. getIntentData sets type, which initChannelList reads, and
        // initChannelList fills channelList and headers, which the bar and the pager use.
        // initInterface needs the bar to exist already.
        getIntentData();
        initHeader();
        initChannelList();
        initChannelBar();
        initviewPager();
        initInterface();
        return parent;
    }

    @Override
    public void initHeader() {
        super.initHeader();
        initVisble(R.id.header, "GONE");
        initVisble(R.id.channel_bar_news, "VISIBLE");
    }

    /**
     * 获取父Activity参数
     */
    public void getIntentData() {
        bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
    }

    /**
     * 初始化频道元素
     */
    void initChannelBar() {
        channelBarBase = (ChannelBarBase) parent.findViewById(R.id.channel_bar_news);
        channelBarBase.setChannelList(channelList);
        channelBarBase.addChannelList();
        channelBarBase.init(context);
    }

    /**
     * 初始化频道列表（singleton）
     */
    void initChannelList() {
        // Only type 1 selects NewsChannelList. Any other value, including 0 when no arguments were
        // given, selects YuqingChannelList.
        if (type == 1) {
            channelList = NewsChannelList.getInstance(context);
        } else {
            channelList = YuqingChannelList.getInstance(context);
        }
        channelList.init();
        channels = channelList.getChannels();

        /**
         * 新闻频道组织数据
         */
        headers = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < channels.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", channels.get(i).getName());
            map.put("group_id", channels.get(i).getId());
            // A channel whose id converts to 0 gets pager_show_type "3", and every other channel
            // gets "1". For example, ids "0" and "5" give types 3 and 1. setSelector treats only
            // type 1 pages as NewsFragment.
            if (CommonManager.toInt(channels.get(i).getId()) == 0) {
                map.put("pager_show_type", "3");
            } else {
                map.put("pager_show_type", "1");
            }
            headers.add(map);
        }
        channelSize = channels.size();
    }

    private void initviewPager() {
        initviewPagerView();
    }

    public void initviewPagerView() {
        viewPager = (MyScrollerViewPager) parent.findViewById(R.id.pager);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageMargin(2);
        // The adapter receives the header list built in initChannelList and the fragment's
        // arguments bundle. Pages are held by the child fragment manager.
        adapter = new PagerAdapter(getChildFragmentManager(), viewPager, headers, bundle);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the scroll position and offset so the bar animates in step with the
                // swipe.
                channelBarBase.startAnimation(position, positionOffset);
            }

            @Override
            public void onPageSelected(int index) {
                setSelector(index);
            }
        });
    }

    public void initInterface() {
        channelBarBase.setSetIndex(new SetIndexObject());
    }

    class SetIndexObject implements SetIndex {
        @Override
        public void setIndex(int index) {
            setViewPagerSelector(index);
        }
    }

    public void setPager(int id) {
        // When there are no channels, the pager is left unchanged.
        if (channelSize != 0 && channelSize >= id) {
            viewPager.setCurrentItem(id, false);
        }
    }

    public void setSelector(int id) {
        current_channel_index = id;
        channelBarBase.setSelector(current_channel_index);
        // For type 1 pages, instantiateItem returns the page fragment. It is cast to NewsFragment,
        // and its init runnable is posted to its own timeHandler. Pages of other types are only
        // instantiated.
        if (CommonManager.toInt(headers.get(id).get("pager_show_type")) == 1) {
            NewsFragment newsFragment = (NewsFragment) adapter.instantiateItem(viewPager, current_channel_index);
            newsFragment.timeHandler.post(newsFragment.init);
        } else {
            adapter.instantiateItem(viewPager, current_channel_index);
        }
    }

    public void setViewPagerSelector(int id) {
        current_channel_index = id;
        // Called for bar taps through SetIndexObject. When the index changes, the pager's
        // onPageSelected then runs setSelector.
        viewPager.setCurrentItem(current_channel_index, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("current_channel_index", current_channel_index);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so fields such as
        // current_channel_index also survive there.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A saved index overrides the field. setPager then moves to it without animation.
        if (savedInstanceState != null) {
            current_channel_index = savedInstanceState.getInt("current_channel_index");
        }
        setPager(current_channel_index);
    }
}
