/*
 * Shows saved SDK log records in a full-screen dialog. A row of buttons picks which log file to
 * show, a header row names the columns, and a ListView lists the records newest first. The
 * constructor builds the dialog through getView, showView attaches the adapter and shows the
 * dialog, and destoryDialog dismisses it and drops the references. The adapter reads the shared
 * dataList and logName fields, so a button click only has to replace them and notify the adapter.
 * Each field is checked as it is bound, then shown in black if it passes or as a red message if it
 * fails.
 */
package com.welvaren.sdk.debuglog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LogView {

	/**
	 * Created once by getView and reused while non-null; destoryDialog sets it back to null, so
	 * the next getView builds a new one.
	 */
	DialogHelper mDialog = null;
	Activity context = null;
	HorizontalScrollView hsview = null;
	ArrayList<LogDataEntity> dataList = null;
	ListView listView;
	/**
	 * Filled by initLogBtnView; recoverAllBtn walks it to clear every highlight before one button
	 * is marked.
	 */
	ArrayList<Button> btnList = null;
	/**
	 * Header row, built by the same newItemView as the list rows so its columns line up with
	 * theirs; button clicks toggle its uid and server id columns.
	 */
	viewHolder mBtnHolder;
	/**
	 * File name of the log on screen; the adapter uses it to decide which columns to show, so it
	 * must change together with dataList.
	 */
	String logName;
	logAdapter adapter;

	public LogView(Activity context, ArrayList<LogDataEntity> dataList,String logName) {
		this.context = context;
		this.dataList = dataList;
		this.logName = logName;
		// Builds the dialog and its views now, so listView exists before showView sets its
		// adapter.
		getView();
	}

	public View getView() {
		if (mDialog == null) {
			// Theme 0 lets Dialog pick the default dialog theme from the context.
			mDialog = new DialogHelper(context, 0, hsview);
			// Must run before setContentView below, since the platform throws when a window
			// feature is requested after content is added.
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window dialogWindow = mDialog.getWindow();
			final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			View dialogView = dialogWindow.getDecorView();
			// -1 is the colour int 0xFFFFFFFF, opaque white.
			dialogView.setBackgroundColor(-1);
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Sizing the window to the display's pixel width and height makes the dialog cover the
			// whole screen.
			lp.width = dm.widthPixels;
			lp.height = dm.heightPixels;
			dialogWindow.setAttributes(lp);
		}
		// The view tree below is rebuilt on every call, even when the dialog is reused, and
		// setContentView replaces the previous tree.
		hsview = new HorizontalScrollView(context);
		hsview.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		LinearLayout listLayout = new LinearLayout(context);
		listLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		listLayout.setOrientation(LinearLayout.VERTICAL);

		listView = new ListView(context);
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));// 设置listView的宽高
		listView.setFocusable(false);
		mBtnHolder = newItemView();
		setTitle(mBtnHolder);
		// Children go in at fixed indexes: buttons at 0, header row at 1 and list at 2, so the
		// buttons sit on top and the list at the bottom.
		listLayout.addView(initLogBtnView(), 0);
		// The header is a LinearLayout child here, so layoutParam replaces the AbsListView params
		// that newItemView gave it.
		listLayout.addView(mBtnHolder.itemLayout, 1, layoutParam);
		listLayout.addView(listView, 2);
		// The horizontal scroll view lets the wide eight-column rows scroll sideways when they
		// don't fit.
		hsview.addView(listLayout, 0);
		mDialog.setContentView(hsview); // 设置内容
		return hsview;
	}

	/**
	 * The adapter is set before show, so by the time any button can be clicked, adapter is
	 * non-null for notifyDataSetChanged. After destoryDialog, getView must run again first,
	 * because mDialog is then null.
	 */
	public void showView() {
		adapter = new logAdapter();
		listView.setAdapter(adapter);
		mDialog.show();
	}

	/**
	 * Dismisses only a dialog that is showing, then drops both references; getView rebuilds them.
	 */
	public void destoryDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (hsview != null) {
			hsview = null;
		}
		if (mDialog != null) {
			mDialog = null;
		}
	}

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5
	 * = 5.0, so 5 px.
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Binds dataList to list rows. It reads the outer fields on every call, so replacing dataList
	 * and calling notifyDataSetChanged is enough to switch logs.
	 */
	class logAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list, as getData returns for a missing file, shows as an empty list.
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return dataList != null ? dataList.get(position) : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (dataList != null) {
				viewHolder holder = null;
				// Recycled rows carry their viewHolder in the tag, so new TextViews are built only
				// for fresh rows.
				if (convertView == null) {
					holder = newItemView();
					convertView = holder.itemLayout;
					convertView.setTag(holder);
				} else {
					holder = (viewHolder) convertView.getTag();
				}
				// entries are shown newest first
				String appVersion = dataList.get(
						dataList.size() - position - 1).appVersion;
				// With 5 records, position 0 reads index 4 and position 4 reads index 0.
				String deviceId = dataList.get(dataList.size() - position - 1).did;
				String no = dataList.get(dataList.size() - position - 1).mno;
				String sdkVersion = dataList
						.get(dataList.size() - position - 1).sdkVersion;
				String gameId = dataList.get(dataList.size() - position - 1).gameId;
				String uid = dataList.get(dataList.size() - position - 1).uid;
				String serverId = dataList.get(dataList.size() - position - 1).serverId;

				if (!appVersion.equals("")) {
					holder.appVersionTv.setText(appVersion);
					holder.appVersionTv.setTextColor(Color.BLACK);
				} else {
					holder.appVersionTv.setText("应用版本异常");
					holder.appVersionTv.setTextColor(Color.RED);
				}

				// A game id passes only if it is non-empty, not "0", not one fixed rejected
				// literal, 4 to 16 characters long and all digits; "12345" passes and is shown in
				// black.
				if (gameId != null && !"".equals(gameId) && !gameId.equals("0") && !gameId.equals("1374740944131310")
						&& !(gameId.length() > 16 || gameId.length() < 4) && gameId.matches("[0-9]+")) {
					holder.gameIdTv.setText(gameId);
					holder.gameIdTv.setTextColor(Color.BLACK);
				} else if (gameId != null && !"".equals(gameId)) {
					if (gameId.equals("0")) {
						holder.gameIdTv.setText("clientID不能为0");
						holder.gameIdTv.setTextColor(Color.RED);
					} else if (gameId.equals("1374740944131310")) {
						holder.gameIdTv.setText("请勿使用demo提供的clientID");
						holder.gameIdTv.setTextColor(Color.RED);
					} else if (!gameId.matches("[0-9]+")) {
						holder.gameIdTv.setText("clientID应该为纯数字");
						holder.gameIdTv.setTextColor(Color.RED);
					} else if (!(gameId.length() > 16 || gameId.length() < 4)) {
						holder.gameIdTv.setText("clientID格式异常");
						holder.gameIdTv.setTextColor(Color.RED);
					} else {
						holder.gameIdTv.setText("clientID长度不符");
						holder.gameIdTv.setTextColor(Color.RED);
					}
				} else {
					holder.gameIdTv.setText("clientID不能为空");
					holder.gameIdTv.setTextColor(Color.RED);
				}

				// Device id, network operator and SDK version only need to be non-null and
				// non-empty.
				if (deviceId != null && !deviceId.equals("")) {
					holder.deviceIdTv.setText(deviceId);
					holder.deviceIdTv.setTextColor(Color.BLACK);
				} else {
					holder.deviceIdTv.setText("设备ID异常");
					holder.deviceIdTv.setTextColor(Color.RED);
				}
				if (no != null && !no.equals("")) {
					holder.noTv.setText(no);
					holder.noTv.setTextColor(Color.BLACK);
				} else {
					holder.noTv.setText("运营商信息异常");
					holder.noTv.setTextColor(Color.RED);
				}

				if (sdkVersion != null && !sdkVersion.equals("")) {
					holder.sdkVersionTv.setText(sdkVersion);
					holder.sdkVersionTv.setTextColor(Color.BLACK);
				} else {
					holder.sdkVersionTv.setText("sdk版本异常");
					holder.sdkVersionTv.setTextColor(Color.RED);
				}
				
				// Both columns are hidden first on every bind because rows are recycled; otherwise
				// a row last used for a login log would keep them visible.
				holder.uidTv.setVisibility(View.GONE);
				holder.serverIdTv.setVisibility(View.GONE);
				// The uid column is shown only for these log names, the same ones for which
				// getData reads uid and serverId.
				if (logName.equals(RecordData.REGISTER_GAME_LOG) || logName.equals(RecordData.LOGIN_GAME_LOG)
						|| logName.equals(RecordData.LOGIN_SERVER_LOG) || logName.equals(RecordData.GET_ORDER_ID)
						|| logName.equals(RecordData.REGISTER_GAME_LOG)) {
					holder.uidTv.setVisibility(View.VISIBLE);
					holder.serverIdTv.setVisibility(View.GONE);
					// A uid passes only if it is all digits, not "0" and 6 to 10 characters long;
					// "12345" fails on length and "12a456" on digits.
					if (uid != null && !uid.equals("") && !uid.equals("0") && !(uid.length() > 10 || uid.length() < 6)
							&& uid.matches("[0-9]+")) {
						holder.uidTv.setText(uid);
						holder.uidTv.setTextColor(Color.BLACK);
					} else if (uid != null && !"".equals(uid)) {
						if (uid.equals("0")) {
							holder.uidTv.setText("UID不能为0");
							holder.uidTv.setTextColor(Color.RED);
						} else if (!uid.matches("[0-9]+")) {
							holder.uidTv.setText("UID应为纯数字");
							holder.uidTv.setTextColor(Color.RED);
						}else if (uid.length() >= 6 && uid.length() <= 10) {
							holder.uidTv.setText("UID格式异常");
							holder.uidTv.setTextColor(Color.RED);
						}  else {
							holder.uidTv.setText("UID长度不符");
							holder.uidTv.setTextColor(Color.RED);
						}
					} else {
						holder.uidTv.setText("UID不能为空");
						holder.uidTv.setTextColor(Color.RED);
					}
					// The server id column appears only for order and server-login logs; it must
					// be non-empty digits other than "0", with no length limit.
					if (logName.equals(RecordData.GET_ORDER_ID) || logName.equals(RecordData.LOGIN_SERVER_LOG)) {
						holder.serverIdTv.setVisibility(View.VISIBLE);
						if (serverId != null && !serverId.equals("") && !serverId.equals("0") && serverId.matches("[0-9]+")) {
							holder.serverIdTv.setText(serverId);
							holder.serverIdTv.setTextColor(Color.BLACK);
						} else if (serverId != null && !"".equals(serverId)) {
							if (serverId.equals("0")) {
								holder.serverIdTv.setText("serverId不能为0");
								holder.serverIdTv.setTextColor(Color.RED);
							}else if (!serverId.matches("[0-9]+")) {
								holder.serverIdTv.setText("serverId应为纯数字");
								holder.serverIdTv.setTextColor(Color.RED);
							} else {
								holder.serverIdTv.setText("serverId异常");
								holder.serverIdTv.setTextColor(Color.RED);
							}
							
						} else {
							holder.serverIdTv.setText("serverId不能为空");
							holder.serverIdTv.setTextColor(Color.RED);
						}
						if (logName.equals(RecordData.GET_ORDER_ID)) {
						}
					}
				}
				// eventTime holds seconds as a decimal string, and multiplying by 1000 gives the
				// milliseconds Date needs, so "60" becomes 60000. A value Long.valueOf cannot
				// parse throws here.
				long lt = Long.valueOf(dataList.get(dataList.size() - position - 1).eventTime) * 1000;
				Date date = new Date(lt);
				// Formats in the device's default time zone.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time = simpleDateFormat.format(date);
				System.out.println(time);
				if (time!= null && !"".equals(time)) {
					holder.time.setText(time);
					holder.time.setTextColor(Color.BLACK);
				}else  {
					holder.time.setText("日志时间异常");
					holder.time.setTextColor(Color.RED);
				}
			}
			return convertView;
		}

	}

	/**
	 * Builds one row: a horizontal LinearLayout with eight TextViews sharing one weight-1 params
	 * object, so they split the width equally. The add order fixes the column order for both the
	 * header and the rows.
	 */
	viewHolder newItemView() {
		viewHolder mViewHolder = new viewHolder();
		LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParam.weight = 1;
		// Margins are in pixels, not dp.
		layoutParam.setMargins(0, 5, 20, 5);
		mViewHolder.itemLayout = new LinearLayout(context);
		// AbsListView params, because the row is handed to the ListView as an item view.
		mViewHolder.itemLayout.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mViewHolder.uidTv = new TextView(context);
		mViewHolder.itemLayout.addView(mViewHolder.uidTv, layoutParam);

		mViewHolder.serverIdTv = new TextView(context);
		mViewHolder.itemLayout.addView(mViewHolder.serverIdTv, layoutParam);

		mViewHolder.deviceIdTv = new TextView(context);
		mViewHolder.itemLayout.addView(mViewHolder.deviceIdTv, layoutParam);

		mViewHolder.appVersionTv = new TextView(context);
		mViewHolder.itemLayout.addView(mViewHolder.appVersionTv, layoutParam);

		mViewHolder.sdkVersionTv = new TextView(context);
		mViewHolder.itemLayout.addView(mViewHolder.sdkVersionTv, layoutParam);

		mViewHolder.gameIdTv = new TextView(context);
		mViewHolder.itemLayout.addView(mViewHolder.gameIdTv, layoutParam);

		mViewHolder.noTv = new TextView(context);
		mViewHolder.itemLayout.addView(mViewHolder.noTv, layoutParam);

		mViewHolder.time = new TextView(context);
		mViewHolder.itemLayout.addView(mViewHolder.time, layoutParam);


		return mViewHolder;
	}

	/**
	 * Sets the header labels only; the visibility of the uid and server id columns is set by
	 * button clicks.
	 */
	void setTitle(viewHolder h) {
		h.appVersionTv.setText("应用版本号");
		h.deviceIdTv.setText("设备ID");
		h.gameIdTv.setText("游戏ID");
		h.noTv.setText("网络运营商");
		h.sdkVersionTv.setText("SDK版本");
		h.time.setText("时间");
		h.uidTv.setText("UID");
		h.serverIdTv.setText("服务器ID");
	}

	/**
	 * Keeps a row's TextViews so a recycled row can be rebound without looking them up again.
	 */
	class viewHolder {
		LinearLayout itemLayout;
		TextView serverIdTv;
		TextView appVersionTv;
		TextView deviceIdTv;
		TextView gameIdTv;
		TextView noTv;
		TextView sdkVersionTv;
		TextView time;
		TextView uidTv;
	}

	/**
	 * Builds the yellow button bar. Each button is paired by index with a log file name, so the
	 * two arrays must keep the same length and order.
	 */
	View initLogBtnView() {
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		titleLayout.setBackgroundColor(Color.YELLOW);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnList = new ArrayList<Button>();
		String[] logBtnList = { "    打开游戏日志    ", "    登录前日志    ", "    用户选服日志    "};
		String[] logFileList = { RecordData.ACTIVITY_OPEN_LOG, RecordData.ACTIVITY_BEFORE_LOGIN, RecordData.LOGIN_SERVER_LOG};
		for (int i = 0; i < logFileList.length; i++) {
			final String file = logFileList[i];
			final Button btn = new Button(context);
			btn.setBackgroundColor(0x00000000);
			// The last button, for the server-login log, starts highlighted because showLogData
			// opens the dialog on that log.
			if (i == logFileList.length-1) {
				btn.setBackgroundColor(Color.RED);
			}
			btn.setText(logBtnList[i]);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears every highlight before marking this button, so only one button is
					// red.
					recoverAllBtn();
					btn.setBackgroundColor(Color.RED);
					mBtnHolder.uidTv.setVisibility(View.GONE);
					mBtnHolder.serverIdTv.setVisibility(View.GONE);
					// Header columns follow the same visibility rules the adapter applies to rows,
					// which keeps the header and rows aligned.
					if (file.equals(RecordData.REGISTER_GAME_LOG) || file.equals(RecordData.LOGIN_GAME_LOG)
							|| file.equals(RecordData.LOGIN_SERVER_LOG) || file.equals(RecordData.GET_ORDER_ID)
							|| file.equals(RecordData.REGISTER_GAME_LOG)) {
						mBtnHolder.uidTv.setVisibility(View.VISIBLE);
						mBtnHolder.serverIdTv.setVisibility(View.GONE);
						if (file.equals(RecordData.GET_ORDER_ID) || file.equals(RecordData.LOGIN_SERVER_LOG)) {
							mBtnHolder.serverIdTv.setVisibility(View.VISIBLE);
							if (file.equals(RecordData.GET_ORDER_ID)) {
							}
						}
					}
					System.out.println(file);
					// logName is set before notifyDataSetChanged because the adapter reads it when
					// rebinding rows.
					logName = file;
					// Rereads the file on every click; a missing file yields null, which the
					// adapter shows as an empty list.
					dataList = new RecordData(context).getData(file);
					adapter.notifyDataSetChanged();
				}
			});
			btnList.add(btn);
			titleLayout.addView(btn);
		}
		return titleLayout;
	}

	/**
	 * 0x00000000 is fully transparent, which removes the red highlight.
	 */
	void recoverAllBtn() {
		for (int i = 0; i < btnList.size(); i++) {
			btnList.get(i).setBackgroundColor(0x00000000);
		}
	}

}
