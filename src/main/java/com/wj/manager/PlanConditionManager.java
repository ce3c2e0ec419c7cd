/*
 * Holds the conditions of the current refresh plan and builds the entries for the five condition
 * drop-down lists. Five of these conditions live only in static fields for the life of the
 * process: time range, order, promotion option, post attribute and source site. The plan ID,
 * account, follow-up content, last operations, refresh flag, interval and date range go through
 * CommonManager preferences in PREFERENCES_SYS, under keys that start with "plan_condition_".
 * setPlanCondition or initData fills both sets. getList then builds the list for one condition
 * type, and getIndex finds the entry whose "key" equals that condition's current value.
 */
package com.wj.manager;

import android.content.Context;
import android.text.TextUtils;

import com.jaltero.yq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
*  设置刷新计划的条件变量，和管理刷新选择条件的下拉列表
*/
public class PlanConditionManager {

	
	/**
	 * These static fields start as null, so their getters return null until initData or
	 * setPlanCondition sets them. None of these five is written to preferences. This one is
	 * compared with the "key" entries of the type 1 list.
	 */
	private static String timeDomain;//时间范围
	
	/**
	 * Compared by getIndex with the "key" entries of the type 3 list.
	 */
	private static String orderBy;//排序
	
	/**
	 * Compared by getIndex with the "key" entries of the type 5 list.
	 */
	private static String newlstSelect;//推广选项

	/**
	 * Compared by getIndex with the "key" entries of the type 4 list.
	 */
	private static String attribute;//帖子属性
	
	/**
	 * Compared by getIndex with the "key" entries of the type 2 list.
	 */
	private static String sourceWebType;//发帖网站
	
	/** 
	 * 初始化设置刷新计划的前提条件变量值
	 * map: id 当前刷新计划的ID
	 */		
	public static void setPlanCondition(Map<String, Object> map){
		
		// Every value is cast to String before any setter runs. A non-String value under any of
		// these keys throws ClassCastException and changes nothing. A missing key gives null.
		String plan_condition_id = (String)map.get("id");
		String plan_condition_account = (String)map.get("account");
		String plan_condition_time_domain = (String)map.get("time_domain");
		String plan_condition_order_by = (String)map.get("order_by");
		String plan_condition_gentie = (String)map.get("gentie");
		String plan_condition_attribute = (String)map.get("attribute");
		String plan_condition_newlst_select = (String)map.get("newlst_select");
		String plan_condition_operate_buttoall = (String)map.get("operate_buttoall");
		String plan_condition_operate_button = (String)map.get("operate_button");
		String plan_condition_is_refresh = (String)map.get("is_refresh");
		String plan_condition_refresh_time = (String)map.get("refresh_time");
		String plan_condition_source_web_type = (String)map.get("source_web_type");
		String plan_condition_search_start_date = (String)map.get("search_start_date");
		String plan_condition_search_end_date = (String)map.get("search_end_date");
		
		// Null or empty values are skipped, so the earlier value stays. This map can replace a
		// condition but never clear it.
		if(!TextUtils.isEmpty(plan_condition_id)){
			setId(plan_condition_id);
		}
		
		if(!TextUtils.isEmpty(plan_condition_account)){
			setAccount(plan_condition_account);
		}
		
		// time_domain, order_by, attribute, newlst_select and source_web_type go to static fields.
		// All the other keys go to preferences, and the order of the setters does not matter
		// because each one writes only its own field or key.
		if(!TextUtils.isEmpty(plan_condition_time_domain)){
			setTimeDomain(plan_condition_time_domain);
		}
		
		if(!TextUtils.isEmpty(plan_condition_order_by)){
			setOrderBy(plan_condition_order_by);
		}
		
		if(!TextUtils.isEmpty(plan_condition_gentie)){
			setGentie(plan_condition_gentie);
		}
		
		if(!TextUtils.isEmpty(plan_condition_attribute)){
			setAttribute(plan_condition_attribute);
		}
		
		if(!TextUtils.isEmpty(plan_condition_newlst_select)){
			setNewlstSelect(plan_condition_newlst_select);
		}
		
		if(!TextUtils.isEmpty(plan_condition_operate_buttoall)){
			setOperateButtoall(plan_condition_operate_buttoall);
		}
		
		if(!TextUtils.isEmpty(plan_condition_operate_button)){
			setOperateButton(plan_condition_operate_button);
		}
		
		if(!TextUtils.isEmpty(plan_condition_is_refresh)){
			setIsRefresh(plan_condition_is_refresh);
		}
		
		if(!TextUtils.isEmpty(plan_condition_refresh_time)){
			setRefreshTime(plan_condition_refresh_time);
		}
		
		if(!TextUtils.isEmpty(plan_condition_source_web_type)){
			setSourceWebType(plan_condition_source_web_type);
		}
		
		if(!TextUtils.isEmpty(plan_condition_search_start_date)){
			setSearchStartDate(plan_condition_search_start_date);
		}
		
		if(!TextUtils.isEmpty(plan_condition_search_end_date)){
			setSearchEndDate(plan_condition_search_end_date);
		}
		
	}
	
	/**
	 *  得到刷新选择条件显示的的条目
	 *  @param context
	 *  @param list 所有条目
	 *  @param type 所属哪个选项
	 *	1 : 时间范围 
	 *	2 : 发帖网站
	 *	3 : 排序
	 *	4 : 帖子属性
	 *	5 : 推广选项
	 *	@return index 默认显示条目下标
	 */	
	public static int getIndex(Context context,List<Map<String, Object>> list, int type){
		// Stays empty for a type outside 1–5, which makes the method return -1 without scanning
		// the list.
		String str = "";
		switch(type){	
			case 1:
				str=getTimeDomain();
			break;
			case 2:
				str=getSourceWebType();
			break;
			case 3:
				str=getOrderBy();
			break;
			case 4:
				str=getAttribute();
			break;
			case 5:
				str=getNewlstSelect();
			break;
		}
		// A null or empty current value also returns -1. Otherwise the first entry whose "key"
		// equals the value wins. For example, with list keys ["a","b"] and a current value of "b",
		// the result is 1.
		if(!TextUtils.isEmpty(str)){
			for(int i = 0; i < list.size(); i++ ){
				if(str.equals(list.get(i).get("key"))){
					return i;
				}
			}
		}
		// -1 means there is no entry to preselect, so it must be checked before it is used as a
		// list position.
		return -1;
	}
	
	/**
	 * 得到刷新选择条件中的下拉列表所有条目
	 * @param context
	 * @param type 所属哪个选项
	 *	1 : 时间范围 
	 *	2 : 发帖网站
	 *	3 : 排序
	 *	4 : 帖子属性
	 *	5 : 推广选项
	 *	@return List
	 */
	public static List<Map<String, Object>> getList(Context context, int type){
		
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		
		String[] textArray = null;
		String[] shortTextArray = null;
		String[] keyArray = null;
		int[] value1Array = null;
		int[] value2Array = null;
		
		// type must be 1–5. Any other type leaves textArray null, and reading its length in the
		// loop below throws NullPointerException.
		switch(type){	
			case 1:
				
				textArray = context.getResources().getStringArray(R.array.time_domain_text);
				shortTextArray = context.getResources().getStringArray(R.array.time_domain_short_text);
				keyArray = context.getResources().getStringArray(R.array.time_domain_key);
				value1Array = context.getResources().getIntArray(R.array.time_domain_value);
			break;
			case 2:
				
				textArray = context.getResources().getStringArray(R.array.source_web_type_text);
				shortTextArray = context.getResources().getStringArray(R.array.source_web_type_short_text);
				keyArray = context.getResources().getStringArray(R.array.source_web_type_key);
				value1Array = context.getResources().getIntArray(R.array.source_web_type_value);
			break;
			case 3:
				
				textArray = context.getResources().getStringArray(R.array.order_by_text);
				shortTextArray = context.getResources().getStringArray(R.array.order_by_short_text);
				keyArray = context.getResources().getStringArray(R.array.order_by_key);
				value1Array = context.getResources().getIntArray(R.array.order_by_value1);
				value2Array = context.getResources().getIntArray(R.array.order_by_value2);
			break;
			case 4:
				
				textArray = context.getResources().getStringArray(R.array.attribute_text);
				shortTextArray = context.getResources().getStringArray(R.array.attribute_short_text);
				keyArray = context.getResources().getStringArray(R.array.attribute_key);
				value1Array = context.getResources().getIntArray(R.array.attribute_value);
			break;
			case 5:
				
				textArray = context.getResources().getStringArray(R.array.newlst_select_text);
				shortTextArray = context.getResources().getStringArray(R.array.newlst_select_short_text);
				keyArray = context.getResources().getStringArray(R.array.newlst_select_key);
				value1Array = context.getResources().getIntArray(R.array.newlst_select_value);
			break;
		}
		// Entry i takes position i from every array, so each array loaded for a type must be at
		// least as long as its text array. A shorter one throws ArrayIndexOutOfBoundsException.
		for(int i = 0; i < textArray.length; i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", textArray[i]);
			map.put("short_text", shortTextArray[i]);
			// getIndex compares this "key" entry with the condition's current value.
			map.put("key", keyArray[i]);
			map.put("value1", value1Array[i]);
			// Only the order type (3) loads a second value array, so only its entries carry
			// "value2". For the other types, get("value2") returns null.
			if(value2Array != null)
				map.put("value2", value2Array[i]);
			list.add(map);
		}
		return list;
	}
	
	/** 
	 * 获取当前启动的刷新计划ID
	 * @return id 当前刷新计划的ID
	 */		
	public static String getId(){
		// Defaults to "0" when no plan ID has been stored, while the other stored conditions
		// default to an empty string.
		return CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, "plan_condition_id", "0");
	}
	
	/** 
	 * 获取当前登录的帐号
	 * @return account 当前登录的帐号
	 */		
	public static String getAccount(){
		
		// Read back through CommonManager on each call rather than from a field, like every getter
		// here that is not one of the five in-memory conditions.
		return CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, "plan_condition_account", "");
	}
	
	/**
	 *  获取时间范围
	 *  @return timeDomain
	 */	
	public static String getTimeDomain(){
		// Returns null until a time range has been set through initData, setPlanCondition or
		// setTimeDomain.
		return timeDomain;
	}
	
	/**
	 *  获取排序
	 *  @return orderBy
	 */		
	public static String getOrderBy(){
		return orderBy;
	}
	
	/**
	 *  获取推广选项
	 *  @return  newlstSelect
	 */		
	public static String getNewlstSelect(){
		return newlstSelect;
	}
	
	/**
	 *  获取帖子属性
	 *  @return attribute
	 */		
	public static String getAttribute(){
		return attribute;
	}
	
	/**
	 *  获取发帖的网站类型
	 *  @return sourceWebType
	 */		
	public static String getSourceWebType(){
		return sourceWebType;
	}
	
	/**
	 *  获取跟帖的内容
	 *  @return gentie
	 */		
	public static String getGentie(){
		return CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, "plan_condition_gentie", "");
	}
	
	/**
	 *  获取定时发帖的上次操作
	 *  @return operate_buttoall
	 */		
	public static String getOperateButtoall(){
		return CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, "plan_condition_operate_buttoall", "");
	}
	
	/**
	 *  获取刷新计划的上次操作
	 *  @return operate_button
	 */		
	public static String getOperateButton(){
		return CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, "plan_condition_operate_button", "");
	}
	
	/**
	 *  获取当前刷新是否已存在
	 *  @return is_refresh
	 */		
	public static String getIsRefresh(){
		return CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, "plan_condition_is_refresh", "");
	}
	
	/**
	 *  获取刷新的时间间隔
	 *  @return refresh_time
	 */		
	public static String getRefreshTime(){
		return CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, "plan_condition_refresh_time", "");
	}
	
	/**
	 *  获取刷新计划的开始日期
	 *  @return search_start_date
	 */		
	public static String getSearchStartDate(){
		return CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, "plan_condition_search_start_date", "");
	}
	
	/**
	 *  获取刷新计划的结束日期
	 *  @return search_end_date
	 */		
	public static String getSearchEndDate(){
		return CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, "plan_condition_search_end_date", "");
	}
	
	
	
	
	/** 
	 * 设置当前启动刷新计划ID
	 * @param  id 当前刷新计划的ID
	 */		
	public static void setId(String id){
		// Written through CommonManager under the key that getId reads. The other persisted
		// setters follow the same pattern, each with its own "plan_condition_" key.
		CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "plan_condition_id", id);
	}
	
	/**
	 *  设置当前登录的帐号
	 *  @param  account
	 */		
	public static void setAccount(String account){
		CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "plan_condition_account", account);
	}
	
	/**
	 *  设置跟帖的内容
	 *  @param  strGentie
	 */	
	public static void setGentie(String strGentie){
		CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "plan_condition_gentie", strGentie);
	}
	
	/**
	 *  设置定时发帖的上次操作
	 *  @param  strButtoall
	 */	
	public static void setOperateButtoall(String strButtoall){
		CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "plan_condition_operate_buttoall", strButtoall);
	}
	
	/**
	 *  设置刷新计划的上次操作
	 *  @param  strButton
	 */	
	public static void setOperateButton(String strButton){
		CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "plan_condition_operate_button", strButton);
	}
	
	/**
	 *  设置当前刷新是否已存在
	 *  @param  strIsRefresh
	 */	
	public static void setIsRefresh(String strIsRefresh){
		CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "plan_condition_is_refresh", strIsRefresh);
	}
	
	/**
	 *  设置刷新计划的时间间隔
	 *  @param  strRefreshTime
	 */	
	public static void setRefreshTime(String strRefreshTime){
		CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "plan_condition_refresh_time", strRefreshTime);
	}
	
	
	/**
	 *  设置刷新计划的时间范围
	 *  @param  timeDomain
	 */	
	public static void setTimeDomain(String timeDomain){
		// Only assigns the static field, with nothing written to preferences, so the next getIndex
		// call with type 1 sees the change at once.
		PlanConditionManager.timeDomain = timeDomain;
	}
	
	/**
	 *  设置刷新计划的排序方式
	 *  @param  orderBy
	 */	
	public static void setOrderBy(String orderBy){
		PlanConditionManager.orderBy = orderBy;
	}
	
	/**
	 *  设置刷新计划的帖子属性
	 *  @param  attribute
	 */	
	public static void setAttribute(String attribute){
		PlanConditionManager.attribute = attribute;
	}
	
	/**
	 *  设置刷新计划的推广选项
	 *  @param  newlstSelect
	 */	
	public static void setNewlstSelect(String newlstSelect){
		PlanConditionManager.newlstSelect = newlstSelect;
	}
	
	/**
	 *  设置刷新计划的网站类型
	 *  @param  sourceWebType
	 */	
	public static void setSourceWebType(String sourceWebType){
		PlanConditionManager.sourceWebType = sourceWebType;
	}
	
	/**
	 *  设置刷新计划的开始日期
	 *  @param  search_start_date
	 */	
	public static void setSearchStartDate(String search_start_date){
		CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "plan_condition_search_start_date", search_start_date);
	}
	
	/**
	 *  设置刷新计划的结束日期
	 *  @param  search_end_date
	 */	
	public static void setSearchEndDate(String search_end_date){
		CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "plan_condition_search_end_date", search_end_date);
	}
	

	/**
	 * 初始化刷新条件的默认 变量值
	 */		
	public static void initData(Context context){
		// Only the five in-memory conditions are seeded. The map holds no other keys, so
		// setPlanCondition leaves every stored preference, including the plan ID and account, as
		// it was.
		Map<String, Object> map = new HashMap<String, Object>();
		// Each default must equal an entry in the matching key array, or getIndex returns -1 for
		// that list and nothing is preselected.
		map.put("time_domain", "today");
		map.put("order_by", "desc");
		map.put("attribute", "all");
		map.put("source_web_type", "all");
		map.put("newlst_select", "recommend");
		setPlanCondition(map);
	}
	
	
}
