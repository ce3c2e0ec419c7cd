/*
 * Downloads one file over HTTP on a background thread, then opens it as an APK install or a PDF
 * view. init copies options from a Bundle into downLoad and picks a Handler. start then either
 * installs an already finished file or begins with the notice dialog, the progress dialog or a
 * silent download. The worker writes to a ".tmp" file and posts DOWN_* messages, and on DOWN_OVER
 * the default handler closes the progress dialog and calls install or showInstallDialog. install
 * renames the ".tmp" file to its final name before opening it, and the static downloadlist stops
 * start from repeating a URL in progress.
 */
package com.wj.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltero.yq.R;
import com.jaltero.yq.activity.BaseActivity;
import com.jaltero.yq.activity.DownloadActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载更新管理类
 *
 */
public class DownloadManager {
	/**
	 * URLs whose worker thread is running, shared by every instance, so a URL started from one
	 * manager blocks start() on another until that thread's finally removes it.
	 */
	public static List<String> downloadlist = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * What-codes of the messages the worker posts to handler; handler_ acts on DOWN_START,
	 * DOWN_UPDATE, DOWN_OVER and DOWN_CANCEL, while DOWN_UPDATE_SECOND, sent at most once per
	 * second with the same map, is for a caller-supplied Handler.
	 */
	public static final int DOWN_START = 0;// 开始
	public static final int DOWN_UPDATE = 1;// 更新
	public static final int DOWN_UPDATE_SECOND = 2;// 更新1秒
	public static final int DOWN_OVER = 3;// 完成
	public static final int DOWN_CANCEL = 4;// 取消
	public static final int DOWN_TIPS = 5;// 提示

	/**
	 * Receives the worker's messages; init sets it, so init must run before start because the
	 * worker calls it without a null check.
	 */
	public Handler handler;
	/**
	 * Used to build the dialogs, inflate the progress layout and start viewers; install casts it
	 * to Activity, so it must be an Activity whenever a file is opened.
	 */
	private Context context = CommonManager.context;
	private AlertDialog noticeDialog;
	private AlertDialog installDialog;
	private AlertDialog downloadDialog;
	private ProgressBar progressBar;
	private TextView speed;
	private TextView time;
	private TextView progress;
	/**
	 * Time of the last DOWN_UPDATE_SECOND; it starts at 0, so the first read always sends one.
	 */
	private long updateTime;
	private Thread downLoadThread;
	public DownLoad downLoad = new DownLoad();

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Reads the completion marker stored under the file URL plus "-download"; "1" means a download
	 * of this URL reached end of stream, and the default is "0".
	 */
	private String getDownload() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_HTTP,
				downLoad.getFileUrl() + "-download", "0");
	}

	private void setDownload(String num) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_HTTP,
				downLoad.getFileUrl() + "-download", num);
	}

	/**
	 * Default handler, used when init gets no Handler; the no-argument Handler binds to the Looper
	 * of the thread that builds this manager, so the view updates below run there.
	 */
	private Handler handler_ = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_START:
				if (progressBar != null) {
					progressBar.setProgress(0);
				}
				if (speed != null) {
					speed.setText("0kb/s");
				}
				if (time != null) {
					time.setText("剩余NaNs");
				}
				if (progress != null) {
					progress.setText("0%");
				}
				break;
			case DOWN_UPDATE:
				if (msg.obj != null) {
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					if (progressBar != null) {
						progressBar.setProgress(CommonManager.toInt(map
								.get("progress")));
					}
					if (speed != null) {
						speed.setText(CommonManager.formatSize(CommonManager
								.toDouble(map.get("speed")))
								+ "/s");
					}
					if (time != null) {
						time.setText("剩余" + map.get("time") + "s");
					}
					if (progress != null) {
						progress.setText(map.get("progress") + "%");
					}
				}
				break;
			case DOWN_OVER:
				if (progressBar != null) {
					progressBar.setProgress(progressBar.getMax());
				}
				if (speed != null) {
					speed.setText("0kb/s");
				}
				if (time != null) {
					time.setText("剩余0s");
				}
				if (progress != null) {
					// A ProgressBar's default maximum is 100, so this reads 100% unless the layout
					// sets another maximum.
					progress.setText(progressBar.getMax() + "%");
				}
				if (downloadDialog != null) {
					downloadDialog.dismiss();
				}
				// iDialog is false after the notice dialog's download button, so the file installs
				// without a second prompt.
				if (downLoad.getiDialog()) {
					showInstallDialog();
				} else {
					install();
				}
				break;
			// The worker's finally sends this after every run, success included, so the progress
			// dialog also closes after a failure or cancel.
			case DOWN_CANCEL:
				if (downloadDialog != null) {
					downloadDialog.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * Worker body; it writes to saveFileName + ".tmp" so a partial file never carries the final
	 * name that start and install check.
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// FileOutputStream below opens without append and so truncates the file, so every
				// run writes from byte zero.
				CommonManager.delAllFile(new File(downLoad.getSaveFileName()
						+ ".tmp"), 0);
				// The URL is added before connecting, so a second start() sees it in the queue
				// while the connection is still opening.
				downloadlist.add(downLoad.getFileUrl());
				handler.sendEmptyMessage(DOWN_START);
				URL url = new URL(downLoad.getFileUrl());
				conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// Kept as double so that 100 * count / length below divides in floating point.
				double length = conn.getContentLength();
				is = conn.getInputStream();
				fos = new FileOutputStream(
						downLoad.getSaveFileName() + ".tmp");
				long startTime = System.currentTimeMillis();
				double count = 0;
				byte buf[] = new byte[1024];
				int numread;
				// Each pass reports the state before the bytes just read are counted, then writes
				// them; the loop condition ends it after a write once the cancel button sets the
				// intercept flag.
				do {
					numread = is.read(buf);
					long curTime = System.currentTimeMillis();
					// Without a content length (-1) progress and time stay 0.
					int progress = length > 0 ? (int) Math.floor(100 * count / length) : 0;
					// Whole seconds since the start, at least 1 so speed never divides by zero,
					// and speed is likewise at least 1. Example: with length 2000 and count 500
					// after 2 s, progress is floor(50000/2000)=25, speed is 500/2=250 bytes/s and
					// time is ceil(1500/250)=6 s.
					long usedTime = (curTime - startTime) / 1000;
					if (usedTime == 0) {
						usedTime = 1;
					}
					int speed = (int) (count / usedTime);
					if (speed == 0) {
						speed = 1;
					}
					int time = length > 0 ? (int) Math.ceil((length - count) / speed) : 0;
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("progress", progress + "");
					map.put("speed", speed + "");
					map.put("time", time + "");
					Message msg = handler.obtainMessage(DOWN_UPDATE, map);
					handler.sendMessage(msg);
					if ((curTime - updateTime) > 1000) {
						updateTime = curTime;
						msg = handler.obtainMessage(DOWN_UPDATE_SECOND, map);
						handler.sendMessage(msg);
					}
					// read returns -1 at end of stream; only this path stores marker "1" and posts
					// DOWN_OVER, so a cancelled or failed run leaves the marker as it was and does
					// not install.
					if (numread <= 0) {
						setDownload("1");
						handler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					count += numread;
					fos.write(buf, 0, numread);
				} while (!downLoad.isInterceptFlag());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Also after a failed connection or read: the file leaves the download list, its
				// dialog closes, and the connection and streams are closed.
				downloadlist.remove(downLoad.getFileUrl());
				handler.sendEmptyMessage(DOWN_CANCEL);
				if (conn != null) conn.disconnect();
				try {
					if (fos != null) fos.close();
					if (is != null) is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Must run before start(). It clears the intercept flag so a manager can download again after
	 * a cancel, and it copies the options with the defaults shown. A null Bundle gives all
	 * defaults and no URL, so start() then only shows the empty-path tip. A non-null mHandler
	 * wins, else an earlier handler is kept, else handler_ is used.
	 */
	public void init(Handler mHandler, Bundle bundle) {
		if (mHandler != null) {
			handler = mHandler;
		}
		if (handler == null) {
			handler = handler_;
		}
		if (bundle == null) {
			bundle = new Bundle();
		}
		downLoad.setInterceptFlag(false);
		downLoad.setnDialog(bundle.getBoolean("nDialog", true));
		downLoad.setdDialog(bundle.getBoolean("dDialog", true));
		downLoad.setiDialog(bundle.getBoolean("iDialog", true));
		downLoad.setForce(bundle.getBoolean("force", false));
		downLoad.setInstall(bundle.getBoolean("install", true));
		downLoad.setExit(bundle.getBoolean("exit", false));
		downLoad.setFileRoot(bundle.getString("fileRoot"));
		downLoad.setFileName(bundle.getString("fileName"));
		downLoad.setFileUrl(bundle.getString("fileUrl"));
		downLoad.setFileTitle(bundle.getString("fileTitle"));
		downLoad.setFileMessage(bundle.getString("fileMessage"));
		if (TextUtils.isEmpty(downLoad.getFileName())) {
			downLoad.setFileName("update");
		}
		if (TextUtils.isEmpty(downLoad.getFileTitle())) {
			downLoad.setFileTitle("文件下载");
		}
	}

	/**
	 * The save path comes from the URL, under fileRoot when one is given. A URL still downloading
	 * does nothing, and a stored "1" with the file present goes straight to install. Otherwise
	 * nDialog, then dDialog, picks the first screen, and with both false the download starts with
	 * no UI.
	 */
	public void start() {
		if (TextUtils.isEmpty(downLoad.getFileRoot())) {
			downLoad.setSaveFileName(CommonManager.getFileName(
					downLoad.getFileUrl(), ""));
		} else {
			downLoad.setSaveFileName(CommonManager.getFileName(
					downLoad.getFileUrl(), downLoad.getFileRoot(), ""));
		}
		File file = new File(downLoad.getSaveFileName());
		boolean isInDownloadQueue = false;
		if ((downloadlist != null) && (!downloadlist.isEmpty())
				&& (downloadlist.size() > 0)) {
			for (int i = 0; i < downloadlist.size(); i++) {
				String url = downloadlist.get(i);
				if ((!TextUtils.isEmpty(url))
						&& url.equals(downLoad.getFileUrl())) {
					isInDownloadQueue = true;
					break;
				}
			}

		}
		if (!isInDownloadQueue) {
			if (!TextUtils.isEmpty(downLoad.getFileUrl())) {
				if (getDownload().equals("1") && file.exists()) {
					if (downLoad.getiDialog()) {
						showInstallDialog();
					} else {
						install();
					}
				} else {
					if (downLoad.getnDialog()) {
						showNoticeDialog();
					} else if (downLoad.getdDialog()) {
						showDownloadDialog();
					} else {
						download();
					}
				}
			} else {
				CommonManager.showTips("下载路径为空");
			}
		}
	}

	/**
	 * With force set only the download button is added. Its click clears iDialog and sets install,
	 * so the finished file opens with no second prompt.
	 */
	private void showNoticeDialog() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", downLoad.getFileTitle());
		map.put("content", downLoad.getFileMessage());
		noticeDialog = CommonManager.getDialog(map, context);
		noticeDialog.setButton(DialogInterface.BUTTON_POSITIVE, "下载",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						downLoad.setiDialog(false);
						downLoad.setInstall(true);
						if (downLoad.getdDialog()) {
							showDownloadDialog();
						} else {
							download();
						}
					}
				});
		if (!downLoad.getForce()) {
			noticeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "以后再说",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
		}
		noticeDialog.show();
	}

	/**
	 * Binds the four progress views that handler_ updates and starts the thread right after
	 * showing. The cancel button, which force removes, sets the intercept flag, and the worker
	 * reads that flag after its next write.
	 */
	private void showDownloadDialog() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", downLoad.getFileTitle());
		map.put("content", downLoad.getFileMessage());
		downloadDialog = CommonManager.getDialog(map, context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_download, null);
		progressBar = (ProgressBar) v.findViewById(R.id.update_progressBar);
		speed = (TextView) v.findViewById(R.id.update_speed);
		time = (TextView) v.findViewById(R.id.update_time);
		progress = (TextView) v.findViewById(R.id.update_progress);
		downloadDialog.setView(v);
		if (!downLoad.getForce()) {
			downloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							downLoad.setInterceptFlag(true);
							dialog.dismiss();
						}
					});
		}
		downloadDialog.show();
		download();
	}

	/**
	 * Asks before opening the finished file; its install button sets the install flag, so the file
	 * opens even when the Bundle's "install" was false.
	 */
	public void showInstallDialog() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "文件安装");
		map.put("content", downLoad.getFileMessage());
		installDialog = CommonManager.getDialog(map, context);
		installDialog.setButton(DialogInterface.BUTTON_POSITIVE, "安装",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						downLoad.setInstall(true);
						install();
					}
				});
		if (!downLoad.getForce()) {
			installDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "以后再说",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
		}
		installDialog.show();
	}

	/**
	 * Each call starts a new thread running the shared runnable on the same downLoad state.
	 */
	private void download() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * Renames the .tmp to the final name first; when no .tmp exists, as on start()'s marker-"1"
	 * path, the existing final file stays in place. With install set, a "pdf" URL suffix opens a
	 * PDF viewer, falling back to DownloadActivity when no viewer handles it. Anything else
	 * launches the package installer and then BaseActivity.exit() when exit is set. Open failures
	 * show a tip instead of throwing.
	 */
	public void install() {
		File oldFile = new File(downLoad.getSaveFileName() + ".tmp");
		File newFile = new File(downLoad.getSaveFileName());
		oldFile.renameTo(newFile);
		if (downLoad.getInstall()) {
			File file = new File(downLoad.getSaveFileName());
			if (file.exists()) {
				if (CommonManager.getFileSuffix(downLoad.getFileUrl(), "")
						.equals("pdf")) {
					try {
						Intent intent = getPdfFileIntent(file);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					} catch (ActivityNotFoundException e) {
						Intent intent = new Intent(context,
								DownloadActivity.class);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					} catch (Exception e) {
						CommonManager.showTips("打开出错");
					}
				} else {
					try {
						Intent intent = getApkFileIntent(file);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
						if (downLoad.getExit()) {
							BaseActivity.exit();
						}
					} catch (Exception e) {
						CommonManager.showTips("打开出错");
					}
				}
			}
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity context, and NO_HISTORY
	 * keeps the installer screen off the back stack.
	 */
	private Intent getApkFileIntent(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(file);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(uri, type);
		return intent;
	}

	private static Intent getPdfFileIntent(File file) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(file);
		String type = "application/pdf";
		intent.setDataAndType(uri, type);
		return intent;
	}
}
