/*
 * Screen that lets a signed-in user change a password. It checks that the old and new password
 * fields are non-empty, then sends both as salted MD5 hashes in a reset request through
 * NetManager. On a response code of 0000 it clears the stored password and leaves. A snapshot of
 * both fields, taken once they are bound, is compared on back or left-button press, and any change
 * brings up a confirm dialog offering to leave or save. The save button stays disabled while a
 * request is in flight.
 */
package com.jaltero.yq.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.wj.manager.CommonManager;
import com.wj.manager.NetManager;
import com.wj.manager.UserManager;
import com.jaltero.yq.R;
import com.jaltero.yq.unit.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这是修改密码界面
 */
public class UpdatePwActivity extends PrivateActivity {

	/** 提示框对象 */
	private AlertDialog dialog;
	/** 可见标记 */
	private Boolean pwIsShow, pwNewIsShow;
	/** 修改密码编辑框、修改新密码编辑框 */
	private EditText pwEdit, pwNewEdit;
	/** 默认、输入状态编辑框值 */
	private String check;
	/** 密码可见按钮、新密码可见按钮 */
	private ImageView pwShow, pwNewShow;

	/**
	 * 创建Activity时调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_pw);

		// The dialog must exist before any back press, since onLeftClick shows it.
		initDialog();

		// The toggle handlers unbox these flags, so they must be set before any tap; false matches
		// the fields' hidden starting state.
		initLoading();

		initHeader();

		setHeader();

		// Binds the edit fields and records the baseline check string, so it must run before
		// onLeftClick or onRightClick is reached.
		initContent();

	}

	/** 返回键按下时调用 */
	@Override
	public void onBackPressed() {
		// Back goes through the same unsaved-changes check as the header's left button.
		onLeftClick();
	}

	/** 初始化页头 */
	@Override
	public void initHeader() {
		super.initHeader();
		// The right header button, labelled save in setHeader, is made visible and wired to
		// onRightClick.
		initVisble(R.id.header_right_btn, "VISIBLE");
		initRightClick();
	}

	/** 初始化左按钮点击事件 */
	@Override
	public void initLeftClick() {
		leftBtn = (Button) findViewById(R.id.header_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onLeftClick();
			}
		});
	}

	/** 设置页头 */
	@Override
	public void setHeader() {
		super.setHeader();
		setText(R.id.header_center_title, "修改密码");
		setBtnText(R.id.header_right_btn, "保存");
	}

	/** 初始化密码可见标记 */
	private void initLoading() {
		pwIsShow = false;
		pwNewIsShow = false;
	}

	/** 左按钮点击操作 */
	private void onLeftClick() {
		// getCheck always contains the dash, so the result is never empty and the comparison with
		// the baseline decides: any edit shows the dialog, otherwise the screen closes with
		// RESULT_CANCELED.
		String checkTemp = getCheck();
		if (!TextUtils.isEmpty(checkTemp)) {
			if (!TextUtils.isEmpty(checkTemp) && !checkTemp.equals(check))
				dialog.show();
			else {
				setResult(RESULT_CANCELED);
				back();
			}
		} else {
			setResult(RESULT_CANCELED);
			back();
		}
	}

	/** 右按钮点击操作 */
	private void onRightClick() {
		// Values are trimmed before the emptiness test, so a field holding only spaces counts as
		// empty; the same trimmed text is what gets hashed.
		if (TextUtils.isEmpty(pwEdit.getText().toString().trim()))
			CommonManager.showTips("原密码不可为空");
		else if (TextUtils.isEmpty(pwNewEdit.getText().toString().trim()))
			CommonManager.showTips("新密码不可为空");
		else
			initSaveNetData();
	}

	/** 初始化右按钮点击事件 */
	private void initRightClick() {
		rightBtn = (Button) findViewById(R.id.header_right_btn);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onRightClick();
			}
		});
	}

	/** 初始化内容 */
	private void initContent() {
		setText(R.id.user, "欢迎您，" + UserManager.getNAccount());

		pwEdit = (EditText) findViewById(R.id.pw_edit);
		pwNewEdit = (EditText) findViewById(R.id.pw_new_edit);

		pwShow = (ImageView) findViewById(R.id.pw_show);
		pwShow.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (pwIsShow) {
					pwIsShow = false;
					// Restoring the text class with the password variation masks the input again;
					// the flag flips first so the next tap takes the other branch.
					pwEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				} else {
					pwIsShow = true;
					pwEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});
		pwNewShow = (ImageView) findViewById(R.id.pw_new_show);
		pwNewShow.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (pwNewIsShow) {
					pwNewIsShow = false;
					pwNewEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				} else {
					pwNewIsShow = true;
					pwNewEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}

			}
		});

		// Baseline for onLeftClick, taken after the fields are bound; with both fields empty it is
		// "-".
		check = getCheck();
	}

	/** 初始化获取网络数据 */
	private void initSaveNetData() {
		String suffix = "";
		// If any of these loaders fails, the request is skipped and the button stays enabled.
		if (!CommonManager.loadDeviceId() || !CommonManager.loadNSerialId()
				|| !CommonManager.pushNEncode())
			return;
		// Disabled to block repeat submissions; the response callback re-enables it unless the
		// change succeeded.
		rightBtn.setEnabled(false);
		String root = Constants.N_HTTP_URL + "auth/user/resetPassword.xhtml?";
		// Each password is sent as the MD5 of the salt constant prefixed to the trimmed text, not
		// as plain text.
		String[][] params = {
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
				{ "password",
						CommonManager.MD5Encode(Constants.MD5SALT
								+ pwEdit.getText().toString().trim()) },
				{ "newword",
						CommonManager.MD5Encode(Constants.MD5SALT
								+ pwNewEdit.getText().toString().trim()) } };

		// Node names handed to NetManager along with the xml format parameter.
		String[] nodeName = { "data", "user" };

		loadNSaveNetData(root, suffix, params, nodeName);
	}

	/** 获取网络数据 */
	private void loadNSaveNetData(String root, String suffix,
			String[][] params, String[] nodeName) {
		NetManager netManager = NetManager.getInstance();
		netManager.getNetData(new NetManager.DataLists() {

			// 加载结果回调
			public void get(boolean isRefresh, String loadConditionCode,
					String conditionCode, List<List<Map<String, Object>>> lists) {
				boolean success = false;
				// Only the first map of the first list is read, and its code must equal 0000 to
				// count as success.
				if (null != lists && !lists.isEmpty() && lists.size() >= 1) {
					List<Map<String, Object>> list = lists.get(0);
					if (null != list && !list.isEmpty() && list.size() > 0) {
						Map<String, Object> map = list.get(0);
						if (null != map && !map.isEmpty()) {
							String code = (String) map.get("code");
							if (!TextUtils.isEmpty(code) && code.equals("0000")) {
								CommonManager.showTips("修改成功");
								// The stored password is cleared after a successful change.
								UserManager.setNPassword("");
								success = true;
								back();
							}

						}
					}
				}
				// A missing list, map or code, or any other code value, leaves success false and
				// re-enables save for another try.
				if (!success)
					rightBtn.setEnabled(true);
			}
		}, 0, 3, true, false, root, suffix, params,nodeName,"");
	}

	/**
	 * 获取检测用编码
	 */
	private String getCheck() {
		// The dash keeps the two fields apart in the snapshot, so "ab" with "c" gives "ab-c" while
		// "a" with "bc" gives "a-bc".
		return pwEdit.getText() + "-" + pwNewEdit.getText();
	}

	/**
	 * 初始化对话框
	 */
	private void initDialog() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "尚未保存，确定离开当前页面？");
		dialog = CommonManager.getDialog(map, context);

		// The positive button discards the edits and closes with RESULT_CANCELED.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						setResult(RESULT_CANCELED);
						back();

					}
				});
		// The negative button runs the same validation and save as the header button, so an empty
		// field only shows a tip.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "保存",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						onRightClick();
					}
				});

	}
}
