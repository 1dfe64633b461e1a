/*
 * Checks a server for a newer build of the host app and, when one is offered, drives a dialog that
 * downloads, verifies and installs it. checkUpdate validates its arguments, hashes the installed
 * package and sends the query. doUpdateInfo parses the reply into a DownloadItem and either
 * reports to the listener or opens the dialog. Download callbacks feed progressHandler, which
 * turns progress, finish and failure into dialog styles through setDialogStyle. The singleton
 * holds the shared state: the current item, the dialog controller ctrl (null whenever the dialog
 * is closed), the active HTTP handler and a start/stop flag that is read when the user tries to
 * leave.
 */
package com.welvaren.sdk.base.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.welvaren.net.WelvarenVersionUpdateListener;
import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.EventLog;
import com.welvaren.sdk.SdkServiceV2;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.data.AppInfo;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.login.RequestCallBackLogin;
import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.sdk.base.util.MsgUtil;
import com.welvaren.sdk.base.util.NetUtil;
import com.welvaren.sdk.base.util.TextUtil;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.HttpHandler;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpRequest;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {
	// 动作:更新进度
	static final int ACTION_UPDATE_PROGRESS = 1;
	// 动作:下载完成
	static final int ACTION_DOWNLOAD_FINISH = 2;
	/**
	 * Message code for a failed download; the message's obj carries the failure text that
	 * setDialogStyle classifies.
	 */
	static final int ACTION_DOWNLOAD_FAILED = 3;

	// 样式：安装
	static final int STYLE_INSTALL = 1;
	// 样式：开始下载
	static final int STYLE_START_DOWNLOAD = 2;
	// 样式：正在下载
	static final int STYLE_DOWNLOADING = 3;
	// 样式：暂停下载
	static final int STYLE_DOWNLOAD_PAUSE = 4;
	// 样式：下载失败
	static final int STYLE_DOWNLOAD_FAILED = 5;
	
	// log tag
	private static final String TAG = "check update";
	
	// 强制更新的默认提示语
	static final String DEFAULT_MSG_UPDATE_FORCE = "亲，由于添加了新的功能，需要下载新的包才能使用哦~";
	// 普通更新的默认提示语
	static final String DEFAULT_MSG_UPDATE_NORMAL = "有最新的软件包哦，亲快下载吧~";
	
	// 单例
	private static UpdateManager mUpdateManager = null;
	// 当前更新信息
	private DownloadItem mItem = null;
	
	/**
	 * 获取实例
	 * @return mUpdateManager
	 */
	public static UpdateManager getInstance() {
		// Created lazily on the first call, and every later call returns the same object, so the
		// item, dialog and download state of one check stay visible to the next.
		if (mUpdateManager == null) {
			mUpdateManager = new UpdateManager();
		}
		
		return mUpdateManager;
	}
	
	// 下载消息处理
	private Handler progressHandler = new Handler() {
		// Speed-sampling state kept across messages for the life of the singleton: the time and
		// byte count of the last sample used for a speed estimate.
		long startTime = 0;
		long lastTime = 0;
		int lastRead = 0;
		@Override
		public void handleMessage(Message msg) {
			// startDownload's callbacks invoke handleMessage directly instead of sending the
			// message, so each case runs synchronously inside the download callback.
			switch (msg.what) {
			case ACTION_UPDATE_PROGRESS:
				updateProgress(msg);
				break;
			case ACTION_DOWNLOAD_FINISH:
				// mItem is the item from the last doUpdateInfo. Completion is judged by whether
				// the renamed final file exists, so a rename that did not happen in onSuccess
				// falls back to the start style.
				if (mItem != null) {
					// 下载完毕->样式:已下载
					if (hasDownloaded(mItem)) {
						setDialogStyle(mItem, STYLE_INSTALL);
					} else {
						// 下载失败->设置为可以重新下载--开始下载的样式
						setDialogStyle(mItem, STYLE_START_DOWNLOAD);
					}
				}
				break;
			// msg.obj holds the failure text from onFailure, which STYLE_DOWNLOAD_FAILED uses to
			// choose between a network message and a generic one.
			case ACTION_DOWNLOAD_FAILED:
				// 更新失败->样式:
				setDialogStyle(mItem, STYLE_DOWNLOAD_FAILED, (String)msg.obj);
				break;
			default:
				break;
			}
		}
		
		void updateProgress(Message msg) {
			int current = msg.arg1;
			int total = msg.arg2;
			LogUtil.i(TAG, "handleMessage, " + current + "/" + total);
			// Returns before any speed bookkeeping when the dialog is closed, so samples taken
			// while it is hidden leave lastRead and lastTime unchanged.
			if (ctrl == null) {
				return;
			}
			
			// 下载中
			// 计算速度
			updateApkSize(current, total);
			int speed = 0;
			long curTime = System.currentTimeMillis();
			// Speed is bytes per millisecond since the last sample, computed only when both bytes
			// and time moved, which keeps the divisor non-zero. Example: 100,000 then 300,000
			// bytes 500 ms apart gives 400. On the first sample lastTime is 0, so dividing by the
			// whole epoch time yields 0 for any realistic byte count.
			if (lastRead == current || curTime == lastTime) {
				;
			} else {
				speed = (int)((current-lastRead)/(curTime-lastTime));
				lastRead = current;
				lastTime = curTime;
			}
			
			// Reached with lastTime still 0 only when the first sample skipped the speed branch,
			// for example a first report of 0 bytes; it seeds the timestamps for the next sample.
			if (lastTime == 0) {
				lastTime = curTime;
				startTime = curTime;
			}
			
			if (lastRead == 0) {
				lastRead = current;
			}
			
			// A zero or negative speed (for example a restarted download reporting fewer bytes
			// than lastRead) shows nothing new. The remaining estimate is remaining bytes divided
			// by bytes per ms: 6,000,000 left at 400 gives 15,000. The speed label multiplies by
			// 1000 to show 400,000 bytes per second.
			if (speed > 0) {
				int leftTime = (total - current)/speed;
				ctrl.tvTimeTip.setText(DownloadUtil.getTimeLeftStr(leftTime));
				ctrl.tvTimeTip.setVisibility(View.VISIBLE);
				ctrl.tvTimeTip.setTextColor(0xff333333);
				ctrl.tvSpeedTip.setVisibility(View.VISIBLE);
				ctrl.tvSpeedTip.setText("("+ DownloadUtil.getSizeStr(speed*1000)+"/s)");
			}
		}
	};

	/**
	 * The Activity passed to checkUpdate; every dialog, toast, package lookup and service binding
	 * uses it.
	 */
	private Context mContext = null;
	// 更新检测结果回调
	private WelvarenVersionUpdateListener mWelvarenVersionUpdateListener = null;
	/**
	 * Filesystem path of the installed package (sourceDir), hashed for the server query and passed
	 * to DownloadItem.parse. It stays empty if the lookup fails on first use.
	 */
	private String currApkPatch = "";
	// 包代号
	private String packageHd = "";

	// 下载弹窗
	private UpdateDialogCtrl ctrl = null;
	
	// xUtil's HttpUtils
	private HttpUtils http = new HttpUtils();
	/**
	 * Non-null while an HTTP transfer is active. stopDownload clears it, as do the success, cancel
	 * and failure callbacks.
	 */
	private HttpHandler<File> httpHandler = null;
	/**
	 * Records whether startDownload or stopDownload took effect last. showCancelDownloadDialog
	 * reads it to decide whether to resume after its dialog is dismissed.
	 */
	private int stateFlag = STATE_NOT_START;
	static int STATE_NOT_START = 1;
	static int STATE_HAS_CALL_STOP = 2;
	static int STATE_HAS_CALL_START = 3;
	
	// download binder
	private DownloadServiceHandler.DownloadBinder binder = null;
	/**
	 * Used only by the service-based startDownload0 and stopDownload0 path, together with binder.
	 */
	private ServiceConnection mConn = null;
	
	// update request
	private RequestCallBackLogin mRequestCallBackUpdate = null;
	// task for get apk size
	private GetSizeTask mGetSizeTask = null;
	
	private UpdateManager(){}
	
	/**
	 * Rejects a null or non-Activity context and a null listener with IllegalArgumentException.
	 * Dialogs are built on the context, and every outcome of the check is reported through the
	 * listener.
	 */
	public  void checkUpdate(Context context, WelvarenVersionUpdateListener welvarenVersionUpdateListener){
		if(context == null){
			throw new IllegalArgumentException("update, 传入的context 不能为空");
		}
		if(!(context instanceof Activity)){
			throw new IllegalArgumentException("update, 传入的context必须是Activity, 请传入xxActivity.this");
		}
		if (welvarenVersionUpdateListener == null) {
			throw new IllegalArgumentException("update, 传入的SsjjsyVersionUpdateListener listener 不能为空");
		}
		
		// 初始化参数
		this.mContext = context;
		this.mWelvarenVersionUpdateListener = welvarenVersionUpdateListener;
		// A NameNotFoundException is only logged, leaving currApkPatch as it was, and the request
		// still goes out.
		try{
			this.currApkPatch = mContext.getPackageManager()
								.getApplicationInfo(mContext.getPackageName(), 0).sourceDir;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		
		// 获取包代号
		try{
			ApplicationInfo appinfo = mContext.getPackageManager()
										.getApplicationInfo(mContext.getPackageName(),
												 PackageManager.GET_META_DATA);
			// Reads the com.welvaren.packageHd meta-data and removes every occurrence of
			// packageHd_, so packageHd_1024 becomes 1024. Without meta-data the value stays null.
			this.packageHd = appinfo.metaData == null ? null : appinfo.metaData.getString("com.welvaren.packageHd");
			if (this.packageHd != null) {
				this.packageHd = this.packageHd.replace("packageHd_", "");
			}
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		
		// 检测版本
		if (!Utility.checkNet(mContext)) {
			mWelvarenVersionUpdateListener.onNetWorkError();
		} else {
			getUpdateInfo();
		}
	}
	
	// 开启下载，移动网络下先提示用户
	private void startDownloadWithCheckNet(final DownloadItem item) {
		// NetUtil types 2, 4 and 8 get a confirm dialog warning that continuing uses data. Type -1
		// is treated as disconnected and puts the dialog into the failed style. Any other type
		// starts at once.
		int type = NetUtil.getNetType(mContext);
		if (type == 2 || type == 4 || type == 8) {
			// Confirm starts the download. The cancel button closes the update dialog and reports
			// a forced or normal cancel. Dismissing without a button stops any transfer and
			// returns to the start style.
			SdkConfirmDialog dlg = new SdkConfirmDialog(mContext) {
				public void onClickConfirm() {
					startDownload(item);
				}
				public void onClickCancel() {
					hideUpdateDialog();
					// 取消更新
					if (item.forceUpdate) {
						// 取消强制更新
						mWelvarenVersionUpdateListener.onCancelForceUpdate();
					} else {
						// 取消普通更新
						mWelvarenVersionUpdateListener.onCancelNormalUpdate();
					}
				};
				public void onCancelDialog() {
					stopDownload();
					setDialogStyle(item, STYLE_START_DOWNLOAD);
				};
			};
			
			String netName = NetUtil.getNetworkName(mContext);
			String title = "游戏更新";
			String msg = "当前网络为 " + netName + " 网络，继续更新会消耗流量。";
			String okbtn = "继续更新";
			String cancelbtn = "取消更新";
			if (item.forceUpdate) {
				cancelbtn = "退出游戏";
			}
			
			dlg.setText(title, msg, okbtn, cancelbtn);
			dlg.setCancelable(false);
			dlg.show();
			
		} else if (type == -1){
			// 网络连接断开
			MsgUtil.toastClear(mContext, "网络已断开，请检查后重试");
			setDialogStyle(item, STYLE_DOWNLOAD_FAILED);
		} else {
			startDownload(item);
		}
	}
	
	private void showCancelDownloadDialog(final DownloadItem item) {
		// The state is captured before stopDownload, which switches stateFlag to
		// STATE_HAS_CALL_STOP whenever a transfer was active. Without this copy the dismiss
		// handler could not tell whether to resume.
		final int flag = stateFlag;
		stopDownload();
		// Checked once when the dialog is built; the texts and all three handlers use this
		// snapshot.
		final boolean hasDownloaded = hasDownloaded(item);
		SdkConfirmDialog dlg = new SdkConfirmDialog(mContext) {
			@Override
			public void onClickConfirm() {
				// 继续更新
				if (hasDownloaded) {
					DownloadUtil.installApk(mContext, item);
				} else {
					startDownloadWithCheckNet(item);
				}
			}
			@Override
			public void onClickCancel() {
				hideUpdateDialog();
				// 取消更新
				if (item.forceUpdate) {
					// 取消强制更新
					mWelvarenVersionUpdateListener.onCancelForceUpdate();
				} else {
					// 取消普通更新
					mWelvarenVersionUpdateListener.onCancelNormalUpdate();
				}
			}
			@Override
			public void onCancelDialog() {
				// Dismissing without a button restores the previous state. A finished file is
				// installed. A transfer is restarted only if one was running when the dialog
				// opened (flag STATE_HAS_CALL_START). A paused or never-started download stays
				// idle.
				if (hasDownloaded) {
					DownloadUtil.installApk(mContext, item);
				} else {
					if (stateFlag != STATE_NOT_START) {
						// 重新开始下载
						if (flag == STATE_HAS_CALL_START) {
							startDownload(item);
						}
					}
				}
			}
		};
		
		String title = "退出更新";
		String msg = "未更新完成，您确定退出更新吗？ ";
		String okbtn = "继续更新";
		String cancelbtn = "退出更新";
		if (item.forceUpdate) {
			cancelbtn = "退出游戏";
		}
		
		if (hasDownloaded) {
			msg = "新版本已下载完成，请点击安装 ";
			okbtn = "立即安装";
			if (item.forceUpdate) {
				cancelbtn = "退出游戏";
			} else {
				cancelbtn = "返回游戏";
			}
		}
		
		dlg.setText(title, msg, okbtn, cancelbtn);
		dlg.show();
	}
	
	// 隐藏下载窗口
	private void hideUpdateDialog() {
		// ctrl is nulled together with the dismissal. Progress and size updates check it for null,
		// but setDialogStyle dereferences it directly, so that method may only run while a dialog
		// is open.
		if (ctrl != null) {
			ctrl.getDialog().dismiss();
			ctrl = null;
		}
	}

	// 显示下载窗口
	private void showUpdateDialog(final DownloadItem item) {
		// Closes any previous dialog first, so ctrl refers to at most one update dialog.
		hideUpdateDialog();
		
		// A null item is reported as a failed check rather than shown.
		if (item == null) {
			mWelvarenVersionUpdateListener.onCheckVersionFailure();
			return;
		}
		
		ctrl = new UpdateDialogCtrl(mContext);
		// 更新说明
		ctrl.tvDescribe.setText(item.updateDesc);
		setTestOperation(item, ctrl);
		// 长按删除缓存文件
		ctrl.btnUpdate.setOnLongClickListener(new OnLongClickListenerDeleteCache(item));
		// 版本号
		if (TextUtil.isNotEmpty(item.serverVersionCode)) {
			ctrl.tvVersion.setText("新版本：" + item.serverVersionCode);
		}
		
		// 设置初试默认进度等
		ctrl.tvSpeedTip.setVisibility(View.INVISIBLE);
		ctrl.tvTimeTip.setVisibility(View.INVISIBLE);
		ctrl.setProgress(0);
		
		// A finished file from an earlier session goes straight to the install style. Otherwise
		// the start style is used, which switches to a resume label itself when a temp file
		// remains.
		if (hasDownloaded(item)) {
			setDialogStyle(item, STYLE_INSTALL);
		} else {
			// 重新开始(1.未下载，2.重新下载/暂停后)
			setDialogStyle(item, STYLE_START_DOWNLOAD);
		}
		
		// 关闭
		ctrl.btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击close 关闭
				showCancelDownloadDialog(item);
			}
		});
		
		// 按返回键提示
		ctrl.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener(){  
			@Override  
			public boolean onKey(DialogInterface dialog, int keyCode,  
			KeyEvent event) { 
				// Only the key-up of BACK is consumed, so one press opens one confirmation. Other
				// keys return false and keep their default handling.
				if ((keyCode == KeyEvent.KEYCODE_BACK)  
				&& event.getAction() == KeyEvent.ACTION_UP) { // 按了back键  
					showCancelDownloadDialog(item);
					return true;  
				}else{ // 如果不做任何处理，按其他键都没有反应   
					return false;  
				}  
			}  
		}); 
		
		ctrl.getDialog().show();
		
		// 获取安装包大小-用户更新提示
		startGetSizeTask(item);
	}

	// start: ui
	void setDialogStyle(DownloadItem item, int style) {
		setDialogStyle(item, style, "");
	}
	/**
	 * Each style rewires btnUpdate's click listener, so the button's action matches its label.
	 * STYLE_DOWNLOAD_PAUSE changes nothing but the speed text colour.
	 */
	void setDialogStyle(final DownloadItem item, int style, String msg) {
		ctrl.tvSpeedTip.setTextColor(0xff000000);
		switch (style) {
			case STYLE_START_DOWNLOAD: {
				// update process; size
				ctrl.tvSizeTip.setText("点击更新");
				ctrl.switchLayoutMode(1);
				ctrl.btnUpdate.setText("开始更新");
				ctrl.btnUpdate.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startDownloadWithCheckNet(item);
					}
				});
				
				// if temp file exists, will continue update process
				File apkTempFile = new File(DownloadUtil.getFullPathSaveTempFile(item));
				if (apkTempFile.exists()) {
					ctrl.btnUpdate.setText("继续更新");
					if (item.fileSize > 0) {
						updateApkSize((int)apkTempFile.length(),
								item.fileSize);
						ctrl.tvSpeedTip.setText("");
						ctrl.tvTimeTip.setText("");
					}
				}
				}
				break;
			case STYLE_DOWNLOADING: {
				ctrl.switchLayoutMode(1);
				ctrl.btnUpdate.setText("暂停");
				ctrl.btnUpdate.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						stopDownload();
						setDialogStyle(item, STYLE_START_DOWNLOAD);
					}
				});
				}
				break;
			case STYLE_DOWNLOAD_PAUSE:
				break;
			case STYLE_INSTALL: {
				ctrl.setProgress(100);
				ctrl.tvSizeTip.setText("已下载完成，请点击安装");
				ctrl.switchLayoutMode(1);
				ctrl.tvArrow.setVisibility(View.GONE);
				ctrl.tipArrow.setVisibility(View.GONE);
				ctrl.btnUpdate.setText("立即安装");
				ctrl.tvSpeedTip.setText("");
				ctrl.tvTimeTip.setText("");
				ctrl.btnUpdate.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// install apk
						 if (item.fileSize > 0) {
							 File f = new File(DownloadUtil.getFullPathSaveFile(item));
							 if (f.length() == item.fileSize) {
								 DownloadUtil.installApk(mContext, item);
							 } else {
								 // 提示用户->安装包大小校验出错，然后重新下载
								 deleteCache(item, ctrl);
								 ctrl.tvSpeedTip.setTextColor(0xffff1111);
								 ctrl.tvSpeedTip.setText("(校验出错，请重新下载)");
								 setDialogStyle(item, STYLE_START_DOWNLOAD);
							 }
						 } else {
							 DownloadUtil.installApk(mContext, item);
						 }
					}
				});
				}
				break;
			case STYLE_DOWNLOAD_FAILED: {
				ctrl.switchLayoutMode(1);
				ctrl.btnUpdate.setText("重试更新");
				ctrl.tvSpeedTip.setTextColor(0xffff1111);
				String failedText = "(更新出错，请重试)";
				// The network message is used when there is no connection now or NetUtil derives a
				// positive error code from the failure text. Other failures get the generic retry
				// text.
				if (NetUtil.getNetType(mContext) == -1) {
					failedText = "(网络已断开，请检查后重试)";
				} else if (NetUtil.getErrorCodeForNet(msg) > 0) {
					failedText = "(网络已断开，请检查后重试)";
				}
				ctrl.tvSpeedTip.setText(failedText);
				ctrl.tvTimeTip.setText("");
				ctrl.btnUpdate.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The downloading style is applied before the network check, so the button
						// turns into a pause button at once. The check may then replace it with
						// the failed style or, through its confirm dialog, the start style.
						setDialogStyle(item, STYLE_DOWNLOADING);
						startDownloadWithCheckNet(item);
					}
				});
				}
				break;
		}
	}
	
	// end: ui
	
	
	void setDialogStyle0(final DownloadItem item, int style) {
		switch (style) {
			case STYLE_START_DOWNLOAD: {
				ctrl.setProgress(0);
				ctrl.tvSizeTip.setText("点击更新");
				ctrl.switchLayoutMode(2);
				ctrl.btnUpdate.setText("开始更新");
				ctrl.btnUpdate.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startDownload(item);
						setDialogStyle(item, STYLE_DOWNLOADING);
					}
				});
				ctrl.btnCancel.setText(item.forceUpdate ? "退出游戏" : "取消");
				ctrl.btnCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (item.forceUpdate) {
							mWelvarenVersionUpdateListener.onCancelForceUpdate();
						} else {
							mWelvarenVersionUpdateListener.onCancelNormalUpdate();
						}
						hideUpdateDialog();
					}
				});
				
				// if temp file exists, will continue update process
				File apkTempFile = new File(DownloadUtil.getFullPathSaveTempFile(item));
				if (apkTempFile.exists()) {
					ctrl.btnUpdate.setText("继续更新");
					if (item.fileSize > 0) {
						updateApkSize((int)apkTempFile.length(),
								item.fileSize);
						ctrl.tvSpeedTip.setText("");
						ctrl.tvTimeTip.setText("");
					}
				}
				}
				break;
			case STYLE_DOWNLOADING: {
				ctrl.switchLayoutMode(2);
				ctrl.btnUpdate.setText("暂停");
				ctrl.btnUpdate.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						stopDownload();
						setDialogStyle(item, STYLE_START_DOWNLOAD);
					}
				});
				// The background button reports a cancel and closes the dialog but leaves
				// httpHandler running. After that, progress no longer reaches the screen because
				// updateProgress returns when ctrl is null.
				ctrl.btnCancel.setText("后台更新");
				ctrl.btnCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (item.forceUpdate) {
							mWelvarenVersionUpdateListener.onCancelForceUpdate();
						} else {
							mWelvarenVersionUpdateListener.onCancelNormalUpdate();
						}
						hideUpdateDialog();
					}
				});
				}
				break;
			case STYLE_DOWNLOAD_PAUSE:
				break;
			case STYLE_INSTALL: {
				ctrl.setProgress(100);
				ctrl.tvSizeTip.setText("已下载完成，请点击安装");
				ctrl.switchLayoutMode(2);
				ctrl.tvArrow.setVisibility(View.GONE);
				ctrl.tipArrow.setVisibility(View.GONE);
				ctrl.btnUpdate.setText("立即安装");
				ctrl.btnUpdate.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// install apk
						DownloadUtil.installApk(mContext, item);
					}
				});
				ctrl.btnCancel.setText(item.forceUpdate ? "退出游戏" : "取消");
				ctrl.btnCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (item.forceUpdate) {
							mWelvarenVersionUpdateListener.onCancelForceUpdate();
						} else {
							mWelvarenVersionUpdateListener.onCancelNormalUpdate();
						}
						hideUpdateDialog();
					}
				});
				}
				break;
		}
	}
	
	// 停止下载
	private void stopDownload() {
		// stateFlag changes only when a transfer was actually active. Calling this with nothing
		// running leaves STATE_NOT_START or STATE_HAS_CALL_START in place.
		if (httpHandler != null) {
			httpHandler.cancel();
			httpHandler = null;
			stateFlag = STATE_HAS_CALL_STOP;
		}
	}
	
	// 开始下载
	private void startDownload(final DownloadItem item) {
		LogUtil.i(TAG, "startDownload, " + item.downloadUrl + ", " + item.localFile);
		// Any earlier transfer is cancelled so only one writes the temp file at a time.
		if (httpHandler != null) {
			httpHandler.cancel();
		}
		
		stateFlag = STATE_HAS_CALL_START;
		
		// temp file
		String localFile = DownloadUtil.getFullPathSaveTempFile(item);
		
		http.configCurrentHttpCacheExpiry(1);
		// Data goes to the temp path. onSuccess renames the file to the final name, and the final
		// file existing is what hasDownloaded treats as complete.
		httpHandler = http.download(item.downloadUrl,
														localFile, 
														true,
														false,
														new RequestCallBack<File>() {

			@Override
			public void onStart() {
				LogUtil.i(TAG, "download: start");
				ctrl.tvSpeedTip.setVisibility(View.VISIBLE);
				// The connecting note stays until progress samples with a positive speed replace
				// the speed text.
				ctrl.tvSpeedTip.setText("(正在连接...)");
				
				setDialogStyle(item, STYLE_DOWNLOADING);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				LogUtil.i(TAG, "download: onLoading, " + current + "/" + total);
				// 更新进度
				Message msg = progressHandler.obtainMessage();
				msg.what = ACTION_UPDATE_PROGRESS;
				// current and total are cast to int to fit arg1 and arg2. updateApkSize multiplies
				// in long when it turns them into a percentage.
				msg.arg1 = (int)current;
				msg.arg2 = (int)total;
				progressHandler.handleMessage(msg);
			}
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				httpHandler = null;
				// 下载成功->重命名临时文件，更新弹窗样式
				String fileName = responseInfo.result.getPath();
				LogUtil.i(TAG, "download: onSuccess, " + fileName);
				
				// try rename
				httpHandler = null;
				// Whether the rename worked is decided later: the finish case checks that the
				// final file exists and otherwise falls back to the start style.
				File file = new File(fileName);
				
				// 将临时文件重命名为标准的apk文件名
				file.renameTo(new File(DownloadUtil.getFullPathSaveFile(item)));
				
				// 下载完成
				Message msg = progressHandler.obtainMessage();
				msg.what = ACTION_DOWNLOAD_FINISH;
				progressHandler.handleMessage(msg);
			}
			
			@Override
			public void onCancelled() {
				// Clearing the handler makes isDownloading and stopDownload see the transfer as
				// gone.
				httpHandler = null;
				super.onCancelled();
			}

			@Override
			public void onFailure(HttpException error, String txt) {
				httpHandler = null;
				// 下载失败->设置为可以重新下载--点击开始
				LogUtil.i(TAG, "download: onFailure, " + txt);
				httpHandler = null;
				
				// 更新失败用户提示
				Message msg = progressHandler.obtainMessage();
				msg.what = ACTION_DOWNLOAD_FAILED;
				// The failure text travels in obj for the failed style to classify.
				msg.obj = txt;
				progressHandler.handleMessage(msg);
			}
		});
	}
	
	// 开始下载 -- 通过service下载
	@SuppressWarnings("unused")
	private void startDownload0(final DownloadItem item) {
		// Service-based alternative to startDownload. It builds an Intent for SdkServiceV2 with
		// source, package, SDK version, action, URL and file extras, binds it, and hands
		// progressHandler and the item to the service's binder.
		LogUtil.i(TAG, "startDownload, " + item.downloadUrl + ", " + item.localFile);
		Intent intent = new Intent();
		intent.setClassName(mContext.getPackageName(),
				SdkServiceV2.class.getName());
		// add some parameter
		intent.putExtra("_ssjj_from_", "base");
		intent.putExtra("_ssjj_from_package_", mContext.getPackageName());
		intent.putExtra("_ssjj_version_", WelvarenSDK.SDK_VERSION);
		String action = "download";
		if (action != null && action.trim().length() > 0) {
			intent.putExtra("_ssjj_action_", action);
		}
		intent.putExtra("_ssjj_url_", item.downloadUrl);
		intent.putExtra("_ssjj_file_", item.localFile);

		// An already connected binder starts the download directly. On first connection,
		// onServiceConnected does it once the binder arrives.
		if (binder != null) {
			binder.startDownload(progressHandler, item);
		}

		if (mConn == null) {
			mConn = new ServiceConnection() {
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					LogUtil.i(TAG, "onServiceConnected, " + name + ", " + service);
					binder = (DownloadServiceHandler.DownloadBinder) service;
					if (binder != null) {
						binder.startDownload(progressHandler, item);
					}
				}

				// On disconnect the binder is stopped and dropped and mConn is cleared, so the
				// next startDownload0 builds a fresh connection.
				public void onServiceDisconnected(ComponentName name) {
					LogUtil.i(TAG, "onServiceDisconnected, " + name);
					if (binder != null) {
						binder.stopDownload();
						binder = null;
					}

					mConn = null;
				}
			};
		}

		LogUtil.i(TAG, "startDownload, call bindService");
		mContext.bindService(intent, mConn,
				Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * 停止下载
	 */
	@SuppressWarnings("unused")
	private void stopDownload0() {
		if (binder != null) {
			binder.stopDownload();
			binder = null;
		}

		release();
	}

	/**
	 * 释放连接service时的连接
	 */
	void release() {
		// Unbinds only while a connection is held, then forgets it, so a second call does nothing.
		if (mConn != null) {
			mContext.unbindService(mConn);
			mConn = null;
		}
	}
	
	// 更新程序是否处于下载中
	boolean isDownloading() {
		// True only while a transfer exists that is neither cancelled nor paused.
		return httpHandler != null && !httpHandler.isCancelled() && !httpHandler.isPaused();
	}
	
	// 更新程序是否处于下载中
	boolean isDownloading0() {
		return binder != null && binder.isDownloading();
	}
	
	// 更新界面上显示的已下载大小和进度
	private void updateApkSize(int current, int total) {
		if (ctrl == null) {
			return;
		}
		
		String txt;
		// Builds "done/total" text, using 0B for non-positive values. The size tip is hidden only
		// when total is exactly 0; a negative total still shows as .../0B.
		if (current > 0) {
			txt = DownloadUtil.getSizeStr(current);
		} else {
			txt = "0B";
		}
		
		if (total > 0) {
			txt = txt + "/" + DownloadUtil.getSizeStr(total);
		} else {
			txt = txt + "/0B";
		}
		
		if (total == 0) {
			ctrl.tvSizeTip.setVisibility(View.GONE);
		} else {
			ctrl.tvSizeTip.setVisibility(View.VISIBLE);
			ctrl.tvSizeTip.setText(txt);
		}
		
		int progress = 0;
		// Multiplying in long keeps current*100 from overflowing int for packages above about
		// 21,474,836 bytes. The result is clamped to 0–100: 3,500,000 of 10,000,000 gives 35.
		progress = (int) ((total == 0 ? 0 : ((current * 100L) / total)));
		if (progress > 100) {
			progress = 100;
		}
		if (progress < 0) {
			progress = 0;
		}
		ctrl.setProgress(progress);
	}
	
	/**
	 * 是否已经下载
	 * @param item
	 * @return
	 */
	private boolean hasDownloaded(DownloadItem item) {
		// Only existence is checked; the length is compared with fileSize at install time in
		// STYLE_INSTALL.
		File f = new File(DownloadUtil.getFullPathSaveFile(item));
		return f.exists();
	}
	
	/**
	 * 删除缓存文件
	 * @param item
	 * @param ctrl
	 */
	private void deleteCache(DownloadItem item, UpdateDialogCtrl ctrl) {
		// Stops any transfer before deleting the finished file and the temp file. With no temp
		// file left, the start style shows a fresh start instead of resume.
		stopDownload();
		File f = new File(DownloadUtil.getFullPathSaveFile(item));
		if (f.exists()) {
			f.delete();
		}
		// 删除Temp文件
		File temp = new File(DownloadUtil.getFullPathSaveTempFile(item));
		if (temp.exists()) {
			temp.delete();
		}
	}

	/**
	 * 设置版本更新-测试操作点击
	 */
	private void setTestOperation(final DownloadItem item, UpdateDialogCtrl ctrl) {
		// One listener handles both clicks and long presses on the title, because the long-press
		// action depends on the click count held in that same object.
		ClickOperationListener listener = new ClickOperationListener(item);
		ctrl.tvTitle.setOnClickListener(listener);
		ctrl.tvTitle.setOnLongClickListener(listener);
	}
	
	/**
	 * 检测更新
	 */
	private void getUpdateInfo() {
		final Context context = mContext;
		
		// url和请求参数
		String url = LoginManager.SERVER_NO_SECRUE + "service/version/get_info";
		String md5 = Utility.md5sum(currApkPatch);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("packageHd", packageHd);
		params.addQueryStringParameter("packageMd5", md5);
		AppInfo.getDefault(context).fillCommon(params);
		
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(100);

		// 网络请求结果回调
		if (mRequestCallBackUpdate != null) {
			// A still-pending check is cancelled so only the newest request reports. Each callback
			// also checks hasCancel before touching the listener.
			mRequestCallBackUpdate.cancel();
		}
		// 计时
		final long mGetConfigStartTime = System.currentTimeMillis();
		EventLog.record(context, "update", "start_check_update", "");
		mRequestCallBackUpdate = new RequestCallBackLogin() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				log("", responseInfo);
				// 检测版本回调
				mRequestCallBackUpdate = null;
				if (!hasCancel()) {
					EventLog.record(context, "update", "check_update_1_time", "" + (System.currentTimeMillis()-mGetConfigStartTime));
					doUpdateInfo(responseInfo.result);
				}
			};

			public void onFailure(HttpException error, String msg) {
				log("", error, msg);
				mRequestCallBackUpdate = null;
				
				if (!hasCancel()) {
					// 检测出错
					EventLog.record(context, "update", "check_update_0_time", "" + (System.currentTimeMillis()-mGetConfigStartTime));
					// A positive NetUtil code derived from the error text counts as a network
					// error; anything else is a failed check.
					int code = NetUtil.getErrorCodeForNet(msg);
					if (code > 0) {
						mWelvarenVersionUpdateListener.onNetWorkError();
					} else {
						mWelvarenVersionUpdateListener.onCheckVersionFailure();
					}
				}
			};
		};
		http.send(HttpRequest.HttpMethod.GET, url, params, mRequestCallBackUpdate);
	}
	
	/**
	 * 版本更新信息处理
	 * @param result
	 */
	private void doUpdateInfo(String result) {
		if (TextUtil.isEmpty(result)) {
			Log.d(TAG, "update: get data null");
			mWelvarenVersionUpdateListener.onCheckVersionFailure();
		} else {
			// mItem is assigned even when parsing yields null, and the progress handler later
			// reads it. An item whose isAvailable is false counts as a failed check. canUpdate
			// decides between opening the dialog and onNotNewVersion.
			DownloadItem item = DownloadItem.parse(result, currApkPatch, AppInfo.getDefault(mContext).clientId);
			mItem = item;
			if (item == null || !item.isAvailable()) {
				// 后端错误
				mWelvarenVersionUpdateListener.onCheckVersionFailure();
			} else {
				if (item.canUpdate(mContext)) {
					showUpdateDialog(item);
				} else {
					mWelvarenVersionUpdateListener.onNotNewVersion();
				}
			}
		}
	}
	
	/**
	 * 获取安装包大小
	 * @param item
	 */
	private void startGetSizeTask(final DownloadItem item) {
		// Any earlier probe is stopped first so only one result reaches the item and the dialog.
		stopGetSizeTask();
		mGetSizeTask = new GetSizeTask(item);
		mGetSizeTask.execute();
	}
	
	/**
	 * 终止获取安装包大小任务
	 */
	private void stopGetSizeTask() {
		if (mGetSizeTask != null) {
			// hasCancel is set alongside cancel(true), and onPostExecute checks it before using a
			// result.
			mGetSizeTask.hasCancel = true;
			mGetSizeTask.cancel(true);
			mGetSizeTask = null;
		}
	}
	
	private class GetSizeTask extends AsyncTask<String, Integer, Integer> {
		DownloadItem item = null;
		boolean hasCancel = false;
		GetSizeTask(DownloadItem item) {
			this.item = item;
		}
		protected Integer doInBackground(String... params) {
			// Reads only the Content-Length of the download URL, then disconnects. An unknown
			// length (-1) or any exception gives a non-positive result that onPostExecute ignores.
			int file_size = 0;
			try {
				URL url = new URL("" + item.downloadUrl);
				HttpURLConnection httpURLConnectionForGetLenth = (HttpURLConnection) url.openConnection();
				int length = httpURLConnectionForGetLenth.getContentLength();
				httpURLConnectionForGetLenth.disconnect();
				file_size = length;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return Integer.valueOf(file_size);
		}
		protected void onPostExecute(Integer result) {
			mGetSizeTask = null;
			if (hasCancel) {
				return;
			}
			
			// A positive length becomes item.fileSize, which the install style later compares with
			// the finished file. With a temp file present, partial progress is shown through
			// updateApkSize, which checks ctrl itself. Otherwise the total goes into the size tip
			// only while the dialog is still open.
			if (result.intValue() > 0) {
				item.fileSize = result;
				
				File apkTempFile = new File(DownloadUtil.getFullPathSaveTempFile(item));
				if (apkTempFile.exists()) {
					if (item.fileSize > 0) {
						updateApkSize((int)apkTempFile.length(),
								item.fileSize);
					}
				} else if (ctrl != null) {
					// 弹窗可能已关闭
					ctrl.tvSizeTip.setVisibility(View.VISIBLE);
					ctrl.tvSizeTip.setText(DownloadUtil.getSizeStr(item.fileSize));
				}
			}
		}
	};
	
	// 长按删除缓存监听
	private class OnLongClickListenerDeleteCache implements View.OnLongClickListener {
		DownloadItem item;
		
		OnLongClickListenerDeleteCache(DownloadItem item) {
			this.item = item;
		}
		
		public boolean onLongClick(View v) {
			// 已经下载-后删除
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("清除提示");
			builder.setMessage("您确定要清除已下载的更新吗？");
			builder.setPositiveButton("清除", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Deletes both files, returns the dialog to the start style with zero
					// progress, and probes the size again.
					deleteCache(item, ctrl);
					setDialogStyle(item, STYLE_START_DOWNLOAD);
					ctrl.setProgress(0);
					startGetSizeTask(item);
					Toast.makeText(mContext, "已清除更新，请重新更新", Toast.LENGTH_SHORT).show();
				}});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}});
			builder.show();
			return true;
		}
	}
	
	// 游戏更新操作点击监听
	private class ClickOperationListener implements View.OnClickListener, View.OnLongClickListener {
		int clickCnt = 0;
		long lastClickTime = 0;
		DownloadItem item;

		ClickOperationListener(DownloadItem item) {
			this.item = item;
		}
		
		public void onClick(View v) {
			clickCnt++;
			// 点击双次，可以打开外部链接下载
			if (System.currentTimeMillis() - lastClickTime < 250) {
				Uri uri = Uri.parse(getDownloadUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
				Toast.makeText(mContext, "用其他方式更新", Toast.LENGTH_SHORT).show();
			}
			lastClickTime = System.currentTimeMillis();
		}
		
		String getDownloadUrl() {
			// Prefers apkUrl when it is non-blank. The string concatenation turns a null
			// downloadUrl into the text null.
			String url = item.apkUrl;
			if (url == null || url.trim().length() == 0) {
				url = item.downloadUrl;
			}
			return "" + url;
		}
		
		@Override
		public boolean onLongClick(View v) {
			String msg = null;
			// A long press after exactly five title clicks shows version, force, patch and URL
			// details. Any other count copies the download URL to the clipboard. Either way the
			// count then resets to 0.
			if (clickCnt == 5) {
				msg = "";
				msg += item.serverVersionCode + "\n";
				msg += "force: " + item.forceUpdate + "\n";
				msg += "patch: " + item.hasPatch + "\n";
				msg += item.downloadUrl;
				if (item.apkUrl != null && item.apkUrl.trim().length() > 0
						&& !item.apkUrl.equalsIgnoreCase(item.downloadUrl)) {
					msg += "\n\n" + item.apkUrl;
				}
			} else {
				// copy clipboard
				ClipboardManager clipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(getDownloadUrl());
				Toast.makeText(mContext, "已复制下载链接", Toast.LENGTH_SHORT).show();
			}
			
			if (msg != null) {
				DebugUtil.showDialog(mContext, msg);
			}
			clickCnt = 0;
			
			return true;
		}
	}
}
