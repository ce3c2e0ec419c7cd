/*
 * Supplies the pages of a JazzyViewPager from a list of maps, building each page's fragment from
 * its "pager_show_type" value. One Bundle given to the constructor is filled with page-specific
 * keys and passed to the fragment factories. Every page reports POSITION_NONE, so a data change
 * rebuilds all fragments, and each created page is registered with the JazzyViewPager under its
 * position.
 */
package com.jaltero.yq.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.wj.manager.CommonManager;
import com.jaltero.widget.JazzyViewPager;
import com.jaltero.yq.activity.PrivateActivity;
import com.jaltero.yq.fragment.NewsFragment;
import com.jaltero.yq.fragment.NewsMsgFragment;
import com.jaltero.yq.fragment.PicsFragment;
import com.jaltero.yq.fragment.PrivateFragment;
import com.jaltero.yq.fragment.SearchFragment;
import com.jaltero.yq.fragment.SettingFragment;

import java.util.List;
import java.util.Map;

/**
 * 适配器
 *
 */
public class PagerAdapter extends FragmentStatePagerAdapter{
	private JazzyViewPager mJazzy;
	private Bundle bundle;
	private List<Map<String, Object>> list;
	
	/**
	 * Keeps the list and the Bundle by reference; mJazzy may be null.
	 */
	public PagerAdapter(FragmentManager fm,JazzyViewPager mJazzy,List<Map<String, Object>> list,Bundle bundle) {
		super(fm);
		this.mJazzy=mJazzy;
		this.list=list;
		this.bundle=bundle;
	}

	@Override
	public int getCount() {
		return list==null || list.isEmpty() ||list.size() <= 0 ? 0 : list.size();
	}

	@Override
	public Fragment getItem(final int position) {
		// Types 1 to 5 give news, news message, search, picture and setting fragments; any other
		// value returns null.
		int pager_show_type =CommonManager.toInt(list.get(position).get("pager_show_type"));
		PrivateFragment fragment=null;
		if(pager_show_type ==1){
			// The Bundle is shared, so keys from earlier calls stay in it; for example, a type 4
			// page's "pic" is still there when a later type 1 page is built.
			bundle.putString("group_id",(String)list.get(position).get("group_id"));
			fragment = NewsFragment.init(bundle); 
		}else if(pager_show_type ==2){
			fragment = NewsMsgFragment.init(bundle);
		}else if(pager_show_type ==3){
			fragment = new SearchFragment();
			// Stored statically so that the keyword buttons in ListAdapter can fill its field.
			PrivateActivity.searchFragment=(SearchFragment)fragment;
		}
		else if(pager_show_type ==4){
			bundle.putString("alt",(String)list.get(position).get("alt"));
			bundle.putString("pic",(String)list.get(position).get("pic"));
			bundle.putInt("position",position);
			fragment = PicsFragment.init(bundle);
		}
		else if(pager_show_type ==5){
			fragment = new SettingFragment();
		}
		return fragment;
	}
	@Override
	public int getItemPosition(Object object) {
		// Makes notifyDataSetChanged destroy and recreate every page instead of keeping the
		// existing fragments.
		return POSITION_NONE;
	}


	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		final Object obj = super.instantiateItem(container, position);

		if (mJazzy != null) {
			// Lets the JazzyViewPager find the page object for each position.
			mJazzy.setObjectForPosition(obj, position);
		}
		return obj;
	}
	
	
	/**
	 * 添加
	 */
	public void addList(List<Map<String, Object>> list){
		// Appends to the current list; call notifyDataSetChanged afterwards.
		this.list.addAll(list);
	}
	
	/**
	 * 设置
	 */
	public void setList(List<Map<String, Object>> list){
		this.list = list;
	}
	
	/**
	 * 获取
	 * @return
	 */
	public List<Map<String, Object>> getList(){
		return list;
	}
}
