/*
 * Runs the login screen. A tap validates the name and password, then posts a login request; while
 * the device or serial ids are not yet loaded, the button is disabled and the request is retried
 * every second through timeHandler. On a successful reply, LoginTask stores the user record off
 * the UI thread and appends the account to a comma-separated history that feeds the name field's
 * autocomplete. It then requests the user's group list, caches it, and either goes back or opens
 * MainActivity with intentBundle. loginBtn's enabled state spans both requests, and hisArrays is
 * shared between setData and LoginTask.
 */
package com.jaltero.yq.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.wj.manager.CommonManager;
import com.wj.manager.NetManager;
import com.wj.manager.UserManager;
import com.jaltero.group.ACache;
import com.jaltero.group.Channel;
import com.jaltero.yq.R;
import com.jaltero.yq.unit.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginActivity extends PrivateActivity {
	private EditText passwordEdit;
	private Button loginBtn;
	
	private AutoCompleteTextView nameEdit;
	/**
	 * Past login accounts, split from the stored comma-separated history in setData and read by
	 * LoginTask to decide whether to append the current account.
	 */
	private String[] hisArrays;
	private ArrayAdapter<String> adapter;
	
	/**
	 * Main-thread handler for the one-second login retry; onDestroy clears every pending post so
	 * no retry outlives the screen.
	 */
	public Handler timeHandler = new Handler();
	// retries the login request until device and serial ids are available
	private Runnable initLoginNetData = new Runnable() {
		@Override
		public void run() {
			initLoginNetData();
			timeHandler.removeCallbacksAndMessages(LoginActivity.this.initLoginNetData);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initHeader();
		initContent();
		setHeader();
		
		// These ids load here at startup, but initLoginNetData checks them again before every
		// request and retries while any of them reports false.
		CommonManager.loadDeviceId();
		CommonManager.loadYSerialId();
		CommonManager.loadNSerialId();
	}
	@Override
	protected void onResume() {
		super.onResume();
		setData(); // the latest record
	}
	@Override
	protected void onDestroy() {
		timeHandler.removeCallbacksAndMessages(null); // stop retrying once the screen is gone
		super.onDestroy();
	}
	@Override
	public void setHeader() {
		super.setHeader();
		// Only channels 551 and 552 set a title; any other value keeps the header from
		// super.setHeader.
		switch (CommonManager.toInt(Constants.N_CHANNEL)) {
		case 551:
			setText(R.id.header_center_title, "登录检察通");
			break;
		case 552:
			setText(R.id.header_center_title, "登录司法通");
			break;
		}
	}
	private void initContent() {
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The name is checked before the password, so an empty name is reported even when
				// both fields are empty; a request is sent only when both have text.
				if (TextUtils.isEmpty(getTextText(R.id.name_edit))) {
					CommonManager.showTips("用户名不可为空");
				} else if (TextUtils.isEmpty(getTextText(R.id.password_edit))) {
					CommonManager.showTips("请输入密码");
				} else {
					initLoginNetData();
				}
			}
		});
		nameEdit = (AutoCompleteTextView) findViewById(R.id.name_edit);
		nameEdit.setHint("请输入您的手机号");
		if(!TextUtils.isEmpty(UserManager.getNAccount())) 
			nameEdit.setText(UserManager.getNAccount());
		// An isReload extra also restores the stored password, so a re-login needs no typing.
		if (getIntent().getExtras() != null) {
			boolean isReload = getIntent().getExtras().getBoolean("isReload", false);
			if (isReload)
				passwordEdit.setText(UserManager.getNPassword());
		}
	}
	private void initLoginNetData() {
		String remainUrl = "";
		// The serial id is keyed on the typed name. If either load returns false, the button is
		// disabled and the Runnable calls this method again after 1000 ms; the button is
		// re-enabled only by a response callback.
		if(CommonManager.loadDeviceId() && CommonManager.loadNSerialId(getTextText(R.id.name_edit))) {
			String httpUrl = Constants.N_HTTP_URL + "user/login.xhtml?";
			// The password is never sent as typed: it goes as the MD5 of MD5SALT followed by the
			// text.
			String[][] postParams = {
				{"version", Constants.N_VERSION},
				{"platform", Constants.PLATFORM},
				{"softType", Constants.SOFT_TYPE},
				{"channel", Constants.N_CHANNEL},
				{"format", "xml"},
				{"deviceId", CommonManager.getDeviceId()},
				{"key", Constants.KEY},
				{"appId", Constants.APP_ID},
				{"serialId", CommonManager.getNSerialId(getTextText(R.id.name_edit))},
				{"username", getTextText(R.id.name_edit)},
				{"password", CommonManager.MD5Encode(Constants.MD5SALT + getTextText(R.id.password_edit))}
			};
			// The callback reads the first returned list for the status code and the second for
			// the user record.
			String[] getList = {"data", "user"};
			loadNLoginNetData(httpUrl, remainUrl, postParams, getList);
		} else {
			loginBtn.setEnabled(false);
			timeHandler.postDelayed(initLoginNetData, 1000);
		}
	}
	private void loadNLoginNetData(final String httpUrl, final String remainUrl, final String[][] postParams, final String[] getList) {
		NetManager netManager = NetManager.getInstance();
		netManager.getNetData(new NetManager.DataLists() {
			@Override
			public void get(boolean isRefresh, String loadConditionCode,
					String conditionCode, List<List<Map<String, Object>>> lists) {
				// flag becomes true only for code "0000" with a non-empty user map. In that case
				// the button stays disabled while LoginTask and the group request run; any other
				// reply re-enables it here.
				boolean flag = false;
				if(lists != null && !lists.isEmpty() && lists.size() > 0) {
					List<Map<String, Object>> infoList = lists.get(0);
					if(infoList != null && !infoList.isEmpty() && infoList.size() > 0) {
						Map<String, Object> infoMap = infoList.get(0);
						if(infoMap != null && !infoMap.isEmpty()) {
							if(!TextUtils.isEmpty((String) infoMap.get("code")) && infoMap.get("code").equals("0000")){
								flag = true;
								if(lists.size() > 1) {
									List<Map<String, Object>> list = lists.get(1);
									if(list != null && !list.isEmpty() && list.size() > 0) {
										Map<String, Object> map = list.get(0);
										if(map != null && !map.isEmpty()) {
											LoginTask loginTask = new LoginTask(map);
											loginTask.execute();
										} else {
											flag = false;
										}
									} else {
										flag = false;
									}
								} else {
									flag = false;
								}
							}
						}
					}
				}
				if(!flag)
					loginBtn.setEnabled(true);
			}
		}, 0, 2, true, false, httpUrl, remainUrl, postParams, getList, "");
	}

	private class LoginTask extends AsyncTask<Integer, Integer, String> {
		private Map<String, Object> map;
		public LoginTask(Map<String, Object> map) {
			this.map = map;
		}
		@Override
		protected String doInBackground(Integer... params) {
			// The map is marked as logged in and given the typed password before it becomes the
			// stored user.
			map.put("userLoginStatus", "1");
			int tempFlag = CommonManager.toInt(map.get("isTempPasswordLoginFlag"));
			// tempFlag rides in intentBundle to MainActivity when the group request succeeds.
			intentBundle.putInt("tempFlag", tempFlag);
			map.put("userPassword", getTextText(R.id.password_edit));
			UserManager.setNUser(map);
			
			// With no history yet, the current account seeds it. Otherwise the account is appended
			// only if it is not among the scanned entries.
			if(TextUtils.isEmpty(UserManager.getNLoginAccount())) {
				UserManager.setNLoginAccount(UserManager.getNAccount());
			} else {
				if(hisArrays != null && hisArrays.length > 0) {
					int length  = 0;
					// With 25 entries, only the first 19 are scanned and rebuilt, so later ones
					// are dropped and the new account makes 20; with 20 or fewer, all are scanned.
					// For example, history "a,b" with account "c" saves "a,b,c", while account "b"
					// breaks out and leaves the history unchanged.
					if(hisArrays.length >20) {
						length = 19;
					} else {
						length = hisArrays.length;
					}
					Boolean flag = true;
					String user_login_account = "";
					if(length > 0) {
						for(int i=0;i<length;i++) {
							if(UserManager.getNAccount().equals(hisArrays[i])) {
								flag = false;
								break;
							}
							if(i == 0) {
								user_login_account = hisArrays[i];
							} else {
								user_login_account += "," + hisArrays[i];
							}
						}
					}
					if(flag){
						UserManager.setNLoginAccount(user_login_account + "," + UserManager.getNAccount());
					}
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(String info) {
			// Refreshes the autocomplete with the updated history, then fetches the groups.
			setData();
			
			initTypeNetData2();
		}
	}
	/**
	 * If the stored history is empty, hisArrays keeps its previous value and no new adapter is
	 * set.
	 */
	public void setData() {
		String user_login_account = UserManager.getNLoginAccount();
		if(!TextUtils.isEmpty(user_login_account))
			hisArrays = user_login_account.split(",");
		if(hisArrays != null && hisArrays.length > 0) {
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, hisArrays);
			nameEdit.setAdapter(adapter);
			// Suggestions appear after one character. The touch listener reopens the drop-down
			// when the field already has text and returns false so normal touch handling still
			// runs.
			nameEdit.setThreshold(1);
			nameEdit.setDropDownVerticalOffset(0);
			nameEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					AutoCompleteTextView view = (AutoCompleteTextView)v;
					if(adapter.getCount() > 0 && nameEdit.getText().length() > 0) {
						view.showDropDown();
					}
					return false;
				}
			});
		}
	}
	//group
	private void initTypeNetData2() {
		String remainUrl = "";
		// This request also needs pushNEncode; if any check fails, nothing is sent and, unlike
		// login, no retry is scheduled.
		if(CommonManager.loadDeviceId() && CommonManager.loadNSerialId() && CommonManager.pushNEncode()) {
			String httpUrl = Constants.N_HTTP_URL + "group/userGroup.xhtml?";
			String[][] postParams = {
				{"version", Constants.N_VERSION},
				{"platform", Constants.PLATFORM},
				{"softType", Constants.SOFT_TYPE},
				{"channel", Constants.N_CHANNEL},
				{"format", "xml"},
				{"deviceId", CommonManager.getDeviceId()},
				{"key", Constants.KEY},
				{"appId", Constants.APP_ID},
				{"serialId", CommonManager.getNSerialId()},
				{"userEncode", UserManager.getNEncode()},
				{"plateId", "1002"}
			};
			String[] getList = {"data", "groupList"};
			// Type 3 is not 1, so setTypeData stores the groups under "list2" and in
			// CommonManager.list2.
			loadTypeNetData(3, httpUrl, remainUrl, postParams, getList);
		}
	}
	private void loadTypeNetData(final int type, final String httpUrl, final String remainUrl, final String[][] postParams, final String[] getList) {
		NetManager netManager = NetManager.getInstance();
		netManager.getNetData(new NetManager.DataLists() {
			@Override
			public void get(boolean isRefresh, String loadConditionCode,
					String conditionCode, List<List<Map<String, Object>>> lists) {
				if(lists != null && !lists.isEmpty() && lists.size() > 0) {
					List<Map<String, Object>> infoList = lists.get(0);
					if(infoList != null && !infoList.isEmpty() && infoList.size() > 0) {
						Map<String, Object> infoMap = infoList.get(0);
						if(infoMap != null && !infoMap.isEmpty()) {
							List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
							if(!TextUtils.isEmpty((String) infoMap.get("code")) && infoMap.get("code").equals("0000")){
								// The conditionCode of a successful reply is saved.
								CommonManager.saveHttpResult(conditionCode);
								if(lists.size() > 1) {
									list = lists.get(1);
									list = cleanTypeData(list);
									setTypeData(type, list);
								}
								
								// An "end" value of 1 in intentBundle returns to the caller; any
								// other value opens MainActivity with the bundle, including
								// tempFlag.
								if(intentBundle.getInt("end") == 1){
									back();
								}else{
									Intent intent = new Intent(context, MainActivity.class);
									intent.putExtras(intentBundle);
									end(intent);
								}
							}
						}
					}
				}
				// Reached after every reply, successful or not, so the button is usable again.
				loginBtn.setEnabled(true);
			}
		}, 0, 2, true, false, httpUrl, remainUrl, postParams, getList, "");
	}
	/**
	 * Edits the maps in place, copying groupId into "id" and a non-empty groupName into "name". A
	 * null or empty list returns null.
	 */
	private List<Map<String, Object>> cleanTypeData(List<Map<String, Object>> list) {
		if(list != null && !list.isEmpty() && list.size() > 0) {
			for(int i=0;i<list.size();i++) {
				Map<String, Object> map = list.get(i);
				map.put("id", map.get("groupId"));
				String groupName = (String) (map.get("groupName"));
				if(!TextUtils.isEmpty(groupName)) {
					map.put("name", groupName);
				}
				list.set(i, map);
			}
		} else {
			list = null;
		}
		return list;
	}
	public void setTypeData(int type, List<Map<String, Object>> list) {		
		ACache mCache = ACache.get(context);
		// The maps become Channel objects before caching; only type 1 goes to "list1".
		List<Channel> channelList = CommonManager.mapListToClassList(list, Channel.class);
		if(type == 1)
			mCache.put("list1", (Serializable)channelList);
		else {
			mCache.put("list2", (Serializable)channelList);
			CommonManager.list2 = channelList;
		}
	}
}
