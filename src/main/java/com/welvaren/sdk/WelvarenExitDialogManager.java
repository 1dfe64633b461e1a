/*
 * Builds and shows a modal exit dialog whose middle area is a ViewPager showing one of three page
 * sets: a plain exit question, up to five server-supplied images, or a load-error page with a
 * retry button. preLoad asks the server for logout info and fills the shared static lists and
 * texts. It then calls preLoadImg, which takes cached image files or downloads them and records
 * their local paths. showDialog builds the layout and calls initViewPager, which picks the page
 * set from urlOkFlag, returnSuccFlag and the list sizes. Because every field is static, a later
 * showDialog reuses data fetched earlier, and getParams serializes that same data as JSON.
 */
package com.welvaren.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.net.OnWelvarenExitDialogManagerListener;
import com.welvaren.net.Welvaren;
import com.welvaren.sdk.base.data.AppInfo;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.login.RequestCallBackLogin;
import com.welvaren.sdk.base.login.TopLineView;
import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.ui.SdkDialog;
import com.welvaren.sdk.base.util.CommonUtil;
import com.welvaren.sdk.base.util.CyptoUtil;
import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.sdk.base.util.MsgUtil;
import com.welvaren.sdk.base.util.TextUtil;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出提示框
 * 
 */
public class WelvarenExitDialogManager {
	
	/**
	 * The dialog created by the latest showDialog; the buttons, exitDialogDissmiss and the key
	 * listener all dismiss this one instance.
	 */
	private static Dialog dlg;// 公用的提示对话框对象

	private static Button btnEnter;
	/**
	 * Image URLs from the latest successful response, in server order; preLoad swaps in a new list
	 * rather than clearing the old one.
	 */
	private static ArrayList<String> urls = new ArrayList<String>();
	/**
	 * Parallel to urls, holding "empty" where an entry had no gotoUrl so that both lists share
	 * indices.
	 */
	private static ArrayList<String> gotourl = new ArrayList<String>();// 点击后跳转地址
	/**
	 * Set to 1 only after a response that yielded at least one imgList entry; nothing in this
	 * class sets it back to 0.
	 */
	private static int urlOkFlag = 0;  // 检查服务端返回标志
	/**
	 * Set to 1 as soon as any response arrives, before its body is parsed, so it also reads 1 when
	 * the JSON turns out to be malformed.
	 */
	private static int returnSuccFlag = 0; // 检查服务端连接标志
	private static Button logoutButton;
	private static LinearLayout layoutIndicator;
	private static ViewPager viewPager;
	/**
	 * One dot per image page, built by initIndicator and recolored by
	 * ExitDialogPageChangeListener.
	 */
	private static ImageView[] ivIndicators = null;
	/**
	 * Created on the thread that runs showDialog, so the timer thread's messages are handled there
	 * and may touch views.
	 */
	private static Handler loadImgHandler;
	private static TimerTask loadImgTask;
	/**
	 * A cancelled java.util.Timer cannot schedule again, so the retry handler cancels this one and
	 * replaces it with a new Timer each time.
	 */
	private static Timer loadImgTimer = new Timer();
	/**
	 * Countdown in one-second ticks: the retry handler sets it to 15, each tick decrements it, and
	 * the handler gives up at 0.
	 */
	private static int loadTimerCount = 15;
	private static ExitDialogPageAdapter pageAdapter;
	private static LinearLayout layoutLoadError;
	private static TextView tvLoadErrorLeft;
	private static Button tvLoadErrorRight;
	private static View viewLoading;
	/**
	 * Local file paths of the images that are ready; null until preLoadImg runs. Downloaded
	 * entries are appended in completion order, each together with its imgGotoPath entry, so the
	 * two lists stay paired.
	 */
	private static ArrayList<String> imgPath = null;
	private static ArrayList<String> imgGotoPath = null;
	private static String bbsUrl;
	private static String btnText;
	/**
	 * Holds the listener from the latest showDialog, so the static key listener and the image
	 * click handlers can reach it.
	 */
	private static OnWelvarenExitDialogManagerListener exitDialogListener = null;
	/**
	 * Armed by the first back-key press and reset on every showDialog; read by onKeyListener.
	 */
	private static volatile boolean isAllowDismiss = false;
	
	/**
	 * Dismisses the dialog without calling any listener method.
	 */
	public static void exitDialogDissmiss(){
		if(dlg != null){
			dlg.dismiss();
		}
		
	}
	
	/**
	 * Config.init must run first because the layout code below depends on Config.dpiToPx,
	 * Config.getDrawable and Config.screenWidth/screenHeight.
	 */
	public static void showDialog(final Context context, final OnWelvarenExitDialogManagerListener listener) {
		Config.init(context);
		exitDialogListener = listener;
		EventLog.record(context, "exit_dlg", "show", "");
		// Loading spinner shown in the error page during a retry; it starts rotating whenever its
		// window becomes visible and stops otherwise.
		viewLoading = new View(context){
			protected void onWindowVisibilityChanged(int visibility) {
				super.onWindowVisibilityChanged(visibility);
				LogUtil.i("loading", "onWindowVisibilityChanged, " + visibility);
				if (visibility == View.VISIBLE){
					RotateAnimation  rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					rotate.setDuration(2000);
					rotate.setRepeatCount(Animation.INFINITE);
					// 每250ms前进1/8圈，做成分步旋转
					rotate.setInterpolator(new LinearInterpolator(){
						// Count of 45-degree steps taken in the current two-second cycle.
						int i = 0;
						long lastTime = 0;
						@Override
						public float getInterpolation(float input) {
							long cur = System.currentTimeMillis();
							// ret uses i before it is incremented, so a new step appears one frame
							// after the 250 ms gap is detected. The rotation maps 0.125 × i onto
							// 0–360 degrees: i = 1 gives 45 degrees, i = 2 gives 90, and so on.
							float ret = 0.125f * i;
							
							if (cur - lastTime > 250){
								++i;
								lastTime = cur;
							}
							
							// At the end of each two-second repeat the step count starts again
							// from 0 degrees.
							if (input >= 1)
								i = 0;
							return ret;
						}
					});
						// Visibility can become VISIBLE more than once, and each time a fresh
						// animation with a new step counter replaces the old one.
						clearAnimation();
						startAnimation(rotate);
					
					
				}else{
					clearAnimation();
				}
			}
		};
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT);
		// The fixed 40 dp size overrides the MATCH_PARENT values passed to the constructor.
		para.width = dpToPx(context,40f);
		para.height = dpToPx(context, 40f);
		viewLoading.setLayoutParams(para);
		viewLoading.setBackgroundDrawable(Config.getDrawable("pay2_ic_loading_gray.png"));
		
		loadImgHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					// The retry click sets the count to 15 and the first tick decrements it before
					// posting, so 14 marks the first tick, when the spinner goes into the error
					// layout that the click emptied.
					if (loadTimerCount == 14){
						layoutLoadError.addView(viewLoading);
						LogUtil.i("add loading img", "LoadTimerCount" + loadTimerCount);
					}
					//15s 超时
					if((urlOkFlag == 1 && imgPath.size()>0 && returnSuccFlag == 1 && (urls.size()>5?5:urls.size())==imgGotoPath.size()) || loadTimerCount <= 0){
						loadImgTimer.cancel();   //正常返回或者超时停止
						layoutLoadError.removeAllViewsInLayout();
						initViewPager(context);
					}
					break;
				}
			};
		};
		
		//	返回不成功，重新获取图片
		if( urlOkFlag == 0){
			// Only fetches when no image data has arrived yet; once urlOkFlag is 1, later dialogs
			// reuse the stored lists and texts.
			preLoad(context);
		}
		
		// Created fresh on every show; initViewPager fills it with dots only when more than one
		// image page exists.
		layoutIndicator = new LinearLayout(context);
		layoutIndicator.setOrientation(LinearLayout.HORIZONTAL);
		layoutIndicator.setGravity(Gravity.CENTER);
		
		// main layout
		LinearLayout mainLayout = new LinearLayout(context);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.WHITE);
		gd.setCornerRadius(Config.dpiToPx(3));
		mainLayout.setBackgroundDrawable(gd);
		
		// orange line
		TopLineView orangeline = new TopLineView(context);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Config.dpiToPx(3));
		params1.topMargin = Config.dpiToPx(0);
		orangeline.setColor(Color.parseColor("#FF7900"));
		orangeline.setConner(Config.dpiToPx(3));
		orangeline.setBackgroundColor(Color.TRANSPARENT);
		orangeline.setLayoutParams(params1);
		
		// line
		LinearLayout grayline = new LinearLayout(context);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Config.dpiToPx(1));
		grayline.setBackgroundColor(Color.parseColor("#ABABAB"));
		grayline.setLayoutParams(params2);
		
		// top layout
		FrameLayout topLayout = new FrameLayout(context);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				Config.dpiToPx(60));
		topLayout.setLayoutParams(params3);
		
		TextView tvTop = new TextView(context);
		tvTop.setText("退出游戏");
		tvTop.setTextColor(0xffff7900);
		tvTop.setTextSize(25f);
		tvTop.setGravity(Gravity.CENTER);
		tvTop.setPadding(0, 0, 0, 0);
		FrameLayout.LayoutParams param21 = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param21.gravity = Gravity.CENTER;
		tvTop.setLayoutParams(param21);
		
		Button closeButton = new Button(context);
		closeButton.setBackgroundDrawable(Config
				.getDrawable("exit_dlg_btn_close.png"));
		FrameLayout.LayoutParams param22 = new FrameLayout.LayoutParams(Config.dpiToPx(23),
				Config.dpiToPx(23));
		param22.rightMargin = Config.dpiToPx(15);
		param22.leftMargin = Config.dpiToPx(0);
		param22.gravity = Gravity.RIGHT | Gravity.CENTER;
		closeButton.setLayoutParams(param22);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventLog.record(context, "exit_dlg", "c_close", "");
				if (dlg != null) {
					dlg.dismiss();
					if(listener != null)
						listener.onCancel();
				}
			}
		});
		topLayout.addView(tvTop);
		topLayout.addView(closeButton);
		
		int viewWidth = 0;
		int viewHeight = 0;
		// Both orientations keep the pager at a 2.5:1 width-to-height ratio (300×120 dp in
		// landscape, 260×104 dp in portrait).
		if(Config.screenWidth > Config.screenHeight){
			//横屏
			viewWidth = Config.dpiToPx(300);
			viewHeight = Config.dpiToPx(120);
		}else{
			//竖屏
			viewWidth = Config.dpiToPx(260);
			viewHeight = Config.dpiToPx(104);
		}
		
		viewPager = new ViewPager(context);
		LinearLayout.LayoutParams leftbtParam = new LinearLayout.LayoutParams(
				viewWidth, 
				viewHeight);
		leftbtParam.width = viewWidth;
		
		leftbtParam.topMargin = Config.dpiToPx(20);
		leftbtParam.rightMargin = Config.dpiToPx(30);
		leftbtParam.leftMargin = Config.dpiToPx(30);
		if(Config.screenWidth<Config.screenHeight){
			//竖屏
			if (Config.dpiToPx(320) > Config.screenWidth - Config.dpiToPx(10)) //小分辨率
			{
				// Shrinks the side margins on narrow portrait screens. Example: with a 300 px
				// screen, and 10, 260 and 320 dp converting to 10, 260 and 320 px, 320 > 290, so
				// the margin is (300 − 10 − 260) / 2 = 15. The 0–30 clamp applies to raw pixels,
				// while the default margins are 30 dp converted.
				int fitMargin = (Config.screenWidth - Config.dpiToPx(10) - Config.dpiToPx(260)) / 2; 
				if (fitMargin < 0)
					fitMargin = 0;
				if (fitMargin > 30)
					fitMargin = 30;
				leftbtParam.rightMargin = fitMargin;
				leftbtParam.leftMargin = fitMargin;
				
			}
		}
		
		viewPager.setLayoutParams(leftbtParam);
		
		// bottom layout
		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT);
		bottomLayout.setLayoutParams(param4);
		
		logoutButton = new Button(context);
		logoutButton.setText("退出游戏");
		logoutButton.setTextSize(18);
		GradientDrawable gd3 = new GradientDrawable();
		gd3.setColor(Color.parseColor("#F4F4F4"));
		gd3.setCornerRadius(Config.dpiToPx(5));
		gd3.setStroke(Config.dpiToPx(1), Color.parseColor("#E8E8E8"));
		GradientDrawable gd2 = new GradientDrawable();
		gd2.setColor(Color.parseColor("#DADADA"));
		gd2.setCornerRadius(Config.dpiToPx(5));
		gd2.setStroke(Config.dpiToPx(1), Color.parseColor("#E8E8E8"));
		
		logoutButton
				.setBackgroundDrawable(Config.getDrawable(gd3, gd2));
		logoutButton.setTextColor(Config.getColorStateList(0xff848283,
				0xff9d9b9c));
		btnEnter = new Button(context);
		//===================================设定进入按钮文本
		if(urlOkFlag == 1 && TextUtil.isNotEmpty(btnText)){
			btnEnter.setText(btnText);
		}
		else{
			btnEnter.setText("取消退出");
		}
		
		btnEnter.setTextSize(18);
		GradientDrawable gd4 = new GradientDrawable();
		gd4.setColor(Color.parseColor("#FF7900"));
		gd4.setCornerRadius(Config.dpiToPx(5));
		GradientDrawable gd21 = new GradientDrawable();
		gd21.setColor(Color.parseColor("#FF9738"));
		gd21.setCornerRadius(Config.dpiToPx(5));
		btnEnter
				.setBackgroundDrawable(Config.getDrawable(
						gd4,
						gd21));
		btnEnter.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				Config.dpiToPx(40));
		params6.weight = 1;
		params6.rightMargin = Config.dpiToPx(7);
		params6.leftMargin = Config.dpiToPx(30);
		params6.topMargin = Config.dpiToPx(20);
		params6.bottomMargin = Config.dpiToPx(20);
		logoutButton.setLayoutParams(params6);
		logoutButton.setPadding(0, 0, 0, 0);
		logoutButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventLog.record(context, "exit_dlg", "c_exit", "");
				if(listener != null){
					if(dlg != null){
						dlg.dismiss();
					}
					listener.onExit();
				}
				// The process is killed whether or not a listener is set; with no listener, the
				// dialog is not dismissed and onExit is not called first.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				Config.dpiToPx(40));
		params7.weight = 1;
		params7.rightMargin = Config.dpiToPx(30);
		params7.topMargin = Config.dpiToPx(20);
		params7.leftMargin = Config.dpiToPx(7);
		params7.bottomMargin = Config.dpiToPx(20);
		btnEnter.setLayoutParams(params7);
		btnEnter.setPadding(0, 0, 0, 0);
		btnEnter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With server data and a non-empty btnUrl, this button opens the browser and
				// leaves the dialog open; otherwise it behaves like the close button.
				if(urlOkFlag == 1 && TextUtil.isNotEmpty(bbsUrl)){
					showWeb(context, bbsUrl);
					EventLog.record(context, "exit_dlg", "c_show_web", "");
					if(listener != null)
						listener.onShowWeb();
				}
				else{									
					//======================退出对话框
					if (dlg != null) {
						dlg.dismiss();
					}
					if(listener != null)
						listener.onCancel();
				}
				
				
				
			}
		});
		bottomLayout.addView(logoutButton);
		bottomLayout.addView(btnEnter);
		
		
		
		mainLayout.addView(orangeline);
		mainLayout.addView(topLayout);
		mainLayout.addView(grayline);
		
		// Must run after viewPager, btnEnter and layoutIndicator exist, because initViewPager sets
		// the adapter, may change the button text and fills the indicator.
		initViewPager(context);
		
		mainLayout.addView(viewPager);
		mainLayout.addView(layoutIndicator);
		
		mainLayout.addView(bottomLayout);
		
		
		
		viewPager.setOnPageChangeListener(new ExitDialogPageChangeListener());
		
		dlg = SdkDialog.getDialog(context);
		dlg.setContentView(mainLayout);
		// Not cancelable, so the back key does not dismiss the dialog on its own; onKeyListener
		// handles back instead.
		dlg.setCancelable(false);
		dlg.show();
		
		// Cleared here so that a back press left over from an earlier dialog does not arm this
		// one.
		isAllowDismiss = false;
		dlg.setOnKeyListener(onKeyListener);
	}

	
	/**
	 * Serves the pages built by initViewPager. instantiateItem repeats the same flag tests to
	 * decide how to fill each page before attaching it.
	 */
	public static class ExitDialogPageAdapter extends PagerAdapter {

		private AsyncImageLoader asyncImageLoader; 
		private List<View> mList;
		
		public ExitDialogPageAdapter(List<View> list) {
			mList = list;
			asyncImageLoader = new AsyncImageLoader();
		}
		
		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity is enough.
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mList.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			LogUtil.i("sdk", "run instantiateItem");
			
			// Response arrived without images: the single page's first TextView becomes the exit
			// question. Removing before adding keeps the same child from being added to the
			// container twice.
			if(urlOkFlag == 0 && returnSuccFlag == 1){
				TextView tvCancelLogout = null;
				LinearLayout view = (LinearLayout) mList.get(position);
				LogUtil.i("view child count ", "tvCancelLogout : " + view.getChildCount());
				for(int i = 0; i < view.getChildCount(); ++i){
					if(view.getChildAt(i) instanceof TextView) {
						tvCancelLogout = (TextView)view.getChildAt(i);
						LogUtil.i("SDK", "find tvCancelLogout");
						break;
					}
				}
				if(tvCancelLogout != null){
					tvCancelLogout.setText("确定退出游戏？ ");
					tvCancelLogout.setTextSize(18.0f);
					tvCancelLogout.setTextColor(0xff2b94ff);
				}
				container.removeView(mList.get(position));
				container.addView(mList.get(position));
			}else if(urlOkFlag == 1 && imgPath.size()>0 && returnSuccFlag == 1 && imgPath.size()==(urls.size()>5?5:urls.size())){
				LogUtil.i("log out", " set viewpager had url");
				LogUtil.i("log out", "imgpath" + imgPath + ":" + imgGotoPath);
				ImageView image = null;
				LinearLayout view = (LinearLayout) mList.get(position);
				for(int i = 0; i < view.getChildCount(); ++i){
					if(view.getChildAt(i) instanceof ImageView) {
						image = (ImageView)view.getChildAt(i);
						LogUtil.i("2", "find imageview");
						break;
					}
				}
				File mfile=new File(imgPath.get(position));
				if(mfile.exists())
				{ 
					// Each instantiation decodes the image file again; the decoded bitmap becomes
					// the ImageView's background.
					Bitmap bm = BitmapFactory.decodeFile(imgPath.get(position));  
					Drawable cachedImage = new BitmapDrawable(bm); 
					LogUtil.i("sdk exit dialog", "set view img");
					if(image != null){
						image.setBackgroundDrawable(cachedImage);
					}
					container.removeView(mList.get(position));
					container.addView(mList.get(position));
				}else{
					LogUtil.i("sdk exit dialog", "img file is not exit");
				}
			}else{
				LogUtil.i("log out", " set viewpager no url");
				LogUtil.i("log out", "imgpath" + imgPath + ":" + imgGotoPath);
				LinearLayout view = (LinearLayout) mList.get(position);
				for(int i = 0; i < view.getChildCount(); ++i){
					if(view.getChildAt(i) instanceof TextView) {
						tvLoadErrorLeft = (TextView)view.getChildAt(i);
						LogUtil.i("2", "find text view");
						break;
					}
				}
				for(int i = 0; i < view.getChildCount(); ++i){
					if(view.getChildAt(i) instanceof Button) {
						tvLoadErrorRight = (Button)view.getChildAt(i);
						break;
					}
				}
				// A logged-in user sees the error text and the retry button; otherwise the button
				// is removed and only the exit question remains.
				if(Welvaren.getInstance().isLogin()){
					tvLoadErrorLeft.setText("哎呀，出错了，点击 ");
					tvLoadErrorLeft.setTextSize(17);
					
					tvLoadErrorRight.setText("重新获取信息");
					tvLoadErrorRight.setTextSize(17);
					GradientDrawable gd1 = new GradientDrawable();
					gd1.setColor(0xFFF4F4F4);
					GradientDrawable gd2 = new GradientDrawable();
					gd2.setColor(Color.parseColor("#DADADA"));

					tvLoadErrorRight.setTextColor(Config.getColorStateList(0xff2b94ff,
							0xff9d9b9c));
					tvLoadErrorRight
							.setBackgroundDrawable(Config.getDrawable(gd1, gd2));
					tvLoadErrorRight.setPadding(0, 0, 0, 0);
				}else{
					view.removeView(tvLoadErrorRight);
					tvLoadErrorLeft.setText("是否确定退出游戏？");
					tvLoadErrorLeft.setTextSize(20);
					
				}
				
				container.removeView(mList.get(position));
				container.addView(mList.get(position));
			}
			// The view is returned even when it was not attached above.
			return mList.get(position);
		}
		
	}

	
	/**
	 * Chooses one of three page sets, using the same tests as the adapter: one question page, one
	 * page per ready image, or one error page. A new adapter replaces the old one on each call, so
	 * calling it again after data arrives swaps the pages.
	 */
	private static void initViewPager(final Context context) {
		List<View> list = new ArrayList<View>();
		if(urlOkFlag == 0 && returnSuccFlag == 1){
			LogUtil.i("log out", "return ok but add list url ok");
			//=======================添加退出确定对话框
			LinearLayout itemlLayout = new LinearLayout(context);
			TextView tvcancel = new TextView(context);
			itemlLayout.addView(tvcancel);
			itemlLayout.setGravity(Gravity.CENTER);
			
			list.add(itemlLayout);
		}
		else if(urlOkFlag == 1 && imgPath.size()>0 && returnSuccFlag == 1 && imgPath.size()==(urls.size()>5?5:urls.size())){
			LogUtil.i("log out", "add list url ok");
			//===========================添加返回成功所需图片数
			for (int i = 0; i < imgPath.size()&&imgPath.size()>0; i++) {
				final int idx = i;
				LinearLayout itemlLayout = new LinearLayout(context);
				LogUtil.i("log out", "set imgeview params");
				// use image
					ImageView img = new ImageView(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					
					img.setLayoutParams(params);
					
					//================================设置点击事件
					String imglinkurl = imgGotoPath.get(idx);
					if(imglinkurl.indexOf("http") != 0 && imglinkurl.indexOf("HTTP") != 0 && TextUtil.isNotEmpty(imglinkurl) && !"empty".equals(imglinkurl))
						imglinkurl = "http://" + imglinkurl;
					final String linkurl = imglinkurl;
					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!TextUtil.isEmpty(linkurl) && !"empty".equals(linkurl)){
								if(exitDialogListener != null)
									exitDialogListener.onShowWeb();
								showWeb(context, linkurl);
							}
						}
					});
					itemlLayout.addView(img);
				itemlLayout.setGravity(Gravity.CENTER);
				
				list.add(itemlLayout);
			}
			// A single image gets no dots.
			if(imgGotoPath.size()>1){
				//==============初始化指示器
				initIndicator(context, imgGotoPath.size(), layoutIndicator);
			}
			//=================================修改按钮文字为服务器返回的值
			if(TextUtil.isNotEmpty(btnText))
				btnEnter.setText(btnText);
		}else{
			LogUtil.i("log out", "add list url not ok");
			layoutLoadError = new LinearLayout(context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			layoutLoadError.setLayoutParams(param);
			TextView tvleft = new TextView(context);
			final Button tvright = new Button(context);
			tvright.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					//========================重新刷新
					loadTimerCount = 15;
					if(loadImgTimer != null)
						loadImgTimer.cancel();
					layoutLoadError.removeAllViews();
					loadImgTimer = new Timer();
					loadImgTask = new TimerTask() {  
						public void run() {  
							// Runs on the timer thread, so it only counts down and posts;
							// loadImgHandler does the view work on its own thread.
							--loadTimerCount;
							Message message = new Message();      
							message.what = 1;      
							loadImgHandler.sendMessage(message);  
						}  
					};
					preLoad(context);
					loadImgTimer.schedule(loadImgTask, 0, 1000);  
				}
			});
			
			layoutLoadError.addView(tvleft);
			layoutLoadError.addView(tvright);
			layoutLoadError.setGravity(Gravity.CENTER);
			
			list.add(layoutLoadError);
		}
		pageAdapter = new ExitDialogPageAdapter(list);
		viewPager.setAdapter(pageAdapter);
		pageAdapter.notifyDataSetChanged();
		LogUtil.i("log out", "init view pager over");
	}
	
	/**
	 * Replaces any old dots with length new 5 dp dots, the first orange (the selected page) and
	 * the rest gray; the margins are raw pixels, not dp.
	 */
	private static void initIndicator(Context context, int length, View v) {
		LinearLayout view = (LinearLayout)v;
		if(view.getChildCount() != 0){
			view.removeAllViews();
		}
		ivIndicators = new ImageView[length];
		for(int i = 0; i < length; ++i){  
			ImageView imgView = new ImageView(context);  
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(dpToPx(context, 5),  
					dpToPx(context, 5));
			params_linear.setMargins(7, 10, 7, 10);
			imgView.setLayoutParams(params_linear);
			ivIndicators[i] = imgView;
			GradientDrawable gd = new GradientDrawable();
			if(i == 0){
				gd.setColor(Color.parseColor("#FF7900"));
				gd.setCornerRadius(Config.dpiToPx(5));
				ivIndicators[i].setBackgroundDrawable(gd);
			}else{
				gd.setColor(Color.parseColor("#ABABAB"));
				gd.setCornerRadius(Config.dpiToPx(5));
				ivIndicators[i].setBackgroundDrawable(gd);
			}
			
			((ViewGroup) v).addView(ivIndicators[i]);  
			LogUtil.i("log out", "init indicator ok");
			
		}
	}
	
	public static class ExitDialogPageChangeListener implements
	ViewPager.OnPageChangeListener {

		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int index) {
			GradientDrawable gd = new GradientDrawable();
			for (int i = 0; i < ivIndicators.length; i++) {
				gd = new GradientDrawable();
				gd.setColor(Color.parseColor("#ABABAB"));
				gd.setCornerRadius(Config.dpiToPx(5));
				ivIndicators[i].setBackgroundDrawable(gd);
			}
			gd = new GradientDrawable();
			gd.setColor(Color.parseColor("#FF7900"));
			gd.setCornerRadius(Config.dpiToPx(5));
			ivIndicators[index].setBackgroundDrawable(gd);
		}
	}
	
	/**
	 * Rounds half up: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
	 */
	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
	/**
	 * Looks the name up among the app package's drawable resources; returns null both when the id
	 * is 0 and when loading throws NotFoundException.
	 */
	private static Drawable getDrawableFromRes(Context context, String name) {
	
		Drawable ret = null;
		try {
			int id = context.getResources().getIdentifier(name, "drawable",
					context.getPackageName());
			if (id != 0)
				ret = context.getResources().getDrawable(id);
			else {
				LogUtil.i("sdk", "###not found"+name+" int res/drawable");
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	/**
	 * Sends the URL to the stock browser component when CommonUtil.hasActivity finds it, and
	 * otherwise leaves the intent implicit. Any exception from startActivity, such as no activity
	 * able to handle the URL, ends in a toast.
	 */
	public static void showWeb(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		String packageName = "com.android.browser";
		String className = "com.android.browser.BrowserActivity";
		try {
			//优先使用系统自带浏览器
			if (CommonUtil.hasActivity(context, packageName, className))
				intent.setClassName(packageName, className);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			MsgUtil.toastClear(context, "无效链接");
		}
	}
	
	/**
	 * Sends an asynchronous GET for logout info with the user's oauth_token plus the common
	 * AppInfo parameters. The callbacks only set static state; the dialog sees the result through
	 * the loadImgHandler polling or on the next showDialog.
	 */
	public static void preLoad(final Context context){
		LogUtil.i("sdk", "exit dialog, preLoad");
		//=========预加载图片及文字
		String url = LoginManager.SERVER + "/plugin/service/logout_info";
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("oauth_token", LoginManager.getInstance().getUser().access_token);
		AppInfo.getDefault(context).fillCommon(params);
		
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(100);
		http.send(HttpRequest.HttpMethod.GET, url, params,
			new RequestCallBackLogin() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					log("exit dialog", responseInfo);
					try {
						//返回成功标记
						returnSuccFlag = 1;
						JSONObject json = new JSONObject(responseInfo.result);
						// Starts from empty lists and null texts, so values from an earlier
						// response never mix with this one.
						urls = new ArrayList<String>();
						gotourl = new ArrayList<String>();
						bbsUrl = null;
						btnText = null;
				//======================解析reponse
						//==处理btnText,btnUrl
						if(json.has("btnText")){
							// btnUrl is read only when btnText is present. A missing btnUrl reads
							// as an empty string.
							LogUtil.i("testjson", "bbs addr" + json.optString("btnUrl"));
							bbsUrl = json.optString("btnUrl");
							btnText = json.getString("btnText");
							if(TextUtil.isEmpty(btnText)){
								btnText = "进入论坛";
							}
						}
						//==处理图片数组
						if(json.has("imgList")){
							JSONArray jsonArr = json.getJSONArray("imgList");
							// A missing imgUrl throws JSONException and stops the loop, keeping
							// the entries already added; urlOkFlag stays unchanged in that case.
							for (int i1 = 0; i1 < jsonArr.length(); i1++) {
								JSONObject jsontemp = jsonArr.getJSONObject(i1);
								urls.add(jsontemp.getString("imgUrl"));
								if(TextUtil.isNotEmpty(jsontemp.optString("gotoUrl"))){
									gotourl.add(jsontemp.optString("gotoUrl"));
								}
								else{
									gotourl.add("empty");
								}
								LogUtil.i("sdk", "urls " + urls.get(i1) + " gotourl: "+ gotourl.get(i1));
							}
						}
						//预加载图片
						
						//加预加载完成标记
						if( !urls.isEmpty()){
							preLoadImg();
							urlOkFlag = 1;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				@Override
				public void onFailure(HttpException error,String msg) { 
					// On failure no flag changes, so the pager keeps or shows the error page.
					super.onFailure(error, msg);
					LogUtil.i("sdk", "exit dialog, get failure");
					log("logout info", error, msg);
				}
			});

	}
	
	/**
	 * Handles at most the first five URLs, each cached under external storage at welvaren/cache/
	 * with the MD5 of its URL as the file name. Cached files are recorded at once; the others are
	 * recorded only when their download succeeds. A failed download leaves imgPath shorter than
	 * min(urls, 5), so the completion test never passes and the retry timer runs until its 15
	 * ticks are used up.
	 */
	public static void preLoadImg(){
		imgPath = new ArrayList<String>();
		imgGotoPath = new ArrayList<String>();
		//图片数量不超过5张
		for (int i = 0; i < (urls.size()>5?5:urls.size()); ++i) {
			final int idx = i;
			final String filePath = Environment.getExternalStorageDirectory() + "/welvaren/cache/" + CyptoUtil.md5(urls.get(i)); 
			File mfile = new File(filePath);
			if(mfile.exists()){
				imgPath.add(filePath);
				imgGotoPath.add(gotourl.get(idx));
				LogUtil.i("sdk", "exit dialog img exits");
			}else{
				HttpUtils http = new HttpUtils();
				http.download(urls.get(i), filePath, true, true,
					new RequestCallBack<File>() {
						public void onSuccess(ResponseInfo<File> responseInfo) {
							int ii = idx;
							imgPath.add(filePath);
							imgGotoPath.add(gotourl.get(ii));
							LogUtil.i("sdk", "exit dialog preload img success");
						}

						public void onFailure(HttpException error, String msg) {
							LogUtil.i("sdk", "exit dialog preload img failure");
							LogUtil.i("logout info", "error: " + error + ", msg " + msg);
						}  
					});
			}
			
		}
	}
	
	/**
	 * Keeps a memory cache of soft references keyed by URL. A cache hit returns the drawable and
	 * calls the callback at once; otherwise it returns null and the callback runs later through a
	 * Handler created on the calling thread, which must have a Looper. A failed load also caches a
	 * null drawable, so that URL is fetched again on the next request.
	 */
	static class AsyncImageLoader {  
        private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>(); 
        
        public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {  
            //如果缓存过就会从缓存中取出数据  
            if (imageCache.containsKey(imageUrl)) {  
            	SoftReference<Drawable> softReference = imageCache.get(imageUrl);  
            	Drawable drawable = softReference.get();  
                if (drawable != null) {  
                    imageCallback.imageLoaded(drawable, imageUrl);
                    return drawable;  
                }  
            }  
            final Handler handler = new Handler() {  
                public void handleMessage(Message message) {  
                    imageCallback.imageLoaded((Drawable) message.obj, imageUrl);  
                }  
            };  
            //建立新一个新的线程下载图片  
            new Thread() {  
                @Override  
                public void run() {  
                	Drawable drawable = loadImageFromUrl(imageUrl);  
                    //调回UI线程  
                    imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));  
                    Message message = handler.obtainMessage(0, drawable);  
                    handler.sendMessage(message);  
                }  
            }.start();  
            return null;  
        }  
      
        /**
         * Blocking fetch with a 15-second connection timeout; it returns null for any status other
         * than 200 and for protocol or I/O errors, so it must not run on the UI thread.
         */
        public Drawable loadImageFromUrl(String url) {  
        	Drawable drawable = null;  
            try  {    
            	HttpClient client = new DefaultHttpClient();
            	client.getParams().setParameter("http.connection.timeout", 15000);
            	HttpGet get = new HttpGet(url);
            	HttpResponse response;
            	response = client.execute(get);
            	if(response.getStatusLine().getStatusCode() == 200){
            		 HttpEntity entity = response.getEntity(); 
            		 drawable = Drawable.createFromStream(entity.getContent(), "src"); 
            		 }
            } catch (ClientProtocolException e) {
            	e.printStackTrace();
            }catch(IOException e) {
            	e.printStackTrace();
            }
            return drawable;  
        }  
          
        public interface ImageCallback {  
        public void imageLoaded(Drawable imageDrawable, String imageUrl);  
        }


		public void clearCache() {
			if(imageCache.size() > 0){
				imageCache.clear();
			}
		}  
	}
	
	/**
	 * Returns "" until urlOkFlag is 1; after that it returns JSON with btnText, btnUrl and
	 * imgList, where imgList lists local file paths with their links. A null btnText or bbsUrl is
	 * left out because JSONObject.put with null removes the key. imgList is an empty array unless
	 * both path lists are non-empty and of equal size.
	 */
	public static String getParams(){
		//====================添加图片数据信息联网数据
		String s = "";
		if(urlOkFlag == 1){
			JSONObject json = new JSONObject();
			try {
				JSONArray jsonArray = new JSONArray();
				//btnText
				json.put("btnText", btnText);
				//btnUrl
				json.put("btnUrl", bbsUrl);
				//imgList
				if(imgPath.size()>0 && imgPath.size()==imgGotoPath.size()){
					for (int i = 0; i < imgPath.size(); i++) {
						JSONObject jsontemp = new JSONObject();
						jsontemp.put("imgFile", imgPath.get(i));
						jsontemp.put("gotoUrl", imgGotoPath.get(i));
						LogUtil.i("Return Json", "Jsontemp : " + jsontemp);
						jsonArray.put(i, jsontemp);
					}
					LogUtil.i("Return Json", "JsonArray : " + jsonArray);
				}
				json.put("imgList", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			s = json.toString();
		}
		return s;
	}
	
	/**
	 * A first back-key press (repeat count 0) arms dismissal. Once armed, every later event that
	 * is not a back-key press calls onCancel, and only a back-key release also dismisses the
	 * dialog. Returning false leaves the event for the dialog's default handling.
	 */
	private static DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener(){
		@Override
		public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
			System.out.println(keyCode +"/n"+event);
			//判断用户是否点击了"back键
			if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
				// 只在首次按下时标记
				if(event.getRepeatCount()<=0){
					isAllowDismiss=true;
				}
			}
			else{
				if(isAllowDismiss){
					
					if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP){
						dlg.dismiss();
					}
					if(exitDialogListener != null){
						exitDialogListener.onCancel();
					}
				}
			}
			return false;
		}
	};
}
