/*
 * Lets the signed-in user view and change their email. The screen fills from UserManager, fetches
 * the user detail from the server, and posts the edited email back on save. A snapshot of the
 * email and phone fields is taken after the screen fills and again after the detail arrives, so
 * leaving can detect unsaved edits and open a dialog offering to leave or save. Saving disables
 * the header button until the reply comes back. A success stores the returned user and closes the
 * page; any other reply re-enables the button.
 */
package com.jaltero.yq.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.wj.manager.CommonManager;
import com.wj.manager.NetManager;
import com.wj.manager.UserManager;
import com.jaltero.yq.R;
import com.jaltero.yq.unit.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * (个人信息修改页)
 */
public class UpdateImActivity extends PrivateActivity {
	/**
	 * Built in initDialog before the header listeners exist, because onBackPressed can reach it
	 * through onLeftClick.
	 */
	private AlertDialog dialog;
	/**
	 * The field contents at the last load, compared with getCheck when the user leaves.
	 */
	private String check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_im);
		// The dialog must exist before any back press, and initHeader must run before a save
		// because it assigns the rightBtn that initSaveNetData disables.
		initDialog();
		initHeader();
		setHeader();
		// initContent takes the first snapshot before the network detail overwrites the fields.
		initContent();
		initGetNetData();
	}

	@Override
	public void onBackPressed() {
		onLeftClick();
	}

	/**
	 * 初始化头部
	 */
	@Override
	public void initHeader() {
		super.initHeader();
		initVisble(R.id.header_right_btn, "VISIBLE");
		initRightClick();
	}

	/**
	 * 初始化返回监听
	 */
	@Override
	public void initLeftClick() {
		leftBtn = (Button) findViewById(R.id.header_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLeftClick();
			}
		});
	}

	/**
	 * 设置头部
	 */
	@Override
	public void setHeader() {
		super.setHeader();
		setText(R.id.header_center_title, "修改个人资料");
		setBtnText(R.id.header_right_btn, "保存");
	}

	/**
	 * 返回键逻辑
	 */
	private void onLeftClick() {
		String check = getCheck();
		if (!TextUtils.isEmpty(check)) {
			if (TextUtils.isEmpty(check) || !check.equals(this.check)) {
				dialog.show();
				return;
			}
		}
		// With unchanged fields the page closes with RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		back();
	}

	/**
	 * 校验邮箱后提交修改
	 */
	private void onRightClick() {
		// An empty email skips the format check and is submitted as is; only non-empty text must
		// pass CommonManager.isEmail.
		if (!TextUtils.isEmpty(getEditText(R.id.email_edit)) && !CommonManager.isEmail(getEditText(R.id.email_edit))) {
			CommonManager.showTips("邮箱格式不正确");
			return;
		} else {
			initSaveNetData();
		}
	}

	/**
	 * 初始化提交监听
	 */
	private void initRightClick() {
		rightBtn = (Button) findViewById(R.id.header_right_btn);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightClick();
			}
		});
	}

	/**
	 * 初始化内容
	 */
	private void initContent() {
		setText(R.id.user, "欢迎您，" + UserManager.getNAccount());
		setEditText(R.id.email_edit, UserManager.getNEmail());
		// The phone row is hidden, but phone_edit is still filled from the detail reply and read
		// by getCheck.
		initVisble(R.id.phone_layout, "GONE");
		initVisble(R.id.phone_line, "GONE");
		check = getCheck();
	}

	/**
	 * 获取网络数据
	 */
	private void initGetNetData() {
		String suffix = "";// 网络访问参数
		// Without a device id, number serial id and pushNEncode, nothing is fetched and the fields
		// keep the values from UserManager.
		if (CommonManager.loadDeviceId() && CommonManager.loadNSerialId() && CommonManager.pushNEncode()) {
			String n_url = Constants.N_HTTP_URL + "auth/user/detail.xhtml?";// 访问接口
			// 必要参数
			String[][] infos = new String[][] { { "version", Constants.N_VERSION }, { "platform", Constants.PLATFORM }, { "softType", Constants.SOFT_TYPE },
					{ "channel", Constants.N_CHANNEL }, { "format", "xml" }, { "deviceId", CommonManager.getDeviceId() }, { "key", Constants.KEY },
					{ "appId", Constants.APP_ID }, { "serialId", CommonManager.getNSerialId() }, { "userEncode", UserManager.getNEncode() } };
			String[] keys = new String[] { "data", "user" };// 解析路径
			loadNGetNetData(n_url, suffix, infos, keys);
		}
	}

	/**
	 * 调用NetManager读取用户详细信息
	 * 
	 * @param n_url
	 *            链接
	 * @param suffix
	 *            后缀名
	 * @param infos
	 *            网络参数
	 * @param keys
	 *            解析路径
	 */
	private void loadNGetNetData(String n_url, String suffix, String[][] infos, String[] keys) {
		// 获取NetManager对象
		NetManager netManager = NetManager.getInstance();
		netManager.getNetData(new NetManager.DataLists() {
			@Override
			public void get(boolean isCache, String code, String httpCode, List<List<Map<String, Object>>> datas) {
				if (datas != null && !datas.isEmpty() && datas.size() >= 1) {
					List<Map<String, Object>> list = datas.get(0);
					if (list != null && !list.isEmpty() && list.size() > 0) {
						Map<String, Object> map = list.get(0);
						if (map != null && !map.isEmpty() && !TextUtils.isEmpty((String) map.get("code")) && map.get("code").equals("0000")) {
							if (datas.size() >= 2) {
								List<Map<String, Object>> temp = datas.get(1);
								if (temp != null && !temp.isEmpty() && temp.size() > 0) {
									Map<String, Object> map1 = temp.get(0);
									if (map1 != null && !map1.isEmpty()) {
										// The current login status and password are put into the
										// reply map before setNUser, so the stored user keeps
										// them.
										map1.put("userLoginStatus", UserManager.getNLoginStatus());
										map1.put("userPassword", UserManager.getNPassword());
										UserManager.setNUser(map1);
										setEditText(R.id.email_edit, (String) map1.get("email"));
										setEditText(R.id.phone_edit, (String) map1.get("mobile"));
										// Retaken after the fields are overwritten, so fetched
										// values do not count as unsaved edits.
										check = getCheck();
									}
								}
							}
						}
					}
				}
			}
		}, 0, 2, true, false, n_url, suffix, infos, keys, "");
	}

	/**
	 * 保存个人资料
	 */
	private void initSaveNetData() {
		String suffix = "";// 网络访问参数
		if (CommonManager.loadDeviceId() && CommonManager.loadNSerialId() && CommonManager.pushNEncode()) {
			// Disabled before sending to block repeat saves; the callback re-enables it on every
			// path except success.
			rightBtn.setEnabled(false);
			String n_url = Constants.N_HTTP_URL + "auth/user/modify.xhtml?";// 访问接口
			// 必要参数
			String[][] infos = new String[][] { { "version", Constants.N_VERSION }, { "platform", Constants.PLATFORM }, { "softType", Constants.SOFT_TYPE },
					{ "channel", Constants.N_CHANNEL }, { "format", "xml" }, { "deviceId", CommonManager.getDeviceId() }, { "key", Constants.KEY },
					{ "appId", Constants.APP_ID }, { "serialId", CommonManager.getNSerialId() }, { "userEncode", UserManager.getNEncode() },
					{ "mobile", UserManager.getNAccount() }, { "email", getEditText(R.id.email_edit) } };
			String[] keys = new String[] { "data", "user" };// 解析路径
			loadNSaveNetData(n_url, suffix, infos, keys);
		}
	}

	/**
	 * 调用NetManager提交个人资料修改
	 * 
	 * @param n_url
	 *            链接
	 * @param suffix
	 *            后缀名
	 * @param infos
	 *            网络参数
	 * @param keys
	 *            解析路径
	 */
	private void loadNSaveNetData(String n_url, String suffix, String[][] infos, String[] keys) {
		// 获取NetManager对象
		NetManager netManager = NetManager.getInstance();
		netManager.getNetData(new NetManager.DataLists() {
			@Override
			public void get(boolean isCache, String code, String httpCode, List<List<Map<String, Object>>> datas) {
				if (datas != null && !datas.isEmpty() && datas.size() >= 1) {
					List<Map<String, Object>> list = datas.get(0);
					if (list != null && !list.isEmpty() && list.size() > 0) {
						Map<String, Object> map = list.get(0);
						if (map != null && !map.isEmpty() && !TextUtils.isEmpty((String) map.get("code")) && map.get("code").equals("0000")) {
							CommonManager.showTips("修改成功");
							if (datas.size() >= 2) {
								List<Map<String, Object>> temp = datas.get(1);
								if (temp != null && !temp.isEmpty() && temp.size() > 0) {
									Map<String, Object> map1 = temp.get(0);
									if (map1 != null && !map1.isEmpty()) {
										map1.put("userLoginStatus", UserManager.getNLoginStatus());
										map1.put("userPassword", UserManager.getNPassword());
										UserManager.setNUser(map1);
									}
								}
							}
							// Success closes the page and returns before the button is re-enabled.
							back();
							return;
						}
					}
				}
				// Reached on a missing reply, a missing status map or any code other than "0000".
				rightBtn.setEnabled(true);
			}
		}, 0, 3, true, false, n_url, suffix, infos, keys, "");
	}

	/**
	 * 获取检测值
	 */
	private String getCheck() {
		return getEditText(R.id.email_edit) + "-" + getEditText(R.id.phone_edit);
	}

	/**
	 * 初始化对话框
	 */
	private void initDialog() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "尚未保存，确定离开当前页面？");
		dialog = CommonManager.getDialog(map, context);
		// The positive button leaves and discards the edits with RESULT_CANCELED.
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				setResult(RESULT_CANCELED);
				back();
			}
		});
		// The negative button runs the same check and submit as the header button; an invalid
		// email shows the tip and the page stays open.
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "保存", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				onRightClick();
			}
		});
	}
}
