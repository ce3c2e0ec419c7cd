/*
 * Background service that polls a push server on a timer and hands each returned message to
 * PushManager.push. onCreate sets up shared state and posts doTask. On every tick doTask re-times
 * the intervals by network type, fetches if push is enabled and enough time has passed, then
 * reschedules itself. Timestamps in the temp preferences throttle fetches across ticks and
 * restarts, and cleanData merges the parsed lists into one map per message.
 */
package com.jaltero.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.wj.manager.CommonManager;
import com.wj.manager.NetManager;
import com.jaltero.yq.unit.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushService extends Service {
	public Context context;
	
	/**
	 * pullTime is the timer tick and pushTime the minimum gap between fetches, both in
	 * milliseconds; every assignment keeps pullTime a tenth of pushTime.
	 */
	private long pullTime;
	private long pushTime;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
        initLoading();
        
        timeHandler.post(doTask);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
	
	private void initLoading() {
		context = this;
		// CommonManager calls made by this service use this static context, so it is set before
		// doTask is first posted.
		CommonManager.context = context;
		
		pullTime = Constants.PUSHTIME * 5L / 50L;
		pushTime = Constants.PUSHTIME;
	}

	private Handler timeHandler = new Handler();
	private Runnable doTask = new Runnable() {
		@Override
		public void run() {
			// Re-timing runs before the fetch so the throttle check uses the intervals for the
			// current network.
			setServiceTime();
			initNetData();
			timeHandler.removeCallbacksAndMessages(PushService.this.doTask);
			timeHandler.postDelayed(PushService.this.doTask, pullTime);
		}
	};
	
	private void initNetData() {
		if(PushManager.getPush()){
			if(CommonManager.loadDeviceId() && CommonManager.loadNSerialId() && CommonManager.checkNPush()) {			
				String url = CommonManager.getNPushUrl() + "?";
				String cacheName = "";
				String[][] field = {{"version",Constants.N_VERSION},{"platform",Constants.PLATFORM},{"soft_type",Constants.SOFT_TYPE},{"channel",Constants.N_CHANNEL},{"format","xml"},{"c","2006"},{"systemId",CommonManager.getNPushSystemId()},{"toId","2|" + CommonManager.getNSerialId()}};
				String[] nodeName = { "root", "item","details","params" };
				loadNetData(url, cacheName, field, nodeName);
			}
		}
	}
	
	private void loadNetData(String url, String cacheName, String[][] field, String[] nodeName) {
		// A missing timestamp reads as 0, so the first check passes; abs also lets a stored time
		// ahead of the clock pass once it is far enough away.
		long oldTime = CommonManager.toLong(CommonManager.getPreferences(CommonManager.PREFERENCES_TEMP, "pushTime", "0"));
		long nowTime = System.currentTimeMillis();
		
		if(Math.abs(nowTime - oldTime) >= pushTime) {
			// The request time is saved to pushTimeTemp and copied to pushTime only inside the
			// callback, so the gap counts from the start of the last request that got an answer.
			CommonManager.setPreferences(CommonManager.PREFERENCES_TEMP, "pushTimeTemp", "" + nowTime);
			
			NetManager netManager = NetManager.getInstance();
			netManager.getNetData(new NetManager.DataLists(){
				@Override
				public void get(boolean loadType, String loadConditionCode,String conditionCode, List<List<Map<String, Object>>> lists) {
					CommonManager.setPreferences(CommonManager.PREFERENCES_TEMP, "pushTime", CommonManager.getPreferences(CommonManager.PREFERENCES_TEMP, "pushTimeTemp", "0"));
					
					if (lists != null && !lists.isEmpty() && lists.size() >= 1) {
						// The first list carries the header with total; removing it leaves only
						// message data for cleanData.
						List<Map<String, Object>> list = lists.remove(0);
						if (list != null && !list.isEmpty() && list.size() >= 1) {
							Map<String,Object> map = list.get(0);
							if(map != null && !map.isEmpty() && !TextUtils.isEmpty((String)map.get("total")) && CommonManager.toInt(map.get("total")) > 0 && lists.size() >= 1) {
								list = cleanData(lists);
								for(int i = 0; i < list.size(); i++) {
									if (list != null && !list.isEmpty() && list.size() >= 1) {
										Map<String,Object> map2 = list.get(i);
										PushManager.push(context,map2);
									}
								}
							}
						}	
					}
				}
			}, 0, 3, true, false, url, cacheName, field, nodeName, "");
		}
	}
	
	@Override
	public void onDestroy() {
		// On destroy this instance stops polling and the stored setting is re-applied, which
		// restarts the service when push is enabled.
		timeHandler.removeCallbacks(doTask);
		PushManager.setPush(context);
		
		// The explicit broadcast makes PushReceiver run setPush again from the receiver's context.
		Intent it = new Intent(context, PushReceiver.class);  
		sendBroadcast(it);  
		
		super.onDestroy();
	}
	
	private List<Map<String, Object>> cleanData(List<List<Map<String, Object>>> lists) {
		if(lists != null && !lists.isEmpty() && lists.size() > 0) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			// Remaining lists are read in triples, one message each; a leftover list is ignored,
			// so 7 lists give 2 messages.
			for(int i = 0; i < lists.size() / 3; i++) {
				Map<String,Object> map = new HashMap<String, Object>();
				List<Map<String, Object>> tempList1 = lists.get(i * 3);
				if(tempList1 != null && !tempList1.isEmpty() && tempList1.size() >= 1) {
					map.putAll(tempList1.get(0));
				}
				List<Map<String, Object>> tempList2 = lists.get(i * 3 + 1);
				if(tempList2 != null && !tempList2.isEmpty() && tempList2.size() >= 1) {
					map.putAll(tempList2.get(0));
				}
				List<Map<String, Object>> tempList3 = lists.get(i * 3 + 2);
				if(tempList3 != null && !tempList3.isEmpty() && tempList3.size() > 0) {
					for(int j = 0; j < tempList3.size(); j++) {
						if (tempList3 != null && !tempList3.isEmpty() && tempList3.size() >= 1) {
							// Each record of the third list adds one entry from its key and value
							// fields, overwriting same-named keys from the first two lists.
							map.put((String)tempList3.get(j).get("key"), (String)tempList3.get(j).get("value"));
						}
					}
				}
				list.add(map);
			}
			return list;
		} else {
			return null;
		}
	}
	
	private void setServiceTime() {
		int netWorkType = CommonManager.getNetWorkType();
		// Network type 0 gives the shortest intervals (pushTime a quarter of PUSHTIME), 3 gives
		// half, 2 three quarters, and any other type the full PUSHTIME. Multiplying before the
		// long division means truncation happens only once.
		switch (netWorkType) {
		case 0:
			pullTime = Constants.PUSHTIME * 1L / 40L;
			pushTime = Constants.PUSHTIME * 1L / 4L;
			break;
		case 2:
			pullTime = Constants.PUSHTIME * 3L / 40L;
			pushTime = Constants.PUSHTIME * 3L / 4L;
			break;
		case 3:
			pullTime = Constants.PUSHTIME * 2L / 40L;
			pushTime = Constants.PUSHTIME * 2L / 4L;
			break;
		default:
			pullTime = Constants.PUSHTIME * 4L / 40L;
			pushTime = Constants.PUSHTIME;
			break;
		}
	}
}
