/*
 * Builds the settings screen: a cache-size display with a clear button, links to the
 * profile-image, password, about and login screens, a logout confirmation, and switches for night
 * mode, push and automatic updates. A background CountDataTask measures the cache and writes the
 * size into the clear button, and DelDataTask deletes cached preferences and files and then counts
 * again. The shared MainActivity.downloadManager is created here if it is missing and is given
 * this fragment's handler, so download messages reach handler. Those messages drive the update
 * progress views and, for what values 0, 2, 3 and 4, start a new cache count. onResume counts
 * again and shows either the user info and logout button or the login button, depending on whether
 * UserManager holds an encode value.
 */
package com.jaltero.yq.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.wj.manager.CommonManager;
import com.wj.manager.DownloadManager;
import com.wj.manager.UpdateManager;
import com.wj.manager.UserManager;
import com.jaltero.push.PushManager;
import com.jaltero.yq.R;
import com.jaltero.yq.activity.AboutActivity;
import com.jaltero.yq.activity.LoginActivity;
import com.jaltero.yq.activity.MainActivity;
import com.jaltero.yq.activity.UpdateImActivity;
import com.jaltero.yq.activity.UpdatePwActivity;
import com.jaltero.yq.unit.Constants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.imid.view.SwitchButton;

public class SettingFragment extends PrivateFragment {

    /**
     * Static so the static cleanhandler can reach it. It is reassigned each time initContent runs,
     * so cleanhandler always writes to the most recently built view.
     */
    private static Button cleanBtn; //清除缓存 按钮
    /**
     * Sets the clear-cache label from the long stored under "size" in the message data. Zero gives
     * the plain label; any other value appends, in parentheses, the size formatted by
     * CommonManager.formatSize with 2 as its second argument. cleanBtn must already be set by
     * initContent before a message arrives.
     */
    public static Handler cleanhandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            long temp = bundle.getLong("size");
            if (temp == 0) {
                cleanBtn.setText("\u6e05\u9664\u7f13\u5b58");
            } else {
                cleanBtn.setText("\u6e05\u9664\u7f13\u5b58(" + CommonManager.formatSize(temp, 2) + ")");
            }
        }
    };

    private Button updateImBtn; //头像更新
    private Button updatePwBtn; //修改密码
    private Button aboutBtn; //关于
    private Button logoutBtn; // 注销用户
    private LinearLayout userInfo;
    private Button login_btn;// 登录按钮
    private SwitchButton nightModeCheck; //夜间模式单选按钮
    private LinearLayout nightModeLayout; //夜间模式所在Layout
    public static SwitchButton pushCheck; //推送提醒单选按钮
    private LinearLayout pushLayout; //推送提醒所在Layout
    private SwitchButton updateCheck; //自动更新单选按钮
    private LinearLayout updateLayout; //检查更新所在Layout
    private Button updateCancelBtn; //取消更新按钮
    /**
     * Built once in initDialog and shown again on each logoutBtn click.
     */
    private AlertDialog dialog;
    /**
     * 升级
     */
    private Bundle bundle;
    /**
     * Installed as MainActivity.downloadManager.handler in initContent, so download events arrive
     * here, chosen by msg.what. 0 resets the progress views to empty, 1 fills them, 3 marks them
     * complete and installs, 4 hides the progress layout, and 2 only counts the cache again. Any
     * other value is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CountDataTask cdt;
            switch (msg.what) {
                case 0:
                    setProgress(R.id.update_progressBar, 0);
                    setTextText(R.id.update_speed, "0kb/s");
                    setTextText(R.id.update_time, "\u5269\u4f59NaNs");
                    setTextText(R.id.update_progress, "0%");
                    cdt = new CountDataTask();
                    cdt.execute();
                    break;
                case 1:
                    initVisble(R.id.update_progress_layout, "VISIBLE");

                    // A what 1 message with no obj only makes the layout visible and leaves the
                    // previous values on screen. For example, a map with progress 42 and time 7
                    // shows 42 on both the bar and the percent text, and 7 after the
                    // remaining-time prefix. Speed is formatted by formatSize, with "/s" appended.
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> pro = (Map<String, Object>) msg.obj;
                        setProgress(R.id.update_progressBar, CommonManager.toInt(pro.get("progress")));
                        setTextText(R.id.update_speed, CommonManager.formatSize(CommonManager.toDouble(pro.get("speed"))) + "/s");
                        setTextText(R.id.update_time, "\u5269\u4f59" + pro.get("time") + "s");
                        setTextText(R.id.update_progress, pro.get("progress") + "%");
                    }
                    break;
                case 3:
                    setProgress(R.id.update_progressBar, 100);
                    setTextText(R.id.update_speed, "0kb/s");
                    setTextText(R.id.update_time, "\u5269\u4f590s");
                    setTextText(R.id.update_progress, "100%");
                    initVisble(R.id.update_progress_layout, "INVISIBLE");
                    // getiDialog decides between asking the user through the install dialog and
                    // installing at once.
                    if (MainActivity.downloadManager.downLoad.getiDialog()) {
                        MainActivity.downloadManager.showInstallDialog();
                    } else {
                        MainActivity.downloadManager.install();
                    }
                    // Counts the cache directories again so the clear-cache label is refreshed
                    // after the download.
                    cdt = new CountDataTask();
                    cdt.execute();
                    break;
                case 4:
                    initVisble(R.id.update_progress_layout, "INVISIBLE");
                    cdt = new CountDataTask();
                    cdt.execute();
                    break;
                case 2:
                    cdt = new CountDataTask();
                    cdt.execute();
                    break;
                default:
                    break;
            }
        }
    };

    public static Handler timeHandler = new Handler();

    /**
     * parent must be inflated before initHeader and initContent look up views in it. getIntentData
     * must create bundle before the update row can be clicked. A first cache count starts as soon
     * as the view exists, and onResume starts another one.
     */
    @Override
    public View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(inflater, container, savedInstanceState);
        parent = inflater.inflate(R.layout.setting_fragment, container, false);
        getIntentData();
        initHeader();
        initContent();
        initDialog();
        setHeader();
        CountDataTask cdt = new CountDataTask();
        cdt.execute();
        return parent;
    }

    @Override
    public void initHeader() {
        super.initHeader();
        // Shows the plain header and hides the news channel bar, the reverse of
        // ViewPagerFragment.initHeader.
        initVisble(R.id.header, "VISIBLE");
        initVisble(R.id.channel_bar_news, "GONE");
    }

    /**
     * Only creates an empty bundle. Each click on the update row writes its flags into this same
     * instance.
     */
    public void getIntentData() {
        bundle = new Bundle();
    }

    public void setHeader() {
        setTextText(R.id.header_center_title, "\u4e2a\u6027\u8bbe\u7f6e");
    }

    private void initContent() {
        updateImBtn = (Button) parent.findViewById(R.id.update_im_btn);
        updateImBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is enabled again before this listener returns, because startActivity
                // only queues the new screen. The same pattern is used for the password, about and
                // login buttons.
                updateImBtn.setEnabled(false);
                Intent intent = new Intent(context, UpdateImActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                updateImBtn.setEnabled(true);
            }
        });

        updatePwBtn = (Button) parent.findViewById(R.id.update_pw_btn);
        updatePwBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updatePwBtn.setEnabled(false);
                Intent intent = new Intent(context, UpdatePwActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                updatePwBtn.setEnabled(true);
            }
        });

        cleanBtn = (Button) parent.findViewById(R.id.clean_btn);
        cleanBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-enabled in DelDataTask.onPostExecute once deletion and the recount request
                // are done, so a second click cannot start an overlapping delete.
                cleanBtn.setEnabled(false);
                DelDataTask ddt = new DelDataTask();
                ddt.execute();
            }
        });

        aboutBtn = (Button) parent.findViewById(R.id.about_btn);
        aboutBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                aboutBtn.setEnabled(false);
                Intent intent = new Intent(context, AboutActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                aboutBtn.setEnabled(true);
            }
        });
        //登录按钮跳转
        login_btn = (Button) parent.findViewById(R.id.login_btn);
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutBtn.setEnabled(false);
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                logoutBtn.setEnabled(true);
            }
        });
        logoutBtn = (Button) parent.findViewById(R.id.logout_btn);
        logoutBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutBtn.setEnabled(false);
                dialog.show();
                logoutBtn.setEnabled(true);
            }
        });

        //夜间模式
        nightModeLayout = (LinearLayout) parent.findViewById(R.id.night_mode_layout);
        nightModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row forwards to the switch, so the checked-change listener below
                // runs exactly as it does when the switch itself is tapped.
                nightModeCheck.performClick();
            }
        });
        nightModeCheck = (SwitchButton) parent.findViewById(R.id.night_mode_check);
        nightModeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                nightModeCheck.setEnabled(false);
                // The switch is stored inverted: checked passes false to setScreenBrightnessMode.
                // The initial state below is the negation of getScreenBrightnessMode for the same
                // reason.
                CommonManager.setScreenBrightnessMode(context, !arg1);
                nightModeCheck.setEnabled(true);
            }
        });
        nightModeCheck.setChecked(!CommonManager.getScreenBrightnessMode());

        //推送提醒
        pushLayout = (LinearLayout) parent.findViewById(R.id.push_layout);
        pushLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushCheck.performClick();
            }
        });

        pushCheck = (SwitchButton) parent.findViewById(R.id.push_check);
        pushCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                pushCheck.setEnabled(false);
                // Checked means push is off: setPush receives the negated state, and the switch
                // starts as the negation of getPush.
                PushManager.setPush(context, !arg1);
                pushCheck.setEnabled(true);
            }
        });
        pushCheck.setChecked(!PushManager.getPush());

        updateLayout = (LinearLayout) parent.findViewById(R.id.update_layout);
        updateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the check as user-initiated, with "initiative" true and "dDialog" false.
                // The keys stay in bundle between clicks because it is never cleared.
                bundle.putBoolean("dDialog", false);
                bundle.putBoolean("initiative", true);
                UpdateManager
                        .initCheckUpdateNetData(bundle, MainActivity.downloadManager);
            }
        });
        //自动更新
        updateCheck = (SwitchButton) parent.findViewById(R.id.update_check);
        updateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                updateCheck.setEnabled(false);
                UpdateManager.setUpdateAuto(!arg1);
                updateCheck.setEnabled(true);
            }
        });
        // Checked means auto-update is off.
        updateCheck.setChecked(!UpdateManager.getUpdateAuto());

        //是否产生升级提示
        if (UpdateManager.getUpdate()) {
            // The update marker is visible only while UpdateManager.getUpdate() returns true.
            // Otherwise it is GONE, so it takes no space.
            initVisble(R.id.update_waterDrop, "VISIBLE");
        } else {
            initVisble(R.id.update_waterDrop, "GONE");
        }
        updateCancelBtn = (Button) parent.findViewById(R.id.update_cancel_btn);
        updateCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateCancelBtn.setEnabled(false);
                // Cancelling only sets the intercept flag on the shared download object; this
                // listener changes no progress views itself.
                MainActivity.downloadManager.downLoad.setInterceptFlag(true);

                updateCancelBtn.setEnabled(true);
            }
        });

        userInfo = (LinearLayout) parent.findViewById(R.id.userinfo);
        // Creates the shared manager on first use. Its context and handler are then pointed at
        // this fragment, replacing any handler set earlier, so progress goes to whichever settings
        // view was built last.
        if (MainActivity.downloadManager == null) {
            MainActivity.downloadManager = new DownloadManager();
        }
        MainActivity.downloadManager.setContext(context);
        MainActivity.downloadManager.handler = handler;
    }

    /**
     * Adds the countFile results for the root directory and the image loader's own cache directory
     * under Constants.ROOT, off the main thread. It then sets the clean button text through
     * setBtnText on the main thread. size is a field because doInBackground returns null. The
     * label follows the same rule as cleanhandler: 0 gives the plain label, and any other size is
     * appended, formatted.
     */
    private class CountDataTask extends AsyncTask<Integer, Integer, String> {

        private long size;

        @Override
        protected String doInBackground(Integer... params) {
            size = CommonManager.countFile(new File(CommonManager.getRootDir()))
                    + CommonManager
                    .countFile(StorageUtils.getOwnCacheDirectory(context, Constants.ROOT));
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (size == 0) {
                setBtnText(R.id.clean_btn, "\u6e05\u9664\u7f13\u5b58");
            } else {
                setBtnText(R.id.clean_btn, "\u6e05\u9664\u7f13\u5b58(" + CommonManager.formatSize(size, 2) + ")");
            }
        }
    }

    private class DelDataTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {
            // Removes the temp and HTTP preference stores and then calls CommonManager.cleanFile,
            // all off the main thread.
            CommonManager.delPreferences(CommonManager.PREFERENCES_TEMP);
            CommonManager.delPreferences(CommonManager.PREFERENCES_HTTP);
            CommonManager.cleanFile();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
			/**
			 * 删除缓存完成
			 */
            CommonManager.showTips("\u6e05\u7406\u5b8c\u6210");
            // The cache is measured again instead of being assumed zero, so whatever cleanFile
            // left behind still shows in the label.
            CountDataTask cdt = new CountDataTask();
            cdt.execute();
            cleanBtn.setEnabled(true);
        }

    }

    /**
     * 初始化
     */
    private void initDialog() {
        // getDialog builds the dialog from this map, which carries only "title". Both buttons are
        // attached afterwards with setButton.
        Map<String, Object> map = new HashMap<String, Object>();
        // The dialog built here is the one logoutBtn shows; the positive button runs LogoutTask.
        String title = "\u786e\u5b9a\u9000\u51fa\u8f6f\u4ef6\u5417?";
        map.put("title", title);

        dialog = CommonManager.getDialog(map, context);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "\u786e\u5b9a",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked Yes so do some stuff */
                        dialog.dismiss();
                        // The dialog is dismissed first, and the logout then runs on a background
                        // thread.
                        LogoutTask lot = new LogoutTask();
                        lot.execute();
                    }
                }
        );
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "\u53d6\u6d88",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * 注销
     */
    private class LogoutTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {

            // Clears the in-memory user map, the stored user database and the HTTP preferences.
            // The login screen opens only after all three are done.
            UserManager.setNUserMap(null);
            UserManager.cleanNUserDB();
            CommonManager.delPreferences(CommonManager.PREFERENCES_HTTP);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The user is already logged out; a screen that was left cannot open the login.
            if (!isAdded()) {
                return;
            }
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts again on every return to this screen, so the label includes files written while
        // another screen was in front.
        CountDataTask cdt = new CountDataTask();
        cdt.execute();
        // TextUtils.isEmpty treats both null and an empty encode value as logged out: the user
        // info and logout button are hidden and the login button is shown. Any other value gives
        // the reverse. Running this in onResume refreshes the views after returning from
        // LoginActivity or after a logout.
        if (TextUtils.isEmpty(UserManager.getNEncode())) {
            userInfo.setVisibility(View.GONE);
            login_btn.setVisibility(View.VISIBLE);
            logoutBtn.setVisibility(View.GONE);
        } else {
            userInfo.setVisibility(View.VISIBLE);
            login_btn.setVisibility(View.GONE);
            logoutBtn.setVisibility(View.VISIBLE);
        }
    }
}
